/*
 * Starts the authentication audit front end through callMain and serves its single session bean.
 * The bean is built lazily under the class lock on the relational API's connection. The
 * initialized flag is set only after that build succeeds. Each client session of the FE socket
 * reaches init, which creates a forwarder for it.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.RunProcessInterface;

/**
 * Authentication audit front-end module: builds the shared AuthAuditSessionBean over the
 * authorization engine's AuthAudit table on the front end's database connection, and gives each
 * client session of the FE's socket an AuthAuditSessionForwarder for its audit browser.
 */
public class AuthAuditFE implements RunProcessInterface, SocketServerConnectionFE
{
    private static boolean isInitialized = false;
    private static AuthAuditSessionBean session = null;

    public void callMain(String[] args)
    {
        try
        {
            // If building the session throws, isInitialized stays false and getAuthAuditSession
            // keeps refusing with ModuleNotInitializedException; the failure is only logged.
            getSession();
            isInitialized = true;
            // Without the FE server socket the module still counts as initialized, but init is
            // never called for client sessions.
            if (PureServerUtilsFE.serverSocketFE != null)
            {
                PureServerUtilsFE.serverSocketFE.registerForResponses(this);
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsFEUtil.GetString("Exception thrown on Auth Audit FE intialization - Initialization aborted"), e);
        }
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
    }

    public void init(MainSocketSessionFE mssfe)
    {
        new AuthAuditSessionForwarder(mssfe);
    }

    public static AuthAuditSessionBean getAuthAuditSession() throws ModuleNotInitializedException
    {
        if (!isInitialized)
        {
            throw new ModuleNotInitializedException("Module AuthAuditFE is not yet initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file.");
        }
        return getSession();
    }

    /**
     * Synchronized so that concurrent first callers build just one bean. The field is assigned
     * only after setConnection, so it is never seen without its views.
     */
    private static synchronized AuthAuditSessionBean getSession()
    {
        if (session == null)
        {
            AuthAuditSessionBean bean = new AuthAuditSessionBean();
            bean.setConnection(NmsUtil.relapi.getConnection());
            session = bean;
        }
        return session;
    }
}
