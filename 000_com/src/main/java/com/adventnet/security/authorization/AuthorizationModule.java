package com.adventnet.security.authorization;

import com.adventnet.nms.authentication.UserConfigAPIImpl;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authentication.AuthenticationAPIImpl;
import com.adventnet.security.authentication.RMIAccessAPIImpl;

import java.rmi.registry.LocateRegistry;

/**
 * The back end's security module (conf/NmsProcessesBE.conf): makes the authorization admin and
 * engine over the server's database and the user configuration API, registers them as
 * "NmsAuthAdminAPI", "NmsAuthEngineAPI", "UserConfigAPI" and the password check "NmsAuthenticationAPI",
 * and binds "UserConfigAPI" and "NmsAuthenticationAPI" in the RMI registry for the user tool and the
 * shut-down tool, and "RMIAccessAPI", through which a remote FE or poller gets the module APIs
 * with RMI security on. ARGS EXPIRATION_CHECK_INTERVAL &lt;milliseconds&gt; starts the check
 * of user expiry (0, the default, starts none).
 */
public class AuthorizationModule implements RunProcessInterface
{
    private boolean initialized = false;

    public void callMain(String[] args)
    {
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            if (args[i].equals("EXPIRATION_CHECK_INTERVAL"))
            {
                AuthorizationAdminImpl.intervalForExpirationCheck = Long.parseLong(args[i + 1]);
            }
        }
        try
        {
            AuthorizationAdminImpl admin = new AuthorizationAdminImpl();
            admin.setSecurityConfPath(PureUtils.rootDir);
            admin.init(NmsUtil.relapi);
            NmsUtil.setAPI("NmsAuthAdminAPI", admin);
            AuthorizationEngineImpl engine = new AuthorizationEngineImpl();
            engine.init(NmsUtil.relapi);
            NmsUtil.setAPI("NmsAuthEngineAPI", engine);
            UserConfigAPIImpl userConfig = new UserConfigAPIImpl();
            NmsUtil.setAPI("UserConfigAPI", userConfig);
            AuthenticationAPIImpl authentication = new AuthenticationAPIImpl(NmsUtil.relapi);
            NmsUtil.setAPI("NmsAuthenticationAPI", authentication);
            try
            {
                LocateRegistry.getRegistry(NmsUtil.getRegistryPort()).rebind("UserConfigAPI", userConfig);
                LocateRegistry.getRegistry(NmsUtil.getRegistryPort()).rebind("NmsAuthenticationAPI", authentication);
                LocateRegistry.getRegistry(NmsUtil.getRegistryPort()).rebind("RMIAccessAPI", new RMIAccessAPIImpl(authentication));
            }
            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting UserConfigAPI "), e);
            }
            initialized = true;
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to start the authorization module"), e);
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        NmsUtil.setAPI("UserConfigAPI", null);
        NmsUtil.setAPI("NmsAuthenticationAPI", null);
        NmsUtil.setAPI("NmsAuthEngineAPI", null);
        NmsUtil.setAPI("NmsAuthAdminAPI", null);
        initialized = false;
    }
}
