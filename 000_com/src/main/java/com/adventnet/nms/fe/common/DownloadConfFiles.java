package com.adventnet.nms.fe.common;

import com.adventnet.nms.commonbe.FileData;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.Naming;

/**
 * Fetches from the BE (GenericBEAPI.getFileData) the files a standalone FE server reads, and writes
 * them under the FE's home: the server's settings, database and logging parameters, the client
 * transports, the FE's modules and panels, the database's schema and aliases; and, for a user, the user's map and list menus.
 * The arguments are the FE's command line (BE_HOST, BE_RMI_REG_PORT, ROOT_DIR ...).
 */
public class DownloadConfFiles
{
    static final String[] SERVER_FILES = {
        "conf/serverparameters.conf", "conf/database_params.conf", "conf/logging_parameters.conf",
        "conf/transportProvider.conf", "conf/NmsProcessesFE.conf", "conf/NmsPanels.conf", "conf/DBObjects.conf",
        "conf/DatabaseSchema.conf", "conf/DatabaseAliases.conf" };

    private GenericBEAPI beAPI = null;
    private String rootDir = PureUtils.rootDir;

    public DownloadConfFiles(String[] args)
    {
        String host = "localhost";
        int port = 1099;
        for(int i = 0; i + 1 < args.length; i += 2)
        {
            if(args[i].equals("BE_HOST"))
            {
                host = args[i + 1];
            }
            else if(args[i].equals("BE_RMI_REG_PORT"))
            {
                try
                {
                    port = Integer.parseInt(args[i + 1]);
                }
                catch(NumberFormatException nfe)
                {
                }
            }
            else if(args[i].equals("ROOT_DIR"))
            {
                rootDir = args[i + 1].endsWith("/") ? args[i + 1] : args[i + 1] + "/";
            }
        }
        setGenericBEAPI(host, port);
    }

    /** The BE to fetch from, after a failover to another host. */
    public void setGenericBEAPI(String host, int rmiRegistryPort)
    {
        try
        {
            beAPI = (GenericBEAPI) Naming.lookup("//" + host + ":" + rmiRegistryPort + "/GenericBEAPI");
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to reach the GenericBEAPI of the BE at ") + host + ":" + rmiRegistryPort, e);
        }
    }

    public void downloadServerFilesFromBE()
    {
        for(int i = 0; i < SERVER_FILES.length; i++)
        {
            download(SERVER_FILES[i]);
        }
    }

    public void downloadClientFilesFromBE(String userName) throws Exception
    {
        download("users/" + userName + "/mapmenus");
        download("users/" + userName + "/listmenus");
    }

    /** One file of the BE's home; one the BE doesn't have is left as the FE has it. */
    private void download(String fileName)
    {
        FileData data;
        try
        {
            data = beAPI.getFileData(fileName);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Not downloaded from the BE: ") + fileName, 2);
            return;
        }
        File file = new File(rootDir + fileName);
        try
        {
            if(data.isDirectory())
            {
                file.mkdirs();
                return;
            }
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                out.write(data.getFileContents());
            }
            finally
            {
                out.close();
            }
        }
        catch(IOException e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to write ") + file, e);
        }
    }
}
