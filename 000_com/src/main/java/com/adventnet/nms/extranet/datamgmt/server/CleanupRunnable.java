package com.adventnet.nms.extranet.datamgmt.server;

import com.adventnet.nms.server.dataarchiver.DataMgmtRPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.util.Properties;

/**
 * One CLEANUP entry of the data management: deletes the rows of SOURCE_TABLE_NAME whose
 * SOURCE_TIME_FIELD is older than CLEANUP_DATA_OLDER (in CLEANUP_DATA_OLDER_UNIT), once
 * INITIAL_REPORT_DELAY after start and then once a day.
 */
class CleanupRunnable implements Runnable
{
    private static final long DAY = 24L * 60 * 60 * 1000;
    private String table;
    private String timeField;
    private long keep;

    void initialize(Properties props)
    {
        table = props.getProperty("SOURCE_TABLE_NAME");
        timeField = props.getProperty("SOURCE_TIME_FIELD");
        keep = millis(props.getProperty("CLEANUP_DATA_OLDER"), props.getProperty("CLEANUP_DATA_OLDER_UNIT"));
        if (table == null || timeField == null || keep <= 0)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid cleanup entry ") + props, null);
            return;
        }
        DataMgmtHandler.scheduleTask(this, System.currentTimeMillis() + DataMgmtRPI.INITIAL_REPORT_DELAY * 1000);
    }

    public void run()
    {
        try
        {
            PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("delete from " + table + " where " + timeField + " < ?");
            try
            {
                ps.setLong(1, System.currentTimeMillis() - keep);
                NmsUtil.relapi.executeUpdate(ps);
            }
            finally
            {
                ps.close();
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cleanup failed for ") + table, e);
        }
        DataMgmtHandler.scheduleTask(this, System.currentTimeMillis() + DAY);
    }

    /** A period in milliseconds of a number of MINUTES, HOURS or DAYS (else milliseconds); 0 when none. */
    static long millis(String value, String unit)
    {
        if (value == null)
        {
            return 0;
        }
        long n = Long.parseLong(value.trim());
        if ("MINUTES".equals(unit))
        {
            return n * 60 * 1000;
        }
        if ("HOURS".equals(unit))
        {
            return n * 60 * 60 * 1000;
        }
        if ("DAYS".equals(unit))
        {
            return n * DAY;
        }
        return n;
    }
}
