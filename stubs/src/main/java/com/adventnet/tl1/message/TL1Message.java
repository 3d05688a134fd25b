/*
 * Stand-in for com.adventnet.tl1.message.TL1Message from the maker's separate TL1 library: a
 * TL1 message as the parsers in com.adventnet.tl1.parser build it. Its string form is the
 * message as it went over the wire.
 */
package com.adventnet.tl1.message;

public abstract class TL1Message implements java.io.Serializable
{
    private final String text;

    protected TL1Message(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }
}
