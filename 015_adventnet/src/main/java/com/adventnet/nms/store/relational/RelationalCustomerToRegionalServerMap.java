/*
 * Maps CustomerToRegionalServerMap objects to a two-column table whose rows pair a customer name
 * with a regional server name, both columns together forming the lookup key. init registers the
 * four statements once per class. Each statement method fetches one by its static ID, binds the
 * two names and returns it in a Vector, which is empty when the statement is missing or binding
 * fails. fillPropertiesForObject rebuilds an object from a row's property map.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalCustomerToRegionalServerMap extends CommonRelationalObject 
{
  /**
   * Static across instances, so statement registration happens only on the first init; the IDs
   * below then serve every instance.
   */
  static boolean initialized = false;

  static int psIDForGet=0;
  static int psIDForAdd=0;
  static int psIDForDelete=0;
  static int psIDForUpdate=0;

  public void init(RelationalAPI relAPI)
  {
    super.init( relAPI );	
    if( initialized )
      return;

    // Every where clause in this class matches the customer name as parameter 1 and the regional
    // server name as parameter 2.
    String sql = "select * from " + "CustomerToRegionalServerMap" + " where ( ( " +
             RelationalUtil.getAlias("customerName") + " = ? )" + " AND " + "( " +
             RelationalUtil.getAlias("regionalServerName") + " = ? )"+
                ")";
    psIDForGet = relAPI.getPreparedStatementID(sql);
    // Two placeholders in column order: customer name, then regional server name.
    sql = "insert into CustomerToRegionalServerMap values (  ?, ? )";
    psIDForAdd = relAPI.getPreparedStatementID(sql);
    // The set clause assigns customer name to itself, so the update alters no value; its only
    // parameters are the two names in the where clause.
    sql = "update CustomerToRegionalServerMap set " + 
                RelationalUtil.getAlias("customerName") + " = " + RelationalUtil.getAlias("customerName") + " " +
                "where ( ( " +             RelationalUtil.getAlias("customerName") + " = ? )" + " AND "+              "( " +             RelationalUtil.getAlias("regionalServerName") + " = ? )"+
                ")";
    psIDForUpdate = relAPI.getPreparedStatementID(sql);
    sql = "delete from " + "CustomerToRegionalServerMap" + " where ( ( " +
             RelationalUtil.getAlias("customerName") + " = ? )" + " AND " + "( " +
             RelationalUtil.getAlias("regionalServerName") + " = ? )"+
                ")";
    psIDForDelete = relAPI.getPreparedStatementID(sql);
     
    initialized = true;
  }

  /**
   * A missing property leaves the corresponding field null, because Properties.getProperty returns
   * null for absent keys.
   */
  public Object fillPropertiesForObject( Properties map)
  {
  	com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap customerToRegionalServerMap = new com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap();
  	customerToRegionalServerMap.setCustomerName(map.getProperty("customerName"));customerToRegionalServerMap.setRegionalServerName(map.getProperty("regionalServerName"));
  	return customerToRegionalServerMap;
  }

  /**
   * The key holds the two names joined by a tab; for example "CustA\tServer1" binds CustA to
   * parameter 1 and Server1 to parameter 2. StringTokenizer skips empty tokens, so both names must
   * be non-empty for each to land on its own parameter.
   */
  public Vector getStatementsForGet(String key)
  {
    Vector commands = new Vector();

    PreparedStatementWrapper pstmtwrapper = 
               relapi.fetchPreparedStatement(psIDForGet);
    PreparedStatement pstmt           = pstmtwrapper.getPreparedStatement();

    if(pstmt == null)
      return commands;

    try
  {
StringTokenizer keyToken = new StringTokenizer(key,"\t");
int count = 1;
while(keyToken.hasMoreTokens())
{
	pstmt.setString(count++,keyToken.nextToken());
}
	// Added only once every token is bound; an SQLException leaves the Vector empty.
	commands.addElement(pstmtwrapper);
    }
    catch (SQLException exc)
    {
        DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting prepared statement for CustomerToRegionalServerMap ") + key + ":"+exc,null);
    }
    return commands;	    
  }

  /**
   * The cast throws ClassCastException for any object of another type.
   */
  public Vector getStatementsForAdd(Object object)
  {
     com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap customerToRegionalServerMap = (com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap) object;
     Vector commands = new Vector();

     PreparedStatementWrapper pstmtwrapper = 
                       relapi.fetchPreparedStatement(psIDForAdd);
     PreparedStatement pstmt               = pstmtwrapper.getPreparedStatement();

     if(pstmt == null)
       return commands;

     try
     {
       // Bound in the same order as the insert's columns.
       pstmt.setString(1,db2str(customerToRegionalServerMap.getCustomerName()));pstmt.setString(2,db2str(customerToRegionalServerMap.getRegionalServerName()));commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
        DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CustomerToRegionalServerMap :")+ex,ex); 
     }
     return commands;
  }

  public Vector getStatementsForDelete(Object object)
  {
    com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap customerToRegionalServerMap = (com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap) object;
    Vector commands = new Vector();

    PreparedStatementWrapper pstmtwrapper = 
                    relapi.fetchPreparedStatement(psIDForDelete);
    PreparedStatement pstmt           = pstmtwrapper.getPreparedStatement();
    
    if(pstmt == null)
      return commands;

   try
   {
	// Both names are needed because the delete matches on the pair, removing only that one
	// customer-to-server row.
	pstmt.setString(1,db2str(customerToRegionalServerMap.getCustomerName()));pstmt.setString(2,db2str(customerToRegionalServerMap.getRegionalServerName()));commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
        DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CustomerToRegionalServerMap :")+ex,null); 
     }
    return commands;
  }

  public Vector getStatementsForUpdate(Object object)
  {
     com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap customerToRegionalServerMap = (com.adventnet.nms.extranet.remote.services.noc.model.CustomerToRegionalServerMap) object;

     Vector commands = new Vector();

     PreparedStatementWrapper pstmtwrapper = 
                       relapi.fetchPreparedStatement(psIDForUpdate);
     PreparedStatement pstmt    = pstmtwrapper.getPreparedStatement();

     if(pstmt == null)
        return commands;

     try
     {
       // The same two names fill the where clause, in its customer-then-server order.
       pstmt.setString(1,db2str(customerToRegionalServerMap.getCustomerName()));pstmt.setString(2,db2str(customerToRegionalServerMap.getRegionalServerName()));commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
	DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CustomerToRegionalServerMap :")+ex,ex);
     }
     return commands;
  }

  
}
