package com.calvodex.opmanager.customization;

import com.adventnet.nms.eventdb.Event;

/** A customer's class (server parameter MOC_CUSTOM_CLASSNAME) that gets every trap event too. */
public interface MOCCustomizationInterface
{
    void addEvent(Event event);
}
