package com.adventnet.nms.eventdb;

import java.io.Serializable;

/** A token code in a parsed trap definition (TrapParser, Parsers). */
public class MinInteger implements Serializable
{
    private final int value;

    public MinInteger(int value)
    {
        this.value = value;
    }

    public int getIntValue()
    {
        return value;
    }
}
