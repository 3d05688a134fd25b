package com.adventnet.nms.common.corba;

/**
 * One name and value pair of an object's properties as the CORBA interfaces carry it.
 */
public final class Property_CT implements java.io.Serializable
{
    public String name = null;
    public String value = null;

    public Property_CT()
    {
    }

    public Property_CT(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
