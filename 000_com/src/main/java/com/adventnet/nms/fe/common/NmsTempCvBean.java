package com.adventnet.nms.fe.common;

import java.util.Hashtable;
import java.util.Properties;

/**
 * A custom view kept only in the FE's memory (a tab view, added with addToCache): its columns,
 * criteria, owner, module, id, name, parent and stored SQL string.
 */
public class NmsTempCvBean
{
    private final TableColumn[] tableColumns;
    private final Hashtable criteria;
    private final String userName;
    private final String module;
    private final String viewId;
    private final String viewName;
    private final String parent;
    private final String sqlString;

    public NmsTempCvBean(TableColumn[] tableColumns, Properties criteria, String userName, String module, String viewId,
        String viewName, String parent, String sqlString)
    {
        this.tableColumns = tableColumns;
        this.criteria = criteria;
        this.userName = userName;
        this.module = module;
        this.viewId = viewId;
        this.viewName = viewName;
        this.parent = parent;
        this.sqlString = sqlString;
    }

    public Hashtable getCriteria()
    {
        return criteria;
    }

    public String getSqlString()
    {
        return sqlString;
    }
}
