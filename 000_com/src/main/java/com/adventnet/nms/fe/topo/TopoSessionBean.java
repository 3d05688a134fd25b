package com.adventnet.nms.fe.topo;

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
 * The topology session of a front end (TopoFE.getTopoSession): the inventory views of a user
 * (the panel tree's "Network Database" nodes), read from the TopoDB tables on the session's
 * connection, by name.
 */
public class TopoSessionBean extends CustomSessionBean
{
    public void setConnection(final Connection conn)
    {
        views = new CustomViewUtility("Network Database", conn)
        {
            {
                sqlUtil = new SQLUtility(conn, "TopoDB", "name", new String[] {"name"});
                userPropertyTable = "TOPOUSERPROPS";
                queryGen = new SQLQueryGenerator(conn, "TopoDB", "ManagedObject", userPropertyTable);
                queryGen.setQueryOptimizer(NmsFEUtil.getUserProps("queryOptimizer"));
            }

            /** The fields the desktop client's list shows when its node names none (NmsListView). */
            protected TableColumn[] getDefaultColumns()
            {
                return new TableColumn[] {new TableColumn("name"), new TableColumn("ipAddress"), new TableColumn("status"),
                    new TableColumn("type"), new TableColumn("isSNMP"), new TableColumn("netmask")};
            }
        };
        DBXmlUtility.getInstance(conn).registerObjectForTable("Network Database", views);
    }

    public void setJdbcAPI(JdbcAPI api)
    {
        views.setJDBCAPI(api);
    }

    public void setCustomViewScopeAPI(CustomViewScopeAPI api)
    {
        views.setCustomViewScopeAPI(api);
    }

    /** The inventory views of the user, by view id. */
    public Hashtable getAllViewIDsAndProps(String userName) throws RemoteException, CustomViewException
    {
        return views.getAllViewIDsAndProps(userName, "Network Database");
    }
}
