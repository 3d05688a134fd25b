package com.adventnet.nms.mapui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** Draws the links of a map (the map's mapLinkRenderer) between its ends, and which link a point falls on. */
public interface MapLinkRendererInterface
{
    public void paintLink(Graphics g, MapLinkComponent link, Point source, Point dest, Color statusColor, boolean selected);

    public boolean downInObject(int x, int y, MapLinkComponent link, Point source, Point dest);
}
