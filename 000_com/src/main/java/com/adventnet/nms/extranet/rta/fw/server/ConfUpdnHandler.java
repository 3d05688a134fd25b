package com.adventnet.nms.extranet.rta.fw.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Configuration changes sent by clients: each change is written into the conf file it names
 * (handleXMLUpdate) and handed to the modules registered for its key (confUpdate); retrieveXML
 * gives a conf file back.
 */
public class ConfUpdnHandler
{
    private static ConfUpdnHandler handler = null;
    private final Hashtable listeners = new Hashtable();

    public static synchronized ConfUpdnHandler getInstance()
    {
        if (handler == null) handler = new ConfUpdnHandler();
        return handler;
    }

    public ConfUpdnHandler getHandlerImpl()
    {
        return this;
    }

    public synchronized void registerForNotification(String key, ConfUpdnListener listener)
    {
        Vector v = (Vector) listeners.get(key);
        if (v == null) listeners.put(key, v = new Vector());
        if (!v.contains(listener)) v.addElement(listener);
    }

    public void confUpdate(String key, Properties props, XMLNode node)
    {
        Vector v = (Vector) listeners.get(key);
        if (v == null) return;
        Object[] l = v.toArray();
        for (int i = 0; i < l.length; i++) ((ConfUpdnListener) l[i]).fireConfUpdate(props, node);
    }

    /**
     * Puts the node into conf/&lt;xmlName&gt; (when the props name one that exists) in place of
     * the child element with the same ID, or after the others.
     */
    public void handleXMLUpdate(Properties props, XMLNode node)
    {
        String xmlName = props.getProperty("xmlName");
        if (xmlName == null || node == null) return;
        File file = confFile(xmlName);
        if (!file.exists() || !inConf(file)) return;
        try {
            XMLNode root = new XMLDataReader(file.getPath(), false).getRootNode();
            Vector children = root.getChildNodes();
            String id = props.getProperty("ID", (String) node.getAttribute("ID"));
            int at = -1;
            for (int i = 0; i < children.size() && at == -1; i++) {
                if (id != null && id.equals(((XMLNode) children.elementAt(i)).getAttribute("ID"))) at = i;
            }
            if (at != -1) root.deleteChildNode((XMLNode) children.elementAt(at));
            root.insertChildNode(node, at == -1 ? children.size() : at);
            new XMLDataWriter(file.getPath(), root, props.getProperty("dtdName"));
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not apply the change to ") + file, e);
        }
    }

    /** The root node of conf/&lt;xmlName&gt;; null when there is no such file. */
    public Object retrieveXML(Properties props)
    {
        File file = confFile(props.getProperty("xmlName", ""));
        if (!file.isFile() || !inConf(file)) return null;
        return new XMLDataReader(file.getPath(), false).getRootNode();
    }

    private static File confFile(String xmlName)
    {
        return new File(PureUtils.rootDir + "conf" + File.separator + xmlName);
    }

    private static boolean inConf(File file)
    {
        try {
            String dir = new File(PureUtils.rootDir + "conf").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            return false;
        }
    }
}
