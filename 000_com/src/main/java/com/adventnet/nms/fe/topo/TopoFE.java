/*
 * Sets up the topology front end once: callMain builds a single TopoSessionBean on the relational
 * API's connection, gives it the JDBC API and the authorization API used for view scoping, then
 * marks the module ready and registers TopoServerFE for the client sessions. Forwarders reach the
 * bean through getTopoSession, which throws ModuleNotInitializedException until callMain has
 * succeeded.
 */
package com.adventnet.nms.fe.topo;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * Topology front-end module: builds the shared TopoSessionBean, through which the clients read the
 * inventory views on the front end's database connection, and gives each client session of the
 * FE's socket a TopoSessionForwarder (TopoServerFE).
 */
public class TopoFE implements RunProcessInterface
{
    private static boolean isInitialized = false;
    private static TopoSessionBean session = null;

    public void callMain(String[] args)
    {
        try
        {
            getSession();
            // Set only after getSession has returned, so a failed build leaves the flag false and
            // skips TopoServerFE; set before TopoServerFE registers, so the forwarders it starts
            // pass the check in getTopoSession.
            isInitialized = true;
            new TopoServerFE();
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsFEUtil.GetString("Exception thrown on Topo FE intialization - Initialization aborted"), e);
        }
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
    }

    public static TopoSessionBean getTopoSession() throws ModuleNotInitializedException
    {
        if (!isInitialized)
        {
            throw new ModuleNotInitializedException("Module TopoFE is not yet initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file.");
        }
        return getSession();
    }

    /**
     * Synchronized lazy build: concurrent first calls build only one bean, and it is fully wired
     * before it is assigned to the field that later calls return.
     */
    private static synchronized TopoSessionBean getSession()
    {
        if (session == null)
        {
            TopoSessionBean bean = new TopoSessionBean();
            bean.setConnection(NmsUtil.relapi.getConnection());
            bean.setJdbcAPI(JdbcAPIImpl.getAPI());
            bean.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
            session = bean;
        }
        return session;
    }
}
