/*
 * Applies XML configuration changes, described by a ConfNode, to one XML file under the product
 * configuration directory. updateChanges copies the target file into a mirrored folder under
 * backupDir, parses it, and takes each update_node child whose name attribute is add, remove,
 * insert or modify. It passes that child's element children to processNode and then writes the
 * document back in place. processNode either edits the root element directly, when a change
 * element carries a property named parent with value true, or hands off to handleSubElements.
 * handleSubElements finds matching target elements and applies doElementProcess to them, recursing
 * level by level. The static uniqueNode is shared state: isUniqueNode sets it and
 * handleSubElements reads it straight afterwards.
 */
package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state; the only field is the static uniqueNode, so concurrent use of separate
 * instances still shares it.
 */
public class LauncherConfChanges extends AbstractConfChanges {

    /**
     * Standalone driver that uses ./write.xml as the target and ./write1.xml as the change list,
     * applies every top-level change element with the modify operation, and overwrites ./write.xml
     * with indented output; any exception is only printed.
     */
    public static void main(String[] args){

		try{

			LauncherConfChanges cu = new LauncherConfChanges();

			File file = new File("./write.xml");
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			// external entities are not resolved while parsing
			fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = fac.newDocumentBuilder();
		    Document doc = docBuilder.parse(file);

			doc.getDocumentElement();

			File confChangesFile = new File("./write1.xml");
			DocumentBuilderFactory confChangesFac = DocumentBuilderFactory.newInstance();
			confChangesFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			confChangesFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder confChangesDocBuilder = confChangesFac.newDocumentBuilder();
		    Document confChangesDoc = confChangesDocBuilder.parse(confChangesFile);

			Element confChangesRoot = confChangesDoc.getDocumentElement();
			NodeList nl = confChangesRoot.getChildNodes();
			Vector v = new Vector();
			// Only element children are kept, so whitespace text and comments between change
			// elements never reach processNode.
			for(int i=0;i<nl.getLength();i++){
	            Node n = nl.item(i);
                if(n.getNodeType() == Node.ELEMENT_NODE){
				    v.addElement(n);
				}
			}

			int size = v.size();
			Element[] eArr = new Element[size];
			for(int i=0;i<size;i++){
				eArr[i] = (Element)v.elementAt(i);
			}

			// Each element in eArr must have a name attribute equal to the root tag of write.xml,
			// or processNode throws.
			doc = cu.processNode(doc,eArr,"modify");

			FileOutputStream fos = new FileOutputStream("./write.xml");
			TransformerFactory tfac = TransformerFactory.newInstance();

			Transformer trans = tfac.newTransformer();
			DOMSource domSource = new DOMSource(doc);
			StreamResult streamResult = new StreamResult(fos);

			trans.setOutputProperty(OutputKeys.INDENT,"yes");
			trans.transform(domSource,streamResult);
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    public boolean isNodeUpdated(){
        return true;
    }

    /**
     * Returns false without touching anything when the target file is missing, true after the file
     * is saved, and otherwise throws ConfUpgradeException; the target is
     * productConfHome/path/name, taken from the node's path attribute and its name.
     */
    public boolean updateChanges(ConfNode confNode, File productConfHome,File productHome,File backupDir) throws ConfUpgradeException {
	String destinationFile = "";
	boolean removeBackup = false;
	try {
	    String fileName = confNode.getName();
	    String path = confNode.getAttribute("path");
	    String absoluteFileName = productConfHome.getAbsolutePath() + File.separator + path + File.separator + fileName;
	    File absoluteFile = new File(absoluteFileName);
	    absoluteFileName = absoluteFile.getCanonicalPath();
	    if(!(absoluteFile.exists())){
		System.out.println("The file "+absoluteFileName+"  does not exist");
		return false;
	    }
	    // The path is split on "/" only, and each level is created with mkdir one step at a time;
	    // for example, path "conf/sub" creates backupDir/conf and then backupDir/conf/sub, so the
	    // backup tree mirrors the path.
	    StringTokenizer stok = new StringTokenizer(path,"/");
	    int numTok = stok.countTokens();
	    File newFile = null;
	    String tmpPath = "";
	    String absolutePath = backupDir.getCanonicalPath();
	    for(int i=0;i<numTok;i++){
		String tok = stok.nextToken();
		absolutePath = absolutePath + File.separator + tok;
		newFile = new File(absolutePath);
		if(!(newFile.exists())){
		    newFile.mkdir();
		}
	    }
	    String sourceFile = productConfHome.getCanonicalPath() + File.separator + path + File.separator + fileName;
	    destinationFile = absolutePath + File.separator + fileName;
	    sourceFile   = new File(sourceFile).getCanonicalPath();
	    destinationFile   = new File(destinationFile).getCanonicalPath();
	    // An existing backup is never overwritten, so a copy left by an earlier run is kept;
	    // removeBackup is set only when this call made the copy.
	    if(! (new File(destinationFile)).exists()){
		ConfUtils.copyFile(sourceFile,destinationFile);
		removeBackup = true;
	    }
	    Document doc = loadFile(absoluteFileName);
	    Vector updateElementVec = new Vector();
	    Element[] elementArr = null;
	    Element confFileElement = confNode.getNode();
	    // Only direct children whose tag is exactly "update_node", case included, are collected,
	    // even though the check below compares case-insensitively.
	    Vector vec = getAllUpdateElements(confFileElement);
	    int vecLen = vec.size();
	    for(int i=0;i<vecLen;i++){
		Node n = (Node)vec.elementAt(i);
		if(n.getNodeType() == Node.ELEMENT_NODE){
		    Element elmt = (Element)n;
		    // The DOM returns an empty string for a missing attribute, so an update_node without a
		    // name, or with an unknown action, matches none of the branches and is skipped.
		    String action = elmt.getAttribute("name");
		    if(n.getNodeName().equalsIgnoreCase("update_node") && (action != null)){
			// Actions run in document order, and each one works on the document returned by the
			// previous one, so later update_nodes see earlier edits.
			if(action.equalsIgnoreCase("add")){
			    elementArr = getElementArr(elmt);
			    doc = addNode(doc,elementArr);
			}
			if(action.equalsIgnoreCase("remove")){
			    elementArr = getElementArr(elmt);
			    doc = deleteNode(doc,elementArr);
			}
			if(action.equalsIgnoreCase("insert")){
			    elementArr = getElementArr(elmt);
			    doc = insertNode(doc,elementArr);
			}
			if(action.equalsIgnoreCase("modify")){
			    elementArr = getElementArr(elmt);
			    doc = modifyNode(doc,elementArr);
			}
		    }
		}
	    }
	    // Cleared before saving, so if saveFile fails the backup stays on disk next to the partly
	    // written file.
	    removeBackup = false;
	    saveFile(absoluteFileName,doc);
	    return true;
	}catch (Exception e){
	    // On a failure before saving, a backup made by this call is deleted. The error is rethrown as
	    // ConfUpgradeException.
	    File destFile = new File(destinationFile);
	    if (removeBackup && destFile.exists()){
		destFile.delete();
	    }
	    e.printStackTrace();
	    throw new ConfUpgradeException(e.getMessage());
	}
    }

	/**
	 * The four wrappers only fix the operation string passed to processNode.
	 */
	private Document addNode(Document root,Element[] nodeArr) throws Exception{
        root =  processNode(root, nodeArr,"add");
		return root;
	}
	private Document insertNode(Document root, Element[] nodeArr) throws Exception{
       	root = processNode(root,nodeArr,"insert");
	    return root;
	}
	private Document modifyNode(Document root, Element[] nodeArr) throws Exception{
		root = processNode(root,nodeArr,"modify");
	    return root;
	}
	private Document deleteNode(Document root, Element[] nodeArr) throws Exception{
		root =  processNode(root,nodeArr,"remove");
		return root;
	}
	/**
	 * Counts every child that is not a comment, text nodes included.
	 */
	private  int getActualLength(NodeList nl,Element root){
		int len = nl.getLength();
		int actualLen= 0;
		for(int k=0;k<len;k++){
           Node n = nl.item(k);
           if(n.getNodeType()!= Node.COMMENT_NODE){
			actualLen++;
		   }
		}
		return actualLen;
	}
	/**
	 * nl holds the children of one change element, and root holds the children of the target
	 * element at the same level. Each non-property element child is resolved to its target or
	 * targets and then processed with doElementProcess.
	 */
	private void handleSubElements(Document rootDoc,NodeList nl,NodeList root,String operation) throws Exception{
		int len = nl.getLength();
		for(int i=0;i<len;i++){
          Node nd = nl.item(i);
		  if(nd.getNodeType() == Node.ELEMENT_NODE && !(nd.getNodeName().equalsIgnoreCase("property"))){
            Element node = (Element)nd;
			NodeList nList = node.getChildNodes();
			boolean isParent = isParentNode(nList);
			Hashtable ht = getMachingProps(nList);
			// The lookup compares the target tag case-insensitively with the change element's name
			// attribute and also sets the static uniqueNode, which must be read before any other
			// call to isUniqueNode.
			boolean isUnique = isUniqueNode(root,node.getAttribute("name"));
			Element matchedNode = null;
			// With no match properties and a name that matches zero or several siblings, for
			// example two <Node> elements, the recursive search may return several targets, and
			// each is processed in turn.
			if(ht.size() == 0  && !isUnique){
				Vector v = searchAndGetMatchedNode(nList,root);
				for(int j=0;j<v.size();j++){
				    matchedNode = (Element)v.elementAt(j);
					doElementProcess(rootDoc,isParent,operation,nl,nList,node,matchedNode);
				}
			}else{
                if(isUnique){
	               if(uniqueNode != null){
                    matchedNode = uniqueNode;
				   }
				   else{
					   throw new ConfUpgradeException("The node specified for modification is not unique ");
				   }
				}
				else{
				    // With match properties, only the first sibling whose attributes all match is
				    // used.
				    matchedNode = getMatchedNode(ht,root);
				}
				if(matchedNode == null){
					System.out.println("There is no such node exists as mentioned in the confchanges.xml ");
				    throw new ConfUpgradeException("There is no such node exists as mentioned in the confchanges.xml");
				}
				doElementProcess(rootDoc,isParent,operation,nl,nList,node,matchedNode);
			}
		  }
		}
	}
	/**
	 * Builds name to value pairs from the "Property" children, matched in any case, and skips the
	 * one named "parent", which marks parent mode instead; a repeated name keeps the last value.
	 */
	private Hashtable getMachingProps(NodeList nl){
		Hashtable ht = new Hashtable();
		int len = nl.getLength();
		for(int i=0;i<len;i++){
		   Node n = nl.item(i);
		   if(n.getNodeType() == Node.ELEMENT_NODE){
			   Element e = (Element)n;
			   if(e.getNodeName().equalsIgnoreCase("Property") ){
						String key = e.getAttribute("name");
						if(key == null || (!key.equalsIgnoreCase("parent"))){
							String val = e.getAttribute("value");
							ht.put(key,val);
						}
			   }
			}
		}
		return ht;
	}

	/**
	 * Returns the first element in nl whose attributes equal every entry, ignoring case. For
	 * example, the entries {type=a, id=1} match <x type="A" id="1"/> because incr reaches 2, which
	 * equals size. A missing attribute reads as "", so it matches only an empty expected value.
	 */
	private Element getMatchedNode(Hashtable ht,NodeList nl){
		int size = ht.size();
		if(size==0){
			System.out.println("There are no match criteria specified...  ");
			return null;
		}
		int len = nl.getLength();
		for(int i=0;i<len;i++){
           Node nd = nl.item(i);
		   if(nd.getNodeType() == Node.ELEMENT_NODE){
                 Element node = (Element)nd;
		         Enumeration enumerate = ht.keys();
				 int incr = 0;
				 while(enumerate.hasMoreElements()){
				   String key = (String)enumerate.nextElement();
				   String val = (String)ht.get(key);
					  if((node.getAttribute(key)).equalsIgnoreCase(val)){
						  incr++;
					}
				 }
				   if(size!=0 && size == incr){
					 return node;
				 }
		   }
		}
		return null;
	}
	private void formChildNodes(NodeList nl){

	try{
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
	    DocumentBuilder docBuilder = fac.newDocumentBuilder();
		Document xmlDoc = docBuilder.newDocument();
		Element root = xmlDoc.createElement("property_set");

		int len = nl.getLength();
		for(int i=0;i<len;i++){
		   Element n = (Element)nl.item(i);
		   if(n.getNodeType() == Node.COMMENT_NODE){
			   root = (Element)XMLUtil.addChild(root,n);
		   }
		   if(n.getNodeName().equalsIgnoreCase("property_set")){
              String name = n.getAttribute("name");
			  xmlDoc.createElement(name);
		   }

		}
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	/**
	 * Reports whether some property_set child holds a direct element child that is neither
	 * property_set nor property.
	 */
	private boolean noMorePropSet(NodeList nl){
		int len = nl.getLength();
		for(int i=0;i<len;i++){
                Node nd = nl.item(i);
		        if(nd.getNodeType() == Node.ELEMENT_NODE){
					Element e  = (Element)nd;
					if(e.getNodeName().equalsIgnoreCase("property_set")){
						NodeList nl1 = e.getChildNodes();
						int size = nl1.getLength();
						for(int k=0;k<size;k++){
							Node n = nl1.item(k);
							if((n.getNodeType() == Node.ELEMENT_NODE) && !(n.getNodeName().equalsIgnoreCase("property_set")) && !(n.getNodeName().equalsIgnoreCase("property")) ){
								return true;
							}
						}
					}
				}
		}
			return false;
	}
    /**
     * For each change element, the name is checked against the root tag, and then the element is
     * applied either to the root element itself (parent mode) or to the root's children through
     * handleSubElements.
     */
    private Document  processNode(Document root,Element[] nodeArr,String operation) throws Exception{
		Element rootElement = root.getDocumentElement();
		NodeList childNodes = rootElement.getChildNodes();
		childNodes.getLength();
		Node n = null;
 		Element node = null;
		int arrLen = nodeArr.length;
		for(int i=0;i<arrLen;i++){
		    node = nodeArr[i];
			n = node;
			// Each change element's name must equal the root tag exactly, case included. Otherwise
			// ConfUpgradeException is thrown.
			if(! (node.getAttribute("name")).equals(rootElement.getNodeName())){
			System.out.println("The element passed into this method is not proper. Please correct the ConfChanges.xml file ");
			throw new ConfUpgradeException("The element passed into this method is not proper. Please correct the ConfChanges.xml file ");
			}
		NodeList nl = node.getChildNodes();
		boolean isParent = isParentNode(nl);
		// Parent mode ends with a return inside the outer loop, so change elements after the first
		// parent-mode one in nodeArr are not processed.
		if(isParent){
			int len = nl.getLength();
			Node oldNode = null;
			Node newNode = null;
			for(int l=0;l<len;l++){
           	    Node nde = nl.item(l);
		        if(nde.getNodeType() == Node.ELEMENT_NODE){
			        // The name attribute of each entry selects its kind: "attribute" means
			        // attribute edits on the root element, and any other name means child-element
			        // edits.
			        String type = ((Element)nde).getAttribute("name");

		           if(operation.equals("modify")){

			        // Each child element names one root attribute, and its new value comes from
			        // one of three modes: subset, command, or literal value.
			        if(type.equalsIgnoreCase(("attribute"))){
							 NodeList list = nde.getChildNodes();
							 int size = list.getLength();
							 for(int j=0;j<size;j++){
								Node child = list.item(j);
								if(child.getNodeType() == Node.ELEMENT_NODE){
                                	String subset = ((Element)child).getAttribute("subset");
                                    String command = ((Element)child).getAttribute("command");
									String name = ((Element)child).getAttribute("name");
									String value = null;
									// Subset mode replaces part of the current value; for example,
									// "a,b,c" with existingValue "b" and newValue "x" becomes
									// "a,x,c".
									if(subset != null && subset.equalsIgnoreCase("true")){
														String existingVal = ((Element)child).getAttribute("existingValue");
														String newVal = ((Element)child).getAttribute("newValue");
														String actualVal = rootElement.getAttribute(name);
														value = findAndReplace(actualVal,existingVal,newVal);
								                 }
								                 else if(command != null && command.equalsIgnoreCase("true")){
								                 value = ((Element)child).getAttribute("value");
											     // Command mode swaps the placeholders for system
											     // properties, defaulting to "en" or "US" when a
											     // property is unset; any other value is used as
											     // written.
											     if(value.equalsIgnoreCase("LOCALE_LANGUAGE")){
													 value = System.getProperty("LOCALE_LANGUAGE");
													 if(value==null){
														 value = "en";
													 }
												 }
												 else if(value.equalsIgnoreCase("LOCALE_COUNTRY")){
													 value = System.getProperty("LOCALE_COUNTRY");
													 if(value==null){
														 value = "US";
													 }
												 }

								                 }
								                 else{
								                value = ((Element)child).getAttribute("value");
												 }
									rootElement =  (Element)XMLUtil.modifyAttribute(rootElement,name,value);
								}
							}
						  }else if(nde.getNodeName().equalsIgnoreCase("property_set")){
							  if(((Element)nde).getAttribute("name").equalsIgnoreCase("oldNode")){
								  oldNode = nde;
								  if(newNode==null){
									continue;
								  }
							  }
							  if(((Element)nde).getAttribute("name").equalsIgnoreCase("newNode")){
								  newNode = nde;
								  if(oldNode==null){
									continue;
								  }
							}
							if(oldNode!=null && newNode!=null){
								// The new subtree comes from the change document, so it is
								// deep-imported into the target document before use;
								// manipulateNode uses the first element child of each wrapper.
								rootElement  =(Element)replaceSubNode(rootElement,oldNode,root.importNode(newNode,true));
								return root;
							 }
						  }
					   }
					   // Insert works the same way as the modify pair, with previousNode giving
					   // the anchor and currentNode the content.
					   if(operation.equals("insert")){
						   if(nde.getNodeName().equalsIgnoreCase("property_set")){
                               if(((Element)nde).getAttribute("name").equalsIgnoreCase("previousNode")){
								  oldNode = nde;
								  if(newNode==null){
									continue;
								  }
							  }
							  if(((Element)nde).getAttribute("name").equalsIgnoreCase("currentNode")){
								  newNode = nde;
								  if(oldNode==null){
									continue;
								  }
							}
							if(oldNode!=null && newNode!=null){
								rootElement  =(Element)insertSubNode(rootElement,oldNode,root.importNode(newNode,true));
								return root;
							 }
						  }
					   }
					   // This walk runs for every operation, but only add and remove act in it, so
					   // for modify and insert it changes nothing.
					   NodeList nList = nde.getChildNodes();
					   int size = nList.getLength();
			           for(int j=0;j<size;j++){
								Node child = nList.item(j);
								if(child.getNodeType() == Node.ELEMENT_NODE){
											// add either sets an attribute from name and value, or
											// appends a deep import of the child element under the
											// root element.
											if(operation.equals("add")){
												if(type.equalsIgnoreCase(("attribute"))){
							    				String name = ((Element)child).getAttribute("name");
									    		String value = ((Element)child).getAttribute("value");
									    		rootElement =  (Element)XMLUtil.addAttribute(rootElement,name,value);
												}
												else{
									    		rootElement = (Element)XMLUtil.addChild(rootElement,root.importNode(child,true));
												}
											}

											// For element removal, the node handed to
											// XMLUtil.removeChild is the child from the change
											// document, not an imported copy.
											if(operation.equals("remove")){
												if(type.equalsIgnoreCase(("attribute"))){
							    		   String name = ((Element)child).getAttribute("name");
									           ((Element)child).getAttribute("value");
											   rootElement = (Element)XMLUtil.removeAttribute(rootElement,name);
												}
									           else{
										    		  rootElement = (Element)XMLUtil.removeChild(rootElement,child);
										    	}
											}

								}
				      }
		        }
			 }
			 return root;
		  }else{
                  // Outside parent mode, the change element's children are matched against the
                  // root element's children one level down.
                  handleSubElements(root,nl,rootElement.getChildNodes(),operation);
		  }
	  }
	  return root;

	}
	/**
	 * Only the first property child named "parent", in any case, decides the result: value "true"
	 * gives true, any other value such as "false" returns false at once, and no such property
	 * gives false.
	 */
	private boolean isParentNode(NodeList nl){
		int len = nl.getLength();
		for(int i=0;i<len;i++){
			Node n = nl.item(i);
			    if(n.getNodeType() == Node.ELEMENT_NODE ){
					 Element e = (Element)n;
					 if(e.getNodeName().equalsIgnoreCase("property")){
					String parent = e.getAttribute("name");
					if(parent != null && parent.equalsIgnoreCase("parent")){
						String val = e.getAttribute("value");
						if(val != null && val.equalsIgnoreCase("true")){
							return true;
						}
					else {
		 				return false;
					}
				}
			}
			}
		}
		return false;
    }

    /**
     * Takes the first element child of each property_set wrapper; a wrapper without an element
     * child leaves null for XMLUtil. Any operation other than replace or insert returns root
     * unchanged.
     */
    private Node manipulateNode(Node root, Node oldNode,Node newNode,String operation) throws Exception{

		  NodeList oldList = oldNode.getChildNodes();
		  NodeList newList = newNode.getChildNodes();
		  Node oldn = null;
		  Node newn = null;
		  int size = oldList.getLength();
		  for(int j=0;j<size;j++){
				Node child = oldList.item(j);
				if((child.getNodeType() == Node.ELEMENT_NODE)){
					oldn = child;
					break;
				}
		 }
		 size = newList.getLength();
		 for(int j=0;j<size;j++){
				Node child = newList.item(j);
				if((child.getNodeType() == Node.ELEMENT_NODE)){
					newn = child;
					break;
				}
		 }
		 if(operation.equalsIgnoreCase("replace")){
			root = XMLUtil.replaceNode(root,oldn,newn);
		 }
		 if(operation.equalsIgnoreCase("insert")){
			root = XMLUtil.insertNode(root,oldn,newn);
		 }
		 return root;
	}
	private Node replaceSubNode(Node root,Node oldNode, Node newNode) throws Exception{
		return manipulateNode(root,oldNode,newNode,"replace");
	}
	private Node insertSubNode(Node root,Node oldNode, Node newNode) throws Exception{
		return manipulateNode(root,oldNode,newNode,"insert");
	}
    private Document loadFile(String fileName) throws Exception{

		File file = new File(fileName);
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		// external entities are not resolved while parsing
		fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    DocumentBuilder docBuilder = fac.newDocumentBuilder();
		Document doc = docBuilder.parse(file);
		return doc;
	}
    /**
     * Truncates and rewrites the target in place, so the copy made in updateChanges is the only
     * earlier version.
     */
    private void saveFile(String fileName,Document doc) throws Exception{
		FileOutputStream fos = new FileOutputStream(fileName);
		TransformerFactory tfac = TransformerFactory.newInstance();
		Transformer trans = tfac.newTransformer();
		DOMSource domSource = new DOMSource(doc);
		StreamResult streamResult = new StreamResult(fos);
		trans.setOutputProperty(OutputKeys.INDENT,"yes");
		trans.transform(domSource,streamResult);
		fos.close();
	}
	/**
	 * Returns the element children in document order, dropping text and comment nodes.
	 */
	private Element[] getElementArr(Element elmt){

            Vector v = new Vector();
			NodeList nl = elmt.getChildNodes();
			int len = nl.getLength();
			for(int i=0;i<len;i++){
		       Node n = nl.item(i);
               if(n.getNodeType() == Node.ELEMENT_NODE){
					v.addElement((Element)n);

				}
			}
			int vLen = v.size();
			Element[] eArr = new Element[vLen];
			for(int i=0;i<vLen;i++){
				eArr[i] = (Element)v.elementAt(i);
			}

		return eArr;
	}

   	 // last element found by isUniqueNode with the searched name
   	 private static Element uniqueNode = null;
 	/**
 	 * Returns true only when exactly one element child has the tag nodeName, compared
 	 * case-insensitively. uniqueNode is reset first, so it is null when nothing matches, and it is
 	 * still set when two or more match even though the result is false.
 	 */
 	private boolean isUniqueNode(NodeList nodeList,String nodeName){
		uniqueNode = null;
		int len = nodeList.getLength();
		int count = 0;
		for(int i=0;i<len;i++){
			Node n = nodeList.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE){
				Element elmt = (Element)n;
				if(elmt.getNodeName().equalsIgnoreCase(nodeName)){
			        uniqueNode = elmt;
					count++;
				}
			}
		}
		if(count == 1){
			return true;
		}
		else{
			return false;
		}
    }
	/**
	 * Replaces only the first occurrence; for example, "a;b;b" with "b" replaced by "c" gives
	 * "a;c;b". When oldVal is absent, actualVal is returned unchanged.
	 */
	private String findAndReplace(String actualVal,String oldVal,String newVal){
		int index = actualVal.indexOf(oldVal);
		int oldValLen = oldVal.length();
		if(index>=0){
			String firstStr = actualVal.substring(0,index);
			String lastStr = actualVal.substring(index+oldValLen);
			return (firstStr+newVal+lastStr);
		}
		return actualVal;
	}
	/**
	 * Collects direct children whose tag is exactly "update_node", case included.
	 */
	private Vector getAllUpdateElements(Element element){
        NodeList childs = element.getChildNodes();
		int noOfUpdateNode = childs.getLength();
		Vector updateNodeVec = new Vector();
		for(int i=0;i<noOfUpdateNode;i++){
			Node child = childs.item(i);
			int type = child.getNodeType();
			String node_name = child.getNodeName();
			if( (type == Node.ELEMENT_NODE) && (node_name.equals("update_node")) ){
			 	updateNodeVec.addElement(child);
			}
		}
		return updateNodeVec;
	}

	/**
	 * nl holds change children and list holds target children. When match properties exist, the
	 * single result of getMatchedNode is returned, even if it is null. Otherwise the change
	 * element's name attribute is read through the parent of the first property_set. Each target
	 * with that tag is searched recursively, using that property_set's children against the
	 * target's children.
	 */
	private Vector searchAndGetMatchedNode(NodeList nl,NodeList list){
		Vector eleVec = new Vector();
		Node n = null;
		Element matchedNode = null;
		String attrName = null;
		String parentName = null;
		int listLen = nl.getLength();
		Hashtable ht = getMachingProps(nl);

		for(int i=0;i<listLen;i++){
			n = nl.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE){
				String nodeName = n.getNodeName();
				if(nodeName.equalsIgnoreCase("property_set")){
						attrName = ((Element)n).getAttribute("name");
						Element parentNode = ( (Element)n.getParentNode());
						parentName = parentNode.getAttribute("name");
						break;
				}
			}
		}

		// Without any property_set, parentName stays null, equalsIgnoreCase(null) is false, and
		// the vector comes back empty.
		if(ht.size() > 0){
			matchedNode = getMatchedNode(ht,list);
			eleVec.addElement(matchedNode);
		}
		else{
		for(int j=0;j<list.getLength();j++){
			Node nd = list.item(j);
			if(nd.getNodeType() == Node.ELEMENT_NODE){
				Element root = (Element)nd;
					if(root.getNodeName().equalsIgnoreCase(parentName)){
						Vector v = searchAndGetMatchedNode(n.getChildNodes(),nd.getChildNodes());
						for(int i=0;i<v.size();i++){
							matchedNode = (Element)v.elementAt(i);
							if(matchedNode!=null){
								// The outer target nd is added once for each non-null match found
								// beneath it, so the same element can appear more than once.
								eleVec.addElement((Element)nd);
							}
						}
				    }
			}
		  }
		}
		return eleVec;
	}
	/**
	 * Mirrors the parent-mode branch of processNode but edits matchedNode instead of the root
	 * element. Outside parent mode, it recurses with the change children against matchedNode's
	 * children.
	 */
	public void doElementProcess(Document rootDoc,boolean isParent,String operation,NodeList nl , NodeList nList,Node node,Element matchedNode) throws ConfUpgradeException{
		try{
		noMorePropSet(nl);
		if(isParent ){
			Node oldNode = null;
			Node newNode = null;
			int length = nList.getLength();
			for(int l=0;l<length;l++){
			Node n = nList.item(l);

			if(n.getNodeType() == Node.ELEMENT_NODE){
				String type = ((Element)n).getAttribute("name");

				if(operation.equals("modify")){
						if(type.equalsIgnoreCase("attribute")){
							 NodeList list = n.getChildNodes();
							 int size = list.getLength();
							 for(int j=0;j<size;j++){
								Node child = list.item(j);
								if(child.getNodeType() == Node.ELEMENT_NODE){
									String subset = ((Element)child).getAttribute("subset");
                                    String command  = ((Element)child).getAttribute("command");
									String name = ((Element)child).getAttribute("name");
									String value = null;

								if(subset != null && subset.equalsIgnoreCase("true")){
													String existingVal = ((Element)child).getAttribute("existingValue");
													String newVal = ((Element)child).getAttribute("newValue");
													String actualVal = matchedNode.getAttribute(name);
													value = findAndReplace(actualVal,existingVal,newVal);
								}
								else if(command != null && command.equalsIgnoreCase("true")){
								 value = ((Element)child).getAttribute("value");
								 // Unlike processNode, an unset property or the default "en" (or
								 // "US" below) makes the method return at once, skipping every
								 // later edit in this description element.
								 if(value.equalsIgnoreCase("LOCALE_LANGUAGE")){
									 value = System.getProperty("LOCALE_LANGUAGE");
									 if(value==null || value.equalsIgnoreCase("en")){
										 return;
									 }
								 }
							 	else if(value.equalsIgnoreCase("LOCALE_COUNTRY")){
								 value = System.getProperty("LOCALE_COUNTRY");
								 if(value==null || value.equalsIgnoreCase("US")){
									return;
							     }
							 }

								 }
								 else{
								value = ((Element)child).getAttribute("value");
								 }
									matchedNode =  (Element)XMLUtil.modifyAttribute(matchedNode,name,value);
								}
							}
						  }else if(n.getNodeName().equalsIgnoreCase("property_set")){
							  if(((Element)n).getAttribute("name").equalsIgnoreCase("oldNode")){
								  oldNode = n;
								  if(newNode==null){
									continue;
								  }
							  }
							  if(((Element)n).getAttribute("name").equalsIgnoreCase("newNode")){
								  newNode = n;
								  if(oldNode==null){
									continue;
								  }
							}
							if(oldNode!=null && newNode!=null){
								matchedNode  =(Element)replaceSubNode(matchedNode,oldNode,rootDoc.importNode(newNode,true));
								return;
							 }
						  }
					   }
					   else if(operation.equals("insert")){
						   if(n.getNodeName().equalsIgnoreCase("property_set")){
                               if(((Element)n).getAttribute("name").equalsIgnoreCase("previousNode")){
								  oldNode = n;
								  if(newNode==null){
									continue;
								  }
							  }
							  if(((Element)n).getAttribute("name").equalsIgnoreCase("currentNode")){
								  newNode = n;
								  if(oldNode==null){
									continue;
								  }
							}
							if(oldNode!=null && newNode!=null){
								matchedNode  =(Element)insertSubNode(matchedNode,oldNode,rootDoc.importNode(newNode,true));
								 return;
							 }
						  }
					   }

					   NodeList list = n.getChildNodes();
					   int size = list.getLength();
			           for(int j=0;j<size;j++){
								Node child = list.item(j);
								if(child.getNodeType() == Node.ELEMENT_NODE){
											if(operation.equals("add")){
												if(type.equalsIgnoreCase("attribute")){
							    		   String name = ((Element)child).getAttribute("name");
									       String value = ((Element)child).getAttribute("value");
										  matchedNode =  (Element)XMLUtil.addAttribute(matchedNode,name,value);
												}
												else{
									    		  matchedNode = (Element)XMLUtil.addChild(matchedNode,rootDoc.importNode(child,true));
												}
											}

											if(operation.equals("remove")){
												if(type.equalsIgnoreCase("attribute")){
							    		   String name = ((Element)child).getAttribute("name");
									       ((Element)child).getAttribute("value");
										  matchedNode = (Element)XMLUtil.removeAttribute(matchedNode,name);
												}
									          else{
										    		  matchedNode = (Element)XMLUtil.removeChild(matchedNode,child);
										    	}
											}

								}
				      }
				}
		     }
			 return;
		 }else{
				// Recursion goes one level deeper: matchedNode's children become the search list
				// for the next change level.
				handleSubElements(rootDoc,node.getChildNodes(),matchedNode.getChildNodes(),operation);
		        return;
		  }
    }catch(Exception e){
		// Any failure, including a ConfUpgradeException from deeper levels, is wrapped again,
		// keeping only the message.
		throw new ConfUpgradeException(e.getMessage());
    }
	}
}
