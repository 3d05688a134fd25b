/*
 * Relays topology change events from TopoAPI to every registered TopoNotificationFilter on its own
 * thread. The constructor waits for TopoAPI and registers itself as its listener, so TopoAPI calls
 * update, which only queues the event. initialize must then start the thread. Its run loop wakes
 * at least every 500 ms, swaps the queue for an empty one and hands each event to each filter
 * outside the lock.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* The TopoNotificationRegistry class is used by the TopoAPI 
* for sending the Topo specific notifications like addition/deletion
* of the ManagedObject, to the registered notification filters
*/
public class TopoNotificationRegistry extends UnicastRemoteObject 
implements RunProcessInterface ,TopoNotificationRegistryIfc,TopoActionListener,Serializable,Runnable, CommonModuleAPI
{
	public Thread notifyRegThread;									   
	Vector topoEvt=new Vector();	
	/**
	 * Keyed by the filter's application name; static, so it is shared by every instance in the
	 * JVM.
	 */
	static Hashtable notifyFilters = new Hashtable();
	public static TopoAPI api = null;
	/**
	 * Used only as a lock and wait/notify monitor; its value has no meaning.
	 */
	Integer syncInt = new Integer(1);

        public TopoNotificationRegistry() throws RemoteException
        {
                // Created but not started; initialize starts it, and run needs api to be set,
                // which the loop below ensures.
                notifyRegThread = new Thread(this, "TopoNotificationRegistry");
                try{
			// Blocks the constructor, retrying once a second with no time limit, until TopoAPI is
			// available.
			while(api == null)
			{
				connectToDB(); 
				Thread.sleep(1000);
			}
			registerWithTopoAPI();
                }catch (Exception ex){
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while registering as TopoObserver ")+ex,null); 
                }
        }

       public void callMain(String[] args)
       {
		RMIUtil.bindObjectInRegistry(this, "TopoNotificationRegistry", true);
		NmsUtil.setAPI("TopoNotificationRegistry", this);
		initialised=true;
       }
	private boolean initialised=false;
       public boolean isInitialized(){
	    	return initialised;
       }

        private void connectToDB() {
                api = (TopoAPI)NmsUtil.getAPI("TopoAPI"); 
        }

	private void registerWithTopoAPI()
	{
		if(api == null)
			return;
		try{
				api.register(this);
			System.out.println(NmsUtil.GetString("Successfully registered the TopoNotificationRegistry"));
		}catch(Exception e){
			System.out.println(NmsUtil.GetString("Exception caught in registering with TopoAPI")+e);
		}
	}	
	public void update(TopoNotificationEvent  evt)throws RemoteException
	{
		 try	{
			// Events arriving while no filter is registered are dropped, not kept for filters
			// registered later.
			if(notifyFilters.size() >0){
				// The event is added under syncInt, the same monitor run holds while
				// swapping queues.
				synchronized(syncInt){
					topoEvt.addElement(evt);
					syncInt.notifyAll();
				}
			}
		}catch (Exception e){
			System.out.println(NmsUtil.GetString("Exception ")+e);
		}
	}

	public void shutDown(){
		try{
			// Wakes run from its wait; run itself stops only once api.isInitialized returns false.
			synchronized(syncInt){syncInt.notifyAll();}
			// true forces the unexport even if calls are still in progress.
			UnicastRemoteObject.unexportObject(this,true);
			NmsUtil.unbindObjectFromRegistry("TopoNotificationRegistry");
		}catch(Exception e){
			System.out.println(NmsUtil.GetString("Exception in unbinding TopoNotificationRegistry  : ")+e);
		}
	}

	/**
	 * An exception from one filter is logged and dispatching goes on; any other exception
	 * escaping the loop ends dispatching for good.
	 */
	public void run()  {
		try{ 
			while(api.isInitialized()) {
				synchronized(syncInt){
					try{                                
						// The 500 ms limit lets the loop recheck api.isInitialized even when no
						// event arrives.
						syncInt.wait (500);  
					}catch(Exception e){
						System.out.println(NmsUtil.GetString("Exception during Waiting in TopoNotificationRegistry  : ")+e);
					}
				}
				Vector topoEvtClone = new Vector();
				synchronized (syncInt){
					// Swapping instead of copying keeps the lock short, so update is not blocked
					// while filters run; events queued during dispatch wait for the next pass.
					topoEvtClone =topoEvt;
					topoEvt = new Vector();
				}
			    	Enumeration en = topoEvtClone.elements();
				while(en.hasMoreElements()) {
					TopoNotificationEvent evt = (TopoNotificationEvent)en.nextElement();
					Enumeration en1 = notifyFilters.elements();
					while(en1.hasMoreElements()) {
						TopoNotificationFilter notfilter = (TopoNotificationFilter) en1.nextElement();
						try{
							notfilter.update(evt);
						}catch (Exception fe){
							NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while notifying TopoNotificationFilters ")+fe,null);
						}
					}
				}
			}
		}catch (Exception ex){
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while notifying TopoNotificationFilters ")+ex,null);
		}
	}	
	
	//TopoAPIs to register the Notification filters
	public boolean registerNotificationFilter(TopoNotificationFilter notfilter)throws RemoteException{
		if(notfilter == null){
			System.out.println(NmsUtil.GetString("Cannot register.Object is null"));
			return false;
		}
		// A filter without an application name makes containsKey throw NullPointerException, since
		// Hashtable rejects null keys.
		String applnname = notfilter.getApplicationName();
		synchronized(notifyFilters){
		// Checking and putting under one lock keeps two concurrent registrations with the same
		// name from both succeeding.
		if(notifyFilters.containsKey(applnname) ){
			System.out.println(NmsUtil.GetString("Already registered this TopoNotificationFilter"));
			return false;
		}else{
			notifyFilters.put(applnname, notfilter);
			System.out.println(NmsUtil.GetString("Successfully registered the TopoNotificationFilter"));
		}
		}
		return true;
	}
	
	public boolean unregisterNotificationFilter(TopoNotificationFilter notfilter){
		if(notfilter == null){
			System.out.println(NmsUtil.GetString("Cannot unregister.Object is null"));
			return false;
		}
		String applnname = notfilter.getApplicationName();
		// Removal is by name, so any filter carrying the same application name removes the
		// registered one.
		if(notifyFilters.containsKey(applnname) ){
			notifyFilters.remove(applnname);
			System.out.println(NmsUtil.GetString("Successfully unregistered the TopoNotificationFilter"));
			return true;
		}else{
			System.out.println(NmsUtil.GetString("Cannot unregister.check whether the TopoNotificationfilter is registered or not"));
		}
		return false;	
	}
	public void initialize(){
		notifyRegThread.start();
	}

}
