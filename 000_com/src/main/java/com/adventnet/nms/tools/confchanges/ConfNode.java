package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One file of a change file: &lt;file name=".." path=".." className=".."&gt; with its update_node
 * children.
 */
public class ConfNode
{
    private Element node;

    public ConfNode(Element node)
    {
        this.node = node;
    }

    public String getName()
    {
        return getAttribute("name");
    }

    /** The attribute's value, or null where the node has none. */
    public String getAttribute(String name)
    {
        return node.hasAttribute(name) ? node.getAttribute(name) : null;
    }

    /** path/name, relative to the conf home. */
    public String getFilePath()
    {
        String path = getAttribute("path");
        return (path == null || path.length() == 0) ? getName() : path + File.separator + getName();
    }

    public Element getNode()
    {
        return node;
    }

    public Vector getAllUpdateNodes()
    {
        Vector nodes = new Vector();
        for (Enumeration e = XMLUtil.getChildren(node); e.hasMoreElements();)
        {
            Node child = (Node) e.nextElement();
            if (child.getNodeName().equalsIgnoreCase("update_node"))
            {
                nodes.addElement(new ConfUpdateNode((Element) child));
            }
        }
        return nodes;
    }

    public String toString()
    {
        return getName();
    }
}
