package com.adventnet.nms.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A change to the maps that the map sessions of the FE pass on to their clients: what happened
 * (ADD, DELETE, UPDATE, STATUS_UPDATE, BULK_DELETE, REFRESH_VIEWS), the kind of object it happened
 * to (type: mapdb, mapsymbol, maplink …), and its parameters by name.
 */
public class Instruction implements Serializable
{
    public static final int ADD = 1;
    public static final int DELETE = 2;
    public static final int UPDATE = 3;
    public static final int STATUS_UPDATE = 4;
    public static final int BULK_DELETE = 5;
    public static final int REFRESH_VIEWS = 6;

    private final int code;
    private final String type;
    private final Hashtable parameters = new Hashtable();

    public Instruction(int code, String type)
    {
        this.code = code;
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    public Object getParameter(String name)
    {
        return parameters.get(name);
    }

    public void setParameter(String name, Object value)
    {
        parameters.put(name, value);
    }
}
