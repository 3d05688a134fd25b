package com.adventnet.management.policydb;

/** The policy module's side of the client sessions: the sessions reach the manager through policyMgr. */
public class NmsPolicyServerBE
{
    public static NmsPolicyMgr policyMgr;

    public NmsPolicyServerBE(NmsPolicyMgr mgr)
    {
        policyMgr = mgr;
    }
}
