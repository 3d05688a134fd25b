/*
 * Dispatches a menu item by its trimmed action_type, taking the part of action_value before '?' as
 * a class or panel name and the part after it as key=value parameters. One shared instance serves
 * as the listener, and a failure to load or run a class is reported through NmsClientUtil.err
 * instead of being thrown.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.startclient.NmsFrame;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Properties;

import javax.swing.JApplet;

/**
 * Runs the menu items whose action the client itself knows (action_type and action_value of the
 * menu file): "openframe" opens an NmsFrame by its class, "openpanel" shows the panel of that
 * name in the main frame, "open"/"opennw"/"rightside" show a document, "INVOKE_CLASS" makes a
 * CustomClassInterface with the command's parameters; "donothing" and "menu" do nothing.
 */
public class ConsumeKnownEvents implements ActionListener
{
    private static ConsumeKnownEvents instance = null;

    /**
     * Synchronized so that two first calls at once cannot create two instances.
     */
    public static synchronized ConsumeKnownEvents getInstance()
    {
        if(instance == null)
        {
            instance = new ConsumeKnownEvents();
        }
        return instance;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only an NmsMenuItem carries action_type and action_value, so any other event source is
        // ignored.
        if(!(e.getSource() instanceof NmsMenuItem))
        {
            return;
        }
        NmsMenuItem item = (NmsMenuItem)e.getSource();
        // Null fields become empty strings, so the type checks below simply match nothing.
        String type = item.action_type == null ? "" : item.action_type.trim();
        String value = item.action_value == null ? "" : item.action_value.trim();
        try
        {
            if(type.equals("openframe"))
            {
                // A missing class, or one without a no-argument constructor, ends in the catch
                // below.
                Object frame = Class.forName(className(value)).getDeclaredConstructor().newInstance();
                if(frame instanceof NmsFrame)
                {
                    ((NmsFrame)frame).init((JApplet)NmsClientUtil.applet);
                    ((NmsFrame)frame).setVisible(true);
                }
                else
                {
                    NmsClientUtil.err(NmsClientUtil.GetString("Frame ") + value + NmsClientUtil.GetString(" does not implement NmsFrame"));
                }
            }
            else if(type.equals("openpanel"))
            {
                // For "Events?category=Traps" the properties become category=Traps plus
                // PANEL_NAME=Events.
                Properties properties = getParameters(value);
                properties.put("PANEL_NAME", className(value));
                MainPanel mainPanel = NmsClientUtil.getMainPanel();
                // With no main panel, the request is dropped silently.
                if(mainPanel != null)
                {
                    mainPanel.handleNmsPanelEvent(new NmsPanelEvent(new Event(this, 583, properties)));
                }
            }
            else if(type.equals("open") || type.equals("opennw") || type.equals("rightside"))
            {
                NmsClientUtil.showURLInNW(item, value);
            }
            else if(type.equalsIgnoreCase("INVOKE_CLASS"))
            {
                Object custom = Class.forName(className(value)).getDeclaredConstructor().newInstance();
                // An object that is not a CustomClassInterface is created but given nothing, and
                // no error is reported.
                if(custom instanceof CustomClassInterface)
                {
                    ((CustomClassInterface)custom).setProperties(new Properties[]{getParameters(value)});
                }
            }
        }
        catch(Exception ex)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Invoking user class failed :") + " " + value + " : " + ex);
        }
    }

    private static String className(String value)
    {
        // "com.x.Tool?a=1" gives "com.x.Tool"; a value without '?' is returned whole, trimmed.
        int query = value.indexOf('?');
        return (query == -1 ? value : value.substring(0, query)).trim();
    }

    /** The key=value pairs after the '?' of a command, separated by '&'. */
    public static Properties getParameters(String command)
    {
        Properties parameters = new Properties();
        int query = command.indexOf('?');
        if(query == -1)
        {
            return parameters;
        }
        for(String pair : command.substring(query + 1).split("&"))
        {
            int equals = pair.indexOf('=');
            // A pair without '=', or with an empty key, is dropped. Only the first '=' splits, so
            // "a=b=c" maps a to "b=c". A repeated key keeps its last value, and nothing is trimmed
            // or decoded.
            if(equals > 0)
            {
                parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return parameters;
    }
}
