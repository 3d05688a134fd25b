package com.adventnet.nms.fe.common;

/** Told by the FE's BE connection before it looks for another BE and after one has taken over. */
public interface BEFailOverListener
{
    public void preBEFailOverNotification(BEFailOverEvent beFailOverEvent);

    public void postBEFailOverNotification(BEFailOverEvent beFailOverEvent);
}
