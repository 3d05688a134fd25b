/*
 * Builds the HTML menu for one managed object from an XML menu file. It exposes the menu title and
 * three index-aligned lists: entry labels, action URLs and action types. The constructor picks the
 * topology or the map session by the list flag, fetches the object's properties from that session
 * and then parses the file. While parsing, it fills ${name} placeholders in each action from those
 * properties.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.fe.map.MapSessionBean;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.fe.topo.TopoSessionBean;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class MenuParser
{
	String 	name = "" ;
	boolean list		 = true;
	String    user        =   "";
	String menuName		= "";
	Vector  menuItems	= new Vector();
	Vector  menuURL		= new Vector();
	Properties prop		= null ;
	Vector menuType		= new Vector();
	String mapname = "";
	/**
	 * Both sessions are shared by all instances and fetched lazily on first use. A failed fetch is
	 * logged and rethrown, so the caller sees that the module is not ready.
	 */
	private static  MapSessionBean mapSession       =   null;
	private static  TopoSessionBean topoSession     =   null;

	public MenuParser(String name1,String fileLocation,boolean val,String username,String mapname) throws ModuleNotInitializedException
	{
		try
		{
			list = val;
			name = name1;
			if(list)
			{
				if(topoSession == null)
				{
					try
					{
						topoSession = TopoFE.getTopoSession();
					}
					catch(ModuleNotInitializedException mnie)
					{
						NmsLogMgr.MISCERR.fail("Exception while getting reference to TopoSessionBean",mnie);
						throw mnie;
					}
				}

				prop = topoSession.getPropertiesOfObject(username,name);
				getObjectMenuList(fileLocation);
			}
			else
			{
				if(mapSession == null)
				{
					try
					{
						mapSession = MapFE.getMapSession();
					}
					catch(ModuleNotInitializedException mnie)
					{
						NmsLogMgr.MISCERR.fail("Exception while getting reference to MapSessionBean",mnie);
						throw mnie;
					}
				}
				// Map objects are keyed by the object name and the map name joined with a tab.
				prop = mapSession.getPropertiesOfObject(username,name+"\t"+mapname);
				getObjectMenuList(fileLocation);
			}
		}
		catch(ModuleNotInitializedException mnie)
		{
			throw mnie;
		}
		catch(Exception e)
		{
			// Other errors are logged and swallowed, leaving whatever menu data was read before
			// the failure.
			NmsLogMgr.MISCERR.fail("Exception caught in MenuParser"+e,e);
		}
	}

	public String getMenuName()
	{
		return menuName;
	}

	public Vector getMenuEntries()
	{
		return menuItems;
	}

	public Vector getMenuEntriesURL()
	{
		return menuURL;
	}

	public Vector getMenuTypes()
	{
		return menuType;
	}

	private void getObjectMenuList(String fileLocation) throws Exception
	{
		File menuFile = new File(fileLocation);
		// A missing file is not an error: the menu stays empty with a blank title.
		if(!menuFile.exists()) return;

		String fileName = menuFile.toString();
		XMLNode main_node = null;

		XMLDataReader reader = new XMLDataReader(fileName,false);

		XMLNode rootNode = reader.getRootNode();
		menuName = rootNode.getAttribute("name").toString();

		Vector v = reader.getRootChildNodes(false);

		for(Enumeration ve = v.elements();ve.hasMoreElements();)
		{
			XMLNode childNode = (XMLNode)ve.nextElement();
			// node type 1 is an element node
			if (childNode.getNodeType() != 1)
				continue;
			Hashtable h = childNode.getAttributeList();
			if(h == null || h.isEmpty())
				continue;
	
			// Each HTML-UI child adds one element to all three lists at once, keeping them
			// index-aligned. The label comes from the parent node, so several HTML-UI children
			// repeat the same label.
			for (Enumeration children = childNode.getChildNodes().elements() ; children.hasMoreElements() ; )
			{
				XMLNode childnode = (XMLNode)children.nextElement();
		
				if (!childnode.getNodeName().equalsIgnoreCase("HTML-UI") ||
				    childnode.getNodeType()!= 1)
					continue;
		
				String name = (String)h.get("name");
				String action = (String) childnode.getAttribute("action_value");
				String actType = (String)childnode.getAttribute("action_type");
	
				menuItems.addElement(name);
				action=replaceWithRuntimeVariables(action);
				menuURL.addElement(action);
				menuType.addElement(actType);
				}
			}
		} 

	public String replaceWithRuntimeVariables(String str)
	{
		StringTokenizer st = new StringTokenizer(str , "${}" ,true);
		String tempStr = "";
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (tok.equals("$"))
			{
			    tok = st.nextToken();
			    if (tok.equals("{"))
			    {
				  	String temp = null;
					String s =st.nextToken();
					temp = (String) prop.get(s) ;
				  	// For map objects, a property missing from the map session is looked up on the
				  	// topology object of the same name. If it is still absent, string
				  	// concatenation appends the text "null".
				  	if(!list && temp == null)
				  	{
					    try
					    {
						temp = (String) GenericUtility.getTopoAPI().getByName(name).getProperties().get(s);
					    }
					    catch(Exception ex)
					    {
						NmsLogMgr.MISCERR.fail("MenuParser: replaceWithRuntimeVariables(str)"+ex,null);
					    }
				  	}
				  	tempStr = tempStr+temp;
				  	// skip the closing brace
				  	st.nextToken();
			    }
			    else
			    {
					// A "$" not followed by "{" is copied back unchanged, together with the token
					// after it.
					tempStr = tempStr+"$"+tok;
			    }
			}
			else
			{
			    	tempStr = tempStr+tok;
			}
		}
		return(tempStr);
	}
}
