/*
 * Modal dialog that takes one file name and calls the trap parser screen's loadParsers,
 * loadParsersFromMib or saveParsers, chosen by the operation string. An IOException shows an error
 * and keeps the dialog open. Cancel, or success, disposes it.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks the file the trap parser screen loads its parsers from ("Load File", "Load MIB": MIB
 * files, separated by spaces) or saves them to ("Save File"), and has the screen do it.
 */
public class LoadSaveDialog extends JDialog implements ActionListener
{
    private final TrapParserConfig config;
    private final String operation;
    private final JTextField fileField = new JTextField(30);

    public LoadSaveDialog(TrapParserConfig config, String title, String type, String operation)
    {
        super(config, title, true);
        this.config = config;
        this.operation = operation;
        // For any operation except "Load MIB" the field starts on a default path built from type.
        // For example, type "Trap" gives "conf/trap.parsers". The MIB field starts empty.
        if(!operation.equals("Load MIB"))
        {
            fileField.setText("conf/" + type.toLowerCase() + ".parsers");
        }
        JPanel filePanel = new JPanel();
        filePanel.add(new JLabel(NmsClientUtil.GetString(operation.equals("Load MIB") ? "MIB File Name" : "File Name")));
        filePanel.add(fileField);
        getContentPane().add(filePanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        String[] commands = {"OK", "Cancel"};
        for(int i = 0; i < commands.length; i++)
        {
            JButton button = new JButton(NmsClientUtil.GetString(commands[i]));
            // The command stays the untranslated "OK" or "Cancel", so the check in actionPerformed
            // works whatever the label's language.
            button.setActionCommand(commands[i]);
            button.addActionListener(this);
            buttons.add(button);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e)
    {
        String file = fileField.getText().trim();
        if(e.getActionCommand().equals("OK"))
        {
            // An empty name, including one of only spaces since it is trimmed, shows an error and
            // keeps the dialog open.
            if(file.length() == 0)
            {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Enter the file name"), getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try
            {
                if(operation.equals("Load File"))
                {
                    config.loadParsers(file);
                }
                else if(operation.equals("Load MIB"))
                {
                    config.loadParsersFromMib(file);
                }
                else
                {
                    // Any operation other than the two loads counts as a save, and saveParsers is
                    // given an empty password.
                    config.saveParsers(file, "");
                }
            }
            catch(IOException ex)
            {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Could not load") + " " + file + ": " + ex.getMessage(),
                    getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Reached by Cancel without any file work, or by OK after the call returned normally.
        dispose();
    }
}
