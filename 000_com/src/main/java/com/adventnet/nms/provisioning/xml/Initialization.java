/*
 * Collects an Initialization element's Context children, each wrapped in a Context, in document
 * order.
 */
package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;

import java.util.Vector;

import org.w3c.dom.Element;

/** The contexts (database connections) a template opens before it runs: Context tags. */
public class Initialization extends BaseElement
{
    public Initialization(Element element)
    {
        super(element);
    }

    public Vector getContexts()
    {
        Vector contexts = new Vector();
        // Tags other than Context are skipped; a new Vector is built on each call, so with no
        // Context tags the result is empty rather than null.
        for (Element child : childElements(element))
        {
            if ("Context".equals(child.getTagName()))
            {
                contexts.addElement(new Context(child));
            }
        }
        return contexts;
    }
}
