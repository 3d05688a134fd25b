/*
 * Shows alarms as a table of DAlert rows and keeps that table in step with the server. The table's
 * contents live in two parallel vectors: alertVector holds the alerts and inRowColors holds their
 * row colors, with numOfRows counted beside them. Server table-model events reach doTheUpdate and
 * updatelistoftype. Those either replace the whole list through addObjects or apply per-row
 * inserts, deletes and updates at the positions the server gives. Selections are stored per view
 * in selectedRowsHash as owner-plus-entity ids, so setAndSelectRows can find the rows again after
 * each change. Column layouts per view are parsed from TABLE-COLUMNS strings and cached in
 * displayTypeVsColumns. Call order matters: init(JApplet) and start only run while firstTime is
 * true, and the first setLabel call clears it, so they must run before init(Properties),
 * setProperties or setCurrentNodeProperties.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.eventui.DEvent;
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
import com.adventnet.nms.util.Title;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Insets;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AlertApplet extends NmsCustomPanel implements
        PropComponent, ListViewHandler, ListViewModel{

    /**
     * Shared by every instance: created the first time Administration runs with
     * COMMON_NOTIFICATION set to "false", then shown again on later runs.
     */
    static AlertFilterAdmin alertFilterAdmin = null;   
    /**
     * Replaced by a new SpecialAlertFilterConfig each time Administration runs without
     * COMMON_NOTIFICATION set to "false".
     */
    public static SpecialAlertFilterConfig sAlertFilterConfig = null;
    AlertDialog alertDialog = null;
    JLabel header;
    Title t;
    /**
     * Obtained from AudioNotifier.getInstance() in init(JApplet); updatelistoftype plays the
     * alert's severity through it on each insert and update, so it must be set before any server
     * update arrives.
     */
    private AudioNotifier notify = null;
    public Alert alt = null;
    public Alert alt2 = null;
    public String helpDoc = NmsClientUtil.getHelpURL("Alert_Client_Details");   
    String alertFile = "";            
    public ALSClient alsclient = null;
    Properties prop_of_node;
    AlertCounts acounts=null;
    /**
     * Guards init(JApplet) and start so they run once; setLabel sets it false after the top panel
     * is added, and changeColumnsOfTable uses it to apply the initial sortOrderColumn only once.
     */
    boolean firstTime=true;

    public String user = "";

    /**
     * Server sort column index and direction taken from sortOrderColumn and sortOrderDir on the
     * first layout; changeColumnsOfTable reapplies them whenever the layout is rebuilt, and -1
     * means no remembered sort.
     */
    private int sIndex=-1;
    private boolean sOrder=false;
    FindInList findList;
    /**
     * Column labels, kept index-aligned with columnFieldsVector (alert property names) and
     * columnWidthsVector; designateTableColumns and the displayTypeVsColumns cache replace all
     * three together.
     */
    String [] inColumnNames =  {NmsClientUtil.GetString("Owner"),NmsClientUtil.GetString("Failure Object"),NmsClientUtil.GetString("Date"),NmsClientUtil.GetString("Alarm Message")};
    ListView listPanel;
    Vector columnFieldsVector = new Vector();
    Vector columnWidthsVector = new Vector();
    /**
     * Index into alertVector of the current row, or -1 when nothing is selected; showDetails and
     * changeToMapView refuse to act on a negative or out-of-range value.
     */
    int selectedRow=-1;
    int rows=1;
    
    int columns=4;
    int numOfRows=0;
    /**
     * alertVector and inRowColors are parallel, so index i in both describes the same table row;
     * every insert, removal or replacement below touches both, or the colors drift off their rows.
     */
    Vector alertVector=new Vector();
    Vector rowArray= new Vector();
    Vector inRowColors = new Vector();
    Vector userDefinedColumns = null;
    /**
     * When true and the view is "All", an incoming alert first removes an existing row that
     * matches it by entity or group (see checkAdd), so one row stands for the pair.
     */
    public boolean groupAlerts = false;
    protected String defaultGroupViewMode = "none";
    public String categories = null;
    /**
     * Ids of the selected rows in owner-plus-entity form, mirroring what is stored in
     * selectedRowsHash for the current view.
     */
    private String [] idOfRows;    
    /**
     * Parsed from ALERT_COLOR_COLUMN: colorColumn is "all" when the parameter is missing or blank,
     * and colorcolvect then stays null; otherwise colorcolvect holds the listed field names.
     */
    Vector colorcolvect = null;
    String colorColumn = null;
    SpecialAlertFilter spfilter ;
    /**
     * Static, so the sort-column list fetched from the server is shared by all instances; init
     * only asks the server while it is still null.
     */
    private static Vector validSortColumns =null;
    private ListViewCellRenderer cellRenderer = null;
	/**
	 * Either the MULTIPLE_ALERT_VIEW parameter or "false"; key() and addToViewIdList switch
	 * behavior on it being "true".
	 */
	private String multipleView = null;

    /**
     * Sets the panel up from applet parameters, builds the client through start and wires the
     * audio notifier to it. Returns at once after the first setLabel, because firstTime is false
     * from then on.
     */
    public void init(JApplet app)
    {
        if (!firstTime) return;
        super.init(app);
        // Copies the inherited dateDiff into the static DAlert field, so every DAlert built
        // afterwards uses this panel's value.
        DAlert.dateDiff = dateDiff;
        spfilter = new SpecialAlertFilter(this);
        alt = new Alert();
       
        setLayout(new BorderLayout());
        String [] buttons = { NmsClientUtil.GetString("Details"), NmsClientUtil.GetString("Counts"), NmsClientUtil.GetString("Save"), NmsClientUtil.GetString("Print"), NmsClientUtil.GetString("Login"), NmsClientUtil.GetString("Administration"),NmsClientUtil.GetString("Help") };
        ButtonPanel b = new ButtonPanel(buttons);
       
        String s = applet.getParameter("ALERTCOUNT_CATEGORIES");
        if(s != null)
                categories= s;
        s = applet.getParameter("HELP_FILE");
        if ( s != null )
        {
                helpDoc = s;                
        }
        s = applet.getParameter("DEBUG");
        if ( s != null && s.equals("true")) NmsClientUtil.DEBUG = true;
                
        // Sets the static root that other client code reads; "../" is used when ALERT_ROOT is not
        // given.
        s = applet.getParameter("ALERT_ROOT");
        if ( s != null ) {
                NmsClientUtil.AIM_ROOT = s;                
        } else NmsClientUtil.AIM_ROOT = "../";

        user = NmsClientUtil.userName;        

        s = applet.getParameter("ALERT_COLOR_COLUMN");
		multipleView = applet.getParameter("MULTIPLE_ALERT_VIEW");
       	if (multipleView == null )
	        multipleView = "false";
        
		// For example, "severity, entity" gives colorcolvect ["severity","entity"], trimmed token
		// by token; colorTheColumns reads this list and falls back to whole-row coloring when
		// colorColumn is "all".
		if (s != null && s.trim().length()!=0)
        {
        	colorColumn = s;
        	colorcolvect = new Vector();

        	StringTokenizer st = new StringTokenizer(s, ",");
        	while(st.hasMoreTokens())
	        {
    		    colorcolvect.add(st.nextToken().trim());
	        }
        }
        else
        {
        	colorColumn = "all";
        }

        // start must run before the notifier is wired, because it creates the alsclient that
        // notify receives just below.
        start();
        // The sort-column list is requested only once per class; the reply is stored through
        // setValidSortColumns.
        if(validSortColumns ==null) {
                cclient.getValidSortColumns();
        }
        notify = AudioNotifier.getInstance();
        notify.alsclient = alsclient;
    }

    /**
     * Stores the node properties before setLabel runs, because getNodeValue falls back to
     * prop_of_node when no current node properties exist; then attaches the main panel's
     * alarm-count client, if any, to this panel and opens it.
     */
    public void init(Properties p)
    {
        prop_of_node = p;
        setLabel();
        super.init(p);
        
        AlertCounts alertCountClient = NmsClientUtil.getMainPanel().alCounts;
        if ( alertCountClient != null)
        {
                alertCountClient.applet = this;
                alertCountClient.client.open();
        }
    }

    /**
     * Table model lookup: every cell object must be a DAlert, and the value comes from its named
     * property.
     */
    public String getProperty(Object cell, String name) {
        DAlert alert = (DAlert) cell;
        return alert.getProperty(name);
    }

    /**
     * The cell is cast but not used; the type depends only on the column name and comes from
     * DAlert's static table.
     */
    public Integer getColumnType(Object cell, String name) {
        DAlert alert = (DAlert) cell;
        return DAlert.getColumnType(name);
    }

    /**
     * Fills inherited settings that the base panel reads: the keys it registers under, the tree
     * parent name, next/previous buttons, a view-length choice starting at the latest 10 alarms,
     * and the increments key.
     */
    public void customizeThePanel()
    {
        panelkey = "AlertApplet";
        argumentForMainPanel = "ALERT_ARG";
        parentNameInTreeView = "Alerts";
        nextprevButtonRequired = true;
        choiceRequired = true;
        preferredDirection="latest";
        preferredViewLength = 10;
        keyForIncrements = "Alerts";
    }

    /**
     * Creates the ALSClient once and makes it the inherited cclient before super.start, so the
     * base panel's fetching goes through this client; the range fields are disabled because the
     * view is driven by the choice of latest rows.
     */
    public void start()
    {
        if(!firstTime ) return;
        alsclient =   new ALSClient(this);
        if ( alsclient != null)
        {
            rangeTextField1.setEnabled(false);
            rangeTextField2.setEnabled(false);            
            cclient = alsclient;
            super.start();
         }
    }

    /**
     * Full reload: clears both vectors and the row count, then appends the given alerts and
     * redraws; it is synchronized with the incremental updates so a reload and a delta never
     * interleave.
     */
    public synchronized void addObjects(Vector obvect) {
        todobeforeaddingevents();
        addAlerts(obvect);
    }

      JFrame f = null;
      /**
       * The enclosing frame is looked up once and cached in f; when there is none, openWD and
       * closeWD change no cursor.
       */
      public void openWD()
      {
         if(f==null) f = getFrame(this);
         if ( f != null)
              f.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
      }

      public void closeWD()
      {
         if ( f != null)
              f.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
      }

    /**
     * Events for any view other than the one shown (displayType) are dropped.
     */
    public void doTheUpdate(NmsTableModelEvent tabEvt) {
        if(!tabEvt.getViewId().equals(displayType)) return;
        updatelistoftype(tabEvt);
    }


      /**
       * Applies one server table event. Each property set becomes a DAlert after its "notes" entry
       * is dropped, and the last alert's color lights LED 1. Type 22 replaces the whole list;
       * other types apply per-row actions at the given positions to both the table vectors and
       * this view's list in proplisthash. Any exception prints and triggers a full doRefresh.
       */
      synchronized void updatelistoftype(NmsTableModelEvent tabEvt)
      {
              try {
                  Vector vect = tabEvt.getProperties();
                  if(vect==null || vect.size() < 1) return;
                  Vector objects = new Vector();
                  Properties  properties;
                  DAlert dalert;
                  for(Enumeration enumerate = vect.elements();enumerate.hasMoreElements();)
                  {
                      properties = (Properties)enumerate.nextElement();
                      properties.remove("notes");
                      dalert = new DAlert(properties);
                      objects.addElement(dalert);
                  }
                  if ( objects.size() > 0 ){
                      DAlert dalt = (DAlert) objects.elementAt(objects.size() -1);
                      if ( dalt != null)
                      {
                          Color color = dalt.getColor();
                          if ( NmsClientUtil.getMainPanel() != null )
                          NmsClientUtil.showLedPanel( color, 1 );
                      }
                  }
				                  
                  // Events of type 10 stop here, after only the LED update.
                  if ( tabEvt.getType() == 10) return;
                  if ( objects.size() < 1 ) return;
                  int[] positionOfObjects=tabEvt.getRowIndexesOfClientTableModel();
                  int[] actions = tabEvt.getActionEvents();
                  int type = tabEvt.getType();
                  // The view's cached property list must exist; without it nothing is applied to
                  // the table.
                  Vector tempPropList = (Vector) proplisthash.get(displayType);
                  if(tempPropList == null) return;
                  // A type 22 event carries the full list, so it becomes the cached list and
                  // rebuilds the table through addObjects.
                  if(type == 22)
                  {
                      tempPropList = objects;
                      addObjects(objects);
                  }
                  else
                  {
                     for(int j=0;j<objects.size();j++)
                     {
                        dalert = (DAlert)objects.elementAt(j);
                        // positionOfObjects and actions are parallel to objects, so entry j
                        // describes where and how alert j changes.
                        int position = positionOfObjects[j];
                        int action = actions[j];
                        // 1 = add, -1 = delete, 0 = update
                        if(action==NmsTableModelEvent.INSERT){
                            // A position that no longer fits the table returns at once, so the
                            // table is not redrawn and proplisthash is not updated for this event.
                            if(!addAlert(dalert,position)) return;
                            notify.playAudio(dalert.severity);
                            tempPropList.insertElementAt(dalert,position);
                        }
                        else if(action==NmsTableModelEvent.DELETE){
                            if(!deleteAlert(dalert,position)) return;
                            tempPropList.removeElementAt(position);
                        }
                        else if(action==NmsTableModelEvent.UPDATE){
                            if(!updateAlert(dalert,position)) return;
                            notify.playAudio(dalert.severity);
                            tempPropList.setElementAt(dalert,position);
                        }
                      
                     }
                       // Restore the stored selection against the new row order before redrawing
                       // the table.
                       setAndSelectRows();
                       listPanel.updateTable(alertVector,null,inRowColors);
                   }

                   // Inserts, deletes and updates mutate the cached list in place; type 22
                   // replaced it, so it is stored back under the view either way.
                   proplisthash.put(displayType,tempPropList);
              } catch(Exception ex) {
                   ex.printStackTrace();
                   doRefresh();
              }
      }

   /**
    * Inserts one alert at the server's row position and returns false when that position no longer
    * fits. In the grouped "All" view, the row that checkAdd matches is removed first. For example,
    * with 3 rows an insert at position 1 shifts the old rows 1 and 2 down to 2 and 3.
    */
   public synchronized boolean  addAlert(DAlert dalt,int position) throws Exception{
        Color color = dalt.getColor();
        int index;

        if(groupAlerts && displayType.equals("All"))
        {
            //remove event from the vector if previously already present for the same event on the same host
            index = checkAdd(dalt);

            if (index != -1 && index < alertVector.size()) {
                  try {
                      inRowColors.removeElementAt(index);
                      alertVector.removeElementAt(index);
                  } catch (ArrayIndexOutOfBoundsException e) {
                     if (NmsClientUtil.DEBUG) System.err.println("View changed. Addition of Alert for the position: "+position+" is dropped");
                     return false;
                  }
                  numOfRows--;                      
            }
        }
        // With no rows the alert is appended whatever the position, since an insert past the end
        // of an empty vector would throw.
        if(numOfRows!=0)
         {{
              try {
                  inRowColors.insertElementAt(color,position);
                  alertVector.insertElementAt(dalt,position);
               } catch (ArrayIndexOutOfBoundsException e) {
                  if (NmsClientUtil.DEBUG) System.err.println("View changed. Addition of Alert for the position: "+position+" is dropped");
                  return false;
               }
         }
         }
        else
        {
                inRowColors.addElement(color);
                alertVector.addElement(dalt);
        }
        numOfRows++;
        return true;
    }



   /**
    * Appends alerts in order, then restores the selection and redraws the table once for the whole
    * batch.
    */
   public synchronized void  addAlerts(Vector alerts){
    Enumeration en = alerts.elements();
    int i=0;
    DAlert alt;
    Color  color;
    int index = 0;    
    while(en.hasMoreElements()) {
        alt = (DAlert)en.nextElement();
        color = alt.getColor();

        if(groupAlerts && displayType.equals("All"))
        {
            //remove event from the vector if previously already present for the same event on the same host
            index = checkAdd(alt);
            
            // In the grouped "All" view an earlier matching row is removed only when no
            // groupViewMode was set by setProperties (check is null).
            if(index!= -1 && index < alertVector.size()  && check == null) {
                inRowColors.removeElementAt(index);
                alertVector.removeElementAt(index);
                numOfRows--;                 
            }
        }
        inRowColors.addElement(color);
        alertVector.addElement(alt);
        numOfRows++;                
        i++;
    }
      setAndSelectRows();    
      listPanel.updateTable(alertVector,null,inRowColors);        
    }
    

    /**
     * Returns the index of the first row whose entity equals the new alert's. In the grouped "All"
     * view it can also match the first row with the same group, counting only a non-blank group
     * other than "null". The entity test comes first for each row. For example, rows with entities
     * [A, B, C] and a new B give 1; no match gives -1.
     */
    int checkAdd(DAlert evt){
        DAlert dalert = null;        
        boolean inGroup = false;
        int index = 0;
        for(Enumeration e=alertVector.elements();e.hasMoreElements();){
            dalert = (DAlert)e.nextElement();            
            if(evt.entity.equals(dalert.entity))
                break;
            if(groupAlerts && displayType.equals("All") && evt.group != null && !evt.group.trim().equals("") && !evt.group.trim().equalsIgnoreCase("null") && evt.group.equals(dalert.group))
            {
                inGroup = true;
                break;
            }
            else
            {
                dalert = null;
                index++;
            }        
        }
        if(dalert==null){
            if(!inGroup) return -1;
            else return 0;
        }
        else
            return index;        
    }

    /**
     * Stores the list in the static field shared by all instances, and hands the same Vector to
     * the special filter as its property list.
     */
    public void setValidSortColumns(Vector validSortColumns) {
            AlertApplet.validSortColumns = validSortColumns;
            spfilter.propsVector = validSortColumns;
    }
    
   

    public void createMenuBar()
    {

    }


    /**
     * Filter commands are delegated to the SpecialAlertFilter created in init.
     */
    public void handleCallForFilter(String command) {
        spfilter.showDetails(command);
    }

    /**
     * fv holds the Save form so a visible one is not opened twice; findNum becomes 1 after the
     * first Find list is shown.
     */
    FormView fv = null;
    int findNum;

    // Calls for all the buttons , menuitems in the panel.
    public void actionPerformed(ActionEvent e){
        String command = e.getActionCommand();

        // The INVOKE_CLASS prefix is tested before the exact command names, because such commands
        // carry a class name and arguments after the prefix.
        if ( command.trim().startsWith("INVOKE_CLASS"))
        {
            invokeUserClass(command);
        }
        else
        if(command.equals("Events"))
        {
                // Selected entities are joined with ">,<", for example ["a","b"] gives "a>,<b",
                // and showEvents wraps that as "<a>,<b>".
                Vector selectedAlertsVec = getSelectedNames();
                if(selectedAlertsVec != null && selectedAlertsVec.size() > 0)
                {
                    NmsClientUtil.busyCursor(this);
                    StringBuffer selectedAlerts = new StringBuffer();
                    int size = selectedAlertsVec.size();

                    for(int i = 0; i < size; i++)
                    {
                            String alert = (String)selectedAlertsVec.elementAt(i);
                            if(i != size-1) alert +=">,<";
                            selectedAlerts.append(alert);
                    }
                    showEvents(selectedAlerts.toString());
                    NmsClientUtil.normalCursor(this);
                }
                else NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No alarm selected."));
        }
        else if(command.equals("Details"))
        {
            // More than one selected row is refused; zero or one goes to showDetails, which
            // reports an error itself when selectedRow is -1.
            int[] intarr = listPanel.getSelectedRows();
            if(intarr != null && intarr.length > 1)
            {
                NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("javaui.viewdetails.errormessage"));
            }
            else
                showDetails();
        }
        else if((command.equals("Delete")) || (command.equals("cut")))
        {
            Vector v = getSelectedNames();

            // getSelectedNames returns null when nothing is selected, which shows the error; the
            // entities go to the server only after the user confirms.
            if ( v != null)
            {
                int numbers = v.size();
                if ( numbers > 0)
                {
                    int opt =  JOptionPane.showConfirmDialog(null,NmsClientUtil.GetString("Do you want to delete the selected alarms from database ?"),NmsClientUtil.GetString("AdventNet")+" "+NmsClientUtil.GetString("Confirm Dialog"), JOptionPane.OK_CANCEL_OPTION );
                    if (opt == JOptionPane.OK_OPTION)
                    {
                        alsclient.newAlertAction(v,"Delete");
                     }
                }
            }
            else NmsClientUtil.showError(NmsClientUtil.GetString("No alarm selected."));
        }
        else if(command.equals("Pick Up"))
        {
            Vector v = getSelectedNames();
            String userName = NmsClientUtil.getUserName();
            // Without a known user name the pick-up is made as "root".
            if(userName==null) userName="root";                         
            String isAssign; 
            isAssign = NmsClientUtil.applet.getParameter("ASSIGN_ALERT");                                     
            // When ASSIGN_ALERT is "true" and at least one selected alert has no owner ("who"
            // blank), a dialog picks the assignee; an empty choice cancels the whole pick-up.
            if( isAssign != null && isAssign.trim().equals("true"))
            {
                     boolean isPickUp=false;                       
                     int[] selRows=listPanel.getSelectedRows();       
                     if(selRows != null && selRows.length >0)
                     {
                            for(int count =0;count<selRows.length;count++)
                            {
                                  String who = ((DAlert)alertVector.elementAt(selRows[count])).who;   
                                  if(who == null || who.trim().equals(""))
                                  {
                                            isPickUp=true; break;   
                                  }
                            }
                     }
                     
                     if(isPickUp)
                     {
                            AlertAssignDialog asd = new AlertAssignDialog(NmsClientUtil.getParentFrame(),userName,null);
                            NmsClientUtil.centerWindow( asd );
                            asd.setVisible(true);
                            userName = asd.getAssignedUser();
                            asd.dispose();
                            asd = null;                                
                     }
                    
                     if(userName.equals("")) return; 
            }
                      
            // The pick-up name is set on the client before the selection is checked, and the
            // selected entities are then sent with the "Pick Up" action.
            alsclient.setPickUpName(userName);
            if ( v != null) {
                    alsclient.newAlertAction(v, "Pick Up");               
            }
            else NmsClientUtil.showError(NmsClientUtil.GetString("No alarm selected."));
        }
        else if(command.equals("Clear"))
        {
            Vector v = getSelectedNames();
            if (v!= null) {
                    alsclient.newAlertAction(v, "Clear");
            }
            else NmsClientUtil.showError(NmsClientUtil.GetString("No alarm selected."));
        }
        else if(command.equals("Administration"))
        {
            openWD();
            if(alsclient != null)                
            {
                // COMMON_NOTIFICATION set to "false" switches FilterList to per-filter actions and
                // uses the shared AlertFilterAdmin dialog; any other value uses common actions and
                // a new SpecialAlertFilterConfig.
                String commonAction=applet.getParameter("COMMON_NOTIFICATION");  
                if ( commonAction != null && commonAction.equals("false") )
                {
                        FilterList.commonAction = false;
                        if ( alertFilterAdmin == null)
                        {
                            alertFilterAdmin = new AlertFilterAdmin(this);
                        }
                        else
                        {
                        	NmsClientUtil.centerWindow(alertFilterAdmin);
	                        alertFilterAdmin.setVisible(true);
        	                closeWD();
	                }
                }
                else
                {
                        FilterList.commonAction = true;
                        closeWD();
                        sAlertFilterConfig = new SpecialAlertFilterConfig(this);  
                }
                                                                                            
            }
        }
        else if ( command.equalsIgnoreCase("Find") )
        {
		// Because && binds tighter than ||, the request is refused for any temporary custom view,
		// and for the "all" view only when its ID has no XML node.
		if ( getCurrentNodeProperties().get("<isTempCV>") != null || displayType.equalsIgnoreCase("all") && getXMLNode((String) getCurrentNodeProperties().get("ID")) == null){
        		NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
			return;
		}
		sendSearchAttributes();
        }
        else if ( command.equalsIgnoreCase("Search") )
        {
		if ( getCurrentNodeProperties().get("<isTempCV>") != null || displayType.equalsIgnoreCase("all") && getXMLNode((String) getCurrentNodeProperties().get("ID")) == null){
        		NmsClientUtil.showError(null, NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
			return;
		}
		sendSearchAttributes();
        }
        else if ( command.equalsIgnoreCase("Save") )
        {
            // A new Save form is built only when none exists or the previous one is hidden.
            if ( fv == null || !fv.isVisible() )
            {
                fv = new FormView(alsclient.getPropForm(),NmsClientUtil.getFrame(this));// uses the props to form an input form
                if ( fv != null )
                {
                    NmsClientUtil.centerWindow( fv );
                    fv.setVisible(true);
                }
            }
        }
       else if ( command.equalsIgnoreCase("Print") )
       {
            if ( alsclient != null)
            {
                // Printing goes through the client and needs a live server connection; otherwise
                // an error dialog is shown.
                if ( alsclient.connected )
                        alsclient.printAlerts();
                else NmsClientUtil.err(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Cannot print alarms. Server connection down."));
            }
        }
        else if ( command.equalsIgnoreCase("Help") )
        {
			NmsClientUtil.showHelpBasedOnKey("Alert_Client_Details");            
        }
        else if(command.equals("Map View"))
        {
            changeToMapView();
        }
        else if(command.equals("Login")){
            openWD();
            // A local FormView is used here, so the field fv kept for the Save form is left as it
            // was.
            FormView fv = new FormView(getPassForm(),NmsClientUtil.getFrame(this));
            NmsClientUtil.centerWindow( fv );
            fv.setVisible(true);
            closeWD();
        }
        else super.actionPerformed(e);
    }

    private void sendSearchAttributes(){
        // Builds one search attribute per table column. Labels come from inColumnNames at the same
        // index, so those names must cover every field. The severity fields are searched by their
        // string forms.
        SearchAttributes [] attributes = new SearchAttributes[columnFieldsVector.size()];
        for(int i=0;i<columnFieldsVector.size();i++){
            attributes[i] = new SearchAttributes();
            attributes[i].columnName = NmsClientUtil.GetString(inColumnNames[i]);
            if(((String)columnFieldsVector.elementAt(i)).equals("severity"))
            attributes[i].key = "stringseverity";
            else if(((String)columnFieldsVector.elementAt(i)).equalsIgnoreCase("previousSeverity"))
            attributes[i].key = "stringpreviousseverity";
            else
            attributes[i].key = (String)columnFieldsVector.elementAt(i);
            Integer columnType = DAlert.getColumnType((String)columnFieldsVector.elementAt(i));
            // 20 = date search, 10 = text search
            if(columnType == ColumnSorter.DATE_TYPE)
                attributes[i].type = 20;
            else
                attributes[i].type = 10;
        }
        // Only one search dialog at a time: a visible one is left as it is, while a missing or
        // hidden one is replaced with a new dialog.
        if(search==null){
            search = new Search(NmsClientUtil.GetString("Search for Alarms"), true,this,attributes,applet);
        }
            
        else if(search.isVisible())  {
            return;
        }
        else
            search = new Search(NmsClientUtil.GetString("Search for Alarms"), true,this,attributes,applet);
    }


    /**
     * Runs a configured class for the selected rows. The command is tokenized on ':', ',' and '?',
     * so "INVOKE_CLASS:Foo?x" yields the class name "Foo" as the second token. The full text after
     * the 13-character prefix is expanded against each row's properties. With no selection the
     * class receives null.
     */
    public void invokeUserClass(String command) {
                StringTokenizer st = new StringTokenizer(command, ":,?");
                st.nextToken();
                String customClass = st.nextToken();
                Properties [] p = null;
                int []selRows = listPanel.getSelectedRows();
                String userCommand = command.trim().substring(13);   // skip the "INVOKE_CLASS:" prefix

                if ( selRows != null && selRows.length >0)
                {
                                p = new Properties[selRows.length];
                                for (int count =0 ; count < selRows.length ; count++)
                                {
                                        DAlert da  = (DAlert) alertVector.elementAt(selRows[count]);
                                        // parseVal and getParameters turn the command into per-row
                                        // properties; an empty or null result falls back to all of
                                        // the alert's own properties.
                                        String customProperty = parseVal(da.getProperties(),userCommand);
                                        p[count] = getParameters(customProperty);
                                        if (p[count] == null || p[count].size() == 0)
                                            p[count] = da.getProperties();
                                }
                }

                try
                {
                   // The class needs a public no-argument constructor; only a CustomClassInterface
                   // instance receives the properties, and any failure is shown as an error
                   // dialog.
                   Class classToInvoke = Class.forName(customClass.trim());
                   Object obj = classToInvoke.newInstance();
                   if (obj instanceof CustomClassInterface )
                        ((CustomClassInterface)obj).setProperties(p);
                }
                catch(Exception ex)
                {
                NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+ex);
                }

    }

    /**
     * A new FindInList over the current rows is built on every call; from the second call on, the
     * table is re-sorted by its chosen column when a sort is pending.
     */
    public void handleFindList() {
        findList = new FindInList( this, alertVector, columnFieldsVector, "com.adventnet.nms.alertdb.DAlert", "getProperty", SearchElements);
        if (findNum != 1) {
            findList.show();
            findList.setRequestFocusForTextField();
            findNum = 1;
        }
        else {
            NmsClientUtil.busyCursor(this);
            findList.show();
            findList.setRequestFocusForTextField();
            if (listPanel.tobeSorted) {
                listPanel.chosenCol();
            }
            NmsClientUtil.normalCursor(this);
        }
    }

    /**
     * form is the PropForm built most recently by getPropForm, getPassForm or getSetupForm;
     * PropAction reads its fields and clears it. check holds the groupViewMode from the last
     * setProperties call.
     */
    PropForm form = null;
    private String check;
    /**
     * Builds the configuration form whose buttons, Enter Password and Configure Filters, are
     * answered in PropAction by matching their localized labels.
     */
    public PropForm getPropForm()
    {

        String s = NmsClientUtil.GetString("Configure Alert Server");

        GUIElement[] props = { new GUIElement("label", NmsClientUtil.GetString("Authorize")),
                               new GUIElement("button", NmsClientUtil.GetString("Enter Password"),false),
                               new GUIElement("label", ""),
                               new GUIElement("label", NmsClientUtil.GetString("Filters")),
                               new GUIElement("button", NmsClientUtil.GetString("Configure Filters"),false) };

        form = new PropForm(NmsClientUtil.GetString("Alarm Configuration"), props, this);
        form.dim = new Dimension(400,350);
        form.okLabel = NmsClientUtil.GetString("OK");

        form.helptext = s;
        form.applet = applet;
        form.layout = "GRIDBAG";
        return form;
   }

   /**
    * Handles buttons of the forms built here, matching arg against the localized button labels.
    * OK, a successful Authorize and any non-button event clear form and return true. Enter
    * Password, Configure Filters and a missing login name return false and keep form.
    */
   public boolean PropAction(Event e, Object arg)
   {	
      if ( e.target instanceof JButton )
      {
        if ( arg.equals(NmsClientUtil.GetString("OK")) )
        {
           form = null;
           return true;
        }

        else if ( arg.equals(NmsClientUtil.GetString("Enter Password")))
        {
            // getPassForm replaces the shared form field, so a later Authorize reads the user and
            // passwd fields from that password form.
            FormView fv = new FormView(getPassForm(), NmsClientUtil.getFrame(this));
            NmsClientUtil.centerWindow( fv );
            fv.setVisible(true);
            return false;
        }

        else if ( arg.equals(NmsClientUtil.GetString("Authorize"))  )
        {
            // The login name entered in the form becomes the panel's user; a blank one stops
            // before the password reaches the client.
            user = form.getTextFieldVal("user");
            JFrame frame = NmsClientUtil.getFrame(this);
            if (user == null || user.trim().equals(""))
            {
                NmsClientUtil.showError(frame,NmsClientUtil.GetString("You must specify a login name."));
                return false;
            }
            if ( alsclient != null )
                alsclient.authorize(form.getTextFieldVal("passwd"));
            form = null;
            return true;
         }
        else if(arg.equals(NmsClientUtil.GetString("Configure Filters")))
        {
            if(alsclient != null)                
            {
               // Asks the client for the filters and sets a wait cursor on the frame.
               alsclient.getFilters();
               openWD();
             }
            return false;
        }

      }
      form = null;
      return true;
    }

    /**
     * Returns the entity of each selected row, or null when no row is selected; a selected index
     * past the end of alertVector is skipped silently.
     */
    private Vector getSelectedNames(){
        int[] intarr = listPanel.getSelectedRows();
        if(intarr==null || intarr.length==0) return null;
        Vector entityvect=new Vector();
        DAlert a;
        for(int i=0;i<intarr.length;i++){
            try{
                a=(DAlert)(alertVector.elementAt(intarr[i]));
                if(a!=null) entityvect.addElement(a.entity);
            }catch(Exception ex){}
        }
        return entityvect;
    }
    
    /**
     * Same as above but collects the DAlert objects themselves; the String parameter only tells
     * the two overloads apart.
     */
    private Vector getSelectedNames(String text){ 
        int[] intarr = listPanel.getSelectedRows();
        if(intarr==null || intarr.length==0) return null;
        Vector entityvect=new Vector();
        DAlert a;
        for(int i=0;i<intarr.length;i++){
            try{
                a=(DAlert)(alertVector.elementAt(intarr[i]));
                if(a!=null) entityvect.addElement(a);
            }catch(Exception ex){}
        }
        return entityvect;
    }


    /**
     * Authorization form prefilled with the current user and the stored password key; PropAction
     * reads its "user" and "passwd" fields.
     */
    PropForm getPassForm() {

        String password = NmsClientUtil.getPasswordKey();

        GUIElement[] props = { new GUIElement("label", NmsClientUtil.GetString("Enter Username")),
                               new GUIElement("user","textfield",user,false),
                               new GUIElement("label", NmsClientUtil.GetString("Enter Password")),
                               new GUIElement("passwd","textfield",password,false,true) };

        form = new PropForm(NmsClientUtil.GetString("Authorize"), props, this);
        form.okLabel = NmsClientUtil.GetString("Authorize");
        form.helptext = NmsClientUtil.GetString("Enter Password to Authorize Session");
        form.applet = applet;
        form.dim = new Dimension(400,200);
        return form;
    }

    /**
     * Setup form with a print command field prefilled with "lpr" and an empty password field.
     */
    PropForm getSetupForm() {
        GUIElement[] props = { new GUIElement("label", NmsClientUtil.GetString("Print command")),
                               new GUIElement("print","textfield","lpr",false),
                               new GUIElement("label", NmsClientUtil.GetString("Enter Password")),
                               new GUIElement("passwd","textfield","",false)
        };

        form = new PropForm(NmsClientUtil.GetString("Authorize"), props, this);
        form.okLabel = NmsClientUtil.GetString("Authorize");
        form.helptext = NmsClientUtil.GetString("Enter Password to Authorize Session");
        form.applet = applet;
        form.dim = new Dimension(400,200);
        return form;
    }

    public void setValues() {
    }

    public Properties getProperties()
    {
        return null;
    }

    /**
     * Normalizes view properties before the base class applies them. It clears LED 1 and records
     * groupViewMode in check for addAlerts. With Arg "temporary", old FILTER_* keys are converted
     * into filter fields, and the original is kept when none are present. Otherwise Type defaults
     * to "All". prop1 can be the caller's own Properties, so those puts change it too.
     */
    public void setProperties(Properties prop) {
        setLabel();
        if ( NmsClientUtil.getMainPanel() != null)
        NmsClientUtil.clearLed( 1 );
        check = null;
        check = prop.getProperty("groupViewMode");
        String type=prop.getProperty("Type");
        String arg=prop.getProperty("Arg");
        Properties prop1 = new Properties();
        if(arg==null)
        {
                prop1 = prop;
                if(type==null) prop1.put("Type","All");
        }
        else if(arg.equals("temporary"))
        {
                prop1 = convertOldModeToProp(prop);
                if(prop1.size()>0) prop1.put("Arg","temporary");
                else prop1 = prop;
                String selected = prop.getProperty("tempSelected");
                if(selected!=null) prop1.put("tempSelected",selected);
        }
        else
        {
                prop1 = prop;
                if(type==null) prop1.put("Type","All");
        }

        if ( check != null )
                prop1.put("groupViewMode",check);

		// ACTION_SOURCE is removed from the original and put on prop1, which puts it back when
		// prop1 is the same object.
		String action_source = (String)prop.remove("ACTION_SOURCE");
        if(action_source != null)
        	prop1.put("ACTION_SOURCE",action_source);
        
        super.setProperties(prop1);
    }

    /**
     * Reads a key from the current node properties when they exist, returning null if the key is
     * absent there. Only when there are no node properties does it fall back to prop_of_node from
     * init(Properties). A null key gives null.
     */
    private String getNodeValue(String key) {
        if (key == null) return null;
        Hashtable xmlNodeProperties = getCurrentNodeProperties();
        if(xmlNodeProperties != null) {
            for(Enumeration enumerate = xmlNodeProperties.keys();enumerate.hasMoreElements();) {
                String attribute = (String) enumerate.nextElement();
                if(attribute != null && attribute.equals(key)) {
                    return (String) xmlNodeProperties.get(key);
                }
            }
            return null;    // not found in the node properties
        }
        return (String) prop_of_node.get(key);
    }

    /**
     * Translates old-style FILTER_* properties into filter fields: text, category, entity and
     * source map one to one. A numeric severity is named through severityInfo, using -1 when it
     * does not parse, and FILTER_STRINGSEVERITY overrides it.
     */
    Properties convertOldModeToProp(Properties prop) {
            Properties filProp = new Properties();

            String s = prop.getProperty("FILTER_TEXT");

            if (s!=null)
                filProp.put("message",s);

            s = prop.getProperty("FILTER_CATEGORY");

            if (s!=null)
                filProp.put("category",s);

            s = prop.getProperty("FILTER_ENTITY");

            if (s!=null)
                filProp.put("entity", s);


            s = prop.getProperty("FILTER_SOURCE");

            if (s!=null)
                filProp.put("source", s);


            s = prop.getProperty("FILTER_SEVERITY");

            if (s!=null) {
                int isever = -1;
                try {
                    isever = Integer.parseInt(s);
                }
                catch(Exception exc1) {
                    // Do nothing
                }
                filProp.put("stringseverity", NmsClientUtil.severityInfo.getName(isever));
            }

            s = prop.getProperty("FILTER_STRINGSEVERITY");

            if (s!=null)
                filProp.put("stringseverity", s);


            // A zero time means no bound; an unparsable date shows an error with a sample of the
            // expected pattern and leaves that bound at zero.
            long tim1 = 0;
            long tim2 = 0;

            s = prop.getProperty("FILTER_FROM");

            if (s!=null) {
                try {
                    Date dt = NmsClientUtil.parseDate(s);
                    tim1 = DEvent.getParsedTime(dt);
                }catch(Exception ile) {
                    JFrame frame = NmsClientUtil.getFrame(this);
                    NmsClientUtil.showError(frame,NmsClientUtil.GetString("Invalid Date Value")+" "+s+" - "+NmsClientUtil.GetString("Use the Pattern")+NmsClientUtil.GetString(NmsClientUtil.NmsFormatter.format(new Date())));
                }
            }


            s = prop.getProperty("FILTER_TO");

            if(s!=null) {
                try {
                    Date dt = NmsClientUtil.parseDate(s);
                    tim2 = DEvent.getParsedTime(dt);
                }catch(Exception ile) {
                    JFrame frame = NmsClientUtil.getFrame(this);
                    NmsClientUtil.showError(frame,NmsClientUtil.GetString("Invalid Date Value")+" "+s+" - "+NmsClientUtil.GetString("Use the Pattern")+NmsClientUtil.GetString(NmsClientUtil.NmsFormatter.format(new Date())));
                }
            }

            String t1 = "";
            if ( tim1 != 0 ) t1 = " "+tim1+" ";
            String t2 = "";
            if ( tim2 != 0 ) t2 = " "+tim2+" ";

            // For example, a parsed from-time of 1000 and no to-time gives "<between> 1000 and";
            // when both are zero, no modTime is added.
            if (!t1.equals("") || !t2.equals(""))
                filProp.put("modTime", "<between>"+t1+"and"+t2);

            return filProp;
    }

    /**
     * Resets the rows before a full reload; both vectors are emptied in place rather than
     * replaced.
     */
    void todobeforeaddingevents() {
        numOfRows =0;
        rowArray=new Vector();
        inRowColors.removeAllElements();
        alertVector.removeAllElements();
    }

    public Insets getInsets(){
            return new Insets(5,5,5,5);
    }

    /**
     * Asks the event browser to show events for the entity string, which is wrapped in angle
     * brackets, through a panel event with the same id that changeToMapView uses.
     */
    public void showEvents(String entity) {
        Properties prop = new Properties();
        prop.put("PANEL_NAME", "EventBrowser");
        prop.put("entity", "<"+entity+">");
        prop.put("tobeselected","Events");
        Event event = new Event(this, 583, prop);
        NmsPanelEvent nmsevt = new NmsPanelEvent(event);
        fireNmsPanelEvent(nmsevt);
   }

   /**
    * Builds bracketed entity and owner lists from alerts, for example (e1,o1) and (e2,o2) give
    * "<e1>,<e2>" and "<o1>,<o2>"; a null or empty vector fires nothing.
    */
   public void showEvents(Vector v) {
               if(v == null || v.size() == 0) return;
               String entityString = "";
               String ownerNameStr = "";
               for(int i=0;i<v.size();i++) {
                   if(i==0) {
                       entityString += ((DAlert)v.elementAt(i)).entity;
                       ownerNameStr += ((DAlert)v.elementAt(i)).ownerName;
                    }
                   else
                    {
                       entityString = entityString+'>'+','+'<'+((DAlert)v.elementAt(i)).entity;
                       ownerNameStr = ownerNameStr+'>'+','+'<'+((DAlert)v.elementAt(i)).ownerName;
                    }
                }
                Properties prop = new Properties();
                prop.put("PANEL_NAME", "EventBrowser");
                prop.put("entity", "<"+entityString+">");
                prop.put("ownerName", "<"+ownerNameStr+">");
                prop.put("tobeselected","Events");
                Event event = new Event(this, 583, prop);
                NmsPanelEvent nmsevt = new NmsPanelEvent(event);
                fireNmsPanelEvent(nmsevt);
    }

    /**
     * Resolves the table popup menu, or MENU-FILE-NAME when none is configured, and runs its
     * double-click item. A non-blank action command goes through actionPerformed and a blank one
     * through ConsumeKnownEvents. Without such an item the inherited doubleClickMenuItem is tried,
     * and only then are the row's details opened.
     */
    public void handleDoubleClick(int rowId)
    {
            Hashtable xmlProperties = getCurrentNodeProperties();  
            String tree_popup_menustring = (String)xmlProperties.get("TABLE-POPUP-MENU");  
            if(tree_popup_menustring == null || tree_popup_menustring.trim().equals(""))
                    tree_popup_menustring = (String)xmlProperties.get("MENU-FILE-NAME");  
            
            JMenu tempMenu = getTablePopupMenu(tree_popup_menustring,true);
            if(tempMenu != null && tempMenu instanceof NmsMenu && ((NmsMenu)tempMenu).doubleClickMenuItem != null)
            {
                    String actionCommand = ((NmsMenu)tempMenu).doubleClickMenuItem.getActionCommand();
                    ActionEvent doubleClickEvent = new ActionEvent(((NmsMenu)tempMenu).doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
                    if (actionCommand != null && !actionCommand.trim().equals(""))
                        actionPerformed(doubleClickEvent);
                     else ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
                    return;
            }
            else if(doubleClickMenuItem != null)
            {
                    String actionCommand = doubleClickMenuItem.getActionCommand();
                    ActionEvent doubleClickEvent = new ActionEvent(doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
                    if (actionCommand != null && !actionCommand.trim().equals(""))
                        actionPerformed(doubleClickEvent);
                     else ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
                    return;
            }
            selectedRow = rowId;
            showDetails();
    }

    /**
     * Records the selection under the current view as owner plus entity, for example owner "admin"
     * and entity "r1" give "adminr1", or "_r1" when the owner is missing, so setAndSelectRows can
     * find the row after the order changes.
     */
    public void handleRowSelection(int rowId)
    {
        selectedRow = rowId;
        DAlert temp = (DAlert)alertVector.get(rowId);
        String [] id = new String[1];
        if(temp.getProperty("ownerName")==null){
               id[0] = "_";
        }
        else
               id[0] = temp.getProperty("ownerName");
           
        id[0] = id[0]+temp.getProperty("entity");                
        idOfRows = id;
        selectedRowsHash.put(displayType,id);


    }

    public void handleRowDeselection(int rowId)
    {
       // Forgets the view's stored selection so the next refresh selects nothing.
       selectedRowsHash.remove(displayType);     
       selectedRow = -1;

    }

    /**
     * Opens a new AlertDialog for selectedRow with this panel's client; a row outside alertVector
     * shows an error instead.
     */
    void showDetails() {

        setCursor(NmsClientUtil.wait_cursor);
        if(selectedRow<0 || selectedRow>=alertVector.size()) {
                JFrame frame = NmsClientUtil.getFrame(this);
                NmsClientUtil.showError(frame,NmsClientUtil.GetString("No alarm selected."));
        }
        else {
           alertDialog = null;
           alertDialog = new AlertDialog();
           alertDialog.alsclient = alsclient;
           openWD();
           alertDialog.openAlert((DAlert)alertVector.elementAt(selectedRow));
           closeWD();
        }
        setCursor(NmsClientUtil.normal_cursor);
    }

    /**
     * Accepts an entity String or a DAlert and removes the first row with that entity from both
     * vectors, then redraws; any other object, or no matching row, leaves the table unchanged.
     */
    public void deleteAlert(Object obj) {
        DAlert evt = null;
        String objnametoDelete = null;
        if(obj instanceof String)
            objnametoDelete = (String)obj;
        else if(obj instanceof DAlert )
            objnametoDelete = ((DAlert)obj).entity;
        
        if(objnametoDelete == null) return;
        for(int i =0; i < alertVector.size(); i++)
        {
            evt = (DAlert) alertVector.elementAt(i);
            if ( evt.entity.equals(objnametoDelete))
            {
                alertVector.removeElementAt(i);
                inRowColors.removeElementAt(i);
                numOfRows--;           
                setAndSelectRows();
                listPanel.updateTable(alertVector,null,inRowColors);
                return;
            }
        }
    }

	/**
	 * Returns the live Vector the panel mutates, so changes made by callers show up in the table.
	 */
	public Vector getAlertVector()
	{
		return alertVector;
	}


    /**
     * Removes the row at pos from both vectors; an out-of-range pos returns false and the count is
     * left unchanged.
     */
    private  synchronized boolean deleteAlert(DAlert dalert,int pos) throws Exception{
        try {
            inRowColors.removeElementAt(pos);
            alertVector.removeElementAt(pos);
         } catch (ArrayIndexOutOfBoundsException e) {
            if (NmsClientUtil.DEBUG) System.err.println("View changed. Deletion of Alert for the position: "+pos+" is dropped");
            return false;
         }
        numOfRows--;        
        return true;
    }

    /**
     * Replaces the alert and its color in place, so the row count does not change; an out-of-range
     * pos returns false.
     */
    private synchronized boolean updateAlert(DAlert dalert,int pos) throws Exception{
        Color color=dalert.getColor();
        try {
                inRowColors.setElementAt( color,pos);
                alertVector.setElementAt(dalert,pos);
                return true;
        } catch (ArrayIndexOutOfBoundsException e) {
                if (NmsClientUtil.DEBUG) System.err.println("View changed. Updation of Alert for the position: "+pos+" is dropped");
                return false;
        }
    }
    
    /**
     * selectionStatus is indexed by row. The ids of selected rows are gathered in row order into a
     * compact array, and selectedRow ends at the last selected index. For example,
     * [false,true,true] stores ids for rows 1 and 2 and sets selectedRow to 2. With nothing
     * selected, an empty array is stored and selectedRow is kept.
     */
    public void handleMultipleSelection(boolean [] selectionStatus)
    {
          String [] id = new String[selectionStatus.length];
          int count=0;
          for(int i=0;i<selectionStatus.length;i++)
          {
                if(selectionStatus[i])
                {
                
                        DAlert temp = (DAlert)alertVector.get(i);
                        if(temp.getProperty("ownerName")==null){
                               id[i] = "_";
                        }
                        else
                               id[i] = temp.getProperty("ownerName");
                                   
                        id[i] = id[i]+temp.getProperty("entity");                
                        selectedRow = i;           
                        count++;
                }
                else id[i]=null;
          }
          String [] temp = new String[count];
          int j=0;
          for(int i=0;i<selectionStatus.length;i++)
          {
                if(id[i] != null){
                        temp[j] = id[i];
                        j++;
                }
          }
         idOfRows = temp;
         selectedRowsHash.put(displayType,temp);                     
    }

    /**
     * Opens the map panel on the selected alert's map, defaulting to "root", with the lower-cased
     * source as the symbol; any exception, such as a missing source, is only printed.
     */
    void changeToMapView() {
        String name = null;
        String mapname = "root";
        String source = null;
        if(selectedRow <0)	{
                JFrame frame = NmsClientUtil.getFrame(this);
                NmsClientUtil.showError(frame,NmsClientUtil.GetString("No alarm selected."));
                return;
        }
        try {
                DAlert a = (DAlert) alertVector.elementAt(selectedRow);
                if((name=a.mapname) != null) mapname = getMapName(name);
                if ( mapname == null) mapname = "root";
                Properties prop = new Properties();
                String panelName = "MapApplet";
                prop.put("PANEL_NAME", panelName);
                prop.put("OPEN_MAP", mapname);
                source = a.source.toLowerCase();
                prop.put("symbolname", source);

                Event event = new Event(this, 583, prop);
                NmsPanelEvent nmsevt = new NmsPanelEvent(event);
                fireNmsPanelEvent(nmsevt);
        }catch (Exception npe) {
            System.err.println(NmsClientUtil.GetString("Exception getting mapname ")+npe);
        }
    }

    /**
     * Strips the folder and the ".netmap" suffix, so "maps/net1.netmap" gives "net1". A name
     * without ".netmap" makes substring throw and yields null, which the caller turns into "root".
     */
    String getMapName(String name) {
        String name1 = name;
        try {
                int index = name1.indexOf('/');
                name1 = name1.substring(index+1,name1.length());
                index = name1.indexOf(".netmap");
                name1 = name1.substring(0,index);
        }catch(Exception ex) {
                name1 =  null;
        }
        return name1;
    }

  /**
   * Sets up the columns for a view and builds or refreshes the table. The "all" view is cached
   * under the key "Alerts". With no cached layout, the layout comes from tableColumns or
   * TABLE-COLUMNS. A cached layout is reused unless new columns are given.
   */
  public void changeColumnsOfTable(String displayType,String tableColumns) {
            
            Object[] temp = null;
            boolean sortIndicator = true;
            if( displayType!=null && displayType.equalsIgnoreCase("all") ) displayType = "Alerts";
            
            if((temp = (Object[])displayTypeVsColumns.get(displayType))==null){
                // After the "all" mapping the name never equals "all", so an uncached view always
                // clears the server sort indicator below.
                if(!displayType.equalsIgnoreCase("all")) sortIndicator = false;
                if(tableColumns==null) tableColumns = getNodeValue("TABLE-COLUMNS");
                designateTableColumns(displayType,tableColumns);
            }
            else if(tableColumns==null){
                inColumnNames = (String[])temp[0];
                columnFieldsVector = (Vector)temp[1];
                columnWidthsVector = (Vector)temp[2];
                columns = columnFieldsVector.size();
            }
            else
                designateTableColumns(displayType,tableColumns);

            if(listPanel == null)
            {
                // First build: the table is created over the live alertVector with this panel as
                // its handler. Column separators are drawn only when ALERT_COLUMN_SEP is "true",
                // and the view's selection color goes to both the table and the cell renderer.
                listPanel = new ListView(inColumnNames,columnFieldsVector,columnWidthsVector,alertVector,this);
                listPanel.setValidSortColumns(validSortColumns);
                boolean flag = false;
                String option = applet.getParameter("ALERT_COLUMN_SEP");
                if(option!=null && option.trim().equalsIgnoreCase("true"))
                    flag = true;
                listPanel.setDrawColumnSeparatorLines(flag);
                listPanel.setDrawRowSeparatorLines(false);
                String selectionBGColor = ((String)getCurrentNodeProperties().get("TABLE-SELECTION-BGCOLOR"));
                listPanel.setSelectionBGColor(selectionBGColor);
				cellRenderer = new ListViewCellRenderer(selectionBGColor);
				configureCustomViewTable();
                listPanel.setListViewModel(this);                
                cellRenderer.setHorizontalAlignment (alignment);
                colorTheColumns();
                add("Center",listPanel);
            }    
            else
            {
                // The configured initial sort is applied on the first layout only, with ascending
                // order when sortOrderDir is "1"; sIndex then carries it to later rebuilds.
                if(firstTime && sortOrderColumn != null && sortOrderDir != null)
                {
                        sIndex = columnFieldsVector.indexOf(sortOrderColumn);
                        sOrder = sortOrderDir.equals("1") ? true : false;
                        setSortColumn(sIndex,sOrder,-1,false,null);
                }

                if(sIndex != -1)
                        setSortColumn (sIndex,sOrder,  -1 ,false,null);
                if(!sortIndicator )                    
                        setSortColumn(-1,false,-1,false,null);
                                             
				configureCustomViewTable();   
                // Column reordering is honored for this one rebuild and the request flag is reset.
                if ( reorderColumns )
                {	
                        listPanel.setChangeColumnOrder(true);
                        reorderColumns = false;
                }
                else listPanel.setChangeColumnOrder( false );
                listPanel.updateTable(inColumnNames,columnFieldsVector,columnWidthsVector,alertVector,null,inRowColors);
                colorTheColumns();
            }
            // Both paths end with the same renderer so selection coloring stays consistent.
            listPanel.setTableCellRenderer(cellRenderer);
            listPanel.revalidate();
        }
        
		/**
		 * Reordering and resizing are allowed unless the node sets them to exactly "true" or
		 * "false", so any other text keeps them on; the node's comma lists mark columns that
		 * cannot be sorted on the server or the client.
		 */
		private void configureCustomViewTable()
		{
			String reorderingAllowedOption = (String)getCurrentNodeProperties().get("REORDERING-ALLOWED");
			String resizingAllowedOption = (String) getCurrentNodeProperties().get("RESIZING-ALLOWED");
			boolean reorderingAllowed = true;
			if (reorderingAllowedOption != null && (reorderingAllowedOption.equals("true") || reorderingAllowedOption.equals("false")))
					reorderingAllowed = Boolean.valueOf(reorderingAllowedOption).booleanValue();
			
			boolean resizingAllowed = true;
			if (resizingAllowedOption != null && (resizingAllowedOption.equals("true") || resizingAllowedOption.equals("false")))
				resizingAllowed = Boolean.valueOf(resizingAllowedOption).booleanValue();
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
		 * Splits a comma list, dropping blank tokens but not trimming the others: "a, ,b" gives
		 * ["a","b"] while "a, b" gives ["a"," b"]; null gives null.
		 */
		private Vector getDisabledSortColumns(String disabledSortColumns)
		{
			if(disabledSortColumns == null)
			{
				return null;
			}
			else 
			{
				StringTokenizer splitter = new StringTokenizer(disabledSortColumns, ",");
				Vector disabledSortColumnsInVectorFormat = new Vector();
				while(splitter.hasMoreTokens())
				{
					String column = splitter.nextToken();
					if(!column.trim().equals(""))
						disabledSortColumnsInVectorFormat.addElement(column);
				}
				return disabledSortColumnsInVectorFormat;
			}		
		}
        
    /**
     * Parses entries of the form "label=field=width" separated by ';'. For example,
     * "Owner=who=80;Date=modTime" gives labels [Owner, Date], fields [who, modTime] and widths
     * [80], so widths can be shorter than labels. A non-numeric width throws
     * NumberFormatException. Entries without '=' are reported and skipped.
     */
    private void designateTableColumns(String displayType,String tableColumns) {
        if(tableColumns != null) {
            int i=0;
            Vector columnLabels = new Vector(5,5);
            columnFieldsVector = new Vector(5,5);
            columnWidthsVector = new Vector(5,5);

            for(StringTokenizer tok = new StringTokenizer(tableColumns,";");tok.hasMoreTokens();) {
                 String temp = tok.nextToken();
                 temp = temp.trim();
                 int indx = -1;
                 if((indx = temp.indexOf('='))!=-1) {
                    String columnLabel = temp.substring(i,indx).trim();
                    int fieldIndex = indx+1;
                    // i is always 0 here, so this finds the second '=' after the first one, which
                    // separates the field from the width.
                    indx = temp.indexOf('=',i+indx+1);
                    if(indx != -1) {
                         String columnField = temp.substring(fieldIndex,indx).trim();
                         columnLabels.addElement(columnLabel);
                         columnFieldsVector.addElement(columnField);
                         int columnWidth =Integer.parseInt(temp.substring(indx+1).trim());
                         columnWidthsVector.addElement(new Integer(columnWidth));
                    }
                    else {
                         columnLabels.addElement(columnLabel);
                         String columnField = temp.substring(fieldIndex).trim();
                         columnFieldsVector.addElement(columnField);
                    }
                 }
                 else System.err.println("Invalid Entry of TABLE-COLUMNS for Alarms in Tree.xml");
            }
            inColumnNames = new String[ columnLabels.size() ];
            columns = columnLabels.size();
            for(i=0;i<columns;i++) {
                 inColumnNames[i] = (String)columnLabels.elementAt(i);
            }
        }
        else if((tableColumns = getNodeValue("TABLE-COLUMNS")) != null) {
            int i=0;
              Vector columnLabels = new Vector(5,5);
              columnFieldsVector = new Vector(5,5);
              columnWidthsVector = new Vector(5,5);
              for(StringTokenizer tok = new StringTokenizer(tableColumns,";");tok.hasMoreTokens();) {
                   String temp = tok.nextToken();
                   temp = temp.trim();
                   int indx = -1;
                   if((indx = temp.indexOf('='))!=-1) {
                        String columnLabel = temp.substring(i,indx).trim();
                        int fieldIndex = indx+1;
                        indx = temp.indexOf('=',i+indx+1);
                        if(indx != -1) {
                             String columnField = temp.substring(fieldIndex,indx).trim();
                             columnLabels.addElement(columnLabel);
                             columnFieldsVector.addElement(columnField);
                             int columnWidth =Integer.parseInt(temp.substring(indx+1).trim());
                             columnWidthsVector.addElement(new Integer(columnWidth));
                        }
                        else {
                             columnLabels.addElement(columnLabel);
                             String columnField = temp.substring(fieldIndex).trim();
                             columnFieldsVector.addElement(columnField);
                        }
                   }
                   else System.err.println("Invalid Entry of TABLE-COLUMNS for Alarms in Tree.xml");
            }
            inColumnNames = new String[ columnLabels.size() ];
            columns = columnLabels.size();
            for(i=0;i<columns;i++) {
                 inColumnNames[i] = (String)columnLabels.elementAt(i);
            }
        }
        else{
            columnFieldsVector = new Vector(4,5);
            columnFieldsVector.addElement("who");
            columnFieldsVector.addElement("entity");
            columnFieldsVector.addElement("modTime");
            columnFieldsVector.addElement("message");
            inColumnNames = new String[4];
            inColumnNames[0] = NmsClientUtil.GetString("Owner");
	        inColumnNames[1] = NmsClientUtil.GetString("Failure Object");
        	inColumnNames[2] = NmsClientUtil.GetString("Date");
	        inColumnNames[3] = NmsClientUtil.GetString("Alarm Message");
            columns = 4 ;            
        }
        Object[] temp = (Object[])displayTypeVsColumns.get(displayType);
        // An existing cache entry is overwritten only when its width count differs from the new
        // column count.
        if(temp!=null) {
            Vector columnWidths = (Vector)temp[2];
            if(columnWidths.size() != inColumnNames.length) {
                temp[0] = inColumnNames;
                temp[1] = columnFieldsVector;
                temp[2] = columnWidthsVector;
                displayTypeVsColumns.put(displayType,temp);
            }
        }
        else {
            temp = new Object[3];
            temp[0] = inColumnNames;
            temp[1] = columnFieldsVector;
            temp[2] = columnWidthsVector;            
            displayTypeVsColumns.put(displayType,temp);
        }
        // Builds "label=field;" pairs, for example "Owner=who;Date=modTime;", and stores them as
        // FieldsWanted only when this view's filter properties lack one.
        String fieldsWanted = "";
        for(int i=0;i<inColumnNames.length;i++){
            fieldsWanted += inColumnNames[i]+"="+columnFieldsVector.elementAt(i)+";";
        }
       	Properties pp = (Properties)filterprophash.get(displayType);
        if(pp!=null && pp.get("FieldsWanted") == null){
            pp.put("FieldsWanted",fieldsWanted);
            filterprophash.put(displayType,pp);
        }
    }

    /**
     * Joins the current widths with leading spaces, for example [80,120] gives " 80 120"; null
     * when the table has none.
     */
    public String getTableColumnWidths(){
            Vector widths = listPanel.getColumnWidthsVector();
            String tableWidths="";
            if(widths!=null){
                for(int i=0;i<widths.size();i++) {
                     tableWidths += " "+ (Integer)widths.elementAt(i);
                }
            return tableWidths;
            }
            return null;
    }

    public void selectRowsOfTable(int[] rows) {
        listPanel.selectTableRows(rows);
    }

    /**
     * A server index of -99 turns the call into a lookup that returns the named field's column
     * index, or the "modTime" column's index for a blank name. Any other value is passed to the
     * table and -1 is returned, which is also the result before the table exists.
     */
    public int setSortColumn(int serverSortColumnIndex,boolean serverSortColumnOrder,int clientSortColumnIndex,boolean clientSortColumnOrder,String columnName){
        if (listPanel != null)
        {
                if ( serverSortColumnIndex == -99)
                {
                        if(columnName.trim().equals("")) return columnFieldsVector.indexOf("modTime");
                        return columnFieldsVector.indexOf(columnName);
                }
                listPanel.setSortColumn(serverSortColumnIndex,serverSortColumnOrder,clientSortColumnIndex,clientSortColumnOrder,columnName);          
		}
        return -1;
    }

    /**
     * Maps the view's stored ids back to current row indexes, taking the first row that matches
     * each id, and builds the table first if needed. For example, stored ["_a","xb"] over rows
     * [xb, c] selects row 0 and stores only "xb". When nothing matches or nothing is stored, the
     * selection is cleared by passing {-99} and selectedRow becomes -1.
     */
    public void setAndSelectRows() {
        String [] selectedRowId = (String [])selectedRowsHash.get(displayType);
        int[] rowIndex = null;
        if(listPanel == null) changeColumnsOfTable(displayType,null);
        if(selectedRowId != null) {
            int [] tempRowIndex = new int[selectedRowId.length];
            int count =0;
            for(int i=0; i< selectedRowId.length;i++) {
                for(int j=0; j < alertVector.size();j++) {
                     DAlert temp = (DAlert)alertVector.get(j);
                     String id;
                     if(temp.getProperty("ownerName")==null){
                               id="_";
                     }
                     else
                               id = temp.getProperty("ownerName");
                                   
                     id = id+temp.getProperty("entity");
                     if(id.trim().equals(selectedRowId[i].trim()))
                     {
                           tempRowIndex[count] = j;
                           count++;
                           break;
                     }
                }
            }
            if(count>0){
                rowIndex = new int[count];
                String [] ids = new String[count];
                int j=0;
                for(j=0;j< count;j++) {
                   rowIndex[j] = tempRowIndex[j];
                   DAlert temp = (DAlert)alertVector.get(rowIndex[j]);
                   if(temp.getProperty("ownerName")==null){
                           ids[j] = "_";
                   }
                   else
                           ids[j] = temp.getProperty("ownerName");
                                   
                   ids[j]=ids[j]+temp.getProperty("entity");
                }
                selectedRow = rowIndex[j-1];
                selectedRowsHash.put(displayType,ids);
                idOfRows=ids;
                listPanel.setSelectedRowsNew(rowIndex);
            }
            else if(count==0){
                selectedRow = -1;
                selectedRowsHash.remove(displayType);
                int[] row = new int[1];
                row[0] = -99;
                listPanel.setSelectedRowsNew(row);
            }
    
        }
        else {
            selectedRow = -1;
            int[] row = new int[1];
            row[0] = -99;
            listPanel.setSelectedRowsNew(row);            
        }    
    }
    CustomPopupMenu popup = null;
    /**
     * Uses the node's TABLE-POPUP-MENU or else the inherited popupmenu and shows that menu's items
     * as a popup at (x, y) on the given component.
     */
    public void handleRightClick(int rowId,Component comp,int x,int y)
    {
            Hashtable xmlProperties = getCurrentNodeProperties();          
            String tree_popup_menustring = (String)xmlProperties.get("TABLE-POPUP-MENU");
            if(tree_popup_menustring == null)
                    tree_popup_menustring = popupmenu;  
			JMenu menuTobeReturned = getTablePopupMenu(tree_popup_menustring,false);
			SwingUtilities.updateComponentTreeUI(menuTobeReturned);
			popup = new CustomPopupMenu();
			int menuCount = menuTobeReturned.getMenuComponentCount();	
			// adding a component to the popup removes it from the menu, so index 0 is always the next one
			for(int j=0;j<menuCount;j++)	{
				popup.add(menuTobeReturned.getMenuComponent(0));
			}
			popup.show(comp,x,y);
    }
    

	/**
	 * Builds a menu from a comma list of names. A plain name clones the first menu in menusVector
	 * whose localized text matches. A ".xml" name loads menus from that file once and caches them
	 * in tree_popup_menus. A single entry spills its items into the result instead of nesting
	 * them. Entries that fail add no separator. The double-click item found is attached to the
	 * result.
	 */
	private JMenu getTablePopupMenu(String tree_popup_menustring,boolean isItDoubleClick)
	{
			NmsMenuItem doubleClickMenuItem = null;
            String [] menuname = null;  
            boolean addSeparator = true;
            NmsMenu menuTobeReturned = new NmsMenu();
            if(tree_popup_menustring != null)                
            {
                    StringTokenizer st = new StringTokenizer(tree_popup_menustring,",");
                    int countTokens = st.countTokens();
                    boolean singleton = countTokens == 1;
                    menuname = new String[countTokens];
                    int count = 0;  
                    while(st.hasMoreTokens())
                    {
                        addSeparator = true;
                        String str = st.nextToken();
                        str = str.trim();
                        menuname[count] = str;
                        if(str.indexOf(".xml")==-1)
                        {
                                        JMenu tempMenu = null;
                                        Vector tempVector = new Vector();                                        
                                        tempVector = menusVector;                                        
                                                                                
                                        int i = 0;
                                        while(i < tempVector.size())
                                        {
                                            NmsMenu checkMenu = (NmsMenu)tempVector.elementAt(i);
                                            if(!NmsClientUtil.validateMenuText(checkMenu.getText().trim(),NmsClientUtil.GetString(str)))
                                            {
                                                 i++;
                                                 continue;
                                             }
                                             tempMenu = (NmsMenu) NmsClientUtil.cloneMenu(checkMenu);        // To clone a Menu 
											 if(((NmsMenu)tempMenu).doubleClickMenuItem != null)
											 {
											 		doubleClickMenuItem = ((NmsMenu)tempMenu).doubleClickMenuItem;
											 }
                                             break;
                                         }
                                        
                                        if(tempMenu != null)   
                                        {
                                                 if(singleton)
                                                 {
                                                         Component[] menuComponents = tempMenu.getMenuComponents();
                                                         for(int i1 = 0 ; i1 < menuComponents.length ; i1++)       
                                                         {
                                                            menuTobeReturned.add(menuComponents[i1]);
                                                         }
                                                 }
                                                 else
                                                 menuTobeReturned.add(tempMenu);
                                         }
                                         else{
                                                 addSeparator = false;       
                                                 System.out.println(NmsClientUtil.GetString("The specified menu is not found ")+str);
                                         }
                        }
                        else
                        {
                                Vector existingMenu = (Vector)tree_popup_menus.get(menuname[count]);                                
                                if(existingMenu == null)                                
                                {                                
										existingMenu = NmsClientUtil.getMenuVector(str,this);									
										// A file that yields a vector of vectors has its first two
										// inner vectors joined into one flat list of menus.
										if(existingMenu != null && existingMenu.size() > 0 && existingMenu.elementAt(0) instanceof Vector)
										{
												Vector firstVec = (Vector)existingMenu.elementAt(0);
												Vector secondVec = (Vector)existingMenu.elementAt(1);
												existingMenu = new Vector();
												for(int index = 0;index < firstVec.size();index++)
												{
														existingMenu.addElement(firstVec.elementAt(index));
												}										
												for(int index = 0;index < secondVec.size();index++)
												{
														existingMenu.addElement(secondVec.elementAt(index));
												}										
										}
                                        if(existingMenu != null)
                                        tree_popup_menus.put(menuname[count],existingMenu);                                
                              		  else
                               		         addSeparator = false;
                                }

                                if(existingMenu != null)
                                {
                                        for(Enumeration e = existingMenu.elements();e.hasMoreElements();)
                                        {
                                            NmsMenu clonetempMenu = (NmsMenu)e.nextElement();
                                            NmsMenu tempMenu = (NmsMenu) NmsClientUtil.cloneMenu(clonetempMenu);        // To clone a Menu 
											// In double-click mode the scan of this file stops at
											// the first menu with a double-click item, since
											// handleDoubleClick needs only that item.
											if(isItDoubleClick && tempMenu.doubleClickMenuItem != null)
											{
													doubleClickMenuItem = tempMenu.doubleClickMenuItem;
													break;
											}
                                		        if(singleton && existingMenu.size() == 1)                        
	                        	                {
        	                                        Component[] menuComponents = tempMenu.getMenuComponents();
                	                                for(int i=0 ; i < menuComponents.length ; i++)        //To separate the individual menu items
                        	                        {
                                	                   menuTobeReturned.add(menuComponents[i]);
	                                                }
                        	                }
                                	        else
                                        	menuTobeReturned.add(tempMenu);
                                        }
                                }        
                        }
                        if(!singleton)
                        {
                                if(st.hasMoreTokens() && addSeparator)
                                menuTobeReturned.addSeparator();
                        }
                        count++;
                    }
             }  
            if(doubleClickMenuItem != null)
            {
               	menuTobeReturned.doubleClickMenuItem = doubleClickMenuItem;
            }
            return menuTobeReturned;                              
	}

   /**
    * Adds one element after the sort info: "-1", or the first selected entity when
    * RETAIN_ROW_SELECTION is "TRUE" and a row is selected. For example, ["severity","true"]
    * becomes ["severity","true","-1"]. Exceptions are printed, and the method always returns true.
    */
   public boolean handleSorting(String [] sortInfo)
   {
            if(sortInfo!=null)
            {
                try
                {
                        int size = sortInfo.length;                        
                        String [] modifiedSortInfo = new String[size+1];
                        for(int i=0;i< sortInfo.length;i++){
                                modifiedSortInfo[i] = sortInfo[i];
                        }
                        modifiedSortInfo[size] ="-1";
                        
                        String row = NmsClientUtil.applet.getParameter("RETAIN_ROW_SELECTION");
                        if(row != null && row.equalsIgnoreCase("TRUE"))
                        {
                                Vector selected = getSelectedNames();                            
                                String entity = null; 
                                if(selected!=null)     
                                {
                                        entity = (String)selected.elementAt(0);                                                                                                    
                                }
                                if(entity!=null)                                                        
                                        modifiedSortInfo[size]=entity;                            
                        }                            
                        handleAllTypeOfSorting(modifiedSortInfo);                                                    
                }
                catch(Exception e)
                {
                    System.err.println(NmsClientUtil.GetString("Exception in handling server sort ")+e);
                }
            }
            return true;
        }


  /**
   * With details, stores the resized widths from columnDetails[2] together with the current labels
   * and fields under the view, and returns null. Without details, returns the cached layout,
   * reading "All" from the "Alerts" key as changeColumnsOfTable stores it.
   */
  public Object[] handleColumnResizing(Object[] columnDetails){
        if(columnDetails!=null){
            Object [] temp = (Object[])displayTypeVsColumns.get(displayType);
            if(temp == null) {
                 temp = new Object[3];
                 temp[0] = inColumnNames;
                 temp[1] = columnFieldsVector;
                 temp[2] = columnDetails[2];
                 displayTypeVsColumns.put(displayType,temp);
            }
            else{
                 temp[0] = inColumnNames;
                 temp[1] = columnFieldsVector;
                 temp[2] = columnDetails[2];
                 displayTypeVsColumns.put(displayType,temp);
            }
            return null;
        }
        else{
            Object [] temp =null;
            if(displayType.equals("All"))
                temp = (Object[])displayTypeVsColumns.get("Alerts");
            else
                temp = (Object[])displayTypeVsColumns.get(displayType);
            if(temp!=null)
                return temp;
            else return null;
        }
  }

  /**
   * Sets the header label from TREE-NAME and ICON-FILE, resolved against "../" from the document
   * base. On the first call it also builds the top panel and clears firstTime. Any exception, such
   * as a malformed icon URL, falls back to a plain label with two leading spaces.
   */
  void setLabel()
  {
    String treename =null;
    try
    {
          treename = NmsClientUtil.GetString(getNodeValue("TREE-NAME"));
          if ( treename == null)
                treename = "";          
          // Names of temporary custom views are cut at the first '.', so "name.x" shows as "name".
          if (NmsClientUtil.tempCvIdList.contains(treename)){
                  treename = NmsClientUtil.GetString(treename.substring(0, treename.indexOf(".")));
                    }                
          if(List_label==null) {
            List_label = new JLabel( treename,
                               NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase() + "../" + getNodeValue("ICON-FILE"))),
                               JLabel.LEFT );
            List_label.setFont(NmsClientUtil.getFont());
          }
          else{
                   List_label.setText(treename);
                   ImageIcon icon = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase() + "../" + getNodeValue("ICON-FILE")));
                   if(icon != null){
                         int height = icon.getIconHeight();
                         int width = icon.getIconWidth();
                         // Only an existing label has its icon scaled, capping each side at 16
                         // separately: 32x20 becomes 16x16 and 12x24 becomes 12x16.
                         if(height > 16 || width > 16){
                                 height = (height > 16) ? 16 : height;
                                 width = (width > 16) ? 16 : width;
                                 Image image = icon.getImage();
                                 icon.setImage(image.getScaledInstance(width,height,Image.SCALE_SMOOTH));
                         }
                   }
              List_label.setIcon(icon);
          }
    }
      catch(Exception e)
      {
           List_label = new JLabel( "  "+treename);
           e.printStackTrace();
      }
    if( firstTime )
      {
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(minButton,"West");
        if(isTopPanelNeeded())
        {
                topPanel.add(List_label,"Center");
                topPanel.add(p,"East");
        }
        add("North",topPanel);
        firstTime = false;
    }
  }

    /**
     * The label is refreshed after the base class stores the new node, because setLabel reads
     * TREE-NAME and ICON-FILE from it.
     */
    public void setCurrentNodeProperties(Hashtable p){
        super.setCurrentNodeProperties(p);
        setLabel();
    }
    
    public Vector getFieldsVector(){
        return columnFieldsVector;
    }

    /**
     * Whole rows are colored when colorColumn is "all". Otherwise only the listed fields present
     * in the layout are colored, so ["entity","x"] over fields [who, entity] colors column 1. When
     * none are present, the "severity" column is used, and an empty list is passed if that is
     * missing too.
     */
    private void colorTheColumns(){
        if (colorColumn.equalsIgnoreCase("All"))
        {
                listPanel.showColor(inRowColors);
        }
        else{
                int indexOfSeverity = 0;
                Vector coloredColumn = new Vector();
                for(int c=0;c< colorcolvect.size();c++){
                        indexOfSeverity = columnFieldsVector.indexOf(colorcolvect.elementAt(c));
                        if(indexOfSeverity!=-1)
                        {
                                coloredColumn.add(new Integer(indexOfSeverity));
                        }
                }
                if(coloredColumn.size() == 0)
                {
                        indexOfSeverity = columnFieldsVector.indexOf("severity");
                        if(indexOfSeverity != -1){	// index 0 can be defined, so use != -1 instead
	                        coloredColumn.add(new Integer(indexOfSeverity));
			}
                }
                listPanel.showColorOnColumn(coloredColumn,inRowColors);
    	}
	 }
	/**
	 * With MULTIPLE_ALERT_VIEW set to "true" each view uses its node's PANEL-KEY, which can be
	 * null if the node lacks one; otherwise the inherited key is used.
	 */
	public String key()
    {
        if(multipleView!=null && multipleView.trim().equals("true") )
        {
        	Hashtable ht =  getCurrentNodeProperties();
            if(ht != null)
                      return (String)ht.get("PANEL-KEY");
        }
        return super.key();
    }
		
	public String isMultipleCustomView()
	{
		return multipleView;
	}
	
	protected void addToViewIdList()
	{
		// Registers this panel's client under key() in the session selected by the multiple-view
		// flag, which is true only for the text "true" in any letter case.
		AlertClientSession.getInstance(Boolean.valueOf(isMultipleCustomView()).booleanValue()).putViewId(key(),cclient);
	}

	public Vector getAlertsVector(){
		return alertVector;
	}
	
}
