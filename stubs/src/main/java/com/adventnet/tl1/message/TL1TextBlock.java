/*
 * Stand-in for com.adventnet.tl1.message.TL1TextBlock from the maker's separate TL1 library:
 * the lines of a response between its identification and its terminator. A quoted line is a
 * TL1Line; a comment or an unquoted line is kept as its String.
 */
package com.adventnet.tl1.message;

import java.util.Vector;

public class TL1TextBlock implements java.io.Serializable
{
    private final Vector lines;

    public TL1TextBlock(Vector lines)
    {
        this.lines = lines;
    }

    public Vector getTL1LineList()
    {
        return lines;
    }
}
