package com.adventnet.nms.alertdb;

import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * A note on an alarm: who wrote it, when, and its text. Stored in the ANNOTATION table with its
 * writer set; the rows without a writer are the alarm's history (AlertHistory).
 */
public class AlertAnnotation implements Serializable
{
    /** the row's number in the table (Alert.hbm.xml) */
    private long annotationId;
    private String entity;
    private String ownerName;
    private String who;
    private long modTime;
    private String notes;

    public String getEntity() { return entity; }
    public void setEntity(String entity) { this.entity = entity; }

    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

    public String getWho() { return who; }
    public void setWho(String who) { this.who = who; }

    public long getModTime() { return modTime; }
    public void setModTime(long modTime) { this.modTime = modTime; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    /** The key of the alarm the note belongs to. */
    public String getKey()
    {
        return NmsUtil.getKey(entity, ownerName);
    }

    public Properties getProperties()
    {
        Properties p = new Properties();
        p.put("modTime", String.valueOf(modTime));
        if (entity != null) p.put("entity", entity);
        if (ownerName != null) p.put("ownerName", ownerName);
        if (who != null) p.put("who", who);
        if (notes != null) p.put("notes", notes);
        return p;
    }

    /** entity, who, time, notes and owner, as the clients read them ("" for none). */
    public byte[] encodeObj()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(entity == null ? "" : entity);
            out.writeUTF(who == null ? "" : who);
            out.writeLong(modTime);
            out.writeUTF(notes == null ? "" : notes);
            out.writeUTF(ownerName == null ? "" : ownerName);
            out.flush();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public String toString()
    {
        return getKey() + " " + who + " " + modTime + " " + notes;
    }
}
