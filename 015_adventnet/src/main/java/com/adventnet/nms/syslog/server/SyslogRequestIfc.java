package com.adventnet.nms.syslog.server;

import java.util.Properties;

public interface SyslogRequestIfc
{
    /**
     * Used for configuring Syslog.
     */
    public void configureSyslog( Properties props );

    /**
     * Used for updating Syslog's Status.
     */
    public void doStatusChange( Properties props );
}
