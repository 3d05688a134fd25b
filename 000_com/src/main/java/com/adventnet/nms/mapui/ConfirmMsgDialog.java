/*
 * Shows a modal choice among three radio buttons and records which one the user confirmed. OK
 * turns the selection into a result string and closes the dialog, while Cancel only closes it.
 * Because the dialog is modal, a caller that shows it can read getResult once it has closed.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks what an operation on selected groups applies to: the groups and their members
 * ("default"), the groups alone ("groupOnly") or their members alone ("membersOnly"); "cancel"
 * when the user cancels.
 */
public class ConfirmMsgDialog extends JDialog
{
    /**
     * This starts as "cancel", so closing the dialog any way other than OK leaves this value.
     */
    private String result = "cancel";

    public ConfirmMsgDialog(JFrame owner, String action)
    {
        // true makes the dialog modal.
        super(owner, NmsClientUtil.GetString(action), true);
        final JRadioButton both = new JRadioButton(NmsClientUtil.GetString("Groups and their members"), true);
        final JRadioButton groups = new JRadioButton(NmsClientUtil.GetString("Groups only"));
        final JRadioButton members = new JRadioButton(NmsClientUtil.GetString("Members only"));
        // The ButtonGroup makes the options exclusive, and "both" starts selected, so exactly one
        // option is selected when OK runs.
        ButtonGroup choice = new ButtonGroup();
        choice.add(both);
        choice.add(groups);
        choice.add(members);
        // With zero rows and one column, the prompt and the options stack in a single column.
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(new JLabel(NmsClientUtil.GetString(action) + " " + NmsClientUtil.GetString("the selected groups:")));
        options.add(both);
        options.add(groups);
        options.add(members);
        JButton ok = new JButton(NmsClientUtil.GetString("OK"));
        JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
        ok.addActionListener(e -> {
            // Checked in order: "both" gives "default", "groups" gives "groupOnly", and otherwise
            // the result is "membersOnly".
            result = both.isSelected() ? "default" : groups.isSelected() ? "groupOnly" : "membersOnly";
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** "default", "groupOnly", "membersOnly", or "cancel". */
    public String getResult()
    {
        return result;
    }
}
