package com.adventnet.nms.server;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A change of a server custom view sent to its clients: the rows changed (first to last) and how
 * (TableModelEvent INSERT, UPDATE, DELETE; 2 refresh the whole view; 10 a block insert; 11 a
 * batch whose action events, properties and client row indexes go index for index), the keys and
 * properties of the objects, and the view's paging after the change.
 */
public class NmsTableModelEvent extends TableModelEvent
{
    private String viewId;
    private long updateId;
    private String[] objKeys;
    private Vector properties;
    private int[] rowIndexesOfClientTableModel;
    private int[] rowIndexes;
    private int[] actionEvents;
    private int totalRowCount;
    private int startIndex;
    private int endIndex;
    private boolean nextEnabled;
    private boolean previousEnabled;

    public NmsTableModelEvent(TableModel source, int firstRow, int lastRow, int type)
    {
        super(source == null ? new DefaultTableModel() : source, firstRow, lastRow, ALL_COLUMNS, type);
    }

    public void setParameters(String[] objKeys, Vector properties, int[] rowIndexesOfClientTableModel, int[] rowIndexes,
        int[] actionEvents, int totalRowCount, int startIndex, int endIndex, boolean nextEnabled, boolean previousEnabled)
    {
        this.objKeys = objKeys;
        this.properties = properties;
        this.rowIndexesOfClientTableModel = rowIndexesOfClientTableModel;
        this.rowIndexes = rowIndexes;
        this.actionEvents = actionEvents;
        this.totalRowCount = totalRowCount;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.nextEnabled = nextEnabled;
        this.previousEnabled = previousEnabled;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getViewId()
    {
        return viewId;
    }

    public void setViewId(String viewId)
    {
        this.viewId = viewId;
    }

    public long getUpdateId()
    {
        return updateId;
    }

    public void setUpdateId(long updateId)
    {
        this.updateId = updateId;
    }

    public String[] getObjKeys()
    {
        return objKeys;
    }

    public Vector getProperties()
    {
        return properties;
    }

    public int[] getRowIndexesOfClientTableModel()
    {
        return rowIndexesOfClientTableModel;
    }

    public int[] getActionEvents()
    {
        return actionEvents;
    }

    public int getTotalRowCount()
    {
        return totalRowCount;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public boolean isNextEnabled()
    {
        return nextEnabled;
    }

    public boolean isPreviousEnabled()
    {
        return previousEnabled;
    }
}
