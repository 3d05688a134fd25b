package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.applet.Applet;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/** The client's loader: images from the web server's images/ beside the client's html/ (or a URL given). */
public class AppletLoader extends Loader
{
    /** The loader of the running client. */
    public static Loader currentLoader = null;

    private final Applet applet;

    public AppletLoader(Applet applet)
    {
        this.applet = applet;
        currentLoader = this;
    }

    protected Image loadImage(String name)
    {
        try
        {
            URL url = name.indexOf("://") > 0 ? new URL(name) : new URL(applet.getDocumentBase(), "../images/" + name);
            ImageIcon icon = new ImageIcon(url);
            return icon.getIconWidth() > 0 ? icon.getImage() : null;
        }
        catch(Exception e)
        {
            if(NmsClientUtil.DEBUG)
            {
                System.err.println(NmsClientUtil.GetString("Image not found: ") + name + " " + e);
            }
            return null;
        }
    }
}
