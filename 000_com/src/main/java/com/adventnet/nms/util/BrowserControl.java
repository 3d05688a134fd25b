package com.adventnet.nms.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/** Shows a page (a URL, or a file of the home) in the desktop's web browser. */
public class BrowserControl
{
    public static void displayURL(String url)
    {
        try
        {
            URI uri = url.indexOf(':') > 1 ? new URI(url) : new File(url).toURI();
            if(!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
                System.err.println(NmsClientUtil.GetString("No web browser to show ") + uri);
                return;
            }
            Desktop.getDesktop().browse(uri);
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Could not show ") + url + ": " + e);
        }
    }
}
