package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * The base of the panels of the client's tree: keeps the client's applet and the properties of
 * the tree node the panel shows, tells the main panel of its events (NmsPanelEvent) and gives
 * the panel's menus to the main frame.
 */
public abstract class AbstractBaseNmsPanel extends JPanel implements NmsPanel, ActionListener
{
    public JApplet applet = null;

    /** The properties of the tree node shown (ID, TREE-NAME, PANEL-KEY, PANEL-NAME, ...). */
    protected Hashtable currentNodeProperties = new Hashtable();

    /** The menus the panel adds to the main frame's menu bar while it is shown. */
    public Vector menusVector = new Vector();

    protected boolean initialized = false;

    private final Vector panelListeners = new Vector();

    public AbstractBaseNmsPanel()
    {
        super(new BorderLayout());
    }

    public void init(JApplet applet)
    {
        this.applet = applet;
        initialized = true;
    }

    public void init(Properties properties)
    {
        if(properties != null)
        {
            currentNodeProperties.putAll(properties);
        }
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void setCurrentNodeProperties(Hashtable nodeProperties)
    {
        if(nodeProperties != null)
        {
            currentNodeProperties = nodeProperties;
        }
    }

    public Hashtable getCurrentNodeProperties()
    {
        return currentNodeProperties;
    }

    /** The key of the panel in the tree: nodes of the same key share one panel. */
    public String key()
    {
        String key = (String)currentNodeProperties.get("PANEL-KEY");
        return key != null ? key : getClass().getName();
    }

    public void actionPerformed(ActionEvent e)
    {
    }

    public void addNmsPanelEventListener(NmsPanelEventListener listener)
    {
        if(!panelListeners.contains(listener))
        {
            panelListeners.addElement(listener);
        }
    }

    public void removeNmsPanelEventListener(NmsPanelEventListener listener)
    {
        panelListeners.removeElement(listener);
    }

    public void fireNmsPanelEvent(NmsPanelEvent event)
    {
        Vector listeners = (Vector)panelListeners.clone();
        for(int i = 0; i < listeners.size(); i++)
        {
            ((NmsPanelEventListener)listeners.elementAt(i)).handleNmsPanelEvent(event);
        }
    }

    /** The menus of the panel for the main frame's menu bar. */
    public Vector getMenus()
    {
        return menusVector;
    }

    /** Takes the menus of the bar built from the panel's menu file (its tree node's MENU-FILE-NAME). */
    public void setPanelMenuBar(JMenuBar bar)
    {
        menusVector = new Vector(java.util.Arrays.asList(bar.getSubElements()));
    }

    /** The bar of the panel's menus as they are to be shown now. */
    public JMenuBar getPanelMenuBar()
    {
        JMenuBar bar = new JMenuBar();
        for(int i = 0; i < menusVector.size(); i++)
        {
            bar.add((JMenu)menusVector.elementAt(i));
        }
        return bar;
    }

    /** The menu shown on the panel's tree node; none unless the panel gives one. */
    public JMenu getTreePopupMenu()
    {
        return null;
    }

    public JFrame getFrame(Component component)
    {
        return NmsClientUtil.getFrame(component);
    }

    public void busyCursor()
    {
        NmsClientUtil.busyCursor(this);
    }

    public void normalCursor()
    {
        NmsClientUtil.normalCursor(this);
    }
}
