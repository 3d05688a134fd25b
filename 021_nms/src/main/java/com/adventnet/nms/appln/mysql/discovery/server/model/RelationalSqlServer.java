/*
 * Maps SqlServer objects onto rows of a SqlServer table keyed by name and ownerName. init
 * registers four parameterized SQL statements (select, insert, update, delete) with the
 * RelationalAPI once and keeps their ids in static fields shared by every instance. Each
 * getStatementsFor* method takes the statement list the superclass built, fetches one registered
 * statement by its id, binds this object's values and appends it. init must run before those
 * methods so the ids are set, and fillProperties supplies the Properties that the add and update
 * binds read.
 */
package com.adventnet.nms.appln.mysql.discovery.server.model;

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

public class RelationalSqlServer extends RelationalInetService{

    /**
     * Class-wide guard: super.init still runs on every call, but the four statements are built and
     * registered only on the first call.
     */
    static boolean initialized=false;
    /**
     * Ids returned by getPreparedStatementID, later handed to relapi.fetchPreparedStatement to get
     * a wrapper around the matching statement.
     */
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

    public void init(RelationalAPI relAPI) {
        super.init(relAPI);
        if (initialized) return;
        StringBuffer sqlBuf = null;
        sqlBuf = new StringBuffer();
        sqlBuf.append("select * from SqlServer where ( ( ");
        sqlBuf.append(RelationalUtil.getAlias("name"));
        sqlBuf.append(" = ? ) AND ");
        sqlBuf.append("( ");
        sqlBuf.append(RelationalUtil.getAlias("ownerName"));
        sqlBuf.append(" = ? )");
        sqlBuf.append(")");
        // Column names go through RelationalUtil.getAlias, so the SQL uses whatever name that
        // returns. The two placeholders take name then ownerName, in that order.
        psIDForGet = relAPI.getPreparedStatementID(sqlBuf.toString());

        sqlBuf = new StringBuffer();
        // No column list is given, so the seven values must follow the table's own column order.
        // getStatementsForAdd binds name, ownerName, url, driverName, command, userName and
        // password in that order.
        sqlBuf.append("insert into SqlServer values (  ?, ?, ?, ?, ?, ?, ? )");
        psIDForAdd = relAPI.getPreparedStatementID(sqlBuf.toString());

        sqlBuf = new StringBuffer();
        sqlBuf.append("update SqlServer set ");
        sqlBuf.append(RelationalUtil.getAlias("url"));
        sqlBuf.append(" = ?,");
        sqlBuf.append(RelationalUtil.getAlias("driverName"));
        sqlBuf.append(" = ?,");
        sqlBuf.append(RelationalUtil.getAlias("command"));
        sqlBuf.append(" = ?,");
        sqlBuf.append(RelationalUtil.getAlias("userName"));
        sqlBuf.append(" = ?,");
        sqlBuf.append(RelationalUtil.getAlias("password"));
        sqlBuf.append(" = ?");
        sqlBuf.append(" where ( ");
        sqlBuf.append("( ");
        sqlBuf.append(RelationalUtil.getAlias("name"));
        sqlBuf.append(" = ? ) AND ");
        sqlBuf.append("( ");
        sqlBuf.append(RelationalUtil.getAlias("ownerName"));
        sqlBuf.append(" = ? )");
        sqlBuf.append(")");
        // The first five placeholders are the data columns and the last two are the key.
        // getStatementsForUpdate binds them in exactly this order.
        psIDForUpdate = relAPI.getPreparedStatementID(sqlBuf.toString());

        sqlBuf = new StringBuffer();
        sqlBuf.append("delete from SqlServer where ( ( ");
        sqlBuf.append(RelationalUtil.getAlias("name"));
        sqlBuf.append(" = ? ) AND ");
        sqlBuf.append("( ");
        sqlBuf.append(RelationalUtil.getAlias("ownerName"));
        sqlBuf.append(" = ? )");
        sqlBuf.append(")");
        psIDForDelete = relAPI.getPreparedStatementID(sqlBuf.toString());
        // Set only after all four ids are assigned.
        initialized=true;
    }
    public boolean fillProperties(DBInterface obj, Properties prop) {
        SqlServer sqlobj = (SqlServer )obj;
        // A null property set or a missing name returns false and leaves the object unchanged. A
        // missing ownerName is not checked and is passed to setOwnerName as null.
        if ((prop == null) || (prop.getProperty("name") == null)) {
            return false;
        }
        sqlobj.setName( prop.getProperty("name") );
        sqlobj.setOwnerName( prop.getProperty("ownerName") );
        
        
        // The whole Properties object is kept on the SqlServer. getStatementsForAdd and
        // getStatementsForUpdate later read every column value from it.
        sqlobj.setProperties( prop );
        return true;
    }

    /**
     * Adds the prepared statements to retrieve this object.
     *
     */
    public Vector getStatementsForGet(String[] ids) {
        Vector v = super.getStatementsForGet(ids);

        PreparedStatementWrapper pw =
            relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps = pw.getPreparedStatement();
        // If the wrapper holds no statement, nothing is added and the superclass's vector is
        // returned as is.
        if (ps != null) {
            try {
                
                // ids[0] binds the name and ids[1] the ownerName, so ids needs at least two
                // entries.
                ps.setString(1,ids[0]);
                ps.setString(2,ids[1]);
                v.addElement(pw);
            } catch (SQLException exc) {
                // A failed bind is only logged. The statement is left out and the caller receives
                // just the superclass statements.
                System.err.println("Exception setting prepared statement for "+
                    " com.adventnet.nms.appln.mysql.discovery.server.model.SqlServer "+ids[0]+":"+exc);
            }
        }
        return v;
    }

    /**
     * Adds prepared statements for get operations.
     *
     */
    public Vector getCustomStatements(DBInterface dbobj,
                                      String[] ids) {
        // Adds no statements of its own beyond what the superclass returns.
        return super.getCustomStatements(dbobj, ids);
    }

    public void fillCustomProperties(DBInterface obj, ResultSet rs, String ps) {
        super.fillCustomProperties(obj, rs, ps);

    }
    /**
     * Fills custom properties of the object from the ResultSet of the
     * given prepared statement.
     *
     */
    public void fillCustomProperties(DBInterface dbobj,
                                     ResultSet rs,
                                     PreparedStatement ps) {
        super.fillCustomProperties(dbobj,rs, ps);
    }

    /**
     * Fills custom properties of the object from the ResultSet of the
     * prepared statement with the given number.
     *
     */
    public void fillCustomProperties(DBInterface dbobj,
                                     ResultSet rs,
                                     int psno) {
        super.fillCustomProperties(dbobj,rs, psno);
    }

    /**
     * Response will have the prepared statements for this object.
     * Used to add this object to the database
     *
     */
    public Vector getStatementsForAdd(DBInterface obj) {
        SqlServer sqlobj = (SqlServer)obj;
        //First get the application specific statements
        Vector v = super.getStatementsForAdd(obj);
        PreparedStatementWrapper pw =
            relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = pw.getPreparedStatement();
        if (ps != null) {
			// Values come from the stored Properties rather than from getters, and each passes
			// through db2str before binding.
			Properties prop  =  sqlobj.getProperties();
            try {
                
                ps.setString(1,db2str( prop.getProperty("name") ) );
                ps.setString(2,db2str( prop.getProperty("ownerName") ) );
                ps.setString(3,db2str( prop.getProperty("url") ) );
                ps.setString(4,db2str( prop.getProperty("driverName") ) );
                ps.setString(5,db2str( prop.getProperty("command") ) );
                ps.setString(6,db2str( prop.getProperty("userName") ) );
                ps.setString(7,db2str( prop.getProperty("password") ) );
                // Appended after the statements the superclass put in the vector.
                v.addElement(pw);
            } catch (SQLException exc) {
                // On a bind failure the insert is left out of the vector but the method still
                // returns normally, so the caller sees no error.
                System.err.println("Exception setting preparedStatement "
                    +"for "
                    +" com.adventnet.nms.appln.mysql.discovery.server.model.SqlServer :"+exc);
                exc.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Adds the prepared statements for deleting this object from
     * database.
     *
     */
    public Vector getStatementsForDelete(DBInterface obj) {
        SqlServer sqlobj = (SqlServer )obj;
        //Get the application specific statements
        Vector v = super.getStatementsForDelete(obj);
        PreparedStatementWrapper pw = 
            relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = pw.getPreparedStatement();
        if (ps != null) {
            try {
				sqlobj.getProperties();
                // The delete key is read through the ManagedObject getName and getOwnerName
                // getters, not from the property set used by add and update.
                ps.setString(1,db2str( ((ManagedObject )sqlobj).getName() ) );
                ps.setString(2,db2str( ((ManagedObject )sqlobj).getOwnerName() ) );
                v.addElement(pw);
            } catch (SQLException exc) {
                System.err.println("Exception setting preparedStatement "
                    +"for "
                    +" com.adventnet.nms.appln.mysql.discovery.server.model.SqlServer :"+exc);
            }
        }
        return v;

    }

    /**
     * Adds the prepared statements for updating this object to
     * database.
     *
     */
    public Vector getStatementsForUpdate(DBInterface obj) {
        SqlServer sqlobj = (SqlServer )obj;
        //First get application specific statements.
        Vector v = super.getStatementsForUpdate(obj);
        PreparedStatementWrapper pw =
            relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = pw.getPreparedStatement();
        if (ps != null) {
			Properties prop  =  sqlobj.getProperties();
            try {
                
                // Binding follows the update SQL: five data columns first, then the key. For
                // example, properties with name "db1" and ownerName "admin" give the where clause
                // name = 'db1' AND ownerName = 'admin'. The other five values then overwrite that
                // row.
                ps.setString(1,db2str( prop.getProperty("url") ) );
                ps.setString(2,db2str( prop.getProperty("driverName") ) );
                ps.setString(3,db2str( prop.getProperty("command") ) );
                ps.setString(4,db2str( prop.getProperty("userName") ) );
                ps.setString(5,db2str( prop.getProperty("password") ) );
                ps.setString(6,db2str( prop.getProperty("name") ) );
                ps.setString(7,db2str( prop.getProperty("ownerName") ) );
                v.addElement(pw);
            } catch (SQLException exc) {
                // Only logged. The caller still gets a vector, but without the update statement.
                System.err.println("Exception setting preparedStatement "
                    +"for "
                    +" com.adventnet.nms.appln.mysql.discovery.server.model.SqlServer :"+exc);
                exc.printStackTrace();
            }
        }
        return v;

    }
}
