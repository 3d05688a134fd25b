package com.adventnet.nms.eventui;

import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.PureClientUtils;

import java.util.Hashtable;

/**
 * The client's one event session (EVENT_CLIENT), which all the event panels share: the custom view
 * each panel's client shows (by the panel's key, or by the view's id when each view has a panel
 * of its own), and the requests other panels send the event module.
 */
public class EventClientSession
{
    private static EventClientSession instance = null;

    private final boolean multipleView;

    private final Hashtable viewIdVsClient = new Hashtable();

    private EventClientSession(boolean multipleView)
    {
        this.multipleView = multipleView;
    }

    /** The session, made when the first event panel starts. */
    public static synchronized EventClientSession getInstance(boolean multipleView)
    {
        if(instance == null)
        {
            instance = new EventClientSession(multipleView);
        }
        return instance;
    }

    /** The session, null while no event panel has started. */
    public static EventClientSession getInstance()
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

    /** Sends a request to the event module. */
    public void send(byte[] request)
    {
        PureClientUtils.commonSocket.send("EVENT_CLIENT", request);
    }
}
