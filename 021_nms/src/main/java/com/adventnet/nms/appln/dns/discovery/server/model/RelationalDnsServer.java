/*
 * Maps DnsServer objects to rows of the DnsServer table, keyed on the name and ownerName columns,
 * by preparing select, insert, update and delete statements. The first init call registers the
 * four SQL strings with the RelationalAPI and keeps the returned IDs in static fields shared by
 * every instance. The get, add, delete and update builders then fetch a statement by its ID, bind
 * values into it and append it to the statement list the superclass already built. init must
 * therefore run before any builder method. Rows hold three values: name, ownerName and
 * lookUpAddress.
 */
package com.adventnet.nms.appln.dns.discovery.server.model;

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

public class RelationalDnsServer extends RelationalInetService
{
    /**
     * Set once the statement IDs below are stored; being static, registration happens once per
     * class however many instances call init.
     */
    static boolean initialized = false;
    /**
     * IDs from RelationalAPI.getPreparedStatementID, later passed to relapi.fetchPreparedStatement
     * to get the wrapper for each operation.
     */
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

    public RelationalDnsServer()
    {
    }

    public void init(RelationalAPI relationalapi)
    {
        // The superclass init runs on every call, even when the statements are already registered.
        super.init(relationalapi);
        if(initialized)
        {
            return;
        } else
        {
            // Column names pass through RelationalUtil.getAlias instead of being written
            // literally; the query has two placeholders, name first and ownerName second, matching
            // the order getStatementsForGet binds them.
            psIDForGet = relationalapi.getPreparedStatementID(new StringBuffer().append("select * from DnsServer where ( ( ").append(RelationalUtil.getAlias("name")).append(" = ? ) AND ").append("( ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")").toString());
            // With no column list, the three placeholders fill the table's columns by position, so
            // getStatementsForAdd must bind name, ownerName and lookUpAddress in the table's
            // column order.
            psIDForAdd = relationalapi.getPreparedStatementID("insert into DnsServer values (  ?, ?, ? )");
            // Placeholder order is lookUpAddress, then name, then ownerName; a server ns1 owned by
            // hostA with lookUpAddress L is bound as 1=L, 2=ns1, 3=hostA.
            psIDForUpdate = relationalapi.getPreparedStatementID(new StringBuffer().append("update DnsServer set ").append(RelationalUtil.getAlias("lookUpAddress")).append(" = ?").append(" where ( ").append("( ").append(RelationalUtil.getAlias("name")).append(" = ? ) AND ").append("( ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")").toString());
            psIDForDelete = relationalapi.getPreparedStatementID(new StringBuffer().append("delete from DnsServer where ( ( ").append(RelationalUtil.getAlias("name")).append(" = ? ) AND ").append("( ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )").append(")").toString());
            // Set only after all four IDs are stored, so later calls skip registration.
            initialized = true;
            return;
        }
    }

    /**
     * Returns false and leaves the object untouched when properties is null or has no name, since
     * name is half the row key; a missing ownerName is passed on as null. The whole Properties
     * object is kept on the object, and the add and update builders read their values from it.
     */
    public boolean fillProperties(DBInterface dbinterface, Properties properties)
    {
        DnsServer dnsserver = (DnsServer)dbinterface;
        if(properties == null || properties.getProperty("name") == null)
            return false;
        dnsserver.setName(properties.getProperty("name"));
        dnsserver.setOwnerName(properties.getProperty("ownerName"));
        dnsserver.setProperties(properties);
        return true;
    }

    /**
     * When the statement exists, as must hold at least two entries: as[0] is bound as name and
     * as[1] as ownerName, raw and without db2str; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Vector getStatementsForGet(String as[])
    {
        Vector vector = super.getStatementsForGet(as);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        // If the wrapper holds no statement, or binding throws SQLException, only the superclass
        // statements are returned and the error is printed to standard error.
        if(preparedstatement != null)
            try
            {
                preparedstatement.setString(1, as[0]);
                preparedstatement.setString(2, as[1]);
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting prepared statement for  com.adventnet.nms.appln.dns.discovery.server.model.DnsServer ").append(as[0]).append(":").append(sqlexception).toString());
            }
        return vector;
    }

    /**
     * Adds no custom statements of its own; this and the three fillCustomProperties overloads
     * below pass straight to the superclass.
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
        DnsServer dnsserver = (DnsServer)dbinterface;
        Vector vector = super.getStatementsForAdd(dbinterface);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        if(preparedstatement != null)
        {
            // Values are read from the object's Properties rather than its name and owner
            // accessors, and each passes through db2str before binding.
            Properties properties = dnsserver.getProperties();
            try
            {
                preparedstatement.setString(1, db2str(properties.getProperty("name")));
                preparedstatement.setString(2, db2str(properties.getProperty("ownerName")));
                preparedstatement.setString(3, db2str(properties.getProperty("lookUpAddress")));
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting preparedStatement for  com.adventnet.nms.appln.dns.discovery.server.model.DnsServer :").append(sqlexception).toString());
                sqlexception.printStackTrace();
            }
        }
        return vector;
    }

    public Vector getStatementsForDelete(DBInterface dbinterface)
    {
        DnsServer dnsserver = (DnsServer)dbinterface;
        Vector vector = super.getStatementsForDelete(dbinterface);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        if(preparedstatement != null)
            try
            {
                dnsserver.getProperties();
                // Unlike add and update, the delete key comes from the getName and getOwnerName
                // accessors.
                preparedstatement.setString(1, db2str(dnsserver.getName()));
                preparedstatement.setString(2, db2str(dnsserver.getOwnerName()));
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting preparedStatement for  com.adventnet.nms.appln.dns.discovery.server.model.DnsServer :").append(sqlexception).toString());
            }
        return vector;
    }

    public Vector getStatementsForUpdate(DBInterface dbinterface)
    {
        DnsServer dnsserver = (DnsServer)dbinterface;
        Vector vector = super.getStatementsForUpdate(dbinterface);
        PreparedStatementWrapper preparedstatementwrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement preparedstatement = preparedstatementwrapper.getPreparedStatement();
        if(preparedstatement != null)
        {
            Properties properties = dnsserver.getProperties();
            try
            {
                // Bind order follows the SQL built in init: the new lookUpAddress first, then the
                // name and ownerName that select the row.
                preparedstatement.setString(1, db2str(properties.getProperty("lookUpAddress")));
                preparedstatement.setString(2, db2str(properties.getProperty("name")));
                preparedstatement.setString(3, db2str(properties.getProperty("ownerName")));
                vector.addElement(preparedstatementwrapper);
            }
            catch(SQLException sqlexception)
            {
                System.err.println(new StringBuffer().append("Exception setting preparedStatement for  com.adventnet.nms.appln.dns.discovery.server.model.DnsServer :").append(sqlexception).toString());
                sqlexception.printStackTrace();
            }
            // Both branches return the same vector; without a prepared statement it holds only the
            // superclass statements.
            return vector;
        } else
        {
            return vector;
        }
    }
}
