/*
 * Stand-in for the maker's XML utility library (com.adventnet.utilities.xml.dom), which no
 * registry serves. It is the program's own com.adventnet.nms.util.XMLDataReader, giving nodes
 * of this package's XMLNode.
 */
package com.adventnet.utilities.xml.dom;

public class XMLDataReader extends com.adventnet.nms.util.XMLDataReader
{
    public XMLDataReader(String file, boolean validate)
    {
        super(file, validate);
    }

    public XMLNode getRootNode()
    {
        return (XMLNode) super.getRootNode();
    }

    protected com.adventnet.nms.util.XMLNode createNode()
    {
        return new XMLNode();
    }
}
