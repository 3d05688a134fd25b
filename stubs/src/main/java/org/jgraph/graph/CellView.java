/*
 * Stand-in for org.jgraph.graph.CellView of the JGraph 3.x API: how one cell of the model is
 * shown by a JGraph, its bounds and the component that paints it.
 */
package org.jgraph.graph;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Map;

import org.jgraph.JGraph;

public interface CellView
{
    Object getCell();

    /** The view's own bounds, which callers may move and resize in place. */
    Rectangle getBounds();

    /** The cell's attributes with its user object under "value". */
    Map getAllAttributes();

    /** Views of the member cells of a group; ports and edges aside. */
    CellView[] getChildViews();

    /** The component that paints this view, set up for it. */
    Component getRendererComponent(JGraph graph, boolean selected, boolean focus, boolean preview);
}
