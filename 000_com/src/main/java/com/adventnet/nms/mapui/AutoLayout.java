package com.adventnet.nms.mapui;

/**
 * A layout of a map's symbols, named by the applet parameter MAP_LAYOUT_CLASSES and kept by its
 * name: it places the symbols of a map or container (depth: how deep the container is) and is
 * told as symbols come, change and go.
 */
public interface AutoLayout
{
    public String getName();

    public void layoutMap(MapContainerComponent container, int depth);

    public void addLayoutObject(MapSymbolComponent symbol, MapContainerComponent parent, int depth);

    public void updateLayoutObject(MapSymbolComponent symbol, MapContainerComponent parent, int depth);

    public void removeLayoutObject(MapSymbolComponent symbol, MapContainerComponent parent, int depth);
}
