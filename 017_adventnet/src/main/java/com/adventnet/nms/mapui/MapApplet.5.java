package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.ToolBarButton;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

/**
 * Map client panel: routes menu, toolbar and dialog actions for the map being viewed, and keeps
 * the tab views of each map.
 */
public class MapApplet extends AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener,PropertyChangeListener, MapListener, InternalFrameListener,MapModelListener,ChangeListener{
	EditableMap emap;
	DefaultMapModel model = new DefaultMapModel();

  static JApplet applet;

	public static MapClientInitializer mapClientInitializer = null;

	public Vector selectedSymbols = new Vector();
	public String currentMapViewed;

	/**
	 * Static, so every applet instance shares it; keyed by map name.
	 */
	static Hashtable<String, Vector> mapNameVsCvs;/* contains mapnames and the respective events and alerts instances for that map*/
	static
	{
	   mapNameVsCvs = new Hashtable<String, Vector>(25);
	}
	/**
	 * Keys are tab indexes written as decimal strings, such as "0" or "2".
	 */
	Hashtable<String, String> indexVsCvs = new Hashtable<String, String>();

	SpecialMapCvFilter spfilter =null;

	/**
	 * Runs invokeUserClass on its own thread so the action handler returns at once; it gets the
	 * whole command, "INVOKE_CLASS:" prefix included.
	 */
	private class InvokeClassThread extends Thread{
		String command=null;
		public InvokeClassThread(String comnd)
		{
			command = comnd;
		}
		public void run()
		{
			invokeUserClass(command);
		}
	}

  protected static boolean openMultipleMaps = true;

	static MapApplet firstInstance = null;

  MapMenuItem dummyMapMenuItem = new MapMenuItem(this,editMenu);

	boolean isbutton = true;

  /**
   * Rebuilds model.tabPanels as a comma-separated list. For "remove", each entry equal to view up
   * to its first '.' is dropped, and viewIndex is ignored. For "add", view goes before the entry
   * at viewIndex, or at the end when viewIndex is never reached. Any other command leaves
   * tabPanels empty.
   */
  void clientSideUpdateForTabPanels(String[] viewArr, String view, String command, int viewIndex)
  {
    String check = "";
    if( command.equals("remove"))
    	if ( view != null )
    	{
        	if(view.indexOf('.') == -1)
			{
				check = view;
			}
        	else
			{
				check = view.substring(0, view.indexOf('.'));
			}
    	}
    String str = "";
    boolean added = false;
    for (int i=0;i<viewArr.length;i++)
    {
      if(i != 0 &&  str.length() != 0)
      {
         str += ",";
      }
      if( command.equals("remove") && !viewArr[i].equals(check))
      {
        str+=viewArr[i];
      }
      else if ( command.equals("add") )
      {
        if (i == viewIndex )
        {
          str+=view + ",";
		      added = true;
        }
        str+=viewArr[i];
        /* If the index was never reached, append the view at the end */
	      if(!added && (viewArr.length == i+1))
      	{
       		str += "," + view;
        }
      }
    }
    model.tabPanels=str;
  }

  public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();
		command = command.trim();

		boolean addmapselected = false;
		addmapselected = command.equalsIgnoreCase("Add New Map");
		/** If No map selected then peform menu actions only
		  For Add New Map action map need not be selected
		  If this is not the FIRST map then go ahead;
		*/
		boolean returnValue = false;
		// On the root "Maps" view, every command except "Add New Map" is ignored.
		if(currentMapViewed != null ) {
			if (currentMapViewed.equals("Maps") && !addmapselected) {
				returnValue = true;
			}
		}
		if (returnValue) {
			return;
		}
		// While multiple maps are allowed, the first instance handles only "Add New Map".
		if (MapApplet.this.equals(firstInstance) && !addmapselected) {
			if(MapApplet.openMultipleMaps) {
				return;
			}
		}
    // These guards return before the busy cursor is set, so they need no reset. Any later early
    // return must restore the normal cursor itself.
    NmsClientUtil.busyCursor(this);

		// Points the shared client at this applet before any command is sent through it.
		MapClientInitializer.masclient.app = this;

		if(command.trim().equals("StartFlash")) {
			emap.basicMap.startFlash();
		}
		else if(command.trim().equals("StopFlash")) {
			emap.basicMap.stopFlash();
		}else if(command.trim().startsWith("INVOKE_CLASS:")) {
			(new InvokeClassThread(command)).start();
		}
		else if (command.equalsIgnoreCase("Help")) {
			NmsClientUtil.showHelpBasedOnKey("Map_Client_Features");
		}
		else if (command.equalsIgnoreCase("Find")){
			dummyMapMenuItem.runFunction(null,this,"search");
		}
       		else if (command.equalsIgnoreCase("Cut")){
			// Only the first selected symbol is passed on. On an anchored map, or one not in the
			// cache, nothing is deleted.
			if(selectedSymbols.size() == 0) {
				NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
				NmsClientUtil.normalCursor(this);
				return;
			}
			DefaultMapModel cacheMap = null;
			if (currentMapViewed != null)
				cacheMap = (DefaultMapModel)  MapClientInitializer.cacheMapTable.get(currentMapViewed);

			if( cacheMap != null  && !cacheMap.getAnchored() )
			{
				dummyMapMenuItem.runFunction((MapSymbolComponent) selectedSymbols.firstElement(),this,"delete");
			}
			updateMenuBar();
		}
		else if (command.equalsIgnoreCase("Save")) {
			// Cursor is reset here because the return skips the reset at the end.
			NmsClientUtil.normalCursor(this);
			save();
			return;
		}
		else if (command.equalsIgnoreCase("Relayout Map")) {
	    	NmsClientUtil.busyCursor(this);
			DefaultMapModel  cacheMap = getMapModel(currentMapViewed);

			if (cacheMap == null){
				NmsClientUtil.normalCursor(this);
	            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No map Selected"));
	            return;
	        }

	        // The cached model replaces this applet's model, so later actions work on it.
	        model = cacheMap;

	    	model.reLayoutMap();
		}
    	else if (command.equalsIgnoreCase("RemoveCv")) {
      		boolean isDeviceView = NmsClientUtil.isDeviceView();
    		// Tab views can only be changed in device view.
			if(!isDeviceView)
	 		{
  				JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.notEnabled"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
				return;
	   		}
			int index = getTabPane().getSelectedIndex();
			if ( index != -1  )
			{
				int n = JOptionPane.showConfirmDialog(this, MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.removeConfirm"), new String[]{getTabPane().getTitleAt(index)}), NmsClientUtil.GetString("javaui.tabview.removeConfirm.title"), JOptionPane.YES_NO_OPTION);
				// 0 is the "Yes" answer.
				if ( n == 0 )
				{

					// The entry is taken out here and put back below. When it was absent, it stays
					// absent.
					Vector<String> vect = mapNameVsCvs.remove( currentMapViewed );

					if ( vect != null)
					{
						String elementRemoved = null;
						String newIndex = null;
						String cvValue = null;
						if(indexVsCvs.containsKey(index+""))
						{
							for ( String key : indexVsCvs.keySet())
							{
								if ( key.equals( index+"") )
								{
									elementRemoved = indexVsCvs.get(key);
									continue;
								}
								int keyIndex = Integer.parseInt(key);
								if ( index < keyIndex )
									newIndex = ((keyIndex-1)+"");
								else
									newIndex = key;
								cvValue = indexVsCvs.get(key);
							}
						}
						int vectIndex = vect.indexOf(elementRemoved);
						if ( vectIndex != -1 )
						{
							if ( newIndex != null && cvValue != null )
							{
								indexVsCvs.clear();
							 	indexVsCvs.put( newIndex , cvValue );
							}
							String removedCv = vect.remove(vectIndex);
							clearFromCache(currentMapViewed,removedCv);
							mapNameVsCvs.put(currentMapViewed , vect );
							getTabPane().remove(index);
							String changeView = model.tabPanels;
							clientSideUpdateForTabPanels(changeView.split(","),removedCv,"remove", index );
							// removedCv must contain a '.'. The filter key is its part before the
							// dot, '_', then the map name, so "Events.1" on map "Net" gives
							// "Events_Net".
							spfilter.removeCriteriaFor(removedCv.substring(0, removedCv.indexOf('.')) + "_" + currentMapViewed);
						}
						else
						{
							String tabName = getTabPane().getTitleAt(index);
							getTabPane().remove(index);
						    String changeViews = model.tabPanels;
							clientSideUpdateForTabPanels(changeViews.split(","),tabName,"remove",index);
							mapNameVsCvs.put(currentMapViewed , vect );
						}
					}
					else
					{
					    String tabName = getTabPane().getTitleAt(index);
						getTabPane().remove(index);
  					    String changeViews = model.tabPanels;
						clientSideUpdateForTabPanels(changeViews.split(","),tabName,"remove",index);
					}
				}
			}
			else
				JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.noViewSelected"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
			NmsClientUtil.normalCursor(this);
  	  }
  	  else if (command.equalsIgnoreCase("AddView")) {

		Vector tabpanelVec = new Vector();
        boolean isDeviceView = NmsClientUtil.isDeviceView();
        // Tab views can only be changed in device view.
	if(!isDeviceView)
	 {
                NmsClientUtil.normalCursor(this);
          	     JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.notEnabled"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
             return;
          }
      // Each parameter counts as on only when exactly "true". With both off, no view can be added.
      String multipleEventView = NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW");
      String multipleAlertView = NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW");
      if( (multipleEventView == null || !multipleEventView.equals("true")) && (multipleAlertView == null || !multipleAlertView.equals("true")) )
      {
                NmsClientUtil.normalCursor(this);
          	     JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.multiple"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
         return;
      }
			int size = 0;
      String passVal = null;
			Vector<String> cvVect = (Vector<String>) mapNameVsCvs.get( currentMapViewed );
			if(size == 1)
			{
				Vector<String> vect = (Vector<String>) mapNameVsCvs.get( currentMapViewed );
				passVal = vect.firstElement().startsWith("Events") ? "Alerts" : "Events";
			}
      		if(passVal != null && passVal.equals("Events"))
      		{
            		if(multipleEventView == null || !multipleEventView.equals("true"))
            		{
                		NmsClientUtil.normalCursor(this);
                   		JOptionPane.showMessageDialog(null, MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple"), new String[]{passVal}), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
                   		return;
            		}
      		}
      		else if(passVal != null && passVal.equals("Alerts"))
      		{
        		if(multipleAlertView == null || !multipleAlertView.equals("true"))
        		{
            		NmsClientUtil.normalCursor(this);
               		JOptionPane.showMessageDialog(null, MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple"), new String[]{passVal}), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
        			return;
        		}
      		}

			Vector<String> vec = NmsClientUtil.deviceTabName;
    	    String modelStr = model.tabPanels;
			// Offers each device tab not already named in tabPanels, with no duplicates.
			for(int i = 0 ; i < vec.size() ; i++)
			{
				Object deviceTab = vec.get(i);
				boolean add = true;
		
				if(modelStr != null)
				{
                    StringTokenizer strToken = new StringTokenizer(modelStr, ",");
		    		while(strToken.hasMoreElements())
					{
						Object mapTab = strToken.nextElement();
						if(mapTab.equals(deviceTab))
						{
							add = false;
							break;
						}
					 	else
						{
                            add = true;
						}
					} /* end of while(strToken.hasMoreElements()) */
				} 
		
				if(!tabpanelVec.contains(deviceTab) && add)
				{
					tabpanelVec.addElement(deviceTab);
				}	
    	   } /* end of for(int i = 0 ; i < vec.size() ; i++) */

   		   // With no view type forced, Alerts and Events are offered only while tabPanels names
   		   // none of that type.
   		   if(passVal == null)
		   {
			   int alertCount = 0;
			   int eventCount = 0;
			   if(modelStr != null)
			   {
					StringTokenizer tok = new StringTokenizer(modelStr, ",");
					while(tok.hasMoreElements())
					{
						 String str = tok.nextElement().toString();
						 if(str.equals("Alerts"))
						 {
							   alertCount ++;
						 }
						 else if(str.equals("Events"))
						 {
							   eventCount ++;
						 }
				       }	/* end of while(tok.hasMoreElements()) */
			     }	/* end of if(modelStr != null) */
			
				if(alertCount == 0 && !tabpanelVec.contains("Alerts"))
				{
					tabpanelVec.addElement("Alerts");
				}
				if((eventCount == 0) && (!tabpanelVec.contains("Events")))
				{
					tabpanelVec.addElement("Events");
				}
			}
			else
			{
				if(!tabpanelVec.contains(passVal))
				{
					tabpanelVec.addElement(passVal);
				}
			}			
			// Nothing left to offer means every view is already shown.
			if(tabpanelVec.size() == 0)
			{
				NmsClientUtil.normalCursor(this);
				JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.tabview.viewAlreadyExists"), NmsClientUtil.GetString("javaui.tabview.alert.title"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			else
			{
				spfilter.showDefaultForm(tabpanelVec);
			}
  	  }
      	else if (command.equalsIgnoreCase("Managed Object Properties"))
	{
        displayMangedObjectProp();
        return;
      }
	else if (command.equalsIgnoreCase("List Events")) {
    		NmsClientUtil.busyCursor(this);

		Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("List Events"));

		if (v.removeElement("cancel")){
	  		return;
		}

		// Joins the names with ">,<", so ["a","b","c"] becomes "a>,<b>,<c".
		if (v != null && (v.size() != 0)) {
	  		String str="";
	  		String entitystring="";

            boolean b = true;

	  		Enumeration enume = v.elements();

	  		while (enume.hasMoreElements()) {
	      		str = (String)enume.nextElement();

		  		if (( ! b )) {
	      			entitystring =  entitystring +'>'+','+'<'+str;
		  		}

                if(b) {
                    entitystring = str;
                    b = false;
			    }
		    }

	    	showEvents(entitystring);
		}
		else {
	    	NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
		}
    		NmsClientUtil.normalCursor(this);
		}
		else if (command.equalsIgnoreCase("Update Status")){
      		updateStatus();
		}
		else if (command.equals("Clear Alerts")){
			clearOrDeleteAlerts(command);
		}
		else if (command.equals("Delete Alerts")){
      		clearOrDeleteAlerts(command);
		}
    else if (command.equalsIgnoreCase("List Alerts")) {
    		NmsClientUtil.busyCursor(this);

		Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("ListAlerts"));

		if (v.removeElement("cancel")){
	  		return;
		}

		// Same joining as for List Events: ["a","b"] becomes "a>,<b".
		if (v != null && (v.size() != 0)) {
	  		String str = "";
	  		String entitystring="";

	  		boolean b = true;

	  		Enumeration enume = v.elements();

	  		while (enume.hasMoreElements()) {
	      		str = (String)enume.nextElement();

		  		if (  ! b ) {
	      			entitystring =  entitystring +'>'+','+'<'+str;
		  		}

                if(b){
                    entitystring = str;
                    b =false;
                }
		    }

	    	showAlerts(entitystring);
		}
		else {
	    	NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
		}
    		NmsClientUtil.normalCursor(this);
    }
		else if (command.equalsIgnoreCase("Manage")){
      		manage_the_symbols();
		}
		else if (command.equalsIgnoreCase("UnManage")){
      		unmanage_the_symbols();
		}
		else if (command.equalsIgnoreCase("Stop Discovery")){
      		stopDiscovery();
		}
		else if (command.equalsIgnoreCase("Start Discovery")) {
			// A single selected symbol whose "discover" property is "true" is stopped first, so
			// discovery starts over.
			if (selectedSymbols.size() == 1) {
				MapSymbolComponent  mapsymb =  (MapSymbolComponent)selectedSymbols.firstElement();
				String discovery =  mapsymb.getUserProperty("discover");
				if (discovery != null  &&  discovery.equalsIgnoreCase("true") )
					stopDiscovery();
			}
			startDiscovery();
		}
		else if (command.equalsIgnoreCase("OK")) {
			JButton okbut = (JButton) e.getSource();

			// The group-size dialog is found from the pressed button's top-level window.
			JDialog dialog =  (JDialog)okbut.getTopLevelAncestor();

			try {
				JRadioButton saveRadioButton = (JRadioButton)MapClientUtil.getComponent(dialog,"JRadioButton");

				JTextField textfield = (JTextField)MapClientUtil.getComponent(dialog,"JTextField");

				if ((textfield.getText().trim()).length() > 0) {

				int num = Integer.parseInt((textfield.getText().trim()));

				// Grouping is turned off before the value is checked. A positive value sets the
				// new group size, 0 leaves grouping off, and a negative value shows an error and
				// keeps the dialog open.
				disableGrouping();

				if (num > 0) {
					((DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed)).noOfSymbolsInEachGroup = num;
	    			reassignGroups(num);
				}
				else if (num != 0) {
	    			NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("Enter valid value"));
				}
				if (num >= 0) {
	    			dialog.dispose();
				}
				}

                if(saveRadioButton.isSelected()) {
					MapClientInitializer.masclient.sendSaveRequestForGroupSize(NmsClientUtil.getUserName(), model.name, textfield.getText().trim());
				}
			}

			catch (NumberFormatException ex) {
	    		System.err.println(NmsClientUtil.GetString("Exception occurred while setting GroupSize : ")+ex);
	    		NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Enter valid value"));
	    	}
		}
		else if (command.equalsIgnoreCase("Cancel")) {
			JButton cancelbut = (JButton) e.getSource();

			JDialog dialog =  (JDialog)cancelbut.getTopLevelAncestor();

			dialog.dispose();
		}
		else if (command.equalsIgnoreCase("Add New Map")) {
			// The new-map dialog belongs to the first instance when there is one.
			if(firstInstance != null ) {
				new AddMap(MapApplet.firstInstance,currentMapViewed);
			}
			else {
				new AddMap(this,currentMapViewed);
			}
		}
		else if (command.equalsIgnoreCase("Delete Map")) {

			DefaultMapModel cacheMap = null ;
			if (currentMapViewed != null)
				cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);

			if (cacheMap == null){
	            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No map Selected"));
			}
			else {
		  		Object[] options = {NmsClientUtil.GetString("OK"),NmsClientUtil.GetString("Cancel")};
		  		getLabelForMap(currentMapViewed);
		  		String str= NmsClientUtil.GetString("Are you sure you want to delete the map:")+NmsClientUtil.GetString(model.mapTitle)+" ?";
		  		NmsClientUtil.normalCursor(this);
		   		int n = JOptionPane.showConfirmDialog(this,str,NmsClientUtil.GetString("Confirmation Message"),JOptionPane.YES_NO_OPTION);
		 
				// 0 is the "Yes" answer. The wait cursor is cleared by the reset at the end.
				if (n == 0) {
					setCursor(NmsClientUtil.wait_cursor);
                    mapClientInitializer.deleteMap(currentMapViewed);
				}
			}
		}
    	else if (command.equalsIgnoreCase("Refresh")) {
            NmsClientUtil.busyCursor(this);
			refresh();
		}
    	else if (command.equalsIgnoreCase("SelectAll")) {
            model.setSelectedSymbols(model.getMapObjects(true, true, true));
			updateMenuBar();
            emap.basicMap.alterBuffer();
		}
		else if(e.getSource() instanceof ToolBarButton) {
			ToolBarButton tb = (ToolBarButton)e.getSource() ;
			String actionType = tb.getActionType() ;
			String actionValue = tb.getActionValue() ;
			if (actionType != null && actionValue != null) {
				MapSymbolComponent sb = null;
				if (selectedSymbols!=null && selectedSymbols.size()==1) {
					sb = (MapSymbolComponent)selectedSymbols.elementAt(0);
				}
				dummyMapMenuItem.action(sb,actionType.trim(),actionValue.trim()) ;
			}
		}
		else {
			super.actionPerformed(e);
		}

		// After "Refresh" the busy cursor is left as it is. "Detach" in device view also clears
		// isbutton and resets the parent frame's cursor.
		if (!command.equalsIgnoreCase("Refresh")){
		      if (command.equals("Detach")) {
		           boolean isDeviceView = NmsClientUtil.isDeviceView();
		           if(isDeviceView) { isbutton = false; }

		    	NmsClientUtil.normalCursor(NmsClientUtil.getParentFrame());
			}
			NmsClientUtil.normalCursor(this);
		}
  }

}
