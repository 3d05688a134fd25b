package com.adventnet.nms.extranet.threshold.server;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.threshold.common.ThresholdData;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The thresholds of conf/application/ThresholdData.xml, and the severity a measured value gets
 * from one of them. The file holds THRESHOLD elements (ID, type) with a LEVEL (severity, value)
 * a severity, the most severe first and the clear level last.
 */
public class ThresholdHandler
{
    private static ThresholdHandler handler = null;
    private final Hashtable thresholds = new Hashtable();

    private ThresholdHandler()
    {
        String file = PureUtils.rootDir + "conf" + File.separator + "application" + File.separator + "ThresholdData.xml";
        try {
            XMLNode root = new XMLDataReader(file, false).getRootNode();
            for (Enumeration e = root.getChildNodes().elements(); e.hasMoreElements();) {
                XMLNode t = (XMLNode) e.nextElement();
                if (!"THRESHOLD".equals(t.getNodeName())) continue;
                Vector levels = new Vector();
                for (Enumeration l = t.getChildNodes().elements(); l.hasMoreElements();) {
                    XMLNode level = (XMLNode) l.nextElement();
                    if ("LEVEL".equals(level.getNodeName())) levels.addElement(level);
                }
                int[] sev = new int[levels.size()];
                int[] val = new int[levels.size()];
                for (int i = 0; i < sev.length; i++) {
                    XMLNode level = (XMLNode) levels.elementAt(i);
                    sev[i] = Integer.parseInt(((String) level.getAttribute("severity")).trim());
                    val[i] = Integer.parseInt(((String) level.getAttribute("value")).trim());
                }
                String id = (String) t.getAttribute("ID");
                thresholds.put(id, new ThresholdData(id, Integer.parseInt(((String) t.getAttribute("type")).trim()), sev, val));
            }
        } catch (Exception ex) {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Could not read the thresholds of ") + file, ex);
        }
    }

    public static synchronized ThresholdHandler getInstance()
    {
        if (handler == null) handler = new ThresholdHandler();
        return handler;
    }

    /** Null for a name the file does not define. */
    public ThresholdData getThresholdData(String name)
    {
        return name == null ? null : (ThresholdData) thresholds.get(name);
    }

    /**
     * The most severe level the value reaches; the clear severity once it is back past the clear
     * level; else, between the two, the current severity stays and -1 (no change) is returned.
     */
    public int applyThreshold(ThresholdData data, long value, int currentSeverity)
    {
        if (data == null) return -1;
        int[] sev = data.getSeverities();
        if (sev.length == 0) return -1;
        boolean upper = data.getThresholdType() != 2;
        for (int i = 0; i < sev.length - 1; i++) {
            int level = data.getThresholdValue(sev[i]);
            if (upper ? value >= level : value <= level) return sev[i];
        }
        int clear = sev[sev.length - 1];
        int clearLevel = data.getThresholdValue(clear);
        if (sev.length == 1 || (upper ? value <= clearLevel : value >= clearLevel)) return clear;
        return -1;
    }
}
