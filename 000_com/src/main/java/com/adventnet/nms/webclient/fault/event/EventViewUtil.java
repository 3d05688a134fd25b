/*
 * Serves the web client's event views through one shared event session bean that getInstance
 * creates lazily. fetchEventViewData turns a page's string parameters into a ViewCriteria and asks
 * the session for that page of events. getHeaderList reads the view's properties to get its table
 * columns. When the session cannot be reached, the failure is logged and null is returned.
 */
package com.adventnet.nms.webclient.fault.event;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.fe.event.EventSessionBean;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The web client's event lists: a page of an event view of the user through the event session,
 * and the view's columns.
 */
public class EventViewUtil
{
    private static EventViewUtil handle = null;
    private EventSessionBean eventSession = null;

    private EventViewUtil()
    {
        try
        {
            eventSession = EventFE.getEventSession();
        }
        catch (ModuleNotInitializedException e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingeventsession"), e);
        }
    }

    public static synchronized EventViewUtil getInstance()
    {
        // When the constructor could not get the session, eventSession stays null, so the next
        // call tries again rather than keeping a handle that has no session.
        if (handle == null || handle.eventSession == null)
        {
            handle = new EventViewUtil();
        }
        return handle;
    }

    /** The table columns of the given view. */
    public TableColumn[] getHeaderList(String viewId, String userName)
    {
        try
        {
            // A viewId the user does not have gives null from get, and the call on it lands in the
            // catch below, so the caller gets null.
            return ((CustomViewProperties) eventSession.getAllViewIDsAndProps(userName).get(viewId)).getTableColumns();
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventlist.exception.gettingheaderlist"), e);
            return null;
        }
    }

    public ViewData fetchEventViewData(String viewId, String viewLength, String fromIndex, String orderByColumn, String isAscending,
        String userName, Properties criteria, boolean orOperation) throws CustomViewException
    {
        ViewCriteria viewCriteria = new ViewCriteria(userName, viewId);
        // Integer.parseInt is not guarded, so a non-numeric viewLength or fromIndex throws
        // NumberFormatException to the caller.
        viewCriteria.setViewLength(Integer.parseInt(viewLength));
        viewCriteria.setFromIndex(Integer.parseInt(fromIndex));
        viewCriteria.setOrderbyColumn(orderByColumn);
        viewCriteria.setCriteria(criteria);
        // Only "true", in any case, gives ascending order; any other text, null included, gives
        // descending.
        viewCriteria.setAscendingOrder(Boolean.valueOf(isAscending).booleanValue());
        viewCriteria.setAdjustFromIndex(true);
        viewCriteria.setPerformOR(orOperation);
        viewCriteria.setAppendCriteria(true);
        try
        {
            // A RemoteException is logged and gives null; a CustomViewException from getData goes
            // to the caller.
            return eventSession.getData(viewCriteria);
        }
        catch (RemoteException e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventlist.exception.gettingdata"), e);
            return null;
        }
    }
}
