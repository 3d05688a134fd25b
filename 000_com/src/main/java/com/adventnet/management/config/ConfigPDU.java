package com.adventnet.management.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request to the configuration server or its answer. On the socket each is an int (the length
 * of what follows) and then: int work id, UTF request id, UTF user name, int data length, data
 * (a Java object stream, as the request handlers read and write it).
 */
public class ConfigPDU
{
    public int id;
    public String uniqueID;
    public String userName;
    public byte[] data;

    public ConfigPDU(int id, String uniqueID, String userName, byte[] data)
    {
        this.id = id;
        this.uniqueID = uniqueID;
        this.userName = userName;
        this.data = data == null ? new byte[0] : data;
    }

    public void write(DataOutputStream out) throws IOException
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream pdu = new DataOutputStream(bytes);
        pdu.writeInt(id);
        pdu.writeUTF(uniqueID == null ? "" : uniqueID);
        pdu.writeUTF(userName == null ? "" : userName);
        pdu.writeInt(data.length);
        pdu.write(data);
        pdu.flush();
        out.writeInt(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }

    /** The next PDU of the stream; EOFException at its end. */
    public static ConfigPDU read(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        if (length < 0)
        {
            throw new IOException("Invalid PDU length " + length);
        }
        byte[] frame = readFrame(in, length);
        DataInputStream pdu = new DataInputStream(new java.io.ByteArrayInputStream(frame));
        int id = pdu.readInt();
        String uniqueID = pdu.readUTF();
        String userName = pdu.readUTF();
        int dataLength = pdu.readInt();
        if (dataLength < 0 || dataLength > pdu.available())
        {
            throw new IOException("Invalid data length " + dataLength);
        }
        byte[] data = new byte[dataLength];
        pdu.readFully(data);
        return new ConfigPDU(id, uniqueID, userName, data);
    }

    /** Reads length bytes, growing the buffer only as the bytes arrive. */
    private static byte[] readFrame(DataInputStream in, int length) throws IOException
    {
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (frame.size() < length)
        {
            int n = in.read(buffer, 0, Math.min(buffer.length, length - frame.size()));
            if (n < 0)
            {
                throw new java.io.EOFException();
            }
            frame.write(buffer, 0, n);
        }
        return frame.toByteArray();
    }
}
