package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The list icon data (conf/listIcon.data on the web server: DATA nodes of a TYPE with its MENU
 * files and its images, <SEVERITY>_IMG and DEFAULT_TRANSPARENT_IMG) the inventory list draws its
 * objects and finds their menus by.
 */
public class ListIcon
{
    /** The node of each type. */
    public Hashtable nodeTypes = new Hashtable();

    private final Hashtable images = new Hashtable();

    public ListIcon(NmsListView list)
    {
        try(InputStream in = new URL(NmsClientUtil.applet.getDocumentBase(), "../conf/listIcon.data").openStream())
        {
            Vector nodes = new XMLDataReader(in).getRootChildNodes();
            for(int i = 0; i < nodes.size(); i++)
            {
                XMLNode node = (XMLNode)nodes.elementAt(i);
                if(node.getNodeType() == XMLNode.ELEMENT && node.getAttribute("TYPE") != null)
                {
                    nodeTypes.put(node.getAttribute("TYPE"), node);
                }
            }
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Could not read the list icon data: ") + e);
        }
        if(NmsClientUtil.listIcon == null)
        {
            NmsClientUtil.listIcon = this;
        }
    }

    /** The menu files of the objects of this type ("a.xml,b.xml"), null when it has none. */
    public String getMenuStringForType(String type)
    {
        XMLNode node = type == null ? null : (XMLNode)nodeTypes.get(type);
        Object menu = node == null ? null : node.getAttribute("MENU");
        return menu == null ? null : menu.toString();
    }

    /** The image of an object of this type in this status (its <STATUS>_IMG, else its default one). */
    public Image getStatusImage(String type, String status)
    {
        XMLNode node = type == null ? null : (XMLNode)nodeTypes.get(type);
        if(node == null)
        {
            return null;
        }
        Object name = status == null ? null : node.getAttribute(status.toUpperCase() + "_IMG");
        if(name == null)
        {
            name = node.getAttribute("DEFAULT_TRANSPARENT_IMG");
        }
        if(name == null)
        {
            return null;
        }
        Image image = (Image)images.get(name);
        if(image == null)
        {
            try
            {
                String path = name.toString();
                ImageIcon icon = new ImageIcon(new URL(NmsClientUtil.applet.getDocumentBase(), "../" + (path.indexOf('/') == -1 ? "images/" + path : path)));
                if(icon.getIconWidth() > 0)
                {
                    image = icon.getImage();
                    images.put(name, image);
                }
            }
            catch(java.net.MalformedURLException e)
            {
                return null;
            }
        }
        return image;
    }
}
