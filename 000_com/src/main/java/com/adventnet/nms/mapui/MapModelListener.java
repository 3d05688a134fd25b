package com.adventnet.nms.mapui;

/** Told of the maps the client's map session loads, changes and deletes. */
public interface MapModelListener
{
    public void changeModel(MapModelEvent event);
}
