package com.adventnet.me.opmanager.server.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Database look-ups of the API layer. */
public class APIDBUtil
{
    private static final APIDBUtil instance = new APIDBUtil();

    public static APIDBUtil getInstance()
    {
        return instance;
    }

    /** The graph and polled-data details of a poll by its id; none is kept for monitors here. */
    public Map<String, Properties> getGraphandPolleddataDetailsForPollID(String pollId)
    {
        return new HashMap<String, Properties>();
    }

    /** The name of the SNMP credential mapped to the device in the map table; none is mapped to devices here. */
    public String getSnmpCredentialName(long moid, String mapTable)
    {
        return null;
    }

    /** Counts the use of a feature for the maker's usage statistics, which are not sent from here. */
    public void updateMETrackFeatureDetails(String feature)
    {
    }
}
