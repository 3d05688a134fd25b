package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.audit.AuditAPI;
import com.adventnet.security.audit.AuditAPIImpl;
import com.adventnet.security.audit.AuditException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Remote authorization service exported over RMI. init must be called with a RelationalAPI before
 * any other method, and each isAuthorized decision is written to the audit log with a SUCCESS or
 * FAILURE status.
 */
public class AuthorizationEngineImpl extends UnicastRemoteObject implements AuthorizationEngine{
	RelationalAPI authRelAPI;
	RelationalAuthData relAuthData;
	AuditAPI authAudit = null;
	private static final String SUCCESS = "SUCCESS"; 
	private static final String FAILURE = "FAILURE";

	
	/**
	 * The UnicastRemoteObject constructor exports this object, which is why it can throw
	 * RemoteException.
	 */
	public AuthorizationEngineImpl() throws RemoteException {
	}
	
	/**
         * Initializes the Relational API object and the RelationalAuthData object
	 * @param Object object , where the object parameter can be an instance of RelationalAPI object
	 * @return void 
	 * @throws RemoteException, AuthorizationException
	*/
	public void init(Object object) throws RemoteException, AuthorizationException {
		// A null argument fails instanceof and takes the error branch.
		if (object instanceof RelationalAPI) {
			authRelAPI =(RelationalAPI) object;
			relAuthData = new RelationalAuthData();
			// Fields are assigned before AuditAPI is initialized, so they stay set if that step
			// fails.
			relAuthData.init(authRelAPI);
			authAudit = new AuditAPIImpl();
			try{
				authAudit.init(authRelAPI);
			}catch(AuditException aex){
				throw new AuthorizationException("Error while initializing AuditAPI.. "+aex.getMessage());
			}
		}else {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Object should be an instance of RelationalAPI"));
		}
	}
	
//	Start of 'isAuthorized' functions...
	/**
	 * This function takes the user,operation and attribute properties as inputs and then checks if the user
	 * is authroized to perform the given operation on the given attributes.
	 * @param userName- A String indicating the name of the user
	 * @param operation- A String indicating the operation
	 * @param attProp- A Properties object indicating the attributes for which authorization needs to be checked
	 * @return boolean-true if the user is authorized to do the operation for the given properties, else false 
	 * @throws RemoteException, AuthorizationException
	 */	
	public  boolean isAuthorized(String userName,String operation,Properties attProp) throws RemoteException, AuthorizationException {
		
		boolean success = false;
		// init must have stored a RelationalAPI before any attribute check.
		if (authRelAPI == null) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("DataBase connection not established "));
		}else if((userName != null) && (operation != null)) {
			// Without attributes, the check falls back to operation membership only.
			if (attProp == null) {
				try {
					return isAuthorized(userName,operation);
				}catch(Exception ex) {
					throw new AuthorizationException(ex.getMessage());
				}
			}
			else {
			String[] pathCri;
			String[] pathCri1;
			pathCri = new String[4];
			pathCri[0] = userName;
			pathCri[1] = operation;
			pathCri[2] = null;
			pathCri[3] = "1";
			
			pathCri1 = new String[4];
			pathCri1[0] = userName;
			pathCri1[1] = operation;
			pathCri1[2] = null;
			pathCri1[3] = "15";
			
			// Both reads use the same user and operation and differ only in the fourth criteria
			// entry. The first is read as three columns per row, the second as one.
			ResultSet rs_autz = relAuthData.getStatementsForGet(pathCri);
			ResultSet rs_view = relAuthData.getStatementsForGet(pathCri1);
			Vector authViewObjectList		= new Vector();
			Vector autviewNameList		= new Vector();
			try
			{	
			if (rs_autz != null)
			{
				while (rs_autz.next())
				{
					for (int i = 1 ; i <=3 ; i++ )
					{
						authViewObjectList.addElement(rs_autz.getString(i));
					}
				}
			}
			if (rs_view != null)
			{
				while (rs_view.next())
				{
					autviewNameList.addElement(rs_view.getString(1)) ;
				}
			}
			}
			catch (Exception e)
			{
				// Read errors are audited as a failure before being rethrown.
				audit(userName,operation,false);
				throw new AuthorizationException (e.getMessage());
			}	
			
			finally{
				// Each close has its own try, so a failure on the first, including a null result
				// set, still lets the second one close.
				try{
					rs_autz.close();
				}catch(Exception ex1){}
				try{
					rs_view.close();
				}catch(Exception ex2){}
			}
			
			Hashtable autViewHash = gethash(authViewObjectList);
			
			
			//	For checking all the authroizedViewNames is in the AUTH_VIEW table
			for(int i=0;i<autviewNameList.size();i++)
			{
				// If any authorized view name has no view-object rows, the attribute check is
				// dropped. The answer then comes from the operation-only check, which audits its
				// own result.
				if (! autViewHash.containsKey((String)autviewNameList.elementAt(i)))
				{
					// viewname not present
					try {
						return isAuthorized(userName,operation);
					}catch(Exception ex) {
						throw new AuthorizationException(ex.getMessage());
					}
				}
			}
			try {
				// For checking whether the incoming properties are included in any AuthViewObject for each Named
				// view name 
				Enumeration en 		= autViewHash.keys() ;
				Properties autvProp ;
				boolean flag 		= false;
				while(en.hasMoreElements())
				{
					flag = false;
					autvProp = (Properties) autViewHash.get((String)en.nextElement());
					// A view that requires more properties than the request carries cannot have
					// all of them present, so it is skipped without checking.
					if (autvProp.size() <= attProp.size())
					{
						// for getting the properties one by one from AuthProp
						Enumeration authpropNames = autvProp.propertyNames();
						while (authpropNames.hasMoreElements())
						{
							String autvPropName = (String) authpropNames.nextElement();
							if (! attProp.containsKey(autvPropName)) {
								flag = true;
								break;
							}else {
								// The empty branch means this property matched, and the loop goes
								// on to the next one. The incoming value is passed first and the
								// view's value second.
								if (ifContainsValue(attProp.getProperty(autvPropName),autvProp.getProperty(autvPropName))){
								}else{
									flag = true;
									break;
								}
							}
						}
						
						// The first view whose every property matches grants access. Hashtable key
						// order is unspecified, but any match returns true, so the order does not
						// change the result.
						if (flag == false ){
							audit(userName,operation,true);
							return true;
						}
					}
				}
				
			}
			catch (Exception ex)
			{
				audit(userName,operation,false);
				throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("Exception while authorization ") + ex.getMessage());
			}	

		    // Reached when no view matched the given attributes.
		    if (success) {
		    	audit(userName,operation,true);
		    }else{
		    	audit(userName,operation,false);
		    }
			return success;
		}
	  }else{
		// A null user or operation returns false without an audit record.
		return false;
	  }
	}
	
	
	/**
	 * This function takes the user,operation ,attribute properties and namedview as inputs and 
	 * it checks whether the specified user has permission to do the specified operation and if it is true 
	 * then it stores the authorized view names of the user for the operation in the named view.  
	 * @param userName- A String indicating the user name 
	 * @param operation- A String indicating the operation
	 * @param attProp- A Properties object indicating the attributes for which authorization needs to be checked
	 * @param namedViewName- A String indicating the namedview which groups the list of authroized view objects
	 * @return boolean - true if the user has authorization to do the specified operation with the given attributes
	 * else false
	 * and stores the AuthorizedViewObjects in Named AuthorizedView
	 * @throws RemoteException, AuthorizationException
	 */	
	public boolean isAuthorized(String userName,String operation,Properties attProp,String namedViewName) throws RemoteException, AuthorizationException {
		// A null named view returns false without an audit record.
		if (namedViewName == null)
		{
			return false ;
		}
		Vector viewNameList 	= null;
		try
		{	
			// The inner check writes its own audit record, and this method audits again, so one
			// call can leave more than one record.
			if (isAuthorized(userName,operation,attProp))
			{

				String[] pathCri;
				pathCri = new String[4];
				pathCri[0] = userName;
				pathCri[1] = operation;
				pathCri[2] = null;
				pathCri[3] = "15";
				
				ResultSet rs_view = relAuthData.getStatementsForGet(pathCri);
				
				if (rs_view == null )
				{
					// This is thrown inside the outer try, so the handler below audits a failure
					// and rethrows with the same message.
					throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
				}else {
				viewNameList 	= new Vector();
				try
				{
					while (rs_view.next())
					{
						viewNameList.addElement(rs_view.getString(1)) ;
					}
				}
				catch (Exception e)
				{
					audit(userName,operation,false);
					throw new AuthorizationException (e.getMessage());
				}	
				finally
				{
					if (rs_view != null )
						try { rs_view.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
				}

				// Stores the user's view names for this operation under namedViewName. This
				// happens only after the authorization check passed.
				relAuthData.addNamedAuthView(namedViewName,viewNameList);
				audit(userName,operation,true);
				return true ;
				}
			}else {
				audit(userName,operation,false);
				return false;
			}
		}
		catch (Exception e)
		{
			audit(userName,operation,false);
			throw new AuthorizationException (e.getMessage());
		}
	}
	
	
	/**
	 * This function takes the user , list of operations and attribute properties as inputs and 
	 * checks whether the specified user has permission to do all the specified operations.
	 * @param userName- A String indicating the user name 
	 * @param operationList- A Vector object indicating the list of operations
	 * @param attProp- A Properties object indicating the attributes for which authorization needs to be checked
	 * @return boolean - true if the user has authorization to do the specified operations with the given attributes
	 * else false 
	 * @throws RemoteException, AuthorizationException
	 */		
	public boolean isAuthorized(String userName,Vector operationList,Properties attProp) throws RemoteException, AuthorizationException {
		// A null or empty list is treated as not authorized.
		if ((operationList == null) || (operationList.size() ==0)) {
			return false;
		}
		boolean result 	= true;
		// Stops at the first operation that is not authorized. Each operation is audited by the
		// single-operation check it calls.
		for(int i=0;i<operationList.size();i++) {
			result = isAuthorized(userName,(String)operationList.elementAt(i),attProp);
			if ( result){
			}else {
				return false ;
			}
		}
		return result;
	}	
		
	
	/**
	 * This function takes the user and operation as inputs and checks if the user
	 *  is authroized to perform the given operation.
	 * @param userName- A String indicating the user name
	 * @param operation- A String represenatatiing the operation 
	 * @return boolean- true if the user has authorization to perfrom the given operation else false
	 * @throws RemoteException, AuthorizationException
	 */		
	public boolean isAuthorized(String userName,String operation) throws RemoteException, AuthorizationException {
		Vector operationlist = new Vector();
		if ((userName == null)||(operation == null)) {
			return false;
		}
		// Authorization here means the operation is in the union of operations over all the user's
		// views.
		try {
			operationlist = getOperationsForUser(userName);
		}catch(Exception ex) {
			audit(userName,operation,false);
			throw new  AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while authorization ") + ex.getMessage()); 
		}
		if (operationlist.contains(operation)) {
			audit(userName,operation,true);
			return true;
		}else {
			audit(userName,operation,false);
			return false;
		}
	}	
	
	
	/**
	 * This function takes the user,operation and namedview as inputs and 
	 * it checks whether the specified user has permission to do the specified operation and if it is true 
	 * @param userName- A String indicating the user name 
	 * @param operation- A String indicating the operation
	 * @param namedViewName- A String indicating the namedview which groups the list of authroized view objects
	 * @return boolean - true if the user has authorization to do the specified operation
	 * else false
	 * and stores the AuthorizedViewObjects in Named AuthorizedView
	 * @throws RemoteException, AuthorizationException
	 */		
	public boolean isAuthorized(String userName,String operation,String namedViewName ) throws RemoteException, AuthorizationException
	{
		// A null user, operation or named view returns false without an audit record.
		if ((userName == null)||(operation == null)||(namedViewName == null)) {
			return false;
		}
		Vector viewNameList 		= null;
		try
		{
			// The inner check audits on its own, and this method audits again on every outcome.
			if (isAuthorized(userName,operation))
			{
				String[] pathCri;
				pathCri = new String[4];
				pathCri[0] = userName;
				pathCri[1] = operation;
				pathCri[2] = null;
				pathCri[3] = "15";
				
				ResultSet rs_view = relAuthData.getStatementsForGet(pathCri);
				
				if (rs_view == null )
				{
					throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
				}else {
				
				try
				{
					viewNameList 	= new Vector();
					while (rs_view.next())
					{
						viewNameList.addElement(rs_view.getString(1)) ;
					}
				}
				catch (Exception e)
				{
					audit(userName,operation,false);
					throw new AuthorizationException (e.getMessage());
				}	
				finally
				{
					if (rs_view != null )
						try { rs_view.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
				}

				// Stores the user's view names for this operation under namedViewName, only after
				// the check passed.
				relAuthData.addNamedAuthView(namedViewName,viewNameList);
				audit(userName,operation,true);
				return true ;
				}
			}else {
				audit(userName,operation,false);
				return false;
			}
		}
		catch (Exception e)
		{
			audit(userName,operation,false);
			throw new AuthorizationException (e.getMessage());
		}
	}	

	
	/**
	 * This function takes the user , a list of operations and namedview as inputs and 
	 * it checks whether the specified user has permission to do the specified operation and if it is true 
	 * @param userName- A String indicating the user name 
	 * @param operationList- A Vector object indicating the list of operations
	 * @param namedViewName- A String indicating the namedview which groups the list of authroized view objects
	 * @return boolean - true if the user has authorization to do the specified operations
	 * else false
	 * and stores the AuthorizedViewObjects in Named AuthorizedView
	 * @throws RemoteException, AuthorizationException
	 */		
	public boolean isAuthorized(String userName,Vector operationList,String namedViewName) throws RemoteException, AuthorizationException
	{
		// A null or empty list is treated as not authorized.
		if ((operationList == null)|| (operationList.size() == 0)) {
			return false;
		}
		boolean result = true;
		for(int i=0;i<operationList.size();i++) {
			// Every operation passes the same namedViewName, so addNamedAuthView is called once
			// per authorized operation under that name.
			result = isAuthorized(userName,(String)operationList.elementAt(i),namedViewName);
			if (result){
			}else {
				return false ;
			}
		}	
		return result ;
	}	
	
//	End of 'isAuthorized' functions

	
//	Start of 'getAuthorized' functions...
	/**
	 * This function takes the user,named view as inputs and 
	 * returns the list of authorized operations for the specified named view to which the user belongs  
	 * @param userName- A String indicating the user name 
	 * @param namedView- A String indicating the namedview name
	 * @return Vector -list of all authorized operations for the given namedview name
	 * @throws RemoteException, AuthorizationException
	 */		
	public Vector getAuthorizedOperations (String userName,String namedView) throws RemoteException , AuthorizationException
	{
		// Unlike the isAuthorized variants, null input throws instead of returning false.
		if ((userName == null)|| (namedView == null)) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/NamedViewName is null"));
		}
		Vector operationList	= new Vector();
		
		String[] pathCri;
		pathCri = new String[4];
		pathCri[0] = userName;
		pathCri[1] = namedView;
		pathCri[2] = null;
		pathCri[3] = "3";
		
		ResultSet rs = relAuthData.getStatementsForGet(pathCri);
	
		if (rs == null )
		{
			throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
		}else {
		try
		{
			while (rs.next())
			{
				// Duplicates are kept as the query returns them.
				operationList.addElement(rs.getString(1));
			}
		}
		catch (Exception e)
		{
			throw new AuthorizationException (e.getMessage());
		}	
		finally
		{
			if (rs != null )
				try { rs.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
		}
	
		}
		return operationList;
	}
	
	
	/**
	 * This function takes the user and a list of named view as inputs and 
	 * returns the list of authorized operations for the list of specified named views to which the user belongs  
	 * @param userName- A String indicating the user name 
	 * @param namedViewNameList- A Vector object  indicating the list of namedview names
	 * @return Vector -list of all authorized operations for the given list of namedview names
	 * @throws RemoteException, AuthorizationException
	 */		
	public Vector getAuthorizedOperations (String userName,Vector namedViewNameList) throws RemoteException , AuthorizationException
	{
		Vector operList = new Vector();
		if (namedViewNameList == null) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector NamedViewNameList is null"));
		}
		// Merges the operations of every named view, keeping first-seen order and dropping
		// duplicates. An empty list gives an empty result.
		for (int i=0; i< namedViewNameList.size(); i++) {
			Vector operationList	= new Vector();
			operationList = getAuthorizedOperations(userName,(String)namedViewNameList.elementAt(i));
			for (int j = 0 ;j<operationList.size();j++) {
				if (!operList.contains(operationList.elementAt(j))) {
					operList.addElement(operationList.elementAt(j));
				}
			}
		}
		return operList;
	}	

	/**
	 * This function takes the user as input and 
	 * returns the list of all the authorized operations for the specified user .  
	 * @param userName- A String indicating the user name 
	 * @return Vector - A vecor object containing list of all the authorized operations for the specified user.
	 * @throws RemoteException, AuthorizationException
	 */		
	public Vector getOperationsForUser(String userName) throws RemoteException, AuthorizationException {
		if (userName == null) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		Vector operationList = new Vector();
		// No authorized views yields an empty Vector, not null.
		Vector viewNameList = getAuthorizedViewNames(userName);
		if ((viewNameList == null)||(viewNameList.size() == 0)) {
			return operationList;
		}
		for (int i=0; i < viewNameList.size();i++) {
			Vector operList = new Vector();
			operList = relAuthData.getOperationsForView((String)viewNameList.elementAt(i));
			// Views with no operations contribute nothing.
			if ((operList == null ) || (operList.size() == 0)) {
				
			}else {
				for (int j=0; j< operList.size();j++) {
					// Keeps first-seen order and drops operations shared by several views.
					if (!operationList.contains((String)operList.elementAt(j))) {
						operationList.addElement((String)operList.elementAt(j));
					}
				}
			}
		}
		return operationList;
	}
	
	/**
	 * This function takes the user and the named view as inputs and 
	 * returns the list of authorized authorized view names for the specified named view for the specified user.
	 * @param userName- A String indicating the user name 
	 * @param namedView- A String indicating the namedview name
	 * @return Vector - list of authorized view names for the given namedview name
	 * @throws RemoteException, AuthorizationException
	 */		
	public Vector getAuthorizedViewNames(String userName,String namedView) throws RemoteException , AuthorizationException
	{	
		Vector viewNameList	= new Vector();
		if ((userName == null)|| (namedView == null)) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/NamedView is null"));
		}
		String[] pathCri;
		pathCri = new String[4];
		pathCri[0] = userName;
		pathCri[1] = namedView;
		pathCri[2] = null;
		pathCri[3] = "5";
		
		ResultSet rs = relAuthData.getStatementsForGet(pathCri);
		
		if (rs == null )
		{
			throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
		}else {
		try
		{
			while (rs.next())
			{
				viewNameList.addElement(rs.getString(1));
			}
		}
		catch (Exception e)
		{
			// Read errors throw here, as in the single-argument variant.
			throw new AuthorizationException (e.getMessage());
		}	
		finally
		{
			if (rs != null )
				try { rs.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
		}
	
		}
		return viewNameList;
	}


	/**
	 * This function takes the user as input and 
	 * returns the list of all the authorized authorized view names for the specified user.
	 * @param userName- A String indicating the user name 
	 * @return Vector - All the authorized view names for the given user
	 * @throws RemoteException, AuthorizationException
	 */		
	public Vector getAuthorizedViewNames(String userName) throws RemoteException , AuthorizationException
	{	
		Vector viewNameList	= new Vector();
		String[] pathCri;
		pathCri = new String[4];
		if (userName == null) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		pathCri[0] = userName;
		pathCri[1] = null;
		pathCri[2] = null;
		pathCri[3] = "7";
		
		ResultSet rs = relAuthData.getStatementsForGet(pathCri);
	
		if (rs == null )
		{
			throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
		}else {
		try
		{
			while (rs.next())
			{
				viewNameList.addElement(rs.getString(1));
			}
		}
		catch (Exception e)
		{
			// Read errors are thrown, so no partial list is returned.
			throw new AuthorizationException (e.getMessage());
		}	
		finally
		{
			if (rs != null )
				try { rs.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
		}
	
		}
		return viewNameList;
	}

	/**
	 * This function takes the user as input and 
	 * returns the list of all the authorized authorized view names and named view names for the 
	 * specified user.
	 * @param userName- A String indicating the user name 
	 * @return Hashtable - All the authorized view names and namedview  names for the given user
	 * @throws RemoteException, AuthorizationException
	 */		
	public Hashtable getAuthorizedViewAndNamedView(String userName) throws RemoteException , AuthorizationException
	{	
		Vector viewNameList	= null;
		Vector namedViewNameList = new Vector();
		Hashtable viewNameAndnamedViewList = new Hashtable();
		viewNameList  = getAuthorizedViewNames(userName);
		if (viewNameList != null) {
		for (int i = 0; i < viewNameList.size() ;i++) {
			namedViewNameList	= new Vector();
			String[] pathCri;
			pathCri = new String[4];
			pathCri[0] = (String) viewNameList.elementAt(i);
			pathCri[1] = null;
			pathCri[2] = null;
			pathCri[3] = "8";
		
			// One query runs per view name. A null result set for any view aborts the whole call.
			ResultSet rs = relAuthData.getStatementsForGet(pathCri);
			
			if (rs == null )
			{
				throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
			}else {
			try
			{
				while (rs.next())
				{
					namedViewNameList.addElement(rs.getString(1));
				}
			}
			catch (Exception e)
			{
				// Read errors are thrown, so no partial list is stored.
				throw new AuthorizationException (e.getMessage());
			}	
			finally
			{
				if (rs != null )
					try { rs.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
			}

			}

			
			// A view name listed twice keeps only the later list.
			viewNameAndnamedViewList.put((String)viewNameList.elementAt(i),namedViewNameList);
		}
		return viewNameAndnamedViewList;
		}else {
			return viewNameAndnamedViewList;
		}
	}

	/**
	 * This function takes the user as input and 
	 * returns the list of all the authorized viewobjects for the specified
	 * specified user.
	 * @param userName- A String indicating the user name 
	 * @return Vector - Vector containing the list of all the authorized viewobjects for the given user
	 * @throws RemoteException, AuthorizationException
	 */	
	public Vector getAuthorizedViewObjects(String userName) throws RemoteException , AuthorizationException {
		Vector authViewObjectList		= new Vector();
		if (userName == null) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		String[] pathCri;
		pathCri = new String[4];
		pathCri[0] = userName;
		pathCri[1] = null;
		pathCri[2] = null;
		pathCri[3] = "9";
		
		ResultSet rs = relAuthData.getStatementsForGet(pathCri);
		
		if (rs == null )
		{
			throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
		}else {
		try
		{
			while (rs.next())
			{
				for (int i = 1 ; i <=3 ; i++ )
				{
					authViewObjectList.addElement(rs.getString(i));
				}
			}
		}
		catch (Exception e)
		{
			// Read errors are thrown, so partial rows are never grouped.
			throw new AuthorizationException (e.getMessage());
		}	
		finally
		{
			if (rs != null )
				try { rs.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
		}
	
		}
		
		Hashtable autViewHash = gethash(authViewObjectList);
		Vector authViewObjects = new Vector();
		
		// One AuthorizedViewObject is built per distinct view name. Order follows Hashtable key
		// enumeration, not query order.
		Enumeration e = autViewHash.keys();
		while(e.hasMoreElements())
		{
			AuthorizedViewObject avo = new AuthorizedViewObject();
			String key = (String) e.nextElement() ;
			Properties pty = (Properties)autViewHash.get(key);
			avo.setAuthorizedViewName(key);
			avo.setViewProperties(pty);
			authViewObjects.addElement(avo);
		}

		return authViewObjects;
	}


	/**
	 * This function takes the user as input and 
	 * returns the list of all the group names in which users is present.
	 * @param userName- A String indicating the user name 
	 * @return Vector - Vector containing the list of all the group names in which users is present.
	 * @throws RemoteException, AuthorizationException
	 */	
	public Vector getAllGroupNames(String userName) throws RemoteException , AuthorizationException {
	
		Vector groupNames		= new Vector();
		if (userName == null) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		String[] pathCri;
		pathCri = new String[4];
		pathCri[0] = userName;
		pathCri[1] = null;
		pathCri[2] = null;
		pathCri[3] = "10";
		
		ResultSet rs = relAuthData.getStatementsForGet(pathCri);
		
		if (rs == null )
		{
			throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
		}else {
		try
		{
			while (rs.next())
			{
					groupNames.addElement(rs.getString(1));
			}
		}
		catch (Exception e)
		{
			throw new AuthorizationException (e.getMessage());
		}	
		finally
		{
			if (rs != null )
				try { rs.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
		}
	
		}
		return groupNames ;
	}

	/**
	 * This function takes the user and attribute properties  as inputs and 
	 * checks if the the given set of attributes are present with the user 
	 * @param userName- A String indicating the user name 
	 * @param attProps- A Properties object containing the attributes
	 * @return boolean- true if the attributes are present else returns false
	 * @throws RemoteException, AuthorizationException
	 */	
	public boolean isPropertyPresent(String userName,Properties attProps) throws RemoteException , AuthorizationException {
	  // A null user or attribute set returns false. Nothing in this method is audited.
	  if((userName == null) || (attProps == null)) {
	  	return false;
	  }
	  boolean result = false;
	  String[] pathCri;
	  pathCri = new String[4];
	  pathCri[0] = userName;
	  pathCri[1] = null;
	  pathCri[2] = null;
	  pathCri[3] = "11";
	  
	  ResultSet rs = relAuthData.getStatementsForGet(pathCri);
	  
	  if (rs == null)
	  {
		  throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
		  
	  }else {
	  	Vector authViewObjectList  = new Vector();
	  	try
	  	{
		  while (rs.next())
		  {
			  for (int i = 1 ; i <=3 ; i++ )
			  {
				  authViewObjectList.addElement(rs.getString(i));
			  }
		  }
	   }
	   catch(Exception e)
	   {
		   throw new AuthorizationException(e.getMessage());
	   }
	   finally
	   {
		   if (rs != null)
		   {
			   try { rs.close(); } 
			   catch (Exception ex1){} //Exception for closing resultset can be ignored
		   }
		   
	   }
	   Hashtable autViewHash = gethash(authViewObjectList);
	   
	  //  For checking whether the incoming properties are included in any AuthViewObject
	  try {
   
	   Enumeration en 		= autViewHash.keys() ;
	   Properties autvProp ;
	   boolean flag = false;
					   
	   while(en.hasMoreElements())
	   {
		   flag = false;
		   autvProp = (Properties) autViewHash.get((String)en.nextElement());
		   // Same matching rule as the attribute check in isAuthorized: size bound first, then
		   // every view property must share a comma token with the request.
		   if (autvProp.size() <= attProps.size())
		   {
			  // for getting the properties one by one from AuthProp
			  Enumeration authpropNames = autvProp.propertyNames();
			  while (authpropNames.hasMoreElements())
			  {
				  String autvPropName = (String) authpropNames.nextElement();
				  if (! attProps.containsKey(autvPropName)) {
					  flag = true;
					  break;
				  }else {
					  if (ifContainsValue(attProps.getProperty(autvPropName),autvProp.getProperty(autvPropName))){
					  }else{
						  flag = true;
						  break;
					  }
				  }
			  }
			  
			  if (flag == false )
			  {
			  		return true;
			  }
		   }
	   }
   
	  }
	  catch (Exception ex)
	  {	
		   throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("Exception while authorization ") + ex.getMessage());
	  }
		
		
		// Reached when no view matched or no rows were returned.
		return result;
	  }
	}


	/**
	 * This function takes the authorized view name as input and 
	 * returns the list of all the authorized viewobjects  for the specified authorized view
	 * @param autviewName- A String indicating the authorized view name 
	 * @return Vector - A vector of list of authorized view objects for the specified authorized view name.
	 * @throws RemoteException, AuthorizationException
	 */	
	public Vector getAuthorizedViewObjectsForView(String autviewName) throws RemoteException , AuthorizationException
	{	
		Vector authViewObjectList		= new Vector();
		if (autviewName == null) {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		}
		String[] pathCri;
		pathCri = new String[4];
		pathCri[0] = autviewName;
		pathCri[1] = null;
		pathCri[2] = null;
		pathCri[3] = "12";
		
		ResultSet rs = relAuthData.getStatementsForGet(pathCri);
	
		if (rs == null )
		{
			throw new AuthorizationException (AdventNetResourceBundle.getInstance().getString("ResultSet is null")); 
		}else {
		try
		{
			while (rs.next())
			{
				for (int i = 1 ; i <=3 ; i++ )
				{
					authViewObjectList.addElement(rs.getString(i));
				}
			}
		}
		catch (Exception e)
		{
			// Read errors are thrown, so partial rows are never grouped.
			throw new AuthorizationException (e.getMessage());
		}	
		finally
		{
			if (rs != null )
				try { rs.close(); } catch(Exception e1) {} //Exception for closing resultset can be ignored 	
		}
	
		}
		Hashtable autViewHash = gethash(authViewObjectList);
		Vector authViewObjects = new Vector();
					
		// One AuthorizedViewObject is built per distinct view name, in Hashtable key order.
		Enumeration e = autViewHash.keys();
		while(e.hasMoreElements())
		{
			AuthorizedViewObject avo = new AuthorizedViewObject();
			String key = (String) e.nextElement() ;
			Properties pty = (Properties)autViewHash.get(key);
			avo.setAuthorizedViewName(key);
			avo.setViewProperties(pty);
			authViewObjects.addElement(avo);
		}
	
		return authViewObjects;
	}	

//	End of 'getAuthorized' functions

//	Start of Private functions...
	/**
	 * This function is to change the vector obtained to a hashtable
	 * @param result- Vecor containing the result set from database
	 * @return  Hashtable with the authorizedview names as keys and 
	 * properties as values
	 */		
	private Hashtable gethash(Vector result) {
	
		// Expects a flat list of triples (view name, property name, property value), so its size
		// must be a multiple of three. Example: [v1,a,x, v1,b,y, v2,a,z] becomes {v1={a=x, b=y},
		// v2={a=z}}.
		Vector tempViewNamesVec = new Vector();

		for (int i=0;i<result.size();i+=3)
		{
			// check for tempViewNamesVec contains the viewName or not
			if (!tempViewNamesVec.contains(result.elementAt(i)))
			{
				// Distinct view names are collected first, in first-seen order, so each view gets
				// exactly one Properties entry.
				tempViewNamesVec.addElement(result.elementAt(i));
			}
		}

		Hashtable autViewHash = new Hashtable();

		for(int i=0; i< tempViewNamesVec.size(); i++)
		{
			String tempViewName = (String)tempViewNamesVec.elementAt(i);
			Hashtable autvprop = new Properties();

			for(int j=0; j< result.size();j+=3)
			{
				
				if (tempViewName.equals((String)result.elementAt(j)))
				
				{
					// A repeated property name within one view keeps the last value. Hashtable
					// rejects null, so a null name or value here throws NullPointerException.
					autvprop.put((String)result.elementAt(j+1),(String)result.elementAt(j+2));
				}
				
			}
			// Only views with at least one triple get an entry, so no stored Properties is empty.
			autViewHash.put(tempViewName,autvprop);
		}
		
		return autViewHash;
	}

//	End of Private Functions..

	private boolean ifContainsValue(String authPropValue, String incomingValue)
	{
		// Splits both values on commas and trims each token. Returns true when any token of the
		// second value equals a token of the first. Example: "a, b" and "c,b" match on "b", while
		// "a" and "c" do not. The test is symmetric, so the argument order does not change the
		// result.
		Vector propVector = new Vector();
		StringTokenizer str1 = new StringTokenizer(authPropValue,",");
		while(str1.hasMoreTokens())
		{
			propVector.addElement(str1.nextToken().trim());
		}
		
		// A value with no tokens never matches. A null value makes StringTokenizer throw
		// NullPointerException.
		StringTokenizer str2 = new StringTokenizer(incomingValue,",");
		while(str2.hasMoreTokens())
		{
			if (propVector.contains(str2.nextToken().trim()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	private void audit(String userName,String operation,boolean success)
	{	
		// Locks on the audit object so concurrent RMI calls write audit records one at a time. The
		// lock is taken outside the try, so if init has not run, the null authAudit throws
		// NullPointerException to the caller.
		synchronized(authAudit) {
			
			Properties auditProperties = new Properties();
			// Audit failures are printed and swallowed so the authorization result still reaches
			// the caller.
			try {
				auditProperties.put("OPERATION",operation);
				auditProperties.put("STATUS",success ? SUCCESS:FAILURE);
				authAudit.audit(userName,auditProperties);
			}catch(Exception ax) {
				System.err.println(AdventNetResourceBundle.getInstance().getString("Exception while auditing"));			
				ax.printStackTrace();
			}
		}
	}

}
