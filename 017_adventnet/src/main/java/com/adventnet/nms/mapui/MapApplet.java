package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.PropComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements
        PropComponent, WindowListener,MouseListener,PropertyChangeListener,MapListener,InternalFrameListener, MapModelListener, ChangeListener {

    static int flashCount = 120;
    static long flashInterval = 1000;

    /**
     * This class is to keep an upper limit on the size of the Vector.
     */
    class FixedSizeVector {

        private java.util.Vector buffer = null;
        private int bufferSize;

        /**
         * Creates a buffer holding at most the given number of entries.
         */
        FixedSizeVector(int bufferSize) {
            this.bufferSize = bufferSize;
            buffer = new Vector(bufferSize);
        }

        /**
         * Add an Element to the buffer. An entry already present is moved to the end.
         *
         * @return String the oldest entry removed to make room, or <code>null</code>
         */
        String addToBuffer(String newEntry) {
           
            // A repeated entry moves to the newest end and nothing is evicted, so the buffer never
            // holds duplicates.
            if (buffer.contains(newEntry) ) {
                 buffer.removeElement(newEntry);
                 buffer.addElement(newEntry);
                 return null;
            }
             // When the buffer is full, the oldest entry (index 0) makes room. With size 3,
             // [a,b,c] plus d gives [b,c,d] and returns a.
             if (buffer.size() == bufferSize) {
                 String toBeRemoved  = (String)buffer.elementAt(0);
                 buffer.removeElementAt(0);
                 buffer.addElement(newEntry);
                 return toBeRemoved;
            } else {
                buffer.addElement(newEntry);
            }
            return null;
             
        }
        

        /**
         * Get a String reperesentation of this buffer.
         * 
         * @return String <code>null</code> if the buffer is <code>null</code>
         */
        @Override
        public String toString() {
            if (buffer != null) {
                return buffer.toString();
            } else {
                return null;
            }
        }
        
        /**
         * Remove an Element from the buffer.
         * 
         * @param entry Element to be removed from the Object.
         */
        public boolean removeElement(String entry) {
            if (buffer.contains(entry)) {
                // Returns false, and changes nothing, when the entry is absent.
                buffer.removeElement(entry);
                return true;
            }
            return false;
        }

    }

    EditableMap emap;
    DefaultMapModel model = new DefaultMapModel();
    boolean firstTime = true;
    static JApplet applet;
    protected JMenuBar menuBar;
    
    static boolean appletLoadingForFirstTime = true;
    // to be used for double-click menu items
    public static NmsMenuItem doubleClickMenuItem = null;
    // temporary root directory for nmsmap
    public static String MAPLET_ROOT = "../";
    public static Properties commonPanelProps  = new Properties();;
    public static String imageDir = "../images/";
    
    public static MapClientInitializer mapClientInitializer = null;


     public static String mapDir="mapdata";
     
    public String mapFile = "ipnet.netmap";  
    public boolean autoPlacement = false;

    public static String helpDoc = NmsClientUtil.getHelpURL("Map_Client_Features");
    public int poll_interval = 0;

    boolean isMapPresentOnTree = true;
    
    static Vector openSubMapSWBuffer = new Vector();
    
    boolean newMap = true;
    
    boolean firstStart = true;
    boolean openMap = false;
    

    Hashtable menus = new Hashtable();

    Properties userProperties = new Properties();
    static Properties groupProperties = new Properties();
    public Vector selectedSymbols = new Vector(); 
   
 
    public Vector selectedSymbols1 = new Vector();
    public Vector containSymbols = new Vector();

    protected static Vector NmsPanelEventListeners = new Vector(5);

    // These members are added to identify the map on the tree.
    public String panelkey = "MapApplet";
    public String currentMapViewed;

    
    // to update the menubar
    public boolean changeMenuBar = false;;
   

    //for new menubar

    protected boolean newMenuBar = false;
    protected int menuCount = 0;
    protected Vector menusVector = new Vector(); 
    
    /**
     * This table is keyed by map name; the first instance is stored under "MapApplet".
     */
    static Hashtable mapAppletObjects = new Hashtable(25);
    static Hashtable mapNameVsLabel = new Hashtable(25);
    static Hashtable<String,Vector> mapNameVsCvs = new Hashtable(25);
    private static Hashtable<String,String> createdCvVsMap = new Hashtable(25);
    Hashtable<String,String> indexVsCvs = new Hashtable();
    
    SpecialMapCvFilter spfilter = null;
    
    static Vector mapNames = new Vector();
    
    static String mapMenuToBeUpdated = null;
    protected static boolean openMultipleMaps = true;
    static MapApplet firstInstance = null;
    
    private boolean addObjectMenu = false;
    private boolean addMapSpecificMenu = false;

    boolean saveMenuUpdated;

    boolean mapChanged = false;    
    
    private static Vector searchHistory = null;
    private static FixedSizeVector mapsToBeRemembered = null;
    
    // This data structure is used to store any events that needs to be notified to the 
    // DefaultMapModel when it gets loaded in advanced.
    private Vector eventsToBeFired = null;
    private boolean cacheThreadStarted = false;
    private boolean isTreeConstructed = false;
    private Vector symbolsWhenGettingTheMoName = null;
    private boolean mapBeingLoaded = false;
        
    /**
     * Create a new empty MapApplet.
     *
     */
    public MapApplet(){
        
    }

    /**
     * Create a new MapApplet for the given DefaultMapModel.
     *
     */
    public MapApplet(DefaultMapModel model) {
        this.model = model;
        // initComponent reads the static applet, so an earlier init(JApplet) must have set it, or
        // this constructor fails.
        initComponent();
        currentMapViewed = model.name;
        emap.setModel(model);
        model.addMapListener(this);
    }    

    /**
     * Get the MapModel associated with the MapApplet.
     *
     */
    public DefaultMapModel getModel() {
        return model;
    }
    
    /**
     * Update the Mapping between the name of the Map and the Label to be displayed on the Tree.
     */
    public static void updateMapNameVsLabel(String id,String label) {
        mapNameVsLabel.put(id,label);
        // mapNames is appended to even if the id is already present, so it can hold an id twice
        // while the table holds it once. Removal drops only the first occurrence.
        mapNames.addElement(id);
    }
    
    /**
     * Remove the Mapping between the Name of the Map and the Label of the Map.
     */
    public static void removeFromMapNameVsLabel(String id) {
        mapNameVsLabel.remove(id);
        mapNames.removeElement(id);
    }
  
     /** 
      * Initialize the MapApplet.
      *
    */
    public void init(JApplet app ,boolean retriveMaps){ 

        /*
         * For the first time we create a single instance of the MapApplet.
         */
        if (appletLoadingForFirstTime) {
            
            mapAppletObjects.put("MapApplet",this);
            firstInstance = this;
            GenericSession.getInstance().register(new MapIconUpdater(this));            
            appletLoadingForFirstTime = false;
        }
        
        if (!firstTime)
            return;
        
        
           
        // This must be set before initComponent, which reads the document base from the static
        // applet.
        applet = app;
        
        String flashCountString = NmsClientUtil.applet.getParameter("MAP_FLASH_COUNT");
            if(flashCountString != null){
                try {
                    // A negative or unparsable MAP_FLASH_COUNT falls back to 120. These statics
                    // are shared by every instance, so a later init overwrites them.
                    flashCount = Integer.parseInt(flashCountString);
                    if (flashCount < 0 ) {
                        flashCount = 120;
                    }
                } catch (Exception e) {
                        flashCount = 120;
                }
            }
     
        String flashIntervalString = NmsClientUtil.applet.getParameter("MAP_FLASH_INTERVAL");
        if(flashIntervalString != null) {
            try {
                int flashIntervalSec = new Integer(flashIntervalString).intValue();
                // The parameter is given in seconds and stored in milliseconds, so "5" becomes
                // 5000. Negative or unparsable values fall back to one second.
                flashInterval = flashIntervalSec * 1000;
                if (flashInterval < 0 ) {
                    flashInterval = 1000;
                }
            } catch (Exception e) {
                flashInterval = 1000;
            }
        }
        
        // use the status file given as applet parameter
        if(!newMap) {
            // STATUS_FILE is read only when newMap is false; by default it is true.
            String statusFile = applet.getParameter("STATUS_FILE");
            if (statusFile != null)
                mapFile = statusFile;
        }
        initComponent();

        // The first instance stands for the Maps root; hide its toolbar.
        if(equals(firstInstance)) {
            emap.hideToolBar();
            currentMapViewed = "Maps";
        }
        // The initializer is static and shared, so every init replaces the one other instances
        // use.
        mapClientInitializer = new MapClientInitializer(this,app);
        mapClientInitializer.addModelListener(this);
        initializeStaticMembers();
        
    }

    /**
     * Initialize the MapApplet.
    */
    @Override
    public void init(JApplet app){
        init(app,true);
        
        searchHistory = new Vector();
        start();        
    }
    
    /**
     * Puts the entry at the head of the search history, keeping at most 20 entries.
     */
    public static void setSearchHistory(String sH) {
        // A term already in the history is neither added again nor moved. If the history somehow
        // holds more than 20 entries, nothing is added. The history is null until init(JApplet)
        // has run.
        if(!searchHistory.contains(sH)) {
            int cnt = searchHistory.size();
            if(cnt == 0)
                searchHistory.add(sH);
            else if(cnt <= 20)
                if(cnt < 20){
                    for(int c = cnt; c >= 0; c--)
                        if(c != 0) {
                            // Each pass reinserts the element it takes out, so the entries keep
                            // their order. The net effect is that the new entry goes in at index
                            // 0: [a,b] plus x gives [x,a,b].
                            searchHistory.add(c,searchHistory.elementAt(c-1));
                            searchHistory.removeElementAt(c-1);
                        } else 
                            searchHistory.add(0, sH);
                }else {
                    // At the 20-entry limit, the oldest (last) entry is dropped first, so the list
                    // still holds 20 after the new head is inserted.
                    Object le = searchHistory.lastElement();
                    searchHistory.remove(le);
                    for(int c = 19; c >= 0; c--)
                        if(c != 0) {
                            searchHistory.add(c,searchHistory.elementAt(c-1));
                            searchHistory.removeElementAt(c-1);
                        } else 
                            searchHistory.add(0, sH);
                }
        }
    }
    
    public static Vector getSearchHistory() {
        return searchHistory;
    }
    
    public void initComponent() {
        
        setLayout(new BorderLayout());
        
        emap = new EditableMap(applet.getDocumentBase().toString(),null);
        emap.basicMap.addMouseListener(this);
        emap.basicMap.setBackground(Color.lightGray);

        emap.setMapApplet(this);
        
        add("Center", emap);
    }

   
    @Override
    public void start(){   
        if (!firstTime) {
            return;
        }
        
        if(mapFile == null)
            return;
        
        if(firstStart) {
            firstStart = false;
            // Parameters are read only on the first start.
            String s = applet.getParameter("USE_MAS");
            if(s != null && s.toLowerCase().equals("true")) {
            }

            /* get the poll interval */
            s = applet.getParameter("POLL_INTERVAL");
            if (s != null) {
                try {
                    poll_interval = Integer.parseInt(s);
                    
                } catch (NumberFormatException ne) {
                    
                 // An invalid POLL_INTERVAL leaves the previous value, which is 0 by default.
                 System.err.println(NmsClientUtil.GetString("Invalid poll interval") + s);
                }
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return true; 
    }

    
   
    void showWaitDialog() {
        String s = NmsClientUtil.GetString("Please wait while your request is being processed");
        showWaitDialog(s);
    }

   void showWaitDialog(String s) {
       // At most one wait dialog is shown; if one is already up, nothing new is opened.
       if (NmsClientUtil.waitdialog == null) {
            JFrame f = getFrame(this);
            NmsClientUtil.showWaitDialog(f, NmsClientUtil.GetString(s),true);
        }
    }

   void clearWaitDialog() {
       NmsClientUtil.hideWaitDialog(getFrame(this));
    }
    

    DefaultMapModel getMapModel(String mapFile) {
        return getMapModel(mapFile, false);
    }
    
    DefaultMapModel getMapModel(String mapFile, boolean createMapAppletIfNotExists) {
        DefaultMapModel mapModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapFile);
        
        /*
         * If the map does not exist in the cache then load the map.
         */
        if(mapModel == null && mapClientInitializer.connected) {
            // The server is asked only when connected; otherwise an uncached map yields null.
            mapModel = mapClientInitializer.getMapModel(mapFile,true);
        }
        
        
        // A viewer is created only when multiple maps are allowed, the caller asks for one and
        // none is registered under this map name.
        if (openMultipleMaps && createMapAppletIfNotExists && !mapAppletObjects.containsKey(mapFile)) {
            String mapLabel = getLabelForMap(mapFile);
            createMapAppletInstance(mapFile, mapLabel,true,true);
            
        }

        return mapModel;
        
        
    }
    
    public void initMap() {
        initMap("");
    }
    /**
     * Shows the default Map that is set for MapApplet. 
     */
     public void initMap(String mapName) {
        
        // An empty name keeps the current mapFile.
        if(!mapName.equals("")) 
            mapFile=mapName;

        currentMapViewed = mapFile;
        
        

        DefaultMapModel mapModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapFile);
        
        if(mapModel == null) {
            
            // Scrollbars are reset and the loading flag is set so the empty view shows a loading
            // state while the map is not cached.
            emap.eastScroll.setValues(0,100,0,100);
            emap.southScroll.setValues(0,100,0,100);
            
            emap.basicMap.loadingMap = true;
            emap.basicMap.repaint();
            
            // This polls once a second until the server connection is up or the map leaves the
            // tree. On connect it only requests a refresh and shows the wait dialog; this call
            // does not draw the map.
            while(true) {
                
                if(!isMapPresentOnTree)
                    return;
                
                if(mapClientInitializer.connected){
                    mapClientInitializer.refreshMap(model.name);
                    showWaitDialog();
                    return;
                }
                try {
                    Thread.sleep(1000);
                }catch(Exception e ){}
                // The selection is cleared on every waiting pass, so no stale symbols remain once
                // the map arrives.
                selectedSymbols = new Vector();
                selectedSymbols1 = new Vector();
                
            }
        }
        
        setupMap(mapModel, false);
        
            emap.basicMap.repaint();
            emap.basicMap.alterBuffer();
        clearWaitDialog();

        NmsClientUtil.normalCursor(this);
        emap.basicMap.setNormalCursor = true;
        emap.setupScrollBars();
    }

     /**
      * This method is synchronized so two setups cannot swap the model at the same time.
      */
     synchronized void setupMap(DefaultMapModel cacheMap, boolean layoutAgain) {
         model = cacheMap;
         emap.setModel(model);
         
         // Layout runs when the caller forces it or the model is flagged for repositioning. The
         // flag is cleared below, so the next setup does not lay out again.
         if(layoutAgain || (!layoutAgain & cacheMap.repositionObjects)) {
             Vector symbols = model.getSymbols();
             for(int i=0;i<symbols.size();i++) {
                   MapSymbolComponent symb = (MapSymbolComponent)symbols.elementAt(i);
                   // Symbols are unanchored so that layoutMap is free to move them.
                   if (symb.getAnchored())
                        symb.setAnchored(false);
              }

              // Zero dimensions are taken from the current component size before layout.
              if(model.viewWidth == 0) model.viewWidth =  emap.basicMap.getSize().width;
              if(model.viewHeight == 0) model.viewHeight = emap.basicMap.getSize().height;
              if(model.virtualWidth == 0) model.virtualWidth = emap.basicMap.getSize().width;
              if(model.windowWidth == 0) model.windowWidth = emap.basicMap.getSize().width;
              if(model.virtualHeight == 0) model.virtualHeight = emap.basicMap.getSize().height;
              if(model.windowHeight == 0) model.windowHeight = emap.basicMap.getSize().height;

              model.layoutMap();
         }

         emap.setZoomSliderValue((int)(model.zoomRatio) * 10);
                 
         cacheMap.repositionObjects = false;
         model.updateListeners();
     
         
         // This records mapFile rather than the model's name, so callers set mapFile first.
         currentMapViewed = mapFile;
     
         emap.basicMap.repaint();
         emap.basicMap.setNormalCursor = true;
          
      }
    
    String currentMenuName = "";
    JMenu objectMenu = null;
    /**
     * This copies menuBar's value at construction, which is still null then; later assignments to
     * menuBar do not change it.
     */
    JMenuBar menubar = menuBar;
    MapMenu editMenu;
    JMenu mapSpecificMenu = null;
    public void createMenuBar() {
    


        // Menu Implementation is dynamic. Most of the menus would be depending on the users selection of
        // symbols. 
        objectMenu = (JMenu) menus.get("objectmenu");

        // The object menu is built once and cached in menus; later calls reuse it.
        if (objectMenu == null) {
            objectMenu = new MapMenu("objectmenu", this);
            objectMenu.setFont(NmsClientUtil.getFont("MENU"));
            menus.put("objectmenu", objectMenu);

        }
        
   
    // Make the menuBar not show anything.
        if(menuBar != null && menuBar.getMenuCount() != 0){
            // The bar is emptied and rebuilt from menusVector each time, so it reflects the
            // current selection and map.
            menuBar.removeAll();

        }


        if(menusVector != null) {
            
            for(int i=0;i<menusVector.size();i++) {

                JMenu tempMenu = (JMenu) (JMenu) menusVector.elementAt(i);
               
                // Ordinary menus are cloned into the bar. The OBJECT-SPECIFIC and MAP-SPECIFIC
                // entries only act as placeholders for dynamic menus.
                if(!tempMenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")) && !tempMenu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC"))){
                
                       menuBar.add(NmsClientUtil.cloneMenu(tempMenu));
                        
                }else {

                        if(addObjectMenu && tempMenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC"))) {    
                            JMenu[] menu = null;
                            String [] menuname=null;
                            String menuString = null;
                           
                            boolean multipleSelection = false;
                            int selectedSymbolSize = selectedSymbols.size();
                            if (selectedSymbolSize > 0) {
                                if (selectedSymbolSize > 1)
                                    multipleSelection = true;

                                MapSymbolComponent mapsymb = (MapSymbolComponent) selectedSymbols.firstElement();
                                menuString = getCommonObjectMenu(selectedSymbolSize);
                            }
                        
                            
                            boolean menuAlreadyPresent = false;

                            // The menu string is comma-separated. Each name is looked up in the
                            // shared menus cache before a new MapMenu is built.
                            if(menuString!=null && !menuString.equals("")) {          
                                StringTokenizer st = new StringTokenizer(menuString,",");
                                menu = new JMenu[st.countTokens()];
                                menuname = new String[st.countTokens()];
                                int count = 0;
                                while (st.hasMoreTokens()) {
                                    menuname[count] = st.nextToken().trim();                        
                                    JMenu existingMenu = (JMenu) menus.get(menuname[count]);
                                    if(existingMenu != null) {         
                                        menu[count] = existingMenu;
                                        menuAlreadyPresent = true;
                                    } else {
                                        menuAlreadyPresent = false;
                                    }
                                    count++;

                                }
                            }else {
                                // With no selection or an empty menu string, the generic object
                                // menu stands in under the name "OBJECT-SPECIFIC,objectmenu".
                                menuname = new String[1];
                                menu = new JMenu[1];
                                menuname[0] = "OBJECT-SPECIFIC";
                                menu[0] = objectMenu;
                                objectMenu.setName("OBJECT-SPECIFIC,objectmenu");

                            }
                        
                            if(!menuAlreadyPresent){
                                for(int count=0;count<menuname.length;count++) {

                                    // The placeholder names themselves are never turned into
                                    // menus.
                                    if(menuname[count].equals("OBJECT-SPECIFIC") || menuname[count].equals("MAP-SPECIFIC") ) {

                                        continue;
                                    }

                                        menu[count] = new MapMenu(menuname[count],this);
                                        // The name is encoded as "category,menu", for example
                                        // "OBJECT-SPECIFIC,Fault".
                                        menu[count].setName("OBJECT-SPECIFIC,"+menuname[count]);
                                        menus.put(menuname[count], menu[count]);
                                }
                            }
                                // The first menu becomes the current one.
                                currentMenu = menu[0];
                                currentMenuName = menuname[0];
                            for(int count=0;count<menu.length;count++){
                       
                            JMenu temp =cloneMenu(menu[count],multipleSelection);
                                // Clones that come back null are left out of the bar.
                                if(temp != null) {
                                    menuBar.add(temp);                    
                                }
                            }
                        
                        }
                        if(addMapSpecificMenu && tempMenu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC"))) {
                            JMenu[]  mapSpecificMenu = updateMapSpecificMenu();
                            if(mapSpecificMenu != null) {
                                 for(int iteration=0; iteration<mapSpecificMenu.length;iteration++) {
                                     JMenu mapMenu = mapSpecificMenu[iteration];
                                     // Only map menus with non-blank text are added.
                                     if(mapMenu != null && mapMenu.getText() != null && mapMenu.getText().trim().length() > 0) {
                                        menuBar.add(cloneMenu(mapMenu));
                                     }
                                 }
                            }
                        }
                        
                        
                    
                      }


                }
            }

    }
    
    void updateMenuBar() {
        updateSymbolSpecificMenu();
    }
    
    private JMenu[] updateMapSpecificMenu() { 
        String menuname = ((DefaultMapModel)model).menuName;
        // A missing or blank menu name, or the literal text "null", means the map has no specific
        // menus.
        if(menuname == null || menuname.trim().equals("null") || menuname.trim().equals(""))
            return null;
            JMenu[] menu = null;
            String [] names=null;
            MapMenu mapMenu = null;
            // StringTokenizer skips empty tokens, so "a,,b" yields two menus.
            StringTokenizer st = new StringTokenizer(menuname,",");
            names = new String[st.countTokens()];
            menu  = new JMenu[st.countTokens()];
            
            int count = 0;
            while(st.hasMoreTokens()){
                names[count] = st.nextToken().trim();
                
                // The cache is shared with object menus, so one name maps to a single menu
                // instance in both places.
                JMenu findMenu = (JMenu)menus.get(names[count]);
                if(findMenu !=  null){
                    menu[count] = findMenu;
                } else{
                    mapMenu=new MapMenu(names[count],this);
                    if(mapMenu != null){
                        menu[count]=mapMenu;
                        menu[count].setName("MAP-SPECIFIC,"+names[count]);
                        menus.put(names[count], menu[count]);
                    }
                }
                count++;
            }


        return menu;

    }

    JMenu currentMenu;
        
}
