/*
 * Holds a device-type field and writes the trimmed text into the shared InstallDetails only when
 * validateDeviceInfo passes. Until then the details keep their earlier value, "" at the start.
 */
package com.adventnet.nms.tools.packager;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The wizard screen for the type of device a device-specific archive runs on.
 */
public class DeviceInfo extends JPanel
{
    private JTextField deviceType = new JTextField(20);
    private InstallDetails details;

    public DeviceInfo(InstallDetails details)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.details = details;
        add(new JLabel(PackageWizard.getString("Device Type")));
        add(deviceType);
    }

    public boolean validateDeviceInfo()
    {
        // Whitespace-only text counts as empty; the details are then left unchanged.
        if (deviceType.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog(this, PackageWizard.getString("Enter the device type"));
            return false;
        }
        details.setDeviceType(deviceType.getText().trim());
        return true;
    }
}
