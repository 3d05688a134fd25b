package com.adventnet.management.policydb;

import java.io.Serializable;

/** What a policy does when it runs and its conditions hold. */
public interface PolicyAction extends Serializable
{
    void execute(PolicyObject policy, PolicyEvent event) throws Exception;
}
