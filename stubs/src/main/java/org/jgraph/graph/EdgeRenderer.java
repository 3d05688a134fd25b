/*
 * Stand-in for org.jgraph.graph.EdgeRenderer of the JGraph 3.x API: paints an edge view as a
 * straight line in the foreground colour, lineWidth wide, with its label (the user object's
 * text) at the middle. It paints in the coordinates of the view's bounds.
 */
package org.jgraph.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

import org.jgraph.JGraph;

public class EdgeRenderer extends JComponent
{
    protected transient JGraph graph;
    protected transient EdgeView view;
    protected float lineWidth = 1;
    private Point labelPosition;

    public Component getRendererComponent(JGraph graph, CellView view, boolean selected, boolean focus, boolean preview)
    {
        this.graph = graph;
        this.view = (EdgeView)view;
        this.lineWidth = GraphConstants.getLineWidth(view.getAllAttributes());
        setForeground(Color.black);
        setFont(graph.getFont());
        return this;
    }

    public void paint(Graphics g)
    {
        Point p0 = view.getPoint(0);
        Point p1 = view.getPoint(1);
        if (p0 == null || p1 == null)
        {
            return;
        }
        Rectangle b = view.getBounds();
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(getForeground());
        g2.setStroke(new BasicStroke(lineWidth));
        g2.drawLine(p0.x - b.x, p0.y - b.y, p1.x - b.x, p1.y - b.y);
        labelPosition = new Point((p0.x + p1.x) / 2 - b.x, (p0.y + p1.y) / 2 - b.y);
        Object value = view.getAllAttributes().get(GraphConstants.VALUE);
        paintLabel(g, value == null ? "" : value.toString());
    }

    /** Draws the text centred on the middle of the line. */
    protected void paintLabel(Graphics g, String label)
    {
        if (label == null || label.length() == 0 || labelPosition == null)
        {
            return;
        }
        g.setFont(getFont());
        g.setColor(Color.black);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(label, labelPosition.x - fm.stringWidth(label) / 2, labelPosition.y + fm.getAscent() / 2);
    }
}
