/*
 * Keeps named entries, each with an integer time value, in a database table that is read back in
 * time order, so a scheduler can ask for the next due time and for the entries inside a time
 * window. Each operation borrows a pooled prepared statement by an ID registered in the
 * constructor, binds its parameters while holding that statement's monitor, runs it, and returns
 * it to the pool in a finally block. Alongside the table, the object keeps totalCount as its row
 * count and a mirror of names and times in nameTable and intTable, filled only up to the static
 * cap MAXVAL. The constructor must run first, since the statement-based methods depend on the IDs
 * it registers. In most methods SQLException and TransactionException are rewrapped as
 * NmsStorageException and UserTransactionException.
 */
package com.adventnet.nms.store;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Each instance is bound to one table, while MAXVAL, syncInt and quot are static and shared by
 * every instance.
 */
public class DBSchedulerVector {
	/**
	 * A value of -1 lets the mirror grow without limit. 0 or any other negative value keeps
	 * nothing in it. A positive value caps how many names addElement, updateElement and restore
	 * put there.
	 */
	private static int MAXVAL = 0;

	/**
	 * Holds the mirrored names; the name at each index pairs with the Long time at the same index
	 * of intTable, so both must be changed together.
	 */
	private Vector nameTable;

	private Vector intTable;

	private Vector schedulerVector;

	/**
	 * Kept in step with the table by the add and remove methods and reset from select count(*) in
	 * restore; size and isEmpty answer from it without a query.
	 */
	private int totalCount = 0;

	private String tablename = "";

	private String indexname = "";

	/**
	 * Static lock, so constructors of all instances run one at a time while they create tables and
	 * register statements.
	 */
	private static Integer syncInt = new Integer(0);

	/**
	 * Quote string from DBUtil placed around the column names in the created table and index.
	 */
	private static String quot = DBUtil.quot;

	private boolean isReadOnly = false;

	/**
	 * When false, methods work on the in-memory schedulerVector instead of the table, and the
	 * constructor returns before registering any statements.
	 */
	private boolean isJDBC = true;
	private LogUser OUT_LOG = NmsLogMgr.MISCUSER;

	private LogUser ERR_LOG = NmsLogMgr.MISCERR;

	/**
	 * Shared relational API from NmsUtil that pools the statements and runs every query and update
	 * here.
	 */
	private RelationalAPI relapi = NmsUtil.relapi;

	/**
	 * IDs returned by relapi.getPreparedStatementID for the SQL built in the constructor; each
	 * method passes one to fetchPreparedStatement to borrow the statement.
	 */
	private int psIdForGet,psIdForAdd,psIdForUpdate,psIdForDelete,psIdForDeleteIndex,
	psIdForDeleteAll,psIdForMin,psIdForMinRange,psIdForReduceTime,psIdForSize;

	public DBSchedulerVector() {
		nameTable = new Vector();
		intTable = new Vector();
	}

	/**
	 * Delegates without creating the table, then logs the table name.
	 */
	public DBSchedulerVector(String name, Connection con) {
		this(name, con, false);
		this.OUT_LOG.log(NmsUtil.GetString("DBSchedulerVector Name ")
				+ name, 3);
	}

	/**
	 * With creationflag true it first creates the table (VALUESTRING varchar(250), TIMEVAL INTEGER
	 * NOT NULL) and an index on VALUESTRING inside one transaction, then registers the statements
	 * in both cases.
	 */
	public DBSchedulerVector(String name, Connection con,boolean creationflag) {
		
		if (!isJDBC) {
			schedulerVector = new Vector();
			return;
		}
		synchronized (syncInt) {
			this.tablename = name;
			nameTable = new Vector();
			intTable = new Vector();

			if (creationflag) {
				
				
				Statement stmt = null;	
				Statement stmt1 = null;	

				try {
					beginTxn ();
				} catch (UserTransactionException ute1) {
					System.err.println (NmsUtil.GetString ("Exception occured in creating " +
							"table ") + this.tablename + " " +
					NmsUtil.GetString ("for DBVector : ") + ute1 + "\n");
					// Returning here means no statement ID is registered, so the ID fields keep
					// their default of zero.
					return;
				}

				try {
					String createstring = " create table " + this.tablename + " ( " + DBSchedulerVector.quot + 
					"VALUESTRING" + DBSchedulerVector.quot + " varchar (250) ," +
					DBSchedulerVector.quot + "TIMEVAL"  + DBSchedulerVector.quot +
					" INTEGER NOT NULL)"; 
					stmt = relapi.query(createstring, true);

					// The index name is the table name plus _0ndx; for example, table SCHED gives
					// SCHED_0ndx.
					this.indexname = (this.tablename) + "_0ndx";
					createstring = "create INDEX " + this.indexname + " ON " + this.tablename + " ( " +
					DBSchedulerVector.quot + "VALUESTRING" + DBSchedulerVector.quot + " )"; 

					stmt1 = relapi.query (createstring, true);
					commitTxn ();
				}catch (SystemException se){
					se.printStackTrace();
				}catch (NmsStorageException nse){
					nse.printStackTrace();
					// A failed create ends the transaction begun above, as a failed commit does.
					try {
						rollbackTxn (nse.getMessage());
					} catch (UserTransactionException ute2) {}
				}catch (UserTransactionException ute1){
					ute1.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				} finally {
					try{
						if(stmt!=null)
						{
							stmt.close();
							stmt=null;
						}
						if(stmt1!=null)
						{
							stmt1.close();
							stmt1=null;
						}
					}catch(Exception ee){}
				}
			}

			// Binds the name and then the time, matching the column order of the created table.
			String insertstring = "insert into " + tablename + " values (?,?)";
			String updatestring = "update " + tablename +
			" set TIMEVAL=? where (VALUESTRING=?)";
			String selectstring = "select VALUESTRING,TIMEVAL from " + tablename +
			" order by TIMEVAL";
							String deletestring = "delete from " + tablename
			+ " where (VALUESTRING=?)";
			String deleteindexstring = "delete from " + tablename
					+ " where ( TIMEVAL = ?)";
					
			String countstring = "select count(*) from " + tablename;
			String deleteallstring = null;
			try{
				// Picks truncate when the product name contains ORACLE in any case, and a plain
				// delete otherwise; a failure reading the metadata falls back to delete.
				DatabaseMetaData dmd = relapi.getConnection().getMetaData();
				String databasename = dmd.getDatabaseProductName().toUpperCase();			
				if (databasename.indexOf("ORACLE")>=0) 
					deleteallstring = "truncate table " + tablename;
				else
					deleteallstring = "delete from " + tablename;
			}catch(Exception e){
				System.err.println("Error in DBSchedulerVector");
				e.printStackTrace();
				deleteallstring = "delete from " + tablename;
			}

			// Selects the smallest time strictly above the bound. With no such row the aggregate
			// yields SQL NULL, which getMinElement reads as 0.
			String selectminstring = "select min(TIMEVAL) from " + tablename
					+ " where (TIMEVAL>?)";
			
			// Selects a window of rows in time order; the lower bound is exclusive and the upper
			// bound inclusive.
			String selectminrangestring = "select * from " + tablename
					+ " where (TIMEVAL>? AND TIMEVAL<=?)"+" order by TIMEVAL";
			String removeminstring = "delete from " + tablename;

			// Shifts every row's time down by the bound amount in one statement.
			String reducetimevalstr = "update " + tablename + " set TIMEVAL=TIMEVAL - ?";

			try {
				psIdForAdd=relapi.getPreparedStatementID(insertstring);
				psIdForUpdate=relapi.getPreparedStatementID(updatestring);
				psIdForGet=relapi.getPreparedStatementID(selectstring);
				psIdForDelete=relapi.getPreparedStatementID(deletestring);
				psIdForDeleteIndex=relapi.getPreparedStatementID(deleteindexstring);
				psIdForDeleteAll=relapi.getPreparedStatementID(deleteallstring);
				psIdForMin=relapi.getPreparedStatementID(selectminstring);
				psIdForMinRange=relapi.getPreparedStatementID(selectminrangestring);
				psIdForReduceTime=relapi.getPreparedStatementID(reducetimevalstr);
				psIdForSize=relapi.getPreparedStatementID(countstring);

				} catch (Exception sqle) {
				// A failure here is only logged, and any ID not yet assigned stays zero.
				this.ERR_LOG.fail(NmsUtil.GetString("Exception occured while "
						+ "creating PreparedStatement :")
						+ sqle, sqle);
			}
		}
	}

	public static void setMaxValue(int i) {
		MAXVAL = i;
	}

	public int getMaxValue() {
		return MAXVAL;
	}

	/**
	 * This is just to format the data in the delay elements to store
	 * in scheduler Vector...
	 */
	private void addElementInSchedulerVector(long value, String name) {
		Vector v = new Vector();
		v.addElement(name);
		v.addElement(new Long(value));
		Vector tempVect = null;
		long tempLong = 0;
		// Keeps schedulerVector sorted by time. A value at least as large as the last one is
		// appended; otherwise it goes before the first entry whose time is equal or larger. For
		// example, times 5, 10, 20 and a new 7 scan past 5 and insert at index 1, giving 5, 7, 10,
		// 20.
		if (this.schedulerVector.size()!=0) {
			tempVect = (Vector)this.schedulerVector.lastElement();
			tempLong = ((Long)tempVect.elementAt(1)).longValue();
			if (value >= tempLong) {
				this.schedulerVector.addElement(v);
			} else if (value < tempLong) {
				 for(int i=0;i < this.schedulerVector.size();i++) {
				 	tempVect = (Vector)this.schedulerVector.elementAt(i);
					tempLong = ((Long)tempVect.elementAt(1)).longValue();
					if (value <= tempLong) {
						this.schedulerVector.insertElementAt(v, i);
						return;
					}
				}
			}
		} else {
			this.schedulerVector.addElement(v);
		}
	}

	/**
	 *
	 * Adds the value name into the database
	 * If a value is added using this API , it must be removed using
	 * remove function of this object , else the same will not be
	 * removed from the metadata( nametable and inttable )
	 *
	 */
	public void addElement(long value, String name) throws NmsStorageException, UserTransactionException {
		if (!isJDBC) {
			addElementInSchedulerVector(value, name);
			return;
		}
		// removetab runs before the null check, so it gets the caller's name as given. Each
		// name-based method passes the name through removetab before binding it, so stored and
		// queried keys agree.
		name = removetab(name);
		boolean added = false;

		if (name == null) {
			throw new NullPointerException();
		}
		PreparedStatementWrapper ps = null;
		PreparedStatement preparedStatementForAdd = null;


		try {
			ps = relapi.fetchPreparedStatement(psIdForAdd);
			preparedStatementForAdd = ps.getPreparedStatement();

			synchronized (preparedStatementForAdd) {
				preparedStatementForAdd.setString(1, name);
				preparedStatementForAdd.setLong(2, value);
				
				relapi.executeUpdate(preparedStatementForAdd);

				// Because added starts false, each successful insert raises totalCount by one.
				if (!added) {
					totalCount++;
				}
				added = true;
			}
		} catch (SQLException e) {
			
			// Only failures whose message mentions DUPLICATE or UNIQUE are treated as an existing
			// entry; any other SQLException is thrown as an NmsStorageException, leaving totalCount
			// and the mirror unchanged. A duplicate is replaced by deleting the old row and
			// inserting again, so the stored time becomes the new value.
			if(e.getMessage().toUpperCase().indexOf("DUPLICATE")==-1 && e.getMessage().toUpperCase().indexOf("UNIQUE")==-1){
				throw new NmsStorageException (e.getMessage(), e);
			}
			
			System.err.println(NmsUtil.GetString("Entry already present ")
					+ name);
			// The delete lowers totalCount by the rows it removes and the retried insert raises it
			// again, so a replacement of one row leaves the count unchanged.
			removeElement(name);
			addElement(value, name);
			return;
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
		}

		// The mirror is appended to only after a successful insert and only while under the cap.
		// With a cap of 2 and two names mirrored, a third insert reaches the table and totalCount
		// but not the mirror.
		if (MAXVAL == -1 || nameTable.size() < MAXVAL) {
			nameTable.addElement(name);
			intTable.addElement(new Long(value));
			added = true;
		}
	}

	/**
	 *
	 * Updates the value name into the database
	 * If a value is added using this API , it must be removed using
	 * remove function of this object , else the same will not be
	 * removed from the metadata( nametable and inttable )
	 *
	 */
	public void updateElement(long value, String name) throws NmsStorageException, UserTransactionException {
		if (!isJDBC) {
			addElementInSchedulerVector(value, name);
			return;
		}
		name = removetab(name);
		boolean added = false;

		if (name == null) {
			throw new NullPointerException();
		}
		// The mirror changes before the statement runs: while under the cap, the name moves to the
		// front with its new time, or is inserted there if absent.
		if (MAXVAL == -1 || nameTable.size() < MAXVAL) {
			int i = nameTable.indexOf(name);
			if (i != -1) {
				nameTable.removeElement(name);
				intTable.removeElementAt(i);
			}
			nameTable.insertElementAt(name, 0);
			intTable.insertElementAt(new Long(value), 0);
		}

		PreparedStatementWrapper ps = null;
		PreparedStatement preparedStatementForUpdate = null;

		try {
			ps = relapi.fetchPreparedStatement(psIdForUpdate);
			preparedStatementForUpdate = ps.getPreparedStatement();

			synchronized (preparedStatementForUpdate) {
				preparedStatementForUpdate.setLong(1, value);
				preparedStatementForUpdate.setString(2, name);

				// An update that matches no row changes nothing in the table and leaves totalCount
				// as it is; it never inserts.
				relapi.executeUpdate(preparedStatementForUpdate);
			}
		} catch (SQLException se) {
			throw new NmsStorageException (se.getMessage(),se);
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
		}
	}

	public int size() {
		if (!isJDBC) {
			return schedulerVector.size();
		}
		return totalCount;
	}

	public boolean isEmpty() {
		if (!isJDBC) {
			return schedulerVector.isEmpty();
		}
		return totalCount == 0;
	}

	/**
	 * Removes all the elements from the database
	 */
	public void removeAllElements() throws NmsStorageException, UserTransactionException {
		if (!isJDBC) {
			schedulerVector.removeAllElements();
			return;
		}

		PreparedStatementWrapper ps = null;
		PreparedStatement preparedStatementForDeleteAll = null;

		try {
			ps = relapi.fetchPreparedStatement(psIdForDeleteAll);
			preparedStatementForDeleteAll = ps.getPreparedStatement();
			// The mirror and count are cleared only after the statement completes, so an exception
			// thrown by it leaves them unchanged.
			relapi.executeUpdate(preparedStatementForDeleteAll);

			nameTable.removeAllElements();
			intTable.removeAllElements();
			totalCount = 0;
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
		}
	}
	public void clear() throws NmsStorageException, UserTransactionException {
		removeAllElements();
	}

	public boolean removeElement(String element) throws NmsStorageException, UserTransactionException {
		if (!isJDBC) {
			// In the in-memory case only the first entry with an equal name is removed, and the
			// result tells whether one was found.
			for (int i = 0; i < schedulerVector.size(); i++) {
				String value;
				value = (String) ((Vector) (schedulerVector.elementAt(i)))
						.elementAt(0);
				if (value.equals(element)) {
					schedulerVector.removeElementAt(i);
					return true;
				}
			}
			return false;
		}
		element = removetab(element);
		boolean removed = false;
		// The mirror is consulted only while the row count is within the cap. The count drops by
		// the rows the delete reports, not by a mirror entry, which may be stale after a removal
		// by time. The method returns true even when nothing was deleted.
		if (MAXVAL == -1 || totalCount <= MAXVAL) {
			int index = nameTable.indexOf(element);
			if (index != -1) {
				nameTable.removeElement(element);
				intTable.removeElementAt(index);
				removed = true;
			}
		}

		boolean retVal = false;
		PreparedStatementWrapper ps = null;
		PreparedStatement preparedStatementForDelete = null;
		int updateCount = 0;

		try {
			ps = relapi.fetchPreparedStatement(psIdForDelete);
			preparedStatementForDelete = ps.getPreparedStatement();

			synchronized (preparedStatementForDelete) {
				preparedStatementForDelete.setString(1, element);
				updateCount = relapi.executeUpdate(preparedStatementForDelete);
				// updateCount is the number of rows the delete reports, so the count tracks the
				// table even when the mirror had no entry for the name.
				totalCount -= updateCount;
			}
		} catch (SQLException se) {
			throw new NmsStorageException (se.getMessage(), se);
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
		}


		return true;
	}

	/**
	 * Refills the mirror from the table in time order and resets totalCount from select count(*).
	 * Rows are appended to whatever the mirror already holds, since it is not cleared first.
	 */
	public void restore() throws NmsStorageException, UserTransactionException {
		
		if(MAXVAL == -1){
			PreparedStatementWrapper ps=null;
			PreparedStatement preparedStatementForGet=null;
			ResultSet rs=null;

			PreparedStatementWrapper ps1=null;
			ResultSet rs1=null;

			try {
				ps=relapi.fetchPreparedStatement(psIdForGet);
				preparedStatementForGet=ps.getPreparedStatement();

				synchronized (preparedStatementForGet) {

					rs = relapi.executeQuery(preparedStatementForGet);
					while (rs.next()) {
						String replacevalue = rs.getString (1);
						long number=0;
						// For a TimesTen database the time is read as a string and parsed, and a
						// null time becomes 0; other databases use getLong. The same handling
						// recurs in each reader below.
						if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
							String temp=rs.getString(2);
							if(temp!=null){
								number=Long.parseLong(temp);
							}
						}
						else{
							number = rs.getLong (2);
						}

						nameTable.addElement (replacevalue);
						intTable.addElement (new Long (number));
					}

					if (rs != null) {
						rs.close ();
						rs = null;
					}
					
					if (rs != null) {
						rs.close ();
						rs = null;
					}

					// The count comes from a separate query, so totalCount reflects all rows even
					// when the mirror holds fewer.
					ps1 = relapi.fetchPreparedStatement(psIdForSize);
					PreparedStatement prstmt = ps1.getPreparedStatement();
					rs1 = relapi.executeQuery (prstmt);
					rs1.next ();
					totalCount = rs1.getInt (1);

				}
			} catch (SQLException se) {
				throw new NmsStorageException (se.getMessage(),se);
			} catch (TransactionException txe) {
				throw new UserTransactionException (txe.getMessage (), txe);
			} finally {
				relapi.returnPreparedStatement(ps);	                   
				relapi.returnPreparedStatement(ps1);
				try {
					if (rs != null) {
						rs.close ();
						rs = null;
					}
					
					if (rs1 != null) {
						rs1.close ();
						rs1 = null;
					}
				} catch(Exception ee) {}			
			}
			return;
			
			
		}

		PreparedStatementWrapper ps1=null;
		ResultSet rs1=null;

		try {

			// A cap of 0 skips loading, leaving only the count refresh below. A positive cap loads
			// at most that many of the earliest rows.
			if(MAXVAL != 0){
				PreparedStatementWrapper ps=null;
				PreparedStatement preparedStatementForGet=null;
				ResultSet rs=null;

				try {
					ps=relapi.fetchPreparedStatement(psIdForGet);
					preparedStatementForGet=ps.getPreparedStatement();

					synchronized (preparedStatementForGet) {

						rs = relapi.executeQuery(preparedStatementForGet);
						// Stops early when the table has fewer rows than the cap; for example, a
						// cap of 100 with 40 rows loads 40.
						for (int i = 0; i < MAXVAL; i++) {
							if (rs.next()) {
								String value = rs.getString (1);
								long number=0;
								if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
									String temp=rs.getString(2);
									if(temp!=null){
										number=Long.parseLong(temp);
									}
								}
								else{
									number = rs.getLong (2);
								}
								
								nameTable.addElement (value);
								intTable.addElement (new Long (number));
							} else {
								break;
							}
						}
						if (rs != null) {
							rs.close ();
							rs = null;
						}
					}
				} catch (TransactionException te) {
					throw new UserTransactionException (te.getMessage(),te);
				} finally {
					relapi.returnPreparedStatement(ps);
					try {
						if (rs != null) {
							rs.close ();
							rs = null;
						}
					} catch(Exception ee) {}
				}
			}

			ps1=relapi.fetchPreparedStatement(psIdForSize);
			PreparedStatement prstmt = ps1.getPreparedStatement();
			rs1 = relapi.executeQuery (prstmt);
			rs1.next ();
			totalCount = rs1.getInt (1);
		} catch (SQLException e) {
			throw new NmsStorageException (e.getMessage(),e);
		} catch (TransactionException te) {
			throw new UserTransactionException (te.getMessage(),te);
		} finally {
			try {
				relapi.returnPreparedStatement(ps1);
				if (rs1 != null) {
					rs1.close ();
					rs1 = null;
				}
			} catch(Exception ee) {}

		}
	}

	/**
	 * Deletes all rows through a plain statement inside its own transaction and resets the mirror
	 * and count only after the commit succeeds. Transaction and storage failures are printed
	 * rather than thrown.
	 */
	public void reinitialize()  {

		if (!isJDBC) {
			return;
		}
		
		Statement stmt = null; 

		try {
			beginTxn ();
		} catch (UserTransactionException ute1) {
			ute1.printStackTrace ();
			// If no transaction can begin, nothing is deleted and the mirror is kept.
			return;
		}

		try {
			String deleteString = " delete from " + tablename;

			stmt = relapi.query (deleteString, true);

			commitTxn ();
			nameTable = new Vector ();
			intTable = new Vector ();
			totalCount = 0;
		} catch (UserTransactionException ute1) {
			ute1.printStackTrace();
		} catch (SystemException se){
			se.printStackTrace();
		} catch (NmsStorageException nse){
			nse.printStackTrace();
			// A failed delete rolls back the transaction begun above.
			try {
				rollbackTxn (nse.getMessage());
			} catch (UserTransactionException ute2) {}
		} finally {
			try {
				if (stmt != null) {
					stmt.close ();
					stmt = null;
				}
			} catch (Exception ee) {}		
		}
	}

	/**
	 * Uses a lower bound of 0, so it finds the smallest time greater than zero.
	 */
	public long getMinElement() throws NmsStorageException, UserTransactionException {
		return getMinElement(0);
	}

	/**
	 * Returns the smallest TIMEVAL strictly greater than min, or 0 when there is none. For
	 * example, times 5, 9, 12 with min 9 give 12, and with min 12 give 0.
	 */
	public long getMinElement(long min) throws NmsStorageException, UserTransactionException {
		if (!isJDBC) {
			return 2;
		}
		PreparedStatementWrapper ps=null;
		PreparedStatement preparedStatementForMin=null;
		ResultSet rs=null;

		try {
			ps=relapi.fetchPreparedStatement(psIdForMin);
			preparedStatementForMin=ps.getPreparedStatement();

			synchronized (preparedStatementForMin) {
			
				preparedStatementForMin.setLong(1,min);
				rs = relapi.executeQuery(preparedStatementForMin);

				// An aggregate without grouping returns one row, so min is replaced here; it would
				// come back unchanged only if no row were returned.
				if (rs.next()) {
					if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
						String temp=rs.getString(1);
						if(temp!=null){
							min=Long.parseLong(temp);
						}else{
							min=0;
						}
					}
					else{
						min = rs.getLong (1);
					}
				}
			
				if (rs != null) {
					rs.close ();
					rs = null;
				}
			}
			return min;
		} catch (SQLException se) {
			throw new NmsStorageException (se.getMessage(),se);
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
			try {
				if (rs != null) {
					rs.close ();
					rs = null;
				}
			} catch (Exception ee) {}
		}
	}
	
	/**
	 * Returns each row with min < TIMEVAL <= min + range as a two-element Vector of name and Long
	 * time, in time order. For example, min 100 and range 50 select times 101 through 150.
	 */
	public Vector getScheduledElements(long min, int range) throws NmsStorageException, UserTransactionException {
		// Resets the flag that the maxSize variant may clear, since this variant never truncates.
		canUpdateMin = true;
		if (!isJDBC) {
			// The in-memory case hands back the internal vector itself and ignores the window.
			return schedulerVector;
		}
		Vector v = new Vector();

		PreparedStatementWrapper ps=null;
		PreparedStatement preparedStatementForMinRange=null;
		ResultSet rs=null;

		try {
			ps = relapi.fetchPreparedStatement(psIdForMinRange);
			preparedStatementForMinRange=ps.getPreparedStatement();

			synchronized (preparedStatementForMinRange) {

				preparedStatementForMinRange.setLong(1,min);
				// min + range is computed in long arithmetic because min is long, so it does not
				// wrap at int limits.
				preparedStatementForMinRange.setLong(2,min+range);
				
				rs = relapi.executeQuery(preparedStatementForMinRange);

				while (rs.next()) {

					Vector values = new Vector();
					String value = rs.getString(1);
					long number=0;
					if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
						String temp=rs.getString(2);
						if(temp!=null){
							number=Long.parseLong(temp);
						}
					}
					else{
						number = rs.getLong(2);
					}

					values.addElement(value);
					values.addElement(new Long(number));
					v.addElement(values);
				}
				if (rs != null) {
					rs.close ();
					rs = null;
				}
			}
		} catch (SQLException se) {
			throw new NmsStorageException (se.getMessage(),se);
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
			try {
				if (rs != null) {
					rs.close ();
					rs = null;
				}
			} catch (Exception ee) {}
		}
		return v;
	}

	/**
	 * Becomes false only after the maxSize variant of getScheduledElements stops at maxSize while
	 * the next row shares the last returned time. Every call of either getScheduledElements sets
	 * it back to true.
	 */
	private boolean canUpdateMin = true;

	public boolean canUpdateMin() {
		return canUpdateMin;
	}

	/**
	 * Subtracts val from every row's time in one update. intTable keeps the old times and
	 * totalCount is unchanged.
	 */
	public void reduceTimeVal(long val) throws NmsStorageException, UserTransactionException {
		if (!isJDBC) {
			return;
		}

		PreparedStatementWrapper ps=null;
		PreparedStatement preparedStatementForReduceTime=null;

		try {
			ps=relapi.fetchPreparedStatement(psIdForReduceTime);
			preparedStatementForReduceTime=ps.getPreparedStatement();

			synchronized (preparedStatementForReduceTime) {

				preparedStatementForReduceTime.setLong(1,val);
				relapi.executeUpdate(preparedStatementForReduceTime);

			}
		} catch (SQLException se) {
			throw new NmsStorageException (se.getMessage(),se);
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
		}
	}

	/**
	 * Works like the two-argument form but returns at most maxSize rows. A maxSize of 0 or less
	 * never matches the size check, so the whole window is returned.
	 */
	public Vector getScheduledElements(long min, int range, int maxSize) throws NmsStorageException, UserTransactionException {
		canUpdateMin = true;
		if (!isJDBC) {
			return schedulerVector;
		}
		Vector v = new Vector();

		PreparedStatementWrapper ps=null;
		PreparedStatement preparedStatementForMinRange=null;
		ResultSet rs=null;
		
		try {
			ps=relapi.fetchPreparedStatement(psIdForMinRange);
			preparedStatementForMinRange=ps.getPreparedStatement();

			synchronized (preparedStatementForMinRange) {

				preparedStatementForMinRange.setLong(1,min);
				preparedStatementForMinRange.setLong(2,min+range);
				
				rs = relapi.executeQuery(preparedStatementForMinRange);

				while (rs.next()) {

					Vector values = new Vector();
					String value = rs.getString(1);
					long number=0;
					if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
						String temp=rs.getString(2);
						if(temp!=null){
							number=Long.parseLong(temp);
						}
					}
					else{
						number = rs.getLong(2);
					}

					values.addElement(value);
					values.addElement(new Long(number));
					v.addElement(values);

					// On reaching maxSize it peeks at one more row, and clears canUpdateMin if
					// that row has the same time as the last one returned. Because the window's
					// lower bound is exclusive, a caller that used this time as the next min would
					// pass over that row. For example, times 5, 7, 7 with maxSize 2 return 5 and
					// 7, the peek sees 7, and the flag is cleared.
					if (v.size() == maxSize) {
						if (rs.next()) {
							long l2 = 0;
							if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
								String temp=rs.getString(2);
								if(temp!=null){
									l2=Long.parseLong(temp);
								}
							}else{
								l2 = rs.getLong(2);
							}							
							if (number == l2) {
								canUpdateMin = false;
							}
						}
						break;
					}
				}
				if (rs != null) {
					rs.close ();
					rs = null;
				}
			}
		} catch (SQLException se) {
			throw new NmsStorageException (se.getMessage(),se);
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
			try {
				if (rs != null) {
					rs.close ();
					rs = null;
				}
			} catch (Exception ee) {}
		}
		return v;
	}
	
	/* Removes every entry whose TIMEVAL equals the given number */
	public void removeElement(long number)  throws NmsStorageException, UserTransactionException{
		PreparedStatementWrapper ps=null;
		PreparedStatement preparedStatementForDeleteIndex=null;

		try {
			ps=relapi.fetchPreparedStatement(psIdForDeleteIndex);
			preparedStatementForDeleteIndex=ps.getPreparedStatement();

			synchronized (preparedStatementForDeleteIndex) {
			
				preparedStatementForDeleteIndex.setLong(1,number);				
				int rowsAffected=relapi.executeUpdate(preparedStatementForDeleteIndex);
				// totalCount drops by the rows deleted, but the mirror is not touched, so names
				// with this time stay in nameTable. Unlike the other public methods, there is no
				// in-memory branch here.
				totalCount -= rowsAffected;
			}
		} catch (SQLException se) {
			throw new NmsStorageException (se.getMessage(),se);
		} catch (TransactionException txe) {
			throw new UserTransactionException (txe.getMessage (), txe);
		} finally {
			relapi.returnPreparedStatement(ps);
		}
	}

	private void executeTheStatement (PreparedStatement stmt) {
		try {
			if (stmt != null) {
				DBUtil.executeTheStatement (stmt);
			}
		} catch (Exception ex) {}
	}

	private String removetab(String key) {
		return DBUtil.removetab(key);
	}

	private String puttab(String key) {
		return DBUtil.puttab(key);
	}

	/**
	 * The first window query runs here, so the first hasMoreElements call has a result set to
	 * read.
	 */
	public java.util.Enumeration elements(long min) throws NmsStorageException, UserTransactionException {
		Enumerator enumerate = new Enumerator();
		enumerate.setMinimum(min);
		enumerate.execute();
		return enumerate;

	}

	/**
	 * Walks the table in time order through successive window queries, carrying in min the time of
	 * the last returned row.
	 */
	private class Enumerator implements Enumeration {


		ResultSet rs;
		
		long min=0;

		public void setMinimum(long min) {
			this.min = min;
		}

		public void execute() throws NmsStorageException, UserTransactionException {
			PreparedStatementWrapper ps=null;;
			
			try {
				ps=relapi.fetchPreparedStatement(psIdForMinRange);
				PreparedStatement preparedStatementForMinRange=ps.getPreparedStatement();

				synchronized (preparedStatementForMinRange) {

					// The upper bound is min plus this fixed span; rows beyond it are reached by
					// the re-query in hasMoreElements.
					int range=900000000;

					preparedStatementForMinRange.setLong(1,min);
					preparedStatementForMinRange.setLong(2,min+range);
					
					rs = relapi.executeQuery(preparedStatementForMinRange);
				}
			} catch (SQLException se) {
				throw new NmsStorageException (se.getMessage(),se);
			} catch (TransactionException txe) {
				throw new UserTransactionException (txe.getMessage (), txe);
			} finally {
				relapi.returnPreparedStatement(ps);
			}
		}

		/**
		 * Advances the result set itself, so it must be called exactly once before each
		 * nextElement, which only reads the current row. When the window is exhausted the query is
		 * rerun from min, and false there ends the enumeration. Any exception is printed and also
		 * reported as false.
		 */
		public boolean hasMoreElements() {
			try {
				if(rs!=null && rs.next()){
					return true;
				}
				// Re-query starting after the last returned time value
				execute();
				return rs.next();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}



		/**
		 * Reads the row positioned by the last hasMoreElements call and returns it as a Vector of
		 * name and Long time. A SQLException is printed and yields null instead of
		 * NoSuchElementException.
		 */
		public Object nextElement() throws NoSuchElementException  {


			try {
				Vector values = new Vector();
				String value = rs.getString(1);
				long number=0;
				if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
					String temp=rs.getString(2);
					if(temp!=null){
						number=Long.parseLong(temp);
					}
				}
				else{
					number = rs.getLong(2);
				}
				values.addElement(value);
				Long iii = new Long(number);
				// Auto-unboxes the time into min, which becomes the exclusive lower bound for the
				// next re-query.
				min=iii;

				values.addElement(iii);
				return values;
			}
			catch(SQLException e) {

				e.printStackTrace();
				return null;
			}
		}


	}

	/**
	 * Either null argument throws NullPointerException before either logger is replaced.
	 */
	public void setLog (LogUser out, LogUser err) throws NullPointerException {
		if ((out == null) || (err == null)) {
			throw new NullPointerException ();
		}
		OUT_LOG = out;
		ERR_LOG = err;
	}

	/**
	 * NotSupportedException is only printed, so the caller carries on as if a transaction had
	 * begun; SystemException is rethrown wrapped.
	 */
	private void beginTxn () throws UserTransactionException {
		try {
			TransactionAPI.getInstance().begin();
		} catch(NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		} catch(SystemException se) {
			throw new UserTransactionException (se.getMessage(), se);
		}
	}

	/**
	 * A RollbackException is wrapped and rethrown. Either heuristic outcome is first rolled back
	 * and then rethrown wrapped. SystemException passes through to the caller.
	 */
	private void commitTxn ()
	throws UserTransactionException, SystemException {
		try {
			TransactionAPI.getInstance().commit();
		} catch (RollbackException re) {
			throw new UserTransactionException (re.getMessage(), re);
		} catch (HeuristicMixedException e) {
			rollbackTxn (e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		} catch (HeuristicRollbackException e) {
			rollbackTxn (e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	private void rollbackTxn (String message)
	throws UserTransactionException {
		TransactionAPI.getInstance().rollback(message);
	}
}
