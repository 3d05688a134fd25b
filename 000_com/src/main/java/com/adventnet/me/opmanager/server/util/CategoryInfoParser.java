package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The device categories of conf/CategoryInfo.xml, read once: each CATEGORY element's attributes
 * (name, enabled, and for a category that discovery finds: TypesToCheck, TypesNotToCheck and
 * OidsToCheck, comma-separated) by its name.
 */
public class CategoryInfoParser
{
    private static CategoryInfoParser parser;
    private final Hashtable categories = new Hashtable();

    private CategoryInfoParser()
    {
        String file = PureUtils.rootDir + "conf" + File.separator + "CategoryInfo.xml";
        try
        {
            Vector nodes = new XMLDataReader(file, false, true).getRootNode().getChildNodes();
            for (int i = 0; i < nodes.size(); i++)
            {
                XMLNode node = (XMLNode) nodes.elementAt(i);
                if ("CATEGORY".equals(node.getNodeName()) && node.getAttribute("name") != null)
                {
                    categories.put(node.getAttribute("name"), node.getAttributeList());
                }
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cannot read the categories of ") + file, e);
        }
    }

    public static synchronized CategoryInfoParser getInstance()
    {
        if (parser == null)
        {
            parser = new CategoryInfoParser();
        }
        return parser;
    }

    /** The settings of one category; empty when it is not in the file. */
    public Properties getSingleCategoryInfo(String category)
    {
        Properties info = new Properties();
        Hashtable settings = (Hashtable) categories.get(category);
        if (settings != null)
        {
            info.putAll(settings);
        }
        return info;
    }
}
