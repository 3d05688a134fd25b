package com.adventnet.nms.webclient.map.util;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The web map view's configuration of a symbol type, conf/OpManager/mapview.properties (read
 * again when it changes; none when it is absent): "&lt;type&gt;.&lt;status name&gt;.icon" (else
 * "&lt;type&gt;.icon") the icon of a symbol of that type in that status, "&lt;type&gt;.menus" the
 * menus (comma separated) of a symbol of that type that names none of its own.
 */
public class MapWebClientUtility
{
    private static MapWebClientUtility handle;
    private Properties config = new Properties();
    private long read = -1;

    public static synchronized MapWebClientUtility getInstance()
    {
        if(handle == null)
        {
            handle = new MapWebClientUtility();
        }
        return handle;
    }

    public String getIconForMap(String status, String type)
    {
        Properties c = getConfig();
        return c.getProperty(type + "." + status + ".icon", c.getProperty(type + ".icon"));
    }

    public String getMenuNames(String type)
    {
        return getConfig().getProperty(type + ".menus");
    }

    private synchronized Properties getConfig()
    {
        File file = new File(PureUtils.rootDir + "conf" + File.separator + "OpManager" + File.separator + "mapview.properties");
        if(file.lastModified() != read)
        {
            Properties p = new Properties();
            if(file.exists())
            {
                try(InputStream in = new FileInputStream(file))
                {
                    p.load(in);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            config = p;
            read = file.lastModified();
        }
        return config;
    }
}
