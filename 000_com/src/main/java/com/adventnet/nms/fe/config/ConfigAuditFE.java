/*
 * Starts the FE's configuration audit module: callMain builds the one ConfigAuditSessionBean,
 * marks the module ready, and then starts ConfigAuditServerFE for client sessions.
 * getConfigAuditSession refuses callers until that flag is set, and afterwards returns the same
 * bean each time.
 */
package com.adventnet.nms.fe.config;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * Configuration audit front-end module: builds the shared ConfigAuditSessionBean, through which the
 * clients read the configuration audit views on the front end's database connection, and gives each
 * client session of the FE's socket a ConfigAuditSessionForwarder (ConfigAuditServerFE).
 */
public class ConfigAuditFE implements RunProcessInterface
{
    private static boolean isInitialized = false;
    private static ConfigAuditSessionBean session = null;

    public void callMain(String[] args)
    {
        try
        {
            // The bean is built before the flag is set, so a failure here leaves the module
            // uninitialized and the server unstarted; the exception is only logged.
            getSession();
            isInitialized = true;
            new ConfigAuditServerFE();
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsFEUtil.GetString("Exception thrown on Config Audit FE intialization - Initialization aborted"), e);
        }
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
    }

    public static ConfigAuditSessionBean getConfigAuditSession() throws ModuleNotInitializedException
    {
        if (!isInitialized)
        {
            throw new ModuleNotInitializedException("Module ConfigAuditFE is not yet initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file.");
        }
        return getSession();
    }

    /**
     * Synchronized so that concurrent first calls build only one bean. The bean gets its
     * connection, JdbcAPI and scope API before it is stored, so no caller receives it half set up.
     */
    private static synchronized ConfigAuditSessionBean getSession()
    {
        if (session == null)
        {
            ConfigAuditSessionBean bean = new ConfigAuditSessionBean();
            bean.setConnection(NmsUtil.relapi.getConnection());
            bean.setJdbcAPI(JdbcAPIImpl.getAPI());
            bean.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
            session = bean;
        }
        return session;
    }
}
