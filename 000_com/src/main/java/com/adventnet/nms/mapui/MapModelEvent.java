package com.adventnet.nms.mapui;

import java.util.EventObject;
import java.util.Properties;

/**
 * What the map session tells its MapModelListeners (the codes MapClientInitializer uses): 1 maps
 * loaded (the models), 3 a map deleted, 4 a map's properties and panel properties changed, 5 a
 * message about a map to show, 6 the session reset.
 */
public class MapModelEvent extends EventObject
{
    private final int eventType;

    private MapModel[] objects = null;

    private Properties mapProps = null;

    private Properties panelProps = null;

    private String message = null;

    private String mapName = null;

    private boolean cursor = false;

    public MapModelEvent(Object source, int eventType)
    {
        super(source);
        this.eventType = eventType;
    }

    public MapModelEvent(Object source, MapModel[] objects, int eventType)
    {
        this(source, eventType);
        this.objects = objects;
    }

    public MapModelEvent(Object source, Properties mapProps, int eventType)
    {
        this(source, mapProps, null, eventType);
    }

    public MapModelEvent(Object source, Properties mapProps, Properties panelProps, int eventType)
    {
        this(source, eventType);
        this.mapProps = mapProps;
        this.panelProps = panelProps;
        this.mapName = mapProps == null ? null : mapProps.getProperty("mapName");
    }

    /** A message about a map; cursor: whether the normal cursor comes back. */
    public MapModelEvent(Object source, String message, String mapName, boolean cursor, int eventType)
    {
        this(source, eventType);
        this.message = message;
        this.mapName = mapName;
        this.cursor = cursor;
    }

    public int getEventType()
    {
        return eventType;
    }

    public MapModel[] getObjects()
    {
        return objects;
    }

    public Properties getMapProps()
    {
        return mapProps;
    }

    public Properties getPanelProps()
    {
        return panelProps;
    }

    public String getMessage()
    {
        return message;
    }

    public String getMapName()
    {
        return mapName;
    }

    public boolean getCursor()
    {
        return cursor;
    }
}
