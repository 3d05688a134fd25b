/*
 * Converts DOM trees to XMLNode trees and back, and computes differences between two XML
 * documents. getXMLNode copies a DOM node recursively, and createElement and createXMLElement
 * rebuild DOM elements from an XMLNode through process and setAttributesToNode. The diff path
 * starts at getElemDiff, which indexes the root's direct element children by an ID attribute.
 * getListDiff then splits the ids into added, deleted and common, and the ids are replaced by
 * their elements. When asked, each common id is mapped to its changed attributes. getModifiedProp
 * recurses into child elements, and a CONFIG-PARAMS child is diffed again as its own list keyed by
 * componentName.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.util.XMLNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	public class XmlDiffUtil
	{
		private XmlDocument doc = new XmlDocument();
		private XMLNode root =null;
		/**
		 * While false, getChildNodesV skips text nodes, so element text and whitespace are dropped
		 * from converted trees.
		 */
		transient boolean parseTextNode = false;
		private Element myElt=null;
		private XMLNode rootNode;
		private static XmlDiffUtil xmlUtil = null;
		/**
		 * Builds the shared instance on the first call and returns that same instance afterwards.
		 */
		public static XmlDiffUtil getInstance()
                {
	                if(xmlUtil == null)
		                {
				                xmlUtil = new XmlDiffUtil();
				                return xmlUtil;
		                }
	                return xmlUtil;
                }
				
		// XMLNode types: 1 element, 2 document or text, 3 entity reference, 4 comment, 5 processing instruction, 6 CDATA
		public XMLNode getXMLNode( Node iDoc , XMLNode parent)
		{
			XMLNode root = new XMLNode();
			root.setParentNode(parent);
			if(iDoc.getNodeType() == Node.COMMENT_NODE)
			{
				root.setNodeType(4);
			} 
			else if(iDoc.getNodeType() == Node.ELEMENT_NODE)
			{
				root.setNodeType(1);
			}
			else if(iDoc.getNodeType() == Node.DOCUMENT_NODE)
			{
				root.setNodeType(2);
			}
			else if(iDoc.getNodeType() == Node.ENTITY_REFERENCE_NODE)
			{
				root.setNodeType(3);
			}
			else if(iDoc.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				root.setNodeType(6);
			}
			else if(iDoc.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE)
			{
				root.setNodeType(5);
			}
			else if(iDoc.getNodeType() == Node.TEXT_NODE)
			{
				root.setNodeType(2);
			}
			// Comment nodes return once the value is copied, and entity references once the name
			// is, so neither gets attributes or children.
			root.setNodeValue(iDoc.getNodeValue());
			if(root.getNodeType() == 4)
			{
				return root;
			}
			root.setNodeName(iDoc.getNodeName());
			if( root.getNodeType() == 3)
			{
				return root;
			}
			
			root.setAttributeList(getAttributeList(iDoc));
			Vector childrenV = getChildNodesV(iDoc,root);
			for(int iX=0;iX<childrenV.size();iX++)
			{
				((XMLNode)childrenV.elementAt(iX)).setParentNode(null);
				root.addChildNode((XMLNode)childrenV.elementAt(iX));
			}
			return root;
		}

		private Vector getChildNodesV(Node n,XMLNode root)
		{
			Vector childNodesVector = new Vector();
			NodeList childNodesList = n.getChildNodes();
			int thisLen = childNodesList.getLength();
			for(int i=0; i<thisLen; i++)
			{
				Node cNode = childNodesList.item(i);
				// Non-text children are always converted; text children only when parseTextNode is
				// set.
				if((cNode.getNodeType() != Node.TEXT_NODE) ||((parseTextNode) && (cNode.getNodeType() == Node.TEXT_NODE)))
				{
					XMLNode value = getXMLNode( cNode ,root);
					if( value != null)
						childNodesVector.addElement( value);
				}
			}//for ends
			return childNodesVector;
		}

		private Hashtable getAttributeList(Node n)
		{
			NamedNodeMap theAttrs = n.getAttributes();
			// Yields null both for nodes without an attribute map and for nodes with zero
			// attributes, as the table is only created for a positive count.
			if(theAttrs == null) return null;
			int attrcount = theAttrs.getLength();
			Hashtable attrList = null;
			if(attrcount > 0)
			{
			attrList = new Hashtable(attrcount);
			}
			for (int j =0; j < attrcount; j++)
			{
				Attr att=(Attr)theAttrs.item(j);
				attrList.put(att.getName(), att.getValue());
			}
			return attrList;
		}

		// XMLNode types: 1 element, 2 text, 3 entity reference, 4 comment, 5 processing instruction, 6 CDATA
		private void process(Document oDocument,Vector children, Element elem){
				for(Enumeration e=children.elements(); e.hasMoreElements(); ) {
				XMLNode iNode1 = (XMLNode)e.nextElement();
				if(iNode1.getNodeType() == 1)
				{
					Element element = oDocument.createElement(iNode1.getNodeName());
					elem.appendChild(element);
					setAttributesToNode(iNode1.getAttributeList(),iNode1.getAttrKeysVector(),element);
					Vector children1 = iNode1.getChildNodes();
					if(!children1.isEmpty())
					{
						process(oDocument,children1,element);
					}
				}
				else if(iNode1.getNodeType() == 4)
				 elem.appendChild(oDocument.createComment(iNode1.getNodeValue()));
				else if(iNode1.getNodeType() == 6)
				 elem.appendChild(oDocument.createCDATASection(iNode1.getNodeValue()));
				else if(iNode1.getNodeType() == 3)
				 elem.appendChild(oDocument.createEntityReference(iNode1.getNodeName()));
				else if(iNode1.getNodeType() == 2)
				 elem.appendChild(oDocument.createTextNode(iNode1.getNodeValue()));
				else if(iNode1.getNodeType() == 5)
				 elem.appendChild(oDocument.createProcessingInstruction(iNode1.getNodeName(),iNode1.getNodeValue()));
							
			}

		}	
		private void setAttributesToNode(Hashtable attributeList,Vector orderedKeys, Element element)
		{
			if(attributeList != null && !attributeList.isEmpty())
			{
				Enumeration keyEnum = null;
				// Without a key order, the Hashtable's enumeration decides attribute order; with
				// one, only the listed keys are written, in that order.
				if(orderedKeys == null || orderedKeys.isEmpty() )
				{
					keyEnum = attributeList.keys();
				}
				else
				{
					keyEnum = orderedKeys.elements();
				}
				while(keyEnum.hasMoreElements())
				{
					String attrName = (String)keyEnum.nextElement();
					String attrValue = (String)attributeList.get(attrName);
					element.setAttribute(attrName,attrValue);
				}
			}
		}
		public Element createXMLElement( Document oDocument,XMLNode node) throws Exception {
			// The element is always named XML-ELEMENT whatever the node's name, unlike
			// createElement below, which keeps the node's name.
			Element element = oDocument.createElement("XML-ELEMENT");
			setAttributesToNode(node.getAttributeList(),node.getAttrKeysVector(),element);
			process(oDocument,node.getChildNodes(),element);
			return element;
		}

		public Element createElement( Document oDocument,XMLNode node) throws Exception {
				Element element = oDocument.createElement(node.getNodeName());
				setAttributesToNode(node.getAttributeList(),node.getAttrKeysVector(),element);
				process(oDocument,node.getChildNodes(),element);
			return element;
	}
	
	/**
	 * Maps a tag whose children are diffed as their own id list to the attribute identifying them;
	 * a fresh table is built per call because handleKeys removes entries.
	 */
	private Hashtable getKeys(){
		Hashtable keys = new Hashtable();
		keys.put("CONFIG-PARAMS","componentName");
		return keys;
	}
	
	/**
	 * Children with these tag names are ignored when comparing properties.
	 */
	private ArrayList getUnKnownTags(){
		ArrayList tags = new ArrayList();
		tags.add("OBJECT-PROPERTY-TEST");
		tags.add("MATCH-CRITERIA");
		return tags;
	}
	
	/**
	 * Same diff, but the result has no Modified entry.
	 */
	public Hashtable getAddDelElem(XmlDocument oldTree, XmlDocument newTree) {
		return getElemDiff(oldTree, newTree, false);
	}
	
	public Hashtable getElemDiff(XmlDocument oldTree, XmlDocument currTree) {
		return getElemDiff(oldTree, currTree, true);
	}
	
	public Hashtable getElemDiff(XmlDocument oldTree, XmlDocument currTree, boolean getModified) { 
		Element oldDoc = oldTree.getDocumentElement();
		Element currDoc = currTree.getDocumentElement();
		// normalize merges adjacent text nodes before the child lists are walked.
		oldDoc.normalize();
		currDoc.normalize();
		String idAttr = "ID";
		return getElemDiff(oldDoc, currDoc, getModified, idAttr);
	}
	
	/**
	 * Result holds Added as a Vector of current elements and Deleted as a Vector of old elements.
	 * When getModified is true, Modified maps each common id to a Properties of changed
	 * attributes.
	 */
	public Hashtable getElemDiff(Element oldTree, Element currTree, boolean getModified, String idAttr) {
		Hashtable oldAttr2Ids = new Hashtable(); 
		Hashtable currAttr2Ids = new Hashtable(); 
		ArrayList oldLst = getIdList(oldTree, oldAttr2Ids, idAttr);
		ArrayList currLst = getIdList(currTree, currAttr2Ids, idAttr);
		
		Hashtable diff = getListDiff(oldLst, currLst);
		ArrayList added = (ArrayList)diff.get( "Added" );
		ArrayList deleted = (ArrayList)diff.get( "Deleted" );
		ArrayList modified = (ArrayList)diff.get( "Modified" );
		//Added and deleted ids are replaced by the elements carrying them
		diff.put("Added", getSelectedVector(added, currAttr2Ids));
		diff.put("Deleted", getSelectedVector(deleted, oldAttr2Ids));
		//Modified elements are mapped with modified properties
		if(getModified) {
			diff.put("Modified", getModifiedHash(modified, oldAttr2Ids, currAttr2Ids, getKeys()));
		} else {
			diff.remove("Modified");
		}
		return diff;
	}
	
	/**
	 * Reads only direct element children; with a repeated id the later element replaces the
	 * earlier one in actTable, while the list keeps both ids.
	 */
	private ArrayList getIdList(Element doc, Hashtable actTable, String idAttr) {
		if(doc == null) {
			return null;
		}
		ArrayList id_list = new ArrayList();
		NodeList list = doc.getChildNodes();
		int size = list.getLength();
		for(int ind=0; ind<size; ind++) {
			Node node = list.item(ind);
			if(node.getNodeType() == node.ELEMENT_NODE) {
				Element elem = (Element)node;
				String id = elem.getAttribute(idAttr);
				actTable.put(id, elem);
				id_list.add(id);
			}
		}
		return id_list;
	}
	
	/**
	 * Example: old [A,B], curr [B,C]. A is absent, so Deleted=[A]. B is found, removed from
	 * currIds and listed in Modified=[B]. The remainder [C] becomes Added, so currIds is changed
	 * in place.
	 */
	private Hashtable getListDiff(ArrayList oldIds, ArrayList currIds) {
		int size = oldIds.size();
		Hashtable diff = new Hashtable();
		ArrayList deleted = new ArrayList();
		ArrayList modified = new ArrayList();
		for(int ind=0; ind<size; ind++) {
			Object id = oldIds.get(ind);
			if(! currIds.contains(id)) {
				deleted.add(id);
			} else {
				Object curr_id  = currIds.remove( currIds.indexOf(id) );
				modified.add(curr_id);
			}
		}
		diff.put("Added", currIds);
		diff.put("Deleted", deleted);
		diff.put("Modified", modified);
		return diff;
	}
	
	private Hashtable getModifiedHash(ArrayList modifiedIds, Hashtable oldTbl, Hashtable currTbl, Hashtable keys) {
		//setting key as the id and value as properties that have been modified in that xml node
		Hashtable diff = new Hashtable();
		int size = modifiedIds.size();
		for(int ind=0; ind<size; ind++) {
			String id = (String)modifiedIds.get(ind);
			diff.put(id, getModifiedProp((Element)oldTbl.get(id), (Element)currTbl.get(id)));
		}
		return diff;
	}
	
	private Vector getSelectedVector(ArrayList ids, Hashtable lookUpTbl) {
		Vector elemsV = new Vector();
		int size = ids.size();
		for(int ind=0; ind<size; ind++) {
			elemsV.add(lookUpTbl.get(ids.get(ind)));
		}
		return elemsV;
	}
		
		
	/**
	 * Each element child of currValue is matched by tag name against the first element of that
	 * name anywhere below oldValue; a child with no match adds nothing.
	 */
	private Properties getModifiedProp(Element oldValue, Element currValue) {
		Properties prop = new Properties();
		if(oldValue.equals(currValue))
			return prop;
		Hashtable keys = getKeys();
		NodeList list = currValue.getChildNodes();
		int size = list.getLength();
		boolean hasElemChild = false;
		for(int ind=0; ind< size; ind++) {
			Node node = list.item(ind);
			if(node.getNodeType() == node.ELEMENT_NODE) {
				Element elem = (Element)node;
				hasElemChild = true;
				String name = elem.getTagName();
				Element content = null;
				Object contObj = null;
				NodeList oldList = oldValue.getElementsByTagName(name);
				int contSize = oldList.getLength();
				if(keys.containsKey(name)) {
					Properties subPrp = handleKeys(oldValue, currValue, name, keys);
					prop.putAll(subPrp);
				} else if(getUnKnownTags().contains(name)) {
					//unknown tags are skipped
				} else {
					for(int jnd=0; jnd<contSize; jnd++) {
						contObj = oldList.item(jnd);
						if( ((Node)contObj).getNodeType() == ((Node)contObj).ELEMENT_NODE ) {
							content= (Element)contObj;
							break;
						}
					}
					if(content != null) {
						Properties subPrp = getModifiedProp(content, elem);
						prop.putAll(subPrp);						
						// After each matched child the parent's own attributes are compared too,
						// so a parent with element children is still checked once a child matches.
						fillProperties(oldValue, currValue, prop);
					}
				}
			}
		}
		// Only an element with no element children compares its own
		// attributes here.
		if(!hasElemChild) {
			fillProperties(oldValue, currValue, prop);			
		}
		return prop;
	}
	
	private void fillProperties(Element oldValue, Element currValue, Properties prop){
		// Only attributes present on the current element are checked, so an attribute that exists
		// only in the old element is never reported.
		NamedNodeMap attrList = currValue.getAttributes();
		int listSize = attrList.getLength();
		for(int ind2=0; ind2 < listSize; ind2++) {
			Node attr = attrList.item(ind2);
			String name = attr.getNodeName();
			String value = attr.getNodeValue();
			String oldVal = oldValue.getAttribute(name);
			if(! oldVal.equals(value)) {
				prop.put(name, value);
			}
		}
	}
	
	private Properties handleKeys(Element oldValue, Element currValue, String key, Hashtable keys){
		Properties prop = new Properties();
		String idAttr = (String) keys.get(key);
		if(key.equals("CONFIG-PARAMS")) {
			// The CONFIG-PARAMS children are diffed as an added and deleted list keyed by
			// componentName and stored whole under the tag name. Removing the key sends later
			// CONFIG-PARAMS siblings in the same getModifiedProp call to the ordinary tag
			// comparison.
			Hashtable config = getElemDiff(oldValue, currValue, false, idAttr);
			prop.put(key, config);
			keys.remove(key);
		} else if(key.equals("USER-PROPS")) {
			//NotImplemented
		}
		return prop;
	}


}
