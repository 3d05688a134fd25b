/*
 * Stand-in for the licensing library's ImageLabel (com.adventnet.tools.prevalent), which is not
 * served by any registry: a Swing label that shows an image beside the licence form.
 */
package com.adventnet.tools.prevalent;

import java.applet.Applet;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageLabel extends JLabel implements ImageComponent {

    public ImageLabel(Applet applet) {
    }

    public void setImageIcon(ImageIcon icon) {
        setIcon(icon);
    }
}
