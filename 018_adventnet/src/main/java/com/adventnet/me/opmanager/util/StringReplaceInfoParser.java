/*
 * Loads an XML file of string replacement rules once and keeps them as nested tables for lookup.
 * The single instance is built on the first getInstance call and parses the file named by
 * STRING_REPLACE_INFO_XML into two tables, both keyed by each RESOURCE element's Id. One holds
 * that element's attributes; the other maps each REPLACE-CATEGORY Name to its settings and its
 * list of REPLACE-INFO rules. InstallationUtil sets the path and then asks for one resource's
 * categories.
 */
package com.adventnet.me.opmanager.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringReplaceInfoParser {
    /**
     * Read only when parseStringResourceInfo runs, so a path set after the first getInstance call
     * has no effect unless that method is called again.
     */
    static String STRING_REPLACE_INFO_XML = "." + File.separator + "conf" + File.separator + "opmanager_string_replaceInfo.xml";
    private Document stringReplaceInfoDocument = null;
    private Hashtable resourceInfoTable = null;
    private Hashtable resourceAttributesTable = null;
    private static StringReplaceInfoParser stringReplaceInfoParser;

    /**
     * Creates the instance on the first call only, which also parses the file; later calls return
     * the same object and its tables.
     */
    public static StringReplaceInfoParser getInstance() {
        if (stringReplaceInfoParser == null) {
            stringReplaceInfoParser = new StringReplaceInfoParser();
        }
        return stringReplaceInfoParser;
    }

    private StringReplaceInfoParser() {
        parseStringResourceInfo();
    }

    /**
     * Rebuilds resourceInfoTable from scratch on each call. If parsing fails, the error is printed
     * and the previous document, if any, is walked again. On a first run the null document throws
     * on getDocumentElement, which the outer catch prints, leaving resourceInfoTable empty.
     */
    public void parseStringResourceInfo() {
        try {
            resourceInfoTable = null;
            resourceInfoTable = new Hashtable();

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder dbuilder = factory.newDocumentBuilder();
                stringReplaceInfoDocument = dbuilder.parse(new File(STRING_REPLACE_INFO_XML));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Element root = stringReplaceInfoDocument.getDocumentElement();

            // RESOURCE elements are found at any depth, not only as children of the root. A later
            // element with the same Id replaces an earlier one in both tables.
            NodeList categoryList = root.getElementsByTagName("RESOURCE");
            int len = categoryList.getLength();

            resourceAttributesTable = new Hashtable(len);

            for (int i = 0; i < len; i++) {
                Hashtable resourceAttr = new Hashtable();
                Node categoryNode = categoryList.item(i);
                if (categoryNode.getNodeType() == Node.ELEMENT_NODE) {
                    resourceAttr = getAttributes(categoryNode);
                    Element categoryElement = (Element) categoryNode;
                    String categoryName = categoryElement.getAttribute("Id");
                    resourceAttributesTable.put(categoryName, resourceAttr);

                    Hashtable ht = parseStringReplaceInfo(categoryElement);
                    resourceInfoTable.put(categoryName, ht);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys the result by each REPLACE-CATEGORY Name. Every direct child element other than
     * REPLACE-INFO maps to its first text child. Under the key ReplaceInfo, each category holds a
     * Vector with one Properties per REPLACE-INFO child, in document order. Errors are printed,
     * and whatever was built so far is returned.
     */
    public Hashtable parseStringReplaceInfo(Element resourceElement) {
        Hashtable stringReplaceInfoTable = new Hashtable();
        try {
            NodeList categoryList = resourceElement.getElementsByTagName("REPLACE-CATEGORY");

            for (int i = 0; i < categoryList.getLength(); i++) {
                Hashtable categoryTable = new Hashtable();
                Node categoryNode = categoryList.item(i);

                if (categoryNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element categoryElement = (Element) categoryNode;
                    String categoryName = categoryElement.getAttribute("Name");

                    NodeList categoryPropsList = categoryElement.getChildNodes();
                    Vector replaceInfoVector = new Vector();

                    for (int k = 0; k < categoryPropsList.getLength(); k++) {
                        Node categoryPropsNode = categoryPropsList.item(k);

                        if (categoryPropsNode.getNodeType() == Node.ELEMENT_NODE) {
                            String categoryPropsName = categoryPropsNode.getNodeName();

                            if (categoryPropsName.equals("REPLACE-INFO")) {
                                Properties replaceInfoProps = new Properties();
                                NodeList replaceInfoPropsList = categoryPropsNode.getChildNodes();

                                // Each child element of a REPLACE-INFO becomes one property taken
                                // from its first text or CDATA child. For example,
                                // <Find>8080</Find> sets Find to 8080, and a repeated child name
                                // keeps its last value.
                                for (int l = 0; l < replaceInfoPropsList.getLength(); l++) {
                                    Node replaceInfoPropNode = replaceInfoPropsList.item(l);

                                    if (replaceInfoPropNode.getNodeType() == Node.ELEMENT_NODE) {
                                        String replaceInfoPropName = replaceInfoPropNode.getNodeName();
                                        NodeList valuesList = replaceInfoPropNode.getChildNodes();
                                        for (int m = 0; m < valuesList.getLength(); m++) {
                                            Node valueNode = valuesList.item(m);
                                            if ((valueNode.getNodeType() == Node.TEXT_NODE) || (valueNode.getNodeType() == Node.CDATA_SECTION_NODE)) {
                                                String propertyValue = valueNode.getNodeValue();
                                                replaceInfoProps.setProperty(replaceInfoPropName, propertyValue);
                                                break;
                                            }
                                        }
                                    }
                                }
                                replaceInfoVector.addElement(replaceInfoProps);
                            }

                            else {
                                // Here only a plain text node counts, so a setting given only as
                                // CDATA is not stored. The first text node is taken even when it
                                // holds only whitespace.
                                NodeList valuesList = categoryPropsNode.getChildNodes();
                                for (int l = 0; l < valuesList.getLength(); l++) {
                                    Node valueNode = valuesList.item(l);
                                    if (valueNode.getNodeType() == Node.TEXT_NODE) {
                                        String propertyValue = valueNode.getNodeValue();
                                        categoryTable.put(categoryPropsName, propertyValue);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Stored after the child loop, so this entry replaces any child element that
                    // is itself named ReplaceInfo.
                    categoryTable.put("ReplaceInfo", replaceInfoVector);
                    stringReplaceInfoTable.put(categoryName, categoryTable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringReplaceInfoTable;
    }

    public Hashtable getAllReplaceInfo() {
        return resourceInfoTable;
    }

    public Hashtable getAllResourceAttr() {
        return resourceAttributesTable;
    }

    /**
     * Gives null for an unknown Id. InstallationUtil uses the keys of the returned table as
     * category names.
     */
    public Hashtable getSingleResourceInfo(String resourceId) {
        return (Hashtable) resourceInfoTable.get(resourceId);
    }

    /**
     * The resource Id must be present, because the category lookup runs on the table it returns.
     * An unknown category gives null.
     */
    public Hashtable getSingleReplaceInfo(String resourceId, String category) {
        Hashtable replaceInfo = (Hashtable) resourceInfoTable.get(resourceId);
        return (Hashtable) replaceInfo.get(category);
    }

    /**
     * Gives null when the node has no attribute map or no attributes; otherwise maps each
     * attribute name to its value.
     */
    public static Hashtable getAttributes(Node eNode) {
        NamedNodeMap list = eNode.getAttributes();

        if (list == null) {
            return null;
        }

        int length = list.getLength();
        Hashtable attrList = null;

        if (length > 0) {
            attrList = new Hashtable(length);
        }

        for (int i = 0; i < length; i++) {
            Attr nextAttr = (Attr) list.item(i);
            String attrName = nextAttr.getName();
            String attrValue = nextAttr.getValue();
            attrList.put(attrName, attrValue);
        }
        return attrList;
    }

    /**
     * Prints the FileName setting, then the Find, Remove and Replace values of each rule, for
     * category OpManagerProcessInfo of resource test.
     */
    public static void main(String[] args) {
        Hashtable cateTable = StringReplaceInfoParser.getInstance().getSingleReplaceInfo("test","OpManagerProcessInfo" );
        System.out.println("\tFile name "+cateTable.get("FileName"));
        Vector replaceInfoVect = (Vector)cateTable.get("ReplaceInfo");
        for(Enumeration enu1=replaceInfoVect.elements();enu1.hasMoreElements();){
            Properties replaceInfoProps = (Properties)enu1.nextElement();
            System.out.println("\tReplace info Find "+replaceInfoProps.get("Find"));
            System.out.println("\tReplace info Remove "+replaceInfoProps.get("Remove"));
            System.out.println("\tReplace info Replace "+replaceInfoProps.get("Replace")+"\n");
         }
    }
}
