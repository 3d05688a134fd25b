/*
 * Serves the alert counts of AlertCustomViewAPI remotely. The UnicastRemoteObject constructor
 * exports the object over RMI. It builds its own AlertCustomViewUtility on AlertFE's connection
 * and hands each of the four count queries straight to it, so an NmsStorageException or
 * SQLException from the utility reaches the caller unchanged.
 */
package com.adventnet.nms.fe.alert;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;

/** The front end's AlertCustomViewAPI, on an AlertCustomViewUtility over its database connection. */
public class AlertCVAPIImpl extends UnicastRemoteObject implements AlertCustomViewAPI
{
    private final AlertCustomViewUtility views;

    public AlertCVAPIImpl() throws RemoteException
    {
        // The utility is given the JDBC API here, before the object can answer any count.
        views = new AlertCustomViewUtility(AlertFE.getConnection());
        views.setJDBCAPI(JdbcAPIImpl.getAPI());
    }

    public AlertCountData getAlertCountData(String ownerName, String[] categoryList) throws NmsStorageException
    {
        return views.getAlertCountData(ownerName, categoryList);
    }

    public AlertCountData getUserAlertCountData(String userName, String[] categoryList) throws NmsStorageException
    {
        return views.getUserAlertCountData(userName, categoryList);
    }

    public int getTotalAlertCount(String ownerName) throws SQLException
    {
        return views.getTotalAlertCount(ownerName);
    }

    public int getAlertCount(String ownerName, String category, int severity) throws SQLException
    {
        return views.getAlertCount(ownerName, category, severity);
    }
}
