/*
 * Mirrors the security tables in an XML file. load copies rows from the file into the database
 * wherever no equal row exists, and writer rewrites the whole file from the tables. Callers set
 * persistDataInXML and securityConfPath before init: init loads only if persistence is already on,
 * and getFile reads the path on each call. With persistence off, init loads nothing and writer
 * returns at once.
 */
package com.adventnet.security.authorization;

import com.adventnet.nms.store.relational.RelationalAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Keeps &lt;home&gt;/conf/securitydbData.xml in step with the security tables, so that users,
 * groups, views and operations outlive the database and can be changed while the server is down:
 * &lt;SecurityData&gt;&lt;Table name="UserPasswordTable"&gt;&lt;Row USERNAME=".." .../&gt; ...
 * At start the rows of the file that the database lacks are put into it; after each change the
 * tables are written back. Nothing is read or written while persistence in XML is off.
 */
class AuthXmlWriter
{
    /**
     * Only tables with these names are written, and only these are read back; table names go
     * straight into SQL text, so this list keeps them to known ones.
     */
    static final String[] TABLES = { "UserPasswordTable", "UserGroupTable", "UserConfTable", "ViewsToGroupTable",
            "ViewPropertiesTable", "ViewToOperationsTable", "OperationsTreeTable", "NamedViewToAuthorizedViewTable", "UserDescNameTable" };

    private RelationalAPI relapi = null;
    boolean persistDataInXML = false;
    /**
     * A relative path resolves against the working directory, so "." gives
     * ./conf/securitydbData.xml.
     */
    String securityConfPath = ".";

    void init(RelationalAPI relapi)
    {
        this.relapi = relapi;
        if (persistDataInXML)
        {
            try
            {
                load();
            }
            catch (Exception e)
            {
                // A bad or unreadable file is reported on stderr and does not stop init; relapi is
                // already set, so writer still works.
                System.err.println("Unable to load " + getFile() + ": " + e);
            }
        }
    }

    File getFile()
    {
        return new File(securityConfPath + File.separator + "conf" + File.separator + "securitydbData.xml");
    }

    /** Writes every security table to the file. */
    public synchronized void writer() throws Exception
    {
        // Also returns quietly before init, since relapi is null until then.
        if (!persistDataInXML || relapi == null)
        {
            return;
        }
        // The whole document is built in memory before the file is opened, so a failing query
        // leaves the old file untouched.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("SecurityData");
        doc.appendChild(root);
        for (int t = 0; t < TABLES.length; t++)
        {
            Element table = doc.createElement("Table");
            table.setAttribute("name", TABLES[t]);
            root.appendChild(table);
            ResultSet rs = relapi.query("select * from " + TABLES[t]);
            try
            {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next())
                {
                    Element row = doc.createElement("Row");
                    for (int c = 1; c <= meta.getColumnCount(); c++)
                    {
                        // NULL columns are left out of the Row, so a later load leaves those
                        // columns out of its insert. Column names are upper-cased, so username
                        // becomes USERNAME.
                        String value = rs.getString(c);
                        if (value != null)
                        {
                            row.setAttribute(meta.getColumnName(c).toUpperCase(), value);
                        }
                    }
                    table.appendChild(row);
                }
            }
            finally
            {
                rs.close();
            }
        }
        File file = getFile();
        // Creates the conf directory under securityConfPath if it is missing; the FileOutputStream
        // then replaces any earlier content of the file.
        file.getParentFile().mkdirs();
        javax.xml.transform.Transformer out = TransformerFactory.newInstance().newTransformer();
        out.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream stream = new FileOutputStream(file))
        {
            out.transform(new DOMSource(doc), new StreamResult(stream));
        }
    }

    /** Puts each row of the file that its table doesn't hold yet into the database. */
    void load() throws Exception
    {
        File file = getFile();
        if (!file.exists())
        {
            return;
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        // getElementsByTagName searches at every depth, so Table elements need not sit directly
        // under SecurityData.
        NodeList tables = doc.getElementsByTagName("Table");
        for (int t = 0; t < tables.getLength(); t++)
        {
            Element table = (Element) tables.item(t);
            String name = table.getAttribute("name");
            if (!isSecurityTable(name))
            {
                continue;
            }
            NodeList rows = table.getElementsByTagName("Row");
            for (int r = 0; r < rows.getLength(); r++)
            {
                // Rows go in file order; the first failure ends load, and when load was called
                // from init, it lands in init's catch.
                insertIfMissing(name, ((Element) rows.item(r)).getAttributes());
            }
        }
    }

    private static boolean isSecurityTable(String name)
    {
        for (int i = 0; i < TABLES.length; i++)
        {
            if (TABLES[i].equals(name))
            {
                return true;
            }
        }
        return false;
    }

    private void insertIfMissing(String table, NamedNodeMap row) throws Exception
    {
        Vector columns = new Vector();
        Vector values = new Vector();
        StringBuilder where = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < row.getLength(); i++)
        {
            String column = row.item(i).getNodeName();
            // Attribute names go into SQL text, so only names of letters, digits and underscores
            // pass and the rest are skipped; values are always bound as parameters.
            if (!column.matches("[A-Za-z0-9_]+"))
            {
                continue;
            }
            // For Row USERNAME="u" PASSWORD="p", this loop builds the condition "USERNAME=? AND
            // PASSWORD=?" and the marks "?,?".
            columns.addElement(column);
            values.addElement(row.item(i).getNodeValue());
            where.append(where.length() == 0 ? "" : " AND ").append(column).append("=?");
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        // A row with no usable attribute is skipped rather than inserted empty.
        if (columns.size() == 0)
        {
            return;
        }
        PreparedStatement count = relapi.getPreparedStatement("select count(*) from " + table + " where " + where);
        try
        {
            setValues(count, values);
            ResultSet rs = count.executeQuery();
            rs.next();
            // A row counts as present only when a database row matches every column it gives; a
            // row that differs in any value is inserted.
            if (rs.getInt(1) > 0)
            {
                return;
            }
        }
        finally
        {
            count.close();
        }
        // Vector.toString gives "[USERNAME, PASSWORD]"; dropping the brackets leaves a column list
        // in the same order as the values.
        String names = columns.toString();
        PreparedStatement insert = relapi.getPreparedStatement("insert into " + table + " (" + names.substring(1, names.length() - 1)
                + ") values (" + marks + ")");
        try
        {
            setValues(insert, values);
            insert.executeUpdate();
        }
        finally
        {
            insert.close();
        }
    }

    private static void setValues(PreparedStatement statement, Vector values) throws Exception
    {
        for (int i = 0; i < values.size(); i++)
        {
            // Every value is bound as VARCHAR text, so any conversion to a numeric column is left
            // to the driver and database.
            statement.setObject(i + 1, values.elementAt(i), Types.VARCHAR);
        }
    }
}
