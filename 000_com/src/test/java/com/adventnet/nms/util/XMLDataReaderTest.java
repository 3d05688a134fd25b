/*
 * Writes a small conf file holding a comment and an element with unsorted, escaped attributes and
 * text, reads it into an XMLNode tree, adds a child and writes the tree back through
 * XMLDataWriter, then reads the file again to check that the comment, the unescaped attribute
 * value and the insertion order of attributes survive the round trip.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A conf file read, changed and written back keeps its comments and attribute order. */
class XMLDataReaderTest
{
    @TempDir
    Path dir;

    @Test
    void aWrittenTreeReadsBackTheSame() throws Exception
    {
        Path file = dir.resolve("seed.file");
        Files.writeString(file, "<?xml version=\"1.0\"?>\n<SEED>\n  <!-- the nets -->\n"
                + "  <NET b=\"2\" a=\"1 &amp; 2\">text is left out</NET>\n</SEED>\n");
        XMLNode root = new XMLDataReader(file.toString(), false).getRootNode();
        assertEquals("SEED", root.getNodeName());
        XMLNode comment = (XMLNode) root.getChildNodes().elementAt(0);
        XMLNode net = (XMLNode) root.getChildNodes().elementAt(1);
        assertEquals(XMLNode.COMMENT, comment.getNodeType());
        assertEquals(" the nets ", comment.getNodeValue());
        assertEquals("1 & 2", net.getAttribute("a"));
        // The element's text is not kept as a child node, so the NET element has no children.
        assertEquals(0, net.getChildCount());

        XMLNode added = new XMLNode();
        added.setNodeName("NET");
        added.setAttribute("z", "3");
        added.setAttribute("y", "4");
        root.addChildNode(added);
        new XMLDataWriter(file.toString(), root);

        XMLNode again = new XMLDataReader(file.toString(), false).getRootNode();
        assertEquals(3, again.getChildCount());
        assertEquals(" the nets ", ((XMLNode) again.getChildAt(0)).getNodeValue());
        assertEquals("1 & 2", ((XMLNode) again.getChildAt(1)).getAttribute("a"));
        // z was set before y, so the keys come back as [z, y] rather than sorted.
        assertEquals("[z, y]", ((XMLNode) again.getChildAt(2)).getAttrKeysVector().toString());
    }
}
