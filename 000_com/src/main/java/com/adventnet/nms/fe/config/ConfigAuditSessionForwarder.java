package com.adventnet.nms.fe.config;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.DataInputStream;

/**
 * The configuration audit browser's session on the FE (CONFIG_AUDIT_CLIENT, made by
 * ConfigAuditServerFE for each client session): it serves the pages of the audit views from
 * ConfigAuditFE's session; the other requests (the attribute audits of a run) go on to the BE.
 */
public class ConfigAuditSessionForwarder extends CustomSessionForwarder
{
    public ConfigAuditSessionForwarder(MainSocketSessionFE mss)
    {
        super(mss, "CONFIG_AUDIT_CLIENT");
        moduleId = "ConfigAudit";
        updateModuleId = "Audit";
    }

    protected CustomSessionBean getSession()
    {
        try
        {
            return ConfigAuditFE.getConfigAuditSession();
        }
        catch (ModuleNotInitializedException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
        return new UpdateHandlerImpl("Audit");
    }

    protected boolean receiveTheData(String uid, int reqType, DataInputStream inp)
    {
        return false;
    }

    protected void log(String message)
    {
        NmsLogMgr.MISCUSER.log(message, 1);
    }
}
