package com.adventnet.nms.fe.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.config.RelationalAuditAPI;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.config.ConfigAuditFE;

import java.net.Socket;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The configuration audit browser's session on the FE (ConfigAuditFE's ConfigAuditSessionForwarder):
 * the audits the configuration server writes (RelationalAuditAPI, its RDBMS audit) come back in the
 * first page of the browser's client, CONFIG_AUDIT_CLIENT. On a home and database of its own.
 */
class ConfigAuditSessionForwarderTest
{
    static final String DB = "webnms_audit_test";

    @Test
    void theConfigurationAuditBrowsersClientGetsAPageOfTheStoredAudits() throws Exception
    {
        CustomSessionForwarderTest.startFE(DB);
        RelationalAuditAPI audits = new RelationalAuditAPI();
        audits.init();
        for (String device : new String[] {"gw", "pc"})
        {
            Properties audit = new Properties();
            audit.setProperty("id", device.equals("gw") ? "1" : "2");
            audit.setProperty("userName", "root");
            audit.setProperty("taskName", "contact of " + device);
            audit.setProperty("subTaskName", "");
            audit.setProperty("deviceName", device);
            audit.setProperty("timeOfStart", String.valueOf(System.currentTimeMillis()));
            audit.setProperty("status", "Success");
            audit.setProperty("executionID", "1");
            audit.setProperty("deviceList", "");
            audits.addDeviceAudit(audit);
        }
        new ConfigAuditFE().callMain(new String[0]);
        assertTrue(new ConfigAuditFE().isInitialized());
        // the user's tree node of the audit module, as DBXmlTool puts Tree.xml's nodes in
        Properties node = new Properties();
        node.setProperty("ID", "ConfigAudit");
        node.setProperty("MODULE-NAME", "Audit");
        node.setProperty("TREE-NAME", "Configuration Audit");
        node.setProperty("NODE-TYPE", "LEVEL-1");
        DBXmlUtility.getInstance(null).updateNode("ConfigAudit", "root", node);

        try (Socket client = CustomSessionForwarderTest.client())
        {
            assertEquals(Set.of("gw", "pc"), CustomSessionForwarderTest.firstPage(client, "CONFIG_AUDIT_CLIENT", "deviceName"));
        }
    }
}
