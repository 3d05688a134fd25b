package com.adventnet.nms.util;

/**
 * Told of the events of the client panels it is added to.
 */
public interface NmsPanelEventListener
{
    public void handleNmsPanelEvent(NmsPanelEvent event);
}
