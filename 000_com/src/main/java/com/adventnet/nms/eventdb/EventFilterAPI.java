package com.adventnet.nms.eventdb;

import java.rmi.Remote;

/** The remote API of the event filters. */
public interface EventFilterAPI extends Remote
{
}
