package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Helpers shared by the server and the tools.
 */
public class CommonUtil
{
    /**
     * The types the program's messages carry: the JDK's strings, boxed values, collections and
     * dates, the XML nodes (tree nodes) and the program's own objects. Any other class is refused.
     */
    public static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter(
        "java.lang.*;java.util.*;javax.swing.tree.DefaultMutableTreeNode;com.adventnet.**;!*");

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

    /**
     * The object of its Java serialized form; a class it names that is missing, or that
     * MESSAGE_FILTER refuses, is an IOException.
     */
    public static Object deSerializeObject(byte[] data) throws IOException
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        in.setObjectInputFilter(MESSAGE_FILTER);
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
