/*
 * Shows a list of hosts on the left and, in a table on the right, the polled statistics of the
 * selected host. It also sends add, modify, remove and detail requests for those statistics
 * through a PollClient. Server data is cached in proplisthash under the current displayType as a
 * Vector of two-element Vectors: a host name, then a Vector of Properties with one entry per
 * statistic. addObjects loads the whole host list, and doTheUpdate applies single insert, update
 * or delete events through updatelistoftype. A host selection reaches valueChanged, which builds
 * the table with showStatistics. The table's column labels, fields and widths are parsed from node
 * attributes and cached per display type in displayTypeVsColumns.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.mapui.ListIcon;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.pollui.tl1.TL1CollectedDataHandler;
import com.adventnet.nms.pollui.tl1.TL1PollerGraphHandler;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CellData;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.FindInList;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;
import com.adventnet.snmp.beans.SnmpPoller;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

///////////////////////////////////////////////////////////////////////
//	 Statistics Administration panel
//	 which includes setting of statistics, 
//	 modifying, removing the statistics, etc.
///////////////////////////////////////////////////////////////////////


public class StatsAdminPanel extends NmsCustomPanel implements ListViewHandler,
															   ListSelectionListener,
															   ListViewModel
{
// Imp Note : proplisthash holds the data collected from the server... 
// filterprophash holds the filter properties sent back from the server
// The indices of hosts_list map to the host entries kept in proplisthash

    private int row_index = -1;
	/**
	 * Right-hand table of the split pane. It is created lazily by changeColumnsOfTable, first
	 * reached from valueChanged when this is still null.
	 */
	private ListView listPanel;
    private JList hosts_list, collstats_list;
    /**
     * Created in init and used only by handleCallForFilter to show filter details.
     */
    private SpecialPollFilter spfilter;
    /**
     * Cache of ListIcon objects keyed by row type ("single" or "multiple"), filled on first use in
     * showStatistics.
     */
    private Hashtable listIcons = new Hashtable(); 
    /**
     * Host names shown in hosts_list. addObjects replaces it, and updatelistoftype and
     * showStatistics add or remove entries in place.
     */
    private Vector listData;
    /**
     * Properties rows of the table for the selected host, rebuilt by showStatistics. row_index and
     * table row numbers index into it.
     */
    private Vector statslist = new Vector();
	/**
	 * Kept parallel to statslist: one Color per row, cleared and refilled together with
	 * imageArray.
	 */
	private Vector colorList= new Vector(); 
	/**
	 * One CellData array of length columns per statslist row. It is also handed to the table's
	 * icon renderer.
	 */
	private Vector imageArray = new Vector(); 
    private ThresholdConfiguration tc;
    /**
     * Number of table columns. It sizes each CellData array and is reset whenever the column
     * layout is parsed or restored.
     */
    private int columns = 4;
    /**
     * Count of hosts seen in the last addObjects call.
     */
    private int numOfRows = 0;
    private JSplitPane splitPane;
    private FindInList findList;
	private PropsPanel propsPanel;
	/**
	 * Tells setThreshVector where the next threshold vector goes: 0 for propsPanel, 1 for tc, -1
	 * for nowhere.
	 */
	private int flag = -1;
	/**
	 * Forces the first addObjects call to select index 0 instead of restoring a remembered host.
	 */
	private boolean first=true;

	// This hashtable stores the node names, & the hosts which 
	// were selected in them last time
	private Hashtable selectedHost = new Hashtable();

    /**
     * Static, so it is shared by every instance. init asks the server for it only while it is
     * still null.
     */
    private static Vector validSortColumns = null;
    /**
     * Fallback source for getNodeValue when the current node properties are null.
     */
    Properties prop_of_node = null;
    JLabel collstats_label = null;
    JPanel tempPanel = null;
    JApplet applet = null;

    /**
     * Static and replaced by each instance's start(), so the last started panel owns it.
     */
    public static PollClient pollclient;
	/**
	 * Property names kept in sync with the last Properties passed to doTheAdjusting.
	 */
	Vector selectedVect = null;

	Vector userDefinedColumns = null;
	/**
	 * Makes start() run its body only once per instance.
	 */
	private boolean firstTime=true;
	/**
	 * Lets the saved server sort column and direction be applied only on the first column change
	 * after the table exists.
	 */
	private boolean firstColumnChange=true;
	// Retained table sort column and order
    private int sIndex = -1;
	private boolean sOrder = false;

	/**
	 * Default column labels. designateTableColumns replaces them, and they must stay the same
	 * length as columnFieldsVector.
	 */
	String [] inColumnNames = { NmsClientUtil.GetString("Statistic Name"), NmsClientUtil.GetString("Object Id"), 
					   NmsClientUtil.GetString("Community"), NmsClientUtil.GetString("Interval")};
	Vector columnFieldsVector = new Vector();
	Vector columnWidthsVector = new Vector();
	/**
	 * Created together with listPanel and applied after every column change.
	 */
	private ListViewCellRenderer cellRenderer = null;
	
    /**
     * This has a void return type, so Java treats it as an ordinary method, not a constructor, and
     * the class keeps its implicit no-argument constructor.
     */
    public void StatsAdminPanel()
    {
    }
	
    /**
     * Builds the host list and split pane, then calls start() to create the PollClient. It also
     * requests valid sort columns from the server once per JVM. The table itself is not created
     * here.
     */
    public void init(JApplet app)
	{
		super.init(app);
		applet = app;

		spfilter = new SpecialPollFilter(this);
		setLayout (new BorderLayout ());
		
		JLabel hosts_label = new JLabel (NmsClientUtil.GetString ("Hosts"));
		Font labelFont = NmsClientUtil.getFont ();
		hosts_label.setFont (labelFont);
		
		hosts_list = new JList ();
		hosts_list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		hosts_list.setBackground (Color.white);
		hosts_list.setFont(new Font(NmsClientUtil.getFont().getName(), Font.PLAIN, 11));
		// Each host selection change is routed to valueChanged, which rebuilds the table.
		hosts_list.addListSelectionListener (this);
		listData = new Vector ();
		hosts_list.setListData (listData);
		validate ();

		tempPanel = new JPanel ();
		tempPanel.setLayout (new BorderLayout ());
		// tempPanel is the north strip; setLabel later adds the node's title label in its centre.
		tempPanel.add (p, "East");
		add ("North", tempPanel);	
		JScrollPane spane = new JScrollPane (hosts_list);
		TitledBorder title = new TitledBorder(NmsClientUtil.GetString("Hosts"));
		title.setTitleFont(new Font(NmsClientUtil.getFont().getName(),Font.PLAIN, 11));		
		spane.setBorder (title);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent (spane);
		add ("Center", splitPane);
		// Must run before any PropsPanel is opened, because doTheAdjusting reads selectedVect and
		// would fail on null.
		initializeSelectedVect();
		start();
		// Both static fields start as null, so only the first panel in the JVM sends this request
		// until setValidSortColumns stores a value.
		if(validSortColumns==null)
			cclient.getValidSortColumns();
	}
	
    /**
     * Stores the node properties before setLabel so getNodeValue can fall back to them. This is
     * needed when the current node properties are not yet set.
     */
    public void init(Properties p) 
	{
		prop_of_node = p;
		// setLabel needs applet and tempPanel from init(JApplet). If applet is still null,
		// building the URL throws, and the catch makes a text-only label that is never added to
		// the panel.
		setLabel();
		super.init(p);
	}



    /**
     * Sets the north label from the node's TREE-NAME and ICON-FILE. The icon URL is resolved as
     * "../" relative to the applet document base. The first call creates the label and adds it to
     * tempPanel; later calls reuse it and cap the icon at 16 by 16 pixels.
     */
    void setLabel()
	{
		String treename = null;
		try
		{
			treename = NmsClientUtil.GetString(getNodeValue("TREE-NAME"));

			if (treename == null)
				treename = "";
			
			if(collstats_label == null)
			{
				collstats_label = new JLabel(treename,NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE"))),SwingConstants.LEFT);
					collstats_label.setFont (NmsClientUtil.getFont());
					tempPanel.add (collstats_label, "Center");
			}
			else 
			{
				collstats_label.setText(treename);
				ImageIcon icon = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE")));
				if ( icon != null )
				{
					int height = icon.getIconHeight();
					int width  = icon.getIconWidth();

					// Each dimension is clamped on its own: a 32 by 12 icon becomes 16 by 12 and a
					// 10 by 40 icon becomes 10 by 16. The first-call branch above does no scaling.
					if ( height > 16 || width > 16 )
					{
						height = ( height > 16 ) ? 16:height;
						width  = ( width > 16 ) ? 16:width;
						Image image = icon.getImage();
						icon.setImage(image.getScaledInstance(width,height,Image.SCALE_SMOOTH));
					}
				}
				collstats_label.setIcon(icon);
			}
		}
		catch(Exception e)
		{
			// On any failure the label is rebuilt as plain text with two leading spaces. It
			// replaces the field without being added to tempPanel.
			collstats_label = new JLabel("  "+treename);
			e.printStackTrace();
		}		
	}
	
    /**
     * Sets inherited configuration fields that the base panel reads, such as the panel key, tree
     * parent name and a view length of 20 rows.
     */
    public void customizeThePanel()
	{
		panelkey = "StatsAdminPanel";
		argumentForMainPanel = "POLL_ARG";
		parentNameInTreeView = "Stats Admin";
		nextprevButtonRequired = true;
		choiceRequired = true;	
		preferredDirection = "next";
		preferredViewLength = 20;
		keyForIncrements = "StatsAdmin";
	}

	public void setValidSortColumns(Vector validSortColumns){
		// Writes the static field, so the value is shared by every instance and init stops asking
		// the server for it.
		StatsAdminPanel.validSortColumns = validSortColumns;
	}

	public void createMenuBar(){}

	/**
	 * Runs once per instance. It creates a PollClient bound to this panel, disables both range
	 * text fields, installs the client as the inherited cclient, and only then calls super.start
	 * so the base class uses this client.
	 */
	public void start(){
		if(!firstTime){
			return;
		}
		firstTime=false;
        pollclient = new PollClient(this);
	    
		if(pollclient != null)
		{
			rangeTextField1.setEnabled(false);
			rangeTextField2.setEnabled(false);
			cclient = pollclient;
			super.start();
		}
	}

	public void doTheUpdate (NmsTableModelEvent nmsTableModelEvent)
	{
			// Events for any other view are ignored, so only the cached list for the current
			// displayType is changed.
			if(!nmsTableModelEvent.getViewId().equals(displayType))
			{
				return;
			}

		Vector data = nmsTableModelEvent.getProperties ();
		nmsTableModelEvent.getType ();
		int[] actionEvents = nmsTableModelEvent.getActionEvents ();
			
		// Only the first property object and the first action code of an event are applied; any
		// others are ignored.
		if (data.size() == 0) 
			return;
	
		Object prop = data.elementAt(0);
		
		if (prop instanceof Properties)
		{
			Properties prop1 = (Properties) prop;
			
			try
			{
				// Failures are logged so that one bad event does not escape into the event source.
				updatelistoftype(actionEvents[0], prop1);
			}
			catch(Exception ee )
			{
				System.err.println(NmsClientUtil.GetString("Exception while updating StatsadminPanel ")+ee);
				ee.printStackTrace();
			}
		}
	}
	
        /**
         * Synchronized on this panel, like showStatistics, so a cache edit and a table rebuild
         * never interleave. Delete and update find the host entry, then the statistic whose name
         * and oid both appear as tab fields of pname. Update replaces it in place; delete removes
         * it. Insert appends to the host's list or creates a new host entry. The host list and the
         * table are then refreshed.
         */
        synchronized void updatelistoftype(int action, Properties objProp) 
	{
    	
		Vector tempPropList  = (Vector)proplisthash.get(displayType);
		if(tempPropList == null)
		{
			return;
		}
		String host_name = "";
		String objnametoDelete ="";
		String agent_name = "";
		String stat_name = "";
		String sel_item = "";
		String obj_id = "";
		String temp_host_name = "";
		boolean jobDone = false;
		int countOfStats = 0;

		// Applies an add (1), modify (0) or remove (-1) event
		// to the cached host and statistic lists
 
		if(action == NmsTableModelEvent.DELETE || action == NmsTableModelEvent.UPDATE)   // remove the statistic from the list (action == 0 also gets executed for modify stat.)
		{
			Vector temp1 = null , temp2 = null;
			objnametoDelete = objProp.getProperty("pname");
			agent_name = objProp.getProperty("agent");
			int k;
			// Stops at the entry whose host string equals the event's agent. temp1 is null after
			// the loop only when the cached list is empty.
			for(int i = 0; i<tempPropList.size(); i++) 
			{
				temp1 = (Vector)tempPropList.elementAt(i);
				String host = (String)temp1.elementAt(0);
				if(agent_name.equals(host))
			    {
			    	
					break;
			    }
			    
			}
			//when removeStat event comes at first we should check the temp1
			//is really updated for this event in this method 
			//otherwise return without doing any thing.
			if(temp1 == null)
			{
				return;
			}
		
			temp2 =(Vector)temp1.elementAt(1);

			//when removeStat event comes at first we should check the temp2
			//is really updated for this event in this method 
			//otherwise return without doing any thing.
			if(temp2 == null)
			{
				return;
			}
			
			// The loop walks a copy, so removing from or inserting into temp2 does not change what
			// is visited. Before the match nothing is removed, so k still indexes temp2 correctly
			// when the match is found.
			Vector temp3 = (Vector)temp2.clone();
			for(k= 0 ; k < temp3.size(); k++)
			{
				Properties prop = (Properties)temp3.elementAt(k);
				temp_host_name = prop.getProperty("agent").trim();

			    if(agent_name.equals(temp_host_name))
				{
					// Counts this agent's statistics as they are visited. Example with three
					// statistics and a match on the second: the count goes 1, then 2 minus 1 is 1,
					// then the third makes it 2 and the loop stops. With a single statistic it
					// ends at 0, which later removes the host.
					countOfStats++;
					// Once the statistic is handled, any further statistic of the same agent
					// proves the host still has entries, so scanning can stop.
					if(jobDone && countOfStats > 0)
					    break;
			                				
					if(!jobDone)
				{
						  	stat_name = prop.getProperty("name");
							{

							 // A statistic matches when both its name and its oid occur as
							 // whole tab-separated fields of the event's pname.
							 if(hasKeyToken(objnametoDelete, stat_name))
							 {
						     	obj_id = prop.getProperty("oid");
								
								if(hasKeyToken(objnametoDelete, obj_id))
								{
									temp2.removeElementAt(k); // removal of the old statistic
									// An update reinserts the new Properties at the same index, so
									// the row keeps its position in the table.
									if(action == NmsTableModelEvent.UPDATE) 				// inserting the modified object in the vector 
									{
										temp2.insertElementAt(objProp,k);
									}
									
									// A host whose last statistic is removed loses its whole entry
									// in the cached list.
									if(temp2.size() == 0)
										tempPropList.removeElement(temp1);
									
									host_name = temp_host_name;
									countOfStats--;	
									jobDone = true;
								}
							}
						}
					}										
				}
			}					
		}

		// A new statistic joins the first host entry whose name equals the event's agent.
		// Otherwise a new [host, [statistic]] entry is appended at the end of the list.
		if(action == NmsTableModelEvent.INSERT) 
		{
			host_name = objProp.getProperty("agent").trim();
			objnametoDelete = objProp.getProperty("pname");
			agent_name = objProp.getProperty("agent");
			boolean newHost = true;
			int i;
			for(i = 0; i<tempPropList.size(); i++) 
			{

				Vector temp = (Vector)tempPropList.elementAt(i);
				String temp_host = (String)temp.elementAt(0);
				if(agent_name.equals(temp_host))
			    {
					Vector propvect = (Vector)temp.elementAt(1);
					propvect.addElement(objProp);
					newHost = false;
					break;
				}
			}

			if(newHost)
			{
				Vector newElement = new Vector(2);
				Vector tempvect = new Vector(); 
			    tempvect.addElement(objProp);
				newElement.addElement(host_name);
				newElement.addElement(tempvect);
				tempPropList.addElement(newElement);
			}				    
			jobDone = true;
		}		// add the statistic to its host's list 
	
		if(jobDone)	{
			// Vector.clone is shallow, so the stored copy shares the per-host vectors edited
			// above.
			proplisthash.put(displayType,tempPropList.clone());
		}
		if(jobDone)
		{
			// The selection is read before listData changes so it can be restored after
			// setListData resets the list.
			sel_item = (String)hosts_list.getSelectedValue();
			if(action == NmsTableModelEvent.INSERT)	// add Stat
			{
				// Only a host that is not yet listed is appended. The previous selection is
				// restored, or the new host is selected when nothing was selected.
				int position = listData.indexOf(host_name);
				if (position < 0)
				{
					listData.addElement (host_name);
					position = listData.indexOf(sel_item);
					hosts_list.setListData (listData);
					validate ();
					if(position >= 0)
					hosts_list.setSelectedIndex(position);
					else
					{
						position = listData.indexOf(host_name);
						if(position >= 0)
						hosts_list.setSelectedIndex(position);
					}
				}				
			}								

			else if(action == NmsTableModelEvent.UPDATE) 	// Modify Stat
			{
				int position = listData.indexOf(host_name);
				if (position < 0)
				{
					listData.addElement (host_name);
					position = listData.indexOf(sel_item);
					hosts_list.setListData (listData);
					validate ();
					if(position >= 0)
					{
						hosts_list.setSelectedIndex (position);
					}
				}

			}
			else if(action == NmsTableModelEvent.DELETE )	//remove Stat
			{
				// A count of 0 means the removed statistic was the agent's last one. hosts_list
				// was given this same Vector, so removing the name and repainting updates the
				// visible list.
				if(countOfStats == 0){
					for(int i=0;i<listData.size();i++)
					{
						if(host_name.equals((String)listData.elementAt(i)))
						{
							listData.removeElementAt(i);
							hosts_list.repaint(); 
							validate ();
							break;
						}
					}
					showStatistics(false);
				}
			}

			if(sel_item == null)
			{
				return;
			}
			// The table is rebuilt only when the changed host is the selected one. An update also
			// pushes each row's active status to registered listeners through
			// showStatistics(true).
			if(sel_item.equals(host_name)) 
			{
				int position = listData.indexOf(host_name);
				if ( position != -1)
				{
					if(action == NmsTableModelEvent.UPDATE)
					{
						showStatistics(true);
					}
					else
					{
						showStatistics(false);
					}
				}
				else
				{
					// The selected host is no longer listed, so the stored table row index is
					// cleared.
					handleRowDeselection(0);
				}
			}
		}		
	}

    /**
     * Full reload from the server. Each element is a Vector whose first item is a host name, and
     * the list order must match proplisthash. The host last chosen under the current node ID is
     * selected again unless this is the first load or that host is gone. The selection change then
     * fills the table through valueChanged.
     */
    public void addObjects(Vector propVector) 
	{
		String nodeId = (String) (String) getCurrentNodeProperties().get("ID");	
		String selectedItem = null;
		allPropertyVector=propVector;
		Vector tempListData = new Vector();
		numOfRows = 0;
		Vector prop = null;
		String host_name = null;
	
		for(Enumeration e = propVector.elements(); e.hasMoreElements();) 
		{
			prop = (Vector)e.nextElement();
			host_name = (String)prop.elementAt(0);
			numOfRows++;		
			tempListData.addElement(host_name);										
		}

		// Find the hosts which were previously selected in this node, and select them in
		// the current refresh.

		selectedItem = (String)selectedHost.get(nodeId);

		hosts_list.setListData (tempListData);
		listData = tempListData;

		if (tempListData.size() > 0)	
		{
			// Index 0 is selected on the first load, or when there is no remembered host or it has
			// disappeared.
			if(first || selectedItem == null || !tempListData.contains(selectedItem)) 
			{
				hosts_list.setSelectedIndex(0);
				first = false;
			}
			else
			{
				hosts_list.setSelectedValue(selectedItem , true);
			}
		}
		else
		{
			// No hosts, so the table is emptied.
			listPanel.updateTable(new Vector(),null,null);
		}
		
		validate ();
	}

	/**
	 * Sorting is delegated to the inherited handler; false is returned in every case.
	 */
	public boolean handleSorting(String[] sortInfo)
	{
		if(sortInfo != null)
			handleAllTypeOfSorting(sortInfo);
		return false;
	}

	/**
	 * Called with details, it records the current labels and fields together with the new widths
	 * (element 2) for this display type and returns null. Called with null, it returns the stored
	 * triple. The "All" view reads the "Stats Admin" entry, the same key changeColumnsOfTable
	 * uses.
	 */
	public Object[] handleColumnResizing(Object[] columnDetails)
	{
		if(columnDetails != null)
		{
			
			Object[] temp = (Object[])displayTypeVsColumns.get(displayType);
			if(temp == null)
			{
				temp = new Object[3];
				temp[0] = inColumnNames;
				temp[1] = columnFieldsVector ;
				temp[2] = columnDetails[2];
				displayTypeVsColumns.put(displayType,temp);
			}
			else
			{
				temp[0] = inColumnNames ;
				temp[1] = columnFieldsVector;
				temp[2] = columnDetails[2];
				
				displayTypeVsColumns.put(displayType,temp);
			}
			return null;
		} //Already columnDetails stored within HashTable
		else
		{
			Object[] temp = null ;
			if(displayType.equals("All"))
			{
				temp = (Object[])displayTypeVsColumns.get("Stats Admin");
			}
			else
				temp = (Object[])displayTypeVsColumns.get(displayType);
			if (temp != null)
			{
				return temp;
			}
			
		}
		return null;
	}
	
	/**
	 * The argument is ignored. The index comes from the table's current selection, and -1 is
	 * stored when no row is selected.
	 */
	public void handleRowSelection(int i)
	{
		int i1 = listPanel.getSelectedRow();
		
		if (i1<0)
		{
			row_index = -1;
			return;
		}
		row_index = i1 ;
	}

	/**
	 * A double-click first runs the double-click item of the node's table popup menu
	 * (TABLE-POPUP-MENU, else MENU-FILE-NAME), then the inherited doubleClickMenuItem. An item
	 * with a non-blank command goes through actionPerformed; otherwise ConsumeKnownEvents handles
	 * it. Only when neither item exists is the clicked statistic's detail requested from the
	 * server.
	 */
	public void handleDoubleClick(int i) 
    {
        Hashtable xmlProperties = getCurrentNodeProperties();
        String tree_popup_menustring = (String)xmlProperties.get("TABLE-POPUP-MENU");
		if(tree_popup_menustring == null || tree_popup_menustring.trim().equals("")) {
				tree_popup_menustring = (String)xmlProperties.get("MENU-FILE-NAME");
		}
		JMenu tempMenu = getTablePopupMenu(tree_popup_menustring,true);
		if (tempMenu != null && tempMenu instanceof NmsMenu && ((NmsMenu)tempMenu).doubleClickMenuItem != null ){
				String actionCommand = ((NmsMenu)tempMenu).doubleClickMenuItem.getActionCommand();
				ActionEvent doubleClickEvent = new ActionEvent(((NmsMenu)tempMenu).doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
				if (actionCommand != null && ! actionCommand.trim().equals("")){
					actionPerformed(doubleClickEvent);
				}else {
					ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
				}
				return;
		}
		if (doubleClickMenuItem != null){
				String actionCommand = doubleClickMenuItem.getActionCommand();
				ActionEvent doubleClickEvent = new ActionEvent(doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
				if (actionCommand != null && ! actionCommand.trim().equals("")){
					actionPerformed(doubleClickEvent);
				}
				else {
					ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
				}
				return;
		}  
															
		if(i >= statslist.size()) 
			return;
	
		busyCursor();		
		handleRowSelection(i);	
	
		Properties selectedRow = (Properties)statslist.elementAt(i);	
	
		String agent_name = (String)hosts_list.getSelectedValue();

		String owner_name = selectedRow.getProperty("ownerName");	

		String poll_object_name = "";
		// Statistic key: name, agent and oid joined by tabs, plus the owner when it is non-empty
		// and not the text "null". For example "cpu\thostA\t.1.2\tadmin", or "cpu\thostA\t.1.2"
		// without an owner.
		if(owner_name != null && !owner_name.equalsIgnoreCase("null") && !owner_name.trim().equals("")) 
		{
			poll_object_name = new String(selectedRow.getProperty("name")  	+ "\t" 
									   + agent_name 						+ "\t" 
						 			   + selectedRow.getProperty("oid")) 	+ "\t" 
				  			   		   + owner_name ;
		}
		else
		{
			poll_object_name = new String(selectedRow.getProperty("name") 	+ "\t"
										   + agent_name		 				+ "\t" 
									 	   + selectedRow.getProperty("oid")); 
		}

		try{
			pollclient.sendReqPolledObjectDetails(poll_object_name);
		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("Cannot send request to client")+e);
		}
    }

	public void handleRowDeselection(int i) 
	{
		row_index = -1;
	}


	// send the added or modified statistic details to the server

	public void setProperties (Properties p, String oper)
	{
        try 
		{	
            if (oper.equals("Modify")) 
			{	
		    	pollclient.sendReqModifyPolledObject(p);
		    	busyCursor();
			}

			if (oper.equals("Add")) 
			{	
		    	pollclient.sendReqAddPolledObject(p);
		    	busyCursor();
			}
        }
		catch (Exception e)
		{
            System.err.println(NmsClientUtil.GetString("Error while setting polled object properties"));

			e.printStackTrace();
        }
	}

	CustomPopupMenu popup = null;
	/**
	 * Set to 1 after the first handleFindList call, which changes how later calls show the dialog.
	 */
	int findNum;

    /**
     * Builds the node's table popup menu and moves its items into a new popup. Adding a component
     * to the popup removes it from the menu, so taking index 0 each time moves every item in
     * order.
     */
    public void handleRightClick (int rowId,Component comp,int x, int y) 
	{
		Hashtable xmlProperties = getCurrentNodeProperties();
		String tree_popup_menustring = (String)xmlProperties.get("TABLE-POPUP-MENU");
		JMenu menuTobeReturned = getTablePopupMenu(tree_popup_menustring,false);		
		SwingUtilities.updateComponentTreeUI(menuTobeReturned);		
		popup = new CustomPopupMenu();	
		int menuCount = menuTobeReturned.getMenuComponentCount();		
		for(int j = 0; j < menuCount ; j++){
			popup.add(menuTobeReturned.getMenuComponent(0));
		}
		popup.show(comp,x, y);
	}

	/**
	 * Splits the comma-separated menu list. A name without ".xml" is matched by localized text in
	 * menusVector and cloned. An ".xml" entry is loaded once through NmsClientUtil.getMenuVector
	 * and cached in tree_popup_menus. A single entry has its items added directly instead of as a
	 * submenu. Separators go between entries, except after one that was not found. The local
	 * doubleClickMenuItem hides the inherited field, and the result travels on the returned menu
	 * instead.
	 */
	private JMenu getTablePopupMenu(String tree_popup_menustring,boolean isItDoubleClick){
			NmsMenuItem doubleClickMenuItem = null;
		String[] menuname = null;
		boolean addSeparator = true;
		NmsMenu menuTobeReturned = new NmsMenu();
		if(tree_popup_menustring != null)
		{
			StringTokenizer st = new StringTokenizer(tree_popup_menustring, ",");
			int countTokens = st.countTokens();
			boolean singleton = (countTokens == 1);
			menuname = new String[countTokens];
			int count = 0;
			while (st.hasMoreTokens())
			{
				addSeparator = true;
				String menuString = st.nextToken();
				menuString = menuString.trim();
				menuname[count] = menuString;
			    if(menuString.indexOf(".xml") == -1)
				{
					JMenu tempMenu = null;
					Vector tempVector = new Vector();
					tempVector = menusVector;			
					for(int i = 0; i < tempVector.size(); i++)
					{
						NmsMenu checkMenu = (NmsMenu)tempVector.elementAt(i);					
						if(NmsClientUtil.validateMenuText(checkMenu.getText(), NmsClientUtil.GetString(menuString)))
						{							
							tempMenu = (NmsMenu)NmsClientUtil.cloneMenu(checkMenu);
							if(((NmsMenu)tempMenu).doubleClickMenuItem != null ){
								doubleClickMenuItem = ((NmsMenu)tempMenu).doubleClickMenuItem;
							}
							break;
						}
					}
					if (tempMenu != null)
					{
						if(singleton){
							Component[] menuComponents = tempMenu.getMenuComponents();
							for(int i1 = 0; i1 < menuComponents.length ; i1++){
								menuTobeReturned.add(menuComponents[i1]);
							}
						}
						else{
							menuTobeReturned.add(tempMenu);
						}
					}
					else
					{
						addSeparator = false;
						System.out.println(NmsClientUtil.GetString("The specified menu is not found ")+menuString);
					}
				}
				else
				{
			    	Vector existingMenu = (Vector)tree_popup_menus.get(menuname[count]);

					if(existingMenu == null)
					{
						existingMenu = NmsClientUtil.getMenuVector(menuString,this);
						// A result whose first element is a Vector is treated as two lists and
						// joined into one. For example [[a, b], [c]] becomes [a, b, c].
						if(existingMenu != null && existingMenu.size() > 0 && existingMenu.elementAt(0) instanceof Vector) {
							Vector firstVec = (Vector)existingMenu.elementAt(0);
							Vector secondVec = (Vector)existingMenu.elementAt(1);
							existingMenu = new Vector();
							for(int index=0;index<firstVec.size();index++) {
								existingMenu.addElement(firstVec.elementAt(index));
							}
							for(int index=0;index<secondVec.size();index++) {
								existingMenu.addElement(secondVec.elementAt(index));
							}
						}
						if(existingMenu != null)
						{
							tree_popup_menus.put(menuname[count],existingMenu);
						}
						else {
							addSeparator = false;
						}
					}	
					if(existingMenu != null) {
						Enumeration e = existingMenu.elements(); 
						while(e.hasMoreElements())
						{
							NmsMenu clonetempMenu =(NmsMenu) e.nextElement();
							NmsMenu tempMenu = (NmsMenu)NmsClientUtil.cloneMenu(clonetempMenu);
							// In double-click mode, scanning stops at the first menu that has a
							// double-click item; menus after it are not added.
							if(isItDoubleClick  && tempMenu.doubleClickMenuItem != null ){
								doubleClickMenuItem = tempMenu.doubleClickMenuItem;
								break;
							}
							// A lone ".xml" entry holding exactly one menu has its items inlined
							// instead of being nested.
							if(singleton && existingMenu.size()==1){
								Component[] menuComponents = tempMenu.getMenuComponents();
								for(int i = 0; i < menuComponents.length ; i++){
									menuTobeReturned.add(menuComponents[i]);
								}
							}
							
							else{
								menuTobeReturned.add(tempMenu);
							}
						}
					}
				}								
				// No separator is added after the last entry, after an entry that was not found,
				// or when there is only one entry.
				if(!singleton && st.hasMoreTokens() && addSeparator)
				{
					menuTobeReturned.addSeparator();
				}
			    count++;
			}
		}
		if (doubleClickMenuItem != null){
			(menuTobeReturned).doubleClickMenuItem = doubleClickMenuItem;
		}
		return menuTobeReturned;
	}

    public void handleCallForFilter (String command)
	{
		     spfilter.showDetails (command);
	}

	/**
	 * The first host selection creates the table for the current display type. The chosen host is
	 * remembered under the current node ID so addObjects can restore it. The table is then rebuilt
	 * without pushing status updates.
	 */
	public void valueChanged(ListSelectionEvent e)
	{	
		if(listPanel == null) {
			changeColumnsOfTable(displayType,null);
		}

		String nodeId = (String) (String) getCurrentNodeProperties().get("ID");	
		String sel_item = (String)hosts_list.getSelectedValue();
		if(sel_item != null)
			selectedHost.put(nodeId, sel_item);

		listPanel.setSelectedRows(0,0);
        showStatistics(false);    
	}


	/**
	 * Dispatches menu and toolbar commands by their action text. Unknown commands go to the base
	 * panel.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if(command.trim().startsWith("INVOKE_CLASS"))
		{
			invokeUserClass(command);
			
		}		
		else
			if ( command.equals("View Reports") )
		{
		    try
		    {
		        // A report needs both a stored row index and a live table selection. The URL comes
		        // from the "Reports" web parameters: element 0 holds "URL", element 1 holds the
		        // parameters.
		        if( row_index!=-1 && listPanel.getSelectedRow() != -1 )
		        {
      		        Properties prop = (Properties)statslist.elementAt(row_index);
                    Object[] obj = NmsClientUtil.getWebURLParams("Reports");
                    if ( obj != null )
                    {
                        StringBuffer repUrl = new
	                        StringBuffer();
				        Hashtable repAction = (Hashtable)obj[0];
                        String jurl = (String)repAction.get("URL");
				        repUrl.append(jurl);
                        Hashtable repParams = null;
				        if ( obj[1] != null)
				        repParams = (Hashtable)obj[1];

                        if ( repParams != null )
                        {
                            StringBuffer bufParams  = new StringBuffer("");
                            // This local hides the field of the same name; here it only marks
                            // whether the next parameter gets '?' or '&'.
                            boolean firstTime = true;
                            Enumeration eparam = repParams.keys();
                            while ( eparam.hasMoreElements() )
                            {
                                String paramKey = (String)eparam.nextElement();
                                String valPlaceHolder = (String)repParams.get(paramKey);
                                String val = "";
                                // A value containing '$' is a placeholder with its first character
                                // dropped. "jsessionid" is appended as ";key=value" from the
                                // applet parameter, Language and Country come from the client
                                // locale, and any other name is read from the selected row. For
                                // example {"stat": "$name"} with row name "cpu" gives "?stat=cpu".
                                // Null values are skipped.
                                if ( valPlaceHolder.indexOf('$') > -1)
                                {
                                    String paramVal = valPlaceHolder.substring(1);
									if (paramVal.equalsIgnoreCase("jsessionid"))
									{
										repUrl.append(";"+paramKey+"=");
										repUrl.append(NmsClientUtil.applet.getParameter(paramVal));
										continue;
									}
									else if (paramKey.equalsIgnoreCase("Language"))
									{
										val = NmsClientUtil.language;
									}
                                    else if (paramKey.equalsIgnoreCase("Country"))
									{
										val = NmsClientUtil.country;
									}
                                    else
									{
										val = prop.getProperty(paramVal);
                                    }
                                }
                                else
                                {
                                    val = valPlaceHolder;
                                }

                                if ( val != null )
                                {
                                    if ( firstTime )
                                    {
                                        bufParams.append("?");
                                        firstTime = false;
                                    }
                                    else
                                    {
                                        bufParams.append("&");
                                    }
                                    bufParams.append(paramKey+"=");
							        bufParams.append(URLEncoder.encode(val));
                                }
                            }
				        repUrl.append(bufParams.toString());
                        }
                            NmsClientUtil.showURLInNW( applet,repUrl.toString() );
                                }
                                else
                                {
						          System.err.println(NmsClientUtil.GetString("Invalid report file"));
                            }
                         }
                        }
		        catch(Exception ee )
		        {
			        System.err.println(ee.getMessage()+" Exception while parsing report URL");
			        ee.printStackTrace();
		    }

		}

		else if(command.equals("New Statistic")) 
		{
		    // Opens an Add panel on the default properties of a new PolledData. flag 0 routes the
		    // next threshold vector to this panel.
		    PolledData new_stat = new PolledData();
			Properties prop = new_stat.getProperties();	
            propsPanel = new PropsPanel(prop, applet, this, "Add");
			flag = 0;
			doTheAdjusting(prop);
			propsPanel.showDetails();
		}

		else if(command.equals("Remove Statistic" ) || e.getActionCommand().equals("cut"))
		{	
				if(row_index == -1 || hosts_list.isSelectionEmpty() || statslist.isEmpty()) 
			    {
					NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Please select the statistic you want to remove."));
			    	return;
			    }

				int answer = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Do you really want to remove the Statistic"),NmsClientUtil.GetString("Confirm Deletion"), JOptionPane.YES_NO_OPTION);

				if(answer == JOptionPane.YES_OPTION)
				{
					Properties selectedRow = (Properties)statslist.elementAt(row_index);
					String agent_name = (String)hosts_list.getSelectedValue();
					String owner_name = selectedRow.getProperty("ownerName");	

					String poll_object_name = "";
					if(owner_name != null && !owner_name.equalsIgnoreCase("null") && !owner_name.trim().equals("")) 
					{
						poll_object_name = new String(selectedRow.getProperty("name")  + "\t" 
													   + agent_name 					+ "\t" 
											 			   + selectedRow.getProperty("oid")) + "\t" 
											  			   + owner_name ;
					}
					else
					{
					poll_object_name = new String(selectedRow.getProperty("name") 	+ "\t"
												   + agent_name 					+ "\t" 
									 			   + selectedRow.getProperty("oid")); 
					}									  			   
					
					try 
					{
						pollclient.sendRemovePoll(poll_object_name);
					}
					catch(Exception ex)
					{
						System.err.println(NmsClientUtil.GetString("Cannot send request to client")+ex);
					}
		   		}
		}
		
		else if(command.equals("Modify Statistic" ))
		{	
			if(row_index == -1 || hosts_list.isSelectionEmpty() || statslist.isEmpty())
			{
				NmsClientUtil.err(NmsClientUtil.GetString("Please select the statistic you want to modify."));
			    return;
			}

		    // Modify asks the server for the statistic's details instead of editing the cached row
		    // directly.
		    busyCursor ();
			Properties selectedRow = (Properties)statslist.elementAt(row_index);
			String agent_name = (String)hosts_list.getSelectedValue();
			String owner_name = selectedRow.getProperty("ownerName");	
			String poll_object_name = "";

			if(owner_name != null && !owner_name.equalsIgnoreCase("null") && !owner_name.trim().equals("")) 
			{
				poll_object_name = new String(selectedRow.getProperty("name")	+ "\t"
										   	   + agent_name 						+ "\t" 
							 			   	   + selectedRow.getProperty("oid")) 	+ "\t" 
							 			  	   + owner_name ;
			}
			else
			{
				poll_object_name = new String(selectedRow.getProperty("name")  	+ "\t"
											   + agent_name  						+ "\t" 
										 	   + selectedRow.getProperty("oid")); 
			}
			try
			{
				pollclient.sendReqPolledObjectDetails(poll_object_name);
			}
			catch(Exception ex)
			{
				System.err.println(NmsClientUtil.GetString("Cannot send request to client")+ex);
			}
		}
		
		else if(command.equals("Add Threshold") || 
			command.equals("Modify Threshold") || command.equals("Remove Threshold"))
		{
			// Threshold commands share one ThresholdConfiguration window. flag 1 routes the next
			// threshold vector to it.
			tc = ThresholdConfiguration.getInstance(this,command);
			tc.setSize(500,500);
			tc.setState(Frame.NORMAL);
			tc.readAndFillValues();
			flag = 1;
			NmsClientUtil.centerWindow(tc);
		}

		else if(command.equals("Current Statistic"))
		{
			if(row_index == -1 || hosts_list.isSelectionEmpty() || statslist.isEmpty())
			{
				NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Select a statistic in the list to plot"));
				return;
			}
			NmsClientUtil.busyCursor(this);
			Properties selectedRow = (Properties)statslist.elementAt(row_index);
			String protocol = null;
			String tl1cmd = null;
			try{
				protocol = selectedRow.getProperty("protocol");
				tl1cmd =  selectedRow.getProperty("oid");
			}catch(Exception ex){}
			// A row counts as TL1 when its protocol is "TL1" or its oid contains ';'. Other rows
			// are plotted over SNMP.
			if((protocol != null && protocol.equals("TL1")) || (tl1cmd != null && tl1cmd.indexOf(";") != -1)  ){
				new TL1PollerGraphHandler(selectedRow);
			}else{
				showSnmpCurrentGraph(selectedRow);
			}
		}
		else if(command.equals("Collected Statistic"))
		{
		   	if(row_index == -1 || hosts_list.isSelectionEmpty() || statslist.isEmpty())
            {
				NmsClientUtil.err(NmsClientUtil.getFrame(applet),NmsClientUtil.GetString("Select a statistic in the list to plot"));
                return;
            }
			NmsClientUtil.busyCursor(this);
			Properties selectedRow = (Properties)statslist.elementAt(row_index);
			String protocol = null;
			String tl1cmd = null;
			try{
				protocol = selectedRow.getProperty("protocol");
				tl1cmd =  selectedRow.getProperty("oid");
			}catch(Exception ex){}
			if((protocol != null && protocol.equals("TL1")) || (tl1cmd != null && tl1cmd.indexOf(";") != -1)  ){
				showTL1CollectedGraph(selectedRow);
			}else{
				showSnmpCollectedGraph(selectedRow);
    		}
        }
		else if(command.equals("help"))
		{
			NmsClientUtil.showHelpBasedOnKey("Poll_ClientStatistics_Details");
		}
		else if(command.equalsIgnoreCase("Find")) {
			// Find and Search are refused for temporary custom views, and for the "all" view when
			// no XML node exists for the current ID.
			if(getCurrentNodeProperties().get("<isTempCV>") != null || (displayType.equalsIgnoreCase("all") && getXMLNode((String) getCurrentNodeProperties().get("ID")) == null)) {
				NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
				return;
			}
			sendSearchAttributes();
		}
		else if(command.equalsIgnoreCase("Search")) 
		{
			if(getCurrentNodeProperties().get("<isTempCV>") != null  || (displayType.equalsIgnoreCase("all") && getXMLNode((String) getCurrentNodeProperties().get("ID")) == null)) 
			{
				NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
				return;
			}
			sendSearchAttributes();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	/**
	 * Plots live values by polling the agent from the client with an SnmpPoller at interval 15 on
	 * the row's dnsName and port. port must be numeric text or Integer.parseInt throws. An
	 * inactive statistic is refused before any request is made. Every value must pass
	 * checkForPolledDataType before the graph starts.
	 */
	private void showSnmpCurrentGraph(Properties selectedRow){
		String community = selectedRow.getProperty("community"); 
		String statsname = selectedRow.getProperty("name");
		String dnsName = selectedRow.getProperty("dnsName");
		String oid_str = selectedRow.getProperty("oid");		
		String multiple = selectedRow.getProperty("isMultiplePolledData");
		String port = selectedRow.getProperty("port");
		String active = selectedRow.getProperty("active");
	    	
		String key = statsname + "\t" + selectedRow.getProperty("agent") + "\t" + oid_str;
		String ownerName = selectedRow.getProperty("ownerName");			
		String abSol = selectedRow.getProperty("saveAbsolutes");

		if (ownerName != null && !ownerName.equals(""))
		if (!ownerName.equalsIgnoreCase("NULL"))
			key =  key + "\t" + ownerName;	
			
		if(active.equals("false")) 
	    {
			NmsClientUtil.showError(NmsClientUtil.GetString("Cannot plot current statistics,as statistics is inactive"));	
		   	NmsClientUtil.normalCursor(this);
	    	return;
		}
		String title = statsname + " " + dnsName + " " + oid_str;
		SnmpPoller poller = new SnmpPoller();
		poller.setCommunity(community);
		poller.setTargetHost(dnsName);
		poller.setObjectID(oid_str);
		poller.setPollInterval(15);
		poller.setTargetPort(Integer.parseInt(port));
		if((abSol != null) && (abSol.equals("true"))){
			poller.setAbsoluteCounters(true);
		}
		// The optional snmp_timeout applet parameter overrides the poller timeout. A non-numeric
		// value is logged and the poller's default is kept.
		String timeOut = applet.getParameter("snmp_timeout");
		if (timeOut != null)
		{
				try
				{	
					int timeOutValue = Integer.valueOf(timeOut.trim()).intValue();
					poller.setTimeout(timeOutValue);
				}
				catch(NumberFormatException ne)
				{
					System.err.println(NmsClientUtil.GetString("Invalid Snmp Timeout Parameter:")+timeOut);
				}									
		}
		Vector mulOid = null;
		boolean dType = false;
		// For a multiple-instance statistic the table is walked with GETNEXT. Each reply must have
		// the base oid followed by '.'; its suffix is collected and becomes the next request. With
		// base ".1.2" and replies ".1.2.1", ".1.2.2", ".1.20.1", mulOid ends as [".1.2", ".1",
		// ".2"]. The walk stops at ".1.20.1" because '0' is not '.'. The poller is then set to
		// ".1.2.1".
		if (multiple.equals("true")){
			boolean test = true;
			SnmpVarBind varbind = poller.snmpGetNextVariableBinding();
			if(varbind == null){					
				NmsClientUtil.normalCursor(this);
				NmsClientUtil.err(NmsClientUtil.GetString("Cannot get the value for Statistics as request timed out to")+ " " + oid_str);	
				return;
			}
			dType = checkForPolledDataType(varbind);
			if(!dType){				
				return;
			}
			mulOid = new Vector();
			mulOid.addElement(oid_str);
			boolean oidTest = true;										
			String vartest = null;
			int length = oid_str.length();
			// walk the table, collecting the instance suffixes below the base oid
			while(true){
					// A null reply becomes the empty string, which makes indexOf return -1 and
					// ends the walk.
					vartest = (varbind == null) ? "" : varbind.getObjectID().toString();
					int index = vartest.indexOf(oid_str);
					if(index == -1 || !vartest.startsWith(".", index + length)){
						// Only the base oid was collected, so the agent returned no instance under
						// it.
						if(mulOid.size() < 2){
							NmsClientUtil.normalCursor(this);
							NmsClientUtil.err(NmsClientUtil.GetString("No instances found for")+ " " + oid_str);
							return;
						}
						oid_str = oid_str + (String)mulOid.elementAt(1);
						poller.setObjectID (oid_str);
						break;
					}
					poller.setObjectID (vartest);
					mulOid.addElement(vartest.substring(index + length));
					varbind = poller.snmpGetNextVariableBinding();
			}	
		}
		else{					
			// A single-instance statistic is checked with a plain GET before the graph starts.
			SnmpVarBind varbind = poller.snmpGetVariableBinding();
			if (varbind == null) {
				NmsClientUtil.err(NmsClientUtil.GetString("Cannot get the value for Statistics as request timed out to")+ " " + oid_str);
				NmsClientUtil.normalCursor(this);
				return;
			}
			dType = checkForPolledDataType(varbind);
			if(!dType){					
				return;
			}
	    }
        SnmpGraph graph = new SnmpGraph(title, poller,applet, mulOid);
		graph.setKey (key);
		graph.start ();
		NmsClientUtil.normalCursor(this); 
	}

	/**
	 * Returns true when the value's text parses as a long, or when its type tag is one of the two
	 * accepted non-decimal types. Otherwise it shows an error, restores the cursor and returns
	 * false, so callers only need to return.
	 */
	private boolean checkForPolledDataType(SnmpVarBind varbind){
			
			SnmpVar var = varbind.getVariable();	
			try{
				String val = var.toString();
				long value = Long.parseLong(val);
				return true;
			}catch(java.lang.NumberFormatException exc){
				try{
					if (var.getType() == 70) {		// Counter64				
						return true;	
					}
					else if (var.getType() == 67) {	// TimeTicks
						return true;
					}
					else{	
						NmsClientUtil.err(NmsClientUtil.GetString("Cannot Plot Graph for String Values "));	
						NmsClientUtil.normalCursor(this);
						return false;
					}
				}catch(java.lang.NumberFormatException nfe){
					NmsClientUtil.err(NmsClientUtil.GetString("Cannot Plot Graph for String Values "));
					NmsClientUtil.normalCursor(this);				
					return false;
				}
			}	
	}
	

	/**
	 * No method is called on the handler after construction, and no reference is kept.
	 */
	private void showTL1CollectedGraph(Properties selectedRow){
		NmsClientUtil.showStatusOnLabel("Processing...");
		TL1CollectedDataHandler tl1Handler = new TL1CollectedDataHandler(selectedRow, applet);
		NmsClientUtil.normalCursor(this);
	}

	/**
	 * Opens stored data for the row. The key uses the literal "__tab__" between fields instead of
	 * tab characters, for example "cpu__tab__hostA__tab__.1.2", and adds the owner by the same
	 * non-empty, not-"null" rule used elsewhere.
	 */
	private void showSnmpCollectedGraph(Properties selectedRow){
		String agentName = selectedRow.getProperty("agent");
		String oid_str = (selectedRow.getProperty("oid")).trim();
		String stat_name = (selectedRow.getProperty("name")).trim();
		String owner_name = selectedRow.getProperty("ownerName");      					
        String multiple = selectedRow.getProperty("isMultiplePolledData");
		String keyer = "";
		if(owner_name != null && !owner_name.equalsIgnoreCase("null") && !owner_name.trim().equals(""))
		{
			keyer = stat_name + "__tab__"
				  + agentName + "__tab__" 
				  + oid_str   + "__tab__" 
				  + owner_name; 
		}
		else
		{
			keyer = stat_name + "__tab__"
			      + agentName + "__tab__" 
				  + oid_str ; 
		}
		String title = stat_name + " " + agentName + " " + oid_str;
		new Statistics(keyer, title, applet, multiple);
		NmsClientUtil.normalCursor(this);
	}

	/**
	 * Builds one search attribute per table column, every one with type 10. inColumnNames must
	 * have at least as many entries as columnFieldsVector. An open, visible search dialog is left
	 * alone; otherwise a new dialog is built each time.
	 */
	private void sendSearchAttributes(){
		SearchAttributes[] attributes = new SearchAttributes[columnFieldsVector.size()];

		for(int i = 0 ; i < columnFieldsVector.size() ; i++){
			attributes[i] = new SearchAttributes();
			attributes[i].columnName = NmsClientUtil.GetString(inColumnNames[i]); 
			attributes[i].key = (String)columnFieldsVector.elementAt(i);
			attributes[i].type = 10;
		}
		if(search == null) {
			search = new Search(NmsClientUtil.GetString("Search for Polled data"),true,this,attributes,applet);
		}
		else {
			if(search.isVisible()) {
				return;
			}
			search = new Search(NmsClientUtil.GetString("Search for Polled data"),true,this,attributes,applet);
		}
	}



	/**
	 * The command is split on ':', ',' and '?', and the second token is the class name; for
	 * "INVOKE_CLASS:pkg.Tool?x" that is "pkg.Tool". With no host selected the class gets null.
	 * Otherwise it gets the selected table row, or every row of the host whose agent is among the
	 * selected hosts. Each row goes through parseVal and getParameters, and the raw row is used
	 * when that yields nothing.
	 */
	public void invokeUserClass(String command)
	{
		StringTokenizer st = new StringTokenizer(command,":,?");
		String tempVal = st.nextToken();
		String customClass = st.nextToken();
		
		Properties[] p = null;
		int index = hosts_list.getSelectedIndex();
		if(index < 0 )
		{
			instanciateInvokeClass(customClass,p);
			return;
		}

		// Everything after "INVOKE_CLASS" and the one separator character that follows it is
		// passed on as the parameter template.
		String userCommand = (command.trim()).substring("INVOKE_CLASS".length()+1);
		Object[] sel_host = hosts_list.getSelectedValues();
		
		Vector tempPropList = (Vector)proplisthash.get(displayType);
		if(tempPropList != null && tempPropList.size() > 0 )
		{
			Vector dataList = new Vector();
			Object agent;
			Properties prop;
			// Relies on hosts_list indices matching the proplisthash list order.
			Vector vec = (Vector)tempPropList.elementAt(index);
			Vector data = (Vector)vec.elementAt(1);
			
			int ctr;
			int i = listPanel.getSelectedRow();
			if(i < 0)
			{
				for(ctr = 0; ctr < data.size() ; ctr++)
				{	
					prop = (Properties)data.elementAt(ctr);
					agent = prop.get("agent");
					if(agent != null && isPresent(sel_host,(String)agent))
					{
						dataList.addElement(data.elementAt(ctr));
					}
				}	
								
			}
			else
			{
				// The table row number is used directly as an index into the host's cached
				// statistics.
				prop = (Properties)data.elementAt(i);
				agent = prop.get("agent");
				if(agent != null && isPresent(sel_host,(String)agent))
				{
 					dataList.addElement(data.elementAt(i));
				}		
			}

			if(dataList.size() > 0)
			{
				// When no row matches, p stays null, the loop below does nothing, and the class
				// receives null.
				p = new Properties[dataList.size()];
			}

			for(ctr = 0; ctr < dataList.size();ctr++)
			{
				String customProperty = parseVal(((Properties)dataList.elementAt(ctr)),userCommand);
				p[ctr] = getParameters(customProperty);
				if(p[ctr] == null || p[ctr].size() == 0 )
					p[ctr] = (Properties)dataList.elementAt(ctr);
			}

			instanciateInvokeClass(customClass,p);
		}
	}

	/**
	 * Loads the class by name and creates it with its no-argument constructor. Only instances of
	 * CustomClassInterface receive the properties. Any reflection or constructor failure is shown
	 * to the user.
	 */
	private void instanciateInvokeClass(String customClass,Properties[] p)
	{
		try
		{
			Class classToInvoke = Class.forName(customClass.trim());
			Object obj = classToInvoke.newInstance();
			if(obj instanceof CustomClassInterface)
			{
				((CustomClassInterface)obj).setProperties(p);					
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")
												+" "+ex);
		}

	}

	/**
	 * Compares trimmed names without regard to case, so " HostA" matches "hosta".
	 */
	private boolean isPresent(Object[] sel_host,String  agent)
	{
		boolean retVal = false;

		for(int count = 0; count < sel_host.length;count++)
		{
			if(((String)sel_host[count]).trim().equalsIgnoreCase(agent.trim()))
			{
				retVal = true;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Matches whole tab-separated fields only: "cpu\thostA\t.1.2" has the token "hostA" but not
	 * "host".
	 */
	private boolean hasKeyToken(String key, String value)
	{
		StringTokenizer st = new StringTokenizer(key, "\t");
		while(st.hasMoreTokens())
		{
			if(st.nextToken().equals(value))
				return true;
		}
		return false;
	}

	/**
	 * Search history is cleared once it reaches 10 entries. A new FindInList over statslist is
	 * built each call. From the second call on, the busy cursor is shown and listPanel.chosenCol
	 * is called when the table reports tobeSorted.
	 */
	public void handleFindList() {
		if(SearchElements.size() == 10) {
			SearchElements.removeAllElements();
		}
		findList = new FindInList(this,statslist,columnFieldsVector,"java.util.Properties","getProperty",SearchElements);
		if(findNum !=1) {
			findList.show();
			findList.setRequestFocusForTextField();
			findNum = 1;
		}
		else {
			NmsClientUtil.busyCursor(this);
    		findList.show();
			findList.setRequestFocusForTextField();
			if(listPanel.tobeSorted) {
				listPanel.chosenCol();
			}
			NmsClientUtil.normalCursor(this);
		}
	}


	/**
	 * Removes server-maintained fields before an add or modify. Modify also makes logFile
	 * relative: with AIM_ROOT "/opt/nms/" and logFile "/opt/nms/logs/a.txt" the stored value
	 * becomes "logs/a.txt". A missing logFile is stored as an empty string.
	 */
	private void removeUnnecessaryProps(Properties prop,String val)    
    {

        if(val.equals("Add"))
        {
            prop.remove("lastCounterValue");
            prop.remove("lastTimeValue");
            prop.remove("policyName");
            prop.remove("timeVal");
            prop.remove("id");
            prop.remove("statsDataTableName");
            prop.remove("groupName");
            prop.remove("previousSeverity");
            prop.remove("numericType");
            prop.remove("suffix");
            prop.remove("filename");
        }
        else if(val.equals("Modify"))
        {
            prop.remove("groupName");
            prop.remove("previousSeverity");
            prop.remove("numericType");
            prop.remove("suffix");
            prop.remove("filename");
            String logFile = prop.getProperty("logFile","");
            if(logFile.startsWith(NmsClientUtil.AIM_ROOT)) {
				int len = NmsClientUtil.AIM_ROOT.length();
                logFile = logFile.substring(len);
            }    
            prop.put("logFile",logFile);           	
        }	
    }
	
 
	/**
	 * Rebuilds statslist, imageArray and colorList in parallel for the selected host. Rows are
	 * coloured by their "active" flag, using the node's ACTIVE_COLOR and INACTIVE_COLOR or the
	 * defaults. With sendUpdates, each row's key and status also go to registered listeners. A
	 * host with no statistics is dropped from the list instead of shown.
	 */
	public synchronized void showStatistics (boolean sendUpdates) 
	{
        busyCursor();
		
		Hashtable propHash = getCurrentNodeProperties();
		String activeColor = (String)propHash.get("ACTIVE_COLOR");
		if(activeColor == null)
			activeColor = "51-255-51";
		Color actColor = getTheColor(activeColor);
		String inactiveColor = (String)propHash.get("INACTIVE_COLOR");
		if(inactiveColor == null)
			inactiveColor = "0-255-255";
		Color inactColor = getTheColor(inactiveColor);
		
		statslist = new Vector();
		String sel_item = null ;
		int sel_item_index = 0;
		try
		{
			sel_item = (String)hosts_list.getSelectedValue ();
			sel_item_index = hosts_list.getSelectedIndex ();
		}
		catch(Exception anye)
		{
		}
		// No host selected: the table is left as is and only the stored row index is cleared.
		if (sel_item == null)
		{
			validate ();
            normalCursor();	
			handleRowDeselection(0);
			return;
		}
		Vector tempPropList = (Vector)proplisthash.get(displayType);		
 		// Assumes the selected index in hosts_list matches the host's position in the cached list.
 		Vector tempVect = (Vector)tempPropList.elementAt(sel_item_index);		
		Vector allpropsforonehost = (Vector)tempVect.elementAt(1);
		Color color = null;
		
		colorList.removeAllElements();
		imageArray.removeAllElements();
		for(Enumeration e = allpropsforonehost.elements(); e.hasMoreElements();)
		{			
			Properties p = (Properties)e.nextElement();
			String status = (String)p.get("active");
			if(sendUpdates)	{
				String key = p.get("name") + "\t" + p.get("agent") + "\t" + p.get("oid");
				String ownerName = (String) p.get("ownerName");
				if (ownerName != null && !ownerName.equals(""))
				if (!ownerName.equalsIgnoreCase("NULL"))
					key =  key + "\t" + ownerName;
				// Each listener gets "key:status", for example "cpu\thostA\t.1.2:true".
				fireActionPerform(key+":"+status);
			}
			if(status.equals("true")) 
				color = actColor;
			else 
				color = inactColor;

			String type = "";
			String multiple = (String)p.get("isMultiplePolledData");
            
			if(multiple == null)
			{
				 multiple = "false";
			}

			// A missing flag counts as "single". Any value other than "true" or "false" leaves the
			// type empty.
			if (multiple.equals("true"))
                type = "multiple";
			else if (multiple.equals("false"))
                type = "single";

			ListIcon list;
			if ( (list =(ListIcon) listIcons.get (type)) == null) 
			{
                list = new ListIcon (type); 
				listIcons.put (type, list);
            }
		
			CellData[] images = new CellData[columns];
			
			Font f = NmsClientUtil.getFont();
			// Only the first cell carries the name, icon and colour; the other cells stay null.
			images [0] = new CellData(f,p.getProperty ("name"), getStatusImage(type, list),color);
			
			for(int i = 1; i <columns; i++)
			{
				images[i] = null;
			}

			imageArray.addElement (images);
			
			colorList.addElement(color);
			statslist.addElement(p);
		}	
		// An empty host is removed from listData, and the method returns before the table is
		// updated.
		if(statslist.size() == 0)
		{
			for(int i=0;i<listData.size();i++)
			{
				if(sel_item.equals((String)listData.elementAt(i)))
				{
					listData.removeElementAt(i);
					hosts_list.repaint(); 
					handleRowDeselection(0);
					validate ();
					normalCursor();
					return;
				}
			}
		}

		listPanel.updateTable (statslist,imageArray,colorList);
		validate ();
		normalCursor();
		// Reads the table's actual selection back into row_index instead of forcing row 0.
		handleRowSelection(0);
	}

    /**
     * Returns a run of '*' as long as the input: "abc" gives "***".
     */
    private String getDummyTexts(String str)
    {
		String dummyStr = "";
		for(int i = 0 ; i < str.length() ; i++) {
			dummyStr = dummyStr + "*";
		}
	    return dummyStr;
    }

	/**
	 * Opens the details in Modify mode. flag 0 routes the next threshold vector to this panel.
	 */
	public void showObjectProperties (Properties p)
	{
	    propsPanel = new PropsPanel(p,applet, this, "Modify");
		flag = 0;
		doTheAdjusting(p);
		propsPanel.showDetails();
		normalCursor ();
	}

	/**
	 * The selection flags are ignored. The menu bar is cut back to its first two menus, and
	 * LookAndFeel and Help are moved to the end.
	 */
	public void handleMultipleSelection(boolean[] selectionStatus) {
               
               if(menuBar != null) {

					if(lookandfeelmenu == null || helpmenu == null) { 
							arrangeMenuBarItems();
					}
					while(menuBar.getMenuCount() >  2) {
                         menuBar.remove(2);
                    }
                    arrangeMenuBarItems(); 

			   }
	} 
    
	/**
	 * Makes selectedVect hold exactly the property names of p. Names already present keep their
	 * order and new names are appended. For example [name, agent, oid] with p holding name, oid
	 * and port becomes [name, oid, port].
	 */
	void doTheAdjusting( Properties p )
	{
		String s = "";
		if(p == null)
			return;
		Vector itemsToBeRemoved = new Vector();
		Enumeration names = p.propertyNames();
		while(names.hasMoreElements())
		{
			s = (String)names.nextElement();
			if(!selectedVect.contains(s))
			{
				selectedVect.addElement(s);
			}
		}
		boolean itemsRemove = false;

		Enumeration selected = selectedVect.elements();
		while(selected.hasMoreElements())
		{
			s = (String)selected.nextElement();
			if(p.getProperty(s) == null)
			{
				itemsToBeRemoved.addElement(s);
				itemsRemove = true;
			}
		}
		if(itemsRemove)
		{
			Enumeration removed = itemsToBeRemoved.elements();
			while(removed.hasMoreElements())
			{
				s = (String)removed.nextElement();
				selectedVect.removeElement(s);
			}
		}
	}


	/**
	 * Seeds a preferred order of property names, then trims and extends it to the default
	 * PolledData properties.
	 */
	void initializeSelectedVect()
	{
		selectedVect = new Vector();
		selectedVect.addElement("name");
		selectedVect.addElement("snmpVersion");
		selectedVect.addElement("agent");
		selectedVect.addElement("port");
		selectedVect.addElement("id");
		selectedVect.addElement("oid");
		selectedVect.addElement("active");
		selectedVect.addElement("period");
		selectedVect.addElement("threshold");
		selectedVect.addElement("dnsName");

		selectedVect.addElement("lastCounterValue");
		selectedVect.addElement("lastTimeValue");
		selectedVect.addElement("timeVal");
		selectedVect.addElement("previousSeverity");
		selectedVect.addElement("numericType");

		selectedVect.addElement("policyName");
		selectedVect.addElement("groupName");
		selectedVect.addElement("save");
		selectedVect.addElement("saveAbsolutes");
		selectedVect.addElement("logDirectly");
		selectedVect.addElement("logFile");
		selectedVect.addElement("filename");
		selectedVect.addElement("parentObj");
		
		doTheAdjusting((new PolledData()).getProperties());
		
	}
    
    /**
     * ListViewModel accessor: every table cell object is a Properties row.
     */
    public String getProperty(Object cellobject, String stringvar)
    {
        return ((Properties)cellobject).getProperty(stringvar);
    }
    
    public Integer getColumnType(Object cellobject, String stringvar)
    {
        return getFromKnowVals(stringvar);
    }
    
    /**
     * Sort type per field name: text fields sort as strings and counters or times as numbers. Any
     * other field returns null.
     */
    private Integer getFromKnowVals(String name)
    {
        if(name.equals("name")||name.equals("threshold")
        	||name.equals("policyName")||name.equals("groupName")
        	||name.equals("save")||name.equals("logDirectly")
        	||name.equals("logFile")||name.equals("community")
        	||name.equals("filename")||name.equals("saveAbsolutes")
        	||name.equals("active")||name.equals("agent")||name.equals("status")
        	||name.equals("previousSeverity")||name.equals("dnsName")
        	||name.equals("oid")
        )
    	{
			return ColumnSorter.STRING_TYPE;
    	}
    	else if(name.equals("id")||name.equals("interval")
        	||name.equals("lastCounterValue")||name.equals("lastTimeValue")
        	||name.equals("timeVal")||name.equals("port") 
        	||name.equals("numericType")||name.equals("period")
        )
    	{
			return ColumnSorter.NUMERIC_TYPE;
    	}
     	return null;
    }

	/**
	 * "all" is mapped to the "Stats Admin" layout key. Without a cached layout, TABLE-COLUMNS (or
	 * the given text) is parsed. With a cached one, it is reused, or re-parsed while keeping the
	 * cached widths when new column text is given. The table is created on the first call and
	 * updated on later ones.
	 */
	public void changeColumnsOfTable(String displayType,String tableColumns) {
		Object[] temp = null;
		boolean sortIndicator = true;
		if(displayType != null && displayType.equalsIgnoreCase("all") ) {
			displayType = "Stats Admin";
		}
		if((temp = (Object[])displayTypeVsColumns.get(displayType)) == null) {
			// After the mapping above displayType is never "all", so in this branch sortIndicator
			// is always false. Once the table exists, the sort indicator is then cleared below.
			if(!displayType.equalsIgnoreCase("all")) {
				sortIndicator = false;
			} 
			if(tableColumns == null) {
				tableColumns = getNodeValue("TABLE-COLUMNS");
			} 
			designateTableColumns(displayType,tableColumns);
		}
		else {
			if(tableColumns == null) {
				inColumnNames = (String[])temp[0];
				columnFieldsVector = (Vector)temp[1];
				columnWidthsVector = (Vector)temp[2];
				columns = columnFieldsVector.size();
			} 
			else {
				designateTableColumns(displayType,tableColumns);
				columnWidthsVector = (Vector)temp[2];
			}
		}	
		if(listPanel == null) {
			listPanel = new ListView(inColumnNames,columnFieldsVector,columnWidthsVector,statslist,this);	
			listPanel.setValidSortColumns(validSortColumns);
			listPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			configureCustomViewTable();
			listPanel.setListViewModel(this);
			listPanel.setDrawColumnSeparatorLines(false);
			listPanel.setDrawRowSeparatorLines(false);
			String backGroundColor=(String)getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR");
			listPanel.setSelectionBGColor(backGroundColor);
			cellRenderer=new ListViewCellRenderer(backGroundColor);
			
			// The status icon is drawn only in the column bound to the "name" field; with no such
			// column, no column gets icons.
			int iconRendererIndex = columnFieldsVector.indexOf("name");			
			Vector iconRenderedColumn  = new Vector();
			if(iconRendererIndex != -1) 
				iconRenderedColumn.add(new Integer(iconRendererIndex));				
			listPanel.useIconRendererOnColumn(iconRenderedColumn,imageArray,true);
			cellRenderer.setHorizontalAlignment(alignment);
			splitPane.setRightComponent(listPanel);
			splitPane.setDividerSize(2);
			// Fixed layout: a 2-pixel divider with the host list 180 pixels wide.
			splitPane.setDividerLocation(180);
		}
		else  {
			// The server's saved sort column and direction are applied once. Direction "1" means
			// true.
			if(firstColumnChange && sortOrderColumn != null && sortOrderDir != null ){
					firstColumnChange = false;
					sIndex = columnFieldsVector.indexOf(sortOrderColumn);
					sOrder = sortOrderDir.equals("1") ? true : false;						
					setSortColumn(sIndex,sOrder,-1,false,null);
			}
			// The retained sort is reapplied on every later column change.
			if( sIndex != -1 ){
				setSortColumn(sIndex,sOrder,-1,false,null);
			}
			if(!sortIndicator){
				setSortColumn(-1,false,-1,false,null);
			}
			configureCustomViewTable();
			listPanel.updateTable(inColumnNames,columnFieldsVector,columnWidthsVector,statslist,imageArray,colorList);
			int iconRendererIndex = columnFieldsVector.indexOf("name");			
			Vector iconRenderedColumn  = new Vector();
			if(iconRendererIndex != -1) 
				iconRenderedColumn.add(new Integer(iconRendererIndex));
			listPanel.useIconRendererOnColumn(iconRenderedColumn,imageArray,true);
			if(iconRenderedColumn.size() != 0)
			{
				listPanel.useIconRendererOnColumn(iconRenderedColumn,imageArray,true);
			}
		}
		listPanel.setTableCellRenderer(cellRenderer);
		listPanel.revalidate();
	}

	/**
	 * Only the exact texts "true" and "false" change the reorder and resize options; anything else
	 * leaves them enabled. Sort-disabled column lists are read from the node as well.
	 */
	private void configureCustomViewTable() {
		String reorderingAllowedOption = (String)getCurrentNodeProperties().get("REORDERING-ALLOWED");
		String resizingAllowedOption = (String)getCurrentNodeProperties().get("RESIZING-ALLOWED");
		boolean reorderingAllowed = true;
		if(reorderingAllowedOption != null && (reorderingAllowedOption.equals("true") || reorderingAllowedOption.equals("false"))) {
			reorderingAllowed = (Boolean.valueOf(reorderingAllowedOption)).booleanValue();
		}
		boolean resizingAllowed = true;
		if(resizingAllowedOption != null && (resizingAllowedOption.equals("true") || resizingAllowedOption.equals("false"))) {
			resizingAllowed = (Boolean.valueOf(resizingAllowedOption)).booleanValue();
		}
		listPanel.setReorderingAllowed(reorderingAllowed);
		listPanel.setResizingAllowed(resizingAllowed);

		String serverSortDisabledColumns = (String)getCurrentNodeProperties().get("SERVER-SORT-DISABLED-COLUMNS");
		String clientSortDisabledColumns = (String)getCurrentNodeProperties().get("CLIENT-SORT-DISABLED-COLUMNS");
		Vector disabledServerSortColumns = getDisabledSortColumns(serverSortDisabledColumns);
		Vector disabledClientSortColumns = getDisabledSortColumns(clientSortDisabledColumns);
		listPanel.setDisabledServerSortColumns(disabledServerSortColumns);
		listPanel.setDisabledClientSortColumns(disabledClientSortColumns);
	}

	/**
	 * Returns null when the attribute is absent. Blank entries are skipped but tokens are not
	 * trimmed: "a, b" gives ["a", " b"].
	 */
	private Vector getDisabledSortColumns(String disabledSortColumns) {
		if(disabledSortColumns == null)	{
			return null;
		}
		StringTokenizer splitter = new StringTokenizer(disabledSortColumns,",");
		Vector disabledSortColumnsInVectorFormat = new Vector();
		String column = null;
		while(splitter.hasMoreTokens()) {
			column = splitter.nextToken();
			if(!column.trim().equals("")) {
				disabledSortColumnsInVectorFormat.addElement(column);				
			}
		}
		return disabledSortColumnsInVectorFormat;
	}

	/**
	 * Expects three '-'-separated integers from 0 to 255. "0-255-255" gives Color(0, 255, 255);
	 * fewer than three parts throws.
	 */
	private Color getTheColor(String colorString)
	{
		StringTokenizer colors = new StringTokenizer(colorString,"-");
		int length = colors.countTokens();
		int[] val = new int[length];
		for(int i = 0 ; i < length; i++)
		{
			val[i] = Integer.parseInt(colors.nextToken());
		}
		Color color = new Color(val[0],val[1],val[2]);

		return color;
	} 

	/**
	 * Parses "Label=field=width;..." where the width is optional. "Name=name=120;OID=oid" gives
	 * labels [Name, OID], fields [name, oid] and widths [120]. Entries without '=' are logged and
	 * skipped. Null column text gives four fixed columns with no widths.
	 */
	private void designateTableColumns(String displayType,String tableColumns)
	{	
		if (tableColumns != null)
		{
			Vector columnLabels = new Vector();
			columnFieldsVector = new Vector();
			columnWidthsVector = new Vector();
							
			StringTokenizer tok = new StringTokenizer(tableColumns,";");
			while(tok.hasMoreTokens())
			{
				String temp = tok.nextToken();
				temp = temp.trim();
				int indx = -1;
				if ((indx =temp.indexOf('=')) !=-1)
				{
					String columnLabel = temp.substring(0,indx).trim();
					int fieldIndex = indx+1;
					indx = temp.indexOf('=',indx+1);
					if (indx != -1)
					{
						String columnField = temp.substring(fieldIndex,indx).trim();
						columnLabels.addElement(columnLabel);
						columnFieldsVector.addElement(columnField);
						// A width that is not an integer throws NumberFormatException out of this
						// method.
						int columnWidth = Integer.parseInt(temp.substring(indx+1).trim());
						columnWidthsVector.addElement(new Integer(columnWidth));
					}
					else
					{
						columnLabels.addElement(columnLabel);
						String columnField = (temp.substring(fieldIndex).trim());
						columnFieldsVector.addElement(columnField);
					}
				}
				else
				{
					System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for StatsAdminPanel in DeviceData.xml")); 
				}
			}
			inColumnNames = new String[columnLabels.size()];
			columns = columnLabels.size();
			for(int i=0;i<columns;i++)
			{
				inColumnNames[i] = (String)columnLabels.elementAt(i);
			}
		}
		else {
			columnFieldsVector = new Vector();
			columnFieldsVector.addElement("name");
			columnFieldsVector.addElement("oid");
			columnFieldsVector.addElement("community");
			columnFieldsVector.addElement("period");

			inColumnNames = new String[4];
        	inColumnNames[0] = NmsClientUtil.GetString("Statistic Name");
        	inColumnNames[1] = NmsClientUtil.GetString("Data Identifier");
        	inColumnNames[2] = NmsClientUtil.GetString("Community");
        	inColumnNames[3] = NmsClientUtil.GetString("Interval");

        	columns = 4;
 		}
        Object[] temp = (Object[])displayTypeVsColumns.get(displayType);

        if (temp != null)
        {
            Vector columnWidths = (Vector)temp[2];
            // A cached layout is replaced only when its width count differs from the new number of
            // labels.
            if(columnWidths.size() != inColumnNames.length) 
            {
	            temp[0] = inColumnNames ;
	            temp[1] = columnFieldsVector;
	            temp[2] = columnWidthsVector;
		        displayTypeVsColumns.put(displayType,temp);
			}
        }
        else 
        {
	        temp = new Object[3];
	        temp[0] = inColumnNames ;
	        temp[1] = columnFieldsVector;
	        temp[2] = columnWidthsVector;

	        displayTypeVsColumns.put(displayType,temp);
		}
		// Builds "Label=field;" for every column, for example "Name=name;OID=oid;". It is stored
		// on this view's filter properties only if FieldsWanted is not already set there.
		String fieldsWanted = "";
		for ( int i=0; i<inColumnNames.length; i++ )
		{
			fieldsWanted += (inColumnNames[i]+"="+columnFieldsVector.elementAt(i)+";");
		}
		Properties pp = (Properties)filterprophash.get(displayType);
		if ( pp != null && pp.get("FieldsWanted") == null )
		{
			pp.put("FieldsWanted",fieldsWanted);
			filterprophash.put(displayType,pp);
		}
	}
	
	/**
	 * Joins the table's widths, each preceded by a space: [100, 80] gives " 100 80". Returns null
	 * when the table reports no widths.
	 */
	public String getTableColumnWidths() {
		Vector widths = listPanel.getColumnWidthsVector();
		String tableWidths = "";
		if(widths != null) {
			for(int i = 0 ;i < widths.size();i++) {
				tableWidths = tableWidths + " "+ (Integer)widths.elementAt(i);
			}
			return tableWidths;
		}
		return null;
	}

JMenu lookandfeelmenu = null;
JMenu helpmenu = null;

	/**
	 * Moves the LookAndFeel and Help menus to the end of the bar. After a removal at i, the next
	 * menu moves into slot i, so the Help check that follows sees that menu. getMenu returns null
	 * for components that are not JMenus, hence the null check.
	 */
	public void arrangeMenuBarItems(){
		JMenuBar bar = menuBar;
		String mname = null;
		for(int i = 0;i < bar.getMenuCount() ; i++) {
				mname = bar.getMenu(i).getName();
				if(mname != null) {
					if( NmsClientUtil.validateMenuText(mname,NmsClientUtil.GetString("LookAndFeel"))) {
							lookandfeelmenu = bar.getMenu(i);
							bar.remove(lookandfeelmenu);
					}
				}
				if(bar.getMenu(i) != null) {
					mname = bar.getMenu(i).getName();
					if(mname != null) {						
						if(NmsClientUtil.validateMenuText(mname,NmsClientUtil.GetString("Help"))) {
							helpmenu = bar.getMenu(i);
							bar.remove(helpmenu);
						}
					}
				}
		}
		if(lookandfeelmenu != null) {
			bar.add(lookandfeelmenu);
		}
		if(helpmenu != null) {
			bar.add(helpmenu);
		}

	}    


    /**
     * Returns the ListIcon image for the given type, or null when no type is given.
     */
    Image getStatusImage (String status, ListIcon li)
    {   
        if (status != null)
		{
    	    return li.getReqImage (status);
    	}
    	else 
		{	
    	    return null;
    	}
    }
	
	public void selectRowsOfTable(int[] rows) {
		listPanel.selectTableRows(rows);
	}

	/**
	 * Delivers a threshold vector to whichever dialog set flag last, then resets flag to -1 so the
	 * vector is delivered only once.
	 */
	public void setThreshVector(Vector v)
	{
		if(flag == 0)
		{	
			if(propsPanel != null)
			{
				propsPanel.setThreshVector(v);	
			}
			flag = -1;
		}
	
		if(flag == 1)
	   	{	
			if(tc != null)
			{
				tc.setThresholdVector(v);
				tc.fillThresholdDetails();
			}
			flag = -1;
		}
	}

	/**
	 * Index -99 is a query: it returns the position of columnName among the fields, or -1. Any
	 * other value is forwarded to the table, and -1 is returned, also when no table exists.
	 */
	public int setSortColumn(int serverSortColumnIndex,boolean serverSortColumnOrder,int clientSortColumnIndex,boolean clientSortColumnOrder,String columnName) {
		if(listPanel != null) {
			if(serverSortColumnIndex ==-99)       {
				return columnFieldsVector.indexOf(columnName);
			}
			else  {
				listPanel.setSortColumn(serverSortColumnIndex, serverSortColumnOrder,clientSortColumnIndex, clientSortColumnOrder,columnName);
			}
		}
		return -1;
	}

	/**
	 * Keeps the north label in step with the newly selected node.
	 */
	public void setCurrentNodeProperties(Hashtable p) {
		super.setCurrentNodeProperties(p);
		setLabel();
	}

	/**
	 * Returns the node attribute equal to key, or null. When no current node properties exist, the
	 * properties given to init(Properties) are used instead.
	 */
	private String getNodeValue(String key) {
		if(key == null) {
			return null;
		}
		Hashtable xmlNodeProperties = getCurrentNodeProperties();
		if(xmlNodeProperties != null) {
			for(Enumeration enumerate = xmlNodeProperties.keys(); enumerate.hasMoreElements(); ) {
				String attribute = (String)enumerate.nextElement();
				if(attribute != null) {
					if(attribute.equals(key)) {
						return (String)xmlNodeProperties.get(key);
					}
				}
			}
			return null;
		}
		else {
			return (String)prop_of_node.get(key);
		}
	}

	/**
	 * Listeners for per-row status strings. The list is created on the first addListener call.
	 */
	private Vector lisVect = null;
	public void addListener( ActionListener listener) {
		if( lisVect == null){
			lisVect = new Vector();
		}
		lisVect.addElement ( listener );
	}

	public void removeListener (ActionListener listener) {
		if ( lisVect == null ) {
			return;
		}
		lisVect.remove ( listener );
	}

	/**
	 * Each registered listener receives, synchronously and in registration order, an ActionEvent
	 * from this panel whose command is the status string.
	 */
	private void fireActionPerform ( String status ) {
		if ( lisVect == null ) {
			return;
		}
		for ( Enumeration e = lisVect.elements (); e.hasMoreElements (); ) {
			ActionListener listener = (ActionListener)e.nextElement ();
			listener.actionPerformed (new ActionEvent( this,ActionEvent.ACTION_PERFORMED,status ) );
		}
	}
}
