package com.adventnet.nms.poll;

/**
 * The data-collection settings of the Collector or Poller arguments, as the poll manager hands
 * them to the data collectors and the store.
 */
public class DataCollectionConstants
{
    public static int MAX_OIDS_IN_ONE_POLL = 15;
    public static boolean DEBUGGING_MODE = false;
    public static int snmpRetries = 0;
    /** seconds */
    public static int SNMP_TIMEOUT = 5;
    public static boolean SEND_MULTIPLE_REQUEST = true;
    /** seconds; 0 leaves bulk insert off */
    public static long BULK_INSERT_INTERVAL = 0;
    public static long MAX_ALLOWABLE_INSERT = 0;
    /** milliseconds between the requests of one collection */
    public static int INTERPACKET_DELAY = 0;
}
