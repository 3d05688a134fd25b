package com.adventnet.me.itom.framework.fos;

import com.adventnet.nms.util.PureUtils;

import java.io.File;

/** Failover storage: with no shared path set up, files go under the home. */
public class ITOMFosUtil
{
    private static final ITOMFosUtil instance = new ITOMFosUtil();

    public static ITOMFosUtil getInstance()
    {
        return instance;
    }

    /** The shared path or the home, ending in a separator. */
    public String getSharedPathOrHomeDir()
    {
        String home = PureUtils.rootDir;
        return home.endsWith(File.separator) ? home : home + File.separator;
    }

    /** Shared-storage failover is not set up in this build: the server is never its standby. */
    public boolean isMickeyFosEnabled()
    {
        return false;
    }

    public boolean isInStandbyMode()
    {
        return false;
    }

    /** Writes html/fos.html, the page a browser gets while this server stands by. */
    public void generateFosHtml() throws java.io.IOException
    {
        java.nio.file.Files.write(new File(PureUtils.rootDir, "html" + File.separator + "fos.html").toPath(),
            "<html><body>This server is the standby server. Connect to the primary server.</body></html>".getBytes("UTF-8"));
    }
}
