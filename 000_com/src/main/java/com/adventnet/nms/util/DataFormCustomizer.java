package com.adventnet.nms.util;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A form of the user's own that a panel shows instead of its built-in one (the class a tree node
 * names under EVENT-DETAILS-FORM, MANAGED-OBJECT-FORM, PROPERTIES-FORM …): it is given the form's
 * name, the properties as FormObjects, the panel and frame it belongs to, and tells the listener
 * (a property change) when the user has changed the properties, which getFormProperties then gives.
 */
public interface DataFormCustomizer
{
    public void setFormName(String name);

    public String getFormName();

    public void setFormProperties(Vector formObjects);

    public Vector getFormProperties();

    public void setParentPanel(JPanel panel);

    public void setParentFrame(JFrame frame);

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    /** The window the form is shown in. */
    public Window getCustomizer();
}
