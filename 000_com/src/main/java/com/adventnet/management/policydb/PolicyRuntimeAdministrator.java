package com.adventnet.management.policydb;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.util.Vector;

/**
 * Changes conf/policy.conf at run time for the clients (NmsPolicySessionBE): the policy classes a
 * user may make policies of (policylist nodes) and the colours of the policies' states
 * (policycolor). A node is told from the others by its name and attributes; a modified one by its
 * name and className (the policycolor node by its name alone).
 */
public class PolicyRuntimeAdministrator
{
    static String getConfFile()
    {
        return PureUtils.rootDir + "conf/policy.conf";
    }

    public XMLNode getPolicyRootNode()
    {
        return new XMLDataReader(getConfFile()).getRootNode();
    }

    public void writeXMLNodeintofile(XMLNode root)
    {
        new XMLDataWriter(getConfFile(), root);
    }

    public void addNewPolicyNode(XMLNode node)
    {
        XMLNode root = getPolicyRootNode();
        root.addChildNode(node);
        writeXMLNodeintofile(root);
    }

    public void deleteNode(XMLNode node)
    {
        XMLNode root = getPolicyRootNode();
        for (Object child : new Vector(root.getChildNodes()))
        {
            XMLNode old = (XMLNode) child;
            if (node.getNodeName().equals(old.getNodeName()) && old.getAttributeList().equals(node.getAttributeList()))
            {
                root.deleteChildNode(old);
            }
        }
        writeXMLNodeintofile(root);
    }

    public void modifyNode(XMLNode node)
    {
        XMLNode root = getPolicyRootNode();
        for (Object child : new Vector(root.getChildNodes()))
        {
            XMLNode old = (XMLNode) child;
            Object className = old.getAttribute("className");
            if (node.getNodeName().equals(old.getNodeName()) && (className == null || className.equals(node.getAttribute("className"))))
            {
                old.setAttributeList(node.getAttributeList());
            }
        }
        writeXMLNodeintofile(root);
    }
}
