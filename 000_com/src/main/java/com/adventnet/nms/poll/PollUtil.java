package com.adventnet.nms.poll;

import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the poll module: the plug-ins of the interfaces list that link it to the event
 * module (pollToFault) and the topology (pollToTopo), and the text forms of its keys and lists.
 */
public class PollUtil
{
    static PollToFaultIfc polltofault = null;
    static PollToTopoIfc polltotopo = null;

    private PollUtil()
    {
    }

    /** Loads the pollToFault and pollToTopo classes of conf/nmsInterfaces.conf. */
    static synchronized void getInterfaces()
    {
        Properties p = NmsUtil.loadInterfacesList();
        polltofault = (PollToFaultIfc) instantiate(p.getProperty("pollToFault"));
        polltotopo = (PollToTopoIfc) instantiate(p.getProperty("pollToTopo"));
    }

    private static Object instantiate(String className)
    {
        if (className == null)
        {
            return null;
        }
        try
        {
            return Class.forName(className.trim()).newInstance();
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Error in instantiating ") + className, e);
            return null;
        }
    }

    static PollToFaultIfc getPollToFaultIfc()
    {
        if (polltofault == null)
        {
            getInterfaces();
        }
        return polltofault;
    }

    static PollToTopoIfc getPollToTopoIfc()
    {
        if (polltotopo == null)
        {
            getInterfaces();
        }
        return polltotopo;
    }

    /** The name, agent and oid of a polled data's key (tab-separated). */
    public static String[] getSearchKeys(String key)
    {
        return RelationalUtil.getSearchKeys(key);
    }

    /** Whether the token is a number ("12", "-3", "2.5"), not an OID or a variable. */
    public static boolean isNumber(String token)
    {
        return token != null && token.matches("-?\\d+(\\.\\d+)?");
    }

    /** The properties a status poll reads of an object of the type, as an array. */
    static String[] getMOProps(String type, Vector<String> props)
    {
        return props.toArray(new String[props.size()]);
    }

    /**
     * The thresholds of each index of a multiple polled data as text: "index=name|name,..." for
     * a table of index to a Vector of threshold names.
     */
    public static String convertHashToCSV(Hashtable indexThresholds)
    {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = indexThresholds.keys(); e.hasMoreElements();)
        {
            Object index = e.nextElement();
            Vector names = (Vector) indexThresholds.get(index);
            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(index).append('=');
            for (int i = 0; i < names.size(); i++)
            {
                sb.append(i > 0 ? "|" : "").append(names.elementAt(i));
            }
        }
        return sb.toString();
    }

    /** The table of convertHashToCSV's text. */
    public static Hashtable convertCSVToHash(String text)
    {
        Hashtable table = new Hashtable();
        StringTokenizer entries = new StringTokenizer(text, ",");
        while (entries.hasMoreTokens())
        {
            String entry = entries.nextToken();
            int eq = entry.indexOf('=');
            if (eq < 0)
            {
                continue;
            }
            Vector names = new Vector();
            StringTokenizer st = new StringTokenizer(entry.substring(eq + 1), "|");
            while (st.hasMoreTokens())
            {
                names.addElement(st.nextToken());
            }
            table.put(entry.substring(0, eq), names);
        }
        return table;
    }
}
