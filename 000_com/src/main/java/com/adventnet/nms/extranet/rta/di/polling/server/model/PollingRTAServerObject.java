package com.adventnet.nms.extranet.rta.di.polling.server.model;

import com.adventnet.nms.util.XMLNode;

/**
 * One entry of a POLL_CONF change: whether the polling object was ADDED, MODIFIED or DELETED (the
 * entry's element name), its POLLING_OBJECT node and name, and whether the managed objects are
 * to be updated with it.
 */
public class PollingRTAServerObject
{
    public static final int ADDED = 1;
    public static final int MODIFIED = 2;
    public static final int DELETED = 3;

    private int type = -1;
    private boolean updateMO = false;
    private XMLNode pollNode = null;
    private String pollName = null;

    /** ADDED, MODIFIED or DELETED by name; -1 for any other. */
    public void setType(String name)
    {
        type = "ADDED".equals(name) ? ADDED : "MODIFIED".equals(name) ? MODIFIED : "DELETED".equals(name) ? DELETED : -1;
    }

    public int getType() { return type; }

    public boolean getUpdateMO() { return updateMO; }
    public void setUpdateMO(boolean updateMO) { this.updateMO = updateMO; }

    public XMLNode getPollNode() { return pollNode; }
    public void setPollNode(XMLNode pollNode) { this.pollNode = pollNode; }

    public String getPollName() { return pollName; }
    public void setPollName(String pollName) { this.pollName = pollName; }
}
