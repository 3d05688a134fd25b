package com.adventnet.management.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The provider class of each protocol, from conf/configprovider.xml:
 * <pre>
 * &lt;CONFIG_PROVIDERS&gt;
 *   &lt;PROTOCOL NAME="snmp"&gt;&lt;CONFIGPROVIDER&gt;class&lt;/CONFIGPROVIDER&gt;&lt;/PROTOCOL&gt;
 * &lt;/CONFIG_PROVIDERS&gt;
 * </pre>
 * protocolInfo maps each protocol to its tags and values in turn ("CONFIGPROVIDER", class, ...);
 * with the database, the server keeps them in the ConfigProvider table.
 */
public class ConfigProtocolProvider
{
    public Hashtable protocolInfo = null;

    public ConfigProtocolProvider(File confFile)
    {
        if (!confFile.exists())
        {
            ConfigLogger.CONFIGERR.log(confFile + I18NUtil.getString(" does not exist"), 1);
            return;
        }
        InputStream in = null;
        try
        {
            in = CommonUtil.openFile(confFile);
            Element root = (Element) parseStream(in);
            protocolInfo = new Hashtable();
            NodeList protocols = root.getElementsByTagName("PROTOCOL");
            for (int i = 0; i < protocols.getLength(); i++)
            {
                Element protocol = (Element) protocols.item(i);
                Vector info = new Vector();
                NodeList tags = protocol.getChildNodes();
                for (int j = 0; j < tags.getLength(); j++)
                {
                    if (tags.item(j).getNodeType() == Node.ELEMENT_NODE)
                    {
                        info.addElement(tags.item(j).getNodeName());
                        info.addElement(tags.item(j).getTextContent().trim());
                    }
                }
                protocolInfo.put(protocol.getAttribute("NAME"), info);
            }
        }
        catch (Exception e)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in reading ") + confFile + " " + e, 1);
        }
        finally
        {
            ConfigUtil.closeStream(in);
        }
    }

    /** The provider class of the protocol; null when none is named. */
    public String getConfigProvider(String protocol)
    {
        if (protocolInfo == null || protocol == null)
        {
            return null;
        }
        Vector info = (Vector) protocolInfo.get(protocol);
        for (int i = 0; info != null && i + 1 < info.size(); i += 2)
        {
            if ("CONFIGPROVIDER".equals(info.elementAt(i)))
            {
                return (String) info.elementAt(i + 1);
            }
        }
        return null;
    }

    /** The root element of an XML stream. */
    public Node parseStream(InputStream in) throws IOException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * The listeners of the tasks run again after a restart, from conf/tasklistener.conf:
     * &lt;TASK_LISTENERS&gt;&lt;TASK NAME="" LISTENER="class"/&gt;&lt;/TASK_LISTENERS&gt;, by task name.
     */
    public Hashtable getTaskListeners(Node root)
    {
        Hashtable listeners = new Hashtable();
        NodeList tasks = ((Element) root).getElementsByTagName("TASK");
        for (int i = 0; i < tasks.getLength(); i++)
        {
            Element task = (Element) tasks.item(i);
            listeners.put(task.getAttribute("NAME"), task.getAttribute("LISTENER"));
        }
        return listeners;
    }
}
