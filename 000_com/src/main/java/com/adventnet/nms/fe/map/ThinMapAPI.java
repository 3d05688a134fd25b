/*
 * Declares the remote map calls a client makes through the FE, each taking a ticket first;
 * ThinMapAPIImpl forwards every one of them to the map store's MapAPI. Add and update calls carry
 * the element's properties, while delete calls name the map and the element directly. Every method
 * may throw RemoteException, which the implementation also uses for storage failures and for a
 * MapAPI that is not available.
 */
package com.adventnet.nms.fe.map;

import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The front end's own map API ("ThinMapAPI"), which its map session bean is handed: the map
 * store's calls on behalf of a client's ticket, naming the map of each symbol apart from its
 * properties.
 */
public interface ThinMapAPI extends CommonAPI
{
    public boolean addMap(String ticket, String mapname, Properties p) throws RemoteException;

    /**
     * The implementation passes index through to MapAPI.addMap unchanged.
     */
    public boolean addMap(String ticket, String mapname, Properties p, int index) throws RemoteException;

    public boolean addCustomMap(String ticket, String mapname, Properties mapprop, Properties customProps) throws RemoteException;

    public boolean addCustomMap(String ticket, String mapname, Properties mapprop, Properties customProps, int index) throws RemoteException;

    public boolean updateMap(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean updateMap(String ticket, String mapname, Properties p, Properties criteriaProps) throws RemoteException;

    public boolean deleteMap(String ticket, String mapname) throws RemoteException;

    /**
     * The implementation reads the element's name from the "name" entry of p and writes mapname
     * into p as "mapName" before passing both on; the other add and update calls for containers,
     * links and groups work the same way.
     */
    public boolean addSymbol(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean addContainer(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean addLink(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean addGroup(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean updateSymbol(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean updateContainer(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean updateLink(String ticket, String mapname, Properties p) throws RemoteException;

    public boolean updateGroup(String ticket, String mapname, Properties p) throws RemoteException;

    /**
     * Delete calls pass mapname and the element's name straight through, so no properties are
     * involved.
     */
    public boolean deleteSymbol(String ticket, String mapname, String name) throws RemoteException;

    public boolean deleteContainer(String ticket, String mapname, String name) throws RemoteException;

    public boolean deleteLink(String ticket, String mapname, String name) throws RemoteException;

    public boolean deleteGroup(String ticket, String mapname, String name) throws RemoteException;

    public Properties getLinkProperties(String ticket, String mapname, String name) throws RemoteException;

    /**
     * With type "all" the implementation asks for the object's symbols on every map; any other
     * type, null included, takes the form that also receives the type.
     */
    public Vector getSymbolNamesAssociatedWithObject(String ticket, String type, String objName) throws RemoteException;

    public Object getObject(String ticket, String key) throws RemoteException;

    public Vector getObjects(String ticket, String classname, Properties match) throws RemoteException;

    public Properties getPropertiesOfObject(String ticket, String objectkey) throws RemoteException;

    public Vector getObjectNamesWithProps(String ticket, Properties prop) throws RemoteException;

    public Vector getCompleteList(String ticket) throws RemoteException;
}
