/*
 * Stores and queries Event rows in a relational database, using RelationalAPI to run SQL and
 * SQLQueryGenerator to build generated queries. The constructor opens the RelationalAPI from the
 * PureServerUtils connection settings, hands it to RelationalUtil, and maps short class names of
 * the eventdb module to full names, which getObjects later uses to instantiate result objects.
 * Reads take one of two paths: when the generator reports a supported database product it builds
 * the query, otherwise per-table TableProperties and a user-property table supply the SQL. Deletes
 * run as plain SQL through relapi; bulkDeleteOfEvents removes user properties before events and
 * then commits through TransactionAPI, rolling back on heuristic commit failures.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CommonEventToRelational implements com.adventnet.nms.store.PersistenceAPI {
	/**
	 * Connection wrapper created in the constructor; every query and delete in this class goes
	 * through it, and it is also passed to the table-property helpers.
	 */
	public RelationalAPI relapi;
	/**
	 * Bound to the EventDB database, the Event table and the user-property table; its
	 * getDatabaseProduct result decides which branch getObjectNamesWithProps, getObjects and
	 * bulkDeleteOfEvents take.
	 */
	private SQLQueryGenerator sqlGen;
	RelationalInterfaceImpl relIntf;
	/**
	 * Set once at the end of the constructor from a case-insensitive comparison of the database
	 * name with "oracle"; in the fallback getObjects path it makes every column be read with
	 * getString plus a wasNull check.
	 */
	boolean isOracle = false;
	NameToClassName objectType;
        static int preparedStatementForAddKeyID;
        static int preparedStatementForDeleteKeyID;

        /*
          tableProps is a Hashtable that contains (K,V)
          where K is the name of the class that is a table
                Ex : Event
          and V is the TableProperties object for that table
         */
	Hashtable relobjects = new Hashtable(15);
	/**
	 * Helper for the user-property table, created on the first fallback call of
	 * getObjectNamesWithProps that gets a non-null Event result, and reused on later calls.
	 */
	UserTableProperties utab1=null;
	Hashtable tableProps = new Hashtable(15);
        /**
         * Maps the text after the last dot of each eventdb class name to the full name, e.g.
         * "a.b.Event" is stored under "Event"; lookups are case-sensitive.
         */
        Hashtable fullClassNames = new Hashtable(15);
	/**
	 * Constuctor creates a RelationalAPI object and uses this JDBC connection for making
	 * relational api calls.
	 */
	public CommonEventToRelational() throws NmsStorageException
	{
		// Connection settings come from static fields of PureServerUtils, so they must be loaded
		// before this constructor runs.
		String url        = com.adventnet.nms.util.PureServerUtils.url;
		String driverName = com.adventnet.nms.util.PureServerUtils.driverName;
		String username   = com.adventnet.nms.util.PureServerUtils.userName;
		String password   = com.adventnet.nms.util.PureServerUtils.password;

		// A missing url or driver name is only logged at level 1; construction continues and the
		// null value is passed on to RelationalAPI.
		if(url == null)
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("CommonEventToRelational . url not specified in hibernate.cfg.xml "),1);

		if(driverName == null)
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("CommonEventToRelational . driverName not specified in hibernate.cfg.xml file "),1);

		relapi = new RelationalAPI(url,username,password,driverName, true);

		// RelationalUtil receives the same RelationalAPI, so its static helpers work against the
		// same connection as this object.
		RelationalUtil.init(relapi);
		relIntf = new RelationalInterfaceImpl();
		// userPropTableName is declared further down, but instance field initializers run before
		// the constructor body, so it already holds "EVENTUSERPROPS" here.
		sqlGen = new SQLQueryGenerator(null, "EventDB", "Event",userPropTableName, relIntf);

		String prepareSqlStringForAdd = "insert into ObjectTypes values (?,?)";
		String prepareSqlStringForDelete = "delete from ObjectTypes  where ("
			+ RelationalUtil.getAlias("objkey")+"= ?"+")";

		// If the module lookup returns null, the map stays empty and getObjects falls back to
		// using the class name it was given.
		Vector v = (Vector)RelationalUtil.getClassnamesBelongingToModule("eventdb");

		if(v!=null){
                    for(int i=0; i < v.size();i++){
                        String classname = (String)v.elementAt(i);
                        // lastIndexOf returns -1 for a name without a dot, so adding 1 gives 0 and
                        // the whole name becomes the key.
                        String classnameshort = classname.substring(classname.lastIndexOf(".")+1);
                        fullClassNames.put(classnameshort,classname);
                    }
                }
		isOracle = PureServerUtils.getDatabaseName().equalsIgnoreCase("oracle");
	}

	private String userPropTableName = "EVENTUSERPROPS";

	private void initForClass(String classname)
	{
	}


	public void addObject(Object obj)
	{
	}


	public void updateObject(Object obj)
	{
	}

        /**
         * Clears the Event table with one statement; rows of the user-property table are left as
         * they are, and a UserTransactionException from the driver reaches the caller unchanged.
         */
        public void deleteAllEvents()
                    throws NmsStorageException, UserTransactionException
        {
                try{
                        relapi.execute("delete from Event");
                        return;
                }
                catch(com.adventnet.management.transaction.UserTransactionException usrExp){
                        throw usrExp;
                }
        }



	public void deleteObject(Object obj)
	{
	}


	public Object getObject(String name)
	{
		return null;
	}


	public boolean canYouDoThisFilteringFast(Properties prop)
	{
		return true;
	}


	public Vector getObjectNamesWithProps(Properties prop)
                throws NmsStorageException, UserTransactionException
	{
		// A null filter yields null, not an empty vector; callers must check for it.
		if(prop==null)
			return null;
               try{
                    // Generator path: selects only the "id" column matching the filter; an
                    // unchecked exception raised while checking the product is wrapped in
                    // NmsStorageException.
                    if(sqlGen.getDatabaseProduct() != SQLQueryGenerator.NOT_SUPPORTED)
                    {
                            String []colsToView = {"id"};
                            Vector vect = new Vector();
                            try{
                                vect = sqlGen.getData(colsToView,prop,true);
                            } catch(TransactionException trnExp) {
                                    // TransactionException is turned into the declared
                                    // UserTransactionException; every other failure is logged and
                                    // wrapped in NmsStorageException.
                                    throw new UserTransactionException(trnExp.getMessage(),trnExp);
                            } catch(Exception ee) {
                              com.adventnet.nms.util.NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while getObjectNamesWithProps "), ee);
                              throw new NmsStorageException(ee.getMessage(),ee);
                            }
                            return vect;
                    }
                }catch(RuntimeException usrExp) {
                        throw new NmsStorageException(usrExp.getMessage(),usrExp);
                }
		Vector v = new Vector();
		try{
			// Works on a copy so that the severity rewrite and the defaults below do not change
			// the caller's Properties.
			Properties p = (Properties)prop.clone();

			// An empty filter would select nothing useful, so id and ownerName are set to "*" to
			// request all rows.
			if(p.size() == 0) {
                                /*
                                 * No properties are specified
                                 * Hence put id as a prop to indicate SELECT id
                                 */
				p.put("id","*");
                                p.put("ownerName","*");
                        }

			//EVENTSEVERITY FILTER CODE --------- start

			String stat = p.getProperty("stringseverity");
			// A string severity is replaced by its numeric form under "severity"; when the
			// conversion gives null or "", the filter is removed and not replaced, so no severity
			// restriction applies.
			if(stat != null)
			{
				p.remove("stringseverity");
				String newstat = RelationalUtil.convertStatusPropToInt(stat);
				if(newstat != null && !(newstat.equals("")))
				{
					p.put("severity",newstat);
				}
			}

			///////////////////// EVENTSEVERITY FILTER CODE END

			TableProperties tab = (TableProperties)tableProps.get("Event");
			// The fallback path needs Event TableProperties in tableProps; without them the call
			// fails instead of returning an empty result.
			if(tab == null)
				throw new NmsStorageException("No table properties for Event", null);
			v = (Vector)tab.getObjectNamesWithProps(p,relapi);

			if(v==null) return v;

			if(utab1==null) {
				utab1 = new CommonUserTableProperties(userPropTableName);
				utab1.setRelAPI(relapi);
			}

			// Results combine as follows: a null user-property result leaves the Event ids as they
			// are, an empty one returns empty, an empty Event result returns the user-property
			// ids, and otherwise RelationalUtil.getIntersectionOfTwoVectors merges both.
			Vector v11 = (Vector)utab1.getObjectNamesWithProps(p);
			if(v11==null) return v;
			else
			{
				if (v11.size() == 0) {
					return v11;
				} else if (v.size() == 0) {
					v = v11;
					return v;
				} else {
					v = RelationalUtil.getIntersectionOfTwoVectors(v,v11);
					return v;
				}

			}
		}
		catch(com.adventnet.management.transaction.UserTransactionException usrExp){
			throw usrExp;
		}
	}

	private void fillObjectTypesFromDatabase(String classname)
		throws NmsStorageException
	{
		try{
			// Delegates to objectType with this class's connection and rewraps a
			// UserTransactionException as NmsStorageException.
			objectType.fillObjectTypesFromDatabase(classname,relapi);
		}
		catch(com.adventnet.management.transaction.UserTransactionException usrExp){
			throw new NmsStorageException(usrExp.getMessage(),usrExp);
		}
	}

	private void storeKey(String objkey, String classnam)
	{
	}

	private void deleteKey(String objkey)
	{
	}

	  public void bulkDeleteOfEvents(long deleteTime) throws NmsStorageException {

	    Vector deleteQuery = new Vector();
	    // TIMESTEN only: first runs a query for the ids of events older than deleteTime; a failure
	    // rolls back the transaction, is logged and is rethrown as NmsStorageException, and the
	    // finally block closes the result set and statement on both outcomes.
	    if(sqlGen.getDatabaseProduct() == SQLQueryGenerator.TIMESTEN){

	      String newQuery =  "select " + RelationalUtil.getAlias("id") + " from Event where (" +
	                     RelationalUtil.getAlias("time") + RelationalUtil.lesserThan+deleteTime+" ) ";

	      ResultSet rss = null;
	      PreparedStatement minState = null;
	      int minIdd = 0;
	          try{
	            minState = relapi.getPreparedStatement(newQuery);
	            rss = relapi.executeQuery(minState);
	            int max_size = 1500;
	            int counter = 0;
	        }catch(Exception sql){
                    try {
                        // A failed rollback is only printed, so the original exception is still
                        // the one thrown.
                        this.rollbackTxn(sql.getMessage());
                    }catch(UserTransactionException se){
                        se.printStackTrace();
                    }
	          NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in fetching the id from event for CLEAN EVENT INTERVAL in TIMESTEN Database"), sql);
	          throw new NmsStorageException(sql.getMessage(),sql);
	      }finally{
	        close(rss,minState);
	      }
	    }

		try {
		  // The user properties of the events deleted go first: they refer to the events.
		  PreparedStatement deleteProps = relapi.getPreparedStatement(" delete from "+userPropTableName+" where "+RelationalUtil.getAlias("id")+" in ( select "+RelationalUtil.getAlias("id")+" from Event where "+RelationalUtil.getAlias("time")+RelationalUtil.lesserThan+"? ) ");
		  try {
		    // The time is bound as a parameter here, and the inner finally closes this statement
		    // even if the update fails.
		    deleteProps.setLong(1, deleteTime);
		    relapi.executeUpdate(deleteProps);
		  } finally {
		    close(null,deleteProps);
		  }
		  // Here the time is concatenated into the SQL, e.g. deleteTime 1000 produces a condition
		  // comparing the time column with the literal 1000 through RelationalUtil.lesserThan.
		  String eventQuery = " delete from Event where ("+RelationalUtil.getAlias("time")+RelationalUtil.lesserThan+deleteTime+" ) ";
		  PreparedStatement deleteEvent = relapi.getPreparedStatement(eventQuery);
		  int rowsDeleted = relapi.executeUpdate(deleteEvent);
		  close(null,deleteEvent);
		  // When no Event row matched, the method returns before commitTxn, so nothing is
		  // committed on this path.
		  if (rowsDeleted == 0){
			return;
		  }

		  /*
		   * Getting the minimum id left in the database after deleting the Events
		  */
		  String sqlQuery = " select min("+RelationalUtil.getAlias("id")+") from Event ";
		  ResultSet rs = null;
		  PreparedStatement minStat = null;
		  int minId = 0;
		  try {
			minStat = relapi.getPreparedStatement(sqlQuery);
			rs = relapi.executeQuery(minStat);
			// On an empty table MIN yields SQL NULL, and JDBC getInt returns 0 for it, so minId
			// stays 0 either way.
			if (rs.next()) {
			  minId = rs.getInt(1);
			}
		  } catch (SQLException sql) {
		    // This NmsStorageException is caught again by the outer catch below, so the failure is
		    // logged twice and wrapped a second time.
		    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in fetching the minimum id from event for CLEAN EVENT INTERVAL "), sql);
		    throw new NmsStorageException(sql.getMessage(),sql);
		  } finally{
			close(rs,minStat);
		  }
		  if(sqlGen.getDatabaseProduct() == SQLQueryGenerator.TIMESTEN){
		    for(int i=0; i< deleteQuery.size();i++){
		      String delQuery = (String)deleteQuery.elementAt(i);
		      relapi.getConnectionPool().executeUpdateStmt(delQuery);
		    }
		  }
		  /*
		   * end timesten specific code
		   */
		  // Now commit the transaction
		  commitTxn();
		  return ;
		} catch (Exception e) {
		  // Every exception from the delete sequence, checked or unchecked, ends up as an
		  // NmsStorageException carrying the original as its cause.
		  NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in CommonEventToRelational.bulkDeleteOfEvents() "), e);
		  throw new NmsStorageException(e.getMessage(),e);
		}

	  }
/**
 * Closes the result set before its statement; either may be null, and any exception from closing
 * is swallowed so cleanup never replaces an exception already in flight.
 */
private void close(ResultSet rs, Statement stmt){
  try{
    if (rs != null) {
      rs.close();
    }
    if (stmt != null) {
      stmt.close();
    }
  }catch(Exception e){
    ;
  }

}

	/**
     * Deletes the events which are older than
     * the time specified and have an id less than the endId specified
     * @param ttime For comparing time is "<"
     * @param endId For comparison id is "<"
     */

	public void deleteOldEvents(long ttime,int endId)
		throws NmsStorageException{
		try{
			String sqlstr =  " delete from Event where ( ("+RelationalUtil.getAlias("time")+RelationalUtil.lesserThan+
					ttime+" ) "+RelationalUtil.and+" ( "+RelationalUtil.getAlias("id")+RelationalUtil.lesserThan+endId+" ) ) ";
			relapi.executeTheStatement(sqlstr);
		}
		catch(com.adventnet.management.transaction.UserTransactionException usrExp){
			throw new NmsStorageException(usrExp.getMessage(),usrExp);
		}
	}


	public Vector getObjects(Properties match) throws NmsStorageException {
		// Without a class name the query targets Event.
		return getObjects("Event", match);
	}

	public Vector getObjects(String classname, Properties match)
		throws NmsStorageException {

		String [] arr = null;
		String table=null;
		String className = null;
		Vector tablesToQuery = new Vector();
		Vector objects = new Vector();
		Vector objProps = new Vector();

		if(sqlGen.getDatabaseProduct() != SQLQueryGenerator.NOT_SUPPORTED) {
			try {
                                // Resolves the short name through fullClassNames and falls back to
                                // the given name, so a full class name can also be passed.
                                String fullclassname = (String)fullClassNames.get(classname);
                                if(fullclassname == null)
                                    fullclassname = classname;
                                arr = FaultUtil.getHierarchyForClass(fullclassname);

			} catch(ClassNotFoundException cnfe) {
				throw new NmsStorageException(cnfe.getMessage(),cnfe);

			} catch(Exception ex) {
				throw new NmsStorageException("Check whether the Classname is valid one", ex);
			}

			if(arr != null) {

				// Each class in the hierarchy is mapped to its table; classes without a table are
				// skipped, and the remaining tables are queried together by getDataWithAllProps.
				for(int i=0; i < arr.length; i++) {
					table = sqlGen.getTableNameForClass(arr[i]);

					if(table != null) {
						tablesToQuery.addElement(table);
					}
				}
                                try {
                                  objProps = sqlGen.getDataWithAllProps(match, tablesToQuery);

                                } catch(Exception ee) {
                                  throw new NmsStorageException(ee.getMessage(),ee);
                                }

				int objPropSize = objProps.size();

				// Rows are processed in batches of at most 200, e.g. 450 rows give the ranges 0 to
				// 200, 200 to 400 and 400 to 450, with k always ending at objPropSize.
				final int MAXLIMIT_FOR_IN_QUERY = 200;
				int j=0;
				int k=0;

				while (j < objPropSize) {
			PreparedStatement preparedStmt = null;
			ResultSet result = null;
			try {
                                  if((j + MAXLIMIT_FOR_IN_QUERY) < objPropSize) {
                                    k = k + MAXLIMIT_FOR_IN_QUERY;

                                  } else {
                                    k = objPropSize;
                                  }

                                  StringBuffer keyList = new StringBuffer();
                                  /*
                                   * propList contains the Properties object of each Object
                                   * clubbered as an element.It is indexed by property 'id'
                                   */
                                  Properties propList = new Properties();
                                  for (int i = j; i < k; i++) {
                                          Properties p = (Properties)objProps.elementAt(i);

                                          String key = p.getProperty("id");
                                          // Rows are keyed by their id, so a duplicate id inside
                                          // one batch keeps only its last row.
                                          propList.put(key,p);

                                          if(i == k-1) {
                                                  keyList.append("'" + key + "'");

                                          } else {
                                                  keyList.append("'" + key + "',");
                                          }
                                  }

                                  // Objects are built only when the class name equals "Event"
                                  // ignoring case; for any other class this path returns an empty
                                  // vector.
                                  if(classname.equalsIgnoreCase("Event")) {
                                    Enumeration e = propList.keys();
                                    // The order within a batch follows the Properties key
                                    // enumeration, not the order of the rows returned by the
                                    // query.
                                    while(e.hasMoreElements()) {
                                      String key = (String)e.nextElement();
                                      Properties p = (Properties)propList.get(key);
                                      populateVector(classname, key, propList, objects);
                                    }
                                  }
			}catch(Exception ee) {
				throw new NmsStorageException(ee.getMessage(), ee);

			} finally {
			  close(result,preparedStmt);
			}
                                j = k;
                              }

			} else {
				throw new NmsStorageException("Check whether the Classname is valid one", null);
			}

			return objects;
		}

		Vector v = null;
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
			// Fallback path: a null class name, an unknown class or missing TableProperties all
			// return null rather than throwing.
			if(classname==null) return null;
                        String fullclassname = (String)fullClassNames.get(classname);
			TableProperties tab = (TableProperties)tableProps.get(classname);

  			if(fullclassname == null || tab == null) return null;
			String sqlstr = (String)tab.getSQLStringForAllProperties(match);
			if(sqlstr==null) return null;

			stmt = relapi.query(sqlstr,true);
			if(stmt!=null) rs = stmt.getResultSet();
			if(rs!=null)
			{
				boolean nextRowExists = rs.next();
				Vector colNames = new Vector();
				Vector propNames = new Vector();
				Vector longVector = new Vector();
				// Column metadata is read only when a first row exists; NUMERIC columns are
				// recorded by their 1-based index so that they can be read as numbers below.
				if(nextRowExists) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int colcount = rsmd.getColumnCount();

					for(int i = 1; i <= colcount; i++) {
						String colname = rsmd.getColumnName(i);
						if(rsmd.getColumnType(i) == Types.NUMERIC) {
							longVector.add(i);
						}
						String propname = RelationalUtil.getAntiAlias(colname);

						colNames.addElement(colname);
						propNames.addElement(propname);
					}
				}

				// From here on the result is a non-null vector, possibly empty, whenever the
				// statement produced a result set.
				v = new Vector(10,10);
				while(nextRowExists)
				{
					Properties p= new Properties();
					for(int i=0;i<colNames.size();i++) {
						String columnName = (String)colNames.elementAt(i);
						String propval = null;
						if(isOracle) {
							propval = rs.getString(columnName);
							if(rs.wasNull()) propval = null;
						} else {
                          // On databases other than oracle and TIMESTEN, NUMERIC values pass
                          // through getLong, so a SQL NULL there becomes "0" and is kept.
                          if(longVector.contains(i+1)) {
						    if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
							   propval = rs.getString(columnName);
						 	}
							else {
							   propval = (String.valueOf(rs.getLong(columnName)));
						   	}
                          }
                          else {
							propval = rs.getString(columnName);
						  }
                        }

						// Null values and the text "null" in any letter case are left out, so such
						// columns are absent from the object's properties.
						if(propval!=null && !propval.equalsIgnoreCase("null"))
							p.put(propNames.elementAt(i),propval);

					}
					// A new object of the resolved class is created for every row through its
					// no-argument constructor.
					DBInterface obj = (DBInterface)Class.forName(fullclassname).newInstance();

					// explicit type cast for setId is done in the following part
               	if(obj instanceof Event) {
						// Integer.parseInt also throws NumberFormatException for a missing id, so
						// an absent or non-numeric id leaves the Event's id unset without failing
						// the query.
						try {
                         ((Event)obj).setId(Integer.parseInt(p.getProperty("id")));
                    }
						catch(NumberFormatException nfe) {
                        // Nothing to do here
                    }
                }

                obj.setProperties(p);
					v.addElement(obj);
					nextRowExists = rs.next();
				}
			}
		}
		catch(com.adventnet.management.transaction.UserTransactionException usrExp)
		{
			throw new NmsStorageException(usrExp.getMessage(),usrExp);
		}
		catch(java.sql.SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch(ClassNotFoundException cnfe)
		{
			throw new NmsStorageException(cnfe.getMessage(),cnfe);
		}
		catch(InstantiationException ie)
		{
			throw new NmsStorageException(ie.getMessage(),ie);
		}
		catch(IllegalAccessException ilae)
		{
			throw new NmsStorageException(ilae.getMessage(),ilae);
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(stmt!=null) stmt.close();
			}
			catch(Exception ee)
			{}
		}
	    return v;

	}

	private void populateVector(String classname, String id, Properties propList, Vector objects) throws Exception {

			// The lookup is case-sensitive, unlike the Event check in getObjects.
			String fullclassname = (String)fullClassNames.get(classname);
			// explicit type cast for setId is done in the following part
			Event obj = (Event)Class.forName(fullclassname).newInstance();

			// Removing the entry hands each id's properties to exactly one object.
			Properties p = (Properties)propList.remove(id);

			// Here a non-numeric id is not caught: the NumberFormatException reaches getObjects
			// and is wrapped in NmsStorageException.
			obj.setId(Integer.parseInt(p.getProperty("id")));

                        // An empty ownerName is dropped so the Event gets no such property instead
                        // of an empty value.
                        if(p.getProperty("ownerName").equals("")){
                          p.remove("ownerName");

                        }

			obj.setProperties(p);
			objects.addElement(obj);
	}


	public void addObjects(Vector events)
	{
	}

      /**
       * Starts a transaction through TransactionAPI; NotSupportedException is only printed and the
       * caller continues, while SystemException is wrapped in UserTransactionException.
       */
      private void beginTxn() throws UserTransactionException
        {
                try {
                     TransactionAPI.getInstance().begin();

                }
                catch(javax.transaction.NotSupportedException nse)
                {
                        System.err.println("Transaction Not supported : "+nse);
                }
                catch(javax.transaction.SystemException se)
                {
                        throw new UserTransactionException(se.getMessage(),se);
                }
        }

     /**
      * A RollbackException is wrapped without a further rollback call, heuristic failures roll
      * back first and then wrap, and SystemException reaches the caller as declared.
      */
     private void commitTxn() throws UserTransactionException,
                                javax.transaction.SystemException
        {
                try {
                     TransactionAPI.getInstance().commit();

                }
                catch(javax.transaction.RollbackException re)
                {
                     throw new UserTransactionException(re.getMessage(),re);

                }catch(javax.transaction.HeuristicMixedException e){
			     rollbackTxn(e.getMessage());
			     throw new UserTransactionException(e.getMessage(),e);
                }
                catch(javax.transaction.HeuristicRollbackException e) {
			    rollbackTxn(e.getMessage());
			    throw new UserTransactionException(e.getMessage(),e);
		}
	}

         /**
          * Passes the message on to TransactionAPI.rollback.
          */
         private void rollbackTxn(String message)
                        throws UserTransactionException
          {
                TransactionAPI.getInstance().rollback(message);
          }

}
