/*
 * Removes the stored values of a list of collections. It finds every class that the relational
 * layer lists under the ApplnDB module and that is an ApplnData kind. For each such class it
 * builds one parameterised delete keyed on the resourceName and componentName columns and runs it
 * once per CollectData in the list. A failure is logged for its class only, so the remaining
 * classes are still processed.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.util.Vector;

/** Deletes the values collected (the ApplnDB tables of ApplnData kinds) of deleted collections. */
public class ApplnDataDelete
{
    /**
     * The single shared instance, created lazily by getInstance under the class lock; the class
     * keeps no other state.
     */
    private static ApplnDataDelete handle = null;

    public static synchronized ApplnDataDelete getInstance()
    {
        if (handle == null)
        {
            handle = new ApplnDataDelete();
        }
        return handle;
    }

    public void deleteFromHistoryTables(Vector collectDataList)
    {
        // When the module lists no classes this is null, and the loop condition then skips every
        // class.
        Vector classes = RelationalUtil.getClassnamesBelongingToModule("ApplnDB");
        for (int c = 0; classes != null && c < classes.size(); c++)
        {
            String className = (String)classes.elementAt(c);
            try
            {
                // A name that Class.forName cannot load throws here; the error is logged below and
                // the loop goes on to the next class.
                if (!ApplnData.class.isAssignableFrom(Class.forName(className)))
                {
                    continue;
                }
                // Column names come from getAlias, so the delete matches the mapped columns. For
                // example, a class mapped to table T gives "delete from T where <resourceName
                // column> = ? and <componentName column> = ?".
                String sql = "delete from " + RelationalUtil.getTableNameForClass(className) + " where "
                    + RelationalUtil.getAlias("resourceName") + " = ? and " + RelationalUtil.getAlias("componentName") + " = ?";
                // The statement is prepared once per class and reused for every collection, then
                // closed when the block ends.
                try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement(sql))
                {
                    // An empty list runs no deletes. An element that is not a CollectData throws
                    // ClassCastException, which skips the rest of the list for this class only.
                    for (int i = 0; i < collectDataList.size(); i++)
                    {
                        CollectData cd = (CollectData)collectDataList.elementAt(i);
                        ps.setString(1, cd.getResourceName());
                        ps.setString(2, cd.getComponentName());
                        ps.executeUpdate();
                    }
                }
            }
            catch (Exception e)
            {
                // The catch sits inside the loop, so the remaining classes still get their
                // deletes.
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while deleting the collected data of ") + className, e);
            }
        }
    }
}
