/*
 * Stand-in for com.adventnet.tl1.message.TL1ParamBlock from the maker's separate TL1 library:
 * one colon-separated block of a TL1 line, its comma-separated parameters in order.
 */
package com.adventnet.tl1.message;

import java.util.Vector;

public class TL1ParamBlock implements java.io.Serializable
{
    private final Vector parameters;

    public TL1ParamBlock(Vector parameters)
    {
        this.parameters = parameters;
    }

    /** The TL1Params of the block. */
    public Vector getParameters()
    {
        return parameters;
    }
}
