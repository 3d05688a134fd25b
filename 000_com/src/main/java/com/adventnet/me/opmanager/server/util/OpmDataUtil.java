package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Helpers of the performance data: the texts of threshold messages and the graph details of a
 * monitor.
 */
public class OpmDataUtil
{
    private static final OpmDataUtil instance = new OpmDataUtil();

    public static OpmDataUtil getInstance()
    {
        return instance;
    }

    /**
     * The text with every match of the pattern replaced by the replacement (both in the syntax of
     * String.replaceAll); a null text stays null and a null replacement counts as empty.
     */
    public String findAndReplaceAll(String text, String pattern, String replacement)
    {
        if (text == null)
        {
            return null;
        }
        return Pattern.compile(pattern).matcher(text).replaceAll(replacement == null ? "" : replacement);
    }

    /**
     * The DISPLAYNAME and UNITS of the monitor's graph: the displayName and units of the common
     * criteria of the polling object of that name, those it has.
     */
    public Properties getBasicGraphDetails(String policyName)
    {
        Properties details = new Properties();
        try
        {
            PollAPI api = (PollAPI) NmsUtil.getAPI("PollAPI");
            PollingObject po = api == null || policyName == null ? null : api.getPollingObject(policyName);
            Properties common = po == null ? null : (Properties) po.getProperties().get("CommonCriteria");
            if (common != null)
            {
                if (common.getProperty("displayName") != null)
                {
                    details.setProperty("DISPLAYNAME", common.getProperty("displayName"));
                }
                if (common.getProperty("units") != null)
                {
                    details.setProperty("UNITS", common.getProperty("units"));
                }
            }
        }
        catch (Exception e)
        {
            // no graph details: the callers use the policy name and %
        }
        return details;
    }
}
