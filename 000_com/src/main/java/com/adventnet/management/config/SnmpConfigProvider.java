/*
 * Sets and reads device values over SNMP with snmp4j. configureDevice opens one UDP session for
 * all of a device's attributes, sends a SET per attribute (recursing into group members) and
 * closes the session in finally. getCurrentConfiguration does the same with GETs into clones of
 * the task's attributes, so the task itself is left unchanged. target builds the community,
 * address, version and timeout for every request, value turns an attribute's type and text into an
 * SNMP variable, and answer turns a SET response into an AttributeResult.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.Device;

import java.io.IOException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The provider of the "snmp" protocol: each attribute is an SNMP SET of its identifier (the OID
 * of the instance) to its value, of its type (INTEGER, STRING, OID, IPADDRESS, GAUGE, COUNTER,
 * COUNTER64, TIMETICKS, UNSIGNED32; STRING by default). A table attribute sets its columns on
 * the row of its index in one request; a group sets each member. The device gives host, port
 * (161), version (v1 or v2c, the default), writeCommunity (else community, else "private") for
 * sets and community ("public") for gets, and timeout in seconds.
 */
public class SnmpConfigProvider extends ConfigProvider
{
    public AttributeResult[] configureDevice(String taskName, Attribute[] attributes, Device device)
    {
        // One slot per attribute; slots still null when an exception stops the loop are filled in
        // the catch.
        AttributeResult[] results = new AttributeResult[attributes.length];
        Snmp snmp = null;
        try
        {
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
            long delay = interPacketDelay();
            for (int i = 0; i < attributes.length; i++)
            {
                // The delay, in milliseconds, goes between top-level attributes only, not before
                // the first one nor between group members.
                if (i > 0 && delay > 0)
                {
                    Thread.sleep(delay);
                }
                results[i] = set(snmp, attributes[i], device);
            }
        }
        catch (Exception e)
        {
            // An exception ends the loop, and each attribute not yet done gets status -1 and the
            // exception text. For example, a failure on the third of five attributes marks the
            // third to fifth as failed and keeps the first two results.
            for (int i = 0; i < results.length; i++)
            {
                if (results[i] == null)
                {
                    results[i] = new AttributeResult(name(attributes[i]), -1, e.toString());
                    results[i].setAttributeType(attributes[i].getAttributeType());
                }
            }
        }
        finally
        {
            // Closing in finally frees the UDP transport on success and on failure.
            close(snmp);
        }
        return results;
    }

    private long interPacketDelay()
    {
        try
        {
            // No task gives 0, and a value that does not parse as a number also gives 0, meaning
            // no delay.
            return configTask == null ? 0 : Long.parseLong(configTask.getAttribute("interPacketDelay").trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private static String name(Attribute attribute)
    {
        String name = attribute.getIdentifier();
        // getIdentifier turns an empty identifier into null, and then the label names the result.
        return name != null ? name : attribute.getAttribute("label");
    }

    private AttributeResult set(Snmp snmp, Attribute attribute, Device device) throws IOException
    {
        int type = attribute.getAttributeType();
        if (type == Attribute.GROUP)
        {
            Attribute[] members = attribute.getAttributeList();
            // A group with no members gets no member results and status 0.
            AttributeResult[] memberResults = new AttributeResult[members == null ? 0 : members.length];
            int status = 0;
            for (int i = 0; i < memberResults.length; i++)
            {
                memberResults[i] = set(snmp, members[i], device);
                if (memberResults[i].getStatus() != 0)
                {
                    // Members are still set after a failure, and the last failing status wins; for
                    // example, members with 0, 2, 0 and 5 give the group status 5.
                    status = memberResults[i].getStatus();
                }
            }
            return new AttributeResult(name(attribute), status, status == 0 ? "Success" : "Failure", memberResults);
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        if (type == Attribute.TABLE)
        {
            String index = attribute.getAttribute("index");
            Attribute[] columns = attribute.getAttributeList();
            for (int i = 0; columns != null && i < columns.length; i++)
            {
                // Each column's OID is its identifier plus "." and the row index; for example,
                // column 1.3.6.1.2.1.2.2.1.7 with index 3 gives 1.3.6.1.2.1.2.2.1.7.3. All columns
                // go in one PDU, so the row costs one request and one answer.
                pdu.add(new VariableBinding(new OID(columns[i].getIdentifier() + "." + index), value(columns[i])));
            }
        }
        else
        {
            pdu.add(new VariableBinding(new OID(attribute.getIdentifier()), value(attribute)));
        }
        // The answer carries no identifier, so it is copied under the attribute's name and type.
        AttributeResult result = answer(snmp.send(pdu, target(device, true)));
        AttributeResult named = new AttributeResult(name(attribute), result.getStatus(), result.getMessage());
        named.setAttributeType(type);
        return named;
    }

    /** Status 0 and the values set, the agent's error status and text, or -1 for no answer. */
    private static AttributeResult answer(ResponseEvent event)
    {
        PDU response = event.getResponse();
        if (response == null)
        {
            // With retries set to 0 in target, a null response means the single try timed out.
            return new AttributeResult(null, -1, "Request timed out");
        }
        if (response.getErrorStatus() != 0)
        {
            return new AttributeResult(null, response.getErrorStatus(), response.getErrorStatusText());
        }
        StringBuilder values = new StringBuilder();
        for (VariableBinding vb : response.getVariableBindings())
        {
            // Each returned value is appended, separated by ", ".
            values.append(values.length() == 0 ? "" : ", ").append(vb.getVariable());
        }
        return new AttributeResult(null, 0, values.toString());
    }

    private static Variable value(Attribute attribute)
    {
        // A missing type reads as "" and falls through to OctetString. A number that does not
        // parse throws NumberFormatException, which configureDevice turns into failed results.
        String type = attribute.getAttribute("type").trim().toUpperCase();
        String value = attribute.getAttribute("value");
        if (type.equals("INTEGER") || type.equals("INTEGER32"))
        {
            return new Integer32(Integer.parseInt(value.trim()));
        }
        if (type.equals("OID") || type.equals("OBJECTIDENTIFIER"))
        {
            return new OID(value.trim());
        }
        if (type.equals("IPADDRESS"))
        {
            return new IpAddress(value.trim());
        }
        if (type.equals("GAUGE") || type.equals("GAUGE32"))
        {
            return new Gauge32(Long.parseLong(value.trim()));
        }
        if (type.equals("COUNTER") || type.equals("COUNTER32"))
        {
            return new Counter32(Long.parseLong(value.trim()));
        }
        if (type.equals("COUNTER64"))
        {
            return new Counter64(Long.parseLong(value.trim()));
        }
        if (type.equals("TIMETICKS"))
        {
            return new TimeTicks(Long.parseLong(value.trim()));
        }
        if (type.equals("UNSIGNED32"))
        {
            return new UnsignedInteger32(Long.parseLong(value.trim()));
        }
        // STRING and any unknown type are sent as an OctetString of the untrimmed value.
        return new OctetString(value);
    }

    private static CommunityTarget target(Device device, boolean write)
    {
        String port = device.getPort() == null ? "161" : device.getPort();
        CommunityTarget target = new CommunityTarget();
        target.setAddress(GenericAddress.parse("udp:" + device.getDeviceName() + "/" + port));
        // A read starts from "", so it uses community or else "public". A write tries
        // writeCommunity, then community, then "private".
        String community = write ? device.getAttribute("writeCommunity") : "";
        if (community.length() == 0)
        {
            community = device.getAttribute("community");
        }
        if (community.length() == 0)
        {
            community = write ? "private" : "public";
        }
        target.setCommunity(new OctetString(community));
        // Any version other than "v1", in any letter case, is sent as v2c.
        target.setVersion("v1".equalsIgnoreCase(device.getAttribute("version")) ? SnmpConstants.version1 : SnmpConstants.version2c);
        target.setRetries(0);
        // The device timeout is in seconds; for example, 5 becomes 5000 ms.
        target.setTimeout(device.getTimeout() * 1000L);
        return target;
    }

    /** The device's values of the task's attributes, each a copy of the attribute with its value. */
    public Attribute[] getCurrentConfiguration(Device device) throws Exception
    {
        // A task without attributes gives null and opens no session.
        Attribute[] attributes = configTask.getConfigAttributes();
        if (attributes == null)
        {
            return null;
        }
        // The session is created before the try, so a failure in listen still reaches the close in
        // finally.
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try
        {
            snmp.listen();
            Attribute[] current = new Attribute[attributes.length];
            for (int i = 0; i < attributes.length; i++)
            {
                current[i] = read(snmp, attributes[i], device);
            }
            return current;
        }
        finally
        {
            close(snmp);
        }
    }

    private Attribute read(Snmp snmp, Attribute attribute, Device device) throws IOException
    {
        // Deep-clones the element so the read values land on a copy and the task's attributes keep
        // their own values.
        Attribute copy = new Attribute((org.w3c.dom.Element) attribute.getElement().cloneNode(true));
        return fill(snmp, copy, device);
    }

    /** Sets the device's values into the given copy and its members in place. */
    private Attribute fill(Snmp snmp, Attribute copy, Device device) throws IOException
    {
        int type = copy.getAttributeType();
        if (type == Attribute.GROUP || type == Attribute.TABLE)
        {
            Attribute[] members = copy.getAttributeList();
            // Table columns are read on the row of the table's index; group members recurse with
            // no suffix, so a table inside a group still gets its index.
            String suffix = type == Attribute.TABLE ? "." + copy.getAttribute("index") : "";
            for (int i = 0; members != null && i < members.length; i++)
            {
                if (type == Attribute.GROUP)
                {
                    fill(snmp, members[i], device);
                }
                else
                {
                    get(snmp, members[i], device, suffix);
                }
            }
            return copy;
        }
        return get(snmp, copy, device, "");
    }

    private Attribute get(Snmp snmp, Attribute attribute, Device device, String suffix) throws IOException
    {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(attribute.getIdentifier() + suffix)));
        PDU response = snmp.send(pdu, target(device, false)).getResponse();
        // A timeout, an error status or an exception value such as noSuchObject throws, ending the
        // whole getCurrentConfiguration call.
        if (response == null || response.getErrorStatus() != 0 || response.get(0).getVariable().isException())
        {
            throw new IOException("Cannot read " + attribute.getIdentifier() + suffix + " of " + device.getDeviceName());
        }
        // The value is stored as the variable's text form.
        attribute.setAttribute("value", response.get(0).getVariable().toString());
        return attribute;
    }

    private static void close(Snmp snmp)
    {
        // Errors while closing are ignored, so cleanup never hides the result or the original
        // exception.
        try
        {
            if (snmp != null)
            {
                snmp.close();
            }
        }
        catch (IOException e)
        {
            // closed
        }
    }
}
