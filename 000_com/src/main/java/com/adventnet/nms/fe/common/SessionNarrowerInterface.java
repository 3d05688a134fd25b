package com.adventnet.nms.fe.common;

/** Gives an FE module's session bean (a local one, or one a narrower class looks up). */
public interface SessionNarrowerInterface
{
    Object getInstance();
}
