/*
 * Links the poll module to the topology. register keeps the PollInitializer and signs this object
 * up with the TopoAPI as a TopoObserver. After that, update(String, ManagedObject) picks an
 * initializer method by the change type, so objects that are added, deleted or changed reach their
 * polled data. The lookup methods fetch the TopoAPI on each call and return an empty Vector or
 * null when it is not there. Updates that come before register, or that carry a null object, are
 * ignored.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The poll module's view of the topology (pollToTopo of the interfaces list) over the TopoAPI:
 * an object added gets the polled data of the polling objects it matches, a deleted one loses
 * its own, and a change of its managed state, address or SNMP settings reaches its polled data.
 */
public class PollToTopo implements PollToTopoIfc, TopoObserver
{
    /**
     * Set by register. While it is null, every topology update is dropped.
     */
    private PollInitializer initializer;

    /**
     * Looked up on every call rather than kept, so each caller checks the result for null itself.
     */
    private static TopoAPI getTopoAPI()
    {
        return (TopoAPI) NmsUtil.getAPI("TopoAPI");
    }

    public void register(PollInitializer initializer)
    {
        // Stored before the TopoAPI check, so the initializer is kept even when registration is
        // skipped or fails.
        this.initializer = initializer;
        TopoAPI api = getTopoAPI();
        if (api == null)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("TopoAPI is not available; the polled data do not follow the topology"), 2);
            return;
        }
        try
        {
            api.register(this);
        }
        catch (RemoteException e)
        {
            // A failed registration is only logged. The caller goes on, and no updates will
            // arrive.
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot register with the TopoAPI"), e);
        }
    }

    public Vector getCompleteList() throws Exception
    {
        TopoAPI api = getTopoAPI();
        // Gives an empty Vector rather than null when the TopoAPI is absent, so callers can loop
        // over the result safely.
        return api == null ? new Vector() : api.getCompleteList();
    }

    public ManagedObject getManagedObject(String name) throws Exception
    {
        TopoAPI api = getTopoAPI();
        return api == null ? null : api.getByName(name);
    }

    public ManagedObject getManagedObjectByMOID(Long moid) throws Exception
    {
        // Finds the object by its moid property. For moid 42 the match is moid=42, and the first
        // name returned is then fetched by name. No match, or no TopoAPI, gives null. moid must
        // not be null, since toString is called on it.
        Properties match = new Properties();
        match.setProperty("moid", moid.toString());
        TopoAPI api = getTopoAPI();
        Vector names = api == null ? null : api.getObjectNamesWithProps(match);
        return names == null || names.isEmpty() ? null : api.getByName((String) names.elementAt(0));
    }

    /**
     * Updates keyed only by a string are ignored. Only the ManagedObject form acts.
     */
    public void update(String type, String key) throws RemoteException
    {
    }

    public void update(String type, ManagedObject mo) throws RemoteException
    {
        if (initializer == null || mo == null)
        {
            return;
        }
        try
        {
            // The type is compared to exact strings. Any other type falls through and does
            // nothing.
            if (type.equals("Added"))
            {
                initializer.addThePollForObject(mo);
            }
            else if (type.equals("Deleted"))
            {
                initializer.deletePollForObject(mo);
            }
            else if (type.equals("Manage Update"))
            {
                initializer.changeTheStatusForPollObjects(mo, mo.getManaged());
            }
            else if (type.equals("IpAddress Update"))
            {
                initializer.updateIpAddress(mo);
            }
            else if (type.equals("Property Update"))
            {
                // SNMP settings are refreshed only when the object has an snmpport property.
                // checkAndUpdatePD runs on every property update.
                if (mo.getProperties().get("snmpport") != null)
                {
                    initializer.updateSnmpProperties(mo);
                }
                initializer.checkAndUpdatePD(mo.getName());
            }
        }
        catch (Exception e)
        {
            // Exceptions from the initializer are logged here, so they do not propagate out of the
            // observer callback.
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception following the ") + type + NmsUtil.GetString(" of ") + mo.getName(), e);
        }
    }
}
