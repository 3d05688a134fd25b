package com.adventnet.nms.topodb.corba;

/**
 * The status of a managed object as the CORBA interface carries it: one value per severity.
 */
public class SeverityStateEnum implements java.io.Serializable
{
    private final int value;

    private SeverityStateEnum(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return value;
    }

    public static SeverityStateEnum from_int(int value)
    {
        return new SeverityStateEnum(value);
    }

    public boolean equals(Object o)
    {
        return o instanceof SeverityStateEnum && ((SeverityStateEnum) o).value == value;
    }

    public int hashCode()
    {
        return value;
    }
}
