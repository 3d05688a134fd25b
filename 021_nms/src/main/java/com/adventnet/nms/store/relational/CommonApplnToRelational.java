/*
 * Persists application data-collection objects in a relational store by passing each add, update,
 * delete or get to a per-class handler object. The constructor finds the ApplnDB connection
 * settings, opens a RelationalAPI, and registers one handler, keyed by simple class name, for each
 * class that RelationalUtil lists under the ApplnDB module. A NameToClassName cache maps object
 * keys to class names. It is filled from the database at start-up, extended when a CollectData
 * object is added and trimmed on delete. getObject relies on this cache alone to know which class
 * to rebuild, so a key absent from it yields null.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.PureServerUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CommonApplnToRelational implements PersistenceAPI 
{

    /**
     * Shared with every handler through its init call and handed to RelationalUtil.init, so it
     * must be created before any handler is registered.
     */
    public RelationalAPI relapi;
    NameToClassName objectType; // note that this is effectively a String-to-String mapping

    /**
     * Maps a simple class name to the full class name registered for it; getObject uses it to
     * create a new instance to pass to the handler.
     */
    Hashtable fullClassNames = new Hashtable( 15);

    // stores simple classname of object as key and Relational Object as value
    Hashtable relobjects = new Hashtable( 15);

    public CommonApplnToRelational() throws NmsStorageException
    {
        // check the config accessor for the details of the database.. first get the URL and driver info ..
        
        String url = null;
        String driverName = null;
        String password = null;
        String uname = null; 
        // Each of the four settings is taken from the first key containing ApplnDB in its table's
        // enumeration order; Hashtable order is unspecified, so when several keys match, which
        // value is used is not fixed.
        Enumeration e = PureServerUtils.urlTable.keys();
        while ( e.hasMoreElements() ) {
            String s = (String) e.nextElement();
            if ( s.indexOf( "ApplnDB", 0) > -1 ) {
                url = (String) PureServerUtils.urlTable.get( s);
                break;
            }
        }

        Enumeration e1 = PureServerUtils.driverNameTable.keys();
        while ( e1.hasMoreElements() ) {
            String s1 = (String) e1.nextElement();
            if ( s1.indexOf( "ApplnDB", 0) > -1 ) {
                driverName = (String) PureServerUtils.driverNameTable.get( s1);
                break;
            }
        }

        Enumeration e2 = PureServerUtils.userNameTable.keys();
        while ( e2.hasMoreElements() ) {
            String s2 = (String) e2.nextElement();
            if ( s2.indexOf( "ApplnDB", 0) > -1 ) {
                uname = (String) PureServerUtils.userNameTable.get( s2);
                break;
            }
        }

        Enumeration e3 = PureServerUtils.passwordTable.keys();
        while ( e3.hasMoreElements() ) {
            String s3 = (String) e3.nextElement();
            if ( s3.indexOf( "ApplnDB", 0) > -1 ) {
                password = (String) PureServerUtils.passwordTable.get( s3);
                break;
            }
        }

        // A missing URL or driver name is only logged, and the null is still passed to
        // RelationalAPI below; a missing user name or password is not logged at all.
        if ( url == null ) {
                // fault message
                ApplnLogManager.APPLNERR.fail( ApplnMonitorUtil.getString( 
                                                 "CommonApplnToRelational. " +
                                                 "url not specified for ApplnDB."+
                                                 " Default value will be assumed." 
                                               ), null ); 
            }
        if ( driverName == null )
            {
                // fault message
                ApplnLogManager.APPLNERR.fail( ApplnMonitorUtil.getString( 
                                                 "CommonApplnToRelational. " +
                                                 "driverName not specified for ApplnDB."+
                                                 " Default value will be assumed." 
                                               ), null ); 
            }

        relapi = new RelationalAPI(url, uname, password, driverName,true);

        // NameToClassName is given the CollectData name, a pk array holding the resourceName and
        // componentName aliases, the configClass alias and a tab string; how it uses them is
        // defined in NameToClassName.
        String[] pk = new String[ 2];
        pk[ 0] = RelationalUtil.getAlias("resourceName");
        pk[ 1] = RelationalUtil.getAlias("componentName");

        objectType = new NameToClassName( "CollectData", pk, RelationalUtil.getAlias("configClass"),
                                            "\t");

        // discover what tables we have to deal with, for the common application management modules...
        // fill in the mapping from tables to full classname...
        // we try to do this for each module that might be needing relational backend
        // some of the mappings may be empty, but thats ok...
        RelationalUtil.init(relapi);
        // A null module list is skipped and leaves no handlers registered, in which case every add
        // or update throws NmsStorageException.
        Vector modNames = RelationalUtil.getClassnamesBelongingToModule( "ApplnDB");
        if ( modNames != null ) {
            for ( int i = 0; i < modNames.size(); i++ ){
                String s = (String) modNames.elementAt( i);
                initForClass( s);
            }
        }

        // Runs last, after relapi and the handlers are ready, so the key-to-class cache covers
        // objects already stored before any call on this instance.
        fillObjectTypesFromDatabase();
        
    }

    /**
     * Registers the handler for one full class name. A class with no relational object name is
     * logged and skipped, while a handler class that cannot be loaded, accessed or instantiated
     * aborts construction with NmsStorageException.
     */
    private void initForClass( String s) throws NmsStorageException { // full classname

         if ( s == null) return;
         String relName = RelationalUtil.getRelationalObjectNameForClass( s);
         if ( relName == null ) {
             // fault message
             ApplnLogManager.APPLNERR.fail( ApplnMonitorUtil.getString( 
                                             "CommonApplnToRelational. " +
                                             "No relational object found for class "
                                            ) + s, null);
             return;
         }

         // Handlers are keyed by the part after the last dot, e.g. a.b.Foo is stored as Foo, so
         // two registered classes that share a simple name leave only the later one in both
         // tables.
         String classname = s.substring( s.lastIndexOf(".") + 1);
         // instantiate the object with relName
         try {
             Class c = Class.forName( relName);
             if ( c == null ) {
                 // fault message
                 ApplnLogManager.APPLNERR.fail( ApplnMonitorUtil.getString( 
                                                 "CommonApplnToRelational. " +
                                                 "No such class found:"
                                                ) + s, null);
                 return;
             }
             RelationalObject ro = (RelationalObject) c.newInstance(  );
             if ( ro == null ) {
                 // fault message
                 ApplnLogManager.APPLNERR.fail( ApplnMonitorUtil.getString( 
                                                 "CommonTopoToRelational. " +
                                                 "Error instantiating class "
                                                ) + s, null);
                 return;
             }
             // The handler is initialised with the shared relapi before it is stored, so every
             // stored handler is ready for use.
             ro.init( relapi);
             relobjects.put( classname, ro);
             fullClassNames.put( classname, s);

         } catch ( ClassNotFoundException e) {
                     ApplnLogManager.APPLNERR.fail( 
                         ApplnMonitorUtil.getString(
                             "Error while instantiating the relational class ") 
                          + relName + ApplnMonitorUtil.getString("for ") + s, e );

           throw(new NmsStorageException( e.getMessage(), e));
        } catch ( IllegalAccessException e) {
                     ApplnLogManager.APPLNERR.fail( 
                         ApplnMonitorUtil.getString(
                             "Error while instantiating the relational class ") 
                          + relName + ApplnMonitorUtil.getString("for ") + s, e );
           throw(new NmsStorageException( e.getMessage(), e));
        } catch ( InstantiationException e) {
                    ApplnLogManager.APPLNERR.fail( 
                        ApplnMonitorUtil.getString(
                            "Error while instantiating the class ") + relName + 
                            ApplnMonitorUtil.getString("for ") + s, e );
           throw(new NmsStorageException( e.getMessage(), e));
        }
        
        // Runs only after the handler is stored, so a missing table name is logged but the class
        // stays registered.
        if ( RelationalUtil.getTableNameForClass( s) == null ) {
             // fault message
             ApplnLogManager.APPLNERR.fail( ApplnMonitorUtil.getString( 
                                             "CommonTopoToRelational. " +
                                             "No Database Table name specified for class "
                                            ) + s, null);
            return;
        }

    }

	public void addObject(Object obj) throws NmsStorageException, 
        UserTransactionException
	{
        // The handler is chosen by the simple name of obj's runtime class; an object whose class
        // was not registered gets NmsStorageException before anything is written.
        String oname = obj.getClass().getName();
        String classname = oname.substring(oname.lastIndexOf(".")+1);
        RelationalObject c = (RelationalObject)relobjects.get(classname);
        if ( c == null )
            throw( new NmsStorageException( 
                   ApplnMonitorUtil.getString("Relational Object class not found :")+
                   classname, null));
        c.addObject((DBInterface) obj);
        // Only CollectData objects enter the key cache, and only after the handler's add returns
        // without throwing, so getObject and deleteObject can later find them by key.
        if(obj instanceof CollectData) {
            objectType.put(((DBInterface)obj).getKey(), classname);
        }

	}

	public void updateObject(Object obj) throws NmsStorageException, 
        UserTransactionException
	{
         String oname = obj.getClass().getName();
         String classname = oname.substring(oname.lastIndexOf(".")+1);
         RelationalObject c = (RelationalObject) relobjects.get( classname);
         if ( c == null )
          throw( new NmsStorageException( 
                   ApplnMonitorUtil.getString( "Relational Object class not found :")+
                   classname, null));
        // Update does not touch the key cache.
        c.updateObject((DBInterface) obj);

	}

	public void deleteObject(Object obj) throws NmsStorageException, 
        UserTransactionException
	{
         // The cached name is preferred; a key not in the cache falls back to the runtime class
         // name, and either form is cut to its simple name for the lookup.
         String classname = (String)objectType.get(((DBInterface)obj).getKey()); // faster take it from the cache
         if(classname==null) {
             classname = obj.getClass().getName();
         }

         String simpleName = classname.substring(classname.lastIndexOf(".")+1);
         
         RelationalObject c = (RelationalObject) relobjects.get( simpleName);
         if(c == null) {
             throw(new NmsStorageException(ApplnMonitorUtil.getString("Relational Object class not found :") + simpleName, null));
         }
         // The cache entry is removed only after the handler's delete succeeds; if the delete
         // throws, the key still maps to its class.
         c.deleteObject((DBInterface) obj);

         // now update the cache also
         objectType.remove(((DBInterface)obj).getKey()); 

	}

    public Object getObject(String key) throws NmsStorageException, 
        UserTransactionException
    {

        // A key that RelationalUtil cannot turn into search keys yields null before the cache is
        // consulted.
        String[] kn = RelationalUtil.getSearchKeys(key);
        if(kn == null) 
            return null;

        // Only cached keys can be fetched; a key loaded neither at start-up nor by addObject
        // returns null.
        String classname =(String)objectType.get(key); 

        if(classname == null)
            return null;

        String simpleName = classname.substring(classname.lastIndexOf(".")+1);
        String fclassname = (String) fullClassNames.get( simpleName);

        RelationalObject c = (RelationalObject) relobjects.get( simpleName);

        if(c == null) {
            throw( new NmsStorageException( 
                   ApplnMonitorUtil.getString( "Relational Object class not found :") +
                   simpleName, null));
        }
        CollectData ob = null;
        try {
            // A new instance of the registered full class is passed with the search keys to the
            // handler, and the handler's result is returned; each reflection failure is wrapped in
            // NmsStorageException.
            ob = (CollectData) Class.forName(fclassname).newInstance();
        } catch ( ClassNotFoundException e) {
          throw( new NmsStorageException( e.getMessage(), e));
        } catch ( IllegalAccessException e) {
          throw( new NmsStorageException( e.getMessage(), e));
        } catch ( InstantiationException e) {
          throw( new NmsStorageException( e.getMessage(), e));
        }

        return ( c.getObject( ob, kn));
	}

    public boolean canYouDoThisFilteringFast(Properties props)
    {
        // currently relational always says true..
         return true;
    }

    private void fillObjectTypesFromDatabase() 
    throws NmsStorageException
    {
    try {
        // A UserTransactionException while filling the cache is logged and swallowed, so
        // construction continues with whatever the cache holds; an NmsStorageException still
        // propagates to the constructor.
        objectType.fillObjectTypesFromDatabase( relapi);
    } catch(UserTransactionException utex) {
        ApplnLogManager.APPLNERR.fail(
        ApplnMonitorUtil.getString( "Transaction exception during fillObjectTypesFromDatabase : "), utex);
    }

	}

    public Vector getObjectNamesWithProps(Properties props)
    {
        return null; // not implemented in this..

    }
}
