package com.adventnet.nms.poll;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

/**
 * The distributed poller's management bean: its name, the server it reports to and whether that server is alive.
 */
public class PollerMonitor extends StandardMBean implements PollerMonitor.Attributes {

    public interface Attributes {
        String getPollerName();

        String getServerName();

        boolean isServerAlive();
    }

    public PollerMonitor() throws NotCompliantMBeanException {
        super(Attributes.class);
    }

    public String getPollerName() {
        return PollerUtil.POLLER_NAME;
    }

    public String getServerName() {
        return PollerUtil.SERVER_NAME;
    }

    public boolean isServerAlive() {
        return PollerUtil.IS_SERVER_ALIVE;
    }
}
