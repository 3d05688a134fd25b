package com.adventnet.nms.policyui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JMenuBar;

/**
 * The policies' panel of the client's tree: the policy list (PolicyPanelUI) over the session
 * with the policy module (NmsPolicyClient); the node's properties (TABLE-COLUMNS …) shape the list.
 */
public class NmsPolicyPanel extends AbstractBaseNmsPanel
{
    public NmsPolicyClient client;

    /** The properties of the panel's tree node. */
    public Properties xmlProperties;

    PolicyPanelUI ui;

    public void init(JApplet applet)
    {
        super.init(applet);
        if(client == null)
        {
            client = new NmsPolicyClient(this);
        }
    }

    public void init(Properties properties)
    {
        super.init(properties);
        xmlProperties = properties;
        if(ui == null)
        {
            ui = new PolicyPanelUI(this);
            setLayout(new BorderLayout());
            add(ui, BorderLayout.CENTER);
        }
    }

    /** The panel's menus (its menu file's items) act on the policy list. */
    public void actionPerformed(ActionEvent e)
    {
        ui.actionPerformed(e);
    }

    /** Takes the node's menus; the list then reads its policy menus (periodic, nonperiodic) once. */
    public void setPanelMenuBar(JMenuBar bar)
    {
        super.setPanelMenuBar(bar);
        ui.clearTableSelection();
    }

    /** Asks the policy module its groups, colours and policies. */
    public void start()
    {
        client.open();
    }
}
