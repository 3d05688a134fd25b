package com.adventnet.nms.eventdb;

/** The trap input's record of which managed objects send traps; nothing reads it yet. */
public class MoTrapRelMaintainer
{
}
