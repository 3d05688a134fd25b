/*
 * Keeps an ordered list of integer-valued strings in a two-column database table and mirrors its
 * leading entries in an in-memory Vector. The table has a VALUESTRING column and a POSITION column
 * holding each entry's zero-based index. The constructor can create the table and its index, then
 * registers parameterised statements with the RelationalAPI; each database call later fetches one
 * of them by ID, binds it under the statement's own lock, runs it and hands it back in a finally
 * block. Inserts and removals shift stored positions so they stay gap-free, totalCount tracks the
 * row count, and the cache is trimmed or refilled to the static MAXVAL bound. Reads past the
 * cache, and enumeration of lists longer than the bound, go to the table.
 */
package com.adventnet.nms.store;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * The <code>DBIndexedVector</code> class implements a growable array of
 * objects. Like vector, an <code>DBIndexedVector</code>
 * contains a sequence of value, can grow and shrink as needed to
 * accommodate adding and removing items, and index positions of the
 * sequence are numbered starting from zero. But it also lets the users
 * generate the index for any position in the sequence. In other words, we
 * will be able to directly access the object at a particular index position
 * in the sequence without having to enumerate through the sequence for a match.
 *
 */


public  class DBIndexedVector
{

  /**
   * Static, so one bound applies to every instance: -1 caches the whole list in memory, 0 (the
   * starting value) caches nothing, and a positive value caches at most that many leading entries.
   */
  private static int MAXVAL = 0;

  /**
   * In-memory copy of the entries at positions 0 upward, in position order, capped by MAXVAL;
   * inserted values are held after removetab.
   */
  private Vector              table;
    
  /**
   * Backing store that most public methods delegate to in place of the database when isJDBC is
   * false.
   */
  private  SerializeVector serTable;

  /**
   * Number of stored entries as last computed here; size() refreshes it with a count query, while
   * isEmpty(), the bounds check in removeElementAt and the Enumerator read it without touching the
   * database.
   */
  private int                 totalCount = 0;
    
  /**
   * Stays empty for the no-argument constructor, and size() then answers from the cache alone.
   */
  private  String tablename = "";

  /**
   * Set only when the constructor creates the table, as the table name plus a fixed suffix.
   */
  private String indexname = "";

  /**
   * Static lock held for the whole of each constructor, so table creation and statement
   * registration of different instances do not interleave.
   */
  private static Integer syncInt = new Integer(0);

  /**
   * Identifier quote string taken from DBUtil and placed around the column names in the CREATE
   * statements.
   */
  private static String quot = DBUtil.quot;

  private boolean isReadOnly = false;

  private boolean isJDBC = true;

  /**
   * True only when beginTxn started a transaction itself, so commitTxn and the constructor's
   * rollback leave a transaction owned by a caller alone.
   */
  private boolean txnBegun = false;

  /**
   * Loggers used by the constructor; setLog replaces both together.
   */
  private LogUser OUT_LOG = NmsLogMgr.MISCUSER;
  private LogUser ERR_LOG = NmsLogMgr.MISCERR;
  
  /**
   * Shared RelationalAPI through which every query, update and statement fetch runs.
   */
  private RelationalAPI relapi = NmsUtil.relapi;

  /**
   * IDs returned by relapi.getPreparedStatementID in the constructor; each call site fetches the
   * wrapper by ID and gives it back with returnPreparedStatement when done.
   */
  private int psIDForGet ;   
  private int psIDForGetIndex ;
  private int psIDForGetValue ;
  private int psIDForAdd ;
  private int psIDForDelete ;
  private int psIDForDeleteIndex ;
  private int psIDForUpdate ;
  private int psIDForUpdateIndex ;
  private int psIDForPlusIndex ;
  private int psIDForContain ;
  private int psIDForDeleteAll ;
  private int psIdForSize;
  /**
   * Used only by removeElementsFromIndexedVector, together with the next ID, to drop leading rows
   * and renumber the rest.
   */
  private int statementIDForDeletingRows;
  private int statementIDForUpdatingRows;

  private Enumeration e_value;

    /**
     * Constructs an empty DBIndexedVector.
     */

    public DBIndexedVector()
    {
      // The table name stays empty and no statements are registered, so only the in-memory vector
      // backs this instance.
      table = new Vector(10,10);
    }

    /**
     * Constructs table in the name given.
     *
     * @param       name Name of the table.
     */

    public DBIndexedVector(String name)
    {
      // Delegates with no connection and without creating the table.
      this(name, null);
    }

    public DBIndexedVector(String name,Connection conn)
    {
        // Does not create the table; the table is expected to exist already.
        this(name, conn,false);
    }
    
    /**
     * Constructs table in the name given.
     *
     * @param     name   Name of the table.
     * @param     conn   Connection object for creating the table with the 
     *                   given Connection object
     * @param     createTable Create the table
     */
    
    public DBIndexedVector(String name, Connection conn,boolean createTable)
    {
      // The static lock covers both table creation and the statement registration below.
      synchronized(syncInt)
      {
        tablename = name;

        OUT_LOG.log(" " + NmsUtil.GetString("DBIndexedVector Name ")+ name , 3 );

        if(!isJDBC)
        {
          // In file mode only the SerializeVector is built; no statements are registered and the
          // method returns early.
          serTable = new SerializeVector(tablename);
          return;
        }
        else
        {
          // The cache starts empty; restore() fills it from rows already in the table.
          table = new Vector(10,10);

          // The label lets a failed transaction start leave this block with break, skipping both
          // CREATE statements.
          if(createTable)
          create:
          {
            try
            {
              // If the transaction cannot be started, table creation is skipped and the
              // statements below are still prepared.
              beginTxn();
            }
            catch (UserTransactionException ute)
            {
              System.err.println(NmsUtil.GetString("Exception occured in creating table ") + tablename +
                                                   " " + NmsUtil.GetString("for DBVector : ") + ute + "\n");
              break create;
            }

            // Two columns: VALUESTRING of up to 250 characters and a non-null integer POSITION
            // named through RelationalUtil.getAlias; the positional insert prepared below relies
            // on this column order.
            String createstring = " create table " + tablename + " ( " + quot+"VALUESTRING"+quot+  " varchar (250) ," +
                                  quot+ RelationalUtil.getAlias( "POSITION")+quot +" INTEGER NOT NULL)";
			Statement stmt = null;
				Statement stmt1 = null;
            try
            {
              stmt = relapi.query(createstring , true);
              // The index on POSITION backs the by-position lookups, shifts and range deletes
              // prepared below.
              indexname = tablename + "_0ndx";
              createstring = "create INDEX " + indexname + " ON " + tablename + " ( " + quot + RelationalUtil.getAlias("POSITION") + quot+" )";
				stmt1 = relapi.query(createstring , true);
              // Commits only if beginTxn started the transaction; otherwise the caller's
              // transaction carries the DDL.
              commitTxn();
            }
            catch (NmsStorageException nmse)
            {
              // A failed CREATE is logged, not thrown, and rolled back only if this constructor
              // opened the transaction; statement registration still follows.
              OUT_LOG.log(NmsUtil.GetString("Exception occured in creating table ") +
                        " " + tablename + " " + NmsUtil.GetString("for DBIndexedVector : ") + nmse,3);
              try
              {
                if(txnBegun)
                {
                  rollbackTxn(nmse.getMessage());
                }
              }
              catch(UserTransactionException rbe){}
            }
            catch (SystemException se)
            {
              // Transaction errors from commitTxn are logged and do not stop construction.
              OUT_LOG.log(NmsUtil.GetString("Exception occured in creating table ") + " " + tablename +
              " " + NmsUtil.GetString("for DBIndexedVector : ") + se ,3);
            }
            catch (UserTransactionException txe)
            {
              OUT_LOG.log(NmsUtil.GetString("Exception occured in creating table ") + " " + tablename +
              " " + NmsUtil.GetString("for DBIndexedVector : ") + txe, 3);
            }
			finally
            {
                // Both statements are closed whether creation succeeded or not; errors while
                // closing are ignored.
                try
                {
                    if(stmt != null)
                    {
                        stmt.close();
                        stmt = null;
                    }
					if(stmt1 != null)
                    {
                        stmt1.close();
                        stmt1 = null;
                    }
                }
                catch(Exception ee){}
            }
          }

        }

        // Positional insert: the first parameter fills VALUESTRING and the second POSITION,
        // matching the CREATE column order.
        String insertstring = "insert into " + tablename + " values (?,?)";

        String updatestring = "update " + tablename + " set VALUESTRING=? where (VALUESTRING=?)";

        // Used after a delete to close the gap, moving every row at or past the deleted position
        // down one place.
        String updateindexstring = "update " + tablename + " set position = position - 1"+
                                   " where position >= ?";

        // Used before an insert to open a gap, moving the target row and every later row up one
        // place.
        String updateplusstring = "update " + tablename + " set position = position + 1"+
                                   " where position >= ?";

        String selectstring = null;
		// On Informix the position column is also selected; VALUESTRING stays the first column,
		// which is the only one the readers of this statement take.
		if (PureServerUtils.getDatabaseName().equalsIgnoreCase("INFORMIX") ){
			selectstring = "select " + "VALUESTRING, " + RelationalUtil.getAlias("POSITION")+" from " + tablename +" order by "+ RelationalUtil.getAlias("POSITION");
		} 
        else {
					selectstring = "select " + "VALUESTRING from " + tablename +" order by "+ RelationalUtil.getAlias("POSITION");
		} 
      // Reads the value at one position; used for reads past the cache and to refill the cache
      // after a removal.
      String selectindexstring = "select VALUESTRING from " + tablename +  
                                    " where "+ RelationalUtil.getAlias("POSITION")+" = ?" ;
        // Reverse lookup from value to position; callers bind the value with setInt, so it must
        // parse as an int.
        String selectvaluestring = "select " + RelationalUtil.getAlias("POSITION")+" from " + tablename +
                                    " where VALUESTRING = ?" ;
      String deletestring = "delete from " + tablename +" where (VALUESTRING=?)";
      String deleteindexstring = "delete" + " from " + tablename + " where" + 
                                  " ( " + RelationalUtil.getAlias("POSITION") + " = ?)";  
      // Counts rows holding a value, for contains().
      String containstring = "select count(*) from " + tablename + 
                             " where (VALUESTRING=?)";
      String deleteallstring = "delete from " + tablename;
      String countstring = "select count(*) from "+ tablename;
      // Deletes every row before a position; paired with updateRows, which subtracts that same
      // position so the remaining rows restart at zero.
      String deleteRows = "delete from "+ tablename +" where ("+ RelationalUtil.getAlias("POSITION")+"<?)";
      String updateRows = "update "+ tablename +" set "+ RelationalUtil.getAlias("POSITION")+" = "+ RelationalUtil.getAlias("POSITION")+" - ?";
        try
        {
          psIDForAdd = relapi.getPreparedStatementID(insertstring) ;
          psIDForUpdate = relapi.getPreparedStatementID(updatestring) ;
          psIDForUpdateIndex = relapi.getPreparedStatementID(updateindexstring) ;
          psIDForPlusIndex = relapi.getPreparedStatementID(updateplusstring) ;
          psIDForGet = relapi.getPreparedStatementID(selectstring) ;
          psIDForGetIndex = relapi.getPreparedStatementID(selectindexstring) ;
          psIDForGetValue = relapi.getPreparedStatementID(selectvaluestring);
          psIDForDelete = relapi.getPreparedStatementID(deletestring) ;
          psIDForDeleteIndex = relapi.getPreparedStatementID(deleteindexstring) ;
          psIDForContain = relapi.getPreparedStatementID(containstring) ;
          psIDForDeleteAll = relapi.getPreparedStatementID(deleteallstring) ;
          psIdForSize = relapi.getPreparedStatementID(countstring);
          statementIDForDeletingRows = relapi.getPreparedStatementID(deleteRows) ;
          statementIDForUpdatingRows = relapi.getPreparedStatementID(updateRows) ;

        }
        catch (Exception sqle)
        {
          // A failure here is logged and rethrown, so the object is not constructed.
          ERR_LOG.fail(NmsUtil.GetString("Exception occured while creating PreparedStatement :")+sqle, sqle);
          throw new RuntimeException(sqle.getMessage(), sqle);
        }
      }
    }

    /**
     * Static, so the new bound applies to every instance; caches already filled keep their
     * contents until restore() or removeElementsFromIndexedVector rebuilds them.
     */
    public static void setMaxValue(int i)
    {
       MAXVAL = i  ;  // -1 not bounded
    }
    public static int getMaxValue()
    {
       return MAXVAL  ;  // -1 not bounded
    }

  /**
   * Returns the element at the specified index by doing DB access.
   *
   * @param      index  an index into this vector.
   * @return     object at the specified index.
   * @exception  ArrayIndexOutOfBoundsException  if the index is out of range.
   * @see        java.util.Vector#size()
   */

  public String elementAt( int index ) throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
      return (String)serTable.elementAt(index);
    }
    else
    {
      // With a bound set, an index past the cache is answered from the table; an unbounded list
      // holds every entry in the cache and reads it directly.
      if(MAXVAL != -1 && index >= table.size())
      {
       // If the total fits within the bound, the cache already holds every entry, so an index past
       // it has no entry and null is returned.
       if(totalCount <=MAXVAL)
       {
         return null;
       }
       else
       {
         ResultSet rs = null;
		 PreparedStatementWrapper ps = null ;
         try
         {
           // Example: MAXVAL 100 with 100 cached and totalCount 150; elementAt(120) binds 120 and
           // reads the row whose POSITION is 120.
           ps = relapi.fetchPreparedStatement(psIDForGetIndex);
           PreparedStatement preparedStatementForGetIndex = ps.getPreparedStatement();
           // Locking the statement object keeps another thread from rebinding it between setInt
           // and the query.
           synchronized(preparedStatementForGetIndex)
           {
             preparedStatementForGetIndex.setInt(1, index);

            rs = relapi.executeQuery(preparedStatementForGetIndex);
            if(rs.next())
            {
              String str = puttab(getStringWithTypeCheck(rs, 1));
              return str;
            }
           }
         }
         catch(SQLException se)
         {
           throw new NmsStorageException(se.getMessage(),se);
         }
         catch(TransactionException txe)
         {
           throw new UserTransactionException(txe.getMessage(),txe);
         }

        finally
        {
            try
            {
                if(rs != null)
                {
                    rs.close();
                    rs = null;
                }
            }
            catch(Exception ee){}

            if (ps != null)
            {
                relapi.returnPreparedStatement(ps);
                ps = null;
            }
        }

        // Reached when no row has that position.
        return null;
       }
      }
    else
    {
      // Cached path; Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside
      // the cache, and the value is passed through puttab before it is returned.
      return (puttab((String)(table.elementAt(index))));
    }
   }

  }

	/**
	 * To get string value with type check when the accessor is int
	 * @param rs the ResultSet
	 * @param col the column number
	 * @return string representation of value
	 */
	private String getStringWithTypeCheck ( ResultSet rs , int col ) throws SQLException  {
		// Numeric columns come back as decimal text: on TimesTen an INTEGER column is read with
		// getInt, on other databases a NUMERIC column with getLong, and any other column with
		// getString; e.g. a NUMERIC 42 is returned as "42".
		ResultSetMetaData rsmd = rs.getMetaData () ;
		if ( PureServerUtils.getDatabaseName().equalsIgnoreCase ( "TIMESTEN" ) ) {
			if ( rsmd.getColumnType ( col ) == Types.INTEGER ) { return String.valueOf ( rs.getInt ( col ) ) ; } else  {  return rs.getString ( col ) ; }
		} else 	{
			if ( rsmd.getColumnType ( col ) == Types.NUMERIC ) {	return String.valueOf ( rs.getLong ( col ) ) ; }
				else {	return rs.getString ( col ) ; }
		}
	}//end of getStringWithTypeCheck

  /**
   * Returns the element at the specified index by doing DB access.
   *
   * @param      index  an index into this vector.
   * @return     object at the specified index.
   */

  public String get( int index ) throws NmsStorageException,UserTransactionException
  {
    // Same lookup as elementAt, including the null result for an index past the end when a bound
    // is set.
    return  elementAt(index) ;
  }

  /**
   * Inserts s at index in the cache when the index falls inside it, and always in the table,
   * renumbering later rows. Example with MAXVAL 3 and cache [10,20,30]: inserting 15 at 1 gives
   * [10,15,20,30], then 30 is dropped to keep three entries, while the table moves positions 1 and
   * up by one and stores 15 at 1.
   */
  public synchronized void insertElementAt( String s , int index)  throws NmsStorageException,UserTransactionException
  {
   if(!isJDBC)
   {
      serTable.insertElementAt(s, index);
   }
   else
   {
    s = removetab (s ) ;
    boolean added = false ;
    // The null check runs after removetab, on the value that will be stored.
    if( s == null )
		{
			throw new NullPointerException();
		}
    // Only an unbounded list rejects an index past its end; with a bound, an index beyond the
    // cache skips the cache and is written to the table only.
    if( ( MAXVAL == -1 ) && ( index > table.size() ) )
    {
  	  throw new ArrayIndexOutOfBoundsException(" " + index + " >=" + table.size());
    }
    else
    {
      if(MAXVAL == -1 || index <= table.size())
      {
          totalCount++;
          table.insertElementAt(s,index); 
          added = true;
          // Keeps the cache at no more than MAXVAL entries by dropping its last entry, which stays
          // in the table; with MAXVAL 0 the value just inserted is dropped at once.
          if( (table.size() >MAXVAL) && (MAXVAL != -1))
          {
              table.removeElementAt(table.size()-1);
          }
      }
    }
	 PreparedStatementWrapper ps = null ;
   PreparedStatementWrapper ps1 = null ;
   try
   {
     // The shift must run before the insert, or the new row would be moved up along with the
     // others.
     ps = relapi.fetchPreparedStatement(psIDForPlusIndex);
     PreparedStatement preparedStatementForPlusIndex = ps.getPreparedStatement();
     synchronized(preparedStatementForPlusIndex)
     {
       preparedStatementForPlusIndex.setInt(1, index);

       relapi.executeUpdate(preparedStatementForPlusIndex);
     }

     ps1 = relapi.fetchPreparedStatement(psIDForAdd);
     PreparedStatement preparedStatementForAdd = ps1.getPreparedStatement();

     synchronized(preparedStatementForAdd)
     {
       // Integer.parseInt throws NumberFormatException for text that is not a whole number.
       preparedStatementForAdd.setInt(1, Integer.parseInt(s));
       preparedStatementForAdd.setInt(2, index);

       relapi.executeUpdate(preparedStatementForAdd);
       // Counts the entry here only when the cache insert did not, so each insertion raises
       // totalCount by one.
       if (!added)
        {
          totalCount++;
        }
        added=true;
     }
   }

      catch(SQLException se)
      {
        throw new NmsStorageException(se.getMessage(),se);
      }
      catch(TransactionException txe)
      {
        throw new UserTransactionException(txe.getMessage(),txe);
      }
  finally
  {
    if(ps != null)
    {
      relapi.returnPreparedStatement(ps);
      ps = null ;
    }
    if(ps1 != null)
    {
      relapi.returnPreparedStatement(ps1);
      ps1 = null ;
    }
  }
   }
  }

  /**
   * Adds the specified component to the end of this vector
   * by doing DB access.  The capacity of this vector is
   * increased, if necessary, to accommodate the new component.
   *
   * @param   s   the component to be added.
   */

  public synchronized void addElement( String s ) throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
      serTable.addElement(s);
    }
    else
    {
     s = removetab (s ) ;
     boolean added = false;
     if( s == null)
		{
			throw new NullPointerException();
		}
     PreparedStatementWrapper ps = null ;
     try
     {
       ps = relapi.fetchPreparedStatement(psIDForAdd);
       PreparedStatement preparedStatementForAdd = ps.getPreparedStatement();
       synchronized(preparedStatementForAdd)
       {
         // The new row's position is the current totalCount, so the append relies on totalCount
         // matching the row count; e.g. with totalCount 5 the value is stored at position 5 and
         // totalCount becomes 6.
         preparedStatementForAdd.setInt(1, Integer.parseInt(s));
         if ( added )
         {
           preparedStatementForAdd.setInt(2, totalCount - 1);
         }
         else
         {
           preparedStatementForAdd.setInt(2, totalCount);
         }
         relapi.executeUpdate(preparedStatementForAdd);
         if ( !added ) { totalCount++; }
         added = true;
       }

       // The cache takes the value only while it is below the bound, so it grows to at most MAXVAL
       // entries; totalCount was already raised after the insert.
       if((MAXVAL == -1) || (table.size() < MAXVAL))
       {
           table.addElement(s);
          if (!added)
          {
            totalCount++;
          }
          added = true;
       }
     }


     catch(SQLException se)
     {
       throw new NmsStorageException(se.getMessage(),se);
     }
     catch(TransactionException txe)
     {
       throw new UserTransactionException(txe.getMessage(),txe);
     }

     finally
     {
       if(ps != null)
       {
         relapi.returnPreparedStatement(ps);
         ps = null ;
       }
     }
  }
 }

  /**
   * Returns the number of components in this vector.
   *
   *
   * @return  the number of components in this vector.
   */

  public synchronized int size() throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
     return serTable.size();
    }
    else
    {
     // The no-argument constructor leaves no table, so the cache is the whole list.
     if(tablename.equals(""))
     {
       return table.size();
     }
     ResultSet rs = null;
     PreparedStatementWrapper ps = null;
     try
     {
        // Counts the rows and stores the result in totalCount, which other methods read for bounds
        // checks and paging.
        ps = relapi.fetchPreparedStatement(psIdForSize);
        PreparedStatement prstmt = ps.getPreparedStatement();
        rs = relapi.executeQuery(prstmt);
        // A COUNT(*) query returns exactly one row, so the result of next() is not checked.
        rs.next();
        totalCount = rs.getInt(1);

     }
     catch (SQLException se)
     {
        throw new NmsStorageException(se.getMessage(),se);
     }
     catch (TransactionException te)
     {
         throw new UserTransactionException(te.getMessage(),te);
     }
     finally
     {
       try
       {
         // The statement is handed back before the result set is closed.
         relapi.returnPreparedStatement(ps);
         if (rs != null)
         {
           rs.close();
           rs = null;
         }
       }
        catch (SQLException sqle)
        {
        }
     }

    return totalCount;
   }
  }

  /**
   * Tests if this vector has no components.
   *
   * @return  <code>true</code> if this vector has no components;
   *          <code>false</code> otherwise.
   */

  public  boolean isEmpty()
  {
    if(!isJDBC)
    {
      return serTable.isEmpty();
    }
    else
    {
      // Reads the cached count without a query, so it reflects the last insert, removal, size(),
      // restore or clear on this instance.
      return (totalCount==0);
    }
  }


  /**
   * Removes all components from this vector and sets its size
   * to zero from DB.
   *
   * @see     #size()
   */

  public synchronized void removeAllElements() throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
      serTable.removeAllElements();
    }
    else
    {
     PreparedStatementWrapper ps = null ;
     try
     {
       // A single DELETE empties the table; the cache and count are reset only after it succeeds,
       // since a thrown exception skips those lines.
       ps = relapi.fetchPreparedStatement(psIDForDeleteAll);
       PreparedStatement preparedStatementForDeleteAll = ps.getPreparedStatement();
       relapi.executeUpdate(preparedStatementForDeleteAll);
     }

    catch(TransactionException txe)
    {
      throw new UserTransactionException(txe.getMessage(),txe);

    }

    finally
    {
      if(ps != null)
      {
        relapi.returnPreparedStatement(ps);
        ps = null ;
      }
    }
     table.removeAllElements();
     totalCount=0;
    }
  }
    /**
     * Same as removeAllElements.
     */
    public synchronized void clear() throws NmsStorageException,UserTransactionException
    {
        removeAllElements();
    }

  /**
   * Deletes the component at the specified index from DB.
   *
   * @param      index   the index of the object to remove.
   * @see        java.util.Vector#size()
   */

  public synchronized void removeElementAt( int index ) throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
      serTable.removeElementAt(index);
    }
    else
    {
     // Bounds are checked against totalCount, not the cache size, so an index past the cache is
     // still accepted when the table holds it.
     if( (index < 0) || (index >= totalCount))
      {
		  throw new ArrayIndexOutOfBoundsException();
      }
	 else
      {
	   boolean removed = false;
     // When the whole list is cached (unbounded, or no more entries than the bound), the cache
     // entry at index is removed and counted here.
     if( (MAXVAL == -1) || (totalCount <= MAXVAL))
     {
       totalCount--;
       table.removeElementAt(index);
       removed = true;
     }

    PreparedStatementWrapper ps = null ;
    try
    {
		  // With a partial cache, the cache entry is removed only when index lies inside it;
		  // totalCount falls by one on exactly one of these paths.
		  if( (!removed) && (index < table.size()))
      {
          table.removeElementAt(index);
          totalCount--;
          removed =true;
      }
      try
      {
        // Deletes the row at index from the table, whether or not a cache entry was removed.
        ps = relapi.fetchPreparedStatement(psIDForDeleteIndex);
        PreparedStatement preparedStatementForDeleteIndex = ps.getPreparedStatement();

        synchronized(preparedStatementForDeleteIndex)
        {
          preparedStatementForDeleteIndex.setInt(1, index);
          relapi.executeUpdate(preparedStatementForDeleteIndex);
          if(!removed)
          {
            totalCount--;
            removed = true;
          }
        }
      }

      finally
      {
        if(ps != null)
        {
          relapi.returnPreparedStatement(ps);
          ps = null ;
       }
      }

    try
    {
      // After the delete, moves every row at or past index down one so positions stay gap-free;
      // e.g. removing 1 from positions 0..4 leaves 0..3.
      ps = relapi.fetchPreparedStatement(psIDForUpdateIndex);
      PreparedStatement preparedStatementForUpdateIndex = ps.getPreparedStatement();
      synchronized(preparedStatementForUpdateIndex)
      {
        preparedStatementForUpdateIndex.setInt(1, index);

        relapi.executeUpdate(preparedStatementForUpdateIndex);
      }
    }
    finally
    {
      if(ps != null)
      {
        relapi.returnPreparedStatement(ps);
        ps = null ;
      }
    }

   // Refill: if entries remain beyond a short cache, the row now at position table.size() is read
   // and appended. Example: MAXVAL 3, totalCount 5, cache [10,20,30]; removing index 1 gives
   // [10,30] and totalCount 4, and after the shift the row at position 2, formerly 3, is appended.
   // With MAXVAL -1 the size test is never true.
   if( totalCount >= MAXVAL )
   {
     if (table.size()< MAXVAL)
      {
         ResultSet rs = null ;
      try
      {
         ps = relapi.fetchPreparedStatement(psIDForGetIndex);
         PreparedStatement preparedStatementForGetIndex = ps.getPreparedStatement();

         synchronized(preparedStatementForGetIndex)
         {
         String replacevalue = "";
         preparedStatementForGetIndex.setInt(1, table.size());

         rs = relapi.executeQuery(preparedStatementForGetIndex);
         if (rs.next())
         {
           // The value is appended as read, the same way restore() fills the cache.
           replacevalue = getStringWithTypeCheck(rs, 1);
           table.addElement(replacevalue);
         }
         }
       }
       finally
       {
         if(ps != null)
         {
           relapi.returnPreparedStatement(ps);
           ps = null ;
         }
       try
       {
           if(rs != null)
           {
               rs.close();
               rs = null;
           }
       }
       catch(Exception ee){}
      }
     }
    }
   }
   catch(SQLException se)
   {
      throw new NmsStorageException(se.getMessage(),se);
   }
   catch(TransactionException txe)
   {
     throw new UserTransactionException(txe.getMessage(),txe);
   }
  }
  }
  }


  /**
   * Tests if the specified object is a component vector in this DB.
   *
   * @param   s   an object.
   * @return  <code>true</code> if the specified object
   *           is the same as a component in this vector;
   *          <code>false</code> otherwise.
   */

    public boolean contains( String s) throws NmsStorageException,UserTransactionException
    {
    if(!isJDBC)
    {
      return serTable.contains(s);
    }
    else
    {
  		// Null is rejected first, then the value is passed through removetab before both lookups.
  		if( s == null)
  		{
  			throw new NullPointerException();
  		}
      s = removetab(s);
      boolean retVal = false;
      // A cache hit answers without a query; otherwise the table is counted for rows holding the
      // value, which must parse as an int.
      if(table.contains(s))
      {
        return true;
      }

    ResultSet rs = null;
        PreparedStatementWrapper ps = null ;
        try
        {
          ps = relapi.fetchPreparedStatement(psIDForContain);
          PreparedStatement preparedStatementForContain = ps.getPreparedStatement();
          synchronized(preparedStatementForContain)
          {
            preparedStatementForContain.setInt(1, Integer.parseInt(s));

            rs = relapi.executeQuery(preparedStatementForContain);
            if (rs.next())
            {
              // True when at least one row matches, so duplicated values also count.
              retVal = (rs.getInt(1) > 0);
              return retVal;
            }
            return false;
          }
        }
        catch(SQLException se)
        {
          throw new NmsStorageException(se.getMessage(),se);
        }
        catch(TransactionException txe)
        {
          throw new UserTransactionException(txe.getMessage(),txe);
        }
        finally
        {
          try
          {
              if(rs != null)
              {
                  rs.close();
                  rs = null;
              }
          }
          catch(Exception ee){}
          if(ps != null)
          {
            relapi.returnPreparedStatement(ps);
            ps = null ;
          }
        }
      }
  }


  /**
   * Returns an enumeration of the components of this vector.
   *
   * @return  an enumeration of the components of this vector.
   * @see     java.util.Enumeration
   */

  public synchronized Enumeration elements()
  {
    if(!isJDBC)
    {
      return serTable.elements();
    }
    else
    {
    // Only a bounded list with more entries than the bound needs the paging Enumerator; otherwise
    // the cache holds every entry and its own enumeration is returned.
    if((MAXVAL != -1) &&(totalCount > MAXVAL))
    {
      return (new Enumerator());
    }
    else
    {
      return table.elements();
    }
    }
  }

 /**
  * Searches for the position of the given value in DB.
  *
  * @param   s    the value to look for.
  * @return  the position stored for the value, or -1 if it is not found.
  */

  public int indexOf( String s) throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
      return serTable.indexOf(s);
    }
    else
    {
    ResultSet rs = null;
        PreparedStatementWrapper ps =  null;
        try
        {
          // Queries the table only, not the cache, and returns the POSITION of the first matching
          // row the database returns, or -1 when none matches; the value must parse as an int.
          ps = relapi.fetchPreparedStatement(psIDForGetValue);
          PreparedStatement preparedStatementForGetValue = ps.getPreparedStatement();
          preparedStatementForGetValue.setInt(1, Integer.parseInt(s));
          rs = relapi.executeQuery(preparedStatementForGetValue);
          if( rs.next())
          {
              int ind = rs.getInt(1);
              return ind;
          }
          else
          {
              return -1;
          }
        }
        catch(SQLException se)
        {
            throw new NmsStorageException(se.getMessage(),se);
        }
        catch(TransactionException txe)
        {
            throw new UserTransactionException(txe.getMessage(),txe);
        }
        finally
        {
          try
          {
              if(rs != null)
              {
                  rs.close();
                  rs = null;
              }
          }
          catch(Exception ee){}
          if(ps != null)
          {
              relapi.returnPreparedStatement(ps);
              ps =null ;
          }
        }
   }
  }

  public synchronized  boolean  removeElement( String s ) throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
      return serTable.removeElement(s);
    }
    else
    {

      s = removetab (s ) ;
      // The cache is searched first, and its index is used directly as the position to remove.
      int index = table.indexOf(s);
      if(index != -1)
      {
        removeElementAt(index);
        return true;
      }
   ResultSet rs = null;
   PreparedStatementWrapper ps = null ;
    try
      {
        // For values outside the cache, the table is asked for the value's position; only the
        // first matching row is removed, so a value stored twice loses one entry per call.
        ps = relapi.fetchPreparedStatement(psIDForGetValue);
        PreparedStatement preparedStatementForGetValue = ps.getPreparedStatement();
        synchronized(preparedStatementForGetValue)
        {
          boolean present = false;
          preparedStatementForGetValue.setInt(1, Integer.parseInt(s));

          rs = relapi.executeQuery(preparedStatementForGetValue);
          if( rs.next())
          {
          index = rs.getInt(1);
          present = true;
          }
          else
          {
            return false;
          }

          // The result set is closed before removeElementAt runs its own statements; the finally
          // block then finds it null.
          if(rs != null)
          {
              rs.close();
              rs = null;
          }
          if(present)
          {
            // removeElementAt is synchronized on the same object, so this nested call re-enters
            // the lock already held.
            removeElementAt(index) ;
            return true;
          }
          return false;
        }
      }
      catch(SQLException se)
      {
          throw new NmsStorageException(se.getMessage(),se);
      }
      catch(TransactionException txe)
      {
          throw new UserTransactionException(txe.getMessage(),txe);
      }
      finally
      {
        try
        {
            if(rs != null)
            {
                rs.close();
                rs = null;
            }
        }
         catch(Exception ee){}
        if(ps != null)
        {
            relapi.returnPreparedStatement(ps);
            ps = null ;
        }
      }
   }
  }

  public synchronized void restore() throws NmsStorageException,UserTransactionException
  {
    if(!isJDBC)
    {
     serTable.restore();
    }
    else
    {
    // Rebuilds the cache and totalCount from the table in position order; every row is counted
    // even when the cache keeps fewer.
    table = new Vector();
    Vector vElements = new Vector(20,20);

    totalCount = 0;
   ResultSet rs = null ;
    PreparedStatementWrapper ps = null ;
    try
      {
        ps = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement preparedStatementForGet = ps.getPreparedStatement();

         rs = relapi.executeQuery(preparedStatementForGet);
         while(rs.next())
         {
           vElements.addElement(getStringWithTypeCheck(rs, 1));
           totalCount++;
         }
      }
      catch(SQLException se)
      {
          throw new NmsStorageException(se.getMessage(),se);
      }
      catch(TransactionException txe)
      {
          throw new UserTransactionException(txe.getMessage(),txe);
      }
      finally
      {
        try
        {
            if(rs != null)
            {
                rs.close();
                rs = null;
            }
        }
        catch(Exception ee){}
        if(ps != null)
        {
            relapi.returnPreparedStatement(ps);
            ps = null;
        }
      }

      // A bound of 0 keeps no entries in memory, leaving every read to the table.
      if(MAXVAL == 0)
      {
          return;
      }

      // Copies all rows when unbounded, otherwise the first MAXVAL rows; e.g. MAXVAL 2 with rows
      // 7, 8, 9 caches [7,8] while totalCount is 3.
      for(int i=0;i<vElements.size();i++)
      {
          if(MAXVAL == -1)
          {
             table.addElement(vElements.elementAt(i));
          }
          else
          {
              if(table.size()<MAXVAL)
              {
                table.addElement(vElements.elementAt(i));
              }
              else
              return;
          }
      }
     }
  }

  public synchronized void reinitialize()
  {
    if(!isJDBC)
    {
      return;
    }
   PreparedStatementWrapper ps = null ;
   try
   {
     // Same effect as removeAllElements, but failures are printed instead of thrown; the cache and
     // count are reset only when the DELETE succeeds.
     ps = relapi.fetchPreparedStatement(psIDForDeleteAll);
     PreparedStatement prstmt = ps.getPreparedStatement();

     relapi.executeUpdate(prstmt);

     table = new Vector(10,10);
     totalCount = 0 ;
   }
   catch(Exception e)
   {
     e.printStackTrace();
   }
   finally
   {
     try
     {
       relapi.returnPreparedStatement(ps);
     }
     catch(Exception ee){}
   }
   }

  //  --- enumerator class begins

  private class Enumerator implements Enumeration
  {

    int total = 0;
    /**
     * Number of elements handed out so far, which is also the 1-based position of the last one
     * returned.
     */
    int pointer = 0;
    /**
     * Window of up to MEM_SIZE values read from the table in one pass; memPointer marks the window
     * entry last returned.
     */
    Vector memVector = new Vector(10,10);
    /**
     * Upper limit on rows loaded into the window per query.
     */
    int MEM_SIZE = 10000;
    int count = 0;

    int memPointer = 0;
    Enumeration e_value;

    Enumerator()
    {
      // Each Enumerator reads the cached prefix through its own enumeration.
      Enumeration e = table.elements();
      e_value = e ;
    }

    public boolean hasMoreElements()
    {
      // Compares with the outer totalCount at each call, so inserts or removals during enumeration
      // change how many elements are returned.
      return (totalCount > pointer);
    }
    public Object nextElement() throws NoSuchElementException
    {
      // Serves the next window entry while one remains past memPointer, without a query.
      if((memPointer < (memVector.size() - 1)) && (memVector.size() > 0))
      {
		  pointer++;
		  memPointer++;
		  return (DBIndexedVector.this.puttab((String) memVector.elementAt(memPointer)));
	  }
      PreparedStatementWrapper ps = null  ;
      ResultSet rs = null ;
		  try
		  {
			  pointer++;
			  // Without transactions, the first MAXVAL elements come from the cache enumeration;
			  // with transactions enabled each window is loaded from the table from the first
			  // element on.
			  if(!NmsUtil.isTransactionEnabled() && (pointer <= MAXVAL))
            {
				return (DBIndexedVector.this.puttab((String) e_value.nextElement()));
			  }
            else
            {
          ps = relapi.fetchPreparedStatement(psIDForGet);
          PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
          synchronized(preparedStatementForGet)
          {
            // Reruns the full ordered select, skips the pointer-1 rows already returned, loads up
            // to MEM_SIZE rows into a fresh window and returns its first. Example: MAXVAL 100,
            // totalCount 250; calls 1 to 100 use the cache, call 101 skips 100 rows and loads
            // positions 100 to 249, and calls 102 to 250 read the window.
            rs = relapi.executeQuery(preparedStatementForGet);
                // skip the rows already returned
                for(int i=0;i<pointer-1;i++)
                {
                    rs.next();
                }
                memVector = new Vector(10,10);
                memPointer = 0;
                for(int i=0;((i<MEM_SIZE)&&(rs.next()));i++)
                {
                    try
                    {
                      memVector.addElement(getStringWithTypeCheck(rs, 1));
                      count++;
                    }
                    catch(SQLException sqle)
                    {
                      // On a read error the rows loaded so far are kept and the first one is
                      // returned.
                      count++;
                      if(rs != null)
                      {
                        rs.close();
                        rs = null;
                      }
                      return (DBIndexedVector.this.puttab((String)memVector.elementAt(0)));
                    }
                }
                if(rs != null)
                {
                  rs.close();
                  rs = null;
                }
            return (DBIndexedVector.this.puttab((String) memVector.elementAt(0) ));
              }
    			}
        }
    	  catch (NoSuchElementException e)
		    {
		       // NoSuchElementException passes through. Storage and transaction errors are
		       // printed and rethrown unchecked.
		       throw e ;
		    }
        catch(NmsStorageException nmse)
        {
          nmse.printStackTrace();
          // Wrapped in RuntimeException because Enumeration.nextElement declares no checked
          // exceptions.
          throw new RuntimeException(nmse.getMessage(), nmse);
        }
        catch (SQLException e)
        {
          e.printStackTrace();
          throw new RuntimeException(e.getMessage(), e);
        }
        catch(UserTransactionException ute)
        {
          ute.printStackTrace();
          throw new RuntimeException(ute.getMessage(), ute);
        }
        finally
        {
          if (ps != null)
          {
              relapi.returnPreparedStatement(ps);
              ps = null;
          }
          try
          {
              if(rs != null)
              {
                  rs.close();
                  rs = null;
              }
          }
          catch(Exception ee){}
        }
    }
  }

  // --- enumerator class ends


  private void executeTheStatement(PreparedStatement stmt)
  {
    // Runs the statement through DBUtil when it is non-null; any exception is discarded, so the
    // caller sees no failure.
    try
    {
      if(stmt != null)
      {
          DBUtil.executeTheStatement(stmt);
      }
    }
    catch( Exception ex){ }
  }


  private String removetab( String key )
  {
      // Applied to values before they are stored or compared; puttab below is applied on the way
      // out of elementAt and the Enumerator.
      return DBUtil.removetab(key);
  }


  private String puttab( String key )
  {
      return DBUtil.puttab(key);
  }

  public synchronized Object clone()
  {
    if(!isJDBC)
    {
      return serTable.clone();
    }
    // Returns a plain Vector, not a DBIndexedVector, filled through elements(), so a long bounded
    // list is read back from the table; in file mode the SerializeVector's clone is returned.
    Vector v = new Vector(10,10);
    Enumeration e = elements();
    while(e.hasMoreElements())
    {
        v.addElement(e.nextElement());
    }
    return v;
  }

  public synchronized void saveState()
  {
    // Only file mode has anything to save; in database mode each change is written to the table by
    // the method that made it.
    if(!isJDBC)
    {
      serTable.saveState();
    }
  }

  /**
   * Drops every entry before the position of valuestring and renumbers the rest from zero, then
   * rebuilds the cache and totalCount. Example: rows at positions 0..9 with the value at 4;
   * positions 0..3 are deleted, 4..9 become 0..5, and totalCount becomes 6.
   */
  public synchronized void removeElementsFromIndexedVector(String valuestring) throws NmsStorageException,UserTransactionException
  {
		PreparedStatementWrapper ps = null;
    try
    {
      int index = 0;
      ResultSet rs = null;
      try
      {
        ps = relapi.fetchPreparedStatement(psIDForGetValue);
        PreparedStatement preparedStatementForGetValue = ps.getPreparedStatement();
        synchronized(preparedStatementForGetValue)
        {
          // The value must parse as an int; if no row holds it, the method returns with the table
          // and cache unchanged.
          preparedStatementForGetValue.setInt(1, Integer.parseInt(valuestring));
          rs = relapi.executeQuery(preparedStatementForGetValue);

          if( rs.next())
          {
              index = rs.getInt(1);
          }
          else
          {
              return;
          }
        }
      }
      finally
      {
        if(ps != null)
        {
          relapi.returnPreparedStatement(ps);
          ps = null;
        }

        try
        {
          if (rs != null)
          {
            rs.close();
            rs = null;
          }
        }
        catch (Exception ee) {}
      }

      try
      {
        ps = relapi.fetchPreparedStatement(statementIDForDeletingRows);
        PreparedStatement statementForDeletingRows = ps.getPreparedStatement();

        synchronized(statementForDeletingRows)
        {
          // Deletes rows whose POSITION is below the found position.
          statementForDeletingRows.setInt(1, index);

          relapi.executeUpdate(statementForDeletingRows);
        }
      }
      finally
      {
        if(ps != null)
        {
          relapi.returnPreparedStatement(ps);
          ps = null;
        }
      }

      try
      {
        ps = relapi.fetchPreparedStatement(statementIDForUpdatingRows);
        PreparedStatement statementForUpdatingRows = ps.getPreparedStatement();

        synchronized(statementForUpdatingRows)
        {
          // Subtracts the found position from every remaining row, so the matched entry moves to
          // position 0.
          statementForUpdatingRows.setInt(1, index);

          relapi.executeUpdate(statementForUpdatingRows);
        }
      }
      finally
      {
        if(ps != null)
        {
          relapi.returnPreparedStatement(ps);
          ps = null;
        }
      }
    }
    catch(SQLException se)
    {
      throw new NmsStorageException(se.getMessage(),se);
    }
     catch(TransactionException txe)
     {
         throw new UserTransactionException(txe.getMessage(),txe);
     }

    // The cache is discarded and reloaded from the renumbered table.
    table = new Vector(10,10);

    // Unbounded: every row is cached, then totalCount is recounted with a COUNT(*) query.
    if (MAXVAL == -1)
    {
      ResultSet rs = null;
      ResultSet rs1 = null;

      PreparedStatementWrapper ps1 = null ;
      try
      {
        ps = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
        synchronized(preparedStatementForGet)
        {
          rs = relapi.executeQuery(preparedStatementForGet);
          while(rs.next())
          {
            String replacevalue = "";

            replacevalue = getStringWithTypeCheck(rs, 1);
            table.addElement(replacevalue);
          }
          if(rs != null)
          {
              rs.close();
              rs = null;
          }
          ps1 = relapi.fetchPreparedStatement(psIdForSize);
          PreparedStatement prstmt = ps1.getPreparedStatement();
          rs1 = relapi.executeQuery(prstmt);
          rs1.next();
          totalCount = rs1.getInt(1);
        }
      }
      catch(SQLException se)
      {
        throw new NmsStorageException(se.getMessage(),se);
      }
      catch(TransactionException txe)
      {
        throw new UserTransactionException(txe.getMessage(),txe);
      }
      finally
      {
        relapi.returnPreparedStatement(ps);
        relapi.returnPreparedStatement(ps1);
        try
        {
          if (rs != null)
          {
            rs.close();
            rs = null;
          }
          if(rs1 != null)
          {
			 rs1.close();
			 rs1 = null;
		  }
        }
        catch (Exception ee) {}
      }
      return;
    }
    ResultSet rs = null ;
    ResultSet rs1 = null ;
    PreparedStatementWrapper ps1 = null ;
    try
    {
      ps = relapi.fetchPreparedStatement(psIDForGet);
      PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
      synchronized(preparedStatementForGet)
      {
        rs = relapi.executeQuery(preparedStatementForGet);
        // Bounded: only the first MAXVAL rows are cached, none when MAXVAL is 0, while totalCount
        // still counts every row.
        for(int i=0;((i<MAXVAL)&&(rs.next()));i++)
        {
          String replacevalue = "";
          replacevalue = getStringWithTypeCheck(rs, 1);
          table.addElement(replacevalue);
        }
        if(rs != null)
        {
          rs.close();
          rs = null;
        }
        ps1 = relapi.fetchPreparedStatement(psIdForSize);
        PreparedStatement prstmt = ps1.getPreparedStatement();
        rs1 = relapi.executeQuery(prstmt);
        rs1.next();
        totalCount = rs1.getInt(1);
      }
    }
	catch(SQLException se)
         {
              throw new NmsStorageException(se.getMessage(),se);
         }
	catch(TransactionException txe)
	{
	  throw new UserTransactionException(txe.getMessage(),txe);
	}
    	finally
       {
	  relapi.returnPreparedStatement(ps);
	  relapi.returnPreparedStatement(ps1);
	  try
	  {
              if(rs != null)
              {
                rs.close();
                rs = null;
              }
		if(rs1 != null)
                {
                        rs1.close();
                        rs1 = null;
                }

	  }
	  catch(Exception ee){}
      }
  }

  public void setLog( LogUser OUT_LOG, LogUser ERR_LOG ) throws NullPointerException
  {
    // Both loggers must be non-null; otherwise neither is changed.
    if(OUT_LOG == null || ERR_LOG == null)
	{
		throw new NullPointerException();
	}

    this.OUT_LOG = OUT_LOG ;
    this.ERR_LOG = ERR_LOG ;
  }


   private void beginTxn() throws UserTransactionException
 {

    // Cleared first, so joining an outer transaction leaves it false and commitTxn does nothing.
    txnBegun = false;
    // A transaction the caller already has open is joined and left for its owner to end.
    if(TransactionAPI.getInstance().isInTransaction())
    {
      return;
    }
    try
    {

      TransactionAPI.getInstance().begin();
      txnBegun = true;
    }
    catch(NotSupportedException nse)
    {
      // JTA throws NotSupportedException when the thread is already in a transaction and nesting
      // is not supported. It is printed, and the work joins that transaction, which is left for
      // its owner to commit.
      System.err.println("Transaction Not supported : " + nse) ;
    }
    catch(SystemException se)
    {
      throw new UserTransactionException(se.getMessage(),se);
    }
  }

  private void commitTxn() throws UserTransactionException,SystemException
  {
    // A transaction this object did not start is left for its owner to end.
    if(!txnBegun)
    {
      return;
    }
    try
    {
      TransactionAPI.getInstance().commit();
    }
    catch(RollbackException re)
    {
      // JTA throws RollbackException when the transaction was rolled back instead of committed, so
      // it is only wrapped.
      throw new UserTransactionException(re.getMessage(),re);
    }
    catch(HeuristicMixedException e)
    {
      // Heuristic outcomes are rolled back with the exception's message, then rethrown as
      // UserTransactionException.
      rollbackTxn(e.getMessage());
      throw new UserTransactionException(e.getMessage(),e);
    }
    catch(HeuristicRollbackException e)
    {
      rollbackTxn(e.getMessage());
      throw new UserTransactionException(e.getMessage(),e);
    }
  }

  private void rollbackTxn(String msg) throws UserTransactionException
  {
      // Passes the message to TransactionAPI; the constructor calls this only after checking
      // txnBegun.
      TransactionAPI.getInstance().rollback(msg);

  }

}
