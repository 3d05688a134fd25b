/*
 * Maps CollectData objects to rows of the CollectData table, keyed by the pair of resource name
 * and component name. init must run first: it loads the table's metadata into this instance and,
 * once per class, registers four parameterised SQL statements with the RelationalAPI, keeping
 * their IDs in static fields. Each statement method then fetches its registered statement by ID,
 * binds values from the object or key, and returns it in a Vector; an empty Vector means the
 * statement was unavailable or binding failed. The insert and update text are built from the
 * metadata's column and key lists.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalCollectData extends RelationalObject 
{
  /**
   * Shared by every instance, so statements are registered only on the first init call; later
   * calls, even with another RelationalAPI, reuse the IDs stored below.
   */
  static boolean initialized = false;

  /**
   * Per-instance table metadata. The SQL builders read column and key names from it, and
   * getStatementsForAdd and getStatementsForUpdate pass it to the value binders.
   */
  private MetaDataInfo          metaDataInfo              = null;
  /**
   * IDs returned by RelationalAPI.getPreparedStatementID and used later to fetch the same
   * statement; they stay 0 until init has completed once.
   */
  static int psIDForGet=0;
  static int psIDForAdd=0;
  static int psIDForDelete=0;
  static int psIDForUpdate=0;

  public void init(RelationalAPI relAPI)
  {
    super.init( relAPI );	
    // Both metadata fields are set before the initialized check, so every instance has them,
    // including one whose init returns early.
    metaData         = RelationalUtil.getMetaData("CollectData");
    metaDataInfo     = RelationalUtil.getMetaData("CollectData");

    if( initialized )
      return;

    // The where clause uses the aliases of the two key fields, so parameter 1 is the resource name
    // and parameter 2 the component name, in that order.
    String sql = "select * from " + "CollectData" + " where ( ( " +
             RelationalUtil.getAlias("resourceName") + " = ? )"+ " and ( " +
             RelationalUtil.getAlias("componentName") + " = ? )"+
                ")";
    psIDForGet = relAPI.getPreparedStatementID(sql);
    // getInsertString and getUpdateString read metaDataInfo, so they can only run after it has
    // been set above.
    sql = getInsertString();
    psIDForAdd = relAPI.getPreparedStatementID(sql);
    sql = getUpdateString();
    psIDForUpdate = relAPI.getPreparedStatementID(sql);
    sql = "delete from " + "CollectData" + " where ( ( " +
             RelationalUtil.getAlias("resourceName") + " = ? )"+ " and ( " +
             RelationalUtil.getAlias("componentName") + " = ? )"+
                ")";
    psIDForDelete = relAPI.getPreparedStatementID(sql);
     
    // Set only after all four registrations succeed; if one throws, the flag stays false and the
    // next init registers again.
    initialized = true;
  }

  /**
   * Copies a property map into the CollectData. It returns false without touching the object when
   * the map or either key property is missing. Otherwise it sets both key fields and keeps the
   * whole map as the object's properties.
   */
  public boolean  fillProperties( DBInterface dbinterface, Properties map)
  {
    CollectData collectData   = (CollectData) dbinterface;
    if( (map == null)  || (map.getProperty("resourceName") == null)  || (map.getProperty("componentName") == null)  )
      return false;

    collectData.setResourceName(map.getProperty("resourceName"));collectData.setComponentName(map.getProperty("componentName"));
    
    collectData.setProperties(map);
    return true;
  }

  /**
   * key[0] must be the resource name and key[1] the component name, matching the select built in
   * init. A shorter array throws ArrayIndexOutOfBoundsException, which the SQLException handler
   * does not catch.
   */
  public Vector getStatementsForGet(String[] key)
  {
    Vector commands = new Vector();

    PreparedStatementWrapper pstmtwrapper = 
               relapi.fetchPreparedStatement(psIDForGet);
    PreparedStatement pstmt           = pstmtwrapper.getPreparedStatement();

    // A missing statement yields an empty Vector rather than null, so callers can tell from its
    // size whether there is anything to run.
    if(pstmt == null)
      return commands;

    try
  {
	pstmt.setString(1,key[0]);pstmt.setString(2,key[1]);
	// Added only after both parameters are bound; on SQLException the wrapper is left out and the
	// error is logged, so the Vector comes back empty.
	commands.addElement(pstmtwrapper);
    }
    catch (SQLException exc)
    {
        ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting prepared statement for  CollectData ") + key,exc);
    }
    return commands;	    
  }

  public Vector getStatementsForAdd(DBInterface dbinterface)
  {
     CollectData collectData = (CollectData) dbinterface;
     Vector commands = new Vector();

     PreparedStatementWrapper pstmtwrapper = 
                       relapi.fetchPreparedStatement(psIDForAdd);
     PreparedStatement pstmt               = pstmtwrapper.getPreparedStatement();

     if(pstmt == null)
       return commands;

     // The whole property map, not just the key fields, supplies the insert values;
     // setValuesForInsert binds them using the column list in metaDataInfo.
     Properties map = collectData.getProperties();

     try
     {
        setValuesForInsert(metaDataInfo,pstmt,map);
        commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
        ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CollectData :") , ex); 
     }
     return commands;
  }

  public Vector getStatementsForDelete(DBInterface dbinterface)
  {
    CollectData collectData = (CollectData) dbinterface;
    Vector commands = new Vector();

    PreparedStatementWrapper pstmtwrapper = 
                    relapi.fetchPreparedStatement(psIDForDelete);
    PreparedStatement pstmt           = pstmtwrapper.getPreparedStatement();
    
    if(pstmt == null)
      return commands;

   try
   {
	// Parameters follow the delete text built in init: resource name first, component name second.
	pstmt.setString(1,db2str(collectData.getResourceName()));
	pstmt.setString(2,db2str(collectData.getComponentName()));
	commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
        ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CollectData :") , ex); 
     }
    return commands;
  }

  public Vector getStatementsForUpdate(DBInterface dbinterface)
  {
     CollectData collectData = (CollectData) dbinterface;

     Vector commands = new Vector();

     PreparedStatementWrapper pstmtwrapper = 
                       relapi.fetchPreparedStatement(psIDForUpdate);
     PreparedStatement pstmt    = pstmtwrapper.getPreparedStatement();

     if(pstmt == null)
        return commands;

     // As with insert, all values come from the property map and must be bound in the order the
     // update text expects.
     Properties map = collectData.getProperties();

     try
     {
       setValuesForUpdate(metaDataInfo,pstmt,map);  
       commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
	ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CollectData :"),ex);
     }
     return commands;
  }

  /**
   * Builds a positional insert with one placeholder per metadata column; for example, three
   * columns in table T give "INSERT INTO T VALUES (?,?,? )". With zero or one column the loop adds
   * nothing, and a single placeholder remains.
   */
  String getInsertString()
  {
    int count = metaDataInfo.getColumnNames().length;
    String first = "INSERT INTO " + metaDataInfo.getTableName() +" VALUES (";
    String second = "";
    for(int i = 0; i < count - 1; i++)
      second += "?,";
    second += "? )";
    first += second;
    return first;
  }

  /**
   * Each non-key column is set from a placeholder and every primary key column is matched in the
   * where clause, so non-key values take the first parameters and key values the rest. For
   * non-keys a, b and keys k1, k2 the result is "UPDATE  T SET a = ?,b = ? WHERE (k1 = ? AND k2 =
   * ? )", with each name replaced by its alias. Both lists need at least one entry, because the
   * last element is read at index length - 1.
   */
  String getUpdateString() 
  {
    String[] primaryKeys = metaDataInfo.getPrimaryKeys();
    String[] nonPrimaryKeys = metaDataInfo.getNonPrimaryKeys();
    String first = "UPDATE  "+metaDataInfo.getTableName() + " SET ";
    int count = nonPrimaryKeys.length;
    for(int i = 0; i < count - 1; i++)
      first+="" + RelationalUtil.getAlias(nonPrimaryKeys[i]) + " = ?,";
    first += "" + RelationalUtil.getAlias(nonPrimaryKeys[count-1]) + " = ?";

    String second = " WHERE (";
    for(int i = 0; i < primaryKeys.length -1; i++)
    {
       String key = primaryKeys[i];
       second += "" + RelationalUtil.getAlias(key) +"" + " = ?" + " AND ";
    }
    String last = primaryKeys[primaryKeys.length -1];
    second+="" + RelationalUtil.getAlias(last) +"" + " = ?" + " )";
  
    String update = first + second;
    return update;
  }

  /**
   * These three fillCustomProperties overloads do nothing, and getCustomStatements returns an
   * empty Vector, so these hooks copy no row data and produce no extra statements.
   */
  public void fillCustomProperties(DBInterface dbinterface,java.sql.ResultSet rs, int rowNum)
  {

  } 
  public void fillCustomProperties(DBInterface dbinterface,java.sql.ResultSet rs,PreparedStatement pstmt)
  {
  
  }
  public void fillCustomProperties(DBInterface dbinterface,java.sql.ResultSet rs,String tableName)
  {
  }
  public Vector getCustomStatements(DBInterface dbinterface , String[] keys)
  {
    Vector commands = new Vector();
    return commands;
  }

}
