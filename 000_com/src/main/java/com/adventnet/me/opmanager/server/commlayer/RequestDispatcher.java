/*
 * getResultForRequest picks one handler for each request id. An unknown id, any exception thrown
 * while serving a request, and a device name the topology does not know all produce a null answer,
 * and the first two are logged. An update checks the device out, sets its properties and stores
 * it, then reads the device again for the answer. The profile listings come either from the global
 * notifier registry or from a device's comma-separated profile string.
 */
package com.adventnet.me.opmanager.server.commlayer;

import com.adventnet.me.opmanager.server.util.DeviceDetailsUtil;
import com.adventnet.me.opmanager.server.util.ServiceSettingsApi;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Serves the web client's numbered requests on the server's modules:
 * 203 the services of a device (ObjectName → DISCOVERED_SERVICES, SUPPORTED_SERVICES),
 * 204 an update of a device's properties (OBJECT_NAME, MO_PROPERTIES → the device's properties),
 * 208 the notification profiles (→ actions: name → profile, actionType: name → kind),
 * 242 the notification profiles of a device (ObjectName → NOTIFICATION: name → {name}).
 * The last argument is the caller's source and does not change the answer.
 */
public class RequestDispatcher
{
    /**
     * A single dispatcher is created at class load and returned to every caller.
     */
    private static RequestDispatcher dispatcher = new RequestDispatcher();

    public static RequestDispatcher getInstance()
    {
        return dispatcher;
    }

    public Properties getResultForRequest(Properties request, int requestId, int source)
    {
        try
        {
            // An id that matches no case is logged in default and then falls through to the null
            // returned at the end.
            switch (requestId)
            {
                case 203: return ServiceSettingsApi.getHandle().getServices(request.getProperty("ObjectName"));
                case 204: return updateObject(request.getProperty("OBJECT_NAME"), (Properties) request.get("MO_PROPERTIES"));
                case 208: return getNotificationProfiles();
                case 242: return getNotificationProfiles(request.getProperty("ObjectName"));
                default: OpManagerLogger.printLog(4, "Unknown request " + requestId);
            }
        }
        catch (Exception e)
        {
            // The caller never sees an exception, only a null answer.
            OpManagerLogger.printLog(4, "Request " + requestId + " failed: " + e);
        }
        return null;
    }

    private Properties updateObject(String name, Properties props) throws Exception
    {
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        // checkOut gives the object for update; a null means no device of that name, and the
        // request is answered with null.
        ManagedObject mo = topo.checkOut(name);
        if (mo == null)
        {
            return null;
        }
        boolean updated = false;
        try
        {
            mo.setProperties(DeviceDetailsUtil.toTopoProperties(props));
            topo.updateObject(mo, true, true);
            updated = true;
        }
        finally
        {
            // unlock runs only when setProperties or updateObject threw, so a failed update does
            // not leave the device checked out.
            if (!updated)
            {
                topo.unlock(mo);
            }
        }
        // The answer is read again by name after the update rather than echoing props.
        return DeviceDetailsUtil.getMOProperties(name);
    }

    private Properties getNotificationProfiles()
    {
        Hashtable actions = new Hashtable();
        Hashtable actionType = new Hashtable();
        for (Enumeration e = NotifierList.notifiers.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            Object action = NotifierList.notifiers.get(name);
            actions.put(name, action);
            // The kind is derived from the action's class name, so a class ending in "SendSMS" is
            // listed as "Send SMS".
            actionType.put(name, getActionType(action.getClass().getName()));
        }
        Properties result = new Properties();
        result.put("actions", actions);
        result.put("actionType", actionType);
        return result;
    }

    /** The kind of a profile as the pages name it, from its action class. */
    private static String getActionType(String className)
    {
        if (className.endsWith("SendEmail") || className.endsWith("SendEmailNotification"))
        {
            return "Send Email";
        }
        if (className.endsWith("SendSMS"))
        {
            return "Send SMS";
        }
        // A class ending in "FilterCommand" is "Run System Command"; any other unmatched class
        // falls to "Run Program".
        return className.endsWith("FilterCommand") ? "Run System Command" : "Run Program";
    }

    private Properties getNotificationProfiles(String name) throws Exception
    {
        ManagedObject mo = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getByName(name);
        if (mo == null)
        {
            return null;
        }
        Properties profiles = new Properties();
        // Only an OpManagerObject carries a profile string; any other managed object yields an
        // empty NOTIFICATION table.
        String assigned = mo instanceof OpManagerObject ? ((OpManagerObject) mo).getProfile() : null;
        // For example, "Mail,Pager" gives two entries, Mail → {name=Mail} and Pager →
        // {name=Pager}; a null or empty string gives none.
        for (StringTokenizer st = new StringTokenizer(assigned == null ? "" : assigned, ","); st.hasMoreTokens();)
        {
            Properties profile = new Properties();
            profile.setProperty("name", st.nextToken());
            // Profiles are keyed by name, so a name repeated in the string ends up as one entry.
            profiles.put(profile.getProperty("name"), profile);
        }
        Properties result = new Properties();
        result.put("NOTIFICATION", profiles);
        return result;
    }
}
