/*
 * Starts in a fixed order: the store and the map handler first, then the RMI binding, the socket
 * side and last the topology registration, so the module is published only once its store is up.
 * Work on whole maps (existence, add, update, delete, name lists) goes to mapcc, while symbols,
 * containers, groups and links are read and written through comapi under the key "name\tmapName".
 * named() completes that key from whichever half a caller gives. Topology events drive the same
 * addMap, addSymbol and delete paths that the API offers. The two conf XML trees are cached in
 * fields, read on first use and written back whole after each change, all under this object's
 * lock.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The map module of the back end (a process of conf/NmsProcessesBE.conf): it keeps the maps, their
 * symbols, containers, groups and links in the store (comapi), the maps' tree nodes through
 * MapHandler (mapcc), and publishes itself as "MapAPI" (mapapi). As a TopoObserver of the topology it
 * keeps a map "<network>.netmap" for each network, with a symbol for each node of it.
 */
public class MapManager extends UnicastRemoteObject implements MapAPI, TopoObserver, RunProcessInterface
{
    /**
     * This object, set only after the store and the handler are up; it stays null when callMain
     * gives up on a storage failure.
     */
    public static MapAPI mapapi = null;
    /**
     * The store behind every symbol read and write in this class and behind mapcc; null until
     * callMain builds it.
     */
    public static CommonMapAPI comapi = null;
    /** The topology, whose objects the symbols stand for. */
    public TopoAPI api = null;
    /**
     * Handles the maps themselves; it is built over comapi and initialised before the module is
     * published.
     */
    MapHandler mapcc = null;
    /**
     * Volatile because other modules poll isInitialized from their own threads, as callMain polls
     * the topology's. It turns true only at the very end of callMain, and never if the store
     * fails.
     */
    private volatile boolean isInitialized = false;

    /**
     * UnicastRemoteObject exports the object while it is constructed, hence the RemoteException.
     */
    public MapManager() throws RemoteException
    {
    }

    public static void main(String[] args) throws Exception
    {
        // Standalone start, running the same startup as callMain.
        new MapManager().callMain(args);
    }

    public void callMain(String[] args)
    {
        // Both the store's construction and the handler's init can throw NmsStorageException. On
        // either, the method returns before anything is published or registered, so MapAPI is
        // never bound and isInitialized stays false.
        try
        {
            comapi = new CommonMapAPI();
            mapcc = new MapHandler(comapi);
            mapcc.init();
        }
        catch (NmsStorageException e)
        {
            NmsLogMgr.MAPERR.fail("Map module not started: the map store is not available", e);
            return;
        }
        // Set before the RMI binding and the socket server, so a request arriving through either
        // finds the static already set.
        mapapi = this;
        RMIUtil.bindObjectInRegistry(this, "MapAPI", true);
        // The constructor registers the new server with the BE socket when there is one, so the
        // result is not kept here.
        new MapServerBE(this);
        // The modules start at once: when the topology module is started with this one, wait until
        // it is up before looking up its TopoAPI.
        RunProcessInterface topo = (RunProcessInterface) NmsUtil.runProcessModules.get("com.adventnet.nms.topodb.DBServer");
        // topo is null when no topology module runs in this process, and then there is no wait.
        // The loop checks once a second; an interrupt ends it early, and the lookup below is still
        // made.
        while (topo != null && !topo.isInitialized())
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        // A null api means no topology registration and no network maps, yet the module still
        // reports itself initialized below.
        api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (api != null)
        {
            try
            {
                api.register((TopoObserver) this);
            }
            catch (RemoteException e)
            {
                NmsLogMgr.MAPERR.fail("Network maps are not kept: the topology refused the map module's registration", e);
            }
        }
        // Reached even when the topology was absent or refused the registration.
        isInitialized = true;
        NmsLogMgr.MAPUSER.log("Map module initialized", 1);
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
        // Unregisters from the topology before unbinding. An exception from either step is logged;
        // one from unregister skips the unbind.
        try
        {
            if (api != null)
            {
                api.unregister((TopoObserver) this);
            }
            NmsUtil.unbindObjectFromRegistry("MapAPI");
        }
        catch (Exception e)
        {
            NmsLogMgr.MAPERR.fail("Exception in stopping the map module", e);
        }
    }

    // ---- the network maps, told by the topology

    public void update(String type, String key) throws RemoteException
    {
    }

    /**
     * Acts only on "Added" and "Deleted"; any other type does nothing. Storage failures are
     * logged, not thrown, while a RemoteException from the existence checks propagates.
     */
    public void update(String type, ManagedObject mo) throws RemoteException
    {
        try
        {
            if (type.equals("Added") && mo instanceof Network)
            {
                Properties map = new Properties();
                map.put("label", mo.getName());
                map.put("objName", mo.getName());
                addMap(mo.getName() + ".netmap", map);
            }
            else if (type.equals("Added") && mo instanceof Node && !doesTheMapExist(mo.getName() + ".netmap"))
            {
                for (Enumeration nets = ((Node) mo).getParentNets().elements(); nets.hasMoreElements();)
                {
                    String mapName = nets.nextElement() + ".netmap";
                    if (doesTheMapExist(mapName))
                    {
                        Properties symbol = new Properties();
                        symbol.put("mapName", mapName);
                        symbol.put("objName", mo.getName());
                        // A node without a type is drawn as "Node".
                        symbol.put("objType", mo.getType() == null ? "Node" : mo.getType());
                        symbol.put("label", mo.getName());
                        addSymbol(mo.getName(), symbol);
                    }
                }
            }
            else if (type.equals("Deleted"))
            {
                // Every symbol, container, group and link that stands for the object is removed
                // from every map, whatever the object's kind. A network then also loses its own
                // netmap.
                for (Object symbol : symbolsOf(mo.getName()))
                {
                    comapi.deleteObject(symbol);
                }
                if (mo instanceof Network && doesTheMapExist(mo.getName() + ".netmap"))
                {
                    deleteMap(mo.getName() + ".netmap");
                }
            }
        }
        catch (NmsStorageException | UserTransactionException e)
        {
            NmsLogMgr.MAPERR.fail("Network map of " + mo.getName() + " not updated after " + type, e);
        }
    }

    // ---- MapAPI

    public boolean addMap(String name, Properties map) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return addMap(name, map, 0);
    }

    public boolean addMap(String name, Properties map, int replyMode) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // A null customProps sends the call down the default-map path of addCustomMap.
        return addCustomMap(name, map, null, replyMode);
    }

    public boolean addCustomMap(String name, Properties map, Properties customProps) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return addCustomMap(name, map, customProps, 0);
    }

    /** A map with criteria (customProps) is a custom map, else a default one; false if it exists. */
    public boolean addCustomMap(String name, Properties map, Properties customProps, int replyMode) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // Works on a copy, so the "name" put below never reaches the caller's Properties; a null
        // map counts as empty.
        Properties props = map == null ? new Properties() : (Properties) map.clone();
        // Without criteria the map is a default one. A null name returns false without touching
        // the store.
        if (name == null || customProps == null)
        {
            return name != null && mapcc.addNewMapSpecial(name, props);
        }
        // The existence check comes first, so a custom map never replaces one of the same name.
        if (mapcc.mapExists(name))
        {
            return false;
        }
        props.put("name", name);
        String parent = mapcc.getParentFromProps(props);
        // When the properties give no parent, the map goes under the root of the maps' tree.
        if (parent == null)
        {
            parent = mapcc.getMapRootNodeID();
        }
        return mapcc.addCustomMap(name, props, customProps, parent, -1, true, mapcc.getDisplayProperties(props, "add"));
    }

    public boolean updateMap(String name, Properties map) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return updateMap(name, map, null);
    }

    public boolean updateMap(String name, Properties map, Properties customProps) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // Unlike addCustomMap, a missing parent is passed on as null rather than replaced by the
        // root.
        Properties props = map == null ? new Properties() : (Properties) map.clone();
        String parent = mapcc.getParentFromProps(props);
        return mapcc.updateMap(name, props, customProps, parent, -1, mapcc.getDisplayProperties(props, "update"));
    }

    public boolean deleteMap(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mapcc.deleteMap(name);
    }

    public MapDB getMap(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        Object map = comapi.getObject(name);
        // Only a map is returned; a key that finds a symbol, or finds nothing, gives null.
        return map instanceof MapDB ? (MapDB) map : null;
    }

    public boolean doesTheMapExist(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // Asks the map handler, not the store, so the answer covers maps only.
        return mapcc.mapExists(name);
    }

    public Vector getMapNames() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mapcc.getMapNames();
    }

    public Vector getCustomMapNames() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mapcc.getCustomMapNames();
    }

    public Vector getDefaultMapNames() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mapcc.getDefaultMapNames();
    }

    public void saveMapManagerState() throws RemoteException
    {
        // the maps are kept in the database as they change: nothing is left to write
    }

    /**
     * The properties with both the symbol's "name" and its "mapName": the name given is the one
     * they lack (the API's callers give the symbol's name, the map clients' sessions the map's).
     */
    private static Properties named(String name, Properties props)
    {
        // Clones, so the caller's properties stay untouched. Example: addSymbol("r1", {mapName=m})
        // gets name r1, while a session's addOrUpdateSymbol("m", {name=r1}) gets mapName m. With
        // both present nothing changes; with neither, only the name is set and the map stays
        // unknown.
        Properties named = (Properties) props.clone();
        if (named.getProperty("name") == null)
        {
            named.put("name", name);
        }
        else if (named.getProperty("mapName") == null)
        {
            named.put("mapName", name);
        }
        return named;
    }

    /** Puts the symbol (or container, group, link) on the map its properties name; false if that map has none or has it already. */
    private boolean add(MapSymbol symbol, String name, Properties props) throws NmsStorageException, UserTransactionException
    {
        // After named() the properties hold the name, which setName applies to the id that the key
        // and the checks below read.
        props = named(name, props);
        symbol.setProperties(props);
        symbol.setName(props.getProperty("name"));
        // Refused when no map is named, when the map does not exist, or when the key
        // "name\tmapName" already finds an object in the store, so an add never overwrites.
        if (symbol.getMapName() == null || !mapcc.mapExists(symbol.getMapName()) || comapi.getObject(symbol.getKey()) != null)
        {
            return false;
        }
        comapi.addObject(symbol);
        return true;
    }

    public boolean addSymbol(String name, Properties symbol) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return add(new MapSymbol(), name, symbol);
    }

    public boolean addContainer(String name, Properties container) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return add(new MapContainer(), name, container);
    }

    public boolean addLink(String name, Properties link) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return add(new MapLink(), name, link);
    }

    public boolean addGroup(String name, Properties group) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return add(new MapGroup(), name, group);
    }

    /** Changes the properties given of the symbol of that name on the map they name; false if there is none. */
    private boolean update(String name, Properties props) throws NmsStorageException, UserTransactionException
    {
        // Null properties make the lookup null and the result false.
        props = props == null ? null : named(name, props);
        // The key comes from the completed properties, so their name and map decide which symbol
        // changes, and the call cannot move or rename a symbol.
        Object symbol = props == null ? null : comapi.getObject(props.getProperty("name") + "\t" + props.getProperty("mapName"));
        if (!(symbol instanceof MapSymbol))
        {
            return false;
        }
        ((MapSymbol) symbol).setProperties(props);
        // Only the keys given change and the others keep their values. The stored object keeps its
        // class, so updateSymbol can change a container or a link too.
        comapi.updateObject(symbol);
        return true;
    }

    public boolean updateSymbol(String name, Properties symbol) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return update(name, symbol);
    }

    public boolean updateContainer(String name, Properties container) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return update(name, container);
    }

    public boolean updateLink(String name, Properties link) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return update(name, link);
    }

    public boolean updateGroup(String name, Properties group) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return update(name, group);
    }

    /** Deletes take the map's name first, as their callers (the map sessions) give it. */
    private boolean delete(String mapName, String name) throws NmsStorageException, UserTransactionException
    {
        // Any MapSymbol under the key is deleted, so each of the four delete methods removes a
        // symbol, container, group or link alike.
        Object symbol = comapi.getObject(name + "\t" + mapName);
        if (!(symbol instanceof MapSymbol))
        {
            return false;
        }
        comapi.deleteObject(symbol);
        return true;
    }

    public boolean deleteSymbol(String mapName, String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return delete(mapName, name);
    }

    public boolean deleteContainer(String mapName, String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return delete(mapName, name);
    }

    public boolean deleteLink(String mapName, String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return delete(mapName, name);
    }

    public boolean deleteGroup(String mapName, String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return delete(mapName, name);
    }

    public Properties getSymbolProperties(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // The same key form as MapSymbol.getKey: name, then map, joined by a tab.
        return getPropertiesOfObject(name + "\t" + mapName);
    }

    public Properties getLinkProperties(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return getPropertiesOfObject(name + "\t" + mapName);
    }

    /** The properties of the map, or of the symbol of that "symbol\tmap" key; null if there is none. */
    public Properties getPropertiesOfObject(String objectName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        Object object = comapi.getObject(objectName);
        if (object instanceof MapSymbol)
        {
            return ((MapSymbol) object).getProperties();
        }
        if (object instanceof MapDB)
        {
            return ((MapDB) object).getProperties();
        }
        return object instanceof ManagedMapObject ? ((ManagedMapObject) object).getProperties() : null;
    }

    /** The keys of the symbols, containers, groups and links that stand for that object. */
    public Vector getSymbolNamesAssociatedWithObject(String resName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        Vector keys = new Vector();
        for (Object symbol : symbolsOf(resName))
        {
            // One "name\tmapName" key per match, whatever map the match lies on.
            keys.add(((MapSymbol) symbol).getKey());
        }
        return keys;
    }

    private Vector symbolsOf(String resName) throws NmsStorageException, UserTransactionException
    {
        Properties match = new Properties();
        match.put("objName", resName);
        // Matches objName in the tables of all four classes, across all maps.
        return comapi.comtorel.getObjects(new String[]{MapSymbol.class.getName(), MapContainer.class.getName(), MapGroup.class.getName(), MapLink.class.getName()}, match);
    }

    public Vector getSymbolNamesAssociatedWithObject(String resName, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        Vector onMap = new Vector();
        for (Object key : getSymbolNamesAssociatedWithObject(resName))
        {
            // The tab anchors the match to the whole map name: key "r1\tm" matches map "m", but
            // "r1\txm" does not.
            if (((String) key).endsWith("\t" + mapName))
            {
                onMap.add(key);
            }
        }
        return onMap;
    }

    public Object getObject(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return comapi.getObject(name);
    }

    public Vector getObjects(String tableName, Properties properties) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return comapi.getObjects(tableName, properties);
    }

    public Vector getSymbolNames(String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return comapi.getSymbolNames(mapName);
    }

    public Vector getObjectNamesWithProps(Properties properties) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return comapi.getObjectNamesWithProps(properties);
    }

    /** The names of the maps, then the keys of all that lies on them. */
    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException
    {
        // Map names come first. Then, map by map in the order of those names, come the keys of
        // what lies on each map.
        Vector all = new Vector(getMapNames());
        for (Object map : getMapNames())
        {
            all.addAll(getSymbolNames((String) map));
        }
        return all;
    }

    public Vector getAllSymbolProperties(String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return comapi.getAllSymbolsWithProps(mapName);
    }

    public void addObjects(String tableName, Vector vect) throws RemoteException, NmsStorageException, UserTransactionException
    {
        comapi.addObjects(tableName, vect);
    }

    public boolean setAutoCommit(boolean on) throws RemoteException, SQLException
    {
        try
        {
            // Returns true only when the connection accepted the change.
            NmsUtil.relapi.getConnection().setAutoCommit(on);
            return true;
        }
        catch (SQLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // An SQLException passes through as it is. Any other failure, such as no database
            // connection being set, is wrapped, so callers see only SQLException.
            throw new SQLException(e.getMessage(), e);
        }
    }

    // ---- what the map clients change through their sessions (MapSessionBE)

    /** A map that a client saves and the store has not got yet. */
    public boolean addMapSpecial(String name, Properties map) throws NmsStorageException, UserTransactionException
    {
        // The map must not be null; the handler gets a copy.
        return mapcc.addNewMapSpecial(name, (Properties) map.clone());
    }

    /** Updates the symbol of the properties' name on the map, or adds it when the map has none of that name. */
    private boolean addOrUpdate(MapSymbol symbol, String mapName, Properties props) throws NmsStorageException, UserTransactionException
    {
        // named() runs once here. update and add run it again on properties that are already
        // complete, which leaves them as they are.
        Properties named = named(mapName, props);
        // Example: session props {name=r1} for map m look up "r1\tm". If found, the given keys are
        // updated and the fresh symbol object is discarded; otherwise that object is filled and
        // added.
        if (comapi.getObject(named.getProperty("name") + "\t" + named.getProperty("mapName")) != null)
        {
            return update(mapName, named);
        }
        return add(symbol, mapName, named);
    }

    public boolean addOrUpdateSymbol(String mapName, Properties props, String userName) throws NmsStorageException, UserTransactionException
    {
        return addOrUpdate(new MapSymbol(), mapName, props);
    }

    public boolean addOrUpdateContainer(String mapName, Properties props, String userName) throws NmsStorageException, UserTransactionException
    {
        return addOrUpdate(new MapContainer(), mapName, props);
    }

    public boolean addOrUpdateLink(String mapName, Properties props, String userName) throws NmsStorageException, UserTransactionException
    {
        return addOrUpdate(new MapLink(), mapName, props);
    }

    public boolean addOrUpdateGroup(String mapName, Properties props, String userName) throws NmsStorageException, UserTransactionException
    {
        return addOrUpdate(new MapGroup(), mapName, props);
    }

    /** A device view's criteria saved with a map (null: the view is removed). */
    public boolean updateMapViewProperties(String view, Properties viewProp) throws NmsStorageException, UserTransactionException
    {
        return mapcc.updateMapViewProperties(view, viewProp);
    }

    // ---- conf/map.filters and conf/mapIcon.data, changed at run time by the clients

    private XMLNode mapFilters = null;
    /**
     * Like mapFilters above, a cache that is read on first use and kept in step with its file;
     * every access to either field goes through synchronized methods.
     */
    private XMLNode mapIconData = null;

    /** The file's root node; a file that is not there gives an empty root of that name. */
    private static XMLNode readConf(String file, String rootName)
    {
        // Paths are relative to PureUtils.rootDir. A missing file, or one the reader gives no root
        // for, yields a fresh empty root, so callers never receive null.
        XMLNode root = new File(PureUtils.rootDir + file).exists() ? new XMLDataReader(PureUtils.rootDir + file).getRootNode() : null;
        if (root == null)
        {
            root = new XMLNode();
            root.setNodeName(rootName);
        }
        return root;
    }

    private static void addChildren(XMLNode root, XMLNode from)
    {
        // The nodes themselves are attached to root, not copies; the loop runs over a copy of the
        // source's child list.
        for (Object child : new Vector(from.getChildNodes()))
        {
            root.addChildNode((XMLNode) child);
        }
    }

    /** Drops the root's children that have the attributes of one of the given node's children. */
    private static void removeChildren(XMLNode root, XMLNode from)
    {
        // Compares whole attribute lists, so an entry goes only when every attribute matches, and
        // all duplicates of it go. Root's children are copied first, so deleting does not disturb
        // the loop.
        for (Object gone : from.getChildNodes())
        {
            for (Object child : new Vector(root.getChildNodes()))
            {
                if (((XMLNode) child).getAttributeList().equals(((XMLNode) gone).getAttributeList()))
                {
                    root.deleteChildNode((XMLNode) child);
                }
            }
        }
    }

    public synchronized XMLNode getMapFilters()
    {
        // Read lazily on the first call; afterwards the cached tree, changes included, is
        // returned.
        if (mapFilters == null)
        {
            mapFilters = readConf("conf/map.filters", "MAP_FILTERS");
        }
        return mapFilters;
    }

    public synchronized void setMapFilters(XMLNode filters)
    {
        // The given tree replaces the cache and is written over conf/map.filters on every call.
        mapFilters = filters;
        new XMLDataWriter(PureUtils.rootDir + "conf/map.filters", filters);
    }

    public synchronized void addMapFilters(XMLNode filters)
    {
        // getMapFilters makes sure the file is loaded before the change; then the whole tree is
        // written back.
        addChildren(getMapFilters(), filters);
        setMapFilters(mapFilters);
    }

    public synchronized void removeMapFilters(XMLNode filters)
    {
        removeChildren(getMapFilters(), filters);
        setMapFilters(mapFilters);
    }

    /** Reads conf/map.filters again. */
    public synchronized void reloadMapFilters(XMLNode filters)
    {
        // Replaces the cached tree with what the file holds now; a missing file gives an empty
        // root.
        mapFilters = readConf("conf/map.filters", "MAP_FILTERS");
    }

    public synchronized XMLNode getMapIconData()
    {
        if (mapIconData == null)
        {
            // The same lazy read as getMapFilters.
            mapIconData = readConf("conf/mapIcon.data", "MAP_ICON_DATA");
        }
        return mapIconData;
    }

    public synchronized void setMapIconData(XMLNode icons)
    {
        mapIconData = icons;
        // Writes the whole tree over conf/mapIcon.data on every call.
        new XMLDataWriter(PureUtils.rootDir + "conf/mapIcon.data", icons);
    }

    public synchronized void addMapIconData(XMLNode icons)
    {
        // Loads the cache if needed, appends the given entries and writes the file.
        addChildren(getMapIconData(), icons);
        setMapIconData(mapIconData);
    }

    public synchronized void removeMapIconData(XMLNode icons)
    {
        removeChildren(getMapIconData(), icons);
        setMapIconData(mapIconData);
    }

    /** Each given entry takes the place of the entry of its TYPE. */
    public synchronized void updateMapIconData(XMLNode icons)
    {
        // Each given entry removes every current entry whose TYPE equals its own; entries without
        // a TYPE remove nothing and are simply added. Example: a new TYPE=router entry drops the
        // old router entry, after which addMapIconData appends all the given entries and writes
        // the file once.
        for (Object icon : icons.getChildNodes())
        {
            for (Object child : new Vector(getMapIconData().getChildNodes()))
            {
                Object type = ((XMLNode) child).getAttribute("TYPE");
                if (type != null && type.equals(((XMLNode) icon).getAttribute("TYPE")))
                {
                    // mapIconData is loaded by now, because getMapIconData ran in the loop header.
                    mapIconData.deleteChildNode((XMLNode) child);
                }
            }
        }
        addMapIconData(icons);
    }
}
