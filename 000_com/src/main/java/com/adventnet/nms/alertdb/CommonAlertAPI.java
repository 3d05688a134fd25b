/*
 * Keeps the fault manager's alert store behind one package-private class with two back ends.
 * Adding, updating, deleting and reading alerts, notes and history go to a persistence object
 * created by reflection from a class name. Deleting notes and history, bulk and raw SQL, batch
 * settings and the severity and count queries go to a CommonAlertToRelational and its relapi.
 * Apart from the group view, each method is a single delegating call with no state of its own; the
 * group view reads entity, group, severity and modTime from the Alert table and picks one alert
 * per group.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonAlertToRelational;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.store.relational.hbn.HbnAlertPersistence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The alert store of the fault manager: the alerts, notes and history through the persistence
 * class that EventMgr names (ALERT_PERSISTENCE_CLASS, HbnAlertPersistence or a class extending
 * it), and the queries of the alert tables through comtorel.
 */
class CommonAlertAPI
{
    public CommonAlertToRelational comtorel;
    private HbnAlertPersistence persistence;

    /**
     * persistenceClass must name a class with a public no-argument constructor that is, or
     * extends, HbnAlertPersistence; a missing class, a failing constructor or a ClassCastException
     * all surface as one NmsStorageException carrying the cause.
     */
    CommonAlertAPI(String persistenceClass) throws NmsStorageException
    {
        try
        {
            persistence = (HbnAlertPersistence) Class.forName(persistenceClass).newInstance();
        }
        catch (Exception e)
        {
            throw new NmsStorageException("Cannot create the alert persistence " + persistenceClass + ": " + e, e);
        }
        comtorel = new CommonAlertToRelational();
    }

    void addObject(Object alert) throws NmsStorageException, UserTransactionException
    {
        persistence.addObject(alert);
    }

    void updateObject(Object alert) throws NmsStorageException, UserTransactionException
    {
        persistence.updateObject(alert);
    }

    void deleteObject(Object alert) throws NmsStorageException, UserTransactionException
    {
        persistence.deleteObject(alert);
    }

    /**
     * The boolean only selects this overload over addObject(boolean, AlertHistory); its value is
     * never read and the note goes to saveAlertAnnotation.
     */
    void addObject(boolean annotation, AlertAnnotation altan) throws NmsStorageException, UserTransactionException
    {
        persistence.saveAlertAnnotation(altan);
    }

    /**
     * As above, the boolean is never read; it only picks the history overload.
     */
    void addObject(boolean history, AlertHistory altHistory) throws NmsStorageException, UserTransactionException
    {
        persistence.saveAlertHistory(altHistory);
    }

    Object getObject(String key) throws NmsStorageException, UserTransactionException
    {
        return persistence.getObject(key);
    }

    Vector getObjects(String classname, Properties match) throws NmsStorageException, UserTransactionException
    {
        return persistence.getObjects(classname, match, true);
    }

    Vector getObjectNamesWithProps(Properties prop) throws NmsStorageException, UserTransactionException
    {
        return persistence.getObjectNamesWithProps(prop);
    }

    Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties match, boolean returnAsProps) throws NmsStorageException, UserTransactionException
    {
        return persistence.getObjectPropsWithProps(classname, fetchProps, match, returnAsProps);
    }

    boolean canYouDoThisFilteringFast(Properties prop)
    {
        return comtorel.canYouDoThisFilteringFast(prop);
    }

    Vector getAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        return persistence.getAnnotation(key);
    }

    Vector getHistory(String key) throws NmsStorageException, UserTransactionException
    {
        return persistence.getHistory(key);
    }

    void deleteAlertAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        comtorel.deleteAlertAnnotation(key);
    }

    void deleteAlertHistory(String key) throws NmsStorageException, UserTransactionException
    {
        comtorel.deleteAlertHistory(key);
    }

    void deleteAlertHistoryAndAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        comtorel.deleteAlertHistoryAndAnnotation(key);
    }

    void deleteAllAlerts(String onDeletingAlert) throws NmsStorageException, UserTransactionException
    {
        comtorel.deleteAllAlerts(onDeletingAlert);
    }

    void setAnnotationTableSize(int size) throws NmsStorageException, UserTransactionException
    {
        comtorel.setAnnotationTableSize(size);
    }

    void setBatchUpdate(boolean flag)
    {
        comtorel.setBatchUpdate(flag);
    }

    void setAlertProperties(Hashtable prop)
    {
        comtorel.setAlertProperties(prop);
    }

    Hashtable getBatchAlerts(Vector keys)
    {
        return comtorel.getBatchAlerts(keys);
    }

    int getUpdateSeverity(String source, String ownerName, boolean orderModtime) throws NmsStorageException
    {
        return comtorel.getUpdateSeverity(source, ownerName, orderModtime);
    }

    Properties getBatchUpdateSeverity(Vector sources) throws NmsStorageException
    {
        return comtorel.getBatchUpdateSeverity(sources);
    }

    int getStatusForEntity(String entity) throws NmsStorageException
    {
        return comtorel.getStatusForEntity(entity);
    }

    int getAlertCount(String category, int severity) throws NmsStorageException, UserTransactionException
    {
        return comtorel.getAlertCount(category, severity);
    }

    Statement query(String sql) throws NmsStorageException, UserTransactionException
    {
        return comtorel.relapi.query(sql, true);
    }

    ResultSet[] query(String sql, String delimiter) throws NmsStorageException, UserTransactionException
    {
        return comtorel.relapi.query(sql, delimiter);
    }

    void execute(String sql) throws NmsStorageException, UserTransactionException
    {
        comtorel.relapi.execute(sql);
    }

    ResultSet bulkQuery(String sql) throws NmsStorageException, UserTransactionException
    {
        return comtorel.bulkQuery(sql);
    }

    int bulkDeleteQuery(String sql) throws NmsStorageException, UserTransactionException
    {
        return comtorel.bulkDeleteQuery(sql);
    }

    /**
     * One alert of each group: the most severe ("max") or the last changed ("latest") of the
     * alerts with that group name.
     */
    Vector getAlertsBasedOnGroupViewMode(String mode) throws NmsStorageException, UserTransactionException
    {
        return getGroupAlerts(null, mode);
    }

    /** The alert that stands for the group, as getAlertsBasedOnGroupViewMode chooses it. */
    Vector getNextAlertBasedOnGroupViewMode(String groupName, String mode) throws NmsStorageException, UserTransactionException
    {
        return getGroupAlerts(groupName, mode);
    }

    /**
     * Backs both group-view methods: a null groupName scans every grouped alert, a name scans just
     * that group. Rows are reduced in memory to one winner per group, and the winners are then
     * loaded as full alerts.
     */
    private Vector getGroupAlerts(String groupName, String mode) throws NmsStorageException, UserTransactionException
    {
        String group = RelationalUtil.getAlias("groupName");
        // Column names come from RelationalUtil.getAlias, so the SQL follows the mapped column
        // names; alerts with a null group never take part, and the group name is bound as a
        // parameter rather than joined into the text.
        String sql = "select " + RelationalUtil.getAlias("entity") + ", " + group + ", " + RelationalUtil.getAlias("severity") + ", "
            + RelationalUtil.getAlias("modTime") + " from Alert where " + group + " is not null" + (groupName == null ? "" : " and " + group + " = ?");
        // chosen maps each group name to its current winning row {entity, severity, modTime};
        // order keeps the groups in the order they first appear in the result, which fixes the
        // order of the returned Vector.
        Hashtable<String, Object[]> chosen = new Hashtable<String, Object[]>();
        Vector<String> order = new Vector<String>();
        SeverityInfo info = SeverityInfo.getInstance();
        try
        {
            java.sql.PreparedStatement ps = comtorel.relapi.getPreparedStatement(sql);
            ResultSet rs = null;
            try
            {
                if (groupName != null)
                {
                    ps.setString(1, groupName);
                }
                rs = comtorel.relapi.executeQuery(ps);
                while (rs.next())
                {
                    Object[] row = {rs.getString(1), Integer.valueOf(rs.getInt(3)), Long.valueOf(rs.getLong(4))};
                    Object[] best = chosen.get(rs.getString(2));
                    // The first row of a group is recorded in order and always wins, since best is
                    // null.
                    if (best == null)
                    {
                        order.addElement(rs.getString(2));
                    }
                    // "latest" keeps the row with the strictly larger modTime, so on equal times
                    // the earlier row stays: rows (a, t=90), (b, t=100), (c, t=100) end with b.
                    // Any other mode, "max" included, replaces the winner only when
                    // SeverityInfo.compare ranks the new severity above it, so equal severities
                    // also keep the first row.
                    boolean better = best == null || ("latest".equals(mode) ? (Long) row[2] > (Long) best[2]
                        : info.compare((Integer) row[1], (Integer) best[1]) > 0);
                    if (better)
                    {
                        chosen.put(rs.getString(2), row);
                    }
                }
            }
            finally
            {
                // Closed in finally so an SQLException mid-scan still releases the result set and
                // the statement; rs stays null if executeQuery itself failed.
                if (rs != null)
                {
                    rs.close();
                }
                ps.close();
            }
        }
        catch (SQLException e)
        {
            // The SQLException becomes an NmsStorageException with the same message and cause,
            // matching the exceptions the other methods declare.
            throw new NmsStorageException(e.getMessage(), e);
        }
        Vector alerts = new Vector();
        for (String g : order)
        {
            // Each winning row's entity string is passed as the key to getObject for the full
            // stored alert; a group whose alert comes back null is left out, so the result can
            // hold fewer entries than order.
            Object alert = getObject((String) chosen.get(g)[0]);
            if (alert != null)
            {
                alerts.addElement(alert);
            }
        }
        return alerts;
    }
}
