/*
 * Rows of a two-column model hold a class name and its type, and the type column edits through a
 * combo box of the three types. updateTable fills the rows from a jar's entries,
 * updateTableWithClasses fills them from a map, and Add Class appends an empty row. validateInfo
 * checks the selected row, and getInitialValues returns its name and type together with the
 * archives given to setArchives.
 */
package com.adventnet.nms.tools.packager;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The wizard screen that lists the classes of the archives with their types (NMSFRAME, NMSPANEL,
 * APPLET); the selected row is the archive's main class.
 */
public class JarClassesTable extends JPanel
{
    /**
     * TYPES[0], NMSPANEL, is the type given to added rows and to every class read from a jar.
     */
    private static final String[] TYPES = {"NMSPANEL", "NMSFRAME", "APPLET"};
    private DefaultTableModel model = new DefaultTableModel(new Object[] {PackageWizard.getString("Class Name"), PackageWizard.getString("Type")}, 0);
    private JTable table = new JTable(model);
    private String[] archives;

    public JarClassesTable()
    {
        super(new BorderLayout());
        // Only the type column gets the combo editor; the name column keeps the default text
        // editor, so names can be typed into added rows.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(TYPES)));
        JButton add = new JButton(PackageWizard.getString("Add Class"));
        add.addActionListener(e -> model.addRow(new Object[] {"", TYPES[0]}));
        JPanel south = new JPanel();
        south.add(add);
        add(new JLabel(PackageWizard.getString("Select the main class of the application and its type")), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    /** Lists the given classes (class name to type); null lists none. */
    public void updateTableWithClasses(Hashtable classes)
    {
        model.setRowCount(0);
        // A null map iterates empty keys, so classes.get is never reached on null. Rows come in
        // Hashtable enumeration order, not sorted.
        for (Enumeration e = classes == null ? new Hashtable().keys() : classes.keys(); e.hasMoreElements();)
        {
            Object name = e.nextElement();
            model.addRow(new Object[] {name, classes.get(name)});
        }
    }

    /** Lists the top-level classes of a jar; false, after saying why, when it can't be read. */
    public boolean updateTable(String jar)
    {
        Hashtable classes = new Hashtable();
        try (JarFile file = new JarFile(jar))
        {
            for (Enumeration e = file.entries(); e.hasMoreElements();)
            {
                String name = ((JarEntry) e.nextElement()).getName();
                // Names containing '$' (inner and anonymous classes) are skipped. For example,
                // com/x/Main.class becomes com.x.Main after the 6 characters of ".class" are cut,
                // and com/x/Main$1.class is dropped.
                if (name.endsWith(".class") && name.indexOf('$') == -1)
                {
                    classes.put(name.substring(0, name.length() - 6).replace('/', '.'), TYPES[0]);
                }
            }
        }
        catch (Exception e)
        {
            // Errors opening or reading the jar end here before updateTableWithClasses, so the
            // table keeps its earlier rows.
            JOptionPane.showMessageDialog(this, PackageWizard.getString("Can not read ") + jar + ": " + e.getMessage());
            return false;
        }
        updateTableWithClasses(classes);
        return true;
    }

    public void setArchives(String[] archives)
    {
        this.archives = archives;
    }

    public boolean validateInfo()
    {
        // Ends an edit in progress so the typed name or chosen type reaches the model; otherwise
        // getValueAt would still return the value from before the edit.
        if (table.isEditing())
        {
            table.getCellEditor().stopCellEditing();
        }
        int row = table.getSelectedRow();
        // getSelectedRow is -1 with no selection; a blank name is rejected as well.
        if (row < 0 || String.valueOf(model.getValueAt(row, 0)).trim().equals(""))
        {
            JOptionPane.showMessageDialog(this, PackageWizard.getString("Select the main class"));
            return false;
        }
        return true;
    }

    /** CLASS_NAME and CLASS_TYPE of the selected row, and the ARCHIVES set. */
    public Hashtable getInitialValues()
    {
        Hashtable values = new Hashtable();
        // Expects validateInfo to have passed: with no selection the row is -1 and getValueAt on
        // the model throws.
        int row = table.getSelectedRow();
        values.put("CLASS_NAME", String.valueOf(model.getValueAt(row, 0)).trim());
        values.put("CLASS_TYPE", String.valueOf(model.getValueAt(row, 1)));
        // ARCHIVES is left out when setArchives was never called or was given null; when present
        // it is the String[] itself.
        if (archives != null)
        {
            values.put("ARCHIVES", archives);
        }
        return values;
    }
}
