package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.model.InetService;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.statuspoll.server.StatusPollXmlParser;
import com.adventnet.nms.extranet.utils.server.FileUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The discovery of services on interfaces: conf/application/ApplicationDiscovery.xml as last
 * applied, a ConfigureTests thread an interface and RESOURCE-TYPE (at most
 * ConfigureTests.MAX_NO_OF_TASKS at once) for each interface the topology adds, and the services
 * clients add. It is ApplnResource's handler of client requests on a standalone server.
 */
public class ApplnDiscovery implements TopoObserver, InetServiceRequestIfc
{
    private static ApplnDiscovery handle = null;
    private XmlDocument xmlBuffer;

    private ApplnDiscovery()
    {
        xmlBuffer = FileUtil.getXmlDocument(NmsUtil.AIM_ROOT + "conf" + File.separator + "application", "ApplicationDiscovery.xml");
        ApplnResource.getInstance().registerHandlerImpl(this);
    }

    /** The discovery; created on first use, it then hears of the interfaces the topology adds. */
    public static synchronized ApplnDiscovery getInstance()
    {
        if (handle == null)
        {
            handle = new ApplnDiscovery();
            NmsWrapperUtil.registerWithTopoAPI(handle);
        }
        return handle;
    }

    public XmlDocument getXmlBuffer()
    {
        return xmlBuffer;
    }

    public void modifyXmlBuffer(XmlDocument doc)
    {
        xmlBuffer = doc;
    }

    /** The RESOURCE-TYPE element of the ID in the applied ApplicationDiscovery.xml, or null. */
    private static Element resourceType(String id)
    {
        XmlDocument doc = getInstance().xmlBuffer;
        if (doc == null)
        {
            return null;
        }
        NodeList types = doc.getDocumentElement().getElementsByTagName("RESOURCE-TYPE");
        for (int i = 0; i < types.getLength(); i++)
        {
            if (((Element)types.item(i)).getAttribute("ID").equals(id))
            {
                return (Element)types.item(i);
            }
        }
        return null;
    }

    /**
     * The ports of the resource type's servicePort attribute in ApplicationDiscovery.xml, which
     * replace the ports its tests list; null when it has none.
     */
    public static String getServicePort(String resourceTypeId)
    {
        Element type = resourceType(resourceTypeId);
        return type == null || type.getAttribute("servicePort").length() == 0 ? null : type.getAttribute("servicePort");
    }

    /** Tests each interface of the names for the resource type, a thread each. */
    public void performApplnDiscovery(Vector interfaceNames, Element resourceTypeNode)
    {
        for (int i = 0; i < interfaceNames.size(); i++)
        {
            try
            {
                ManagedObject mo = NmsWrapperUtil.getTopoAPI().getByName((String)interfaceNames.elementAt(i));
                if (!(mo instanceof TopoObject))
                {
                    continue;
                }
                while (ConfigureTests.getNoOfTasks() >= ConfigureTests.MAX_NO_OF_TASKS)
                {
                    Thread.sleep(200);
                }
                new ConfigureTests((TopoObject)mo, (Element)resourceTypeNode.cloneNode(true));
            }
            catch (Exception e)
            {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Application discovery failed on ") + interfaceNames.elementAt(i), e);
            }
        }
    }

    /** Discovers on an interface the topology adds the resource types still to find on it. */
    public void update(String event, ManagedObject mo) throws RemoteException
    {
        if (!"Added".equals(event) || !(mo instanceof IpAddress))
        {
            return;
        }
        Vector names = new Vector();
        names.addElement(mo.getName());
        Vector addresses = new Vector();
        addresses.addElement(((IpAddress)mo).getIpAddress());
        Vector ids = (Vector)ApplnResource.getInstance().getResourceTypeIds(null, addresses).get(addresses.elementAt(0));
        for (int i = 0; ids != null && i < ids.size(); i++)
        {
            Element type = resourceType((String)ids.elementAt(i));
            if (type != null)
            {
                performApplnDiscovery(names, type);
            }
        }
    }

    public void update(String event, String moName) throws RemoteException
    {
    }

    /**
     * Adds the service of the properties (type, interfaceName, targetAddress, portNo, ...) under
     * the interface, named "interface_type_port", status-polled by the test of its type in
     * ApplicationStatusPoll.xml.
     */
    public void addInetServices(Properties props)
    {
        try
        {
            InetService srv = new InetService();
            String type = props.getProperty("type");
            String ifName = props.getProperty("interfaceName");
            srv.setName(props.getProperty("name", ifName + "_" + type + "_" + props.getProperty("portNo", "0")));
            Properties p = (Properties)props.clone();
            p.remove("name");
            srv.setProperties(p);
            Properties test = StatusPollXmlParser.getInstance().getTestProperties(type);
            if (test != null)
            {
                test = (Properties)test.clone();
                test.remove("testClassName");
                test.remove("testName");
                test.remove("testType");
                String interval = (String)test.remove("testInterval");
                if (interval != null)
                {
                    test.setProperty("pollInterval", interval);
                }
                test.setProperty("tester", "usertest");
                test.setProperty("uClass", "com.adventnet.nms.applnfw.statuspoll.server.ApplicationStatusPoller");
                srv.setProperties(test);
            }
            else
            {
                srv.setStatusPollEnabled(false);
            }
            srv.setParentKey(ifName);
            ((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(srv);
        }
        catch (Exception e)
        {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot add the service ") + props, e);
        }
    }

    public void addInetService(Properties properties)
    {
        addInetServices(properties);
    }

    public Hashtable getResourceHash(Vector interfaces, String webNMS)
    {
        Hashtable h = new Hashtable();
        h.put("resourceTypeIds", ApplnResource.getInstance().getResourceTypeIds(null, interfaces));
        return h;
    }
}
