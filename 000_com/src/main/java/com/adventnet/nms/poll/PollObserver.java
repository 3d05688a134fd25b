package com.adventnet.nms.poll;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Receives collected data from PollAPI: the values of one polled data (registerForData), or every
 * CollectedInfo saved (registerForAllData, registerForDataFromAgent).
 */
public interface PollObserver extends Remote
{
    void dataUpdate(String pollkey, long timeStamp, long pollData) throws RemoteException;

    void dataUpdate(String pollkey, long timeStamp, String pollData) throws RemoteException;

    void dataUpdate(CollectedInfo colinfo) throws RemoteException;
}
