/*
 * Stand-in for the response identification of a TL1 response in the maker's separate TL1
 * library: the line "M  <ctag> <completion code>" under the header.
 */
package com.adventnet.tl1.message;

public class TL1ResponseId implements java.io.Serializable
{
    private final String correlationTag;
    private final String completionCode;

    public TL1ResponseId(String correlationTag, String completionCode)
    {
        this.correlationTag = correlationTag;
        this.completionCode = completionCode;
    }

    public String getCorrelationTag()
    {
        return correlationTag;
    }

    /** COMPLD, DENY, PRTL, DELAY or RTRV. */
    public String getCompletionCode()
    {
        return completionCode;
    }
}
