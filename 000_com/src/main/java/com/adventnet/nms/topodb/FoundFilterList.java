package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The discovery filters of conf/discovery.filters (a FoundFilter class a line, # for comments),
 * which each discovered object goes through before it is added, and the properties that
 * conf/OIDType.data gives SNMP objects by their sysOID (a line: the OID, then property=value
 * pairs; the "type" values form types).
 */
public class FoundFilterList
{
	/** sysOID to the type its objects get. */
	public Hashtable types = new Hashtable();

	private final Vector filters = new Vector();
	private final Hashtable oidProperties = new Hashtable();

	public FoundFilterList(String file)
	{
		for (String line : lines(file))
		{
			try
			{
				filters.addElement((FoundFilter) Class.forName(line).newInstance());
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Discovery filter not loaded: ") + line, e);
			}
		}
		for (String line : lines(PureUtils.rootDir + "conf/OIDType.data"))
		{
			StringTokenizer st = new StringTokenizer(line);
			String oid = normalise(st.nextToken());
			Properties props = new Properties();
			while (st.hasMoreTokens())
			{
				String pair = st.nextToken();
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					props.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			oidProperties.put(oid, props);
			if (props.getProperty("type") != null)
			{
				types.put(oid, props.getProperty("type"));
			}
		}
	}

	private static Vector<String> lines(String file)
	{
		Vector<String> lines = new Vector<String>();
		if (!new File(file).exists())
		{
			return lines;
		}
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (!line.equals("") && !line.startsWith("#"))
				{
					lines.addElement(line);
				}
			}
			in.close();
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in reading ") + file, e);
		}
		return lines;
	}

	private static String normalise(String oid)
	{
		return oid.startsWith(".") ? oid : "." + oid;
	}

	/** The object each filter in turn makes of it; null once a filter drops it. */
	public ManagedObject applyFilters(ManagedObject mo, TopoAPI api) throws NmsStorageException, UserTransactionException
	{
		for (int i = 0; mo != null && i < filters.size(); i++)
		{
			mo = ((FoundFilter) filters.elementAt(i)).filterObject(mo, api);
		}
		return mo;
	}

	/** The longest OID of OIDType.data that the sysOID begins with, or null. */
	public String getNearestOID(String sysOID)
	{
		if (sysOID == null)
		{
			return null;
		}
		sysOID = normalise(sysOID);
		String nearest = null;
		for (Enumeration e = oidProperties.keys(); e.hasMoreElements();)
		{
			String oid = (String) e.nextElement();
			if ((sysOID.equals(oid) || sysOID.startsWith(oid + ".")) && (nearest == null || oid.length() > nearest.length()))
			{
				nearest = oid;
			}
		}
		return nearest;
	}

	/** The properties OIDType.data gives the nearest OID of the sysOID, or null. */
	public Properties getOIDProperties(String sysOID)
	{
		String oid = getNearestOID(sysOID);
		return oid == null ? null : (Properties) oidProperties.get(oid);
	}

	public String getNearestOID(SnmpInterface ifc)
	{
		return getNearestOID(ifc.getSysOID());
	}

	public String getNearestOID(SnmpNode node)
	{
		return getNearestOID(node.getSysOID());
	}

	/**
	 * The SNMP object with the properties its sysOID is given; null when the object is no SNMP
	 * object or its sysOID has none.
	 */
	public ManagedObject getMOProperties(ManagedObject mo)
	{
		String oid = mo instanceof SnmpNode ? getNearestOID((SnmpNode) mo) : mo instanceof SnmpInterface ? getNearestOID((SnmpInterface) mo) : null;
		if (oid == null)
		{
			return null;
		}
		mo.setProperties((Properties) ((Properties) oidProperties.get(oid)).clone());
		return mo;
	}
}
