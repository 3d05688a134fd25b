/*
 * Stand-in for the maker's XML utility library (com.adventnet.utilities.xml.dom), which no
 * registry serves. It is the same node as the program's own com.adventnet.nms.util.XMLNode.
 */
package com.adventnet.utilities.xml.dom;

public class XMLNode extends com.adventnet.nms.util.XMLNode
{
}
