/*
 * Stand-in for the licensing library's ImageComponent (com.adventnet.tools.prevalent), which is
 * not served by any registry: a component that shows an image.
 */
package com.adventnet.tools.prevalent;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public interface ImageComponent {

    void setImageIcon(ImageIcon icon);

    Dimension getPreferredSize();
}
