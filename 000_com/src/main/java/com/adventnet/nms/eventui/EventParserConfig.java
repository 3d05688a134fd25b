/*
 * Shows a name list that runs in step with a Vector of parser or filter objects. Deleting removes
 * the entry from both at the same index, and "Apply To Server" encodes the whole Vector back. The
 * window appears empty on construction, and the request for the list is sent after the frame is
 * built. The list arrives later through setItems, which also enables Delete when the user is
 * authorized.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.EventParser;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The event parsers of the event module (conf/event.parsers on the server), by name: a parser
 * is deleted here, and the list goes back to the server on "Apply To Server".
 */
public class EventParserConfig extends JFrame
{
    final EventBrowser browser;
    final DefaultListModel names = new DefaultListModel();
    final JList list = new JList(names);
    final JButton delete = new JButton(NmsClientUtil.GetString("Delete"));
    final JButton apply = new JButton(NmsClientUtil.GetString("Apply To Server"));
    /**
     * Must stay index-aligned with names, because Delete removes the same index from each.
     */
    Vector items = new Vector();

    public EventParserConfig(EventBrowser browser)
    {
        this(browser, "Event Parser Configuration");
        // Sent only from this constructor; subclasses send their own request from their own
        // constructor.
        browser.client.sendInts(new int[] {EASClient.GET_PARSERS});
    }

    EventParserConfig(EventBrowser browser, String title)
    {
        super(NmsClientUtil.GetString(title));
        this.browser = browser;
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        delete.addActionListener(e -> {
            int index = list.getSelectedIndex();
            if(index >= 0)
            {
                items.removeElementAt(index);
                names.removeElementAt(index);
                // Any deletion makes the list differ from the server's, so Apply becomes
                // available.
                apply.setEnabled(true);
            }
        });
        apply.addActionListener(e -> {
            try
            {
                applyToServer();
                // Disabled only after a send that threw no IOException, so a failed send can be
                // retried.
                apply.setEnabled(false);
            }
            catch(IOException ex)
            {
                NmsClientUtil.err(NmsClientUtil.GetString("Could not send the list to the server: ") + ex);
            }
        });
        close.addActionListener(e -> setVisible(false));
        delete.setEnabled(false);
        apply.setEnabled(false);
        buttons.add(delete);
        buttons.add(apply);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 320);
        NmsClientUtil.centerWindow(this);
        // Shown at once, still empty. setItems fills it once the reply arrives.
        setVisible(true);
    }

    /** The list as the server sent it (authorized: the user may change it). */
    void setItems(boolean authorized, Vector items)
    {
        // The decoded Vector from the reply replaces the old one, discarding any unapplied
        // deletions.
        this.items = items;
        names.removeAllElements();
        for(int i = 0; i < items.size(); i++)
        {
            names.addElement(nameOf(items.elementAt(i)));
        }
        // Apply is not touched here, so it stays as it was until the next Delete or Apply.
        delete.setEnabled(authorized);
        browser.closeWD();
    }

    String nameOf(Object item)
    {
        return ((EventParser) item).getProperties().getProperty("name", "");
    }

    void applyToServer() throws IOException
    {
        ParserList list = new ParserList();
        list.parsers = items;
        browser.client.sendBytes(EASClient.SET_PARSERS, list.encodeObj());
    }
}
