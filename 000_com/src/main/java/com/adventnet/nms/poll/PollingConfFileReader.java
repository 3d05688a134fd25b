/*
 * Reads the poll module's XML configuration files and hands their contents to the callers. Each
 * file is read through XMLDataReader as the child nodes of its root. A missing file is logged and
 * treated as having no entries. readAndParseDefaultPollingFile fills the caller's polling-object
 * Vector and protocol-provider table. getTheThresholdObjects passes each threshold's Properties to
 * the initializer's checkAndAddThresholdObject. getThePollFilters adds filter instances to the
 * caller's list. statuspollprops is a static table shared by every instance, and
 * readStatusPollingConfFile empties it.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Reads the poll module's configuration for PollInitializer: the polling objects and protocol
 * providers of conf/Polling.conf (as ConvertPOToXML writes them), the threshold objects of
 * conf/threshold.conf (as ConvertThreshToXML writes them) and the filters of
 * conf/Polling.filters.
 */
class PollingConfFileReader
{
    /** MO type to the properties a batched status poll reads of it */
    static Hashtable<String, Vector<String>> statuspollprops = new Hashtable<String, Vector<String>>();

    /**
     * Only getTheThresholdObjects uses this, to add the thresholds it reads.
     */
    private final PollInitializer initializer;

    PollingConfFileReader(PollInitializer initializer)
    {
        this.initializer = initializer;
    }

    private static Vector children(String file)
    {
        // A missing file gives an empty Vector, so each reader's loop runs zero times instead of
        // failing.
        if (!new File(file).exists())
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("No such file ") + file, 2);
            return new Vector();
        }
        return new XMLDataReader(file, false).getRootChildNodes();
    }

    /**
     * Each POLLING_OBJECT becomes the Properties of a polling object (name, status, Compare,
     * Class, CommonCriteria and CollectionCriteria) in poll; each PROTOCOL entry of a PROVIDER
     * puts an instance of its class in providerHash under its protocol.
     */
    void readAndParseDefaultPollingFile(Vector poll, Hashtable providerHash)
    {
        Vector nodes = children(PureUtils.rootDir + "conf/Polling.conf");
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // Nodes that are not elements are skipped. Element names other than POLLING_OBJECT and
            // PROVIDER are ignored.
            if (node.getNodeType() != XMLNode.ELEMENT)
            {
                continue;
            }
            if (node.getNodeName().equals("POLLING_OBJECT"))
            {
                // Polling objects are appended in file order.
                poll.addElement(readPollingObject(node));
            }
            else if (node.getNodeName().equals("PROVIDER"))
            {
                readProvider(node, providerHash);
            }
        }
    }

    private Properties readPollingObject(XMLNode node)
    {
        Properties p = new Properties();
        // Missing attributes fall back to "Polling_Object" and "true". Two unnamed objects
        // therefore end up with the same name.
        p.put("name", attribute(node, "name", "Polling_Object"));
        p.put("status", attribute(node, "status", "true"));
        Vector children = node.getChildNodes();
        for (int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            // Children with a null name are skipped before equals is called on the name.
            if (child.getNodeName() == null)
            {
                continue;
            }
            if (child.getNodeName().equals("MATCH_CRITERIA"))
            {
                readMatchCriteria(child, p);
            }
            else if (child.getNodeName().equals("DATA_COLLECTION"))
            {
                // The DATA_COLLECTION attributes become CommonCriteria. Each DATA_TO_POLL child
                // becomes one Properties in CollectionCriteria, in file order. If there is a
                // second DATA_COLLECTION, it replaces both entries.
                Properties common = new Properties();
                common.putAll(child.getAttributeList());
                p.put("CommonCriteria", common);
                Vector collection = new Vector();
                Vector data = child.getChildNodes();
                for (int j = 0; j < data.size(); j++)
                {
                    XMLNode dataNode = (XMLNode) data.elementAt(j);
                    if ("DATA_TO_POLL".equals(dataNode.getNodeName()))
                    {
                        Properties oid = new Properties();
                        oid.putAll(dataNode.getAttributeList());
                        collection.addElement(oid);
                    }
                }
                p.put("CollectionCriteria", collection);
            }
        }
        return p;
    }

    private void readMatchCriteria(XMLNode match, Properties p)
    {
        Vector groups = match.getChildNodes();
        for (int i = 0; i < groups.size(); i++)
        {
            XMLNode group = (XMLNode) groups.elementAt(i);
            Vector items = group.getChildNodes();
            if ("MO_PROPERTIES".equals(group.getNodeName()))
            {
                Vector compare = new Vector();
                for (int j = 0; j < items.size(); j++)
                {
                    XMLNode item = (XMLNode) items.elementAt(j);
                    // STRING_TYPE maps to "string" and NUMERIC_TYPE to "numeric". Other elements
                    // are skipped. A missing property, condition or value attribute is passed to
                    // Compare as null.
                    String type = "STRING_TYPE".equals(item.getNodeName()) ? "string" : "NUMERIC_TYPE".equals(item.getNodeName()) ? "numeric" : null;
                    if (type != null)
                    {
                        compare.addElement(new Compare(attribute(item, "property", null), attribute(item, "condition", null), attribute(item, "value", null), type));
                    }
                }
                // Set whenever an MO_PROPERTIES group is present, even if it is empty. A later
                // group replaces it.
                p.put("Compare", compare);
            }
            else if ("USER_CLASS".equals(group.getNodeName()))
            {
                Vector classes = new Vector();
                for (int j = 0; j < items.size(); j++)
                {
                    XMLNode item = (XMLNode) items.elementAt(j);
                    // CLASS_NAME entries with no class attribute are skipped.
                    if ("CLASS_NAME".equals(item.getNodeName()) && item.getAttribute("class") != null)
                    {
                        classes.addElement(item.getAttribute("class"));
                    }
                }
                p.put("Class", classes);
            }
        }
    }

    private void readProvider(XMLNode provider, Hashtable providerHash)
    {
        Vector protocols = provider.getChildNodes();
        for (int i = 0; i < protocols.size(); i++)
        {
            // Child names are not checked. Every attribute of every child is a protocol=class
            // pair, and the attribute name is stored as the key with a new instance of the class
            // named by the value.
            Hashtable attrs = ((XMLNode) protocols.elementAt(i)).getAttributeList();
            for (Enumeration e = attrs.keys(); e.hasMoreElements();)
            {
                String protocol = (String) e.nextElement();
                String className = (String) attrs.get(protocol);
                try
                {
                    // A later entry for the same protocol replaces the earlier one. A class that
                    // fails to load is logged and skipped, and the other protocols are still read.
                    providerHash.put(protocol, Class.forName(className.trim()).newInstance());
                }
                catch (Exception ex)
                {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception instantiating the protocol provider ") + className, ex);
                }
            }
        }
    }

    /**
     * The batched status polls of the Collector (ENABLE_STATUS_POLL_BATCH) read no more than the
     * moid of each object unless a type is listed here; the table starts empty.
     */
    void readStatusPollingConfFile()
    {
        // Only clears the table, so no type has extra status poll properties afterwards.
        statuspollprops.clear();
    }

    /** Each THRESHOLD_OBJECT, its attributes the threshold's properties, joins the threshold objects. */
    void getTheThresholdObjects()
    {
        Vector nodes = children(PureUtils.rootDir + "conf/threshold.conf");
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            if (!"THRESHOLD_OBJECT".equals(node.getNodeName()))
            {
                continue;
            }
            Properties p = new Properties();
            p.putAll(node.getAttributeList());
            try
            {
                // A rejected threshold is logged, and an exception is logged too. Either way the
                // loop goes on to the next THRESHOLD_OBJECT.
                if (!initializer.checkAndAddThresholdObject(p, false))
                {
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Invalid threshold object ") + p.getProperty("name"), 2);
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception reading the threshold object ") + p.getProperty("name"), e);
            }
        }
    }

    /** An instance of the class of each FILTER of conf/Polling.filters, in file order. */
    void getThePollFilters(Vector filterList) throws Exception
    {
        Vector nodes = children(PureUtils.rootDir + "conf/Polling.filters");
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // FILTER entries without a className attribute are skipped.
            if ("FILTER".equals(node.getNodeName()) && node.getAttribute("className") != null)
            {
                // An unknown class, or one that is not a PollFilter, throws out of this method and
                // stops the read. Filters already added stay in the list.
                filterList.addElement((PollFilter) Class.forName(((String) node.getAttribute("className")).trim()).newInstance());
            }
        }
    }

    private static String attribute(XMLNode node, String name, String defaultValue)
    {
        Object value = node.getAttribute(name);
        // Attribute values are converted to text. An absent attribute gives the default.
        return value == null ? defaultValue : value.toString();
    }
}
