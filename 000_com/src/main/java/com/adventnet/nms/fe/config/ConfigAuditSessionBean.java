package com.adventnet.nms.fe.config;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.fe.utils.NmsFEUtil;

import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.sql.Connection;

/**
 * The configuration audit session of a front end (ConfigAuditFE.getConfigAuditSession): the audit
 * views of a user (the panel tree's "Audit" module nodes), read from the configuration server's
 * DeviceAudit table on the session's connection, by start time.
 */
public class ConfigAuditSessionBean extends CustomSessionBean
{
    public void setConnection(final Connection conn)
    {
        views = new CustomViewUtility("Audit", conn)
        {
            {
                sqlUtil = new SQLUtility(conn, "Audit", "timeOfStart", new String[] {"id"});
                queryGen = new SQLQueryGenerator(conn, "Audit", "DeviceAudit", null);
                queryGen.setQueryOptimizer(NmsFEUtil.getUserProps("queryOptimizer"));
            }

            /** The fields of the configuration audit browser. */
            protected TableColumn[] getDefaultColumns()
            {
                String[] names = {"taskName", "subTaskName", "executionID", "deviceName", "id", "timeOfStart", "timeOfFinish", "status", "rollbackStatus", "deviceList"};
                TableColumn[] columns = new TableColumn[names.length];
                for (int i = 0; i < names.length; i++)
                {
                    columns[i] = new TableColumn(names[i]);
                }
                return columns;
            }
        };
        DBXmlUtility.getInstance(conn).registerObjectForTable("Audit", views);
    }

    public void setJdbcAPI(JdbcAPI api)
    {
        views.setJDBCAPI(api);
    }

    public void setCustomViewScopeAPI(CustomViewScopeAPI api)
    {
        views.setCustomViewScopeAPI(api);
    }
}
