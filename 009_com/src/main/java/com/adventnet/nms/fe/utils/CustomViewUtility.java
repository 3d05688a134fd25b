/*
 * Persists custom views, each a named set of filter criteria plus table columns, in the
 * CustomView, CustomViewProps and CustomViewColumns tables, and runs paged, sorted queries against
 * them. addCustomView encodes each criterion as a numbered CustomViewProps row and records the
 * numbers in a constraint string; getCriteriaProps and mergeThis turn those rows back into
 * Properties. getTheDataForCustomView calls getAllDataForCustomView first for a count, which sizes
 * the page in getViewData and fills totalObjectCount, and then, if there are rows, for the rows
 * themselves. Unless PureUtils.userBasedTree is set or the user is "All", lookups also match rows
 * owned by "All".
 */
package com.adventnet.nms.fe.utils;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.RelationalIfcImpl;
import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.db.util.NodeInterface;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.NmsTempCvBean;
import com.adventnet.nms.fe.common.SeverityFEAPI;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Implements the NodeInterface storage calls (addNode, modifyNode, updateNode and the rest) on top
 * of the custom view tables. The constructor sets only modName; sqlUtil and queryGen are read but
 * not assigned here, so they must be in place before any storage or query method runs, and
 * setJDBCAPI itself calls methods on both. Methods such as handleSpecialCase,
 * removeUnwantedCriteria, addSpecialProperties and canYouGetAllProps are protected no-op or
 * pass-through methods that a subclass can override.
 */
public class CustomViewUtility implements NodeInterface{

	/**
	 * Runs every SQL statement here. Callers read its executeQuery results in three shapes: with
	 * (true, true) element 0 is a single value, with (false, true) the elements are the columns of
	 * one row, and with (false, false) each element is a Vector holding one column's values for
	 * all rows.
	 */
	protected SQLUtility sqlUtil;
	protected String modName;
	protected SeverityFEAPI sevAPI;
	protected com.adventnet.nms.util.CommonAPI  commonAPI;
	/**
	 * Builds and runs the filter SQL for the module's tables from criteria Properties; its
	 * getBaseTable and getAllTables also supply table names for ORDER BY clauses.
	 */
	protected SQLQueryGenerator queryGen;
	/**
	 * Tables the all-properties queries read. Loaded by setJDBCAPI and replaced on every
	 * getAllDataForCustomView call with the result of getTablesToQuery, which by default hands
	 * back this same value.
	 */
	protected Vector tableNames = null;
	protected String userPropertyTable = null;
	/**
	 * Supplies per-user scope criteria (passed on as p3) that are added to the count and data
	 * queries; getAllDataForCustomView skips scope when this is null, while getSql calls it
	 * unconditionally.
	 */
	protected  CustomViewScopeAPI cvScopeAPI;
	/**
	 * Source of the random suffix for generated view ids; nextInt can return any int, so a suffix
	 * may be negative, e.g. "Alerts.-517".
	 */
	Random ran = new Random();

	/**
	 * Stored in place of a criterion value that is literally NULL, because handleCVNull stores the
	 * text NULL for an absent value; mergeThis and checkForCVNull turn it back into NULL on
	 * reading.
	 */
	private final String CV_NULL = "CV NULL";

	/**
	 * Keeps only the module name, which later selects the Events count query and the fixed sort
	 * column for union queries.
	 */
	protected CustomViewUtility(String module, Connection conn) {
		
		modName = module;
	}



	public SQLUtility getSQLUtility(){
		return sqlUtil;
	}
	public SQLQueryGenerator getSQLQueryGenerator(){
		return queryGen;
	}
	/**
	 * Returns null here; addNode, modifyNode and updateNode fall back to this when no columns were
	 * supplied, and the result is then passed on to saveFieldsWanted.
	 */
	protected TableColumn[] getDefaultColumns(){
		return null;
	}
	/**
	 * Same as the eight-argument form with addToCache false, so the view is written to the
	 * database.
	 */
	public String addCustomView(String userName,String id, String module,
			String viewName, String parent, TableColumn[] tableColumns,
			Properties props) throws CustomViewException {
		return addCustomView(userName,id,module,viewName,parent,tableColumns,props,false);
	}
	/**
	 * Creates a view and returns its id. With addToCache true the view goes only to
	 * NmsFEUtil.nmsTempCvPile; otherwise one CustomView row, one CustomViewColumns row per column
	 * and one CustomViewProps row per criterion value are inserted. Throws CustomViewException
	 * when the id exists (unless saveMap is "true"), when the name is taken under the parent, or
	 * when no CustomView row was inserted.
	 */
	public String addCustomView(String userName,String id, String module,
			String viewName, String parent, TableColumn[] tableColumns,
			Properties props,boolean addToCache) throws CustomViewException {
		// Works on a copy so that removing saveMap and the severity conversion below leave the
		// caller's Properties unchanged.
		props = (Properties)props.clone();
		// saveMap is a directive, not a criterion; removing it keeps it out of the stored
		// criteria, and "true" turns an existing id into a modify instead of an error.
		String saveMap = (String) props.remove("saveMap");
		try {
			// Generates an id when none is given: a view under "All" gets the module name itself,
			// any other gets the module plus a random int, e.g. module Alerts and nextInt 42 give
			// "Alerts.42".
			if(id == null){
				if(parent.equalsIgnoreCase("All"))
					id = module;
				else
					id = module+"."+ran.nextInt();
			}
			else if(isViewIdAlreadyAvailable(userName,id)) {
				// Reuses the id by replacing the view through modifyCustomView, which deletes it
				// and calls back into addCustomView with the same id; by then the id no longer
				// exists, so this branch is not taken a second time.
				if(saveMap != null && saveMap.equals("true")) {
					try {
						if(!modifyCustomView(userName,id, tableColumns, props))
							return null;
						return id;
					}
					catch(CustomViewException e){
						throw e;
					}
				}
				else
					throw new CustomViewException(NmsFEUtil.GetString("Already a custom view is found with this id"));
			}
			// Names are unique per module, user and parent; the lookup goes through
			// getCustomViewID so it applies the same user and "All" matching as the rest of the
			// class.
			String cvId = getCustomViewID(userName,module, viewName, parent);
		
		if(cvId != null)
			throw new CustomViewException(
					NmsFEUtil.GetString("A custom view with this name is already found under the same parent"));

		String constraint = "";

		Hashtable valueHash = new Hashtable();
		String propKey,propValue,value[];
		int criteriaID=0;
		// Criterion ids continue from the largest CRITERIAID in the whole CustomViewProps table,
		// not just this view, so each stored criterion row gets a new number. Skipped for empty
		// props, where no ids are used.
		if(!props.isEmpty()){
			criteriaID=getMaxCriteriaID();   // Finds the maximum criteria id that is used in db
		}
		// Cached views keep their criteria as Properties inside the bean, so the criterion rows
		// and the constraint string are only built for the database path.
		if(!addToCache){	
		// Builds the constraint: values of one key are joined by | inside parentheses, keys by &.
		// With ids starting after 10, severity="1,2" followed by name="a*" gives "(11|12)&13" and
		// three criterion entries 11, 12 and 13; the key order is that of the Properties
		// enumeration.
		for (Enumeration enumerate = props.propertyNames(); enumerate.hasMoreElements();) {
			propKey = (String) enumerate.nextElement();
			propValue = (String) props.get(propKey);
			// parseValue splits on commas, keeping backslash-escaped commas inside one value; a
			// blank value gives no entries, so that key contributes only an & separator to the
			// constraint.
			value = parseValue(propValue);
			sqlUtil.isNumericField(propKey);

			
			if (!constraint.equals("")) {
				constraint += "&"; // seperate for each specified property in
				// custom view
			}
			if (value.length > 1) {
				constraint += "("; // multiple values at the same time for a
				// single object property
			}
			for (int i = 0; i < value.length; i++) {

				String operator = null;
				String value2 = null;
				boolean isNot = false;
				// A leading ! negates the value; it is stripped before the operator is chosen.
				if (value[i].startsWith("!")) {
					value[i] = value[i].substring(1);
					isNot = true;
				}
				// Range syntax "<between> 5 and 9" is split at the first "and": the value becomes
				// "5", value2 "9" and the operator BETWEEN. With nothing after "and", or no "and"
				// at all, value2 stays null and is stored as NULL, leaving only the lower value.
				if (value[i].startsWith("<between>")) {
					if(value[i].indexOf("and")>-1 && value[i].length() > (value[i].indexOf("and") + 4))
					value2 = value[i].substring((value[i].indexOf("and")+3)).trim();
					if(value[i].indexOf("and")>-1)
						value[i] = value[i].substring(("<between>".length()),value[i].indexOf("and")).trim();
					else
						value[i] = value[i].substring(("<between>".length())).trim();
					operator = "BETWEEN";
				} else if ((value[i].startsWith("<") && value[i].endsWith(">"))
						|| (value[i].indexOf("*") == -1)) {
					// Reached for values in angle brackets or without *, which are compared
					// exactly (= or !=), so "<a*>" is an exact value; any other value containing *
					// falls to LIKE or NOT LIKE, e.g. "ab*" is LIKE and "!ab*" NOT LIKE.
					if (isNot) {
						operator = "!=";
					} else {
						operator = "="; 

					}
				} else {
					if (isNot) {
						operator = "NOT LIKE";
					} else {
						operator = "LIKE";
					}
				}
				if (i != 0) {
					constraint += "|"; // seperate for each specified value
					// in props of the same object
					// property name
				}

				// Each value gets the next id, which is both written into the constraint and used
				// as the key of its row in valueHash.
				criteriaID++;
				constraint += String.valueOf(criteriaID);

				Vector vect = new Vector();
				vect.add(propKey);
				vect.add(operator);
				// handleCVNull stores a missing value as NULL and a literal NULL as the CV_NULL
				// marker, so the two can be told apart when mergeThis reads them back.
				vect.add(handleCVNull(value[i]));
				vect.add(handleCVNull(value2));
				valueHash.put(String.valueOf(criteriaID), vect); // the criteria id is the key

			}
			if (value.length > 1) {
				constraint += ")";
			}

		}
		}
		// Replaces stringseverity, stringpreviousseverity and stringstatus with numeric lists; on
		// the database path the criterion rows were already built above, so this result is used
		// only by the cached bean.
		props = convStrSevToSev(props);
		if(addToCache){   //Check for addToCache  true or false
			// The bean's last argument is its SQL string, set to the text NULL;
			// getAllDataForCustomView reads it back through getSqlString for cached views.
			// addTempCV returning false becomes an exception.
			NmsTempCvBean tempCvBean = new NmsTempCvBean(tableColumns,props,userName,module,id,viewName,parent,"NULL");    
			if(NmsFEUtil.nmsTempCvPile.addTempCV(id,tempCvBean))
			return id;
			else
				throw new CustomViewException(NmsFEUtil.GetString("Can not add Custom view"));
		}
		// The SQLSTRING column is written as the text NULL, which getAllDataForCustomView and
		// getSql turn back into a null SQL string. Module, id, user name, view name and parent go
		// through escapeQuote; the constraint holds only digits and separators.
		String sqlStringForAddCustomView = "insert into CustomView values ("
			+ "'"
			+ escapeQuote(module)
			+ "'"
			+ ", '"
			+ escapeQuote(id)
			+ "'"
			+ ", '"
			+ escapeQuote(userName)
			+ "'"
			+ ", '"
			+ escapeQuote(viewName)
			+ "'"
			+ ", '"
			+ escapeQuote(parent)
			+ "'"
			+ ", '"
			+ constraint
			+ "'"
			+ ", '"
			+ "NULL"	
			+ "'"
			+ ")";
		// All three inserts run before the row count is checked, so columns and criteria are
		// written even if the CustomView insert reported no rows.
		int rowsUpdated = sqlUtil.executeUpdate(sqlStringForAddCustomView);
		saveFieldsWanted(module, id, userName, tableColumns);
		saveAllCriteria(module, id, userName, valueHash);
		if(rowsUpdated != 0){
			return id;
		} else {
			throw new CustomViewException(
					NmsFEUtil.GetString("Can not add Custom view"));
		}
	}
		catch(SQLException sqle){
			throw new CustomViewException(sqle.getMessage(),sqle);
		}
	}

	/**
	 * Maps the stored CV NULL marker back to the value NULL.
	 */
	private String checkForCVNull(String value){
		String ret = value;
		if(value.equals(CV_NULL)) ret= "NULL";
		return ret;
	}
	/**
	 * Doubles single quotes for an SQL string literal, e.g. it's becomes it''s; null stays null.
	 */
	private String escapeQuote(String value) {
		return (value == null) ? null : value.replaceAll("'", "''");
	}
	/**
	 * Empty or null becomes the text NULL, a literal NULL becomes CV_NULL, anything else is kept
	 * as is.
	 */
	private String handleCVNull(String value) {
		String ret = value;
		if (value == null || value.equals("")) {
			ret = "NULL";
		} else if (value.equals("NULL")) {
			ret = CV_NULL;
		}
		return ret;
	}

	/**
	 * Returns null here. getSql passes the result to addAgeClause, where null adds nothing;
	 * getData calls it only for its effect on the Properties it is given.
	 */
	protected String handleSpecialCase(Properties props,boolean needToFormSQL) {
		return null;
	}
	/**
	 * Appends an extra condition to sqlString, joining with AND when the text contains a lowercase
	 * where and starting a WHERE clause otherwise; e.g. "select * from T" with "a > 1" gives
	 * "select * from T WHERE a > 1". A null sqlString is returned unchanged.
	 */
	protected String addAgeClause(String addsql, String sqlString) {
		if (sqlString == null)
			return sqlString;
		if (addsql != null) {
			if (sqlString.indexOf("where") != -1)
				sqlString += " AND " + addsql;
			else
				sqlString += " WHERE " + addsql;
		}
		return sqlString;
	}
	/**
	 * Appends each special key from sqlUtil that is not already listed, after the view's own
	 * columns, and returns the same Vector it changed.
	 */
	protected Vector addDefaultColumns(Vector cols) {
		Vector specialKeys = sqlUtil.getSpecialKeys();
		for (int i = 0; i < specialKeys.size(); i++) {
			if (!cols.contains(specialKeys.elementAt(i)))
				cols.add(specialKeys.elementAt(i));
		}
		return cols;
	}
	/**
	 * Returns props unchanged here; getSql and getData pass every criteria set through it before
	 * building or running SQL.
	 */
	protected Properties removeUnwantedCriteria(Properties props) {
		return props;
	}
	private Vector getColVect(TableColumn[] tableColumns) {
		Vector cols = new Vector();
		for (int i = 0; i < tableColumns.length; i++) {
			cols.add(tableColumns[i].getColumnName());
		}
		return cols;
	}
	/**
	 * Inserts one CustomViewProps row per entry: module, view id, user, criterion id, key,
	 * operator and the two values. The Hashtable's order does not matter because each row carries
	 * its own id.
	 */
	private void saveAllCriteria(String module, String id, String userName,
			Hashtable valueHash) throws SQLException {
		String mainSql = "insert into CustomViewProps values ("
			+ "'" + module + "'" + ", '" + id + "'" + ", '" + userName + "'";
		String sqlString = null;
		for (Enumeration en = valueHash.keys(); en.hasMoreElements();) {
			String criteria = (String) en.nextElement();
			int criteriaID = Integer.parseInt(criteria);
			Vector vect = (Vector) valueHash.get(criteria);
			sqlString = mainSql + "," + criteriaID + ""  
					+ ", '" + (String) vect.elementAt(0) + "'" 
					+ ", '" + (String) vect.elementAt(1) + "'" 
					+ ", '" + (String) vect.elementAt(2) + "'" 
					+ ", '" + (String) vect.elementAt(3) + "'" 
					+ ")"; 
			sqlUtil.executeUpdate(sqlString);
		}
	}
	/**
	 * Reads the largest criterion id in the table. An empty result, or a value that does not parse
	 * as an int, gives 0, so numbering then starts at 1.
	 */
	private int getMaxCriteriaID() throws SQLException {
		String sqlString = "select max(CRITERIAID) from CustomViewProps";
		Vector max = sqlUtil.executeQuery(sqlString, true, true);
		if (max.size() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt((String) max.elementAt(0));
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}
	/**
	 * Deletes the view from all three tables; returns true only if a CustomView row was removed,
	 * and wraps SQL failures in CustomViewException.
	 */
	public boolean removeCustomView(String userName,String id)
	throws CustomViewException {
		try {
			return rmCustomView(userName,id);
		} catch (SQLException sqle) {
			throw new CustomViewException(sqle.getMessage(), sqle);
		}
	}
	private boolean rmCustomView(String userName,String id) throws SQLException {
		String sqlStringForDeleteCustomView = "";
		// In shared mode (userBasedTree off) a user other than All also deletes the All rows with
		// this id; the same rule is used for all three tables so they stay in step.
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sqlStringForDeleteCustomView =	 "delete from CustomView where VIEWID = '" + id + "'" + " AND USERNAME in ('" + userName + "','" + "All" + "')";
		else
			sqlStringForDeleteCustomView =	 "delete from CustomView where VIEWID = '" + id + "'" + " AND USERNAME = '" + userName + "'";
		int deletedRowCount = sqlUtil.executeUpdate(sqlStringForDeleteCustomView);
		String sqlStringForDeleteCustomViewProps = "";
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sqlStringForDeleteCustomViewProps =	 "delete from CustomViewProps where " + " VIEWID = '" + id + "'" + " AND USERNAME in('" + userName + "','" + "All'" + ")";
		else
			sqlStringForDeleteCustomViewProps =	 "delete from CustomViewProps where " + " VIEWID = '" + id + "'" + " AND USERNAME = '" + userName +"'";
		sqlUtil.executeUpdate(sqlStringForDeleteCustomViewProps);
		String sqlStringForDeleteCustomViewColumns = "";
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sqlStringForDeleteCustomViewColumns =  "delete from CustomViewColumns where VIEWID = '" + id + "'" + " AND USERNAME in('" + userName + "','" + "All" + "')";
		else 
			sqlStringForDeleteCustomViewColumns =  "delete from CustomViewColumns where VIEWID = '" + id + "'" + " AND USERNAME = '" + userName +  "'";
		sqlUtil.executeUpdate(sqlStringForDeleteCustomViewColumns);
		// The column and criterion deletions do not affect the result.
		return (deletedRowCount != 0);
	}
	/**
	 * Replaces a view by deleting it and adding it again under the same id, module and parent. The
	 * view name comes from the stored row unless props carries <VIEWNAME>, which is removed from
	 * the caller's props. Returns false if nothing was deleted; because deletion comes first, an
	 * exception from addCustomView leaves no view under this id.
	 */
	public boolean modifyCustomView(String userName,String id,
			TableColumn[] tableColumns, Properties props)
	throws CustomViewException {
		try {
			String sqlString = "";
			if(!PureUtils.userBasedTree && !userName.equals("All"))
				sqlString = "select MODULE, VIEWNAME, PARENT from CustomView where VIEWID = '" + id +  "'"  + " AND USERNAME in('" + userName + "','" + "All'" + ")";
			else 
				sqlString = "select MODULE, VIEWNAME, PARENT from CustomView where VIEWID = '" + id +  "'"  + " AND USERNAME = '" + userName + "'";
			// (false, true) yields the three columns of one matching row, read by position below.
			Vector resVect = sqlUtil.executeQuery(sqlString, false, true);
			if (resVect.size() == 0) {
				throw new CustomViewException(
						NmsFEUtil.GetString("No such custom view found ")+ id);
			}
			String module = (String) resVect.elementAt(0);
			String viewName = (String) resVect.elementAt(1);
			String parent = (String) resVect.elementAt(2);
			String treeName = (String) props.remove("<VIEWNAME>");
			if(treeName == null){
				treeName = viewName;
			}
			if(!rmCustomView(userName,id))
				return false;
			return addCustomView(userName,id, module, treeName, parent, tableColumns, props) != null;
		} catch (SQLException sqle) {
			throw new CustomViewException(sqle.getMessage(), sqle);
		}
	}
	/**
	 * Moves a view under parentId. Returns true only when exactly one row changed, so in shared
	 * mode a view that exists for both the user and All reports false although both rows were
	 * moved.
	 */
	public boolean changeParent(String userName,String id, String parentId)
	throws CustomViewException {
		String sqlString = "";
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sqlString = "update CustomView set PARENT = '" + parentId + "'" + " where VIEWID = '" + id + "'"   + " AND USERNAME in('" + userName + "','" + "All'" + ")";
		else
			sqlString = "update CustomView set PARENT = '" + parentId + "'" + " where VIEWID = '" + id + "'"   + " AND USERNAME = '" + userName + "'";
		try {
			return (sqlUtil.executeUpdate(sqlString) == 1);
		} catch (SQLException sqle) {
			throw new CustomViewException(sqle.getMessage(), sqle);
		}
	}
	/**
	 * Splits a comma list, trimming each part; a part ending in a backslash is rejoined with the
	 * next part and the comma, the backslash staying in place. E.g. "a\,b, c" gives "a\,b" and
	 * "c". Null or blank input gives an empty array.
	 */
	private String[] parseValue(String value) {
		if ((value != null) && !value.trim().equals("")) {
			StringTokenizer tok = new StringTokenizer(value, ",");
			Vector values = new Vector();
			String oneStr;
			while (tok.hasMoreTokens()) {
				oneStr = tok.nextToken().trim();
				while (oneStr.endsWith("\\") && tok.hasMoreTokens()) {
					oneStr += ",";
					oneStr += tok.nextToken().trim();
				}
				values.add(oneStr);
			}
			String[] retArray = vectToStrArray(values);
			return retArray;
		}
		return new String[0];
	}
	/**
	 * Inserts one CustomViewColumns row per column with display name, column name, width and the
	 * array position as COLUMNINDEX, which the readers sort by to restore the order.
	 */
	private void saveFieldsWanted(String module, String id, String userName,
			TableColumn[] tableColumns) throws SQLException {
		String mainSqlStringForAddCustomViewColumn = "insert into CustomViewColumns values ("
			+ "'"
			+ module
			+ "'"
			+ ", '" + id + "'" + ", '" + userName + "'";
		
		String sqlStringForAddCustomViewColumn = null;
		for (int i = 0; i < tableColumns.length; i++) {
			sqlStringForAddCustomViewColumn = mainSqlStringForAddCustomViewColumn
			+ ", '"
			+ tableColumns[i].getDisplayName()
			+ "'"
			+ ", '"
			+ tableColumns[i].getColumnName()
			+ "'" + "," + tableColumns[i].getWidth() + "" + "," 
			+ i + "" + ")";
			sqlUtil.executeUpdate(sqlStringForAddCustomViewColumn);
		}
	}
	/**
	 * Renames a view after checking that it exists and that no other view under the same parent
	 * has the new name. An unchanged name returns true without writing; otherwise returns whether
	 * any row was updated.
	 */
	public boolean renameCustomView(String userName,String id,String newViewName)
	throws CustomViewException {
		try {
			String sqlStringForGetMainProps = "";
			if(!PureUtils.userBasedTree && !userName.equals("All"))
				sqlStringForGetMainProps = "select MODULE, VIEWNAME, PARENT from CustomView where VIEWID = '" + id + "'"+ " AND USERNAME in('" + userName + "','"+ "All" + "')";
			else 
				sqlStringForGetMainProps = "select MODULE, VIEWNAME, PARENT from CustomView where VIEWID = '" + id + "'"+ " AND USERNAME = '" + userName + "'";
			Vector cvPropVector = sqlUtil.executeQuery(sqlStringForGetMainProps, false, true);
			if (cvPropVector.size() < 1) {
				throw new CustomViewException(
						NmsFEUtil.GetString("No such Custom view found"));
			}
			String module = (String) cvPropVector.elementAt(0);
			String viewName = (String) cvPropVector.elementAt(1);
			String parent = (String) cvPropVector.elementAt(2);
			if (viewName.equals(newViewName)) {
				return true;
			}
			Object cvID = getCustomViewID(userName,module, newViewName, parent);
			if (cvID != null) {
				throw new CustomViewException(
						NmsFEUtil.GetString("A custom view with this name is already found under the same parent"));
			}
			
			String sqlStringForRenameCustomView = "";
			if(!PureUtils.userBasedTree && !userName.equals("All"))
				sqlStringForRenameCustomView = "update CustomView set VIEWNAME = '" + escapeQuote(newViewName) + "'" + " where VIEWID = '" + id + "'" + " AND USERNAME in('" + userName + "','" + "All'" + ")";
			else
				sqlStringForRenameCustomView = "update CustomView set VIEWNAME = '" + escapeQuote(newViewName) + "'" + " where VIEWID = '" + id + "'" + " AND USERNAME = '" + userName + "'";
			int renameCount = sqlUtil.executeUpdate(sqlStringForRenameCustomView);
			return (renameCount != 0) ;
		} catch (SQLException ex) {
			throw new CustomViewException(ex.getMessage(), ex);
		}
	}
	/**
	 * Returns the id of the view with this module, name and parent for the user (and All in shared
	 * mode), the first one if several match, or null if none does.
	 */
	public String getCustomViewID(String user, String module, String viewName,
			String parent) throws CustomViewException {
		try {
			String sqlStringForGetCustomViewID = "";
			if(!PureUtils.userBasedTree && !user.equals("All"))
				sqlStringForGetCustomViewID = "select VIEWID" + " from CustomView where (" + " MODULE = '" + module + "'" + " AND USERNAME in('" + user + "','" + "All')" + " AND VIEWNAME = '" + escapeQuote(viewName) + "'" 
				+ " AND PARENT = '" + escapeQuote(parent) + "'" + ")";  
			else
				sqlStringForGetCustomViewID = "select VIEWID" + " from CustomView where (" + " MODULE = '" + module + "'" + " AND USERNAME = '" + user + "'" + " AND VIEWNAME = '" + escapeQuote(viewName) + "'" 
				+ " AND PARENT = '" + escapeQuote(parent) + "'" + ")";
			Vector resVect = sqlUtil.executeQuery(sqlStringForGetCustomViewID, true, true);
			if (resVect.size() == 0) {
				return null;
			}
			return (String) resVect.elementAt(0);
		} catch (SQLException sqle) {
			throw new CustomViewException(sqle.getMessage(), sqle);
		}
	}
	/**
	 * Returns all of a user's views in a module as id to CustomViewProperties, filled from three
	 * queries: the view rows, the criterion rows merged per id, and the column rows. Criterion and
	 * column rows whose id has no view row are read but not attached to anything.
	 */
	public Hashtable getAllViewIDsAndProps(String user, String module)
	throws CustomViewException {
		try {
			String sqlString = "";
			if(!PureUtils.userBasedTree && !user.equals("All"))
				sqlString = "select VIEWID, VIEWNAME, PARENT from CustomView where "+ "USERNAME in('" + user + "','" + "All')" + " AND MODULE = '" + module + "'";
			else
				sqlString = "select VIEWID, VIEWNAME, PARENT from CustomView where " + "USERNAME = '"+ user + "'" + " AND MODULE = '" + module + "'";
			// With (false, false) the result holds one Vector per selected column, all indexed
			// together by row.
			Vector resultVect = sqlUtil.executeQuery(sqlString, false, false);
			Hashtable customViewsHash = new Hashtable();
			
			Vector idVect = (Vector) resultVect.elementAt(0);
			Vector nameVect = (Vector) resultVect.elementAt(1);
			Vector parentVect = (Vector) resultVect.elementAt(2);
			for (int i = 0; i < idVect.size(); i++) {
				String id = (String) idVect.elementAt(i);
				String viewName = (String) nameVect.elementAt(i);
				String parent = (String) parentVect.elementAt(i);
				CustomViewProperties cv = new CustomViewProperties(viewName,
						parent);
				customViewsHash.put(id, cv);
			}
			String sqlForProps = "";
			if(!PureUtils.userBasedTree && !user.equals("All"))
				sqlForProps ="select VIEWID, PROPKEY, OPERATOR, PROPVALUE1, PROPVALUE2 from "
			+ "CustomViewProps" + " where MODULE = '" + module + "'" + " AND USERNAME in('" + user + "','" + "All')";
			
			else
				sqlForProps ="select VIEWID, PROPKEY, OPERATOR, PROPVALUE1, PROPVALUE2 from "
			+ "CustomViewProps" + " where MODULE = '" + module + "'" + " AND USERNAME = '" + user + "'";
			
			Vector propsVect = sqlUtil
			.executeQuery(sqlForProps, false, false);
			Vector idPropVect = (Vector) propsVect.elementAt(0);
			Vector propKeyVect = (Vector) propsVect.elementAt(1);
			Vector operatorVect = (Vector) propsVect.elementAt(2);
			Vector propVal1Vect = (Vector) propsVect.elementAt(3);
			Vector propVal2Vect = (Vector) propsVect.elementAt(4);
			
			// Collects criteria per view id; mergeThis appends repeated keys with commas, so two
			// rows severity=1 and severity=2 give severity "1,2".
			Hashtable viewHash = new Hashtable();
			Properties p = null;
			for (int i = 0; i < idPropVect.size(); i++) {
				String id = (String) idPropVect.elementAt(i);
				String propKey = (String) propKeyVect.elementAt(i);
				String operator = (String) operatorVect.elementAt(i);
				String propVal1 = (String) propVal1Vect.elementAt(i);
				String propVal2 = (String) propVal2Vect.elementAt(i);
				p = (Properties) viewHash.get(id);
				if (p == null) {
					p = new Properties();
				}
				p = mergeThis(p, propKey, operator, propVal1, propVal2);
				viewHash.put(id, p);
			}
			for (Enumeration en = customViewsHash.keys(); en.hasMoreElements();) {
				String id = (String) en.nextElement();
				p = (Properties) viewHash.get(id);
				CustomViewProperties cv = (CustomViewProperties)customViewsHash.get(id);
				if (p != null) {
					cv.setCriteriaProperties(p);
				}
			}
			String sqlForCols = "";
			if(!PureUtils.userBasedTree && !user.equals("All"))
				sqlForCols = "select VIEWID, DISPLAYNAME, COLUMNNAME, WIDTH, COLUMNINDEX from "+ "CustomViewColumns"+ " where MODULE = '" + module + "'" + " AND USERNAME in('" + user + "','" + "All')" + " ORDER BY VIEWID, COLUMNINDEX";
			else
				sqlForCols = "select VIEWID, DISPLAYNAME, COLUMNNAME, WIDTH, COLUMNINDEX from "+ "CustomViewColumns"+ " where MODULE = '" + module + "'" + " AND USERNAME = '" + user + "'" + " ORDER BY VIEWID, COLUMNINDEX";
			Vector colsVect = (Vector) sqlUtil
			.executeQuery(sqlForCols, false, false);
			
			Vector idColVect = (Vector) colsVect.elementAt(0);
			Vector displayVect = (Vector) colsVect.elementAt(1);
			Vector colNameVect = (Vector) colsVect.elementAt(2);
			Vector widthVect = (Vector) colsVect.elementAt(3);
			Hashtable hash = new Hashtable();
			String viewId = null;
			Vector tabList = null;
			// Groups the column rows by view. This relies on ORDER BY VIEWID: a group is stored
			// when the id changes and the last group at the final row, so rows A, A, B give A with
			// two columns and B with one, each in COLUMNINDEX order.
			for (int i = 0; i < idColVect.size(); i++) {
				String id = (String) idColVect.elementAt(i);
				String displayName = (String) displayVect.elementAt(i);
				String columnName = (String) colNameVect.elementAt(i);
				int width = Integer.parseInt((String) widthVect.elementAt(i));
				TableColumn tab = new TableColumn(columnName, displayName, width);
				if (viewId == null) {
					viewId = id;
					tabList = new Vector();
				} else if (!viewId.equals(id)) {
					hash.put(viewId, tabList);
					viewId = id;
					tabList = new Vector();
				}
				tabList.add(tab);
				if(i == idColVect.size() - 1)
					hash.put(viewId, tabList);
			}
			for (Enumeration en1 = customViewsHash.keys(); en1.hasMoreElements();) {
				String id = (String) en1.nextElement();
				CustomViewProperties cv = (CustomViewProperties)customViewsHash
				.get(id);
				Vector tabColumns = (Vector) hash.get(id);
				if(tabColumns != null)
					cv.setTableColumns(vectToTableColumnArr(tabColumns));
			}
			return customViewsHash;
		} catch (SQLException sqle) {
			throw new CustomViewException(sqle.getMessage(), sqle);
		}
	}
	/**
	 * Copies the Vector into an array in the same order; every element must be a TableColumn.
	 */
	private TableColumn[] vectToTableColumnArr(Vector tabList) {
		TableColumn[] retArr = new TableColumn[tabList.size()];
		for (int i = 0; i < tabList.size(); i++) {
			retArr[i] = (TableColumn) tabList.elementAt(i);
		}
		return retArr;
	}
	/**
	 * Loads one view: name and parent from CustomView, columns in saved order, and criteria from
	 * getCriteriaProps, which answers from the temporary view cache first. Throws when no view row
	 * matches.
	 */
	public CustomViewProperties getCustomViewProps(String userName,String id)
	throws CustomViewException {
		try {
			String sqlToGetCustomViewProps = "";
			if(!PureUtils.userBasedTree && !userName.equals("All"))
				sqlToGetCustomViewProps ="select MODULE, VIEWNAME, PARENT, CONSTRAIN, SQLSTRING from CustomView" + " where VIEWID = '" + id + "'"+ " AND USERNAME in('" + userName + "','" + "All')";
			else 
				sqlToGetCustomViewProps ="select MODULE, VIEWNAME, PARENT, CONSTRAIN, SQLSTRING from CustomView" + " where VIEWID = '" + id + "'"+ " AND USERNAME = '" + userName + "'";
			Vector resVect = sqlUtil.executeQuery(sqlToGetCustomViewProps,
					false, true);
			if (resVect.size() < 1) {
				throw new CustomViewException(
						NmsFEUtil.GetString("No Custom view found with the id ")+ id);
			}
			String module = (String) resVect.elementAt(0);
			String viewName = (String) resVect.elementAt(1);
			String parent = (String) resVect.elementAt(2);
			String constraint = (String) resVect.elementAt(3);
			String sqlString = (String) resVect.elementAt(4);
			TableColumn[] tableColumns = getAllColumnsForCustomView(userName,id);
			Properties criteriaProps = getCriteriaProps(userName, id, constraint);
			CustomViewProperties cvProps = new CustomViewProperties(viewName, parent);
			cvProps.setTableColumns(tableColumns);
			cvProps.setCriteriaProperties(criteriaProps);
			return cvProps;
		} catch (SQLException sqle) {
			throw new CustomViewException(sqle.getMessage(), sqle);
		}
	}
	/**
	 * Builds TableColumns in COLUMNINDEX order; a non-numeric WIDTH makes parseInt throw
	 * NumberFormatException.
	 */
	private TableColumn[] getAllColumnsForCustomView(String userName,String id)
	throws SQLException {
		String sqlStringForGettingAllColumnsForCustomView = "";
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sqlStringForGettingAllColumnsForCustomView = "select DISPLAYNAME, COLUMNNAME, WIDTH, COLUMNINDEX" + " from CustomViewColumns"  + " where VIEWID = '" + id + "'" + " AND USERNAME in('" + userName + "','"+"All')" + " ORDER BY COLUMNINDEX";	
		else
			sqlStringForGettingAllColumnsForCustomView = "select DISPLAYNAME, COLUMNNAME, WIDTH, COLUMNINDEX" + " from CustomViewColumns"  + " where VIEWID = '" + id + "'" + " AND USERNAME = '"+ userName +"'" + " ORDER BY COLUMNINDEX";
		Vector resultVector = sqlUtil.executeQuery(
				sqlStringForGettingAllColumnsForCustomView, false, false);
		Vector displayNameVect = (Vector) resultVector.elementAt(0);
		Vector columnNameVect = (Vector) resultVector.elementAt(1);
		Vector widthVect = (Vector) resultVector.elementAt(2);
		TableColumn[] tableColumns = new TableColumn[displayNameVect.size()];
		for (int i = 0; i < displayNameVect.size(); i++) {
			TableColumn tableColumn = new TableColumn((String) columnNameVect
					.elementAt(i), (String) displayNameVect.elementAt(i), Integer
					.parseInt((String) widthVect.elementAt(i)));
			tableColumns[i] = tableColumn;
		}
		return tableColumns;
	}
	/**
	 * Returns the view's column names in saved order; getRequiredColumnNames uses the result as
	 * the list of names to select.
	 */
	protected Vector getAllColumnNamesForCustomView(String userName,String id) throws SQLException {
		String sqlString = "";
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sqlString = "select COLUMNNAME, COLUMNINDEX" + " from CustomViewColumns" + " where VIEWID = '" + id + "'" + " AND USERNAME in('" + userName  +"','" + "All" + "')" + " ORDER BY COLUMNINDEX";
		else
			sqlString = "select COLUMNNAME, COLUMNINDEX" + " from CustomViewColumns" + " where VIEWID = '" + id + "'" + " AND USERNAME = '" + userName  +"'" + " ORDER BY COLUMNINDEX";
		Vector tableColumns = sqlUtil.executeQuery(sqlString, true, false);
		return tableColumns;
	}
	/**
	 * Returns the view's criteria as Properties. A view found in NmsFEUtil.nmsTempCvPile is
	 * answered from its bean, copying only entries whose key and value are non-null since a
	 * Hashtable rejects nulls; otherwise the CustomViewProps rows are merged through mergeThis.
	 */
	protected Properties getCriteriaProps(String userName,String id, String constraint)
	throws CustomViewException {
		NmsTempCvBean tempCvBean = NmsFEUtil.nmsTempCvPile.getTempCV(id);
		if(tempCvBean != null){
			Hashtable propHash = tempCvBean.getCriteria();
			Properties props = new Properties();
			if(propHash != null){
				for(Enumeration keys = propHash.keys();keys.hasMoreElements();){
					String key = (String)keys.nextElement();
					if(key != null && propHash.get(key) != null)
						props.put(key,propHash.get(key));
				}
			}
			return props;
		}
		Properties props = new Properties();
		
		String sqlToGetAllCriteria = "";
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sqlToGetAllCriteria = "select CRITERIAID, PROPKEY, OPERATOR, PROPVALUE1, PROPVALUE2"+ " from CustomViewProps"  + " where VIEWID = '" + id + "'" + " AND USERNAME in('" + userName + "','"+"All')";	
		else 
			sqlToGetAllCriteria = "select CRITERIAID, PROPKEY, OPERATOR, PROPVALUE1, PROPVALUE2"+ " from CustomViewProps"  + " where VIEWID = '" + id + "'" + " AND USERNAME = '" + userName + "'";
		Vector resVect = new Vector();
		try {
			resVect = sqlUtil.executeQuery(
					sqlToGetAllCriteria, false, false);
		} catch (SQLException sqle) {
			throw new CustomViewException(sqle.getMessage(), sqle);
		}
		// An empty result means the view has no criteria, answered with the empty props.
		if (resVect.size() == 0) {
			return props;
		}
		String criteriaIDString, propKey, operator, propVal1, propVal2;
		Vector criteriaIdVect = (Vector) resVect.elementAt(0);
		Vector propKeyVect = (Vector) resVect.elementAt(1);
		Vector operatorVect = (Vector) resVect.elementAt(2);
		Vector propValVect = (Vector) resVect.elementAt(3);
		Vector propVal2Vect = (Vector) resVect.elementAt(4);
		for (int i = 0; i < criteriaIdVect.size(); i++) {
			criteriaIDString = (String) criteriaIdVect.elementAt(i);
			propKey = (String) propKeyVect.elementAt(i);
			operator = (String) operatorVect.elementAt(i);
			propVal1 = (String) propValVect.elementAt(i);
			propVal2 = (String) propVal2Vect.elementAt(i);
			props = mergeThis(props, propKey, operator, propVal1, propVal2);
		}
		return props;
	}
	/**
	 * Turns one stored criterion row back into the string form addCustomView accepts and appends
	 * it to the key's existing value. E.g. rows (name, NOT LIKE, "a*", NULL) and (name, =, "b",
	 * NULL) give name="!a*,b", and (time, BETWEEN, "5", "9") gives "<between> 5 and 9".
	 */
	private Properties mergeThis(Properties props, String propKey,String operator, String propVal1, String propVal2) {
		// The order matters: the NULL text for an absent value becomes empty first, and only then
		// is CV_NULL turned into NULL, so a value that was literally NULL survives the round trip.
		if(propVal1.equals("NULL")) propVal1= "";
		if(propVal2.equals("NULL")) propVal2= "";
		propVal1 = checkForCVNull(propVal1);
		propVal2 = checkForCVNull(propVal2);
		// Commas inside a value are escaped as \, so parseValue keeps them in one value when these
		// Properties are saved again.
		if (propVal1.indexOf(",") != -1)
			propVal1 = replace(propVal1, ",", "\\,");
		// BETWEEN rebuilds the range form; both != and NOT LIKE map back to a leading !, while =
		// and LIKE need no prefix because the presence of * chooses the operator when saved again.
		if (operator.equals("BETWEEN")) {
			propVal1 = "<between> " + propVal1 + " and " + propVal2;
		} else if (operator.indexOf("NOT") != -1 || operator.indexOf("!") != -1) {
			propVal1 = "!" + propVal1;
		}
		String val = props.getProperty(propKey);
		if (val != null) {
			propVal1 = val + "," + propVal1;
		}
		props.put(propKey, propVal1);
		return props;
	}
	/**
	 * Replaces every occurrence of oldStr with newStr. It skips one character past each match,
	 * which fits the single-character "," it is called with; e.g. "a,b" becomes "a\,b".
	 */
	private String replace(String value, String oldStr, String newStr) {
		String retString = "";
		int index = 0;
		do {
			index = value.indexOf(oldStr, index);
			if (index != -1) {
				String tem = value.substring(0, index);
				value = value.substring(index + 1);
				index = 0;
				retString = retString + tem + newStr;
			} else {
				retString += value;
			}
		} while (index != -1);
		return retString;
	}
	/**
	 * Count from the latest count pass of getTheDataForCustomView; addInternalSpecialProperties
	 * passes it to the data query as TOTALROWCOUNT, so the count pass has to run first. Shared by
	 * all calls on this object.
	 */
	private int totalObjectCount = 0;
	/**
	 * Fetches one page of a view. It runs a count pass, sizes the page in getViewData, mirrors the
	 * page position for latest or TopEdge requests, runs the data pass and returns a ViewData with
	 * rows, keys, paging and sort state. The criteria's order column, direction and view length
	 * are restored before returning; the from index is left at the page start and TopEdge stays
	 * removed from the caller's criteria.
	 */
	public ViewData getTheDataForCustomView(ViewCriteria criteria, boolean latest)
	throws CustomViewException {
		boolean rowSelection = false;
		Properties spProps = criteria.getSpecialProperties();
		// A rowSelected special property puts the data pass in row-selection mode, where the
		// result also carries the from index of the page holding the row and the view length is
		// not trimmed.
		if (spProps != null && spProps.getProperty("rowSelected") != null) {
			rowSelection = true;
		}
		if (criteria.getCriteria() == null)
			criteria.setPerformOR(false);
		String topEdge="false";
		Properties prop = criteria.getCriteria();
		// TopEdge is a paging flag, not a filter, so it is taken out of the caller's criteria; a
		// TopEdge stored with the view, read below, overrides it.
		if(prop !=null)
			topEdge=(String)prop.remove("TopEdge");
		
		int startIndex = criteria.getFromIndex();
		// -99 requests the last page (see getViewData); other negative starts are only logged and
		// later raised to 1.
		if ((startIndex < 0) && (startIndex != -99)) {
			System.err.println(NmsFEUtil.GetString("From Index is negative while getting the data for the custom view "
					+ criteria.getViewId()));
		}
		if (criteria.getViewLength() < 0) {
			throw new CustomViewException(
					NmsFEUtil.GetString("View length is negative while getting the data for the custom view ")+ criteria.getViewId());
		}

		Properties cvCriteria;
			if (criteria.isTemporaryCustomView()) {
				cvCriteria = new Properties();
			} else {
				cvCriteria = getCriteriaProps(criteria.getUserName(), criteria.getViewId(), null);
			}
			if(cvCriteria!=null){
				String cvTopEdge=(String)cvCriteria.remove("TopEdge");
				if(cvTopEdge!=null)
					topEdge=cvTopEdge;
			}
			
			// canYouGetAllProps returns true here, so all-properties mode is only switched off by
			// an override.
			if (!canYouGetAllProps(criteria, cvCriteria)) {
			criteria.setAllProperties(false);
		}
		// columns is null in all-properties mode, which skips this check. A sort column that is
		// not among the selected columns is dropped with a message instead of failing the query.
		String[] columns = getRequiredColumnNames(criteria);
		String tempOrderbyColumn = criteria.getOrderbyColumn();
		if ((columns != null) && (tempOrderbyColumn != null)
				&& (!tempOrderbyColumn.equals(""))) {


			int len = columns.length;
			boolean isSortColumnPresent = false;
			for (int i = 0; i < len; i++) {

				if (columns[i].equals(tempOrderbyColumn)) {
					isSortColumnPresent = true;
					break;
				}
			}
			if (!isSortColumnPresent) {
				System.err.println(NmsFEUtil.GetString("The Sort Column ")
						+ tempOrderbyColumn
						+ NmsFEUtil.GetString(" is not present in the view"));
				criteria.setOrderbyColumn("");
				tempOrderbyColumn = "";
			}
		}
		boolean tempIsAscending = criteria.isAscendingOrder();
		// Count pass: element 0 is the row count; for the Events module element 1 is the largest
		// event id, stored in the ViewData as its update threshold.
		Vector count = getAllDataForCustomView(criteria, cvCriteria, columns,
				latest, true);
		int totalCount = ((Integer) count.elementAt(0)).intValue();

		totalObjectCount = totalCount;
		int maxEventId = -1;
		int maxAlertId = -1;
		if(modName.equals("Events")){
			maxEventId = ((Integer)count.elementAt(1)).intValue();
		}
		
		// getViewData works out the page start from the count; its data and keys stay empty until
		// the data pass.
		ViewData data = getViewData(null,totalCount, criteria, latest, cvCriteria );
		
		if(maxEventId != -1)
			data.setEventUpdateThreshold(maxEventId);
		
		data.setOrderBy(criteria.getOrderbyColumn());
		data.setAscendingOrder(criteria.isAscendingOrder());
		criteria.setOrderbyColumn(tempOrderbyColumn);
		criteria.setAscendingOrder(tempIsAscending);
		// Nothing to fetch, so the count-only ViewData is returned.
		if (totalCount == 0) {
			return data;
		}
		int fromIndex = data.getFromIndex();
		int from = fromIndex;
		// For the latest page without a sort column the page position is mirrored: with 100 rows,
		// from 91 and length 10, from = 100 - (91 + 10 - 1) + 1 = 1. The query then orders by
		// sqlUtil's default column and the ViewData's order is cleared.
		if (latest) {
		     if(criteria.getOrderbyColumn() == null){
			from = totalCount - (fromIndex + data.getViewLength() - 1) + 1;
			if ((criteria.isAscendingOrder() && (from + criteria.getViewLength()) > totalCount)
					|| ((!criteria.isAscendingOrder() && (from <= 1)))) {
				data.setTopEdge(true);
			} else {
				data.setTopEdge(false);
			}
			data.setOrderBy(null);
			criteria.setOrderbyColumn(sqlUtil.getOrderByColumn());
		     }
		}
		// A TopEdge request mirrors the position the same way but keeps the criteria's sort
		// column.
		if(topEdge!=null && topEdge.equals("true")){
			from = totalCount - (fromIndex + data.getViewLength() - 1) + 1;
			if ((criteria.isAscendingOrder() && (from + criteria.getViewLength()) > totalCount)
					|| ((!criteria.isAscendingOrder() && (from <= 1)))) {
				data.setTopEdge(true);
			} else {
				data.setTopEdge(false);
			}
			data.setOrderBy(null);
	     }
		criteria.setFromIndex(from);
		int tempViewLength = criteria.getViewLength();
		// Trims the length so the last page does not run past the count: 100 rows from 95 with
		// length 10 asks for 6. Row-selection mode keeps the full length.
		if (!rowSelection && ((totalCount < (from + tempViewLength - 1)))) {
			criteria.setViewLength((totalCount - from) + 1);
		}
		Vector resultVector = getAllDataForCustomView(criteria, cvCriteria,
				columns, latest, false);
		criteria.setViewLength(tempViewLength);
		// In row-selection mode the last result element is a Vector whose first entry is the from
		// index of the page actually returned; it is removed before the keys, which then are the
		// last element.
		if(rowSelection) {
			Vector keysVect = (Vector) resultVector.remove(resultVector.size() - 1);
			fromIndex = ( ( Integer) keysVect.remove(0)).intValue();	
		}
		criteria.setFromIndex(fromIndex);
		data.setFromIndex(fromIndex);
		// The data result ends with the keys Vector; everything before it is row data.
		Vector keysVect = (Vector) resultVector.remove(resultVector.size() - 1);
		data.setData(resultVector);
		data.setKeys(keysVect);
		data.setAscendingOrder(criteria.isAscendingOrder());
		criteria.setOrderbyColumn(tempOrderbyColumn);
		criteria.setAscendingOrder(tempIsAscending);
		return data;
	}
	/**
	 * Counts the rows of a stored view under extra criteria; with null criteria OR is disabled and
	 * the view's own criteria decide.
	 */
	public int getTotalCount(String userName, String id, Properties criteriaProp, boolean performOR, boolean appendCriteria) 
	throws CustomViewException {
		if (criteriaProp == null)
			performOR = false;
		ViewCriteria criteria = new ViewCriteria(userName, id);
		criteria.setCriteria(criteriaProp);
		criteria.setPerformOR(performOR);
		criteria.setAppendCriteria(appendCriteria);
		Properties cvCriteria = getCriteriaProps(userName, id, null);
		Vector totalVect = getAllDataForCustomView(criteria, cvCriteria, null,
				false, true);
		return ((Integer) totalVect.firstElement()).intValue();
	}
	/**
	 * Counts the rows of a view; a temporary view contributes no stored criteria, so only the
	 * ViewCriteria's own criteria and scope apply.
	 */
	public int getTotalCount(ViewCriteria viewCriteria) 
	throws CustomViewException {
		Properties cvCriteria;
		if (viewCriteria.isTemporaryCustomView()) {
			cvCriteria = new Properties();
		} else {
			cvCriteria = getCriteriaProps(viewCriteria.getUserName(), viewCriteria.getViewId(), null);
		}
		Vector totalVect = getAllDataForCustomView(viewCriteria, cvCriteria, null,
				false, true);
		return ((Integer) totalVect.firstElement()).intValue();
	}
	/**
	 * Runs either a count or a data query. With onlyCount it returns [count], plus the largest
	 * event id for Events; otherwise it returns queryGen's data Vector, which ends with the keys.
	 * Caller criteria (p2) and stored view criteria (p1) are cloned before the special properties
	 * and severity conversion are applied; scope criteria (p3) are converted in place.
	 */
	protected Vector getAllDataForCustomView(ViewCriteria criteria,Properties cvCriteria,String[] columns,boolean latest, boolean onlyCount)
	throws CustomViewException {
		String sqlString = null;
		int fromIndex = criteria.getFromIndex();
		int viewLength = criteria.getViewLength();
		
		Properties criteriaProp = criteria.getCriteria();
		boolean appendCriteria = criteria.isAppendCriteria();
		boolean allProps = criteria.isAllProperties();
		boolean performOR = criteria.isPerformOR();
		String orderByColumn = criteria.getOrderbyColumn();
		boolean isAscendingOrder = criteria.isAscendingOrder();
		String userName = criteria.getUserName();
		Properties[] scopeCriteria = null;
		// Resets tableNames for this call from the getTablesToQuery hook, which by default hands
		// back the current value.
		tableNames = getTablesToQuery(criteria, cvCriteria);
		// Scope criteria come from cvScopeAPI when one is set and are also stored on the criteria
		// so that getViewData can copy them into the ViewData.
		if(cvScopeAPI != null){
			try {
				scopeCriteria = cvScopeAPI.getCriteria(modName,userName);
				criteria.setScopeCriteria(scopeCriteria);
			}
			catch(AuthorizationException ae){
				throw new CustomViewException(NmsFEUtil.GetString("AuthorizationException occured when retrieving scopecriteria props")+ae.getMessage());
			}
			catch(RemoteException re){
				throw new CustomViewException(NmsFEUtil.GetString("RemoteException occured when retrieving scopecriteria props")+re.getMessage());
			}
		}

		// A temporary view has no stored criteria, so it must bring its own.
		if (criteria.isTemporaryCustomView()) {
			if (criteriaProp == null)
				throw new CustomViewException(NmsFEUtil.GetString("Criteria cannot be null in ViewCriteria for a temporary custom view (ViewId is \"")+criteria.getViewId()+"\" )");
		}
		// With caller criteria: a stored view must exist in CustomView unless it is in the
		// temporary cache. The caller's criteria (p2) are used in every case; the stored ones (p1)
		// only with appendCriteria.
		if (criteriaProp != null) {
			if (!criteria.isTemporaryCustomView()) {
				boolean isTabCv = false;
				NmsTempCvBean tempCvBean = NmsFEUtil.nmsTempCvPile.getTempCV(criteria.getViewId());
				if(tempCvBean != null){
					isTabCv = true;
				}
				if(!isTabCv){
					String sqlToGetCustomViewProps = "";
					if(!PureUtils.userBasedTree && !userName.equals("All"))
						sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME  in('"+criteria.getUserName()+"','"+"All')";
					else
						sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME = '"+criteria.getUserName()+"'";
					Vector resVect = null;
					try {
						resVect = sqlUtil.executeQuery(sqlToGetCustomViewProps,false, true);
					} catch (SQLException sqle) {
						throw new CustomViewException(sqle.getMessage(), sqle);
					}
					if (resVect.size() < 1) {
						throw new CustomViewException(MessageFormat.format(NmsFEUtil.GetString("No Custom view found with the id \"{0}\" for user {1}"),new String[]{criteria.getViewId(),criteria.getUserName()}));
					}
				}
				
				
			}
			try {
			    Properties p1 = null;
			    Properties p2 = null;
			    Properties[] p3=null;
				// p1 stays null without appendCriteria, so only p2 and scope go to queryGen.
				if(appendCriteria){
					p1 = (Properties)cvCriteria.clone();
					addSpecialProperties(p1);
					p1=convStrSevToSev(p1);
				}
			    p2 = (Properties)criteriaProp.clone();
			    addSpecialProperties(p2);
			    p2=convStrSevToSev(p2);
			    // Each scope set is converted in place by convStrSevToSev, which removes its
			    // string severity keys.
			    if (scopeCriteria != null && scopeCriteria.length != 0) {
					int len = scopeCriteria.length;
					p3 = new Properties[len];
					for (int i = 0; i < len;i++) {
						p3[i]=convStrSevToSev(scopeCriteria[i]);
					}
			    }
				if (onlyCount) {
					try{
						sqlString = queryGen.getSqlStringForCount(p1, p3, p2 ,performOR); 
						// An empty count SQL means there is nothing to query and is answered with
						// zero counts, two of them for Events.
						if (sqlString != null && !sqlString.equals("")) {
							int totalCount = 0;
							int maxEventVal = -1;
							// For Events the count query is rebuilt to also select the largest
							// event id: everything before the uppercase FROM is replaced, so
							// "SELECT COUNT(*) FROM Event WHERE x" becomes "SELECT
							// COUNT(*),MAX(Event.<alias>) FROM Event WHERE x". A NULL maximum, as
							// with no rows, is reported as 0.
							if(modName.equals("Events")){
								String temp = "SELECT COUNT(*),MAX("+"Event."+sqlUtil.getAlias("id")+") "+sqlString.substring(sqlString.indexOf("FROM"));
								Vector tempVector = sqlUtil.executeQuery(temp,false,true);
								String tempCount = (String)tempVector.elementAt(0);
								String maxCount = (String)(tempVector.elementAt(1));
								totalCount = Integer.parseInt(tempCount);
								maxEventVal = maxCount.equals("NULL") ? 0 : Integer.parseInt(maxCount);
							}
							else {
								totalCount = queryGen.executeAndGetCount(sqlString);
							}
							Vector resultVector = new Vector();
							resultVector.add( new Integer(totalCount));
							if(maxEventVal != -1)
								resultVector.add( new Integer(maxEventVal));
							
							return resultVector;
						}
						else {
							Vector resultVector = new Vector();
							resultVector.add(new Integer(0));
							if(modName.equals("Events"))
								resultVector.add(new Integer(0));
							return resultVector;
						}
                	}
					catch (SQLException sqle) {
						throw new CustomViewException(NmsFEUtil.GetString("Exception occured while forming SQL to get Total Count"),sqle);
					}					
				} else {
					// Data pass: TOTALROWCOUNT carries the latest count to queryGen, and
					// rowSelected is copied from the special properties when any are set.
					if(appendCriteria){
						addInternalSpecialProperties(p1);
						
					}
					addInternalSpecialProperties(p2);
					if (!allProps) {
					    Properties spProps = criteria.getSpecialProperties();
                        if (spProps != null) {
                            addPropertiesfromCriteria(p2, spProps);
                        }
                        
					    // Selected-columns mode reads only the given columns; the all-properties
					    // branch below reads whole objects from tableNames.
					    return queryGen.getData( columns, p1, p3, p2 , performOR, fromIndex, viewLength, orderByColumn, isAscendingOrder);
					} else {
					    Properties spProps = criteria.getSpecialProperties();
					    if(spProps != null){
					        addPropertiesfromCriteria(p2,spProps);
					    }
							try{
							    return queryGen.getDataWithAllProps(p1, p3, p2 , tableNames, performOR, fromIndex, viewLength, orderByColumn, isAscendingOrder);
							}
							catch(SQLException sqle){
								// A Sorting based message from getAllOrderByString is passed on as
								// a localized message without the cause.
								if(sqle.getMessage().indexOf("Sorting based")>=0)
									throw new CustomViewException(NmsFEUtil.GetString(sqle.getMessage()));
								throw new CustomViewException(sqle.getMessage(), sqle);
							}
					}
				}
			} catch (SQLException sqle) {
				if(sqle.getMessage().indexOf("Sorting based")>=0)
					throw new CustomViewException(NmsFEUtil.GetString(sqle.getMessage()));
				throw new CustomViewException(sqle.getMessage(), sqle);
			}
		}
			else {
				// Without caller criteria only the stored view (or its cached bean) and scope
				// decide, and a stored view must exist.
				String module = null;
				String constraint = null;
				boolean isTabCv = false;
				NmsTempCvBean tempCvBean = NmsFEUtil.nmsTempCvPile.getTempCV(criteria.getViewId());
				if(tempCvBean != null){
					isTabCv = true;
					sqlString = tempCvBean.getSqlString();
				}
				if(!isTabCv){
					String sqlToGetCustomViewProps = "";
					if(!PureUtils.userBasedTree && !criteria.getUserName().equals("All"))
						sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME in('"+criteria.getUserName()+"','"+"All')";
					else 
						sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME = '"+criteria.getUserName()+"'";
					Vector resVect = null;
					try {
						resVect = sqlUtil.executeQuery(sqlToGetCustomViewProps,false, true);
					} catch (SQLException sqle) {
						throw new CustomViewException(sqle.getMessage(), sqle);
					}
					if (resVect.size() < 1) {
						throw new CustomViewException(MessageFormat.format(NmsFEUtil.GetString("No Custom view found with the id \"{0}\" for user {1}"),new String[]{criteria.getViewId(),criteria.getUserName()}));
					}
					module = (String) resVect.elementAt(0);
					constraint = (String) resVect.elementAt(1);
					sqlString = (String) resVect.elementAt(2);
				 }
				// The stored text NULL means no SQL; otherwise double quotes are turned into
				// single quotes.
				if (sqlString.equals("NULL"))
					sqlString = null;
				else {
					sqlString = sqlString.replace('"', '\'');
				}
				// p1 is the view's stored criteria, cloned so the special properties and severity
				// conversion do not change cvCriteria.
				Properties p1 = (Properties)cvCriteria.clone();
				addSpecialProperties(p1);
				p1 = convStrSevToSev(p1);
				Properties[] p3=null;
				if (scopeCriteria != null && scopeCriteria.length != 0) {
					int len = scopeCriteria.length;
					p3 = new Properties[len];
					for (int i = 0; i < len;i++) {
						p3[i] = convStrSevToSev(scopeCriteria[i]);
					}
				}
				
				if (onlyCount) {
					try{
						// The count SQL is built from the stored and scope criteria alone, with no
						// caller criteria.
						sqlString = queryGen.getSqlStringForCount(p1, p3, null, performOR);
						if (sqlString == null || sqlString.equals("")){
							Vector resultVector = new Vector();
							resultVector.add(new Integer(0));
							if(modName.equals("Events"))
								resultVector.add(new Integer(0));
							return resultVector;
						}
						else {
							int totalCount = 0;
							int maxEventVal = -1;
							if(modName.equals("Events")){
								String temp = "SELECT COUNT(*), MAX("+"Event."+sqlUtil.getAlias("id")+") "+sqlString.substring(sqlString.indexOf("FROM"));
								Vector tempVector = sqlUtil.executeQuery(temp,false,true);
								String tempCount = (String)tempVector.elementAt(0);
								String maxCount = (String)(tempVector.elementAt(1));
								totalCount = Integer.parseInt(tempCount);
								maxEventVal = maxCount.equals("NULL") ? 0 : Integer.parseInt(maxCount);
							}
							else {
								totalCount = queryGen.executeAndGetCount(sqlString);
							}
							Vector result = new Vector();
							result.add(new Integer(totalCount));
							if(maxEventVal != -1)
								result.add( new Integer(maxEventVal));
							
							return result;
						}

					}
					catch (SQLException sqle) {
						throw new CustomViewException(NmsFEUtil.GetString("Exception occured while forming SQL to get Total Count"),sqle);
					}
				} else {
					// Both branches add TOTALROWCOUNT and rowSelected to the stored criteria and
					// differ only in reading whole objects versus the selected columns.
					if (allProps) {
						addInternalSpecialProperties(p1);
						Properties spProps = criteria.getSpecialProperties();
		                if(spProps != null){
		                    addPropertiesfromCriteria(p1,spProps);    
		                }
								try{
								    return queryGen.getDataWithAllProps(p1, p3, null, tableNames, performOR, fromIndex, viewLength, orderByColumn, isAscendingOrder);
								}
								catch(SQLException sqle){
									if(sqle.getMessage().indexOf("Sorting based")>=0)
										throw new CustomViewException(NmsFEUtil.GetString(sqle.getMessage()));
									throw new CustomViewException(sqle.getMessage(), sqle);
								}
							
					}
					else {
						addInternalSpecialProperties(p1);
						Properties spProps = criteria.getSpecialProperties();
		                if(spProps != null){
		                    addPropertiesfromCriteria(p1, spProps);
		                }
		                try {
		                    return queryGen.getData( columns, p1, p3, null,performOR, fromIndex,
		                            viewLength,
		                            orderByColumn,
		                            isAscendingOrder
		                        );
		                }
		                catch(Exception excp) {
		                    // Any failure, not only SQLException, is printed and wrapped, with a
		                    // Sorting based message passed through localized.
		                    excp.printStackTrace();
		                    if(excp.getMessage().indexOf("Sorting based")>=0) {
		                        throw new CustomViewException(NmsFEUtil.GetString(excp.getMessage()));
		                    }
		                    throw new CustomViewException(excp.getMessage(), excp);
		                }
					}
				}
			}
	}
	
	/**
	 * Passes the count from the latest count pass to queryGen as TOTALROWCOUNT.
	 */
	private void addInternalSpecialProperties(Properties props){
		props.setProperty("TOTALROWCOUNT",totalObjectCount+"");
	}
	/**
	 * Copies the rowSelected value into the criteria that go to queryGen; skipped when prop is
	 * null.
	 */
	private void addPropertiesfromCriteria(Properties prop, Properties spProps) {
	    if(prop != null) {    
	        prop.setProperty("rowSelected",spProps.getProperty("rowSelected"));
	    }
	}

	/**
	 * Does nothing here; called on each criteria set before severity conversion in
	 * getAllDataForCustomView so that an override can add module-specific keys.
	 */
	protected void addSpecialProperties(Properties props){
		
	}

	/**
	 * Builds the SQL text for a view without running it: a count query, an all-properties query
	 * or, with caller criteria or scope, a column query. Unlike getAllDataForCustomView it calls
	 * cvScopeAPI without a null check, so a scope API must be set. Criteria sets pass through
	 * removeUnwantedCriteria and handleSpecialCase before severity conversion.
	 */
	protected String getSql(ViewCriteria criteria, Properties cvCriteria,
			String[] columns, boolean latest, boolean onlyCount,Vector tableNames)
	throws CustomViewException {
		String sqlString = null;
		String addsql = null;
		String addsql2 = null;
		
		Properties criteriaProp = criteria.getCriteria();
		boolean appendCriteria = criteria.isAppendCriteria();
		boolean allProps = criteria.isAllProperties();
		boolean performOR = criteria.isPerformOR();
		String userName = criteria.getUserName();
		Properties[] scopeCriteria = null;
		try{
			scopeCriteria = cvScopeAPI.getCriteria(modName,userName);
			criteria.setScopeCriteria(scopeCriteria);
		}
		catch(AuthorizationException ae){
			throw new CustomViewException(NmsFEUtil.GetString("AuthorizationException occured when retrieving scopecriteria props")+ae.getMessage());
		}
		catch(RemoteException re){
			throw new CustomViewException(NmsFEUtil.GetString("RemoteException occured when retrieving scopecriteria props")+re.getMessage());
		}
		if (criteria.isTemporaryCustomView()) {
			if (criteriaProp == null)
				throw new CustomViewException(NmsFEUtil.GetString("Criteria cannot be null in ViewCriteria for a temporary custom view (ViewId is \"")+criteria.getViewId()+"\" )");
		}

		// No caller criteria and no scope: the stored view decides. In this branch, when neither
		// onlyCount nor allProps is set, the stored SQLSTRING itself is returned, with double
		// quotes turned into single quotes, or null if it was NULL.
		if (criteriaProp == null && ((scopeCriteria == null) || (scopeCriteria.length == 0))) {
			String sqlToGetCustomViewProps = "";
			
			if(!PureUtils.userBasedTree && !userName.equals("All"))
				sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME in('"+criteria.getUserName()+"','"+"All')";
			else 
				sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME = '"+criteria.getUserName()+"'";
			
			Vector resVect = null;
			try {
				resVect = sqlUtil.executeQuery(sqlToGetCustomViewProps,false, true);
			} catch (SQLException sqle) {
				throw new CustomViewException(sqle.getMessage(), sqle);
			}
			if (resVect.size() < 1) {
				throw new CustomViewException(MessageFormat.format(NmsFEUtil.GetString("No Custom view found with the id \"{0}\" for user {1}"),new String[]{criteria.getViewId(),criteria.getUserName()}));
			}
			String module = (String) resVect.elementAt(0);
			String constraint = (String) resVect.elementAt(1);
			sqlString = (String) resVect.elementAt(2);
			if (sqlString.equals("NULL"))
				sqlString = null;
			else {
				sqlString = sqlString.replace('"', '\'');
			}
			if (onlyCount) {
				try {
					Properties p = (Properties)cvCriteria.clone();
					p = removeUnwantedCriteria(p);
					// handleSpecialCase may return an extra condition, which addAgeClause appends
					// after the count SQL is built; the hook here returns null.
					addsql = handleSpecialCase(p,true);
					p=convStrSevToSev(p);
					sqlString = queryGen.getSqlStringForCount(p, null, performOR);
					sqlString = addAgeClause(addsql, sqlString);
				} catch (SQLException sqle) {
					throw new CustomViewException(NmsFEUtil.GetString("Exception occured while forming SQL to get Total Count"),sqle);
				}
			} else if (allProps) {
				try {
					Properties p=(Properties)cvCriteria.clone();
					p=removeUnwantedCriteria(p);
					addsql = handleSpecialCase(p,true);
					p=convStrSevToSev(p);
					sqlString = queryGen.getSqlStringToGetAllProps(p, tableNames,performOR);
					sqlString = addAgeClause(addsql, sqlString);
				} catch (SQLException sqle) {
					
					throw new CustomViewException(sqle.getMessage(), sqle);
				}
			}
		} else {
			// Caller criteria or scope present: a stored view must exist; the stored criteria join
			// in when appendCriteria is set or scope is present, the caller's whenever they are
			// given.
			if (!criteria.isTemporaryCustomView()) {
				String sqlToGetCustomViewProps = "";
				if(!PureUtils.userBasedTree && !userName.equals("All"))
					sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME in('"+criteria.getUserName()+"','"+"All')";
				else 
					sqlToGetCustomViewProps ="select MODULE, CONSTRAIN, SQLSTRING from CustomView where VIEWID = '"+ criteria.getViewId()+"' AND USERNAME = '"+criteria.getUserName()+"'";
				
				Vector resVect = null;
				try {
					resVect = sqlUtil.executeQuery(sqlToGetCustomViewProps,
							false, true);
				} catch (SQLException sqle) {
					throw new CustomViewException(sqle.getMessage(), sqle);
				}
				if (resVect.size() < 1) {
					throw new CustomViewException(MessageFormat.format(NmsFEUtil.GetString("No Custom view found with the id \"{0}\" for user {1}"),new String[]{criteria.getViewId(),criteria.getUserName()}));
				}
			}
			try {
				Properties p1 = null;
				if (appendCriteria || ((scopeCriteria != null) && (scopeCriteria.length != 0))) {
					p1 = (Properties) cvCriteria.clone();
					p1 = removeUnwantedCriteria(p1);
					addsql = handleSpecialCase(p1,true);
					p1 = convStrSevToSev(p1);
				}
				Properties p2 = null;
				if (criteriaProp != null) {
					p2 = (Properties) criteriaProp.clone();
					p2 = removeUnwantedCriteria(p2);
					addsql2 = handleSpecialCase(p2,true);
					p2= convStrSevToSev(p2);
				}
				Properties[] p3=null;
				if (scopeCriteria != null && scopeCriteria.length != 0) {
						int len = scopeCriteria.length;
						p3 = new Properties[len];
						for (int i = 0; i < len;i++) {
							p3[i] = convStrSevToSev(scopeCriteria[i]);
						}
					}
				if (onlyCount) {
					try {
						sqlString = queryGen.getSqlStringForCount(p1, p3,p2, performOR);
					} catch (SQLException sqle) {
						throw new CustomViewException(
								NmsFEUtil.GetString("Exception occured while forming SQL to get Total Count"),
								sqle);
					}
				} else if (allProps) {
					try {
						sqlString = queryGen.getSqlStringToGetAllProps(p1,p3,p2,tableNames, performOR);
					} catch (SQLException sqle) {
						throw new CustomViewException(sqle
								.getMessage(), sqle);
					}
				} else {
					sqlString = queryGen.getSqlString(columns, p1, p3, p2, performOR);
				}
			} catch (SQLException sqle) {
				throw new CustomViewException(
						NmsFEUtil.GetString("Exception occured during sql string formation:")
						+ sqle.getMessage(), sqle);
			}
		}
			return sqlString;
	}
	/**
	 * Runs prepared SQL through getData with the same arguments.
	 */
	protected Vector getSpecificData(ViewCriteria criteria, Properties cvCriteria,String sqlString, String[] columns, boolean latest,boolean onlyCount,Vector tableNames) throws CustomViewException {
		return getData(criteria, cvCriteria, sqlString, columns, latest,
				onlyCount,tableNames);
	}
	/**
	 * Returns true here; getTheDataForCustomView switches all-properties mode off when an override
	 * returns false.
	 */
	protected boolean canYouGetAllProps(ViewCriteria criteria, Properties cvCriteria){
		return true;
	}
	/**
	 * Turns an age filter into a SQL condition on fieldName, resolved through sqlUtil.getAlias,
	 * with $relativetime$ or $actualtime$ placeholders that replaceAgeTokens fills later.
	 * ageString has four space-separated tokens: kind, operator, number and a fourth that is read
	 * and ignored. Fewer tokens throw NoSuchElementException and a non-integer number
	 * NumberFormatException.
	 */
	protected String getSqlAge(String ageString,String fieldName){
	    fieldName = sqlUtil.getAlias(fieldName);
	     StringTokenizer stemp = new StringTokenizer(ageString);
	     String ctrit = stemp.nextToken();
	     String operators = stemp.nextToken();
	     String critvalue = stemp.nextToken();
	     
	     stemp.nextToken();
	    
	     long startTime = 0;
	     int valueTime = Integer.parseInt(critvalue);
	     long resultTime = 0;
	     boolean hasR = false;
	     boolean hasA = false;
	     boolean hasDy = false;
	     boolean hasMi = false;
	     boolean hasHr = false;
	     String sql = "  ";
	     
	     // Kind flags are substring tests: R means relative to now, with the unit Mi, Hr or Dy; A
	     // means whole days counted back from today's midnight.
	     if(ctrit.indexOf("R") != -1){
	         hasR = true;
	     }
	     
	     if(ctrit.indexOf("A") != -1){
	         hasA = true;
	     }
	     if(ctrit.indexOf("Dy") != -1){
	         hasDy = true;
	     }
	     if(ctrit.indexOf("Mi") != -1)
	        hasMi = true;
	        
	     if(ctrit.indexOf("Hr") != -1)
	        hasHr = true;
	  
	   long temptime = 0;   
 	  if(hasA)
	  {
	         Calendar cal = Calendar.getInstance();
	     
			 cal.set(Calendar.HOUR_OF_DAY,0);
			 cal.set(Calendar.MINUTE,0);
			 cal.set(Calendar.SECOND,0);
			 cal.set(Calendar.MILLISECOND,0);
			 // For A, day n lies n - 1 days before today, so 1 means today; the multiplier equals
			 // the Dy one below (60000 * 60 * 24).
			 temptime = (valueTime-1)*86400000L;
	  
	  }
	  
	  // Relative offsets: 5 with Mi gives 300000, 2 with Hr gives 7200000, 1 with Dy gives
	  // 86400000. If several units appear the last one checked wins (Dy over Hr over Mi), and when
	  // A and R both appear a found unit replaces the A offset.
	  if(hasR)
	  {
	   if(hasMi)
	         temptime = valueTime*60000L;
	   if(hasHr)
	         temptime = valueTime*60000L*60;
	   if(hasDy)
	         temptime = valueTime*60000L*60*24;
	  }	     
	     
	// == with A selects one whole day: fieldName >= midnight - t AND fieldName < midnight - t +
	// 86400000, so "A == 1 x" selects today. Without A it is an exact match on now - t.
	if(operators.indexOf("==")!=-1)
	  {      
	    if(hasA)
	     {
	        sql = fieldName+" >= "+" "+" $relativetime$ "+" - "+temptime+""+" AND "+""+fieldName+" < "+" ( $relativetime$ "+" - "+temptime+" ) + "+86400000;
	        return sql;
	     }    
	    else
	     {
	       sql = fieldName+" = "+" $actualtime$ "+" - "+temptime;   
	       return sql;
	     } 
	   }
	  else if(operators.indexOf("<")!=-1)
	  {         
	      // < means younger than the offset, so the field must be after now - t (>= for <=, >
	      // otherwise); e.g. "RHr <= 2 x" gives fieldName >= $actualtime$ - 7200000.
	      if(operators.indexOf("=")!=-1)
	       {
	         
	        sql = fieldName+" >= "+" $actualtime$ "+" - "+temptime;  
	        return sql;
	       } 
	      else
	       {
	        
	        sql = fieldName+" > "+" $actualtime$ "+" - "+temptime;     
	        return sql;
	       }   
	  }
	      else if(operators.indexOf(">")!=-1)
	  {         
	          // > means older than the offset, so the field must be before now - t (<= for >=, <
	          // otherwise).
	          if(operators.indexOf("=")!=-1)
	           {   
	            sql = fieldName+" <= "+" $actualtime$ "+" - "+temptime;  
	            return sql;     
	           } 
	          else
	          {   
	            sql = fieldName+" < "+" $actualtime$ "+" - "+temptime;  
	            return sql;     
	          }   
	  }
	      
	   // An operator containing none of ==, < or > yields only blanks.
	   return sql;
	     
	      
	}
	  
	/**
	 * Runs an already built sqlString. With onlyCount it returns [count]. Otherwise it clones the
	 * criteria, lets handleSpecialCase adjust them, appends ORDER BY and runs queryGen's query
	 * with the caller criteria, the stored criteria, or both when appendCriteria is set, reading
	 * whole objects from tableNames in all-properties mode.
	 */
	protected Vector getData(ViewCriteria criteria,Properties cvCriteria,String sqlString,String[] tableColumns, boolean latest, boolean onlyCount,Vector tableNames)
	throws CustomViewException {
	    try {
	        String orderByColumn = criteria.getOrderbyColumn();
	        boolean isAscendingOrder = criteria.isAscendingOrder();
	        
	        if (onlyCount) {
	            int totalCount = queryGen.executeAndGetCount(sqlString);
	            Vector resultVector = new Vector();
	            resultVector.add(new Integer(totalCount));
	            return resultVector;
	        }
	        Properties props = null;
	        if(criteria.getCriteria() != null)
	            props = (Properties)criteria.getCriteria().clone();
	        
	        cvCriteria =(Properties)cvCriteria.clone();
	        boolean allProps = criteria.isAllProperties();
	        if(props != null){
	            handleSpecialCase(props,false);
	          if(criteria.isAppendCriteria())
	            	handleSpecialCase(cvCriteria,false);
	        }
	        else
	            handleSpecialCase(cvCriteria,false);
	        // addOrderByColumn may also rewrite the criteria's order column and direction to what
	        // was actually used.
	        sqlString = addOrderByColumn(criteria, sqlString, orderByColumn, latest, isAscendingOrder);
	        Vector resultVector = null;
	        if(props != null) {
	            props= removeUnwantedCriteria(props);
	            props = convStrSevToSev(props);
	        }
	        if(cvCriteria != null){
	            cvCriteria = convStrSevToSev(cvCriteria);
	            cvCriteria = removeUnwantedCriteria(cvCriteria);
	        }
	       
	        if (props != null) {
	            if (criteria.isAppendCriteria()) {
	                if (allProps) {
	                 	resultVector = queryGen.executeQueryAndGetAllProps(sqlString, tableNames, cvCriteria,props,criteria.getFromIndex(), criteria.getViewLength());
	                } else {
	                	resultVector = queryGen.executeQuery(sqlString,tableColumns, cvCriteria, props, false,criteria.getFromIndex(), criteria.getViewLength());
	                }
	            } else {
	                if (allProps) {
	                	resultVector = queryGen.executeQueryAndGetAllProps(sqlString, tableNames,null, props,criteria.getFromIndex(), criteria.getViewLength());
	                } else {
	                	resultVector = queryGen.executeQuery(sqlString,tableColumns, null, props, false,criteria.getFromIndex(), criteria.getViewLength());
	                }
	            }
	        } else {
	            if (allProps) {
	            	resultVector = queryGen.executeQueryAndGetAllProps(sqlString, tableNames,cvCriteria,null,criteria.getFromIndex(), criteria.getViewLength());
	            } else {
	            	resultVector = queryGen.executeQuery(sqlString,tableColumns, cvCriteria, null, false,criteria.getFromIndex(), criteria.getViewLength());
	            }
	        }
	        return resultVector;
	    } catch (SQLException sqle) {
	        throw new CustomViewException(sqle.getMessage(), sqle);
	    }
	}
	/**
	 * Replaces $relativetime$ with the millis of today's midnight and $actualtime$ with the
	 * current millis, both taken once per call. The string is split on every $, so any other $ in
	 * it is dropped as well.
	 */
	protected String replaceAgeTokens(String sqlString){
	    if (sqlString.indexOf("$relativetime$")!=-1 || sqlString.indexOf("$actualtime$")!=-1)
	    {
	    	Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY,0);
			cal.set(Calendar.MINUTE,0);
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND,0);
			long  starttimerel = cal.getTime().getTime();
	        long starttimeact = System.currentTimeMillis();

	        StringTokenizer tokenizer = new StringTokenizer(sqlString,"$");
	        StringBuffer sbf = new StringBuffer();
	        while(tokenizer.hasMoreTokens())
	        {
	         String token = tokenizer.nextToken();
	         if (token.equals("relativetime"))
	         {
	          sbf.append(String.valueOf(starttimerel));
	         }
	         else if(token.equals("actualtime"))
	         {
	          sbf.append(String.valueOf(starttimeact));
	         }
	         else
	         {
	          sbf.append(token);
	         }
	        }
	        sqlString = sbf.toString();
	       }	
	    return sqlString;
	}

	/**
	 * Adds an ORDER BY unless the SQL has one. Each comma-separated column is resolved to
	 * table.alias by getAllOrderByString and the direction is appended once at the end, so in SQL
	 * it applies only to the last column, e.g. "a,b" descending gives ORDER BY T.<a>,T.<b> DESC.
	 * The criteria's order column ends up as the last column listed.
	 */
	protected String addOrderByColumn(ViewCriteria criteria, String sqlString, String orderByColumn, boolean latest, boolean isAscendingOrder) throws CustomViewException {
		if (sqlString.indexOf("ORDER BY") == -1) {
			// UNION ALL queries are sorted by a fixed per-module column instead.
			if (sqlString.indexOf("UNION ALL") != -1) {
				return addOrderByColumnForUnion(criteria, sqlString,orderByColumn, latest, isAscendingOrder);
			}
			String orderBy = null;
			if ((orderByColumn != null) && !orderByColumn.equals("")) {
				StringTokenizer tok = new StringTokenizer(orderByColumn, ",");
				int count = tok.countTokens();
				for (int i = 0; i < count; i++) {
					String col = tok.nextToken();
					criteria.setOrderbyColumn(col);
					String orderByStr = getAllOrderByString(col);
					if(orderBy != null && !orderBy.equals(""))
						orderBy += "," + orderByStr;
					else
						orderBy = orderByStr;
				}
			}
			String ascordesc = " ASC ";
			criteria.setAscendingOrder(true);
			if (!isAscendingOrder) {
				ascordesc = " DESC ";
				criteria.setAscendingOrder(false);
			}
			if ((orderBy != null) && !orderBy.equals("")) {
				sqlString += " ORDER BY " + orderBy + ascordesc;
			} else if (latest && !isAscendingOrder) {
				String orderByStr = getAllOrderByString(sqlUtil.getOrderByColumn());
				if(orderByStr == null || orderByStr.equals(""))
					orderByStr = sqlUtil.getOrderByColumn();
				sqlString += " ORDER BY " + orderByStr + " DESC ";
				criteria.setOrderbyColumn(sqlUtil.getOrderByColumn());
				criteria.setAscendingOrder(false);
			}

		}
		return sqlString;
	}
	/**
	 * Sorts a UNION ALL query by a column fixed per module name, ignoring the requested one,
	 * qualified with queryGen's base table; it is descending for descending or latest requests,
	 * and the criteria are updated to match.
	 */
	protected String addOrderByColumnForUnion(ViewCriteria criteria, String sqlString, String orderByColumn,boolean latest, boolean isAscendingOrder) {
		if (sqlString.indexOf("ORDER BY") == -1) {
			if(modName.equals("Events"))
				orderByColumn = "id";
			else if(modName.equals("Alerts"))
				orderByColumn = "entity";
			else if(modName.equals("Network Database"))
				orderByColumn = "name";
			else if(modName.equals("Stats Admin"))
				orderByColumn = "agent";
			else if(modName.equals("Audit"))
				orderByColumn = "timeOfStart";
			else
				orderByColumn = sqlUtil.getOrderByColumn();
			sqlString += " ORDER BY "+queryGen.getBaseTable()+"."+ sqlUtil.getAlias(orderByColumn);
			criteria.setOrderbyColumn(sqlUtil.getAlias(orderByColumn));

			criteria.setAscendingOrder(true);
			if (!isAscendingOrder || latest) {
				sqlString += " DESC ";
				criteria.setAscendingOrder(false);

			}
		}
		return sqlString;
	}

	/**
	 * Resolves col to table.alias. No table list throws, more than one table throws the Sorting
	 * based message that the data callers look for, and an empty list gives an empty string.
	 */
	private String getAllOrderByString(String col) throws CustomViewException {
		String orderBy = "";
		Vector tableVect = queryGen.getAllTables(col,null);
		if(tableVect == null)
			throw new CustomViewException(NmsFEUtil.GetString("Cannot sort by the User Property Column : ")+col);
		if(tableVect == null)
			return orderBy;
		if(tableVect.size() > 1)
			throw new CustomViewException(NmsFEUtil.GetString("Sorting based on a property present in two different objects is not supported"));
		if(tableVect.size() == 1) {
			String tabName = (String)tableVect.firstElement();
			col = sqlUtil.getAlias(col);
			if(orderBy != null && !orderBy.equals(""))
				orderBy += "," + tabName + "." + col;
			else
				orderBy = tabName + "." + col;
		}
		return orderBy;
	}
	/**
	 * Fills a ViewData with paging state, leaving data and keys empty. Start -99, or 0 for a
	 * latest request, means the last page: 100 rows and length 25 give 76, and 10 rows give 1. A
	 * start past the end throws unless isAdjustFromIndex, which moves to the last page instead;
	 * starts of 0 or below become 1.
	 */
	protected ViewData  getViewData(ViewData viewData, int totalCount, ViewCriteria criteria, boolean latest,Properties cvCriteria)
	throws CustomViewException {
		if(viewData == null)
			viewData = new ViewData();
		viewData.setScopeCriteria(criteria.getScopeCriteria());
	    int size = totalCount;
		if (size == 0) {
			return setViewData(viewData,0, 0, criteria.getViewLength(), criteria.getOrderbyColumn(), new Vector(),new Vector(), cvCriteria, criteria.getCriteria(), criteria.isPerformOR(),criteria.isAppendCriteria(),criteria.isAscendingOrder());
		}
		int startIndex = criteria.getFromIndex();
		int viewLength = criteria.getViewLength();
		if ((startIndex == -99) || (latest && (startIndex == 0))) {
			int x = size - viewLength + 1;
			startIndex = (x > 0) ? x : 1;
		}
		if (startIndex > size) {
			if (!criteria.isAdjustFromIndex())
				throw new CustomViewException(
						NmsFEUtil.GetString("From Index is greater than the total objects while getting the data. FromIndex : ")
						+ startIndex + NmsFEUtil.GetString(", Total : ")
						+ size + ".");
			int x = size - viewLength + 1;
			startIndex = (x > 0) ? x : 1;
		}
		startIndex = (startIndex <= 0) ? 1 : startIndex;
		return setViewData(viewData,size, startIndex, viewLength, criteria.getOrderbyColumn(), new Vector(), new Vector(),
				cvCriteria, criteria.getCriteria(), criteria.isPerformOR(), criteria.isAppendCriteria(), criteria.isAscendingOrder());
	}
	/**
	 * topEdge marks the page at the newest end: ascending when from plus length exceeds the total
	 * (100 rows, from 76, length 25: 101 > 100), descending when from is 1 or less.
	 */
	protected ViewData setViewData(ViewData data,int totalLength, int fromIndex, int viewLength, String orderBy,
			Vector dataVect, Vector keysVect, Properties cvCriteria,
			Properties additionalCriteria, boolean performOR,boolean appendCriteria, boolean isAscendingOrder) {
		boolean topEdge = false;
		if ((isAscendingOrder && (fromIndex + viewLength) > totalLength)
				|| (!isAscendingOrder && (fromIndex <= 1))) {
			topEdge = true;
		}
		data.setTotalLength(totalLength);
		data.setFromIndex(fromIndex);
		data.setViewLength(viewLength);
		data.setData(dataVect);
		data.setKeys(keysVect);
		data.setOrderBy(orderBy);
		data.setCriteriaProperties(cvCriteria);
		data.setAdditionalCriteria(additionalCriteria);
		data.setTopEdge(topEdge);
		data.setPerformOR(performOR);
		data.setAppendCriteria(appendCriteria);
		data.setAscendingOrder(isAscendingOrder);
		return data;
	}
	/**
	 * Null stays null; every element must be a String.
	 */
	public String[] vectToStrArray(Vector vect) {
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
	 * Joins the values of the key properties with tabs, skipping missing, empty, NULL and null
	 * values; e.g. a, NULL, c gives "a\tc", and no usable value gives an empty string.
	 */
	protected String getKey(Properties objProps, String[] keyPropNames) {
		String ret = "";
		for (int i = 0; i < keyPropNames.length; i++) {
			String value = objProps.getProperty(keyPropNames[i]);
			if (value == null || value.equals("") ||value.equals("NULL")||value.equals("null")) {
				continue;
			} else if (ret.equals("")) {
				ret = value;
			} else {
				ret += "\t" + value;
			}
		}
		return ret;
	}

	/**
	 * Hands the connection to sqlUtil, which must already be set.
	 */
	public void setConnection(Connection conn) {
		
		sqlUtil.setConnection(conn);
	}
	public void setAPI(com.adventnet.nms.util.CommonAPI commonAPI){
		
		this.commonAPI = commonAPI;
	}
	/**
	 * Wires both helpers to the JDBC API and loads the module's table list used by all-properties
	 * queries; tableNames is null until this runs.
	 */
	public void setJDBCAPI(JdbcAPI jdbcAPI){
		queryGen.setRelationalInterface(new RelationalIfcImpl(jdbcAPI));
		sqlUtil.setJdbcAPI(jdbcAPI);
		tableNames = sqlUtil.getTablesBelongingToThisModule();
	}
	/**
    *This method is used to set the SeverityFEAPI instance
    */
	public void setSeverityAPI(SeverityFEAPI sevAPI){
		this.sevAPI = sevAPI; 
	}
	public void setCustomViewScopeAPI(CustomViewScopeAPI cvScopeAPI){
		this.cvScopeAPI = cvScopeAPI;
	}
	/**
	 * Override this method to choose the tables queried for the given
	 * view criteria. By default all the tables of this module are returned.
	 */
	protected Vector  getTablesToQuery(ViewCriteria viewCriteria, Properties cvCriteria) throws CustomViewException {
			return tableNames;
	}
	/**
	 * True when a CustomView row with this VIEWID exists for the user (and All in shared mode);
	 * the second argument is the id matched.
	 */
	private boolean isViewIdAlreadyAvailable(String userName,String criteriaID) throws SQLException {
		String sql = "";
		if(!PureUtils.userBasedTree && !userName.equals("All"))
			sql = "select VIEWID from CustomView where VIEWID = '"+ criteriaID +"'" + " AND USERNAME in('"+ userName +"','"+"All')";
		else 
			sql = "select VIEWID from CustomView where VIEWID = '"+ criteriaID +"'" + " AND USERNAME = '"+ userName +"'";
		Vector v = sqlUtil.executeQuery(sql,true,true);
		return(v.size() != 0);
	}
	/**
	 * Adds a view from a generic node call. The directive keys <PARENT>, <MODULE>, <VIEWNAME>,
	 * fromMap, FieldsWanted and isTabView are removed from viewProperties so the rest become
	 * criteria. With fromMap "true" FieldsWanted is a string parsed by getTableColumnsFromString,
	 * otherwise a TableColumn array; isTabView "true" caches the view instead of storing it.
	 * Afterwards only <MODULE> and <VIEWNAME> are put back.
	 */
	public boolean addNode(String nodeId, String userName,String parent, Properties viewProperties) throws NmsStorageException {
        TableColumn[] tableColumns = null;
        String parentID = null;
        if((parentID = (String)viewProperties.remove("<PARENT>")) == null){
            parentID = parent;
        }
        String module = (String)viewProperties.remove("<MODULE>");
	    String viewName = (String)viewProperties.remove("<VIEWNAME>");
	    String fromMap = (String) viewProperties.remove("fromMap");
	    if(fromMap != null && fromMap.equalsIgnoreCase("true")){
	    	tableColumns = getTableColumnsFromString( ((String)viewProperties.remove("FieldsWanted")));
	    }
	    else
	    	tableColumns = (TableColumn[])viewProperties.remove("FieldsWanted");
        if(tableColumns == null){
            tableColumns = getDefaultColumns();
        }
        String tabView =  (String)viewProperties.remove("isTabView");
        try {
	        if(tabView != null && tabView.equalsIgnoreCase("true"))
	        	addCustomView(userName,nodeId,module,viewName,parentID,tableColumns,viewProperties,true);
	        else
	        	addCustomView(userName,nodeId,module,viewName,parentID,tableColumns,viewProperties);
        }
        catch(CustomViewException e){
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally {
			if(module != null)
				viewProperties.put("<MODULE>",module);
			if(viewName != null)
				viewProperties.put("<VIEWNAME>",viewName);
		}
        return true;
    }
	/**
	 * Same as addNode, with every exception wrapped in NmsStorageException.
	 */
	public boolean insertNode(String nodeId, String userName,String parent, Properties viewProperties) throws NmsStorageException {
		try {
            return addNode(nodeId,userName,parent,viewProperties);
        }
        catch(Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
    /**
     * Modifies a view; <PARENT> is discarded, so the parent cannot change here, and FieldsWanted
     * must be a TableColumn array.
     */
    public boolean modifyNode(String nodeId, String userName,Properties viewProperties) throws NmsStorageException {
		viewProperties.remove("<PARENT>");
		boolean result = false;
		TableColumn[] tableColumns = (TableColumn[])viewProperties.remove("FieldsWanted");
		if(tableColumns == null){
		    tableColumns = getDefaultColumns();
		}
		try {
			result = modifyCustomView(userName,nodeId,tableColumns,viewProperties);
			return result;
		}
		catch(CustomViewException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
    public boolean removeNode(String nodeId,String userName) throws NmsStorageException {
		boolean result = false;
		try {
			result = removeCustomView(userName,nodeId);
			return result;
		}
		catch(CustomViewException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
	public boolean deleteAllTraces(String moduleName,String userName) throws NmsStorageException {
		
		return true;
    }

	/**
	 * Parses "k1=v1;k2=v2" into Properties, splitting each part at its first =, so values may
	 * contain = but not ;. A part with no = makes substring throw. Null or blank input gives empty
	 * Properties.
	 */
	private Properties getCriteriaFromString(String criteriaString){
		Properties props = new Properties();
		if((criteriaString == null) || (criteriaString.trim().length() == 0)){
			return props;
		}
		StringTokenizer toks = new StringTokenizer(criteriaString, ";");
		int count = toks.countTokens();
		for(int i = 0 ; i<count ; i++){
			String oneCriteria = toks.nextToken();
			int index = oneCriteria.indexOf("=");
			String propKey = oneCriteria.substring(0,index);
			String propVal = oneCriteria.substring(index+1);
			props.setProperty(propKey,propVal);
		}
		return props;
	}

	/**
	 * Parses "Display=column=width;..." into TableColumns: the first field is the display name,
	 * the second the column name, the optional third the width, 75 when absent. E.g.
	 * "Name=name=120;Status=status" gives widths 120 and 75. Null or blank input gives null, so
	 * callers fall back to getDefaultColumns.
	 */
	private TableColumn[] getTableColumnsFromString(String columnsString){
		if((columnsString == null) || (columnsString.trim().length() == 0)){
			return null;
		}
		StringTokenizer toks = new StringTokenizer(columnsString, ";");
		int count = toks.countTokens();
		TableColumn[] tc = new TableColumn[count];
		for(int i = 0 ; i<count ; i++){
			String columnEntry = toks.nextToken();
			StringTokenizer fields = new StringTokenizer(columnEntry, "=");
			String columnName = fields.nextToken();
			String columnID = fields.nextToken();
			String width = "75";
			if(fields.hasMoreTokens())
				width = fields.nextToken().trim();
			tc[i] = new TableColumn(columnID,columnName,Integer.parseInt(width));

		}
		return tc;
	}

	/**
	 * Stores a view described by the attribute list keys PARENT, MODULE-NAME, TREE-NAME,
	 * TABLE-COLUMNS and VIEW-CRITERIA. Returns the list, now without TABLE-COLUMNS and
	 * VIEW-CRITERIA, on success; any failure is logged and null is returned instead of thrown.
	 */
	public Properties updateNode(String nodeId, String userName,Properties attrbList) throws NmsStorageException {
		TableColumn[] tableColumns =null;
		String parentID = null;
        String module = null;
	    String viewName = null;
	    Properties viewProps = new Properties();
		parentID = attrbList.getProperty("PARENT");
		// These node ids are placed directly under All regardless of PARENT.
		if(nodeId.equalsIgnoreCase("Alerts")||nodeId.equalsIgnoreCase("Events") || nodeId.equalsIgnoreCase("Network Database") || nodeId.equalsIgnoreCase("Stats Admin") ||nodeId.equalsIgnoreCase("Policy"))
			parentID = "All";
		module=attrbList.getProperty("MODULE-NAME");
		viewName = attrbList.getProperty("TREE-NAME");
		String tableColumn = (String) attrbList.remove("TABLE-COLUMNS");
		String viewCriteria = (String)attrbList.remove("VIEW-CRITERIA");
		tableColumns = getTableColumnsFromString(tableColumn);
		if(tableColumns == null){
		    tableColumns = getDefaultColumns();
		}
		if(viewCriteria != null){
			viewProps = getCriteriaFromString(viewCriteria);
		}
		try{
			addCustomView(userName,nodeId,module,viewName,parentID,tableColumns,viewProps);
			return attrbList;
		}catch(Exception e){
		    System.err.println(NmsFEUtil.GetString("Exception occured while populating the database for user : "+userName+" and Node : "+ nodeId + "..." + e.getMessage()));
		    return null;
		}
    }
    /**
     * Returns a view's columns and criteria as text: TABLE-COLUMNS concatenates each TableColumn's
     * toString, and VIEW-CRITERIA lists each criterion as key=value; in the form
     * getCriteriaFromString reads. Throws NmsStorageException when the id does not exist for the
     * user.
     */
    public Properties getNodeAttributes(String id, String userName) throws NmsStorageException {
		try {
            if(!isViewIdAlreadyAvailable(userName,id)){
                CustomViewException cve = new CustomViewException(MessageFormat.format(NmsFEUtil.GetString("Not a valid ID/userName for userName : {0} ID : {1}"),new String[]{userName,id}));
                throw new NmsStorageException(cve.getMessage(), cve);
            }    
			Properties prop = new Properties();
			Properties criteriaName = getCriteriaProps(userName,id,null);
			TableColumn[] tablecolumn = getAllColumnsForCustomView(userName,id);
			StringBuffer resultTableCol = new StringBuffer();
			StringBuffer  resultConstraint = new StringBuffer();
			for (int i = 0 ; i < tablecolumn.length ; i++){
				TableColumn tc = tablecolumn[i];
				resultTableCol.append(tc.toString());
			}
			if(resultTableCol != null)
				prop.put("TABLE-COLUMNS",resultTableCol.toString());
			Enumeration en = criteriaName.propertyNames();
			while ( en.hasMoreElements() ) {
				String key = (String)en.nextElement();
				String value = criteriaName.getProperty(key);
				resultConstraint.append(key);
				resultConstraint.append("=");
				resultConstraint.append(value);
				resultConstraint.append(";");
			}
			if(resultConstraint != null)
				prop.put("VIEW-CRITERIA", resultConstraint.toString());
			if(prop == null)
				prop.put("NoElement","NoElement");
			return prop;
		}
        catch(Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
	}
	/**
	 * Returns null in all-properties mode, meaning every property is read. Otherwise a temporary
	 * view takes its columns from the criteria, a stored view from CustomViewColumns, and
	 * sqlUtil's special keys are appended.
	 */
	protected String[] getRequiredColumnNames(ViewCriteria criteria)
	throws CustomViewException {
		String[] columns = null;

		if (!criteria.isAllProperties()) {
			Vector tableColumns;
			if (criteria.isTemporaryCustomView()) {
				TableColumn[] tableColumnArr = criteria.getTableColumns();
				if(tableColumnArr == null)
					tableColumns = new Vector();
				else 
					tableColumns = getColVect(tableColumnArr);
			} else {
				try {
					tableColumns = getAllColumnNamesForCustomView(criteria.getUserName(),criteria.getViewId());
				} catch (SQLException sqle) {
					throw new CustomViewException(sqle.getMessage(), sqle);
				}
			}
			tableColumns = addDefaultColumns(tableColumns);
			columns = vectToStrArray(tableColumns);
		}

		return columns;

	}
	/**
	 * Turns a pattern such as "critical,maj*" into the comma-separated numeric values of every
	 * severity name it matches, using checkString with exact match, which still ignores case and
	 * allows wildcards. Blank input and any error give null, which leaves the criteria without
	 * that key in convStrSevToSev.
	 */
	public String convertStringSevToSev(String stringseverity){
    		if (stringseverity != null && !stringseverity.trim().equals("")) {
    			try {
    				Vector sevNames =  sevAPI.getNames("ticket!!");
    				String retStr = "";
    				for (Enumeration en = sevNames.elements(); en.hasMoreElements();) {
    					String name = (String) en.nextElement();
    					if (checkString(name, stringseverity, true)) {
    						int val = sevAPI.getValue("ticket!!", name);
    						if (retStr.equals(""))
    							retStr = String.valueOf(val);
    						else
    							retStr += "," + val;
    					}
    				}
    				if (retStr.equals(""))
    					// This is expected to give no values.
    					retStr = "-99";
    				return retStr;
    			} catch (Exception e) {
    				System.err.println(NmsFEUtil.GetString("Error occured while converting stringseverity to severity")+e);
    				e.printStackTrace();
    				return null;
    			}
    		}
    		return null;
    	}	

	/**
	 * Checks if a String(objvalue) is present in a Delimited Seperated String(propval)
	 * @param objval String(String object in objectProps).
	 * @param propval Delimited String(String from propProperties)
	 * @return True if matched else False.
	 */
	public  boolean checkString(String objval, String propval) {
		return checkString(objval,propval,false);
	}
					
	/**
	 * Checks if a String(objvalue) is present in a Delimited Seperated String(propval)
	 * @param objval String(String object in objectProps).
	 * @param propval Delimited String(String from propProperties)
	 * @param exactmatch If true,do exact match else use wild cards also
	 * @return True if matched else False.
	 */
	public  boolean checkString(String objval, String propval,boolean exactmatch) {
		// Both sides are trimmed and lowercased. A comma list is OR: the first part that matches
		// ends the search, and a part ending in a backslash is rejoined with the next, so "a\,b"
		// is the one value a,b. An && list is AND. Commas take precedence, so && inside a comma
		// list is literal text.
		if (propval == null)
			return true;
		if (objval == null)
		    return false;
		boolean decision = true;
		String propvalue = propval.trim().toLowerCase();
		String objvalue = objval.trim().toLowerCase();
		String s = "";
		String sub = "";		
		// Example: "cri*,maj" against "Major": cri* fails, maj is a prefix of major, so the result
		// is true.
		if (propvalue.indexOf(",") >= 0) {			
			int index = 0;
			int len = propvalue.length();
			while (index < len) {				
				int ind = propvalue.indexOf(",", index);
				if (ind == -1) {
					sub = propvalue.substring(index);					
				} else {
					sub = propvalue.substring(index, ind);					
				}
				s = s + sub;		
				index += (sub.length() + 1);				
				if (sub.endsWith("\\")) {
					s = s.substring(0,s.length()-1) + ",";					
				} else {					
					s= s.trim();
					if (s.equals("") || s.equals(","))
						continue;					
					// If the property has to be compared with the string;
					decision = checkOneString(s, objvalue, exactmatch);					
					// Once a single property is satisfied , Or logic an terminate.
					if (decision)
						break;
					else
						s = "";
					// Goto the next property in Delimited Seperated String 
				}
			}
			if ((index == len) && (!s.equals("")) && !s.equals(",")) {				
				decision = checkOneString(s, objvalue, exactmatch);				
			}
			return decision;
		} else if (propvalue.indexOf("&&") >= 0) {
			// Every part must match; the first failing part stops the loop with false.
			int index = 0;
			int len = propvalue.length();
			while (index < len) {				
				int ind = propvalue.indexOf("&&", index);
				if (ind == -1) {
					sub = propvalue.substring(index);					
				} else {
					sub = propvalue.substring(index, ind);					
				}
				s += sub.trim();				
				index += (sub.length() + 2);;
				s= s.trim();
				if (s.equals(""))
					continue;				
				// If the property has to be compared with the string;
				decision = checkOneString(s, objvalue, exactmatch);				
				// If the all the property satisfied the condition only return true.
				if (decision)
					s = "";
				else
					break;
			}	
			if ((index == len) && (!s.equals(""))) {
				decision = checkOneString(s, objvalue, exactmatch);				
			}		
			return decision;
		} else {
			decision = checkOneString(propvalue, objvalue, exactmatch);
			return decision;
		}		
	}
	public boolean checkOneString(String propval, String objval) {
		return checkOneString(propval, objval,false);
	}
	// With exactmatch, plain values must be equal instead of being a prefix
	public boolean checkOneString(String propval, String objval,boolean exactmatch) {
		try {
			if (propval == null)
				return true;
			if (objval == null) {
			    objval = "NULL";
			}

			String propvalue = propval.trim();
			String objvalue = objval.trim();
			if (propvalue == null || propvalue.equals("")) {
				return true;
			}
			if (propvalue.startsWith("<between>")) {
				return treatSpecialCase(propvalue, objvalue);
			}
			if (propvalue.charAt(0) == '<'
					&& propvalue.charAt(propvalue.length() - 1) == '>'
					&& !propvalue.substring(1, propvalue.length() - 1)
					.equalsIgnoreCase("between")) {
				if (propvalue.substring(1, propvalue.length() - 1).equals(
						objvalue)) {
					return true;
				} else {
					return false;
				}
			}
			String sub = propvalue.substring(1);
			sub = sub.trim();
			if (propvalue.charAt(0) == '!' && sub.length() > 0 && sub.charAt(0) == '<'
					&& sub.charAt(sub.length() - 1) == '>'
					&& !sub.substring(1, sub.length() - 1).equalsIgnoreCase(
					"between")) {
				if (sub.substring(1, sub.length() - 1).equals(objvalue)) {
					return false;
				} else {
					return true;
				}

			} else if (propvalue.endsWith("*") && propvalue.length() == 1) {
				return true;
			} else if (propvalue.startsWith("!"))
			{
				if (propvalue.length() == 1) {
					return false;
				}
				// !x: with a wildcard the recursive match is inverted; otherwise x must not be a
				// prefix, or with exactmatch not equal.
				propvalue = propvalue.substring(1);
				if (propvalue.indexOf("*") >= 0) {
					boolean recur = checkOneString(propvalue, objvalue,
                            exactmatch);
					return !recur;
				} else if(exactmatch){
					if (objvalue.equals(propvalue))
						return false;
					else
						return true;
				}	
				else {
					if (objvalue.startsWith(propvalue))
						return false;
					else
						return true;
				}
			} else if (propvalue.indexOf("*") != -1) {
				// Wildcard match: the first literal must be a prefix, middle literals are found
				// left to right after the previous match, and the last literal must end the value.
				// E.g. "a*b*c" against "axbyc": a at 0, b found at 2, c ends the value, so true.
				StringTokenizer temp = new StringTokenizer(propvalue, "*",
						true);
				int index = 0;
				String tempStr = objvalue;
				if (temp.hasMoreTokens()) {
					String token = temp.nextToken();
					if (!token.equals("*")) {
						if (!tempStr.startsWith(token))
							return false;
						else
							index = token.length();
					}

					while (temp.hasMoreTokens()) {
						token = temp.nextToken();

						if (token.equals("*")) {
							continue;
						}
						if (temp.hasMoreTokens()) {
							index = tempStr.indexOf(token, index);
							if (index == -1)
								return false;
							else
								index += token.length();
							// When a middle literal reaches the end of the value, the match
							// succeeds only if just a trailing * is left in the pattern.
							if (index >= tempStr.length()) {
								token = temp.nextToken();
								if (temp.hasMoreTokens()) {
									return false;
								} else {
									return true;
								}
							}
						} else {
							if (tempStr.endsWith(token))
								return true;
							else
								return false;
						}
					}
					// All literals matched, or the pattern ended in *.
					return true;
				} else {
					return true;
				}
			} else {
				if(exactmatch){
					if(!objvalue.equals(propvalue))
						return false;
					else
						return true;
				}	
				if (objvalue.startsWith(propvalue))
					return true;
				else {
					return false;
				}
			}

		} catch (Exception ee) {
			System.err.println(NmsFEUtil.GetString("error while checking object properties ")+ee);
			ee.printStackTrace();
			return true;
		}
		
	}

	/**
	 * Cache for treatSpecialCase: the bounds parsed from the last range pattern, kept in
	 * prevpropval, with -1 meaning no bound. Shared by all calls on this object.
	 */
	private long time1=-1;
	private long time2=-1;
	private String prevpropval="";

	/**
	 * Tests a numeric value against "<between> a and b", both ends inclusive: bounds 100 and 200
	 * accept 150 and 200 and reject 250. Bounds are reparsed only when the pattern differs from
	 * the previous call. A missing or unparsable bound is open, so "<between> 100" accepts
	 * anything from 100 up; a non-numeric value is rejected.
	 */
	private  boolean treatSpecialCase(String propval, String objval) {
		String propvalue = propval.trim();
		String objvalue = objval.trim();
		if(propvalue.startsWith("<between>"))
		{
		    long time = 0;
		    try {
		    	time = Long.parseLong(objvalue);
		    }
		    catch (NumberFormatException e) {
		    	System.err.println("Invalid value in event properties "+objval);
		    	return false;
		    }
		    if(!prevpropval.equals(propvalue)){
			    int indexOfand = propvalue.indexOf("and");
			    if(indexOfand < 0) { 
			    	indexOfand = propvalue.length();
			    	time2 =-1;
			    }
			    else {
			    	try {
				    	String extension = (propvalue.substring(indexOfand+3)).trim();
				    	if(extension == null || extension.equals("")) time2 = -1;
				    	else time2 = Long.parseLong(extension);
			    	}
			    	catch (NumberFormatException e) {
			    		time2 = -1;
				    	System.err.println(NmsFEUtil.GetString("Invalid value in event filter properties ")+propval);
				    }
			    }
			    int indexOfgt = propvalue.indexOf(">");
			    try {
			    	// The lower bound is the text between the first > and the and, or the end of
			    	// the pattern when there is no and.
			    	String starttime = (propvalue.substring(indexOfgt+1,indexOfand)).trim();
			    	if(starttime == null || starttime.equals("")) time1 = -1;
			    	else {
				    	time1 = Long.parseLong(starttime);
			    	}
		    	}
		    	catch (NumberFormatException e) {
		    		time1 = -1;
			    	System.err.println(NmsFEUtil.GetString("Invalid value in event filter properties ")+propval);
			    }
			    prevpropval = propvalue;
		    }
		    if(time1 != -1 && time < time1) return false;
		    if(time2 != -1 && time > time2) return false;
		    return true;
		}	
		return false;
	}
	/**
	 * Replaces stringseverity, stringpreviousseverity and stringstatus with severity,
	 * previousSeverity and status holding numeric value lists, all converted through the severity
	 * API. Changes and returns the same Properties; a key whose conversion gives null is only
	 * removed.
	 */
	private Properties convStrSevToSev(Properties props){
		String stringseverity = (String)props.remove("stringseverity");
		String severityCriteria = convertStringSevToSev(stringseverity);
		if(severityCriteria != null){
			props.setProperty("severity",severityCriteria);
		}
		String stringpreviousseverity = (String)props.remove("stringpreviousseverity");
		String previousSeverityCriteria = convertStringSevToSev(stringpreviousseverity);
		if(previousSeverityCriteria != null){
			props.setProperty("previousSeverity",previousSeverityCriteria);
		}
        
        String stringstatus = (String)props.remove("stringstatus");
        String status = convertStringSevToSev(stringstatus);
        if(status!= null){
            props.setProperty("status",status);
        }
		return props;
	}
	/**
	 * Saves column widths and order, then sort and length into the panel properties. An
	 * SQLException is printed and reported as false.
	 */
	public boolean saveViewState(String userName, String viewId,int viewlength, String orderByColumn, boolean isAscend,TableColumn[] tabCol) throws CustomViewException{
		try {
			updateTableColumn(userName,viewId,tabCol);
			setSaveProps(userName,viewId,viewlength, orderByColumn, isAscend);
    		return true;
    	} catch (SQLException e) {
    		
    		e.printStackTrace();
    		return false;
    	}
	}
	/**
	 * Sets WIDTH and COLUMNINDEX for each given column, matched by name, with the array position
	 * as the index; columns not listed keep their values and new ones are not inserted.
	 */
	private void updateTableColumn(String userName, String viewId,TableColumn[] tabCol) throws SQLException{
		String mainSql = "UPDATE CustomViewColumns SET ";
		String sqlStringForSave = null;
		for (int i = 0; i < tabCol.length; i++) {
			if(!PureUtils.userBasedTree && !userName.equals("All"))
				sqlStringForSave = mainSql + "WIDTH" + " = "+"" + tabCol[i].getWidth() + "," + "COLUMNINDEX" + " = " + ""+ i +"" + " where COLUMNNAME" + " = " + "'" +tabCol[i].getColumnName() + "'" + " AND "+ "VIEWID"+" = "+"'"+ viewId+"'"+" AND "+"USERNAME"+ " in( " + "'" + userName +"','" + "All')";
			else 
				sqlStringForSave = mainSql + "WIDTH" + " = "+"" + tabCol[i].getWidth() + "," + "COLUMNINDEX" + " = " + ""+ i +"" + " where COLUMNNAME" + " = " + "'" +tabCol[i].getColumnName() + "'" + " AND "+ "VIEWID"+" = "+"'"+ viewId+"'"+" AND "+"USERNAME"+ " = " + "'" + userName +"'";
			
			sqlUtil.executeUpdate(sqlStringForSave);
		}
	}
	
	/**
	 * Merges VIEW-LENGTH, ORDERBYCOLUMN and ISASCENDING into the JSON PANELPROPS of the user's
	 * PanelTree row for this node. Without a row, or if reading or parsing fails (printed),
	 * nothing is written. Only the user's own row is matched, never All.
	 */
	private void setSaveProps(String userName,String viewId, int viewlength, String orderByColumn, boolean isAscend) throws SQLException {
		JSONObject js = null;
		try 
		{  
			String sqlStringProps = "";
			sqlStringProps="select PANELPROPS from PanelTree" + "  where NODEID = '"+ viewId +"'" + "AND "+"USERNAME"+ " = " + "'" + userName +"'";
			Vector resVect1 = sqlUtil.executeQuery(sqlStringProps,true,true);
			String jsString="";
			if(resVect1.size()!=0){
				jsString=(String)resVect1.elementAt(0);
				js= new JSONObject(jsString);
				js.put("VIEW-LENGTH" , viewlength);
				js.put("ORDERBYCOLUMN",orderByColumn);
				js.put("ISASCENDING", isAscend);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		if(js != null){
			String jsUpdate="update PanelTree set PANELPROPS " + " = " + "'" + js.toString() +"'" + " where username" + " = " + "'" + userName + "'" + " AND " + "NODEID" + " = "+ "'"+ viewId +"'";
			sqlUtil.executeUpdate(jsUpdate);
		}
	}
}
