package com.adventnet.nms.webclient.map.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * The layout of a map whose symbols keep the places stored with them (x, y, width, height): each
 * symbol becomes a cell whose user object is its properties, with a port at its centre, and each
 * link (source and dest naming symbols) an edge between their ports. Subclasses place the
 * symbols first and then build the model the same way.
 */
public class DefaultLayout
{
    public void layout(GraphModel model, DefaultGraphCell cell, List symbolList, List edgeList, Map map)
    {
        if (symbolList != null)
        {
            constructModel(model, cell, symbolList, edgeList);
        }
    }

    public void constructModel(GraphModel model, DefaultGraphCell cell, List symbolList, List edgeList)
    {
        Map ports = new Hashtable();
        Map attributes = new Hashtable();
        ConnectionSet cs = new ConnectionSet();
        Object[] cells = new Object[symbolList.size() + (edgeList == null ? 0 : edgeList.size())];
        for (int i = 0; i < symbolList.size(); i++)
        {
            Properties sym = (Properties) symbolList.get(i);
            DefaultGraphCell vertex = new DefaultGraphCell(sym);
            Rectangle bounds = new Rectangle(Integer.parseInt(sym.getProperty("x", "0")), Integer.parseInt(sym.getProperty("y", "0")),
                Integer.parseInt(sym.getProperty("width", "0")), Integer.parseInt(sym.getProperty("height", "0")));
            Map vertexAttributes = GraphConstants.createMap();
            GraphConstants.setBounds(vertexAttributes, bounds);
            attributes.put(vertex, vertexAttributes);
            DefaultPort port = new DefaultPort();
            Map portAttributes = GraphConstants.createMap();
            portAttributes.put(GraphConstants.VALUE, new Properties());
            GraphConstants.setOffset(portAttributes, new Point((int) bounds.getCenterX(), (int) bounds.getCenterY()));
            attributes.put(port, portAttributes);
            vertex.add(port);
            if (cell != null)
            {
                cell.add(vertex);
            }
            ports.put(sym.getProperty("name", String.valueOf(i)), port);
            cells[i] = vertex;
        }
        for (int i = 0; edgeList != null && i < edgeList.size(); i++)
        {
            Properties link = (Properties) edgeList.get(i);
            DefaultEdge edge = new DefaultEdge(link);
            Object source = ports.get(link.getProperty("source", ""));
            Object target = ports.get(link.getProperty("dest", ""));
            if (source != null && target != null)
            {
                cs.connect(edge, source, true);
                cs.connect(edge, target, false);
            }
            cells[symbolList.size() + i] = edge;
        }
        model.insert(cell == null ? cells : new Object[] {cell}, attributes, cs, null, null);
    }
}
