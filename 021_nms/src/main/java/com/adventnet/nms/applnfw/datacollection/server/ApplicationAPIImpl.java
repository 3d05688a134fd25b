/*
 * Remote object that writes CollectData and ApplnData through CommonApplnAPI, each write wrapped
 * in its own transaction, plus a lookup of CollectData by name. setDBConn must supply comapi
 * before initializeTransientFields takes the TransactionAPI from it, and both must happen before
 * any write. Each write method logs a null argument and returns false, calls
 * PureServerUtils.backUpInProcess, begins a transaction, delegates to comapi and commits. A
 * storage failure is logged, rolled back and rethrown; a commit failure is wrapped in
 * UserTransactionException; any other exception is logged, rolled back and reported as false.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.PureServerUtils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class ApplicationAPIImpl extends UnicastRemoteObject  implements ApplicationAPI, Serializable
{
     boolean initialized = false; 
     /**
      * transient, so it is not written with this object when it is serialized and must be set
      * again through setDBConn.
      */
     transient CommonApplnAPI comapi;
     /**
      * Every write method uses this to begin, commit and roll back its transaction.
      */
     TransactionAPI transactionApi;

     public ApplicationAPIImpl() throws Exception 
     {
        super();
     }

     public void initializeTransientFields()
     {
           // Needs comapi from setDBConn first, or this line throws NullPointerException.
           transactionApi = comapi.comtorel.relapi.getTransactionAPI();
     }
 
     public void setInitialized(boolean initializ)
    {  
        // Only stores the flag; none of the methods in this class read it.
        this.initialized = initializ; 
     }

    public void setDBConn(CommonApplnAPI comapi) 
      {
        this.comapi = comapi;
      }

    /********************************************************************************
     *Method addCollectData
     * input : CollectData
     *
     * information : Method to add CollectData into database
     *              
     *   Adds the object to the Relational Storage through
     *   commonAPI using the addObject() method.
     *
     *   If there is no exception adds the CollectData and commits the transaction
     *   else Rollback the transaction
     ********************************************************************************/
     public boolean addCollectData(CollectData obj) throws RemoteException, NmsStorageException ,UserTransactionException
     {
           // Rejected before backUpInProcess and before any transaction is begun.
           if(obj == null) 
	   {
               ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Cannot add CollectData : Object passed is null"),null);
               return false;
            }
   
   	   // Runs before begin on every write path in this class, so it is outside the transaction
   	   // this method opens.
   	   PureServerUtils.backUpInProcess();
    
       try {
             // A SystemException from begin aborts before anything is written; a
             // NotSupportedException is swallowed and the add still runs and commits.
             transactionApi.begin();
            }
            catch(SystemException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(NotSupportedException n)
            {
               // ignored
            }
            try
            {
               // true is returned only when both the add and the commit finish without throwing.
               comapi.addObject(obj);
               transactionApi.commit();
               return true;
            }
            catch(NmsStorageException e)
            {   
               ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Storage Exception while adding CollectData ")+obj.getResourceName(),e);
               // The rollback message carries the resource name and storage message, and the
               // original NmsStorageException is then rethrown unchanged.
               transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while adding ")+obj.getResourceName()+e.getMessage());
               throw e;
            }
            catch(RollbackException e)
            {
               // These four commit failures are wrapped in UserTransactionException with no
               // rollback call in this method.
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicRollbackException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicMixedException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(SystemException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(UserTransactionException e2)
            {   
                // Caught ahead of the general Exception handler, so a UserTransactionException
                // reaches the caller instead of becoming false.
                throw e2;
            }
            catch(Exception e)
            {
                // Any other exception, including a runtime one from addObject, is logged with the
                // resource name, rolled back and reported as false.
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception while adding CollectData ")+obj.getResourceName(), e);
                transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while adding ")+obj.getResourceName()+e.getMessage());
                return false;
            }

     }
    /******************************************************************************************
     *Method deleteCollectData
     *
     * information : Method to delete CollectData from database
     *               Calls deleteObject of commonAPI.
     *   
     * If there is no exception deletes the CollectData and commits the transaction
     *   else Rollback the transaction.
     ******************************************************************************************/
      
     public boolean deleteCollectData(CollectData obj) throws RemoteException, NmsStorageException ,UserTransactionException
     { 
        
            // As with add, a null argument is logged and returns false before any transaction
            // starts.
            if(obj == null)
             {
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Object for deleting is null"),null);
                return false;
             }
          
   	            PureServerUtils.backUpInProcess();
             
                try {
                     // Same begin handling as add: a SystemException aborts and a
                     // NotSupportedException is ignored.
                     transactionApi.begin();
                    }
                         catch(SystemException e)
                    {
                     throw new UserTransactionException(e.getMessage(),e);
                    }
                         catch(NotSupportedException n)
                    {
                          // ignored
                    }
                          
            try{
                      
                 		// true only if the delete and the commit both complete.
                 		comapi.deleteObject(obj);
                 		transactionApi.commit();
                 		return true;
                }

                    catch(NmsStorageException e)
                      {  
                          // This log line uses the exception message rather than the resource
                          // name; the rollback message still includes the resource name.
                          ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Storage Exception while deleting CollectData ")+e.getMessage(),e);
                          transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while deleting ")+obj.getResourceName()+e.getMessage());
                          throw e;
                      }
                    catch(UserTransactionException e)
                      {
                          // Unlike the add path, this path logs the UserTransactionException with
                          // the resource name before rethrowing it, and calls no rollback.
                          ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Transaction Exception while deleting CollectData ")+obj.getResourceName(),e);
                          throw e;
                      }
                catch(RollbackException e)
                    {
                          // Commit failures are wrapped the same way as in add, with no rollback
                          // here.
                          throw new UserTransactionException(e.getMessage(),e);
                    }
                catch(HeuristicRollbackException e)
                {
                          throw new UserTransactionException(e.getMessage(),e);
                }
                catch(HeuristicMixedException e)
                {
                          throw new UserTransactionException(e.getMessage(),e);
                }
                catch(SystemException e)
                {
                          throw new UserTransactionException(e.getMessage(),e);
                }
                catch(Exception e)
                {
                    // Falls through to logging, rollback and false for anything not caught above.
                    ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception while deleting CollectData ")+e.getMessage(),e);
                    transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while deleting ")+obj.getResourceName()+e.getMessage());
                    return false;
                }

     }
    /******************************************************************************************
     *Method updateCollectData
     * input : CollectData
     *
     * information : Method to update CollectData in database
     *               Calls updateObject of commonAPI.
     *                               
     *   If there is no exception updates the CollectData and commits the transaction
     *   else Rollback the transaction.
     ******************************************************************************************/
      
     public boolean updateCollectData(CollectData obj) throws RemoteException, NmsStorageException ,UserTransactionException
     {
          // A null argument is logged and gives false before backUpInProcess runs.
          if(obj == null) 
          {
             ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Cannot update object: Object is null"),null);
             return false;
          }

   	       PureServerUtils.backUpInProcess();

        try {
               // Begin failures are handled exactly as in add and delete.
               transactionApi.begin();
            }
            catch(SystemException e)
              {
                 throw new UserTransactionException(e.getMessage(),e);
              }
            catch(NotSupportedException n)
              {
                 // ignored
              }
            try{

                   // true only if both the update and the commit succeed.
                   comapi.updateObject(obj);
                   transactionApi.commit();
                   return true;
            }
            catch(RollbackException e)
            {
                   throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicRollbackException e)
            {
                   throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicMixedException e)
                   {
                          throw new UserTransactionException(e.getMessage(),e);
                   }
            catch(SystemException e)
                   {
                          throw new UserTransactionException(e.getMessage(),e);
                   }
            catch(UserTransactionException e1)
                   {
                          // Rethrown as is, so it is not turned into false by the general handler
                          // below.
                          throw e1;
                   }
            catch(NmsStorageException e)
                   {
                          // Logged with the resource name, rolled back and rethrown to the caller.
                          ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Storage Exception while updating CollectData ")+obj.getResourceName(),e);
                          transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while updating ")+obj.getResourceName()+e.getMessage());
                          throw e;
                   }

            catch(Exception e)
            {
                // Other exceptions are logged, rolled back and reported as false.
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception while updating CollectData ")+obj.getResourceName(),e);
                transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while updating ")+obj.getResourceName()+e.getMessage());
                return false;
            }
     }

    /**************************************************************************************
     * Method name : getCollectData
     *
     * Information : The method getCollectData (), returns the CollectData for the given key
     *     (trimmed). Returns null if the key is null.
     **************************************************************************************/
     public CollectData getCollectData(String dataName) throws RemoteException, NmsStorageException,UserTransactionException
     {
           Object obj = null;
           // A null name is logged and gives null without touching storage.
           if(dataName== null)
           {
              ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Cannot get object from Database, key is null"),null);
              return null;
           }
          // Surrounding whitespace is dropped, so " web1 " and "web1" look up the same key.
          dataName=dataName.trim();
          
                // A read with no transaction and no backUpInProcess call; the cast throws
                // ClassCastException if the stored object under that key is not a CollectData.
                obj = comapi.getObject(dataName);
                return (CollectData)obj;
     }
	 
	 /**
	  * Same steps and error handling as addCollectData, applied to an ApplnData.
	  */
	 public boolean addApplnData(ApplnData obj) throws RemoteException, NmsStorageException ,UserTransactionException
          {
            if(obj == null)
            {
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Cannot add ApplnData : Object passed is null"),null);
                return false;
            }
   
   	        // Called before begin, as in every other write method here.
   	        PureServerUtils.backUpInProcess();
    
            try {
                 transactionApi.begin();
                }
            catch(SystemException e)
            {
               throw new UserTransactionException(e.getMessage() , e);
            }
            catch(NotSupportedException n)
            {
               // ignored
            }
            try
            {
               // true only when both the add and the commit succeed.
               comapi.addObject(obj);
               transactionApi.commit();
               return true;
            }
            catch(NmsStorageException e)
            {   
               ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Storage Exception while adding ApplnData ")+obj.getResourceName(),e);
               transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while adding ")+obj.getResourceName()+e.getMessage());
               throw e;
            }
            catch(RollbackException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicRollbackException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicMixedException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(SystemException e)
            {
               throw new UserTransactionException(e.getMessage(),e);
            }
            catch(UserTransactionException e)
            {   
                throw e;
            }
            catch(Exception e)
            {
                // Other exceptions are logged, rolled back and reported as false.
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception while adding ApplnData ")+obj.getResourceName(), e);
                transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while adding ")+obj.getResourceName()+e.getMessage());
                return false;
            }

      }
	  
	  /**
	   * Same steps and error handling as updateCollectData, applied to an ApplnData.
	   */
	  public boolean updateApplnData(ApplnData obj) throws RemoteException, NmsStorageException ,UserTransactionException
      {
          if(obj == null) 
          {
             ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Cannot update object: Object is null"),null);
             return false;
          }

   	       PureServerUtils.backUpInProcess();

        try {
               transactionApi.begin();
            }
            catch(SystemException e)
              {
                 throw new UserTransactionException(e.getMessage(),e);
              }
            catch(NotSupportedException n)
              {
                 // ignored
              }
            try{

                   // true only when both the update and the commit succeed.
                   comapi.updateObject(obj);
                   transactionApi.commit();
                   return true;
            }
            catch(RollbackException e)
            {
                   throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicRollbackException e)
            {
                   throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicMixedException e)
                   {
                          throw new UserTransactionException(e.getMessage(),e);
                   }
            catch(SystemException e)
                   {
                          throw new UserTransactionException(e.getMessage(),e);
                   }
            catch(UserTransactionException e1)
                   {
                          throw e1;
                   }
            catch(NmsStorageException e)
                   {
                          // Storage errors are logged, rolled back and rethrown as in the other
                          // writes.
                          ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Storage Exception while updating ApplnData ")+obj.getResourceName(),e);
                          transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while updating ")+obj.getResourceName()+e.getMessage());
                          throw e;
                   }

            catch(Exception e)
            {
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception while updating ApplnData ")+obj.getResourceName(),e);
                transactionApi.rollback(ApplnMonitorUtil.getString("Database Exception occured while updating ")+obj.getResourceName()+e.getMessage());
                return false;
            }
     }
}
