/*
 * Writes ThresholdObject rows to the ThresholdObjects table through the Collector's shared
 * porelapi. Adding binds seventeen fields into a prepared insert, deleting runs a plain statement
 * for one name or for the whole table, and modifying is a delete by name followed by an add. SQL
 * failures are logged and rethrown as NmsStorageException, while UserTransactionException passes
 * through unchanged.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class RelationalThresholdObject
{
	public void addThresholdObject( ThresholdObject threshObj ) throws NmsStorageException, UserTransactionException
	{
		// The seventeen unnamed placeholders must line up with the table's column order.
		String sql = "insert into ThresholdObjects values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


		PreparedStatement ps  = null;

		try
		{
			ps  = Collector.porelapi.getPreparedStatement(sql , false);

			ps.setString ( 1 , threshObj.getName ());
			ps.setString ( 2 , threshObj.getKind() );
			ps.setInt ( 3 , threshObj.getSeverity() );
			ps.setInt ( 4 , threshObj.getFailureThreshold() );
			ps.setInt ( 5 , threshObj.getTriggerSeverity() );
			ps.setInt( 6 , threshObj.getResetSeverity() );
			ps.setString ( 7 , threshObj.getThresholdType() );
			ps.setString ( 8 , threshObj.getCategory() );
			ps.setLong ( 9 , threshObj.getThresholdValue() );
			ps.setLong ( 10 , threshObj.getRearmValue() );
			ps.setString( 11 , threshObj.getMessage() );
			ps.setString( 12 , threshObj.getClrMessage() );
			// Stored as text through String.valueOf, so the column holds the value's string form.
			ps.setString ( 13 , String.valueOf(threshObj.getSendClearStatus()) );
			// Only the allowed and disallowed values go through db2str; the other string fields
			// are bound as they are, so a null there reaches setString as null.
			ps.setString ( 14 , db2str( threshObj.getAllowedValues() )) ;
			ps.setString ( 15 , db2str(threshObj.getDisAllowedValues()) ) ;
			ps.setString ( 16 , threshObj.getOidValue()) ;
			ps.setString ( 17 , threshObj.getOidType() ) ;


			Collector.porelapi.executeUpdate(ps);

		}
		catch(UserTransactionException ute )
		{
			// Rethrown untouched so the caller sees the transaction failure itself rather than a
			// storage error.
			throw ute;
		}
		catch(SQLException sqe)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in adding the ThresholdObject with the name ")+threshObj.getName(),null);
			throw new NmsStorageException(sqe.getMessage(), sqe);
		}
		finally
		{
			// Runs on success and on either exception; close logs instead of throwing, so it
			// cannot replace the exception already in flight.
			close( ps );
		}
	}

	// Stores null values as the literal "NULL"
	private String db2str(String s) {
		if (s == null) {
			return "NULL";
		}
		return s;
	}

	public void deleteThresholdObject( String ThresholdObjectName ) throws  NmsStorageException, UserTransactionException
	{
		// Quotes are doubled so the name stays a single SQL literal
		String escapedName = ThresholdObjectName == null ? null : ThresholdObjectName.replace("'", "''");
		// The name is matched exactly, so % and _ are taken literally. A null name becomes the text null
		// between the quotes.
		String sql = "delete from ThresholdObjects where NAME = " + "'" + escapedName + "'";
		Statement st  = null;

		try
		{
			// A null result from query is allowed and skipped; otherwise the returned statement is
			// closed at once.
			st = Collector.porelapi.query(sql , true);
			if(st!=null)
				st.close();
		}
		catch(SQLException sqe)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in deleting the ThresholdObject with the name ")+ThresholdObjectName,null);
			throw new NmsStorageException(sqe.getMessage(), sqe);
		}
		catch(UserTransactionException ute )
		{
			throw ute;
		}
	}

	/**
	 * The order matters: the delete runs first, so a failing add leaves that name removed.
	 * Failures from either step are logged again here and wrapped in a new NmsStorageException,
	 * while UserTransactionException is not caught.
	 */
	public void modifyThresholdObject(ThresholdObject threshObj ) throws NmsStorageException, UserTransactionException
	{
		try
		{
			deleteThresholdObject (threshObj.getName() ) ;
			addThresholdObject(threshObj) ;
		}
		catch( NmsStorageException nse )
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in modifying Threshold Object "),null);		  throw new NmsStorageException( nse.getMessage() , nse);
		}
	}

	public void deleteAllThresholdObjects() throws NmsStorageException, UserTransactionException
	{
		// No WHERE clause, so every row in the table is removed.
		String sql = "delete from ThresholdObjects" ;
		Statement st  = null;

		try
		{
			st = Collector.porelapi.query(sql , true );
			if(st!=null)
				st.close();
		}
		catch(SQLException sqe)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in deleting All ThresholdObjects "),null);
			throw new NmsStorageException(sqe.getMessage(), sqe);
		}
		catch(UserTransactionException ute )
		{
			throw ute;
		}
	}


	/**
	 * A close failure is logged and swallowed, so callers using this in finally blocks never see a
	 * second exception.
	 */
	private void close(PreparedStatement ps)
	{
		try
		{
			if (ps != null)
				ps.close();
		}
		catch (SQLException e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in closing the PreparedStatement "),null);
		}
	}


	private String getStringFromArray(String[] values)
	{
		String valueStr = "";
		if(values==null)
			return valueStr;
		StringBuffer trapValuesBuf = new StringBuffer();
		int totalValues = values.length;
		for(int i=0;i<totalValues;i++)
		{
			trapValuesBuf.append(values[i]);
			trapValuesBuf.append(",");
		}
		valueStr = trapValuesBuf.toString();
		if(valueStr.endsWith(","))
			valueStr = valueStr.substring(0,valueStr.length()-1);
		return valueStr;
	}

}
