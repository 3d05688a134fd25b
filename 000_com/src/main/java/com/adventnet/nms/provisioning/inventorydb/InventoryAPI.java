package com.adventnet.nms.provisioning.inventorydb;

import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;

/** The inventory the templates read and update (bound as "InventoryAPI"): the managed objects. */
public interface InventoryAPI extends CommonModuleAPI
{
    /** The inventory object of that name; null when there is none. */
    DBInterface getInventory(String name) throws RemoteException;

    /** Sets properties of the inventory object of that name. */
    void updateInventory(String name, Properties properties) throws RemoteException;
}
