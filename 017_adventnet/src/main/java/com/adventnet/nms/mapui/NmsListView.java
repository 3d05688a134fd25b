/*
 * Shows the managed objects of the current tree node as a table with a status icon on each row,
 * and builds the object-specific menus, popups, search, find, filter and alert or event actions
 * around that table. Rows live in three parallel vectors indexed alike: allPropertyVector holds
 * each object's Properties, imageArray its icon cells and objectTypes its type, and addObjects
 * rebuilds all three together. Server updates arrive through doTheUpdate, which patches the cached
 * page in proplisthash and then rebuilds through addObjects. Selections are kept as
 * owner-plus-name ids per display type, so they survive a rebuild. init must run first: it calls
 * start, which creates the ListClient, and changeColumnsOfTable creates the table itself on first
 * need.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.CellData;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.FindInList;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.ImageConverter;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;
import com.adventnet.nms.util.ToolBarButton;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * <code>NmsListView</code> serves as implementation for entity views.
 */

public class NmsListView extends NmsCustomPanel implements ListViewHandler, ListViewModel, ResultEventListener {

    /**An instance of menu for the specific applet*/
    Hashtable menus = null;

    /**Cache of scaled icons, keyed by object type*/
    Hashtable typeVsIcons = null;

    /**
     * Cache of icons keyed by status and type joined with an underscore, such as
     * "critical_router". getStatusImage(String, String, ListIcon) stores only non-null images
     * here, so a missing icon is looked up again on every call.
     */
    Hashtable typeStatusVsIcons = null;


    /**
     * Applet passed to init. The search dialog is created with it, its document base locates the
     * label icon, and its frame parents the alert error messages.
     */
    JApplet applet;

    /**An instance of <code>ListClient</code> */
    ListClient lisclient = null;

    /** An instance of <code>ListView</code>*/
    ListView listPanel;

    /**
     * Rebuilt on each handleFindList call over the current allPropertyVector and
     * columnFieldsVector, so it always searches the rows held at that moment.
     */
    FindInList findList;

    /**
     * Filter tied to this view. While filtering is true, row numbers from the table are turned
     * into model indexes through returnRowId, and displayResult runs again after every rebuild of
     * the rows.
     */
    ListFilter filterList;

    FormView fv;

    /**Specifies single object selection*/
    protected boolean isSingleObjSelection = false;

    /**Set while a new set of objects is being added to the list*/
    protected boolean isObjAdded = false;

    /**Icon and menu data of the object types*/
    ListIcon listIcon = null;

    public static Font menuHdrFont = NmsClientUtil.getFont("MENU");

    public static Font menuFont = NmsClientUtil.getFont("MENU");

    /**
     * Dialog font given to every CellData built for the icon column.
     */
    Font f = NmsClientUtil.getFont("DIALOG");

    /**names of the columns specific for this application*/
    String[] inColumnNames = {"Name", "IpAddress", "Status", "Type", "Is Snmp", "NetMask"};

    /** number of rows in a table*/
    int rows = 1;

    /**number of columns for a particular application*/
    int columns = 6;

    /**
     * Row counter that addObjects resets to 0 and raises for each row it builds; addObject raises
     * it for each new row. Its value is printed when a rebuild fails, showing how many rows were
     * built.
     */
    int numOfRows = 0;

    /**Rowvector specific for the application*/
    Vector rowArray = new Vector(4);

    /**vector of ImageArray*/
    Vector imageArray = new Vector(4);

    /** Type of the entityName*/
    Vector objectTypes = new Vector(4);

    /**Specifies whether the object is filtering or not*/
    boolean filtering;

    /** specifies whether findList is used or not*/
    public static int findNum;

    /**properties of the one or more selected Rows*/
    Properties selectedProp;

    /**
     * Property keys shown per column, kept parallel to inColumnNames. designateTableColumns
     * replaces both together, and changeColumnsOfTable can restore both from displayTypeVsColumns.
     * sendSearchAttributes reads inColumnNames at the same index, so the two must keep the same
     * length.
     */
    Vector columnFieldsVector = new Vector(6);

    /**
     * Column widths taken from the third part of a TABLE-COLUMNS entry. Entries that give no width
     * add nothing here, so this vector can be shorter than the field vector.
     */
    Vector columnWidthsVector = new Vector(6);

    /**
     * Property names used by the full-details view. It starts with the list from
     * initializeSelectedVect and only grows through updateSelectedVect and doTheAdjusting; no
     * shown code removes a name.
     */
    Vector selectedVect;

    /**
     * Model index of the last selected row, or -1 when none. While isObjAdded is set,
     * getSelectedManagedObjectProperties reads this instead of the table selection.
     */
    int selectedRow = -1;

    /**
     * Popup built anew on each right click from clones of the chosen menus.
     */
    CustomPopupMenu popup;

    /**
     * Created on first need by initListFullDetails and then reused. Callers set selectedProp
     * before calling showDetails.
     */
    ListFullProp fullDetails;

    /**
     * Created on the first handleCallForFilter call and reused for later commands.
     */
    SpecialFilter spfilter;

    /**properties specific for the user*/
    Properties userProps = null;


    /**Number of menus in the menu bar after the object menus were added*/
    private int menuCount = 0;

    /** An instance of <code>Properties</code>*/
    Properties prop_of_node;

    /**True until the panel and its menus have been set up once*/
    boolean firstTime = true;

    /**Is the object-specific menu being added to the MenuBar*/
    private boolean addObjectMenu = false;

    /**Cell renderer of the list table*/
    private ListViewCellRenderer cellRenderer = null;

    /**List of selected Rows*/
    private String[] idOfRows;

    /**Vector containing all the sortable columns*/
    private static Vector validSortColumns = null;

    /**The sorting Index for the column*/
    private int sIndex = -1;

    /**Specifies the order of the sorting*/
    private boolean sOrder = false;

    /**
     * specifies the initialization of <code>NmsListView</code> with the applet.
     * @param jApplet instance of the applet.
     */
    public void init(JApplet jApplet) {
        // The superclass is set up first. The menu and icon hash tables created here are read by
        // processTheData, getObjectMenu and the getStatusImage methods, so they exist before any
        // of those can run.
        super.init(jApplet);
        applet = jApplet;
        typeVsIcons = new Hashtable(5);
        menus = new Hashtable(5);
        filtering = false;
        filterList = new ListFilter(this);
        typeStatusVsIcons = new Hashtable(5);
        setLayout(new BorderLayout());
        initializeSelectedVect();
        // Both listPanel fields are static, so they point at the view initialized most recently.
        // setProperties points them back at this view when it is shown again.
        ListMenuItem.listPanel = this;
        ListMenu.listPanel = this;
        // start does its work only while firstTime is true. It creates the ListClient and stores
        // it in cclient, so the sort-column request below goes through that client.
        start();
        // validSortColumns is static, so the request is made only while no view has yet stored a
        // list through setValidSortColumns.
        if (validSortColumns == null) {
            cclient.getValidSortColumns();
        }
        // doTheAdjusting skips the property names listed here when it adds names to the details
        // list.
        dynamicPropertiesOfMOs.add("subNets");
        dynamicPropertiesOfMOs.add("subNetNetmasks");
        dynamicPropertiesOfMOs.add("childrenKeys");
    }

    /**
     * Static guard: only the first NmsListView created registers with GenericSession. Views built
     * later are not registered for callBack results.
     */
    static boolean registerdAlready = false;


    /**
     * The generic "objectmenu" ListMenu, built once by createMenuBar. It stands in for type menus
     * when no type menu applies, and it supplies the default items that addDefaultMenuItems copies
     * into type menus.
     */
    JMenu objectMenu;

    public NmsListView() {
        if (!registerdAlready) {
            GenericSession.getInstance().register(this);
            registerdAlready = true;
        }

    }

    /**
     * Handles results of type 1000 whose payload starts with the module id "LIST_CLIENT" and the
     * index 602. The next int picks the operation, and processTheData then reads the rest.
     * Operations 500 and 502 request a fresh page through assignValuesFromListIconData. A message
     * that stops matching is read only up to that point.
     */
    public void callBack(ResultEventObject evt) {
        DataInputStream inp = null;
        ByteArrayInputStream bais = (ByteArrayInputStream) evt.getResultEventData();
        try {
            inp = new DataInputStream(bais);
            int type = evt.getEventType();
            // The stream is marked with its full available count and reset on both the normal and
            // the exception path, so the shared stream is rewound to its start for whatever reads
            // this event data next.
            bais.mark(bais.available());
            if (type == 1000) {
                String moduleId = inp.readUTF();
                if ("LIST_CLIENT".equals(moduleId)) {
                    int confFileIndex = inp.readInt();
                    if (confFileIndex == 602) {
                        int operationIndex = inp.readInt();
                        processTheData(inp);
                        switch (operationIndex) {
                            case 500:
                                assignValuesFromListIconData();
                                break;
                            case 502:
                                assignValuesFromListIconData();
                                break;
                        }
                    }
                }
            }
            bais.reset();
        } catch (Exception e) {
            if (bais != null) {
                bais.reset();
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs only once list icon data exists. It sends the list client a "next" request for the
     * current display type, using the page length stored in viewLengthHash. If no length is
     * stored, Integer.parseInt(null) throws NumberFormatException, which is caught, so no request
     * is sent.
     */
    private void assignValuesFromListIconData() {
        if (listIcon != null) {
            try {
                int len = Integer.parseInt ((String)viewLengthHash.get(displayType));
                cclient.sendReqForSoManyMaps(displayType,"next",len ,0,"",true);
            } catch (NumberFormatException ex) {

            }
        }
     }

    /**
     * Reads an int length and then exactly that many bytes, and deserializes them into an XMLNode
     * tree. Each child with node type 1 and a TYPE attribute is stored under that type in both
     * this view's listIcon and the shared NmsClientUtil.listIcon. The cached menus for that type
     * are dropped, so getObjectMenu builds them again from the new data. A short stream makes
     * readFully throw, and a negative length fails the array creation; both are caught and
     * printed.
     */
    private void processTheData(DataInputStream inp) {
        try {
            int datalength = inp.readInt();
            byte[] xmlarr = new byte[datalength];
            inp.readFully(xmlarr);
            XMLNode rootListIconNode = (XMLNode) NmsClientUtil.deSerializeObject(xmlarr);
            if (rootListIconNode == null) {
                return;
            }
            Vector childNodes = rootListIconNode.getChildNodes();
            if (childNodes != null) {
                for (int i = 0; i < childNodes.size(); i++) {
                    XMLNode childNd = (XMLNode) childNodes.elementAt(i);
                    if (childNd != null && childNd.getNodeType() == 1) {

                        Hashtable temp = childNd.getAttributeList();
                        if (temp != null) {
                            String listType = (String) temp.get("TYPE");
                            if (listIcon != null && listType != null) {
                                listIcon.nodeTypes.put(listType, childNd);
                                NmsClientUtil.listIcon.nodeTypes.put(listType, childNd);
                                menus.remove(listType);
                            }
                        }
                    }
                }
            } else {
                System.err.println(NmsClientUtil.GetString("Error: List Empty "));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * initializes the parameters with the properties specified
     * @param props
     */
    public void init(Properties props) {
        // props is stored before setLabel because getNodeValue falls back to prop_of_node when no
        // current-node properties are set.
        prop_of_node = props;
        setLabel();
        super.init(props);
    }

    /** gets a particular property for the specific cell object*/
    public String getProperty(Object cellobject, String stringvar) {
        // cellobject must be a Properties. The two time fields must hold a decimal long, which is
        // formatted as a date; a missing value makes Long.parseLong throw NumberFormatException.
        String value = ((Properties) cellobject).getProperty(stringvar);
        if (stringvar.equals("statusUpdateTime")) {
            value = NmsClientUtil.formatDate(Long.parseLong(value));
        } else if (stringvar.equals("statusChangeTime")) {
            value = NmsClientUtil.formatDate(Long.parseLong(value));
        }
        // Discovery status codes 1 to 4 become localized texts; for example "2" becomes the
        // in-progress text. Any other number is returned unchanged, and a non-numeric value makes
        // parseInt throw.
        if (stringvar.equalsIgnoreCase("discoveryStatus")) {
            System.out.println(value);
            int intValue = Integer.parseInt(value);
            switch (intValue) {
                case 1: {
                    value = NmsClientUtil.GetString("javaui.moprops.discstatus.yettobegin");
                    break;
                }
                case 2: {
                    value = NmsClientUtil.GetString("javaui.moprops.discstatus.inprogress");
                    break;
                }
                case 3: {
                    value = NmsClientUtil.GetString("javaui.moprops.discstatus.finished");

                    break;
                }
                case 4: {
                    value = NmsClientUtil.GetString("javaui.moprops.discstatus.disabled");

                    break;
                }
            }
        }
        return value;
    }

    /**
     * The cell object is ignored; the column type depends only on the property name.
     */
    public Integer getColumnType(Object cellobject, String stringvar) {
        return getFromKnowVals(stringvar);
    }

    /**
     * Maps a property name to the sorter type used for its column: text, IP address, number or
     * severity. Names match case-sensitively, so "netmask" gives IPADDR_TYPE while "Netmask" gives
     * null, and any name not listed gives null. ifIndex is compared in its localized form.
     */
    private Integer getFromKnowVals(String name) {
        if (name.equals("name") || name.equals("classname")
                || name.equals("managed") || name.equals("type")
                || name.equals("sysDescr") || name.equals("sysName")
                || name.equals("isRouter") || name.equals("community")
                || name.equals("uClass") || name.equals("isSNMP")
                || name.equals("BaseMibs") || name.equals("tester")
                || name.equals("inUse")) {
            return ColumnSorter.STRING_TYPE;
        } else if (name.equals("ipAddress") || name.equals("netmask")
                || name.equals("sysOID")) {
            return ColumnSorter.IPADDR_TYPE;
        } else if (name.equals("pollInterval")
                || name.equals("statusUpdateTime")
                || name.equals("statusChangeTime")
                || name.equals(NmsClientUtil.GetString("ifIndex"))) {
            return ColumnSorter.NUMERIC_TYPE;
        } else if (name.equals("status")) {
            return ColumnSorter.SEVERITY_TYPE;
        }
        return null;
    }

    /** customizing the panel for the need of the application*/
    public void customizeThePanel() {
        // Fills the superclass fields that configure this panel: its key, its main-panel argument,
        // its parent in the tree, the paging controls, the preferred direction and page length,
        // and the key for increments.
        panelkey = "NmsListView";
        argumentForMainPanel = "LIST_ARG";
        parentNameInTreeView = "Network Database";
        nextprevButtonRequired = true;
        choiceRequired = true;
        preferredDirection = "latest";
        preferredViewLength = 10;
        retValueOfHandleEvent = "true";
        keyForIncrements = "NetworkDatabase";
    }

    /**
     * Creates the list client on the first call and starts the panel.
     */
    public void start() {
        // Does its work only until setPanelMenuBar clears firstTime. The range text fields are
        // disabled, and the new ListClient is also stored in cclient, so code that calls cclient,
        // such as init and assignValuesFromListIconData, reaches it.
        if (!firstTime)
            return;
        rangeTextField1.setEnabled(false);
        rangeTextField2.setEnabled(false);
        lisclient = new ListClient(this);
        cclient = lisclient;
        super.start();
    }

    /**
     * The list is stored in the static field shared by all views. When the applet parameter
     * CVFORM_ALLPROPS equals "true" in any case, every valid sort column is also added to the
     * details list through updateSelectedVect.
     */
    public void setValidSortColumns(Vector validSortColumns) {
        NmsListView.validSortColumns = validSortColumns;
        String showAllProps = NmsClientUtil.applet.getParameter("CVFORM_ALLPROPS");
        if (showAllProps != null &&
                showAllProps.equalsIgnoreCase("true")) {
            updateSelectedVect(validSortColumns);
        }
    }

    /** Creates the MenuBar*/
    public void createMenuBar() {
        // objectMenu is created only on the first call and registered under "objectmenu"; later
        // calls read it back from menus.
        if (objectMenu == null) {
            objectMenu = new ListMenu("objectmenu", this);
            objectMenu.setFont(NmsClientUtil.getFont("MENU"));
            menus.put("objectmenu", objectMenu);
        } else {
            objectMenu = (JMenu) menus.get("objectmenu");
        }
    }

    /**Sets the menu for the MenuBar*/
    public void setPanelMenuBar(JMenuBar mb) {
        // On the first call it creates the object menu and keeps mb as menuBar. It also sets
        // addObjectMenu when mb holds a menu titled with the localized "OBJECT-SPECIFIC"; that
        // flag gates every later insert of object menus. On later calls, a menu whose name
        // contains "SPECIFIC" is a type menu tagged by addMenusToMenuBar; it replaces the equally
        // titled entry in its type's cached array. Only the first such menu is swapped in
        // menusVector for a new placeholder titled "OBJECT-SPECIFIC". The list is stored in
        // menu_ht under the bar's name, or under "dummy" when the bar has none.
        if (firstTime) {
            createMenuBar();
            menuBar = mb;
        }
        menusVector = new Vector();
        boolean added = false;
        int size = mb.getMenuCount();
        int i = 0;
        for (i = 0; i < size; i++) {
            JMenu tempMenu = mb.getMenu(i);
            if (!firstTime) {
                String action = tempMenu.getName();
                if (action != null && action.indexOf("SPECIFIC") != -1) {
                    // A tag such as "OBJECT-SPECIFIC,router" splits at its last comma into the key
                    // "router", the object type whose menu array is updated.
                    int pos = action.lastIndexOf(",");
                    String key = action.substring(pos + 1);
                    action = action.substring(0, pos);
                    ListMenu[] menu = (ListMenu[]) menus.get(key);
                    for (int index = 0; index < menu.length; index++) {
                        if (menu[index].getText().equals(tempMenu.getText())) {
                            menu[index] = (ListMenu) tempMenu;
                        }
                    }
                    menus.put(key, menu);
                    if (!added) {
                        added = true;
                        tempMenu = new JMenu(NmsClientUtil.GetString("OBJECT-SPECIFIC"));
                    }
                }
            } else {
                if (tempMenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC"))) {
                    addObjectMenu = true;
                }
            }
            menusVector.addElement(tempMenu);
        }
        // The loop has no break, so i always equals size here and the first call always clears
        // firstTime. That also ends the one-time work in start, setLabel and changeColumnsOfTable.
        if (i == size) {
            firstTime = false;
        }
        String key = mb.getName();
        if (key == null) {
            key = "dummy";
        }
        menu_ht.put(key, menusVector);
    }

    /**Gets the menu for the menu bar*/
    public JMenuBar getPanelMenuBar() {
        // Uses the current node's MENU-FILE-NAME; without one an empty bar is returned. The menu
        // vector for a file is loaded once through NmsClientUtil.getMenuVector and then reused
        // from menu_ht. A loaded vector also becomes menusVector, which handleDoubleClick and
        // updateMenuBar read.
        Hashtable ht = getCurrentNodeProperties();
        JMenuBar menubar = new JMenuBar();
        String menuName = (String) ht.get("MENU-FILE-NAME");
        String id = (String) ht.get("ID");
        Vector v = null;
        if (menuName == null) { // No menu file is specified for this node.
            return menubar;
        } else {
            if (menu_ht.get(menuName) == null) {
                v = NmsClientUtil.getMenuVector(menuName, this);
                menu_ht.put(menuName, v);
            } else {
                v = (Vector) menu_ht.get(menuName);
            }
        }
        if (v != null) {
            menusVector = v;
        }
        return addMenusToMenuBar(menubar, v);
    }

    /**Adds the menu to the MenuBar*/
    private JMenuBar addMenusToMenuBar(JMenuBar menubar, Vector v) {

        // menuBar is pointed at the bar being built, so the inserts through menuBar below land in
        // the returned bar. Nested vectors are walked recursively, and ordinary menus are added as
        // clones. A Swing component has only one parent, so adding a cached menu directly would
        // pull it out of the container that already holds it.
        if (v != null) {
            int size = v.size();
            menuBar = menubar;
            for (int i = 0; i < size; i++) {
                if (v.elementAt(i) instanceof Vector) {
                    addMenusToMenuBar(menubar, (Vector) v.elementAt(i));
                } else {
                    JMenu m = (JMenu) v.elementAt(i);
                    // The OBJECT-SPECIFIC slot is filled from the stored selection of this display
                    // type. It gets a disabled objectMenu when nothing is stored, the type menus
                    // when one row matches, common or generic menus when several match, and a
                    // disabled objectMenu when no stored id is still in the list. Nothing is
                    // inserted unless addObjectMenu is set.
                    if (!m.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC"))) {
                        JMenu cloneMenu = NmsClientUtil.cloneMenu(m);
                        menubar.add(cloneMenu);
                    } else {
                        // Each id is the owner name plus the object name, or "_" plus the name
                        // when the row has no owner, as built by handleRowSelection and
                        // handleMultipleSelection.
                        String[] selectedRowId = (String[]) selectedRowsHash.get(displayType);
                        if (selectedRowId == null) {
                            if (objectMenu == null) {
                                createMenuBar();
                            }
                            objectMenu.setEnabled(false);
                            if (addObjectMenu) {
                                menuBar.add(cloneMenu(objectMenu));
                            }
                        } else {
                            // Each stored id is searched for in allPropertyVector, and the
                            // matching row index is recorded in tempRowIndex; ids no longer
                            // present are skipped. For example, the id "_router1" matches a row
                            // named router1 that has no ownerName.
                            int[] tempRowIndex = new int[selectedRowId.length];
                            boolean[] status = new boolean[allPropertyVector.size()];
                            int count = 0;
                            String id;
                            Properties temp = null;
                            for (int ii = 0; ii < selectedRowId.length; ii++) {
                                for (int j = 0; j < allPropertyVector.size(); j++) {
                                    temp = (Properties) allPropertyVector.get(j);
                                    if (temp.getProperty("ownerName") == null) {
                                        id = "_";
                                    } else {
                                        id = temp.getProperty("ownerName");
                                    }
                                    id += temp.getProperty("name");
                                    if (id.trim().equals(selectedRowId[ii].trim())) {
                                        status[j] = true;
                                        tempRowIndex[count] = j;
                                        count++;
                                        break;
                                    }
                                }
                            }
                            if (count > 0) {
                                if (count == 1) {
                                    // objectTypes is parallel to allPropertyVector, so the matched
                                    // index gives the row's type. selectedProp is set first
                                    // because getObjectMenu uses it to choose item labels. Each
                                    // type menu is named "OBJECT-SPECIFIC," plus the type, so
                                    // setPanelMenuBar can find it again.
                                    int selectedRow = tempRowIndex[0];
                                    String objectType = (String) objectTypes.elementAt(selectedRow);
                                    selectedProp = (Properties) allPropertyVector.elementAt(selectedRow);
                                    ListMenu[] menu = getObjectMenu(objectType);
                                    if (menu != null && addObjectMenu) {
                                        for (int menuIndex = 0; menuIndex < menu.length; menuIndex++) {
                                            JMenu mm = (JMenu) menu[menuIndex];
                                            mm.setName("OBJECT-SPECIFIC," + objectType);
                                            menuBar.add(cloneMenu(menu[menuIndex]));
                                        }
                                    }
                                } else if (count > 1) {
                                    // With several matches the table's current selection decides.
                                    // If every selected row has the same type, that type's menus
                                    // are used; otherwise objectMenu is used, with its Manage or
                                    // UnManage label set by returnStatus from the selected rows.
                                    int[] rows = listPanel.getSelectedRows();
                                    ListMenu[] menu = null;
                                    boolean multipleSelection = false;
                                    if (rows != null && rows.length > 0) {
                                        if (rows.length > 1) {
                                            multipleSelection = true;
                                        }
                                        String type = getCommonObjectType(rows);
                                        if (type != null) {
                                            menu = getObjectMenu(type);
                                        }
                                    }
                                    if (menu == null && objectMenu != null) {
                                        menu = new ListMenu[1];
                                        menu[0] = (ListMenu) objectMenu;
                                        returnStatus((JMenu) menu[0]);
                                    }
                                    if (menu != null && addObjectMenu) {
                                        for (int k = 0; k < menu.length; k++) {
                                            // The clone is null for a menu hidden on multiple
                                            // selection, and such a menu is left out.
                                            JMenu tempMenu = cloneMenu(menu[k], multipleSelection);
                                            if (tempMenu != null) {
                                                menuBar.add(tempMenu);
                                            }
                                        }
                                    }
                                }
                            } else {
                                objectMenu.setEnabled(false);
                                if (addObjectMenu) {
                                    menuBar.add(cloneMenu(objectMenu));
                                }
                            }
                            // Records how many menus the bar holds once the object menus are in.
                            menuCount = menuBar.getMenuCount();
                        }
                    }
                }
            }
        }
        return menubar;
    }


    /**
     * updates all the objects present.
     */
    public void doTheUpdate(NmsTableModelEvent event) {
        // Only the first Properties of the event is used, and its status colours LED 2. An absent
        // ownerName becomes the empty string, so ids built later for this row are the bare name
        // rather than "_" plus the name.
        String status = null;
		Properties prop = (Properties) event.getProperties().firstElement();
        if (prop != null) {
            status = prop.getProperty("status");
            Color color = NmsClientUtil.severityInfo.getColor(status);
            NmsClientUtil.showLedPanel(color,2);
            if (prop.getProperty("ownerName") == null) {
                prop.setProperty("ownerName", "");
            }
        }
        // Events of type 10 only update the LED and change no rows.
        if (event.getType() == 10) {
            return;
        }
        try {
            updatelistoftype(prop, event.getRowIndexesOfClientTableModel(), event.getActionEvents(), event.getType());
        } catch (Exception e) {
            System.err.println(NmsClientUtil.GetString("Exception while updating NmsListView "));
            e.printStackTrace();
        }
    }

    /**Updates the object list based on the MO
     * @param prop Properties to be updated.
     * @param positionOfObjects exact position(row) in which updation took place.
     * @param actions  kind of Action done at the row.
     * @param type        type of the event
     */
    private void updatelistoftype(Properties prop, int[] positionOfObjects, int[] actions, int type) {

        // Applies each position and action pair, in order, to the cached page of the current
        // display type, using the same prop for every pair; positions and actions are parallel
        // arrays. The page limit comes from viewLengthHash, or is 50 when that value is missing or
        // not a number. An insert is skipped once the page already holds more than that many
        // entries, and an update replaces the entry at its position.
        if (prop == null) {
            return;
        }
        int index = -1;

        Vector tempPropList = (Vector) proplisthash.get(displayType);
        if (tempPropList == null) {
            return;
        }
        boolean isViewChanged = false;
        for (int i = 0; i < actions.length; i++) {
            int l = 50;
            try {
                l = Integer.parseInt((String) viewLengthHash.get(displayType));
            } catch (Exception e) {
            }
            int position = positionOfObjects[i];
            int action = actions[i];
            try {
                //insert the Properties to the particular position.
                if (action == NmsTableModelEvent.INSERT) {
                    if (tempPropList.size() <= l) {
                        tempPropList.insertElementAt(prop, position);
                    }

                } else if (action == NmsTableModelEvent.DELETE) {
                    tempPropList.removeElementAt(position);

                } else if (action == NmsTableModelEvent.UPDATE) {
                    tempPropList.removeElementAt(position);
                    tempPropList.insertElementAt(prop, position);

                }
            } catch (ArrayIndexOutOfBoundsException e) {
                if (NmsClientUtil.DEBUG) {
                    System.err.println("View changed. Hence " + action + " of MO for the position: " + position + "  is dropped");
                }
                // A position outside the page means the cached page no longer fits the current
                // view. The page is dropped, a full doRefresh is queued on the event thread, and
                // the method returns without redrawing.
                isViewChanged = true;

                break;
            }
        }


        if (isViewChanged) {
            proplisthash.remove(displayType);
            Runnable rbInterface = new Runnable() {
                public void run() {
                    doRefresh();
                }
            };
            EventQueue.invokeLater(rbInterface);
            return; // View has changed. So do not refresh the table.
        }
        // proplisthash and allPropertyVector each get a separate shallow clone, so adding or
        // removing entries in one vector leaves the other alone, though both share the same
        // Properties objects. Both branches rebuild the rows, and the filtered branch then
        // reapplies the filter.
        proplisthash.put(displayType, (Vector) tempPropList.clone());
        allPropertyVector = (Vector) tempPropList.clone();
        if (!filtering) {
            addObjects(tempPropList);
        } else {
            addObjects(tempPropList);
            filterList.displayResult();
        }

    }



    /**
     * Rebuilds the icon cell of the row at index from prop's status. The row's stored status
     * becomes the severity name, the first cell gets the text, icon and colour, and all other
     * cells are cleared. addObject passes false for reflectOnScreen because it redraws the table
     * itself afterwards. index must be valid in all three row vectors.
     */
    public synchronized void updateOneObject(int index, Properties prop, boolean reflectOnScreen) {
        //define the previous contents to the row index.
        Properties dispProp = (Properties) allPropertyVector.elementAt(index);
        String status = prop.getProperty("status");

        //Get the statuscolor of the object
        String statusColor = getStatusColor(status);
        dispProp.put("status", statusColor);
        CellData[] images = (CellData[]) imageArray.elementAt(index);
        String type = (String) objectTypes.elementAt(index);
        if (listIcon == null) {
            listIcon = new ListIcon(this);
        }
        // The icon for this status and type is tried first. When there is none, the plain type
        // icon is used, and that lookup falls back to a default image.
        Image img = getStatusImage(statusColor, type, listIcon);
        if (img == null) {
            img = getStatusImage(type);
        }
        Color statusClr = null;
        // A numeric status is looked up by its number; when parsing fails, the text is looked up
        // as a severity name.
        try {
            statusClr = NmsClientUtil.severityInfo.getColor(Integer.parseInt(status));
        } catch (Exception ex) {
            statusClr = NmsClientUtil.severityInfo.getColor(status);
        }
        boolean defaultRendering = false;
        String name = null;
        // columnsToRenderer names the property shown beside the icon. When it is unset, or the row
        // lacks that property, the object's name is shown instead.
        if (columnsToRenderer == null) {
            defaultRendering = true;
        } else {
            name = dispProp.getProperty(columnsToRenderer.trim());
            if (name == null) {
                defaultRendering = true;
            }
        }
        if (defaultRendering) {
            images[0] = new CellData(f, dispProp.getProperty("name"), img, statusClr);
        } else {
            images[0] = new CellData(f, dispProp.getProperty(columnsToRenderer.trim()), img, statusClr);
        }
        for (int i = 1; i < columns; i++) {
            images[i] = null;
        }

        if (reflectOnScreen) {
            listPanel.updateTable(allPropertyVector, imageArray, null);
        }
    }

    /**
     * Updates the status and icon of the object with the same name
     * and refreshes the view.
     */
    public synchronized void updateObject(Properties prop) {
        //define the previous contents to the row index.
        int index = 0;
        // Finds the first row whose name equals prop's name, ignoring the owner; when no row
        // matches, nothing changes. The row then gets the same icon rebuild as updateOneObject,
        // the table is redrawn, and sorting and filtering are applied again.
        String objectName = prop.getProperty("name");
        Properties dispProp = null;
        for (index = 0; index < allPropertyVector.size(); index++) {
            dispProp = (Properties) allPropertyVector.elementAt(index);
            if (dispProp.getProperty("name").equals(objectName)) {
                break;
            }
        }
        if (index == allPropertyVector.size()) {
            return;
        }
        String status = prop.getProperty("status");

        //Get the statuscolor of the object
        String statusColor = getStatusColor(status);
        dispProp.put("status", statusColor);
        CellData[] images = (CellData[]) imageArray.elementAt(index);
        String type = (String) objectTypes.elementAt(index);
        if (listIcon == null) {
            listIcon = new ListIcon(this);
        }
        Image img = getStatusImage(statusColor, type, listIcon);
        if (img == null) {
            img = getStatusImage(type);
        }
        Color statusClr = null;
        try {
            statusClr = NmsClientUtil.severityInfo.getColor(Integer.parseInt(status));
        } catch (Exception ex) {
            statusClr = NmsClientUtil.severityInfo.getColor(status);
        }
        boolean defaultRendering = false;
        String name = null;
        if (columnsToRenderer == null) {
            defaultRendering = true;
        } else {
            name = dispProp.getProperty(columnsToRenderer.trim());
            if (name == null) {
                defaultRendering = true;
            }
        }
        if (defaultRendering) {
            images[0] = new CellData(f, dispProp.getProperty("name"), img, statusClr);
        } else {
            images[0] = new CellData(f, dispProp.getProperty(columnsToRenderer.trim()), img, statusClr);
        }
        for (int i = 1; i < columns; i++) {
            images[i] = null;
        }

        listPanel.updateTable(allPropertyVector, imageArray, null);
        // With sorting active, the chosen column is sorted again after the redraw, under a busy
        // cursor.
        if (listPanel.tobeSorted) {
            NmsClientUtil.busyCursor(this);
            listPanel.chosenCol();
            NmsClientUtil.normalCursor(this);
        }

        if (filtering) {
            filterList.displayResult();
        }
    }

    /**
     * Adds one object to the vector besides updating the view.
     * @param prop
     */
    public synchronized void addObject(Properties prop) {
        // Appends a row for a name not yet shown; otherwise refreshes the status of the row with
        // that name. A new row gets a null icon slot and its type, so it shows no icon cell until
        // the next addObjects rebuilds the vectors.
        int index = 0;
        String objectName = prop.getProperty("name");
        Properties dispProp = null;
        for (index = 0; index < allPropertyVector.size(); index++) {
            dispProp = (Properties) allPropertyVector.elementAt(index);
            if (dispProp.getProperty("name").equals(objectName)) {
                break;
            }
        }
        if (index == allPropertyVector.size()) {
            dispProp = null;
        }
        String statusColor = getStatusColor(prop.getProperty("status"));
        if (dispProp == null) {
            // The given prop itself becomes the row, so rewriting its status also changes the
            // caller's object.
            dispProp = prop;
            dispProp.put("status", statusColor);
            allPropertyVector.addElement(dispProp);
            imageArray.addElement(null);
            objectTypes.addElement(prop.getProperty("type"));
            numOfRows++;
        } else {
            dispProp.put("status", statusColor);
            // A row added here earlier has no image cells to update.
            if (imageArray.elementAt(index) != null) {
                updateOneObject(index, prop, false);
            }
        }
        // Stored selection ids are matched against the new row list before the redraw, so the same
        // objects stay selected.
        setAndSelectRows();
        listPanel.updateTable(allPropertyVector, imageArray, null);
        if (listPanel.tobeSorted) {
            NmsClientUtil.busyCursor(this);
            listPanel.chosenCol();
            NmsClientUtil.normalCursor(this);
        }

        if (filtering) {
            filterList.displayResult();
        }
    }

    /**
     * Replaces the displayed objects with the given properties and
     * builds their icons.
     */
    public synchronized void addObjects(Vector propVector) {
        // Replaces all three row vectors. isObjAdded is set meanwhile, so
        // getSelectedManagedObjectProperties uses selectedRow instead of the table selection.
        // Vector.clone is shallow, so rewriting each status to its severity name also changes the
        // Properties held in propVector. A status already turned into a name stays the same,
        // because getStatusColor returns non-numeric text unchanged.
        isObjAdded = true;
        numOfRows = 0;
        allPropertyVector = new Vector();
        imageArray = new Vector();
        objectTypes = new Vector();
        String status = null;
        allPropertyVector = (Vector) propVector.clone();
        try {
            Enumeration e = allPropertyVector.elements();
            while (e.hasMoreElements()) {

                Properties prop = (Properties) e.nextElement();
                status = prop.getProperty("status");

                //Get the statuscolor of the object
                String statusColor = getStatusColor(status);
                prop.put("status", statusColor);
                String type = prop.getProperty("type");
                numOfRows++;
                // One cell per column, but only the first holds data; the rest stay null.
                CellData[] images = new CellData[columns];
                if (listIcon == null) {
                    listIcon = new ListIcon(this);
                }
                Image img = getStatusImage(statusColor, type, listIcon);
                if (img == null) {
                    img = getStatusImage(type);
                }
                Color statusClr = null;
                try {
                    statusClr = NmsClientUtil.severityInfo.getColor(Integer.parseInt(status));
                } catch (Exception ex) {
                    statusClr = NmsClientUtil.severityInfo.getColor(status);
                }
                boolean defaultRendering = false;
                String name = null;
                if (columnsToRenderer == null) {
                    defaultRendering = true;
                } else {
                    name = prop.getProperty(columnsToRenderer.trim());
                    if (name == null) {
                        defaultRendering = true;
                    }
                }
                if (defaultRendering) {
                    images[0] = new CellData(f, prop.getProperty("name"), img, statusClr);
                } else {
                    images[0] = new CellData(f, prop.getProperty(columnsToRenderer.trim()), img, statusClr);
                }

                for (int i = 1; i < columns; i++) {
                    images[i] = null;
                }

                imageArray.addElement(images);
                objectTypes.addElement(type);
            }
            // When no table exists yet, changeColumnsOfTable creates it from the vectors just
            // built.
            if (listPanel != null) {
                setAndSelectRows();
                listPanel.updateTable(allPropertyVector, imageArray, null);
            } else {
                changeColumnsOfTable(displayType, null);
            }
            if (listPanel.tobeSorted) {
                NmsClientUtil.busyCursor(this);
                listPanel.chosenCol();
                NmsClientUtil.normalCursor(this);
            }

            if (filtering) {
                filterList.displayResult();
            }
            isObjAdded = false;
        } catch (Exception e) {
            System.err.println(NmsClientUtil.GetString("Exception adding objects to list at ") + numOfRows + e);
            e.printStackTrace();
        }

    }

    /**
     * Looks up an icon by status and type through the given ListIcon and caches hits under status
     * + "_" + type; for example, status "critical" and type "router" use the key
     * "critical_router".
     */
    Image getStatusImage(String status, String type, ListIcon li) {
        String statusType = status + "_" + type;

        if (typeStatusVsIcons.containsKey(statusType)) {
            return (Image) typeStatusVsIcons.get(statusType);
        }
        Image img = li.getStatusImage(type, status);

        if (img != null) {
            typeStatusVsIcons.put(statusType, img);
        }
        return img;
    }

    /**
     * Returns the status image for the type.
     * @param type
     * @return Image
     */
    private Image getStatusImage(String type) {
        // Finds the icon that mapIconDataReader names for the type, first as a class resource
        // under "images/" and then under "../images/" beside the applet's document base. Without
        // one, the default "pc" image with the suffix from NmsClientUtil.getImageType is loaded
        // the same way. The result is scaled to a square one pixel smaller than a table row, such
        // as 16 by 16 for 17-pixel rows, and cached under the type. A null type is never cached,
        // and listPanel must exist once an image is found.
        String iconName = null;
        Image img = null;
        if (type != null) {
            if (typeVsIcons.containsKey(type)) {
                return (Image) typeVsIcons.get(type);
            }
            Properties prop = NmsClientUtil.mapIconDataReader.getPropertiesForType(type);
            if (prop != null) {
                iconName = (String) prop.get("iconName");
            }
            if (iconName != null) {
                String imageDir = "images/";
                URL url = this.getClass().getResource(imageDir + iconName);
                Image image = ImageConverter.getImageFromJIMI(url);
                if (image == null) {
                    String str = NmsClientUtil.applet.getDocumentBase() + "../" + "images/" + iconName;
                    image = ImageConverter.getImageFromJIMI(str);
                }
                img = image;
            }
        }

        if (img == null) { // Icon not found for the type with which it has been launched. So, take the default one.
            iconName = "pc" + NmsClientUtil.getImageType();
            String imageDir = "images/";
            URL url = this.getClass().getResource(imageDir + iconName);
            Image image = ImageConverter.getImageFromJIMI(url);
            if (image == null) {
                String str = NmsClientUtil.applet.getDocumentBase() + "../" + "images/" + iconName;
                image = ImageConverter.getImageFromJIMI(str);
            }
            img = image;
        }
        if (type != null && img != null) {
            int ht = listPanel.getRowHeight() - 1;
            img = img.getScaledInstance(ht, ht, Image.SCALE_DEFAULT);
            typeVsIcons.put(type, img);
        }
        return img;
    }

    /**
     * Turns a numeric severity into its name, using the unknown severity's name when the number
     * has none. Text that does not parse, including null, is returned unchanged: "5" gives the
     * name registered for 5, while "critical" stays "critical".
     */
    public static String getStatusColor(String sev) {
        String name = null;
        try {
            int s = Integer.parseInt(sev);
            name = NmsClientUtil.severityInfo.getName(s);
            if (name == null) {
                name = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getUnknown());
            }
        } catch (Exception ex) {
            name = sev;
        }
        return name;
    }

    /**
     * Menu item with no parent menu, used only to run toolbar button actions against selectedProp.
     */
    ListMenuItem dummyListMenuItem = new ListMenuItem(this, null);

    /**
     * Dispatches menu and toolbar commands. INVOKE_CLASS commands run on their own thread, Find
     * and Search open the search dialog, and List Events and List Alerts pass the selected names
     * to the browser panels. cut deletes objects after confirmation, the alert commands go to the
     * alert server, and anything not handled here goes to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
        JFrame frame = NmsClientUtil.getFrame(this);
        String command = e.getActionCommand().trim();
        if (command.startsWith("INVOKE_CLASS")) {
            new InvokeClassThread(command).start();
        } else if (command.equalsIgnoreCase("Find")) {
            // Find is refused for a temporary custom view, and for the "all" display type when the
            // current node's ID has no XML node.
            if ((getCurrentNodeProperties().get("<isTempCV>") != null) || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) getCurrentNodeProperties().get("ID")) == null))) {
                NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                return;
            }
            sendSearchAttributes();
        } else if (command.equals("Show Properties")) {
            showManagedObjectProp();
        } else if (command.equalsIgnoreCase("Search")) {
            if ((getCurrentNodeProperties().get("<isTempCV>") != null) || ((displayType.equalsIgnoreCase("all")) && (getXMLNode((String) getCurrentNodeProperties().get("ID")) == null))) {
                NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                return;
            }
            sendSearchAttributes();
        } else if (command.equalsIgnoreCase("Help")) {
            NmsClientUtil.showHelpBasedOnKey("Topo_Client_Features");
        } else if (command.equals("List Events")) {
            Vector v = getSelectedNames();
            if ((v == null) || (v.size() == 0)) {
                NmsClientUtil.showError(frame, NmsClientUtil.GetString("No Object Selected."));
            } else {
                NmsClientUtil.busyCursor(this);
                String str = "";
                String entitystring = "";
                boolean b = true;
                // Names are joined with ">,<", and showEvents wraps the result in angle brackets,
                // so the names a and b become the source "<a>,<b>".
                for (Enumeration enume = v.elements(); enume.hasMoreElements();) {
                    str = (String) enume.nextElement();
                    if (b == false) {
                        entitystring = entitystring + '>' + ',' + '<' + str;
                    }
                    if (b == true) {
                        entitystring = str;
                        b = false;
                    }
                }
                showEvents(entitystring);
                NmsClientUtil.normalCursor(this);
            }

        } else if (command.equals("List Alerts")) {
            Vector v = getSelectedNames();
            if ((v == null) || (v.size() == 0)) {
                NmsClientUtil.showError(frame, NmsClientUtil.GetString("No Object Selected."));
            } else {
                NmsClientUtil.busyCursor(this);
                String str = "";
                String entitystring = "";
                boolean b = true;
                for (Enumeration enume = v.elements(); enume.hasMoreElements();) {
                    str = (String) enume.nextElement();
                    if (b == false) {
                        entitystring = entitystring + '>' + ',' + '<' + str;
                    }
                    if (b == true) {
                        entitystring = str;
                        b = false;
                    }
                }
                showAlerts(entitystring);
                NmsClientUtil.normalCursor(this);
            }

        } else if (command.equals("Add Node") || command.equals("Add Network")) {
            // These commands are ignored by this view.
        } else if (command.equals("cut")) {
            Vector v = getSelectedNames();
            if ((v == null) || (v.size() == 0)) {
                NmsClientUtil.showError(frame, NmsClientUtil.GetString("No Object Selected."));
                return;
            }
            if (v.size() >= 1) {
                int val = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Delete the selected object(s) ?"));
                if (val != JOptionPane.YES_OPTION) {
                    return;
                }
                String s = null;
                // Each selected name is deleted through the list client. Names starting with "IF-"
                // or "if-" are sent with deleteAll "false", and all others with "true".
                for (Enumeration en = v.elements(); en.hasMoreElements();) {
                    s = (String) en.nextElement();
                    if (s != null) {
                        if ((s.startsWith("IF-")) || (s.startsWith("if-"))) {
                            Properties pp = new Properties();
                            pp.put("name", s);
                            pp.put("deleteAll", "false");
                            lisclient.deleteFromDB(pp);
                        } else {
                            Properties pp = new Properties();
                            pp.put("name", s);
                            pp.put("deleteAll", "true");
                            lisclient.deleteFromDB(pp);
                        }
                    }
                }
            }
        }

        else if (command.equals("Clear Alerts")) {
            clearOrDeleteAlerts(command);
        } else if (command.equals("Delete Alerts")) {
            clearOrDeleteAlerts(command);
        } else if (e.getSource() instanceof ToolBarButton) {
            ToolBarButton tb = (ToolBarButton) e.getSource();
            String actionType = tb.getActionType();
            String actionValue = tb.getActionValue();
            if (actionType == null || actionValue == null) {
                super.actionPerformed(e);
            } else {
                dummyListMenuItem.action(selectedProp, actionType.trim(), actionValue.trim());
			}
        } else {
            super.actionPerformed(e);
    }
    }

    /**
     * Builds one search attribute per column field, labelled with the localized text of
     * inColumnNames at the same index; the status column is searched through the "stringstatus"
     * key. A new dialog is created unless one is already visible, in which case nothing happens.
     */
    private void sendSearchAttributes() {
        SearchAttributes[] attributes = new SearchAttributes[columnFieldsVector.size()];
        for (int i = 0; i < columnFieldsVector.size(); i++) {
            attributes[i] = new SearchAttributes();
            attributes[i].columnName = NmsClientUtil.GetString(inColumnNames[i]);
            if (((String) columnFieldsVector.elementAt(i)).equals("status")) {
                attributes[i].key = "stringstatus";
            } else {
                attributes[i].key = (String) columnFieldsVector.elementAt(i);
            }
            attributes[i].type = 10;
        }
        if (search == null) {
            search = new Search(NmsClientUtil.GetString("Search for Managed objects"), true, this, attributes, applet);
        } else {
            if (search.isVisible()) {
                return;
            } else {
                search = new Search(NmsClientUtil.GetString("Search for Managed objects"), true, this, attributes, applet);
            }
        }
    }

    /**
     * Sends the alert server an int code (35 for Clear Alerts, 36 for Delete Alerts), then the
     * number of selected names, then one UTF string per name. Each string is the name, or the
     * name, a tab and the owner when the row has a non-empty owner. p is filled from the same
     * selected rows in the same order as the names, so p[i] is the row of the i-th name.
     */
    private void clearOrDeleteAlerts(String actioncommand) {
        Vector v = getSelectedNames();
        int[] selRows = listPanel.getSelectedRows();
        Properties[] p = new Properties[selRows.length];
            for (int i = 0; i < selRows.length; i++) {
                p[i] = (Properties) allPropertyVector.elementAt(selRows[i]);
            }
        if ((v == null) || (v.size() == 0)) {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No Object Selected."));
            return;
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outp = new DataOutputStream(byteStream);
        byte[] bytes = null;
        try {
            if ((actioncommand.equals("Clear Alerts"))) {
                outp.writeInt(35);
            } else if ((actioncommand.equals("Delete Alerts"))) {
                outp.writeInt(36);
            }

            outp.writeInt(v.size());
            for (int i = 0; i < v.size(); i++) {
                String entityname = null;
                if (p[i].getProperty("ownerName") != null && !p[i].getProperty("ownerName").equals("")) {
                    entityname = v.elementAt(i).toString() + "\t" + p[i].getProperty("ownerName");
                } else {
                    entityname = (String) v.elementAt(i);
                }
                outp.writeUTF(entityname);
            }
            outp.flush();
            bytes = byteStream.toByteArray();
            byteStream.reset();
            byteStream.close();
            outp.close();
            // The bytes go through the AlertClientSession instance, and any failure while writing
            // or sending is reported as a communication error with the alert server.
            AlertClientSession.getInstance().send(bytes);
        } catch (Exception exe) {
            NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Communication error with Alert Server:") + exe);
        } finally {
            try {
                byteStream.reset();
                byteStream.close();
                outp.close();
            } catch (IOException ioe) {
                NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
            }
        }
    }

    /**
     * The command is split on ':', ',' and '?', so "INVOKE_CLASS:pkg.Tool?x" gives "pkg.Tool" as
     * the class to load. For each selected row, parseVal fills the command after the prefix from
     * that row, and getParameters turns the result into Properties. When that yields nothing, the
     * row's own Properties are passed. The class is created through its no-argument constructor
     * and gets the array only if it implements CustomClassInterface; p stays null when no row is
     * selected.
     */
    public void invokeUserClass(String command) {
        StringTokenizer st = new StringTokenizer(command, ":,?");
        st.nextToken();
        String customClass = st.nextToken();
        Properties[] p = null;
        int[] selRows = listPanel.getSelectedRows();
        // Skip the "INVOKE_CLASS:" prefix.
        String userCommand = command.trim().substring(13);
        if (selRows != null && selRows.length > 0) {
            p = new Properties[selRows.length];
            Properties mprops = getSelectedManagedObjectProperties();
            for (int count = 0; count < selRows.length; count++) {
                Properties temp = (Properties) allPropertyVector.elementAt(selRows[count]);
                String objName = temp.getProperty("name");
                if (mprops != null) {
                    if ((objName != null) && (!objName.trim().equals("")) && (!objName.trim().equals("null"))) {
                        Properties tempProp = (Properties) mprops.get(objName);
                        if (tempProp != null) {
                            // MANAGED_OBJECT_PROPERTIES is put into the row's own Properties in
                            // allPropertyVector, so it stays there after this call.
                            temp.put("MANAGED_OBJECT_PROPERTIES", tempProp);
                        }
                    }
                }
                String customProperty = parseVal(temp, userCommand);
                p[count] = getParameters(customProperty);
                if (p[count] == null || p[count].size() == 0) {
                    p[count] = (Properties) allPropertyVector.elementAt(selRows[count]);
                }
            }
        }
        try {
            Class classToInvoke = Class.forName(customClass.trim());
            Object obj = classToInvoke.newInstance();
            if (obj instanceof com.adventnet.nms.util.CustomClassInterface) {
                ((CustomClassInterface) obj).setProperties(p);
            }
        } catch (Exception ex) {
            NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :") + " " + ex);
        }
    }

    /**
     * Returns the names of the selected table rows in table order, or null when none is selected.
     * Indexes outside allPropertyVector are skipped, so the result can be shorter than the
     * selection.
     */
    private Vector getSelectedNames() {
        int[] intarr = listPanel.getSelectedRows();
        if ((intarr == null) || (intarr.length == 0)) {
            return null;
        }
        Vector entityvect = new Vector();
        for (int i = 0; i < intarr.length; i++) {
            try {
                Properties dispProp = (Properties) allPropertyVector.elementAt(intarr[i]);
                if (dispProp != null) {
                    entityvect.addElement(dispProp.getProperty("name"));
                }
            } catch (Exception aoobe) {
            }
        }
        return entityvect;
    }

    /**
     * Builds the name, a tab and the owner for each selected row, the form that showEvents(Vector)
     * and showAlerts(Vector) split at the tab. An absent owner appears as the text "null".
     */
    private Vector getSelectedNamesWithOwner() {
        int[] intarr = listPanel.getSelectedRows();
        if ((intarr == null) || (intarr.length == 0)) {
            return null;
        }
        Vector entityvect = new Vector();
        for (int i = 0; i < intarr.length; i++) {
            try {
                Properties dispProp = (Properties) allPropertyVector.elementAt(intarr[i]);
                if (dispProp != null) {
                    entityvect.addElement(dispProp.getProperty("name") + "\t" + dispProp.getProperty("ownerName"));
                }
            } catch (Exception aoobe) {
            }
        }
        return entityvect;
    }

    /**
     * Fires panel event 583 for the EventBrowser panel, with the given names wrapped in angle
     * brackets as the source and "Events" as tobeselected.
     */
    public void showEvents(String entity) {
        Properties prop = new Properties();
        prop.put("PANEL_NAME", "EventBrowser");
        prop.put("source", "<" + entity + ">");
        prop.put("tobeselected", "Events");
        Event event = new Event(this, 583, prop);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
    }

    /**
     * Each element must hold a tab: the name is the part before it and the owner the part after,
     * and an element without one makes substring throw. Names are joined with ">,<", so "a TAB x"
     * and "b TAB y" give the source "<a>,<b>".
     */
    public void showEvents(Vector v) {
        String entityString = "";
        String ownerNameStr = "";
        if (v == null || v.size() == 0) {
            return;
        }

        for (int i = 0; i < v.size(); i++) {
            String key = (String) v.elementAt(i);
            int indx = key.indexOf("\t");
            if (i == 0) {
                entityString += key.substring(0, indx);
                ownerNameStr += key.substring(indx + 1);
            } else {
                entityString = entityString + '>' + ',' + '<' + key.substring(0, indx);
                ownerNameStr = ownerNameStr + '>' + ',' + '<' + key.substring(indx + 1);
            }
        }

        Properties prop = new Properties();
        prop.put("PANEL_NAME", "EventBrowser");
        prop.put("source", "<" + entityString + ">");
        prop.put("tobeselected", "Events");
        Event event = new Event(this, 583, prop);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
    }

    /**
     * Works like showEvents(String), but targets the AlertApplet panel with "Alerts" as
     * tobeselected.
     */
    public void showAlerts(String entity) {
        Properties prop = new Properties();
        prop.put("PANEL_NAME", "AlertApplet");
        prop.put("source", "<" + entity + ">");
        prop.put("tobeselected", "Alerts");
        Event event = new Event(this, 583, prop);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
    }

    /**
     * Splits each "name TAB owner" element the way showEvents(Vector) does, and also sends the
     * owners, joined the same way, under ownerName, for example "<x>,<y>".
     */
    public void showAlerts(Vector v) {
        String entityString = "";
        String ownerNameStr = "";
        if (v == null || v.size() == 0) {
            return;
        }

        for (int i = 0; i < v.size(); i++) {
            String key = (String) v.elementAt(i);
            int indx = key.indexOf("\t");
            if (i == 0) {
                entityString += key.substring(0, indx);
                ownerNameStr += key.substring(indx + 1);
            } else {
                entityString = entityString + '>' + ',' + '<' + key.substring(0, indx);
                ownerNameStr = ownerNameStr + '>' + ',' + '<' + key.substring(indx + 1);
            }
        }

        Properties prop = new Properties();
        prop.put("PANEL_NAME", "AlertApplet");
        prop.put("source", "<" + entityString + ">");
        prop.put("ownerName", "<" + ownerNameStr + ">");
        prop.put("tobeselected", "Alerts");
        Event event = new Event(this, 583, prop);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
    }

    /**
     * findList interface to find particular elements within the panel
     */
    public void handleFindList() {
        // findNum is static, so the first find in any view only shows the dialog. After that, a
        // filtered view shows all rows again first, and the list is sorted again when sorting is
        // on.
        findList = new FindInList(this, allPropertyVector, columnFieldsVector, "java.util.Properties", "getProperty", SearchElements);
        if (findNum != 1) {
            findList.show();
            findList.setRequestFocusForTextField();
            findNum = 1;
        } else {
            NmsClientUtil.busyCursor(this);
            if (filtering) {
                handleShowAll();
            }
            findList.show();
            findList.setRequestFocusForTextField();
            if (listPanel.tobeSorted) {
                listPanel.chosenCol();
            }
            NmsClientUtil.normalCursor(this);
        }
    }

    /**
     * Runs the double-click action of the object menu or of the panel
     * menus; without one, shows the full properties of the object.
     */
    public void handleDoubleClick(int rowId) {
        // The double-click action is chosen in this order: the double-click item of the row type's
        // first menu, then the first panel menu that has one, then the view's own
        // doubleClickMenuItem. Without any of these, the object's full properties are fetched and
        // shown. A command with empty text goes to ConsumeKnownEvents instead of actionPerformed.
        // handleRowSelection runs first, so selectedProp and the menus match the clicked row.
        setCursor(NmsClientUtil.wait_cursor);
        handleRowSelection(rowId);
        String objectType = (String) objectTypes.elementAt(rowId);
        ListMenu[] menu = getObjectMenu(objectType);
        if (menu != null && menu.length > 0 && menu[0].doubleClickMenuItem != null) {
            String value = menu[0].doubleClickMenuItem.action_value;
            ListMenuItem tempMenuItem = menu[0].doubleClickMenuItem;
            ActionEvent doubleClickEvent = new ActionEvent(tempMenuItem, ActionEvent.ACTION_PERFORMED, value);
            tempMenuItem.actionPerformed(doubleClickEvent);
            setCursor(NmsClientUtil.normal_cursor);
            return;
        }
        if (menusVector != null && menusVector.size() > 0) {
            for (int i = 0; i < menusVector.size(); i++) {
                // Each panel menu is cloned before its double-click item is read.
                JMenu tempMenu = NmsClientUtil.cloneMenu((JMenu) menusVector.elementAt(i));
                if (tempMenu instanceof NmsMenu) {
                    if (((NmsMenu) tempMenu).doubleClickMenuItem != null) {
                        String actionCommand = ((NmsMenu) tempMenu).doubleClickMenuItem.getActionCommand();
                        ActionEvent doubleClickEvent = new ActionEvent(((NmsMenu) tempMenu).doubleClickMenuItem, ActionEvent.ACTION_PERFORMED, actionCommand);
                        if (actionCommand != null && !actionCommand.trim().equals("")) {
                            actionPerformed(doubleClickEvent);
                        } else {
                            ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
                        }
                        setCursor(NmsClientUtil.normal_cursor);
                        return;
                    }
                }
            }
        }

        if (doubleClickMenuItem != null) {
            String actionCommand = doubleClickMenuItem.getActionCommand();
            ActionEvent doubleClickEvent = new ActionEvent(doubleClickMenuItem, ActionEvent.ACTION_PERFORMED, actionCommand);
            if (actionCommand != null && !actionCommand.trim().equals("")) {
                actionPerformed(doubleClickEvent);
            } else {
                ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
            }
            setCursor(NmsClientUtil.normal_cursor);
            return;
        }

        // The key comes from the row chosen above. getAllPropertiesOfManagedObj then replaces
        // selectedProp with the server's full copy, or with null when nothing came back, in which
        // case no details are shown.
        String key = getNameKey(selectedProp);
        getAllPropertiesOfManagedObj(key);
        if (selectedProp != null) {
            initListFullDetails();
            fullDetails.showDetails("entire");
        }
        setCursor(NmsClientUtil.normal_cursor);
    }

    private void initListFullDetails() {
        if (fullDetails == null) {
            fullDetails = new ListFullProp(this);
        }

    }

    HashSet<String> dynamicPropertiesOfMOs = new HashSet<String>();


    /**
     * Adds each property name of props to the details list unless it is already there, skipping
     * nextStatusPollTime and the names in dynamicPropertiesOfMOs. stringstatus is removed from
     * props itself, so the caller's object loses it. A null props changes nothing.
     */
    void doTheAdjusting(Properties props) {
        String s = "";
        if (props == null) {
            return;
        }
        props.remove("stringstatus");
        new Vector();
        for (Enumeration en = props.propertyNames(); en.hasMoreElements();) {
            s = (String) en.nextElement();
            if (s.equals("nextStatusPollTime") ||
                    dynamicPropertiesOfMOs.contains(s)) {
                continue;
            }

            if (!selectedVect.contains(s)) {
                selectedVect.addElement(s);
            }
        }
    }

    /**
     * Handles the selection of a single row.
     */
    public void handleRowSelection(int rowId) {
        // The bounds checks use the table row. When filtering, the row is then mapped to its model
        // index through returnRowId, and that index picks the properties and the type. The
        // selection is stored as a one-element id array: "_router1" for an object router1 without
        // an owner, or the owner directly followed by the name otherwise. The menu bar is rebuilt
        // only when addObjectMenu is set.
        Vector v = new Vector();
        if (rowId < 0) { // Double checking & making sure.
            return;
        }
        if (rowId >= allPropertyVector.size()) {  // Double checking & making sure.
            return;
        }
        selectedRow = rowId;
        if (!filtering) {
            selectedProp = (Properties) allPropertyVector.elementAt(rowId);
        } else {
            int whichRow = filterList.returnRowId(rowId);
            selectedProp = (Properties) allPropertyVector.elementAt(whichRow);
            rowId = whichRow;
        }
        String objectType = (String) objectTypes.elementAt(rowId);
        ListMenu[] menu = getObjectMenu(objectType);
        passTheObjectMenu(menu);
        String[] id = new String[1];
        if (selectedProp.getProperty("ownerName") == null) {
            id[0] = "_";
        } else {
            id[0] = selectedProp.getProperty("ownerName");
        }
        id[0] += selectedProp.getProperty("name");
        idOfRows = id;
        selectedRowsHash.put(displayType, id);
        if (!addObjectMenu) {
            return;
        }
        updateMenuBar(true, new int[]{rowId});
    }

    /**
     * Returns the object menus common to all the selected rows.
     */
    private ListMenu[] getCommonObjectMenuOnMultiselect(int[] rows) {
        // If every row has the same type, that type's menus are returned. Otherwise the menu names
        // that listIcon lists for each type are intersected, keeping the order of the first row's
        // list; types listing "Tools,Admin" and "Admin,Misc" leave only "Admin". A later type with
        // no list does not narrow the result, an empty intersection returns null, and each
        // remaining name gets a new ListMenu, with the default items added to the first.
        boolean firstTime = true;
        Vector matchedMenuItem = new Vector();
        boolean needToAppendObjectMenu = true;
        if (rows != null && rows.length > 0) {
            String testType = (String) objectTypes.elementAt(rows[0]);
            for (int i = 1; i < rows.length; i++) {
                String tempType = (String) objectTypes.elementAt(rows[i]);
                if (!testType.equals(tempType)) {
                    isSingleObjSelection = false;
                    break;
                } else {
                    isSingleObjSelection = true;
                }
            }
            if (isSingleObjSelection) {
                return getObjectMenu(testType);
            }
        }
        for (int i = 0; i < rows.length; i++) {
            String tempType = (String) objectTypes.elementAt(rows[i]);
            String menuString = listIcon.getMenuStringForType(tempType);
            Vector tobeChecked = new Vector();
            if (menuString != null) {
                String menuElement = "";
                StringTokenizer st = new StringTokenizer(menuString, ",");
                while (st.hasMoreTokens()) {
                    menuElement = st.nextToken().trim();

                    if (firstTime) {
                        matchedMenuItem.add(menuElement);
                    } else {
                        tobeChecked.add(menuElement);
                    }
                }
            }
            String menuElement;
            Vector sTest = new Vector();
            sTest = (Vector) matchedMenuItem.clone();
            if (tobeChecked.size() > 0) {
                for (Enumeration e = sTest.elements(); e.hasMoreElements();) {
                    menuElement = (String) e.nextElement();
                    boolean foundInside = false;
                    if (!tobeChecked.contains(menuElement)) {
                        matchedMenuItem.remove(menuElement);
                    }
                }
            }
            if (matchedMenuItem.size() == 0) {
                return null;
            }
            firstTime = false;
        }

        //Now take only the matched set of menus.
        String type;
        int msize = matchedMenuItem.size();
        ListMenu[] lmenu = new ListMenu[msize];
        int index = 0;
        for (Enumeration e = matchedMenuItem.elements(); e.hasMoreElements();) {
            type = (String) e.nextElement();
            lmenu[index] = new ListMenu(type, this);
            if (index == 0) {
                addDefaultMenuItems(lmenu[index], type);
            }
            index++;
        }
        return lmenu;
    }

    /**
     * Returns the type shared by all given rows, or null when rows is empty or any two types
     * differ.
     */
    private String getCommonObjectType(int[] rows) {
        if (rows != null && rows.length > 0) {
            String type = (String) objectTypes.elementAt(rows[0]);
            for (int i = 1; i < rows.length; i++) {
                String tempType = (String) objectTypes.elementAt(rows[i]);
                if (!type.equals(tempType)) {
                    return null;
                }
            }
            return type;
        }
        return null;
    }

    /**
     * Type menus are cached in menus. On a miss they are built from the comma-separated menu names
     * that listIcon gives for the type, or for the empty type as a default, with one ListMenu per
     * name. The default items are added before the array is cached, because addDefaultMenuItems
     * copies objectMenu's items only while no entry exists for the type; afterwards it only
     * relabels the Manage and Discovery items. listIcon must be set when the type is not cached.
     */
    private ListMenu[] getObjectMenu(String type) {

        boolean needToAppendObjectMenu = true;
        ListMenu[] menu = (ListMenu[]) menus.get(type);
        if (menu == null) {
            String menuString = listIcon.getMenuStringForType(type);
            if (menuString == null) {
                menuString = listIcon.getMenuStringForType("");
            }
            if (menuString != null) {
                StringTokenizer st = new StringTokenizer(menuString, ",");
                menu = new ListMenu[st.countTokens()];
                String menuElement = "";
                int index = 0;
                while (st.hasMoreTokens()) {
                    menuElement = st.nextToken().trim();
                    if (menu[index] == null) {
                        menu[index] = new ListMenu(menuElement, this);
                    }
                    index++;
                }
            }
            if (menu != null) {
                needToAppendObjectMenu = menu[0].getAppendObjectMenu();
                if (needToAppendObjectMenu) {
                    addDefaultMenuItems(menu[0], type);
                }
                menus.put(type, menu);
            }
        } else {
            needToAppendObjectMenu = menu[0].getAppendObjectMenu();
            if (needToAppendObjectMenu) {
                addDefaultMenuItems(menu[0], type);
            }
        }
        // An item with a property-to-label table is first reset to its default name. It then takes
        // the label mapped from the first property met while enumerating the table that
        // selectedProp holds and that has a mapping, with ${...} filled in. For example, managed
        // "true" mapped to "Stop ${name}" gives "Stop router1" for router1. Nothing changes while
        // selectedProp is null.
        if (menu != null) {
            int size = menu.length;
            for (int j = 0; j < size; j++) {
                JMenu nmsmenu = menu[j];
                int count = nmsmenu.getItemCount();
                for (int i = 0; i < count; i++) {
                    JMenuItem menuitem = nmsmenu.getItem(i);
                    if (menuitem instanceof NmsMenuItem) {
                        Hashtable hst = ((NmsMenuItem) menuitem).getPropertyVsDisplayName();
                        if (hst != null && hst.size() != 0 && selectedProp != null) {
                            String defaultName = ((NmsMenuItem) menuitem).getDefaultName();
                            menuitem.setText(defaultName);
                            String display_name;
                            for (Enumeration en = hst.keys(); en.hasMoreElements();) {
                                String prop_name = (String) en.nextElement();
                                Properties props = (Properties) hst.get(prop_name);
                                String select_prop = (String) selectedProp.get(prop_name);
                                if (select_prop == null) {
                                    continue;
                                }
                                display_name = (String) props.get(select_prop);
                                if (display_name != null) {
                                    display_name = validateDisplayName(display_name, selectedProp);
                                    menuitem.setText(display_name);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return menu;
	}

    public String validateDisplayName(String display_name, Properties prop) {
        String name = display_name;
        while (name.indexOf("${") != -1) {
            int idx = name.indexOf("${");
            String prefix = name.substring(0, idx);
            String sufix = name.substring(idx);
            int ix = sufix.indexOf("}");
            String p_name = sufix.substring(0, ix);
            sufix = sufix.substring(ix + 1);
            p_name = p_name.substring(2).trim();
            String p_value = prop.getProperty(p_name);
            if (p_value == null) {
                p_value = p_name;
            }
            name = prefix + p_value + sufix;
        }
        return name;
    }

    /**
     * Returns the current node's value for key. Only when the node has no properties at all does
     * it read prop_of_node, as stored by init(Properties). A null key gives null.
     */
    private String getNodeValue(String key) {
        if (key == null) {
            return null;
        }
        Hashtable xmlNodeProperties = getCurrentNodeProperties();
        String attribute;
        if (xmlNodeProperties != null) {
            for (Enumeration enumerate = xmlNodeProperties.keys(); enumerate.hasMoreElements();) {
                attribute = (String) enumerate.nextElement();
                if (attribute != null && attribute.equals(key)) {
                    return (String) xmlNodeProperties.get(key);
                }
            }
        } else {
            return (String) prop_of_node.get(key);
        }
        return null;
    }


    /**
     * Handles the Popping up the menu, if a menu is set.
     */
    public void handleRightClick(int rowId, Component e, int x, int y) {

        // Ignores rows outside allPropertyVector. Several selected rows of one type use that
        // type's menus, and mixed types use the intersection from getMenuForType. A shared type
        // literally named HIDE_MENU shows no popup. When no menu results on a multiple selection,
        // or a single row has no type, the enabled objectMenu is used. Menus hidden on multiple
        // selection are dropped, and a single remaining menu has its items put straight into the
        // popup instead of as a submenu.
        if (rowId < 0) { // Double checking & making sure.
            return;
        }
        if (rowId >= allPropertyVector.size()) {  // Double checking & making sure.
            return;
        }

        selectedRow = rowId;
        if (!filtering) {
            selectedProp = (Properties) allPropertyVector.elementAt(rowId);
        } else {
            int whichRow = filterList.returnRowId(rowId);
            selectedProp = (Properties) allPropertyVector.elementAt(whichRow);
            rowId = whichRow;
        }

        ListMenu[] menu = null;
        String type;
        boolean multipleSelection = false;

        int[] rows = listPanel.getSelectedRows();
        type = getTypeOnMultipleSelection(rows);

        if (rows.length != 1) {
            multipleSelection = true;
            if (type != null && type.equals("HIDE_MENU")) {
                return;
            }
            menu = getMenuForType(rows, isSingleObjSelection, type);
        }
        if (type != null && !multipleSelection) {
            menu = getObjectMenu(type);
        }
        if (((multipleSelection && menu == null) || (!multipleSelection && type == null)) && objectMenu != null) {
            menu = new ListMenu[1];
            menu[0] = (ListMenu) objectMenu;
            menu[0].setEnabled(true);
        }
        JMenu[] tempMenu = cloneAndGiveValidMenus((JMenu[]) menu, multipleSelection);
        if (tempMenu != null) {
            popup = new CustomPopupMenu();
            JMenu popupmenus;
            boolean moreThanOne = (tempMenu.length > 1);
            for (int count = 0; count < tempMenu.length; count++) {
                popupmenus = tempMenu[count];
                // returnStatus sets the Manage or UnManage label of the first clone from the
                // current selection, and makes the first selected row selectedProp.
                returnStatus(tempMenu[0]);
                if (moreThanOne) {
                    popup.add(popupmenus);
                } else {
                    Component menuComponents[] = popupmenus.getMenuComponents();
                    for (int i = 0; i < menuComponents.length; i++) {
                        popup.add(menuComponents[i]);
                    }
                }
            }
            popup.show(e, x, y);
        }

    }

    /**
     * Clones each menu for the given selection state and returns the remaining clones in a packed
     * array, dropping those hidden on multiple selection. Returns null when the input is empty or
     * no clone is left.
     */
    private JMenu[] cloneAndGiveValidMenus(JMenu[] menu, boolean stateOfSelection) {
        if (menu.length > 0) {
            int check = 0;
            ListMenu[] tempMenu = new ListMenu[menu.length];
            for (int i = 0; i < menu.length; i++) {
                ListMenu temp = (ListMenu) cloneMenu(menu[i], stateOfSelection);
                if (temp != null) {
                    tempMenu[check] = temp;
                    check++;
                }
            }
            if (check > 0) {
                ListMenu temp[] = new ListMenu[check];
                for (int i = 0; i < check; i++) {
                    temp[i] = tempMenu[i];
                }
                return temp;
            }
            return null;
        }
        return null;
    }

    /**
     * Turns selection flags into row indexes: [false, true, true] gives [1, 2]. Returns null when
     * no flag is set or the array is empty.
     */
    private int[] parseAngGiveSelectedRows(boolean[] selectionStatus) {
        int size = selectionStatus.length;
        if (size > 0) {
            int check = 0;
            int[] tempInt = new int[size];
            for (int i = 0; i < size; i++) {
                if (selectionStatus[i]) {
                    tempInt[check] = i;
                    check++;
                }
            }
            if (check > 0) {
                int[] temp = new int[check];
                for (int i = 0; i < check; i++) {
                    temp[i] = tempInt[i];
                }
                return temp;
            }
            return null;
        }
        return null;
    }

    /**
     * While the type has no cached menus, objectMenu's items are copied into menu after a
     * separator, each as a new item with the localized label, the same action and the same enabled
     * state. Every call then relabels items from selectedProp, scanning from the last item. Manage
     * or UnManage follows the managed property. Stop Discovery shows only when discover is "true"
     * and discoveryStatus is absent or 2; a status of "3" gives Start Discovery. Without
     * selectedProp, the labels fall back to Manage and Start Discovery.
     */
    private void addDefaultMenuItems(ListMenu menu, String type) {
        int index = 0;
        if (menu != null) {
            if (menus.get(type) == null) {
                if (objectMenu == null) {
                    createMenuBar();
                }
                for (Enumeration e = ((ListMenu) objectMenu).items.elements(); e.hasMoreElements();) {
                    if (index == 0) {
                        menu.add(new JSeparator());
                    }
                    index++;
                    ListMenuItem listmi = (ListMenuItem) e.nextElement();
                    String lab = listmi.getText();
                    boolean isEnabled = listmi.getEnabledStatus();
                    lab = lab.trim();
                    ListMenuItem item = new ListMenuItem(this, menu);
                    item.setParameter("label", NmsClientUtil.GetString(lab));
                    item.addAction(listmi.action_type, listmi.action_value);
                    item.setEnabled(isEnabled);
                    menu.add(item);
                    menu.items.addElement(item);
                }
            }
            int j = menu.items.size() - 1;
            for (; j >= 0; j--) {
                ListMenuItem listmi = (ListMenuItem) menu.items.elementAt(j);
                String lab = listmi.getText();
                lab = lab.trim();
                if (lab.equals(NmsClientUtil.GetString("UnManage")) || lab.equals(NmsClientUtil.GetString("Manage"))) {
                    String isManaged = null;
                    String str = null;
                    if (selectedProp != null) {
                        isManaged = (String) selectedProp.get("managed");
                        if ("true".equals(isManaged)) {
                            str = "UnManage";
                        } else {
                            str = "Manage";
                        }
                    } else {
                        str = "Manage";
                    }
                    String oldValue = lab;
                    listmi.setText(NmsClientUtil.GetString(str));
                    listmi.replaceAction("function", "function", oldValue, str);
                }
                if (lab.equals(NmsClientUtil.GetString("Stop Discovery")) || lab.equals(NmsClientUtil.GetString("Start Discovery"))) {
                    String isDiscover = null;
                    String discStatus = null;
                    String objName = null;
                    String str = null;
                    if (selectedProp != null) {
                        isDiscover = (String) selectedProp.get("discover");
                        discStatus = selectedProp.getProperty("discoveryStatus");

                        if ("true".equals(isDiscover)) {
                            if ((discStatus != null) && (Integer.parseInt(discStatus) != 2)) {
                                str = "Start Discovery";
                            } else {
                                str = "Stop Discovery";
                            }
                        } else {
                            str = "Start Discovery";
                        }
                    } else {
                        str = "Start Discovery";
                    }
                    String oldValue = lab;
                    listmi.setText(NmsClientUtil.GetString(str));
                    listmi.replaceAction("function", "function", oldValue, str);
                }
            }
        }
    }

    /**
     * Called when a row is deselected.
     */
    public void handleRowDeselection(int rowId) {
        // Forgets the stored selection for this display type. The menu bar is rebuilt unless no
        // row was selected and the given row is -1.
        selectedRowsHash.remove(displayType);
        if (!(selectedRow == -1 && rowId == -1)) {
            updateMenuBar(false, null);
        }
    }

    /**
     * Passes the given sort information on for sorting the list.
     */
    public boolean handleSorting(String[] sortInfo) {
        // The sort request is passed on when present; the method always returns true.
        if (sortInfo != null) {
            handleAllTypeOfSorting(sortInfo);
        }
        return true;
    }

    /**
     * stores the column details in a <code>Object[]</code>
     */
    public Object[] handleColumnResizing(Object columnDetails[]) {
        // Works both ways. Given details, it stores the current column names and fields, plus the
        // widths from columnDetails[2], for this display type and returns null. Given null, it
        // returns the stored layout, using the one stored under "Network Database" for the type
        // "All", or null when none is stored.
        if (columnDetails != null) {
            Object temp[] = (Object[]) displayTypeVsColumns.get(displayType);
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
            return null;
        } else {
            Object temp[] = null;
            if (displayType.equals("All")) {
                temp = (Object[]) displayTypeVsColumns.get("Network Database");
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
     * Does nothing in this view.
     */
    public synchronized void displayResult(Vector filteredVector, Vector images) {
    }

    /**
     * Clears the table, lets filterList show every row again, sorts again when sorting is on, and
     * reselects the last selected row.
     */
    public void handleShowAll() {
        p.invalidate();
        remove(p);
        invalidate();
        add("North", p);
        validate();
        listPanel.deleteAllRows();
        filterList.showAll();
        if (listPanel.tobeSorted) {
            NmsClientUtil.busyCursor(this);
            listPanel.chosenCol();
            NmsClientUtil.normalCursor(this);
        }
        if (selectedRow != -1) {
            handleRowSelection(selectedRow);
        }
    }

    /* Re-adds the choice panel at the top of the view.
     */
    public void changeTitle() {
        remove(p);
        invalidate();
        p.invalidate();
        p.validate();
        add("North", p);
        validate();
    }

    /**
     * Builds the full menu list for the frame: the main frame's leading menus, then the panel
     * menus with the OBJECT-SPECIFIC slot replaced, then its trailing menus. The list is fired as
     * panel event 100, with "menus" and "panelkey", only while this view is the one being viewed.
     * Passing false clears selectedRow and selectedProp and puts the disabled objectMenu in the
     * slot.
     */
    private void updateMenuBar(boolean setEnabled, int[] rows) {
        Vector v = new Vector();
        if (!setEnabled && selectedRow != -1) {
            selectedRow = -1;
            selectedProp = null;
        }
        if (NmsClientUtil.getFrame(this) instanceof NmsMainFrame) { // Menus of the main frame come first.
            Vector fmenu = NmsClientUtil.getMainPanel().returnmenusFromBegining();
            int sizeoffmenu = fmenu.size();
            for (int i = 0; i < sizeoffmenu; i++) {
                v.addElement((JMenu) fmenu.elementAt(i));
            }
        }

        for (int i = 0; i < menusVector.size(); i++) {
            JMenu jmenu = (JMenu) menusVector.elementAt(i);
            if (!jmenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC"))) {
                v.addElement(jmenu);
            } else {
                if (!setEnabled) {
                    if (objectMenu != null) {
                        objectMenu.setPopupMenuVisible(false);
                        objectMenu.setEnabled(false);
                        v.addElement(objectMenu);
                        passTheObjectMenu(new JMenu[]{objectMenu});
                    }
                } else {
                    ListMenu[] menu = null;
                    boolean multipleSelection = false;
                    String type = getTypeOnMultipleSelection(rows);
                    if (rows.length != 1) {
                        multipleSelection = true;
                        // A shared type named HIDE_MENU puts the disabled objectMenu in the slot
                        // and leaves the loop, so panel menus after the slot are left out this
                        // time.
                        if (type != null && type.equals("HIDE_MENU") && objectMenu != null) {
                            JMenu objMenu = (ListMenu) objectMenu;
                            objMenu.setEnabled(false);
                            v.addElement(objMenu);
                            break;
                        }
                        menu = getMenuForType(rows, isSingleObjSelection, type);
                    }
                    if (type != null && !multipleSelection) {
                        menu = getObjectMenu(type);
                    }
                    // When no menu results, or a single row has no type, the enabled objectMenu
                    // fills the slot.
                    if ((menu == null || (!multipleSelection && type == null)) && objectMenu != null) {
                        menu = new ListMenu[1];
                        menu[0] = (ListMenu) objectMenu;
                        menu[0].setEnabled(true);
                    }
                    ListMenu[] tempMenu = (ListMenu[]) cloneAndGiveValidMenus((JMenu[]) menu, multipleSelection);
                    if (tempMenu != null && tempMenu.length > 0) {
                        returnStatus((JMenu) tempMenu[0]);
                        if (addObjectMenu) {
                            for (int i1 = 0; i1 < tempMenu.length; i1++) {
                                v.addElement(tempMenu[i1]);
                            }
                        }
                    }
                    // Stored for getObjectMenus, even when null.
                    passTheObjectMenu(tempMenu);

                }
            }
        }

        if (NmsClientUtil.getFrame(this) instanceof NmsMainFrame) {
            Vector fmenu = NmsClientUtil.getMainPanel().returnmenusFromEnd();
            int sizeoffmenu = fmenu.size();
            for (int i = 0; i < sizeoffmenu; i++) {
                v.addElement((JMenu) fmenu.elementAt(i));
            }
        }

        Hashtable hashtable = new Hashtable();
        hashtable.put("menus", v);
        hashtable.put("panelkey", "NmsListView");

        Event event = new Event(this, 100, hashtable);
        NmsPanelEvent nmspanelevent = new NmsPanelEvent(event);
        if (NmsClientUtil.panelBeingViewed == "NmsListView") {
            fireNmsPanelEvent(nmspanelevent);
    }
    }

    /**
     * The flags are turned into model rows. The first row becomes selectedProp before the menu bar
     * is rebuilt; with no row set, the bar shows the deselected state. The ids of all rows are
     * then stored for this display type, and selectedRow ends as the last of them.
     */
    public void handleMultipleSelection(boolean[] selectionStatus) {
        int[] rows = parseAngGiveSelectedRows(selectionStatus);
        if (rows != null && rows.length > 0) {
            selectedProp = (Properties) allPropertyVector.get(rows[0]);
            updateMenuBar(true, rows);
        } else {
            updateMenuBar(false, null);
        }

        if (rows != null && rows.length > 0) {
            String[] id = new String[rows.length];
            Properties temp;
            for (int i = 0; i < rows.length; i++) {
                temp = (Properties) allPropertyVector.get(rows[i]);
                if (temp.getProperty("ownerName") == null) {
                    id[i] = "_";
                } else {
                    id[i] = temp.getProperty("ownerName");
                }
                id[i] += temp.getProperty("name");
                selectedRow = rows[i];
            }
            idOfRows = id;
            selectedRowsHash.put(displayType, id);
        }
    }

    /**
     * Default property names shown in the full-details view, in this order.
     */
    void initializeSelectedVect() {
        selectedVect = new Vector(20);
        selectedVect.addElement("name");
        selectedVect.addElement("classname");
        selectedVect.addElement("managed");
        selectedVect.addElement("type");
        selectedVect.addElement("isSNMP");
        selectedVect.addElement("ipAddress");
        selectedVect.addElement("netmask");
        selectedVect.addElement("pollInterval");
        selectedVect.addElement("status");
        selectedVect.addElement("statusUpdateTime");
        selectedVect.addElement("statusChangeTime");
        selectedVect.addElement("tester");
        selectedVect.addElement("UClass");
        selectedVect.addElement("isRouter");
        selectedVect.addElement("sysOID");
        selectedVect.addElement("sysName");
        selectedVect.addElement("sysDescr");
        selectedVect.addElement("community");
    }


    /**
     * Adds each column name not yet listed, skipping nextStatusPollTime and stringstatus; null
     * changes nothing.
     */
    void updateSelectedVect(Vector columnNames) {
        if (columnNames == null) {
            return;
        }
        for (Enumeration en = columnNames.elements(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            if (key.equals("nextStatusPollTime") || key.equals("stringstatus")) {
                continue;
            } else {
                if (!selectedVect.contains(key)) {
                    selectedVect.addElement(key);
                }
            }
        }
    }


    /**
     * Expects the next token to be "=" and returns the token after it. error always throws, so a
     * wrong token or an early end of input stops here with an IOException that includes
     * tok.lineno().
     */
    String param(StreamTokenizer tok)
            throws IOException {
        String s = nextToken(tok);
        if (s == null || !s.equals("=")) {
            error(NmsClientUtil.GetString("Invalid parameter"), tok);
        }
        s = nextToken(tok);
        if (s == null) {
            error(NmsClientUtil.GetString("Premature EOF?"), tok);
        }
        return s;
    }

    /**
     * Reads one token and normalizes it. A word after "<" is returned in lower case, and if that
     * word is exactly "/", the next word is returned with "/" in front. Plain words are
     * lower-cased, numbers are cut to an int (3.7 gives "3"), quoted strings are kept as they are,
     * and any other character becomes a one-character string. End of input gives null.
     */
    String nextToken(StreamTokenizer tok)
            throws IOException {

        if (tok.nextToken() != StreamTokenizer.TT_EOF) {
            if (tok.ttype == '<') {
                tok.nextToken();
                if (tok.ttype == StreamTokenizer.TT_WORD) {
                    if (!tok.sval.equals("/")) {
                        return tok.sval.toLowerCase();
                    } else {
                        tok.nextToken();
                        if (tok.ttype == StreamTokenizer.TT_WORD) {
                            return "/" + tok.sval.toLowerCase();
                        } else {
                            error("< / ? in map", tok);
                        }
                    }
                } else {
                    error("< ? in map", tok);
                }
            }

            if (tok.ttype == StreamTokenizer.TT_WORD) {
                return tok.sval.toLowerCase();
            } else if (tok.ttype == StreamTokenizer.TT_NUMBER) {
                return Integer.toString((int) tok.nval);
            } else if (tok.ttype == '"') {
                return tok.sval;
            } else {
                return new Character((char) tok.ttype).toString();
            }
        }
        return null;
    }

    /**
     * File name put into the messages built by error.
     */
    String filename = "";
    /**
     * Last menus stored by passTheObjectMenu and returned by getObjectMenus.
     */
    JMenu[] forPopupMenu;

    /**
     * Always throws an IOException with the message, the file name and tok.lineno(); the String
     * return type is never reached.
     */
    String error(String s, StreamTokenizer tok)
            throws IOException {
        throw new IOException(NmsClientUtil.GetString("Error reading map: ") + s + "\n" + NmsClientUtil.GetString("File: ") + filename + NmsClientUtil.GetString(" Line: ") + tok.lineno());
    }

    /**
     * Handles the special options of filtering.
     */
    public void handleCallForFilter(String command) {
        // The special filter is created on first use and reused for later commands.
        if (spfilter == null) {
            spfilter = new SpecialFilter(this);
        }
        spfilter.showDetails(command);
    }

    /**
     * The type "all" is stored under "Network Database". Without a stored layout, the columns come
     * from tableColumns or the node's TABLE-COLUMNS; with one, the stored layout is restored
     * unless new columns are given. The first call creates the ListView, picks the icon column and
     * adds the table to the center. Later calls reapply the sort and push the new columns into the
     * existing table.
     */
    public void changeColumnsOfTable(String displayType, String tableColumns) {
        Object[] temp = null;
        if (displayType != null && displayType.equalsIgnoreCase("all")) {
            displayType = "Network Database";
        }
        // Since "all" was renamed above, every display type without a stored layout clears
        // sortIndicator, and when the table already exists its sort column is then reset.
        boolean sortIndicator = true;
        if ((temp = (Object[]) displayTypeVsColumns.get(displayType)) == null) {
            if (!displayType.equalsIgnoreCase("all")) {
                sortIndicator = false;
            }

            if (tableColumns == null) {
                tableColumns = getNodeValue("TABLE-COLUMNS");
            }
            designateTableColumns(displayType, tableColumns);
        } else {
            if (tableColumns == null) {
                inColumnNames = (String[]) temp[0];
                columnFieldsVector = (Vector) temp[1];
                columnWidthsVector = (Vector) temp[2];
                columns = columnFieldsVector.size();
            } else {
                designateTableColumns(displayType, tableColumns);
            }
        }
        // listPanel is null only on the first call; the current row and icon vectors go straight
        // into the new ListView.
        if (listPanel == null) {
            listPanel = new ListView(inColumnNames, columnFieldsVector, columnWidthsVector, allPropertyVector, this);
            listPanel.setValidSortColumns(validSortColumns);

            listPanel.setSelectionBGColor((String)getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR"));

            //updating CellRenderer
            int iconRendererIndex = -1;
            // The icon goes in the column of columnsToRenderer, or of name when that is unset.
            // When that column is absent, no column gets the icon.
            if (columnsToRenderer == null || columnsToRenderer.equals("")) {
                iconRendererIndex = columnFieldsVector.indexOf("name");
            } else {
                iconRendererIndex = columnFieldsVector.indexOf(columnsToRenderer.trim());
            }

            //Table Customization
            String backGroundColor = (String) getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR");
            cellRenderer = new ListViewCellRenderer(backGroundColor);
            cellRenderer.setHorizontalAlignment(alignment);
            listPanel.setDrawColumnSeparatorLines(false);
            listPanel.setDrawRowSeparatorLines(false);

            Vector iconRenderedColumn = new Vector();
            if (iconRendererIndex != -1) {
                iconRenderedColumn.add(new Integer(iconRendererIndex));
            }
            listPanel.useIconRendererOnColumn(iconRenderedColumn, imageArray, false);

            configureCustomViewTable();
            listPanel.setListViewModel(this);
            add("Center", listPanel);
        } else {

            // Until setPanelMenuBar clears firstTime, the sort from sortOrderColumn is applied,
            // and sOrder is true only when sortOrderDir is exactly "1". sIndex and sOrder are kept
            // in fields, so later rebuilds reapply the same sort.
            if (firstTime && sortOrderColumn != null && sortOrderDir != null) {
                sIndex = columnFieldsVector.indexOf(sortOrderColumn);

                sOrder = sortOrderDir.equals("1");
                setSortColumn(sIndex, sOrder, -1, false, null);
            }
            if (sIndex != -1) {
                setSortColumn(sIndex, sOrder, -1, false, null);
            }

            if (!sortIndicator) {
                setSortColumn(-1, false, -1, false, null);
            }


            //Updating columnsrenderer index value
            int iconRendererIndex = -1;
            if (columnsToRenderer == null || columnsToRenderer.equals("")) {
                iconRendererIndex = columnFieldsVector.indexOf("name");
            } else {
                iconRendererIndex = columnFieldsVector.indexOf(columnsToRenderer.trim());
            }

            Vector iconRenderedColumn = new Vector();
            if (iconRendererIndex != -1) {
                iconRenderedColumn.add(new Integer(iconRendererIndex));
            }

            //Table Customization
            configureCustomViewTable();
            // reorderColumns is a one-shot request: it is honoured once and then cleared.
            if (reorderColumns) {
                listPanel.setChangeColumnOrder(true);
                reorderColumns = false;
            } else {
                listPanel.setChangeColumnOrder(false);
            }
            listPanel.updateTable(inColumnNames, columnFieldsVector, columnWidthsVector, allPropertyVector, imageArray, null);

            listPanel.useIconRendererOnColumn(iconRenderedColumn, imageArray, false);
        }

        // The renderer built on the first call is set again on every call.
        listPanel.setTableCellRenderer(cellRenderer);

        listPanel.revalidate();
    }

    /**
     * Configures the ListView for supporting the CustomView
     */
    private void configureCustomViewTable() {
        // Only the exact strings "true" and "false" change reordering and resizing; any other
        // value, or none, leaves them allowed. The server and client lists of columns with sorting
        // disabled are read from the node as comma-separated names.
        String reorderingAllowedOption = (String) getCurrentNodeProperties().get("REORDERING-ALLOWED");
        String resizingAllowedOption = (String) getCurrentNodeProperties().get("RESIZING-ALLOWED");

        boolean reorderingAllowed = true;
        if (reorderingAllowedOption != null && (reorderingAllowedOption.equals("true") ||
                reorderingAllowedOption.equals("false"))) {
            reorderingAllowed = Boolean.valueOf(reorderingAllowedOption);
        }
        boolean resizingAllowed = true;
        if (resizingAllowedOption != null && (resizingAllowedOption.equals(
                "true") || resizingAllowedOption.equals("false"))) {
            resizingAllowed = Boolean.valueOf(resizingAllowedOption);
        }
        listPanel.setReorderingAllowed(reorderingAllowed);
        listPanel.setResizingAllowed(resizingAllowed);

        String serverSortDisabledColumns = (String) getCurrentNodeProperties().get("SERVER-SORT-DISABLED-COLUMNS");
        String clientSortDisabledColumns = (String) getCurrentNodeProperties().get("CLIENT-SORT-DISABLED-COLUMNS");

        Vector disabledServerSortColumns = getDisabledSortColumns(
                serverSortDisabledColumns);
        Vector disabledClientSortColumns = getDisabledSortColumns(
                clientSortDisabledColumns);
        listPanel.setDisabledServerSortColumns(disabledServerSortColumns);
        listPanel.setDisabledClientSortColumns(disabledClientSortColumns);
    }

    /**
     * Splits the comma list into names, skipping blank ones but keeping the others untrimmed:
     * "ipAddress, status" gives "ipAddress" and " status". null gives null.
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
     * Each entry of the ";"-separated spec is "label=field" or "label=field=width".
     * "Name=name=120;IP=ipAddress" gives the labels Name and IP, the fields name and ipAddress,
     * and the single width 120. Entries without "=" are skipped with a message, and a width that
     * is not an integer throws NumberFormatException. An empty or null spec gives the six default
     * columns.
     */
    private void designateTableColumns(String displayType, String tableColumns) {

        if (tableColumns != null && !tableColumns.equals("")) {
            Vector columnLabels = new Vector();
            StringTokenizer tok = new StringTokenizer(tableColumns, ";");
            columnFieldsVector = new Vector();
            columnWidthsVector = new Vector();
            while (tok.hasMoreTokens()) {
                String temp = tok.nextToken();
                temp = temp.trim();
                int indx = -1;

                //check whether all we require is also specified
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

                    System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for Network Database in Tree.xml"));
                }
            }

            columns = columnLabels.size();
            inColumnNames = new String[columns];
            for (int i1 = 0; i1 < columns; i1++) {
                inColumnNames[i1] = (String) columnLabels.elementAt(i1);
            }
        } else {
            columnFieldsVector = new Vector(6);
            columnFieldsVector.addElement(NmsClientUtil.GetString("name"));
            columnFieldsVector.addElement(NmsClientUtil.GetString("ipAddress"));
            columnFieldsVector.addElement(NmsClientUtil.GetString("status"));
            columnFieldsVector.addElement(NmsClientUtil.GetString("type"));
            columnFieldsVector.addElement(NmsClientUtil.GetString("isSNMP"));
            columnFieldsVector.addElement(NmsClientUtil.GetString("netmask"));

            inColumnNames = new String[6];
            inColumnNames[0] = NmsClientUtil.GetString("Name");
            inColumnNames[1] = NmsClientUtil.GetString("IpAddress");
            inColumnNames[2] = NmsClientUtil.GetString("Status");
            inColumnNames[3] = NmsClientUtil.GetString("Type");
            inColumnNames[4] = NmsClientUtil.GetString("Is Snmp");
            inColumnNames[5] = NmsClientUtil.GetString("NetMask");
            columns = 6;
        }

        // The layout is stored when none exists for the type, and replaced when the stored width
        // count differs from the column count.
        Object[] temp = (Object[]) displayTypeVsColumns.get(displayType);
        if (temp != null) {
            Vector columnWidths = (Vector) temp[2];
            if (columnWidths.size() != inColumnNames.length) {
                temp[0] = inColumnNames;
                temp[1] = columnFieldsVector;
                temp[2] = columnWidthsVector;
                displayTypeVsColumns.put(displayType, temp);
            }
        } else {
            temp = new Object[3];
            temp[0] = inColumnNames;
            temp[1] = columnFieldsVector;
            temp[2] = columnWidthsVector;
            displayTypeVsColumns.put(displayType, temp);
        }

        // Records the columns as "label=field;" pairs, such as "Name=name;IP=ipAddress;", in the
        // type's filter properties when those exist and have no FieldsWanted yet.
        String fieldsWanted = "";

        for (int i1 = 0; i1 < inColumnNames.length; i1++) {
            fieldsWanted += inColumnNames[i1] + "=" + columnFieldsVector.elementAt(i1) + ";";
        }

        Properties pp = (Properties) filterprophash.get(displayType);
        if (pp != null && (pp.get("FieldsWanted") == null)) {
            pp.put("FieldsWanted", fieldsWanted);
            filterprophash.put(displayType, pp);
        }

    }

    /**
     * The label list is changed the same way as the field list, so the two stay parallel: fields
     * ipAddress, name with labels IP, Name become name, ipAddress and Name, IP.
     */
    private void checkForNameColumn(Vector columnLabels) {
        //moves the name field and its label to the first column
        if (columnFieldsVector.contains(NmsClientUtil.GetString("name"))) {
            int indexOfNameField = -1;
            if ((indexOfNameField = columnFieldsVector.indexOf("name")) != 0) {
                //not in the first column
                columnFieldsVector.removeElementAt(indexOfNameField);
                columnFieldsVector.insertElementAt("name", 0);

                String labelForNameField = (String) columnLabels.elementAt(indexOfNameField);
                columnLabels.removeElementAt(indexOfNameField);
                columnLabels.insertElementAt(labelForNameField, 0);
            }
        }
    }

    /**
     * Returns the live row vector, not a copy.
     */
    public  Vector getAllPropertyVector() {
        return allPropertyVector;
    }

    /**
     * Returns each table width preceded by a space, such as " 120 80", or null when the table
     * reports none.
     */
    public String getTableColumnWidths() {
        Vector widths = listPanel.getColumnWidthsVector();
        String tableWidths = "";
        if (widths != null) {
            for (int i = 0; i < widths.size(); i++) {
                tableWidths += " " + ((Integer) widths.elementAt(i)).intValue();
            }
        } else {
            return null;
        }
        return tableWidths;
    }

    /*
     * This method selects particular rows of the List
     * @param rowIndexes indexes of the rows to be selected
     */
    public void selectRowsOfTable(int[] rowIndexes) {
        // The indexes are passed to the table unchanged.
        listPanel.selectTableRows(rowIndexes);
    }

    /**
     * Refreshes the label, clears LED 2 only when the main panel exists, and points the static
     * listPanel fields of ListMenu and ListMenuItem back at this view.
     */
    public void setProperties(Properties prop) {
        setLabel();
        if (NmsClientUtil.getMainPanel() != null) {
            NmsClientUtil.clearLed(2);
        }
        super.setProperties(prop);
        ListMenu.listPanel = this;
        ListMenuItem.listPanel = this;
    }

    /**
     * Fetches the full properties of the selected objects from the server and shows the details
     * view once per returned object, setting selectedProp to each object first. No result shows
     * the discovery message, and no selection shows the not-selected message.
     */
    void showManagedObjectProp() {
        setCursor(NmsClientUtil.wait_cursor);
        JFrame frame = null;
        Vector v = getSelectedNames();
        if (( v != null ) && ( v.size() != 0 )) {
            Properties mprops = getSelectedManagedObjectProperties();
            if (mprops == null) {
                NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("javaui.listui.discovery"));
                setCursor(NmsClientUtil.normal_cursor);
                return;
            }
            initListFullDetails();
            if (mprops != null) {
                for (Enumeration enumerate = mprops.elements(); enumerate.hasMoreElements();) {
                    selectedProp = (Properties) enumerate.nextElement();
                    fullDetails.showDetails("entire");
                }
            }
            setCursor(NmsClientUtil.normal_cursor);
            return;
        }
        frame = NmsClientUtil.getFrame(this);
        NmsClientUtil.showError(frame, NmsClientUtil.GetString("javaui.viewdetails.notselected"));
        setCursor(NmsClientUtil.normal_cursor);
    }

    /**
     * With -99 as the server index, it only returns the index of columnName among the column
     * fields. Otherwise the indexes and orders go to the table and -1 is returned, as it also is
     * when there is no table.
     */
    public int setSortColumn(int serverSortColumnIndex, boolean serverSortColumnOrder, int clientSortColumnIndex,
            boolean clientSortColumnOrder, String columnName) {

        if (listPanel != null) {
            if (serverSortColumnIndex == -99) {
                return columnFieldsVector.indexOf(columnName);
            }
            listPanel.setSortColumn(serverSortColumnIndex, serverSortColumnOrder, clientSortColumnIndex, clientSortColumnOrder, columnName);
        }
        return -1;
    }

    /**
     * Finds the stored ids of this display type in the new row list and reselects them. Each id is
     * searched for from the previous match onward, so ids must be stored in row order: ids "_a"
     * and "_c" over rows _a, _b, _c match rows 0 and 2. One match goes through handleRowSelection
     * and several through handleMultipleSelection, and then the matched ids are stored again. With
     * no match the stored ids are dropped, and the table gets a one-element array holding -99.
     */
    public void setAndSelectRows() {
        String[] selectedRowId = (String[]) selectedRowsHash.get(displayType);
        int[] rowIndex = null;
        if (selectedRowId != null) {
            int[] tempRowIndex = new int[selectedRowId.length];
            boolean[] status = new boolean[allPropertyVector.size()];
            int count = 0;
            String id;
            Properties temp;
            int startValue = 0;
            for (int j, i = 0; i < selectedRowId.length; i++) {
                j = startValue;
                while (j < allPropertyVector.size()) {
                    temp = (Properties) allPropertyVector.get(j);
                    if (temp.getProperty("ownerName") == null) {
                        id = "_";
                    } else {
                        id = temp.getProperty("ownerName");
                    }
                    id += temp.getProperty("name");
                    if (id.trim().equals(selectedRowId[i].trim())) {
                        status[j] = true;
                        tempRowIndex[count] = j;
                        count++;
                        // startValue = j++ saves the matched index, so the next search begins at
                        // that same row.
                        startValue = j++;
                        break;
                    }
                    j++;
                }
            }
            String[] ids;
            int j;
            if (count > 0) {
                rowIndex = new int[count];
                ids = new String[count];
                for (j = 0; j < count; j++) {
                    rowIndex[j] = tempRowIndex[j];

                    temp = (Properties) allPropertyVector.get(rowIndex[j]);
                    if (temp.getProperty("ownerName") == null) {
                        ids[j] = "_";
                    } else {
                        ids[j] = temp.getProperty("ownerName");
                    }
                    ids[j] += temp.getProperty("name");
                }
                // After the loop j equals count, so this is the last matched row.
                selectedRow = rowIndex[j - 1];
                if (count == 1) {
                    handleRowSelection(selectedRow);
                } else if (count > 1) {
                    handleMultipleSelection(status);
                }
                selectedRowsHash.put(displayType, ids);
                idOfRows = ids;
                listPanel.setSelectedRowsNew(rowIndex);
            } else if (count == 0) {
                selectedRow = -1;
                selectedRowsHash.remove(displayType);
                int[] row = new int[1];
                row[0] = -99;
                listPanel.setSelectedRowsNew(row);
            }
        } else {
            selectedRow = -1;
            int[] row = new int[1];
            row[0] = -99;
            listPanel.setSelectedRowsNew(row);
        }
    }

    /**
     * The key is the name, or NmsClientUtil.getKey of the name and the owner when the owner is not
     * blank.
     */
    String getNameKey(Properties selectedProp) {
        String key = selectedProp.getProperty("name");
        String ownerName = selectedProp.getProperty("ownerName");
        if ((ownerName != null) && (!ownerName.trim().equals(""))) {
            key = NmsClientUtil.getKey(key, ownerName);
        }

        return key;
    }

    /**
     * Counts the selected rows whose managed value is "true". The item is labelled UnManage only
     * when those rows outnumber the others, and Manage otherwise: 2 of 3 gives UnManage, and 1 of
     * 2 gives Manage. The first selected row becomes selectedProp. Only the first item labelled
     * Manage or UnManage changes, and the old value in its action comes from its first stored
     * value.
     */
    private void returnStatus(JMenu object_menu) {
        String isManaged = null;
        int c1 = 0, c2 = 0;
        Properties tempProp = null;
        int[] selRows = listPanel.getSelectedRows();
        if (selRows != null && selRows.length > 0) {
            for (int count = 0; count < selRows.length; count++) {
                if (allPropertyVector.size() > selRows[count]) {
                    tempProp = (Properties) allPropertyVector.elementAt(selRows[count]);
                    if (count == 0) {
                        selectedProp = tempProp;
                    }
                }
                if (tempProp != null) {
                    isManaged = (String) tempProp.get("managed");
                    if ("true".equals(isManaged)) {
                        c1++;
                    } else {
                        c2++;
                    }
				} else {
                    c2++;
                }
            }
}
        String str = null;
        if (c1 > c2) {
            str = "UnManage";
        } else {
            str = "Manage";
        }

        Vector v = ((ListMenu) object_menu).items;
        int length = v.size();
        JMenuItem item;
        String text;
        for (int i = 0; i < length; i++) {
            item = (JMenuItem) v.elementAt(i);
            text = item.getText();
            if (text.equals("Manage") || text.equals("UnManage")) {
                String oldval = (String) ((ListMenuItem) item).values.elementAt(0);
                item.setText(NmsClientUtil.GetString(str));
                ((ListMenuItem) item).replaceAction("function", "function", oldval, str);
                break;
            }
        }

    }

    /**
     * Sends managed set to str, with all selected names, through the list client and shows a
     * progress message; with no selection an error is shown instead.
     */
    void manageOrUnmanageAll(String str) {
        JFrame frame = null;
        Vector v = getSelectedNames();
        if (( v == null ) || ( v.size() == 0 )) {
            frame = NmsClientUtil.getFrame(this);
            NmsClientUtil.showError(frame, NmsClientUtil.GetString("No Object Selected."));
            return;
        }
        Properties prop = new Properties();
        prop.put("managed", str);
        prop.put("objNames", v);
        lisclient.setMapProperties(prop);
        String message = NmsClientUtil.GetString("Request is being processed");
        NmsClientUtil.showStatusOnLabel(message);
    }

    // For the discovery
    void startOrStopDiscovery(String str) {
        JFrame frame = null;
        Vector v = getSelectedNames();
        if (( v == null ) || ( v.size() == 0 )) {
            frame = NmsClientUtil.getFrame(this);
            NmsClientUtil.showError(frame, NmsClientUtil.GetString("No Object Selected."));
            return;
        }
        Properties propVec = getSelectedManagedObjectProperties();
        if (propVec == null) {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("javaui.listui.discovery"));
            return;
        }
        Properties mprop;
        Vector netToManage = new Vector();
        for (int i = 0; i < v.size(); i++) {
            String objName = (String) v.elementAt(i);
            mprop = (Properties) propVec.get(objName);
            if (mprop.getProperty("isNetwork").equals("true") && mprop.getProperty("managed").equals("false")) {
                netToManage.add(objName);
            }
        }
        v.removeAll(netToManage);

        Properties prop;
        if ( v.size() > 0 ) {
            prop = new Properties();
            prop.put("discover", str);
            prop.put("objNames", v);
            lisclient.setMapProperties(prop);
            String message = NmsClientUtil.GetString("Request is being processed");
            NmsClientUtil.showStatusOnLabel(message);
        }


        if (netToManage.size() > 0) {
            String resstr = MessageFormat.format(NmsClientUtil.GetString("This action will manage and start discovery for the network(s) {0}. Do you want to proceed?"), new String[]{netToManage.toString()});
            int n = JOptionPane.showConfirmDialog(this, resstr, NmsClientUtil.GetString("Confirmation Message"), JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                manageAll(netToManage);
            }
        }
    }

    /**
     * Sends managed "true" for the given names; an empty or null list shows an error instead.
     */
    void manageAll(Vector netToManage) {
        Vector v = netToManage;
        if (( v == null ) || ( v.size() == 0 )) {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No Object Selected."));
            return;
        }
        Properties prop = new Properties();
        prop.put("managed", "true");
        prop.put("objNames", v);
        lisclient.setMapProperties(prop);
        String message = NmsClientUtil.GetString("Request is being processed");
        NmsClientUtil.showStatusOnLabel(message);
    }

    Properties getSelectedManagedObjectProperties() {
        return getSelectedManagedObjectProperties(true);
    }

    /**
     * While addObjects runs, only selectedRow is used. With addFirstMO false, the first row is
     * skipped and a single selected row gives null; rows 3, 5 and 7 give the keys of rows 5 and 7.
     * The keys are fetched synchronously, and the results are keyed by their own name property,
     * skipping null entries. null is returned when nothing is selected or the fetch returns null.
     */
    Properties getSelectedManagedObjectProperties(boolean addFirstMO) {
        Vector listVect = new Vector();
        int[] rows = null;
        if (isObjAdded == true) {
            if (selectedRow == -1) {
                return null;
            }
            rows = new int[1];
            rows[0] = selectedRow;
        } else {
            rows = listPanel.getSelectedRows();
        }
        if (( rows != null ) && ( rows.length != 0 ) && ( addFirstMO || (addFirstMO == false && rows.length != 1)) )  {
            if( addFirstMO ) {
            Properties prop = (Properties) allPropertyVector.elementAt(rows[0]);
            listVect.addElement(getNameKey(prop));
            }
            for (int i = 1; i < rows.length; i++) {
                Properties prop = (Properties) allPropertyVector.elementAt(rows[i]);
                listVect.addElement(getNameKey(prop));
            }

	    Vector mpropsVect = lisclient.getSyncProperty(listVect);
            if (mpropsVect != null){
                Properties props = new Properties();
                for(int i=0; i < mpropsVect.size(); i++) {
                    Properties temp = (Properties)mpropsVect.elementAt(i);
                    if(temp != null)
                        props.put(temp.getProperty("name"),temp);
                }
                return props;
            }
        }
        return null;
    }

    /**
     * Returns the row Properties of the selected rows without asking the server, or null when
     * nothing is selected.
     */
    Vector getSelectedObjectProperties() {
        Vector propsVect;
        int[] rows = listPanel.getSelectedRows();
        if (( rows != null ) && ( rows.length > 0 ) ) {
            propsVect = new Vector();
	    for (int i = 0; i < rows.length; i++) {
                Properties prop = (Properties) allPropertyVector.elementAt(rows[i]);
                propsVect.addElement(prop);
            }
        }
        else
            return null;
        return propsVect;
    }

    /**
     * Works only while the list client is connected; otherwise selectedProp is left unchanged. The
     * first returned Properties becomes selectedProp. One holding a single entry is shown as a
     * server message from its Message property; any other adds its names to the details list
     * through doTheAdjusting.
     */
    private void getAllPropertiesOfManagedObj(String managedObjKey) {
        JFrame frame = NmsClientUtil.getFrame(this);
        Vector listVect = new Vector();
        if (lisclient.connected) {
            try {
                NmsClientUtil.busyCursor(this);
                listVect.addElement(managedObjKey);
                Vector propVect = lisclient.getSyncProperty(listVect);
                if (propVect != null && propVect.size() > 0) {
                    selectedProp = (Properties) propVect.elementAt(0);
                } else {
                    selectedProp = null;
                }
                if (selectedProp == null) {
                    NmsClientUtil.showError(frame, NmsClientUtil.GetString("javaui.listui.discovery"));
                    NmsClientUtil.normalCursor(this);
                    return;
                }
                if (selectedProp.size() != 1) {
                    doTheAdjusting(selectedProp);
                    NmsClientUtil.normalCursor(this);
                } else {
                    NmsClientUtil.showError(frame, NmsClientUtil.GetString("Message")+" :" + selectedProp.getProperty("Message"));
                    NmsClientUtil.normalCursor(this);
                    return;
                }
            } catch (Exception e) {
                System.err.println(NmsClientUtil.GetString("Cannot send request to client ") + e);
                NmsClientUtil.normalCursor(this);
            }
        }
    }

    /**
     * The title is the localized TREE-NAME, and the icon is loaded from ICON-FILE beside the
     * applet's document base. Once the label exists, an icon wider or taller than 16 pixels is cut
     * to 16 on each such side without keeping the ratio, so 32 by 24 becomes 16 by 16 and 20 by 10
     * becomes 16 by 10. Any failure leaves a plain label with the name. The top panel is added
     * only while firstTime is set.
     */
    void setLabel() {
        String treename = null;
        try {
            treename = NmsClientUtil.GetString(getNodeValue("TREE-NAME"));
            if (treename == null) {
                treename = "";
            }
            if (List_label == null) {
                List_label = new JLabel(treename, NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase() + "../" + getNodeValue("ICON-FILE"))), JLabel.LEFT);
                List_label.setFont(NmsClientUtil.getFont());
            } else {
                List_label.setText(treename);
                ImageIcon icon = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase() + "../" + getNodeValue("ICON-FILE")));
                if (icon != null) {
                    int height = icon.getIconHeight();
                    int width = icon.getIconWidth();
                    if (height > 16 || width > 16) {
                        height = height > 16 ? 16 : height;
                        width = width > 16 ? 16 : width;
                        Image image = icon.getImage();
                        icon.setImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
                    }
                }
                List_label.setIcon(icon);
            }
        } catch (Exception e) {
            List_label = new JLabel("  " + treename);
            e.printStackTrace();
        }
        if (firstTime == true) {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(minButton, BorderLayout.WEST);

            if (isTopPanelNeeded()) {
                topPanel.add(List_label, BorderLayout.CENTER);
                topPanel.add(p, BorderLayout.EAST);
            }
            add("North", topPanel);
        }
    }

    /**
     * Keeps the menus for getObjectMenus.
     */
    private void passTheObjectMenu(JMenu[] objMenu) {
        forPopupMenu = objMenu;
    }

    public JMenu[] getObjectMenus() {
        return forPopupMenu;
    }

    /**
     * Handles the changes that have to be done when the current node in the tree has been modified
     * i.e selected by some other mechanism other than clicking the node in the tree.
     */
    public void setCurrentNodeProperties(Hashtable props) {
        // The label is refreshed after the superclass stores the new node, so getNodeValue reads
        // the new values.
        super.setCurrentNodeProperties(props);
        setLabel();
    }

    /**
     * Both overloads reset the shared disable and firsttime fields before the four-argument clone
     * reads them, so a disabled state found during one clone does not carry into the next.
     */
    private JMenu cloneMenu(JMenu menu, boolean multipleSelection) {

        firsttime = true;
        disable = false;

        return cloneMenu(menu, disable, firsttime, multipleSelection);
    }

    private JMenu cloneMenu(JMenu menu) {
        firsttime = true;
        disable = false;

        return cloneMenu(menu, disable, firsttime, false);
    }

    /**
     * Shared by every clone call: after a reset, the first disabled menu met sets disable, which
     * then disables that clone for single selection.
     */
    private boolean disable = false;
    private boolean firsttime = true;

    /**
     * Copies the text, font, name and mnemonic, making a ListMenu for a ListMenu. For multiple
     * selection, a ListMenu's own state decides: HIDE returns null, DISABLE disables it, and
     * otherwise objectMenu is enabled while other menus keep their state. Separators and null
     * components become separators, and submenus are cloned recursively. Every other component
     * must be an NmsMenuItem and is copied as a ListMenuItem with the same action data. An item is
     * enabled only when both its menu clone and its source are enabled, and items hidden on
     * multiple selection are left out.
     */
    private JMenu cloneMenu(JMenu menu, boolean disablenew, boolean firsttimenew, boolean multipleSelection) {
        JMenu returnMenu = null;
        boolean isItListMenu = false;
        if (menu instanceof ListMenu) {
            isItListMenu = true;
            returnMenu = new ListMenu(this);
        } else {
            returnMenu = new JMenu();
        }
        returnMenu.setText(menu.getText());
        returnMenu.setFont(menu.getFont());
        returnMenu.setName(menu.getName());

        //Take care of the menu disable

        if (!menu.isEnabled() && firsttime) {
            disable = true;
            firsttime = false;
        }
        if (disable && !multipleSelection) {
            returnMenu.setEnabled(false);
		} else {
            if (isItListMenu && multipleSelection) {
                String stateOfMenu = ((ListMenu) menu).getStateOnMultipleSelection();
                if ("HIDE".equalsIgnoreCase(stateOfMenu)) {
                    return null;
                } else if ("DISABLE".equalsIgnoreCase(stateOfMenu)) {
                    returnMenu.setEnabled(false);
                } else {
                    if (menu != objectMenu) {
                        returnMenu.setEnabled(menu.isEnabled());

                    } else {
                        returnMenu.setEnabled(true);
                    }
                }
            } else {
                returnMenu.setEnabled(menu.isEnabled());
            }
        }
        returnMenu.setMnemonic(menu.getMnemonic());
        Component[] comp = menu.getMenuComponents();
        ListMenuItem returnMenuItem = null;
        for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            if (comp[i] == null) {
                returnMenu.addSeparator();
            } else if (comp[i] instanceof JSeparator) {
                returnMenu.addSeparator();
            } else if (comp[i] instanceof JMenu) {
                returnMenu.add(cloneMenu((JMenu) comp[i], multipleSelection));
            } else {
                NmsMenuItem item = (NmsMenuItem) comp[i];
                returnMenuItem = new ListMenuItem(item.getText());
                // types and values are assigned by reference, so the clone and its source share
                // the same objects.
                returnMenuItem.types = ((ListMenuItem) item).types;
                returnMenuItem.values = ((ListMenuItem) item).values;
                returnMenuItem.action_type = item.action_type;
                returnMenuItem.action_value = item.action_value;
                returnMenuItem.setAccelerator(item.getAccelerator());
                returnMenuItem.setMnemonic(item.getMnemonic());
                returnMenuItem.setFont(item.getFont());
                // The clone listens to its own events, so a click runs ListMenuItem's handler with
                // the copied action.
                returnMenuItem.addActionListener(returnMenuItem);
                if (multipleSelection) {
                    boolean addMenuItem = true;
                    String stateOfMenuItem = item.getStateOnMultipleSelection();
                    if ("HIDE".equalsIgnoreCase(stateOfMenuItem)) {
                        addMenuItem = false;
                    } else if ("DISABLE".equalsIgnoreCase(stateOfMenuItem)) {
                        returnMenuItem.setEnabled(false);
                    } else {
                        if (returnMenu.isEnabled()) {
                            returnMenuItem.setEnabled(item.isEnabled());
                        } else {
                            returnMenuItem.setEnabled(false);
                        }
                    }
                    if (addMenuItem) {
                        returnMenu.add(returnMenuItem);
                        if (isItListMenu) {
                            ((NmsMenu) returnMenu).items.addElement(returnMenuItem);
                        }
                    }
                } else {
                    if (returnMenu.isEnabled()) {
                        returnMenuItem.setEnabled(item.isEnabled());
                    } else {
                        returnMenuItem.setEnabled(false);
                    }
                    returnMenu.add(returnMenuItem);
                    if (isItListMenu) {
                        ((NmsMenu) returnMenu).items.addElement(returnMenuItem);
                    }
                }
            }
        }
        return returnMenu;
    }
    /**
     * Returns the live column field vector.
     */
    public Vector getFieldsVector() {
        return columnFieldsVector;
    }

    /**
     * Returns the type shared by all given rows, or null if any two differ or no row is given. As
     * a side effect, isSingleObjSelection becomes true when the rows share a type, including the
     * one-row case, and false at the first mismatch; it is unchanged when no row is given.
     */
    protected String getTypeOnMultipleSelection(int[] rows) {
        if (rows != null && rows.length > 0) {
            String testType = (String) objectTypes.elementAt(rows[0]);
            for (int i = 1; i < rows.length; i++) {
                String tempType = (String) objectTypes.elementAt(rows[i]);
                if (!testType.equals(tempType)) {
                    isSingleObjSelection = false;
                    return null;
                } else {
                    isSingleObjSelection = true;
                }
            }
            if (rows.length == 1) {
                isSingleObjSelection = true;
                return testType;
            }
            if (isSingleObjSelection) {
                return testType;
            }
        }
        return null;
    }


    /**
     * When selection is true, it returns the menus of type. Otherwise the menu names that listIcon
     * gives for each row's type are intersected in the first row's order; "Tools,Admin" and
     * "Admin,Misc" give Admin. If the first type has no list the result is null, a later type with
     * no list leaves the result as it is, and an empty result returns null. Each remaining name
     * gets a new ListMenu, with the default items added to the first.
     */
    private ListMenu[] getMenuForType(int[] rows, boolean selection, String type) {
        boolean firstTime = true;
        Vector matchedMenuItem = new Vector();
        boolean needToAppendObjectMenu = true;

        if (selection) {
            return getObjectMenu(type);
        }

        for (int i = 0; i < rows.length; i++) {
            String tempType = (String) objectTypes.elementAt(rows[i]);
            String menuString = listIcon.getMenuStringForType(tempType);
            Vector tobeChecked = new Vector();
            if (menuString != null) {
                String menuElement = "";
                StringTokenizer st = new StringTokenizer(menuString, ",");
                while (st.hasMoreTokens()) {
                    menuElement = st.nextToken().trim();

                    if (firstTime) {
                        matchedMenuItem.add(menuElement);
                    } else {
                        tobeChecked.add(menuElement);
                    }
                }
            }
            String menuElement;
            for (Enumeration es = matchedMenuItem.elements(); es.hasMoreElements();) {
                menuElement = (String) es.nextElement();
            }
            Vector sTest = new Vector();
            sTest = (Vector) matchedMenuItem.clone();
            if (tobeChecked.size() > 0) {
                for (Enumeration e = sTest.elements(); e.hasMoreElements();) {
                    menuElement = (String) e.nextElement();
                    boolean foundInside = false;
                    if (!tobeChecked.contains(menuElement)) {
                        matchedMenuItem.remove(menuElement);
                    }
                }
            }
            if (matchedMenuItem.size() == 0) {
                return null;
            }
            firstTime = false;
        }

        //Now take only the matched set of menus.
        String typedisplayed;
        int msize = matchedMenuItem.size();
        ListMenu[] lmenu = new ListMenu[msize];
        int index = 0;
        for (Enumeration e = matchedMenuItem.elements(); e.hasMoreElements();) {
            typedisplayed = (String) e.nextElement();
            lmenu[index] = new ListMenu(typedisplayed, this);
            if (index == 0) {
                addDefaultMenuItems(lmenu[index], typedisplayed);
            }
            index++;
        }
        return lmenu;
    }


    /**
     * Runs invokeUserClass on its own thread, so actionPerformed returns without waiting for the
     * class to load and run.
     */
    private class InvokeClassThread extends Thread {

        String command;

        public InvokeClassThread(String comnd) {
            command = comnd;

        }

        public void run() {
            invokeUserClass(command);
        }

    }
}
