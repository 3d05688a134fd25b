/*
 * Reads and writes inventory properties through a ProvToTopoIfc implementation whose class name
 * comes from the interfaces list; each call looks that name up again and makes a new instance, and
 * no instance is kept between calls. getInventory wraps the properties it gets in a serializable
 * InventoryObject, and updateInventory hands the new properties straight to the topology. Any
 * failure reaches the caller as a RemoteException.
 */
package com.adventnet.nms.provisioning.inventorydb;

import com.adventnet.nms.provisioning.ProvToTopoIfc;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/** The inventory over the topology, through the ProvToTopoIfc of conf/nmsInterfaces.conf. */
public class InventoryAPIImpl extends UnicastRemoteObject implements InventoryAPI
{
    public InventoryAPIImpl() throws RemoteException
    {
    }

    private ProvToTopoIfc topo() throws RemoteException
    {
        // The class name is read on every call, so getInventory and updateInventory never share a
        // ProvToTopoIfc instance.
        String className = NmsUtil.loadInterfacesList().getProperty("ProvToTopoIfc");
        // With no ProvToTopoIfc entry in the list, no call can reach the topology, so both methods
        // fail with this exception.
        if (className == null)
        {
            throw new RemoteException(NmsUtil.GetString("No ProvToTopoIfc implementation is named in the interfaces list"));
        }
        try
        {
            // Class.newInstance needs a public no-argument constructor, and the cast needs the
            // class to implement ProvToTopoIfc. A missing class, a failed construction or a failed
            // cast ends in the catch below, which adds the class name to the message.
            return (ProvToTopoIfc) Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            throw new RemoteException(NmsUtil.GetString("Could not get the ProvToTopoIfc implementation ") + className, e);
        }
    }

    public DBInterface getInventory(String name) throws RemoteException
    {
        Properties properties;
        try
        {
            properties = topo().getProperties(name);
        }
        catch (RemoteException e)
        {
            // A RemoteException from topo() or the topology is rethrown as it is; without this
            // catch, the general catch below would wrap it a second time.
            throw e;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
        // A null from the topology means it has no object of that name, and the interface returns
        // null for that case.
        if (properties == null)
        {
            return null;
        }
        return new InventoryObject(name, properties);
    }

    public void updateInventory(String name, Properties properties) throws RemoteException
    {
        try
        {
            topo().setProperties(name, properties);
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /** An inventory object as the topology gives it: its name and properties. */
    private static class InventoryObject implements DBInterface, java.io.Serializable
    {
        private final String name;
        private final Properties properties;

        InventoryObject(String name, Properties properties)
        {
            this.name = name;
            this.properties = properties;
        }

        public String getKey()
        {
            return name;
        }

        public Properties getProperties()
        {
            return properties;
        }

        public void setProperties(Properties p)
        {
            // putAll adds or replaces only the keys in p and keeps the others. It changes this
            // local Properties object only; updateInventory is the call that writes to the
            // topology.
            properties.putAll(p);
        }

        public Object clone()
        {
            // The clone gets its own Properties table, so setProperties on the copy leaves this
            // object's properties as they are.
            return new InventoryObject(name, (Properties) properties.clone());
        }
    }
}
