// Stand-in for the maker's web-client components library (components.tree.XmlTreeNode): a tree node
// over an XML element (its user object), with a child for each child element.
package com.adventnet.webclient.components.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTreeNode extends DefaultMutableTreeNode
{
    public XmlTreeNode(Element element)
    {
        super(element);
        for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if(child instanceof Element)
            {
                add(new XmlTreeNode((Element)child));
            }
        }
    }
}
