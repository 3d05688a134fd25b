/*
 * Before showing the popup, moves it left and up just far enough that its preferred size fits on
 * the invoker's screen.
 */
package com.adventnet.nms.mapui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** The popup menu of the client's maps and lists: shown where clicked, moved to stay on the screen. */
public class CustomPopupMenu extends JPopupMenu
{
    public void show(Component invoker, int x, int y)
    {
        // Only a showing invoker has a screen position to convert; otherwise x and y are used
        // unchanged.
        if(invoker != null && invoker.isShowing())
        {
            Dimension size = getPreferredSize();
            Point onScreen = new Point(x, y);
            SwingUtilities.convertPointToScreen(onScreen, invoker);
            Rectangle screen = invoker.getGraphicsConfiguration().getBounds();
            if(onScreen.x + size.width > screen.x + screen.width)
            {
                // Example: on a screen 1920 wide, a click at screen x 1850 with a menu 200 wide
                // ends at 2050, so x moves 130 to the left.
                x -= onScreen.x + size.width - (screen.x + screen.width);
            }
            if(onScreen.y + size.height > screen.y + screen.height)
            {
                y -= onScreen.y + size.height - (screen.y + screen.height);
            }
        }
        super.show(invoker, x, y);
    }
}
