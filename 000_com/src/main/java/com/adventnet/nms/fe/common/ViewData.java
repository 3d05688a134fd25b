/*
 * Holds one page of a custom view, built by a module's utility for ServerCustomViewAPI.getData,
 * which stamps it with a fresh update id before returning it. UpdateHandlerImpl keeps the last
 * page sent to a session as the base for later updates. Besides the rows, the page echoes back the
 * paging, order and criteria it was read with, so the client can ask for the next page on the same
 * terms.
 */
package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * A page of a custom view: its rows (data) and their keys, where the page starts, its length,
 * the view's total, the order, the criteria it was read with, whether it is the top edge of the
 * view, and the id of the updates that follow it (a client drops updates of another id).
 */
public class ViewData implements Serializable
{
    /**
     * Both start as empty Vectors, so a fresh page has no rows rather than null; setData and
     * setKeys replace the Vector itself.
     */
    private Vector data = new Vector();
    private Vector keys = new Vector();
    /**
     * totalLength, fromIndex and viewLength all stay 0 until the utility sets them. totalLength
     * counts the whole view, viewLength only this page.
     */
    private int totalLength;
    private int fromIndex;
    private int viewLength;
    private String orderBy;
    /**
     * Ascending unless set; topEdge, performOR and appendCriteria start false.
     */
    private boolean ascendingOrder = true;
    private boolean topEdge;
    private boolean performOR;
    private boolean appendCriteria;
    private Properties criteriaProperties;
    private Properties additionalCriteria;
    private Properties[] scopeCriteria;
    /**
     * Starts at -1 rather than 0, unlike the other numbers here.
     */
    private int eventUpdateThreshold = -1;
    /**
     * Stays 0 until getData stamps it. Since that counter starts at 1, a page still holding 0
     * never passed through getData.
     */
    private long uniqueIdForUpdate;

    public Vector getData()
    {
        return data;
    }

    public void setData(Vector data)
    {
        this.data = data;
    }

    /**
     * Also true after setData(null), so callers need not check for a null Vector first.
     */
    public boolean isEmpty()
    {
        return data == null || data.isEmpty();
    }

    public Vector getKeys()
    {
        return keys;
    }

    public void setKeys(Vector keys)
    {
        this.keys = keys;
    }

    public int getTotalLength()
    {
        return totalLength;
    }

    public void setTotalLength(int totalLength)
    {
        this.totalLength = totalLength;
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

    public String getOrderBy()
    {
        return orderBy;
    }

    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }

    public boolean isAscendingOrder()
    {
        return ascendingOrder;
    }

    public void setAscendingOrder(boolean ascendingOrder)
    {
        this.ascendingOrder = ascendingOrder;
    }

    public boolean isTopEdge()
    {
        return topEdge;
    }

    public void setTopEdge(boolean topEdge)
    {
        this.topEdge = topEdge;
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

    public Properties getCriteriaProperties()
    {
        return criteriaProperties;
    }

    public void setCriteriaProperties(Properties criteriaProperties)
    {
        this.criteriaProperties = criteriaProperties;
    }

    public Properties getAdditionalCriteria()
    {
        return additionalCriteria;
    }

    public void setAdditionalCriteria(Properties additionalCriteria)
    {
        this.additionalCriteria = additionalCriteria;
    }

    public Properties[] getScopeCriteria()
    {
        return scopeCriteria;
    }

    public void setScopeCriteria(Properties[] scopeCriteria)
    {
        this.scopeCriteria = scopeCriteria;
    }

    public int getEventUpdateThreshold()
    {
        return eventUpdateThreshold;
    }

    public void setEventUpdateThreshold(int eventUpdateThreshold)
    {
        this.eventUpdateThreshold = eventUpdateThreshold;
    }

    public long getUniqueIdForUpdate()
    {
        return uniqueIdForUpdate;
    }

    public void setUniqueIdForUpdate(long uniqueIdForUpdate)
    {
        this.uniqueIdForUpdate = uniqueIdForUpdate;
    }
}
