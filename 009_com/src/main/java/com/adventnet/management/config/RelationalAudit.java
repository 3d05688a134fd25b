/*
 * Reads audit records from the relational tables DeviceAudit, AttributeAudit and TaskAudit through
 * one shared CommonConfigToRelational helper, and deletes old records from them. Each DeviceAudit
 * lookup is written once with a boolean flag. With the flag false it returns DeviceAudit objects
 * built from whole rows. With the flag true it returns only the ID column, and the attribute
 * lookups then fetch matching AttributeAudit rows for each of those IDs. Prepared statements are
 * registered the first time they are used and cached by integer ID in fields, so init must run
 * before any query. Storage and transaction failures come back as SQLException, except in the
 * attribute lookups, which print the error and return null.
 */
package com.adventnet.management.config;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

class RelationalAudit 
{
	/**
	 * Each psID field caches the statement ID that cctr.getPreparedStatementID hands out for one
	 * fixed SQL string. A value of -1 means the string is not registered yet; the owning method
	 * fills the field on its first call and reuses it afterwards. Fields with the same suffix
	 * share one WHERE clause: the DeviceAudit field selects every column and the DeviceID field
	 * selects only ID.
	 */
	private int psIDForDeviceAudit = -1;
	private int psIDForDeviceAudit1 = -1;
	private int psIDForDeviceAudit2 = -1;
	private int psIDForDeviceAudit3 = -1;
	private int psIDForDeviceAudit4 = -1;
	private int psIDForDeviceAudit5 = -1;
	private int psIDForDeviceAudit6 = -1;
	private int psIDForDeviceAudit7 = -1;
	private int psIDForDeviceID = -1;
	private int psIDForDeviceID1 = -1;
	private int psIDForDeviceID2 = -1;
	private int psIDForDeviceID3 = -1;
	private int psIDForDeviceID4 = -1;
	private int psIDForDeviceID5 = -1;
	private int psIDForDeviceID6 = -1;
	private int psIDForDeviceID7 = -1;
	/**
	 * Statement IDs for the unfiltered AttributeAudit select and for the select by ID.
	 */
	private int psIDForAttributeAudit = -1;
	private int psIDForAttributeAudit1 = -1;

	/**
	 * The key at index i is filled from column i+1 of a select * on DeviceAudit, so this order
	 * must match the table's column order. Key "id" comes from column 1 and is read as an int.
	 */
	private String[] taskKeys = {"id", "userName", "taskName", "subTaskName", "deviceName", "timeOfStart", "timeOfFinish", "status", "rollbackStatus","executionID","deviceList"};
	/**
	 * Uses the same index-to-column mapping as taskKeys, applied to AttributeAudit. Here "output"
	 * sits at index 5, which is column 6.
	 */
	private String[] attributeKeys = {"id", "identifier","timeOfFinish", "retries", "status", "output"};
	/**
	 * Stays null until init runs, and every query method dereferences it.
	 */
	private CommonConfigToRelational cctr = null;

	public RelationalAudit()
	{
	}

	/**
	 * Must be called before any query or delete, because the helper fetched here is used to
	 * prepare and execute all the SQL.
	 */
	public void init() throws ConfigException
	{
		cctr = CommonConfigToRelational.getInstance();
	}

	/**
	 * Returns DeviceAudit objects for every row of the user, or null when the user has none.
	 */
	public Vector getAllAuditForUser(String userName) throws SQLException
	{
		return allAuditForUser(false, userName);
	}

	/**
	 * Shared worker for the user lookups. ID true returns ID strings and ID false returns
	 * DeviceAudit objects. It registers the SQL if needed, takes a statement wrapper from cctr,
	 * binds the user and runs the query. The rs.next() check consumes the first row, which is why
	 * getTaskRows reads with a do-while.
	 */
	private Vector allAuditForUser(boolean ID, String userName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(ID)
			{
				// The first call stores the registered statement ID so that later calls skip
				// registration.
				if(psIDForDeviceID1 == -1)
				{
					psIDForDeviceID1 = cctr.getPreparedStatementID("select ID from DeviceAudit where USERNAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceID1);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				rs = cctr.executeQuery(ps);
			}
			else
			{
				if(psIDForDeviceAudit1 == -1)
				{
					psIDForDeviceAudit1 = cctr.getPreparedStatementID("select * from DeviceAudit where USERNAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceAudit1);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				rs = cctr.executeQuery(ps);
			}
			// A missing result set and an empty one both give null, never an empty Vector.
			if(rs == null || !rs.next())
			{
				return null;
			}
			return getTaskVector(ID, rs);
		}
		catch (NmsStorageException nse)
		{
			// Storage and transaction failures are rethrown as SQLException so that callers handle
			// one exception type. They are logged only in debug mode.
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			// The finally block closes the result set and hands the wrapper back to cctr whether
			// the method returned rows, returned null or threw.
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Returns DeviceAudit objects for every row of the task, or null when none exist.
	 */
	public Vector getAllAuditForTask(String taskName) throws SQLException
	{
		return allAuditForTask(false, taskName);
	}

	/**
	 * Follows the same steps as allAuditForUser but filters on TASKNAME, using the suffix-7
	 * statement pair.
	 */
	private Vector allAuditForTask(boolean ID, String taskName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(ID)
			{
				if(psIDForDeviceID7 == -1)
				{
					psIDForDeviceID7 = cctr.getPreparedStatementID("select ID from DeviceAudit where TASKNAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceID7);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,taskName);
				rs = cctr.executeQuery(ps);
			}
			else
			{
				if(psIDForDeviceAudit7 == -1)
				{
					psIDForDeviceAudit7 = cctr.getPreparedStatementID("select * from DeviceAudit where TASKNAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceAudit7);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,taskName);
				rs = cctr.executeQuery(ps);
			}
			if(rs == null || !rs.next())
			{
				return null;
			}
			return getTaskVector(ID, rs);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Returns DeviceAudit objects for every row of the device, or null when none exist.
	 */
	public Vector getAllAuditForDevice(String deviceName) throws SQLException
	{
		return allAuditForDevice(false, deviceName);
	}

	/**
	 * Follows the same steps as allAuditForUser but filters on DEVICENAME, using the suffix-6
	 * statement pair.
	 */
	private Vector allAuditForDevice(boolean ID, String deviceName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(ID)
			{
				if(psIDForDeviceID6 == -1)
				{
					psIDForDeviceID6 = cctr.getPreparedStatementID("select ID from DeviceAudit where DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceID6);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,deviceName);
				rs = cctr.executeQuery(ps);
			}
			else
			{
				if(psIDForDeviceAudit6 == -1)
				{
					psIDForDeviceAudit6 = cctr.getPreparedStatementID("select * from DeviceAudit where DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceAudit6);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,deviceName);
				rs = cctr.executeQuery(ps);
			}

			if(rs == null || !rs.next())
			{
				return null;
			}
			return getTaskVector(ID, rs);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Returns DeviceAudit objects matching both the user and the task, or null.
	 */
	public Vector getAuditForTask(String userName, String taskName) throws SQLException
	{
		return auditForTask(false, userName, taskName);
	}
	
	/**
	 * Uses the suffix-2 pair. The bind order (user as parameter 1, task as parameter 2) must
	 * follow the placeholder order in the SQL.
	 */
	private Vector auditForTask(boolean ID, String userName, String taskName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(ID)
			{
				if(psIDForDeviceID2 == -1)
				{
					psIDForDeviceID2 = cctr.getPreparedStatementID("select ID from DeviceAudit where USERNAME=? and TASKNAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceID2);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				ps.setString(2,taskName);
				rs = cctr.executeQuery(ps);
			}
			else
			{
				if(psIDForDeviceAudit2 == -1)
				{
					psIDForDeviceAudit2 = cctr.getPreparedStatementID("select * from DeviceAudit where USERNAME=? and TASKNAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceAudit2);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				ps.setString(2,taskName);
				rs = cctr.executeQuery(ps);
			}
	
			if(rs == null || !rs.next())
			{
				return null;
			}

			return getTaskVector(ID, rs);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}

		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Returns DeviceAudit objects matching both the user and the device, or null.
	 */
	public Vector getAuditForDevice(String userName, String deviceName) throws SQLException
	{
		return auditForDevice(false, userName, deviceName);
	}

	/**
	 * Uses the suffix-4 pair, binding the user first and the device second.
	 */
	private Vector auditForDevice(boolean ID, String userName, String deviceName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(ID)
			{
				if(psIDForDeviceID4 == -1)
				{
					psIDForDeviceID4 = cctr.getPreparedStatementID("select ID from DeviceAudit where USERNAME=? and DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceID4);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				ps.setString(2,deviceName);
				rs = cctr.executeQuery(ps);
			}
			else
			{
				if(psIDForDeviceAudit4 == -1)
				{
					psIDForDeviceAudit4 = cctr.getPreparedStatementID("select * from DeviceAudit where USERNAME=? and DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceAudit4);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				ps.setString(2,deviceName);
				rs = cctr.executeQuery(ps);
			}
			if(rs == null || !rs.next())
			{
				return null;
			}
			return getTaskVector(ID, rs);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute) 
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Returns DeviceAudit objects matching the user, task and device together, or null.
	 */
	public Vector getAudit(String userName, String taskName, String deviceName) throws SQLException
	{
		return audit(false, userName, taskName, deviceName);
	}
	
	/**
	 * Uses the suffix-3 pair with three parameters in the order user, task, device.
	 */
	private Vector audit(boolean ID, String userName, String taskName, String deviceName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(ID)
			{
				if(psIDForDeviceID3 == -1)
				{
					psIDForDeviceID3 = cctr.getPreparedStatementID("select ID from DeviceAudit where USERNAME=? and TASKNAME=? and DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceID3);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				ps.setString(2,taskName);
				ps.setString(3,deviceName);
				rs = cctr.executeQuery(ps);
			}
			else
			{
				if(psIDForDeviceAudit3 == -1)
				{
					psIDForDeviceAudit3 = cctr.getPreparedStatementID("select * from DeviceAudit where USERNAME=? and TASKNAME=? and DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceAudit3);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,userName);
				ps.setString(2,taskName);
				ps.setString(3,deviceName);
				rs = cctr.executeQuery(ps);
			}

			if(rs == null || !rs.next())
			{
				return null;
			}
	
			return getTaskVector(ID, rs);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Returns DeviceAudit objects for one device within one task, or null.
	 */
	public Vector getAuditForDeviceInATask(String taskName, String deviceName) throws SQLException
	{
		return auditForDeviceInATask(false, taskName, deviceName);
	}
	
	/**
	 * Uses the suffix-5 pair, binding the task first and the device second.
	 */
	private Vector auditForDeviceInATask(boolean ID, String taskName, String deviceName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(ID)
			{
				if(psIDForDeviceID5 == -1)
				{
					psIDForDeviceID5 = cctr.getPreparedStatementID("select ID from DeviceAudit where TASKNAME=? and DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceID5);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,taskName);
				ps.setString(2,deviceName);
				rs = cctr.executeQuery(ps);
			}
			else
			{
				if(psIDForDeviceAudit5 == -1)
				{
					psIDForDeviceAudit5 = cctr.getPreparedStatementID("select * from DeviceAudit where TASKNAME=? and DEVICENAME=?");
				}
				prepareStat = cctr.fetchPreparedStatement(psIDForDeviceAudit5);
				PreparedStatement ps = prepareStat.getPreparedStatement();
				ps.setString(1,taskName);
				ps.setString(2,deviceName);
				rs = cctr.executeQuery(ps);
			}
			if(rs == null || !rs.next())
			{
				return null;
			}
			return getTaskVector(ID, rs);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Builds an AttributeAudit for every AttributeAudit row, or returns null when the table is
	 * empty. Unlike getAttributeRows, it reads the output column as a byte stream.
	 */
	private Vector getAllAttributeAudit() throws SQLException
	{
		ResultSet rs = null;
		PreparedStatementWrapper prepareStat = null;
		try
		{
			if(psIDForAttributeAudit == -1)
			{
				psIDForAttributeAudit = cctr.getPreparedStatementID("select * from AttributeAudit");
			}
			prepareStat = cctr.fetchPreparedStatement(psIDForAttributeAudit);
			PreparedStatement ps = prepareStat.getPreparedStatement();
			rs = cctr.executeQuery(ps);
			if(rs == null || !rs.next())
			{
				return null;
			}
			
			Vector attributeRows = new Vector(1);
			do
			{
				Properties prop = new Properties();
				prop.put(attributeKeys[0],String.valueOf(rs.getInt(1)));
				for(int i=1;i<attributeKeys.length;i++)
				{
					// i+1 == 6 means i is 5, the "output" key, so column 6 is read as binary.
					// Because readLine drops line terminators, the lines are joined with no
					// separator: "ok\ndone" becomes "okdone". A read error is printed and the text
					// gathered so far is kept. An empty stream gives "".
					if(i+1 == 6)
					{
						InputStream instream = rs.getBinaryStream(6);
						BufferedReader in = null;
						String inputLine = "", dumyLine = null;
						try{
								in = new BufferedReader(new InputStreamReader(instream));
								while ((dumyLine = in.readLine()) != null) 
								{
									inputLine += dumyLine;
								}
						}
						catch(Exception exp){
							exp.printStackTrace();
						}
						finally
						{
							try
							{
								// Both the raw stream and the reader are closed, and any error
								// while closing is ignored.
								if (instream != null) instream.close();
								if (in != null) in.close();
							}
							catch (Exception exp){}
						}
						prop.put(attributeKeys[i], inputLine);
					}
					else
					{
						// Null column values are left out, because Properties, being a Hashtable,
						// rejects null values.
						if(rs.getString(i+1) != null)
						{
							prop.put(attributeKeys[i], rs.getString(i+1));
						}
					}
				}
				attributeRows.addElement(new AttributeAudit(prop));
			}while(rs.next());
			if(attributeRows.size() == 0)
			{
				attributeRows = null;
			}
			return attributeRows;
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Works in two steps. The ID variant of the user lookup collects DeviceAudit IDs, then
	 * getAttributeVector loads the AttributeAudit rows for them. A failure in the first step is
	 * printed and gives null rather than propagating. When no device rows exist the result is also
	 * null.
	 */
	public Vector getAllAttributeAuditForUser(String userName) throws SQLException
	{
		Vector vec = null;
		try
		{
			vec = allAuditForUser(true, userName);
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
		if(vec == null)
		{
			return null;
		}
		return  getAttributeVector(vec);
	}

	/**
	 * Collects the IDs of the task's DeviceAudit rows and returns their AttributeAudit rows. It
	 * gives null on error or when nothing is found.
	 */
	public Vector getAllAttributeAuditForTask(String taskName) throws SQLException
	{
		Vector vec = null;
		try
		{
			vec = allAuditForTask(true, taskName);
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
		if(vec == null)
		{
			return null;
		}
		return  getAttributeVector(vec);
	}

	/**
	 * Collects the IDs of the device's DeviceAudit rows and returns their AttributeAudit rows. It
	 * gives null on error or when nothing is found.
	 */
	public Vector getAllAttributeAuditForDevice(String deviceName) throws SQLException
	{
		Vector vec = null;
		try
		{
			vec = allAuditForDevice(true, deviceName);
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
		if(vec == null)
		{
			return null;
		}
		return  getAttributeVector(vec);
	}

	/**
	 * Collects the IDs of DeviceAudit rows matching the user and task, then loads their
	 * AttributeAudit rows. It gives null on error or when nothing is found.
	 */
	public Vector getAttributeAuditForTask(String userName, String taskName) throws SQLException
	{
		Vector vec = null;
		try
		{
			vec = auditForTask(true, userName, taskName);
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
		if(vec == null)
		{
			return null;
		}
		return  getAttributeVector(vec);

	}

	/**
	 * Collects the IDs of DeviceAudit rows matching the user and device, then loads their
	 * AttributeAudit rows. It gives null on error or when nothing is found.
	 */
	public Vector getAttributeAuditForDevice(String userName, String deviceName) throws SQLException
	{
		Vector vec = null;
		try
		{
			vec = auditForDevice(true, userName, deviceName);
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
		if(vec == null)
		{
			return null;
		}
		return  getAttributeVector(vec);

	}

	/**
	 * Collects the IDs of DeviceAudit rows matching the user, task and device, then loads their
	 * AttributeAudit rows. It gives null on error or when nothing is found.
	 */
	public Vector getAttributeAudit(String userName, String taskName, String deviceName) throws SQLException
	{
		Vector vec = null;
		try
		{
			vec = audit(true, userName, taskName, deviceName);
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
		if(vec == null)
		{
			return null;
		}
		return  getAttributeVector(vec);
	}

	/**
	 * Collects the IDs of DeviceAudit rows matching the task and device, then loads their
	 * AttributeAudit rows. It gives null on error or when nothing is found.
	 */
	public Vector getAttributeAuditForDeviceInATask(String taskName, String deviceName) throws SQLException
	{
		Vector vec = null;
		try
		{
			vec = auditForDeviceInATask(true, taskName, deviceName);
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
		if(vec == null)
		{
			return null;
		}

		return  getAttributeVector(vec);
	}

	/**
	 * Wraps the single ID in an array and reuses the array version.
	 */
	public Vector getAttributeAudit(int taskID)
	{
		return getAttributeAudit(new int[] { taskID });
	}

	/**
	 * The IDs are turned into strings because getAttributeRows parses each element as a String. An
	 * empty array yields an empty Vector, which makes getAttributeRows return null.
	 */
	public Vector getAttributeAudit(int[] taskID)
	{
		if(taskID == null)
		{
			return null;
		}
		Vector vec = new Vector(1);
		for(int i=0; i<taskID.length; i++)
		{
			vec.addElement(String.valueOf(taskID[i]));
		}
		return getAttributeVector(vec);
	}

	/**
	 * Closes the result set after reading it, including when reading throws. The callers' finally
	 * blocks close it a second time.
	 */
	private Vector getTaskVector(boolean ID, ResultSet rs) throws SQLException
	{
		Vector rows = null;
		try
		{
			rows = getTaskRows(ID, rs);
		}
		finally
		{
			close(rs);
		}
		return rows;
	}

	/**
	 * Expects rs to be positioned on its first row already. For example, a row whose DEVICENAME is
	 * NULL gives a DeviceAudit whose Properties lack "deviceName".
	 */
	private Vector getTaskRows(boolean ID, ResultSet rs) throws SQLException
	{
		Vector rows = new Vector(1);
		do
		{
			if(ID)
			{
				rows.addElement(String.valueOf(rs.getInt(1)));
			}
			else
			{
				Properties prop = new Properties();
				prop.put(taskKeys[0],String.valueOf(rs.getInt(1)));
				for(int i=1;i<taskKeys.length;i++)
				{
					if(rs.getString(i+1) != null)
					{
						prop.put(taskKeys[i],rs.getString(i+1));
					}
				}
				rows.addElement(new DeviceAudit(prop));
			}
		}while(rs.next());
		return rows;
	}

	/**
	 * Turns a failure into a printed message and a null result, so callers never receive the
	 * exception.
	 */
	private Vector getAttributeVector(Vector taskID)
	{
		Vector attributeRows = null;
		try
		{
			attributeRows = getAttributeRows(taskID);
			return attributeRows;
		}
		catch(SQLException sqle)
		{
			System.err.println(sqle.toString());
			return null;
		}
	}

	/**
	 * Runs one prepared statement per ID, rebinding parameter 1 each time, and gathers all
	 * matching AttributeAudit rows into one Vector. Every element must be a String of decimal
	 * digits; a NumberFormatException from parseInt is not caught here.
	 */
	private Vector getAttributeRows(Vector taskID) throws SQLException
	{
		// Registration happens outside the try blocks, so a failure here leaves no wrapper to
		// return.
		if(psIDForAttributeAudit1 == -1)
		{
			psIDForAttributeAudit1 = cctr.getPreparedStatementID("select * from AttributeAudit where ID=?");
		}
		PreparedStatementWrapper prepareStat = null;
		try
		{
			// A failure to fetch the wrapper is rethrown before the loop starts.
			prepareStat = cctr.fetchPreparedStatement(psIDForAttributeAudit1);
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		try
		{
		PreparedStatement ps = prepareStat.getPreparedStatement();
		ResultSet rs = null;
		Vector attributeRows = new Vector(1);
		for(int i=0;i<taskID.size();i++)
		{
			try
			{
				ps.setInt(1, Integer.parseInt((String)taskID.elementAt(i)));
				rs = cctr.executeQuery(ps);
				// An ID with no attribute rows is skipped, and the loop continues with the next
				// ID.
				if(rs == null || !rs.next())
				{
					continue;
				}
				do
				{
					Properties prop = new Properties();
					prop.put(attributeKeys[0],String.valueOf(rs.getInt(1)));
					for(int j=1;j<attributeKeys.length;j++)
					{
						if(rs.getString(j+1) != null)
						{
							prop.put(attributeKeys[j], rs.getString(j+1));
						}
					}
					attributeRows.addElement(new AttributeAudit(prop));
				}while(rs.next());
			}
			catch (NmsStorageException nse)
			{
				// A storage or SQL failure for one ID is logged and skipped, so the result can be
				// partial. A transaction failure ends the whole lookup.
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(nse,1);
				}
			}
			catch(UserTransactionException ute)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(ute,1);
				}
				throw new SQLException(ute.toString());
			}
			catch(SQLException sqle)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(sqle,1);
				}
			}
			finally
			{
				// Each ID's result set is closed before the next ID is queried.
				close(rs);
			}
		}
		// Gives null rather than an empty Vector when no ID matched any row.
		if(attributeRows.size() == 0)
		{
			attributeRows = null;
		}
		return 	attributeRows;
		}
		finally
		{
			// The wrapper is handed back to cctr after every ID has been processed, or after the
			// lookup is aborted.
			cctr.returnPreparedStatement(prepareStat);
		}
	}

	/**
	 * Closes a ResultSet or Statement quietly. A null argument does nothing, and SQLException from
	 * close is swallowed.
	 */
	private void close(Object obj)
	{
		if(obj == null) return;
		try
		{
			if(obj instanceof ResultSet)
			{
				((ResultSet)obj).close();
			}
			// This check is independent of the ResultSet check, so an object that is both types is
			// closed twice.
			if(obj instanceof java.sql.Statement)
			{
				((Statement)obj).close();
			}
		}
		catch(SQLException sqle){}
	}
	//Empty Implementation
	public void close()
	{
	}

	protected void finalize()
	{
		// Logs through the configuration logger before running the no-op close.
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Finalize called for RelationalAudit"),1);
		close();
	}

	//To get DeviceAudit for a particular executionID
	public Vector getDeviceAudit(int executionID,String devicelistName) throws SQLException
	{
		PreparedStatementWrapper prepareStat = null;
		// Maps the "ASSOCIATED_DEVICES" label to a NULL DEVICELIST. The argument must not be null,
		// because equals is called on it.
		if (devicelistName.equals("ASSOCIATED_DEVICES")) 
		{
			devicelistName=null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		try
		{
			// A NULL DEVICELIST needs IS NULL, since a "= ?" bound to null never matches in SQL.
			if(devicelistName==null)
			{	
				// This statement comes straight from cctr rather than from the cached-ID pool, so
				// it is closed in finally instead of being returned.
				ps = cctr.getPreparedStatement("select * from DeviceAudit where EXECUTIONID=? and DEVICELIST is null",false);//No I18N
			}
			else
			{	
				ps = cctr.getPreparedStatement("select * from DeviceAudit where EXECUTIONID=? and DEVICELIST=?",false);//No I18N
				ps.setString(2,devicelistName);
			}
			ps.setInt(1,executionID);
			rs = cctr.executeQuery(ps);
			// As in the other lookups, an empty result gives null, and the first row has already
			// been consumed for getTaskVector.
			if(rs == null || !rs.next())
			{
				return null;
			}
			Vector temp = getTaskVector(false, rs);
			return temp;
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.getMessage());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle,1);
			}
			throw new SQLException(sqle.getMessage());
		}
		finally
		{
			cctr.returnPreparedStatement(prepareStat);
			// The per-call statement and its result set are closed whatever the outcome.
			close(ps);
			close(rs);
		}
	}
	
	//To get the latest executionId for a particular User and Task
	private int getExecutionID(String userName,String taskName) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		try
		{
			// max always returns one row, holding NULL when nothing matches. The getString null
			// check therefore maps "no executions" to -1. For example, a user who never ran the
			// task gets -1.
			ps = cctr.getPreparedStatement("select max(EXECUTIONID) from TaskAudit where USERNAME=? and TASKNAME=?",false);//No I18N
			ps.setString(1,userName);
			ps.setString(2,taskName);
			rs = cctr.executeQuery(ps);
			int executionId = -1;
			if(rs.next())
			{
				if(rs.getString(1) == null)
				{
					executionId = -1;
				}
				else
				{
					executionId = rs.getInt(1);
				}
			}
			else
			{
				executionId = -1;
			}
			// The boxed Integer is unboxed to the int return type.
			return new Integer(executionId);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.getMessage());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle,1);
			}
			throw new SQLException(sqle.getMessage());
		}
		finally
		{
			close(ps);
			close(rs);
		}
	}

	//To get the TaskAudit Details for a particular User and the latest ExecutionId.
	public TaskAudit getTaskAudit(String userName,String taskName) throws SQLException
	{
		// Either name being null gives null without touching the database.
		if(userName == null || taskName == null)
		{
			return null;
		}

		int executionID = getExecutionID(userName,taskName);	
		// -1 from getExecutionID means the user never ran the task.
		if(executionID == -1)
		{
			return null;
		}

		// executionID is an int, so the concatenation adds only digits to the SQL.
		String sqlStringForTaskAudit = "select * from TaskAudit where EXECUTIONID="+executionID;//No I18N
		Statement st = null;
		ResultSet rs = null;
		try
		{
			// cctr.query returns the executed Statement, and its result set is read next.
			st= cctr.query(sqlStringForTaskAudit);
			rs = st.getResultSet();
			Properties prop = new Properties();
			prop.put("executionID", String.valueOf(executionID));//No I18N
			if(userName != null)
			{
				prop.put("userName",userName);//No I18N
			}
			if(taskName != null)
			{
				prop.put("taskName",taskName);//No I18N
			}
			// When no row exists, a TaskAudit is still returned, holding only executionID,
			// userName and taskName.
			if (rs.next())
			{

				String devicelist = null;
				// Columns 4, 5 and 6 map to deviceList, datasource and executedTime. Each is
				// stored only when non-null, because Properties rejects null values.
				if(rs.getString(4) == null)
				{
					devicelist = null;
				}
				else
				{
					devicelist = rs.getString(4);
				}
				if(devicelist != null)
				{
					prop.put("deviceList",devicelist);//No I18N
				}

				String datasource = null;
				if(rs.getString(5) == null)
				{
					datasource = null;
				}
				else
				{
					datasource = rs.getString(5);
				}
				if(datasource != null)
				{
					prop.put("datasource",datasource);//No I18N
				}

				String executedTime = null;
				if(rs.getString(6) == null)
				{
					executedTime = null;
				}
				else
				{
					executedTime = rs.getString(6);
				}
				if(executedTime != null)
				{
					prop.put("executedTime",executedTime);//No I18N
				}
			}
			return new TaskAudit(prop);
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.getMessage());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(st);
			close(rs);
		}
	}
	
	//For retrieving the last executed time of each of the given tasks of a User.
	public String[] getLastExecutedTime(String userName, String taskName[]) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		// taskName must not be null. Slot i of the result belongs to taskName[i].
		String[] lastExecutedTimes = new String[taskName.length];
		try
		{
			// One statement is prepared once and rebound for every task name.
			ps = cctr.getPreparedStatement("select max(EXECUTEDTIME) from TaskAudit where USERNAME=? and TASKNAME=?",false);//No I18N
			for(int i=0;i<taskName.length;i++)
			{
				ps.setString(1,userName);
				ps.setString(2,taskName[i]);
				rs = cctr.executeQuery(ps);
				if(rs.next())
				{
					// "-1" marks a task with no recorded run. For example, tasks {"a","b"} where
					// only "a" has runs give [a's latest time, "-1"].
					if(rs.getString(1) == null)
					{
						lastExecutedTimes[i] = "-1";
					}
					else
					{
						lastExecutedTimes[i] = rs.getString(1);
					}
				}
				else
				{
					lastExecutedTimes[i] = "-1";
				}
			}
			return lastExecutedTimes;
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse,1);
			}
			throw new SQLException(nse.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle,1);
			}
			throw new SQLException(sqle.getMessage());
		}
		finally
		{
			close(ps);
			close(rs);
		}
	}

	/**
	 * Deletes all three kinds of audit rows older than time milliseconds, inside one transaction,
	 * and then sends a BulkDelete update.
	 */
	void cleanAuditDetails(long time) throws SQLException
	{
		Statement stForTaskAuditDeletion = null;
		Statement stForDeviceAuditDeletion = null;
		Statement stForAttributeAuditDeletion = null;
		try
		{
			// The transaction begins before the delete try block, so a failure to begin is never
			// followed by a rollback. If begin reports NotSupportedException, beginTxn only prints
			// it and the deletes still run.
			beginTxn();
		}
		catch(UserTransactionException se)
		{
			System.err.println("Error beginning transaction : "+se);//No I18N
			throw new SQLException(se.getMessage());
		}
		try
		{
			// The cutoff is now minus the age. For example, time = 86400000 removes rows whose
			// finish or execution time is at or before one day ago.
			long deletionTime = System.currentTimeMillis()-time;
			String sqlStringForDeviceAuditDeletion = "delete from DeviceAudit where TIMEOFFINISH <='"+String.valueOf(deletionTime)+"'";//No I18N
			String sqlStringForAttributeAuditDeletion = "delete from AttributeAudit where TIMEOFFINISH <='"+String.valueOf(deletionTime)+"'";//No I18N
			String sqlStringForTaskAuditDeletion = "delete from TaskAudit where EXECUTEDTIME <= '"+String.valueOf(deletionTime)+"'";//No I18N 
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Task ,Device and  Attribute Audit with finish time less than ")+new Timestamp(deletionTime)+"("+deletionTime+I18NUtil.getString(") will now be deleted"),1);
			}
			// All three deletes run in the same transaction, so the commit applies them together.
			stForTaskAuditDeletion = cctr.query(sqlStringForTaskAuditDeletion);
			stForDeviceAuditDeletion = cctr.query(sqlStringForDeviceAuditDeletion);
			stForAttributeAuditDeletion = cctr.query(sqlStringForAttributeAuditDeletion);
			commitTxn();
		}
		catch (NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				nse.printStackTrace();
			}
			// A rollback failure is printed, and the original storage error is still rethrown.
			try
			{
				rollbackTxn(nse.getMessage());
			}
			catch(Exception  se)
			{
				se.printStackTrace();
			}
			throw new SQLException(nse.getMessage());
		}
		catch(SystemException se)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(se,1);
			}
			throw new SQLException(se.toString());
		}
		catch(UserTransactionException ute)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ute,1);
			}
			throw new SQLException(ute.toString());
		}
		finally
		{
			close(stForTaskAuditDeletion);
			close(stForDeviceAuditDeletion);
			close(stForAttributeAuditDeletion);
		}
		try
		{
			// Runs only after a successful commit. A failed notification is logged and not thrown,
			// so the deletion stands.
			ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","BulkDelete",null,null);//No I18N
		}
		catch(Exception  ex)
		{
			ConfigLogger.CONFIGERR.log("Failed to send update on Device Audit Deletion "+ex.toString(),1);//No I18N
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex,1);
			}
		}
	}

	/**
	 * Opens a transaction on the shared TransactionAPI. SystemException is wrapped as
	 * UserTransactionException; NotSupportedException is only printed.
	 */
	private void beginTxn() throws UserTransactionException
	{
		try
		{
			TransactionAPI.getInstance().begin();
		}
		catch (NotSupportedException nse)
		{
			System.err.println("Transaction Not supported : "+nse);//No I18N
		}
		catch (SystemException se)
		{
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void commitTxn() throws UserTransactionException, SystemException
	{
		try
		{
			TransactionAPI.getInstance().commit();	

		}
		catch (RollbackException re)
		{
			// Under JTA a RollbackException means the transaction has already been rolled back, so
			// it is only wrapped here.
			throw new UserTransactionException(re.getMessage(),re);
		}
		catch (HeuristicMixedException e)
		{
			// For heuristic outcomes, a rollback is requested before the exception is wrapped. If
			// that rollback throws, its exception propagates instead.
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(),e);
		}
		catch(HeuristicRollbackException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(),e);
		}
	}

	private void rollbackTxn(String message) throws UserTransactionException
	{
		// Passes the failure message through to TransactionAPI's rollback.
		TransactionAPI.getInstance().rollback(message);
	}
}
