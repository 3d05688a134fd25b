package com.adventnet.nms.admin;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*
 * This class is run in Stand By Running Server.
 * Its function is to Monitor the accuracy of the Heart Beat of Primary Server, at the interval of FailOver Interval,
 * and to decide whether to become Primary Server( incase Primary Server has failed ).
 */
class Monitor
{
	private BEServerData primaryData;
	private RelationalAPI relapi;
	private GenericBEAPI api;
	private int checkId;
	
	/**
	 * The RMI lookup and statement preparation happen once. A failed lookup throws out of the
	 * constructor.
	 */
	Monitor( BEServerData primaryData ) throws Exception
	{
		this.primaryData = primaryData; 
		relapi = NmsUtil.relapi;
		String url = "//"+this.primaryData.getHostAddress()+":"+this.primaryData.getRmiRegPort()+"/GenericBEAPI";
		api = (GenericBEAPI)Naming.lookup( url );

		String q = "select LASTCOUNT from BEFailOver where HOSTADDRESS = '"+this.primaryData.getHostAddress()+"' AND NMSBEPORT  = "+this.primaryData.getBePort()+" AND SERVERROLE = 'PRIMARY'";

		checkId = relapi.getPreparedStatementID(q);
	}

	/* 
	 * This method is run by the Stand By Server, to be sure about a Primary Server being DOWN. Once the Primary Server goes down,
	 * then this method returns true to inform that stand by should take over as Primary.
	 * It monitors the failure of Primary Server by following ways :
	 * 1. Through RMI, checks the HEARTBEAT value of Primary Server.
	 * 2. Through DB, checks the Primary Server's HEARTBEAT value, on failure to monitor the failure through RMI.
	 */
	boolean startMonitor()
	{
		boolean returnValue = false;
		// This Monitoring Time Interval keeps Monitoring the state of the PRIMARY server at every time interval of FailOver Interval 
		// if the same HeartBeat Count occurs for the retryCount times, then this means that the PRIMARY Server has gone down.
		int retryCount = primaryData.getRetryCount();
		int sameCount = 0;
		long heartBeatCount = primaryData.getLastCount();

		while( true )
		{
			try
			{
				// Each check waits one interval first. An interrupted sleep is only printed, and
				// the check runs early.
				Thread.sleep( primaryData.getFailOverInterval() );
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}
			try
			{
				// The RMI value is used whenever the call succeeds. The database is read only
				// after a RemoteException.
				heartBeatCount = api.checkHeartBeat();
			}
			catch( RemoteException re )
			{ 
				System.err.println("RMI Connection to the PRIMARY Server lost");
				System.err.println("Double checking with the DB before doing fail Over");

				ResultSet rs = null;
				PreparedStatementWrapper checkWrapper = relapi.fetchPreparedStatement(checkId);
  				PreparedStatement checkStmt = checkWrapper.getPreparedStatement();
				try
				{
					rs = relapi.executeQuery( checkStmt );
					// With no matching row, heartBeatCount keeps its previous value, and that
					// counts as unchanged.
					if( rs.next() )
					{
						// In timesten, the count is read as a String so that a null count can be taken as -1
						if( PureServerUtils.getDatabaseName().equalsIgnoreCase("timesten") )
						{
							String sCount = rs.getString(1);
							if( sCount != null ) heartBeatCount = Long.parseLong( sCount );
							else heartBeatCount = -1;
						}
						else
						{
							heartBeatCount = rs.getLong(1);
						}
					}
				}
				catch( SQLException se )
				{ 
					// While RMI is down, any database error returns false, so the standby does not
					// take over unless the database confirms the failure.
					se.printStackTrace();
					returnValue = false;
					break;
				}
				catch( NmsStorageException nse )
				{
					nse.printStackTrace();
					returnValue = false;
					break;
				}
				catch( UserTransactionException tex )
				{
					tex.printStackTrace();
					returnValue = false;
					break;
				}
				finally
				{
					relapi.returnPreparedStatement(checkWrapper);
					try
					{
						if( rs != null ) rs.close();
					}
					catch( SQLException se )
					{
						se.printStackTrace();
					}
				}
			}
			// A count of -1 means take over at once, without waiting for retries.
			if( heartBeatCount == -1 )
			{
				returnValue = true;
				break;
			}
			if( heartBeatCount != primaryData.getLastCount() )
			{
				sameCount = 0;
				// A changed count becomes the new baseline and restarts the retry count.
				primaryData.setLastCount( heartBeatCount );
			}
			else
			{
				sameCount++;
				// Takeover needs retryCount + 1 unchanged checks in a row. For example, retryCount
				// 3 with a 10000 ms interval needs 4 checks, about 40 s.
				if( sameCount > retryCount ) 
				{ 
					//Retry count is greater than the set value and the HeartBeatCount at the Primary Server is constant. 
					returnValue = true;
					break;
				}
			}
		}
		return returnValue;
	}
}
