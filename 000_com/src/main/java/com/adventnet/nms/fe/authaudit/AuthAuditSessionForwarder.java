package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The authentication audit browser's session on the FE (AUTH_AUDIT_CLIENT, made by AuthAuditFE for
 * each client session): the pages of the audit trails from AuthAuditFE's session, and the
 * browser's own requests, clearing the chosen trails and saving all trails to a file on the server.
 */
public class AuthAuditSessionForwarder extends CustomSessionForwarder
{
    static final int CLEAR_AUDIT_TRAILS = 700;
    static final int SAVE_ON_SERVER = 701;

    public AuthAuditSessionForwarder(MainSocketSessionFE mss)
    {
        super(mss, "AUTH_AUDIT_CLIENT");
        moduleId = "AuthAudit";
        updateModuleId = "AuthAudit";
    }

    protected CustomSessionBean getSession()
    {
        try
        {
            return AuthAuditFE.getAuthAuditSession();
        }
        catch (ModuleNotInitializedException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
        return new UpdateHandlerImpl("AuthAudit");
    }

    protected boolean receiveTheData(String uid, int reqType, DataInputStream inp)
    {
        AuthAuditSessionBean audits = (AuthAuditSessionBean) session;
        try
        {
            if (reqType == CLEAR_AUDIT_TRAILS)
            {
                byte[] data = new byte[inp.readInt()];
                inp.readFully(data);
                audits.clearAudits(NmsUtil.deSerializeVector(data));
                return true;
            }
            if (reqType == SAVE_ON_SERVER)
            {
                sendOneString(SAVE_ON_SERVER, audits.saveAudits(inp.readUTF()));
                return true;
            }
        }
        catch (IOException e)
        {
            log(NmsUtil.GetString("Error reading the audit request ") + reqType + ": " + e);
            return true;
        }
        return false;
    }

    protected void log(String message)
    {
        NmsLogMgr.MISCUSER.log(message, 1);
    }
}
