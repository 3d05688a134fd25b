/*
 * Stand-in for the flow-analysis add-on's constants (com.adventnet.nfaee.util), a separate product
 * of the maker: the details of the collector this server serves.
 */
package com.adventnet.nfaee.util;

public class NFAEEConstants
{
    public static CollectorDetails collDetails = new CollectorDetails();
}
