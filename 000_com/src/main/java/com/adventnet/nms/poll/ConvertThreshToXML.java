/*
 * Mirrors the threshold objects into the threshold file as THRESHOLD_OBJECT elements, with every
 * property stored as an attribute. Each operation reads the whole file, or a fresh THRESHOLD_CONF
 * root when the file is missing. It then edits the tree and writes it back, after backing up any
 * existing file. Elements are found by their name attribute.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps conf/threshold.conf in step with the threshold objects added, modified and deleted
 * through PollAPI: a THRESHOLD_OBJECT element a threshold, its properties the attributes. The
 * file is backed up to conf/backup before each write, as ConvertPOToXML does with Polling.conf.
 */
class ConvertThreshToXML
{
    private static final String FILE = "conf/threshold.conf";

    void addThresholdObject(ThresholdObject th) throws IOException
    {
        XMLNode root = read();
        // No element with the same name is removed first, unlike in modifyThresholdObject.
        root.addChildNode(toXML(th));
        write(root);
    }

    void modifyThresholdObject(ThresholdObject th) throws IOException
    {
        XMLNode root = read();
        // The old element is removed and the new one appended, so a modified threshold moves to
        // the end of the file.
        remove(root, th.getName());
        root.addChildNode(toXML(th));
        write(root);
    }

    void deleteThresholdObject(String name) throws IOException
    {
        XMLNode root = read();
        remove(root, name);
        write(root);
    }

    private XMLNode read()
    {
        String filename = PureUtils.rootDir + FILE;
        if (new File(filename).exists())
        {
            return new XMLDataReader(filename, false).getRootNode();
        }
        XMLNode root = new XMLNode();
        root.setNodeName("THRESHOLD_CONF");
        root.setNodeType(XMLNode.ELEMENT);
        return root;
    }

    private void write(XMLNode root) throws IOException
    {
        File f = new File(PureUtils.rootDir + FILE);
        if (f.exists())
        {
            PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        }
        new XMLDataWriter(f.getPath(), root);
    }

    private void remove(XMLNode root, String name)
    {
        Vector children = root.getChildNodes();
        // Deleting while enumerating is safe here only because the method returns straight after
        // the first delete.
        for (Enumeration e = children.elements(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode) e.nextElement();
            if ("THRESHOLD_OBJECT".equals(node.getNodeName()) && name.equals(node.getAttribute("name")))
            {
                root.deleteChildNode(node);
                return;
            }
        }
    }

    private XMLNode toXML(ThresholdObject th)
    {
        XMLNode node = new XMLNode();
        node.setNodeName("THRESHOLD_OBJECT");
        node.setNodeType(XMLNode.ELEMENT);
        Properties p = th.getProperties();
        // The name attribute that remove matches on comes from these properties.
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            node.setAttribute(key, p.getProperty(key));
        }
        return node;
    }
}
