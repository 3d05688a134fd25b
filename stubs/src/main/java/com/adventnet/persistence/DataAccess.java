// Stand-in for the maker's persistence framework (com.adventnet.persistence.DataAccess): reads
// and writes rows of the program's tables over JDBC, on the connection StandAlonePersUtil opens
// from conf/database_params.conf. Values always go in as statement parameters.
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.persistence.standalone.StandAlonePersUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataAccess {

    public static DataObject constructDataObject() {
        return new WritableDataObject();
    }

    public static DataObject get(SelectQuery query) throws DataAccessException {
        String table = query.getTable().getTableName();
        StringBuilder cols = new StringBuilder();
        for (Column c : query.getSelectColumns()) {
            if (c.getColumnName().equals("*")) {
                cols.setLength(0);
                break;
            }
            cols.append(cols.length() == 0 ? "" : ", ").append(c.getColumnName());
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(cols.length() == 0 ? "*" : cols).append(" FROM ").append(table);
        List<Object> params = new ArrayList<>();
        if (query.getCriteria() != null) {
            sql.append(" WHERE ").append(query.getCriteria().toSQL(params));
        }
        String sep = " ORDER BY ";
        for (SortColumn s : query.getSortColumns()) {
            sql.append(sep).append(s.getColumn().getColumnName()).append(s.isAscending() ? " ASC" : " DESC");
            sep = ", ";
        }
        return select(table, sql.toString(), params);
    }

    public static DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        String where = criteria == null ? "" : " WHERE " + criteria.toSQL(params);
        return select(tableName, "SELECT * FROM " + tableName + where, params);
    }

    /** The rows whose columns equal every value set in the given row. */
    public static DataObject get(String tableName, Row condition) throws DataAccessException {
        Criteria criteria = null;
        for (Map.Entry<String, Object> e : condition.valueMap().entrySet()) {
            Criteria c = new Criteria(new Column(tableName, e.getKey()), e.getValue(), 0);
            criteria = criteria == null ? c : criteria.and(c);
        }
        return get(tableName, criteria);
    }

    /** Inserts the rows added to the data object. */
    public static synchronized void add(DataObject dataObject) throws DataAccessException {
        WritableDataObject dobj = (WritableDataObject) dataObject;
        try {
            Connection conn = StandAlonePersUtil.getConnection();
            for (Row row : dobj.added) {
                if (!row.hasColumns()) {
                    row.setColumns(columnsOf(conn, row.getTableName()));
                }
                StringBuilder names = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                List<Object> params = new ArrayList<>();
                for (Map.Entry<String, Object> e : row.valueMap().entrySet()) {
                    names.append(names.length() == 0 ? "" : ", ").append(row.nameOf(e.getKey()));
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    params.add(e.getValue());
                }
                execute(conn, "INSERT INTO " + row.getTableName() + " (" + names + ") VALUES (" + marks + ")", params);
                row.original = new HashMap<>(row.valueMap());
            }
            dobj.added.clear();
        } catch (SQLException ex) {
            throw new DataAccessException("Unable to add rows : " + ex.getMessage(), ex);
        }
    }

    /**
     * Writes the rows marked by updateRow, each found by its primary key, or by all the values it
     * was read with when its table has none.
     */
    public static synchronized void update(DataObject dataObject) throws DataAccessException {
        WritableDataObject dobj = (WritableDataObject) dataObject;
        try {
            Connection conn = StandAlonePersUtil.getConnection();
            for (Row row : dobj.updated) {
                if (!row.hasColumns()) {
                    row.setColumns(columnsOf(conn, row.getTableName()));
                }
                Map<String, Object> key = row.original != null ? row.original : row.valueMap();
                List<String> pk = primaryKeyOf(conn, row.getTableName());
                StringBuilder set = new StringBuilder();
                List<Object> params = new ArrayList<>();
                for (Map.Entry<String, Object> e : row.valueMap().entrySet()) {
                    set.append(set.length() == 0 ? "" : ", ").append(e.getKey()).append(" = ?");
                    params.add(e.getValue());
                }
                Criteria where = null;
                for (Map.Entry<String, Object> e : key.entrySet()) {
                    if (pk.isEmpty() || pk.contains(e.getKey())) {
                        Criteria c = new Criteria(new Column(row.getTableName(), e.getKey()), e.getValue(), 0);
                        where = where == null ? c : where.and(c);
                    }
                }
                execute(conn, "UPDATE " + row.getTableName() + " SET " + set + " WHERE " + where.toSQL(params), params);
                row.original = new HashMap<>(row.valueMap());
            }
            dobj.updated.clear();
        } catch (SQLException ex) {
            throw new DataAccessException("Unable to update rows : " + ex.getMessage(), ex);
        }
    }

    /** Deletes the rows of the table that meet the criteria; all of them when it is null. */
    public static synchronized void delete(String tableName, Criteria criteria) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        String where = criteria == null ? "" : " WHERE " + criteria.toSQL(params);
        try {
            execute(StandAlonePersUtil.getConnection(), "DELETE FROM " + tableName + where, params);
        } catch (SQLException ex) {
            throw new DataAccessException("Unable to delete from " + tableName + " : " + ex.getMessage(), ex);
        }
    }

    /** Deletes from the table the criteria's column belongs to. */
    public static void delete(Criteria criteria) throws DataAccessException {
        delete(criteria.getColumn().getTableAlias(), criteria);
    }

    private static synchronized DataObject select(String table, String sql, List<Object> params) throws DataAccessException {
        WritableDataObject dobj = new WritableDataObject();
        try (PreparedStatement ps = prepare(StandAlonePersUtil.getConnection(), sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<String> columns = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                columns.add(md.getColumnLabel(i));
            }
            while (rs.next()) {
                Row row = new Row(table);
                row.setColumns(columns);
                for (int i = 1; i <= columns.size(); i++) {
                    row.set(i, rs.getObject(i));
                }
                row.original = new HashMap<>(row.valueMap());
                dobj.rows.add(row);
            }
        } catch (SQLException ex) {
            throw new DataAccessException("Unable to read " + table + " : " + ex.getMessage(), ex);
        }
        return dobj;
    }

    private static List<String> columnsOf(Connection conn, String table) throws SQLException {
        List<String> columns = new ArrayList<>();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                columns.add(md.getColumnName(i));
            }
        }
        return columns;
    }

    private static List<String> primaryKeyOf(Connection conn, String table) throws SQLException {
        List<String> pk = new ArrayList<>();
        DatabaseMetaData md = conn.getMetaData();
        try (ResultSet rs = md.getPrimaryKeys(conn.getCatalog(), null, table)) {
            while (rs.next()) {
                pk.add(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
            }
        }
        return pk;
    }

    private static PreparedStatement prepare(Connection conn, String sql, List<Object> params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
        return ps;
    }

    private static void execute(Connection conn, String sql, List<Object> params) throws SQLException {
        try (PreparedStatement ps = prepare(conn, sql, params)) {
            ps.executeUpdate();
        }
    }
}
