/*
 * Backs a front end's alert session. setConnection builds the alert views on the session's
 * connection and registers them with the table's XML utility and with the one ServerCVAPIImpl that
 * all modules share. The later setters then pass their APIs on to those views. The per-alert calls
 * go to the server's AlertAPI, looked up anew on each call. Four of them turn any failure other
 * than a RemoteException into one that carries the original as its cause.
 */
package com.adventnet.nms.fe.alert;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.common.ServerCVAPIImpl;
import com.adventnet.nms.fe.common.SeverityFEAPI;
import com.adventnet.nms.fe.log.LogAPI;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The alert session of a front end (AlertFE.getAlertSession): the alert views of a user through
 * AlertCustomViewUtility on the session's connection, and an alert's properties, notes and
 * history through the server's AlertAPI.
 */
public class AlertSessionBean extends CustomSessionBean implements SessionNarrowerInterface
{
    /**
     * Holds the CommonAPI given to setAPI, cast to ThinAlertAPI; an API of another type fails
     * there with a ClassCastException.
     */
    protected ThinAlertAPI apihandle = null;
    protected LogAPI logapi = null;
    protected JdbcAPI jdbcapi = null;
    /**
     * The session's connection, kept alongside the views built on it.
     */
    protected Connection con;
    protected CustomViewScopeAPI cvScopeAPI;

    public Object getInstance()
    {
        return this;
    }

    /**
     * Comes first: the views are read on this connection; the panel tree's alert nodes are kept by
     * them, and the FE's ServerCustomViewAPI serves them to the clients.
     */
    public void setConnection(Connection conn)
    {
        con = conn;
        views = new AlertCustomViewUtility(conn);
        DBXmlUtility.getInstance(conn).registerObjectForTable("Alerts", views);
        try
        {
            // The ServerCVAPIImpl is a static that the modules' sessions share: the first session
            // to get here creates it and binds it once in the RMI registry, and later sessions
            // only add their module.
            if (AuthObserverImpl.serverCVAPIImpl == null)
            {
                AuthObserverImpl.serverCVAPIImpl = new ServerCVAPIImpl();
                RMIUtil.bindObjectInRegistry(AuthObserverImpl.serverCVAPIImpl, "ServerCustomViewAPI", false);
            }
            // If creating or binding throws, this registration is skipped and the failure is only
            // logged, but the views set above stay in place.
            AuthObserverImpl.serverCVAPIImpl.addModule("Alerts", views);
        }
        catch (RemoteException e)
        {
            NmsLogMgr.ALERTERR.fail("The FE's custom views could not be exported", e);
        }
    }

    public void setAPI(CommonAPI api)
    {
        apihandle = (ThinAlertAPI) api;
        views.setAPI(api);
    }

    public void setLogAPI(LogAPI api)
    {
        logapi = api;
    }

    public void setJdbcAPI(JdbcAPI api)
    {
        jdbcapi = api;
        views.setJDBCAPI(api);
    }

    public void setSeverityAPI(SeverityFEAPI api)
    {
        views.setSeverityAPI(api);
    }

    public void setCustomViewScopeAPI(CustomViewScopeAPI api)
    {
        cvScopeAPI = api;
        views.setCustomViewScopeAPI(api);
    }

    /** The alert views of the user, by view id. */
    public Hashtable getAllViewIDsAndProps(String userName) throws RemoteException, CustomViewException
    {
        // The module is fixed to "Alerts", so the user's views of other modules are left out.
        return views.getAllViewIDsAndProps(userName, "Alerts");
    }

    public Properties getPropertiesOfObject(String userName, String entity) throws RemoteException
    {
        try
        {
            // The userName plays no part here; the lookup goes by the alert's entity alone.
            return alerts().getPropertiesOfObject(entity);
        }
        catch (RemoteException e)
        {
            // A RemoteException passes on as is; any other exception is wrapped with its message
            // and cause, so callers see a single exception type.
            throw e;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public Vector getObjectNamesWithProps(String userName, Properties match) throws RemoteException
    {
        try
        {
            return alerts().getObjectNamesWithProps(match);
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /** Adds the user's note to the alert. */
    public boolean updateNotes(String userName, String entity, String notes) throws RemoteException
    {
        // The user is passed to the AlertAPI along with the note. True only means the call did not
        // throw, since failures come out as exceptions.
        alerts().updateNotes(entity, userName, notes);
        return true;
    }

    public Vector getAnnotation(String userName, String entity) throws RemoteException
    {
        try
        {
            return alerts().getAnnotation(entity);
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public Vector getHistory(String userName, String entity) throws RemoteException
    {
        try
        {
            return alerts().getHistory(entity);
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    private AlertAPI alerts() throws RemoteException
    {
        // Read from AlertFE on every call. A null answer becomes a RemoteException here, so
        // callers never get a null API.
        AlertAPI api = AlertFE.getAlertAPI();
        if (api == null)
        {
            throw new RemoteException("The alert module's AlertAPI is not available");
        }
        return api;
    }
}
