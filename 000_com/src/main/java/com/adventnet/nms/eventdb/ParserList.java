/*
 * Loads the event parsers from XML, writes them back, and encodes them to bytes and back. It uses
 * the XML helpers of FilterList, and each PARSER element's attributes become one EventParser
 * through setProperties. The byte form is a count followed by length-prefixed
 * EventParser.encodeObj blobs, the same layout FilterList uses.
 */
package com.adventnet.nms.eventdb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** The event parsers of conf/event.parsers: {@code <EVENT_PARSERS><PARSER properties.../></EVENT_PARSERS>}. */
public class ParserList
{
    /**
     * Replaced, not cleared, by loadParsers and decodeObj.
     */
    public Vector parsers = new Vector();

    public void loadParsers(String fileName) throws Exception
    {
        parsers = new Vector();
        // A missing file yields no elements, so loading it leaves an empty list.
        for (Enumeration e = FilterList.readElements(fileName).elements(); e.hasMoreElements();)
        {
            EventParser parser = new EventParser();
            parser.setProperties(FilterList.toProperties((com.adventnet.nms.util.XMLNode) e.nextElement()));
            parsers.addElement(parser);
        }
    }

    public void saveParsers(String fileName, String passwd) throws IOException
    {
        Vector nodes = new Vector();
        for (Enumeration e = parsers.elements(); e.hasMoreElements();)
        {
            // Each parser's properties become the attributes of one PARSER element, which
            // loadParsers reads back.
            nodes.addElement(FilterList.toNode("PARSER", ((EventParser) e.nextElement()).getProperties()));
        }
        FilterList.writeElements(fileName, "EVENT_PARSERS", nodes);
    }

    /** Writing to memory can't fail; callers (the admin request handler) call it unchecked. */
    public byte[] encodeObj()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The layout is an int count, then for each parser an int length and its bytes.
            out.writeInt(parsers.size());
            for (Enumeration e = parsers.elements(); e.hasMoreElements();)
            {
                byte[] b = ((EventParser) e.nextElement()).encodeObj();
                out.writeInt(b.length);
                out.write(b);
            }
            out.flush();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            // Wraps the checked IOException so this method needs no throws clause.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // The list is replaced before reading, so truncated data throws EOFException and leaves
        // only the parsers decoded so far.
        parsers = new Vector();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            EventParser parser = new EventParser();
            parser.decodeObj(b);
            parsers.addElement(parser);
        }
    }
}
