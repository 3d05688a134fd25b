package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers of the conf-change steps.
 */
public class ConfUtils
{
    /** Copies source over destination, making the destination's directory. */
    public static void copyFile(String source, String destination) throws IOException
    {
        File dest = new File(destination);
        if (dest.getParentFile() != null)
        {
            dest.getParentFile().mkdirs();
        }
        Files.copy(new File(source).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
