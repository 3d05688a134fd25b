/*
 * Each paint method draws one layer at the location and size it is given, so the caller fixes the
 * order: the shape and status box first, then the icon and selection frame, then the label. The
 * icon must come after the box, or the filled box would cover it. downInObject ignores those
 * arguments and tests the symbol's own position and size.
 */
package com.adventnet.nms.mapui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 * The maps' default symbol renderer: a rounded box in the status colour behind the icon, the
 * icon fitted in the symbol's box, a frame when selected, the label centred under it.
 */
public class MapSymbolRendererImpl implements MapSymbolRendererInterface
{
    public void paintShapeAndSeverity(Graphics g, MapSymbolComponent symbol, Point location, Dimension size, Color statusColor, int objType)
    {
        g.setColor(statusColor != null ? statusColor : Color.gray);
        // The corner arcs are a quarter of each side, e.g. a 40x32 box rounds with 10x8 arcs.
        g.fillRoundRect(location.x, location.y, size.width, size.height, size.width / 4, size.height / 4);
        g.setColor(Color.darkGray);
        g.drawRoundRect(location.x, location.y, size.width, size.height, size.width / 4, size.height / 4);
    }

    public void paintIcon(Graphics g, MapSymbolComponent symbol, Point location, Dimension size, ImageObserver observer, Image icon, boolean selected)
    {
        if(icon != null)
        {
            // The inset is an eighth of the width, at least 2, and is applied on all four sides. A
            // 40x32 box gives inset 5 and draws the icon at 30x22.
            int inset = Math.max(2, size.width / 8);
            g.drawImage(icon, location.x + inset, location.y + inset, size.width - 2 * inset, size.height - 2 * inset, observer);
        }
        if(selected)
        {
            g.setColor(Color.blue);
            // The selection frame sits 2 pixels outside the box on every side.
            g.drawRect(location.x - 2, location.y - 2, size.width + 4, size.height + 4);
        }
    }

    public void paintLabelString(Graphics g, MapSymbolComponent symbol, String label, Point at, CustomFont font)
    {
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        g.setColor(Color.black);
        // at is the label's top centre: x moves left by half the text width, and y moves down by
        // the ascent so the text hangs below that point.
        g.drawString(label, at.x - metrics.stringWidth(label) / 2, at.y + metrics.getAscent());
    }

    public boolean downInObject(int x, int y, MapSymbolComponent symbol)
    {
        return new Rectangle(symbol.getP0(), symbol.getD0()).contains(x, y);
    }
}
