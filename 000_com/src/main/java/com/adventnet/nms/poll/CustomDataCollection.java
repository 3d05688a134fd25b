package com.adventnet.nms.poll;

/**
 * The CUSTOMIZED_DATA_COLLECTOR of the Collector or Poller: asked before each collection from an
 * agent whether it may go on.
 */
public interface CustomDataCollection
{
    boolean canProceedDataCollection(String agent);
}
