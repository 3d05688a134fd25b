package com.adventnet.nms.fe.common;

/**
 * The update handler of a client session's custom views of one module (made by the session's
 * CustomSessionForwarder, registered with the FE's SessionUpdateClient under the module): it keeps
 * the view the client shows and the data last sent for it, against which the view's updates are
 * taken.
 */
public class UpdateHandlerImpl
{
    private final String moduleName;
    private String viewIdToUpdate;
    private ViewData viewDataForUpdate;
    private boolean hasCustomViews = true;

    /**
     * @param moduleName the module of the views, as the relational store names it (such as "EventDB")
     */
    public UpdateHandlerImpl(String moduleName)
    {
        this.moduleName = moduleName;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public String getViewIdToUpdate()
    {
        return viewIdToUpdate;
    }

    public void setViewIdToUpdate(String viewId)
    {
        viewIdToUpdate = viewId;
    }

    public ViewData getViewDataForUpdate()
    {
        return viewDataForUpdate;
    }

    public void setViewDataForUpdate(ViewData data)
    {
        viewDataForUpdate = data;
    }

    /** False when the client froze the updates of the view it shows. */
    public void setDoesThisSessionHaveCustomViews(boolean has)
    {
        hasCustomViews = has;
    }

    /** The view was just sent afresh: the data kept for it is the one sent, nothing is left to take. */
    public void notifyViewRefresh()
    {
    }

    public void close()
    {
        viewIdToUpdate = null;
        viewDataForUpdate = null;
    }
}
