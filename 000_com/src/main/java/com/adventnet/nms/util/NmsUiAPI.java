package com.adventnet.nms.util;

import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsPanel;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTree;

/**
 * What the client's panels ask of the main frame: its tree and the properties of its nodes, the
 * node selected, the panels by key, the frames panels are detached to, and new custom views of a
 * module's panel.
 */
public class NmsUiAPI
{
    private static MainPanel mainPanel()
    {
        return NmsClientUtil.getMainPanel();
    }

    public static JTree getNmsTree()
    {
        return mainPanel() == null ? null : mainPanel().getTree();
    }

    /** The properties of the tree node of this id, null when there is none. */
    public static Properties getTreeNodeProperties(String id)
    {
        XMLNode node = mainPanel() == null || id == null ? null : mainPanel().getXMLNode(id);
        if(node == null)
        {
            return null;
        }
        Properties properties = new Properties();
        properties.putAll(node.getAttributeList());
        return properties;
    }

    public static String getCurrentNodeId()
    {
        return mainPanel() == null ? null : mainPanel().getCurrentNodeId();
    }

    public static NmsPanel getNmsPanelInstance(String key)
    {
        return mainPanel() == null ? null : mainPanel().getPanel(key);
    }

    /** The client shows its panels in the main frame or detached, never in internal frames. */
    public static JInternalFrame getInternalFrame(String key)
    {
        return null;
    }

    public static JFrame getDetachedFrame(String key)
    {
        return mainPanel() == null ? null : mainPanel().getDetachedFrame(key);
    }

    /**
     * Adds a custom view of the module's panel (the panel of that key) under parent: the objects
     * of the criteria, the tree node's properties (TREE-NAME …); returns the view's id
     * (module.mapName.TREE-NAME), null when the panel or the server refuses it.
     */
    public static String addCustomView(String module, String parent, Properties criteria, Properties treeProperties, boolean isTabView, boolean sync)
    {
        NmsPanel panel = getNmsPanelInstance(module);
        if(!(panel instanceof NmsCustomPanel) || ((NmsCustomPanel)panel).cclient == null)
        {
            return null;
        }
        String viewId = module + "." + treeProperties.getProperty("mapName") + "." + treeProperties.getProperty("TREE-NAME");
        Properties view = new Properties();
        if(criteria != null)
        {
            view.putAll(criteria);
        }
        view.put("attributeList", treeProperties);
        boolean added = ((NmsCustomPanel)panel).cclient.getFilteredObjects(view, "Add|" + viewId, parent == null ? "" : parent, sync, false, "", false, isTabView);
        return added ? viewId : null;
    }
}
