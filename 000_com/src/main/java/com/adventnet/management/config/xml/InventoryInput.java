package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * A value read from the inventory: &lt;InventoryInput id="" inventoryHandler="" value=""
 * default=""/&gt;; the handler (or the default one) fills value.
 */
public class InventoryInput extends BaseElement
{
    public InventoryInput(Element element)
    {
        super(element);
    }

    public String getID()
    {
        return hasAttribute("id") ? getAttribute("id") : null;
    }

    public String getInventoryHandler()
    {
        String handler = getAttribute("inventoryHandler").trim();
        return handler.length() == 0 ? null : handler;
    }
}
