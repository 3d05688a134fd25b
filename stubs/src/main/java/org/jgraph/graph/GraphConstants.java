/*
 * Stand-in for org.jgraph.graph.GraphConstants of the JGraph 3.x API (registries serve only
 * JGraph 5, whose API differs): reads and writes the attributes of cells, kept in Maps under
 * the keys "bounds", "offset", "linewidth" and "value" (the cell's user object).
 */
package org.jgraph.graph;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;

public class GraphConstants
{
    public static final String BOUNDS = "bounds";
    public static final String OFFSET = "offset";
    public static final String LINEWIDTH = "linewidth";
    public static final String VALUE = "value";

    public static Map createMap()
    {
        return new Hashtable();
    }

    public static Rectangle getBounds(Map map)
    {
        return (Rectangle)map.get(BOUNDS);
    }

    public static void setBounds(Map map, Rectangle bounds)
    {
        map.put(BOUNDS, bounds);
    }

    /** Where a port sits, in the graph's coordinates; null when it sits at its cell's centre. */
    public static Point getOffset(Map map)
    {
        return (Point)map.get(OFFSET);
    }

    public static void setOffset(Map map, Point offset)
    {
        map.put(OFFSET, offset);
    }

    /** 1 unless set. */
    public static float getLineWidth(Map map)
    {
        Float width = (Float)map.get(LINEWIDTH);
        return width == null ? 1 : width.floatValue();
    }

    public static void setLineWidth(Map map, float width)
    {
        map.put(LINEWIDTH, Float.valueOf(width));
    }

    public static Object getValue(Map map)
    {
        return map.get(VALUE);
    }
}
