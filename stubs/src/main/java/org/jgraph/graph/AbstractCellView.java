/*
 * Stand-in for org.jgraph.graph.AbstractCellView of the JGraph 3.x API: what vertex, edge and
 * port views share.
 */
package org.jgraph.graph;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgraph.JGraph;

/**
 * Both methods reread the cell on every call: its attributes plus its user object under VALUE if
 * absent, and layout-cache views of children that are neither ports nor edges.
 */
public abstract class AbstractCellView implements CellView
{
    protected final Object cell;
    protected final JGraph graph;

    protected AbstractCellView(Object cell, JGraph graph)
    {
        this.cell = cell;
        this.graph = graph;
    }

    public Object getCell()
    {
        return cell;
    }

    public Map getAllAttributes()
    {
        Map all = new HashMap();
        if (cell instanceof DefaultGraphCell)
        {
            DefaultGraphCell c = (DefaultGraphCell)cell;
            all.putAll(c.getAttributes());
            if (c.getUserObject() != null && !all.containsKey(GraphConstants.VALUE))
            {
                all.put(GraphConstants.VALUE, c.getUserObject());
            }
        }
        return all;
    }

    public CellView[] getChildViews()
    {
        List views = new ArrayList();
        if (cell instanceof DefaultGraphCell)
        {
            for (Enumeration e = ((DefaultGraphCell)cell).children(); e.hasMoreElements();)
            {
                Object child = e.nextElement();
                if (!(child instanceof DefaultPort) && !(child instanceof DefaultEdge))
                {
                    views.add(graph.getGraphLayoutCache().getMapping(child, true));
                }
            }
        }
        return (CellView[])views.toArray(new CellView[views.size()]);
    }
}
