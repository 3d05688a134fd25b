package com.adventnet.nms.mapui;

import java.util.EventObject;

/**
 * A change of a map model told to its MapListeners: the symbols or links concerned and what
 * happened to them (the model's codes: 1 symbol added, 3 symbol updated, 4 link added, 5 symbol
 * deleted, 6 link updated, 9 group added, 10 group deleted …).
 */
public class MapEvent extends EventObject
{
    private final MapSymbolComponent[] objects;

    private final int eventType;

    public MapEvent(Object source, MapSymbolComponent[] objects, int eventType)
    {
        super(source);
        this.objects = objects;
        this.eventType = eventType;
    }

    /** A change of the map as a whole (no objects). */
    public MapEvent(Object source, int eventType)
    {
        this(source, null, eventType);
    }

    public MapSymbolComponent[] getObjects()
    {
        return objects;
    }

    public int getEventType()
    {
        return eventType;
    }
}
