/*
 * Loads, saves and transfers a list of AlertFilter objects: loadFilters reads an XML file into
 * filters, saveFilters writes them back in the same shape, and encodeObj and decodeObj turn the
 * list into length-prefixed bytes. Loading also creates the class-named actions by reflection and
 * registers each in the shared NotifierList.notifiers map under its name if that name is still
 * free. The filters Vector is the one piece of state, replaced on each load or decode.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The alert filters of conf/alert.filters, in the form of the event filters:
 * {@code <ALERT_FILTERS><FILTER name=".." criteria...><FILTER_ACTION name=".." [className=".." properties...]/></FILTER></ALERT_FILTERS>}.
 * A FILTER's attributes are its criteria (AlertFilter.setProperties). A FILTER_ACTION with a
 * className is built here from its attributes and also becomes a notifier of its name; one
 * without names a notifier of conf/notifications.conf.
 */
public class FilterList
{
    /** When true, filters run the notifiers their action names name (NotifierList.notifiers). */
    public static boolean commonAction = true;

    /**
     * Holds AlertFilter objects; load and decode assign a new Vector rather than clearing this
     * one, so a caller holding the old Vector keeps its contents.
     */
    public Vector filters = new Vector();

    public void loadFilters(String fileName) throws Exception
    {
        // Reset before the existence check, so a missing file yields an empty list rather than the
        // previous filters.
        filters = new Vector();
        if (!new File(fileName).exists())
        {
            return;
        }
        for (Enumeration e = new XMLDataReader(fileName, false, true).getRootChildNodes().elements(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode) e.nextElement();
            // Each element child of the root is taken as a filter, whatever its tag; text and
            // other non-element nodes are skipped.
            if (node.getNodeType() != XMLNode.ELEMENT)
            {
                continue;
            }
            AlertFilter filter = new AlertFilter();
            filter.setProperties(toProperties(node));
            for (Enumeration a = node.getChildNodes().elements(); a.hasMoreElements();)
            {
                XMLNode actionNode = (XMLNode) a.nextElement();
                if (actionNode.getNodeType() != XMLNode.ELEMENT)
                {
                    continue;
                }
                Properties p = toProperties(actionNode);
                // className is removed before setProperties, so the action sees only its own
                // attributes, name included.
                String className = (String) p.remove("className");
                String actionName = p.getProperty("name");
                if (className != null)
                {
                    try
                    {
                        FilterAction action = (FilterAction) Class.forName(className).newInstance();
                        action.setProperties(p);
                        filter.actions.addElement(action);
                        // First registration wins: a later action with an already registered name
                        // is kept in this filter but does not replace the shared notifier.
                        if (actionName != null && NotifierList.notifiers.get(actionName) == null)
                        {
                            NotifierList.notifiers.put(actionName, action);
                        }
                    }
                    catch (Exception ex)
                    {
                        NmsLogMgr.ALERTERR.fail("Cannot create the filter action " + className, ex);
                        // On a failed class the continue also skips adding the name, so that
                        // action leaves no trace in the filter.
                        continue;
                    }
                }
                // Names of class actions are recorded too, so such an action sits in both actions
                // and actionNames.
                if (actionName != null)
                {
                    filter.actionNames.addElement(actionName);
                }
            }
            filters.addElement(filter);
        }
    }

    public void saveFilters(String fileName, String passwd) throws IOException
    {
        XMLNode root = newNode("ALERT_FILTERS", new Properties());
        for (Enumeration e = filters.elements(); e.hasMoreElements();)
        {
            AlertFilter filter = (AlertFilter) e.nextElement();
            XMLNode node = newNode("FILTER", filter.getProperties());
            // Collects the names of class actions already emitted, so actionNames entries with the
            // same name are not written a second time as bare FILTER_ACTION nodes.
            Vector written = new Vector();
            for (Enumeration a = filter.actions.elements(); a.hasMoreElements();)
            {
                FilterAction action = (FilterAction) a.nextElement();
                XMLNode actionNode = newNode("FILTER_ACTION", action.getProperties());
                // Set after the properties, so the actual class name overrides any className
                // property the action returns.
                actionNode.setAttribute("className", action.getClass().getName());
                node.addChildNode(actionNode);
                written.addElement(action.getProperties().getProperty("name"));
            }
            for (Enumeration n = filter.actionNames.elements(); n.hasMoreElements();)
            {
                String name = (String) n.nextElement();
                if (!written.contains(name))
                {
                    Properties p = new Properties();
                    p.put("name", name);
                    node.addChildNode(newNode("FILTER_ACTION", p));
                }
            }
            root.addChildNode(node);
        }
        new XMLDataWriter(fileName, root);
    }

    public byte[] encodeObj() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: filter count, then per filter its byte length and bytes; two filters of 10 and
        // 20 bytes give 4 + 4 + 10 + 4 + 20 = 42 bytes.
        out.writeInt(filters.size());
        for (Enumeration e = filters.elements(); e.hasMoreElements();)
        {
            byte[] b = ((AlertFilter) e.nextElement()).encodeObj();
            out.writeInt(b.length);
            out.write(b);
        }
        out.flush();
        return bytes.toByteArray();
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        filters = new Vector();
        // A count of zero or less gives an empty list; a truncated buffer ends in EOFException
        // from readInt or readFully, leaving filters holding those decoded so far.
        for (int count = in.readInt(); count > 0; count--)
        {
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            AlertFilter filter = new AlertFilter();
            filter.decodeObj(b);
            filters.addElement(filter);
        }
    }

    private static Properties toProperties(XMLNode node)
    {
        Properties p = new Properties();
        Hashtable attributes = node.getAttributeList();
        // A node without attributes yields empty Properties.
        if (attributes != null)
        {
            p.putAll(attributes);
        }
        return p;
    }

    private static XMLNode newNode(String name, Properties p)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(name);
        node.setNodeType(XMLNode.ELEMENT);
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            node.setAttribute(key, p.getProperty(key));
        }
        return node;
    }
}
