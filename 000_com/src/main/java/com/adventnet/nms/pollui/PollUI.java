/*
 * Builds the card panels once in the constructor, loads the original Properties into text fields
 * and two table models through fill, and rebuilds a Properties from them in getTheProperties. The
 * data table has a parallel Vector, dataThresholds, whose element i holds the comma-joined
 * threshold names of data row i. The ConfiguredThresholds panel shows only the selected row's
 * names, so a selection listener and keepThresholds copy them back and forth. getTheProperties
 * compares what it builds with the original to set the enabledSet and dataSet flags.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.Compare;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The form of a polling object (the Properties of PollingObject.getProperties) in three cards:
 * 1 its name and status, 2 its match criteria (Compare rows of property, condition, value and
 * type, and user classes), 3 its data collection (polling period, protocol and the data to poll,
 * each with its thresholds among the configured ones, thresholdName1..n).
 * The view "ADD" edits a new object; "VIEW" shows one, edited when editable is set; "OTHERS"
 * shows only the first card, where only the status may change.
 */
public class PollUI extends JPanel
{
    /**
     * The column order is fixed: fill and getTheProperties read these by index, 0 to 3, as the
     * property, condition, value and type of a Compare.
     */
    static final String[] CRITERIA_COLUMNS = {"property", "condition", "value", "type"};
    /**
     * Each name is both a column header and the key of a CollectionCriteria row's Properties,
     * matched by index j in fill and getTheProperties.
     */
    static final String[] DATA_COLUMNS = {"name", "oid", "type", "StoreData", "Threshold", "Active"};
    /**
     * Padded with spaces at both ends so secondCardTest's lookup of " condition " matches whole
     * entries only; for example "=" finds no " = " here.
     */
    static final String NUMERIC_CONDITIONS = " > < >= <= greaterthan lessthan ";

    /**
     * The Properties the form was opened with, kept so getTheProperties can tell what changed.
     */
    private final Properties prop;
    private final CardLayout cards = new CardLayout();
    private final JTextField nameField = new JTextField(20);
    private final JCheckBox statusBox = new JCheckBox(NmsClientUtil.GetString("Enabled"));
    private final JCheckBox updateMOsBox = new JCheckBox(NmsClientUtil.GetString("Apply to the managed objects already discovered"));
    private final JTextField classField = new JTextField(30);
    private final JTextField periodField = new JTextField(8);
    private final JTextField protocolField = new JTextField(8);
    private final DefaultTableModel criteria = new DefaultTableModel(CRITERIA_COLUMNS, 0);
    private final DefaultTableModel data = new DefaultTableModel(DATA_COLUMNS, 0);
    private final JTable dataTable = new JTable(data);
    private final JTable criteriaTable = new JTable(criteria);
    /**
     * Must stay the same length as the data model's rows: fill and the "Add Data" button append to
     * both together, and clearValues empties both.
     */
    private final Vector dataThresholds = new Vector();
    /**
     * Stays null in the "OTHERS" view, where thirdCard is never built.
     */
    private ConfiguredThresholds thresholds;
    /**
     * The data row whose thresholds the panel shows, or -1 when none is.
     */
    private int thresholdRow = -1;

    public PollUI(Properties prop, boolean editable, String view)
    {
        this.prop = prop;
        setLayout(cards);
        add(firstCard(), "1");
        // With only card "1" added, getComponentCount() is 1, which getTheProperties uses to tell
        // the "OTHERS" view.
        if(!view.equals("OTHERS"))
        {
            add(secondCard(), "2");
            add(thirdCard(), "3");
        }
        // Fills the models and fields before the editable flags are set below.
        fill();
        boolean add = view.equals("ADD");
        nameField.setEditable(add);
        statusBox.setEnabled(add || editable);
        updateMOsBox.setEnabled(add || editable);
        // For example, "VIEW" with editable gives true and "VIEW" without it gives false; "OTHERS"
        // gives false even with editable, though the status box stays enabled.
        boolean dataEditable = add || (editable && !view.equals("OTHERS"));
        classField.setEditable(dataEditable);
        periodField.setEditable(dataEditable);
        protocolField.setEditable(dataEditable);
        if(thresholds != null)
        {
            thresholds.enabled(dataEditable);
        }
        // Every card that is added is a JPanel, so the cast holds.
        for(int i = 0; i < getComponentCount(); i++)
        {
            setTablesEnabled((JPanel)getComponent(i), dataEditable);
        }
    }

    /**
     * Enables or disables the tables inside scroll panes and the buttons of a card, walking nested
     * panels; text fields are handled by setEditable instead, and ConfiguredThresholds is skipped
     * because the constructor sets it through its own enabled call.
     */
    private void setTablesEnabled(JPanel card, boolean enabled)
    {
        for(int i = 0; i < card.getComponentCount(); i++)
        {
            java.awt.Component c = card.getComponent(i);
            if(c instanceof JScrollPane)
            {
                ((JScrollPane)c).getViewport().getView().setEnabled(enabled);
            }
            else if(c instanceof JPanel && !(c instanceof ConfiguredThresholds))
            {
                setTablesEnabled((JPanel)c, enabled);
            }
            else if(c instanceof JButton)
            {
                c.setEnabled(enabled);
            }
        }
    }

    private JPanel firstCard()
    {
        JPanel card = new JPanel(new GridLayout(0, 1, 4, 4));
        JPanel name = new JPanel(new FlowLayout(FlowLayout.LEFT));
        name.add(new JLabel(NmsClientUtil.GetString("Name")));
        name.add(nameField);
        card.add(name);
        card.add(statusBox);
        card.add(updateMOsBox);
        JPanel top = new JPanel(new BorderLayout());
        // Placing the grid at NORTH keeps its rows at their preferred height instead of stretching
        // them over the card.
        top.add(card, BorderLayout.NORTH);
        return top;
    }

    private JPanel secondCard()
    {
        JPanel card = new JPanel(new BorderLayout());
        card.add(new JLabel(NmsClientUtil.GetString("Match Criteria")), BorderLayout.NORTH);
        card.add(new JScrollPane(criteriaTable), BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        south.add(rowButton("Add Criteria", criteria));
        south.add(new JLabel(NmsClientUtil.GetString("Classes")));
        south.add(classField);
        card.add(south, BorderLayout.SOUTH);
        return card;
    }

    private JPanel thirdCard()
    {
        JPanel card = new JPanel(new BorderLayout());
        JPanel common = new JPanel(new FlowLayout(FlowLayout.LEFT));
        common.add(new JLabel(NmsClientUtil.GetString("pollingPeriod")));
        common.add(periodField);
        common.add(new JLabel(NmsClientUtil.GetString("protocol")));
        common.add(protocolField);
        card.add(common, BorderLayout.NORTH);
        card.add(new JScrollPane(dataTable), BorderLayout.CENTER);
        Vector names = new Vector();
        // Reads thresholdName1, thresholdName2 and so on, stopping at the first missing number, so
        // a gap ends the list.
        for(int i = 1; prop.get("thresholdName" + i) != null; i++)
        {
            names.addElement(prop.get("thresholdName" + i));
        }
        thresholds = new ConfiguredThresholds(names);
        JPanel south = new JPanel(new BorderLayout());
        south.add(rowButton("Add Data", data), BorderLayout.WEST);
        south.add(thresholds, BorderLayout.CENTER);
        card.add(south, BorderLayout.SOUTH);
        dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // On each settled selection change, the choice on the panel is saved to the row shown
        // until now before thresholdRow moves to the new row; in the reverse order the old choice
        // would be written into the new row.
        dataTable.getSelectionModel().addListSelectionListener(e -> {
            if(!e.getValueIsAdjusting())
            {
                keepThresholds();
                thresholdRow = dataTable.getSelectedRow();
                thresholds.clearValues();
                if(thresholdRow >= 0)
                {
                    thresholds.setSelectedThresholds((String)dataThresholds.elementAt(thresholdRow));
                }
            }
        });
        return card;
    }

    private JButton rowButton(String label, final DefaultTableModel model)
    {
        JButton button = new JButton(NmsClientUtil.GetString(label));
        button.addActionListener(e -> {
            // The new row's cells are null, which text() reads as "".
            model.addRow(new Object[model.getColumnCount()]);
            if(model == data)
            {
                // Keeps dataThresholds in step with the data rows so that index i means the same
                // row in both.
                dataThresholds.addElement("");
            }
        });
        return button;
    }

    /** The thresholds chosen for the data row shown go back to that row. */
    private void keepThresholds()
    {
        // The bounds check covers the case where no row is shown and the case where the rows were
        // cleared.
        if(thresholds != null && thresholdRow >= 0 && thresholdRow < dataThresholds.size())
        {
            dataThresholds.setElementAt(thresholds.getSelectedThresholds(), thresholdRow);
        }
    }

    private void fill()
    {
        nameField.setText(prop.getProperty("name", ""));
        // Any status other than the string "false", including a missing one, shows as enabled.
        statusBox.setSelected(!"false".equals(prop.getProperty("status")));
        Vector compares = (Vector)prop.get("Compare");
        for(int i = 0; compares != null && i < compares.size(); i++)
        {
            Compare c = (Compare)compares.elementAt(i);
            criteria.addRow(new Object[] {c.getProperty(), c.getCondition(), c.getValue(), c.getType()});
        }
        Vector classes = (Vector)prop.get("Class");
        // Joined with commas here and split on commas again in getTheProperties.
        classField.setText(classes == null ? "" : String.join(",", classes));
        Properties common = (Properties)prop.get("CommonCriteria");
        if(common != null)
        {
            periodField.setText(common.getProperty("pollingPeriod", ""));
            protocolField.setText(common.getProperty("protocol", ""));
        }
        Vector collection = (Vector)prop.get("CollectionCriteria");
        for(int i = 0; collection != null && i < collection.size(); i++)
        {
            Properties row = (Properties)collection.elementAt(i);
            Object[] values = new Object[DATA_COLUMNS.length];
            for(int j = 0; j < values.length; j++)
            {
                values[j] = row.getProperty(DATA_COLUMNS[j]);
            }
            data.addRow(values);
            String names = "";
            // Each data row names its own thresholds as ThresholdName1..n (capital T), unlike the
            // thresholdName keys of prop, which list the configured ones.
            for(int k = 1; row.get("ThresholdName" + k) != null; k++)
            {
                names += (k > 1 ? "," : "") + row.get("ThresholdName" + k);
            }
            dataThresholds.addElement(names);
        }
    }

    public void showCard(int card)
    {
        cards.show(this, String.valueOf(card));
    }

    public String getNameText()
    {
        return nameField.getText().trim();
    }

    /** False when a numeric condition (>, <, >=, <=) of the match criteria has a value that is no number. */
    public boolean secondCardTest()
    {
        for(int i = 0; i < criteria.getRowCount(); i++)
        {
            // Lower-cased with spaces removed, so "Greater Than" becomes "greaterthan" and "> ="
            // becomes ">=".
            String condition = text(criteria, i, 1).toLowerCase().replace(" ", "");
            // For example, ">=" with value "10.5" passes and ">=" with "abc" fails; an empty or
            // non-numeric condition is not checked.
            if(condition.length() > 0 && NUMERIC_CONDITIONS.indexOf(" " + condition + " ") >= 0)
            {
                try
                {
                    Double.parseDouble(text(criteria, i, 2));
                }
                catch(NumberFormatException e)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private static String text(DefaultTableModel model, int row, int column)
    {
        Object value = model.getValueAt(row, column);
        return value == null ? "" : value.toString().trim();
    }

    public void clearValues()
    {
        nameField.setText("");
        statusBox.setSelected(true);
        updateMOsBox.setSelected(false);
        classField.setText("");
        periodField.setText("");
        protocolField.setText("");
        criteria.setRowCount(0);
        data.setRowCount(0);
        dataThresholds.removeAllElements();
        thresholdRow = -1;
        if(thresholds != null)
        {
            thresholds.clearValues();
        }
    }

    /**
     * The polling object as the form holds it. "enabledSet" marks a changed status, "dataSet"
     * changed criteria or data collection, "updateMOs" whether the objects already discovered
     * are matched again.
     */
    public Properties getTheProperties()
    {
        // Stops an open cell edit so the value being typed reaches the model; otherwise the last
        // edit would be read as its old value.
        if(dataTable.isEditing())
        {
            dataTable.getCellEditor().stopCellEditing();
        }
        if(criteriaTable.isEditing())
        {
            criteriaTable.getCellEditor().stopCellEditing();
        }
        // Saves the panel's current choice for the selected row first, so that choice is included
        // when dataThresholds is read below.
        keepThresholds();
        Properties p = new Properties();
        p.setProperty("name", getNameText());
        String status = String.valueOf(statusBox.isSelected());
        p.setProperty("status", status);
        // The original status defaults to "true", so a new object left enabled sets no enabledSet,
        // while one unchecked does.
        if(!status.equals(prop.getProperty("status", "true")))
        {
            p.setProperty("enabledSet", "true");
        }
        p.setProperty("updateMOs", String.valueOf(updateMOsBox.isSelected()));
        // The "OTHERS" view has only the first card, so only name, status and updateMOs are
        // returned.
        if(getComponentCount() == 1)
        {
            return p;
        }
        Vector compares = new Vector();
        for(int i = 0; i < criteria.getRowCount(); i++)
        {
            // Rows without a property are dropped, and an empty type becomes "string".
            if(text(criteria, i, 0).length() > 0)
            {
                String type = text(criteria, i, 3);
                compares.addElement(new Compare(text(criteria, i, 0), text(criteria, i, 1), text(criteria, i, 2), type.length() > 0 ? type : "string"));
            }
        }
        if(compares.size() > 0)
        {
            p.put("Compare", compares);
        }
        Vector classes = new Vector();
        // Class names are trimmed, so "a, b" gives a and b.
        for(StringTokenizer st = new StringTokenizer(classField.getText(), ","); st.hasMoreTokens();)
        {
            classes.addElement(st.nextToken().trim());
        }
        if(classes.size() > 0)
        {
            p.put("Class", classes);
        }
        Properties common = new Properties();
        if(periodField.getText().trim().length() > 0)
        {
            common.setProperty("pollingPeriod", periodField.getText().trim());
        }
        if(protocolField.getText().trim().length() > 0)
        {
            common.setProperty("protocol", protocolField.getText().trim());
        }
        // CommonCriteria is always put, even when it is empty.
        p.put("CommonCriteria", common);
        Vector collection = new Vector();
        for(int i = 0; i < data.getRowCount(); i++)
        {
            Properties row = new Properties();
            for(int j = 0; j < DATA_COLUMNS.length; j++)
            {
                if(text(data, i, j).length() > 0)
                {
                    row.setProperty(DATA_COLUMNS[j], text(data, i, j));
                }
            }
            // Splits row i's comma-joined names back into ThresholdName1..n in their order.
            StringTokenizer names = new StringTokenizer((String)dataThresholds.elementAt(i), ",");
            for(int k = 1; names.hasMoreTokens(); k++)
            {
                row.setProperty("ThresholdName" + k, names.nextToken().trim());
            }
            // A data row without a name is left out, together with its thresholds.
            if(row.getProperty("name") != null)
            {
                collection.addElement(row);
            }
        }
        p.put("CollectionCriteria", collection);
        // Any of the four parts differing from the original (by equals) marks dataSet; nonNull
        // makes a missing original part compare as empty, so leaving an absent part empty does not
        // count as a change.
        if(!compares.equals(nonNull((Vector)prop.get("Compare"))) || !classes.equals(nonNull((Vector)prop.get("Class")))
            || !common.equals(nonNull((Properties)prop.get("CommonCriteria"))) || !collection.equals(nonNull((Vector)prop.get("CollectionCriteria"))))
        {
            p.setProperty("dataSet", "true");
        }
        return p;
    }

    private static Object nonNull(Vector v)
    {
        return v == null ? new Vector() : v;
    }

    private static Object nonNull(Properties p)
    {
        return p == null ? new Properties() : p;
    }
}
