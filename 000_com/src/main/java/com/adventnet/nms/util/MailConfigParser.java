package com.adventnet.nms.util;

import com.adventnet.me.opmanager.server.util.RelationalMailServer;

import java.util.Hashtable;
import java.util.Properties;

/**
 * The primary mail server's settings (MailServer table, settings 1) as an admin tool reads and
 * changes them over the BE socket: mailservername, mailserverport, requiresauth, mailusername,
 * mailpassword, emailid, fromemailid. A change is taken into NmsUtil.mailServerDetailsHash, which
 * the mail senders read.
 */
public class MailConfigParser
{
    public Hashtable getMailServerDetails()
    {
        Properties primary = RelationalMailServer.getInstance().getMailServerSettings(1);
        return primary == null ? new Hashtable() : primary;
    }

    public boolean setMailServerDetails(Hashtable details)
    {
        Properties settings = new Properties();
        settings.putAll(details);
        settings.setProperty("settingsId", "1");
        boolean updated = RelationalMailServer.getInstance().updateMailServerSettings(settings);
        if(updated)
        {
            NmsUtil.loadMailServerSettings();
        }
        return updated;
    }
}
