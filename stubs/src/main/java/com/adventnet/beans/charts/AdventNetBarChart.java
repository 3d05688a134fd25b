/*
 * Stand-in for com.adventnet.beans.charts.AdventNetBarChart from the maker's separate
 * chart-bean library: a bar chart of x/y values, one bar per value centred on its x, at most
 * barWidth pixels wide and narrowed so that bars do not overlap.
 */
package com.adventnet.beans.charts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class AdventNetBarChart extends AdventNetChart
{
    private int barWidth = 20;

    public void setBarWidth(int barWidth)
    {
        this.barWidth = barWidth;
        repaint();
    }

    protected void drawData(Graphics2D g, Rectangle plot, int n, double x0, double x1, double y0, double y1)
    {
        int width = Math.max(1, Math.min(barWidth, n > 0 ? plot.width / (n + 1) : barWidth));
        int base = toY(plot, Math.max(y0, 0), y0, y1);
        for (int i = 0; i < n; i++)
        {
            int px = toX(plot, x[i], x0, x1);
            int py = toY(plot, y[i], y0, y1);
            Rectangle bar = new Rectangle(px - width / 2, Math.min(py, base), width, Math.abs(base - py));
            g.setColor(Color.blue);
            g.fill(bar);
            g.setColor(getForeground());
            g.draw(bar);
        }
    }
}
