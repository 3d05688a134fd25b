package com.adventnet.nms.mapui;

import java.util.Properties;
import java.util.Vector;

/**
 * A symbol of a map that holds other symbols and the links among them: its children (their
 * parent is the container), whether it holds them inside itself ("containment", laid out
 * there unless anchored) and the layout its children are placed by ("layout").
 */
public class MapContainerComponent extends MapSymbolComponent
{
    public Vector symbols = new Vector();

    public Vector links = new Vector();

    public boolean containment = true;

    protected String layout = null;

    public boolean getContainment()
    {
        return containment;
    }

    public String getLayout()
    {
        return layout;
    }

    public void setLayout(String layout)
    {
        this.layout = layout;
    }

    /** Adds a child; false when it is one already. */
    public boolean addSymbol(MapSymbolComponent symbol)
    {
        if(symbol == null || symbols.contains(symbol))
        {
            return false;
        }
        symbols.addElement(symbol);
        symbol.setParent(this);
        symbol.setParentName(getName());
        return true;
    }

    public boolean deleteSymbol(MapSymbolComponent symbol)
    {
        if(!symbols.removeElement(symbol))
        {
            return false;
        }
        if(symbol.getParent() == this)
        {
            symbol.setParent(null);
        }
        return true;
    }

    /** The i'th child, null past the last one (callers walk the children until null). */
    public MapSymbolComponent getSymbol(int i)
    {
        return i >= 0 && i < symbols.size() ? (MapSymbolComponent)symbols.elementAt(i) : null;
    }

    public int getSymbolCount()
    {
        return symbols.size();
    }

    public Vector getSymbols()
    {
        return symbols;
    }

    public boolean addLink(MapLinkComponent link)
    {
        if(link == null || links.contains(link))
        {
            return false;
        }
        links.addElement(link);
        return true;
    }

    public boolean deleteLink(MapLinkComponent link)
    {
        return links.removeElement(link);
    }

    public MapLinkComponent getLink(int i)
    {
        return i >= 0 && i < links.size() ? (MapLinkComponent)links.elementAt(i) : null;
    }

    public int getLinkCount()
    {
        return links.size();
    }

    public Vector getLinks()
    {
        return links;
    }

    public void setParameter(String name, String value)
    {
        if(name != null && value != null && name.equals("containment"))
        {
            containment = Boolean.valueOf(value.trim()).booleanValue();
            return;
        }
        if(name != null && value != null && name.equals("layout"))
        {
            layout = value.trim().equals("null") || value.trim().length() == 0 ? null : value.trim();
            return;
        }
        super.setParameter(name, value);
    }

    public Properties getProperties()
    {
        Properties properties = super.getProperties();
        properties.put("containment", String.valueOf(containment));
        properties.put("layout", layout != null ? layout : "null");
        return properties;
    }

    public String getProperty(String name)
    {
        if(name.equals("containment"))
        {
            return String.valueOf(containment);
        }
        if(name.equals("layout"))
        {
            return layout;
        }
        return super.getProperty(name);
    }
}
