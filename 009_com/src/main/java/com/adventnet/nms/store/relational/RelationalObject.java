/*
 * Stores, reads, updates and deletes persistent objects in a relational database for adapter
 * subclasses, which supply the SQL as String, PreparedStatement or PreparedStatementWrapper
 * entries in Vectors while this class runs them and manages transactions. init must run once
 * before any other call: it builds one helper object per operation kind, caches the connection
 * pool and sets flags that describe the database product. Each operation goes through a helper,
 * which begins a transaction, asks the subclass for statements, runs them through
 * executeTheStatements or a batch, and commits or rolls back. User properties that are not table
 * columns are kept as name/value rows in a separate table named by userPropTableName, and an
 * update replaces them by deleting and then re-inserting. setValuesForInsert and
 * setValuesForUpdate bind a Properties map to prepared statements, using the column types held in
 * MetaDataInfo.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistentObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Abstract class which all the relational object adapters must extend
 * @see DBInterface
 */

public abstract class RelationalObject implements PersistentObject {
    	
    /**
     * API used to reach the backend DBServer.
     *
     * @see com.adventnet.nms.store.relational.RelationalAPI
     */
    
    protected RelationalAPI relapi;

    /**
     * Starts at 200, and init overwrites it with the MAXIMUM_DBCOLUMN_LENGTH server parameter when
     * that parameter parses as an int; if parsing fails for any reason, 200 is kept.
     */
    protected int maxStrLength = 200;
    
     /**
      * Per-operation helpers, each created once in init and holding a back reference to this
      * object. Their methods are synchronized on the helper itself, so two adds on one adapter run
      * one at a time, but an add and a delete can overlap.
      */
     private ForAdd addutil;
     private ForUpdate updateutil;
     private ForDelete deleteutil;
     private ForGet getutil;
     private ForCustom customutil;
     private ForUserPropAdd userpropaddutil;
     private ForUserPropDelete userpropdelutil;
     private ForUserPropGet userpropgetutil;
     /**
      * Set by init from the product name. When true, every statement run here is committed on its
      * own connection right after it executes, unless NmsUtil.relapi reports that a transaction is
      * in progress.
      */
     private boolean issolid = false;
     /**
      * Pool taken from relapi in init; the batch paths run their statements through it, and
      * handleConnectionFail takes a connection from it to test for a break.
      */
     private ConnectionPool cp = null;
     /**
      * Guards init so the helpers, pool and flags are built only once; a later init call, even
      * with a different RelationalAPI, returns at once and changes nothing.
      */
     protected boolean initialized = false;
     /**
      * Table holding user properties. The statement builders and getStringArray compare it with
      * MAPUSERPROPS, POLLUSERPROPS and EVENTUSERPROPS to decide how many key columns are bound, so
      * it has to be set before the first user-property operation.
      */
     private String userPropTableName = null;
     /**
      * Column layout used by the one-argument setValuesFor... overloads and by isColumnPresent;
      * while it is null, isColumnPresent returns false and every property of an object counts as a
      * user property.
      */
     protected MetaDataInfo metaData = null;
     /**
      * When false, the per-object user-property add, delete and fetch return at once, and the
      * batch paths in deleteObjects, updateObjects and addBatchObjects skip the user-property
      * helpers entirely.
      */
     private boolean handleUserProperty =true;
    /**
     * Fills the object using the Properties structure passed 
     * @param DBInterface dbObj - The persistent object to be filled 
     * @param Propeprties - The properties used to fill the object
     * @return boolean - true if the object is filled as per the properties passed else false 
     */
    
    abstract protected boolean fillProperties(DBInterface dbObj,Properties p);
    
    /**
     * Constructs and returns a vector of String or PreparedStatement objects. 
     * Each of the objects in the vector will be executed as a single unit.
     *
     * @param keys of the persistent object to be obtained as a String array
     * @return Vector  - A Vector of String or PreparedStatement objects or null.
     */
    
    abstract protected Vector getStatementsForGet(String[] keys);
    
    /**
     * Adapters may extend this method to execute any additional queries on the
     * backend DBServer for getting more properties of teh entity.
     * Example : In the case of Group object it is possible to fill in the 
     * associated Members by querying the DBServer in this method.
     *
     * @param DBInterface - the object representing the persistent entity
     * @param keygen - the key values of the entity as a String array
     * @return Vector  - A Vector of String or PreparedStatement objects or null.
     */
    
    abstract protected Vector getCustomStatements(DBInterface dbObj,String[] keygen);
    /**
     * Called from fillCustomProperties(DBInterface,String[]) for each plain String entry returned
     * by getCustomStatements, with the SQL text itself passed as customStatementId.
     */
    abstract protected void fillCustomProperties(DBInterface dbObj, ResultSet rs, String customStatementId);
    
    /**
     * Fills in additional properties of the persistent object using the ResultSet passed. 
     *
     * @param DBInterface - the object representing the persistent entity
     * @param ReultSet - the ResultSet created as part of this query
     * @param PreparedStatement - the PreparedStatement which created this ResultSet
     */
    
    abstract protected void fillCustomProperties(DBInterface dbObj, ResultSet rs, PreparedStatement pstmt);
    
    /**
     * Fills in additional properties of the persistent object using the ResultSet passed. 
     *
     * @param DBInterface - the object representing the persistent entity
     * @param ReultSet - the ResultSet created as part of this query
     * @param index - the id of the statement which created this ResultSet
     */
 
    abstract protected void fillCustomProperties(DBInterface dbObj, ResultSet rs, int index);
    
    /**
     * Returns a vector containng the constructed Staement either in string format or as a 
     * PreparedStatement
     * @param  The object which has the data that needs to be persisted
     * @return Vector - Vector containng the constructed statement/prepared statement objects
     */
    
    abstract protected Vector getStatementsForAdd(DBInterface dbObj);
    

    /**
     * Returns a vector containng the constructed Staement either in string format or as a 
     * PreparedStatement
     * @param  The object which needs to be deleted
     * @return Vector - Vector containng the constructed statement/prepared statement objects
     */
    
    abstract protected Vector getStatementsForDelete(DBInterface dbObj);
    /**
     * Returns a vector containng the constructed Staement either in string format or as a 
     * PreparedStatement
     * @param  The object which has the data that needs to be persisted
     * @return Vector - Vector containng the constructed statement/prepared statement objects
     */
    
    abstract protected Vector getStatementsForUpdate(DBInterface dbObj);

    /**
     * Turns every user-property step of this adapter on or off; see handleUserProperty for which
     * paths check it.
     */
    void handleUserProperty(boolean value){
	this.handleUserProperty =  value;
    }

    String getUserPropTableName(){
	return userPropTableName;
    }

    /**
     * The insert, delete and select statements are prepared lazily from this name and their ids
     * are cached, so a change made after the first use is only partly seen: bind logic reads the
     * new name, while the cached statement ids still point at the old table.
     */
    void setUserPropTableName(String value){
	this.userPropTableName = value;
    }
    
    /**
     * Leaves the object unusable until init(RelationalAPI) is called, since the helpers and pool
     * are only built there.
     */
    RelationalObject(){
    }
    
    /**
     * Static, so they are shared by every adapter and set by whichever init sees a matching
     * product name; nothing here resets them to false. They select the binding rules in setValue
     * and the error checks in handleConnectionFail.
     */
    private static boolean isOracle = false;
    private static boolean isMSSQL  = false;
    
     /**
      * Order matters: the helpers and cp must exist before beginTxn and the product-name lookup,
      * and the flags must be set before any statement is bound or executed.
      */
     void init(RelationalAPI relapi){
        if(initialized)
            return;
        this.relapi= relapi;
		addutil = new ForAdd(this);
		updateutil = new ForUpdate(this);
		deleteutil = new ForDelete(this);
		getutil = new ForGet(this);
		customutil = new ForCustom(this);
		userpropaddutil = new ForUserPropAdd(this);
		userpropdelutil = new ForUserPropDelete(this);
		userpropgetutil = new ForUserPropGet(this);
		cp=this.relapi.getConnectionPool();
		try{
		    // The product name is read inside a short transaction of its own. On any failure that
		    // transaction is rolled back, errors from the rollback are ignored, and the flags keep
		    // their earlier values so later operations still go ahead.
		    beginTxn();
		    // Lower-cased and trimmed once, so the substring checks below ignore case. The last
		    // check uses startsWith, so there the product name has to begin with the text rather
		    // than merely contain it.
		    String dbname = relapi.getConnection().getMetaData().getDatabaseProductName().toLowerCase().trim();
		    commitTxn();
		    if((dbname.toLowerCase().indexOf("solid") != -1) || 
		       (dbname.toLowerCase().indexOf("flowengine") != -1))
			{
			    issolid = true;
			}	
		    if(dbname.toLowerCase().indexOf("oracle")!=-1)
			{ 
			    isOracle=true; 
			}   
		    if(dbname.startsWith("microsoft sql server"))
		    {
			isMSSQL = true; 
		    }   
		}
		catch(Exception e){
		    //could be connection problem here - just going ahead trying to
		    //add/update/delete
		    System.err.println(NmsUtil.GetString("Exception while getting database name "+e.getMessage()));
		    try{ rollbackTxn(e.getMessage()); }catch(Exception re){}
		}
		try{
		    // A missing or non-numeric parameter throws here and falls back to the default; for
		    // example, a value of "255" sets the limit to 255, while "abc" leaves it at 200.
		    maxStrLength = Integer.parseInt(NmsUtil.getParameter("MAXIMUM_DBCOLUMN_LENGTH"));
		}catch(Exception e){
		    System.err.println(NmsUtil.GetString("Exception while getting server parameter MAXIMUM_DBCOLUMN_LENGTH It is set to default value of 200"));
		}
	// Set even when the product lookup failed, so a second init never retries that lookup.
	initialized = true;
    }
	
    
    /**
     * Runs one update-style statement. A PreparedStatement goes through executeUpdate; a String
     * gets a fresh Statement, which is closed in finally. A null statement or a missing connection
     * makes it return silently, and any other type is logged through TOPOERR and ignored. A
     * SQLException is first passed to handleConnectionFail and then wrapped in
     * NmsStorageException; for a String, the SQL text is appended to the message.
     */
    void executeTheStatement(Object stm) throws NmsStorageException, UserTransactionException
    {
	Connection conn=null;
	try{
	    // A TransactionException from getConnection is turned into UserTransactionException, so
	    // callers only see the two declared exception types.
	    conn=relapi.getConnection();
	    if(relapi == null || conn == null || stm == null)
		return;
	}catch(com.adventnet.management.transaction.TransactionException ute){
	    throw new UserTransactionException(ute.getMessage(), ute);
	}
	
	if(stm instanceof PreparedStatement)
	{ 
	    PreparedStatement stmt = null;
	    try{
		stmt = (PreparedStatement)stm;
		stmt.executeUpdate();
		// Per-statement commit for the issolid case; inside a running transaction the commit is
		// left to commitTxn.
		if(issolid && !(NmsUtil.relapi.isInTransaction())){
			stmt.getConnection().commit();
		}
	    }catch(SQLException sqle){
		// If handleConnectionFail cannot get a pool connection, it throws
		// UserTransactionException, and that exception replaces the NmsStorageException built on
		// the next line.
		handleConnectionFail(sqle);
		throw new NmsStorageException(sqle.getMessage(), sqle);
	    }    
	}
	else if(stm instanceof String)
	{
	    Statement stmt = null;
	    String sment = (String)stm;
	    
	    try
	    {  
	      
		// A new Statement is made for each call rather than reused, and the finally below closes
		// it whether or not the statement succeeded.
		stmt = this.relapi.getConnection().createStatement();
		stmt.execute(sment);
		if(issolid && !(NmsUtil.relapi.isInTransaction())){
			stmt.getConnection().commit();
		}
	    }
	    catch(SQLException sqle){
		String message =  sqle.getMessage()+"\n Statement being executed was "+sment;
		handleConnectionFail(sqle);
		throw new NmsStorageException(message, sqle);
	    }catch(com.adventnet.management.transaction.TransactionException ute){
		throw new UserTransactionException(ute.getMessage(), ute);
	    }finally{
		closeStatement(stmt);
	    }
	}
	else
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Unknown type received by relational API . was expecting String or a PreparedStatement "),null);
	}
    }
    
    /**
     * Runs a subclass-built Vector in order and stops at the first failure.
     * PreparedStatementWrapper entries are executed here and handed back to the pool; every other
     * entry, including a bare PreparedStatement, goes through executeTheStatement and is never
     * returned to a pool. A null Vector or a null relapi makes it a no-op.
     */
    private void executeTheStatements(Vector stmts) throws NmsStorageException, UserTransactionException
    {
	PreparedStatementWrapper ps = null;
	    
	if(stmts == null || relapi == null)
	    return;
	
	for(int i=0; i < stmts.size();i++)
	{
	    Object obj = stmts.elementAt(i);
	    if(obj instanceof PreparedStatementWrapper)
	    {
		ps = (PreparedStatementWrapper)obj;
		try
		{	
		    // Executed through the wrapped statement, so the parameters the subclass bound when it
		    // built the wrapper are the ones used.
		    ps.getPreparedStatement().executeUpdate();
		     if(issolid && !(NmsUtil.relapi.isInTransaction())){
			     ps.getPreparedStatement().getConnection().commit();
		     }
		}	
		catch(SQLException sqle)
		{
		    // Every wrapper after this one goes back to the pool, because the loop stops
		    // here and would never reach them. This one goes back in finally.
		    for(int j=i+1;j < stmts.size();j++)
		    {
			Object obj1 = stmts.elementAt(j);
			if(obj1 instanceof PreparedStatementWrapper)
			    relapi.returnPreparedStatement((PreparedStatementWrapper)obj1);
		    }	  
		    handleConnectionFail(sqle);
		    throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		finally
		{
		    // Runs on success and on failure alike, so each wrapper that reaches this point goes
		    // back to the pool exactly once.
		    relapi.returnPreparedStatement(ps);
		}
	    }
	    else 
	    {
		// Bare PreparedStatement or String entries; an exception from them leaves any later
		// wrappers in the Vector unreturned.
		executeTheStatement(stmts.elementAt(i));
	    }
	}	    
    }
    
    
    /**
     * The main row is written by addutil in a transaction that addutil begins and commits. The
     * user-property rows are inserted afterwards through addOneUserProp, after that commit. A null
     * object is ignored.
     */
    void addObject(DBInterface dbObj)throws NmsStorageException, UserTransactionException {
        if(dbObj==null)
            return;

	addutil.addObject(dbObj);
	if(dbObj instanceof DBExtendedInterface) 
		userpropaddutil.addObject((DBExtendedInterface)dbObj);
    }
		
    /**
     * Deletes the main row in its own transaction, then, for extended objects, every stored
     * user-property row matching the key. A null object is ignored.
     */
    void deleteObject(DBInterface dbObj) throws NmsStorageException, UserTransactionException {
        if(dbObj==null)
            return;
	deleteutil.deleteObject(dbObj);
	if(dbObj instanceof DBExtendedInterface) 
	    userpropdelutil.deleteObject((DBExtendedInterface)dbObj);
    }
	    
	/**
	 * Unlike the per-object path, the batch user-property delete does not check handleUserProperty
	 * itself, so the check here is its only guard. Every element is cast to DBExtendedInterface by
	 * that helper.
	 */
	void deleteObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException {
        if(dbObjects==null)
            return;
	deleteutil.deleteObjects(dbObjects);
	if(handleUserProperty)
	userpropdelutil.deleteObjects(dbObjects);
    }
    	
    /**
     * For extended objects the user properties are replaced by deleting and then re-inserting. For
     * example, with {a=1, b=2} stored and the object now holding {a=3}, the delete removes both
     * rows and the add inserts only a=3.
     */
    void updateObject(DBInterface   dbObj) throws NmsStorageException, UserTransactionException {
        if(dbObj==null)
            return;
	
	updateutil.updateObject(dbObj);
	// The user properties are deleted and whatever is passed is stored,
	// in other words they are 'replaced'.
	if(dbObj instanceof DBExtendedInterface) {
	    userpropdelutil.deleteObject((DBExtendedInterface)dbObj);
	    Properties temp = ((DBExtendedInterface)dbObj).getUserProperties();
	    // A null or empty set leaves the key with no stored user-property rows at all, because the
	    // delete above has already run.
	    if((temp == null) || (temp.size()==0))
		return;
	    userpropaddutil.addObject((DBExtendedInterface)dbObj);
	}
    }
    /**
     * Batch form of updateObject. The main rows are updated through updateutil's batches, then all
     * user-property rows of the given objects are deleted in one batch and re-inserted in another.
     */
    void updateObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException {
        if(dbObjects==null)
            return;
	
	updateutil.updateObjects(dbObjects);
	if(handleUserProperty){
	// The user properties are deleted and whatever is passed is stored,
	// in other words they are 'replaced'.
	userpropdelutil.deleteObjects(dbObjects);
	    // Objects with no user properties are skipped, so their stored rows stay deleted.
	    userpropaddutil.addBatchObjects(dbObjects);
	}
    }
    
   	/**
   	 * Runs a query and turns the first row of its result into Properties through formProperties.
   	 * It returns null when there is no connection or the argument is null, and an empty Properties
   	 * when the query finds no row or the type is unknown. Only the ResultSet is closed for a
   	 * PreparedStatement; the statement itself stays open because getObjectProperties hands its
   	 * wrapper back to the pool.
   	 */
   	private Properties executeTheStatementAndGetTheProperties(Object obj) throws NmsStorageException, UserTransactionException{
		Connection conn=null;
		try{
			conn=relapi.getConnection();
			if(relapi == null || conn == null || obj == null)
				return null;
		}catch(com.adventnet.management.transaction.TransactionException ute){
	        throw new UserTransactionException(ute.getMessage(), ute);
		}
		Properties props= new Properties();
		if(obj instanceof PreparedStatement){
			PreparedStatement stmt = (PreparedStatement)obj;
			ResultSet rs=null;
			try{
			// Runs before the issolid commit, so with issolid and no active transaction the commit
			// comes before the rows are read into props.
			rs=stmt.executeQuery();
			 if(issolid && !(NmsUtil.relapi.isInTransaction())){
			 	stmt.getConnection().commit();
			 }   
			formProperties(props,rs);
			}catch(SQLException sqle){
				handleConnectionFail(sqle);
				throw new NmsStorageException(sqle.getMessage(), sqle);
			}finally{
				closeResultSet(rs);
			}
		}
		else if(obj instanceof String){
			String str=(String) obj;
			Statement stmt=null;
			ResultSet rs=null;
			try{
			stmt=this.relapi.getConnection().createStatement();
			// Guards against a Statement factory returning null; in that case props stays empty.
			if(stmt!=null){
				rs=stmt.executeQuery(str);
				 if(issolid && !(NmsUtil.relapi.isInTransaction())){
				   stmt.getConnection().commit();
				 }  
				formProperties(props,rs);
			}
			}
			catch(SQLException sqle){
	       	 	     	String message= sqle.getMessage()+"\n Statement being executed was "+str;
			    	handleConnectionFail(sqle);
			    	throw new NmsStorageException(message, sqle);
			}catch(com.adventnet.management.transaction.TransactionException ute){
			throw new UserTransactionException(ute.getMessage(), ute);
			}finally{
				closeResultSet(rs);
				closeStatement(stmt);
			}
		}
		else{
		  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Unknown type received by relational API . was expecting String or a PreparedStatement "),null);
		}
		return props;
	}
    
    
    /**
     * Reads the whole object inside one transaction, which is committed in finally even when the
     * method returns null early or throws. Order: main columns, then fillProperties, then user
     * properties, then custom statements. It returns null when no column value came back or
     * fillProperties returns false. If commitTxn throws, its exception replaces any exception
     * raised in the try block.
     */
    DBInterface getObject(DBInterface dbObj,String[] keys) throws NmsStorageException, UserTransactionException{	
		beginTxn();
		try{
			Properties p=getutil.getObjectProperties(keys);
			if(p == null || p.size()==0)
			 return null;
			if(!fillProperties(dbObj,p))
				return null;
			if(dbObj instanceof DBExtendedInterface)
				userpropgetutil.fillUserProperties((DBExtendedInterface)dbObj);
			// Custom statements run last, so a subclass's fillCustomProperties can see values
			// already set by fillProperties and by the user-property fetch.
			return customutil.fillCustomProperties(dbObj,keys);
		}
		finally{
			try{
				commitTxn();
			}
			catch(SystemException se)
			{
				throw new NmsStorageException(se.getMessage(),se);
			}
		}
    }

	/**
	 * Reads only the first row; with no rows, p is left untouched. Column names are mapped back to
	 * property names through RelationalUtil.getAntiAlias, and values are trimmed before they are
	 * stored. A SQL NULL and any value whose trimmed text is "null" in any case are left out. For
	 * example, "  up " is stored as "up", while "NULL" adds nothing.
	 */
	private void formProperties(Properties p,ResultSet rs) throws SQLException{
		ResultSetWrapper adapter = new ResultSetWrapper(rs);
		int colcount=adapter.getColumnCount();
		if(!adapter.next()){
			return;
		}
		for(int i=1;i<=colcount;i++){
			String propname=RelationalUtil.getAntiAlias(adapter.getColumnName(i));
			String propVal=adapter.getString(i);
			if(propVal!=null){
					propVal=propVal.trim();	
					if(!propVal.equalsIgnoreCase("null")){
						p.put(propname,propVal);
					}
			}
		}	
	}
	
	/**
	 * Merges the first-row properties of every statement from getStatementsForGet, in Vector
	 * order, so a later statement overwrites a same-named value from an earlier one. An empty
	 * Properties comes back when the subclass returns null or an empty Vector.
	 */
	Properties getObjectProperties(String[] keys) throws NmsStorageException, UserTransactionException{
		Properties p=new Properties();
		Vector vect=null;
		try{
			vect=getStatementsForGet(keys);
		}
		catch(com.adventnet.management.transaction.TransactionException  te){
			throw new UserTransactionException(te.getMessage(), te);
		}
		if(vect==null)
			return p;
			
		int num=vect.size();
		if(num!=0){
		Properties proper=null;
		for(int i=0;i<num;i++){
			proper=null;
			Object obj=vect.elementAt(i);
			if(obj instanceof PreparedStatementWrapper){
				PreparedStatementWrapper ps=(PreparedStatementWrapper)obj;
				try{
					proper=executeTheStatementAndGetTheProperties(ps.getPreparedStatement());
				}
				catch(NmsStorageException e){
					e.printStackTrace();
					// Every wrapper after this one goes back to the pool before
					// rethrowing, because the loop stops here. The message adds the id of the
					// statement that failed.
					for(int j=i+1;j<num;j++){
						Object obj1 = vect.elementAt(j);
						if(obj1 instanceof PreparedStatementWrapper){
							relapi.returnPreparedStatement((PreparedStatementWrapper)obj1);
						}
					}
					// The rethrown message names the id of the wrapper that failed, so a failure
					// can be traced to the statement the subclass built.
					throw new NmsStorageException(e.getMessage()+" due to "+ps.getId(),e);
				}
				finally{
					relapi.returnPreparedStatement(ps);
				}
			}
			else{
				// Bare statements and Strings are run directly and are not returned to any pool
				// here.
				proper=executeTheStatementAndGetTheProperties(vect.elementAt(i));
			}
			if(proper!=null){
				Enumeration en=proper.keys();
				while(en.hasMoreElements()){
							String propkey=(String) en.nextElement();
							String propval=proper.getProperty(propkey);
							p.put(propkey,propval);
				}
			}
		}
		}
		return p;
	}
	
    /**
     * Routes each custom entry to a different fill overload. A wrapper is run with executeQuery
     * and passed with ps.getId() as its id; a bare PreparedStatement goes through relapi.query and
     * the PreparedStatement overload; a String runs in its own begin/commit through
     * relapi.query(String, true) and the String overload. The same dbObj is always returned, null
     * and empty Vectors included.
     */
    DBInterface fillCustomProperties(DBInterface dbObj,String[] keys) throws NmsStorageException, UserTransactionException
	{
	   	Vector customstmts = getCustomStatements(dbObj,keys);
	   	if((customstmts != null) && (customstmts.size() >0))
	   	{
		    	int num = customstmts.size();
		    	for(int i=0;i<num;i++)
		    	{
			    	PreparedStatementWrapper ps = null;
			    	Object obj = customstmts.elementAt(i);
			    	if(obj instanceof PreparedStatementWrapper)
			    	{
					ps = (PreparedStatementWrapper)obj;
					ResultSet rs = null;
					PreparedStatement prstmt = ps.getPreparedStatement();
					try{
						rs = prstmt.executeQuery();
						 if(issolid && !(NmsUtil.relapi.isInTransaction())){
						    prstmt.getConnection().commit();
						}  
						if(rs != null){
							// The ResultSet is filled only when non-null, so the subclass is never
							// called with a null ResultSet.
							fillCustomProperties(dbObj,rs,ps.getId());
						}
					}
					catch(SQLException sqle)
					{
			  	 	     	for(int j=i+1;j<customstmts.size();j++)
			    	     		{
							    Object obj1 = customstmts.elementAt(j);
							    if(obj1 instanceof PreparedStatementWrapper)
							    	relapi.returnPreparedStatement((PreparedStatementWrapper)obj1);
						    }	 
						    handleConnectionFail(sqle);
						    throw new NmsStorageException(sqle.getMessage(), sqle);
			    		}
			    		finally
			    		{
						closeResultSet(rs);
						relapi.returnPreparedStatement(ps);
			    		}
			    	}
				else if(obj instanceof PreparedStatement){
						ResultSet rs=null;
						try{
							
							// Any exception here, including one thrown by the subclass fill,
							// becomes NmsStorageException with no connection-break check. The
							// statement is not returned to a pool, but the ResultSet is closed in
							// finally.
							rs=relapi.query((PreparedStatement) obj);
							if(rs != null){
									fillCustomProperties(dbObj,rs,(PreparedStatement) obj);				
							}
						}
						catch(Exception e){
							throw new NmsStorageException(e.getMessage(), e);
						}
						finally{
							closeResultSet(rs);
						}
				}
				else if(obj instanceof String)
				{
					Statement stmt=null;
					ResultSet rs=null; 
					// Each String entry gets its own transaction. On a SQLException it is rolled
					// back before the connection check, and on success it is committed before the
					// finally block closes the ResultSet and Statement.
					beginTxn();
					stmt = relapi.query((String)obj,true);
					try
					{
						rs=stmt.getResultSet();
					if(rs != null){
						fillCustomProperties(dbObj,rs,(String) obj);					
					}
					commitTxn();
					}
					catch(SystemException se)
					{
					throw new NmsStorageException(se.getMessage(),se);
					}
					catch(SQLException sqle)
					{
						String message = sqle.getMessage()+"\n Statement being executed was "+(String)obj;
						rollbackTxn(sqle.getMessage());
						handleConnectionFail(sqle);
						throw new NmsStorageException(message, sqle);
					}
					finally{
						closeResultSet(rs);
						closeStatement(stmt);
					}
				}
			}
		    	return dbObj;			
	   	}	   
	   	return dbObj;
    }

    protected String convertTabsTo3UnderScores(String keyName){
        if(keyName==null)
            return null;
        return keyName;
    }
    
    /**
     * A null becomes the four-letter text NULL, with no quotes added. Because setValue binds
     * through this, a missing VARCHAR value is stored as that text rather than as SQL NULL.
     */
    protected String db2str( String str )
    { 
    	if(str == null)
    	    return "NULL";
    	    
    	return str;
    }  
    /**
     * Truncates only when len is non-zero and the string is longer than len, keeping len-1
     * characters. For example, "abcdef" with len 4 becomes "abc", while len 0 leaves any length
     * untouched.
     */
    protected String db2str(String str ,int len ){
        if(str == null)
        return "NULL";
       if(len != 0 && str.length() >len )
        str = str.substring(0,len-1);
        return str ;
    }
    /**
     * Quotes a value for use inside SQL text. A null becomes the bare keyword NULL without quotes,
     * so it reads as SQL NULL rather than as the text.
     */
    protected String dbstr( String str )
    {
    	if(str == null)
    	    return "NULL";
    	    
    	return "'"+str+"'";   
    }
    /** class for add operations **/
    
  class ForAdd {
    
    /**
     * The adapter that supplies the statements and the execution logic; this helper only adds the
     * locking and the transaction steps.
     */
    RelationalObject relobject = null;
    
    ForAdd(RelationalObject rel) {
            relobject=rel;
    }
		
		/**
		 * Begins a transaction, gets the subclass statements, runs them, and commits. An
		 * NmsStorageException from execution is rolled back before being rethrown. When the
		 * subclass returns null, the empty transaction is simply committed. A SystemException from
		 * commit becomes NmsStorageException.
		 */
		synchronized void addObject(DBInterface dbObj)throws NmsStorageException, UserTransactionException {
				Vector prstmts = null;
				beginTxn();
				try 
				{
					prstmts = relobject.getStatementsForAdd(dbObj);
				}
				catch(com.adventnet.management.transaction.TransactionException te){
						throw new UserTransactionException(te.getMessage(), te);
				}
				if(prstmts != null)
				{
					try{
						relobject.executeTheStatements(prstmts);
					}
					catch(NmsStorageException nse){
						rollbackTxn(nse.getMessage());
						throw nse;
					}
				}
				try{
					commitTxn();
				}
				catch(SystemException se)
				{
					throw new NmsStorageException(se.getMessage(),se);
				}
		}
    
   /**
    * Batches every object's inserts without beginning or committing a transaction. The wrapper
    * array is sized from the first object, and each later object's i-th wrapper is written to slot
    * i and given one more addBatch, so every object must yield the same number of
    * PreparedStatementWrapper entries in the same order. For example, two objects each giving [w1,
    * w2] leave two batched rows on w1 and on w2, then two executeBatch calls.
    */
   synchronized void addBatchObjects(Vector dbObjects)throws NmsStorageException, UserTransactionException {
        int size = 0;
        boolean allocated = false;
        Vector prstmts = null;
        PreparedStatementWrapper[] pstmtList = null;

        try {
            //1.get the prepared statements for each dbObject
            Enumeration en=dbObjects.elements();
            while(en.hasMoreElements()){
                try {
                    prstmts = relobject.getStatementsForAdd((DBInterface) en.nextElement());
                }
                catch(com.adventnet.management.transaction.TransactionException te){
                    throw new UserTransactionException(te.getMessage(), te);
                }

                //2.get the size of the prepared statement and allocate array to store the PreparedStatementWrappers
                size=prstmts.size();
                if (!allocated) {
                    pstmtList=new PreparedStatementWrapper[size];
                    allocated=true;
                }

                //3.copy the PreparedStatementWrappers and add batch statement
                for (int i=0;i<size;i++){
                    if (prstmts.elementAt(i)!=null) {
                        pstmtList[i] = (PreparedStatementWrapper) prstmts.elementAt(i);
                    }
                    pstmtList[i].getPreparedStatement().addBatch();
                }
            }

            //4.execute the batch statement
            for (int j=0;j<size;j++){
                // One executeBatch per slot, in slot order, so the statements for one table run
                // before those for the next, as the subclass ordered them.
                cp.executeBatch(pstmtList[j].getPreparedStatement());
            }
        }//5.catch the exceptions
        catch(SQLException se){
            throw new NmsStorageException(se.getMessage(), se);
        }
            //6. finally return the PreparedStatement back to the pool
        finally{
            // Returns the wrappers held in the array, whose count is the size taken from the last
            // object's statements.
            for (int k=0;k<size;k++) {
                relapi.returnPreparedStatement(pstmtList[k]);
            }
        }
    }
    
  }
  /** class for update operations **/
  class ForUpdate {
  
 	/**
 	 * The adapter whose getStatementsForUpdate output this helper runs.
 	 */
 	RelationalObject relobject = null;
    
    	ForUpdate(RelationalObject rel) {
            relobject=rel;
    	}
  
	/**
	 * Same transaction steps as ForAdd.addObject, using getStatementsForUpdate: begin, run,
	 * commit, and roll back on an execution failure before rethrowing.
	 */
	synchronized void updateObject(DBInterface dbObj)throws NmsStorageException, UserTransactionException {
		Vector prstmts = null;
		beginTxn();
		try{
			prstmts=relobject.getStatementsForUpdate(dbObj);
		}
		catch(com.adventnet.management.transaction.TransactionException te){
				throw new UserTransactionException(te.getMessage(), te);
		}
		if(prstmts != null)
		{
			try{
				relobject.executeTheStatements(prstmts);
			}
			catch(NmsStorageException nse){
				rollbackTxn(nse.getMessage());
				throw nse;
			}
		}
			try{
				commitTxn();
			}
			catch(SystemException se)
			{
				throw new NmsStorageException(se.getMessage(),se);
			}
	}
	
	/**
	 * Batch update with the same rules as ForAdd.addBatchObjects: no transaction of its own, every
	 * object must produce the same number of wrappers in the same order, and slot i collects one
	 * batched row per object before each slot's batch is run once.
	 */
	synchronized void updateObjects(Vector dbObjects)throws NmsStorageException, UserTransactionException{
       boolean allocated = false;
        int size = 0;
        Vector prstmts = null;
        PreparedStatementWrapper[] pstmtList = null;

        try {
            //1.get the prepared statements for each dbObject
            Enumeration en=dbObjects.elements();
            while(en.hasMoreElements()){
                try {
                 prstmts = relobject.getStatementsForUpdate((DBInterface) en.nextElement());
                }
                catch(com.adventnet.management.transaction.TransactionException te){
                    throw new UserTransactionException(te.getMessage(), te);
                }

                //2.get the size of the prepared statement and allocate array to store the PreparedStatementWrappers
                size=prstmts.size();
                if (!allocated) {
                    pstmtList=new PreparedStatementWrapper[size];
                    allocated=true;
                }

                //3.copy the PreparedStatementWrappers and add batch statement
                for (int i=0;i<size;i++){
                    if (prstmts.elementAt(i)!=null) {
                        pstmtList[i] = (PreparedStatementWrapper) prstmts.elementAt(i);
                    }
                    pstmtList[i].getPreparedStatement().addBatch();
                }
            }

            //4.execute the batch statement
            for (int j=0;j<size;j++){
                cp.executeBatch(pstmtList[j].getPreparedStatement());
            }
        }//5.catch the exceptions
        catch(SQLException se){
            throw new NmsStorageException(se.getMessage(), se);
        }
            //6. finally return the PreparedStatement back to the pool
        finally{
            for (int k=0;k<size;k++) {
                relapi.returnPreparedStatement(pstmtList[k]);
            }
        }
    
  }
  }
  /** class for delete operations **/
  

    	class ForDelete {
    	
	    	/**
	    	 * The adapter whose getStatementsForDelete output this helper runs.
	    	 */
	    	RelationalObject relobject = null;
	    
	    	ForDelete(RelationalObject rel) {
	            relobject=rel;
	    	}
		
		/**
		 * Same transaction steps as ForAdd.addObject, using getStatementsForDelete.
		 */
		synchronized void deleteObject(DBInterface dbObj) throws NmsStorageException, UserTransactionException {
		
			Vector prstmts = null;
			beginTxn();
			try{
				prstmts=relobject.getStatementsForDelete(dbObj);
			}
			catch(com.adventnet.management.transaction.TransactionException te){
						throw new UserTransactionException(te.getMessage(), te);
			}
			
			if(prstmts != null)
			{
				try{
					relobject.executeTheStatements(prstmts);
				}
				catch(NmsStorageException nse){
					rollbackTxn(nse.getMessage());
					throw nse;
				}
			}
			try{
				commitTxn();
			}
			catch(SystemException se)
			{
				throw new NmsStorageException(se.getMessage(),se);
			}
		}
		
		/**
		 * Batch delete with the same slot rules as ForAdd.addBatchObjects, and likewise without a
		 * transaction of its own.
		 */
		synchronized void deleteObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException {
        
	       boolean allocated = false;
        int size = 0;
        Vector prstmts = null;
        PreparedStatementWrapper[] pstmtList = null;

        try {
            //1.get the prepared statements for each dbObject
            Enumeration en=dbObjects.elements();
            while(en.hasMoreElements()){
                try {
                 prstmts = relobject.getStatementsForDelete((DBInterface) en.nextElement());
                }
                catch(com.adventnet.management.transaction.TransactionException te){
                    throw new UserTransactionException(te.getMessage(), te);
                }

                //2.get the size of the prepared statement and allocate array to store the PreparedStatementWrappers
                size=prstmts.size();
                if (!allocated) {
                    pstmtList=new PreparedStatementWrapper[size];
                    allocated=true;
                }

                //3.copy the PreparedStatementWrappers and add batch statement
                for (int i=0;i<size;i++){
                    if (prstmts.elementAt(i)!=null) {
                        pstmtList[i] = (PreparedStatementWrapper) prstmts.elementAt(i);
                    }
                    pstmtList[i].getPreparedStatement().addBatch();
                }
            }

            //4.execute the batch statement
            for (int j=0;j<size;j++){
                cp.executeBatch(pstmtList[j].getPreparedStatement());
            }
        }//5.catch the exceptions
        catch(SQLException se){
            throw new NmsStorageException(se.getMessage(), se);
        }
            //6. finally return the PreparedStatement back to the pool
        finally{
            for (int k=0;k<size;k++) {
                relapi.returnPreparedStatement(pstmtList[k]);
            }
        }
    
    }
	  }
   /** class for get operations **/

	class ForGet {
    

    RelationalObject relobject = null;
    
    ForGet(RelationalObject rel) {
            relobject=rel;
    }
    
    /**
     * Synchronized, so reads through one adapter run one at a time. The transaction comes from the
     * caller, getObject.
     */
    synchronized Properties getObjectProperties(String[] keys) throws NmsStorageException, UserTransactionException{
	return relobject.getObjectProperties(keys);
    }
   
    

  }
  /** class for custom operations **/
	
   class ForCustom {
    
    RelationalObject relobject = null;
    
    ForCustom(RelationalObject rel) {
            relobject=rel;
    }
    
    /**
     * Synchronized wrapper around the adapter's custom-statement pass; getObject calls it inside
     * its own transaction.
     */
    synchronized DBInterface fillCustomProperties(DBInterface dbObj,String[] keygen) throws NmsStorageException, UserTransactionException{
		return relobject.fillCustomProperties(dbObj,keygen);
   }
  }
  

    /**
     * Splits a tab-separated key into the values bound to the user-property statements. For
     * MAPUSERPROPS there are always three slots; with an owner, the text after the last tab goes
     * to slot 2 and the earlier tokens fill from slot 0, so "n1\tm1\tadmin" gives [n1, m1, admin].
     * For other tables, a key without an owner gets one extra null slot; "n1\ta\to" gives [n1, a,
     * o, null], and that null is later bound as the text NULL. StringTokenizer skips empty tokens,
     * so two tabs in a row yield one token fewer.
     */
    private String[] getStringArray(String key, boolean ownerNamePresent){
	String []retArray = null;
	if(getUserPropTableName().equals("MAPUSERPROPS")){
	    retArray = new String[3];
	    String firstKey="";	    
	    if(ownerNamePresent){
		int indexOfLastTab = key.lastIndexOf("\t");
		retArray[2] = key.substring(indexOfLastTab+1);
		firstKey = key.substring(0,indexOfLastTab+1);
	    }
	    else{	
		firstKey = key;
	    }

	    StringTokenizer st = new StringTokenizer(firstKey,"\t");
	    int tokencounts = st.countTokens();
	    for(int tokenIndex=0;tokenIndex<tokencounts;tokenIndex++){
		retArray[tokenIndex] = st.nextToken();
	    }	    
	}
	else{	    
		   StringTokenizer st = new StringTokenizer(key,"\t");
		   int count = st.countTokens();
		   if(ownerNamePresent){
		     retArray = new String[count];
		   }
		   else{
		     retArray = new String[count+1];
		   }

		   for(int i=0;i<count;i++){
		       retArray[i] = st.nextToken();
		   }
	}

	return retArray;
    }

  class ForUserPropAdd{

      RelationalObject relobject = null;
      /**
       * Statement id from relapi.getPreparedStatementID, -1 until the statement is first prepared;
       * it stays -1 when no table name is set.
       */
      int psIDForUserPropAdd = -1;

      ForUserPropAdd(RelationalObject rel) {
	  relobject=rel;
      }

      /**
       * Inserts one row per user property that is not a column of metaData, each as a separate
       * statement through addOneUserProp. It returns early when user properties are off or the
       * object has none, and it prepares the insert statement the first time it is needed.
       */
      void addObject(DBExtendedInterface dbObj) throws NmsStorageException, UserTransactionException{
	  if(!handleUserProperty) return;
	  Properties p = dbObj.getUserProperties();
	  if((p == null) || (p.size()==0))
	      return;
	  if(psIDForUserPropAdd == -1)
	      prepareTheAddStatement();
	  String key = dbObj.getKey();

	  // the owner name is part of the key when the key names contain "ownerName"
	  String keyNames = dbObj.getKeyName();
	  // Matching is a plain substring test on the key-name text, so any key name containing
	  // "ownerName" counts.
	  int ownerIndex = keyNames.indexOf("ownerName");
	  boolean ownerNamePresent = false;
	  if(ownerIndex >= 0){
	      ownerNamePresent = true;
	  }
	  String[] namearr = relobject.getStringArray(key, ownerNamePresent);	 
	  
	  Enumeration en = p.propertyNames();
	  while(en.hasMoreElements()){
	      String propname = (String) en.nextElement();
              // Properties that match a table column are already written with the main row, so
              // only the rest go to the user-property table.
              if(!relobject.isColumnPresent(propname))
                 addOneUserProp(namearr, propname, p.getProperty(propname));
          }
      }
      
      /**
       * Builds a positional insert, so the table's column order must match the binding order. The
       * placeholder count is 3+3=6 for POLLUSERPROPS, 2+3=5 for MAPUSERPROPS and 1+3=4 for any
       * other table. For example, a POLLUSERPROPS key "n\ta\to" without an owner gives 4 key slots
       * plus name and value, making 6.
       */
      synchronized void prepareTheAddStatement() throws NmsStorageException{
	  String tablename= getUserPropTableName();
	  if(tablename == null){
	      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot prepare PreparedStatement for adding user props ")+" "+
				     NmsUtil.GetString("Table name not specified "), null);
	      return;
	  }
	  String prepareSqlStringForAdd = "insert into " + tablename + " values (";
	  if(tablename.equals("POLLUSERPROPS")){
	      prepareSqlStringForAdd += "?,?,?,";
	  }else if(tablename.equals("MAPUSERPROPS")){
	      prepareSqlStringForAdd += "?,?,";
	  }else{
	      prepareSqlStringForAdd += "?,";
	  }	  
	  prepareSqlStringForAdd += "?,?,?)";
	  // Only the id is kept; each insert fetches a pooled wrapper for it and returns the wrapper
	  // afterwards.
	  psIDForUserPropAdd = relobject.relapi.getPreparedStatementID(prepareSqlStringForAdd);
      }

      /**
       * Binds the key slots, then the property name and value, runs the insert, and returns the
       * wrapper to the pool in finally. For EVENTUSERPROPS, the first key part is bound with
       * setInt and must be a decimal integer, otherwise Integer.parseInt throws. Every other slot
       * goes through db2str, so a null slot is stored as the text NULL.
       */
      synchronized void addOneUserProp(String []namearr, String propname, String propval) throws NmsStorageException, UserTransactionException{
	  int pointer=1;
          int count = namearr.length;
	  PreparedStatementWrapper ps = null;
	  try{
	      ps = relobject.relapi.fetchPreparedStatement(psIDForUserPropAdd);
	      PreparedStatement prStmtForAdd = ps.getPreparedStatement();
	      if(getUserPropTableName().equals("EVENTUSERPROPS")){
		  prStmtForAdd.setInt(1, Integer.parseInt(namearr[0]));
		  prStmtForAdd.setString(2, relobject.db2str(namearr[1]));
		  pointer=3;
	      }
	      else{
		  // The loop leaves pointer at count+1; with a three-slot key, the slots fill 1 to 3, the
		  // name goes to 4 and the value to 5.
		  for(pointer = 1; pointer <= count; pointer++){
		      prStmtForAdd.setString(pointer,relobject.db2str(namearr[pointer-1]));
		  }
	      }
	      prStmtForAdd.setString(pointer, relobject.db2str(propname));
	      prStmtForAdd.setString(pointer+1, relobject.db2str(propval));
	      // Runs as a PreparedStatement through executeTheStatement, so the issolid commit rule
	      // applies.
	      relobject.executeTheStatement(prStmtForAdd); 
          }
          catch(SQLException sqle){
	      handleConnectionFail(sqle);
	      System.out.println("Exception here");
              throw new NmsStorageException(sqle.getMessage(), sqle);
          }
	  catch(com.adventnet.management.transaction.TransactionException te){
	      throw new UserTransactionException(te.getMessage(), te);
	  }
          finally{
              relapi.returnPreparedStatement(ps);
          }	       	  
      }

      /**
       * Inserts all user properties of all given objects in one batch on a single pooled wrapper,
       * with one batched row per property that is not a column. The wrapper is fetched only when
       * the first such row appears, and executeBatch runs only if at least one row was added. It
       * does not check handleUserProperty itself; its callers do. Every element is cast to
       * DBExtendedInterface.
       */
      synchronized void addBatchObjects(Vector dbExtendedObjects) throws NmsStorageException, UserTransactionException{
	  if(psIDForUserPropAdd == -1)
	      prepareTheAddStatement();
	  PreparedStatementWrapper ps = null;	  
	  try{
	      PreparedStatement prStmtForAdd = null;
	      Enumeration en = dbExtendedObjects.elements();
	      while(en.hasMoreElements()){
		  DBExtendedInterface dbExtObj = (DBExtendedInterface)en.nextElement();
		  Properties userProp = dbExtObj.getUserProperties();
		  if((userProp == null) || (userProp.size()==0))
		      continue;
		  String key = dbExtObj.getKey();
		  String keyNames = dbExtObj.getKeyName();
		  int ownerIndex = keyNames.indexOf("ownerName");
		  boolean ownerNamePresent = false;
		  if(ownerIndex >= 0)
		      { 	
			  ownerNamePresent = true;
		      }
		  String[] namearr = relobject.getStringArray(key, ownerNamePresent);
		  boolean firstTime=true;
		  Enumeration enumerate = userProp.propertyNames();
		  while(enumerate.hasMoreElements()){
		      String propname = (String)enumerate.nextElement();
		      String propval = userProp.getProperty(propname);
		      if(!relobject.isColumnPresent(propname)){
			  if ( ps == null ) {
			      ps = relobject.relapi.fetchPreparedStatement(psIDForUserPropAdd);
			      prStmtForAdd = ps.getPreparedStatement();
			      firstTime = false;
			  }
			  int pointer = 1;
			  int count = namearr.length;
			  // Binding follows the same layout as addOneUserProp, so a row added to the batch has
			  // the same column order as a single insert.
			  if(getUserPropTableName().equals("EVENTUSERPROPS")){
			      prStmtForAdd.setInt(1, Integer.parseInt(namearr[0]));
			      prStmtForAdd.setString(2, relobject.db2str(namearr[1]));
			      pointer=3;
			  }
			  else{
			      for(pointer=1; pointer<=count; pointer++){
				  prStmtForAdd.setString(pointer, relobject.db2str(namearr[pointer-1]));
			      }		 
			  }
			  prStmtForAdd.setString(pointer, relobject.db2str(propname));
			  prStmtForAdd.setString(pointer+1, relobject.db2str(propval));
			  // Each addBatch captures the parameters bound just before it, so the same statement
			  // can carry rows for many objects and properties.
			  prStmtForAdd.addBatch();
		      }
		  }
	      }
	      if ( prStmtForAdd != null )
		  relobject.cp.executeBatch(prStmtForAdd) ;
	  }//5.catch the exceptions
        catch(SQLException se){
            throw new NmsStorageException(se.getMessage(), se);
        }   
	  catch(com.adventnet.management.transaction.TransactionException te){
	    	throw new UserTransactionException(te.getMessage(), te);
	       }
            //6. finally return the PreparedStatement back to the pool
        finally{
            relapi.returnPreparedStatement(ps);
        }
    }
  }

  class ForUserPropDelete{

      RelationalObject relobject = null;
      /**
       * Set by deleteObjects from its pooled wrapper. prepareTheDeleteStatement returns early once
       * it is non-null; the per-object deleteObject uses a local of the same name and leaves this
       * field alone.
       */
      PreparedStatement prStmtForDelete=null;
      int psIDForUserPropDelete = -1;

      ForUserPropDelete(RelationalObject rel) {
	  relobject=rel;
      }

      /**
       * Builds "delete ... where (name=? ... AND ownerName=?)" with the column names passed
       * through RelationalUtil.getAlias. The placeholder count is 4 for POLLUSERPROPS, 3 for
       * MAPUSERPROPS and 2 for other tables, which matches the length of the array from
       * getStringArray; for example, key "n1" without an owner gives [n1, null], binding ownerName
       * as the text NULL.
       */
      synchronized void prepareTheDeleteStatement() throws NmsStorageException{
	  if(prStmtForDelete != null)
	      return;
	  String tablename=getUserPropTableName();
	  if(tablename == null){
	      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot prepare PreparedStatement for deleting user props ")+" "+
				     NmsUtil.GetString("Table name not specified "), null);
	      return;
	  }
	  String prepareSqlStringForDelete = "delete from " + tablename + " where (" + RelationalUtil.getAlias("name") + "=?";
	  if(tablename.equals("POLLUSERPROPS")) {
	      prepareSqlStringForDelete += " AND " + RelationalUtil.getAlias("agent") + "=?" +
		  " AND " + RelationalUtil.getAlias("oid") +"=?";
	  } else if(tablename.equals("MAPUSERPROPS")){
	      prepareSqlStringForDelete += " AND " + RelationalUtil.getAlias("mapName") + "=?";
	  }
	  prepareSqlStringForDelete +=" AND " + RelationalUtil.getAlias("ownerName") + " = ?" + ")";
	  
	  psIDForUserPropDelete = relobject.relapi.getPreparedStatementID(prepareSqlStringForDelete);
      }

      /**
       * Deletes every stored user-property row for the object's key with one statement, whatever
       * properties the object holds in memory. It returns at once when user properties are off.
       */
      synchronized void  deleteObject(DBExtendedInterface dbObj) throws NmsStorageException, UserTransactionException{
	  if(!handleUserProperty) return;
	  if(psIDForUserPropDelete == -1)
	    prepareTheDeleteStatement();
	  String key = dbObj.getKey();
	  String keyNames = dbObj.getKeyName();
	  int ownerIndex = keyNames.indexOf("ownerName");
	  boolean ownerNamePresent = false;
	  if(ownerIndex >= 0){
	      ownerNamePresent = true;
	  }
	  String[] namearr = relobject.getStringArray(key, ownerNamePresent);
	  int pointer=1;
          int count = namearr.length;
	  PreparedStatementWrapper ps = null;

	  try{
	      ps = relobject.relapi.fetchPreparedStatement(psIDForUserPropDelete);
	      PreparedStatement prStmtForDelete = ps.getPreparedStatement();
	      if(getUserPropTableName().equals("EVENTUSERPROPS")){
		  prStmtForDelete.setInt(1, Integer.parseInt(namearr[0]));
		  prStmtForDelete.setString(2, relobject.db2str(namearr[1]));
	      }
	      else{
		  for(pointer = 1; pointer <= count; pointer++){
		      prStmtForDelete.setString(pointer,relobject.db2str(namearr[pointer-1]));
		  }
	      }
	      // Runs through executeTheStatement, so a SQLException there reaches the caller as
	      // NmsStorageException after the connection check.
	      relobject.executeTheStatement(prStmtForDelete);
	      
	  }
          catch(SQLException sqle){
	      handleConnectionFail(sqle);
              throw new NmsStorageException(sqle.getMessage(), sqle);
          }
	  catch(com.adventnet.management.transaction.TransactionException te){
	      throw new UserTransactionException(te.getMessage(), te);
	  }
          finally{
              relapi.returnPreparedStatement(ps);
          }
      }

      /**
       * Adds one batched delete per object on a single pooled wrapper, then runs the batch once.
       * Binding is the same as in deleteObject, and user properties are not consulted.
       */
      synchronized void deleteObjects(Vector dbExtendedObjects) throws NmsStorageException, UserTransactionException{
	  if(psIDForUserPropDelete == -1)
	      prepareTheDeleteStatement();
	  PreparedStatementWrapper ps = null;
	  try{
	      Enumeration en = dbExtendedObjects.elements();
	      while(en.hasMoreElements()){
		  DBExtendedInterface dbExtObj = (DBExtendedInterface)en.nextElement();
		  Properties userProp = dbExtObj.getUserProperties();
		  String key = dbExtObj.getKey();
		  String keyNames = dbExtObj.getKeyName();
		  int ownerIndex = keyNames.indexOf("ownerName");
		  boolean ownerNamePresent = false;
		  if(ownerIndex >= 0){
		      ownerNamePresent = true;
		  }
		  String[] namearr = relobject.getStringArray(key, ownerNamePresent);
		  int pointer=1;
		  int count = namearr.length;
		  if(ps == null)
		      ps = relobject.relapi.fetchPreparedStatement(psIDForUserPropDelete);
		  // Stored in the field, so the check after the loop sees the statement that was batched.
		  prStmtForDelete = ps.getPreparedStatement();
		  if(getUserPropTableName().equals("EVENTUSERPROPS")){
		      prStmtForDelete.setInt(1, Integer.parseInt(namearr[0]));
		      prStmtForDelete.setString(2, relobject.db2str(namearr[1]));
		  }
		  else{
		      for(pointer = 1; pointer <= count; pointer++){
			  prStmtForDelete.setString(pointer,relobject.db2str(namearr[pointer-1]));
		      }		 
		  }
		  prStmtForDelete.addBatch();
	      }
	      // Every object passed gets its stored user properties deleted, whether or not it
	      // carries any in memory.
	      if ( prStmtForDelete != null )
		  relobject.cp.executeBatch(prStmtForDelete);
	  }catch(SQLException se){
	      throw new NmsStorageException(se.getMessage(), se);
	  }
	  catch(com.adventnet.management.transaction.TransactionException te){
	      throw new UserTransactionException(te.getMessage(), te);
	  }
	  finally{
	     relapi.returnPreparedStatement(ps);
	  }
      }
  }

  class ForUserPropGet{
      
      RelationalObject relobject = null;
      /**
       * Statement id for the select, -1 until it is first prepared.
       */
      int psIDForUserPropGet = -1;

      ForUserPropGet(RelationalObject rel) {
	  relobject=rel;
      }

      /**
       * Selects the stored user-property rows for the key and sets each one on the object. The
       * name and value are read from columns count+1 and count+2, which relies on "select *"
       * returning the key columns first, then name and value. For example, with MAPUSERPROPS the
       * three key slots put the name in column 4 and the value in column 5.
       */
      synchronized void fillUserProperties(DBExtendedInterface dbObj) throws NmsStorageException, UserTransactionException{
	  if(!handleUserProperty) return;
	  if(psIDForUserPropGet == -1)
	      prepareTheGetStatement();
	  String key = dbObj.getKey();
	  String keyNames = dbObj.getKeyName();
	  int ownerIndex = keyNames.indexOf("ownerName");
	  boolean ownerNamePresent = false;
	  if(ownerIndex >= 0){
	      ownerNamePresent = true;
	  }
	  String[] namearr = relobject.getStringArray(key, ownerNamePresent);
	  int pointer=1;
          int count = namearr.length;
	  PreparedStatementWrapper ps = null;
	  ResultSet rs = null;
	  try{
	      ps = relobject.relapi.fetchPreparedStatement(psIDForUserPropGet);
	      PreparedStatement prStmtForGet = ps.getPreparedStatement();
	      if(getUserPropTableName().equals("EVENTUSERPROPS")){
		  prStmtForGet.setInt(1, Integer.parseInt(namearr[0]));
		  prStmtForGet.setString(2, relobject.db2str(namearr[1]));
	      }
	      else{
		  for(pointer = 1; pointer <= count; pointer++){
		      prStmtForGet.setString(pointer,relobject.db2str(namearr[pointer-1]));
		  }
	      }
	      // The ResultSet is closed in finally after the wrapper is returned, and errors from
	      // closing are ignored.
	      rs=relobject.relapi.query(prStmtForGet);
	      if(rs != null){
		  while(rs.next()){
		      String propname = rs.getString(count+1);
		      String propval = rs.getString(count+2);
		      dbObj.setUserProperty(propname, propval);
		  }
	      }
	  }catch(SQLException sqle){
	      handleConnectionFail(sqle);
              throw new NmsStorageException(sqle.getMessage(), sqle);
	  }catch(com.adventnet.management.transaction.TransactionException te){
	      throw new UserTransactionException(te.getMessage(), te);
	  }
	  finally{
	      relapi.returnPreparedStatement(ps);
	      try{
		  relobject.closeResultSet(rs);
	      }catch(Exception e){}
	  }
      }

      /**
       * Same WHERE clause and placeholder counts as prepareTheDeleteStatement, so the same
       * getStringArray output binds to both.
       */
      synchronized void prepareTheGetStatement() throws NmsStorageException{
	  String tablename=getUserPropTableName();
	  if(tablename == null){
	      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot prepare PreparedStatement for getting user props ")+" "+
				     NmsUtil.GetString("Table name not specified "), null);
	      return;
	  }
	  String prepareSqlStringForGet = "select * from " + tablename + " where (" + RelationalUtil.getAlias("name") + " = ?";
	  if(tablename.equals("POLLUSERPROPS")){
	      prepareSqlStringForGet += " AND " + RelationalUtil.getAlias("agent") + "=?" +
		  " AND " + RelationalUtil.getAlias("oid") + "=?";
	  }else if(tablename.equals("MAPUSERPROPS")){
	      prepareSqlStringForGet += " AND " + RelationalUtil.getAlias("mapName") + "=?" ;
	  }
	  prepareSqlStringForGet += " AND " + RelationalUtil.getAlias("ownerName") + "=?" + ")";

	  psIDForUserPropGet = relobject.relapi.getPreparedStatementID(prepareSqlStringForGet);
      }
      
  }

  
  
  /**
   * Null-safe, and it logs and swallows close errors, so cleanup in a finally block never hides
   * the exception that is already propagating.
   */
  private void closeResultSet(ResultSet rs){
		try{
			if(rs!=null){
				rs.close();
				rs=null;
			}
		}
		catch(Exception e){
			System.err.println("Exception while closing ResultSet in RelationalObject "+e.getMessage());
		}
	}
	
	/**
	 * Same rules as closeResultSet: null-safe, and close errors are logged, not thrown.
	 */
	private void closeStatement(Statement stmt){
		if(stmt!=null){
			try{
				stmt.close();
				stmt=null;
			}
			catch(Exception e){
				System.err.println("Error while closing statement in RelationalObject "+e.getMessage());
			}
	     }		
	}
	
  /**
   * Uses the metaData field, which must be set before this is called.
   */
  protected void setValuesForUpdate(PreparedStatement prstmt,Properties p)throws SQLException 
	{
		setValuesForUpdate(metaData,prstmt,p);
	}
	
    
	/**
	 * Binds values in the order getUpdateString writes them: the non-key columns at 1..n, then the
	 * primary keys at the end. For example, with 5 columns of which 2 are keys, the non-key values
	 * go to 1..3 and the keys to 5+0+1-2=4 and 5. This holds only if non-key plus key columns
	 * equal all columns. A missing property is passed with no columnValue.
	 */
	protected void setValuesForUpdate(MetaDataInfo metaDataInfo,PreparedStatement prstmt,Properties p)throws SQLException 
	{
		String[] nonPrimaryKeys = metaDataInfo.getNonPrimaryKeys();
		Integer[] dTypesForNPK =metaDataInfo.getDataTypesForNonPK();
		for(int i=0;i<nonPrimaryKeys.length;i++)
		{
			String propName = nonPrimaryKeys[i];
			int type = dTypesForNPK[i];
			int index = i + 1;
			Properties prop = new Properties();
			String  val = p.getProperty(propName);
			if(val != null) prop.setProperty("columnValue",val);
			// The column index is carried as text in the Properties and parsed back in setValue to
			// look up the column's type name.
			int colIndex=metaDataInfo.getColumnIndex(propName);
			String col=String.valueOf(colIndex);
			prop.setProperty("columnIndex",col);
			setValue(prstmt,index,prop,type,metaDataInfo);			
		}
		Integer[] dataTypesForPK = metaDataInfo.getDataTypesForPK();
		String[] primaryKeys = metaDataInfo.getPrimaryKeys();
		int len=metaDataInfo.getColumnNames().length;
		for(int i=0;i < primaryKeys.length; i++)
		{
			String propName = primaryKeys[i];
			int type = dataTypesForPK[i];
			int index = len + i + 1 - primaryKeys.length;
			Properties prop = new Properties();
			String val = p.getProperty(propName);
			if(val != null) prop.setProperty("columnValue",val);
			int colIndex=metaDataInfo.getColumnIndex(propName);
			String col=String.valueOf(colIndex);
			prop.setProperty("columnIndex",col);
			setValue(prstmt,index,prop,type,metaDataInfo);
		}	
	}
	
	protected void setValuesForInsert(PreparedStatement prstmt,Properties p)throws SQLException 
	{
		setValuesForInsert(metaData,prstmt,p);
	}    
	
	/**
	 * Binds every column in metaData order at 1..n, which matches the all-columns VALUES list from
	 * getInsertString.
	 */
	protected void setValuesForInsert(MetaDataInfo metaDataInfo,PreparedStatement prstmt,Properties p)throws SQLException 
	{
		String[] columnNames = metaDataInfo.getColumnNames();
		Integer[] dataTypes = metaDataInfo.getDataTypes();
		for(int i=0; i < columnNames.length; i++)
		{
			String columnName = columnNames[i];
			int type = dataTypes[i];
			Properties prop = new Properties();
			String val = p.getProperty(columnName);
			if(val != null) prop.setProperty("columnValue",val);
			int colIndex=metaDataInfo.getColumnIndex(columnName);
			String col=String.valueOf(colIndex);
			prop.setProperty("columnIndex",col);
			setValue(prstmt,i+1,prop,type,metaDataInfo);
		}
	}
		
	/**
	 * Type-name BLOB, in any case, is checked first: the text goes through db2str and is bound as
	 * bytes, so a missing value is stored as the bytes of NULL. With isOracle, only VARCHAR and
	 * OTHER go through db2str and everything else is bound as a raw string. Otherwise the JDBC
	 * type chooses the setter: numeric values are parsed, so a missing or non-numeric value throws
	 * NumberFormatException, and NUMERIC and DECIMAL are parsed as long, so "1.5" fails. DATE,
	 * TIMESTAMP and TIME set SQL NULL when missing. Unknown types log a warning and use setString.
	 */
	private void setValue(PreparedStatement prstmt,int index,Properties prop,int type,MetaDataInfo metaDataInfo) throws SQLException
	{
		// A missing property has no columnValue set, so it arrives here as null, not as the
		// text "NULL".
		String value=prop.getProperty("columnValue");	
		String[] typeNames=metaDataInfo.getDataTypesName();
		String colIndex=prop.getProperty("columnIndex");
		// The parsed index is used directly as the array position, so getColumnIndex and
		// getDataTypesName have to use the same base.
		int i=Integer.parseInt(colIndex);
		String check=typeNames[i];
		if((check.equalsIgnoreCase("BLOB"))){
			ByteArrayInputStream bis=null;
			try{
				value=db2str(value);
				// getBytes uses the platform default charset, so the stored bytes depend on where
				// the server runs.
				byte[] bytes=value.getBytes();
				bis=new ByteArrayInputStream(bytes);
				prstmt.setBinaryStream(index,bis,bytes.length);
			}finally{
				try{
					if(bis!=null)
						bis.close();
				}catch(Exception e){}
			}
			return;
		}
		if(isOracle)
		{
		    if(type==Types.VARCHAR)
			prstmt.setString( index, db2str(value) );
		    else if(type==Types.OTHER)
			prstmt.setString(index, db2str(value));
		    else
			prstmt.setString( index,value);
		}
		else
		    {
			
			if( type == Types.VARCHAR )
		            prstmt.setString( index, db2str(value) );				
			else if( type == Types.INTEGER	|| type == Types.TINYINT || type == Types.SMALLINT ) 					
		            prstmt.setInt( index, Integer.parseInt(value));				    			
			else if( type == Types.NUMERIC )
			    prstmt.setLong( index, Long.parseLong(value));
			else if( type == Types.BIGINT )
			    prstmt.setLong( index, Long.parseLong(value));				
			else if( type == Types.DECIMAL )
			    prstmt.setLong( index, Long.parseLong(value));		
			else if( type == Types.DATE )
			    {
				// java.sql.Date.valueOf needs the form yyyy-mm-dd, Timestamp.valueOf yyyy-mm-dd
				// hh:mm:ss with optional fractions, and Time.valueOf hh:mm:ss; any other text
				// throws IllegalArgumentException.
				if(value!=null)
				    prstmt.setDate(index,java.sql.Date.valueOf(value));			
				else
				    prstmt.setNull(index,type);
			    }
			else if( type == Types.TIMESTAMP )
			    {
				if(value!=null)
				    prstmt.setTimestamp(index,java.sql.Timestamp.valueOf(value));
				else
				    prstmt.setNull(index,type);
			    }
			else if( type == Types.DOUBLE )
			    prstmt.setDouble(index,Double.parseDouble(value));	
			else if( type == Types.FLOAT )
			    prstmt.setDouble(index,Double.parseDouble(value));				
			else if( type == Types.REAL )
			    prstmt.setDouble(index,Double.parseDouble(value));
			else if( type == Types.TIME )
			    {
				if(value!=null)
				    prstmt.setTime(index,java.sql.Time.valueOf(value));			
				else
				    prstmt.setNull(index,type);
			    }
			else if(type == Types.LONGVARCHAR)
			    prstmt.setString(index,db2str(value));
			else
			    {   
				System.err.println("Warning : Data type for the column at index :"+index+" of the Table :"+metaDataInfo.getTableName()+" is unknown, setString() method for this type :"+type+" is used. This may lead to undesirable results");
			    prstmt.setString(index,db2str(value));
			    }
		    }
	}

    
    
    /**
     * Takes a 1-based index, since the column name is read from position index-1, and always ends
     * by throwing IllegalArgumentException with the column and table names.
     */
    private void throwException(int index,int type) throws IllegalArgumentException
    {
	
	String message="Null value is not supported in add/update operation , COLUMN:"+metaData.getColumnNames()[index-1]+": TABLE:"+metaData.getTableName();
	throw new IllegalArgumentException(message);
    }
    

    
    /**
     * Static, so one handler serves every adapter; while it is null, failure checks return without
     * doing anything.
     */
    private static ConnectionBreakHandler connectionBreakHandler = null;

    public static void setConnectionBreakHandler(ConnectionBreakHandler connectionBreakHandler) {
	RelationalObject.connectionBreakHandler = connectionBreakHandler;
    }

    /**
     * Notifies the handler on a specific vendor error code when isOracle is set, or on a specific
     * SQL state when isMSSQL is set. Otherwise it notifies only if the pool connection reports
     * isClosed, and an error from isClosed counts as not closed. At most one notification is made
     * per call.
     */
    private static void handleConnectionFail(Connection conn,
                                             SQLException sqle) {
	if (connectionBreakHandler == null) {
	    return;
	}
	if ((isOracle && (sqle.getErrorCode() == 17002)) ||
	    (isMSSQL && ("08S01".equals(sqle.getSQLState()))) ){
	    connectionBreakHandler.handleConnectionFail();
	    return;
	}
	boolean isClosed = false;
	try {
	    isClosed = conn.isClosed();
	}
	catch (Exception e) {}
	if (isClosed) {
	    connectionBreakHandler.handleConnectionFail();
	}
    }
    
    
      /**
     * Adds one or more objects, one after the other
     * @param dbObjects - Vector containing the objects of type <code> DBInterface </code>
     * @exception NmsStorageException - If any error occurs while persisting the object to the backend DBServer
     * 
     */
	
    public void addObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException
    {	
    	DBInterface dbObj = null;
    	Enumeration e=dbObjects.elements();
    	while(e.hasMoreElements())
    	{
    	 	dbObj=(DBInterface) e.nextElement();
    	 	addObject(dbObj);
    	}
    }
	
	
	/**
	 * Batch path: main rows through addutil's slot batches, then, when user properties are on, one
	 * batch of user-property inserts.
	 */
	void addBatchObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException{
      if(dbObjects==null)
          return;
      addutil.addBatchObjects(dbObjects);
      if(handleUserProperty)
      userpropaddutil.addBatchObjects(dbObjects);
    }

    /**
     * Matches against metaData's columns only; with no metaData, every name counts as absent.
     */
    public boolean isColumnPresent(String propname){
	
	if(metaData != null) {
	    return metaData.containsColumn(propname);
	}
	else {	    
	    return false;
    }
  }


    /**
     * Gets a pool connection to run the break check. If that fails, it throws
     * UserTransactionException with both messages joined, and that exception leaves the caller's
     * catch block in place of the NmsStorageException.
     */
    private void handleConnectionFail(SQLException sqle) throws UserTransactionException{
	try{
	    Connection conn = cp.getConnection();
	    handleConnectionFail(conn, sqle);
	}catch(TransactionException ute){
	    String finalmessage = ute.getMessage()+" , nested exception is "+sqle.getMessage();
       throw new UserTransactionException(finalmessage, ute);
	}
    }
    
    /**
     * Writes one placeholder per column; for example, 3 columns give "INSERT INTO T VALUES (?,?,?
     * )".
     */
    public String getInsertString(MetaDataInfo data){
	
	int numOfCols = data.getColumnNames().length;
	String insertString = "INSERT INTO " + data.getTableName() + " VALUES (";
	for(int i=0;i< numOfCols-1;i++)
	    {
		    insertString += "?,";
	    }
	insertString += "? )";
	return insertString;
    }
	
    /**
     * Non-key columns go in SET and primary keys in WHERE, both through RelationalUtil.getAlias
     * and in the order setValuesForUpdate binds them. For example, non-keys a, b and key k give
     * "UPDATE  T SET a = ?,b = ? WHERE (k = ? )", shown with names before aliasing. A table with
     * no non-key column is logged and gets an empty string.
     */
    public String getUpdateString(MetaDataInfo data){

	String []pkeys=data.getPrimaryKeys();
	String[] columnNames=data.getNonPrimaryKeys();
	String updateString = "UPDATE  "+data.getTableName()+" SET ";
	int numOfColumns = columnNames.length;
	if(numOfColumns==0){
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("The table "+data.getTableName()+" does not have a NonPrimary Key column."+
		  "Updation for this object is not possible."+
		  "Correct the schema definition for this table"),null);
	    return "";
	}
    
    	for (int i = 0; i < numOfColumns - 1; i++) {
		updateString += RelationalUtil.getAlias(columnNames[i])+" = ?"+",";
	}
		    updateString += RelationalUtil.getAlias(columnNames[numOfColumns-1]) +" = ?";
    
		updateString += " WHERE (";
	for (int i = 0; i < pkeys.length - 1; i++) {
	    String keyName = pkeys[i];
		updateString += RelationalUtil.getAlias(keyName)+ " = ?" + " AND ";
	}
	String keyName = pkeys[pkeys.length - 1];
	updateString += RelationalUtil.getAlias(keyName) + " = ?" + " )";    
	return updateString;
    }
		    
    /**
     * A NotSupportedException is printed and swallowed, so the caller continues without a new
     * transaction being begun; a SystemException becomes UserTransactionException.
     */
    private void beginTxn() throws UserTransactionException{
 	try{
	    TransactionAPI.getInstance().begin();
 	}catch(javax.transaction.NotSupportedException nse){
 	    System.err.println("Transaction Not supported : " + nse);
    	}catch(SystemException se){
	    throw new UserTransactionException(se.getMessage(), se);
	}
    }
    
    
    /**
     * RollbackException is rethrown as UserTransactionException. The two heuristic outcomes first
     * attempt a rollback and then rethrow. SystemException passes through to callers, which wrap
     * it in NmsStorageException.
     */
    private void commitTxn() throws UserTransactionException, SystemException{
     	try{
	    TransactionAPI.getInstance().commit();
	} catch(RollbackException re){
	    throw new UserTransactionException(re.getMessage(), re);
	}catch (javax.transaction.HeuristicMixedException e) {
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	} catch (javax.transaction.HeuristicRollbackException e) {
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	}
    }
    
    /**
     * The message is passed on to TransactionAPI.rollback, and any exception from it reaches the
     * caller.
     */
    private void rollbackTxn(String message) throws UserTransactionException{
	TransactionAPI.getInstance().rollback(message);
    }
}
