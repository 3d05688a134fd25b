package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import java.awt.Event;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends    AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener,
        PropertyChangeListener, MapListener, InternalFrameListener, MapModelListener, ChangeListener
{
    EditableMap emap;
    DefaultMapModel model = new DefaultMapModel();
    static JApplet applet;             //Indicate the parent applet.
    public static String MAPLET_ROOT = "../";
    public static String imageDir = MAPLET_ROOT + "images/";
    public static String mapDir = "mapdata";
    public String mapFile = "ipnet.netmap";
    public boolean autoPlacement = false;
    public static String helpDoc = NmsClientUtil.getHelpURL("Map_Client_Features");

    public Vector selectedSymbols = new Vector();
    public String currentMapViewed;
    /**
     * Static tables are shared by every map applet. indexVsCvs is per instance and keyed by the
     * decimal tab index.
     */
    static Hashtable mapAppletObjects = new Hashtable(25);
    static Hashtable mapNameVsLabel = new Hashtable(25);
    static Hashtable<String ,Vector> mapNameVsCvs = new Hashtable<String ,Vector>(25);
    private static Hashtable<String ,String> createdCvVsMap = new Hashtable<String ,String>(25);
    Hashtable<String ,String> indexVsCvs =  new Hashtable<String ,String>();
    /**
     * Set elsewhere and consumed by model event type 6.
     */
    static String mapMenuToBeUpdated = null;
    protected static boolean  openMultipleMaps = true;
    boolean mapChanged = false;
    private boolean mapBeingLoaded = false;
    
    String treePopup = null;
    boolean isTabCreated;
    /**
     * The custom view is added on a new thread. cvProp must hold "treeprop", or AddView.run throws
     * when it reads the title.
     */
    void callNewThread(Properties cvProp, String currentMapName, int index)
    {
     
    	String moduleName = (String) cvProp.get("module");                       
        String tabparent  = (String) cvProp.get("parent");
        Properties criteriaprop  = (Properties) cvProp.get("criteria");
        Properties treeprop = (Properties) cvProp.get("treeprop");
        
    	Runnable rf = new AddView(moduleName,tabparent,criteriaprop,treeprop,currentMapName,index);
    	new Thread(rf).start();
    }

	class AddView implements Runnable
    {
    	
        
    	String module      = null;
    	String parent      = null;
    	Properties criteria    = null;
    	Properties treeProp    = null;
        String mapName     = null;
        int    index       = 0;
        
    	AddView(String module,String parent,Properties criteria,Properties treeProp,String mapName,int index )
    	{
    		this.module 	= module;
	        this.parent 	= parent;
	        this.criteria   = criteria;
	        this.treeProp   = treeProp;
	        this.mapName    = mapName;
	        this.index      = index;
    	}
    	public void run()
    	{
    		String title = (String) treeProp.get("TREE-NAME");
	        // The map name is written into the tree properties before the view is created.
	        treeProp.setProperty("mapName",mapName);
	        String viewId = NmsUiAPI.addCustomView(module,parent, criteria,treeProp,true,true);
	        if(viewId == null)
	        {
                System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.errorAddingTab"),new String[]{title}));
	        }
	        else
	        {	
	        	 // Only views that were created are recorded, so getMapForCv returns null for a
	        	 // failed one.
	        	 createdCvVsMap.put(viewId, mapName);
	        }
    	}
    }
    
    public static String getMapForCv(String viewId)
    {
    	return createdCvVsMap.get(viewId);
    }
    
    public static String removeMapForCv(String viewId)
    {
    	String mapName=createdCvVsMap.remove(viewId);
    	return mapName;
    }
    public boolean updateIndexVsCvs(int index,String mapName , String viewId)
    {
    	Vector<String> cvVect = mapNameVsCvs.get(mapName);
        if(cvVect == null)
        {
        	cvVect = new Vector<String>();	
        }
        else
        {
        	// viewId must contain a '.', or substring(0, -1) throws
        	// StringIndexOutOfBoundsException. The view type is the text before the first '.', so
        	// "abc.1" has type "abc".
        	boolean isAlreadyExists=checkCvTypeAlreadyExists(cvVect,viewId.substring(0,viewId.indexOf(".")));
        	if(isAlreadyExists)
        	{
        		// Only one view per type is recorded for a map. A second one is refused and
        		// nothing is stored in indexVsCvs.
        		return false;
        	}
        	
        }
        cvVect.addElement(viewId);
        mapNameVsCvs.put(mapName, cvVect);
        // An index of -1 is logged and then stored under key "0", replacing any view already held
        // there.
        if(index==-1)
        {
        	System.err.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.errorAddingTabAtIndex"),new String[]{(index+"")}));	
        	index =0;
        }
        // An applet must be registered for mapName, or the put below throws NullPointerException.
        MapApplet tempMap = getMapAppletForUpdate(mapName);
        tempMap.indexVsCvs.put(index+"", viewId);
        return true;
    }
    /**
     * This is a prefix match, so any recorded id starting with viewType counts.
     */
    boolean checkCvTypeAlreadyExists(Vector<String> cvVect , String viewType)
    {
      
    	for(String view : cvVect)
    	{
    			if(view.startsWith(viewType))
    			{
    				return true ;
    			}
    		
    	}
    	
    		
    	return false;
    	
    }
    /**
     * Reads applet parameters into statics that every instance shares. A MAPLET_ROOT of "/nms"
     * gives "/nms/" and an imageDir of "/nms/images/".
     */
    private void initializeStaticMembers()
    {
        MapSymbolComponent.app = this;
        String s = applet.getParameter("MAPLET_ROOT");
        if(s != null)
        {
            MAPLET_ROOT = s+"/";
            imageDir = MAPLET_ROOT + "images/";
            mapDir = "mapdata";
        }
       
        s =  applet.getParameter("HELP_FILE");
        if(s != null)
            helpDoc = s;
        
        s = applet.getParameter("AUTO_ARRANGE");
        autoPlacement = getBool(s);
        
        mapFile = applet.getParameter("MAP_FILE");
        if(mapFile == null)
        {
            NmsClientUtil.err(NmsClientUtil.getFrame(this),
                       NmsClientUtil.GetString("No Map data file defined."));
            // Without MAP_FILE the method stops here, so OPEN_MULTIPLE_MAPS is not read.
            return;
        }

        String param = applet.getParameter("OPEN_MULTIPLE_MAPS");
        // A blank value leaves the setting unchanged. Anything other than "true" in any case turns
        // it off.
        if(param != null && !param.trim().equals(""))
        {
            if(param.equalsIgnoreCase("true"))
                openMultipleMaps = true;
            else
                openMultipleMaps = false;
        }
    }
    /**
     * Only events from the model of the currently viewed map change selection, menus or the
     * buffer. Status, flashing and tab views are updated for every event.
     */
    public void changeMap(MapEvent evt)
    {
        DefaultMapModel currentModel = (DefaultMapModel) evt.getSource();
        if(currentModel.getMapName().equals(currentMapViewed))
        {
            if(currentModel.repositionObjects)
                model.layoutMap();
                
            if(evt.getEventType() == 21)
            {
                emap.setZoomSliderValue(1);
                emap.basicMap.Zoom(1.0);
                NmsClientUtil.normalCursor(this);
            }
            if(evt.getEventType() == 3 ||
               evt.getEventType() == 6 ||
               evt.getEventType() == 11)
            {
                boolean updateMenuBar = false;
                // The objects may be null for these types. The menu bar is refreshed only if a
                // changed symbol is selected.
                MapSymbolComponent[] msc = evt.getObjects();
                if(msc != null)
                    for(int i = 0; i < msc.length; i++)
                    {
                        if(msc[i].getSelected())
                            updateMenuBar = true;
                    }
                if(updateMenuBar)
                    updateMenuBar();
                emap.basicMap.alterBuffer();
            }
            else if(evt.getEventType() == 2)
            {
                boolean updateMenuBar = false;
                // For type 2 the event must carry objects, since no null check is made. Each
                // listed symbol that is selected is deselected and dropped.
                MapSymbolComponent[] msc = evt.getObjects();
                for(int i = 0; i < msc.length; i++)
                {
                    int index = selectedSymbols.indexOf(msc[i]);
                    if(index != -1)
                    {
                        ((MapSymbolComponent) selectedSymbols.elementAt(index)).setSelected(false);
                        selectedSymbols.removeElementAt(index);
                        updateMenuBar = true; 
                    }
                }
                if(updateMenuBar)
                    updateMenuBar();
                emap.basicMap.alterBuffer();
            }
            else if(evt.getEventType() != 14)
            {
                mapChanged = true;
                updateMenuBar();
                emap.basicMap.alterBuffer();
            }
            // The flag is cleared so layoutMap runs once per reposition request.
            currentModel.repositionObjects = false;
        }
        
        Properties p = getModel().getProperties();
        if(p.containsKey("discoveryStatus"))
        {
            String disStat = (String) p.get("discoveryStatus");
            emap.setStatus(disStat);
        }
        setFlashForCurrentMapApplet(this);
        if((NmsClientUtil.isDeviceView()))
        {
            // selection, movement and zoom events leave the tab view unchanged
            if(evt.getEventType() != 2 &&
               evt.getEventType() != 21 &&
               evt.getEventType() != 3 &&
               evt.getEventType() != 6 &&
               evt.getEventType() != 11)
            { 
                updateTabViewForMap();
            }
        }
    }

    /**
     * Type 1 installs a loaded model, 3 deletes a map, 4 applies changed properties, 5 shows a
     * status message, and 6 refreshes the pending menu.
     */
    public void changeModel(MapModelEvent evt)
    {
        int evtType = evt.getEventType();
        if(evtType == 1)
        {
            MapModel mc[] = evt.getObjects();

            // Only the first model in the event is used.
            DefaultMapModel dmm =(DefaultMapModel) mc[0];
            
            String mapName = dmm.getName();
            MapApplet map = getMapAppletForUpdate(mapName);
            if(map == null)
                return;
            if(map.mapBeingLoaded)
                map.mapBeingLoaded = false;
            // The cast applies to zoomRatio before the multiply, so any fraction is dropped first.
            // A ratio of 2 gives a slider value of 20.
            map.emap.setZoomSliderValue((int)dmm.zoomRatio * 10);
            map.model = dmm;
            //resize window size if necessary.
            int emapW = map.emap.basicMap.getWidth();
            int emapH = map.emap.basicMap.getHeight();
            resizeSymb(dmm,emapW,emapH);
            // A size of 0 counts as unset. Window and virtual sizes are raised so they are never
            // smaller than the visible area.
            if(dmm.windowHeight == 0 || dmm.windowHeight <emapH)
                dmm.windowHeight = map.emap.basicMap.getSize().height;
            if(dmm.windowWidth == 0 || dmm.windowWidth < emapW)
                dmm.windowWidth = map.emap.basicMap.getSize().width;
            if(dmm.virtualWidth == 0 || dmm.virtualWidth < emapW)
                dmm.virtualWidth = emapW;
            if(dmm.virtualHeight == 0 || dmm.virtualHeight < emapH)
                dmm.virtualHeight = emapH;
            // Shifts zoomX by the amount the visible width overruns the model. zoomX 200 with a
            // view 800 wide and a model 850 wide gives 150.
            if(dmm.zoomX+emapW > dmm.getWidth())
                dmm.zoomX = dmm.zoomX+emapW-dmm.getWidth();
            if(dmm.zoomY+emapH > dmm.getHeight())
                dmm.zoomY = dmm.zoomY+emapH-dmm.getHeight();
            dmm.setViewWidth(map.emap.basicMap.getWidth());
            dmm.setViewHeight(map.emap.basicMap.getHeight());
            // Registers the applet so changeMap receives this model's events.
            dmm.addMapListener(map);
            map.updateTreeIconFileNameIfNeeded(mapName,dmm.getProperties());
            map.updateLabelIfNeeded(mapName,dmm.getProperties());

            map.emap.setModel(dmm); 
            map.emap.basicMap.setModel(dmm);  
            Hashtable ht = map.getCurrentNodeProperties();
            if(treePopup != null)
                ht.put("TREE-POPUP-MENU", treePopup);
            map.setCurrentNodeProperties(ht);
            
            map.model.layoutMap();
            // loadingMap is cleared only after the new model is set on both views and laid out.
            map.emap.basicMap.loadingMap = false;
           map.repaint();
            
            map.emap.basicMap.alterBuffer();
            mapChanged = true;
            map.updateMenuBar();
            NmsClientUtil.normalCursor(map);
            map.model.repositionObjects = false;
            // Tabs are rebuilt only if they were created before.
            if(NmsClientUtil.isDeviceView() && map.isTabCreated)
            {
            	map.getTabPane().removeAll();
            	clearFromCache(mapName,null);
            	getTabCvCriteria(map,null);
            }
            Properties p = map.model.getProperties();
            if(p.containsKey("discoveryStatus"))
            {
                String disStat = (String) p.get("discoveryStatus");
                map.emap.setStatus(disStat);
            }
            setFlashForCurrentMapApplet(this); 
        }
        else if(evtType == 3)
        {
            Properties p = evt.getMapProps();
            String mapName = (String) p.getProperty("mapName");
            deleteMap(mapName);   
        }
        else if(evtType == 4)
        {
            Properties p = evt.getMapProps();
           
            // mapName and tabPanels are removed from the event's own properties before the label,
            // icon, menu and zoom code reads them.
            String mapName = (String) p.remove("mapName");
            Properties panelProps = evt.getPanelProps();
            String tabpanels = (String) p.remove("tabPanels");
            MapApplet tempMap = getMapAppletForUpdate(mapName);
            if((tempMap != null )){
                if(tabpanels != null && !tabpanels.equals("null"))
                    tempMap.model.tabPanels = tabpanels;
            
                if(NmsClientUtil.isDeviceView())
                {
                	tempMap.getTabPane().removeAll();
                	clearFromCache(mapName,null);
                	getTabCvCriteria(tempMap,null);
                }
            }    
            updateLabelIfNeeded(mapName,p);            
            updateTreeIconFileNameIfNeeded(mapName,p);
            
            String parent = null;
            if(panelProps != null)
                parent = (String) panelProps.get("PARENT");
            // This stays -1 when the index is absent or not a number. updateParentNodeAndIndex
            // then leaves the index out of its event.
            int newIndex = -1;
            try{
                String index = panelProps != null ? (String) panelProps.remove("index") : null;
                if(index != null)
                    newIndex = Integer.parseInt(index);
            }catch(NumberFormatException ex){};
            // The tab, label and icon updates above run even when no applet is registered for the
            // map. Only the menu, parent and zoom handling stops here.
            MapApplet app = getMapAppletForUpdate(mapName);
            if(app == null)
                return;
            String s = (String) p.get("menuName");
            if(s != null)
            {
                s = s.trim();
                if(!s.equals(app.model.getMenuName()))
                    app.model.setMenuName(s); 
            }
            else if ( s == null && app.model.menuName == null)
                app.model.setMenuName("");
            if(app != null)
                app.updateMenuBar();
            if(parent != null && !parent.trim().equals(""))
                MapClientInitializer.mapp.updateParentNodeAndIndex(mapName, parent, newIndex);
            
            String zR = (String) p.get("zoomRatio");
            String zX = (String) p.get("zoomX");
            String zY = (String) p.get("zoomY");
            String wW = (String) p.get("windowWidth");
            String wH = (String) p.get("windowHeight");
            double zRatio = 1;
            int zoomX = 0;
            int zoomY = 0;
            int winWid = 0;
            int winHt = 0;
            // Any value that fails to parse is printed and the default is kept: ratio 1, offsets
            // and sizes 0.
            if(zR != null)
            {   
                try{
                    zRatio = Double.parseDouble(zR);
                }catch(Exception ex) 
                { 
                    ex.printStackTrace();
                }
            }
            if(zX != null)
            {   
                try{
                    zoomX = Integer.parseInt(zX);
                }catch(Exception ex) 
                { 
                    ex.printStackTrace();
                }
            }
            if(zY != null)
            {   
                try{
                    zoomY = Integer.parseInt(zY);
                }catch(Exception ex) 
                { 
                    ex.printStackTrace();
                }
            }
            if(wW != null)
            {   
                try{
                    winWid = Integer.parseInt(wW);
                }catch(Exception ex) 
                { 
                    ex.printStackTrace();
                }
            }
            if(wH != null)
            {   
                try{
                    winHt = Integer.parseInt(wH);
                }catch(Exception ex) 
                { 
                    ex.printStackTrace();
                }
            }
            
            // The model keeps only the whole part of the ratio, but the sizes below use the full
            // value. With "2.7" the zoom ratio is set to 2, yet a window 500 wide gives a width of
            // 1350.
            if(zR != null)
                app.model.setZoomRatio((int) zRatio); 
            // Layout runs before the saved zoom offsets are applied.
            app.model.layoutMap();
            if(zX != null)
                app.model.setZoomX(zoomX); 
            if(zY != null)
                app.model.setZoomY(zoomY); 
            // The width and height only grow, and only when the saved window is larger than the
            // current view.
            if(winWid > app.model.getViewWidth())
                app.model.setWidth((int) (winWid * zRatio)); 
            if(winHt > app.model.getViewHeight())
                app.model.setHeight((int) (winHt * zRatio));
            setFlashForCurrentMapApplet(this); 
            
            app.emap.setupScrollBars();
             
        }
        else if(evtType == 5)
        {
            String s = evt.getMessage();
            String mapName = evt.getMapName();
            boolean normalCursor = evt.getCursor();
            // The cursor is reset only for a real map name. null, "null" and "" are skipped, but
            // the status text is always shown.
            if(normalCursor && mapName != null && !mapName.equals("null") 
                                           && !mapName.equals(""))
            {
                MapApplet map = getMapAppletForUpdate(mapName);
                NmsClientUtil.normalCursor(map);
            } 
            NmsClientUtil.showStatusOnLabel(s);
        }
        else if(evtType == 6)
        {
            if(mapMenuToBeUpdated != null)
            {
                MapApplet app = getMapAppletForUpdate(mapMenuToBeUpdated);
                if(app != null)
                    app.updateMenuBar();
                // The pending name is cleared even when its applet is gone, so each request is
                // handled at most once.
                mapMenuToBeUpdated = null; 
            }
        }
    }
    /**
     * Maps that already exist get a tree icon event. Others get only their frame icons changed.
     */
    private void updateTreeIconFileNameIfNeeded(String mapName, Properties p)
    {
        String newImage = p.getProperty("treeIconFileName");
        if(newImage != null && !newImage.equals("null"))
        {
            if(MapApplet.doesTheMapExist(mapName))
            {
                String parentMapKey = (String) p.get("parentMapKey");
                changeTreeIconFileName(mapName,parentMapKey,newImage);
            }
            else
               MapApplet.this.changeTreeIcon(mapName,newImage);
        }    
    }
    private void updateLabelIfNeeded(String mapName,Properties p)
    {
        // The returned label is not used.
        getLabelForMap(mapName);
        String newLabel = p.getProperty("label");
        if(newLabel != null && !newLabel.equals(""))
        {
            if(MapApplet.doesTheMapExist(mapName))
            {
                mapNameVsLabel.remove(mapName);
                mapNameVsLabel.put(mapName,newLabel);
                String parentMapKey = (String) p.get("parentMapKey");
                // A missing or "null" parent means the "Maps" root.
                if(parentMapKey == null || parentMapKey.equals("null"))
                    parentMapKey = "Maps";
                //for changing the label in the tree    
                modifyTreeLabel(mapName,parentMapKey,newLabel);
            }
            else
               MapApplet.this.changeLabel(mapName,newLabel);    
        }
    }
    /**
     * Fires event 588 to move the map's tree node. The index is sent only when it is 0 or more.
     */
    void updateParentNodeAndIndex(String mapName, String newParentMapKey,int index)
    {
        if(newParentMapKey == null || newParentMapKey.equals("null"))
            newParentMapKey = "Maps";
        Hashtable addhash = new Hashtable();
        addhash.put("nodetobemoved",mapName);
        addhash.put("newparentnode",newParentMapKey);
        if(index > -1)
            addhash.put("index",new Integer(index));
        Event event = new Event(this, 588, addhash);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
    }
    /**
     * Fires event 587 for the tree label. Frame titles change only when the map has a registered
     * applet.
     */
    void modifyTreeLabel(String mapName,String parentMapName,String newLabel)
    {
        Hashtable addhash = new Hashtable();
        addhash.put("id",mapName);
        addhash.put("label",newLabel);
        addhash.put("FRAME-TITLE",newLabel);
        Event event = new Event(this, 587, addhash);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
        MapApplet app = (MapApplet)mapAppletObjects.get(mapName);
        if(app != null)
        {
        //changing the title of map
            JInternalFrame map = NmsUiAPI.getInternalFrame(mapName);  
            if(map != null)
                map.setTitle(newLabel);
            JFrame extMap = NmsUiAPI.getDetachedFrame(mapName);
            if(extMap != null)
                extMap.setTitle(newLabel);
        }
    }    
    void changeLabel(String mapName, String val)
    {
        // The internal frame is retitled when the check returns true; otherwise the detached frame
        // is.
        if(checkOpenSubMapSWBuffAndDelFromBuffer(mapName, false))
        {
            JInternalFrame map = NmsUiAPI.getInternalFrame(mapName);
            if(map != null)
                map.setTitle(val);
        }
        else
        {    
            JFrame map = NmsUiAPI.getDetachedFrame(mapName);
            if(map != null)
                map.setTitle(val);
        }
    }

    private String getParentMapName(DefaultMapModel model)
    {
        String parentMap = "Maps";
        if(model.getParentMapKey() != null && !model.getParentMapKey().equals("null"))
            parentMap = model.getParentMapKey();
        return parentMap;
    }    
    void changeTreeIconFileName(String val)
    {
        changeTreeIconFileName(model.getMapName(), model.getParentMapKey(), val);
    }

    void changeTreeIconFileName(String mapName,String parentMapKey,String val)
    {
        // The "Maps" root is never given an icon, and empty or "null" values are ignored.
        if(mapName.equals("Maps"))
            return;
        if(val == null || val.equals("") || val.equals("null"))    
            return;    
        // The icon is stored in this applet's own model, whatever mapName is.
        model.setTreeIconFileName(val);
        Hashtable addhash = new Hashtable();
        addhash.put("id",mapName);
        addhash.put("newLeafIconFile",val);
        Event event = new Event(this, 589, addhash);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);             
        fireNmsPanelEvent(nmsevt); 
    }
    void changeTreeIcon(String mapName,String treeIcon)
    {
        // redDot.png is the fallback when the requested icon does not load. Both paths are
        // relative to the document base. If neither loads, no frame changes.
        String imageName = applet.getDocumentBase() + "../images/redDot.png";
        Image image = NmsClientUtil.getImage(imageName); 
        imageName = applet.getDocumentBase() + "../" + treeIcon;
        if(NmsClientUtil.getImage(imageName) != null)
            image  = NmsClientUtil.getImage(imageName);
        
        if(image != null)
        {
            //changing the icon of the map frames
            JInternalFrame map = NmsUiAPI.getInternalFrame(mapName);
            ImageIcon imgIc = new ImageIcon(image);
            if(map != null)
                map.setFrameIcon(imgIc);
            JFrame mapD = NmsUiAPI.getDetachedFrame(mapName);
            if(mapD != null)
                mapD.setIconImage(image);
        }
    }
}
