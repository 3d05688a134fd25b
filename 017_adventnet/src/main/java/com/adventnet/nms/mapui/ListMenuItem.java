/*
 * A menu item for a list view's popup menu that stores an ordered list of action types with their
 * values and runs them all when clicked. On a click, each value is expanded by parseVal against
 * the selected object's properties, its managed-object properties fetched from the list client,
 * applet parameters and the client user name. The expanded value is then dispatched by type: it
 * may post a panel event, open a URL, frame or panel, send a remote command or application start
 * through the list client, call a built-in list-view function, or invoke a class. listPanel is
 * static and shared by every instance, and only the constructor taking a list view assigns it, so
 * that constructor must run before any item is clicked.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Objects of this class represent a Menu Item. This class serves as a
 * component of a ListMenu.
 */
public class ListMenuItem extends NmsMenuItem implements ActionListener {
    /**
     * name and label are assigned only through setParameter, and label becomes the visible text
     * after localization.
     */
    String name = null;
    String label = "No Label";
    /**
     * types and values are parallel vectors, so entry i of types pairs with entry i of values;
     * addAction appends to both together so their sizes stay equal, which actions relies on.
     */
    Vector types = new Vector();
    Vector values = new Vector();
    /**
     * Static, so every item reads the list view most recently passed to the list-view constructor.
     */
    public static NmsListView listPanel;

    /**
     * Unlike the menu-taking constructors, these two neither set the menu font nor add this item
     * as its own action listener.
     */
    public ListMenuItem() {
        super();
    }

    public ListMenuItem(String s) {
        super(s);
    }

    /**
     * Overwrites the shared listPanel for all items; the menu argument is not used.
     */
    public ListMenuItem(NmsListView listpanel, ListMenu menu) {
        super("");

        listPanel = listpanel;

        setFont(NmsClientUtil.getFont("MENU"));
        // Registering itself means a click reaches actionPerformed, which runs every stored
        // action.
        addActionListener(this);
    }

    /**
     * Leaves listPanel unchanged, so this item depends on one set earlier by another instance.
     */
    public ListMenuItem(ListMenu menu) {
        super("");

        setFont(NmsClientUtil.getFont("MENU"));
        addActionListener(this);
    }

    /**
     * Pairs run in insertion order; a null property set skips every pair, not just the
     * substitution.
     */
    public void actions(Properties prop) {
        if (prop != null) {
            for (int i = 0; i < types.size(); i++) {
                action(prop, (String) types.elementAt(i), (String) values.elementAt(i));
            }
        }
    }

    /**
     * Takes appropriate action based on the Type and Value of this
     * menu item.
     *
     * @param prop Properties containing name,value pair that are used in
     * Value substitutions.
     * @param type Type of the action to be performed on this event.
     * @param value Value of the action to be performed on this event.
     */
    public void action(Properties prop, String type, String value) {
        // The type is trimmed before comparing, so " donothing " also returns here, with no server
        // fetch or substitution.
        if (type.trim().equals("donothing")) {
            return;
        }

        String val = "";
        String objname;

        if (prop != null) {
            // The selection's name keys a synchronous fetch of its managed-object properties;
            // function actions skip this fetch.
            objname = (String) prop.get("name");

            Vector listVect = new Vector();
            listVect.addElement(objname);

            if ((objname != null) && (!objname.trim().equals("")) && (!type.equals("function"))) {
                Vector propVect = listPanel.lisclient.getSyncProperty(listVect);

                if ((propVect != null) && (propVect.size() > 0)) {
                    // Stored under a reserved key in the caller's own properties, so parseVal can
                    // use it after the plain properties; parseVal removes the key again unless it
                    // returns early.
                    prop.put("MANAGED_OBJECT_PROPERTIES", (Properties) propVect.firstElement());
                }
            }

            val = parseVal(prop, value, type);
        } else {
            // Without properties the raw value is used with no substitution at all.
            val = value;
        }

        // Matched case-insensitively; the unexpanded value is used, so "Tool a" becomes the
        // command "INVOKE_CLASS:Tool a " on a separate thread.
        if (type.trim().equalsIgnoreCase("INVOKE_CLASS")) {
            String actionCommand = type + ":" + value + " ";
            (new InvokeClassThread(actionCommand)).start();
        } else if (type.equals("open")) {
            // Document names are tested by substring in this order and the first match wins;
            // cgimap.html is dropped, the listed pages become panel events and anything else opens
            // as a URL.
            if (val.indexOf("cgimap.html") != -1) {
                return;
            } else if (val.indexOf("ListNodes.html") != -1) {
                postEvent("Nodes", val);
            } else if (val.indexOf("ListInterfaces.html") != -1) {
                postEvent("Interfaces", val);
            } else if (val.indexOf("events.html") != -1) {
                postEvent("event", val);
            } else if (val.indexOf("alerts.html") != -1) {
                postEvent("alerts", val);
            } else if (val.indexOf("browse.html") != -1) {
                postEvent("browse", val);
            } else {
                showURL(listPanel.applet, val);
            }
        } else if (type.equals("openframe")) {
            showTheFrame(val);
        } else if (type.equals("openpanel")) {
            showThePanel(val);
        } else if (type.equals("opennw")) {
            // opennw and rightside are handled identically here.
            showURLInNW(listPanel.applet, val);
        } else if (type.equals("rightside")) {
            showURLInNW(listPanel.applet, val);
        } else if (type.equals("menu")) {
            return;
        } else if (type.equals("remotecmd")) {
            // Runs once per selected object: the first run uses val already expanded from the
            // passed properties, and each later object re-expands the raw value with its own
            // properties.
            Vector propsVect = listPanel.getSelectedObjectProperties();

            if ((propsVect != null) && (propsVect.size() > 0)) {
                runCommand(listPanel, val); // Run for the first object;

                // Fetched once and looked up by object name for the second and later selected
                // objects.
                Properties mprops = listPanel.getSelectedManagedObjectProperties(false);

                for (int i = 1; i < propsVect.size(); i++) {
                    Properties tempProp = (Properties) propsVect.elementAt(i);

                    if (tempProp != null) {
                        String name = tempProp.getProperty("name");

                        if ((name != null) && (mprops != null)) {
                            Properties temp = (Properties) mprops.get(name);

                            if (temp != null) {
                                tempProp.put("MANAGED_OBJECT_PROPERTIES", temp);
                            }
                        }

                        // parseVal removes the attached managed-object properties from tempProp
                        // once it has substituted them.
                        val = parseVal(tempProp, value, type);
                        runCommand(listPanel, val);
                    }
                }
            }
        } else if (type.equals("startappln")) {
            startApplication(listPanel, val);
        } else if (type.equals("function")) {
            runFunction(listPanel, val);
        } else if (type.toLowerCase().equals("invokeclassonclient")) {
            // The first space separates class name from arguments, e.g. "Tool a b" gives index 4,
            // class "Tool" and arguments parsed from "a b"; with no space the arguments are an
            // empty array.
            int index = val.indexOf(" ");
            String className = (index != -1) ? (val.trim()).substring(0, index) : val.trim();
            String paramString = val.substring(index + 1);
            String[] args = (index != -1) ? NmsClientUtil.getArgs(paramString) : new String[0];
            invokeClassOnClient(listPanel, className, args);
        } else if (type.toLowerCase().startsWith("invokeclass")) {
            String className = null;
            String[] args = null;
            int index = val.indexOf(" ");

            if (index != -1) {
                className = (val.trim()).substring(0, index);

                String paramString = val.substring(index + 1);
                args = NmsClientUtil.getArgs(paramString);
            } else {
                className = val.trim();
            }

            invokeClass(listPanel, className, args, type);
        } else {
            // Unknown types are only logged to standard error.
            System.err.println(NmsClientUtil.GetString("Unknown Type: ") + type +
                NmsClientUtil.GetString("Value: ") + val);
        }
    }

    /**
     * The status message is shown before the connection check; a null list client makes the call
     * do nothing further.
     */
    void runCommand(NmsListView app, String cmd) {
        String message = NmsClientUtil.GetString("Request is being processed");
        NmsClientUtil.showStatusOnLabel(message);

        if (app.lisclient != null) {
            if (app.lisclient.connected) {
                app.lisclient.runCommand(cmd);
            } else {
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot run remote command. Map Server link down."));
            }
        }
    }

    /**
     * As runCommand, but without a status message; a null list client is silently ignored.
     */
    void startApplication(NmsListView app, String cmd) {
        if (app.lisclient != null) {
            if (app.lisclient.connected) {
                app.lisclient.startApplication(cmd);
            } else {
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot start application. Map Server link down."));
            }
        }
    }

    /**
     * Runs all stored actions against the list view's current selection properties.
     */
    public void actionPerformed(ActionEvent e) {
        actions(listPanel.selectedProp);
    }

    void runFunction(NmsListView app, String func) {
        // The key is computed for every function but used only by PollStatus and the two delete
        // entries.
        String key = app.getNameKey(app.selectedProp);

        // Function names are matched case-insensitively; each branch calls into the list view or
        // its client.
        if (func.equalsIgnoreCase("Managed Object Properties")) {
            app.showManagedObjectProp();
        } else if (func.equalsIgnoreCase("UnManage")) {
            app.manageOrUnmanageAll("false");
        } else if (func.equalsIgnoreCase("Manage")) {
            app.manageOrUnmanageAll("true");
        } else if (func.equalsIgnoreCase("Stop Discovery")) {
            app.startOrStopDiscovery("false");
        } else if (func.equalsIgnoreCase("Start Discovery")) {
            app.startOrStopDiscovery("true");
        } else if (func.equalsIgnoreCase("PollStatus")) {
            String message = NmsClientUtil.GetString("Request has been sent for status update");
            NmsClientUtil.showStatusOnLabel(message);
            app.lisclient.doStatusPoll(key);
        } else if (func.equalsIgnoreCase("deletefromdb")) {
            // deletefromdb sends deleteAll "false" and deletefromdball sends "true"; both send the
            // same name key.
            Properties pp = new Properties();
            pp.put("name", key);
            pp.put("deleteAll", "false");
            app.lisclient.deleteFromDB(pp);
        } else if (func.equalsIgnoreCase("deletefromdball")) {
            Properties pp = new Properties();
            pp.put("name", key);
            pp.put("deleteAll", "true");
            app.lisclient.deleteFromDB(pp);
        } else {
            System.err.println(NmsClientUtil.GetString("Unknown Value...: ") + func);
        }
    }

    /**
     * Runs the class locally through NmsClientUtil yet still requires the list client to be
     * connected; a non-blank result is shown, and any exception is reported as an error.
     */
    void invokeClassOnClient(NmsListView app, String className, String[] args) {
        String st;

        if (app.lisclient != null) {
            if (app.lisclient.connected) {
                try {
                    st = NmsClientUtil.invokeClass(className, args);

                    if ((st != null) && (st.trim().length() > 0)) {
                        NmsClientUtil.out(st);
                    }
                } catch (Exception e) {
                    NmsClientUtil.err(NmsClientUtil.GetString("Cannot invoke the user class." + e));
                }
            } else {
                NmsClientUtil.err(NmsClientUtil.GetString(
                        "Cannot invoke the user class. List Server link down."));
            }
        }
    }

    /**
     * Unlike invokeClassOnClient, the class runs through the list client, with the action type
     * forwarded.
     */
    void invokeClass(NmsListView app, String className, String[] args, String type) {
        if (app.lisclient != null) {
            if (app.lisclient.connected) {
                app.lisclient.invokeClass(className, args, type);
            } else {
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot invoke the user class. List Server link down."));
            }
        }
    }

    /**
     * Event 582 with the query parameters fires before the frame is built, so listeners see it
     * even if loading fails; "pkg.MyFrame?a=1" gives parameters {a=1} and class "pkg.MyFrame".
     */
    void showTheFrame(String val) {
        String frameName = "";
        Properties prop = getParameters(val);
        NmsPanelEvent event = new NmsPanelEvent(new Event(listPanel.applet, 582, prop));
        listPanel.fireNmsPanelEvent(event);

        int index = val.indexOf("?");

        if (index != -1) {
            frameName = val.substring(0, index);
        } else {
            frameName = val;
        }

        try {
            // The class needs a public no-argument constructor and must be an NmsFrame to be
            // initialized and shown.
            Object frameObject = (Class.forName(frameName)).newInstance();

            if (frameObject instanceof NmsFrame) {
                ((NmsFrame) frameObject).init(listPanel.applet);
                ((NmsFrame) frameObject).setVisible(true);
            } else {
                System.err.println(NmsClientUtil.GetString("Frame ") + frameName +
                    NmsClientUtil.GetString(" does not implement NmsFrame"));
            }
        } catch (Exception e) {
            System.err.println(NmsClientUtil.GetString("Error while opening the frame") + e);
            e.printStackTrace();
        }
    }

    /**
     * Only fires event 583 carrying the query parameters plus PANEL_NAME; nothing is instantiated
     * here.
     */
    void showThePanel(String val) {
        String panelName = "";
        Properties prop = getParameters(val);

        int index = val.indexOf("?");

        if (index != -1) {
            panelName = val.substring(0, index);
        } else {
            panelName = val;
        }

        prop.put("PANEL_NAME", panelName);

        NmsPanelEvent event = new NmsPanelEvent(new Event(listPanel.applet, 583, prop));
        listPanel.fireNmsPanelEvent(event);
    }

    /**
     * A null document or an unmapped type returns without firing anything.
     */
    void postEvent(String type, String doc) {
        if (doc == null) {
            return;
        }
        int eventID = getID(type);

        if (eventID == -1) {
            return;
        }

        int i = -1;
        String target;
        Properties prop;

        try {
            // Text from " _target " on is cut off before parsing; nine is the length of that
            // separator. Both branches fire the same event with this item as source.
            if ((i = doc.indexOf(" _target ")) != -1) {
                target = doc.substring(i + 9);
                doc = doc.substring(0, i);
                prop = getParameters(doc);

                NmsPanelEvent event = new NmsPanelEvent(new Event(this, eventID, prop));
                listPanel.fireNmsPanelEvent(event);
            } else {
                prop = getParameters(doc);

                NmsPanelEvent event = new NmsPanelEvent(new Event(this, eventID, prop));
                listPanel.fireNmsPanelEvent(event);
            }
        } catch (Exception e) {
            NmsClientUtil.err(NmsClientUtil.GetString("Cannot open new document") + e);
        }
    }

    /**
     * Case-sensitive; any unmatched type gives -1, which postEvent treats as nothing to do.
     */
    int getID(String type) {
        if (type.equals("event")) {
            return 576;
        }

        if (type.equals("alerts")) {
            return 577;
        }

        if (type.equals("browse")) {
            return 578;
        }

        if (type.equals("Nodes")) {
            return 580;
        }

        if (type.equals("Interfaces")) {
            return 581;
        }

        return -1;
    }

    /**
     * Splits the text after the first '?' on '=' and '&' without URL-decoding; with no '?' the
     * result is empty.
     */
    public static Properties getParameters(String doc) {
        Properties params = new Properties();

        int beginIndex = doc.indexOf('?');
        String reqQuery = null;

        if (beginIndex != -1) {
            reqQuery = doc.substring(beginIndex + 1);
        }

        if (reqQuery == null) {
            return params;
        }

        int fromIndex = -1;
        int toIndex = 0;
        String key;
        String val;

        // Tracing "a=1&b=2": '=' at 1 gives key "a", '&' at 3 gives "1"; '=' at 5 gives key "b",
        // no '&' follows, so "2" is taken and the method returns. A segment without '=' merges
        // into the next key, so "flag&b=2" yields key "flag&b", and a repeated key keeps its last
        // value.
        while ((toIndex = reqQuery.indexOf('=', fromIndex + 1)) >= 0) {
            key = reqQuery.substring(fromIndex + 1, toIndex);
            fromIndex = toIndex;
            toIndex = reqQuery.indexOf('&', toIndex);

            if (toIndex > 0) {
                val = reqQuery.substring(fromIndex + 1, toIndex);
                params.put(key, val);
                fromIndex = toIndex;
            } else {
                val = reqQuery.substring(fromIndex + 1);
                fromIndex = toIndex;
                params.put(key, val);

                return params;
            }
        }

        return params;
    }

    /* Substitutes the values for the patterns.
     * The pattern is in the value field like, ${name}.
     */
    String parseVal(Properties p, String val, String type) {
        String result = val;
        // Language and country applet parameters are appended with '&', whether or not the URL
        // already has a query.
        if (result.indexOf("NetMonitorPluginServlet") != -1) {
            result+="&LANGUAGE="+NmsClientUtil.applet.getParameter("LANGUAGE")+"&COUNTRY="+NmsClientUtil.applet.getParameter("COUNTRY");
        }

        // All substitution is skipped unless '$' or "@{" occurs.
        if ((result.indexOf('$') != -1) || (result.indexOf("@{") != -1)) {
            int idx = -1;

            // Each @{P} is replaced by the applet parameter P, or removed if absent; when no '}'
            // follows, indexOf gives -1, so idx2 equals idx - 1 and the loop stops.
            while ((idx = result.indexOf("@{")) != -1) {
                StringBuffer sb = new StringBuffer();

                int idx2 = 0;

                if ((idx2 = idx + result.substring(idx).indexOf("}")) != (idx - 1)) {
                    String val1 = listPanel.applet.getParameter(result.substring(idx + 2, idx2));
                    sb.append(result.substring(0, idx));

                    if (val1 != null) {
                        sb.append(val1);
                    }

                    sb.append(result.substring(idx2 + 1));
                    result = sb.toString();
                } else {
                    break;
                }
            }

            // Replaces ${key} for each selection property; returning once no '$' is left also
            // skips the later steps, including removing MANAGED_OBJECT_PROPERTIES from p.
            for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
                if (result.indexOf('$') == -1) {
                    return result;
                }

                StringBuffer sb = new StringBuffer();
                String key = (String) e.nextElement();
                String token = "${" + key + "}";
                int i = -1;
                int j = token.length();

                // Copies the text before each occurrence plus the value, then continues on the
                // rest, so inserted text is never rescanned for the same token.
                while ((i = result.indexOf(token)) != -1) {
                    sb.append(result.substring(0, i));

                    if (type.equals("open") || type.equals("opennw") ||
                            type.equals("rightside")) {
                        String value = (String) p.get(key);

                        if (value.startsWith("http://")) {
                            value = URLEncoder.encode(value.substring(7));
                            value = "http://" + value;
                        } else if (value.startsWith("https://")) {
                            value = URLEncoder.encode(value.substring(8));
                            value = "https://" + value;
                        } else {
                            value = URLEncoder.encode(value);
                        }

                        sb.append(value);
                    } else {
                        sb.append((String) p.get(key));
                    }

                    // When the token ends the string, the remainder becomes empty and the scan
                    // stops.
                    if ((i + j) >= result.length()) {
                        result = "";
                        break;
                    }

                    result = result.substring(i + j);
                }

                sb.append(result);
                result = sb.toString();
            }

            // Removed from p so the reserved key does not stay in the caller's properties; these
            // values are inserted without URL encoding for any type.
            Properties mprop = (Properties) p.remove("MANAGED_OBJECT_PROPERTIES");

            if ((mprop != null) && (result.indexOf('$') != -1)) {
                for (Enumeration e = mprop.propertyNames(); e.hasMoreElements();) {
                    if (result.indexOf('$') == -1) {
                        break;
                    }

                    StringBuffer sb = new StringBuffer();
                    String key = (String) e.nextElement();
                    String token = "${" + key + "}";
                    int i = -1;
                    int j = token.length();

                    while ((i = result.indexOf(token)) != -1) {
                        sb.append(result.substring(0, i));
                        sb.append((String) mprop.get(key));

                        if ((i + j) >= result.length()) {
                            result = "";
                            break;
                        }

                        result = result.substring(i + j);
                    }

                    sb.append(result);
                    result = sb.toString();
                }
            }

            // Only the first $ENV{USER_NAME} is replaced, by the client user name.
            String[] envVariables = { "USER_NAME" };
            Properties values = new Properties();
            values.put("USER_NAME", NmsClientUtil.userName);

            int size = envVariables.length;

            for (int i = 0; i < size; i++) {
                String key = "$" + ("env").toUpperCase() + "{" + envVariables[i] +
                    "}";
                int pos = -1;

                if ((pos = result.indexOf(key)) != -1) {
                    String origVal = result;
                    // The skip length is five for "$ENV{" plus one for "}" plus the variable name:
                    // nine for USER_NAME, giving fifteen.
                    int postion = pos + 6 + (envVariables[i]).length();
                    String str = result.substring(0, pos) +
                        values.get(envVariables[i]) +
                        result.substring(postion);
                    result = str;
                }
            }
        }

        return result;
    }

    // Only "name" and "label" are handled; other properties are ignored.
    void setParameter(String nam, String val) {
        if ((nam == null) || (val == null)) {
            return;
        }

        if (nam.equals("name")) {
            name = val;
        } else if (nam.equals("label")) {
            label = val;
        }

        // The text is reset from label on each accepted call, so setting only name re-applies the
        // current label.
        super.setText(NmsClientUtil.GetString(label));
    }

    // Adds an action type and its value; the value is parsed when the action runs.
    public void addAction(String typ, String val) {
        // Null pairs are ignored; appending to both vectors keeps their indexes paired.
        if ((typ == null) || (val == null)) {
            return;
        }

        types.addElement(typ);
        values.addElement(val);
    }

    /**
     * Types and values are replaced independently, every matching entry; types are compared raw
     * but values after localization through GetString, and any null argument changes nothing.
     */
    void replaceAction(String oldtyp, String newtyp, String oldval,
        String newval) {
        if ((oldtyp == null) || (oldval == null) || (newtyp == null) ||
                (newval == null)) {
            return;
        }

        for (int i = 0; i < types.size(); i++) {
            String type = (String) types.elementAt(i);

            if (type.equals(oldtyp)) {
                types.removeElementAt(i);
                types.insertElementAt(newtyp, i);
            }
        }

        for (int i = 0; i < values.size(); i++) {
            String str = NmsClientUtil.GetString((String) values.elementAt(i));

            if (str.equals(oldval)) {
                values.removeElementAt(i);
                values.insertElementAt(newval, i);
            }
        }
    }

    /**
     * Runs invokeUserClass on its own thread, so the action handler returns without waiting for
     * it.
     */
    private class InvokeClassThread extends Thread {
        String command;

        public InvokeClassThread(String comnd) {
            command = comnd;
        }

        public void run() {
            // Reads the static listPanel when the thread runs, not when it was created.
            listPanel.invokeUserClass(command);
        }
    }
}
