package com.adventnet.nms.fe.common;

import com.adventnet.nms.fe.utils.CustomViewUtility;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A module's session of a front end: a user's custom views of the module, kept and read by the
 * module's CustomViewUtility (views, set by the module's bean). A client session's
 * CustomSessionForwarder serves its list screen through it.
 */
public class CustomSessionBean
{
    protected CustomViewUtility views;

    /** Whether a view's data is read latest first. */
    protected boolean latest = false;

    public boolean getLatest()
    {
        return latest;
    }

    public ViewData getData(ViewCriteria criteria) throws RemoteException, CustomViewException
    {
        return views.getTheDataForCustomView(criteria, latest);
    }

    public Hashtable getAllViewIDsAndProps(String userName, String module) throws RemoteException, CustomViewException
    {
        return views.getAllViewIDsAndProps(userName, module);
    }

    public CustomViewProperties getViewProperties(String userName, String viewId) throws RemoteException, CustomViewException
    {
        return views.getCustomViewProps(userName, viewId);
    }

    /** Adds the view of the module under its parent (panelProps "parent") in the user's tree. */
    public boolean createCustomView(String userName, String viewId, String viewName, String module, TableColumn[] tableColumns, Properties panelProps, Properties criteria)
        throws RemoteException, CustomViewException
    {
        Properties props = criteria == null ? new Properties() : criteria;
        return views.addCustomView(userName, viewId, module, viewName, panelProps.getProperty("parent", ""), tableColumns, props) != null;
    }

    /** Sets the view's columns and criteria (its panel properties are the client's tree node's, not criteria). */
    public boolean modifyCustomView(String userName, String viewId, TableColumn[] tableColumns, Properties panelProps, Properties criteria)
        throws RemoteException, CustomViewException
    {
        return views.modifyCustomView(userName, viewId, tableColumns, criteria);
    }

    public boolean removeCustomView(String userName, String viewId) throws RemoteException, CustomViewException
    {
        return views.removeCustomView(userName, viewId);
    }

    public boolean renameCustomView(String userName, String viewId, String newViewName) throws RemoteException, CustomViewException
    {
        return views.renameCustomView(userName, viewId, newViewName);
    }

    public boolean saveViewState(String userName, String viewId, int viewLength, String orderByColumn, boolean isAscending, TableColumn[] columns)
        throws RemoteException, CustomViewException
    {
        return views.saveViewState(userName, viewId, viewLength, orderByColumn, isAscending, columns);
    }
}
