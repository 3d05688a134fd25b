/*
 * Sends each store, read and delete of a managed object either to the Hibernate persistence plus
 * the relational helper or to a serialized table, chosen once by the jdbc flag and held in isDB.
 * On the database path an access-ordered cache sits in front of reads: getObject fills it on a
 * miss and addObject puts into it, while updates only refresh entries already there. Deleting a
 * container also removes its descendants from the cache and, without a database, from the table.
 * Topology listeners are all held as TopoBulkListener, and plain ones are wrapped.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.SerializeHashtable;
import com.adventnet.nms.store.relational.CommonTopoToRelational;
import com.adventnet.nms.store.relational.hbn.HbnTopoPersistence;
import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The storage behind TopoDB. On the database (isDB) the objects go through the Hibernate
 * persistence, and the relational queries (groups, status, counts, names by properties) through
 * comtorel. Without a database they live in comtoser, a table that saveState writes under the home.
 * Up to inMemory objects read from the database are kept in memory, the most recently used ones.
 * Interfaces are stored under a special key (their address key with "Special" appended), whose
 * name the shared specialTable holds.
 */
public class CommonTopoAPI
{
	/**
	 * Fixed by the constructor; each branching method takes the database path when this is true
	 * and comtoser otherwise.
	 */
	public boolean isDB;
	/**
	 * Never set in this class; while it is null, addObject(key, mo), getObjectKey and deleteObject
	 * treat it as holding no keys.
	 */
	public DBHashtable specialTable;
	/**
	 * Set only when jdbc is true, like persistence, so the methods that use it without checking
	 * isDB need the database path.
	 */
	public CommonTopoToRelational comtorel;
	/**
	 * Set only when jdbc is false and restored from its saved state in the constructor.
	 */
	public SerializeHashtable comtoser;

	private HbnTopoPersistence persistence;
	/**
	 * A synchronized map over an access-ordered LinkedHashMap; iterating its views requires
	 * holding its lock, as deleteObject does.
	 */
	private final Map cache;
	private final Vector topoListeners = new Vector();

	public CommonTopoAPI(final int inMemory, boolean jdbc) throws NmsStorageException
	{
		isDB = jdbc;
		// Access order plus removeEldestEntry makes this least-recently-used. With inMemory 2,
		// putting a and b, reading a, then putting c evicts b. With inMemory 0 each entry is
		// evicted as soon as it is put.
		cache = Collections.synchronizedMap(new LinkedHashMap(16, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry eldest)
			{
				return size() > inMemory;
			}
		});
		if (jdbc)
		{
			comtorel = new CommonTopoToRelational();
			persistence = new HbnTopoPersistence();
		}
		else
		{
			comtoser = new SerializeHashtable("TopoDB");
			comtoser.restore();
		}
	}

	public void addObject(ManagedObject mo) throws NmsStorageException, UserTransactionException
	{
		addObject(mo, false);
	}

	/** inMemoryToo: the object is kept in memory as well, whatever the limit. */
	public void addObject(ManagedObject mo, boolean inMemoryToo) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			// Written first, so a failing write throws before the name map or the cache hold the
			// object.
			persistence.addObject(mo);
			comtorel.getNameToClassName().put(mo.getName(), mo.getClassname());
			cache.put(mo.getName(), mo);
		}
		else
		{
			// Without a database the object only goes into the table; nothing here writes it out.
			comtoser.put(mo.getName(), mo);
		}
	}

	/** Stores an interface and records the name its special key stands for. */
	public void addObject(String key, ManagedObject mo) throws NmsStorageException, UserTransactionException
	{
		// Stored under its own name first; the special key only maps to that name, so a later
		// getObjectByKey goes through getObject.
		addObject(mo);
		if (specialTable != null)
		{
			specialTable.put(key, mo.getName());
		}
	}

	public void addObjectsToDB(String classname, Vector managedObjects) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			// The bulk path records each name's class but leaves the cache untouched, so the
			// objects are read in on their first getObject.
			persistence.addObjectsToDB(classname, managedObjects);
			for (int i = 0; i < managedObjects.size(); i++)
			{
				ManagedObject mo = (ManagedObject) managedObjects.elementAt(i);
				comtorel.getNameToClassName().put(mo.getName(), mo.getClassname());
			}
		}
		else
		{
			for (int i = 0; i < managedObjects.size(); i++)
			{
				ManagedObject mo = (ManagedObject) managedObjects.elementAt(i);
				comtoser.put(mo.getName(), mo);
			}
		}
	}

	public void updateObject(ManagedObject mo) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			persistence.updateObject(mo);
			// Only an entry already cached is replaced, so an update neither brings the object
			// into memory nor evicts others; containsKey does not change the access order.
			if (cache.containsKey(mo.getName()))
			{
				cache.put(mo.getName(), mo);
			}
		}
		else
		{
			comtoser.put(mo.getName(), mo);
		}
	}

	public void updateObject(Network net) throws NmsStorageException, UserTransactionException
	{
		updateObject((ManagedObject) net);
	}

	/** Replaces the copy held in memory, if there is one, without writing it. */
	public void updateObjectInMemoryOnly(ManagedObject mo)
	{
		if (isDB && cache.containsKey(mo.getName()))
		{
			cache.put(mo.getName(), mo);
		}
	}

	/** Sets the properties on the copy held in memory, if there is one. */
	public void updateObjectInMemoryOnly(String name, Properties props) throws NmsStorageException
	{
		// Without a database this changes the stored object inside comtoser itself, since that
		// table is where objects live.
		ManagedObject mo = (ManagedObject) (isDB ? cache.get(name) : comtoser.get(name));
		if (mo != null)
		{
			mo.setProperties(props);
		}
	}

	public boolean isObjectInMemory(String name)
	{
		// On the database this asks only the cache and not the persistence, so an object that is
		// stored but was evicted counts as not in memory.
		return name != null && (isDB ? cache.containsKey(name) : comtoser.get(name) != null);
	}

	public void deleteObject(ManagedObject mo) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			persistence.deleteObject(mo);
			comtorel.getNameToClassName().remove(mo.getName());
		}
		else
		{
			comtoser.remove(mo.getName());
		}
		// Removed from the cache on both paths; without a database the cache stays empty, since
		// nothing puts into it on that path.
		cache.remove(mo.getName());
		if (mo.getIsContainer())
		{
			// the database takes a container's children with it (ManagedObject.PARENTKEY cascade);
			// without one, the table drops them here, and theirs in turn
			Vector gone = new Vector();
			gone.addElement(mo.getName());
			synchronized (cache)
			{
				// gone grows as children are found, so this walks descendants breadth-first:
				// deleting A, whose child B has a child C, removes B when i is 0 and C when i is
				// 1.
				for (int i = 0; i < gone.size(); i++)
				{
					Object parent = gone.elementAt(i);
					// gone.add returns true, so the condition holds exactly when the parent key
					// matches, and each removed child is queued so its own children are checked.
					cache.values().removeIf(c -> parent.equals(((ManagedObject) c).getParentKey()) && gone.add(((ManagedObject) c).getName()));
					if (!isDB)
					{
						Enumeration stored = comtoser.elements();
						while (stored.hasMoreElements())
						{
							ManagedObject c = (ManagedObject) stored.nextElement();
							// A name is queued only when remove found it in the table, so a child
							// already removed is not queued twice.
							if (parent.equals(c.getParentKey()) && comtoser.remove(c.getName()) != null)
							{
								gone.add(c.getName());
							}
						}
					}
				}
			}
		}
		if (mo instanceof IpAddress && specialTable != null)
		{
			// Finds the special key whose value is this interface's name; the break means at most
			// one key is dropped even if several map to it.
			Enumeration keys = specialTable.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				if (mo.getName().equals(specialTable.get(key)))
				{
					specialTable.remove(key);
					break;
				}
			}
		}
	}

	public void deleteObject(Node node) throws NmsStorageException, UserTransactionException
	{
		deleteObject((ManagedObject) node);
	}

	public void deleteObject(IpAddress ifc) throws NmsStorageException, UserTransactionException
	{
		deleteObject((ManagedObject) ifc);
	}

	public void deleteAllTheObjectFromCache() throws NmsStorageException
	{
		cache.clear();
		if (isDB)
		{
			persistence.deleteAllTheObjectFromCache();
		}
	}

	public Object getObject(String name) throws NmsStorageException, UserTransactionException
	{
		return getObject(name, true);
	}

	/** lazyFetch false: the children, groups and members are read at once. */
	public Object getObject(String name, boolean lazyFetch) throws NmsStorageException, UserTransactionException
	{
		// A null name gives null on both paths, which lets getObjectByKey pass an unknown key
		// straight through.
		if (name == null)
		{
			return null;
		}
		if (!isDB)
		{
			return comtoser.get(name);
		}
		// A cached object is returned whatever lazyFetch asks, because lazyFetch only shapes the
		// read on a miss; a missing object is not cached, so it is looked up again on every call.
		Object mo = cache.get(name);
		if (mo == null)
		{
			mo = persistence.getObject(name, lazyFetch);
			if (mo != null)
			{
				cache.put(name, mo);
			}
		}
		return mo;
	}

	/** The name that a special key stands for. */
	public String getObjectKey(String key) throws NmsStorageException, UserTransactionException
	{
		// With no special table every key maps to null.
		return specialTable == null ? null : specialTable.get(key);
	}

	public String getNameByKey(String key) throws NmsStorageException, UserTransactionException
	{
		return getObjectKey(key);
	}

	public Object getObjectByKey(String key) throws NmsStorageException, UserTransactionException
	{
		return getObject(getObjectKey(key));
	}

	public void updateStatus(ManagedObject mo) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			// The relational layer writes the status, and then the cached copy, if there is one,
			// is replaced by mo.
			comtorel.updateStatus(mo);
			updateObjectInMemoryOnly(mo);
		}
		else
		{
			comtoser.put(mo.getName(), mo);
		}
	}

	public void updateFailureCount(ManagedObject mo) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			comtorel.updateFailureCount(mo);
			updateObjectInMemoryOnly(mo);
		}
		else
		{
			comtoser.put(mo.getName(), mo);
		}
	}

	// On the database a node's addresses and parent networks, and a network's nodes and
	// interfaces, are read from the IpAddress rows; only the copy in memory is renewed.
	public void updateNetworkIfcList(Network net) throws NmsStorageException, UserTransactionException
	{
		updateList(net);
	}

	public void updateNetworkNodeList(Network net) throws NmsStorageException, UserTransactionException
	{
		updateList(net);
	}

	public void updateNodeIfcList(Node node) throws NmsStorageException, UserTransactionException
	{
		updateList(node);
	}

	public void updateNodeParentNetsList(Node node) throws NmsStorageException, UserTransactionException
	{
		updateList(node);
	}

	private void updateList(ManagedObject mo)
	{
		if (isDB)
		{
			updateObjectInMemoryOnly(mo);
		}
		else
		{
			// Without a database the object is stored again under its name, replacing the old
			// entry.
			comtoser.put(mo.getName(), mo);
		}
	}

	public boolean canYouDoThisFilteringFast(Properties props)
	{
		// Without a database the answer is always true, because getObjectNamesWithProps then scans
		// every stored object itself.
		return !isDB || comtorel.canYouDoThisFilteringFast(props);
	}

	/** The named properties of the objects of a class that match (all, or with performOr any, of the criteria). */
	public Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties match, boolean returnAsProps, boolean performOr) throws NmsStorageException, UserTransactionException
	{
		// persistence exists only on the database path, so this call needs isDB.
		return persistence.getObjectPropsWithProps(classname, fetchProps, match, returnAsProps, performOr);
	}

	public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			return comtorel.getObjectNamesWithProps(props);
		}
		Vector names = new Vector();
		// Scans every object in the table; an empty props matches all of them, because matches
		// then checks nothing.
		Enumeration en = comtoser.elements();
		while (en.hasMoreElements())
		{
			ManagedObject mo = (ManagedObject) en.nextElement();
			if (matches(mo.getProperties(), props))
			{
				names.addElement(mo.getName());
			}
		}
		return names;
	}

	public Vector getObjects(String classname, Properties match) throws NmsStorageException, UserTransactionException
	{
		if (isDB)
		{
			return comtorel.getObjects(classname, match);
		}
		Vector objects = new Vector();
		Vector names = getObjectNamesWithProps(match);
		for (int i = 0; i < names.size(); i++)
		{
			ManagedObject mo = (ManagedObject) comtoser.get((String) names.elementAt(i));
			// A null classname keeps every match. Otherwise the object's type must equal
			// classname, or its runtime class name must end with a dot and classname, so Node
			// matches com.adventnet.nms.topodb.Node.
			if (classname == null || classname.equals(mo.getType()) || mo.getClass().getName().endsWith("." + classname))
			{
				objects.addElement(mo);
			}
		}
		return objects;
	}

	/** Each property must equal the object's, or match it as a pattern with * wildcards. */
	private static boolean matches(Properties have, Properties want)
	{
		for (Enumeration en = want.keys(); en.hasMoreElements();)
		{
			String key = (String) en.nextElement();
			String value = have.getProperty(key);
			String pattern = want.getProperty(key);
			if (value == null || !value.matches(pattern.replaceAll("([\\\\.\\[\\]{}()+?^$|])", "\\\\$1").replace("*", ".*")))
			{
				return false;
			}
		}
		return true;
	}

	public Properties getNodeProperties(String name) throws NmsStorageException, UserTransactionException
	{
		ManagedObject mo = (ManagedObject) getObject(name);
		return mo == null ? null : mo.getProperties();
	}

	public boolean isAnyManagedObjectPresent() throws NmsStorageException, UserTransactionException
	{
		return isDB ? comtorel.isAnyManagedObjectPresent() : !comtoser.isEmpty();
	}

	public int getDeviceMOCount(String derivedClasses) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getDeviceMOCount(derivedClasses);
	}

	public Vector getNodesOfNetwork(String net) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getNodesOfNetwork(net);
	}

	public Vector getInterfacesOfNode(String node) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getInterfacesOfNode(node);
	}

	public Vector getInterfacesOfNetwork(String net) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getInterfacesOfNetwork(net);
	}

	public String[] getMOClassHierarchy(String key) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getMOClassHierarchy(key);
	}

	public String[] getMOHierarchyForClass(String className) throws ClassNotFoundException
	{
		return comtorel.getMOHierarchyForClass(className);
	}

	public boolean setGroupsForMO(String name, String[] groupNames, boolean append) throws NmsStorageException, UserTransactionException
	{
		return comtorel.setGroupsForMO(this, name, groupNames, append);
	}

	public String[] getGroupNamesOfMO(String key) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getGroupNamesOfMO(key);
	}

	public Vector getMembersOfGroup(String groupName) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getMembersOfGroup(groupName);
	}

	public boolean removeMOFromGroup(String[] names, String groupName) throws NmsStorageException, UserTransactionException
	{
		return comtorel.removeMOFromGroup(this, names, groupName);
	}

	public boolean setGroupForMembers(String[] memberNames, String groupName) throws NmsStorageException, UserTransactionException
	{
		return comtorel.setGroupForMembers(this, memberNames, groupName);
	}

	/** The groups that have members. */
	public Vector getGroupNames() throws NmsStorageException, UserTransactionException
	{
		Vector names = new Vector();
		// A null result set yields an empty Vector, and an SQLException is rethrown wrapped in
		// NmsStorageException.
		ResultSet rs = comtorel.relapi.query("select distinct NAME from GroupTable");
		try
		{
			while (rs != null && rs.next())
			{
				names.addElement(rs.getString(1));
			}
		}
		catch (SQLException e)
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
		return names;
	}

	public ResultSet query(String sql) throws NmsStorageException, UserTransactionException
	{
		return comtorel.relapi.query(sql);
	}

	public ResultSet[] query(String sql, String keyColumn) throws NmsStorageException, UserTransactionException
	{
		return comtorel.relapi.query(sql, keyColumn);
	}

	public void execute(String sql) throws NmsStorageException, UserTransactionException
	{
		comtorel.relapi.execute(sql);
	}

	public boolean setAutoCommit(boolean flag) throws SQLException
	{
		// The return is always true; a failure surfaces as the SQLException instead.
		comtorel.relapi.getConnection().setAutoCommit(flag);
		return true;
	}

	public void addTopoListener(final TopoListener listener)
	{
		// A bulk listener is stored as it is.
		if (listener instanceof TopoBulkListener)
		{
			topoListeners.addElement(listener);
			return;
		}
		// A plain TopoListener hears of bulk deletes only.
		topoListeners.addElement(new TopoBulkListener() {
			public boolean deleteObject(XMLNode node) throws NmsException, RemoteException
			{
				return listener.deleteObject(node);
			}

			public void addObjects(Vector managedObjects)
			{
			}

			// Equality with the wrapped listener lets removeTopoListener find this wrapper when it
			// is given the plain listener.
			public boolean equals(Object o)
			{
				return o == this || o == listener;
			}
		});
	}

	public void removeTopoListener(TopoListener listener)
	{
		// Walks backwards so that removing an element does not shift one not yet checked; every
		// registration equal to the listener is removed, duplicates included.
		for (int i = topoListeners.size() - 1; i >= 0; i--)
		{
			if (topoListeners.elementAt(i).equals(listener))
			{
				topoListeners.removeElementAt(i);
			}
		}
	}

	public Vector<TopoBulkListener> getTopoBulkListeners()
	{
		// A copy, so callers can iterate it while listeners are added or removed, and changing it
		// leaves the registered list as it is.
		return new Vector<TopoBulkListener>(topoListeners);
	}
}
