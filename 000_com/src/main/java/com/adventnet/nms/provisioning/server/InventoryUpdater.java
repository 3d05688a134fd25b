package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.xml.InventoryUpdate;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Applies a stage's InventoryUpdate tags through the InventoryAPI: each Update sets MOField of
 * the managed object MOName to value, when the stage's result matches its when (onSuccess, the
 * default; onFailure; always).
 */
public class InventoryUpdater
{
    private final ProvisioningModule module;

    public InventoryUpdater(ProvisioningModule module)
    {
        this.module = module;
    }

    /** status is "success" or "failed". */
    public void doInventoryUpdates(Operation operation, Vector updates, String status) throws OperationFailedException
    {
        for (int i = 0; i < updates.size(); i++)
        {
            for (Element update : BaseElement.childElements(((InventoryUpdate) updates.elementAt(i)).getElement()))
            {
                String when = update.getAttribute("when").trim();
                boolean applies = when.equals("always") || (when.equals("onFailure") ? status.equals("failed") : status.equals("success"));
                if (!applies)
                {
                    continue;
                }
                Properties prop = new Properties();
                prop.put(update.getAttribute("MOField"), update.getAttribute("value"));
                try
                {
                    module.inventoryAPI.updateInventory(update.getAttribute("MOName"), prop);
                }
                catch (Exception e)
                {
                    throw new OperationFailedException("Inventory update of " + update.getAttribute("MOName") + " failed: " + e.getMessage());
                }
            }
        }
    }
}
