/*
 * Builds the data for a web map view as a Struts action. It loads one map's properties and its
 * symbols from the map session for the session user. Each symbol is decorated with a status
 * string, short label, icon, background colour, drill-down link and status image, and gets a
 * renderer class. The symbols are then split into the visible symbols, links, and children grouped
 * by group or parent name. Menu models are built from menu files cached in the servlet context,
 * the results are stored as request attributes, and the action forwards to "MapView". A missing
 * map or a map with no symbols forwards to a message page instead.
 */
package com.adventnet.nms.webclient.map.view;

import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.fe.map.MapSessionBean;
import com.adventnet.nms.fe.utils.NmsMenuFileParser;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.map.util.MapWebClientUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The renderer tables are filled once per instance by the constructor; each request only reads
 * them, and all other state lives in locals or request attributes.
 */
public class MapViewAction extends Action{

    /**
     * Returns the "MapView" forward after filling the request, or a "messagePage" forward carrying
     * an ActionMessage when the map has no properties or no symbols.
     */
    public ActionForward execute(ActionMapping mapping,
            ActionForm actionForm,
            HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {

        MapSessionBean mapSession = MapFE.getMapSession();

        /* Get the netmap for which mapview has to be constructed
         * from the viewId request parameter.
         *
         * If it is not given, ipnet.netmap is displayed.
         * If viewId is not having extension name(i.e .netmap), append it.
         */
        Vector symbolProps = null;
        Vector symProps = null;
		

        // Output parameters: processMapSymbolData fills these three, and execute then exposes them
        // as request attributes for the page.
        Vector mapLinks = new Vector();
        Hashtable parentVsChild = new Hashtable();
        Hashtable parentVsChildLinks = new Hashtable();

        String userName = (String)request.getSession().getAttribute("userName");

        String value = request.getSession().getServletContext().getInitParameter("useWebClientImages");
        boolean useWebClientImages = false;
        // Boolean.valueOf gives true only for "true" in any case, so any other init parameter
        // value keeps the stored symbol icons.
        if(value != null) useWebClientImages = Boolean.valueOf(value).booleanValue();
        
        
        String mapName = request.getParameter("viewId");	//NO I18N
        String displayName = request.getParameter("displayName"); // NO I18N
        String viewName = request.getParameter("viewName"); //NO I18N

        // The check looks for ".netmap" anywhere in the name, so "RouterMap" becomes
        // "RouterMap.netmap" while "a.netmap.old" is left as it is.
        if((mapName != null) && ( mapName.indexOf(".netmap") == -1 )){
            mapName = mapName + ".netmap"; //NO I18N
        }
        else if(mapName == null)
            mapName="ipnet.netmap";	//NO I18N


        // Properties for the map are read per user; null means the map is unknown to this user,
        // and the page shows the "nodata" message.
        Properties mapProps = mapSession.getPropertiesOfObject(userName,mapName);			
        if(mapProps == null){
        	ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.map.mapview.nodata")); //NO I18N
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return new ActionForward("messagePage");
        }

        symbolProps = mapSession.getAllSymbolProps(userName,mapName);

        // A null or empty symbol list falls through to the "nomapsymbols" message page further
        // down.
        if(symbolProps != null && symbolProps.size() > 0) {

            String symbolRendererClass = 
                    mapProps.getProperty("webUISymbolRenderer");
            // The literal string "null" is treated like a missing property, and the per-map table,
            // then the default renderer, is used instead.
            if (symbolRendererClass == null ||
                    symbolRendererClass.equals("null")) { //NO I18N
                NmsLogMgr.MAPUSER.log("WebUISymbolRendererClass " +
                		"property is null for the map " + mapName,
                        4); //NO I18N
                symbolRendererClass = getSymbolRendererClassForMap(mapName);
                NmsLogMgr.MAPUSER.log("SymbolRendererClass for the map " +
                        mapName + "is " + symbolRendererClass,
                        4); //NO I18N
            }
            
            String linkRendererClass = 
                    mapProps.getProperty("webUILinkRenderer");
            if (linkRendererClass == null ||
                    linkRendererClass.equals("null")) { //NO I18N
                NmsLogMgr.MAPUSER.log("WebUILinkRendererClass " +
                		"property is null for the map " + mapName,
                        4); //NO I18N
                linkRendererClass = getLinkRendererClassForMap(mapName);
                NmsLogMgr.MAPUSER.log("LinkRendererClass for the map " +
                        mapName + " is "  + linkRendererClass, 
                        4); //NO I18N
            }
                
            // This must run before processMapSymbolData and createMenuModels, because it sets
            // "type", which createMenuModels uses to find default menus, and the other display
            // properties the page reads.
            symProps = customizeSymbolProps(mapName,symbolProps,useWebClientImages);
            
            // The result holds only non-link symbols of the requested level; links of that level
            // go into mapLinks, and every grouped symbol also lands in the two child tables.
            Vector mapSymbolProps = processMapSymbolData(viewName,symProps,mapLinks,parentVsChild, parentVsChildLinks,
            		symbolRendererClass, linkRendererClass);
            Integer size = new Integer(mapSymbolProps.size());

            request.setAttribute("viewId",mapName); //NO I18N
            request.setAttribute("mapLinks",mapLinks); //NO I18N
            request.setAttribute("parentVsChild",parentVsChild);//NO I18N
            request.setAttribute("parentVsChildLinks",parentVsChildLinks); // NO I18N
            request.setAttribute("mapProps",mapProps); //NO I18N
            request.setAttribute("objectsInView",mapSymbolProps); //NO I18N
            request.setAttribute("objectsInViewCount",size); // NO I18N
			
            // Properties extends Hashtable, so it can be stored under a Hashtable reference here.
            Hashtable h = new Properties();
            h.put("viewId", mapName); //NO I18N
            request.setAttribute("DATA_PROPERTIES", h);

            ServletContext ctx = request.getSession().getServletContext();

            // Menus are built for the visible symbols, and the loop below adds menus for every
            // child symbol; both tables are keyed by symbol name, so a repeated name keeps the
            // last model built.
            Hashtable menuList = createMenuModels(userName, mapSymbolProps, ctx);	//NO I18N
            Enumeration enumValues = parentVsChild.elements();
            Hashtable childMenuList = new Hashtable();
            while(enumValues.hasMoreElements()) {
                Vector values = (Vector)enumValues.nextElement();
                childMenuList.putAll(createMenuModels(userName, values, ctx));	//NO I18N
            }

            request.setAttribute("menulist", menuList);
            request.setAttribute("chMenulist", childMenuList);
            return mapping.findForward("MapView"); // NO I18N
        }
        else {
			ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.map.mapaction.nomapsymbols"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return new ActionForward("messagePage");
        }			
    }		

    /**
     * Sets the renderer class on each symbol in place and returns the symbols to draw at this
     * level. With no viewName, that is every symbol with neither a group nor a parent; otherwise,
     * every symbol whose group or parent equals viewName. The symbol named viewName itself is
     * skipped entirely. Example: viewName "Floor1" and a symbol with parentName "Floor1" and no
     * group puts it in the result and under "Floor1" in parentVsChild.
     */
    private Vector processMapSymbolData(String viewName,Vector symbols, Vector links,
    Hashtable parentVsChild, Hashtable parentVsChildLinks, String symbolRendererClass, String linkRendererClass ) {

        Vector sm = new Vector();

        if ( symbols == null )
            return sm;

        Properties props = null;

        int size = symbols.size();
        for(int i=0;i<size;i++) {
            props = (Properties)symbols.elementAt(i);
            if(props == null) continue;

            // A missing className defaults to "", so the entry is treated as a symbol; any class
            // name containing "Link" marks a link.
            int index = props.getProperty("className","").indexOf("Link"); //NO I18N
            String name = props.getProperty("name");
            if(index != -1) {
                NmsLogMgr.MAPUSER.log("Setting the link renderer class " +
                        linkRendererClass + " for the link " + name, 4); //NO I18N
                props.setProperty("webUISymbolRenderer",linkRendererClass);
            }
            else {
                NmsLogMgr.MAPUSER.log("Setting the symbol renderer class " +
                        symbolRendererClass + " for the symbol " + name, 4); //NO I18N
                props.setProperty("webUISymbolRenderer",symbolRendererClass);
			}

            // Besides filtering, every non-skipped entry with a non-empty group or parent is
            // recorded as a child of that name, whether or not it is shown at this level.
            if(viewName == null || !name.equals(viewName) ) {
                String parent = props.getProperty("parentName","null"); // NO I18N
                String group = props.getProperty("groupName","null"); // NO I18N

                // When viewName is null the else branch can never match, because a non-null string
                // never equals null.
                if (viewName == null && ((group.equals("null")||group.equals("")) && (parent.equals("null")||parent.equals("")))) {
                    if(index == -1) sm.addElement(props);
                    else links.addElement(props);
                }
                else if (group.equals(viewName)|| parent.equals(viewName)) {
                    if(index == -1) sm.addElement(props);
                    else links.addElement(props);
                }
                
                if (group != null && !(group.equals("null")|| group.equals(""))) {                         
               		if(index == -1) {
                		addChildren(parentVsChild, group, props);
            		}
                	else	addChildren(parentVsChildLinks, group, props);
            	}
				if (parent != null && !(parent.equals("null")|| parent.equals(""))) {   
					if(index == -1) {
                		addChildren(parentVsChild, parent, props);
					}
					else	{
						addChildren(parentVsChildLinks, parent, props);
					}
            	}
            }
        }

        return sm;
    }

    /**
     * Fetches or creates the list for the key, appends the properties, and stores the list back,
     * so the first child of a key creates its entry.
     */
    private Vector addChildren(Map parentVsChild, String parent, Properties props) {


        Vector previousList = (Vector)parentVsChild.get(parent);
        if (previousList == null)   previousList = new Vector();

        previousList.addElement(props);

        parentVsChild.put(parent,previousList);


        return previousList;
    }

    /**
     * Adds display properties to each Properties object in place and returns the same vector; a
     * null vector is returned as null.
     */
    private Vector customizeSymbolProps(String mapName,Vector symbols,boolean useWebClientImages) {

        if ( symbols == null ) return symbols;

        Properties props = null;
        String name = null;
        String label = null;
        String icname = null;
        String type = null;
        String className = null;
        String status = null;
        String objType = null;
        String color = null;
        String htmlColor = null;

        int size = symbols.size();

        for(int i=0;i<size;i++) {
            props = (Properties)symbols.elementAt(i);
            name = props.getProperty("name");
            label = props.getProperty("label");
            icname = props.getProperty("iconName");
            type = props.getProperty("type");
            className = props.getProperty("className");
            // A missing status defaults to "5", and that value then feeds the status string, the
            // colour and the status image.
            status = props.getProperty("status","5");
            // The status string has to be set before the icon lookup, which reads "stringStatus"
            // from the same properties.
            props.setProperty("stringStatus",WebClientUtil.getStringStatus(status));
            objType = props.getProperty("objType");

            if(label != null) {
                String smartLabel = getSmartLabel(label);
                props.setProperty("smartLabel",smartLabel);
            }
            // With web client images on, the icon always comes from the web configuration.
            // Otherwise a stored name is prefixed, so "router.png" becomes "/images/router.png".
            // An empty or "null" name falls back to the web configuration.
            if(useWebClientImages) {
            	setIconsFromWebConfig(props, type);
			}
			else {
		            if((icname != null) && (!icname.equals("")) && (!icname.equals("null"))) {  
                		icname = "/images/"+icname;
               		props.setProperty("iconName",icname);
            	}
            	else	{
            		setIconsFromWebConfig(props, type);
            	}
			}
            // Change the Color from Int to String HTML Code
            color = GenericUtility.getColor(status);
            htmlColor = GenericUtility.getHtmlColor(color);
            // If the status has no usable HTML colour, the background becomes "darkgray".
            if(htmlColor == null || htmlColor.trim().equals("null") || htmlColor.trim().equals( "" ))
                htmlColor = "darkgray";

            props.setProperty("bgColor",htmlColor );
            
            // Groups and containers link back into the same map with the symbol name as viewName,
            // so "Floor 1" on ipnet.netmap gives
            // "/map/MapView.do?viewId=ipnet.netmap&viewName=Floor+1&titleName=Floor+1". An objType
            // of "2" links to a map named by the symbol itself.
            if((className.indexOf("MapContainer") != -1) || (className.indexOf("MapGroup") != -1) )
                props.setProperty("link",new StringBuffer().append("/map/MapView.do?viewId=").append(mapName).append(
                        "&viewName=").append(URLEncoder.encode(name)).append("&titleName=").append(URLEncoder.encode(name)).toString() ); //NO I18N
            else if( objType != null && objType.equals("2") )
                props.setProperty("link",new StringBuffer().append("/map/MapView.do?viewId=").append(name).toString() ); //NO I18N
             
            props.setProperty("statusImage" , getStatusImage( status ) ); //NO I18N
        }

        return symbols;
    }

    /**
     * When no type is given, it is derived from className, checking MapGroup before MapContainer
     * before MapSymbol. The icon is then looked up by status string and type and overwrites
     * iconName only when one is found. The derived type is written back, which lets
     * createMenuModels pick default menus.
     */
    private void setIconsFromWebConfig(Properties props, String type ) {
    	String className = props.getProperty("className");
		String statusStr = props.getProperty("stringStatus");
		if(type == null && className != null) {
			if(className.indexOf("MapGroup") != -1) {
				type = "group";
			}
			else if(className.indexOf("MapContainer") != -1) {
				type = "container";
			}
			else if(className.indexOf("MapSymbol") != -1) {
				type = "symbol";
			}
		}
		if(type != null) {
			String icon = MapWebClientUtility.getInstance().getIconForMap(statusStr, type);
			if(icon != null) {
				props.setProperty("iconName", icon);
			}
			props.setProperty("type", type);			
		}
    }

    /**
     * Returns null for a null status, otherwise whatever image the status icon configuration holds
     * for it.
     */
    private String getStatusImage( String status ) {
    	
	String statusImage = null;
    	if( status != null ) {
    		statusImage = StatusIconConfigurationPopulator.getInstance().getStatusImage( status ) ;
    	}
    	return statusImage;
    }
    /**
     * Labels longer than 20 characters keep their first 9 and last 8 characters around "...",
     * giving exactly 20. Example: "abcdefghijklmnopqrstuvwxy" (25) becomes "abcdefghi...rstuvwxy";
     * shorter labels are returned unchanged.
     */
    private String getSmartLabel(String label) {

        int len = -1;
        String name = label;
        len = name.length();

        if(len > 20){
            name = name.substring(0,9) + "..."+ //NO I18N
                   name.substring(len-8,len);
        }
        return name;
    }

    /**
     * Maps each symbol name to its list of menu root elements. Symbols that end with no menu names
     * are left out of the table. The normalised name list is written back into "menuName" for the
     * page.
     */
    private Hashtable createMenuModels(String userName, Vector mapSymbolProps, ServletContext sc) {

        Hashtable menuList = new Hashtable();

        Enumeration allElements = mapSymbolProps.elements();

        Properties props = null;
        ArrayList menulist = null;
        while(allElements.hasMoreElements()) {
            props = (Properties)allElements.nextElement();
            String menuNames = props.getProperty("menuName");	//NO I18N
            String type = props.getProperty("type");      	//NO I18N

            
            
            // No explicit menu name, or the text "null", means the default menus for the symbol's
            // type are used, if the type is known.
            if(((menuNames == null) || (menuNames.equalsIgnoreCase("null")) || (menuNames.trim().equals(""))) && (type != null)){
            	
            	
            	menuNames = MapWebClientUtility.getInstance().getMenuNames(type);
            	
            	             	
            }
            
            if((menuNames == null) || (menuNames.equalsIgnoreCase("null")) || (menuNames.trim().equals("")))
            	continue;
            
            String objName = props.getProperty("objName");	//NO I18N
            // A symbol with an object name also gets the object menu, so "netmenu" becomes
            // "netmenu,objectmenu".
            if( objName != null && !objName.equalsIgnoreCase("null") && !objName.trim().equals("") )
           		menuNames = menuNames.concat( ",objectmenu" );

            Vector mnames = getMenuFileNames(menuNames);
            ArrayList al = constructMenuModel(userName,mnames,sc,props);

            menuNames = getMenuNames(mnames);
            if(menuNames != null)
                props.setProperty("menuName",menuNames);

            menuList.put(props.getProperty("name"),al);	//NO I18N
        }
        return menuList;
    }
   
    
    /**
     * Resolves each menu file name to a root element and returns those with at least one element
     * child. Parsed menus are cached in the servlet context attribute "mapMenuModels" and shared
     * by all requests. The cache key holds no user name, so a menu parsed for one user is reused
     * for later users. The object menu and net menu are cached under separate variants for managed
     * or unmanaged objects and for discovered or undiscovered ones.
     */
    private ArrayList constructMenuModel(String userName, 
                                         Vector menuNames, 
                                         ServletContext sc,
                                         Properties mapSymProps) {
        NmsMenuFileParser parser = new NmsMenuFileParser();                                         
        String managedthis = mapSymProps.getProperty("managed");
        String discoverthis = mapSymProps.getProperty("discover");

        ArrayList menuList = new ArrayList();
        Node menuElem = null;
        Element e = null;
        HashMap menuModels = null;
        // Locking the context makes sure concurrent requests create and share one cache map.
        synchronized (sc) {
            menuModels = (HashMap)sc.getAttribute("mapMenuModels");	//NO I18N
            if(menuModels == null) {
                menuModels = new HashMap();
                sc.setAttribute("mapMenuModels",menuModels);	//NO I18N
            }
        }
        // The whole loop holds the cache lock, so reading, parsing and storing each variant happen
        // as one step for other requests.
        synchronized (menuModels) {
        for (int i=0; i < menuNames.size(); i++) {
            String o =  (String) menuNames.elementAt( i );
		// Object and net menus are looked up under their variant key first, since the base entry
		// holds the menu as parsed, not the rewritten variant.
		if(o.equalsIgnoreCase("objectmenu") ) {
			 if (managedthis != null && managedthis.equalsIgnoreCase("true")) {
			 	e = (Element) menuModels.get(o + "_managed");
			 }
			 else {
			 	e = (Element) menuModels.get(o + "_unmanaged");
			 }
		}
		else if(o.equalsIgnoreCase("netmenu") ) {
			 if (discoverthis != null && discoverthis.equalsIgnoreCase("true")) {
					e = (Element)menuModels.get(o + "_discovered");	//NO I18N
			 }
			 else {
				  e = (Element)menuModels.get(o + "_undiscovered");	//NO I18N
			 }
		}
		else {
			  e = (Element)menuModels.get(o);	//NO I18N
		}
            menuElem = null;
            if(e != null) {
                menuElem = e;
            }
            else {
                try {
            		// On a cache miss the menu file is parsed for this user; if parsing throws,
            		// the stack trace is printed and null is cached under the base name, so later
            		// requests skip the parse.
            		menuElem = parser.getRootElement(userName,o,"map", "HIDE", "HTML-UI");	//NO I18N
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
                // The base entry is stored as parsed, so variants built later can clone it without
                // a new parse.
                menuModels.put(o,menuElem);
            }
           

            if(o.equalsIgnoreCase("objectmenu") ) {
	            if (managedthis != null && managedthis.equalsIgnoreCase("true")) {
	            	// The menu is cloned before it is rewritten, so the cached base element stays
	            	// unchanged for the other variant. Rewriting an element that is already a
	            	// variant finds no "Manage" item and leaves it as it is.
	            	if (menuElem != null) menuElem = getUnmanagedObjectMenu((Element) menuElem.cloneNode(true));
	            	menuModels.put(o + "_managed", menuElem);
	            }
	            else {
	            menuModels.put(o + "_unmanaged", menuElem);
	            }
	    	}
	    	else if(o.equalsIgnoreCase("netmenu") ) {       	
	      		 if (discoverthis != null && discoverthis.equalsIgnoreCase("true")) {
	      		 	 menuModels.put(o + "_discovered", menuElem);
	      		 }
	      		 else {
	      		 	if (menuElem != null) menuElem = getUndiscoveredNetMenu((Element) menuElem.cloneNode(true));
	            	menuModels.put(o + "_undiscovered", menuElem);
	      		 }
	   		 }
	   		 else {
	   		 	menuModels.put(o,menuElem);	//NO I18N
	   		 }
            // Null menus and menus whose children are only text or comments are left out of the
            // result.
            if (menuElem != null && menuElem.hasChildNodes()) {
                boolean hasUsefulChildren = false;
                NodeList nl = menuElem.getChildNodes();
                int len = nl.getLength();
                Node n = null;
                for (int j=0; j<len; j++) {
                    n = nl.item(j);
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        hasUsefulChildren =  true;
                        break;
                    }
                }
                if (hasUsefulChildren) menuList.add(menuElem);
            }
        }
        }
        
        return menuList;
    }
    
    /**
     * Renames each MENU-ITEM called "Manage" (any case) to "Unmanage" and, in each of its HTML-UI
     * elements, swaps "managed=true" for "managed=false" in action_value. The element is changed
     * in place and returned.
     */
    private Element getUnmanagedObjectMenu(Element menuElem) {
    	    	
    	String menuName ="";    	
    	if(menuElem != null && menuElem.hasChildNodes() ) {
    		NodeList nl = menuElem.getElementsByTagName("MENU-ITEM");
    		
    		for(int k=0;k<nl.getLength();k++ ) {
    			 Element n = (Element) nl.item(k);
    			 
    			 menuName = n.getAttribute("name");
    			 
    			 if (menuName!=null && menuName.equalsIgnoreCase("Manage")) {
                         n.setAttribute("name","Unmanage");
       					
       					NodeList nl1 = n.getElementsByTagName("HTML-UI");
       					for (int l=0; l<nl1.getLength();l++) {
       						Element n1 = (Element) nl1.item(l);
       						n1.setAttribute("action_value",toggleMenuURL(n1.getAttribute("action_value"), "managed=true", "managed=false"));
       						       						
       					}
    			 }
			 }
    	}
    	
    	return menuElem;
    }
    
    /**
     * Does the same for the net menu: "Stop Discovery" becomes "Start Discovery", and
     * "discover=false" becomes "discover=true" in each HTML-UI action_value.
     */
    private Element getUndiscoveredNetMenu(Element menuElem) {
    	
    	String menuName ="";    	
    	if(menuElem != null && menuElem.hasChildNodes() ) {
    		NodeList nl = menuElem.getElementsByTagName("MENU-ITEM");
    		
    		for(int k=0;k<nl.getLength();k++ ) {
    			 Element n = (Element) nl.item(k);
    			 
    			 menuName = n.getAttribute("name");
    			 
    			 if (menuName!=null && menuName.equalsIgnoreCase("Stop Discovery")) {
                         n.setAttribute("name","Start Discovery");
       					
       					NodeList nl1 = n.getElementsByTagName("HTML-UI");
       					for (int l=0; l<nl1.getLength();l++) {
       						Element n1 = (Element) nl1.item(l);
       						String actionURL = toggleMenuURL(n1.getAttribute("action_value"), "discover=false", "discover=true");        							       						
       						n1.setAttribute("action_value",actionURL);       						      						
       					}
    			 } 
			 }
    	}
    	
    	return menuElem;
    }
    
    /**
     * A null URL is returned unchanged; otherwise the swap is left to WebClientUtil.replaceFirst.
     */
    private String toggleMenuURL( String oldURL, String oldString, String newString ) {
    	String newURL = oldURL;
    	if( newURL != null ) {
    		newURL = WebClientUtil.replaceFirst(newURL, oldString, newString );
    	}
    	return newURL;
    }
    
    /**
     * Only commas split the names, so empty tokens vanish but spaces stay: "netmenu, objectmenu"
     * yields "netmenu" and " objectmenu".
     */
    private Vector getMenuFileNames(String menunames) {
        StringTokenizer st = new StringTokenizer(menunames, ",");	//NO I18N
        Vector menuFileNames  = new Vector();
        while(st.hasMoreTokens()) {
            menuFileNames.addElement(st.nextElement());
        }
        return menuFileNames;
    }
    
    /**
     * Joins the names with commas and no trailing comma; an empty vector gives "". Together with
     * getMenuFileNames this drops empty entries, so "a,,b" is written back as "a,b".
     */
    private String getMenuNames(Vector menunames) {
        StringBuffer menuNamesBuff = new StringBuffer();
        Enumeration e = menunames.elements();
        while(e.hasMoreElements()) {
            menuNamesBuff.append((String)e.nextElement());
            if(e.hasMoreElements()) {
                menuNamesBuff.append(",");	//NO I18N
            }
        }
            
        return menuNamesBuff.toString();
    }
    
	/*
	 * Symbol renderer class names keyed by map name.
	 */
	private Properties symbolRenderers = new Properties();

	/*
	 * Link renderer class names keyed by map name.
	 */
	private Properties linkRenderers = new Properties();
    
    /**
     * The constructor reads these defaults before a subclass's own field initializers run. The
     * fallbacks in the lookup methods read them at call time.
     */
    protected String defaultSymbolRenderer="com.adventnet.nms.webclient.map.DefaultSymbolRenderer";
    protected String defaultLinkRenderer="com.adventnet.nms.webclient.map.DefaultLinkRenderer";
    
    /**
     * Fills both renderer tables once per action instance; subclasses can override the populate
     * methods to register other maps.
     */
    public MapViewAction() {
  	NmsLogMgr.MAPUSER.log("Inside MapViewAction.<init>", 4);	//NO I18N
    	populateSymbolRenderers();
    	populateLinkRenderers();
    }
    
	/**
	 * Of the five maps listed, ipnet.netmap and Failed_Objects_Map.netmap use the default renderer
	 * explicitly, and the other three get their own.
	 */
	protected void populateSymbolRenderers()
	{
    	NmsLogMgr.MAPUSER.log("Inside MapViewAction.populateSymbolRenderers()", 4);	//NO I18N
    	symbolRenderers.put("ipnet.netmap", defaultSymbolRenderer);
		symbolRenderers.put("Failed_Objects_Map.netmap", defaultSymbolRenderer);
		symbolRenderers.put("RouterMap.netmap",
			"com.adventnet.nms.webclient.map.RouterRenderer");	//NO I18N
		symbolRenderers.put("Switches.netmap", 
			"com.adventnet.nms.webclient.map.SwitchRenderer");		//NO I18N
		symbolRenderers.put("Printers.netmap", 
			"com.adventnet.nms.webclient.map.PrinterRenderer");
	}

	protected void populateLinkRenderers()
	{
    	NmsLogMgr.MAPUSER.log("Inside MapViewAction.populateLinkRenderers()", 4);	//NO I18N
    	// The only key is the empty string, so a lookup by any real map name returns the default
    	// link renderer.
    	linkRenderers.put("", defaultLinkRenderer); //NO I18N
	}

	/**
	 * An unlisted map name gets the default symbol renderer, so the result is never null unless
	 * the default field itself is null.
	 */
	protected String getSymbolRendererClassForMap(String mapName)
	{
    	NmsLogMgr.MAPUSER.log("MapViewAction.getSymbolRendererClassForMap() " +
    		"called with mapName " + mapName, 4);	//NO I18N
		return symbolRenderers.getProperty(mapName,defaultSymbolRenderer);
	}

	protected String getLinkRendererClassForMap(String mapName)
	{
    	NmsLogMgr.MAPUSER.log("MapViewAction.getLinkRendererClassForMap() " +
    		"called with mapName " + mapName, 4);	//NO I18N
		return linkRenderers.getProperty(mapName,defaultLinkRenderer);
	}

}
