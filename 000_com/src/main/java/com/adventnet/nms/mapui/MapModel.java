package com.adventnet.nms.mapui;

import com.adventnet.nms.util.CommonUtilCarrier;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A map the client shows: a container of symbols, links and groups (DefaultMapModel keeps them)
 * with the map's own properties as the map server keeps them (parentMapKey, imageName,
 * treeIconFileName, helpDoc, topology, currentTopology "layout,key=value,…", autoPlacement,
 * tabPanels, windowWidth/windowHeight, zoomRatio/zoomX/zoomY), its renderers and listeners, and
 * its geometry: the window it was drawn for, the view shown, the virtual area after zooming.
 */
public abstract class MapModel extends MapContainerComponent
{
    public Vector listeners = new Vector();

    /** Links waiting for the symbol of their source or destination, by the symbol's name. */
    public Hashtable linkHashSource = new Hashtable();

    public Hashtable linkHashDest = new Hashtable();

    public String mapTitle = "";

    public String backgroundImage = null;

    public Color backgroundColor = Color.white;

    public String treeIconFileName = null;

    public String helpDoc = null;

    public String topology = null;

    public boolean autoPlacement = true;

    public String tabPanels = null;

    /** Whether the map flashes the symbols whose status worsens. */
    public boolean flash = false;

    public AutoLayout currentLayout = null;

    /** The renderers the map draws with: the default ones unless the map names others (MapApplet's mapSymbolRenderer, mapLinkRenderer). */
    public MapSymbolRendererInterface mapSymbolRenderer = new MapSymbolRendererImpl();

    public MapLinkRendererInterface mapLinkRenderer = new MapLinkRendererImpl();

    public Properties symbolRendererProperties = new Properties();

    public Properties linkRendererProperties = new Properties();

    public int windowWidth = 0;

    public int windowHeight = 0;

    public int viewWidth = 0;

    public int viewHeight = 0;

    public int virtualWidth = 0;

    public int virtualHeight = 0;

    public double zoomRatio = 1.0d;

    public double zoomFactor = 1.0d;

    public double zoomInterval = 1.0d;

    public int zoomX = 0;

    public int zoomY = 0;

    protected String parentMapKey = null;

    private Properties currentTopologyProperties = new Properties();

    private Properties mapCriteriaProperties = null;

    public abstract Color getBackground();

    public abstract void deletedSymbol(MapSymbolComponent symbol);

    public abstract void deletedLink(MapLinkComponent link);

    public String getParentMapKey()
    {
        return parentMapKey;
    }

    /** The settings given with the current topology ("currentTopology" after its layout's name). */
    public Properties getCurrentTopologyProperties()
    {
        return currentTopologyProperties;
    }

    /** The criteria of the objects the map shows (a custom view of the map). */
    public Properties getMapCriteriaProperties()
    {
        return mapCriteriaProperties;
    }

    public void setMapCriteriaProperties(Properties criteria)
    {
        mapCriteriaProperties = criteria;
    }

    public void setTreeIconFileName(String fileName)
    {
        treeIconFileName = fileName;
    }

    /** The map's extent: its virtual area (not a symbol's size). */
    public int getWidth()
    {
        return virtualWidth;
    }

    public int getHeight()
    {
        return virtualHeight;
    }

    public int getViewWidth()
    {
        return viewWidth;
    }

    public int getViewHeight()
    {
        return viewHeight;
    }

    public void setViewWidth(int width)
    {
        viewWidth = width;
    }

    public void setViewHeight(int height)
    {
        viewHeight = height;
    }

    public int getWindowWidth()
    {
        return windowWidth;
    }

    public int getWindowHeight()
    {
        return windowHeight;
    }

    public void setZoomRatio(double ratio)
    {
        zoomRatio = ratio;
    }

    public void setZoomInterval(double interval)
    {
        zoomInterval = interval;
    }

    public void setZoomX(int x)
    {
        zoomX = x;
    }

    public void setZoomY(int y)
    {
        zoomY = y;
    }

    /** The symbol renderer's settings, "key=value,…" (the part in brackets after its class); null clears them. */
    public void setSymbolRendererProps(String settings)
    {
        symbolRendererProperties = pairs(settings);
    }

    public void setLinkRendererProps(String settings)
    {
        linkRendererProperties = pairs(settings);
    }

    private static Properties pairs(String settings)
    {
        Properties result = new Properties();
        if(settings != null)
        {
            StringTokenizer entries = new StringTokenizer(settings, ",");
            while(entries.hasMoreTokens())
            {
                String entry = entries.nextToken();
                int equals = entry.indexOf('=');
                if(equals > 0)
                {
                    result.setProperty(entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
                }
            }
        }
        return result;
    }

    public void setParameter(String name, String value)
    {
        if(name == null || value == null)
        {
            return;
        }
        String v = value.trim().equals("null") || value.trim().length() == 0 ? null : value.trim();
        try
        {
            if(name.equals("parentMapKey"))
            {
                parentMapKey = v;
            }
            else if(name.equals("imageName"))
            {
                backgroundImage = v;
            }
            else if(name.equals("treeIconFileName"))
            {
                treeIconFileName = v;
            }
            else if(name.equals("helpDoc"))
            {
                helpDoc = v;
            }
            else if(name.equals("topology"))
            {
                topology = v;
            }
            else if(name.equals("autoPlacement"))
            {
                autoPlacement = "true".equals(v);
            }
            else if(name.equals("tabPanels"))
            {
                tabPanels = v;
            }
            else if(name.equals("currentTopology"))
            {
                String topologyName = v;
                while(topologyName != null && topologyName.startsWith("$"))
                {
                    topologyName = topologyName.substring(1);
                }
                int comma = topologyName == null ? -1 : topologyName.indexOf(',');
                currentTopologyProperties = pairs(comma == -1 ? null : topologyName.substring(comma + 1));
                layout = comma == -1 ? topologyName : topologyName.substring(0, comma);
            }
            else if(name.equals("windowWidth"))
            {
                windowWidth = v == null ? 0 : Integer.parseInt(v);
            }
            else if(name.equals("windowHeight"))
            {
                windowHeight = v == null ? 0 : Integer.parseInt(v);
            }
            else if(name.equals("zoomRatio"))
            {
                zoomRatio = v == null ? 1.0d : Double.parseDouble(v);
            }
            else if(name.equals("zoomX"))
            {
                zoomX = v == null ? 0 : Integer.parseInt(v);
            }
            else if(name.equals("zoomY"))
            {
                zoomY = v == null ? 0 : Integer.parseInt(v);
            }
            else
            {
                super.setParameter(name, value);
            }
        }
        catch(NumberFormatException e)
        {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Invalid number format :") + name + "=" + value);
        }
    }
}
