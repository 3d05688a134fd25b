/*
 * Wraps an OperationStatus element: a new empty one, an existing DOM element, or XML text parsed
 * with that root.
 */
package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/** The status of a provisioning operation: operationId, status. */
public class OperationStatus extends BaseElement
{
    public OperationStatus() throws InvalidTemplateException
    {
        super(new BaseNode("OperationStatus"));
    }

    public OperationStatus(Element element)
    {
        super(element);
    }

    public OperationStatus(String xml) throws InvalidTemplateException
    {
        // Text whose root is not OperationStatus, or that cannot be parsed, gives
        // InvalidTemplateException.
        super(parse(xml, "OperationStatus"));
    }
}
