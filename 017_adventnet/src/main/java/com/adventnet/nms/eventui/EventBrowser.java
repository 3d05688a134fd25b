/*
 * Shows events in a sortable, colored table and routes the panel's buttons, menus and mouse
 * actions to dialogs, searches and other panels. Full lists arrive through addObjects and
 * row-level changes through doTheUpdate; both paths keep eventsVector and inRowColors in step,
 * refresh the ListView and re-select earlier rows by event id. Column layouts come from the tree
 * node's TABLE-COLUMNS text and are cached per display type in displayTypeVsColumns. init(JApplet)
 * and start() act only while firstTime is true, and setLabel clears it, so they must run first.
 * Configuration dialogs and valid sort columns are static and shared by all instances.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.ButtonPanel;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.FindInList;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Acts as its own ListViewModel and ListViewHandler: the ListView asks it for cell properties and
 * column types and reports selection, sorting, resizing and clicks back to it, while PropComponent
 * lets the PropForm dialogs built here call PropAction.
 */
public class EventBrowser extends NmsCustomPanel implements PropComponent, ListViewHandler, ListViewModel {

    JLabel header;
    /** <code>helpDoc</code> specifies the default help for events */
    public String helpDoc = NmsClientUtil.getHelpURL("Events_Client_Features");
    String eventFile = "";
    EASClient client = null;
    DEvent devt = null;
    /**
     * Built in init(JApplet); setValidSortColumns hands it the valid sort columns and
     * handleCallForFilter opens its details.
     */
    SpecialEventFilter spfilter;
    /**
     * Shows the details of the selected event for the Details button and for double clicks that
     * resolve to no menu action.
     */
    ListEventProp leprop;
    FindInList findList;
    /**
     * True until setLabel first runs; once it is false, init(JApplet) and start() return at once,
     * and changeColumnsOfTable stops applying the configured initial sort.
     */
    boolean firstTime = true;
    /**
     * Column headers, index-aligned with columnFieldsVector (property names) and
     * columnWidthsVector; the three are replaced together by designateTableColumns or restored
     * together from the per-view cache.
     */
    String[] inColumnNames = {NmsClientUtil.GetString("Status"), NmsClientUtil.GetString("Source"), NmsClientUtil.GetString("Date"), NmsClientUtil.GetString("Message")};
    ListView listPanel;
    Vector columnFieldsVector = new Vector(10, 5);
    Vector columnWidthsVector = new Vector(10, 5);
    Vector userDefinedColumns = null;
    int rows = 1;
    int columns = 4;
    int numOfRows = 0;
    /**
     * Index of the selected row, or -1 when none; after a multiple selection or a restore it holds
     * the last index recorded.
     */
    int selectedRow = -1;
    /**
     * Server sort column index and order remembered across column changes so the sort indicator
     * can be reapplied; -1 means no sort column.
     */
    private int sIndex = -1;
    private boolean sOrder = false;
    /**
     * eventsVector and inRowColors are parallel lists: the DEvent shown in row i and its color sit
     * at index i of each. Every method here that changes one changes the other at the same index.
     */
    Vector eventsVector = new Vector();
    Vector inRowColors = new Vector();
    /**
     * Static, so one set of configuration dialogs is shared by every browser in the VM; each is
     * created on first use by actionPerformed.
     */
    static TrapParserConfig trapConfig = null;
    static EventParserConfig evtParserConfig = null;
    static EventFilterConfig evtFilterConfig = null;
    /**
     * Replaced by a new dialog each time the common-notification filter command runs.
     */
    public static SpecialEventFilterConfig sevtFilterConfig = null;
    private String[] idOfRows; // For the last selected rows in the table
    /**
     * Properties given to init(Properties); getNodeValue reads them only when there is no current
     * node table.
     */
    Properties prop_of_node;
    /**
     * Static, so only an init(JApplet) that finds it unset requests it through cclient;
     * setValidSortColumns fills it.
     */
    private static Vector validSortColumns = null;
    /**
     * Set in init(JApplet) from EVENT_COLOR_COLUMN: colorColumn holds the raw text, or severity
     * when the parameter is absent or blank, and colorcolvect the trimmed comma-separated names,
     * staying null in the absent case.
     */
    Vector colorcolvect = null;
    String colorColumn = null;
    private ListViewCellRenderer cellRenderer = null;
    /**
     * The MULTIPLE_EVENT_VIEW parameter as text, defaulted to false; when it is true, key() uses
     * the node's PANEL-KEY.
     */
    private String multipleView = null;

    /**
     * Runs only once per instance: after the first setLabel clears firstTime it returns without
     * work. It reads the applet parameters, wires the button bar to actionPerformed, then calls
     * start(), which creates the server client used for the sort-column request at the end.
     */
    public void init(JApplet app) {
        if (!firstTime) {
            return;
        }
        super.init(app);
        // DEvent.dateDiff is static, so the inherited dateDiff value here becomes shared by every
        // DEvent in the VM.
        DEvent.dateDiff = dateDiff;
        spfilter = new SpecialEventFilter(this);
        leprop = new ListEventProp(this);
        setLayout(new BorderLayout());
        String[] buttons = {NmsClientUtil.GetString("Details"), NmsClientUtil.GetString("Save"), NmsClientUtil.GetString("Print"), NmsClientUtil.GetString("Configure"), NmsClientUtil.GetString("Help")};
        ButtonPanel bp = new ButtonPanel(buttons);

        Component comps1[] = bp.getComponents();

        // Each button reports to this class's actionPerformed, which matches on the button's
        // action command.
        for (int i = 0; i < comps1.length; i++) {
            ((JButton) comps1[i]).addActionListener(this);
        }

        String s = applet.getParameter("HELP_FILE");

        if (s != null) {
            helpDoc = s;
        }

        s = applet.getParameter("DEBUG");
        // DEBUG is reset to false before the check, so only the exact text true turns it on.
        NmsClientUtil.setDEBUG(false);
        if (s != null && s.equals("true")) {
            NmsClientUtil.setDEBUG(true);
        }

        // EVENT_ROOT sets NmsClientUtil's root path, defaulting to ../ when the parameter is
        // missing.
        s = applet.getParameter("EVENT_ROOT");
        if (s != null) {
            NmsClientUtil.setAIM_ROOT(s);
        } else {
            NmsClientUtil.setAIM_ROOT("../");  // No I18N
        }
        s = applet.getParameter("EVENT_COLOR_COLUMN");
        multipleView = applet.getParameter("MULTIPLE_EVENT_VIEW");
        if (multipleView == null) {
            multipleView = "false";
        }
        // colour events column in Color based client
        if ((s == null) || (s.trim().length() == 0)) {
            // A missing or blank parameter colors only the severity column. Otherwise, for example
            // "source, text" gives colorcolvect [source, text] while colorColumn keeps the raw
            // text, which colorTheCoulmns compares against All.
            colorColumn = "severity";
        } else {
            colorcolvect = new Vector();
            StringTokenizer st = new StringTokenizer(s, ",");
            while (st.hasMoreTokens()) {
                colorcolvect.add(st.nextToken().trim());
            }
            colorColumn = s;
        }

        // start() still sees firstTime as true here, so it creates the EASClient and sets cclient,
        // which the next call needs.
        start();
        // Only requested while the static list is unset, so later browsers reuse the first answer.
        if (validSortColumns == null) {
            cclient.getValidSortColumns();
        }
    }

    /**
     * Stores the node properties before setLabel so getNodeValue can fall back to them; this
     * setLabel call clears firstTime, so init(JApplet) must already have run.
     */
    public void init(Properties prop) {
        prop_of_node = prop;
        setLabel();
        super.init(prop);
    }

    /**
     * ListViewModel callback: every cell in this table is a DEvent, and the cell text is its value
     * for the column's property.
     */
    public String getProperty(Object cell, String propertyName) {
        return ((DEvent) cell).getProperty(propertyName);
    }

    /**
     * The column type depends only on the property name, through DEvent's static mapping; the cell
     * itself is not consulted.
     */
    public Integer getColumnType(Object cell, String propertyName) {
        DEvent event = ((DEvent) cell);
        return DEvent.getColumnType(propertyName);
    }

    /**
     * Called by the superclass to set its shared behavior: the panel key, the tree parent,
     * next/previous paging buttons, and a default view of the latest 10 events.
     */
    public void customizeThePanel() {
        panelkey = "EventBrowser";
        argumentForMainPanel = "EVENT_ARG";
        parentNameInTreeView = "Events";
        nextprevButtonRequired = true; // Buttons for getting next and previous set of events in the 'events' view
        choiceRequired = true;
        preferredDirection = "latest";
        preferredViewLength = 10;
        keyForIncrements = "Events";
    }
    Point appCenter = null;

    /**
     * Does its work only on the first pass. It records the centre of the applet's frame in
     * appCenter, creates the EASClient, installs it as cclient, disables the range text fields and
     * only then lets the superclass start. It ends by showing the wait cursor on the frame.
     */
    public void start() {
        if (!firstTime) {
            return;
        }
        if (f == null) {
            f = getFrame(applet);
        }
        if (f != null) {
            Point tlc = f.getLocation();
            appCenter = new Point(tlc.x + f.getSize().width / 2, tlc.y + f.getSize().height / 2);
        }

        client = new EASClient(this);
        if (client != null) {
            rangeTextField1.setEnabled(false);
            rangeTextField2.setEnabled(false);
            cclient = client;
            super.start();
        }
        openWD();
    }

    /**
     * Removes the row's color and event at index i. The color is removed first and throws for an
     * out-of-range index before either list changes, so the two lists stay aligned; false tells
     * the caller the server's index no longer fits this view.
     */
    private synchronized boolean deleteEvent(int i) throws Exception {
        try {
            inRowColors.removeElementAt(i);
            eventsVector.removeElementAt(i);
        } catch (ArrayIndexOutOfBoundsException e) {
            if (NmsClientUtil.DEBUG) {
                System.err.println("View changed. Deletion of Event for the position: " + i + " is dropped");
            }
            return false;
        }
        numOfRows--;
        return true;
    }

    /**
     * Inserts at position, which may equal the current size to append. Both vectors have the same
     * length, so if the event insertion succeeds the color insertion does too; an index beyond the
     * size throws before anything changes and returns false.
     */
    private synchronized boolean addEvent(DEvent event, int position) throws Exception {
        Color color = event.getColor();
        try {
            eventsVector.insertElementAt(event, position);
            inRowColors.insertElementAt(color, position);
        } catch (ArrayIndexOutOfBoundsException e) {
            if (NmsClientUtil.DEBUG) {
                System.err.println("View changed. Addition of Event for the position: " + position + " is dropped");
            }
            return false;
        }
        numOfRows++;
        return true;
    }

    /**
     * Replaces the event and color at position without changing the row count; position must be
     * below the current size or the update is dropped with false.
     */
    private synchronized boolean updateEvent(DEvent event, int position) throws Exception {
        Color color = event.getColor();
        try {
            eventsVector.setElementAt(event, position);
            inRowColors.setElementAt(color, position);
        } catch (ArrayIndexOutOfBoundsException e) {
            if (NmsClientUtil.DEBUG) {
                System.err.println("View changed. Updation of Event for the position: " + position + " is dropped");
            }
            return false;
        }
        return true;
    }

    /**
     * Entry point for a complete list: clears both vectors and the row count, then appends the
     * given events.
     */
    public synchronized void addObjects(Vector obvect) {
        todobeforeaddingevents();
        addEvents(obvect);
    }

    /**
     * Appends without clearing, taking each event's color as it is added. Selection is restored
     * before the table is redrawn, so rows chosen earlier stay selected if their ids are still
     * present; an empty vector just redraws.
     */
    public synchronized void addEvents(Vector events) {
        Enumeration en = events.elements();
        while (en.hasMoreElements()) {
            DEvent evt = (DEvent) en.nextElement();
            Color color = evt.getColor();
            eventsVector.addElement(evt);
            inRowColors.addElement(color);
            numOfRows++;
        }
        // Mark the previously selected Rows.
        setAndSelectRows();
        listPanel.updateTable(eventsVector, null, inRowColors);
    }

    /**
     * Stored in the static field so later browsers skip the request, and also given to the special
     * filter as its list of properties.
     */
    public void setValidSortColumns(Vector validSortColumns) {
        EventBrowser.validSortColumns = validSortColumns;
        spfilter.propsVector = validSortColumns;
    }

    public void createMenuBar() {
    } // end of createMenuBar()

    public void doTheUpdate(NmsTableModelEvent tabEvt) {
        // Updates arrive for every view; only those whose view id matches this panel's displayType
        // are applied.
        if (!(tabEvt.getViewId().equals(displayType))) {
            return;
        }
        updatelistoftype(tabEvt);
    }

    /**
     * Converts each Properties entry of the update to a DEvent and applies it. Type 22 replaces
     * the whole list, type 10 only refreshes the LED, and other types carry row indexes and
     * actions (INSERT, DELETE, UPDATE) at the same positions as the events. Each change goes to
     * both the display vectors and this view's cached list in proplisthash.
     */
    synchronized void updatelistoftype(NmsTableModelEvent tabEvt) {

        try {

            Vector vect = tabEvt.getProperties();

            if (vect == null || vect.size() < 1) {
                return;
            }

            // Post processing to show the right color to the latest event
            // in the led panel

            Vector objects = new Vector();
            Enumeration enumerate = vect.elements();

            while (enumerate.hasMoreElements()) {

                Properties prop = (Properties) enumerate.nextElement();
                DEvent de = new DEvent(prop);
                objects.addElement(de);
            }

            // The last event of the batch sets the LED color, and this runs before the type check,
            // so type 10 updates still reach the LED.
            if (objects.size() > 0) {
                DEvent devt = (DEvent) objects.elementAt(objects.size() - 1);
                if (devt != null) {
                    Color color = devt.getColor();
                    if (NmsClientUtil.getMainPanel() != null) {
                        NmsClientUtil.showLedPanel(color, 0);
                    }
                }
            }
            // End of Post processing

            if (tabEvt.getType() == 10) {
                return;
            }
            int[] positionOfObjects = tabEvt.getRowIndexesOfClientTableModel();
            int[] actions = tabEvt.getActionEvents();
            int type = tabEvt.getType();

            if (objects.size() < 1) {
                return;
            }

            // With no cached list for this view, nothing is applied.
            Vector tempPropList = (Vector) proplisthash.get(displayType);
            if (tempPropList == null) {
                return;
            }

            // Full replacement: the cached list becomes the new events and addObjects clears and
            // refills the display.
            if (type == 22) {
                tempPropList = objects;
                addObjects(objects);
            } else {
                for (int i = 0; i < objects.size(); i++) {
                    DEvent obj = (DEvent) objects.elementAt(i);
                    // Index and action for event i come from the same position in the two arrays;
                    // for example events [e0, e1] with positions [0, 5] and actions [INSERT,
                    // DELETE] insert e0 at row 0, then remove row 5 of the already shifted list.
                    int position = positionOfObjects[i];
                    int action = actions[i];

                    if (action == NmsTableModelEvent.INSERT) {
                        // A rejected change stops the batch: changes already made for earlier
                        // events stay in both lists, and the put below is skipped.
                        if (!addEvent(obj, position)) {
                            return;
                        }
                        tempPropList.insertElementAt(obj, position);
                    } else if (action == NmsTableModelEvent.DELETE) {
                        if (!deleteEvent(position)) {
                            return;
                        }
                        tempPropList.removeElementAt(position);
                    } else if (action == NmsTableModelEvent.UPDATE) {
                        if (!updateEvent(obj, position)) {
                            return;
                        }
                        tempPropList.setElementAt(obj, position);
                    }
                }

                setAndSelectRows();
                listPanel.updateTable(eventsVector, null, inRowColors);
            }
            proplisthash.put(displayType, tempPropList);

        } catch (Exception e) {
            e.printStackTrace();
            doRefresh();
        }
    }

    /**
     * Resets the row count and both parallel vectors together.
     */
    void todobeforeaddingevents() {
        numOfRows = 0;
        eventsVector.removeAllElements();
        inRowColors.removeAllElements();
    }

    /**
     * Looks the key up in the current node's table when one exists, returning null if the key is
     * absent there; only when that table is null does it fall back to prop_of_node. A null key
     * returns null.
     */
    private String getNodeValue(String key) {
        if (key == null) {
            return null;
        }
        Hashtable xmlNodeProperties = getCurrentNodeProperties();
        if (xmlNodeProperties != null) {
            Enumeration enumerate = xmlNodeProperties.keys();
            while (enumerate.hasMoreElements()) {
                String attribute = (String) enumerate.nextElement();
                if (attribute != null) {
                    if (attribute.equals(key)) {
                        return (String) xmlNodeProperties.get(key);
                    }
                }
            }
            return null;
        }
        return (String) prop_of_node.get(key);
    }

    /**
     * Normalizes view properties before passing them to the superclass. Without Arg, or with any
     * Arg other than temporary, the given object itself gains Type All when Type is missing. With
     * Arg temporary the old FILTER_* keys are converted; if that yields nothing the original
     * properties are used unchanged.
     */
    public void setProperties(Properties prop) {
        setLabel();

        // LED 0 is cleared on every view change when the main panel exists.
        if (NmsClientUtil.getMainPanel() != null) {
            NmsClientUtil.clearLed(0);
        }
        String type = prop.getProperty("Type");
        String arg = prop.getProperty("Arg");
        Properties prop1 = new Properties();
        if (arg == null) {
            prop1 = prop;
            if (type == null) {
                prop1.put("Type", "All");
            }
        } else if (arg.equals("temporary")) {
            prop1 = convertOldModeToProp(prop);
            if (prop1.size() > 0) {
                prop1.put("Arg", "temporary");
            } else {
                prop1 = prop; // If no filter properties are set - then use default All
            }
            // tempSelected is copied across because the converted set starts empty.
            String selected = prop.getProperty("tempSelected");
            if (selected != null) {
                prop1.put("tempSelected", selected);
            }
        } else {
            prop1 = prop;
            if (type == null) {
                prop1.put("Type", "All");
            }
        }
        super.setProperties(prop1);
    }

    /**
     * Save dialog; a new one is opened only when none exists or the last one is hidden.
     */
    FormView fv = null;

    /**
     * Dispatches by action command: an INVOKE_CLASS prefix runs a user class, the button and menu
     * commands are matched below, and anything else goes to the superclass. Save and Print do
     * nothing unless the EASClient is connected.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.trim().startsWith("INVOKE_CLASS")) {
            invokeUserClass(command);
        } else if (command.equalsIgnoreCase("Save")) // No I18N
        {
            if (client != null && client.connected) {
                if (fv == null || !fv.isVisible()) {
                    fv = new FormView(client.getPropForm(), NmsClientUtil.getFrame(this));
                    if (fv != null) {
                        NmsClientUtil.centerWindow(fv);
                        fv.setVisible(true);
                    }
                }
            }
        } else if (command.equalsIgnoreCase("Print")) // No I18N
        {
            if (client != null && client.connected) {
                client.printEvents();
            }
        } else if (command.equalsIgnoreCase("Help")) // No I18N
        {
            NmsClientUtil.showHelp(helpDoc);
        } else if (command.equals("Details")) // No I18N
        {
            // Details works on one event; more than one selected row shows an error instead.
            int selRows[] = listPanel.getSelectedRows();
            if (selRows != null && selRows.length > 1) {
                NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("javaui.viewdetails.errormessage"));
            } else {
                leprop.showDetails();
            }
        } else if (command.equals("Configure Trap Parsers")) // No I18N
        {
            // The wait cursor is set first; on first use the dialog is constructed and the cursor
            // is not reset here, while later uses show the cached dialog and reset the cursor.
            openWD();
            if (trapConfig == null) {
                trapConfig = new TrapParserConfig(this);
            } else {
                trapConfig.show();
                closeWD();
            }
        } else if (command.equals("Configure Event Parsers")) // No I18N
        {
            openWD();
            if (evtParserConfig == null) {
                evtParserConfig = new EventParserConfig(this);
            } else {
                evtParserConfig.show();
                closeWD();
            }
        } else if (command.equals("Configure Event Filters")) // No I18N
        {
            openWD();
            // COMMON_NOTIFICATION false selects per-filter actions and the cached
            // EventFilterConfig; any other value, including absence, selects common actions and
            // builds a new SpecialEventFilterConfig each time.
            String commonAction = applet.getParameter("COMMON_NOTIFICATION"); // No I18N
            if (commonAction != null && commonAction.equals("false")) {
                FilterList.commonAction = false;
                if (evtFilterConfig == null) {
                    evtFilterConfig = new EventFilterConfig(this);
                } else {
                    evtFilterConfig.show();
                    closeWD();
                }
            } else {
                FilterList.commonAction = true;
                closeWD();
                sevtFilterConfig = new SpecialEventFilterConfig(this);
            }
        } else if (command.equalsIgnoreCase("Find")) {
            // Find and Search are refused for temporary custom views and for the All view when the
            // current node's ID has no XML node; otherwise both open the same search dialog.
            if ((getCurrentNodeProperties().get("<isTempCV>") != null) || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) getCurrentNodeProperties().get("ID")) == null))) {
                NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
            } else {
                sendSearchAttributes();
            }
        } else if (command.equalsIgnoreCase("Search")) {
            if ((getCurrentNodeProperties().get("<isTempCV>") != null) || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) getCurrentNodeProperties().get("ID")) == null))) {
                NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
            } else {
                sendSearchAttributes();
            }
        } else if (command.equalsIgnoreCase("Alerts")) {
            // Joins the entities of the selected events with >,< between them, and showAlerts adds
            // the outer brackets: entities a, b and c give a>,<b>,<c, sent as <a>,<b>,<c>.
            Vector v = getSelectedNames();
            JFrame frame = NmsClientUtil.getFrame(this);
            if ((v == null) || (v.size() == 0)) {
                NmsClientUtil.showError(frame, NmsClientUtil.GetString("No Event selected."));
            } else {
                NmsClientUtil.busyCursor(this);
                String str = "";
                String entitystring = "";
                boolean b = true;
                Enumeration enume = v.elements();
                while (enume.hasMoreElements()) {
                    str = (String) enume.nextElement();
                    if (!b) {
                        entitystring = entitystring + '>' + ',' + '<' + str;
                    }
                    if (b) {
                        entitystring = str;
                        b = false;
                    }
                }
                showAlerts(entitystring);
                NmsClientUtil.normalCursor(this);
            }
        } else {
            super.actionPerformed(e);
        }
    }

    public Vector getEventVector() {
        return eventsVector;
    }

    /**
     * Builds one search attribute per displayed column, reading inColumnNames at the same index,
     * so the header array must be at least as long as the field list. The severity field is
     * searched through stringseverity, date columns get type 20 and all others type 10.
     */
    private void sendSearchAttributes() {
        SearchAttributes[] attributes = new SearchAttributes[columnFieldsVector.size()];
        for (int i = 0; i < columnFieldsVector.size(); i++) {
            attributes[i] = new SearchAttributes();
            attributes[i].columnName = NmsClientUtil.GetString(inColumnNames[i]);
            if (((String) columnFieldsVector.elementAt(i)).equals("severity")) {
                attributes[i].key = "stringseverity";
            } else {
                attributes[i].key = (String) columnFieldsVector.elementAt(i);
            }
            Integer columnType = DEvent.getColumnType((String) columnFieldsVector.elementAt(i));
            if (columnType == ColumnSorter.DATE_TYPE) {
                attributes[i].type = 20;
            } else {
                attributes[i].type = 10;
            }
        }
        // A visible search dialog is left as it is; otherwise a new one is built from the current
        // columns.
        if (search == null) {
            search = new Search(NmsClientUtil.GetString("Search for Events"), true, this, attributes, applet);
        } else if (search.isVisible()) {
            return;
        } else {
            search = new Search(NmsClientUtil.GetString("Search for Events"), true, this, attributes, applet);
        }
    }
    CustomPopupMenu popup = null;
    /**
     * Set to 1 after the first find dialog; later calls take the busy-cursor path.
     */
    int findNum;

    /**
     * Builds a fresh popup from the node's TABLE-POPUP-MENU list, or from the inherited popupmenu
     * string when the node has none.
     */
    public void handleRightClick(int rowId, Component comp, int x, int y) {
        Hashtable xmlProperties = getCurrentNodeProperties();
        String tree_popup_menustring = (String) xmlProperties.get("TABLE-POPUP-MENU");
        if (tree_popup_menustring == null) {
            tree_popup_menustring = popupmenu;
        }
        JMenu menuTobeReturned = getTablePopupMenu(tree_popup_menustring, false);
        SwingUtilities.updateComponentTreeUI(menuTobeReturned);
        popup = new CustomPopupMenu();

        // The count is taken before the loop because adding a Swing component to the popup removes
        // it from the menu; index 0 therefore yields each item in turn, so three items are moved
        // as 0, 0, 0.
        int menuCount = menuTobeReturned.getMenuComponentCount();
        for (int j = 0; j < menuCount; j++) {
            popup.add(menuTobeReturned.getMenuComponent(0));
        }
        popup.show(comp, x, y);
    }

    /**
     * Builds a menu from a comma-separated list. Entries without .xml name menus in menusVector,
     * matched by text; entries with .xml are menu files loaded once and cached in
     * tree_popup_menus. With one entry the menu's items go directly into the result rather than as
     * a submenu. The double-click item found is attached to the returned menu.
     */
    private JMenu getTablePopupMenu(String tree_popup_menustring, boolean isItDoubleClick) {
        NmsMenuItem doubleClickMenuItem = null;
        String[] menuname = null;
        boolean addSeparator = true;
        NmsMenu menuTobeReturned = new NmsMenu();
        if (tree_popup_menustring != null) {
            StringTokenizer st = new StringTokenizer(tree_popup_menustring, ",");
            int countTokens = st.countTokens();
            boolean singleton = (countTokens == 1);
            menuname = new String[countTokens];
            int count = 0;
            while (st.hasMoreTokens()) {
                addSeparator = true;
                String str = st.nextToken();
                str = str.trim();
                menuname[count] = str;
                if (str.indexOf(".xml") == -1) {
                    JMenu tempMenu = null;
                    Vector tempVector = new Vector();
                    tempVector = menusVector;
                    for (int i = 0; i < tempVector.size(); i++) {
                        NmsMenu checkMenu = (NmsMenu) tempVector.elementAt(i);
                        if (!NmsClientUtil.validateMenuText(checkMenu.getText().trim(), NmsClientUtil.GetString(str))) {
                            continue;
                        } else {
                            // Works on a clone of the first matching menu; its double-click item
                            // is recorded whether or not this is a double click.
                            tempMenu = (NmsMenu) NmsClientUtil.cloneMenu(checkMenu);
                            if (((NmsMenu) tempMenu).doubleClickMenuItem != null) {
                                doubleClickMenuItem = ((NmsMenu) tempMenu).doubleClickMenuItem;
                            }
                            break;
                        }
                    }
                    if (tempMenu != null) {
                        if (singleton) {
                            Component[] menuComponents = tempMenu.getMenuComponents();
                            for (int i = 0; i < menuComponents.length; i++) {
                                menuTobeReturned.add(menuComponents[i]);
                            }
                        } else {
                            menuTobeReturned.add(tempMenu);
                        }
                    } else {
                        // An unknown name adds no menu and suppresses the separator after it.
                        addSeparator = false;
                        System.out.println(NmsClientUtil.GetString("The specified menu is not found ") + str); // No i18N
                    }
                } else { // This is a file
                    Vector existingMenu = (Vector) tree_popup_menus.get(menuname[count]);
                    if (existingMenu == null) {
                        existingMenu = NmsClientUtil.getMenuVector(str, this);
                        // A loaded file may return two vectors of menus; they are flattened into
                        // one list, first vector before second, before caching.
                        if (existingMenu != null && existingMenu.size() > 0 && existingMenu.elementAt(0) instanceof Vector) {
                            Vector firstVec = (Vector) existingMenu.elementAt(0);
                            Vector secondVec = (Vector) existingMenu.elementAt(1);
                            existingMenu = new Vector();
                            for (int index = 0; index < firstVec.size(); index++) {
                                existingMenu.addElement(firstVec.elementAt(index));
                            }
                            for (int index = 0; index < secondVec.size(); index++) {
                                existingMenu.addElement(secondVec.elementAt(index));
                            }
                        }

                        if (existingMenu != null) {
                            tree_popup_menus.put(menuname[count], existingMenu);
                        } else {
                            addSeparator = false;
                        }
                    }
                    if (existingMenu != null) {
                        Enumeration e = existingMenu.elements();
                        while (e.hasMoreElements()) {
                            NmsMenu clonetempMenu = (NmsMenu) e.nextElement();

                            NmsMenu tempMenu = (NmsMenu) NmsClientUtil.cloneMenu(clonetempMenu);

                            // For double clicks the scan stops at the first file menu carrying a
                            // double-click item; menus after it are not added.
                            if (isItDoubleClick && tempMenu.doubleClickMenuItem != null) {
                                doubleClickMenuItem = tempMenu.doubleClickMenuItem;
                                break;
                            }
                            // A single-entry list spreads items directly only when the file yields
                            // exactly one menu; several menus still appear as submenus.
                            if (singleton && (existingMenu.size() == 1)) {
                                Component[] menuComponents = tempMenu.getMenuComponents();
                                for (int i = 0; i < menuComponents.length; i++) {
                                    menuTobeReturned.add(menuComponents[i]);
                                }
                            } else {
                                menuTobeReturned.add(tempMenu);
                            }
                        }
                    }
                } // else user file ends
                // Separators go only between entries of a multi-entry list, after an entry that
                // produced a menu and while more entries follow.
                if (!singleton) {
                    if (st.hasMoreTokens() && addSeparator) {
                        menuTobeReturned.addSeparator();
                    }
                }
                count++;
            } // while ends
        }
        if (doubleClickMenuItem != null) {
            menuTobeReturned.doubleClickMenuItem = doubleClickMenuItem;
        }
        return menuTobeReturned;
    }

    /**
     * Runs a class named in an INVOKE_CLASS command: split on colon, comma and question mark, the
     * second token is the class name. For each selected row, parseVal and getParameters derive
     * properties from the trimmed command after its 12-character INVOKE_CLASS prefix and the one
     * character after it, falling back to the event's own properties when they give none. With
     * nothing selected the array stays null. The class is built with its no-argument constructor
     * and gets the array only if it implements CustomClassInterface; any failure is shown as an
     * error.
     */
    public void invokeUserClass(String command) {
        StringTokenizer st = new StringTokenizer(command, ":,?");
        st.nextToken();
        String customClass = st.nextToken();
        Properties p[] = null;
        int selRows[] = listPanel.getSelectedRows();
        String userCommand = command.trim().substring(13);
        if (selRows != null && selRows.length > 0) {
            p = new Properties[selRows.length];
            for (int count = 0; count < selRows.length; count++) {
                DEvent de = (DEvent) eventsVector.elementAt(selRows[count]);
                String customProperty = parseVal(de.getProperties(), userCommand);
                p[count] = getParameters(customProperty);
                if (p[count] == null || p[count].size() == 0) {
                    p[count] = de.getProperties();
                }
            }
        }
        try {
            Class classToInvoke = Class.forName(customClass.trim());
            Object obj = classToInvoke.newInstance();
            if (obj instanceof CustomClassInterface) {
                ((CustomClassInterface) obj).setProperties(p);
            }
        } catch (Exception ex) {
            NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :") + " " + ex);
        }
    }

    /**
     * Builds a new FindInList over the current events and fields on every call. The first call
     * only shows it; later calls show it under a busy cursor and re-sort through chosenCol when
     * the list view has tobeSorted set.
     */
    public void handleFindList() {
        findList = new FindInList(this, eventsVector, columnFieldsVector, "com.adventnet.nms.eventui.DEvent", "getProperty", SearchElements);
        if (findNum != 1) {
            findList.show();
            findList.setRequestFocusForTextField();
            findNum = 1;
        } else {
            NmsClientUtil.busyCursor(this);
            findList.show();
            findList.setRequestFocusForTextField();
            if (listPanel.tobeSorted == true) {
                listPanel.chosenCol();
            }
            NmsClientUtil.normalCursor(this);
        }
    }

    /**
     * Forwards the filter command to the special event filter's detail view.
     */
    public void handleCallForFilter(String command) {
        spfilter.showDetails(command);
    }
    PropForm form = null;

    /**
     * Builds the server-configuration form with an Authorize label and an Enter Password button
     * and keeps it in form for PropAction.
     */
    public PropForm getPropForm() {
        String s = NmsClientUtil.GetString("Configure Event Server");
        GUIElement[] props = {new GUIElement("label", NmsClientUtil.GetString("Authorize")), new GUIElement("button", NmsClientUtil.GetString("Enter Password"), false), new GUIElement("label", "") // space
        };
        form = new PropForm(NmsClientUtil.GetString("Event Configuration"), props, this);

        form.dim = new Dimension(400, 300);
        form.okLabel = NmsClientUtil.GetString("OK"); // No I18N
        form.helptext = s;
        form.applet = applet;
        form.layout = "GRIDBAG";
        return form;
    }

    /**
     * OK and any non-button event clear form and return true; Enter Password and Authorize return
     * false. Enter Password opens the password form, whose builder replaces form, so a later
     * Authorize reads the passwd field from that password form and passes it to the client.
     */
    public boolean PropAction(Event e, Object arg) {
        if (e.target instanceof JButton) {
            if (arg.equals(NmsClientUtil.GetString("OK"))) {
                form = null;
                return true;
            }
            if (arg.equals(NmsClientUtil.GetString("Enter Password"))) {
                FormView fv = new FormView(getPassForm());
                if (fv != null) {
                    NmsClientUtil.centerWindow(fv);
                    fv.setVisible(true);
                }
                return false;
            } else if (arg.equals(NmsClientUtil.GetString("Authorize"))) {
                if (client != null) {
                    client.authorize(form.getTextFieldVal("passwd")); // No I18N
                }
                return false;
            }
        }
        form = null;
        return true;
    }

    /**
     * Password form with one text field named passwd; its OK button is labelled Authorize so
     * PropAction routes it to client.authorize.
     */
    PropForm getPassForm() {
        GUIElement[] props = {new GUIElement("label", NmsClientUtil.GetString("Enter Password")), new GUIElement("passwd", "textfield", "public", false)
        };
        form = new PropForm(NmsClientUtil.GetString("Authorize"), props, this);
        form.okLabel = NmsClientUtil.GetString("Authorize");
        form.helptext = NmsClientUtil.GetString("Enter Password to Authorize Server Configuration");
        form.applet = applet;
        form.dim = new Dimension(400, 200);
        return form;
    }

    /**
     * Like the password form, with an added print command field defaulting to lpr; it also
     * replaces form.
     */
    PropForm getSetupForm() {
        GUIElement[] props = {new GUIElement("label", NmsClientUtil.GetString("Print command")), new GUIElement("print", "textfield", "lpr", false),
            new GUIElement("label", NmsClientUtil.GetString("Enter Password")), new GUIElement("passwd", "textfield", "", false)
        };
        form = new PropForm(NmsClientUtil.GetString("Authorize"), props, this);
        form.okLabel = NmsClientUtil.GetString("Authorize");
        form.helptext = NmsClientUtil.GetString("Enter Password to Authorize Session");
        form.applet = applet;
        form.dim = new Dimension(400, 200);
        return form;
    }

    public void setValues() {
    }

    public Properties getProperties() {
        return null;
    }
    JFrame f = null;

    /**
     * Shows the wait cursor on the enclosing frame, looked up once and cached in f; nothing
     * happens when no frame is found.
     */
    void openWD() {
        if (f == null) {
            f = getFrame(this);
        }
        if (f != null) {
            f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Restores the default cursor on the frame cached by openWD or start.
     */
    void closeWD() {
        if (f != null) {
            f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Gives the panel a fixed 5-pixel margin on every side.
     */
    public java.awt.Insets getInsets() {
        return new Insets(5, 5, 5, 5);
    }

    /**
     * Resolves the double-click action from the node's menus: TABLE-POPUP-MENU, or MENU-FILE-NAME
     * when that is blank. A double-click item on the built menu wins, then the inherited
     * doubleClickMenuItem; its command goes to actionPerformed, or to the ConsumeKnownEvents
     * instance when blank. With neither, the clicked row becomes selectedRow and its details are
     * shown.
     */
    public void handleDoubleClick(int rowId) {
        Hashtable xmlProperties = getCurrentNodeProperties();
        String tree_popup_menustring = (String) xmlProperties.get("TABLE-POPUP-MENU");
        if (tree_popup_menustring == null || tree_popup_menustring.trim().equals("")) {
            tree_popup_menustring = (String) xmlProperties.get("MENU-FILE-NAME");
        }
        JMenu tempMenu = getTablePopupMenu(tree_popup_menustring, true);
        if ((tempMenu != null) && (tempMenu instanceof NmsMenu) && (((NmsMenu) tempMenu).doubleClickMenuItem != null)) {
            String actionCommand = ((NmsMenu) tempMenu).doubleClickMenuItem.getActionCommand();
            ActionEvent doubleClickEvent = new ActionEvent(((NmsMenu) tempMenu).doubleClickMenuItem, ActionEvent.ACTION_PERFORMED, actionCommand);
            if (actionCommand == null || actionCommand.trim().equals("")) {
                ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
            } else {
                actionPerformed(doubleClickEvent);
            }
        } else if (doubleClickMenuItem != null) {
            String actionCommand = doubleClickMenuItem.getActionCommand();
            ActionEvent doubleClickEvent = new ActionEvent(doubleClickMenuItem, ActionEvent.ACTION_PERFORMED, actionCommand);
            if (actionCommand == null || actionCommand.trim().equals("")) {
                ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
            } else {
                actionPerformed(doubleClickEvent);
            }
        } else {
            selectedRow = rowId;
            leprop.showDetails();
        }
    }

    /**
     * Builds a DEvent by removing each known key from the given Properties, so the caller's object
     * is changed and what remains becomes userProperties. severity, time and id must be present
     * numbers or parsing throws. Example: severity " 2 ", time 1000, id 7 and an extra key foo
     * give severity 2, date 1000, id 7 and userProperties {foo}. Missing text becomes No text and
     * missing source an empty string.
     */
    DEvent convertToDEvent(Properties prop) {
        DEvent de = new DEvent();
        de.severity = Integer.parseInt(((String) prop.remove("severity")).trim());
        de.text = (String) prop.remove("text");
        de.source = (String) prop.remove("source");
        de.helpURL = (String) prop.remove("helpURL");
        de.date = Long.valueOf((String) prop.remove("time"));
        de.id = Integer.valueOf((String) prop.remove("id"));
        de.category = (String) prop.remove("category");
        de.domain = (String) prop.remove("domain");
        de.network = (String) prop.remove("network");
        de.node = (String) prop.remove("node");
        de.entity = (String) prop.remove("entity");
        de.groupName = (String) prop.remove("groupName");
        de.ownerName = (String) prop.remove("ownerName");

        if (de.text == null) {
            de.text = "No text"; // No I18N
        }
        if (de.source == null) {
            de.source = "";
        }
        de.userProperties = prop;
        return de;
    }

    /**
     * Records the clicked row's event id both in idOfRows and in selectedRowsHash under this view,
     * so setAndSelectRows can find the row again after the list changes.
     */
    public void handleRowSelection(int rowId) {
        selectedRow = rowId;
        DEvent temp = (DEvent) eventsVector.get(rowId);
        String[] id = new String[1];
        id[0] = temp.getProperty("id");
        idOfRows = id;
        selectedRowsHash.put(displayType, id);
    }

    /**
     * Forgets the stored selection for this view; idOfRows keeps its last value.
     */
    public void handleRowDeselection(int rowId) {
        selectedRowsHash.remove(displayType);
        selectedRow = -1;
    }

    /**
     * Maps a severity number to its name, returning an empty string for an unknown number.
     */
    public String getSeverity(int severe) {
        String sevStr = NmsClientUtil.severityInfo.getName(severe);
        if (sevStr == null) {
            sevStr = "";
        }
        return sevStr;
    }

    /**
     * selectionStatus is indexed like eventsVector. The ids of selected rows are compacted in row
     * order; for example [false, true, true] stores the ids of rows 1 and 2 and leaves selectedRow
     * at 2, the last selected index.
     */
    public void handleMultipleSelection(boolean[] selectionStatus) {
        String[] id = new String[selectionStatus.length];
        int count = 0;
        for (int i = 0; i < selectionStatus.length; i++) {
            if (selectionStatus[i]) {
                DEvent temp = (DEvent) eventsVector.get(i);
                id[i] = temp.getProperty("id");
                selectedRow = i;
                count++;
            } else {
                id[i] = null;
            }
        }

        String[] temp = new String[count];
        int j = 0;
        for (int i = 0; i < selectionStatus.length; i++) {
            if (id[i] != null) {
                temp[j] = id[i];
                j++;
            }
        }

        idOfRows = temp;
        selectedRowsHash.put(displayType, temp);
    }

    /**
     * Converts the FILTER_* keys of an old-style view into filter properties, each present key
     * mapping to a field name. FILTER_SEVERITY is parsed as a number (-1 if unparsable) and turned
     * into a severity name; FILTER_STRINGSEVERITY is read later and so wins when both are given.
     */
    Properties convertOldModeToProp(Properties prop) {
        Properties filProp = new Properties();
        String s = prop.getProperty("FILTER_TEXT");
        if (s != null) {
            filProp.put("text", s);
        }
        s = prop.getProperty("FILTER_CATEGORY");
        if (s != null) {
            filProp.put("category", s);
        }
        s = prop.getProperty("FILTER_DOMAIN");
        if (s != null) {
            filProp.put("domain", s);
        }
        s = prop.getProperty("FILTER_NETWORK");
        if (s != null) {
            filProp.put("network", s);
        }
        s = prop.getProperty("FILTER_NODE");
        if (s != null) {
            filProp.put("node", s);
        }
        s = prop.getProperty("FILTER_ENTITY");
        if (s != null) {
            filProp.put("entity", s);
        }
        s = prop.getProperty("FILTER_SOURCE");
        if (s != null) {
            filProp.put("source", s);
        }

        s = prop.getProperty("FILTER_SEVERITY");
        if (s != null) {
            int isever = -1;
            try {
                isever = Integer.parseInt(s);
            } catch (Exception exc1) {
            }
            filProp.put("stringseverity", DEvent.severityStr(isever));
        }
        s = prop.getProperty("FILTER_STRINGSEVERITY");
        if (s != null) {
            filProp.put("stringseverity", s);
        }

        // FILTER_FROM and FILTER_TO become one time range: from 100 and to 200 give "<between> 100
        // and 200 ", only from gives "<between> 100 and". A date that fails to parse shows an
        // error and leaves that bound at 0, which counts as unset; with neither bound no time key
        // is added.
        long tim1 = 0, tim2 = 0;
        s = prop.getProperty("FILTER_FROM");
        if (s != null) {
            try {
                Date dt = NmsClientUtil.parseDate(s);
                tim1 = DEvent.getParsedTime(dt);
            } catch (Exception ile) {
                NmsClientUtil.showError(NmsClientUtil.GetString("Invalid Date Value") + " " + s + " - " + NmsClientUtil.GetString("Use the Pattern") + NmsClientUtil.NmsFormatter.format(new Date())); // No I18N
            }
        }

        s = prop.getProperty("FILTER_TO");
        if (s != null) {
            try {
                Date dt = NmsClientUtil.parseDate(s);
                tim2 = DEvent.getParsedTime(dt);
            } catch (Exception ile) {
                NmsClientUtil.showError(NmsClientUtil.GetString("Invalid Date Value") + " " + s + " - " + NmsClientUtil.GetString("Use the Pattern") + NmsClientUtil.NmsFormatter.format(new Date())); // No I18N
            }
        }
        String t1 = "";
        if (tim1 != 0) {
            t1 = " " + tim1 + " ";
        }
        String t2 = "";
        if (tim2 != 0) {
            t2 = " " + tim2 + " ";
        }
        if (!(t1.equals("") && t2.equals(""))) {
            filProp.put("time", "<between>" + t1 + "and" + t2);
        }
        return filProp;
    }

    /**
     * Sets up the columns for a view and creates or refreshes the ListView. The All view is stored
     * under the key Events. A view with no cached layout is built from tableColumns or the node's
     * TABLE-COLUMNS; a cached view with no new text is restored from the cache; new text always
     * rebuilds it.
     */
    public void changeColumnsOfTable(String displayType, String tableColumns) {
        Object temp[] = null;
        boolean sortIndicator = true;
        if (displayType != null && displayType.equalsIgnoreCase("all")) {
            displayType = "Events";
        }
        if ((temp = (Object[]) displayTypeVsColumns.get(displayType)) == null) {
            // displayType can no longer be all after the mapping above, so this clears
            // sortIndicator for any view with no cached layout; the indicator is then removed when
            // the table already exists.
            if (!displayType.equalsIgnoreCase("all")) {
                sortIndicator = false;
            }
            if (tableColumns == null) {
                tableColumns = getNodeValue("TABLE-COLUMNS");
            }
            designateTableColumns(displayType, tableColumns);
        } else if (tableColumns == null) {
            inColumnNames = (String[]) temp[0];
            columnFieldsVector = (Vector) temp[1];
            columnWidthsVector = (Vector) temp[2];
            columns = columnFieldsVector.size();
        } else {
            designateTableColumns(displayType, tableColumns);
        }

        // First call only: builds the ListView from the current columns and the shared events
        // vector, applies node options (selection color, reordering, resizing, sort-disabled
        // columns) and EVENT_COLUMN_SEP for column separator lines, then adds it to the centre of
        // the panel.
        if (listPanel == null) {
            listPanel = new ListView(inColumnNames, columnFieldsVector, columnWidthsVector, eventsVector, this);
            listPanel.setValidSortColumns(validSortColumns);
            String selectionBGColor = (String) getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR");
            listPanel.setSelectionBGColor(selectionBGColor);
            cellRenderer = new ListViewCellRenderer(selectionBGColor);
            configureCustomViewTable();
            listPanel.setListViewModel(this);
            boolean flag = false;
            String option = applet.getParameter("EVENT_COLUMN_SEP"); // No I18N
            if (option != null && option.trim().equalsIgnoreCase("true")) // No I18N
            {
                flag = true;
            }
            listPanel.setDrawColumnSeparatorLines(flag);
            listPanel.setDrawRowSeparatorLines(false);

            colorTheCoulmns();

            cellRenderer.setHorizontalAlignment(alignment);
            add("Center", listPanel);
        } else {
            // Later calls reapply sorting. The configured sortOrderColumn and sortOrderDir are
            // used only while firstTime is true, a direction of 1 giving true; then the remembered
            // index is applied, and a view without a cached layout has its indicator cleared last.
            if (firstTime && sortOrderColumn != null && sortOrderDir != null) {
                sIndex = columnFieldsVector.indexOf(sortOrderColumn);
                sOrder = sortOrderDir.equals("1");
                setSortColumn(sIndex, sOrder, -1, false, null);
            }
            if (sIndex != -1) {
                setSortColumn(sIndex, sOrder, -1, false, null);
            }
            if (sortIndicator == false) {
                setSortColumn(-1, false, -1, false, null);
            }
            configureCustomViewTable();
            // reorderColumns is a one-shot flag: it allows a column-order change for this update
            // and is then reset.
            if (reorderColumns) {
                listPanel.setChangeColumnOrder(true);
                reorderColumns = false;
            } else {
                listPanel.setChangeColumnOrder(false);
            }
            listPanel.updateTable(inColumnNames, columnFieldsVector, columnWidthsVector, eventsVector, null, inRowColors);
            colorTheCoulmns();
        }

        // The renderer created on the first call is set again after every change.
        listPanel.setTableCellRenderer(cellRenderer);
        listPanel.revalidate();

    }

    /**
     * REORDERING-ALLOWED and RESIZING-ALLOWED count only when exactly true or false, otherwise
     * both default to true; the server and client sort-disabled lists are passed on, as null when
     * the node omits them.
     */
    private void configureCustomViewTable() {
        String reorderingAllowedOption = (String) getCurrentNodeProperties().get("REORDERING-ALLOWED");
        String resizingAllowedOption = (String) getCurrentNodeProperties().get("RESIZING-ALLOWED");

        boolean reorderingAllowed = true;
        if (reorderingAllowedOption != null && (reorderingAllowedOption.equals("true") || reorderingAllowedOption.equals("false"))) {
            reorderingAllowed = (Boolean.valueOf(reorderingAllowedOption)).booleanValue();
        }

        boolean resizingAllowed = true;
        if (resizingAllowedOption != null && (resizingAllowedOption.equals("true") || resizingAllowedOption.equals("false"))) {
            resizingAllowed = (Boolean.valueOf(resizingAllowedOption)).booleanValue();
        }

        listPanel.setReorderingAllowed(reorderingAllowed);
        listPanel.setResizingAllowed(resizingAllowed);

        String serverSortDisabledColumns = (String) getCurrentNodeProperties().get("SERVER-SORT-DISABLED-COLUMNS");
        String clientSortDisabledColumns = (String) getCurrentNodeProperties().get("CLIENT-SORT-DISABLED-COLUMNS");

        Vector disabledServerSortColumns = getDisabledSortColumns(serverSortDisabledColumns);
        Vector disabledClientSortColumns = getDisabledSortColumns(clientSortDisabledColumns);

        listPanel.setDisabledServerSortColumns(disabledServerSortColumns);
        listPanel.setDisabledClientSortColumns(disabledClientSortColumns);
    }

    /**
     * Splits a comma-separated list, dropping blank entries but keeping spaces around the others:
     * "time, source" gives time and " source" with its leading space. Null input returns null.
     */
    private Vector getDisabledSortColumns(String disabledSortColumns) {
        if (disabledSortColumns == null) {
            return null;
        }

        StringTokenizer splitter = new StringTokenizer(disabledSortColumns, ",");
        Vector disabledSortColumnsInVectorFormat = new Vector();

        while (splitter.hasMoreTokens()) {
            String column = splitter.nextToken();
            if (!column.trim().equals("")) {
                disabledSortColumnsInVectorFormat.addElement(column);
            }
        }

        return disabledSortColumnsInVectorFormat;
    }

    /**
     * Parses entries separated by ; in the form label=field=width or label=field. For example
     * Status=severity=80;Source=source gives labels [Status, Source], fields [severity, source]
     * and widths [80]; a width that is not a number throws NumberFormatException. Entries without
     * = are reported and skipped. Null text gives the four default columns.
     */
    private void designateTableColumns(String displayType, String tableColumns) {

        if (tableColumns != null) {
            Vector columnLabels = new Vector(5, 5);
            columnFieldsVector = new Vector(5, 5);
            columnWidthsVector = new Vector(5, 5);

            StringTokenizer tok = new StringTokenizer(tableColumns, ";");
            while (tok.hasMoreTokens()) {
                String temp = tok.nextToken();
                temp = temp.trim();
                int indx = -1;
                if ((indx = temp.indexOf('=')) != -1) {
                    String columnLabel = temp.substring(0, indx).trim();
                    int fieldIndex = indx + 1;

                    indx = temp.indexOf('=', indx + 1);
                    if (indx != -1) {
                        String columnField = temp.substring(fieldIndex, indx).trim();
                        columnLabels.addElement(columnLabel);
                        columnFieldsVector.addElement(columnField);
                        int columnWidth = Integer.parseInt(temp.substring(indx + 1).trim());
                        columnWidthsVector.addElement(new Integer(columnWidth));
                    } else {
                        columnLabels.addElement(columnLabel);
                        String columnField = temp.substring(fieldIndex).trim();
                        columnFieldsVector.addElement(columnField);
                    }
                } else {
                    System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for Events in Tree.xml"));
                }
            }

            inColumnNames = new String[columnLabels.size()];
            columns = columnLabels.size();
            for (int i = 0; i < columns; i++) {
                inColumnNames[i] = (String) columnLabels.elementAt(i);
            }
        } else {
            columnFieldsVector = new Vector(5, 5);
            columnFieldsVector.addElement("severity");
            columnFieldsVector.addElement("source");
            columnFieldsVector.addElement("time");
            columnFieldsVector.addElement("text");

            inColumnNames = new String[4];
            inColumnNames[0] = NmsClientUtil.GetString("Status");
            inColumnNames[1] = NmsClientUtil.GetString("Source");
            inColumnNames[2] = NmsClientUtil.GetString("Date");
            inColumnNames[3] = NmsClientUtil.GetString("Message");

            columns = 4;
        }

        // An existing cache entry is replaced only when its stored width count differs from the
        // new column count, so widths saved by handleColumnResizing survive a rebuild with the
        // same number of columns.
        Object temp[] = (Object[]) displayTypeVsColumns.get(displayType);

        if (temp != null) {
            Vector columnWidths = (Vector) temp[2];
            if (columnWidths.size() != inColumnNames.length) {
                temp[0] = inColumnNames;
                temp[1] = columnFieldsVector;
                temp[2] = columnWidthsVector;
                displayTypeVsColumns.put(displayType, temp);
            }
        } else { // first time initialization
            temp = new Object[3];
            temp[0] = inColumnNames;
            temp[1] = columnFieldsVector;
            temp[2] = columnWidthsVector;
            displayTypeVsColumns.put(displayType, temp);
        }

        // Builds label=field; pairs for every column, e.g. Status=severity;Source=source;, and
        // stores them as FieldsWanted in this view's filter properties only if that key is not set
        // yet.
        String fieldsWanted = "";
        for (int i = 0; i < inColumnNames.length; i++) {
            fieldsWanted += inColumnNames[i] + "=" + columnFieldsVector.elementAt(i) + ";";
        }

        Properties pp = (Properties) filterprophash.get(displayType);
        if ((pp != null) && (pp.get("FieldsWanted") == null)) {
            pp.put("FieldsWanted", fieldsWanted);
            filterprophash.put(displayType,pp);
        }
    }

    /**
     * Joins the ListView's current widths with a space before each, so 80 and 120 give " 80 120";
     * null when the view reports none.
     */
    public String getTableColumnWidths() {
        Vector widths = listPanel.getColumnWidthsVector();
        String tableWidths = "";
        if (widths != null) {
            for (int i = 0; i < widths.size(); i++) {
                tableWidths = tableWidths + " " + (Integer) widths.elementAt(i);
            }
            return tableWidths;
        }
        return null;
    }

    public void selectRowsOfTable(int[] rows) {
        listPanel.selectTableRows(rows);
    }

    /**
     * A server index of -99 turns this into a lookup that changes nothing and returns the index of
     * columnName. Any other index is passed to the ListView and -1 is returned, as it is when no
     * ListView exists.
     */
    public int setSortColumn(int serverSortColumnIndex, boolean serverSortColumnOrder, int clientSortColumnIndex, boolean clientSortColumnOrder, String columnName) {
        if (listPanel != null) {

            if (serverSortColumnIndex == -99) // Get the sort index from the column name
            {

                if (columnName.trim().equals("")) {
                    return columnFieldsVector.indexOf("time"); // if the indicator is empty for -99 - return the index of default column field name which is time
                } else {
                    return columnFieldsVector.indexOf(columnName); // Get index of the column which the indicator has been placed
                }

            } else {
                listPanel.setSortColumn(serverSortColumnIndex, serverSortColumnOrder, clientSortColumnIndex, clientSortColumnOrder, columnName);
            }
        }
        return -1;
    }

    /**
     * Re-selects rows by event id after the list changes. Each stored id is searched linearly in
     * eventsVector; ids no longer present are dropped and the stored ids are rewritten to the
     * survivors. When none survive, or nothing was stored, -99 is passed to the ListView as an
     * out-of-range row instead of a real selection.
     */
    public void setAndSelectRows() // If some error - select the default row
    {
        String[] selectedRowId = (String[]) selectedRowsHash.get(displayType);
        int[] rowIndex = null;
        // The table is created here if a list arrives before any column setup.
        if (listPanel == null) {
            changeColumnsOfTable(displayType, null);
        }
        if (selectedRowId != null) {
            int[] tempRowIndex = new int[selectedRowId.length];

            int count = 0;
            for (int i = 0; i < selectedRowId.length; i++) {
                for (int j = 0; j < eventsVector.size(); j++) {

                    DEvent temp = ((DEvent) eventsVector.get(j));
                    String id = temp.getProperty("id");
                    if (id.trim().equals(selectedRowId[i].trim())) {
                        tempRowIndex[count] = j;
                        count++;
                        break;
                    }
                }
            }

            if (count > 0) {
                rowIndex = new int[count];
                String[] ids = new String[count];
                int j;
                for (j = 0; j < count; j++) {
                    rowIndex[j] = tempRowIndex[j];
                    DEvent temp = ((DEvent) eventsVector.get(rowIndex[j]));
                    ids[j] = temp.getProperty("id");
                }
                // After the loop j equals count, so selectedRow becomes the row of the last
                // matched id.
                selectedRow = rowIndex[j - 1];
                selectedRowsHash.put(displayType, ids);
                idOfRows = ids;
                listPanel.setSelectedRowsNew(rowIndex);
            } else if (count == 0) // Last selected elements have to be cleared - have been deleted
            {
                selectedRow = -1;
                selectedRowsHash.remove(displayType);
                int row[] = new int[1];
                row[0] = -99; // Specify a wrong value
                listPanel.setSelectedRowsNew(row);
            }
        } else {
            selectedRow = -1;
            int row[] = new int[1];
            row[0] = -99; // Specify a wrong value
            listPanel.setSelectedRowsNew(row);
        }
    }

    /**
     * Appends one element to the sort information before passing it on: the id of the first
     * selected event when RETAIN_ROW_SELECTION is TRUE and a row is selected, otherwise -1, so a
     * two-element array becomes three. Failures are logged, and true is returned in every case.
     */
    public boolean handleSorting(String[] sortInfo) {
        if (sortInfo != null) {
            // handle sort here
            try {
                int size = sortInfo.length;
                String[] modifiedSortInfo = new String[size + 1];
                for (int i = 0; i < sortInfo.length; i++) {
                    modifiedSortInfo[i] = sortInfo[i];
                }
                modifiedSortInfo[size] = "-1";

                // Get the ID of the selected rows
                String row = NmsClientUtil.applet.getParameter("RETAIN_ROW_SELECTION"); // No I18N
                if (row != null && row.equalsIgnoreCase("TRUE")) {
                    String id = getFirstSelectedId();
                    if (id != null) {
                        modifiedSortInfo[size] = id;
                    }
                }

                handleAllTypeOfSorting(modifiedSortInfo);

            } catch (Exception e) {
                System.err.println(NmsClientUtil.GetString("Exception in handling server sort ") + e);
            }

        }
        return true;
    }

    /**
     * With details, stores their widths (element 2) with the current headers and fields as this
     * view's cached layout, creating the entry if needed, and returns null. Without details,
     * returns the cached layout, looking All up under Events (matched case-sensitively here), or
     * null when none is cached.
     */
    public Object[] handleColumnResizing(Object[] columnDetails) {
        if (columnDetails != null) {
            // store the new column details of this view

            Object[] temp = (Object[]) displayTypeVsColumns.get(displayType);
            if (temp == null) {
                temp = new Object[3];
                temp[0] = inColumnNames;
                temp[1] = columnFieldsVector;
                temp[2] = columnDetails[2];
                displayTypeVsColumns.put(displayType, temp);
            } else {
                temp[0] = inColumnNames;
                temp[1] = columnFieldsVector;
                temp[2] = columnDetails[2];
                displayTypeVsColumns.put(displayType, temp);
            }

        } else // return the details of the particular view
        // for which client requires details
        {
            Object temp[] = null;
            if (displayType.equals("All")) {
                temp = (Object[]) displayTypeVsColumns.get("Events"); // No I18N
            } else {
                temp = (Object[]) displayTypeVsColumns.get(displayType);
            }

            if (temp != null) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Collects the entity of each selected event in selection order; a row index no longer in the
     * list is logged and skipped. Returns null when nothing is selected.
     */
    public Vector getSelectedNames() {
        int selectedRows[] = listPanel.getSelectedRows();
        if ((selectedRows == null) || (selectedRows.length == 0)) {
            return null;
        } else {
            DEvent e;
            Vector entityvect = new Vector();
            for (int i = 0; i < selectedRows.length; i++) {
                try {
                    e = (DEvent) eventsVector.elementAt(selectedRows[i]);
                    if (e != null) {
                        entityvect.addElement(e.entity);
                    }
                } catch (Exception aoobe) {
                    System.err.println(NmsClientUtil.GetString("Exception in retrieving events ") + aoobe);
                }
            }
            return entityvect;
        }
    }

    /**
     * Returns the numeric id of the first selected event as text, or null when nothing is selected
     * or the row cannot be read.
     */
    public String getFirstSelectedId() {
        int selectedRows[] = listPanel.getSelectedRows();
        if ((selectedRows == null) || (selectedRows.length == 0)) {
            return null;
        } else {
            DEvent e;
            String id =null;
            try {
                e = (DEvent) eventsVector.elementAt(selectedRows[0]);
                if (e == null) return id;
                int i = e.id;
                return String.valueOf(i);
            } catch (Exception aoobe) {
                System.err.println(NmsClientUtil.GetString("Exception in retrieving events ") + aoobe);
                return id;
            }
        }
    }

    //showing events for alerts
    void showAlerts(String entity) {
        // Fires a panel event whose properties name the AlertApplet panel, the bracketed entity
        // list and Alerts as the panel to select; the listeners act on it.
        Properties prop = new Properties();
        prop.put("PANEL_NAME", "AlertApplet"); // No I18N
        prop.put("entity", "<" + entity + ">"); // No I18N
        prop.put("tobeselected", "Alerts");
        Event event = new Event(this, 583, prop);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
    }

    //for setting the title label

    void setLabel() {
        // Updates the title label from the node's TREE-NAME, translated through GetString, and its
        // icon from ICON-FILE resolved against the applet's document base. On the first call it
        // also builds the top panel and clears firstTime.
        String treename = null;
        try {
            treename = NmsClientUtil.GetString(getNodeValue("TREE-NAME"));
            if (treename == null) {
                treename = "";
            }
            // For a name in tempCvIdList only the part before the first dot is kept and translated
            // again, so a.b becomes the translation of a; a name without a dot throws and takes
            // the exception path.
            if(NmsClientUtil.tempCvIdList.contains(treename)) {
                treename = NmsClientUtil.GetString((treename.substring(0,treename.indexOf("."))));
            }
            // The first label keeps its icon at full size; later updates scale it.
            if (List_label == null) {
                List_label = new JLabel(treename, NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase() + "../" + getNodeValue("ICON-FILE"))), SwingConstants.LEFT);
                List_label.setFont(NmsClientUtil.getFont("DIALOG")); // No I18N
            } else {

                List_label.setText(treename);
                
                ImageIcon icon = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase() + "../" + getNodeValue("ICON-FILE")));
                if (icon != null) {
                    int height = icon.getIconHeight();
                    int width = icon.getIconWidth();
                    // Each dimension is capped at 16 pixels on its own, so 32 by 20 becomes 16 by
                    // 16 and 24 by 10 becomes 16 by 10.
                    if ((height > 16) || (width > 16)) {
                        height = height > 16 ? 16 : height;
                        width = width > 16 ? 16 : width;
                        Image image = icon.getImage();
                        icon.setImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
                    }
                }
                List_label.setIcon(icon);
            }
        } catch (Exception e) {
            System.out.println("This is in exception...."); //No i18N
            List_label = new JLabel("  " + treename); // No I18N
            e.printStackTrace();
        }

        // Runs once: the top panel holds the minimize button and, when isTopPanelNeeded, the label
        // and the panel p; clearing firstTime here makes init(JApplet) and start() return early
        // from now on.
        if (firstTime) {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(minButton, "West"); // No I18N
            if (isTopPanelNeeded()) {
                topPanel.add(List_label, "Center"); // No I18N
                topPanel.add(p, "East"); // No I18N
            }
            add("North", topPanel); // No I18N
            firstTime = false;
        }
    }

    public void setCurrentNodeProperties(Hashtable p) {
        // The title is refreshed whenever the current node changes.
        super.setCurrentNodeProperties(p);
        setLabel();
    }

    public Vector getFieldsVector() {
        return columnFieldsVector;
    }

    /**
     * When colorColumn is All every cell of a row gets the row color; otherwise the configured
     * columns found in the current fields are colored, falling back to the severity column. For
     * EVENT_COLOR_COLUMN source,text with fields [severity, source, time, text] the indexes are
     * [1, 3]; if none match and there is no severity field, no column is colored.
     */
    private void colorTheCoulmns() {
        int indexOfSeverity = 0;
        if (colorColumn.equalsIgnoreCase("All")) {
            listPanel.showColor(inRowColors);
        } else {
            Vector coloredColumn = new Vector();
            if (colorcolvect != null) {
                for (int c = 0; c < colorcolvect.size(); c++) {
                    indexOfSeverity = columnFieldsVector.indexOf(colorcolvect.elementAt(c));
                    if (indexOfSeverity != -1) {
                        coloredColumn.add(new Integer(indexOfSeverity));
                    }
                }
            }
            if (coloredColumn.size() == 0) {
                indexOfSeverity = columnFieldsVector.indexOf("severity");
                if (indexOfSeverity != -1) {
                    coloredColumn.add(new Integer(indexOfSeverity));
                }
            }
            listPanel.showColorOnColumn(coloredColumn, inRowColors);
        }
    }

    /**
     * With MULTIPLE_EVENT_VIEW true the current node's PANEL-KEY becomes the key; otherwise, or
     * with no node table, the superclass key is used.
     */
    public String key() {
        if (multipleView != null && multipleView.trim().equals("true")) {
            Hashtable ht = getCurrentNodeProperties();
            if (ht != null) {
                return (String) ht.get("PANEL-KEY");
            }
        }
        return super.key();
    }

    public String isMultipleCustomView() {
        return multipleView;
    }
    
    /**
     * Registers this view's key and client with the session instance chosen by the multiple-view
     * flag.
     */
    protected void addToViewIdList() {
        EventClientSession.getInstance(Boolean.valueOf(isMultipleCustomView()).booleanValue()).putViewId(key(), cclient);
    }

    public Vector getEventsVector() {
        return eventsVector;
    }

    public EASClient getEASClient() {
        return client;
    }
}
