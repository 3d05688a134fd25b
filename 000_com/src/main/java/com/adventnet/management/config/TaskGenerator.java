/*
 * Builds a ConfigTask element in memory and returns it as XML text from getTask. The setters write
 * XML attributes on the root tag. setProtocol adds one ProtocolMap tag on its first non-null call
 * and only renames it afterwards, and addProtocolAttribute does nothing until then. setDevices and
 * addAttribute append tags in call order, so the document follows the order of the calls.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.ProtocolMap;

import java.util.Vector;

/** Builds the XML document of a task from its parts. */
public class TaskGenerator
{
    private final BaseElement task = new BaseElement(new BaseNode("ConfigTask"));
    private ProtocolMap protocolMap = null;

    public void setTaskName(String taskName)
    {
        task.setAttribute("taskName", taskName);
    }

    public void setVersion(String version)
    {
        // A null version leaves any earlier value in place; setRollbackDocument behaves the same
        // way.
        if (version != null)
        {
            task.setAttribute("version", version);
        }
    }

    public void setDescription(String description)
    {
        task.setAttribute("description", description);
    }

    public void setRollback(boolean rollback)
    {
        task.setAttribute("rollback", String.valueOf(rollback));
    }

    public void setRollbackType(int type)
    {
        task.setAttribute("rollbackType", String.valueOf(type));
    }

    public void setRollbackDocument(String document)
    {
        if (document != null)
        {
            task.setAttribute("rollbackDocument", document);
        }
    }

    public void setTemplate(boolean template)
    {
        task.setAttribute("isTemplate", String.valueOf(template));
    }

    public void setProtocol(String protocol)
    {
        if (protocol == null)
        {
            return;
        }
        if (protocolMap == null)
        {
            protocolMap = new ProtocolMap(protocol);
            task.addSubTag(protocolMap);
        }
        protocolMap.setAttribute("name", protocol);
    }

    public void addProtocolAttribute(String name, String value)
    {
        if (protocolMap != null)
        {
            protocolMap.setAttribute(name, value);
        }
    }

    /** The sub tasks of a combined task, each with its devices (a Device[] of devices, when given). */
    public void setDevices(Vector subTaskNames, Vector devices)
    {
        for (int i = 0; i < subTaskNames.size(); i++)
        {
            BaseElement subTask = new BaseElement(new BaseNode("SubTask"));
            subTask.setAttribute("taskName", (String) subTaskNames.elementAt(i));
            // A null or shorter device list leaves the remaining sub tasks without devices; for
            // example, three names and one array put devices only in the first SubTask.
            Device[] subDevices = (devices == null || i >= devices.size()) ? null : (Device[]) devices.elementAt(i);
            for (int j = 0; subDevices != null && j < subDevices.length; j++)
            {
                // addSubTag moves the device's element here, or imports a copy from another
                // document, and the Device object then wraps the node inside this task.
                subTask.addSubTag(subDevices[j]);
            }
            task.addSubTag(subTask);
        }
    }

    public void addAttribute(Attribute attribute)
    {
        task.addSubTag(attribute);
    }

    public String getTask()
    {
        return task.toString();
    }
}
