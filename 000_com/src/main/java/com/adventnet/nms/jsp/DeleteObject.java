package com.adventnet.nms.jsp;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * Deletes a managed object from the topology for a client ("delete from database" of the map and
 * list clients): the object of the properties' name, with its sub-elements when deleteAll is true.
 * The result is the message the client shows.
 */
public class DeleteObject
{
    public String deleteObject(Properties p) throws ModuleNotInitializedException
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (api == null)
        {
            throw new ModuleNotInitializedException("Module Topology is not yet initialized.");
        }
        String name = p.getProperty("name");
        try
        {
            boolean deleted;
            if ("true".equals(p.getProperty("deleteAll")))
            {
                deleted = api.deleteObjectAndSubElements(name);
            }
            else
            {
                ManagedObject mo = api.getByName(name);
                deleted = mo != null && api.deleteObject(mo, false);
            }
            if (deleted)
            {
                NmsLogMgr.TOPOUSER.log(name + NmsUtil.GetString(" deleted by ") + p.getProperty("userName"), 1);
                return name + NmsUtil.GetString(" deleted from the database");
            }
            return NmsUtil.GetString("Could not delete ") + name;
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail("Could not delete " + name, e);
            return NmsUtil.GetString("Could not delete ") + name + ": " + e.getMessage();
        }
    }
}
