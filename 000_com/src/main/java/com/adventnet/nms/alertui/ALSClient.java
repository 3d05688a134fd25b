/*
 * Builds the binary requests the alarm viewer sends over its CustomClient channel and decodes the
 * replies. Every request starts with an int code from the constants below, followed by
 * DataOutputStream fields in a fixed order. receiveTheData dispatches replies on their code, reads
 * all their fields from the stream first and only then posts the Swing work with invokeLater. Page
 * data arrives through getTheObjectsVector and getTheObject, which wrap each Properties in a
 * DAlert; besides the viewer, pickUpName and form are the state kept between calls.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Dimension;
import java.awt.Event;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The alarm viewer's session with the alert module (ALERT_CLIENT, the alert module's
 * AlertSessionBE): the pages of alarms, picking up, clearing and deleting alarms, their notes
 * and history, the alert filters, saving and printing the alarms shown.
 */
public class ALSClient extends CustomClient implements PropComponent
{
    /**
     * Request and reply codes, each written or read as the leading int of a message; both ends
     * must agree on these values.
     */
    static final int SAVE_OVERWRITE = 5;
    static final int STDOUT = 13;
    static final int AUTHORIZE = 15;
    static final int PRINT = 22;
    static final int GET_FILTERS = 24;
    static final int SET_FILTERS = 26;
    static final int FILTERS = 28;
    static final int ALERT_REQUEST = 29;
    static final int ALERT_REPLY = 30;
    static final int ALERT_ACTION = 31;
    static final int GET_NOTES = 33;
    static final int GET_HISTORY = 34;
    static final int SAVE = 53;
    static final int CONFIRM_OVERWRITE = 54;
    static final int NOT_AUTHORIZED = 45;
    /**
     * A note count equal to this marks the alarm as not found; the reader then passes null instead
     * of a list.
     */
    static final int NOT_FOUND = -100;

    private final AlertApplet viewer;
    /**
     * Empty until setPickUpName is called; sent as the assignee of each pick up.
     */
    private String pickUpName = "";
    private PropForm form;

    public ALSClient(AlertApplet viewer)
    {
        super(viewer, "ALERT_CLIENT");
        this.viewer = viewer;
    }

    /** The user the alarms picked up next are assigned to. */
    public void setPickUpName(String name)
    {
        pickUpName = name;
    }

    /** "Pick Up", "Clear" or "Delete" on the alarms of these names. */
    public void newAlertAction(Vector names, String instruction)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: ALERT_ACTION, the instruction, the name count, each name, and for a pick up
            // (matched case-insensitively) a false flag and the assignee. Picking up "a" and "b"
            // sends 31, "Pick Up", 2, "a", "b", false, pickUpName.
            out.writeInt(ALERT_ACTION);
            out.writeUTF(instruction);
            out.writeInt(names.size());
            for(int i = 0; i < names.size(); i++)
            {
                out.writeUTF((String) names.elementAt(i));
            }
            if(instruction.equalsIgnoreCase("pick up"))
            {
                out.writeBoolean(false);
                out.writeUTF(pickUpName);
            }
            out.flush();
            send(bytes.toByteArray());
        }
        catch(IOException e)
        {
            // A write failure is printed to stderr and nothing is sent; the caller is not told.
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    public void authorize(String password)
    {
        // A null password goes out as an empty string.
        sendOneString(AUTHORIZE, password == null ? "" : password);
    }

    /** Asks the alert filters; the filter screen shows them when they come. */
    public void getFilters()
    {
        sendInts(new int[] {GET_FILTERS});
    }

    void putFilters(Vector filters) throws IOException
    {
        FilterList list = new FilterList();
        // The Vector is wrapped in a FilterList only to reuse its count-and-length-prefixed
        // encoding.
        list.filters = filters;
        sendBytes(SET_FILTERS, list.encodeObj());
    }

    /** Asks the notes (GET_NOTES) or the history (GET_HISTORY) of an alarm. */
    void getNotes(int request, String entity)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: the request code, the user name (empty when unknown) and the entity;
            // receiveTheData reads the answer under the same code.
            out.writeInt(request);
            out.writeUTF(NmsClientUtil.getUserName() == null ? "" : NmsClientUtil.getUserName());
            out.writeUTF(entity);
            out.flush();
            send(bytes.toByteArray());
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    /** Adds a note to an alarm (its entity, ownerName, who and message). */
    void updateNotes(Properties note)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: ALERT_REQUEST, the action name "Update Notes", then the serialized note
            // after its length; the answer is read as ALERT_REPLY.
            out.writeInt(ALERT_REQUEST);
            out.writeUTF("Update Notes");
            byte[] data = NmsClientUtil.serializeProperties(note);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            send(bytes.toByteArray());
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    /** Has the server print the alarms shown (its print command). */
    public void printAlerts()
    {
        sendBytes(PRINT, alertsText());
    }

    /** The alarms shown, a line each: severity, source, entity, message. */
    byte[] alertsText()
    {
        StringBuffer text = new StringBuffer();
        Vector alerts = viewer.alertVector;
        // Reads the viewer's alertVector at call time; getProperty gives the severity by its name,
        // while source and entity come from the fields.
        for(int i = 0; i < alerts.size(); i++)
        {
            DAlert alert = (DAlert) alerts.elementAt(i);
            text.append(alert.getProperty("severity")).append('\t').append(alert.source).append('\t')
                .append(alert.entity).append('\t').append(alert.getProperty("message")).append('\n');
        }
        // getBytes uses the platform's default charset.
        return text.toString().getBytes();
    }

    void sendInts(int[] values)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for(int i = 0; i < values.length; i++)
            {
                // Each int is four big-endian bytes, so {GET_FILTERS} is a four-byte message.
                out.writeInt(values[i]);
            }
            out.flush();
            send(bytes.toByteArray());
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    private void saveAlerts(int request, String file, String password, byte[] data)
    {
        saveFile(request, file, password, data, false);
    }

    /** Saves a file on the server (XML: the data is a serialized XMLNode, written as XML). */
    void saveFile(String file, byte[] data, boolean isXML)
    {
        // Sends SAVE_OVERWRITE with an empty password straight away, unlike the alarm save form,
        // which sends SAVE.
        saveFile(SAVE_OVERWRITE, file, "", data, isXML);
    }

    private void saveFile(int request, String file, String password, byte[] data, boolean isXML)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: code, file, password (empty for null), XML flag, data length, data; a
            // CONFIRM_OVERWRITE reply carries file, password and data back.
            out.writeInt(request);
            out.writeUTF(file);
            out.writeUTF(password == null ? "" : password);
            out.writeBoolean(isXML);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            send(bytes.toByteArray());
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    /** The form that saves the alarms shown to a file on the server. */
    public PropForm getPropForm()
    {
        GUIElement[] elements = {new GUIElement("label", NmsClientUtil.GetString("Save alarms to the file (on the server)")),
            new GUIElement("file", "textfield", "alarms.txt", true)};
        form = new PropForm(NmsClientUtil.GetString("Save Alarms"), elements, this);
        form.okLabel = NmsClientUtil.GetString("Save");
        form.dim = new Dimension(400, 200);
        form.applet = viewer.applet;
        return form;
    }

    public boolean PropAction(Event e, Object arg)
    {
        if(NmsClientUtil.GetString("Save").equals(arg))
        {
            String file = form.getTextFieldVal("file");
            if(file == null || file.trim().length() == 0)
            {
                // A blank name returns false before viewer.fv is cleared; any other button falls
                // through and clears it.
                return false;
            }
            // The trimmed name is sent with SAVE and an empty password; the CONFIRM_OVERWRITE
            // branch below handles the reply for a file that exists.
            saveAlerts(SAVE, file.trim(), "", alertsText());
        }
        viewer.fv = null;
        return true;
    }

    public void setValues()
    {
    }

    public Properties getProperties()
    {
        return null;
    }

    public void setProperties(Properties p)
    {
    }

    public void receiveTheData(int req, DataInputStream inp)
    {
        try
        {
            if(req == STDOUT)
            {
                // Every field is read into a local before invokeLater, as the stream is read now
                // while the Swing work runs later.
                final String message = inp.readUTF();
                SwingUtilities.invokeLater(() -> NmsClientUtil.out(message));
            }
            else if(req == FILTERS)
            {
                // Each of these replies starts with a status int; NOT_AUTHORIZED is followed by a
                // message shown as an error, and nothing else is read.
                if(inp.readInt() == NOT_AUTHORIZED)
                {
                    final String message = inp.readUTF();
                    SwingUtilities.invokeLater(() -> NmsClientUtil.err(message));
                    return;
                }
                // Otherwise: an authorized flag handed to setFilters, then the FilterList bytes
                // after their length.
                final boolean authorized = inp.readBoolean();
                byte[] data = new byte[inp.readInt()];
                inp.readFully(data);
                FilterList filters = new FilterList();
                filters.decodeObj(data);
                SwingUtilities.invokeLater(() -> {
                    // commonAction picks which filter screen gets the list; if that screen is null
                    // the list is dropped, but closeWD still runs.
                    AlertFilterAdmin admin = FilterList.commonAction ? AlertApplet.sAlertFilterConfig : AlertApplet.alertFilterAdmin;
                    if(admin != null)
                    {
                        admin.setFilters(authorized, filters.filters);
                    }
                    viewer.closeWD();
                });
            }
            else if(req == GET_NOTES || req == GET_HISTORY)
            {
                if(inp.readInt() == NOT_AUTHORIZED)
                {
                    final String message = inp.readUTF();
                    SwingUtilities.invokeLater(() -> NmsClientUtil.err(message));
                    return;
                }
                // Each note is its own length-prefixed block: a UTF field that is skipped, who,
                // the time as a long, and the text, shown as "date  who: text".
                int count = inp.readInt();
                final Vector lines = new Vector();
                for(int i = 0; i < count; i++)
                {
                    byte[] data = new byte[inp.readInt()];
                    inp.readFully(data);
                    DataInputStream note = new DataInputStream(new java.io.ByteArrayInputStream(data));
                    note.readUTF();
                    String who = note.readUTF();
                    long time = note.readLong();
                    lines.addElement(NmsClientUtil.formatDate(time) + "  " + who + ": " + note.readUTF());
                }
                // With count equal to NOT_FOUND the loop does not run, since the count is
                // negative, and the dialog receives null instead of an empty list.
                final boolean found = count != NOT_FOUND;
                SwingUtilities.invokeLater(() -> {
                    if(viewer.alertDialog != null)
                    {
                        // With no alertDialog the reply is dropped.
                        viewer.alertDialog.showNotes(req == GET_HISTORY, found ? lines : null);
                    }
                });
            }
            else if(req == ALERT_REPLY)
            {
                if(inp.readInt() == NOT_AUTHORIZED)
                {
                    final String message = inp.readUTF();
                    SwingUtilities.invokeLater(() -> NmsClientUtil.err(message));
                    return;
                }
                SwingUtilities.invokeLater(() -> {
                    if(viewer.alertDialog != null)
                    {
                        viewer.alertDialog.notesUpdated();
                    }
                });
            }
            else if(req == CONFIRM_OVERWRITE)
            {
                // The file, password and data come back, so on Yes they are resent unchanged with
                // SAVE_OVERWRITE; No does nothing.
                final String file = inp.readUTF();
                final String password = inp.readUTF();
                final byte[] data = new byte[inp.readInt()];
                inp.readFully(data);
                SwingUtilities.invokeLater(() -> {
                    if(JOptionPane.showConfirmDialog(NmsClientUtil.getFrame(viewer), file + " " + NmsClientUtil.GetString("already exists. Overwrite it?"),
                        NmsClientUtil.GetString("Save Confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        saveAlerts(SAVE_OVERWRITE, file, password, data);
                    }
                });
            }
        }
        catch(IOException e)
        {
            // Every branch reads all its fields before posting, so a short or broken reply is
            // printed and nothing is posted for it.
            System.err.println(NmsClientUtil.GetString("Error reading the alert server's reply: ") + e);
        }
    }

    /** The alarms of a page: a serialized Vector of their properties after its length. */
    public Vector getTheObjectsVector(DataInputStream inp)
    {
        try
        {
            // A null Vector gives an empty list; a read error returns null instead of a list.
            Vector props = NmsClientUtil.readVector(inp);
            Vector alerts = new Vector();
            for(int i = 0; props != null && i < props.size(); i++)
            {
                alerts.addElement(new DAlert((Properties) props.elementAt(i)));
            }
            return alerts;
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the alarms: ") + e);
            return null;
        }
    }

    public Object getTheObject(NmsTableModelEvent event)
    {
        // Only the first Properties of the event is used; a null or empty list gives null.
        return event.getProperties() == null || event.getProperties().isEmpty() ? null
            : new DAlert((Properties) event.getProperties().elementAt(0));
    }
}
