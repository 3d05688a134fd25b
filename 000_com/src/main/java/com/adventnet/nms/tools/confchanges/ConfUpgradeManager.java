package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Runs a change file: each element under its root names a conf file (name, path under the conf
 * home) and the step that edits it (className, an AbstractConfChanges or a ConfChanges), which gets
 * the element with its update_node / property_set / property children. The steps back up what they
 * change under &lt;product home&gt;/conf/backup/&lt;change file name&gt;, from where a revert puts it back.
 */
public class ConfUpgradeManager
{
    private static String productConfHome = System.getProperty("user.dir");

    private static String productHome = System.getProperty("user.dir");

    private String confDir;

    private String fileName;

    public ConfUpgradeManager()
    {
    }

    public ConfUpgradeManager(String confDir, String fileName)
    {
        this.confDir = confDir;
        this.fileName = fileName;
    }

    public void initParameters(String productConfHome, String productHome, String confDir, String fileName)
    {
        setProductConfHome(productConfHome);
        setProductHome(productHome);
        this.confDir = confDir;
        this.fileName = fileName;
    }

    public static void setProductConfHome(String home)
    {
        productConfHome = home;
    }

    public static void setProductHome(String home)
    {
        productHome = home;
    }

    /** Applies every node of the change file; false if the file can't be read or a step fails. */
    public boolean updateConfChanges()
    {
        Vector nodes = getConfNodes();
        return nodes != null && updateConfChanges(nodes);
    }

    /** Applies the given nodes (elements of a change file) in order; false if a step fails. */
    public boolean updateConfChanges(Vector nodes)
    {
        boolean ok = true;
        for (int i = 0; i < nodes.size(); i++)
        {
            Element node = (Element) nodes.elementAt(i);
            try
            {
                Object step = Class.forName(node.getAttribute("className")).getDeclaredConstructor().newInstance();
                boolean done;
                if (step instanceof AbstractConfChanges)
                {
                    done = ((AbstractConfChanges) step).updateChanges(new ConfNode(node), new File(productConfHome), new File(productHome), getBackupDir());
                }
                else
                {
                    String home = productHome.endsWith(File.separator) ? productHome : productHome + File.separator;
                    done = ((ConfChanges) step).updateChanges(toXMLNode(node), home, getBackupDir());
                }
                if (!done)
                {
                    System.err.println("The changes of " + node.getAttribute("name") + " were not applied");
                    ok = false;
                }
            }
            catch (Exception e)
            {
                System.err.println("Unable to apply the changes of " + node.getAttribute("name") + " : " + e);
                ok = false;
            }
        }
        return ok;
    }

    /** Reverts the nodes of the change file, last first; false if the file can't be read or a step fails. */
    public boolean revertConfChanges()
    {
        Vector nodes = getConfNodes();
        if (nodes == null)
        {
            return false;
        }
        boolean ok = true;
        for (int i = nodes.size() - 1; i >= 0; i--)
        {
            Element node = (Element) nodes.elementAt(i);
            try
            {
                Object step = Class.forName(node.getAttribute("className")).getDeclaredConstructor().newInstance();
                if (step instanceof AbstractConfChanges)
                {
                    ((AbstractConfChanges) step).revertChanges(new ConfNode(node), new File(productConfHome), new File(productHome), getBackupDir());
                }
                else
                {
                    ConfNode confNode = new ConfNode(node);
                    File backup = new File(getBackupDir(), confNode.getFilePath());
                    if (backup.exists())
                    {
                        ConfUtils.copyFile(backup.getPath(), new File(productHome, confNode.getFilePath()).getPath());
                    }
                }
            }
            catch (Exception e)
            {
                System.err.println("Unable to revert the changes of " + node.getAttribute("name") + " : " + e);
                ok = false;
            }
        }
        return ok;
    }

    private File getBackupDir()
    {
        File dir = new File(productHome, "conf" + File.separator + "backup");
        if (fileName != null)
        {
            String name = new File(fileName).getName();
            dir = new File(dir, name.endsWith(".xml") ? name.substring(0, name.length() - 4) : name);
        }
        dir.mkdirs();
        return dir;
    }

    private Vector getConfNodes()
    {
        File file = confDir == null ? new File(fileName) : new File(confDir, fileName);
        Document doc = XMLUtil.parse(file);
        if (doc == null)
        {
            return null;
        }
        Vector nodes = new Vector();
        for (Enumeration e = XMLUtil.getChildren(doc.getDocumentElement()); e.hasMoreElements();)
        {
            nodes.addElement(e.nextElement());
        }
        return nodes;
    }

    private static XMLNode toXMLNode(Element element)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(element.getNodeName());
        node.setNodeType(XMLNode.ELEMENT);
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            node.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        for (Enumeration e = XMLUtil.getChildren(element); e.hasMoreElements();)
        {
            node.addChildNode(toXMLNode((Element) e.nextElement()));
        }
        return node;
    }
}
