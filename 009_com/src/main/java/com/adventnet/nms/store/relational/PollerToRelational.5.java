package com.adventnet.nms.store.relational;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ReadWriteLock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.SystemException;

/**
 * Runs the poller's storage queries on the relational database.
 */
public class PollerToRelational implements PersistenceAPI,CommonMgrInterface{
	    
    private static int idForPreparedStatementForScheduleUpdate;
    private static int idForStatementForTimeValRev;
    private static int idForPsForUpdatingPDTimeVal;
    private static int idForTimevalUpdate;
       
     private static Vector alltablesvect = new Vector();
     private static String quot = "";

     public PollToRelationalAPI commonRel = null;
     private long lastPdTime = 0;
     private String databaseName = "";
     
     private ReadWriteLock rwLock = new ReadWriteLock();

     String innoDB = null;

    
    /**
     * Extracts the distinct instances stored for the given poll id in the given table.
     * @param tableName - table from where the instances must be extracted
     * @param pollId - id of the polled data
     * @return - Vector containing list of instances, <code>null</code> if there is no result set
     * @throws NmsStorageException - exception in sql query execution
     */
    private Vector extractInstances(String tableName,long pollId) throws NmsStorageException,UserTransactionException {
        
        String sqlString = new String("select INSTANCE from "+tableName+" where (" + quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId+" ) group by INSTANCE");
        
        ResultSet rs = null;
        Statement statement = null;
        Vector v = new Vector();
        beginTxn();
        try
        {
            statement = commonRel.query(sqlString,true);
            rs = statement.getResultSet();
            if (rs == null) {
                return null;
            }
            while(rs.next()) {
                v.addElement(rs.getString(1));
            }
            commitTxn();
        }
        catch(SystemException se)
        {
            throw new NmsStorageException(se.getMessage(),se);
        }
        catch (SQLException sqle) {
            rollbackTxn(sqle.getMessage());
            throw new NmsStorageException(sqle.getMessage(), sqle);
        }finally{
            close(rs);
            closeStatement(statement);
        }

        return v;
    }
    
    /**
     * Converts the string time values and data values into arrays.
     * @param times - Vector containig list of time values
     * @param vals - Vector containig list of corresponding data values
     * @return - Vector containing the array of time values and the array of corresponding values
     */
    private Vector processTimesValVector(Vector times, Vector vals) {
        
        if(times.size() == 0) {
            return null;
        }
        
        boolean itIsLong = true;
        		
        // First check whether the data type of these records is integer or long or something else
        try {

            String firstval = (String)vals.firstElement();
            if(firstval.indexOf(".") != -1 )
            {
                Double dummy = new Double(firstval);
                dummy.longValue(); 
            }
            else
            {
                Long.parseLong(firstval);
            }
            
        } catch (NumberFormatException nfe) {
            itIsLong  = false;

        }
        
        if(itIsLong) {
            long[] la = new long[times.size()];
            long[] sa = new long[vals.size()];

            try {
                for(int i=0;i<la.length;i++) {
                   if(((String)times.elementAt(i)).indexOf(".") != -1 )
                   {
                       Double dummy = new Double((String)times.elementAt(i));
                       la[i] = dummy.longValue();
                   }
                   else
                   {
                       la[i] = Long.parseLong((String)times.elementAt(i));
                   }
                   if(((String)vals.elementAt(i)).indexOf(".") != -1 )
                   {
                       Double dummyval = new Double((String)vals.elementAt(i));
                       sa[i] = dummyval.longValue();
                   }
                   else
                   {
                       sa[i] = Long.parseLong((String)vals.elementAt(i));
                   }
                }
            } catch (NumberFormatException nfe) {
            
            }
            Vector v = new Vector();
            v.addElement(la);
            v.addElement(sa);
            return v;
        } else
        {
            long[] la = new long[times.size()];
            String[] sa = new String[vals.size()];
            
            for(int i=0;i<la.length;i++) {
            
                try {
                    Double dummy = new Double((String)times.elementAt(i));
                    la[i] = dummy.longValue(); 
                    sa[i] = (String)vals.elementAt(i);
                } catch (NumberFormatException nfe) {
                
                }
            }
            Vector v = new Vector();
            v.addElement(la);
            v.addElement(sa);
            return v;
        }
    }

    /**
     * Replaces every % in indexString with currentDate.
     */
    public String replaceSymbolWithDate(String indexString,String currentDate){
        int t = -1;
        while((t =indexString.indexOf("%")) != -1){
            int len = indexString.length();
            indexString = indexString.substring(0,t)+currentDate+indexString.substring(t+1,len);
        }
        return indexString;
    }
    /**
     * Represents the Create string for the statistics table as in the <STATS>
     * section of DatabaseSchema.conf file
     * @return the string that contains the create statement
     */
    private String parseAndGetCreateStringForStatsData() {
        String filename = "";
        try {
            filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
            BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            String line = "", stmt = "";
            while((line = br.readLine()) != null) {
                line = line.trim();
                if(line.startsWith("APPENDCREATESCHEMA")){
                    innoDB = line.substring(18);
                }
                if(!line.equals("<STATS>")) {
                    continue;
                }

                while (!(line = br.readLine()).equals("</STATS>")) {
                    stmt = stmt + line + "\n";
                }
            }
            return stmt;
        }
        catch (IOException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
            return null;
        }
    }

    /**
     * Represents the Create string for the string data table as in the <STRING>
     * section of DatabaseSchema.conf file
     * @return the string that contains the create statement
     */
    private String parseAndGetCreateStringForStringData(){
        String filename = "";
        try {
            filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
            BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            String line = "", stmt = "";
            while((line = br.readLine()) != null) {
                if(!line.equals("<STRING>")) {
                    continue;
                }

                while (!(line = br.readLine()).equals("</STRING>")) {
                    stmt = stmt + line + "\n";
                }
            }
            return stmt;
        }
        catch (IOException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
            return null;
        }
    }
    /**
     * Represents the Create string as in the <DEFAULT>
     * section of DatabaseSchema.conf file
     * @return the string that contains the create statement
     */
    private String parseAndGetCreateStringForDefault(){
        String filename = "";
        try {
            filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
            BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            String line = "", stmt = "";
            while((line = br.readLine()) != null) {
                if(!line.equals("<DEFAULT>")) {
                    continue;
                }

                while (!(line = br.readLine()).equals("</DEFAULT>")) {
                    stmt = stmt + line + "\n";
                }
            }
            return stmt;
        }
        catch (IOException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
            return null;
        }
    }

    
    /**
     * Gets all names of tables to store statistics data.
     * Names will be fetched from statsDataTableName and stringDataTableName specified in the Polling.conf
     */
    public void getAllStatsDataTableNames()   {
        try{
            String filename = PureUtils.rootDir + "conf/Polling.conf";
            BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            br.mark(100);
            String line = "", tablenamestr = "";
            int index;
            int ind = -1;
            int flag = 0;
            while((line = br.readLine()) != null) {
                 index = line.indexOf("statsDataTableName");
                 if(index == -1) {
                     index = line.indexOf("stringDataTableName");
                     if(index != -1) {
                         index = index + 19;
                         flag = 2;
                     }
                 } else {
                    index = index + 18;
                    flag = 1;
                 }

                 if(index != -1) {
                    line = line.substring(index );

                    ind = line.indexOf("\"");
                    tablenamestr = line.substring(ind + 1, line.length()-1);

                    if (tablenamestr.indexOf("\"") != -1) {
                      tablenamestr = tablenamestr.substring(0, tablenamestr.indexOf("\""));
                    }

                    if(flag == 1) {
                      tablenamestr = "l_" + tablenamestr;
                    } else if(flag == 2) {
                        tablenamestr = "s_" + tablenamestr;
                    }
                    if(!(alltablesvect.contains(tablenamestr))) {
                        alltablesvect.addElement(tablenamestr);
                        populatePSForStatsDataTable(tablenamestr);
                    }
                 }
            }
        }catch(Exception e){
            System.err.println("Exception in reading Polling.conf file. All statistics " +
                               "data will be stored in STATSDATA table only");
            e.printStackTrace();
        }
        readTablesFromDatabase();
    }

    /**
     * Obtains the statistics table names read from Polling.conf.
     * @return Vector containing the list of tables
     */
    public Vector getPollerSpecificStatsTableNames(){
       return alltablesvect;
    }

    /**
     * Updates the time values of the polled data whose time values lie
     * between min and min + range, and commits it.
     * @param min - lowest time value to update
     * @param range - width of the time value range
     */
    private void updateTimeValForPDs(long min,long range) throws NmsStorageException,UserTransactionException  {
                    
		PreparedStatementWrapper preSt = null;
    	PreparedStatement psForTimeValUpdate = null;
    
        try {
            beginTxn( -1);
            rwLock.getWriteLock();
            
       			 preSt = commonRel.fetchPreparedStatement(idForTimevalUpdate);
       			 psForTimeValUpdate =  preSt.getPreparedStatement();   
                                    
            long diff = System.currentTimeMillis() - min;
            if (diff < 0) {
                diff = 0;
            }
            psForTimeValUpdate.setLong(1,diff);
            psForTimeValUpdate.setLong(2,min);
            psForTimeValUpdate.setLong(3,min+range);
            commonRel.executeUpdate(psForTimeValUpdate);
            commitTxn();

        } catch (SQLException e) {
            try {
                rollbackTxn(e.getMessage());
            } catch(Exception re) {
            }
            throw new NmsStorageException(e.getMessage(), e);
        
        }catch(TransactionException e){
        	try {
                rollbackTxn(e.getMessage());
            } catch(Exception re) {
            }
        	throw new UserTransactionException(e.getMessage(),e);
        } catch (Exception e) {
            try {
                rollbackTxn(e.getMessage());
            } catch(Exception re) {
            }
            throw new UserTransactionException(e.getMessage(), e);
        }finally{
        	rwLock.releaseLock();
            returnPreparedStatement(preSt);
        }
    }
    
    /**
     * Updates the schedule of the polled data with the given agent, period and protocol.
     * @param acp - agent, period and protocol separated by "::"
     * @param value - schedule value
     */

    public synchronized void updateTimeScheduleForACP(String acp, long value)  throws UserTransactionException  {
		if (acp == null || acp.length() <= 0) {
			return;
		}
        StringTokenizer toks = new StringTokenizer(acp, "::");
		if (toks.countTokens() != 3)  {
			return;
		}
        String agent = toks.nextToken();
        int period = Integer.parseInt(toks.nextToken());
        String protocol = toks.nextToken();

         PreparedStatementWrapper preSt = null;
        try{
       			 preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForScheduleUpdate);
       	}catch(TransactionException e1){
       		e1.printStackTrace();
       		throw new UserTransactionException(e1.getMessage(),e1);
       	}
        		 
        PreparedStatement preparedStatementForScheduleUpdate = preSt.getPreparedStatement();  
        if(preparedStatementForScheduleUpdate != null) {
			try {
				preparedStatementForScheduleUpdate.setLong(1,value);
				preparedStatementForScheduleUpdate.setString(2,agent);
				preparedStatementForScheduleUpdate.setInt(3,period);
				preparedStatementForScheduleUpdate.setString(4,protocol);
            
            	commonRel.executeUpdate(preparedStatementForScheduleUpdate);
			} catch(Exception sqle) {
			    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+sqle,null);
			}finally{
				returnPreparedStatement(preSt);
			}
            
		} else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "),null);
        }
        
    }
    
    /**
     * Updates the time value of a polled data.
     * @param pd - poll data
     */
    public void updateTimeValForPd(PolledData pd) throws UserTransactionException,NmsStorageException {
         PreparedStatementWrapper preSt = null;
        try{
       			 preSt = commonRel.fetchPreparedStatement(idForPsForUpdatingPDTimeVal);
       	}catch(TransactionException e1){
       		e1.printStackTrace();
       		throw new UserTransactionException(e1.getMessage(),e1);
       	}
        		 
        PreparedStatement psForUpdatingPDTimeVal = preSt.getPreparedStatement();  
        if(psForUpdatingPDTimeVal != null) {
            try {

                psForUpdatingPDTimeVal.setLong(1,pd.getTimeVal());
                psForUpdatingPDTimeVal.setString(2,pd.getName());
                psForUpdatingPDTimeVal.setString(3,pd.getAgent());
                psForUpdatingPDTimeVal.setString(4,pd.getOid());
                commonRel.executeUpdate(psForUpdatingPDTimeVal);
            } catch(Exception sqle) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+sqle,null);
                throw new NmsStorageException(sqle.getMessage(),sqle);
            }
            finally{
    			returnPreparedStatement(preSt);
			}

        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "),null);
        }
    }

    /**
     * The two vectors passed are merged. The time values of the second vector are appended to
     * those of the first, and the same is done with the value arrays.
     * @param finalVect - Vector containing list of timevalues and values for a pd
     * @param v - Vector containing list of timevalues and values to be added to finalVect
     * @return - Vector containing list of timevalues and values for a pd
     */
    private Vector addToFinalVector(Vector finalVect, Vector v){

        long[] times = null;
        long[] times1 = (long[])finalVect.elementAt(0) ;
        long[] times2 = (long[])v.elementAt(0);
        int size = times1.length + times2.length;
        times = new long[size];
        long[] tempVal = null;

        long[] la = null;
        String[] sa = null;
        System.arraycopy((long[])finalVect.elementAt(0),
                            0,times,0,times1.length);
        System.arraycopy((long[])v.elementAt(0),
                    		0,times,times1.length,times2.length);
        Vector returnVect = new Vector();
        returnVect.addElement(times);

        try {
            tempVal = (long[])finalVect.elementAt(1);
            la = new long[size];
            System.arraycopy(tempVal,0,la,0,times1.length);
            tempVal = (long[])v.elementAt(1);
            System.arraycopy(tempVal,0,la,times1.length,times2.length);
            returnVect.addElement(la);
        }catch (Exception ex) {
            // It means that there is no long type values

            String tempStr[] = (String[])finalVect.elementAt(1);
            sa = new String[size];
            System.arraycopy(tempStr,0,sa,0,times1.length);
            System.arraycopy((String[])v.elementAt(1),0,sa,times1.length,times2.length);
            returnVect.addElement(sa);

        }
        return returnVect;

    }
    

    /**
     * Returns the last polled data time.
     * @return long
     * 				the value of lastPdTime
     */
    public long getLastPdTime(){
         return lastPdTime;
    }
    
    /**
     * Reverts the time values of the polled data by the given difference.
     */
    public synchronized void reduceTimeVal(long diff){
    
       PreparedStatementWrapper preSt = null;
    	try{
       		preSt = commonRel.fetchPreparedStatement(idForStatementForTimeValRev);
       	}catch(TransactionException e1){
       		System.err.println(e1);
       		return;
       	}catch(UserTransactionException e2){
            System.err.println(e2);
            return;
        }
        		 
        PreparedStatement statementForTimeValRev = preSt.getPreparedStatement();
        if(statementForTimeValRev != null) {
            try {

                statementForTimeValRev.setLong(1,diff);
                commonRel.executeUpdate(statementForTimeValRev);
            } catch(Exception sqle) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in reverting the time values of the pds: ")+sqle,null);
            }
            finally{
    			returnPreparedStatement(preSt);
			}

        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in reverting the time value of" +
                "pd. Prepared Statement is null "),null);
        }
    }


    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the PolledData query for the parent objects selected by sqlString.
     */
    public  String getQuery(String parentObjKey, String sqlString ) 
			throws NmsStorageException, com.adventnet.management.transaction.UserTransactionException  {
        
        String quot = "'";
        StringBuffer pollQuery = new StringBuffer();
        String retQuery = "";
        String parentname = "";
        String name = "NULL";
        ResultSet rs = null;
        if(parentObjKey != null) {

            StringTokenizer t = new  StringTokenizer(parentObjKey,"\t");
            parentname = t.nextToken();
            if(t.countTokens() > 0) {
                name = t.nextToken();
            }
            
            pollQuery.append(quot+escapeQuotes(parentname)+quot);
                    
        }
		Statement stmt = null;
		try	{
			if (NmsUtil.isSubQuerySupported())
			{
				retQuery = "select * from PolledData where PARENTOBJ in ( "+sqlString+" )";
			}
			else
			{
			    beginTxn();
			    try{
			    	stmt = commonRel.query(sqlString,true);
	
				    rs = stmt.getResultSet();
				    if (rs != null) {
					    while (rs.next()) {
						    pollQuery.append(", "+quot+escapeQuotes(rs.getString(1))+quot);
					    }
				    }
				    commitTxn();
				}catch(SystemException se){
				    throw new NmsStorageException(se.getMessage(), se);
				}
	            String temp = pollQuery.toString();
	            if(temp.startsWith(",")){
	                temp = temp.substring(1);
	            }
	            retQuery = "select * from PolledData where PARENTOBJ in ( "+temp+" )";
			}
			
        }catch (SQLException sqle) {
            throw new NmsStorageException(sqle.getMessage(), sqle);
        }catch(TransactionException e2){ 
        	System.err.println(e2);
        	e2.printStackTrace();
        	throw new UserTransactionException(e2.getMessage(),e2);
        }catch(UserTransactionException e3){
            throw e3;
        }catch(Exception e1){
            throw new NmsStorageException(e1.getMessage(),e1);
        }
		finally
		{
			close(rs);
			closeStatement(stmt);
		}
        
        return retQuery;
    }

    private  void deleteUserProps(StringBuffer userPropKey) 
    		throws NmsStorageException,com.adventnet.management.transaction.UserTransactionException	{
        
        beginTxn();
        
        int len = userPropKey.length();
        userPropKey.delete(len-4,len-1);
        
        String mainQuery = "delete from POLLUSERPROPS where ( "+userPropKey.toString()+" )";
        PreparedStatement ps  = null;
        try {
            ps = commonRel.getPreparedStatement(mainQuery,false);
            commonRel.executeUpdate(ps);
            commitTxn();
        } catch(SystemException se){
            throw new NmsStorageException(se.getMessage(), se);
        } 
		finally
		{
			closePS(ps);
		}
        
    }

    /**
     * This API is exposed for quick deletion of large scale poll data which has the same parent object
     * with other criterias. The criteria argument is a query whose first column gives the parent objects.
     * The schedulers of the matching pds are removed and the pds are deleted from the PolledData table.
     * @param parentObjKey - the string that has the parent obj key of the elements to be deleted
     * @param sqlString - the string that represents the sql query selecting the parent objects
     */
    public void bulkDelete(String parentObjKey,String sqlString) throws NmsStorageException , com.adventnet.management.transaction.UserTransactionException {
        
        String quot = "'";
        StringBuffer pollQuery = new StringBuffer();
        String mainQuery = "";
        int pdCount = 0;
        String name = "NULL";
	    String parentname = "";
	    String tempString = "";
        if(parentObjKey != null) {

            StringTokenizer t = new  StringTokenizer(parentObjKey,"\t");
            parentname = t.nextToken();
            if(t.countTokens() > 0) {
                name = t.nextToken();
            }
            
            pollQuery.append(quot+escapeQuotes(parentname)+quot);
                    
        }
                
        beginTxn();
        
        if(PureServerUtils.getDatabaseName().equals("TIMESTEN")) {
            handleBulkDeleteForTimesTen(pollQuery, sqlString, parentname, name);
            return;
        }
        removeObjectSchedulers(sqlString, parentname, name);
        ResultSet rs = null;
        try {
            String databaseName = PureServerUtils.getDatabaseName();
            if (NmsUtil.isSubQuerySupported())
            {
                mainQuery = "select NAME , AGENT , "+RelationalUtil.getAlias("oid")+
							" from PolledData where PARENTOBJ in ( "+sqlString+" )";
            }
            else
            {
				rs = commonRel.executeQueryStmt(sqlString);
				if (rs != null) {
					while (rs.next())
					{
						pollQuery.append(", "+quot+escapeQuotes(rs.getString(1))+quot);
					}
				}
				tempString = pollQuery.toString();
				if (tempString.startsWith(","))
				{
						tempString = tempString.substring(1);
				}
				if (tempString.equals(""))
					return;
                mainQuery = "select NAME , AGENT , "+RelationalUtil.getAlias("oid")+
												" from PolledData where PARENTOBJ in ( "+tempString+" )";
            }

			if(databaseName.equalsIgnoreCase("oracle")) {
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+sqlString+" )";
			}else if (NmsUtil.isSubQuerySupported()){
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+sqlString+" )";
			}else
			{
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+tempString+" )";
			}
            commonRel.executeUpdateStmt(mainQuery);

            commitTxn();
        } catch(SQLException e) {
            rollbackTxn(e.getMessage());
            throw new NmsStorageException(e.getMessage(),e);
        } catch(Exception e1) {

            throw new NmsStorageException(e1.getMessage(),e1);
        }finally{
			Statement stmt = null;
        	if(rs!=null) {
				try{
					stmt=rs.getStatement();
				}catch(SQLException sqe){
				}
            		close(rs);
        	}
			closeStatement(stmt);
		}
    }
	
}
