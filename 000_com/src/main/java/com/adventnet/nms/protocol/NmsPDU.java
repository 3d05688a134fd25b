package com.adventnet.nms.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message between the front end, the tools and the back end: the request id, the id of the
 * request's session and its data. On the socket each goes as its length and serializeNmsPDU's bytes.
 */
public class NmsPDU
{
    public String id;
    public String uniqueID;
    public byte[] data;

    /** What a transport reads when the server has closed the session. */
    public static final byte[] CLOSE_SESSION = new byte[0];

    public NmsPDU(String id, String uniqueID, byte[] data)
    {
        this.id = id;
        this.uniqueID = uniqueID;
        this.data = data;
    }

    public static byte[] serializeNmsPDU(NmsPDU pdu) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(pdu.id);
        out.writeUTF(pdu.uniqueID);
        out.writeInt(pdu.data.length);
        out.write(pdu.data);
        out.flush();
        return bytes.toByteArray();
    }

    public static NmsPDU deSerializeNmsPDU(byte[] bytes) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        String id = in.readUTF();
        String uniqueID = in.readUTF();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new NmsPDU(id, uniqueID, data);
    }
}
