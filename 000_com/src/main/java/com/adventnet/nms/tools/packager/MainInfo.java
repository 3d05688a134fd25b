/*
 * initialize shows the chosen class and type and hands in the shared InstallDetails. validateInfo
 * checks the fields in order and then copies the trimmed name, directory and key into those
 * details. The directory field starts at the working directory.
 */
package com.adventnet.nms.tools.packager;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The wizard screen for the archive's name, the directory it is written to and the key of the
 * panel its main class opens.
 */
public class MainInfo extends JPanel
{
    private JLabel mainClass = new JLabel();
    private JLabel classType = new JLabel();
    private JTextField narName = new JTextField(20);
    private JTextField installDirectory = new JTextField(System.getProperty("user.dir"), 20);
    private JTextField key = new JTextField(20);
    private InstallDetails details;

    public MainInfo()
    {
        // Five rows of two columns: each label is added just before its value, so the order of the
        // add calls pairs them.
        super(new GridLayout(5, 2, 5, 5));
        add(new JLabel(PackageWizard.getString("Main Class")));
        add(mainClass);
        add(new JLabel(PackageWizard.getString("Class Type")));
        add(classType);
        add(new JLabel(PackageWizard.getString("NAR Name")));
        add(narName);
        add(new JLabel(PackageWizard.getString("Install Directory")));
        add(installDirectory);
        add(new JLabel(PackageWizard.getString("Panel Key")));
        add(key);
    }

    public void initialize(String className, String type, InstallDetails installDetails)
    {
        mainClass.setText(className);
        classType.setText(type);
        details = installDetails;
    }

    /** The name and an existing directory are needed; they go into the install details. */
    public boolean validateInfo()
    {
        // Only the first failing check sets the message, so the user sees one problem at a time.
        String message = null;
        if (details == null)
        {
            // details stays null until initialize has run, so validating earlier asks for the main
            // class.
            message = "Select the main class";
        }
        else if (narName.getText().trim().equals(""))
        {
            message = "Enter the NAR name";
        }
        else if (!new File(installDirectory.getText().trim()).isDirectory())
        {
            // isDirectory is false both for a missing path and for a plain file.
            message = "The install directory does not exist";
        }
        if (message != null)
        {
            JOptionPane.showMessageDialog(this, PackageWizard.getString(message));
            return false;
        }
        details.setNARName(narName.getText().trim());
        details.setInstallDirectory(installDirectory.getText().trim());
        // The key may be left blank; it is stored as "", which the details treat as no panel.
        details.setKey(key.getText().trim());
        return true;
    }
}
