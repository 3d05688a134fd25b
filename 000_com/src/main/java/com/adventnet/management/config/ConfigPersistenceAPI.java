/*
 * Defines the store the configuration server keeps its data in. Every method except init,
 * saveState and getPendingInfo takes the user name, which scopes tasks, device lists and the links
 * between them. saveState and getPendingInfo hold run state for the whole server.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.transaction.UserTransactionException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Where tasks, device lists and the state of unfinished runs are kept: files
 * (ConfigSerializeAPI) or the database (ConfigRelationalAPI), CONFIG_PERSISTENCE_MODE.
 */
public interface ConfigPersistenceAPI
{
    void init() throws ConfigException;

    /**
     * With overwrite false, an existing task of the same name fails with TaskExistsException; with
     * true it is replaced.
     */
    void createTask(String userName, ConfigTask task, boolean overwrite) throws ConfigStoreException, TaskExistsException, UserTransactionException;

    void saveTask(String userName, String taskName, String fileContent) throws ConfigStoreException, UserTransactionException;

    ConfigTask getTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

    String getTaskInfo(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

    void deleteTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

    void deleteTasks(String userName) throws ConfigStoreException, UserTransactionException;

    Vector getTasks(String userName) throws TaskNotFoundException, ConfigStoreException;

    Vector getCombinedTasks(String userName) throws TaskNotFoundException, ConfigStoreException;

    /**
     * The table given here is what getPendingInfo returns after a restart. ConfigSerializeAPI
     * hands it back once, and returns null when nothing was saved.
     */
    void saveState(Hashtable configTable) throws ConfigStoreException;

    Hashtable getPendingInfo() throws ConfigStoreException;

    void saveDeviceList(String userName, String deviceListXML) throws ConfigStoreException, UserTransactionException;

    String getDeviceList(String userName, String deviceListName) throws ConfigStoreException, UserTransactionException;

    Vector getDeviceListNames(String userName) throws ConfigStoreException;

    /**
     * In ConfigSerializeAPI, a null protocol matches every list, and an empty result is null
     * rather than an empty Vector.
     */
    Vector getDeviceListNames(String userName, String protocol) throws ConfigStoreException;

    boolean deleteDeviceList(String userName, String deviceListName) throws ConfigStoreException, UserTransactionException;

    /**
     * Links a task to device lists by name. ConfigSerializeAPI joins the names with commas, and
     * getDeviceListForTask returns that joined string.
     */
    void saveDeviceListMap(String userName, String taskName, String[] deviceListNames) throws ConfigStoreException, UserTransactionException;

    boolean deleteDeviceListMap(String userName, String taskName) throws ConfigStoreException, UserTransactionException;

    String getDeviceListForTask(String userName, String taskName) throws ConfigStoreException;
}
