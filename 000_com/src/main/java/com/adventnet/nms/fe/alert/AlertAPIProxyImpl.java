/*
 * Publishes the AlertAPI in a front-end process by forwarding every call to the AlertAPI that
 * NmsUtil returns when the proxy is built. The proxy keeps no alert data, locks or listeners of
 * its own. Arguments are passed on unchanged, and results and exceptions come back from the
 * delegate as they are. A missing delegate ends construction with a RemoteException, so no caller
 * ever holds a proxy whose delegate is null.
 */
package com.adventnet.nms.fe.alert;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.AlertListener;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The AlertAPI a front end publishes in its own process (AlertFE, when the front end runs apart
 * from the server): each call goes to the server's AlertAPI, the one NmsUtil holds when the proxy
 * is made.
 */
public class AlertAPIProxyImpl extends UnicastRemoteObject implements AlertAPI
{
    /**
     * This is read once and kept final. If NmsUtil.getAPI later returns a different object, an
     * existing proxy does not follow it; a new proxy must be made.
     */
    private final AlertAPI api;

    public AlertAPIProxyImpl() throws RemoteException
    {
        // The cast throws a ClassCastException if the object registered under this name is not an
        // AlertAPI.
        api = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        if (api == null)
        {
            // Without this check, every later method would fail with a NullPointerException
            // instead.
            throw new RemoteException("The server's AlertAPI is not reachable from this front end");
        }
    }

    /**
     * The overloads without dealWithLock declare only RemoteException. The dealWithLock overloads,
     * such as the one below, also let AccessDeniedException, UserTransactionException and
     * FaultException through from the delegate.
     */
    public void pickUpAlert(Alert alert, String who) throws RemoteException
    {
        api.pickUpAlert(alert, who);
    }

    public void pickUpAlert(Alert alert, String who, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException
    {
        api.pickUpAlert(alert, who, dealWithLock);
    }

    public void pickUpAlert(String entity, String who) throws RemoteException
    {
        api.pickUpAlert(entity, who);
    }

    public void unPickAlert(String entity, String who) throws RemoteException
    {
        api.unPickAlert(entity, who);
    }

    public void unPickAlert(Alert alert, String who, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException
    {
        api.unPickAlert(alert, who, dealWithLock);
    }

    /**
     * Each call asks the delegate again because nothing is cached here. Two calls can return
     * different states of the same alert.
     */
    public Alert getAlert(String entity) throws RemoteException
    {
        return api.getAlert(entity);
    }

    public Vector getAlerts(Alert alert) throws RemoteException, FaultException
    {
        return api.getAlerts(alert);
    }

    public Vector getAlerts(Alert alert1, Alert alert2) throws RemoteException, FaultException
    {
        return api.getAlerts(alert1, alert2);
    }

    public Vector getAnnotation(String alertobjectname) throws RemoteException, FaultException
    {
        return api.getAnnotation(alertobjectname);
    }

    public Vector getHistory(String alertobjectname) throws RemoteException, FaultException
    {
        return api.getHistory(alertobjectname);
    }

    /**
     * Annotations and history are stored only by the delegate. After this call, getAnnotation
     * reflects the change only as the delegate reports it.
     */
    public void addAnnotation(AlertAnnotation altan) throws RemoteException, UserTransactionException, FaultException
    {
        api.addAnnotation(altan);
    }

    /**
     * Deleting by Alert with dealWithLock can fail for access or lock reasons. Deleting by entity
     * name (the next overload) declares only RemoteException.
     */
    public void deleteAlert(Alert alert, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException
    {
        api.deleteAlert(alert, dealWithLock);
    }

    public void deleteAlert(String entity) throws RemoteException
    {
        api.deleteAlert(entity);
    }

    public void clearAlert(Alert alert) throws RemoteException
    {
        api.clearAlert(alert);
    }

    public void clearAlert(Alert alert, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException
    {
        api.clearAlert(alert, dealWithLock);
    }

    public void clearAlert(String entity) throws RemoteException
    {
        api.clearAlert(entity);
    }

    public boolean updateAlert(Alert alert, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException
    {
        return api.updateAlert(alert, dealWithLock);
    }

    public boolean updateAlert(Alert alert) throws RemoteException, UserTransactionException, FaultException
    {
        return api.updateAlert(alert);
    }

    public void updateNotes(Alert alert, String notes) throws RemoteException
    {
        api.updateNotes(alert, notes);
    }

    public void updateNotes(Alert alert, String who, String notes, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException
    {
        api.updateNotes(alert, who, notes, dealWithLock);
    }

    public void updateNotes(String entity, String notes) throws RemoteException
    {
        api.updateNotes(entity, notes);
    }

    public void updateNotes(String entity, String userName, String notes) throws RemoteException
    {
        api.updateNotes(entity, userName, notes);
    }

    public void updateNotes(Alert alert, String userName, String notes) throws RemoteException
    {
        api.updateNotes(alert, userName, notes);
    }

    /**
     * Each count or maximum comes straight from the delegate. Two counts read one after the other
     * may disagree if alerts change between the calls.
     */
    public int getMaxSeverityofAlerts() throws RemoteException
    {
        return api.getMaxSeverityofAlerts();
    }

    public int getAlertsCount(int severity) throws RemoteException
    {
        return api.getAlertsCount(severity);
    }

    public Properties getPropertiesOfObject(String alentity) throws RemoteException, UserTransactionException, NmsStorageException
    {
        return api.getPropertiesOfObject(alentity);
    }

    public Vector getObjectNamesWithProps(Properties p) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getObjectNamesWithProps(p);
    }

    public Vector getCompleteList() throws RemoteException, UserTransactionException, NmsStorageException
    {
        return api.getCompleteList();
    }

    public Vector getObjects(String classname, Properties match) throws RemoteException, FaultException
    {
        return api.getObjects(classname, match);
    }

    /**
     * Purging is forwarded without checks. Whatever permission or transaction rules apply are the
     * delegate's, and its storage or transaction exceptions reach the caller.
     */
    public void purgeAlertDB() throws RemoteException, NmsStorageException, UserTransactionException
    {
        api.purgeAlertDB();
    }

    public String getGroupViewMode() throws RemoteException
    {
        return api.getGroupViewMode();
    }

    public Vector getAlertsBasedOnGroupViewMode() throws RemoteException, FaultException
    {
        return api.getAlertsBasedOnGroupViewMode();
    }

    /**
     * The group name is passed through as given. Which groups exist depends on the mode that
     * getGroupViewMode reports.
     */
    public Vector getNextAlertBasedOnGroupViewMode(String groupName) throws RemoteException, FaultException
    {
        return api.getNextAlertBasedOnGroupViewMode(groupName);
    }

    public int getTotalAlertCount() throws RemoteException, FaultException
    {
        return api.getTotalAlertCount();
    }

    public int getAlertQueueSize() throws RemoteException
    {
        return api.getAlertQueueSize();
    }

    public Alert getNextAlertBasedOnModtime(String entity) throws RemoteException, FaultException
    {
        return api.getNextAlertBasedOnModtime(entity);
    }

    public void deleteAlertAnnotation(String entity) throws RemoteException, FaultException, UserTransactionException
    {
        api.deleteAlertAnnotation(entity);
    }

    public void deleteAlertHistory(String entity) throws RemoteException, FaultException, UserTransactionException
    {
        api.deleteAlertHistory(entity);
    }

    public Alert getOldestModifiedAlert() throws RemoteException, NmsStorageException
    {
        return api.getOldestModifiedAlert();
    }

    /**
     * The listener object is handed to the delegate as is. The returned boolean is the delegate's
     * answer, since the proxy keeps no list of its own.
     */
    public boolean addAlertListener(AlertListener obs) throws RemoteException
    {
        return api.addAlertListener(obs);
    }

    public boolean removeAlertListener(AlertListener obs) throws RemoteException
    {
        return api.removeAlertListener(obs);
    }

    public int getAlertCount(String category, int severity) throws RemoteException, FaultException
    {
        return api.getAlertCount(category, severity);
    }

    public int getTotalAlertCount(String category) throws RemoteException, FaultException
    {
        return api.getTotalAlertCount(category);
    }

    public int getTotalAlertCount(String[] category) throws RemoteException, FaultException
    {
        return api.getTotalAlertCount(category);
    }

    public int getAlertCount(String[] category, int severity) throws RemoteException, FaultException
    {
        return api.getAlertCount(category, severity);
    }

    /**
     * Lock state lives only with the delegate. Nothing here releases an alert that was checked out
     * or locked, so the caller must end each one with unlock or clearLockForObject.
     */
    public Alert checkOutIfAvailable(String entity) throws RemoteException, TimeoutException, FaultException
    {
        return api.checkOutIfAvailable(entity);
    }

    public Alert checkOut(String entity, int timeOut) throws RemoteException, TimeoutException, FaultException
    {
        return api.checkOut(entity, timeOut);
    }

    public void unlock(Alert obj) throws RemoteException, FaultException
    {
        api.unlock(obj);
    }

    public boolean checkWritePermission(Alert obj) throws RemoteException, FaultException
    {
        return api.checkWritePermission(obj);
    }

    /**
     * The lock type is whatever value the delegate uses, the same kind of value that lock and
     * clearLockForObject take.
     */
    public int getCurrentLockType(Alert obj) throws RemoteException, FaultException
    {
        return api.getCurrentLockType(obj);
    }

    public void clearLockForObject(String objName, int lockType) throws RemoteException, FaultException
    {
        api.clearLockForObject(objName, lockType);
    }

    public Alert lock(Alert obj, int type, int timeout) throws RemoteException, TimeoutException
    {
        return api.lock(obj, type, timeout);
    }

    public Properties getAlertModuleParams() throws RemoteException
    {
        return api.getAlertModuleParams();
    }

    /**
     * The proxy does no validation of its own. An InvalidParameterException comes from the
     * delegate's check of the properties.
     */
    public void setAlertModuleParams(Properties prop) throws RemoteException, InvalidParameterException
    {
        api.setAlertModuleParams(prop);
    }

    /**
     * returnAsProps and fetchProperties are passed through untouched. The delegate alone decides
     * what the elements of the returned Vector are.
     */
    public Vector getObjectPropsWithProps(String classname, String[] fetchProperties, Properties p, boolean returnAsProps) throws RemoteException, FaultException
    {
        return api.getObjectPropsWithProps(classname, fetchProperties, p, returnAsProps);
    }
}
