package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.JDK13Util;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import com.adventnet.nms.util.PropComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends com.adventnet.nms.startclient.AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener, PropertyChangeListener, MapListener, InternalFrameListener,MapModelListener, ChangeListener {
	EditableMap emap;
	DefaultMapModel model = new DefaultMapModel();
	boolean firstTime = true;
	protected JMenuBar menuBar;
	static boolean appletLoadingForFirstTime = true;
	public static MapClientInitializer mapClientInitializer = null;
	public String mapFile="ipnet.netmap";
	Hashtable menus = new Hashtable();
	protected static Vector NmsPanelEventListeners = new Vector(5);
	public String panelkey = "MapApplet";
	public String currentMapViewed ;
	public boolean changeMenuBar=false;
	protected Vector menusVector = new Vector();
	static Hashtable mapAppletObjects = new Hashtable(25);
	static Hashtable mapNameVsLabel = new Hashtable(25);
	static Vector mapNames = new Vector();
	protected static boolean openMultipleMaps=true;
	static MapApplet firstInstance = null;
	private boolean addObjectMenu = false;
	private boolean addMapSpecificMenu = false;
	private static FixedSizeVector mapsToBeRemembered = null;
	private Vector eventsToBeFired = null;
	private boolean cacheThreadStarted = false;
	private boolean isTreeConstructed = false;
	javax.swing.JMenu objectMenu = null;	
	MapMenu editMenu;

	/**
	 * Queues tree-node events until the main panel reports itself initialized, then fires them in
	 * arrival order. The constructor sets the flag and creates the queue, so both exist before
	 * addToTree queues its first event.
	 */
	private class CacheThread extends Thread{
		public CacheThread(){
			cacheThreadStarted = true;
			eventsToBeFired = new Vector();
		}
		public void run(){
            // Polls every 50 ms. An interrupted sleep is ignored and polling continues.
            while (!NmsClientUtil.getMainPanel().isInitialized) {
                try{
                    Thread.sleep(50);
                }catch(Exception e){}
            }
            if(eventsToBeFired != null){
                while(eventsToBeFired.size() != 0){
                    NmsPanelEvent nmsevt = (NmsPanelEvent)eventsToBeFired.firstElement();
                    fireNmsPanelEvent(nmsevt);
                    eventsToBeFired.removeElement(nmsevt);
                }
                // From here on addToTree fires events directly instead of queuing them.
                isTreeConstructed = true;
            }
		}	
	}

	private boolean disable = false;
	private boolean firsttime = true;
	JFrame exFrame = null;

	/**
	 * Copies a menu for this applet. Under multiple selection, a submenu or item whose state is
	 * HIDE is left out, and a null return means the whole menu is hidden.
	 */
	private JMenu cloneMenu(JMenu menu,boolean disablenew,boolean firsttimenew,boolean multipleSelection){
		boolean isItMapMenu = false;
		JMenu returnMenu = null;
		if(menu instanceof MapMenu)
		{
			isItMapMenu = true;
			returnMenu = new MapMenu(this);
       		((MapMenu)returnMenu).doubleClickMenuItem = ((MapMenu)menu).doubleClickMenuItem;	
			((NmsMenu)returnMenu).setAppendObjectMenu(((NmsMenu)menu).getAppendObjectMenu()); 
		}
		else
		{
			returnMenu = new JMenu();				
		}
		returnMenu.setText(menu.getText());
		returnMenu.setFont(menu.getFont());
		returnMenu.setName(menu.getName());
		// disable and firsttime are instance fields. Once a disabled source menu is seen, disable
		// stays true for later calls on this instance, and every later non-multiple-selection copy
		// is disabled.
		if(!menu.isEnabled() && firsttime){ 
			disable = true;
			firsttime = false;
		}
		if(disable && !multipleSelection){
			returnMenu.setEnabled(false);
		}
		else if(isItMapMenu && multipleSelection){
			String stateOfMenu = ((MapMenu)menu).getStateOnMultipleSelection();
			if("HIDE".equalsIgnoreCase(stateOfMenu))
				return null;
			else if("DISABLE".equalsIgnoreCase(stateOfMenu))
				returnMenu.setEnabled(false);
			else {
				// Under multiple selection the object menu stays enabled even when its source is
				// disabled.
				if(menu != objectMenu)
					returnMenu.setEnabled(menu.isEnabled());
				else
					returnMenu.setEnabled(true);
			}
		}
		else
			returnMenu.setEnabled(menu.isEnabled());

		returnMenu.setMnemonic(menu.getMnemonic());

		Component[] comp = menu.getMenuComponents();

		MapMenuItem returnMenuItem = null;
		for(int i=0;i<menu.getMenuComponentCount();i++){
			// A null component is copied as a separator.
			if(comp[i] == null)
				returnMenu.addSeparator();
			else if(comp[i] instanceof JSeparator)
			{
				returnMenu.addSeparator();
			}
			else if(comp[i] instanceof JMenu)
			{
				JMenu temp = cloneMenu((JMenu)comp[i],multipleSelection);
				// A null submenu was hidden for multiple selection and is skipped.
				if (temp != null)
				{
					returnMenu.add(temp);
				}
			}else{
				// Every component that is not a separator or submenu must be an NmsMenuItem and
				// also a MapMenuItem, or the casts throw ClassCastException.
				NmsMenuItem item = (NmsMenuItem)comp[i];

				returnMenuItem = new MapMenuItem(item.getText());

				returnMenuItem.setAccelerator(item.getAccelerator());
				returnMenuItem.setApplet(this);
				returnMenuItem.setMnemonic(item.getMnemonic());
				returnMenuItem.setFont(item.getFont());	
				returnMenuItem.types = ((MapMenuItem)item).types;
				returnMenuItem.values = ((MapMenuItem)item).values;
				boolean isDefaultMenuItem =isDefaultMenuItem(item.getText()); 
				// Default items keep their action command and are handled by this applet. Other
				// items with a non-blank action_type carry over action_type and action_value.
				if (!isDefaultMenuItem && !item.action_type.trim().equals("")){
					returnMenuItem.types = ((MapMenuItem)item).types;
					returnMenuItem.values = ((MapMenuItem)item).values;
					returnMenuItem.action_type =item.action_type;
					returnMenuItem.action_value = item.action_value;
				}else{
					returnMenuItem.setActionCommand(item.getActionCommand());
				}
				if(isDefaultMenuItem)
					returnMenuItem.addActionListener(this);
				else{
					java.util.EventListener[] evtListener = com.adventnet.nms.util.JDK13Util.getListeners(item.getListenerList(),ActionListener.class);
					if(evtListener != null){
						// Copies the source item's action listeners from the last array entry to
						// the first.
						for(int index = evtListener.length;index>0;){
							index--;
							returnMenuItem.addActionListener((ActionListener)evtListener[index]);
						}
					}
				}

				if(multipleSelection){
					boolean addMenuItem = true;
					String stateOfMenuItem = item.getStateOnMultipleSelection();
					if("HIDE".equalsIgnoreCase(stateOfMenuItem))
						addMenuItem = false;
					else if("DISABLE".equalsIgnoreCase(stateOfMenuItem))
						returnMenuItem.setEnabled(false);
					else
					{
						// An item under a disabled menu is always disabled, whatever its own
						// state.
						if(returnMenu.isEnabled())
							returnMenuItem.setEnabled(item.isEnabled());
						else
							returnMenuItem.setEnabled(false);
					}
					if(addMenuItem){
						returnMenu.add(returnMenuItem);
						// The items vector mirrors only the items actually added, so hidden items
						// are absent from both.
						if(isItMapMenu)
							((NmsMenu)returnMenu).items.addElement(returnMenuItem);
					}
				}
				else{
					if(returnMenu.isEnabled())
						returnMenuItem.setEnabled(item.isEnabled());
					else
						returnMenuItem.setEnabled(false);
					returnMenu.add(returnMenuItem);
					if(isItMapMenu)
						((NmsMenu)returnMenu).items.addElement(returnMenuItem);
				}	
			}
		}

		return returnMenu;
	}
 
	void closeWD(){
		if(frm != null){
			frm.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		}
	}
	public static boolean doesTheMapExist(String mapName){
		if(mapNameVsLabel.containsKey(mapName))
			return true;
		return false;
	}
	public void openSubmap(String map){}
	synchronized void save() {
		// Nothing is saved while no map is being viewed.
		if (currentMapViewed == null)
			return;
		Properties p = getProperties();
		//The map file name always carries the .netmap extension.
		DefaultMapModel cmap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
		String fileName= cmap.getMapName();
		String mapFile = null;
		// Makes sure the name has the .netmap extension, e.g. "ipnet" becomes "ipnet.netmap" and
		// "ipnet.netmap" is unchanged. mapAppletObjects is keyed by that name.
		if(fileName.indexOf(".netmap") != -1){
			mapFile = fileName;
		} else {
			mapFile = fileName + ".netmap";
		}
		MapApplet orgApp = (MapApplet)mapAppletObjects.get(mapFile);

		Properties temp = cmap.getMapCriteriaProperties();

		// The map criteria go in first, so the zoom and window entries below override keys with
		// the same name.
		if(temp != null)
		{
			Enumeration en = temp.keys();
			while(en.hasMoreElements())
			{
				String key = (String)en.nextElement();
				p.put(key,temp.getProperty(key));
			}
		}

		p.put("zoomRatio", "" + orgApp.emap.basicMap.model.zoomRatio);
		p.put("zoomX", "" + orgApp.emap.basicMap.model.zoomX);
		p.put("zoomY", "" + orgApp.emap.basicMap.model.zoomY);

		p.put("windowWidth", "" + orgApp.model.windowWidth);
		p.put("windowHeight", "" + orgApp.model.windowHeight);
		showWaitDialog();
		String warning = NmsClientUtil.GetString("Saving this Map will be reflected in other clients. Do you want to Proceed?");
		int option = javax.swing.JOptionPane.showConfirmDialog(this, warning, NmsClientUtil.GetString("WARNING MESSAGE"), javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);
		// The map is sent to the server only on a YES answer.
		if (option == javax.swing.JOptionPane.YES_OPTION) 
		{
			NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
			mapClientInitializer.saveMap(currentMapViewed, p);
		}
	}

	public void addToTree(String mapname){
		// The defaults are the "Maps" parent, no icon, not selected, index -1 and no background
		// colour.
		addToTree(mapname, "Maps", null);
	}

	public void addToTree(String mapname, String parent){
		addToTree(mapname, parent, null);
	}	

	public void addToTree(String mapname, String parent, String treeIconFileName){
		addToTree(mapname, parent, treeIconFileName, false);
	}	

	public void addToTree(String mapname, String parent, String treeIconFileName,boolean selected){

		addToTree(mapname, parent, treeIconFileName, selected, -1);
	}	
	
	public void addToTree(String mapname, String parent, String treeIconFileName, boolean selected,int index)
	{
		addToTree(mapname, parent, treeIconFileName, selected, index, null);
	}

	public void addToTree(String mapname, String parent, String treeIconFileName, boolean selected,int index,String backGroundColor)
	{
		Hashtable addhash=new Hashtable();
		Vector ipvect=new Vector();
		ipvect.addElement(mapname);
		addhash.put("newleafs",ipvect);
		if ( treeIconFileName != null ) {
			Vector treeIconVector = new Vector();
			treeIconVector.addElement(treeIconFileName);
			addhash.put("newleafsIconFiles",treeIconVector);
		}
		addhash.put("panelkey",panelkey);
		addhash.put("parent",parent);
		if(selected){
			addhash.put("tobeselected",mapname);
			addhash.put("ignoreValueChanged","false");
		}
		addhash.put("index", new Integer(index));
		// The frame title and leaf name are set only when a label is known for the map.
		String label = getLabelForMap(mapname);
		if (label != null) {
                        Vector treeNameVector = new Vector();
			addhash.put("FRAME-TITLE",label);
			treeNameVector.addElement(label);
			addhash.put("newleafsName",treeNameVector);
                }
		String panelName = (String)getCurrentNodeProperties().get("PANEL-NAME");
		if(panelName != null){
			addhash.put("PANEL-NAME",panelName);
		}
		if(backGroundColor != null){
			addhash.put("BACKGROUND-COLOR",backGroundColor);
		}
		addhash.put("NODE-FORALL", "true");
		Event event = new java.awt.Event(this,585,addhash);
		NmsPanelEvent nmsevt = new NmsPanelEvent(event);
		// Starts the queue thread only once. It must run before the queue is used, because the
		// thread's constructor creates eventsToBeFired.
		if(!cacheThreadStarted){
			CacheThread cacheThread = new CacheThread();
			cacheThread.start();
		}
		if(isTreeConstructed){
			fireNmsPanelEvent(nmsevt);
		}
		else{
			eventsToBeFired.addElement(nmsevt);
		}
	}	
	/**
	 * stop - Stops the applet.
	 */
	public void stop(){
		changeMenuBar = false;
	}
	public void destroy(String message) {
		if("SHUT-DOWN".equals(message)){
			if(NmsClientUtil.isDeviceView())
			{
				//Removing the map from the cache only if the client switched to Device view.
				clearFromCache(mapFile, null);
			}
			//Cleaning up the static variables
			cleanupTheStaticVariables();
		}
		else if("DISPOSE_ON_CLOSE".equals(message) || "DISPOSE_AND_REMOVE_TREENODE_ON_CLOSE".equals(message) || "DISPOSE_AND_REMOVE_TREENODE_FROM_DB_ON_CLOSE".equals(message))
		{
			// The first instance is never torn down by the dispose messages.
			if (this == firstInstance)
				return;
			if(mapsToBeRemembered != null)
				mapsToBeRemembered.removeElement(mapFile);
			if(NmsClientUtil.isDeviceView())
			{
				clearFromCache(mapFile, null);
			}
			removeReferences();
		}
	}
	public String key() {
		// In single-map mode every instance reports the same key, so they share one panel.
		if(!openMultipleMaps)
			panelkey = "MapApplet";
		return panelkey;
	}
	public void cleanupTheStaticVariables()
	{
		// Replaces the containers instead of clearing them, so anything still holding the old
		// objects keeps their contents.
		mapAppletObjects = new Hashtable();
		mapNameVsLabel = new Hashtable(25);
		mapNames = new Vector();
		NmsPanelEventListeners = new Vector(5);
		appletLoadingForFirstTime = true;

		//Running the garbage collector
		System.gc();
	}

	public synchronized void addNmsPanelEventListener(NmsPanelEventListener l) {
		if (!NmsPanelEventListeners.contains(l))
			NmsPanelEventListeners.addElement(l);
	}
	public synchronized void removeNmsPanelEventListener(NmsPanelEventListener l) {
		if (NmsPanelEventListeners.contains(l))
			NmsPanelEventListeners.removeElement(l);
	}
	/**
	 * Dispatches to a snapshot of the listener list, so listeners may add or remove listeners
	 * while the event is being handled.
	 */
	public void fireNmsPanelEvent(NmsPanelEvent e) {
		Vector v ;
		synchronized(this) {
			v= (Vector) NmsPanelEventListeners.clone();
		}
		int count = v.size();
		for (int i = 0; i < count; i++) {
			NmsPanelEventListener client = (NmsPanelEventListener) v.elementAt(i);
			client.handleNmsPanelEvent(e);
		}
	}
	public void setPanelMenuBar(JMenuBar mb)
	{
		menuBar = mb;
		int no_of_menus_from_xmlfile = menuBar.getMenuCount();
		int i=0;
		boolean addedObject = false;
		boolean addedMap = false;
		if(!firstTime)
			menusVector = new Vector();
		for(i=0;i<no_of_menus_from_xmlfile;i++)
		{
			JMenu menu = mb.getMenu(i);
			// The first call keeps the menus as given and records whether the object-specific and
			// map-specific menus exist.
			if(firstTime)
			{
				if(menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")))
					addObjectMenu = true;
				else if(menu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")))
					addMapSpecificMenu = true;	
				menusVector.addElement(menu);
			}
			else
			{
				String action = menu.getName();
				// A later name containing SPECIFIC has the form "action,key", e.g.
				// "OBJECT-SPECIFIC,router" gives the key "router". The menu is stored under that
				// key.
				if(action != null && action.indexOf("SPECIFIC") != -1)
				{
					int pos = action.lastIndexOf(",");
					String key = action.substring(pos+1);
					action = action.substring(0,pos);
					menus.put(key,menu);
					// Only the first object-specific menu and the first map-specific menu are
					// replaced by an empty placeholder. Later ones are added unchanged.
					if(action.indexOf("OBJECT") != -1 && !addedObject)
					{
						addedObject = true;
						menu = new JMenu(NmsClientUtil.GetString("OBJECT-SPECIFIC"));
					}
					else if(action.indexOf("MAP") != -1 && !addedMap)
					{
						addedMap = true;
						menu = new JMenu(NmsClientUtil.GetString("MAP-SPECIFIC"));
					}
				}			
				menusVector.addElement(menu);
			}
		}
		if(i == no_of_menus_from_xmlfile)
			firstTime = false;
	}

	public JMenuBar getPanelMenuBar() {

		// The first instance in multi-map mode and the root "Maps" view get a plain, possibly
		// empty bar. Every other view rebuilds its bar.
		if (equals(firstInstance) && openMultipleMaps || (currentMapViewed != null && currentMapViewed.equals("Maps"))){
			if(menuBar == null)
				menuBar = new JMenuBar();
		} else {
			createMenuBar();
		}
		return menuBar;
	}
	public void setProperties(Properties p) {
		setProperties(model,p);
	}
	private String tempTopo = "grid";

	public void setProperties(DefaultMapModel model, Properties p) {
		String newValue;
		// A "Type" property names a map to show, and all other properties are then ignored.
		if ((newValue = p.getProperty("Type")) != null) {
			setPanelProperties(model, newValue);
			return;
		}
		boolean updateMenuBar = false;
		String s = p.getProperty("topology");
		// A blank or literal "null" topology keeps the previous value.
		if(s != null && !s.trim().equals("") && !s.trim().equals("null")){
			tempTopo = (String)p.get("topology");
		}
		for (Enumeration e = p.propertyNames() ; e.hasMoreElements() ;) {
            		String nam = (String) e.nextElement();
            		String val = (String)p.get(nam);
            		if (nam.equals("menuName") && !val.equals(model.menuName))
				updateMenuBar=true;
			setParameter(model, nam, val);
		}
		// The menu bar is rebuilt once, after all parameters are applied, and only if menuName
		// changed.
		if (updateMenuBar)
			updateMenuBar();
		model.repositionObjects=false;
	}
	JFrame frm = null;
	public void busyCursor(){
		if(frm == null){
			frm = getFrame(this);
		}
		if(frm != null){
			frm.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
		}
	}

	public void normalCursor(){
		if(frm == null){
			frm = getFrame(this);
		}
		if(frm != null){
			frm.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		}
	}
	/**
	 * Walks up the parent chain and returns null when the component is not inside a JFrame.
	 */
	public JFrame getFrame(java.awt.Component comp){
		if(comp instanceof JFrame)
			return (JFrame)comp;
		java.awt.Container c = comp.getParent();
		while(c != null){
			if(c instanceof JFrame){
				return (JFrame)c;
			}
			c = c.getParent();
		}
		return null;
	}
	protected  synchronized void setPanelProperties(String mapName)
	{
		setPanelProperties(model, mapName);
	}
	protected  synchronized void setPanelProperties(DefaultMapModel model, String mapName)
	{
		// "root" shows the "Maps" view with no map painted.
		if(mapName.equals("root")){
			currentMapViewed = "Maps";
			if(!openMultipleMaps){
				emap.hideToolBar();
				//If this is a single instance of Map Applet make sure we set
				//the root Map to be viewed.
				if(MapClientInitializer.cacheMapTable != null && MapClientInitializer.cacheMapTable.containsKey("Maps")){
					model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get("Maps");
					emap.setModel((DefaultMapModel)MapClientInitializer.cacheMapTable.get("Maps"));
				}
			}
			emap.setModel((DefaultMapModel)MapClientInitializer.cacheMapTable.get("Maps"));
			emap.basicMap.paintNoMap = true;
			emap.basicMap.loadingMap = false;
			emap.basicMap.alterBuffer();
			emap.basicMap.repaint();
			NmsClientUtil.normalCursor(this);
			return;
		}
		emap.basicMap.paintNoMap = false;
		if(!openMultipleMaps){
			emap.showToolBar();
		}
		NmsClientUtil.busyCursor(this);
		String mapLabel=getLabelForMap(mapName);
		if(!openMultipleMaps){
			// In single-map mode a map that already has its own frame is restored and raised
			// instead of being reloaded.
			MapApplet mapApplet=(MapApplet)mapAppletObjects.get(mapName);
			if (mapApplet != null) {
				JFrame exFrame=mapApplet.exFrame;
				if (exFrame != null) {
					try {
						// Errors from setState are ignored, so the frame is still shown and
						// raised.
						exFrame.setState(JFrame.NORMAL);
					} catch (Error e) {
					}
					exFrame.show();
					exFrame.toFront();
					return;
				}
			}
			initMap(mapName);
		}else{
			// In multi-map mode an existing applet for the map is reinitialized. Otherwise a new
			// instance is created and added to the tree only if a label is known.
			if(mapAppletObjects.containsKey(mapName)){
				MapApplet mapp=getMapAppletForUpdate(mapName);
				if(mapp != null)
				{
					mapp.mapFile = mapName;
					mapp.initMap();
				}	
				checkOutMapsToBeRemembered(mapFile);
				}else{
				boolean addOnTree=doesTheMapExist(mapName);
				createMapAppletInstance(mapName,mapLabel,addOnTree,true);
			}
		}
			NmsClientUtil.normalCursor(this);
	}

	MapMenuItem dummyMapMenuItem = new MapMenuItem(this,editMenu); //MenuItem for the multiple menu item selection
}
