package com.adventnet.nms.mapui;

/** The map views, as the map client's classes name them (the constants are the map sessions'). */
public interface MapConstants extends com.adventnet.nms.mapdb.MapConstants
{
}
