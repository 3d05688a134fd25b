package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.server.ApplnDBUpdateUtil;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An abstract class that provides all the methods for recieving ApplnData.
 * Used for adding, deleting and updating CollectData in the database and provides 
 * method for Observers to register.
 */
public abstract class AbstractApplnDataCollectionHandler extends UnicastRemoteObject
																implements ApplnDataCollectionAPI
{
	
	protected ApplicationAPI applnAPI = null;
	Vector applnDataObservers = null;
	Vector collectDataObservers = null;

	/**
	 * All data methods below go through applnAPI, which is looked up once here. Their exceptions
	 * are caught and printed, and then false or null is returned.
	 */
	protected AbstractApplnDataCollectionHandler() throws RemoteException
	{
		applnAPI = (ApplicationAPI)NmsUtil.getAPI("ApplicationAPI");
		applnDataObservers = new Vector();
		collectDataObservers = new Vector();
	}

	/**
	 * Adds a CollectData object to the database
	 *
	 * @param   collectData 		CollectData object to be added
	 * @return 	Was the CollectData successfully added to db ?
	 */
	public boolean addCollectData(CollectData collectData) throws RemoteException
	{
		boolean result = false;
		try
		{
			if(!applnAPI.addCollectData(collectData))
			{
				return false;
			}
			result = true;
			// Observers get message type 1 only after the store accepted the add. Each observer's
			// exception is caught inside notifyCollectDataObservers, so an observer failure never
			// changes the true result.
			notifyCollectDataObservers (1,collectData); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes an already existing CollectData object from the database
	 *
	 * @param   type 			the message type passed to the observers
	 * @param   collectData 	CollectData object to be deleted
	 * @return	Was the CollectData successfully deleted from the database ?
	 */
	public boolean deleteCollectData(int type, CollectData collectData) throws RemoteException
	{
		boolean result = false;
		try
		{
			// A null argument returns false without touching the store or the observers.
			if(collectData != null)
			{
				if(!applnAPI.deleteCollectData(collectData))
				{
					return false;
				}

				// delete from history tables
				deleteFromHistoryTables(collectData);

				result = true;
				notifyCollectDataObservers (type,collectData);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * updates an already existing Collectdata object that is present in the database
	 *
	 * @param   collectData 		CollectData object to be updated
	 * @return	Was the CollectData successfully updated ?
	 */
	public abstract boolean updateCollectData (CollectData collectData) throws RemoteException;

	/**
	 * updates an already existing Collectdata object that is present in the database
	 *
	 * @param	msg  the message type
	 * @param   collectData 		CollectData object to be updated
	 * @return	Was the CollectData successfully updated ?
	 */
	public abstract boolean updateCollectData (int msg, CollectData collectData) throws RemoteException;

	/**
	 * Gets the CollectData object from the database
	 *
	 * @param   resourceName 	name of the resource whose CollectData needs to be got
	 * @param 	appName  	the name of the Application  
	 * @return	The CollectData object if a CollectData exists in the database for the resourceName given
	 */
	public CollectData getCollectData(String resourceName,String appName) throws RemoteException
	{
		CollectData collectData = null;
		try
		{
			// The key is the resource name and the application name joined by a tab, for example
			// "host1\tHTTP". null is returned on any failure.
			collectData = (CollectData)applnAPI.getCollectData(resourceName+"\t"+appName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return collectData;
	}

	/**
     * Registers an ApplnDataObserver if it is not already registered.
     * @param obs
     * @return true if the observer was added
     * @throws RemoteException
     */
    public boolean registerApplnDataObserver(ApplnDataObserver obs) throws RemoteException
    {
        boolean result=false;
        // A duplicate, judged by equals, is rejected and false is returned. The Vector keeps
        // registration order, which is also the notification order.
        if(!applnDataObservers.contains(obs))
        {
        	applnDataObservers.add(obs);
        	result=true;
        }
        return result;
    }
    

	/**
	 * Used for deregistering the ApplnDataObservers.
	 *
	 * @param applnDataObserver			The ApplnDataObserver to be removed
	 *									from the list of observers.
	 */
	public boolean deregisterApplnDataObserver(ApplnDataObserver applnDataObserver) throws RemoteException
	{
		return applnDataObservers.remove(applnDataObserver);
	}

	public boolean registerCollectDataObserver(CollectDataObserver observer) throws RemoteException
	{
		boolean result=false;
		if(!collectDataObservers.contains(observer))
		{
			collectDataObservers.add(observer);
			result=true;
		}
		return result;
	}


	public boolean deregisterCollectDataObserver(CollectDataObserver observer) throws RemoteException
	{
		return collectDataObservers.remove(observer);
	}


	Vector bulkDeleteListners = new Vector();
	public boolean registerBulkDeleteListener(CollectDataBulkDeleteListener listener) 
							throws RemoteException{
		if( !bulkDeleteListners.contains(listener) ){
			bulkDeleteListners.addElement(listener);
			return true;
		}
		return false;
	}
	public boolean deregisterBulkDeleteListener(CollectDataBulkDeleteListener listener) throws RemoteException{
		return bulkDeleteListners.remove(listener);
	}

	/**
	 * An exception from one listener stops this loop and reaches deleteBulkCollectData, which then
	 * returns false. The per-object observers are handled differently.
	 */
	private void notifyBulkDeleteListners(int msg, Vector cdl){
		Enumeration bdl = bulkDeleteListners.elements();
		while(bdl.hasMoreElements()){
			CollectDataBulkDeleteListener l = 
					(CollectDataBulkDeleteListener)bdl.nextElement();
			l.deleteCollectData(msg, cdl);
		}
	}
	public boolean deleteBulkCollectData(Vector keys) throws RemoteException{
		try{
			Vector cdBelongsToList = ApplnDBUpdateUtil.getInstance().getCollectDataBelongsToList(keys);
			ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Deleted Bulk CollectData : ")+cdBelongsToList,4); 
			// Listeners get message 1 before the history tables are cleared. A listener failure
			// skips the history cleanup.
			notifyBulkDeleteListners(1, 
												cdBelongsToList);
			
			ApplnDataDelete.getInstance().deleteFromHistoryTables(cdBelongsToList);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Updates the resource type map and notifies the registered ApplnDataObservers.
     * @param applnData      the ApplnData.
     * @param collectData    the CollectData the ApplnData belongs to.
     * @throws RemoteException.
     */
    public void notifyApplnData(ApplnData applnData,CollectData collectData) throws RemoteException
    {
    	// The resource type map is updated before any observer sees the data.
    	updateResourceTypeApplnClassMap(applnData,collectData);
    	Object[] applnObs = applnDataObservers.toArray();
    	int count = applnObs.length;
        for(int i=0;i<count;i++)
        {
			// An exception from one observer is printed and the loop goes on, so the remaining
			// observers are still updated.
			ApplnDataObserver observer = (ApplnDataObserver)applnObs[i];
			try {
				observer.update(applnData,collectData);
			}	
			catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	protected void notifyCollectDataObservers (int msg,CollectData collectData)
	{
		Object[] collectObs = collectDataObservers.toArray();
		int count = collectObs.length;
        for(int i=0;i<count;i++)
        {
			CollectDataObserver observer = (CollectDataObserver)collectObs[i];
			try {
			observer.update(msg,collectData);
			}	
			catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	public abstract void deleteFromHistoryTables(CollectData collectData);
	
	public abstract void updateResourceTypeApplnClassMap(ApplnData applnData,CollectData collectData);
}
