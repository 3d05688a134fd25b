package com.adventnet.nms.admin;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/*
 * This class is run inside the Standby Running Server.
 * It increments the LASTCOUNT value of the Standby Server's entry in the BEFailOver table.
 */
class HeartBeatStandBy
implements Runnable
{
	private BEServerData standbyData; 
	private RelationalAPI relapi;
	private int updateId;
	
	HeartBeatStandBy( BEServerData standbyData )
	{
		try 
		{
			this.standbyData = standbyData;
			relapi = NmsUtil.relapi;
			String q = "update BEFailOver set LASTCOUNT = ? where HOSTADDRESS = '"+this.standbyData.getHostAddress()+"' AND SERVERROLE = 'STANDBY'";
			updateId = relapi.getPreparedStatementID(q);
		}
		catch (Exception e)
		{
			// The exception is rethrown, so an instance is never left with relapi or updateId unset.
			System.err.println("Exception occured while initializing the HeartBeatStandby."+ e.getMessage());
			throw new IllegalStateException("Exception occured while initializing the HeartBeatStandby.", e);
		}
	}
	
	/**
	 * This static counter is shared by all instances. It starts at 1 and rises on every beat,
	 * whether or not the update succeeds.
	 */
	private static int lastCount = 1; 

	/*
	 * This method is called by the Scheduler whenever the set time interval is over.
	 * This updates the last count of the BEFailOver table and reschedules the heart beat of Stand By server for the half of interval time.
	 * If no entry exists for this Server as Stand By, the heart beat is not rescheduled.
	 */	
	public void run() 
	{
		PreparedStatementWrapper updateWrapper = relapi.fetchPreparedStatement(updateId);
		PreparedStatement updateStmt = updateWrapper.getPreparedStatement();
		try
		{
			updateStmt.setLong(1, lastCount++);
			int count = relapi.executeUpdate( updateStmt );
			if(  count == 0 )
			{
				// The finally block still returns the statement, but the heartbeat is not
				// rescheduled, so it stops here.
				return;
			}
		}
		catch( NmsStorageException e )
		{
			e.printStackTrace();
		}
		catch( SQLException e )
		{
			e.printStackTrace(); 
		}
		catch( Exception e )
		{
			e.printStackTrace(); 
		}
		finally 
		{
			relapi.returnPreparedStatement(updateWrapper);
		}
		// The next beat comes at half the failover interval minus 5 ms. For example, 10000 gives
		// 4995 ms, about two updates per interval. Exceptions still reschedule.
		NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis() + standbyData.getFailOverInterval()/2 - 5);
	}
}
