/*
 * Holds one network map's settings as a serializable bean and converts them to and from a flat
 * Properties form. setProperties feeds each entry to setParameter, which assigns known keys to
 * their fields and stores any other key in userProperties. getProperties reverses this into an
 * NVProperties and writes the text "null" for unset fields, so reading it back restores null. The
 * storage key is the name alone, or the name joined to the owner by a tab, and getKeyName returns
 * the matching column names. clone copies the userProperties table so that clones do not share it.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.util.NVProperties;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

public class MapDB implements Serializable
,  DBExtendedInterface
{
    private String name = null;
    public String getName() 
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    private String ownerName = null;
    public String getOwnerName() 
    {
        return ownerName;
    }
    public void setOwnerName(String owner)
    {
        this.ownerName = owner;
    }

    private String parentMapKey = null;
    public String getParentMapKey()
    {
        return parentMapKey;
    }

    public void setParentMapKey(String parentKey)
    {
        this.parentMapKey = parentKey;
    }

    private String objName = null;
    public String getObjName()
    {
        return objName;
    }

    public void setObjName(String objName)
    { 
        this.objName = objName;
    }

    private String label = null;
    public String getLabel() 
    {
        return label;
    }
    public void setLabel(String s)
	{
		label = s;
	}
	
    private String menuName = null;
    public String getMenuName() 
    {
        return menuName;
    }
    public void setMenuName(String menu)
    {
        this.menuName = menu;
    }

    private String imageName = null;
    public String getImageName() 
    {
        return imageName;
    }
    public void setImageName(String image)
    {
        this.imageName = image;
    }
	
    private String treeIconFileName = null;
    public String getTreeIconFileName()
    {
        return treeIconFileName;
    }
	
    public void setTreeIconFileName(String treeIconName )
    {
        this.treeIconFileName = treeIconName;
    }

    /**
     * Defaults to true, whereas anchored defaults to false. In setParameter, any value other than
     * exactly "true" sets either flag to false, including "TRUE" or an empty string.
     */
    private boolean autoPlacement = true;
    public boolean getAutoPlacement()
    {
        return autoPlacement;
    }
	
    public void setAutoPlacement(boolean autoArrange )
    {
        this.autoPlacement = autoArrange;
    }

    private String mapSymbolRenderer = null;
    public String getMapSymbolRenderer()
    {
        return mapSymbolRenderer;
    }
	
    public void setMapSymbolRenderer(String rendererName )
    {
        this.mapSymbolRenderer = rendererName;
    }

    private String mapLinkRenderer = null;
    public String getMapLinkRenderer()
    {
        return mapLinkRenderer;
    }
	
    public void setMapLinkRenderer( String linkRenderer )
    {
        this.mapLinkRenderer = linkRenderer;
    }

    /**
     * Default help page. A helpDoc entry that is empty or "null" in setProperties clears it to
     * null, and getProperties then writes "null".
     */
    private String helpDoc = "help/user_guide/app_ui/maps/map_details/appui_map_details_symbol.html";
    public String getHelpDoc()
    {
        return helpDoc;
    }
	
    public void setHelpDoc( String docFile)
    {
        this.helpDoc = docFile;
    }

    private String topology = null;
    private String currentTopology = null;
    private String webNMS;
    private String groupName;
    /**
     * Created on first use by setUserProperty or setParameter, so it is null on a fresh object and
     * the user-property getters return null until then.
     */
    private java.util.Properties userProperties;
	public String getTopology()
    {
        return topology;
    }
    public String getCurrentTopology()
    {
                return currentTopology;
    }
    public void setTopology(String topology) {
        this.topology = topology;
    }
    public void setCurrentTopology(String cTopology) {
                this.currentTopology = cTopology;
    }
    public String getWebNMS()
    {
        return webNMS;
    }
	
    public void setWebNMS(String nms)
    {
        this.webNMS = nms;
    }
    public String getGroupName()
    {
        return groupName;
    }
	
    public void setGroupName(String groupName)
    {
                this.groupName = groupName;
    }
	/**
	 * A null key is ignored and a null value is stored as an empty string. Any other value is
	 * stored as given, including the text "null", whereas setParameter turns "null" into an empty
	 * user property.
	 */
	public void setUserProperty(String key, String value)
	{	
		if (key == null)
			return;
		if (this.userProperties == null)
			userProperties = new Properties();
		if (value != null && !value.equalsIgnoreCase("null"))
			userProperties.put(key, value);
		if (value != null)
			userProperties.put(key, value);
		else
			userProperties.put(key, "");
	}
	
	public String getUserProperty(String key)
	{	
		if (userProperties == null)
			return null;
		return userProperties.getProperty(key);
	}
	
	/**
	 * Returns the live table, or null, so changes made through it alter this object and appear in
	 * getProperties.
	 */
	public java.util.Properties getUserProperties()
	{
		return userProperties;
	}

	/**
	 * Returns the removed value, or null when there was none or no table exists yet.
	 */
	public String removeUserProperty(String key)
	{	
		if (userProperties == null)
			return null;
		String oldprop = userProperties.getProperty(key);
		userProperties.remove(key);
		return oldprop;
	}


    private String mapListener = null;
    public String getMapListener()
    {
        return mapListener;
    }
	
    public void setMapListener( String listener)
    {
       this.mapListener = listener;
    }

    private boolean anchored = false;
    public boolean getAnchored()
    {
        return anchored;
    }
	
    public void setAnchored(boolean value)
    {
        this.anchored = value;
    }

	/** Values of type: a map the server draws, or one a user made by criteria. */
	public static final String DEFAULTMAP = "DefaultMap";
	public static final String CUSTOMMAP = "CustomMap";
	/**
	 * Neither type nor criteriaProperties is written by getProperties, and a "type" entry passed
	 * to setProperties goes into userProperties, not into this field.
	 */
	private String type = null;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	Properties criteriaProperties = null;

	public Properties getCriteriaProperties()
	{
		return criteriaProperties;
	}

	public void setCriteriaProperties( Properties prop)
	{
		criteriaProperties = prop;
	}
	/**
	 * Skips null keys or values. Trims the value, then maps "" and the exact text "null" to null,
	 * so " null " also becomes null. Field keys match case-sensitively. For example, ("label", "
	 * ") clears label, while ("color", "null") stores color as an empty user property.
	 */
	void setParameter( String key, String value)
    {
        if(key == null || value == null) return;
        value = value.trim();
        if(value.equals("")) value = null;
        else if(value.equals("null")) value = null;
        if(key.equals("name")) name = value;
        else if(key.equals("ownerName")) ownerName = value;
        else if(key.equals("parentMapKey")) parentMapKey = value;
		else if(key.equals("label")) label = value;
        else if(key.equals("imageName")) imageName = value;
        else if(key.equals("treeIconFileName")) treeIconFileName = value;
        else if(key.equals("helpDoc")) helpDoc = value;
        else if(key.equals("menuName")) menuName = value;
        else if(key.equals("objName")) objName = value;
        else if(key.equals("autoPlacement")) autoPlacement = getBool(value);
        else if(key.equals("topology")) topology = value;
        else if(key.equals("currentTopology")) currentTopology = value;
        else if(key.equals("webNMS")) webNMS = value;
        else if(key.equals("groupName")) groupName = value;
        else if(key.equals("mapSymbolRenderer")) mapSymbolRenderer = value;
        else if(key.equals("mapLinkRenderer")) mapLinkRenderer = value;
		else if(key.equals("mapListener")) mapListener = value;
        else if(key.equals("anchored")) anchored = getBool(value);
		else
		{
			if (userProperties == null)
				userProperties = new Properties();
			if (value != null)
				userProperties.put(key, value);
			else
				userProperties.put(key, "");
		}
    }

    /**
     * Only the exact lowercase string "true" yields true; null gives false.
     */
    boolean getBool(String s)
    {
        if(s != null && s.equals("true"))
            return true;
        return false;
    }

    /**
     * Fixed fields come first and each is always present, as the text "null" when unset. The
     * exception is ownerName, which is left out when null to match getKey. User properties are
     * added afterwards, so a user key equal to a field name such as "label" replaces that entry.
     */
    public Properties getProperties()
    {
        NVProperties p = new NVProperties();
        if(name != null)p.put("name", name);
        else p.put("name", "null");
        if(ownerName != null)p.put("ownerName", ownerName);
        if(parentMapKey != null)p.put("parentMapKey", parentMapKey);
        else p.put("parentMapKey", "null");
        if(label != null)p.put("label", label);
        else p.put("label", "null");
        if(objName != null)p.put("objName", objName);
        else p.put("objName", "null");
        if(menuName != null)p.put("menuName", menuName);
        else p.put("menuName", "null");
        if(imageName != null)p.put("imageName", imageName);
        else p.put("imageName", "null");
        if(treeIconFileName != null)p.put("treeIconFileName", treeIconFileName);
        else p.put("treeIconFileName", "null");
        if(helpDoc != null)p.put("helpDoc", helpDoc);
        else p.put("helpDoc", "null");
        p.put("autoPlacement", String.valueOf(autoPlacement));
        if(topology != null)p.put("topology", topology);
        else p.put("topology", "null");
        if(currentTopology != null)p.put("currentTopology", currentTopology);
        else p.put("currentTopology", "null");
        if(webNMS != null)p.put("webNMS", webNMS);
        else p.put("webNMS", "null");
        if(groupName != null)p.put("groupName", groupName);
        else p.put("groupName", "null");
        if(mapSymbolRenderer != null)p.put("mapSymbolRenderer", mapSymbolRenderer);
        else p.put("mapSymbolRenderer", "null");
        if(mapLinkRenderer != null)p.put("mapLinkRenderer", mapLinkRenderer);
        else p.put("mapLinkRenderer", "null");
		if(mapListener != null) p.put("mapListener",mapListener); 
        else p.put("mapListener", "null");
        p.put("anchored", String.valueOf(anchored));
		if (userProperties != null)
		{
			Enumeration en = userProperties.keys();
			while (en.hasMoreElements())
			{
				String key = (String)en.nextElement();
				String val = userProperties.getProperty(key);
				if (val != null)
					p.put(key, val);
				else p.put(key, "");
			}
		}	
        return p;
    }

    public void setProperties(Properties p)
    {
       // propertyNames includes names found only in p's defaults, but p.get reads just the own
       // table. Such names therefore give null, and setParameter drops them. A non-String value
       // fails the cast with ClassCastException.
       Enumeration e = p.propertyNames();
       while(e.hasMoreElements())
       {
           String nam = (String) e.nextElement();
           String val = (String)p.get(nam);
           setParameter(nam, val);
       }
    }
    public String getKey()
    {
		// Example: name "Core" with owner "admin" gives "Core\tadmin"; with no owner it gives
		// "Core", and a null name with no owner gives null.
		if(ownerName == null)
        	return name;
		return name + "\t" + ownerName;
    }
	public String getKeyName()
    {
        // Kept in step with getKey: the column list includes ownerName exactly when getKey appends
        // it.
        if(ownerName == null)
            return "name";
        return "name" + "\t" + "ownerName";
    }

    public Object clone()
    {
        try
        {
            // Object.clone copies every field by reference, criteriaProperties included; only
            // userProperties is copied separately below.
            MapDB cloneObj = (MapDB) super.clone();
			if(userProperties != null)
				cloneObj.userProperties = (java.util.Properties)userProperties.clone();
			return cloneObj;
		}
        catch (CloneNotSupportedException cnse)
		{
			// If cloning is refused, the failure is logged and null is returned, so callers must
			// allow for a null clone.
			NmsLogMgr.MAPERR.fail( NmsUtil.GetString(" Exception cloning mapdb ") + name,cnse);
		}
        return null;
    }
}
