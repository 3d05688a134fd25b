package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;

/** A node of a user's panel tree: its id and its panel properties (TREE-NAME, ICON-FILE, BACKGROUND-COLOR …). */
public class PanelTreeNode implements Serializable
{
    private final String nodeId;
    private Properties panelProperties = new Properties();

    public PanelTreeNode(String nodeId)
    {
        this.nodeId = nodeId;
    }

    public String getNodeId()
    {
        return nodeId;
    }

    public Properties getPanelProperties()
    {
        return panelProperties;
    }

    public void setPanelProperties(Properties panelProperties)
    {
        this.panelProperties = panelProperties;
    }
}
