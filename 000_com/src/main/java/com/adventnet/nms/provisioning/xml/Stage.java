package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;

import org.w3c.dom.Element;

/** A stage of a template: &lt;Stage label=""&gt; with the steps it runs in order. */
public class Stage extends BaseElement
{
    public Stage(Element element)
    {
        super(element);
    }

    public String getLabel()
    {
        return getAttribute("label");
    }
}
