/*
 * Wraps a Context element and reads its connection settings straight from attributes, one getter
 * per attribute, with no defaults, parsing or checks.
 */
package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;

import org.w3c.dom.Element;

/**
 * A connection a template uses: &lt;Context handleName="" contextType="sql" driverName="" url=""
 * userName="" password="" persist="true|false" timeout="seconds"/&gt;.
 */
public class Context extends BaseElement
{
    public Context(Element element)
    {
        super(element);
    }

    public String getHandleName()
    {
        return getAttribute("handleName");
    }

    public String getContextType()
    {
        return getAttribute("contextType");
    }

    public String getPersistPolicy()
    {
        // Returns the persist text as written ("true" or "false" per the class comment); callers
        // must compare the string themselves, as nothing here converts it.
        return getAttribute("persist");
    }

    public String getDriverName()
    {
        return getAttribute("driverName");
    }

    public String getURL()
    {
        return getAttribute("url");
    }

    public String getUserName()
    {
        return getAttribute("userName");
    }

    public String getPassword()
    {
        return getAttribute("password");
    }
}
