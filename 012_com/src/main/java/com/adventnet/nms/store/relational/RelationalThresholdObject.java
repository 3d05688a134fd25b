/*
 * Reads, inserts and deletes threshold definitions in the ThresholdObjects table through the
 * static Collector.porelapi handle, which must be set before any query method runs. A read turns
 * each row into Properties keyed by the anti-aliased column name and builds a ThresholdObject from
 * them. A write binds the object's getters into a 16-column positional insert. A modification is a
 * delete by name followed by an insert. The query methods rethrow UserTransactionException
 * unchanged and turn an SQLException into a logged NmsStorageException.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class RelationalThresholdObject
{
/**
* Returns all the ThresholdObjects in the database
*
*/
	public java.util.Vector getAllThresholdObjects() throws NmsStorageException,UserTransactionException
	{
		//execute select * from ThresholdObjects and
		//put the contents in a vector and return it
		String query = "select * from ThresholdObjects";
		java.util.Vector vector = new java.util.Vector();
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
			// The second argument is true, as in deleteAllThresholdObjects, and the statement's
			// result set is read after the call.
			stmt = com.adventnet.nms.poll.Collector.porelapi.query(query,true);
			rs = stmt.getResultSet();
			ResultSetMetaData  rsmd= rs.getMetaData();
			int numofColumns = rsmd.getColumnCount();
			while(rs.next())
			{
				java.util.Properties props = new java.util.Properties();
				for(int i=1; i<=numofColumns ;i++)
				{
					// Null columns are skipped, so an absent property means SQL NULL. The text
					// NULL that db2str stores comes back as an ordinary value.
					Object temp = rs.getObject(i);
					if(temp != null)
					{
						props.setProperty(RelationalUtil.getAntiAlias(rsmd.getColumnName(i)),temp.toString());
					}
				}
				// A row with no name value is dropped rather than failing the whole read.
				if(props.size() > 0)
				{
					String name = props.getProperty("name");
					if (name != null)
					{
						com.adventnet.nms.poll.ThresholdObject tObject = new com.adventnet.nms.poll.ThresholdObject(name);
						tObject.setProperties(props);
						vector.addElement(tObject);
					}
				}
			}
			return vector;
		}
		catch(com.adventnet.management.transaction.UserTransactionException ex)
		{
			throw(ex);
		}
		catch(SQLException se)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in getting all ThresholdObjects from DB "),null);
			throw(new NmsStorageException(se.getMessage(),se));
		}
		finally
		{
			closeResultSetAndStatement(rs, stmt);
		}
	}
/**
* Adds the ThresholdObject specified.
* @param thresholdObject ThresholdObject to be added to the database
*/
	public void addThresholdObject(ThresholdObject thresholdObject)throws NmsStorageException,UserTransactionException
	{
		// Positional insert, so the 16 bindings below must follow the table's column order.
		String query = "insert into ThresholdObjects values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement pstmt = null;
		try
		{
			pstmt = com.adventnet.nms.poll.Collector.porelapi.getPreparedStatement(query,false);
			pstmt.setString(1,thresholdObject.getName());
			pstmt.setString(2,thresholdObject.getKind());
			pstmt.setInt(3,thresholdObject.getSeverity());
			pstmt.setInt(4,thresholdObject.getTriggerSeverity());
			pstmt.setInt(5,thresholdObject.getResetSeverity());			
			pstmt.setString(6,thresholdObject.getThresholdType());
			pstmt.setString(7,thresholdObject.getCategory());		
			pstmt.setLong(8,thresholdObject.getThresholdValue());
			pstmt.setLong(9,thresholdObject.getRearmValue());
			pstmt.setString(10,thresholdObject.getMessage());
			pstmt.setString(11,thresholdObject.getClrMessage());
			// Stored as text produced by String.valueOf.
			pstmt.setString(12,String.valueOf(thresholdObject.getSendClearStatus()));
			// Only the allowed and disallowed values pass through db2str. A null here becomes the
			// literal text NULL, while other null strings are bound as they are.
			pstmt.setString(13,db2str(thresholdObject.getAllowedValues()));
			pstmt.setString(14,db2str(thresholdObject.getDisAllowedValues()));
			pstmt.setString(15,thresholdObject.getOidValue());
			pstmt.setString(16,thresholdObject.getOidType());
			Collector.porelapi.executeUpdate(pstmt);
		}
		catch(com.adventnet.management.transaction.UserTransactionException ex)
		{
			throw(ex);
		}catch(SQLException se)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in adding the ThresholdObject with the name ")+ thresholdObject.getName(),null);
			throw(new NmsStorageException(se.getMessage(),se));
		}
		finally
		{
			close(pstmt);
		}
	}
	/**
	 * Maps null to the four-letter string NULL, not to SQL NULL. Any non-null string, including an
	 * empty one, passes through unchanged.
	 */
	private String db2str(String str)
	{
		if(str == null )
		{
			return "NULL";
		}
		else
		{
			return str;
		}
	}

/**
* Deletes the ThresholdObject specified.
* @param name name of the ThresholdObject to be deleted from the database
*/
	public void deleteThresholdObject(String name)throws NmsStorageException,UserTransactionException
	{
		// The name is matched exactly, so only the row with that name is removed.
		String query = "delete from ThresholdObjects where NAME = ?";
		PreparedStatement pstmt = null;
		try
		{
			pstmt = com.adventnet.nms.poll.Collector.porelapi.getPreparedStatement(query,false);
			pstmt.setString(1,name);
			Collector.porelapi.executeUpdate(pstmt);
		}
		catch(SQLException se)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in deleting the ThresholdObject with the name ")+name,null);
			throw(new NmsStorageException(se.getMessage(),se));
		}
		catch(com.adventnet.management.transaction.UserTransactionException ex)
		{
			throw(ex);
		}
		finally
		{
			close(pstmt);
		}
	}
/**
* Modifies the ThresholdObject specified in the database by deleting and re-adding it.
* @param thresholdObject ThresholdObject to be modified in the database.
*/
	public void modifyThresholdObject(ThresholdObject thresholdObject)throws NmsStorageException,UserTransactionException
	{
		try
		{
			// The delete runs before the add so the insert does not duplicate the existing row. If
			// the add throws, the delete has already been issued. An NmsStorageException from
			// either step is logged and wrapped again, while UserTransactionException passes
			// straight through.
			deleteThresholdObject(thresholdObject.getName());
			addThresholdObject(thresholdObject);			
		}
		catch(NmsStorageException nse)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in deleting All ThresholdObjects "),null);
			throw(new NmsStorageException(nse.getMessage(),nse));
		}
	}
/**
* Deletes the All the ThresholdObjects in the database
*/
	public void deleteAllThresholdObjects()throws NmsStorageException,UserTransactionException
	{
		// Removes every row. Nothing is read back, so the returned statement is closed at once
		// inside the try.
		String query = "delete from ThresholdObjects";
		Statement st = null;
		try
		{
			st = com.adventnet.nms.poll.Collector.porelapi.query(query,true);
			if(st != null)
			{
				st.close();
			}
		}
		catch(SQLException se)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in deleting All ThresholdObjects "),null);
			throw(new NmsStorageException(se.getMessage(),se));
		}
		catch(com.adventnet.management.transaction.UserTransactionException ex)
		{
			throw(ex);
		}
	}
	/**
	 * Logs a close failure instead of throwing, so it can run in a finally block without replacing
	 * an exception already in flight.
	 */
	private void close(PreparedStatement pstmt)
	{
		try
		{
			if(pstmt != null)
			{
				pstmt.close();
			}
		}
		catch(SQLException e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in closing the PreparedStatement "),null);
		}
	}
	/**
	 * Closes the result set first and the statement second, each in its own try, so a failure on
	 * the first still lets the second close. Any exception is swallowed silently, and null
	 * arguments are allowed.
	 */
	public static void closeResultSetAndStatement(ResultSet rs, Statement stmt)
	{
		try
		{
			if(rs != null)
			{
				rs.close();
			}
		}
		catch(Exception ex)
		{}

		try
		{
			if(stmt != null)
			{
				stmt.close();
			}
		}
		catch(Exception ex)
		{}
	}
	/**
	 * Joins the elements with commas and strips the one trailing comma. For example, {"a","b"}
	 * builds a,b, and then returns a,b. Null and empty arrays both give an empty string.
	 */
	private String getStringFromArray( String [] spArray)
	{
		String returnStr = "";
		if(spArray == null)
		{
			return returnStr;
		}
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<spArray.length;i++)
		{
			sb.append(spArray[i]);
			sb.append(",");
		}
		returnStr = sb.toString();
		if(returnStr.endsWith(","))
		{
			returnStr = returnStr.substring(0,returnStr.length()-1);
		}
		return returnStr;
	}
}
