package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.PollerUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.transaction.SystemException;

public class PollerToRelational implements PersistenceAPI, CommonMgrInterface
{
   
    private static int idForPsToDeletePDs;
    private static int idForPsToGetPDKeyForOID;
    private static int idForPsToGetPDKeyForPD;
    private static int idForPsToAddRecoveryPD;
	
    private static String quot = "";

    public PollToRelationalAPI  commonRel = null;
    
    public String getPDKeys(String poName, String oidName) throws NmsStorageException, UserTransactionException
    {
        String quot = "'";
	String pdkey = "";
	String name = "";
	String agent = "";
	String oid = "";
	ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        PreparedStatementWrapper preSt = null;
        PreparedStatementWrapper preSt1 = null;
        
	try{
            PreparedStatement psToGetPDKeyForOID = null;
            PreparedStatement psToGetPDKeyForPD = null;
            
            preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
            psToGetPDKeyForOID = preSt.getPreparedStatement();
            psToGetPDKeyForPD = preSt1.getPreparedStatement();
            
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
			while (rs.next()) 
			{
			    	name = rs.getString(1);
				agent = rs.getString(2);
				oid = rs.getString(3);
			    	buf.append(" ( ");
				buf.append("NAME=" + quot+escapeLiteral(name)+quot + " and " );
				buf.append("AGENT="+quot+escapeLiteral(agent)+quot + " and ");
				buf.append(RelationalUtil.getAlias("oid") + "=" + quot+escapeLiteral(oid)+quot  );
				buf.append(" ) or  ");
			}
			if ( buf.length() > 0 )
			{
				buf.delete(buf.length() - 4, buf.length() - 1);
				pdkey = buf.toString();
			}
		}
	    }
	}
        catch(TransactionException e) 
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e); 
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }	
        finally
        {
            close(rs);
            if (preSt != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
            if (preSt1 != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt1);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
        }
	return pdkey;
    }
    
    public void deletePDsForPO(String poName, String oidName) throws NmsStorageException, UserTransactionException
    {
        String quot = "'";
	String deleteString = "";
        PreparedStatementWrapper preSt = null;
        PreparedStatement psToDeletePDs = null;
        PreparedStatement psToRemoveUserProp = null;
	try{
            preSt = commonRel.fetchPreparedStatement(idForPsToDeletePDs);
            psToDeletePDs = preSt.getPreparedStatement();
	  
	    if(poName != null && oidName != null)
	    {
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
                {
                    handleDeleteUserPropsForTimesTen(poName, oidName);
                    psToDeletePDs.setString(1, poName);
                    psToDeletePDs.setString(2, oidName);
                    commonRel.executeUpdate(psToDeletePDs);
                }
                else
                {
                    psToDeletePDs.setString(1, poName);
                    psToDeletePDs.setString(2, oidName);
                    commonRel.executeUpdate(psToDeletePDs);
                }
	    }    
	}
        catch(TransactionException e) 
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e); 
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
	{
            throw new NmsStorageException(e.getMessage(), e);
	}
	finally
	{
            closePS(psToRemoveUserProp);
            if (preSt != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
	}
    }

    public void modifyPropsForPO(String poName,String oidname, String props) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        
        beginTxn();
	try
	{
	    if(poName != null && props != null)
            {
                if(props.endsWith(","))
                {
                    props = props.substring(0,props.length()-1);
                }
		if(oidname != null)  
		{
		    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ? and "
		 + RelationalUtil.getAlias("name") + " = ?)";        
		
                    ps = commonRel.getPreparedStatement(sqlString,false);
                    ps.setString(1, poName);
                    ps.setString(2, oidname);
                    commonRel.executeUpdate(ps);
		}
		else
		{
		    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ?)";
		    ps1 = commonRel.getPreparedStatement(sqlString,false);
                    ps1.setString(1, poName);
                    commonRel.executeUpdate(ps1);
		}
	    }	

            commitTxn();
        }
        catch(UserTransactionException e)
        {
            throw e;
        }	
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
	finally
	{
            closePS(ps);
            closePS(ps1);
	}
    }
    
    
     public void updateTimevalForPO(String name,String oidname,long t) throws NmsStorageException, UserTransactionException
     {  
	Statement stmt = null;
	String sqlString = "";

        if(name != null){
            if(Collector.enableActive){
                if(oidname != null){
                   sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? AND\t"+quot+RelationalUtil.getAlias("name")+quot+"=? AND "+quot+RelationalUtil.getAlias("active")+quot+"="+RelationalUtil.getBooleanValueOf(true)+")"; 
	        }else{	
	           sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? AND "+quot+RelationalUtil.getAlias("active")+quot+"="+RelationalUtil.getBooleanValueOf(true)+")"; 
	        }
             }else{
		if(oidname != null){		    		
		    sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? AND "+quot+RelationalUtil.getAlias("name")+quot+"=? )"; 
		}else{
		    sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? )"; 
		}
            }	        
	   beginTxn();
           try{
	    
            PreparedStatement ps = commonRel.getPreparedStatement(sqlString,false);
            stmt = ps;
            ps.setString(1, name);
            if(oidname != null)
            {
                ps.setString(2, oidname);
            }
            commonRel.executeUpdate(ps);
	    /*
            * Commit the transaction.
            */
            commitTxn();
	    
	    }
            catch(UserTransactionException e)
            {
                throw new NmsStorageException(e.getMessage(),e);
            }
	    catch(NmsStorageException nmse)
            {
                throw nmse;
            }
	    catch(SystemException se)
            {
                throw new NmsStorageException(se.getMessage(),se);
            }
	    catch(Exception sqle)
            {
                /*
                 * Abort the transaction.
                 */
                rollbackTxn(sqle.getMessage()); 
		throw new NmsStorageException(sqle.getMessage(),sqle);
            }
            finally
            {
                closeStatement(stmt);
            }
        }
     }
     
     
     /*
      * Deletes the pds from PolledData for the given agentName and return those pds that were deleted
      */
     public Vector deletePoll(String agent) throws NmsStorageException, UserTransactionException {
         String          selectString    = "";
         String          deleteString    = "";
         PreparedStatement pstmt         = null;
         PreparedStatement pstmt1        = null;
	 Vector pdVect=null;
         
	 if(agent!=null){
             beginTxn();
             
             selectString = "select * from PolledData where agent = ?";
	     deleteString = "delete from PolledData where agent = ? ";
            
             pstmt = commonRel.getPreparedStatement(selectString,false);
             pstmt1 = commonRel.getPreparedStatement(deleteString,false);
             ResultSet   rs          = null;
	    
	     try{            
                 pstmt.setString(1,agent);
                 rs = commonRel.executeQuery(pstmt);
                 Vector v = formProperties(rs);
                 close(rs);

                 pdVect=getPdsFromProperties(v);
                 
                 //deleting all pds for the corresponding agent in PolledData table
                 if(pdVect!=null && pdVect.size() >0){
                     pstmt1.setString(1,agent);
                     commonRel.executeUpdate(pstmt1);
                 }
                 
	         /*
                  * Commit the transaction.
                  */
	         commitTxn();
	    }
	    catch(SQLException sqle)
	    {
                /*
                 * Abort the transaction.
                 */
                rollbackTxn(sqle.getMessage()); 

                throw new NmsStorageException(sqle.getMessage(),sqle);
            }
	    catch(SystemException se)
            {
                   throw new NmsStorageException(se.getMessage(),se);
            }
            finally
            {
                close(rs);
                if(pstmt!=null){
                    closePS(pstmt);
                }
                if(pstmt1!=null){
                    closePS(pstmt1);
                }
            }            
	}   
	 
	return pdVect;
    }
	
    public void deletePolledDatas(String pollingObjname) throws NmsStorageException, UserTransactionException
    {
        Statement stmt = null;
	beginTxn();
	try{    
            if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
            {
                handleDeleteUserPropsForTimesTen(pollingObjname, null);
                String sqlString = "delete from PolledData where POLICYNAME = ?";
                PreparedStatement ps = commonRel.getPreparedStatement(sqlString,false);
                stmt = ps;
                ps.setString(1, pollingObjname);
                commonRel.executeUpdate(ps);
                if(stmt != null)
                {
                    closeStatement(stmt);
                    stmt = null; 
                }
            }
            else
            {
                String sqlString = "delete from PolledData where POLICYNAME = ?";
                PreparedStatement ps = commonRel.getPreparedStatement(sqlString,false);
                stmt = ps;
                ps.setString(1, pollingObjname);
                commonRel.executeUpdate(ps);
                if(stmt != null)
                {
                    closeStatement(stmt);
                    stmt = null; 
                }
            }
            commitTxn();
	    }
	    catch(UserTransactionException e)
	    {
		throw e;
	    }
            catch(NmsStorageException nmse)
            {
                throw nmse;
            }
            catch(SQLException sqle)
            {
                throw new NmsStorageException(sqle.getMessage(),sqle);
            }
            catch(SystemException se)
            {
                throw new NmsStorageException(se.getMessage(),se);
            }
            finally
            {
		closeStatement(stmt);
        }
    }

    private void handleDeleteUserPropsForTimesTen(String poName, String oidName) throws NmsStorageException, UserTransactionException
    {
        String quot = "'";
        int pdCount = 0;
        ResultSet rs = null;
        StringBuffer userPropKey = new StringBuffer();
        PreparedStatementWrapper preSt = null;
        PreparedStatementWrapper preSt1 = null;
        ArrayList pdList = new ArrayList();
        
	try{
            PreparedStatement psToGetPDKeyForOID = null;
            PreparedStatement psToGetPDKeyForPD = null;
            
            preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
            psToGetPDKeyForOID = preSt.getPreparedStatement();
            psToGetPDKeyForPD = preSt1.getPreparedStatement();
            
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
			while (rs.next()) 
			{
                            HashMap pdHash = new HashMap(4);
                            pdHash.put("NAME", rs.getString(1));
                            pdHash.put("AGENT", rs.getString(2));
                            pdHash.put("OID", rs.getString(3));
                            pdList.add(pdHash);
			}
		}
	    }
        }
        catch(TransactionException e) 
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e); 
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }	
        finally
        {
            close(rs);
            if (preSt != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
            if (preSt1 != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt1);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
        }
        try
        {
            Iterator it = pdList.iterator();
            while(it.hasNext())
            {
                HashMap pdHash = (HashMap)it.next();
                userPropKey.append(quot + escapeLiteral((String)pdHash.get("NAME")));
                userPropKey.append(escapeLiteral((String)pdHash.get("AGENT")));
                userPropKey.append(escapeLiteral((String)pdHash.get("OID")));
                userPropKey.append(quot + ",");
                pdCount++;
                if(pdCount == 20)
                {
                    deleteUserPropsForTimesTen(userPropKey);
                    userPropKey = new StringBuffer();
                    pdCount = 0;
                }
            }
            if(userPropKey.length() > 1)
            {
                deleteUserPropsForTimesTen(userPropKey);
            }
            
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
    
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    private void closePS(PreparedStatement ps)
    {
        try
        {
            if(ps!=null)
            {
                ps.close();
            }
        }
        catch(Exception e){}
    }

    private void closeStatement(Statement st)
    {
        try
        {
            if(st!=null)
            {
                st.close();
            }
        }
        catch(Exception e){}
    }
    
    private void returnPreparedStatement(PreparedStatementWrapper preSt)
    {
        try
        {
            if (preSt != null)
            {
                commonRel.returnPreparedStatement(preSt);
            }
        }
        catch(NmsStorageException e)
        {
            NmsLogMgr.POLLERR.fail(e.getMessage(),e);
        }
    }
	
	/*
	 * return  min(Timeval) for the polldata whose <br>
	 * value for the column POLICYNAME is 'name' <br> 
	 */
	public long getMinTimevalOfPO(String name) throws NmsStorageException,UserTransactionException 
	{
	   PreparedStatement ps=null;
	   ResultSet rs = null;	   
	   long l = 0;
	   try
	   {
		   String sqlString = "select min(TIMEVAL) from PolledData where POLICYNAME = ? ";
           ps = commonRel.getPreparedStatement(sqlString,false);    
		   ps.setString(1,name); 
           rs = commonRel.executeQuery(ps);   
           if(rs.next())
           {
               if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
               {
                  String temp = rs.getString(1);
                  if(temp!=null && !temp.equalsIgnoreCase("null"))
                  {
                      l=Long.parseLong(temp);
                  }
               }
               else
               {
                   l = rs.getLong(1);
               }
           }
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(NmsStorageException e2)
		{
			throw e2;
		}
		catch(Exception e)
		{
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
		{
            close(rs);
			closePS(ps);
        }
		 
	   return l;	   
	}
    
    
    /*
     * Returns the smallest polling period among the polled datas of this poller
     * (and of the primary poller, when one is set), or 0 on failure.
     */
    public long getMinPeriod()
    {
        long result = 0;
        int temp = 0;
       	String sqlString=null;
        if (PollerUtil.PRIMARY_POLLER_NAME == null || PollerUtil.PRIMARY_POLLER_NAME.equals(""))
        {
            sqlString = "select min(PERIOD) from PolledData where "+quot+RelationalUtil.getAlias("pollerName")+quot+"="+quot+"'"+PollerUtil.POLLER_NAME+"'"+quot;
        }
        else
        {
            sqlString = "select min(PERIOD) from PolledData where "+quot+RelationalUtil.getAlias("pollerName")+quot+"="+quot+"'"+PollerUtil.POLLER_NAME+"'"+quot+" OR "+quot+RelationalUtil.getAlias("pollerName")+quot+"="+quot+"'"+PollerUtil.PRIMARY_POLLER_NAME+"'"+quot;
        }
        Statement stmt=null;
	ResultSet rs = null;

	try
	{
	    stmt = commonRel.query(sqlString,false);
	    rs = stmt.getResultSet();

	    if (rs == null) 
	    {
		return 0;
	    }
	    if (rs.next()) 
	    {   
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
                {
                    temp = rs.getInt(1);
                    result = new Integer(temp).longValue();       
                }
                else
                {
                    long temp1 = rs.getLong(1);
                    result = temp1;
                }
		
	    }
        
	    return result;
	}
	catch(UserTransactionException ute)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+ute.getMessage(),ute);
            return 0;
	 }
         catch(NmsStorageException nse)
	 {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+nse.getMessage(),nse);
            return 0;
	 }
         catch(Exception e)
	 {
            NmsLogMgr.POLLERR.fail("Error getting Minimum Period "+e.getMessage(),e);
            return 0;
	 }
	 finally{
			close(rs);
			closeStatement(stmt);
     }
    }
    
    
    private void addRecoveryPolledData(Object obj)throws NmsStorageException, UserTransactionException
    {
        PolledData pd = (PolledData) obj;
        PreparedStatementWrapper preSt = null;
        try
        {
            preSt = commonRel.fetchPreparedStatement(idForPsToAddRecoveryPD);
            if(preSt == null)
            {
                return;
            }
            
            PreparedStatement psToAddRecoveryPds = preSt.getPreparedStatement();
        
            if(psToAddRecoveryPds != null)
            {
                psToAddRecoveryPds.setString(1,db2str(pd.getName()));
                psToAddRecoveryPds.setLong(2,pd.getId());
                psToAddRecoveryPds.setString(3,db2str(pd.getAgent()));
                psToAddRecoveryPds.setString(4,db2str(pd.getOid()));
                psToAddRecoveryPds.setString(5,db2str(pd.getStatsDataTableName()));
                psToAddRecoveryPds.setString(6,db2str(pd.getOwnerName()));
                commonRel.executeUpdate(psToAddRecoveryPds);
            }
        }
        catch(TransactionException e)
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            returnPreparedStatement(preSt);
        }
    }
    
        /*
        * This method takes the table name and the vector having the pollingdatas to be deleted.
        * It loops through the vector of pds and forms the where clause from their NAME, AGENT and OID.
        */
    private void deleteByConcatKey(String tableName, Vector pdVect) throws NmsStorageException, UserTransactionException {
        
        StringBuffer whereClause=new StringBuffer();
        StringBuffer deleteQuery=new StringBuffer("delete from "+tableName);
        String whereCommand = " where concat(concat(NAME,AGENT),"+RelationalUtil.getAlias("oid")+") in (";
        PolledData pd = null;
        String whereCond ="";
        ArrayList keys = new ArrayList();
        for (Enumeration e = pdVect.elements() ; e.hasMoreElements() ;) {
    	    pd=(PolledData)e.nextElement();
    	    keys.add("" + pd.getName() + pd.getAgent() + pd.getOid());
    	    whereClause.append("?");
    	    whereClause.append(",");
	    
        }
        if(whereClause!=null && whereClause.toString().length()> 0){
    	    whereCond = whereClause.toString().substring(0, whereClause.toString().length()-1);
    	
    	    deleteQuery.append(whereCommand);
    	    deleteQuery.append(whereCond);
    	    deleteQuery.append(")");
        }
	
         PreparedStatement ps = null;
         try {    	      
    	     ps = commonRel.getPreparedStatement(deleteQuery.toString(), false);
    	     for (int i = 0; i < keys.size(); i++) {
    	         ps.setString(i + 1, (String)keys.get(i));
    	     }
    	     commonRel.executeUpdate(ps);
    	       	  	    
         }
         catch(NmsStorageException ex)
         {
    	
             Object[] mfArguments1 = { tableName };
    	     Object[] mfArguments2 = { deleteQuery.toString() };
             NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1 ), null);
    	     NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2 ), 1 );
    	     throw new NmsStorageException(ex.getMessage(), ex);			
    	
         }
         catch(UserTransactionException e)
         {
             throw e;
         }
         catch(Exception ex)
         {
             Object[] mfArguments1 = { tableName };
    	     Object[] mfArguments2 = { deleteQuery.toString() };
             NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1 ), null);
    	     NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2 ), 1 );
    	     throw new NmsStorageException(ex.getMessage(), ex);
         }
         finally
         {
             closePS(ps);
         }
         
    }
    
    
}
