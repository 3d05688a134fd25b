/*
 * Stand-in for org.jgraph.graph.DefaultGraphCell of the JGraph 3.x API: a cell of a graph
 * model, a tree node whose children are its ports and, for a group, its member cells. It keeps
 * its user object and a Map of attributes (see GraphConstants).
 */
package org.jgraph.graph;

import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultGraphCell extends DefaultMutableTreeNode
{
    protected Map attributes = GraphConstants.createMap();

    public DefaultGraphCell()
    {
    }

    public DefaultGraphCell(Object userObject)
    {
        super(userObject);
    }

    public Map getAttributes()
    {
        return attributes;
    }
}
