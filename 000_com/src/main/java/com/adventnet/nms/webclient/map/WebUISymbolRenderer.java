package com.adventnet.nms.webclient.map;

import java.awt.Component;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;

/**
 * Paints a map symbol or link of the web client's map image: the component set up to paint the
 * view, given the map's UI properties.
 */
public interface WebUISymbolRenderer
{
    Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview, Map uiProps);
}
