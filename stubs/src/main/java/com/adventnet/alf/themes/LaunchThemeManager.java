/*
 * Stand-in for com.adventnet.alf.themes.LaunchThemeManager from the maker's separate
 * look-and-feel library: starts the theme manager (main) and helps its windows.
 */
package com.adventnet.alf.themes;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class LaunchThemeManager
{
    public static void main(String[] args)
    {
        javax.swing.SwingUtilities.invokeLater(() -> new ThemeManager().setVisible(true));
    }

    /** Centres the window on the screen. */
    public static void centerWindow(Window window)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation(Math.max(0, (screen.width - window.getWidth()) / 2), Math.max(0, (screen.height - window.getHeight()) / 2));
    }

    /** The root of the theme editor's tree. */
    public static Object getTreeRootNode()
    {
        return new TreeNodeObject("Root", "Theme", null, null, null);
    }
}
