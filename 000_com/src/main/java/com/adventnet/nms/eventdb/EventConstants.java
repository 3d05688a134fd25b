package com.adventnet.nms.eventdb;

/** The request and response codes of the event client sessions. */
public interface EventConstants
{
}
