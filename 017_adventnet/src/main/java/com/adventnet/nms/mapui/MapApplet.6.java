package com.adventnet.nms.mapui;

import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import java.awt.Event;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent,WindowListener,MouseListener,PropertyChangeListener,MapListener,InternalFrameListener,MapModelListener,ChangeListener{
	EditableMap emap;
	DefaultMapModel model = new DefaultMapModel();
	static JApplet applet;
	

	public static MapClientInitializer mapClientInitializer = null;
	boolean isMapPresentOnTree=true;

	public Vector selectedSymbols = new Vector();
	public Vector selectedSymbols1 = new Vector();
	public Vector containSymbols = new Vector();

	public String currentMapViewed;

	/**
	 * This Hashtable holds the MapApplet of each map, keyed by the map name.
	 */
	static Hashtable mapAppletObjects = new Hashtable(25);

	private static FixedSizeVector mapsToBeRemembered = null;


	MapMenuItem dummyMapMenuItem = new MapMenuItem(this, editMenu);
	private Vector symbolsWhenGettingTheMoName = null;
	
	/**
	 * Sends one Clear or Delete request to the alert server for every managed object under the
	 * current selection. Cancelling the group dialog sends nothing.
	 */
	private void clearOrDeleteAlerts(String actioncommand)
	{
		// This call also refills symbolsWhenGettingTheMoName in the same order as v, so p[i] below
		// belongs to the name at v.elementAt(i).
		Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("Clear or Delete Alerts"));
		// The "cancel" entry is only a signal from the lookup, so it is removed before anything is
		// sent.
		if (v.removeElement("cancel")){
			return;
		}
		Properties[] p = null;
		if(symbolsWhenGettingTheMoName != null){
			p = new Properties[symbolsWhenGettingTheMoName.size()];
			for(int i=0; i<symbolsWhenGettingTheMoName.size();i++){
				MapSymbolComponent ms = (MapSymbolComponent)symbolsWhenGettingTheMoName.elementAt(i);
				p[i] = ms.getProperties();
			}
		}
	
		if ( (v != null) && (v.size() != 0))
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			byte[] bytes = null;

			try
			{
				if (actioncommand.equals("Clear Alerts"))
				{
					outp.writeInt(35);
				}
				else if (actioncommand.equals("Delete Alerts"))
				{
					outp.writeInt(36);
				}

				// The name count is written before the names so the receiver knows how many
				// strings to read.
				outp.writeInt(v.size());
				for (int i = 0; i < v.size(); i++)
				{
					String entityname = null;
					// If the symbol has a non-empty owner, the name is sent as name, a tab, then
					// the owner, for example "router1\towner1". Otherwise it is sent as the bare
					// name.
					if(p[i].getProperty("ownerName")!=null && !p[i].getProperty("ownerName").equals(""))
					{
						entityname = v.elementAt(i).toString() + "\t" + p[i].getProperty("ownerName");
					}
					else
						entityname = (String) v.elementAt(i);
					outp.writeUTF(entityname);
				}
				// The symbols list is only valid for this one request, so it is dropped once the
				// names are written.
				symbolsWhenGettingTheMoName = null;
				outp.flush();
				bytes = byteStream.toByteArray();
				byteStream.reset();
				byteStream.close();
				outp.close();

				AlertClientSession.getInstance().send(bytes);
			}
			catch (Exception exe)
			{
				NmsClientUtil.err(NmsClientUtil.getFrame(applet), NmsClientUtil.GetString("Communication error with Alert Server:")+ exe);
			}
			finally
			{
				try
				{
					byteStream.reset();
					byteStream.close();
					outp.close();
				}
				catch (IOException ioe)
				{
					NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+ioe);
				}
			}

		}
		else
		{
			NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No Object Selected."));
		}
	}
	
	public void invokeUserClass(String command)
	{
		NmsClientUtil.busyCursor(this);
		// The command is split on ':', ',' and '?'. The first token is skipped and the second is
		// the class name to load.
		StringTokenizer st = new StringTokenizer(command,":,?");
		st.nextToken();
		String customClass = st.nextToken();
		Vector selectedSymbols = getSelectedSymbols();
		Properties[] p=null;
		// Everything after the first 13 characters of the trimmed command is the template that
		// parseVal expands for each symbol.
		String userCommand = command.trim().substring(13);
		if(selectedSymbols != null && selectedSymbols.size() > 0){
			p = new Properties[selectedSymbols.size()];
			Properties mprops = getSelectedManagedObjectProperties();
			for(int propCount=0; propCount<selectedSymbols.size(); propCount++) {
				MapSymbolComponent ms = (MapSymbolComponent)selectedSymbols.elementAt(propCount);
				Properties mapSymbolProperties = ms.getProperties();
				String objName = mapSymbolProperties.getProperty("objName");
				if(mprops != null && objName != null && !(objName.trim().equals("")) && !(objName.trim().equals("null"))) {
					Properties tempProp = (Properties)mprops.get(objName);
					if(tempProp != null)	{
						// The managed object's server properties travel inside the symbol's own
						// properties, so parseVal can reach them.
						mapSymbolProperties.put("MANAGED_OBJECT_PROPERTIES", tempProp);
					}
				}

				String customProperties=dummyMapMenuItem.parseVal(mapSymbolProperties, userCommand, "INVOKE_CLASS");
				p[propCount]=MapMenuItem.getParameters(customProperties);
				// If the template gives no parameters, the class gets the symbol's raw properties
				// instead.
				if (p[propCount] == null || p[propCount].size() == 0)
					p[propCount]=ms.getProperties();
			}
		}else{
			// With nothing selected, the one slot is filled only when a '?' appears after the
			// first character. Otherwise it stays null.
			p = new Properties[1];
			int index = command.indexOf("?");
			if(index > 0){
				p[0] = ConsumeKnownEvents.getParameters(command.trim());
			}
		}

		try
		{
			Class classToInvoke =Class.forName(customClass.trim());
			// The class needs a public no-argument constructor. It receives the properties only if
			// it implements CustomClassInterface.
			Object obj = classToInvoke.newInstance(); 
			if (obj instanceof CustomClassInterface)
				((CustomClassInterface)obj).setProperties(p);

			NmsClientUtil.normalCursor(this);
		}
		catch (Exception ex)
		{ 
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :") +" "+ ex);
		}
	}
	
	
	Properties getSelectedManagedObjectProperties() {
		return getSelectedManagedObjectProperties(true);
	}
	/**
	 * When addFirstMO is false, the first selected name is skipped, so a single selection returns
	 * null. The result maps each returned set's "name" to that set. It is null rather than empty
	 * when there are no usable names or no server data.
	 */
	Properties getSelectedManagedObjectProperties(boolean addFirstMO) {
		Vector v = getSelectedManagedObjectNames();
		Properties p = null;
		Vector symbVect = new Vector();

		if ( (v == null) || (v.size() == 0) || ( (! addFirstMO) && v.size() == 1))
		{
			return p;
		}
		else
		{
			String key = "",name = "";
			if(addFirstMO) {
				name = (String) v.elementAt(0);
				if( (name != null) && ( ! name.trim().equals("") ) && (! name.trim().equals("null")) )	{
					symbVect.addElement(name);
				}
			}
			for (int i = 1; i < v.size(); i++)
			{
				name = (String) v.elementAt(i);
				if( (name != null) && ( ! name.trim().equals("") ) && (! name.trim().equals("null")) )	{
					symbVect.addElement(name);
				}
			}
			if(symbVect.size()==0) {
				return null;
			}
			Vector mpropsVect = MapClientInitializer.masclient.getSyncProperty(symbVect);
			if(mpropsVect != null && mpropsVect.size() > 0) {
				p = new Properties();
				for(int i=0; i<mpropsVect.size();i++){
					Properties temp = (Properties) mpropsVect.elementAt(i);
					if ( temp != null ){
						p.put(temp.getProperty("name"),temp);
					}
					
				}
				return p;
			}
			return null;
		}
	}

	void deleteMap(String mapName) {
		MapApplet mapp = (MapApplet)mapAppletObjects.get(mapName);
		// The owning applet's tree flag is used, not this instance's.
		if(mapp != null) {
			mapp.deleteMap(mapName,mapp.isMapPresentOnTree);
		}
	}

	void deleteMap(String mapName, boolean removeLeafFromTree) {
		if(mapName == null)
			return;
		MapApplet mapp = (MapApplet)mapAppletObjects.get(mapName);
		// Maps never registered in mapAppletObjects are ignored.
		if(mapp != null) {
			if(mapsToBeRemembered != null) {
				mapsToBeRemembered.removeElement(mapName);
			}
			checkOpenSubMapSWBuffAndDelFromBuffer(mapName, true);
			Properties addhash = new Properties();
			addhash.put("PANEL_NAME",mapName);
			addhash.put("DEFAULT-CLOSE-OPERATION","DISPOSE_ON_CLOSE");

			Event event = new Event(this,591,addhash);

			NmsPanelEvent nmsevt = new NmsPanelEvent(event);

			fireNmsPanelEvent(nmsevt);
		}
	}

	Vector getSelectedManagedObjectNames() {
		String operation = "other";
		return getSelectedManagedObjectNames(operation);
	}

	/**
	 * Builds the managed object names for the selection. Unless the operation is "other", the user
	 * is asked how to treat groups, but only if a selected group has a real object name. With no
	 * dialog, the reply stays "membersOnly", so a group adds its members and links but not itself.
	 * "default" adds both. A cancel returns a vector holding only "cancel". Symbols with a null
	 * name are left out, and each name added to v has its symbol added at the same index of
	 * symbolsWhenGettingTheMoName.
	 */
	Vector getSelectedManagedObjectNames(String operation) {
		Vector v = new Vector();
		String objname;
		MapSymbolComponent symb;
		String userInput;
		boolean showConfirmDialog = false;
		userInput = "membersOnly";
		symbolsWhenGettingTheMoName = new Vector();
		
		// Show dialog only if atleast one group is present.
		if(operation != null && !operation.trim().equals("other")){
			for(int i=0; i<selectedSymbols.size();i++){
				MapSymbolComponent obj = (MapSymbolComponent)selectedSymbols.elementAt(i);
				if(obj instanceof MapGroupComponent){
					MapGroupComponent mgp = (MapGroupComponent)obj;
					objname = mgp.getObjName();
					if(objname != null 
					   && (! objname.trim().equals("null"))
					   && (! objname.trim().equals("null")) ){
						showConfirmDialog = true;
						break;
					}
				}
			}
		}
		
		if(showConfirmDialog)
			userInput = confirmMOOperationsOnGroups(operation);
		
		if(userInput != null &&( userInput == null || ! userInput.trim().equals("cancel"))){

			for (int i = 0; i < selectedSymbols.size(); i++)
			{
				Object obj = selectedSymbols.elementAt(i);
				if (obj instanceof MapGroupComponent){
					MapGroupComponent mgp = (MapGroupComponent)obj;
					if(userInput.trim().equals("default") || userInput.trim().equals("groupOnly")){
							objname = mgp.getObjName();
							if(objname != null 
								   && (! objname.trim().equals("null"))
								   && (! objname.trim().equals("null")) ){
								v.addElement(objname);
								symbolsWhenGettingTheMoName.addElement(mgp);
							}
					}
					if(userInput.trim().equals("default") || userInput.trim().equals("membersOnly")){
						for (int c = 0; c < mgp.getSymbolCount(); c++)
						{
							symb = ((MapGroupComponent)mgp).getSymbol(c);
							objname = ((MapGroupComponent)mgp).getSymbol(c).getObjName();
							if (objname != null)
							{
								v.addElement(objname);
								symbolsWhenGettingTheMoName.addElement(symb);
							}
						}
						for (int c = 0; c < mgp.getLinkCount(); c++)
						{
							symb = ((MapGroupComponent)mgp).getLink(c);
							objname = ((MapGroupComponent)mgp).getLink(c).getObjName();
							if (objname != null)
							{
								v.addElement(objname);
								symbolsWhenGettingTheMoName.addElement(symb);
							}
						}
					}
				} else {
					symb = (MapSymbolComponent) (MapSymbolComponent) obj;
					objname = ((MapSymbolComponent) (MapSymbolComponent) obj).getObjName();
					if (objname != null)
					{
						v.addElement(objname);
						symbolsWhenGettingTheMoName.addElement(symb);
					}
				}

			}

		} else {
			v.addElement("cancel");
		}
		return v;
	}

	void showEvents(String entity) {
		Properties prop = new Properties();

		prop.put("PANEL_NAME", "EventBrowser");
		// The entity is wrapped in angle brackets for the receiving panel's source filter.
		prop.put("source", "<" + entity + ">");
		prop.put("tobeselected", "Events");

		Event event = new Event(this, 583, prop);

		NmsPanelEvent nmsevt = new NmsPanelEvent(event);

		fireNmsPanelEvent(nmsevt);
	}

	void showAlerts(String entity) {
		Properties prop = new Properties();

		prop.put("PANEL_NAME", "AlertApplet");
		prop.put("source", "<" + entity + ">");
		prop.put("tobeselected", "Alerts");

		Event event = new Event(this, 583, prop);

		NmsPanelEvent nmsevt = new NmsPanelEvent(event);

		fireNmsPanelEvent(nmsevt);
	}

	Vector getSelectedSymbols() {
		return selectedSymbols;
	}

	void clearAllSelectedSymbols() {
		for (int k = 0; k < selectedSymbols.size(); k++)
		{
			((MapSymbolComponent) selectedSymbols.elementAt(k)).setSelected(false);
		}
		selectedSymbols.removeAllElements();
		selectedSymbols1.removeAllElements();
	}

	int getNumOfSelectedSymbols() {
		return selectedSymbols.size();
	}


	/**
	 * selectedSymbols holds components and selectedSymbols1 holds their keys. Both are updated
	 * together and neither takes duplicates.
	 */
	void addSelectedSymbol(MapSymbolComponent symb) {
		if (symb != null)
		{
			symb.setSelected(true);
			if (!selectedSymbols.contains(symb))
			{
				selectedSymbols.addElement(symb);
			}
			if (!selectedSymbols1.contains(symb.getKey()))
			{
				selectedSymbols1.addElement(symb.getKey());
			}

		}
	}

	void deSelectSelectedSymbol(MapSymbolComponent symb) {
		if (symb != null)
		{
			symb.setSelected(false);
			selectedSymbols.removeElement(symb);
			containSymbols.removeElement(symb);
			selectedSymbols1.removeElement(symb.getKey());
		}
	}

	String getCurrentMapViewed() {
		return currentMapViewed;
	}


	void showManagedObjectProperties(Properties p)	{
		String formClass =(String)(getCurrentNodeProperties().get("MANAGED-OBJECT-FORM"));

		// A missing or "default" MANAGED-OBJECT-FORM setting uses the built-in list view.
		if(formClass == null || formClass.trim().equalsIgnoreCase("default")) {
			ListObjectProp listprop = new ListObjectProp(this);
			listprop.showDetails(p);
		}else{
			try {
				Class dataForm =Class.forName(formClass, true, getClass().getClassLoader());
				// This instance only checks the type. invokeDataFormCustomizer creates and shows
				// the form itself, and any other type shows nothing.
				Object obj = dataForm.newInstance();
				if (obj instanceof DataFormCustomizer){
					Vector vec=MapClientUtil.createFormObjects(p,"MANAGEDOBJECTPROPERTIES");
					boolean set=true;
					NmsClientUtil.invokeDataFormCustomizer("MANAGED-OBJECT-FORM", formClass, this, vec, this,  set);
					}
			} catch (Exception ex) {
				ex.printStackTrace();
				NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up managed object properties form.")
		                + "\n" + NmsClientUtil.GetString("Please refer the logs for more details."));
			}
		}
		NmsClientUtil.normalCursor(this);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() != null) {
			
			// The source must be a DataFormCustomizer, or the cast throws.
			Vector vec=((DataFormCustomizer)(DataFormCustomizer)evt.getSource()).getFormProperties();
			if (vec == null)
			{
				System.out.println(NmsClientUtil.GetString("Problem in getting form properties"));
				return;
			}
			Properties setp = MapClientUtil.convertFormObjectHash(vec);

			// This key is a form control, not a managed object property, so it is removed before
			// the update is sent.
			setp.remove("Save Changes On Server");
			mapClientInitializer.setManagedObjectProperties(setp);
		}
	}

	/** Displays a particular group in expanded view. */
	void openGroup(MapGroupComponent grp) {
		model.setCurrentGroup(grp);
		model.currentlyOpenGroupSymbols.removeAllElements();
		model.currentlyOpenGroupSymbols.addElement(grp);
		model.currentlyOpenGroupLinkSymbols.removeAllElements();
		model.setCurrentView(MapConstants.EXPANDED_VIEW);

		// The cached model for the current map must exist. It is given the same vectors, not
		// copies, so later edits reach both models.
		DefaultMapModel cmap = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);
		cmap.currentGroup = model.getCurrentGroup();
		cmap.currentView = model.getCurrentView();
		cmap.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
		cmap.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;

		// At zoom 1.0 the canvas is resized to the window before layout.
		if (model.zoomRatio == 1.0)
		{
			model.setWidth(model.getWindowWidth());
			model.setHeight(model.getWindowHeight());
		}
		
		Vector temp = new Vector();
		temp.add(grp);
		// The group's symbols are un-anchored so the layout below is free to move them.
		unanchorGroupedSymbols(temp);
		model.layoutMap();

		clearAllSelectedSymbols();
		updateMenuBar();

		emap.basicMap.alterBuffer();
	}

/**
 * This method is used to unanchor the symbols that are part of the given groups.
 * @param groups A Vector of MapGroupComponent whose symbols have to be un-anchored. 
 */
	protected void unanchorGroupedSymbols(Vector groups){
		if(groups == null)
			return;
		
		Vector symbols;
		int n = groups.size();
		MapGroupComponent group;
		int l;
		for(int k=0; k<n;k++){
			group = (MapGroupComponent)groups.elementAt(k);
			symbols = ((MapGroupComponent)group).getSymbols();
			l = symbols.size();
			for(int i =0;i<l;i++){
				((MapSymbolComponent)symbols.elementAt(i)).setAnchored(false);
			}
		}
	}
		
	/** Breaks up a map group, releasing its symbols and links from it. */
	void unGroup(MapGroupComponent grp) {
		if (grp == null)
			return;

		for (int i = 0; i < grp.getSymbolCount(); i++) {
			grp.getSymbol(i).setGroupName("");
			grp.getSymbol(i).setAnchored(false);
		}
		for (int i = 0; i < grp.getLinkCount(); i++) {
			grp.getLink(i).setGroupName("");
		}
		model.groups.removeElement(grp);
		// With no groups left the map returns to the default view, otherwise it shows the mixed
		// view.
		if (model.groups.size() == 0)
			model.setCurrentView(MapConstants.DEFAULT_VIEW);
		else
			model.setCurrentView(MapConstants.MIXED_VIEW);
		
		DefaultMapModel cmap = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);
		cmap.currentView = model.getCurrentView();
		cmap.groups = model.groups;

		clearAllSelectedSymbols();
		updateMenuBar();		
		model.layoutMap();
		emap.basicMap.alterBuffer();
	}

	/** If the user chooses to assign new number of symbols to a group, then this function re-divides
	 * all symbols into resultant number of groups.
	 */
	public void reassignGroups(int num) {

		// Symbols are dealt out in model order, num per group. For example, 10 symbols with num 4
		// give groups of 4, 4 and 2.
		model.deleteAllGroups();
		model.setNoOfSymbolsInEachGroup(num);

		MapGroupComponent grp;
		MapLinkComponent link;
		// If every symbol fits in one group, that group gets all symbols and all links and becomes
		// the current group.
		if (model.getNoOfSymbolsInEachGroup() >= model.symbols.size())
		{
			grp = new MapGroupComponent();
			model.addGroup(grp);//grp created
			model.setCurrentView(MapConstants.GROUP_VIEW);
			model.setCurrentGroup(grp);
			MapSymbolComponent sym;
			for (int i = 0; i < model.symbols.size(); i++)
			{
				sym = (MapSymbolComponent) model.symbols.elementAt(i);
				grp.addSymbol(sym);
			}
			
			for (int i = 0; i < model.links.size(); i++){
				link = (MapLinkComponent) model.links.elementAt(i);
				grp.addLink(link);
			}
		}
		else
		{
			grp = new MapGroupComponent();
			model.addGroup(grp);//grp created
			model.setCurrentView(MapConstants.GROUP_VIEW);
			MapSymbolComponent sym;
			for (int i = 0; i < model.symbols.size(); i++)
			{
				sym = (MapSymbolComponent) model.symbols.elementAt(i);
				if (grp.getSymbolCount() < model.getNoOfSymbolsInEachGroup())
				{
					grp.addSymbol(sym);
				}
				else
				{
					grp = new MapGroupComponent();
					model.addGroup(grp);
					grp.addSymbol(sym);
				}
			}
			MapSymbolComponent linkSrc,linkDest;
			MapGroupComponent group;
			for (int i = 0; i < model.links.size(); i++){
				link = (MapLinkComponent) model.links.elementAt(i);
				linkSrc = model.getSymbolByName(link.getSource());
				linkDest = model.getSymbolByName(link.getDest());
				// A link is dropped if its source symbol is not found. It is kept only when both
				// ends share a group or its destination is not found, and then it goes to the
				// source's group.
				if(linkSrc == null) continue;
				if((linkSrc != null && linkDest == null) || linkSrc.getGroupName().equals(linkDest.getGroupName())){
					group = model.getGroupByName(linkSrc.getGroupName());
					if(group != null){
						group.addLink(link);
					}
				}
			}
		}

		// The rebuilt groups and view are copied into the cached model, so reopening the map shows
		// the new grouping.
		DefaultMapModel cmap = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);

		cmap.groups = model.groups;
		cmap.links= model.links;		
		cmap.currentView = model.getCurrentView();
		cmap.currentGroup = model.getCurrentGroup();

		model.layoutMap();
		emap.basicMap.alterBuffer();
	}
	
}
