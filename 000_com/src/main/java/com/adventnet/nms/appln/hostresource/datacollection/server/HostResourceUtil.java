/*
 * Loads conf/application/HostResource.xml into a table of OS elements keyed by their type
 * attribute, and answers every later question (commands, categories, entities, process searches,
 * runner class) straight from those DOM elements. getInstance builds the single instance, which
 * parses the file once; reInitializeWithUpdatedXml parses it again and swaps the whole table in at
 * the end. Category lookups go through category(), which searches CATEGORY elements before PROCESS
 * ones. Command runners are created lazily per OS and cached in protocolClasses, which a reread
 * does not clear.
 */
package com.adventnet.nms.appln.hostresource.datacollection.server;

import com.adventnet.nms.appln.hostresource.datacollection.common.model.EntityObject;
import com.adventnet.nms.appln.hostresource.datacollection.common.model.SearchObject;
import com.adventnet.nms.applnfw.datacollection.server.PerformDataCollectionIfc;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.SAXErrorHandler;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * conf/application/HostResource.xml: for each OS (the resource type of a host) the class that
 * runs its commands (protocolClass: telnet, or the Windows scripts), the command sent first, the
 * sessions kept, and its categories: a CATEGORY a command whose output gives ENTITY values, a
 * PROCESS a command listing the processes that its searches look for.
 */
public class HostResourceUtil implements HostResourceConstants
{
    /**
     * The single instance, created on the first getInstance call.
     */
    private static HostResourceUtil util = null;
    /**
     * OS type attribute to its OS Element; read() replaces the whole table rather than changing it
     * in place.
     */
    private Hashtable osElements = new Hashtable();
    /**
     * OS type to its initialised runner; entries are only added, never removed.
     */
    private final Hashtable protocolClasses = new Hashtable();

    private HostResourceUtil()
    {
        read();
    }

    /**
     * Synchronized so that two first callers cannot both construct an instance and parse the file
     * twice.
     */
    public static synchronized HostResourceUtil getInstance()
    {
        if (util == null)
        {
            util = new HostResourceUtil();
        }
        return util;
    }

    /** Reads the file again (its runtime update). */
    public void reInitializeWithUpdatedXml()
    {
        read();
    }

    private void read()
    {
        // Fills a local table and assigns osElements only after a complete parse, so a failed
        // reread keeps the previous table; a failed first read leaves it empty, and every lookup
        // then returns null or an empty result.
        Hashtable table = new Hashtable();
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Validates against the DTD the document declares, reporting problems to
            // SAXErrorHandler.
            dbf.setValidating(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new SAXErrorHandler());
            Document doc = db.parse(new File(NmsUtil.AIM_ROOT + "conf" + File.separator + "application", HOST_RESOURCE_XML));
            // getElementsByTagName matches OS elements at any depth below the root, not only
            // direct children.
            NodeList oses = doc.getDocumentElement().getElementsByTagName("OS");
            for (int i = 0; i < oses.getLength(); i++)
            {
                Element os = (Element)oses.item(i);
                // Two OS elements with the same type leave only the later one in the table.
                table.put(os.getAttribute("type"), os);
            }
        }
        catch (Exception e)
        {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot read the host resource conf ") + HOST_RESOURCE_XML, e);
            return;
        }
        osElements = table;
    }

    private static String attr(Element e, String name)
    {
        // DOM getAttribute returns "" for an absent attribute, so absent and empty both become
        // null here.
        return e == null || e.getAttribute(name).length() == 0 ? null : e.getAttribute(name);
    }

    private static Vector children(Element parent, String tag)
    {
        Vector v = new Vector();
        if (parent != null)
        {
            // Matches descendants at any depth, in document order.
            NodeList list = parent.getElementsByTagName(tag);
            for (int i = 0; i < list.getLength(); i++)
            {
                v.addElement(list.item(i));
            }
        }
        return v;
    }

    /** The CATEGORY or PROCESS element of the id for the OS. */
    private Element category(String os, String categoryId)
    {
        Element osElement = (Element)osElements.get(os);
        // CATEGORY elements are searched first, so an id used by both a CATEGORY and a PROCESS
        // resolves to the CATEGORY; an unknown OS gives a null element, children() returns
        // nothing, and the result is null.
        for (String tag : new String[] {"CATEGORY", "PROCESS"})
        {
            Vector v = children(osElement, tag);
            for (int i = 0; i < v.size(); i++)
            {
                if (((Element)v.elementAt(i)).getAttribute("ID").equals(categoryId))
                {
                    return (Element)v.elementAt(i);
                }
            }
        }
        return null;
    }

    private static int severity(String name)
    {
        // An absent severity becomes -1, the same as SearchObject's default.
        return name == null ? -1 : SeverityInfo.getInstance().getValue(name);
    }

    /** The OS's command runner, created and initialised once; null when the OS has none. */
    public synchronized PerformDataCollectionIfc getProtocolClass(String os)
    {
        PerformDataCollectionIfc pdi = (PerformDataCollectionIfc)protocolClasses.get(os);
        String cls = attr((Element)osElements.get(os), "protocolClass");
        // With no protocolClass attribute, or an unconfigured OS, cls is null and the method
        // returns null without creating anything.
        if (pdi == null && cls != null)
        {
            try
            {
                pdi = (PerformDataCollectionIfc)Class.forName(cls).getDeclaredConstructor().newInstance();
                // The runner is cached only after initialize succeeds; on any exception nothing is
                // stored, so the next call tries to load it again.
                pdi.initialize(new Properties());
                protocolClasses.put(os, pdi);
            }
            catch (Exception e)
            {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot load the protocol class ") + cls, e);
                pdi = null;
            }
        }
        return pdi;
    }

    /** Each category and process id of the OS with its command; null when the OS isn't configured. */
    public Properties getCategoryIdVsCmdForOs(String os)
    {
        Element osElement = (Element)osElements.get(os);
        if (osElement == null)
        {
            return null;
        }
        Properties p = new Properties();
        for (String tag : new String[] {"CATEGORY", "PROCESS"})
        {
            Vector v = children(osElement, tag);
            for (int i = 0; i < v.size(); i++)
            {
                Element c = (Element)v.elementAt(i);
                // Unlike category(), PROCESS ids are written after CATEGORY ids here, so an id
                // used by both ends up mapped to the PROCESS command.
                p.setProperty(c.getAttribute("ID"), c.getAttribute("command"));
            }
        }
        return p;
    }

    public String getInitialCommand(String os)
    {
        return attr((Element)osElements.get(os), "initialCommand");
    }

    public String getMaxSessions(String os)
    {
        return attr((Element)osElements.get(os), "maxSessions");
    }

    /** Whether the id names a PROCESS category of some OS. */
    public boolean isProcessId(String categoryId)
    {
        // Checks every configured OS and stops at the first whose element for the id is a PROCESS.
        for (java.util.Enumeration e = osElements.keys(); e.hasMoreElements();)
        {
            Element c = category((String)e.nextElement(), categoryId);
            if (c != null && c.getTagName().equals("PROCESS"))
            {
                return true;
            }
        }
        return false;
    }

    /** A search for each process name after the process id in processList ("Process#sshd#cron"). */
    public Vector getSearchObjects(String os, String processId, Vector processList)
    {
        Vector v = new Vector();
        Element p = category(os, processId);
        if (p == null)
        {
            return v;
        }
        // Starts at 1 because element 0 is the process id itself: the list {"Process", "sshd",
        // "cron"} yields two searches, for sshd and cron; a list of size 0 or 1 yields none.
        for (int i = 1; i < processList.size(); i++)
        {
            SearchObject so = new SearchObject();
            so.setCommand(p.getAttribute("command"));
            so.setProcessId(processId);
            so.setSearchId((String)processList.elementAt(i));
            so.setMatchValue((String)processList.elementAt(i));
            // matchCriteria defaults to 0 (equals) and token to 1 when absent; a non-numeric value
            // throws NumberFormatException out of this method.
            so.setMatchCriteria(attr(p, "matchCriteria") == null ? 0 : Integer.parseInt(p.getAttribute("matchCriteria")));
            so.setToken(attr(p, "token") == null ? 1 : Integer.parseInt(p.getAttribute("token")));
            // Boolean.valueOf is true only for "true" in any case; an absent attribute gives
            // false.
            so.setGenerateEvent(Boolean.valueOf(p.getAttribute("generateEvent")).booleanValue());
            so.setSeverity(severity(attr(p, "severity")));
            v.addElement(so);
        }
        return v;
    }

    /** The ENTITY values of the OS's category. */
    public Vector getEntitiyObjectsForOsAndCategory(String os, String categoryId)
    {
        Vector v = new Vector();
        // An unknown category gives a null element, and children() then returns an empty Vector,
        // so the result is empty.
        Vector entities = children(category(os, categoryId), "ENTITY");
        for (int i = 0; i < entities.size(); i++)
        {
            Element e = (Element)entities.elementAt(i);
            EntityObject eo = new EntityObject();
            eo.setCategory(categoryId);
            eo.setEntityId(e.getAttribute("ID"));
            eo.setEntityName(attr(e, "entityName"));
            eo.setParseAll(Boolean.valueOf(e.getAttribute("parseAll")).booleanValue());
            eo.setLinesToSkip(attr(e, "linesToSkip") == null ? 0 : Integer.parseInt(e.getAttribute("linesToSkip")));
            eo.setStoreValue(attr(e, "storeValue"));
            eo.setApplyThresholdOver(attr(e, "applyThresholdOver"));
            eo.setThresholdName(attr(e, "thresholdName"));
            eo.setComparePreValue(Boolean.valueOf(e.getAttribute("comparePreValue")).booleanValue());
            eo.setSeverity(severity(attr(e, "severity")));
            eo.setUnit(attr(e, "unit"));
            Vector parses = children(e, "PARSE");
            for (int j = 0; j < parses.size(); j++)
            {
                Element p = (Element)parses.elementAt(j);
                // line defaults to 1, but token has no default: a PARSE without it passes "" to
                // parseInt, which throws NumberFormatException.
                eo.addParseElement(p.getAttribute("name"), attr(p, "line") == null ? 1 : Integer.parseInt(p.getAttribute("line")),
                                   Integer.parseInt(p.getAttribute("token")), attr(p, "option0"), attr(p, "option1"));
            }
            v.addElement(eo);
        }
        return v;
    }

    /** The unit of the entity's values (%, KB ...), or null. */
    public String getUnitForEntity(String os, String categoryId, String entityId)
    {
        // Builds every entity of the category again on each call and returns the unit of the first
        // with a matching id.
        Vector v = getEntitiyObjectsForOsAndCategory(os, categoryId);
        for (int i = 0; i < v.size(); i++)
        {
            EntityObject eo = (EntityObject)v.elementAt(i);
            if (eo.getEntityId().equals(entityId))
            {
                return eo.getUnit();
            }
        }
        return null;
    }
}
