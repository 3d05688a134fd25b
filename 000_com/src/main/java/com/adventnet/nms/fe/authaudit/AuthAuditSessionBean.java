/*
 * Reads, deletes and saves audit trails directly in the AuthAudit table with prepared statements
 * on the connection given to setConnection, which must come first since it also builds the views.
 * getData merges a saved view's criteria with the request's and turns them into a where clause
 * with bound values. It then counts and pages the rows through query and maps each row to
 * Properties through audit. saveAudits uses the same row mapping for every trail.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.authaudit.AuthAuditClient;
import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The authentication audit session of a front end (AuthAuditFE.getAuthAuditSession): pages of the
 * AuthAudit table that the authorization engine's AuditAPIImpl writes, under the browser's field
 * names (each the column of its upper-cased name), with auditTime as the server's date text. A
 * criterion matches its field's value, '*' standing for any text; the user's views of the module
 * add their stored criteria.
 */
public class AuthAuditSessionBean extends CustomSessionBean
{
    /**
     * These are the browser's field names in select-column order, since audit reads column i+1 as
     * FIELDS.get(i). Only these names are spliced into the SQL as columns, for filters and
     * ordering alike.
     */
    static final List<String> FIELDS = Arrays.asList("authAuditId", "userName", "operation", "auditTime", "status", "category", "auditedObj");

    private Connection conn;

    public void setConnection(final Connection conn)
    {
        this.conn = conn;
        views = new CustomViewUtility("AuthAudit", conn)
        {
            {
                // The anonymous subclass's instance initializer runs after CustomViewUtility's
                // constructor and sets its sqlUtil to one keyed on authAuditId.
                sqlUtil = new SQLUtility(conn, "AuthAudit", "authAuditId", new String[] {"authAuditId"});
            }
        };
    }

    public ViewData getData(ViewCriteria criteria) throws CustomViewException
    {
        Properties match = new Properties();
        // A saved view's stored criteria go in first. Temporary views and the view id "AuthAudit"
        // read none. Request criteria put in afterwards win on the same field.
        if (!criteria.isTemporaryCustomView() && !criteria.getViewId().equals("AuthAudit"))
        {
            match.putAll(views.getCustomViewProps(criteria.getUserName(), criteria.getViewId()).getCriteriaProperties());
        }
        if (criteria.getCriteria() != null)
        {
            match.putAll(criteria.getCriteria());
        }
        Vector values = new Vector();
        String where = where(match, criteria.isPerformOR(), values);
        // An order column outside FIELDS, null included, falls back to authAuditId, so only a
        // known column name ever reaches the order by text.
        String order = FIELDS.contains(criteria.getOrderbyColumn()) ? criteria.getOrderbyColumn() : "authAuditId";
        // fromIndex is 1-based and the limit offset is from - 1. So fromIndex 26 with viewLength
        // 25 returns rows 26 to 50, and 0 or 1 both start at the first row.
        int from = Math.max(criteria.getFromIndex(), 1);
        try
        {
            ResultSet count = query("select count(*) from AuthAudit" + where, values);
            count.next();
            int total = count.getInt(1);
            count.getStatement().close();
            // Offset and length are appended only after the count has run, so the count binds just
            // the where values and the page query binds those followed by these two.
            values.addElement(from - 1);
            values.addElement(criteria.getViewLength());
            ResultSet rows = query("select AUTHAUDITID, USERNAME, OPERATION, AUDITTIME, STATUS, CATEGORY, AUDITEDOBJ from AuthAudit" + where
                + " order by " + order.toUpperCase() + (criteria.isAscendingOrder() ? " asc" : " desc") + " limit ?, ?", values);
            Vector page = new Vector();
            while (rows.next())
            {
                page.addElement(audit(rows));
            }
            rows.getStatement().close();
            ViewData data = new ViewData();
            data.setData(page);
            data.setFromIndex(from);
            // The length is the number of rows that came back, fewer than asked for on the last
            // page.
            data.setViewLength(page.size());
            data.setTotalLength(total);
            data.setOrderBy(criteria.getOrderbyColumn());
            data.setAscendingOrder(criteria.isAscendingOrder());
            return data;
        }
        catch (SQLException e)
        {
            throw new CustomViewException(e.getMessage(), e);
        }
    }

    /** Deletes the trails of these Properties' authAuditId. */
    public void clearAudits(Vector audits) throws IOException
    {
        // One prepared statement is re-bound and run for each trail in turn. A SQLException stops
        // at that trail and is rethrown as an IOException.
        try (PreparedStatement ps = conn.prepareStatement("delete from AuthAudit where AUTHAUDITID = ?"))
        {
            for (int i = 0; i < audits.size(); i++)
            {
                ps.setLong(1, Long.parseLong(((Properties) audits.elementAt(i)).getProperty("authAuditId")));
                ps.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Writes all trails to the file at this location under the server's home, as the browser saves
     * them on the client: a line of the fields, then a line of each trail. Answers what was done; a
     * location that leads out of the home is not written.
     */
    public String saveAudits(String location)
    {
        Vector fields = new Vector(FIELDS);
        // The file is opened before the query runs, so a location that underHome rejects fails
        // without reading the table. The first line is the join of the fields with no trail.
        try (PrintWriter out = new PrintWriter(new FileWriter(underHome(location)));
             ResultSet rows = query("select AUTHAUDITID, USERNAME, OPERATION, AUDITTIME, STATUS, CATEGORY, AUDITEDOBJ from AuthAudit order by AUTHAUDITID", new Vector()))
        {
            out.println(AuthAuditClient.join(fields, null));
            while (rows.next())
            {
                out.println(AuthAuditClient.join(fields, audit(rows)));
            }
            rows.getStatement().close();
            return NmsUtil.GetString("The audits are saved in") + " " + location;
        }
        catch (IOException | SQLException e)
        {
            // Failures come back as text for the client instead of as an exception.
            return NmsUtil.GetString("Could not save the audits in") + " " + location + ": " + e.getMessage();
        }
    }

    /** The file at this location under the server's home, or an IOException when the location leads out of it. */
    private static File underHome(String location) throws IOException
    {
        Path home = Paths.get(PureUtils.rootDir).toAbsolutePath().normalize();
        // The location is appended to rootDir as plain text, and both paths are normalized so that
        // ".." steps are resolved before the check. Path.startsWith compares whole name elements,
        // so a sibling directory whose name only begins with the home's name does not pass.
        Path file = Paths.get(PureUtils.rootDir + location).toAbsolutePath().normalize();
        if (!file.startsWith(home))
        {
            throw new IOException(NmsUtil.GetString("not a location under the server's home"));
        }
        return file.toFile();
    }

    private String where(Properties match, boolean performOR, Vector values)
    {
        StringBuffer where = new StringBuffer();
        for (Enumeration e = match.propertyNames(); e.hasMoreElements();)
        {
            String field = (String) e.nextElement();
            String value = match.getProperty(field);
            // Names outside FIELDS and empty values are dropped. The first kept condition opens
            // with where, and the rest are joined by or or by and.
            if (FIELDS.contains(field) && value.length() > 0)
            {
                where.append(where.length() == 0 ? " where " : performOR ? " or " : " and ");
                where.append(field.toUpperCase()).append(value.indexOf('*') < 0 ? " = ?" : " like ?");
                values.addElement(value.replace('*', '%'));
            }
        }
        return where.toString();
    }

    private ResultSet query(String sql, Vector values) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++)
        {
            // Values bind by position, starting at 1, in the order they were appended; the caller
            // closes the statement through the result set.
            ps.setObject(i + 1, values.elementAt(i));
        }
        return ps.executeQuery();
    }

    private static Properties audit(ResultSet rows) throws SQLException
    {
        Properties audit = new Properties();
        for (int i = 0; i < FIELDS.size(); i++)
        {
            // auditTime is read as epoch milliseconds and given as Timestamp text. A null column
            // leaves its field out of the Properties.
            String value = FIELDS.get(i).equals("auditTime") ? new Timestamp(rows.getLong(i + 1)).toString() : rows.getString(i + 1);
            if (value != null)
            {
                audit.setProperty(FIELDS.get(i), value);
            }
        }
        return audit;
    }
}
