package com.adventnet.management.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Helpers shared by the server and client sides of configuration. */
public class CommonUtil
{
    /** True in the server's JVM. */
    public static boolean isServerSide = false;

    public static InputStream openFile(File file) throws IOException
    {
        return new FileInputStream(file);
    }
}
