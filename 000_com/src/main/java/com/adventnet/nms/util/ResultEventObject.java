package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.util.EventObject;

/** A result from the server for a ResultEventListener: its type and its data (a stream of its bytes). */
public class ResultEventObject extends EventObject
{
    private final int eventType;

    private final ByteArrayInputStream data;

    public ResultEventObject(Object source, int eventType, ByteArrayInputStream data)
    {
        super(source);
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType()
    {
        return eventType;
    }

    public ByteArrayInputStream getResultEventData()
    {
        return data;
    }
}
