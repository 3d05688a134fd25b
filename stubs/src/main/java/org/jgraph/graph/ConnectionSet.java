/*
 * Stand-in for org.jgraph.graph.ConnectionSet of the JGraph 3.x API: the ports that edges are
 * to be joined to, applied by GraphModel.insert.
 */
package org.jgraph.graph;

import java.util.ArrayList;
import java.util.List;

public class ConnectionSet
{
    private final List connections = new ArrayList();

    /** Joins edge to port, as its source or as its target. */
    public void connect(Object edge, Object port, boolean source)
    {
        connections.add(new Object[] {edge, port, Boolean.valueOf(source)});
    }

    void apply()
    {
        for (int i = 0; i < connections.size(); i++)
        {
            Object[] c = (Object[])connections.get(i);
            if (c[0] instanceof DefaultEdge)
            {
                if (((Boolean)c[2]).booleanValue())
                {
                    ((DefaultEdge)c[0]).setSource(c[1]);
                }
                else
                {
                    ((DefaultEdge)c[0]).setTarget(c[1]);
                }
            }
        }
    }
}
