package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/** The values of a tag's place holders before they were filled, kept so a run can start again. */
public class PlaceHolder extends BaseElement
{
    public PlaceHolder() throws InvalidTemplateException
    {
        super(new BaseNode("PlaceHolder"));
    }

    public PlaceHolder(Element element)
    {
        super(element);
    }

    public PlaceHolder(String xml) throws InvalidTemplateException
    {
        super(parse(xml, "PlaceHolder"));
    }
}
