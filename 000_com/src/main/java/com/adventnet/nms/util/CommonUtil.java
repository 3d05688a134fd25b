package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Helpers shared by the server and the tools.
 */
public class CommonUtil
{
    /** The contents of a file of the home. */
    public static InputStream openFile(File file) throws IOException
    {
        return new FileInputStream(file);
    }

    /** The object in Java serialized form; null, with the error printed, for one that won't serialize. */
    public static byte[] serializeObject(Object object)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /** The object of its Java serialized form; a class it names that is missing is an IOException. */
    public static Object deSerializeObject(byte[] data) throws IOException
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try
        {
            return in.readObject();
        }
        catch (ClassNotFoundException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        finally
        {
            in.close();
        }
    }
}
