package com.adventnet.nms.mapui;

import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** What the map screens share: the map's properties form, tree lookups, form objects, ordering and grouping dialogs. */
public class MapClientUtil
{
    /**
     * The properties form of a map: a field for each of its properties (empty ones for a new map
     * added by addMap), its parent in the tree, its criteria, and whether the change is saved on
     * the server; the map applet (or the AddMap dialog) is told of its buttons.
     */
    public static PropForm getPropForm(MapApplet app, AddMap addMap, String parentName)
    {
        Properties properties = addMap == null ? app.getProperties() : AddMap.newMapProperties();
        Vector elements = new Vector();
        Vector names = new Vector(properties.keySet());
        Collections.sort(names);
        for(int i = 0; i < names.size(); i++)
        {
            String name = (String)names.elementAt(i);
            String value = properties.getProperty(name);
            elements.addElement(new GUIElement("label", NmsClientUtil.GetString(name)));
            elements.addElement(new GUIElement(name, "textfield", "null".equals(value) ? "" : value, false));
        }
        elements.addElement(new GUIElement("label", NmsClientUtil.GetString("ParentNode")));
        elements.addElement(new GUIElement(NmsClientUtil.GetString("ParentNode"), "textfield", parentName == null ? "" : parentName, false));
        Properties criteria = addMap == null && app.model != null ? app.model.getMapCriteriaProperties() : null;
        for(Enumeration e = criteria == null ? null : criteria.propertyNames(); e != null && e.hasMoreElements();)
        {
            String name = (String)e.nextElement();
            elements.addElement(new GUIElement("label", NmsClientUtil.GetString(name)));
            elements.addElement(new GUIElement(name, "textfield", criteria.getProperty(name), false));
        }
        elements.addElement(new GUIElement("Save Changes On Server", "checkbox", "true", true));
        GUIElement[] fields = new GUIElement[elements.size()];
        elements.copyInto(fields);
        PropForm form = new PropForm(NmsClientUtil.GetString(addMap == null ? "Map Properties" : "Add New Map"), fields, addMap != null ? (PropComponent)addMap : app);
        form.layout = "GRIDBAG";
        form.okLabel = NmsClientUtil.GetString("OK");
        form.applet = app.applet;
        return form;
    }

    /** The node of this id in the tree under root, null when there is none. */
    public static XMLNode getXMLNode(XMLNode root, String id)
    {
        if(root == null || id == null)
        {
            return null;
        }
        for(Enumeration e = root.preorderEnumeration(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode)e.nextElement();
            if(id.equals(node.getAttribute("ID")))
            {
                return node;
            }
        }
        return null;
    }

    /** Whether a map of this label may stand under parent: no other node there has that TREE-NAME. */
    public static boolean checkTreeName(XMLNode parent, String mapName, String label)
    {
        if(parent == null || label == null)
        {
            return true;
        }
        Vector children = parent.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode)children.elementAt(i);
            if(label.equals(child.getAttribute("TREE-NAME")) && !String.valueOf(child.getAttribute("ID")).equals(mapName))
            {
                return false;
            }
        }
        return true;
    }

    /** The first component of this class (simple name) in the container. */
    public static Component getComponent(Container container, String className)
    {
        for(int i = 0; i < container.getComponentCount(); i++)
        {
            Component component = container.getComponent(i);
            if(component.getClass().getSimpleName().equals(className))
            {
                return component;
            }
            if(component instanceof Container)
            {
                Component found = getComponent((Container)component, className);
                if(found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The properties as form objects a data form shows (all editable). */
    public static Vector createFormObjects(Properties properties, String formName)
    {
        Vector objects = new Vector();
        for(Enumeration e = properties.propertyNames(); e.hasMoreElements();)
        {
            String name = (String)e.nextElement();
            objects.addElement(new FormObject(name, null, true, properties.getProperty(name)));
        }
        return objects;
    }

    /** The values a data form's objects hold now, by property. */
    public static Properties convertFormObjectHash(Vector objects)
    {
        Properties properties = new Properties();
        for(int i = 0; objects != null && i < objects.size(); i++)
        {
            FormObject object = (FormObject)objects.elementAt(i);
            if(object.getCurrentValue() != null)
            {
                properties.put(object.getPropertyName(), object.getCurrentValue().toString());
            }
        }
        return properties;
    }

    /** A colour as "r-g-b" from "#rrggbb", a number or a colour's name; white when it is none. */
    public static String parseColorString(String color)
    {
        Color parsed = null;
        try
        {
            parsed = Color.decode(color.trim());
        }
        catch(NumberFormatException e)
        {
            try
            {
                parsed = (Color)Color.class.getField(color.trim()).get(null);
            }
            catch(Exception notAName)
            {
                parsed = Color.white;
            }
        }
        return parsed.getRed() + "-" + parsed.getGreen() + "-" + parsed.getBlue();
    }

    /** Places the map's symbols again in the order of this property's values. */
    public static void orderByProperty(MapApplet app, String property)
    {
        DefaultMapModel model = app.model;
        if(model == null || model.symbols == null)
        {
            return;
        }
        Collections.sort(model.symbols, (a, b) -> {
            String first = ((MapSymbolComponent)a).getProperty(property);
            String second = ((MapSymbolComponent)b).getProperty(property);
            return first == null ? (second == null ? 0 : 1) : second == null ? -1 : first.compareToIgnoreCase(second);
        });
        app.setupMap(model, true);
        NmsClientUtil.normalCursor(app);
    }

    /**
     * Asks how many symbols each group of the map holds (and whether the size is saved on the
     * server); the map applet handles its OK and Cancel.
     */
    public static void setNoOfSymbolsPerGroup(MapApplet app)
    {
        JDialog dialog = new JDialog(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Symbols per group"), true);
        JTextField size = new JTextField(String.valueOf(app.model == null ? 0 : app.model.getNoOfSymbolsInEachGroup()), 6);
        JRadioButton save = new JRadioButton(NmsClientUtil.GetString("Save on the server"));
        JPanel fields = new JPanel();
        fields.add(new JLabel(NmsClientUtil.GetString("Number of symbols in each group")));
        fields.add(size);
        fields.add(save);
        JButton ok = new JButton(NmsClientUtil.GetString("OK"));
        ok.setActionCommand("OK");
        JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
        cancel.setActionCommand("Cancel");
        ok.addActionListener(app);
        cancel.addActionListener(app);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        NmsClientUtil.centerWindow(dialog);
        dialog.setVisible(true);
    }
}
