/*
 * Exposes alert operations to remote clients over RMI by passing each call to the FaultMgr held in
 * fmgr, or to its comapi, logger and notifi members, and translating the checked exceptions those
 * calls raise. Most overloads taking a dealWithLock flag rethrow access and transaction failures
 * unchanged and wrap storage, timeout or runtime failures in FaultException. Most overloads
 * without the flag instead log through NmsLogMgr.ALERTERR and then either rethrow a
 * RemoteException or swallow the failure. Most calls that change alerts first call
 * PureServerUtils.backUpInProcess(), and several act under the fixed userName. alertList records
 * which notifier observer belongs to which registered listener so that removal can find it.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds no alert data of its own; the only per-instance state is the manager reference, the acting
 * user name and the listener map.
 */
public class AlertAPIImpl extends UnicastRemoteObject implements AlertAPI
{
  /**
   * Acting user passed to fmgr for delete, clear, update, addAnnotation and purgeAlertDB;
   * updateNotes(String, String, String) and updateNotes(Alert, String, String) have a parameter of
   * the same name that hides this field.
   */
  String userName = "RMIUser";
  /**
   * Set only by the constructor and never null-checked except in the two listener methods, so a
   * null manager makes nearly every call fail with a NullPointerException.
   */
  FaultMgr fmgr = null;
  /**
   * Maps each registered AlertListener to the AlertMessanger added to fmgr.notifi, so
   * removeAlertListener can pass the very same observer object to deleteObserver.
   */
  Hashtable alertList = null;
  public AlertAPIImpl(FaultMgr mgr)throws RemoteException
    {
      // The UnicastRemoteObject constructor exports this object for remote calls, which is why the
      // constructor declares RemoteException.
      super();
      fmgr = mgr;
      alertList = new Hashtable();
    }


  /**
   * Calls the manager with dealWithLock false and a final false flag; each of the four checked
   * failures is logged and then rethrown as a RemoteException carrying the original as its cause,
   * so remote callers see only RemoteException.
   */
  public void pickUpAlert(Alert alert , String who ) throws RemoteException 
    {
      // Runs before the try block, so anything it throws reaches the caller without being logged
      // or wrapped.
      PureServerUtils.backUpInProcess();
      try
	{
	  fmgr.pickupAlert(alert,who,false,false);
	}
      
      catch (UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while pickUpAlert in AlertAPIImpl :"),usrExp);
	  throw new RemoteException(usrExp.getMessage(),usrExp);
	}
      catch (AccessDeniedException e)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException while pickUpAlert in AlertAPIImpl :"),e);
	  throw new RemoteException(e.getMessage(),e);
	}
      catch(TimeoutException insExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException while pickUpAlert in AlertAPIImpl :"),insExp);
	  throw new RemoteException(insExp.getMessage(),insExp);
	}
      catch(NmsStorageException nmse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while pickUpAlert in AlertAPIImpl :"),nmse);
	  throw new RemoteException(nmse.getMessage(),nmse);
	}
    }

  /**
   * Locking variant: AccessDeniedException and UserTransactionException pass through unchanged,
   * while TimeoutException and NmsStorageException become FaultException; nothing is logged here.
   */
  public void pickUpAlert(Alert alert , String who,boolean dealWithLock ) throws RemoteException ,AccessDeniedException  ,UserTransactionException, FaultException  
    {
      try 
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.pickupAlert(alert,who,dealWithLock,false);
	}
      catch (AccessDeniedException acExp)
	{
	  throw acExp;
	}

      catch(TimeoutException tmExp)
	{
	  throw new FaultException(tmExp.getMessage(),tmExp); 
	}
      catch(UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(NmsStorageException nmse)
	{
	  throw new FaultException(nmse.getMessage(),nmse);
	}
    }

  
  /**
   * Works on the alert by entity name and logs but swallows all four checked failures, so a caller
   * cannot tell a failed pick-up from a successful one.
   */
  public void pickUpAlert(String entity  , String who   ) throws RemoteException  
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.pickupAlert(entity,who);
	}
      catch (UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while pickUpAlert in AlertAPIImpl :"),usrExp);
	}
      catch (AccessDeniedException accExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException while pickUpAlert in AlertAPIImpl :"),accExp);

	}
      catch(TimeoutException tmExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException while pickUpAlert in AlertAPIImpl :"),tmExp);

	}
      catch(NmsStorageException nmse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while pickUpAlert in AlertAPIImpl :"),nmse);
	}

    }
  /**
   * Unpicks by entity name; transaction and storage failures are logged and swallowed, so the call
   * returns normally even when nothing changed.
   */
  public void unPickAlert(String entity ,  String who ) throws RemoteException  
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.unPickAlert(entity,who);
	}

      catch (UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while unpickUpAlert in AlertAPIImpl :"),usrExp);
	}
      catch(NmsStorageException nmse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while unPickAlert in AlertAPIImpl :"),nmse);
	}
    }

  /**
   * AccessDeniedException has no handler here and passes through as declared; a RuntimeException
   * from the manager is wrapped in FaultException, which a remote caller can handle as a declared
   * checked exception.
   */
  public void unPickAlert(Alert alert ,  String who , boolean dealWithLock ) throws RemoteException  ,AccessDeniedException  ,UserTransactionException, FaultException  
    {
      try 
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.unPickAlert(alert,who,dealWithLock,false);
	}
      catch (UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch(NmsStorageException nmse)
	{  

	  throw new FaultException(nmse.getMessage(),nmse);
	}
    }
	  
  /**
   * Fetches the stored object by name through comapi and casts it to Alert; any exception,
   * including a failed cast, is logged with the entity name, and null is returned, so null means
   * either not found or failed.
   */
  public Alert getAlert(String entity)throws RemoteException  
    {
      Alert alert =null;
      try 
	{
	 alert =  (Alert)fmgr.comapi.getObject(entity);
	}
      catch (UserTransactionException usrExp ) 
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException thrown accessing the Alert object in method getAlert(String) in AlertAPI :") + entity,usrExp);
	}
      catch (NmsStorageException nse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown accessing the Alert object in method getAlert(String) in AlertAPI :")+entity,nse);
	}
      catch(Exception ex)
	{
	  // this is general exception to keep all Exceptions are handled 
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown accessing the Alert object in method getAlert(String) in AlertAPI : ")+entity,ex);
	}
      return alert;
    }

     /**
      * Turns the template alert into filter properties through AlertFilter and queries with a null
      * class name; the empty Vector is only a default and is replaced by whatever the query
      * returns.
      */
     public Vector getAlerts(Alert alert)throws RemoteException ,FaultException  
    {
      Vector v = new Vector( );
      AlertFilter filter = new AlertFilter(alert);
      try 
	{  
	  v= fmgr.comapi.getObjects(null,filter.getFilterProperties());
	}
      catch (NmsStorageException nse )
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown accessing the Alert object in method getAlerts(Alert) in AlertAPI : ")+null,nse);
	  throw new FaultException(nse.getMessage(),nse);
	}
      catch (UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail("" + NmsUtil.GetString("UserTransactionException thrown accessing the Alert object in method getAlerts(Alert) in AlertAPI : ")+usrExp,usrExp);
	  throw new FaultException(usrExp.getMessage(),usrExp);
	}
      return v;
    }
  /**
   * Same query path as the single-template version, but the filter is built from two alerts; a
   * storage failure is logged before being wrapped, while a transaction failure is wrapped without
   * logging.
   */
  public Vector getAlerts( Alert alert1 ,Alert alert2 )throws RemoteException ,FaultException 
    {
      Vector v = new Vector();
      AlertFilter filter = new AlertFilter(alert1,alert2);
      
      try 
	{
	  v= fmgr.comapi.getObjects(null,filter.getFilterProperties());	  
	}
      catch (NmsStorageException nmsExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException in AlertAPIImpl while getting Object name with Properties")+nmsExp,nmsExp);
	  throw new FaultException(nmsExp.getMessage(),nmsExp);
	}
      catch (UserTransactionException usrExp)
	{
	  throw new FaultException(usrExp.getMessage(),usrExp);
	}
      return v;
    }

  /**
   * A null or empty name returns null without touching the store; otherwise runtime, storage and
   * transaction failures all surface as FaultException.
   */
  public Vector getAnnotation( String  alertobjectname )throws RemoteException ,FaultException 
    {
      if ((alertobjectname == null) || (alertobjectname.equals("")))
	{
	  return null;
	}
      try
	{
	  return fmgr.comapi.getAnnotation(alertobjectname);
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch (NmsStorageException nmse)
	{
	  throw new FaultException(nmse.getMessage(),nmse);
	}
      catch(UserTransactionException userTran)
	{
	  throw new FaultException(userTran.getMessage(),userTran);
	}
    }
  /**
   * Same guard and wrapping as getAnnotation, reading the history records instead.
   */
  public Vector getHistory( String  alertobjectname )throws RemoteException ,FaultException 
    {
      if ((alertobjectname == null) || (alertobjectname.equals("")))
	{
	  return null;
	}
      try 
	{
	  return fmgr.comapi.getHistory(alertobjectname);
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch(NmsStorageException nmse)
	{
	  throw new FaultException(nmse.getMessage(),nmse);
	}
      catch(UserTransactionException userTran)
	{
	  throw new FaultException(userTran.getMessage(),userTran);
	}
    }

  /**
   * Records the annotation under the fixed userName and does not call backUpInProcess, unlike the
   * alert-changing methods.
   */
  public void addAnnotation( AlertAnnotation altan ) throws RemoteException   ,UserTransactionException , FaultException 
    {
      try
	{
	  fmgr.addAnnotation(altan,userName);
	}
      catch(UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch (NmsStorageException nse)
	{
	  throw new FaultException(nse.getMessage(),nse);
	}
    }

    
  /**
   * Deletes under userName honouring dealWithLock; access and transaction failures pass through
   * unchanged, and storage failures become FaultException.
   */
  public void deleteAlert( Alert alert , boolean dealWithLock ) throws RemoteException  ,AccessDeniedException  ,UserTransactionException , FaultException
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.deleteAlert(alert,userName,dealWithLock);
	}
      catch(UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(AccessDeniedException accExp)
	{
	  throw accExp;
	}
      catch(NmsStorageException nmse)
	{  
	  throw new FaultException(nmse.getMessage(),nmse);
	}
    }

  /**
   * Entity-name delete with no lock flag; both failures are logged and rethrown as
   * RemoteException.
   */
  public void deleteAlert( String entity ) throws RemoteException  
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.deleteAlert(entity,userName);
	}
      catch(UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException  while deleting the  Alert"),usrExp);
	  throw new RemoteException(usrExp.getMessage(),usrExp);
	}
      catch(NmsStorageException nmse)
	{  
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while deleting the Alert in AlertAPIImpl :"),nmse);
	  throw new RemoteException(nmse.getMessage(),nmse);
	}
    }

  /**
   * Clears with dealWithLock false; backUpInProcess runs outside the try, and each checked failure
   * is logged and rethrown as RemoteException.
   */
  public void clearAlert( Alert alert ) throws RemoteException 
    {
      PureServerUtils.backUpInProcess();
      
      try
	{
	   fmgr.clearAlert(alert,false,userName);
	}
      catch (AccessDeniedException acc)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in AlertAPIImpl.clearAlert ")+alert,acc);
	  throw new RemoteException(acc.getMessage(),acc);
	}
      catch(UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException  while clearing the  Alert"),usrExp);
	  throw new RemoteException(usrExp.getMessage(),usrExp);
	}
      catch(NmsStorageException nmse)
	{  
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while clearing Alert in AlertAPIImpl :"),nmse);
	  throw new RemoteException(nmse.getMessage(),nmse);
	}
    }

  /**
   * Locking variant of clear; only storage failures are converted, to FaultException.
   */
  public void clearAlert( Alert alert , boolean dealWithLock ) throws RemoteException  ,AccessDeniedException  ,UserTransactionException , FaultException 
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.clearAlert(alert,dealWithLock,userName);
	}
      catch(UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(NmsStorageException nmse)
	{  
	  throw new FaultException(nmse.getMessage(),nmse);
	}
      catch (AccessDeniedException accExp) 
	{ 
	  throw accExp;
	}
    }

  /**
   * Entity-name clear that logs and swallows transaction and storage failures, returning normally
   * either way.
   */
  public void clearAlert( String entity ) throws RemoteException 
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.clearAlert(entity,userName);
	}
      catch(UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException  while clearing the  Alert"),usrExp);
	}
      catch(NmsStorageException nmse)
	{  
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while clearing Alert in AlertAPIImpl :"),nmse);
	}
    }

  /**
   * Returns the manager's boolean result directly; timeout and storage failures become
   * FaultException, access and transaction failures pass through.
   */
  public boolean updateAlert( Alert alert , boolean dealWithLock) throws RemoteException   ,AccessDeniedException  ,UserTransactionException , FaultException
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  return fmgr.updateAlert(alert,userName,dealWithLock);
	}

      catch(UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(TimeoutException tmExp)
	{
	  throw new FaultException(tmExp.getMessage(),tmExp);
	}
      catch(AccessDeniedException accExp)
	{
	  throw accExp;
	}
      catch(NmsStorageException nmse)
	{
	  throw new FaultException(nmse.getMessage(),nmse);
	}
    }

  /**
   * Unlike the locking overload, AccessDeniedException is wrapped in FaultException here, as are
   * runtime failures, since this signature does not declare AccessDeniedException.
   */
  public boolean updateAlert( Alert alert ) throws RemoteException   ,UserTransactionException , FaultException
    {
      PureServerUtils.backUpInProcess();
      try
	{
	  return fmgr.updateAlert(alert,userName,false);
	}
      catch(UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(TimeoutException tmExp)
	{
	  throw new FaultException(tmExp.getMessage(),tmExp);
	}
      catch (AccessDeniedException accExp) 
	{ 
	  throw new FaultException(accExp.getMessage(),accExp); 
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch(NmsStorageException nmse)
	{
	  throw new FaultException(nmse.getMessage(),nmse);
	}
    }
  
  /**
   * Two-argument notes update that logs and swallows transaction and storage failures.
   */
  public void updateNotes( Alert alert , String  notes ) throws RemoteException
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.updateNotes(alert,notes);
	}
      catch (UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),usrExp);
	}
      
      catch(NmsStorageException nmse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),nmse);
	}
    }
  
  /**
   * Passes the caller's who and lock flag through, with a final false flag; storage failures
   * become FaultException and the other two are rethrown unchanged.
   */
  public void updateNotes( Alert alert , String  who , String  notes , boolean dealWithLock) throws RemoteException   ,AccessDeniedException  ,UserTransactionException , FaultException 
    {
      try 
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.updateNotes(alert,who,notes,dealWithLock,false);
	}
      catch(UserTransactionException usrExp)
	{
	  throw usrExp;
	}
      catch(NmsStorageException nmse)
	{
	  throw new FaultException(nmse.getMessage(),nmse);
	}
      catch(AccessDeniedException  accExp)
	{
	  throw accExp;
	}
    }

  /**
   * Entity-name form of the two-argument update, with the same log-and-swallow handling.
   */
  public void updateNotes( String entity , String  notes ) throws RemoteException   
    {
      try
	{
	  PureServerUtils.backUpInProcess();
	  fmgr.updateNotes(entity,notes);
	}
      catch (UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),usrExp);
	}
      
      catch(NmsStorageException nmse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),nmse);
	}
    }
/**
 * The userName parameter hides the field, so the caller's name reaches the manager; the lock flag
 * is false, and each failure is logged and rethrown as RemoteException.
 */
public void updateNotes( String entity , String userName  , String  notes ) throws RemoteException  
    {
      PureServerUtils.backUpInProcess();
      try 
	{	  
	  fmgr.updateNotes(entity,userName,notes,false,false);
	}
      catch(AccessDeniedException  acc)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in AlertAPiImpl.updateNotes -entity ")+ entity,acc);
	  throw new RemoteException(acc.getMessage(),acc);
	}
      catch(UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),usrExp);
	  throw new RemoteException(usrExp.getMessage(),usrExp);
	}
      catch(TimeoutException tmExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException while updating notes  in AlertAPIImpl :"),tmExp);
	  throw new RemoteException(tmExp.getMessage(),tmExp);
	}
      catch(NmsStorageException nmse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),nmse);
	  throw new RemoteException(nmse.getMessage(),nmse);
	}
    }
  
  /**
   * Never throws for these failures: an access denial is logged and the method returns, and
   * transaction or storage failures are logged and swallowed.
   */
  public void updateNotes( Alert alert , String userName , String  notes ) throws RemoteException 
    {
      PureServerUtils.backUpInProcess();
      try
	{
	  fmgr.updateNotes(alert,userName,notes,false,false);
	}

      catch(AccessDeniedException  acc)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in AlertAPiImpl.updateNotes-Alert ")+ alert,acc);
	  return;
	}
      catch(UserTransactionException usrExp)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),usrExp);
	}
      catch(NmsStorageException nmse)
	{
	  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),nmse);
	}
    }

  /**
   * Walks the per-severity counts, keyed by severity name with count strings as values, and keeps
   * the highest severity that has a non-zero count. Keys that sevInfo does not recognise are
   * skipped, as are counts of exactly "0". The first non-zero entry sets the result without any
   * comparison, and each later one replaces it only if sevInfo.compare ranks it higher. For counts
   * A=2, B=0, C=5, B is skipped and the result is whichever of A and C compares greater. With no
   * non-zero counts the special-purpose severity is returned.
   */
  public int getMaxSeverityofAlerts( ) throws RemoteException 
    {
      Properties prop = fmgr.getAllAlertCounts();
      SeverityInfo sevInfo = SeverityInfo.getInstance();
      int maxSeverity = sevInfo.getSpecialPurposeSeverity();
      boolean firstCheck = true;
      String key;        
      String temp;
      for(Enumeration e=prop.keys(); e.hasMoreElements();)
	{
	  key = (String)e.nextElement();
	  temp = prop.getProperty(key);

	  // Converts the key to a severity value so contains can confirm that the name is a known
	  // severity before its count is used.
	  int ifContains = sevInfo.getValue(key);

	  if (sevInfo.contains(ifContains))
	    {
	      if(firstCheck && !temp.equals("0"))
		{
		  maxSeverity = sevInfo.getValue(key);
		  firstCheck = false;
		}
	      else if(!temp.equals("0"))
		{
		  // A failed comparison is printed to standard error and leaves maxSeverity unchanged, so
		  // one bad entry does not stop the scan.
		  try{
		      int newSeverity = sevInfo.getValue(key);
		      if(sevInfo.compare(newSeverity,maxSeverity) > 0)
			{
			  maxSeverity = newSeverity;
			}
		    }
		  catch(Exception ee){System.err.println(NmsUtil.GetString("Exception while comparing severities in AlertAPI ")+ee);}
		}
	    }
	}
      return maxSeverity; 
    }

  /**
   * Maps the severity number to its name and parses that name's count. An unknown severity leaves
   * temp as "0", which gives 0. A known name with no entry becomes "", and the
   * NumberFormatException path also gives 0. A stored "12" returns 12.
   */
  public int getAlertsCount(int severity)throws RemoteException 
    {
       Properties prop = fmgr.getAllAlertCounts();
       String sevName=SeverityInfo.getInstance().getName(severity);
       String temp="0";
       if(sevName != null){
        temp = prop.getProperty(sevName);
        if(temp == null)
          temp = "";
       }
       int severityCount=0;
      try
       {
          severityCount= Integer.parseInt(temp);
       }
      catch(NumberFormatException nfe)
        {
          severityCount=0;
        }
       return severityCount;
    }
  /**
   * Direct pass-through; storage and transaction exceptions reach the caller unwrapped, as
   * declared.
   */
  public Properties getPropertiesOfObject(String alentity)throws RemoteException ,UserTransactionException,NmsStorageException 
    {
      return fmgr.getPropertiesOfAlert(alentity);
    }	
  /**
   * Both checked exceptions are rethrown unchanged, so this behaves as a plain call to the
   * manager.
   */
  public Vector getObjectNamesWithProps(Properties p) throws RemoteException ,NmsStorageException ,UserTransactionException
    {
      Vector vect= new Vector();
      try
	{	
	  vect = fmgr.getObjectNamesWithProps(p);
	  return vect;
	}
      catch (NmsStorageException nmsExp)
	{
	  throw nmsExp;
	}
      catch (UserTransactionException usrExp)
	{
	  throw usrExp;
	}
    }
  /**
   * Asks the manager for object names using a freshly created, empty Properties as the match
   * criteria.
   */
  public Vector getCompleteList() throws RemoteException ,UserTransactionException,NmsStorageException 
    {
      Vector vect= new Vector();
      try
	{
	  Properties p = new Properties();
	  vect = fmgr.getObjectNamesWithProps(p);
	  return vect;
	}
      catch (NmsStorageException nmsExp)
	{
	  throw nmsExp;
	}
      catch (UserTransactionException usrExp)
	{
	  throw usrExp;
	}
    }
  /**
   * A null match map returns null without querying; otherwise the class name and criteria go
   * straight to comapi, and every failure, runtime ones included, becomes FaultException.
   */
  public Vector getObjects(String classname, Properties match) throws RemoteException,FaultException 
    {
	  Vector vect = null;
	  if (match == null)
	    {
	      return null;
	    }
	  try 
	    {
	      vect = fmgr.comapi.getObjects(classname,match);
	    }
      catch (NmsStorageException nse)
	{
	  throw new FaultException(nse.getMessage(),nse);
	}
      catch (UserTransactionException usrExp)
	{
	  throw new FaultException(usrExp.getMessage(),usrExp);
	}
      catch (RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      return vect;
    }

   /**
    * Purges under the fixed userName, with no backUpInProcess call and no exception translation.
    */
   public void purgeAlertDB()throws RemoteException,NmsStorageException,UserTransactionException
    {
      fmgr.purgeAlertDB(userName);
    }

    public String getGroupViewMode() throws RemoteException
    {
	return fmgr.getGroupViewMode();
    }

    /**
     * Returns the manager's group-view result, with storage and transaction failures wrapped in
     * FaultException.
     */
    public Vector getAlertsBasedOnGroupViewMode() throws RemoteException, FaultException
    {
	try
	{
	    return fmgr.getAlertsBasedOnGroupViewMode();
	}
	catch (NmsStorageException nse)
	{
	    throw new FaultException(nse.getMessage(),nse);
	}
	catch(UserTransactionException userTran)
	{
	    throw new FaultException(userTran.getMessage(),userTran);
	}
    }
    
     /**
      * Same wrapping as getAlertsBasedOnGroupViewMode, for the group named by the caller.
      */
     public Vector getNextAlertBasedOnGroupViewMode(String groupName)throws RemoteException, FaultException
    {
	try
	{
	    return fmgr.getNextAlertBasedOnGroupViewMode(groupName);
	}
	catch (NmsStorageException nse)
	{
	    throw new FaultException(nse.getMessage(),nse);
	}
	catch(UserTransactionException userTran)
	{
	    throw new FaultException(userTran.getMessage(),userTran);
	}
    }

    /**
     * Counts rows through the logger with a fixed SQL query over the Alert table rather than
     * through the in-memory counts used by getAlertsCount.
     */
    public int getTotalAlertCount() throws RemoteException,FaultException
    {
	int total = 0;
	try
	{
	    String query = "select count(*) from Alert";
	    total = fmgr.logger.getAlertCountFromDB(query);
	}
	catch (NmsStorageException nmsExp)
	{
	    throw new FaultException(nmsExp.getMessage(),nmsExp);
	}
	catch (UserTransactionException usrExp)
	{
	    throw new FaultException(usrExp.getMessage(),usrExp);
	}
	
	
	return total;
    }
     
    public int getAlertQueueSize()throws RemoteException

    {   return fmgr.getAlertQueueSize(); }
   
    /**
     * Looks for a different severity value that sevInfo.compare ranks equal to the given one,
     * skipping the no-criticality entry; for example, if compare(5, 7) is 0 and 5 differs from 7,
     * it returns 7. When no such value exists, the special-purpose severity is returned.
     */
    private int getEqualLevelOfSeverityIfAny(int severity)
     {
	
	SeverityInfo sevInfo = SeverityInfo.getInstance();
	Vector names = sevInfo.getNames(SeverityInfo.EXCLUDE_NO_CRITICALITY);
      	for( int i = 0; i < names.size(); i++)
	{
	    String temp = (String) names.elementAt(i);
	    int sev = sevInfo.getValue(temp);
	    if ( sevInfo.compare(severity,sev) == 0 && severity != sev)
	    {
		return sev;
	    }
	}
	return SeverityInfo.getInstance().getSpecialPurposeSeverity();
    }
    
    /**
     * Returns the manager's next alert by modification time relative to the given entity; storage
     * and transaction failures become FaultException.
     */
    public Alert  getNextAlertBasedOnModtime(String entity) throws RemoteException, FaultException
    {
	try
        {
           return  fmgr.getNextAlertBasedOnModtime(entity);    
        }
      catch (NmsStorageException nse)
        {    
      	   throw new FaultException(nse.getMessage(),nse);
        }
      catch(UserTransactionException userTran)
        {
           throw new FaultException(userTran.getMessage(),userTran);
        }

    }

  /**
   * The RuntimeException handler comes before the general Exception one, so runtime failures and
   * all other exceptions except UserTransactionException end up as FaultException, while
   * UserTransactionException is rethrown as declared.
   */
  public void deleteAlertAnnotation( String entity ) throws RemoteException , FaultException ,UserTransactionException  
    {
	try
	{
	     fmgr.deleteAlertAnnotation( entity );
	  
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch(UserTransactionException userTran)
        {
	  throw  userTran;
	}
      catch(Exception ee)
	{
	  throw   new  FaultException (ee.getMessage(), ee);
	}

   }

  /**
   * Same three-way handling as deleteAlertAnnotation, applied to the history records.
   */
  public void deleteAlertHistory( String entity )throws RemoteException,FaultException, UserTransactionException
    {
       try
	{
	 fmgr.deleteAlertHistory( entity );
       }
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch(UserTransactionException userTran)
        {
	  throw  userTran;
	}
      catch(Exception ee)
	{
	  throw   new  FaultException (ee.getMessage(), ee);
	}
     
    }
   
	
    /**
     * Pass-through; NmsStorageException reaches the caller unwrapped.
     */
    public Alert getOldestModifiedAlert() throws RemoteException,NmsStorageException
    {
	return fmgr.getOldestModifiedAlert();
    }
    
   
    /**
     * Returns false for a null listener, a null manager, or a listener already in alertList, which
     * keeps each listener to one observer. The lookup relies on the listener's equals and
     * hashCode.
     */
    public boolean addAlertListener(AlertListener obs)throws RemoteException
    {
	
	if(obs == null || fmgr == null)
	    return false;
	if(alertList.containsKey(obs))
	    return false;
	  
      // Wraps the listener in an AlertMessanger and adds that wrapper as the observer, then
      // records the pair so that removal can find this exact wrapper.
      AlertMessanger alertDis = new AlertMessanger(obs);
      
      fmgr.notifi.addObserver(alertDis);
      alertList.put(obs,alertDis);
      return true;

    }
       
    /**
     * Returns true whenever obs and fmgr are non-null, whether or not obs was registered; the
     * stored wrapper is looked up, dropped from alertList, and passed to deleteObserver.
     */
    public boolean removeAlertListener(AlertListener obs)throws RemoteException
    {
	if(obs == null || fmgr == null)
	    return false;
	
	AlertMessanger alertDis = (AlertMessanger)alertList.get(obs);
	alertList.remove(obs);
	fmgr.notifi.deleteObserver(alertDis);
	
      return true;
    }
 
    /**
     * Single category and severity count; storage and transaction failures are wrapped in
     * FaultException.
     */
    public int getAlertCount(String category,int severity) throws RemoteException ,FaultException
    {
        try
        { 
	    return fmgr.getAlertCount(category,severity);  
	}
      catch(NmsStorageException nse)
        {
          throw new FaultException(nse.getMessage(),nse);
        }
      catch(UserTransactionException userTran)
        {
          throw new FaultException(userTran.getMessage(),userTran);
        }

      }
    
    /**
     * Makes the same manager call as getAlertCount, with -1 in the severity position.
     */
    public int getTotalAlertCount(String category)throws RemoteException , FaultException
   {
    
	try
        {
	    return  fmgr.getAlertCount(category,-1) ;      
        }
      catch (NmsStorageException nse)
        {
          throw new FaultException(nse.getMessage(),nse);
        }
      catch(UserTransactionException userTran)
        {
          throw new FaultException(userTran.getMessage(),userTran);
        }

    }

    /**
     * Adds the per-category counts in array order, so ["a","b"] with counts 3 and 4 gives 7, and
     * an empty array gives 0. A failure on any category discards the partial sum, and a null array
     * throws NullPointerException, which is not caught.
     */
    public int getTotalAlertCount(String[] category)throws RemoteException, FaultException
    {
	int temp =0;
	try
        {

	    for(int i=0 ;  i< category.length ; i++)
	    temp  = temp +  fmgr.getAlertCount(category[i],-1);
         }
      catch (NmsStorageException nse)
        {
          throw new FaultException(nse.getMessage(),nse);
        }
      catch(UserTransactionException userTran)
        {
          throw new FaultException(userTran.getMessage(),userTran);
        }

      return temp;
    }
  
    /**
     * Same summation as the array form of getTotalAlertCount, but with the caller's severity
     * passed for every category.
     */
    public int getAlertCount(String[] category,int severity )throws RemoteException, FaultException
    {
	int temp =0;
    
	try
        {

	    for(int i=0 ;  i< category.length ; i++)
               temp  = temp + fmgr.getAlertCount(category[i],severity);
         }
      catch (NmsStorageException nse)
        {
          throw new FaultException(nse.getMessage(),nse);
        }
      catch(UserTransactionException userTran)
        {
          throw new FaultException(userTran.getMessage(),userTran);
        }
      
      return temp;

    }
   

  
    /**
     * TimeoutException is rethrown unchanged so callers can tell an unavailable alert from other
     * failures; everything else becomes FaultException.
     */
    public Alert checkOutIfAvailable(String entity)throws RemoteException,TimeoutException,FaultException
    {
       try 
 	{

	   return fmgr.checkOutIfAvailable(entity);
	}
      
      catch(TimeoutException usrExp)
	{
	  throw usrExp;
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
      catch(NmsStorageException nmse)
	{
	  throw new FaultException(nmse.getMessage(),nmse);
	}
      catch (UserTransactionException userTran)
	{
	  throw new FaultException(userTran.getMessage(),userTran);
	}
    

    }

    /**
     * Same handling as checkOutIfAvailable, passing the caller's timeOut to the manager.
     */
    public Alert checkOut(String entity,int timeOut)throws RemoteException,TimeoutException,FaultException
       
     {
         try
	   {
	       return fmgr.checkOut(entity,timeOut);
	   }
        catch(TimeoutException tmExp)
         {
           throw tmExp;
         }
        catch(RuntimeException runExp)
	   {
	     throw new FaultException(runExp.getMessage(),runExp);
	   }
         catch(NmsStorageException nmse)
           {
             throw new FaultException(nmse.getMessage(),nmse);
           }
        catch (UserTransactionException userTran)
          {
            throw new FaultException(userTran.getMessage(),userTran);
          }



    }

    /**
     * Only runtime failures can occur here, and they are wrapped in FaultException.
     */
    public void unlock(Alert obj)throws RemoteException, FaultException
    {
	try
        {
	    fmgr.unlock(obj); 
	}
      catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
    }
    /**
     * Returns the manager's permission check, with runtime failures wrapped in FaultException.
     */
    public boolean checkWritePermission(Alert obj)throws RemoteException,FaultException
    {
	try
        {
	   return fmgr.checkWritePermission(obj);
	}
       catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
    }
    /**
     * Returns the manager's lock type for the object, with runtime failures wrapped in
     * FaultException.
     */
    public int getCurrentLockType(Alert obj )throws RemoteException,FaultException
    {
	try
        {
           return fmgr.getCurrentLockType(obj);
        }
       catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}

    }
    
    /**
     * Clears the given lock type on the named object, with runtime failures wrapped in
     * FaultException.
     */
    public void clearLockForObject(String objName,int lockType)throws RemoteException, FaultException
    {
	try
        {
	  fmgr.clearLockForObject(objName,lockType);
        }
       catch(RuntimeException runExp)
	{
	  throw new FaultException(runExp.getMessage(),runExp);
	}
    }

    /**
     * Not wrapped at all: a TimeoutException from the manager reaches the caller as declared.
     */
    public Alert  lock(Alert obj,int type,int timeout)throws RemoteException, TimeoutException
     {
	 return fmgr.lock(obj,type,timeout);
     }
   
    public Properties getAlertModuleParams() throws RemoteException
    {
	return fmgr.getAlertModuleParams();
    }
  
    /**
     * Passes the properties with false as the second argument; InvalidParameterException from the
     * manager propagates unchanged.
     */
    public void setAlertModuleParams(Properties prop) throws RemoteException,InvalidParameterException
    {
	fmgr.setAlertModuleParams(prop,false);
    }     

    /**
     * Forwards the class name, requested property names, match criteria and result-shape flag
     * unchanged; storage, transaction and runtime failures become FaultException.
     */
    public Vector getObjectPropsWithProps(String classname,String [] fetchProperties,Properties p,boolean returnAsProps) throws RemoteException,FaultException
    {
	try 
	 {
	     return  fmgr.getObjectPropsWithProps(classname,fetchProperties,p,returnAsProps);
	 }
	  catch (NmsStorageException nse)
        {
          throw new FaultException(nse.getMessage(),nse);
        }
      catch(UserTransactionException userTran)
        {
          throw new FaultException(userTran.getMessage(),userTran);
        }
      catch(RuntimeException runExp)
        {
          throw new FaultException(runExp.getMessage(),runExp);
        }

  }
}
