package com.adventnet.management.policydb;

/** The status numbers of policies: enabled or disabled, and scheduled (under execution) or not. */
public interface PolicyConstants
{
    int UNDER_EXECUTION = 32;
    int NOT_UNDER_EXECUTION = 26;
    int EXECUTING = 20;
    int DISABLED = 33;
    int ENABLED = 34;
}
