/*
 * Writes audit rows through CommonConfigToRelational's prepared statements. init() must run first
 * to get that instance. Each add method inserts one row built from Properties, and customCall
 * either reads a maximum id or updates the status, start time, finish time or rollback status of
 * one DeviceAudit row, found by id. Any database error becomes a ConfigStoreException that carries
 * the original exception's text.
 */
package com.adventnet.management.config;

import com.adventnet.management.transaction.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

/**
 * The audit in the database (CONFIG_AUDIT_MODE RDBMS): a TaskAudit row per run, a DeviceAudit row
 * per device of it, an AttributeAudit row per attribute set (AUDIT_LEVEL 2). RelationalAudit
 * reads them.
 */
public class RelationalAuditAPI implements ConfigAuditAPI
{
    /**
     * Stays null until init() succeeds.
     */
    private CommonConfigToRelational cctr = null;

    public void init() throws ConfigStoreException
    {
        try
        {
            cctr = CommonConfigToRelational.getInstance();
        }
        catch (ConfigException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    public void close()
    {
    }

    /**
     * Times arrive as numeric strings; null or "" gives SQL NULL, and any other non-numeric text
     * throws NumberFormatException to the caller directly, since this runs before update is
     * entered.
     */
    private static Long time(String millis)
    {
        if (millis == null || millis.length() == 0)
        {
            return null;
        }
        return Long.valueOf(millis);
    }

    /** Runs the statement with the given values, Integer, Long or String, nulls as NULL. */
    private int update(String sql, Object[] values) throws ConfigStoreException
    {
        PreparedStatementWrapper wrapper = null;
        try
        {
            // The statement is borrowed by the id of its SQL text, and the finally block hands it
            // back even when execution fails.
            wrapper = cctr.fetchPreparedStatement(cctr.getPreparedStatementID(sql));
            PreparedStatement ps = wrapper.getPreparedStatement();
            // Locking the statement stops another thread that gets the same statement from
            // changing its parameters between setObject and execution.
            synchronized (ps)
            {
                for (int i = 0; i < values.length; i++)
                {
                    // JDBC parameters start at 1, so values[0] fills the first '?'; the inserts
                    // list no columns, so the array order must match the table's column order.
                    ps.setObject(i + 1, values[i]);
                }
                return cctr.executeUpdate(ps);
            }
        }
        catch (Exception e)
        {
            throw new ConfigStoreException(e.toString());
        }
        finally
        {
            cctr.returnPreparedStatement(wrapper);
        }
    }

    private Integer max(String sql) throws ConfigStoreException
    {
        PreparedStatementWrapper wrapper = null;
        try
        {
            wrapper = cctr.fetchPreparedStatement(cctr.getPreparedStatementID(sql));
            PreparedStatement ps = wrapper.getPreparedStatement();
            synchronized (ps)
            {
                ResultSet rs = cctr.executeQuery(ps);
                try
                {
                    // max over an empty table still returns one row holding SQL NULL, and getInt
                    // reads that as 0, so an empty table gives 0; null comes only when there is no
                    // row at all.
                    return rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
                }
                finally
                {
                    rs.close();
                }
            }
        }
        catch (Exception e)
        {
            throw new ConfigStoreException(e.toString());
        }
        finally
        {
            cctr.returnPreparedStatement(wrapper);
        }
    }

    public void addTaskAudit(Properties prop) throws ConfigStoreException
    {
        // Column order: executionID, userName, taskName, deviceList, datasource, executedTime. A
        // missing executionID makes Integer.valueOf throw NumberFormatException.
        update("insert into TaskAudit values(?,?,?,?,?,?)", new Object[]{Integer.valueOf(prop.getProperty("executionID")), prop.getProperty("userName"), prop.getProperty("taskName"), prop.getProperty("deviceList"), prop.getProperty("datasource"), time(prop.getProperty("executedTime"))});
    }

    public void addDeviceAudit(Properties prop) throws ConfigStoreException
    {
        update("insert into DeviceAudit values(?,?,?,?,?,?,?,?,?,?,?)", new Object[]{Integer.valueOf(prop.getProperty("id")), prop.getProperty("userName"), prop.getProperty("taskName"), prop.getProperty("subTaskName"), prop.getProperty("deviceName"), time(prop.getProperty("timeOfStart")), time(prop.getProperty("timeOfFinish")), prop.getProperty("status"), prop.getProperty("rollbackStatus"), Integer.valueOf(prop.getProperty("executionID")), prop.getProperty("deviceList")});
    }

    public void addAttributeAudit(Properties prop) throws ConfigStoreException
    {
        // When no retries value is given, the row records 1.
        update("insert into AttributeAudit values(?,?,?,?,?,?)", new Object[]{Integer.valueOf(prop.getProperty("id")), prop.getProperty("identifier"), time(prop.getProperty("timeOfFinish")), Integer.valueOf(prop.getProperty("retries", "1")), prop.getProperty("status"), prop.getProperty("output")});
    }

    public Object customCall(Vector call) throws ConfigStoreException
    {
        String name = (String) call.elementAt(0);
        // The Properties element is optional; only the two max queries work without it.
        Properties prop = call.size() > 1 ? (Properties) call.elementAt(1) : null;
        if (name.equals("GET_MAX_AUDIT_ID"))
        {
            return max("select max(ID) from DeviceAudit");
        }
        if (name.equals("GET_MAX_EXECUTION_ID"))
        {
            return max("select max(EXECUTIONID) from TaskAudit");
        }
        // The id is parsed before the name is checked, so every update name needs a Properties
        // holding a numeric id.
        Integer id = Integer.valueOf(prop.getProperty("id"));
        if (name.equals("CONFIGURATION_STARTED"))
        {
            update("update DeviceAudit set STATUS=?, TIMEOFSTART=? where ID=?", new Object[]{prop.getProperty("status"), time(prop.getProperty("timeOfStart")), id});
        }
        else if (name.equals("CONFIGURATION_FINISHED"))
        {
            update("update DeviceAudit set STATUS=?, TIMEOFFINISH=? where ID=?", new Object[]{prop.getProperty("status"), time(prop.getProperty("timeOfFinish")), id});
        }
        else if (name.equals("CONFIGURATION_IGNORED"))
        {
            update("update DeviceAudit set STATUS=? where ID=?", new Object[]{prop.getProperty("status"), id});
        }
        else if (name.equals("ROLLBACK_STATUS"))
        {
            update("update DeviceAudit set ROLLBACKSTATUS=? where ID=?", new Object[]{prop.getProperty("rollbackStatus"), id});
        }
        else
        {
            throw new ConfigStoreException(I18NUtil.getString("Unknown audit call ") + name);
        }
        // The update count is dropped, so an id that matches no row is not reported.
        return null;
    }
}
