package com.adventnet.security.authorization;

import java.io.Serializable;
import java.util.Properties;

/** An authorized view: its name and the properties (attribute name to allowed values) it grants. */
public class AuthorizedViewObject implements Serializable
{
    private String authorizedViewName = null;
    private Properties viewProperties = null;

    public String getAuthorizedViewName()
    {
        return authorizedViewName;
    }

    public void setAuthorizedViewName(String authorizedViewName)
    {
        this.authorizedViewName = authorizedViewName;
    }

    public Properties getViewProperties()
    {
        return viewProperties;
    }

    public void setViewProperties(Properties viewProperties)
    {
        this.viewProperties = viewProperties;
    }
}
