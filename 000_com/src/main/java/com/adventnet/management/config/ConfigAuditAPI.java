package com.adventnet.management.config;

import java.util.Properties;
import java.util.Vector;

/**
 * Where the runs of tasks are audited (CONFIG_AUDIT_MODE). customCall takes the call's name and
 * its properties: GET_MAX_AUDIT_ID, GET_MAX_EXECUTION_ID (answer an Integer),
 * CONFIGURATION_STARTED, CONFIGURATION_FINISHED, CONFIGURATION_IGNORED and ROLLBACK_STATUS
 * (update the device's audit row).
 */
public interface ConfigAuditAPI
{
    void init() throws ConfigStoreException;

    void close();

    void addTaskAudit(Properties prop) throws ConfigStoreException;

    void addDeviceAudit(Properties prop) throws ConfigStoreException;

    void addAttributeAudit(Properties prop) throws ConfigStoreException;

    Object customCall(Vector call) throws ConfigStoreException;
}
