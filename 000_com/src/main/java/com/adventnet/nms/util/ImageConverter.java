package com.adventnet.nms.util;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/** Reads an image (png, gif, jpeg) from a URL; null when there is none. */
public class ImageConverter
{
    public static Image getImageFromJIMI(URL url)
    {
        if(url == null)
        {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        return icon.getIconWidth() > 0 ? icon.getImage() : null;
    }

    public static Image getImageFromJIMI(String url)
    {
        try
        {
            return getImageFromJIMI(new URL(url));
        }
        catch(java.net.MalformedURLException e)
        {
            return null;
        }
    }
}
