package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.RollbackData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The RelationalRollbackData class for DBInterface based persistence of RollbackData.
 */
public class RelationalRollbackData extends RelationalObject {
	
	/**
	 * Shared by every instance, so the four statements are prepared once per class and later init
	 * calls only refresh the metadata fields.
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
		// getInsertString reads metaDataInfo, so it must be set here before the insert statement
		// is built below.
		super.metaData = RelationalUtil.getMetaData("RollbackData");
		metaDataInfo = RelationalUtil.getMetaData("RollbackData");
			
            if(!initialized)
	        {
		
			// Key columns in parameter order: resourceName, componentName, segmentName, then
			// COLLECTIONTIME; getStatementsForGet binds queryParam[0..3] to them in that order.
			StringBuffer getStmt = new StringBuffer("select * from RollbackData where ((");
			getStmt.append(" ")
				.append( RelationalUtil.getAlias("resourceName") )
				.append(" = ? )");
			getStmt.append(" and ")
				.append( "( " )
				.append( RelationalUtil.getAlias("componentName") )
				.append(" = ? )");
			getStmt.append(" and ")
				.append( "( " )
				.append( RelationalUtil.getAlias("segmentName") )
				.append(" = ? )");
			// COLLECTIONTIME is a literal column name, not resolved through getAlias.
			getStmt.append(" and ")
				.append("COLLECTIONTIME = ? ");
			getStmt.append(")");
			psIDForGet = relapi.getPreparedStatementID(getStmt.toString());
			
			
			// One positional placeholder per metadata column, so the insert binds every column in
			// metadata order.
			String insertString = getInsertString();
			psIDForAdd = relapi.getPreparedStatementID(insertString);
			
			// Parameters 1 to 15 are the SET columns and 16 to 19 the key; getStatementsForUpdate
			// binds them in exactly this order.
			StringBuffer updateStmt = new StringBuffer ("update RollbackData set ");
			updateStmt.append( RelationalUtil.getAlias("segmentName") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("tableSpaceName") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("initialExtent") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("nextExtent") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("minExtent") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("maxExtent") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("status") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("currentSize") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("blocks") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("gets") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("waits") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("hwmsize") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("shrinks") )
				.append(" = ?,");
			updateStmt.append( RelationalUtil.getAlias("wraps") )
				.append(" = ?,");
			// The last SET item has no trailing comma, since " where" follows directly.
			updateStmt.append( RelationalUtil.getAlias("extend") )
				.append(" = ?");
			updateStmt.append(" where (" );
			updateStmt.append( "( " )
				.append( RelationalUtil.getAlias("resourceName") )
				.append(" = ? )");
			updateStmt.append(" and ( " )
				.append( RelationalUtil.getAlias("componentName") )
				.append(" = ? )");
			updateStmt.append(" and ( " )
				.append( RelationalUtil.getAlias("segmentName") )
				.append(" = ? )");
			updateStmt.append(" and COLLECTIONTIME = ? ");
			updateStmt.append(")");
			psIDForUpdate = relapi.getPreparedStatementID(updateStmt.toString());
			
			StringBuffer deleteStmt = new StringBuffer("delete from RollbackData where ((");
			deleteStmt.append(" ")
				.append( RelationalUtil.getAlias("resourceName") )
				.append(" = ? )");
			deleteStmt.append(" and ")
				.append( "( " )
				.append( RelationalUtil.getAlias("componentName") )
				.append(" = ? )");
			deleteStmt.append(" and ")
				.append( "( " )
				.append( RelationalUtil.getAlias("segmentName") )
				.append(" = ? )");
			deleteStmt.append(" and ")
				.append("COLLECTIONTIME = ? ");
			deleteStmt.append(")");
			psIDForDelete = relapi.getPreparedStatementID(deleteStmt.toString());
			
	            // Set only after all four IDs are obtained; an exception before this leaves the
	            // flag false, so the next init prepares them again.
	            initialized=true;
	        }
		
	}
	
	/**
	 * Fills <code>objectValue</code> from <code>fillables</code> when it holds
	 * resourceName and componentName.
	 *
	 * @return true if those properties are present
	 */
	public boolean fillProperties(DBInterface objectValue, Properties fillables) {
		RollbackData obj = (RollbackData) objectValue;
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
				
							
				// queryParam must hold at least four entries, and all are bound as strings,
				// including the collection time.
				ps.setString(1, queryParam[0]);
				ps.setString(2, queryParam[1]);
				ps.setString(3, queryParam[2]);
				ps.setString(4, queryParam[3]);
				
			
				stmts.addElement(psw);
			}
			catch(SQLException sqle) {
				// On failure the wrapper is not added, so the caller gets an empty Vector.
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for RollbackData ")+ queryParam, sqle);
			}
		}
		
		return stmts;
	}
	
	/**
	 * RollbackData has no custom columns, so these overloads do nothing.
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
		 RollbackData obj = (RollbackData) objectValue;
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
			ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for RollbackData :"),sqle);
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
		 RollbackData obj = (RollbackData) objectValue;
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
				// segmentName goes through db2str here and in the update key, so both statements
				// bind it the same way.
				ps.setString(3,db2str(obj.getSegmentName()));
				ps.setLong(4,obj.getCollectionTime());
			          stmts.addElement(psw);;
				
			}
			catch(SQLException sqle) {
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for RollbackData :"),sqle);
				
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
		RollbackData obj = (RollbackData) objectValue;
		Vector stmts = new Vector();
		
			PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
          	PreparedStatement ps=psw.getPreparedStatement();;
		
		 
			
		if(ps!=null) {
		
		       
			try{
		    		    
			    // Parameter 18 binds the same value as this one, so an update never moves a row to
			    // another segmentName.
			    ps.setString(1, db2str(obj.getSegmentName()));
				ps.setString(2, db2str(obj.getTableSpaceName()));
				ps.setInt(3, obj.getInitialExtent());
				ps.setInt(4, obj.getNextExtent());
				ps.setInt(5, obj.getMinExtent());
				ps.setInt(6, obj.getMaxExtent());
				ps.setString(7, db2str(obj.getStatus()));
				ps.setInt(8, obj.getCurrentSize());
				ps.setInt(9, obj.getBlocks());
				ps.setInt(10, obj.getGets());
				ps.setInt(11, obj.getWaits());
				ps.setInt(12, obj.getHwmsize());
				ps.setInt(13, obj.getShrinks());
				ps.setInt(14, obj.getWraps());
				ps.setInt(15, obj.getExtend());
				ps.setString(16, obj.getResourceName());
				ps.setString(17, obj.getComponentName());
				ps.setString(18,db2str(obj.getSegmentName()));
				ps.setLong(19,obj.getCollectionTime());
			
	    			stmts.addElement(psw);
			}
			catch(SQLException sqle) {
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for RollbackData :"),sqle);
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
		// With 3 columns this yields "INSERT INTO <table> VALUES (?,?,? )"; with 0 or 1 columns
		// the loop is skipped and a single "? )" remains.
		int length = metaDataInfo.getColumnNames().length;
		String insertString="INSERT INTO " +metaDataInfo.getTableName() + " VALUES (";
		for(int i=0;i<length-1;i++) {
		    insertString+="?,";	
		}
		insertString+="? )";
		return insertString;
	}
	
		
}
