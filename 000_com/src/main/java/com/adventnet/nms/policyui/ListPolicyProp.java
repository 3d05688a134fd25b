/*
 * Shows a policy's properties as a form of text fields and, on OK, sends them back to the policy
 * module through the NmsPolicyClient as an ADD or UPDATE request. The "name" field is always
 * first, and the other keys follow in sorted order. The static flag is cleared while the form is
 * open. It is set again when the window closes or when PropAction handles a button.
 */
package com.adventnet.nms.policyui;

import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Dimension;
import java.awt.Event;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The properties of a policy to change (or of a new one to fill) in a form: on OK they go to the
 * policy module, which changes (adds) the policy. While a form is open, no other is asked (flag).
 */
public class ListPolicyProp implements PropComponent
{
    /** False while a policy's properties are shown. */
    public static boolean flag = true;

    private final NmsPolicyClient client;
    private final Properties properties;
    private final boolean add;
    private final PropForm form;

    ListPolicyProp(NmsPolicyClient client, Properties properties, boolean add)
    {
        this.client = client;
        this.properties = properties;
        this.add = add;
        // The TreeSet puts the remaining keys in sorted order. "name" is removed so that it
        // appears only once, in slot 0. For example, keys name, b and a give the fields name, a,
        // b.
        TreeSet names = new TreeSet(properties.keySet());
        names.remove("name");
        // One slot more than the other keys, for the name field.
        GUIElement[] elements = new GUIElement[names.size() + 1];
        elements[0] = new GUIElement("name", "textfield", properties.getProperty("name", ""), true, "false");
        int i = 1;
        for(Object name : names)
        {
            elements[i++] = new GUIElement((String) name, "textfield", properties.getProperty((String) name, ""), false);
        }
        form = new PropForm(NmsClientUtil.GetString(add ? "Add Policy" : "Update Policy"), elements, this);
        form.okLabel = NmsClientUtil.GetString("OK");
        // The height is 120 plus 30 per field, capped at 600. For example, 5 fields give 120 + 150
        // = 270, and 16 or more fields reach the cap.
        form.dim = new Dimension(450, Math.min(600, 120 + 30 * elements.length));
        flag = false;
        FormView view = new FormView(form, NmsClientUtil.getParentFrame());
        view.addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(java.awt.event.WindowEvent e)
            {
                flag = true;
            }
        });
        NmsClientUtil.centerWindow(view);
        view.setVisible(true);
    }

    public boolean PropAction(Event e, Object arg)
    {
        if(NmsClientUtil.GetString("OK").equals(arg))
        {
            Properties filled = form.getFilledProperties();
            // When the form yields nothing, false is returned and flag is left as it is.
            if(filled == null)
            {
                return false;
            }
            // The clone keeps the properties returned by getProperties unchanged. Keys the form
            // did not fill keep their old values in the copy.
            Properties changed = (Properties) properties.clone();
            for(Enumeration k = filled.keys(); k.hasMoreElements();)
            {
                String key = (String) k.nextElement();
                changed.setProperty(key, filled.getProperty(key));
            }
            // The add flag was fixed in the constructor. NmsPolicyClient passes true only for an
            // INSTANCE_PROPERTIES reply.
            client.sendRequiredRequest(add ? NmsPolicyClient.ADD : NmsPolicyClient.UPDATE, changed);
        }
        // Any other button also lands here, so it too resets flag and returns true.
        flag = true;
        return true;
    }

    public void setValues()
    {
    }

    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties(Properties p)
    {
    }
}
