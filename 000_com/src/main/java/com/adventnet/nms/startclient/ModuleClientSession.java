package com.adventnet.nms.startclient;

import com.adventnet.nms.util.PureClientUtils;

import java.util.Hashtable;

/**
 * A server module's one session on the client, which all the module's panels share: the custom
 * view each panel's client shows (by the panel's key, or by the view's id when each view has a
 * panel of its own), and the requests other panels send the module.
 */
public class ModuleClientSession
{
    private final String moduleId;

    private final Hashtable viewIdVsClient = new Hashtable();

    protected ModuleClientSession(String moduleId)
    {
        this.moduleId = moduleId;
    }

    public void putViewId(String viewId, CustomClient client)
    {
        viewIdVsClient.put(viewId, client);
    }

    public void removeViewId(String viewId)
    {
        viewIdVsClient.remove(viewId);
    }

    /** Sends a request to the module. */
    public void send(byte[] request)
    {
        PureClientUtils.commonSocket.send(moduleId, request);
    }
}
