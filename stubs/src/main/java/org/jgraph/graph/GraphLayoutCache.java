/*
 * Stand-in for org.jgraph.graph.GraphLayoutCache of the JGraph 3.x API: the views of a JGraph's
 * cells, made by the JGraph on first use, and its hidden set, a Map that the map code also
 * uses to hand values (the user name) to its renderers.
 */
package org.jgraph.graph;

import java.util.HashMap;
import java.util.Map;

import org.jgraph.JGraph;

public class GraphLayoutCache
{
    private final JGraph graph;
    private final Map views = new HashMap();
    private final Map hiddenSet = new HashMap();

    public GraphLayoutCache(JGraph graph)
    {
        this.graph = graph;
    }

    /**
     * The view of cell. A view is made when there is none yet, whatever create says: the cache
     * stands for all the model's cells.
     */
    public synchronized CellView getMapping(Object cell, boolean create)
    {
        if (cell == null)
        {
            return null;
        }
        CellView view = (CellView)views.get(cell);
        if (view == null)
        {
            view = graph.createView(cell);
            views.put(cell, view);
        }
        return view;
    }

    public Map getHiddenSet()
    {
        return hiddenSet;
    }
}
