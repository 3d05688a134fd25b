package com.adventnet.nms.pollui;

import com.adventnet.nms.client.ClientData;
import com.adventnet.nms.fe.common.ServerCustomViewAPI;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.server.NmsTableModelEvent;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The Data representation of each client registered for the polled data table.
 */
public class PollClientData extends ClientData implements ListSelectionListener
{
	/**
	 * Vector containing the polled data to be displayed for the current selected host.
	 */
    private Vector dataToBeDisplayed = new Vector();
    /**
     * Properties which contains vectors of polled data. Each vector will be mapped with 
     * the client's hostname as key.
     */
    private Properties polledDataList = new Properties();


    /**
     * List of hostname whose polled data is fecthed from the server
     */
    private Vector hostNameList = new Vector();

    private Vector listDataListenerVector = new Vector();
    
    /**
     * data model for the hostname list.
     */
    public DefaultListModel listModel = null;
    /**
     * Currently selected entity
     */
    public String selectedHostName = "";

    /**
     * <P> Constructor - Instantiates a new Poll Client Data Object.
     * @param client_name The property name (a unique name) of the client that registered the data
     * @param viewCriteria The <code>ViewCriteria</code> object passed by the Client. 
     * @param remote The remote object of the server poller manager
     * @param userObject The user object passed by the Client.
     */
    public PollClientData(String client_name,
                               ViewCriteria viewCriteria,
                               ServerCustomViewAPI remote,
                               Properties userObject)
    {
        super(client_name, viewCriteria, remote, userObject);
    }

    /**
     * <p> Get rowCount
     * @return rowCount
     */
    public int getRowCount()
    {
        // Counts only the rows of the currently selected host, not the whole cached page.
        return dataToBeDisplayed.size();
    }

    /**
     * <p>get the Value of the cell as an object 
     * @param rowIndex 
     * @param fieldIndex 
     * @return Value of the Table cell as an object
     */
    public Object getValueAt(int rowIndex, int fieldIndex)
    {
    	// Returns null for a row past the selected host's data or a field with no value.
    	if((dataToBeDisplayed != null)  && (rowIndex < dataToBeDisplayed.size())){
    		Properties p = getRow(rowIndex);
    		String f = displayFields[fieldIndex];
    		if (p != null && f != null) {
    			String v = p.getProperty(f);
    			if (v != null) {
    				return v;
    			}
    		}
    	}
        return null;
    }
    /**
     * <p> Get the <code>Properties</code> object for a particular row 
     * @param rowIndex 
     * @return The Properties associated with the row
     */
    public Properties getRow(int rowIndex)
    {
    	// Any exception, such as a negative index or an element that is not Properties, is printed
    	// and null is returned.
    	try{
	    	if((dataToBeDisplayed != null) && (rowIndex < dataToBeDisplayed.size()) ){
	    		return (Properties)(dataToBeDisplayed.elementAt(rowIndex));
	    	}
    	}
    	catch(Exception e){
    		System.err.println("Exception from PollClientData : "+e);
    		e.printStackTrace();
    	}
    	return null;
    }
    
    /**
     * Method overloading the getKey of the super class
     * @param rowIndex 
     * @return the key for the particular row
     */
    public String getKey(int rowIndex)
    {
    	// The key is name, agent and oid joined by tabs, plus ownwerName when present. For
    	// example, name "ifIn", agent "hostA" and oid ".1.3" give "ifIn\thostA\t.1.3".
    	Properties p = getRow(rowIndex);
    	String entity = p.getProperty("name");
    	String host = p.getProperty("agent");
    	String oid = p.getProperty("oid");
    	String ownerName = p.getProperty("ownwerName");
    	if(ownerName != null)
    		return entity + "\t" + host + "\t" + oid +"\t" + ownerName; 
    	return entity + "\t" + host + "\t" + oid; 
    }
    
    /**
     * <p> Called by the server on reciept of a <code>TableModelEvent</code>
     * This code should handle TableModelEvent of type INSERT, UPDATES, DELETES. 
     * For the new entry the key of the entry will be present in the <code>objKey</code> parameter
     * of the <code> NmsTableModelEvent</code>. For the updates the key of the entry will be present
     * in the <code>objKey</code> parameter. 
     * For deletes the entry is identified by its agent, name and oid properties.
     */
    public void tableChanged(NmsTableModelEvent e) throws RemoteException
    {
    	try
    	{
	    	// Paging state is copied from the event. Top and bottom always mirror previous and
	    	// next here.
	    	totalRowCount = e.getTotalRowCount();
	    	startIndex = e.getStartIndex();
	        enableNext = e.isNextEnabled();
	        enablePrev = e.isPreviousEnabled();
	        enableTop = enablePrev;
	        enableBottom = enableNext;
    		String objKeys[] = e.getObjKeys();
    		// Stays -1 when the event carries no keys; otherwise it is the position of the first
    		// key in keys.
    		int rowNumber = -1;
    		if ((objKeys == null) || (objKeys.length == 0))
    		{
    		}
    		else
    		{
    			rowNumber = keys.indexOf(objKeys[0]);
    		}
    		int[] actionEvents = e.getActionEvents();
    		
	    	int type = e.getType();
	    	Vector events = e.getProperties();
	    	if(type == TableModelEvent.INSERT)
	    	{

                // Only the first Properties entry of the event is used.
                Properties newEvent = (Properties)e.getProperties().elementAt(0);	    		
	    		String host = newEvent.getProperty("agent");
                Vector polledData = (Vector)polledDataList.get(host);
	    		
	            if( polledData != null )
	    	    {
	    	    		polledData.addElement(newEvent);
	    	    }
	    	    else	
	    	    {
	    	    		// A host seen for the first time is added to both the name list and the
	    	    		// list box model, so it appears in the selector.
	    	    		hostNameList.addElement(host);
	    	    		listModel.addElement(host);
	    	    		polledData = new Vector();
	    	    		polledData.addElement(newEvent);
	    	    }
	    	    polledDataList.put(host, polledData);	    	    
	    	}
	    	else if(type == TableModelEvent.DELETE)
	    	{
	    		Properties newEvent = (Properties)e.getProperties().elementAt(0); 
                
	    		String host = newEvent.getProperty("agent");
	    		String entity = newEvent.getProperty("name");
	    		String oid = newEvent.getProperty("oid");
                Vector polledData = (Vector)polledDataList.get(host);
	    		if( polledData != null )
	    		{
	    			// Iterating backwards keeps indexes that are not yet visited valid after
	    			// removeElementAt.
	    			for( int i = polledData.size() - 1 ; i > -1 ; i-- )
	    			{
	    				Properties p = (Properties)polledData.elementAt(i);
	    				if( (p.getProperty("name")).equals(entity) && (p.getProperty("oid")).equals(oid))
	    				{
	    					polledData.removeElementAt(i);
	    					// When a host's last row goes, the host leaves the map, the name list
	    					// and the list box. The first remaining host becomes the selection.
	    					if(polledData.size() != 0) 
                                polledDataList.put(host, polledData);
	    					else
	    					{
	    						// weneed to delete the host from the open list
	    						polledDataList.remove(host);
	    						hostNameList.removeElement(host);
	    						listModel.removeElement(host);
	    						if(hostNameList.size() > 0)
	    						{
	    							selectedHostName = (String)hostNameList.elementAt(0);
	    							dataToBeDisplayed = (Vector)polledDataList.get(selectedHostName);
	    						}

	    					}
	    				}
	    			
	    			}
	    		}
	    		
	    	}
	    	else if(type == TableModelEvent.UPDATE)
	    	{
	    		Properties newEvent = (Properties)e.getProperties().elementAt(0); 
	    		String host = newEvent.getProperty("agent");
	    		String entity = newEvent.getProperty("name");
	    		String oid = newEvent.getProperty("oid");
                Vector polledData = (Vector)polledDataList.get(host);
	    		if( polledData != null )
	    		{
	    			for( int i = polledData.size() - 1 ; i > -1 ; i-- )
	    			{
	    				Properties p = (Properties)polledData.elementAt(i);
	    				if( (p.getProperty("name")).equals(entity) && (p.getProperty("oid")).equals(oid))
	    				{
	    				    // The matching row is replaced in place by the new Properties object.
	    				    polledData.setElementAt(newEvent, i);
	    					polledDataList.put(host, polledData);
	    				} 
	    			}
	    		}
	    	}
	    	else if( type == 2 )
	    	{
	    		try
	    		{
		    		// A refreshModel failure is only printed; the event is still built and queued
		    		// below.
		    		refreshModel();
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}
	    	}
	    	else if(type == 10)
	    	{
		    	// Type 10 is queued with no row data and skips the row calculations below.
		    	e.setParameters(objKeys, null, null, null, actionEvents, totalRowCount, startIndex, endIndex, enableNext, enablePrev);
		    	addToQueue(e);
		    	return;
	    	}
	    	if(type == 2)
	    	{
	    		 // One row per host: rows are numbered from 1 and indexes from startIndex. With 3
	    		 // hosts and startIndex 5, the rows are 1,2,3 and the indexes are 5,6,7.
	    		 int none = hostNameList.size();
	    			  int[] noneRows = new int[none];
	    			  int[] noneIndexs = new int[none];
	    	          for(int i = 0; i < none; i++)
	    			  {
	    				  noneRows[i] = i+ 1;
	    				  noneIndexs[i] = startIndex+i;	    				  
	    			  }
	    	          e.setParameters(objKeys, cacheData, noneRows, noneIndexs, actionEvents, totalRowCount, startIndex, endIndex, enableNext, enablePrev);
	    	}
	    	else
	    	{
	    		int length = hostNameList.size();
	    		// With no hosts, nothing is queued.
	    		if( length == 0 )
	    			return;
	    		// A start index of 0 is treated as 1. endIndex is inclusive: start 1 with 4 hosts
	    		// gives 4.
	    		if( startIndex == 0)
	    			startIndex = 1;
	    		endIndex = startIndex + length - 1;	    		
	    		
	    		
	    		int[] rowNumbers = {rowNumber};
                
	    	    // When rowNumber is -1 because no key was sent, this yields startIndex - 1.
	    	    int indexNum = startIndex+rowNumber;                  
	    	    int[] indexNums = {indexNum};

	    	    e.setParameters(objKeys, events, rowNumbers, indexNums , actionEvents, totalRowCount, startIndex, endIndex, enableNext, enablePrev);
	    	}	    	
	    	addToQueue(e);   
    
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
   
    /**
     * <p>
     * Process the data sent to the client on registration 
     * @param data The <code>ViewData</code> sent from the server
     */
    protected void processCacheData(ViewData data)
    {    		
      // Replaces the whole model: the list box, host names and map are rebuilt from scratch, so
      // nothing from an earlier page remains. An empty cache also clears the selection and the
      // displayed rows.
      cacheData = data.getData();
      startIndex = data.getFromIndex();
      viewLength = data.getViewLength();
      keys = data.getKeys();
      int length = keys.size();
      endIndex = startIndex + length;
      totalRowCount = data.getTotalLength();
      if (listModel == null) {
        listModel = new DefaultListModel();
      }
      listModel.clear();
      hostNameList = new Vector();
      polledDataList = new Properties();
      
      if((cacheData == null) || (cacheData.size() == 0))
      {
          selectedHostName = "";
      	  dataToBeDisplayed = new Vector();
      	  return;
      }
      
      String hostName = "";
      Vector data_to_display = null;
      // the cached data alternates host names and their polled data vectors
      Enumeration enu = cacheData.elements();
      // Elements are read in pairs, a String and then a Vector. Any other layout makes a cast or
      // nextElement throw.
      for(; enu.hasMoreElements();)
      {
		  hostName = (String)(enu.nextElement());
		  data_to_display = (Vector)(enu.nextElement());
		  hostNameList.addElement(hostName);
		  listModel.addElement(hostName);
		  polledDataList.put(hostName, data_to_display);
      }
      
      int totalHostCount = hostNameList.size();
      if(totalHostCount > 0)
	{
      	  // Replaces the endIndex set above with an inclusive one based on host count. Start 1
      	  // with 5 hosts gives 5.
      	  endIndex = startIndex + totalHostCount - 1;
      	  selectedHostName = (String)hostNameList.elementAt(0);
      	  dataToBeDisplayed = (Vector)polledDataList.get(selectedHostName);
	}
      // Previous and top are disabled only on a page starting at 1. Next and bottom are disabled
      // only when endIndex equals totalRowCount, e.g. start 1, 5 hosts, total 5.
      if(startIndex == 1)
      {
       enableTop = false;
       enablePrev = false;
      }
      else
      {
          enableTop = true;
          enablePrev = true;
      }
      if(endIndex == totalRowCount)
      {
          enableBottom = false;
          enableNext = false;
      }
      else
      {
          enableBottom = true;
          enableNext = true;
      }
    }

    /**
     * method called when an event happens on the host list box
     */
	public void valueChanged(ListSelectionEvent evt) {
		JList theList = (JList) evt.getSource();
		selectedHostName = (String) theList.getSelectedValue();
		// A null or empty selection keeps the previous rows. A host with no stored vector shows an
		// empty table.
		if ((selectedHostName != null) && !(selectedHostName.equals(""))) {
			dataToBeDisplayed = (Vector) polledDataList.get(selectedHostName);
			if (dataToBeDisplayed == null) {
				dataToBeDisplayed = new Vector();
			}
		}
		callTablePaint();
		theList.repaint();
	}
	
	/**
	 * Tells every table listener that all of the table data changed, since the rows now come from
	 * the selected host's data.
	 */
	private void callTablePaint(){
		for (int i = 0; i < tableModelListeners.size(); i++) {
			((TableModelListener) (tableModelListeners.elementAt(i)))
					.tableChanged(new TableModelEvent(this));
		}

	}
}
