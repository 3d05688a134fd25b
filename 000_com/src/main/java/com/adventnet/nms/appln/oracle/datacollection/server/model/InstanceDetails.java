package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

/** The instance of an Oracle database: its version, creation and start times and modes. Read from the columns of Oracle.xml's query of the same name, under the same keys. */
public class InstanceDetails extends ApplnData
{
    private String version;
    private String created;
    private String startupTime;
    private String logMode;
    private String openMode;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getCreated() { return created; }
    public void setCreated(String created) { this.created = created; }
    public String getStartupTime() { return startupTime; }
    public void setStartupTime(String startupTime) { this.startupTime = startupTime; }
    public String getLogMode() { return logMode; }
    public void setLogMode(String logMode) { this.logMode = logMode; }
    public String getOpenMode() { return openMode; }
    public void setOpenMode(String openMode) { this.openMode = openMode; }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        if (version != null) props.put("version", version);
        if (created != null) props.put("created", created);
        if (startupTime != null) props.put("startupTime", startupTime);
        if (logMode != null) props.put("logMode", logMode);
        if (openMode != null) props.put("openMode", openMode);
        return props;
    }

    /** Takes the keys it knows out of props; a missing or non-numeric value keeps the field. */
    public void setProperties(Properties props)
    {
        String v;
        if ((v = (String)props.remove("version")) != null) version = v;
        if ((v = (String)props.remove("created")) != null) created = v;
        if ((v = (String)props.remove("startupTime")) != null) startupTime = v;
        if ((v = (String)props.remove("logMode")) != null) logMode = v;
        if ((v = (String)props.remove("openMode")) != null) openMode = v;
        super.setProperties(props);
    }
}
