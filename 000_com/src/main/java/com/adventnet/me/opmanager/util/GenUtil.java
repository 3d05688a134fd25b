package com.adventnet.me.opmanager.util;

import java.io.Closeable;

/**
 * General helpers of the installer tools.
 */
public class GenUtil
{
    /** Closes a stream that may be null, ignoring a failure to close. */
    public static void close(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
