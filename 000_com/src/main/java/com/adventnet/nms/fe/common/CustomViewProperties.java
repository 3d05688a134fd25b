/*
 * Holds one stored custom view as a serializable value. The name and parent are fixed at
 * construction, while the columns, criteria and panel properties are set afterwards. The getters
 * return the held array and Properties themselves, so changing those objects changes this view.
 */
package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;

/** A stored custom view: its name, parent, columns, criteria and panel properties. */
public class CustomViewProperties implements Serializable
{
    private final String viewName;
    private final String parent;
    private TableColumn[] tableColumns;
    /**
     * Starts empty, so criteria read before any set are an empty Properties rather than null.
     * tableColumns and panelProperties stay null until set.
     */
    private Properties criteriaProperties = new Properties();
    private Properties panelProperties;

    public CustomViewProperties(String viewName, String parent)
    {
        this.viewName = viewName;
        this.parent = parent;
    }

    public String getViewName()
    {
        return viewName;
    }

    public String getParent()
    {
        return parent;
    }

    public TableColumn[] getTableColumns()
    {
        return tableColumns;
    }

    public void setTableColumns(TableColumn[] tableColumns)
    {
        this.tableColumns = tableColumns;
    }

    public Properties getCriteriaProperties()
    {
        return criteriaProperties;
    }

    public void setCriteriaProperties(Properties criteriaProperties)
    {
        this.criteriaProperties = criteriaProperties;
    }

    public Properties getPanelProperties()
    {
        return panelProperties;
    }

    public void setPanelProperties(Properties panelProperties)
    {
        this.panelProperties = panelProperties;
    }
}
