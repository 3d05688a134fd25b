package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;

import org.w3c.dom.Element;

/** A value read from a managed object: &lt;MOInput id="" MOName="" MOField=""/&gt;. */
public class MOInput extends BaseElement
{
    public MOInput(Element element)
    {
        super(element);
    }

    public String getId()
    {
        return getAttribute("id");
    }
}
