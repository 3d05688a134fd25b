/*
 * Runs SNMP checks during discovery. Each check fetches the value of one OID from the target with
 * a single GET through an SnmpTarget that is released afterwards. snmpPropertyTest then requires
 * every child comparison element to accept that value. getSnmpValue fetches a value to keep, using
 * a fixed timeout.
 */
package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.extranet.utils.common.StringCompare;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The SNMP tests of ApplicationDiscovery.xml: SNMP-PROPERTY-TEST (oid) whose value meets each of
 * its STRING-COMPARE (condition, value) and NUMERIC-COMPARE (condition: equals, notEquals,
 * greaterThan, lessThan; value) children, and SNMP-PROPERTY (oid), a value to keep.
 */
public class SnmpTest
{
    /** The value of the element's oid on the target, or null when it gives none. */
    public String getSnmpValue(DiscoveryInfo disInfo, String community, Element element)
    {
        // The timeout is fixed at 5, in whatever unit SnmpTarget.setTimeout uses, so the caller
        // cannot choose it.
        return get(disInfo, community, 5, element.getAttribute("oid"));
    }

    public boolean snmpPropertyTest(DiscoveryInfo disInfo, int timeout, String community, Element element)
    {
        // If no value comes back, the test fails before any comparison runs.
        String value = get(disInfo, community, timeout, element.getAttribute("oid"));
        if (value == null)
        {
            return false;
        }
        // With no element children the loop checks nothing, so any value that was fetched passes.
        NodeList compares = element.getChildNodes();
        for (int i = 0; i < compares.getLength(); i++)
        {
            // Skips text and comment nodes, such as the whitespace between tags.
            if (compares.item(i).getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            Element c = (Element)compares.item(i);
            String condition = c.getAttribute("condition");
            String expected = c.getAttribute("value");
            boolean ok;
            // Every tag other than NUMERIC-COMPARE, including STRING-COMPARE, is handled by
            // StringCompare.
            if (c.getTagName().equals("NUMERIC-COMPARE"))
            {
                try
                {
                    // Both sides are parsed as doubles, so "10" and "10.0" compare equal. For
                    // example, value "12" with lessThan "20" gives cmp < 0 and passes.
                    int cmp = Double.compare(Double.parseDouble(value.trim()), Double.parseDouble(expected.trim()));
                    // Lowercasing makes the condition name case-insensitive; an unknown condition
                    // evaluates to false.
                    String cond = condition.toLowerCase();
                    ok = cond.equals("equals") ? cmp == 0 : cond.equals("notequals") ? cmp != 0
                        : cond.equals("greaterthan") ? cmp > 0 : cond.equals("lessthan") && cmp < 0;
                }
                catch (NumberFormatException e)
                {
                    // If either side is not numeric, this comparison fails instead of throwing.
                    ok = false;
                }
            }
            else
            {
                ok = StringCompare.stringCompare(value, condition, expected);
            }
            // The first comparison that fails ends the test, so the remaining children are never
            // evaluated.
            if (!ok)
            {
                return false;
            }
        }
        return true;
    }

    private static String get(DiscoveryInfo disInfo, String community, int timeout, String oid)
    {
        SnmpTarget t = new SnmpTarget();
        try
        {
            t.setTargetHost(disInfo.getTargetAddress());
            t.setTargetPort(disInfo.getPortNo());
            t.setCommunity(community);
            t.setTimeout(timeout);
            // Zero retries means a single request, so an unreachable target fails after one
            // timeout.
            t.setRetries(0);
            t.setObjectIDList(new String[] {oid});
            SnmpVar[] vars = t.snmpGetVariables();
            // Only the first variable is read, because only one OID was requested.
            return vars == null || vars[0] == null ? null : vars[0].toString();
        }
        finally
        {
            // The finally block releases the target even when the GET throws, and the exception
            // still reaches the caller.
            t.releaseResources();
        }
    }
}
