package com.adventnet.nms.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * The SNMPv3 users of the discovery seed, kept in the table SnmpUserTable rather than in the seed
 * file: the seed's nodes name a user (USERNAME), and the user's security settings (AUTH_PROTOCOL,
 * AUTH_PASSWORD, PRIV_PROTOCOL, PRIV_PASSWORD) live in the table under that name.
 */
public class SnmpUserTableUtility
{
	static final String[] SECRETS = { "AUTH_PROTOCOL", "AUTH_PASSWORD", "PRIV_PROTOCOL", "PRIV_PASSWORD" };

	/** Puts each named user's settings back on the nodes of the seed tree. */
	public static void selectFromUserTable(XMLNode node)
	{
		for (XMLNode n : users(node))
		{
			try
			{
				PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("select AUTHPROTOCOL, AUTHPASSWORD, PRIVPROTOCOL, PRIVPASSWORD from SnmpUserTable where USERNAME = ?");
				ps.setString(1, (String) n.getAttribute("USERNAME"));
				ResultSet rs = NmsUtil.relapi.executeQuery(ps);
				if (rs.next())
				{
					for (int i = 0; i < SECRETS.length; i++)
					{
						if (rs.getString(i + 1) != null)
						{
							n.setAttribute(SECRETS[i], rs.getString(i + 1));
						}
					}
				}
				rs.close();
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while reading the SNMPv3 user ") + n.getAttribute("USERNAME"), e);
			}
		}
	}

	/** Removes the users that the seed tree names. */
	public static void deleteFromUserTable(XMLNode node)
	{
		for (XMLNode n : users(node))
		{
			try
			{
				PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("delete from SnmpUserTable where USERNAME = ?");
				ps.setString(1, (String) n.getAttribute("USERNAME"));
				NmsUtil.relapi.executeUpdate(ps);
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while deleting the SNMPv3 user ") + n.getAttribute("USERNAME"), e);
			}
		}
	}

	/** Stores the settings of the users the seed tree carries, and takes them off the tree. */
	public static void insertIntoUserTable(XMLNode node)
	{
		for (XMLNode n : users(node))
		{
			if (n.getAttribute("AUTH_PROTOCOL") == null && n.getAttribute("PRIV_PROTOCOL") == null)
			{
				continue;
			}
			try
			{
				PreparedStatement del = NmsUtil.relapi.getPreparedStatement("delete from SnmpUserTable where USERNAME = ?");
				del.setString(1, (String) n.getAttribute("USERNAME"));
				NmsUtil.relapi.executeUpdate(del);
				PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("insert into SnmpUserTable (USERNAME, AUTHPROTOCOL, AUTHPASSWORD, PRIVPROTOCOL, PRIVPASSWORD) values (?,?,?,?,?)");
				ps.setString(1, (String) n.getAttribute("USERNAME"));
				for (int i = 0; i < SECRETS.length; i++)
				{
					ps.setString(i + 2, (String) n.getAttribute(SECRETS[i]));
				}
				NmsUtil.relapi.executeUpdate(ps);
				for (int i = 0; i < SECRETS.length; i++)
				{
					n.removeAttribute(SECRETS[i]);
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while storing the SNMPv3 user ") + n.getAttribute("USERNAME"), e);
			}
		}
	}

	/** The nodes of the tree that name a user. */
	private static Vector<XMLNode> users(XMLNode node)
	{
		Vector<XMLNode> found = new Vector<XMLNode>();
		if (node == null)
		{
			return found;
		}
		if (node.getAttribute("USERNAME") != null)
		{
			found.addElement(node);
		}
		Vector children = node.getChildNodes();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			found.addAll(users((XMLNode) children.elementAt(i)));
		}
		return found;
	}
}
