/*
 * Draws each link as a single stroked line and hit-tests it. MapLinkComponent.downInObject passes
 * both methods the centres of the link's end symbols, so a click counts as on the link within 4
 * pixels of that segment.
 */
package com.adventnet.nms.mapui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

/** The maps' default link renderer: a line between the ends' centres in the status colour, as thick as the link's "thickness". */
public class MapLinkRendererImpl implements MapLinkRendererInterface
{
    public void paintLink(Graphics g, MapLinkComponent link, Point source, Point dest, Color statusColor, boolean selected)
    {
        Graphics2D g2 = (Graphics2D)g;
        int thickness = 1;
        try
        {
            String value = link.getProperty("thickness");
            // A missing or non-numeric thickness gives 1, and values below 1 are raised to 1, so
            // "0" or "-3" both draw 1 pixel wide.
            thickness = value == null ? 1 : Math.max(1, Integer.parseInt(value.trim()));
        }
        catch(NumberFormatException e)
        {
            thickness = 1;
        }
        // A selected link is 2 pixels thicker, e.g. thickness 3 draws at 5.
        g2.setStroke(new BasicStroke(selected ? thickness + 2 : thickness));
        g2.setColor(statusColor != null ? statusColor : Color.black);
        g2.drawLine(source.x, source.y, dest.x, dest.y);
        // Restores a 1-pixel stroke so that later drawing on the same Graphics is not thickened.
        g2.setStroke(new BasicStroke(1));
    }

    public boolean downInObject(int x, int y, MapLinkComponent link, Point source, Point dest)
    {
        return Line2D.ptSegDist(source.x, source.y, dest.x, dest.y, x, y) <= 4;
    }
}
