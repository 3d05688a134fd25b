package com.adventnet.nms.mapui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

/**
 * Draws the symbols of a map (the map's mapSymbolRenderer, a class named by the map): the shape
 * in the status colour, the icon, the label, and which symbol a point falls on.
 */
public interface MapSymbolRendererInterface
{
    public void paintShapeAndSeverity(Graphics g, MapSymbolComponent symbol, Point location, Dimension size, Color statusColor, int objType);

    public void paintIcon(Graphics g, MapSymbolComponent symbol, Point location, Dimension size, ImageObserver observer, Image icon, boolean selected);

    public void paintLabelString(Graphics g, MapSymbolComponent symbol, String label, Point at, CustomFont font);

    public boolean downInObject(int x, int y, MapSymbolComponent symbol);
}
