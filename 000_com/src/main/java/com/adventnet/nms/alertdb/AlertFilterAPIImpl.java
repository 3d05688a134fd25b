/*
 * Serves the fault manager's filter list to remote clients. The constructor binds the object in
 * the RMI registry, and getCompleteList copies each AlertFilter into a FilterObject holding its
 * properties and its actions. The list is read from FaultMgr.alertapi.fmgr.filters on each call,
 * so results follow the live list.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.server.FilterObject;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * The server's AlertFilterAPI over the filters of the fault manager, published as
 * "AlertFilterAPI" (RMIUtil) when it is made. With common notification the actions are the notifiers the
 * filter names, else its own.
 */
class AlertFilterAPIImpl extends UnicastRemoteObject implements AlertFilterAPI
{
    AlertFilterAPIImpl() throws RemoteException
    {
        RMIUtil.bindObjectInRegistry(this, "AlertFilterAPI", true);
    }

    public FilterObject[] getCompleteList() throws RemoteException
    {
        Vector filters = FaultMgr.alertapi.fmgr.filters;
        FilterObject[] list = new FilterObject[filters.size()];
        for (int i = 0; i < list.length; i++)
        {
            AlertFilter filter = (AlertFilter) filters.elementAt(i);
            Vector actions = new Vector();
            // With commonAction set, each name in actionNames is looked up in
            // NotifierList.notifiers and a name with no notifier is skipped, so a filter naming 3
            // notifiers, 1 of them missing, gets 2 actions.
            if (FilterList.commonAction)
            {
                for (int j = 0; j < filter.actionNames.size(); j++)
                {
                    Object action = NotifierList.notifiers.get(filter.actionNames.elementAt(j));
                    if (action != null)
                    {
                        actions.addElement(action);
                    }
                }
            }
            else
            {
                actions.addAll(filter.actions);
            }
            // toArray with a typed FilterAction array converts the raw Vector; an element of any
            // other type would throw ArrayStoreException.
            list[i] = new FilterObject(filter.getProperties(), (FilterAction[]) actions.toArray(new FilterAction[actions.size()]));
        }
        return list;
    }
}
