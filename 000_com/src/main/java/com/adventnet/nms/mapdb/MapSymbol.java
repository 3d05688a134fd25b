/*
 * Keeps the symbol's name and map in a SymbolId and the rest in plain fields, with any key outside
 * the fixed set held in a Properties made on demand. setProperties feeds each key to setParameter,
 * which trims, converts and dispatches it. getProperties and getProperty read everything back
 * through one freshly built NVProperties. The store works with the symbol through getKey and
 * getKeyName, and clone copies the id and the user properties, so a copy can change without
 * touching the original.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.util.NVProperties;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A symbol of a map, the managed object objName drawn at x, y with its icon and label; the key of
 * a symbol is its name and map, "name\tmapName". It round-trips through flat properties as MapDB
 * does: null is written as "null", and setParameter reads "null" and "" back as null; keys that
 * match no field go to the user properties.
 */
public class MapSymbol implements Serializable, Cloneable, DBExtendedInterface
{
    /**
     * Holds the name and the map; every name or map access goes through it, and getKey joins its
     * two parts.
     */
    private SymbolId id = new SymbolId();
    private String label = null;
    private String ownerName = null;
    private String objName = null;
    private String objType = null;
    private String iconName = null;
    private String menuName = null;
    private String parentName = null;
    private String groupName = null;
    private String webUISymbolRenderer = null;
    private int x = 0;
    private int y = 0;
    /**
     * Width and height start at 50, and x and y at 0, until properties say otherwise.
     */
    private int width = 50;
    private int height = 50;
    private boolean anchored = false;
    /**
     * Null until the first key that matches no field, or until setUserProperties is called.
     */
    private Properties userProperties = null;

    public MapSymbol()
    {
    }

    public MapSymbol(String name, String mapName)
    {
        id = new SymbolId(name, mapName);
    }

    public SymbolId getId()
    {
        return id;
    }

    public void setId(SymbolId id)
    {
        this.id = id;
    }

    public String getName()
    {
        return id.getName();
    }

    /**
     * Changes the id in place; clone copies the id, so renaming a copy leaves the original's key
     * alone.
     */
    public void setName(String name)
    {
        id.setName(name);
    }

    public String getMapName()
    {
        return id.getMapName();
    }

    public void setMapName(String mapName)
    {
        id.setMapName(mapName);
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getOwnerName()
    {
        return ownerName;
    }

    public void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }

    public String getObjName()
    {
        return objName;
    }

    public void setObjName(String objName)
    {
        this.objName = objName;
    }

    public String getObjType()
    {
        return objType;
    }

    public void setObjType(String objType)
    {
        this.objType = objType;
    }

    public String getIconName()
    {
        return iconName;
    }

    public void setIconName(String iconName)
    {
        this.iconName = iconName;
    }

    public String getMenuName()
    {
        return menuName;
    }

    public void setMenuName(String menuName)
    {
        this.menuName = menuName;
    }

    public String getParentName()
    {
        return parentName;
    }

    public void setParentName(String parentName)
    {
        this.parentName = parentName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getWebUISymbolRenderer()
    {
        return webUISymbolRenderer;
    }

    public void setWebUISymbolRenderer(String renderer)
    {
        this.webUISymbolRenderer = renderer;
    }

    public int getX()
    {
        return x;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public boolean getAnchored()
    {
        return anchored;
    }

    public void setAnchored(boolean anchored)
    {
        this.anchored = anchored;
    }

    public Properties getUserProperties()
    {
        return userProperties;
    }

    public void setUserProperties(Properties userProperties)
    {
        this.userProperties = userProperties;
    }

    public void setUserProperty(String key, String value)
    {
        if (key == null)
        {
            return;
        }
        if (userProperties == null)
        {
            userProperties = new Properties();
        }
        // A null value is stored as "", because Properties, being a Hashtable, takes no null
        // values.
        userProperties.put(key, value == null ? "" : value);
    }

    /** Sets one property by name; a number that does not parse leaves the field as it was. */
    public void setParameter(String key, String value)
    {
        // A null key or value changes nothing, so only "null" or "" (after trimming) can clear a
        // field.
        if (key == null || value == null)
        {
            return;
        }
        value = value.trim();
        if (value.equals("") || value.equals("null"))
        {
            value = null;
        }
        try
        {
            // Strings take the converted value as it is, and numbers parse it. Examples: x="abc",
            // or x="null" (which passes null to parseInt), throws NumberFormatException, which is
            // logged, and x keeps its value. anchored becomes true only for exactly "true". An
            // unknown key with "null" is stored as "".
            if (key.equals("name")) setName(value);
            else if (key.equals("mapName")) setMapName(value);
            else if (key.equals("label")) label = value;
            else if (key.equals("ownerName")) ownerName = value;
            else if (key.equals("objName")) objName = value;
            else if (key.equals("objType")) objType = value;
            else if (key.equals("iconName")) iconName = value;
            else if (key.equals("menuName")) menuName = value;
            else if (key.equals("parentName")) parentName = value;
            else if (key.equals("groupName")) groupName = value;
            else if (key.equals("webUISymbolRenderer")) webUISymbolRenderer = value;
            else if (key.equals("x")) x = Integer.parseInt(value);
            else if (key.equals("y")) y = Integer.parseInt(value);
            else if (key.equals("width")) width = Integer.parseInt(value);
            else if (key.equals("height")) height = Integer.parseInt(value);
            else if (key.equals("anchored")) anchored = "true".equals(value);
            else setUserProperty(key, value);
        }
        catch (NumberFormatException e)
        {
            System.err.println("Invalid number format: " + e);
        }
    }

    /** The field of that name; the user properties after the fields; null when there is none. */
    public String getProperty(String key)
    {
        // Builds the whole flat map on each call. Example: a null label is written as "null" and
        // so read back as null. A user property whose value really is "null" is returned, and an
        // unset ownerName is absent and also gives null.
        Object value = getProperties().get(key);
        if (value == null || (value.equals("null") && (userProperties == null || !userProperties.containsKey(key))))
        {
            return null;
        }
        return (String) value;
    }

    public void setProperty(String key, String value)
    {
        setParameter(key, value);
    }

    private static void put(Properties p, String key, String value)
    {
        p.put(key, value == null ? "null" : value);
    }

    /**
     * Only ownerName is left out when null instead of being written as "null". User properties are
     * put last, so one named like a field replaces that field's value in the output.
     */
    public Properties getProperties()
    {
        NVProperties p = new NVProperties();
        put(p, "name", getName());
        put(p, "mapName", getMapName());
        put(p, "label", label);
        if (ownerName != null)
        {
            p.put("ownerName", ownerName);
        }
        put(p, "objName", objName);
        put(p, "objType", objType);
        put(p, "iconName", iconName);
        put(p, "menuName", menuName);
        put(p, "parentName", parentName);
        put(p, "groupName", groupName);
        put(p, "webUISymbolRenderer", webUISymbolRenderer);
        p.put("x", String.valueOf(x));
        p.put("y", String.valueOf(y));
        p.put("width", String.valueOf(width));
        p.put("height", String.valueOf(height));
        p.put("anchored", String.valueOf(anchored));
        if (userProperties != null)
        {
            for (Enumeration en = userProperties.keys(); en.hasMoreElements();)
            {
                String key = (String) en.nextElement();
                p.put(key, userProperties.getProperty(key, ""));
            }
        }
        return p;
    }

    public void setProperties(Properties p)
    {
        if (p == null)
        {
            return;
        }
        // propertyNames also yields keys from the Properties' defaults, so those are applied too;
        // setParameter handles each key on its own.
        for (Enumeration en = p.propertyNames(); en.hasMoreElements();)
        {
            String key = (String) en.nextElement();
            setParameter(key, p.getProperty(key));
        }
    }

    /** name and map joined by a tab. */
    public String getKey()
    {
        // Example: name "r1" on map "m" gives "r1\tm"; a null part is written as "null".
        return getName() + "\t" + getMapName();
    }

    public String getKeyName()
    {
        // Names the fields the key is built from, in the same tab-joined order.
        return "name\tmapName";
    }

    public Object clone()
    {
        try
        {
            // The shallow copy would share id and userProperties, so both are replaced by copies;
            // the other fields are strings and primitives.
            MapSymbol copy = (MapSymbol) super.clone();
            copy.id = (SymbolId) id.clone();
            if (userProperties != null)
            {
                copy.userProperties = (Properties) userProperties.clone();
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen, because the class is Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
