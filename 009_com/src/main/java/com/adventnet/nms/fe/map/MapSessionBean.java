/*
 * Serves map data to a front end. Map, symbol, link and group changes, and several lookups, go
 * straight to the ThinMapAPI handle, while map names and symbol properties are read from the map
 * tables over JDBC. The main read path starts at getAllSymbolProps or getAllSymbolPropsByGroup and
 * runs through performScopeCriteria. That step turns the user's custom-view criteria into a scope
 * subquery or into batched IN lists, then builds one joined query per map table with getSQLString.
 * Each result row is merged with that object's MAPUSERPROPS entries. The instance shares con,
 * sqlutil, jdbcapi (column aliasing) and a lazily built queryGen, so setConnection must run before
 * setJdbcAPI, and both must run before any query.
 */
package com.adventnet.nms.fe.map;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.RelationalIfcImpl;
import com.adventnet.nms.db.SQLMapUtility;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.common.SeverityFEAPI;
import com.adventnet.nms.fe.log.LogAPI;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.Coding;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class MapSessionBean implements SessionNarrowerInterface {

    /**
     * Target of every delegating method below; setAPI casts whatever CommonAPI it receives to
     * ThinMapAPI.
     */
    protected ThinMapAPI apihandle = null;
    protected LogAPI logapi = null;
    /**
     * Supplies the alias mapping used by getAlias and getAntiAlias, so every built query and every
     * returned property key depends on it being set.
     */
    protected JdbcAPI jdbcapi = null;
    private String module = "Maps";

    /**
     * Created by setConnection around con, and then given the JdbcAPI by setJdbcAPI; used by the
     * map-name queries and getSymbolProperties.
     */
    private SQLMapUtility sqlutil;
    /**
     * Most names placed in one IN list by tokonizeQueryResults; the constructor may lower it from
     * 999.
     */
    private int maxQuery = 999;
    /**
     * Fallback connection for getConnection, and the connection handed to SQLQueryGenerator when
     * queryGen is first built.
     */
    protected Connection con;
    private String tables[] = {"MapSymbol", "MapContainer", "MapGroup", "MapLink"};
    /**
     * Table that every other map table is joined to; the map, group and scope filters in
     * getSQLString all test its columns.
     */
    private String baseTable = "MapSymbol";
    protected CustomViewScopeAPI cvScopeAPI;
    /**
     * Built on first need by getObjectList or getScopeCriteria and then reused by both.
     */
    protected SQLQueryGenerator queryGen;

    /**
     * An explicit MapFE.maxQueryExp wins; otherwise the MYSQL flag gives 500, the TIMESTEN flag
     * gives 200, and any other database keeps 999. Registering "MapDB" lets getConnection later
     * ask DBConnectionUtil for a connection by that name.
     */
    public MapSessionBean() {
        if (MapFE.maxQueryExp != -1) {
            maxQuery = MapFE.maxQueryExp;
        } else if (NmsFEUtil.MYSQL) {
            maxQuery = 500;
        } else if (NmsFEUtil.TIMESTEN) {
            maxQuery = 200;
        }
        DBConnectionUtil.getInstance().registerForConnection("MapDB");
    }

    public Object getInstance() {
        return this;
    }

    public void setAPI(CommonAPI api) {
        apihandle = (ThinMapAPI) api;
    }

    public void setLogAPI(LogAPI api) {
        logapi = api;
    }

    /**
     * sqlutil is only created in setConnection, so setConnection has to be called first.
     */
    public void setJdbcAPI(JdbcAPI api) {
        jdbcapi = api;
        sqlutil.setJdbcAPI(api);
    }

    /**
     * Prefers a connection DBConnectionUtil hands out for "MapDB" and falls back to the one given
     * to setConnection when that returns null.
     */
    public Connection getConnection() {
        Connection conn = DBConnectionUtil.getInstance().getConnection("MapDB");
        if (conn != null) {
            return conn;
        }
        return con;
    }

    /**
     * Each call replaces sqlutil with a new SQLMapUtility bound to the new connection.
     */
    public void setConnection(Connection conn) {
        con = conn;
        sqlutil = new SQLMapUtility(con);
    }

    public void setSeverityAPI(SeverityFEAPI sevAPI) {

    }

    /**
     * A RemoteException from the log service is printed and not passed on; logapi must have been
     * set by setLogAPI.
     */
    public void log(String str) {
        try {
            logapi.out(module, str);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    public void error(String str, Throwable thr) {
        try {
            logapi.err(module, str, thr);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    public void setCustomViewScopeAPI(CustomViewScopeAPI cvsAPI) {
        this.cvScopeAPI = cvsAPI;
    }

    /////////// Map functions
    public boolean addMap(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.addMap(ticket, mapname, p);
    }

    public boolean addCustomMap(String ticket, String mapname, Properties mapprop, Properties customProps) throws RemoteException {
        return apihandle.addCustomMap(ticket, mapname, mapprop, customProps);
    }

    public boolean deleteMap(String ticket, String mapname) throws RemoteException {
        return apihandle.deleteMap(ticket, mapname);
    }

    /**
     * True when the query returns at least one row; an SQLException yields false. Quotes in the
     * name are doubled, so a'b is matched as the literal 'a''b'.
     */
    public boolean doesTheMapExist(String ticket, String mapname) throws RemoteException {
        boolean retVal = false;
        try {
            String query = "select " + getAlias("name") + " from MapDB where " + getAlias("name") + "  = '" + escapeQuotes(mapname) + "'";
            Vector v = sqlutil.executeQuery(query, true, true);
            if ((v != null) && (v.size() > 0)) {
                retVal = true;
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            retVal = false;
        }
        return retVal;
    }

    /**
     * Returns null when the query throws an SQLException.
     */
    public Vector getMapNames(String ticket) throws RemoteException {
        try {
            String str = "select " + getAlias("name") + " from MapDB";
            Vector v = sqlutil.executeQuery(str, true, false);
            return v;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return null;
        }
    }

    public Vector getCustomMapNames(String ticket) throws RemoteException {
        try {
            // Without wildcards LIKE compares the whole value, so only rows whose type column
            // reads CustomMap are returned.
            String str = "select " + getAlias("name") + " from MapDB where " + getAlias("type") + " like 'CustomMap'";
            Vector v = sqlutil.executeQuery(str, true, false);
            return v;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return null;
        }
    }

    public Vector getDefaultMapNames(String ticket) throws RemoteException {
        try {
            String str = "select " + getAlias("name") + " from MapDB where " + getAlias("type") + " like 'DefaultMap'";
            Vector v = sqlutil.executeQuery(str, true, false);
            return v;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return null;
        }
    }

    public boolean addSymbol(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.addSymbol(ticket, mapname, p);
    }

    public boolean addContainer(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.addContainer(ticket, mapname, p);
    }

    public boolean addLink(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.addLink(ticket, mapname, p);
    }

    public boolean addGroup(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.addGroup(ticket, mapname, p);
    }

    public boolean updateSymbol(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.updateSymbol(ticket, mapname, p);
    }

    public boolean updateContainer(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.updateContainer(ticket, mapname, p);
    }

    public boolean updateLink(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.updateLink(ticket, mapname, p);
    }

    public boolean updateGroup(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.updateGroup(ticket, mapname, p);
    }

    public boolean deleteSymbol(String ticket, String mapname, String name) throws RemoteException {
        return apihandle.deleteSymbol(ticket, mapname, name);
    }

    public boolean deleteContainer(String ticket, String mapname, String name) throws RemoteException {
        return apihandle.deleteContainer(ticket, mapname, name);
    }

    public boolean deleteLink(String ticket, String mapname, String name) throws RemoteException {
        return apihandle.deleteLink(ticket, mapname, name);
    }

    public boolean deleteGroup(String ticket, String mapname, String name) throws RemoteException {
        return apihandle.deleteGroup(ticket, mapname, name);
    }

    /**
     * Builds a query with getSQLString for one named symbol on the map, with no scope and no
     * group, and reads only the first row. Column names are mapped back with getAntiAlias, and
     * values that are null or the text null in any case are left out.
     */
    public Properties getSymbolProperties(String ticket, String mapname, String name) throws RemoteException {
        String str = null;
        try {
            str = getSQLString("MapSymbol", mapname, name, ticket, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Properties p = new Properties();
        Statement stmt = null;
        ResultSet rs = null;
        ResultSetWrapper adapter = null;
        try {
            stmt = sqlutil.query(str);
            rs = stmt.getResultSet();
            adapter = new ResultSetWrapper(rs);
            int columns = adapter.getColumnCount();

            // With no matching row the empty Properties is returned; the finally block still
            // closes the wrapper and statement.
            if (!adapter.next()) {
                return p;
            }

            for (int i = 1; i <= columns; i++) {
                String coulmnName = adapter.getColumnName(i);
                String columnValue = adapter.getString(i);
                if ((columnValue != null) && (!columnValue.equalsIgnoreCase("null"))) {
                    p.put(getAntiAlias(coulmnName), columnValue);
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            try {
                if (adapter != null) {
                    adapter.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return p;
    }

    public Properties getLinkProperties(String ticket, String mapname, String name) throws RemoteException {
        return apihandle.getLinkProperties(ticket, mapname, name);
    }

    public boolean updateMap(String ticket, String mapname, Properties p) throws RemoteException {
        return apihandle.updateMap(ticket, mapname, p);
    }

    public boolean updateMap(String ticket, String mapname, Properties p, Properties criteriaProps) throws RemoteException {
        return apihandle.updateMap(ticket, mapname, p, criteriaProps);
    }

    public Vector getSymbolNamesAssociatedWithObject(String ticket, String type, String objName) throws RemoteException {
        return apihandle.getSymbolNamesAssociatedWithObject(ticket, type, objName);
    }

    public Object getObject(String ticket, String key) throws RemoteException {
        return apihandle.getObject(ticket, key);
    }
    public Vector getObjects(String ticket, String classname, Properties match) throws RemoteException {
        return apihandle.getObjects(ticket, classname,match);
    }

    /**
     * Binds the map name as a parameter and turns each row into a tab-joined key via
     * getKeyVectorFromResultSet. On SQLException it asks DBConnectionUtil to refresh the
     * connection and returns null.
     */
    public Vector getSymbolNames(String ticket, String mapname) throws RemoteException {
        Statement stmt = null;
        ResultSet rs = null;
        Vector v = new Vector();
        String str = null;
        try {
            str = "select " + getAlias("name") + "," + getAlias("mapName") + " from " + baseTable + " where " + getAlias("mapName") + " = ?";
            PreparedStatement ps = getConnection().prepareStatement(str);
            stmt = ps;
            ps.setString(1, String.valueOf(mapname));
            rs = ps.executeQuery();
            v = getKeyVectorFromResultSet(rs);
            return v;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            try {
                repairConnection(stmt.getConnection(), sqle);
            } catch (SQLException se) {
            }
            return null;
        } finally {
            closeRS(rs);
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean addMap(String ticket, String mapname, Properties p, int index) throws RemoteException {
        return apihandle.addMap(ticket, mapname, p, index);
    }

    public boolean addCustomMap(String ticket, String mapname, Properties mapprop, Properties customProps, int index) throws RemoteException {
        return apihandle.addCustomMap(ticket, mapname, mapprop, customProps, index);
    }

    public Properties getPropertiesOfObject(String ticket, String objectkey) throws RemoteException {
        return apihandle.getPropertiesOfObject(ticket, objectkey);
    }

    public Vector getObjectNamesWithProps(String ticket, Properties prop) throws RemoteException {
        return apihandle.getObjectNamesWithProps(ticket, prop);
    }

    public Vector getCompleteList(String ticket) throws RemoteException {
        return apihandle.getCompleteList(ticket);
    }

    /**
     * Module id sent with the user name to cvScopeAPI.getCriteria; defaults to "Maps" and can be
     * changed with setMapModuleID.
     */
    protected String moduleId = "Maps";

    public String getMapModuleID() {
        return moduleId;
    }

    public void setMapModuleID(String moduleID) {
        this.moduleId = moduleID;
    }

    /**
     * Scoped read used when the TIMESTEN flag is set. User properties are read once and shared by
     * all four tables. For each table, getKeysInScope selects the NAME of rows whose object is in
     * scope, and those names are batched into IN lists.
     */
    private Vector getPropsByTokenizingNames(Vector v, String mapName, String userName, String scopeSql, int count) throws RemoteException, SQLException {

             Hashtable userprops = executeUserString(mapName);

            if (scopeSql != null) {
                String tables[] = {"MapSymbol", "MapLink", "MapContainer", "MapGroup"};

                Vector result = null;
                for (int i = 0; i < tables.length; i++) {
                    String className = "com.adventnet.nms.mapdb." + tables[i];

                    // Each batch runs one query, with count j+1, so only the first batch also
                    // matches rows whose objName is 'null' or empty and those rows are not fetched
                    // again for later batches.
                    result = tokonizeQueryResults(getKeysInScope(tables[i], scopeSql, mapName));
                    if (result != null && !result.isEmpty()) {
                        int size = result.size();
                        for (int j = 0; j < size; j++) {
                            v = getPropForMapObjects(v, tables[i], mapName, userprops, userName, (String) result.elementAt(j), j+1, null);
                        }
                    }
                    else{
                                    // The literal "null" tells getSQLString to add no IN list, so
                                    // only rows with a 'null' or empty objName are fetched, and
                                    // only when count is 1.
                                    v = getPropForMapObjects(v, tables[i], mapName, userprops, userName, "null", count, null);
                           }
                }
            } else {
                // Without scope criteria, all four tables are read with no scope filter.
                v = getPropertiesForMap(v, mapName, userprops, userName, null,count, null);
            }
        
        return v;
    }

    /**
     * Appends the rows of MapContainer, MapLink, MapGroup and MapSymbol, in that order, to the
     * same vector. User properties are read here only when the caller passed none.
     */
    private Vector getPropertiesForMap(Vector v, String mapName, Hashtable userprops, String userName, String scopeSql, int count, String gpName) throws RemoteException, SQLException {
        if (userprops == null) {
            userprops = executeUserString(mapName);
        }
        v = getPropForMapObjects(v, "MapContainer", mapName, userprops, userName, scopeSql, count, gpName);
        v = getPropForMapObjects(v, "MapLink", mapName, userprops, userName, scopeSql, count, gpName);
        v = getPropForMapObjects(v, "MapGroup", mapName, userprops, userName, scopeSql, count, gpName);
        v = getPropForMapObjects(v, "MapSymbol", mapName, userprops, userName, scopeSql, count, gpName);
        return v;
    }

    /**
     * The class name stored on each row is the mapdb package prefix plus the table name, for
     * example ending in .MapLink.
     */
    private Vector getPropForMapObjects(Vector v, String tableName, String mapName, Hashtable userprops, String userName, String scopeSql ,int count , String gpName) throws RemoteException, SQLException {
        String psForSymbol = getSQLString(tableName, mapName, null, userName, scopeSql, count, gpName);
        String className = "com.adventnet.nms.mapdb." + tableName;
        v = executeAndfetchMapObjects(v, userprops, psForSymbol, className, mapName);
        return v;
    }

    /**
     * The database flags pick one of three scope paths. For ORACLE, SOLID, SYBASE, INFORMIX and
     * FIREBIRD, the scope SQL is embedded whole as a subquery. For TIMESTEN, names are gathered
     * per table. For MYSQL, HSQL, MSSQL and POSTGRESQL, the scope query is run first and its
     * object names are sent back as literal IN lists. With no flag set, v comes back unchanged.
     */
    private Vector performScopeCriteria (String mapName, String userName, Vector v, String gpName)throws RemoteException, SQLException{
        String scopeSql =  getScopeCriteria(userName);
        if (NmsFEUtil.ORACLE || NmsFEUtil.SOLID || NmsFEUtil.SYBASE || NmsFEUtil.INFORMIX || NmsFEUtil.FIREBIRD) {
            v = getPropertiesForMap(v, mapName, null, userName, scopeSql, 1, gpName);
        }
        else if(NmsFEUtil.TIMESTEN){
                v = getPropsByTokenizingNames(v, mapName, userName, scopeSql, 1);
            }
        else if (NmsFEUtil.MYSQL || NmsFEUtil.HSQL || NmsFEUtil.MSSQL || NmsFEUtil.POSTGRESQL) {
            Vector result = null;
            if(scopeSql != null){
                    // Example: 1200 scoped names with maxQuery 500 make batches of 500, 500 and
                    // 200, so getPropertiesForMap runs three times with count 1, 2 and 3 over all
                    // four tables.
                    result = tokonizeQueryResults(getObjectList(scopeSql));
                        if (result != null && !result.isEmpty()) {
                        int size = result.size();
                        for(int i = 0; i < size; i++){
                            v = getPropertiesForMap(v, mapName, null, userName, (String) result.elementAt(i), i+1, gpName);
                        }
                    }
                    else{
                        // The scope query found no objects, so only rows with a 'null' or empty
                        // objName are returned.
                        v = getPropertiesForMap(v, mapName, null, userName, "null" , 1, gpName);
                    }
                    }
            else{
                // No criteria for this user means the map is read with no scope filter.
                v = getPropertiesForMap(v, mapName, null, userName, null , 1, gpName);
            }
        }
        return v;
    }
    //This function will be used to convert vector of objectnames into strings which will be used in the In clause in the queries
    //It will return a vector of objectnames strings
    private Vector tokonizeQueryResults(Vector result){
        int i = 0;
        Vector retVect = new Vector(5);
        if(result != null && !result.isEmpty()){
           for(Enumeration e = result.elements(); e.hasMoreElements();){
               StringBuffer keysToDelete = new StringBuffer();
               keysToDelete.append("' '");
               for(i = 0; (i < maxQuery) && e.hasMoreElements(); i++){
                    keysToDelete.append(", '"+ escapeQuotes((String)e.nextElement())+"'");
               }
              retVect.addElement(keysToDelete.toString());
           }
        }
        return retVect;
    }

    /**
     * Runs the scope SQL through SQLQueryGenerator over ManagedObject and returns the name column
     * of each match. Returns null when the query is null or a single space, or when the generator
     * cannot be built.
     */
    private Vector getObjectList(String scopeQuery) throws RemoteException, SQLException {
        Vector result = new Vector();
        String colsToView[] = new String[1];
        colsToView[0] = "name";
        Properties p = new Properties();
        if (scopeQuery != null && !scopeQuery.equals(" ")) {
            // The generator is built on con rather than on getConnection().
            if (queryGen == null) {
                RelationalIfcImpl ifc = new RelationalIfcImpl(jdbcapi);
                try {
                    queryGen = new SQLQueryGenerator(con, "TopoDB", "ManagedObject", "TOPOUSERPROPS", ifc);
                } catch (Exception equery) {
                    System.err.println("Exception in the getting handle to query generator (getObjectList)  in MapSessionBean :" + equery.getMessage());
                    equery.printStackTrace();
                    return null;
                }
            }
            result = queryGen.executeQuery(scopeQuery, colsToView, p, true);
            return result;
        }
        return null;
    }

        /**
         * Returns the NAME of each row in tableName on this map whose objName is among the scope
         * subquery's results. Null column values are skipped, and null is returned after an
         * SQLException and a connection refresh.
         */
        private Vector getKeysInScope(String tableName, String scopeQuery, String mapname) throws RemoteException, SQLException {

        Vector result = new Vector();
        Statement stmt = null;
        ResultSet rs = null;
        ResultSetWrapper adapter = null;
        try {
               String query = "select NAME from " + tableName + " where ((" + getAlias("mapName") + "= ?) AND (" + getAlias("objName") + " in (" + scopeQuery + ")))";
            PreparedStatement ps = getConnection().prepareStatement(query);
            stmt = ps;
            ps.setString(1, String.valueOf(mapname));
             rs = ps.executeQuery();
                adapter = new ResultSetWrapper(rs);
                adapter.getColumnCount();
            while (adapter.next()) {
                String columnValue = adapter.getString(1);
                if (columnValue != null) {
                    result.addElement(columnValue);
                }
            }
        } catch (SQLException sqle) {
            System.err.println("Exception in the getting keysInScope in MapSessionBean : "+ sqle.getMessage());
            try {
                repairConnection(stmt.getConnection(), sqle);
            } catch (SQLException se) {
            }
            sqle.printStackTrace();
            return null;
        } finally {
            if (adapter != null) {
                adapter.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
        return result;
    }

    /**
     * Fetches this user's criteria for the map module and turns them into a select of
     * ManagedObject names via SQLQueryGenerator. Returns null when authorization fails, when there
     * are no criteria, or when the generator cannot be built.
     */
    private String getScopeCriteria(String userName) throws RemoteException, SQLException {
        Properties[] scopeCriteria = null;
        String mapModuleID = getMapModuleID();
        try {
            scopeCriteria = cvScopeAPI.getCriteria(mapModuleID, userName);
        } catch (AuthorizationException a) {
            System.err.println(" Exception while getting the scope criteria in MapSessionBean " + a.getMessage());
            return null;
        }
        if ((scopeCriteria != null) && (scopeCriteria.length != 0)) {
            if (queryGen == null) {
                RelationalIfcImpl ifc = new RelationalIfcImpl(jdbcapi);
                try {
                    queryGen = new SQLQueryGenerator(con, "TopoDB", "ManagedObject", "TOPOUSERPROPS", ifc);
                } catch (Exception equery) {
                    System.err.println("Exception in the getting handle to query generator in MapSessionBean :" + equery.getMessage());
                    equery.printStackTrace();
                    return null;
                }
            }
            String colsToView[] = new String[1];
            colsToView[0] = "name";
            Properties p = new Properties();
            String scopeQuery = queryGen.getSqlString(colsToView, p, scopeCriteria, null, false);
            return scopeQuery;
        }
        return null;
    }

    /**
     * Single-object form, always with count 1.
     */
    private String getSQLString(String type, String mapName, String name, String userName, String scopeQuery, String gpName) throws RemoteException, SQLException {
        return getSQLString(type, mapName, name, userName, scopeQuery, 1, gpName);
    }
    
    /**
     * Selects the base table's columns, and the given table's columns when it differs, plus
     * status, type and managed from ManagedObject, discover from Network and snmpport from
     * TopoObject. These are outer-joined from the symbol's objName through moid, so symbols
     * without a managed object are still returned. It then appends the discriminator, map or
     * group, scope and name conditions, and closes the brackets.
     */
    private String getSQLString(String type, String mapName, String name, String userName, String scopeQuery, int count, String gpName) throws RemoteException, SQLException {
         String sqlString = "";
         // On the TIMESTEN path the scope lists hold NAME values from getKeysInScope, not object
         // names, so the IN test compares against the name column.
         String scopeKey = "objName";
         if(NmsFEUtil.TIMESTEN)
                scopeKey = "name";

        if((!NmsFEUtil.ORACLE && !NmsFEUtil.TIMESTEN)){

            if((NmsFEUtil.MYSQL) || (NmsFEUtil.HSQL) || (NmsFEUtil.SOLID)  || (NmsFEUtil.INFORMIX) || (NmsFEUtil.FIREBIRD) || (NmsFEUtil.POSTGRESQL) || (NmsFEUtil.MSSQL) || (NmsFEUtil.SYBASE)){
                // A non-base table is joined to MapSymbol on both name and mapName, so each row
                // carries both tables' columns with MapSymbol's first.
                if(!type.equals(baseTable))
                    sqlString = new StringBuilder().append("select ").append(baseTable).append(".* , ").append(type).append(".* ").append(", ManagedObject.").append(getAlias("status"))
                                     .append(", ManagedObject.").append(getAlias("type"))
                                    .append(", ManagedObject.").append(getAlias("managed"))
                                     .append(", Network.").append(getAlias("discover"))
                                     .append(", TopoObject.").append(getAlias("snmpport"))
                                                           .append(" from ")
                                                                                    .append(type).append(" LEFT JOIN MapSymbol on(MapSymbol.").append(getAlias("name")).append("=").append(type).append(".").append(getAlias("name")).append(" and MapSymbol.").append(getAlias("mapName")).append(" = ").append(type).append(".").append(getAlias("mapName")).append(")")
                                                                                    .append(" LEFT JOIN ManagedObject on ( ").append(baseTable).append(".").append(getAlias("objName")).append(" = ManagedObject.").append(getAlias("name")).append(" )").append(" LEFT JOIN Network on ( ManagedObject.").append(getAlias("moid")).append(" = Network.").append(getAlias("moid")).append(" )")
                                                                                    .append(" LEFT JOIN TopoObject on ( ManagedObject.").append(getAlias("moid")).append(" = TopoObject.").append(getAlias("moid")).append(" )")
                                                                                    .append(" where ( ").toString();
                
                else
                    sqlString = new StringBuilder().append("select ").append(type).append(".*").append(", ManagedObject.").append(getAlias("status"))
                                      .append(", ManagedObject.").append(getAlias("type"))
                                    .append(", ManagedObject.").append(getAlias("managed"))
                                     .append(", Network.").append(getAlias("discover"))
                                     .append(", TopoObject.").append(getAlias("snmpport"))
                                                           .append(" from ")
                                                                                    .append(type).append(" LEFT JOIN ManagedObject on ( ").append(type).append(".").append(getAlias("objName")).append(" = ManagedObject.").append(getAlias("name")).append(" )")
                                                                                    .append(" LEFT JOIN Network on ( ManagedObject.").append(getAlias("moid")).append(" = Network.").append(getAlias("moid")).append(" )")
                                                                                    .append(" LEFT JOIN TopoObject on ( ManagedObject.").append(getAlias("moid")).append(" = TopoObject.").append(getAlias("moid")).append(" )")
                                                                                    .append(" where ( ").toString();
            }
        }
            else{               
            // This outer-join form uses "(+)" syntax and lists tables in FROM, so it is used only
            // for Oracle and TimesTen. A non-base table is tied to MapSymbol by the name and
            // mapName equalities appended below.
            if(!type.equals(baseTable)){
                    sqlString = new StringBuilder().append("select ").append(baseTable).append(".* , ").append(type).append(".*").append(", ManagedObject.").append(getAlias("status"))
                                                                    .append(", ManagedObject.").append(getAlias("type"))
                                                                    .append(", ManagedObject.").append(getAlias("managed"))
                                                                    .append(", Network.").append(getAlias("discover"))
                                                                    .append(", TopoObject.").append(getAlias("snmpport"))
                                                                    .append(" from ").append(type)
                                                                                    .append(", MapSymbol")
                                                                                    .append(", ManagedObject, Network, TopoObject where ( ( ")
                                                                                    .append("ManagedObject.").append(getAlias("name")).append("(+)= ").append(baseTable).append(".").append(getAlias("objName")).append(" ) AND ( Network.")
                                                                                                             .append(getAlias("moid")).append("(+)= ManagedObject.").append(getAlias("moid")).append(" ) AND ( TopoObject.").append(getAlias("moid")).append("(+)= ManagedObject.").append(getAlias("moid")).append(" ) AND ( ")
                                                                                    .toString();
                    // Ties the joined table to MapSymbol and opens the bracket that the filters
                    // below go into.
                    sqlString =  sqlString + baseTable + "." + getAlias("name")+ " = " + type+"."+getAlias("name") + " and " + baseTable + "." + getAlias("mapName")+ " = " + type+"."+getAlias("mapName") + ") and (" ;
        
            }else{
                
                    sqlString = new StringBuilder().append("select ").append(type).append(".*").append(", ManagedObject.").append(getAlias("status"))
                                                                    .append(", ManagedObject.").append(getAlias("type"))
                                                                    .append(", ManagedObject.").append(getAlias("managed"))
                                                                    .append(", Network.").append(getAlias("discover"))
                                                                    .append(", TopoObject.").append(getAlias("snmpport"))
                                                                    .append(" from ")
                                                                                    .append("MapSymbol, ManagedObject, Network, TopoObject where ( ( ")
                                                                                    .append("ManagedObject.").append(getAlias("name")).append("(+)= ").append(baseTable).append(".").append(getAlias("objName")).append(" ) AND ( Network.")
                                                                                                             .append(getAlias("moid")).append("(+)= ManagedObject.").append(getAlias("moid")).append(" ) AND ( TopoObject.").append(getAlias("moid")).append("(+)= ManagedObject.").append(getAlias("moid")).append(" ) AND ( ")
                                                                                    .toString();
        
                    }
            }
        // When DBConnectionUtil has a discriminator for the class, it is inserted as written as
        // one more condition on the base table.
        String discriminator = DBConnectionUtil.getInstance().getDiscriminatorForClass("com.adventnet.nms.mapdb." + type);
        if(discriminator != null){
                sqlString = sqlString + baseTable + "." + discriminator + " and ";
        }
        // A group name takes the place of the map-name filter, so rows from every map in that
        // group match.
        if(gpName != null){
             sqlString = sqlString + baseTable + "." + getAlias("groupName") + " = '" + escapeQuotes(gpName) + "'";
        }else{
            sqlString = sqlString + baseTable + "." + getAlias("mapName") + " = '" + escapeQuotes(mapName) + "'";
        }
        // With scope "' ', 'a'" and count 1, this adds " AND (MapSymbol objName in ( ' ', 'a') OR
        // objName in ('null',''))". With count 2 only the IN test is added, so rows with a 'null'
        // or empty objName come from the first batch alone.
        if (scopeQuery != null ) {
            sqlString = sqlString +" AND (";
           if(!scopeQuery.equals("null")){
                sqlString = sqlString + baseTable + "." + getAlias(scopeKey) + " in ( " + scopeQuery + ") ";
                if(count == 1)
                    sqlString = sqlString + " OR ";
            }
           if(count == 1){
                //we need to check also for the null value for the objName in the map. which is not properly fetched
                sqlString = sqlString + baseTable + "." + getAlias("objName")+ " in  ('null','')";
           }
            sqlString = sqlString + ")";
           
        }
        // The name test also closes the bracket opened after "where (".
        if (name != null) {
            sqlString = sqlString + " AND " + type + "." + getAlias("name") + " = '" + escapeQuotes(name) + "'" +")";
        }else{
                sqlString = sqlString +")";
            }
        // The "(+)" forms open one bracket more than the LEFT JOIN forms, and this closes it.
        if (NmsFEUtil.ORACLE ||  NmsFEUtil.TIMESTEN )
            sqlString = sqlString + ")";
        return sqlString;
    }

    /**
     * The first argument is passed on as the user name for the scope lookup. Any exception is
     * printed, and rows already appended stay in the returned vector, because every step adds to
     * this same object.
     */
    public Vector getAllSymbolProps(String ticket, String mapName) throws RemoteException {
        Vector v = new Vector(10);
        try {
            v = performScopeCriteria(mapName, ticket, v, null);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Exception in executing the statements in getAllSymbolProps of  MapSessionBean " + e);
        }
        return v;
    }

    /**
     * A null map name makes executeUserString read the properties of all maps, and each row is
     * keyed by its own mapName.
     */
    public Vector getAllSymbolPropsByGroup(String ticket, String gpName) throws RemoteException {
        Vector v = new Vector(10);
        try {
            v = performScopeCriteria(null, ticket, v, gpName);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Exception in executing the statements in getAllSymbolPropsByGroup of  MapSessionBean " + e);
        }
        return v;
    }

    /**
     * Runs one built query and adds a Properties per row to v. Each starts from a clone of that
     * object's user properties, then takes the non-null columns keyed by getAntiAlias. When both
     * joined tables have a column of the same name, the later column's value overwrites the
     * earlier one. Errors are printed, with a connection refresh on SQLException, and v is
     * returned with the rows added so far.
     */
    private Vector executeAndfetchMapObjects(Vector v, Hashtable userprops, String pr, String className, String mapName) {
        ResultSet rs = null;
        Statement stmt = null;
        ResultSetWrapper adapter = null;
        try {
            stmt = getConnection().createStatement();
            rs = stmt.executeQuery(pr);
            adapter = new ResultSetWrapper(rs);
            int columns = adapter.getColumnCount();
            while (adapter.next()) {
            // Column 1 is the first MapSymbol column, which both query shapes select first. Joined
            // with a tab to the map name, it forms the same key that executeUserString builds.
            String objName = rs.getString(1);
            // A group's symbols come from any map, so without a map name the row's own is used.
            objName = objName + "\t" + (mapName != null ? mapName : rs.getString(getAlias("mapName")));
            // A copy of any user properties is the base Properties object, and row columns then
            // overwrite entries with the same key. The instance in userprops stays as read, since
            // the object's rows of the other tables start from it too.
            Properties p = (Properties) userprops.get(objName);
            if (p == null) {
                p = new Properties();
            } else {
                p = (Properties) p.clone();
            }
             for (int i = 1; i <= columns; i++) {
                 String coulmnName = adapter.getColumnName(i);
                 String columnValue = adapter.getString(i);
                 if (columnValue != null) {
                     p.put(getAntiAlias(coulmnName), columnValue);
                 }
            }
            // Lets callers tell which map table a row came from.
            p.put("className", className);
            v.addElement(p);
        }
        } catch (SQLException sqle) {
            try {
                repairConnection(stmt.getConnection(), sqle);
            } catch (SQLException se) {
            }
            sqle.printStackTrace();
        } catch (Exception e) {
            System.err.println("Exception in getting symbols for map " + mapName + "The exception is " + e);
            e.printStackTrace();
        } finally {
            try {
                if (adapter != null) {
                    adapter.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return v;
}

    /**
     * Reads MAPUSERPROPS by column position: 1 is the object, 2 the map, 3 the value and 4 the
     * property name. Rows are grouped into one Properties per "object\tmap" key. Each new entry
     * also gets name set to the object. Rows with a null value are skipped, and a value reading
     * NULL in any case becomes an empty string only when it is the first property stored for that
     * object.
     */
    public Hashtable executeUserString(String mapName) {
        Hashtable ht = new Hashtable();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // Without a map name (a group's symbols) the user properties of all maps are read.
            String psForUserProps = "select * from MAPUSERPROPS" + (mapName != null ? " where " + getAlias("mapName") + " = ?" : "");
            PreparedStatement ps = getConnection().prepareStatement(psForUserProps);
            stmt = ps;
            if (mapName != null) {
                ps.setString(1, String.valueOf(mapName));
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                String objName = rs.getString(1);
                String name = objName;
                // The map name has already been bound to the statement, so the parameter is reused
                // here to hold each row's own map for the key.
                mapName = rs.getString(2);
                objName = objName + "\t" + mapName;
                String propname = rs.getString(4);
                propname = getAntiAlias(propname);
                String propval = rs.getString(3);
                if (propval == null) {
                    continue;
                }
                // With encrypted storage on, a COMMUNITY value starting with 0x has the rest
                // decoded by Coding.convertFromBase. If decoding throws, the stored value is kept
                // as it is.
                if (NmsUtil.isStoreEncryptedFormat() && (propname.equalsIgnoreCase("COMMUNITY") && propval.startsWith("0x"))) {
                    try {
                        propval = Coding.convertFromBase(propval.substring(2));
                    } catch (Exception e) {
                        System.err.println(NmsUtil.GetString("server.mapuserprops.decrypt"));
                        e.printStackTrace();
                    }
                }

                if (ht.get(objName) != null) {
                    Properties props = (Properties) ht.get(objName);
                    props.put(propname, propval);
                } else {
                    Properties props = new Properties();
                    props.put("name", name);
                    if (propval.equalsIgnoreCase("NULL")) {
                        propval = "";
                    }
                    props.put(propname, propval);
                    ht.put(objName, props);
                }
            }
        } catch (SQLException sqle) {
            try {
                repairConnection(stmt.getConnection(), sqle);
            } catch (SQLException se) {
            }
            sqle.printStackTrace();
        } catch (Exception e) {
            System.err.println("Exception in getting user properties  " + e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return ht;
    }

    /**
     * Maps a logical field name to its database column name; needs jdbcapi to be set.
     */
    private String getAlias(String str) throws RemoteException {
        return jdbcapi.getAlias(str);
    }

    /**
     * Reverse of getAlias, used so returned property keys use the logical names.
     */
    private String getAntiAlias(String str) throws RemoteException {
        return jdbcapi.getAntiAlias(str);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null stays null.
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Each key is the first column plus a tab and every later column whose value is not exactly
     * NULL. A row ("sw1", "Default") gives "sw1\tDefault", the same shape as the keys of
     * executeUserString.
     */
    private Vector getKeyVectorFromResultSet(ResultSet rs) throws SQLException {
        Vector v = new Vector();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int colcount = rsmd.getColumnCount();
            while (rs.next()) {
                //Now concatenate only the non null values of the other columns with
                //Object name; this gives the hash key.
                String key = rs.getString(1);
                for (int i = 2; i <= colcount; i++) {
                    if (!rs.getString(i).equals("NULL")) {
                        key = key + "\t" + rs.getString(i);
                    }
                }
                v.addElement(key);
            }
        } catch (SQLException ee) {
            ee.printStackTrace();
        }
        return v;
    }

    private void closeRS(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hands the failed connection and its error to DBConnectionUtil so it can refresh the
     * connection.
     */
    private void repairConnection(Connection con, SQLException sqle) {
        DBConnectionUtil.getInstance().refreshConnection(con, sqle);
    }

	/**
	 * A NotSupportedException from begin is only printed and no transaction error is raised. A
	 * SystemException is wrapped in UserTransactionException.
	 */
	private void beginTxn() throws UserTransactionException {
		try {
			TransactionAPI.getInstance().begin();
		}
		catch(NotSupportedException nse) {
			System.err.println("Transaction Not supported : "+nse);
		}
		catch(SystemException se) {
			throw new UserTransactionException(se.getMessage(),se);
		}
	}

    /**
     * A RollbackException is only wrapped. Both heuristic outcomes are first rolled back with
     * their message and then wrapped. A SystemException from commit propagates as declared.
     */
    private void commitTxn() throws UserTransactionException, SystemException {
        try {
            TransactionAPI.getInstance().commit();
        }
        catch(RollbackException re) {
            throw new UserTransactionException(re.getMessage(),re);
        }
        catch(HeuristicMixedException e) {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(),e);
        }
        catch(HeuristicRollbackException e) {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(),e);
        }
    }

    /**
     * Passes the message to TransactionAPI's rollback for the current transaction.
     */
    private void rollbackTxn(String message) throws UserTransactionException {
        TransactionAPI.getInstance().rollback(message);
    }

}
