package com.adventnet.nms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the server and the tools.
 */
public class CommonUtil
{
    /** The contents of a file of the home. */
    public static InputStream openFile(File file) throws IOException
    {
        return new FileInputStream(file);
    }
}
