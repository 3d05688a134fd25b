/*
 * Builds client-side map models from the map vectors a MASClient delivers, caches them by map
 * name, and forwards map requests and edits to that client. Map vectors queued by setMapFile are
 * handled one at a time on the Swing event thread: constructModel turns a header Properties plus
 * one Properties per object into a DefaultMapModel. It sorts entries into groups, symbols and
 * links, then nests children in their containers and indexes links whose endpoints are not loaded.
 * Registered MapModelListeners receive a MapModelEvent for each load, delete, property update,
 * status message and menu change. The cache, the layout table and the current instance are static,
 * so every instance shares them.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

public class MapClientInitializer {
    /**
     * Shared cache from map name to its DefaultMapModel; constructModel refills entries and the
     * save, reload and update methods look models up here.
     */
    static Hashtable cacheMapTable = new Hashtable(25);
    /**
     * Set by each constructor, so it holds the most recently constructed instance; the manage and
     * unmanage methods send their requests through it.
     */
    static MapClientInitializer mapClientInitializer = null;
    static MASClient masclient = null;
    static MapApplet mapp = null;
    /**
     * Maps a map name to the number of symbols per group, read from MapGroups.conf; constructModel
     * replaces and reloads it on every call.
     */
    static Properties groupProperties = new Properties();
    static JApplet applet;
    static String mapGroupSeverity = null;
    /**
     * Layout name to AutoLayout instance, filled once from the MAP_LAYOUT_CLASSES applet parameter
     * and then reused by every later instance.
     */
    static Hashtable mapLayouts = null;
    static AppletLoader aloader = null;

    boolean connected = false;
    protected Vector modelListeners = new Vector();
    /**
     * FIFO queue of map vectors waiting to be turned into models; setMapFile appends and setupMap
     * consumes the head.
     */
    Vector mapFileTextVector = new Vector();

    /**
     * Opens the server client before reading applet parameters; unlike the other constructor it
     * builds no root model.
     */
    public MapClientInitializer(JApplet applet) {
        masclient = new MASClient(this);
        mapClientInitializer = this;
        MapClientInitializer.applet = applet;
        masclient.open();
        initializeStaticMembers();
        connected = true;
    }

    /**
     * Sets up the connection and static members, then creates the root "Maps" model, caches it
     * under "Maps" and installs it as the applet's model and on its emap.
     */
    public MapClientInitializer(MapApplet app, JApplet applet) {
        mapp = app;
        mapClientInitializer = this;
        MapClientInitializer.applet = applet;
        masclient = new MASClient(app, this);
        masclient.open();
        connected = true;
        initializeStaticMembers();

        //create the root "Maps" model.
        DefaultMapModel model = new DefaultMapModel();
        model.setBackground(Color.lightGray);
        String mapRootImage = applet.getParameter("MAP_ROOT_IMAGE");
        model.setName("Maps");
        double zoomInterval = 1.0;
        // Only a value strictly between 0.1 and 1.0 is kept: "0.5" gives 0.5, while "1.5", "0.1"
        // or unparseable text leave the interval at 1.0.
        String interval = applet.getParameter("ZOOM_MAP_INTERVAL");
        if (interval != null) {
            try {
                zoomInterval = new Double(interval);
                if (!(0.1 < zoomInterval) || !(zoomInterval < 1.0)) {
                    zoomInterval = 1.0;
                }
            } catch (NumberFormatException ex) {
            }
        }
        model.setZoomInterval(zoomInterval);
        if (mapRootImage != null) {
            model.setBackgroundImage(mapRootImage);
        }
        if (mapRootImage != null) {
            model.setBackgroundImage(mapRootImage);
        }
        cacheMapTable.put("Maps", model);
        app.model = model;
        app.emap.setModel(model);
    }

    /**
     * Queues the map vector and schedules one setupMap call on the Swing event thread; one call is
     * scheduled per queued vector, so each call consumes exactly one entry.
     */
    void setMapFile(Vector map) {
        mapFileTextVector.addElement(map);
        Runnable run = new Runnable() {
            public void run() {
                setupMap();
            }
        };
        SwingUtilities.invokeLater(run);
    }

    public synchronized void run() {
        setupMap();
    }

    /**
     * Builds the model for the queue head and then drops it; the head is removed even when it is
     * not a Vector or its parsing failed, because loadMapFile catches its own exceptions.
     */
    synchronized void setupMap() {
        loadMapFile();
        mapFileTextVector.removeElementAt(0);
    }

    /**
     * A listener already present (by equals) is not added twice, so it receives each event once.
     */
    public void addModelListener(MapModelListener l) {
        if (!modelListeners.contains((Object) l)) {
            modelListeners.addElement((Object) l);
        }
    }

    public void updateModelListeners(MapModelEvent evt) {
        genModelEvent(evt);
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread.
     */
    protected void genModelEvent(MapModelEvent evt) {
        if (modelListeners.size() == 0) {
            return;
        }
        Enumeration en = modelListeners.elements();
        while (en.hasMoreElements()) {
            MapModelListener rl = (MapModelListener) (en.nextElement());
            rl.changeModel(evt);
        }
    }

    /**
     * Reads the queue head without removing it; setupMap removes it afterwards.
     */
    synchronized void loadMapFile() {
        Object elem = mapFileTextVector.firstElement();
        if (elem instanceof Vector) {
            try {
                DefaultMapModel dmm = constructModel((Vector) elem, false);
                // The model names its map as its symbols do (mapName: the key save looks its applet up by).
                dmm.setMapName(dmm.getName());
                if (!cacheMapTable.containsKey(dmm.getName())) {
                    cacheMapTable.put(dmm.getName(), dmm);
                }
                // Event code 1 carries the new model in a one-element array to every listener.
                MapModelEvent evt = new MapModelEvent(this, new MapModel[]{dmm}, 1);
                this.updateModelListeners(evt);
            } catch (Exception e) {
                System.err.println(NmsClientUtil.GetString("Exception parsing  map file: ") + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * This method notifies the model listeners that the given map has been deleted.
     */
    void deleteMapModel(String mapName) {
        // Listeners get event code 3 with only the map name in its Properties.
        Properties p = new Properties();
        p.put("mapName", mapName);
        MapModelEvent evt = new MapModelEvent(this, p, 3);
        this.updateModelListeners(evt);
    }

    /**
     * This method reads the MapGroups.conf file and loads the properties into groupProperties.
     */
    private void readMapGroupsConf() {
        try {
            URL url = null;
            String fileName = null;
            // The parameter comes from NmsClientUtil.applet, while the document base comes from
            // this class's own applet field.
            String createUserDir = NmsClientUtil.applet.getParameter("CREATE_USERDIR");
            // With CREATE_USERDIR set to "false" a per-user file named after the user in the
            // shared defaults directory is read; any other value reads the user's own directory.
            if (createUserDir != null && createUserDir.equals("false")) {
                fileName = new String(NmsClientUtil.getUserName() + "_MapGroups" + ".conf");
                url = new URL(applet.getDocumentBase(), "../html/defaultsToAllUsers/" + fileName);
            } else {
                // Like the branch above, this path is resolved relative to the document base.
                url = new URL(applet.getDocumentBase(), "../users/" + NmsClientUtil.getUserName() + "/MapGroups.conf");
            }
            InputStream istream = url.openStream();
            try {
                // Properties.load merges into the current groupProperties; constructModel has just
                // replaced it with an empty one, so only this file's entries remain.
                if (istream != null) groupProperties.load(istream);
            } finally {
                if (istream != null) istream.close();
            }
        } catch (MalformedURLException exc) {
        } catch (FileNotFoundException exc) {
        } catch (IOException exc) {
            System.err.println(NmsClientUtil.GetString("Exception raised when reading groupProperties\n ") + exc);
        }
    }

    /**
     * Expects mapvect as the header Properties at index 0, a String flag at index 1, the criteria
     * Properties at index 2 only when the flag is "1", and then one Properties per group, symbol
     * or link. The vector and its Properties are changed in place. Returns null for an empty
     * vector, else the built model, which is also cached under its name. forSync is not read here.
     */
    DefaultMapModel constructModel(Vector mapvect, boolean forSync) {
        DefaultMapModel model = null;
        groupProperties = new Properties();
        readMapGroupsConf();
        if (mapvect.size() == 0) {
            return null;
        }
        Properties oneline = (Properties) mapvect.firstElement();
        String mapnam = oneline.getProperty("name");
        // A cached model for the same name is reused and emptied with clearAll, so holders of the
        // old reference see the rebuilt contents.
        model = (DefaultMapModel) cacheMapTable.get(mapnam);
        if (model != null) {
            model.clearAll();
        }
        if (model == null) {
            String modelClassName = oneline.getProperty("modelClassName");
            // A missing, "null" or empty class name, or a class that cannot be loaded or
            // instantiated, falls back to DefaultMapModel.
            if (oneline == null || modelClassName == null || modelClassName.equals("null") || modelClassName.equals("")) {
                model = new DefaultMapModel();
            } else {
                try {
                    Class defaultMapModel = Class.forName(modelClassName);
                    model = (DefaultMapModel) defaultMapModel.newInstance();
                } catch (ClassNotFoundException e) {
                    model = new DefaultMapModel();
                } catch (InstantiationException ex) {
                    model = new DefaultMapModel();
                } catch (IllegalAccessException ey) {
                    model = new DefaultMapModel();
                }
            }
        }
        model.setBackground(Color.lightGray);
        // Removing index 1 twice shifts the object entries up; for example, [header, "1",
        // criteria, sym] becomes [header, sym], so all object loops below start at index 1.
        String val = (String) mapvect.remove(1);
        if (val != null && val.equals("1")) {
            Properties criteriaProps = (Properties) mapvect.remove(1);
            if (criteriaProps != null) {
                model.setMapCriteriaProperties(criteriaProps);
            }
        }
        String ww = oneline.getProperty("windowWidth");
        String wh = oneline.getProperty("windowHeight");
        // Unparseable sizes are ignored and leave the model's current width and height.
        if (ww != null) {
            try {
                model.windowWidth = Integer.parseInt(ww);
            } catch (Exception ex) {
            }
        }
        if (wh != null) {
            try {
                model.windowHeight = Integer.parseInt(wh);
            } catch (Exception ex) {
            }
        }

        String zr = oneline.getProperty("zoomRatio");
        double zRatio = 1.0;
        // With a zoomRatio the virtual size scales the window size: width 800 and ratio 1.5 give
        // virtualWidth 1200. Unparseable text uses ratio 1.0. Only the branch without a ratio
        // assigns the model's zoomRatio field.
        if (zr != null) {
            try {
                zRatio = Double.parseDouble(zr);
            } catch (Exception ex) {
            }
            model.virtualHeight = (int) (model.windowHeight * zRatio);
            model.virtualWidth = (int) (model.windowWidth * zRatio);
        } else {
            model.virtualHeight = model.windowHeight;
            model.virtualWidth = model.windowWidth;
            model.zoomRatio = zRatio;
        }

        // The colour is taken out of the header before setProperties and is applied afterwards as
        // a Color parsed from its comma-separated RGB text.
        String bgColor = (String) oneline.remove("backgroundColor");
        model.setProperties(oneline);
        
        if (bgColor != null) {
            Color bg = parseAndReAssign(bgColor);
            model.setBackground(bg);
        }

        if (mapnam != null) {
            // The old cache entry is dropped here and the finished model is put back under
            // model.getName() near the end.
            cacheMapTable.remove(mapnam);
        }
        int noOfSymbolsInEachGroup = 0; //default to 0 for nogroups

        // Find out if this map needs to displayed as GROUP_VIEW
        String noInEachGroup = (String) groupProperties.get(mapnam);
        // A count that does not parse is reported and the count stays 0, so the map is built in
        // the ungrouped branch.
        if (noInEachGroup != null) {
            try {
                noOfSymbolsInEachGroup = Integer.parseInt(noInEachGroup.trim());
                model.setNoOfSymbolsInEachGroup(noOfSymbolsInEachGroup);
            } catch (NumberFormatException exc) {
                System.err.println(NmsClientUtil.GetString("Exception raised when parsing noOfSymbolsInEachGroup ") + "\n " + exc);
            }
        } else {
            model.setNoOfSymbolsInEachGroup(0);
        }

        // If this map needs to be displayed as DEFAULT_VIEW do groups processing
        // by default for groupProperties.get("mapname"), do not do the grouping ; just take them as normal symbols
        if (noOfSymbolsInEachGroup == 0) {
            model.setCurrentView(MapConstants.DEFAULT_VIEW);
            model.setCurrentGroup(null);
            // First pass takes group entries out of mapvect; the index steps back after each
            // removal so that the entry shifted into this slot is not skipped. Any group switches
            // the view to MIXED_VIEW.
            for (int i = 1; i < mapvect.size(); i++) {
                oneline = (Properties) mapvect.elementAt(i);
                if (oneline.containsKey("className")) {
                    String className = getTheClientClassName((String) oneline.get("className"));
                    if (className.equals("com.adventnet.nms.mapui.MapGroupComponent")) {
                        mapvect.removeElementAt(i);
                        --i;
                        oneline.remove("className");
                        oneline.remove("isMapGroup");
                        MapGroupComponent obj = new MapGroupComponent();
                        obj.setProperties(oneline);
                        model.addGroup(obj);
                        model.setCurrentView(MapConstants.MIXED_VIEW);
                    }
                }
            }
            // Second pass creates each non-link entry reflectively from its mapped class name.
            // Only symbols that addObject accepts join a group, and only when their group name is
            // non-blank and not the text "null"; a missing group is created on first use.
            for (int i = 1; i < mapvect.size(); i++) {
                oneline = (Properties) mapvect.elementAt(i);
                if (!oneline.containsKey("linkType")) {
                    String className = getTheClientClassName((String) oneline.remove("className"));
                    try {
                        // A failure to load or create the class is reported and skips just this
                        // entry.
                        MapSymbolComponent obj = (MapSymbolComponent) Class.forName(className.trim()).newInstance();
                        obj.setProperties(oneline);
                        if (model.addObject(obj)) {
                            if (obj.getGroupName() != null && !obj.getGroupName().trim().equals("") && !obj.getGroupName().trim().equals("null")) {
                                MapGroupComponent grp = model.getGroupByName(obj.getGroupName());
                                if (grp == null) {
                                    grp = new MapGroupComponent();
                                    grp.setLabel(obj.getGroupName());
                                    grp.setName(obj.getGroupName());
                                    model.addGroup(grp);
                                    model.setCurrentView(MapConstants.MIXED_VIEW);
                                }
                                grp.addSymbol(obj);
                            }
                        }
                    } catch (Exception ex1) {
                        System.err.println(NmsClientUtil.GetString("Unable to create an corresponding client class instance for ") + className);
                        ex1.printStackTrace();
                    }
                }
            }
            //Now add the links.
            for (int i = 1; i < mapvect.size(); i++) {
                oneline = (Properties) mapvect.elementAt(i);
                if (oneline.containsKey("linkType")) {
                    MapLinkComponent obj = null;
                    if (!model.layout.equals("ethernet")) {
                        obj = new MapLinkComponent();
                    } else {
                        obj = new EthernetInterface();
                    }
                    oneline.remove("className");
                    obj.setProperties(oneline);
                    model.addLinkObject(obj);
                    addLinkToGroup(model, obj);
                }
            }
        } else { // For the groups
            model.setNoOfSymbolsInEachGroup(noOfSymbolsInEachGroup);
            Vector symbols = new Vector();
            Vector links = new Vector();
            // Group entries are removed and the view becomes GROUP_VIEW; the same index step-back
            // as in the ungrouped branch applies.
            for (int i = 1; i < mapvect.size(); i++) {
                oneline = (Properties) mapvect.elementAt(i);
                if (oneline.containsKey("className")) {
                    String className = getTheClientClassName((String) oneline.get("className"));
                    if (className.equals("com.adventnet.nms.mapui.MapGroupComponent")) {
                        mapvect.removeElementAt(i);
                        --i;
                        oneline.remove("className");
                        oneline.remove("isMapGroup");
                        MapGroupComponent obj = new MapGroupComponent();
                        obj.setProperties(oneline);
                        model.addGroup(obj);
                        model.setCurrentView(MapConstants.GROUP_VIEW);
                    }
                }
            }

            // Unlike the ungrouped branch, every remaining entry is handled in one pass, and every
            // created symbol and link is also collected for the grouping steps below.
            for (int i = 1; i < mapvect.size(); i++) {
                oneline = (Properties) mapvect.elementAt(i);
                String className = getTheClientClassName((String) oneline.remove("className"));
                if (!oneline.containsKey("linkType")) {
                    MapSymbolComponent obj = null;
                    try {
                        obj = (MapSymbolComponent) Class.forName(className.trim()).newInstance();
                    } catch (Exception e) {
                        System.err.println(NmsClientUtil.GetString("Error while loading Map :") + e);
                    }
                    obj.setProperties(oneline);
                    symbols.addElement(obj);
                    model.addObject(obj);
                } else {
                    MapLinkComponent obj = null;
                    if (!model.layout.equals("ethernet")) {
                        obj = new MapLinkComponent();
                    } else {
                        obj = new EthernetInterface();
                    }
                    obj.setProperties(oneline);
                    links.addElement(obj);
                    model.addLinkObject(obj);
                }
            }
            // Symbols that name a group are placed there and dropped from the list, leaving only
            // ungrouped symbols; the index steps back after each removal.
            for (int i = 0; i < symbols.size(); i++) {
                MapSymbolComponent sym = (MapSymbolComponent) symbols.elementAt(i);
                boolean insideGroup = addSymbolToGroup(model, sym);
                if (insideGroup) {
                    symbols.removeElementAt(i);
                    --i;
                }
            }
            // Links that find a group are dropped from the list in the same way, leaving only
            // unplaced links.
            for (int i = 0; i < links.size(); i++) {
                MapLinkComponent link = (MapLinkComponent) links.elementAt(i);
                boolean insideGroup = addLinkToGroup(model, link);
                if (insideGroup) {
                    links.removeElementAt(i);
                    --i;
                }
            }
            if (symbols.size() == 0) {
            } else if (noOfSymbolsInEachGroup >= symbols.size()) {
                MapGroupComponent grp = new MapGroupComponent();
                model.addGroup(grp);
                for (int i = 0; i < symbols.size(); i++) {
                    MapSymbolComponent sym = (MapSymbolComponent) symbols.elementAt(i);
                    grp.addSymbol(sym);
                }
                for (int i = 0; i < links.size(); i++) {
                    MapLinkComponent link = (MapLinkComponent) links.elementAt(i);
                    addLinkToGroup(model, link);
                }
            } else {
                // Otherwise ungrouped symbols fill unnamed groups of the configured size in order;
                // for example, a size of 3 and 7 symbols give groups of 3, 3 and 1.
                MapGroupComponent grp = new MapGroupComponent();
                model.addGroup(grp);
                model.setCurrentView(MapConstants.GROUP_VIEW);
                for (int i = 0; i < symbols.size(); i++) {
                    MapSymbolComponent sym = (MapSymbolComponent) symbols.elementAt(i);
                    if (grp.getSymbolCount() < noOfSymbolsInEachGroup) {
                        grp.addSymbol(sym);
                    } else {
                        grp = new MapGroupComponent();
                        model.addGroup(grp);
                        grp.addSymbol(sym);
                    }
                }
                for (int i = 0; i < links.size(); i++) {
                    MapLinkComponent link = (MapLinkComponent) links.elementAt(i);
                    addLinkToGroup(model, link);
                }
            }
        }
        // Parents are resolved before links, because constructLink moves links into the parent
        // containers of their ends; the link index is built after the model is back in the cache.
        constructParent(model);
        constructLink(model);
        cacheMapTable.put(model.getName(), model);
        constructLinkHash(model);
        return model;
    }

    /**
     * Returns true when the symbol named a group, which is joined or created; unlike
     * addLinkToGroup, the text "null" counts as a group name here.
     */
    private boolean addSymbolToGroup(DefaultMapModel model, MapSymbolComponent sym) {
        String groupName = sym.getGroupName();
        if (groupName != null && !groupName.equals("")) {
            MapGroupComponent grp = model.getGroupByName(groupName);
            if (grp != null) {
                grp.addSymbol(sym);
            } else {
                grp = new MapGroupComponent();
                grp.setLabel(groupName);
                grp.setName(groupName);
                model.addGroup(grp);
                model.setCurrentView(MapConstants.MIXED_VIEW);
                grp.addSymbol(sym);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when the link was placed in a group. An explicit group name is joined or
     * created. Otherwise the link joins its source symbol's group when only the source is found,
     * or when both ends share a non-null group name. Ends in different groups, only a destination,
     * or no group found give false.
     */
    private boolean addLinkToGroup(DefaultMapModel model, MapLinkComponent obj) {
        if (obj.getGroupName() != null && !obj.getGroupName().trim().equals("") && !obj.getGroupName().trim().equals("null")) {
            MapGroupComponent grp = model.getGroupByName(obj.getGroupName());
            if (grp == null) {
                grp = new MapGroupComponent();
                grp.setLabel(obj.getGroupName());
                grp.setName(obj.getGroupName());
                model.addGroup(grp);
                model.setCurrentView(MapConstants.MIXED_VIEW);
            }
            grp.addLink(obj);
            return true;
        } else {
            MapSymbolComponent linkSrc = model.getSymbolByName(obj.getSource());
            MapSymbolComponent linkDest = model.getSymbolByName(obj.getDest());
            if (linkSrc == null && linkDest == null) {
            } else if (linkSrc != null && linkDest == null) {
            } else if (linkSrc != null && linkDest != null) {
                if (linkSrc.getGroupName() != null && linkSrc.getGroupName().equals(linkDest.getGroupName())) {
                } else {
                    return false;
                }
            } else {
                return false;
            }
            MapGroupComponent grp = null;
            if (linkSrc != null && linkSrc.getGroupName() != null) {
                grp = model.getGroupByName(linkSrc.getGroupName());
            } else if (linkDest != null && linkDest.getGroupName() != null) {
                grp = model.getGroupByName(linkSrc.getGroupName());
            }
            if (grp != null) {
                grp.addLink(obj);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Leaves only top-level symbols in model.symbols and points each child at its container, then
     * constructChild adds the children to those containers.
     */
    void constructParent(DefaultMapModel model) {
        Vector symbols = (Vector) model.symbols.clone();
        int numSymbols = symbols.size();
        if (numSymbols == 0) return;
        // Works from the clone because model.symbols is emptied here and refilled only with
        // top-level symbols.
        model.symbols.clear(); //clear() all the entries to get a fresh start.

        // For each non-group symbol with a parent name, every container with that name is tried in
        // turn, so the last match in list order becomes its parent.
        for (int i = 0; i < symbols.size(); i++) {
            for (int j = 0; j < symbols.size(); j++) {
                if ((symbols.elementAt(i) instanceof MapGroupComponent) == false) {
                    if (((MapSymbolComponent) symbols.elementAt(i)).getParentName() != null) {
                        if (symbols.elementAt(j) instanceof MapContainerComponent) {
                            if (((MapSymbolComponent) symbols.elementAt(i)).getParentName().equals(((MapContainerComponent) symbols.elementAt(j)).getName())) {
                                ((MapSymbolComponent) symbols.elementAt(i)).setParent((MapContainerComponent) symbols.elementAt(j));
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < numSymbols; i++) {
            String parentString = "null";
            // A symbol whose parent name is null, empty or the text "null" is treated as top level
            // and re-added to the model.
            if (((MapSymbolComponent) symbols.elementAt(i)).getParentName() != null)
                parentString = ((MapSymbolComponent) symbols.elementAt(i)).getParentName().trim();
            if (("").equals(parentString.trim()) || ("null").equals(parentString.trim())) {
                model.addedSymbol((MapSymbolComponent) symbols.elementAt(i));
            }
        }
        constructChild(symbols);
    }

    /**
     * Adds each symbol to the first container whose name equals its parent name. A symbol with a
     * null parent name stops its inner loop at once and is added nowhere.
     */
    public void constructChild(Vector symbols) {
        int numSymbols = symbols.size();
        numSymbols = symbols.size();
        for (int i = 0; i < numSymbols; i++) {
            for (int j = 0; j < numSymbols; j++) {
                if (((MapSymbolComponent) symbols.elementAt(i)).getParentName() != null) {
                    if (symbols.elementAt(j) instanceof MapContainerComponent) {
                        if (((MapSymbolComponent) symbols.elementAt(i)).getParentName().equals(((MapContainerComponent) symbols.elementAt(j)).getName())) {
                            ((MapContainerComponent) symbols.elementAt(j)).addSymbol((MapSymbolComponent) symbols.elementAt(i));
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Initialises each link with the model and the full symbol list before reading its source and
     * destination objects. A link whose end sits in a container is added to that container. It is
     * removed from the model's top level when its source has a parent, or when there is no source
     * object and the destination has a parent.
     */
    void constructLink(DefaultMapModel model) {
        Vector links = (Vector) model.links.clone();
        Vector tempVect = model.getAllSymbols();
        for (int m = 0; m < links.size(); m++) {
            MapLinkComponent link = (MapLinkComponent) links.elementAt(m);
            if (link != null) link.init(model, tempVect);
        }
        // Iterates the clone, so changes deletedLink makes to model.links cannot disturb this
        // enumeration.
        Enumeration e = links.elements(); //clone of model.links
        while (e.hasMoreElements()) {
            MapLinkComponent ml = (MapLinkComponent) (e.nextElement());
            MapSymbolComponent source = ml.getSourceObj();
            MapSymbolComponent destination = ml.getDestObj();
            //source/destination may be null.
            if (source != null && source.getParent() != null) {
                source.getParent().addLink(ml);
            }
            if (destination != null && destination.getParent() != null) {
                destination.getParent().addLink(ml);
            }
            if (source == null) {
                if (destination != null && destination.getParent() != null) {
                    model.deletedLink(ml);
                }
            } else {
                if (source.getParent() != null) {
                    model.deletedLink(ml);
                }
            }
        }
    }

    /**
     * Indexes links whose end name is set but whose end object is not resolved: a list per source
     * name in linkHashSource and a list per destination name in linkHashDest. For example, two
     * unresolved links from "r1" give linkHashSource "r1" -> [l1, l2]. A destination given as the
     * text "null" is not indexed.
     */
    public void constructLinkHash(DefaultMapModel model) {
        Vector links = (Vector) model.links.clone();
        Enumeration e = links.elements();
        while (e.hasMoreElements()) {
            MapLinkComponent ml = (MapLinkComponent) (e.nextElement());
            String source = ml.getSource();
            String destination = ml.getDest();
            MapSymbolComponent sourceObj = ml.getSourceObj();
            MapSymbolComponent destObj = ml.getDestObj();
            if (source != null && sourceObj == null) {
                Vector linkSet;
                // Appends to an existing list for this name, or starts a new one, and stores it
                // back under the same key.
                if (model.linkHashSource.containsKey(source)) {
                    linkSet = (Vector) model.linkHashSource.get(source);
                } else {
                    linkSet = new Vector();
                }
                linkSet.addElement(ml);
                model.linkHashSource.put(source, linkSet);
            }
            if (destination != null && !destination.equals("null") && destObj == null) {
                Vector linkSet;
                if (model.linkHashDest.containsKey(destination)) {
                    linkSet = (Vector) model.linkHashDest.get(destination);
                } else {
                    linkSet = new Vector();
                }
                linkSet.addElement(ml);
                model.linkHashDest.put(destination, linkSet);
            }
        }
    }

    /**
     * Maps the four server-side map class names to their client component classes; null or any
     * other name yields MapSymbolComponent.
     */
    private String getTheClientClassName(String serverClassName) {
        if (serverClassName != null && serverClassName.equals("com.adventnet.nms.mapdb.MapSymbol")) {
            return "com.adventnet.nms.mapui.MapSymbolComponent";
        } else if (serverClassName != null && serverClassName.equals("com.adventnet.nms.mapdb.MapLink")) {
            return "com.adventnet.nms.mapui.MapLinkComponent";
        } else if (serverClassName != null && serverClassName.equals("com.adventnet.nms.mapdb.MapContainer")) {
            return "com.adventnet.nms.mapui.MapContainerComponent";
        } else if (serverClassName != null && serverClassName.equals("com.adventnet.nms.mapdb.MapGroup")) {
            return "com.adventnet.nms.mapui.MapGroupComponent";
        }
        return "com.adventnet.nms.mapui.MapSymbolComponent";
    }

    /**
     * This method returns the Vector that contains the names of the Maps.
     */
    public Vector getMapNames() {
        return masclient.sendSyncRequestForMapNames();
    }

    /**
     * saves the mapdata for a particular map to the mapdb.
     * @param mapname is the name of the map to be saved.
     * @param p the properties of the map.
     */
    public void saveMap(String mapname, Properties p) {
        this.masclient.saveMap(mapname, p);
    }

    /**
     * Saves the map using the properties of its cached model.
     * @param mapname is the name of the map to be saved.
     */
    public void saveMap(String mapname) {
        // Sends the properties of the cached model; an uncached map is only reported and nothing
        // is sent.
        DefaultMapModel model = (DefaultMapModel) cacheMapTable.get(mapname);
        if (model != null) {
            this.masclient.saveMap(mapname, model.getProperties());
        } else {
            System.err.println(NmsClientUtil.GetString("No model present for : ") + mapname);
        }
    }

    /**
     * This method requests the map file synchronously and returns the resulting DefaultMapModel.
     * If the model is not in the cacheMapTable and loadTheMapIfNeeded is false,
     * an error is printed and null is returned.
     */
    public DefaultMapModel reLoadMap(String mapName, boolean loadTheMapIfNeeded) {
        // The flag matters only when the map is not cached; in every other case a fresh copy is
        // fetched from the server instead of returning the cached model.
        DefaultMapModel mapModel = (DefaultMapModel) cacheMapTable.get(mapName);
        if (mapModel == null) {
            if (loadTheMapIfNeeded) {
                return masclient.sendSyncRequestForMapFile(mapName, "mapdata/");
            } else {
                System.err.println(MessageFormat.format(NmsClientUtil.GetString("Map {0} not loaded: "), new String[]{mapName}));
                return null;
            }
        }
        return masclient.sendSyncRequestForMapFile(mapName, "mapdata/");
    }

    /**
     * This method sends an asynchronous request for the map file of the given map.
     */
    public void refreshMap(String mapName) {
        masclient.sendRequestForMapFile(mapName, "mapdata/");
    }

    /**
     * This method returns the DefaultMapModel of the Map.
     * If the model is not there in the hashtable and the client is connected,
     * this method requests the mapModel synchronously.
     */
    public DefaultMapModel getMapModel(String mapFile, boolean loadTheMapIfNeeded) {
        // The loadTheMapIfNeeded flag is not consulted; a cache miss is fetched only while the
        // client reports itself connected, otherwise null is returned.
        DefaultMapModel mapModel = (DefaultMapModel) cacheMapTable.get(mapFile);
        if (mapModel == null) {
            if (masclient.connected) {
                mapModel = masclient.sendSyncRequestForMapFile(mapFile, "mapdata/");
            }
        }
        return mapModel;
    }

    /**
     * This method loads the Map in to the view.
     */
    public DefaultMapModel loadMap(String mapName) {
        DefaultMapModel dmm = getMapModel(mapName, true);
        return dmm;
    }

    /**
     * Sends a request to delete the given map.
     */
    public void deleteMap(String mapName) {
        masclient.sendRequestForDeleteMap(mapName);
    }

    public void updateMap() {

    }

    /**
     * Sends the updated properties of the given map.
     */
    public void updateMap(String mapname, Properties mapProps, Properties p) {
        this.masclient.updateMapProperties(mapname, mapProps, p);
    }

    /**
     * This method adds the specified Map to the map database.
     * @param mapname is the name of the new map to be added.
     * @param parentmapname is the name of the parent map under which this map is to be added.
     * @param mapIndex which is the index of the newly created map.
     */
    public void addNewMap(String mapname, String parentmapname, int mapIndex, Properties p, Properties criteriaProps) {
        addNewMap(mapname, parentmapname, mapIndex, p, criteriaProps, false);
    }

    /**
     * This method adds the specified Map to the map database.
     * @param mapname is the name of the new map to be added.
     * @param parentmapname is the name of the parent map under which this map is to be added.
     * @param mapIndex which is the index of the newly created map.
     */
    public boolean addNewMap(String mapname, String parentmapname, int mapIndex, Properties p, Properties criteriaProps, boolean forSync) {
        // Mutates p: the parent key is recorded only for parents other than the root "Maps".
        if (parentmapname != null && !parentmapname.equals("Maps")) p.put("parentMapKey", parentmapname);
        // An empty criteria set is sent as null, the same as no criteria.
        if (criteriaProps != null && criteriaProps.size() > 0) {
            return this.masclient.addNewMap(mapname, parentmapname, mapIndex, p, criteriaProps, forSync);
        } else {
            return this.masclient.addNewMap(mapname, parentmapname, mapIndex, p, null, forSync);
        }
    }

    /**
     * Fetches the sync properties for the given object names.
     */
    protected Vector getSyncProperty(Vector objNames) {
        return masclient.getSyncProperty(objNames);
    }

    /**
     * This method returns the  properties of the managed object.
     */
    protected Properties getManagedObjectProperties(String key) {
        // Goes through a static MASClient call rather than this instance's client.
        return MASClient.sendSyncReqManagedObjectProperties(key);
    }

    protected void setManagedObjectProperties(Properties p) {
        masclient.setManagedObjectProperties(p);
    }

    protected void doStatusPoll(Vector v) {
        masclient.doStatusPoll(v);
    }

    protected void doStatusPoll(String objName) {
        masclient.doStatusPoll(objName);
    }


    /**
     * This method shows a status message and sends a status poll request
     * for the given object list.
     */
    protected void updateStatus(Vector objNames) {
        // A null or empty list sends nothing and shows no message.
        if (objNames == null || objNames.size() == 0) {
        } else {
            String message = NmsClientUtil.GetString("Request has been sent for status update");
            showStatusOnLabel(message, null, false);
            this.masclient.doStatusPoll(objNames);
        }
    }

    /**
     * This method requests the given objects to be set as managed.
     */
    protected void manage_the_symbols(Vector objNames, String mapName) {
        // A null or empty list sends no request.
        if (objNames == null || objNames.size() == 0) {
            return;
        }
        // One request carries the flag, map name and the whole name vector; it is sent through the
        // static current instance.
        Properties prop = new Properties();
        prop.put("managed", "true");
        prop.put("mapName", mapName);
        prop.put("objNames", objNames);
        mapClientInitializer.setManagedObjectProperties(prop);
    }

    /**
     * This method requests the given objects to be set as unmanaged.
     */
    protected void unmanage_the_symbols(Vector objNames, String mapName) {
        if (objNames == null || objNames.size() == 0) {
            return;
        }
        Properties prop = new Properties();
        prop.put("managed", "false");
        prop.put("mapName", mapName);
        prop.put("objNames", objNames);
        mapClientInitializer.setManagedObjectProperties(prop);
    }

    void setPropertiesOfMapObject(String symb, Properties p) {
        masclient.setPropertiesOfMapObject(symb, p);
    }

    void sendReqManagedObjectProperties(String key, String mapName) {
        masclient.sendReqManagedObjectProperties(key, mapName);
    }

    /**
     * Applies the updated properties to the cached model of the given map,
     * re-laying it out if the topology changed, and notifies the listeners.
     */
    void updateMapProperties(String mapName, Properties mapProperties, Properties criteriaProps, Properties panelProps) {
        // The map name is added to the caller's Properties before the event code 4 is created, so
        // listeners can read it.
        mapProperties.put("mapName", mapName);
        MapModelEvent evt = new MapModelEvent(this, mapProperties, panelProps, 4);
        DefaultMapModel modelToUpdate = (DefaultMapModel) cacheMapTable.get(mapName);
        // An uncached map is left alone and no event is sent.
        if (modelToUpdate != null) {
            String presentLayout = modelToUpdate.layout;
            String newTopology = (String) mapProperties.get("currentTopology");
            // A non-empty topology that differs from the present layout replaces it and re-lays
            // the map out before listeners hear of the update.
            if (newTopology != null && !newTopology.equals("")) {
                if (!presentLayout.equals(newTopology)) {
                    modelToUpdate.layout = newTopology;
                    modelToUpdate.setLayout(newTopology);
                    modelToUpdate.reLayoutMap();
                }
            }
            updateModelListeners(evt);
            if (criteriaProps != null) {
                modelToUpdate.setMapCriteriaProperties(criteriaProps);
            }
            // These keys are removed from the caller's Properties so setProperties does not
            // receive them.
            mapProperties.remove("objName");
            mapProperties.remove("windowWidth");
            mapProperties.remove("windowHeight");
            modelToUpdate.setProperties(mapProperties);
            cacheMapTable.put(mapName, modelToUpdate);
            modelToUpdate.updateListeners();
        }

    }

    /**
     * The AppletLoader and MAP_GROUP_SEVERITY are refreshed by every constructor, but the layout
     * table is built only while it is still null. Each class name in the comma-separated
     * MAP_LAYOUT_CLASSES parameter is instantiated through the loader; a null result is skipped,
     * and the rest are keyed by their getName().
     */
    private void initializeStaticMembers() {
        aloader = new AppletLoader(applet);
        mapGroupSeverity = applet.getParameter("MAP_GROUP_SEVERITY");
        if (mapLayouts == null) {
            mapLayouts = new Hashtable();
            String layoutClasses = applet.getParameter("MAP_LAYOUT_CLASSES");
            StringTokenizer tok = new StringTokenizer(layoutClasses, ",");
            while (tok.hasMoreTokens()) {
                String classname = tok.nextToken();
                AutoLayout layout = (AutoLayout) MapClientInitializer.aloader.getClassInstance(classname.trim());
                if (layout != null) {
                    mapLayouts.put(layout.getName(), layout);
                }
            }
        }
    }

    /**
     * Linear search of the layout table by the instance's fully qualified class name, with the
     * argument trimmed; returns null when none matches.
     */
    static AutoLayout getLayoutInstance(String classname) {
        Enumeration en = mapLayouts.elements();
        while (en.hasMoreElements()) {
            AutoLayout layout = (AutoLayout) en.nextElement();
            if (classname.trim().equals(layout.getClass().getName())) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Looks up by the name each layout reported at creation, not by class name.
     */
    static AutoLayout getLayoutInstanceByKeyName(String keyname) {
        AutoLayout layout = (AutoLayout) mapLayouts.get(keyname);
        return layout;
    }

    void showStatusOnLabel(String s, String mapName, boolean normalCursor) {
        // Event code 5 carries the text, the map name and the cursor flag to the listeners.
        MapModelEvent evt = new MapModelEvent(this, s, mapName, normalCursor, 5);
        updateModelListeners(evt);
    }

    static Loader getImageLoader() {
        return AppletLoader.currentLoader;
    }

    /**
     * This method is to parse the rgb values for the color in a proper sequence
     * and if any of the values are invalid then the set it to white.
     */
    private Color parseAndReAssign(String invalidColor) {
        // Each comma-separated token fills the next RGB slot, and a token that fails to parse
        // becomes 255. Slots without a token stay 255, so "10,abc,30" gives (10,255,30) and
        // "10,20" gives (10,20,255).
        StringTokenizer stk = new StringTokenizer(invalidColor, ",");
        int[] rgb = {255, 255, 255}; //default to white if any prob
        int i = 0;
        while (stk.hasMoreTokens()) {
            try {
                rgb[i] = Integer.parseInt(stk.nextToken());
            } catch (NumberFormatException e) {
                rgb[i] = 255;
            }
            i++;
        }
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Updates menuBar (like enabling file-->save) whenever there is a change in Model
     */
    void updateMenuBarIfNeeded() {
        // Event code 6 carries no data beyond its source.
        MapModelEvent evt = new MapModelEvent(this, 6);
        updateModelListeners(evt);
    }

}
