/*
 * Loads the resource types listed in ApplicationDiscovery.xml and works out, for each interface,
 * which of them still need to be discovered. getResourceTypeIds picks the probe-specific or the
 * global configuration directory, parses the file with getXmlDocument, and splits the
 * RESOURCE-TYPE IDs by their discoverAllInstances flag. The private overload then compares the
 * first group against each interface's child keys in the topology. The single, lazily built
 * instance also holds one registered InetServiceRequestIfc handler for other code to fetch.
 */
package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.SAXErrorHandler;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApplnResource
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ApplnResource handle = null;

	/**
	 * Null until registerHandlerImpl is called; each registration replaces the previous handler.
	 */
	private InetServiceRequestIfc	handlerInstance	= null;

	private  ApplnResource()
	{

	}

	/**
	 * @returns instance of the  ApplnResource;
	 */
	public static ApplnResource getInstance()
	{
		if ( handle == null )
		{
			handle = new ApplnResource();
		}

		return handle;
	}

	public void registerHandlerImpl( InetServiceRequestIfc handler )
	{
		handlerInstance = handler;
	}

	public InetServiceRequestIfc getHandlerImpl()
	{
		return handlerInstance;
	}

	/**
	 * Returns null when the file is missing, fails validation or cannot be parsed; the exception
	 * is only printed, so callers must check for null.
	 */
	public Document getXmlDocument(String filename, String filepath)
	{
		File file = new File(filepath,filename);
		Document doc = null;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// DTD validation is on, so validation problems are reported to the SAXErrorHandler set
			// below.
			dbf.setValidating(true);
			// external general entities are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new SAXErrorHandler());
			doc = db.parse(file);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return doc;
	}


	public Hashtable getResourceTypeIds( String contextName , Vector ifList)
	{
		Vector resourceTypeIds = new Vector();
		Vector resourceTypeIdsAllInstances = new Vector();
		String cName = null;

		if ( contextName != null )
		{
			// For contextName "p1" the directory is AIM_ROOT followed by
			// conf/probe/p1/conf/application.
			cName = NmsUtil.AIM_ROOT+"conf"+File.separator+"probe"+File.separator+contextName+File.separator+"conf"+File.separator+"application";
		}
		else
		{
			cName = NmsUtil.AIM_ROOT+"conf"+File.separator+"application";
		}
			Document doc = getXmlDocument("ApplicationDiscovery.xml",cName ); 
       			
		if ( doc == null )
		{
			// A missing or unparsable file gives an empty table rather than null.
			return new Hashtable();
		}
		Element root;
		root = doc.getDocumentElement();
		root.normalize();
		NodeList childNodes =root.getChildNodes();
		int nChildEntries = childNodes.getLength();
		for(int childIdx=0; childIdx<nChildEntries; ++childIdx)
		{
			Node node = childNodes.item(childIdx);
			// Only direct element children of the root are read, so RESOURCE-TYPE elements nested
			// deeper are ignored.
			if(node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if(element.getTagName().equals("RESOURCE-TYPE"))
				{
					String resourceTypeId = element.getAttribute("ID");
					// getAttribute returns an empty string for an absent attribute, so elements
					// without an ID are skipped.
					if(resourceTypeId != null && !resourceTypeId.equals("")){
						String s = element.getAttribute("discoverAllInstances");
	
						if ( (s!=null)  && (s.equalsIgnoreCase("true")) )
						{
							resourceTypeIdsAllInstances.addElement(resourceTypeId);
						}
						else
						{
							resourceTypeIds.addElement(resourceTypeId);
						}
					}
				}	
			}
		}

		return getResourceTypeIds( ifList, resourceTypeIds, resourceTypeIdsAllInstances); 
	}

	/**
	 * Maps each interface name found in the topology to a Vector of IDs; names whose lookup throws
	 * or returns null get no entry.
	 */
	private Hashtable getResourceTypeIds( Vector ifList, Vector resourceTypeIds, Vector resourceTypeIdsAllInstances)
	{
		
		Hashtable ifVsRes = new Hashtable();

		int size = ifList.size();

		for ( int i =0; i < size; i++)
		{
			String ifName = (String)ifList.elementAt(i);
			IpAddress ipsrv =null;
			try
			{
				ipsrv = NmsWrapperUtil.getTopoAPI().getInterface (ifName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 

			if ( ipsrv != null )
			{
				// Cloned for each interface so that removals for one interface do not shrink the
				// list used for the next.
				Vector tempResources = (Vector)resourceTypeIds.clone();
				String[] entities = ipsrv.getChildrenKeys();
	
				// Each child key removes at most one ID, the first that occurs in it as a
				// substring. With IDs [HTTP, FTP] and a child key "IF-h_HTTP_80", HTTP is removed
				// and FTP stays. ConfigureTests names the objects it adds device_resource_port,
				// which this substring test matches against.
				for (int j = 0; entities != null && j < entities.length; j++)
				{
					String entityName = entities[ j ];
					int temp_rsrctypeids_len = tempResources.size();

					Outer:
					for (int k=0;k < temp_rsrctypeids_len; k++)
					{
						if (entityName.indexOf((String)tempResources.elementAt(k)) != -1)
						{
							tempResources.remove(k);
							// Leaves only the inner loop; the next child key is still examined.
							break Outer;
						}
					} // end of for inner  
				} // end of for outer 
				// The all-instances IDs are appended after filtering, so existing children never
				// remove them.
				tempResources.addAll(resourceTypeIdsAllInstances);
				ifVsRes.put(ifName ,tempResources);
			}
		}  // end of big for loop
		return ifVsRes;
	}


}
