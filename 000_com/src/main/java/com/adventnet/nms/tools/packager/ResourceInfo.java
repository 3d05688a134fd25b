/*
 * Keeps a two-column table of source files and their archive paths in step with two public
 * Vectors, sourceVector and destinationVector, whose elements at the same index form one pair.
 * Pairs come from the constructor's vectors or from the Add button, and the Remove button drops
 * the selected pair. Every change goes to both vectors and to the table model together, so the
 * indexes stay aligned.
 */
package com.adventnet.nms.tools.packager;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The wizard screen for the files the archive carries besides its jars: each source file and its
 * path in the archive (where the installer puts it under the home).
 */
public class ResourceInfo extends JPanel
{
    /**
     * Element i here pairs with element i of destinationVector and with row i of the table model.
     */
    public Vector sourceVector = new Vector();
    public Vector destinationVector = new Vector();
    private DefaultTableModel model = new DefaultTableModel(new Object[] {PackageWizard.getString("Source File"), PackageWizard.getString("Path in the home")}, 0);

    public ResourceInfo()
    {
        this(null, null);
    }

    /**
     * destinations must hold at least as many elements as sources, since each source is paired
     * with the destination at its index; a null sources leaves the table empty.
     */
    public ResourceInfo(Vector sources, Vector destinations)
    {
        super(new BorderLayout());
        for (int i = 0; sources != null && i < sources.size(); i++)
        {
            // Both arguments are cast to String, so this resolves to the private add(String,
            // String) and not to a Container add overload.
            add((String) sources.elementAt(i), (String) destinations.elementAt(i));
        }
        JTable table = new JTable(model);
        JTextField source = new JTextField(15);
        JTextField destination = new JTextField(15);
        JButton add = new JButton(PackageWizard.getString("Add"));
        add.addActionListener(e -> {
            if (!source.getText().trim().equals(""))
            {
                // A blank source is ignored and a blank path defaults to the source, so source
                // conf/a.xml with an empty path adds the pair (conf/a.xml, conf/a.xml).
                add(source.getText().trim(), destination.getText().trim().equals("") ? source.getText().trim() : destination.getText().trim());
            }
        });
        JButton remove = new JButton(PackageWizard.getString("Remove"));
        remove.addActionListener(e -> {
            // The JTable has no row sorter, so the selected view row is also the index into the
            // model and both vectors; -1 means nothing is selected.
            int row = table.getSelectedRow();
            if (row >= 0)
            {
                sourceVector.removeElementAt(row);
                destinationVector.removeElementAt(row);
                model.removeRow(row);
            }
        });
        JPanel south = new JPanel();
        south.add(new JLabel(PackageWizard.getString("Source")));
        south.add(source);
        south.add(new JLabel(PackageWizard.getString("Path")));
        south.add(destination);
        south.add(add);
        south.add(remove);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    private void add(String source, String destination)
    {
        sourceVector.addElement(source);
        destinationVector.addElement(destination);
        model.addRow(new Object[] {source, destination});
    }
}
