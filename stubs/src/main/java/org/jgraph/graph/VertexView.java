/*
 * Stand-in for org.jgraph.graph.VertexView of the JGraph 3.x API: the view of a vertex, a box
 * whose bounds start from the cell's "bounds" attribute. Unless a subclass gives another
 * renderer, a label with the user object's text paints it.
 */
package org.jgraph.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jgraph.JGraph;

public class VertexView extends AbstractCellView
{
    private static final JLabel renderer = new JLabel();
    private final Rectangle bounds;

    public VertexView(Object cell, JGraph graph)
    {
        super(cell, graph);
        Rectangle r = cell instanceof DefaultGraphCell ? GraphConstants.getBounds(((DefaultGraphCell)cell).getAttributes()) : null;
        bounds = r == null ? new Rectangle() : new Rectangle(r);
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public Component getRendererComponent(JGraph graph, boolean selected, boolean focus, boolean preview)
    {
        renderer.setText(cell instanceof DefaultGraphCell ? String.valueOf(((DefaultGraphCell)cell).getUserObject()) : String.valueOf(cell));
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setFont(graph.getFont());
        renderer.setForeground(Color.black);
        renderer.setBorder(BorderFactory.createLineBorder(Color.black));
        return renderer;
    }
}
