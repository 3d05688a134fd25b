package com.adventnet.nms.fe.utils;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.PureUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a menu file of the home for a user: a map menu (type "map": users/&lt;user&gt;/mapmenus/,
 * else mapdata/menus/), a policy menu (type "policy": users/&lt;user&gt;/policymenus/), a menu of
 * no type (users/&lt;user&gt;/ itself, as a map toolbar) or a list menu (users/&lt;user&gt;/listmenus/),
 * each else listmenus/, as the menu configurator writes them (its DOCTYPE's DTD is not read). A
 * MENU-ITEM whose OPERATION the user may not run is removed when its ACTION-ON-NO-PRIVILEGE (else
 * the one given) is HIDE, and marked isEnabled="FALSE" (as the desktop client reads it) otherwise.
 */
public class NmsMenuFileParser
{
    public Element getRootElement(String userName, String menuName, String type, String actionOnNoPrivilege, String uiType) throws Exception
    {
        boolean map = "map".equals(type);
        String dir = map ? "mapmenus" : "policy".equals(type) ? "policymenus" : type == null ? "" : "listmenus";
        File userDir = checked(new File(PureUtils.rootDir + "users"), new File(PureUtils.rootDir + "users" + File.separator + userName + File.separator + dir));
        File file = checked(userDir, new File(userDir, menuName + ".xml"));
        if(!file.exists())
        {
            File menuDir = new File(PureUtils.rootDir + (map ? "mapdata" + File.separator + "menus" : "listmenus"));
            file = checked(menuDir, new File(menuDir, menuName + ".xml"));
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        NodeList items = root.getElementsByTagName("MENU-ITEM");
        for(int i = items.getLength() - 1; i >= 0; i--)
        {
            Element item = (Element)items.item(i);
            NodeList operations = item.getElementsByTagName("OPERATION");
            for(int j = 0; j < operations.getLength(); j++)
            {
                if(operations.item(j).getParentNode() == item && !GenericUtility.isAuthorized(userName, ((Element)operations.item(j)).getAttribute("name")))
                {
                    String action = item.hasAttribute("ACTION-ON-NO-PRIVILEGE") ? item.getAttribute("ACTION-ON-NO-PRIVILEGE") : actionOnNoPrivilege;
                    if("HIDE".equalsIgnoreCase(action))
                    {
                        item.getParentNode().removeChild(item);
                    }
                    else
                    {
                        item.setAttribute("isEnabled", "FALSE");
                    }
                    break;
                }
            }
        }
        return root;
    }

    private static File checked(File dir, File file) throws Exception
    {
        if(!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
        {
            throw new SecurityException("Menu file is not under " + dir);
        }
        return file;
    }
}
