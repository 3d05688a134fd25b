package com.adventnet.nms.mapdb;

/** A symbol of a map that groups other symbols of the map (their groupName). */
public class MapGroup extends MapSymbol
{
    public MapGroup()
    {
    }

    public MapGroup(String name, String mapName)
    {
        super(name, mapName);
    }
}
