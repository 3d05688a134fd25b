/*
 * Declares the remote operations clients use on alarms: reading them singly, in lists or as
 * counts, reading and adding notes, changing and removing alarms, locking them, and registering
 * listeners. Every method declares RemoteException, so any call can fail in transport and callers
 * must handle that. Several actions are overloaded: forms taking an entity string declare only
 * RemoteException, while forms taking an Alert with a dealWithLock flag also declare
 * AccessDeniedException, UserTransactionException and FaultException. The locking calls set up the
 * state the flagged forms check, so a caller checks the alarm out first.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The alarm module's API (AlertAPIImpl in the server, "AlertAPI" in NmsUtil and the registry):
 * reading alarms, their notes and history, and acting on them. The forms with dealWithLock check
 * the lock of an alarm checked out with checkOut.
 */
public interface AlertAPI extends CommonAPI
{
    /**
     * The unflagged form declares only RemoteException, while the flagged form can also refuse the
     * caller with AccessDeniedException.
     */
    void pickUpAlert(Alert alert, String who) throws RemoteException;
    void pickUpAlert(Alert alert, String who, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    /**
     * Takes the alarm's entity string rather than an Alert object.
     */
    void pickUpAlert(String entity, String who) throws RemoteException;
    void unPickAlert(String entity, String who) throws RemoteException;
    void unPickAlert(Alert alert, String who, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    Alert getAlert(String entity) throws RemoteException;
    Vector getAlerts(Alert alert) throws RemoteException, FaultException;
    /**
     * The result is a raw Vector whose element type the signature does not fix, so callers cast
     * each element.
     */
    Vector getAlerts(Alert alert1, Alert alert2) throws RemoteException, FaultException;
    /**
     * Annotations and history are read by separate calls, though both are keyed by the same alarm
     * object name.
     */
    Vector getAnnotation(String alertobjectname) throws RemoteException, FaultException;
    Vector getHistory(String alertobjectname) throws RemoteException, FaultException;
    /**
     * Adds one note given as an AlertAnnotation, whose entity and owner name form the alarm key
     * through its getKey.
     */
    void addAnnotation(AlertAnnotation altan) throws RemoteException, UserTransactionException, FaultException;
    void deleteAlert(Alert alert, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    void deleteAlert(String entity) throws RemoteException;
    void clearAlert(Alert alert) throws RemoteException;
    void clearAlert(Alert alert, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    void clearAlert(String entity) throws RemoteException;
    /**
     * Both update forms return a boolean and can fail as a transaction; only the flagged form can
     * throw AccessDeniedException.
     */
    boolean updateAlert(Alert alert, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    boolean updateAlert(Alert alert) throws RemoteException, UserTransactionException, FaultException;
    void updateNotes(Alert alert, String notes) throws RemoteException;
    void updateNotes(Alert alert, String who, String notes, boolean dealWithLock) throws RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    void updateNotes(String entity, String notes) throws RemoteException;
    void updateNotes(String entity, String userName, String notes) throws RemoteException;
    void updateNotes(Alert alert, String userName, String notes) throws RemoteException;
    /**
     * Severities are passed and returned as ints, here and in the count methods below.
     */
    int getMaxSeverityofAlerts() throws RemoteException;
    int getAlertsCount(int severity) throws RemoteException;
    Properties getPropertiesOfObject(String alentity) throws RemoteException, UserTransactionException, NmsStorageException;
    Vector getObjectNamesWithProps(Properties p) throws RemoteException, NmsStorageException, UserTransactionException;
    Vector getCompleteList() throws RemoteException, UserTransactionException, NmsStorageException;
    Vector getObjects(String classname, Properties match) throws RemoteException, FaultException;
    /**
     * Purging the whole store declares NmsStorageException, which neither single-alarm delete
     * declares.
     */
    void purgeAlertDB() throws RemoteException, NmsStorageException, UserTransactionException;
    String getGroupViewMode() throws RemoteException;
    Vector getAlertsBasedOnGroupViewMode() throws RemoteException, FaultException;
    Vector getNextAlertBasedOnGroupViewMode(String groupName) throws RemoteException, FaultException;
    int getTotalAlertCount() throws RemoteException, FaultException;
    int getAlertQueueSize() throws RemoteException;
    Alert getNextAlertBasedOnModtime(String entity) throws RemoteException, FaultException;
    void deleteAlertAnnotation(String entity) throws RemoteException, FaultException, UserTransactionException;
    void deleteAlertHistory(String entity) throws RemoteException, FaultException, UserTransactionException;
    Alert getOldestModifiedAlert() throws RemoteException, NmsStorageException;
    /**
     * An AlertListener is itself a Remote object, so the server can call it back across the
     * network; adding and removing it each return a boolean.
     */
    boolean addAlertListener(AlertListener obs) throws RemoteException;
    boolean removeAlertListener(AlertListener obs) throws RemoteException;
    /**
     * Category counts come in a single-name form and a String-array form; the array forms cover
     * several categories in one remote call.
     */
    int getAlertCount(String category, int severity) throws RemoteException, FaultException;
    int getTotalAlertCount(String category) throws RemoteException, FaultException;
    int getTotalAlertCount(String[] category) throws RemoteException, FaultException;
    int getAlertCount(String[] category, int severity) throws RemoteException, FaultException;
    /**
     * checkOutIfAvailable takes no timeout, while checkOut takes one as its int argument; both can
     * end in TimeoutException.
     */
    Alert checkOutIfAvailable(String entity) throws RemoteException, TimeoutException, FaultException;
    Alert checkOut(String entity, int timeOut) throws RemoteException, TimeoutException, FaultException;
    void unlock(Alert obj) throws RemoteException, FaultException;
    boolean checkWritePermission(Alert obj) throws RemoteException, FaultException;
    int getCurrentLockType(Alert obj) throws RemoteException, FaultException;
    /**
     * Works from the object name string and an int lock type, the same kind of int that
     * getCurrentLockType returns, so it needs no Alert in hand.
     */
    void clearLockForObject(String objName, int lockType) throws RemoteException, FaultException;
    /**
     * Locks with an explicit int type and timeout and returns the Alert; unlike the other lock
     * calls it declares no FaultException.
     */
    Alert lock(Alert obj, int type, int timeout) throws RemoteException, TimeoutException;
    Properties getAlertModuleParams() throws RemoteException;
    /**
     * Module parameters travel as Properties, and a bad value is refused with
     * InvalidParameterException.
     */
    void setAlertModuleParams(Properties prop) throws RemoteException, InvalidParameterException;
    /**
     * Takes a class name, an array of property names, a Properties match and a flag choosing the
     * form of each returned element, all in one remote call.
     */
    Vector getObjectPropsWithProps(String classname, String[] fetchProperties, Properties p, boolean returnAsProps) throws RemoteException, FaultException;
}
