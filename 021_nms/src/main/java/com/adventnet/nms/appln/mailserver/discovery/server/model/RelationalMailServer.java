/*
 * Persists MailServer objects in a MailServer table that is keyed by the name and ownerName
 * columns. init prepares one parameterized select, insert, update and delete through RelationalAPI
 * and keeps their IDs in static fields. Each getStatementsFor* method then fetches its statement
 * by ID, binds values from the object, and appends it after whatever the superclass returned. init
 * must run before those methods, since until then every ID still holds 0. fillProperties loads an
 * object from a Properties set, and the add and update paths read their values back from that set.
 */
package com.adventnet.nms.appln.mailserver.discovery.server.model;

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

public class RelationalMailServer extends RelationalInetService {

    /**
     * Shared by all instances, so the statements are prepared only once per class load, and later
     * init calls stop after super.init.
     */
    static boolean initialized = false;
   
	/**
	 * IDs returned by RelationalAPI.getPreparedStatementID, later passed to fetchPreparedStatement
	 * to get the bound statement wrappers.
	 */
	static int psIDForGet, psIDForAdd, psIDForDelete, psIDForUpdate;

	/**
     * Prepares the statements.
     * 
     */
    public void init(RelationalAPI relapi) {
		super.init(relapi);
        if(initialized) {
			return;
		}
		
		psIDForGet = relapi.getPreparedStatementID
			( "select * from MailServer where ( ( " +
			  RelationalUtil.getAlias("name") + " = ? ) AND " +
			  "( " +
			  RelationalUtil.getAlias("ownerName") + " = ? )" +
			  ")");

        // The insert names no columns, so its six markers follow the table's column order: name,
        // ownerName, popPort, message, userName, password.
        psIDForAdd = relapi.getPreparedStatementID
			( "insert into MailServer values (  ?," +  " ?," + 
			  " ?," + " ?," + " ?," + " ? )" );
       	// The four SET markers come first and the two key markers last, so getStatementsForUpdate
       	// binds the key at positions 5 and 6.
       	psIDForUpdate = relapi.getPreparedStatementID
		(	"update MailServer set " + 
				RelationalUtil.getAlias("popPort") + " = ?," + 
				RelationalUtil.getAlias("message") + " = ?," + 
				RelationalUtil.getAlias("userName") + " = ?," + 
				RelationalUtil.getAlias("password") + " = ?" + 
				" where ( " + 
				"( " + RelationalUtil.getAlias("name") + " = ? ) "+ 
				"AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")" );

       	psIDForDelete = relapi.getPreparedStatementID
			( "delete from MailServer where ( ( " +
			  RelationalUtil.getAlias("name") + " = ? " +
			  ") AND " +
			  "( " +
			  RelationalUtil.getAlias("ownerName") + " = ? " +
			  ")" + ")");

        initialized = true;
    }
	
	public boolean fillProperties(DBInterface dbi, Properties fill) {
		MailServer obj = (MailServer)dbi;
		// A null set or a set without "name" gives false and leaves the object untouched;
		// ownerName may be absent.
		if((fill == null)||(fill.getProperty("name") == null) )
			return false;

		
		obj.setName(fill.getProperty("name"));
		obj.setOwnerName(fill.getProperty("ownerName"));
		// The object keeps the whole set, and the add and update paths read their column values
		// back from it.
		obj.setProperties(fill);
		return true;
    }
    public Vector getStatementsForGet(String[] keys) {
        Vector v = super.getStatementsForGet(keys);

        PreparedStatementWrapper pstmtw = null;
        PreparedStatement pstmt = null;

        pstmtw = relapi.fetchPreparedStatement(psIDForGet);
        pstmt = pstmtw.getPreparedStatement();
		// When the wrapper holds no statement, the superclass Vector is returned without a
		// MailServer select.
		if (pstmt != null) {
			try {
				// keys[0] is the name and keys[1] the ownerName, matching the WHERE order; an
				// array shorter than two throws ArrayIndexOutOfBoundsException.
				pstmt.setString(1, keys[0]);
				pstmt.setString(2, keys[1]);
				v.addElement(pstmtw);
			} catch (SQLException sqle) {
				System.err.println("Exception setting prepared statement for "
								   + " com.adventnet.nms.appln.mailserver.discovery.server.model.MailServer "
								   + keys[0] + ":" + sqle);
			}
		}
        return v;
    }

    public Vector  getCustomStatements(DBInterface obj, String[] clause) {
        return super.getCustomStatements(obj, clause);
    }

    public void fillCustomProperties(DBInterface obj, ResultSet values, String tableName) {
        super.fillCustomProperties(obj, values, tableName);
    }

    public void fillCustomProperties(DBInterface obj,
                                     ResultSet values,
                                     PreparedStatement pstmt) {
        super.fillCustomProperties(obj, values, pstmt);
    }

    public void fillCustomProperties(DBInterface obj, ResultSet values, int psID) {
        super.fillCustomProperties(obj, values, psID);
    }

    public Vector  getStatementsForAdd(DBInterface dbi) {
        MailServer obj = (MailServer)dbi;
        Vector v = super.getStatementsForAdd(dbi);

        PreparedStatementWrapper pstmtw  = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pstmt = pstmtw.getPreparedStatement();
		if(pstmt != null ) {
			Properties fill = obj.getProperties();
			try {
				pstmt.setString(1,db2str(fill.getProperty("name")));
				pstmt.setString(2,db2str(fill.getProperty("ownerName")));
				// popPort must parse as an int; a missing or non-numeric value throws
				// NumberFormatException, which the SQLException handler does not catch.
				pstmt.setInt(3,Integer.parseInt(fill.getProperty("popPort")));
				pstmt.setString(4,db2str(fill.getProperty("message")));
				pstmt.setString(5,db2str(fill.getProperty("userName")));
				pstmt.setString(6,db2str(fill.getProperty("password")));
				// The statement is added only after all six binds succeed, so a bind failure
				// leaves the insert out of the returned Vector.
				v.addElement(pstmtw);
			} catch (SQLException sqle) {
				System.err.println("Exception setting preparedStatement for "+
								   " com.adventnet.nms.appln.mailserver.discovery.server.model.MailServer :" +
								   sqle);
				sqle.printStackTrace();
			}
		 }

        return v;
    }

    public Vector getStatementsForDelete(DBInterface dbi) {
		MailServer obj = (MailServer)dbi;
        Vector v = super.getStatementsForDelete(dbi);
        PreparedStatementWrapper pstmtw  = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement pstmt = pstmtw.getPreparedStatement();
		if(pstmt != null ) {
			try {
				Properties fill = obj.getProperties();
				// The delete key comes from the object's name and ownerName getters, not from its
				// Properties as in add and update.
				pstmt.setString(1,db2str(obj.getName()));
				pstmt.setString(2,db2str(obj.getOwnerName()));
				v.addElement(pstmtw);
			} catch (SQLException sqle) {
				System.err.println("Exception setting preparedStatement for "+
								   " com.adventnet.nms.appln.mailserver.discovery.server.model.MailServer :" +
								   sqle);
			}
		}
		return v;
    }

    public Vector getStatementsForUpdate(DBInterface dbi) {
		MailServer obj = (MailServer)dbi;
        Vector v = super.getStatementsForUpdate(dbi);
        PreparedStatementWrapper pstmtw  = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement pstmt = pstmtw.getPreparedStatement();
		if(pstmt != null ) {
			Properties fill = obj.getProperties();
			try {
				pstmt.setInt(1,Integer.parseInt(fill.getProperty("popPort")));
				pstmt.setString(2,db2str(fill.getProperty("message")));
				pstmt.setString(3,db2str(fill.getProperty("userName")));
				pstmt.setString(4,db2str(fill.getProperty("password")));
				// The key binds come from the Properties, so the row updated is the one whose name
				// and ownerName are in that set.
				pstmt.setString(5,db2str(fill.getProperty("name")));
				pstmt.setString(6,db2str(fill.getProperty("ownerName")));
				v.addElement(pstmtw);
			} catch (SQLException sqle) {
				System.err.println("Exception setting preparedStatement for "+
								   " com.adventnet.nms.appln.mailserver.discovery.server.model.MailServer :" +
								   sqle);
				sqle.printStackTrace();
			}
		}  
		return v;
    }
}
