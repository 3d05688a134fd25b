/*
 * Stand-in for org.jgraph.graph.EdgeView of the JGraph 3.x API: the view of an edge, a line
 * from its first point to its last. A point not set is the location of the port the edge is
 * joined to at that end. Unless a subclass gives another renderer, an EdgeRenderer paints it.
 */
package org.jgraph.graph;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import org.jgraph.JGraph;

public class EdgeView extends AbstractCellView
{
    private static final EdgeRenderer renderer = new EdgeRenderer();
    private final Point[] points = new Point[2];

    public EdgeView(Object cell, JGraph graph)
    {
        super(cell, graph);
    }

    /** The view of the source port, null when the edge has none. */
    public CellView getSource()
    {
        Object port = cell instanceof DefaultEdge ? ((DefaultEdge)cell).getSource() : null;
        return port == null ? null : graph.getGraphLayoutCache().getMapping(port, true);
    }

    public CellView getTarget()
    {
        Object port = cell instanceof DefaultEdge ? ((DefaultEdge)cell).getTarget() : null;
        return port == null ? null : graph.getGraphLayoutCache().getMapping(port, true);
    }

    /** Sets the first (0) or last (1) point of the line. */
    public void setPoint(int index, Point p)
    {
        points[index == 0 ? 0 : 1] = p == null ? null : new Point(p);
    }

    /** The first (0) or last (1) point, null when that end is neither set nor joined. */
    public Point getPoint(int index)
    {
        int i = index == 0 ? 0 : 1;
        if (points[i] != null)
        {
            return new Point(points[i]);
        }
        CellView port = i == 0 ? getSource() : getTarget();
        return port instanceof PortView ? ((PortView)port).getLocation() : null;
    }

    /** The box around the line; empty when an end is missing. */
    public Rectangle getBounds()
    {
        Point p0 = getPoint(0);
        Point p1 = getPoint(1);
        if (p0 == null || p1 == null)
        {
            return new Rectangle();
        }
        Rectangle r = new Rectangle(p0);
        r.add(p1);
        return r;
    }

    public CellView[] getChildViews()
    {
        return new CellView[0];
    }

    public Component getRendererComponent(JGraph graph, boolean selected, boolean focus, boolean preview)
    {
        return renderer.getRendererComponent(graph, this, selected, focus, preview);
    }
}
