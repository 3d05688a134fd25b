/*
 * Stand-in for the base of the charts of the maker's separate chart-bean library: a Swing
 * component that draws a header, a plot area with a grid, X and Y axes with five labels each,
 * and the x/y values given to setResult through drawData. The X range is the one given by
 * setXAxisMinMax widened to the data; the Y range runs from 0 (or the lowest value) to the
 * highest value.
 */
package com.adventnet.beans.charts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

public abstract class AdventNetChart extends JComponent
{
    private static final int TICKS = 5;

    private String headerText = "";
    private Font headerFont = new Font("Dialog", Font.PLAIN, 14);
    private Color headerColor = Color.black;
    private Font footerFont = new Font("Dialog", Font.PLAIN, 14);
    private Color plotAreaBackground = Color.white;
    private Color chartBackground = Color.white;
    private Color xGridColor = Color.lightGray;
    private Color yGridColor = Color.lightGray;
    private Color xAxisTitleColor = Color.black;
    private Color yAxisTitleColor = Color.black;
    private int xAxisAnnotationMethod = 0;
    private double xMin = 0;
    private double xMax = 0;
    private boolean scrollBar = false;
    private final Axis xAxis = new Axis();
    protected double[] x = new double[0];
    protected double[] y = new double[0];

    protected AdventNetChart()
    {
        setOpaque(true);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setPreferredSize(new Dimension(500, 300));
    }

    public void setHeaderText(String headerText) { this.headerText = headerText; repaint(); }
    public void setHeaderFont(Font headerFont) { this.headerFont = headerFont; repaint(); }
    public void setHeaderColor(Color headerColor) { this.headerColor = headerColor; repaint(); }
    public void setFooterFont(Font footerFont) { this.footerFont = footerFont; }
    public void setPlotAreaBackground(Color color) { this.plotAreaBackground = color; repaint(); }
    public void setChartBackground(Color color) { this.chartBackground = color; repaint(); }
    public void setXGridColor(Color color) { this.xGridColor = color; repaint(); }
    public void setYGridColor(Color color) { this.yGridColor = color; repaint(); }
    public void setXAxisTitleColor(Color color) { this.xAxisTitleColor = color; repaint(); }
    public void setYAxisTitleColor(Color color) { this.yAxisTitleColor = color; repaint(); }

    /** 2 labels the X axis with times (see Axis); anything else with the values. */
    public void setXAxisAnnotationMethod(int method) { this.xAxisAnnotationMethod = method; repaint(); }

    /** "min,max" of the X axis. */
    public void setXAxisMinMax(String minMax)
    {
        String[] parts = minMax.split(",");
        xMin = Double.parseDouble(parts[0].trim());
        xMax = Double.parseDouble(parts[1].trim());
        repaint();
    }

    /** Kept for the bean's interface: the whole X range is always drawn. */
    public void setScrollBar(boolean scrollBar) { this.scrollBar = scrollBar; }

    public Axis getXAxis() { return xAxis; }

    public void setResult(double[] x, double[] y)
    {
        this.x = x == null ? new double[0] : x.clone();
        this.y = y == null ? new double[0] : y.clone();
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setColor(chartBackground != null ? chartBackground : getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());

        g2.setFont(headerFont);
        g2.setColor(headerColor);
        FontMetrics hm = g2.getFontMetrics();
        g2.drawString(headerText == null ? "" : headerText, (getWidth() - hm.stringWidth(headerText == null ? "" : headerText)) / 2, hm.getAscent() + 4);

        g2.setFont(getFont());
        FontMetrics fm = g2.getFontMetrics();
        int n = Math.min(x.length, y.length);
        double x0 = xMin, x1 = xMax, y0 = 0, y1 = 0;
        for (int i = 0; i < n; i++)
        {
            x0 = Math.min(x0, x[i]);
            x1 = Math.max(x1, x[i]);
            y0 = Math.min(y0, y[i]);
            y1 = Math.max(y1, y[i]);
        }
        if (x1 <= x0) x1 = x0 + 1;
        if (y1 <= y0) y1 = y0 + 1;

        int left = fm.stringWidth(String.valueOf((long)y1)) + 12;
        int top = hm.getHeight() + 12;
        Rectangle plot = new Rectangle(left, top, Math.max(1, getWidth() - left - 20), Math.max(1, getHeight() - top - 2 * fm.getHeight() - 12));
        g2.setColor(plotAreaBackground);
        g2.fill(plot);

        for (int i = 0; i <= TICKS; i++)
        {
            int px = plot.x + plot.width * i / TICKS;
            int py = plot.y + plot.height - plot.height * i / TICKS;
            g2.setColor(xGridColor);
            g2.drawLine(px, plot.y, px, plot.y + plot.height);
            g2.setColor(yGridColor);
            g2.drawLine(plot.x, py, plot.x + plot.width, py);
            String xl = xAxis.label(x0 + (x1 - x0) * i / TICKS, xAxisAnnotationMethod == 2);
            String yl = xAxis.label(y0 + (y1 - y0) * i / TICKS, false);
            g2.setColor(xAxisTitleColor);
            int lx = Math.max(0, Math.min(getWidth() - fm.stringWidth(xl), px - fm.stringWidth(xl) / 2));
            g2.drawString(xl, lx, plot.y + plot.height + fm.getAscent() + 4 + (i % 2) * fm.getHeight());
            g2.setColor(yAxisTitleColor);
            g2.drawString(yl, plot.x - fm.stringWidth(yl) - 6, py + fm.getAscent() / 2);
        }
        g2.setColor(getForeground());
        g2.draw(plot);

        g2.clip(plot);
        drawData(g2, plot, n, x0, x1, y0, y1);
        g2.dispose();
    }

    protected int toX(Rectangle plot, double v, double x0, double x1)
    {
        return plot.x + (int)Math.round((v - x0) / (x1 - x0) * plot.width);
    }

    protected int toY(Rectangle plot, double v, double y0, double y1)
    {
        return plot.y + plot.height - (int)Math.round((v - y0) / (y1 - y0) * plot.height);
    }

    /** Draws the first n values in the plot area, whose ranges are given. */
    protected abstract void drawData(Graphics2D g, Rectangle plot, int n, double x0, double x1, double y0, double y1);
}
