package com.adventnet.nms.tools.confchanges;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers over the launcher XML (conf/launcher_conf.txt): &lt;application name=".."&gt; elements,
 * possibly grouped in named sub-launcher elements, each holding &lt;property name=".." value=".."/&gt;
 * parameters (Classname, Classpath, AppJavaOption ...); the root's AppList property lists the
 * applications.
 */
public class LauncherUpdateUtils
{
    /** The application element of that name, at any depth, or null. */
    public static Node getApplicationNode(Node root, String name)
    {
        return findNamed(root, name, true);
    }

    /** The sub-launcher (any named element but an application or a property) of that name, or null. */
    public static Node getSubLauncherNode(Node root, String name)
    {
        return findNamed(root, name, false);
    }

    /** The property element of that name directly under the application node, or null. */
    public static Node getPropKeyNode(Node appNode, String param)
    {
        if (appNode == null)
        {
            return null;
        }
        for (Enumeration e = XMLUtil.getChildren(appNode); e.hasMoreElements();)
        {
            Element child = (Element) e.nextElement();
            if (child.getNodeName().equals("property") && param.equals(child.getAttribute("name")))
            {
                return child;
            }
        }
        return null;
    }

    /** The value of the application's parameter, or null. */
    public static String getValue(Node root, String application, String param)
    {
        Node prop = getPropKeyNode(getApplicationNode(root, application), param);
        return prop == null ? null : ((Element) prop).getAttribute("value");
    }

    /** The names of the applications under a node. */
    public static Vector getAllApplicationNames(Node node)
    {
        Vector names = new Vector();
        if (node != null)
        {
            for (Enumeration e = XMLUtil.getChildren(node); e.hasMoreElements();)
            {
                Element child = (Element) e.nextElement();
                if (child.getNodeName().equals("application"))
                {
                    names.addElement(child.getAttribute("name"));
                }
                names.addAll(getAllApplicationNames(child));
            }
        }
        return names;
    }

    public static Vector splitString(String value, String delimiter)
    {
        Vector parts = new Vector();
        if (value != null)
        {
            StringTokenizer tok = new StringTokenizer(value, delimiter);
            while (tok.hasMoreTokens())
            {
                parts.addElement(tok.nextToken());
            }
        }
        return parts;
    }

    public static String combine(Vector parts, String delimiter)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.size(); i++)
        {
            if (i > 0)
            {
                buf.append(delimiter);
            }
            buf.append(parts.elementAt(i));
        }
        return buf.toString();
    }

    /** key=value tokens (a -Dkey=value option) as a table; a token without '=' maps to "". */
    public static Hashtable getHash(Vector tokens)
    {
        Hashtable hash = new Hashtable();
        for (int i = 0; i < tokens.size(); i++)
        {
            String token = (String) tokens.elementAt(i);
            int eq = token.indexOf('=');
            hash.put(eq < 0 ? token : token.substring(0, eq), eq < 0 ? "" : token.substring(eq + 1));
        }
        return hash;
    }

    /** The table back as space-separated key&lt;separator&gt;value tokens. */
    public static String getString(Hashtable hash, String separator)
    {
        Vector tokens = new Vector();
        for (Enumeration e = hash.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            String value = (String) hash.get(key);
            tokens.addElement(value.length() == 0 ? key : key + separator + value);
        }
        return combine(tokens, " ");
    }

    /** A list that held a quoted value keeps one quote before its first and after its last element. */
    public static Vector adjustQuotes(Vector parts)
    {
        boolean quoted = false;
        Vector result = new Vector();
        for (int i = 0; i < parts.size(); i++)
        {
            String part = (String) parts.elementAt(i);
            quoted |= part.indexOf('"') >= 0;
            result.addElement(part.replace("\"", ""));
        }
        if (quoted && result.size() > 0)
        {
            result.setElementAt("\"" + result.firstElement(), 0);
            result.setElementAt(result.lastElement() + "\"", result.size() - 1);
        }
        return result;
    }

    private static Node findNamed(Node root, String name, boolean application)
    {
        for (Enumeration e = XMLUtil.getChildren(root); e.hasMoreElements();)
        {
            Element child = (Element) e.nextElement();
            String nodeName = child.getNodeName();
            boolean isApp = nodeName.equals("application");
            if (name.equals(child.getAttribute("name")) && (application ? isApp : !isApp && !nodeName.equals("property")))
            {
                return child;
            }
            Node found = findNamed(child, name, application);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
