package com.adventnet.me.opmanager.server.util;

import java.util.Hashtable;
import java.util.Map;

/** The custom fields of devices and interfaces; none is defined in this program's schema. */
public class CustomFieldsDBUtil
{
    private static final CustomFieldsDBUtil instance = new CustomFieldsDBUtil();

    public static CustomFieldsDBUtil getInstance()
    {
        return instance;
    }

    public Map getCFsForThisDevice(String name, Integer objectType, String tableName)
    {
        return new Hashtable();
    }
}
