package com.adventnet.nms.poll;

/**
 * Decodes collected data before it is saved (the "dataDecoder" class of the interfaces list).
 */
public interface DataDecoder
{
    CollectedInfo decode(CollectedInfo colinfo);
}
