/*
 * Maps fault-management events between in-memory Event objects, whose data is a Properties map,
 * and rows of the event table whose name FaultUtil reports as active at call time. Inserts build
 * positional rows from the event properties. Lookups and updates first select the row by ID
 * through a SelectQueryImpl. Deletes go through DeleteUtil with criteria on ID or TTIME. The query
 * and execute methods hand raw SQL to the shared comtorel instance and rewrap its
 * UserTransactionException as NmsStorageException. The synchronized methods share this instance's
 * monitor; the others take no lock.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.DeleteUtil;
import com.adventnet.persistence.Row;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>This class can be used to store and retrieve the <code>Event</code> in
 * the relational database.</p>
 *
 * <p>It uses Persistence layer classes for database operations.</p>
 */

class EventDataSourceProvider {
    
    /**
     * Only its relapi member is used here, as the target of every raw-SQL query and execute call
     * below.
     */
    public EventDataSource comtorel = new EventDataSource();
    
    /**
     * Creates a new <code>EventDataSourceProvider</code> instance.
     */
    public EventDataSourceProvider() {

    }

    public synchronized Object getObject(String eventID) 
	throws NmsStorageException,UserTransactionException {
        
	Thread.dumpStack();
	Properties eventProps;

	try {
	    String evtTableName = FaultUtil.getActiveEventTableName();
	    SelectQueryImpl getObjectQuery = new SelectQueryImpl(new Table(evtTableName));
	    // The ID column is compared with the eventID String as given, using comparison code 0; no
	    // conversion to a number is done here.
	    Criteria getObjectCriteria = new Criteria(new Column(evtTableName,"ID"),eventID,0);
	    getObjectQuery.addSelectColumn(new Column(evtTableName,"*"));
            getObjectQuery.setCriteria(getObjectCriteria);
            DataObject dataObj = DataAccess.get(getObjectQuery);
            // A missing event gives a null row here, so callers get null rather than an exception.
            Row eventRowObj =  dataObj.getRow(evtTableName);
	    if (eventRowObj == null) {
		return null;
	    }
	    // Column names and values are read as two parallel lists, so index i in one pairs with
	    // index i in the other.
	    List eventKeys = eventRowObj.getColumns();
	    List eventValues = eventRowObj.getValues();
	    eventProps = new Properties();
	    for(int i=0; i < eventKeys.size(); i++) {
                // Each column name is turned into its alias to form the property key. The value
                // becomes text through string concatenation, so a null column value is stored as
                // the text "null".
                eventProps.setProperty(RelationalUtil.getAlias((String) eventKeys.get(i)),""+eventValues.get(i));
		
	    }
	    Event obj = new Event();
	    obj.setProperties(eventProps);
	    System.err.println("EVENT-------------"+obj.getProperties());
	    return obj;
	} catch (DataAccessException daExcep) {
	    // Only DataAccessException is wrapped; the original stays attached as the cause.
	    throw new NmsStorageException("[WARNING] EventDataSourceProvider :: GET Object failed !!!!!!!!!!", daExcep);
	}
    }

    public synchronized Vector getObjectNamesWithProps(Properties prop) 
	throws NmsStorageException,UserTransactionException {
        Thread.dumpStack();
        System.err.println("HEY, I'M HERE......... PLEASE FIX ME!!!!!");
 	return new Vector();
    }

    public Vector getObjects (Properties match) throws NmsStorageException {
	// Uses "Event" as the class name for the two-argument overload.
	return getObjects("Event", match);
    }

    public synchronized Vector getObjects(String classname, 
					  Properties match) 
	throws NmsStorageException { 
	Thread.dumpStack();
        System.err.println("HEY, I'M HERE......... PLEASE FIX ME!!!!!");
        Vector objects = new Vector();
	
	return objects;
    }

    synchronized void addObject(Object evt) 
	throws NmsStorageException,UserTransactionException {
	
	// The cast requires an Event, so any other object fails here with ClassCastException before
	// the database is touched.
	Properties evtProps = ((Event)evt).getProperties();
	try {
	    DataObject eventDO = DataAccess.constructDataObject();
	    Row eventObjRow = new Row(FaultUtil.getActiveEventTableName());
	    // Columns are filled by position, 1 to 18. Numeric fields are parsed from their string
	    // properties, so a missing or non-numeric id, severity or time throws
	    // NumberFormatException, which the DataAccessException handler below does not catch.
	    eventObjRow.set(1, Integer.parseInt((String)evtProps.get("id")));
	    eventObjRow.set(2, evtProps.getProperty("text",""));
	    eventObjRow.set(3, (String)evtProps.get("category"));
	    eventObjRow.set(4, (String)evtProps.get("domain"));
	    eventObjRow.set(5, (String)evtProps.get("network"));
	    eventObjRow.set(6, (String)evtProps.get("node"));
	    eventObjRow.set(7, (String)evtProps.get("entity"));
	    eventObjRow.set(8, Integer.parseInt((String)evtProps.get("severity")));
	    eventObjRow.set(9, Long.parseLong((String)evtProps.get("time")));
	    eventObjRow.set(10,(String)evtProps.get("source"));
	    // When a key is absent, the four-letter text "NULL" is stored, not an SQL null.
	    eventObjRow.set(11,evtProps.getProperty("helpURL","NULL"));
	    eventObjRow.set(12,evtProps.getProperty("WEBNMS","NULL"));
	    eventObjRow.set(13,evtProps.getProperty("groupName","NULL"));
	    eventObjRow.set(14,evtProps.getProperty("OWNERNAME","NULL"));
	    eventObjRow.set(15,evtProps.getProperty("ALARMCODE"));
	    eventObjRow.set(16,(String)evtProps.get("displayName"));
	    eventObjRow.set(17,(String)evtProps.get("EVENTTYPE"));
	    // An event without a pollid is stored with -1; for example, properties holding no "pollid"
	    // key yield Long.parseLong("-1") = -1.
	    eventObjRow.set(18,Long.parseLong(evtProps.getProperty("pollid","-1")));
	    eventDO.addRow(eventObjRow);
	    // A single row is added in one DataAccess.add call on a fresh DataObject.
	    DataAccess.add(eventDO);
	 } catch (DataAccessException daExcep) {
            // The failing property set is printed before rethrowing, to show which event could not
            // be stored.
            System.err.println("ADDEVENT FAILED>>>>>>>>>>>>>>>> "+evtProps);
            daExcep.printStackTrace();
            throw new NmsStorageException("[WARNING] EventDataSourceProvider :: ADD Object failed !!!!!!!!!!", daExcep);
        }
       }

    public void addObjects(Vector eventsVec) throws NmsStorageException {
	try {
	    DataObject eventDO = DataAccess.constructDataObject();
	    // The table name is resolved once, before the loop, so every row in the batch targets the
	    // same table even if the active table changes meanwhile.
	    String    evtTableName = FaultUtil.getActiveEventTableName();
	    Enumeration en = eventsVec.elements();
	    while(en.hasMoreElements()) {
		Row eventObjRow = new Row(evtTableName);
		// Rows are filled in the same 1 to 18 column order as addObject. A parse or cast failure
		// on any element aborts the loop before the add, so none of the batch is stored.
		Properties evtProps = ((Event)en.nextElement()).getProperties();
        	eventObjRow.set(1, Integer.parseInt((String)evtProps.get("id")));
		eventObjRow.set(2, evtProps.getProperty("text",""));
		eventObjRow.set(3, (String)evtProps.get("category"));
		eventObjRow.set(4, (String)evtProps.get("domain"));
		eventObjRow.set(5, (String)evtProps.get("network"));
		eventObjRow.set(6, (String)evtProps.get("node"));
		eventObjRow.set(7, (String)evtProps.get("entity"));
		eventObjRow.set(8, Integer.parseInt((String)evtProps.get("severity")));
		eventObjRow.set(9, Long.parseLong((String)evtProps.get("time")));
		eventObjRow.set(10,(String)evtProps.get("source"));
		eventObjRow.set(11,evtProps.getProperty("helpURL","NULL"));
		eventObjRow.set(12,evtProps.getProperty("WEBNMS","NULL"));
		eventObjRow.set(13,evtProps.getProperty("groupName","NULL"));
		eventObjRow.set(14,evtProps.getProperty("OWNERNAME","NULL"));
		eventObjRow.set(15,evtProps.getProperty("ALARMCODE"));
		eventObjRow.set(16,(String)evtProps.get("displayName"));
		eventObjRow.set(17,(String)evtProps.get("EVENTTYPE"));
		eventObjRow.set(18,Long.parseLong(evtProps.getProperty("pollid","-1")));
		eventDO.addRow(eventObjRow);
	    }
	    // All collected rows are written in one DataAccess.add call. An empty Vector still reaches
	    // this call with a DataObject that holds no rows.
	    DataAccess.add(eventDO);
	} catch (DataAccessException daExcep) {
	    daExcep.printStackTrace();
            throw new NmsStorageException("[WARNING] EventDataSourceProvider :: ADD Objects failed !!!!!!!!!!", daExcep);
	}
    }

    synchronized void updateObject(Event evt) 
	throws NmsStorageException,UserTransactionException {
        Thread.dumpStack();
        System.err.println("MODOBJ "+evt.getProperties());
	try {
	    String evtTableName = FaultUtil.getActiveEventTableName();
	    SelectQueryImpl sqi = new SelectQueryImpl(new Table(evtTableName));
	    sqi.addSelectColumn(new Column(evtTableName, "*"));
	    // The lookup here uses the Integer from evt.getId(), whereas getObject compares against
	    // the raw String.
	    sqi.setCriteria(new Criteria(new Column(evtTableName,"ID"), 
					 Integer.valueOf(evt.getId()), 
					 0));
	    // The existing row is fetched first so that updateRow changes that row in place, rather
	    // than adding a new one.
	    DataObject doj = DataAccess.get(sqi);
	    Row eventObjRow = doj.getRow(evtTableName);
	    Properties evtProps = evt.getProperties();
	    eventObjRow.set(1, Integer.parseInt((String)evtProps.get("id")));
	    // Unlike the insert methods, absent optional text fields default to an empty string here
	    // instead of "NULL".
	    eventObjRow.set(2, evtProps.getProperty("TEXT", ""));
	    eventObjRow.set(3, (String)evtProps.get("category"));
	    eventObjRow.set(4, (String)evtProps.get("DDOMAIN"));
	    eventObjRow.set(5, (String)evtProps.get("NETWORK"));
	    eventObjRow.set(6, (String)evtProps.get("NODE"));
	    eventObjRow.set(7, evtProps.get("ENTITY"));
	    eventObjRow.set(8, Integer.parseInt((String)evtProps.get("SEVERITY")));
	    eventObjRow.set(9, Long.parseLong((String)evtProps.get("TTIME")));
	    eventObjRow.set(10,(String)evtProps.get("SOURCE"));
	    eventObjRow.set(11,evtProps.getProperty("HELPURL",""));
	    eventObjRow.set(12,evtProps.getProperty("WEBNMS",""));
	    eventObjRow.set(13,evtProps.getProperty("GROUPNAME", ""));
	    eventObjRow.set(14,evtProps.getProperty("OWNERNAME",""));
	    eventObjRow.set(15,evtProps.getProperty("ALARMCODE"));
	    eventObjRow.set(16,(String)evtProps.get("DISPLAYNAME"));
	    eventObjRow.set(17,(String)evtProps.get("EVENTTYPE"));
	    eventObjRow.set(18,Long.parseLong(evtProps.getProperty("pollid","-1")));
	    // The row is marked as changed in the DataObject, and then DataAccess.update writes it
	    // back.
	    doj.updateRow(eventObjRow);
	    DataAccess.update(doj);
	} catch (DataAccessException daExcep) {
	    daExcep.printStackTrace();
            throw new NmsStorageException("[WARNING] EventDataSourceProvider :: UPDATE Object failed !!!!!!!!!!", daExcep);
	}
    }

    synchronized void deleteObject(Event evt) 
	throws NmsStorageException,UserTransactionException {
	try {
	    String evtTableName = FaultUtil.getActiveEventTableName();
	    Integer eventId = evt.getId();
	    // The row is matched on the event's ID with comparison code 0, the same code the lookups
	    // use.
	    Criteria deleteCriteria = new Criteria(new Column(evtTableName,"ID"),eventId,0);
	    DeleteUtil.executeDelete(evtTableName,deleteCriteria);
	} catch (DataAccessException daExcep) {
	    throw new NmsStorageException("[WARNING] EventDataSourceProvider :: DELETE Object failed !!!!!!!!!!", daExcep);
	}
    }

    public void deleteOldEvents(long ttime,int endId) throws NmsStorageException {
        Criteria deleteCriteria;
	try {
	    String evtTableName = FaultUtil.getActiveEventTableName();
	    // Both conditions use comparison code 7 and are joined with AND, so a row is deleted only
	    // when it satisfies both the TTIME test against ttime and the ID test against endId.
	    deleteCriteria = new Criteria(new Column(evtTableName,"TTIME"),Long.valueOf(ttime),7);
	    deleteCriteria = deleteCriteria.and(new Criteria(new Column(evtTableName,"ID"),Integer.valueOf(endId),7));
	    DeleteUtil.executeDelete(evtTableName,deleteCriteria);
	} catch (DataAccessException daExcep) {
	    throw new NmsStorageException("[WARNING] EventDataSourceProvider :: DELETE OLD EVENTS failed !!!!!!!!!!", daExcep);
	}	
    }
        
    public void deleteAllEvents() throws NmsStorageException,UserTransactionException {
	try {
	    // The same null Criteria is passed to all three deletes below.
	    Criteria dumpCriteria = null;
	    // The three tables are cleared in this order: EVENTUSERPROPS, the active event table, then
	    // DBEVENT. An exception from any one of them stops the ones after it.
	    DeleteUtil.executeDelete("EVENTUSERPROPS",dumpCriteria);
	    DeleteUtil.executeDelete(FaultUtil.getActiveEventTableName(),dumpCriteria);
	    DeleteUtil.executeDelete("DBEVENT",dumpCriteria);
	} catch (DataAccessException daExcep) {
	    throw new NmsStorageException("[WARNING] EventDataSourceProvider :: DELETE ALL EVENTS failed !!!!!!!!!!", daExcep);
	}
    }

    public void bulkDeleteOfEvents(long deleteTime) throws NmsStorageException {
        Criteria deleteCriteria1 = null;
	
        try {
            String evtTableName = FaultUtil.getActiveEventTableName();
            // Only the TTIME condition is used, with comparison code 7; unlike deleteOldEvents,
            // there is no bound on ID.
            Criteria deleteCriteria = new Criteria(new Column(evtTableName,"TTIME"),Long.valueOf(deleteTime),7);
            DeleteUtil.executeDelete(evtTableName,deleteCriteria);
        } catch (DataAccessException daExcep) {
            throw new NmsStorageException("[WARNING] EventDataSourceProvider :: BULK DELETE EVENTS failed !!!!!!!!!!", daExcep);
        }
    }
    
    public ResultSet query(String sqlString) throws NmsStorageException {
        try {
            // The UserTransactionException from relapi is rethrown as NmsStorageException with the
            // same message and cause, so callers handle only the storage exception.
            return comtorel.relapi.query(sqlString);
        } catch(UserTransactionException nmsExp) {
            throw new NmsStorageException(nmsExp.getMessage(),nmsExp);
        }
    }

    /**
     * The delimiter is passed through to relapi, which returns an array of ResultSets.
     */
    public ResultSet[] query(String sqlString,String delimiter) throws NmsStorageException {
        try {
            return comtorel.relapi.query(sqlString,delimiter);
        } catch(UserTransactionException nmsExp) {
            throw new NmsStorageException(nmsExp.getMessage(),nmsExp);
        }
    }
    /**
     * The flag is passed through to relapi unchanged, and this overload returns a Statement rather
     * than a ResultSet.
     */
    public Statement query(String sqlString, boolean flag) throws NmsStorageException {

	try{
	    return comtorel.relapi.query(sqlString,flag);
	}
	catch(UserTransactionException nmsExp) {
            throw new NmsStorageException(nmsExp.getMessage(), nmsExp);
        }
    }

    /**
     * Runs the SQL through relapi and returns nothing, wrapping failures the same way the query
     * overloads do.
     */
    public void execute(String sqlString) throws NmsStorageException {
        try {
            comtorel.relapi.execute(sqlString);
        } catch(UserTransactionException nmsExp) {
            throw new NmsStorageException(nmsExp.getMessage(),nmsExp);
        }
    }

    public boolean canYouDoThisFilteringFast(Properties prop){
	// Returns true whatever Properties it is given.
	return true;
    }

    /**
     * Either argument may be null and is then skipped. Any exception from closing is printed and
     * swallowed, so this method never throws.
     */
    private void close(ResultSet rs,Statement stmt) {
        try {
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean setAutoCommit(boolean autoCommit) throws SQLException {
        // Ignores its argument and touches no connection; it always reports true.
        return true;
    }
}
