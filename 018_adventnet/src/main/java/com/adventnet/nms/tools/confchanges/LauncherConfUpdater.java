/*
 * Applies the upgrade instructions held in a ConfNode to a launcher XML file. updateChanges parses
 * the file under the new conf directory and skips it when a file for it already exists in the
 * backup directory. Otherwise it copies the file there as a backup, then walks each "data" child
 * of the ConfNode and edits the DOM. Property-level operations graft, replace or delete nodes.
 * "add" and "remove" edit delimited values of a property, keeping the comma-separated AppList
 * entry in step with applications added or removed. The root, file and xmlDoc fields are set by
 * initVariables at the start of each updateChanges call and read by the rest of it, and the edited
 * document is saved back over the same file.
 */
package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.tools.nar.NarUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LauncherConfUpdater extends AbstractConfChanges {
    /**
     * Document element of the launcher file, the anchor for every lookup and edit in
     * updateChanges.
     */
    Element root = null;

    /**
     * Absolute path of the launcher file being edited: the newConf path plus the ConfNode's file
     * path. saveFile writes back to it.
     */
    String file = null;

    Document xmlDoc = null;

    /**
     * Set once at class load, when the system property "debug" is exactly "true". Only
     * getAppListNode reads it.
     */
    public static boolean debug = false;

    static {
        String property = System.getProperty("debug");
        if (property != null && property.equals("true"))
            debug = true;
    }

    public LauncherConfUpdater() {
    }

    /**
     * Returns true both when the file is skipped and when it is saved. Exceptions from parsing,
     * the edits and the save all surface as a ConfUpgradeException carrying only the cause's
     * message.
     */
    public boolean updateChanges(ConfNode confNode, File newConf, File oldConf,
            File backUpDir) throws ConfUpgradeException {
        try {

            // Must run first, because needToUpdate, createBackup and all edits rely on file,
            // xmlDoc and root.
            initVariables(newConf, confNode);
            if (!needToUpdate(backUpDir, confNode)) {
                System.out.println("The launcher_conf file is upto date.");
                return true;
            }
            // The backup is taken before any edit, from the file on disk. Failures while copying
            // are only logged.
            createBackup(new File(file), backUpDir, confNode);
            Node node;
            Hashtable ht;
            String operation;
            String attr_value;
            String attr_parameter;
            String delimiter;
            String attr_application;
            // Each data element carries operation, application, parameter and value attributes.
            // Child elements with any other name are skipped.
            Enumeration e = XMLUtil.getChildren(confNode.getNode());
            while (e.hasMoreElements()) {
                node = (Node) e.nextElement();
                if (!node.getNodeName().equals("data"))
                    continue;
                ht = XMLUtil.getAttributeList(node);

                operation = (String) ht.get("operation");
                attr_application = (String) ht.get("application");
                attr_parameter = (String) ht.get("parameter");
                attr_value = (String) ht.get("value");

                try {
                    // application="property" selects structural edits. The three operations
                    // handled here are not "add" or "remove", so the later branches do nothing for
                    // them.
                    if (attr_application != null
                            && attr_application.equalsIgnoreCase("property")) {
                        if (operation != null
                                && operation
                                        .equalsIgnoreCase("replaceApplication")) {
                            String parentName = (String) ht.get("parent");
                            // The target is looked up by name, first as an application node and
                            // then as a sub-launcher node. A missing parent attribute or an
                            // unknown name leaves the document unchanged.
                            if (parentName != null) {
                                Node parentNode = LauncherUpdateUtils
                                        .getApplicationNode(root, parentName);
                                if (parentNode == null) {
                                    parentNode = LauncherUpdateUtils
                                            .getSubLauncherNode(root,
                                                    parentName);
                                }
                                if (parentNode != null) {
                                    Node node1 = null;
                                    Enumeration e1 = XMLUtil
                                            .getChildren(parentNode);
                                    while (e1.hasMoreElements()) {
                                        node1 = (Node) e1.nextElement();
                                        if (node1.getNodeType() == Node.COMMENT_NODE) {
                                            continue;
                                        }
                                        if (node1.getNodeName().equals(
                                                "property")) {
                                            Hashtable ht1 = XMLUtil
                                                    .getAttributeList(node1);
                                            String propertyName = (String) ht1
                                                    .get("name");
                                            // Matching is case-insensitive. Each matching property
                                            // is removed and the parent's name is dropped from
                                            // AppList, so the grafting below can re-add names.
                                            if (attr_parameter
                                                    .equalsIgnoreCase(propertyName)) {
                                                Node parentNode1 = node1
                                                        .getParentNode();
                                                parentNode1
                                                        .removeChild(node1);
                                                Vector appName = new Vector();
                                                appName.addElement(parentName);
                                                removeFromAppList(root, appName);
                                            }
                                        }
                                    }
                                    Node childNode;
                                    // Every child of the data element is deep-imported into this
                                    // document and appended to the parent. Its value attribute is
                                    // then appended to AppList, so each replacement child is
                                    // expected to name an application in value.
                                    Enumeration e2 = XMLUtil.getChildren(node);
                                    while (e2.hasMoreElements()) {
                                        childNode = (Node) e2.nextElement();
                                        XMLUtil.addChild(parentNode, xmlDoc
                                                .importNode(childNode, true));
                                        Hashtable ht2 = XMLUtil
                                                .getAttributeList(childNode);
                                        String appName = (String) ht2
                                                .get("value");
                                        addIntoAppList(root, appName);
                                    }
                                }
                            }
                        } else if (operation != null
                                && operation.equalsIgnoreCase("addNode")) {
                            String parentName = (String) ht.get("parent");
                            if (parentName != null) {
                                // Parent "root" appends the imported children directly under the
                                // document element, then moves on to the next data element.
                                if (parentName.equalsIgnoreCase("root")) {
                                    Node childNode;
                                    Enumeration e1 = XMLUtil.getChildren(node);
                                    while (e1.hasMoreElements()) {
                                        childNode = (Node) e1.nextElement();
                                        XMLUtil.addChild(root, xmlDoc
                                                .importNode(childNode, true));
                                    }
                                    continue;
                                }
                                Node parentNode = LauncherUpdateUtils
                                        .getApplicationNode(root, parentName);
                                if (parentNode == null) {
                                    parentNode = LauncherUpdateUtils
                                            .getSubLauncherNode(root,
                                                    parentName);
                                }
                                if (parentNode != null) {
                                    Node childNode;
                                    Enumeration e1 = XMLUtil.getChildren(node);
                                    while (e1.hasMoreElements()) {
                                        childNode = (Node) e1.nextElement();
                                        XMLUtil.addChild(parentNode, xmlDoc
                                                .importNode(childNode, true));
                                    }
                                }
                            }
                        } else if (operation != null
                                && operation.equalsIgnoreCase("removeNode")) {
                            String parentName = (String) ht.get("parent");
                            if (parentName != null) {
                                // With parent "root", only property children directly under the
                                // document element whose name matches the parameter are removed.
                                // AppList is not touched in this branch.
                                if (parentName.equalsIgnoreCase("root")) {
                                    Node node1 = null;
                                    Enumeration e1 = XMLUtil.getChildren(root);
                                    while (e1.hasMoreElements()) {
                                        node1 = (Node) e1.nextElement();
                                        if (node1.getNodeType() == Node.COMMENT_NODE) {
                                            continue;
                                        }
                                        if (node1.getNodeName().equals(
                                                "property")) {
                                            Hashtable ht1 = XMLUtil
                                                    .getAttributeList(node1);
                                            String propertyName = (String) ht1
                                                    .get("name");
                                            if (attr_parameter
                                                    .equalsIgnoreCase(propertyName)) {
                                                Node parentNode1 = node1
                                                        .getParentNode();
                                                parentNode1
                                                        .removeChild(node1);
                                            }
                                        }
                                    }
                                    continue;
                                }
                                Node parentNode = LauncherUpdateUtils
                                        .getApplicationNode(root, parentName);
                                if (parentNode == null) {
                                    parentNode = LauncherUpdateUtils
                                            .getSubLauncherNode(root, parentName);
                                }
                                if (parentNode != null) {
                                    Node node1 = null;
                                    Enumeration e1 = XMLUtil
                                            .getChildren(parentNode);
                                    while (e1.hasMoreElements()) {
                                        node1 = (Node) e1.nextElement();
                                        if (node1.getNodeType() == Node.COMMENT_NODE) {
                                            continue;
                                        }
                                        if (node1.getNodeName().equals(
                                                "property")) {
                                            Hashtable ht1 = XMLUtil
                                                    .getAttributeList(node1);
                                            String propertyName = (String) ht1
                                                    .get("name");
                                            if (attr_parameter
                                                    .equalsIgnoreCase(propertyName)) {
                                                Node parentNode1 = node1
                                                        .getParentNode();
                                                parentNode1
                                                        .removeChild(node1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception exp) {
                    // Any failure in the property block aborts the whole update, with a message
                    // naming property processing.
                    throw new ConfUpgradeException(
                            "Exception while processing property nodes " + exp);
                }
                // For "add" and "remove", application names the application holding the property
                // and parameter names that property.
                if (operation == null)
                    continue;
                // Appends value to the current property value using the parameter's delimiter. For
                // example, Classpath "a.jar;b.jar" plus "c.jar" becomes "a.jar;b.jar;c.jar".
                if (operation.equals("add")) {
                    Node appNode = LauncherUpdateUtils.getApplicationNode(
                            root, attr_application);
                    String value = LauncherUpdateUtils.getValue(root,
                            attr_application, attr_parameter);
                    delimiter = getDelimiter(attr_parameter);
                    String oldValue = value;
                    // A parameter such as "AppJavaOption_X" addresses entry X inside the
                    // space-separated AppJavaOption value. The text after the first underscore
                    // keys a table built from its tokens, the new value is added to that entry
                    // with a comma, and AppJavaOption is rebuilt with "=".
                    if (delimiter.equals("%")
                            && attr_parameter.startsWith("AppJavaOption")) {
                        delimiter = ",";
                        String javaoption_str = LauncherUpdateUtils.getValue(
                                root, attr_application, "AppJavaOption");
                        Hashtable str = LauncherUpdateUtils.getHash(LauncherUpdateUtils
                                .splitString(javaoption_str, " "));
                        String replace_str = attr_parameter.substring(
                                attr_parameter.indexOf("_") + 1,
                                attr_parameter.length());
                        String res_str = (String) str.get(replace_str);
                        if (res_str.indexOf(attr_value) <= 0) {
                            res_str = res_str + delimiter + attr_value;
                            // Codebase entries pass through adjustQuotes after the comma split,
                            // before being rejoined.
                            if (attr_parameter.indexOf("codebase") >= 0) {
                                res_str = LauncherUpdateUtils.combine(LauncherUpdateUtils
                                        .adjustQuotes(LauncherUpdateUtils.splitString(res_str,
                                                ",")), ",");
                            }
                            str.put(replace_str, res_str);
                            value = LauncherUpdateUtils.getString(str, "=");
                        }
                        // Points the write below at the rebuilt AppJavaOption property rather than
                        // at the pseudo-parameter.
                        attr_parameter = "AppJavaOption";
                    } else {
                        // A match at an index above zero counts as already present and the value
                        // is kept. Otherwise the value is appended.
                        if (value.indexOf(attr_value) > 0)
                            ;
                        else
                            value = value + delimiter + attr_value;
                    }
                    Node propKeyNode = LauncherUpdateUtils.getPropKeyNode(
                            appNode, attr_parameter);
                    // Writes only when the text changed, so an item that was already present
                    // leaves the attribute untouched.
                    if (value != null && !value.equals(oldValue))
                        ((Element) propKeyNode).setAttribute("value", value);
                } else if (operation.equals("remove")) {
                    Vector appNames;
                    Node appNode = LauncherUpdateUtils.getApplicationNode(
                            root, attr_application);
                    Node propKeyNode;
                    // The literal string "null" in value means delete a node rather than an item.
                    // With parameter also "null", the whole application or sub-launcher node goes;
                    // otherwise only the named property node does.
                    if (attr_value.equals("null")) {
                        if (attr_parameter.equals("null")) {
                            Node childNode = LauncherUpdateUtils
                                    .getApplicationNode(root, attr_application);
                            // For a sub-launcher, the names of all the applications it contains
                            // are dropped from AppList before the node itself is removed.
                            if (childNode == null) {
                                childNode = LauncherUpdateUtils.getSubLauncherNode(
                                        root, attr_application);
                                appNames = LauncherUpdateUtils
                                        .getAllApplicationNames(childNode);
                                removeFromAppList(root, appNames);
                            }
                            if (childNode != null) {
                                Node parentNode = childNode.getParentNode();
                                parentNode.removeChild(childNode);
                                // The name from the application attribute is dropped from AppList,
                                // whichever kind of node was removed.
                                Vector appName = new Vector();
                                appName.addElement(attr_application);
                                removeFromAppList(root, appName);
                            }
                        } else {
                            propKeyNode = LauncherUpdateUtils.getPropKeyNode(
                                    appNode, attr_parameter);
                            Node parentNode = propKeyNode.getParentNode();
                            parentNode.removeChild(propKeyNode);
                        }
                        continue;
                    }
                    String value = LauncherUpdateUtils.getValue(root,
                            attr_application, attr_parameter);

                    String replace_str;
                    delimiter = getDelimiter(attr_parameter);
                    // Mirrors the add case: attr_value is removed from the comma list of entry X
                    // in AppJavaOption, and removeElement handles the quoting.
                    if (delimiter.equals("%")
                            && attr_parameter.startsWith("AppJavaOption")) {
                        delimiter = ",";
                        String javaoption_str = LauncherUpdateUtils.getValue(
                                root, attr_application, "AppJavaOption");
                        Hashtable str1 = LauncherUpdateUtils.getHash(LauncherUpdateUtils
                                .splitString(javaoption_str, " "));
                        replace_str = attr_parameter.substring(attr_parameter
                                .indexOf("_") + 1, attr_parameter.length());
                        String res_str = (String) str1.get(replace_str);
                        Vector res_str_vec = LauncherUpdateUtils.splitString(res_str,
                                delimiter);
                        Vector result = removeElement(res_str_vec, attr_value);
                        res_str = LauncherUpdateUtils.combine(result, delimiter);

                        str1.put(replace_str, res_str);
                        value = LauncherUpdateUtils.getString(str1, "=");
                        attr_parameter = "AppJavaOption";
                    } else if (delimiter.equals("%")
                            && !attr_parameter.startsWith("AppJavaOption")) {
                        // For parameters with no known delimiter, the data element must supply
                        // one. Without it, the value is written back unchanged.
                        delimiter = (String) ht.get("delimiter");
                        if (delimiter == null) {
                            System.err
                                    .println("DEBUG : unknown node is trying to remove so discard this");
                        } else {
                            Vector v_str = LauncherUpdateUtils.splitString(value, delimiter);
                            if (v_str.contains(attr_value))
                                v_str.remove(attr_value);
                           
                            value = LauncherUpdateUtils.combine(v_str, delimiter);
                        }
                    } else {
                        // Vector.remove drops only the first equal item, so "a;b;a" minus "a"
                        // gives "b;a".
                        Vector v_str = LauncherUpdateUtils.splitString(value, delimiter);
                        if (v_str.contains(attr_value))
                            v_str.remove(attr_value);
                        value = LauncherUpdateUtils.combine(v_str, delimiter);

                    }
                    // The property node is looked up under the application node for the final
                    // parameter name. For AppJavaOption_X, that name is AppJavaOption.
                    propKeyNode = LauncherUpdateUtils.getPropKeyNode(appNode,
                            attr_parameter);
                    if (value != null)
                        ((Element) propKeyNode).setAttribute("value", value);
                }
            }
            // The save is attempted only after every data element has been applied. On failure,
            // the file that needToUpdate checks is deleted, so a later run does not skip this
            // launcher file.
            try {
                XMLUtil.saveFile(file, xmlDoc);
            } catch (Exception exp) {
                deleteBackUpFile(backUpDir, confNode);
                throw new ConfUpgradeException(exp.getMessage());
            }
        } catch (Exception exp) {
        	throw new ConfUpgradeException(exp.getMessage());
        }
        return true;
    }

    /**
     * Always reports false.
     */
    public boolean isNodeUpdated() {
        return false;
    }

    /**
     * Parses the whole file into a fresh DOM, replacing the fields left by any previous call.
     */
    private void initVariables(File newConf, ConfNode confNode) {
        String hashKey = confNode.getFilePath();
        file = newConf.getAbsolutePath() + File.separator + hashKey;
        xmlDoc = XMLUtil.parse(new File(file));
        root = xmlDoc.getDocumentElement();
    }

    /**
     * The existence of backUpDir plus the ConfNode's file path is taken to mean this file was
     * already upgraded. The contents of that file are never read.
     */
    private boolean needToUpdate(File backUpDir, ConfNode confNode) {
        String hashKey = confNode.getFilePath();
        String uptodatefile = backUpDir.getAbsolutePath() + File.separator
                + hashKey;
        if (new File(uptodatefile).exists()) {
            return false;
        }
        return true;
    }

    /**
     * Copies to backUpDir/<path attribute>/<conf name>, creating directories as needed. Errors are
     * logged and swallowed, so the update goes on without a backup.
     */
    private void createBackup(File oldConf, File backUpDir, ConfNode confNode) {
        String confName = confNode.getName();
        String backUpName = confNode.getAttribute("path");
        try {
            File bkpPath = new File(backUpDir.getAbsolutePath() + File.separator + backUpName);
            if (!bkpPath.exists())
                bkpPath.mkdirs();
            String fileToStored = bkpPath.toString() + File.separator + confName;
            NarUtils.copyFile(oldConf, new File(fileToStored));
        } catch (Exception e) {
            System.err.println("Exception while creating Backup  for "
                    + confName + " -  " + e);
        }
    }

    /**
     * Deletes the same path that needToUpdate checks. File.delete ignores a missing file and
     * reports it only through its return value, which is not used here.
     */
    private void deleteBackUpFile(File backUpDir, ConfNode confNode) {
        String hashKey = confNode.getFilePath();
        String uptodatefile = backUpDir.getAbsolutePath() + File.separator + hashKey;
        File uptodate = new File(uptodatefile);
        uptodate.delete();
    }

    /**
     * Removes str from a comma-split list whose first and last tokens may carry the quotes of a
     * quoted string, then lets adjustQuotes normalise the result. An exact match is removed
     * directly, with no quote shifting.
     */
    private Vector removeElement(Vector res_vec, String str) {
        if (res_vec.contains(str)) {
            res_vec.remove(str);
            return LauncherUpdateUtils.adjustQuotes(res_vec);
        }
        Enumeration e = res_vec.elements();
        while (e.hasMoreElements()) {
            String temp = (String) e.nextElement();
            // Removing the quoted opener gives the quote to the first remaining element, which
            // stays first: ["\"a", "b", "c\""] minus "a" gives ["\"b", "c\""].
            if (temp.startsWith("\"")) {
                String str_vec = temp.substring(1, temp.length());
                if (str_vec.equals(str)) {
                    res_vec.remove(temp);
                    String newele = (String) res_vec.firstElement();
                    res_vec.remove(newele);
                    res_vec.insertElementAt("\"" + newele, 0);
                }
            } else if (temp.endsWith("\"")) {
                String str_vec = temp
                        .substring(0, temp.indexOf("\""));
                if (str_vec.equals(str)) {
                    res_vec.remove(temp);
                    String newele = (String) res_vec.lastElement();
                    res_vec.remove(newele);
                    res_vec.addElement(newele + "\"");
                }

            }
        }
        return LauncherUpdateUtils.adjustQuotes(res_vec);
    }

    /**
     * Returns the delimiter used for the given parameter's value, or "%" if
     * the parameter has no known delimiter.
     */
    private String getDelimiter(String attr_parameter) {
        if (attr_parameter.equals("Classpath"))
            return ";";
        else if (attr_parameter.equals("AppJavaOption"))
            return " ";
        else if (attr_parameter.equals("codebase"))
            return ",";
        // "%" is a marker, not a real separator. updateChanges tests for it to choose either the
        // AppJavaOption_ handling or a delimiter attribute taken from the data element.
        return "%";
    }

    /**
     * AppList is kept as one comma-separated value attribute. The name is appended without a
     * duplicate check, so a name already present appears twice.
     */
    private void addIntoAppList(Node root, String appName) {
        Node appList = getAppListNode(root);
        String value = (String) XMLUtil.getAttributeList(appList).get("value");
        Vector apps = LauncherUpdateUtils.splitString(value, ",");
        apps.addElement(appName);
        value = LauncherUpdateUtils.combine(apps, ",");
        ((Element) appList).setAttribute("value", value);
    }

    /**
     * removeAll drops every occurrence of each given name from the comma-separated list.
     */
    private void removeFromAppList(Node root, Vector appNames) {
        Node appList = getAppListNode(root);
        String value = (String) XMLUtil.getAttributeList(appList).get("value");
        Vector apps = LauncherUpdateUtils.splitString(value, ",");
        apps.removeAll(appNames);
        value = LauncherUpdateUtils.combine(apps, ",");
        ((Element) appList).setAttribute("value", value);
    }

    /**
     * Returns the first direct child of the given node carrying name="AppList", or null when none
     * does. The parameter shadows the root field.
     */
    private Node getAppListNode(Node root) {
        Enumeration e = XMLUtil.getChildren(root);
        Node node;
        while (e.hasMoreElements()) {
            node = (Node) e.nextElement();
            Hashtable ht = XMLUtil.getAttributeList(node);
            if (node != null && ht != null
                    && "AppList".equals(ht.get("name"))) {
                return node;
            }
        }
        if (debug)
            System.out.println("getAppList returns null ");
        return null;

    }

    public static void main(String[] args) {
    }
}
