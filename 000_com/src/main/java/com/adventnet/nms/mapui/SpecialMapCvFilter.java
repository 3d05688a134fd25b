/*
 * Shows a modal dialog for choosing one of the given modules and a title, and on OK adds that
 * module's view as a tab of the map being viewed. OK builds a criteria Properties whose entity is
 * the map name, stores it in tobeSavedCriteria under module_mapName, and passes a view Properties
 * holding module, parent, criteria and title to map.callNewThread. The table is handed out for
 * saving and trimmed by key.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The tab views of a device's map (device view): adds a view of a module (Alerts, Events …) as a
 * tab of the map, for the map's device, and keeps each view's criteria (module_mapName →
 * criteria) for the map to save.
 */
public class SpecialMapCvFilter
{
    private final MapApplet map;

    /**
     * Keyed chosen module + "_" + map name; adding the same module to the same map again replaces
     * the earlier criteria.
     */
    private final Hashtable tobeSavedCriteria = new Hashtable();

    public SpecialMapCvFilter(MapApplet map)
    {
        this.map = map;
    }

    /**
     * Returns the live table, so changes made by the caller show here.
     */
    public Hashtable getTobeSavedCriteria()
    {
        return tobeSavedCriteria;
    }

    /**
     * The key takes the same module_mapName form that showDefaultForm stores; an absent key
     * changes nothing.
     */
    public void removeCriteriaFor(String key)
    {
        tobeSavedCriteria.remove(key);
    }

    /** Asks which of these modules to add as a tab, and the tab's title. */
    public void showDefaultForm(Vector modules)
    {
        // Read once when the dialog opens, so OK uses this map name even if the viewed map changes
        // while the dialog is up.
        String mapName = map.currentMapViewed;
        JDialog dialog = new JDialog(NmsClientUtil.getFrame(map), NmsClientUtil.GetString("Add Tab View"), true);
        JComboBox module = new JComboBox(modules);
        JTextField title = new JTextField(15);
        JPanel form = new JPanel();
        form.add(new JLabel(NmsClientUtil.GetString("View")));
        form.add(module);
        form.add(new JLabel(NmsClientUtil.GetString("Title")));
        form.add(title);
        JButton ok = new JButton(NmsClientUtil.GetString("OK"));
        JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
        ok.addActionListener(e -> {
            String chosen = String.valueOf(module.getSelectedItem());
            Properties criteria = new Properties();
            // Drops a 7-character ".netmap" suffix: "router1.netmap" gives "router1", and a name
            // without it stays as is.
            criteria.setProperty("entity", mapName.endsWith(".netmap") ? mapName.substring(0, mapName.length() - 7) : mapName);
            tobeSavedCriteria.put(chosen + "_" + mapName, criteria);
            Properties tree = new Properties();
            // A blank or all-space title falls back to the module name.
            tree.setProperty("TREE-NAME", title.getText().trim().length() > 0 ? title.getText().trim() : chosen);
            Properties view = new Properties();
            view.put("module", chosen);
            view.put("parent", chosen);
            view.put("criteria", criteria);
            view.put("treeprop", tree);
            map.callNewThread(view, mapName, -1);
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(form, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        NmsClientUtil.centerWindow(dialog);
        // The dialog is modal, so this call returns only after OK or Cancel disposes it.
        dialog.setVisible(true);
    }
}
