package com.adventnet.nms.mapui;

import java.util.Properties;
import java.util.Vector;

/**
 * A link of a map between two symbols: the names of its source and destination (the map
 * server's link properties "source" and "dest"; the others, such as linkType and thickness, are
 * kept as its user properties for the link renderer) and the symbols they name once the model
 * holds them.
 */
public class MapLinkComponent extends MapSymbolComponent
{
    protected String source = null;

    protected String dest = null;

    protected transient MapSymbolComponent sourceObj = null;

    protected transient MapSymbolComponent destObj = null;

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getDest()
    {
        return dest;
    }

    public void setDest(String dest)
    {
        this.dest = dest;
    }

    public MapSymbolComponent getSourceObj()
    {
        return sourceObj;
    }

    /** The source symbol; the symbol keeps the link among its connected links (the model drops it when the link goes). */
    public void setSourceObj(MapSymbolComponent symbol)
    {
        sourceObj = symbol;
        if(symbol != null)
        {
            symbol.setConnectedLink(this);
        }
    }

    public MapSymbolComponent getDestObj()
    {
        return destObj;
    }

    public void setDestObj(MapSymbolComponent symbol)
    {
        destObj = symbol;
        if(symbol != null)
        {
            symbol.setConnectedLink(this);
        }
    }

    /** Finds the ends among the model's symbols; an end not there yet waits in the model (checkLink). */
    public void init(DefaultMapModel model)
    {
        init(model, model.getAllSymbols());
    }

    public void init(DefaultMapModel model, Vector symbols)
    {
        for(int i = 0; symbols != null && i < symbols.size(); i++)
        {
            MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
            if(symbol == this || symbol.getName() == null)
            {
                continue;
            }
            if(sourceObj == null && symbol.getName().equals(source))
            {
                setSourceObj(symbol);
            }
            if(destObj == null && symbol.getName().equals(dest))
            {
                setDestObj(symbol);
            }
        }
        if(sourceObj == null || destObj == null)
        {
            model.checkLink(this);
        }
    }

    /** This link when the point is on it (the map's link renderer decides), else null. */
    MapSymbolComponent downInObject(int x, int y, MapModel model)
    {
        if(model.mapLinkRenderer == null || sourceObj == null || destObj == null)
        {
            return null;
        }
        return model.mapLinkRenderer.downInObject(x, y, this, centre(sourceObj), centre(destObj)) ? this : null;
    }

    private static java.awt.Point centre(MapSymbolComponent symbol)
    {
        return new java.awt.Point(symbol.getP0().x + symbol.getD0().width / 2, symbol.getP0().y + symbol.getD0().height / 2);
    }

    public void setParameter(String name, String value)
    {
        if(name != null && value != null && (name.equals("source") || name.equals("dest")))
        {
            value = value.trim();
            if(value.equals("null") || value.length() == 0)
            {
                value = null;
            }
            if(name.equals("source"))
            {
                source = value;
            }
            else
            {
                dest = value;
            }
            return;
        }
        super.setParameter(name, value);
    }

    public Properties getProperties()
    {
        Properties properties = super.getProperties();
        properties.put("source", source != null ? source : "null");
        properties.put("dest", dest != null ? dest : "null");
        return properties;
    }

    public String getProperty(String name)
    {
        if(name.equals("source"))
        {
            return source;
        }
        if(name.equals("dest"))
        {
            return dest;
        }
        return super.getProperty(name);
    }
}
