/*
 * Jar paths typed into the field are appended to a list model by the Add button. validateInfo
 * accepts only a selected entry that names an existing file. getSelectedJar and getValuesAsArray
 * give the wizard that selection and the whole list.
 */
package com.adventnet.nms.tools.packager;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The wizard's first screen when it runs in the server: the jars of the archive; the selected one
 * holds the main class.
 */
public class ClassSelector extends JPanel
{
    private DefaultListModel jars = new DefaultListModel();
    private JList list = new JList(jars);

    public ClassSelector()
    {
        super(new BorderLayout());
        JTextField jar = new JTextField(25);
        JButton add = new JButton(PackageWizard.getString("Add Jar"));
        // Blank or whitespace-only input is ignored and other input is stored trimmed. No
        // duplicate check is made, so the same jar can be listed twice.
        add.addActionListener(e -> {
            if (!jar.getText().trim().equals(""))
            {
                jars.addElement(jar.getText().trim());
                jar.setText("");
            }
        });
        JPanel south = new JPanel();
        south.add(jar);
        south.add(add);
        add(new JLabel(PackageWizard.getString("The jars of the application; select the one with the main class")), BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    public boolean validateInfo()
    {
        // With nothing selected getSelectedValue is null; a relative path is resolved against the
        // working directory.
        if (list.getSelectedValue() == null || !new File((String) list.getSelectedValue()).isFile())
        {
            JOptionPane.showMessageDialog(this, PackageWizard.getString("Select an existing jar"));
            return false;
        }
        return true;
    }

    public String getSelectedJar()
    {
        // Null when no row is selected, so read it after validateInfo has passed.
        return (String) list.getSelectedValue();
    }

    public String[] getValuesAsArray()
    {
        // Copies the model in list order; an empty list gives an empty array.
        String[] all = new String[jars.size()];
        jars.copyInto(all);
        return all;
    }
}
