/*
 * Stand-in for com.adventnet.tl1.message.TL1ParamBlock from the maker's separate TL1 library:
 * one colon-separated block of a TL1 line, its comma-separated parameters in order. Callers read
 * a block both as a TL1ParamBlock (getParameters) and as the Vector of its TL1Params.
 */
package com.adventnet.tl1.message;

import java.util.Vector;

public class TL1ParamBlock extends Vector
{
    public TL1ParamBlock(Vector parameters)
    {
        super(parameters);
    }

    /** The TL1Params of the block. */
    public Vector getParameters()
    {
        return this;
    }
}
