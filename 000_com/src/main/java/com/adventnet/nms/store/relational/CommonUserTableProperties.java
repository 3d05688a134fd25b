package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The user properties of the managed objects, one row a property (NAME, PROPNAME, PROPVALUE),
 * PROPVALUE matched with * as a wildcard. Properties the table does not hold (name, ownerName)
 * are left to the other tables.
 */
public class CommonUserTableProperties extends UserTableProperties
{
	private final String table;

	public CommonUserTableProperties(String table)
	{
		this.table = table;
	}

	public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
	{
		Vector names = null;
		for (Enumeration en = props.keys(); en.hasMoreElements();)
		{
			String key = (String) en.nextElement();
			if (key.equals("name") || key.equals("ownerName"))
			{
				continue;
			}
			Vector found = new Vector();
			try
			{
				PreparedStatement ps = relapi.getPreparedStatement("select NAME from " + table + " where PROPNAME = ? and PROPVALUE like ?");
				ps.setString(1, key);
				ps.setString(2, props.getProperty(key).replace('*', '%'));
				ResultSet rs = relapi.executeQuery(ps);
				while (rs.next())
				{
					found.addElement(rs.getString(1));
				}
				rs.close();
			}
			catch (SQLException e)
			{
				throw new NmsStorageException(e.getMessage(), e);
			}
			names = names == null ? found : RelationalUtil.getIntersectionOfTwoVectors(names, found);
		}
		return names;
	}
}
