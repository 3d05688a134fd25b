package com.adventnet.nms.util;

import java.awt.Event;

/**
 * What a client panel tells its NmsPanelEventListeners: the AWT event, its target the panel, its
 * id what happened and its argument the details.
 */
public class NmsPanelEvent
{
    private final Event event;

    public NmsPanelEvent(Event event)
    {
        this.event = event;
    }

    public Event getEvent()
    {
        return event;
    }
}
