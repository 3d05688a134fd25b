package com.adventnet.nms.util;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/** The listeners of one type in a component's listener list. */
public class JDK13Util
{
    public static EventListener[] getListeners(EventListenerList list, Class type)
    {
        return list == null ? null : list.getListeners(type);
    }
}
