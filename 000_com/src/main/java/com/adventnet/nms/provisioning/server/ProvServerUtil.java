/*
 * Tracks provisioning operations in two places: a shared in-memory table from operation id to
 * Operation, and OperationsTable rows that keep id, template, owner, scheduled time, stage and
 * status across restarts. The constructor only installs the debug flag, the scheduled-templates
 * directory and the operation table into static fields that every static method reads. Until it
 * runs, lookups see an empty table and a null directory. Status reads try memory first, then the
 * database. Writes go through ProvDBUtil, and storage errors come back as
 * OperationFailedException.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.NoSuchOperationException;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.store.NmsStorageException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The operations of the provisioning server: those in memory, and their rows in OperationsTable
 * (id, template, owner, scheduled time, stage, status), which outlive the server.
 */
public class ProvServerUtil
{
    static boolean debug = false;
    private static String scheduledTemplatesDir = null;
    private static Hashtable operations = new Hashtable();

    public ProvServerUtil(boolean debug, String scheduledTemplatesDir, Hashtable operations)
    {
        ProvServerUtil.debug = debug;
        ProvServerUtil.scheduledTemplatesDir = scheduledTemplatesDir;
        // The caller's table is used as given rather than copied, so operations the caller adds or
        // removes are seen here too.
        ProvServerUtil.operations = operations;
    }

    public static String getScheduledTemplatesDir()
    {
        return scheduledTemplatesDir;
    }

    public static Operation getOperation(String operationId)
    {
        return (Operation) operations.get(operationId);
    }

    public static Operation removeOperation(String operationId)
    {
        return (Operation) operations.remove(operationId);
    }

    /** The status of the operation: in memory, else stored. */
    public static String getStatus(String operationId) throws NoSuchOperationException
    {
        Operation op = getOperation(operationId);
        if (op != null)
        {
            return op.getStatus();
        }
        try
        {
            // The id is trimmed and parsed as a number. A non-numeric id fails inside this try,
            // like a storage error, and ends as NoSuchOperationException after logging.
            Vector<String[]> rows = ProvDBUtil.query("select STATUS from OperationsTable where OPERATIONID=?", Long.valueOf(operationId.trim()));
            if (!rows.isEmpty())
            {
                return rows.elementAt(0)[0];
            }
        }
        catch (Exception e)
        {
            SAP.err(e, "Cannot read the status of operation " + operationId);
        }
        throw new NoSuchOperationException("There exists no operation with id " + operationId);
    }

    /** The highest operation id stored; 0 when there is none. */
    public static long getMaxValueFromDB()
    {
        try
        {
            Vector<String[]> rows = ProvDBUtil.query("select max(OPERATIONID) from OperationsTable");
            // max() over an empty table gives one row whose value is NULL, so that case also
            // yields 0.
            return (rows.isEmpty() || rows.elementAt(0)[0] == null) ? 0 : Long.parseLong(rows.elementAt(0)[0]);
        }
        catch (NmsStorageException e)
        {
            SAP.err(e, "Cannot read the operation ids");
            return 0;
        }
    }

    public static void addNewTupleInDB(String templateName, String owner, long operationId, String scheduledTime, String stage, String status) throws OperationFailedException
    {
        // The values are bound by position and must match the table's column order: id, template,
        // owner, scheduled time, stage, status.
        store("insert into OperationsTable values(?,?,?,?,?,?)", Long.valueOf(operationId), templateName, owner, scheduledTime, stage, status);
    }

    public static void modifyStatus(String templateName, String owner, long operationId, String status) throws OperationFailedException
    {
        store("update OperationsTable set STATUS=? where OPERATIONID=?", status, Long.valueOf(operationId));
    }

    public static void modifyStage(String templateName, String owner, long operationId, String stage) throws OperationFailedException
    {
        store("update OperationsTable set STAGE=? where OPERATIONID=?", stage, Long.valueOf(operationId));
    }

    public static void modifyScheduleTime(String owner, long operationId, String templateName, String scheduledTime) throws OperationFailedException
    {
        store("update OperationsTable set SCHEDULEDTIME=? where OPERATIONID=?", scheduledTime, Long.valueOf(operationId));
    }

    private static void store(String sql, Object... values) throws OperationFailedException
    {
        try
        {
            ProvDBUtil.update(sql, values);
        }
        catch (NmsStorageException e)
        {
            // Only the message is carried over; the NmsStorageException itself is not attached.
            throw new OperationFailedException(e.getMessage());
        }
    }
}
