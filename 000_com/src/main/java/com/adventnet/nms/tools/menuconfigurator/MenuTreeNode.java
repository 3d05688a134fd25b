package com.adventnet.nms.tools.menuconfigurator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the menu configurator's tree; its user object is the node's MenuDetails.
 */
public class MenuTreeNode extends DefaultMutableTreeNode
{
}
