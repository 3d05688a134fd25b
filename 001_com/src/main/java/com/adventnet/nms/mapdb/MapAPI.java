/*
 * Declares the remote contract for reading and changing network maps and their members: symbols,
 * containers, links and groups. A single object crosses the interface as Properties, and lists
 * come back as raw Vectors. A map is named by a string, and members are addressed by their own
 * name plus the owning map's name where removal or lookup needs it. Every method except
 * setAutoCommit and saveMapManagerState declares RemoteException, NmsStorageException and
 * UserTransactionException, so callers must handle remote, storage and transaction failures on
 * each of those calls.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public interface MapAPI extends  CommonAPI
{

    public boolean addMap(String name, Properties map)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * Unlike addMap, this takes a second Properties, customProps, that travels separately from the
     * map's own properties.
     */
    public boolean addCustomMap(String name, Properties map , Properties customProps)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean deleteMap(String name)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * Returns a whole MapDB object, whereas the member getters below return Properties.
     */
    public MapDB getMap(String name)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean doesTheMapExist(String name)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * These three name lists come back as untyped Vectors, so callers must cast each element.
     */
    public Vector getMapNames()
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public Vector getCustomMapNames()
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public Vector getDefaultMapNames()
                   throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * The add calls take only the member's name and its Properties; no map name is passed as a
     * separate argument, unlike the delete calls.
     */
    public boolean addSymbol(String name, Properties symbol)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean addContainer(String name, Properties container)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean addLink(String name, Properties link)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean addGroup(String name, Properties group)
                   throws RemoteException, NmsStorageException, UserTransactionException;

    public boolean updateSymbol(String name, Properties symbol)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean updateContainer(String name, Properties container)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean updateLink(String name, Properties link)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean updateGroup(String name, Properties group)
                   throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Removal needs the map name as well as the member name, so the member is identified within a
     * given map.
     */
    public boolean deleteSymbol(String name,  String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean deleteContainer(String name,  String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean deleteLink(String name,  String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean deleteGroup(String name,  String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;

    public Properties getSymbolProperties(String name, String mapName) 
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public Properties getLinkProperties(String name, String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;

    public boolean updateMap(String name, Properties map)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * This overload carries customProps separately, in the same way as addCustomMap.
     */
    public boolean updateMap(String name,Properties map, Properties customProps)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * Declares only RemoteException, so storage and transaction failures are not reported to the
     * caller through checked exceptions here.
     */
    public void saveMapManagerState() throws RemoteException;

    public Vector getSymbolNamesAssociatedWithObject(String resName)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * The second overload narrows the search to one map, while the first takes only the resource
     * name.
     */
    public Vector getSymbolNamesAssociatedWithObject(String resName, String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;

    public Object getObject(String name)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * Reads by table name and a Properties argument; addObjects is the bulk write that takes a
     * table name and a Vector.
     */
    public Vector getObjects(String tableName,Properties properties)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public Vector getSymbolNames(String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * The only method that declares SQLException; it exposes an auto-commit switch through the
     * remote API.
     */
    public boolean setAutoCommit(boolean on)
                   throws RemoteException, SQLException;

    /**
     * These overloads of addMap and addCustomMap add an int replyMode argument to the earlier
     * forms.
     */
    public boolean addMap(String name, Properties map,int replyMode)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public boolean addCustomMap(String name, Properties map ,Properties customProps,int replyMode)
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public Properties getPropertiesOfObject(String objectName) 
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public Vector getObjectNamesWithProps(Properties properties) 
                   throws RemoteException, NmsStorageException, UserTransactionException;
    /**
     * Takes no arguments; getAllSymbolProperties below returns its results for one map as a
     * Vector.
     */
    public Vector getCompleteList()
                   throws RemoteException, NmsStorageException, UserTransactionException;
    public Vector getAllSymbolProperties(String mapName)
                   throws RemoteException, NmsStorageException, UserTransactionException;

    public void addObjects(String tableName,Vector vect) 
                   throws RemoteException, NmsStorageException, UserTransactionException;
}
