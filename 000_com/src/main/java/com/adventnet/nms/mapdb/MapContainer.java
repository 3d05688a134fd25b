package com.adventnet.nms.mapdb;

/** A symbol of a map that stands for another map (its container view). */
public class MapContainer extends MapSymbol
{
    public MapContainer()
    {
    }

    public MapContainer(String name, String mapName)
    {
        super(name, mapName);
    }
}
