package com.adventnet.nms.eventdb;

import java.rmi.Remote;

/** The remote API of the event parsers. */
public interface EventParserAPI extends Remote
{
}
