package com.adventnet.nms.provisioning;

import com.adventnet.nms.provisioning.server.ScheduledInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Told of the scheduled runs: 1 added, 2 modified, 3 enabled, 4 disabled, 5 deleted. */
public interface ScheduledInfoListener extends Remote
{
    void notify(int updateType, ScheduledInfo scheduledInfo) throws RemoteException;
}
