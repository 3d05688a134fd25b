/*
 * Maps WebServer objects onto rows of a WebServer table. init registers four parameterized SQL
 * statements (select, insert, update and delete, each keyed by name and owner name) with the
 * relational API once per class load, and keeps the returned IDs in static fields. Each
 * getStatementsFor method looks up its statement by ID, binds values from a key array, the
 * object's getters or its Properties, and appends the wrapper after the superclass's statements.
 * init must therefore run before any of these methods, since the IDs are only set there.
 */
package com.adventnet.nms.appln.webserver.discovery.server.model;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalInetService;
import com.adventnet.nms.store.relational.RelationalObject;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.ManagedObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalWebServer extends RelationalInetService {
    /**
     * Static, so the flag is shared by every instance; after the first full init, later instances
     * only run super.init and reuse the same statement IDs.
     */
    static boolean initialized = false;
    /**
     * Each ID stays at the int default of 0 until init registers its statement.
     */
    static int psIDForGet; 
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

   
    public void init(RelationalAPI relapi) {
       super.init(relapi);
       if(initialized) 
           return;
       
       StringBuffer nameCondition = new StringBuffer();
       // Parameter 1 is the name and parameter 2 the owner name, which getStatementsForGet fills
       // from keys[0] and keys[1].
       nameCondition.append("select * from WebServer where ( ")
       	    .append("( ").append(RelationalUtil.getAlias("name"))
       	    .append(" = ? ) AND ").append("( ")
       	    .append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")");
       psIDForGet = relapi.getPreparedStatementID(nameCondition.toString());
       
       
       // The insert gives no column list, so its ten values go to the table's columns in declared
       // order; getStatementsForAdd binds name, ownerName, uri, depth, searchString, outOfDomain,
       // loadGifs, useSSL, userName and password in that order.
       psIDForAdd = relapi.getPreparedStatementID("insert into WebServer values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )") ;       
       nameCondition = new StringBuffer();
       // Eight SET parameters come first and the two WHERE keys last, so getStatementsForUpdate
       // binds name at 9 and ownerName at 10.
       nameCondition.append("update WebServer set ")
       .append(RelationalUtil.getAlias("uri")).append(" = ?,")
       .append(RelationalUtil.getAlias("depth")).append(" = ?,")
       .append(RelationalUtil.getAlias("searchString")).append(" = ?,")
       .append(RelationalUtil.getAlias("outOfDomain")).append(" = ?,")
       .append(RelationalUtil.getAlias("loadGifs")).append(" = ?,")
       .append(RelationalUtil.getAlias("useSSL")).append(" = ?,")
       .append(RelationalUtil.getAlias("userName")).append(" = ?,")
       .append(RelationalUtil.getAlias("password")).append(" = ?").append(" where ( ")
       .append("( ").append(RelationalUtil.getAlias("name")).append(" = ? ) AND ")
       .append("( ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")");
       psIDForUpdate = relapi.getPreparedStatementID(nameCondition.toString());
       
       nameCondition = new StringBuffer();
       // Keyed the same way as the select: parameter 1 is the name and 2 the owner name.
       nameCondition.append("delete from WebServer where ( ")
       .append("( ").append(RelationalUtil.getAlias("name"))
       .append(" = ? ) AND ").append("( ")
       .append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")");
       psIDForDelete = relapi.getPreparedStatementID(nameCondition.toString());
       // Set only after all four IDs are obtained; if any earlier call throws, the flag stays
       // false and the next init registers the statements again.
       initialized = true;
       }	  
   
    public boolean fillProperties(DBInterface persobj, Properties p) {
        WebServer obj = (WebServer ) persobj; 
        // Returns false without changing obj when there are no properties or no name; a missing
        // ownerName is still accepted and set as null.
        if(p == null || p.getProperty("name") == null) {
            return false;
        }
        
        obj.setName(p.getProperty("name"));
        obj.setOwnerName(p.getProperty("ownerName"));
        // The whole Properties object is stored as well; the add and update statements read their
        // column values back from it.
        obj.setProperties(p);
        return true;
    }

    public Vector getStatementsForGet(String[] keys) {
    	// The superclass's statements come first in the returned Vector and the WebServer select
    	// is appended after them.
    	Vector ret = super.getStatementsForGet(keys);
    	PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement stmt = psw.getPreparedStatement();
        if(stmt != null)
        {    try {
	        // keys must hold at least two entries: the name first, then the owner name.
	        stmt.setString(1, keys[0]);
	        stmt.setString(2, keys[1]);
	        ret.addElement(psw);
        }
        catch(SQLException e)
        {
	        // On failure the statement is not appended, so the caller gets only the superclass's
	        // statements.
	        System.err.println("Exception setting prepared statement for "+
		    " com.adventnet.nms.appln.webserver.discovery.server.model.WebServer "+keys[0]+":"+e);
        }
        }
        return ret;
    }
    
    public Vector getCustomStatements(DBInterface persobj, String[] keys)
    {
        Vector ret = super.getCustomStatements(persobj, keys);
        return ret;
    }

    /**
     * These overloads only delegate, so no WebServer columns are filled from the ResultSet here.
     */
    public  void fillCustomProperties(DBInterface persobj, ResultSet rs, String colName)
    {
       super.fillCustomProperties(persobj, rs, colName); 
    }
    
    public  void fillCustomProperties(DBInterface persobj, ResultSet rs, PreparedStatement ps){
        super.fillCustomProperties(persobj, rs, ps);
    }
    
    public  void fillCustomProperties(DBInterface persobj, ResultSet rs, int colIndex){
        super.fillCustomProperties(persobj, rs, colIndex);
    }
    
    public Vector getStatementsForAdd(DBInterface persobj) {
	    WebServer obj = (WebServer ) persobj; 
	    Vector ret = super.getStatementsForAdd(persobj);
	    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
	    PreparedStatement stmt = psw.getPreparedStatement();
	    if(stmt != null)
	    {
	       Properties p = obj.getProperties();
	       try {
	           // Each string value passes through the inherited db2str before binding.
	           stmt.setString(1, db2str(p.getProperty("name")));
	           stmt.setString(2, db2str(p.getProperty("ownerName")));
	           stmt.setString(3, db2str(p.getProperty("uri")));
	           // depth is the only integer column; Integer.parseInt turns "3" into 3, but a
	           // missing or non-numeric value throws NumberFormatException, which the SQLException
	           // handler below does not catch.
	           stmt.setInt(4, Integer.parseInt(p.getProperty("depth")));
	           stmt.setString(5, db2str(p.getProperty("searchString")));
	           stmt.setString(6, db2str(p.getProperty("outOfDomain")));
	           stmt.setString(7, db2str(p.getProperty("loadGifs")));
	           stmt.setString(8, db2str(p.getProperty("useSSL")));
	           stmt.setString(9, db2str(p.getProperty("userName")));
	           stmt.setString(10, db2str(p.getProperty("password")));
	           ret.addElement(psw); 
	       }
	       catch(SQLException e)
	       {
	          // The insert is left out of the returned list and the stack trace is printed.
	          System.err.println("Exception setting preparedStatement for "+
		  " com.adventnet.nms.appln.webserver.discovery.server.model.WebServer "+":"+e);
	          e.printStackTrace();
	       }
	    }
	    return ret;
    }


    public Vector getStatementsForDelete(DBInterface persobj)
    {
       WebServer obj = (WebServer ) persobj; 
       Vector ret =  super.getStatementsForDelete(persobj);
       PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
       PreparedStatement stmt = psw.getPreparedStatement();
       if(stmt != null)
       {
	      try {
	       obj.getProperties();
	       // The keys come from the object's getters here, while add and update read name and
	       // ownerName from Properties.
	       stmt.setString(1, db2str(obj.getName()));
	       stmt.setString(2, db2str(obj.getOwnerName()));
	       ret.addElement(psw);
	    }
	    catch(SQLException e)
	    {	 
	       System.err.println("Exception setting preparedStatement for "+
		   " com.adventnet.nms.appln.webserver.discovery.server.model.WebServer "+":"+e);
	    }
	}
	return ret;
     }

    public Vector getStatementsForUpdate(DBInterface persobj)
    {
        WebServer obj = (WebServer ) persobj; 
	    Vector ret =  super.getStatementsForUpdate(persobj);
	    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
	    PreparedStatement stmt = psw.getPreparedStatement();
	    if(stmt != null)
	    {
            Properties p = obj.getProperties();
	       try {
	           // Positions 1 to 8 follow the SET order of the update built in init.
	           stmt.setString( 1, db2str(p.getProperty("uri")));
	           // As in the add, a missing or non-numeric depth throws out of this method.
	           stmt.setInt(2, Integer.parseInt(p.getProperty("depth")));
	           stmt.setString(3, db2str(p.getProperty("searchString")));
	           stmt.setString(4, db2str(p.getProperty("outOfDomain")));
	           stmt.setString(5, db2str(p.getProperty("loadGifs")));
	           stmt.setString(6, db2str(p.getProperty("useSSL")));
	           stmt.setString(7, db2str(p.getProperty("userName")));
	           stmt.setString(8, db2str(p.getProperty("password")));
	           // The name and owner name select the row; changing either in Properties targets a
	           // different row rather than renaming this one.
	           stmt.setString(9, db2str(p.getProperty("name")));
	           stmt.setString(10, db2str(p.getProperty("ownerName")));
	           ret.addElement(psw);
	       }
	       catch(SQLException e)
	       {
	            System.err.println("Exception setting preparedStatement for "+
		       " com.adventnet.nms.appln.webserver.discovery.server.model.WebServer "+":"+e);
	          e.printStackTrace();
	       }
	    }
	return ret;
    }
    

}
