package com.adventnet.nms.util;

import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The start-up of the server's framework, shared by the back end, the front end and the tools. */
public class FrameworkAPI
{
    private FrameworkAPI()
    {
    }

    /**
     * Loads the messages of NmsUtil.language and NmsUtil.country:
     * html/EnglishToNative_ll_CC.properties under the home, else html/EnglishToNative.properties.
     */
    public static void initializeResourceBundle()
    {
        File html = new File(PureUtils.rootDir + "html");
        File file = new File(html, "EnglishToNative_" + NmsUtil.language + "_" + NmsUtil.country + ".properties");
        if (!file.exists())
        {
            file = new File(html, "EnglishToNative.properties");
        }
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                NmsUtil.initializeResourceBundle(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            System.err.println("Error in loading the messages from " + file + " : " + e);
        }
    }

    /**
     * Starts the framework: the logs of conf/logging_parameters.conf, the database settings of
     * conf/database_params.conf with the database API over them, and the schedulers.
     */
    public static void init()
    {
        NmsLogMgr.init();
        try
        {
            PureServerUtils.getDatabaseParams();
            if (NmsUtil.relapi == null)
            {
                NmsUtil.relapi = new RelationalAPI(PureServerUtils.url, PureServerUtils.userName, PureServerUtils.password, PureServerUtils.driverName, false);
                // the class the interfaces list names to handle a lost database (connectionBreakHandler)
                String handler = NmsUtil.loadInterfacesList().getProperty("connectionBreakHandler");
                if (handler != null)
                {
                    NmsUtil.relapi.getConnectionPool().setConnectionBreakHandler((ConnectionBreakHandler) Class.forName(handler).getDeclaredConstructor().newInstance());
                }
            }
        }
        catch (IOException e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in parsing the database parameters file "), e);
        }
        catch (ReflectiveOperationException e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to load the connection break handler "), e);
        }
        NmsUtil.initializeScheduler();
    }
}
