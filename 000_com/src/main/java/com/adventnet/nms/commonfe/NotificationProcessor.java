package com.adventnet.nms.commonfe;

import com.adventnet.nms.db.util.DBXMLNodeListener;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Properties;

/**
 * Tells the other FE servers of a change this FE made to a user's panel tree: listens to the tree
 * for a user ("All": every user) and sends each change to the BE as NOTIFICATION_CLIENT, which the
 * BE relays to every FE (MainSocketClientFE.processNotification reads it: this FE's host and web
 * port, the user, node, parent, the change's type, then the node's properties).
 */
public class NotificationProcessor implements DBXMLNodeListener
{
    private static final int NODE_DELETED = 13;

    public NotificationProcessor(String userName)
    {
        DBXmlUtility.getInstance(null).registerForUpdates(userName, this);
    }

    public void deRegisterForUpdates(String userName)
    {
        DBXmlUtility.getInstance(null).deRegisterForUpdates(userName, this);
    }

    public void update(String userName, int type, String nodeId, String parent)
    {
        try
        {
            Properties props = new Properties();
            if(type != NODE_DELETED)
            {
                Properties attributes = DBXmlUtility.getInstance(null).getAllAttributes(userName, nodeId);
                if(attributes != null)
                {
                    props = attributes;
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(NmsFEUtil.FEHost + NmsFEUtil.WEBSERVER_PORT);
            out.writeUTF(userName);
            out.writeUTF(nodeId);
            out.writeUTF(parent == null ? "" : parent);
            out.writeInt(type);
            props.store(out, null);
            out.flush();
            if(PureServerUtilsFE.clientSocketFE != null)
            {
                PureServerUtilsFE.clientSocketFE.send("NOTIFICATION_CLIENT", bytes.toByteArray());
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail("Error while sending the notification of node " + nodeId, e);
        }
    }
}
