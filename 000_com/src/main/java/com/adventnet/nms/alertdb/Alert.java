package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * An alarm: the state of one entity (within its owner), made from the events of that entity. It
 * keeps the severity and the severity before it, who picked it up, the times it was raised and
 * last changed, and user properties. Stored in the Alert table (Alert.hbm.xml).
 */
public class Alert implements Serializable, Cloneable, DBInterface
{
    private int id;
    private String entity;
    private String ownerName;
    private String source;
    private String category;
    private String groupName;
    private String message;
    private String who;
    private String mapName;
    private String webNMS;
    private int severity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
    private int previousSeverity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
    private long createTime;
    private long modTime;
    private int stage;
    private int priority;
    /** jitter or repeater while the correlator holds the alarm so (column SPECIALSTATE). */
    String specialState = "";
    /** the last action on the alarm (Picked, Annotated ...); not stored */
    private transient String notes;
    private transient Object lockId;
    private transient Event event;
    private Map mappedProperties = new Properties();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getEntity() { return entity; }
    public void setEntity(String entity) { this.entity = entity; }

    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    /** The user who picked the alarm up, null while nobody has. */
    public String getWho() { return who; }
    public void setWho(String who) { this.who = who; }

    public String getMapName() { return mapName; }
    public void setMapName(String mapName) { this.mapName = mapName; }

    public String getWebNMS() { return webNMS; }
    public void setWebNMS(String webNMS) { this.webNMS = webNMS; }

    public int getSeverity() { return severity; }
    public void setSeverity(int severity) { this.severity = severity; }

    public int getPreviousSeverity() { return previousSeverity; }
    public void setPreviousSeverity(int previousSeverity) { this.previousSeverity = previousSeverity; }

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public long getModTime() { return modTime; }
    public void setModTime(long modTime) { this.modTime = modTime; }

    public int getStage() { return stage; }
    public void setStage(int stage) { this.stage = stage; }

    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    /** The lock the holder of a checked-out alarm shows when it writes the alarm. */
    public Object getLockId() { return lockId; }
    public void setLockId(Object lockId) { this.lockId = lockId; }

    /** The event being turned into this alarm, while the fault manager works on it. */
    public Event getEvent() { return event; }
    public void setEvent(Event event) { this.event = event; }

    /** The entity within its owner: entity, or entity TAB ownerName. */
    public String getKey()
    {
        return NmsUtil.getKey(entity, ownerName);
    }

    public String getKeyName()
    {
        return ownerName == null ? "entity" : "entity\townerName";
    }

    public String severityStr()
    {
        String name = SeverityInfo.getInstance().getName(severity);
        return name == null ? "" : name;
    }

    public void setUserProperty(String name, String value)
    {
        if (name != null && value != null)
        {
            mappedProperties.put(name, value);
        }
    }

    public String getUserProperty(String name)
    {
        return (String) mappedProperties.get(name);
    }

    public String removeUserProperty(String name)
    {
        return (String) mappedProperties.remove(name);
    }

    public Properties getUserProperties()
    {
        Properties p = new Properties();
        p.putAll(mappedProperties);
        return p;
    }

    /**
     * The common properties of the alarm with the names and severity names, and its user
     * properties; values never null.
     */
    public Properties getProperties()
    {
        Properties p = new Properties();
        p.putAll(mappedProperties);
        p.put("id", String.valueOf(id));
        p.put("severity", String.valueOf(severity));
        p.put("previousSeverity", String.valueOf(previousSeverity));
        p.put("createTime", String.valueOf(createTime));
        p.put("modTime", String.valueOf(modTime));
        p.put("stage", String.valueOf(stage));
        p.put("priority", String.valueOf(priority));
        p.put("stringseverity", severityStr());
        String previous = SeverityInfo.getInstance().getName(previousSeverity);
        p.put("stringpreviousseverity", previous == null ? "" : previous);
        putIfSet(p, "entity", entity);
        putIfSet(p, "ownerName", ownerName);
        putIfSet(p, "source", source);
        putIfSet(p, "category", category);
        putIfSet(p, "groupName", groupName);
        putIfSet(p, "message", message);
        putIfSet(p, "who", who);
        putIfSet(p, "mapName", mapName);
        putIfSet(p, "webNMS", webNMS);
        return p;
    }

    private static void putIfSet(Properties p, String name, String value)
    {
        if (value != null)
        {
            p.put(name, value);
        }
    }

    /**
     * Sets the common properties found in p and keeps the rest as user properties. The names of
     * severities are read as well as their numbers; the derived names are not kept.
     */
    public void setProperties(Properties p)
    {
        if (p == null)
        {
            return;
        }
        p = (Properties) p.clone();
        String s;
        if ((s = (String) p.remove("id")) != null) id = toInt(s, id);
        if ((s = (String) p.remove("severity")) != null) severity = toInt(s, severity);
        if ((s = (String) p.remove("previousSeverity")) != null) previousSeverity = toInt(s, previousSeverity);
        if ((s = (String) p.remove("stringseverity")) != null && SeverityInfo.getInstance().contains(s)) severity = SeverityInfo.getInstance().getValue(s);
        p.remove("stringpreviousseverity");
        if ((s = (String) p.remove("createTime")) != null) createTime = toLong(s, createTime);
        if ((s = (String) p.remove("modTime")) != null) modTime = toLong(s, modTime);
        if ((s = (String) p.remove("stage")) != null) stage = toInt(s, stage);
        if ((s = (String) p.remove("priority")) != null) priority = toInt(s, priority);
        if ((s = (String) p.remove("entity")) != null) entity = s;
        if ((s = (String) p.remove("ownerName")) != null) ownerName = s;
        if ((s = (String) p.remove("source")) != null) source = s;
        if ((s = (String) p.remove("category")) != null) category = s;
        if ((s = (String) p.remove("groupName")) != null) groupName = s;
        if ((s = (String) p.remove("message")) != null) message = s;
        if ((s = (String) p.remove("who")) != null) who = s;
        if ((s = (String) p.remove("mapName")) != null) mapName = s;
        if ((s = (String) p.remove("webNMS")) != null) webNMS = s;
        mappedProperties.putAll(p);
    }

    private static int toInt(String s, int old)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return old;
        }
    }

    private static long toLong(String s, long old)
    {
        try
        {
            return Long.parseLong(s.trim());
        }
        catch (NumberFormatException e)
        {
            return old;
        }
    }

    /** A copy with its own user properties; lock, event and notes are copied as they are. */
    public Object clone()
    {
        try
        {
            Alert copy = (Alert) super.clone();
            copy.mappedProperties = new Properties();
            copy.mappedProperties.putAll(mappedProperties);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    /** The alarm as the clients read it: its properties, name by value. */
    public byte[] encodeObj()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            Properties p = getProperties();
            out.writeInt(p.size());
            for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
            {
                String name = (String) e.nextElement();
                out.writeUTF(name);
                out.writeUTF(p.getProperty(name));
            }
            out.flush();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public byte[] clientEncodeObj()
    {
        return encodeObj();
    }

    public void decodeObj(byte[] bytes) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        Properties p = new Properties();
        for (int n = in.readInt(); n > 0; n--)
        {
            String name = in.readUTF();
            p.setProperty(name, in.readUTF());
        }
        setProperties(p);
    }

    public String toString()
    {
        return getKey() + " " + severityStr() + " " + message;
    }
}
