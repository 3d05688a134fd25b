package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.ToolBar;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel 
implements PropComponent, WindowListener, MouseListener, PropertyChangeListener, MapListener, InternalFrameListener, MapModelListener, ChangeListener
{

	EditableMap emap;
	DefaultMapModel model=new DefaultMapModel();
	boolean firstTime = true;
	static JApplet applet;

	protected JMenuBar menuBar;

	public static Properties commonPanelProps = new Properties();
	public static MapClientInitializer mapClientInitializer = null;
	public String mapFile = "ipnet.netmap";

	static Vector openSubMapSWBuffer = new Vector();//Buffer for holding references of submaps which should be opened in the same panel on double click

	boolean openMap = false;

	public Vector selectedSymbols = new Vector();
	public String panelkey = "MapApplet";
	public String currentMapViewed;
	public boolean changeMenuBar = false;

	protected Vector menusVector = new Vector();
	/**
	 * Shared across all instances, keyed by map file name.
	 */
	static Hashtable mapAppletObjects = new Hashtable(25); 
	static Hashtable mapNameVsLabel = new Hashtable(25);
	SpecialMapCvFilter spfilter = null;
	static Vector mapNames = new Vector();
	static String mapMenuToBeUpdated = null; 
	protected static boolean openMultipleMaps = true;
	static MapApplet firstInstance = null;

	private boolean addObjectMenu = false;
	private boolean addMapSpecificMenu = false;

	boolean saveMenuUpdated;
	boolean mapChanged = false ; //Set when the map has changed; checked in updateSaveMenu

	JMenu mapSpecificMenu = null;
	boolean isTabCreated;

	public void editToolTipText(String prop){
		BasicMap basicMap = emap.basicMap;
		// Static call, so the tooltip property is not tied to this map instance.
		BasicMap.setToolTipProperty (prop);
	}

	public void disableGrouping(){
		if( model.getGroupCount() == 0 ) return;
		model.deleteAllGroups();
		model.setCurrentView( MapConstants.DEFAULT_VIEW );
		model.setNoOfSymbolsInEachGroup( 0 );
		// The cached model for this map gets the same ungrouped state, so reopening it from the
		// cache does not bring the groups back.
		DefaultMapModel cmap = (DefaultMapModel)(MapClientInitializer.cacheMapTable.get( currentMapViewed ));
		cmap.currentView = model.getCurrentView();
		cmap.noOfSymbolsInEachGroup = model.getNoOfSymbolsInEachGroup();
		cmap.groups = model.groups;
		cmap.currentGroup = model.currentGroup;
		cmap.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
		cmap.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;
		for( int i = 0; i < model.symbols.size(); i++ ){
			( (MapSymbolComponent)(model.symbols.elementAt( i ) ) ).setGroupName( "null" );
			( (MapSymbolComponent)(model.symbols.elementAt( i ) ) ).setAnchored( false );
		}
		for( int i = 0; i < model.links.size(); i++ ){
			((MapLinkComponent)model.links.elementAt(i)).setGroupName("null");
		}
		model.layoutMap();							
		clearAllSelectedSymbols();
		updateMenuBar();
		emap.basicMap.alterBuffer();
	}

	/**
	 * Rebuilds the whole menu list and sends it in one event (id 100): leading main-panel menus,
	 * then this panel's menus with the OBJECT-SPECIFIC and MAP-SPECIFIC placeholders replaced,
	 * then trailing main-panel menus. The leading and trailing menus are added only inside an
	 * NmsMainFrame.
	 */
	protected void changeMenuBar( JMenu menu[] )
	{

		// Without either flag no placeholder would be replaced, so no event is sent.
		if( !addObjectMenu && !addMapSpecificMenu )
		{
			return;
		}

		Vector v = new Vector();
		int size = NmsClientUtil.getMainPanel().returnmenusFromBegining().size();
		int count = 0;
		JMenuBar menuBar = null;
		JFrame parentFrame = getFrame(this);
		if( parentFrame != null )
		{
			menuBar = parentFrame.getJMenuBar();
		}
		if( menuBar != null )
		{
			count = menuBar.getMenuCount();
		}

		if(NmsClientUtil.getFrame(this) instanceof NmsMainFrame ){

			for (int i = 0; i < size; i++) {
				JMenu tempMenu = (JMenu) NmsClientUtil.getMainPanel().returnmenusFromBegining().elementAt(
						i);
				v.addElement(tempMenu);
			}
		}

		saveMenuUpdated = false ;

		for( int i = 0;i < menusVector.size();i++ )
		{
			JMenu tempMenu 	 = ( JMenu )menusVector.elementAt( i );

			if( tempMenu.getText().equals( NmsClientUtil.GetString( "OBJECT-SPECIFIC" ) ) || tempMenu.getText().equals( NmsClientUtil.GetString( "MAP-SPECIFIC" ) ) )

			{
				if( addObjectMenu && tempMenu.getText().equals( NmsClientUtil.GetString( "OBJECT-SPECIFIC" ) ) )
				{
					for( int iteration=0 ; iteration < menu.length ; iteration++ )
					{

						// Object menus are still added when nothing is selected, but disabled and
						// with their popups closed.
						if( selectedSymbols.size() == 0 )
						{
							menu[iteration].setPopupMenuVisible( false );
							menu[iteration].setEnabled( false ); 
						}
						JMenu mapMenu = menu[iteration];
						// Null menus and menus with blank text are dropped from the list.
						if( mapMenu != null && mapMenu.getText() != null && mapMenu.getText().trim().length() > 0 )
						{
							v.addElement( mapMenu );
						}
					}
				}
				if( addMapSpecificMenu && tempMenu.getText().equals( NmsClientUtil.GetString( "MAP-SPECIFIC" ) ) )
				{
					JMenu[] mapSpecificMenu = updateMapSpecificMenu();
					if( mapSpecificMenu != null )
					{
						for( int iteration = 0 ; iteration < mapSpecificMenu.length ; iteration++ )
						{
							JMenu mapMenu = mapSpecificMenu[iteration];
							if( mapMenu != null && mapMenu.getText() != null && mapMenu.getText().trim().length() > 0 )
							{
								v.addElement( mapMenu );
							}
						}
					}
				}
			}
			else
			{

				// Only the first non-placeholder menu holding a save item gets its save state
				// updated.
				if ( !saveMenuUpdated ) saveMenuUpdated = updateSaveMenu( tempMenu );
				v.addElement( tempMenu );

			}
		}

		if(NmsClientUtil.getFrame(this) instanceof NmsMainFrame ){
		size = NmsClientUtil.getMainPanel().returnmenusFromEnd().size();
		for( int i = 0; i < size; i++ )
		{
			JMenu tempMenu = ( JMenu ) NmsClientUtil.getMainPanel().returnmenusFromEnd().elementAt( i );
			v.addElement( tempMenu );

		}
		}

		Hashtable ht = new Hashtable();
		ht.put( "menus", v );
		ht.put( "panelkey", mapFile );
		Event event = new Event( this, 100, ht );
		NmsPanelEvent nmsEvent = new NmsPanelEvent( event );
		fireNmsPanelEvent( nmsEvent );
	}


	private static String mapToolbarEnabledTooltip =  "";

	/**
	 * Returns true once this menu held the save item, or when nothing needs changing, so the
	 * caller stops checking further menus; false means no save item here. Work is skipped unless
	 * the map changed or the zoom crossed 1.0: old 1.0 to new 2.0 proceeds, old 1.5 to new 2.0
	 * returns at once.
	 */
	private boolean updateSaveMenu( JMenu jm ) {

		//    File menu has been changed.Enable and Disable the save menu only in that case
		if ( mapChanged ) {
			mapChanged = false ;
		} else if ( (model.oldZoomRatio == model.zoomRatio) || ( model.oldZoomRatio > 1.0 && model.zoomRatio > 1.0 )  ) {
			return true;
		}

		String mapToolbarDisabledTooltip  = NmsClientUtil.GetString("map.toolbar.disabledtooltip");

		for ( int i = 0 ; i < jm.getItemCount(); i++ ) {
			//		when the flag for changing Menubar is set,the save menu may not yet be added.so return witout
			// changing.If it is already present,then change
			JMenuItem jmi = jm.getItem(i);
			if( jmi != null && jmi.getActionCommand().equalsIgnoreCase("save") ) {
				//    toolbar of the map panel
				Hashtable tools = NmsClientUtil.getMainPanel().getPanelkeyVsToolbars(); 
				ToolBar tb = (ToolBar) tools.get("MapApplet");
				JButton jb = null;
				if (tb != null) jb = (JButton) tb.getButtons().get("save");
				// Save is disabled above zoom 1.0 and enabled again only at exactly 1.0; a ratio
				// below 1.0 leaves both the menu item and the button as they are.
				if(  model.zoomRatio > 1.0  ) {
					jmi.setEnabled(false);
					if ( jb != null) {

						// The static field keeps the button's first enabled tooltip before the
						// disabled text replaces it, so it can be restored at zoom 1.0.
						if ( mapToolbarEnabledTooltip.equals("") )
							mapToolbarEnabledTooltip = jb.getToolTipText();

						jb.setEnabled(false);
						jb.setToolTipText(mapToolbarDisabledTooltip);
					}

				} else if( model.zoomRatio == 1.0  ) {
					jmi.setEnabled(true);
					if ( jb != null) {
						jb.setEnabled(true);
						if ( mapToolbarEnabledTooltip.equals("") ) {
							mapToolbarEnabledTooltip = jb.getToolTipText();
						} else {
							jb.setToolTipText(mapToolbarEnabledTooltip);
						}

					}
				}
				return true;
			}
		}
		return false;
	}

	private void refresh()
	{
		// Does nothing while disconnected.
		if(mapClientInitializer.connected)
		{
			clearAllSelectedSymbols();
			NmsClientUtil.busyCursor( this ); //Setting cursor to busy on Refresh Menu.
			mapClientInitializer.refreshMap(model.name);
		}
	}

	boolean isMapAppletUsedForNetworkMap = false; // flag to identify the instance of MapApplet. If used for network/subordinate map then it is true. 
	JFrame exFrame = null; //Frame used to show the map in a separate pane when map is opened in a new window.


	void openSubMapInSameWindow(String mapName)
	{
		// Not loaded and not on the tree while connected: request the map and wait. Not loaded
		// otherwise: set panel properties directly. Loaded but not on the tree: reopen it with
		// event 583. On the tree: select it. A map that is both unloaded and on the tree gets
		// panel properties and a select event.
		boolean isPresentOnTree = doesTheMapExist(mapName);
		if(!mapAppletObjects.containsKey(mapName))
		{
			if(mapClientInitializer.connected && !isPresentOnTree)
			{			
				openSubMapSWBuffer.addElement(mapName); // this mapname is added to identify and call setPanelProperties method on getting the response for sendReqMapData for this mapname.
				mapClientInitializer.refreshMap(mapName);
				showWaitDialog();			
			}
			else
				setPanelProperties(mapName);				
		}
		else if(!isPresentOnTree) //When the map has been closed and not present in the tree then again load the map in the same window 
		{
			Properties prop = new Properties();			
			prop.put( "PANEL_NAME", mapName);			
			Event event = new Event( this, 583, prop );	
			NmsPanelEvent nmsEvent = new NmsPanelEvent( event );	
			fireNmsPanelEvent( nmsEvent );						
		}
		if(isPresentOnTree)
		{				
				Properties prop = new Properties();
				// With a single map panel, the panel "MapApplet" is asked to show the map instead
				// of a panel named after it.
				if ( openMultipleMaps == true ) {
					prop.put( "PANEL_NAME", mapName);
					prop.put( "tobeselected", mapName );
				} else {
					prop.put( "PANEL_NAME", "MapApplet");
					prop.put( "OPEN_MAP", mapName );
				}

				Event event = new Event( this, 583, prop );	
				NmsPanelEvent nmsEvent = new NmsPanelEvent( event );	
				fireNmsPanelEvent( nmsEvent );						
		}

	}

	public void openSubMapInNewWindow(String mapname)
	{	

		boolean onTree = doesTheMapExist(mapname);			
		String label = getLabelForMap(mapname);
		// In multi-map mode a map on the tree is detached into its own window; otherwise it is
		// only requested and opens when the response arrives.
		if( openMultipleMaps == true ) 
		{			
			if(onTree)
			{				
				setPanelProperties(mapname);
				((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.detachPanel(mapname,label);				
			}
			else if( mapClientInitializer.connected && !mapAppletObjects.containsKey(mapname) )
			{
				mapClientInitializer.refreshMap(mapname);
				showWaitDialog();
			}
		}		
		else
		{						
			// In single-map mode every map opened this way gets its own MapApplet and frame,
			// registered by map name. A map already registered is brought back to normal state and
			// raised instead.
			boolean alreadyOpened = false;
			String name = null;

			alreadyOpened = mapAppletObjects.containsKey(mapname);
			if ( !alreadyOpened )
			{
				MapApplet mapp = createNewInstance(mapname);
				if( !mapAppletObjects.containsKey( mapname ) )
					mapAppletObjects.put( mapname , mapp );
				mapp.mapFile = mapname;
				mapp.panelkey = mapname;
				mapp.isMapAppletUsedForNetworkMap = true;				
				mapp.openMap = true;				
				mapp.openMapInNewWindow(label);
			}
			else
			{
				MapApplet mapp = (MapApplet)mapAppletObjects.get(mapname);
				if ( mapp != null && mapp.exFrame != null) {				
					try {
						mapp.exFrame.setState( java.awt.Frame.NORMAL);
					} catch ( NoSuchMethodError err) {
						//setState is not available on every runtime.
					}
					mapp.exFrame.show();
					mapp.exFrame.toFront();
				}
			}
		}
	}
	
	protected void openMapInNewWindow( String title)
	{
		setPanelProperties(mapFile);
		exFrame = new JFrame();
		exFrame.setFont( NmsClientUtil.getFont( "DIALOG" ) );
		exFrame.setTitle(title);
		exFrame.setName(mapFile);
		// Closing hides and disposes the frame but leaves the instance in mapAppletObjects, so a
		// later open reuses this frame through show().
		exFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				JFrame exFrame = (JFrame) evt.getSource();
				exFrame.getName();
				exFrame.setVisible(false);
				exFrame.dispose();
			}
		});
		
		// The menu bar is built after this panel is in the frame and is set only if createMenuBar
		// produced one.
		exFrame.getContentPane().add(this,BorderLayout.CENTER);
		
		createMenuBar();
		if(menuBar != null)
			exFrame.setJMenuBar(menuBar);
		
		exFrame.setSize( 800, 600 );
		NmsClientUtil.setScreenSize( Toolkit.getDefaultToolkit().getScreenSize() );
		NmsClientUtil.centerWindow( exFrame );
		exFrame.setVisible( true );
		exFrame.validate();
		
	}	

	public void constructUI(EditableMap emap) {

		this.setLayout(new BorderLayout());

		if ( NmsClientUtil.isDeviceView() ) {
			tabPane = new CustomTabbedPane( currentMapViewed );
			tabPane.setUI( new CustomTabbedPaneUI(currentMapViewed));
			tabPane.addChangeListener( this ) ;
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,emap,tabPane);
			splitPane.setDividerSize( 1);
			// The divider sits 30 pixels above the panel's current height, leaving that strip for
			// the tabs.
			splitPane.setDividerLocation( this.getSize().height -30 );
			this.add("Center",splitPane);
			spfilter = new SpecialMapCvFilter(this);	
			// Tab panels are created only on the first build.
			if( firstTime ) {
				createNmsTabPanels();			
			}
		} else {
			this.add("Center",emap);
		}
	}

	public void stateChanged( ChangeEvent ce) {
		JTabbedPane tab = (JTabbedPane) ce.getSource();
		Object tabComponent = tab.getSelectedComponent();
		// NmsCustomPanel tabs are never started here, even when they are also NmsTabPanels.
		if( ! (tabComponent instanceof  NmsCustomPanel ) && ( tabComponent instanceof NmsTabPanel ) ) {  
			NmsTabPanel tabPanel = (NmsTabPanel ) tab.getSelectedComponent();            
			Properties mapProp = getModel().getProperties();
			tabPanel.startTab( mapProp );
		}
	}
	private JSplitPane splitPane = null;
	public void setSplitPane( JSplitPane split) {
		splitPane = split;
	}
	public JSplitPane getSplitPane() {
		return splitPane;
	}

	private JTabbedPane tabPane = null;
	public JTabbedPane getTabPane()
	{
		return tabPane;
	}


	protected void initForNewMap( String toolBarName)
	{
		// currentMapViewed must be set before constructUI, which passes it to the tabbed pane and
		// its UI.
		model.name = mapFile;
		currentMapViewed = mapFile;
		emap = new EditableMap(applet.getDocumentBase().toString(), toolBarName );
		emap.basicMap.addMouseListener(this);
		emap.setMapApplet(this);

		constructUI(emap);
		if ( isTabCreated ) {
			getTabCvCriteria( this ,null );
		}
		getClass().getName();          
		// A menu file in commonPanelProps overrides the default "Maps" menu bar.
		if ( (String)commonPanelProps.get("MENU-FILE-NAME") != null) 
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.createPanelMenuBar( (String) commonPanelProps.get("MENU-FILE-NAME"), this );
		else
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.createPanelMenuBar(this,"Maps");
	}

	public String getLabelForMap( String mapname ){		
		String label = (String) mapNameVsLabel.get(mapname);
		if ( label == null) {
			// Cuts at the first ".netmap": "ipnet.netmap" gives "ipnet", "a.netmap.bak" gives "a".
			// A stored label always wins.
			int index = mapname.indexOf(".netmap");
			if ( index != -1) {
				label = mapname.substring(0,index);	
			} else label = mapname;
		}
		return label;
	}

	public static void updateAllMapAppletObjectsUI() {
		if ( mapAppletObjects.size() <= 0  ) return ;
		Enumeration mapApps = mapAppletObjects.elements();
		while (mapApps.hasMoreElements() )  {
			MapApplet mapp = (MapApplet) mapApps.nextElement();
			if( mapp != null && mapp.exFrame != null) {
				SwingUtilities.updateComponentTreeUI(mapp.exFrame);
				JMenuBar mb = mapp.exFrame.getJMenuBar();
				if( mb != null ) SwingUtilities.updateComponentTreeUI(mb);
			}
		}
	}

	protected static MapApplet getMapAppletForUpdate( String mapFile){
		if ( mapFile == null ) return null;
		// In single-map mode every registered map name resolves to the first instance; unknown or
		// null names give null.
		if ( openMultipleMaps == true ) {
			return ( (MapApplet) mapAppletObjects.get( mapFile ) );
		} else {
			if ( mapNames.contains(mapFile) ) return ( firstInstance );
			else return null;
		}
	}

	public static Vector getMapLayouts() {
		Vector valueList = new Vector(10,1);
		// The order of layout names follows Hashtable enumeration, so it is not fixed.
		Enumeration en = MapClientInitializer.mapLayouts.keys();	
		while( en.hasMoreElements() ) {
			valueList.addElement( (String) en.nextElement() );	
		}
		return valueList;

	}

	boolean checkTreeName(String mapName,String treeName) { 
		XMLNode root = (XMLNode)NmsUiAPI.getNmsTree().getModel().getRoot() ;
		// A map missing from the tree always gives false.
		if ( doesTheMapExist( mapName ) ) {
			return MapClientUtil.checkTreeName(MapClientUtil.getXMLNode(root,mapName).getParentNode(),mapName,treeName);
		}
		return false;
	}

	void displayMangedObjectProp()
	{
		int size = selectedSymbols.size();
		for(int i=0;i<size;i++)
		{
			MapSymbolComponent mobj = (MapSymbolComponent)selectedSymbols.elementAt(i);
			mapClientInitializer.sendReqManagedObjectProperties(mobj.getObjName(),model.getMapName());
		}

	}

	void stopDiscovery(){

		String message = NmsClientUtil.GetString("Request is being processed");
		NmsClientUtil.showStatusOnLabel(message);

		Vector v = getSelectedManagedObjectNames( NmsClientUtil.GetString( "Stop Discovery" ) );
		// A "cancel" entry in the returned names means the user cancelled; removeElement returns
		// true only when it was present.
		if( v.removeElement( "cancel") ) return;

		Properties prop = new Properties();
		prop.put( "discover", "false" );
		prop.put( "objNames", v );
		mapClientInitializer.setManagedObjectProperties( prop );
	}



	void startDiscovery(){
		String message = NmsClientUtil.GetString("Request is being processed");
		NmsClientUtil.showStatusOnLabel(message);

		Vector v = getSelectedManagedObjectNames( NmsClientUtil.GetString( "Start Discovery" ) );
		if( v.removeElement( "cancel") ) return;

		//Unmanaged networks in the selection have to be managed before their discovery starts
		Properties propVec = getSelectedManagedObjectProperties();		

		Vector netToManage = new Vector();
		for(int i=0; i<v.size();i++){
			String objName = (String)v.elementAt(i);
			Properties mprop = (Properties)propVec.get(objName);

			if(  mprop.getProperty("isNetwork").equals("true") && mprop.getProperty( "managed" ).equals( "false" ) ){
				netToManage.add(objName);
			}

		}

		// Selected objects other than unmanaged networks get discover=true right away; the
		// networks are managed only after confirmation.
		v.removeAll(netToManage);

		if(v.size()>0){//Some or none(but the networks) might be selected
			Properties prop = new Properties();
			prop.put( "discover", "true" );
			prop.put( "objNames", v );
			mapClientInitializer.setManagedObjectProperties( prop );
		}

		if(netToManage.size()>0){

			String str = MessageFormat.format( NmsClientUtil.GetString("This action will manage and start discovery for the network(s) {0}. Do you want to proceed?"), 
					new Object[] { netToManage.toString() } );

			int n = JOptionPane.showConfirmDialog( this, str, NmsClientUtil.GetString( "Confirmation Message" ),JOptionPane.YES_NO_OPTION );
			if( n == JOptionPane.YES_OPTION )
			{
				manage_the_symbols(netToManage);  	
			}								

		}
	}

	void manage_the_symbols(Vector netToManage){
		Vector v = netToManage;
		if( v.removeElement( "cancel") ) return;

		setCursor(NmsClientUtil.wait_cursor);

		String message = NmsClientUtil.GetString("Request is being processed");
		NmsClientUtil.showStatusOnLabel(message);

		// An empty list means every managed object.
		if( v == null || v.size() == 0 )
		{
			v = getAllManagedObjectNames();
		}
		mapMenuToBeUpdated = model.getMapName();/* Map name to be passed before fires NR to update the 
                                                           properties in the Multi Map Scenario for client side*/
		mapClientInitializer.manage_the_symbols(v,model.getMapName()); 

	}
}
