/*
 * Stand-in for com.adventnet.alf.themes.HelpDialog from the maker's separate look-and-feel
 * library: shows the help page at a link.
 */
package com.adventnet.alf.themes;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class HelpDialog extends JDialog
{
    public HelpDialog(URL link)
    {
        setTitle("Help");
        JEditorPane page = new JEditorPane();
        page.setEditable(false);
        try
        {
            if (link == null)
            {
                throw new java.io.IOException("no help link");
            }
            page.setPage(link);
        }
        catch (java.io.IOException e)
        {
            page.setText("No help is available: " + e.getMessage());
        }
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
        getContentPane().add(close, BorderLayout.SOUTH);
        setSize(600, 450);
        LaunchThemeManager.centerWindow(this);
    }
}
