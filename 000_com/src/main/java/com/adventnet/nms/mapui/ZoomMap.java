package com.adventnet.nms.mapui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * The overview of a zoomed map: the whole map (its background image) small, with the part the map
 * view shows outlined (currentView), which the user drags to scroll the map.
 */
public class ZoomMap extends JPanel
{
    public String imageName;

    /** The part of the map shown, in the overview's coordinates (drawn as an outline). */
    public Rectangle currentView = new Rectangle();

    public ZoomMap(String imageName)
    {
        super(null);
        this.imageName = imageName == null ? "" : imageName;
        setBackground(Color.white);
    }

    public void setImage(String imageName)
    {
        this.imageName = imageName == null ? "" : imageName;
        repaint();
    }

    /** Outlines the view (x, y, width, height of the view) on a map of this virtual size. */
    public void setValues(int virtualWidth, int virtualHeight, int x, int y, int viewWidth, int viewHeight)
    {
        if(virtualWidth <= 0 || virtualHeight <= 0)
        {
            return;
        }
        currentView.setBounds(x * getWidth() / virtualWidth, y * getHeight() / virtualHeight,
            viewWidth * getWidth() / virtualWidth, viewHeight * getHeight() / virtualHeight);
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if(imageName.length() > 0 && AppletLoader.currentLoader != null)
        {
            Image image = AppletLoader.currentLoader.getImage(imageName, this);
            if(image != null)
            {
                g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
            }
        }
        g.setColor(Color.red);
        g.drawRect(currentView.x, currentView.y, currentView.width, currentView.height);
    }
}
