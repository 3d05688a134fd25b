/*
 * A modeless dialog. The constructor fills the property list from the current symbols. Find
 * matches each symbol's chosen property against the trimmed text with NmsUtil.checkString, hands
 * the matches to the model as its selection, redraws the map and shows the count. initCombo can be
 * run again to refresh the list after the map's symbols change.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The map's search: selects the symbols of the map whose chosen property meets the text
 * entered (the custom views' criteria: alternatives separated by ",", "*" for any characters,
 * "!" to exclude).
 */
public class MapSearchPanel extends JDialog
{
    private final String mapName;

    private final MapApplet app;

    private final JComboBox property = new JComboBox();

    private final JTextField criterion = new JTextField(15);

    /**
     * Starts as a single space so the empty status row still takes a line's height when the dialog
     * is packed.
     */
    private final JLabel status = new JLabel(" ");

    public MapSearchPanel(String mapName, JFrame owner, MapApplet app)
    {
        super(owner, NmsClientUtil.GetString("Search the map"), false);
        this.mapName = mapName;
        this.app = app;
        initCombo();
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel(NmsClientUtil.GetString("Property")));
        fields.add(property);
        fields.add(new JLabel(NmsClientUtil.GetString("Value")));
        fields.add(criterion);
        JButton find = new JButton(NmsClientUtil.GetString("Find"));
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        find.addActionListener(e -> find());
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(find);
        buttons.add(close);
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(status, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the value field runs Find.
        getRootPane().setDefaultButton(find);
        pack();
    }

    /** The properties the map's symbols have, to choose from (label first). */
    public void initCombo()
    {
        TreeSet names = new TreeSet();
        // With no model, or no symbols, the list offers only label.
        Vector symbols = app.model == null ? null : app.model.getSymbols();
        for(int i = 0; symbols != null && i < symbols.size(); i++)
        {
            for(Enumeration e = ((MapSymbolComponent)symbols.elementAt(i)).getProperties().propertyNames(); e.hasMoreElements();)
            {
                names.add(e.nextElement());
            }
        }
        // Clearing first keeps repeated calls from piling up duplicate entries. label is taken out
        // of the sorted set so it appears once, at the top, and the other names follow in TreeSet
        // order.
        property.removeAllItems();
        property.addItem("label");
        names.remove("label");
        for(Object name : names)
        {
            property.addItem(name);
        }
    }

    /** Selects the symbols that match; returns how many did. */
    public int find()
    {
        Vector found = new Vector();
        Vector symbols = app.model == null ? null : app.model.getSymbols();
        // String.valueOf turns an empty selection into the text "null" instead of throwing.
        String name = String.valueOf(property.getSelectedItem());
        for(int i = 0; symbols != null && i < symbols.size(); i++)
        {
            MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
            // A symbol that lacks the chosen property passes null as the value to match.
            if(NmsUtil.checkString(symbol.getProperty(name), criterion.getText().trim()))
            {
                found.addElement(symbol);
            }
        }
        if(app.model != null)
        {
            // The matches are handed over even when there are none.
            app.model.setSelectedSymbols(found);
        }
        app.emap.basicMap.alterBuffer();
        // For example, 3 matches in a map named Network shows " 3 symbols found in Network".
        status.setText(" " + found.size() + " " + NmsClientUtil.GetString("symbols found in") + " " + mapName);
        return found.size();
    }
}
