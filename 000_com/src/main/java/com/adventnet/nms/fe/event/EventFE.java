/*
 * Sets up the event front end once: callMain builds a single EventSessionBean on the relational
 * API's connection, gives it the JDBC API and the authorization API used for view scoping, then
 * marks the module ready and registers EAServerFE for the client sessions. Forwarders reach the
 * bean through getEventSession, which throws ModuleNotInitializedException until callMain has
 * succeeded.
 */
package com.adventnet.nms.fe.event;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * Event front-end module: builds the shared EventSessionBean, through which the clients read the
 * event views on the front end's database connection, and gives each client session of the FE's
 * socket an EventSessionForwarder (EAServerFE).
 */
public class EventFE implements RunProcessInterface
{
    private static boolean isInitialized = false;
    private static EventSessionBean session = null;

    public void callMain(String[] args)
    {
        try
        {
            getSession();
            // Set only after getSession has returned, so a failed build leaves the flag false and
            // skips EAServerFE; set before EAServerFE registers, so the forwarders it starts pass
            // the check in getEventSession.
            isInitialized = true;
            new EAServerFE();
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsFEUtil.GetString("Exception thrown on Event FE intialization - Initialization aborted"), e);
        }
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
    }

    public static EventSessionBean getEventSession() throws ModuleNotInitializedException
    {
        if (!isInitialized)
        {
            throw new ModuleNotInitializedException("Module EventFE is not yet initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file.");
        }
        return getSession();
    }

    /**
     * Synchronized lazy build: concurrent first calls build only one bean, and it is fully wired
     * before it is assigned to the field that later calls return.
     */
    private static synchronized EventSessionBean getSession()
    {
        if (session == null)
        {
            EventSessionBean bean = new EventSessionBean();
            bean.setConnection(NmsUtil.relapi.getConnection());
            bean.setJdbcAPI(JdbcAPIImpl.getAPI());
            bean.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
            session = bean;
        }
        return session;
    }
}
