/*
 * Applies one rule to an event: when every "match." criterion passes, the rule's outputs are set
 * on the event, with their $name tokens replaced by the event's values. Rules are copied in and
 * out through setProperties and getProperties, so callers never share the internal table.
 * encodeObj and decodeObj move a rule as a count followed by UTF key/value pairs.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * One rule of conf/event.parsers, run on each event before the filters. Its properties are a
 * name, "enable", criteria ("match.&lt;property&gt;" = a NmsUtil.checkString criterion on that
 * event property) and outputs (any other key: the event property to set, whose value may name
 * event properties as $property). A matching event gets the outputs; others pass unchanged.
 */
public class EventParser implements Serializable
{
    private Properties props = new Properties();

    public Event parseEvent(Event evt)
    {
        // Only the exact value "false" turns the rule off, so a missing "enable" key leaves it on.
        // A null event is returned as null.
        if (evt == null || "false".equals(props.getProperty("enable")))
        {
            return evt;
        }
        // The event's properties are read once, before any output is set, so tokens always take
        // the values as they stood before this rule ran.
        Properties eventProps = evt.getProperties();
        // Outputs are gathered apart from the event and set only at the end. A criterion that
        // fails later in the enumeration therefore leaves the event unchanged, even after some
        // outputs were already computed.
        Properties outputs = new Properties();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            String value = props.getProperty(key);
            if (key.startsWith("match."))
            {
                // substring(6) strips the "match." prefix, so "match.severity" tests the event's
                // "severity" property.
                if (!NmsUtil.checkString(eventProps.getProperty(key.substring(6)), value))
                {
                    return evt;
                }
            }
            else if (!key.equals("name") && !key.equals("enable"))
            {
                outputs.put(key, replaceTokens(value, eventProps));
            }
        }
        evt.setProperties(outputs);
        return evt;
    }

    /**
     * Each '$' is replaced by the value of the longest event property name that follows it. For
     * example, with properties "sev" and "severity", the value "$severity!" takes "severity",
     * appends its value, skips 9 characters and then copies "!". A '$' that no property name
     * follows is copied as it stands.
     */
    private static String replaceTokens(String value, Properties eventProps)
    {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < value.length())
        {
            String match = null;
            if (value.charAt(i) == '$')
            {
                for (Enumeration e = eventProps.propertyNames(); e.hasMoreElements();)
                {
                    String key = (String) e.nextElement();
                    // startsWith with offset i + 1 tests the text right after the '$'; the length
                    // test keeps the longest name found.
                    if (value.startsWith(key, i + 1) && (match == null || key.length() > match.length()))
                    {
                        match = key;
                    }
                }
            }
            if (match != null)
            {
                result.append(eventProps.getProperty(match));
                // Skips the '$' and the whole matched name.
                i += match.length() + 1;
            }
            else
            {
                result.append(value.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    public Properties getProperties()
    {
        // A copy is returned, so changing the result does not change the rule.
        return (Properties) props.clone();
    }

    public void setProperties(Properties p)
    {
        props = (Properties) p.clone();
    }

    public byte[] encodeObj() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The layout is the count, then key and value for each entry; decodeObj reads it in the
        // same order. writeUTF fails on a string whose encoded form exceeds 65535 bytes.
        out.writeInt(props.size());
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            out.writeUTF(key);
            out.writeUTF(props.getProperty(key));
        }
        out.flush();
        return bytes.toByteArray();
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Replaces the whole rule. Truncated data makes readInt or readUTF throw an EOFException,
        // which leaves props with only the pairs read so far.
        props = new Properties();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            props.put(in.readUTF(), in.readUTF());
        }
    }
}
