package com.adventnet.nms.authaudit;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * The authentication audit browser's session with the server's authentication audit views
 * (AUTH_AUDIT_CLIENT): the pages of the audit trails, clearing the chosen trails and saving the
 * trails to a file on the server; the displayed trails are saved to a file on the client here.
 */
public class AuthAuditClient extends CustomClient
{
    static final int CLEAR_AUDIT_TRAILS = 700;
    static final int SAVE_ON_SERVER = 701;

    private final AuthAuditBrowser browser;

    public AuthAuditClient(AuthAuditBrowser browser)
    {
        super(browser, "AUTH_AUDIT_CLIENT");
        this.browser = browser;
    }

    /** Asks the server to delete these trails (Properties of authAuditId and userName). */
    public void clearAuditTrails(Vector audits)
    {
        sendBytes(CLEAR_AUDIT_TRAILS, NmsClientUtil.serializeVector(audits));
    }

    /** Asks the server to write the audit trails to the file at this location under its home. */
    public void sendServerData(String location)
    {
        sendOneString(SAVE_ON_SERVER, location);
    }

    /**
     * Writes these audits to the file at this location on the client: a line of the browser's
     * column fields, then a line of each audit's values, separated by tabs.
     */
    public void sendClientData(Vector audits, String location)
    {
        Vector fields = browser.getFieldsVector();
        try
        {
            PrintWriter out = new PrintWriter(new FileWriter(location));
            try
            {
                out.println(join(fields, null));
                for(int i = 0; audits != null && i < audits.size(); i++)
                {
                    out.println(join(fields, (Properties)audits.elementAt(i)));
                }
            }
            finally
            {
                out.close();
            }
            if(out.checkError()) throw new IOException(NmsClientUtil.GetString("Write error"));
            NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("The audits are saved in") + " " + location);
        }
        catch(IOException e)
        {
            NmsClientUtil.err(NmsClientUtil.getFrame(browser), NmsClientUtil.GetString("Could not save the audits in") + " " + location + ": " + e.getMessage());
        }
    }

    /** The audit's values of these fields (their names when the audit is null), separated by tabs. */
    public static String join(Vector fields, Properties audit)
    {
        StringBuffer line = new StringBuffer();
        for(int i = 0; i < fields.size(); i++)
        {
            String field = (String)fields.elementAt(i);
            String value = audit == null ? field : audit.getProperty(field);
            line.append(i == 0 ? "" : "\t").append(value == null ? "" : value);
        }
        return line.toString();
    }

    /** The server's answer to a save on the server: the file written, or why it was not. */
    public void receiveTheData(int req, DataInputStream inp)
    {
        if(req == SAVE_ON_SERVER)
        {
            try
            {
                NmsClientUtil.showStatusOnLabel(inp.readUTF());
            }
            catch(IOException e)
            {
                System.err.println(NmsClientUtil.GetString("Receive error: ") + e);
            }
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
