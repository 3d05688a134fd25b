package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.Device;

/** The provider of a combined task: each sub task runs with its own provider. */
public class CombinedConfigProvider extends ConfigProvider
{
    ConfigProvider[] configProvider = null;

    /** The provider of the named sub task; null when the task has none of that name. */
    public ConfigProvider getProvider(String subTaskName)
    {
        for (int i = 0; configProvider != null && i < configProvider.length; i++)
        {
            if (configProvider[i].configTask.getTaskName().equals(subTaskName))
            {
                return configProvider[i];
            }
        }
        return null;
    }

    public AttributeResult[] configureDevice(String subTaskName, Attribute[] attributes, Device device)
    {
        return getProvider(subTaskName).configureDevice(subTaskName, attributes, device);
    }

    public Attribute[] getCurrentConfiguration(Device device)
    {
        return null;
    }
}
