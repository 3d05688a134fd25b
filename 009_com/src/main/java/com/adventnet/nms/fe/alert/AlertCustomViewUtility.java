/*
 * Builds the column lists and alert counts that the Alerts custom views use, on top of the shared
 * CustomViewUtility logic. Column names for a view come from the view definition, then the default
 * columns, then every column of the AlertDB module tables. Count queries either bind their values
 * through the two private JDBC helpers on the shared connection or run through sqlUtil and
 * queryGen. User-based counts first fetch the user's scope criteria from the authorization layer
 * and pass them to queryGen when it builds the SQL. HSQL databases get one COUNT query per
 * category and severity pair instead of a single grouped query.
 */
package com.adventnet.nms.fe.alert;

import com.adventnet.nms.db.SQLAlertUtility;
import com.adventnet.nms.db.util.RelationalInterface;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <strong>AlertCustomViewUtility </strong> extends <code>CustomViewUtility </code>.
 * It provides different storage methods for the customview storage and retrieval.
 *
 */

public class AlertCustomViewUtility extends CustomViewUtility{

	/**
	 * Fetched lazily in getScopeCriteria; stays null until AuthObserverImpl.getInstance succeeds,
	 * so each call retries until then.
	 */
	private AuthObserverImpl authObserver=null;
    /**
     * The same connection handed to the parent; the JDBC helpers open statements on it and close
     * those statements and result sets, but never the connection.
     */
    private Connection connection;
    /**
     * Stays null until setGroupViewMode is called; addSpecialProperties only fills groupViewMode
     * when this is non-null.
     */
    String defaultGroupViewMode;
	/**
	 * Wires the parent, sqlUtil and queryGen to one connection, with ALERTUSERPROPS as the user
	 * property table and the AlertDB module and Alert table for generated SQL.
	 */
	public AlertCustomViewUtility(Connection conn){
		super("Alerts",conn);
		connection = conn;
		sqlUtil = new SQLAlertUtility(conn);
		userPropertyTable = "ALERTUSERPROPS";
		queryGen = new SQLQueryGenerator(conn, "AlertDB","Alert",userPropertyTable);
		queryGen.setQueryOptimizer(NmsFEUtil.getUserProps("queryOptimizer"));

	}

	/**
	 * Method <code>getDefaultColumns</code> returns the fixed set of columns
	 * used for rendering the Alert Data.
	 */


	protected TableColumn[] getDefaultColumns(){
		// Builds a new six-element array on each call, in the order severity, entity, groupName,
		// who, modTime, message; the catch returns null instead of throwing.
		try{
			TableColumn[] tableColumns = new TableColumn[6];
			tableColumns[0] = new TableColumn("severity");
			tableColumns[1] = new TableColumn("entity");
			tableColumns[2] = new TableColumn("groupName");
			tableColumns[3] = new TableColumn("who");
			tableColumns[4] = new TableColumn("modTime");
			tableColumns[5] = new TableColumn("message");

			return tableColumns;

		}catch(Exception e){
			return null;
		}
	}

    public String getGroupViewMode()
    {
        return defaultGroupViewMode;
    }
    public void setGroupViewMode(String v)
    {
        defaultGroupViewMode= v;
    }

    /**
     * When the IGNORE_ALERTUSERPROPS user property is "true" in any letter case, builds the column
     * list locally; any other value, or none, defers to the parent.
     */
    protected String[] getRequiredColumnNames(ViewCriteria criteria) throws CustomViewException {

        String[] columns = null;
        Vector tableColumns = null;
        String ignoreUserProps = NmsFEUtil.getUserProps("IGNORE_ALERTUSERPROPS");
        if(ignoreUserProps != null && ignoreUserProps.equalsIgnoreCase("true")) {

            // Clears the criteria's all-properties flag before the column list is assembled.
            criteria.setAllProperties(false);


        // Temporary views carry their columns in the criteria itself; a null array gives an empty
        // list, which the default columns then fill.
        if(criteria.isTemporaryCustomView()) {
            TableColumn[] tableColumnArr = criteria.getTableColumns();
            if(tableColumnArr == null) {
                tableColumns = new Vector();
            }
            else {
                tableColumns = getCollVect(tableColumnArr);
            }
        }
        else {
            try
            {
                // Saved views are read by user name and view id; a SQLException is rethrown as
                // CustomViewException with the original as cause.
                tableColumns = getAllColumnNamesForCustomView(criteria.getUserName(),criteria.getViewId());
            }
            catch(SQLException sqle)
            {
                throw new CustomViewException(sqle.getMessage(),sqle);
            }
        }

        tableColumns = addDefaultColumns(tableColumns);

        // Adds every column of every AlertDB table under its anti-alias; the contains check skips
        // names already present, so each name appears once with the view's own columns first. A
        // null module table list leaves the list as it is.
        RelationalInterface rin = queryGen.getRelationalInterface();
        Vector moduleTables = rin.getTablesBelongingToModule("AlertDB");
        if(moduleTables != null)
        {
            Enumeration enump = moduleTables.elements();

            while (enump.hasMoreElements()) {
                String tableName = (String) enump.nextElement();
                Vector tableCol = rin.getColumnNamesOfTable(tableName);
                Enumeration enumCol = tableCol.elements();
                while (enumCol.hasMoreElements()) {
                    String columnName = (String) enumCol.nextElement();
                    String alias = rin.getAntiAlias(columnName);
                    if (!tableColumns.contains(alias)) {
                        tableColumns.addElement(alias);
                    }
                }
            }
        }

        columns = vectToStrArray(tableColumns);
    }
    else {
        columns = super.getRequiredColumnNames(criteria);
    }
    return columns;
    }

    /**
     * Collects each TableColumn's column name in array order; a null element would throw
     * NullPointerException.
     */
    private Vector getCollVect( TableColumn[] tableColumns) {
         Vector cols = new Vector();
         for(int i=0;i < tableColumns.length ;i++) {
             cols.add(tableColumns[i].getColumnName());
         }
         return cols;

    }

    // Runs a COUNT query with the given string parameters bound in order.
    private int executeCountQuery(String sql, Vector params) throws SQLException
    {
        // Values bind as strings at positions 1, 2, ... in Vector order, so callers must add them
        // in the same order as the ? marks in the SQL. Both the result set and the statement are
        // closed in finally blocks, even when execution fails.
        PreparedStatement ps = connection.prepareStatement(sql);
        try
        {
            for(int i=0; i<params.size(); i++)
            {
                ps.setString(i+1, (String)params.elementAt(i));
            }
            ResultSet rs = ps.executeQuery();
            try
            {
                // A COUNT(*) query without GROUP BY returns one row, so the first column of that
                // row is the count.
                rs.next();
                return rs.getInt(1);
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            ps.close();
        }
    }

    // Runs a query with the given string parameters and returns one Vector of values per column.
    private Vector executeColumnQuery(String sql, Vector params) throws SQLException
    {
        // Returns the result column by column rather than row by row: rows (a,1,5) and (b,2,7)
        // give [[a,b],[1,2],[5,7]], so element i of each inner Vector belongs to row i.
        Vector result = new Vector();
        PreparedStatement ps = connection.prepareStatement(sql);
        try
        {
            for(int i=0; i<params.size(); i++)
            {
                ps.setString(i+1, (String)params.elementAt(i));
            }
            ResultSet rs = ps.executeQuery();
            try
            {
                int columnCount = rs.getMetaData().getColumnCount();
                for(int i=0; i<columnCount; i++)
                {
                    result.addElement(new Vector());
                }
                while(rs.next())
                {
                    for(int i=0; i<columnCount; i++)
                    {
                        // A null column value is stored as the string "NULL", since the callers
                        // use values as Hashtable keys and Hashtable rejects null keys.
                        String value = rs.getString(i+1);
                        ((Vector)result.elementAt(i)).addElement(value == null ? "NULL" : value);
                    }
                }
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            ps.close();
        }
        return result;
    }

    /**
     * Tries AuthObserverImpl first and returns its match criteria when the call succeeds. If that
     * instance cannot be obtained or its call throws, it falls back to the CustomViewScopeAPI
     * looked up as NmsAuthAdminAPI. A null result means no criteria could be fetched.
     */
    private Properties[] getScopeCriteria(String userName,String module)
	{
		Properties[] scopeCriteria = null;
		try{
			if(authObserver==null){
				try
				{
					// A failure here is only printed, so control moves on to the
					// CustomViewScopeAPI path.
					authObserver = AuthObserverImpl.getInstance();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			if(authObserver != null){
				try
				{
					scopeCriteria =authObserver.getMatchCriteria(userName,module);
					return scopeCriteria;
				}
				catch(Exception e)
				{
					System.err.println("AcClient : Could not get scope criteria from AuthObserverImpl "+e);
					e.printStackTrace();
				}
			}
			// Cached in cvs so the API lookup happens once after it first succeeds.
			if(cvs == null)  {
				cvs = (CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI");
			}

			if(cvs == null )
			{
				System.err.println("AcClient : Could not get handle CustomViewScopeAPI.");
				return null;
			}
			// This API takes the module first and the user second, the reverse of getMatchCriteria
			// above.
			scopeCriteria =cvs.getCriteria(module,userName);
		}
		catch(AuthorizationException a)
		{
			// Authorization and remote failures are logged and reported as null criteria rather
			// than thrown.
			System.out.println("AuthorizationException occured when retrieving scopecriteria props"+a.getMessage());
			return null;
		}
		catch(RemoteException r)
		{
			System.out.println("RemoteException occured when retrieving scopecriteria props"+r.getMessage());
			return null;
		}
		return scopeCriteria;
	}

    /**
     * Lazily set handle to the scope API, used only when AuthObserverImpl gives no criteria.
     */
    private CustomViewScopeAPI cvs=null;



    /**
     * Counts alerts by category and severity within the user's "Alerts" scope; HSQL uses one query
     * per pair, other databases one grouped query.
     */
    public AlertCountData getUserAlertCountData(String userName,String[] categoryList) throws NmsStorageException
    {
        Properties[] scopeCriteria = getScopeCriteria(userName,"Alerts");
        if(queryGen.getDatabaseProduct() == SQLQueryGenerator.HSQL)
        {
            return getUserSeverityCountsForHSql(userName,scopeCriteria,categoryList);
        }
        return getSACData(userName,scopeCriteria,categoryList);
    }

    /**
     * Takes the count SQL queryGen builds for the scope criteria and swaps its select list for
     * category, severity and COUNT(*). It then groups by category and severity and folds the rows
     * into a category to severity to count table.
     */
    private AlertCountData getSACData(String userName,Properties[] scopeCriteria,String[] categoryList) throws NmsStorageException
    {
        String sql=null;
        Hashtable data = new Hashtable();
        String sqlToGetCountsByCategory = "select Alert."+sqlUtil.getAlias("category")+", "+"Alert."+sqlUtil.getAlias("severity")+", "+"COUNT(*)";
        if(queryGen.getDatabaseProduct() == SQLQueryGenerator.MYSQL ||queryGen.getDatabaseProduct() == SQLQueryGenerator.ORACLE||queryGen.getDatabaseProduct() == SQLQueryGenerator.SOLID|| queryGen.getDatabaseProduct() == SQLQueryGenerator.TIMESTEN||
                queryGen.getDatabaseProduct() == SQLQueryGenerator.INFORMIX || queryGen.getDatabaseProduct() == SQLQueryGenerator.FIREBIRD || queryGen.getDatabaseProduct() == SQLQueryGenerator.POSTGRESQL)
        {
            Properties baseCriteria=null;
            try
            {
            	sql= queryGen.getSqlStringForCount(baseCriteria, scopeCriteria, null,false);
            }
            catch(SQLException e)
            {
                throw new NmsStorageException(e.getMessage(), e);
            }
            // When the generated SQL has a where clause, everything from " from " on is kept, so a
            // statement such as "select count(*) from Alert where X" becomes "select cat, sev,
            // COUNT(*) from Alert where X". Without a where clause the from part is replaced by
            // "from Alert".
            int index = sql.toLowerCase().indexOf(" where ");
            if(index != -1) {
                int index1 = sql.toLowerCase().indexOf(" from ");
                sql = sqlToGetCountsByCategory + " " + sql.substring(index1);
            }
            else {
                sql = sqlToGetCountsByCategory + " from Alert";
            }
        }

        else if(queryGen.getDatabaseProduct() == SQLQueryGenerator.SYBASE || queryGen.getDatabaseProduct()==SQLQueryGenerator.MSSQL)

        {
            // Sybase and MSSQL get the same select rewrite as the branch above.
            String scopeCriteringString="";
            Properties baseCriteria=null;
            
            try {
            sql= queryGen.getSqlStringForCount(baseCriteria, scopeCriteria, null,false);
            }catch(SQLException e)
            {
                throw new NmsStorageException(e.getMessage(), e);
            }
            int index = sql.toLowerCase().indexOf(" where ");
            if(index != -1) {
                int index1 = sql.toLowerCase().indexOf(" from ");
                sql = sqlToGetCountsByCategory + " " + sql.substring(index1);
            }
            else {
                sql = sqlToGetCountsByCategory + " from Alert";
            }
            if(!scopeCriteringString.equals("")) {
                sql+=" where  ("+scopeCriteringString+")";
            }

        }
        // append group by clause
        sql += " GROUP BY Alert."+sqlUtil.getAlias("category")+", Alert."+sqlUtil.getAlias("severity");

        Vector queryResult = null;
        try
        {
            // sqlUtil returns one Vector per selected column, so indexes 0, 1 and 2 match
            // category, severity and COUNT(*) in the select list.
            queryResult = sqlUtil.executeQuery(sql,false,false);
        }
        catch(SQLException sqle)
        {
            System.err.println("Error while fetching data from DB for UBV ACC Panel SQLQuery=="+sql);
            throw new NmsStorageException(sqle.getMessage(), sqle);
        }

        Vector categories = (Vector)queryResult.elementAt(0);
        Vector severities = (Vector)queryResult.elementAt(1);
        Vector counts = (Vector)queryResult.elementAt(2);

        int size = categories.size();
        for(int i=0; i<size; i++)
        {
            String category = (String)categories.elementAt(i);
            // Severity and count arrive as strings and are parsed here; a non-numeric value throws
            // NumberFormatException.
            Integer severity = new Integer((String)severities.elementAt(i));
            Integer count = new Integer((String)counts.elementAt(i));

            Hashtable categoryHash = null;
            if(category!=null)
            {
                // A null category reported as "NULL" is filed under "No Detail"; a real null is
                // skipped. So a row ("NULL", "1", "4") ends up as data{"No Detail": {1: 4}}.
                if(category.equals("NULL"))
                {
                    category = "No Detail";
                    categoryHash = (Hashtable)data.get(category);
                }
                else
                {
                    categoryHash = (Hashtable)data.get(category);
                }

                if(categoryHash == null)
                {
                    categoryHash = new Hashtable();
                    data.put(category, categoryHash);
                }

                categoryHash.put(severity, count);
            }
        }

        return new AlertCountData(data, categoryList);
    }

    /**
     * Counts every alert, or only those whose owner column equals ownerName when it is non-null.
     */
    public int getTotalAlertCount(String ownerName) throws SQLException
    {
        String	sql	= "select COUNT(*) from Alert";
        Vector params = new Vector();

        if(ownerName != null)
        {
            sql += " where Alert."+sqlUtil.getAlias("ownerName")+"=?";
            params.addElement(ownerName);
        }

        return executeCountQuery(sql, params);
    }

    public int getAlertCount(String ownerName,String category, int severity) throws SQLException
    {
        // Severity is an int, so it is written into the SQL directly; category and owner, when
        // present, are bound as parameters in that order.
        String sql = "select COUNT(*) from Alert where Alert."+sqlUtil.getAlias("severity")+"="+severity;
        Vector params = new Vector();

        if(category != null)
        {
            sql += " AND Alert."+sqlUtil.getAlias("category")+"=?";
            params.addElement(category);
        }

        if(ownerName != null)
        {
            sql += " AND Alert."+sqlUtil.getAlias("ownerName")+"=?";
            params.addElement(ownerName);
        }

        return executeCountQuery(sql, params);
    }

    /**
     * Category and owner filters are each optional; the second is joined with AND only when the
     * where clause already exists.
     */
    public int getTotalAlertCount(String ownerName,String category) throws SQLException
    {
        String	sql	= "select COUNT(*) from Alert";
        Vector params = new Vector();

        if(category != null)
        {
            sql += " where Alert."+sqlUtil.getAlias("category")+"=?";
            params.addElement(category);
        }

        if(ownerName != null)
        {
            if(sql.indexOf("where") == -1)
            {
                sql += " where Alert."+sqlUtil.getAlias("ownerName")+"=?";
            }
            else
            {
                sql += " AND Alert."+sqlUtil.getAlias("ownerName")+"=?";
            }
            params.addElement(ownerName);
        }

        return executeCountQuery(sql, params);
    }

    /**
     * Each category adds an OR term inside one bracketed group: {"a","b"} gives "where
     * (Alert.cat=? OR Alert.cat=?)" with params a, b, then the owner as the last parameter if
     * given.
     */
    public int getTotalAlertCount(String ownerName,String category[]) throws SQLException
    {
        String sql = "select COUNT(*) from Alert";
        Vector params = new Vector();

        if(category != null)
        {
            sql += " where (";
            for(int i=0; i<category.length; i++)
            {
                if(i != 0)
                {
                    sql += " OR ";
                }
                sql += ("Alert."+sqlUtil.getAlias("category")+"=?");
                params.addElement(String.valueOf(category[i]));
            }
            sql += ")";
        }

        if(ownerName != null)
        {
            if(sql.indexOf("where") == -1)
            {
                sql += " where ";
            }
            else
            {
                sql += " AND ";
            }

            sql += "Alert."+sqlUtil.getAlias("ownerName")+"=?";
            params.addElement(ownerName);
        }

        return executeCountQuery(sql, params);
    }

    /**
     * Same as the single-category count, but matches any of the listed categories for the given
     * severity.
     */
    public int getAlertCount(String ownerName,String category[], int severity) throws RemoteException,SQLException
    {
        String sql = "select COUNT(*) from Alert where Alert."+sqlUtil.getAlias("severity")+"="+severity;
        Vector params = new Vector();

        if(category != null)
        {
            sql += " AND (";
            for(int i=0; i<category.length; i++)
            {
                if(i != 0)
                {
                    sql += " OR ";
                }
                sql += (" Alert."+sqlUtil.getAlias("category")+"=?");
                params.addElement(String.valueOf(category[i]));
            }
            sql += ")";
        }

        if(ownerName != null)
        {
            // The base string already holds a where clause, so the owner condition is joined with
            // AND.
            if(sql.indexOf("where") == -1)
            {
                sql += " where ";
            }
            else
            {
                sql += " AND ";
            }
            sql += "Alert."+sqlUtil.getAlias("ownerName")+"=?";
            params.addElement(ownerName);
        }

        return executeCountQuery(sql, params);
    }

    /**
     * Counts by category and severity for one owner, or for all alerts when ownerName is null,
     * choosing the HSQL path when needed.
     */
    public AlertCountData getAlertCountData(String ownerName,String [] categoryList) throws NmsStorageException
    {
        if(queryGen.getDatabaseProduct() == SQLQueryGenerator.HSQL)
        {
            return getSeverityCountsForHSql(ownerName,categoryList);
        }

        return getACData(ownerName,categoryList);
    }

    /**
     * Runs one grouped query with the owner bound as its only parameter, then builds the same
     * category to severity to count table as getSACData.
     */
    private AlertCountData getACData(String ownerName,String [] categoryList) throws NmsStorageException
    {
        Hashtable data = new Hashtable();
        String sqlToGetCountsByCategory = "select Alert."+sqlUtil.getAlias("category")+", "+"Alert."+sqlUtil.getAlias("severity")+", "+"COUNT(*) from Alert";
        Vector params = new Vector();
        if(ownerName != null)
        {
            sqlToGetCountsByCategory += " where Alert."+sqlUtil.getAlias("ownerName")+" = ?";
            params.addElement(ownerName);
        }
        sqlToGetCountsByCategory += " GROUP BY Alert."+sqlUtil.getAlias("category")+", Alert."+sqlUtil.getAlias("severity");
        Vector queryResult = null;
        try
        {
            // Null categories come back as "NULL" from executeColumnQuery and are kept under that
            // key here, not renamed to "No Detail".
            queryResult = executeColumnQuery(sqlToGetCountsByCategory, params);
        }
        catch(SQLException sqle)
        {
            throw new NmsStorageException(sqle.getMessage(), sqle);
        }
        Vector categories = (Vector)queryResult.elementAt(0);
        Vector severities = (Vector)queryResult.elementAt(1);
        Vector counts = (Vector)queryResult.elementAt(2);

        int size = categories.size();
        for(int i=0; i<size; i++)
        {
            String category = (String)categories.elementAt(i);
            Integer severity = new Integer((String)severities.elementAt(i));
            Integer count = new Integer((String)counts.elementAt(i));

            Hashtable categoryHash = (Hashtable)data.get(category);

            if(categoryHash == null)
            {
                categoryHash = new Hashtable();
                data.put(category, categoryHash);
            }

            categoryHash.put(severity, count);
        }

        return new AlertCountData(data,categoryList);
    }

    /**
     * Runs one query for the distinct category and severity pairs within scope. It then runs one
     * COUNT per pair, so n pairs cost n+1 queries.
     */
    private AlertCountData getUserSeverityCountsForHSql(String userName,Properties[] scopeCriteria,String[] categoryList) throws NmsStorageException
    {
        Hashtable data = new Hashtable();
        String sql=null;
        Properties baseCriteria = null;
        String[] colsToView =new String[2];
        colsToView[0]= "category";
        colsToView[1]="severity";
        try
        {
            sql=queryGen.getSqlString(colsToView, baseCriteria, scopeCriteria, null,false);

        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        // Grouping by category and severity makes each row one distinct pair; the counts come
        // later.
        sql += " GROUP BY ALERT."+sqlUtil.getAlias("category")+", Alert."+sqlUtil.getAlias("severity");
        Vector list = null;
		try
		{
			list = sqlUtil.executeQuery(sql,false,false);
		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(), sqle);
		}
		Vector categories = (Vector)list.elementAt(0);
		Vector severities = (Vector)list.elementAt(1);

        int size = categories.size();
        // No pairs means no alerts in scope; the result is built without the category list.
        if(size==0)
        {
            return new AlertCountData(data);
        }
        String sqlToGetCount = null;
        try
        {
            sqlToGetCount = queryGen.getSqlStringForCount(baseCriteria, scopeCriteria, null,false);
        }catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }

        for(int i = 0;i < size;i++)
        {
            String category = (String)categories.elementAt(i);
            if(category != null)
            {
                Integer severity = new Integer((String)severities.elementAt(i));
                String sqlToGetOneCount = null;
                // The scope SQL may or may not already have a where clause, which decides whether
                // the pair filter starts with WHERE or AND.
                int index = sqlToGetCount.toLowerCase().indexOf(" where ");
				if (index == -1) {
					sqlToGetOneCount = sqlToGetCount + " WHERE "+sqlUtil.getAlias("category")+" = ? AND "+sqlUtil.getAlias("severity")+" = "+ severity;
				} else {
					sqlToGetOneCount = sqlToGetCount + " AND "+sqlUtil.getAlias("category")+" = ? AND "+sqlUtil.getAlias("severity")+" = "+ severity;
				}
				Vector params = new Vector();
				params.addElement(category);
				Integer count = null;
				try {
					count = new Integer(executeCountQuery(sqlToGetOneCount, params));
				} catch (SQLException sqle) {
					throw new NmsStorageException(sqle.getMessage(), sqle);
				}
				Hashtable categoryHash = (Hashtable) data.get(category);
				if (categoryHash == null) {
					categoryHash = new Hashtable();
					data.put(category, categoryHash);
				}
				categoryHash.put(severity, count);
			}
		}

		return new AlertCountData(data, categoryList);
	}

	/**
	 * HSQL variant of getACData: lists every category and severity pair across all alerts, then
	 * counts each pair, restricted to ownerName when given. Pairs with none of that owner's alerts
	 * are still stored, with count 0.
	 */
	private AlertCountData getSeverityCountsForHSql(String ownerName,String []categoryList) throws NmsStorageException {
		Hashtable data = new Hashtable();
		String sql = "select Alert."+sqlUtil.getAlias("category")+", Alert."+sqlUtil.getAlias("severity")+" from Alert GROUP BY Alert."+sqlUtil.getAlias("category")+", Alert."+sqlUtil.getAlias("severity");
		Vector list = null;
		try {
			list = sqlUtil.executeQuery(sql, false, false);
		} catch (SQLException sqle) {
			throw new NmsStorageException(sqle.getMessage(), sqle);
		}
		Vector categories = (Vector) list.elementAt(0);
		Vector severities = (Vector) list.elementAt(1);

		int size = categories.size();
		if (size == 0) {
			return new AlertCountData(data);
		}
		// The owner placeholder comes before the category placeholder, which is why ownerName is
		// added to params first below.
		String sqlToGetCount = "select COUNT(*) from Alert where ";
		if (ownerName != null) {
			sqlToGetCount = sqlToGetCount + (" Alert."+sqlUtil.getAlias("ownerName")+" = ? AND ");
		}
		for (int i = 0; i < size; i++) {
			String category = (String) categories.elementAt(i);
			if (category != null) {
				Integer severity = new Integer((String) severities.elementAt(i));
				String sqlToGetOneCount = sqlToGetCount + sqlUtil.getAlias("category")+" = ? AND "+sqlUtil.getAlias("severity")+" = " + severity;
				Vector params = new Vector();
				if (ownerName != null) {
					params.addElement(ownerName);
				}
				params.addElement(category);
				Integer count = null;
				try {
					count = new Integer(executeCountQuery(sqlToGetOneCount, params));
				} catch (SQLException sqle) {
					throw new NmsStorageException(sqle.getMessage(), sqle);
				}
				Hashtable categoryHash = (Hashtable) data.get(category);
				if (categoryHash == null) {
					categoryHash = new Hashtable();
					data.put(category, categoryHash);
				}
				categoryHash.put(severity, count);
			}
		}

		return new AlertCountData(data, categoryList);
	}
    /**
     * Fills groupViewMode from the default mode only when the property is missing or blank and a
     * default was set; an existing value is left alone.
     */
    protected void addSpecialProperties(Properties props)  {
    String groupmode = props.getProperty("groupViewMode");
     if((groupmode== null || groupmode.trim().equals("" ))&& getGroupViewMode()!=null) {
          props.setProperty("groupViewMode",getGroupViewMode());
     }

   }
}
