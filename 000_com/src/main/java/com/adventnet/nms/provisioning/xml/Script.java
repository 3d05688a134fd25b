package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;

import org.w3c.dom.Element;

/**
 * A BeanShell step of a stage: &lt;Script file="name.bsh"/&gt; (under bsh-scripts of the home) or
 * the script as the tag's text. It may return a GoTo element to jump to another stage.
 */
public class Script extends BaseElement
{
    public Script(Element element)
    {
        super(element);
    }

    public String getFile()
    {
        String file = getAttribute("file").trim();
        return file.length() == 0 ? null : file;
    }

    /** The script's own text, without the place holder copies the server appends. */
    public String getText()
    {
        StringBuilder text = new StringBuilder();
        org.w3c.dom.NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            short type = list.item(i).getNodeType();
            if (type == org.w3c.dom.Node.TEXT_NODE || type == org.w3c.dom.Node.CDATA_SECTION_NODE)
            {
                text.append(list.item(i).getNodeValue());
            }
        }
        return text.toString();
    }
}
