package com.adventnet.management.config;

import java.util.Properties;

/**
 * Told of each change of the audit (CONFIG_AUDIT_CLIENT) for the clients that show it. The
 * standalone server has no such client: the changes are logged at the detailed level.
 */
public class ConfigUpdateMaintainer
{
    public void update(String clientType, String operation, String key, Properties prop)
    {
        ConfigLogger.CONFIGOUT.log(clientType + " " + operation + " " + key + " " + prop, 4);
    }

    public void update(String clientType, String operation, String key, Properties oldProp, Properties newProp)
    {
        ConfigLogger.CONFIGOUT.log(clientType + " " + operation + " " + key + " " + oldProp + " -> " + newProp, 4);
    }
}
