package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides the methods to be called by the client to access the services provided by the EventModule. 
 */

public interface EventAPI extends CommonAPI
{
	 /**
	 * Adds an Event object to the local EventDB.
	 *
	 * @param event The Event object which has to be added
	 */
	
	public void addEvent (Event event) throws RemoteException,NmsStorageException, FaultException;
	
	
	 /**
	 * Adds an Event object to the local EventDB.
	 *
	 * @param inputevent The Event object which has to be added
	 */
	public void addEvent (InputEvent inputevent) throws RemoteException,NmsStorageException, FaultException;
	
	
	 /**
	 * This method adds the TrapObserver as an observer for the Event objects.
	 *
	 * @param trapObserver is the TrapObserver which waits for the Event objects.
	 * @see EventObserver
	 */
	
	public boolean register (TrapObserver trapObserver) throws RemoteException;
	
	 /**
	 * This method deregisters an observer for the Event objects.
	 *
	 * @param trapObserver The TrapObserver to be deregistered for the notifications of the Event objects.
	 * @return true, if Trap Observer is successfully deregistered, else false.
	 */

	public boolean deregister (TrapObserver trapObserver) throws RemoteException;


	 /**
	 * This method registers the Event Observer for the Event objects.
	 *
	 * @param eventObserver The EventObserver to be registered for the notifications of the event objects.
	 * @return true, if Event Observer is successfully registered, else false.
	 */
	
	public boolean registerForEvents (EventObserver eventObserver) throws RemoteException;
	
	 /**
	 * This method deregisters the Event Observer for the events.
	 *
	 * @param eventObserver The EventObserver to be deregistered for the notifications of the events.
	 * @return true, if Event Observer is successfully deregistered, else false.
	 */
	public boolean deregisterForEvents (EventObserver eventObserver) throws RemoteException;
	
   
	/**
	 * This method returns a vector of Event objects matching the properties of passed Event object <code>E</code>.
	 *
	 * @param E is the event object whose attributes(properties) describes the information about the event objects that are needed
	 * @return A vector of Event objects matching the Event <code>E</code>.
	 */

	public Vector getEvents (InputEvent E) throws RemoteException, FaultException;
	
	 /**
	 * This method returns a vector of event objects matching the properties of events in between the events <code>E1</code> and <code>E2</code>.
     *
	 * @param E1 The Event ObjectFrom which specifies the lower bound condition
	 * @param E2 The Event ObjectTo which specifies the upper bound condition
	 * @return A vector of Event objects matching the criteria in passed Event ObjectFrom and ObjectTo
	 */
	
	public Vector getEvents (InputEvent E1, InputEvent E2) throws RemoteException, FaultException;
	
	
	/**
	* This method returns a vector of event objects matching the passed InputEvent within the given time window.
	* @param E1   Event ObjectFrom which specifies the Input properties
	* @param timeGap The time window
	* @return A vector of Event objects matching the criteria in passed event
	*/
		
		public Vector getEvents (InputEvent E1, long timeGap) throws RemoteException, FaultException;
	
	 /**
	 * Returns an Event with the specified id
     *
	 * @param id The id of the event required
	 */
	
	public Event getEventByID (int id) throws RemoteException, FaultException;
	
	
	 /**
	 * Get the persistent objects of a class filtered by the given criteria.
	 * @param className	The name of the persistent class
	 * @param criteria		NVproperties object containing the filter criteria
	 */
	public	Vector getObjects (String className, Properties criteria)  throws  RemoteException, FaultException;

	/**
	 * It changes the auto commit flag of the database to the value passed.
	 * 
	 * @param b value indicates whether the auto commit flag to be set or not.
	 */
	public	  boolean  setAutoCommit (boolean b) throws RemoteException, SQLException;

	
	/**
	 * Returns the number of Events currently persisted in EventDB. 
	 */
	
	public int  getTotalEventCount()  throws  RemoteException;

	
	 /**
	 * Returns the current number of events in the queue.
	 */
	
    public int  getEventQueueSize()  throws  RemoteException;
	
	 /**
	 * Returns the port numbers at which the EventModule is currently listening for SNMPTraps.
	 */
	
	public	   int[] getTrapPort () throws RemoteException;
	
	
	 /**
	 * Returns true if the number of Events in the event queue is beyond its maximum size.
	 */
	
	public	   boolean  is_inQ_SizeBeyondLimit ()  throws	 RemoteException;
	

	 /**
	 * Returns the Time Interval as set, after which the EventModule deletes the old Events.
	 */
	
	public    int getCleanEventInterval ()  throws  RemoteException;
	
	
	 /**
	 * Sets the Time Interval after which the EventModule deletes the old Events.
	 */
	
	public    void  setCleanEventInterval (int lineCleanInterval)  throws  RemoteException, FaultException;
	
	
	 /**
	 * Deletes all the old Events from the EventDB.
	 */
	
	public    void purgeEventDB () throws RemoteException, NmsStorageException, UserTransactionException;
	
	
	 /**
	 * Returns the event window size.
	 */
	
	public    int getEventWindowSize () throws RemoteException, NmsStorageException;
	
	 /**
	 * Sets the parameter values for the EventModule.
	 */
	
	public void setEventModuleParams (Properties prop) throws RemoteException, InvalidParameterException;
	
	
	 /**
	 * Obtain all the EventModule parameters.
	 */
	public Properties getEventModuleParams ( ) throws RemoteException;
	

	/**
	 * This method returns a vector of Properties objects of the classname specified.<br>
	 * This method is called when you need only the set of properties (and not the whole objects) on any selective criteria for any class.<br>
	 * @param className	The name of the persistent class
	 * @param propertyNames Array of the property names required.
	 * @param criteria	NVproperties object containing the filter criteria
	 * @param returnPersonalisedProperties specify whether the user properties to be retrieved or not.
	 */
	
	public Vector getObjectPropsWithProps( String className,String[] propertyNames, Properties criteria, boolean returnPersonalisedProperties ) throws  RemoteException, FaultException;
}
