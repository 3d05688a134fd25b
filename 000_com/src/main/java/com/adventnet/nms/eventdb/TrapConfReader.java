/*
 * Reads and writes the trap input's configuration files. Trap filter elements are read into
 * TrapFilterHolder objects, either from a file or from an XML tree a client sends, and are written
 * back as a TRAP_FILTERS tree. The file name used last is remembered so that reloadTrapFilters can
 * read the same file again and hand the result to the event module's trap input. Parsers and the
 * port are only written here, with parser keys renamed to the form CommonTrapInput reads.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.XMLNode;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The trap input's files: the trap filters ({@code <TRAP_FILTERS><FILTER name=".." enable=".."
 * enterprise=".." GT=".." ST=".." trapoid=".." classname=".."/></TRAP_FILTERS>}), the trap
 * parsers (conf/trap.parsers, as CommonTrapInput reads them) and the trap port (conf/trapport.conf).
 */
public class TrapConfReader
{
    public Vector getTheTrapFilters() throws Exception
    {
        return getTheTrapFilters(FileConstants.TRAP_FILTERS);
    }

    /**
     * The file that reloadTrapFilters reads again. It starts at the default path and is updated by
     * each getTheTrapFilters(String) call.
     */
    private String filtersFile = FileConstants.TRAP_FILTERS;

    public Vector getTheTrapFilters(String fileName) throws Exception
    {
        // The name is recorded before reading, so a later reload uses it even if this read throws.
        filtersFile = fileName;
        Vector filters = new Vector();
        for (Enumeration e = FilterList.readElements(fileName).elements(); e.hasMoreElements();)
        {
            filters.addElement(new TrapFilterHolder(FilterList.toProperties((XMLNode) e.nextElement())));
        }
        return filters;
    }

    /** Reads the trap filters file again into the event module's trap input. */
    public void reloadTrapFilters() throws Exception
    {
        // Reading finishes before setTrapFilters is called, so a read error leaves the trap
        // input's current filters in place.
        EAServerBE.emgr.getTrapInput().setTrapFilters(getTheTrapFilters(filtersFile));
    }

    /** The trap filters of a TRAP_FILTERS tree (as a client sends them). */
    public Vector getFiltersFromNode(XMLNode root)
    {
        Vector filters = new Vector();
        // Only direct element children of root become filters; any other node types are skipped.
        for (Enumeration e = root.getChildNodes().elements(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode) e.nextElement();
            if (node.getNodeType() == XMLNode.ELEMENT)
            {
                filters.addElement(new TrapFilterHolder(FilterList.toProperties(node)));
            }
        }
        return filters;
    }

    /** The TRAP_FILTERS tree of the filters. */
    public XMLNode addToXMLTree(Vector filters)
    {
        // Empty properties give a root element with no attributes.
        XMLNode root = FilterList.toNode("TRAP_FILTERS", new Properties());
        for (Enumeration e = filters.elements(); e.hasMoreElements();)
        {
            root.addChildNode(FilterList.toNode("FILTER", ((TrapFilterHolder) e.nextElement()).getProperties()));
        }
        return root;
    }

    public void saveFiltersToFile(String fileName, Vector filters) throws IOException
    {
        // The tree is already built, so it goes straight to XMLDataWriter rather than through
        // FilterList.writeElements.
        new com.adventnet.nms.util.XMLDataWriter(fileName, addToXMLTree(filters));
    }

    /** Writes the parsers as TrapParserConfig saves them, with the prefixes CommonTrapInput reads back. */
    public void saveParsers(String fileName, String passwd, Vector parsers) throws IOException
    {
        Vector nodes = new Vector();
        for (Enumeration e = parsers.elements(); e.hasMoreElements();)
        {
            Properties p = ((TrapParser) e.nextElement()).getProperties();
            Properties attributes = new Properties();
            for (Enumeration k = p.propertyNames(); k.hasMoreElements();)
            {
                String key = (String) k.nextElement();
                String value = p.getProperty(key);
                if (key.equals("textDefn"))
                {
                    // Newlines in the text definition are replaced by underscores through
                    // FaultUtil before the value is written.
                    value = com.adventnet.nms.fault.FaultUtil.replaceNewlineByUnderscore(value);
                }
                else if ("%@$".indexOf(key.charAt(0)) >= 0)
                {
                    key = "_-:".charAt("%@$".indexOf(key.charAt(0))) + key.substring(1);
                }
                attributes.put(key, value);
            }
            nodes.addElement(FilterList.toNode("PARSER", attributes));
        }
        FilterList.writeElements(fileName, "TRAP_PARSERS", nodes);
    }

    public void saveTrapPortToFile(String fileName, String portString) throws IOException
    {
        Vector nodes = new Vector();
        Properties p = new Properties();
        // The port string is stored exactly as given. TrapUtil.getTrapPort later uses only its
        // first comma- or space-separated token.
        p.put("trapport", portString);
        nodes.addElement(FilterList.toNode("PORT", p));
        FilterList.writeElements(fileName, "TRAP_PORT", nodes);
    }
}
