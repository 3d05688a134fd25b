/*
 * Maps FtpServer objects to rows of the FtpServer table, keyed on name and ownerName, with six
 * more columns: command, binaryMode, srcFileName, destFileName, userName and password. The first
 * init call registers select, insert, update and delete SQL with the RelationalAPI and keeps the
 * returned IDs in static fields shared by all instances. Each builder method fetches its statement
 * by ID, binds values into it and appends it to the list the superclass produced. init must run
 * before any builder, and add and update take their values from the Properties that fillProperties
 * stores on the object.
 */
package com.adventnet.nms.appln.ftp.discovery.server.model;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalInetService;
import com.adventnet.nms.store.relational.RelationalUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalFtpServer extends RelationalInetService
{
    /**
     * Becomes true once the four statement IDs are stored; static, so later init calls on any
     * instance skip registration.
     */
    static boolean initialized = false;
    /**
     * IDs returned by getPreparedStatementID and used with relapi.fetchPreparedStatement to reach
     * each operation's wrapper.
     */
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

    public RelationalFtpServer()
    {
    }

    public void init(RelationalAPI relationalapi)
    {
        // Runs on every call, before the static check, so each instance still gets the superclass
        // setup.
        super.init(relationalapi);
        if(initialized)
        {
            return;
        } else
        {
            // Two placeholders, name then ownerName, with column names taken from
            // RelationalUtil.getAlias.
            psIDForGet = relationalapi.getPreparedStatementID(new StringBuffer().append("select * from FtpServer where ( ( ").append(RelationalUtil.getAlias("name")).append(" = ? ) AND ").append("( ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")").toString());
            // Eight positional placeholders with no column list, so getStatementsForAdd binds them
            // in the table's own column order: name, ownerName, command, binaryMode, srcFileName,
            // destFileName, userName, password.
            psIDForAdd = relationalapi.getPreparedStatementID("insert into FtpServer values (  ?, ?, ?, ?, ?, ?, ?, ? )");
            // Six SET placeholders come first, in the order command, binaryMode, srcFileName,
            // destFileName, userName, password, then name and ownerName in the WHERE clause, eight
            // in all; getStatementsForUpdate must bind in exactly this order.
            psIDForUpdate = relationalapi.getPreparedStatementID(new StringBuffer().append("update FtpServer set ").append(RelationalUtil.getAlias("command")).append(" = ?,").append(RelationalUtil.getAlias("binaryMode")).append(" = ?,").append(RelationalUtil.getAlias("srcFileName")).append(" = ?,").append(RelationalUtil.getAlias("destFileName")).append(" = ?,").append(RelationalUtil.getAlias("userName")).append(" = ?,").append(RelationalUtil.getAlias("password")).append(" = ?").append(" where ( ").append("( ").append(RelationalUtil.getAlias("name")).append(" = ? ) AND ").append("( ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")").toString());
            psIDForDelete = relationalapi.getPreparedStatementID(new StringBuffer().append("delete from FtpServer where ( ( ").append(RelationalUtil.getAlias("name")).append(" = ? ) AND ").append("( ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")").toString());
            // Set only after every ID is stored.
            initialized = true;
            return;
        }
    }

    /**
     * A null properties or one without name yields false and leaves the object unchanged;
     * ownerName may be null and is passed on as is. The Properties object itself is stored for the
     * add and update builders.
     */
    public boolean fillProperties(DBInterface dbinterface, Properties properties)
    {
        FtpServer ftpserver = (FtpServer)dbinterface;
        if(properties == null || properties.getProperty("name") == null)
            return false;
        ftpserver.setName(properties.getProperty("name"));
        ftpserver.setOwnerName(properties.getProperty("ownerName"));
        ftpserver.setProperties(properties);
        return true;
    }

    /**
     * as[0] is bound as name and as[1] as ownerName without db2str; when the statement exists an
     * array shorter than two throws ArrayIndexOutOfBoundsException.
     */
    public Vector getStatementsForGet(String as[])
    {
        Vector vector = super.getStatementsForGet(as);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        // A null statement, or an SQLException while binding, leaves only the superclass
        // statements in the returned vector; the exception is printed to standard error.
        if(preparedstatement != null)
            try
            {
                preparedstatement.setString(1, as[0]);
                preparedstatement.setString(2, as[1]);
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting prepared statement for  com.adventnet.nms.appln.ftp.discovery.server.model.FtpServer ").append(as[0]).append(":").append(sqlexception).toString());
            }
        return vector;
    }

    /**
     * No FtpServer-specific custom statements; this and the fillCustomProperties overloads below
     * delegate unchanged.
     */
    public Vector getCustomStatements(DBInterface dbinterface, String as[])
    {
        return super.getCustomStatements(dbinterface, as);
    }

    public void fillCustomProperties(DBInterface dbinterface, ResultSet resultset, String s)
    {
        super.fillCustomProperties(dbinterface, resultset, s);
    }

    public void fillCustomProperties(DBInterface dbinterface, ResultSet resultset, PreparedStatement preparedstatement)
    {
        super.fillCustomProperties(dbinterface, resultset, preparedstatement);
    }

    public void fillCustomProperties(DBInterface dbinterface, ResultSet resultset, int i)
    {
        super.fillCustomProperties(dbinterface, resultset, i);
    }

    public Vector getStatementsForAdd(DBInterface dbinterface)
    {
        FtpServer ftpserver = (FtpServer)dbinterface;
        Vector vector = super.getStatementsForAdd(dbinterface);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        if(preparedstatement != null)
        {
            // Every value below comes from the stored Properties and goes through db2str, so a
            // property absent from it is bound as whatever db2str returns for null.
            Properties properties = ftpserver.getProperties();
            try
            {
                // Positions 1 and 2 hold the key; positions 3 to 8 follow the column order listed
                // for the insert in init.
                preparedstatement.setString(1, db2str(properties.getProperty("name")));
                preparedstatement.setString(2, db2str(properties.getProperty("ownerName")));
                preparedstatement.setString(3, db2str(properties.getProperty("command")));
                preparedstatement.setString(4, db2str(properties.getProperty("binaryMode")));
                preparedstatement.setString(5, db2str(properties.getProperty("srcFileName")));
                preparedstatement.setString(6, db2str(properties.getProperty("destFileName")));
                preparedstatement.setString(7, db2str(properties.getProperty("userName")));
                preparedstatement.setString(8, db2str(properties.getProperty("password")));
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting preparedStatement for  com.adventnet.nms.appln.ftp.discovery.server.model.FtpServer :").append(sqlexception).toString());
                sqlexception.printStackTrace();
            }
        }
        return vector;
    }

    public Vector getStatementsForDelete(DBInterface dbinterface)
    {
        FtpServer ftpserver = (FtpServer)dbinterface;
        Vector vector = super.getStatementsForDelete(dbinterface);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        if(preparedstatement != null)
            try
            {
                ftpserver.getProperties();
                // The delete key uses the getName and getOwnerName accessors, unlike add and
                // update, which read Properties.
                preparedstatement.setString(1, db2str(ftpserver.getName()));
                preparedstatement.setString(2, db2str(ftpserver.getOwnerName()));
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting preparedStatement for  com.adventnet.nms.appln.ftp.discovery.server.model.FtpServer :").append(sqlexception).toString());
            }
        return vector;
    }

    public Vector getStatementsForUpdate(DBInterface dbinterface)
    {
        FtpServer ftpserver = (FtpServer)dbinterface;
        Vector vector = super.getStatementsForUpdate(dbinterface);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        if(preparedstatement != null)
        {
            Properties properties = ftpserver.getProperties();
            try
            {
                // Positions 1 to 6 are the new values and 7 and 8 pick the row; for a server ftp1
                // owned by hostA, command C goes to 1, password P to 6, ftp1 to 7 and hostA to 8.
                preparedstatement.setString(1, db2str(properties.getProperty("command")));
                preparedstatement.setString(2, db2str(properties.getProperty("binaryMode")));
                preparedstatement.setString(3, db2str(properties.getProperty("srcFileName")));
                preparedstatement.setString(4, db2str(properties.getProperty("destFileName")));
                preparedstatement.setString(5, db2str(properties.getProperty("userName")));
                preparedstatement.setString(6, db2str(properties.getProperty("password")));
                preparedstatement.setString(7, db2str(properties.getProperty("name")));
                preparedstatement.setString(8, db2str(properties.getProperty("ownerName")));
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting preparedStatement for  com.adventnet.nms.appln.ftp.discovery.server.model.FtpServer :").append(sqlexception).toString());
                sqlexception.printStackTrace();
            }
            // Both branches return the vector; without a prepared statement it carries only the
            // superclass statements.
            return vector;
        } else
        {
            return vector;
        }
    }
}
