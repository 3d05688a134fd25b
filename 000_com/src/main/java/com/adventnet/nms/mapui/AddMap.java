/*
 * Builds the new-map form and shows it centred over the applet's frame. On OK it checks the name
 * and makes sure it ends in ".netmap". It then strips the form-only entries and asks the shared
 * map client initializer to add the map under the parent entered. newMapProperties gives the keys
 * a new map starts with, all empty except autoPlacement.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Event;
import java.util.Properties;

import javax.swing.JButton;

/**
 * The Add New Map dialog of the map applet: the new map's properties form (under the map shown);
 * OK adds the map on the server under the parent entered (a name without ".netmap" gets it).
 */
public class AddMap implements PropComponent
{
    private final MapApplet app;

    private final PropForm form;

    public AddMap(MapApplet app, String parentName)
    {
        this.app = app;
        form = app.getPropForm(this, parentName);
        FormView view = new FormView(form, NmsClientUtil.getFrame(app));
        NmsClientUtil.centerWindow(view);
        view.setVisible(true);
    }

    /** The properties a new map starts with. */
    static Properties newMapProperties()
    {
        Properties properties = new Properties();
        properties.setProperty("name", "");
        properties.setProperty("label", "");
        properties.setProperty("currentTopology", "");
        properties.setProperty("imageName", "");
        properties.setProperty("treeIconFileName", "");
        properties.setProperty("helpDoc", "");
        properties.setProperty("autoPlacement", "true");
        return properties;
    }

    public boolean PropAction(Event e, Object arg)
    {
        // Any event other than the OK button returns true at once, and no map is added.
        if(!(e.target instanceof JButton) || !NmsClientUtil.GetString("OK").equals(arg))
        {
            return true;
        }
        Properties filled = form.getFilledProperties();
        // When the form gives no properties, nothing is added and false is returned.
        if(filled == null)
        {
            return false;
        }
        String name = filled.getProperty("name");
        if(name == null || name.trim().length() == 0)
        {
            NmsClientUtil.showError(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Enter a name for the map"));
            return false;
        }
        name = name.trim();
        // For example, "core" becomes "core.netmap" and "core.netmap" stays as it is; the default
        // label below is then "core".
        if(!name.endsWith(".netmap"))
        {
            name = name + ".netmap";
        }
        // The parent and the save flag are removed so they are not passed on as map properties. A
        // missing or blank parent puts the map under "Maps".
        String parent = (String)filled.remove(NmsClientUtil.GetString("ParentNode"));
        filled.remove("Save Changes On Server");
        filled.setProperty("name", name);
        // A label the form filled, even an empty one, is kept; only a missing label is taken from
        // the name without its suffix.
        if(filled.getProperty("label") == null)
        {
            filled.setProperty("label", name.substring(0, name.length() - ".netmap".length()));
        }
        MapApplet.mapClientInitializer.addNewMap(name, parent == null || parent.trim().length() == 0 ? "Maps" : parent.trim(), -1, filled, null);
        return true;
    }

    public void setValues()
    {
    }

    public Properties getProperties()
    {
        return form.getFilledProperties();
    }

    public void setProperties(Properties p)
    {
    }
}
