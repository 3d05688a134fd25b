package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.Device;

/** Adapts a task's attributes to a device before they are set (TASK_MANIPULATION_INTERFACE). */
public interface TaskManipulationInterface
{
    void manipulateAttributes(Device device, Attribute[] attributes);
}
