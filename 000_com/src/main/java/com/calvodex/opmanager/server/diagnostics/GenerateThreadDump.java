/*
 * Writes full JVM thread dumps, with locked monitors and synchronizers, to files under the home's
 * logs directory, through one shared instance.
 */
package com.calvodex.opmanager.server.diagnostics;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

/**
 * Thread dumps of the server for diagnosis: each dump of all threads with their locks is written
 * to logs/threaddump_<time>.txt under the home.
 */
public class GenerateThreadDump
{
    private static final GenerateThreadDump instance = new GenerateThreadDump();

    public static GenerateThreadDump getInstance()
    {
        return instance;
    }

    /** Takes count dumps, intervalInSeconds apart. */
    public void generate(int count, int intervalInSeconds)
    {
        for (int i = 0; i < count; i++)
        {
            // The sleep comes only between dumps, so 3 dumps at 10 seconds take about 20 seconds
            // plus the writing; the long multiply keeps large intervals from overflowing an int.
            if (i > 0)
            {
                try
                {
                    Thread.sleep(intervalInSeconds * 1000L);
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the run and skips the remaining dumps, and the thread's
                    // interrupt status is left cleared.
                    return;
                }
            }
            File file = new File(PureUtils.rootDir + "logs", "threaddump_" + System.currentTimeMillis() + ".txt");
            file.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(file))
            {
                for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true))
                {
                    out.write(info.toString());
                }
            }
            catch (IOException e)
            {
                // A failed write is logged, and the next dump is still taken.
                NmsLogMgr.MISCERR.fail("Cannot write the thread dump " + file, e);
            }
        }
    }
}
