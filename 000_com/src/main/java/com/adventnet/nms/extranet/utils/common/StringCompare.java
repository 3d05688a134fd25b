package com.adventnet.nms.extranet.utils.common;

/**
 * Compares a value with an expected one by a condition: equals, notEquals, equalsIgnoreCase,
 * contains, startsWith or endsWith (the condition's case ignored); an unknown condition fails.
 */
public class StringCompare
{
    public static boolean stringCompare(String value, String condition, String expected)
    {
        String c = condition.trim().toLowerCase();
        if (c.equals("equals")) return value.equals(expected);
        if (c.equals("notequals")) return !value.equals(expected);
        if (c.equals("equalsignorecase")) return value.equalsIgnoreCase(expected);
        if (c.equals("contains")) return value.indexOf(expected) != -1;
        if (c.equals("startswith")) return value.startsWith(expected);
        if (c.equals("endswith")) return value.endsWith(expected);
        return false;
    }
}
