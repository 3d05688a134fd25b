/*
 * Parses a trap parser's varbind criteria from an XML string. The root's matchType is kept, and
 * each attributed element child is kept as a map of its attributes. Each parseXMLString call
 * replaces the earlier criteria, and the getters return the state the last parse left.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * The varbind criteria of a trap parser, from XML such as
 * {@code <VARBIND_FILTER matchType="101"><CRITERIA VarBindNo="0" MatchCondition="..." Message="..."/></VARBIND_FILTER>}:
 * each criterion is the map of its attributes; matchType 101 matches any, 102 all.
 */
public class TrapVarBindFilter
{
    private List criteriaList = new ArrayList();
    /**
     * 101 unless the XML root carries a matchType attribute.
     */
    private int matchType = 101;

    public void parseXMLString(String xml)
    {
        // The XML text is handed to XMLDataReader as UTF-8 bytes.
        XMLDataReader reader = new XMLDataReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        XMLNode root = reader.getRootNode();
        Object type = root.getAttribute("matchType");
        if (type != null)
        {
            // A non-numeric matchType throws NumberFormatException here, before the criteria are
            // reset, so the earlier list stays.
            matchType = Integer.parseInt(type.toString().trim());
        }
        // Replaced, not appended to, so criteria from an earlier parse are dropped.
        criteriaList = new ArrayList();
        for (Enumeration e = root.getChildNodes().elements(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode) e.nextElement();
            if (node.getNodeType() == XMLNode.ELEMENT && node.getAttributeList() != null)
            {
                // Each criterion is a HashMap copy of the attribute table; elements without
                // attributes are skipped.
                criteriaList.add(new HashMap(node.getAttributeList()));
            }
        }
    }

    public List getCriteriaList()
    {
        return criteriaList;
    }

    public int getMatchType()
    {
        return matchType;
    }
}
