package com.adventnet.management.config;

import com.adventnet.management.config.xml.InventoryInput;

/** Fills the value of an InventoryInput from the inventory (INVENTORY_HANDLER). */
public interface InventoryHandler
{
    InventoryInput getInventory(InventoryInput input) throws ConfigException;
}
