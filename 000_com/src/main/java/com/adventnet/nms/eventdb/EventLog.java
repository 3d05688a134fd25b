package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The stored events of EventMgr. EventMgr hands each processed event, or each batch, to update,
 * which stores them in one transaction (when event persistence is on) and moves the window of ids
 * that queries cover: the newest EVENT_WINDOW_SIZE ids, startId to endId.
 */
public class EventLog implements Observer
{
    public int EVENT_WINDOW_SIZE = 500;
    public int startId = 0;
    public int endId = 0;

    private final EventMgr emgr;
    private TransactionAPI transactionAPI = TransactionAPI.getInstance();

    public EventLog(EventMgr emgr)
    {
        this.emgr = emgr;
    }

    void setTranscationAPI(TransactionAPI api)
    {
        transactionAPI = api;
    }

    public void update(Observable source, Object arg)
    {
        Vector events;
        if (arg instanceof Vector)
        {
            events = (Vector) arg;
        }
        else
        {
            events = new Vector();
            events.addElement(arg);
        }
        if (events.isEmpty())
        {
            return;
        }
        if (emgr.isEventPersistence())
        {
            try
            {
                transactionAPI.begin();
                try
                {
                    EventMgr.comapi.addObjects(events);
                    transactionAPI.commit();
                }
                catch (Exception e)
                {
                    transactionAPI.rollback();
                    throw e;
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while storing events "), e);
            }
        }
        endId = ((Event) events.lastElement()).getId();
        if (startId == 0)
        {
            startId = ((Event) events.firstElement()).getId();
        }
        startId = Math.max(startId, endId - EVENT_WINDOW_SIZE + 1);
    }

    /** The stored event of that id, or null when it is outside the window or not stored. */
    public Event getEvent(String id)
    {
        try
        {
            int key = Integer.parseInt(id);
            if (key < startId || key > endId)
            {
                return null;
            }
            return EventMgr.comapi.getObject(id);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while getting event ") + id, e);
            return null;
        }
    }

    /** Deletes the events older than interval milliseconds, in a transaction of its own. */
    void cleanLogs(long interval)
    {
        try
        {
            transactionAPI.begin();
            EventMgr.comapi.comtorel.bulkDeleteOfEvents(System.currentTimeMillis() - interval);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while deleting old events "), e);
        }
        finally
        {
            // bulkDeleteOfEvents commits what it deleted; with nothing deleted, or on a failure, the transaction ends here
            transactionAPI.rollback(null);
        }
    }

    /** Deletes every stored event; new events go on from the last id. */
    void removeAllLogs() throws com.adventnet.nms.store.NmsStorageException, com.adventnet.management.transaction.UserTransactionException
    {
        EventMgr.comapi.deleteAllEvents();
        startId = endId + 1;
    }

    /** Nothing to do here: EventMgr reloads the ids with its next batch. */
    void postFailOverNotification()
    {
    }
}
