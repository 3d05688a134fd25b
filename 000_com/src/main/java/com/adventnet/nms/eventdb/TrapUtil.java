/*
 * Holds the trap settings as one eagerly created singleton. The port and the limits are read from
 * their file or server parameter on each call, not cached. The two enable flags live only in
 * memory: they are changed by saveTrapSettings and stopTrapProcessing and are not written anywhere
 * here. updateTrapCollectedPerHour keeps a per-source count that resetCache clears, and both are
 * synchronized on the instance. createEvent and sendMail log their failures instead of throwing.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.me.opmanager.server.util.MailServerHandler;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The trap settings and limits. The port is the first of conf/trapport.conf; the flags come from
 * the server parameters (TRANSIENT_TRAP_PDU_IN_EVENT, DROP_TRAP_WHILE_UNMANAGED); the limits are
 * TRAP_INSTALLATION_LIMIT (traps a trap store takes before trap processing stops; none when unset)
 * and TRAPS_PER_HOUR_PER_DEVICE (events a device's traps may give in an hour; none when unset).
 */
public class TrapUtil
{
    private static final TrapUtil instance = new TrapUtil();

    /**
     * Starts true and changes only through saveTrapSettings.
     */
    private boolean trapEnabled = true;
    /**
     * Cleared by stopTrapProcessing; only saveTrapSettings can set it true again.
     */
    private boolean trapProcessorEnabled = true;
    /**
     * Maps each source string to a Long count. It is touched only inside the synchronized methods.
     */
    private final Map trapsPerHour = new HashMap();

    public static TrapUtil getInstance()
    {
        return instance;
    }

    /**
     * The file is read on each call. The first element whose trapport has a token gives the port;
     * for example, "1620, 1621" gives 1620.
     */
    public int getTrapPort()
    {
        try
        {
            com.adventnet.nms.util.XMLDataReader reader = new com.adventnet.nms.util.XMLDataReader(PureUtils.rootDir + "conf/trapport.conf", false, true);
            for (java.util.Enumeration e = reader.getRootChildNodes().elements(); e.hasMoreElements();)
            {
                Object port = ((com.adventnet.nms.util.XMLNode) e.nextElement()).getAttribute("trapport");
                // An element with no trapport attribute yields no tokens, so the loop moves on to
                // the next element.
                StringTokenizer st = new StringTokenizer(port == null ? "" : port.toString(), ", ");
                if (st.hasMoreTokens())
                {
                    return Integer.parseInt(st.nextToken());
                }
            }
        }
        catch (Exception e)
        {
            // A missing or malformed file, or a non-numeric first token, is logged and falls
            // through to the default port.
            NmsLogMgr.trapLog.fail("Cannot read conf/trapport.conf; using port 162", e);
        }
        return 162;
    }

    public boolean getTransientPDU()
    {
        // The parameter is read on each call; an unset parameter, or any value other than "true"
        // in any case, gives false.
        return "true".equalsIgnoreCase(NmsUtil.getParameter("TRANSIENT_TRAP_PDU_IN_EVENT"));
    }

    public boolean getDropTrapWhileUnmanaged()
    {
        return "true".equalsIgnoreCase(NmsUtil.getParameter("DROP_TRAP_WHILE_UNMANAGED"));
    }

    public boolean getTrapEnabled()
    {
        return trapEnabled;
    }

    public boolean isTrapProcessorEnabled()
    {
        return trapProcessorEnabled;
    }

    public void stopTrapProcessing()
    {
        trapProcessorEnabled = false;
    }

    public long getInstallationLimit()
    {
        return limit("TRAP_INSTALLATION_LIMIT");
    }

    /**
     * An unset parameter means no limit, given as Long.MAX_VALUE. A non-numeric value throws
     * NumberFormatException to the caller.
     */
    private static long limit(String parameter)
    {
        String value = NmsUtil.getParameter(parameter);
        return value == null ? Long.MAX_VALUE : Long.parseLong(value.trim());
    }

    /** Counts the event against its source's hour; true when that passes the hourly limit (drop it). */
    public synchronized boolean updateTrapCollectedPerHour(Event event)
    {
        // String.valueOf turns a null source into "null", so all events without a source share one
        // count.
        String source = String.valueOf(event.getSource());
        Long count = (Long) trapsPerHour.get(source);
        long n = count == null ? 1 : count.longValue() + 1;
        trapsPerHour.put(source, Long.valueOf(n));
        // With a limit of 100, the 100th event gives 100 > 100, which is false, and the 101st
        // gives true. Dropped events keep raising the count until resetCache clears it. The limit
        // is read again on each call.
        return n > limit("TRAPS_PER_HOUR_PER_DEVICE");
    }

    /** Starts a new hour of counting (the trap input calls it hourly). */
    public synchronized void resetCache()
    {
        trapsPerHour.clear();
    }

    /**
     * Absent keys leave their flag as it is. Boolean.parseBoolean reads anything other than "true"
     * (in any case) as false.
     */
    public void saveTrapSettings(HashMap<String, String> settings)
    {
        if (settings.containsKey("trapEnabled"))
        {
            trapEnabled = Boolean.parseBoolean(settings.get("trapEnabled"));
        }
        if (settings.containsKey("trapProcessorEnabled"))
        {
            trapProcessorEnabled = Boolean.parseBoolean(settings.get("trapProcessorEnabled"));
        }
    }

    public void createEvent(String text, String source, String category, String eventType, String alarmCode, String entity, String node, int severity)
    {
        Event event = new Event();
        event.setText(text);
        event.setSource(source);
        event.setCategory(category);
        event.setEntity(entity);
        event.setNode(node);
        event.setSeverity(severity);
        event.setTime(System.currentTimeMillis());
        Properties p = new Properties();
        // Properties is a Hashtable, so a null eventType or alarmCode throws NullPointerException
        // here, before the try below.
        p.put("EVENTTYPE", eventType);
        p.put("ALARMCODE", alarmCode);
        event.setProperties(p);
        try
        {
            ((EventAPI) NmsUtil.getAPI("EventAPI")).addEvent(event);
        }
        catch (Exception e)
        {
            NmsLogMgr.trapLog.fail("Cannot raise the event (is the event module running?): " + text, e);
        }
    }

    /** Mails the primary mail server's recipients that trap processing stopped at the limit. */
    public void sendMail()
    {
        // The detail set stored under key 1 is tried first; the primary mail server is the
        // fallback.
        Properties server = (Properties) NmsUtil.mailServerDetailsHash.get(1);
        if (server == null)
        {
            server = MailServerHandler.getPrimaryMailServer();
        }
        if (server == null)
        {
            NmsLogMgr.trapLog.log("No mail server configured; the trap limit mail is not sent", 2);
            return;
        }
        try
        {
            // A missing emailid property makes split throw NullPointerException, which the catch
            // below logs.
            SmtpMailer mailer = new SmtpMailer(server.getProperty("mailservername"), server.getProperty("fromemailid"),
                server.getProperty("emailid").split(","), NmsUtil.GetString("Trap limit reached"), server.getProperty("mailserverport"));
            // The limit in the message is read from the parameter again at send time.
            mailer.sendMessage(NmsUtil.GetString("Trap processing stopped after ") + getInstallationLimit() + NmsUtil.GetString(" traps."));
        }
        catch (Exception e)
        {
            NmsLogMgr.trapLog.fail("Cannot send the trap limit mail", e);
        }
    }
}
