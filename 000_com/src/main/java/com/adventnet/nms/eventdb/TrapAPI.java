package com.adventnet.nms.eventdb;

import java.rmi.Remote;

/** The remote API of the trap input. */
public interface TrapAPI extends Remote
{
}
