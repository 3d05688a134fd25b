/*
 * Maps CustomerInfo objects to the four-column CustomerInfo table, keyed by customer name. init
 * registers select, insert, update and delete statements once per class and keeps their IDs in
 * static fields. The statement methods fetch a statement by ID, bind values from the object or key
 * string, and return it in a Vector that is empty when the statement is unavailable or binding
 * fails. fillPropertiesForObject turns a row's property map back into a CustomerInfo.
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

public class RelationalCustomerInfo extends CommonRelationalObject 
{
  /**
   * Static, so only the first init call registers statements; later instances reuse the stored
   * IDs.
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

    String sql = "select * from " + "CustomerInfo" + " where ( ( " +
             RelationalUtil.getAlias("customerName") + " = ? )"+
                ")";
    psIDForGet = relAPI.getPreparedStatementID(sql);
    // This positional insert relies on the table's column order being customer name, organisation,
    // contact person, contact email, which is the order getStatementsForAdd binds them in.
    sql = "insert into CustomerInfo values (  ?, ?, ?, ? )";
    psIDForAdd = relAPI.getPreparedStatementID(sql);
    // The three non-key columns take parameters 1 to 3, and the customer name takes parameter 4,
    // matching getStatementsForUpdate.
    sql = "update CustomerInfo set "+RelationalUtil.getAlias("organisation")+" = ?,"+RelationalUtil.getAlias("contactPerson")+" = ?,"+RelationalUtil.getAlias("contactEmail")+" = ?"+ " where ( " + "( " +             RelationalUtil.getAlias("customerName") + " = ? )"+
                ")";
    psIDForUpdate = relAPI.getPreparedStatementID(sql);
    sql = "delete from " + "CustomerInfo" + " where ( ( " +
             RelationalUtil.getAlias("customerName") + " = ? )"+
                ")";
    psIDForDelete = relAPI.getPreparedStatementID(sql);
     
    initialized = true;
  }

  /**
   * Each field comes straight from the map; a missing property leaves that field null, because
   * Properties.getProperty returns null for absent keys.
   */
  public Object fillPropertiesForObject( Properties map)
  {
  	com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo customerInfo = new com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo();
  	customerInfo.setCustomerName(map.getProperty("customerName"));customerInfo.setOrganisation(map.getProperty("organisation"));customerInfo.setContactPerson(map.getProperty("contactPerson"));customerInfo.setContactEmail(map.getProperty("contactEmail"));
  	return customerInfo;
  }

  /**
   * The key is split on tabs and each token is bound to the next parameter. The select has one
   * parameter, so the key is expected to be a single customer name; for example "CustA" binds
   * parameter 1. An empty key binds nothing but still returns the statement, since StringTokenizer
   * yields no tokens for it.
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
	// Reached only when every token has been bound; an SQLException skips this line and the Vector
	// stays empty.
	commands.addElement(pstmtwrapper);
    }
    catch (SQLException exc)
    {
        // The exception text is joined into the message and null is passed as the throwable,
        // whereas the add and update paths also pass the exception itself.
        DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting prepared statement for CustomerInfo ") + key + ":"+exc,null);
    }
    return commands;	    
  }

  /**
   * The cast throws ClassCastException for any object that is not a CustomerInfo.
   */
  public Vector getStatementsForAdd(Object object)
  {
     com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo customerInfo = (com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo) object;
     Vector commands = new Vector();

     PreparedStatementWrapper pstmtwrapper = 
                       relapi.fetchPreparedStatement(psIDForAdd);
     PreparedStatement pstmt               = pstmtwrapper.getPreparedStatement();

     if(pstmt == null)
       return commands;

     try
     {
       // Bound in table column order to match the four-placeholder insert.
       pstmt.setString(1,db2str(customerInfo.getCustomerName()));pstmt.setString(2,db2str(customerInfo.getOrganisation()));pstmt.setString(3,db2str(customerInfo.getContactPerson()));pstmt.setString(4,db2str(customerInfo.getContactEmail()));commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
        DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CustomerInfo :")+ex,ex); 
     }
     return commands;
  }

  public Vector getStatementsForDelete(Object object)
  {
    com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo customerInfo = (com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo) object;
    Vector commands = new Vector();

    PreparedStatementWrapper pstmtwrapper = 
                    relapi.fetchPreparedStatement(psIDForDelete);
    PreparedStatement pstmt           = pstmtwrapper.getPreparedStatement();
    
    if(pstmt == null)
      return commands;

   try
   {
	// The customer name alone identifies the row to delete.
	pstmt.setString(1,db2str(customerInfo.getCustomerName()));commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
        DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CustomerInfo :")+ex,null); 
     }
    return commands;
  }

  public Vector getStatementsForUpdate(Object object)
  {
     com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo customerInfo = (com.adventnet.nms.extranet.remote.services.noc.model.CustomerInfo) object;

     Vector commands = new Vector();

     PreparedStatementWrapper pstmtwrapper = 
                       relapi.fetchPreparedStatement(psIDForUpdate);
     PreparedStatement pstmt    = pstmtwrapper.getPreparedStatement();

     if(pstmt == null)
        return commands;

     try
     {
       // The customer name goes last because the update's where clause follows its three set
       // clauses.
       pstmt.setString(1,db2str(customerInfo.getOrganisation()));pstmt.setString(2,db2str(customerInfo.getContactPerson()));pstmt.setString(3,db2str(customerInfo.getContactEmail()));pstmt.setString(4,db2str(customerInfo.getCustomerName()));commands.addElement(pstmtwrapper);
     }
     catch (SQLException ex)
     {
	DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for CustomerInfo :")+ex,ex);
     }
     return commands;
  }

  
}
