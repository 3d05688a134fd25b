package com.adventnet.nms.poll;

/** A NUMERIC_TYPE criterion of a polling object's match criteria. */
public class NumericCompare extends Compare
{
    public NumericCompare(String property, String condition, int value)
    {
        super(property, condition, String.valueOf(value), "numeric");
    }
}
