/*
 * Stand-in for org.jgraph.graph.DefaultGraphModel of the JGraph 3.x API: the graph model that
 * holds its root cells in a list.
 */
package org.jgraph.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoableEdit;

/**
 * Roots stay unique, in insertion order; parentMap and edits are ignored, unlike JGraph, which
 * groups cells from the parent map and records undoable edits.
 */
public class DefaultGraphModel implements GraphModel
{
    private final List roots = new ArrayList();

    public synchronized void insert(Object[] cells, Map attributes, ConnectionSet cs, Object parentMap, UndoableEdit[] edits)
    {
        if (cells != null)
        {
            for (int i = 0; i < cells.length; i++)
            {
                if (cells[i] != null && !roots.contains(cells[i]))
                {
                    roots.add(cells[i]);
                }
            }
        }
        if (attributes != null)
        {
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry)it.next();
                if (entry.getKey() instanceof DefaultGraphCell && entry.getValue() instanceof Map)
                {
                    ((DefaultGraphCell)entry.getKey()).getAttributes().putAll((Map)entry.getValue());
                }
            }
        }
        if (cs != null)
        {
            cs.apply();
        }
    }

    public synchronized int getRootCount()
    {
        return roots.size();
    }

    public synchronized Object getRootAt(int index)
    {
        return roots.get(index);
    }
}
