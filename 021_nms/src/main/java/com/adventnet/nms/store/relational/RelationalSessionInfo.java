package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.SessionInfo;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The RelationalSessionInfo class for DBInterface based persistence of SessionInfo.
 */
public class RelationalSessionInfo extends RelationalObject {
	
	/**
	 * Shared by every instance, so statements are prepared once per class and later init calls
	 * only refresh the metadata fields.
	 */
	static boolean initialized=false;//flag to indicate initialization of statements
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	
	
	private MetaDataInfo    metaDataInfo           = null;
	
	/**
	 * Initializes the meta data,Prepared Statement.
	 * init() must be called before calling any other method of this class.
	 */
	public void init(RelationalAPI relapi){

		super.init(relapi);
		super.metaData = RelationalUtil.getMetaData("SessionInfo");
		// getInsertString reads metaDataInfo, so it must be set before the insert statement is
		// built.
		metaDataInfo = RelationalUtil.getMetaData("SessionInfo");
			
            if(!initialized)
	        {
		
			// Parameter order is resourceName, componentName, SESSIONID, COLLECTIONTIME; the last
			// two are literal column names, not aliases.
			psIDForGet = relapi.getPreparedStatementID("select * from SessionInfo where (( "+
				RelationalUtil.getAlias("resourceName")+" = ? )"+
				" and ( "+
			RelationalUtil.getAlias("componentName")+" = ? )"+
			" and ( SESSIONID = ? )"+
			" and ( COLLECTIONTIME = ? )"+
			")");
			
			
			String insertString = getInsertString();
			psIDForAdd = relapi.getPreparedStatementID(insertString);
			
			// Parameters 1 to 16 are the SET columns and 17 to 20 the key, in the order
			// getStatementsForUpdate binds them.
			psIDForUpdate = relapi.getPreparedStatementID("update SessionInfo set "+
				RelationalUtil.getAlias("sessionId")+" = ?,"+
				RelationalUtil.getAlias("status")+" = ?,"+
				RelationalUtil.getAlias("machine")+" = ?,"+
				RelationalUtil.getAlias("userName")+" = ?,"+
				RelationalUtil.getAlias("elapsedTime")+" = ?,"+
				RelationalUtil.getAlias("cpuUsed")+" = ?,"+
				RelationalUtil.getAlias("memorySorts")+" = ?,"+
				RelationalUtil.getAlias("tableScans")+" = ?,"+
				RelationalUtil.getAlias("physicalReads")+" = ?,"+
				RelationalUtil.getAlias("logicalReads")+" = ?,"+
				RelationalUtil.getAlias("diskSorts")+" = ?,"+
				RelationalUtil.getAlias("blocksChanged")+" = ?,"+
				RelationalUtil.getAlias("chainedRows")+" = ?,"+
				RelationalUtil.getAlias("commits")+" = ?,"+
				RelationalUtil.getAlias("cursors")+" = ?,"+
				RelationalUtil.getAlias("buffercacheHitRatio")+" = ?"+
					" where ("+
				"( "+
					RelationalUtil.getAlias("resourceName")+" = ? )"+
					" and ( "+
				RelationalUtil.getAlias("componentName")+" = ? )"+
					" and ( SESSIONID = ? )"+
					" and ( COLLECTIONTIME = ? )"+
					")");
			
			psIDForDelete = relapi.getPreparedStatementID("delete from SessionInfo where (( "+
				RelationalUtil.getAlias("resourceName")+" = ? )"+
				" and ( "+
			RelationalUtil.getAlias("componentName")+" = ? )"+
			" and ( SESSIONID = ? )"+
			" and ( COLLECTIONTIME = ? )"+
			")");
			
	            // Set only after all four IDs are obtained, so a failure part way leaves the next
	            // init to retry.
	            initialized=true;
	        }
		
	}
	
	/**
	 * Fills the passed SessionInfo from <code>fillables</code> when it holds
	 * resourceName and componentName.
	 *
	 * @return true if those properties are present
	 */
	public boolean fillProperties(DBInterface objectValue, Properties fillables) {
		SessionInfo obj = (SessionInfo) objectValue;
		if(fillables != null && fillables.getProperty("resourceName") != null && fillables.getProperty("componentName") != null){
			obj.setResourceName( fillables.getProperty("resourceName") );
			obj.setComponentName( fillables.getProperty("componentName") );
			obj.setProperties(fillables);
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * This method returns the PreparedStatement to execute get query,
	 * filled with the query parameters passed in argument.
	 * 
	 * @return Vector of PreparedStatements 
	 */
	public Vector getStatementsForGet(String[] queryParam){
		 
		Vector stmts = new Vector();
		PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
		PreparedStatement ps=psw.getPreparedStatement();;
		
		/**
		 * Set values to prepared statement
		 */
		if(ps!=null) {
			try{
				
							
				ps.setString(1, queryParam[0]);
				ps.setString(2, queryParam[1]);
				ps.setString(3, queryParam[2]);
				ps.setString(4, queryParam[3]);
				
			
				stmts.addElement(psw);
			}
			catch(SQLException sqle) {
				// On failure the wrapper is not added, so the caller gets an empty Vector.
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for SessionInfo ")+ queryParam, sqle);
			}
		}
		
		return stmts;
	}
	
	/**
	 * SessionInfo has no custom columns, so these overloads do nothing.
	 */
	public void fillCustomProperties(DBInterface obj, ResultSet rs, int index){
	  ;
	}
	
	public void fillCustomProperties(DBInterface obj, ResultSet rs, PreparedStatement ps){
	   ;
	}
	
	public void fillCustomProperties(DBInterface obj, ResultSet rs, String name){
	   ;
	}
	
	
	/**
	 * This method gets the prepared statement for Add query corresponding
	 * to the <code>objectValue</code>. The <code>objectValue</code> contains 
	 * the value of the columns that has to be mapped as parameter in the 
	 * PreparedStatement.
	 *
	 * @return Vector of PreparedStatements
	 */
	public Vector getStatementsForAdd(DBInterface objectValue){
		 SessionInfo obj = (SessionInfo) objectValue;
		 Vector stmts = new Vector();
		 PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
        
		 PreparedStatement ps=psw.getPreparedStatement();
		 
		 /**
		 * Set values to prepared statement
		 */
			
		if(ps!=null) {
		  	Properties fillables = obj.getProperties();
		 		// The "type" entry is removed from the Properties before binding, so it is not
		 		// treated as a column value.
		 		String name = (String)fillables.remove("type");
		 		
		 		try{
		        	setValuesForInsert(metaDataInfo, ps, fillables);
		       		stmts.addElement(psw);;
		      }
		      catch(SQLException sqle) {
			// Logged and printed; the wrapper is not added, so the caller gets an empty Vector.
			ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for SessionInfo :"),sqle);sqle.printStackTrace();
		       }
			}
		
		return stmts;
	}
	
	
	/** 
	 * This method gets the prepared statement for Delete query corresponding
	 * to the <code>objectValue</code>. The <code>objectValue</code> contains 
	 * the value of the columns that has to be mapped as parameter in the 
	 * PreparedStatement.
	 *
	 * @return Vector of PreparedStatements
	 */
	public Vector getStatementsForDelete(DBInterface objectValue){
		 SessionInfo obj = (SessionInfo) objectValue;
		 Vector stmts = new Vector();
		 PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
           
		 PreparedStatement ps=psw.getPreparedStatement();
		 
		 /**
		 * Set values to prepared statement
		 */
			
		  if(ps!=null) {
	        
			
		 			try{
			        	
						   
				ps.setString(1,obj.getResourceName());
				ps.setString(2,obj.getComponentName());
				// Session id is bound as a long here but as an int in the update statement.
				ps.setLong(3,obj.getSessionId());
				ps.setLong(4,obj.getCollectionTime());
			          stmts.addElement(psw);;
				
			}
			catch(SQLException sqle) {
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for SessionInfo :"),sqle);
				
			}
		   }
		return stmts;
	}
	
	
	/** 
	 * This method gets the <code> Vector</code> of prepared statement for Update
	 * query corresponding to the <code>objectValue</code>.
	 * The <code>objectValue</code> contains the value of the columns that has to
	 * be mapped as parameter in the PreparedStatement.
	 * 
	 * @return Vector of PreparedStatements
	 */
	public Vector getStatementsForUpdate(DBInterface objectValue) {
		SessionInfo obj = (SessionInfo) objectValue;
		Vector stmts = new Vector();
		
			PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
          	PreparedStatement ps=psw.getPreparedStatement();;
		
		 
			
		if(ps!=null) {
		
		       
			try{
		    		    
			    // Parameter 19 binds the same session id, so an update never changes a row's
			    // SESSIONID.
			    ps.setInt(1, obj.getSessionId());
				ps.setString(2, db2str(obj.getStatus()));
				ps.setString(3, db2str(obj.getMachine()));
				ps.setString(4, db2str(obj.getUserName()));
				ps.setLong(5, obj.getElapsedTime());
				ps.setInt(6, obj.getCpuUsed());
				ps.setInt(7, obj.getMemorySorts());
				ps.setInt(8, obj.getTableScans());
				ps.setInt(9, obj.getPhysicalReads());
				ps.setInt(10, obj.getLogicalReads());
				ps.setInt(11, obj.getDiskSorts());
				ps.setInt(12, obj.getBlocksChanged());
				ps.setInt(13, obj.getChainedRows());
				ps.setInt(14, obj.getCommits());
				ps.setInt(15, obj.getCursors());
				ps.setInt(16, obj.getBuffercacheHitRatio());
				// Here the key names go through db2str, while the delete binds them as given.
				ps.setString(17, db2str(obj.getResourceName()));
				ps.setString(18, db2str(obj.getComponentName()));
				ps.setInt(19,obj.getSessionId());
				ps.setLong(20,obj.getCollectionTime());
			
	    			stmts.addElement(psw);
			}
			catch(SQLException sqle) {
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for  SessionInfo :"),sqle);
			}
		}
        
		return stmts;
	}
	
	
	/** 
	 * No custom statements are used; returns an empty <code>Vector</code>.
	 * 
	 * @return Vector of PreparedStatements
	 */
	public Vector getCustomStatements(DBInterface objectValue, String[] queryParam) {
		Vector stmts = new Vector();
		return stmts;
	}
	
	
	String getInsertString() {
		// With 4 columns this yields "INSERT INTO <table> VALUES (?,?,?,? )"; with 0 or 1 columns
		// only "? )" is produced.
		int length = metaDataInfo.getColumnNames().length;
		String insertString="INSERT INTO " +metaDataInfo.getTableName() + " VALUES (";
		for(int i=0;i<length-1;i++) {
		    insertString+="?,";	
		}
		insertString+="? )";
		return insertString;
	}
	
		
}
