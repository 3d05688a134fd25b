package com.adventnet.nms.fe.common;

import java.util.Hashtable;

/** The FE's temporary custom views (NmsFEUtil.nmsTempCvPile), by view id. */
public class NmsTempCvPile
{
    private final Hashtable views = new Hashtable();

    /** False when a view of that id is kept already. */
    public synchronized boolean addTempCV(String viewId, NmsTempCvBean bean)
    {
        if (viewId == null || views.containsKey(viewId))
        {
            return false;
        }
        views.put(viewId, bean);
        return true;
    }

    public NmsTempCvBean getTempCV(String viewId)
    {
        return viewId == null ? null : (NmsTempCvBean) views.get(viewId);
    }

    /** False when no such view was kept. */
    public boolean removeTempCV(String viewId)
    {
        return viewId != null && views.remove(viewId) != null;
    }
}
