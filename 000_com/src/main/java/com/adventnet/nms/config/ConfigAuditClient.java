package com.adventnet.nms.config;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The configuration audit browser's session with the server's configuration audit views
 * (CONFIG_AUDIT_CLIENT, the id the configuration server's updates go to): the pages of audits
 * and the attribute audits of a task run (the configuration server's GET_ATTRIBUTE_AUDIT_FOR_ID).
 */
public class ConfigAuditClient extends CustomClient
{
    static final int GET_ATTRIBUTE_AUDIT_FOR_ID = 800;

    private final ConfigAuditBrowser browser;

    public ConfigAuditClient(ConfigAuditBrowser browser)
    {
        super(browser, "CONFIG_AUDIT_CLIENT");
        this.browser = browser;
    }

    /** Asks the attribute audits of the audit of this id; the browser shows them when they come. */
    public void getAttributeAuditDetails(String auditID)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(GET_ATTRIBUTE_AUDIT_FOR_ID);
            out.writeInt(Integer.parseInt(auditID.trim()));
            out.flush();
            send(bytes.toByteArray());
        }
        catch(IOException e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    public void receiveTheData(int req, DataInputStream inp)
    {
        if(req == GET_ATTRIBUTE_AUDIT_FOR_ID)
        {
            final Vector attributes = getTheObjectsVector(inp);
            SwingUtilities.invokeLater(() -> browser.showAttributeAuditDetails(attributes));
        }
    }

    /** The objects of a page: a serialized Vector of Properties after its length. */
    public Vector getTheObjectsVector(DataInputStream inp)
    {
        try
        {
            return NmsClientUtil.readVector(inp);
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the audits: ") + e);
            return null;
        }
    }

    public Object getTheObject(NmsTableModelEvent event)
    {
        return event.getProperties() == null || event.getProperties().isEmpty() ? null : event.getProperties().elementAt(0);
    }
}
