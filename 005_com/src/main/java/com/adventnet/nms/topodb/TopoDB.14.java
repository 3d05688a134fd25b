package com.adventnet.nms.topodb;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.NotificationCacheMaintainer;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tools.prevalent.Wield;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 This class fulfills both server and client side requests
 on the NMS TopoDB entities.
 @see TopoAPI
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable
{
	private static transient Class opManagerObjectClass ;

        transient DBServer dbsvr;
        transient CommonTopoAPI comapi ;

	transient TopoToFaultIfc topo2FaultIfc=null;
	private transient boolean suprsInfoEvents = false;

        static String userType ;
    BulkOperationsHandler bulkhandler;

    public void addObjects(String classname,Vector objects) throws RemoteException, NmsStorageException,UserTransactionException {
	// Bulk adds are handled entirely by bulkhandler.
	bulkhandler.addObjects(classname,objects);
    }

    class NetworkDiscoveryHandler implements TransactionHandler {
	TransactionAPI txnAPI;
	NotificationCacheMaintainer maintainer;

	NetworkDiscoveryHandler(TransactionAPI txnAPI) {
	    this.maintainer = new NotificationCacheMaintainer();
	    this.txnAPI = txnAPI;
	}

	/**
	 * Registers this handler for the current thread on each call, so the commit or rollback of
	 * that thread's transaction sees every cached network.
	 */
	void cacheObject(Network netobj)
	{
	    maintainer.addNotificationCache(this,netobj);
	    txnAPI.addTransactionHandler(this,Thread.currentThread());
	}

	public void notifyCommit(Thread t){

	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached at least one object ...
	    if (thisThreadsCache ==null)
		return;

	    // commit each and every cached object in this vector...
	    for(Enumeration e = thisThreadsCache.elements();e.hasMoreElements(); ) {
		Network netobj = (Network) e.nextElement();

		// set net watcher's flag ...
		NetWatcher nw = DBServer.api.getNetWatcher( netobj.getName() );
		if (nw != null) {
		    nw.networkAdditionStatusFlag = true;
		}
	    }
	    // remove the cache totally for this thread...
	    maintainer.removeNotificationCache(this,t);
	}

	public void notifyRollback(Thread t){
	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached at least one object ...
	    if (thisThreadsCache ==null)
		return;

	    // rollback each and every cached object in this vector...
	    for(Enumeration e = thisThreadsCache.elements();e.hasMoreElements(); ) {
		Network netobj = (Network) e.nextElement();
		// kill the netwatcher....
		dbsvr.stopNetWatch( netobj.getName(), false);
	    }

	    // remove the cache totally for this thread...
	    maintainer.removeNotificationCache(this,t);

	}
    }

    class InfoEventHandler implements TransactionHandler {
	TransactionAPI txnAPI;
	NotificationCacheMaintainer maintainer;

	InfoEventHandler(TransactionAPI txnAPI) {
	    this.maintainer = new NotificationCacheMaintainer();
	    this.txnAPI = txnAPI;
	}

	/**
	 * Each entry holds the event name at index 0 and the ManagedObject at index 1. Events are
	 * generated only after commit.
	 */
	void cacheObject(Vector eventInfo)
	{
	    maintainer.addNotificationCache(this,eventInfo);
	    txnAPI.addTransactionHandler(this,Thread.currentThread());
	}

	public void  notifyCommit(Thread t){
	    // Getting the list of events that this thread had done, so far:
	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached atleast one object ...
	    if (thisThreadsCache ==null)
		return;

	    // commit each and every cached object in this vector...
	    for(Enumeration e = thisThreadsCache.elements();e.hasMoreElements(); ) {
		// get the event name:
		Vector eventRequest = (Vector) e.nextElement();
		String eventName =(String) eventRequest.elementAt(0);

		// get the ManagedObject:
		ManagedObject moEnv = (ManagedObject) eventRequest.elementAt(1);
		// Events are dropped when suppressed or when no fault interface is set, but they are still
		// removed from the cache.
		if (!suprsInfoEvents) {
		    if(topo2FaultIfc!=null)
			topo2FaultIfc.genEvent(eventName,moEnv);
		}
	    }

	    maintainer.removeNotificationCache(this,t);
	}

	public void notifyRollback(Thread t){
	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached atleast one object ...
	    if (thisThreadsCache ==null)
		return;

	    // On rollback, cached events are discarded without being generated.
	    maintainer.removeNotificationCache(this,t);
	}
    }// end class InfoEventHandler class

  /**
   * The LockHandler Class.
   * This class implements the TransactionHandler Interface.
   * On each cached lock request, we add this LockHandler with the transaction API.
   * On commit or rollback the cached locks are released and the cache is removed.
   *
   * Lock requests are cached per thread as the object reference and its
   * unique key, so a thread can hold more than 1 lock at the same time.
   */
  class LockHandler implements TransactionHandler {
  		private TransactionAPI txnAPI = null;
  		NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();

  	    LockHandler(TransactionAPI txnAPI){
   		  this.txnAPI = txnAPI;
     }//End of constructor

     /**
      * Each entry holds the locked object at index 0 and its unique key String at index 1.
      */
     void cacheObject(Object[] lockReq){
  	  	 maintainer.addNotificationCache(this,lockReq);
  	  	 txnAPI.addTransactionHandler(this,Thread.currentThread());
     }//End of cacheObject Method

      Object getObject(Thread t, String unique_key){

	     	Vector txn_objs = maintainer.getNotificationCache(this,t);
	    	if (txn_objs==null){
				//There is no lock cached for this thread.
			   return null;
			}

			Enumeration txn_enum = txn_objs.elements();
			while(txn_enum.hasMoreElements()){
				Object[] lockObj = (Object[]) txn_enum.nextElement();
				// Returns the first entry whose key matches.
				if(lockObj[1].equals(unique_key)){
			 	  return lockObj[0];
				}
			}
			return null;
     }//End of getObject Method


     public void notifyCommit(Thread t){
       Vector txn_objs = maintainer.getNotificationCache(this,t);

       // This thread must have cached atleast one object.
       //Otherwise it should be invalid.
       if(txn_objs==null) return;

       for(Enumeration j = txn_objs.elements(); j.hasMoreElements();){
          Object[] lockObj = (Object[]) j.nextElement();
	       // Commit and rollback both release every lock that this thread cached.
	       unlockAndRemoveFromTable(lockObj[0],(String)lockObj[1]);
        }
        //remove the cache
        maintainer.removeNotificationCache(this,t);

     }//End of notifyCommit Method

    public void notifyRollback(Thread t){
       Vector txn_objs = maintainer.getNotificationCache(this,t);

       //This thread must have cached atleast one object.
       //Otherwise it should be invalid.
       if(txn_objs==null)
			return;

      for(Enumeration j = txn_objs.elements(); j.hasMoreElements();){
         Object[] lockObj = (Object[]) j.nextElement();
	      unlockAndRemoveFromTable(lockObj[0],(String)lockObj[1]);
      }
      //remove the cache
      maintainer.removeNotificationCache(this,t);
    }//End of notifyRollback Method
}//End of Lock Handler Class
  /**
    WLAN Class that satisfies the Licensing Policies
 **/
 public class WLANLicenseChecker{
	private CommonTopoAPI comapi = null;
	int apMaxLimit=0;
    private int apLimitCounter=0;
	private int apTrustedLimitCounter=0;
	int switchMaxLimit = 0;
	private int switchLimitCounter = 0;
	int opManagerObjectMaxLimit = 0;
	private int opManagerObjectLimitCounter = 0;
	private String opManagerClasses = null;

	WLANLicenseChecker(CommonTopoAPI comapi){
		this.comapi = comapi;
		this.isLicenseInitialised=this.init();
	}
	private boolean isLicenseInitialised=false;

    public Integer getMaxAPlimit(){
       // -1 means unlimited.
       return new Integer(apMaxLimit);
    }

	private boolean init() {
	        // opManagerObjectClass must already be set before a checker is built, or the
	        // isAssignableFrom test below fails.
	        opManagerClasses = getAllDerivativeClassesOfOpManagerObject();
		Wield wield = Wield.getInstance();
		if (wield == null) {
			NmsLogMgr.TOPOERR.fail( NmsUtil.GetString("License API not Initialized"), null);
			return false;
		}
		if (!wield.isModulePresent("Topo")){
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("This licensed copy of ")+NmsUtil.GetString("AdventNet")+" "+NmsUtil.GetString("WebNMS")+NmsUtil.GetString(" does not support the Topo Module . Please contact ")+NmsUtil.GetString("AdventNet")+NmsUtil.GetString(" for further details."),null);
			return false;
		}

	        // Static, so every TopoDB instance sees the latest license user type.
	        userType = wield.getUserType();

		Properties prop = wield.getModuleProperties("Topo");
		if (prop == null) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No Module Properties Specified for Topo Module "), null);
			return false;
		}

		String str = prop.getProperty("com.adventnet.wifi.topo.server.AccessPoint");
		try {
			if (str==null) {
			    return false;
			} else if ("unlimited".equals(str.trim()) ) {
				apMaxLimit = -1;
			}  else {
			  apMaxLimit = Integer.parseInt(str.trim());
			}
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Number of Devices Limit in License is Invalid"), null);
			return false;
		}

     // The AccessPoint and OpManagerObject properties are mandatory, and a missing one fails init.
     // The switch property below is optional. "unlimited" maps to -1.
     str = prop.getProperty("com.adventnet.me.opmanager.topodb.OpManagerObject");
		try {
			if (str==null) {
			    return false;
			} else if ("unlimited".equals(str.trim()) ) {
				opManagerObjectMaxLimit = -1;
			}  else {
			  opManagerObjectMaxLimit = Integer.parseInt(str.trim());
			}
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Number of Devices Limit in License is Invalid"), null);
			return false;
		}

		str = prop.getProperty("com.adventnet.wifi.topo.server.WirelessSwitch");
		try {
			if (str!=null) {
				if ("unlimited".equals(str.trim()) ) {
					switchMaxLimit = -1;
				}  else {
					switchMaxLimit = Integer.parseInt(str.trim());
			    }
			}
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Number of Devices Limit in License is Invalid"), null);
			return false;
		}
		try {
		    refreshDeviceCounter();
		} catch (NmsStorageException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("NMS Storage exception while initializing License : "), e);
			return false;
		} catch (UserTransactionException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction exception while initializing License : "), e);
			return false;
		}
		catch (Exception e) {
			// Any failure while counting leaves the license uninitialised.
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while initializing License : "), e);
			return false;
		}

		return true;
	}

	/**
	 * Counts change only after a successful init. Null objects are ignored.
	 */
	void incrementDeviceCounter(ManagedObject mo) {
		if (mo == null) {
		    return;
		} else if(isLicenseInitialised) {
			String className = mo.getClass().getName();
			// Exact class names are tested before isInstance, so APs and mobile units keep their
			// own counts even when they extend the OpManager class. Subclasses of these names are
			// not matched here.
			if (className.equals("com.adventnet.wifi.topo.server.AccessPoint") ) {
				apLimitCounter++;
			} else if (className.equals("com.adventnet.wifi.topo.server.MobileUnit")) {
			   //don't count the mobile units
			   return;
			} else if (opManagerObjectClass.isInstance(mo) ) {
				opManagerObjectLimitCounter++;
			} else if (className.equals("com.adventnet.wifi.topo.server.WirelessSwitch")) {
				switchLimitCounter++;
			}

	    }
	}
	 void  isLicenseOkay(ManagedObject mo) throws NmsStorageException {
	    if (mo == null) { return;}
	    if(this.isLicenseInitialised) {
                        String className = mo.getClass().getName();
			if (className.equals("com.adventnet.wifi.topo.server.AccessPoint") ) {
				// User types T and R skip the AP limit. Only T skips the switch limit, and no user
				// type skips the OpManager limit.
				if (userType!=null && (!userType.equals(""))){
				   if (userType.equalsIgnoreCase("T")) {
					// disable check for user type T.
					return;
				   }
				} 
			        if (userType!=null && (!userType.equals(""))){
                                   if (userType.equalsIgnoreCase("R")) {
                                        // disable check in case of R.
                                        return;
                                   }
                                }
				if (apMaxLimit == -1) {
				     return;
				}

				// The database is recounted only once the cached counter reaches the limit, so
				// deletions made since are seen before an add is refused. With max 10 and counter
				// 10, a recount to 8 lets the add through.
				if (apLimitCounter >= apMaxLimit) {
					try {
						refreshDeviceCounter();
					} catch (Exception e) {
						throw new WLANLicenseError(TopoDB.this,"Problem in Licensing");
					}
				}

				 // This compares against the recounted value, not the one that triggered the
				 // refresh.
				 if (apLimitCounter < apMaxLimit) {
				    return;
				 } else {
					throw new WLANLicenseError(TopoDB.this,"Access Point Exceeded the Specified Max Limit"+": "+apMaxLimit);
				 }	 
             }
                        else if (className.equals("com.adventnet.wifi.topo.server.MobileUnit")) {
				return;
                        }

			else if (className.equals("com.adventnet.wifi.topo.server.WirelessSwitch")) {
				if (userType!=null && (!userType.equals(""))){
				   if (userType.equalsIgnoreCase("T")) {
					return;
				   }
				}
				// A missing WirelessSwitch property leaves switchMaxLimit at 0. Then every switch
				// add recounts and is refused.
				if (switchMaxLimit == -1) {
				     return;
				}
				if (switchLimitCounter >= switchMaxLimit) {
					try {
						refreshDeviceCounter();
					} catch (Exception e) {
						throw new WLANLicenseError(TopoDB.this,"Problem in Licensing");
					}
				} 
				if (switchLimitCounter < switchMaxLimit) {
					return;
			    } else {
					throw new WLANLicenseError(TopoDB.this, "Wireless Switch Exceeded the Specified Max Limit"+": "+switchMaxLimit);
				}
			}
			else if (opManagerObjectClass.isInstance(mo) ) {
				if (opManagerObjectMaxLimit == -1) {
				     return;
				}
			        if (opManagerObjectLimitCounter >= opManagerObjectMaxLimit) {
				
					try {
						refreshDeviceCounter();
					} catch (Exception e) {
						throw new WLANLicenseError(TopoDB.this,"Problem in Licensing");
					}
				}
				if (opManagerObjectLimitCounter < opManagerObjectMaxLimit) {
				    return;
			    } else {
					throw new WLANLicenseError(TopoDB.this, "OpManagerObject Exceeded the Specified Max Limit"+opManagerObjectMaxLimit);
				}
			}

	    } else {
		// While the license is uninitialised, every non-null object is refused. Classes that match
		// no branch pass.
		throw new WLANLicenseError(TopoDB.this, "Problem in Licensing");
	   }
	 }
         //Builds a quoted, comma separated list of the short names of the OpManagerObject subclasses
        private String getAllDerivativeClassesOfOpManagerObject() {
			Vector rootChildren = RelationalUtil.getClassnamesBelongingToModule("topodb");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < rootChildren.size(); i++) {
				String className = (String)rootChildren.elementAt(i);
				// The base class and the three wifi classes are left out, so they are not counted
				// again in the OpManager total.
				if(className.equals("com.adventnet.me.opmanager.topodb.OpManagerObject") ||
				   className.equals("com.adventnet.wifi.topo.server.AccessPoint") ||
				   className.equals("com.adventnet.wifi.topo.server.WirelessSwitch") ||
				   className.equals("com.adventnet.wifi.topo.server.MobileUnit")) continue;
				try {
					Class moClass = Class.forName(className);
					if (opManagerObjectClass.isAssignableFrom(moClass)) {
						// Appends the short name quoted with a trailing comma, e.g. "a.b.Router"
						// gives 'Router',. The base name is appended last, so the list is never
						// empty and never ends in a comma.
						sb.append("\'"+className.substring(className.lastIndexOf(".") + 1)+"\',");
					}
				} catch (ClassNotFoundException ex) {
					// Classes that cannot be loaded are skipped and do not count.
					ex.printStackTrace();
				}
			}
			sb.append("\'OpManagerObject\'");
			return sb.toString();
    }
	void refreshDeviceCounter() throws NmsStorageException, UserTransactionException {
		try {
		// With no comapi the counters keep their previous values.
		if (comapi != null) {
			apLimitCounter = comapi.getDeviceMOCount("\'AccessPoint\'");
			switchLimitCounter = comapi.getDeviceMOCount("\'WirelessSwitch\'");
            // The AP limit in isLicenseOkay uses the total AccessPoint count, while
            // exitOnInvalidLicense compares only the trusted count.
            apTrustedLimitCounter = getTrustedAccessPointCount();
            // Passes the whole quoted list, so one count covers every OpManager subclass.
            opManagerObjectLimitCounter = comapi.getDeviceMOCount(opManagerClasses);
		  }
		} catch (NmsStorageException e) {
			throw e;
	        } catch (UserTransactionException e) {
		throw e;
		}
        }

        public int getTrustedAccessPointCount() throws NmsStorageException {

                ResultSet rs = null;
                Statement st = null;
                int tapcount=0;

                String sql = "select count(*) from AccessPoint where AccessPoint.APTYPE like 'TRUSTED_AP'";
                try{

                        st = NmsUtil.relapi.query(sql,true);
                        rs = st.getResultSet();
                        // count(*) yields one row, so the last value read is the count.
                        while(rs.next()){
                                 tapcount=rs.getInt(1);
                      }

                  }    catch(Exception exe){
                        // If the trusted query fails, the count falls back to the AccessPoint
                        // count from comapi.
                        try {
			    tapcount = comapi.getDeviceMOCount("AccessPoint");
			  } catch (Exception e) {
                                throw new NmsStorageException("Get Trusted AccessPoint Count Failed", e);
                  }
                             try{
                                   st.close();
                                   rs.close();
                    } catch(Exception ex) {ex.printStackTrace(); }
          }
                return tapcount;
        }

    public boolean exitOnInvalidLicense(){
	boolean isOkay=false;
        try{

                //wait until the license is initialized
			while(!this.isLicenseInitialised){
				Thread.sleep(100);
			}
			this.refreshDeviceCounter();
		    // Grace margins apply here: more than max+5 OpManager objects, or more than max+2
		    // trusted APs or switches, is needed to fail, and -1 skips that check. With apMaxLimit
		    // 10, only the 13th trusted AP trips it. A true return means the limit is exceeded,
		    // not that the license is fine.
		    if((this.opManagerObjectMaxLimit!=-1 && this.opManagerObjectLimitCounter > this.opManagerObjectMaxLimit + 5) || (this.apMaxLimit!=-1 && this.apTrustedLimitCounter > this.apMaxLimit+2) || (this.switchMaxLimit!=-1 && this.switchLimitCounter > this.switchMaxLimit+2)) {
                SystemUtil.cerr.println("This Edition of WiFiManager supports only "+this.apMaxLimit+" Trusted Access Points and "+this.opManagerObjectMaxLimit+" Wired Devices "+this.switchMaxLimit+" Wireless Switches");
                SystemUtil.cerr.println("Number of Device count exceeded the allowed Max Limit");
                isOkay= true;
          } else {
		SystemUtil.cout.println("License check successful");
               isOkay=false;

           }
           }catch(Exception ex){
                ex.printStackTrace();
           }
      return isOkay;

    }


 }

      /**
       * Extends NmsStorageException so license refusals pass through the existing throws clauses.
       */
      public static class WLANLicenseError extends NmsStorageException{

                private final TopoDB topoDb ;

                public WLANLicenseError (TopoDB topoDb,String message) {
                          this(topoDb, message, null);
                }
                public WLANLicenseError(TopoDB topoDb,String message,Exception ex){
                   super(message,ex);
                   this.topoDb = topoDb;
                }
        }

    /**
     * The unchecked cast lets a checked exception escape without a throws clause. The return type
     * allows "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T { throw (T)t; }
}
