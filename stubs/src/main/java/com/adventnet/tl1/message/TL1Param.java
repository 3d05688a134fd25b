/*
 * Stand-in for com.adventnet.tl1.message.TL1Param from the maker's separate TL1 library: one
 * parameter, name-defined (NAME=value) or position-defined (value alone, no name). An empty
 * value is null.
 */
package com.adventnet.tl1.message;

public class TL1Param implements java.io.Serializable
{
    private final String paramName;
    private final String paramValue;

    public TL1Param(String paramName, String paramValue)
    {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public String getParamName()
    {
        return paramName;
    }

    public String getParamValue()
    {
        return paramValue;
    }

    public String toString()
    {
        return paramName == null ? String.valueOf(paramValue) : paramName + "=" + paramValue;
    }
}
