/*
 * Stand-in for com.adventnet.alf.themes.MessageDialog from the maker's separate look-and-feel
 * library: the theme editor's notice that a theme needs a name.
 */
package com.adventnet.alf.themes;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.adventnet.apiutils.Utility;

public class MessageDialog extends JDialog
{
    private String[] images = new String[0];

    public MessageDialog(Dialog owner)
    {
        super(owner, "Theme Configurator", true);
    }

    /** Image paths; the first is the dialog's icon. */
    public void setImages(String[] images)
    {
        this.images = images == null ? new String[0] : images;
    }

    public void init()
    {
        JLabel message = new JLabel("Please enter a name for the theme.", SwingConstants.CENTER);
        if (images.length > 0)
        {
            message.setIcon(Utility.findImage(images[0], null, true));
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(ok);
        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
