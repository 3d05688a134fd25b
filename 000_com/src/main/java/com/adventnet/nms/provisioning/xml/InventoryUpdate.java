package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;

import org.w3c.dom.Element;

/**
 * Updates of the inventory after a stage's tasks: &lt;InventoryUpdate&gt; with &lt;Update MOName=""
 * MOField="" value="" when="onSuccess|onFailure|always"/&gt; tags.
 */
public class InventoryUpdate extends BaseElement
{
    public InventoryUpdate(Element element)
    {
        super(element);
    }
}
