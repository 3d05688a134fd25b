/*
 * Reads two optional settings into static fields, then gets the DataMgmtHandler instance and marks
 * itself initialized; shutDown only clears that flag.
 */
package com.adventnet.nms.server.dataarchiver;

import com.adventnet.nms.extranet.datamgmt.server.DataMgmtHandler;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;

/**
 * The data management process (conf/NmsProcessesBE.conf, and the distributed Poller): starts the
 * archives and cleanups of conf/DataManagement.xml INITIAL_REPORT_DELAY seconds from now, the
 * archivers writing ARCHIVE_DATA_BATCH_SIZE rows at a time.
 */
public class DataMgmtRPI implements RunProcessInterface
{
    /**
     * Static, so a value that callMain sets holds for the whole JVM; these defaults apply when an
     * option is not given.
     */
    public static int ARCHIVE_DATA_BATCH_SIZE = 5000;
    public static long INITIAL_REPORT_DELAY = 3600;
    private static boolean initialized = false;

    public void callMain(String[] args)
    {
        String usage = "java com.adventnet.nms.server.dataarchiver.DataMgmtRPI [INITIAL_REPORT_DELAY seconds] [ARCHIVE_DATA_BATCH_SIZE rows]";
        String[] options = {"INITIAL_REPORT_DELAY", "ARCHIVE_DATA_BATCH_SIZE"};
        String[] values = {null, null};
        // values[i] pairs with options[i]; a slot left null keeps that setting's default.
        new ParseOptions(args, options, values, usage);
        try
        {
            if (values[0] != null)
            {
                INITIAL_REPORT_DELAY = Long.parseLong(values[0]);
            }
            // A batch size of zero or less, such as "0" or "-10", is ignored and the default 5000
            // kept; the delay has no such check.
            if (values[1] != null && Integer.parseInt(values[1]) > 0)
            {
                ARCHIVE_DATA_BATCH_SIZE = Integer.parseInt(values[1]);
            }
        }
        catch (NumberFormatException e)
        {
            // On a non-numeric value the error is logged and startup goes on; a delay parsed
            // before the failure stays set, so "600" with a batch size of "abc" keeps 600 seconds.
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid argument: ") + usage, e);
        }
        // Runs even after a parse error, with whatever settings were reached.
        DataMgmtHandler.getInstance();
        initialized = true;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        initialized = false;
    }
}
