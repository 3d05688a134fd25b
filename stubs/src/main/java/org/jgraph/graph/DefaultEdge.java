/*
 * Stand-in for org.jgraph.graph.DefaultEdge of the JGraph 3.x API: a cell joining a source
 * port to a target port.
 */
package org.jgraph.graph;

public class DefaultEdge extends DefaultGraphCell
{
    private Object source;
    private Object target;

    public DefaultEdge()
    {
    }

    public DefaultEdge(Object userObject)
    {
        super(userObject);
    }

    public Object getSource()
    {
        return source;
    }

    public void setSource(Object port)
    {
        source = port;
    }

    public Object getTarget()
    {
        return target;
    }

    public void setTarget(Object port)
    {
        target = port;
    }
}
