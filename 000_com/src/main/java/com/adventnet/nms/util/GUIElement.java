/*
 * Describes one PropForm row and builds its Swing component once, on first use. returnComp chooses
 * the component by type; an unrecognised type falls back to a text field. getValue reads the
 * user's current input back as a string, and placedComp wraps text areas for FormView. editable,
 * hidden and values are read only when the component is first built, so changing them afterwards
 * has no effect on it.
 */
package com.adventnet.nms.util;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A row of a PropForm: a label ("label", text), a button ("button", label), or a field of a
 * property: its name, type ("textfield", "textarea", "choice" with values, "checkbox"), value,
 * whether it is editable ("false" makes it read-only) and whether its text is hidden.
 */
public class GUIElement
{
    public String name;

    public String type;

    public String value;

    /** The choices of a "choice" element. */
    public String[] values = null;

    boolean required = false;

    boolean editable = true;

    boolean hidden = false;

    private JComponent component = null;

    /**
     * The text serves as both name and value; ("label", "Name:") yields a JLabel reading "Name:".
     */
    public GUIElement(String type, String text)
    {
        this.type = type;
        this.name = text;
        this.value = text;
    }

    public GUIElement(String type, String text, boolean required)
    {
        this(type, text);
        this.required = required;
    }

    public GUIElement(String name, String type, String value, boolean required)
    {
        this.name = name;
        this.type = type;
        this.value = value;
        this.required = required;
    }

    public GUIElement(String name, String type, String value, boolean required, String editable)
    {
        this(name, type, value, required);
        // Only "false", in any case, makes the element read-only; null or any other string leaves
        // it editable.
        this.editable = !"false".equalsIgnoreCase(editable);
    }

    public GUIElement(String name, String type, String value, boolean required, boolean hidden)
    {
        this(name, type, value, required);
        this.hidden = hidden;
    }

    public GUIElement(String name, boolean scrolled, String type, String value, boolean required, String editable)
    {
        this(name, type, value, required, editable);
    }

    /**
     * Any type other than label or button counts as a field, unknown types included. FormView uses
     * this to pair a label with the field after it.
     */
    boolean isField()
    {
        return !"label".equals(type) && !"button".equals(type);
    }

    /** The Swing component of the element, made once. */
    public JComponent returnComp()
    {
        if(component != null)
        {
            return component;
        }
        // A null value is shown as empty text.
        String text = value == null ? "" : value;
        if("label".equals(type))
        {
            component = new JLabel(text);
        }
        else if("button".equals(type))
        {
            component = new JButton(text);
        }
        else if("choice".equals(type))
        {
            // A choice without values offers "true" and "false". If the value is not among the
            // choices, the uneditable combo box keeps its first item selected.
            JComboBox choice = new JComboBox(values != null ? values : new String[]{"true", "false"});
            choice.setSelectedItem(text);
            choice.setEnabled(editable);
            component = choice;
        }
        else if("checkbox".equals(type))
        {
            // The box is captioned with the name and ticked when the value is "true", in any case.
            JCheckBox box = new JCheckBox(name, "true".equalsIgnoreCase(text));
            box.setEnabled(editable);
            component = box;
        }
        else if("textarea".equals(type))
        {
            JTextArea area = new JTextArea(text, 4, 25);
            area.setEditable(editable);
            area.setLineWrap(true);
            component = area;
        }
        else
        {
            // Input is masked when hidden is set or the name is exactly "passwd".
            JTextField field = hidden || "passwd".equals(name) ? new JPasswordField(text, 20) : new JTextField(text, 20);
            field.setEditable(editable);
            component = field;
        }
        return component;
    }

    /** What the element holds now. */
    public String getValue()
    {
        // Builds the component if it does not exist yet. JPasswordField is a JTextField, so it
        // must be tested before the plain text field.
        JComponent comp = returnComp();
        if(comp instanceof JComboBox)
        {
            // A combo box with nothing selected yields the string "null".
            return String.valueOf(((JComboBox)comp).getSelectedItem());
        }
        if(comp instanceof JCheckBox)
        {
            return String.valueOf(((JCheckBox)comp).isSelected());
        }
        if(comp instanceof JPasswordField)
        {
            return new String(((JPasswordField)comp).getPassword());
        }
        if(comp instanceof JTextArea)
        {
            return ((JTextArea)comp).getText();
        }
        if(comp instanceof JTextField)
        {
            return ((JTextField)comp).getText();
        }
        // Labels and buttons report the value they were built with.
        return value;
    }

    /** The component placed in a form: a text area scrolls. */
    JComponent placedComp()
    {
        JComponent comp = returnComp();
        // Each call wraps the text area in a new scroll pane.
        return comp instanceof JTextArea ? new JScrollPane(comp) : comp;
    }
}
