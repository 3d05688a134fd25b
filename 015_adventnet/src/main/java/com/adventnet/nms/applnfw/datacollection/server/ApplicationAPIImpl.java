/*
 * Stores CollectData and ApplnData objects through a CommonApplnAPI connection and runs each add,
 * update and delete inside a transaction from a TransactionAPI. setDBConn must supply the
 * connection before initializeTransientFields takes the TransactionAPI from it; until both are
 * done, the write methods fail. Each write returns false for a null argument, calls
 * PureServerUtils.backUpInProcess, begins a transaction, makes one storage call and commits.
 * Storage failures are rolled back and rethrown, and javax.transaction exceptions are wrapped in
 * UserTransactionException. Any other exception is rolled back and turned into a false return.
 * getCollectData reads by key without a transaction.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class ApplicationAPIImpl extends UnicastRemoteObject 
		implements ApplicationAPI, Serializable
{
	TransactionAPI transactionApi;
	/**
	 * Transient, so a deserialized copy has no connection until setDBConn is called again.
	 */
	transient CommonApplnAPI comapi;
	boolean initialized = false;
	
	public ApplicationAPIImpl() throws Exception
	{
	}
	
	/**
	 * Needs comapi set first; otherwise dereferencing it throws NullPointerException.
	 */
	public void initializeTransientFields ()
	{
		transactionApi = comapi.comtorel.relapi.getTransactionAPI ();
	}
		
	public void setInitialized (boolean flag)
	{
		initialized = flag;
	}
	
	public void setDBConn (CommonApplnAPI connection)
	{
		comapi = connection;
	}

	public boolean addCollectData(CollectData colData) throws RemoteException
	,NmsStorageException,UserTransactionException
	{
		if(colData == null)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot add CollectData : Object passed is null"),null);
			return false;
		}
		PureServerUtils.backUpInProcess();

		try
		{
			// A SystemException from begin becomes a UserTransactionException before any storage
			// work. NotSupportedException is swallowed, so addObject and commit still run.
			transactionApi.begin();
		} 
		catch (SystemException syx)
		{
			throw new UserTransactionException 
							(syx.getMessage(),syx); 
		} 
		catch (NotSupportedException nsx) {}

		try
		{
			// commit is reached only when addObject throws nothing.
			comapi.addObject(colData);
			transactionApi.commit();
			
			return true;
		}
		catch (NmsStorageException msx) //DB Action faiure
		{
		    // The storage error is logged and rolled back, then rethrown unchanged, so the caller
		    // sees NmsStorageException rather than a false return.
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Storage Exception while adding CollectData ")
			    			+colData.getResourceName(),msx);
			
                    transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")
			    			+colData.getResourceName()+msx.getMessage());
			throw msx;
		}
		catch (RollbackException rbx) 
		{
			// These four javax.transaction exceptions come from commit. They are wrapped without a
			// rollback call here.
			throw new UserTransactionException
							(rbx.getMessage(),rbx); 
		}
		catch (HeuristicRollbackException hrx) 
		{
			throw new UserTransactionException
							(hrx.getMessage(),hrx); 
		}
		catch (HeuristicMixedException hmx) 
		{
			throw new UserTransactionException
							(hmx.getMessage(),hmx); 
		}
		catch (SystemException syx) 
		{
			throw new UserTransactionException
							(syx.getMessage(),syx); 
		}
		catch (UserTransactionException ux) //Transaction related exceptions
		{
			// Rethrown as is, with no log and no rollback.
			throw ux;
		}
		catch(Exception e)
		{
		    // Any other exception, such as a RuntimeException from addObject, is logged and rolled
		    // back, then reported as false instead of thrown.
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while adding CollectData ")
		    								+colData.getResourceName(),e);
			transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")
					    			+colData.getResourceName()+e.getMessage());
			return false;
		}
	}
	
	public boolean deleteCollectData(CollectData colData) throws RemoteException,
		NmsStorageException,UserTransactionException
	{
		if(colData == null)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Object for deleting is null"),null);
			return false;
		}
		// Same begin, work and commit sequence as addCollectData, with deleteObject as the storage
		// call.
		PureServerUtils.backUpInProcess();

		try
		{
			transactionApi.begin();
		} 
		catch (SystemException syx)
		{
			throw new UserTransactionException 
							(syx.getMessage(),syx);
		} 
		catch (NotSupportedException nsx)  {}
		
		try
		{
			comapi.deleteObject(colData);
			transactionApi.commit();
			
			return true;
		}
		catch (NmsStorageException msx) //DB Action faiure
		{
		    // Unlike the add path, the log text carries the exception message rather than the
		    // resource name; the rollback message carries both.
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Storage Exception while deleting CollectData ")
		    								+msx.getMessage(),msx);

			transactionApi.rollback(NmsUtil.GetString("Database Exception occured while deleting ")
								+colData.getResourceName()+msx.getMessage());
			throw msx;
		}
		catch (UserTransactionException x) //Transaction related exceptions
		{
		    // On this path a UserTransactionException is logged before it is rethrown.
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Transaction Exception while deleting CollectData ")
									+colData.getResourceName(),x);
			throw x;
		}
		catch (RollbackException rbx) 
		{
			throw new UserTransactionException (rbx.getMessage(),rbx);
		}
		catch (HeuristicRollbackException hrx) 
		{
			throw new UserTransactionException (hrx.getMessage(),hrx);
		}
		catch (HeuristicMixedException hmx) 
		{
			throw new UserTransactionException (hmx.getMessage(),hmx);
		}
		catch (SystemException syx) 
		{
			throw new UserTransactionException (syx.getMessage(),syx);
		}
		catch(Exception e)
		{
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while deleting CollectData ")
								+e.getMessage(),e);
			transactionApi.rollback(NmsUtil.GetString("Database Exception occured while deleting ")
								+colData.getResourceName()+e.getMessage());
			return false;
		}
	}
		
	public boolean updateCollectData (CollectData colData) throws RemoteException
	,NmsStorageException,UserTransactionException
 	{
    	
		if(colData == null)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot update object: Object is null"),null);
			// Returns false without touching the transaction, the same value a failed update
			// gives, so callers cannot tell the two cases apart.
			return false;
		}
		PureServerUtils.backUpInProcess();

		try
		{
			transactionApi.begin();			
		} 
		catch (SystemException syx)
		{
			throw new UserTransactionException 
								(syx.getMessage(),syx);
		} 
		catch (NotSupportedException nsx) {}
	
		// The catch order differs from addCollectData, but each exception type gets the same
		// treatment: javax.transaction types are wrapped, storage errors are rolled back and
		// rethrown, and anything else is rolled back and returns false.
		try
		{
			comapi.updateObject(colData);
			transactionApi.commit();
				
			return true;
		} 
		catch (RollbackException rbx) 
		{
			throw new UserTransactionException
							(rbx.getMessage(),rbx); 
		}
		catch (HeuristicRollbackException hrx) 
		{
			throw new UserTransactionException
							(hrx.getMessage(),hrx); 
		}
		catch (HeuristicMixedException hmx) 
		{
			throw new UserTransactionException
							(hmx.getMessage(),hmx); 
		}
		catch (SystemException syx) 
		{
			throw new UserTransactionException
							(syx.getMessage(),syx); 
		}
		catch (UserTransactionException ux) //Transaction related exceptions
		{
			throw ux;
		}
		catch (NmsStorageException msx) //DB Action faiure
		{
	   		ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Storage Exception while updating CollectData ") 
								+ colData.getResourceName(),msx);

                        transactionApi.rollback(NmsUtil.GetString("Database Exception occured while updating ")
						+colData.getResourceName()+msx.getMessage());
			throw msx;
		}
		catch(Exception e)
		{
	    		ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating CollectData ")
							+colData.getResourceName(),e);
                        transactionApi.rollback(NmsUtil.GetString("Database Exception occured while updating ")
						+colData.getResourceName()+e.getMessage());
			return false;
		}
	}
	
	public CollectData getCollectData(String resourceName) throws RemoteException
	,NmsStorageException,UserTransactionException
	{
		// A null name is logged and yields null rather than an exception.
		if(resourceName == null)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot get object from Database, key is null"),null);
		    return null;
		}
		// Only leading and trailing whitespace is trimmed. The handler's key resourceName + "\t" +
		// appName keeps its inner tab, e.g. " router1\tweb " becomes "router1\tweb".
		String key = resourceName.trim();
		CollectData colData = null;		
		// Reads straight through comapi without beginning a transaction or calling
		// backUpInProcess. The cast means a non-CollectData object stored under this key throws
		// ClassCastException.
		colData = (CollectData)comapi.getObject(key);
		
		return colData;
	}

	/**
	 * Mirrors addCollectData for ApplnData, with the same null check, transaction steps and
	 * exception handling.
	 */
	public boolean addApplnData (ApplnData appData) throws RemoteException
	,NmsStorageException,UserTransactionException
	{
		if(appData == null)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot add ApplnData : Object passed is null"),null);
			return false;
		}
		PureServerUtils.backUpInProcess();

		try
		{
			transactionApi.begin();
		}
		catch (SystemException syx)
		{
			throw new UserTransactionException
							(syx.getMessage(),syx);
		}
		catch (NotSupportedException nsx) {}

		try
		{
			comapi.addObject(appData);
			transactionApi.commit();

			return true;
		}
		catch (NmsStorageException msx) //DB Action faiure
		{
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Storage Exception while adding ApplnData ")
			    			+appData.getResourceName(),msx);

                    transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")
			    			+appData.getResourceName()+msx.getMessage());
			throw msx;
		}
		catch (RollbackException rbx)
		{
			throw new UserTransactionException
							(rbx.getMessage(),rbx);
		}
		catch (HeuristicRollbackException hrx)
		{
			throw new UserTransactionException
							(hrx.getMessage(),hrx);
		}
		catch (HeuristicMixedException hmx)
		{
			throw new UserTransactionException
							(hmx.getMessage(),hmx);
		}
		catch (SystemException syx)
		{
			throw new UserTransactionException
							(syx.getMessage(),syx);
		}
		catch (UserTransactionException ux) //Transaction related exceptions
		{
			throw ux;
		}
		catch(Exception e)
		{
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while adding ApplnData ")
		    								+appData.getResourceName(),e);
			transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")
					    			+appData.getResourceName()+e.getMessage());
			return false;
		}
	}

	/**
	 * Mirrors updateCollectData for ApplnData, including its catch order.
	 */
	public boolean updateApplnData (ApplnData appData) throws RemoteException
	,NmsStorageException,UserTransactionException
 	{

		if(appData == null)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot update object: Object is null"),null);
			return false;
		}
		PureServerUtils.backUpInProcess();

		try
		{
			transactionApi.begin();
		}
		catch (SystemException syx)
		{
			throw new UserTransactionException
								(syx.getMessage(),syx);
		}
		catch (NotSupportedException nsx) {}

		try
		{
			comapi.updateObject(appData);
			transactionApi.commit();

			return true;
		}
		catch (RollbackException rbx)
		{
			throw new UserTransactionException
							(rbx.getMessage(),rbx);
		}
		catch (HeuristicRollbackException hrx)
		{
			throw new UserTransactionException
							(hrx.getMessage(),hrx);
		}
		catch (HeuristicMixedException hmx)
		{
			throw new UserTransactionException
							(hmx.getMessage(),hmx);
		}
		catch (SystemException syx)
		{
			throw new UserTransactionException
							(syx.getMessage(),syx);
		}
		catch (UserTransactionException ux) //Transaction related exceptions
		{
			throw ux;
		}
		catch (NmsStorageException msx) //DB Action faiure
		{
	   		ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Storage Exception while updating ApplnData ")
								+ appData.getResourceName(),msx);

                        transactionApi.rollback(NmsUtil.GetString("Database Exception occured while updating ")
						+appData.getResourceName()+msx.getMessage());
			throw msx;
		}
		catch(Exception e)
		{
	    		ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating ApplnData ")
							+appData.getResourceName(),e);
                        transactionApi.rollback(NmsUtil.GetString("Database Exception occured while updating ")
						+appData.getResourceName()+e.getMessage());
			// Like the other write methods, false here follows a requested rollback and is
			// indistinguishable from the null-argument case.
			return false;
		}
	}
}
