package com.adventnet.nms.mapui;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import java.awt.Event;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent, 
	ChangeListener, WindowListener, MouseListener, 
	PropertyChangeListener, MapListener, InternalFrameListener, MapModelListener
{
	EditableMap emap;
	DefaultMapModel model = new DefaultMapModel();
	public static Properties commonPanelProps = new Properties();
	public static MapClientInitializer mapClientInitializer = null;
	/**
	 * The map file. The default value is <b>ipnet.netmap</b>.
	 */
	public String mapFile="ipnet.netmap";
	boolean isMapPresentOnTree = true;
	static Vector openSubMapSWBuffer=new Vector();
	protected JMenuBar menuBar;
	static JApplet applet;

	Hashtable menus=new Hashtable();
	Properties userProperties = new Properties();
	public Vector selectedSymbols = new Vector();
	public Vector containSymbols = new Vector();
	public String currentMapViewed;
	protected Vector menusVector = new Vector();
	static Hashtable mapAppletObjects=new Hashtable(25);
	static Hashtable<String, Vector> mapNameVsCvs = new Hashtable<String, Vector>(25);//associates mapname with the 
	                                          //customviews that belong to it.
	static Vector mapNames = new Vector();
	static MapApplet firstInstance = null;
	private static FixedSizeVector mapsToBeRemembered = null;
	private Vector eventsToBeFired = null;
	JMenu currentMenu;
	JMenu objectMenu = null;
	boolean flash = false;


	/**
	 * This method sets the properties to the MapApplet.
	 * @param p the Properties to be set to the MapApplet.
	 *
	 */
	public void init(Properties p){

		// Keys and values are trimmed into the static commonPanelProps, so every MapApplet sees
		// the union of all properties passed in.
		Enumeration t = p.propertyNames();
		while(t.hasMoreElements()){
			String key = (String)t.nextElement();
			String value = (String)p.get(key);
			if(key != null && value != null){
			   commonPanelProps.put(key.trim(),value.trim()); 
			}
		}
		
		// The buffer is static and built only once, so the first init that parses a valid count
		// fixes the limit for every instance. A count of zero or less, or one that fails to parse,
		// leaves it null, and no maps are ever auto-closed.
		if (mapsToBeRemembered == null){
			String noofmaps = commonPanelProps.getProperty("NO-OF-MAPS-TO-BE-REMEMBERED");
			if (noofmaps != null){
				try{
					int n = Integer.parseInt(noofmaps.trim());
					if (n > 0){
						mapsToBeRemembered = new FixedSizeVector(n);
					}else{
						mapsToBeRemembered = null;
						super.init(p);
						return;
					}
				}
				catch(NumberFormatException ex){
					mapsToBeRemembered = null;
				}
			}
		}
		super.init(p);
		
	}

	MapApplet createNewInstance(String mapName){
		Class cls = null;
		String className = null;
		Hashtable currentNodeProp = getCurrentNodeProperties();
		try{
			if (currentNodeProp != null ){
					className = (String)currentNodeProp.get("PANEL-NAME");
				if (className != null){
					cls = Class.forName(className.trim());
				}
			}
		}catch(java.lang.ClassNotFoundException en){
			System.err.println(NmsClientUtil.GetString("Exception ocurred while trying to instantiate ")+ NmsClientUtil.GetString(mapName));
			System.err.println(NmsClientUtil.GetString("Class not found")+className);
	    }catch(java.lang.Error er1){
			System.err.println(NmsClientUtil.GetString("Exception occurred while trying to instantiate ") +mapName);
			er1.printStackTrace();
		}
		try{
			if(cls == null){
				cls = this.getClass();
			}
			// The map is recorded before instantiation, so the eviction event can fire even if
			// instantiation then fails. The repeat call below only moves the same name to the
			// newest end.
			checkOutMapsToBeRemembered(mapName);
			return (MapApplet)cls.newInstance();
		}catch(Exception ex){
			System.err.println(NmsClientUtil.GetString("MAPS : Exception occurred while trying to instantiate ")+cls.getName() + NmsClientUtil.GetString(" for ") +NmsClientUtil.GetString(mapName));
			ex.printStackTrace();
		}catch(java.lang.Error er2){
			System.err.println(NmsClientUtil.GetString("MAPS : Error occurred while trying to instantiate ") + cls.getName() + NmsClientUtil.GetString(" for ")+NmsClientUtil.GetString(mapName));
			er2.printStackTrace();
		}
		checkOutMapsToBeRemembered(mapName);
		return new MapApplet();
	}

	
	public synchronized void setProps(Hashtable ht, Properties prop){
		setCurrentNodeProperties(ht);
		setProperties(prop);
	}

	Hashtable backUpHt = null; 
	/** The method sets the properties of a Node.
	 * @param ht the Hashtable containing the argument names and its corresponding values that are specific to a Node in the tree.
	 */
	public synchronized void setCurrentNodeProperties(Hashtable ht){
		String color = (String)ht.get("BACKGROUND-COLOR");
		
		// Only the first instance keeps the node properties it had before they are replaced.
		if(this.equals(firstInstance)){
			backUpHt = getCurrentNodeProperties();
		}
		if ((color != null) && (emap != null) && (emap.basicMap != null)){
			boolean success = emap.basicMap.setBackgroundColor(color);
			// When the map rejects the colour string, the parsed colour replaces the string in the
			// caller's table.
			if (!success){
				ht.put("BACKGROUND-COLOR",MapClientUtil.parseColorString(color));
			}
			emap.basicMap.alterBuffer();
		}
		String treeP = (String)ht.get("TREE-POPUP-MENU");
		// Other instances inherit the stored tree popup when their node does not name one.
		if(treeP == null && treePopup != null && !this.equals(firstInstance)){
			ht.put("TREE-POPUP-MENU", treePopup);
		}
		
		super.setCurrentNodeProperties(ht);
	}

	
						
	/**
	 * The instance cannot be used after this: emap, model and the symbol vectors are nulled.
	 * Listeners are detached and the client is pointed back at the first instance before the
	 * caches keyed by currentMapViewed are cleared.
	 */
	public void removeReferences(){
	model.removeMapListener(this);
	emap.basicMap.removeMouseListener(this);	
	
	MapClientInitializer.masclient.app=MapApplet.firstInstance;
	
	emap.removeReferences();
	emap = null;
	removeAll();
	menus.clear();
	model.clearAll();

	model=null;
	currentMenu = null;
	objectMenu=null;
	if (menuBar != null){
		menuBar.removeAll();
		menuBar = null;
	}
	menusVector = null;
	userProperties= null;
	selectedSymbols=null;
	containSymbols=null;
        
	 if(getParent() != null){
		 getParent().remove(this);
	 }
	dummyMapMenuItem=null;
	
	MapClientInitializer.masclient.sendReqForRemoveMapFromCache(currentMapViewed);
	mapNameVsCvs.remove(currentMapViewed);
	MapClientInitializer.cacheMapTable.remove(this.currentMapViewed);

	mapAppletObjects.remove(this.currentMapViewed);	
	if(isMapPresentOnTree){
		((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.updateKeyTreeList(mapFile,"MapApplet");

	}
         

	
}

	
	MapMenuItem dummyMapMenuItem =
	new MapMenuItem(this,editMenu);

	String treePopup = null;

	Hashtable flashSymbolsList = new Hashtable();
	static int flashCount = 120;
	static long flashInterval = 1000l;
	public void addFlashSymbolInList(MapSymbolComponent symbol, Properties prop){
		String symbolName = symbol.getProperty("name");
		int prevStatus = symbol.status;
    		int currStatus = getValueFromString((String)prop.getProperty("status"));
		
		String managed = prop.getProperty("managed");
		// Unmanaged symbols never flash.
		if(managed != null && managed.equals("false")){
			removeFlashSymbol(symbolName);
			return;
		}
		// Flashing starts only when the severity value changes to a value from 1 to 4. Any other
		// change, or no change, stops the symbol flashing.
		if(prevStatus != currStatus && currStatus < 5 && currStatus > 0){

			flashSymbolsList.put(symbolName, new Integer(flashCount));
		}
		else{
			removeFlashSymbol(symbolName);
		}

		if(flashSymbolsList.size() > 0){
			setFlashForCurrentMapApplet(this);
		}
	}
	int FLASH_SYMBOL = 1,DO_NOT_FLASH_SYMBOL = 0;

	public int getFlashTypeForSymbol(String symbolName){
		Integer count = (Integer)flashSymbolsList.get(symbolName);
		// Each call while the model is flashing uses up one of the flashCount ticks. At zero the
		// symbol leaves the list and stops flashing.
		if(count != null && model.flash){	
			int countValue = ((Integer)count).intValue();
			if(countValue > 0){

				countValue--;
				flashSymbolsList.put(symbolName,new Integer(countValue));
				return FLASH_SYMBOL;
			}
			else{
				removeFlashSymbol(symbolName);
				return DO_NOT_FLASH_SYMBOL;
			}
		}
		return DO_NOT_FLASH_SYMBOL ;
	}

	public void removeFlashSymbol(String symbolName){
		flashSymbolsList.remove(symbolName);
		// Flash timers are recomputed only when the list becomes empty; adding a symbol recomputes
		// them in addFlashSymbolInList.
		if(flashSymbolsList.size() == 0){
			setFlashForCurrentMapApplet(this);
		}
	}
	
	public void clearFlashList(){
       
		this.flashSymbolsList.clear();
		setFlashForCurrentMapApplet(this);
      
	}
	/**
	 * Accepts either a number or a severity name. A name that maps to the special-purpose
	 * severity, or an unparseable value, yields 0, which never starts a flash.
	 */
	private int getValueFromString(String valueString){
		int value = 0;
		try{
			value = Integer.parseInt(valueString.trim());
		}
		catch(Exception e){

			int splValue = SeverityInfo.getInstance().getValue(valueString);
			if(splValue != SeverityInfo.getInstance().getSpecialPurposeSeverity()){
				return splValue;
			}
			
		}
		return value;

	}

	/**
	 * The argument is not used. Every applet in mapAppletObjects is re-evaluated, so each
	 * registered applet must still have a live model and emap.basicMap.
	 */
	public void setFlashForCurrentMapApplet(MapApplet currentMapApplet){
		String mapAppletKey = null;
		MapApplet mapApplet = null;
		
		Enumeration en = mapAppletObjects.keys();
		
		while(en.hasMoreElements()){
			mapAppletKey = (String)en.nextElement();
			mapApplet = (MapApplet)mapAppletObjects.get(mapAppletKey);				
			if(mapApplet.model.flash && mapApplet.flashSymbolsList.size() > 0){
				mapApplet.emap.basicMap.startFlash();
			}
			else{
				mapApplet.emap.basicMap.stopFlash();
			}
		}
	}

	public void windowActivated(WindowEvent evt) { 
		checkOutMapsToBeRemembered(currentMapViewed); 
	}

	
	public void windowDeactivated(WindowEvent evt) {
	
	} 

	
	public void windowClosed(WindowEvent e){

	}

	public void windowClosing(WindowEvent e){ 
		Properties addhash = new Properties();
		Event event;
		//If this is the parent. For others (Disposed on close operation) this is do nothing     
		if(this.equals(MapApplet.firstInstance)){
			  // Closing the first instance permanently renames its mapFile to "Maps".
			  mapFile = "Maps";
		} 
		addhash.put("PANEL_NAME", mapFile);       
		// Maps not on the tree are disposed rather than hidden, and are dropped from mapNames and
		// from the open-submap buffer.
		if(isMapPresentOnTree == false){                      
			addhash.put("DEFAULT-CLOSE-OPERATION", "DISPOSE_ON_CLOSE");              
			if(MapApplet.mapNames != null){
			MapApplet.mapNames.removeElement(mapFile);
			}
			checkOpenSubMapSWBuffAndDelFromBuffer(mapFile, true);
		}  
		event = new Event(this, 591, addhash);
		NmsPanelEvent nmsevt = new NmsPanelEvent(event);    
		fireNmsPanelEvent(nmsevt);      
	}	
	
   

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {

	}   

	private void checkOutMapsToBeRemembered(String mapViewed){
		// The root "Maps" panel never counts toward the remembered maps, so it can never be
		// evicted.
		if(mapViewed.equals("Maps"))
			return;
		// A null buffer means no limit: the setting was absent, not a number, or not positive.
		// Otherwise the evicted map is closed with dispose-on-close and without showing the
		// previous panel.
		if (mapsToBeRemembered != null){
			String  toBeDisposedMap = mapsToBeRemembered.addToBuffer(mapViewed);
			if (toBeDisposedMap != null){
				Properties props = new Properties();
				props.put("PANEL_NAME", toBeDisposedMap);
				props.put("DEFAULT-CLOSE-OPERATION", "DISPOSE_ON_CLOSE");
				props.put("SHOW-PREV-PANEL", "false");
				Event event = new Event(this, 591, props);
				NmsPanelEvent nmsevt = new NmsPanelEvent(event);
				this.fireNmsPanelEvent(nmsevt);
			}
		}

	}
	
	//A class to store a fixed number of specified elements in a vector
	//A queue mechanism is used - To ensure that the first element added is removed
	//first when necessary.
	class FixedSizeVector{
		private Vector buffer=null;
		private int bufferSize=0;

		FixedSizeVector(int bufferSize){
			this.bufferSize = bufferSize;
			buffer = new Vector(bufferSize);
		}

		/**
		 * Acts as a least-recently-viewed list: a name already present moves to the newest end and
		 * evicts nothing. Only a new name added at capacity pushes out the oldest, which is
		 * returned. With size 3 holding A,B,C, adding D returns A and leaves B,C,D; viewing C then
		 * leaves B,D,C.
		 */
		String  addToBuffer(String newEntry){
			if(buffer.contains(newEntry)){
				buffer.removeElement(newEntry);
				buffer.addElement(newEntry);
				return null;
			}
			else if(buffer.size()==bufferSize){
				String toBeRemoved = (String) buffer.elementAt(0);
				buffer.removeElementAt(0);
				buffer.addElement(newEntry);
				return toBeRemoved;
			}
			else
				buffer.addElement(newEntry);
			return null;
		}
		public String toString(){
			if(buffer != null)
				return buffer.toString();
			else
				return null;
		}
		public boolean removeElement(String entry){
			if(buffer.contains(entry)){
				buffer.removeElement(entry);
				return true;
			}
			return false;
		}
	}

	/**
	 * Reports whether the map is in the static open-submap buffer. When asked, it removes the map
	 * there, returning at once so the enumeration is never continued after the change.
	 */
	boolean checkOpenSubMapSWBuffAndDelFromBuffer(String mapName, boolean deleteFromVector)
	{
		if(mapName==null) return false;
		Enumeration e = openSubMapSWBuffer.elements();
		String map;
		while(e.hasMoreElements()){
			map = (String)e.nextElement();
			if(map.equals(mapName)){
				if(deleteFromVector){
					openSubMapSWBuffer.removeElement(mapName);
				}
				return true;
			}
		}
		return false;
	}

	protected void openMapInDetachedWindow(String mapName, String label){
		((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.detachPanel(mapName, label);
	}

	
	public void internalFrameClosed(InternalFrameEvent e){

	}	

	public void internalFrameClosing(InternalFrameEvent e){
		Properties addhash = new Properties();
		Event event;
		//If this is the parent. For others (Disposed on close operation) this is do nothing     
		if(this.equals(MapApplet.firstInstance)){
			  mapFile = "Maps";
		} 
		addhash.put("PANEL_NAME", mapFile);       
		if(isMapPresentOnTree == false){                      
			addhash.put("DEFAULT-CLOSE-OPERATION", "DISPOSE_ON_CLOSE");              
			if(MapApplet.mapNames != null){
			MapApplet.mapNames.removeElement(mapFile);
			}
			checkOpenSubMapSWBuffAndDelFromBuffer(mapFile, true);
		}  
		event = new Event(this, 591, addhash);
		NmsPanelEvent nmsevt = new NmsPanelEvent(event);    
		fireNmsPanelEvent(nmsevt);

	}
	public void internalFrameDeactivated(InternalFrameEvent e){

	}
	
	public void internalFrameDeiconified(InternalFrameEvent e){
		
	}
	
	public void internalFrameIconified(InternalFrameEvent e){
		
	}

	public void internalFrameOpened(InternalFrameEvent e){

	}

	public void internalFrameActivated(InternalFrameEvent e){

		JInternalFrame iframe = (JInternalFrame)e.getSource();
	       
		// The title comes from the cached model for this frame when there is one, else from the
		// node's TREE-NAME.
		DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(iframe.getName());
		String title = "";
		if(dmm != null){
			title =dmm.getTitle();
		}
		else{
			title = (String)this.getCurrentNodeProperties().get("TREE-NAME");
		}
		iframe.setTitle(title);   

		checkOutMapsToBeRemembered(currentMapViewed);
		
		if(NmsClientUtil.isDeviceView())
                   {
                    // The divider sits 45 pixels above the bottom under the Motif look and feel
                    // and 25 pixels above it otherwise.
                    if (isbutton){
                    int height = this.getSize().height;
                       if(getSplitPane() != null)
                        if("CDE/Motif".equalsIgnoreCase(UIManager.getLookAndFeel().getName()))
                             getSplitPane().setDividerLocation(height - 45);
                      else
                             getSplitPane().setDividerLocation(height - 25);
                    }
		}
	}        
	boolean isbutton =true;
public String toString(){
	return mapFile+" : "+this.hashCode()+super.toString();
}
	/**
	 * After the resize of the map frame resizes the symbols.
	 */
    private void resizeSymb(DefaultMapModel dmm, int w, int h) {
        // A stored window size of zero would divide by zero, so nothing is scaled.
        double ww = dmm.getWindowWidth();
        double wh = dmm.getWindowHeight();
        if ((ww == 0.0) || (wh == 0.0)) {
            return;
        }
        Vector allSymbs = dmm.getMapObjects(true, true, false);
        Properties prop = dmm.getCurrentTopologyProperties();
        // Positions scale when maintainPosition is "true" or the topology has no properties. Sizes
        // scale only in the latter case.
        boolean calcPosition = false;
        String value = prop.getProperty("maintainPosition");
        if (value != null && value.equalsIgnoreCase("true")) {
            calcPosition = true;
        } else if (prop.size() == 0) {
            calcPosition = true;
        }
        MapSymbolComponent symb;
        if (allSymbs != null) {
            for (int i = 0; i < allSymbs.size(); i++) {
                if (((MapSymbolComponent) allSymbs.elementAt(i)).getAnchored()
               && (((MapSymbolComponent) allSymbs.elementAt(i)).getWidth() != 0)
               && (((MapSymbolComponent) allSymbs.elementAt(i)).getHeight() != 0)) {
                    symb = ((MapSymbolComponent) allSymbs.elementAt(i));
                    if (calcPosition) {
                        // The scale is the new size over the stored window size. Going from 800 to
                        // 1000 wide moves x = 200 to 250.
                        symb.p.x = (int) (symb.p.x * w / ww);
                        symb.p.y = (int) (symb.p.y * h / wh);
                    }
                    // The fractional size is kept in tempWidth and tempHeight so repeated resizes
                    // do not pile up rounding errors. A value under 1 means none has been stored
                    // yet.
                    if (symb.tempWidth < 1.0) {
                        symb.tempWidth = (double) symb.getWidth();
                    }
                    if (symb.tempHeight < 1.0) {
                        symb.tempHeight = (double) symb.getHeight();
                    }
                    if (prop.size() == 0) {
                        symb.tempWidth = (double) (symb.tempWidth * w / ww);
                        symb.tempHeight = (double) (symb.tempHeight * h / wh);
                    }

                    symb.setWidth((int) Math.round(symb.tempWidth));
                    symb.setHeight((int) Math.round(symb.tempHeight));
                }
            }
        }
    }
	
	private void updateTabViewForMap(){ 
		//rebuild the tab pane for the current map when it already has tabs.
		int tabCount = getTabPane().getTabCount();
		// The tabs are rebuilt only when the map defines tab panels or tabs already exist.
		if((model.tabPanels != null || tabCount > 0)){
			getTabPane().removeAll();
			clearFromCache(currentMapViewed, null);
			this.getTabCvCriteria(this, null);
		}
	}    
	
	private class CacheThread extends Thread{
		public CacheThread(){
			// A new thread starts an empty event queue, discarding anything queued before.
			cacheThreadStarted = true;
			eventsToBeFired = new Vector();
		}
		public void run(){
			// Queued panel events wait, polling every 50 ms, until the main panel is initialized,
			// then fire in the order queued.
			while(!NmsClientUtil.getMainPanel().isInitialized){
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
				isTreeConstructed = true;
			}
		}
	}
	private boolean cacheThreadStarted = false;
	private boolean isTreeConstructed = false;
	private class ActionThread extends Thread{
		MouseEvent mE = null;
		public ActionThread(MouseEvent e){
			mE = e;
		}
		public void run(){
			if(mE != null){ 
				// The click is handed back to the Swing event thread.
				SwingUtilities.invokeLater(
					new Runnable(){
						public void run(){
							handleMouseClick(mE);
						}
					}
				);
			}
		}
	}
	
	private class InvokeClassThread extends Thread{
		String command;
		public InvokeClassThread(String comnd){
			command = comnd;
		}
		public void run(){
			invokeUserClass(command);
		}
	}
}
