/*
 * A modal dialog for picking the user that alarms are assigned to. The constructor fills an
 * editable combo box with the client's own user first, then each other given name. OK stores the
 * trimmed editor text and hides the dialog. Cancel only hides it. The caller shows the dialog, and
 * once that modal call returns it reads getAssignedUser.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the user the alarms picked up are assigned to: one of the users given, or any name typed
 * (the user of the client first). Cancel gives "".
 */
public class AlertAssignDialog extends JDialog
{
    private final JComboBox users = new JComboBox();
    private String assigned = "";

    public AlertAssignDialog(Frame owner, String userName, Vector userNames)
    {
        super(owner, NmsClientUtil.GetString("Assign Alarms"), true);
        users.setEditable(true);
        users.addItem(userName);
        // A null list leaves userName as the only choice. Names equal to userName are skipped so
        // that it appears once, at the top.
        for(int i = 0; userNames != null && i < userNames.size(); i++)
        {
            if(!userNames.elementAt(i).equals(userName))
            {
                users.addItem(userNames.elementAt(i));
            }
        }
        JPanel center = new JPanel();
        center.add(new JLabel(NmsClientUtil.GetString("Assign to")));
        center.add(users);
        getContentPane().add(center, BorderLayout.CENTER);
        JButton ok = new JButton(NmsClientUtil.GetString("OK"));
        JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
        ok.addActionListener(e -> {
            // The editor's item is read rather than the selected item, so a name typed but never
            // chosen from the list is taken as it stands.
            Object user = users.getEditor().getItem();
            assigned = user == null ? "" : user.toString().trim();
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Holds "" until OK is pressed; Cancel leaves whatever was stored before untouched.
     */
    public String getAssignedUser()
    {
        return assigned;
    }
}
