/*
 * Provides an editable network map panel: a BasicMap drawing area with horizontal and vertical
 * scrollbars and, optionally, a toolbar whose actions come from an XML file fetched from the
 * server. Mouse input on the map becomes selection, rubber-band selection, dragging of selected
 * symbols or rectangle zoom, depending on the mode chosen with the toolbar. Toolbar buttons reach
 * toolbarAction, which handles zooming, cut, copy, paste, undo and grouping, and forwards other
 * commands to registered ActionListeners. The zoom slider, the scrollbars and the optional zoom
 * overview dialog all read and write the model's zoomRatio, zoomX, zoomY and virtual size, kept in
 * step through stateChanged, setupScrollBars and adjustmentValueChanged. Selection lives in the
 * owning MapApplet, so setMapApplet must run before mouse or toolbar events arrive, and it is
 * mirrored into any other MapApplet showing the same map.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityNode;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GroupedDataFormCustomizer;
import com.adventnet.nms.util.JDK14Util;
import com.adventnet.nms.util.MouseWheelEventWrapper;
import com.adventnet.nms.util.MouseWheelListenerWrapper;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.SSLUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * For editable maps 
 */
public class EditableMap extends JPanel  implements MouseListener, MouseMotionListener,
                                                    AdjustmentListener, ActionListener,
						    ChangeListener, MouseWheelListenerWrapper, PropertyChangeListener{

	
    /**
     * Owning applet, holding the selection lists, the current map name and the menus; only
     * setMapApplet assigns it, and most event handlers dereference it.
     */
    MapApplet mapap = null;
    int zoomRatio = 2;
    /**
     * Name of the toolbar XML file, with or without ".xml"; initComponent replaces null with
     * "maptoolbar".
     */
    String mapToolBar = null;
    /**
     * Shared by all instances; holds the parsed root node of the default "maptoolbar" file under
     * that name, so that file is fetched and parsed once while user-specific files are fetched
     * each time.
     */
    private static Hashtable mapToolBarHt = new Hashtable();
    
    /**
     * Cleared when the applet parameter MAPSYMBOL_COUNT is "false" in any case; it then keeps the
     * count field out of the toolbar and makes setSymbCount do nothing.
     */
    private boolean countEnabled = true;	/// map symbol count enabled
    
    
    
    /**
     * Constructs an EditableMap component with default toolbar of maps
     */
    public EditableMap(){
	// With no toolbar name the default toolbar is used, and image paths get the empty document
	// base as prefix.
	initComponent();
    }

    /// This method is set when EditableMap is in MapApplet
    void setMapApplet(MapApplet mapApplet){
	// The dummy menu item is created here because nmsToolbarAction hands every type/value toolbar
	// action to it.
	mapap = mapApplet;
	dummyMapMenuItem = new MapMenuItem(mapap, null);
    }
    
    /**
     * Creates a Map Component with the specified Toolbar name. 
     * If no user specific XML Toolbar is present, the default
     * "maptoolbar" is used.
     *
     * @param appletDocumentBase String containing the document base used for the toolbar images
     * @param toolBarName String containing  the name of the XML Toolbar file 
     * without the ".xml" extension
     */  
    public EditableMap(String appletDocumentBase, String toolBarName){
	// Set before initComponent, which reads mapToolBar to decide which XML file to fetch.
	mapToolBar= toolBarName;
	this.appletDocumentBase = appletDocumentBase;
	initComponent();
    }

    /**
     * Creates a Map Component with the given model.
     * @param model The model to be set for the map.
     * @param appletDocumentBase String containing the document base used for the toolbar images
     */ 
    public EditableMap(MapModel model,String appletDocumentBase){
	// Set before initComponent because getToolBarActions prefixes appletDocumentBase to every
	// toolbar image name.
	this.appletDocumentBase = appletDocumentBase;
	initComponent();
	// setModel comes after initComponent since it passes the model to basicMap, which
	// initComponent creates.
	setModel(model);
    }

    /**
     * Builds the scrollbars, the toolbar with its slider, count field and status label, then the
     * layout and the listeners; it reads applet parameters through NmsClientUtil.applet, which
     * must already be set.
     */
    void initComponent(){
	

	basicMap = new BasicMap();

	// Value 0, extent 100 and range 0 to 100 make the thumb fill the bar, meaning nothing to
	// scroll until setupScrollBars sets real ranges.
	southScroll = new JScrollBar(JScrollBar.HORIZONTAL, 0, 100, 0, 100);
	eastScroll = new JScrollBar(JScrollBar.VERTICAL, 0, 100, 0, 100);
  southScroll.setForeground(Color.darkGray);
	eastScroll.setForeground(Color.darkGray);

        if(mapToolBar == null) mapToolBar="maptoolbar";   
  
	// getToolBarActions may also change show from a SHOW-ZOOM-SLIDER element, so it must run
	// before the test on the next line reads show.
	Vector vec = getToolBarActions(mapToolBar);
	// A toolbar is built when the file gives at least one action, or gives none but asks for the
	// slider; a null vector from a fetch or parse failure leaves toolbar null, which later code
	// checks.
	if( vec != null && (vec.size()>0 || show.equals("true")) ){
	  toolbar = new MapToolBar(vec, NmsClientUtil.getButtonDimension().width, NmsClientUtil.getButtonDimension().height, 3);
	}

	/// Now check whether the map symbol count is enabled
	String symbCount = NmsClientUtil.applet.getParameter("MAPSYMBOL_COUNT");
	if(symbCount != null && symbCount.equalsIgnoreCase("false"))
	    countEnabled = false;

	if (toolbar != null) {
	    // The select-mode button starts highlighted to match the initial mode 1.
	    selectedButton = toolbar.getSelectModeButton();

	    // Value 10 corresponds to zoom ratio 1.0, because stateChanged divides the slider value by
	    // 10.
	    toolbar.addZoomSlider(createZoomSlider(0, 10));
	    toolbar.addGlue();
	    if(countEnabled)
		toolbar.addCountField();
	    toolbar.addStatusLabel(new JLabel());
	    // When the toolbar is dragged into another orientation, the slider is replaced at the same
	    // index by one of the new orientation that keeps the current value, and the symbol count
	    // is added again.
	    toolbar.addPropertyChangeListener(new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent evt) {
			String propName = evt.getPropertyName();
			if ("orientation".equals(propName)) {
			    Integer newValue = (Integer) evt.getNewValue();
			    // Orientation 0 is the horizontal toolbar layout, any other value the vertical
			    // one.
			    if (newValue.intValue()==0) {
				int ratio = zoomSlider.getValue();
				int index = toolbar.getComponentIndex(zoomSlider);
				toolbar.remove(index);
				toolbar.addZoomSlider(createZoomSlider(0, ratio), index);
				toolbar.addMapSymbCount();
				toolbar.revalidate();
				toolbar.repaint();
			    }else{
				int ratio = zoomSlider.getValue();
				int index = toolbar.getComponentIndex(zoomSlider);
				toolbar.remove(index);
				toolbar.addZoomSlider(createZoomSlider(1, ratio), index);
				toolbar.addMapSymbCount();
				toolbar.revalidate();
				toolbar.repaint();
			    }
			}
		    }
		});
	}

	// Corner fills the gap to the right of the horizontal scrollbar, below the vertical one.
	Corner corner = new Corner(); 
	corner.setOpaque(false);
	Dimension cornerComponentSize = eastScroll.getPreferredSize();
	// Pre-decrement: the width shrinks by one and the height takes the same value, so a preferred
	// width of 17 gives a 16 by 16 corner.
	cornerComponentSize.height = --cornerComponentSize.width;
	corner.setPreferredSize(cornerComponentSize); 
	corner.setForeground(Color.lightGray);

	JPanel southScrollPane = new JPanel();
	southScrollPane.setLayout(new BorderLayout());
	southScrollPane.add("Center",southScroll);
	southScrollPane.add("East",corner);
	
	JPanel p = new JPanel();
	p.setLayout(new BorderLayout());
	p.add("Center",basicMap);
	p.add("South",southScrollPane);
	p.add("East",eastScroll);

	setLayout(new BorderLayout(1,1) );
  add("Center",p);
	if (toolbar != null) {
	   add("North",toolbar);
	}
	
	// Only the click listener is permanent; the motion listener is added in mousePressed and
	// removed in mouseReleased, so drag events are handled only during a press.
	basicMap.addMouseListener(this);
	southScroll.addAdjustmentListener(this);
	eastScroll.addAdjustmentListener(this);

	setPreferredSize( new Dimension(500,500) );
	// This panel is passed as the wheel handler; mouseWheelMoved turns wheel turns into scrollbar
	// moves.
	JDK14Util.enableMouseWheelSupport(this, basicMap); 
	    
    }

    
    /**
     * Removes the toolbar from the layout but keeps it, so showToolBar can add it back; returns
     * false when no toolbar was built. Neither method revalidates the panel.
     */
    public boolean hideToolBar(){
      if(toolbar != null){ remove(toolbar); return true;}
      else return false;
    }

    /**
     * Re-adds the kept toolbar in the north position; false when none was built.
     */
    public boolean showToolBar(){
      if(toolbar != null){ add("North", toolbar); return true;}
      else return false;
    }

    /**
     * The slider counts tenths of the zoom ratio, so value 25 zooms to 2.5; the menu bar and
     * scrollbars are refreshed because the virtual size changes with the zoom.
     */
    public synchronized void stateChanged(ChangeEvent event) {

      double zoomRatio = (double) zoomSlider.getValue()/10;
      basicMap.Zoom(zoomRatio);
      mapap.updateMenuBar();
      setupScrollBars();
    }
    
    
    /**
     * Method to set the value of the zoom slider. Values can be set from
     * minimum of zero to maximum of 10
     *  
     * @param value int value of the zoom slider
     */ 
    protected void setZoomSliderValue(int value){
	// No slider exists when no toolbar was built, so the call is skipped.
	if (zoomSlider!=null) zoomSlider.setZoomSliderValue(value);
    }
    
    /**
     * The step comes from the model's zoomInterval, or without a model from ZOOM_MAP_INTERVAL,
     * which is kept only strictly between 0.1 and 1.0: "0.5" gives 0.5, "0.1" or "2" give 1, and a
     * non-number leaves the default 1.
     */
    private NmsSlider createZoomSlider(int orientation, int value) {
        
        double zoomInterval = 1;
        
        if(model != null)
           zoomInterval = model.zoomInterval; 
        else{
            String interval = NmsClientUtil.applet.getParameter("ZOOM_MAP_INTERVAL");
            if(interval != null){
                try{
                        zoomInterval = new Double(interval).doubleValue();
                    if(!((0.1 < zoomInterval) && (zoomInterval < 1.0)))//NO I18N
                        zoomInterval = 1;
                }catch(NumberFormatException nfe){
                    //eat the exception, it might have been problem in zoom interval specified
                }
            }
        }
	zoomSlider = new NmsSlider(orientation, zoomInterval, value);
  
  // The slider shows only when the toolbar file asked for it with Show "true".
  if(show==null || show.trim().equals("false"))
    zoomSlider.setVisible(false);
  else zoomSlider.setVisible(true);
	// Every slider change reaches stateChanged, which performs the zoom.
	zoomSlider.addChangeListener(this);
	return zoomSlider;
    }

    /**
     * A null model is accepted, as removeReferences passes; the symbol count is shown only for a
     * non-null model.
     */
    public void setModel(MapModel model){
	this.model = model; 
	basicMap.setModel(model);

	if(model != null)
	    setSymbCount(Integer.toString(model.getSymbolCount()));  // NOI18N
    }


    /**
     * Replaced by the Show attribute of a SHOW-ZOOM-SLIDER element while the toolbar file is read;
     * initComponent and createZoomSlider read it.
     */
    String show = "false";


    /**
     * Picks the toolbar file by requesting documentBase/../users/<user>/<name>.xml and using it
     * only on HTTP 200, else "maptoolbar"; then asks the MenuFileParser servlet for it, whose
     * reply starts with a status line followed by XML. Each element becomes an Action; returns
     * null when a URL, the stream or the parse fails.
     */
    private Vector getToolBarActions(String toolBarName){

    if( toolBarName == null )
	    return null;
/**
 * Url Check Code   Starts here
 */
   String strProtocolName = null;
    // Normalised to "DISABLE" or "HIDE": "disable" becomes "DISABLE", while a missing value or
    // anything else, such as "grey", becomes "HIDE".
    String action = NmsClientUtil.applet.getParameter("ACTION-ON-NO-PRIVILEGE");
    if(action == null){
	action = "HIDE";
    }
    if(action.equalsIgnoreCase("DISABLE") || action.equalsIgnoreCase("HIDE") ){
       action = action.toUpperCase();
    }else{
        action="HIDE";
    }
    // A name containing ".xml" is used unchanged in the URL and cut before it for the file name,
    // so "mytools.xml" requests mytools.xml and continues as "mytools".
    int xmlIndex = toolBarName.indexOf(".xml");
    String xmlUrl ;
    if(xmlIndex == -1){
        xmlUrl = NmsClientUtil.applet.getDocumentBase() + "../users/" + NmsClientUtil.getUserName() + "/"+ toolBarName +".xml" ;//NO I18N  
    }else{
        xmlUrl = NmsClientUtil.applet.getDocumentBase() + "../users/" + NmsClientUtil.getUserName() + "/"+ toolBarName ;//NO I18N  
        toolBarName = toolBarName.substring(0,xmlIndex);
    }

    URL url=null;
        String menuFileName = null;
        try{
             url  =  new URL( xmlUrl );//NO i18N
             try{
                    HttpURLConnection urlc = null;
                    // Over https the response code is read from index 1 of the array SSLUtil
                    // returns; otherwise a plain connection is opened and disconnected once its
                    // code is read.
                    strProtocolName = NmsClientUtil.getProtocolName();
                    int nResponseCode = -1;
                    if(strProtocolName.equalsIgnoreCase("https")){//NO I18N
                        Object[] objTempArray = SSLUtil.getHttpsStreamObject( url );
                        nResponseCode = ((Integer)objTempArray[1]).intValue();
                    }else{
                        urlc = (HttpURLConnection)url.openConnection();
                        try{
                            nResponseCode = urlc.getResponseCode();
                        }finally{
                            urlc.disconnect();
                        }
                    }
                   
                    // Only HTTP 200 selects the user's file; any other code, or an exception
                    // below, falls back to the default "maptoolbar".
                    if (nResponseCode == HttpURLConnection.HTTP_OK){
                        menuFileName = toolBarName; 
                    }else{
                        menuFileName = "maptoolbar";//NO I18N
                        String createUserDir = NmsClientUtil.applet.getParameter("CREATE_USERDIR");
                        // The missing-file message is printed only when CREATE_USERDIR is "true";
                        // the exception path below prints it unconditionally.
                        if((createUserDir != null) && (createUserDir.equals("true")))
                               System.out.println(MessageFormat.format( NmsClientUtil.GetString("File {0}.xml does not exist"), new String[]{toolBarName})) ;
                    }
            }catch(Exception e){
                menuFileName = "maptoolbar";//NO I18N
                System.out.println(MessageFormat.format( NmsClientUtil.GetString("File {0}.xml does not exist"), new String[]{toolBarName})); 
                }

        }catch (Exception e){
        	// This outer catch only covers building the check URL; failing there means no toolbar
        	// at all.
        	System.err.println(NmsClientUtil.GetString("Exception occured while creating url: ")+e);
        	return null;
        }
/**
 * Url Check Code   Ends here
 */

 
	String menuUrlString = NmsClientUtil.applet.getDocumentBase() + "../servlets/MenuFileParser?userName="+NmsClientUtil.getUserName()+"&ACTION-ON-NO-PRIVILEGE="+action+"&menuFilename="+menuFileName ;       //NO I18N
	// The servlet request carries the user name, the normalised privilege action and the chosen
	// file name as query parameters.
	URL menuUrl;
	InputStream istream = null;
	
	// the default map toolbar is parsed once and cached
	XMLNode rootNode = null;
	Vector actionVector = new Vector(12, 5);
	// The servlet is skipped only for the default file once it is cached; a user file is fetched
	// on every call.
	if(!menuFileName.equals("maptoolbar") || !mapToolBarHt.containsKey(menuFileName) )	{      //NO I18N 
	    
	    try {
		menuUrl = new URL(menuUrlString);      
	    }catch (Exception e){
		System.err.println(NmsClientUtil.GetString("Exception occured while creating url: ")+e);
		return null;
	    }   
	    
	    try {
		istream = menuUrl.openStream();  /// Get the InputStream
	    } catch (IOException e) {
		System.out.println(NmsClientUtil.GetString("URL OpenStream ")+e);
		return null;
	    }   
	    
	    DataInputStream dataIn = new DataInputStream(istream);
	    XMLDataReader reader = null;
	    try{
		// The first reply line is a status; only "Parse Successful" makes XMLDataReader parse the
		// rest of the same stream, every other status leaves reader null.
		String result = dataIn.readLine();
		if(istream == null) throw new Exception(NmsClientUtil.GetString("unable to openStream for path ")+menuFileName);
		if(result.equalsIgnoreCase("Parse Successful")){
		    reader = new XMLDataReader(istream);
		    istream.close();     
		}
		else if(result.equalsIgnoreCase("File Not Found") || result.equalsIgnoreCase("Parse Failed"))
		    {
			System.out.println(NmsClientUtil.GetString(" Unable to read the file maptoolbar.xml "));
		    }
	    }
	    catch(Exception e){
	    } 
	    finally{
		// Runs on every path, including exceptions from reading; failures while closing are
		// ignored.
		try{
		    istream.close();
		    dataIn.close();	    
		}catch(Exception e){}
	    }
	    // A null reader covers a failed or unknown status and any exception while reading, so no
	    // toolbar is built.
	    if (reader == null)
		return null;
	    
	    rootNode = reader.getRootNode();
	
	    // Only the default file is cached, and only after it parsed successfully.
	    if(menuFileName.equals("maptoolbar"))    //NO I18N
		mapToolBarHt.put(menuFileName, rootNode);
	}else
	    rootNode = (XMLNode)mapToolBarHt.get(menuFileName);
	// getXMLTreeNode returns an empty vector for a null root, so this null check only catches a
	// root that has no child vector.
	Vector vector_elements = getXMLTreeNode(rootNode);
	if(vector_elements == null){
	    System.out.println(NmsClientUtil.GetString("The maptoolbar.xml has problems"));
	    return null;
	}
	// Cloned so the removal in the loop below works on a copy rather than the vector obtained from
	// the root, which for the default file is the cached one.
	vector_elements = (Vector)vector_elements.clone();
	
	
	for(int i = 0;i<vector_elements.size();i++ ){
	    String toolTip = null; String enabledImageName = null; String disabledImageName =null; String disabledformap = "null"; String enabledValue = "true";   String actiontype=null; String actionvalue=null; String actioncommand=null; Vector mapnames = new Vector();
	    XMLNode childnode = (XMLNode)vector_elements.elementAt(i);
	    // Node type 1 marks an element node; other nodes produce no action.
	    if(childnode.getNodeType() == 1){ // element node
		// The slider element yields no action; it is removed and i stepped back so the element
		// shifted into index i is still visited, e.g. removal at index 2 makes the old index 3 be
		// read next as 2.
		if(childnode.getNodeName().equals("SHOW-ZOOM-SLIDER"))   //NO I18N
		    {  show  = (String)childnode.getAttribute("Show");       //NO I18N
			vector_elements.removeElementAt(i);
			i--;
		    }
		else{
		    // Missing attributes default to an empty tooltip, a placeholder image name made from
		    // "abc" plus the image type, and enabled "true".
		    Hashtable attributes = childnode.getAttributeList();
		    if(attributes.get("tooltip")!=null) toolTip  = NmsClientUtil.GetString((String)attributes.get("tooltip"));    /// NO I18N
		    else  toolTip = "";
		    if(attributes.get("enabledimage")!=null) enabledImageName = (String)attributes.get("enabledimage");     //NO I18N 
		    else enabledImageName = "abc" + NmsClientUtil.getImageType() ;
		    if(attributes.get("disabledimage")!=null) disabledImageName = (String)attributes.get("disabledimage") ;    //NO I18N
		    else disabledImageName = "abc" + NmsClientUtil.getImageType() ;
		    // A comma list such as "Net,Ipnet" becomes the vector ["Net","Ipnet"]; without the
		    // attribute the value "dontset" is used, whose "dont" prefix keeps the list off the
		    // Action.
		    if(attributes.get("disabledformap")!=null) {disabledformap = (String)attributes.get("disabledformap");    //NO I18N
			StringTokenizer st = new StringTokenizer(disabledformap, ",");   //NO I18N
			while(st.hasMoreTokens()) {
			    mapnames.add((String)st.nextElement());
			}     
		    }
		    else disabledformap = "dontset" ;     //NO I18N
		    if(attributes.get("isEnabled")!=null)  enabledValue = (String)attributes.get("isEnabled") ;   //NO I18N
		    else enabledValue = "true";     //NO I18N
		    if(attributes.get("action_command")!=null) actioncommand = (String)attributes.get("action_command") ;     //NO I18N 
		    Action ac = null;
		    // With action_command the Action carries that command; otherwise it gets action_type
		    // and action_value, either possibly null, and the disabledformap list is not attached.
		    if(actioncommand != null){
			ac = EditAction.createAction(appletDocumentBase+enabledImageName, appletDocumentBase+disabledImageName, toolTip, this, enabledValue, actioncommand);    
			if(!disabledformap.startsWith("dont")) ac.putValue("disabledformap", mapnames);    // NOI18N  
		    }
		    else{
			if(attributes.get("action_type")!=null) actiontype= (String)attributes.get("action_type");   
			if(attributes.get("action_value")!=null) actionvalue = (String)attributes.get("action_value");  
			ac = EditAction.createAction(appletDocumentBase+enabledImageName, appletDocumentBase+disabledImageName, toolTip, this, enabledValue, actiontype, actionvalue);     
		    }
		    actionVector.addElement(ac);
		}
	    }
	}
	return actionVector;
    }
    

    /**
     * Returns the root's children, or an empty vector for a null root; the attribute list call's
     * result is discarded.
     */
    private static Vector getXMLTreeNode(XMLNode xmlNode){
        if (xmlNode == null) return new Vector();
        xmlNode.getAttributeList();
        Vector childNodes = xmlNode.getChildNodes();
        return childNodes;
    }

    /**
     * methods to add toolbar Action
     * 
     * @param action Action 
     */ 
    public void addToolBarAction(Action action){
	// Ignored when no toolbar was built.
	if (toolbar != null) {
	    toolbar.addAction(action,35, 3);
	}
    }
     
  MapMenuItem dummyMapMenuItem = null;
  /**
   * Type/value toolbar actions need both strings non-null; they act on the first selected symbol,
   * or on null when nothing is selected, with both strings trimmed.
   */
  void nmsToolbarAction(ActionEvent e, String actionType, String actionValue){
    if(actionType == null || actionValue == null) return;
    MapSymbolComponent sb = null;
    if(mapap.selectedSymbols != null && mapap.selectedSymbols.size() > 0)
            sb = (MapSymbolComponent)mapap.selectedSymbols.elementAt(0) ;
    dummyMapMenuItem.action(sb, actionType.trim() , actionValue.trim() );
  }

    /**
     * True while the zoom overview dialog is open; the Zoom Window button toggles it and the
     * dialog's windowClosing handler clears it.
     */
    boolean windowOpen = false;
    /**
     * Dispatches on the pressed button's action command while a map is shown: zoom commands and
     * mode buttons act on the view, editing commands run locally unless the model is anchored, and
     * anything unknown is forwarded to listeners through genEvent.
     */
    void toolbarAction(ActionEvent e) {
	if(basicMap.paintNoMap) return;
	// The source must be a JButton; any other source fails the cast.
	JButton b = (JButton) e.getSource();
	if (b == null) return;
	String actioncommand = b.getActionCommand();
	if (actioncommand == null) return;
	// Active buttons are shown white and restored to the look-and-feel toolbar background, or the
	// model background when none is defined.
	Color defaultColor  = getDefaultBackground();
	// The chain that follows is a separate if, so after Zoom Factor or Zoom Window the command
	// also reaches its final branches and is forwarded to listeners through genEvent.
	if (actioncommand.equals("Zoom Factor")) {    //NO I18N
	    b.setBackground(Color.white);
	    zoomFactorButton = b;
	    getZoomFactor();
	}// Added for zoom window mode
	else if (actioncommand.equals("Zoom Window")) {    //NO I18N
	    // The first press opens the overview and sets basicMap's zoomMode; the next press hides
	    // and disposes the dialog and restores the button colour.
	    if (!windowOpen) {
		windowOpen = true;
		b.setBackground(Color.white);
		zoomButton = b;
		basicMap.zoomMode=true;
		showZoomWindow();
	    }
	    else {
		windowOpen=false;
		zoomMapFrame.setVisible(false);
		zoomMap = null;
		zoomMapFrame.dispose();
		zoomMapFrame = null;
		if (zoomButton!=null) zoomButton.setBackground(defaultColor);
	    }
	}
	// The two mode buttons act as a toggle group: pressing the highlighted one clears it and sets
	// mode 0, pressing the other moves the highlight; mode 1 selects and mode 2 zooms to a dragged
	// rectangle.
	if (actioncommand.equals("Select Mode") || actioncommand.equals("Zoom Mode")) {    //NO I18N
          // restore the cursor
          if( oldCursor != null){
	    basicMap.setCursor( oldCursor );
          }
	    if (selectedButton==null) {
		selectedButton = b ;
		b.setBackground(Color.white);
	    }
	    else
		if (selectedButton==b) {
		    selectedButton=null;
		    b.setBackground(defaultColor);
		}
		else {
		    selectedButton.setBackground(defaultColor);
		    selectedButton = b;
		    b.setBackground(Color.white);
		}
	    if (selectedButton==null) {
		mode = 0;
	    }
	    else
		if (actioncommand.equals("Select Mode"))  mode = 1;     //NO I18N
		else
		if (actioncommand.equals("Zoom Mode"))  mode=2;    //NO I18N
	}else if (actioncommand.equals("Zoom Out")) { // zoom out    //NO I18N
	    // Steps down by zoomInterval times 10 slider units, clamped at the minimum: value 15 with
	    // interval 0.5 gives 10; the int cast turns interval 0.25 into a step of 2.
	    zoomSlider.setValue((zoomSlider.getValue() - (int)(model.zoomInterval*10))<zoomSlider.getMinimum() ? zoomSlider.getMinimum():(zoomSlider.getValue() - (int)(model.zoomInterval*10)) );
	} else
	    if (actioncommand.equals("Zoom In")) {    //NO I18N
		// Code for max zoom in
		if ((zoomSlider.getValue() + (int) (model.zoomInterval*10)) > zoomSlider.getMaximum()) {
		    // Zoom In refuses rather than clamps: with maximum 100, value 95 and step 10 nothing
		    // changes and an error status is shown.
		    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Cannot zoom more ..."), NmsClientUtil.ERROR_COLOR);
		    return;
		}
		int sliderValue = zoomSlider.getValue() + (int)(model.zoomInterval*10);
		zoomSlider.setValue(sliderValue);
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done"));
	    }
	    else {
		// On an anchored model no local edit runs; the command goes to listeners and the method
		// returns before the repaint at its end.
		if (model.getAnchored()) { genEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,actioncommand)); return;}
		if (actioncommand.equals(/*NOI18N*/"Cut")) {
		    cutObjects();
		} else if (actioncommand.equals(/*NOI18N*/"Paste")) {
		    pasteObjects();
		} else if (actioncommand.equals(/*NOI18N*/"Undo")) {
		    undo();
		} else if (actioncommand.equals(/*NOI18N*/"Copy")) {
	    	    copyObjects();
	    	} else if(actioncommand.equals("Group View")) {     // NOI18N
                    // With groups present the map collapses to group view when a per-group symbol
                    // count is set, else to mixed view, and the copy in cacheMapTable is set to
                    // mixed view with no current group; without groups it returns to the default
                    // view.
                    if(((DefaultMapModel) model).getGroupCount() > 0) {
                        // Leaving the expanded view drops the selection and contained symbols,
                        // since expanded members stop being shown individually.
                        if(((DefaultMapModel)model).currentView == MapConstants.EXPANDED_VIEW){
                            mapap.clearAllSelectedSymbols();
                            mapap.containSymbols.removeAllElements();
                        }
	                if (((DefaultMapModel)model).getNoOfSymbolsInEachGroup() > 0) {      
			    ((DefaultMapModel)model).setCurrentView(MapConstants.GROUP_VIEW);
                        }
			else {
			    ((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);
                        }
                        ((DefaultMapModel)model).setCurrentGroup(null);
		        ((DefaultMapModel)model).layoutMap();
		        // Keep the cached model in sync
		        ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed)).currentView = MapConstants.MIXED_VIEW;
		        ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed)).currentGroup = null;
		    }
	            else {
	                ((DefaultMapModel)model).setCurrentView(MapConstants.DEFAULT_VIEW);
		        ((DefaultMapModel)model).layoutMap();
		    	basicMap.alterBuffer();
		    }
		} else if (actioncommand.equals(/*NOI18N*/"Expand Selected (Or All) Groups")) {
		    // Expands only in group or mixed view: the selected group symbols, or every group when
		    // none is selected; their links are collected and the live and cached models switch to
		    // the expanded view.
		    if (((DefaultMapModel)model).getGroupCount() > 0 && 
		      (((DefaultMapModel)model).isInGroupView() || ((DefaultMapModel)model).isInMixedView())) {
	        // Cloned so dropping non-group entries does not alter the model's selection vector.
	        Vector selectedSymbols = (Vector)((DefaultMapModel)model).getSelectedSymbols().clone();
	      /* This 'for loop' is added to ensure that only the group symbols in the selected symbols are expanded and  
	       * other symbols in the list are ignored
	       */  
	       
		        for(int i=0; i<selectedSymbols.size(); i++) {
		            if(!(selectedSymbols.elementAt(i) instanceof MapGroupComponent)) {
				selectedSymbols.removeElementAt(i);
				// Stepping back after a removal makes the element shifted into index i be checked
				// too.
				i --;
			    }
			 }	   
		        // With no group among the selection, every group of the model is opened.
		        if(selectedSymbols.size() > 0) {
			    ((DefaultMapModel)model).currentlyOpenGroupSymbols = selectedSymbols;
		        }
		        else{
		            ((DefaultMapModel)model).currentlyOpenGroupSymbols = ((DefaultMapModel)model).groups;
		        }   
                          
			    mapap.clearAllSelectedSymbols();
			    mapap.containSymbols.removeAllElements();
		                       
			     Vector temp = new Vector();
			     if(((DefaultMapModel)model).currentlyOpenGroupSymbols != null)
			   	for(int i = 0 ; i < ((DefaultMapModel)model).currentlyOpenGroupSymbols.size(); i++) {  
				Vector gLinks = ((MapGroupComponent)(((DefaultMapModel)model).currentlyOpenGroupSymbols.elementAt(i))).getLinks();
				for(int j = 0; j < gLinks.size(); j++) temp.addElement(gLinks.elementAt(j));
			    }
			    ((DefaultMapModel)model).currentlyOpenGroupLinkSymbols =temp;	                   
		            ((DefaultMapModel)model).setCurrentView(MapConstants.EXPANDED_VIEW);
                            
                            mapap.unanchorGroupedSymbols(((DefaultMapModel)model).currentlyOpenGroupSymbols);
		            ((DefaultMapModel)model).layoutMap();
                            // Keep the cached model in sync
                            ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed)).currentlyOpenGroupSymbols = ((DefaultMapModel)model).currentlyOpenGroupSymbols;
                            ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed)).currentlyOpenGroupLinkSymbols = ((DefaultMapModel)model).currentlyOpenGroupLinkSymbols;
                            ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed)).currentView = ((DefaultMapModel)model).currentView;
                            
		    }
		}else if(actioncommand.equals("Group Selected Symbols")) {    // NOI18N
		    	// Grouping works only in the default or mixed view, and a selection that already
		    	// contains a group aborts without change.
		    	if(((DefaultMapModel)model).getCurrentView() != MapConstants.DEFAULT_VIEW &&
                           ((DefaultMapModel)model).getCurrentView() != MapConstants.MIXED_VIEW) return;
                        Vector selectedSymbols = ((DefaultMapModel)model).getSelectedSymbols();
			if (selectedSymbols.size() > 0) {
			    // if the selected symbols contains the group symbol don't group them
                            for(int i=0; i<selectedSymbols.size(); i++) {
                                if(selectedSymbols.elementAt(i) instanceof MapGroupComponent) {
                                    return;
                                }
                            }
                            
                            DefaultMapModel mapmodel = (DefaultMapModel)model;
                            MapGroupComponent grp = new MapGroupComponent();
                            mapmodel.addGroup(grp);

                            // Unanchor the symbols before adding them to the group
                            for(int j = 0; j < selectedSymbols.size(); j++) {
                                ((MapSymbolComponent)(selectedSymbols.elementAt(j))).setAnchored(false);
		            }
                            grp.addSymbols(selectedSymbols);

                            // now pickup the links as well
                            Vector links = mapmodel.getLinks();
                            for(int i = 0; i < links.size(); i++) {
                                MapLinkComponent link =(MapLinkComponent) links.elementAt(i) ;
                                MapSymbolComponent linkSrc = null;
                                MapSymbolComponent linkDest = null;
                                linkSrc = mapmodel.getSymbolByName(link.getSource());
                                linkDest = mapmodel.getSymbolByName(link.getDest());

                               // A link joins the new group when both ends resolve to selected
                               // symbols, or only one end resolves and that symbol is selected;
                               // links whose ends both fail to resolve stay outside.
                               if(linkSrc != null && linkDest != null &&
                                     selectedSymbols.contains(linkSrc) && selectedSymbols.contains(linkDest)) grp.addLink(link);
                                else if((linkSrc != null && linkDest == null && selectedSymbols.contains(linkSrc)) ||
                                         (linkSrc == null && linkDest != null && selectedSymbols.contains(linkDest))) grp.addLink(link);

                            }

			    // The per-group count is reset to 0, so a later Group View chooses the mixed view.
			    mapmodel.setNoOfSymbolsInEachGroup(0);
			    mapmodel.setCurrentView(MapConstants.MIXED_VIEW);
			    mapmodel.layoutMap();
			    
			    // Update the cached model
			    DefaultMapModel cacheMap = ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed));
			    // The cached model receives references to the live model's group and link vectors,
			    // not copies.
			    cacheMap.groups = mapmodel.groups;
			    cacheMap.links = mapmodel.links;
			    cacheMap.currentView = mapmodel.getCurrentView();
			    cacheMap.noOfSymbolsInEachGroup = 0;
			    mapap.clearAllSelectedSymbols();
			    mapap.updateMenuBar();
			}
		} else {
	    	    genEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED,actioncommand));
		}
		// Repaints after every local edit or forwarded command that was not returned from earlier.
		basicMap.alterBuffer();
	    }
    }


    /**
     * Zoom Factor dialog widgets, built once by getZoomFactor and reused; actionPerformed
     * recognises OK and Cancel by comparing the event source with button1 and button2.
     */
    JTextField textfield = null;
    JDialog dialog = null;
    JPanel panel1 = null;
    JPanel panel2 = null;
    JButton button1 = null;
    JButton button2 = null;
    JLabel label = null;
    Container contentPane = null;

    /**
     * The dialog is modal, so setVisible blocks until actionPerformed hides it; the text field is
     * refilled with the model's zoomFactor on every opening.
     */
    void getZoomFactor()
    {
        if(dialog == null)
	{
	  dialog = new JDialog(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Zoom Factor"),true);
	  dialog.setSize(new Dimension(300,150));
		dialog.setFont(NmsClientUtil.getFont("DIALOG"));

	  panel1 = new JPanel();
	  panel2 = new JPanel();
	  label = new JLabel(NmsClientUtil.GetString("Please Enter the Zoom Factor"));
		label.setFont(NmsClientUtil.getFont("DIALOG"));

	  textfield = new JTextField(10);
		textfield.setFont(NmsClientUtil.getFont("DIALOG"));

	  button1 = new JButton(NmsClientUtil.GetString("OK"));
	  button2 = new JButton(NmsClientUtil.GetString("Cancel"));
	  button1.setActionCommand("OK");     //NO I18N
		button1.setFont(NmsClientUtil.getFont("DIALOG"));
		button2.setFont(NmsClientUtil.getFont("DIALOG"));

	  contentPane = dialog.getContentPane();
	  contentPane.setLayout(new FlowLayout());
	panel1.add(label);
	panel1.add(textfield);
	panel2.add(button1);
	panel2.add(button2);
	contentPane.add(panel1,BorderLayout.NORTH);
	contentPane.add(panel2,BorderLayout.SOUTH);
	button1.addActionListener(this);
	button2.addActionListener(this);
	}

	textfield.setText(""+mapap.model.zoomFactor);
	label.setHorizontalAlignment(JLabel.CENTER);
  dialog.setLocationRelativeTo ( NmsClientUtil.getFrame(this) );
	SwingUtilities.updateComponentTreeUI(dialog);
	dialog.setVisible(true);
    }
    public void actionPerformed(ActionEvent e)
    {
	// OK of the Zoom Factor dialog zooms the map to the factor entered, through the slider as
	// Zoom In does; OK with a text that is no number leaves the dialog open. Cancel only closes it.
	if(e.getSource() == button1 || e.getSource() == button2){
	    if(e.getSource() == button1){
		try{
		    mapap.model.zoomFactor = Double.parseDouble(textfield.getText().trim());
		}catch(NumberFormatException nfe){
		    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Please Enter the Zoom Factor"), NmsClientUtil.ERROR_COLOR);
		    return;
		}
		// The factor is turned into slider tenths, e.g. 2.5 gives 25, which stateChanged turns
		// back into ratio 2.5.
		zoomSlider.setValue((int)(mapap.model.zoomFactor*10));
	    }
	    dialog.setVisible(false);
	    if (zoomFactorButton!=null) zoomFactorButton.setBackground(getDefaultBackground());
	    return;
	}
	// Ticks of the auto-scroll timer: each moves the scrollbars by the steps mouseMoved computed,
	// with top and left choosing the direction.
	if(e.getSource().equals(t)){
	    if(top){
		// Below the maximum the step is added; at the maximum the step is set to 0, so the bar
		// stays put until mouseMoved computes a new step.
		if(eastScroll.getValue() < eastScroll.getMaximum())
		    eastScroll.setValue(eastScroll.getValue()+1*eastStep);
		else
		    eastStep=0;
	    }
	    else {
		if(eastScroll.getValue() > eastScroll.getMinimum())
		    eastScroll.setValue(eastScroll.getValue()-1*eastStep);
		else
		    eastStep=0;
	    }
	    if(left){
		if(southScroll.getValue() < southScroll.getMaximum())
		    southScroll.setValue(southScroll.getValue()+1*southStep);
		else
		    southStep=0;
	    }
	    else {
		if(southScroll.getValue() > southScroll.getMinimum())
		    southScroll.setValue(southScroll.getValue()-1*southStep);
		else
		    southStep=0;
	    }
	}
  }

    /**
     * Does nothing without a model; otherwise sets both scrollbars from the view size and virtual
     * size, and refreshes the overview image when the background changed.
     */
    void setupScrollBars() {


    if (model == null) {
	return;
  }
	// When the virtual height fits the view the bar is reset to a full thumb; otherwise it shows
	// value zoomY, extent view height and maximum virtualHeight, e.g. view 400, virtual 1000 and
	// zoomY 300 show rows 300 to 700.
	if (mapap.model.virtualHeight <= basicMap.getSize().height)
	    eastScroll.setValues(0,100,0,100);
	else
	    eastScroll.setValues(mapap.model.zoomY, basicMap.getSize().height, 0, mapap.model.virtualHeight);
	if (mapap.model.virtualWidth <= basicMap.getSize().width )
	    southScroll.setValues(0 ,100, 0, 100);
	else
	    southScroll.setValues(mapap.model.zoomX, basicMap.getSize().width, 0, mapap.model.virtualWidth);
	// Only with the overview open; its image is reset only when its name differs from the model's
	// background image.
	if (zoomMap != null && basicMap.zoomMode) {
	    if (!zoomMap.imageName.equals(model.backgroundImage)) 
                zoomMap.setImage(model.backgroundImage);
	}
    } 

    /**
     * Runs after a press that mousePressed accepted: toggles membership of the hit symbol or link
     * in containSymbols, runs the map's double-click action or properties form on a double click
     * with nothing selected, and starts or stops middle-button auto-scroll.
     */
    public void mouseClicked(MouseEvent e) {

	// False when mousePressed found its own click count disagreeing with the event's, so the whole
	// click is ignored.
	if( !isDoubleClick ) return;
	    
	    if(basicMap.paintNoMap)	return;



	MapApplet mapp = getMapAppletForRepaint();
	// The contain set is cleared when a single symbol other than the one in it becomes selected.
	if(selectedSymbol!=null) {
	    // clear the contained symbols when a single other symbol is selected
	    if(mapap.selectedSymbols.size()==1 && (!mapap.containSymbols.contains(selectedSymbol)
	     || mapap.containSymbols.size()>1 )) {
		mapap.containSymbols.removeAllElements();
	    }
	    
	    // Added for replicate selection in MapApplet
	    if (!mouseDragged && mapap.containSymbols.contains(selectedSymbol)) {
		// A single, non-right click on an item already in the contain set, without a drag,
		// deselects it in both applets and redraws the old and current selection; an item not yet
		// in the set is added instead.
		if(e.getClickCount()!=2 && !SwingUtilities.isRightMouseButton(e)){
		mapap.deSelectSelectedSymbol(selectedSymbol);
		if(mapp!= null) mapp.deSelectSelectedSymbol(selectedSymbol);
		basicMap.alterBuffer(previouslySelSymbs);
		if(mapp!= null) mapp.emap.basicMap.alterBuffer(previouslySelSymbs);
		basicMap.alterBuffer(true);
		if(mapp!= null) mapp.emap.basicMap.alterBuffer(true);
		}
	    }else if(!mapap.containSymbols.contains(selectedSymbol)) {
		mapap.containSymbols.addElement(selectedSymbol);
		if (mapp!= null) mapp.containSymbols.addElement(selectedSymbol);
	    }
	}
	// Links get the same toggle as symbols, with only the current selection redrawn when
	// deselecting.
	if(selectedLink!=null) {
	    // clear the contained symbols when a single other symbol is selected
	    if(mapap.selectedSymbols.size()==1
	     && !mapap.containSymbols.contains(selectedLink) )
		mapap.containSymbols.removeAllElements();
	    
	    if (!mouseDragged && mapap.containSymbols.contains(selectedLink)) {
		if(e.getClickCount()!=2 && !SwingUtilities.isRightMouseButton(e)){
		mapap.deSelectSelectedSymbol(selectedLink);
		if(mapp!= null) mapp.deSelectSelectedSymbol(selectedLink);
		basicMap.alterBuffer(true);
		if(mapp!= null) mapp.emap.basicMap.alterBuffer(true);
		}
	    }else if(!mapap.containSymbols.contains(selectedLink)) {
		mapap.containSymbols.addElement(selectedLink);
		if (mapp!= null) mapp.containSymbols.addElement(selectedLink);
	    }
	    
	    
	}
	// In select mode the mirror applet's menu bar is refreshed when one exists, otherwise this
	// applet's.
	if (mode == 1) {
	    // update menu bar and toolbar always b/w mapapplets
	    if(mapp!=null) mapp.updateMenuBar();
	    else mapap.updateMenuBar();
	}
	
	
	// double click on an empty area of the map
        if(e.getClickCount() == 2 && mapap.getNumOfSelectedSymbols() == 0) {
	    // A double click on empty space needs a current map and a model; a map with its own menu
	    // name, other than "null", ends handling here.
	    if(mapap.currentMapViewed == null) return;
	    if(model == null) return ;
	    String menuName = model.menuName;	
	    if (menuName != null && !menuName.trim().equals("null")) return ;
	    if(menuName == null || menuName.trim().equals("") || menuName.trim().equals("null")) {	// NO I18N
		        // if Menus are not set on the particular Map
		        // first find out whether the Menus(Management Menus & Report Map Menus) have been set in MapApplet
			Vector menusVector = mapap.menusVector;
			// The first NmsMenu, after cloning, that carries a double-click item wins: a non-blank
			// command goes to mapap.actionPerformed, a blank one to ConsumeKnownEvents, and
			// handling ends.
			if(menusVector != null && menusVector.size() > 0) {
			    for(int i = 0; i < menusVector.size(); i++)   {
				JMenu tempMenu = NmsClientUtil.cloneMenu((JMenu)menusVector.elementAt(i));
		    
				if ( tempMenu instanceof NmsMenu && ((NmsMenu)tempMenu).doubleClickMenuItem != null ){
				    String actionCommand = ((NmsMenu)tempMenu).doubleClickMenuItem.getActionCommand();
                                    ActionEvent doubleClickEvent = new ActionEvent(((NmsMenu)tempMenu).doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
		                    if ( ( actionCommand != null ) && ( !actionCommand.trim().equals("") ) )
                                        mapap.actionPerformed(doubleClickEvent);
		                    else
                                        ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
		                    return;
		                }
		            }
		        }
		        // if the default action is set on the MapApplet explicitly
			if (MapApplet.doubleClickMenuItem != null ){
			    String actionCommand = MapApplet.doubleClickMenuItem.getActionCommand();
			    ActionEvent doubleClickEvent = new ActionEvent(MapApplet.doubleClickMenuItem,ActionEvent.ACTION_PERFORMED,actionCommand);
		            if ( ( actionCommand != null ) && ( !actionCommand.trim().equals("") ) )
                                mapap.actionPerformed(doubleClickEvent);
		            else ConsumeKnownEvents.getInstance().actionPerformed(doubleClickEvent);
		            return;
		        }
	    }
	    
	    /* Show property sheets */    // NOI18N

	    JFrame parentFrame = mapap.getFrame(mapap);
	    // The node property PROPERTIES-FORM names a customizer class loaded by reflection; a
	    // missing value or "default" opens the default form instead.
	    String formClass = (String) mapap.getCurrentNodeProperties().get( "PROPERTIES-FORM");  // NO I18N
	    
	    if ( ( formClass != null ) && ( !formClass.trim().equalsIgnoreCase("default") ) ){    // NO I18N
		try {
		    Class dataForm = Class.forName(formClass);
		    Object obj = dataForm.newInstance();
		    DataFormCustomizer mapCustomizer = (DataFormCustomizer) obj;
		    // A grouped customizer gets two groups: map properties without window size, zoom ratio
		    // and offsets, and the criteria properties when present; other customizers get one
		    // flat list.
		    if(mapCustomizer instanceof GroupedDataFormCustomizer){
			Properties mapProp = mapap.getProperties();
			if(mapProp!=null){
			    mapProp.remove("windowWidth");
			    mapProp.remove("windowHeight");
			    mapProp.remove("zoomRatio");
			    mapProp.remove("zoomX");
			    mapProp.remove("zoomY");
						
			}
			Properties customProp = mapap.model.getMapCriteriaProperties();
			Hashtable hasht = new Hashtable();
			Vector mapVec = createFormObjects(mapProp);
			hasht.put("MAP_PROPERTIES", mapVec);
			if(customProp != null){
			    Vector criteriaVec = createFormObjects(customProp);
			    hasht.put("MAP_CRITERIA_PROPERTIES", criteriaVec);
			}
			((GroupedDataFormCustomizer)mapCustomizer).setGroupFormProperties(hasht);
		    }else{
			Properties mapProp = mapap.getProperties();
			Vector mapVec = createFormObjects(mapProp);
			mapCustomizer.setFormProperties(mapVec);
		    }
		    mapCustomizer.setFormName( "PROPERTIES-FORM" );
		    mapCustomizer.setParentPanel( mapap );
		    mapCustomizer.setParentFrame( parentFrame );
		    // This panel listens so propertyChange can apply the edited values.
		    mapCustomizer.addPropertyChangeListener(this);
                    Window win = mapCustomizer.getCustomizer( ) ;
	            NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize() );
                    NmsClientUtil.centerWindow (win);
	            win.setVisible(true);
		} catch (Exception ex) {
		    // Any failure here, such as an unknown class or one that is not a DataFormCustomizer,
		    // is printed and reported in an error dialog.
		    ex.printStackTrace ();
		    NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up properties form.")+"\n"+NmsClientUtil.GetString("Please refer the logs for more details.") ); // NO I18N
		}
	    } else {
		showDefaultMapForm();
	    }
	}

	// A middle-button click in zoom mode above minimum zoom starts auto-scroll: the start point is
	// recorded, the steps zeroed, a 10 ms timer started and the motion listener installed so
	// mouseMoved sets direction and speed.
	if ((e.getModifiers() & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK && startScroll) {
	    if(mode==2 && zoomSlider.getValue()>zoomSlider.getMinimum()){
		startScroll=false;
		startX = e.getX();
		startY = e.getY();
		stopX = startX;
		stopY = stopY;
		eastStep = 0;
		southStep = 0;
		// The timer is created with delay 0 and no listener, then gets this panel as listener, an
		// initial delay of 0 and a 10 ms period.
		t = new Timer(0, null);
		t.addActionListener(this);
		t.setInitialDelay(0);
		t.setDelay(10);
		basicMap.addMouseMotionListener(this);
		firstTimeScroll = false;
		basicMap.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		t.start();
	    }
	}
	else if (startScroll == false) {
	    // The next click while scrolling stops the timer, removes the motion listener and its
	    // timer registration, and restores the default cursor.
	    if(t != null && t.isRunning())
		t.stop();
	    startScroll=true;
	    basicMap.removeMouseMotionListener(this);
	    basicMap.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    if(t != null) t.removeActionListener(this);
	}
    }
    
    /**
     * Wraps each property as a FormObject of name, null, true and value, in the order
     * propertyNames yields them.
     */
    private Vector createFormObjects(Properties p){
	Vector returnVec = new Vector(10,2); 
	Enumeration enumerate = p.propertyNames();
	while(enumerate.hasMoreElements())
	{
	    String propName = (String)enumerate.nextElement();
	    Object propValue = p.get(propName);
	    FormObject fobj = new FormObject(propName,null,true,propValue);
	    returnVec.addElement(fobj);
	}
	return returnVec;
    }
    
    
    /**
     * Opens the applet's PropForm in a FormView owned by the applet frame, centred on the screen.
     */
    private void showDefaultMapForm(){
	PropForm newForm = mapap.getPropForm();
	JFrame parentFrame = mapap.getFrame(mapap);
	FormView newfv = new FormView(newForm, parentFrame);
	if( newfv != null ){
            NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize() );
            NmsClientUtil.centerWindow(newfv);
	    newfv.setVisible(true);
	}
    }
    
    /**
     * Two presses less than 350 ms apart count as a double click; see getNewMouseClickCount.
     */
    long doubleClickThresholdTime = 350;// Note:Putting the threshold time a very low value mimics click rather than double click

    long mouseUpClickTime = 0;
    int clickCount = 0;
    /**
     * Symbol hit by the last select-mode press, or null; mouseClicked reads it.
     */
    MapSymbolComponent selectedSymbol;
    MapLinkComponent selectedLink;
    /**
     * Counts clicks itself: a press within the threshold of the recorded time returns 2 and clears
     * the record, any other returns 1 and records its time, so presses at 1000, 1200 and 1400 ms
     * give 1, 2, 1.
     */
    private int getNewMouseClickCount(MouseEvent me){
         long eventTime = me.getWhen();
	 long timeDiff = eventTime - mouseUpClickTime;
	 if(timeDiff < 0) timeDiff = -timeDiff;
	 if(doubleClickThresholdTime > timeDiff) {
	     clickCount = 2;
	     mouseUpClickTime = 0;
	 }
	 else{
	     clickCount = 1;
	     mouseUpClickTime = eventTime;
	 }

     return clickCount;
    }	
    /**
     * Selection as it was before the current press; used to erase old highlights and to keep the
     * selection on a right click on an already selected item.
     */
    private Vector previouslySelSymbs = null;
    /**
     * True while the event's click count matched the own count; mouseReleased and mouseClicked
     * ignore the gesture otherwise.
     */
    boolean isDoubleClick = true;
    public void mousePressed(MouseEvent e) {
	
     isDoubleClick = true;
     int oriClickCount = e.getClickCount();
     int newMouseClickCount = getNewMouseClickCount(e);
     // A press the system counts differently, e.g. its second click of a pair 500 ms apart, aborts
     // press, release and click handling.
     if( oriClickCount != newMouseClickCount ) {
      isDoubleClick = false;
      return;
     }


	if(basicMap.paintNoMap) return;
	
	// Cloned so later selection changes do not alter this snapshot.
	previouslySelSymbs = (Vector) mapap.getSelectedSymbols().clone();
	MapApplet mapp = getMapAppletForRepaint();

	// Added for each press and removed in mouseReleased, so drags are seen only between the two.
	basicMap.addMouseMotionListener(this);
	x0 = xlast = e.getX();
	y0 = ylast = e.getY();
	if (mode == 1) {
	    int x = e.getX(), y = e.getY();
	    basicMap.spotx = x;
	    basicMap.spoty = y;
	    boolean dorepaint = false ;
	    if (model == null) return;
            Vector symbols = model.getSymbols();
	    mouseOnSelected = false;
	    selectedSymbol = null;
	    selectedLink = null;
	    // Scans from the end of the list, so the last matching symbol in the list is picked;
	    // symbols lying wholly outside the visible area, judged by screen position p0 and size d0,
	    // are skipped.
	    for (int i=symbols.size()-1; i>=0; i--) {
        MapSymbolComponent symb = (MapSymbolComponent)symbols.elementAt(i);
		if(symb.p0.x + symb.d0.width <= 0 || symb.p0.y + symb.d0.height <= 0 ||
		    symb.p0.x >= basicMap.getSize().width || symb.p0.y >= basicMap.getSize().height)
		    continue;
		if((selectedSymbol=symb.downInObject(x,y,model))!=null) {
		  // A press on the symbol's status image removes its flash entry through the applet
		  // returned for the model's name and returns without changing the selection.
		  if ( symb.downInStatusImage( x, y, model, getStatusImage(symb) ) ) {
		    MapApplet app = MapApplet.getMapAppletForUpdate( model.getName() );
		    app.removeFlashSymbol( symb.getName() );
		    return;
		  } else {
		    mouseOnSelected = true;
		    break;
          }
		}
	    }
	     
            // check for links only if the mouse is not on any symbol
             
            if(!mouseOnSelected){
                // Links are hit-tested only when no symbol was hit.
                Vector links = model.getLinks();
                for(int i=0; i<links.size(); i++){
                    if((selectedLink=(MapLinkComponent) ((MapLinkComponent)links.elementAt(i)).downInObject(x,y,model)) != null){
	    		mouseOnSelected = true;
		    	break;
		    }
                }
            }
	    if (mouseOnSelected){
                boolean clearTheSelectedSymbols = true;
		// The selection is kept, with the hit item added, for a right click on an already selected
		// item, for shift or control, and for a double click; otherwise it is cleared first.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK &&
			(( selectedSymbol != null && previouslySelSymbs.contains( selectedSymbol )) ||
			( selectedLink != null && previouslySelSymbs.contains( selectedLink ))  
		) ) {
		    clearTheSelectedSymbols = false;
		    }
                if(e.isShiftDown() || e.isControlDown() || e.getClickCount() == 2) clearTheSelectedSymbols=false;
		
		if (clearTheSelectedSymbols && mapap.getNumOfSelectedSymbols() > 0) {
		    mapap.clearAllSelectedSymbols();
		    if(mapp!=null) mapp.clearAllSelectedSymbols();
		    dorepaint = true;
		}
		if(selectedSymbol != null){
		    mapap.addSelectedSymbol(selectedSymbol);
		    if(mapp!= null) mapp.addSelectedSymbol(selectedSymbol);
		}
                if(selectedLink != null){
		    mapap.addSelectedSymbol(selectedLink);
		    if(mapp!= null) mapp.addSelectedSymbol(selectedLink);
		}
		((DefaultMapModel) model).updateSelectionListeners();
		
            } else {
		if (mapap.getNumOfSelectedSymbols() > 0) {	
		    mapap.clearAllSelectedSymbols();
		    if(mapp!= null) mapp.clearAllSelectedSymbols();
		    dorepaint = true;
		}
	    }
	    
	    // Old highlights are erased from the buffer first, then the current selection is drawn
	    // when something was hit.
	    basicMap.alterBuffer(previouslySelSymbs); // CLEAR THE OLD ONE IN THE BUFFER
	    if(mapp!=null) mapp.emap.basicMap.alterBuffer(previouslySelSymbs);
	    if (mouseOnSelected ) { 
	      basicMap.alterBuffer(true);
	      if(mapp!=null)   mapp.emap.basicMap.alterBuffer(true);
	    }
	    // A plain press on empty space also empties the contain set.
	    if (selectedSymbol==null && selectedLink==null && !e.isShiftDown() && !e.isControlDown()) {
		mapap.containSymbols.removeAllElements();
	    }
	}
	// Cleared on each press; mouseDragged sets it once symbols moved, and mouseClicked then skips
	// its toggle.
	mouseDragged=false;
    }

    /**
     * Severity name to status image, built on first use by getStatusImage.
     */
    Hashtable statusImages = null;
  /**
   * On first use loads one image per severity from its IMAGE attribute under documentBase/../,
   * using ./images/defaultstatus.png when loading fails; any exception is printed and the entries
   * loaded so far stay. Returns the image for the symbol's status name, or null.
   */
  private Image getStatusImage( MapSymbolComponent mapSymbol ) {
    if ( statusImages == null ) {
      try {
        SeverityInfo sevInfo = NmsClientUtil.severityInfo;
        Vector sevNames = sevInfo.getNames();
        int totSevs = sevNames.size();
        statusImages = new Hashtable();
	for (int i = 0; i < totSevs; ++i) {
          String sevName = sevNames.elementAt(i).toString();
          SeverityNode sevNode = sevInfo.getSeverityNode( sevName );
          Object obj = sevNode.getAttribute( "IMAGE" );
          String sevImageName = "";
          if ( obj != null ) {
            sevImageName = obj.toString();
	  }
          Image sevImage = getImage( sevImageName );
          if ( sevImage == null ) {
            sevImage = getImage( "./images/defaultstatus.png" );
	  }
          statusImages.put( sevName, sevImage );
        }//End of for
      }//End of try block
      catch( Exception e) {
        e.printStackTrace();
      }
    }//End of statusImages if block

    SeverityInfo si = SeverityInfo.getInstance();
	  String status = si.getName( mapSymbol.getStatus() );
	  Image statusImage = (Image) statusImages.get( status );
    if ( statusImage != null ) {
      return statusImage;
    }
    return null;
  }

  /**
   * The URL is the applet document base plus "../" plus the name; null when the icon cannot be
   * loaded or no applet is set.
   */
  private Image getImage(String imageName) throws Exception{

    if(NmsClientUtil.applet != null){
      URL url = new URL(NmsClientUtil.applet.getDocumentBase()+"../"+imageName);
      ImageIcon ic = NmsClientUtil.getImageIcon(url);
      if ( ic == null  ) {
        return null;
      } else {
        return ic.getImage();
      }
    }else{
      System.err.println("NMS Applet not yet initialized");      // NO I18N
      return null;
    }
  }



    /**
     * Paints only the selected symbols directly onto both maps' screen graphics; after a rubber
     * band was drawn, redraws the whole buffer instead so the band disappears.
     */
    void indivRepaint() {

	MapApplet mapp = getMapAppletForRepaint();
	Graphics g1 = null;
	if (mapp != null)  g1 = mapp.emap.basicMap.getGraphics();
	if(rectangleDrawn)
	    {rectangleDrawn=false;basicMap.alterBuffer(true); if (mapp!=null) mapp.emap.basicMap.alterBuffer(true); return;}
	Graphics g = basicMap.getGraphics();
	Vector v = mapap.getSelectedSymbols();
	for (int i=0; i<v.size(); i++) {
	    basicMap.paintSymbol((MapSymbolComponent)v.elementAt(i), g);
	    if (mapp != null && g1 != null) mapp.emap.basicMap.paintSymbol((MapSymbolComponent)v.elementAt(i), g1);
	}
    }

    /**
     * Ends a press in select mode by finishing a drag or selecting everything in the rubber band,
     * and in zoom mode by zooming into the band; presses that moved less than 3 pixels are treated
     * as plain clicks.
     */
    public void mouseReleased(MouseEvent e) {
	
	
	if (!isDoubleClick ) {return;}

		
	
	if(basicMap.paintNoMap) return;
	if (model == null) return;

	// Drawing the same rectangle again in XOR mode removes the band from the screen.
	if (model.getBackground() != null && unDrawRect && !mouseOnSelected) {
	    Graphics g = basicMap.getGraphics();
	    g.setXORMode(model.getBackground());
	    g.drawRect(x0, y0, e.getX()-x0, e.getY()-y0);
	    unDrawRect = false;
	}
	basicMap.removeMouseMotionListener(this);
	MapApplet mapp = getMapAppletForRepaint();
	e.getClickCount();
	// Press at (10,10) and release at (12,8) differ by at most 2 on both axes, so the release only
	// resets the press state.
	if (e.getX() - x0 < 3 && e.getX() - x0 > -3
		&& e.getY()-y0 < 3 && e.getY()-y0 > -3)   {
		ylast = xlast = y0 = x0 = -1;
                mouseOnSelected = false;
		return;
	    }
	if (mode == 1) {
	    if (mouseOnSelected) {
		// One last drag step applies the remaining movement, then storeMove records the total
		// offset for undo.
		doDrag(e);
		storeMove(e);
	
	    } else if (x0>=0 && y0>=0) {
		Rectangle rect = new Rectangle(x0,y0,e.getX()-x0,e.getY()-y0);
		boolean dorepaint = false;
		// The band replaces the selection unless shift or control is held.
		if (!e.isShiftDown() && !e.isControlDown() && mapap.getNumOfSelectedSymbols() > 0) {
		    mapap.clearAllSelectedSymbols();
		    if(mapp!=null) mapp.clearAllSelectedSymbols();
		    dorepaint = true;
		}
		int numSel = 0;
		Vector symbols = model.getSymbols();
                if ( symbols != null ) {
                	for (int i=0; i<symbols.size(); i++) {
	                   MapSymbolComponent symb = (MapSymbolComponent)symbols.elementAt(i);
		           // Symbols inside the band are selected, and for containers so are any children
		           // inside it.
		           if (symb.inRectangle(rect)) {
		             addToSelectedVector(mapp, symb);
        	             ++numSel;
	                   }
			   // Code added to check the child symbols
		           if (symb instanceof MapContainerComponent)
			   {
	        	      // getAllChilds gives the container's descendants as the model knows them.
	        	      Vector childs = ((DefaultMapModel)model).getAllChilds((MapContainerComponent)symb);
	        	      for (int j=0; j<childs.size(); ++j) {
	                	MapSymbolComponent childSymb = (MapSymbolComponent) childs.elementAt(j);
                        	if (childSymb.inRectangle(rect)) {
		                   addToSelectedVector(mapp, childSymb);
	        	           ++numSel;
                        	}
	              	      }
			   }
                	}
		}
		// Links inside the band are selected and added to the contain set in both applets.
		Vector links = ((DefaultMapModel) model).getLinks();
		for (int i=0; i<links.size(); i++) {
		    if( ((MapLinkComponent)links.elementAt(i)).inRectangle(rect) ){
                        mapap.addSelectedSymbol((MapLinkComponent)links.elementAt(i));
                        mapap.containSymbols.addElement((MapLinkComponent)links.elementAt(i));
			if(mapp != null) {
                          mapp.addSelectedSymbol((MapLinkComponent)links.elementAt(i));
			  mapp.containSymbols.addElement((MapLinkComponent)links.elementAt(i));
                        }
                        ++numSel;
		    }
		}
		// A full redraw is needed when the selection was cleared or a band drawn; otherwise only
		// newly selected items are painted.
		if (dorepaint || rectangleDrawn) {
		    rectangleDrawn=false;
		    basicMap.alterBuffer(true);
		    if (mapp != null) mapp.emap.basicMap.alterBuffer(true);
		}
		else
		    if (numSel > 0)
			indivRepaint();
                ((DefaultMapModel) model).updateListeners();
	    }
	}
	if (mode == 2) { 
		// An empty map neither zooms nor updates the scrollbars.
		if(model.getSymbolCount() == 0 && model.getLinkCount() == 0 ) return;
		if (x0>=0 && y0>=0 ) {
	            // Zooms to the dragged rectangle and moves the slider to the new ratio in tenths,
	            // e.g. 3.2 gives 32.
	            basicMap.zoomIn(x0, y0, e.getX()-x0, e.getY()-y0 );
		    setZoomSliderValue((int)(basicMap.model.zoomRatio*10));
	            mapap.updateMenuBar();
		}
	setupScrollBars();
	    }
	// -1 marks that no press is in progress; mouseDragged and mouseReleased test x0 and y0 for
	// this.
	ylast = xlast = y0 = x0 = -1;
  mouseOnSelected = false;
    }

    public void mouseEntered(MouseEvent e)
    {
      if(basicMap.paintNoMap) return;
    }

    /**
     * Keeps the selection and contain sets of this applet and the mirror applet in step.
     */
    private void addToSelectedVector(MapApplet mapp, MapSymbolComponent symb) {
      mapap.addSelectedSymbol(symb);
      mapap.containSymbols.addElement(symb);
      if (mapp != null) { mapp.addSelectedSymbol(symb); mapp.containSymbols.addElement(symb); }    
    }

    public void mouseExited(MouseEvent e) {
    }
    /**
     * Set while a rubber band was drawn; the next repaint redraws the whole buffer to clear it.
     */
    boolean rectangleDrawn=false;
    /**
     * Set once a drag moved symbols; mouseClicked then skips its deselect toggle.
     */
    boolean mouseDragged = false;
    /**
     * In select mode over a hit item the selection moves; otherwise, in select or zoom mode, an
     * XOR rubber band is drawn from the press point, erasing the previous one first, and only when
     * the model has a background colour.
     */
    public void mouseDragged(MouseEvent e) {
	
	if(basicMap.paintNoMap)	return;

	if (mode == 1 && mouseOnSelected) {
          if( doDrag(e) ){
	    // The last point advances only for accepted moves, so a rejected step's offset is carried
	    // into the next event's delta.
	    xlast = e.getX();
	    ylast = e.getY();
	    mouseDragged=true;
	  }
      } else if ((mode==1 || mode==2) && x0>=0 && y0>=0) {
	    Graphics g = basicMap.getGraphics();
	    if (model!= null) if (model.getBackground() != null) {
		g.setXORMode(model.getBackground());
		if (xlast>=0 && ylast>=0)
		    g.drawRect(x0, y0, xlast-x0, ylast-y0);
		xlast = e.getX();
		ylast = e.getY();
		g.drawRect(x0, y0, e.getX()-x0, e.getY()-y0);
		unDrawRect = true;
		rectangleDrawn = true;
		}
	    g.dispose();
	}
    }
    /**
     * Set while a band is on screen so mouseReleased erases it.
     */
    boolean unDrawRect = false;
    /**
     * Auto-scroll timer created by mouseClicked; its ticks arrive in actionPerformed.
     */
    Timer t;
    boolean top = false;
    boolean left = false;
    boolean firstTimeScroll=true;
    /**
     * The start flag and the start and stop points are static, so auto-scroll state is shared by
     * all instances.
     */
    static boolean startScroll=true;
    static int startX=0;
    static int startY=0;
    static int stopX=0;
    static int stopY=0;
    /**
     * Scrollbar units moved per timer tick, set by mouseMoved and cleared at either end of a bar.
     */
    int eastStep=0;
    int southStep=0;
    /**
     * While auto-scroll runs, the pointer's offset from the start point gives direction and speed:
     * step = offset times 100 divided by a map dimension, e.g. 50 pixels down on a 500-wide map
     * gives eastStep 10 with top set.
     */
    public void mouseMoved(MouseEvent e) {
	if(basicMap.paintNoMap) return;
	stopX = e.getX();
	stopY = e.getY();
	int scrollx = startX-stopX;
	int scrolly = startY-stopY;
	top=false;
	left=false;
	if(scrolly<0)
	    top=true;
	if(scrollx<0)
	    left=true;

	int width = basicMap.getSize().width;
	int height = basicMap.getSize().height;
	if(width > 0 && height > 0){
	    // The vertical step divides by the width and the horizontal step by the height; zero sizes
	    // leave the steps unchanged.
	    eastStep = (int)(Math.abs((double)scrolly)*100/width);
	    southStep = (int)(Math.abs((double)scrollx)*100/height);
	}
    }
    

    /**
     * Time of the latest doDrag call, shared by all instances.
     */
    static long lastDragTime = 0;

    /**
     * Moves every selected item by the pointer delta since the last accepted point and returns
     * true; returns false without moving when the cached model is anchored or any item would leave
     * its bounds. Moved items get screen and virtual coordinates updated and are anchored.
     */
    boolean doDrag(MouseEvent e) {
	lastDragTime = System.currentTimeMillis();
	DefaultMapModel dmodel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapap.currentMapViewed);
	if(dmodel != null && dmodel.getAnchored()) return false;
      Vector v = mapap.getSelectedSymbols();
      int dx=e.getX()-xlast, dy=e.getY()-ylast;
      for (int i=0; i<v.size(); ++i) {
	MapSymbolComponent s = (MapSymbolComponent)v.elementAt(i);
	    Point stp = new Point(0,0);
	    Point endp = new Point(model.virtualWidth,model.virtualHeight);
	    MapContainerComponent parent = s.getParent();
	    // Items inside a containment container are bounded by the container's bottom-right corner
	    // instead of the virtual map size.
	    if ( parent != null && !parent.equals("null") && !parent.equals("") &&parent.getContainment() && parent != null )
	      endp = new Point(parent.getX()+parent.getWidth(),parent.getY()+parent.getHeight());
	    // One item out of bounds rejects the whole step: virtual width 1000, item width 40 at x
	    // 950 and dx 20 gives 970, above 960.
	    if ( s.p.x + dx < stp.x || s.p.x + dx > endp.x - s.getWidth() || s.p.y + dy < stp.y || s.p.y + dy > endp.y - s.getHeight() )
	      return false;
      }
	// The clip covers the selection plus every link that must be redrawn: links of group and
	// container members, the container's own links, and a plain symbol's links; selected links add
	// nothing.
	Vector clipVect = (Vector)v.clone();
      for (int i=0; i<v.size(); ++i) {
        MapSymbolComponent symb = (MapSymbolComponent)v.elementAt(i);
	if(symb instanceof MapLinkComponent) {
		continue;
	}
	else if ( symb instanceof MapGroupComponent ) {
          Vector temp = ((MapGroupComponent)symb).getSymbols() ;
	    if ( temp != null ) {
	      for( int j = 0; j < temp.size(); j++ ) {
                MapSymbolComponent ms = (MapSymbolComponent) temp.elementAt(j);
	        Vector cl = ms.getConnectedLinks();
                for (int l = 0; l < cl.size(); ++l) 
		  if (!clipVect.contains(cl.elementAt(l)) )
		 	 clipVect.addElement(cl.elementAt(l));
	      }
	    }
	}
	else if ( symb instanceof MapContainerComponent ) {
	    Vector temp =  ((MapContainerComponent)symb).getSymbols() ;
	    if ( temp != null ) {
	      for( int j = 0; j < temp.size(); j++ ) {
                MapSymbolComponent ms = (MapSymbolComponent) temp.elementAt(j);
	    	Vector cl = ms.getConnectedLinks();
                for (int l = 0; l < cl.size(); ++l) 
		  if (!clipVect.contains(cl.elementAt(l)) )
		       clipVect.addElement(cl.elementAt(l));
	      }
	      Vector temp1 = symb.getConnectedLinks();
	      if ( temp1 != null ) clipVect.addAll( temp1 );
	    }
	}
	else {
	  Vector temp = symb.getConnectedLinks();
	  if ( temp != null ) {
	    for ( int j=0; j < temp.size() ; j++ )
		clipVect.addElement( temp.elementAt(j) );
	  }
	}
      }
      // The clip region limits redrawing during the move to these items.
      basicMap.createClip( clipVect );
      for (int i=0; i<v.size(); ++i) {
        MapSymbolComponent symb = (MapSymbolComponent)v.elementAt(i);
	  symb.moveDelta(dx, dy, mapap.model.virtualWidth, mapap.model.virtualHeight, model,true, true);
	symb.d0.width = symb.dim.width;
	symb.d0.height = symb.dim.height;
	// Screen position p0 is the virtual position minus the view offset, e.g. p.x 600 with zoomX
	// 200 gives 400.
	symb.p0.setLocation( symb.p.x, symb.p.y );
	symb.p0.x -= model.zoomX;
        symb.p0.y -= model.zoomY;
	symb.setAnchored(true);
	symb.virtX = symb.p.x;
	symb.virtY = symb.p.y;
	symb.virtWidth = symb.dim.width;
	symb.virtHeight = symb.dim.height;
      }
      // Redraws the moved items after all positions are updated.
      basicMap.alterBuffer(true, v, true);
      return true;
    }

    /**
     * Item to total drag offset for undo of the last move; storeMove replaces it and cut, paste
     * and undo clear it.
     */
    Hashtable moveStore=null;
    void storeMove(MouseEvent e) {
      if (moveStore == null) moveStore = new Hashtable();
   	Vector v = mapap.getSelectedSymbols();
      for (int i=0; i<v.size(); ++i) {
        // All selected items share one offset since they moved together, e.g. press (100,100) and
        // release (130,90) store 30 by -10.
        moveStore.put(v.elementAt(i), new Dimension(e.getX() - x0, e.getY() - y0) );
      }
      lastOp = "Move";
    }

    
    /**
     * Scrollbar values become the view offsets zoomY and zoomX; the overview rectangle and map
     * buffer follow.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {

	if(mapap.model==null) return;

        if (e.getSource().equals(eastScroll)) {
          mapap.model.zoomY = e.getValue();
        } else
            if (e.getSource().equals(southScroll)) {
              mapap.model.zoomX = e.getValue();
            }
	// The overview rectangle is updated only while the overview is open and zoom mode is on.
	if (zoomMap != null && basicMap.zoomMode) {
	    zoomMap.setValues(model.virtualWidth, model.virtualHeight, 
		model.zoomX, model.zoomY,basicMap.getSize().width, basicMap.getSize().height);
	}
        basicMap.alterBuffer();
    }    

    /**
     * Static, so a cut or copy in one instance can be pasted in another, including on another map.
     */
    static Vector cutBuffer = new Vector();
    /**
     * Zoom ratio at the time of the cut or copy, used by paste to rescale positions and sizes.
     */
    static double preserveOldZoomRatioForCutAndCopy = 0d;
    /**
     * "Cut", "Paste" or "Move", read by undo and cleared after it, giving one level of undo.
     */
    String lastOp = null;
    /**
     * Removes each selected item according to its kind, stores it in a fresh cut buffer, fires a
     * cut MapEvent with id 15, and clears the selection.
     */
    public void cutObjects()
    {
	cutBuffer = new Vector();
	preserveOldZoomRatioForCutAndCopy = model.zoomRatio;
        Vector v1 = mapap.getSelectedSymbols();
        // The loop walks a clone, so changes to the selection vector during the removals cannot
        // disturb it.
        Vector v = (Vector)v1.clone();
        MapSymbolComponent[] objects = new MapSymbolComponent[v.size()];
	for (int i=0; i<v.size(); ++i) {
	    MapSymbolComponent obj = (MapSymbolComponent)v.elementAt(i);
	    // A link leaves its group's link list, then its parent container, or the model when it has
	    // no parent.
	    if ( obj instanceof MapLinkComponent ) {
        	String grpName = obj.getGroupName();
        	if ( grpName != null && !grpName.equals("") && !grpName.equals("null") ) {
          		MapGroupComponent mg = ((DefaultMapModel)model).getGroupByName(grpName);
          		if ( mg != null ) mg.links.removeElement((MapLinkComponent)obj);
        	}
        	if ( obj.getParentName() != null && !obj.getParentName().trim().equals("null") && !obj.getParentName().trim().equals("")) {
          		if ( obj.getParent() != null ) {
          			((MapLinkComponent)obj).getParent().deleteLink( (MapLinkComponent)obj );
	  		}
        	}
        	else
          	    model.deletedLink( (MapLinkComponent)obj);
	    }
	    else
	    if ( obj instanceof MapGroupComponent ) {
			((DefaultMapModel)model).deleteGroup( (MapGroupComponent)obj);
	    }
	    else {
		    // A grouped symbol is removed from the group's list and from the group and model; a
		    // symbol with a parent leaves the parent, otherwise the model.
		    String grpName = obj.getGroupName();
		    if(grpName != null && !grpName.equals("") && !grpName.equals("null")) {
		        MapGroupComponent mg = ((DefaultMapModel)model).getGroupByName(grpName);
		        if(mg != null) {
		            mg.symbols.removeElement(obj);
		            mg.deleteSymbol(obj);
		            model.deleteSymbol(obj);
		        }
		    }
		    if(obj.getParentName() != null && !obj.getParentName().trim().equals("null") && !obj.getParentName().trim().equals(""))
		    {
		    	if ( obj.getParent() != null ) {
			    obj.getParent().deleteSymbol(obj);
	  		}
		    }else {
	  		model.deletedSymbol(obj);
		    }
	    }

	    cutBuffer.addElement(obj);
            objects[i] = obj;
	}
        // cut event
        ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, objects, 15));
	// Redraw, then reset the undo state for the cut; the earlier move record no longer applies.
	basicMap.alterBuffer();
	lastOp = "Cut";
	moveStore = null;
    	mapap.clearAllSelectedSymbols();
    	mapap.updateMenuBar();
    }

    /**
     * Fills a fresh buffer with references to the selected items, fires a copy MapEvent with id
     * 16, and leaves the map and selection unchanged.
     */
    void copyObjects() {
	cutBuffer = new Vector();
	preserveOldZoomRatioForCutAndCopy = model.zoomRatio;
        Vector v = mapap.getSelectedSymbols();
        MapSymbolComponent[] objects = new MapSymbolComponent[v.size()];
	for (int i=0; i<v.size(); ++i) {
	    objects[i] = (MapSymbolComponent)v.elementAt(i);
	    cutBuffer.addElement((MapSymbolComponent)v.elementAt(i));
	}
        // copy event
        ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, objects, 16));
	basicMap.alterBuffer();
    }

    /**
     * "Done." or the reason the last pasteSymbol call refused an item.
     */
    String status = "Done";
    /**
     * Re-adds buffered items, each rescaled to the current zoom, anchored and deselected: items
     * from the current map are reused, items from another map are rebuilt with copied properties.
     * Items actually added become the new buffer for undo, and a paste MapEvent with id 17 is
     * fired.
     */
    void pasteObjects() {
	// An empty buffer pastes nothing.
	if (cutBuffer.size() == 0) return;
	Vector temp = new Vector();
	MapSymbolComponent[] objects = new MapSymbolComponent[cutBuffer.size()];
	int k=0;
	for (Enumeration en = cutBuffer.elements(); en.hasMoreElements(); ) {
	    MapSymbolComponent s = (MapSymbolComponent)en.nextElement();
    	    s.setSelected(false);
	    objects[k] = s; 
	    k++;
            // rescale from the zoom ratio at cut/copy time to the current one
            s.p.x = (int)(s.p.x * (model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
            // The factor is current ratio over cut-time ratio: cut at 1.0 and paste at 2.0 turn
            // point (100,50) into (200,100) and width 32 into 64; the int casts truncate.
            s.p.y = (int)(s.p.y * (model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
            s.dim.width = (int)(s.dim.width * (model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
            s.dim.height = (int)(s.dim.height * (model.zoomRatio/preserveOldZoomRatioForCutAndCopy));
	    s.setAnchored( true );
  	    if ( s instanceof MapContainerComponent ) {  // same map: paste as is, else create a new clone with the changed mapName
	 	// A container from the current map is added to its parent or to the model, and kept for
	 	// undo only when accepted.
	 	if ( s.getMapName().trim().equals(mapap.getCurrentMapViewed().trim()) ) {
			boolean t = false;
                	if ( s.getParent( ) != null ) {
                  		if ( s.getParent().addSymbol( s ) )
					t = true;
                	}
    	        	else if ( ((DefaultMapModel)model).addObject(s) ) t = true;
			if ( t == true ) temp.addElement(s);
		}
    	        else {
                	// A container from another map is rebuilt: its descendants become new symbols
                	// with copied properties under the new container, and its link vector is
                	// cloned.
                	MapContainerComponent mc = new MapContainerComponent();
                	mc.setProperties( s.getProperties() );
                	mc.setMapName( mapap.getCurrentMapViewed() );
                	mc.setParentName( "null" );
                	mc.setParent(null);
                	Vector childs = ((DefaultMapModel)model).getAllChilds( (MapContainerComponent)s );
                	childs.removeElement(s);
   
          		for (Enumeration cn = childs.elements(); cn.hasMoreElements(); ) {
                  	MapSymbolComponent ms = (MapSymbolComponent)cn.nextElement();
                  	MapSymbolComponent ms1 = new MapSymbolComponent();
                  	ms1.setProperties( ms.getProperties() );
                  	ms1.setMapName( mapap.getCurrentMapViewed() );
                  	ms1.setParentName( mc.getName() );
                  	ms1.setParent( mc );
                  	mc.symbols.addElement( ms1 );
                	}
		 	mc.links = (Vector)((MapContainerComponent)s).links.clone();
                	if(pasteSymbol( mc ))    temp.addElement(mc);
            	     }
	    }
  	    else if ( s instanceof MapLinkComponent ) { 
		 MapLinkComponent link = null;
                 // A link from the current map is reused; from another map a new link with copied
                 // properties is made. It is kept for undo whatever the add returned.
                 if ( s.getMapName().trim().equals(mapap.getCurrentMapViewed().trim()) ) {
                        link = (MapLinkComponent) s;
                 } else {
                        MapLinkComponent linkClone = new MapLinkComponent();
                        linkClone.setProperties( s.getProperties() );
                        linkClone.setMapName( mapap.getCurrentMapViewed() );
			      link = linkClone;
                 }
		 if (link.getParent() != null )
                        link.getParent().addLink(link);
                 else {
			  if ( ((DefaultMapModel)model).addLinkObject( link ) ) {
                        }
                 }
		link.init( (DefaultMapModel)model );
		temp.addElement( link );
	    }
  	    else if ( s instanceof MapGroupComponent ) {  // check the mapnames in Mapcomponent 
			// A group whose name already exists, or a member or link the model refuses, stops the
			// paste with a status message and returns before the buffer and event are updated.
			MapGroupComponent grp = new MapGroupComponent();
			if ( s.getMapName().trim().equals(mapap.getCurrentMapViewed().trim()) ) {
		  		grp.setProperties( s.getProperties() );
                         	if(((DefaultMapModel)model).getGroupByName(grp.getName()) == null) {
                		      Vector children = ((MapGroupComponent)s).getSymbols();
		  		      for(int i = 0; i < children.size(); i++) {
                		           MapSymbolComponent ms = (MapSymbolComponent)children.elementAt(i);     	
				           if (!((DefaultMapModel)model).addObject( ms ) ) {
                                               NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of symbol:  ")+ms.getName()+"  not allowed ");
                                               return;
                		           } 
					   grp.addSymbol( ms );
			      		}

					children = ((MapGroupComponent)s).getLinks();
					for(int j = 0; j < children.size(); j++) {
				    		MapLinkComponent ml = (MapLinkComponent) children.elementAt(j);
					   	if (!((DefaultMapModel)model).addLinkObject( ml ) ) {
                                               NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of link:  ")+ml.getName()+"  not allowed ");
                                               return;
					   	}
					   	grp.addLink( ml );
					}	
		                        ((DefaultMapModel)model).addedGroup( (MapGroupComponent)s );
					((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);
					temp.addElement( (MapGroupComponent)s );
                         	}
		        	else { 
                                     NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of group:  ")+grp.getName()+"  not allowed ");
                                     return;
			        }
			}
          		else {
                		grp.setMapName( mapap.getCurrentMapViewed() );
                		grp.setProperties( s.getProperties() );
	                        if(((DefaultMapModel)model).getGroupByName(grp.getName()) == null) {
                        		Vector children = ((MapGroupComponent)s).getSymbols();
	        	       		for(int i = 0; i < children.size(); i++) {
					     // Members of a group from another map are cloned and moved to the current
					     // map.
					     MapSymbolComponent symb = (MapSymbolComponent)((MapSymbolComponent)children.elementAt(i)).clone();
					     symb.setMapName( mapap.getCurrentMapViewed() );
                				if (!((DefaultMapModel)model).addObject( symb ) ) {
                                                    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of symbol:  ")+symb.getName()+"  not allowed ");
                                                    return;
					   	}
					     grp.addSymbol( symb );
	                		}
		        		children = ((MapGroupComponent)s).getLinks();
		              		Vector childSymbols = grp.getSymbols();
		        		for(int j = 0; j < children.size(); j++) {
					   MapLinkComponent link = new MapLinkComponent();
					   link.setProperties( ((MapLinkComponent)children.elementAt(j)).getProperties() );
					   link.setMapName( mapap.getCurrentMapViewed() );
                                           String src = "";
					   if ( link.getSource( ) != null )
					     src = link.getSource();
					   String dst ="";
					   if ( link.getDest( ) != null )
					     dst = link.getDest();
					   // The group's links are rebuilt and attached to the cloned members whose
					   // names match the source and destination.
					   for ( int i = 0; i < childSymbols.size(); i++ ) {
                                                MapSymbolComponent symb = (MapSymbolComponent)childSymbols.elementAt(i);
                                               String symbName = symb.getName();
					       if (src.equals(symbName)) {
							link.setSourceObj( symb );
                                           } else if(dst.equals(symbName)) {
							link.setDestObj( symb );
		       		                    }
			      		}
		       
					grp.addLink( link );
		       			((DefaultMapModel)model).addLinkObject( link );
					}
	  	        	// The group is kept for undo only when the model accepts it.
	  	        	if((((DefaultMapModel)model).addedGroup(grp))) temp.addElement(grp);
				((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);
			} else{
                               NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Duplication of group:  ") + grp.getName()+ "  not allowed ");
                               return ;
				}
				
			}
 	    }
	    else {
		// A plain symbol from the current map is reused; pasteSymbol decides whether it stays in
		// the undo list.
		if (s.getMapName().trim().equals(mapap.getCurrentMapViewed().trim()))  {	
		temp.addElement(s);
    	        if (!pasteSymbol( s ) ) temp.removeElement(s);
		}
		else {
		    // From another map, a new symbol with copied properties and no parent is pasted.
		    MapSymbolComponent symb = new MapSymbolComponent();
		    symb.setProperties( s.getProperties() );
		    symb.setMapName( mapap.getCurrentMapViewed() );
                    symb.setParentName( "null" );
    	            symb.setParent(null);
		    temp.addElement(symb);
    	            if (!pasteSymbol( symb ) ) temp.removeElement(symb);
		}
	    }
	}
    	// The buffer now holds only what was pasted, so undo removes exactly those items.
    	cutBuffer = temp;
	// paste event
	((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, objects, 17));
	((DefaultMapModel)model).repositionObjects = false;
	basicMap.alterBuffer();
	lastOp = "Paste";
	moveStore = null;
    }

    /**
     * In the expanded view a symbol can be pasted only with exactly one group open and no symbol
     * of the same name, and joins that group; otherwise the view switches to mixed and the group
     * name is cleared when the name is free. The symbol then goes to its parent or the model;
     * false means refused, with the reason in status.
     */
    private boolean pasteSymbol( MapSymbolComponent s ) {
    
		status = "Done.";
		
		
		s.getGroupName();
        MapGroupComponent grp = null;
		
		// More than one open group leaves no single group to paste into.
		if(((DefaultMapModel)model).getCurrentView() == MapConstants.EXPANDED_VIEW) {
		    if(((DefaultMapModel)model).currentlyOpenGroupSymbols == null || ((DefaultMapModel)model).currentlyOpenGroupSymbols.size() != 1) {
			status = NmsClientUtil.GetString("Cannot paste symbol. More than one group is open.");    
			return false;
		    }
		    grp = (MapGroupComponent) ((DefaultMapModel)model).currentlyOpenGroupSymbols.firstElement();
		    if(grp != null){
		     	if(((DefaultMapModel)model).getSymbolByName(s.getName()) != null){
                  		status = NmsClientUtil.GetString("Cannot paste symbol. Symbol with name "+s.getName()+"  already present in the map."); 
                  		return false;
		      	}
                	grp.addSymbol( s );
		    }
		} else {
			((DefaultMapModel)model).setCurrentView(MapConstants.MIXED_VIEW);	
			// An unused name means the symbol belongs to no group here, so its old group name is
			// dropped.
			if (((DefaultMapModel)model).getSymbolByName(s.getName()) == null) {
				s.setGroupName( "" );
		    	}
		}

		// With a parent, the parent decides; a refused add reports a duplicate name.
		if (s.getParent() != null) {
                 	boolean st = s.getParent().addSymbol( s );
                 	if (!st) {
                   		status = NmsClientUtil.GetString("Cannot paste symbol. Symbol with name "+s.getName()+"  already present in the map.");  
                   		return false;
                 	}
	                return true;
		}
		
		
	    // The model's addObject returning false is reported as a duplicate name.
	    boolean st = ((DefaultMapModel)model).addObject( s );
	    if (!st) {
                status = NmsClientUtil.GetString("Cannot paste symbol. Symbol with name "+s.getName()+"  already present in the map.");  
                return false;
	    }
	    return true;
    }

    
    /**
     * Reverses the last cut, paste or move once: cut re-adds and reselects items, paste removes
     * pasted items, and move shifts items back by the stored offset; each fires a MapEvent with id
     * 18, 19 or 20.
     */
    void undo() {
	// Nothing happens without a recorded operation.
	if (lastOp == null) return;
	if (lastOp.equals("Cut")) {
            MapSymbolComponent[] objects = new MapSymbolComponent[cutBuffer.size()];
	    int i=0;
	    for (Enumeration en=cutBuffer.elements(); en.hasMoreElements(); ) {
	        MapSymbolComponent s = (MapSymbolComponent) en.nextElement();
                objects[i] = s;
		i++;
		// Every buffered item is reselected, but only items of the current map are added back.
		mapap.addSelectedSymbol(s);
  		if ( s.getMapName().trim().equals(mapap.getCurrentMapViewed().trim()) ) {
    		   if ( s instanceof MapLinkComponent ) {
                     	((DefaultMapModel)model).addedLink( (MapLinkComponent)s);
		   }
    		   else if ( s instanceof MapGroupComponent ) {
			((DefaultMapModel)model).addGroup( (MapGroupComponent)s);
			Vector child = ((MapGroupComponent)s).getSymbols();
			for (Enumeration cn = child.elements(); cn.hasMoreElements(); ) {
       			   MapSymbolComponent cs = (MapSymbolComponent)cn.nextElement();
			   ((DefaultMapModel)model).addObject( cs );
			}

			Vector link=((MapGroupComponent)s).getLinks();
			for (Enumeration ln=link.elements(); ln.hasMoreElements(); ) {
				MapLinkComponent lc = (MapLinkComponent) ln.nextElement();
  				((DefaultMapModel)model).addedLink( lc );
			}
		   }
		   else {
	                // A symbol goes back to its parent, or otherwise to its group when it named
	                // one, and to the model.
	                if ( s.getParent() != null ) {
                          s.getParent().addSymbol( s );
			}
		    	else {
  			    String grpName = s.getGroupName();
        		    if(grpName != null && !grpName.trim().equals("null") && !grpName.trim().equals("")) {
            			MapGroupComponent grp = ((DefaultMapModel)model).getGroupByName(grpName);
            			if (grp != null ) grp.addSymbol( s );
        		    }
		      	    ((DefaultMapModel)model).addObject( s );
			}
		    }
		}
            }
	    mapap.updateMenuBar();
            // undo cut event
            ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, objects, 18));
	} else
	    if (lastOp.equals("Paste")) {
            	// Pasted items of the current map are removed the way they were added: from
            	// parent, or from model and group.
            	MapSymbolComponent[] objects = new MapSymbolComponent[cutBuffer.size()];
		int i=0;
		for (Enumeration en=cutBuffer.elements(); en.hasMoreElements(); ) {
		    MapSymbolComponent s = (MapSymbolComponent)en.nextElement();
                    objects[i] = s;
		    i++;
 		    if ( s.getMapName().trim().equals(mapap.getCurrentMapViewed().trim()) ) {
		       if ( s instanceof MapLinkComponent ) { 
		          ((DefaultMapModel)model).deletedLink((MapLinkComponent)s);
		       }
		       else if ( s instanceof MapGroupComponent ) { 
		          ((DefaultMapModel)model).deleteGroup((MapGroupComponent)s);
		       }
		      else {
		        if ( s.getParent() != null ) {
          		    s.getParent().deleteSymbol( s );
			}
		       	else {
		           ((DefaultMapModel)model).deleteSymbol( s );
  			   if(s.getGroupName() != null) {
  			       MapGroupComponent grp = ((DefaultMapModel)model).getGroupByName(s.getGroupName());
  			       if(grp != null) grp.deleteSymbol(s);
   			   }
		       	}
		      }
		    }
	       }
            	 // undo paste event
            	 ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, objects, 19));
	    } else if (lastOp.equals("Move") && moveStore != null) {
                // Only the current map's items move back; a negative offset undoes the drag, e.g.
                // 30 by -10 becomes -30 by 10.
                MapSymbolComponent[] objects = new MapSymbolComponent[moveStore.size()];
		int i=0;
		for (Enumeration en=moveStore.keys(); en.hasMoreElements(); ) {
    		    MapSymbolComponent s = (MapSymbolComponent)en.nextElement();
                    objects[i] = s; i++;
  	            if ( s.getMapName().trim().equals(mapap.getCurrentMapViewed().trim()) ) {
		       Dimension d = (Dimension)moveStore.get(s);
                       s.moveDelta(-d.width, -d.height, mapap.model.virtualWidth, mapap.model.virtualHeight,model,true,true);
		   }
        	}
            // undo move event
            ((DefaultMapModel)model).genEvent(new MapEvent((DefaultMapModel)model, objects, 20));
    }
    // Cleared whichever branch ran, so a second undo does nothing.
    lastOp = null;
    moveStore = null;
    basicMap.alterBuffer();
    }

    /**
     * Receivers of commands forwarded by genEvent; removeReferences sets it to null.
     */
    Vector listeners = new Vector();
    /**
     * Prefixed to toolbar image names in getToolBarActions.
     */
    public String appletDocumentBase = "";
    public void addActionListener(ActionListener listener) { listeners.addElement(listener); }
    public void removeActionListener(ActionListener listener) { listeners.removeElement(listener); }  
    public void setDocumentBase(String documentBase){
	appletDocumentBase = documentBase ;
    }
    /**
     * Calls every listener in registration order on the calling thread.
     */
    void genEvent(ActionEvent evt) {
        
	    if (listeners.size() == 0) return; 
	    for (Enumeration en=listeners.elements(); en.hasMoreElements(); ) {
	        ActionListener rl = (ActionListener) en.nextElement();
	        rl.actionPerformed( evt );
	    }
    }
    /** Shows the zoom overview window. */
    public void showZoomWindow() {
	// A dialog owned by a different frame than the panel's current one is disposed and rebuilt
	// below.
	if (zoomMapFrame != null && mapap.getFrame(this) != zoomMapFrame.getOwner())
		    zoomMapFrame.dispose();
	// A new dialog is non-modal, a third of the map's size at the screen origin, and gets resize
	// and mouse handling; an existing one is only shown and refreshed.
	if (zoomMapFrame == null || mapap.getFrame(this) != zoomMapFrame.getOwner()) {
	zoomMapFrame = new JDialog(mapap.getFrame(this),NmsClientUtil.GetString("Zoom Overview"),false);
		zoomMap = new ZoomMap( model.backgroundImage );
		zoomMapFrame.getContentPane().add(zoomMap);
		// Closing is left to the window listener, which discards the dialog and resets the toggle
		// state and button colour.
		zoomMapFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		zoomMapFrame.addWindowListener( new WindowAdapter () {
			public void windowClosing(WindowEvent e) {
				zoomMapFrame.setVisible(false);
				zoomMap = null;
				zoomMapFrame.dispose();
				zoomMapFrame = null;
				windowOpen=false;
				if (zoomButton != null) {
					Color defaultColor  = getDefaultBackground();
					zoomButton.setBackground(defaultColor);
				}
			}
		});
		zoomMapFrame.pack();
		zoomMapFrame.setSize(basicMap.getSize().width/3, basicMap.getSize().height/3);
		zoomMapFrame.setLocation(0, 0);
	// Keeps the dialog's aspect after a user resize: when both sides change it scales by the
	// larger ratio, e.g. 200x150 to 300x180 gives ratio 1.5 and 300x225. The first event only
	// records the size.
	zoomMapFrame.addComponentListener(new ComponentAdapter() {
	int height;
            int width;
            public void componentResized(ComponentEvent event) {
				JDialog obj = (JDialog)event.getSource();
		int newHeight = obj.getSize().height;
		int newWidth = obj.getSize().width;
		if(height!=0 && width!=0){
			double ratio=0.0;
			if((height!=newHeight) && (width!=newWidth)){ 
			    double ratioWidth = 1.0*newWidth/width;
			    double ratioHeight = 1.0*newHeight/height;
			    ratio = ratioWidth>ratioHeight?ratioWidth:ratioHeight;
			    
					}
			else if(height!=newHeight){
			    ratio = 1.0*newHeight/height;
			}
			else if(width!=newWidth){
			    ratio = 1.0*newWidth/width;
			}
			if(ratio>0){
			    height = (int)(height*ratio);
			    width = (int)(width*ratio);
			}
			// The dialog never gets smaller than a third of the map on either side.
			if(width<basicMap.getSize().width/3 || height<basicMap.getSize().height/3){
			height = basicMap.getSize().height/3;
			width = basicMap.getSize().width/3;
			}
		zoomMapFrame.setSize(width,height);
	    }
	    else{
		height = newHeight;
		width = newWidth;
		    }
                    }
        });
	// The view rectangle is the visible region scaled to the overview: zoomX 500, overview width
	// 200 and virtual width 2000 give x 50.
	zoomMap.addComponentListener(new ComponentAdapter() {
	    public void componentResized(ComponentEvent event) {
		zoomMap.currentView.setBounds(model.zoomX * zoomMap.getWidth() / model.virtualWidth, model.zoomY * zoomMap.getHeight() / model.virtualHeight,
					    basicMap.getSize().width * zoomMap.getWidth() / model.virtualWidth, basicMap.getSize().height * zoomMap.getHeight() / model.virtualHeight );
	    }
	});
		

		// Lets the user pan by dragging the view rectangle or clicking beside it, and zoom by
		// dragging one of its corners.
		class MyMouseAdapter extends MouseInputAdapter {
		    int startx, starty;
		    boolean mouseDragged=false;
		    boolean insideRect = false;
                    int diffx, diffy;
		    /**
		     * After a corner drag the rectangle height sets the zoom: overview height 201 and
		     * rectangle 50 give ratio 4.0, and the slider scales with it, 10 at 1.0 becoming 40.
		     */
		    public  void mouseReleased(MouseEvent e) {
			int height = (int)zoomMap.currentView.getHeight();
			int width = (int)zoomMap.currentView.getWidth();
			if(mouseDragged){
			    if(height >0 && width >0){
				double oldZoomRatio = model.zoomRatio;
				Dimension dim = zoomMap.getSize();
				// The zoom ratio is written directly into the model, then the virtual size and
				// offsets are derived from it.
				model.zoomRatio = (double)(dim.height-1)/height;
				   zoomSlider.setZoomSliderValue((int)Math.round((zoomSlider.getValue()*1.0/oldZoomRatio)*model.zoomRatio));
				// have to set the point to zoomX and zoomY
				model.virtualWidth = (int)(model.windowWidth * model.zoomRatio);
				model.virtualHeight = (int)(model.windowHeight * model.zoomRatio);
				model.zoomX =(int) Math.ceil(zoomMap.currentView.getX()*model.virtualWidth/(double)dim.width);
				model.zoomY =(int) Math.ceil(zoomMap.currentView.getY()*model.virtualHeight/(double)dim.height);
				if(model.zoomX <= 0) model.zoomX = 0;
				if(model.zoomY <= 0) model.zoomY = 0;
				// When both virtual sides fall below the window the view resets to the window size
				// at the origin.
				if(model.virtualHeight<model.windowHeight && model.virtualWidth<model.windowWidth){
				model.virtualWidth = model.windowWidth;
				model.virtualHeight = model.windowHeight;
				model.zoomX = 0;
				model.zoomY = 0;
				    
				}
		                // Offsets are clamped so the view ends inside the virtual area.
		                if(model.zoomX+model.windowWidth > model.virtualWidth) model.zoomX = model.virtualWidth - model.windowWidth ;
		                if(model.zoomY+model.windowHeight > model.virtualHeight) model.zoomY = model.virtualHeight - model.windowHeight ;
				((DefaultMapModel)model).layoutMapAfterZoom(oldZoomRatio);
				mapap.updateMenuBar();
				basicMap.alterBuffer();
			    }
			    mouseDragged=false;
			}
			int x=(int)zoomMap.currentView.getX();
			int y=(int)zoomMap.currentView.getY();
			int frameHeight= zoomMap.getSize().height;
			int frameWidth = zoomMap.getSize().width;
			boolean changed = false;
			// Only the first violated edge, in the order left, top, right, bottom, is corrected.
			if (x < 0) {x = 0; changed=true;} else 
			    if(y<0)  {y = 0; changed=true;} else
				if(x+width > frameWidth-1) {x = frameWidth - width-1; changed=true;} else
				    if(y+height > frameHeight-1) {y = frameHeight - height-1; changed=true;} 
			// Zoomed in, a corrected rectangle is moved back; at ratio 1 it is kept when the map
			// differs from the window size, otherwise it covers the whole overview.
			if ((changed && model.zoomRatio!=1) || (model.zoomRatio == 1 && (basicMap.getSize().height != model.windowHeight ||basicMap.getSize().width != model.windowWidth ))) {
			    zoomMap.currentView.setLocation(x,y);
			    zoomMap.currentView.setSize(width, height);
			    zoomMapFrame.repaint();
			    
			} 
			else if (model.zoomRatio==1) {
			    zoomMap.currentView.setBounds(0,0,zoomMap.getSize().width-1,zoomMap.getSize().height-1);
			    zoomMapFrame.repaint();
			}
		    }
		    public void mouseExited(MouseEvent e) {
			if (!mouseDragged) {
			    zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		    }
		    /**
		     * With a corner cursor the drag resizes the rectangle; otherwise it pans the map
		     * through the scrollbars.
		     */
		    public void mouseDragged(MouseEvent e) {
			int x = e.getX(); int y = e.getY();
			int c = zoomMapFrame.getCursor().getType();
			// AWT cursor types 4 to 7 are the four corner resize cursors.
			if (c>=4 && c<=7) {
			    int height = (int)zoomMap.currentView.getHeight();
			    int width = (int)zoomMap.currentView.getWidth();
			    int rectX = (int)zoomMap.currentView.getX();
			    int rectY = (int)zoomMap.currentView.getY();
			    double value=0.0;
			    // The dragged corner follows the pointer while the opposite corner stays, e.g. NW
			    // moves the origin to the pointer and grows the size by the distance moved up and
			    // left.
			    if (c==Cursor.NW_RESIZE_CURSOR) 
				setSizeForRectangle(x, y, startx-x, starty-y);
			    else if (c==Cursor.NE_RESIZE_CURSOR) 
				setSizeForRectangle(rectX, y, x-startx, starty-y);
			    else if (c==Cursor.SE_RESIZE_CURSOR) 
				setSizeForRectangle(rectX, rectY, x-startx, y-starty);
			    else if (c==Cursor.SW_RESIZE_CURSOR) 
				setSizeForRectangle(x, rectY, startx-x, y-starty);
			    // The start point advances each event, so size changes are incremental.
			    startx = x; starty=y;
			    mouseDragged=true;
			} 
			else {
			    // Dragging inside the rectangle keeps the grab offset and converts overview to
			    // virtual coordinates, zx = (x - diffx) times virtualWidth over overview width;
			    // the scrollbar changes then move the map through adjustmentValueChanged.
			    if (insideRect) {
				if (zoomMapFrame.contains(x,y)) {
				    int zx = (x-diffx)*model.virtualWidth/zoomMap.getWidth();
				    int zy = (y-diffy)*model.virtualHeight/zoomMap.getHeight();
				    southScroll.setValue(zx);
				    eastScroll.setValue(zy);
				}
			    }
			    else {
				// Dragging from outside centres the rectangle on the pointer and pans the map
				// there.
				zoomMap.currentView.setLocation(x-(int)zoomMap.currentView.getWidth()/2, y-(int)zoomMap.currentView.getHeight()/2);
				int	zx = (x-(int)zoomMap.currentView.getWidth()/2)*model.virtualWidth/zoomMap.getWidth(); 
				int	zy = (y-(int)zoomMap.currentView.getHeight()/2)*model.virtualHeight/zoomMap.getHeight();
				southScroll.setValue(zx);
				eastScroll.setValue(zy);
			    }
			}
		    }
		    /**
		     * Records the press; inside the rectangle it stores the grab offset, outside it
		     * centres the rectangle on the press and pans there.
		     */
		    public void mousePressed(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			insideRect = false;
			startx=x;starty=y;
		
			// With a resize cursor showing, the press only records the start point for a corner
			// drag.
			if (zoomMapFrame.getCursor().getType() != Cursor.DEFAULT_CURSOR) return;
		
			if (zoomMap.currentView.contains(x, y)) {
			    insideRect = true;
			    diffx = startx - zoomMap.currentView.x;
			    diffy = starty - zoomMap.currentView.y;
			}
			else {
			    zoomMap.currentView.setLocation(x-(int)zoomMap.currentView.getWidth()/2, y-(int)zoomMap.currentView.getHeight()/2);
			    int	zx = (x-(int)zoomMap.currentView.getWidth()/2)*model.virtualWidth/zoomMap.getWidth(); 
			    int	zy = (y-(int)zoomMap.currentView.getHeight()/2)*model.virtualHeight/zoomMap.getHeight();
			    southScroll.setValue(zx);
			    eastScroll.setValue(zy);
			}
		    }
		    /**
		     * The pointer within about 6 pixels of a rectangle corner shows that corner's resize
		     * cursor, e.g. rectangle at (50,40) and pointer (53,42) gives NW.
		     */
		    public void mouseMoved(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			int width = (int) zoomMap.currentView.getWidth();
			int height = (int) zoomMap.currentView.getHeight();
			Point p = new Point(zoomMap.currentView.getLocation());
			if (x>=p.x && x<=p.x+5 && y>=p.y && y<=p.y+5) {
			    zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}
			else if (x>=p.x+width-6 && x<=p.x+width && y>=p.y && y <= p.y+5) {
			    zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			}
			else if (x>=p.x && x<=p.x+6 && y>=p.y+height-7 && y <= p.y+height) {
			    zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			}
			else if (x>=p.x+width-6 && x<=p.x+width && y>=p.y+height-7 && y <= p.y+height) {
			    zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
			else zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    }
		}

		// One adapter handles both clicks and motion so the drag state fields are shared.
		MyMouseAdapter ma = new MyMouseAdapter();
		zoomMap.addMouseListener(ma);
		zoomMap.addMouseMotionListener(ma);
	    }	
	    // Runs for new and reused dialogs alike, so the image and rectangle match the current
	    // model.
	    zoomMapFrame.setVisible(true);
	    zoomMap.setImage( model.backgroundImage );
	    zoomMap.repaint();
	    zoomMap.currentView.setBounds(model.zoomX * zoomMap.getWidth() / model.virtualWidth, model.zoomY * zoomMap.getHeight() / model.virtualHeight,
	                                  basicMap.getSize().width * zoomMap.getWidth() / model.virtualWidth, basicMap.getSize().height * zoomMap.getHeight() / model.virtualHeight );
    }
    ////// This method shall return the default color of the LF property ToolBar.background
    ////// if not specified it falls back to the model background
    private Color getDefaultBackground(){
    // Scans every look-and-feel key ignoring case; when several match, the last one enumerated
    // wins.
    Color defaultColor = null;
		    Hashtable tempHashtable = UIManager.getLookAndFeelDefaults();
    if (tempHashtable != null) {
	Enumeration enumerate = tempHashtable.keys();
	while (enumerate.hasMoreElements()) {
	    Object key = enumerate.nextElement();
	    if (key.toString().equalsIgnoreCase("ToolBar.background")) {      //NO I18N
		defaultColor = (Color) tempHashtable.get(key);
			    }
			}
		    } 
    if (defaultColor == null) {
		defaultColor = model.getBackground();
	}
    return defaultColor;
    }
    /**
     * The rectangle changes only when the new origin is non-negative and both sides stay positive;
     * otherwise that drag step is ignored.
     */
    private void setSizeForRectangle(int x, int y, int changeInWidth, int changeInHeight){
	zoomMapFrame.getCursor().getType();
	int height = (int)zoomMap.currentView.getHeight();
	int width = (int)zoomMap.currentView.getWidth();
	int newWidth = width + changeInWidth;
	int newHeight = height + changeInHeight;
	if( x>= 0 && y>= 0 && newHeight > 0 && newWidth > 0 ){
	    zoomMap.currentView.setBounds(x,y,newWidth,newHeight);   
	    zoomMapFrame.repaint();
	}
    }

    /**
     * Returns the first registered applet other than this one that views the same map, or null;
     * used to mirror selection and repaints.
     */
    public MapApplet getMapAppletForRepaint () {
        Enumeration mapApps = MapApplet.mapAppletObjects.elements();
        while( mapApps.hasMoreElements() ) {
        	MapApplet mapp = (MapApplet) mapApps.nextElement();
	    if( mapp != mapap && ( mapp.currentMapViewed != null && mapp.currentMapViewed.equals( mapap.currentMapViewed ) ) ) { 
			return mapp;
        }
      }
    	return null;
    }

    Cursor oldCursor = null;
    Cursor handCursor = null;
    /**
     * Press point and last drag point in map coordinates; -1 means no press in progress.
     */
    int x0 = -1, y0 = -1, xlast = -1, ylast = -1;
    BasicMap basicMap = null;
    BasicMap basicMapClone = null;
    ZoomMap zoomMap = null;
    JDialog zoomMapFrame = null;    
    JScrollBar southScroll = null, eastScroll = null;
    NmsSlider zoomSlider;
    MapToolBar toolbar = null;
    /**
     * Same model object as basicMap's, set through setModel.
     */
    MapModel model = null;  /// SHARE THE SAME MODEL
    JButton selectedButton = null;
    JButton zoomButton = null;
    JButton zoomFactorButton = null;
    boolean mouseOnSelected = false;

    /**
     * 0 none, 1 select, 2 zoom to rectangle; set by the mode buttons in toolbarAction.
     */
    int mode = 1; 

    /**
     * Fills itself with the graphics colour Swing sets from its foreground, draws a dark grey
     * border inset by one pixel, and restores the colour.
     */
    static class Corner extends JComponent
    {
	public void paintComponent(Graphics graphics)
	{
	    Color c = graphics.getColor();
	    graphics.fillRect(0, 0, getWidth(), getHeight());
	    graphics.setColor(Color.darkGray);
	    graphics.drawRect(1, 1, getWidth() - 1, getHeight() - 1);
	    graphics.setColor(c);
	}
    }
    
    
    /**
     * Detaches all listeners, clears the model and children, leaves the parent, and nulls the main
     * fields; the instance must not be used afterwards.
     */
    public void removeReferences(){
	basicMap.removeMouseListener(this);
	southScroll.removeAdjustmentListener(this);
	eastScroll.removeAdjustmentListener(this);
	if(zoomSlider != null)
	    zoomSlider.removeChangeListener(this);
	basicMap.removeMouseMotionListener(this);
	basicMap.ethernetSnake = null;
	basicMap.removeAll();
	southScroll = null;
	eastScroll = null;
	setModel(null);
	basicMap = null;
	removeAll();
	if(toolbar != null)
	    toolbar.removeAll();
	if(getParent() != null)
	    getParent().remove(this);
	toolbar = null;
	mapap = null;
	listeners = null;
    }


    /**
     * The wheel scrolls the vertical bar when its extent exceeds 100, else the horizontal one when
     * the vertical is at the reset extent 100 and the horizontal exceeds 100; otherwise nothing
     * scrolls.
     */
    public void mouseWheelMoved(MouseWheelEventWrapper mwew)
    {
        JScrollBar toScroll = null;
        if (eastScroll.getModel().getExtent() > 100)
            toScroll = eastScroll;
	else if ((eastScroll.getModel().getExtent() == 100) && (southScroll.getModel().getExtent() > 100))
            toScroll = southScroll;
        if (toScroll == null) {
            return;
	}
        // Only the sign of the rotation is used; type 0 scrolls by units and type 1 by blocks.
        int direction = mwew.getWheelRotation()<0 ? -1:1;
        // 0: unit scroll, 1: block scroll
        if (mwew.getScrollType() == 0) scrollByUnits(toScroll, direction, mwew.getScrollAmount());
        else if (mwew.getScrollType() == 1) scrollByBlock(toScroll, direction);
    }

  /**
   * Moves the bar by one block increment in the given direction.
   */
  void scrollByBlock(JScrollBar scrollbar, int direction) 
  { 
        int oldValue = scrollbar.getValue(); 
        int blockIncrement = scrollbar.getBlockIncrement(direction); 
        int delta = blockIncrement * ((direction>0) ? +1 : -1); 
        scrollbar.setValue(oldValue + delta); 
  } 

    /**
     * Moves units times the unit increment; an addition that wraps past the int range, e.g. near
     * Integer.MAX_VALUE, is clamped to the bar's maximum or minimum.
     */
    void scrollByUnits(JScrollBar scrollbar, int direction, int units) {
        int delta = units; 
        if(direction>0) 
		delta *= scrollbar.getUnitIncrement(direction);
        else 
		delta *= -scrollbar.getUnitIncrement(direction); 
        int oldValue = scrollbar.getValue(); 
        int newValue = oldValue + delta; 
        if((delta>0) && (newValue < oldValue)) newValue = scrollbar.getMaximum(); 
        else if((delta<0) && (newValue > oldValue)) newValue = scrollbar.getMinimum(); 
        scrollbar.setValue(newValue); 
    } 

    /**
     * Applies edits from the grouped PROPERTIES-FORM customizer: converts the map properties,
     * removes the save flag and tabPanels, applies them to the applet, sends them to the server
     * only when saving was asked for, and notifies the model's listeners; other sources are
     * ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getSource() instanceof GroupedDataFormCustomizer){
            GroupedDataFormCustomizer customizer = (GroupedDataFormCustomizer) evt.getSource();
            if(customizer.getFormName().equalsIgnoreCase("PROPERTIES-FORM")){
                /* get map properties and criteria properties*/
                Vector propVec = (Vector)customizer.getGroupFormProperties().get("MAP_PROPERTIES");  // NO I18N
                Vector criteriaVec = (Vector)customizer.getGroupFormProperties().get("MAP_CRITERIA_PROPERTIES");
                if(propVec == null) {
                    System.out.println( NmsClientUtil.GetString( "Problem in getting form properties") ) ;
                    return;
                }
                Properties mapProp = convertFormObjectHash(propVec);
		
		// The save flag is removed so it is not stored as a map property.
		String save = (String) mapProp.remove("Save Changes On Server");  
		
                String validateTabPanels;
                // The whole change is dropped when the applet's validation alters tabPanels; an
                // unchanged value is put back.
                if((validateTabPanels = (String) mapProp.remove("tabPanels")) != null) {	// NO I18N
		    String tabPanels = mapap.validateTabPanelsProperty(validateTabPanels);
            	    if(!tabPanels.equals(validateTabPanels)) { 
		    	return;
       		    }	
                    mapProp.setProperty("tabPanels", tabPanels);	// NO I18N
   		}		
		// reload the properties in the map model
		mapap.setProperties(mapProp);
		// Criteria are passed only when the form returned a non-empty group, else null.
		Properties criteriaProp = null;
		if(criteriaVec != null && criteriaVec.size() > 0)
		    criteriaProp = convertFormObjectHash(criteriaVec);
		// save the changes on the server only when asked to
		if(save != null && save.equals("true"))										// NO I18N
		    MapApplet.mapClientInitializer.updateMap( mapProp.getProperty("name"), mapProp, criteriaProp);    	// NO I18N
                // Listeners are notified whether or not the server was updated.
                this.mapap.getModel().updateListeners();
            }
        }
    }
    /**
     * Every FormObject's current value must be a String, or the cast fails.
     */
    private Properties convertFormObjectHash(Vector vec){
        Properties prop = new Properties();
        for(int count = 0; count < vec.size(); count ++)
        {
            FormObject fobj = (FormObject) vec.elementAt(count);

            String propName = fobj.getPropertyName();
            String propValue = (String)fobj.getCurrentValue();
            prop.put(propName,propValue);
        }
        return prop;
    }	
    
    /**
     * Ignored for null text or when no toolbar was built.
     */
    public void setStatus(String statusText)
    {
	if(statusText != null && toolbar != null)
	    toolbar.setStatus(statusText);
    }   
    
    /**
     * Ignored for null, without a toolbar, or when the count is disabled.
     */
    public void setSymbCount(String count)
    {
	if(count != null && toolbar != null && countEnabled )
	    toolbar.setSymbCount(count);
    }
}
