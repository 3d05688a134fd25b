/*
 * Carries one client request for a page of a custom view over RMI to ServerCustomViewAPI.getData.
 * getData finds the view's module from the user name and view id and hands the whole object to
 * that module's utility. Only those two values are fixed at construction; everything else is
 * optional and set one field at a time.
 */
package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a client asks of a custom view: the user's view (or a temporary one with its own criteria
 * and columns), the page (from index, length), the order, extra criteria (and-ed to the view's
 * when appended, or-ed among themselves with performOR) and whether all properties are wanted.
 */
public class ViewCriteria implements Serializable
{
    /**
     * Together with viewId, this is the key getData uses to find the view's CustomView row. Both
     * are final, so a request cannot be moved to another view.
     */
    private final String userName;
    private final String viewId;
    /**
     * The setters keep the caller's own Properties and arrays, not copies, so changes made to them
     * afterwards show in this request.
     */
    private Properties criteria;
    private Properties specialProperties;
    private Properties[] scopeCriteria;
    private TableColumn[] tableColumns;
    private String orderbyColumn;
    /**
     * Starts at 1, while viewLength starts at 0. Neither setter checks its value, so a negative or
     * out-of-range number reaches the module as given.
     */
    private int fromIndex = 1;
    private int viewLength;
    /**
     * Set for a temporary view, whose criteria and columns travel in this object instead of coming
     * from a stored view.
     */
    private boolean temporaryCustomView;
    private boolean allProperties;
    private boolean performOR;
    private boolean appendCriteria;
    /**
     * Ascending by default, while every other flag starts false and every object field starts
     * null, including the order column.
     */
    private boolean ascendingOrder = true;
    private boolean adjustFromIndex;

    public ViewCriteria(String userName, String viewId)
    {
        this.userName = userName;
        this.viewId = viewId;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getViewId()
    {
        return viewId;
    }

    public Properties getCriteria()
    {
        return criteria;
    }

    public void setCriteria(Properties criteria)
    {
        this.criteria = criteria;
    }

    public Properties getSpecialProperties()
    {
        return specialProperties;
    }

    public void setSpecialProperties(Properties specialProperties)
    {
        this.specialProperties = specialProperties;
    }

    public Properties[] getScopeCriteria()
    {
        return scopeCriteria;
    }

    public void setScopeCriteria(Properties[] scopeCriteria)
    {
        this.scopeCriteria = scopeCriteria;
    }

    public TableColumn[] getTableColumns()
    {
        return tableColumns;
    }

    public void setTableColumns(TableColumn[] tableColumns)
    {
        this.tableColumns = tableColumns;
    }

    public String getOrderbyColumn()
    {
        return orderbyColumn;
    }

    public void setOrderbyColumn(String orderbyColumn)
    {
        this.orderbyColumn = orderbyColumn;
    }

    public int getFromIndex()
    {
        return fromIndex;
    }

    public void setFromIndex(int fromIndex)
    {
        this.fromIndex = fromIndex;
    }

    public int getViewLength()
    {
        return viewLength;
    }

    public void setViewLength(int viewLength)
    {
        this.viewLength = viewLength;
    }

    public boolean isTemporaryCustomView()
    {
        return temporaryCustomView;
    }

    public void setTemporaryCustomView(boolean temporaryCustomView)
    {
        this.temporaryCustomView = temporaryCustomView;
    }

    public boolean isAllProperties()
    {
        return allProperties;
    }

    public void setAllProperties(boolean allProperties)
    {
        this.allProperties = allProperties;
    }

    public boolean isPerformOR()
    {
        return performOR;
    }

    public void setPerformOR(boolean performOR)
    {
        this.performOR = performOR;
    }

    public boolean isAppendCriteria()
    {
        return appendCriteria;
    }

    public void setAppendCriteria(boolean appendCriteria)
    {
        this.appendCriteria = appendCriteria;
    }

    public boolean isAscendingOrder()
    {
        return ascendingOrder;
    }

    public void setAscendingOrder(boolean ascendingOrder)
    {
        this.ascendingOrder = ascendingOrder;
    }

    public boolean isAdjustFromIndex()
    {
        return adjustFromIndex;
    }

    public void setAdjustFromIndex(boolean adjustFromIndex)
    {
        this.adjustFromIndex = adjustFromIndex;
    }
}
