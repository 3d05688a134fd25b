/*
 * Stand-in for com.adventnet.beans.charts.AdventNetPlotChart from the maker's separate
 * chart-bean library: a line chart of x/y values, each value marked by a dot.
 */
package com.adventnet.beans.charts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class AdventNetPlotChart extends AdventNetChart
{
    protected void drawData(Graphics2D g, Rectangle plot, int n, double x0, double x1, double y0, double y1)
    {
        g.setColor(Color.blue);
        for (int i = 0; i < n; i++)
        {
            int px = toX(plot, x[i], x0, x1);
            int py = toY(plot, y[i], y0, y1);
            if (i > 0)
            {
                g.drawLine(toX(plot, x[i - 1], x0, x1), toY(plot, y[i - 1], y0, y1), px, py);
            }
            g.fillOval(px - 2, py - 2, 5, 5);
        }
    }
}
