/*
 * Reads the id, value and default attributes of a UserInput tag; value and default come back as
 * null when the attribute is absent.
 */
package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/** A value the user gives: &lt;UserInput id="" value="" default=""/&gt;. */
public class UserInput extends BaseElement
{
    public UserInput(Element element)
    {
        super(element);
    }

    public String getID()
    {
        return getAttribute("id");
    }

    public String getValue()
    {
        return hasAttribute("value") ? getAttribute("value") : null;
    }

    public String getDefaultValue()
    {
        return hasAttribute("default") ? getAttribute("default") : null;
    }
}
