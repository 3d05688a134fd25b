/*
 * Stand-in for org.jgraph.graph.PortView of the JGraph 3.x API: the view of a port, a point at
 * its "offset" attribute or, without one, at the centre of its vertex. Ports are not painted.
 */
package org.jgraph.graph;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.tree.TreeNode;

import org.jgraph.JGraph;

public class PortView extends AbstractCellView
{
    public PortView(Object cell, JGraph graph)
    {
        super(cell, graph);
    }

    public Point getLocation()
    {
        Map attributes = getAllAttributes();
        Point offset = GraphConstants.getOffset(attributes);
        if (offset != null)
        {
            return new Point(offset);
        }
        TreeNode parent = cell instanceof DefaultGraphCell ? ((DefaultGraphCell)cell).getParent() : null;
        if (parent == null)
        {
            return null;
        }
        Rectangle r = graph.getGraphLayoutCache().getMapping(parent, true).getBounds();
        return new Point((int)r.getCenterX(), (int)r.getCenterY());
    }

    public Rectangle getBounds()
    {
        Point p = getLocation();
        return p == null ? new Rectangle() : new Rectangle(p);
    }

    public CellView[] getChildViews()
    {
        return new CellView[0];
    }

    public Component getRendererComponent(JGraph graph, boolean selected, boolean focus, boolean preview)
    {
        return null;
    }
}
