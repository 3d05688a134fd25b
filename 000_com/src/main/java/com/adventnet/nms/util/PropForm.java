package com.adventnet.nms.util;

import java.applet.Applet;
import java.awt.Dimension;
import java.util.Properties;

/**
 * A form of properties shown by a FormView: its title, its rows (GUIElement), the owner told of
 * its buttons (cobj), the first button's label (Modify unless the form names another), a help
 * text and page, its size and layout.
 */
public class PropForm
{
    public String title;

    public GUIElement[] elements;

    public PropComponent cobj;

    public String okLabel = "Modify";

    public String helptext = null;

    public String helpURL = null;

    public Applet applet = null;

    public Dimension dim = null;

    /** "GRIDBAG" lays a label and its field on one row; the default puts each row under the other. */
    public String layout = null;

    public PropForm(String title, GUIElement[] elements, PropComponent cobj)
    {
        this.title = title;
        this.elements = elements;
        this.cobj = cobj;
    }

    /** The value of the field of this name, null when the form has none. */
    public String getTextFieldVal(String name)
    {
        for(int i = 0; i < elements.length; i++)
        {
            if(elements[i] != null && elements[i].isField() && name.equals(elements[i].name))
            {
                return elements[i].getValue();
            }
        }
        return null;
    }

    /**
     * The values of the form's fields by name; null, after telling the user, when a required
     * field is empty.
     */
    public Properties getFilledProperties()
    {
        Properties filled = new Properties();
        for(int i = 0; i < elements.length; i++)
        {
            GUIElement element = elements[i];
            if(element == null || !element.isField())
            {
                continue;
            }
            String value = element.getValue();
            if(value == null || value.trim().length() == 0)
            {
                if(element.required)
                {
                    NmsClientUtil.showError(NmsClientUtil.GetString("Enter a value for") + " " + element.name);
                    return null;
                }
                continue;
            }
            filled.setProperty(element.name, value);
        }
        return filled;
    }
}
