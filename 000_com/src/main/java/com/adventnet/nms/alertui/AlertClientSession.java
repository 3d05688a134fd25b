package com.adventnet.nms.alertui;

import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.PureClientUtils;

import java.util.Hashtable;

/**
 * The client's one alarm session (ALERT_CLIENT), which all the alarm panels share: the custom view
 * each panel's client shows (by the panel's key, or by the view's id when each view has a panel
 * of its own), and the requests other panels send the alarm module.
 */
public class AlertClientSession
{
    private static AlertClientSession instance = null;

    private final boolean multipleView;

    private final Hashtable viewIdVsClient = new Hashtable();

    private AlertClientSession(boolean multipleView)
    {
        this.multipleView = multipleView;
    }

    /** The session, made when the first alarm panel starts. */
    public static synchronized AlertClientSession getInstance(boolean multipleView)
    {
        if(instance == null)
        {
            instance = new AlertClientSession(multipleView);
        }
        return instance;
    }

    /** The session, null while no alarm panel has started. */
    public static AlertClientSession getInstance()
    {
        return instance;
    }

    public boolean isMultipleView()
    {
        return multipleView;
    }

    public void putViewId(String viewId, CustomClient client)
    {
        viewIdVsClient.put(viewId, client);
    }

    public void removeViewId(String viewId)
    {
        viewIdVsClient.remove(viewId);
    }

    public CustomClient getClient(String viewId)
    {
        return (CustomClient)viewIdVsClient.get(viewId);
    }

    /** Sends a request to the alarm module. */
    public void send(byte[] request)
    {
        PureClientUtils.commonSocket.send("ALERT_CLIENT", request);
    }
}
