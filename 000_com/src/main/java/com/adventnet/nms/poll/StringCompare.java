package com.adventnet.nms.poll;

/** A STRING_TYPE criterion of a polling object's match criteria. */
public class StringCompare extends Compare
{
    public StringCompare(String property, String condition, String value)
    {
        super(property, condition, value, "string");
    }
}
