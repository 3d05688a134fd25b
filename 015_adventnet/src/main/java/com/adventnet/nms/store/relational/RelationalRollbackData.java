/*
 * Maps RollbackData records to rows of the RollbackData table, addressed by resourceName,
 * componentName, segmentName and COLLECTIONTIME together. init loads the table's metadata, builds
 * the insert text from its column count, and registers four statements whose IDs sit in static
 * fields shared by all instances. Add binds values from the object's properties through
 * setValuesForInsert, while update and delete bind each column from the object's getters in a
 * fixed order. Each method starts from a new empty list rather than a superclass list, and the
 * custom-property hooks do nothing.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.RollbackData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/** This class is used to handle database operations to table RollbackData. */ 
public class RelationalRollbackData extends RelationalObject 
{

	/**
	 * Static, so the statements are registered once per class load, whereas the metadata below is
	 * reloaded on every init.
	 */
	static boolean initialized = false;
	
	static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;
    /**
     * Used by getInsertString and getStatementsForAdd; it is set only in init, so init must run on
     * this instance before either is used.
     */
    private MetaDataInfo metaDataInfo = null;

    public void init(RelationalAPI relapi) 
    {
	super.init(relapi);
        // Both metadata fields are assigned before the initialized check because they belong to
        // this instance, while the statement IDs are shared and set only once.
        metaData = RelationalUtil.getMetaData("RollbackData");
        metaDataInfo = RelationalUtil.getMetaData("RollbackData");
	    
	    if(initialized) 
	    { 
	        return; 
	    }
    
	    // COLLECTIONTIME is written as a literal column name, not through RelationalUtil.getAlias
	    // like the other three key columns.
	    psIDForGet = relapi.getPreparedStatementID("select * from RollbackData where (( " + 
	                RelationalUtil.getAlias("resourceName") + " = ? )"         
	                +" and ( " + 
	                RelationalUtil.getAlias("componentName") + " = ? )"    
                      +" and ( " +
                      RelationalUtil.getAlias("segmentName") + " = ? )"      
                      +" and COLLECTIONTIME = ? "                                
	                + ")");	
	
	    // The insert text is built from metaDataInfo, which is why the metadata is loaded above
	    // before this line.
	    psIDForAdd = relapi.getPreparedStatementID(getInsertString());	
	
	    // The fifteen set parameters come first and the four key parameters follow as 16 to 19;
	    // segmentName appears both in the set list and in the where clause.
	    psIDForUpdate = relapi.getPreparedStatementID("update RollbackData set " + 
                        RelationalUtil.getAlias("segmentName") + " = ?," + 
                        RelationalUtil.getAlias("tableSpaceName") + " = ?," + 
                        RelationalUtil.getAlias("initialExtent") + " = ?," + 
                        RelationalUtil.getAlias("nextExtent") + " = ?," + 
                        RelationalUtil.getAlias("minExtent") + " = ?," + 
                        RelationalUtil.getAlias("maxExtent") + " = ?," + 
                        RelationalUtil.getAlias("status") + " = ?," + 
                        RelationalUtil.getAlias("currentSize") + " = ?," + 
                        RelationalUtil.getAlias("blocks") + " = ?," + 
                        RelationalUtil.getAlias("gets") + " = ?," + 
                        RelationalUtil.getAlias("waits") + " = ?," + 
                        RelationalUtil.getAlias("hwmsize") + " = ?," + 
                        RelationalUtil.getAlias("shrinks") + " = ?," + 
                        RelationalUtil.getAlias("wraps") + " = ?," +
                        RelationalUtil.getAlias("extend") + " = ?" + 
		            " where (" +  
		            "( " + RelationalUtil.getAlias("resourceName") + " = ? )" +
		            " and ( " + RelationalUtil.getAlias("componentName") + " = ? )"+
		            " and ( " + RelationalUtil.getAlias("segmentName") + " = ? )"+
                      " and COLLECTIONTIME = ? "                                 
		            + ")");	

	    psIDForDelete = relapi.getPreparedStatementID("delete from RollbackData where (( " + 
	            RelationalUtil.getAlias("resourceName") + " = ? )"       
	            +" and ( " + 
	             RelationalUtil.getAlias("componentName") + " = ? )"       
            +" and ( " +
                RelationalUtil.getAlias("segmentName") + " = ? )"        
                +" and COLLECTIONTIME = ? "                                  
            + ")");	   
		
		initialized = true;   
    }
    
    /**
     * Returns false unless the table is non-null and has both resourceName and componentName;
     * segmentName and the collection time are not checked here.
     */
    public boolean fillProperties(DBInterface dbobj, Properties p) 
    {

       boolean isValid = false;
       RollbackData o = (RollbackData) dbobj;
       if(p != null && p.getProperty("resourceName") !=null && p.getProperty("componentName") != null) 
        {
	    o.setResourceName(p.getProperty("resourceName"));
        o.setComponentName(p.getProperty("componentName"));
		    o.setProperties(p);
		    isValid = true;
    	}

        return isValid;
    }
	
    /**
     * Binds keys in the where-clause order resourceName, componentName, segmentName, collection
     * time, all as strings; fewer than four keys throws ArrayIndexOutOfBoundsException.
     */
    public Vector getStatementsForGet(String[] keys) 
    {
        Vector ret = new Vector();
        PreparedStatementWrapper psw = (PreparedStatementWrapper) relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement psf = psw.getPreparedStatement();
	   
	    if(psf != null)
	    {
	        try 
            { 
            		psf.setString(1 , (String)keys[0]);	
            		psf.setString(2 , (String)keys[1]);	
            		psf.setString(3 , (String)keys[2]);	
                    psf.setString(4 , (String)keys[3]);	
            		ret.addElement((PreparedStatementWrapper) psw);
	        } 
            catch(SQLException sqle) 
            {
	            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting prepared statement for RollbackData ") + keys, sqle);
	        }
	    }
	    return ret;
    }

    public Vector getStatementsForAdd(DBInterface dbobj) 
    {    
	
        RollbackData o = (RollbackData) dbobj;
	    Vector ret = new Vector();
	    PreparedStatementWrapper psw = (PreparedStatementWrapper) relapi.fetchPreparedStatement(psIDForAdd);
	    PreparedStatement psf = psw.getPreparedStatement();   
	    if(psf != null)
	    {
	    	Properties props = o.getProperties();
	        // Removes the "type" entry from the properties the object returns before
	        // setValuesForInsert binds them against the metadata columns.
	        props.remove("type");
	        try 
            {
		    	setValuesForInsert(metaDataInfo, psf, props);
	        	ret.addElement((PreparedStatementWrapper) psw);
	        }
            catch(SQLException sqle)
            {
	        	ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RollbackData :"), sqle);
	        }
	    }
	    return ret;
    }
 

    /**
     * Binds the four key values from the getters; segmentName passes through db2str while
     * resourceName and componentName are bound as returned.
     */
    public Vector getStatementsForDelete(DBInterface dbobj) 
    {
    	
        RollbackData o = (RollbackData) dbobj;
	    Vector ret = new Vector();    
	    PreparedStatementWrapper psw = (PreparedStatementWrapper) relapi.fetchPreparedStatement(psIDForDelete);
	    PreparedStatement psd = psw.getPreparedStatement();    
	    
	    
	    if(psd != null) 
	    {		
	        try 
            {
		              
                  psd.setString(1, o.getResourceName());
                  
                  psd.setString(2, o.getComponentName());
                  
                  
                  psd.setString(3, db2str(o.getSegmentName()));
                  
                  
                  // The collection time is bound as a long here, whereas getStatementsForGet binds
                  // it as a string from keys[3].
                  psd.setLong(4, o.getCollectionTime());
                  
                  ret.addElement((PreparedStatementWrapper) psw);    	
	        }
            catch(SQLException sqle) 
            {
		    	ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RollbackData :"), sqle);
	        }
	    }
	    return ret;   
    }

    /**
     * Every value comes from a typed getter, so no string parsing happens here. Parameters 1 and
     * 18 both come from getSegmentName, so the update matches on the segment name and writes the
     * same value back.
     */
    public Vector getStatementsForUpdate(DBInterface dbobj) 
    {
	
        RollbackData o = (RollbackData) dbobj;
	    Vector ret = new Vector();
	    PreparedStatementWrapper psw = (PreparedStatementWrapper) relapi.fetchPreparedStatement(psIDForUpdate);
	    PreparedStatement psf = psw.getPreparedStatement();    
	    
	    if(psf != null) 
	    {
	        try 
            {	  		
                
                psf.setString(1 ,db2str(o.getSegmentName())); 
                
                
                psf.setString(2 ,db2str(o.getTableSpaceName())); 
                
                
                psf.setInt(3 ,o.getInitialExtent()); 
                
                
                psf.setInt(4 ,o.getNextExtent()); 
                
                
                psf.setInt(5 ,o.getMinExtent()); 
                
                
                psf.setInt(6 ,o.getMaxExtent()); 
                
                
                psf.setString(7 ,db2str(o.getStatus())); 
                
                
                psf.setInt(8 ,o.getCurrentSize()); 
                
                
                psf.setInt(9 ,o.getBlocks()); 
                
                
                psf.setInt(10 ,o.getGets()); 
                
                
                psf.setInt(11 ,o.getWaits()); 
                
                
                psf.setInt(12 ,o.getHwmsize()); 
                
                
                psf.setInt(13 ,o.getShrinks()); 
                
                
                psf.setInt(14 ,o.getWraps()); 
                
                
                psf.setInt(15 ,o.getExtend()); 
                    
                        psf.setString(16, o.getResourceName());
                    
                        psf.setString(17, o.getComponentName());
                    
                        psf.setString(18, db2str(o.getSegmentName()));
                    
                        psf.setLong(19, o.getCollectionTime());
                    	ret.addElement((PreparedStatementWrapper) psw);
	        }
            catch(SQLException sqle) 
            {
		    	ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RollbackData :"), sqle);
	        }
	    }
	    return ret;
    }
    
    /**
     * Emits one placeholder per metadata column. For three columns the loop appends "?," twice and
     * the tail adds "? )", giving "INSERT INTO " plus the metadata's table name plus " VALUES
     * (?,?,? )".
     */
    String getInsertString()
    {
    	String ret = "";
    	String[] columnNames = metaDataInfo.getColumnNames();
        int columnCount = columnNames.length;	

        ret = "INSERT INTO " + metaDataInfo.getTableName() + " VALUES (";
        
        for(int i=0;i<columnCount-1;i++)
        {
            ret = ret + "?,";
        }
        ret = ret + "? )";
        return ret;	
    }

    /**
     * The three fillCustomProperties overloads return at once without calling the superclass, so
     * no extra data is read for this table.
     */
    public void fillCustomProperties(DBInterface dbObj, ResultSet rs, int rowCount)
    {


        return ;
    }

    public void fillCustomProperties(DBInterface dbObj, ResultSet rs, PreparedStatement rsQuery)
    {


        return ;
    }

    public void fillCustomProperties(DBInterface dbObj, ResultSet rs, String relationName)
    {


        return ;
    }

    /**
     * Returns a new empty list, so this table has no custom statements.
     */
    public Vector getCustomStatements(DBInterface dbObj, String[] customKeys)
    {


        Vector v = new Vector();
   
        return v;
    }
}
