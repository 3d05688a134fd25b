package com.adventnet.management.policydb;

import com.adventnet.nms.util.XMLNode;

import java.util.Properties;
import java.util.Vector;

/**
 * What conf/policy.conf gives the policy clients: the classes policies are made of, under the names
 * the users pick them by (each policylist node's className and displayName), and the colours of the
 * policies' states (the policycolor node's attributes: state="red-green-blue").
 */
public class PolicyConfReader
{
    private static String[] classNames = new String[0];
    private static String[] displayNames = new String[0];
    private static Properties colorProperties = new Properties();

    /** Reads the nodes of that name (policylist or policycolor) of conf/policy.conf again. */
    public static synchronized void setClassNamesAndDisplayNamesArray(String nodeName)
    {
        Vector classes = new Vector();
        Vector names = new Vector();
        Properties colors = new Properties();
        XMLNode root = new PolicyRuntimeAdministrator().getPolicyRootNode();
        for (Object child : root == null ? new Vector() : root.getChildNodes())
        {
            XMLNode node = (XMLNode) child;
            if (nodeName.equals(node.getNodeName()))
            {
                if (node.getAttribute("className") != null)
                {
                    classes.addElement(node.getAttribute("className"));
                    names.addElement(node.getAttribute("displayName") != null ? node.getAttribute("displayName") : node.getAttribute("className"));
                }
                else
                {
                    colors.putAll(node.getAttributeList());
                }
            }
        }
        if ("policycolor".equals(nodeName))
        {
            colorProperties = colors;
        }
        else
        {
            classNames = (String[]) classes.toArray(new String[0]);
            displayNames = (String[]) names.toArray(new String[0]);
        }
    }

    public static synchronized String[] getDisplayNamesArray()
    {
        return displayNames;
    }

    public static synchronized Properties getColorProperties()
    {
        return colorProperties;
    }

    /** The class of the policies of that display name; null when conf/policy.conf names none. */
    public static synchronized String getClassNameFromDisplayName(String displayName)
    {
        if (classNames.length == 0)
        {
            setClassNamesAndDisplayNamesArray("policylist");
        }
        for (int i = 0; i < displayNames.length; i++)
        {
            if (displayNames[i].equals(displayName))
            {
                return classNames[i];
            }
        }
        return null;
    }
}
