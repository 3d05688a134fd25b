package com.adventnet.nms.fe.event;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.fe.utils.NmsFEUtil;

import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Hashtable;

/**
 * The event session of a front end (EventFE.getEventSession): the event views of a user, read
 * from the EventDB tables on the session's connection, latest first by id; they are the panel
 * tree's "Events" nodes.
 */
public class EventSessionBean extends CustomSessionBean
{
    public void setConnection(final Connection conn)
    {
        views = new CustomViewUtility("Events", conn)
        {
            {
                sqlUtil = new SQLUtility(conn, "EventDB", "id", new String[] {"id"});
                userPropertyTable = "EVENTUSERPROPS";
                queryGen = new SQLQueryGenerator(conn, "EventDB", "Event", userPropertyTable);
                queryGen.setQueryOptimizer(NmsFEUtil.getUserProps("queryOptimizer"));
            }

            protected TableColumn[] getDefaultColumns()
            {
                return new TableColumn[] {new TableColumn("severity"), new TableColumn("time"), new TableColumn("text"),
                    new TableColumn("source"), new TableColumn("category")};
            }
        };
        DBXmlUtility.getInstance(conn).registerObjectForTable("Events", views);
    }

    public void setJdbcAPI(JdbcAPI api)
    {
        views.setJDBCAPI(api);
    }

    public void setCustomViewScopeAPI(CustomViewScopeAPI api)
    {
        views.setCustomViewScopeAPI(api);
    }

    /** The event views of the user, by view id. */
    public Hashtable getAllViewIDsAndProps(String userName) throws RemoteException, CustomViewException
    {
        return views.getAllViewIDsAndProps(userName, "Events");
    }
}
