/*
 * Persists configuration tasks, pending execution state, device lists, task-to-device-list
 * mappings and protocol-to-provider mappings in relational tables, and rebuilds tasks and device
 * lists as XML when they are read back. Every statement comes from the shared
 * CommonConfigToRelational instance that init obtains, so init has to run before any other method.
 * Writes open a transaction, issue their deletes and inserts, and then commit; most failures are
 * rolled back before being rethrown as ConfigStoreException. Statements used often are registered
 * once by ID in the psIDFor fields, then borrowed from the pool and returned to it, while one-off
 * statements are prepared per call and closed through close. Saving a task flattens its attribute
 * tree into ConfigTaskDetails and ConfigAttributes rows through addTaskInfo, and getTaskInfo walks
 * those rows in key order to rebuild the tree.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.ColumnAttribute;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.DeviceList;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.ProtocolMap;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Stores configuration tasks, pending task state, device lists and provider mappings in relational
 * tables through CommonConfigToRelational. Rows that belong to a task or device list are keyed by
 * text: "user@task+key" for task attributes, "user@task+index" for pending device properties, and
 * "user@list+sequence" for device list properties. Deletes therefore match them with a LIKE prefix
 * ending in "+%", its wildcards escaped, and leave out keys with a further "+", which belong to a
 * task or list whose name goes on with "+".
 */
class ConfigRelationalAPI implements ConfigPersistenceAPI
{
    /**
     * Null until init runs; every method that touches the store dereferences it, so init must come
     * first.
     */
    private CommonConfigToRelational cctr = null;

    /**
     * Created lazily by addTaskInfo and keyed by "user@task". It holds the next free
     * ConfigTaskDetails key that a nested addTaskInfo call, writing a group's children, leaves for
     * its caller. An entry lives only from the nested call's return until the caller's next loop
     * pass or its top-level exit. The field is shared by all tasks on this instance, which is why
     * addTaskInfo is synchronized.
     */
    private Hashtable indexTable;

	/**
	 * Must be called before any other method; it only fetches the shared CommonConfigToRelational
	 * instance.
	 */
	public void init() throws ConfigException
	{
		cctr = CommonConfigToRelational.getInstance();
    }

	/**
	 * Pool IDs for statements reused on hot paths. Each is -1 until the first method that needs it
	 * registers the matching SQL text with getPreparedStatementID. Methods then borrow a
	 * PreparedStatementWrapper with fetchPreparedStatement and hand it back with
	 * returnPreparedStatement in a finally block, so a failing update does not keep it.
	 */
	private int psIDForCreateTask = -1 ;
	private int psIDForTaskPresent = -1 ;
	private int psIDForTaskPresentInDevList = -1;
	private int psIDForCreateTaskInfo = -1 ;
	private int psIDForCreateAttribute = -1 ;
	private int psIDForProtocol = -1 ;
	private int psIDForDeleteUserTasks = -1;
	private int psIDForDeleteUserTaskDetails = -1;
	private int psIDForDeleteUserTaskAttribs = -1;

	/**
	 * ConfigTasks columns in order: user, task, protocol, version, comma-joined sub-task names,
	 * rollback flag text, rollback type, rollback document, MIBs to load, description and template
	 * flag text. saveTask binds them and getTaskInfo reads them back by these same positions.
	 */
	private String sqlStringForCreateTask= "insert into ConfigTasks values( ?,?,?,?,?,?,?,?,?,?,?)";
	private String sqlStringForTaskPresent = "select TASKNAME from ConfigTasks where USERNAME=? and TASKNAME=?";
	private String sqlStringForTaskPresentInDevList = "select TASKNAME from TaskToDeviceListMap where USERNAME=? and TASKNAME=?";
	/**
	 * ConfigTaskDetails rows hold the node key, user, task, a one-letter node type (A, T, C, G or
	 * U) and the parent key, where -1 marks a top-level node. addTaskInfo writes them and
	 * getTaskInfo reads them back ordered by key.
	 */
	private String sqlStringForCreateTaskInfo = "insert into ConfigTaskDetails values(?,?,?,?,?)";
	/**
	 * ConfigAttributes rows hold the owning node's text key "user@task+key", a property name and
	 * its value, one row per property.
	 */
	private String sqlStringForCreateAttribute = "insert into ConfigAttributes values(?,?,?)";
	private String sqlStringForDeleteUserTasks = "delete from ConfigTasks where USERNAME=?";
	private String sqlStringForDeleteUserTaskDetails = "delete from ConfigTaskDetails where USERNAME=?";
	/**
	 * deleteTasks binds this with "user@%" (the user name's wildcards escaped), which removes the
	 * attribute rows of every task the user owns.
	 */
	private String sqlStringForDeleteUserTaskAttribs = "delete from ConfigAttributes where AKEY like ? escape '!'";

	/**
	 * Delegates to the private saveTask. With overwrite false, an existing task of that name ends
	 * in TaskExistsException; with true, it is replaced.
	 */
	public void createTask(String userName, ConfigTask configTask, boolean overwrite) throws ConfigStoreException, TaskExistsException, UserTransactionException
	{
		saveTask(userName, configTask, overwrite);
	}

	/**
	 * Writes one ConfigTaskDetails row per node, with consecutive keys counting up from key, and
	 * stores each node's properties under "user@task+key". For example, starting from key 0, the
	 * list [A, T with two columns, G with one A child] gives 0 A parent -1, 1 T parent -1, 2 and 3
	 * C parent 1, 4 G parent -1 and 5 U parent 4. The recursive call then writes 6 A parent 4 and
	 * leaves 7 in indexTable. This method opens no transaction of its own; saveTask begins and
	 * commits around it.
	 */
	private synchronized void addTaskInfo(String userName, String taskName, Attribute[] attributes, int parentIndex, int key) throws SQLException, ConfigStoreException, UserTransactionException
	{
		int tableIndex;

		PreparedStatement 		prepareStatementForCreateTaskInfo 	=  null;
		PreparedStatementWrapper        prepareStatForCreateTaskInfo 		=  null;

        try
		{
            if(psIDForCreateTaskInfo == -1){
		       psIDForCreateTaskInfo =  cctr.getPreparedStatementID(sqlStringForCreateTaskInfo);
            }

            prepareStatForCreateTaskInfo = cctr.fetchPreparedStatement(psIDForCreateTaskInfo);

			for(int i=0; i < attributes.length; i++)
			{
				prepareStatementForCreateTaskInfo = prepareStatForCreateTaskInfo.getPreparedStatement();

                // After a group's nested call, numbering resumes from the key that call left in
                // indexTable, so keys stay unique. The entry is removed at once so that no later
                // pass reuses it.
                if( ( indexTable != null ) && ( indexTable.get( userName+"@"+taskName ) != null ) )
				{
					key = ((Integer)indexTable.get( userName+"@"+taskName)).intValue();
					indexTable.remove( userName+"@"+taskName );
				}
				// The borrowed statement is reused for every row of this call, so each row rebinds
				// the parameters it changes before executeUpdate.
				prepareStatementForCreateTaskInfo.setInt( 1 , key );
				prepareStatementForCreateTaskInfo.setString( 2 , userName );
				prepareStatementForCreateTaskInfo.setString( 3 , taskName );

				// Type 1 is a plain attribute: one A row under parentIndex plus its properties,
				// then the key advances.
				if( attributes[i].getAttributeType() == 1 )
				{
					prepareStatementForCreateTaskInfo.setString( 4 , "A" );
					prepareStatementForCreateTaskInfo.setInt( 5 , parentIndex );
					cctr.executeUpdate(prepareStatementForCreateTaskInfo);
					addAttribute( userName+"@"+taskName+"+"+key , attributes[i] );
					key++;
				}
				else if( attributes[i].getAttributeType() == 2 )
				{
					// Type 2 is a table. Its T row takes the current key, which becomes the parent
					// key of each column row that follows, so columns are found again through
					// PARENTKEY.
					prepareStatementForCreateTaskInfo.setString( 4 , "T" );
					prepareStatementForCreateTaskInfo.setInt( 5 , parentIndex );
					cctr.executeUpdate(prepareStatementForCreateTaskInfo);
					addAttribute( userName+"@"+taskName+"+"+key , attributes[i] );
					tableIndex = key;
					key++;
					Attribute[] columnAttr =  attributes[i].getAttributeList();

					if(columnAttr != null && columnAttr.length != 0)
					{
						for( int z=0; z < columnAttr.length; z++ )
						{
							// Each column gets its own key, type C and the table's key as parent.
							// For example, a table at key 1 with two columns writes keys 2 and 3,
							// both with parent 1, and leaves key at 4.
							prepareStatementForCreateTaskInfo.setInt( 1 , key );
							prepareStatementForCreateTaskInfo.setString( 2 , userName );
							prepareStatementForCreateTaskInfo.setString( 3 , taskName );
							prepareStatementForCreateTaskInfo.setString( 4 , "C" );
							prepareStatementForCreateTaskInfo.setInt( 5 , tableIndex );
							cctr.executeUpdate(prepareStatementForCreateTaskInfo);
							addAttribute( userName+"@"+taskName+"+"+key , columnAttr[z] );
							key++;
						}
					}
				}
				else if( attributes[i].getAttributeType() == 3 )
				{
					// Type 3 is a group. Its G row is written with parent -1 whatever parentIndex
					// this call has, so getTaskInfo starts a new top-level node there.
					int groupKey = key;
					prepareStatementForCreateTaskInfo.setString( 4 , "G" );
					prepareStatementForCreateTaskInfo.setInt( 5 , -1 );
					cctr.executeUpdate(prepareStatementForCreateTaskInfo);
					key++;

					// The U row written right after the group, with groupKey as parent, carries
					// the group's user attributes under its own key. addUserProperties writes
					// nothing when those attributes are null, but this row is still inserted.
					prepareStatementForCreateTaskInfo.setInt( 1 , key );
					prepareStatementForCreateTaskInfo.setString( 2 , userName );
					prepareStatementForCreateTaskInfo.setString( 3 , taskName );
					prepareStatementForCreateTaskInfo.setString( 4 , "U" );
					prepareStatementForCreateTaskInfo.setInt( 5 , groupKey );
					cctr.executeUpdate(prepareStatementForCreateTaskInfo);
					addUserProperties( userName+"@"+taskName+"+"+key,  attributes[i].getUserAttributes() );

					key++;
					Attribute[] childAttr =  attributes[i].getAttributeList();
					if(childAttr != null && childAttr.length != 0)
					{
						// Children are written by a recursive call with groupKey as parent.
						// Because parentIndex is not -1 there, that call reports its next free key
						// through indexTable for the next pass of this loop.
						addTaskInfo( userName, taskName, childAttr, groupKey, key );
					}
				}
			}
			// Nested calls hand the next free key back to the caller through indexTable
			if(parentIndex != -1)
			{
				if(indexTable == null)
				{
					indexTable = new Hashtable(1);
				}
				indexTable.put(userName+"@"+taskName , new Integer( key ));
			}
			else
			{
				// Back at the top level the entry is dropped. A group that was the last attribute
				// therefore leaves no key behind for the next task saved under the same name.
				if(indexTable != null)
				{
					indexTable.remove(userName+"@"+taskName);
				}
			}
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		finally
		{
			// Returned on every path, including the NmsStorageException path. A SQLException
			// propagates unwrapped to saveTask, which rolls back.
			cctr.returnPreparedStatement(prepareStatForCreateTaskInfo);
		}
	}

	/**
	 * Inserts one ConfigAttributes row per property of the attribute, all under the same ID. For
	 * example, ID "u@t+2" with properties label and oid gives two rows keyed "u@t+2". Rows are
	 * written in the Properties enumeration order, which is unordered.
	 */
	private void addAttribute(String ID, Attribute attribute) throws ConfigStoreException, UserTransactionException
	{
		PreparedStatementWrapper        preparedStatForCreateAttribute 	= null;
		PreparedStatement		prepareStatementForCreateAttribute = null;

		try
		{
		    if(psIDForCreateAttribute == -1)
			{
				psIDForCreateAttribute =  cctr.getPreparedStatementID(sqlStringForCreateAttribute);
			}
			preparedStatForCreateAttribute = cctr.fetchPreparedStatement(psIDForCreateAttribute);

			prepareStatementForCreateAttribute = preparedStatForCreateAttribute.getPreparedStatement();

			// An attribute without properties writes nothing, and the statement already borrowed
			// is still returned by the finally block.
			Properties prop = attribute.getProperties();
			if(prop==null)
			{
				return;
			}
			// Locks the statement object while binding and executing, so threads that lock the
			// same object do not interleave parameter values. The ID is bound once; only name and
			// value change per row.
			synchronized(prepareStatementForCreateAttribute)
			{
				prepareStatementForCreateAttribute.setString( 1 , ID );

				Enumeration enumerate = prop.keys();

				while (enumerate.hasMoreElements())
				{
					String key = (String) enumerate.nextElement();
					prepareStatementForCreateAttribute.setString(2 , key );
					prepareStatementForCreateAttribute.setString( 3 , prop.getProperty(key) );
					cctr.executeUpdate(prepareStatementForCreateAttribute);
				}
			}
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle, 1);
			}
			throw (new ConfigStoreException(sqle.getMessage()));
		}
		finally
		{
			cctr.returnPreparedStatement(preparedStatForCreateAttribute);
		}
	}

	/**
	 * Performs the same insert as addAttribute, but for a group's user attributes passed in
	 * directly. A null set returns before any statement is borrowed. Failures are wrapped in
	 * ConfigStoreException, and rollback is left to the caller's transaction.
	 */
	private void addUserProperties( String ID, Properties prop) throws ConfigStoreException, UserTransactionException
	{
		if(prop == null)
		{
			return;
		}

		PreparedStatementWrapper	preparedStatForCreateAttribute 	= null;
		PreparedStatement		prepareStatementForCreateAttribute = null;

		try
		{
            if(psIDForCreateAttribute == -1)
			{
				psIDForCreateAttribute = cctr.getPreparedStatementID(sqlStringForCreateAttribute);
			}
			preparedStatForCreateAttribute = cctr.fetchPreparedStatement(psIDForCreateAttribute);

			prepareStatementForCreateAttribute = preparedStatForCreateAttribute.getPreparedStatement();

			synchronized(prepareStatementForCreateAttribute)
			{
				prepareStatementForCreateAttribute.setString( 1 , ID );

				Enumeration enumerate = prop.keys();

				while (enumerate.hasMoreElements())
				{
					String key = (String) enumerate.nextElement();
					prepareStatementForCreateAttribute.setString( 2 , key );
					prepareStatementForCreateAttribute.setString( 3 , prop.getProperty(key) );
					cctr.executeUpdate(prepareStatementForCreateAttribute);
				}
			}
		}
		catch(NmsStorageException nse)
		{
            if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
                ConfigLogger.CONFIGERR.logException(sqle, 1);
			}
			throw (new ConfigStoreException(sqle.getMessage()));
		}
		finally
		{
			cctr.returnPreparedStatement( preparedStatForCreateAttribute );
		}
	}

	/**
	 * Gets the ConfigTask object for the specified task. This object will be used to get the information about the task specified.
	 * @param userName The name of the user who created this task.
	 * @param taskName The name of the task to get the ConfigTask.
	 * @exception ConfigStoreException Thrown if there is any error in getting the ConfigTask.
	 * @exception TaskNotFoundException Thrown when no task with the specified name is present for this user
	*/
	public ConfigTask getTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException
	{
		// Reads the task through getTaskInfo first, so TaskNotFoundException and store errors
		// surface from there. Only the XML-to-ConfigTask parse is handled here, and an invalid
		// document becomes ConfigStoreException.
		String taskInfo = getTaskInfo(userName, taskName);

		try
		{	ConfigTask configTask = new ConfigTask ( taskInfo );
			return configTask;
		}
		catch(InvalidTemplateException ite)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ite, 1);
			}
			throw (new ConfigStoreException(ite.toString() ) );
		}
	}

	/**
	 * Saves the tasks which are yet to complete. Usually used when there is no connection between the application and the data source.
	 * @param configTable  This hashtable contains a set of Vectors and each Vector will contain device-task related information
	 * @exception ConfigStoreException Thrown if there is any error in saving.
	 */
	public void saveState( Hashtable configTable ) throws ConfigStoreException
	{
		// Runs all inserts in one transaction: a PendingTasks row per DeviceTaskMap and a
		// PendingDevices row per extra device property. Empty or null input only logs and returns,
		// without opening a transaction. getPendingInfo reads both tables back and empties them.
		PreparedStatement prepareStatementForSaveState = null;
		PreparedStatement prepareStatementForDevice = null;
		String sqlStringForSaveState, sqlStringForDevice;

		if(configTable == null || configTable.size() == 0)
		{
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No pending devices present for saving"),1);
			return;
		}
		try
		{
			cctr.beginTransaction( );
			sqlStringForSaveState = "insert into PendingTasks values(?,?,?,?,?,?,?,?,?,?)";
			sqlStringForDevice = "insert into PendingDevices values( ?,?,?)";
		}
		catch(Exception ex)
		{
			if (ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
			throw new ConfigStoreException(ex.getMessage());
		}
		try
		{
			// Both inserts are prepared for this call rather than taken from the pool, and the
			// finally block closes them.
			prepareStatementForSaveState = cctr.getPreparedStatement(sqlStringForSaveState,false);
			prepareStatementForDevice = cctr.getPreparedStatement(sqlStringForDevice,false);

			Enumeration enumerate = configTable.keys();
			Vector vec = null;
			while(enumerate.hasMoreElements())
			{
				String key = (String) enumerate.nextElement();
				vec = (Vector) configTable.get(key);
				// Keys whose vectors are null or empty produce no rows.
				if(vec == null || vec.size() == 0)
					continue;
				Enumeration enumForDTM = vec.elements();
				DeviceTaskMap dtm = null;
				Device device = null;
				// The table key is "user@task". The part before the first '@' is the user and the
				// rest is the task, so "ops@backup" binds ops and backup. Both stay bound for
				// every entry in the vector.
				int index = key.indexOf("@");
				prepareStatementForSaveState.setString(1 , key.substring(0,index));
				prepareStatementForSaveState.setString(2, key.substring(index+1) );
				while(enumForDTM.hasMoreElements() )
				{
					dtm = (DeviceTaskMap) enumForDTM.nextElement();
					if(dtm == null)
						return;
					device  = dtm.getDevice();
					prepareStatementForSaveState.setString( 3 , dtm.getSubTaskName() );
					prepareStatementForSaveState.setString( 4 , dtm.getDeviceName() );
					prepareStatementForSaveState.setString( 5 , dtm.getStatus() );
					prepareStatementForSaveState.setString( 6 , device.getPort() );
					prepareStatementForSaveState.setInt( 7 , device.getRetries() );
					prepareStatementForSaveState.setInt( 8 , device.getTimeout() );
					prepareStatementForSaveState.setInt( 9 , dtm.getIndex() );
					prepareStatementForSaveState.setInt( 10 , dtm.getExecutionID() );

					cctr.executeUpdate(prepareStatementForSaveState);

					// Port, retries and timeout already sit in PendingTasks columns, and the
					// device name is bound from the map. These four keys are removed from the
					// Properties object the device returned, and only the remaining entries go to
					// PendingDevices.
					Properties prop = device.getProperties();
					prop.remove("host");
					prop.remove("port");
					prop.remove("retries");
					prop.remove("timeout");

					Enumeration penum = prop.keys();
					while(penum.hasMoreElements())
					{
						String name = (String) penum.nextElement();
						// Extra properties are keyed "user@task+index" using the map's index, e.g.
						// "ops@backup+3". This is the same key getPendingInfo builds to reattach
						// them.
						prepareStatementForDevice.setString(1 , key+"+"+dtm.getIndex() );
						prepareStatementForDevice.setString(2 , name );
						prepareStatementForDevice.setString(3 , prop.getProperty(name) );
						cctr.executeUpdate(prepareStatementForDevice);
						name = null;
					}
					penum= null;
					prop = null;
				}
			}
			// Commits only after every vector has been written. Any exception below rolls the
			// whole batch back and is rethrown as ConfigStoreException.
			cctr.commitTransaction();
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			try
			{
				cctr.rollbackTransaction(nse.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle, 1);
			}
			try
			{
				cctr.rollbackTransaction(sqle.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(sqle.getMessage()));
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			try
			{
				cctr.rollbackTransaction(e.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(e.getMessage()));
		}
		finally
		{
			close(prepareStatementForSaveState);
			close(prepareStatementForDevice);
		}
	}

	/**
	 * Gets the tasks which were saved using the saveState method.
	 * @exception ConfigStoreException Thrown if there is any error in retrieving the pending information.
	 */
	public Hashtable getPendingInfo() throws ConfigStoreException
	{
		       // Rebuilds the pending table saved by saveState in three reads: protocols per
		       // "user@task" from ConfigTasks, extra device properties per key from
		       // PendingDevices, and PendingTasks rows ordered by user and task. Each usable row
		       // becomes a DeviceTaskMap added to a Vector under "user@task". Both pending tables
		       // are then deleted, so a second call finds nothing. The finally block closes
		       // everything and attempts a commit on every exit, including the early null returns.
		       ResultSet 			rs 				= null;
		PreparedStatement 	prepareStatementForRetrieveState 	= null;
		PreparedStatement	prepareStatementForDevice 		= null;
		PreparedStatement		prepareStatementForProtocol = null;
		Properties	 	protocolProp 			= null;
		Hashtable 			configTable      	= null;
		Hashtable 			devicePropTable			= null;
		try
		{
			cctr.beginTransaction();
		}
		catch(Exception ex)
		{
			if (ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
			throw new ConfigStoreException(ex.getMessage());
		}
		try
		{
			prepareStatementForRetrieveState = cctr.getPreparedStatement("select * from PendingTasks order by USERNAME,TASKNAME",false);
			prepareStatementForDevice = cctr.getPreparedStatement("select * from PendingDevices",false);
			prepareStatementForProtocol = cctr.getPreparedStatement("select USERNAME , TASKNAME,PROTOCOL  from ConfigTasks",false);
			rs = cctr.executeQuery(prepareStatementForProtocol);
			// With no ConfigTasks rows at all, no protocol can be matched, so null is returned
			// before the pending tables are read or cleared.
			if(rs == null || rs.next() == false)
			{
				return null;
			}
			protocolProp = new Properties();
			configTable = new Hashtable(1);
			String userName = null;
			String taskName = null;
			String protocol = null;
			do
			{
				userName = rs.getString(1);
				taskName = rs.getString(2);
				protocol = rs.getString(3);
				// Rows with any null column are skipped, so their tasks get no protocol entry and
				// their pending rows are reported further down rather than returned.
				if(userName != null && taskName != null && protocol != null)
				{
					protocolProp.put(userName+"@"+taskName , protocol);
					userName = null;
					taskName = null;
					protocol = null;
				}
			}
			while(rs.next());
			close(rs);
			rs = null;

			rs = cctr.executeQuery(prepareStatementForDevice);
			devicePropTable = new Hashtable(1);
			while(rs.next())
			{
				// Groups property rows by key. A row whose value is null adds no property but
				// still leaves an entry for its key.
				String key = rs.getString(1);
				Properties prop = (Properties) devicePropTable.get(key);
				if(prop == null)
				{
					prop = new Properties();
				}
				String dn = rs.getString(2);
				String dv = rs.getString(3);
				if(key != null && dv != null)
				{
					prop.put(dn, dv);
				}
				devicePropTable.put(key, prop);
			}
			close(rs);
			rs = null;

			rs = cctr.executeQuery(prepareStatementForRetrieveState);

			if(rs == null || rs.next() == false)
			{
				return null;
			}
			Vector dtmVec = null;
			String subTaskName = null;
			String tempTaskName = null;
			Device device = null;
			DeviceTaskMap dtm = null;
			Properties prop = null;
			Properties deviceProp = null;
			String deviceName = null;
			String status = null;
			int executionID;
			int aindex;
			do
			{
				userName = rs.getString(1);
				taskName = rs.getString(2);
				subTaskName = rs.getString(3);
				tempTaskName = null;
				// A blank sub-task name is treated as absent. The protocol is looked up under the
				// sub-task when one is present and under the task otherwise, so
				// ("ops","combo","child") looks up "ops@child".
				if(subTaskName != null && subTaskName.trim().length() == 0 )
				{
					subTaskName = null;
				}
				if(subTaskName != null)
				{
					tempTaskName = subTaskName;
				}
				if(subTaskName == null || subTaskName.trim().length() == 0)
				{
					tempTaskName = taskName;
				}
				protocol = protocolProp.getProperty(userName+"@"+tempTaskName);
				// Rows whose task has no protocol are only reported on standard error and left out
				// of the result; the delete below still removes them.
				if(protocol == null )
				{
					System.err.println(I18NUtil.getString("User: ")
								+ userName
								+ I18NUtil.getString(" No protocol entry present for ")
								+ taskName
								) ;
				}
				else
				{
					device = new Device();
					prop = new Properties();
					deviceName = rs.getString(4);
					status = rs.getString(5);
					// Rebuilds the four standard device properties from the columns as text before
					// the extra ones are added, so retries 3 comes back as "3".
					prop.put("host" , deviceName );
					prop.put("port" ,rs.getString(6) );
					prop.put("retries", String.valueOf( rs.getInt(7)) );
					prop.put("timeout",String.valueOf( rs.getInt(8) ) );
					aindex = rs.getInt(9);
					// The extra properties are found under the parent task name and the row's
					// index, matching the key saveState wrote, not under the sub-task.
					deviceProp = (Properties) devicePropTable.get(userName+"@"+taskName+"+"+aindex);
					if( deviceProp != null )
					{
						Enumeration enumerate = deviceProp.keys();
						while(enumerate.hasMoreElements())
						{
							String key = (String)enumerate.nextElement();
							prop.put(key ,deviceProp.get(key) );
							key = null;
						}
					}
					device.setProperties(prop);
					executionID = rs.getInt(10);
					dtm = new DeviceTaskMap(aindex,userName,taskName,device,subTaskName);
					dtm.setStatus(status);
					dtm.setExecutionID(executionID);
					// DeviceTaskMaps are appended per "user@task" in row order, so the devices of
					// one task end up in one Vector.
					dtmVec = (Vector) configTable.get(userName+"@"+taskName);
					if(dtmVec == null)
					{
						dtmVec = new Vector(1);
					}
					dtmVec.addElement(dtm);
					configTable.put(userName+"@"+taskName,dtmVec);
				}
			}
			while(rs.next());
			close(rs);
			rs = null;

            Statement st                            = null;
			Statement stForDeletePendingTasks = null;
			Statement stForDeletePendingDevices = null;

			try
			{
				// Reading consumes the state: both pending tables are emptied inside the same
				// transaction. A failure here is rolled back and reported as ConfigStoreException
				// instead of returning the table.
				stForDeletePendingTasks = cctr.query("delete from PendingTasks");
				stForDeletePendingDevices = cctr.query("delete from PendingDevices");
			}
            catch(NmsStorageException nse)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(nse, 1);
				}
				try
				{
					cctr.rollbackTransaction(nse.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (new ConfigStoreException(nse.getMessage()));
			}
			catch(Exception e)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(e, 1);
				}
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (new ConfigStoreException(e.getMessage()));
			}
			finally
			{
                close(stForDeletePendingTasks);
				close(stForDeletePendingDevices);
			}
			return configTable;
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			try
			{
				cctr.rollbackTransaction(nse.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
                ConfigLogger.CONFIGERR.logException(sqle, 1);
			}
			try
			{
				cctr.rollbackTransaction(sqle.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(sqle.getMessage()));
		}
		catch(Exception exc)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(exc, 1);
			}
			try
			{
				cctr.rollbackTransaction(exc.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(exc.getMessage()));
		}
		finally
		{
			close(prepareStatementForRetrieveState);
			close(prepareStatementForDevice);
			close(prepareStatementForProtocol);
			close(rs);
			// A commit is attempted on every exit, including after the rollbacks in the catch
			// blocks. A failed commit other than UserTransactionException is followed by a
			// rollback and only printed, so it never replaces the method's result or exception.
			try
			{
				cctr.commitTransaction();
			}
			catch(Exception e)
			{
				System.err.println("Exception getting pending task info : "+e);
				if(e instanceof UserTransactionException)
				{
				}
				else
				{
					try
					{
						cctr.rollbackTransaction(e.getMessage());
					}
					catch(UserTransactionException ute)
					{
						ute.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses the given task document and saves it for the user, replacing any existing task of the same name.
	 * @param userName The name of the user who owns the task.
	 * @param taskName The name of the task.
	 * @param fileContent The task as an XML document.
	 * @exception ConfigStoreException Thrown if the document is invalid or there is any error in saving.
	 */
	public void saveTask(String userName, String taskName, String fileContent) throws ConfigStoreException, UserTransactionException
	{
		if(taskName.endsWith(".xml"))
		{
			taskName = taskName.substring(0 , taskName.indexOf("."));
		}

		ConfigTask task = null;

		try
		{
			// The document is parsed before any store access, so an invalid template fails with
			// ConfigStoreException and nothing is written.
			task = new ConfigTask(fileContent);
		}
		catch(InvalidTemplateException itex)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(itex, 1);
			}
			throw (new ConfigStoreException(itex.getMessage()));
		}
		try
		{
			// Passing overwrite true makes the private saveTask replace an existing task, so
			// TaskExistsException cannot arise and is ignored. The task is stored under the name
			// the parsed document declares.
			saveTask(userName, task, true);
		}
		catch(TaskExistsException tex)
		{
			// Will never come here
		}
	}

	/**
	 * Returns the mibsToBeLoaded attribute of the first ProtocolMap element. It returns null when
	 * there is no such element, when the value is blank, or when the lookup fails, in which case
	 * the failure is only logged.
	 */
	private String getMibsToBeLoaded( ConfigTask configTask )
	{
		Vector protoVec = null;
		try
		{
			protoVec = configTask.getSubTagsByName("ProtocolMap");
		}
		catch(InvalidTemplateException ite)
		{
			ConfigLogger.CONFIGERR.log(ite.toString(),1);
		}

		if(protoVec == null || protoVec.size()==0 )
		{
			return null;
		}

		String mibsToBeLoaded = ( (ProtocolMap)protoVec.elementAt(0)).getAttribute("mibsToBeLoaded");
		if(mibsToBeLoaded == null || mibsToBeLoaded.trim().length() == 0)
		{
			mibsToBeLoaded = null;
		}
		return mibsToBeLoaded;
	}

	/**
	 * Saves a parsed task in one transaction. It checks whether the user already has the task,
	 * then refuses or deletes it depending on overwrite. It inserts the ConfigTasks row and
	 * flattens the attribute tree with addTaskInfo, starting at key 0. TaskExistsException and
	 * UserTransactionException are rethrown without a rollback; anything else is rolled back and
	 * surfaces as ConfigStoreException.
	 */
	private void saveTask(String userName, ConfigTask configTask,boolean overwrite) throws ConfigStoreException, TaskExistsException, UserTransactionException
	{
		PreparedStatementWrapper preparedStatForTaskPresent = null;
		PreparedStatementWrapper preparedStatForCreateTask   = null;

		ResultSet rs = null;

		boolean taskPresent = true;

		String taskName = configTask.getTaskName();

		try
		{
			cctr.beginTransaction();

			try
			{
				// Registered on first use only; the same ID is shared with deleteTask.
				if(psIDForTaskPresent == -1)
				{
					psIDForTaskPresent = cctr.getPreparedStatementID(sqlStringForTaskPresent);
				}

				preparedStatForTaskPresent = cctr.fetchPreparedStatement(psIDForTaskPresent);
 				PreparedStatement prepareStatementForTaskPresent = preparedStatForTaskPresent.getPreparedStatement();

				synchronized(prepareStatementForTaskPresent)
				{
					prepareStatementForTaskPresent.setString( 1 , userName );
					prepareStatementForTaskPresent.setString( 2, taskName );

					rs = cctr.executeQuery(prepareStatementForTaskPresent);

					if(rs == null || rs.next() == false)
					{
						taskPresent = false;
					}
				}
			}
			finally
			{
				cctr.returnPreparedStatement(preparedStatForTaskPresent);
				close(rs);
			}

			// The existence check has written nothing, so the transaction is committed before
			// throwing. The catch below rethrows TaskExistsException without a rollback.
			if(overwrite == false && taskPresent == true)
			{
				cctr.commitTransaction();
				throw (new TaskExistsException(I18NUtil.getString("User: ")
								+ userName
								+ I18NUtil.getString(" Task already exists ")
								+ taskName
								) );
			}

			// Overwriting first removes the old task's rows from all three tables, so the new
			// keys, numbered from 0, do not collide with the old ones.
			if(taskPresent == true)
			{
				PreparedStatement stForDeleteConfigTasks = null;
				PreparedStatement stForDeleteConfigTaskDetails = null;
				PreparedStatement stForDeleteConfigAttributes = null;

				try
				{
					stForDeleteConfigTasks = cctr.getPreparedStatement("delete from ConfigTasks where USERNAME=? and TASKNAME=?",false);
					stForDeleteConfigTasks.setString(1, userName);
					stForDeleteConfigTasks.setString(2, taskName);
					cctr.executeUpdate(stForDeleteConfigTasks);
					stForDeleteConfigTaskDetails = cctr.getPreparedStatement("delete from ConfigTaskDetails where USERNAME=? and TASKNAME=?",false);
					stForDeleteConfigTaskDetails.setString(1, userName);
					stForDeleteConfigTaskDetails.setString(2, taskName);
					cctr.executeUpdate(stForDeleteConfigTaskDetails);
					// Attribute keys are matched by prefix. For user "ops" and task "a_b" the
					// patterns are "ops@a!_b+%" and "ops@a!_b+%+%". So "ops@a_b+4" is deleted,
					// while "ops@a_b+x+4", which belongs to task "a_b+x", is kept.
					stForDeleteConfigAttributes = cctr.getPreparedStatement("delete from ConfigAttributes where AKEY like ? escape '!' and AKEY not like ? escape '!'",false);
					stForDeleteConfigAttributes.setString(1, likeText(userName + "@"+ taskName + "+") + "%");
					stForDeleteConfigAttributes.setString(2, likeText(userName + "@"+ taskName + "+") + "%+%");
					cctr.executeUpdate(stForDeleteConfigAttributes);
				}
				catch(NmsStorageException nse)
				{
					if(ConfigLogger.DEBUG)
					{
						ConfigLogger.CONFIGERR.logException(nse, 1);
					}
					throw (new ConfigStoreException(nse.getMessage()));
				}
				finally
				{
					close(stForDeleteConfigTasks);
					close(stForDeleteConfigTaskDetails);
					close(stForDeleteConfigAttributes);
				}
			}

			String mibsToBeLoaded = getMibsToBeLoaded( configTask );

			// The flag is stored as the text "true" or "false", and getTaskInfo compares it
			// ignoring case. The rollback document is fetched only when rollback is needed.
			String rollback = "false";
			String rollbackDocument = null;
			if( configTask.isRollbackNeeded() )
			{
				rollback = "true";
				rollbackDocument = configTask.getRollbackDocument();
			}

			try
			{
				if( psIDForCreateTask == -1 )
				{
	   				psIDForCreateTask =  cctr.getPreparedStatementID( sqlStringForCreateTask );
				}
				preparedStatForCreateTask = cctr.fetchPreparedStatement( psIDForCreateTask );
				PreparedStatement prepareStatementForCreateTask = preparedStatForCreateTask.getPreparedStatement();

				synchronized( prepareStatementForCreateTask )
				{
					prepareStatementForCreateTask.setString(1 , userName );
					prepareStatementForCreateTask.setString(2 , taskName );
					String protocol = configTask.getProtocol();
					String subTaskNames = null;
					// A combined task stores its sub-task names as one comma-joined string. For
					// example, {"t1","t2"} builds "t1,t2," and the trailing comma is cut to give
					// "t1,t2". A non-combined task stores null there.
					if(configTask.isCombinedTask())
					{
						subTaskNames="";
						String[] subTasks = configTask.getSubTaskNames();
						for(int i=0;i<subTasks.length;i++)
						{
							subTaskNames += (subTasks[i]+",");
						}
						subTaskNames = subTaskNames.substring(0, subTaskNames.lastIndexOf(","));
					}
					prepareStatementForCreateTask.setString(3 , protocol );
					prepareStatementForCreateTask.setString(4 , configTask.getVersion() );
					prepareStatementForCreateTask.setString(5 , subTaskNames );
					prepareStatementForCreateTask.setString(6 , rollback );
					// Combined tasks store rollback type -1 and no rollback document; only single
					// tasks keep what the ConfigTask reports.
					if(configTask.isCombinedTask())
					{
						prepareStatementForCreateTask.setInt(7 , -1 );
						prepareStatementForCreateTask.setString(8 , null );

					}
					else
					{
						prepareStatementForCreateTask.setInt(7 , configTask.getRollbackType() );
						prepareStatementForCreateTask.setString(8 , rollbackDocument );
					}
					prepareStatementForCreateTask.setString(9 , mibsToBeLoaded );
					prepareStatementForCreateTask.setString( 10 , configTask.getDescription() );
					String isTemplate = "false";
					if(configTask.isTemplate() == true )
					{
						isTemplate ="true";
					}
					prepareStatementForCreateTask.setString(11 , isTemplate );

					cctr.executeUpdate(prepareStatementForCreateTask);
				}
			}
			finally
			{
				cctr.returnPreparedStatement( preparedStatForCreateTask );
			}

			// A task without attributes is committed with only its ConfigTasks row.
			Attribute[] iAttr = configTask.getConfigAttributes();

			if(iAttr == null)
			{
				cctr.commitTransaction();
				return;
			}

			addTaskInfo( userName, taskName, iAttr ,  -1 , 0  );
			cctr.commitTransaction();
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			// These two exception types pass through without a rollback here. Every other
			// exception rolls back the transaction first: ConfigStoreException is then rethrown as
			// is and the rest are wrapped.
			if(e instanceof TaskExistsException)
			{
				throw (TaskExistsException) e;
			}
			if(e instanceof UserTransactionException)
			{
				throw (UserTransactionException) e;
			}

			cctr.rollbackTransaction(e.toString());

			if(e instanceof ConfigStoreException)
			{
				throw (ConfigStoreException) e;
			}
			throw (new ConfigStoreException(e.toString()));
		}
	}

	/**
	 * Deletes a task.
	 * @param userName The name of the user who created this task and who wants to delete it.
	 * @param taskName The name of the task that is to be deleted.
	 * @exception ConfigStoreException Thrown if there is any error in deleting the task.
	 * @exception TaskNotFoundException Thrown when the specified task for the specified user is not present.
	 */
	public void deleteTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException
	{
		// A trailing ".xml" is cut at the first dot, so "backup.xml" becomes "backup" and
		// "net.backup.xml" becomes "net".
		if(taskName.endsWith(".xml"))
		{
			taskName = taskName.substring(0 , taskName.indexOf("."));
		}

		ResultSet rs = null;

		try
		{
			cctr.beginTransaction();

			if(psIDForTaskPresent == -1)
			{
				psIDForTaskPresent = cctr.getPreparedStatementID(sqlStringForTaskPresent);
			}

			PreparedStatementWrapper prepareStatForTaskPresent = cctr.fetchPreparedStatement(psIDForTaskPresent);
 			PreparedStatement prepareStatementForTaskPresent = prepareStatForTaskPresent.getPreparedStatement();
			PreparedStatement stForDeleteConfigTasks = null;
			PreparedStatement stForDeleteConfigTaskDetails = null;
			PreparedStatement stForDeleteConfigAttributes = null;

			synchronized(prepareStatementForTaskPresent)
			{
				try
				{
					prepareStatementForTaskPresent.setString( 1 , userName );
					prepareStatementForTaskPresent.setString( 2 , taskName );

					// The existence check runs on the pooled statement directly rather than
					// through cctr.executeQuery. The statement is returned in the inner finally
					// once the result has been read.
					rs =  prepareStatementForTaskPresent.executeQuery();

					// A missing task commits the still-empty transaction before throwing, and the
					// outer catch rethrows TaskNotFoundException without a rollback.
					if(rs == null || rs.next() == false)
					{
						cctr.commitTransaction();
						throw (new TaskNotFoundException("Task: " + taskName + " not present for this user " +  userName) );
					}

					close(rs);
				}
				finally
				{
					cctr.returnPreparedStatement(prepareStatForTaskPresent);
				}
				rs = null;
			}

			try
			{
				// The three deletes and the commit run in one transaction. ConfigAttributes rows
				// are matched with the same escaped prefix patterns saveTask uses, so tasks whose
				// names extend this one with "+" keep their attributes.
				stForDeleteConfigTasks = cctr.getPreparedStatement("delete from ConfigTasks where USERNAME=? and TASKNAME=?",false);
				stForDeleteConfigTasks.setString(1, userName);
				stForDeleteConfigTasks.setString(2, taskName);
				cctr.executeUpdate(stForDeleteConfigTasks);
				stForDeleteConfigTaskDetails = cctr.getPreparedStatement("delete from ConfigTaskDetails where USERNAME=? and TASKNAME=?",false);
				stForDeleteConfigTaskDetails.setString(1, userName);
				stForDeleteConfigTaskDetails.setString(2, taskName);
				cctr.executeUpdate(stForDeleteConfigTaskDetails);
				stForDeleteConfigAttributes = cctr.getPreparedStatement("delete from ConfigAttributes where AKEY like ? escape '!' and AKEY not like ? escape '!'",false);
				stForDeleteConfigAttributes.setString(1, likeText(userName + "@"+ taskName + "+") + "%");
				stForDeleteConfigAttributes.setString(2, likeText(userName + "@"+ taskName + "+") + "%+%");
				cctr.executeUpdate(stForDeleteConfigAttributes);
				cctr.commitTransaction();
			}
			finally
			{
				close(stForDeleteConfigTasks);
				close(stForDeleteConfigTaskDetails);
				close(stForDeleteConfigAttributes);
			}
		}
		catch(Exception exc)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(exc, 1);
			}

			if(exc instanceof  TaskNotFoundException)
			{
				throw (TaskNotFoundException) exc;
			}
			if(exc instanceof  UserTransactionException)
			{
				throw (UserTransactionException) exc;
			}
			cctr.rollbackTransaction(exc.toString());
			throw (new ConfigStoreException(exc.toString()));
		}
		finally
		{
			close(rs);
		}
	}

	/**
	 * Returns the information of a task as an XML document.
	 * @param userName The name of the user who owns this task.
	 * @param taskName The name of the task whose information is to be retrieved.
	 * @exception ConfigStoreException Thrown if there is any error in retrieving task information.
	 * @exception TaskNotFoundException Thrown when no tasks are present for this user or task specified is not available
	 */
	public String getTaskInfo(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException
	{
		// Rebuilds a task document from the store. A combined task, recognised by a non-null
		// sub-task list in ConfigTasks, is returned directly from its name, version, rollback
		// flag, description and sub-task names. Otherwise all property rows under "user@task+key"
		// are loaded into a table keyed by the key's number. The ConfigTaskDetails rows are then
		// turned, in key order, back into Attribute trees handed to TaskGenerator.
		PreparedStatement 	prepareStatementForTask 	= 	null;
		ResultSet 			rs 				= 	null;
		PreparedStatement 	prepareStatementForTaskInfo 	= 	null;
		PreparedStatement 	prepareStatementForAttributeInfo = null;
		String protocol = null;
		String version = null;
		String subTaskNames = null;
		boolean rollback = false;
		int rollbackType = -1;
		String rollbackDocument = null;
		String mibsToBeLoaded = null;
		Hashtable attributeTable = null;
		String description = null;
		boolean isTemplate = false;
		// The transaction begins outside the try, so a failure to begin is thrown as is. Once
		// inside the try, the finally block attempts a commit on every exit.
		cctr.beginTransaction();

		try
		{
			prepareStatementForTask = cctr.getPreparedStatement("select * from ConfigTasks where USERNAME=? and TASKNAME=?",false);
			prepareStatementForTask.setString(1,userName);
			prepareStatementForTask.setString(2,taskName);
			rs = cctr.executeQuery(prepareStatementForTask);

			if(rs == null || rs.next() == false)
			{
				throw (new TaskNotFoundException(taskName + I18NUtil.getString(" not  present for this user ") + userName) );
			}
			else
			{
				protocol =  rs.getString(3);
				version =  rs.getString(4);
                		subTaskNames =  rs.getString(5);
				// Rollback type and document are read only when the stored flag is "true" in any
				// case; otherwise the type stays -1 and the document null.
				if( (rs.getString(6) ).equalsIgnoreCase("true") )
				{
					rollback = true;
				}
				if( rollback )
				{
					rollbackType = rs.getInt(7);
					rollbackDocument = rs.getString(8);
				}
				mibsToBeLoaded = rs.getString(9);
				description = rs.getString(10);
				if((rs.getString(11)).equalsIgnoreCase("true"))
				{
					isTemplate =true;
				}
				// For example, "t1,t2" becomes the sub-task list [t1, t2], passed to setDevices as
				// the combined task's members. No attribute rows are read for such a task.
				if(subTaskNames!=null)
				{
					Vector subTasks = new Vector(1);
					StringTokenizer st = new StringTokenizer(subTaskNames,",");
					while(st.hasMoreTokens())
					{
						String token = (String)st.nextElement();
						subTasks.addElement(token);
					}
					TaskGenerator xmlGen = new TaskGenerator();
					xmlGen.setTaskName(taskName);
					if(version != null)
					{
					    xmlGen.setVersion(version);
					}
					xmlGen.setRollback(rollback);
					xmlGen.setDevices(subTasks,null);
					if(description != null)
					{
						xmlGen.setDescription(description);
					}
					return xmlGen.getTask();
				}
			}

			close(rs);
			rs = null;

			// Uses the same escaped prefix pair as the deletes, so only keys of exactly this task
			// are read. A task with no property rows at all is reported as TaskNotFoundException.
			prepareStatementForAttributeInfo = cctr.getPreparedStatement("select * from ConfigAttributes where AKEY like ? escape '!' and AKEY not like ? escape '!'",false);
			prepareStatementForAttributeInfo.setString(1,likeText(userName+"@"+taskName+"+")+"%");
			prepareStatementForAttributeInfo.setString(2,likeText(userName+"@"+taskName+"+")+"%+%");
			rs = cctr.executeQuery(prepareStatementForAttributeInfo);

			if(rs == null || rs.next() == false)
			{
				throw (new TaskNotFoundException(I18NUtil.getString("No Attributes present for the task ") + taskName) );
			}
			attributeTable = new Hashtable(10);
			String key = null;

			do
			{
				key = rs.getString(1);
				if(key != null)
				{
					// Only the number after the last '+' is kept, so "ops@t+12" becomes "12",
					// matching String.valueOf of the AKEY read from ConfigTaskDetails below. All
					// rows of one key collect into one Properties object.
					key = key.substring(key.lastIndexOf("+")+1);
					Properties orgProp = (Properties) attributeTable.get(key);
					if(orgProp == null)
					{
						orgProp = new Properties();
					}
					String attrName = rs.getString(2);
					String attrValue = rs.getString(3);
					if(attrName != null)
					{
						// Null values are stored as empty strings, because Properties, being a
						// Hashtable, cannot hold null. Rows with a null name are skipped.
						if(attrValue == null )
						{
							attrValue = "";
						}
						orgProp.put(attrName, attrValue);
						attributeTable.put(key,orgProp);
						key = null;
					}
				}
			}
			while(rs.next());
			close(rs);
			rs = null;

			// Ordering by key replays nodes in the order addTaskInfo numbered them, and the loop
			// below relies on every node following its parent. getAlias supplies the database's
			// name for the type column.
			prepareStatementForTaskInfo = cctr.getPreparedStatement("select AKEY, "+RelationalUtil.getAlias("type")+" , PARENTKEY  from ConfigTaskDetails  where USERNAME = ? and TASKNAME =? order by AKEY",false);
			prepareStatementForTaskInfo.setString(1,userName);
			prepareStatementForTaskInfo.setString(2,taskName);
			rs = cctr.executeQuery(prepareStatementForTaskInfo);

			if(rs == null || rs.next() == false)
			{
				throw (new TaskNotFoundException(I18NUtil.getString("No Information present for the task ") + taskName) );
			}

            TaskGenerator xmlGen = new TaskGenerator();
			xmlGen.setProtocol ( protocol );
			xmlGen.setVersion(version);
			xmlGen.setTaskName(taskName);
			xmlGen.setRollback(rollback);
			xmlGen.setRollbackDocument(rollbackDocument);
			xmlGen.setRollbackType(rollbackType);
			if(description != null)
			{
				xmlGen.setDescription(description);
			}
			xmlGen.setTemplate(isTemplate);
			if(mibsToBeLoaded != null)
			{
				xmlGen.addProtocolAttribute("mibsToBeLoaded" , mibsToBeLoaded);
			}
			Attribute iAttribute = null;
			Vector attrVec = new Vector(1);
			boolean group = false;
			Attribute tableAttr = null;
			Vector tableVec = new Vector(1);
			Properties userProperties = null;
			try
			{
				do
				{
					// A parent key of -1 starts a new top-level node. The previous node receives
					// its collected children, its last table's columns and its user properties,
					// and is added to the generator; then all collectors reset. For rows 0 A(-1),
					// 1 T(-1), 2 C(1) and 3 C(1), the A is flushed when key 1 arrives, and the T
					// with its two columns is flushed after the loop.
					int indexKey = rs.getInt(1);
					String type = rs.getString(2);
					int pkey = rs.getInt(3);
					if(pkey == -1)
					{
						group = false;
						if(iAttribute != null)
						{
							if(attrVec != null && attrVec.size() > 0)
							{
								Attribute[] childAttributes = new Attribute[attrVec.size()];
								attrVec.copyInto(childAttributes);
								iAttribute.setAttributeList(childAttributes);
							}
							if(tableAttr != null && tableVec.size() > 0)
							{
								Attribute[] childAttributes = new Attribute[tableVec.size()];
								tableVec.copyInto(childAttributes);
								tableAttr.setAttributeList(childAttributes);
							}
							if(userProperties != null)
							{
								iAttribute.setUserAttributes(userProperties);
							}
							xmlGen.addAttribute(iAttribute);
						}
						iAttribute = new Attribute();
						attrVec = new Vector(1);
						userProperties = null;

						tableAttr = null;
						tableVec = new Vector(1);

					}
					// An A row is either the top-level node itself or, inside a group, a new child
					// attribute of type 1 in the group's list.
					if( type.equalsIgnoreCase("A") )
					{
						if(group)
						{
							Attribute cAttribute = new Attribute();
							cAttribute.setAttributeType(1);
							cAttribute.setProperties( (Properties) attributeTable.get(String.valueOf(indexKey)) );
							attrVec.addElement( cAttribute );
							cAttribute = null;
						}
						else
						{
							iAttribute.setAttributeType(1);
							iAttribute.setProperties( (Properties) attributeTable.get(String.valueOf(indexKey)) );
						}
					}
					else if( type.equalsIgnoreCase("T") )
					{
						// Inside a group, a T row first gives the previous table its columns and
						// then starts a new table child. Outside a group, it marks the top-level
						// node as a table.
						if(group)
						{
							if(tableAttr != null && tableVec.size() > 0)
							{
								Attribute[] childAttributes = new Attribute[tableVec.size()];
								tableVec.copyInto(childAttributes);
								tableAttr.setAttributeList(childAttributes);
							}
							tableVec = new Vector(1);
							tableAttr = new Attribute();
							tableAttr.setAttributeType(2);
							tableAttr.setProperties( (Properties) attributeTable.get(String.valueOf(indexKey)) );
							attrVec.addElement( tableAttr );
						}
						else
						{
							iAttribute.setAttributeType(2);
							iAttribute.setProperties( (Properties) attributeTable.get(String.valueOf(indexKey)) );
						}
					}
					else if( type.equalsIgnoreCase("G"))
					{
						// The G row only sets the type. Its children arrive in later rows and are
						// collected while group stays true, until the next row with parent -1.
						iAttribute.setAttributeType(3);
						group = true;
					}
					else if( type.equalsIgnoreCase("U"))
					{
						// The U row's key points at the group's user attributes, which are applied
						// when the group is flushed.
						userProperties = (Properties) attributeTable.get(String.valueOf(indexKey));
					}
					else if( type.equalsIgnoreCase("C") )
					{
						// Column rows belong to the current table inside a group; outside one,
						// they go directly into the top-level table's list.
						if(group)
						{
							ColumnAttribute cAttribute = new ColumnAttribute(new BaseNode("ColumnAttribute"));
							cAttribute.setProperties( (Properties) attributeTable.get(String.valueOf(indexKey)) );
							tableVec.addElement( cAttribute );
							cAttribute = null;
						}
						else
						{
							ColumnAttribute cAttribute = new ColumnAttribute(new BaseNode("ColumnAttribute"));
							cAttribute.setProperties( (Properties) attributeTable.get(String.valueOf(indexKey)) );
							attrVec.addElement( cAttribute );
							cAttribute = null;
						}
					}
				}
				while(rs.next());
				// The loop flushes a node only when the next top-level row arrives, so the last
				// node is completed and added here.
				if(iAttribute != null)
				{
					if(attrVec != null && attrVec.size() > 0)
					{
						Attribute[] childAttributes = new Attribute[attrVec.size()];
						attrVec.copyInto(childAttributes);
						iAttribute.setAttributeList(childAttributes);
					}
					if(tableAttr !=null && tableVec.size() > 0)
					{
						Attribute[] childAttributes = new Attribute[tableVec.size()];
						tableVec.copyInto(childAttributes);
						tableAttr.setAttributeList(childAttributes);
					}
					if(userProperties != null)
					{
						iAttribute.setUserAttributes(userProperties);
					}
					xmlGen.addAttribute(iAttribute);
				}
			}
			catch(Exception ex)
			{
				// Any failure while assembling rolls back and becomes ConfigStoreException, which
				// the outer catch wraps again as text.
				ex.printStackTrace();
				try
				{
					cctr.rollbackTransaction(ex.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (new ConfigStoreException(ex.toString()));
			}
			return xmlGen.getTask();
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			// TaskNotFoundException passes through without a rollback, and a
			// UserTransactionException triggers a rollback first; everything else is wrapped. In
			// each case the finally block still attempts a commit.
			if(e instanceof  TaskNotFoundException)
			{
				throw (TaskNotFoundException) e;
			}
			if(e instanceof UserTransactionException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (UserTransactionException) e;
			}

			throw (new ConfigStoreException(e.toString()));
		}
		finally
		{
			try
			{
				// The commit runs after success and after errors alike. A failed commit is logged
				// and rolled back but never thrown.
				cctr.commitTransaction();
			}
			catch(Exception ex)
			{
				if ( ConfigLogger.DEBUG )
				{
					ConfigLogger.CONFIGERR.logException(ex, 1);
				}
				try
				{
					cctr.rollbackTransaction(ex.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
			}
			attributeTable = null;
			close(prepareStatementForTask);
			close(prepareStatementForTaskInfo);
			close(prepareStatementForAttributeInfo);
			close(rs);
		}
	}

	/**
	 * Returns a Vector containing the names of all the tasks that are configured for a particular protocol by a user.
	 * @param userName The name of the user.
	 * @param protocol The name of the protocol like Mibbased, Snmp.
	 * @exception TaskNotFoundException Thrown when no tasks are present for this user.
	 * @exception ConfigStoreException Thrown if there is any error in retrieving data.
	 */
	public Vector getTasks(String userName, String protocol) throws TaskNotFoundException, ConfigStoreException
	{
		// Lists only tasks whose protocol column equals protocol exactly.
		return getTasksFromDB(userName, protocol, false);
	}

	/**
	 * Returns a Vector containing the names of all the tasks that are configured by a user.
	 * @param userName The name of the user.
	 * @exception TaskNotFoundException Thrown when no tasks are present for this user.
	 * @exception ConfigStoreException Thrown if there is any error in retrieving data.
	 */
	public Vector getTasks(String userName) throws TaskNotFoundException, ConfigStoreException
	{
		// Applies no protocol filter, so combined tasks are included too.
		return getTasksFromDB(userName, null, false);
	}

	/**
	 * Returns a Vector containing the names of all the combined tasks that are created by a particular user.
	 * @param userName The name of the user.
	 * @exception TaskNotFoundException Thrown when no tasks are present for this user.
	 * @exception ConfigStoreException Thrown if there is any error in retrieving data.
	 */
	public Vector getCombinedTasks(String userName) throws TaskNotFoundException, ConfigStoreException
	{
		// Combined tasks are the ones stored with a null protocol.
		return getTasksFromDB(userName, null, true);
	}

	/**
	 * Returns a Hashtable containing the names of all the tasks that are configured by a particular user for every protocol.
	 * @param userName The name of the user.
	 * @exception TaskNotFoundException Thrown when no tasks are present for this user .
	 * @exception ConfigStoreException Thrown if there is any error in retrieving data.
	 */
	public Hashtable getTaskList(String userName) throws TaskNotFoundException, ConfigStoreException
	{
		return getTasksFromDB(userName);
	}

	/**
	 * Groups the user's task names by protocol, so rows (snmp,a), (snmp,b), (tl1,c) give
	 * {snmp=[a,b], tl1=[c]}. Tasks with a null protocol are left out; if only such tasks exist,
	 * the result is null, while no tasks at all raises TaskNotFoundException. No transaction is
	 * opened here.
	 */
	private Hashtable getTasksFromDB(String userName) throws TaskNotFoundException, ConfigStoreException
	{
		PreparedStatement statementForTasks = null;
		ResultSet resultForTasks = null;
		Hashtable taskTable = null;
		String protocol = null;
		Vector taskVec = null;
		try
		{
			statementForTasks = cctr.getPreparedStatement("select PROTOCOL , TASKNAME  from ConfigTasks where USERNAME=? order by PROTOCOL",false);
			statementForTasks.setString(1, userName);
			resultForTasks = cctr.executeQuery(statementForTasks);

			if(resultForTasks == null || resultForTasks.next() == false)
			{
				throw (new TaskNotFoundException(I18NUtil.getString("User: ")
								+ userName
								+ I18NUtil.getString(" No tasks present ")
								) );
			}
			taskTable = new Hashtable(1);
			do
			{
				protocol =  resultForTasks.getString(1);

				if(protocol != null)
				{
					taskVec = (Vector) taskTable.get(protocol);
					if(taskVec == null)
					{
						taskVec = new Vector(1);
						taskTable.put(protocol , taskVec);
					}
					taskVec.addElement( resultForTasks.getString(2)) ;
					protocol = null;
				}
			}
			while(resultForTasks.next());
			if(taskTable.size() == 0)
			{
				taskTable = null;
			}
			return taskTable;
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			if(e instanceof  TaskNotFoundException)
			{
				throw (TaskNotFoundException) e;
			}
			throw (new ConfigStoreException(e.toString()));
		}
		finally
		{
            // The local is cleared after the return value has been evaluated, so callers still
            // receive the table.
            taskTable       = null;
			close(statementForTasks);
			close(resultForTasks);
		}
	}

	/**
	 * Shared by the three public list methods. combinedTask selects tasks with a null protocol;
	 * otherwise, a non-null protocol narrows the list. No rows raise TaskNotFoundException, and
	 * names come back in the order the store returns them.
	 */
	private Vector getTasksFromDB(String userName, String protocol, boolean combinedTask) throws TaskNotFoundException, ConfigStoreException
	{
		PreparedStatement statementForTasks = null;
		ResultSet resultForTasks = null;
		try
		{
			if(combinedTask == false)
			{
				if(protocol == null)
				{
					statementForTasks = cctr.getPreparedStatement("select TASKNAME from ConfigTasks where USERNAME=?",false);
					statementForTasks.setString(1, userName);
					resultForTasks = cctr.executeQuery(statementForTasks);
				}
				else
				{
					statementForTasks = cctr.getPreparedStatement("select TASKNAME from ConfigTasks where USERNAME=? and PROTOCOL=?",false);
					statementForTasks.setString(1, userName);
					statementForTasks.setString(2, protocol);
					resultForTasks = cctr.executeQuery(statementForTasks);
				}
			}
			else
			{
				statementForTasks = cctr.getPreparedStatement("select TASKNAME from ConfigTasks where USERNAME=? and PROTOCOL IS NULL",false);
				statementForTasks.setString(1, userName);
				resultForTasks = cctr.executeQuery(statementForTasks);
			}

			if(resultForTasks == null || resultForTasks.next() == false)
			{
				throw (new TaskNotFoundException(I18NUtil.getString("User: ")
								+ userName
								+ I18NUtil.getString(" No tasks present ")
								) );
			}

			Vector taskVec =  new Vector(1);

			do
			{
				taskVec.addElement( resultForTasks.getString(1)) ;
			}
			while(resultForTasks.next());
			if(taskVec.size()==0)
			{
				taskVec = null;
			}
			return taskVec;
		}
		catch(Exception ex)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
			if(ex instanceof  TaskNotFoundException)
			{
				throw (TaskNotFoundException) ex;
			}
			throw (new ConfigStoreException(ex.toString()));
		}
		finally
		{
			close(statementForTasks);
			close(resultForTasks);
		}
	}

	/**
	 * Gets the protocol for specified task.
	 * @param userName The name of the user who owns the task.
	 * @param taskName The name of the task whose protocol is required.
	 * @exception TaskNotFoundException If no task with specified name present.
	 * @exception ConfigStoreException Thrown if there is error in retrieving data.
	 * @exception InvalidTaskException Thrown if the protocol is not defined for this task.
	 */
	public String getProtocol(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, InvalidTaskException, UserTransactionException
	{
		// Reads the protocol with the lazily registered pooled statement. An absent task raises
		// TaskNotFoundException. The result set is closed before the statement goes back to the
		// pool.
		ResultSet 			rs 		= 	null;
		PreparedStatementWrapper	preparedStatForProtocol = null;
		try
		{
			if(psIDForProtocol == -1)
			{
				psIDForProtocol = cctr.getPreparedStatementID("select PROTOCOL from ConfigTasks where USERNAME = ? and TASKNAME = ?");
			}

			preparedStatForProtocol = cctr.fetchPreparedStatement(psIDForProtocol);
				PreparedStatement prepareStatementForProtocol = preparedStatForProtocol.getPreparedStatement();

			synchronized(prepareStatementForProtocol)
			{
				prepareStatementForProtocol.setString(1 , userName );
				prepareStatementForProtocol.setString(2 , taskName );
				rs = cctr.executeQuery(prepareStatementForProtocol);
			}

			if(rs == null || rs.next() == false)
			{
				throw (new TaskNotFoundException(I18NUtil.getString("Task: ")
								+ taskName
								+ I18NUtil.getString(" not present for this user ")
								+ userName
								) );
			}
			String protocol = rs.getString(1);

			// Combined tasks are stored with a null protocol, so asking for the protocol of one
			// ends in InvalidTaskException here.
			if(protocol == null)
			{
				throw (new InvalidTaskException(I18NUtil.getString("User: ")
									+ userName
									+ I18NUtil.getString(" Protocol not defined for this task ")
									+ taskName
									) );
			}
			else
			{
				return protocol;
			}
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle, 1);
			}
			throw (new ConfigStoreException(sqle.getMessage()));
		}
		finally
		{
			close(rs);
			cctr.returnPreparedStatement(preparedStatForProtocol);
		}
	}

	/**
	 * The text as a LIKE pattern that matches only itself: '!' escapes the wildcards, so the
	 * statements that bind it say escape '!'.
	 */
	private static String likeText(String text)
	{
		// '!' is doubled first so that the escapes added for '%' and '_' are not doubled again;
		// for example, "a_b%!" becomes "a!_b!%!!". Callers append their own '%' after this text.
		return text.replace("!", "!!").replace("%", "!%").replace("_", "!_");
	}

	/**
	 * Closes a Statement, ResultSet or InputStream and ignores null and any other type. Exceptions
	 * from closing are swallowed, so cleanup in finally blocks cannot replace the exception being
	 * thrown.
	 */
	private void close(Object obj)
	{
		try
		{
			if(obj == null)
			{
				return;
			}
			else if(obj instanceof Statement)
			{
			    ( (Statement) obj ).close();
			}
			else if(obj instanceof ResultSet)
			{
				 ( (ResultSet) obj ).close();
			}
			else if(obj instanceof InputStream)
			{
				( (InputStream) obj ).close();
			}
		}
		catch(Exception sqle)
		{
		}
	}

	/**
	 * Loads classStr by name and creates an instance with its no-argument constructor, but only if
	 * the class is assignable to classObj. A wrong type, a missing class or a failing constructor
	 * is logged and yields null.
	 */
	private static Object getClassInstance( String classStr, Class classObj)
	{
		Class classInstance = null;
		Object obj = null;
		try
		{
			classInstance = Class.forName(classStr);

			if(classObj.isAssignableFrom(classInstance) == false)
			{
				ConfigLogger.CONFIGERR.log(I18NUtil.getString("Class ")  + classStr + I18NUtil.getString(" is not a subclass of ") + classObj,1);
				return null;
			}
			obj = classInstance.newInstance();
		}
		catch(ClassNotFoundException ce)
		{
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Could not find the class ")+classStr,1);
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ce, 1);
			}
		}
		catch(Exception ex)
		{
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in instantiating the class ")+classStr,1);
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
		}
		return obj;
	}

	protected void finalize()
	{
		sqlStringForCreateTask 			= null;
		sqlStringForTaskPresent 		= null;
		sqlStringForCreateTaskInfo 		= null;
		sqlStringForCreateAttribute 	= null;
	}
	// ********************************* Device List related methods **************************

	/**
	 * Saves the devicelist information for later retrieval. The devicelist information will be in the form of an XML document and the dtd is DeviceList
	 * @param userName The name of the user who owns deviceList.
	 * @param deviceListXML The DeviceList as a String instance.
	 * @exception ConfigStoreException Thrown if there is any error in saving the Device List.
	 */
	public void saveDeviceList(String userName,String deviceListXML) throws ConfigStoreException, UserTransactionException
	{
		// Parses the DeviceList document and, in one transaction, replaces any list of the same
		// name. It writes a DeviceList row, a DeviceListDetails row per device keyed "user@list"
		// with the device's position as sequence, and a DeviceUserProps row per extra property
		// keyed "user@list+position". The parse happens before any store access, so an invalid
		// document writes nothing.
		DeviceList deviceList = null;
		Device[] devices = null;
		PreparedStatement stForInsertDeviceList = null;

		PreparedStatement stForInsertDeviceListDetails = null;

		PreparedStatement stForDeviceUserProps = null;

		try
		{
			deviceList = new DeviceList(deviceListXML);
			devices = deviceList.getDevices();
		}
		catch(InvalidTemplateException ite)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ite, 1);
			}
			throw (new ConfigStoreException(ite.toString()));
		}

		try
		{
			// A list without devices is only reported and not stored. No transaction has been
			// opened yet, so nothing needs undoing.
			if(devices == null)
			{
				System.out.println(I18NUtil.getString("User: ")
								+ userName
								+ I18NUtil.getString("DeviceListName: ")
								+ deviceList.getDeviceListName()
								+ I18NUtil.getString(" No devices present")
								);
				return;
			}
			cctr.beginTransaction();

			String deviceListName = deviceList.getDeviceListName();

			// deleteDeviceList runs its own begin and commit while this transaction is open; how
			// those nest is up to CommonConfigToRelational.
			if(isDeviceListPresent(userName , deviceListName))
			{
				deleteDeviceList(userName , deviceListName);
			}

			try
			{
				stForInsertDeviceList = cctr.getPreparedStatement("insert into DeviceList values(?,?,?)",false);
				stForInsertDeviceList.setString( 1 , userName );
				// String.valueOf stores a null protocol or list name as the text "null".
				stForInsertDeviceList.setString( 2 , String.valueOf(deviceList.getProtocol()) );
				stForInsertDeviceList.setString( 3 , String.valueOf(deviceList.getDeviceListName()) );
				cctr.executeUpdate(stForInsertDeviceList);
            }
			finally
			{
                close(stForInsertDeviceList);
			}

			stForInsertDeviceListDetails = cctr.getPreparedStatement("insert into DeviceListDetails values(?,?,?,?,?,?)",false);

			stForDeviceUserProps = cctr.getPreparedStatement("insert into DeviceUserProps values(?,?,?)",false);

			// The list key is bound once and stays for every device; only columns 2 to 6 change
			// per row.
			stForInsertDeviceListDetails.setString( 1 , userName+"@"+deviceListName);

			Properties devProp;

			for(int i=0; i < devices.length; i++)
			{
				devices[i].getDeviceName();

				// The four standard properties go into columns, so they are removed from the
				// device's Properties, and what remains is written to DeviceUserProps.
				devProp = devices[i].getProperties();

				stForInsertDeviceListDetails.setString( 2 , devices[i].getDeviceName() );
				devProp.remove("host");
				stForInsertDeviceListDetails.setString( 3 , devices[i].getPort() );
				devProp.remove("port");
				stForInsertDeviceListDetails.setInt( 4 , devices[i].getRetries() );
				devProp.remove("retries");
				stForInsertDeviceListDetails.setInt( 5 , devices[i].getTimeout() );
				devProp.remove("timeout");
                // The array position is the sequence, so the third device gets 2 and its extra
                // properties are keyed "user@list+2". getDeviceList orders by this column and
                // rebuilds the same keys.
                stForInsertDeviceListDetails.setInt( 6 , i);

				cctr.executeUpdate(stForInsertDeviceListDetails);

				Enumeration enumerate = devProp.keys();
				if(enumerate == null)
				{
					cctr.commitTransaction();
					return;
				}
				while(enumerate.hasMoreElements())
				{
					stForDeviceUserProps.setString( 1, userName+"@"+deviceListName+"+"+i);
					String key = (String) enumerate.nextElement();
					stForDeviceUserProps.setString( 2, key);
					String value = devProp.getProperty(key);
					// Secured fields are stored encrypted when the store is configured for it
					if(NmsUtil.isStoreEncryptedFormat() && ConfigUtil.isSecuredField(key) && !value.startsWith("0x"))
					{
						// The "0x" prefix marks an already encoded value, so such a value is not
						// encoded a second time, and getDeviceList knows which values to decode.
						value="0x"+Coding.convertToNewBase(value);
					}

					stForDeviceUserProps.setString( 3, value);
					cctr.executeUpdate(stForDeviceUserProps);
				}
			}
			cctr.commitTransaction();
		}
		catch(Exception exc)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(exc, 1);
			}
			// UserTransactionException passes through without a rollback. Every other failure
			// rolls back the whole list: ConfigStoreException is then rethrown as is and the rest
			// are wrapped.
			if(exc instanceof UserTransactionException)
			{
				throw (UserTransactionException) exc;
			}
			cctr.rollbackTransaction(exc.toString());
			if(exc instanceof ConfigStoreException)
			{
				throw (ConfigStoreException) exc;
			}
			throw (new ConfigStoreException(exc.toString()));
		}
		finally
		{
			close(stForInsertDeviceListDetails);
			close(stForDeviceUserProps);
		}
	}

	/**
	 * Gets the devices that are configured by the user and are present in a certain devicelist.
	 * @param userName The name of the user who wants to get the devices.
	 * @param deviceListName The name of the devicelist from which devices are to be retrieved.
	 * @return deviceList The DeviceList as a String instance.
	 * @exception ConfigStoreException Thrown if there is error in retrieving the devices from the particular devicelist.
	 */
	public String getDeviceList(String userName, String deviceListName) throws ConfigStoreException, UserTransactionException
	{
		// Rebuilds a DeviceList document. It reads the protocol from DeviceList, then the devices
		// in sequence order, each with host, port, retries and timeout from its columns plus the
		// extra properties stored under "user@list+sequence". An absent list, a missing protocol
		// row or a list without devices gives null after committing.
		PreparedStatement stForProtocol = null;
		PreparedStatement stForDeviceListDetails = null;
		PreparedStatement	stForDeviceUserProps = null;
		ResultSet rsForProtocol = null;
		ResultSet rsForDeviceListDetails = null;
		ResultSet rsForDeviceUserProps = null;

		Vector devVec  = null;


		try
		{
			cctr.beginTransaction();
		}
		catch(Exception ex)
		{
			if (ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
			throw new ConfigStoreException(ex.getMessage());
		}
		try
		{
			if(isDeviceListPresent(userName , deviceListName) == false)
			{
				cctr.commitTransaction();
				return null;
			}

			stForProtocol = cctr.getPreparedStatement("select PROTOCOL from DeviceList where USERNAME=? and DEVICELISTNAME=?",false);
			stForProtocol.setString( 1 , userName );
			stForProtocol.setString( 2 , deviceListName );
			rsForProtocol = cctr.executeQuery(stForProtocol);
			if(rsForProtocol == null || rsForProtocol.next() == false)
			{
				System.out.println(I18NUtil.getString("User: ")
									+ userName
									+ I18NUtil.getString(" DeviceListName: ")
									+ deviceListName
									+ I18NUtil.getString("Protocol not defined")
									);
				cctr.commitTransaction();
				return null;
			}
			String protocol = rsForProtocol.getString(1);

			close(rsForProtocol);
			rsForProtocol = null;


			stForDeviceListDetails = cctr.getPreparedStatement("select DEVICENAME,PORT,RETRIES,TIMEOUT,DEVICESEQUENCE from "+
                                                                "DeviceListDetails where DKEY = ? order by DEVICESEQUENCE",false);


			stForDeviceListDetails.setString( 1 ,userName+"@"+deviceListName);

			rsForDeviceListDetails = cctr.executeQuery(stForDeviceListDetails);

			if(rsForDeviceListDetails == null || rsForDeviceListDetails.next() == false)
			{
				System.out.println(I18NUtil.getString("User: ")
								+ userName
								+ I18NUtil.getString(" DeviceListName: ")
								+ deviceListName +
								I18NUtil.getString(" No devices present")
								);
				cctr.commitTransaction();
				return null;
			}
			devVec  = new Vector(10);

			stForDeviceUserProps = cctr.getPreparedStatement("select NAME , "+RelationalUtil.getAlias("value")+" from DeviceUserProps where DKEY = ?" ,false);

			do
			{
				Device device = new Device();
				Properties prop = new Properties();
				String key = rsForDeviceListDetails.getString(1);
				if(key != null)
				{
					prop.put("host",key);
				}
				key = rsForDeviceListDetails.getString(2);
				if(key != null)
				{
					prop.put("port",key);
				}
				// String.valueOf never returns null, so retries and timeout are always set, and a
				// SQL NULL reads as 0 through getInt.
				key = String.valueOf(rsForDeviceListDetails.getInt(3));
				if(key != null)
				{
					prop.put("retries",key);
				}
				key = String.valueOf(rsForDeviceListDetails.getInt(4));
				if(key != null)
				{
					prop.put("timeout",key);
				}
                int deviceSequence = rsForDeviceListDetails.getInt(5);
				// Runs one query per device with the sequence-based key; the statement is prepared
				// once before the loop and rebound each time.
				stForDeviceUserProps.setString( 1, userName+"@"+deviceListName+"+"+deviceSequence);
				rsForDeviceUserProps = cctr.executeQuery(stForDeviceUserProps);
				while(rsForDeviceUserProps.next())
				{
					String name = rsForDeviceUserProps.getString(1);
					String value = rsForDeviceUserProps.getString(2);
					if(name != null && value != null)
					{
						// Secured fields stored in encrypted form are decrypted on the way out
						if(NmsUtil.isStoreEncryptedFormat() && ConfigUtil.isSecuredField(name) && value.startsWith("0x"))
						{
							// A value that fails to decode is only reported and kept in its
							// stored, encoded form.
							try{
								value =Coding.convertFromBase(value.substring(2));
							}
							catch(Exception e)
							{
								System.err.println(NmsUtil.GetString("Problem in decrypting the value ")+NmsUtil.GetString(" for field ")+name);
								e.printStackTrace();
							}
						}
						prop.put( name, value );
					}
				}

				device.setProperties(prop);
				devVec.addElement(device);

			}
			while(rsForDeviceListDetails.next());

			// Commits once all rows are read; building the document afterwards needs no store
			// access.
			cctr.commitTransaction();

			DeviceList deviceList = new DeviceList(deviceListName,protocol);
			Device[] devArr = new Device[devVec.size()];
			devVec.copyInto(devArr);
			deviceList.setDevices(devArr);
			return deviceList.getDeviceList();
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			// Each known failure type is rolled back before surfacing. UserTransactionException
			// and ConfigStoreException are rethrown; the rest surface as ConfigStoreException.
			if(e instanceof UserTransactionException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (UserTransactionException) e;
			}
			if(e instanceof ConfigStoreException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (ConfigStoreException) e;
			}
			else if(e instanceof SQLException)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(e, 1);
				}
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (new ConfigStoreException(e.getMessage()));
			}
			else if(e instanceof SystemException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (new ConfigStoreException(e.getMessage()));
			}
			else if(e instanceof NmsStorageException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
				throw (new ConfigStoreException(e.getMessage()));
			}
			throw (new ConfigStoreException(e.toString()));
		}
		finally
		{
			close(rsForDeviceListDetails);
			close(rsForDeviceUserProps);
			close(rsForProtocol);
			close(stForDeviceListDetails);
			close(stForDeviceUserProps);
			close(stForProtocol);
			devVec = null;
		}
	}

	/**
	 * Returns a Vector containing the names of all the deviceLists that were created by a particular user and configured for a particular protocol.
	 * @param userName The name of the user.
	 * @param protocol The name of the protocol for which devicelists has to be retrieved. For eg like snmp,ftp.
	 * @exception ConfigStoreException Thrown if there is error in retrieving data.
	 */
	public Vector getDeviceListNames(String userName,String protocol) throws ConfigStoreException
	{
		// Returns null, not an empty Vector, when the user has no list for that protocol, and runs
		// without a transaction of its own.
		PreparedStatement stForDeviceListNames = null;
		ResultSet rs = null;
		try
		{
			stForDeviceListNames = cctr.getPreparedStatement("select DEVICELISTNAME from DeviceList where USERNAME=? and PROTOCOL=?",false);
			stForDeviceListNames.setString(1, userName);
			stForDeviceListNames.setString(2, protocol);
			rs = cctr.executeQuery(stForDeviceListNames);
			Vector deviceList = new Vector(1);
			while(rs.next())
			{
				deviceList.addElement(rs.getString(1));
			}
			if(deviceList.size() == 0)
			{
				deviceList = null;
			}
			return deviceList;
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			ConfigStoreException cse = new ConfigStoreException(nse.getMessage());
			throw cse;
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle, 1);
			}
			ConfigStoreException cse = new ConfigStoreException(sqle.getMessage());
			throw cse;
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			ConfigStoreException cse = new ConfigStoreException(e.getMessage());
			throw cse;
		}
		finally
		{
			close(rs);
			close(stForDeviceListNames);
		}
	}

	/**
	 * Returns a Vector containing the names of all the deviceLists that were created by a particular user.
	 * @param userName The name of the user.
	 * @exception ConfigStoreException Thrown if there is error in retrieving data.
	 */
	public Vector getDeviceListNames(String userName) throws ConfigStoreException
	{
		// Unlike the protocol variant, returns an empty Vector when the user has no lists.
		PreparedStatement stForDeviceListPresent = null;
		ResultSet rs = null;
		try
		{
			stForDeviceListPresent = cctr.getPreparedStatement("select DEVICELISTNAME from DeviceList where USERNAME=?",false);
			stForDeviceListPresent.setString(1, userName);
			rs =  cctr.executeQuery(stForDeviceListPresent);

			Vector deviceListVec = new Vector(1);

			while(rs.next())
			{
				deviceListVec.addElement(rs.getString(1));
			}
			return deviceListVec;
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		catch(SQLException sqle)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(sqle, 1);
			}
			throw (new ConfigStoreException(sqle.getMessage()));
		}
		catch(Exception se)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(se, 1);
			}
			throw (new ConfigStoreException(se.getMessage()));
		}
		finally
		{
			close(rs);
			close(stForDeviceListPresent);
		}
	}

	/**
	 * Deletes a devicelist.
	 * @param userName The name of the user who created this devicelist and who wants to delete it.
	 * @param deviceListName The name of the devicelist that is to be deleted.
	 * @exception ConfigStoreException Thrown if there is error in deleting the devicelist.
	 */
	public boolean deleteDeviceList(String userName, String deviceListName) throws ConfigStoreException, UserTransactionException
	{
		// Deletes a list from all three device tables in one transaction and reports whether it
		// existed; an absent list commits and returns false.
		PreparedStatement stForDeleteDeviceList = null;
		PreparedStatement stForDeleteDeviceListDetails = null;
		PreparedStatement stForDeleteUserProps = null;

		try
		{
			cctr.beginTransaction();

			boolean present = isDeviceListPresent(userName , deviceListName);

			if(present == false)
			{
				cctr.commitTransaction();
				return false;
			}

			stForDeleteDeviceList = cctr.getPreparedStatement("delete from DeviceList where USERNAME=? and DEVICELISTNAME=?",false);
			stForDeleteDeviceList.setString(1, userName);
			stForDeleteDeviceList.setString(2, deviceListName);
			cctr.executeUpdate(stForDeleteDeviceList);
			stForDeleteDeviceListDetails = cctr.getPreparedStatement("delete from DeviceListDetails where DKEY=?",false);
			stForDeleteDeviceListDetails.setString(1, userName+"@"+deviceListName);
			cctr.executeUpdate(stForDeleteDeviceListDetails);

			// Extra properties are keyed "user@list+sequence", so they are matched by escaped
			// prefix. Keys with a further "+", which belong to a list whose name extends this one
			// with "+", are kept.
			stForDeleteUserProps = cctr.getPreparedStatement("delete from DeviceUserProps where DKEY like ? escape '!' and DKEY not like ? escape '!'",false);
			stForDeleteUserProps.setString(1, likeText(userName + "@" + deviceListName+"+") + "%");
			stForDeleteUserProps.setString(2, likeText(userName + "@" + deviceListName+"+") + "%+%");
			cctr.executeUpdate(stForDeleteUserProps);

			cctr.commitTransaction();
			return true;
		}
		catch(Exception nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}

			if(nse instanceof UserTransactionException)
			{
				throw (UserTransactionException) nse;
			}
			cctr.rollbackTransaction(nse.toString());
			if(nse instanceof ConfigStoreException)
			{
				throw (ConfigStoreException) nse;
			}
			throw (new ConfigStoreException(nse.toString()));
		}
		finally
		{
			close(stForDeleteDeviceList);
			close(stForDeleteDeviceListDetails);
			close(stForDeleteUserProps);
		}
	}
	/**
	 * Opens no transaction and lets storage and SQL errors propagate, so callers run it inside
	 * their own transaction and handle failures there.
	 */
	private boolean isDeviceListPresent(String userName, String deviceListName) throws NmsStorageException, SQLException, UserTransactionException
	{
		PreparedStatement stForDeviceListPresent = null;
		ResultSet rs = null;
		try
		{
			stForDeviceListPresent = cctr.getPreparedStatement("select DEVICELISTNAME from DeviceList where USERNAME=? and DEVICELISTNAME=?",false);
			stForDeviceListPresent.setString(1, userName);
			stForDeviceListPresent.setString(2, deviceListName);
			rs =  cctr.executeQuery(stForDeviceListPresent);

			if(rs == null || rs.next() == false)
			{
				return false;
			}
			return true;
		}
		finally
		{
			close(rs);
			close(stForDeviceListPresent);
		}
	}

	/**
	 * Maps the devicelists to a task. These devicelists will be configured for the task during execution.
	 * @param username The name of the user who owns the task.
	 * @param taskName The name of the task.
	 * @param strArr The names of the devicelists which are to be mapped to this task.
	 * @exception ConfigStoreException Thrown if there is any error.
	 */
	public void saveDeviceListMap(String username, String taskName, String[] strArr) throws ConfigStoreException, UserTransactionException
	{
		// Joins the names with commas, without a trailing one, so {"l1","l2"} gives "l1,l2". An
		// empty array gives "", which getDeviceListForTask reads back as null.
		String deviceList = null;
		String deviceListNames = "";
		for(int i = 0;i<strArr.length;i++)
		{
			deviceList = strArr[i];
			if(i!=strArr.length-1)
			{
				deviceList+=",";
				deviceListNames+=deviceList;
			}
			else
			{
				deviceListNames+=deviceList;
			}
		}
		PreparedStatementWrapper preparedStatForTaskPresentInDevList = null;

		ResultSet rs = null;

		try
		{
			cctr.beginTransaction();

			boolean taskPresent = true;

			if(psIDForTaskPresentInDevList == -1)
			{
				psIDForTaskPresentInDevList = cctr.getPreparedStatementID(sqlStringForTaskPresentInDevList);
			}

			preparedStatForTaskPresentInDevList = cctr.fetchPreparedStatement(psIDForTaskPresentInDevList);
			PreparedStatement prepareStatementForTaskPresentInDevList = preparedStatForTaskPresentInDevList.getPreparedStatement();

            PreparedStatement stForDeleteTaskToDeviceListMap = null;
			PreparedStatement stForInsertTaskToDeviceListMap = null;

            synchronized(prepareStatementForTaskPresentInDevList)
			{
				prepareStatementForTaskPresentInDevList.setString( 1 , username );
				prepareStatementForTaskPresentInDevList.setString( 2, taskName );

				rs = cctr.executeQuery(prepareStatementForTaskPresentInDevList);

				if(rs == null || rs.next() == false)
				{
					taskPresent = false;
				}

			}

			try
			{
				// Any existing mapping row is deleted first, so the task keeps exactly one row
				// holding the whole comma-joined list.
				if(taskPresent == true)
				{
					stForDeleteTaskToDeviceListMap = cctr.getPreparedStatement("delete from TaskToDeviceListMap where USERNAME=? and TASKNAME=?",false);
					stForDeleteTaskToDeviceListMap.setString(1, username);
					stForDeleteTaskToDeviceListMap.setString(2, taskName);
					cctr.executeUpdate(stForDeleteTaskToDeviceListMap);
				}

				stForInsertTaskToDeviceListMap = cctr.getPreparedStatement("insert into TaskToDeviceListMap values(?,?,?)",false);
				stForInsertTaskToDeviceListMap.setString(1, username);
				stForInsertTaskToDeviceListMap.setString(2, taskName);
				stForInsertTaskToDeviceListMap.setString(3, deviceListNames);
				cctr.executeUpdate(stForInsertTaskToDeviceListMap);
			}
			finally
			{
				close(stForDeleteTaskToDeviceListMap);
				close(stForInsertTaskToDeviceListMap);
			}
			cctr.commitTransaction();
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			if(e instanceof UserTransactionException)
			{
				throw (UserTransactionException) e;
			}
			else
			{
				cctr.rollbackTransaction(e.toString());
				throw (new ConfigStoreException(e.toString()));
			}
		}
		finally
		{
			close(rs);
            cctr.returnPreparedStatement(preparedStatForTaskPresentInDevList);
		}
	}

	/**
	 *  Deletes mappings between a task and a devicelist.
	 * @param userName The name of the user who owns the task.
	 * @param taskName The name of the task from which the mapping has to be deleted.
	 * @exception ConfigStoreException Thrown if there is any error.
	 */
	public boolean deleteDeviceListMap(String userName, String taskName) throws ConfigStoreException, UserTransactionException
	{
		// Deletes the task's mapping row if one exists and returns whether it did; the check and
		// the delete share one transaction.
		ResultSet rs = null;

		boolean taskPresent = true;
		PreparedStatementWrapper preparedStatForTaskPresentInDevList = null;

		try
		{
			cctr.beginTransaction();

			if(psIDForTaskPresentInDevList == -1)
			{
				psIDForTaskPresentInDevList = cctr.getPreparedStatementID(sqlStringForTaskPresentInDevList);
			}

			preparedStatForTaskPresentInDevList = cctr.fetchPreparedStatement(psIDForTaskPresentInDevList);
			PreparedStatement prepareStatementForTaskPresentInDevList = preparedStatForTaskPresentInDevList.getPreparedStatement();

            synchronized(prepareStatementForTaskPresentInDevList)
			{
				prepareStatementForTaskPresentInDevList.setString( 1 , userName );
				prepareStatementForTaskPresentInDevList.setString( 2, taskName );

				rs = cctr.executeQuery(prepareStatementForTaskPresentInDevList);

				if(rs == null || rs.next() == false)
				{
					taskPresent = false;
				}
			}
			close(rs);
			rs=null;

			if(taskPresent)
			{
				PreparedStatement stForDeleteTaskToDeviceListMap = null;

				try
				{
					stForDeleteTaskToDeviceListMap = cctr.getPreparedStatement("delete from TaskToDeviceListMap where TASKNAME=? and USERNAME=?",false);
					stForDeleteTaskToDeviceListMap.setString(1, taskName);
					stForDeleteTaskToDeviceListMap.setString(2, userName);
					cctr.executeUpdate(stForDeleteTaskToDeviceListMap);
	                cctr.commitTransaction();
					return true;
				}
				finally
				{
					close(stForDeleteTaskToDeviceListMap);
				}
			}
            cctr.commitTransaction();
			return false;
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			if(e instanceof UserTransactionException)
			{
				throw (UserTransactionException) e;
			}
			else
			{
				cctr.rollbackTransaction(e.toString());
				throw (new ConfigStoreException(e.toString()));
			}
		}
		finally
		{
			close(rs);
            cctr.returnPreparedStatement(preparedStatForTaskPresentInDevList);
		}
	}
	/**
	 * Gets the devicelists mapped to the specified task.
	 * @param userName The name of the user who owns this task.
	 * @param taskName The name of the task.
	 * @exception ConfigStoreException Thrown if there is error in retrieving the devices from the particular devicelist.
	 */
	public String getDeviceListForTask(String userName, String taskName) throws ConfigStoreException
	{
		// Returns the comma-joined names stored by saveDeviceListMap, or null when no mapping
		// exists; the caller splits the string.
		PreparedStatement stForDeviceListNames = null;
		ResultSet rs = null;
		try
		{
			cctr.beginTransaction();
		}
		catch(Exception ex)
		{
			if (ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
			throw new ConfigStoreException(ex.getMessage());
		}
		try
		{
			stForDeviceListNames = cctr.getPreparedStatement("select DEVICELISTNAMES from TaskToDeviceListMap where USERNAME=? and TASKNAME=?",false);
			stForDeviceListNames.setString(1, userName);
			stForDeviceListNames.setString(2, taskName);
			rs = cctr.executeQuery(stForDeviceListNames);
			String  deviceListNames = null;

			if(rs.next())
			{
				deviceListNames = rs.getString(1);
				// An empty stored string, as saved for an empty array, is turned into null.
				if(deviceListNames != null && deviceListNames.length() == 0 )
				{
					deviceListNames = null;
				}
			}
			cctr.commitTransaction();
			return deviceListNames;
		}
		catch(Exception se)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(se, 1);
			}
            try
			{
				cctr.rollbackTransaction(se.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			ConfigStoreException cse = new ConfigStoreException(se.toString());
			throw cse;
		}
		finally
		{
			close(rs);
			close(stForDeviceListNames);
		}
	}

	/**
	 * Replaces the stored protocol-to-ConfigProvider mappings with the given ones.
	 * @param protoInfo Maps each protocol name to a Vector of alternating tag names and values.
	 * @exception ConfigStoreException Thrown if there is any error.
	 */
	void insInDB( Hashtable protoInfo) throws ConfigStoreException
	{
		// Replaces the whole ConfigProvider table: all rows are deleted, then one row is inserted
		// per protocol key, all in one transaction committed at the end. Each value is a Vector of
		// alternating tags and values, the shape getConfigProviderTable returns, and only the
		// CONFIGPROVIDER entry reaches the table.
		Statement stForDeleteConfigProvider = null;
		Properties prop = null;

			try
			{
				// A failure to begin is only logged and printed, and the method carries on with
				// the statements.
				cctr.beginTransaction();
			}
			catch(UserTransactionException ex)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(ex, 1);
				}
				ex.printStackTrace();
			}
			try
			{
				stForDeleteConfigProvider = cctr.query("delete from ConfigProvider");
			}
			catch(NmsStorageException nse)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(nse, 1);
				}
				try
				{
					cctr.rollbackTransaction(nse.toString());
				}
				catch(Exception se)
				{
					se.printStackTrace();
				}
				throw (new ConfigStoreException(nse.getMessage()));
			}
			catch(Exception e)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(e, 1);
				}
				if(!(e instanceof RollbackException))
				{
					try
					{
						cctr.rollbackTransaction(e.toString());
					}
					catch(Exception se)
					{
						se.printStackTrace();
					}
				}
				throw (new ConfigStoreException(e.getMessage()));
			}
			finally
			{
				close(stForDeleteConfigProvider);
			}
		// One Properties object collects the pairs for every protocol in turn, and NAME is reset
		// for each key.
		prop = new Properties();
		Vector vec1;
		String tag, c1;
		Enumeration e = protoInfo.keys();
		String t;
		while(e.hasMoreElements())
		{
			t = (String) e.nextElement();
			prop.setProperty("NAME",t);
			vec1 = (Vector) protoInfo.get(t);
			int len = vec1.size();
			// The index advances twice per pass, reading a tag and then its value, so
			// ["CONFIGPROVIDER","P"] sets CONFIGPROVIDER to P.
			for(int i = 0; i < len; i++)
			{
				tag = (String) vec1.elementAt(i);
				i++;
				c1 = (String) vec1.elementAt(i);
				prop.setProperty(tag,c1);
			}

			PreparedStatement stForAddConfigProvider = null;

			try
			{
				stForAddConfigProvider = cctr.getPreparedStatement("insert into ConfigProvider values(?,?)",false);
				stForAddConfigProvider.setString(1, String.valueOf(prop.getProperty("NAME")));
				stForAddConfigProvider.setString(2, String.valueOf(prop.getProperty("CONFIGPROVIDER")));
				cctr.executeUpdate(stForAddConfigProvider);
			}
			catch(NmsStorageException nse)
			{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
				try
			{
				cctr.rollbackTransaction(nse.toString());
			}
			catch(Exception se)
			{
				se.printStackTrace();
			}
				throw (new ConfigStoreException(nse.getMessage()));
			}
			catch(Exception ex)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(ex, 1);
				}
				// A RollbackException means the transaction has already been rolled back, so only
				// other failures get an explicit rollback before being rethrown.
				if(!(ex instanceof RollbackException))
				{
					try
					{
						cctr.rollbackTransaction(ex.toString());
					}
					catch(Exception se)
					{
						se.printStackTrace();
					}
				}
				throw (new ConfigStoreException(ex.getMessage()));
			}
			finally
			{
				close(stForAddConfigProvider);
			}
		}
		try
		{
			// Nothing is visible until this commit. A failing commit is rolled back unless it is a
			// RollbackException, and it always ends as ConfigStoreException.
			cctr.commitTransaction();
		}
		catch(Exception ex)
		{
			if(!(ex instanceof RollbackException))
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(ex, 1);
				}
				try
				{
					cctr.rollbackTransaction(ex.toString());
				}
				catch(Exception se)
				{
					se.printStackTrace();
				}
			}
			throw (new ConfigStoreException(ex.getMessage()));
		}
	}



	/**
	 * Adds a ConfigProvider entry to the database
	 * @param prop properties for the configProvider to be added
	 * @throws ConfigStoreException If any exception occurs during the update operation
	  */
	public void addProvider(Properties prop) throws ConfigStoreException
	{
		// Adds one provider row in its own transaction without removing any existing row for the
		// same name. Any failure rolls back and is rethrown as ConfigStoreException.
		PreparedStatement stForAddConfigProvider = null;
		try
		{
			cctr.beginTransaction();
		}
		catch(Exception ex)
		{
			if (ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
			throw new ConfigStoreException(ex.getMessage());
		}
		try
		{
			stForAddConfigProvider = cctr.getPreparedStatement("insert into ConfigProvider values(?,?)",false);
			// Missing NAME or CONFIGPROVIDER properties are stored as the text "null" through
			// String.valueOf.
			stForAddConfigProvider.setString(1, String.valueOf(prop.getProperty("NAME")));
			stForAddConfigProvider.setString(2, String.valueOf(prop.getProperty("CONFIGPROVIDER")));
			cctr.executeUpdate(stForAddConfigProvider);
			cctr.commitTransaction();
		}
		catch(NmsStorageException nse)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(nse, 1);
			}
			try
			{
				cctr.rollbackTransaction(nse.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(nse.getMessage()));
		}
		catch(Exception ne)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ne, 1);
			}
			try
			{
				cctr.rollbackTransaction(ne.toString());
			}
			catch(UserTransactionException ut)
			{
				ut.printStackTrace();
			}
			throw (new ConfigStoreException(ne.getMessage()));
		}
		finally
		{
			close(stForAddConfigProvider);
		}
	}

	/**
	 * Returns the Hashtable containing the protocol-ConfigProvider mappings
	 * @return Hashtable containing the protocol-ConfigProvider mappings
	 */
	Hashtable getConfigProviderTable()
	{
		// Reads every ConfigProvider row into a map from protocol name to the Vector
		// ["CONFIGPROVIDER", provider], the same pair layout insInDB consumes. Failures are logged
		// and give null instead of an exception, with a rollback for the known exception types.
		Hashtable providerFromDB = null;
		Vector vec = null;

		PreparedStatement prepareStatementForProvider = null;
		ResultSet rs = null;

		try
		{
		     cctr.beginTransaction();
		}
		catch(UserTransactionException ex)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(ex, 1);
			}
			ex.printStackTrace();
		}

		try
		{
			prepareStatementForProvider = cctr.getPreparedStatement("select * from ConfigProvider",false);
			rs = cctr.executeQuery(prepareStatementForProvider);
			if( rs == null )
			{
				return null;
			}
			String name;
			providerFromDB = new Hashtable();
			while( rs.next() )
			{
				// Each row becomes a fresh two-element Vector; if a name repeats, the row read
				// last wins.
				vec = new Vector();
				name = rs.getString(1);
				vec.add("CONFIGPROVIDER");
				vec.add(rs.getString(2));
				providerFromDB.put( name, vec );
				vec = null;
			}
			cctr.commitTransaction();
			return providerFromDB;
		}
		catch(Exception e)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Failed to read providers from DB \n ")+e.toString(),1);
			if(e instanceof UserTransactionException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
			}
			if(e instanceof ConfigStoreException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
			}
			if(e instanceof SQLException)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(e, 1);
				}
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
			}
			if(e instanceof SystemException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
			}
			if(e instanceof NmsStorageException)
			{
				try
				{
					cctr.rollbackTransaction(e.toString());
				}
				catch(UserTransactionException ut)
				{
					ut.printStackTrace();
				}
			}
			e.printStackTrace();
			// Callers get null both for a read failure and for a null result set, never an
			// exception.
			return null;
		}
		finally
		{
			close(rs);
			close(prepareStatementForProvider);
		}
	}

	/**
	 * Removes all of a user's tasks from ConfigTasks, ConfigTaskDetails and ConfigAttributes in
	 * one transaction, using three pooled statements registered on first use. Device lists and
	 * mappings are left in place. The statements run in ID order: the first two bind the user name
	 * and the third binds a prefix pattern.
	 */
	public void  deleteTasks(String userName) throws ConfigStoreException,UserTransactionException
	{
		PreparedStatementWrapper psWrapper = null;
		try
		{
			cctr.beginTransaction(-1);

			if(psIDForDeleteUserTasks == -1)
			{
				psIDForDeleteUserTasks = cctr.getPreparedStatementID(sqlStringForDeleteUserTasks);
			}
			if(psIDForDeleteUserTaskDetails == -1)
			{
				psIDForDeleteUserTaskDetails = cctr.getPreparedStatementID(sqlStringForDeleteUserTaskDetails);
			}
			if(psIDForDeleteUserTaskAttribs == -1)
			{
				psIDForDeleteUserTaskAttribs = cctr.getPreparedStatementID(sqlStringForDeleteUserTaskAttribs);
			}

			Vector<Integer> psIDs = new Vector<Integer>();

			psIDs.addElement(psIDForDeleteUserTasks);
			psIDs.addElement(psIDForDeleteUserTaskDetails);
			psIDs.addElement(psIDForDeleteUserTaskAttribs);

			PreparedStatement prepStmt = null;
			for(int i=0 ; i<  psIDs.size() ; i++)
			{
				psWrapper = cctr.fetchPreparedStatement(psIDs.elementAt(i).intValue());
				prepStmt = psWrapper.getPreparedStatement();
				// The attribute table is keyed by "user@task+index", so it is matched by prefix
				if(i==2)
				{
				    // For user "ops_1" the pattern is "ops!_1@%", which matches only keys starting
				    // with "ops_1@".
				    prepStmt.setString(1, likeText(userName+"@")+"%");
				}
				else
				{
				    prepStmt.setString(1, userName);
				}
				prepStmt.execute();
				// Each wrapper goes back to the pool as soon as its delete has run, and the
				// variable is cleared, so the finally block returns only a wrapper whose delete
				// failed midway.
				cctr.returnPreparedStatement(psWrapper);
				psWrapper = null;
			}
			cctr.commitTransaction();
		}
		catch(Exception exc)
		{
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(exc, 1);
			}
			if(exc instanceof UserTransactionException)
			{
				throw (UserTransactionException) exc;
			}
			cctr.rollbackTransaction(exc.toString());
			throw (new ConfigStoreException(exc.toString()));
		}
		finally
		{
            if(psWrapper != null)
            {
                cctr.returnPreparedStatement(psWrapper);
            }
		}

	}
}
