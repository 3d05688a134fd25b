/*
 * Drives one map view of managed objects and keeps the static tables that tie every open map view
 * together. Each instance wraps an EditableMap over a DefaultMapModel taken from the
 * MapClientInitializer cache. init and initMap load the model, setupMap lays it out, and
 * changeModel and changeMap react when a model is loaded, updated or deleted. Menus for the
 * current selection are rebuilt from comma lists of menu names through updateSymbolSpecificMenu,
 * cloneMenu and changeMenuBar, and actionPerformed turns menu and toolbar commands into map client
 * requests. Tree and panel changes leave as NmsPanelEvents through fireNmsPanelEvent; tree
 * additions wait in a queue that CacheThread drains once the main panel is initialized.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.eventui.EventClientSession;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.JDK13Util;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.nms.util.ToolBar;
import com.adventnet.nms.util.ToolBarButton;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Each instance shows one map. The first instance created is stored under the key MapApplet and
 * stands for the Maps root; in multiple-map mode every other map gets its own instance in
 * mapAppletObjects, keyed by its map file name. The listener interfaces let the same object
 * receive mouse clicks on the canvas, window and internal frame events, form property changes, map
 * and model change events, and tab selection changes.
 */
public class MapApplet extends AbstractBaseNmsPanel implements
        PropComponent, WindowListener,MouseListener,PropertyChangeListener,MapListener,InternalFrameListener, MapModelListener, ChangeListener {

    /**
     * Number of flash cycles a symbol gets when its status changes. addFlashSymbolInList seeds
     * each symbol's counter with it and getFlashTypeForSymbol counts that down. It is static, so
     * the MAP_FLASH_COUNT parameter read by init applies to every map view.
     */
    static int flashCount = 120;
    /**
     * Milliseconds between flashes. init reads MAP_FLASH_INTERVAL in seconds and multiplies it by
     * 1000.
     */
    static long flashInterval = 1000;

    //A class to store a fixed number of specified elements in a vector
    //A queue mechanism is used - To ensure that the first element added is removed
    //first when necessary.
    /**
     * This class is to keep an upper limit on the size of the Vector.
     */
    class FixedSizeVector {

        /**
         * Names are kept in insertion order with the oldest at index 0, which is where addToBuffer
         * evicts from.
         */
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
         * Acts as a least-recently-viewed list: a name already present moves to the newest end and
         * evicts nothing. Only a new name added at capacity pushes out the oldest, which is
         * returned. With size 3 holding A,B,C, adding D returns A and leaves B,C,D; viewing C then
         * leaves B,D,C.
         *
         * @return String the oldest entry removed to make room, or <code>null</code>
         */
        String addToBuffer(String newEntry) {
           
            if (buffer.contains(newEntry) ) {
                 buffer.removeElement(newEntry);
                 buffer.addElement(newEntry);
                 return null;
            }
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
            // Returns whether the name was present, so a caller can tell a remembered map from one
            // that was never tracked.
            if (buffer.contains(entry)) {
                buffer.removeElement(entry);
                return true;
            }
            return false;
        }

    }

    /**
     * Editor component holding the canvas (basicMap) and the toolbar. initComponent creates it and
     * initForNewMap replaces it; removeReferences sets it to null, so code that runs after
     * disposal must not reach it.
     */
    EditableMap emap;

    // Default Model for the client map
    DefaultMapModel model = new DefaultMapModel();
    /**
     * Guards one-time setup. init and start return early once it is false, and setPanelMenuBar
     * clears it at the end of its first pass, so an init call after the menus are set up does
     * nothing more than the first-instance check.
     */
    boolean firstTime = true;

    //Indicate the parent applet.
    static JApplet applet;
    /**
     * Panel menu bar handed in by setPanelMenuBar. createMenuBar empties and refills this same
     * object rather than creating a new one.
     */
    protected JMenuBar menuBar;
    
    /**
     * Set back to true by cleanupTheStaticVariables, so the next init after a shutdown registers a
     * new first instance.
     */
    static boolean appletLoadingForFirstTime = true;
    // to be used for double-click menu items
    public static NmsMenuItem doubleClickMenuItem = null;
    // temporary root directory for nmsmap
    public static String MAPLET_ROOT = "../";
    /**
     * Panel properties shared by every instance. init(Properties) merges trimmed entries into it,
     * and createMapAppletInstance passes the whole table to each new applet after removing
     * TREE-POPUP-MENU.
     */
    public static Properties commonPanelProps  = new Properties();;
    public static String imageDir = "../images/";
    
    /**
     * Shared map client setup. It is replaced on each init call that gets past the firstTime
     * guard.
     */
    public static MapClientInitializer mapClientInitializer = null;


     public static String mapDir="mapdata";
     
    /**
     * The map file. The default value is <b>ipnet.netmap</b>.
     */
    public String mapFile = "ipnet.netmap";  
    /**
     * Taken from the AUTO_ARRANGE parameter through getBool, so only 'true' in any case turns it
     * on.
     */
    public boolean autoPlacement = false;

    public static String helpDoc = NmsClientUtil.getHelpURL("Map_Client_Features");
    public int poll_interval = 0;

    /**
     * False for maps opened without a tree node. initMap stops waiting for such a map, and the
     * close handlers ask for it to be disposed rather than kept.
     */
    boolean isMapPresentOnTree = true;
    
    //Buffer for holding references of submaps which should be opened in the same panel on double click
    static Vector openSubMapSWBuffer = new Vector();
    
    /**
     * STATUS_FILE is read into mapFile only while this is false.
     */
    boolean newMap = true;
    
    boolean firstStart = true;
    boolean openMap = false;
    

    /**
     * Menus keyed by menu name, plus the objectmenu template. The menu builders and
     * setPanelMenuBar fill it so each named menu is built once per applet and then reused.
     */
    Hashtable menus = new Hashtable();

    /**
     * Reused by every getProperties call. Its keys also decide which form fields PropAction copies
     * back into the model.
     */
    Properties userProperties = new Properties();
    static Properties groupProperties = new Properties();
    /**
     * Symbols now selected. selectedSymbols1 holds their keys in parallel, and addSelectedSymbol
     * and deSelectSelectedSymbol keep both lists free of duplicates.
     */
    public Vector selectedSymbols = new Vector(); 
   
 
    public Vector selectedSymbols1 = new Vector();
    public Vector containSymbols = new Vector();

    /**
     * Static, so a listener registered through any instance hears events fired by every instance.
     */
    protected static Vector NmsPanelEventListeners = new Vector(5);

    // These members are added to identify the map on the tree.
    public String panelkey = "MapApplet";
    /**
     * Map file name now shown, or Maps for the root. Most handlers compare an incoming map name
     * against it before acting.
     */
    public String currentMapViewed;

    
    // to update the menubar
    public boolean changeMenuBar = false;;
   

    //for new menubar

    protected boolean newMenuBar = false;
    protected int menuCount = 0;
    /**
     * Panel menus in display order, as set up by setPanelMenuBar, with OBJECT-SPECIFIC and
     * MAP-SPECIFIC placeholder menus that createMenuBar and changeMenuBar replace with real menus.
     */
    protected Vector menusVector = new Vector(); 
    
    /**
     * This table is keyed by map name; the first instance is stored under "MapApplet".
     *
     * This Hashtable holds the MapApplet of each map, keyed by the map name.
     *
     * Shared across all instances, keyed by map file name.
     *
     * Static tables are shared by every map applet. indexVsCvs is per instance and keyed by the
     * decimal tab index.
     */
    static Hashtable mapAppletObjects = new Hashtable(25);
    /**
     * Map file name to tree label. doesTheMapExist treats an entry here as meaning the map is on
     * the tree.
     */
    static Hashtable mapNameVsLabel = new Hashtable(25);
    /* contains mapnames and the respective events and alerts instances for that map*/
    //associates mapname with the
    //customviews that belong to it.
    static Hashtable<String,Vector> mapNameVsCvs = new Hashtable(25);
    /**
     * Custom view id to the map whose tab created it; AddView fills it once a view id comes back.
     */
    private static Hashtable<String,String> createdCvVsMap = new Hashtable(25);
    Hashtable<String,String> indexVsCvs = new Hashtable();
    
    /**
     * Created by constructUI only in device view; the AddView and RemoveCv commands use it to show
     * the view form and drop view criteria.
     */
    SpecialMapCvFilter spfilter = null;
    
    /**
     * Map names registered with labels. In single-map mode getMapAppletForUpdate returns the first
     * instance only for names found here.
     */
    static Vector mapNames = new Vector();
    
    /**
     * Set by the manage and unmanage calls before they send the request; a later model event of
     * type 6 rebuilds that map's menus and clears it.
     */
    static String mapMenuToBeUpdated = null;
    /**
     * With true each map gets its own applet in mapAppletObjects; with false every map is shown
     * through the first instance. initializeStaticMembers sets it from OPEN_MULTIPLE_MAPS.
     */
    protected static boolean openMultipleMaps = true;
    /**
     * The instance registered by the very first init call; it is never disposed by destroy.
     */
    static MapApplet firstInstance = null;
    
    /**
     * Set by setPanelMenuBar when the menu file has the matching placeholder. changeMenuBar does
     * nothing when neither flag is set.
     */
    private boolean addObjectMenu = false;
    private boolean addMapSpecificMenu = false;

    /**
     * Reset at the start of each changeMenuBar pass; once a menu holding the save item has been
     * handled, updateSaveMenu is not called for later menus.
     */
    boolean saveMenuUpdated;

    //Set when the map has changed; checked in updateSaveMenu
    boolean mapChanged = false;    
    
    /**
     * Created fresh by init(JApplet); setSearchHistory expects it to exist.
     */
    private static Vector searchHistory = null;
    /**
     * Created once from NO-OF-MAPS-TO-BE-REMEMBERED; while null there is no limit on the number of
     * open maps.
     */
    private static FixedSizeVector mapsToBeRemembered = null;
    
    // This data structure is used to store any events that needs to be notified to the 
    // DefaultMapModel when it gets loaded in advanced.
    private Vector eventsToBeFired = null;
    /**
     * Set by the CacheThread constructor, so only the first addToTree call on an instance starts
     * the thread.
     */
    private boolean cacheThreadStarted = false;
    /**
     * Becomes true, under the eventsToBeFired lock, once the queue has been drained; from then on
     * addToTree fires events directly.
     */
    private boolean isTreeConstructed = false;
    /**
     * Symbols that match, index for index, the names last returned by
     * getSelectedManagedObjectNames; clearOrDeleteAlerts reads owner names from them.
     */
    private Vector symbolsWhenGettingTheMoName = null;
    /**
     * True while createMapAppletInstance builds this applet and until changeModel delivers its
     * model; mouse clicks are ignored meanwhile.
     */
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
        // initComponent must run before emap.setModel because it creates emap; registering as a
        // listener last means change events only reach a view that is fully built.
        this.model = model;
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
        // Both tables are updated. mapNames is a Vector, so registering the same id twice adds it
        // twice there, while the label entry is simply replaced.
        mapNameVsLabel.put(id,label);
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
            
            // The first instance is stored under the fixed key MapApplet rather than a map name,
            // and only it registers the MapIconUpdater with the generic session.
            mapAppletObjects.put("MapApplet",this);
            firstInstance = this;
            GenericSession.getInstance().register(new MapIconUpdater(this));            
            appletLoadingForFirstTime = false;
        }
        
        // Repeat calls after setup stop here, after the first-instance check above.
        if (!firstTime)
            return;
        
        
           
        applet = app;
        
        // Values that fail to parse or are negative fall back to 120, so 'abc' and '-5' both give
        // 120; a missing parameter keeps the current value.
        String flashCountString = NmsClientUtil.applet.getParameter("MAP_FLASH_COUNT");
            if(flashCountString != null){
                try {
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
                // The parameter is in seconds: '3' becomes 3000 ms. A parse failure or a negative
                // result gives 1000.
                int flashIntervalSec = new Integer(flashIntervalString).intValue();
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
            // Only applied when the parameter is present; otherwise mapFile keeps its default.
            String statusFile = applet.getParameter("STATUS_FILE");
            if (statusFile != null)
                mapFile = statusFile;
        }
        // Creates emap; it needs the applet field set above to read the document base.
        initComponent();

        // The first instance stands for the Maps root; hide its toolbar.
        if(equals(firstInstance)) {
            emap.hideToolBar();
            currentMapViewed = "Maps";
        }
        // The new initializer becomes the shared static one. This applet is added as its model
        // listener so changeModel receives load, update, delete, status and menu notices.
        mapClientInitializer = new MapClientInitializer(this,app);
        mapClientInitializer.addModelListener(this);
        // Reads MAPLET_ROOT, HELP_FILE, AUTO_ARRANGE, MAP_FILE and OPEN_MULTIPLE_MAPS from the
        // applet set above.
        initializeStaticMembers();
        // The server's maps go to the tree under Maps; addToTree queues them until the tree is built.
        Vector maps = retriveMaps ? mapClientInitializer.getMapNames() : null;
        for(int i = 0; maps != null && i < maps.size(); i++){
            String map = (String)maps.elementAt(i);
            // The label is registered before addToTree, because addToTree looks it up to name the
            // new leaf.
            updateMapNameVsLabel(map, getLabelForMap(map));
            addToTree(map);
        }
    }

    /**
     * Initialize the MapApplet.
    */
    @Override
    public void init(JApplet app){
        // The server's map list is retrieved; the search history is then reset and start reads
        // POLL_INTERVAL on its first run.
        init(app,true);
        
        searchHistory = new Vector();
        start();        
    }
    
    /**
     * Puts the entry at the head of the search history, keeping at most 20 entries.
     */
    public static void setSearchHistory(String sH) {
        // An entry already present is left where it is; only a new entry goes to the front.
        if(!searchHistory.contains(sH)) {
            int cnt = searchHistory.size();
            if(cnt == 0)
                searchHistory.add(sH);
            else if(cnt <= 20)
                if(cnt < 20){
                    // Each step reinserts element c-1 at index c and then removes index c-1, which
                    // leaves the order as it was; the last step inserts the new entry at index 0.
                    // With [a,b], adding c gives [c,a,b].
                    for(int c = cnt; c >= 0; c--)
                        if(c != 0) {
                            searchHistory.add(c,searchHistory.elementAt(c-1));
                            searchHistory.removeElementAt(c-1);
                        } else 
                            searchHistory.add(0, sH);
                }else {
                    // At 20 entries the last, oldest one is dropped first, so the list stays at 20
                    // with the new entry at the head.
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
        
        // The editor gets the document base as a string. This applet listens to the canvas so
        // press, release and click can update menus and show popups.
        emap = new EditableMap(applet.getDocumentBase().toString(),null);
        emap.basicMap.addMouseListener(this);
        emap.basicMap.setBackground(Color.lightGray);

        emap.setMapApplet(this);
        
        add("Center", emap);
    }

   
    @Override
    public void start(){   
        // Only the first start reads the poll interval. A non-numeric value is logged and leaves
        // poll_interval at 0.
        if (!firstTime) {
            return;
        }
        
        if(mapFile == null)
            return;
        
        if(firstStart) {
            firstStart = false;
            String s = applet.getParameter("USE_MAS");
            if(s != null && s.toLowerCase().equals("true")) {
            }

            /* get the poll interval */
            s = applet.getParameter("POLL_INTERVAL");
            if (s != null) {
                try {
                    poll_interval = Integer.parseInt(s);
                    
                } catch (NumberFormatException ne) {
                    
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
       // One wait dialog at a time: a request made while NmsClientUtil.waitdialog is set shows
       // nothing new.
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
        // The cache is checked first, then the map client when it is connected; a cache miss while
        // disconnected returns null. With createMapAppletIfNotExists in multiple-map mode, a map
        // that has no applet yet gets one, added to both the tree list and the panel list.
        DefaultMapModel mapModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapFile);
        
        /*
         * If the map does not exist in the cache then load the map.
         */
        if(mapModel == null && mapClientInitializer.connected) {
            mapModel = mapClientInitializer.getMapModel(mapFile,true);
        }
        
        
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
        
        // Not cached yet: the scrollbars are reset, the canvas shows its loading state and the
        // call waits, checking once a second, until the client connects or the map is no longer on
        // the tree.
        if(mapModel == null) {
            
            emap.eastScroll.setValues(0,100,0,100);
            emap.southScroll.setValues(0,100,0,100);
            
            emap.basicMap.loadingMap = true;
            emap.basicMap.repaint();
            
            while(true) {
                
                if(!isMapPresentOnTree)
                    return;
                
                if(mapClientInitializer.connected){
                    // Asks the server for the map and returns; the view is filled when changeModel
                    // receives the loaded model and clears the wait dialog.
                    mapClientInitializer.refreshMap(model.name);
                    showWaitDialog();
                    return;
                }
                try {
                    Thread.sleep(1000);
                }catch(Exception e ){}
                selectedSymbols = new Vector();
                selectedSymbols1 = new Vector();
                
            }
        }
        
        // Cached: the model is shown, and laid out only if it is flagged repositionObjects.
        setupMap(mapModel, false);
        
            emap.basicMap.repaint();
            emap.basicMap.alterBuffer();
        clearWaitDialog();

        NmsClientUtil.normalCursor(this);
        emap.basicMap.setNormalCursor = true;
        emap.setupScrollBars();
    }

     synchronized void setupMap(DefaultMapModel cacheMap, boolean layoutAgain) {
         model = cacheMap;
         emap.setModel(model);
         
         // Relayout runs when asked for or when the cached model is flagged repositionObjects.
         // Symbols are unanchored first so the layout is free to move them.
         if(layoutAgain || (!layoutAgain & cacheMap.repositionObjects)) {
             Vector symbols = model.getSymbols();
             for(int i=0;i<symbols.size();i++) {
                   MapSymbolComponent symb = (MapSymbolComponent)symbols.elementAt(i);
                   if (symb.getAnchored())
                        symb.setAnchored(false);
              }

              // Unset sizes come from the canvas: a 640 by 480 canvas fills every zero width with
              // 640 and every zero height with 480.
              if(model.viewWidth == 0) model.viewWidth =  emap.basicMap.getSize().width;
              if(model.viewHeight == 0) model.viewHeight = emap.basicMap.getSize().height;
              if(model.virtualWidth == 0) model.virtualWidth = emap.basicMap.getSize().width;
              if(model.windowWidth == 0) model.windowWidth = emap.basicMap.getSize().width;
              if(model.virtualHeight == 0) model.virtualHeight = emap.basicMap.getSize().height;
              if(model.windowHeight == 0) model.windowHeight = emap.basicMap.getSize().height;

              model.layoutMap();
         }

         // The ratio is cast to int before scaling, so a ratio of 2.5 puts the slider at 20.
         emap.setZoomSliderValue((int)(model.zoomRatio) * 10);
                 
         // Clearing the flag stops the next setupMap or changeMap from laying the map out again.
         cacheMap.repositionObjects = false;
         model.updateListeners();
     
         
         currentMapViewed = mapFile;
     
         emap.basicMap.repaint();
         emap.basicMap.setNormalCursor = true;
          
      }
    
    String currentMenuName = "";
    JMenu objectMenu = null;
    JMenuBar menubar = menuBar;
    MapMenu editMenu;
    JMenu mapSpecificMenu = null;
    /**
     * Rebuilds the panel menu bar from menusVector. Ordinary menus are cloned as they are, the
     * OBJECT-SPECIFIC placeholder becomes the menus shared by the selected symbols, and
     * MAP-SPECIFIC becomes the menus named by the model's menuName.
     */
    public void createMenuBar() {
    


        // Menu Implementation is dynamic. Most of the menus would be depending on the users selection of
        // symbols. 
        objectMenu = (JMenu) menus.get("objectmenu");

        // The objectmenu template is built once per applet and cached in menus.
        if (objectMenu == null) {
            objectMenu = new MapMenu("objectmenu", this);
            objectMenu.setFont(NmsClientUtil.getFont("MENU"));
            menus.put("objectmenu", objectMenu);

        }
        
   
    // Make the menuBar not show anything.
        if(menuBar != null && menuBar.getMenuCount() != 0){
            menuBar.removeAll();

        }


        if(menusVector != null) {
            
            for(int i=0;i<menusVector.size();i++) {

                JMenu tempMenu = (JMenu) menusVector.elementAt(i);
               
                // Placeholders are matched by their localised text, the same text setPanelMenuBar
                // gives them.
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

                            // A list such as 'router,common' gives one menu per name, reused from
                            // the cache; with no names the objectmenu template stands in and is
                            // named 'OBJECT-SPECIFIC,objectmenu'.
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
                                menuname = new String[1];
                                menu = new JMenu[1];
                                menuname[0] = "OBJECT-SPECIFIC";
                                menu[0] = objectMenu;
                                objectMenu.setName("OBJECT-SPECIFIC,objectmenu");

                            }
                        
                            // Missing menus are created and named 'OBJECT-SPECIFIC,<name>', the
                            // format setPanelMenuBar splits on the last comma to find the cache
                            // key.
                            if(!menuAlreadyPresent){
                                for(int count=0;count<menuname.length;count++) {

                                    if(menuname[count].equals("OBJECT-SPECIFIC") || menuname[count].equals("MAP-SPECIFIC") ) {

                                        continue;
                                    }

                                        menu[count] = new MapMenu(menuname[count],this);
                                        menu[count].setName("OBJECT-SPECIFIC,"+menuname[count]);
                                        menus.put(menuname[count], menu[count]);
                                }
                            }
                                currentMenu = menu[0];
                                currentMenuName = menuname[0];
                            for(int count=0;count<menu.length;count++){
                       
                            // A clone comes back null when a menu hides itself on multiple
                            // selection; such menus are left off the bar.
                            JMenu temp =cloneMenu(menu[count],multipleSelection);
                                if(temp != null) {
                                    menuBar.add(temp);                    
                                }
                            }
                        
                        }
                        if(addMapSpecificMenu && tempMenu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC"))) {
                            // Menus with blank text are not added.
                            JMenu[]  mapSpecificMenu = updateMapSpecificMenu();
                            if(mapSpecificMenu != null) {
                                 for(int iteration=0; iteration<mapSpecificMenu.length;iteration++) {
                                     JMenu mapMenu = mapSpecificMenu[iteration];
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
    
    /**
     * Returns null when menuName is null, blank or 'null'. Otherwise 'a,b' yields menus a and b
     * from the cache, building and caching any missing one under the name 'MAP-SPECIFIC,<name>'.
     */
    private JMenu[] updateMapSpecificMenu() { 
        String menuname = model.menuName;
        if(menuname == null || menuname.trim().equals("null") || menuname.trim().equals(""))
            return null;
            JMenu[] menu = null;
            String [] names=null;
            MapMenu mapMenu = null;
            StringTokenizer st = new StringTokenizer(menuname,",");
            names = new String[st.countTokens()];
            menu  = new JMenu[st.countTokens()];
            
            int count = 0;
            while(st.hasMoreTokens()){
                names[count] = st.nextToken().trim();
                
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

    /**
     * Rebuilds the object menus for the current selection and hands the clones to changeMenuBar.
     * The menu names come from what all selected symbols share; the managed and discover values of
     * the first selected symbol word the built-in items. currentMenu and currentMenuName are left
     * pointing at the first menu, which handleMouseClick uses for double clicks.
     */
    protected boolean updateSymbolSpecificMenu(){

        String str = null;
        String menuname = null;
        String[] names = null;
        JMenu[] menu = null;

        objectMenu = (JMenu) menus.get("objectmenu");
        if(objectMenu == null) {
            objectMenu = new MapMenu("objectmenu", this);
            objectMenu.setFont(NmsClientUtil.getFont("MENU"));
            objectMenu.setEnabled(false);
            menus.put("objectmenu",objectMenu);
        }

        String managed = null;
        String discovery = null;

        // Only the first selected symbol's managed and discover properties are read.
        int selectedSymbolSize = selectedSymbols.size();

        if(selectedSymbolSize > 0) {
            MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
            menuname = getCommonObjectMenu(selectedSymbolSize);
            managed = mapsymb.getUserProperty("managed");
            discovery = mapsymb.getUserProperty("discover");
        }

        boolean enableMenuItem = true;
        // A symbol without a managed property is treated as unmanaged.
        if(managed == null){
            enableMenuItem = false;
            managed = "false";
        }

        boolean menuAlreadyExists = false;

        // With no selection, or no menu name, the objectmenu template stands in.
        if (menuname == null){
            menu = new JMenu[1];
            names = new String[1];
            names[0] = "OBJECT-SPECIFIC";
            menu[0] = objectMenu;
        }
        else {
            StringTokenizer st = new StringTokenizer(menuname,",");
            names = new String[st.countTokens()];
            menu = new JMenu[st.countTokens()];

            boolean change = false;
            int count = 0;
            while(st.hasMoreTokens()) {
                names[count] = st.nextToken().trim();

                JMenu findMenu = (JMenu) menus.get(names[count]);
                if (findMenu != null) {
                    menu[count] = findMenu;
                    menuAlreadyExists = true;
                }
                else {
                    change = true;
                    menuAlreadyExists = false;
                }
                count++;
            }
            // The cache is used only when every name was found; one missing name rebuilds all of
            // them.
            if(change) {
                menuAlreadyExists = false;
            }
        }

        if(!menuAlreadyExists) {
            // Rebuilt menus replace the cache entries. Only the first custom menu gets the
            // objectmenu items appended, and only when that menu's getAppendObjectMenu allows it.
            boolean needToAppendObjectMenu = true;
            for(int count = 0; count < names.length; count++) {
                MapMenu mapMenu = null;

                if((names[count].equals("MAP-SPECIFIC"))||(names[count].equals("OBJECT-SPECIFIC"))) {
                }
                else {
                    mapMenu = new MapMenu(names[count], this);
                    if(mapMenu != null) {
                        needToAppendObjectMenu = mapMenu.getAppendObjectMenu();
                        menu[count] = mapMenu;
                        menu[count].setName("OBJECT-SPECIFIC,"+names[count]);
                        menus.put(names[count], menu[count]);
                    }
                }
                if((count == 0) && (!names[count].equals("OBJECT-SPECIFIC")) && (!names[count].equals("MAP-SPECIFIC"))) {
                    String menuString = null;
                    Vector tempVec = ((MapMenu)objectMenu).items;

                    boolean contains = false;
                    boolean isEnabled = true;
                    // Looks for a Manage or UnManage item in the template; the enabled state of
                    // the last template item checked is carried to the new item.
                    if(needToAppendObjectMenu) {
                        for(int temp = 0; temp < tempVec.size(); temp++) {
                            NmsMenuItem tempItem = (NmsMenuItem)tempVec.elementAt(temp);
                            String str1 = tempItem.getText();
                            isEnabled = tempItem.getEnabledStatus();
                            if((str1.equals(NmsClientUtil.GetString("UnManage")))||(str1.equals(NmsClientUtil.GetString("Manage")))) {
                                contains = true;
                                break;
                            }
                        }
                    }

                    // Manage or UnManage goes in after a separator, worded by the symbol state:
                    // managed 'true' shows UnManage, anything else Manage.
                    if((contains) && (managed != null)) {
                        str = managed;
                        menuString = ((str.trim().equalsIgnoreCase("true")) ? "UnManage":"Manage");
                        MapMenuItem myItem = new MapMenuItem(NmsClientUtil.GetString(menuString));
                        myItem.setEnabled(isEnabled);
                        JComponent mySeparator = new JSeparator();
                        mapMenu.add(mySeparator);
                        mapMenu.add(myItem);
                        mapMenu.items.addElement(myItem);
                        myItem.addActionListener(myItem);
                        myItem.setFont(NmsClientUtil.getFont("MENU"));
                        myItem.setApplet(this);
                        myItem.addAction("function",menuString);
                    }
                    if(needToAppendObjectMenu) {
                        // Other template items are copied with their action type and value so they
                        // run the same action; the template's Manage and UnManage entries are
                        // skipped because one was added above.
                        for(int i = 0; i < tempVec.size(); i++) {
                            String string = ((JMenuItem)tempVec.elementAt(i)).getText();
                            if((string.equals(NmsClientUtil.GetString("Manage"))) || (string.equals(NmsClientUtil.GetString("UnManage")))) {
                                // Manage/UnManage was already added above
                            }
                            else {
                                MapMenuItem myItemtemp =(MapMenuItem)tempVec.elementAt(i);
                                str = myItemtemp.getText();
                                MapMenuItem myItem = new MapMenuItem(str);
                                mapMenu.items.addElement(myItem);
                                myItem.setFont(NmsClientUtil.getFont("MENU"));
                                myItem.action_type  = myItemtemp.action_type;
                                myItem.action_value = myItemtemp.action_value;
                                myItem.addActionListener(myItem);
                                myItem.addAction(myItemtemp.action_type, myItemtemp.action_value);
                                myItem.setApplet(this);
                                mapMenu.add(myItem);
                            }
                        }
                    }
                }
            }
        }
        // Items with a property map take their text from the first selected symbol. For example an
        // item mapping property managed to {true: 'Unmanage ${name}'} reads 'Unmanage r1' for a
        // symbol with managed=true and name=r1; the first property with a matching entry wins.
        if(names.length != 0) {

            boolean multipleSelection = false;
            if(selectedSymbols.size() > 1) {
                multipleSelection = true;
            }

            for(int k = 0; k < menu.length; k++) {
                JMenu tm = menu[k];
                int tmc = tm.getItemCount();
                for(int f = 0; f < tmc ; f++) {
                    JMenuItem jmi = tm.getItem(f);
                    if((jmi != null) && (jmi instanceof NmsMenuItem)) {
                        Properties selectedProp = new Properties();

                        Hashtable hst = ((NmsMenuItem)jmi).getPropertyVsDisplayName();
                        if((hst == null) || (hst.size() == 0)) {
                            continue;
                        }

                        String defaultName = ((NmsMenuItem)jmi).getDefaultName();
                        // The default text is restored first, so a label from an earlier selection
                        // does not stay when no property matches now.
                        jmi.setText(defaultName);

                        selectedProp = getSelectedSymbolProperties();

                        if(hst != null && selectedProp != null) {
                            Enumeration en = hst.keys();
                            while(en.hasMoreElements()) {
                                String prop_name = (String)en.nextElement();
                                Properties props = (Properties) hst.get(prop_name);
                                String select_prop = (String)selectedProp.get(prop_name);

                                if(select_prop == null) {
                                    continue;
                                }

                                String display_name = (String) props.get(select_prop);
                                if(display_name != null) {
                                    display_name = validateDisplayName(display_name, selectedProp);
                                    jmi.setText(display_name);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The bar shows clones; the cached menus stay untouched. When no clone survives, the
            // disabled template is shown instead.
            JMenu[] tempMenu = cloneAndGiveValidMenus(menu,multipleSelection);
            if(tempMenu != null) {
                // Built-in items in the first clone are worded for the current selection.
                if(((NmsMenu)tempMenu[0]).getAppendObjectMenu()) {
                    updateDefaultMenuItems(tempMenu[0],names[0]);
                }
                changeMenuBar(tempMenu);
                currentMenu = tempMenu[0];
                currentMenuName = names[0];
            }
            else {
                tempMenu = new MapMenu[1];
                objectMenu.setEnabled(false);
                tempMenu[0] = objectMenu;
                changeMenuBar(tempMenu);
                currentMenu = tempMenu[0];
                currentMenuName = names[0];
            }
        }
        else {
            // Reached when the name list is empty, for example for a single symbol whose menu name
            // is ''. The disabled template is shown and no current menu is kept.
            JMenu[] tempMenu = new JMenu[1];
            objectMenu.setEnabled(false);
            tempMenu[0] = objectMenu;
            changeMenuBar(tempMenu);
            currentMenu = null;
            currentMenuName = null;
        }
        return true;
    }

    /**
     * Reads only the first selected symbol; callers must ensure something is selected.
     */
    public Properties getSelectedSymbolProperties(){
        Properties symProp = null;

        MapSymbolComponent ms = (MapSymbolComponent) selectedSymbols.elementAt(0);
        symProp = ms.getProperties();

        return symProp;
    }

    /**
     * Replaces each ${name} with that property's value, or with the bare name when the property is
     * missing. 'Ping ${host}' becomes 'Ping r1' when host is r1, and 'Ping host' when host is
     * absent.
     */
    public String validateDisplayName(String display_name, Properties prop) {
        int idx = 0;
        while(display_name.indexOf("${") != -1) {
            idx = display_name.indexOf("${");
            String prefix = display_name.substring(0, idx);
            String sufix = display_name.substring(idx);

            int ix = sufix.indexOf("}");
            String p_name = sufix.substring(0, ix);
            sufix = sufix.substring(ix+1);
            p_name = p_name.substring(2).trim();
            String p_value = prop.getProperty(p_name);
            if(p_value == null) {
                p_value = p_name;
            }

            display_name = prefix + p_value + sufix;
        }

        return display_name;
    }

    /**
     * Compacts the clones, dropping nulls: three menus with the middle one hidden give a
     * two-element array. Returns null for an empty input or when every menu is hidden.
     */
    private JMenu[] cloneAndGiveValidMenus(JMenu[] menu, boolean stateOfSelection){

        if(menu.length > 0) {

            int check = 0;
            JMenu[] tempMenu = new JMenu[menu.length];
            for(int i = 0; i < menu.length; i++) {
                JMenu temp = null;
                temp = cloneMenu(menu[i], stateOfSelection);
                if(temp != null) {
                    tempMenu[check] = temp;
                    check++;
                }
            }
            if(check > 0) {
                JMenu temp[] = new JMenu[check];
                for(int i=0;i<check;i++) {
                    temp[i] = tempMenu[i];
                }
                return temp;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Rewords the built-in items of a menu for the current selection: Manage or UnManage by the
     * managed value, Start or Stop Discovery by the discover value, and Update Status otherwise.
     * The placeholder names themselves are skipped.
     */
    private void updateDefaultMenuItems(JMenu menu, String menuName) {

        Vector menuItems = null;
        MapMenuItem menuItem = null;

        String managed = null;
        String discovery = null;
        String menuString = null;

        if (menuName == null){
            return;
        }

        if(selectedSymbols.size() > 0) {
            MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
            managed = mapsymb.getUserProperty("managed");
            discovery = mapsymb.getUserProperty("discover");
        }

        boolean enableMenuItem = true;
        if(managed == null){
            enableMenuItem = false;
            managed = "false";
        }


        MapMenu mapMenu = (MapMenu) menu;

        if((menuName.equals("MAP-SPECIFIC"))||(menuName.equals("OBJECT-SPECIFIC"))) {
        }
        else {

            menuItems = mapMenu.items;

            if(menuItems != null) {

                int itemCount = menuItems.size();
                for(int i = menuItems.size() - 1; i >= 0; i--) {

                    menuItem = (MapMenuItem) menuItems.elementAt(i);
                    String menuText = menuItem.getText();
                    menuText = menuText.trim();
                    // Only the built-in labels are rewritten; other items keep their text. Update
                    // Status is the wording unless a Manage or discovery label applies.
                    if (isDefaultMenuItem(menuText)) {
                        menuString = "Update Status";
                        if ((menuText.equals(NmsClientUtil.GetString("Manage"))) || (menuText.equals(NmsClientUtil.GetString("UnManage")))) {
                            if(managed == null) {
                                menuString = "Manage";
                            }
                            else {
                                menuString = ((managed.trim().equalsIgnoreCase("true"))? "UnManage":"Manage");
                            }
                        }
                        else if ((menuText.equals(NmsClientUtil.GetString("Start Discovery"))) || (menuText.equals(NmsClientUtil.GetString("Stop Discovery")))) {
                            if(discovery == null) {
                                menuString = "Start Discovery";
                            }
                            else {
                                int selectedNodes = selectedSymbols.size();
                                // With one symbol that has discover 'true', its own submap
                                // decides: objName 'net1' looks up 'net1.netmap', and a
                                // discoveryStatus of 'In Progress' offers Stop Discovery.
                                if(selectedNodes == 1) {
                                    if(discovery.equalsIgnoreCase("true")){
                                        String disStat = "";
                                        Properties p = null;
                                        MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
                                        String mapname = mapsymb.getObjName() + ".netmap";
                                        DefaultMapModel dmm = getMapModel(mapname);

                                        if(dmm != null){
                                            p = dmm.getProperties();
                                        }
                                        if(p != null){
                                            disStat = (String)p.get("discoveryStatus");
                                        }
                                        if("In Progress".equalsIgnoreCase(disStat)){
                                            menuString = "Stop Discovery";
                                        }
                                        else{
                                            menuString = "Start Discovery";
                                        }
                                    }
                                    else{
                                        menuString = "Start Discovery";
                                    }
                                }
                                else {
                                    // With several symbols only the first one's discover value
                                    // decides.
                                    menuString = ((discovery.trim().equalsIgnoreCase("true"))? "Stop Discovery":"Start Discovery");
                                }
                            }
                        }

                        menuItem.setText(NmsClientUtil.GetString(menuString));
                        String actionCommand = menuItem.getActionCommand();
                        // With an action command set, only the command changes; otherwise the function action is replaced
                        if (actionCommand != null && !actionCommand.trim().equals("")) {
                            menuItem.setActionCommand(menuString);
                        } else {
                            menuItem.replaceAction("function", "function", menuText, menuString);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares against the localised labels, so the same strings must be used wherever the items
     * are created.
     */
    private boolean isDefaultMenuItem(String text) {
        text = text.trim();
        if (text.equals(NmsClientUtil.GetString("Manage"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("UnManage"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("Start Discovery"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("Stop Discovery"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("Update Status"))) {
            return true;
        }
        return false;
    }

    PropForm form = null;

    public PropForm getPropForm() {
        return getPropForm(null);
    }

    public PropForm getPropForm(AddMap addMap) {
        return getPropForm(addMap, null);
    }

    /**
     * The form is kept in the form field; PropAction reads it and clears it afterwards, so this
     * must be called first.
     */
    public PropForm getPropForm(AddMap addMap, String parentName) {

        form = MapClientUtil.getPropForm(this, addMap, parentName);
        return form;
    }



    /**
     * Applies a submitted property form. It rejects a label already used by a sibling, copies each
     * field back through setParameter, relays the map if its layout changed and either saves to
     * the server or just notifies local listeners.
     */
    public boolean PropAction(Event e,Object o){

        String oldLayout = model.layout;
        XMLNode root = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
        String parentName = form.getTextFieldVal(NmsClientUtil.GetString("ParentNode"));
        String label = form.getTextFieldVal(NmsClientUtil.GetString("label"));
        String mapName = form.getTextFieldVal(NmsClientUtil.GetString("name"));

        boolean emptyLabel = false;
        // An empty label falls back to the name without .netmap: 'core.netmap' gives 'core'.
        if ((label == null) || (label.equals("")) || (label.equals("null"))) {
          emptyLabel = true;
          if (mapName != null) {
              int index = mapName.indexOf(".netmap");
              if (index > 0) {
                label = mapName.substring(0, index);
              }
          }
        }


        XMLNode node = MapClientUtil.getXMLNode(root, parentName);
        // Two maps under the same parent may not share a label; the message differs only by
        // whether the label was derived from the name.
        if ( MapClientUtil.checkTreeName(node,mapName,label)){
          if (emptyLabel) {
              NmsClientUtil.showError(NmsClientUtil.getFrame(this),
                    MessageFormat.format(NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.") + 
                        " \n" + NmsClientUtil.GetString("Map label property is taken from the map name if no label is specified while \nadding map. Maps with same label can only exists at the different levels in the tree."), 
                    		new String[]{label})); 
          } else {
              NmsClientUtil.showError(NmsClientUtil.getFrame(this), MessageFormat.format(NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.")  +" \n" + NmsClientUtil.GetString("Maps with same label can exists at the different levels in the tree."),  new String[] { label }));
          }  
          return false;
        } 
        // Only fields named by the keys of userProperties are copied back, so getProperties must
        // have filled it when the form was built.
        Enumeration en = userProperties.propertyNames();

        while (en.hasMoreElements()){
            String nam = (String) en.nextElement();
            String val = form.getTextFieldVal(nam);
            setParameter(nam,val);
        }

        // A changed layout name relays the map at once.
        if(model.layout != null && !model.layout.equals(oldLayout)) {
            setupMap(model, true);
        }

        // With saving on, the map properties and the criteria values from the form go to the
        // server; otherwise only local listeners hear about the change.
        if(form.getTextFieldVal("Save Changes On Server").equals("true")) {
            Properties mapProps = getProperties();
            String mapname = (String) mapProps.get("name");

            Properties criProp = model.getMapCriteriaProperties();
            if ( (criProp != null) &&(criProp.size() > 0)){
                Properties p = new Properties();
                Enumeration enumerate = criProp.keys();
                while(enumerate.hasMoreElements()) {
                    String nam = (String) enumerate.nextElement();
                    if(nam != null) {
                        String val = form.getTextFieldVal(nam);
                        p.put(nam,val);
                    }
                }
                mapClientInitializer.updateMap(mapname,mapProps,p);
            }
            else{
                mapClientInitializer.updateMap(mapname,mapProps,null);
            }
        } else {
            model.updateListeners();
        }
        form = null;
        return true;
    }

    void callRepaint(String mapname) {
        callRepaint(mapname, false, null, null);
    }

    void callRepaint(String mapname,boolean reposition) {
        callRepaint(mapname, reposition, null, null);
    }


    /**
     * Acts only when the name matches the current view, ignoring case.
     */
    void callRepaint(String mapname,boolean reposition, String action, MapSymbolComponent symb){
        if((mapname != null) && (mapname.equalsIgnoreCase(currentMapViewed))) {
            if(reposition) {
                setupMap(model, true);
            }
            model.updateListeners();
        }
    }

    public void setValues() {
        updateObjs();
    }

    public void updateObjs() {
        emap.basicMap.alterBuffer();
        repaint();
    }

    public String webNMS="";
    public String groupName = "";

    /**
     * Missing values are stored as the string 'null' (topology falls back to 'grid') so every form
     * field has a value; setParameter turns 'null' back into null.
     */
    public Properties getProperties() {
        if(model.name != null)
            userProperties.put("name", model.name);
        else
            userProperties.put("name","null");
        if(model.mapTitle != null)
            userProperties.put("label", model.mapTitle);
        else
            userProperties.put("label", "null");

        if(groupName != null)
            userProperties.put("groupName", groupName);
        else
            userProperties.put("groupName", "null");

        if(webNMS != null)
            userProperties.put("webNMS", webNMS);
        else
            userProperties.put("webNMS", "null");

        if(model.menuName != null)
            userProperties.put("menuName", model.menuName);
        else
            userProperties.put("menuName", "null");
        if(model.backgroundImage != null)
            userProperties.put("imageName", model.backgroundImage);
        else
            userProperties.put("imageName", "null");
        if(model.helpDoc != null)
            userProperties.put("helpDoc", model.helpDoc);
        else
            userProperties.put("helpDoc", "null");

        if(model.topology != null)
            userProperties.put("topology", model.topology);
        else
            userProperties.put("topology", "grid");

        if(model.layout != null) {
            // The layout key is resolved to its AutoLayout. Its name is used when it has one, else
            // its class name, and an unknown key gives 'grid'.
            model.currentLayout= MapClientInitializer.getLayoutInstanceByKeyName(model.layout);
            if((model.currentLayout != null)) {
                String name = model.currentLayout.getName();
                if (name != null) {
                    userProperties.put("currentTopology", name);
                }
                else {
                    userProperties.put("currentTopology", model.currentLayout.getClass().getName());
                }
            }
            else {
                userProperties.put("currentTopology", "grid");
            }
        }
        else {
            userProperties.put("currentTopology", "grid");
        }

        if(model.mapSymbolRenderer != null)
            userProperties.put("mapSymbolRenderer", model.mapSymbolRenderer.getClass().getName());
        else
            userProperties.put("mapSymbolRenderer", "null");
        if(model.mapLinkRenderer != null)
            userProperties.put("mapLinkRenderer", model.mapLinkRenderer.getClass().getName());
        else
            userProperties.put("mapLinkRenderer", "null");
        userProperties.put("autoPlacement", String.valueOf(model.autoPlacement));
        userProperties.put("anchored", String.valueOf(model.anchored));

        if(model.treeIconFileName != null)
            userProperties.put("treeIconFileName", model.treeIconFileName);
        else
            userProperties.put("treeIconFileName", "null");

        if(model.tabPanels != null)
            userProperties.put("tabPanels", model.tabPanels);
        else
            userProperties.put("tabPanels", "null");

        userProperties.put("flash", model.flash + "");

        return userProperties;
    }

    boolean flash = false;
    String filename = "";

    void setParameter(String nam, String val) {
        setParameter(model, nam, val);
    }
	
    /**
     * Last topology seen by setProperties; currentTopology falls back to it when its own value is
     * empty.
     */
    private String tempTopo = "grid";

    /**
     * Moves the click off the AWT thread and then straight back with invokeLater, so
     * handleMouseClick runs after the event being dispatched has finished.
     */
    private class ActionThread extends Thread {
        MouseEvent mE = null;
        public ActionThread (MouseEvent e) {
		mE = e;
        }
        public void run() {
             if ( mE != null ) {
		 SwingUtilities.invokeLater ( new Runnable() {
	                  public void run () {
			  	handleMouseClick(mE);
        		  }  
		 });
	     }
        }	
    };
    
    /**
     * Applies one named property to the given model. Several names touch more than the model:
     * label and treeIconFileName update the tree or frames, currentTopology relays the map, the
     * renderer names load classes by reflection, mapListener adds a listener and flash re-checks
     * flashing for every map.
     */
    private void setParameter(DefaultMapModel model,String nam,String val) {
			if ( nam != null && val != null ) {
                                
			    // '', 'null' and whitespace around them all become null; other values are trimmed.
			    if ( val.trim().equals("") )
                                   val = null; 
                            else if( val.trim().equals("null") )
                                   val = null;
                            else   val = val.trim();
                            if ( nam.equals("name") ) { 
                                 model.name = val;
                            }
			    else if ( nam.equals("label") ) {
					// A null label falls back to the map name without .netmap. Maps not on the
					// tree only change their frame title; tree maps given a new label also update
					// mapNameVsLabel and rename the leaf under the parent map.
					String mapname = model.getMapName();
                                        if ( val == null ) {
		                              String mapName = model.getMapName();
		                              int index = mapName.indexOf(".netmap");
		                              if ( index != -1 ) {
		                             	 mapName = mapName.substring(0, index);
		                              }
		                              val = mapName;
                                        }
					if ( ! doesTheMapExist(model.getMapName()) ) {
						changeLabel(mapname,val);
						model.setTitle(val);
                                        }
					if ( model.getTitle() == null || (model.getTitle().equals("") )) {
						model.setTitle(val);
                                        }
					else if ( (! model.getTitle().equals(val)) && (doesTheMapExist(mapname)) ) {
						String parentMap = getParentMapName(model);
						mapNameVsLabel.remove(mapname);	
						mapNameVsLabel.put(mapname, val);
						modifyTreeLabel(mapname,parentMap,val);
						model.setTitle(val);
					}
                            }
			    else if ( nam.equals("treeIconFileName") ) {
					// Maps not on the tree swap their frame icon; tree maps given a different file
					// send a tree icon change under Maps.
					String mapname = model.getMapName();
					if ( ! doesTheMapExist ( mapname ) ) {
		                          changeTreeIcon ( model.getMapName(), val);
					  model.setTreeIconFileName(val);	
					} else if ( (val != null) && (!val.equals(model.treeIconFileName)) )
					  changeTreeIconFileName(mapname,"Maps",val);

                            }			   			
			    else if ( nam.equals("helpDoc") ) {
                                model.helpDoc = val;
			    }
			    else if ( nam.equals("menuName") ) {
                                model.menuName = val;
			    } 
			    else if ( nam.equals("imageName") ) {
				model.backgroundImage = val;
			    }
			    else if ( nam.equals("groupName") ) {
				groupName = val;
			    }
			    else if ( nam.equals("webNMS") ) {
				webNMS = val;
			    }
                            else if ( nam.equals("autoPlacement") ) {
				model.autoPlacement = getBool(val); 
			    }
			    else if ( nam.equals("currentTopology") ) {
				// '$$ring,extra' becomes 'ring'. With no value the tempTopo fallback is cleaned
				// the same way and also loses a '(...)' suffix, so 'star(r=2)' becomes 'star';
				// with neither, 'grid' is used.
				String oldLayout = model.layout;
				if ( val != null ) {    
					if (    val.startsWith("$") ) {
						while ( val.startsWith("$") ) val = val.substring(1);
                            		}
	       				int index = val.indexOf(",");
       		               		if ( index != -1 ) {
						val = val.substring(0,index);
        		        	}
				}
				else if ( tempTopo != null ) {
                        		if ( tempTopo.startsWith("$") ) {
                                		while ( tempTopo.startsWith("$") ) tempTopo = tempTopo.substring(1);
					}       
                					int index = tempTopo.indexOf(",");
	                       			if ( index != -1 ) {
       		         				tempTopo = tempTopo.substring(0,index);
               					}
		        		        if( tempTopo.indexOf("(")!= -1 && tempTopo.indexOf(")") != -1 )
                		       			tempTopo = tempTopo.substring(0,tempTopo.indexOf("("));
			   			val = tempTopo;
			   	}
				else {
					val = "grid";
				} 
			    	// A registered layout stores its own name; an unknown key is stored as given.
			    	// A change from the old layout triggers relayout.
			    	AutoLayout layout = (AutoLayout)MapClientInitializer.mapLayouts.get(val);
                                if( layout != null )
                                  model.layout = layout.getName(); 
                                else
			          model.layout = val;
				if (model.layout != null && (!model.layout.equals(oldLayout) )) {
			            setupMap ( model, true );
				}
                            }
			    else if ( nam.equals("topology") ) {
				model.topology = val;
                             }
			    else if ( nam.equals("mapSymbolRenderer") ) {
					// A '(...)' suffix carries renderer settings: 'my.Renderer(size=2)' loads
					// class my.Renderer and passes 'size=2' to the model. Without a suffix the
					// settings are cleared.
					if ( val == null || val.equals("null")) val = "com.adventnet.nms.mapui.MapSymbolRendererImpl";

                               		if ( val.indexOf("(") > -1 && val.indexOf(")") > -1 ) {
                                       		String j = val.substring(val.indexOf("(")+1, val.indexOf(")"));                                   
	 	                               	val = val.substring(0,val.indexOf("("));
	                                        model.setSymbolRendererProps( j );
        	                      	}
                                        else
                                               model.setSymbolRendererProps( null );
					// The renderer is reloaded only when its class differs; if loading fails,
					// MapSymbolRendererImpl is loaded instead.
					if (model.mapSymbolRenderer != null) {
						if ( ! model.mapSymbolRenderer.getClass().getName().equals(val) ) {
							try {
					                        model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
							} catch (Exception exc) {
                                                    System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ") + val + " " +exc);
					                    val = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
							    try { 
					          	        model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
					     	            } catch (Exception ex2) {
                                                        System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ") + val + " " +ex2);
						    }
						}
						}
					}
					else {
	                                        // With no renderer yet, the same load and fallback
	                                        // apply.
	                                        try {
                        	                        model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
	                                        } catch (Exception exc) {
                                                        System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ") + val + " " +exc);
                               				val = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
                               				if ( val.indexOf("(") > -1 && val.indexOf(")") > -1 ) 
									{
                                       			String j =  						val.substring(val.indexOf("(")+1, val.indexOf(")"));                                   
	 	                               		val = val.substring(0,val.indexOf("("));
	                                        model.setSymbolRendererProps( j );
                		              		}
                               				else	       
                                               			model.setSymbolRendererProps( null );
                               				try {                                                        
                                        	                model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
                                             			} catch (Exception ex2) {
											System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ") + val + " " +ex2);
			                       			}

                                                }				
					}
                            }
			    else if ( nam.equals("mapLinkRenderer") ) {
				  		// The link renderer follows the same rules, without a settings suffix.
				  		if ( val == null || val.equals("null") ) val = "com.adventnet.nms.mapui.MapLinkRendererImpl";
				  		if ( model.mapLinkRenderer != null ) {
					   		if ( ! model.mapLinkRenderer.getClass().getName().equals(val) ) {
					        		try {                                 
					               		model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
					        		} catch (Exception exc) {
								 	System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ") + val + " " +exc);
	        					    	val = "com.adventnet.nms.mapui.MapLinkRendererImpl";
	                					try {
	                                	    		   model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
	           			     		} catch (Exception ex2) {
									System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ") + val + " " +ex2);
					  		}
					  	}
					   		}
				  } else {
					  try {
					        model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
					  } catch (Exception exc) {
				            System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ") + val + " " +exc);
			        	    val = "com.adventnet.nms.mapui.MapLinkRendererImpl";
					    try {
				    	        model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
				     	    } catch (Exception ex2) {
						System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ") + val + " " +ex2);
				     	
					    }
		  		    }
			    }
			}			            
			   else if(nam.equals("mapListener")){
                                // Each mapListener value adds one more listener instance to the
                                // model; a class that fails to load is logged and skipped.
                                if(val==null || val.trim().equals("null"))
				return;
                                val = val.trim();
				try {
					MapListener listener = (MapListener)Class.forName(val).newInstance();
                                        model.addMapListener(listener);
                                }
                                catch (Exception exc) {
                                       System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapListener : ") + val + " " +exc);
                                }			
			    }
			    else if ( nam.equals("anchored") )	 {
				model.anchored = getBool(val);
			    }
			    else if ( nam.equals("tabPanels") ) {
				// A tab list that names a tab twice keeps the previous value.
				val = validateTabPanelsProperty(val);
				model.tabPanels = val;
			    }
			    else if ( nam.equals("flash") ) {
					// Any value other than 'true' turns flashing off; either way every map applet
					// re-checks whether to flash.
					if (val != null && val.equals("true")) {
				  		model.flash = true;
						setFlashForCurrentMapApplet(this);  
					}
		 			else {
						model.flash = false;
						setFlashForCurrentMapApplet(this);
					} 

			    }
			    
			   	
                        }
    }

   /**
    * 'Events,Alerts' passes unchanged. 'Events,Alerts,Events' shows an error and returns
    * model.tabPanels. Null or 'null' is returned as it is.
    */
   String validateTabPanelsProperty(String val)
   {
	if ( val == null || val.trim().equals("null") ) return val;
	int firstIndex = 0;
	int lastIndex = 0;
	String[] arr=val.split(",");
	Vector checkVal = new Vector();
 	for (int i = 0; i < arr.length; i++) 
	{
    		String tabname = arr[i];
		if ( ! checkVal.contains ( tabname ) ) checkVal.addElement(tabname);
	 	else {
               		JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("javaui.tabview.existingCustomView"),
                        NmsClientUtil.GetString("javaui.tabview.alert.title"),JOptionPane.ERROR_MESSAGE);
			val = model.tabPanels;
		}
	}
	return val;
    }
    /**
     * Only 'true' in any case, ignoring surrounding spaces, counts; null and anything else give
     * false.
     */
    boolean getBool(String s) {
        if ( s != null && s.trim().equalsIgnoreCase("true"))
            return true;
        return false;
    }
    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }
    /**
     * Acts only when emap.isDoubleClick is set and the current map is cached. The cached model is
     * given this applet's selection vector, so both see the same selection, and the menus are
     * rebuilt.
     */
    public void mousePressed(MouseEvent e) {
          if (! emap.isDoubleClick ) return;
          if ( currentMapViewed == null ) return;

          DefaultMapModel cachemap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
          if ( cachemap == null ) return;
          cachemap.selectedSymbols = selectedSymbols;
          updateMenuBar();
    }

    public void mouseReleased(MouseEvent e) {

          if ( ! emap.isDoubleClick ) return;
          if ( currentMapViewed == null ) return;

          DefaultMapModel cachemap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
          if ( cachemap == null ) return;
          // On release the menus are rebuilt only when something is selected.
          cachemap.selectedSymbols = selectedSymbols;

          if ( getNumOfSelectedSymbols() > 0 )
             updateMenuBar();
    }	

    public void mouseClicked(MouseEvent e) {
	 // Clicks while the map loads are dropped; the rest go through ActionThread.
	 if (mapBeingLoaded) return; 
         if (!emap.isDoubleClick)
           return;
          ActionThread aT = new ActionThread(e);
          aT.start();
    }
        
    /**
     * Runs the default action on a double click, or shows a popup of the selection's menus on a
     * right click. The cursor is busy while it runs and is reset at the end.
     */
    private void handleMouseClick(MouseEvent e) {
        NmsClientUtil.busyCursor(this);
                // With nothing selected, the map's first map-specific menu is used when the map
                // has one; otherwise the current object menu is.
                if ( e.getClickCount() == 2 ) {
                   boolean isItMapSpecificMenu = false;
                   if ( selectedSymbols.size() == 0 ) {
			JMenu[] mapmenu = updateMapSpecificMenu();
			if ( mapmenu != null ) {
			    isItMapSpecificMenu = true;
			    currentMenu =  mapmenu[0];
			}
                   }
                   MapMenu menu = null;
                   if ((currentMenu != null) && (currentMenu instanceof MapMenu))
                       menu = (MapMenu)currentMenu;
                   if ( menu != null )
                   {
                      MapSymbolComponent symsel = null;
                      if ( selectedSymbols.size() == 1 )
                          symsel = (MapSymbolComponent)selectedSymbols.firstElement();
                      // The menu's double-click item wins. A single symbol without a menu name
                      // opens its properties through a temporary item with action function
                      // 'properties'. Otherwise the first item of the menu runs, given a selection
                      // or a map menu.
                      if ( menu.doubleClickMenuItem != null) 
                          menu.doubleClickMenuItem.actions(symsel);
                      else if(symsel != null && symsel.getMenuName() == null){
                            MapMenuItem myMapMenuItem = new MapMenuItem(this,null);
                            Vector type = new Vector();
                            type.addElement("function");
                            Vector value = new Vector();
                            value.addElement("properties");
                            myMapMenuItem.types = type;
                            myMapMenuItem.values = value;
                            myMapMenuItem.actions(symsel);
                      } 
                      else if ( (menu.items != null) && ((isItMapSpecificMenu) || (selectedSymbols.size() != 0) )) {
                        if ( menu.getItemCount() > 0 ) 
                             ((MapMenuItem)menu.items.firstElement()).actions(symsel);
                      }
                   }
                }
                else if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK )  {
                  // With a selection the popup is built from the menus the selected symbols share;
                  // with none, from the map's menuName.
                  NmsClientUtil.normalCursor(this);
                	String[] menuname = null;
    			String menuString = null;
                    	boolean multipleSelection = false;
                        int selectedSymbolSize = selectedSymbols.size();

			if ( selectedSymbolSize > 0 ) {
			    if( selectedSymbolSize > 1 )
				multipleSelection = true;

                            menuString = getCommonObjectMenu(selectedSymbolSize);
			}
			else {
                           menuString = model.menuName; 
			}       
                        if (menuString != null && !menuString.equals("null")) {
                            final CustomPopupMenu popup = new CustomPopupMenu();
                            StringTokenizer st = new StringTokenizer(menuString,",");
                            int countTokens = st.countTokens();
                            int count = 0;
                            MapMenu mapMenu = null;
			    JMenu[] tempMenu = new JMenu[countTokens];
                            for (; st.hasMoreTokens();) {
                                String str = st.nextToken();
				// Unknown names get a new MapMenu, cached for later clicks.
				tempMenu[count] = (JMenu)menus.get(str);
                                if (tempMenu[count] == null) {
                                    mapMenu = new MapMenu(str,this);
                                    menus.put(str,mapMenu);
				    tempMenu[count] = mapMenu;
                                }
				count++;
                            }
                            final  MouseEvent f = e;
			    
		           /*
		    	    * tempMenu array of menus given by menuString
		            * for multiple selection pass TRUE
		            * for single selection pass FALSE
		            */   
			    tempMenu = cloneAndGiveValidMenus(tempMenu, multipleSelection);
                        
                            // Nothing is shown when every menu hides itself.
                            if( (tempMenu == null) || (tempMenu.length == 0 ))return;

                            JMenu temp = tempMenu[0];
                            if ( (temp instanceof com.adventnet.nms.util.NmsMenu) && 
				((com.adventnet.nms.util.NmsMenu)temp).getAppendObjectMenu()) {
                                updateDefaultMenuItems(temp, temp.getText());
                            } 

                            // A single menu is flattened so its items sit directly in the popup;
                            // several menus appear as submenus with separators between them.
                            final boolean singleton = tempMenu.length == 1;
			    for ( int j = 0; j < tempMenu.length; j++) {
                            	if( !singleton ) {
				    	popup.add(tempMenu[j]);
					if ( j < tempMenu.length - 1 )
	                               		popup.addSeparator();
				}
                                else {
                                   Component[] menuComponents = tempMenu[j].getMenuComponents();
                                   for(int i=0;i<menuComponents.length;i++){
                                      popup.add(menuComponents[i]);
                                   }
                                }
                            }
                            int x = f.getX();
                            int y = f.getY();
                            final Component c = f.getComponent();

			    // Shown later on the event thread, after the cursor reset below.
			    Runnable run = new Runnable() {
			  	public void run () {
					popup.show(c,x,y);
				}
			    };
			    SwingUtilities.invokeLater ( run );
                        }
                }
		NmsClientUtil.normalCursor(this);
    }
    
	/**
	 * Builds the comma list of menu names the selected symbols share. Each symbol's names are cut
	 * at the first dot. 'net.xml,common' on one symbol and 'common,router' on another give
	 * 'common,'. A single symbol returns its own menu name unchanged; none returns ''.
	 */
	private String getCommonObjectMenu(int selectedSymbolSize) {
		String menuString = "";
		if ( selectedSymbolSize > 1 ) {
			MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.elementAt(0);
			String symbolMenuName = mapsymb.getMenuName();
			if ( symbolMenuName != null && (!symbolMenuName.trim().equals("")) && 
				!symbolMenuName.trim().equals("null") ) {

				StringTokenizer tempMenus = new StringTokenizer(symbolMenuName,",");
				Vector tempVec = new Vector();
				while ( tempMenus.hasMoreTokens() ) {
					String temp = tempMenus.nextToken();
					int index = temp.indexOf(".");
					if ( index != -1 ) {
						temp =  temp.substring(0,index);
					}
					tempVec.addElement(temp);
				}

				for ( int i = 1; i < selectedSymbolSize; i++ ) {
					mapsymb = (MapSymbolComponent)selectedSymbols.elementAt(i);
					symbolMenuName = mapsymb.getMenuName();

					if ( (symbolMenuName == null) || symbolMenuName.trim().equals("") ||
						symbolMenuName.trim().equals("null") ) {
						// Any selected symbol without a menu name forces the generic objectmenu.
						menuString = "objectmenu";
						break;
					}

					StringTokenizer tempMenus2 = new StringTokenizer(symbolMenuName,",");

					Vector tempVec2 = new Vector();
					while ( tempMenus2.hasMoreTokens() ) {
						String temp2 = tempMenus2.nextToken();
						int index = temp2.indexOf(".");
						if ( index != -1 ) {
							temp2 =  temp2.substring(0,index);
						}
						tempVec2.addElement(temp2);
					}

					// Keeps only names present in both lists, ignoring case; the index steps back
					// after a removal so no entry is skipped.
					for ( int j = 0; j < tempVec.size(); j++ ) {
						boolean isCommon = getCommonMenu((String)tempVec.elementAt(j),tempVec2);
						if( !isCommon ) {
							tempVec.removeElementAt(j);
							j =j-1;
						}
					}

				}

				// The result ends with a comma, such as 'common,'; StringTokenizer ignores the
				// empty last piece.
				if ( menuString.equals("") && (tempVec.size() > 0 ) ) {
					while ( tempVec.size() > 0 ) {
						menuString = menuString + (String)tempVec.remove(0) + ",";
					}
				}
			}
			// No shared name falls back to objectmenu.
			if( menuString.equals("") ) 
				menuString = "objectmenu";
		}
		else if ( selectedSymbolSize == 1 ) {
			MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
			menuString = mapsymb.getMenuName();
		}

		return menuString;
	}
	
	private boolean getCommonMenu(String s1, Vector sVec)
	{
		for ( int i = 0; i < sVec.size(); i++ ) {
			if ( s1.equalsIgnoreCase((String)sVec.elementAt(i)) ) return true;
		}
		return false;
    }

    /**
     * Resets disable and firsttime, which the four-argument cloneMenu reads and sets; every
     * submenu clone comes through here and resets them again.
     */
    private JMenu cloneMenu(JMenu menu, boolean multipleSelection) {
	firsttime = true;
	disable = false;
	return cloneMenu(menu, disable, firsttime, multipleSelection);
    }

    private JMenu cloneMenu(JMenu menu) {
	firsttime = true;
	disable = false;
	return cloneMenu(menu, disable, firsttime, false);
    }

    private boolean disable = false;
    private boolean firsttime = true;

	/**
	 * The constructor runs on the caller's thread, so eventsToBeFired exists before addToTree
	 * locks on it.
	 */
	private class CacheThread extends Thread{
		public CacheThread(){
			cacheThreadStarted = true;
			eventsToBeFired = new Vector();
		}
		public void run(){
            // Queued panel events wait, polling every 50 ms, until the main panel is initialized,
            // then fire in the order queued.
            // Polls every 50 ms. An interrupted sleep is ignored and polling continues.
            while (!NmsClientUtil.getMainPanel().isInitialized) {
                try{
                    Thread.sleep(50);
                }catch(Exception e){}
            }
            if(eventsToBeFired != null){
                while(true){
                    NmsPanelEvent nmsevt;
                    // The empty check and the flag share the lock addToTree uses, so each event is
                    // either queued before the drain ends or fired directly, and none is left
                    // behind.
                    synchronized(eventsToBeFired){
                        if(eventsToBeFired.size() == 0){
                            isTreeConstructed = true;
                            break;
                        }
                        nmsevt = (NmsPanelEvent)eventsToBeFired.firstElement();
                    }
                    // Fired outside the lock so addToTree is not held up; the event is removed
                    // only afterwards, keeping the oldest first.
                    fireNmsPanelEvent(nmsevt);
                    eventsToBeFired.removeElement(nmsevt);
                }
            }
		}	
	}

	//Frame used to show the map in a separate pane when map is opened in a new window.
	JFrame exFrame = null;

	/**
	 * Copies a menu tree into new menus and MapMenuItems bound to this applet, applying the
	 * multi-selection rules of each menu and item. Returns null when the menu hides itself.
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
		// The first disabled source menu since the last reset marks the clone disabled.
		if(!menu.isEnabled() && firsttime){ 
			disable = true;
			firsttime = false;
		}
		// With a single selection a disabled source stays disabled. With several, a MapMenu's
		// multi-selection state decides: HIDE returns null, DISABLE disables the clone, anything
		// else copies the source state, and the objectmenu template is always enabled.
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
			// Null entries and separators both become separators.
			if(comp[i] == null)
				returnMenu.addSeparator();
			else if(comp[i] instanceof JSeparator)
			{
				returnMenu.addSeparator();
			}
			else if(comp[i] instanceof JMenu)
			{
				JMenu temp = cloneMenu((JMenu)comp[i],multipleSelection);
				if (temp != null)
				{
					returnMenu.add(temp);
				}
			}else{
				NmsMenuItem item = (NmsMenuItem)comp[i];

				// The text, accelerator, mnemonic, font and the types and values lists are copied
				// to the new item.
				returnMenuItem = new MapMenuItem(item.getText());

				returnMenuItem.setAccelerator(item.getAccelerator());
				returnMenuItem.setApplet(this);
				returnMenuItem.setMnemonic(item.getMnemonic());
				returnMenuItem.setFont(item.getFont());	
				returnMenuItem.types = ((MapMenuItem)item).types;
				returnMenuItem.values = ((MapMenuItem)item).values;
				// Built-in items keep only their action command and are handled by actionPerformed
				// here; other items keep their action type and value and get the source's action
				// listeners, added from last to first.
				boolean isDefaultMenuItem =isDefaultMenuItem(item.getText()); 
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
						for(int index = evtListener.length;index>0;){
							index--;
							returnMenuItem.addActionListener((ActionListener)evtListener[index]);
						}
					}
				}

				// On multiple selection an item's own state may hide or disable it; otherwise it
				// follows the source, and never turns enabled under a disabled menu.
				if(multipleSelection){
					boolean addMenuItem = true;
					String stateOfMenuItem = item.getStateOnMultipleSelection();
					if("HIDE".equalsIgnoreCase(stateOfMenuItem))
						addMenuItem = false;
					else if("DISABLE".equalsIgnoreCase(stateOfMenuItem))
						returnMenuItem.setEnabled(false);
					else
					{
						if(returnMenu.isEnabled())
							returnMenuItem.setEnabled(item.isEnabled());
						else
							returnMenuItem.setEnabled(false);
					}
					if(addMenuItem){
						returnMenu.add(returnMenuItem);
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
	/**
	 * True exactly when the name has a label entry in mapNameVsLabel.
	 */
	public static boolean doesTheMapExist(String mapName){
		if(mapNameVsLabel.containsKey(mapName))
			return true;
		return false;
	}
	public void openSubmap(String map){}
	/**
	 * Merges the model's criteria and the zoom and window size of the applet stored for the map
	 * into the properties, then asks for confirmation. Yes sends the save request; No clears the
	 * wait dialog.
	 */
	synchronized void save() {
		if (currentMapViewed == null)
			return;
		Properties p = getProperties();
		//The map file name always carries the .netmap extension.
		DefaultMapModel cmap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
		// A name without the extension gets one: 'core' becomes 'core.netmap', the key
		// mapAppletObjects uses.
		String fileName= cmap.getMapName();
		String mapFile = null;
		if(fileName.indexOf(".netmap") != -1){
			mapFile = fileName;
		} else {
			mapFile = fileName + ".netmap";
		}
		MapApplet orgApp = (MapApplet)mapAppletObjects.get(mapFile);

		Properties temp = cmap.getMapCriteriaProperties();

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
		if (option == javax.swing.JOptionPane.YES_OPTION) 
		{
			NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
			mapClientInitializer.saveMap(currentMapViewed, p);
		}
		else
		{
			clearWaitDialog();
		}
	}

	public void addToTree(String mapname){
		// The overloads default to parent Maps, no icon, no selection, index -1 and no background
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

	/**
	 * Builds the add-leaf request: the map as the only new leaf, its icon and label when known,
	 * the panel key and parent, and selection flags when asked for.
	 */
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
		String label = getLabelForMap(mapname);
		if (label != null) {
                        Vector treeNameVector = new Vector();
			addhash.put("FRAME-TITLE",label);
			treeNameVector.addElement(label);
			addhash.put("newleafsName",treeNameVector);
                }
		// Carries this node's PANEL-NAME, the value createNewInstance reads to choose the class
		// for a new map applet.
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
		// The thread is created before the lock below because its constructor creates the queue
		// being locked.
		if(!cacheThreadStarted){
			CacheThread cacheThread = new CacheThread();
			cacheThread.start();
		}
		// Before the tree is ready the event waits in the queue; afterwards it is fired at once.
		boolean queued = false;
		synchronized(eventsToBeFired){
			if(!isTreeConstructed){
				eventsToBeFired.addElement(nmsevt);
				queued = true;
			}
		}
		if(!queued){
			fireNmsPanelEvent(nmsevt);
		}
	}	
	/**
	 * stop - Stops the applet.
	 */
	public void stop(){
		changeMenuBar = false;
	}
	/**
	 * SHUT-DOWN resets the static tables. The dispose messages release this map's resources and
	 * forget it in the recent-map list, except on the first instance, which is never disposed
	 * here. Cached tab views are dropped only in device view.
	 */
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
		// In single-map mode every instance reports the key MapApplet.
		if(!openMultipleMaps)
			panelkey = "MapApplet";
		return panelkey;
	}
	public void cleanupTheStaticVariables()
	{
		// The tables are replaced rather than cleared, so references taken earlier keep their old
		// contents.
		mapAppletObjects = new Hashtable();
		mapNameVsLabel = new Hashtable(25);
		mapNames = new Vector();
		NmsPanelEventListeners = new Vector(5);
		appletLoadingForFirstTime = true;

		//Running the garbage collector
		System.gc();
	}

	/**
	 * Duplicates are ignored.
	 */
	public synchronized void addNmsPanelEventListener(NmsPanelEventListener l) {
		if (!NmsPanelEventListeners.contains(l))
			NmsPanelEventListeners.addElement(l);
	}
	public synchronized void removeNmsPanelEventListener(NmsPanelEventListener l) {
		if (NmsPanelEventListeners.contains(l))
			NmsPanelEventListeners.removeElement(l);
	}
	public void fireNmsPanelEvent(NmsPanelEvent e) {
		Vector v ;
		synchronized(this) {
			// Dispatch works on a copy, so a listener that adds or removes listeners does not
			// disturb the loop.
			v= (Vector) NmsPanelEventListeners.clone();
		}
		int count = v.size();
		for (int i = 0; i < count; i++) {
			NmsPanelEventListener client = (NmsPanelEventListener) v.elementAt(i);
			client.handleNmsPanelEvent(e);
		}
	}
	/**
	 * Records the panel's menus. The first call keeps them in order and notes the placeholders;
	 * later calls cache real object and map menus by name and put a placeholder where the first of
	 * each kind was.
	 */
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
			// First pass: the OBJECT-SPECIFIC and MAP-SPECIFIC menus, matched by localised text,
			// turn on object and map menu handling.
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
				// A menu named 'OBJECT-SPECIFIC,router' is cached under 'router'. The first object
				// and first map menu are swapped for placeholder menus; later ones are kept in the
				// template as they are.
				String action = menu.getName();
				if(action != null && action.indexOf("SPECIFIC") != -1)
				{
					int pos = action.lastIndexOf(",");
					String key = action.substring(pos+1);
					action = action.substring(0,pos);
					menus.put(key,menu);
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
		// The loop always ends with i equal to the count, so firstTime is cleared after the first
		// call.
		if(i == no_of_menus_from_xmlfile)
			firstTime = false;
	}

	public JMenuBar getPanelMenuBar() {

		// The root view, and the first instance in multiple-map mode, get a bar with no object
		// menus; every other view builds its menus.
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

	public void setProperties(DefaultMapModel model, Properties p) {
		String newValue;
		// A Type entry means a panel switch: its value is the map to show and the other entries
		// are ignored.
		if ((newValue = p.getProperty("Type")) != null) {
			setPanelProperties(model, newValue);
			return;
		}
		boolean updateMenuBar = false;
		String s = p.getProperty("topology");
		// Topology is stored first so that currentTopology, met in any order in the loop, can fall
		// back to it.
		if(s != null && !s.trim().equals("") && !s.trim().equals("null")){
			tempTopo = (String)p.get("topology");
		}
		for (Enumeration e = p.propertyNames() ; e.hasMoreElements() ;) {
            		String nam = (String) e.nextElement();
            		String val = (String)p.get(nam);
            		// Menus are rebuilt once, after every value is applied, if menuName changed.
            		if (nam.equals("menuName") && !val.equals(model.menuName))
				updateMenuBar=true;
			setParameter(model, nam, val);
		}
		if (updateMenuBar)
			updateMenuBar();
		// Clears any reposition flag left by loading.
		model.repositionObjects=false;
	}
	JFrame frm = null;
	/**
	 * The frame is found once and cached in frm.
	 */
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
	 * Walks up the parents until a JFrame is found; null when the component is not inside one.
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
	/**
	 * Shows the named map. 'root' shows the empty root view. Otherwise single-map mode loads the
	 * map into this panel, and multiple-map mode reloads the map's applet or creates one.
	 */
	protected  synchronized void setPanelProperties(DefaultMapModel model, String mapName)
	{
		// The root view draws no map and, in single-map mode, hides the toolbar and switches to
		// the cached Maps model.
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
		// Single-map mode: a map already open in its own window is restored and brought forward
		// instead of reloaded; an Error from setState is ignored.
		if(!openMultipleMaps){
			MapApplet mapApplet=(MapApplet)mapAppletObjects.get(mapName);
			if (mapApplet != null) {
				JFrame exFrame=mapApplet.exFrame;
				if (exFrame != null) {
					try {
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
			// Multiple-map mode: an existing applet reloads the map; otherwise a new one is
			// created and added to the tree list if the map is on the tree.
			if(mapAppletObjects.containsKey(mapName)){
				MapApplet mapp=getMapAppletForUpdate(mapName);
				if(mapp != null)
				{
					mapp.mapFile = mapName;
					mapp.initMap();
				}	
				// Counts as viewed, which may dispose the least recently viewed map.
				checkOutMapsToBeRemembered(mapName);
				}else{
				boolean addOnTree=doesTheMapExist(mapName);
				createMapAppletInstance(mapName,mapLabel,addOnTree,true);
			}
		}
			NmsClientUtil.normalCursor(this);
	}

	/**
	 * editMenu is still null when this field initializer runs. The item runs functions and actions
	 * for this applet, such as search, delete and toolbar actions.
	 */
	MapMenuItem dummyMapMenuItem = new MapMenuItem(this,editMenu); //MenuItem for the multiple menu item selection
	/**
	 * Static initializers run in text order, so this replaces the table created where the field is
	 * declared.
	 */
	static
	{
	   mapNameVsCvs = new Hashtable<String, Vector>(25);
	}

	/**
	 * Runs invokeUserClass off the event thread, so the user class does not block the UI.
	 */
	private class InvokeClassThread extends Thread{
		String command=null;
		public InvokeClassThread(String comnd)
		{
			command = comnd;
		}
		public void run()
		{
			invokeUserClass(command);
		}
	}

	boolean isbutton = true;

  /**
   * Rewrites model.tabPanels after a tab is removed or added. Remove drops every entry equal to
   * the view's type; add inserts the view at viewIndex.
   */
  void clientSideUpdateForTabPanels(String[] viewArr, String view, String command, int viewIndex)
  {
    String check = "";
    if( command.equals("remove"))
    	if ( view != null )
    	{
        	// The view id is cut at its first dot: 'Alerts.3' matches the tab entry 'Alerts'.
        	if(view.indexOf('.') == -1)
			{
				check = view;
			}
        	else
			{
				check = view.substring(0, view.indexOf('.'));
			}
    	}
    String str = "";
    boolean added = false;
    for (int i=0;i<viewArr.length;i++)
    {
      if(i != 0 &&  str.length() != 0)
      {
         str += ",";
      }
      if( command.equals("remove") && !viewArr[i].equals(check))
      {
        str+=viewArr[i];
      }
      else if ( command.equals("add") )
      {
        // Add inserts before the entry at viewIndex: ['A','B'] with view 'V' at 1 gives 'A,V,B';
        // an index past the end appends, giving 'A,B,V'.
        if (i == viewIndex )
        {
          str+=view + ",";
		      added = true;
        }
        str+=viewArr[i];
        /* If the index was never reached, append the view at the end */
	      if(!added && (viewArr.length == i+1))
      	{
       		str += "," + view;
        }
      }
    }
    model.tabPanels=str;
  }

  /**
   * Dispatches menu, toolbar and dialog commands by action command. Commands that end early reset
   * the cursor themselves; the rest fall through to the cursor reset at the end.
   */
  public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();
		command = command.trim();

		boolean addmapselected = false;
		addmapselected = command.equalsIgnoreCase("Add New Map");
		/** If No map selected then peform menu actions only
		  For Add New Map action map need not be selected
		  If this is not the FIRST map then go ahead;
		*/
		boolean returnValue = false;
		// The root view accepts only Add New Map, and so does the first instance in multiple-map
		// mode.
		if(currentMapViewed != null ) {
			if (currentMapViewed.equals("Maps") && !addmapselected) {
				returnValue = true;
			}
		}
		if (returnValue) {
			return;
		}
		if (MapApplet.this.equals(firstInstance) && !addmapselected) {
			if(MapApplet.openMultipleMaps) {
				return;
			}
		}
    NmsClientUtil.busyCursor(this);

		// The shared client's app field is pointed at this applet; removeReferences points it back
		// at the first instance.
		MapClientInitializer.masclient.app = this;

		if(command.trim().equals("StartFlash")) {
			emap.basicMap.startFlash();
		}
		else if(command.trim().equals("StopFlash")) {
			emap.basicMap.stopFlash();
		}else if(command.trim().startsWith("INVOKE_CLASS:")) {
			(new InvokeClassThread(command)).start();
		}
		else if (command.equalsIgnoreCase("Help")) {
			NmsClientUtil.showHelpBasedOnKey("Map_Client_Features");
		}
		else if (command.equalsIgnoreCase("Find")){
			dummyMapMenuItem.runFunction(null,this,"search");
		}
       		else if (command.equalsIgnoreCase("Cut")){
			// Cut deletes only the first selected symbol, and only when the map is not anchored.
			if(selectedSymbols.size() == 0) {
				NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
				NmsClientUtil.normalCursor(this);
				return;
			}
			DefaultMapModel cacheMap = null;
			if (currentMapViewed != null)
				cacheMap = (DefaultMapModel)  MapClientInitializer.cacheMapTable.get(currentMapViewed);

			if( cacheMap != null  && !cacheMap.getAnchored() )
			{
				dummyMapMenuItem.runFunction((MapSymbolComponent) selectedSymbols.firstElement(),this,"delete");
			}
			updateMenuBar();
		}
		else if (command.equalsIgnoreCase("Save")) {
			// Returns right away, skipping the cursor reset at the end.
			NmsClientUtil.normalCursor(this);
			save();
			return;
		}
		else if (command.equalsIgnoreCase("Relayout Map")) {
	    	NmsClientUtil.busyCursor(this);
			// Relayout works on the cached model and makes it this applet's model.
			DefaultMapModel  cacheMap = getMapModel(currentMapViewed);

			if (cacheMap == null){
				NmsClientUtil.normalCursor(this);
	            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No map Selected"));
	            return;
	        }

	        model = cacheMap;

	    	model.reLayoutMap();
		}
    	else if (command.equalsIgnoreCase("RemoveCv")) {
      		boolean isDeviceView = NmsClientUtil.isDeviceView();
    		// Tab views can only be changed in device view.
			if(!isDeviceView)
	 		{
				NmsClientUtil.normalCursor(this);
  				JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.notEnabled"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
				return;
	   		}
			// Works on the selected tab; with none selected an error is shown.
			int index = getTabPane().getSelectedIndex();
			if ( index != -1  )
			{
				int n = JOptionPane.showConfirmDialog(this, MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.removeConfirm"), new String[]{getTabPane().getTitleAt(index)}), NmsClientUtil.GetString("javaui.tabview.removeConfirm.title"), JOptionPane.YES_NO_OPTION);
				if ( n == JOptionPane.YES_OPTION )
				{

					// The map's view list is taken out of the shared table while it is edited and
					// put back afterwards.
					Vector<String> vect = mapNameVsCvs.remove( currentMapViewed );

					if ( vect != null)
					{
						String elementRemoved = null;
						String newIndex = null;
						String cvValue = null;
						// The tab indexes after the removed one shift down. With {'0': E.1, '1':
						// A.2}, removing tab 0 finds E.1 and renumbers A.2 to '0'; the table is
						// then cleared and only that one renumbered entry is put back.
						if(indexVsCvs.containsKey(index+""))
						{
							for ( String key : indexVsCvs.keySet())
							{
								if ( key.equals( index+"") )
								{
									elementRemoved = indexVsCvs.get(key);
									continue;
								}
								int keyIndex = Integer.parseInt(key);
								if ( index < keyIndex )
									newIndex = ((keyIndex-1)+"");
								else
									newIndex = key;
								cvValue = indexVsCvs.get(key);
							}
						}
						int vectIndex = vect.indexOf(elementRemoved);
						if ( vectIndex != -1 )
						{
							if ( newIndex != null && cvValue != null )
							{
								indexVsCvs.clear();
							 	indexVsCvs.put( newIndex , cvValue );
							}
							// A tab backed by a custom view also drops that view's cached data and
							// its filter criteria, keyed '<type>_<map>', such as
							// 'Events_core.netmap'.
							String removedCv = vect.remove(vectIndex);
							clearFromCache(currentMapViewed,removedCv);
							mapNameVsCvs.put(currentMapViewed , vect );
							getTabPane().remove(index);
							String changeView = model.tabPanels;
							clientSideUpdateForTabPanels(changeView.split(","),removedCv,"remove", index );
							spfilter.removeCriteriaFor(removedCv.substring(0, removedCv.indexOf('.')) + "_" + currentMapViewed);
						}
						else
						{
							// A tab without a tracked view is removed by its title.
							String tabName = getTabPane().getTitleAt(index);
							getTabPane().remove(index);
						    String changeViews = model.tabPanels;
							clientSideUpdateForTabPanels(changeViews.split(","),tabName,"remove",index);
							mapNameVsCvs.put(currentMapViewed , vect );
						}
					}
					else
					{
					    String tabName = getTabPane().getTitleAt(index);
						getTabPane().remove(index);
  					    String changeViews = model.tabPanels;
						clientSideUpdateForTabPanels(changeViews.split(","),tabName,"remove",index);
					}
				}
			}
			else
				JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.noViewSelected"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
			NmsClientUtil.normalCursor(this);
  	  }
  	  else if (command.equalsIgnoreCase("AddView")) {

		// Collects the tab kinds that can still be added and shows the view form for them.
		Vector tabpanelVec = new Vector();
        boolean isDeviceView = NmsClientUtil.isDeviceView();
        // Tab views can only be changed in device view.
	if(!isDeviceView)
	 {
                NmsClientUtil.normalCursor(this);
          	     JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.notEnabled"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
             return;
          }
      String multipleEventView = NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW");
      String multipleAlertView = NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW");
      // At least one of MULTIPLE_EVENT_VIEW or MULTIPLE_ALERT_VIEW must be 'true'.
      if( (multipleEventView == null || !multipleEventView.equals("true")) && (multipleAlertView == null || !multipleAlertView.equals("true")) )
      {
                NmsClientUtil.normalCursor(this);
          	     JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.multiple"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
         return;
      }
			int size = 0;
      String passVal = null;
			Vector<String> cvVect = (Vector<String>) mapNameVsCvs.get( currentMapViewed );
			if(cvVect != null)
				size = cvVect.size();
			// With one view present only the other kind can be added: an Events view leaves
			// Alerts, and that kind's parameter must be enabled.
			if(size == 1)
			{
				Vector<String> vect = (Vector<String>) mapNameVsCvs.get( currentMapViewed );
				passVal = vect.firstElement().startsWith("Events") ? "Alerts" : "Events";
			}
      		if(passVal != null && passVal.equals("Events"))
      		{
            		if(multipleEventView == null || !multipleEventView.equals("true"))
            		{
                		NmsClientUtil.normalCursor(this);
                   		JOptionPane.showMessageDialog(null, MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple"), new String[]{passVal}), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
                   		return;
            		}
      		}
      		else if(passVal != null && passVal.equals("Alerts"))
      		{
        		if(multipleAlertView == null || !multipleAlertView.equals("true"))
        		{
            		NmsClientUtil.normalCursor(this);
               		JOptionPane.showMessageDialog(null, MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple"), new String[]{passVal}), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
        			return;
        		}
      		}

			Vector<String> vec = NmsClientUtil.deviceTabName;
    	    String modelStr = model.tabPanels;
			// Device tabs not already named in tabPanels are offered.
			for(int i = 0 ; i < vec.size() ; i++)
			{
				Object deviceTab = vec.get(i);
				boolean add = true;
		
				if(modelStr != null)
				{
                    StringTokenizer strToken = new StringTokenizer(modelStr, ",");
		    		while(strToken.hasMoreElements())
					{
						Object mapTab = strToken.nextElement();
						if(mapTab.equals(deviceTab))
						{
							add = false;
							break;
						}
					 	else
						{
                            add = true;
						}
					} /* end of while(strToken.hasMoreElements()) */
				} 
		
				if(!tabpanelVec.contains(deviceTab) && add)
				{
					tabpanelVec.addElement(deviceTab);
				}	
    	   } /* end of for(int i = 0 ; i < vec.size() ; i++) */

   		   // With no views yet, Alerts and Events are each offered when tabPanels names none of
   		   // them.
   		   if(passVal == null)
		   {
			   int alertCount = 0;
			   int eventCount = 0;
			   if(modelStr != null)
			   {
					StringTokenizer tok = new StringTokenizer(modelStr, ",");
					while(tok.hasMoreElements())
					{
						 String str = tok.nextElement().toString();
						 if(str.equals("Alerts"))
						 {
							   alertCount ++;
						 }
						 else if(str.equals("Events"))
						 {
							   eventCount ++;
						 }
				       }	/* end of while(tok.hasMoreElements()) */
			     }	/* end of if(modelStr != null) */
			
				if(alertCount == 0 && !tabpanelVec.contains("Alerts"))
				{
					tabpanelVec.addElement("Alerts");
				}
				if((eventCount == 0) && (!tabpanelVec.contains("Events")))
				{
					tabpanelVec.addElement("Events");
				}
			}
			else
			{
				if(!tabpanelVec.contains(passVal))
				{
					tabpanelVec.addElement(passVal);
				}
			}			
			// Nothing left to add shows an error.
			if(tabpanelVec.size() == 0)
			{
				NmsClientUtil.normalCursor(this);
				JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.viewAlreadyExists"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			else
			{
				spfilter.showDefaultForm(tabpanelVec);
			}
  	  }
      	else if (command.equalsIgnoreCase("Managed Object Properties"))
	{
        displayMangedObjectProp();
        return;
      }
	else if (command.equalsIgnoreCase("List Events")) {
    		NmsClientUtil.busyCursor(this);

		// Names are joined so that showEvents, which wraps the result in '<' and '>', builds
		// '<r1>,<r2>,<r3>' for names r1, r2 and r3.
		Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("List Events"));

		// A 'cancel' entry means the group dialog was cancelled.
		if (v.removeElement("cancel")){
	  		return;
		}

		if (v != null && (v.size() != 0)) {
	  		String str="";
	  		String entitystring="";

            boolean b = true;

	  		Enumeration enume = v.elements();

	  		while (enume.hasMoreElements()) {
	      		str = (String)enume.nextElement();

		  		if (( ! b )) {
	      			entitystring =  entitystring +'>'+','+'<'+str;
		  		}

                if(b) {
                    entitystring = str;
                    b = false;
			    }
		    }

	    	showEvents(entitystring);
		}
		else {
	    	NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
		}
    		NmsClientUtil.normalCursor(this);
		}
		else if (command.equalsIgnoreCase("Update Status")){
      		updateStatus();
		}
		else if (command.equals("Clear Alerts")){
			clearOrDeleteAlerts(command);
		}
		else if (command.equals("Delete Alerts")){
      		clearOrDeleteAlerts(command);
		}
    else if (command.equalsIgnoreCase("List Alerts")) {
    		NmsClientUtil.busyCursor(this);

		// Same joining as List Events, sent to the alert panel.
		Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("ListAlerts"));

		if (v.removeElement("cancel")){
	  		return;
		}

		if (v != null && (v.size() != 0)) {
	  		String str = "";
	  		String entitystring="";

	  		boolean b = true;

	  		Enumeration enume = v.elements();

	  		while (enume.hasMoreElements()) {
	      		str = (String)enume.nextElement();

		  		if (  ! b ) {
	      			entitystring =  entitystring +'>'+','+'<'+str;
		  		}

                if(b){
                    entitystring = str;
                    b =false;
                }
		    }

	    	showAlerts(entitystring);
		}
		else {
	    	NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
		}
    		NmsClientUtil.normalCursor(this);
    }
		else if (command.equalsIgnoreCase("Manage")){
      		manage_the_symbols();
		}
		else if (command.equalsIgnoreCase("UnManage")){
      		unmanage_the_symbols();
		}
		else if (command.equalsIgnoreCase("Stop Discovery")){
      		stopDiscovery();
		}
		else if (command.equalsIgnoreCase("Start Discovery")) {
			// A single symbol already discovering is stopped first, then discovery starts again.
			if (selectedSymbols.size() == 1) {
				MapSymbolComponent  mapsymb =  (MapSymbolComponent)selectedSymbols.firstElement();
				String discovery =  mapsymb.getUserProperty("discover");
				if (discovery != null  &&  discovery.equalsIgnoreCase("true") )
					stopDiscovery();
			}
			startDiscovery();
		}
		else if (command.equalsIgnoreCase("OK")) {
			// Group size dialog: '5' regroups symbols five to a group, '0' leaves grouping off and
			// closes, and '-2' shows an error and keeps the dialog open. Grouping is turned off
			// before any new size applies.
			JButton okbut = (JButton) e.getSource();

			JDialog dialog =  (JDialog)okbut.getTopLevelAncestor();

			try {
				JRadioButton saveRadioButton = (JRadioButton)MapClientUtil.getComponent(dialog,"JRadioButton");

				JTextField textfield = (JTextField)MapClientUtil.getComponent(dialog,"JTextField");

				if ((textfield.getText().trim()).length() > 0) {

				int num = Integer.parseInt((textfield.getText().trim()));

				disableGrouping();

				if (num > 0) {
					((DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed)).noOfSymbolsInEachGroup = num;
	    			reassignGroups(num);
				}
				else if (num != 0) {
	    			NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("Enter valid value"));
				}
				if (num >= 0) {
	    			dialog.dispose();
				}
				}

                // The save choice is sent whenever its radio button is selected, with the text as
                // typed.
                if(saveRadioButton.isSelected()) {
					MapClientInitializer.masclient.sendSaveRequestForGroupSize(NmsClientUtil.getUserName(), model.name, textfield.getText().trim());
				}
			}

			catch (NumberFormatException ex) {
	    		System.err.println(NmsClientUtil.GetString("Exception occurred while setting GroupSize : ")+ex);
	    		NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Enter valid value"));
	    	}
		}
		else if (command.equalsIgnoreCase("Cancel")) {
			// Closes the dialog that holds the button.
			JButton cancelbut = (JButton) e.getSource();

			JDialog dialog =  (JDialog)cancelbut.getTopLevelAncestor();

			dialog.dispose();
		}
		else if (command.equalsIgnoreCase("Add New Map")) {
			// The dialog is tied to the first instance when there is one.
			if(firstInstance != null ) {
				new AddMap(MapApplet.firstInstance,currentMapViewed);
			}
			else {
				new AddMap(this,currentMapViewed);
			}
		}
		else if (command.equalsIgnoreCase("Delete Map")) {

			DefaultMapModel cacheMap = null ;
			if (currentMapViewed != null)
				cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);

			if (cacheMap == null){
	            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No map Selected"));
			}
			else {
		  		// The confirmation names the model's title; only Yes sends the delete request.
		  		Object[] options = {NmsClientUtil.GetString("OK"),NmsClientUtil.GetString("Cancel")};
		  		getLabelForMap(currentMapViewed);
		  		String str= NmsClientUtil.GetString("Are you sure you want to delete the map:")+NmsClientUtil.GetString(model.mapTitle)+" ?";
		  		NmsClientUtil.normalCursor(this);
		   		int n = JOptionPane.showConfirmDialog(this,str,NmsClientUtil.GetString("Confirmation Message"),JOptionPane.YES_NO_OPTION);
		 
				if (n == JOptionPane.YES_OPTION) {
					setCursor(NmsClientUtil.wait_cursor);
                    mapClientInitializer.deleteMap(currentMapViewed);
				}
			}
		}
    	else if (command.equalsIgnoreCase("Refresh")) {
            // Selection is cleared inside refresh before the request.
            NmsClientUtil.busyCursor(this);
			refresh();
		}
    	else if (command.equalsIgnoreCase("SelectAll")) {
            // Selects every map object, rebuilds menus and redraws.
            model.setSelectedSymbols(model.getMapObjects(true, true, true));
			updateMenuBar();
            emap.basicMap.alterBuffer();
		}
		else if(e.getSource() instanceof ToolBarButton) {
			ToolBarButton tb = (ToolBarButton)e.getSource() ;
			String actionType = tb.getActionType() ;
			String actionValue = tb.getActionValue() ;
			if (actionType != null && actionValue != null) {
				MapSymbolComponent sb = null;
				if (selectedSymbols!=null && selectedSymbols.size()==1) {
					sb = (MapSymbolComponent)selectedSymbols.elementAt(0);
				}
				dummyMapMenuItem.action(sb,actionType.trim(),actionValue.trim()) ;
			}
		}
		else {
			// Commands not handled here go to the superclass.
			super.actionPerformed(e);
		}

		// Refresh keeps the busy cursor. Detach in device view also clears isbutton, which stops
		// internalFrameActivated from moving the split divider, and resets the parent frame's
		// cursor.
		if (!command.equalsIgnoreCase("Refresh")){
		      if (command.equals("Detach")) {
		           boolean isDeviceView = NmsClientUtil.isDeviceView();
		           if(isDeviceView) { isbutton = false; }

		    	NmsClientUtil.normalCursor(NmsClientUtil.getParentFrame());
			}
			NmsClientUtil.normalCursor(this);
		}
  }
	
	/**
	 * Sends one clear or delete request for the selected managed objects to the alert session.
	 */
	private void clearOrDeleteAlerts(String actioncommand)
	{
		Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("Clear or Delete Alerts"));
		if (v.removeElement("cancel")){
			return;
		}
		Properties[] p = null;
		// These symbols were collected alongside the names, so p[i] belongs to name i.
		if(symbolsWhenGettingTheMoName != null){
			p = new Properties[symbolsWhenGettingTheMoName.size()];
			for(int i=0; i<symbolsWhenGettingTheMoName.size();i++){
				MapSymbolComponent ms = (MapSymbolComponent)symbolsWhenGettingTheMoName.elementAt(i);
				p[i] = ms.getProperties();
			}
		}
	
		if ( (v != null) && (v.size() != 0))
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			byte[] bytes = null;

			try
			{
				// Message layout: an int command code (35 for clear, 36 for delete), an int count,
				// then one UTF string per object, with a tab and the owner name appended when the
				// symbol has an owner.
				if (actioncommand.equals("Clear Alerts"))
				{
					outp.writeInt(35);
				}
				else if (actioncommand.equals("Delete Alerts"))
				{
					outp.writeInt(36);
				}

				outp.writeInt(v.size());
				for (int i = 0; i < v.size(); i++)
				{
					String entityname = null;
					if(p[i].getProperty("ownerName")!=null && !p[i].getProperty("ownerName").equals(""))
					{
						entityname = v.elementAt(i).toString() + "\t" + p[i].getProperty("ownerName");
					}
					else
						entityname = (String) v.elementAt(i);
					outp.writeUTF(entityname);
				}
				symbolsWhenGettingTheMoName = null;
				outp.flush();
				bytes = byteStream.toByteArray();
				byteStream.reset();
				byteStream.close();
				outp.close();

				AlertClientSession.getInstance().send(bytes);
			}
			catch (Exception exe)
			{
				NmsClientUtil.err(NmsClientUtil.getFrame(applet), NmsClientUtil.GetString("Communication error with Alert Server:")+ exe);
			}
			finally
			{
				// The streams are closed again in finally; closing a ByteArrayOutputStream a
				// second time has no effect.
				try
				{
					byteStream.reset();
					byteStream.close();
					outp.close();
				}
				catch (IOException ioe)
				{
					NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+ioe);
				}
			}

		}
		else
		{
			NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No Object Selected."));
		}
	}
	
	/**
	 * Loads the class named in an INVOKE_CLASS command and gives it parameters.
	 * 'INVOKE_CLASS:my.Tool?x=1' names class my.Tool; dropping the first 13 characters leaves
	 * 'my.Tool?x=1' as the parameter template.
	 */
	public void invokeUserClass(String command)
	{
		NmsClientUtil.busyCursor(this);
		StringTokenizer st = new StringTokenizer(command,":,?");
		st.nextToken();
		String customClass = st.nextToken();
		Vector selectedSymbols = getSelectedSymbols();
		Properties[] p=null;
		String userCommand = command.trim().substring(13);
		// Each selected symbol yields one Properties: its own properties plus its managed-object
		// properties under MANAGED_OBJECT_PROPERTIES, filtered through the command's template; an
		// empty result falls back to the symbol's raw properties.
		if(selectedSymbols != null && selectedSymbols.size() > 0){
			p = new Properties[selectedSymbols.size()];
			Properties mprops = getSelectedManagedObjectProperties();
			for(int propCount=0; propCount<selectedSymbols.size(); propCount++) {
				MapSymbolComponent ms = (MapSymbolComponent)selectedSymbols.elementAt(propCount);
				Properties mapSymbolProperties = ms.getProperties();
				String objName = mapSymbolProperties.getProperty("objName");
				if(mprops != null && objName != null && !(objName.trim().equals("")) && !(objName.trim().equals("null"))) {
					Properties tempProp = (Properties)mprops.get(objName);
					if(tempProp != null)	{
						mapSymbolProperties.put("MANAGED_OBJECT_PROPERTIES", tempProp);
					}
				}

				String customProperties=dummyMapMenuItem.parseVal(mapSymbolProperties, userCommand, "INVOKE_CLASS");
				p[propCount]=MapMenuItem.getParameters(customProperties);
				if (p[propCount] == null || p[propCount].size() == 0)
					p[propCount]=ms.getProperties();
			}
		}else{
			// With no selection the parameters come from the '?' part of the command; without a
			// '?', the array holds a single null.
			p = new Properties[1];
			int index = command.indexOf("?");
			if(index > 0){
				p[0] = ConsumeKnownEvents.getParameters(command.trim());
			}
		}

		try
		{
			// The class is instantiated with its no-argument constructor; only
			// CustomClassInterface instances receive the parameters.
			Class classToInvoke =Class.forName(customClass.trim());
			Object obj = classToInvoke.newInstance(); 
			if (obj instanceof CustomClassInterface)
				((CustomClassInterface)obj).setProperties(p);

			NmsClientUtil.normalCursor(this);
		}
		catch (Exception ex)
		{ 
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :") +" "+ ex);
		}
	}
	
	
	Properties getSelectedManagedObjectProperties() {
		return getSelectedManagedObjectProperties(true);
	}
	/**
	 * Returns managed-object Properties keyed by object name, fetched in one call. With addFirstMO
	 * false the first name is left out, so a single selection then gives null. Blank or 'null'
	 * names are skipped, and null comes back when nothing remains or the server returns nothing.
	 */
	Properties getSelectedManagedObjectProperties(boolean addFirstMO) {
		Vector v = getSelectedManagedObjectNames();
		Properties p = null;
		Vector symbVect = new Vector();

		if ( (v == null) || (v.size() == 0) || ( (! addFirstMO) && v.size() == 1))
		{
			return p;
		}
		else
		{
			String key = "",name = "";
			if(addFirstMO) {
				name = (String) v.elementAt(0);
				if( (name != null) && ( ! name.trim().equals("") ) && (! name.trim().equals("null")) )	{
					symbVect.addElement(name);
				}
			}
			for (int i = 1; i < v.size(); i++)
			{
				name = (String) v.elementAt(i);
				if( (name != null) && ( ! name.trim().equals("") ) && (! name.trim().equals("null")) )	{
					symbVect.addElement(name);
				}
			}
			if(symbVect.size()==0) {
				return null;
			}
			Vector mpropsVect = MapClientInitializer.masclient.getSyncProperty(symbVect);
			if(mpropsVect != null && mpropsVect.size() > 0) {
				p = new Properties();
				for(int i=0; i<mpropsVect.size();i++){
					Properties temp = (Properties) mpropsVect.elementAt(i);
					if ( temp != null ){
						p.put(temp.getProperty("name"),temp);
					}
					
				}
				return p;
			}
			return null;
		}
	}

	void deleteMap(String mapName) {
		MapApplet mapp = (MapApplet)mapAppletObjects.get(mapName);
		if(mapp != null) {
			mapp.deleteMap(mapName,mapp.isMapPresentOnTree);
		}
	}

	/**
	 * Forgets the map in the recent-map list and the same-window buffer, then sends a dispose
	 * request for its panel.
	 */
	void deleteMap(String mapName, boolean removeLeafFromTree) {
		if(mapName == null)
			return;
		MapApplet mapp = (MapApplet)mapAppletObjects.get(mapName);
		if(mapp != null) {
			if(mapsToBeRemembered != null) {
				mapsToBeRemembered.removeElement(mapName);
			}
			checkOpenSubMapSWBuffAndDelFromBuffer(mapName, true);
			Properties addhash = new Properties();
			addhash.put("PANEL_NAME",mapName);
			addhash.put("DEFAULT-CLOSE-OPERATION","DISPOSE_ON_CLOSE");

			Event event = new Event(this,591,addhash);

			NmsPanelEvent nmsevt = new NmsPanelEvent(event);

			fireNmsPanelEvent(nmsevt);
		}
	}

	Vector getSelectedManagedObjectNames() {
		String operation = "other";
		return getSelectedManagedObjectNames(operation);
	}

	/**
	 * Returns the object names the operation applies to and records the matching symbols. For a
	 * named operation with a named group selected the user picks how groups count; a cancelled
	 * choice returns just ['cancel'].
	 */
	Vector getSelectedManagedObjectNames(String operation) {
		Vector v = new Vector();
		String objname;
		MapSymbolComponent symb;
		String userInput;
		boolean showConfirmDialog = false;
		userInput = "membersOnly";
		symbolsWhenGettingTheMoName = new Vector();
		
		// Show dialog only if atleast one group is present.
		if(operation != null && !operation.trim().equals("other")){
			for(int i=0; i<selectedSymbols.size();i++){
				MapSymbolComponent obj = (MapSymbolComponent)selectedSymbols.elementAt(i);
				if(obj instanceof MapGroupComponent){
					MapGroupComponent mgp = (MapGroupComponent)obj;
					objname = mgp.getObjName();
					if(objname != null 
					   && (! objname.trim().equals("null"))
					   && (! objname.trim().equals("null")) ){
						showConfirmDialog = true;
						break;
					}
				}
			}
		}
		
		if(showConfirmDialog)
			userInput = confirmMOOperationsOnGroups(operation);
		
		// A null or 'cancel' answer returns just ['cancel'].
		if(userInput != null &&( userInput == null || ! userInput.trim().equals("cancel"))){

			for (int i = 0; i < selectedSymbols.size(); i++)
			{
				Object obj = selectedSymbols.elementAt(i);
				if (obj instanceof MapGroupComponent){
					MapGroupComponent mgp = (MapGroupComponent)obj;
					// 'default' takes the group and its members, 'groupOnly' the group,
					// 'membersOnly' the member symbols and links. A group g with symbols a and b
					// and no links gives [g, a, b] under default.
					if(userInput.trim().equals("default") || userInput.trim().equals("groupOnly")){
							objname = mgp.getObjName();
							if(objname != null 
								   && (! objname.trim().equals("null"))
								   && (! objname.trim().equals("null")) ){
								v.addElement(objname);
								symbolsWhenGettingTheMoName.addElement(mgp);
							}
					}
					if(userInput.trim().equals("default") || userInput.trim().equals("membersOnly")){
						for (int c = 0; c < mgp.getSymbolCount(); c++)
						{
							symb = mgp.getSymbol(c);
							objname = mgp.getSymbol(c).getObjName();
							if (objname != null)
							{
								v.addElement(objname);
								symbolsWhenGettingTheMoName.addElement(symb);
							}
						}
						for (int c = 0; c < mgp.getLinkCount(); c++)
						{
							symb = mgp.getLink(c);
							objname = mgp.getLink(c).getObjName();
							if (objname != null)
							{
								v.addElement(objname);
								symbolsWhenGettingTheMoName.addElement(symb);
							}
						}
					}
				} else {
					// Plain symbols add their own names; null names are skipped in both lists.
					symb = (MapSymbolComponent) obj;
					objname = ((MapSymbolComponent) obj).getObjName();
					if (objname != null)
					{
						v.addElement(objname);
						symbolsWhenGettingTheMoName.addElement(symb);
					}
				}

			}

		} else {
			v.addElement("cancel");
		}
		return v;
	}

	/**
	 * The source filter wraps the entity list in '<' and '>' and asks the event browser panel to
	 * open with Events selected.
	 */
	void showEvents(String entity) {
		Properties prop = new Properties();

		prop.put("PANEL_NAME", "EventBrowser");
		prop.put("source", "<" + entity + ">");
		prop.put("tobeselected", "Events");

		Event event = new Event(this, 583, prop);

		NmsPanelEvent nmsevt = new NmsPanelEvent(event);

		fireNmsPanelEvent(nmsevt);
	}

	void showAlerts(String entity) {
		Properties prop = new Properties();

		prop.put("PANEL_NAME", "AlertApplet");
		prop.put("source", "<" + entity + ">");
		prop.put("tobeselected", "Alerts");

		Event event = new Event(this, 583, prop);

		NmsPanelEvent nmsevt = new NmsPanelEvent(event);

		fireNmsPanelEvent(nmsevt);
	}

	Vector getSelectedSymbols() {
		return selectedSymbols;
	}

	/**
	 * The selected flag is cleared on each symbol before both lists are emptied, so nothing stays
	 * drawn as selected.
	 */
	void clearAllSelectedSymbols() {
		for (int k = 0; k < selectedSymbols.size(); k++)
		{
			((MapSymbolComponent) selectedSymbols.elementAt(k)).setSelected(false);
		}
		selectedSymbols.removeAllElements();
		selectedSymbols1.removeAllElements();
	}

	int getNumOfSelectedSymbols() {
		return selectedSymbols.size();
	}


	/**
	 * Marks the symbol selected and adds it and its key to the two lists if not already there.
	 */
	void addSelectedSymbol(MapSymbolComponent symb) {
		if (symb != null)
		{
			symb.setSelected(true);
			if (!selectedSymbols.contains(symb))
			{
				selectedSymbols.addElement(symb);
			}
			if (!selectedSymbols1.contains(symb.getKey()))
			{
				selectedSymbols1.addElement(symb.getKey());
			}

		}
	}

	/**
	 * Also drops the symbol from containSymbols.
	 */
	void deSelectSelectedSymbol(MapSymbolComponent symb) {
		if (symb != null)
		{
			symb.setSelected(false);
			selectedSymbols.removeElement(symb);
			containSymbols.removeElement(symb);
			selectedSymbols1.removeElement(symb.getKey());
		}
	}

	String getCurrentMapViewed() {
		return currentMapViewed;
	}


	/**
	 * MANAGED-OBJECT-FORM names the form class; a missing value or 'default' uses ListObjectProp.
	 * A DataFormCustomizer class gets the properties as form objects with this applet as listener,
	 * and propertyChange later sends the edits back.
	 */
	void showManagedObjectProperties(Properties p)	{
		String formClass =(String)(getCurrentNodeProperties().get("MANAGED-OBJECT-FORM"));

		if(formClass == null || formClass.trim().equalsIgnoreCase("default")) {
			ListObjectProp listprop = new ListObjectProp(this);
			listprop.showDetails(p);
		}else{
			try {
				Class dataForm =Class.forName(formClass, true, getClass().getClassLoader());
				Object obj = dataForm.newInstance();
				if (obj instanceof DataFormCustomizer){
					Vector vec=MapClientUtil.createFormObjects(p,"MANAGEDOBJECTPROPERTIES");
					boolean set=true;
					NmsClientUtil.invokeDataFormCustomizer("MANAGED-OBJECT-FORM", formClass, this, vec, this,  set);
					}
			} catch (Exception ex) {
				ex.printStackTrace();
				NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up managed object properties form.")
		                + "\n" + NmsClientUtil.GetString("Please refer the logs for more details."));
			}
		}
		NmsClientUtil.normalCursor(this);
	}

	/**
	 * 'Save Changes On Server' is a form control rather than an object property, so it is removed
	 * before sending.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() != null) {
			
			Vector vec=((DataFormCustomizer)evt.getSource()).getFormProperties();
			if (vec == null)
			{
				System.out.println(NmsClientUtil.GetString("Problem in getting form properties"));
				return;
			}
			Properties setp = MapClientUtil.convertFormObjectHash(vec);

			setp.remove("Save Changes On Server");
			mapClientInitializer.setManagedObjectProperties(setp);
		}
	}

	/** Displays a particular group in expanded view. */
	void openGroup(MapGroupComponent grp) {
		// The group becomes the only open group and the view switches to expanded.
		model.setCurrentGroup(grp);
		model.currentlyOpenGroupSymbols.removeAllElements();
		model.currentlyOpenGroupSymbols.addElement(grp);
		model.currentlyOpenGroupLinkSymbols.removeAllElements();
		model.setCurrentView(MapConstants.EXPANDED_VIEW);

		// The group view state is copied into the cached model of the current map.
		DefaultMapModel cmap = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);
		cmap.currentGroup = model.getCurrentGroup();
		cmap.currentView = model.getCurrentView();
		cmap.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
		cmap.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;

		// At zoom 1.0 the map is sized to the window.
		if (model.zoomRatio == 1.0)
		{
			model.setWidth(model.getWindowWidth());
			model.setHeight(model.getWindowHeight());
		}
		
		Vector temp = new Vector();
		temp.add(grp);
		// The group's members are unanchored so the layout can place them.
		unanchorGroupedSymbols(temp);
		model.layoutMap();

		clearAllSelectedSymbols();
		updateMenuBar();

		emap.basicMap.alterBuffer();
	}

/**
 * This method is used to unanchor the symbols that are part of the given groups.
 * @param groups A Vector of MapGroupComponent whose symbols have to be un-anchored. 
 */
	protected void unanchorGroupedSymbols(Vector groups){
		if(groups == null)
			return;
		
		Vector symbols;
		int n = groups.size();
		MapGroupComponent group;
		int l;
		for(int k=0; k<n;k++){
			group = (MapGroupComponent)groups.elementAt(k);
			symbols = group.getSymbols();
			l = symbols.size();
			for(int i =0;i<l;i++){
				((MapSymbolComponent)symbols.elementAt(i)).setAnchored(false);
			}
		}
	}
		
	/** Breaks up a map group, releasing its symbols and links from it. */
	void unGroup(MapGroupComponent grp) {
		if (grp == null)
			return;

		for (int i = 0; i < grp.getSymbolCount(); i++) {
			grp.getSymbol(i).setGroupName("");
			grp.getSymbol(i).setAnchored(false);
		}
		for (int i = 0; i < grp.getLinkCount(); i++) {
			grp.getLink(i).setGroupName("");
		}
		model.groups.removeElement(grp);
		// With no groups left the view returns to default; otherwise it becomes mixed.
		if (model.groups.size() == 0)
			model.setCurrentView(MapConstants.DEFAULT_VIEW);
		else
			model.setCurrentView(MapConstants.MIXED_VIEW);
		
		DefaultMapModel cmap = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);
		cmap.currentView = model.getCurrentView();
		cmap.groups = model.groups;

		clearAllSelectedSymbols();
		updateMenuBar();		
		model.layoutMap();
		emap.basicMap.alterBuffer();
	}

	/** If the user chooses to assign new number of symbols to a group, then this function re-divides
	 * all symbols into resultant number of groups.
	 */
	public void reassignGroups(int num) {

		model.deleteAllGroups();
		model.setNoOfSymbolsInEachGroup(num);

		MapGroupComponent grp;
		MapLinkComponent link;
		// A group size at least the symbol count puts every symbol and link in one group, which
		// becomes current.
		if (model.getNoOfSymbolsInEachGroup() >= model.symbols.size())
		{
			grp = new MapGroupComponent();
			model.addGroup(grp);//grp created
			model.setCurrentView(MapConstants.GROUP_VIEW);
			model.setCurrentGroup(grp);
			MapSymbolComponent sym;
			for (int i = 0; i < model.symbols.size(); i++)
			{
				sym = (MapSymbolComponent) model.symbols.elementAt(i);
				grp.addSymbol(sym);
			}
			
			for (int i = 0; i < model.links.size(); i++){
				link = (MapLinkComponent) model.links.elementAt(i);
				grp.addLink(link);
			}
		}
		else
		{
			grp = new MapGroupComponent();
			model.addGroup(grp);//grp created
			model.setCurrentView(MapConstants.GROUP_VIEW);
			MapSymbolComponent sym;
			for (int i = 0; i < model.symbols.size(); i++)
			{
				sym = (MapSymbolComponent) model.symbols.elementAt(i);
				// Groups are filled in order: 10 symbols with size 4 give groups of 4, 4 and 2.
				if (grp.getSymbolCount() < model.getNoOfSymbolsInEachGroup())
				{
					grp.addSymbol(sym);
				}
				else
				{
					grp = new MapGroupComponent();
					model.addGroup(grp);
					grp.addSymbol(sym);
				}
			}
			MapSymbolComponent linkSrc,linkDest;
			MapGroupComponent group;
			for (int i = 0; i < model.links.size(); i++){
				link = (MapLinkComponent) model.links.elementAt(i);
				linkSrc = model.getSymbolByName(link.getSource());
				linkDest = model.getSymbolByName(link.getDest());
				// A link joins its source's group when its destination is unknown or in the same
				// group; links between groups stay outside, and links with an unknown source are
				// skipped.
				if(linkSrc == null) continue;
				if((linkSrc != null && linkDest == null) || linkSrc.getGroupName().equals(linkDest.getGroupName())){
					group = model.getGroupByName(linkSrc.getGroupName());
					if(group != null){
						group.addLink(link);
					}
				}
			}
		}

		// The cached model gets the same groups, links and view.
		DefaultMapModel cmap = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);

		cmap.groups = model.groups;
		cmap.links= model.links;		
		cmap.currentView = model.getCurrentView();
		cmap.currentGroup = model.getCurrentGroup();

		model.layoutMap();
		emap.basicMap.alterBuffer();
	}
	boolean isTabCreated;

	/**
	 * The tooltip property is static on BasicMap, so it changes for every map view.
	 */
	public void editToolTipText(String prop){
		BasicMap basicMap = emap.basicMap;
		BasicMap.setToolTipProperty (prop);
	}

	/**
	 * Does nothing without groups. Otherwise groups are removed, every symbol and link gets the
	 * group name 'null', symbols are unanchored and the map is relaid.
	 */
	public void disableGrouping(){
		if( model.getGroupCount() == 0 ) return;
		model.deleteAllGroups();
		model.setCurrentView( MapConstants.DEFAULT_VIEW );
		model.setNoOfSymbolsInEachGroup( 0 );
		DefaultMapModel cmap = (DefaultMapModel)(MapClientInitializer.cacheMapTable.get( currentMapViewed ));
		cmap.currentView = model.getCurrentView();
		cmap.noOfSymbolsInEachGroup = model.getNoOfSymbolsInEachGroup();
		cmap.groups = model.groups;
		cmap.currentGroup = model.currentGroup;
		cmap.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
		cmap.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;
		for( int i = 0; i < model.symbols.size(); i++ ){
			( (MapSymbolComponent)(model.symbols.elementAt( i ) ) ).setGroupName( "null" );
			( (MapSymbolComponent)(model.symbols.elementAt( i ) ) ).setAnchored( false );
		}
		for( int i = 0; i < model.links.size(); i++ ){
			((MapLinkComponent)model.links.elementAt(i)).setGroupName("null");
		}
		model.layoutMap();							
		clearAllSelectedSymbols();
		updateMenuBar();
		emap.basicMap.alterBuffer();
	}

	/**
	 * Sends the full menu list for this panel, with the placeholders replaced by the given object
	 * menus and by the map's own menus. Does nothing when the menu file has neither placeholder.
	 */
	protected void changeMenuBar( JMenu menu[] )
	{

		// Only menu files with a placeholder get dynamic menus.
		if( !addObjectMenu && !addMapSpecificMenu )
		{
			return;
		}

		Vector v = new Vector();
		int size = NmsClientUtil.getMainPanel().returnmenusFromBegining().size();
		int count = 0;
		JMenuBar menuBar = null;
		JFrame parentFrame = getFrame(this);
		if( parentFrame != null )
		{
			menuBar = parentFrame.getJMenuBar();
		}
		if( menuBar != null )
		{
			count = menuBar.getMenuCount();
		}

		// Inside the main frame its leading menus come first, then this panel's menus, then its
		// trailing menus; elsewhere only the panel's menus are sent.
		if(NmsClientUtil.getFrame(this) instanceof NmsMainFrame ){

			for (int i = 0; i < size; i++) {
				JMenu tempMenu = (JMenu) NmsClientUtil.getMainPanel().returnmenusFromBegining().elementAt(
						i);
				v.addElement(tempMenu);
			}
		}

		saveMenuUpdated = false ;

		for( int i = 0;i < menusVector.size();i++ )
		{
			JMenu tempMenu 	 = ( JMenu )menusVector.elementAt( i );

			if( tempMenu.getText().equals( NmsClientUtil.GetString( "OBJECT-SPECIFIC" ) ) || tempMenu.getText().equals( NmsClientUtil.GetString( "MAP-SPECIFIC" ) ) )

			{
				if( addObjectMenu && tempMenu.getText().equals( NmsClientUtil.GetString( "OBJECT-SPECIFIC" ) ) )
				{
					for( int iteration=0 ; iteration < menu.length ; iteration++ )
					{

						// With nothing selected the object menus are shown disabled and closed.
						if( selectedSymbols.size() == 0 )
						{
							menu[iteration].setPopupMenuVisible( false );
							menu[iteration].setEnabled( false ); 
						}
						JMenu mapMenu = menu[iteration];
						if( mapMenu != null && mapMenu.getText() != null && mapMenu.getText().trim().length() > 0 )
						{
							v.addElement( mapMenu );
						}
					}
				}
				if( addMapSpecificMenu && tempMenu.getText().equals( NmsClientUtil.GetString( "MAP-SPECIFIC" ) ) )
				{
					JMenu[] mapSpecificMenu = updateMapSpecificMenu();
					if( mapSpecificMenu != null )
					{
						for( int iteration = 0 ; iteration < mapSpecificMenu.length ; iteration++ )
						{
							JMenu mapMenu = mapSpecificMenu[iteration];
							if( mapMenu != null && mapMenu.getText() != null && mapMenu.getText().trim().length() > 0 )
							{
								v.addElement( mapMenu );
							}
						}
					}
				}
			}
			else
			{

				// Only the first menu that holds the save item is adjusted.
				if ( !saveMenuUpdated ) saveMenuUpdated = updateSaveMenu( tempMenu );
				v.addElement( tempMenu );

			}
		}

		if(NmsClientUtil.getFrame(this) instanceof NmsMainFrame ){
		size = NmsClientUtil.getMainPanel().returnmenusFromEnd().size();
		for( int i = 0; i < size; i++ )
		{
			JMenu tempMenu = ( JMenu ) NmsClientUtil.getMainPanel().returnmenusFromEnd().elementAt( i );
			v.addElement( tempMenu );

		}
		}

		// The list goes out with event id 100, using this map's file name as the panel key.
		Hashtable ht = new Hashtable();
		ht.put( "menus", v );
		ht.put( "panelkey", mapFile );
		Event event = new Event( this, 100, ht );
		NmsPanelEvent nmsEvent = new NmsPanelEvent( event );
		fireNmsPanelEvent( nmsEvent );
	}


	private static String mapToolbarEnabledTooltip =  "";

	/**
	 * Enables or disables the save item and the map toolbar's save button by zoom. Returns true
	 * once the save item was found or nothing needed changing, and false when the menu has no save
	 * item.
	 */
	private boolean updateSaveMenu( JMenu jm ) {

		//    File menu has been changed.Enable and Disable the save menu only in that case
		if ( mapChanged ) {
			// A map change forces the check once and clears the flag.
			mapChanged = false ;
		} else if ( (model.oldZoomRatio == model.zoomRatio) || ( model.oldZoomRatio > 1.0 && model.zoomRatio > 1.0 )  ) {
			// Zoom unchanged, or both the old and new ratios above 1.0, means the state is already
			// right.
			return true;
		}

		String mapToolbarDisabledTooltip  = NmsClientUtil.GetString("map.toolbar.disabledtooltip");

		for ( int i = 0 ; i < jm.getItemCount(); i++ ) {
			//		when the flag for changing Menubar is set,the save menu may not yet be added.so return witout
			// changing.If it is already present,then change
			JMenuItem jmi = jm.getItem(i);
			if( jmi != null && jmi.getActionCommand().equalsIgnoreCase("save") ) {
				//    toolbar of the map panel
				Hashtable tools = NmsClientUtil.getMainPanel().getPanelkeyVsToolbars(); 
				ToolBar tb = (ToolBar) tools.get("MapApplet");
				JButton jb = null;
				if (tb != null) jb = (JButton) tb.getButtons().get("save");
				// Above 1.0 the item and button are disabled with the disabled tooltip; at exactly
				// 1.0 both are enabled and the remembered tooltip restored. Ratios below 1.0 leave
				// them as they are. The first enabled tooltip seen is remembered in the static
				// field.
				if(  model.zoomRatio > 1.0  ) {
					jmi.setEnabled(false);
					if ( jb != null) {

						if ( mapToolbarEnabledTooltip.equals("") )
							mapToolbarEnabledTooltip = jb.getToolTipText();

						jb.setEnabled(false);
						jb.setToolTipText(mapToolbarDisabledTooltip);
					}

				} else if( model.zoomRatio == 1.0  ) {
					jmi.setEnabled(true);
					if ( jb != null) {
						jb.setEnabled(true);
						if ( mapToolbarEnabledTooltip.equals("") ) {
							mapToolbarEnabledTooltip = jb.getToolTipText();
						} else {
							jb.setToolTipText(mapToolbarEnabledTooltip);
						}

					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Nothing happens while disconnected.
	 */
	private void refresh()
	{
		if(mapClientInitializer.connected)
		{
			clearAllSelectedSymbols();
			NmsClientUtil.busyCursor( this ); //Setting cursor to busy on Refresh Menu.
			mapClientInitializer.refreshMap(model.name);
		}
	}

	boolean isMapAppletUsedForNetworkMap = false; // flag to identify the instance of MapApplet. If used for network/subordinate map then it is true. 


	/**
	 * Opens a submap in the same window. Unknown maps not on the tree are fetched from the server,
	 * maps whose applet exists but left the tree are reopened by name, and tree maps are opened by
	 * selecting them.
	 */
	void openSubMapInSameWindow(String mapName)
	{
		boolean isPresentOnTree = doesTheMapExist(mapName);
		if(!mapAppletObjects.containsKey(mapName))
		{
			// The name is kept in openSubMapSWBuffer while the map is fetched; changeLabel later
			// uses the buffer to title the internal frame.
			if(mapClientInitializer.connected && !isPresentOnTree)
			{			
				openSubMapSWBuffer.addElement(mapName); // this mapname is added to identify and call setPanelProperties method on getting the response for sendReqMapData for this mapname.
				mapClientInitializer.refreshMap(mapName);
				showWaitDialog();			
			}
			else
				setPanelProperties(mapName);				
		}
		else if(!isPresentOnTree) //When the map has been closed and not present in the tree then again load the map in the same window 
		{
			// The applet exists but the map is off the tree: its panel is reopened by name.
			Properties prop = new Properties();			
			prop.put( "PANEL_NAME", mapName);			
			Event event = new Event( this, 583, prop );	
			NmsPanelEvent nmsEvent = new NmsPanelEvent( event );	
			fireNmsPanelEvent( nmsEvent );						
		}
		// Tree maps are selected by name; single-map mode opens them in the MapApplet panel with
		// OPEN_MAP.
		if(isPresentOnTree)
		{				
				Properties prop = new Properties();
				if ( openMultipleMaps == true ) {
					prop.put( "PANEL_NAME", mapName);
					prop.put( "tobeselected", mapName );
				} else {
					prop.put( "PANEL_NAME", "MapApplet");
					prop.put( "OPEN_MAP", mapName );
				}

				Event event = new Event( this, 583, prop );	
				NmsPanelEvent nmsEvent = new NmsPanelEvent( event );	
				fireNmsPanelEvent( nmsEvent );						
		}

	}

	/**
	 * Opens a submap in its own window, either detached from the panel manager or, in single-map
	 * mode, in a frame of a separate applet.
	 */
	public void openSubMapInNewWindow(String mapname)
	{	

		boolean onTree = doesTheMapExist(mapname);			
		String label = getLabelForMap(mapname);
		if( openMultipleMaps == true ) 
		{			
			// Multiple-map mode: tree maps are loaded and then detached; unknown maps are first
			// fetched when connected.
			if(onTree)
			{				
				setPanelProperties(mapname);
				((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.detachPanel(mapname,label);				
			}
			else if( mapClientInitializer.connected && !mapAppletObjects.containsKey(mapname) )
			{
				mapClientInitializer.refreshMap(mapname);
				showWaitDialog();
			}
		}		
		else
		{						
			// Single-map mode: each map gets one extra applet in its own frame; a map already open
			// has its frame restored and brought forward.
			boolean alreadyOpened = false;
			String name = null;

			alreadyOpened = mapAppletObjects.containsKey(mapname);
			if ( !alreadyOpened )
			{
				MapApplet mapp = createNewInstance(mapname);
				if( !mapAppletObjects.containsKey( mapname ) )
					mapAppletObjects.put( mapname , mapp );
				mapp.mapFile = mapname;
				mapp.panelkey = mapname;
				mapp.isMapAppletUsedForNetworkMap = true;				
				mapp.openMap = true;				
				mapp.openMapInNewWindow(label);
			}
			else
			{
				MapApplet mapp = (MapApplet)mapAppletObjects.get(mapname);
				if ( mapp != null && mapp.exFrame != null) {				
					try {
						mapp.exFrame.setState( java.awt.Frame.NORMAL);
					} catch ( NoSuchMethodError err) {
						//setState is not available on every runtime.
					}
					mapp.exFrame.show();
					mapp.exFrame.toFront();
				}
			}
		}
	}
	
	/**
	 * Loads the map into this applet and puts it in a new frame with the panel's menu bar.
	 */
	protected void openMapInNewWindow( String title)
	{
		setPanelProperties(mapFile);
		exFrame = new JFrame();
		exFrame.setFont( NmsClientUtil.getFont( "DIALOG" ) );
		exFrame.setTitle(title);
		exFrame.setName(mapFile);
		exFrame.addWindowListener(new WindowAdapter() {
			// Closing hides and disposes the frame.
			public void windowClosing(WindowEvent evt) {
				JFrame exFrame = (JFrame) evt.getSource();
				exFrame.getName();
				exFrame.setVisible(false);
				exFrame.dispose();
			}
		});
		
		exFrame.getContentPane().add(this,BorderLayout.CENTER);
		
		createMenuBar();
		if(menuBar != null)
			exFrame.setJMenuBar(menuBar);
		
		// Fixed at 800 by 600 and centred on the screen size recorded just before.
		exFrame.setSize( 800, 600 );
		NmsClientUtil.setScreenSize( Toolkit.getDefaultToolkit().getScreenSize() );
		NmsClientUtil.centerWindow( exFrame );
		exFrame.setVisible( true );
		exFrame.validate();
		
	}	

	/**
	 * In device view the map sits above a tab pane in a vertical split; otherwise the map fills
	 * the panel.
	 */
	public void constructUI(EditableMap emap) {

		this.setLayout(new BorderLayout());

		if ( NmsClientUtil.isDeviceView() ) {
			tabPane = new CustomTabbedPane( currentMapViewed );
			tabPane.setUI( new CustomTabbedPaneUI(currentMapViewed));
			tabPane.addChangeListener( this ) ;
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,emap,tabPane);
			splitPane.setDividerSize( 1);
			// The divider goes 30 pixels above the panel's current height.
			splitPane.setDividerLocation( this.getSize().height -30 );
			this.add("Center",splitPane);
			spfilter = new SpecialMapCvFilter(this);	
			// Tab panels are built only during first setup.
			if( firstTime ) {
				createNmsTabPanels();			
			}
		} else {
			this.add("Center",emap);
		}
	}

	/**
	 * Custom view tabs are skipped; plain NmsTabPanels are started with the map's properties each
	 * time they are selected.
	 */
	public void stateChanged( ChangeEvent ce) {
		JTabbedPane tab = (JTabbedPane) ce.getSource();
		Object tabComponent = tab.getSelectedComponent();
		if( ! (tabComponent instanceof  NmsCustomPanel ) && ( tabComponent instanceof NmsTabPanel ) ) {  
			NmsTabPanel tabPanel = (NmsTabPanel ) tab.getSelectedComponent();            
			Properties mapProp = getModel().getProperties();
			tabPanel.startTab( mapProp );
		}
	}
	private JSplitPane splitPane = null;
	public void setSplitPane( JSplitPane split) {
		splitPane = split;
	}
	public JSplitPane getSplitPane() {
		return splitPane;
	}

	private JTabbedPane tabPane = null;
	public JTabbedPane getTabPane()
	{
		return tabPane;
	}


	/**
	 * Sets up a newly created applet for its map: model name and view, a new editor with the given
	 * toolbar, the layout, tab views when tabs exist, and the panel menu bar from MENU-FILE-NAME
	 * or the default Maps menus.
	 */
	protected void initForNewMap( String toolBarName)
	{
		model.name = mapFile;
		currentMapViewed = mapFile;
		emap = new EditableMap(applet.getDocumentBase().toString(), toolBarName );
		emap.basicMap.addMouseListener(this);
		emap.setMapApplet(this);

		constructUI(emap);
		if ( isTabCreated ) {
			getTabCvCriteria( this ,null );
		}
		getClass().getName();          
		if ( (String)commonPanelProps.get("MENU-FILE-NAME") != null) 
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.createPanelMenuBar( (String) commonPanelProps.get("MENU-FILE-NAME"), this );
		else
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.createPanelMenuBar(this,"Maps");
	}

	/**
	 * A registered label wins; otherwise the name without .netmap: 'core.netmap' gives 'core' and
	 * 'core' stays 'core'.
	 */
	public String getLabelForMap( String mapname ){		
		String label = (String) mapNameVsLabel.get(mapname);
		if ( label == null) {
			int index = mapname.indexOf(".netmap");
			if ( index != -1) {
				label = mapname.substring(0,index);	
			} else label = mapname;
		}
		return label;
	}

	/**
	 * Reapplies the look and feel to every applet that has its own frame, menu bar included.
	 */
	public static void updateAllMapAppletObjectsUI() {
		if ( mapAppletObjects.size() <= 0  ) return ;
		Enumeration mapApps = mapAppletObjects.elements();
		while (mapApps.hasMoreElements() )  {
			MapApplet mapp = (MapApplet) mapApps.nextElement();
			if( mapp != null && mapp.exFrame != null) {
				SwingUtilities.updateComponentTreeUI(mapp.exFrame);
				JMenuBar mb = mapp.exFrame.getJMenuBar();
				if( mb != null ) SwingUtilities.updateComponentTreeUI(mb);
			}
		}
	}

	/**
	 * Multiple-map mode looks the map up by name; single-map mode returns the first instance for
	 * known map names. A null name gives null.
	 */
	protected static MapApplet getMapAppletForUpdate( String mapFile){
		if ( mapFile == null ) return null;
		if ( openMultipleMaps == true ) {
			return ( (MapApplet) mapAppletObjects.get( mapFile ) );
		} else {
			if ( mapNames.contains(mapFile) ) return ( firstInstance );
			else return null;
		}
	}

	/**
	 * Layout keys come in Hashtable order.
	 */
	public static Vector getMapLayouts() {
		Vector valueList = new Vector(10,1);
		Enumeration en = MapClientInitializer.mapLayouts.keys();	
		while( en.hasMoreElements() ) {
			valueList.addElement( (String) en.nextElement() );	
		}
		return valueList;

	}

	/**
	 * Only maps already on the tree are checked, against their siblings; others give false.
	 */
	boolean checkTreeName(String mapName,String treeName) { 
		XMLNode root = (XMLNode)NmsUiAPI.getNmsTree().getModel().getRoot() ;
		if ( doesTheMapExist( mapName ) ) {
			return MapClientUtil.checkTreeName(MapClientUtil.getXMLNode(root,mapName).getParentNode(),mapName,treeName);
		}
		return false;
	}

	/**
	 * One request per selected symbol, naming the current map.
	 */
	void displayMangedObjectProp()
	{
		int size = selectedSymbols.size();
		for(int i=0;i<size;i++)
		{
			MapSymbolComponent mobj = (MapSymbolComponent)selectedSymbols.elementAt(i);
			mapClientInitializer.sendReqManagedObjectProperties(mobj.getObjName(),model.getMapName());
		}

	}

	/**
	 * Cancelled group dialogs send nothing; otherwise the selected objects get discover set to
	 * false.
	 */
	void stopDiscovery(){

		String message = NmsClientUtil.GetString("Request is being processed");
		NmsClientUtil.showStatusOnLabel(message);

		Vector v = getSelectedManagedObjectNames( NmsClientUtil.GetString( "Stop Discovery" ) );
		if( v.removeElement( "cancel") ) return;

		Properties prop = new Properties();
		prop.put( "discover", "false" );
		prop.put( "objNames", v );
		mapClientInitializer.setManagedObjectProperties( prop );
	}



	/**
	 * Starts discovery for the selected objects. Unmanaged networks need managing first, so they
	 * are split off and handled only after the user confirms.
	 */
	void startDiscovery(){
		String message = NmsClientUtil.GetString("Request is being processed");
		NmsClientUtil.showStatusOnLabel(message);

		Vector v = getSelectedManagedObjectNames( NmsClientUtil.GetString( "Start Discovery" ) );
		if( v.removeElement( "cancel") ) return;

		//Unmanaged networks in the selection have to be managed before their discovery starts
		Properties propVec = getSelectedManagedObjectProperties();		

		Vector netToManage = new Vector();
		for(int i=0; i<v.size();i++){
			String objName = (String)v.elementAt(i);
			// Each name must have an entry in the fetched properties carrying isNetwork and
			// managed.
			Properties mprop = (Properties)propVec.get(objName);

			if(  mprop.getProperty("isNetwork").equals("true") && mprop.getProperty( "managed" ).equals( "false" ) ){
				netToManage.add(objName);
			}

		}

		// Networks held back here are excluded from the discovery request below.
		v.removeAll(netToManage);

		if(v.size()>0){//Some or none(but the networks) might be selected
			Properties prop = new Properties();
			prop.put( "discover", "true" );
			prop.put( "objNames", v );
			mapClientInitializer.setManagedObjectProperties( prop );
		}

		if(netToManage.size()>0){

			String str = MessageFormat.format( NmsClientUtil.GetString("This action will manage and start discovery for the network(s) {0}. Do you want to proceed?"), 
					new Object[] { netToManage.toString() } );

			int n = JOptionPane.showConfirmDialog( this, str, NmsClientUtil.GetString( "Confirmation Message" ),JOptionPane.YES_NO_OPTION );
			if( n == JOptionPane.YES_OPTION )
			{
				manage_the_symbols(netToManage);  	
			}								

		}
	}

	/**
	 * Manages the given names; an empty list means every object on the map.
	 */
	void manage_the_symbols(Vector netToManage){
		Vector v = netToManage;
		if( v.removeElement( "cancel") ) return;

		setCursor(NmsClientUtil.wait_cursor);

		String message = NmsClientUtil.GetString("Request is being processed");
		NmsClientUtil.showStatusOnLabel(message);

		// Every symbol's object name stands in for an empty list.
		if( v == null || v.size() == 0 )
		{
			v = getAllManagedObjectNames();
		}
		mapMenuToBeUpdated = model.getMapName();/* Map name to be passed before fires NR to update the 
                                                           properties in the Multi Map Scenario for client side*/
		mapClientInitializer.manage_the_symbols(v,model.getMapName()); 

	}

    Hashtable backUpHt = null;
    
    /**
     * Stops on a cancelled group dialog; an empty selection manages every object on the map.
     */
    void manage_the_symbols()
    {
        Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("Manage"));
        if(v.removeElement("cancel"))    //selection cancelled
        {
            return;
        }
        setCursor(NmsClientUtil.wait_cursor);
        String message = NmsClientUtil.GetString("Request is being processed");
        NmsClientUtil.showStatusOnLabel(message);
        if (v == null || v.size() == 0)
        {
            v = getAllManagedObjectNames();
        }
        mapMenuToBeUpdated = model.getMapName();
        mapClientInitializer.manage_the_symbols(v, model.getMapName());
    }
    
    /**
     * Same as manage, with the unmanage request.
     */
    void unmanage_the_symbols()
    {
        Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("Unmanage"));
        if(v.removeElement("cancel"))    //selection cancelled
        {
            return;
        }
        setCursor(NmsClientUtil.wait_cursor);
        String message = NmsClientUtil.GetString("Request is being processed");
        NmsClientUtil.showStatusOnLabel(message);
        if (v == null || v.size() == 0)
        {
            v = getAllManagedObjectNames();
        }
        mapMenuToBeUpdated = model.getMapName();
        mapClientInitializer.unmanage_the_symbols(v, model.getMapName()); 
    }

    /**
     * Returns the dialog's result string, which getSelectedManagedObjectNames reads as default,
     * groupOnly, membersOnly or cancel.
     */
    private String confirmMOOperationsOnGroups(String action)
    {
        ConfirmMsgDialog cDialog = new ConfirmMsgDialog(NmsClientUtil.getFrame(this), action);
        cDialog.setFont(NmsClientUtil.getFont("DIALOG"));
        cDialog.setSize(new Dimension(300, 200));
        cDialog.pack();
        cDialog.setResizable(false);
        cDialog.setLocationRelativeTo(NmsClientUtil.getFrame(this));
        cDialog.setVisible(true);
        String returnString = cDialog.getResult();
        return returnString;
    }

    /**
     * Null when there is no model or no symbols; a symbol without an object name adds a null
     * entry.
     */
    Vector getAllManagedObjectNames()
    {
        if(model != null)
        {
            Vector allSymbols = model.getAllSymbols();
            if(allSymbols != null && allSymbols.size() > 0)
            {
                Vector v = new Vector();
                for(int i = 0;i < allSymbols.size(); i++)
                {
                    v.addElement( ((MapSymbolComponent)allSymbols.elementAt(i)).getObjName() );
                }
                return v;
            }
        }
        return null;
    }

    /**
     * Sends a status poll for the selected objects, or shows an error when there are none.
     */
    void updateStatus()
    {
        Vector v=getSelectedManagedObjectNames(NmsClientUtil.GetString("Update Status"));
        if(v.removeElement("cancel"))    //selection cancelled
        {
            return;
        }
        if ((v != null) && (v.size() != 0))
        {
            String message = NmsClientUtil.GetString("Request has been sent for status update");
            NmsClientUtil.showStatusOnLabel(message);
            mapClientInitializer.doStatusPoll(v);
        }
        else
        {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No Object Selected."));
        }
    }

    /**
     * One map menu is returned as a clone; several become submenus of an untitled menu; none falls
     * back to the superclass.
     */
    @Override
    public JMenu getTreePopupMenu()
    {
        JMenu popupmenus=null;
        JMenu[] mapSpecificMenu = updateMapSpecificMenu();
        if(mapSpecificMenu != null)
        {
            int noOfMenu = mapSpecificMenu.length;
            if(noOfMenu == 1)
            {
                return cloneMenu(mapSpecificMenu[0]);
            }
            popupmenus = new JMenu();
            for(int i = 0; i < noOfMenu; i++)
            {
                popupmenus.add(cloneMenu(mapSpecificMenu[i]));
            }
            return popupmenus;
        }
        else
            return super.getTreePopupMenu();
    }

    /**
     * Creates the map's applet ahead of use, listing it on the tree only when the map is already
     * there.
     */
    public synchronized void preInitialize(String mapfile)
    {
        boolean addToTreeList = doesTheMapExist(mapfile);
        String mapLabel = getLabelForMap(mapfile);

        createMapAppletInstance(mapfile,mapLabel,addToTreeList,true);
    }
    String treePopup = null;
    /**
     * Creates, registers and loads a new applet for a map. The order matters: the applet is
     * registered before loading so model events find it, its node properties and panel properties
     * are set before initForNewMap builds the editor, and mapBeingLoaded stays set until the end.
     */
    private synchronized MapApplet createMapAppletInstance(String mapfile, String mapLabel, boolean addToTreeList, boolean addToPanelList)
    {
        String toolBarName1 = null;//Default Tool bar name

        Properties props = NmsUiAPI.getTreeNodeProperties(mapfile);
        if (props != null)
        {
            toolBarName1 = props.getProperty("TOOLBAR-NAME");
        }

        // Registered before setup so getMapAppletForUpdate finds it while the model loads; an
        // existing entry is kept.
        MapApplet mapp = createNewInstance(mapfile);
        mapp.mapBeingLoaded = true;
        if (!mapAppletObjects.containsKey(mapfile))
        {
            mapAppletObjects.put(mapfile, mapp);
        }
        
        mapp.isMapPresentOnTree = (addToTreeList);

        // The new applet inherits this node's properties. TREE-POPUP-MENU from the node wins over
        // the one left in commonPanelProps, which is removed either way.
        Hashtable ht = getCurrentNodeProperties();
        mapp.treePopup = (String)ht.get("TREE-POPUP-MENU");
        String treePop = (String)ht.get("TREE-POPUP-MENU");
        mapp.setCurrentNodeProperties(ht);

        String paneltreePopup = (String)commonPanelProps.remove("TREE-POPUP-MENU");
        if (treePop == null)
        {
            mapp.treePopup = paneltreePopup;
        }
        else
        {
            mapp.treePopup = treePop;
        }

        // init(Properties) runs before mapFile is set, and initForNewMap after a cached model is
        // adopted, so the editor is built around the right model.
        mapp.init(commonPanelProps);
        mapp.mapFile = mapfile;
        mapp.panelkey = mapfile;

        DefaultMapModel mapmodel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapfile);
        if (mapmodel != null)
        {
            mapp.model = mapmodel;
        }
        mapp.initForNewMap(toolBarName1);
        // On the first instance, node properties saved by its last setCurrentNodeProperties are
        // put back.
        if (this.equals(firstInstance) && backUpHt != null)
        {
            setCurrentNodeProperties(backUpHt);
        }

        if (addToTreeList)
        {
            (((NmsMainApplet)(NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame()).mp.updateKeyTreeList(mapfile, mapfile);
        }
        
        if (addToPanelList)
        {
            (((NmsMainApplet)(NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame()).mp.addPanelToList(mapp, false, mapfile);
        }
        
        // initMap shows the cached model or starts a fetch; the applet is added as a listener only
        // if the model is cached by now and not already listening.
        mapp.initMap();

        DefaultMapModel newModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapfile);
        if (newModel != null && (!newModel.listeners.contains(mapp)))
        {
            newModel.addMapListener(mapp);
        }

        if (newModel != null)
        {
            mapp.emap.basicMap.alterBuffer();
        }

        Hashtable ht1 = mapp.getCurrentNodeProperties();
        if (ht1 != null)
        {
            // CLIP-ALLOWANCE-FACTOR from the node is passed to the canvas as text.
            String clipTranslationFactor = (String)ht1.get("CLIP-ALLOWANCE-FACTOR");
            if (clipTranslationFactor != null)
            {
                mapp.emap.basicMap.setClipAllowanceFactor(clipTranslationFactor);
            }
        }

        
        mapp.updateMenuBar();        
        
        // Counting the new map as viewed may dispose the oldest remembered map.
        checkOutMapsToBeRemembered(mapfile);
        mapp.mapBeingLoaded = false;
        return mapp;
    }

    Hashtable tabPanelsHash = new Hashtable();
    Hashtable tabPanelNodes = new Hashtable();

    /**
     * Builds the device tab panels listed in NmsClientUtil.deviceUserTabPanels. Each needs a
     * PANEL-KEY, under which its node and instance are kept for getTabCvCriteria; the title
     * defaults to the key.
     */
    private void createNmsTabPanels()
    {
        isTabCreated = true;
        Vector tabPanelList = NmsClientUtil.deviceUserTabPanels;
        int panelListSize = tabPanelList.size();
        Vector tabPanels = new Vector();
        Vector tabPanelKeys = new Vector();
        for (int i = 0; i < panelListSize; i++)
        {
            String panelTitle = null;
            String panelClassName = null;
            XMLNode nmsXmlNode = null;
            NmsTabPanel nmsTabPanel = null;
            nmsXmlNode = (XMLNode)tabPanelList.elementAt(i);
            panelClassName = (String)nmsXmlNode.getAttribute("className");
            if (panelClassName != null)
            {
                nmsXmlNode.setAttribute("PANEL-NAME", panelClassName);
                String panelkey = (String)nmsXmlNode.getAttribute("PANEL-KEY");
                if (panelkey == null) // if tab key is not defined, means it can't be identified later. So not loaded
                {
                    System.err.println(MessageFormat.format(NmsClientUtil.GetString("panelkey is not specified for the panel: {0}"), new String[]{panelClassName} ));
                    continue;
                }
                panelTitle = (String)nmsXmlNode.getAttribute("TITLE");
                if (panelTitle == null)
                {
                    panelTitle = panelkey ;
                    //if title is not defined, set the panel key as title.
                    nmsXmlNode.setAttribute("TITLE", panelTitle);
                }
                tabPanelNodes.put(panelkey, nmsXmlNode);
               
                try
                {
                    // Each class is instantiated and initialised; a failure is logged and that tab
                    // is left out.
                    Class panelClass = Class.forName(panelClassName);
                    Object panelInstance = panelClass.newInstance();
                    nmsTabPanel = (NmsTabPanel)panelInstance;
                    addTabPanelToList(nmsTabPanel,true,nmsXmlNode, panelkey, false);
                    tabPanelsHash.put(panelkey, nmsTabPanel);
                } 
                catch (Exception e)
                {
                    System.err.println(e.getMessage());
                    System.err.println(MessageFormat.format(NmsClientUtil.GetString("Error occured while creating instance for NmsTabPanel :{0} "), new String[]{panelClassName}));
                }
            }
        }
    }
    
    /**
     * Node attributes are flattened to 'k=v:' text and parsed back into Properties for init.
     */
    private void addTabPanelToList(NmsTabPanel nmsTabPanel, boolean callInit, XMLNode node, String id, boolean callOnChange)
    {
        String panelKey = null;
        if (callInit)
        {
            nmsTabPanel.init(applet);
            if (nmsTabPanel instanceof AbstractNmsTabPanel)
            {
                if (node != null)
                {
                    panelKey = (String)node.getAttribute("PANEL-KEY");
                }
                else
                {
                    panelKey = id;
                }
            }
            String propStr = null;
            Hashtable ht = new Hashtable();
            if (node != null)
            {
                ht = (Hashtable)node.getAttributeList();
            }
            propStr = "";
            for (Enumeration e = ht.keys(); e.hasMoreElements();)
            {
                String key = (String)e.nextElement();
                String value = (String)ht.get(key);
                propStr += (key + "=" + value + ":");
            }

            Properties prop = parseAndGive(propStr);
                                            
            
            ((AbstractNmsTabPanel)nmsTabPanel).init(prop);
        }

         
        if (callOnChange)
        {
            if (id == null)
            {
                return;
            }
        }
    }
    
     /**
      * 'TITLE=Graph:PANEL-KEY=g:' gives TITLE=Graph and PANEL-KEY=g with keys and values trimmed;
      * pieces without '=' are skipped.
      */
     private Properties parseAndGive(String str)
    {
        Properties prop = new Properties();
        if (str != null)
        {
            StringTokenizer string = new StringTokenizer(str, ":");
            while ((string.hasMoreTokens())) 
            {
                String token = string.nextToken();
                int seperatorIndex = token.indexOf('=');
                if(seperatorIndex != -1)
                {
                    String key = token.substring(0,seperatorIndex);
                    String value = token.substring(seperatorIndex + 1);
                    prop.put(key.trim(),value.trim());
                }     
            }
        }
        return prop;
    }
     
    /**
     * Runs the change path only; no panel is initialised.
     */
    public void changeTab(String panelKey,XMLNode xmlNode)
    {
       addTabPanelToList(null,false,xmlNode, panelkey,true);
    }
    
       /**
        * 'TITLE=Top;ROWS=5' gives TITLE and ROWS. A piece without '=' makes the whole result null,
        * and pieces with an empty key are skipped; keys and values are not trimmed.
        */
       Properties getAdditionalProps(String value)
    {
    	Properties additional = new Properties();
        int index = 0;
        int i = 0 ;
        while(((index = value.indexOf(';')) != -1) || value.length() > 0)
        {
        	
            if(index == -1)
            {
                index = value.length();
            }
            String keyValue = value.substring(0,index);
            if(keyValue.indexOf('=') == -1)
            {
            	System.err.println(NmsClientUtil.GetString("Improper key value pair")+keyValue );
                return null;
            }
            int end =  keyValue.indexOf('=');
            if(end != -1)
            {
	            String key = keyValue.substring(i,end);
	            String val = keyValue.substring(end + 1);
	            if(!key.trim().equals(""))
	            {
	                additional.setProperty(key,val);
	            }
	           
            }
            if(index >= value.length()) 
            {
                break;	
            }
            value = value.substring(index + 1);
        }
        return additional;
    }
     
    /**
     * With a view id only that view is cleared; with null, every view registered for the map is
     * taken out of mapNameVsCvs and cleared. Nothing is cleared without a common socket.
     */
    static void clearFromCache(String mapName,String removeCv)
    {
        Vector<String> cvVect = new Vector<String>();
        if(removeCv != null)
        {
          cvVect.addElement(removeCv);
        }
        else
        {
           cvVect = mapNameVsCvs.remove(mapName);
        }
        if(cvVect != null && (PureClientUtils.commonSocket != null ))
        {
            for(String viewId : cvVect)
            {
                NmsCustomPanel freezeUpdateForPanel = (NmsCustomPanel)NmsUiAPI.getNmsPanelInstance(viewId);
                // Views whose panel cannot be found are logged with their type, the part before
                // the dot, and skipped.
                if(freezeUpdateForPanel == null)
                {
                    System.err.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.removeError"), new String[]{viewId.substring(0,viewId.indexOf(".")),mapName}));
                    continue;
                }
                freezeUpdateForPanel.addToRemovedCvs(viewId);
                freezeUpdateForPanel.removeTabViewFilters(viewId,false);
                // Alerts and Events views are also unregistered from their session, chosen by id
                // prefix.
                if(viewId.startsWith("Alerts"))
                {
                    AlertClientSession als = AlertClientSession.getInstance();
                    if(als != null)
                    {
                        als.removeViewId(viewId);
                    }
                }
                else if(viewId.startsWith("Events"))
                {
                    EventClientSession ecs = EventClientSession.getInstance();
                    if(ecs != null)
                    {
                        ecs.removeViewId(viewId);
                    }
                }
                NmsClientUtil.removeTempCvId(viewId);
                NmsClientUtil.removeTabTitle(viewId);
                NmsClientUtil.removeMapForView(viewId);
            }
        }
        
    }
    
    /**
     * Creates the tab views named in the map's tabPanels. Events and Alerts become custom views
     * created on their own threads; other keys add the matching tab panel directly.
     */
    public void getTabCvCriteria(MapApplet map,Properties prop)
    {
        int tabIndex = 0;
        Properties cvProp = new Properties();
        Properties criteriaprop = new Properties();
        String tabmodule = new String();
        Properties treeprop = new Properties();
        // tabPanels is a comma list and an entry may carry settings after '?': 'Events?TITLE=Map
        // events,Alerts,Graph' yields an Events view titled 'Map events', an Alerts view with an
        // empty title and the tab panel Graph.
        String tabpanels = (String)map.getModel().getProperties().get("tabPanels");
        if(prop != null)
        {
            tabpanels = tabpanels + "," + prop.getProperty("module");
        }
        if(tabpanels != null && !tabpanels.trim().equals("null"))
        {
            map.isTabCreated = false;
            int i = 0, n = 0, eventCvCount = 0, alertCvCount = 0;
            while(i < tabpanels.length())
            {
                n = tabpanels.indexOf(",",i);
                // Without another comma the entry runs to the end of the string.
                if(n < i)
                {
                    n = tabpanels.length();
                }
                String tabPanelKey = tabpanels.substring(i,n);
                int index = tabPanelKey.indexOf('?');
                String processString = tabPanelKey;
                Properties tabProps = null;
                if(index != -1)
                {
                    tabPanelKey = processString.substring(0, index);
                    processString = processString.substring(index + 1);
                    tabProps = getAdditionalProps(processString);
                }
                String title = null;
                if(tabProps != null)
                {
                   title = tabProps.getProperty("TITLE");
                }
                else
                {
                   title = "";
                }
                XMLNode node = (XMLNode)map.tabPanelNodes.get(tabPanelKey);
                // At most one Events and one Alerts view per map, each only when its MULTIPLE_
                // parameter is 'true'; extras are logged and skipped.
                if(tabPanelKey.equals("Events"))
                {
                    if((NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW") == null) || !(NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW").equals("true")))
                    {
                        System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple") , new String[] {tabPanelKey}));
                        i = n + 1;
                        continue;
                    }
                    else
                    {
                        if(eventCvCount >= 1)
                        {
                           System.err.println(NmsClientUtil.GetString("javaui.tabview.noDuplicateCustomView"));
                           i = n + 1;
                           continue;
                        }
                        eventCvCount ++;
                        tabmodule = "Events";
                        criteriaprop = new Properties();
                        criteriaprop.put("FieldsWanted", "Status=severity;" +
                                "Source=source;" + "HelpURL=helpURL;"
                                +"Date/Time=time;"+ "Message=text;"
                                +"Id=id;"+"Category=category;"+"Domain=domain;"+"Network=network;"+"Node=node;"+"Entity=entity;");
                        
                    }  
                }
                else if(tabPanelKey.equals("Alerts"))
                {
                    if ((NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW") == null) || !(NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW").equals("true")))
                    {
                        System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple"), new String[] {tabPanelKey}));
                        i = n + 1;
                        continue;
                    }
                    else
                    {
                        if(alertCvCount >= 1)
                        {
                           System.err.println(NmsClientUtil.GetString("javaui.tabview.noDuplicateCustomView"));
                           i = n + 1;
                           continue;
                        }
                        alertCvCount++;
                        tabmodule = "Alerts";
                        criteriaprop = new Properties();
                        criteriaprop.put("FieldsWanted", "Status=severity=55;" +
                            "Failure Object=entity=135;" + "Alarm Group=groupName=150;"
                             + "Owner=who=60;"+ "Date/Time=modTime=155;" 
                            + "Alarm Message=message=275;");
                    }
                }
                else // extra custom panel other than what is configured
                {
                    // Other keys must name a tab panel built by createNmsTabPanels; it is added
                    // under its configured title.
                    String tabTitle = null;
                    if(node != null)
                    {
                        tabTitle = (String)node.getAttribute("TITLE"); 
                        NmsTabPanel panel = (NmsTabPanel)map.tabPanelsHash.get(tabPanelKey);
                        JTabbedPane tab = map.getTabPane();                   
                        if (tab != null)
                        {
                            if (panel == null)
                            {
                                System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.noUserTabPanelDefined"), new String[] {tabPanelKey}));
                                i = n + 1;
                                continue;
                            }
                            tab.add(tabTitle,(JPanel)panel);
                            tabIndex++;
                            map.getSplitPane().validate();
                        }
                        
                        changeTab(tabPanelKey, node);
                    }
                    else
                    {
                        System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.noUserTabPanelDefined"), new String[] {tabPanelKey}));
                    }
                    i = n + 1;
                    continue;
                }
                treeprop = new Properties();
                // The criteria key is '<module>_<map>', such as 'Alerts_core.netmap', the same key
                // RemoveCv clears.
                String criteriaFor = tabmodule + "_" +map.getModel().getMapName(); //NO I18N
                treeprop.put("TREE-NAME", title);
                treeprop.put("getCriteriaFor", criteriaFor);
                cvProp.put("module", tabmodule);
                cvProp.put("parent", "Maps");
                cvProp.put("criteria", criteriaprop);
                cvProp.put("treeprop", treeprop);
                // Each view is created on its own thread; tabIndex records the position it should
                // take.
                callNewThread((Properties)cvProp.clone(), map.getModel().getMapName(),tabIndex);
                tabIndex++;
                i = n + 1;
            }
        }
    }
    void callNewThread(Properties cvProp, String currentMapName, int index)
    {
     
    	String moduleName = (String) cvProp.get("module");                       
        String tabparent  = (String) cvProp.get("parent");
        Properties criteriaprop  = (Properties) cvProp.get("criteria");
        Properties treeprop = (Properties) cvProp.get("treeprop");
        
    	Runnable rf = new AddView(moduleName,tabparent,criteriaprop,treeprop,currentMapName,index);
    	new Thread(rf).start();
    }

	/**
	 * Adds one custom view for a map tab. The new view id is tied to the map in createdCvVsMap; a
	 * null id is logged with the tab title.
	 */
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
	        treeProp.setProperty("mapName",mapName);
	        String viewId = NmsUiAPI.addCustomView(module,parent, criteria,treeProp,true,true);
	        if(viewId == null)
	        {
                System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.errorAddingTab"),new String[]{title}));
	        }
	        else
	        {	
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
    /**
     * Records a new view for a map and its tab index. Returns false when the map already has a
     * view of the same type.
     */
    public boolean updateIndexVsCvs(int index,String mapName , String viewId)
    {
    	Vector<String> cvVect = mapNameVsCvs.get(mapName);
        if(cvVect == null)
        {
        	cvVect = new Vector<String>();	
        }
        else
        {
        	// The type is the id before its first dot: 'Events.4' is Events.
        	boolean isAlreadyExists=checkCvTypeAlreadyExists(cvVect,viewId.substring(0,viewId.indexOf(".")));
        	if(isAlreadyExists)
        	{
        		return false;
        	}
        	
        }
        cvVect.addElement(viewId);
        mapNameVsCvs.put(mapName, cvVect);
        // An index of -1 is logged and stored as tab 0.
        if(index==-1)
        {
        	System.err.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.errorAddingTabAtIndex"),new String[]{(index+"")}));	
        	index =0;
        }
        // Expects an applet to exist for the map.
        MapApplet tempMap = getMapAppletForUpdate(mapName);
        tempMap.indexVsCvs.put(index+"", viewId);
        return true;
    }
    /**
     * Matches by prefix, so type Events matches 'Events.4'.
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
     * Reads the applet parameters shared by all views. MAPLET_ROOT '/maps' gives MAPLET_ROOT
     * '/maps/' and imageDir '/maps/images/'.
     */
    private void initializeStaticMembers()
    {
        // Symbols reach the applet through this static reference, so it ends up pointing at the
        // last applet initialised.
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
        // Without MAP_FILE an error is shown and OPEN_MULTIPLE_MAPS is not read.
        if(mapFile == null)
        {
            NmsClientUtil.err(NmsClientUtil.getFrame(this),
                       NmsClientUtil.GetString("No Map data file defined."));
            return;
        }

        String param = applet.getParameter("OPEN_MULTIPLE_MAPS");
        // A blank or missing value keeps the current mode; any value other than 'true' turns it
        // off.
        if(param != null && !param.trim().equals(""))
        {
            if(param.equalsIgnoreCase("true"))
                openMultipleMaps = true;
            else
                openMultipleMaps = false;
        }
    }
    /**
     * Reacts to a change in a map model. Only events from the model now shown touch the view; the
     * discovery status, flashing and, in device view, the tabs are updated for every event.
     */
    public void changeMap(MapEvent evt)
    {
        DefaultMapModel currentModel = (DefaultMapModel) evt.getSource();
        if(currentModel.getMapName().equals(currentMapViewed))
        {
            if(currentModel.repositionObjects)
                model.layoutMap();
                
            // Type 21 resets zoom to 1.0.
            if(evt.getEventType() == 21)
            {
                emap.setZoomSliderValue(1);
                emap.basicMap.Zoom(1.0);
                NmsClientUtil.normalCursor(this);
            }
            // Types 3, 6 and 11 rebuild menus only when a changed symbol is selected.
            if(evt.getEventType() == 3 ||
               evt.getEventType() == 6 ||
               evt.getEventType() == 11)
            {
                boolean updateMenuBar = false;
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
                // Type 2 drops the listed symbols from the selection.
                boolean updateMenuBar = false;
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
                // Any other type except 14 marks the map changed, so updateSaveMenu checks the
                // save item again.
                mapChanged = true;
                updateMenuBar();
                emap.basicMap.alterBuffer();
            }
            currentModel.repositionObjects = false;
        }
        
        // Runs for every event, including other maps': shows this model's discoveryStatus and
        // re-checks flashing.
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
     * Handles model-level events from the map client. Type 1 delivers a loaded model to its
     * applet, type 3 deletes a map, type 4 applies updated map properties, type 5 shows a status
     * message and type 6 rebuilds menus after a manage request.
     */
    public void changeModel(MapModelEvent evt)
    {
        int evtType = evt.getEventType();
        // The loaded model replaces the applet's model, is fitted to its canvas and laid out, and
        // the wait dialog and cursor are cleared.
        if(evtType == 1)
        {
            MapModel mc[] = evt.getObjects();

            DefaultMapModel dmm =(DefaultMapModel) mc[0];
            
            String mapName = dmm.getName();
            MapApplet map = getMapAppletForUpdate(mapName);
            if(map == null)
                return;
            if(map.mapBeingLoaded)
                map.mapBeingLoaded = false;
            map.emap.setZoomSliderValue((int)dmm.zoomRatio * 10);
            map.model = dmm;
            //resize window size if necessary.
            int emapW = map.emap.basicMap.getWidth();
            int emapH = map.emap.basicMap.getHeight();
            resizeSymb(dmm,emapW,emapH);
            // Sizes never drop below the canvas: a 600 pixel wide canvas raises a window width of
            // 400 to 600.
            if(dmm.windowHeight == 0 || dmm.windowHeight <emapH)
                dmm.windowHeight = map.emap.basicMap.getSize().height;
            if(dmm.windowWidth == 0 || dmm.windowWidth < emapW)
                dmm.windowWidth = map.emap.basicMap.getSize().width;
            if(dmm.virtualWidth == 0 || dmm.virtualWidth < emapW)
                dmm.virtualWidth = emapW;
            if(dmm.virtualHeight == 0 || dmm.virtualHeight < emapH)
                dmm.virtualHeight = emapH;
            // If the visible area would run past the model's width, zoomX grows by the overflow:
            // zoomX 100 with a 600 pixel canvas and width 650 gives 150.
            if(dmm.zoomX+emapW > dmm.getWidth())
                dmm.zoomX = dmm.zoomX+emapW-dmm.getWidth();
            if(dmm.zoomY+emapH > dmm.getHeight())
                dmm.zoomY = dmm.zoomY+emapH-dmm.getHeight();
            dmm.setViewWidth(map.emap.basicMap.getWidth());
            dmm.setViewHeight(map.emap.basicMap.getHeight());
            dmm.addMapListener(map);
            map.updateTreeIconFileNameIfNeeded(mapName,dmm.getProperties());
            map.updateLabelIfNeeded(mapName,dmm.getProperties());

            map.emap.setModel(dmm); 
            map.emap.basicMap.setModel(dmm);  
            // The tree popup known to the applet handling the event is kept in the map applet's
            // node properties.
            Hashtable ht = map.getCurrentNodeProperties();
            if(treePopup != null)
                ht.put("TREE-POPUP-MENU", treePopup);
            map.setCurrentNodeProperties(ht);
            
            map.model.layoutMap();
            map.emap.basicMap.loadingMap = false;
           map.repaint();
            
            map.emap.basicMap.alterBuffer();
            // the map asked for (initMap, save) has come
            map.clearWaitDialog();
            mapChanged = true;
            map.updateMenuBar();
            NmsClientUtil.normalCursor(map);
            map.model.repositionObjects = false;
            // In device view the tabs are rebuilt for the new model.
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
            // Deletes the map named in the event's properties.
            Properties p = evt.getMapProps();
            String mapName = p.getProperty("mapName");
            deleteMap(mapName);   
        }
        else if(evtType == 4)
        {
            // Applies updated properties to a map: tabs, label, icon, menu name, tree position,
            // zoom and window size.
            Properties p = evt.getMapProps();
           
            // mapName and tabPanels are taken out before the rest is checked for label and icon
            // changes.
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
            int newIndex = -1;
            try{
                String index = panelProps != null ? (String) panelProps.remove("index") : null;
                if(index != null)
                    newIndex = Integer.parseInt(index);
            }catch(NumberFormatException ex){};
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
            // A PARENT panel property moves the tree node, at the given index when there is one.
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
            // Each value is parsed on its own; a parse error leaves its default, a ratio of 1 or 0
            // for the rest.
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
            
            // The model gets the ratio cast to int, while sizes use the unrounded ratio: window
            // width 1000 with ratio 1.5 sets width 1500 when 1000 exceeds the view width.
            if(zR != null)
                app.model.setZoomRatio((int) zRatio); 
            app.model.layoutMap();
            if(zX != null)
                app.model.setZoomX(zoomX); 
            if(zY != null)
                app.model.setZoomY(zoomY); 
            if(winWid > app.model.getViewWidth())
                app.model.setWidth((int) (winWid * zRatio)); 
            if(winHt > app.model.getViewHeight())
                app.model.setHeight((int) (winHt * zRatio));
            setFlashForCurrentMapApplet(this); 
            
            app.emap.setupScrollBars();
             
        }
        else if(evtType == 5)
        {
            // Resets the named map's cursor when asked, then shows the message.
            String s = evt.getMessage();
            String mapName = evt.getMapName();
            boolean normalCursor = evt.getCursor();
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
            // Rebuilds the menus of the map recorded by the last manage or unmanage request.
            if(mapMenuToBeUpdated != null)
            {
                MapApplet app = getMapAppletForUpdate(mapMenuToBeUpdated);
                if(app != null)
                    app.updateMenuBar();
                mapMenuToBeUpdated = null; 
            }
        }
    }
    /**
     * Tree maps change their leaf icon through a tree event; other maps only swap their frame
     * icons.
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
    /**
     * A blank label is ignored. Tree maps update their label entry and rename their leaf, with a
     * missing or 'null' parentMapKey meaning the root Maps; other maps only retitle their frames.
     */
    private void updateLabelIfNeeded(String mapName,Properties p)
    {
        getLabelForMap(mapName);
        String newLabel = p.getProperty("label");
        if(newLabel != null && !newLabel.equals(""))
        {
            if(MapApplet.doesTheMapExist(mapName))
            {
                mapNameVsLabel.remove(mapName);
                mapNameVsLabel.put(mapName,newLabel);
                String parentMapKey = (String) p.get("parentMapKey");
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
     * A missing or 'null' parent means Maps; an index of -1 is left out of the request.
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
     * Renames the tree node and, when the map has an applet, retitles its internal and detached
     * frames.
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
    /**
     * Maps opened in the same window are titled through their internal frame; others through their
     * detached frame.
     */
    void changeLabel(String mapName, String val)
    {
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

    /**
     * A missing or 'null' parent key means Maps.
     */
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

    /**
     * The root map and blank or 'null' file names are ignored.
     */
    void changeTreeIconFileName(String mapName,String parentMapKey,String val)
    {
        if(mapName.equals("Maps"))
            return;
        if(val == null || val.equals("") || val.equals("null"))    
            return;    
        model.setTreeIconFileName(val);
        Hashtable addhash = new Hashtable();
        addhash.put("id",mapName);
        addhash.put("newLeafIconFile",val);
        Event event = new Event(this, 589, addhash);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);             
        fireNmsPanelEvent(nmsevt); 
    }
    /**
     * Starts from the redDot image and uses the given icon instead when it loads; both paths are
     * relative to the document base.
     */
    void changeTreeIcon(String mapName,String treeIcon)
    {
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


	/**
	 * This method sets the properties to the MapApplet.
	 * @param p the Properties to be set to the MapApplet.
	 *
	 */
	public void init(Properties p){

		// Entries are trimmed into the shared commonPanelProps before the superclass sees the
		// properties.
		Enumeration t = p.propertyNames();
		while(t.hasMoreElements()){
			String key = (String)t.nextElement();
			String value = (String)p.get(key);
			if(key != null && value != null){
			   commonPanelProps.put(key.trim(),value.trim()); 
			}
		}
		
		// The limit is read once: '3' keeps three recent maps, '0' or a negative value means no
		// limit, and a non-numeric value leaves it unset.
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

	/**
	 * Uses the class named by PANEL-NAME in the node properties, else this object's class. Any
	 * failure gives a plain MapApplet.
	 */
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
			// The map counts as viewed before it is created, which may dispose the oldest
			// remembered map.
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

	
	/**
	 * Node properties are set first so setProperties works with them in place.
	 */
	public synchronized void setProps(Hashtable ht, Properties prop){
		setCurrentNodeProperties(ht);
		setProperties(prop);
	}
	/** The method sets the properties of a Node.
	 * @param ht the Hashtable containing the argument names and its corresponding values that are specific to a Node in the tree.
	 */
	public synchronized void setCurrentNodeProperties(Hashtable ht){
		// On the first instance the previous node properties are saved in backUpHt before being
		// replaced.
		String color = (String)ht.get("BACKGROUND-COLOR");
		
		if(this.equals(firstInstance)){
			backUpHt = getCurrentNodeProperties();
		}
		// When setBackgroundColor reports failure, the entry is replaced with the form
		// MapClientUtil.parseColorString gives.
		if ((color != null) && (emap != null) && (emap.basicMap != null)){
			boolean success = emap.basicMap.setBackgroundColor(color);
			if (!success){
				ht.put("BACKGROUND-COLOR",MapClientUtil.parseColorString(color));
			}
			emap.basicMap.alterBuffer();
		}
		String treeP = (String)ht.get("TREE-POPUP-MENU");
		// Non-root applets keep their tree popup when the new properties lack one.
		if(treeP == null && treePopup != null && !this.equals(firstInstance)){
			ht.put("TREE-POPUP-MENU", treePopup);
		}
		
		super.setCurrentNodeProperties(ht);
	}

	
						
	/**
	 * Detaches this applet from its model, canvas and menus, removes it from its parent and from
	 * the shared tables, and tells the server to drop the map from its cache. Listeners are
	 * removed before the model is cleared and set to null.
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
	
	// currentMapViewed is still set here, so the server and shared tables are cleaned for this map
	// after the local state is gone.
	MapClientInitializer.masclient.sendReqForRemoveMapFromCache(currentMapViewed);
	mapNameVsCvs.remove(currentMapViewed);
	MapClientInitializer.cacheMapTable.remove(this.currentMapViewed);

	mapAppletObjects.remove(this.currentMapViewed);	
	if(isMapPresentOnTree){
		((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.updateKeyTreeList(mapFile,"MapApplet");

	}
         

	
}

	/**
	 * Symbol name to the number of flash cycles left.
	 */
	Hashtable flashSymbolsList = new Hashtable();
	/**
	 * A symbol starts flashing when its status changes to a value from 1 to 4: status 5 moving to
	 * 2 flashes, 2 staying 2 does not. Unmanaged symbols and other changes stop flashing.
	 */
	public void addFlashSymbolInList(MapSymbolComponent symbol, Properties prop){
		String symbolName = symbol.getProperty("name");
		int prevStatus = symbol.status;
    		int currStatus = getValueFromString(prop.getProperty("status"));
		
		String managed = prop.getProperty("managed");
		if(managed != null && managed.equals("false")){
			removeFlashSymbol(symbolName);
			return;
		}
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

	/**
	 * Each call on a flashing symbol uses one count: with flashCount 120 it returns FLASH_SYMBOL
	 * 120 times, then removes the symbol. With the model's flash off it returns
	 * DO_NOT_FLASH_SYMBOL and keeps the count.
	 */
	public int getFlashTypeForSymbol(String symbolName){
		Integer count = (Integer)flashSymbolsList.get(symbolName);
		if(count != null && model.flash){	
			int countValue = count.intValue();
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

	/**
	 * When the last symbol goes, flashing is re-checked so the map can stop.
	 */
	public void removeFlashSymbol(String symbolName){
		flashSymbolsList.remove(symbolName);
		if(flashSymbolsList.size() == 0){
			setFlashForCurrentMapApplet(this);
		}
	}
	
	public void clearFlashList(){
       
		this.flashSymbolsList.clear();
		setFlashForCurrentMapApplet(this);
      
	}
	/**
	 * Numbers parse directly; a name is looked up in SeverityInfo, and one that maps to the
	 * special-purpose severity gives 0.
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
	 * Walks every applet in mapAppletObjects: each starts flashing when its model allows flashing
	 * and it has symbols listed, and stops otherwise.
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

	/**
	 * Activating the window counts its map as viewed.
	 */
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
			  mapFile = "Maps";
		} 
		addhash.put("PANEL_NAME", mapFile);       
		// Maps opened off the tree are disposed on close and forgotten in mapNames and the
		// same-window buffer.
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

	/**
	 * With a limit of 2 holding A and B, viewing C evicts A and sends a dispose request for A that
	 * does not show the previous panel. The root Maps is never counted.
	 */
	private void checkOutMapsToBeRemembered(String mapViewed){
		if(mapViewed.equals("Maps"))
			return;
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

	/**
	 * Returns whether the name is in the same-window buffer, removing it when asked.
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

	/**
	 * Hands the map to the main frame's panel manager to show detached under the label.
	 */
	protected void openMapInDetachedWindow(String mapName, String label){
		((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.detachPanel(mapName, label);
	}

	
	public void internalFrameClosed(InternalFrameEvent e){

	}	

	/**
	 * Same handling as windowClosing for internal frames.
	 */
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

	/**
	 * The title comes from the cached model, or TREE-NAME when the map is not cached. In device
	 * view the split divider is placed 45 pixels above the bottom under the CDE/Motif look and
	 * feel and 25 otherwise, unless isbutton is false.
	 */
	public void internalFrameActivated(InternalFrameEvent e){

		JInternalFrame iframe = (JInternalFrame)e.getSource();
	       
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
/**
 * Map file, hash code and the superclass text.
 */
public String toString(){
	return mapFile+" : "+this.hashCode()+super.toString();
}
	/**
	 * After the resize of the map frame resizes the symbols.
	 */
    private void resizeSymb(DefaultMapModel dmm, int w, int h) {
        // Scales anchored symbols with a non-zero size from the old window size to the new canvas
        // size. Positions scale when maintainPosition is true or the topology has no properties;
        // sizes scale only in the latter case. With window width 800 and canvas 1000, x 400
        // becomes 500 and width 32 becomes 40; tempWidth keeps the unrounded size.
        double ww = dmm.getWindowWidth();
        double wh = dmm.getWindowHeight();
        if ((ww == 0.0) || (wh == 0.0)) {
            return;
        }
        Vector allSymbs = dmm.getMapObjects(true, true, false);
        Properties prop = dmm.getCurrentTopologyProperties();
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
                        symb.p.x = (int) (symb.p.x * w / ww);
                        symb.p.y = (int) (symb.p.y * h / wh);
                    }
                    if (symb.tempWidth < 1.0) {
                        symb.tempWidth = (double) symb.getWidth();
                    }
                    if (symb.tempHeight < 1.0) {
                        symb.tempHeight = (double) symb.getHeight();
                    }
                    if (prop.size() == 0) {
                        symb.tempWidth = symb.tempWidth * w / ww;
                        symb.tempHeight = symb.tempHeight * h / wh;
                    }

                    symb.setWidth((int) Math.round(symb.tempWidth));
                    symb.setHeight((int) Math.round(symb.tempHeight));
                }
            }
        }
    }
	
	/**
	 * Rebuilds the tabs when the map names tab panels or already shows tabs.
	 */
	private void updateTabViewForMap(){ 
		//rebuild the tab pane for the current map when it already has tabs.
		int tabCount = getTabPane().getTabCount();
		if((model.tabPanels != null || tabCount > 0)){
			getTabPane().removeAll();
			clearFromCache(currentMapViewed, null);
			this.getTabCvCriteria(this, null);
		}
	}    

}
