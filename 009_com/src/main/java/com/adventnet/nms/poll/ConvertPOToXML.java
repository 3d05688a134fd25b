package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/*
* This class contains the methods that are used to convert polling objects to
* XML format before writing to the polling.conf file
*/
class ConvertPOToXML {

    /**
    * Creates a new instance of ConvertPOToXML
    */
    public ConvertPOToXML() {
    }

    /**
    * This method is called to add a new polling object to the file
    *@param po the polling object to add
    */
    public void addPollingObject(PollingObject po) throws IOException {
        String filename = PureUtils.rootDir + "conf/Polling.conf";
        XMLDataReader reader = new XMLDataReader(filename, false);
        XMLNode rootNode = reader.getRootNode();
        XMLNode xmlNode = addToXML(po);
        Vector childNodes = rootNode.getChildNodes();
        // The root is rebuilt rather than edited: a new POLLING_CONF gets the generated header
        // comment, then only the existing POLLING_OBJECT children. Any other top-level node is
        // dropped unless addProviderNode carries it over.
        XMLNode finalRootNode = addCommentNode(childNodes);
        // The new object goes after the existing ones and before the providers. Names are not
        // checked, so adding an existing name leaves two entries and deleteFromXML later removes
        // only the first.
        finalRootNode.addChildNode(xmlNode); //add the new polling object to the node
        addProviderNode(childNodes, finalRootNode);
        //backup file
        File f = new File(filename);
        // The backup is taken after the file has been read but before the writer replaces it.
        PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        new XMLDataWriter(filename, finalRootNode);
    }

    /**
    * This method deletes a previously added polling object from the
    * Polling.conf file.
    *@param po the polling object to be removed
    */
    public void deletePollingObject(PollingObject po) throws IOException {
        String nameToDelete = po.getName();
        String filename = PureUtils.rootDir + "conf/Polling.conf";
        File f = new File(filename);
        //backup file
        PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        XMLDataReader reader = new XMLDataReader(filename, false);
        // If no object has this name, the root comes back unchanged and the file is still rebuilt
        // and rewritten.
        XMLNode rootNode = deleteFromXML(nameToDelete, reader);
        XMLNode finalRootNode = addCommentNode(rootNode.getChildNodes());
        addProviderNode(rootNode.getChildNodes(), finalRootNode);
        new XMLDataWriter(filename, finalRootNode);
    }

    /**
    * This method is to modify a xml node in the Polling.conf file.It gets the name
    * of the PollingObject and searches the file and delete that particular polling
    * object and finally it adds the polling object passed as a parameter.
    *@param po the polling object to be modified
    */
    public void modifyPollingObject(PollingObject po) throws IOException {
        String filename = PureUtils.rootDir + "conf/Polling.conf";
        File f = new File(filename);
        //backup file
        PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        XMLDataReader reader = new XMLDataReader(filename, false);
        // Modify is a delete followed by an append. The modified object moves to the end of the
        // object list, and a name not present in the file simply adds a new entry.
        XMLNode rootNode = deleteFromXML(po.getName(), reader);
        XMLNode addNode = addToXML(po);
        XMLNode finalRootNode = addCommentNode(rootNode.getChildNodes());
        finalRootNode.addChildNode(addNode);
        addProviderNode(rootNode.getChildNodes(), finalRootNode);
        new XMLDataWriter(filename, finalRootNode);
    }

    /**
    * Converts a PollingObject to XML format
    *@return XMLNode
    */
    private XMLNode addToXML(PollingObject po) {
        Properties p = po.getMCProperties();
        // "Compare" and "Class" are optional lists. A missing one just omits its section, but
        // MATCH_CRITERIA is always written, even if it ends up empty.
        Vector compareObjVect = (Vector) p.get("Compare");
        XMLNode xmlInnerNode = new XMLNode();
        xmlInnerNode.setNodeName("POLLING_OBJECT");
        xmlInnerNode.setNodeType(1);
        xmlInnerNode.setAttribute("name", po.getName());
        if (po.getStatus()) {
            xmlInnerNode.setAttribute("status", "true");
        } else {
            xmlInnerNode.setAttribute("status", "false");
        }
        //criteria
        XMLNode node = new XMLNode();
        node.setNodeName("MATCH_CRITERIA");
        node.setNodeType(1);
        xmlInnerNode.addChildNode(node);

        if (compareObjVect != null) {
            XMLNode node1 = new XMLNode();
            node1.setNodeName("MO_PROPERTIES");
            node1.setNodeType(1);
            node.addChildNode(node1);
            for (int i = 0; i < compareObjVect.size(); i++) {
                XMLNode childnode = new XMLNode();
                Compare comp = (Compare) compareObjVect.elementAt(i);
                // Only the exact type "string" gives STRING_TYPE; every other type value is
                // written as NUMERIC_TYPE.
                if (comp.getType().equals("string")) {
                    childnode.setNodeName("STRING_TYPE");
                } else {
                    childnode.setNodeName("NUMERIC_TYPE");
                }
                childnode.setNodeType(1);
                childnode.setAttribute("property", comp.getProperty());
                childnode.setAttribute("condition", comp.getCondition());
                childnode.setAttribute("value", comp.getValue());
                node1.addChildNode(childnode);
            }
        }
        Vector userClassVect = (Vector) p.get("Class");
        //user class
        if (userClassVect != null) {
            XMLNode node2 = new XMLNode();
            node2.setNodeName("USER_CLASS");
            node2.setNodeType(1);
            node.addChildNode(node2);
            for (int i = 0; i < userClassVect.size(); i++) {
                XMLNode childnode = new XMLNode();
                childnode.setNodeName("CLASS_NAME");
                childnode.setNodeType(1);
                String classname = (String) userClassVect.elementAt(i);
                childnode.setAttribute("class", classname);
                node2.addChildNode(childnode);
            }
        }
        Properties poProp = po.getProperties();
        //data collection
        XMLNode dataNode = addDataCollection(poProp);
        xmlInnerNode.addChildNode(dataNode);
        return xmlInnerNode;
    }

    /**
    * Removes the named polling object from the root node read from the file
    * and returns the root node
    *@return XMLNode
    */
    private XMLNode deleteFromXML(String nameToDelete, XMLDataReader reader) {
        Vector children = reader.getRootChildNodes();
        XMLNode rootNode = reader.getRootNode();
        // Only the first POLLING_OBJECT whose name attribute matches is removed; later duplicates
        // stay.
        for (Enumeration en = children.elements(); en.hasMoreElements(); ) {
            String pollObjName = null;
            XMLNode node = (XMLNode) en.nextElement();
            if ((node.getNodeType() == 1) && node.getNodeName().equals("POLLING_OBJECT")) {
                Hashtable indhash = node.getAttributeList();
                pollObjName = (String) indhash.get("name");
                if (nameToDelete.equals(pollObjName)) {
                    rootNode.deleteChildNode(node);
                    return rootNode;
                }
            }
        } //end of all child nodes
        return rootNode;
    }

    /**
    * Adds all the data collection attributes to the child nodes of POLLING_OBJECT
    *@return XMLNode
    */
    private XMLNode addDataCollection(Properties p) {
        XMLNode dataNode = new XMLNode();
        dataNode.setNodeName("DATA_COLLECTION");
        dataNode.setNodeType(1);
        // Only the "CollectionCriteria" and "CommonCriteria" keys are written; all other
        // properties are ignored. Enumeration order of a Properties table is not fixed, so
        // attribute order in the output can vary between writes.
        for (Enumeration en = p.propertyNames(); en.hasMoreElements(); ) {
            String propName = (String) en.nextElement();
            if (propName.equals("CollectionCriteria")) {
                // Each Properties in this vector becomes one DATA_TO_POLL child, in vector order.
                Vector vect = (Vector) p.get(propName);

                for (int i = 0; i < vect.size(); i++) {
                    Properties prop = (Properties) vect.elementAt(i);
                    // If the dataIdentifier attribute is present, the oid is not
                    // written to the DATA_TO_POLL node.
                    boolean containsTag = false;
                    if (prop.containsKey("dataIdentifier")) {
                        containsTag = true;
                    }
                    XMLNode childNode = new XMLNode();
                    childNode.setNodeName("DATA_TO_POLL");
                    childNode.setNodeType(1);
                    for (Enumeration enu = prop.propertyNames(); enu.hasMoreElements(); ) {
                        String name = (String) enu.nextElement();
                        String value = (String) prop.get(name);
                        // With dataIdentifier present, a property set {dataIdentifier, oid,
                        // period} writes only dataIdentifier and period.
                        if ((containsTag) && (name.equals("oid"))) {
                            ;
                        } else {
                            childNode.setAttribute(name, value);
                        }
                    }
                    dataNode.addChildNode(childNode);
                }
            } else if (propName.equals("CommonCriteria")) {
                // Common criteria become attributes on DATA_COLLECTION itself, not child nodes. A
                // key that is also a name from the enumeration is written once, as the last value
                // set.
                Properties pr = (Properties) p.get(propName);
                for (Enumeration enu = pr.propertyNames(); enu.hasMoreElements(); ) {
                    String prop = (String) enu.nextElement();
                    dataNode.setAttribute(prop, (String) pr.get(prop));
                }
            }
        }
        return dataNode;
    }

    /**
    * Returns a XMLNode with all the comments about the file
    *@return XMLNode
    */
    private XMLNode addCommentNode(Vector childnodes) {
        XMLNode rootNode = new XMLNode();
        rootNode.setNodeName("POLLING_CONF");
        rootNode.setNodeType(1);
        XMLNode commentNode = new XMLNode();
        // The header is regenerated on every write, so hand edits to the file's leading comment do
        // not survive a save through this class.
        commentNode.setNodeType(4);
        String comm = getCommentsForFile();
        commentNode.setNodeValue(comm);
        rootNode.addChildNode(commentNode);
        for (int i = 0; i < childnodes.size(); i++) {
            XMLNode tempNode = (XMLNode) childnodes.elementAt(i);
            // Only type 1 nodes named POLLING_OBJECT are copied here; providers are appended
            // separately so they always follow the polling objects.
            if ((tempNode.getNodeType() == 1) && tempNode.getNodeName().equals("POLLING_OBJECT")) {
                rootNode.addChildNode(tempNode);
            }
        }
        return rootNode;
    }

    /**
    * Retains the providers information from the childnodes in the final node
    */
    private void addProviderNode(Vector childnodes, XMLNode fiNode) {
        for (int i = 0; i < childnodes.size(); i++) {
            XMLNode tempNode = (XMLNode) childnodes.elementAt(i);
            // PROVIDER nodes are reattached in their original order after all polling objects,
            // including any object just added.
            if ((tempNode.getNodeType() == 1) && tempNode.getNodeName().equals("PROVIDER")) {
                fiNode.addChildNode(tempNode);
            }
        }
    }

    /**
    * Returns the comments for the file
    *@return String
    */
    private String getCommentsForFile() {
        System.getProperty("line.seperator");
        StringBuffer buff = new StringBuffer(7000);
        buff.append("\n");
        buff.append("\n");
        // Each line goes through NmsUtil.GetString and ends with "\n" whatever the platform line
        // separator is.
        buff.append(NmsUtil.GetString("This file is used to configure data collection for the devices discovered")).append("\n");
        buff.append(NmsUtil.GetString("by Web NMS.Before editing this file please read the help documentation and ")).append("\n");
        buff.append(NmsUtil.GetString("look at examplePolling.conf which gives the full details of what all can be ")).append("\n");
        buff.append(NmsUtil.GetString("done and how it should be done. Remember the examplePolling.conf file is not ")).append("\n");
        buff.append(NmsUtil.GetString("read by the Web NMS server, it just serves as example as to how configuration ")).append("\n");
        buff.append(NmsUtil.GetString("can be done.Only this file is read by the server.")).append("\n");
        buff.append("\n");

        return buff.toString();
    }

    //for adding entry to Polling.filters file
    public void addNewPollFilter(String className) throws IOException {
        String filename = PureUtils.rootDir + "conf/Polling.filters";
        // Polling.filters is edited in place, so its other nodes are kept as read, unlike
        // Polling.conf, whose root is rebuilt.
        XMLDataReader reader = new XMLDataReader(filename, false);
        XMLNode rootNode = reader.getRootNode();
        XMLNode node = new XMLNode();
        node.setNodeName("FILTER");
        node.setNodeType(1);
        node.setAttribute("className", className);
        // No duplicate check is made; adding a class name twice gives two FILTER entries.
        rootNode.addChildNode(node);
        File f = new File(filename);
        //backup file
        PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        new XMLDataWriter(filename, rootNode);
    }

    //for deleting an entry from Polling.filters file
    public void deletePollFilter(String className) throws IOException {
        String filename = PureUtils.rootDir + "conf/Polling.filters";
        XMLDataReader reader = new XMLDataReader(filename, false);
        XMLNode rootNode = reader.getRootNode();
        Vector children = reader.getRootChildNodes();
        for (Enumeration en = children.elements(); en.hasMoreElements(); ) {
            String pollFltName = null;
            XMLNode node = (XMLNode) en.nextElement();
            if ((node.getNodeType() == 1) && node.getNodeName().equals("FILTER")) {
                Hashtable indhash = node.getAttributeList();
                pollFltName = (String) indhash.get("className");
                // Only the first matching FILTER is removed. The file is backed up and rewritten
                // even when nothing matched.
                if (className.equals(pollFltName)) {
                    rootNode.deleteChildNode(node);
                    break;
                }
            }
        } //end of all child nodes
        File f = new File(filename);
        //backup file
        PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        new XMLDataWriter(filename, rootNode);
    }

    //for adding a provider protocol entry to Polling.conf file
    void addProvider(String protocol, String className) throws IOException {
        String filename = PureUtils.rootDir + "conf/Polling.conf";
        XMLDataReader reader = new XMLDataReader(filename, false);
        XMLNode rootNode = reader.getRootNode();
        XMLNode finalRootNode = addCommentNode(rootNode.getChildNodes());
        // The new PROTOCOL entry goes into every PROVIDER node. If the file has no PROVIDER node,
        // nothing is added, yet the file is still rewritten.
        addOneProviderNode(rootNode.getChildNodes(), finalRootNode, protocol, className);
        //backup file
        File f = new File(filename);
        PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        new XMLDataWriter(filename, finalRootNode);
    }

    //for deleting a provider protocol entry from Polling.conf file
    void deleteProvider(String protocol) throws IOException {
        String filename = PureUtils.rootDir + "conf/Polling.conf";
        XMLDataReader reader = new XMLDataReader(filename, false);
        XMLNode rootNode = reader.getRootNode();
        XMLNode finalRootNode = addCommentNode(rootNode.getChildNodes());
        deleteProviderNode(rootNode.getChildNodes(), finalRootNode, protocol);
        File f = new File(filename);
        PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        new XMLDataWriter(filename, finalRootNode);
    }

    /**
    * Retains the providers information from the childnodes in the final node,
    * removing the first entry for the given protocol from each provider
    */
    private void deleteProviderNode(Vector childnodes, XMLNode fiNode, String protocol) {
        for (int i = 0; i < childnodes.size(); i++) {
            XMLNode node = (XMLNode) childnodes.elementAt(i);

            if ((node.getNodeType() == 1) && node.getNodeName().equals("PROVIDER")) {
                Vector protNodes = node.getChildNodes();
                // Every child is checked, whatever its name or type, for an attribute keyed by the
                // protocol name. Only the first such child in each provider is removed.
                for (int j = 0; j < protNodes.size(); j++) {
                    XMLNode tempNode = (XMLNode) protNodes.elementAt(j);
                    Hashtable indhash = tempNode.getAttributeList();
                    String className = (String) indhash.get(protocol);
                    if (className != null) {
                        node.deleteChildNode(tempNode);
                        break;
                    }
                }
                // The provider is kept even when this removes its last child or nothing matched.
                fiNode.addChildNode(node);
            }
        }
    }

    /**
    * Retains the providers information from the childnodes in the final node,
    * adding a PROTOCOL entry for the given protocol to each provider
    */
    private void addOneProviderNode(Vector childnodes, XMLNode fiNode, String protocol, String className) {
        for (int i = 0; i < childnodes.size(); i++) {
            XMLNode tempNode = (XMLNode) childnodes.elementAt(i);
            if ((tempNode.getNodeType() == 1) && tempNode.getNodeName().equals("PROVIDER")) {
                XMLNode node = new XMLNode();
                node.setNodeName("PROTOCOL");
                node.setNodeType(1);
                // The protocol is the attribute name and the class name its value, the same key
                // deleteProviderNode looks up. Repeated adds for one protocol create repeated
                // PROTOCOL children.
                node.setAttribute(protocol, className);
                tempNode.addChildNode(node);
                fiNode.addChildNode(tempNode);
            }
        }
    }
}
