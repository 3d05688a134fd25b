/*
 * A periodic policy whose run deletes, from each listed table, the rows whose time column is older
 * than the kept age. It then runs the conditions and actions attached through the base class. The
 * tables and days settings round-trip through Properties alongside the period.
 */
package com.adventnet.management.policydb;

import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Deletes the rows older than some days from tables: tables is a list of table:timeColumn
 * (times in milliseconds), days the age kept.
 */
public class TableCleanupPolicy extends PeriodicPolicyObject
{
    private String tables = "TaskAudit:EXECUTEDTIME,DeviceAudit:TIMEOFFINISH,AttributeAudit:TIMEOFFINISH,ProvisionResult:SCHEDULEDTIME";
    private int days = 7;

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        p.put("tables", tables);
        p.put("days", String.valueOf(days));
        return p;
    }

    public void setProperties(Properties p)
    {
        super.setProperties(p);
        if (p.getProperty("tables") != null)
        {
            tables = p.getProperty("tables");
        }
        if (p.getProperty("days") != null)
        {
            days = Integer.parseInt(p.getProperty("days").trim());
        }
    }

    /** Deletes the old rows of each table, then runs the policy's own actions. */
    public void executePolicy(PolicyEvent event) throws Exception
    {
        // The cutoff in milliseconds: with days 7, before is now minus 604,800,000.
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        StringTokenizer st = new StringTokenizer(tables, ",");
        while (st.hasMoreTokens())
        {
            String entry = st.nextToken().trim();
            // Each entry needs a colon. Without one, indexOf gives -1 and substring throws, which
            // ends the run at that entry.
            int colon = entry.indexOf(':');
            String table = entry.substring(0, colon).trim();
            String column = entry.substring(colon + 1).trim();
            // Table and column are spliced into the SQL text, so only word characters are
            // accepted. The cutoff goes in as a bound parameter.
            if (!table.matches("\\w+") || !column.matches("\\w+"))
            {
                throw new IllegalArgumentException("Not a table and column: " + entry);
            }
            PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("delete from " + table + " where " + column + " < ?");
            try
            {
                ps.setLong(1, before);
                NmsUtil.relapi.executeUpdate(ps);
            }
            finally
            {
                // Closed in finally so the statement is released even when the delete throws.
                ps.close();
            }
        }
        // The base run checks the conditions only after the deletes, so the conditions never gate
        // the cleanup.
        super.executePolicy(event);
    }
}
