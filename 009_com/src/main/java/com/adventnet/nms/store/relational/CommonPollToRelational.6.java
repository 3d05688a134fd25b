package com.adventnet.nms.store.relational;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.SystemException;

public class CommonPollToRelational implements PersistenceAPI
{
		private PollToRelationalAPI commonRel = null;

		/**
		 * Deletes the given parent object and the object names returned by sqlString from
		 * ObjectSchedulerRUNNABLE in batches of 200, and then deletes their PolledData and PollUserProperties.<br>
		 * @param pollQuery - the collection of quoted object names (eg , 'MOName1','MOName2',...)
		 * @param sqlString - the query that selects the object names to delete
		 * @param parentName - the name of the parent object
		 * @param ownerName - the owner name
		 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during the deletion
		 */
		void handleBulkDeleteForTimesTen(StringBuffer pollQuery, String sqlString, String parentName, String ownerName)
				throws NmsStorageException, UserTransactionException
		{
			String quot="'";
			int noOfEntry = 0;
			PreparedStatement ps = null;
			ResultSet rs = null;
			Vector nameVector = null;
			StringBuffer deleteKey = new StringBuffer();
			// A null parent name is quoted as the text 'null'. Each embedded single quote is
			// doubled so the name stays one SQL string literal.
			deleteKey.append(quot+String.valueOf(parentName).replace("'", "''")+quot);
			try
			{
				ps = commonRel.getPreparedStatement(sqlString, false);
				rs = commonRel.executeQuery(ps);
				nameVector = new Vector();
				if(rs != null)
				{
					while(rs.next())
					{
						nameVector.addElement(rs.getString(1));
					}
				}
				// All names are read into nameVector and the cursor is closed before any delete
				// runs. The deletes therefore never touch the table while its result set is still
				// open.
				closePS(ps);
				close(rs);
				Enumeration en = nameVector.elements();
				while(en.hasMoreElements())
				{
					String name = (String) en.nextElement();
					deleteKey.append(","+quot+String.valueOf(name).replace("'", "''"));
					deleteKey.append(quot);
					noOfEntry++;
					// The first batch holds the parent plus 200 names. Later batches hold 200
					// names each, because the parent is only in the initial buffer.
					if(noOfEntry == 200)
					{
						deleteFromObjectSchedulerRunnable(deleteKey);
						// keeps the last character; the leading ",'" of the next entry is stripped before the delete
						int length = deleteKey.length();
						// deleteKey.delete keeps only the final quote, so the buffer length drops
						// to 1. That is why the check below uses length greater than 1 and not
						// greater than 0.
						deleteKey.delete(0, length - 1);
						noOfEntry = 0;
					}
				}
				// The buffer is longer than 1 whenever names are pending, or when no rows came
				// back and only the parent remains. In that case the parent is still deleted
				// alone.
				if(deleteKey.length() > 1)
					deleteFromObjectSchedulerRunnable(deleteKey);
				deleteFromPDAndPollUserProps(pollQuery, nameVector, ownerName);
			}
			catch(UserTransactionException e1)
			{
				throw e1;
			}
			catch(Exception e)
			{
				throw new NmsStorageException(e.getMessage(),e);
			}
			finally
			{
				close(rs);
				closePS(ps);
			}
		}//end of handleBulkDeleteForTimesTen()
		
		/**
		 * Deletes entries from the ObjectSchedulerRUNNABLE table for the given collection of moids.<br>
		 * @param deleteKey - the collection of Moid Name (eg , 'MOName1','MOName2',...)
		 * @exception Exception - if there are any errors during the deletion
		 */
		void deleteFromObjectSchedulerRunnable(StringBuffer deleteKey) throws Exception 
		{
			PreparedStatement ps = null;
			try
			{
				// This strips the ",'" left at the front of a batch that follows the kept quote.
				// For example "','n1','n2'" becomes "'n1','n2'". It needs at least two characters
				// and changes the caller's buffer.
				if(deleteKey.charAt(1) == ',')
					deleteKey.delete(1,3);
				String sqlString = "delete from ObjectSchedulerRUNNABLE where "+RelationalUtil.getAlias("moid")+" in ("+deleteKey.toString() + ")";
				ps = commonRel.getPreparedStatement(sqlString, false);
				commonRel.executeUpdate(ps);
				ps.close();
			}
			finally
			{
				closePS(ps);
			}
		}//end of deleteFromObjectSchedulerRunnable()

		/**
		 * Deletes the PolledData and POllUserProperties for the given collection of ObjectNames, 50 at a time.<br>
		 * @param pollQuery - the collection of Moid Name (eg , 'MOName1','MOName2',...)
		 * @param moVector - the object names to add to pollQuery
		 * @param ownerName - the owner name
		 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during the deletion
		 */
		void deleteFromPDAndPollUserProps(StringBuffer pollQuery, Vector moVector, String ownerName) throws NmsStorageException,
                                                                            UserTransactionException
		{
			String quot="'";
			int moCount = 0;
			try
			{
				Enumeration e = moVector.elements();
				while(e.hasMoreElements())
				{
					String moName = (String) e.nextElement();
					// The first batch also carries whatever the caller already put in pollQuery.
					// After each batch of 50, the local buffer starts empty, so later batches
					// begin with a comma.
					pollQuery.append(","+quot+String.valueOf(moName).replace("'", "''")+quot);
					moCount++;
					if(moCount == 50)
					{
						deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
						pollQuery=new StringBuffer();
						moCount = 0;
					}

				}//end of while()
				if(pollQuery.length() > 1)
					deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
			}
			catch(NmsStorageException e)
			{
				throw e;
			}
			catch(UserTransactionException e)
			{
				throw e;
			}
		}//end of deleteFromPDAndPollUserProps()
		
		/**
		 * Deletes the PolledData and POllUserProperties for the given collection of ObjectNames.<br>
		 * @param pollQuery - the collection of Moid Name (eg , 'MOName1','MOName2',...)
		 * @param ownerName - the owner name
		 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during the deletion
		 */
		public void deleteFromPolledDataAndPollUserProps(StringBuffer pollQuery,String ownerName) throws NmsStorageException, 
                                                                            UserTransactionException
		{
			String quot="'";
			String tempString="";
			int pdCount=0;
			String mainQuery="";
			PreparedStatement ps1 = null;
			PreparedStatement ps2 = null;
            ResultSet rs1 = null;				
			
			try
			{
				tempString = pollQuery.toString();
				// The leading comma comes from batches built after a reset. An empty list returns
				// here, before any transaction is begun.
				if(tempString.startsWith(",")) 
					tempString = tempString.substring(1);
				if(tempString.equals(""))
					return;
				
				mainQuery = "select NAME, AGENT, "+RelationalUtil.getAlias("oid")+" from PolledData "+
							"where PARENTOBJ in (" + tempString +")" ;
				StringBuffer userPropKey = new StringBuffer();
				
				beginTxn();
				ps1 = commonRel.getPreparedStatement(mainQuery, false);
				rs1 = commonRel.executeQuery(ps1);

				ArrayList pdList = new ArrayList();
				HashMap pdHash;
				if (rs1 != null)
				{
					while (rs1.next())
					{
						pdHash = new HashMap(4);
						pdHash.put("NAME", rs1.getString(1));
						pdHash.put("AGENT", rs1.getString(2));
						pdHash.put("OID", rs1.getString(3));
						pdList.add(pdHash);
					}//end of while()
				}//end of if()
				close(rs1);
				closePS(ps1);
				// POLLUSERPROPS rows are deleted before PolledData because their keys come from
				// the PolledData rows read above.
				Iterator it = pdList.iterator();
				while(it.hasNext())
				{
					pdHash = (HashMap) it.next();
					// The key is NAME, AGENT and OID joined with no separator, to match
					// concat(concat(NAME,AGENT),oid) in deleteUserPropsForTimesTen. For example
					// NAME "in", AGENT "h1", OID "1.2" gives 'inh11.2'.
					userPropKey.append(quot+String.valueOf(pdHash.get("NAME")).replace("'", "''"));
					userPropKey.append(String.valueOf(pdHash.get("AGENT")).replace("'", "''"));
					userPropKey.append(String.valueOf(pdHash.get("OID")).replace("'", "''"));
					userPropKey.append(quot+",");
					pdCount++;
					if(pdCount == 20)
					{
						deleteUserPropsForTimesTen(userPropKey);
						userPropKey = new StringBuffer();
						pdCount = 0;
					}
				}

				// This is empty when no PolledData rows matched, or when the last batch of 20 has
				// already been sent.
				if(userPropKey.length() > 1 )
						deleteUserPropsForTimesTen(userPropKey);

				mainQuery = "delete from PolledData where PARENTOBJ in (" + tempString +" )";
				ps2 = commonRel.getPreparedStatement(mainQuery, false);
				commonRel.executeUpdate(ps2);
				closePS(ps2);
				commitTxn();
			}//end of try()
			catch(UserTransactionException e)
			{
				throw e;
			}
			catch(SQLException sql)
			{
				rollbackTxn(sql.getMessage());
				return;
			}
			catch(Exception e)
			{
				throw new NmsStorageException(e.getMessage(),e);
			}//end of catch()
			finally
			{
                close(rs1);
                closePS(ps1);
				closePS(ps2);
				
			}//end of finally()
		}//end of deleteFromPolledDataAndPollUserProps()

		void deleteUserPropsForTimesTen(StringBuffer userPropKey) throws Exception
		{
			PreparedStatement ps = null;
			try
			{
				// The buffer must not be empty. Each key ends with a comma, so the last one is
				// dropped to close the IN list.
				if(userPropKey.charAt(userPropKey.length()-1) == ',')
					userPropKey.deleteCharAt(userPropKey.length()-1);
				// The key order here must match the concatenation order used when the keys are
				// built.
				String mainQuery = " delete from POLLUSERPROPS where (concat(concat(NAME,AGENT),"+RelationalUtil.getAlias("oid")+")) in ("+ userPropKey.toString()+")";
				ps = commonRel.getPreparedStatement(mainQuery,false);
				commonRel.executeUpdate(ps);
			}
			finally
			{
				closePS(ps);
			}
		}
			

		private Vector getPdsFromProperties(Vector v) 
		{
				Vector pdVect = new Vector();
				// A null input gives null, not an empty vector. Entries lacking name, agent or oid
				// are skipped, not reported.
				if(v == null) return null;
				for(int i = 0;i<v.size();i++) 
				{
				       		Properties p = (Properties)v.elementAt(i);
				       		if(p != null && p.getProperty("name") != null && p.getProperty("agent") != null && p.getProperty("oid") != null)
				       		{
				       			PolledData obj = new PolledData();
									obj.setName(p.getProperty("name"));
									obj.setAgent(p.getProperty("agent"));
									obj.setOid(p.getProperty("oid"));
									String s = p.getProperty("id");
									setIdForPoll(obj, s);
				       			// The whole Properties object is attached to the PolledData,
				       			// including the keys already copied into fields.
				       			obj.setProperties(p);
				       			pdVect.addElement(obj);
				       		}
				}
				
				return pdVect;
		}
		
   
	/**
	 * This rewrites DatabaseSchema.conf, keeping everything before the <DEFAULT> line and
	 * appending a new DEFAULT block. It then stores the schema in StatsTables under
	 * "default_schema". A null schema does nothing.
	 */
	public void modifyDefaultCreateSchema(String schema) throws NmsStorageException,UserTransactionException
	{
		if( schema != null )
		{
			String contents = readDataBaseSchema();
			contents = contents + "<DEFAULT>" + "\n" + schema + "\n" + "</DEFAULT>";
			writeDataBaseSchema(contents);
			updateCreateSchema("default_schema",schema);
		}

	}
               
               private void updateCreateSchema(String tName, String sch)
					throws NmsStorageException, UserTransactionException
               {

                    String updateString = "delete from StatsTables where TableName='"+String.valueOf(tName).replace("'", "''")+"'";
                    String insertString = "insert into StatsTables values ('" + String.valueOf(tName).replace("'", "''") + "'" + "," + "'" + String.valueOf(sch).replace("'", "''") + "')";
                    Statement stmt = null;Statement stmt1 = null;
                    // The delete and the insert share one transaction, so StatsTables keeps at
                    // most one row per table name. The insert fills the columns by position: the
                    // name first, then the schema.
                    beginTxn();
                    try
                    {
                         stmt = commonRel.query(updateString, true);
                         if (stmt != null)
                              stmt.close();
                         stmt1 = commonRel.query(insertString, true);
                         commitTxn();
                    }
                    catch (UserTransactionException e)
                    {
                         throw e;
                    }
                    catch (SystemException se)
                    {
                         throw new NmsStorageException(se.getMessage(), se);
                    }
                    catch (NmsStorageException nmse)
                    {
                         throw nmse;
                    }
                    catch (Exception e)
                    {
                         NmsLogMgr.POLLERR.fail(NmsUtil
                                   .GetString("Exception while updating the create schema "), e);
                         rollbackTxn(e.getMessage());
                         throw new NmsStorageException(e.getMessage(), e);
                    }
                    finally
                    {
                         if (stmt != null)
                              closeStatement(stmt);
                         if (stmt1 != null)
                              closeStatement(stmt1);
                    }
               }
        
        private String readDataBaseSchema()
	{
		BufferedReader br;
		String filename ="";
		try{
			filename =  PureUtils.rootDir +  "conf" + "/DatabaseSchema.conf";

			br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(filename))));
			String line = "";
			String stmt = "";
			// The file must contain a line that is exactly "<DEFAULT>". Only the lines before it
			// are returned, each ending in a newline.
			while( !(line = br.readLine()).equals("<DEFAULT>"))
			stmt = stmt + line + "\n";

			return stmt;
		}
		catch(IOException e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading table names from StatsTables"),e);
			return null;
		}
	}

	private void writeDataBaseSchema(String content)throws NmsStorageException
	{
		String filename ="";
		PrintWriter printwriter = null;
		try
		{
			filename =  PureUtils.rootDir +  "conf" + "/DatabaseSchema.conf";
			printwriter=new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			printwriter.println(content);
			printwriter.flush();
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally
		{
			if(printwriter!=null)
				printwriter.close();
		}
	}
        
	/**
	 * This maps a table name to its create schema text. It is per instance, while alltablesvect is
	 * static and shared by every instance.
	 */
	private Hashtable createSchemas = new Hashtable();

	String innoDB = null;
                     

	private static Vector alltablesvect = new Vector();

	private static int idForPsForUpdateStatus = 0;
	private static int idForPsForUpdateStatusTrue = 0;
	
	public void addCreateSchema(String tName, String cSchema) throws NmsStorageException,UserTransactionException
	{
		createSchemas.put(tName,cSchema);
		updateCreateSchema( tName, cSchema);
	}
	
	public void createDynamicTable(String tabName) throws NmsStorageException,UserTransactionException
	{
		String tableName=tabName;
		// A table counts as existing if its own name or its "l_" or "s_" variant has been
		// recorded. Such names are never created again.
		if ( alltablesvect.contains( tabName ) || alltablesvect.contains( "l_"+tabName ) || alltablesvect.contains( "s_"+tabName ) )
			return;
		
		String indexQuery="";
		String schema=null;
		Statement stmt = null;
		int flag=1;
		Calendar cal = Calendar.getInstance();
		// The date stamp is month_day_year without zero padding, with the month made 1-based.
		String curDate = (cal.get(Calendar.MONTH)+1) + "_" + cal.get(Calendar.DATE) + "_" +
					cal.get(Calendar.YEAR);
		
		try
		{
			if ( !createSchemas.containsKey( tabName ) )
			{
				schema = null;
			}
			else
			{
				schema = (String)createSchemas.get(tabName);
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ")+tabName+NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."),null);
			throw new NmsStorageException(e.getMessage(),e);
		}
			// The stored schema text up to its first '>' is replaced by the table name.
			schema = tabName + schema.substring(schema.indexOf('>')+1);

			if ( tabName.indexOf('%') > -1 )
			{
				// A name ending in '%' becomes a dated table: the last character is swapped for
				// curDate. The schema then takes that dated name in place of its leading part up
				// to the first '%'.
				tableName = tabName.substring(0,tabName.length() - 1) + curDate ;
				schema = tableName + schema.substring(schema.indexOf('%')+1);

				if ( schema.indexOf( "%" ) != -1 )
					schema = replaceSymbolWithDate( schema, curDate );
				// Index statements are split off only for '%' tables. They are the ';'-separated
				// text after the first ';', each run after the create. When innoDB is set, it is
				// appended to each one.
				if ( schema.indexOf( ";" ) != -1 )
				{
					indexQuery = schema.substring(schema.indexOf(";")+1);
					schema = schema.substring(0,schema.indexOf(";"));
				}
			}
		try
		{

			schema = "create table "+schema;
				
			stmt = Collector.porelapi.query(schema, true);
			// The pattern name is recorded, not the dated name. A '%' table is therefore created
			// once per recorded name, even after the date changes.
			alltablesvect.addElement(tabName);
			if ( !indexQuery.equals("") )
			{
				StringTokenizer st = new StringTokenizer( indexQuery, ";" );
				while ( st.hasMoreTokens() )
				{
					String indexToBeCreated = st.nextToken();
					if ( innoDB != null )
					{
						stmt = Collector.porelapi.query( indexToBeCreated + innoDB, true );
					}
					else
					{
						stmt = Collector.porelapi.query( indexToBeCreated, true );
					}
				}
			}
                     populatePSForStatsDataTable(tabName);
			if(stmt != null)
				stmt.close();

		}
		catch ( Exception e )
		{
			System.err.println("Exception creating table : " + tabName + " : " + e );
			rollbackTxn( e.getMessage() );
			throw new NmsStorageException("Exception while creating the table "+tabName+". This table already exists or there may be syntax error in your schema."+e.getMessage(),e);
		}
		finally
		{
			closeStatement(stmt);
		}
	}

	public String getCreateSchema(String tabName)
	{
		String schema=null;
		schema = (String)createSchemas.get(tabName);

		return schema;
	}

	public void createTable(String tName) throws NmsStorageException, UserTransactionException
	{
		createDynamicTable( tName );
	}

	/**
	 * Every row of StatsTables is cached and marked as an existing table, so createDynamicTable
	 * skips it. Errors are logged and swallowed, and any rows already read stay loaded.
	 */
	private void readTablesFromDatabase()
	{
		ResultSet rs =null;
		Statement stmt = null;
		try
		{
			String sqlForRead = "select * from StatsTables";

			stmt = commonRel.query( sqlForRead, true );
			rs = stmt.getResultSet();

			if ( rs != null )
			{
				while ( rs.next() )
				{
					String tablename = rs.getString(1);
					String schema = rs.getString(2);
					createSchemas.put( tablename, schema );
					alltablesvect.addElement( tablename );
                              populatePSForStatsDataTable(tablename);
				}
			}

		}
		catch( Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while reading TableNames from table")+e,null);
                         return;
		}
		finally
		{
			close(rs);
			closeStatement(stmt);
		}
	}

	/**
	 *  Updates the poll status in the database for the given poll object name
	 * according to the status being passed.
	 * @param poName The name of the poll object.
	 * @param status the status(true/false) that has to be set for that poll object.
	 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during while setting the pollstatus
	 */
	public void updateStatusForPO(String poName, boolean status) throws NmsStorageException, UserTransactionException
	{

		// A null name returns before any prepared statement is fetched.
		if(poName == null) return;
        if (Collector.enableActive)
        {
           PreparedStatementWrapper preStWrapperTrue = null;
           PreparedStatementWrapper preStWrapperFalse = null;
           try
           {

              // Both statements are fetched whatever the status, and both are returned in finally.
              preStWrapperTrue = commonRel.fetchPreparedStatement(idForPsForUpdateStatusTrue);
              preStWrapperFalse = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
              PreparedStatement psForUpdateStatusTrue = preStWrapperTrue.getPreparedStatement();
              PreparedStatement psForUpdateStatusFalse = preStWrapperFalse.getPreparedStatement();
              if (status)
              {
                 // Only the name is bound here. The true branch never sets a status parameter.
                 psForUpdateStatusTrue.setString(1, poName);
                 commonRel.executeUpdate(psForUpdateStatusTrue);
              }
              else
              {
                 // Boolean.valueOf("False") is false. The name is the second parameter of this
                 // statement.
                 psForUpdateStatusFalse.setBoolean(1, Boolean.valueOf("False"));
                 psForUpdateStatusFalse.setString(2, poName);
                 commonRel.executeUpdate(psForUpdateStatusFalse);
              }
           }
           catch (TransactionException e1)
           {
              // A TransactionException is printed, then rethrown as a UserTransactionException.
              e1.printStackTrace();
              throw new UserTransactionException(e1.getMessage(), e1);
           }
           catch (UserTransactionException e)
           {
              throw e;
           }
           catch (Exception e)
           {
              throw new NmsStorageException(e.getMessage(), e);
           }
           finally
           {
              returnPreparedStatement(preStWrapperTrue);
              returnPreparedStatement(preStWrapperFalse);
           }
           return;
        }

		PreparedStatementWrapper preSt = null;
		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
			PreparedStatement psForUpdateStatus = preSt.getPreparedStatement();




			if(poName != null)
			{
				psForUpdateStatus.setString(2,poName);
				if ( status )
					psForUpdateStatus.setBoolean(1, Boolean.valueOf("True"));
				else
					psForUpdateStatus.setBoolean(1, Boolean.valueOf("False"));
				commonRel.executeUpdate( psForUpdateStatus );
			}
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e )
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally
		{
			returnPreparedStatement(preSt);
		}
	}

	private static int idForPsToGetDistinctParentObjs = 0;
	private static int idForPsToGetMONamesForPO = 0;

	/** Gets the parent object names based on the given poll object name.<br>
	 *  If the flag is true, then it must return all the parent object names for which there is polled
	 *  data in the table. If the flag is false , then it should return the object names that are associated
	 *  with the  existing poll object.
	 * @param poName poll object name   
	 * @param oldMOs true if parentobject names are from the database
	 *                and false if object names are from client
	 * @return  Vector the vector of parent object names applicable for the poll object name specified
	 * @exception com.adventnet.nms.store.NmsStorageException - if there are errors during while getting Parent Object Names for the given Poll Object Name
	 */
	public Vector getParentObjsForPO(String poName, boolean oldMOs) throws NmsStorageException,
                                                                                    UserTransactionException
	{
		PreparedStatementWrapper preSt = null;
		PreparedStatementWrapper preSt1 = null;
		ResultSet rs = null;
		Vector v = null;
		try
		{

			preSt = commonRel.fetchPreparedStatement(idForPsToGetDistinctParentObjs);
			preSt1 = commonRel.fetchPreparedStatement(idForPsToGetMONamesForPO);
			PreparedStatement psToGetDistinctParentObjs = preSt.getPreparedStatement();
			PreparedStatement psToGetMONamesForPO = preSt1.getPreparedStatement();

			// When oldMOs is true, poName is ignored. When oldMOs is false and poName is null, no
			// query runs and null is returned, not an empty vector.
			if(oldMOs)
			{
				rs=commonRel.executeQuery(psToGetDistinctParentObjs);
			}

			else if(poName != null)
			{
				psToGetMONamesForPO.setString(1,poName);
				rs=commonRel.executeQuery(psToGetMONamesForPO);
			}
			String key = "";
			if(rs != null )
			{
				v = new Vector();
			 	while(rs.next())
			 	{
					// Null and empty names are left out of the result.
					if((rs.getString(1)!= null) && !rs.getString(1).equals(""))
					{
						key = rs.getString(1);
						v.addElement(key);
					}
				}//end of while()
			}//end of if()
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		catch (UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e )
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally
		{
			close(rs);
			returnPreparedStatement(preSt);
			returnPreparedStatement(preSt1);
		}

		return v;
	}


	private static int idForPsToGetPDKeyForOID = 0;
    private static int idForPsToGetPDKeyForPD = 0;

	/**
	 *  Gets the condition matching the PolledData of the given poll object in the following format...
	 *  <pre>
	 *  	  ( NAME='..' and AGENT='..' and OID='..' ) or ( ... )
	 *  </pre>
	 * @param poName the poll object name
	 * @param oidName if given gets the PD specific to that OID, else get all the PD for this MO
	 * @return String the condition string, or an empty string if nothing matches
	 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during while getting PDkeys
	 */
	public String getPDKeys(String poName, String oidName ) throws NmsStorageException, UserTransactionException
	{

		String quot = "'";
		ResultSet rs = null;
		String pdkey="";
		PreparedStatementWrapper preSt = null;
		PreparedStatementWrapper preSt1 = null;
		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
			preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
			PreparedStatement psToGetPDKeyForOID = preSt.getPreparedStatement();
			PreparedStatement psToGetPDKeyForPD = preSt1.getPreparedStatement();


			if(poName != null)
			{
				if(oidName != null)
				{
					psToGetPDKeyForOID.setString(1,poName);
					psToGetPDKeyForOID.setString(2,oidName);
					rs = commonRel.executeQuery(psToGetPDKeyForOID);
				}
				else
				{
					psToGetPDKeyForPD.setString(1,poName);
					rs = commonRel.executeQuery(psToGetPDKeyForPD);
				}
				if(rs != null)
				{
					String name="";
					String agent="";
					String oid = "";
					StringBuffer buf = new StringBuffer();
					while(rs.next())
					{
						name = rs.getString(1);
						agent = rs.getString(2);
						oid = rs.getString(3);
						// Each row adds " ( ... ) or  ", ending with two spaces.
						buf.append(" ( ");
						buf.append("NAME="+quot+String.valueOf(name).replace("'", "''")+quot+" and ");
						buf.append("AGENT="+quot+String.valueOf(agent).replace("'", "''")+quot+" and ");
						buf.append(RelationalUtil.getAlias("oid")+"="+quot+String.valueOf(oid).replace("'", "''")+quot);
						buf.append(" ) or  ");
					}//end while()

					if(buf.length() > 0)
					{
						// This removes "or " from the last clause and keeps its final space. One
						// row gives " ( NAME='a' and AGENT='h' and OID='o' )  ", with the oid
						// column written under its alias.
						buf.delete(buf.length() - 4, buf.length() -1);
						pdkey = buf.toString();
					}
				}//end rs != null
			}//end poName != null
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		catch (UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e )
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally
		{
			close(rs);
			returnPreparedStatement(preSt);
			returnPreparedStatement(preSt1);
		}

		// This is empty when poName is null or no rows match.
		return pdkey;
	}

}
