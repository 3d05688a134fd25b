package com.adventnet.management.policydb;

import java.io.Serializable;

/** A condition a policy's run checks before its actions. */
public interface PolicyCondition extends Serializable
{
    boolean isSatisfied(PolicyObject policy, PolicyEvent event) throws Exception;
}
