package com.adventnet.nms.applnfw.utils.server;

import com.adventnet.nms.applnfw.datacollection.server.ApplicationAPI;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/** The application framework's reads and updates of the topology and of its own tables. */
public class ApplnDBUpdateUtil
{
    private static ApplnDBUpdateUtil util = null;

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
}
