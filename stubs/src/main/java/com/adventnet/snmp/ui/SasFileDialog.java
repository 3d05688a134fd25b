// Stand-in for the maker's SNMP library (com.adventnet.snmp.ui.SasFileDialog): a file browser panel
// over the server's home directory, here a JFileChooser on the local home (the current directory).
// It fires "Open" or "Cancel" to its listeners; the selection is given as a path under the home,
// such as "/audio/alarm.wav".
package com.adventnet.snmp.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class SasFileDialog extends JPanel
{
    private final JFileChooser chooser = new JFileChooser();
    private final Vector listeners = new Vector();
    private final File home = new File(System.getProperty("user.dir"));

    public SasFileDialog(JApplet applet)
    {
        super(new BorderLayout());
    }

    public void init()
    {
        add(chooser, BorderLayout.CENTER);
        chooser.addActionListener(e -> {
            String command = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) ? "Open" : "Cancel";
            ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
            for (Object l : listeners.toArray()) ((ActionListener) l).actionPerformed(ev);
        });
    }

    public void setDirectory(String dir)
    {
        chooser.setCurrentDirectory(new File(home, dir));
    }

    /** names[i] is shown for the pattern exts[i] ("*.wav"; "*.*" for all files). */
    public void setFilterItems(Vector names, Vector exts)
    {
        chooser.resetChoosableFileFilters();
        chooser.setAcceptAllFileFilterUsed(false);
        for (int i = 0; i < names.size() && i < exts.size(); i++) {
            final String name = (String) names.elementAt(i);
            final String ext = ((String) exts.elementAt(i)).replace("*", "");
            chooser.addChoosableFileFilter(new FileFilter() {
                public boolean accept(File f) {
                    return f.isDirectory() || ext.equals(".") || f.getName().toLowerCase().endsWith(ext);
                }
                public String getDescription() {
                    return name;
                }
            });
        }
    }

    public void addActionListener(ActionListener l)
    {
        listeners.addElement(l);
    }

    /** The chosen file as a path under the home, e.g. "/audio/alarm.wav"; null when none is chosen. */
    public String getSelectedFileUrl()
    {
        File f = chooser.getSelectedFile();
        if (f == null) return null;
        String path = home.toURI().relativize(f.toURI()).getPath();
        return "/" + path;
    }
}
