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
}
