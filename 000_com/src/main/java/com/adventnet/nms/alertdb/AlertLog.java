package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Writes the alerts of the fault manager to the store. An update list holds, for each alert,
 * either [alert] (a new alert) or [alert, Boolean, previous alert ...] (a change); an alert at the
 * special-purpose severity is deleted. The writes of one list make one transaction, after which
 * their severities go to the fault manager's status updates of the objects, and the locks of the
 * alerts are released when asked.
 */
class AlertLog
{
    private final FaultMgr fmgr;
    /** the alert counts by severity name, of all alerts ("Totals") or of a category */
    final AlertCounts countServer = new AlertCounts();

    AlertLog(FaultMgr fmgr)
    {
        this.fmgr = fmgr;
    }

    /** The alerts stay in the store; this reports how many there are at start. */
    void loadAlerts(String onDeletingAlert) throws NmsStorageException, UserTransactionException
    {
        NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Alerts in the database: ") + getAlertCountFromDB("select count(*) from Alert"), 2);
    }

    void update(FaultMgr mgr, Vector updates, boolean removeLock) throws NmsStorageException, UserTransactionException
    {
        Vector alerts = new Vector();
        boolean committed = false;
        begin();
        try
        {
            for (int i = 0; i < updates.size(); i++)
            {
                Object entry = updates.elementAt(i);
                Alert alert = (Alert) (entry instanceof Vector ? ((Vector) entry).elementAt(0) : entry);
                boolean change = !(entry instanceof Vector) || ((Vector) entry).size() > 1;
                if (alert.getSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity())
                {
                    mgr.comapi.deleteObject(alert);
                }
                else if (change)
                {
                    mgr.comapi.updateObject(alert);
                }
                else
                {
                    mgr.comapi.addObject(alert);
                }
                alerts.addElement(alert);
            }
            commit();
            committed = true;
            // the written severities go on to the status of the alerts' objects (FaultMgr.UpdateStatus)
            Vector sources = new Vector();
            Hashtable severities = new Hashtable();
            for (int i = 0; i < alerts.size(); i++)
            {
                Alert alert = (Alert) alerts.elementAt(i);
                mgr.updateManagedObject(alert);
                if (alert.getSource() != null)
                {
                    sources.addElement(alert.getSource());
                    severities.put(alert.getSource(), alert.getSeverity());
                }
            }
            mgr.updateMOAsBatch(sources, severities);
        }
        catch (NmsStorageException e)
        {
            TransactionAPI.getInstance().rollback(e.getMessage());
            throw e;
        }
        catch (UserTransactionException e)
        {
            if (!committed)
            {
                TransactionAPI.getInstance().rollback(e.getMessage());
            }
            throw e;
        }
        catch (RuntimeException e)
        {
            if (!committed)
            {
                TransactionAPI.getInstance().rollback(e.getMessage());
            }
            throw e;
        }
        finally
        {
            if (removeLock)
            {
                for (int i = 0; i < alerts.size(); i++)
                {
                    mgr.unlock((Alert) alerts.elementAt(i));
                }
            }
        }
    }

    /** Deletes one alert; previousSeverity is the one it had before it was marked deleted. */
    void update(FaultMgr mgr, Alert alert, Integer previousSeverity, boolean removeLock) throws NmsStorageException, UserTransactionException
    {
        Vector one = new Vector(1);
        one.addElement(alert);
        update(mgr, one, removeLock);
    }

    /** Deletes the alerts, each marked deleted; previousSeverities in the same order. */
    void update(FaultMgr mgr, Vector alerts, Vector previousSeverities, boolean removeLock) throws NmsStorageException, UserTransactionException
    {
        update(mgr, alerts, removeLock);
    }

    /** Deletes the cleared alerts that have not changed for the interval (milliseconds). */
    void cleanAlerts(long interval) throws NmsStorageException, UserTransactionException, java.rmi.RemoteException
    {
        fmgr.deleteAlert(getEntities("select " + RelationalUtil.getAlias("entity") + " from Alert where "
            + RelationalUtil.getAlias("severity") + " = ? and " + RelationalUtil.getAlias("modTime") + " < ?",
            SeverityInfo.getInstance().getClear(), System.currentTimeMillis() - interval, -1), null, true);
    }

    /** Deletes the oldest alerts beyond the alert window size. */
    void checkAlertWindowSize() throws NmsStorageException, UserTransactionException, java.rmi.RemoteException
    {
        int size = fmgr.getAlertWindowSize();
        int extra = getAlertCountFromDB("select count(*) from Alert") - size;
        if (size < 0 || extra <= 0)
        {
            return;
        }
        fmgr.deleteAlert(getEntities("select " + RelationalUtil.getAlias("entity") + " from Alert order by "
            + RelationalUtil.getAlias("modTime"), null, null, extra), null, true);
    }

    private Vector getEntities(String sql, Integer severity, Long before, int max) throws NmsStorageException, UserTransactionException
    {
        Vector entities = new Vector();
        try
        {
            PreparedStatement ps = fmgr.comapi.comtorel.relapi.getPreparedStatement(sql);
            try
            {
                if (severity != null)
                {
                    ps.setInt(1, severity);
                    ps.setLong(2, before);
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next() && (max < 0 || entities.size() < max))
                {
                    entities.addElement(rs.getString(1));
                }
                rs.close();
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        return entities;
    }

    /** The number a count query (select count(*) ...) gives. */
    int getAlertCountFromDB(String query) throws NmsStorageException, UserTransactionException
    {
        try
        {
            ResultSet rs = fmgr.comapi.comtorel.relapi.executeQueryStmt(query);
            try
            {
                return rs.next() ? rs.getInt(1) : 0;
            }
            finally
            {
                rs.getStatement().close();
            }
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /** Deletes every alert, and the notes or history that onDeletingAlert names with them. */
    void removeAllLogs(String onDeletingAlert) throws NmsStorageException, UserTransactionException
    {
        fmgr.comapi.deleteAllAlerts(onDeletingAlert);
    }

    /** The alerts are in the store the standby shares, so a takeover has nothing to reload. */
    void preFailOverNotification()
    {
    }

    void postFailOverNotification()
    {
    }

    private void begin() throws UserTransactionException
    {
        try
        {
            TransactionAPI.getInstance().begin();
        }
        catch (Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    private void commit() throws UserTransactionException
    {
        try
        {
            TransactionAPI.getInstance().commit();
        }
        catch (Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    /** Counts of the stored alerts by severity name. */
    class AlertCounts
    {
        /** Totals: of all alerts; any other name: of the alerts of that category. */
        Properties getAlertCounts(String category)
        {
            Properties counts = new Properties();
            SeverityInfo info = SeverityInfo.getInstance();
            String severity = RelationalUtil.getAlias("severity");
            String sql = "select " + severity + ", count(*) from Alert"
                + ("Totals".equals(category) ? "" : " where " + RelationalUtil.getAlias("category") + " = ?") + " group by " + severity;
            try
            {
                PreparedStatement ps = fmgr.comapi.comtorel.relapi.getPreparedStatement(sql);
                try
                {
                    if (!"Totals".equals(category))
                    {
                        ps.setString(1, category);
                    }
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String name = info.getName(rs.getInt(1));
                        if (name != null)
                        {
                            counts.setProperty(name, String.valueOf(rs.getInt(2)));
                        }
                    }
                    rs.close();
                }
                finally
                {
                    ps.close();
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot count the alerts"), e);
            }
            return counts;
        }
    }
}
