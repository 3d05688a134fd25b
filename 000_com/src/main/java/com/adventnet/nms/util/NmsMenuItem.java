package com.adventnet.nms.util;

import java.util.Hashtable;

import javax.swing.JMenuItem;

/**
 * An item of a panel's menu, built from its menu file (XMLMenu): its name before translation, the
 * names it shows for an object's property values, and what it does when several objects are
 * selected.
 */
public class NmsMenuItem extends JMenuItem
{
    /** The action of the menu file's item: its type ("openframe", "remotecmd" …) and value. */
    public String action_type = null;

    public String action_value = null;

    private String stateOnMultipleSelection = null;

    private String defaultName = null;

    private Hashtable propertyVsDisplayName = null;

    public NmsMenuItem()
    {
    }

    public NmsMenuItem(String name)
    {
        super(name);
    }

    /** Whether the item is enabled (as its menu file or the panel left it). */
    public boolean getEnabledStatus()
    {
        return isEnabled();
    }

    /** The item's listeners (for a copy of the item to get them). */
    public javax.swing.event.EventListenerList getListenerList()
    {
        return listenerList;
    }

    /** Shows a document in the client's window (a browser applet's own, else a new one). */
    public void showURL(javax.swing.JApplet applet, String url)
    {
        try
        {
            java.net.URL document = new java.net.URL(applet.getDocumentBase(), url);
            if(applet.getAppletContext() != null)
            {
                applet.getAppletContext().showDocument(document);
                return;
            }
        }
        catch(java.net.MalformedURLException e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Cannot open new document") + " " + url);
            return;
        }
        NmsClientUtil.showURLInNW(this, url);
    }

    /** Shows a document in a new window. */
    public void showURLInNW(javax.swing.JApplet applet, String url)
    {
        NmsClientUtil.showURLInNW(this, url);
    }

    public String getStateOnMultipleSelection()
    {
        return stateOnMultipleSelection;
    }

    public void setStateOnMultipleSelection(String state)
    {
        stateOnMultipleSelection = state;
    }

    public String getDefaultName()
    {
        return defaultName;
    }

    public void setDefaultName(String name)
    {
        defaultName = name;
    }

    public Hashtable getPropertyVsDisplayName()
    {
        return propertyVsDisplayName;
    }

    public void setPropertyVsDisplayName(Hashtable table)
    {
        propertyVsDisplayName = table;
    }
}
