package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;

import java.util.Properties;

/**
 * A filter action whose work is done by a class of the user's, named by its "userclass" property
 * (a FilterAction, as the IDE plug-in generates it); init loads it, the run methods hand on to it.
 */
public class UserFilter extends FilterAction
{
    private String userClass;
    private FilterAction userAction;

    public void init()
    {
        try
        {
            userAction = (FilterAction) Class.forName(userClass).newInstance();
        }
        catch (Exception e)
        {
            userAction = null;
            com.adventnet.nms.util.NmsLogMgr.EVENTERR.fail("Cannot load the user filter " + userClass, e);
        }
    }

    public Event runAction(Event evt)
    {
        return userAction == null ? evt : userAction.runAction(evt);
    }

    public Alert runAction(Alert alt)
    {
        return userAction == null ? alt : userAction.runAction(alt);
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        if (userClass != null)
        {
            p.put("userclass", userClass);
        }
        return p;
    }

    public void setProperties(Properties p)
    {
        super.setProperties(p);
        userClass = p.getProperty("userclass", userClass);
    }

    /** FilterAction's form followed by the user class. */
    public byte[] encodeObj()
    {
        try
        {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            byte[] b = super.encodeObj();
            out.writeInt(b.length);
            out.write(b);
            out.writeUTF(userClass == null ? "" : userClass);
            out.flush();
            return bytes.toByteArray();
        }
        catch (java.io.IOException e)
        {
            return null;
        }
    }

    public void decodeObj(byte[] data) throws java.io.IOException
    {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        super.decodeObj(b);
        userClass = in.readUTF();
    }
}
