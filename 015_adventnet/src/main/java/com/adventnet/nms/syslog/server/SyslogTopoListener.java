/*
 * Keeps stored SyslogDetails records in step with the topology. Created once through getInstance,
 * it registers as observer and listener with the topology API. A node addition creates a record
 * keyed by the node name, and a node deletion removes it. deleteObject handles bulk deletions
 * described by an XML node, finding the affected nodes from a parent network, a SQL query or a
 * parent object's children. Each path ends in deleteSyslogDetails(Vector), and every path returns
 * true, with failures printed or logged.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoListener;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SyslogTopoListener implements TopoObserver, TopoListener
{
    private static SyslogTopoListener handle = null;

    private UserStorageAPI storeApi = null;

    /**
     * storeApi is set before registering, so it is in place before any update callback can use it;
     * a failed addTopoListener is only printed.
     */
    private SyslogTopoListener()
    {
        storeApi = NmsWrapperUtil.getUserStorageAPI();
        NmsWrapperUtil.registerWithTopoAPI( this );
        try
        {
            NmsWrapperUtil.getTopoAPI().addTopoListener( this );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public static SyslogTopoListener getInstance()
    {
        if ( handle == null )
        {
            handle = new SyslogTopoListener();
        }

        return handle;
    }

    /**
     * Events in this string form are ignored.
     */
    public void update( String event, String obj ) throws RemoteException
    {
    }

    /**
     * Only Node objects are handled; other managed objects, and operations other than "Added" and
     * "Deleted", change nothing. Any storage exception is logged and swallowed.
     */
    public void update( String op, ManagedObject object ) throws RemoteException
    {
        try
        {
            if ( op.equals( "Added" ) )
            {
                if ( object instanceof Node )
                {
                    TopoObject node = (TopoObject)object;
                    String resName = node.getName();
                    String ipAddress = node.getIpAddress();

                    SyslogDetails sd = new SyslogDetails();
                    sd.setResourceName( resName );
                    sd.setIpAddress( ipAddress );

                    // The record is stored under the resource name, which is the node name.
                    storeApi.addObject( sd, sd.getResourceName() );
                }
            }
            else if ( op.equals( "Deleted" ) )
            {
                if ( object instanceof Node )
                {
                    TopoObject node = (TopoObject)object;
                    String resName = node.getName();
                    // The record is looked up by node name and the "SyslogDetails" type; if no
                    // record exists, nothing is deleted.
                    SyslogDetails sd = (SyslogDetails)storeApi.getObject( resName,
                            "SyslogDetails" );
                    if ( sd != null )
                    {
                        storeApi.deleteObject( sd, resName );
                    }
                }
            }
        }
        catch ( Exception exp )
        {
            NmsLogMgr.MISCERR.fail( NmsUtil
                    .GetString( "Syslog : Exception while updating database with SyslogDetails :" ),
                    exp );
        }

    }

    /**
     * Takes the attribute table from the PROPS child and a sqlQuery from the DATA child; if
     * several children share a name, the last one wins. Without PROPS, nothing is deleted.
     */
    public boolean deleteObject( XMLNode node )
    {
        Hashtable p = null;
        String sqlQuery = null;
        for ( Enumeration e = node.getChildNodes().elements(); e.hasMoreElements(); )
        {
            XMLNode child = (XMLNode)e.nextElement();
            if ( child == null )
            {
                continue;
            }
            if ( child.getNodeName().equalsIgnoreCase( "PROPS" ) )
            {
                p = child.getAttributeList();
            }
            else if ( child.getNodeName().equalsIgnoreCase( "DATA" ) )
            {
                sqlQuery = (String)child.getAttribute( "sqlQuery" );
            }
        }
        if ( p == null )
        {
            return true;
        }
        String parentNet = (String)p.get( "parentNet" );
        // A parent network causes deletions only when isNode is "true"; for example,
        // parentNet=net1 with isNode=true deletes the records of all nodes in net1.
        if ( parentNet != null )
        {
            String isNode = (String)p.get( "isNode" );
            if ( isNode != null && isNode.equals( "true" ) )
            {
                Vector mos = null;
                try
                {
                    mos = NmsWrapperUtil.getTopoAPI().getNodesOfNetwork( parentNet );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                if ( mos == null || mos.size() <= 0 )
                {
                    return true;
                }
                return deleteSyslogDetails( mos );
            }
            return true;
        }
        String parentKey = (String)p.get( "parentkey" );
        // The SQL path is taken only when there is no parent key; otherwise the parent key goes to
        // deleteSyslogDetailsForChildrenObjs.
        if ( parentKey == null && sqlQuery != null )
        {
            return deleteSyslogDetails( sqlQuery );
        }
        return deleteSyslogDetailsForChildrenObjs( parentKey );
    }

    /**
     * Needs a non-empty list, because getStringAsQuery reads the first element; every caller
     * checks the size first. The joined names go in as one resourceName value, and each record
     * returned is deleted under its own name.
     */
    private boolean deleteSyslogDetails( Vector mos )
    {
        String mosStr = getStringAsQuery( mos );
        Properties p = new Properties();
        p.setProperty( "resourceName", mosStr );
        try
        {
            Vector response = storeApi.getObjects( "SyslogDetails", p );
            if ( response == null )
            {
                return true;
            }
            int len = response.size();
            if ( len == 0 )
            {
                return true;
            }
            for ( int i = 0; i < len; ++i )
            {
                SyslogDetails sd = (SyslogDetails)response.elementAt( i );
                storeApi.deleteObject( sd, sd.getResourceName() );
            }
            return true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The query's first column supplies object names, which are comma-joined and narrowed to nodes
     * by the topology; for example, rows a and b become name "a,b" with isNode true.
     */
    private boolean deleteSyslogDetails( String sqlQuery )
    {
        Vector v = getMONamesFromQuery( sqlQuery );
        if ( v.size() == 0 )
        {
            return true;
        }
        String name = getString( v );
        Properties p = new Properties();
        p.setProperty( "name", name );
        p.setProperty( "isNode", "true" );
        Vector mos = null;
        try
        {
            mos = NmsWrapperUtil.getTopoAPI().getObjectNamesWithProps( p );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        if ( mos == null || mos.size() <= 0 )
        {
            return true;
        }
        return deleteSyslogDetails( mos );
    }

    /**
     * Networks are skipped; for other objects, only the child keys that the topology reports as
     * nodes have their records deleted.
     */
    private boolean deleteSyslogDetailsForChildrenObjs( String key )
    {
        ManagedObject m = null;
        try
        {
            m = NmsWrapperUtil.getTopoAPI().getByName( key );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        if ( m == null )
        {
            return true;
        }
        if ( m instanceof Network )
        {
            return true;
        }
        String[] children = m.getChildrenKeys();
        if ( children == null || children.length == 0 )
        {
            return true;
        }
        String mosStr = getString( children );
        Properties p = new Properties();
        p.setProperty( "name", mosStr );
        p.setProperty( "isNode", "true" );
        Vector mos = null;
        try
        {
            mos = NmsWrapperUtil.getTopoAPI().getObjectNamesWithProps( p );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        if ( mos == null || mos.size() <= 0 )
        {
            return true;
        }
        return deleteSyslogDetails( mos );
    }

    /**
     * Returns the first column of every row as strings. If the query fails partway, the rows read
     * so far are returned, and close failures, including on a null result set, are ignored.
     */
    private Vector getMONamesFromQuery( String sqlQuery )
    {
        ResultSet rs = null;
        Statement sta = null;
        Vector v = new Vector();
        try
        {
            Connection con = NmsUtil.relapi.getConnectionPool().getConnection();
            sta = con.createStatement();
            rs = sta.executeQuery( sqlQuery );
            while ( rs.next() )
            {
                String str = rs.getString( 1 );
                v.addElement( str );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch ( Exception e )
            {
            }
            try
            {
                sta.close();
            }
            catch ( Exception e )
            {
            }
        }
        return v;
    }

    /**
     * Chains names into one value using the column alias for resourceName. For example, [r1, r2,
     * r3] with alias c gives r1' OR c = 'r2' OR c = 'r3, with no quote before the first name or
     * after the last.
     */
    private String getStringAsQuery( Vector v )
    {
        int size = v.size();
        String colName = RelationalUtil.getAlias( "resourceName" );
        StringBuffer name = new StringBuffer( (String)v.elementAt( 0 ) );
        for ( int i = 1; i < size; ++i )
        {
            name.append( "'" );
            name.append( " OR " );
            name.append( colName );
            name.append( " = " );
            name.append( "'" );
            name.append( (String)v.elementAt( i ) );
        }
        return name.toString();
    }

    /**
     * Comma-joins the names, so [a, b] gives "a,b"; an empty vector would throw on elementAt(0),
     * so callers check the size first.
     */
    private String getString( Vector v )
    {
        int size = v.size();
        StringBuffer buf = new StringBuffer( (String)v.elementAt( 0 ) );
        for ( int i = 1; i < size; ++i )
        {
            buf.append( ',' );
            buf.append( (String)v.elementAt( i ) );
        }
        return buf.toString();
    }

    /**
     * The same comma join for an array; the only caller rejects null or empty arrays first.
     */
    private String getString( String[] str )
    {
        StringBuffer buf = new StringBuffer( str[0] );
        for ( int i = 1; i < str.length; ++i )
        {
            buf.append( ',' );
            buf.append( str[i] );
        }
        return buf.toString();
    }
}
