/*
 * Serves EventAPI over RMI. Most calls go to the EventMgr given at construction; observer
 * registration goes to EventMgr's static trapforwarder and eventforwarder. The getEvents variants
 * fetch every "Event" object through getObjects and filter that list in memory with an
 * EventFilter. Storage failures from EventMgr reach remote callers as RemoteException, with the
 * original exception as its cause.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

/** EventAPI over the EventMgr of this server. */
public class EventAPIImpl extends UnicastRemoteObject implements EventAPI
{
    /**
     * All calls but the registrations and getEvents go through this one manager.
     */
    private final EventMgr emgr;

    public EventAPIImpl(EventMgr emgr) throws RemoteException
    {
        this.emgr = emgr;
    }

    public void addEvent(Event event) throws RemoteException
    {
        // The event is passed on unchanged; this method does no checks of its own.
        emgr.addEvent(event);
    }

    /** The input event is stored as a plain Event with the same properties. */
    public void addEvent(InputEvent inputevent) throws RemoteException
    {
        Event event = new Event();
        // Only the properties are copied, so the stored object is a plain Event even when the
        // input is a subclass.
        event.setProperties(inputevent.getProperties());
        emgr.addEvent(event);
    }

    public boolean register(TrapObserver trapObserver) throws RemoteException
    {
        // Registration goes through the static forwarder rather than emgr, so it does not depend
        // on which manager this object was built with.
        return EventMgr.trapforwarder.register(trapObserver);
    }

    public boolean deregister(TrapObserver trapObserver) throws RemoteException
    {
        return EventMgr.trapforwarder.deregister(trapObserver);
    }

    public boolean registerForEvents(EventObserver eventObserver) throws RemoteException
    {
        return EventMgr.eventforwarder.register(eventObserver);
    }

    public boolean deregisterForEvents(EventObserver eventObserver) throws RemoteException
    {
        return EventMgr.eventforwarder.deregister(eventObserver);
    }

    /** The events of the window that the filter made of e would take. */
    public Vector getEvents(InputEvent e) throws RemoteException
    {
        // Filtering happens here in memory over the whole list that windowEvents returns, not in
        // the database.
        return new EventFilter(e).filterVector(windowEvents());
    }

    public Vector getEvents(InputEvent e1, InputEvent e2) throws RemoteException
    {
        return new EventFilter(e1, e2).filterVector(windowEvents());
    }

    public Vector getEvents(InputEvent e1, long timeGap) throws RemoteException
    {
        // The second bound is a blank Event that carries only a time. For example, e1 at time 1000
        // with a timeGap of 500 gives a second filter event at time 1500.
        Event until = new Event();
        until.setTime(e1.getTime() + timeGap);
        return new EventFilter(e1, until).filterVector(windowEvents());
    }

    private Vector windowEvents() throws RemoteException
    {
        // Empty criteria ask for every object of class Event. A null result becomes an empty
        // Vector, so filterVector always gets a list.
        Vector v = getObjects("Event", new Properties());
        return v == null ? new Vector() : v;
    }

    public Event getEventByID(int id) throws RemoteException
    {
        // Stored events are looked up by the string form of their numeric id, so 42 is looked up
        // as "42".
        return emgr.getEvent(String.valueOf(id));
    }

    public Vector getObjects(String className, Properties criteria) throws RemoteException
    {
        try
        {
            return emgr.getObjects(className, criteria);
        }
        catch (Exception e)
        {
            // The message and the cause are kept, so the remote caller sees the storage failure.
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public boolean setAutoCommit(boolean b) throws RemoteException
    {
        // Returns true whatever b is; the call changes nothing.
        return true;
    }

    public int getTotalEventCount() throws RemoteException
    {
        try
        {
            // Counts every row of the Event table. A query that returns no row gives 0.
            ResultSet rs = emgr.query("select count(*) from Event");
            try
            {
                return rs.next() ? rs.getInt(1) : 0;
            }
            finally
            {
                // Closing in finally releases the result set even when reading it throws.
                rs.close();
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public int getEventQueueSize() throws RemoteException
    {
        return emgr.getEventQueueSize();
    }

    public int[] getTrapPort() throws RemoteException
    {
        return emgr.getTrapPorts();
    }

    public boolean is_inQ_SizeBeyondLimit() throws RemoteException
    {
        return emgr.is_inQ_SizeBeyondLimit();
    }

    public int getCleanEventInterval() throws RemoteException
    {
        // The clean-event interval is the manager's log interval; the setter below writes the same
        // value.
        return emgr.getLogInterval();
    }

    public void setCleanEventInterval(int days) throws RemoteException
    {
        emgr.setLogInterval(days);
    }

    public void purgeEventDB() throws RemoteException, NmsStorageException, UserTransactionException
    {
        emgr.purgeEventDB();
    }

    public int getEventWindowSize() throws RemoteException
    {
        return emgr.getEventWindowSize();
    }

    public void setEventModuleParams(Properties prop) throws RemoteException, InvalidParameterException
    {
        emgr.setEventModuleParams(prop);
    }

    public Properties getEventModuleParams() throws RemoteException
    {
        return emgr.getEventModuleParams();
    }

    public Vector getObjectPropsWithProps(String className, String[] propertyNames, Properties criteria, boolean returnPersonalisedProperties) throws RemoteException
    {
        try
        {
            // Wrapped like getObjects, so any checked or runtime failure arrives as
            // RemoteException.
            return emgr.getObjectPropsWithProps(className, propertyNames, criteria, returnPersonalisedProperties);
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e);
        }
    }
}
