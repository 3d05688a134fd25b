/*
 * Implements ThinMapAPI as an RMI object that forwards each call to the MapAPI that
 * MapFE.getMapAPI returns at the time of that call. Every method follows the same pattern: fetch
 * the MapAPI through api(), make the matching call, and turn any exception into a RemoteException
 * through failed(). Element adds and updates take the element's name from the "name" property and
 * write the map name into the same Properties, while deletes and reads pass names and keys through
 * as given.
 */
package com.adventnet.nms.fe.map;

import com.adventnet.nms.mapdb.MapAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The ThinMapAPI MapFE publishes: each call goes to the map store's MapAPI (MapFE.getMapAPI),
 * with the map named in the symbol's properties as "mapName" and the symbol by its "name". A
 * storage or transaction failure reaches the client as a RemoteException.
 */
public class ThinMapAPIImpl extends UnicastRemoteObject implements ThinMapAPI
{
    /**
     * The UnicastRemoteObject constructor exports the object, so a failure to export surfaces as
     * this constructor's RemoteException.
     */
    public ThinMapAPIImpl() throws RemoteException
    {
    }

    /**
     * Looked up on every call rather than cached, so a MapAPI that MapFE obtains after this object
     * was created is used. If getMapAPI returns null, the call fails with a RemoteException rather
     * than a NullPointerException.
     */
    private static MapAPI api() throws RemoteException
    {
        MapAPI api = MapFE.getMapAPI();
        if (api == null)
        {
            throw new RemoteException("The map module's MapAPI is not available");
        }
        return api;
    }

    private static RemoteException failed(Exception e)
    {
        // A RemoteException, including the one api() throws, is returned as it is, so it is not
        // wrapped twice; any other exception becomes the cause of a new RemoteException carrying
        // its message. For example, a NullPointerException from a null Properties reaches the
        // client as a RemoteException with the NullPointerException as its cause.
        return e instanceof RemoteException ? (RemoteException) e : new RemoteException(e.getMessage(), e);
    }

    /** The symbol's properties, naming the map it is on. */
    private static Properties onMap(String mapname, Properties p)
    {
        // This changes the Properties object the method received; when called through RMI, that is
        // the server-side copy the argument was unmarshalled into, not the client's object.
        p.put("mapName", mapname);
        return p;
    }

    public boolean addMap(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            // Map-level calls pass mapname and the properties through untouched; only element
            // calls go through onMap.
            return api().addMap(mapname, p);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean addMap(String ticket, String mapname, Properties p, int index) throws RemoteException
    {
        try
        {
            return api().addMap(mapname, p, index);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean addCustomMap(String ticket, String mapname, Properties mapprop, Properties customProps) throws RemoteException
    {
        try
        {
            return api().addCustomMap(mapname, mapprop, customProps);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean addCustomMap(String ticket, String mapname, Properties mapprop, Properties customProps, int index) throws RemoteException
    {
        try
        {
            return api().addCustomMap(mapname, mapprop, customProps, index);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean updateMap(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            return api().updateMap(mapname, p);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean updateMap(String ticket, String mapname, Properties p, Properties criteriaProps) throws RemoteException
    {
        try
        {
            // criteriaProps is passed on as a separate argument and is not merged into p.
            return api().updateMap(mapname, p, criteriaProps);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean deleteMap(String ticket, String mapname) throws RemoteException
    {
        try
        {
            return api().deleteMap(mapname);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean addSymbol(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            // The name is read from p before onMap runs, because Java evaluates arguments left to
            // right, so it comes from the properties exactly as the caller sent them. A null p
            // throws a NullPointerException here, which failed then wraps.
            return api().addSymbol(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean addContainer(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            // Containers, links and groups follow the same order as addSymbol, so each needs a
            // "name" entry in p; without one, getProperty yields null and MapAPI receives a null
            // name.
            return api().addContainer(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean addLink(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            return api().addLink(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean addGroup(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            return api().addGroup(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean updateSymbol(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            return api().updateSymbol(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean updateContainer(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            return api().updateContainer(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean updateLink(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            return api().updateLink(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean updateGroup(String ticket, String mapname, Properties p) throws RemoteException
    {
        try
        {
            return api().updateGroup(p.getProperty("name"), onMap(mapname, p));
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean deleteSymbol(String ticket, String mapname, String name) throws RemoteException
    {
        try
        {
            // Deletes name the map and the element directly, so no Properties are touched and no
            // "mapName" entry is written.
            return api().deleteSymbol(mapname, name);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean deleteContainer(String ticket, String mapname, String name) throws RemoteException
    {
        try
        {
            return api().deleteContainer(mapname, name);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean deleteLink(String ticket, String mapname, String name) throws RemoteException
    {
        try
        {
            return api().deleteLink(mapname, name);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public boolean deleteGroup(String ticket, String mapname, String name) throws RemoteException
    {
        try
        {
            return api().deleteGroup(mapname, name);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public Properties getLinkProperties(String ticket, String mapname, String name) throws RemoteException
    {
        try
        {
            return api().getLinkProperties(name, mapname);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    /** The symbols of the object on every map for type "all", else on the map that type names. */
    public Vector getSymbolNamesAssociatedWithObject(String ticket, String type, String objName) throws RemoteException
    {
        try
        {
            // The literal is the receiver of equals, so a null type does not throw and simply
            // takes the two-argument call.
            return "all".equals(type) ? api().getSymbolNamesAssociatedWithObject(objName) : api().getSymbolNamesAssociatedWithObject(objName, type);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public Object getObject(String ticket, String key) throws RemoteException
    {
        try
        {
            // Reads pass the key, class name or match properties as given and return whatever
            // MapAPI returns, null included.
            return api().getObject(key);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public Vector getObjects(String ticket, String classname, Properties match) throws RemoteException
    {
        try
        {
            return api().getObjects(classname, match);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public Properties getPropertiesOfObject(String ticket, String objectkey) throws RemoteException
    {
        try
        {
            return api().getPropertiesOfObject(objectkey);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public Vector getObjectNamesWithProps(String ticket, Properties prop) throws RemoteException
    {
        try
        {
            return api().getObjectNamesWithProps(prop);
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }

    public Vector getCompleteList(String ticket) throws RemoteException
    {
        try
        {
            return api().getCompleteList();
        }
        catch (Exception e)
        {
            throw failed(e);
        }
    }
}
