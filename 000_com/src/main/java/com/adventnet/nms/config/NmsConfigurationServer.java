/*
 * Starts the configuration server inside this process and then the provisioning module, recording
 * each step so others can tell how far startup got. On shutdown it stops provisioning before
 * saving and closing the configuration server.
 */
package com.adventnet.nms.config;

import com.adventnet.management.config.ConfigServer;
import com.adventnet.nms.provisioning.server.ProvisioningModule;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

/**
 * The configuration server inside the server (a process of conf/NmsProcessesBE.conf): it runs
 * the configuration server on the server's home with its ARGS (see ConfigServer.main), then the
 * provisioning server, which waits for it (isInitialized).
 */
public class NmsConfigurationServer implements com.adventnet.nms.util.RunProcessInterface
{
    /** True once the configuration server runs. */
    public static boolean isInitialized = false;
    private static ProvisioningModule provisioningModule = null;
    private boolean started = false;

    public void callMain(String[] args)
    {
        // An existing CONFIG_ROOT_DIR is kept; only a missing one defaults to the program's root
        // directory.
        if (System.getProperty("CONFIG_ROOT_DIR") == null)
        {
            System.setProperty("CONFIG_ROOT_DIR", PureUtils.rootDir);
        }
        ConfigServer.isStandAlone = false;
        ConfigServer.main(args);
        // Set only after ConfigServer.main returns, so it stays false if that call throws.
        isInitialized = true;
        try
        {
            provisioningModule = new ProvisioningModule(args);
            provisioningModule.start();
            started = true;
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Configuration and provisioning servers started"), 1);
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Provisioning server not started"), e);
        }
    }

    public static ProvisioningModule getProvisioningModule()
    {
        return provisioningModule;
    }

    /**
     * Reports started, not the static isInitialized. It is true only when the provisioning module
     * has started as well; a failure there is logged and leaves it false.
     */
    public boolean isInitialized()
    {
        return started;
    }

    public void shutDown()
    {
        try
        {
            if (provisioningModule != null)
            {
                provisioningModule.stop();
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in stopping the provisioning server"), e);
        }
        // Runs even when stopping provisioning failed, because that failure is caught above.
        ConfigServer.getInstance().saveState();
        ConfigServer.getInstance().close();
    }
}
