package com.adventnet.nms.applnfw.utils.server;

import com.adventnet.nms.applnfw.datacollection.server.ApplicationAPI;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/** The application framework's reads and updates of the topology and of its own tables. */
public class ApplnDBUpdateUtil
{
    private static ApplnDBUpdateUtil util = null;
    /** the status of each interface as last read, and the one read before it */
    private final Hashtable lastStatus = new Hashtable();
    private final Hashtable previousStatus = new Hashtable();

    public static synchronized ApplnDBUpdateUtil getInstance()
    {
        if (util == null)
        {
            util = new ApplnDBUpdateUtil();
        }
        return util;
    }

    /** Whether the resource is managed; a resource the topology doesn't hold is not. */
    public boolean getManagedStatus(String resourceName)
    {
        try
        {
            ManagedObject mo = NmsWrapperUtil.getTopoAPI().getByName(resourceName);
            return mo != null && mo.getManaged();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Deletes the CollectData of the resources of these names and returns them, for the
     * listeners and the values stored under them.
     */
    public Vector getCollectDataBelongsToList(Vector resourceNames) throws Exception
    {
        Vector deleted = new Vector();
        ApplicationAPI api = (ApplicationAPI)NmsUtil.getAPI("ApplicationAPI");
        for (int i = 0; i < resourceNames.size(); i++)
        {
            Vector components = new Vector();
            try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement("select componentName from CollectData where resourceName = ?"))
            {
                ps.setString(1, (String)resourceNames.elementAt(i));
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                    {
                        components.addElement(rs.getString(1));
                    }
                }
            }
            for (int j = 0; j < components.size(); j++)
            {
                CollectData cd = api.getCollectData(resourceNames.elementAt(i) + "\t" + components.elementAt(j));
                if (cd != null && api.deleteCollectData(cd))
                {
                    deleted.addElement(cd);
                }
            }
        }
        return deleted;
    }

    /**
     * The status of the interface: the most critical status of the services found on it (its
     * own when it has none). The status read before is kept for getInterfacePreviousStatus.
     */
    public synchronized int getInterfaceStatus(String interfaceName) throws Exception
    {
        ManagedObject ifc = NmsWrapperUtil.getTopoAPI().getByName(interfaceName);
        int status = ifc.getStatus();
        String[] children = ifc.getChildrenKeys();
        for (int i = 0; children != null && i < children.length; i++)
        {
            ManagedObject srv = NmsWrapperUtil.getTopoAPI().getByName(children[i]);
            try
            {
                if (srv != null && (i == 0 || NmsWrapperUtil.getSeverityInfo().compare(srv.getStatus(), status) > 0))
                {
                    status = srv.getStatus();
                }
            }
            catch (RuntimeException e)
            {
                // a severity of no criticality (unknown) ranks below the others
            }
        }
        Object last = lastStatus.put(interfaceName, Integer.valueOf(status));
        previousStatus.put(interfaceName, last == null ? Integer.valueOf(-1) : last);
        return status;
    }

    /** The interface's status before the last getInterfaceStatus; -1 before any. */
    public synchronized int getInterfacePreviousStatus(String interfaceName)
    {
        Integer prev = (Integer)previousStatus.get(interfaceName);
        return prev == null ? -1 : prev.intValue();
    }
}
