/*
 * Shows configuration audit records in a sortable table inside a client custom panel. Columns come
 * from the node's TABLE-COLUMNS property or from a built-in five-column default. init builds the
 * title row and creates a ConfigAuditClient once. changeColumnsOfTable creates the ListView on its
 * first call and swaps its columns on later calls. Table-model events from the server insert,
 * delete or replace rows in the vector kept in proplisthash under the current displayType.
 * getProperty and getColumnType supply cell text and sort types. The right-click popup, Search,
 * custom view and attribute audit dialogs all read the column details cached per display type in
 * displayTypeVsColumns.
 */
package com.adventnet.nms.config;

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
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ConfigAuditBrowser extends NmsCustomPanel implements ListViewHandler,ListViewModel {
    private ListView listView = null;
    private ListViewCellRenderer cellRenderer = null;
    private CustomViewDialog customViewDialog = null;
    private Search search = null;
    private JLabel frame_title = null;
    /**
     * Localized column labels handed to CustomViewDialog; index-aligned with names and types, so
     * the i-th entry of each array describes the same column.
     */
    private Object[] displayNames = {NmsClientUtil.GetString("Task Name"),
                                             NmsClientUtil.GetString("Sub Task Name"),
                                             NmsClientUtil.GetString("Task Execution ID"),
                                             NmsClientUtil.GetString("Device Name"),
                                             NmsClientUtil.GetString("Device ID"),
                                             NmsClientUtil.GetString("Start Time"),
                                             NmsClientUtil.GetString("Finish Time"),
                                             NmsClientUtil.GetString("Status"),
                                             NmsClientUtil.GetString("Rollback Status"),
                                             NmsClientUtil.GetString("Device List Name")};
    /**
     * Keys looked up in each audit row's Properties; every entry here matches a label at the same
     * index in displayNames.
     */
    private Object[] names = {"taskName", "subTaskName", "executionID",
                              "deviceName", "id", "timeOfStart", "timeOfFinish", "status", "rollbackStatus", "deviceList" };
    /**
     * Per-field type names for the custom view dialog; the "Numeric" and "Date" entries match the
     * fields that getColumnType sorts numerically and by date.
     */
    private Object[] types = { "String", "String", "Numeric", "String", 
                      "Numeric", "Date", "Date", "String", "String", "String" };

    /**
     * Initializes the custom panel and plugs the required elements to the GUI
     **/
    public void init(JApplet applet) {
        super.init(applet);
        addGUIElements();
        // start checks cclient for null, so calling it here creates the audit client only once
        // even if start is called again later.
        start();
    }

    /**
     * Creates the client and starts the panel if it has not been started yet.
     **/
    public void start() {
	// A non-null cclient means the panel is already running, and the call does nothing; this keeps
	// a single ConfigAuditClient per panel.
	if (cclient == null) {
            rangeTextField1.setEnabled(false);
            rangeTextField2.setEnabled(false);
            cclient = new ConfigAuditClient(this);
            // The inherited start runs only after cclient has been assigned the audit client.
            super.start();
        }
    }

    /* Adds the title label and the panel p to the north of the custom panel.
     */ 
    private void addGUIElements() {
	JPanel northPanel = new JPanel();
	northPanel.setLayout(new BorderLayout());
        frame_title = new JLabel();
        frame_title.setFont(NmsClientUtil.getFont("DIALOG"));
	northPanel.add(frame_title, BorderLayout.CENTER);
	// The title label fills the centre of the north row, with p placed at its east edge.
	northPanel.add(p,BorderLayout.EAST);
        add("North", northPanel);
    }

    /*
     * Defines all the properties that are required by the custom panel
     */
    public void setProperties(Properties prop) {
        // Refreshes the title text and icon from the TREE-NAME and ICON-FILE node properties.
        setFrameTitle();
	super.setProperties(prop);
    }

    /* Handles all the actionPerformed events performed on the gui elements of
     * the custom panel
     */
    public void actionPerformed(ActionEvent ae) {
        // Commands matched here are handled locally; any other command goes to the superclass.
        String actionCommand = ae.getActionCommand();
        if (actionCommand.equals("CUSTOMVIEW_WINDOW_CLOSING")) { 
           // Dropping the reference lets handleCallForFilter open a fresh dialog next time,
           // instead of focusing the closed one.
           customViewDialog = null;
        } else if (actionCommand.equals("Search")) {
           invokeFindDialog ();
        } else if(actionCommand.equals("Attribute Audit")) {
          // Null when no row is selected or the selected row is past the stored rows; in that case
          // an error dialog is shown instead of a request.
          String auditID = getSelectedAuditID();
          if(auditID != null) {
            ((ConfigAuditClient)cclient).getAttributeAuditDetails(getSelectedAuditID());        
          } else {
            NmsClientUtil.showError(getFrame(this),NmsClientUtil.GetString("Please select a row for viewing its attribute audit"));
          }
        } else if (actionCommand.equals("Remove Custom View")) {
          // the default "ConfigAudit" view cannot be removed
          if(displayType.equals("ConfigAudit")) {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("This view cannot be removed."));
          } else {
           super.actionPerformed(ae);
          }  
        } else {
	    super.actionPerformed(ae);
        }
    }

    /**Return the Selected Audit ID*/
    private String getSelectedAuditID() {
      // Maps the selected table row to the row vector of the current display type and returns its
      // "id" property.
      String auditID = null;
      int arrow = listView.getSelectedRow();
      if(arrow != -1) {
         Vector auditv = (Vector) proplisthash.get(displayType);
         // The size check returns null rather than throwing; for example, a selected row 12 with
         // only 10 stored rows yields null.
         if (auditv != null && auditv.size() > arrow) {
           Properties properties = (Properties) auditv.elementAt(arrow);
           auditID = (String)properties.get("id");
         }  
      }
      return auditID;
    }

    /**
     * Initialize the required parameter values for the custom panel
     */
    public void customizeThePanel() {
	// Inherited settings: tree parent ConfigAudit, next/previous buttons and the choice control
	// on, and an initial view of 10 rows taken from the latest end.
	panelkey="ConfigAuditBrowser";
	parentNameInTreeView="ConfigAudit";
	nextprevButtonRequired=true;
	choiceRequired = true;
        preferredDirection="latest";
        preferredViewLength = 10;
	keyForIncrements = "Audit";
    }

    /* Do not create the default menu for this custom panel.
     */ 
    public void createMenuBar() {}

    /* Replaces the rows of the table with the given objects.
     */
    public void addObjects(Vector objects) {
       // Replaces the whole table content with the given vector.
       listView.updateTable(objects);
    }
    
    /**Do the updation of audit list based on the events received from the
     * server.*/ 
    public void doTheUpdate (NmsTableModelEvent nmstme) {
	// Only the first property object and the first row index are used, so each event is handled as
	// a change to one row.
	Vector propVec = nmstme.getProperties();
	try {
	    int[] position = nmstme.getRowIndexesOfClientTableModel(); 
	    Object prop = propVec.elementAt(0);
	    int type = nmstme.getType();
	    if (type == NmsTableModelEvent.INSERT) {
		//Insertion Case
		addAudit(prop, position[0]);
	    } else if (type == NmsTableModelEvent.DELETE) {
		deleteAudit(prop, position[0]);
	    } else if (type == NmsTableModelEvent.UPDATE) {
		updateAudit(prop, position[0]);
	    }
        } catch (Exception e) {
            // Any exception, such as a missing index or a position outside the vector, is printed
            // and the event is otherwise ignored.
            e.printStackTrace ();
	}
    }

    /**Adding the audit*/
    private void addAudit(Object audit,int position) throws Exception {
	int viewLength = Integer.parseInt((String)viewLengthHash.get(displayType));
	int endSpecification = Integer.parseInt ((String)endSpecificationHash.get(displayType));
	Vector auditv = (Vector) proplisthash.get(displayType);
	if (auditv != null) {	
            // The row goes in at the index given by the server, shifting later rows down; for
            // example, position 0 puts it at the top.
            auditv.insertElementAt(audit,position);
	    listView.updateTable(auditv);
	}   
    }

    /**Removing the audit*/
    private void deleteAudit(Object audit,int position) throws Exception {
	Vector auditv = (Vector)proplisthash.get(displayType);
	// With no stored rows for this display type there is nothing to remove, so the event is
	// ignored.
	if (auditv == null) {
	    return;
	}
	// Removal is by index alone; the audit object passed in is not compared.
	auditv.removeElementAt(position);
	listView.updateTable(auditv);
    }

    /**Updating the audit*/
    private void updateAudit(Object audit,int position) throws Exception {
	Vector auditv = (Vector)proplisthash.get(displayType);
	if (auditv == null) {
	    return;
	}
	// Replaces the row at the server index in place; the table is then redrawn from the whole
	// vector.
	auditv.setElementAt(audit,position);
	listView.updateTable(auditv);
    }

    /**Opens the custom view dialog for adding or modifying a view*/
    public void handleCallForFilter(String string) {
        // "Add" opens the dialog with true and "Modify" with false. At most one dialog exists at a
        // time; a second request focuses the open one, and other strings are ignored.
        if(string.equals("Add")) {
            if (customViewDialog == null) {
                // The dialog gets the node properties extended with the current column and
                // view-criteria strings, plus the three parallel field arrays.
                customViewDialog = new CustomViewDialog(this,getCustomViewProperties(),displayNames,names,types,true);
                customViewDialog.setVisible(true);
            } else {
                customViewDialog.requestFocus();
            }
        } else if (string.equals("Modify")) {
            if (customViewDialog == null) {
                customViewDialog = new CustomViewDialog(this,getCustomViewProperties(),displayNames,names,types,false);
                customViewDialog.setVisible(true);
            } else {
                customViewDialog.requestFocus();
            }
        }
    }

    /**
     * No column widths are provided by this panel.
     */
    public String getTableColumnWidths() {
       return null;
    }

    /* Sets the columns of the table for the given display type, creating the
     * list view on first use.
     */
    public void changeColumnsOfTable(String displayType,String tableColumns) {
       // A null display type keeps the current one. Any other value becomes current, which changes
       // which row vector and column cache every other method uses.
       if(displayType == null ) { 
         displayType = this.displayType;
       } else {
         this.displayType = displayType;
       }
       Object[] table_column_details = (Object[])displayTypeVsColumns.get(displayType);
       //Loading the table column details from the Tree.xml
       if(tableColumns == null && table_column_details == null) {
               // With neither a new column spec nor cached columns, the spec is read from the
               // node's TABLE-COLUMNS, or the built-in default is used when that is absent.
               table_column_details = getTableColumnDetails(getValue("TABLE-COLUMNS"));
           //From Custom view dialog
       } else if (tableColumns != null) {
           // A spec from the custom view dialog is parsed and keeps the previous widths if the
           // fields are unchanged; with no spec and a cached entry, the cache is reused as is.
           table_column_details = getTableColumnDetails(tableColumns,table_column_details);
       }   
       displayTypeVsColumns.put(displayType,table_column_details);     
       if(listView == null) {
          // The first call builds the ListView from labels, fields and widths, with this panel as
          // both handler and model.
          listView = new ListView ((String [])table_column_details[0],
	                           (Vector)table_column_details[1],
	                           (Vector)table_column_details[2],
	                           null,
	                           this);
          listView.setListViewModel(this);
          listView.setDrawColumnSeparatorLines(false);
          listView.setDrawRowSeparatorLines(false);
          this.add("Center",listView);
          String bgColor = getValue("TABLE-SELECTION-BGCOLOR");
          // The renderer is created once, using the TABLE-SELECTION-BGCOLOR value and the
          // inherited alignment.
          cellRenderer = new ListViewCellRenderer (bgColor);
          cellRenderer.setHorizontalAlignment(alignment);
       } else {
          // Later calls reuse the view and pass the stored rows, or an empty vector so the table
          // is cleared when this type has no rows.
          Vector audits = (Vector)proplisthash.get(displayType);
          if(audits == null) {
           audits = new Vector();
          }         
          listView.updateTable ((String [])table_column_details[0],(Vector)table_column_details[1],
                               (Vector)table_column_details[2],audits);
          
       }  
       // The renderer is applied again after every column change.
       listView.setTableCellRenderer(cellRenderer);
    }

    public void handleMultipleSelection (boolean [] selectedRows) {
    }

    /**
     * SetSortColumn is called whenever the column header is clicked.
     * When the server sort index is -99, the index of the named column
     * (the start time column if the name is blank) is returned instead.
     */
     public int setSortColumn(int serverSortColumnIndex, boolean serverSortColumnOrder, 
             int clientSortColumnIndex,boolean clientSortColumnOrder,String columnName) {
        int returnValue = -1;
	if (listView != null) {
            // An index of -99 is a query: the method returns the position of the named column in
            // the current fields and leaves the list view untouched. With fields [taskName,
            // deviceName, timeOfStart], a blank name returns 2, and an unknown name returns -1.
            if (serverSortColumnIndex == -99) {
               Object[] table_column_details = (Object[])displayTypeVsColumns.get(displayType);
               // Without cached columns the query falls through, and -99 is passed on to the list
               // view like a normal index.
               if(table_column_details != null) {
                  Vector columnFields = (Vector)table_column_details[1];
                  if(columnName.trim().equals("")) {
                      return columnFields.indexOf("timeOfStart");
                  } else {  
                      return columnFields.indexOf(columnName);
                  }   
               }   
           } 
	   listView.setSortColumn(serverSortColumnIndex,serverSortColumnOrder,
                     clientSortColumnIndex,clientSortColumnOrder,columnName);
	}
        // Outside the query case the result is always -1.
        return returnValue;
    }

    public void selectRowsOfTable(int [] rowIdArray) {
    }

    /*
     * ListView Interface methods
     */
    /**
     * Whenever a double click is done on an table entry then this method will
     * be invoked by ListView. 
     */
    public void handleDoubleClick(int rowId) {

        // The first menu that has a double-click item has its command dispatched through
        // actionPerformed, as if chosen by hand; later menus are not checked.
        if(menusVector != null) {
	   for(int i = 0;i < menusVector.size();i++) {
	       NmsMenu nmsMenu = (NmsMenu) menusVector.elementAt(i);
	       if(nmsMenu.doubleClickMenuItem != null) {
	           actionPerformed(new ActionEvent(nmsMenu.doubleClickMenuItem,
                           ActionEvent.ACTION_PERFORMED,nmsMenu.doubleClickMenuItem.getActionCommand()));
                   return;
	       }
	   }
	}
    }
    public void handleRowSelection(int rowId) {
    }

    /**
     * Called when a row is deselected.
     */
    public void handleRowDeselection(int rowId) {
    }

    /**
     * Whenver a sort is called on a table entry then this method will
     * be invoked by ListView.
     */
    public boolean handleSorting(String [] sortingInfo) {
        // Null sort info is skipped, and true is returned either way.
        if(sortingInfo != null) {
            handleAllTypeOfSorting(sortingInfo);
        }
        return true;
    }

    /**
     * Whenever a right click is done on an table entry then this method will
     * be invoked by ListView. 
     */
    public void handleRightClick(int rowId,Component comp,int x,int y) {
	// TABLE-POPUP-MENU is a comma-separated list. An entry containing ".xml" is loaded as a menu
	// file; any other entry is matched by text against menusVector, and the first match is cloned.
	String tablePopupMenu = getValue("TABLE-POPUP-MENU");
        // The whole list is localized before it is split on commas.
        tablePopupMenu = NmsClientUtil.GetString(tablePopupMenu);
        if (tablePopupMenu != null) {
	    StringTokenizer st = new StringTokenizer(tablePopupMenu,",");
	    Vector mv = new Vector();
	    while (st.hasMoreTokens()) {
		String menustr = (st.nextToken()).trim();
		if (menustr.indexOf(".xml") != -1) { 
                    Vector vec = NmsClientUtil.getMenuVector(menustr,this);
		    if (vec != null ) {
			for (int i = 0; i < vec.size(); i++) {
			    mv.addElement(vec.elementAt(i));
			}
		    }   
                } else {
		    if (menusVector != null) {
			for (int i=0;i < menusVector.size(); i++) {
			    JMenu  menu = (JMenu)menusVector.elementAt(i);
			    if (NmsClientUtil.validateMenuText(menustr,menu.getText()) == true) {
                                // Cloning keeps the menu-bar menu intact, because items added to
                                // the popup below are taken out of the menu holding them.
                                mv.addElement(NmsClientUtil.cloneMenu(menu));
				break;
			    }
			}
		    }
		}
	    }
            // When several rows are selected, menus and items marked for multiple selection are
            // disabled or dropped.
            if(listView.getSelectedRowCount()>1) {
                filterMenusForStateOnMultipleSelection(mv);
            }     
            if (mv.size() > 0) {
                JPopupMenu unPopupmenu = new JPopupMenu();
                // A single menu is flattened, so its items appear directly in the popup. Adding an
                // item to the popup removes it from the menu, so index 0 is always the next item,
                // and the count read beforehand ends the loop.
                if(mv.size() == 1) {
                    JMenu menu = (JMenu)mv.elementAt(0);
                    if(menu != null) {
                        int count = menu.getMenuComponentCount();
                        Component object;
                        while(count > 0) {  
                            object = menu.getMenuComponent(0);
                            // The menu header itself is not shown, so a disabled menu passes its
                            // state on to each moved item.
                            if(!menu.isEnabled()) {
                                object.setEnabled(false);
                            } 
                           unPopupmenu.add(object);
                           count--;
                        }
                    }  
                } else {
		    // Several menus appear as submenus, with separators only between them and none after
		    // the last.
		    for (int i=0;i < mv.size();i++) {
			JMenu menu = (JMenu)mv.elementAt(i);
                        if(menu != null) {
		            unPopupmenu.add(menu);
		            if (i < mv.size() - 1) {
		                unPopupmenu.addSeparator();
		            }
                        }   
		    }
                }  
		// No popup is shown if nothing ended up in it.
		if (unPopupmenu.getComponentCount() > 0) {
                    ShowPopupAdjustedWithScreen(unPopupmenu,comp,new Point(x,y));
		}
	    }
	}
    }

    //Depending upon the state on multiple selection of
    //NMSMenu and NMSMenuItem it will be disabled or removed
    private void filterMenusForStateOnMultipleSelection(Vector mv) {
        // A menu-level state wins; items are only examined when the menu itself has no state.
        for(int i =0;i< mv.size();i++) {
            JMenu menu = (JMenu)mv.elementAt(i);
            // Each entry is cast to NmsMenu, so every menu in the vector must be one.
            String hidedDisable = ((NmsMenu)menu).getStateOnMultipleSelection();
            if(hidedDisable != null) {
                if(hidedDisable.equals("DISABLE")) {
                    menu.setEnabled(false);
                } else if(hidedDisable.equals("HIDE")) {
                    // The decrement offsets the removal: removing index 1 of 3 moves the old index
                    // 2 to 1, and the loop visits 1 again instead of skipping it.
                    mv.removeElementAt(i--);
                }
            } else {
                Component[] comp = menu.getMenuComponents();
                // getMenuComponents returns an array taken before any removal, so removing items
                // here does not shift the indexes being walked.
                for(int j=0;j<comp.length;j++) {
                    if(comp[j]instanceof NmsMenuItem) {
                            NmsMenuItem menuItem = (NmsMenuItem)comp[j];
                            hidedDisable = menuItem.getStateOnMultipleSelection();
                            if(hidedDisable != null) {
                                if(hidedDisable.equals("DISABLE")) {
                                    menuItem.setEnabled(false);
                                } else if(hidedDisable.equals("HIDE")) {
                                    menu.remove(menuItem);
                                }
                            }        
                    }
                }   
            }  
        }
    }

    private void ShowPopupAdjustedWithScreen(JPopupMenu unPopupmenu,Component comp,Point clickedpoint) {
    	// The click point is converted to screen coordinates so it can be compared with the screen
    	// size.
    	SwingUtilities.convertPointToScreen(clickedpoint,comp) ;
    	Toolkit toolkit = Toolkit.getDefaultToolkit();
    	Dimension scr_dim = toolkit.getScreenSize();
      // If the popup would cross the right edge, it opens to the left of the click. For example, a
      // click at x 1800 on a 1920-wide screen with a 200-wide popup gives 2000 > 1920, so x
      // becomes 1600.
      if(clickedpoint.getX()+unPopupmenu.getPreferredSize().getWidth() > scr_dim.getWidth()) {
        clickedpoint.setLocation(clickedpoint.getX()-unPopupmenu.getPreferredSize().getWidth(),clickedpoint.getY());
    	}
      // The same check against the bottom edge makes the popup open above the click.
      if(clickedpoint.getY()+unPopupmenu.getPreferredSize().getHeight() > scr_dim.getHeight()) {
        clickedpoint.setLocation(clickedpoint.getX(),clickedpoint.getY()-unPopupmenu.getPreferredSize().getHeight());
    	}
     // The point is converted back to component coordinates, which show expects.
     SwingUtilities.convertPointFromScreen(clickedpoint,comp);
   	 unPopupmenu.show(comp,(int)clickedpoint.getX(),(int)clickedpoint.getY());
    } 

    /**
     * When the column is resized through the dragging the header then this method will
     * be invoked with the new column details
     */
    public Object[] handleColumnResizing(Object[] newColumns) {
         return null;
    }

    /**
     * Sets the current node properties and refreshes the title.
     */
   public void setCurrentNodeProperties (Hashtable hash) {
         super.setCurrentNodeProperties(hash);
         // The title is refreshed because TREE-NAME and ICON-FILE come from the node just set.
         setFrameTitle();
    }
   
    /*
     *DataModel Methods
     */
    public String getProperty(Object value,String key) {
	// Each row value is taken to be a Properties object holding string values.
	Properties properties = (Properties)value;
        String retValue = (String)properties.get(key);
        // The two time fields are stored as numeric strings, parsed as long values and formatted
        // as dates for display.
        if(key.equals("timeOfStart")|| key.equals("timeOfFinish")) {
          try {
             retValue = NmsClientUtil.formatDate(Long.parseLong(retValue));
          } catch(NumberFormatException numberE) { // Due to null value
             retValue = "";
          } 
        } 
        return retValue;       
    }

    public Integer getColumnType(Object value, String key) {
        // Columns are strings by default; the two time fields sort as dates and the two ID fields
        // as numbers.
        Integer sort_type = ColumnSorter.STRING_TYPE;
          if((key.equals("timeOfStart")|| key.equals("timeOfFinish"))) {
          sort_type = ColumnSorter.DATE_TYPE;
        } else if(key.equals("executionID")||key.equals("id")) {
          sort_type = ColumnSorter.NUMERIC_TYPE;
        }  
        return sort_type;
    }

    private String getValue(String key) {
	// Null when there are no current node properties or the key is absent.
	String value = null;
	Hashtable hash = getCurrentNodeProperties();
	if (hash != null) {
	    value = (String)hash.get(key);
        }
	return value;
    }

    //Setting the ICON to frame
    private void setFrameTitle () {
        frame_title.setText(NmsClientUtil.GetString(getValue("TREE-NAME")));
        // The icon path is resolved one level above the applet's document base.
        ImageIcon icon = NmsClientUtil.getImageIcon(applet.getDocumentBase() + "../" + getValue("ICON-FILE"));
        // The icon is limited to at most 16 by 16 pixels.
        frame_title.setIcon(getScaledInstance(icon,16,16));
    }

     //For each TABLE-COLUMNS check for change for display type
     private Object[] getTableColumnDetails (String columns,Object[] previousDetails) {
       // Widths from the previous details are kept only when the new field list has the same
       // length and order. [taskName, status] followed by [taskName, status] keeps the old widths
       // even if the new spec gives others; reordering drops them.
       Object[] details = getTableColumnDetails(columns); 
       if(previousDetails != null) {
         Vector prev_columnFields = (Vector)previousDetails[1];
         Vector columnFields = (Vector)details[1];  
         if(prev_columnFields.size() == columnFields.size()) {
           boolean bool = true;
           for(int i=0;i< prev_columnFields.size();i++) {
              if(!prev_columnFields.elementAt(i).equals(columnFields.elementAt(i))) {
                bool = false;
                break;
              }
           }  
           if(bool) {
              details[2] = (Vector)previousDetails[2];
           }  
         }  
       } 
       return details;          
     }

     //Used to get the column names, fields and widths
     private Object[] getTableColumnDetails (String columns) {
        String[] labels;
        // Returns three slots: a String array of labels, a Vector of field keys and a Vector of
        // Integer widths.
        Object[] details = new Object[3];
        Vector fields = new Vector();  
        Vector widths = new Vector();
        if (columns != null) {
          Vector label_vector = new Vector ();
	  // Entries are ";"-separated, each "label=field" or "label=field=width". "Task
	  // Name=taskName=120;Status=status" gives labels [Task Name, Status], fields [taskName,
	  // status] and widths [120], so widths can be shorter than labels.
	  StringTokenizer st = new StringTokenizer(columns,";");
	  while(st.hasMoreTokens())
	  { 
	      String str = (st.nextToken()).trim();
	      int index=-1; 
	      if((index = str.indexOf('=')) != -1) {
	          String column = (str.substring(0,index)).trim();
		  int temp= index+1;
	          index = str.indexOf('=',index+1);
                  if(index != -1) {
                     String field = (str.substring(temp,index)).trim();
                     label_vector.addElement(column);
                     fields.addElement(field);
                     // A non-numeric width throws NumberFormatException out of this method.
                     int columnWidth = Integer.parseInt((str.substring(index+1)).trim());
                     widths.addElement(new Integer(columnWidth));
                  } else {  
                     label_vector.addElement(column);
                     String field = (str.substring(temp)).trim();
                     fields.addElement(field);
                  } 
               } else {
                 // An entry without "=" is reported and skipped.
                 System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for Audit in Tree.xml"));
	     }
          }   
          label_vector.toArray(labels = new String[label_vector.size()]);     
           
        } else {
          // Without a spec, five default columns are used with no widths; the labels are localized
          // but the field keys are not.
          labels = new String[5];
          labels[0] = NmsClientUtil.GetString("Task Name");
          labels[1] = NmsClientUtil.GetString("Device Name");
          labels[2] = NmsClientUtil.GetString("Start Time");
          labels[3] = NmsClientUtil.GetString("Finish Time");
          labels[4] = NmsClientUtil.GetString("Status");
          fields.addElement("taskName");
          fields.addElement("deviceName");
          fields.addElement("timeOfStart");
          fields.addElement("timeOfFinish");
          fields.addElement("status");
        } 

        details[0] = labels;  
        details[1] = fields;
        details[2] = widths;  
        return details;
     }
    
   //Depending upon the current column details SearchAttributes will be created and Search
   //window will be invoked.
   private void invokeFindDialog() {
      // Nothing opens if the current display type has no cached columns.
      Object[] table_column_details = (Object[])displayTypeVsColumns.get(displayType);
      if(table_column_details != null) {
          String[] displayNames = (String[])table_column_details[0];
          Vector fields = (Vector)table_column_details[1];
          // executionID and id are left out of the search, so the array is sized to the column
          // count minus those present; for example, 6 columns including id give 5 entries.
          int i=displayNames.length;
          int k =0;
          if(fields.contains("executionID")) {
            k++;
          }
          if(fields.contains("id")) {
            k++;
          } 
          SearchAttributes[] searchAttrs = new SearchAttributes[i-k];
          int count =0;
          i--;
          // Columns are walked from last to first, so the search attributes list them in reverse
          // table order.
          while(i > -1) {
            String field = (String)fields.elementAt(i);
            if(!field.equals("executionID")&&!field.equals("id")) {
              if(count < searchAttrs.length) {
                searchAttrs[count] = new SearchAttributes();
                searchAttrs[count].columnName = displayNames[i];  
                searchAttrs[count].key = field;   
                // Time fields get type 20 and every other field type 10.
                if(field.equals("timeOfStart") || field.equals("timeOfFinish")) {
                    searchAttrs[count].type = 20;         
                } else {
                    searchAttrs[count].type = 10;            
                } 
                count++;
              }  
           }  
           i--;
          }
          // A new Search is built when none exists or the previous one is hidden. A visible one
          // only gets focus and keeps its earlier attributes.
          if (search == null) {    
              search = new Search(NmsClientUtil.GetString("Search for Audit"),true,this,searchAttrs,applet);
          } else if (search.isVisible() == true) {
              search.requestFocus();
          } else { 
              search = new Search(NmsClientUtil.GetString("Search for Audit"),true,this,searchAttrs,applet);
          }
      }          
   }

   //Sending properties to CustomViewDialog
   private Hashtable getCustomViewProperties () {
       // Both strings below are put into the hashtable returned by getCurrentNodeProperties, which
       // is then returned.
       Hashtable hash = getCurrentNodeProperties();
       Object[] table_column_details = (Object[])displayTypeVsColumns.get(displayType);
       if(table_column_details != null) {
           StringBuffer sb = new StringBuffer();
           String[] displayNames = (String[])table_column_details[0];
           Vector names = (Vector)table_column_details[1];
           for(int i=0;i<displayNames.length;i++) {
              // TABLE-COLUMNS is rebuilt as "label=field;" pairs without widths.
              sb.append(displayNames[i]).append("=").append(names.elementAt(i)).append(";");
           }
           hash.put("TABLE-COLUMNS",sb.toString());
       }
       //For View criteria
       Properties viewcriteria = (Properties)filterprophash.get(displayType);
       if(viewcriteria != null) {
           StringBuffer sb = new StringBuffer();
           Enumeration enumerate = viewcriteria.keys();
           String key;
           while(enumerate.hasMoreElements()) {
              key = (String)enumerate.nextElement();
              if (!key.equals("FieldsWanted") &&  !key.equals("attributeList") && !key.equals("<PARENT>")
                  && !key.equals("NODE-TYPE")) {
               String val = (String)viewcriteria.get(key);
               sb.append(key).append("=").append(val).append(";");      
              }   
           }
           hash.put("VIEW-CRITERIA",sb.toString());
       }       
       return hash;
   }

private ImageIcon getScaledInstance(ImageIcon icon, int width, int height) {
	// Each side is clamped to its limit on its own, so the aspect ratio can change: 32x24 becomes
	// 16x16 and 20x10 becomes 16x10. The icon is changed in place, and null comes back as null.
	if (icon != null ) { 
	    int iconHeight = icon.getIconHeight();
	    int iconWidth  = icon.getIconWidth();
	    if (iconWidth > width || iconHeight > height) {
		iconWidth  = iconWidth  > width ? width : iconWidth;
		iconHeight = iconHeight > height ? height : iconHeight;
		icon.setImage(icon.getImage().getScaledInstance(iconWidth,iconHeight,Image.SCALE_SMOOTH));
	    }
	}
	return icon;
   }

   private Vector getStatusColors (Vector auditVector) {
        // Gives one color per row, in row order: Success is green, Failed red, InProgress blue,
        // and any other or missing status white.
        Vector colorVector = new Vector();
	if (auditVector != null) {
	    for (int i=0;i<auditVector.size();i++) {
		String status = (String)((Properties)auditVector.elementAt(i)).get("status");
		Color color = Color.white;
                if(status != null) { 
		  if (status.equals("Success")) {
		    	color = Color.green;
              	  } else if (status.equals("Failed")) {
		    	color = Color.red;
		  } else if (status.equals("InProgress")) {
		    	color = Color.blue;
		  }
                }   
		colorVector.addElement(color);
	    }
       }
      return colorVector;
   }

   private int getColumnIndex(String field) {
       // -1 when the display type has no cached columns or the field is not among them.
       int index = -1;
       Object[] table_column_details = (Object[])displayTypeVsColumns.get(displayType);
       if(table_column_details != null) {
         Vector columnFields = (Vector)table_column_details[1];
         index = columnFields.indexOf(field);
       }  
       return index; 
   } 

   public void showAttributeAuditDetails (Vector attributeV) {
    // A null or empty vector shows nothing; the id in the first attribute entry selects the audit
    // row shown in the dialog.
    if(attributeV != null && attributeV.size() > 0) {  
      // The audit is null when no stored row has that id, and it is passed to the dialog as null.
      Properties audit = getDeviceAuditForID((String)((Properties)attributeV.elementAt(0)).get("id"));
      AttributeAuditDetails aad = new AttributeAuditDetails(this,audit,attributeV);
      aad.setVisible(true);
    }    
   }

   private Properties getDeviceAuditForID(String deviceID) {
     // Linear search over the current display type's rows, returning the first row whose "id"
     // equals the given one, or null.
     Properties properties = null;
     if(deviceID != null) {
       Vector auditv = (Vector)proplisthash.get(displayType);
       if(auditv != null) {
          for(int i = 0; i < auditv.size(); i++) {
             Properties audit = (Properties)auditv.elementAt(i);
             if(audit.get("id").equals(deviceID)) {
               return audit;
             }
          }
       } 
     }
     return properties;
   }
}
