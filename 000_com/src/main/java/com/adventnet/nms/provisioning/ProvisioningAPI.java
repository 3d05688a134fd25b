/*
 * Every method is a remote call that declares RemoteException. Templates are listed and fetched by
 * name, optionally under a path and with a params string. Operations are queried by an identifier
 * string, scheduled entries are handled by a long id, and stored provision results by a long prId,
 * with each group declaring its own checked exceptions.
 */
package com.adventnet.nms.provisioning;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The provisioning server (bound as "ProvisioningAPI"): templates are read with getTemplate (which
 * collects their first stage's inputs), then run with provision; a template with when or a
 * trigger is scheduled.
 */
public interface ProvisioningAPI extends CommonModuleAPI
{
    /**
     * Returns another ProvisioningAPI chosen by name, so an extension is used through these same
     * methods.
     */
    ProvisioningAPI getExtensionAPI(String apiName) throws RemoteException, ExtensionNotFoundException;

    String[] getTemplateList() throws RemoteException;

    String[] getTemplateList(String path) throws RemoteException;

    /**
     * The overloads differ only in whether a path and a params string are passed, and all of them
     * declare the same two template exceptions.
     */
    String getTemplate(String name) throws RemoteException, TemplateNotFoundException, TemplateInitializationException;

    String getTemplate(String name, String params) throws RemoteException, TemplateNotFoundException, TemplateInitializationException;

    String getTemplate(String path, String name, String params) throws RemoteException, TemplateNotFoundException, TemplateInitializationException;

    String getTemplateParameters(String name) throws RemoteException, TemplateNotFoundException;

    String getTemplateParameters(String path, String name) throws RemoteException, TemplateNotFoundException;

    /**
     * getStatus and getResult both take an operation identifier string but declare different
     * exceptions: NoSuchOperationException for one and IncompleteOperationException for the other.
     */
    String getStatus(String operationIdentifier) throws RemoteException, NoSuchOperationException;

    String getResult(String operationIdentifier) throws RemoteException, IncompleteOperationException;

    String provision(String templateString) throws RemoteException, OperationFailedException, InvalidTemplateException;

    void cleanUpResources() throws RemoteException;

    /**
     * Listener registration reports its outcome as a boolean rather than an exception.
     */
    boolean registerScheduledInfoListener(ScheduledInfoListener sil) throws RemoteException;

    boolean deRegisterScheduledInfoListener(ScheduledInfoListener sil) throws RemoteException;

    Hashtable getAllScheduledInfo() throws RemoteException;

    /**
     * A scheduled entry changes either as a whole Properties set or one key and value at a time.
     * These calls, and the enable, disable and delete calls, declare
     * InvalidScheduledInfoException.
     */
    void modifyScheduledInfo(long id, Properties prop) throws RemoteException, InvalidScheduledInfoException;

    void modifyScheduledInfo(long id, String key, String value) throws RemoteException, InvalidScheduledInfoException;

    void enableScheduledInfo(long id) throws RemoteException, InvalidScheduledInfoException;

    void disableScheduledInfo(long id) throws RemoteException, InvalidScheduledInfoException;

    void deleteScheduledInfo(long id) throws RemoteException, InvalidScheduledInfoException;

    /**
     * The prId methods, from here to the end, all declare InvalidProvisionResultException and
     * NmsStorageException.
     */
    Properties getUserInputs(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    void setUserInputs(long prId, String templateName, Properties userInputs) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    String getProvisionResultStatus(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    String getProvisionResultDetails(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    void updateStatus(long prId, String status) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    void updateDetails(long prId, String details) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    /**
     * cancelExecution and both forms of deleteProvisionResult also declare ProvisioningException.
     */
    void cancelExecution(long prId) throws RemoteException, ProvisioningException, InvalidProvisionResultException, NmsStorageException;

    void updateStatusAndDetails(long prId, String status, String details) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    void deleteProvisionResult(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException, ProvisioningException;

    /**
     * Differs from the one-argument delete only by the forcefulDelete flag.
     */
    void deleteProvisionResult(long prId, boolean forcefulDelete) throws RemoteException, InvalidProvisionResultException, NmsStorageException, ProvisioningException;
}
