/*
 * Gathers the results of one task run and sends them to the session that asked for them.
 * attributeSetStatus files each AttributeResult under its device index in a Hashtable, which the
 * second constructor lets several notifiers share, so every access locks it. deviceTaskStatus
 * turns that device's results into a DeviceResult and stores it at the device's sequence slot;
 * when enabled, it also sends it at once under work id 39. taskStatus gathers the filled slots
 * into one ConfigResult, sends it under the configured work id and deregisters the notifier.
 * deviceTaskStatus and taskStatus lock deviceResultsVec, so it must be assigned before either
 * runs.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.DeviceResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends the results of a task run to the client that asked for it: a ConfigResult document when
 * the task is over (under the request's work id) and, with deviceResult="true", each device's
 * result as it is done (work id 39). Either is an int length and the document's bytes.
 */
class ResultNotifier implements ConfigTaskListener
{
    /** The DeviceResult of each device, by its sequence in the task. */
    Vector deviceResultsVec;
    /** The AttributeResults of each device (a Vector), by its sequence. */
    private final Hashtable attributeResults;
    private final GenericConfigSession session;
    private final String uniqueID;
    private boolean deviceResult = false;
    private String userName = null;
    private int workID = 1;

    ResultNotifier(GenericConfigSession session, String uniqueID, int devices)
    {
        // Starts with a fresh table, then puts one null slot per device, so taskStatus can skip
        // devices that never report.
        this(session, uniqueID, new Hashtable());
        deviceResultsVec = new Vector();
        extendResultVector(devices);
    }

    /** A notifier that adds to the results already being gathered for the task. */
    ResultNotifier(GenericConfigSession session, String uniqueID, Hashtable attributeResults)
    {
        this.session = session;
        this.uniqueID = uniqueID;
        this.attributeResults = attributeResults;
    }

    Hashtable getDocument()
    {
        return attributeResults;
    }

    void extendResultVector(int devices)
    {
        // Appends empty slots; for example, 3 devices extended by 2 give 5 slots, each null until
        // deviceTaskStatus fills it.
        for (int i = 0; i < devices; i++)
        {
            deviceResultsVec.addElement(null);
        }
    }

    void enableDeviceResult(boolean enable)
    {
        deviceResult = enable;
    }

    void setUserName(String userName)
    {
        this.userName = userName;
    }

    void setWorkID(int workID)
    {
        this.workID = workID;
    }

    public void attributeSetStatus(AttributeEvent event)
    {
        synchronized (attributeResults)
        {
            // Results are keyed by the event's index, while deviceTaskStatus looks them up by
            // sequence, so both must number the devices alike.
            Integer key = Integer.valueOf(event.index);
            Vector results = (Vector) attributeResults.get(key);
            if (results == null)
            {
                results = new Vector();
                attributeResults.put(key, results);
            }
            AttributeResult result = event.getAttributeResult();
            // a later try of the same attribute replaces the earlier result
            for (int i = 0; i < results.size(); i++)
            {
                // Comparing through String.valueOf lets two null identifiers match. Only the first
                // match is removed, and the new result then goes to the end of the list.
                if (String.valueOf(((AttributeResult) results.elementAt(i)).getIdentifier()).equals(String.valueOf(result.getIdentifier())))
                {
                    results.removeElementAt(i);
                    break;
                }
            }
            results.addElement(result);
        }
    }

    public void deviceTaskStatus(ConfigTaskEvent event)
    {
        Vector results;
        synchronized (attributeResults)
        {
            // Only the lookup holds the table lock; copying the device's Vector relies on the
            // Vector's own synchronization.
            results = (Vector) attributeResults.get(Integer.valueOf(event.sequence));
        }
        AttributeResult[] arr = null;
        if (results != null)
        {
            // When no attribute of this device has reported, arr stays null and the DeviceResult
            // gets no attribute results.
            arr = new AttributeResult[results.size()];
            results.copyInto(arr);
        }
        DeviceResult result = new DeviceResult(event.getTaskName(), event.getSubTaskName(), event.getDeviceName(), arr);
        result.setAttribute("status", event.getStatus());
        if (event.getRollback() != null)
        {
            result.setAttribute("rollback", event.getRollback());
        }
        if (event.getRollbackStatus() != null)
        {
            result.setAttribute("rollbackStatus", event.getRollbackStatus());
        }
        synchronized (deviceResultsVec)
        {
            // Grows the vector when the sequence lies past the slots made at construction; for
            // example, 2 slots and sequence 4 add slots 2, 3 and 4.
            while (deviceResultsVec.size() <= event.sequence)
            {
                deviceResultsVec.addElement(null);
            }
            deviceResultsVec.setElementAt(result, event.sequence);
        }
        if (deviceResult)
        {
            // Sends a one-device ConfigResult right away, before the task is over.
            send(39, new ConfigResult(new DeviceResult[]{result}));
        }
    }

    public void taskStatus(ConfigTaskOverEvent event)
    {
        Vector done = new Vector();
        synchronized (deviceResultsVec)
        {
            for (int i = 0; i < deviceResultsVec.size(); i++)
            {
                // Skips slots of devices that never reported, so the final array can be shorter
                // than the device count.
                if (deviceResultsVec.elementAt(i) != null)
                {
                    done.addElement(deviceResultsVec.elementAt(i));
                }
            }
        }
        DeviceResult[] arr = new DeviceResult[done.size()];
        done.copyInto(arr);
        ConfigResult result = new ConfigResult(arr);
        result.setAttribute("taskName", event.getTaskName());
        result.setAttribute("id", String.valueOf(event.id));
        send(workID, result);
        // The notifier removes itself from the server only after the final result has gone out.
        ConfigServer.getInstance().deregisterTaskListener(userName, event.getTaskName(), this);
    }

    private void send(int id, ConfigResult result)
    {
        // Without a session, results are only gathered and nothing is sent.
        if (session == null)
        {
            return;
        }
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            byte[] xml = result.toString().getBytes("UTF-8");
            // The length and the UTF-8 bytes go into a Java serialization stream, so the client
            // reads them back with ObjectInputStream.readInt and then that many bytes.
            out.writeInt(xml.length);
            out.write(xml);
            out.flush();
            session.send(uniqueID, id, bytes.toByteArray());
        }
        catch (IOException e)
        {
            // The failure is logged and not rethrown, so the listener call returns normally.
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in sending the configuration result ") + e, 1);
        }
    }
}
