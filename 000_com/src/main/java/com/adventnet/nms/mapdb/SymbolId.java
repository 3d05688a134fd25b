/*
 * Holds a map element's identity as a name paired with its map name and compares it by value, so
 * it can serve as a hash key. equals and hashCode both use string forms of the two fields, and
 * clone builds a new pair from them.
 */
package com.adventnet.nms.mapdb;

import java.io.Serializable;

/** The identity of a map element: its name in its map (stored as the composite id "id"). */
public class SymbolId implements Serializable, Cloneable
{
    private String name;
    private String mapName;

    public SymbolId()
    {
    }

    public SymbolId(String name, String mapName)
    {
        this.name = name;
        this.mapName = mapName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getMapName()
    {
        return mapName;
    }

    public void setMapName(String mapName)
    {
        this.mapName = mapName;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof SymbolId))
        {
            return false;
        }
        SymbolId other = (SymbolId) o;
        // String.valueOf turns a null field into "null", so two ids whose names are both null
        // compare equal.
        return String.valueOf(name).equals(String.valueOf(other.name)) && String.valueOf(mapName).equals(String.valueOf(other.mapName));
    }

    public int hashCode()
    {
        // This agrees with equals: concatenation also writes a null field as "null", so equal ids
        // get equal hashes.
        return (name + "\t" + mapName).hashCode();
    }

    public Object clone()
    {
        return new SymbolId(name, mapName);
    }
}
