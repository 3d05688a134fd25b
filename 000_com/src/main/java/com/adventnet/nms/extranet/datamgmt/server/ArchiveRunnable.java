/*
 * Loads the archiver named by the first table's className and schedules it through
 * DataMgmtHandler. Each run passes all the group's tables to doArchive and, when the interval is
 * positive, schedules the next run that far ahead. initialize must run first, since run uses the
 * archiver and tables it sets.
 */
package com.adventnet.nms.extranet.datamgmt.server;

import com.adventnet.nms.server.dataarchiver.DataArchiveIfc;
import com.adventnet.nms.server.dataarchiver.DataMgmtRPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * One ARCHIVE group of the data management: its className archives its tables once
 * INITIAL_REPORT_DELAY after start and then every ARCHIVE_DATA_RECENT (in its unit) of the first
 * table, the period each run aggregates.
 */
class ArchiveRunnable implements Runnable
{
    private Properties[] tables;
    private DataArchiveIfc archiver;
    private long interval;

    void initialize(Properties[] tables)
    {
        // An empty group leaves every field unset and schedules nothing.
        if (tables.length == 0)
        {
            return;
        }
        this.tables = tables;
        String className = tables[0].getProperty("className", DefaultDataArchiveIfcImpl.class.getName());
        try
        {
            archiver = (DataArchiveIfc) Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cannot instantiate the archiver ") + className, e);
            // A class that fails to load is logged and never scheduled, so run never sees a null
            // archiver.
            return;
        }
        interval = CleanupRunnable.millis(tables[0].getProperty("ARCHIVE_DATA_RECENT"), tables[0].getProperty("ARCHIVE_DATA_RECENT_UNIT"));
        // INITIAL_REPORT_DELAY is multiplied by 1000, so it counts seconds. For example, 60 puts
        // the first run one minute after initialization.
        DataMgmtHandler.scheduleTask(this, System.currentTimeMillis() + DataMgmtRPI.INITIAL_REPORT_DELAY * 1000);
    }

    public void run()
    {
        if (!archiver.doArchive(tables))
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Archive failed for ") + tables[0].getProperty("TARGET_TABLE_NAME"), null);
        }
        // A zero or negative interval makes the first run the only one. A failed archive still
        // schedules the next run.
        if (interval > 0)
        {
            DataMgmtHandler.scheduleTask(this, System.currentTimeMillis() + interval);
        }
    }
}
