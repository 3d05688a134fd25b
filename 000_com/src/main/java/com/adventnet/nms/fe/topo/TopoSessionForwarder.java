package com.adventnet.nms.fe.topo;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.DataInputStream;

/**
 * The inventory list's session on the FE (LIST_CLIENT, made by TopoServerFE for each client
 * session): it serves the pages of the inventory views from TopoFE's session; the other requests
 * go on to the BE.
 */
public class TopoSessionForwarder extends CustomSessionForwarder
{
    public TopoSessionForwarder(MainSocketSessionFE mss)
    {
        super(mss, "LIST_CLIENT");
        moduleId = "Network Database";
        updateModuleId = "Network Database";
    }

    protected CustomSessionBean getSession()
    {
        try
        {
            return TopoFE.getTopoSession();
        }
        catch (ModuleNotInitializedException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
        return new UpdateHandlerImpl("TopoDB");
    }

    protected boolean receiveTheData(String uid, int reqType, DataInputStream inp)
    {
        return false;
    }

    protected void log(String message)
    {
        NmsLogMgr.TOPOUSER.log(message, 1);
    }
}
