/*
 * Stand-in for com.adventnet.tl1.message.TL1Line from the maker's separate TL1 library: one
 * quoted line of a response text block, its colon-separated blocks in order.
 */
package com.adventnet.tl1.message;

import java.util.Vector;

public class TL1Line implements java.io.Serializable
{
    private final String text;
    private final Vector blocks;

    public TL1Line(String text, Vector blocks)
    {
        this.text = text;
        this.blocks = blocks;
    }

    /** The TL1ParamBlocks of the line. */
    public Vector getBlock()
    {
        return blocks;
    }

    public String toString()
    {
        return text;
    }
}
