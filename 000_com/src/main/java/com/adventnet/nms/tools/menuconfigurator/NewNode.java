/*
 * Builds a modal dialog with a name field and two check boxes, Java UI ticked at the start.
 * Because the dialog is modal, setVisible(true) returns only after actionPerformed disposes it.
 * After that, getChoice and the package-visible fields tNodeName, javaCheck and htmlCheck hold the
 * answer. Ok, Cancel and Enter in the name field all go through the one actionPerformed.
 */
package com.adventnet.nms.tools.menuconfigurator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The modal dialog that asks the name of a new menu node and whether it has a Java UI, an HTML UI
 * or both; getChoice tells whether it was closed with Ok.
 */
public class NewNode extends JDialog implements ActionListener
{
    JTextField tNodeName = new JTextField(20);
    JCheckBox javaCheck = new JCheckBox(MenuConfigurator.getString("Java UI"), true);
    JCheckBox htmlCheck = new JCheckBox(MenuConfigurator.getString("HTML UI"));
    private JButton ok = new JButton(MenuConfigurator.getString("Ok"));
    /**
     * Starts as Cancel, so closing the window with its title-bar button, which never calls
     * actionPerformed, still reports Cancel.
     */
    private String choice = "Cancel";

    public NewNode()
    {
        setModal(true);
        setTitle(MenuConfigurator.getString("New Node"));
        JPanel fields = new JPanel(new GridLayout(2, 1));
        JPanel name = new JPanel(new FlowLayout(FlowLayout.LEFT));
        name.add(new JLabel(MenuConfigurator.getString("Node Name")));
        name.add(tNodeName);
        JPanel checks = new JPanel(new FlowLayout(FlowLayout.LEFT));
        checks.add(javaCheck);
        checks.add(htmlCheck);
        fields.add(name);
        fields.add(checks);
        JButton cancel = new JButton(MenuConfigurator.getString("Cancel"));
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        // The name field is registered too, so pressing Enter in it fires an action event that
        // counts as Ok.
        ok.addActionListener(this);
        cancel.addActionListener(this);
        tNodeName.addActionListener(this);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only ok, cancel and the name field are registered, so any other source here is cancel.
        // Disposing ends the modal wait of the caller's setVisible.
        choice = e.getSource() == ok || e.getSource() == tNodeName ? "Ok" : "Cancel";
        dispose();
    }

    /** "Ok" or "Cancel". */
    public String getChoice()
    {
        return choice;
    }
}
