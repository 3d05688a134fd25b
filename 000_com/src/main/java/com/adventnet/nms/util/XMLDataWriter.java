package com.adventnet.nms.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Enumeration;

/**
 * Writes a tree of XMLNode to a file, as XMLDataReader reads it back: each element on a line of
 * its own, indented, with its attributes in order; comments as comments.
 */
public class XMLDataWriter
{
    // The callers write without handling an IOException: a failure to write comes out unchecked.
    public XMLDataWriter(String file, XMLNode root)
    {
        this(file, root, null, null);
    }

    /** @param dtd a DTD the file names in its DOCTYPE, or null */
    public XMLDataWriter(String file, XMLNode root, String dtd)
    {
        this(file, root, dtd, null);
    }

    /** @param encoding the file's encoding, UTF-8 when null */
    public XMLDataWriter(String file, XMLNode root, String dtd, String encoding)
    {
        if (encoding == null)
        {
            encoding = "UTF-8";
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), encoding))
        {
            write(out, root, dtd, encoding);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the tree to the writer (which stays open). */
    public XMLDataWriter(Writer out, XMLNode root)
    {
        try
        {
            write(out, root, null, "UTF-8");
            out.flush();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private void write(Writer out, XMLNode root, String dtd, String encoding) throws IOException
    {
        out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
        if (dtd != null)
        {
            out.write("<!DOCTYPE " + root.getNodeName() + " SYSTEM \"" + dtd + "\">\n");
        }
        write(out, root, "");
    }

    private void write(Writer out, XMLNode node, String indent) throws IOException
    {
        if (node.getNodeType() == XMLNode.COMMENT)
        {
            out.write(indent + "<!--" + (node.getNodeValue() == null ? "" : node.getNodeValue()) + "-->\n");
            return;
        }
        out.write(indent + "<" + node.getNodeName());
        for (Enumeration e = node.getAttrKeysVector().elements(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            out.write(" " + name + "=\"" + escape(String.valueOf(node.getAttribute(name))) + "\"");
        }
        if (node.getChildCount() == 0)
        {
            out.write("/>\n");
            return;
        }
        out.write(">\n");
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
            write(out, (XMLNode) e.nextElement(), indent + "    ");
        }
        out.write(indent + "</" + node.getNodeName() + ">\n");
    }

    public static String escape(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
