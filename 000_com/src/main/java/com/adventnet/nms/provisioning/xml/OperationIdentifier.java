/*
 * Wraps an OperationIdentifier element built three ways: a new empty one, an existing DOM element,
 * or XML text parsed with OperationIdentifier as its root.
 */
package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/** The identifier of a provisioning operation: name, operationIdentifier, scheduledTime. */
public class OperationIdentifier extends BaseElement
{
    public OperationIdentifier() throws InvalidTemplateException
    {
        super(new BaseNode("OperationIdentifier"));
    }

    public OperationIdentifier(Element element)
    {
        super(element);
    }

    public OperationIdentifier(String xml) throws InvalidTemplateException
    {
        // parse requires the root tag to be OperationIdentifier and throws
        // InvalidTemplateException otherwise.
        super(parse(xml, "OperationIdentifier"));
    }
}
