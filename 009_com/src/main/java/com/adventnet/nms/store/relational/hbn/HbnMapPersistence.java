/*
 * Stores network map data through Hibernate and a few raw SQL statements: map definitions (MapDB)
 * and the symbols, links, groups and containers drawn on them. Hibernate work uses the session
 * that TransactionAPI gives the current thread. Most read methods wrap their queries in beginTxn
 * and commitTxn, and beginTxn tolerates a transaction that is already open, so these methods can
 * call each other. The add and delete methods work in the caller's session without opening a
 * transaction of their own. Object keys are strings of the form name + tab + mapName. Each add,
 * update or delete then runs the statements returned by the getCustomStatementsFor* hooks, which
 * are empty vectors in this class.
 */
package com.adventnet.nms.store.relational.hbn;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.mapdb.ManagedMapObject;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.mapdb.SymbolId;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.nms.util.hbn.HibernateUtil;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionException;

public class HbnMapPersistence
{
	/**
	 * Module name passed to HbnObjectsFetcher and RelationalUtil so that lookups are limited to
	 * the map tables and classes.
	 */
	private final String module="mapdb";
	/**
	 * Entity names of the four symbol kinds. getSymbolNamesOfMap and getAllSymbols query them in
	 * this order. None of them is MapDB, so getObjects rewrites the match keys for each of them.
	 */
	private final String tables[]= {"com.adventnet.nms.mapdb.MapSymbol","com.adventnet.nms.mapdb.MapContainer",
						"com.adventnet.nms.mapdb.MapGroup","com.adventnet.nms.mapdb.MapLink" };
	private final String baseTable="MapSymbol";
	/**
	 * Rollback reason used on SessionException; the current thread is appended, as in "Operation
	 * rolledback on thread : Thread[main,5,main]".
	 */
	private String seMessage="Operation rolledback on thread : ";
	/**
	 * Static, so all instances share it, and each new instance replaces it with a fresh fetcher.
	 */
	private static HbnObjectsFetcher hbnObjectsFetcher=null;
	public com.adventnet.nms.store.relational.RelationalAPI relapi = NmsUtil.relapi;


	public HbnMapPersistence()
	{
		// Creating any instance resets the shared fetcher used by every read method.
		hbnObjectsFetcher=new HbnObjectsFetcher();
 	}

	public void addMap(MapDB mapdb) throws NmsStorageException,UserTransactionException
	{
		try
		{
		
			if(mapdb.getCriteriaProperties()==null) // assigning empty properties when the map has no criteria
			{
				Properties criteria=new Properties();
				mapdb.setCriteriaProperties(criteria);  
			}
			// No transaction is begun here; the save joins whatever the thread's session is
			// already part of.
			Session session=getSession();
			session.save(mapdb);
			// The flush sends the insert to the database now, so the custom add statements that
			// follow run after the row exists.
			session.flush();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch(HibernateException he)
		{
			throw new NmsStorageException(he.getMessage(),he);
		}
		// Reached only when the save and flush succeeded, because both catch blocks throw.
		executeCustomStatements(getCustomStatementsForAdd(mapdb));

	}
	public void deleteMap(String mapName) throws NmsStorageException,UserTransactionException
	{
		MapDB mapDB=null;
		try
		{
			Session session=getSession();
			// Symbol rows are removed by direct SQL before the map row is loaded and deleted. This
			// covers only the MapSymbol table.
			deleteAllMapSymbols(mapName);
			// Hibernate's get returns null when no map has this name; the loaded instance is then
			// scheduled for deletion without a flush.
			mapDB=(MapDB)session.get(MapDB.class,mapName); 
			session.delete(mapDB);
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch(HibernateException he)
		{
			throw new NmsStorageException(he.getMessage(),he);
		}
		// The map loaded before deletion is handed to the delete hook so its statements can refer
		// to it.
		executeCustomStatements(getCustomStatementsForDelete(mapDB));
	
	}

	public void deleteAllMapSymbols(String mapName) throws NmsStorageException,UserTransactionException
	{
		try
		{
			ConnectionPool cp=ConnectionPool.getInstance();
			// single quotes are doubled so the map name stays inside the SQL literal
			String query="delete from MapSymbol where mapName='"+(mapName==null?null:mapName.replace("'","''"))+"'";
			// This runs on a pool connection outside the Hibernate session, so MapSymbol entities
			// the session has already loaded are not changed by it. A null mapName yields the
			// literal 'null' in the query.
			cp.execute(query);
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch(HibernateException he)
		{
			throw new NmsStorageException(he.getMessage(),he);
		}
	}
	public Vector<String> getSymbolNamesOfMap(String mapName) throws NmsStorageException,UserTransactionException
	{
		Vector<String> result=new Vector<>();
		Properties match=new Properties();
		// Symbol classes use a composite id, so the map is matched through the id.mapName path
		// rather than plain mapName.
		match.setProperty("id.mapName",mapName);
		String ids[]= {"id.name"};
		// If the thread already has an open transaction, beginTxn swallows the
		// NotSupportedException and this method carries on inside it.
		beginTxn();
		try
		{
			for(String table:tables)
			{
				// With a single id column requested, each element is used directly as the symbol's
				// name.
				List<String> list=hbnObjectsFetcher.getObjectPropsWithProps(module,table,ids,match,false);
				Iterator<String> iterator=list.iterator();
				while(iterator.hasNext())
				{
					String name=iterator.next();
					// Example: name "sym1" on map "World.netmap" gives the key
					// "sym1\tWorld.netmap".
					String key=name+"\t"+mapName;
					result.addElement(key);
				}
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getObjectNamesOfMapWithProps(), "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;

	}
	public Vector<String> getObjectNamesWithProps(Properties match) throws NmsStorageException,UserTransactionException
	{
		Vector<String> result = new Vector<String>();
		// An empty match returns an empty vector before any class lookup or transaction.
		if(match.size() == 0) return result;		
		// This rewrites the caller's Properties in place, turning name and mapName into id.name
		// and id.mapName.
		validateProperties(match);
		String ids[]= {"id.name","id.mapName"};
		ArrayList<String> alist=null;
		try
		{
			// Only classes whose table hierarchy holds a column for every match key are queried. A
			// lookup failure returns an empty vector.
			alist=getClassWithMatchingProps(match);
		}
		catch(Exception e)
		{
			System.err.println("Exception occured during getting the ClassName matching the properties: "+e.getMessage());
			return result;
		}
		if(alist.size()==0)
		{
			System.err.println("the properties given does not belong to the module "+this.module);
			NmsLogMgr.MAPERR.log("HbnMapPersistence : getObjects : The given properties did not match the tables for the module : "+this.module,4);
			return result;
		}
		beginTxn();
		try
		{
			for(String table:alist)
			{
				// With two id columns, each row is an Object array holding name then mapName.
				List<Object[]> list=hbnObjectsFetcher.getObjectPropsWithProps(module,table,ids,match,false);
				if(list!=null){
					Iterator<Object[]> iterator=list.iterator();
					while(iterator.hasNext())
					{
						Object keys[]=iterator.next();
						String name=(String)keys[0];
						String mapName=(String)keys[1];
						String key=name+"\t"+mapName;
						// The same symbol can be found through more than one class, so keys
						// already present are skipped.
						if(!result.contains(key))
							result.addElement(key);
					}
				}
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getObjectNamesWithProps(), "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;
	}
	public Vector getObjects(String className,Properties match) throws NmsStorageException,UserTransactionException
	{
		try
		{
			String fullClassName=className;
			// A bare class name gets the mapdb package prefix, so "MapLink" becomes
			// "com.adventnet.nms.mapdb.MapLink". A name that already contains the package is kept
			// as given.
			if(fullClassName.indexOf("com.adventnet.nms.mapdb")==-1)
			{
				fullClassName="com.adventnet.nms.mapdb."+className;
			}
			String fullClassNames[]={fullClassName};
			return getObjects(fullClassNames,match);
		}
		catch(HibernateException he)
		{
			throw new NmsStorageException(he.getMessage(),he);
		}
	}
	public Vector getObjects(String fullClassNames[],Properties match) throws NmsStorageException, UserTransactionException
	{
		Vector result=new Vector();
		beginTxn();
		try
		{
			for(int i=0;i<fullClassNames.length;i++)
			{
				String className=fullClassNames[i];
				// MapDB is keyed by the plain name property, as getMapNames shows, so its match is
				// left alone. Other classes need the id.* rewrite. Because match is changed in
				// place, a MapDB entry after a symbol class in the same array sees the rewritten
				// keys.
				if(className.indexOf("MapDB")==-1)
				{
					validateProperties(match);
				}
				List list=hbnObjectsFetcher.getObjects(module,className,match,true);
				if(list!=null)
				{
					// Results from all classes are appended into one vector in the order of the
					// array.
					Vector objects=new Vector(list);
					result.addAll(objects);
				}
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getObjects(), with match criteria :"+match+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;
	}

	public Vector getMapNames() throws NmsStorageException,UserTransactionException
	{
        return getMapNames("All");
    }
	public Vector getCustomMapNames() throws NmsStorageException,UserTransactionException
	{
        return getMapNames(MapDB.CUSTOMMAP);
    }
	public Vector getDefaultMapNames() throws NmsStorageException,UserTransactionException
	{
        return getMapNames(MapDB.DEFAULTMAP);
    }
    public Vector getMapNames(String mapType) throws NmsStorageException,UserTransactionException
	{
		Vector result=new Vector();
		Properties match=new Properties();
		// "All" or null means no type filter, so the empty match returns every map name.
		if(mapType !=null && !mapType.equals("All"))
		{
			match.setProperty("type",mapType);
		}
		String ids[]={"name"};
		String table="com.adventnet.nms.mapdb.MapDB";
		beginTxn();
		try
		{
			List list=hbnObjectsFetcher.getObjectPropsWithProps(module,table,ids,match,false,false,true);
			Iterator iterator=list.iterator();
			while(iterator.hasNext())
			{
				String name=(String)iterator.next();
				result.addElement(name);
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getMapNames(), with the mapType as :"+mapType+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;
	}
/**
 * storeAlwaysInMemory has no effect here; the call is the same as addObject(object).
 */
public void addObject(Object object,boolean storeAlwaysInMemory) throws NmsStorageException,UserTransactionException
	{
		addObject(object);
	}
	public void specialAddMapDB(MapDB mapdb) throws NmsStorageException, UserTransactionException{
		// Same as addMap, including the empty criteria given to a map without any.
		addMap(mapdb);
	}

	public void addObject(Object object) throws NmsStorageException,UserTransactionException
	{
		try
		{
			Session session=getSession();
			session.save(object);
			// Flushed now so the insert reaches the database before the custom add statements run.
			session.flush();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch(HibernateException he)
		{
			he.printStackTrace();
			throw new NmsStorageException(he.getMessage(),he);
		}
		executeCustomStatements(getCustomStatementsForAdd(object));
	}
	
	public void updateObject(Object object)  throws NmsStorageException,UserTransactionException
	{
		// Unlike the add and delete methods, this one opens its own transaction, or joins one
		// already open on the thread.
		beginTxn();
		try
		{
			Session session=getSession();
			// Hibernate's update reattaches the instance to the session; the SQL is sent when the
			// commit flushes.
			session.update(object);
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in updateObject, for the object :"+object+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}	
		executeCustomStatements(getCustomStatementsForUpdate(object));
	}

	public MapDB getMap(String mapName) throws NmsStorageException, UserTransactionException 
	{
		try
		{
			Session session=getSession();
			// The map's name is the identifier. Hibernate's get returns null when no such row
			// exists.
			MapDB mapdb=(MapDB)session.get("com.adventnet.nms.mapdb.MapDB",mapName);
			return mapdb;
		}
		catch(SessionException se){
            // A session failure rolls back and reports the map as not found.
            rollbackTxn(seMessage +  Thread.currentThread());
            return null;	
        }
		catch(HibernateException se)
		{
			throw new NmsStorageException(se.getMessage(),se);
		}
	}

	/**
	 * Builds a ManagedMapObject for one topology object. It lists every map entry whose objName
	 * equals objectKey and records the key of each under its map in the matching template. It
	 * fills in properties from the topology object.
	 */
	private ManagedMapObject getMMO(String objectKey,ManagedObject mo) throws NmsStorageException, UserTransactionException, RemoteException
	{
		ManagedMapObject mmo=null;
		String ids[]={"id.name","id.mapName"};
		Properties match=new Properties();
		match.setProperty("objName",objectKey);
		List symbolList=null;
		// MapLink rows make sure mmo is created, but no branch below adds them to a template.
		String classNames[]={"com.adventnet.nms.mapdb.MapSymbol","com.adventnet.nms.mapdb.MapLink",
					"com.adventnet.nms.mapdb.MapContainer","com.adventnet.nms.mapdb.MapGroup"};
		for(String cName:classNames)
		{
		 	// With the flag true, each row comes back as Properties keyed by the id paths, as the
		 	// cast below relies on.
		 	symbolList=hbnObjectsFetcher.getObjectPropsWithProps(module,cName,ids,match,true);
			Iterator iterator=symbolList.iterator();
			while(iterator.hasNext())
			{
				// The object is created lazily on the first row found, so the method returns null
				// when no class has a matching entry.
				if(mmo==null)
				{
					mmo=new ManagedMapObject();
					// A caller-supplied object with the same name is reused, which avoids a
					// TopoAPI checkout.
					if(mo!=null && mo.getName().equals(objectKey))
					{
						//mo is same
					}
					else
					{
                        try{
						 // A checkout timeout leaves mo null, and the result then has no topology
						 // properties.
						 mo=((TopoAPI)NmsUtil.getAPI("TopoAPI")).checkOut(objectKey,0,false,true);
                        }catch(TimeoutException te){
                          mo=null;
                        }
					}
					if(mo!=null)
					{
						Properties prop=new Properties();
						mmo.setObjName(mo.getName());
						prop.setProperty("type",mo.getType());
						// Values are stored as strings, so a status of 5 becomes "5".
						prop.setProperty("status",mo.getStatus()+"");
						prop.setProperty("isManaged",mo.getManaged()+"");
						// The discover flag exists only for Network objects.
						if(mo instanceof Network)
                        {
							prop.setProperty("discover",((Network)mo).getDiscover()+"");
						}
						mmo.setProperties(prop);
					}

				}
				Properties prop=(Properties)iterator.next();
				String name=prop.getProperty("id.name");
				String mapName=prop.getProperty("id.mapName");
				String key=name+"\t"+mapName;
				if(cName.equals("com.adventnet.nms.mapdb.MapContainer"))
				{
					mmo.addToContainerTemplate(mapName,key);
				}
				else if(cName.equals("com.adventnet.nms.mapdb.MapGroup"))
				{
					mmo.addToGroupTemplate(mapName,key);
				}
				else if(cName.equals("com.adventnet.nms.mapdb.MapSymbol"))
				{
					mmo.addToSymbolTemplate(mapName,key);
				}
			}
			
		}
		return mmo;
	}
		
	private Object getSymbolObject(String objectKey,ManagedObject mo) throws RemoteException, NmsStorageException,UserTransactionException
	{
		// The key is split on tabs, and StringTokenizer skips empty tokens. "sym1\tWorld.netmap"
		// gives both parts, but "\tWorld.netmap" gives only name "World.netmap" and leads to null.
		StringTokenizer tokens=new StringTokenizer(objectKey,"\t");
		String className="com.adventnet.nms.mapdb.MapSymbol";
		String name=null;
		String mapName=null;
		if (tokens.hasMoreTokens())
		{
			 name=tokens.nextToken();
		} 
		if(tokens.hasMoreTokens())
		{
			mapName=tokens.nextToken();
		}
		MapSymbol symbol=null;

		if(name!=null && mapName!=null)
		{
			// The two parts form the composite identifier used to load the symbol.
			SymbolId id=new SymbolId();
			id.setName(name);
			id.setMapName(mapName);
			Session session=getSession();
            try{
                symbol=(MapSymbol)session.get(className,id);
            }catch(SessionException se){
                rollbackTxn(seMessage +  Thread.currentThread());
            }
			if(symbol!=null)
			{
				String objName=symbol.getObjName();
				// Only symbols tied to a topology object, with a non-empty objName, get live
				// properties.
				if(!(objName==null || objName.equals("")))
				{
					// Reuses the caller's object when it is the one this symbol refers to;
					// otherwise it is checked out from TopoAPI.
					if(mo==null || !mo.getName().equals(objName))
					{
                    try{
                       mo=((TopoAPI)NmsUtil.getAPI("TopoAPI")).checkOut(objName,0,false,true);
                    }catch(TimeoutException te){
                      mo=null;
                    }
					}
					if(mo!=null)
					{
						Properties prop=new Properties();
						prop.setProperty("type",mo.getType());
						prop.setProperty("status",mo.getStatus()+"");
						// This uses the key "managed", while getMMO stores the same flag as
						// "isManaged".
						prop.setProperty("managed",mo.getManaged()+"");
						if(mo instanceof TopoObject)
						{
                            // community is set only when present, but INITIAL_MIBS is always set,
                            // to an empty string when there are no base MIBs.
                            String val=((TopoObject)mo).getCommunity();
                            if(val!=null)
                                prop.setProperty("community",val);
                            
                            val=((TopoObject)mo).getBaseMibs();
                            if(val!=null)
                                prop.setProperty("INITIAL_MIBS",val);
                            else
                                prop.setProperty("INITIAL_MIBS","");
                        }
						if(mo instanceof Network)
						{
							prop.setProperty("discover",((Network)mo).getDiscover()+"");
						}
						symbol.setProperties(prop);
					}
				}
			}		
		}
		return symbol;
	}

	public Object getObject(String objectKey)  throws NmsStorageException, UserTransactionException
	{
        // With no cached object, any topology data needed is checked out through TopoAPI.
        return getObject(objectKey,null);
    }
	public Object getObject(String objectKey,ManagedObject mo)  throws NmsStorageException, UserTransactionException
	{
		Object object=null;
		beginTxn();
        // Example: "sym1\tNULL" becomes "sym1", which has no tab and so goes to the map or
        // managed-object branch.
        String objName=getWithoutNull(objectKey);
		int index=objName.indexOf("\t");
		try
		{
			// The key shape picks the lookup. "World.netmap" loads a MapDB, "router1" builds a
			// ManagedMapObject, and "sym1\tWorld.netmap" loads a MapSymbol.
			if(index==-1){
                if(objName.trim().endsWith(".netmap"))
				    object=getMap(objName);
				else
					object=getMMO(objName,mo);
			}
			else{
				object=getSymbolObject(objName,mo);
            }
			commitTxn();
		}
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch(SessionException se)
        {
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getobject() for the ObjectKey as :"+objectKey+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}

		return object;
	}
	/**
	 * Cuts the key at the first "\tNULL" and drops everything after it. Both "a\tNULL\tx" and
	 * "a\tNULLX" become "a"; null passes through unchanged.
	 */
	private String getWithoutNull(String key){
        if(key!=null)
        {
            int index=key.indexOf("\tNULL");
            if(index!=-1)
                return key.substring(0,index);
        }
        return key;
    }
 	public void deleteObject(Object object) throws NmsStorageException, UserTransactionException
	{
		try
		{
			Session session=getSession();
			// No flush here, unlike the add methods. The removal is sent at the session's next
			// flush or commit, which can come after the custom delete statements below.
			session.delete(object);
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch(HibernateException he)
		{
			throw new NmsStorageException(he.getMessage(),he);
		}
		executeCustomStatements(getCustomStatementsForDelete(object));
	}

	/**
	 * Removes nothing itself. It reads parentObjectKey and sqlQuery from a DATA child and runs the
	 * query to collect object names. It returns the distinct names of maps whose symbols refer to
	 * the parent or any collected object.
	 */
	public Vector deleteObject(XMLNode node) throws NmsStorageException,NmsException
	{
		// A null node yields null rather than an empty vector.
		if(node == null) return null;
		String sqlQuery = null;
		String objName = "";
		try
		{
			Vector childNodes = node.getChildNodes();
			Enumeration en = childNodes.elements();
			while(en.hasMoreElements())
			{
				XMLNode child = (XMLNode)en.nextElement();
				// If several DATA children exist, the attributes of the last one are used.
				if(child != null && child.getNodeName().equalsIgnoreCase("DATA"))
				{
					objName = (String)child.getAttribute("parentObjectKey");
					sqlQuery = (String)child.getAttribute("sqlQuery");
				}
			}
		}
		catch(Exception ee)
		{
			NmsLogMgr.MAPERR.fail("Exception getting data from XMLNode for bulkdelete operation: ",ee);
			throw new NmsException("Exception getting data for bulkdelete from XMLNode :"+ee.getMessage(),2);
		}

		List<String> objNames = new ArrayList<String>();
		PreparedStatement psmt = null;
		ResultSet rs = null;
		try
		{
			ConnectionPool cp=ConnectionPool.getInstance();
			// The query's first column must hold object names.
			psmt = cp.getPreparedStatement(sqlQuery);
			rs = cp.executeQuery(psmt);
			// The parent key is added first, so the list passed on always has at least one entry.
			objNames.add(objName);
			while(rs.next())
			{
				objNames.add(rs.getString(1));
			}
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
	
		}
		finally
		{
			// Close errors are swallowed so they cannot hide the query's result or its exception.
			// The outer finally still closes the statement if closing the result set fails.
			try
			{
				try{if(rs != null) rs.close();} catch(Exception e) {}
			}
			finally
			{
				try{if(psmt != null) psmt.close();}catch(Exception e) {}
			}
		}
		return getMapKeysToBeRefreshed(objName,objNames);
	}

	private Vector getMapKeysToBeRefreshed(String objName,List<String> names) throws NmsStorageException
	{
		ResultSet rs = null;
		PreparedStatement psmt = null;
		Vector returnVec = new Vector();
		try
		{
			ConnectionPool cp=ConnectionPool.getInstance();
			StringBuilder marks = new StringBuilder();
			// One placeholder per name: three names give "?,?,?". The caller always supplies at
			// least one name, so the IN list has at least one placeholder.
			for(int i=0;i<names.size();i++)
			{
				marks.append(i==0?"?":",?");
			}
			// RelationalUtil maps the objName property to its column name in the table.
			String query="select MAPNAME from MapSymbol where "+RelationalUtil.getAlias("objName")+" in ("+marks+")";
			psmt = cp.getPreparedStatement(query);
			for(int i=0;i<names.size();i++)
			{
				psmt.setString(i+1,names.get(i));
			}
			rs = cp.executeQuery(psmt);
			while(rs.next())
			{
				String str = rs.getString(1);
				// Map names are kept in first-seen order without repeats.
				if(!returnVec.contains(str)) returnVec.addElement(str);
			}
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally
		{
			try
			{
				try{if(rs != null) rs.close();} catch(Exception e) {}
			}
			finally
			{
				try{if(psmt != null) psmt.close();}catch(Exception e) {}
			}
		}
		return returnVec;
	}

	private Vector getMapKeysToBeRefreshed(String objName,String queryOrNames) throws NmsStorageException
	{
		String query = null;
		ResultSet rs = null;
		PreparedStatement psmt = null;
		Vector returnVec = new Vector();
		try
		{
			ConnectionPool cp=ConnectionPool.getInstance();
			// queryOrNames is placed inside IN (...) as given, so it may be a comma list of quoted
			// names or a subquery.
			query="select MAPNAME from MapSymbol where "+RelationalUtil.getAlias("objName")+" in ("+queryOrNames+")";

			psmt = cp.getPreparedStatement(query);
			rs = cp.executeQuery(psmt);
			while(rs.next())
			{
				String str = rs.getString(1);
				if(!returnVec.contains(str)) returnVec.addElement(str);
			}

		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
	
		}
    	finally
		{
			try
			{
                try{if(rs != null) rs.close();} catch(Exception e) {}
			}
			finally
			{
				try{if(psmt != null) psmt.close();}catch(Exception e) {}
			}
		}
		return returnVec;
	}

	public void deleteObject(String mapName)  throws NmsStorageException, UserTransactionException
	{
		Object object=null;
		try
		{
			Session session=getSession();
			// getObject runs its own begin and commit, and accepts any key form it supports. The
			// object it returns is then scheduled for deletion in this session.
			object=getObject(mapName);
			session.delete(object);
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch(HibernateException he)
		{
			throw new NmsStorageException(he.getMessage(),he);
		}
        executeCustomStatements(getCustomStatementsForDelete(object));
    }

	public Vector getChildrenMaps(String mapName) throws NmsStorageException, UserTransactionException
	{
		Vector result=new Vector();
		Properties match=new Properties();
		// Child maps are those whose parentMapKey equals the given name.
		match.setProperty("parentMapKey",mapName);
		String table="com.adventnet.nms.mapdb.MapDB";
		String ids[]={"name"};
		beginTxn();
		try
		{
			List list=hbnObjectsFetcher.getObjectPropsWithProps(module,table,ids,match,false);
			Iterator iterator=list.iterator();
			while(iterator.hasNext())
			{
				String name=(String)iterator.next();
				result.addElement(name);
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			// Unlike most sibling readers, this one wraps transaction errors in
			// NmsStorageException.
			throw new NmsStorageException(ute.getMessage(),ute);
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getChildrenMaps() for mapName as :"+mapName+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;
	}

	public Vector getAllSymbolsWithProps(String mapName) throws NmsStorageException, UserTransactionException
	{
		// Stays null when the map has no symbols or an error occurs, so callers get null rather
		// than an empty vector.
		Vector propVector=null;
		beginTxn();
		try
		{
			Vector vec =getAllSymbols(mapName);
			if(vec!=null && vec.size() > 0)
			{
				propVector=new Vector();
				Enumeration elements = vec.elements();
				while (elements.hasMoreElements())
				{
					// Every element is cast to MapSymbol; one that is not ends in the generic
					// catch with a rollback.
					MapSymbol ms = (MapSymbol)elements.nextElement();
					Properties prop=ms.getProperties();
					propVector.addElement(prop);
				}
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getAllSymbolProperties for Map :"+mapName+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return propVector;
	}

	public Vector getAllSymbols(String mapName)throws NmsStorageException, UserTransactionException
	{
		Properties match=new Properties();
		// The composite key path is used directly, so validateProperties leaves it unchanged.
		match.put("id.mapName" ,mapName);
		return getObjects(tables,match);
	}

	

	public Vector getObjectKeysWithPropsFromTable(String table,Properties match)throws NmsStorageException, UserTransactionException
	{
		// Only the four simple names are accepted; a full class name or any other table returns
		// null.
		if(!isValidTable(table))
		{
			return null;
		}
		Vector result=null;
		// Rewrites the caller's match in place, as getObjectNamesWithProps does.
		validateProperties(match);
		String className="com.adventnet.nms.mapdb."+table;
		String ids[]={"id.name","id.mapName"};
		beginTxn();
		try
		{
			List list=hbnObjectsFetcher.getObjectPropsWithProps(module,className,ids,match,true);
			// The vector is created only after the query succeeds, so an earlier failure returns
			// null.
			result=new Vector();
			Iterator iterator=list.iterator();
			while(iterator.hasNext())
			{
				Properties props=(Properties)iterator.next();
				String name=props.getProperty("id.name");
				String mapName=props.getProperty("id.mapName");
				String key=name+"\t"+mapName;
				result.addElement(key);
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getObjectKeysWithPropsFromTable() for the table as :"+table+" and match props as : "+match+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;
	}
	public void updateSpecial(Object obj) throws NmsStorageException,UserTransactionException
	{
		// null is ignored instead of being passed to updateObject.
		if(obj==null)
		{
			return;
		}
		updateObject(obj);
	}

	public String getMapType(String mapName) throws NmsStorageException, UserTransactionException
	{
		// mapName must end with ".netmap" for getObject to return a MapDB.
		MapDB mapDB=(MapDB)getObject(mapName);
		String type=mapDB==null?null:mapDB.getType();
		// A missing map or a blank type falls back to DEFAULTMAP.
		if(type==null || type.equals("")){
			type=MapDB.DEFAULTMAP;
		}
		return type;
	}
	public Vector addObjects(String className,Vector mapObjects) throws NmsStorageException,UserTransactionException
	{
		Vector result=null;
		try
		{
			int batchSize=100;
			// The batch size comes from the hibernate.jdbc.batch_size property. A value that is
			// not a number, or 0 (which makes the modulo throw ArithmeticException), ends in the
			// generic catch.
			batchSize=Integer.parseInt(HibernateUtil.getHbnProperty("hibernate.jdbc.batch_size"));
			Session session=getSession();
			result=new Vector();
			// With a class name the entity mapping is chosen by that name; otherwise Hibernate
			// infers it from each object's class.
			if(className!=null && !className.equals(""))
			{
				int length = mapObjects.size();
				for(int i=0;i<length;i++)
				{				
					Object object=mapObjects.elementAt(i);
					// Flushes and clears before elements 0, batchSize, 2×batchSize and so on. With
					// a batch size of 50 that is before elements 0, 50 and 100. Clearing detaches
					// objects already sent, which keeps the session small.
					if((i%batchSize==0))
					{
						session.flush();
						session.clear();
					}
					//don't check for duplicates,assuming that the 
					//data being inserted will not cause any duplicate.
					session.save(className, object);
					result.add(object);
				}
			}
			else
			{
				int length = mapObjects.size();
				for(int i=0;i<length;i++)
				{
					Object object=mapObjects.elementAt(i);
					if((i%batchSize==0))
					{
						session.flush();
						session.clear();
					}
					// Objects saved after the last multiple of batchSize are not flushed here;
					// they reach the database at the session's next flush or commit. No custom add
					// statements run for bulk adds.
					session.save(object);
					result.add(object);
				}
			}
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
            throw new NmsStorageException(se.getMessage(),se);
        }
		catch (UserTransactionException ute)
		{
			throw new NmsStorageException(ute.getMessage(),ute);
		}
		catch(HibernateException he)
		{
			throw new NmsStorageException(he.getMessage(),he);
		}
		catch (Exception ex)
		{
			// Errors other than session, transaction and Hibernate ones are logged and rolled
			// back, and the objects saved before the failure are still returned.
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception while performing addobjects()  :"+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;
	}
	public Vector getObjectKeysForScope(String userName,String tableName,Properties prop) throws UserTransactionException,SQLException
	{
        if(!isValidTable(tableName))
        {
			return null;
		}
		Vector result=null;
		beginTxn();
		try
		{
			String className="com.adventnet.nms.mapdb."+tableName;
			// The user's scope criteria become the match, narrowed to one map. If getScopeCriteria
			// returns null, setProperty throws NullPointerException, which is caught below, and
			// the method returns null after a rollback.
			Properties match=getScopeCriteria(userName);
			String mapName=prop.getProperty("mapName");
			match.setProperty("id.mapName",mapName);
			validateProperties(match);
			String ids[]={"id.name"};
			result=new Vector();
			// One id column is requested, so each element is a bare name, combined with mapName
			// into a key.
			List list=hbnObjectsFetcher.getObjectPropsWithProps(module,className,ids,match,false);
			result= new Vector();
			Iterator iterator=list.iterator();
			while(iterator.hasNext())
			{
				String name=(String)iterator.next();
				String key=name+"\t"+mapName;
				result.addElement(key);
			}
			commitTxn();
		}
		catch(SessionException se){
            rollbackTxn(seMessage +  Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception ex)
		{
			NmsLogMgr.MAPERR.fail("HbnMapPersistence : Exception in getObjectKeysForScope() for the table as :"+tableName+"and properties as  : "+prop+" : "+ex.getMessage(),ex);
			rollbackTxn(ex.getMessage());
		}
		return result;
	}
	/**
	 * Collects the "Maps" scope criteria for the user from the NmsAuthAdminAPI handle and merges
	 * them into one Properties. Any failure is logged and returns null.
	 */
	private Properties getScopeCriteria(String userName) throws SQLException,UserTransactionException
	{
		CustomViewScopeAPI customViewScopeAPI=null;
		Properties scopeCriteria[] = null;
		if(customViewScopeAPI == null)
		{
			try
			{
				customViewScopeAPI=(CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI");
			}
			catch(Exception exp)
			{
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString(" Exception in getting the CustomViewScopeAPI handle"),exp);
				return null;
			}
		}
		if(customViewScopeAPI == null)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Problem in getting the CustomViewScopeAPI handle "),null);
			return null;
		}
		try
		{
			scopeCriteria = customViewScopeAPI.getCriteria("Maps",userName);
		}
		catch(AuthorizationException a)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("  Exception while getting the scope criteria in CommonMapToRelational : "),a);
			return null;
		}
		catch(RemoteException re)	
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("   Exception while getting the scope criteria in CommonMapToRelational "),re);
			re.printStackTrace();
			return null;
		}
		Properties prop = new Properties();
		// Later entries overwrite earlier ones on shared keys: [{a=1},{a=2,b=3}] merges to
		// {a=2,b=3}.
		for(Properties scprop:scopeCriteria)
		{
			prop.putAll(scprop);
        }
        return prop;
	}

	public Properties getCustomMapProp(String mapName) throws UserTransactionException, NmsStorageException
	{
		Properties criteria=null;
		// mapName must end with ".netmap" for getObject to return a MapDB. A missing map gives
		// null criteria.
		MapDB mapDB=(MapDB)getObject(mapName);
		if(mapDB!=null)
		{
			criteria=mapDB.getCriteriaProperties();
		}
		return criteria;
	}
	/**
	 * Renames the plain name and mapName keys to their composite-id paths in place, and returns
	 * the same object. {name=r1, mapName=m, status=5} becomes {id.name=r1, id.mapName=m,
	 * status=5}. A plain key overwrites an id.* key already present.
	 */
	public Properties validateProperties(Properties match)
	{
		String name=(String)match.remove("name");
		if(name != null)
		{
			match.setProperty("id.name",name);
		}
		String mapName=(String)match.remove("mapName");
		if(mapName !=null)
		{
			match.setProperty("id.mapName",mapName);
		}
		return match;
	}

	private boolean isValidTable(String tableName)
	{
		// Only the simple names of the four symbol tables pass; callers prefix the package
		// afterwards.
		return (tableName!=null && (tableName.equals("MapSymbol") || tableName.equals("MapLink") ||
                tableName.equals("MapGroup") || tableName.equals("MapContainer")));
	}

//=============================== The following methods are  user-defined methods =============================//	
	
	public Vector getCustomStatements(Object obj)
	{
		// Query statements read by processCustomQueries. Elements may be PreparedStatementWrapper,
		// PreparedStatement or SQL String; this class supplies none.
		Vector v = new Vector();
		return v;
	}
	/**
	 * Receives each custom query's result set along with the statement that produced it; empty in
	 * this class.
	 */
	public void fillCustomProperties(Object obj, ResultSet rs, String sqlStr){}  

	public void fillCustomProperties(Object obj, ResultSet rs, PreparedStatement statement){}
        
 	public Vector getCustomStatementsForAdd(Object obj)
 	{
 		// Statements run after addMap and addObject succeed. The types accepted are the same as
 		// for getCustomStatements.
 		Vector v = new Vector();
		return v;
 	}

 	public Vector getCustomStatementsForUpdate(Object obj)
 	{
 		// Statements run at the end of updateObject.
 		Vector v = new Vector();
		return v;
 	}
 
 	public Vector getCustomStatementsForDelete(Object obj)
 	{
 		// Statements run after deleteMap and each deleteObject variant, with the deleted object
 		// passed in.
 		Vector v = new Vector();
		return v; 
 	}

	 /**
	  * Runs each custom query in order and hands its result set to fillCustomProperties. Wrappers
	  * are returned to the pool, while plain statements are only executed.
	  */
	 private void processCustomQueries(Object obj) throws UserTransactionException, NmsStorageException
	 {
		if(obj == null)	return;
		Vector customStmts = getCustomStatements(obj);
		int size = customStmts.size();
		if(size <= 0)	return;
	 
		try
		{
			ConnectionPool cp=ConnectionPool.getInstance();
			for( int i = 0; i < size; i++)
			{
				PreparedStatementWrapper ps = null;
				Object queryObj = customStmts.elementAt(i);
				if( queryObj instanceof PreparedStatementWrapper)
				{
					ResultSet rs = null;
					try
					{
						ps = (PreparedStatementWrapper)queryObj;
						PreparedStatement prstmt = ps.getPreparedStatement();
						rs = prstmt.executeQuery();
						if(rs != null)
						{
							fillCustomProperties(obj, rs, ps.getSqlString());
						}
					} 
					catch(SQLException sqle) 
					{
						// The loop stops at this failure, so this wrapper and every later one are
						// returned to the pool here; later wrappers would otherwise never be
						// returned.
						for(int j = i; j < size; j++)
						{
							Object queryObj1 = customStmts.elementAt(j);
							if( queryObj1 instanceof PreparedStatementWrapper)
							{	
								cp.returnPreparedStatement( (PreparedStatementWrapper)queryObj1); 
							}
						}
						sqle.printStackTrace();
						throw new NmsStorageException(sqle.getMessage(), sqle);
					}
					finally
					{
						closeResultSet(rs);
						cp.returnPreparedStatement(ps);
					}
				}
				else if(queryObj instanceof PreparedStatement)
				{
					ResultSet rs = null;
					try 
					{
						PreparedStatement preStmt = (PreparedStatement)queryObj;
						rs = cp.executeQuery(preStmt);
						if(rs != null)
						{
							fillCustomProperties(obj, rs, (PreparedStatement)queryObj);
						}
					}
					catch (Exception sqle) 
					{
						sqle.printStackTrace();
						String message = sqle.getMessage();
						throw new NmsStorageException(message, sqle);
					}
					finally
					{
						closeResultSet(rs);
					}
				}
				else if( queryObj instanceof String)
				{
					Statement stmt = null;
					ResultSet rs = null;
					try
					{
						// A SQL string is run through the pool and its statement is closed in the
						// finally block.
						stmt =cp.query((String)queryObj,true);
						rs = stmt.getResultSet();    
						if(rs != null)
						{
							fillCustomProperties(obj, rs, (String)queryObj);
						}
					}
					catch(SQLException sqle) 
					{
						sqle.printStackTrace();
						String message = sqle.getMessage();
						throw new NmsStorageException(message, sqle);
					}
					finally
					{
						closeResultSet(rs);
						closeStatement(stmt);
					}
				}
			}
		}catch(Exception e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("HbnMapPersistence : Exception from getObject, getting custom props failed"), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}
	
	/**
	 * Close errors are logged at level 4 and swallowed so cleanup never throws.
	 */
	private void closeResultSet(ResultSet rs)
	{
		try
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		catch(Exception e) 
		{	
			NmsLogMgr.MAPERR.log("HbnMapPersistence : Exception while closing ResultSet while executing custom queries", 4);
		}
	}
	
	private void executeCustomStatements(Vector customStmts)throws UserTransactionException,NmsStorageException
	{
  		// Statements run in vector order, and a statement affecting zero rows is only logged, not
  		// treated as an error.
  		int size = customStmts.size();
        if(size <= 0)
		{
			return;	

		}
        try
		{
		    ConnectionPool cp=ConnectionPool.getInstance();
			for( int i = 0; i < size; i++)
			{
			    PreparedStatementWrapper ps = null;
			    Object queryObj = customStmts.elementAt(i);
			    if( queryObj instanceof PreparedStatementWrapper)
				{
				    try
					{
				       ps = (PreparedStatementWrapper)queryObj;
					   PreparedStatement prstmt = ps.getPreparedStatement();
					   int rows = prstmt.executeUpdate();
                       if(rows == 0)
					   {
						 NmsLogMgr.MAPERR.log("HbnMapPersistence : No rows affected by custom statements.",4);
					   }
				    }
				    catch(SQLException sqle) 
					{
						// Stops at this failure, so this wrapper and all later ones are returned
						// to the pool, since the loop will not reach them.
						for(int j = i; j < size; j++)
						{
							Object queryObj1 = customStmts.elementAt(j);
							if( queryObj1 instanceof PreparedStatementWrapper)
							{	
								cp.returnPreparedStatement( (PreparedStatementWrapper)queryObj1); 
							}
						}	
		                sqle.printStackTrace();
				        throw new NmsStorageException(sqle.getMessage(), sqle);
				    }
                    finally
				    {
		                cp.returnPreparedStatement( ps);
		            }
		        }
		        else if(queryObj instanceof PreparedStatement)
				{
		            try 
					{
			             int rows = cp.executeUpdate((PreparedStatement)queryObj);
			 	         if(rows == 0)
				         {
						 	NmsLogMgr.MAPERR.log("HbnMapPersistence : No rows affected by custom statements .",4);
				         }
			        }
			        catch (Exception sqle) 
					{
					    sqle.printStackTrace();
					    String message = sqle.getMessage();
					    throw new NmsStorageException(message, sqle);
				    }
		        }
		        else if( queryObj instanceof String)
				{
				    // Errors from a plain SQL string go straight to the outer catch, which logs
				    // and wraps them.
				    cp.execute((String)queryObj);
		        }
			}
		}catch(Exception e){
			// NmsStorageException thrown inside the loop also lands here and is logged and wrapped
			// again.
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("HbnMapPersistence : Exception in addObject, executing custom statements failed."), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}
	private void closeStatement(Statement stmt)
	{
		if(stmt != null)
		{
			try
			{
				stmt.close();
				stmt = null;
			}
			catch(Exception e) 
			{	
				NmsLogMgr.MAPERR.log("HbnMapPersistence : Exception while closing statement ", 4);
			}
		}
	}
//============================================================  END  ============================================================//
    public void removeObjectsFromCache() throws NmsStorageException{
		try{
			// Evicts every entity class of the module from Hibernate's second-level cache, so
			// later reads go to the database.
			Vector<String> classVec=RelationalUtil.getClassnamesBelongingToModule(this.module);
			for (int i=0;i<classVec.size();i++)
            {
        	    String className=classVec.elementAt(i);
                HibernateUtil.getSessionFactory().evictEntity(className);
            }
            NmsLogMgr.MAPERR.log("HbnMapPersistence : deleteAllTheObjectFromCache:Remove the Object from cache ",4);
        }
		catch(HibernateException e){
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("HbnMapPersistence : Exception in Removing the Object From Cache  : "),e);
			throw new NmsStorageException(e.getMessage(),e);
		}
    }

    private ArrayList<String> getClassWithMatchingProps(Properties props)
	{
		ArrayList<String> arraylist = new ArrayList<String>();
		Vector<String> vec=new Vector<String>();
		// Works in two passes. First each match key is mapped to its column alias, and each module
		// table holding that column is collected. Then a candidate is kept only if its whole table
		// hierarchy covers every key column.
		java.util.Enumeration keys = props.keys();
		Vector<String> keyNames = new Vector<String>();
		Vector<String> tables	= RelationalUtil.getTablesBelongingToModule(this.module);
		while (keys.hasMoreElements())
		{
			String propName=(String)keys.nextElement();
			String colName =RelationalUtil.getAlias(propName);
			keyNames.add(colName);
			String nameOfTable=null;
			for(String tablename:tables)
			{
				Vector<String> tableColumns=RelationalUtil.getColumnNamesOfTable(tablename);
				if(tableColumns.contains(colName))
				{
					nameOfTable=tablename;
					vec.add(tablename);
				}
			}
			// Only the last table found for this key is removed from the search list.
			if(nameOfTable != null)
				tables.remove(nameOfTable);
		}
		for (String tName:vec)
		{
			// Columns come from the whole hierarchy, so a key column held by a parent table still
			// counts. With keys a and b, a table with a whose parent has b is kept.
			String hierarchy[]=RelationalUtil.getTableHierarchy(this.module,tName);
			Vector<String> columns=new Vector<String>();
            for (String name:hierarchy)
			{
				columns.addAll(RelationalUtil.getColumnNamesOfTable(name));
				
			}
			if(columns.containsAll(keyNames))
			{
				arraylist.add(RelationalUtil.getClassNameForTable(tName));
			}
		}
		return arraylist; 
	}

	/**
	 * Nested read methods can call each other: a call made while a transaction is open joins it
	 * rather than failing.
	 */
	private void beginTxn() throws UserTransactionException
	{
		try
		{
			TransactionAPI.getInstance().begin();
		}
		catch(NotSupportedException nse)
		{
			// the thread's transaction is already open: carry on in it
		}
		catch(SystemException se)
		{
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void commitTxn() throws UserTransactionException
	{
		try
		{
			TransactionAPI.getInstance().commit();
		}
		catch(RollbackException re)
		{
			throw new UserTransactionException(re.getMessage(), re);
		}
		catch(HeuristicMixedException | HeuristicRollbackException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(SystemException se)
		{
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void rollbackTxn(String message) throws UserTransactionException
	{
		TransactionAPI.getInstance().rollback(message);
	}

	private Session getSession() throws UserTransactionException
	{
		// Every Hibernate operation in this class uses the session that TransactionAPI hands out
		// for the current thread.
		return TransactionAPI.getSession();
	}
}
