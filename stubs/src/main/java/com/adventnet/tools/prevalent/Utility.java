/*
 * Stand-in for the licensing library's Utility (com.adventnet.tools.prevalent), which is not
 * served by any registry: finds an image by path, on the class path first, then as a file.
 */
package com.adventnet.tools.prevalent;

import java.applet.Applet;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class Utility {

    /**
     * Returns null when the image is found nowhere.
     */
    public static ImageIcon findImage(String path, Applet applet, boolean useClassPath) {
        String name = path.startsWith("./") ? path.substring(1) : path;
        URL url = useClassPath ? Utility.class.getResource(name) : null;
        if (url != null) {
            return new ImageIcon(url);
        }
        return new File(path).isFile() ? new ImageIcon(path) : null;
    }
}
