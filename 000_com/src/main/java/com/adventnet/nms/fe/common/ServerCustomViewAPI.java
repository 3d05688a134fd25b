package com.adventnet.nms.fe.common;

import com.adventnet.nms.server.NmsTableModelListener;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The FE's custom views as the client's table models (ClientData) use them over RMI: a view's
 * properties, a page of its data, making and changing views, and the views' update listeners. Bound
 * as "ServerCustomViewAPI", as the FE binds its other APIs.
 */
public interface ServerCustomViewAPI extends CommonModuleAPI
{
    CustomViewProperties getViewProperties(String userName, String viewId) throws RemoteException, CustomViewException;

    ViewData getData(String sessionId, NmsTableModelListener listener, ViewCriteria criteria) throws RemoteException, CustomViewException;

    void createCustomView(String userName, String viewId, String viewName, String parent, TableColumn[] columns,
        Properties panelProps, Properties criteria) throws RemoteException, CustomViewException;

    boolean modifyCustomView(String userName, String viewId, TableColumn[] columns, Properties panelProps, Properties criteria)
        throws RemoteException, CustomViewException;

    void registerForUpdates(String sessionId, String userName, String viewId, NmsTableModelListener listener) throws RemoteException;

    void unRegisterForUpdates(String sessionId, NmsTableModelListener listener) throws RemoteException;
}
