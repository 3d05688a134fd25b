package com.adventnet.util;

import com.adventnet.nms.common.corba.Property_CT;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties that convert to and from the name and value pairs of the CORBA interfaces. Pairs
 * with a null name or value are left out, as a Properties can't hold them.
 */
public class NVProperties extends Properties
{
    public NVProperties()
    {
    }

    public NVProperties(Property_CT[] properties)
    {
        if (properties != null)
        {
            for (int i = 0; i < properties.length; i++)
            {
                if (properties[i] != null && properties[i].name != null && properties[i].value != null)
                {
                    put(properties[i].name, properties[i].value);
                }
            }
        }
    }

    /** Each entry as a pair, the value given as its string form. */
    public synchronized Property_CT[] getPropertyArray()
    {
        Property_CT[] array = new Property_CT[size()];
        int i = 0;
        for (Enumeration e = keys(); e.hasMoreElements(); i++)
        {
            Object key = e.nextElement();
            array[i] = new Property_CT(String.valueOf(key), String.valueOf(get(key)));
        }
        return array;
    }
}
