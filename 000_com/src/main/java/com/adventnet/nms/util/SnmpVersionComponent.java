package com.adventnet.nms.util;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The SNMP version rows of a properties form (GUIElements): the version label and choice (v1, v2,
 * v3), then the community label and field and the write community label and field; for v3 these
 * two fields hold the user name and the context name, and their labels say so.
 */
public class SnmpVersionComponent
{
    public String[] versionarr = {"v1", "v2", "v3"};

    private final GUIElement[] components = new GUIElement[6];

    /**
     * @param editable whether the version can be chosen
     * @param hidden whether the community fields hide what is typed
     */
    public SnmpVersionComponent(boolean editable, boolean hidden)
    {
        components[0] = new GUIElement("label", NmsClientUtil.GetString("snmpVersion"));
        components[1] = new GUIElement("snmpVersion", "choice", versionarr[0], false, String.valueOf(editable));
        components[1].values = versionarr;
        components[2] = new GUIElement("label", NmsClientUtil.GetString("community"));
        components[3] = new GUIElement("community", "textfield", "", false, hidden);
        components[4] = new GUIElement("label", NmsClientUtil.GetString("writeCommunity"));
        components[5] = new GUIElement("writeCommunity", "textfield", "", false, hidden);
        final JComboBox version = (JComboBox)components[1].returnComp();
        version.addItemListener(e -> {
            boolean v3 = versionarr[2].equals(version.getSelectedItem());
            ((JLabel)components[2].returnComp()).setText(NmsClientUtil.GetString(v3 ? "userName" : "community"));
            ((JLabel)components[4].returnComp()).setText(NmsClientUtil.GetString(v3 ? "contextName" : "writeCommunity"));
        });
    }

    public GUIElement[] GetComponents()
    {
        return components;
    }
}
