package com.adventnet.nms.db.util;

import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.Vector;

/**
 * Puts the users' client trees (users/&lt;user&gt;/Tree.xml in the home) into the PanelTree table,
 * on the database of the home's conf/database_params.conf. "updateDB" replaces each listed user's
 * tree (DBXmlUtility.removeUserEntry) by the NODE elements of the user's file, parents before
 * their children: a node's attributes go to DBXmlUtility.updateNode with PARENT the enclosing
 * node's ID and PREVIOUS-NODE the ID of the node before it; a top-level node has no parent, so it
 * is given the type LEVEL-1, the one DBXmlUtility gives a node whose parent is no node of the tree.
 */
public class DBXmlTool
{
    private String operation;

    private Vector users;

    public DBXmlTool(String operation, Vector users)
    {
        this.operation = operation;
        this.users = users;
    }

    public void runTool()
    {
        if(!"updateDB".equals(operation))
        {
            System.err.println("DBXmlTool: unknown operation " + operation);
            return;
        }
        Connection connection = null;
        try
        {
            DBParamsParser params = DBParamsParser.getInstance();
            Class.forName(params.getDriverName());
            connection = DriverManager.getConnection(params.getURL(), params.getUserName(), params.getPassword());
            DBXmlUtility utility = DBXmlUtility.getInstance(connection);
            utility.setConnection(connection);
            for(int i = 0; i < users.size(); i++)
            {
                String userName = (String)users.elementAt(i);
                String file = PureUtils.rootDir + "users" + File.separator + userName + File.separator + "Tree.xml";
                XMLNode root = new XMLDataReader(file, false).getRootNode();
                if(root == null)
                {
                    continue;
                }
                utility.removeUserEntry(userName);
                addNodes(utility, userName, root, null);
            }
        }
        catch(Exception e)
        {
            System.err.println("DBXmlTool: the trees could not be put into the database: " + e);
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                    connection.close();
            }
            catch(Exception e){}
        }
    }

    private void addNodes(DBXmlUtility utility, String userName, XMLNode parent, String parentId) throws NmsStorageException
    {
        String previousNode = null;
        Vector children = parent.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode)children.elementAt(i);
            if(child.getNodeType() != XMLNode.ELEMENT)
            {
                continue;
            }
            Properties attributes = new Properties();
            attributes.putAll(child.getAttributeList());
            String nodeId = attributes.getProperty("ID");
            if(parentId != null)
                attributes.setProperty("PARENT", parentId);
            else if(attributes.getProperty("NODE-TYPE") == null)
                attributes.setProperty("NODE-TYPE", "LEVEL-1");
            if(previousNode != null)
                attributes.setProperty("PREVIOUS-NODE", previousNode);
            utility.updateNode(nodeId, userName, attributes);
            addNodes(utility, userName, child, nodeId);
            previousNode = nodeId;
        }
    }
}
