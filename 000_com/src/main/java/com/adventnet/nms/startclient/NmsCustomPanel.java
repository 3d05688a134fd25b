package com.adventnet.nms.startclient;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.XMLNode;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The base of the client's list panels that show a custom view of a server module (events,
 * alarms, the inventory, polled data, audits) a page at a time through their CustomClient
 * (cclient): the views of the tree under parentNameInTreeView, the page shown (range fields,
 * previous and next, the view length), the server's sort, the filters of each view and the
 * updates the server sends while the view is shown.
 */
public abstract class NmsCustomPanel extends AbstractBaseNmsPanel
{
    public CustomClient cclient = null;

    /** The view shown: the ID of its tree node. */
    public String displayType = "All";

    /** The panel's key among the panels of the tree, set by customizeThePanel. */
    public String panelkey = null;

    public String argumentForMainPanel = null;

    /** The tree node the panel's custom views are added under. */
    public String parentNameInTreeView = "";

    public boolean nextprevButtonRequired = false;

    public boolean choiceRequired = false;

    /** The end of the view the first page is taken from: "latest", "next" … */
    public String preferredDirection = "latest";

    public int preferredViewLength = 10;

    public String keyForIncrements = "";

    public String retValueOfHandleEvent = "false";

    public int viewLength = 10;

    public int startIndex = 1;

    public int totalObjects = 0;

    public String orderByColumn = "";

    public boolean isAscending = true;

    /** The views of this panel in the tree. */
    public Vector treelist = new Vector();

    /** Views removed while their pages were on the way. */
    public Vector removedCvs = new Vector();

    /** The objects of each view (view → Vector of Properties). */
    public Hashtable proplisthash = new Hashtable();

    /** The filter criteria of each view (view → Properties). */
    public Hashtable filterprophash = new Hashtable();

    /** The ids of the selected rows of each view. */
    public Hashtable selectedRowsHash = new Hashtable();

    /** The view length each view was last shown with (view → String). */
    public Hashtable viewLengthHash = new Hashtable();

    /** The column details of each view: [labels, fields, widths]. */
    public Hashtable displayTypeVsColumns = new Hashtable();

    /** The index of the last object shown of each view (view → String). */
    public Hashtable endSpecificationHash = new Hashtable();

    public Vector allPropertyVector = new Vector();

    /** The label of the view shown, above the list. */
    public JLabel List_label = null;

    /** The server's sort of the page shown: its column and "1" ascending / "0" descending. */
    public String sortOrderColumn = null;

    public String sortOrderDir = null;

    /** Set when the list's columns are to be laid out again. */
    public boolean reorderColumns = false;

    /** The column the objects' icons are drawn in (null: the name). */
    public String columnsToRenderer = null;

    /** The menus of each kind of object (menu file → menus). */
    public Hashtable menu_ht = new Hashtable();

    /** The table's popup menus (menu names or menu files, comma-separated) when the node names none. */
    public String popupmenu = null;

    /** The popup menus read from menu files, by file. */
    public Hashtable tree_popup_menus = new Hashtable();

    /** The menu bar the panel's menus are in while it is shown. */
    public JMenuBar menuBar = null;

    public Search search = null;

    /** The item a double click on an object runs. */
    public NmsMenuItem doubleClickMenuItem = null;

    /** The texts searched for in the panel's list (FindInList). */
    public Vector SearchElements = new Vector();

    /** The server's time less the client's, in ms, for the dates shown. */
    public long dateDiff = 0;

    public boolean freezeUpdates = false;

    /** The alignment of the list's cells (SwingConstants). */
    public int alignment = SwingConstants.LEFT;

    public JPanel topPanel = null;

    /** The paging controls: range, previous, next, view length and total. */
    public JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));

    public JTextField rangeTextField1 = new JTextField(4);

    public JTextField rangeTextField2 = new JTextField(4);

    public JButton minButton = new JButton("-");

    protected JButton prevButton = new JButton("<<");

    protected JButton nextButton = new JButton(">>");

    protected JComboBox viewLengthChoice = new JComboBox(new String[]{"10", "20", "25", "50", "100"});

    protected JLabel totalLabel = new JLabel();

    protected JButton showAllButton = null;

    public NmsCustomPanel()
    {
        customizeThePanel();
        viewLength = preferredViewLength;
        viewLengthChoice.setEditable(true);
        viewLengthChoice.setSelectedItem(String.valueOf(viewLength));
        rangeTextField1.addActionListener(e -> goToStartIndex());
        prevButton.setActionCommand("Previous");
        nextButton.setActionCommand("Next");
        prevButton.addActionListener(this);
        nextButton.addActionListener(this);
        viewLengthChoice.addActionListener(e -> changeViewLength());
        p.add(rangeTextField1);
        p.add(new JLabel("-"));
        p.add(rangeTextField2);
        if(nextprevButtonRequired)
        {
            p.add(prevButton);
            p.add(nextButton);
        }
        if(choiceRequired)
        {
            p.add(viewLengthChoice);
        }
        p.add(totalLabel);
    }

    /** Sets the panel's key, its parent in the tree, the paging controls and the first page. */
    public abstract void customizeThePanel();

    public abstract void createMenuBar();

    /** Shows a page of the view (setTheParameters has set displayType and the range). */
    public abstract void addObjects(Vector objects);

    /** Applies an update of the view shown. */
    public abstract void doTheUpdate(NmsTableModelEvent event);

    public abstract void changeColumnsOfTable(String displayType, String tableColumns);

    /** Selects these rows (indexes in the objects of the page) in the panel's list. */
    public abstract void selectRowsOfTable(int[] rows);

    /** Opens the panel's Custom View form: "Add" a view, or "Modify" the view shown. */
    public abstract void handleCallForFilter(String command);

    public void init(JApplet applet)
    {
        super.init(applet);
    }

    public void init(Properties properties)
    {
        super.init(properties);
        String id = properties == null ? null : properties.getProperty("ID");
        if(id != null)
        {
            displayType = id;
            if(!treelist.contains(id))
            {
                treelist.addElement(id);
            }
            String length = properties.getProperty("VIEW-LENGTH");
            if(length != null)
            {
                viewLength = Integer.parseInt(length.trim());
            }
            // The view's columns are laid out before its first page comes (the node's TABLE-COLUMNS).
            changeColumnsOfTable(id, null);
            requestPage(id, preferredDirection, 1);
        }
    }

    /** Creates the panel's menus (after the subclass's init) and opens its session with the server module (cclient, set by the subclass's start). */
    public void start()
    {
        createMenuBar();
        if(cclient != null)
        {
            cclient.open();
        }
    }

    public String key()
    {
        return panelkey != null ? panelkey : super.key();
    }

    /** "true" when each custom view of the panel gets a panel of its own. */
    public String isMultipleCustomView()
    {
        return "false";
    }

    public boolean isUpdateNeeded()
    {
        return !freezeUpdates;
    }

    public boolean isTopPanelNeeded()
    {
        return true;
    }

    /** The server says which page of which view follows (before addObjects). */
    public void setTheParameters(String type, int total, int viewLength, int startIndex, String orderByColumn, boolean isAscending)
    {
        this.displayType = type;
        this.totalObjects = total;
        if(viewLength > 0)
        {
            this.viewLength = viewLength;
        }
        this.startIndex = startIndex;
        this.orderByColumn = orderByColumn;
        this.isAscending = isAscending;
        viewLengthHash.put(type, String.valueOf(this.viewLength));
        if(orderByColumn != null && orderByColumn.length() > 0)
        {
            sortOrderColumn = orderByColumn;
            sortOrderDir = isAscending ? "1" : "0";
        }
        endSpecificationHash.put(type, String.valueOf(Math.min(total, startIndex + this.viewLength - 1)));
        showRange(0);
    }

    public void startThreadToAddObjects(Vector objects, String type)
    {
        if(!type.equals(displayType))
        {
            return;
        }
        // The page is kept under its view: the panels' selections and updates read it there.
        proplisthash.put(type, objects);
        showRange(objects.size());
        addObjects(objects);
        normalCursor();
    }

    public void correctTotalNumbers(NmsTableModelEvent event)
    {
        totalObjects = event.getTotalRowCount();
        totalLabel.setText(NmsClientUtil.GetString("Total") + " : " + totalObjects);
    }

    private void showRange(int count)
    {
        if(count > 0)
        {
            rangeTextField1.setText(String.valueOf(startIndex));
            rangeTextField2.setText(String.valueOf(startIndex + count - 1));
        }
        else if(totalObjects == 0)
        {
            rangeTextField1.setText("0");
            rangeTextField2.setText("0");
        }
        totalLabel.setText(NmsClientUtil.GetString("Total") + " : " + totalObjects);
        prevButton.setEnabled(startIndex > 1);
        nextButton.setEnabled(count > 0 && startIndex + count - 1 < totalObjects);
    }

    protected void requestPage(String type, String direction, int fromIndex)
    {
        if(cclient == null)
        {
            return;
        }
        busyCursor();
        cclient.sendReqForSoManyMaps(type, direction, viewLength, fromIndex, orderByColumn, isAscending);
    }

    private void goToStartIndex()
    {
        try
        {
            int index = Integer.parseInt(rangeTextField1.getText().trim());
            requestPage(displayType, "next", Math.max(1, index));
        }
        catch(NumberFormatException e)
        {
            NmsClientUtil.showError(getFrame(this), NmsClientUtil.GetString("Invalid range"));
        }
    }

    private void changeViewLength()
    {
        try
        {
            int length = Integer.parseInt(String.valueOf(viewLengthChoice.getSelectedItem()).trim());
            if(length > 0 && length != viewLength)
            {
                viewLength = length;
                requestPage(displayType, "next", startIndex);
            }
        }
        catch(NumberFormatException e)
        {
            viewLengthChoice.setSelectedItem(String.valueOf(viewLength));
        }
    }

    /** Asks the page shown again, from the server. */
    public void doRefresh()
    {
        requestPage(displayType, "next", startIndex);
    }

    /**
     * sortInfo as the list view gives it: "1" (server) or "0" (client), the column, "1" for
     * ascending, and for the server the column's field. A server sort asks the first page again.
     */
    public void handleAllTypeOfSorting(String[] sortInfo)
    {
        if(sortInfo == null || sortInfo.length < 3 || !"1".equals(sortInfo[0]))
        {
            return;
        }
        orderByColumn = sortInfo.length > 3 ? sortInfo[3] : sortInfo[1];
        isAscending = "1".equals(sortInfo[2]);
        requestPage(displayType, "next", 1);
    }

    public void setValidSortColumns(Vector validSortColumns)
    {
    }

    public void setTheResultsOfFreezeUpdates(boolean done)
    {
        if(!done)
        {
            freezeUpdates = !freezeUpdates;
            NmsClientUtil.showError(getFrame(this), NmsClientUtil.GetString("Could not change the updates of the view"));
        }
    }

    /** Shows the objects of the filter properties in a new view of the panel; Type names the kind of view ("All"), not a criterion. */
    public void setProperties(Properties properties)
    {
        if(cclient == null)
        {
            return;
        }
        busyCursor();
        Properties criteria = (Properties)properties.clone();
        criteria.remove("Type");
        cclient.getFilteredObjects(criteria, "", false, !"".equals(orderByColumn), orderByColumn, isAscending);
    }

    public void putFilterProp(Properties properties, String viewName)
    {
        if(viewName.startsWith("Add|"))
        {
            viewName = viewName.substring(4);
        }
        filterprophash.put(viewName, properties);
    }

    public void addToTreeView(String viewName)
    {
        addToTreeView(viewName, parentNameInTreeView);
    }

    /** Adds a view of the panel under parent in the main panel's tree. */
    public void addToTreeView(String viewName, String parent)
    {
        if(viewName.startsWith("Add|"))
        {
            viewName = viewName.substring(4);
        }
        if(!treelist.contains(viewName))
        {
            treelist.addElement(viewName);
        }
        Vector leafs = new Vector();
        leafs.addElement(viewName);
        Hashtable table = new Hashtable();
        table.put("newleafs", leafs);
        table.put("parent", parent);
        table.put("panelkey", key());
        table.put("tobeselected", viewName);
        fireNmsPanelEvent(new NmsPanelEvent(new Event(this, 585, table)));
    }

    /** The server removed a view: it goes from the tree, and the panel shows its parent. */
    public void removeFilterView(String viewName)
    {
        treelist.removeElement(viewName);
        removedCvs.addElement(viewName);
        filterprophash.remove(viewName);
        proplisthash.remove(viewName);
        MainPanel mainPanel = NmsClientUtil.getMainPanel();
        if(mainPanel != null)
        {
            mainPanel.removeNode(viewName);
            mainPanel.selectNode(parentNameInTreeView);
        }
    }

    /** Updates of this view are dropped from now (it is being removed). */
    public void addToRemovedCvs(String viewId)
    {
        if(!removedCvs.contains(viewId))
        {
            removedCvs.addElement(viewId);
        }
    }

    /** Asks the server to remove the tab view of this id (a map's tab). */
    public void removeTabViewFilters(String viewId, boolean sync)
    {
        if(cclient != null)
        {
            cclient.sendRemoveFilter(viewId, true, sync);
        }
    }

    /** The node of the user's tree of this id, or null when the view is not in it. */
    public XMLNode getXMLNode(String id)
    {
        MainPanel mainPanel = NmsClientUtil.getMainPanel();
        return mainPanel == null || id == null ? null : mainPanel.getXMLNode(id);
    }

    public void addShowAllButton()
    {
        if(showAllButton == null)
        {
            showAllButton = new JButton(NmsClientUtil.GetString("Show All"));
            showAllButton.setActionCommand("Show All");
            showAllButton.addActionListener(this);
            p.add(showAllButton, 0);
            p.revalidate();
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        if("Next".equals(command))
        {
            requestPage(displayType, "next", startIndex + viewLength);
        }
        else if("Previous".equals(command))
        {
            requestPage(displayType, "next", Math.max(1, startIndex - viewLength));
        }
        else if("Refresh".equals(command))
        {
            doRefresh();
        }
        else if("Show All".equals(command))
        {
            Properties all = new Properties();
            all.setProperty("Type", "All");
            setProperties(all);
        }
        else if("Freeze Updates".equals(command) && cclient != null)
        {
            freezeUpdates = !freezeUpdates;
            cclient.sendReqForFreezeUpdates(freezeUpdates, displayType);
        }
        else if("Add Custom View".equals(command) || "Modify Custom View".equals(command))
        {
            handleCallForFilter(command.substring(0, command.indexOf(' ')));
        }
        else if("Remove Custom View".equals(command) && cclient != null)
        {
            cclient.sendRemoveFilter(displayType, false);
        }
    }

    /**
     * Fills a command template of a menu with the values of an object: @{name} takes the applet
     * parameter, ${name} the object's property; what stays unresolved becomes "null".
     */
    public String parseVal(Properties properties, String value)
    {
        String result = value;
        int index;
        while((index = result.indexOf("@{")) != -1)
        {
            int end = result.indexOf('}', index);
            if(end == -1)
            {
                break;
            }
            String parameter = applet == null ? null : applet.getParameter(result.substring(index + 2, end));
            result = result.substring(0, index) + parameter + result.substring(end + 1);
        }
        if(properties != null)
        {
            for(Enumeration e = properties.propertyNames(); e.hasMoreElements();)
            {
                String name = (String)e.nextElement();
                result = result.replace("${" + name + "}", properties.getProperty(name));
            }
        }
        while((index = result.indexOf("${")) != -1)
        {
            int end = result.indexOf('}', index);
            if(end == -1)
            {
                break;
            }
            result = result.substring(0, index) + "null" + result.substring(end + 1);
        }
        return result;
    }

    /** The key=value pairs after the '?' of a command, separated by '&'. */
    public Properties getParameters(String command)
    {
        Properties parameters = new Properties();
        int query = command.indexOf('?');
        if(query == -1)
        {
            return parameters;
        }
        StringTokenizer tokens = new StringTokenizer(command.substring(query + 1), "&");
        while(tokens.hasMoreTokens())
        {
            String pair = tokens.nextToken();
            int equals = pair.indexOf('=');
            if(equals > 0)
            {
                parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return parameters;
    }
}
