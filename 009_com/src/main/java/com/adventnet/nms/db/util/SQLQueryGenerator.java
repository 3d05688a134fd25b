/*
 * Builds SQL text from criteria Properties for one module's tables and runs it to return objects
 * as Properties. Each criteria key is matched to the module tables holding that column through
 * tableVsColumns, which is built from relIfc; keys found in no table become user properties, read
 * through numbered aliases m1, m2 and so on of the user-property table. handleDuplicatedCols
 * splits the criteria per table, processCriteria turns the values into conditions, and getSql
 * joins the tables on the primary keys in the dialect chosen by databaseProduct. The getResult
 * methods fold rows into one Properties per object, followed by a trailing Vector of object keys.
 * Paged reads first select only the keys of the wanted page, then run the full query limited to
 * those keys, with a different paging method per product. A relational interface must be set, by
 * the five-argument constructor or setRelationalInterface, before any alias or column lookup,
 * since those dereference relIfc and tableVsColumns.
 */
package com.adventnet.nms.db.util;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <P>
 * This class takes the criteria Properties and constructs the SQL String. This
 * has an instance of objects implementing RelationalInterface and respective
 * implementation for RelationalInterface would take care of all the Database
 * dependent functionality. This class uses the RelationalInterface to get
 * alias, calculate the user properties, get column names belonging to a
 * table name etc. so the SQL String would be framed Database Independently.
 * </P>
 *
 * <P>
 * The functionality of this class is to take a criteria properties and generate
 * SQL String for that criteria and give the result.
 * </P>
 */

public class SQLQueryGenerator {
    /**
     * Static, so it applies to every instance. When true, getPrimaryKeys adds ownerName as a
     * second key, and getMainKeysForUserTable returns name and ownerName (id alone for Audit).
     * getPrimaryKeys caches its answer in keys, so this flag must be set before an instance first
     * asks for its keys.
     */
    public static boolean isOwnerNameSupported = false;

    /**
     * Value databaseProduct keeps when setDatabaseProduct matches no known name. getSql has no
     * rendering branch for it and returns an empty string, and getSpecificData has no paging
     * branch for it.
     */
    public static final int NOT_SUPPORTED = 0;

    /**
     * The product codes from ORACLE to POSTGRESQL are compared with databaseProduct to pick the
     * dialect: the outer-join marker in getOuterJoin, comma joins or LEFT JOIN in getSql, and the
     * paging method in getSpecificData (ROWNUM, LIMIT, a cursor walk, or skipping rows in
     * getResult).
     */
    public static final int ORACLE = 1;

    public static final int MYSQL = 2;

    public static final int MSSQL = 3;

    public static final int HSQL = 4;

    public static final int SYBASE = 5;

    public static final int SOLID = 6;

    public static final int TIMESTEN = 7;

    public static final int INFORMIX = 8;

    public static final int FIREBIRD = 9;

    public static final int POSTGRESQL = 10;

    /**
     * Static, so each constructor call overwrites the value for all instances. It holds
     * milliseconds: 20000 by default, and again 20000 after any failure to read the configured
     * value.
     */
    private static int cv_txn_timeout = 20000;

    /**
     * Stays 0 (NOT_SUPPORTED) until a relational interface is set. setDatabaseProduct then derives
     * it from relIfc.getDatabaseName(), and every dialect decision reads it through
     * getDatabaseProduct().
     */
    private int databaseProduct = 0; // used for knowing which database is being
                                     // used

    /**
     * Whether the user properties are to be fetched.
     * 
     */
    boolean needUserProps = true;
    /**
     * Connection that should be given while executing the queries.
     * 
     */
    Connection conn;

    /**
     * Module for which the SQL String needs to be constructed.
     * 
     */
    String module;

    /**
     * Base table of the module.
     * 
     */
    String baseTable;

    /**
     * User property table, null if it is not present.
     * 
     */
    String userPropsTable;

    /**
     * Takes connection and module(for which sql string needs to be generated)
     * as argument.
     * 
     * @param conn
     *            Connection for this object.
     * 
     * @param module
     *            Module for this object
     */
    public SQLQueryGenerator(Connection conn, String module, String baseTable,
            String userPropsTable) {
        // Passes a null relational interface, which setRelationalInterface ignores. relIfc,
        // tableVsColumns and databaseProduct therefore stay unset until setRelationalInterface is
        // called, and any alias lookup before that fails on the null relIfc.
        this(conn, module, baseTable, userPropsTable, null);
    }

    /**
     * Takes connection and module(for which sql string needs to be generated)
     * as argument.
     * 
     * @param conn
     *            Connection for this object.
     * 
     * @param module
     *            Module for this object
     * @param relIfc
     *            RelationalInterface used for the database dependent details
     */
    public SQLQueryGenerator(Connection conn, String module, String baseTable,
            String userPropsTable, RelationalInterface relIfc) {
        this.conn = conn;
        this.module = module;
        this.baseTable = baseTable;
        this.userPropsTable = userPropsTable;
        // The user-property table is kept only when DBConnectionUtil lists it among the existing
        // tables. Otherwise it is cleared and needUserProps is turned off: queries then never join
        // or select user properties, unknown criteria columns are dropped, and count queries with
        // such columns come back null.
        if (userPropsTable == null
                || (!DBConnectionUtil.getInstance().getTableList()
                        .contains(userPropsTable))) {
            this.userPropsTable = null;
            needUserProps = false;
        }
        try {
            // The custom-view value wins over the general transaction timeout. When neither
            // parameter is set, parseInt receives null and throws, which lands in the catch and
            // restores 20000.
            String timeout = NmsUtil
                    .getParameter("CUSTOM_VIEW_TRANSACTION_TIMEOUT_VALUE");
            if (timeout == null) {
                timeout = NmsUtil.getParameter("TRANSACTION_TIMEOUT_VALUE");
            }
            cv_txn_timeout = Integer.parseInt(timeout);
        } catch (Exception e) {
            System.err
                    .println("Exception reading the transaction timeout value : "
                            + e);
            System.err
                    .println("Going by default value of 20 seconds for transaction timeout");
            cv_txn_timeout = 20 * 1000;
        }
        // Called last so that baseTable is already stored, because setRelationalInterface compares
        // each module table with this.baseTable while building tableVsColumns.
        setRelationalInterface(relIfc);
    }

    /**
     * This method should be used to reset the baseTable of this object. sets
     * the new basetable for this object.
     * 
     * @param table
     *            Table to be set.
     */
    public void setBaseTable(String table) {
        // Only the field changes. tableVsColumns still reflects the old base table, where key
        // columns were stripped from every other table, so column-to-table lookups may disagree
        // with the new base. The two-argument setBaseTable rebuilds the map.
        this.baseTable = table;
    }

    /**
     * Returns the module of this object.
     * 
     * @return module for this object.
     */
    public String getModule() {
        return this.module;
    }

    /**
     * Lower-cases the product name and tests substrings in a fixed order, keeping the first match.
     * A name matching nothing leaves databaseProduct at its previous value. For example, a name
     * containing "microsoft sql server" yields MSSQL, and one containing "adaptive" yields SYBASE.
     */
    private void setDatabaseProduct() {
        String dbProduct = this.relIfc.getDatabaseName();
        String lowerDbProduct = dbProduct.toLowerCase();
        if (lowerDbProduct == null) {
            return;
        }
        if (lowerDbProduct.indexOf("oracle") != -1) {
            databaseProduct = ORACLE;
        } else if (lowerDbProduct.indexOf("mssql") != -1
                || lowerDbProduct.indexOf("microsoft sql server") != -1) {
            databaseProduct = MSSQL;
        } else if (lowerDbProduct.indexOf("mysql") != -1) {
            databaseProduct = MYSQL;
        } else if (lowerDbProduct.indexOf("hypersonicsql") != -1) {
            databaseProduct = HSQL;
        } else if (lowerDbProduct.indexOf("sybase") != -1
                || lowerDbProduct.indexOf("adaptive") != -1) {
            databaseProduct = SYBASE;
        } else if (lowerDbProduct.indexOf("solid") != -1
                || lowerDbProduct.indexOf("flowengine") != -1) {
            databaseProduct = SOLID;
        } else if (lowerDbProduct.indexOf("timesten") != -1) {
            databaseProduct = TIMESTEN;
        } else if (lowerDbProduct.indexOf("informix") != -1) {
            databaseProduct = INFORMIX;
        } else if (lowerDbProduct.indexOf("firebird") != -1) {
            databaseProduct = FIREBIRD;
        } else if (lowerDbProduct.indexOf("postgresql") != -1) {
            databaseProduct = POSTGRESQL;
        }
    }

    /**
     * Installs the interface and rebuilds tableVsColumns, the per-table column lists that
     * doesThisColumnExist, getAllTables and getTableNameOfColumn search. A null argument is
     * ignored, and the current state is kept.
     */
    public void setRelationalInterface(RelationalInterface relIfc) {
        if (relIfc == null) {
            return;
        }
        this.relIfc = relIfc;
        setDatabaseProduct();
        tableVsColumns = new Hashtable();
        // Common keys, not getPrimaryKeys, are stripped below, so ownerName stays listed in
        // non-base tables even when isOwnerNameSupported is set.
        String[] primaryKeys = getCommonKeys();
        String[] aliasedPrimary = new String[primaryKeys.length];
        for (int i = 0; i < primaryKeys.length; i++) {
            aliasedPrimary[i] = getAlias(primaryKeys[i]);
        }
        // The module's table list is fetched once and cached by getTablesBelongingToThisModule;
        // later calls reuse it even after the interface changes.
        Vector tables = getTablesBelongingToThisModule();
        Enumeration en = tables.elements();
        for (Object o : Collections.list(en)) {
            String table = (String) o;
            // Key columns are removed from every table except the base one, so a criterion or sort
            // on a key column resolves to the base table only. For AlertDB, a criterion on entity
            // maps to the base table even when another table also stores entity.
            if (!table.equals(this.baseTable)) {
                Vector aliasedCols = relIfc.getColumnNamesOfTable(table);
                for (int i = 0; i < aliasedPrimary.length; i++) {
                    aliasedCols.remove(aliasedPrimary[i]);
                }
                tableVsColumns.put(table, aliasedCols);
            } else {
                tableVsColumns.put(table, relIfc.getColumnNamesOfTable(table));
            }
        }
    }

    /**
     * Provide the QueryOptimizerIfc instance, if any modification is needed for
     * the SQL String generated for CustomView.
     * 
     * 
     * @param className -
     *            name of the class implementing QueryOptimizerIfc
     */
    public void setQueryOptimizer(String className) {
        // A null name leaves the current optimizer in place. A class that cannot be loaded,
        // instantiated or cast is only logged, which also leaves the current optimizer in place.
        // The optimizer is consulted only on the ORACLE path of getSpecificData.
        try {
            if (className != null) {
                queryOptimizer = (QueryOptimizerIfc) Class.forName(className)
                        .newInstance();
            }
        } catch (Exception e) {
            System.err
                    .println("Exception caught while creating QueryOptimizerIfc instance in SQLGenerator. "
                            + e);
        }
    }

    /**
     * Set only through setRelationalInterface. Every alias, column and table lookup delegates to
     * it, so it must be set before any query is built.
     */
    RelationalInterface relIfc;

    /**
     * When set, it may replace the final ORACLE paged query; a null answer from it keeps the
     * generated query.
     */
    QueryOptimizerIfc queryOptimizer = null;

    public RelationalInterface getRelationalInterface() {
        return this.relIfc;
    }

    /**
     * The connection DBConnectionUtil holds for the module takes precedence. this.conn, set by the
     * constructor, setConnection or repairConnection, is used only when that lookup yields null.
     * Each query method calls this afresh, so the choice can change between calls.
     */
    public Connection getConnection() {
        Connection con = DBConnectionUtil.getInstance()
                .getConnection(this.module);
        if (con != null) {
            return con;
        }
        return this.conn;

    }

    /**
     * Method to set the connection to be used by this object.
     * 
     * @param conn
     *            The Connection to be set.
     */
    public void setConnection(Connection conn) {
        // getConnection still prefers the module connection from DBConnectionUtil, so the
        // connection set here is used only when that lookup returns null.
        this.conn = conn;
    }

    /**
     * Method to get the constant of the Database product using which the server
     * is running. These constants are ORACLE, MSSQL, MYSQL etc.
     * 
     * This is used to decide the appropriate SQL String.
     * 
     * @return The Database type.
     */
    public int getDatabaseProduct() {
        return this.databaseProduct;
    }

    /**
     * This method constructs the SQL String to get the data for the given
     * criteria, executes it and gets the result. If onlyObjKey is false all
     * the properties for the object are fetched. If true only the object key
     * is fetched.
     * 
     * @param colsToView
     *            columns to view
     * @param criteria
     *            criteria for the search
     * @param onlyObjKey
     *            only get ObjectKey
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector getData(String[] colsToView, Properties criteria,
            boolean onlyObjKey) throws IllegalArgumentException, SQLException {
        // Uses AND between criteria entries; the four-argument overload allows OR.
        return getData(colsToView, criteria, onlyObjKey, false);
    }

    /**
     * This method constructs the SQL String to get the data for the given
     * criteria, executes it and gets the result. If onlyObjKey is false all
     * the properties for the object are fetched. If true only the object key
     * is fetched.
     * 
     * @param colsToView
     *            columns to view
     * @param criteria
     *            criteria for the search
     * @param onlyObjKey
     *            only get ObjectKey
     * @param performOR
     *            whether to perform "OR" or not
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector getData(String[] colsToView, Properties criteria,
            boolean onlyObjKey, boolean performOR)
            throws IllegalArgumentException, SQLException {
        // A null tablesToQuery lets each criteria column resolve against all tables of the module.
        return getData(colsToView, criteria, null, onlyObjKey, performOR);
    }

    /**
     * This method constructs the SQL String to get the data for the given
     * criteria, executes it and gets the result. If onlyObjKey is false all
     * the properties for the object are fetched. If true only the object key
     * is fetched.
     * 
     * @param colsToView
     *            columns to view
     * @param criteria
     *            criteria for the search
     * @param tablesToQuery
     *            tables to be queried
     * @param onlyObjKey
     *            only get ObjectKey
     * @param performOR
     *            whether to perform "OR" or not
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector getData(String[] colsToView, Properties criteria,
            Vector tablesToQuery, boolean onlyObjKey, boolean performOR)
            throws IllegalArgumentException, SQLException {
        // The criteria go in as additional criteria, with no base or scope criteria. getSqlString
        // returns null when a criterion cannot be satisfied within the queried tables; the caller
        // then gets an empty Vector without the database being touched.
        String sqlString = getSqlString(colsToView, null, null, criteria,
                tablesToQuery, performOR);
        if (sqlString == null) {
            return new Vector();
        }
        // executeQuery rejects a null colsToView with IllegalArgumentException, and runs the SQL
        // without paging.
        Vector resVect = executeQuery(sqlString, colsToView, criteria,
                onlyObjKey);
        // When full properties are fetched, getResult appends the Vector of object keys as the
        // last element, and it is removed here so only Properties remain. With onlyObjKey, the
        // returned Vector already holds just the keys.
        if (!onlyObjKey) {
            resVect.remove(resVect.size() - 1);
        }
        return resVect;
    }

    /**
     * This method constructs the SQL String for the criteria and executes the
     * SQL String and gets the result. To avoid performing the inner joins on
     * all the required tables, it first fetches the ObjectKeys of the objects
     * which lie in the given range (startIndex to noOfObjects) and then
     * performs the inner join only for those objects.
     * 
     * @param colsToView
     *            Columns to view.
     * @param baseCriteria
     *            Base Criteria for the filteration.
     * @param scopeCriteria
     *            Scope Criteria for the filteration.
     * @param additionalCriteria
     *            Additional Criteria for the filteration.
     * @param performOR
     *            Flag to perform 'OR' in between three different criterias.
     * @param startIndex
     *            Starting index of objects from which the result should be
     *            returned.
     * @param noOfObjects
     *            Number of objects that needs to be returned.
     * @param orderByColumn
     *            Column to be sorted upon.
     * @param isAscending
     *            Boolean flag to decide whether the result should be sorted in
     *            ascending order.
     * @return <code>Vector</code> containing result or empty <code>Vector</code>
     * @throws SQLException
     * @throws IllegalArgumentException
     */
    public Vector getData(String[] colsToView, Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            boolean performOR, int startIndex, int noOfObjects,
            String orderByColumn, boolean isAscending)
            throws IllegalArgumentException, SQLException {
        // No tables are fixed and allProps is false, so only the requested columns are selected.
        return getSpecificData(colsToView, baseCriteria, scopeCriteria,
                additionalCriteria, null, performOR, startIndex, noOfObjects,
                orderByColumn, isAscending, false);

    }

    /**
     * The steps run in this order. The sort column is validated, special keys are stripped from
     * the criteria, and firstSql (key columns plus the sort column) and thirdSql (the columns to
     * return) are built. Paging then uses a product-specific method that fetches the page's keys
     * through firstSql and runs thirdSql restricted to them. When rowSelected is given, a Vector
     * holding the page start is appended as the last element of the result.
     */
    private Vector getSpecificData(String[] colsToView, Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            Vector tablesToQuery, boolean performOR, int startIndex,
            int noOfObjects, String orderByColumn, boolean isAscending,
            boolean allProps) throws IllegalArgumentException, SQLException {

        // "" (a view with no sort column, as CustomViewUtility and the clients send it) sorts by nothing given
        if ("".equals(orderByColumn)) {
            orderByColumn = null;
        }
        // Check : Shouldn't be able to sort with user properties
        if (orderByColumn != null
                && getAllTables(orderByColumn, tablesToQuery) == null) {
            // getAllTables returns null only for a column found in no module table. The rest of
            // the class treats such a column as a user property stored as rows, so it cannot be an
            // ORDER BY column.
            throw new SQLException(
                    "Cannot sort by the User Property Column : "
                            + orderByColumn);
        }
        // getOrderByString qualifies the sort column with the first table getTableNameOfColumn
        // finds, so a column held by two tables would be ambiguous and is rejected.
        if (orderByColumn != null
                && getAllTables(orderByColumn, tablesToQuery).size() > 1) {
            throw new SQLException("Sorting based on a property(" + orderByColumn + ") present in two "
                    + "different objects is not supported"); //NO I18N
        }

        // Only base and additional criteria are searched for special keys. removeSpecialProperties
        // removes them from these very Properties objects, so the caller's criteria are changed
        // and the criteria builder never treats those keys as columns.
        Properties[] props = new Properties[2];
        props[0] = baseCriteria;
        props[1] = additionalCriteria;
        Properties specialProperties = removeSpecialProperties(props);
        // rowSelected is taken out here, so handleSpecialProperties, which only looks for the age
        // and window keys, never sees it. It stays null for modules other than EventDB and
        // AlertDB.
        String rowSelected = (String) specialProperties.remove("rowSelected");
        boolean hasUserProps = false;

        Vector mainPropNames = null, userPropNames = null;
        String thirdSql = null;
        // With colsToView null, both name lists stay null and hasUserProps stays false. thirdSql
        // then selects only the key columns, unless allProps builds it from all table columns.
        if (colsToView != null) {
            mainPropNames = toVector(colsToView);
            // Column names found in no module table are moved out of mainPropNames into
            // userPropNames. They decide hasUserProps and which user properties getResult keeps.
            userPropNames = getUserPropsWanted(mainPropNames);
        }
        if ((userPropNames == null) || (userPropNames.size() == 0)) {
            hasUserProps = false;
        } else {
            hasUserProps = true;
        }

        // These module keys are used for paging and for the IN restriction. They can differ from
        // getSplPrimaryKeys, which getResult uses to group rows.
        String[] primaryKeys = getPrimaryKeys();
        // A negative start clips the window to row 1 and shrinks the count by the rows before it.
        // For startIndex -4 and noOfObjects 10, noOfObjects becomes -4 + 10 - 1 = 5 and startIndex
        // becomes 1, so rows 1 to 5 are fetched.
        if (startIndex < 0) {
            noOfObjects = startIndex + noOfObjects - 1;
            startIndex = 1;
        }
        // Indexes are 1-based and inclusive: startIndex 21 with noOfObjects 10 gives endIndex 30.
        int endIndex = startIndex + noOfObjects - 1;
        Vector finalResult = new Vector();
        Vector tempVec = null;
        // Holds the page start returned to the caller for the selected row; the ORACLE path
        // replaces it once the page holding that row is known.
        if (rowSelected != null) {
            tempVec = new Vector();
            tempVec.addElement(new Integer(startIndex));
        }
        int databaseName = getDatabaseProduct();
        String groupByString = null;
        boolean isOrderByReversed = false;
        boolean prevIsAscending = isAscending;
        int prevStartIndex = 0;

        if (getDatabaseProduct() == SYBASE) {
            String totalRowCountString = (String) specialProperties
                    .remove("TOTALROWCOUNT");
            // removeSpecialProperties always puts TOTALROWCOUNT, defaulting to "0", for SYBASE, so
            // this parse always finds a value. A non-numeric value throws NumberFormatException.
            int totalRowCount = Integer.parseInt(totalRowCountString);
            // TopoDB without a sort column is given name ascending as its sort on SYBASE.
            if (orderByColumn == null && module.equals("TopoDB")) {
                orderByColumn = "name";
                isAscending = true;
            }
            prevIsAscending = isAscending;
            // The caller's direction and start are saved before a possible reversal. The final
            // query and some single-column paths must still order and page as requested.
            prevStartIndex = startIndex;

            // Pages in the second half are fetched in reversed order.
            if (totalRowCount > 0 && startIndex > totalRowCount / 2) {
                isOrderByReversed = true;
                isAscending = !isAscending;
                // For a page in the second half, the sort is flipped and the start is counted from
                // the end, so the cursor in getResultForSybase skips fewer rows. Example:
                // totalRowCount 100, startIndex 91 and noOfObjects 10 give startIndex 100 - (91 +
                // 10 - 2) = 1. Reversed rows 1 to 10 are rows 100 down to 91 in the requested
                // order, and getResultForSybase turns them back.
                startIndex = totalRowCount - (startIndex + noOfObjects - 2);
            }
        }

        // Both strings are table-qualified and use the possibly reversed direction. The PollDB,
        // SYBASE and final-order steps rebuild them with prevIsAscending wherever the caller's
        // direction is needed.
        String orderByString = getOrderByString(orderByColumn, isAscending,
                true);
        String orderByStringWithTab = getOrderByString(orderByColumn,
                isAscending, true);
        // Present only for AlertDB, and never with the value "none", which removeSpecialProperties
        // drops.
        String groupViewMode = (String) specialProperties.get("groupViewMode");

        // Consumes the age and event-window keys. For EventWindowSize this runs a MAX query on
        // Event before any paging query.
        String ageString = handleSpecialProperties(specialProperties);
        // The sort column joins the key columns, so firstSql selects it next to them. toVector
        // copies the array into a new Vector, so adding to it leaves the cached keys array
        // untouched.
        Vector primaryKeyVect = toVector(primaryKeys);
        if (orderByColumn != null && !primaryKeyVect.contains(orderByColumn)) {
            primaryKeyVect.add(orderByColumn);
        }

        String[] modifiedColsToView = toStringArray(primaryKeyVect);

        // firstSql carries only keys (and the sort column) and serves to find which objects fall
        // in the page. thirdSql carries the columns to return, or every column of tablesToQuery
        // when allProps is set, and is later limited to those objects.
        String firstSql = getSqlString(modifiedColsToView, baseCriteria,
                scopeCriteria, additionalCriteria, performOR);
        if (!allProps) {
            thirdSql = getSqlString(colsToView, baseCriteria, scopeCriteria,
                    additionalCriteria, performOR);
        } else {
            thirdSql = getSqlStringToGetAllProps(baseCriteria, scopeCriteria,
                    additionalCriteria, tablesToQuery, performOR);
        }

        // For PollDB, unless colsToView is exactly {"agent"}, thirdSql is run whole with the
        // caller's sort direction and no paging, so startIndex and noOfObjects have no effect.
        if (module.equals("PollDB")) {
            // Distinct Query won't work unless it is for PollDB and there aren't
            // any other properties except for 'agent'.
            if ((colsToView == null) || (colsToView.length != 1)
                    || (!colsToView[0].equals("agent"))) {
                if (orderByString != null) {
                    // start index and prevstartindex are same
                    orderByString = getOrderByString(orderByColumn,
                            prevIsAscending, true);
                    return getResult(thirdSql + orderByString, userPropNames,
                            hasUserProps);
                } else {
                    return getResult(thirdSql, userPropNames, hasUserProps);
                }
            } else {
                // The case, where 'colsToView'
                // argument only has "agent" in it.
                // If it is in this case, modify the firstSql as
                // 'SELECT DISTINCT(agent) FROM ..'
                firstSql = "SELECT DISTINCT(" + "PolledData." + getAlias("agent")
                        + ") "
                        + firstSql.substring(firstSql.indexOf("FROM")); // NO
                                                                         // I18N
                orderByColumn = "agent";
                // firstSql was rewritten above to select DISTINCT agent, keeping everything from
                // its first FROM onward. The sort is moved to agent with the current direction.
                orderByString = getOrderByString(orderByColumn, isAscending,
                        true);
            }
        }

        /* handling groupView */
        if (groupViewMode != null) {
            // firstSql is split at its first FROM and first WHERE: for "SELECT k FROM Alert WHERE
            // (x)", fromClause is " Alert " and whereClause is " (x)". Without a WHERE, the whole
            // tail after FROM becomes the from clause and whereClause stays null.
            int where = firstSql.indexOf("WHERE");
            String fromClause = null;
            String whereClause = null;

            if (where == -1) {
                fromClause = firstSql.substring(firstSql.indexOf("FROM") + 4);
            } else {
                fromClause = firstSql.substring(
                        (firstSql.indexOf("FROM") + 4), where);
                whereClause = firstSql.substring(where + 5);
            }
            // This condition is built before the age condition is added. The ORACLE and MYSQL
            // branches rebuild it from the aged firstSql, while the SYBASE and other branches use
            // this one. For products other than ORACLE, and for SYBASE outside "latest", this call
            // already runs grouping queries.
            groupByString = getGroupBYString(fromClause, whereClause,
                    groupViewMode);
        }

        if (ageString != null) {
            // The age condition must precede the GROUP BY that getSql adds for SYBASE. WHERE is
            // used when firstSql has none, AND otherwise. Example: "SELECT k FROM Event GROUP BY k
            // HAVING (c)" becomes "SELECT k FROM Event  WHERE age GROUP BY k HAVING (c)".
            if (firstSql.indexOf("GROUP BY") != -1) {
                String tempSql = firstSql.substring(0, firstSql
                        .indexOf("GROUP BY"));
                if (firstSql.indexOf("WHERE") != -1) {
                    firstSql = tempSql + " AND " + ageString + " "
                            + firstSql.substring(firstSql.indexOf("GROUP BY"));
                } else {
                    firstSql = tempSql + " WHERE " + ageString + " "
                            + firstSql.substring(firstSql.indexOf("GROUP BY"));
                }
            } else {
                if (firstSql.indexOf("WHERE") != -1) {
                    firstSql = firstSql + " AND " + ageString;
                } else {
                    firstSql = firstSql + " WHERE " + ageString;
                }
            }
        }

        // ORACLE pages with ROWNUM. firstSql is numbered inside a subquery, so the numbers follow
        // its ORDER BY. The page's keys are those numbered startIndex to endIndex, and thirdSql is
        // limited to them with IN.
        if (databaseName == ORACLE) {
            // Distinct Query won't work unless it is for PollDB and there
            // arent't any other properties except for 'agent'.
            if ((colsToView != null) && (colsToView.length == 1)
                    && (colsToView[0].equals("agent"))
                    && (module.equals("PollDB"))) {
                // The case, where 'colsToView'
                // argument only has "agent" in it.
                String finalSql = "SELECT AGENT FROM ( " + "SELECT AGENT, ROWNUM n from ("
                        + firstSql; // NO
                                    // I18N
                if (orderByString != null) {
                    // ROWNUM is assigned in the inner query after the DISTINCT agent rows are
                    // ordered. The outer WHERE keeps the numbers startIndex to endIndex, for
                    // example BETWEEN 11 AND 20 for the second page of ten.
                    finalSql = finalSql + orderByString + ")) "
                            + "WHERE n BETWEEN " + startIndex + " AND "
                            + endIndex;
                } else {
                    finalSql = finalSql + ")) " + "WHERE n BETWEEN "
                            + startIndex + " AND " + endIndex;
                }
                // Returns a flat Vector of agent strings, not Properties.
                return getResultForGroupBy(finalSql, true);
            }
            // Rebuilt here from firstSql after the age condition was added, so the grouping
            // subqueries also respect the age limit.
            if (groupViewMode != null) {
                int where = firstSql.indexOf("WHERE");
                String fromClause = null;
                String whereClause = null;

                if (where == -1) {
                    fromClause = firstSql.substring(firstSql.indexOf("FROM")
                            + 4);
                } else {
                    fromClause = firstSql.substring(
                            (firstSql.indexOf("FROM") + 4), where);
                    whereClause = firstSql.substring(where + 5);
                }

                groupByString = getGroupBYString(fromClause, whereClause,
                        groupViewMode);

                if (groupByString != null) {
                    if (firstSql.indexOf("WHERE") != -1) {
                        firstSql = firstSql + " AND " + groupByString;
                    } else {
                        firstSql = firstSql + " WHERE " + groupByString;
                    }
                }
            }
            if (orderByString != null) {
                // The ORDER BY goes into firstSql before the ROWNUM numbering wraps it, so the row
                // numbers follow the requested order.
                firstSql += " " + orderByString;
            }
            if (ageString != null) {
                // Insert the age condition before the last AND of thirdSql.
                int lastAndIndex = thirdSql.lastIndexOf("AND"); // NO I18N
                // The age condition is spliced in before the last "AND" of thirdSql. When thirdSql
                // has no AND, the condition is not added there; the IN list built from firstSql,
                // which carries it, still limits the rows.
                if (lastAndIndex != -1) {
                    try {
                        String first = thirdSql.substring(0, lastAndIndex);
                        String last = thirdSql.substring(lastAndIndex);
                        thirdSql = first + " AND " + ageString + " " + last;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Add an additional column 'Rownum' that will order the result set.
            String newSql = "SELECT ROWNUM N , "
                    + getPrimaryKeysAsString(primaryKeys, false); // NO I18N
            // Wrapping firstSql makes ROWNUM count rows after the inner ORDER BY; the outer
            // queries then filter on the alias N.
            newSql = newSql + " FROM (" + firstSql + ")";

            // To show the selected row, the row number N of that object is looked up and
            // startIndex is moved to the page containing it, keeping the page size.
            if (rowSelected != null) {
                // Move startIndex to the page that holds the selected row.
                int start = startIndex;
                String tempSql = "SELECT N , "
                        + getPrimaryKeysAsString(primaryKeys, false) + " FROM ("
                        + newSql + " ) where "
                        + assignPrimaryKeyValues(rowSelected); // NO I18N
                // executeAndGetCount sums the first column of all rows, here N. With exactly one
                // matching row that sum is its row number; with none it is 0, which sends the view
                // to page 1.
                int temp = executeAndGetCount(tempSql);
                try {
                    // Examples with noOfObjects 10. N 7 gives start 1. Start 31 and N 12: (31 -
                    // 12) / 10 = 1 with remainder 9, so i becomes 2 and the start becomes 31 - 20
                    // = 11, whose page 11 to 20 holds row 12. Start 11 and N 37: (37 - 11) / 10 =
                    // 2, so the start becomes 31 and the page is 31 to 40.
                    if (temp < noOfObjects) {
                        startIndex = 1;
                    } else if (temp < startIndex) {
                        int i = (startIndex - temp) / noOfObjects;
                        int q = (startIndex - temp) % noOfObjects;
                        if (q > 0) {
                            i++;
                        }
                        startIndex = startIndex - (i * noOfObjects);
                    } else {
                        int i = (temp - startIndex) / noOfObjects;
                        startIndex = startIndex + (i * noOfObjects);
                    }
                } catch (Exception ex) {
                    // Any runtime failure in the arithmetic, such as a zero page size in the
                    // division, keeps the requested start.
                    startIndex = start;
                }

                endIndex = startIndex + noOfObjects - 1;
            }
            // secondSql yields the key columns of the rows numbered startIndex to endIndex.
            // thirdSql then keeps only objects whose base-table keys are among them, so the wide
            // join is done for one page only.
            String secondSql = "SELECT "
                    + getPrimaryKeysAsString(primaryKeys, false);
            secondSql = secondSql + " FROM (" + newSql + " ) WHERE N BETWEEN "
                    + startIndex + " AND " + endIndex;

            // thirdSql always starts with SELECT, so a WHERE found past position 0 means a
            // condition already exists and the key test is joined with AND.
            if (thirdSql.indexOf("WHERE") > 0) {
                thirdSql = thirdSql
                        + " AND "
                        + getPrimaryKeysAsString(primaryKeys, true)
                        + " IN ("
                        + secondSql
                        + ")";
            } else {
                thirdSql = thirdSql
                        + " WHERE "
                        + getPrimaryKeysAsString(primaryKeys, true)
                        + " IN ("
                        + secondSql
                        + ")";
            }

            // IN does not keep the order of the subquery, so the final query is ordered again.
            if (orderByStringWithTab != null) {
                thirdSql = thirdSql + " " + orderByStringWithTab;
            }

            if (queryOptimizer != null) {
                String optimizedSql = queryOptimizer.getModifiedQueryForCV(
                        thirdSql, module, tablesToQuery, colsToView,
                        baseCriteria, hasUserProps);
                if (optimizedSql != null) {
                    thirdSql = optimizedSql;
                }
            }
            // getResult folds rows by key, merges the user-property rows of one object into one
            // Properties, and appends the key Vector last.
            finalResult = getResult(thirdSql, userPropNames, hasUserProps);
            // tempVec was seeded with the requested start. It now reports the adjusted start, so
            // the caller knows which page it received.
            if (rowSelected != null) {
                tempVec.clear();
                tempVec.addElement(new Integer(startIndex));
            }
        } else if (databaseName == MYSQL) {
            // As for ORACLE, the grouping condition is rebuilt from firstSql after the age
            // condition was added.
            if (groupViewMode != null) {
                int where = firstSql.indexOf("WHERE");
                String fromClause = null;
                String whereClause = null;

                if (where == -1) {
                    fromClause = firstSql.substring(firstSql.indexOf("FROM")
                            + 4);
                } else {
                    fromClause = firstSql.substring(
                            (firstSql.indexOf("FROM") + 4), where);
                    whereClause = firstSql.substring(where + 5);
                }

                groupByString = getGroupBYString(fromClause, whereClause,
                        groupViewMode);

                if (groupByString != null) {
                    if (firstSql.indexOf("WHERE") != -1) {
                        firstSql = firstSql + " AND " + groupByString;
                    } else {
                        firstSql = firstSql + " WHERE " + groupByString;
                    }
                }
            }
            // orderByString starts with a space, so no separator is needed.
            if (orderByString != null) {
                firstSql += orderByString;
            }
            /*
             * The user interface counts from 1, while the LIMIT offset of
             * MySql counts from 0.
             */
            startIndex = (startIndex > 0) ? startIndex - 1 : 0;
            // Example: startIndex 21 and noOfObjects 10 give LIMIT 20,10, which returns rows 21 to
            // 30.
            firstSql += " LIMIT " + startIndex + "," + noOfObjects;
            // PollDB requests for agent alone return the paged agent strings from firstSql
            // directly.
            if ((module.equals("PollDB")) && (colsToView != null)
                    && (colsToView.length == 1)
                    && (colsToView[0].equals("agent"))) {
                // The case where the getData is called for a combo box
                // and the properties are only 'agent'.
                return getResultForGroupBy(firstSql, true);
            }

            Statement stmt = null;
            ResultSet result = null;
            int j = 0;
            StringBuffer subQuery = new StringBuffer("");
            boolean subExist = false;

            try {
                // Only the first key column of each page row is read. The values are quoted, with
                // inner single quotes doubled, and joined with commas: keys 5 and o'k give
                // '5','o''k'. String.valueOf turns a SQL NULL into the text null.
                stmt = query(firstSql);
                result = stmt.getResultSet();

                int ind = result.findColumn(getAlias(getPrimaryKeys()[0]));

                while (result.next()) {
                    subExist = true;
                    if (j != 0) {
                        subQuery.append(",");
                    }
                    j++;
                    subQuery.append("'").append(
                            escapeQuotes(String.valueOf(result.getString(ind))))
                            .append("'");
                }
            } catch (SQLException sqle) { // NO I18N
                throw sqle;
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (result != null) {
                        result.close();
                    }
                } catch (Exception rse) {
                }
            }

            // When invoking for PollDB, ' IN ()' is not required and will
            // throw an exception
            // So if for PollDB, return the complete ThirdSql

            if (module.equals("PollDB")) {
                // start index and prevstartindex are same
                if (orderByString != null) {
                    thirdSql += orderByString;
                }

                // PollDB returns thirdSql whole and unpaged, ordered by the sort column when there
                // is one.
                return getResult(thirdSql, userPropNames, hasUserProps);
            }

            StringBuffer finalSqlBuff = new StringBuffer(thirdSql);

            // When the page is empty, IN ('') is added so thirdSql does not return every matching
            // object; otherwise the key list limits the result to the page.
            if ((subQuery.toString() == null)
                    || (subQuery.toString().equals(""))) {
                if (!subExist) {
                    if (thirdSql.indexOf("WHERE") == -1) {
                        finalSqlBuff.append(" WHERE ").append(
                                getPrimaryKeysAsString(primaryKeys, true))
                                .append(" IN ('')"); // NO I18N
                    } else {
                        finalSqlBuff.append(" AND ").append(
                                getPrimaryKeysAsString(primaryKeys, true))
                                .append(" IN ('')"); // NO I18N
                    }
                }
            } else {
                if (thirdSql.indexOf("WHERE") == -1) {
                    finalSqlBuff.append(" WHERE ").append(
                            getPrimaryKeysAsString(primaryKeys, true)).append(
                            " IN (").append(subQuery.toString()).append(")"); // NO
                                                                                // I18N
                } else {
                    finalSqlBuff.append(" AND ").append(
                            getPrimaryKeysAsString(primaryKeys, true)).append(
                            " IN (").append(subQuery.toString()).append(")"); // NO
                                                                                // I18N
                }
            }

            // The final query is ordered again, since the IN list gives no order.
            if (orderByStringWithTab != null) {
                finalSqlBuff.append(orderByStringWithTab);
            }

            finalResult = getResult(finalSqlBuff.toString(), userPropNames,
                    hasUserProps);

        } else if (databaseName == SYBASE) {
            // getSqlForSybase adds the age condition and the grouping condition that was computed
            // before the age was added. For DISTINCT agent requests it also rewrites the select
            // list.
            String sqlForSybase = getSqlForSybase(thirdSql, ageString,
                    groupByString, colsToView);

            // For PollDB agent-only requests, rows are paged by counting in getResultForGroupBy,
            // using the caller's unreversed start and direction.
            if ((module.equals("PollDB")) && (colsToView != null)
                    && (colsToView.length == 1)
                    && (colsToView[0].equals("agent"))) {
                if (orderByString != null) {
                    orderByString = getOrderByString(orderByColumn,
                            prevIsAscending, true);
                    sqlForSybase += " " + orderByString;
                }
                return getResultForGroupBy(sqlForSybase, true, prevStartIndex,
                        noOfObjects);
            }
            // With a grouping condition, thirdSql is paged by getResult, which skips rows up to
            // prevStartIndex in the caller's direction, instead of by the two-step cursor method.
            if (groupByString != null) {
                if (orderByStringWithTab != null) {
                    orderByStringWithTab = getOrderByString(orderByColumn,
                            prevIsAscending, true);
                    sqlForSybase += " " + orderByStringWithTab;
                }
                finalResult = getResult(sqlForSybase, mainPropNames,
                        userPropNames, false, hasUserProps, prevStartIndex,
                        noOfObjects);
            } else {
                // Otherwise the page's keys are read by moving a cursor over firstSql from the
                // possibly reversed start, and thirdSql is then restricted to them.
                finalResult = getResultForSybase(firstSql, sqlForSybase,
                        orderByStringWithTab, groupByString, userPropNames,
                        hasUserProps, startIndex, noOfObjects,
                        isOrderByReversed, orderByColumn, prevIsAscending);
            }
        } else if ((databaseName == TIMESTEN) || (databaseName == HSQL)
                || (databaseName == INFORMIX) || (databaseName == FIREBIRD)
                || (databaseName == POSTGRESQL) || (databaseName == MSSQL)) {

            if (module.equals("PollDB")) {
                if ((colsToView != null) && (colsToView.length == 1)
                        && (colsToView[0].equals("agent"))) {
                    // The case, where 'colsToView'
                    // argument only has "agent" in it.
                    // If it is in this case, modify the thirdSql as 'SELECT
                    // DISTINCT(AGENT) FROM ..'
                    thirdSql = "SELECT DISTINCT(AGENT) "
                            + thirdSql.substring(thirdSql.indexOf("FROM"));
                }
            }

            // These products get no product-specific paging in SQL. The full thirdSql is run with
            // its age and grouping conditions, and getResult skips the objects before startIndex
            // and stops after the page.
            if (ageString != null) {
                if (thirdSql.indexOf("WHERE") != -1) {
                    thirdSql = thirdSql + " AND " + ageString;
                } else {
                    thirdSql = thirdSql + " WHERE " + ageString;
                }
            }

            if (groupByString != null) {
                if ((getDatabaseProduct() == SYBASE)
                        && (thirdSql.indexOf("GROUP BY") != -1)) {
                    if (thirdSql.indexOf("WHERE") != -1) {
                        thirdSql = thirdSql + " AND " + groupByString;
                    } else {
                        thirdSql = thirdSql + " WHERE " + groupByString;
                    }
                } else {
                    if (thirdSql.indexOf("WHERE") != -1) {
                        thirdSql = thirdSql + " AND " + groupByString;
                    } else {
                        thirdSql = thirdSql + " WHERE " + groupByString;
                    }
                }
            }

            // Only SYBASE flips isAscending, so here this is the caller's direction.
            orderByString = getOrderByString(orderByColumn, isAscending, true);
            if (orderByString != null) {
                thirdSql = thirdSql + " " + orderByString;
            }

            // PollDB agent-only requests come back as a flat Vector of distinct agents, paged by
            // counting rows.
            if ((module.equals("PollDB")) && (colsToView != null)
                    && (colsToView.length == 1)
                    && (colsToView[0].equals("agent"))) {
                return getResultForGroupBy(thirdSql, true, startIndex,
                        noOfObjects);
            }

            // getResult with onlyObjKey false returns one Properties per object in the window,
            // followed by the key Vector.
            finalResult = getResult(thirdSql, mainPropNames, userPropNames,
                    false, hasUserProps, startIndex, noOfObjects);
        }
        // The Vector holding the page start goes after the key Vector, so callers find it as the
        // last element.
        if ((rowSelected != null) && (finalResult != null)) {
            finalResult.addElement(tempVec);
        }
        return finalResult;
    }

    /**
     * Builds the key column list: "baseTable.alias" for one key, or two such entries separated by
     * a comma, when withTable is set. PollDB ignores this and always uses AGENT, qualified by
     * PolledData when withTable is set.
     */
    private String getPrimaryKeysAsString(String[] primaryKeys,
            boolean withTable) {
        StringBuffer keyStringBuffer = new StringBuffer();
        for (int i = 0; i < primaryKeys.length; i++) {
            if (i != 0) {
                keyStringBuffer.append(",");
            }
            if (withTable) {
                keyStringBuffer.append(this.baseTable).append(".");
            }
            keyStringBuffer.append(getAlias(primaryKeys[i]));
        }

        if (module.equals("PollDB")) {

            // For PollDB, AGENT is used as the unique key
            if (withTable) {
                return "PolledData.AGENT";
            } else {
                return "AGENT";
            }
        }

        return keyStringBuffer.toString();
    }

    /**
     * Returns " ORDER BY table.alias ASC " (or DESC), starting with a space so callers can append
     * it directly, or null for a null or empty column. With includeTable, the table is the first
     * module table getTableNameOfColumn finds for the column.
     */
    private String getOrderByString(String orderByColumn, boolean isAscending,
            boolean includeTable) {
        StringBuffer orderByBuffer = new StringBuffer(""); // NO I18N
        if ((orderByColumn != null) && (!orderByColumn.equals(""))) { // NO I18N
            if (includeTable) {
                orderByBuffer.append(getTableNameOfColumn(orderByColumn));
                orderByBuffer.append(".").append(getAlias(orderByColumn));
            } else {
                orderByBuffer.append(getAlias(orderByColumn));
            }

            // Add the Ascending or Descending part depending
            // on the argument supplied.
            if (isAscending) {
                orderByBuffer.append(" ASC "); // NO I18N
            } else {
                orderByBuffer.append(" DESC "); // NO I18N
            }
        }
        // StringBuffer.toString never returns null, so both tests reduce to whether a column was
        // written.
        if ((orderByBuffer.toString() != null)
                && (!orderByBuffer.toString().equals(""))) { // NO I18N
            orderByBuffer.insert(0, " ORDER BY ");
        }
        if ((orderByBuffer.toString() != null)
                && !orderByBuffer.toString().equals("")) { // NO I18N
            return orderByBuffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Removes the special keys that are not columns from each criteria object and returns them in
     * one Properties. A later array element overwrites an earlier one's value, so additional
     * criteria win over base criteria for the same key.
     */
    private Properties removeSpecialProperties(Properties[] props) {
        Properties specialProps = new Properties();
        // For SYBASE, TOTALROWCOUNT is always present in the result with a default of "0", so
        // getSpecificData always finds a value to parse.
        if (getDatabaseProduct() == SYBASE) {
            specialProps.setProperty("TOTALROWCOUNT", "0");
        }
        for (int i = 0; i < props.length; i++) {
            if (props[i] != null) {
                if (props[i].containsKey("TOTALROWCOUNT")) {
                    String value = (String) props[i].remove("TOTALROWCOUNT");
                    if (getDatabaseProduct() == SYBASE) {
                        specialProps.setProperty("TOTALROWCOUNT", value);
                    }
                } else if (getDatabaseProduct() == SYBASE) {
                    specialProps.setProperty("TOTALROWCOUNT", "0");
                }
            }
            // The keys taken depend on the module. EventDB takes EventAge, EventWindowSize and
            // rowSelected; AlertDB takes AlertAge, groupViewMode and rowSelected; PollDB takes
            // DistinctColumn. Other modules keep such keys as ordinary criteria.
            if (this.module.equals("EventDB")) {
                if ((props[i] != null) && (props[i].containsKey("EventAge"))) {
                    String value = (String) props[i].remove("EventAge");
                    specialProps.setProperty("EventAge", value);
                }
                if ((props[i] != null)
                        && (props[i].containsKey("EventWindowSize"))) {
                    String value = (String) props[i].remove("EventWindowSize");
                    specialProps.setProperty("EventWindowSize", value);
                }
                if ((props[i] != null) && (props[i].containsKey("rowSelected"))) {
                    String value = (String) props[i].remove("rowSelected");
                    specialProps.setProperty("rowSelected", value);
                }
            } else if (this.module.equals("AlertDB")) {
                if ((props[i] != null) && (props[i].containsKey("AlertAge"))) {
                    String value = (String) props[i].remove("AlertAge");
                    specialProps.setProperty("AlertAge", value);
                }
                if ((props[i] != null)
                        && (props[i].containsKey("groupViewMode"))) {
                    String value = (String) props[i].remove("groupViewMode");
                    // A groupViewMode of "none" is removed from the criteria but not passed on, so
                    // no grouping happens.
                    if (!value.equals("none")) {
                        specialProps.setProperty("groupViewMode", value);
                    }
                }

                if ((props[i] != null) && (props[i].containsKey("rowSelected"))) {
                    String value = (String) props[i].remove("rowSelected");
                    specialProps.setProperty("rowSelected", value);
                }
            } else if (this.module.equals("PollDB")) {
                if ((props[i] != null)
                        && (props[i].containsKey("DistinctColumn"))) {
                    String value = (String) props[i].remove("DistinctColumn");
                    specialProps.setProperty("DistinctColumn", value);
                }
            }
        }
        return specialProps;
    }

    /**
     * Returns a SQL condition for the age and window keys, or null when none applies. Each key it
     * reads is removed from special.
     */
    private String handleSpecialProperties(Properties special)
            throws SQLException {
        String ageString = null;

        if (special.containsKey("EventAge")) {
            String val = (String) special.remove("EventAge");
            ageString = getAgeString(val, "time");
        }
        // AlertAge comes only from AlertDB and EventAge only from EventDB, so at most one of them
        // is set. Alert conditions use modTime, Event conditions use time.
        if (special.containsKey("AlertAge")) {
            String val = (String) special.remove("AlertAge");
            ageString = getAgeString(val, "modTime");
        }
        if (special.containsKey("EventWindowSize")) {
            String val = (String) special.remove("EventWindowSize");
            // The window keeps the newest ids: a maximum of 1000 with EventWindowSize 200 gives
            // minId 800 and the condition Event.id > 800. When minId is not positive (maximum 150,
            // window 200), no id condition is added. A non-numeric size throws
            // NumberFormatException.
            int maxId = getMaxEventID();
            int minId = maxId - Integer.parseInt(val);
            if (minId > 0) {
                if (ageString != null) {
                    ageString = ageString + " AND Event." + getAlias("id")
                            + ">" + minId;
                } else {
                    ageString = " Event." + getAlias("id") + ">" + minId;
                }
            }
        }
        return ageString;
    }

    /**
     * Runs SELECT MAX over the Event ids. It returns -1 only if the query gives no row; an empty
     * table gives one row with NULL, which getInt reads as 0.
     */
    private int getMaxEventID() throws SQLException {
        int maxId = -1;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            String sql = "SELECT MAX(" + getAlias("id") + ") FROM Event";
            stmt = query(sql);

            rs = stmt.getResultSet();

            if (rs.next()) {
                maxId = rs.getInt(1);
            }
        } catch (SQLException excp) {
            excp.printStackTrace();
            throw excp;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException excp) {
            }
        }
        return maxId;
    }

    /**
     * Parses an age spec of four whitespace-separated tokens: flags, operator, number and an
     * ignored fourth token; fewer tokens throw NoSuchElementException. The result compares the
     * millisecond timestamp column with the current time minus an offset.
     */
    private String getAgeString(String ageString, String fieldName) {
        fieldName = getAlias(fieldName);
        StringTokenizer stemp = new StringTokenizer(ageString);
        String ctrit = stemp.nextToken();
        String operators = stemp.nextToken();
        String critvalue = stemp.nextToken();
        // this value is not used.
        stemp.nextToken();
        long startTime = 0;
        long valueTime = Long.parseLong(critvalue);
        long resultTime = 0;
        boolean hasR = false, hasA = false;
        boolean hasDy = false, hasMi = false;
        boolean hasHr = false;
        String sql = "  ";

        // Flags are substring tests on the first token. A means whole days counted from midnight;
        // R means relative time in Mi (minutes), Hr (hours) or Dy (days). With several units the
        // later test wins, so days beat hours and hours beat minutes.
        if (ctrit.indexOf("R") != -1) {
            hasR = true;
        }
        if (ctrit.indexOf("A") != -1) {
            hasA = true;
        }
        if (ctrit.indexOf("Dy") != -1) {
            hasDy = true;
        }
        if (ctrit.indexOf("Mi") != -1) {
            hasMi = true;
        }
        if (ctrit.indexOf("Hr") != -1) {
            hasHr = true;
        }

        // For A, the calendar is reset to today's midnight and the offset is value - 1 days, so
        // value 1 means today and value 3 means two days ago.
        Calendar cal = Calendar.getInstance();
        long temptime = 0;

        if (hasA) {
            cal.set(Calendar.HOUR_OF_DAY, 00);
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.MILLISECOND, 00);
            // valueTime is long, so the product is computed in long and cannot overflow int.
            temptime = 1000 * 60 * 60 * 24 * (valueTime - 1);
        }

        // Relative offsets: Mi 30 gives 1,800,000 ms, Hr 2 gives 7,200,000 ms and Dy 1 gives
        // 86,400,000 ms.
        if (hasR) {
            if (hasMi) {
                temptime = 1000 * 60 * valueTime;
            }
            if (hasHr) {
                temptime = 1000 * 60 * 60 * valueTime;
            }
            if (hasDy) {
                temptime = 1000 * 60 * 60 * 24 * valueTime;
            }
        }

        // The == test comes first, so "<=" and ">=" reach the later branches. The operators are
        // inverted on the timestamp: an age below the value means a time after now minus the
        // offset.
        if (operators.indexOf("==") != -1) {
            if (hasA) {
                // An absolute day match spans one day. With value 1 the condition is field >=
                // midnight - 0 AND field < (midnight - 0) + 86400000, which is any time today.
                sql = fieldName + " >= "
                        + (String.valueOf(cal.getTime().getTime())) + " - "
                        + temptime + " AND " + fieldName + " < " + "( "
                        + String.valueOf(cal.getTime().getTime()) + " - "
                        + temptime + " ) + " + (24 * 60 * 60 * 1000);
            } else {
                sql = fieldName + " = " + System.currentTimeMillis() + " - "
                        + temptime;
            }
        } else if (operators.indexOf("<") != -1) {
            // Age below (or up to) the offset: "<" with R and Mi 30 becomes field > now - 1800000,
            // the last 30 minutes.
            if (operators.indexOf("=") != -1) {
                sql = fieldName + " >= " + System.currentTimeMillis() + " - "
                        + temptime;
            } else {
                sql = fieldName + " > " + System.currentTimeMillis() + " - "
                        + temptime;
            }
        } else if (operators.indexOf(">") != -1) {
            // Age above the offset means a timestamp before now minus the offset, for example ">"
            // with Dy 1 gives field < now - 86400000.
            if (operators.indexOf("=") != -1) {
                sql = fieldName + " <= " + System.currentTimeMillis() + " - "
                        + temptime;
            } else {
                sql = fieldName + " < " + System.currentTimeMillis() + " - "
                        + temptime;
            }
        }
        // With an operator containing none of ==, < or >, the result is the two-space initial
        // string.
        return sql;
    }

    /**
     * ORACLE always, and SYBASE in "latest" mode, get a self-contained nested subquery. Every
     * other case runs the grouping queries now and turns their results into literal conditions.
     * Unknown modes give null, so no condition is added.
     */
    private String getGroupBYString(String fromClause, String whereClause,
            String groupViewMode) throws SQLException {
        String groupByString = null;
        int databaseName = getDatabaseProduct();
        if ((databaseName == ORACLE)
                || ((databaseName == SYBASE) && groupViewMode.equals("latest"))) {
            groupByString = getNestedQueryForGrouping(fromClause, whereClause,
                    groupViewMode);
        } else {
            groupByString = getSimpleSqlForGrouping(fromClause, whereClause,
                    groupViewMode);
        }
        return groupByString;
    }

    /*
     * This method is called for Oracle, and for Sybase in the 'latest' mode.
     * This constructs the SQL String using the nested query for grouping.
     */
    /*
     * <br>The following query are formed for 'max' and 'latest' case.
     * <b>Case=max</b> <br>(Alert.LEVEL is null OR (Alert.LEVEL, Alert.modTime)
     * IN (SELECT Alert.LEVEL, MAX(Alert.modTime) FROM Alert WHERE
     * (Alert.LEVEL,Alert.severity) IN (SELECT Alert.LEVEL,MIN(severity) FROM
     * Alert WHERE Alert.LEVEL is not NULL GROUP BY Alert.LEVEL) GROUP BY
     * Alert.LEVEL)) <b>Case=latest</b> <br>(Alert.LEVEL is null OR (Alert.modTime)
     * IN (SELECT MAX(Alert.modTime) FROM Alert WHERE Alert.LEVEL is not null
     * GROUP BY Alert.LEVEL))
     */
    private String getNestedQueryForGrouping(String fromClause,
            String whereClause, String groupViewMode) throws SQLException {
        // With no outer WHERE the subqueries read Alert alone. Otherwise they reuse the outer from
        // clause and, except at the outer MAX level of "max", the outer conditions, so groups are
        // computed over the same filtered rows. Alerts with a null group are always kept.
        StringBuffer groupBy = new StringBuffer("");
        String groupName = getAlias("groupName");
        String modTime = getAlias("modTime");
        String severity = getAlias("severity");

        // max keeps, for each group, the alerts whose severity value is the group's minimum and,
        // among those, the latest modTime.
        if (groupViewMode.equals("max")) {
            groupBy.append("(Alert." + groupName);
            groupBy.append(" is null OR (Alert." + groupName + ",Alert."
                    + modTime + ")");
            groupBy.append(" IN (SELECT Alert." + groupName);
            groupBy.append(", MAX(Alert." + modTime + ") FROM ");
            if (whereClause == null) {
                groupBy.append(" Alert");
            } else {
                groupBy.append(fromClause);
            }
            groupBy.append(" WHERE (Alert." + groupName);
            groupBy.append(", Alert." + severity + ")");

            groupBy.append(" IN (SELECT Alert." + groupName);
            groupBy.append(", MIN(" + severity + ") FROM");

            if (whereClause == null) {
                groupBy.append(" Alert");
            } else {
                groupBy.append(fromClause);
            }
            groupBy.append(" WHERE Alert." + groupName + " is not NULL ");
            if (whereClause != null) {
                groupBy.append(" AND (" + whereClause + ")");
            }
            groupBy.append(" GROUP BY Alert." + groupName + ")");
            groupBy.append(" GROUP BY Alert." + groupName + "))");
            return groupBy.toString();
        } else if (groupViewMode.equals("latest")) {
            // latest keeps alerts whose modTime equals some group's maximum modTime; the
            // comparison is on modTime alone.
            groupBy.append("(Alert." + groupName + " is null OR");
            groupBy.append(" (Alert." + modTime + ") IN (");
            StringBuffer selectMax = new StringBuffer("");
            selectMax.append("SELECT MAX(Alert." + modTime + ") FROM ");
            if (whereClause == null) {
                selectMax.append("Alert");
            } else {
                selectMax.append(fromClause);
            }
            selectMax.append(" WHERE Alert." + groupName
                    + " is not null ");
            if (whereClause != null) {
                selectMax.append(" AND " + whereClause + "");
            }

            String tempSql = selectMax.toString();

            // A SYBASE outer where clause already ends in GROUP BY ... HAVING (...). The group
            // column is then spliced into that GROUP BY just before HAVING. Example: "... GROUP BY
            // a , b HAVING (c)" becomes "... GROUP BY a , b , Alert.g HAVING (c)".
            if ((whereClause != null)
                    && (whereClause.indexOf("GROUP BY") != -1)) {
                groupBy.append(tempSql.substring(0, tempSql.indexOf("HAVING")));
                groupBy.append(", Alert." + groupName + " ");
                groupBy.append(tempSql.substring(tempSql.indexOf("HAVING")));
            } else {
                groupBy.append(tempSql + " GROUP BY Alert." + groupName);
            }
            groupBy.append("))");
            return groupBy.toString();
        }
        // Modes other than max and latest produce no condition.
        return null;
    }

    /*
     * Used for the databases other than Oracle; the groups are fetched first
     * and the condition is built from their values.
     */

    private String getSimpleSqlForGrouping(String fromClause,
            String whereClause, String groupViewMode) throws SQLException {
        // Runs the grouping as separate queries and writes the winners into the condition as
        // literals: (Alert.group is null OR (group='g1' AND modTime=t1) OR ...). The condition
        // grows by one term per group, and group names are quoted with their single quotes
        // doubled.
        StringBuffer groupBy = new StringBuffer();
        String groupName = getAlias("groupName");
        String modTime = getAlias("modTime");
        String severity = getAlias("severity");
        String minSql = null;
        String maxSql = null;

        // max takes two queries: first the minimum severity per group, then the latest modTime
        // among each group's alerts with that severity.
        if (groupViewMode.equals("max")) {
            StringBuffer sqlForMinSeverity = new StringBuffer("");
            sqlForMinSeverity.append("SELECT Alert." + groupName);
            sqlForMinSeverity.append(", MIN(Alert." + severity + ") FROM ");
            if (whereClause == null) {
                sqlForMinSeverity.append("Alert");
            } else {
                sqlForMinSeverity.append(fromClause);
            }

            sqlForMinSeverity.append(" WHERE Alert." + groupName
                    + " is not null");
            if (whereClause != null) {
                sqlForMinSeverity.append(" AND " + whereClause + "");
            }

            minSql = null;
            // As in the nested form, an outer where clause ending in GROUP BY ... HAVING gets the
            // group column spliced in before HAVING. When the clause contains SELECT, the splice
            // is skipped and a plain GROUP BY is appended instead.
            if ((whereClause != null)
                    && (whereClause.indexOf("GROUP BY") != -1)
                    && (whereClause.indexOf("SELECT") == -1)) {
                String tempSql = sqlForMinSeverity.toString();
                minSql = tempSql.substring(0, tempSql.indexOf("HAVING"));
                minSql += ", Alert." + groupName + " ";
                minSql += tempSql.substring(tempSql.indexOf("HAVING"));
            } else {
                sqlForMinSeverity.append(" GROUP BY Alert." + groupName);
                minSql = sqlForMinSeverity.toString();
            }

            Vector result1 = null;
            try {
                // getResultForGroupBy returns one Vector per selected column, so element 0 holds
                // the group names and element 1 the matching minimum severities.
                result1 = getResultForGroupBy(minSql, false);
            } catch (SQLException excp) {
                System.out.println("Exception while executin query " + minSql); // NO
                                                                                // I18N
                excp.printStackTrace();
                throw excp;
            }

            Vector groupNames = (Vector) result1.elementAt(0);
            Vector severities = (Vector) result1.elementAt(1);
            Vector modTimes = null;

            // With no groups, the second query is skipped and modTimes stays null. The loop below
            // then adds nothing, leaving only the null-group test.
            if (groupNames.size() != 0) {
                StringBuffer sqlForMaxModTime = new StringBuffer("");
                sqlForMaxModTime.append("SELECT Alert." + groupName);
                sqlForMaxModTime.append(", MAX(Alert." + modTime);
                sqlForMaxModTime.append(") FROM ");
                if (whereClause == null) {
                    sqlForMaxModTime.append("Alert");
                } else {
                    sqlForMaxModTime.append(fromClause);
                }
                sqlForMaxModTime.append(" WHERE (");

                // Each pair becomes (group='g' AND severity=s). Severities are written without
                // quotes, as getResultForGroupBy returned them.
                for (int i = 0; i < groupNames.size(); i++) {
                    if (i != 0) {
                        sqlForMaxModTime.append(" OR ");
                    }
                    sqlForMaxModTime.append("(Alert." + groupName + "='"
                            + escapeQuotes(String.valueOf(groupNames.elementAt(i))));
                    sqlForMaxModTime.append("' AND Alert." + severity + "="
                            + severities.elementAt(i));
                    sqlForMaxModTime.append(")");
                }

                sqlForMaxModTime.append(")");
                if (whereClause != null) {
                    sqlForMaxModTime.append(" AND " + whereClause + "");
                }

                maxSql = null;
                if ((whereClause != null)
                        && (whereClause.indexOf("GROUP BY") != -1)
                        && (whereClause.indexOf("SELECT") == -1)) {
                    String tempSql = sqlForMaxModTime.toString();
                    maxSql = tempSql.substring(0, tempSql.indexOf("HAVING"));
                    maxSql += ", Alert." + groupName + " ";
                    maxSql += tempSql.substring(tempSql.indexOf("HAVING"));
                } else {
                    sqlForMaxModTime.append(" GROUP BY Alert." + groupName);
                    maxSql = sqlForMaxModTime.toString();
                }

                Vector result2 = null;
                try {
                    result2 = getResultForGroupBy(maxSql, false);
                } catch (SQLException excp) {
                    System.out.println("Exception while executing " + maxSql); // NO
                                                                                // I18N
                    excp.printStackTrace();
                    throw excp;
                }

                groupNames = (Vector) result2.elementAt(0);
                modTimes = (Vector) result2.elementAt(1);
            }

            groupBy.append("(Alert." + groupName + " is null");
            for (int i = 0; i < groupNames.size(); i++) {
                groupBy.append(" OR (Alert." + groupName);
                groupBy.append("='" + escapeQuotes(String.valueOf(groupNames.elementAt(i))));
                groupBy.append("' AND Alert." + modTime);
                groupBy.append("=" + modTimes.elementAt(i) + ")");
            }
            groupBy.append(")");
        } else if (groupViewMode.equals("latest")) {
            // latest needs one query: the maximum modTime of each non-null group.
            StringBuffer sqlForMaxModTime = new StringBuffer("");
            sqlForMaxModTime.append("SELECT Alert." + groupName);
            sqlForMaxModTime.append(",MAX(Alert." + modTime);
            sqlForMaxModTime.append(" ) FROM ");
            if (whereClause == null) {
                sqlForMaxModTime.append("Alert");
            } else {
                sqlForMaxModTime.append(fromClause);
            }
            sqlForMaxModTime.append(" WHERE Alert." + groupName);
            sqlForMaxModTime.append(" is not null ");
            if (whereClause != null) {
                sqlForMaxModTime.append(" AND (" + whereClause + ")");
            }
            sqlForMaxModTime.append(" GROUP BY " + groupName);

            Vector result1 = null;
            try {
                result1 = getResultForGroupBy(sqlForMaxModTime.toString(),
                        false);
            } catch (SQLException excp) {
                System.out.println("Exception while executing " // NO I18N
                        + sqlForMaxModTime.toString());
                excp.printStackTrace();
                throw excp;
            }

            // Columnar result: group names in element 0 and their maximum modTimes in element 1,
            // aligned by index.
            Vector groupNames = (Vector) result1.elementAt(0);
            Vector modTimes = (Vector) result1.elementAt(1);

            groupBy.append("(Alert." + groupName + " is null ");
            for (int i = 0; i < groupNames.size(); i++) {
                groupBy.append(" OR (Alert." + groupName + "='");
                groupBy.append(escapeQuotes(String.valueOf(groupNames.elementAt(i))) + "' AND ");
                groupBy.append("Alert." + modTime + "=");
                groupBy.append(modTimes.elementAt(i) + ")");
            }
            groupBy.append(")");
        } else {
            return null;
        }

        return groupBy.toString();
    }

    /**
     * Fetches all rows; a start and count of 0 turn the counting off.
     */
    private Vector getResultForGroupBy(String sqlString, boolean isSingleCol)
            throws SQLException {
        return getResultForGroupBy(sqlString, isSingleCol, 0, 0);
    }

    /**
     * Returns one of two shapes. With isSingleCol, the result is a flat Vector of the first
     * column's values, optionally paged. Otherwise it is a Vector of per-column Vectors, aligned
     * by row, with no paging. Numeric values become strings through getLong (or getInt for
     * TIMESTEN INTEGER columns), so fractions are dropped and a SQL NULL reads as 0.
     */
    private Vector getResultForGroupBy(String sqlString, boolean isSingleCol,
            int startIndex, int noOfObjects) throws SQLException {
        Vector returnVect = new Vector();
        Statement stmt = null;
        ResultSet result = null;
        try {
            stmt = query(sqlString);
            result = stmt.getResultSet();
            ResultSetMetaData rsmd = result.getMetaData();
            int colCount = rsmd.getColumnCount();
            boolean[] isNumeric = new boolean[colCount];
            boolean[] isInt = new boolean[colCount];
            String[] antiAliasedCol = new String[colCount];
            for (int i = 1; i <= colCount; i++) {
                int j = i - 1;
                int type = rsmd.getColumnType(i);
                // TIMESTEN checks for INTEGER columns, the other products for NUMERIC or DECIMAL.
                // Those columns are read as numbers and all others with getString.
                isNumeric[j] = ((type == Types.NUMERIC) || (type == Types.DECIMAL));
                isInt[j] = (type == Types.INTEGER);
                antiAliasedCol[j] = getAntiAlias(rsmd.getColumnName(i));
            }

            // A result with no columns falls to the columnar branch and returns an empty Vector.
            if (isSingleCol && (isNumeric.length > 0)) {
                // Paging is off when both start and count are 0. Otherwise the 1-based counter
                // keeps rows startIndex to startIndex + noOfObjects - 1 and stops reading after
                // them. Example: start 11 and count 10 keep rows 11 to 20.
                int counter = 1;
                if (getDatabaseProduct() == TIMESTEN) {
                    if (isInt[0]) {
                        while (result.next()) {
                            if ((startIndex == 0) && (noOfObjects == 0)) { // No
                                                                            // I18N
                                returnVect.add(Integer
                                        .toString(result.getInt(1)));
                            } else {
                                if (counter > (startIndex + noOfObjects - 1)) {
                                    break;
                                } else if (counter >= startIndex) {
                                    returnVect.add(Integer.toString(result
                                            .getInt(1)));
                                }
                                counter++;
                            }
                        }
                    } else {
                        while (result.next()) {
                            if ((startIndex == 0) && (noOfObjects == 0)) { // No
                                                                            // I18N
                                returnVect.add(result.getString(1));
                            } else {
                                if (counter > (startIndex + noOfObjects - 1)) {
                                    break;
                                } else if (counter >= startIndex) {
                                    returnVect.add(result.getString(1));
                                }
                                counter++;
                            }
                        }
                    }
                } else {
                    if (isNumeric[0]) {
                        while (result.next()) {
                            if ((startIndex == 0) && (noOfObjects == 0)) { // No
                                                                            // I18N
                                returnVect.add(Long.toString(result.getLong(1)));
                            } else {
                                if (counter > (startIndex + noOfObjects - 1)) {
                                    break;
                                } else if (counter >= startIndex) {
                                    returnVect.add(Long.toString(result
                                            .getLong(1)));
                                }
                                counter++;
                            }
                        }
                    } else {
                        // Here the case would be 'isSingleCol=true', but
                        // 'isNumeric'=false'
                        while (result.next()) {
                            if ((startIndex == 0) && (noOfObjects == 0)) { // No
                                                                            // I18N
                                returnVect.add(result.getString(1));

                            } else {
                                if (counter > (startIndex + noOfObjects - 1)) {
                                    break;

                                } else if (counter >= startIndex) {
                                    returnVect.add(result.getString(1));
                                }
                                counter++;
                            }
                        }
                    }
                }
            } else {
                // One inner Vector per column is created up front, so each row can be appended by
                // column index.
                for (int i = 1; i <= colCount; i++) {
                    returnVect.add(new Vector());
                }
                while (result.next()) {
                    if (getDatabaseProduct() == TIMESTEN) {
                        for (int i = 1; i <= colCount; i++) {
                            Vector innerVec = (Vector) returnVect
                                    .elementAt(i - 1);
                            if (isInt[i - 1]) {
                                innerVec.add(Integer.toString(result.getInt(i)));
                            } else {
                                innerVec.add(result.getString(i));
                            }
                        }
                    } else {
                        for (int i = 1; i <= colCount; i++) {
                            Vector innerVec = (Vector) returnVect
                                    .elementAt(i - 1);
                            if (isNumeric[i - 1]) {
                                innerVec
                                        .add(Long.toString(result.getLong(i)));
                            } else {
                                innerVec.add(result.getString(i));
                            }
                        }
                    }
                }
            }
        } catch (SQLException excp) {
            // The statement text is printed, and the exception is then rethrown unchanged.
            System.out.println("Exception while executing query : " + sqlString); // NO
                                                                                    // I18N
            excp.printStackTrace();
            throw excp;
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException excp) {
            }
        }
        return returnVect;
    }

    /**
     * Executes with execute() and returns the open Statement, whose result set the caller reads
     * and must close. It returns null when there is no usable connection, or when the statement
     * produced no result set, in which case the statement is closed here.
     */
    private Statement query(String sqlString) throws SQLException {
        Connection con = getConnection();
        if (con == null) {
            return null;
        }
        if (con.isClosed()) {
            return null;
        }
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            boolean flag = stmt.execute(sqlString);
            // With SOLID in auto-commit mode, an explicit commit follows each statement, here and
            // in the other executing methods.
            if ((getDatabaseProduct() == SOLID) && con.getAutoCommit()) {
                con.commit();
            }
            if (flag) {
                return stmt;
            } else {
                stmt.close();
                return null;
            }
        } catch (SQLException sqle) {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ce) {
                }
            }
            // On failure the statement is closed and the connection handed to repairConnection
            // before the caught exception propagates, so the next call may run on a new
            // connection.
            repairConnection(con, sqle);
            throw sqle;
        }

    }

    /**
     * This method executes the SQL String given as the argument and return the
     * total row count. This is used to get the number of object satisfying the
     * criteria.
     * 
     * @param sqlString
     *            the sql String.
     * @return The number of objects satisfying the criteria.
     * @throws SQLException
     */
    public int executeAndGetCount(String sqlString) throws SQLException {
        // Sums the first column over all rows. One COUNT(*) row gives the count, and a grouped
        // count query gives the sum of its groups. getSpecificData also uses this to read a single
        // row number.
        Connection conn = getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString);
            if ((getDatabaseProduct() == SOLID) && conn.getAutoCommit()) {
                conn.commit();
            }
            while (rs.next()) {
                count += rs.getInt(1);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            repairConnection(conn, sqle);
            throw sqle;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
        return count;
    }

    /**
     * Executes the given SQL String and gets the result. If onlyObjKey is
     * false all the properties for the object are fetched. If true only the
     * object key is fetched.
     * 
     * @param sqlString
     *            sql string
     * @param colsToView
     *            columns to view
     * @param criteria
     *            criteria for the search
     * @param onlyObjKey
     *            only get ObjectKey
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector executeQuery(String sqlString, String[] colsToView,
            Properties criteria, boolean onlyObjKey)
            throws IllegalArgumentException, SQLException {
        // The criteria only decide validity here; the SQL text is run as given.
        return executeQuery(sqlString, colsToView, null, criteria, onlyObjKey);
    }

    /**
     * Executes the given SQL String and gets the result. If onlyObjKey is
     * false all the properties for the object are fetched. If true only the
     * object key is fetched.
     * 
     * @param sqlString
     *            sql string
     * @param colsToView
     *            columns to view
     * @param additionalCriteria
     *            criteria for the search
     * @param onlyObjKey
     *            only get ObjectKey
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector executeQuery(String sqlString, String[] colsToView,
            Properties baseCriteria, Properties additionalCriteria,
            boolean onlyObjKey) throws IllegalArgumentException, SQLException {
        return executeQuery(sqlString, colsToView, baseCriteria,
                additionalCriteria, onlyObjKey, 0, 0);

    }

    public Vector executeQuery(String sqlString, String[] colsToView,
            Properties baseCriteria, Properties additionalCriteria,
            boolean onlyObjKey, int fromIndex, int noOfObjects)
            throws IllegalArgumentException, SQLException {
        return executeQuery(sqlString, colsToView, baseCriteria, null,
                additionalCriteria, onlyObjKey, fromIndex, noOfObjects);

    }

    /**
     * Executes the given SQL String and gets the result. If onlyObjKey is
     * false all the properties for the object are fetched. If true only the
     * object key is fetched.
     * 
     * @param sqlString
     *            sql string
     * @param colsToView
     *            columns to view
     * @param additionalCriteria
     *            criteria for the search
     * @param onlyObjKey
     *            only get ObjectKey
     * @param fromIndex
     *            starting index of object from which the result has to be
     *            returned
     * @param noOfObjects
     *            number object that needs to be returned
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector executeQuery(String sqlString, String[] colsToView,
            Properties baseCriteria, Properties[] scopeCriteria,
            Properties additionalCriteria, boolean onlyObjKey, int fromIndex,
            int noOfObjects) throws IllegalArgumentException, SQLException {
        // colsToView and sqlString are required, and at least one of base, scope or additional
        // criteria must be non-null. None of them is used to build or filter the SQL here.
        if ((colsToView == null) || (sqlString == null)
                    || ((baseCriteria == null) && (additionalCriteria == null) && (scopeCriteria == null))) {
            throw new IllegalArgumentException("Arguments cannot be null"); // NO
                                                                            // I18N
        }

        boolean hasUserProps = false;
        Vector mainPropNames = toVector(colsToView);
        // Moves user-property names out of mainPropNames. The hasUserProps passed on is recomputed
        // inside getResult from the result columns.
        Vector userPropNames = getUserPropsWanted(mainPropNames);

        if (userPropNames.size() != 0) {
            hasUserProps = true;
        }
        return getResult(sqlString, mainPropNames, userPropNames, onlyObjKey,
                hasUserProps, fromIndex, noOfObjects);
    }

    /**
     * Gets the user properties in the criteria. This will remove the user
     * properties from the main criteria.
     * 
     * @return Vector
     */
    private Vector getUserPropsWanted(Vector mainPropNames) {
        // Splits the requested names. Any name whose column is in no module table is treated as a
        // user property: it is trimmed and removed from mainPropNames in place. Without a
        // user-property table, every name stays a main property and an empty Vector is returned.
        Vector userPropNames = new Vector();
        if (getUserPropTable() == null) {
            return userPropNames;
        }
        for (Iterator iter = mainPropNames.iterator(); iter.hasNext();) {
            String col = (String) iter.next();
            if (getTableNameOfColumn(col) == null) {
                userPropNames.add(col.trim());
                iter.remove();
            }
        }
        return userPropNames;
    }

    /**
     * Execute the query and construct the Result as Vector of Properties/Vector
     * contains ObjectKey only. if OnlyObkKey is true returns Vector of
     * ObjectKey only
     */
    private Vector getResult(String sqlString, Vector mainPropNames,
            Vector userPropNames, boolean onlyObjKey, boolean hasUserProps,
            int fromIndex, int noOfObjects) throws SQLException {
        // Folds rows into one Properties per object, keyed by the getSplPrimaryKeys values joined
        // with tabs, and windows by distinct object. Objects before fromIndex are skipped, and
        // reading stops at the first new object past the window. Rows of one object must be
        // adjacent in the result, since a row of an in-window object that comes after that stop is
        // never read.
        Vector retVect = new Vector();
        Vector keyVect = new Vector();
        // Row grouping uses getSplPrimaryKeys, not getPrimaryKeys: PollDB rows are told apart by
        // name, agent and oid, and TopoDB rows by name.
        String[] primaryKeys = getSplPrimaryKeys();
        Connection conn = getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString);
            if ((getDatabaseProduct() == SOLID) && conn.getAutoCommit()) {
                conn.commit();
            }
            Properties props = null;

            ResultSetWrapper adapter = new ResultSetWrapper(rs);
            int noOfColumns = adapter.getColumnCount();
            String[] columns = new String[noOfColumns];
            // The caller's hasUserProps is discarded. User-property mode is on exactly when a
            // result column anti-aliases to propName.
            hasUserProps = false;
            for (int i = 0; i < noOfColumns; i++) {
                int j = i + 1;
                columns[i] = getAntiAlias(adapter.getColumnName(j));
                if (columns[i].equals("propName")) {
                    hasUserProps = true;
                }
            }

            int propNameCol = 0, propValCol = 0;
            String propName, propVal;
            // The positions of propName and propVal are found by alias. In user-property mode
            // those two columns are not copied as ordinary properties.
            if (hasUserProps) {
                propNameCol = rs.findColumn(getAlias("propName"));
                propValCol = rs.findColumn(getAlias("propVal"));
            }
            HashMap keyVsProps = new HashMap();
            String val = null, key = null;
            while (adapter.next()) {
                key = "";
                // Empty, null, "NULL" and "null" key parts are skipped rather than kept as empty
                // fields: PollDB values n1, a and an empty oid give the key "n1\ta".
                for (int i = 0; i < primaryKeys.length; i++) {
                    val = adapter.getString(getAlias(primaryKeys[i]));
                    if (!((val == null) || (val.equals("")) || (val
                            .equals("NULL")) || (val.equals("null")))) { // No
                                                                            // I18N
                        if (key.equals("")) {
                            key = val;
                        } else {
                            key += "\t" + val;
                        }
                    }
                }
                // keyVsProps.size() counts the distinct objects seen. Objects before fromIndex are
                // recorded with a null marker; objects inside the window, and further rows of
                // objects already in it, are processed; a new object past the window ends the
                // loop. Example: fromIndex 3, noOfObjects 2 and keys A to E mark A and B, keep C
                // and D, and break at E. fromIndex 0 with noOfObjects 0 keeps everything.
                if ((keyVsProps.size() + 1) < fromIndex) {
                    keyVsProps.put(key, null);
                } else if ((noOfObjects == 0)
                        || ((keyVsProps.size() + 1) <= (fromIndex + noOfObjects - 1))
                        || keyVsProps.containsKey(key)) {
                    if (hasUserProps) {
                        propName = rs.getString(propNameCol);
                        propVal = rs.getString(propValCol);
                        if ((propVal != null) && (propVal.equalsIgnoreCase("null"))) { // No
                                                                                        // I18N
                            propVal = "";
                        }
                        // A key that is present with a null value belongs to an object before the
                        // window, so its remaining rows are skipped.
                        props = (Properties) keyVsProps.get(key);
                        if (props == null) {
                            if (keyVsProps.containsKey(key)) {
                                // the object lies before the requested range
                                continue;
                            }

                            // The first row of an object creates its Properties with the ordinary
                            // columns. Every row of that object, including this one, then adds its
                            // propName and propVal pair.
                            props = new Properties();
                            keyVect.add(key);
                            retVect.add(props);
                            keyVsProps.put(key, props);

                            String valTemp;
                            for (int i = 1; i <= noOfColumns; i++) {
                                if ((i == propNameCol) || (i == propValCol)) {
                                    continue;
                                }
                                int j = i - 1;
                                valTemp = adapter.getString(i);
                                if (valTemp != null) {
                                    // The text "NULL" in any case becomes an empty string, while a
                                    // SQL NULL (getString returning null) leaves the property
                                    // unset.
                                    if (valTemp.equalsIgnoreCase("NULL")) { // No
                                                                            // I18N
                                        valTemp = "";
                                    }
                                    props.setProperty(columns[j], valTemp);
                                }
                            }
                        }
                        // A null userPropNames, as passed from executeQueryAndGetAllProps, keeps
                        // every user property; otherwise only the requested names are kept.
                        if ((propName != null)
                                && (propVal != null)
                                && ((userPropNames == null)
                                        || userPropNames.contains(propName))) {
                            props.setProperty(propName, propVal);
                        }
                    } else if (onlyObjKey) {
                        // Only keys are gathered. The empty Properties placeholder just lets later
                        // rows of the same object be recognised as already in the window.
                        keyVect.add(key);
                        keyVsProps.put(key, new Properties());
                    } else {
                        // Without user properties, each row becomes its own Properties holding
                        // every column, named by the anti-aliased column name.
                        props = new Properties();
                        keyVect.add(key);
                        retVect.add(props);
                        keyVsProps.put(key, props);
                        for (int i = 1; i <= noOfColumns; i++) {
                            val = adapter.getString(i);
                            if (val != null) {
                                if (val.equals("NULL") || val.equals("null")) { // No
                                                                                // I18N
                                    val = "";
                                }
                                props.setProperty(columns[i - 1], val);
                            }
                        }
                    }
                } else {
                    // A new object after the window has filled ends the reading, and no further
                    // rows are fetched.
                    break;
                }
            }
        } catch (SQLException sqle) {
            System.err.println("Exception while executing the SQL " + sqlString); // NO
                                                                                    // I18N
            System.err.println("DatabaseProduct = " + getDatabaseProduct()
                    + ":DatabaseName=" + this.relIfc.getDatabaseName()); // NO
                                                                            // I18N
            repairConnection(conn, sqle);
            // Prints the failing SQL and the product, repairs the connection, then rethrows.
            throw sqle;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
        // onlyObjKey returns just the keys. Otherwise the key Vector, parallel to the Properties,
        // is appended as the last element.
        if (onlyObjKey) {
            return keyVect;
        }
        retVect.add(keyVect);
        return retVect;
    }

    /**
     * This constructs the SQL String for Sybase for the given criteria and
     * gathers the ObjectKeys for the given range. It then modifies the
     * original String using the gathered object keys, so that the inner join
     * is performed only for those objects, and executes it.
     * 
     */
    private Vector getResultForSybase(String firstSql, String thirdSql,
            String orderBySql, String groupByString, Vector userPropNames,
            boolean hasUserProps, int startIndex, int noOfObjects,
            boolean isOrderByReversed, String orderByColumn,
            boolean prevIsAscending) throws SQLException {

        // Pages without SQL support. firstSql (keys plus the sort column, with the grouping
        // condition and ORDER BY added here) is read through a cursor that skips startIndex - 1
        // rows and then reads up to noOfObjects first-key values. thirdSql is then limited to
        // those keys with IN and ordered in the caller's direction.
        Vector resultVec = new Vector();
        Vector keyVect = new Vector();
        String[] primaryKeys = getPrimaryKeys();

        Statement state = null;
        ResultSet rs = null;
        ResultSetWrapper adapter = null;
        String inSqlString = "";
        long startTime = 0;

        if (groupByString != null) {
            if (firstSql.indexOf("WHERE") != -1) {
                firstSql = firstSql + " AND " + groupByString;
            } else {
                firstSql = firstSql + " WHERE " + groupByString;
            }
        }
        if (orderBySql != null) {
            firstSql += orderBySql;
        }
        Connection conn = getConnection();
        try {
            state = conn.createStatement();
            // The fetch size of 100 is only a hint to the driver for the cursor walk.
            state.setFetchSize(100);
            rs = state.executeQuery(firstSql);
            String key;
            // Example: startIndex 21 calls next() 20 times, so the read loop below starts at row
            // 21.
            for (int i = 1; (i < startIndex) && (rs.next()); i++) {
            }
            // At most noOfObjects keys are read, and count may be smaller on the last page.
            String[] keys = new String[noOfObjects];
            int index = rs.findColumn(getAlias(primaryKeys[0]));
            int count = 0;
            for (count = 0; (count < noOfObjects) && rs.next(); count++) {
                keys[count] = rs.getString(index);
            }
            // Add the fetched keys to the vector and build the IN clause
            if (count > 0) {
                int i;
                StringBuffer subQuery = new StringBuffer(" IN (");
                // When getSpecificData reversed the order, the keys arrive in reverse, so they are
                // stored from last to first: keys read as K1, K2, K3 are kept as K3, K2, K1.
                if (isOrderByReversed) {
                    for (i = 0; i < count; i++) {
                        key = keys[count - i - 1];
                        keyVect.addElement(key);
                        if (i != 0) {
                            subQuery.append(",");
                        }

                        subQuery.append(" '" + escapeQuotes(String.valueOf(key)) + "' ");
                    }
                } else {
                    for (i = 0; i < count; i++) {
                        key = keys[i];
                        keyVect.addElement(key);
                        if (i != 0) {
                            subQuery.append(",");
                        }
                        subQuery.append(" '" + escapeQuotes(String.valueOf(key)) + "' ");
                    }
                }
                inSqlString = subQuery.append(")").toString();
            }
        } catch (SQLException e) {
            System.out.println("Exception while executing query in getResultForSybase : " + firstSql); // NO
                                                                                                            // I18N
            e.printStackTrace();
            repairConnection(conn, e);
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (state != null) {
                state.close();
            }
        }

        // PollDB ignores the gathered keys and runs thirdSql whole with the same ORDER BY.
        if (module.equals("PollDB")) {

            if (orderBySql != null) {
                thirdSql += orderBySql;
            }
            return getResult(thirdSql, userPropNames, hasUserProps);
        }

        String finalSqlString = thirdSql;
        if ((inSqlString != null) && (!inSqlString.equals(""))) {
            // getSql moves SYBASE criteria into GROUP BY ... HAVING, so a query with either WHERE
            // or HAVING gets the key test with AND; with no WHERE, that test joins the HAVING
            // condition.
            if ((thirdSql.indexOf("WHERE") == -1)
                    && (thirdSql.indexOf("HAVING") == -1)) {
                finalSqlString = finalSqlString
                        + " WHERE "
                        + getPrimaryKeysAsString(primaryKeys, true)
                        + inSqlString;
            } else {
                finalSqlString = finalSqlString
                        + " AND "
                        + getPrimaryKeysAsString(primaryKeys, true)
                        + inSqlString;
            }
        }

        // Add the order by Column again since the users order by needs to be
        // known for this query.

        orderBySql = getOrderByString(orderByColumn, prevIsAscending, true);

        if (orderBySql != null) {
            finalSqlString += orderBySql;
        }

        return getResult(finalSqlString, userPropNames, hasUserProps);
    }

    /**
     * Prepares a SYBASE thirdSql: the DISTINCT agent rewrite for agent-only PollDB requests, then
     * the age and grouping conditions. A query that already holds WHERE or HAVING takes the age
     * condition with AND.
     */
    private String getSqlForSybase(String sqlString, String ageString,
            String groupByString, String[] colsToView) {
        if ((module.equals("PollDB")) && (colsToView != null)
                && (colsToView.length == 1) && (colsToView[0].equals("agent"))) {
            sqlString = "SELECT DISTINCT(" + "AGENT" + ") "
                    + sqlString.substring(sqlString.indexOf("FROM"));
        }

        if (ageString != null) {
            if ((sqlString.indexOf("WHERE") == -1)
                    && (sqlString.indexOf("HAVING") == -1)) {
                sqlString = sqlString + " WHERE " + ageString;
            } else {
                sqlString = sqlString + " AND " + ageString;
            }
        }
        if (groupByString != null) {
            if ((getDatabaseProduct() == SYBASE)
                    && (sqlString.indexOf("GROUP BY") != -1)) {
                if (sqlString.indexOf("WHERE") != -1) {
                    sqlString = sqlString + " AND " + groupByString;
                } else {
                    sqlString = sqlString + " WHERE " + groupByString;
                }
            } else {
                if (sqlString.indexOf("WHERE") != -1) {
                    sqlString = sqlString + " AND " + groupByString;
                } else {
                    sqlString = sqlString + " WHERE " + groupByString;
                }
            }
        }
        return sqlString;
    }

    /**
     * Folds rows without paging, merging every row of the same key into one Properties.
     * User-property rows add their pairs, and ordinary columns are written again with the same
     * values. keyVect lists the distinct keys in first-seen order, parallel to the Properties, and
     * is appended last.
     */
    private Vector getResult(String sqlString, Vector userPropNames,
            boolean hasUserProps) throws SQLException {
        Vector retVector = new Vector();
        Vector keyVect = new Vector();

        String[] primaryKeys = getSplPrimaryKeys();
        Connection conn = getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        ResultSetWrapper adapter = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString);
            if ((getDatabaseProduct() == SOLID) && conn.getAutoCommit()) {
                conn.commit();
            }
            Properties props = null;

            adapter = new ResultSetWrapper(rs);
            int noOfColumns = adapter.getColumnCount();
            String[] columns = new String[noOfColumns];
            for (int i = 0; i < noOfColumns; i++) {
                int j = i + 1;
                columns[i] = getAntiAlias(adapter.getColumnName(j));
            }

            // -1 means there are no user-property columns; the skip test in the copy loop then
            // never matches, and every column is copied.
            int propNameCol = -1, propValCol = -1;
            String propName, propVal;
            // Here hasUserProps is taken as passed. When it is true, a result without a propName
            // or propVal column makes findColumn throw.
            if (hasUserProps) {
                propNameCol = rs.findColumn(getAlias("propName"));
                propValCol = rs.findColumn(getAlias("propVal"));
            }
            HashMap keyVsProps = new HashMap();
            String val = null, key = null;
            while (adapter.next()) {
                key = "";
                for (int i = 0; i < primaryKeys.length; i++) {
                    val = adapter.getString(getAlias(primaryKeys[i]));
                    // Key parts that are null, empty, or "NULL" in any case are left out, as in
                    // the paged variant.
                    if (!((val == null) || (val.equals("")) || (val
                            .equalsIgnoreCase("NULL")))) { // No I18N
                        if (key.equals("")) {
                            key = val;
                        } else {
                            key += "\t" + val;
                        }
                    }
                }
                // contains scans the Vector, so building the key list costs one pass over it per
                // row.
                if (!keyVect.contains(key)) {
                    keyVect.add(key);
                }
                props = (Properties) keyVsProps.get(key);
                if (props == null) {
                    props = new Properties();
                    keyVsProps.put(key, props);
                    retVector.add(props);
                }

                if (hasUserProps) {
                    propName = rs.getString(propNameCol);
                    propVal = rs.getString(propValCol);
                    // The text NULL in either column becomes empty, while a pair whose name or
                    // value is SQL NULL is skipped.
                    if ((propName != null) && (propName.equalsIgnoreCase("NULL"))) { // No
                                                                                        // I18N
                        propName = "";
                    }
                    if ((propVal != null) && (propVal.equalsIgnoreCase("NULL"))) { // No
                                                                                    // I18N
                        propVal = "";
                    }
                    if ((propName != null) && (propVal != null)
                            && ((userPropNames == null)
                                    || userPropNames.contains(propName))) {
                        props.setProperty(propName, propVal);
                    }
                }
                for (int i = 0; i < noOfColumns; i++) {
                    if ((i == propNameCol - 1) || (i == propValCol - 1)) {
                        continue;
                    }
                    val = adapter.getString(i + 1);
                    if (val != null) {
                        if (val.equalsIgnoreCase("null")) {
                            val = "";
                        }
                        props.setProperty(columns[i], val);
                    }
                }
            }
        } catch (java.sql.SQLException excp) {
            System.out.println("Exception while executing query " + sqlString + ": " // NO
                                                                                        // I18N
                    + excp.getMessage());
            excp.printStackTrace();
            repairConnection(conn, excp);
            throw excp;
        } catch (Exception excp) {
            // Non-SQL failures are printed and swallowed, so the rows folded so far are returned
            // with their keys.
            System.out.println("Inside exception for getResult " + sqlString); // NO
                                                                                // I18N
            excp.printStackTrace();
        } finally {
            try {
                if (adapter != null) {
                    adapter.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }
        }
        retVector.add(keyVect);
        return retVector;
    }

    /**
     * Gets all the properties of the objects matching the criteria.
     * 
     * @param criteria
     *            criteria for the search
     * @param tablesToQuery
     *            tables to be queried
     * @return Vector
     */
    public Vector getDataWithAllProps(Properties criteria, Vector tablesToQuery)
            throws IllegalArgumentException, SQLException {
        // Joins the criteria with AND.
        return getDataWithAllProps(criteria, tablesToQuery, false);
    }

    /**
     * This methods constructs the SQL String. Used for getting all the
     * properties associated with all objects in the criteria. This should not
     * be used for getting only ObjectKeys.
     * 
     * 
     * @param criteria
     *            criteria to be checked
     * @param performOR
     *            flag to check if to or between criteria
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector getDataWithAllProps(Properties criteria,
            Vector tablesToQuery, boolean performOR)
            throws IllegalArgumentException, SQLException {
        // Null means the criteria cannot be met within tablesToQuery, and an empty Vector is
        // returned without a query.
        String sqlString = getSqlStringToGetAllProps(criteria, tablesToQuery,
                performOR);
        if (sqlString == null) {
            return new Vector();
        }
        Vector resVect = executeQueryAndGetAllProps(sqlString, criteria);
        // Drops the key Vector that getResult appends last.
        resVect.remove(resVect.size() - 1);
        return resVect;
    }

    public Vector getDataWithAllProps(Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            Vector tablesToQuery, boolean performOR, int startIndex,
            int noOfObjects, String orderByColumn, boolean isAscending)
            throws IllegalArgumentException, SQLException {
        // Pages the same way as getData, but thirdSql selects every column of tablesToQuery. With
        // colsToView null, no user-property names are filtered by request.
        return getSpecificData(null, baseCriteria, scopeCriteria,
                additionalCriteria, tablesToQuery, performOR, startIndex,
                noOfObjects, orderByColumn, isAscending, true);
    }

    /**
     * Executes the SQL String. Used for getting all properties with ObjectKey.
     * 
     * 
     * @param sqlString
     *            sql string
     * @param criteria
     *            criteria for the search
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector executeQueryAndGetAllProps(String sqlString,
            Properties criteria) throws IllegalArgumentException, SQLException {
        return executeQueryAndGetAllProps(sqlString, null, criteria);
    }

    /**
     * Executes the SQL String. Used for getting all properties with ObjectKey.
     * 
     * 
     * @param sqlString
     *            sql string
     * @param baseCriteria
     *            base criteria for the search
     * @param additionalCriteria
     *            additional criteria for the search
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector executeQueryAndGetAllProps(String sqlString,
            Properties baseCriteria, Properties additionalCriteria)
            throws IllegalArgumentException, SQLException {
        return executeQueryAndGetAllProps(sqlString, baseCriteria,
                additionalCriteria, 0, 0);

    }

    /**
     * Executes the SQL String. Used for getting all properties with ObjectKey.
     * 
     * 
     * @param sqlString
     *            sql string
     * @param baseCriteria
     *            base criteria for the search
     * @param additionalCriteria
     *            additional criteria for the search
     * @param fromIndex
     *            starting index of the objects to be returned
     * @param noOfObjects
     *            number of objects to be returned
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector executeQueryAndGetAllProps(String sqlString,
            Properties baseCriteria, Properties additionalCriteria,
            int fromIndex, int noOfObjects) throws IllegalArgumentException,
            SQLException {
        return executeQueryAndGetAllProps(sqlString, null, baseCriteria,
                additionalCriteria, fromIndex, noOfObjects);

    }

    /**
     * Executes the SQL String. Used for getting all properties with ObjectKey.
     * 
     * 
     * @param sqlString
     *            sql string
     * @param tablesToQuery
     *            tables to be queried
     * @param baseCriteria
     *            base criteria for the search
     * @param additionalCriteria
     *            additional criteria for the search
     * @param fromIndex
     *            starting index of the objects to be returned
     * @param noOfObjects
     *            number of objects to be returned
     * @return Vector
     * @throws IllegalArgumentException
     *             , SQLException
     */
    public Vector executeQueryAndGetAllProps(String sqlString,
            Vector tablesToQuery, Properties baseCriteria,
            Properties additionalCriteria, int fromIndex, int noOfObjects)
            throws IllegalArgumentException, SQLException {
        return executeQueryAndGetAllProps(sqlString, tablesToQuery,
                baseCriteria, null, additionalCriteria, fromIndex, noOfObjects);
    }

    public Vector executeQueryAndGetAllProps(String sqlString,
            Vector tablesToQuery, Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            int fromIndex, int noOfObjects) throws IllegalArgumentException,
            SQLException {
        if (sqlString == null) {
            throw new IllegalArgumentException("Sql String is null"); // NO I18N
        }
        // The SQL is run as given, with fromIndex and noOfObjects as the window. A null
        // userPropNames keeps every user property, and getResult replaces needUserProps with its
        // own check of the result columns.
        return getResult(sqlString, null, null, false, this.needUserProps,
                fromIndex, noOfObjects);
    }

    /**
     * Null stays null. Otherwise the elements are copied into a new Vector, which callers may
     * change without touching the array.
     */
    private Vector toVector(String[] arr) { // NO I18N
        if (arr == null) {
            return null;
        }
        Vector ret = new Vector();
        for (int i = 0; i < arr.length; i++) {
            ret.add(arr[i]);
        }
        return ret;
    }

    /**
     * Casts each element, so a non-String element throws ClassCastException.
     */
    private String[] toStringArray(Vector vect) {
        String[] stringArray = new String[vect.size()];
        for (int i = 0; i < vect.size(); i++) {
            stringArray[i] = (String) vect.elementAt(i);
        }
        return stringArray;
    }

    /**
     * @param colsToView
     *            String[] Columns that needs to be displayed
     * @param criteria
     *            Properties Key should be property name and value should be
     *            property value.
     * @return String
     */
    public String getSqlString(String[] colsToView, Properties criteria)
            throws SQLException {
        return getSqlString(colsToView, criteria, false);
    }

    /**
     * Get the Sql String that makes the Join between tables and the query.
     * 
     * @param colsToView
     *            String[] ColsToView
     * @param criteria
     *            Properties Criteria for the select
     * @param performOR
     *            boolean
     * @return String
     */
    public String getSqlString(String[] colsToView, Properties criteria,
            boolean performOR) throws SQLException {
        return getSqlString(colsToView, null, criteria, performOR);
    }

    public String getSqlStringForCount(Properties baseCriteria,
            Properties additionalCriteria, boolean performOR)
            throws SQLException {
        return getSqlStringForCount(baseCriteria, null, additionalCriteria,
                performOR);
    }

    /**
     * Builds a count query. Special keys are removed from the base and additional criteria, and
     * the COUNT(*) join is built, returning null when a criterion cannot be met. The age,
     * distinct-agent, WHERE and grouping additions are then applied in that order.
     */
    public String getSqlStringForCount(Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            boolean performOR) throws SQLException {
        Properties[] props = new Properties[2];
        props[0] = baseCriteria;
        props[1] = additionalCriteria;
        Properties specialProps = removeSpecialProperties(props);

        // onlyCount is true and no columns are requested, so getSql selects COUNT(*), or the
        // SYBASE count form, over the joined tables.
        String sqlString = handleDuplicatedCols_Count(baseCriteria,
                scopeCriteria, additionalCriteria, null, null, performOR, true,
                false);

        if (sqlString == null) {
            return null;
        }

        // As in getSpecificData, the age condition is joined with AND when a WHERE exists.
        String specialString = handleSpecialProperties(specialProps);

        if (specialString != null) {
            if (sqlString.indexOf("WHERE") != -1) {
                sqlString = sqlString + " AND " + specialString;
            } else {
                sqlString = sqlString + " WHERE " + specialString;
            }
        }

        // Only PollDB provides DistinctColumn, so only PollDB counts distinct agents.
        if (specialProps.containsKey("DistinctColumn")) {
            sqlString = addDistinctColumn(sqlString, specialProps);
        }

        // When no WHERE exists yet, appendCountWhereClause adds one for the known modules; HSQL is
        // left without it.
        if ((sqlString.indexOf("WHERE") == -1)
                && (getDatabaseProduct() != HSQL)) {
            sqlString = appendCountWhereClause(sqlString);
        }
        String groupViewMode = (String) specialProps.get("groupViewMode");
        // The grouping condition is computed from the finished count query, so its subqueries
        // carry the same criteria and age limits.
        if (groupViewMode != null) {
            int where = sqlString.indexOf("WHERE");
            String fromClause = null;
            String whereClause = null;

            if (where == -1) {
                fromClause = sqlString.substring(sqlString.indexOf("FROM") + 4);
            } else {
                fromClause = sqlString.substring(
                        (sqlString.indexOf("FROM") + 4), where);
                whereClause = sqlString.substring(where + 5);
            }
            String groupByString = getGroupBYString(fromClause, whereClause,
                    groupViewMode);
            if (groupByString != null) {
                if (sqlString.indexOf("WHERE") != -1) {
                    sqlString += " AND " + groupByString;
                } else {
                    sqlString += " WHERE " + groupByString;
                }
            }
        }
        return sqlString;
    }

    /**
     * The table names are written in per module rather than taken from baseTable; Audit and other
     * modules get nothing added.
     */
    private String appendCountWhereClause(String sqlString) {
        // Adds a WHERE clause that holds for every row of the module's table.
        if (this.module.equals("EventDB")) {
            sqlString = sqlString + " WHERE " + "Event." + getAlias("id")
                    + " >0";
        } else if (this.module.equals("TopoDB")) {
            sqlString = sqlString + " WHERE " + "ManagedObject."
                    + getAlias("status") + " >0";
        } else if (this.module.equals("PollDB")) {
            sqlString = sqlString + " WHERE " + "PolledData."
                    + getAlias("id") + " >0";
        } else if (this.module.equals("AlertDB")) {
            sqlString = sqlString + " WHERE " + "Alert." + getAlias("id")
                    + " >0";
        } else if (this.module.equals("Audit")) {
        }
        return sqlString;
    }

    /**
     * Builds the test that locates the selected row for the ORACLE rowSelected lookup. EventDB
     * compares the id alias with the value, unquoted when it is a numeric literal (42 stays 42,
     * and 4'2 becomes '4''2'). AlertDB compares entity using LIKE with a quoted value. Other
     * modules get the bare text id.
     */
    private String assignPrimaryKeyValues(String value) {
        String sqlString = "id";
        if (this.module.equals("EventDB")) {
            sqlString = getAlias("id") + "=" + toSqlLiteral(value, DUMMY_SRTING);
        } else if (this.module.equals("AlertDB")) {
            sqlString = getAlias("entity") + " LIKE "
                    + toSqlLiteral(value, SINGLE_QUOTE);
        }
        return sqlString;
    }

    /**
     * Turns a count over PollDB rows into a count of distinct agents, keeping everything after the
     * first FROM. Only a DistinctColumn of agent, in any case, changes the query.
     */
    private String addDistinctColumn(String sqlString, Properties special) {
        String distinctCol = (String) special.get("DistinctColumn");
        int databaseName = getDatabaseProduct();
        if (distinctCol.equalsIgnoreCase("agent")) {
            // TIMESTEN, INFORMIX, FIREBIRD and POSTGRESQL get COUNT(DISTINCT col), HSQL counts the
            // rows of a DISTINCT subquery, and all others get COUNT(DISTINCT(col)).
            if ((databaseName == TIMESTEN) || (databaseName == INFORMIX)
                    || (databaseName == FIREBIRD)
                    || (databaseName == POSTGRESQL)) {
                sqlString = "SELECT COUNT(DISTINCT " + "PolledData."
                        + getAlias("agent") + ") "
                        + sqlString.substring(sqlString.indexOf("FROM"));
            } else if (databaseName == HSQL) {
                sqlString = "SELECT COUNT(*) FROM (SELECT DISTINCT("
                        + "PolledData." + getAlias("agent") + ")"
                        + sqlString.substring(sqlString.indexOf("FROM")) + ")";
            } else {
                sqlString = "SELECT COUNT(DISTINCT(" + "PolledData."
                        + getAlias("agent") + ")) "
                        + sqlString.substring(sqlString.indexOf("FROM")); // NO
                                                                            // I18N
            }
        }
        return sqlString;
    }

    /**
     * Get the Sql String that makes the Join between tables and the query.
     * 
     * @param colsToView
     *            String[] ColsToView
     * @param baseCriteria
     *            Properties Criteria for the select
     * @param additionalCriteria
     *            Properties
     * @param performOR
     *            boolean
     * @return String
     */
    public String getSqlString(String[] colsToView, Properties baseCriteria,
            Properties additionalCriteria, boolean performOR)
            throws SQLException {
        return getSqlString(colsToView, baseCriteria, null,
                additionalCriteria, performOR);
    }

    public String getSqlString(String[] colsToView, Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            boolean performOR) throws SQLException {
        return getSqlString(colsToView, baseCriteria, scopeCriteria,
                additionalCriteria, null, performOR);
    }

    public String getSqlString(String[] colsToView, Properties baseCriteria,
            Properties additionalCriteria, Vector tablesToQuery,
            boolean performOR) throws SQLException {
        return getSqlString(colsToView, baseCriteria, null, additionalCriteria,
                tablesToQuery, performOR);
    }

    /**
     * Get the Sql String that makes the Join between tables and the query.
     * 
     * @param colsToView
     *            String[] ColsToView
     * @param baseCriteria
     *            Properties Criteria for the select
     * @param additionalCriteria
     *            Properties
     * @param performOR
     *            boolean
     * @return String
     */
    public String getSqlString(String[] colsToView, Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            Vector tablesToQuery, boolean performOR) throws SQLException {
        // processColsToView maps each requested column to its tables. The user-property table's
        // entry is removed and only its presence kept, since user properties are selected through
        // the extra alias's propName and propVal columns rather than by name.
        Hashtable reqColumnsHash = processColsToView(colsToView, tablesToQuery);
        boolean hasUserProperty = false;
        Vector temp = null;
        if (getUserPropTable() != null) {
            temp = (Vector) reqColumnsHash.remove(getUserPropTable());
        }
        hasUserProperty = (temp != null) && (temp.size() > 0);
        return handleDuplicatedCols(baseCriteria, scopeCriteria,
                additionalCriteria, reqColumnsHash, tablesToQuery, performOR,
                false, hasUserProperty);
    }

    /**
     * Assembles one SELECT or count. Additional criteria are processed first, then base and scope
     * criteria, each yielding one parenthesised clause, and the clauses are joined with AND.
     * Tables named by the criteria are inner or left joined to the base table on the primary keys,
     * and user-property criteria use the aliases m1, m2 and so on. The result is written in
     * comma-join form (ORACLE, SYBASE, TIMESTEN) or LEFT JOIN form (the other products).
     */
    private String getSql(Hashtable baseCriteria, Hashtable[] scopeCriteria,
            Hashtable additionalCriteria, Vector tableLists,
            Vector criteriaDuplicate, boolean performOR, boolean onlyCount,
            boolean needUserProp, Vector selectView) {
        Vector fromTables = new Vector();
        Vector criteriaVect = new Vector();
        Vector leftJoinTables = new Vector();
        int noOfAliases = 0;
        String baseTable = getBaseTable();
        String[] primaryKeys = getPrimaryKeys();
        String[] mainKeysForUserTable = getMainKeysForUserTable();

        // Key columns are always selected so getResult can group rows; selectView is the caller's
        // Vector and is extended in place.
        for (int i = 0; i < primaryKeys.length; i++) {
            String col = baseTable + "." + getAlias(primaryKeys[i]);
            if (!selectView.contains(col)) {
                selectView.add(col);
            }
        }
        fromTables.add(baseTable);
        String whereClause = "";
        int leftJoinAliases = 0, innerJoinAliases = 0;
        // Under AND, each user-property criterion gets its own alias m1, m2 and so on. Under OR
        // they all share m1, which is then counted in leftJoinAliases and outer joined.
        noOfAliases = processCriteria(additionalCriteria, leftJoinTables,
                fromTables, criteriaVect, performOR, criteriaDuplicate,
                noOfAliases);
        if (performOR) {
            leftJoinAliases = noOfAliases;
        } else {
            innerJoinAliases = noOfAliases;
        }
        if ((criteriaVect.size() > 0)
                && (criteriaVect.firstElement() != null)) {
            whereClause = (String) criteriaVect.remove(0);
        }
        noOfAliases = processCriteria(baseCriteria, leftJoinTables, fromTables,
                criteriaVect, false, criteriaDuplicate, noOfAliases);
        // Base criteria always use AND, so their aliases are inner; innerJoinAliases is all
        // aliases so far minus the single OR alias. Example: additional OR criteria with user
        // properties give leftJoinAliases 1, two base user criteria then bring noOfAliases to 3,
        // and m2 and m3 are inner joined.
        innerJoinAliases = noOfAliases - leftJoinAliases;
        if ((criteriaVect.size() > 0)
                && (criteriaVect.firstElement() != null)) {
            whereClause = andWhereClause(whereClause, (String) criteriaVect
                    .remove(0));

        }
        // Scope clauses get no user-property aliases, because handleDuplicatedCols removed the
        // user-property entries from the scope hashes.
        processCriteria(scopeCriteria, leftJoinTables, fromTables,
                criteriaVect, criteriaDuplicate);
        if ((criteriaVect.size() > 0)
                && (criteriaVect.firstElement() != null)) {
            whereClause = andWhereClause(whereClause, (String) criteriaVect
                    .remove(0));
        }
        String havingClause = "";
        // SYBASE moves the whole criteria into a HAVING clause over a GROUP BY built below,
        // leaving the WHERE for the join conditions only.
        if (getDatabaseProduct() == SYBASE) {
            havingClause = whereClause;
            if (getDatabaseProduct() == SYBASE) {
                whereClause = "";
            }
        }
        // Tables needed only for requested columns are left joined, so objects without a row in
        // them still appear.
        if (tableLists != null) {
            for (int i = 0; i < tableLists.size(); i++) {
                String tabName = (String) tableLists.elementAt(i);
                if (!fromTables.contains(tabName)) {
                    fromTables.add(tabName);
                    leftJoinTables.add(tabName);
                }
            }
        }
        Enumeration en = fromTables.elements();

        // Each table that is neither the base table nor left joined is inner joined by equating
        // its key columns with the base table's.
        for (Object o : Collections.list(en)) {
            String table = (String) o;
            if (!table.equals(baseTable) && !leftJoinTables.contains(table)) {
                whereClause = joinTables(whereClause, baseTable, primaryKeys,
                        table, primaryKeys);
            }
        }
        // The inner user-property aliases m(leftJoinAliases+1) to m(noOfAliases) are joined to the
        // base keys through the user table's key columns.
        for (int i = leftJoinAliases; i < noOfAliases; i++) {
            String table = "m" + (i + 1);
            whereClause = joinTables(whereClause, baseTable, primaryKeys,
                    table, mainKeysForUserTable);
        }
        // The extra alias for selected user properties takes the number after all the criteria
        // aliases; the dialect builders always outer join it.
        if (needUserProp) {
            noOfAliases++;
        }
        String sqlString = "";
        if ((getDatabaseProduct() == ORACLE)
                || (getDatabaseProduct() == SYBASE)
                || (getDatabaseProduct() == TIMESTEN)) {
            sqlString = getSqlForOracleAndMsSql(fromTables, whereClause,
                    leftJoinTables, leftJoinAliases, innerJoinAliases,
                    performOR, onlyCount, needUserProp, selectView);
        } else if ((getDatabaseProduct() == MYSQL)
                || (getDatabaseProduct() == HSQL)
                || (getDatabaseProduct() == FIREBIRD)
                || (getDatabaseProduct() == SOLID)
                || (getDatabaseProduct() == INFORMIX)
                || (getDatabaseProduct() == POSTGRESQL)
                || (getDatabaseProduct() == MSSQL)) {
            sqlString = getSqlForMySqlHSql(fromTables, whereClause,
                    leftJoinTables, leftJoinAliases, innerJoinAliases,
                    performOR, onlyCount, needUserProp, selectView);
        }

        // For SYBASE, the GROUP BY lists every selected column, every criteria column of a module
        // table, and each alias's propName and propVal, so the HAVING clause can refer to them.
        if (getDatabaseProduct() == SYBASE) {
            String aliasTableName;
            String groupBYClause = null;
            groupBYClause = getGroupBYClause(selectView, baseCriteria,
                    scopeCriteria, additionalCriteria);
            for (int i = 1; i <= noOfAliases; i++) {
                aliasTableName = "m" + (i) + ".";
                groupBYClause = groupBYClause + "," + aliasTableName
                        + getAlias("propName") + "," + aliasTableName
                        + getAlias("propVal");
            }
            // Without criteria there is no HAVING, and hence no GROUP BY.
            if (!havingClause.trim().equals("")) {
                sqlString += " GROUP BY " + groupBYClause + " HAVING ("
                        + havingClause + " )";
            }
            // For a SYBASE count, a query without GROUP BY is rewritten to COUNT(*) over its FROM
            // part. A grouped query is wrapped as COUNT(*) over the base rows whose first key is
            // IN it; the grouped query selects that key, as set in getSqlForOracleAndMsSql.
            if (onlyCount) {
                if ((getDatabaseProduct() == SYBASE)
                        && (sqlString.indexOf("GROUP BY") == -1)) {
                    sqlString = "SELECT COUNT(*) "
                            + sqlString.substring(sqlString.indexOf("FROM"));
                } else {
                    String key = getBaseTable() + "."
                            + getAlias(getPrimaryKeys()[0]);
                    sqlString = "SELECT COUNT(*) FROM " + getBaseTable()
                            + " WHERE " + key + " IN (" + sqlString + ")";
                }
            }
        }
        return sqlString;
    }

    /**
     * A null or blank second clause leaves the first unchanged. Otherwise the two are joined with
     * AND, or the second alone is used when the first is blank.
     */
    private String andWhereClause(String whereClause, String whereClause2) {
        if (whereClause2 == null) {
            return whereClause;
        }
        if ((whereClause2 != null) && (!whereClause2.trim().equals(""))) {
            if ((whereClause != null) && (!whereClause.trim().equals(""))) {
                whereClause += " AND " + whereClause2;
            } else {
                whereClause = whereClause2;
            }
        }
        return whereClause;
    }

    /**
     * Returns the SQL String for getting all properties, which will use Inner
     * Joins
     */
    public String getSqlStringToGetAllProps(Properties criteria,
            Vector tablesToQuery) throws SQLException {
        return getSqlStringToGetAllProps(criteria, tablesToQuery, false);
    }

    public String getSqlStringToGetAllProps(Properties criteria,
            Vector tablesToQuery, boolean performOR) throws SQLException {
        return getSqlStringToGetAllProps(null, criteria, tablesToQuery,
                performOR);
    }

    public String getSqlStringToGetAllProps(Properties baseCriteria,
            Properties additionalCriteria, Vector tablesToQuery,
            boolean performOR) throws SQLException {
        return getSqlStringToGetAllProps(baseCriteria, null,
                additionalCriteria, tablesToQuery, performOR);
    }

    public String getSqlStringToGetAllProps(Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            Vector tablesToQuery, boolean performOR) throws SQLException {
        // tablesToQuery must be non-null, and every column recorded for each of its tables is
        // requested. Non-base tables lack the key columns in tableVsColumns; getSql adds the base
        // keys instead.
        Hashtable reqColumnsHash = new Hashtable();
        Enumeration en = tablesToQuery.elements();
        String tabName;

        for (Object o : Collections.list(en)) {
            tabName = (String) o;
            reqColumnsHash.put(tabName, getColumnNamesOfTable(tabName));
        }
        // needUserProps decides whether the extra user-property alias is selected.
        return handleDuplicatedCols(baseCriteria, scopeCriteria,
                additionalCriteria, reqColumnsHash, tablesToQuery, performOR,
                false, this.needUserProps);
    }

    /**
     * Builds the where clause for the given criteria (table vs Properties) and
     * adds it to criteriaVect. The tables that are not mandatory are added to
     * leftJoinTables, so that they are left joined into the SQL string.
     * 
     * @param criteria
     *            Hashtable Table vs Properties for each table.
     * @return the number of user property aliases used so far.
     * 
     */
    private int processCriteria(Hashtable criteria, Vector leftJoinTables,
            Vector fromTables, Vector criteriaVect, boolean performOR,
            Vector criteriaDuplicate, int noOfUserProp) {
        // Turns one criteria hash (table to Properties) into one parenthesised clause appended to
        // criteriaVect, and registers its tables as inner or left joined. User-property aliases
        // are numbered from noOfUserProp + 1. Returns the new alias count, or 1 under OR when any
        // user-property criterion exists.
        if (criteria == null) {
            return noOfUserProp;
        }
        String operator = null;
        if (performOR) {
            operator = " OR ";
        } else {
            operator = " AND ";
        }
        String tabName;
        // Remember which duplicate columns are processed already.
        boolean[] status = new boolean[criteriaDuplicate.size()];
        // status[i] marks the entries of criteriaDuplicate already turned into a condition in this
        // call, so a column present in several tables yields one OR-ed test instead of one per
        // table.
        for (int i = 0; i < status.length; i++) {
            status[i] = false;
        }
        // The clone keeps the removal of SPECIAL_TABLE from changing the caller's hash.
        Hashtable hash = (Hashtable) criteria.clone();
        String whereClause = "";
        // Assigning the base table here.
        tabName = getBaseTable();
        if (!fromTables.contains(tabName)) {
            fromTables.add(tabName);
        }
        // SPECIAL_TABLE carries an explicit object-key list under <OBJKEY>, which becomes the
        // first part of the clause.
        Properties keyProps = (Properties) hash.remove("SPECIAL_TABLE");
        if (keyProps != null) {
            String objKeys = keyProps.getProperty("<OBJKEY>");
            whereClause = getCriteriaForKeys(objKeys);
            if (whereClause == null) {
                whereClause = "";
            }
        }
        Properties criteriaForUserProps = new Properties();
        for (Object o : Collections.list(hash.keys())) {
            tabName = (String) o;
            Properties props = (Properties) hash.get(tabName);
            // Empty Properties, such as the base and user entries added by propsToHashALLTables,
            // add no condition.
            if (props.size() == 0) {
                continue;
            }
            // Check if it is table or USER_PROPERTY.
            // If it contains a table then give SQL String as
            // "(tabName.propkey <= or >= or <>=propVal)"
            // else style for UserProperty

            if ((getUserPropTable() != null)
                    && (tabName.equals(getUserPropTable()))) {
                // User-property criteria are set aside here and handled after the tables, on
                // aliases.
                criteriaForUserProps = props;
                continue;
            } else {
                // A table is inner joined when AND applies and it has a column found only in it. A
                // table reached only through duplicated columns, or any table under OR, is left
                // joined, because its test can also pass through another table.
                if (isMandatoryInThisCriteria(tabName, criteria,
                        criteriaDuplicate, performOR)) {
                    // isMandatoryInThisCriteria returns true if the given table
                    // is mandatory.
                    // So it removes it from leftJoinTables if present.
                    leftJoinTables.remove(tabName);
                } else if (!fromTables.contains(tabName)
                        && !leftJoinTables.contains(tabName)) {
                    // found that it is not mandatory. Adding to
                    // leftJoinTables.
                    leftJoinTables.add(tabName);
                }
                // Every criteria table enters the FROM list; leftJoinTables only marks which of
                // them are outer joined.
                if (!fromTables.contains(tabName)) {
                    fromTables.add(tabName);
                }
            }

            String criteriaString = null;
            String val;
            String key;
            for (Object value1 : Collections.list(props.keys())) {
                key = (String) value1;
                val = props.getProperty(key);
                ArrayList tables = new ArrayList();
                // Check if the property key is present in other criterias.
                int index = 0;
                // For a duplicated column, every table in this hash whose Properties hold the
                // column is collected, so getSqlForCriteria ORs the test across them. The clone
                // and remove touch a copy only, leaving hash unchanged.
                if ((index = criteriaDuplicate.indexOf(key)) != -1) {
                    // check if this duplicate column is already processed
                    if (status[index]) {
                        continue;
                    }
                    status[index] = true;
                    // go through the hash and get all the tables in which this
                    // column is present.
                    // Put them into the tables list.
                    for (Object o1 : Collections.list(hash.keys())) {
                        String t = (String) o1;
                        Properties temp = (Properties) ((Properties) hash
                                .get(t)).clone();
                        if (temp.containsKey(key)) {
                            temp.remove(key);
                            tables.add(t);
                        }
                    }
                }
                // A column that is not duplicated is tested in its own table.
                if (tables.size() == 0) {
                    tables.add(tabName);
                }
                criteriaString = getSqlForCriteria(tables, key, val);
                if (criteriaString != null) {
                    if (whereClause.equals("")) {
                        whereClause = criteriaString;
                    } else {
                        // Under OR, the tests of one criteria object are OR-ed; otherwise they are
                        // joined with AND.
                        if (performOR) {
                            whereClause += " OR " + criteriaString;
                        } else {
                            whereClause += " AND " + criteriaString;
                        }
                    }
                }
            }
            // The clause is wrapped again after each table, so the nesting grows with the table
            // count: two tables give ((a) AND b).
            if (!whereClause.equals("")) {
                whereClause = "(" + whereClause + ")";
            }
        }
        tabName = "m" + (noOfUserProp + 1);
        boolean userExists = false;
        for (Object o : Collections.list(criteriaForUserProps.keys())) {
            String key = (String) o;
            String val = criteriaForUserProps.getProperty(key);
            // Under AND, each user-property test moves to a new alias, m1 and then m2. Under OR,
            // noOfUserProp is not increased, so all the tests share one alias and match any of its
            // rows.
            tabName = "m" + (noOfUserProp + 1);
            String criteriaString = getSqlForCriteria(tabName, key, val,
                    true);
            if (criteriaString != null) {
                userExists = true;
                if (!performOR) {
                    noOfUserProp++;
                }
                if (whereClause.equals("")) {
                    whereClause = criteriaString;
                } else {
                    whereClause += operator + criteriaString;
                }
            }
        }

        if (!whereClause.equals("")) {
            whereClause = "(" + whereClause + ")";
        }

        criteriaVect.add(whereClause);
        // Under OR at most one alias is used, so 1 is returned whatever the starting count was.
        if (performOR && userExists) {
            return 1;
        }
        return noOfUserProp;

    }

    /**
     * Reads <OBJKEY> as comma-separated object keys, each holding its key-column values separated
     * by tabs, and builds an OR of per-object tests. For a single id key, "7,9" gives ((T.id = 7)
     * OR (T.id = 9)), with the real base table and alias.
     */
    private String getCriteriaForKeys(String objKeys) {
        if ((objKeys == null) || (objKeys.trim().equals(""))) {
            return null;
        }
        String criteriaString = "(";
        String[] primaryKeys = getPrimaryKeys();
        StringTokenizer tok = new StringTokenizer(objKeys, ","); // NO I18N
        int count = tok.countTokens();
        for (int i = 0; i < count; i++) {
            String oneKey = tok.nextToken();
            StringTokenizer tokKey = new StringTokenizer(oneKey, "\t");// NO
                                                                        // I18N
            int tokCount = tokKey.countTokens();
            String[] values = new String[primaryKeys.length];
            // Surplus values are ignored; absent ones stay null, and that key column is left out
            // of the test.
            for (int j = 0; (j < tokCount) && j < values.length; j++) {
                values[j] = tokKey.nextToken();
            }
            criteriaString = addCriteriaForKey(criteriaString, primaryKeys,
                    values);
        }
        criteriaString += ")";
        return criteriaString;
    }

    /**
     * Appends one object's test, joining its key columns with AND, after an OR unless the clause
     * is still just "(". Numeric key columns get unquoted numeric literals unless the value holds
     * %.
     */
    private String addCriteriaForKey(String criteriaString, String[] keys,
            String[] values) {
        String baseTable = getBaseTable();
        String[] aliasedKeys = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            aliasedKeys[i] = getAlias(keys[i]);
        }
        if (!criteriaString.equals("(")) {
            criteriaString += " OR ";
        }
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                String ENCLOSER = SINGLE_QUOTE;
                if (isNumericField(baseTable, keys[i])) {
                    if (values[i].indexOf("%") == -1) {
                        ENCLOSER = DUMMY_SRTING;
                    }
                }
                if (i != 0) {
                    criteriaString += " AND ";
                }
                criteriaString += "(" + baseTable + "." + aliasedKeys[i]
                        + " = " + toSqlLiteral(values[i], ENCLOSER) + ")";
            }
        }

        return criteriaString;
    }

    /**
     * Equates key i of the first table with key i of the second for every i, joined with AND;
     * secondKeys must be at least as long as firstKeys. Example for one key: Alert.k=m2.k.
     */
    private String joinTables(String whereClause, String firstTable,
            String[] firstKeys, String secondTable, String[] secondKeys) {
        for (int i = 0; i < firstKeys.length; i++) {
            if (whereClause.equals("")) {
                whereClause = firstTable + "." + getAlias(firstKeys[i]) + "="
                        + secondTable + "." + getAlias(secondKeys[i]);
            } else {
                whereClause += " AND " + firstTable + "."
                        + getAlias(firstKeys[i]) + "=" + secondTable + "."
                        + getAlias(secondKeys[i]);
            }
        }
        return whereClause;
    }

    /**
     * Maps the requested column names to a table-to-aliased-columns hash. A name in no module
     * table goes to the user-property table when one exists. A name present in the module but not
     * in the given tables is dropped.
     */
    private Hashtable processColsToView(String[] colsToView, Vector tables) {
        Hashtable reqColumnsHash = new Hashtable();
        if (colsToView == null) {
            return reqColumnsHash;
        }
        Vector cols;
        Vector tableNames;
        String userPropTable = getUserPropTable();
        for (int i = 0; i < colsToView.length; i++) {
            tableNames = getAllTables(colsToView[i], tables);
            if (tableNames == null) {
                if (userPropTable != null) {
                    cols = (Vector) reqColumnsHash.get(userPropTable);
                    if (cols == null) {
                        cols = new Vector();
                        reqColumnsHash.put(userPropTable, cols);
                    }
                    cols.add(getAlias(colsToView[i]));
                }
            } else if (tableNames.size() != 0) {
                Enumeration en = tableNames.elements();
                String tabName;
                for (Object o : Collections.list(en)) {
                    tabName = (String) o;
                    cols = (Vector) reqColumnsHash.get(tabName);
                    if (cols == null) {
                        cols = new Vector();
                        reqColumnsHash.put(tabName, cols);
                    }
                    cols.add(getAlias(colsToView[i]));
                }
            }
        }
        return reqColumnsHash;
    }

    public String getBaseTable() {
        return this.baseTable;
    }

    /**
     * This method should be used to reset the baseTable of this object. sets
     * the new basetable for this object.
     * 
     * @param basetable
     *            Table to be set.
     * @param isUserPropRequired
     *            whether user properties are also required or not
     */
    public void setBaseTable(String basetable, boolean isUserPropRequired) {
        // needUserProps is set before the relIfc check, so it applies even without an interface.
        // The rest rebuilds tableVsColumns for the new base table exactly as
        // setRelationalInterface does.
        this.needUserProps = isUserPropRequired;
        this.baseTable = basetable;
        if (this.relIfc == null) {
            return;
        }
        setDatabaseProduct();
        tableVsColumns = new Hashtable();
        String[] primaryKeys = getCommonKeys();
        String[] aliasedPrimary = new String[primaryKeys.length];
        for (int i = 0; i < primaryKeys.length; i++) {
            aliasedPrimary[i] = getAlias(primaryKeys[i]);
        }
        Vector tables = getTablesBelongingToThisModule();
        Enumeration en = tables.elements();

        for (Object o : Collections.list(en)) {
            String table = (String) o;
            if (!table.equals(this.baseTable)) {
                Vector aliasedCols = relIfc.getColumnNamesOfTable(table);
                for (int i = 0; i < aliasedPrimary.length; i++) {
                    aliasedCols.remove(aliasedPrimary[i]);
                }
                tableVsColumns.put(table, aliasedCols);
            } else {
                tableVsColumns.put(table, relIfc.getColumnNamesOfTable(table));
            }
        }
    }

    /**
     * Returns the user property table name.
     * 
     * @return user property table.
     */
    private String getUserPropTable() {
        return this.userPropsTable;
    }

    /**
     * Returns the main keys to be used in the user property table. This would
     * be equivalent to the primaryKeys of the respective base table.
     */
    private String[] getMainKeysForUserTable() {// NO I18N
        // Columns of the user-property table that getSql and the join builders equate, index by
        // index, with getPrimaryKeys of the base table. Example for TopoDB without owner names:
        // the base moid joins the user table's moid.
        String[] keys = null;
        if (SQLQueryGenerator.isOwnerNameSupported) {
            if (this.module.equals("Audit")) {
                keys = new String[1];
                keys[0] = "id";// NO I18N
            } else {
                keys = new String[2];
                keys[0] = "name";// NO I18N
                keys[1] = "ownerName";// NO I18N
            }
            return keys;
        } else {
            if (this.module.equals("PollDB")) {
                keys = new String[1];
                keys[0] = "id";// NO I18N
                return keys;
            } else if (this.module.equals("Audit")) {
                keys = new String[1];
                keys[0] = "id";// NO I18N
                return keys;
            } else if (this.module.equals("TopoDB")) { // NO I18N
                keys = new String[1];
                keys[0] = "moid";// NO I18N
                return keys;
            } else if (this.module.equals("EventDB")) {
                keys = new String[1];
                keys[0] = "id";// NO I18N
                return keys;
            } else if (this.module.equals("AlertDB")) {
                keys = new String[1];
                keys[0] = "entity";// NO I18N
                return keys;
            } else {
                keys = new String[1];
                keys[0] = "name";// NO I18N
                return keys;
            }
        }
    }

    /**
     * context: This method returns criteria for a particular property, OR-ed
     * over all the tables in which the property is present. input: tables in
     * which the particular property is present, property name and value.
     * output: criteria
     */
    private String getSqlForCriteria(ArrayList tables, String propName,
            String propVal) {
        // ORs one property test over every table that holds the property. For tables A and B and
        // value x the result is (((A.p = 'x')) OR ((B.p = 'x'))), with p the aliased column.
        // Returns null when no table produced a test.
        String criteriaString = "(";
        String operate = " OR ";
        String oneCriteriaStr = null;

        for (int i = 0; i < tables.size(); i++) {
            oneCriteriaStr = getSqlForCriteria((String) tables.get(i),
                    propName, propVal, false);
            criteriaString = addSqlForOneCriteria(criteriaString, operate,
                    oneCriteriaStr);
        }
        criteriaString += ")";
        if (criteriaString.equals("()")) {
            return null;
        }
        return criteriaString;
    }

    /**
     * context: This method parses the String and tokenizes it for the purpose
     * of constructing the criteria String from it. input: table-name, property-name
     * & property-value. output: criteria
     */
    private String getSqlForCriteria(String tableName, String propName,
            String propVal, boolean isUserProps) {
        // Splits the value on unescaped commas. Alternatives are OR-ed, and an alternative
        // starting with && is joined with AND to what precedes it. Example: "a,b" gives (... =
        // 'a') OR (... = 'b'), and "a,&&!b" gives ... AND ... != 'b'.
        String[] value = parseValue(propVal);
        String criteriaString = "(";
        String operate = null;
        String oneCriteriaStr = null;

        for (int i = 0; i < value.length; i++) {
            operate = " OR ";
            if (value[i].startsWith("&&")) {// NO I18N
                value[i] = value[i].substring(2);
                operate = " AND ";
            }
            oneCriteriaStr = getSqlForOneToken(tableName, propName, value[i],
                    isUserProps);
            criteriaString = addSqlForOneCriteria(criteriaString, operate,
                    oneCriteriaStr);
        }
        criteriaString += ")";
        // An empty or blank value yields no alternatives, and the null returned tells callers to
        // skip the criterion.
        if (criteriaString.equals("()")) {
            return null;
        }
        return criteriaString;
    }

    /**
     * context: This method is responsible for generating a criteria String for
     * one single token. It decides the operator and calls the appropriate
     * methods. input: table-name, property-name, property value & a flag to
     * determine whether user/system properties. output: criteria String
     */
    private String getSqlForOneToken(String tableName, String propName,
            String value, boolean isUserProps) {
        // Decides the operator for one token: "<between>" gives a range, "<x>" literal equality, a
        // token without * equality, and anything else LIKE with * turned into %. A leading !
        // negates equality and LIKE. Examples: "*abc*" gives LIKE '%abc%', "!x*" gives NOT LIKE
        // 'x%', and "<a*b>" gives = 'a*b'.
        String criteriaString = "(";
        String operate = " OR ";
        String operator = "";
        String oneCriteriaStr = null;
        boolean isNot = false;
        // A token holding && is split, and each part is handled recursively and joined with AND:
        // "a&&!b" gives (= 'a' AND != 'b').
        if (value.indexOf("&&") != -1) {
            operate = " AND "; // NO I18N
            while (true) {
                int index = value.indexOf("&&");
                if (index == -1) {
                    index = value.length();
                }
                String token = value.substring(0, index);
                oneCriteriaStr = getSqlForOneToken(tableName, propName, token,
                        isUserProps);
                criteriaString = addSqlForOneCriteria(criteriaString, operate,
                        oneCriteriaStr);
                // Stops when nothing follows the last &&, so "a&&" yields only the test for a.
                if (value.length() <= (index + 2)) {
                    break;
                }
                value = value.substring(index + 2);
            }
            criteriaString += ")";
            return criteriaString;
        }
        if (value.startsWith("!")) {// NO I18N
            value = value.substring(1);
            isNot = true;
        }
        if (value.startsWith("<between>")) {
            operator = "BETWEEN";
        } else if ((((value.startsWith("<")) && (value.endsWith(">")))) || // NO
                                                                            // I18N
                    (value.indexOf("*") == -1)) { // NO I18N
            // Angle brackets mark a literal: they are stripped, and * stays an ordinary character.
            if ((value.startsWith("<")) && (value.endsWith(">"))) { // NO I18N
                value = value.substring(1, value.length() - 1);
            }
            if (isNot) {
                operator = " != "; // NO I18N
            } else {
                operator = " = "; // NO I18N
            }
        } else {
            if (isNot) {
                operator = " NOT LIKE "; // NO I18N
            } else {
                operator = " LIKE "; // NO I18N
            }
            // TimesTen needs the special characters escaped.
            if (this.databaseProduct == TIMESTEN) {
                // TIMESTEN escapes _, % and ' before * becomes %, so the % produced from * is not
                // escaped; the LIKE then gets ESCAPE with a backslash.
                value = handleSpecialChars(value);
            }
            value = replaceChar(value, '*', '%');
        }
        // User properties compare the alias's propVal column as text; ordinary properties compare
        // the table column, quoted according to the column type.
        if (isUserProps) {
            oneCriteriaStr = getSqlForOneUserCriteria(tableName, propName,
                    operator, value);
        } else {
            oneCriteriaStr = getSqlForOneCriteria(tableName, propName,
                    operator, value);
        }

        criteriaString = addSqlForOneCriteria(criteriaString, operate,
                oneCriteriaStr);
        criteriaString += ")";
        return criteriaString;
    }

    /**
     * Inserts a backslash before the first _, the first % and the first ' only: "a_b*" becomes
     * "a\_b*".
     */
    private String handleSpecialChars(String value) {
        if (value.indexOf("_") != -1) {
            value = value.substring(0, value.indexOf("_")) + "\\"
                    + value.substring(value.indexOf("_"));
        }
        if (value.indexOf("%") != -1) {
            value = value.substring(0, value.indexOf("%")) + "\\"
                    + value.substring(value.indexOf("%"));
        }
        if (value.indexOf("'") != -1) {
            value = value.substring(0, value.indexOf("'")) + "\\"
                    + value.substring(value.indexOf("'"));
        }
        return value;
    }

    /**
     * context: This method is used to append the criteria String fragment to
     * whatever it's already constructed in the caller method. input: Current
     * criteria String, operators to be used (OR/AND) & partial criteria String.
     * output: criteria
     */
    private String addSqlForOneCriteria(String criteriaString, String operate,
            String oneCriteriaStr) {
        // The words true and false are written as 1 and 0 where they stand as whole words.
        oneCriteriaStr = oneCriteriaStr.replaceAll("\\btrue\\b", "1"); // NO I18N
        // The replacement also applies inside quoted values, so = 'true' becomes = '1', while the
        // word boundaries leave words such as trueValue unchanged.
        oneCriteriaStr = oneCriteriaStr.replaceAll("\\bfalse\\b", "0"); // NO I18N
        if (oneCriteriaStr.indexOf("isNetwork") != -1) { // NO I18N
            Thread.dumpStack();
        }
        // Blank and "()" fragments are dropped, and the operator is written only when something
        // precedes the fragment in the group.
        if ((oneCriteriaStr != null) && (!oneCriteriaStr.trim().equals("")) && // NO
                                                                                // I18N
                !oneCriteriaStr.trim().equals("()")) { // NO I18N
            if (criteriaString.equals("(")) { // NO I18N
                criteriaString += oneCriteriaStr;
            } else {
                criteriaString += operate + oneCriteriaStr;
            }
        }
        return criteriaString;
    }

    /**
     * Quote used around text literals; escapeQuotes doubles it inside values.
     */
    private String SINGLE_QUOTE = "'"; // NO I18N

    /**
     * Marker encloser that toSqlLiteral compares against to allow an unquoted numeric literal.
     */
    private String DUMMY_SRTING = ""; // NO I18N

    /**
     * With the marker and a numeric literal, the value is written as is; otherwise it is quoted
     * with inner quotes doubled. Examples: 42 under the marker stays 42, abc becomes 'abc', and
     * o'k becomes 'o''k'. Under SINGLE_QUOTE, 42 becomes '42'.
     */
    private String toSqlLiteral(String value, String encloser) {
        if (DUMMY_SRTING.equals(encloser) && isNumericLiteral(value)) {
            return value;
        }
        return SINGLE_QUOTE + escapeQuotes(value) + SINGLE_QUOTE;
    }

    private boolean isNumericLiteral(String value) {
        // The trimmed value is tested, but toSqlLiteral writes the value as passed. true, false
        // and null in any case count as numeric, as does anything BigDecimal parses, such as 1e3
        // or -0.5.
        String v = value.trim();
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false") // NO I18N
                || v.equalsIgnoreCase("null")) { // NO I18N
            return true;
        }
        try {
            new java.math.BigDecimal(v);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Doubles each single quote so the value stays inside its quotes. A null value throws; callers
     * passing database values use String.valueOf first.
     */
    private String escapeQuotes(String value) {
        return value.replace("'", "''"); // NO I18N
    }

    /**
     * context: This method handles criteria for a single token along with the
     * special cases of handling 'BETWEEN' operator. input: table-name,
     * property-name, operator & its associated value. output: criteria
     */
    private String getSqlForOneCriteria(String tableName, String propKey,
            String operator, String value) {
        // Numeric columns get unquoted literals unless the value is a LIKE pattern containing %.
        String ENCLOSER = SINGLE_QUOTE; // Used to append the value in the SQL
                                        // String.
        if (isNumericField(tableName, propKey)) {
            if (value.indexOf("%") == -1) {
                ENCLOSER = DUMMY_SRTING;
            }
        }
        String retString = "";
        String propValue = value;
        String propValue2 = "";
        if (operator.equals("BETWEEN")) {
            retString = "("; // NO I18N
            // BETWEEN is parsed on the lowercase word and. "<between>10 and 20" gives (T.c >= 10
            // AND T.c <= 20), "<between>10" gives (T.c >= 10), and "<between> and 20" gives (T.c
            // <= 20). The upper bound needs at least two characters after and, so "<between>10
            // and" keeps only the lower bound.
            if ((propValue.indexOf("and") > -1) && // NO I18N
                    (propValue.length() > (propValue.indexOf("and") + 4))) { // NO
                                                                                // I18N
                propValue2 = propValue.substring(value.indexOf("and") + 3) // NO
                                                                            // I18N
                        .trim();
            }
            if (propValue.indexOf("and") > -1) { // NO I18N
                propValue = propValue.substring("<between>".length(), propValue
                        .indexOf("and")).trim(); // NO I18N
            } else {
                propValue = propValue.substring("<between>".length()).trim();
            }

            if (!propValue.equals("")) {
                retString = retString + tableName + "." + getAlias(propKey)
                        + " >= " + toSqlLiteral(propValue, ENCLOSER);
            }
            if (!propValue2.equals("")) {
                if (retString.equals("(")) { // NO I18N
                    retString = retString + tableName + "." + getAlias(propKey)
                            + " <= " + toSqlLiteral(propValue2, ENCLOSER);
                } else {
                    retString = retString + " AND " + tableName + "."
                            + getAlias(propKey) + " <= "
                            + toSqlLiteral(propValue2, ENCLOSER);
                }
            }
            retString += ")";
        } else if (operator.indexOf("LIKE") != -1) {
            // A TIMESTEN LIKE gets ESCAPE with a backslash, matching the escaping done by
            // handleSpecialChars.
            if (this.databaseProduct == TIMESTEN) {
                retString = tableName + "." + getAlias(propKey) + " "
                        + operator + " " + toSqlLiteral(propValue, ENCLOSER)
                        + " ESCAPE '\\'";
            } else {
                retString = tableName + "." + getAlias(propKey) + " "
                        + operator + " " + toSqlLiteral(propValue, ENCLOSER);
            }
        } else {
            retString = tableName + "." + getAlias(propKey) + " " + operator
                    + " " + toSqlLiteral(propValue, ENCLOSER);
        }
        return retString;
    }

    /**
     * context: This method handles criteria for a single user property.
     * input: table alias, property-name, operator & its associated value.
     * output: criteria
     */
    private String getSqlForOneUserCriteria(String tableName, String propKey,
            String operator, String value) {
        // Tests a user property on one alias as (alias.propName = 'key' AND alias.propVal op
        // 'value'), with both values quoted since propVal is compared as text. For BETWEEN, the
        // two bounds become >= and <= on propVal; when both are empty, only the name test remains.
        String valCol = tableName + "." + getAlias("propVal");
        String valCriteria = valCol + " " + operator + " '"
                + escapeQuotes(value) + "'";
        if (operator.equals("BETWEEN")) {
            String range = value.substring("<between>".length());
            int and = range.indexOf("and"); // NO I18N
            String low = (and > -1) ? range.substring(0, and).trim() : range.trim();
            String high = (and > -1) ? range.substring(and + 3).trim() : "";
            valCriteria = low.equals("") ? "" : valCol + " >= " + toSqlLiteral(low, SINGLE_QUOTE);
            if (!high.equals("")) {
                valCriteria += (valCriteria.equals("") ? "" : " AND ") + valCol
                        + " <= " + toSqlLiteral(high, SINGLE_QUOTE);
            }
        }
        String retString = "(" + tableName + "." + getAlias("propName")
                + " = '" + escapeQuotes(propKey) + "'"
                + (valCriteria.equals("") ? "" : " AND " + valCriteria) + ")";
        return retString;
    }

    /**
     * context: This method constructs the SQL String for Oracle, Sybase and
     * TimesTen. input: fromTables, criteria, leftJoinTables,leftJoinAliases,
     * innerJoinAliases,performOR, onlyCount, needUserProp, selectView. output:
     * SQL String
     */
    private String getSqlForOracleAndMsSql(Vector fromTables, String criteria,
            Vector leftJoinTables, int leftJoinAliases, int innerJoinAliases,
            boolean performOR, boolean onlyCount, boolean needUserProp,
            Vector selectView) {
        // Comma-join form for ORACLE, SYBASE and TIMESTEN: all tables and aliases go into FROM,
        // and outer joins are marked in WHERE by getOuterJoin.
        String sqlString = "";
        String queryVariable = "COUNT(*)"; // NO I18N
        String fromClause = "";
        String whereClause = criteria;
        // For a SYBASE count, the base table's first key is selected instead of COUNT(*), since
        // getSql may wrap the query as key IN (...).
        if (onlyCount
                && (getDatabaseProduct() == SYBASE || getDatabaseProduct() == MSSQL)) {
            queryVariable = getBaseTable() + "."
                    + getAlias(getPrimaryKeys()[0]);
        }
        if (!onlyCount) {
            queryVariable = getQueryVariable(selectView, leftJoinAliases,
                    innerJoinAliases, needUserProp);
        }
        fromClause = getOracleMsSqlFromClause(fromTables, leftJoinAliases,
                innerJoinAliases, needUserProp);
        whereClause = getOracleMsSqlWhereClause(criteria, leftJoinTables,
                leftJoinAliases, innerJoinAliases, performOR, needUserProp);
        sqlString = "SELECT " + queryVariable + " FROM " + fromClause; // NO I18N
        if (!whereClause.equals("")) {
            sqlString += " WHERE " + whereClause; // NO I18N
        }
        return sqlString;
    }

    /**
     * Joins selectView with " , " and, for selected user properties, adds propName and propVal of
     * the last alias.
     */
    private String getQueryVariable(Vector selectView, int leftJoinAliases,
            int innerJoinAliases, boolean needUserProp) {
        String queryVariable = "";
        queryVariable = "";
        for (int i = 0; i < selectView.size(); i++) {
            if (queryVariable.equals("")) {
                queryVariable = (String) selectView.elementAt(i);
            } else {
                queryVariable += " , " + selectView.elementAt(i);
            }
        }
        if (needUserProp) {
            String tabName = "m" + (leftJoinAliases + innerJoinAliases + 1);
            queryVariable += "," + tabName + "." + getAlias("propName") + ","
                    + tabName + "." + getAlias("propVal");
        }
        return queryVariable;
    }

    /**
     * Lists every table, outer-joined ones included, then the user-property table once per alias
     * m1 to mN, where N counts the selected-properties alias. Example: tables Alert and X with one
     * inner alias and needUserProp give Alert,X,U m1,U m2, U being the user table.
     */
    private String getOracleMsSqlFromClause(Vector fromTables,
            int leftJoinAliases, int innerJoinAliases, boolean needUserProp) {
        String fromClause = "";
        String tabName;
        String userPropertyTable = getUserPropTable();

        for (Object o : Collections.list(fromTables.elements())) {
            tabName = (String) o;
            if (fromClause.equals("")) {
                fromClause = tabName;
            } else {
                fromClause += "," + tabName;
            }
        }
        int totalAliases = leftJoinAliases + innerJoinAliases;
        if (needUserProp) {
            totalAliases++;
        }
        for (int i = 0; i < totalAliases; i++) {
            tabName = "m" + (i + 1);
            if (fromClause.equals("")) {
                fromClause = userPropertyTable + " " + tabName;
            } else {
                fromClause += "," + userPropertyTable + " " + tabName;
            }
        }
        return fromClause;
    }

    /**
     * Adds the outer-join conditions: each left-join table's keys against the base keys, the
     * shared OR alias m1 when present, and the selected-properties alias. On ORACLE a left table X
     * gives X.k(+) =Alert.k.
     */
    private String getOracleMsSqlWhereClause(String criteria,
            Vector leftJoinTables, int leftJoinAliases, int innerJoinAliases,
            boolean performOR, boolean needUserProp) {
        String tabName;
        String baseTable = getBaseTable();
        String[] primaryKeys = getPrimaryKeys();
        String[] mainKeysForUserTable = getMainKeysForUserTable();
        String whereClause = criteria;
        for (Object o : Collections.list(leftJoinTables.elements())) {
            tabName = (String) o;
            for (int j = 0; j < primaryKeys.length; j++) {
                if (whereClause.equals("")) {
                    whereClause = tabName + "." + getAlias(primaryKeys[j])
                            + getOuterJoin() + baseTable + "."
                            + getAlias(primaryKeys[j]);
                } else {
                    whereClause += " AND " + tabName + "."
                            + getAlias(primaryKeys[j]) + getOuterJoin()
                            + baseTable + "." + getAlias(primaryKeys[j]);
                }
            }
        }
        if (leftJoinAliases == 1) {
            whereClause = leftJoinForOracleMssql(whereClause, baseTable,
                    primaryKeys, "m1", mainKeysForUserTable);
        }
        if (needUserProp) {
            whereClause = leftJoinForOracleMssql(whereClause, baseTable,
                    primaryKeys, ("m" + (leftJoinAliases + innerJoinAliases + 1)),
                    mainKeysForUserTable);
        }
        return whereClause;
    }

    private String leftJoinForOracleMssql(String whereClause, String table1,
            String[] keys1, String table2, String[] keys2) {
        for (int i = 0; i < keys1.length; i++) {
            if (!whereClause.equals("")) {
                whereClause += " AND ";
            }
            whereClause += table2 + "." + getAlias(keys2[i]) + getOuterJoin()
                    + table1 + "." + getAlias(keys1[i]);
        }
        return whereClause;
    }

    /**
     * Outer-join markers of the comma-join syntax: "(+) =" follows the optional side's column on
     * ORACLE and TIMESTEN, and "=*" is used on MSSQL and SYBASE. Other products get an empty
     * string.
     */
    private String getOuterJoin() {
        if ((getDatabaseProduct() == ORACLE)
                || (getDatabaseProduct() == TIMESTEN)) {
            return "(+) ="; // NO I18N
        } else if ((getDatabaseProduct() == MSSQL)
                || (getDatabaseProduct() == SYBASE)) {
            return "=*"; // NO I18N
        }
        return "";
    }

    /**
     * context: This method constructs the SQL String using LEFT JOIN, for
     * MySql, HSql and the other databases. input: fromTables, criteria,
     * leftJoinTables,leftJoinAliases, innerJoinAliases,performOR, onlyCount,
     * needUserProp, selectView. output: SQL String
     */
    private String getSqlForMySqlHSql(Vector fromTables, String criteria,
            Vector leftJoinTables, int leftJoinAliases, int innerJoinAliases,
            boolean performOR, boolean onlyCount, boolean needUserProp,
            Vector selectView) {
        // LEFT JOIN form for MYSQL, HSQL, FIREBIRD, SOLID, INFORMIX, POSTGRESQL and MSSQL. The
        // inner joins stay as conditions in the criteria passed in.
        String sqlString = "";
        String queryVariable = "COUNT(*)"; // NO I18N
        String fromClause = "";
        String whereClause = "";
        if (!onlyCount) {
            int noOfAliases = leftJoinAliases + innerJoinAliases;
            if (needUserProp) {
                noOfAliases++;
            }
            queryVariable = getQueryVariable(selectView, leftJoinAliases,
                    innerJoinAliases, needUserProp);
        }
        fromClause = getMySqlHSqlFromClause(fromTables, leftJoinTables,
                leftJoinAliases, innerJoinAliases, performOR, needUserProp);
        whereClause = getMySqlHSqlWhereClause(criteria, leftJoinAliases
                + innerJoinAliases);
        sqlString = "SELECT " + queryVariable + " FROM " + fromClause; // NO I18N
        if (!whereClause.equals("")) {
            sqlString += " WHERE " + whereClause; // NO I18N
        }
        return sqlString;
    }

    private String getMySqlHSqlFromClause(Vector fromTables,
            Vector leftJoinTables, int leftJoinAliases, int innerJoinAliases,
            boolean performOR, boolean needUserProp) {
        String fromClause = "";
        String tabName;
        String baseTable = getBaseTable();
        String userPropertyTable = getUserPropTable();
        String[] primaryKeys = getPrimaryKeys();
        String[] mainKeysForUserTable = getMainKeysForUserTable();
        // The base table is taken out of the Vector, which getSql owns, and written last so the
        // LEFT JOIN chain hangs on it. JOIN binds tighter than the comma, so the ON clauses can
        // only name tables inside the chain.
        fromTables.remove(baseTable);
        for (Object o : Collections.list(fromTables.elements())) {
            tabName = (String) o;
            if (!leftJoinTables.contains(tabName)) {
                if (fromClause.equals("")) {
                    fromClause += tabName;
                } else {
                    fromClause += "," + tabName;
                }
            }
        }
        // Only inner aliases are listed here; the OR alias m1 and the selected-properties alias
        // are attached by LEFT JOIN below.
        int totalAliases = leftJoinAliases + innerJoinAliases;
        for (int i = leftJoinAliases; i < totalAliases; i++) {
            tabName = "m" + (i + 1);
            if (fromClause.equals("")) {
                fromClause = userPropertyTable + " " + tabName;
            } else {
                fromClause += "," + userPropertyTable + " " + tabName;
            }
        }
        if (fromClause.equals("")) {
            fromClause = getBaseTable();
        } else {
            fromClause += "," + getBaseTable();
        }
        // Example for inner table X, left table Y, one inner alias and needUserProp: X,U m1,Alert
        // LEFT JOIN Y ON Alert.k=Y.k LEFT JOIN U m2 ON Alert.k=m2.k.
        for (Object o : Collections.list(leftJoinTables.elements())) {
            tabName = (String) o;
            fromClause = leftJoinForMySqlHSql(fromClause, baseTable,
                    primaryKeys, tabName, primaryKeys);
        }
        if (leftJoinAliases == 1) {
            fromClause = leftJoinUserPropsForMySqlHSql(fromClause, baseTable,
                    primaryKeys, "m1", mainKeysForUserTable);
        }
        if (needUserProp) {
            int lastAlias = leftJoinAliases + innerJoinAliases + 1;
            tabName = "m" + (lastAlias);
            fromClause = leftJoinUserPropsForMySqlHSql(fromClause, baseTable,
                    primaryKeys, tabName, mainKeysForUserTable);
        }

        return fromClause;
    }

    /**
     * Appends LEFT JOIN secondTable ON first.k1=second.k1 AND ..., pairing the keys by index.
     */
    private String leftJoinForMySqlHSql(String fromClause, String firstTable,
            String[] keys1, String secondTable, String[] keys2) {
        fromClause += " LEFT JOIN " + secondTable + " ON"; // NO I18N
        for (int i = 0; i < keys1.length; i++) {
            if (i == 0) {
                fromClause += " " + firstTable + "." + getAlias(keys1[i])
                        + "=" + secondTable + "." + getAlias(keys2[i]);
            } else {
                fromClause += " AND " + firstTable + "." + getAlias(keys1[i])
                        + "=" + secondTable + "." + getAlias(keys2[i]);
            }
        }
        return fromClause;
    }

    /**
     * Same for a user-property alias: LEFT JOIN U alias ON base.k=alias.k, with keys2 holding the
     * user table's key columns.
     */
    private String leftJoinUserPropsForMySqlHSql(String fromClause,
            String firstTable, String[] keys1, String aliasName,
            String[] keys2) {
        fromClause += " LEFT JOIN "// NO I18N
                + getUserPropTable() + " " + aliasName + " ON"; // NO I18N
        for (int i = 0; i < keys1.length; i++) {
            if (i == 0) {
                fromClause += " " + firstTable + "." + getAlias(keys1[i])
                        + "=" + aliasName + "." + getAlias(keys2[i]);
            } else {
                fromClause += " AND " + firstTable + "." + getAlias(keys1[i])
                        + "=" + aliasName + "." + getAlias(keys2[i]);
            }
        }
        return fromClause;
    }

    /**
     * The criteria already hold every inner join condition from getSql, so they are returned
     * unchanged.
     */
    private String getMySqlHSqlWhereClause(String criteria, int noOfAliases) {
        return criteria;
    }

    private String[] keys = null;

    /**
     * Returns Primary keys for the module.
     * 
     * @return Primary keys for this module.
     */
    public String[] getPrimaryKeys() {
        if (keys != null) {
            return keys;
        }
        if (SQLQueryGenerator.isOwnerNameSupported) {
            if (this.module.equals("PollDB")) {
                keys = new String[2];
                keys[0] = "id";// NO I18N
                keys[1] = "ownerName";// NO I18N
                return keys;
            }
            keys = new String[2];
            if (this.module.equals("AlertDB")) {
                keys[0] = "entity";// NO I18N
            } else if (this.module.equals("EventDB")) {
                keys[0] = "id";// NO I18N
            } else if (this.module.equals("TopoDB")) {
                keys[0] = "moid";// NO I18N
            } else if (this.module.equals("Audit")) {
                keys[0] = "id";
            } else {
                return null;
            }
            keys[1] = "ownerName";// NO I18N
            return keys;
        } else {
            if (this.module.equals("PollDB")) {
                keys = new String[1];
                keys[0] = "id";// NO I18N
                return keys;
            }
            keys = new String[1];
            if (this.module.equals("AlertDB")) {
                keys[0] = "entity";// NO I18N
            } else if (this.module.equals("EventDB")) {
                keys[0] = "id";// NO I18N
            } else if (this.module.equals("TopoDB")) {
                keys[0] = "moid";// NO I18N
            } else if (this.module.equals("Audit")) {
                keys[0] = "id";
            } else {
                return null;
            }
            return keys;
        }
    }

    private String replaceChar(String str, char oldChar, char newChar) {
        return str.replace(oldChar, newChar);
    }

    private String[] parseValue(String value) {
        if ((value != null) && (!value.trim().equals(""))) {
            // Split the values on commas; a comma preceded by '\' is kept.
            StringTokenizer tok = new StringTokenizer(value, ","); // NO I18N
            String oneStr;
            Vector values = new Vector();
            while (tok.hasMoreTokens()) {
                oneStr = tok.nextToken().trim();
                while (oneStr.endsWith("\\") && tok.hasMoreTokens()) {
                    oneStr = oneStr.substring(0, oneStr.length() - 1);
                    oneStr += ",";
                    oneStr += tok.nextToken();
                }
                values.add(oneStr);
            }
            String[] retArray = vectToStrArray(values);
            return retArray;
        }
        return new String[0];
    }

    private String[] vectToStrArray(Vector vect) {
        if (vect == null) {
            return null;
        }
        int size = vect.size();
        String[] retArr = new String[size];
        for (int i = 0; i < size; i++) {
            retArr[i] = (String) vect.elementAt(i);
        }
        return retArr;
    }

    /**
     * Get the alias for the column.
     * 
     * @param column
     *            String Column name.
     * @return String
     */

    public String getAlias(String column) {
        return this.relIfc.getAlias(column);
    }

    /**
     * Get the column for the alias.
     * 
     * @param alias
     *            String alias name.
     * @return String
     */

    public String getAntiAlias(String alias) {
        return this.relIfc.getAntiAlias(alias);
    }

    /**
     * Check if the given column in the given table is numeric or not.
     * 
     * @param column
     *            String Column name.
     * @return boolean
     */

    public boolean isNumericField(String tableName, String column) {
        return this.relIfc.isNumericField(tableName, getAlias(column));
    }

    /**
     * checks if the given column exists in the table.
     *
     */
    public boolean doesThisColumnExist(String tableName, String column) {
        Vector columns = getColumnNamesOfTable(tableName);
        return columns.contains(getAlias(column));
    }

    private Vector tablesBelongingToThisModule = null;

    /**
     * Get the tables that belong to the module
     * 
     * @return Vector
     */
    public Vector getTablesBelongingToThisModule() {
        if (this.tablesBelongingToThisModule == null) {
            this.tablesBelongingToThisModule = this.relIfc
                    .getTablesBelongingToModule(this.module);
        }
        return this.tablesBelongingToThisModule;
    }

    /**
     * context: Get the table corresponding to the 'className' that's passed to
     * it input: className output: tableName
     */
    public String getTableNameForClass(String className) {
        return this.relIfc.getTableNameForClass(className);
    }

    private Hashtable tableVsColumns = null;

    /**
     * Get the alias columns of the given table.
     * 
     * @param tableName
     *            String
     * @return Vector
     */
    public Vector getColumnNamesOfTable(String tableName) {
        return (Vector) this.tableVsColumns.get(tableName);
    }

    /**
     * Get the table name for the given valid column.
     * 
     * @param column
     *            String
     * @return String
     */
    public String getTableNameOfColumn(String column) {

        Vector tableVec = getTablesBelongingToThisModule();
        Enumeration en = tableVec.elements();

        for (Object o : Collections.list(en)) {
            String tableName = (String) o;
            if (doesThisColumnExist(tableName, column)) {
                return tableName;
            }
        }
        return null;

    }

    private Hashtable tableHierarchy = null;

    /**
     * Gets the table hierarchy of the given class.
     * 
     * @return Vector
     */
    public Vector getTableHierarchy(String className) {
        if (tableHierarchy == null) {
            this.tableHierarchy = this.relIfc.getTableHierarchy(this.module);
        }
        String tableName = this.relIfc.getTableNameForClass(className);
        String[] hierarchy = (String[]) this.tableHierarchy.get(tableName);
        return toVector(hierarchy);
    }

    /**
     * Get the tables containing the given column. Returns null if the column
     * is not present in any table of the module, and an empty Vector if it is
     * present only in tables other than the given ones.
     * 
     * @param column
     *            String
     * @return Vector
     */
    public Vector getAllTables(String column, Vector tables) {
        Vector tablesList = tables;
        String tableName;
        Vector list = new Vector();
        if (tablesList == null) {
            tablesList = getTablesBelongingToThisModule();
        }
        Enumeration en = tablesList.elements();
        for (Object o : Collections.list(en)) {
            tableName = (String) o;
            if (doesThisColumnExist(tableName, column)) {
                list.addElement(tableName);
            }
        }
        if (list.size() == 0) {
            if (tables != null) {
                tablesList = getTablesBelongingToThisModule();
                Enumeration en1 = tablesList.elements();
                for (Object o : Collections.list(en1)) {
                    tableName = (String) o;
                    if (doesThisColumnExist(tableName, column)) {
                        return list;
                    }
                }
            }
            return null;
        }
        return list;
    }

    private Vector propsToHashALLTables(Properties criteria, Hashtable rt,
            Vector tablesToQuery, boolean performOR) {
        Vector retVect = new Vector();
        if (criteria == null) {
            return retVect;
        }
        Properties userProp = new Properties();
        Properties base = new Properties();
        String key, value, tablename;
        for (Object o : Collections.list(criteria.keys())) {
            key = (String) o;
            value = criteria.getProperty(key);
            Vector tableList = getAllTables(key, tablesToQuery);
            // A column not present in any table is a user property.
            if (tableList == null) {
                if (getUserPropTable() != null) {
                    userProp.setProperty(key, value);
                }
            } else if (tableList.isEmpty()) {
                if (performOR) {
                    continue;
                }
                return null;
            } else if (tableList.size() > 1) {
                if (!retVect.contains(key)) {
                    retVect.addElement(key);
                }
            }
            if (tableList != null) {
                if (tableList.contains(getBaseTable())) {
                    base.setProperty(key, value);
                    continue;
                }
                for (int i = 0; i < tableList.size(); i++) {
                    tablename = (String) tableList.elementAt(i);
                    Properties props = (Properties) rt.get(tablename);
                    if (props != null) {
                        props.setProperty(key, value);
                        rt.put(tablename, props);
                    } else if (props == null) {
                        Properties temp = new Properties();
                        temp.setProperty(key, value);
                        rt.put(tablename, temp);
                    }
                }
            }
        }
        if (getUserPropTable() != null) {
            rt.put(getUserPropTable(), userProp);
        }
        rt.put(getBaseTable(), base);
        if (performOR && (!criteria.isEmpty())
                && (rt.size() == ((getUserPropTable() != null) ? 2 : 1))
                && base.isEmpty() && userProp.isEmpty()) {
            return null;
        }
        return retVect;
    }

    private String handleDuplicatedCols(Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            Hashtable reqColumnsHash, Vector tablesList, boolean performOR,
            boolean onlyCount, boolean hasUserProperty) throws SQLException {
        if (tablesList == null && this.module.equals("TopoDB")) {
            Vector tablesToQuery = getTablesToQuery(baseCriteria, new Vector());
            getTablesToQuery(scopeCriteria, new Vector());
            if (performOR == false) {
                Vector tablesForAdditional = getTablesToQuery(
                        additionalCriteria, new Vector());
                if (tablesToQuery == null) {
                    tablesList = tablesForAdditional;
                } else if (tablesForAdditional != null) {
                    tablesList = new Vector();
                    for (int i = 0; i < tablesForAdditional.size(); i++) {
                        String table = (String) tablesForAdditional.elementAt(i);
                        if (tablesToQuery.contains(table)) {
                            tablesList.add(table);
                        }
                    }
                } else {
                    tablesList = tablesToQuery;
                }
            } else {
                tablesList = tablesToQuery;
            }
        }
        Hashtable baseHash = null;
        Hashtable addHash = null;
        Hashtable[] scopeHash = null;
        Vector baseDuplicate = null;
        Vector[] scopeDuplicate = null;
        Vector addDuplicate = null;
        String sqlString = "";
        if (baseCriteria != null) {
            // base props does not care about performOR
            baseHash = new Hashtable();
            baseDuplicate = propsToHashALLTables(baseCriteria, baseHash,
                    tablesList, false);
            if (baseDuplicate == null) {
                return null;
            }
        }
        if (scopeCriteria != null) {
            // scope props does not care about performOR
            scopeHash = new Hashtable[scopeCriteria.length];
            scopeDuplicate = new Vector[scopeCriteria.length];
            for (int i = 0; i < scopeCriteria.length; i++) {
                scopeHash[i] = new Hashtable();
                scopeDuplicate[i] = propsToHashALLTables(scopeCriteria[i],
                        scopeHash[i], tablesList, false);
                if (getUserPropTable() != null) {
                    scopeHash[i].remove(getUserPropTable());
                }
            }
        }
        if (additionalCriteria != null) {
            addHash = new Hashtable();
            addDuplicate = propsToHashALLTables(additionalCriteria, addHash,
                    tablesList, performOR);
            if (addDuplicate == null) {
                return null;
            }
        }

        // Collect the columns present in more than one table.
        Enumeration en;
        Vector criteriaDuplicate = null;
        if (baseDuplicate != null) {
            criteriaDuplicate = baseDuplicate;
        } else {
            criteriaDuplicate = new Vector();
        }
        if (scopeDuplicate != null) {
            for (int i = 0; i < scopeDuplicate.length; i++) {
                if (scopeDuplicate[i] != null) {
                    en = scopeDuplicate[i].elements();
                    for (Object o : Collections.list(en)) {
                        criteriaDuplicate.addElement(o);
                    }
                }
            }
        }

        if (addDuplicate != null) {
            en = addDuplicate.elements();
            for (Object value : Collections.list(en)) {
                criteriaDuplicate.addElement(value);
            }
        }

        Vector selectView = new Vector();
        Vector tableLists = getTableLists(reqColumnsHash, selectView);
        sqlString = getSql(baseHash, scopeHash, addHash, tableLists,
                criteriaDuplicate, performOR, onlyCount, hasUserProperty,
                selectView);

        return sqlString;

    }

    private Vector getTablesToQuery(Properties criteria, Vector tables) {
        if (criteria == null || !criteria.containsKey("classname")) {
            return null;
        }
        String className = criteria.getProperty("classname");
        Vector classNames = getClassNames(className);
        for (int i = 0; i < classNames.size(); i++) {
            Vector tableHierarchy = getTableHierarchy((String) classNames
                    .elementAt(i));
            int size = tableHierarchy.size();
            for (int j = 0; j < size; j++) {
                String table = (String) tableHierarchy.elementAt(j);
                if (!tables.contains(table)) {
                    tables.add(table);
                }
            }
        }
        return tables;
    }

    private Vector getTablesToQuery(Properties[] scopeCriteria, Vector tables) {
        if (scopeCriteria == null) {
            return null;
        }
        for (int i = 0; i < scopeCriteria.length; i++) {
            tables = getTablesToQuery(scopeCriteria[i], tables);
        }
        return tables;
    }

    private Vector getClassNames(String pattern) {
        Vector classes = new Vector();
        Vector allClasses = this.relIfc
                .getClassnamesBelongingToModule(this.module);
        String shortClassName;
        int size = allClasses.size();
        for (int i = 0; i < size; i++) {
            String className = (String) allClasses.elementAt(i);
            shortClassName = className
                    .substring(className.lastIndexOf(".") + 1);
            if (checkString(shortClassName, pattern, true)) {
                classes.add(className);
            }
        }
        return classes;
    }

    private String[] cKeys = null;

    /**
     * Returns Common keys for the module.
     * 
     * @return Common keys for this module.
     */
    protected String[] getCommonKeys() {
        if (this.cKeys != null) {
            return this.cKeys;
        }
        if (this.module.equals("PollDB")) {
            this.cKeys = new String[1];
            this.cKeys[0] = "id";// NO I18N
            return this.cKeys;
        } else if (this.module.equals("Audit")) {
            this.cKeys = new String[1];
            this.cKeys[0] = "id";// NO I18N
            return this.cKeys;
        }
        this.cKeys = new String[1];
        if (this.module.equals("AlertDB")) {
            this.cKeys[0] = "entity";// NO I18N
            return this.cKeys;
        } else if (this.module.equals("EventDB")) {
            this.cKeys[0] = "id";// NO I18N
            return this.cKeys;
        } else if (this.module.equals("TopoDB")) { // NO I18N
            this.cKeys[0] = "moid";// NO I18N
            return this.cKeys;
        } else {
            return null;
        }
    }

    /*
     * String matching of an object value against a criteria value.
     */

    public synchronized boolean checkString(String objval, String propval,
            boolean exactmatch) {
        if (propval == null) {
            return true;
        }
        if (objval == null) {
            return false;
        }
        boolean decision = true;
        String propvalue = propval.trim().toLowerCase();
        String objvalue = objval.trim().toLowerCase();
        if (propvalue.indexOf(",") >= 0) {
            int index = 0;
            int len = propvalue.length();
            String s = "";
            String sub = "";
            int ind;
            while (index < len) {
                ind = propvalue.indexOf(",", index);
                if (ind == -1) {
                    sub = propvalue.substring(index);
                } else {
                    sub = propvalue.substring(index, ind);
                }
                s = s + sub;
                index += (sub.length() + 1);
                if (sub.endsWith("\\")) {
                    s = s.substring(0, s.length() - 1) + ",";
                } else {
                    s = s.trim();
                    if ((s.equals("")) || (s.equals(","))) {
                        continue;
                    }
                    decision = checkOneString(s, objvalue, exactmatch);
                    if (decision ? !s.startsWith("!") : s.startsWith("!")) {
                        break;
                    }
                    s = "";
                }
            }
            if ((index == len) && (!s.equals("")) && (!s.equals(","))) {
                decision = checkOneString(s, objvalue, exactmatch);
            }
        } else {
            decision = checkOneString(propvalue, objvalue, exactmatch);
        }

        return decision;

    }

    public synchronized boolean checkOneString(String propval, String objval,
            boolean exactmatch) {

        try {
            if ((propval == null) || (objval == null)) {
                return false;
            }
            String propvalue = propval.trim();
            String objvalue = objval.trim();
            if ((propvalue == null) || (propvalue.equals(""))) {
                return true;
            }

            if (((propvalue.charAt(0) == '<') && (propvalue
                    .charAt(propvalue.length() - 1) == '>'))
                    && (!propvalue.substring(1, propvalue.length() - 1)
                            .equalsIgnoreCase("between"))) {
                if (propvalue.substring(1, propvalue.length() - 1).equals(
                        objvalue)) {
                    return true;
                } else {
                    return false;
                }
            }
            String sub = propvalue.substring(1);
            sub = sub.trim();
            if (((propvalue.charAt(0) == '!') && (sub.charAt(0) == '<') && (sub
                    .charAt(sub.length() - 1) == '>')))
                if (!sub.substring(1, sub.length() - 1).equalsIgnoreCase(
                        "between")) {
                    if (sub.substring(1, sub.length() - 1).equals(objvalue)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            if ((propvalue.endsWith("*") && (propvalue.length() == 1))) {
                return true;
            }
            if (propvalue.startsWith("!")) {
                if (propvalue.length() == 1) {
                    return false;
                } else {
                    propvalue = propvalue.substring(1);
                    if (propvalue.indexOf("*") >= 0) {
                        boolean recur = checkOneString(propvalue, objvalue,
                                exactmatch);
                        return !recur;
                    } else {
                        if (exactmatch) {
                            if (objvalue.equals(propvalue)) {
                                return false;
                            }

                        } else if (objvalue.startsWith(propvalue)) {
                            return false;
                        }
                        return true;
                    }
                }
            } else if (propvalue.indexOf("*") != -1) {
                StringTokenizer temp = new StringTokenizer(propvalue, "*", true);
                int index = 0;
                String tempStr = objvalue;
                if (temp.hasMoreTokens()) {
                    String token = temp.nextToken();
                    if (!token.equals("*")) {
                        if (!tempStr.startsWith(token)) {
                            return false;
                        } else {
                            index = token.length();
                        }
                    }
                    while (temp.hasMoreTokens()) {
                        token = temp.nextToken();
                        if (token.equals("*")) {
                            continue;
                        } else if (temp.hasMoreTokens()) {
                            index = tempStr.indexOf(token, index);
                            if (index == -1) {
                                return false;
                            } else {
                                index += token.length();
                                if (index >= tempStr.length()) {
                                    token = temp.nextToken();
                                    if (temp.hasMoreTokens()) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                            }
                        } else if (!tempStr.endsWith(token)
                                || (tempStr.length() - token.length() < index)) {
                            return false;
                        }
                    }
                    return true;
                }
                return true;

            } else {
                if (exactmatch) {
                    if (!objvalue.equals(propvalue)) {
                        return false;
                    } else {
                        return true;
                    }
                }

                if (objvalue.startsWith(propvalue)) {
                    return true;
                }
                return false;
            }
        } catch (Exception ee) {
            System.err.println("error while checking object properties "); // NO
                                                                            // I18N
            ee.printStackTrace();
            return true;
        }
    }

    boolean isPrimary(String columnName) {
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i].equals(columnName)) {
                return true;
            }
        }
        return false;
    }

    private void processCriteria(Hashtable[] scopeCriteria,
            Vector leftJoinTables, Vector fromTables, Vector criteriaVect,
            Vector criteriaDuplicate) {
        if (scopeCriteria == null) {
            return;
        }
        ArrayList checkedTables = new ArrayList();
        String tabName, val, key;
        String mainWhereClause = "";
        String baseTable = getBaseTable();
        boolean[] status = new boolean[criteriaDuplicate.size()];
        for (int i = 0; i < status.length; i++) {
            status[i] = false;
        }
        if (!fromTables.contains(baseTable)) {
            fromTables.add(baseTable);
        }
        for (int i = 0; i < scopeCriteria.length; i++) {
            Hashtable hash = scopeCriteria[i];
            String whereClause = "";
            for (Object o : Collections.list(hash.keys())) {
                tabName = (String) o;
                Properties props = (Properties) hash.get(tabName);
                if (!checkedTables.contains(tabName)) {
                    // check whether the table is mandatory in all criteria.
                    if (isMandatoryInAllCriteria(tabName, scopeCriteria,
                            criteriaDuplicate)) {
                        leftJoinTables.remove(tabName);
                    } else if (!fromTables.contains(tabName)
                            && !leftJoinTables.contains(tabName)) {
                        leftJoinTables.add(tabName);
                    }
                    if (!fromTables.contains(tabName)) {
                        fromTables.add(tabName);
                    }
                    checkedTables.add(tabName);
                }
                String criteriaString = null;
                for (Object o1 : Collections.list(props.keys())) {
                    key = (String) o1;
                    val = props.getProperty(key);
                    ArrayList tables = new ArrayList();
                    int index = 0;
                    if ((index = criteriaDuplicate.indexOf(key)) != -1) {
                        if (status[index]) {
                            continue;
                        }
                        status[index] = true;
                        for (Object o2 : Collections.list(hash.keys())) {
                            String t = (String) o2;
                            Properties temp = (Properties) ((Properties) hash
                                    .get(t)).clone();
                            if (temp.containsKey(key)) {
                                temp.remove(key);
                                tables.add(t);
                            }
                        }
                    }
                    if (tables.size() == 0) {
                        tables.add(tabName);
                    }
                    criteriaString = getSqlForCriteria(tables, key, val);
                    if (criteriaString != null) {
                        if (whereClause.equals("")) {// NO I18N
                            whereClause = criteriaString;
                        } else {
                            whereClause += " AND " + criteriaString;
                        }
                    }
                }
                if (!whereClause.equals("")) {
                    whereClause = "(" + whereClause + ")";
                }
            }
            if (mainWhereClause.equals("")) {
                mainWhereClause = whereClause;
            } else {
                if (!whereClause.equals("")) {
                    mainWhereClause += " OR " + whereClause;
                }
            }
        }
        if (!mainWhereClause.equals("")) {
            mainWhereClause = "(" + mainWhereClause + ")";
        }
        criteriaVect.add(mainWhereClause);

    }

    private boolean isMandatoryInAllCriteria(String tableName,
            Hashtable[] scopeCriteria, Vector criteriaDuplicate) {
        for (int i = 0; i < scopeCriteria.length; i++) {
            if (!scopeCriteria[i].containsKey(tableName)) {
                return false;
            }
            Properties prop = (Properties) scopeCriteria[i].get(tableName);
            boolean allDup = true;
            for (Object o : Collections.list(prop.keys())) {
                String key = (String) o;
                if (!criteriaDuplicate.contains(key)) {
                    allDup = false;
                    break;
                }
            }
            if (allDup) {
                return false;
            }
        }
        return true;
    }

    private boolean isMandatoryInThisCriteria(String tableName,
            Hashtable criteria, Vector criteriaDuplicate, boolean performOR) {
        if (performOR) {
            return false;
        }
        Properties prop = (Properties) criteria.get(tableName);
        boolean allDup = true;
        for (Object o : Collections.list(prop.keys())) {
            String key = (String) o;
            if (!criteriaDuplicate.contains(key)) {
                allDup = false;
                break;
            }
        }
        if (allDup) {
            return false;
        }
        return true;

    }

    private Vector getTableLists(Hashtable reqColumnsHash, Vector selectView) {
        Vector tableLists = new Vector();
        if (reqColumnsHash == null) {
            return tableLists;
        }
        Vector columns;
        String columnName;
        for (Object o : Collections.list(reqColumnsHash.keys())) {
            String tableName = (String) o;
            tableLists.addElement(tableName);
            columns = (Vector) reqColumnsHash.get(tableName);

            for (int i = 0; i < columns.size(); i++) {
                columnName = (String) columns.get(i);
                selectView.addElement(tableName + "." + columnName); // NO I18N
            }
        }

        return tableLists;
    }

    private String getGroupBYClause(Vector selectView, Hashtable baseCriteria,
            Hashtable[] scopeCriteria, Hashtable additionalCriteria) {
        String groupBYClause = null;
        ArrayList names = new ArrayList();
        for (int i = 0; i < selectView.size(); i++) {
            String columnName = (String) selectView.elementAt(i);
            if (columnName.indexOf(",") != -1) {
                StringTokenizer token = new StringTokenizer(columnName, " ,");
                String tk;
                while (token.hasMoreTokens()) {
                    tk = (String) token.nextElement();
                    if (!names.contains(columnName)) {
                        names.add(columnName);
                    }
                }
            } else {
                if (!names.contains(columnName)) {
                    names.add(columnName);
                }
            }
        }
        fillNames(names, baseCriteria);
        fillNames(names, additionalCriteria);
        if (scopeCriteria != null) {
            for (int i = 0; i < scopeCriteria.length; i++) {
                fillNames(names, scopeCriteria[i]);
            }
        }
        for (int i = 0; i < names.size(); i++) {
            String cName = (String) names.get(i);
            if (groupBYClause == null) {
                groupBYClause = cName;
            } else {
                groupBYClause = groupBYClause + " , " + cName; // NO I18N
            }
        }
        return groupBYClause;
    }

    private void fillNames(ArrayList names, Hashtable criteria) {
        if (criteria == null) {
            return;
        }
        Properties prop;
        for (Object o : Collections.list(criteria.keys())) {
            String tName = (String) o;
            Vector tableList = getTablesBelongingToThisModule();
            if (!tableList.contains(tName)) {
                continue;
            }
            prop = (Properties) criteria.get(tName);
            for (Object value : Collections.list(prop.keys())) {
                String cName = getAlias((String) value);
                String add = tName + "." + cName; // NO I18N
                if (!names.contains(add)) {
                    names.add(add);
                }
            }
        }
    }

    private void repairConnection(Connection conn, SQLException sqle) {
        DBConnectionUtil.getInstance().refreshConnection(conn, sqle);
        if (ownConn != null) {
            try {
                ownConn.close();
            } catch (SQLException ce) {
            }
        }
        this.conn = getNewConnection();
        ownConn = this.conn;
    }

    private Connection ownConn = null;

    private Connection getNewConnection() {
        String parseFileName = PureUtils.rootDir + "conf" + "/"// NO I18N
                + "database_params.conf";// NO I18N
        File fl = new File(parseFileName);
        DBParamsParser parse = null;
        try {
            parse = DBParamsParser.getInstance();
        } catch (Exception et) {
            et.printStackTrace();
        }
        String url = parse.getURL();
        String user = parse.getUserName();
        String driver = parse.getDriverName();
        String passwd = parse.getPassword();
        try {
            Class.forName(driver);
            Connection con = DriverManager.getConnection(url, user, passwd);
            return con;
        } catch (Exception ce) {
            ce.printStackTrace();
            return null;
        }
    }

    private String[] getSplPrimaryKeys() {
        if (this.module.equals("TopoDB")) {
            String[] pk = new String[1];
            pk[0] = "name";
            return pk;
        } else if (this.module.equals("PollDB")) {
            String[] pk = new String[3];
            pk[0] = "name";
            pk[1] = "agent";
            pk[2] = "oid";
            return pk;
        } else {
            return getPrimaryKeys();
        }
    }

    private Vector propsToHashALLTables_Count(Properties criteria, Hashtable rt,
            Vector tablesToQuery, boolean performOR) {
        Vector retVect = new Vector();
        if (criteria == null) {
            return retVect;
        }
        Properties userProp = new Properties();
        Properties base = new Properties();
        String key, value, tablename;
        for (Object o : Collections.list(criteria.keys())) {
            key = (String) o;
            value = criteria.getProperty(key);
            Vector tableList = getAllTables(key, tablesToQuery);
            // A column not present in any table is a user property.
            if (tableList == null) {
                if (getUserPropTable() == null) {
                    return null;
                }
                userProp.setProperty(key, value);
            } else if (tableList.isEmpty()) {
                if (performOR) {
                    continue;
                }
                return null;
            } else if (tableList.size() > 1) {
                if (!retVect.contains(key)) {
                    retVect.addElement(key);
                }
            }
            if (tableList != null) {
                if (tableList.contains(getBaseTable())) {
                    base.setProperty(key, value);
                    continue;
                }
                for (int i = 0; i < tableList.size(); i++) {
                    tablename = (String) tableList.elementAt(i);
                    Properties props = (Properties) rt.get(tablename);
                    if (props != null) {
                        props.setProperty(key, value);
                        rt.put(tablename, props);
                    } else if (props == null) {
                        Properties temp = new Properties();
                        temp.setProperty(key, value);
                        rt.put(tablename, temp);
                    }
                }
            }
        }
        if (getUserPropTable() != null) {
            rt.put(getUserPropTable(), userProp);
        }
        rt.put(getBaseTable(), base);
        if (performOR && (!criteria.isEmpty())
                && (rt.size() == ((getUserPropTable() != null) ? 2 : 1))
                && base.isEmpty() && userProp.isEmpty()) {
            return null;
        }
        return retVect;
    }

    private String handleDuplicatedCols_Count(Properties baseCriteria,
            Properties[] scopeCriteria, Properties additionalCriteria,
            Hashtable reqColumnsHash, Vector tablesList, boolean performOR,
            boolean onlyCount, boolean hasUserProperty) throws SQLException {
        if (tablesList == null && this.module.equals("TopoDB")) {
            Vector tablesToQuery = getTablesToQuery(baseCriteria, new Vector());
            getTablesToQuery(scopeCriteria, new Vector());
            if (performOR == false) {
                Vector tablesForAdditional = getTablesToQuery(
                        additionalCriteria, new Vector());
                if (tablesToQuery == null) {
                    tablesList = tablesForAdditional;
                } else if (tablesForAdditional != null) {
                    tablesList = new Vector();
                    for (int i = 0; i < tablesForAdditional.size(); i++) {
                        String table = (String) tablesForAdditional.elementAt(i);
                        if (tablesToQuery.contains(table)) {
                            tablesList.add(table);
                        }
                    }
                } else {
                    tablesList = tablesToQuery;
                }
            } else {
                tablesList = tablesToQuery;
            }
        }
        Hashtable baseHash = null;
        Hashtable addHash = null;
        Hashtable[] scopeHash = null;
        Vector baseDuplicate = null;
        Vector[] scopeDuplicate = null;
        Vector addDuplicate = null;
        String sqlString = "";
        if (baseCriteria != null) {
            // base props does not care about performOR
            baseHash = new Hashtable();
            baseDuplicate = propsToHashALLTables_Count(baseCriteria, baseHash,
                    tablesList, false);
            if (baseDuplicate == null) {
                return null;
            }
        }
        if (scopeCriteria != null) {
            // scope props does not care about performOR
            scopeHash = new Hashtable[scopeCriteria.length];
            scopeDuplicate = new Vector[scopeCriteria.length];
            for (int i = 0; i < scopeCriteria.length; i++) {
                scopeHash[i] = new Hashtable();
                scopeDuplicate[i] = propsToHashALLTables_Count(
                        scopeCriteria[i], scopeHash[i], tablesList, false);
                if (getUserPropTable() != null) {
                    scopeHash[i].remove(getUserPropTable());
                }
            }
        }
        if (additionalCriteria != null) {
            addHash = new Hashtable();
            addDuplicate = propsToHashALLTables_Count(additionalCriteria,
                    addHash, tablesList, performOR);
            if (addDuplicate == null) {
                return null;
            }
        }

        // Collect the columns present in more than one table.
        Enumeration en;
        Vector criteriaDuplicate = null;
        if (baseDuplicate != null) {
            criteriaDuplicate = baseDuplicate;
        } else {
            criteriaDuplicate = new Vector();
        }
        if (scopeDuplicate != null) {
            for (int i = 0; i < scopeDuplicate.length; i++) {
                if (scopeDuplicate[i] != null) {
                    en = scopeDuplicate[i].elements();
                    for (Object o : Collections.list(en)) {
                        criteriaDuplicate.addElement(o);
                    }
                }
            }
        }

        if (addDuplicate != null) {
            en = addDuplicate.elements();
            for (Object value : Collections.list(en)) {
                criteriaDuplicate.addElement(value);
            }
        }

        Vector selectView = new Vector();
        Vector tableLists = getTableLists(reqColumnsHash, selectView);
        sqlString = getSql(baseHash, scopeHash, addHash, tableLists,
                criteriaDuplicate, performOR, onlyCount, hasUserProperty,
                selectView);

        return sqlString;

    }
}
