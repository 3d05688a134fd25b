package com.adventnet.management.policydb;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * The policy module's side of the BE socket: each FE session gets an NmsPolicySessionBE for the
 * policy clients' requests (POLICY_CLIENT), which reaches the manager through policyMgr.
 */
public class NmsPolicyServerBE implements SocketServerConnectionBE
{
    public static NmsPolicyMgr policyMgr;

    public NmsPolicyServerBE(NmsPolicyMgr mgr)
    {
        policyMgr = mgr;
        if (PureServerUtilsBE.serverSocketBE != null)
        {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mss)
    {
        new NmsPolicySessionBE(mss);
    }
}
