/*
 * Stand-in for org.jgraph.JGraph of the JGraph 3.x API (registries serve only JGraph 5, whose
 * API differs): a Swing component that paints the cells of a GraphModel through their views,
 * in the order of the model's roots, members of a group after the group. It is used here to
 * draw maps into images: no editing, selection or scrolling. A subclass gives its own views
 * (and so its own renderers) by overriding createVertexView, createEdgeView or createPortView.
 */
package org.jgraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

public class JGraph extends JComponent
{
    private final GraphModel model;
    private final GraphLayoutCache layoutCache;
    private final CellRendererPane rendererPane = new CellRendererPane();
    private double scale = 1.0;

    public JGraph()
    {
        this(new DefaultGraphModel());
    }

    public JGraph(GraphModel model)
    {
        this.model = model;
        this.layoutCache = new GraphLayoutCache(this);
        add(rendererPane);
        setOpaque(true);
        setBackground(Color.white);
        setFont(new Font("Dialog", Font.PLAIN, 12));
    }

    public GraphModel getModel()
    {
        return model;
    }

    public GraphLayoutCache getGraphLayoutCache()
    {
        return layoutCache;
    }

    /** The model's root cells. */
    public Object[] getRoots()
    {
        Object[] roots = new Object[model.getRootCount()];
        for (int i = 0; i < roots.length; i++)
        {
            roots[i] = model.getRootAt(i);
        }
        return roots;
    }

    public double getScale()
    {
        return scale;
    }

    public void setScale(double scale)
    {
        this.scale = scale;
    }

    /** Made by the layout cache for a cell that has no view yet. */
    public CellView createView(Object cell)
    {
        if (cell instanceof DefaultEdge)
        {
            return createEdgeView(cell);
        }
        if (cell instanceof DefaultPort)
        {
            return createPortView(cell);
        }
        return createVertexView(cell);
    }

    protected VertexView createVertexView(Object cell)
    {
        return new VertexView(cell, this);
    }

    protected EdgeView createEdgeView(Object cell)
    {
        return new EdgeView(cell, this);
    }

    protected PortView createPortView(Object cell)
    {
        return new PortView(cell, this);
    }

    /** Big enough for every cell at the current scale. */
    public Dimension getPreferredSize()
    {
        Rectangle all = new Rectangle();
        Object[] roots = getRoots();
        for (int i = 0; i < roots.length; i++)
        {
            all.add(layoutCache.getMapping(roots[i], true).getBounds());
        }
        return new Dimension((int)Math.ceil(all.getMaxX() * scale), (int)Math.ceil(all.getMaxY() * scale));
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g.create();
        if (isOpaque())
        {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        g2.scale(scale, scale);
        Object[] roots = getRoots();
        for (int i = 0; i < roots.length; i++)
        {
            paintView(g2, layoutCache.getMapping(roots[i], true));
        }
        g2.dispose();
    }

    private void paintView(Graphics2D g, CellView view)
    {
        Component c = view.getRendererComponent(this, false, false, false);
        if (c != null)
        {
            // bounds are read after the renderer is set up, as it may resize the view
            Rectangle b = view.getBounds();
            if (view instanceof EdgeView)
            {
                // edges paint their labels past their bounds, so they are not clipped
                Graphics2D eg = (Graphics2D)g.create();
                eg.translate(b.x, b.y);
                c.setBounds(b);
                c.paint(eg);
                eg.dispose();
            }
            else if (b.width > 0 && b.height > 0)
            {
                rendererPane.paintComponent(g, c, this, b.x, b.y, b.width, b.height, true);
            }
        }
        CellView[] children = view.getChildViews();
        for (int i = 0; i < children.length; i++)
        {
            paintView(g, children[i]);
        }
    }
}
