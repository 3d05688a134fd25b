package com.adventnet.nms.eventdb.trapstore;

/** Reads back, oldest first, the traps a TrapFile saved. */
public class TrapReader
{
    private final TrapFile file;

    public TrapReader(TrapFile file)
    {
        this.file = file;
    }

    /** The next saved trap (a ProtocolDataUnit), or null when none is waiting. */
    public Object getTrapPDU()
    {
        return file.next();
    }
}
