package com.adventnet.nms.server.dataarchiver;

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
 * The data management of conf/DataManagement.xml: each ARCHIVE element a group of TABLE
 * elements, archived together by the group's className (a DataArchiveIfc) every
 * ARCHIVE_DATA_RECENT of its first table; each CLEANUP element a table whose rows older than
 * CLEANUP_DATA_OLDER are deleted. A table's properties are its attributes and those of its group.
 */
public class DataMgmtXmlParser
{
    private static DataMgmtXmlParser instance = null;
    private final Hashtable archiveList = new Hashtable();
    private final Vector cleanupList = new Vector();

    private DataMgmtXmlParser()
    {
        String file = PureUtils.rootDir + "conf/DataManagement.xml";
        if (!new File(file).exists())
        {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("No such file ") + file, 2);
            return;
        }
        Vector nodes = new XMLDataReader(file, false).getRootChildNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            if ("ARCHIVE".equals(node.getNodeName()))
            {
                Vector group = new Vector();
                Vector tables = node.getChildNodes();
                for (int j = 0; j < tables.size(); j++)
                {
                    XMLNode table = (XMLNode) tables.elementAt(j);
                    if ("TABLE".equals(table.getNodeName()))
                    {
                        Properties p = new Properties();
                        p.putAll(node.getAttributeList());
                        p.putAll(table.getAttributeList());
                        group.addElement(p);
                    }
                }
                Object name = node.getAttribute("name");
                archiveList.put(name == null ? "archive" + i : name, group);
            }
            else if ("CLEANUP".equals(node.getNodeName()))
            {
                Properties p = new Properties();
                p.putAll(node.getAttributeList());
                cleanupList.addElement(p);
            }
        }
    }

    public static synchronized DataMgmtXmlParser getInstance()
    {
        if (instance == null)
        {
            instance = new DataMgmtXmlParser();
        }
        return instance;
    }

    /** Group name to the Vector of the Properties of its tables. */
    public Hashtable getAllArchiveList()
    {
        return archiveList;
    }

    /** The Properties of each table to clean up. */
    public Vector getAllCleanupList()
    {
        return cleanupList;
    }
}
