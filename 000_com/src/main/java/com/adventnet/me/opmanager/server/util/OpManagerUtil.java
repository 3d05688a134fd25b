package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/** Product helpers over the severities, the topology and the mail servers. */
public class OpManagerUtil
{
    private static final OpManagerUtil instance = new OpManagerUtil();

    public static OpManagerUtil getInstance()
    {
        return instance;
    }

    public Integer getClearSeverity()
    {
        return Integer.valueOf(SeverityInfo.getInstance().getClear());
    }

    public Integer getTroubleSeverity()
    {
        return Integer.valueOf(SeverityInfo.getInstance().getValue("Major"));
    }

    public Integer getAttentionSeverity()
    {
        return Integer.valueOf(SeverityInfo.getInstance().getValue("Minor"));
    }

    /**
     * The severity of an interface from its ifAdminStatus and ifOperStatus (1 up): clear when it is
     * up or administratively down, critical when it is enabled and down.
     */
    public int getIntfStatus(int adminStatus, int operStatus)
    {
        if (adminStatus != 1 || operStatus == 1)
        {
            return getClearSeverity().intValue();
        }
        return getCriticalSeverity().intValue();
    }

    /** A rate in bits per second in its unit: bps, Kbps, Mbps or Gbps, two decimals. */
    public String formatIfSpeed(double bitsPerSecond)
    {
        String[] units = {"bps", "Kbps", "Mbps", "Gbps"};
        int i = 0;
        while (bitsPerSecond >= 1000 && i < units.length - 1)
        {
            bitsPerSecond /= 1000;
            i++;
        }
        return OpManagerServerUtil.roundOff(bitsPerSecond) + " " + units[i];
    }

    public Integer getCriticalSeverity()
    {
        return Integer.valueOf(SeverityInfo.getInstance().getValue("Critical"));
    }

    /** Whether the topology has a device of that name or address (table TopoObject). */
    public boolean isDeviceExist(String name, String ipAddress)
    {
        try
        {
            PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("select NAME from TopoObject where NAME = ? or IPADDRESS = ?");
            ps.setString(1, name);
            ps.setString(2, ipAddress);
            ResultSet rs = NmsUtil.relapi.executeQuery(ps);
            try
            {
                return rs.next();
            }
            finally
            {
                rs.close();
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail("Cannot look up the device " + name, e);
            return false;
        }
    }

    /** The interface index of an interface alarm: its ifIndex property, else the entity's last "_" part. */
    public String getIfIndexFromInterfaceAlert(Properties alertProps)
    {
        String index = alertProps.getProperty("ifIndex");
        if (index == null)
        {
            String entity = alertProps.getProperty("entity", "");
            index = entity.substring(entity.lastIndexOf('_') + 1);
        }
        return index;
    }

    /** The probe a device of a central server belongs to; this server is no central server. */
    public String getProbeName(Object siteId)
    {
        return null;
    }

    /**
     * The settings of the mail server to send through: the primary (NmsUtil.mailServerDetailsHash
     * 1, else the MailServer table's row 1) when it answers, else the secondary (2); empty when
     * neither answers. Keys: server, portNumber, username, password, fromemailid, emailid,
     * securemode, tlsMode.
     */
    public Properties getActiveMailProps()
    {
        for (int id = 1; id <= 2; id++)
        {
            Properties settings = (Properties) NmsUtil.mailServerDetailsHash.get(id);
            if (settings == null)
            {
                settings = id == 1 ? MailServerHandler.getPrimaryMailServer() : MailServerHandler.getSecondaryMailServer();
            }
            if (settings == null)
            {
                continue;
            }
            String server = settings.getProperty("mailservername");
            String port = settings.getProperty("mailserverport");
            String user = settings.getProperty("mailusername");
            String pass = settings.getProperty("mailpassword");
            boolean secure = Boolean.valueOf(settings.getProperty("securemode")).booleanValue();
            boolean tls = Boolean.valueOf(settings.getProperty("tlsMode")).booleanValue();
            if (MailServerHandler.checkMailServer(server, port, user, pass, secure, settings.getProperty("timeout"), tls))
            {
                Properties active = new Properties();
                active.put("server", server);
                active.put("portNumber", port);
                active.put("username", user == null ? "" : user);
                active.put("password", pass == null ? "" : pass);
                active.put("fromemailid", settings.getProperty("fromemailid", ""));
                active.put("emailid", settings.getProperty("emailid", ""));
                active.put("securemode", String.valueOf(secure));
                active.put("tlsMode", String.valueOf(tls));
                return active;
            }
        }
        return new Properties();
    }
}
