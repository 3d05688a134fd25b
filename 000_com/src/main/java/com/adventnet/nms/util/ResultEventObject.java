package com.adventnet.nms.util;

import java.util.EventObject;

/** A result from the server for a ResultEventListener: its type and its data (a stream of its bytes). */
public class ResultEventObject extends EventObject
{
    private final int eventType;

    private final Object data;

    public ResultEventObject(Object source, int eventType, Object data)
    {
        super(source);
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType()
    {
        return eventType;
    }

    public Object getResultEventData()
    {
        return data;
    }
}
