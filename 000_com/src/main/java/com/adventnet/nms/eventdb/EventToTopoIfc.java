package com.adventnet.nms.eventdb;

import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

/**
 * The topology as the event module sees it: names for trap addresses, group members, managed
 * state, and the devices whose traps are taken. EventMgr loads the implementation named by the
 * interfaces list key eventToTopo.
 */
public interface EventToTopoIfc
{
    void init(EventMgr mgr);

    Vector getMembersOfGroup(String groupName);

    String doDNSmod(InetAddress ipaddress);

    String doDNSmod(String address);

    boolean isNodeUnmanaged(String objName);

    String applyTrapDefn(String address, int id, String next);

    Vector getObjectNamesWithProps(Properties prop);

    boolean checkDevice(String ip, String otherIp) throws Exception;
}
