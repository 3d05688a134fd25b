package com.adventnet.nms.store.relational;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PolledData;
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
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Relational storage operations for PolledData.
 */
public class CommonPollToRelational implements PersistenceAPI {
    private PollToRelationalAPI commonRel = null;
    private boolean storeKeys = false;
    private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();

    public void deletePDsForPO(String poName, String oidName)
            throws NmsStorageException, UserTransactionException {
      String quot = "'"; 
	String deleteString = "";
        PreparedStatementWrapper preSt = null;
        PreparedStatement psToRemoveUserProp = null;
	try {
	    preSt = commonRel.fetchPreparedStatement(idForPsToDeletePDs);
            PreparedStatement psToDeletePDs = preSt.getPreparedStatement();
	    if (poName != null && oidName != null) {
		if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    handleDeleteUserPropsForTimesTen(poName, oidName);
                    psToDeletePDs.setString(1, poName);
		    psToDeletePDs.setString(2, oidName);
		    commonRel.executeUpdate(psToDeletePDs);
		} else {
			deleteString =getPDKeys(poName,oidName);
			psToDeletePDs.setString(1,poName);
		        psToDeletePDs.setString(2,oidName);
	 	        commonRel.executeUpdate(psToDeletePDs);
	      }
	  }
	}
	catch (TransactionException e1) {
	    e1.printStackTrace();
	    throw new UserTransactionException(e1.getMessage(),e1);
	}
	catch(UserTransactionException e2){
	    throw e2;
	} catch (Exception e3) {
	    throw new NmsStorageException(e3.getMessage(), e3);
	} finally {
	    closePS(psToRemoveUserProp);
	    returnPreparedStatement(preSt);
	    
	}
    }

    public void modifyPropsForPO(String poName, String oidname, String props)
            throws NmsStorageException, UserTransactionException {
      String quot = "'"; 
        PreparedStatement ps = null;
		PreparedStatement ps1 = null;
        beginTxn();
        try {
            if((poName != null) && ( props != null)) {
                if(props.endsWith(",")) { //NO I18n
                    props = props.substring(0, props.length()-1);
                }
                if(oidname != null) {
                    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ? and " + RelationalUtil.getAlias("name") + " = ?)";//NO I18N
					ps = commonRel.getPreparedStatement(sqlString,false);
					ps.setString(1,poName);
					ps.setString(2,oidname);
					commonRel.executeUpdate(ps);
                } else {
                    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ?)";//NO I18N
					ps1 = commonRel.getPreparedStatement(sqlString,false);
					ps1.setString(1,poName);
					commonRel.executeUpdate(ps1);
					}
			}
			commitTxn();
        } catch (UserTransactionException e1) {
            throw e1;
			} catch(Exception e) {
            throw new NmsStorageException(e.getMessage(),e);
			} finally {
			closePS(ps);
			closePS(ps1);
		}
    }

  private static String quot = "";
	    
	    public void updateTimevalForPO(String name, String oidname,long time)
	    throws NmsStorageException, UserTransactionException {
	    PreparedStatement ps = null;
	    
	    String sqlString = "";//NO I18N
	    
	    if(name == null) {
		return;
	    }
	    
	    if(Collector.enableActive) {
		if(oidname != null)
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? AND\t" + quot + RelationalUtil.getAlias("name") + quot + "=? AND " + quot + RelationalUtil.getAlias("active") + quot + "=" + RelationalUtil.getBooleanValueOf(true) + ")";
		else
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? AND " + quot + RelationalUtil.getAlias("active") + quot + "=" + RelationalUtil.getBooleanValueOf(true) + ")";
	    }
	    else {
		if(oidname != null)
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? AND " + quot + RelationalUtil.getAlias("name") + quot + "=? )";
		
		else
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? )";
	    }
	    
	 
	    beginTxn();
	    
	    try {
		ps = commonRel.getPreparedStatement(sqlString, false);
		ps.setString(1, name);
		if(oidname != null)
		    ps.setString(2, oidname);
		commonRel.executeUpdate(ps);
		commitTxn();
	    } catch (UserTransactionException e1) {
		throw new NmsStorageException(e1.getMessage(),e1);
	    } catch (NmsStorageException nmse) {
		throw nmse;
	    } catch (SystemException se) {
		throw new NmsStorageException(se.getMessage(),se);
	    } catch (Exception sqle) {
		rollbackTxn(sqle.getMessage());//NO I18N
		throw new NmsStorageException(sqle.getMessage(), sqle);//NO I18N
	    } finally {
		closePS(ps);
	    }
	    
	    }
	    
	    
	    
	    public Vector deletePoll(String agent) throws NmsStorageException, UserTransactionException {
		
		ResultSet rs = null;
		Vector pdVect = null;
		if(agent != null) {
		    beginTxn();                      
                    String selectString = "select * from PolledData where agent = ?";
                    String deleteString = "delete from PolledData where agent = ? ";
		    PreparedStatement pstmt = commonRel.getPreparedStatement(selectString,false);
		    PreparedStatement pstmt1 = commonRel.getPreparedStatement(deleteString,false);
		    try {
			pstmt.setString(1,agent);
			rs = commonRel.executeQuery(pstmt);
			Vector v = formProperties(rs);
			close(rs);
			pdVect = getPdsFromProperties(v);
			if(pdVect != null && pdVect.size() > 0) {
			    pstmt1.setString(1,agent);
			    commonRel.executeUpdate(pstmt1);
			}
			commitTxn();
		    } catch (SQLException sqle) {
			rollbackTxn(sqle.getMessage());
			throw new NmsStorageException(sqle.getMessage(), sqle);
		    } catch (SystemException se) {
			throw new NmsStorageException(se.getMessage(),se);
		    } finally {
			close(rs);
			if(pstmt != null){
			    closePS(pstmt);
			}if(pstmt1 != null){
			    closePS(pstmt1);
			}
		    }
		}
		return pdVect;
	    }
	    
	    public void deletePolledDatas(String pollingObjname) throws NmsStorageException, UserTransactionException {
		PreparedStatement ps = null;
		beginTxn();
		try {
		    if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
			handleDeleteUserPropsForTimesTen(pollingObjname, null);
			ps = commonRel.getPreparedStatement("delete from PolledData where POLICYNAME = ?", false);//NO I18N
			ps.setString(1, pollingObjname);
			commonRel.executeUpdate(ps);
		    } else {           
			    String PDkeys = getPDKeys(pollingObjname, null);
			    if (!PDkeys.equals("")) { //NO I18N
				ps = commonRel.getPreparedStatement("delete from PolledData where POLICYNAME = ?", false);//NO I18N
				ps.setString(1, pollingObjname);
				commonRel.executeUpdate(ps);
			    }
		    }
		    commitTxn();
		} catch (UserTransactionException e1) {
		    throw e1;
		} catch (NmsStorageException nmse) {
		    throw nmse;
		} catch (SystemException se) {
		    throw new NmsStorageException(se.getMessage(),se); //NO I18N
		} catch (SQLException sqle) {
		    throw new NmsStorageException(sqle.getMessage(),sqle);
		} finally {
		    closePS(ps);
		}
	    }

    private static int idForPsToDeletePDs;

    private static int idForPsToGetPDKeyForOID;

    private static int idForPsToGetPDKeyForPD;

    private static int idForPsToAddRecoveryPD;
        
    private void handleDeleteUserPropsForTimesTen(String poName, String oidName) throws NmsStorageException, UserTransactionException {
        String quot = "'"; 
        int pdCount = 0; 
        ResultSet rs = null;
        StringBuffer userPropKey = new StringBuffer();
        PreparedStatementWrapper preSt = null;
        PreparedStatementWrapper preSt1 = null;
        ArrayList pdList = new ArrayList();
        try {
            preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
            PreparedStatement psToGetPDKeyForOID = preSt.getPreparedStatement();
            PreparedStatement psToGetPDKeyForPD = preSt1.getPreparedStatement();
            if (poName != null) {
                if(oidName != null) {
                    psToGetPDKeyForOID.setString(1,poName);
                    psToGetPDKeyForOID.setString(2,oidName);
                    rs = commonRel.executeQuery(psToGetPDKeyForOID);
                } else {                
                    psToGetPDKeyForPD.setString(1,poName);
                    rs = commonRel.executeQuery(psToGetPDKeyForPD);
                }
                if(rs != null) {
                    while(rs.next()) {
                        HashMap pdHash = new HashMap(4);
                        pdHash.put("NAME", rs.getString(1));
                        pdHash.put("AGENT", rs.getString(2));
                        pdHash.put("OID", rs.getString(3));
                        pdList.add(pdHash);
                    }
                }
            }
		} catch (TransactionException e1) {
	              e1.printStackTrace();
	              throw new UserTransactionException(e1.getMessage(),e1);
	        } catch(UserTransactionException e1) {
	              throw e1;
	        } catch (Exception e) {
	              throw new NmsStorageException(e.getMessage(), e);
	        } finally {
	              close(rs);
		      returnPreparedStatement(preSt);
		      returnPreparedStatement(preSt1);
		}
        // user property keys are deleted in batches of 20
        try {
            Iterator it = pdList.iterator();
            while(it.hasNext()) {
                HashMap pdHash = (HashMap)it.next();
                userPropKey.append(quot + pdHash.get("NAME")); //No I18N
                userPropKey.append(pdHash.get("AGENT")); //No I18N
                userPropKey.append(pdHash.get("OID"));
                userPropKey.append(quot + ","); //No I18N
                if(++pdCount == 20) {
                    deleteUserPropsForTimesTen(userPropKey);
                    userPropKey = new StringBuffer();
                    pdCount = 0;
                }
            } 
            if(userPropKey.length() > 1) {
                deleteUserPropsForTimesTen(userPropKey);
            }
        } catch(Exception e) {
		      throw new NmsStorageException(e.getMessage(), e);
 		}
    }
    
	    private void closePS(PreparedStatement ps) {
		try {
		    if(ps != null)
			ps.close();
		}catch (Exception e){}
	    }
    
	    private void closeStatement(Statement st) {
		try {
		    if(st != null)
			st.close();
		}catch (Exception e){}
	    }

    private void returnPreparedStatement(PreparedStatementWrapper preSt) {
        try {
            if(preSt != null) {
                commonRel.returnPreparedStatement(preSt);
            }
	} catch(NmsStorageException e) {
              NmsLogMgr.POLLERR.fail(e.getMessage(),e);
	}
    }

    public long getMinTimevalOfPO(String name ) throws NmsStorageException,UserTransactionException {
	PreparedStatement ps=null;
	ResultSet rs=null;  
	long minTimeval=0;
	beginTxn();
	try {
	    String sqlString = "select min(TIMEVAL) from PolledData where POLICYNAME = ? ";
	    ps = commonRel.getPreparedStatement(sqlString,false);//NO I18N
	    ps.setString(1,name);
	    rs = commonRel.executeQuery(ps);

	    if(rs.next()) {
		if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    String temp = rs.getString(1);
                    if(temp != null && !temp.equalsIgnoreCase("null")) {
                        minTimeval = Long.parseLong(temp);
                    }
		} else {
		    minTimeval = rs.getLong(1);
		}
	    } 
	    commitTxn();
	}  catch(UserTransactionException e1){
	    throw e1;
	}
	catch(NmsStorageException e2){
	    throw e2;
	} catch(Exception e){
	    rollbackTxn(e.getMessage());
	    throw new NmsStorageException(e.getMessage(),e);
	} finally {
	    close(rs);
	    closePS(ps);
	}
	return minTimeval;
    }


    public long getMinPeriod() {
        long result = 0;
        String sqlString = "select min(PERIOD) from PolledData where " + quot + RelationalUtil.getAlias("pollerName") + quot + " = " + quot + "''" + quot + " OR " + quot + RelationalUtil.getAlias("pollerName") + quot + " IS NULL";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = commonRel.query(sqlString,false);
            rs = stmt.getResultSet();
            if(rs == null) return 0;
            if(rs.next()){
		if (PureServerUtils.getDatabaseName().
		    equalsIgnoreCase("TIMESTEN")) { 
		    int temp = rs.getInt(1);
		    result=new Integer(temp).longValue();
		}
		else {
                    long temp = rs.getLong(1);
                    result = temp;
		}
            }
        } catch(UserTransactionException ute) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+ute.getMessage(),ute);
            return 0;
        } catch(NmsStorageException nse) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+nse.getMessage(),nse);
            return 0;
        } catch(Exception e) {
            NmsLogMgr.POLLERR.fail("Error getting Minimum Period "+e.getMessage(),e);//NO I18N
            return 0;
	} finally {
            close(rs);
	    closeStatement(stmt);
	}
        return result;
    }

    private void addRecoveryPolledData(Object data) throws NmsStorageException,UserTransactionException {
        PolledData pd = (PolledData) data;
        PreparedStatementWrapper preSt = null;
        try {
            preSt = commonRel.fetchPreparedStatement(idForPsToAddRecoveryPD);
            if(preSt == null) {
                return;
            }
            PreparedStatement psToAddRecoveryPds = preSt.getPreparedStatement();
            if(psToAddRecoveryPds != null) {
                psToAddRecoveryPds.setString(1, db2str(pd.getName()));
                psToAddRecoveryPds.setLong(2, pd.getId());
                psToAddRecoveryPds.setString(3, db2str(pd.getAgent()));
                psToAddRecoveryPds.setString(4, db2str(pd.getOid()));
                psToAddRecoveryPds.setString(5, db2str(pd.getStatsDataTableName()));
		psToAddRecoveryPds.setString(6, db2str(pd.getOwnerName()));
                commonRel.executeUpdate(psToAddRecoveryPds);
            } 
	} catch(TransactionException e1) {
              e1.printStackTrace();
	      throw new UserTransactionException(e1.getMessage(),e1);	
	} catch(UserTransactionException e1) {
              throw e1;
	} catch (Exception e) {
              throw new NmsStorageException(e.getMessage(), e);
	} finally {
              returnPreparedStatement(preSt);
	}
    }

    private void deleteByConcatKey(String tableName, Vector pdVect) throws NmsStorageException, UserTransactionException {
	StringBuffer whereClause = new StringBuffer();
	StringBuffer deleteQuery = new StringBuffer("delete from "+tableName);
	String whereCommand  = " where concat(concat(NAME,AGENT),"+RelationalUtil.getAlias("oid")+") in (";
	String whereCond = "";
	Enumeration e = pdVect.elements();
	while (e.hasMoreElements()) {
	    PolledData pd = (PolledData) e.nextElement(); 
	    whereClause.append("'");
	    whereClause.append(String.valueOf(pd.getName()).replace("'", "''"));
	    whereClause.append(String.valueOf(pd.getAgent()).replace("'", "''"));
	    whereClause.append(String.valueOf(pd.getOid()).replace("'", "''"));
	    whereClause.append("'");
	    whereClause.append(",");
	}
	if (whereClause !=null && whereClause.toString().length() > 0 ){
	    whereCond = whereClause.toString().substring(0, whereClause.toString().length()-1);
	    deleteQuery.append(whereCommand);
	    deleteQuery.append(whereCond);
	    deleteQuery.append(")");
	}
	try{
	    commonRel.executeUpdateStmt(deleteQuery.toString());
	} catch(NmsStorageException ex) {
	    Object mfArguments1[] = { tableName };
	    Object mfArguments2[] = { deleteQuery.toString() };
	    NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1),null);
	    NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2),1);
	    throw new NmsStorageException(ex.getMessage(), ex);
	} catch(UserTransactionException e1) {
	    throw e1;
	}
    }

    private void deleteByWhereWithOR(String tableName, Vector pdVect) throws NmsStorageException, UserTransactionException {
	StringBuffer whereClause = new StringBuffer();
	StringBuffer deleteQuery = new StringBuffer("delete from "+tableName);
	String whereCommand  = " where (";
	String whereCond = "";
	Enumeration e = pdVect.elements();
	while (e.hasMoreElements()) {
	    PolledData pd = (PolledData) e.nextElement(); 
	    whereClause.append(" (NAME='"+String.valueOf(pd.getName()).replace("'", "''")+"'");
	    whereClause.append(" AND AGENT='"+String.valueOf(pd.getAgent()).replace("'", "''")+"'");
	    whereClause.append(" AND "+RelationalUtil.getAlias("oid")+"='"+String.valueOf(pd.getOid()).replace("'", "''")+"'");
	    whereClause.append(")");
	    whereClause.append(" OR");
	}
	if (whereClause !=null && whereClause.toString().length() > 0 ){
	    whereCond = whereClause.toString().substring(0, whereClause.toString().length()-3);
	    deleteQuery.append(whereCommand);
	    deleteQuery.append(whereCond);
	    deleteQuery.append(")");
	}
	try{
	    commonRel.executeUpdateStmt(deleteQuery.toString());
	} catch(NmsStorageException ex) {
	    Object mfArguments1[] = { tableName };
	    Object mfArguments2[] = { deleteQuery.toString() };
	    NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1),null);
	    NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2),1);
	    throw new NmsStorageException(ex.getMessage(), ex);
	} catch(UserTransactionException e1) {
	    throw e1;
	}
    }

    private String db2str(String value) {
        if (value == null) {
            return "NULL";
        }
        return value;
    }
    
    
    public void setRecoverOldData(boolean recover) {
          storeKeys = recover;
    }
    
    public void saveMaxId(long id) {
          PolledData pd = new PolledData();
	  pd.setId(id);
	  try {
              addRecoveryPolledData(pd);
	  } catch(NmsStorageException ne) {
              ne.printStackTrace();
	  } catch(UserTransactionException e2) {
              e2.printStackTrace();
	  }  
    }
    
    private Vector getPDKeysForQuery(Vector pdVect) {
	Vector keys = new Vector();
	Enumeration e = pdVect.elements();
	while (e.hasMoreElements()) {
	    PolledData pd = (PolledData) e.nextElement(); 
	    String key = pd.getKey();
	    StringTokenizer st = new StringTokenizer(key,"\t");
	    if (st.countTokens() == 3) {
		key = key+"\t"+"NULL";
	    }
	    keys.add(key);
	}
	return keys;
    }
    
    private void close(ResultSet rs) {
	try {
	    if(rs != null) {
		rs.close();
	    }
	}catch (Exception e){}
    }
    
    private void beginTxn() throws UserTransactionException {
	try {
	    TransactionAPI.getInstance().begin();
	} catch(NotSupportedException nse) {
	} catch(SystemException se) {
	    throw new UserTransactionException(se.getMessage(),se);
	}
    }

    private void beginTxn(int timeout) throws UserTransactionException {
	try {
	    transapi.begin(timeout);
	} catch(NotSupportedException nse) {
	} catch(Exception e) {
	    throw new UserTransactionException(e.getMessage(),e);
	}
    }

    private void commitTxn() throws UserTransactionException,SystemException {
	try {
	    TransactionAPI.getInstance().commit();
	} catch(RollbackException re) {
	    throw new UserTransactionException(re.getMessage(),re);
	} catch(HeuristicMixedException e) {
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	} catch(HeuristicRollbackException e) {
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	}
    }
        
    private void rollbackTxn(String message) throws UserTransactionException {
	transapi.rollback(message);
    }
}
