/*
 * Stand-in for org.jgraph.graph.GraphModel of the JGraph 3.x API: the cells of a graph, its
 * roots in painting order.
 */
package org.jgraph.graph;

import java.util.Map;

import javax.swing.undo.UndoableEdit;

public interface GraphModel
{
    /**
     * Adds roots as root cells, puts each Map of attributes into the attributes of the cell it
     * is keyed by (roots, their ports or members) and joins the edges of the connection set.
     * No parent map (grouping) or undoable edits are taken: both must be null.
     */
    void insert(Object[] roots, Map attributes, ConnectionSet cs, Object parentMap, UndoableEdit[] edits);

    int getRootCount();

    Object getRootAt(int index);
}
