/*
 * Builds each request as a request code int followed by DataOutputStream fields, sends it on the
 * EVENT_CLIENT session, and decodes replies in receiveTheData, handing any UI work to the Swing
 * thread. A save goes out as SAVE. If the reply is CONFIRM_OVERWRITE, the user is asked, and the
 * same file, password and bytes go back as SAVE_OVERWRITE. Trap input, parser and filter replies
 * fill whichever configuration window EventBrowser holds, and page data becomes DEvent objects.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.ParserList;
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
 * The event browser's session with the event module (EVENT_CLIENT, the event module's
 * EventSessionBE): the pages of events, the trap parsers and trap ports for the trap parser
 * screen, saving and printing the events shown, and the password that authorizes the session.
 */
public class EASClient extends CustomClient implements PropComponent
{
    /**
     * Each request starts with one of these codes as its first int, and each reply's req or status
     * is compared against them, so a changed value breaks both directions.
     */
    static final int SAVE_OVERWRITE = 5;
    static final int STDOUT = 13;
    static final int AUTHORIZE = 15;
    static final int GET_TRAP_INPUT = 18;
    static final int TRAP_INPUT = 19;
    static final int PUT_TRAP_PARSERS = 20;
    static final int PRINT = 22;
    static final int GET_PARSERS = 23;
    static final int GET_FILTERS = 24;
    static final int SET_PARSERS = 25;
    static final int SET_FILTERS = 26;
    static final int PARSERS = 27;
    static final int FILTERS = 28;
    static final int SAVE = 43;
    static final int NOT_AUTHORIZED = 45;
    static final int CONFIRM_OVERWRITE = 44;

    private final EventBrowser browser;
    private PropForm form;
    /**
     * Remembered from the last SAVE because the CONFIRM_OVERWRITE reply brings back the file,
     * password and data but not the XML flag.
     */
    private volatile boolean saveXML;

    public EASClient(EventBrowser browser)
    {
        super(browser, "EVENT_CLIENT");
        this.browser = browser;
    }

    public void authorize(String password)
    {
        // writeUTF throws NullPointerException on null, so a missing password is sent as the empty
        // string.
        sendOneString(AUTHORIZE, password == null ? "" : password);
    }

    /** Asks the trap parsers and trap ports; the trap parser screen shows them when they come. */
    public void getTI()
    {
        sendInts(new int[] {GET_TRAP_INPUT});
    }

    public void putTrapParsers(String ports, Vector parsers)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: code, ports as UTF, then the serialized parser Vector with its length before
            // it, so the reader knows how many bytes to take.
            out.writeInt(PUT_TRAP_PARSERS);
            out.writeUTF(ports);
            byte[] data = NmsClientUtil.serializeVector(parsers);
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

    /** Saves the data in the file on the server (asking first when it exists). */
    public void saveFile(String file, String password, byte[] data, boolean isXML) throws IOException
    {
        saveFile(SAVE, file, password, data, isXML);
    }

    private void saveFile(int request, String file, String password, byte[] data, boolean isXML) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Only a SAVE records the flag. An overwrite then reuses it instead of replacing it with
        // its own value.
        if(request == SAVE)
        {
            saveXML = isXML;
        }
        out.writeInt(request);
        out.writeUTF(file);
        out.writeUTF(password == null ? "" : password);
        out.writeBoolean(isXML);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
        send(bytes.toByteArray());
    }

    private void saveEvents(int request, String file, String password, byte[] data)
    {
        try
        {
            // A SAVE passes false here, so saveFile also stores false. For example, PropAction's
            // save sends isXML false, and a confirmed overwrite of that save then also sends
            // false.
            saveFile(request, file, password, data, request == SAVE_OVERWRITE && saveXML);
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    /** Has the server print the events shown (its print command). */
    public void printEvents()
    {
        // The text is built from the browser's current eventsVector, so it prints exactly the rows
        // shown at call time.
        sendBytes(PRINT, eventsText());
    }

    /** The events shown, a line each: date, severity, source, message. */
    byte[] eventsText()
    {
        // A row with source "router1" and text "Link down" becomes its formatted date, a tab, the
        // severity name, a tab, "router1", a tab, "Link down" and a newline.
        StringBuffer text = new StringBuffer();
        Vector events = browser.eventsVector;
        for(int i = 0; i < events.size(); i++)
        {
            DEvent event = (DEvent) events.elementAt(i);
            text.append(event.dateString()).append('\t').append(DEvent.severityStr(event.severity)).append('\t')
                .append(event.source).append('\t').append(event.text).append('\n');
        }
        // getBytes uses the client's default charset, so non-ASCII text reaches the server in that
        // encoding.
        return text.toString().getBytes();
    }

    /**
     * Each int is written as 4 big-endian bytes in order, so {GET_PARSERS} becomes a 4-byte
     * message holding only the request code.
     */
    void sendInts(int[] values)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for(int i = 0; i < values.length; i++)
            {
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

    /** The form that saves the events shown to a file on the server. */
    public PropForm getPropForm()
    {
        GUIElement[] elements = {new GUIElement("label", NmsClientUtil.GetString("Save events to the file (on the server)")),
            new GUIElement("file", "textfield", "events.txt", true)};
        // The field is kept because PropAction reads the file name back from this form. PropAction
        // needs getPropForm to have run first.
        form = new PropForm(NmsClientUtil.GetString("Save Events"), elements, this);
        form.okLabel = NmsClientUtil.GetString("Save");
        form.dim = new Dimension(400, 200);
        form.applet = browser.applet;
        return form;
    }

    public boolean PropAction(Event e, Object arg)
    {
        // arg is compared with the translated "Save" label, which is the same string the form's
        // okLabel is set to.
        if(NmsClientUtil.GetString("Save").equals(arg))
        {
            String file = form.getTextFieldVal("file");
            if(file == null || file.trim().length() == 0)
            {
                // A blank name returns false and sends nothing; fv is left as it is.
                return false;
            }
            // The trimmed name goes with an empty password, and the event text is rebuilt at this
            // moment.
            saveEvents(SAVE, file.trim(), "", eventsText());
        }
        // Reached on both the save and the non-save paths, so the browser's fv reference is
        // dropped either way.
        browser.fv = null;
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

    /**
     * Reading happens on the calling thread, while every UI change is queued with invokeLater. A
     * reply code not listed here is ignored without reading its stream.
     */
    public void receiveTheData(int req, DataInputStream inp)
    {
        try
        {
            if(req == STDOUT)
            {
                final String message = inp.readUTF();
                SwingUtilities.invokeLater(() -> NmsClientUtil.out(message));
            }
            else if(req == TRAP_INPUT)
            {
                // A status int comes first. NOT_AUTHORIZED is followed only by a message, so the
                // rest of the trap input layout must not be read.
                if(inp.readInt() == NOT_AUTHORIZED)
                {
                    final String message = inp.readUTF();
                    SwingUtilities.invokeLater(() -> NmsClientUtil.err(message));
                    return;
                }
                final boolean authorized = inp.readBoolean();
                final String ports = inp.readUTF();
                final Vector parsers = NmsClientUtil.readVector(inp);
                SwingUtilities.invokeLater(() -> showTrapInput(authorized, ports, parsers));
            }
            else if(req == PARSERS || req == FILTERS)
            {
                if(inp.readInt() == NOT_AUTHORIZED)
                {
                    final String message = inp.readUTF();
                    SwingUtilities.invokeLater(() -> NmsClientUtil.err(message));
                    return;
                }
                final boolean authorized = inp.readBoolean();
                // The list arrives as a length-prefixed block that ParserList or FilterList
                // decodes with decodeObj.
                byte[] data = new byte[inp.readInt()];
                inp.readFully(data);
                final Vector items;
                if(req == PARSERS)
                {
                    ParserList parsers = new ParserList();
                    parsers.decodeObj(data);
                    items = parsers.parsers;
                }
                else
                {
                    FilterList filters = new FilterList();
                    filters.decodeObj(data);
                    items = filters.filters;
                }
                SwingUtilities.invokeLater(() -> {
                    // Parsers go to the parser window. Filters go to the special filter window
                    // when FilterList.commonAction is set, and to the plain filter window
                    // otherwise. A window that is not open drops the list.
                    EventParserConfig config = req == PARSERS ? EventBrowser.evtParserConfig
                        : FilterList.commonAction ? EventBrowser.sevtFilterConfig : EventBrowser.evtFilterConfig;
                    if(config != null)
                    {
                        config.setItems(authorized, items);
                    }
                });
            }
            else if(req == CONFIRM_OVERWRITE)
            {
                final String file = inp.readUTF();
                final String password = inp.readUTF();
                // file, password and data are read in the same order saveFile wrote them, so the
                // overwrite resends them unchanged.
                final byte[] data = new byte[inp.readInt()];
                inp.readFully(data);
                SwingUtilities.invokeLater(() -> {
                    if(JOptionPane.showConfirmDialog(NmsClientUtil.getFrame(browser), file + " " + NmsClientUtil.GetString("already exists. Overwrite it?"),
                        NmsClientUtil.GetString("Save Confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        // Sent only on YES. Choosing NO ends the save with nothing more sent.
                        saveEvents(SAVE_OVERWRITE, file, password, data);
                    }
                });
            }
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the event server's reply: ") + e);
        }
    }

    /** The trap parsers and ports into the open trap parser screen, which leaves its read-only view. */
    void showTrapInput(boolean authorized, String ports, Vector parsers)
    {
        TrapParserConfig config = EventBrowser.trapConfig;
        // Called before the null check, so the waiting dialog closes even when no trap parser
        // screen is open.
        browser.closeWD();
        if(config == null)
        {
            return;
        }
        config.authorized = authorized;
        config.gotTrapInput = true;
        config.TrapPortTxt.setText(ports);
        // A null Vector is replaced by an empty one, so fillTrapListData and the size check below
        // always have a list.
        config.trapParsers = parsers == null ? new Vector() : parsers;
        config.fillTrapListData();
        // Selection and details are shown only when there is at least one parser, because index 0
        // does not exist otherwise.
        if(config.trapParsers.size() != 0)
        {
            config.TrapList.setSelectedIndex(0);
            config.enableTrapButtons();
            config.showTrapDetails(0);
        }
    }

    /** The events of a page: a serialized Vector of their properties after its length. */
    public Vector getTheObjectsVector(DataInputStream inp)
    {
        try
        {
            Vector props = NmsClientUtil.readVector(inp);
            Vector events = new Vector();
            // A null result from readVector gives an empty Vector of events, not null. null is
            // returned only when reading fails.
            for(int i = 0; props != null && i < props.size(); i++)
            {
                events.addElement(new DEvent((Properties) props.elementAt(i)));
            }
            return events;
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the events: ") + e);
            return null;
        }
    }

    public Object getTheObject(NmsTableModelEvent event)
    {
        // Only the first Properties of the table event becomes a DEvent. A null or empty list
        // gives null.
        return event.getProperties() == null || event.getProperties().isEmpty() ? null
            : new DEvent((Properties) event.getProperties().elementAt(0));
    }
}
