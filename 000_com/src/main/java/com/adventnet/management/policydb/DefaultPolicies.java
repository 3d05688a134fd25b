package com.adventnet.management.policydb;

/** The policies a fresh server starts with: TableCleanupPolicy1, daily. */
public class DefaultPolicies
{
    public void addPolicy() throws Exception
    {
        TableCleanupPolicy policy = new TableCleanupPolicy();
        policy.setName("TableCleanupPolicy1");
        policy.setGroupName("Default");
        policy.setPeriod(24 * 60 * 60);
        policy.setStatus(PolicyConstants.ENABLED);
        NmsPolicyMgr.policyapi.addPolicy(policy);
    }
}
