package com.adventnet.nms.mapdb;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;

/**
 * Gives a menu file of the older name (NAME.menu, the same XML) under a directory of the home the
 * name the clients ask for, NAME.xml, unless that is there already: list menus with listmenu.dtd,
 * map menus with menu.dtd.
 */
public class XMLConv
{
    public XMLConv(String file, String dir)
    {
        File xml = new File(PureUtils.rootDir + dir + file.substring(0, file.lastIndexOf('.')) + ".xml");
        if (xml.exists())
        {
            return;
        }
        XMLNode root = new XMLDataReader(PureUtils.rootDir + dir + file).getRootNode();
        if (root != null)
        {
            new XMLDataWriter(xml.getPath(), root, dir.endsWith("listmenus/") ? "listmenu.dtd" : "menu.dtd");
        }
    }
}
