/*
 * Builds the JDBC statements that read, insert and delete rows of the ExternalObject table, each
 * appended after the statements the parent class returns for the same object. init prepares the
 * three SQL strings once and keeps their IDs in static fields that every instance shares. Each
 * getStatementsFor method fetches its wrapper by ID, binds parameters and appends it to the
 * parent's Vector. init must therefore run before any getStatementsFor call, or the IDs still hold
 * the default 0.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.me.opmanager.server.discovery.ExternalObject;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalExternalObject extends RelationalManagedObject {
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;

    @Override
    public void init( RelationalAPI relapi) {
        super.init(relapi);

        // super.init still runs for every instance; only the statement preparation below is
        // skipped once it has been done.
        if ( initialized ) {
            return;
        }

        String prepareSqlStringForGet, prepareSqlStringForAdd, prepareSqlStringForDelete;

        prepareSqlStringForGet = "select * from ExternalObject where ( "+RelationalUtil.getAlias("NAME")+" = ? )";
        psIDForGet = relapi.getPreparedStatementID( prepareSqlStringForGet );

        // The insert has no column list, so the three values must follow the table's column order;
        // getStatementsForAdd binds moID, name and ipAddress in that order.
        prepareSqlStringForAdd = "insert into ExternalObject values (  ?, ?, ? )";
        psIDForAdd = relapi.getPreparedStatementID( prepareSqlStringForAdd ); 

        prepareSqlStringForDelete = "delete from ExternalObject where ( "+RelationalUtil.getAlias("NAME")+" = ? )";
        psIDForDelete = relapi.getPreparedStatementID( prepareSqlStringForDelete ); 
        
        initialized = true;
    }

    @Override
    public Vector getStatementsForGet( String[] args ) {
        Vector v = super.getStatementsForGet(args);

        PreparedStatementWrapper ps = relapi.fetchPreparedStatement( psIDForGet );
        PreparedStatement preparedStatementForGet = ps.getPreparedStatement();

        // If the wrapper holds no statement, nothing is added and the caller gets only the
        // parent's statements.
        if (preparedStatementForGet != null) {
            try {
                // args[0] is the name matched against the NAME column; an empty args array throws
                // ArrayIndexOutOfBoundsException here, which the SQLException handler does not
                // catch.
                preparedStatementForGet.setString( 1, args[0] );
                v.addElement( ps );
            } catch ( SQLException sqle ) {
                // On a bind failure the wrapper is left out, so the returned Vector holds only the
                // parent's statements.
                NmsLogMgr.TOPOERR.fail("Exception setting prepared statement for ExternalObject "+args[0]+":", sqle);
            }
        } 
        return v;
    }

    @Override
    public  Vector getStatementsForAdd( DBInterface dbObj ) {    
        ExternalObject obj = (ExternalObject)dbObj;

        Vector v = super.getStatementsForAdd(dbObj);

        PreparedStatementWrapper ps = relapi.fetchPreparedStatement( psIDForAdd );
        PreparedStatement preparedStatementForAdd = ps.getPreparedStatement();

        if (preparedStatementForAdd != null) {

            Properties p = obj.getProperties();

            try {
                // moID must be a decimal number; a missing or non-numeric value makes
                // Long.parseLong throw NumberFormatException, which propagates past the
                // SQLException handler.
                preparedStatementForAdd.setLong( 1, Long.parseLong(p.getProperty("moID")) );
                preparedStatementForAdd.setString( 2, db2str(p.getProperty("name"))  );
                preparedStatementForAdd.setString( 3, db2str(p.getProperty("ipAddress"))  );
                v.addElement(ps);
            } catch ( SQLException sqle ) {
                NmsLogMgr.TOPOERR.fail( "Exception setting preparedStatement for ExternalObject :", sqle);
            }
        } 
        return v;
    }

    @Override
    public  Vector getStatementsForDelete( DBInterface dbObj ) {
        ExternalObject obj = (ExternalObject)dbObj;

        Vector v = super.getStatementsForDelete(dbObj);

        PreparedStatementWrapper ps = relapi.fetchPreparedStatement( psIDForDelete );
        PreparedStatement preparedStatementForDelete = ps.getPreparedStatement();

        if (preparedStatementForDelete != null) {
            try {
                obj.getProperties();
                // The delete matches on getName(), not on the name property that the insert
                // stores.
                preparedStatementForDelete.setString( 1, db2str(obj.getName())  );
                v.addElement(ps);
            } catch ( SQLException sqle ) {
                NmsLogMgr.TOPOERR.fail( "Exception setting preparedStatement for ExternalObject :", sqle);
            }
        } 
        return v;
    }
}
