/*
 * Shows authentication audit records in a sortable table and acts on them: each row is a
 * Properties object held in the inherited proplisthash under the current displayType. The
 * AuthAuditClient created in start() exchanges data with the server. Incoming pages go through
 * addObjects and live server events through doTheUpdate; both mutate that row vector and redraw
 * the ListView. changeColumnsOfTable must run before any selection, popup or sort call, because it
 * creates the table lazily. Its column layout comes from a "label=field=width;" specification and
 * is cached per display type in displayTypeVsColumns. Toolbar commands and right-click menus are
 * dispatched through actionPerformed and handleRightClick.
 */
package com.adventnet.nms.authaudit;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
  * List view panel for the authentication audit trails.
  * The table columns, popup menu and icon are configured in the Tree.xml file.
  *
  */

public class AuthAuditBrowser extends NmsCustomPanel 
												implements ListViewHandler, ListViewModel {
	
	/**
	 * Created only by the first changeColumnsOfTable call; the selection and popup methods
	 * dereference it without a null check, so they need that call to have run.
	 */
	private ListView listView = null;
	/**
	 * Built together with listView and reapplied to the table on every changeColumnsOfTable call.
	 */
	private ListViewCellRenderer cellRenderer = null; 
	/**
	 * Kept so that a second Search command focuses a dialog that is still visible instead of
	 * opening another.
	 */
	private Search search=null; 
	/**
	 * Heading of the panel; setFrameTitle fills it from the node's TREE-NAME and ICON-FILE values.
	 */
	private JLabel frame_title=null;
	/**
	 * Set by init after the GUI is built and the client started, so it refers to the most recently
	 * initialized panel.
	 */
	public static AuthAuditBrowser auditBrowserInstance = null;
	/**
	 * Field names of the current columns; replaced by every getTableColumnDetails(String) call and
	 * by setSortColumn in its -99 query mode.
	 */
	Vector columnFields = new Vector();
	
	/**
	 * displayNames, names and types are parallel by index, one entry per column; the field keys in
	 * names match the default fields built when no TABLE-COLUMNS value is given.
	 */
	private Object [] displayNames = {
										NmsClientUtil.GetString("User Name"),
										NmsClientUtil.GetString("Operation Name"),
										NmsClientUtil.GetString("Audit Time"),
										NmsClientUtil.GetString("Status"),
										NmsClientUtil.GetString("Category"),
										NmsClientUtil.GetString("Audited Object")
									   };
	
	private Object [] names = { 
								"userName",
								"operation",
								"auditTime",
								"status",
								"category",
								"auditedObj"
							  } ;
	
	private Object [] types = { 
								"String",
								"String",
								"String",
								"String",
								"String",
								"String"
							  } ;				
	
	private ExportAuthDataUI exportAuthData = null; 
	/**
	 * Created on first use by getAuthAttributeDetails and reused for every later detail view.
	 */
	private AuthAuditAttributeDetails attributeDetails = null;
	/**
	 * Last Properties passed to setProperties; getNodeValue reads it only when the current node
	 * property table is null.
	 */
	private Properties nodeProp = null;

	/**
	 * The order matters: the north heading is added before start() creates the client, and the
	 * static instance is published before setLabel builds the icon label.
	 */
	public void init(JApplet applet){
		super.init(applet);
		addGUIElements();
		start();
		auditBrowserInstance = this;
		setLabel();
	}

	/**
	 * The null check makes this run once, even though init calls it and the base class may call it
	 * again; the client must exist before super.start() runs.
	 */
	public void start() {
		if(cclient ==null) {
			rangeTextField1.setEnabled(false);
			rangeTextField2.setEnabled(false);
			cclient = new AuthAuditClient(this);
			super.start();
		}
	}

	/**
	 * Puts the title label and the inherited panel p, which holds the range and navigation
	 * controls, above the table.
	 */
	private void addGUIElements() {
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout());
		frame_title = new JLabel();
		frame_title.setFont(NmsClientUtil.getFont("DIALOG"));
		northPanel.add(frame_title, "Center");
		northPanel.add(p, "East");
		add("North", northPanel);
	}

	/**
	 * A missing Type, "all" or "AuthAudit" (any case) is rewritten to "All" in the caller's
	 * Properties before the base class sees it, so all three open the same view. For example,
	 * Type=authaudit is passed on as Type=All.
	 */
	public void setProperties(Properties prop) {
		nodeProp = prop;
		String type = prop.getProperty("Type");

		if(type==null || type.equalsIgnoreCase("all") || type.equalsIgnoreCase("AuthAudit")) {
			prop.setProperty("Type", "All");
		} 
		setFrameTitle();
		setLabel();
		super.setProperties(prop);
	}

	/** 
	 * Called when there is an Action for the buttons
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Commands are matched by exact string; anything not handled here, including window close,
		// is handled by the base panel except close, which is ignored.
		String actionCommand = ae.getActionCommand();
		
		if (actionCommand.equals("CUSTOMVIEW_WINDOW_CLOSING")) {
			//Nothing to do when the custom view window closes
		} else if (actionCommand.equals("Search")) {
			invokeFindDialog();
		} else if (actionCommand.equals("Export")) {
			// A new export dialog is built for each click and centered before being shown.
			ExportAuthDataUI exportAudit =new ExportAuthDataUI(this);
			NmsClientUtil.centerWindow(exportAudit);
			exportAudit.show();
		} else if(actionCommand.equals("Attribute Audit")) {

			// Only the lead selected row is used; the details dialog is shared across calls.
			Properties selectedAuditProp = getSelectedAuditProp();
			if(selectedAuditProp !=null) {
				attributeDetails = getAuthAttributeDetails();
				attributeDetails.showDetails(selectedAuditProp);
			} else {
				NmsClientUtil.showError(getFrame(this),NmsClientUtil.GetString("javaui.security.auth.errmsg.selectarow"));
			}
		} else if(actionCommand.equals("Clear Audit")) {
			// Every selected row is reduced to its id and user name before being sent for
			// deletion.
			Vector auditPropsVec = getSelectedRowProps();
			
			if(auditPropsVec != null) {
				((AuthAuditClient)cclient).clearAuditTrails(auditPropsVec);
					// An empty Properties has no Type, so setProperties turns it into Type=All and
					// reloads the full audit view after the clear. This local p hides the
					// inherited panel p.
					Properties p = new Properties();
					setProperties(p); 
			} else {
				NmsClientUtil.showError(getFrame(this), NmsClientUtil.GetString("javaui.security.auth.errmsg.delete"));
			}	
		} else if (actionCommand.equals("Refresh")) {
			// The early return keeps refresh out of any shared handling after the chain.
			super.doRefresh();
			return;
		} else {
			super.actionPerformed(ae);	
		}
	}

    /**
     * Returns null when nothing is selected, otherwise one entry per selected row that still
     * indexes into the current row vector; rows at or past its size are skipped. For example,
     * selected rows {0, 5} with 3 loaded rows give one entry. Each row must carry authAuditId and
     * userName, because Properties.setProperty throws NullPointerException on a null value.
     */
    private Vector getSelectedRowProps() 
    {
		int selectedRows[] = listView.getSelectedRows();
		
		if(selectedRows ==null || selectedRows.length==0) {
			return null;
		}

		Vector audits = (Vector)proplisthash.get(displayType);
		Vector auditPropsVec = new Vector();
		int selectedRow = -1;
		Properties auditProps = null;

		for(int i=0;i<selectedRows.length; i++) {
			selectedRow = selectedRows[i];
			
			if(audits != null) {
				if(audits.size() > selectedRow) {
					auditProps = (Properties)audits.elementAt(selectedRow);
					Properties p = new Properties();	
					p.setProperty("authAuditId",auditProps.getProperty("authAuditId"));
					p.setProperty("userName",auditProps.getProperty("userName"));
					auditPropsVec.addElement(p);
				}
			}
		
		}
		return auditPropsVec;
	} 

	/**
	 * Returns the row object stored in the table data, not a copy. It returns null when there is
	 * no selection, no row vector for the display type, or the index is out of range.
	 */
	private Properties getSelectedAuditProp() 
	{
		Properties auditProp  =null;
		int selectedRow = listView.getSelectedRow();

		Vector audits = null;

		if(selectedRow != -1) {
			audits = (Vector)proplisthash.get(displayType);
			
			if(audits != null) {
				if(audits.size() > selectedRow) {
					auditProp = (Properties) audits.elementAt(selectedRow);
				}
			}
		}
		return auditProp;
	}

	/**
	 *
	 * Sets the panel settings used by the base list view
	 *
	 */
	public void customizeThePanel()	{
		// Settings read by the base panel; the panel key, increments key and tree parent tie it to
		// the AuthAudit node.
		panelkey                    = "AuthAuditBrowser" ;
		parentNameInTreeView        = "AuthAudit"       ;
		nextprevButtonRequired      = true              ;
		choiceRequired              = true              ;
		preferredDirection          = "latest"          ;
		preferredViewLength         = 10                ;
		keyForIncrements            = "AuthAudit"       ;
	}

	/**
	 *
	 * This panel has no menu bar
	 *
	 */
	public void createMenuBar()	{
	}

	/**
	 *
	 *Adding the Objects to the ListView 
	 *
	 */
	public void addObjects(Vector objects) {
		// Unless the preference is "BE", audit times are rewritten in place before the rows reach
		// the table.
		if (!NmsClientUtil.timeZonePreference.equals("BE"))
			convertToAppropriateTimeZone(objects);
		listView.updateTable(objects);
	}

	/**
	 * Each row's auditTime is parsed in the zone named by the BE_TIMEZONE_ID applet parameter. The
	 * millisecond pattern is tried first and the DATE_FORMAT parameter is the fallback. The result
	 * is formatted back with NmsClientUtil.formatDate and DATE_FORMAT. For example, a time string
	 * without the fractional part fails the first pattern and is read by the DATE_FORMAT parser.
	 */
	private void convertToAppropriateTimeZone(Vector auditPropsVec) {
		int vSize = auditPropsVec.size();
		Properties p = null;
		String format = "yyyy-MM-dd HH:mm:ss.S";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String timeZoneId = NmsClientUtil.applet.getParameter("BE_TIMEZONE_ID");
		sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		Date d = null;
		long timeMillis = 0;

		for ( int i=0; i < vSize;i++ ) {
			p = (Properties)auditPropsVec.elementAt(i);
			String date = p.getProperty("auditTime");
		
			// Only ParseException is caught around the fallback parse. A row whose fallback parse
			// fails keeps its original string and is logged; every row needs an auditTime value.
			try {
				try {
					d = sdf.parse(date);
				} catch (Exception e) {
					String format1 = NmsClientUtil.applet.getParameter("DATE_FORMAT");
					// The DATE_FORMAT formatter is used for this row only, in the same server zone.
					SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
					sdf1.setTimeZone(TimeZone.getTimeZone(timeZoneId));
					d = sdf1.parse(date);
				}
				timeMillis = d.getTime();
				format = NmsClientUtil.applet.getParameter("DATE_FORMAT");
				date = NmsClientUtil.formatDate(timeMillis, format);
				p.setProperty("auditTime",date);
			} catch (ParseException e) {
				System.err.println("Exception while converting the AuditTime : "+date+"  from Server Timezone to the Timezone mentioned in clientparameters.conf files. "+e);
			}
		}
	}
	/***
	 *
	 * Called When Updated from Server
	 * Type 1 adds, -1 deletes and 0 changes a row
	 *
	 */

	public void doTheUpdate(NmsTableModelEvent nmstme) {
		// Only the first property and the first row index of the event are applied. Exceptions are
		// printed and not rethrown, so a failing event leaves the table as it was.
		Vector propVec = nmstme.getProperties();
		try {
			int position[] = nmstme.getRowIndexesOfClientTableModel();

			Object prop = propVec.elementAt(0);
			int type = nmstme.getType();
			if (type == NmsTableModelEvent.INSERT) {
				addAudit(prop,position[0]);
			} else if (type == NmsTableModelEvent.DELETE) {
				deleteAudit(prop,position[0]);
			} else if(type == NmsTableModelEvent.UPDATE) {
				updateAudit(prop,position[0]);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The two parses throw unless the view length and end specification for the display type are
	 * numeric strings. That aborts the insert before the vector is touched. The insert itself
	 * shifts later rows down and needs 0 <= position <= size.
	 */
	private void addAudit(Object audit,int position)throws Exception {
		Integer.parseInt((String)viewLengthHash.get(displayType));
		Integer.parseInt((String)endSpecificationHash.get(displayType));
		Vector audits = (Vector)proplisthash.get(displayType);

		if(audits != null) {
			audits.insertElementAt(audit,position);
			listView.updateTable(audits);
		} 
	}

	/**
	 * The row is chosen by position alone, which must be within 0..size-1.
	 */
	private void deleteAudit(Object audit,int position)throws Exception{
		Vector audits = (Vector)proplisthash.get(displayType);

		if(audits != null) {
			audits.removeElementAt(position);
			listView.updateTable(audits);
		}
	}

	/**
	 * Replaces the row at position in place, so the row count is unchanged.
	 */
	private void updateAudit(Object audit,int position)throws Exception{
		Vector audits = (Vector)proplisthash.get(displayType);

		if(audits != null) {
			audits.setElementAt(audit,position);
			listView.updateTable(audits);
		}
	}

	public void handleCallForFilter(String command){}

	public String getTableColumnWidths(){
		return null;
	}

	/***
	 *
	 * Builds or updates the table columns for the given display type
	 *
	 */
	public void changeColumnsOfTable(String displayType,String tableColumns) {
		Object[] tableColumnDetails = null ;

		if(displayType != null && displayType.equalsIgnoreCase("all")) {
			displayType = "AuthAudit";
		}  

		tableColumnDetails = (Object [])displayTypeVsColumns.get(displayType);

		if (tableColumns==null && tableColumnDetails== null ) {
			tableColumnDetails = getTableColumnDetails (getValue("TABLE-COLUMNS"));
		} else if (tableColumns !=null) {
			tableColumnDetails = getTableColumnDetails(tableColumns ,tableColumnDetails);
		}

		//storing objects in to hashtable
		displayTypeVsColumns.put(displayType,tableColumnDetails);

        // Creation happens once; the renderer's selection color is read from the node's
        // TABLE-SELECTION-BGCOLOR at that moment only.
        if(listView == null) {
			listView = new ListView((String [])tableColumnDetails[0],
								    (Vector)tableColumnDetails[1],
						            (Vector)tableColumnDetails[2],
								    null,
							 	    this);

			listView.setListViewModel(this);
			listView.setDrawColumnSeparatorLines(false);
			listView.setDrawRowSeparatorLines(false);
			add("Center",listView);
			//cutomizing the table the Cell renderer with selection color
			String backGroundColor = getValue( "TABLE-SELECTION-BGCOLOR" );
			cellRenderer = new ListViewCellRenderer( backGroundColor );
			cellRenderer.setHorizontalAlignment(alignment);

		} else {
			// A display type with no rows yet gets an empty vector so the new columns can still be
			// laid out.
			Vector audits	= (Vector)proplisthash.get(displayType);

			if (audits == null) {
				audits = new Vector();
			}
			listView.updateTable((String [])tableColumnDetails[0],
								 (Vector)tableColumnDetails[1],
								 (Vector)tableColumnDetails[2],
								 audits);
		}
		
		listView.setTableCellRenderer(cellRenderer);
	}

	/***
	 *
	 * A server sort index of -99 asks for the index of the given column
	 * (or of "userName" when the name is blank) instead of sorting
	 *
	 **/
	public int setSortColumn(int serverSortColumnIndex,
							 boolean serverSortColumnOrder,
							 int clientSortColumnIndex,
							 boolean clientSortColumnOrder,
							 String columnName) {
		if(listView != null) {
			if(serverSortColumnIndex == -99)
			{
				Object columnDetails[]=(Object[])displayTypeVsColumns.get(displayType);
				if(columnDetails!=null)
				{
					columnFields=(Vector)columnDetails[1];
					if(columnName.trim().equals(""))
						return columnFields.indexOf("userName");
						else
						return columnFields.indexOf(columnName);
				}
			}	 
			listView.setSortColumn(serverSortColumnIndex,
								   serverSortColumnOrder,
								   clientSortColumnIndex,
								   clientSortColumnOrder,
								   columnName);
		}
		return -1;
	}

	//No selection is done here
	public void selectRowsOfTable(int [] rows) {
	}

	/**
	 * The lead selection is used rather than rowId, so the dialog follows the table's current
	 * selection.
	 */
	public void handleDoubleClick(int rowId) {
		attributeDetails = getAuthAttributeDetails();
		attributeDetails.showDetails(getSelectedAuditProp());
	}
	
	public void handleRowSelection(int rowId) {}
	public void handleRowDeselection(int rowId) {}
	public void handleMultipleSelection(boolean[] selectionStatus){}

	/**
	 * Reports the sort as handled even when sortInfo is null and nothing is done.
	 */
	public boolean handleSorting(String[] sortInfo) {
		if(sortInfo != null) {
			handleAllTypeOfSorting(sortInfo);
		}
		return true;
	}
	
	/**
	 * Shows the popup menu for the table.
	 * The menus are mentioned in tree.xml  
	 * by  "TABLE-POPUP-MENU" 
	 */
	public void handleRightClick(int rowId, Component comp, int x, int y) {
		String tablePopupMenu = getValue("TABLE-POPUP-MENU");
		tablePopupMenu = NmsClientUtil.GetString(tablePopupMenu);

		if(tablePopupMenu != null) {
			StringTokenizer tokenizer = new StringTokenizer(tablePopupMenu,",");
			Vector menus              = new Vector();

			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim();

				if (token.indexOf(".xml") != -1) {
					Vector vec = NmsClientUtil.getMenuVector(token, this);

					if(vec!=null) {
						for(int i=0;i <vec.size() ;i++) {
							menus.addElement(vec.elementAt(i));
						}
					}
				} else {
					if(menusVector != null) {
						for ( int i=0; i<menusVector.size() ; i++ ) {
							JMenu menu = (JMenu) menusVector.elementAt(i) ;

							if ( NmsClientUtil.validateMenuText(token , menu.getText()) ){
								menus.addElement(NmsClientUtil.cloneMenu(menu));
								break;
							}
						}
					}
				}
			}
			// With more than one row selected, menus and items are disabled or hidden by their
			// multiple-selection state before the popup is built.
			if (listView.getSelectedRowCount() > 1) {
				filterMenusForStateOnMultipleSelection( menus ) ;
			}
			if (menus.size() > 0) {
				JPopupMenu popupMenu = new JPopupMenu();

				// A single menu is flattened into the popup. Index 0 is taken count times because
				// adding a component to the popup removes it from the menu, since a Swing
				// component has one parent. If the menu itself is disabled, every moved item is
				// disabled.
				if (menus.size() == 1) {
					JMenu menu = (JMenu)menus.elementAt(0);

					if (menu != null) {
					    for (int count = menu.getMenuComponentCount();count > 0;count--) {
					        Component menuComponent = menu.getMenuComponent(0);
							if (!(menu.isEnabled())){
							    menuComponent.setEnabled(false);
							}
						    popupMenu.add(menuComponent);
						}
					}
				} else {
					// Several menus appear as submenus with a separator after each one except the
					// last.
					for(int i=0;i<menus.size();i++) {
						JMenu menu = (JMenu)menus.elementAt(i);

						if(menu != null) {
							popupMenu.add(menu);

							if(i < (menus.size() - 1)) {
								popupMenu.addSeparator();
							}
						}
					}
				}
				// An empty popup, for example when every menu was hidden, is not shown.
				if (popupMenu.getComponentCount() > 0) {	
					ShowPopupAdjustedWithScreen(popupMenu, comp, new Point(x, y));
				}
			}
		}
	}

	/**
	 * Each entry must be an NmsMenu, or the cast throws. A menu-level DISABLE or HIDE state wins.
	 * HIDE removes the menu and steps i back so the next menu is not skipped. Only menus without
	 * their own state have their NmsMenuItem children checked one by one.
	 */
	private void filterMenusForStateOnMultipleSelection(Vector menus){
		for ( int i=0;i < menus.size() ;i++ ) {
			JMenu menu = (JMenu)menus.elementAt(i);
			String stateOnMultipleSelectionForMenu  = ((NmsMenu) menu).getStateOnMultipleSelection();

			if ( stateOnMultipleSelectionForMenu != null ) {
				if ( stateOnMultipleSelectionForMenu.equals("DISABLE") ) {
					menu.setEnabled(false);
				} else if ( stateOnMultipleSelectionForMenu.equals("HIDE") ) {
					menus.removeElementAt(i--) ;
				}
			} else {
				Component menuItems[] = menu.getMenuComponents();

				for (int j=0 ; j < menuItems.length ; j++ ) {

					if ( menuItems[j] instanceof NmsMenuItem ) {
						NmsMenuItem menuItem = (NmsMenuItem) menuItems[j];
						String stateOnMultipleSelectionForMenuItem = menuItem.getStateOnMultipleSelection() ;
					
						if ( stateOnMultipleSelectionForMenuItem != null ) {
							if ( stateOnMultipleSelectionForMenuItem.equals("DISABLE") ) {
								menuItem.setEnabled(false);
							} else if ( stateOnMultipleSelectionForMenuItem.equals("HIDE") ) {
								menu.remove(menuItem) ;
							}
						}
					}
				}
			}    
		}
	}
	/**
	 * Moves the popup left or up by its preferred size when it would cross the right or bottom
	 * screen edge. For example, on a screen 1280 wide, x 1200 with a 150-wide popup gives 1350 >
	 * 1280, so x becomes 1050. It then converts back to comp's coordinates.
	 */
	private void ShowPopupAdjustedWithScreen(JPopupMenu popupMenu, Component comp, Point point){
		SwingUtilities.convertPointToScreen(point, comp);
		Dimension scr_dim = Toolkit.getDefaultToolkit().getScreenSize();

		if (point.getX() + popupMenu.getPreferredSize().getWidth() > scr_dim.getWidth()) {
			point.setLocation(point.getX() - popupMenu.getPreferredSize().getWidth(), point.getY());
		}
		if (point.getY() + popupMenu.getPreferredSize().getHeight() > scr_dim.getHeight()) {
			point.setLocation(point.getX(), point.getY() - popupMenu.getPreferredSize().getHeight());
		}
		SwingUtilities.convertPointFromScreen(point, comp);
		popupMenu.show(comp,(int) point.getX(), (int) point.getY());
	}
	public Object[] handleColumnResizing(Object[] columnWidthsVector){
		return null;
	}
	
	/**
	 * The title and icon label are refreshed after the base panel has taken the new node
	 * properties.
	 */
	public void setCurrentNodeProperties(Hashtable nodeProperties) {
       super.setCurrentNodeProperties(nodeProperties);
	   setFrameTitle();
	   setLabel();
   }

   private JLabel auditLabel = null;
   private boolean firstTime = true;

   /**
    * The icon label is built once: the node's ICON-FILE relative to the parent of the document
    * base, else images/audit.png. Any exception gives a text-only label with two leading spaces.
    */
   void setLabel() 
   {
	   String treename = NmsClientUtil.GetString("javaui.security.authaudit.authaudit");
	  try {
		   if (auditLabel == null) {
			   ImageIcon icon = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE")));   
			   if (icon == null) {
				   icon = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../images/audit.png"));   
			   }
			   auditLabel=new JLabel(treename, icon, JLabel.LEFT);
			   auditLabel.setFont(NmsClientUtil.getFont("DIALOG"));
		   }

	}catch(Exception e) {
			auditLabel = new JLabel("  "+treename);
		  	e.printStackTrace();
	}

	// Only the first call places the label. p moves into this panel, because a Swing component has
	// a single parent.
	if(firstTime) {
		JPanel tempPanel=new JPanel();
		tempPanel.setLayout(new BorderLayout());
		tempPanel.add(auditLabel, "Center");
		tempPanel.add(p, "East");
		add("North", tempPanel);
		firstTime = false;
	}

   } 

   public void addShowAllButton() {
	   super.addShowAllButton();
   }


	/**
	 * Returns the value only when a key equal to key exists, else null. When there is no current
	 * node table it reads nodeProp, which requires setProperties to have been called.
	 */
	private String getNodeValue(String key) {

		if(key == null) {
			return null;
		}

		Hashtable xmlNodeProperties  = getCurrentNodeProperties();

		if (xmlNodeProperties != null) {
			Enumeration enumerate = xmlNodeProperties.keys();

			while (enumerate.hasMoreElements()) {
				String attribute = (String) enumerate.nextElement();

				if (attribute != null && attribute.equals(key)) {
					return (String) xmlNodeProperties.get(key);					
				}
			}
			return null;
		}  else {
			return (String)nodeProp.get(key);
		}
	}
   
	/**
	 * 
	 * Returns the localized value of the given property of a row
	 *
	 */

	public String getProperty(Object cellobject, String key) {
		String value = (String)((Properties)cellobject).get(key);
		return NmsClientUtil.GetString(value); 
	}

	/**
	  * Returns the sort type for the given column name
	  */	

	public Integer getColumnType (Object cellobject, String column){
		Integer sort_type = ColumnSorter.STRING_TYPE;
		if( column.equals("auditTime") ){
			sort_type = ColumnSorter.DATE_TYPE ;
		}else if(column.equals("authAuditId")) {
			sort_type = ColumnSorter.NUMERIC_TYPE;
		}
		return sort_type ;
	}

	/**
	 * Returns null when there is no current node table or the key is absent; unlike getNodeValue
	 * it has no nodeProp fallback.
	 */
	private String getValue(String key) {
		String value = null;
		Hashtable table = getCurrentNodeProperties();

		if(table != null) {
			value = (String)table.get(key);
		}
		return value;
	}

	/**
	 * The icon is capped at 16 by 16 so it fits the heading line.
	 */
	private void setFrameTitle() {
		frame_title.setText(NmsClientUtil.GetString(getValue("TREE-NAME")));
		ImageIcon icon = NmsClientUtil.getImageIcon(applet.getDocumentBase()+"../"+getValue("ICON-FILE"));
		frame_title.setIcon(getScaledInstance(icon, 16, 16));
	}

	/**
	 * Parses the given table columns and keeps the previous column widths
	 * when the column fields are unchanged
	 *
	 */	
    private Object[] getTableColumnDetails(String tableColumns, Object[] previousTableColumnDetails) 
	{
		Object[] tableColumnDetails = getTableColumnDetails(tableColumns);
		
		if(previousTableColumnDetails != null) {
			Vector preColFields = (Vector)previousTableColumnDetails[1];
			Vector latColFields = (Vector)tableColumnDetails[1];
			
			if(preColFields.size() == latColFields.size()) {
				boolean allSame = true;
			
				for(int i=0;i<preColFields.size();i++) {
					if(!preColFields.elementAt(i).equals(latColFields.elementAt(i))) {
						allSame = false;
						break;
					}
				}

				if(allSame) {
					tableColumnDetails[2] = previousTableColumnDetails[2];
				}
				return tableColumnDetails;
			}
		}
		return tableColumnDetails;
	}

	/**
	 * Each ';'-separated token is "label=field" or "label=field=width". For example,
	 * "User=userName=120;Op=operation" gives labels [User, Op], fields [userName, operation] and
	 * widths [120]. The width list can therefore be shorter than the fields. Tokens without '='
	 * are logged and skipped, and a non-numeric width throws NumberFormatException. Parsed labels
	 * are used as written, while the defaults are localized and leave widths empty.
	 */
	private Object[] getTableColumnDetails(String tableColumns) {

		// Slot 0 holds the labels, slot 1 the fields and slot 2 the widths. Slot 1 is a new vector
		// held as this object's columnFields, which getFieldsVector and setSortColumn also read.
		Object[] tableColumnDetails = new Object[3] ;
		columnFields                = new Vector();
		Vector columnWidths         = new Vector();
		String[] columnLabels ;
		
		if ( tableColumns !=null ) {

			Vector columnLabelsVec = new Vector();
			StringTokenizer tokenizer    = new StringTokenizer(tableColumns,";") ;
			
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim();
				int index        = -1;
				
				if ( (index=token.indexOf('=')) != -1 ) {
					String columnLabel = token.substring(0,index).trim();
					int fieldIndex = index+1;

					index = token.indexOf('=',index+1);

					if(index != -1) {
						String columnField = token.substring(fieldIndex,index).trim();
						columnLabelsVec.addElement(columnLabel);
						columnFields.addElement(columnField);
						int columnWidth =Integer.parseInt(token.substring(index+1).trim());	
						columnWidths.addElement(new Integer(columnWidth));
					} else {
						columnLabelsVec.addElement(columnLabel);
						String columnField = token.substring(fieldIndex).trim();
						columnFields.addElement(columnField);
					}
				} else {
					System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for AuthAudit in Tree.xml"));
				}
			}
			columnLabels = new String[columnLabelsVec.size()];
			columnLabelsVec.toArray(columnLabels);

		} else {
			columnLabels     = new String [6];
			columnLabels[0]  = NmsClientUtil.GetString("User Name");
			columnLabels[1]  = NmsClientUtil.GetString("Operation Name");
			columnLabels[2]  = NmsClientUtil.GetString("javaui.security.audit.audittime");
			columnLabels[3]  = NmsClientUtil.GetString("Status");
			columnLabels[4]  = NmsClientUtil.GetString("Category");
			columnLabels[5]  = NmsClientUtil.GetString("javaui.security.audit.auditedObject");
			columnFields.addElement("userName");
			columnFields.addElement("operation");
			columnFields.addElement("auditTime");
			columnFields.addElement("status");
			columnFields.addElement("category");
			columnFields.addElement("auditedObj");
		}

		tableColumnDetails[0] = columnLabels;
		tableColumnDetails[1] = columnFields ;
		tableColumnDetails[2] = columnWidths ;

		return tableColumnDetails;
	}

	/**
	 * Uses the current display type's columns, else the AuthAudit ones, and does nothing if
	 * neither is cached. authAuditId is left out of the searchable attributes, and the array is
	 * shortened by one to match. A visible dialog is focused, and a hidden one is rebuilt with the
	 * current columns.
	 */
	private void invokeFindDialog() {

		Object[] tableColumnDetails = (Object[])displayTypeVsColumns.get(displayType);

		if(tableColumnDetails == null) {
			tableColumnDetails = (Object[])displayTypeVsColumns.get("AuthAudit") ;
		}
		
		if(tableColumnDetails != null) {
			String[] columnNames = (String[]) tableColumnDetails[0];
			Vector columnFields  = (Vector)tableColumnDetails[1];
			int size             = columnNames.length;
			int decrement        = 0;

			if(columnFields.contains("authAuditId")) {
				decrement++;
			}

			SearchAttributes[] attributes = new SearchAttributes[size-decrement];
			int attributeIndex=0;

			for(int i=0;i< size; i++)  {
				String columnField = (String)columnFields.elementAt(i);

				if(!columnField.equalsIgnoreCase("authAuditId")) {
					if(attributeIndex < attributes.length) {
						attributes[attributeIndex] = new SearchAttributes();
						attributes[attributeIndex].columnName = columnNames[i];
						attributes[attributeIndex].key        = columnField;
						attributes[attributeIndex].type       = 10;
						attributeIndex++;
					} 
				}
			}
			if(search==null) {
				search = new Search(NmsClientUtil.GetString("Search for AuthAudit"), true, this, attributes,applet);
			} else {
				if(search.isVisible()) {
					search.requestFocus();
				} else {
					search = new Search(NmsClientUtil.GetString("Search for AuthAudit"), true, this, attributes,applet);
				}
			}
		}
	}


	/**
	 * Serializes the cached columns back as "label=field;" without widths. The current filter
	 * becomes VIEW-CRITERIA, skipping FieldsWanted, attributeList, <PARENT> and NODE-TYPE. Both
	 * are put into the table returned by getCurrentNodeProperties, which must be non-null when
	 * columns or a filter exist.
	 */
	private Hashtable getCustomViewProperties() {
		Hashtable customViewProperties = getCurrentNodeProperties();

		Object []tableColumnDetails = (Object[])displayTypeVsColumns.get(displayType);
		
		if (tableColumnDetails != null) {
			StringBuffer tableColumns = new StringBuffer();
			String[] displayNames     = (String[])tableColumnDetails[0];
			Vector names              = (Vector)tableColumnDetails[1];
				
			for(int i=0;i<displayNames.length; i++) {
				tableColumns.append(displayNames[i]);
				tableColumns.append("=");
				tableColumns.append(names.elementAt(i));
				tableColumns.append(";");
			} 
			customViewProperties.put("TABLE-COLUMNS",tableColumns.toString());
		}

		Properties filterProp = (Properties)filterprophash.get(displayType);

		if(filterProp != null) {
				StringBuffer viewCriteria = new StringBuffer();
				Enumeration enumerate       = filterProp.keys();

				while(enumerate.hasMoreElements()) {
					String key = (String)enumerate.nextElement();

					if( !key.equals("FieldsWanted") && !key.equals("attributeList") 
						&& !key.equals("<PARENT>") && !key.equals("NODE-TYPE")) {
						String value = (String)filterProp.get(key);
						viewCriteria.append(key);
						viewCriteria.append("=");
						viewCriteria.append(value);
						viewCriteria.append(";");
					}
				}
				customViewProperties.put("VIEW-CRITERIA",viewCriteria.toString());
			}
		return customViewProperties;	
	}


	/**
	 * Each side is clamped separately, so the aspect ratio is not kept. For example, 32x20 becomes
	 * 16x16 and 10x24 becomes 10x16. The icon's image is replaced in place; null is returned
	 * unchanged.
	 */
	private ImageIcon getScaledInstance( ImageIcon icon, int preferredWidth, int preferredHeight )
	{
			
		if ( icon != null ) 
		{
			int height = icon.getIconHeight();
			int width  = icon.getIconWidth();

			if (width > preferredWidth || height > preferredHeight) 
			{
				width   = width > preferredWidth ? preferredWidth : width;
				height  = height > preferredHeight ? preferredHeight : height;
				icon.setImage(icon.getImage().getScaledInstance(width , height , Image.SCALE_SMOOTH));
			}
		}
		return icon ;
	}


    /**
     * Rows of the current page for the display type, or null when none have been loaded.
     */
    public Vector getDisplayedData() {
			Vector audits = (Vector)proplisthash.get(displayType);
			return audits;
	}

	/**
	 * Field names from the most recent column parse or -99 sort query.
	 */
	public Vector getFieldsVector() {
			return columnFields ;
	}	

	protected void sendServerData(String location) {
		   ((AuthAuditClient)cclient).sendServerData(location);
	}

	/**
	 * Sends the rows currently shown, with the target location, through the audit client.
	 */
	protected void send(String location) {
		Vector displayedAudits = getDisplayedData();
		((AuthAuditClient)cclient).sendClientData(displayedAudits,location);  
	}

    /**
     * Creates the details dialog on first use so panels that never show details do not build it.
     */
    private AuthAuditAttributeDetails getAuthAttributeDetails() {
		if(attributeDetails == null) {
			attributeDetails = new AuthAuditAttributeDetails(this);
		}
		return attributeDetails;
	}

}
