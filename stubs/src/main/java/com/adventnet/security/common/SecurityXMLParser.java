/*
 * Stand-in for the maker's security library's SecurityXMLParser (com.adventnet.security.common),
 * which no registry serves: reads and changes the users of conf/securitydbData.xml while the
 * server is down. The file holds the security tables row by row, as the server writes them:
 * <SecurityData><Table name="UserPasswordTable"><Row USERNAME=".." PASSWORD=".." OWNERNAME=".."/>
 * ...; passwords in the server's reversible Coding form.
 */
package com.adventnet.security.common;

import com.adventnet.security.authorization.Coding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SecurityXMLParser
{
    private Document doc = null;

    public InputStream openFile(File file) throws IOException
    {
        return new FileInputStream(file);
    }

    public void parseInputStream(InputStream in) throws Exception
    {
        try
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Adds the user, in the group, with its password, and writes the file. False when the user is
     * there already.
     */
    public boolean createUser(String userName, String password, String group, String file) throws Exception
    {
        if (doc == null)
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("SecurityData"));
        }
        if (column("UserPasswordTable", null, null, "USERNAME").contains(userName))
        {
            return false;
        }
        addRow("UserPasswordTable", new String[] { "USERNAME", userName, "PASSWORD", Coding.convertToNewBase(password), "OWNERNAME", "NULL" });
        addRow("UserGroupTable", new String[] { "USERNAME", userName, "GROUPNAME", group, "OWNERNAME", "NULL" });
        addRow("UserConfTable", new String[] { "USERNAME", userName, "OWNERNAME", "NULL", "STATUS", "enabled", "PASSWORDEXPIRYTIME", "0",
                "USEREXPIRYTIME", "0", "PASSWORDAGE", "0", "USERAGE", "0" });
        Transformer out = TransformerFactory.newInstance().newTransformer();
        out.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream stream = new FileOutputStream(file))
        {
            out.transform(new DOMSource(doc), new StreamResult(stream));
        }
        return true;
    }

    public Vector getGroupsForUser(String userName)
    {
        return column("UserGroupTable", "USERNAME", userName, "GROUPNAME");
    }

    public Vector getUserForGroup(String group)
    {
        return column("UserGroupTable", "GROUPNAME", group, "USERNAME");
    }

    public boolean isUserNamePresent(String userName, String group)
    {
        return getGroupsForUser(userName).contains(group);
    }

    public Vector getAllGroups()
    {
        return column("UserGroupTable", null, null, "GROUPNAME");
    }

    /** The distinct values of a column of the table's rows, of the rows whose key column has the value. */
    private Vector column(String table, String keyColumn, String key, String column)
    {
        Vector values = new Vector();
        Element tableElement = table(table, false);
        if (tableElement == null)
        {
            return values;
        }
        NodeList rows = tableElement.getElementsByTagName("Row");
        for (int i = 0; i < rows.getLength(); i++)
        {
            Element row = (Element) rows.item(i);
            if ((keyColumn == null || row.getAttribute(keyColumn).equals(key)) && !values.contains(row.getAttribute(column)))
            {
                values.addElement(row.getAttribute(column));
            }
        }
        return values;
    }

    private Element table(String name, boolean create)
    {
        if (doc == null)
        {
            return null;
        }
        NodeList tables = doc.getElementsByTagName("Table");
        for (int i = 0; i < tables.getLength(); i++)
        {
            if (((Element) tables.item(i)).getAttribute("name").equals(name))
            {
                return (Element) tables.item(i);
            }
        }
        if (!create)
        {
            return null;
        }
        Element table = doc.createElement("Table");
        table.setAttribute("name", name);
        doc.getDocumentElement().appendChild(table);
        return table;
    }

    private void addRow(String table, String[] columnsAndValues)
    {
        Element row = doc.createElement("Row");
        for (int i = 0; i < columnsAndValues.length; i += 2)
        {
            row.setAttribute(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        table(table, true).appendChild(row);
    }
}
