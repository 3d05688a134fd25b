package com.adventnet.nms.util;

import java.awt.Event;
import java.util.Properties;

/**
 * The owner of a PropForm: told of the form's buttons (PropAction with the button's label; true
 * closes the form), and the properties it shows and takes.
 */
public interface PropComponent
{
    public boolean PropAction(Event e, Object arg);

    public void setValues();

    public Properties getProperties();

    public void setProperties(Properties p);
}
