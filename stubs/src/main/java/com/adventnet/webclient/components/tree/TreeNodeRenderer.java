// Stand-in for the maker's web-client components library (components.tree.TreeNodeRenderer): turns
// a tree node into what the tree tag shows for it.
package com.adventnet.webclient.components.tree;

import com.adventnet.webclient.ClientException;

import javax.swing.tree.TreeNode;

public interface TreeNodeRenderer
{
    void setTreeNode(TreeNode node) throws ClientException;

    String getDisplayName();

    String getActionLink();

    String getID();

    String getImageIcon();

    String getTarget();
}
