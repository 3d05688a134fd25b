/*
 * Reads the event filters from XML into EventFilter objects, writes them back, and encodes them to
 * bytes and back. Loading builds each class-named FILTER_ACTION by reflection through newAction
 * and may also register it in the static NotifierList.notifiers table, so this code writes to
 * state that NotifierList owns. The static helpers readElements, toProperties, toNode and
 * writeElements turn XML elements into Properties and back. NotifierList, ParserList and
 * TrapConfReader reuse these helpers. The binary form is a count followed by length-prefixed
 * blobs, one per filter, each produced by EventFilter.encodeObj.
 */
package com.adventnet.nms.eventdb;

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
 * The event filters of conf/event.filters:
 * {@code <EVENT_FILTERS><FILTER name=".." criteria...><FILTER_ACTION name=".." [className=".." properties...]/></FILTER></EVENT_FILTERS>}.
 * A FILTER's attributes are its criteria (EventFilter.setProperties). Each FILTER_ACTION names an
 * action: one with a className is built here from its attributes (FilterAction.setProperties) and
 * also becomes a notifier of that name; one without names a notifier of conf/notifications.conf.
 */
public class FilterList
{
    /** When true, filters run the notifiers their action names name (NotifierList.notifiers). */
    public static boolean commonAction = true;

    /**
     * loadFilters and decodeObj replace this Vector instead of clearing it, so a caller that still
     * holds the old Vector keeps the old filters.
     */
    public Vector filters = new Vector();

    public void loadFilters(String fileName) throws Exception
    {
        // Starting empty means a missing file, for which readElements returns no elements, leaves
        // no filters at all.
        filters = new Vector();
        for (Enumeration e = readElements(fileName).elements(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode) e.nextElement();
            EventFilter filter = new EventFilter();
            // Every attribute of the FILTER element, name included, goes to the filter as
            // criteria; the child elements are handled separately below.
            filter.setProperties(toProperties(node));
            for (Enumeration a = node.getChildNodes().elements(); a.hasMoreElements();)
            {
                XMLNode actionNode = (XMLNode) a.nextElement();
                // Skips the non-element children, such as text between the FILTER_ACTION elements.
                if (actionNode.getNodeType() != XMLNode.ELEMENT)
                {
                    continue;
                }
                Properties p = toProperties(actionNode);
                // className is removed so it is not handed to the action as a property; name stays
                // in p and reaches setProperties.
                String className = (String) p.remove("className");
                String actionName = p.getProperty("name");
                if (className != null)
                {
                    FilterAction action = newAction(className, p);
                    if (action == null)
                    {
                        // When the class can't be built, continue also skips the actionNames step,
                        // so the action leaves no trace in this filter.
                        continue;
                    }
                    filter.actions.addElement(action);
                    // An existing notifier of the same name is kept, whether it came from an
                    // earlier filter or from NotifierList.loadNotifiers. A later loadNotifiers
                    // puts its own entry unconditionally and replaces it.
                    if (actionName != null && NotifierList.notifiers.get(actionName) == null)
                    {
                        NotifierList.notifiers.put(actionName, action);
                    }
                }
                if (actionName != null)
                {
                    // Both kinds of action record their name here, so a class-built action is
                    // listed in actions and in actionNames.
                    filter.actionNames.addElement(actionName);
                }
            }
            filters.addElement(filter);
        }
    }

    /**
     * Writes each built action as a FILTER_ACTION with its properties plus className, then writes
     * name-only FILTER_ACTION elements for any remaining names, so loadFilters can read the file
     * back.
     */
    public void saveFilters(String fileName, String passwd) throws IOException
    {
        Vector nodes = new Vector();
        for (Enumeration e = filters.elements(); e.hasMoreElements();)
        {
            EventFilter filter = (EventFilter) e.nextElement();
            XMLNode node = toNode("FILTER", filter.getProperties());
            for (Enumeration a = filter.actions.elements(); a.hasMoreElements();)
            {
                FilterAction action = (FilterAction) a.nextElement();
                XMLNode actionNode = toNode("FILTER_ACTION", action.getProperties());
                actionNode.setAttribute("className", action.getClass().getName());
                node.addChildNode(actionNode);
            }
            for (Enumeration n = filter.actionNames.elements(); n.hasMoreElements();)
            {
                String name = (String) n.nextElement();
                // Names that a built action already covers, matched on that action's profileName,
                // are skipped so they are not written a second time.
                if (!hasAction(filter, name))
                {
                    Properties p = new Properties();
                    p.put("name", name);
                    node.addChildNode(toNode("FILTER_ACTION", p));
                }
            }
            nodes.addElement(node);
        }
        writeElements(fileName, "EVENT_FILTERS", nodes);
    }

    /**
     * A linear scan that compares name with each action's profileName; it returns false when the
     * filter has no actions.
     */
    private static boolean hasAction(EventFilter filter, String name)
    {
        for (Enumeration a = filter.actions.elements(); a.hasMoreElements();)
        {
            if (name.equals(((FilterAction) a.nextElement()).profileName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout is an int count, then for each filter an int length followed by that many bytes.
     * For example, two filters of 10 and 20 bytes give 4 + 4 + 10 + 4 + 20 = 42 bytes.
     */
    public byte[] encodeObj() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(filters.size());
        for (Enumeration e = filters.elements(); e.hasMoreElements();)
        {
            byte[] b = ((EventFilter) e.nextElement()).encodeObj();
            out.writeInt(b.length);
            out.write(b);
        }
        out.flush();
        return bytes.toByteArray();
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // filters is replaced before anything is read, so data cut short makes readInt or
        // readFully throw EOFException and leaves only the filters decoded so far.
        filters = new Vector();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            // A negative length read here makes the array allocation throw
            // NegativeArraySizeException.
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            EventFilter filter = new EventFilter();
            filter.decodeObj(b);
            filters.addElement(filter);
        }
    }

    /** The action of that class, set up from p; null (and logged) when it can't be built. */
    static FilterAction newAction(String className, Properties p)
    {
        try
        {
            // The class needs an accessible no-argument constructor. A class that isn't a
            // FilterAction fails the cast, and that exception is caught below like any other.
            FilterAction action = (FilterAction) Class.forName(className).newInstance();
            action.setProperties(p);
            return action;
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail("Cannot create the filter action " + className, e);
            return null;
        }
    }

    /** The element children of the file's root; none when the file is missing. */
    static Vector readElements(String fileName) throws Exception
    {
        Vector elements = new Vector();
        // Only a missing file yields no elements; an unreadable or malformed file still throws to
        // the caller.
        if (!new File(fileName).exists())
        {
            return elements;
        }
        XMLDataReader reader = new XMLDataReader(fileName, false, true);
        for (Enumeration e = reader.getRootChildNodes().elements(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode) e.nextElement();
            // Only element children are returned; text and other node types between them are
            // dropped.
            if (node.getNodeType() == XMLNode.ELEMENT)
            {
                elements.addElement(node);
            }
        }
        return elements;
    }

    /**
     * Copies the node's attribute table into a new Properties object. A node without attributes
     * gives an empty one, never null.
     */
    static Properties toProperties(XMLNode node)
    {
        Properties p = new Properties();
        Hashtable attributes = node.getAttributeList();
        if (attributes != null)
        {
            p.putAll(attributes);
        }
        return p;
    }

    static XMLNode toNode(String name, Properties p)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(name);
        node.setNodeType(XMLNode.ELEMENT);
        // propertyNames also walks p's defaults, so default values become attributes too.
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            node.setAttribute(key, p.getProperty(key));
        }
        return node;
    }

    static void writeElements(String fileName, String rootName, Vector nodes) throws IOException
    {
        XMLNode root = new XMLNode();
        root.setNodeName(rootName);
        root.setNodeType(XMLNode.ELEMENT);
        for (Enumeration e = nodes.elements(); e.hasMoreElements();)
        {
            root.addChildNode((XMLNode) e.nextElement());
        }
        // The root and the file name are handed to a new XMLDataWriter, and the writer object is
        // not kept.
        new XMLDataWriter(fileName, root);
    }
}
