/*
 * A dialog that asks where the audit trails are exported: on the server or on the client, and
 * under what file name. Two radio buttons share one ButtonGroup, so exactly one is chosen, and the
 * server is chosen by default. On OK, a non-blank, trimmed name goes to browser.sendServerData for
 * the server or to browser.send for the client. Cancel only closes the dialog.
 */
package com.adventnet.nms.authaudit;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The authentication audit browser's export: the file the audit trails are saved in, on the
 * server (under its home) or, for the displayed trails, on the client.
 */
public class ExportAuthDataUI extends JDialog implements ActionListener
{
    private final AuthAuditBrowser browser;
    final JRadioButton onServer = new JRadioButton(NmsClientUtil.GetString("Save on Server"), true);
    final JRadioButton onClient = new JRadioButton(NmsClientUtil.GetString("Save on Client"));
    /**
     * Pre-filled with "authaudit.txt" and 30 columns wide; the user may replace the name.
     */
    final JTextField location = new JTextField("authaudit.txt", 30);

    public ExportAuthDataUI(AuthAuditBrowser browser)
    {
        super(NmsClientUtil.getFrame(browser), NmsClientUtil.GetString("Export"), false);
        this.browser = browser;
        ButtonGroup where = new ButtonGroup();
        where.add(onServer);
        where.add(onClient);
        // Three rows: the two choices, then the label and file name field.
        JPanel form = new JPanel(new GridLayout(3, 1));
        form.add(onServer);
        form.add(onClient);
        JPanel file = new JPanel();
        file.add(new JLabel(NmsClientUtil.GetString("File Name")));
        file.add(location);
        form.add(file);
        getContentPane().add(form, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        // Each button's action command is the untranslated word, so actionPerformed can compare
        // with "OK" whatever label the language shows.
        String[] commands = {"OK", "Cancel"};
        for(int i = 0; i < commands.length; i++)
        {
            JButton button = new JButton(NmsClientUtil.GetString(commands[i]));
            button.setActionCommand(commands[i]);
            button.addActionListener(this);
            buttons.add(button);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Trimmed before the check, so a name of spaces only counts as empty.
        String file = location.getText().trim();
        if(e.getActionCommand().equals("OK"))
        {
            // The method returns without dispose, so the dialog stays open for the user to enter a
            // name.
            if(file.length() == 0)
            {
                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Enter the file name"));
                return;
            }
            if(onServer.isSelected())
            {
                browser.sendServerData(file);
            }
            else
            {
                browser.send(file);
            }
        }
        // Reached after OK has handed the name on, and for Cancel.
        dispose();
    }
}
