package com.adventnet.nms.eventdb;

import java.io.Serializable;

/** A literal or an argument in a parsed trap definition (TrapParser, Parsers). */
public class MinString implements Serializable
{
    private final String value;

    public MinString(String value)
    {
        this.value = value;
    }

    public String getStringValue()
    {
        return value;
    }
}
