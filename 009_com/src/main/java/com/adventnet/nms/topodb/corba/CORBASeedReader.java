/*
 * Loads a seed XML file of CORBA devices, laid out as TO_DISCOVER_CORBANODE, then GROUP, then
 * CORBANode, into two in-memory tables: group properties keyed by group name and device properties
 * keyed by nameRef. Properties cascade. In readFile, root attributes are overlaid by group
 * attributes. In getDeviceProperties, the group's properties are overlaid by the device's own. One
 * shared instance comes from getInstance, and readFile must run before the query methods return
 * anything. updateCorbaSeedFile adds or replaces one device in both tables and then rewrites the
 * file through DOM parsing and a Transformer.
 */
package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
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
import org.xml.sax.InputSource;

public class CORBASeedReader
{
	/**
	 * Built in the constructor; stays null if that failed, which turns readFile into a no-op.
	 */
	private XMLDataReader xmlReader 		= null; 	
	private static CORBASeedReader corbaseedReader		= null;
	/**
	 * Group name to merged property table: root attributes overlaid by the group's attributes and
	 * child poll entries.
	 */
	private Hashtable groupPropHt		= new Hashtable ();
	/**
	 * nameRef to device property table, including the GroupName stamped on in readFile. readFile
	 * keeps the first entry per nameRef, while updateCorbaSeedFile overwrites.
	 */
	private Hashtable devicePropHt		= new Hashtable ();

	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static CORBASeedReader getInstance ()
	{
		if (corbaseedReader == null)
			corbaseedReader = new CORBASeedReader ();

		return corbaseedReader;
	}

	/**
	 * The file path is rootDir/conf/corbaseed.file. A parse or open failure is only logged,
	 * leaving xmlReader null.
	 */
	public CORBASeedReader()
	{
		try
		{
			String fsep	= File.separator;
			xmlReader =	new XMLDataReader (PureUtils.rootDir+fsep+"conf"+fsep+"corbaseed.file",false);
		}
		catch(Exception ex)
		{
 			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("CORBA: corbaseed.file file not found"),ex);
		}
	}

	/**
	 * Neither table is cleared here, so repeated calls add to what earlier calls stored, and a
	 * nameRef seen before is logged as a duplicate.
	 */
	public synchronized void readFile ()
	{
		Hashtable old_iface 	= new Hashtable();

		if (xmlReader == null)
			return;

		XMLNode root	= xmlReader.getRootNode();

		if (root == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CORBA: corbaseed.file is empty. No CORBA device to-be-managed is configured"),2);
			return;
		}

		Vector rootChildV	= root.getChildNodes();	

		// Check for child elements inside corbaseed.file file	
		if ((rootChildV == null) || (rootChildV.size() == 0)) 
                {
                        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CORBA: corbaseed.file is empty. No CORBA device to-be-managed is configured"),2);
                        return;
                }

		// Set once a TO_DISCOVER_CORBANODE child is found; if it stays false, every root child was
		// a comment.
		boolean check 	= false;
		XMLNode xmlnode	= null;
		
		// Check validity of corbaseed.file file format (node type 4 is a comment)
		for (int i=0;i<rootChildV.size();i++)
                {
                        xmlnode	= (XMLNode)rootChildV.elementAt(i);

			// One bad child aborts the whole read: it must be a comment or a TO_DISCOVER_CORBANODE
			// in any letter case. The null test comes first so the later calls never run on null.
			if ((xmlnode == null)||((xmlnode.getNodeType() != 4) && (!(xmlnode.getNodeName().equalsIgnoreCase("TO_DISCOVER_CORBANODE")))))
                	{
                		NmsLogMgr.TOPOERR.log(NmsUtil.GetString("CORBA : corbaseed.file is not in the correct format"),2);
                		return;
                	}

                }


		XMLNode to_DiscoverCORBANode = null;

		// Read  TO_DISCOVER_CORBANODE entries in corbaseed.file
		for (int i=0;i<rootChildV.size();i++)
		{       
			// The validation loop above guarantees that every non-comment child is
			// TO_DISCOVER_CORBANODE, so the first such child ends this loop. Only that one is
			// processed, and any later ones are ignored.
			to_DiscoverCORBANode	= (XMLNode)rootChildV.elementAt(i);

			if ((to_DiscoverCORBANode != null) && (to_DiscoverCORBANode.getNodeType() == 4))
				continue;
				
			if (to_DiscoverCORBANode.getNodeName().equalsIgnoreCase("TO_DISCOVER_CORBANODE"))
			{
				check	= true;
				break;
			}
		}	
	
		if (!(check))
		{	
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CORBA: corbaseed.file is empty. No CORBA device to-be-managed is configured"),2);
			return;
		}

		// Root property	
		Hashtable rootprop	= getPropertiesForNode(to_DiscoverCORBANode);
	
		
		// The root attributes gathered just above act as defaults for every group below.
		Vector groupsV	= to_DiscoverCORBANode.getChildNodes();	

		// Check for empty TO_DISCOVER_CORBANODE entries
		if ((groupsV == null) || (groupsV.size() == 0))
		{
			// An empty discovery element returns silently, without the summary log at the end.
			return;
		}





		for(int i=0;i<groupsV.size();i++)
		{
			XMLNode group	= (XMLNode)groupsV.elementAt(i);

			// Only GROUP children, matched in any letter case, are used; comments and other
			// elements are skipped.
			if ((group == null) || (group.toString() == null) || !(group.getNodeName().equalsIgnoreCase("GROUP")) || (group.getNodeType() == 4))
			{
				continue;
			}

			Hashtable groupprop	= getPropertiesForNode(group);

			// getPropertiesForNode never returns null, so this branch runs when GroupName is
			// absent. The generated name uses the index among all children, comments included, so
			// the group at index 3 becomes "_Group_3".
			if ((groupprop == null) || (groupprop.size() == 0) || (groupprop.get("GroupName") == null))
			{
				String autogen_groupname	= "_Group_"+String.valueOf(i);

				groupprop.put("GroupName", autogen_groupname);
					
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CORBA: corbaseed.file : Group configured without GroupName field. Automatically Generated Group Name is : ")+autogen_groupname,4);

			}

			// The clone keeps rootprop intact for the next group, and group keys win. For example,
			// root ORBHost=a with group ORBHost=b gives b.
			if (rootprop != null)
				groupprop	= updateProperties(((Hashtable)(rootprop.clone())),groupprop);

			// Two groups with the same GroupName share this key: the later one's properties
			// replace the earlier's, while devices from both stay mapped to that name.
			String GroupName	= (String)groupprop.get("GroupName");

			// Store Group Properties
			groupPropHt.put(GroupName, groupprop);

			Vector ipV		= group.getChildNodes();	

			if ((ipV == null) || (ipV.size() == 0))
				continue;

			for (int j=0;j<ipV.size();j++)
			{				
				XMLNode device	= (XMLNode)ipV.elementAt(j);

				// CORBANode is matched in any letter case.
				if ((device == null) || (device.toString() == null) || !(device.getNodeName().equalsIgnoreCase("CORBANode")) || (device.getNodeType() == 4))
				{
					continue;
				}

				Hashtable corbaNodeProp		= getPropertiesForNode(device);

				// A device without a nameRef attribute is dropped, since nameRef is the table key.
				if ((corbaNodeProp == null) || corbaNodeProp.get("nameRef") == null)
					continue;

				// Overwrites any GroupName the device carried, so getDeviceProperties always
				// resolves to the enclosing group.
				corbaNodeProp.put("GroupName",GroupName);

				String nameRef	= (String)corbaNodeProp.get("nameRef");

					
				// The first device with a given nameRef wins; later ones are only logged.
				if (devicePropHt.containsKey(nameRef))	
						NmsLogMgr.TOPOERR.log(NmsUtil.GetString("CORBA: corbaseed.file : More than one device is tied in Name Service with same name : ")+nameRef,1);
				else
						devicePropHt.put(nameRef, corbaNodeProp);	

			}
	
		}//end of for
				
		// Either table being empty counts as a failed read, even if the other table has entries.
		if((devicePropHt.size() == 0) || (groupPropHt.size() == 0))
		{
			NmsLogMgr.TOPOERR.log(NmsUtil.GetString("CORBA: Error reading corbaseed.file. Information on CORBA devices to-be-managed could not be obtained"),2);   
		}
		else
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CORBA: corbaseed.file is read successfully"),2);
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CORBA: CORBA Device Groups configured to-be-managed : ")+groupPropHt.size(),2);
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CORBA: CORBA devices configured to-be-managed : ")+devicePropHt.size(),2);
			
			
		}	
		
	}


	/**
	 * True only for nameRefs loaded by readFile or added by updateCorbaSeedFile.
	 */
	public boolean isCORBAnManage(String nameRef)
	{
		if (nameRef == null)
			return false;

		if(devicePropHt.containsKey(nameRef))
			return true;
		else
			return false;			
	}

		
	/**
	 * Returns null rather than an empty Vector when nothing is loaded. The order follows Hashtable
	 * enumeration and is unspecified.
	 */
	public Vector getDeviceNames()
	{
		if ((devicePropHt == null) || (devicePropHt.size() == 0))
			return null;

		Vector deviceV		= new Vector();
		Enumeration e	= devicePropHt.keys();

		while (e.hasMoreElements())
			deviceV.addElement(e.nextElement());

		return deviceV;
	}

	public Vector getDeviceGroupNames()
	{
		if ((groupPropHt == null) || (groupPropHt.size() == 0))
			return null;

		Vector groupV		= new Vector();
		Enumeration e	= groupPropHt.keys();

		while (e.hasMoreElements())
			groupV.addElement(e.nextElement());

		return groupV;
	}
	

	/**
	 * Resolves a device's full view at lookup time. It returns null when the nameRef is unknown,
	 * when either table is empty, or when the device's group has no entry.
	 */
	public Hashtable getDeviceProperties(String nameRef)
	{
		if (nameRef == null)
			return null;

		if ((devicePropHt == null) || (devicePropHt.size() == 0))
			return null;

		if ((groupPropHt == null) || (groupPropHt.size() == 0))
			return null;


		Hashtable deviceP	= (Hashtable)devicePropHt.get(nameRef);

		if ((deviceP == null) || (deviceP.get("GroupName") == null))
			return null;

		String GroupName	= (String)deviceP.get("GroupName");

		Hashtable groupP	= (Hashtable)groupPropHt.get(GroupName);

		if (groupP == null)
			return null;

		// The group table is cloned so the stored entry is not altered, and device values win. For
		// example, group TYPE=x with device TYPE=y returns y.
		return (updateProperties(((Hashtable)(groupP.clone())),deviceP));

	}

	/**
	 * Returns the node's attributes plus a Vector of attribute tables for each DATAPOLL_OBJECT and
	 * STATUSPOLL_COMMAND child. Those child tags are matched with exact case, unlike the
	 * case-insensitive element checks in readFile. A vector key is added only when at least one
	 * entry was found.
	 */
	public Hashtable getPropertiesForNode(XMLNode corbaNode)
	{
		if (corbaNode == null)
			return (new Hashtable());
		
		Hashtable deviceprop  			= corbaNode.getAttributeList();
		
		if (deviceprop == null)
			deviceprop			= new Hashtable();

		Hashtable loginP	= null;
		Vector initpropV		= new Vector();
		Vector dataPropV 		= new Vector();
		Vector statpollV        	= new Vector();

		Vector commandV			= corbaNode.getChildNodes();

		if (commandV != null)
		{
			for (int i=0;i<commandV.size();i++)
			{
				XMLNode command	= (XMLNode)commandV.elementAt(i);
				
				if ((command == null) || (command.getNodeType() == 4))
				{
					continue;
				}

				if (command.getNodeName().equals("DATAPOLL_OBJECT"))
				{
					Hashtable dataP	= command.getAttributeList();

					if (dataP != null)
						dataPropV.addElement(dataP);
				}
				else if (command.getNodeName().equals("STATUSPOLL_COMMAND"))    
                                {
                                        Hashtable statpollP     = command.getAttributeList();
 
                                        if (statpollP != null)
                                                statpollV.addElement(statpollP);
                                }

							
			}	
		}
		

		if (loginP != null)	
			deviceprop.put("loginCommand",loginP);

		if (initpropV.size() != 0)
			deviceprop.put("initCommand",initpropV);

		if (dataPropV.size() != 0)
			deviceprop.put("DATAPOLL_OBJECT",dataPropV);

		if (statpollV.size() != 0)
                        deviceprop.put("STATUSPOLL_COMMAND",statpollV);

		return deviceprop;
	}

	/**
	 * Copies every entry of property into propToUpdate, overwriting equal keys, and returns the
	 * same propToUpdate object. Callers pass a clone to protect stored tables.
	 */
	public Hashtable updateProperties(Hashtable propToUpdate,Hashtable property)
	{
		Enumeration e	= property.keys();

		while (e.hasMoreElements())
		{
			Object key	= e.nextElement();

			propToUpdate.put(key,property.get(key));
		}

		return propToUpdate;
	}


	/**
	 * DOM getElementsByTagName is case-sensitive, so this matches by hand. It covers all
	 * descendants at any depth, not just direct children.
	 */
	private Vector getElementsIgnoreCase(Element parent, String tag)
	{
		Vector v = new Vector();
		NodeList all = parent.getElementsByTagName("*");
		for (int k = 0; k < all.getLength(); k++)
			if (all.item(k).getNodeName().equalsIgnoreCase(tag))
				v.addElement(all.item(k));
		return v;
	}

	/**
	 * p must hold nameRef, GroupName, ORBHost, ORBPort, ORBClass, TYPE and interface. It also
	 * needs STATUSPOLL_COMMAND and DATAPOLL_OBJECT Vectors, each with at least one Hashtable. The
	 * in-memory tables are updated before the file is parsed, so they change even if the file step
	 * fails.
	 */
	public void updateCorbaSeedFile (Properties p)
	{

		// Captured before groupPropHt is changed below, so it lists only the groups known before
		// this call. That decides whether an existing GROUP element may be reused.
		Vector groupNamesVec = corbaseedReader.getDeviceGroupNames();
		
		// Hashtable rejects null keys and values, so a missing nameRef or any missing value put
		// below throws NullPointerException.
		String devNameRef = (String)p.get("nameRef");	

		devicePropHt.put(devNameRef, p);
		
		// The group entry is rebuilt with only these five keys, replacing any richer properties
		// readFile stored for that group.
		Hashtable groupHt = new Hashtable() ;
		
		String groupName = (String)p.get("GroupName");


                String orbHost = (String)p.get("ORBHost") ;
                String orbPort = (String)p.get("ORBPort") ;
                String orbClass = (String)p.get("ORBClass") ;
                String type = (String)p.get("TYPE");
                String interfaceName = (String)p.get("interface");


                Vector statPollVec = (Vector)p.get("STATUSPOLL_COMMAND");

                Hashtable statPollHt = (Hashtable)statPollVec.elementAt(0)  ;

                String statPollInterface = (String)statPollHt.get("interface")   ;
                String statPollNameRef = (String)statPollHt.get("nameRef")       ;
                String operationName = (String)statPollHt.get("operation")     ;

                Vector dataPollVec = (Vector)p.get("DATAPOLL_OBJECT")  ;

                Hashtable dataPollHt = (Hashtable)dataPollVec.elementAt(0)   ;

                String dataPollInterface = (String)dataPollHt.get("interface") ;
                String dataPollNameRef = (String)dataPollHt.get("nameRef")     ;


		groupHt.put("ORBHost", orbHost)   ;
		groupHt.put("ORBPort", orbPort) ;
		groupHt.put("ORBClass",orbClass)  ;
		groupHt.put("GroupName",groupName);
		groupHt.put("TYPE",type)  ;

		groupPropHt.put(groupName, groupHt);
			
		/*
		 * Construction of XML document for corbaseed.file file
		 */

		
                Document doc = null;

                Element corbadiscovery_node = null; 

		FileInputStream inpStream = null;
		try {
                                // The path appends "conf/" directly to rootDir, unlike the
                                // File.separator form used in the constructor.
                                inpStream = new FileInputStream(PureUtils.rootDir+"conf/corbaseed.file")  ;
                                InputSource source         = new InputSource(inpStream)   ;

                                
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
				// External general and parameter entities are not resolved while parsing this
				// file.
				fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
				fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                                
                DocumentBuilder docBuilder = fac.newDocumentBuilder();

				doc = docBuilder.parse(source);

				corbadiscovery_node = doc.getDocumentElement();
		}
		catch (Exception e) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("CORBA: Error - While parsing the corbaseed.file"),e);
			return;
		}
		finally {
			try { if (inpStream != null) inpStream.close(); } catch (Exception ex) { }
		}
		
			
		Element toDiscCorbaNode_node = null;

		// Exact-case search at any depth, using only the first match. A new element is created
		// only when none exists, with uppercase ORBHOST and ORBPORT attribute names.
		NodeList nl = corbadiscovery_node.getElementsByTagName("TO_DISCOVER_CORBANODE")  ;

		if (nl == null || nl.getLength() == 0) {
			toDiscCorbaNode_node = doc.createElement("TO_DISCOVER_CORBANODE");
			toDiscCorbaNode_node.setAttribute("ORBHOST",orbHost);
			toDiscCorbaNode_node.setAttribute("ORBPORT",orbPort);
			toDiscCorbaNode_node.setAttribute("TYPE",type)        ;
			corbadiscovery_node.appendChild(toDiscCorbaNode_node);
		}
		else {
			toDiscCorbaNode_node = (Element)nl.item(0);
		}
	

		/*
		 * First Checks is there a exsisting entry 
		 * If exists then updates the CORBANode by removing the CORBANode 
		 * and adding new entry 
		 */

		NodeList nodeList = toDiscCorbaNode_node.getElementsByTagName("GROUP") ;
		// Removes the existing CORBANODE whose trimmed nameRef matches. The tag is matched in any
		// case, but the attribute name is exact. If it is the only CORBANODE in its group, the
		// whole GROUP goes. The loop breaks right after one removal, so the live NodeList
		// shrinking does not disturb it.
		int length = nodeList.getLength() ;
		
		for (int i=0 ; i < length ; i++)
		{
			boolean bool = false ;
			Element grpNode = (Element) nodeList.item(i)   ;
			Vector cNodeList = getElementsIgnoreCase(grpNode, "CORBANODE") ;
			int size = cNodeList.size() ;
			for (int j=0 ; j<size ; j++) 
			{
				Element element = (Element)cNodeList.elementAt(j) ;
				Node cNode = element.getAttributes().getNamedItem("nameRef") ;
				if ((cNode != null) && (cNode.getNodeValue().trim()).equals(devNameRef))
				{
					if (size == 1) 
						toDiscCorbaNode_node.removeChild(grpNode);
					else 
					grpNode.removeChild(element) ;
					bool = true;
					break;
				}
			}
			if (bool)
				break;
		}
		
		Element group_node = null ;
		
		Element corbaNode_node = doc.createElement("CORBANODE");
		Element statPollCmd_node = doc.createElement("STATUSPOLL_COMMAND")   ;
		Element dataPollObject_node = doc.createElement("DATAPOLL_OBJECT") 	 ;

		// An existing GROUP is reused only if the group was known before this call and an element
		// with a matching trimmed GroupName is still present. A group removed above is gone from
		// the live list, so a fresh one is created.
		if (groupNamesVec != null && groupNamesVec.contains(groupName))
		{
			NodeList nList = toDiscCorbaNode_node.getElementsByTagName("GROUP")  ;
			int len = nList.getLength()     ;
			for (int i = 0 ; i < len ; i++) {

				Element candidate = (Element) nList.item(i)    ;
				Node node1 = candidate.getAttributes().getNamedItem("GroupName")    ;
				if (node1 == null)
					continue;
				String groupNameVal = (node1.getNodeValue().trim()) ;
				if (groupNameVal.equals(groupName))
				{
					group_node = candidate;
					break;
				}
			}
		}

		// Group is not present in the file (new or removed above), so create it
		if (group_node == null) {
			group_node = doc.createElement("GROUP");
			group_node.setAttribute("GroupName", groupName);
			group_node.setAttribute("ORBClass",orbClass);
			group_node.setAttribute("ORBHost",orbHost)  ;
			group_node.setAttribute("ORBPort",orbPort)   ;
			group_node.setAttribute("TYPE",type)    ;
			toDiscCorbaNode_node.appendChild(group_node);
		}


                // Written with the uppercase CORBANODE tag; readFile accepts it because it matches
                // in any case.
                corbaNode_node.setAttribute("ORBClass", orbClass);
                corbaNode_node.setAttribute("ORBHost", orbHost);
                corbaNode_node.setAttribute("ORBPort", orbPort);
                corbaNode_node.setAttribute("TYPE", type);
                corbaNode_node.setAttribute("nameRef",devNameRef) ;
                corbaNode_node.setAttribute("interface",interfaceName);

                group_node.appendChild(corbaNode_node);

                // Only the first status-poll and data-poll entries from p are written; any further
                // entries stay only in memory.
                statPollCmd_node.setAttribute("nameRef", statPollNameRef);
                statPollCmd_node.setAttribute("interface", statPollInterface);
                statPollCmd_node.setAttribute("operation",operationName);

                corbaNode_node.appendChild(statPollCmd_node);

                dataPollObject_node.setAttribute("nameRef",dataPollNameRef) ;
                dataPollObject_node.setAttribute("interface",dataPollInterface);

                corbaNode_node.appendChild(dataPollObject_node);


		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(PureUtils.rootDir+"conf/corbaseed.file");
		        TransformerFactory tfac = TransformerFactory.newInstance();
			Transformer trans = tfac.newTransformer();
		        // The source is the document element, so only that element and its subtree are
		        // serialized, with indenting turned on.
		        DOMSource domSource = new DOMSource(corbadiscovery_node);
			StreamResult streamResult = new StreamResult(fos);
			trans.setOutputProperty(OutputKeys.INDENT,"yes");		
		        trans.transform(domSource, streamResult) ;
		}
		catch (Exception e)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("CORBA: Error - While adding the new CORBANODE entry in the corbaseed.file"),e);
		}
		finally {
			try { if (fos != null) fos.close(); } catch (Exception ex) { }
		}
	}
}
