/*
 * Stand-in for org.jgraph.graph.DefaultPort of the JGraph 3.x API: a child of a vertex that
 * edges connect to.
 */
package org.jgraph.graph;

public class DefaultPort extends DefaultGraphCell
{
    public DefaultPort()
    {
    }

    public DefaultPort(Object userObject)
    {
        super(userObject);
    }
}
