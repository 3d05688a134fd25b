/*
 * Routes each custom view request to the CustomViewUtility of the view's module. moduleOfView
 * reads a view's MODULE from the CustomView table by view id and user, and getViewProperties,
 * getData and modifyCustomView all go through that lookup first; createCustomView first tries its
 * parent as a module name. Update listeners live in a second table, keyed by the listener, which
 * getListeners and cleanUpUser scan by view id and by user.
 */
package com.adventnet.nms.fe.common;

import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.server.NmsTableModelListener;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The FE's ServerCustomViewAPI: each FE module hands in the CustomViewUtility of its views
 * (addModule, by the module name the CustomView table keeps), and a view's requests go to the
 * utility of its module. The clients' update listeners are kept by session, with their user and
 * view, until they unregister or their user is expired, disabled or deleted (cleanUpUser).
 */
public class ServerCVAPIImpl extends UnicastRemoteObject implements ServerCustomViewAPI
{
    /**
     * Maps a module name to its utility. A second addModule with the same name replaces the first,
     * and a null name or utility makes Hashtable throw.
     */
    private final Hashtable utilities = new Hashtable();
    /**
     * Each listener maps to {sessionId, userName, viewId}. Registering the same listener again
     * replaces its entry, so a listener follows one view at a time.
     */
    private final Hashtable listeners = new Hashtable();
    /**
     * Only getData advances this, under the object's lock, so the first page served gets 1, the
     * next gets 2, and no two pages share an id.
     */
    private long updateId = 0;

    public ServerCVAPIImpl() throws RemoteException
    {
    }

    public void addModule(String module, CustomViewUtility utility)
    {
        utilities.put(module, utility);
    }

    public CustomViewProperties getViewProperties(String userName, String viewId) throws CustomViewException
    {
        return utilityOfView(userName, viewId).getCustomViewProps(userName, viewId);
    }

    public ViewData getData(String sessionId, NmsTableModelListener listener, ViewCriteria criteria) throws CustomViewException
    {
        ViewData data = utilityOfView(criteria.getUserName(), criteria.getViewId()).getTheDataForCustomView(criteria, false);
        synchronized (this)
        {
            data.setUniqueIdForUpdate(++updateId);
        }
        return data;
    }

    /** The parent is the view's module (its node type) or a view of that module. */
    public void createCustomView(String userName, String viewId, String viewName, String parent, TableColumn[] columns,
        Properties panelProps, Properties criteria) throws CustomViewException
    {
        // A parent that names a registered module, such as "EventDB", is used directly. Any other
        // parent is taken as a view id, and that view's MODULE row picks the utility.
        CustomViewUtility utility = (CustomViewUtility) utilities.get(parent);
        String module = parent;
        if (utility == null)
        {
            module = moduleOfView(userName, parent);
            utility = utility(module);
        }
        // A null criteria becomes an empty Properties, so the utility always receives one.
        utility.addCustomView(userName, viewId, module, viewName, parent, columns, criteria == null ? new Properties() : criteria);
    }

    public boolean modifyCustomView(String userName, String viewId, TableColumn[] columns, Properties panelProps, Properties criteria)
        throws CustomViewException
    {
        CustomViewUtility utility = utilityOfView(userName, viewId);
        // A null argument keeps the stored value: columns and criteria each re-read the view's
        // properties for this.
        if (columns == null)
        {
            columns = utility.getCustomViewProps(userName, viewId).getTableColumns();
        }
        if (criteria == null)
        {
            criteria = utility.getCustomViewProps(userName, viewId).getCriteriaProperties();
        }
        // The panel node is changed only after the view itself was changed; a false here returns
        // before panelProps is looked at.
        if (!utility.modifyCustomView(userName, viewId, columns, criteria))
        {
            return false;
        }
        try
        {
            // Null panel properties count as success, and a storage failure in modifyNode comes
            // back as a CustomViewException.
            return panelProps == null || utility.modifyNode(viewId, userName, panelProps);
        }
        catch (NmsStorageException e)
        {
            throw new CustomViewException(e.getMessage(), e);
        }
    }

    public void registerForUpdates(String sessionId, String userName, String viewId, NmsTableModelListener listener)
    {
        listeners.put(listener, new String[] {sessionId, userName, viewId});
    }

    public void unRegisterForUpdates(String sessionId, NmsTableModelListener listener)
    {
        listeners.remove(listener);
    }

    /** The listeners of a view: those of the users' sessions that registered for it. */
    public Vector getListeners(String viewId)
    {
        Vector result = new Vector();
        for (Enumeration e = listeners.keys(); e.hasMoreElements();)
        {
            Object listener = e.nextElement();
            String[] registration = (String[]) listeners.get(listener);
            if (registration != null && registration[2].equals(viewId))
            {
                result.addElement(listener);
            }
        }
        return result;
    }

    /** Drops the update listeners of the users (expired, disabled or deleted: the type). */
    public boolean cleanUpUser(Vector users, String type)
    {
        boolean removed = false;
        for (Enumeration e = listeners.keys(); e.hasMoreElements();)
        {
            Object listener = e.nextElement();
            String[] registration = (String[]) listeners.get(listener);
            // Index 1 is the user. removed turns true once any listener of the listed users has
            // been dropped.
            if (registration != null && users.contains(registration[1]))
            {
                listeners.remove(listener);
                removed = true;
            }
        }
        return removed;
    }

    private CustomViewUtility utilityOfView(String userName, String viewId) throws CustomViewException
    {
        return utility(moduleOfView(userName, viewId));
    }

    private CustomViewUtility utility(String module) throws CustomViewException
    {
        // A view with no CustomView row gives a null module here. It then ends in the same
        // exception as an unregistered module, with "null" in the message.
        CustomViewUtility utility = module == null ? null : (CustomViewUtility) utilities.get(module);
        if (utility == null)
        {
            throw new CustomViewException("No custom views of the module " + module + " in this FE");
        }
        return utility;
    }

    private String moduleOfView(String userName, String viewId) throws CustomViewException
    {
        try
        {
            Connection conn = NmsUtil.relapi.getConnection();
            // Matches the user's own rows and those owned by 'All'; when both exist, the first row
            // the database returns decides.
            PreparedStatement ps = conn.prepareStatement("select MODULE from CustomView where VIEWID = ? AND USERNAME in (?, 'All')");
            try
            {
                ps.setString(1, viewId);
                ps.setString(2, userName);
                ResultSet rs = ps.executeQuery();
                return rs.next() ? rs.getString(1) : null;
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new CustomViewException(e.getMessage(), e);
        }
    }
}
