package com.adventnet.nms.admin;

import com.adventnet.nms.startnms.BeginSmallProcess;

import java.util.Properties;
import java.util.Vector;

/**
 * Hot standby: a standby server runs the modules FailOver.xml names (HOT_STANDBY_PROCESS) while it
 * watches the primary at HOSTNAME, so that they are up when it takes over; the rest of the
 * modules start then. A primary runs all its modules already and has nothing to add.
 */
class HotStandbyManager
{
    private Properties props;
    private boolean primary;
    private Vector processes;

    HotStandbyManager(Properties props, boolean primary)
    {
        this.props = props;
        this.primary = primary;
    }

    /** True when this is a standby that knows its primary and has modules to run. */
    boolean init()
    {
        processes = BEFailOverManager.getInstance().getHotStandbyProcesses();
        return !primary && props.getProperty("HOSTNAME") != null && processes != null && processes.size() != 0;
    }

    void start()
    {
        new BeginSmallProcess("NmsProcessesBE.conf", processes);
    }
}
