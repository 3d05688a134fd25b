/*
 * Builds the prepared JDBC statements that read, insert and delete rows of the active event table
 * for Event objects. init must run first: it loads the "Event" metadata and registers three
 * parameterized SQL strings with the RelationalAPI, keeping only the returned IDs. Each
 * getStatementsFor call fetches the wrapper by its ID, binds the event's values and returns it in
 * a Vector. These calls hold the EventMgr read lock while fetching and binding. The update method
 * returns null and the custom hooks do nothing.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The class provides functionalities for Add/Get/Delete
 * events using SQL queries and prepared statements  
 */
public class RelationalEvent extends RelationalObject {
   	int preparedStatementForGetID;
    	int preparedStatementForAddID;
	int preparedStatementForDeleteID;

	public void init(RelationalAPI api) {
		super.init(api);    
		metaData = RelationalUtil.getMetaData("Event");
		// The active table name is read once here and fixed into the SQL text, so all three
		// statements target the table that was active when init ran.
		preparedStatementForGetID = api.getPreparedStatementID("select * from "+FaultUtil.getActiveEventTableName()+" where ("+                                                         RelationalUtil.getAlias("id")+" = ? )");
		preparedStatementForAddID = api.getPreparedStatementID(getInsertString());
		preparedStatementForDeleteID = api.getPreparedStatementID("delete from "+FaultUtil.getActiveEventTableName()+" where ("+RelationalUtil.getAlias("id")+"= ? )");
		
    	}

	public Vector getStatementsForGet(String keys[]) {
		EventMgr emgr = EventMgr.emgr;
		// The read lock is released in the finally block even when keys[0] is not numeric and
		// parseInt throws NumberFormatException, which is not caught here.
		java.util.concurrent.locks.Lock lock = emgr.rwl.readLock(); 
		lock.lock();
		try {

		Vector preparedStatments = new Vector();
		PreparedStatementWrapper retval  = relapi.fetchPreparedStatement(preparedStatementForGetID);
		java.sql.PreparedStatement ps = retval.getPreparedStatement();
		// If the wrapper holds no statement, the caller gets an empty Vector, not null.
		if (ps != null) {
		try {
			ps.setInt(1, Integer.parseInt(keys[0]));
			preparedStatments.addElement(retval);
		}catch(SQLException sqle) {
	    		NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception setting prepared statement for ") +"Event "+keys[0]+":"+sqle, null);
		}
		}
		return preparedStatments;
		} finally {
		lock.unlock();
		}
    }

		/**
		 * Sets the id and the properties of the event from the given properties.
		 * Returns false if no id is present.
		 */

    public boolean fillProperties(DBInterface in, Properties p) {
	Event event = (Event)in;
	
		// For example, an id of "42" sets id 42 and then copies every property into the event. A
		// non-numeric id throws NumberFormatException.
		if(p != null && p.getProperty("id") != null) {
	    		event.setId(Integer.parseInt(p.getProperty("id")));											event.setProperties(p);
	    		return true;
		}
			return false;
    	}

    public Vector getCustomStatements(DBInterface dbi, String[] podIdList)
    {
        return new Vector();
    }
    
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, String fields)
    {
    }
    
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, PreparedStatement ps)
    {
    }
    
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, int colName)
    {
    }
    
    public Vector getStatementsForAdd(DBInterface in) {
		EventMgr emgr = EventMgr.emgr;
		java.util.concurrent.locks.Lock lock = emgr.rwl.readLock(); 
		lock.lock();
		try {

        Event event = (Event)in;
        Vector preparedStatements = new Vector();
		
	PreparedStatementWrapper retval = relapi.fetchPreparedStatement(preparedStatementForAddID);
        PreparedStatement ps = retval.getPreparedStatement();
        if (ps != null) {

	Properties p = event.getProperties();
        try {
			// The "text" value is passed through db2str with maxStrLength before any value is
			// bound. It is stored back only when the result is non-null.
			filterProperties(p);
		    setValuesForInsert(ps,p);
		    preparedStatements.addElement(retval);
        }catch(SQLException sqle) {
	    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ") +"Event:"+sqle, sqle);
        }
        }

        return preparedStatements;
		} finally {
		lock.unlock();
		}

    }
    
    private void filterProperties(Properties prop)
    {
	String text = prop.getProperty("text");
	text = db2str(text, maxStrLength);
	if(text != null)
		prop.setProperty("text", text);
    }

    public Vector getStatementsForDelete(DBInterface in) {
	EventMgr emgr = EventMgr.emgr;
	java.util.concurrent.locks.Lock lock = emgr.rwl.readLock(); 
	lock.lock();
	try {

       Properties p = ((Event)in).getProperties();
       
	Vector preparedStatments = new Vector();
	PreparedStatementWrapper retval =  relapi.fetchPreparedStatement(preparedStatementForDeleteID);
	java.sql.PreparedStatement ps = retval.getPreparedStatement();
	if (ps != null) {
	try {
	    // A missing "id" property makes parseInt(null) throw NumberFormatException. The lock is
	    // still released by the finally block.
	    ps.setInt(1, Integer.parseInt(p.getProperty("id")));
	    preparedStatments.addElement(retval);
	}catch(SQLException sqle) {
	    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception setting prepared statement for ") +"Event "+p.getProperty("id")+":"+sqle, null);
	    
	}
	}

	return preparedStatments;
	} finally {
	lock.unlock();
	}
    }


    public Vector getStatementsForUpdate(DBInterface in) {
	return null;
    }

    String getInsertString() {
        int length = metaData.getColumnNames().length;
        // The loop adds length-1 "?," and then a final "? )". For example, 3 columns give "VALUES
        // (?,?,? )", and even zero columns give one placeholder. Values are bound by position, so
        // they must follow the metadata column order.
        String retval = "INSERT INTO "+FaultUtil.getActiveEventTableName()+" VALUES (";
        for(int i = 0;i < length-1;i++) {
            retval += "?,";
        }
        retval += "? )";
        return retval;
    }
    
}
