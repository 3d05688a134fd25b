package com.adventnet.nms.mapui;

/** Told of the changes of a map model it listens to. */
public interface MapListener
{
    public void changeMap(MapEvent event);
}
