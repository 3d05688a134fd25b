/*
 * Reads and writes the provisioning tables through prepared statements. update and query bind
 * their values by position and turn SQL and transaction errors into NmsStorageException. Every
 * public method is built on those two. Some writers log failures instead of throwing them, and
 * most readers throw. Property names reach SQL text only through column(), which maps them to the
 * fixed column names of COLUMNS. A run's rows are linked by PRID across ProvisionResult and
 * StageIdConfigIdMapping, and its user inputs are reached through the UI data id stored against
 * that PRID.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * The provisioning results kept by the ProvisionController (the Provisioning tables of
 * conf/DatabaseSchema.conf): a ProvisionResult row per run, the configuration runs of its stages
 * (StageIdConfigIdMapping), the user inputs of the run's UI data (UIDataIdVsPRIdMapping,
 * ProvUserInputs), and the configuration audit rows of those runs.
 */
public class ProvDBUtil
{
    /** The ProvisionResult columns of the properties the callers name. */
    private static final String[][] COLUMNS = {{"type", "TYPE"}, {"templateName", "TEMPLATENAME"}, {"scheduledTime", "SCHEDULEDTIME"}, {"startTime", "STARTTIME"}, {"duration", "DURATION"}, {"owner", "OWNER"}, {"status", "STATUS"}, {"details", "DETAILS"}, {"percentage", "PERCENTAGE"}, {"prId", "PRID"}, {"uiDataId", "UIDATAID"}};

    /**
     * Linear lookup of a caller's property name in COLUMNS. Only these fixed names are ever
     * concatenated into SQL. Any other name, or a wrong case, throws IllegalArgumentException
     * before a statement is built.
     */
    private static String column(String property)
    {
        for (int i = 0; i < COLUMNS.length; i++)
        {
            if (COLUMNS[i][0].equals(property))
            {
                return COLUMNS[i][1];
            }
        }
        throw new IllegalArgumentException("No column for " + property);
    }

    /** Runs an insert, update or delete with the given values. */
    static int update(String sql, Object... values) throws NmsStorageException
    {
        PreparedStatement ps = null;
        try
        {
            ps = NmsUtil.relapi.getPreparedStatement(sql);
            for (int i = 0; i < values.length; i++)
            {
                // JDBC parameters are 1-based, so values[0] binds the first '?'. The caller must
                // pass the values in the order the placeholders appear.
                ps.setObject(i + 1, values[i]);
            }
            return NmsUtil.relapi.executeUpdate(ps);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            // The statement is closed on success and on failure alike. close() swallows its own
            // errors, so they cannot hide the result or the original exception.
            close(ps);
        }
    }

    /** The rows of a query, each an array of its columns (as strings, null for NULL). */
    static Vector<String[]> query(String sql, Object... values) throws NmsStorageException
    {
        PreparedStatement ps = null;
        try
        {
            ps = NmsUtil.relapi.getPreparedStatement(sql);
            for (int i = 0; i < values.length; i++)
            {
                ps.setObject(i + 1, values[i]);
            }
            ResultSet rs = NmsUtil.relapi.executeQuery(ps);
            Vector<String[]> rows = new Vector<String[]>();
            // Every column is read with getString whatever its SQL type, so numeric columns come
            // back as their text form. A NULL column stays null in the array.
            int count = rs.getMetaData().getColumnCount();
            while (rs.next())
            {
                String[] row = new String[count];
                for (int i = 0; i < count; i++)
                {
                    row[i] = rs.getString(i + 1);
                }
                rows.addElement(row);
            }
            rs.close();
            return rows;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            close(ps);
        }
    }

    private static void close(PreparedStatement ps)
    {
        try
        {
            if (ps != null)
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            // closed
        }
    }

    private static void log(String message, Exception e)
    {
        SAP.err(e, message);
    }

    /**
     * Replaces the run's row by deleting any row with that PRID and inserting a fresh one. The ten
     * values are bound by position, so they must match the table's column order from PRID to
     * PERCENTAGE. Storage failures are only logged, and the caller is not told.
     */
    public static void persistProvisionResult(long prId, String type, String templateName, long scheduledTime, long startTime, int duration, String owner, String status, String details, int percentage)
    {
        try
        {
            update("delete from ProvisionResult where PRID=?", Long.valueOf(prId));
            update("insert into ProvisionResult values(?,?,?,?,?,?,?,?,?,?)", Long.valueOf(prId), type, templateName, Long.valueOf(scheduledTime), Long.valueOf(startTime), Integer.valueOf(duration), owner, status, details, Integer.valueOf(percentage));
        }
        catch (NmsStorageException e)
        {
            log("Cannot store the provision result " + prId, e);
        }
    }

    /** The named property (status, details, startTime ...) of the run; null when there is no such run. */
    public static String getProvisionResultProperty(String property, long prId) throws NmsStorageException
    {
        // For example, "status" becomes "select STATUS from ProvisionResult where PRID=?". An
        // unknown property throws IllegalArgumentException instead of NmsStorageException.
        Vector<String[]> rows = query("select " + column(property) + " from ProvisionResult where PRID=?", Long.valueOf(prId));
        return rows.isEmpty() ? null : rows.elementAt(0)[0];
    }

    public static Properties getProvisionResult(long prId) throws NmsStorageException
    {
        Vector<String[]> rows = query("select PRID, TYPE, TEMPLATENAME, SCHEDULEDTIME, STARTTIME, DURATION, OWNER, STATUS, DETAILS, PERCENTAGE from ProvisionResult where PRID=?", Long.valueOf(prId));
        Properties prop = new Properties();
        // An absent run gives empty Properties rather than null, so callers cannot tell a missing
        // run from one whose columns are all NULL.
        if (rows.isEmpty())
        {
            return prop;
        }
        String[] row = rows.elementAt(0);
        String[] names = {"prId", "type", "templateName", "scheduledTime", "startTime", "duration", "owner", "status", "details", "percentage"};
        for (int i = 0; i < names.length; i++)
        {
            // NULL columns are skipped because Properties, being a Hashtable, throws
            // NullPointerException on a null value. A missing key therefore means NULL.
            if (row[i] != null)
            {
                prop.put(names[i], row[i]);
            }
        }
        return prop;
    }

    public static boolean isValidPRId(long prId) throws NmsStorageException
    {
        return !query("select PRID from ProvisionResult where PRID=?", Long.valueOf(prId)).isEmpty();
    }

    /** The ids (strings) of the runs whose property has the value. */
    public static ArrayList getPRIdList(String property, String value)
    {
        ArrayList ids = new ArrayList();
        try
        {
            // The value is bound as a string whatever the column type. On a storage error the
            // failure is logged and the ids gathered so far are returned, which is an empty list
            // here.
            Vector<String[]> rows = query("select PRID from ProvisionResult where " + column(property) + "=?", value);
            for (int i = 0; i < rows.size(); i++)
            {
                ids.add(rows.elementAt(i)[0]);
            }
        }
        catch (NmsStorageException e)
        {
            log("Cannot read the provision results", e);
        }
        return ids;
    }

    public static void updateStatus(long prId, String status) throws NmsStorageException
    {
        update("update ProvisionResult set STATUS=? where PRID=?", status, Long.valueOf(prId));
    }

    public static void updateDetails(long prId, String details) throws NmsStorageException
    {
        update("update ProvisionResult set DETAILS=? where PRID=?", details, Long.valueOf(prId));
    }

    public static void updateStatusAndDetails(long prId, String status, String details) throws NmsStorageException
    {
        update("update ProvisionResult set STATUS=?, DETAILS=? where PRID=?", status, details, Long.valueOf(prId));
    }

    public static void updateStartTime(long prId, long startTime) throws NmsStorageException
    {
        update("update ProvisionResult set STARTTIME=? where PRID=?", Long.valueOf(startTime), Long.valueOf(prId));
    }

    public static void updateScheduledTime(long prId, long scheduledTime) throws NmsStorageException
    {
        update("update ProvisionResult set SCHEDULEDTIME=? where PRID=?", Long.valueOf(scheduledTime), Long.valueOf(prId));
    }

    public static void updateDuration(long prId, int duration) throws NmsStorageException
    {
        update("update ProvisionResult set DURATION=? where PRID=?", Integer.valueOf(duration), Long.valueOf(prId));
    }

    /**
     * Package-private. ProvUtil sets this from the share of the run's stages that have been
     * recorded.
     */
    static void updatePercentage(long prId, int percentage) throws NmsStorageException
    {
        update("update ProvisionResult set PERCENTAGE=? where PRID=?", Integer.valueOf(percentage), Long.valueOf(prId));
    }

    public static void deleteProvisionResult(long prId) throws NmsStorageException
    {
        update("delete from ProvisionResult where PRID=?", Long.valueOf(prId));
    }

    /** Records the configuration runs (execution ids) of a stage of the run. */
    public static void populateStageIdConfigIdMapping(long prId, String stageId, int[] configIds)
    {
        try
        {
            // There is one insert per execution id. If one fails, the loop stops there, the rows
            // already inserted stay, and the error is only logged.
            for (int i = 0; i < configIds.length; i++)
            {
                update("insert into StageIdConfigIdMapping values(?,?,?)", Long.valueOf(prId), stageId, Integer.valueOf(configIds[i]));
            }
        }
        catch (NmsStorageException e)
        {
            log("Cannot store the configuration runs of stage " + stageId + " of " + prId, e);
        }
    }

    /** For each stage of the run, in the order stored: a HashMap of its label to its execution ids (strings). */
    public static Vector getStageIdConfigIdMapping(long prId) throws NmsStorageException
    {
        Vector stages = new Vector();
        HashMap current = null;
        String currentStage = null;
        Vector<String[]> rows = query("select STAGEID, CONFIGID from StageIdConfigIdMapping where PRID=?", Long.valueOf(prId));
        for (int i = 0; i < rows.size(); i++)
        {
            String[] row = rows.elementAt(i);
            // Grouping follows row order: a new entry starts whenever the stage differs from the
            // previous row. For rows (S1,5), (S1,6), (S2,7) the result is [{S1:[5,6]}, {S2:[7]}].
            // If rows of one stage are not adjacent, that stage gets a second entry.
            if (!row[0].equals(currentStage))
            {
                currentStage = row[0];
                current = new HashMap();
                current.put(currentStage, new ArrayList());
                stages.addElement(current);
            }
            ((ArrayList) current.get(currentStage)).add(row[1]);
        }
        return stages;
    }

    public static void deleteStageIdConfigIdMapping(long prId) throws NmsStorageException
    {
        update("delete from StageIdConfigIdMapping where PRID=?", Long.valueOf(prId));
    }

    /** The DeviceAudit ids of a configuration run. */
    public static ArrayList getIdsForConfigExecutionId(int executionId) throws NmsStorageException
    {
        ArrayList ids = new ArrayList();
        Vector<String[]> rows = query("select ID from DeviceAudit where EXECUTIONID=?", Integer.valueOf(executionId));
        for (int i = 0; i < rows.size(); i++)
        {
            ids.add(rows.elementAt(i)[0]);
        }
        return ids;
    }

    /** For each execution id: a HashMap of it to its devices' audit (Properties). */
    public static Vector getDeviceAuditProps(ArrayList executionIds) throws NmsStorageException
    {
        Vector result = new Vector();
        String[] names = {"id", "userName", "taskName", "subTaskName", "deviceName", "timeOfStart", "timeOfFinish", "status", "rollbackStatus", "executionID", "deviceList"};
        for (int i = 0; executionIds != null && i < executionIds.size(); i++)
        {
            // Each element may be any object whose string form is a number. Integer.valueOf throws
            // NumberFormatException otherwise. A null list gives an empty Vector.
            String executionId = String.valueOf(executionIds.get(i));
            ArrayList devices = new ArrayList();
            Vector<String[]> rows = query("select ID, USERNAME, TASKNAME, SUBTASKNAME, DEVICENAME, TIMEOFSTART, TIMEOFFINISH, STATUS, ROLLBACKSTATUS, EXECUTIONID, DEVICELIST from DeviceAudit where EXECUTIONID=? order by ID", Integer.valueOf(executionId));
            for (int r = 0; r < rows.size(); r++)
            {
                Properties prop = new Properties();
                for (int c = 0; c < names.length; c++)
                {
                    if (rows.elementAt(r)[c] != null)
                    {
                        prop.put(names[c], rows.elementAt(r)[c]);
                    }
                }
                devices.add(prop);
            }
            // Each map holds the one execution id, as a string, mapped to a list of one Properties
            // per audit row ordered by ID. An id with no rows maps to an empty list.
            HashMap map = new HashMap();
            map.put(executionId, devices);
            result.addElement(map);
        }
        return result;
    }

    /** The attribute audit of a device's run: Properties of identifier, status and message. */
    public static ArrayList getAttributeResult(int deviceAuditId) throws NmsStorageException
    {
        ArrayList results = new ArrayList();
        Vector<String[]> rows = query("select IDENTIFIER, STATUS, OUTPUT from AttributeAudit where ID=?", Integer.valueOf(deviceAuditId));
        for (int i = 0; i < rows.size(); i++)
        {
            Properties prop = new Properties();
            // String.valueOf turns a NULL identifier or status into the text "null", while a NULL
            // output becomes an empty message.
            prop.put("identifier", String.valueOf(rows.elementAt(i)[0]));
            prop.put("status", String.valueOf(rows.elementAt(i)[1]));
            prop.put("message", rows.elementAt(i)[2] == null ? "" : rows.elementAt(i)[2]);
            results.add(prop);
        }
        return results;
    }

    /** "true" when the stored task of that name sets rollback, else "false". */
    public static String getCTRollbackEnabled(String taskName)
    {
        try
        {
            Vector<String[]> rows = query("select ROLLBACK from ConfigTasks where TASKNAME=?", taskName);
            // The comparison ignores case. An unknown task, a NULL setting or a storage error
            // (logged below) all give "false".
            return (!rows.isEmpty() && "true".equalsIgnoreCase(rows.elementAt(0)[0])) ? "true" : "false";
        }
        catch (NmsStorageException e)
        {
            log("Cannot read the rollback setting of task " + taskName, e);
            return "false";
        }
    }

    private static void deleteIn(String sql, ArrayList ids) throws NmsStorageException
    {
        for (int i = 0; ids != null && i < ids.size(); i++)
        {
            // Each id goes through its string form into an Integer, with one delete per id. A
            // non-numeric id throws NumberFormatException and leaves the earlier deletes in place.
            update(sql, Integer.valueOf(String.valueOf(ids.get(i))));
        }
    }

    public static void deleteTaskAudit(ArrayList executionIds) throws NmsStorageException
    {
        deleteIn("delete from TaskAudit where EXECUTIONID=?", executionIds);
    }

    public static void deleteDeviceAudit(ArrayList executionIds) throws NmsStorageException
    {
        deleteIn("delete from DeviceAudit where EXECUTIONID=?", executionIds);
    }

    public static void deleteAttributeAudit(ArrayList ids) throws NmsStorageException
    {
        deleteIn("delete from AttributeAudit where ID=?", ids);
    }

    /** The value of the mapping's column for the other's value; -1 when there is none. */
    public static long getValueFromUIDataIdVsPRIdMapping(String property, String byProperty, long value)
    {
        try
        {
            // Both names go through column(). For example, ("uiDataId", "prId", 42) runs "select
            // UIDATAID from UIDataIdVsPRIdMapping where PRID=?" with 42 bound.
            Vector<String[]> rows = query("select " + column(property) + " from UIDataIdVsPRIdMapping where " + column(byProperty) + "=?", Long.valueOf(value));
            // -1 stands for no matching row. Storage errors also give -1, after logging, so
            // callers see both cases the same way.
            return rows.isEmpty() ? -1 : Long.parseLong(rows.elementAt(0)[0]);
        }
        catch (NmsStorageException e)
        {
            log("Cannot read the UI data of " + value, e);
            return -1;
        }
    }

    public static void storeUIDataIdPRIdMapping(long uiDataId, long prId)
    {
        try
        {
            update("insert into UIDataIdVsPRIdMapping values(?,?)", Long.valueOf(uiDataId), Long.valueOf(prId));
        }
        catch (NmsStorageException e)
        {
            log("Cannot store the UI data of " + prId, e);
        }
    }

    public static void storeUserInputs(long uiDataId, String templateName, Properties userInputs) throws NmsStorageException
    {
        // Clears the UI data's earlier inputs first, so the stored set ends up equal to userInputs
        // rather than a merge.
        update("delete from ProvUserInputs where UIDATAID=?", Long.valueOf(uiDataId));
        // propertyNames also lists keys that come only from the Properties' defaults, so those are
        // stored too, each with its getProperty value.
        for (Enumeration en = userInputs.propertyNames(); en.hasMoreElements();)
        {
            String name = (String) en.nextElement();
            update("insert into ProvUserInputs values(?,?,?,?)", Long.valueOf(uiDataId), templateName, name, userInputs.getProperty(name));
        }
    }

    public static Properties getUserInputsForPRId(long prId) throws NmsStorageException
    {
        Properties inputs = new Properties();
        // The join reaches the inputs through the run's UI data id. If several UI data ids map to
        // the run, their inputs are merged, and a later name overwrites an earlier one.
        Vector<String[]> rows = query("select u.NAME, u.VALUE from ProvUserInputs u, UIDataIdVsPRIdMapping m where u.UIDATAID=m.UIDATAID and m.PRID=?", Long.valueOf(prId));
        for (int i = 0; i < rows.size(); i++)
        {
            inputs.put(rows.elementAt(i)[0], rows.elementAt(i)[1] == null ? "" : rows.elementAt(i)[1]);
        }
        return inputs;
    }

    /** Removes the run's user inputs and its UI data mapping. */
    public static void deleteUserInputs(long prId) throws NmsStorageException
    {
        // The UI data id has to be read before its mapping row is deleted, or it could no longer
        // be found.
        long uiDataId = getValueFromUIDataIdVsPRIdMapping("uiDataId", "prId", prId);
        update("delete from UIDataIdVsPRIdMapping where PRID=?", Long.valueOf(prId));
        // The inputs are deleted only when no other run still maps to the same UI data id. A
        // shared set survives until the last run that uses it is removed.
        if (uiDataId != -1 && query("select PRID from UIDataIdVsPRIdMapping where UIDATAID=?", Long.valueOf(uiDataId)).isEmpty())
        {
            update("delete from ProvUserInputs where UIDATAID=?", Long.valueOf(uiDataId));
        }
    }
}
