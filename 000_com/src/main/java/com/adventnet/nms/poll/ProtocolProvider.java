package com.adventnet.nms.poll;

import java.util.Vector;

/**
 * Collects the data of the polled data of one protocol, named for the protocol in the PROVIDER
 * element of conf/Polling.conf or added through PollAPI.addProtocolProvider. It is handed the
 * polled data due, of one agent, period and protocol, and saves what it collects through
 * StoreData.
 */
public interface ProtocolProvider
{
    void collectData(Vector pdatas);
}
