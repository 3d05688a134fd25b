/*
 * A non-modal dialog that shows one alarm and sends the user's actions through alsclient, which
 * must be set before openAlert. openAlert rebuilds the whole content for the given alarm: a sorted
 * property table, a notes area and a row of command buttons. It then asks for the alarm's notes.
 * Each button goes through action, which builds a request around the alarm's entity. showNotes
 * writes a list of lines into the notes area. notesUpdated asks for the notes again.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * The details of an alarm: its properties, its notes or history (asked from the alert module),
 * and the actions on it: pick up, clear, annotate.
 */
public class AlertDialog extends JDialog
{
    /** The alarm viewer's session, which the dialog's requests go through. */
    public ALSClient alsclient;

    /**
     * The alarm now shown; action and notesUpdated use its entity, so openAlert must have run
     * first.
     */
    private DAlert alert;
    private final JTextArea notes = new JTextArea(8, 50);

    public AlertDialog()
    {
        super(NmsClientUtil.getParentFrame(), NmsClientUtil.GetString("Alarm Details"), false);
        notes.setEditable(false);
    }

    public void openAlert(DAlert alert)
    {
        this.alert = alert;
        // The content is cleared so that reopening the dialog for another alarm does not stack a
        // second table and button row.
        getContentPane().removeAll();
        Properties p = alert.getProperties();
        // A TreeSet sorts the property names, so the rows come out in alphabetical order; each key
        // is then cast to String.
        TreeSet names = new TreeSet();
        for(Enumeration e = p.keys(); e.hasMoreElements();)
        {
            names.add(e.nextElement());
        }
        Object[][] rows = new Object[names.size()][];
        int i = 0;
        for(Object name : names)
        {
            rows[i++] = new Object[] {NmsClientUtil.GetString((String) name), alert.getProperty((String) name)};
        }
        JTable table = new JTable(rows, new Object[] {NmsClientUtil.GetString("Property"), NmsClientUtil.GetString("Value")});
        // Disabling the table makes it read-only: cells can be neither selected nor edited.
        table.setEnabled(false);
        JPanel center = new JPanel(new GridLayout(2, 1));
        center.add(new JScrollPane(table));
        center.add(new JScrollPane(notes));
        getContentPane().add(center, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        // The untranslated strings serve as both the button labels (translated) and the keys that
        // action compares. "Close", and any string that matches none of them, falls through to
        // dispose.
        String[] commands = {"Pick Up", "Clear", "Annotate", "Notes", "History", "Close"};
        for(int j = 0; j < commands.length; j++)
        {
            final String command = commands[j];
            JButton button = new JButton(NmsClientUtil.GetString(command));
            button.addActionListener(e -> action(command));
            buttons.add(button);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The old alarm's text is cleared before the new notes are requested, so it is not shown
        // under this alarm.
        notes.setText("");
        pack();
        NmsClientUtil.centerWindow(this);
        setVisible(true);
        alsclient.getNotes(ALSClient.GET_NOTES, alert.entity);
    }

    void action(String command)
    {
        Vector entities = new Vector();
        entities.addElement(alert.entity);
        if(command.equals("Pick Up"))
        {
            String user = NmsClientUtil.getUserName();
            // With no user name known, the pick-up is done as "root".
            alsclient.setPickUpName(user == null ? "root" : user);
            alsclient.newAlertAction(entities, "Pick Up");
        }
        else if(command.equals("Clear"))
        {
            alsclient.newAlertAction(entities, "Clear");
        }
        else if(command.equals("Annotate"))
        {
            // Null means the input dialog was cancelled; blank or whitespace-only text sends
            // nothing.
            String message = JOptionPane.showInputDialog(this, NmsClientUtil.GetString("Notes"));
            if(message != null && message.trim().length() > 0)
            {
                Properties note = new Properties();
                note.setProperty("entity", alert.entity);
                // Properties.setProperty throws on a null value, so ownerName is added only when
                // the alarm has one.
                if(alert.ownerName != null)
                {
                    note.setProperty("ownerName", alert.ownerName);
                }
                String user = NmsClientUtil.getUserName();
                note.setProperty("who", user == null ? "root" : user);
                note.setProperty("message", message.trim());
                alsclient.updateNotes(note);
            }
        }
        else if(command.equals("Notes"))
        {
            alsclient.getNotes(ALSClient.GET_NOTES, alert.entity);
        }
        else if(command.equals("History"))
        {
            alsclient.getNotes(ALSClient.GET_HISTORY, alert.entity);
        }
        else
        {
            dispose();
        }
    }

    /** The notes or the history of the alarm (null: the server has no such alarm). */
    void showNotes(boolean history, Vector lines)
    {
        StringBuffer text = new StringBuffer(NmsClientUtil.GetString(history ? "History" : "Notes")).append(":\n");
        // Null differs from an empty vector: an empty vector leaves only the heading, while null
        // adds the "no longer in the server" line.
        if(lines == null)
        {
            text.append(NmsClientUtil.GetString("The alarm is no longer in the server.")).append('\n');
        }
        for(int i = 0; lines != null && i < lines.size(); i++)
        {
            text.append(lines.elementAt(i)).append('\n');
        }
        notes.setText(text.toString());
    }

    /** A note was added: the notes are asked again. */
    void notesUpdated()
    {
        alsclient.getNotes(ALSClient.GET_NOTES, alert.entity);
    }
}
