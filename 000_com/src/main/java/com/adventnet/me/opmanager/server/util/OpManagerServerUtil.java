package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/** Server-wide helpers of the product: its system settings and the events it raises itself. */
public class OpManagerServerUtil
{
    /** The product's system settings by name (WMILOG, discoverDeviceThroughTrap, enableHSTS …). */
    public static Map systemSettingsProps = new Hashtable();

    /** Whether an SNMP v3 report (unknown user or engine) makes the device's v3 tables be built again. */
    public static boolean snmpV3ErrorHandling = false;

    /**
     * Raises an event of the server's own: its source, severity, entity, category and text, with
     * the alarm code, the display name of the device and the event type as its properties.
     */
    public static void generateEvent(String source, int severity, String entity, String category, String message, String alarmCode, String displayName)
    {
        generateEvent(source, severity, entity, category, message, alarmCode, displayName, "");
    }

    public static void generateEvent(String source, int severity, String entity, String category, String message, String alarmCode, String displayName, String eventType)
    {
        generateEvent(source, severity, entity, category, message, alarmCode, displayName, eventType, null);
    }

    /** As above, with the id of the managed object (an interface's) the event is about as its property moid. */
    public static void generateEvent(String source, int severity, String entity, String category, String message, String alarmCode, String displayName, String eventType, String moid)
    {
        Event event = new Event();
        event.setSource(source);
        event.setSeverity(severity);
        event.setEntity(entity);
        event.setCategory(category);
        event.setText(message);
        event.setTime(System.currentTimeMillis());
        Properties p = new Properties();
        p.put("ALARMCODE", alarmCode);
        p.put("EVENTTYPE", eventType);
        if (displayName != null)
        {
            p.put("displayName", displayName);
        }
        if (moid != null)
        {
            p.put("moid", moid);
        }
        event.setProperties(p);
        EventAPI api = (EventAPI) NmsUtil.getAPI("EventAPI");
        try
        {
            api.addEvent(event);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail("Cannot raise the event (is the event module running?): " + message, e);
        }
    }

    /**
     * Puts in a web session which add-on modules are active. No add-on module runs beside this
     * server, so the session gets none.
     */
    public static void updateModuleActivation(javax.servlet.http.HttpSession session)
    {
    }

    /** A module's API by its registered name, as NmsUtil.getAPI. */
    public static com.adventnet.nms.util.CommonModuleAPI getAPI(String name)
    {
        return NmsUtil.getAPI(name);
    }

    /** The icon of a severity: images/<severity name in lower case>.png under the home; null for no such severity. */
    public static javax.swing.ImageIcon getSeverityIcon(int severity)
    {
        String name = com.adventnet.nms.severity.SeverityInfo.getInstance().getName(severity);
        return name == null ? null : new javax.swing.ImageIcon(com.adventnet.nms.util.PureUtils.rootDir + "images/" + name.toLowerCase() + ".png");
    }

    /** The value rounded to two decimals. */
    public static double roundOff(double value)
    {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * Sets properties of alarms (Acknowledge true/false …): props "alarms" holds a Properties per
     * alarm, its entity and the properties to set as the alarm's user properties. False when an
     * alarm is gone, already holds the values, or is not stored.
     */
    public static boolean updateAlertsDB(Properties props) throws Exception
    {
        AlertAPI api = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        boolean updated = true;
        Vector alarms = (Vector) props.get("alarms");
        for (int i = 0; i < alarms.size(); i++)
        {
            Properties values = (Properties) ((Properties) alarms.elementAt(i)).clone();
            Alert alert = api.checkOut((String) values.remove("entity"), 5);
            if (alert == null)
            {
                updated = false;
                continue;
            }
            try
            {
                boolean same = true;
                for (String key : values.stringPropertyNames())
                {
                    same &= values.getProperty(key).equals(alert.getUserProperty(key));
                    alert.setUserProperty(key, values.getProperty(key));
                }
                updated &= !same && api.updateAlert(alert, true);
            }
            finally
            {
                api.unlock(alert);
            }
        }
        return updated;
    }

    /**
     * Reads the device's sysDescr again by SNMP, in the character set the server now uses
     * (CHAR_ENCODING), which becomes the device's encoding.
     */
    public static void updateSysDescr(com.adventnet.me.opmanager.topodb.OpManagerObject device)
    {
        com.adventnet.snmp.beans.SnmpTarget target = new com.adventnet.snmp.beans.SnmpTarget();
        target.setTargetHost(device.getDnsName() != null ? device.getDnsName() : device.getIpAddress());
        target.setTargetPort(device.getSnmpport());
        target.setCommunity(device.getCommunity());
        target.setSnmpVersion("v2".equals(device.getVersion()) ? 1 : 0);
        target.setObjectID(".1.3.6.1.2.1.1.1.0");
        String sysDescr = target.snmpGet();
        target.releaseResources();
        if (sysDescr != null)
        {
            device.setSysDescr(sysDescr);
            device.setEncoding(NmsUtil.getParameter("CHAR_ENCODING"));
        }
    }
}
