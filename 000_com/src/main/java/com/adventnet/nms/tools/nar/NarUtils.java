package com.adventnet.nms.tools.nar;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Helpers of the NAR installer: the home it installs into (the working directory) and the checks
 * and copies of the conf files it edits.
 */
public class NarUtils
{
    public static String rootDir = System.getProperty("user.dir");

    /** True for a conf file that exists and can be read and written; else says why. */
    public static boolean isEveryThingOk(File file)
    {
        if (!file.isFile())
        {
            System.err.println("The file " + file + " does not exist");
            return false;
        }
        if (!file.canRead() || !file.canWrite())
        {
            System.err.println("The file " + file + " can not be read or written");
            return false;
        }
        return true;
    }

    /** The comment written above a panel that an archive adds to NmsPanels.conf. */
    public static String getCommentsForPanels()
    {
        return " Panel added by the NAR installer ";
    }

    /**
     * Copies source over destination, making the destination's directory. Its callers handle no
     * IOException: a failure comes out as UncheckedIOException.
     */
    public static void copyFile(File source, File destination)
    {
        if (destination.getParentFile() != null)
        {
            destination.getParentFile().mkdirs();
        }
        try
        {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
