/*
 * Keeps the primary server's LASTCOUNT row in BEFailOver rising so a standby can see that the
 * primary is alive. The constructor prepares the update once. Each run increments the count in
 * BEServerData, writes it, and schedules the next run one failover interval later on
 * NmsUtil.schedulerForFailOver.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/*
 * This class is run inside the Primary Running Server for a particular FIXED time interval. 
 * This increments the value of HEARTBEAT to indicate that the NMS BE SERVER is ALIVE.
 */
class HeartBeat implements Runnable
{
	private BEServerData primaryData; 
	private RelationalAPI relapi;
	private int updateId;
	
	HeartBeat( BEServerData primaryData )
	{
		this.primaryData = primaryData;
		relapi = NmsUtil.relapi;
		String q = "update BEFailOver set LASTCOUNT = ? where HOSTADDRESS = '"+this.primaryData.getHostAddress()+"' AND SERVERROLE = 'PRIMARY'";
		// relapi holds the statement by id; run fetches it and must return it in its finally
		// block.
		updateId = relapi.getPreparedStatementID(q);
	}

	public void run() 
	{
		PreparedStatementWrapper updateWrapper = relapi.fetchPreparedStatement(updateId);
		PreparedStatement updateStmt = updateWrapper.getPreparedStatement();

		long value = primaryData.getLastCount()+1;
		// The in-memory count advances before the write, so it still moves on when the update
		// fails.
		primaryData.setLastCount(value);
		try
		{
			updateStmt.setLong(1, value);
			int count = relapi.executeUpdate( updateStmt );
			if(  count == 0 ) 
			{
				SystemUtil.cerr.println("No entries for this Server in DB as Primary");
				System.err.println("No entries for this Server in DB as Primary");
				// With no PRIMARY row for this host, the whole JVM stops with status 10.
				System.exit(10);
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
		catch( UserTransactionException e )
		{
			e.printStackTrace(); 
		}
		finally
		{
			relapi.returnPreparedStatement(updateWrapper);
		}
		long currTime = System.currentTimeMillis();
	 	// Reschedules even after a logged database error, so the heartbeat keeps going.
	 	NmsUtil.schedulerForFailOver.scheduleTask(this, currTime + primaryData.getFailOverInterval() );
	}
}
