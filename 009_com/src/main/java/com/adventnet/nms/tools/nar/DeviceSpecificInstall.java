/*
 * Installs a device's map and list menu entries and icon registrations from an extracted package
 * into folders under the working directory. start takes users, map and list vectors from a table.
 * For each non-empty map or list vector it first adds a MENU-ITEM to each listed user's menu XML,
 * copying or creating the menu and its DTD as needed. It then updates or appends the DATA node for
 * the device's DEVICE_TYPE in conf/mapIcon.data or conf/listIcon.data. Menu actions are built from
 * the extracter's CLASS_NAME, KEY and PARAMETERS attributes, with PARAMETERS rewritten into ${...}
 * placeholders joined by &. Caught exceptions are printed and clear the shared result flag instead
 * of ending the run, and getters report whether a new icon entry was appended and what an existing
 * one held before.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The result flag starts true and is never reset to true, so a second start on the same instance
 * still reports failures from the first.
 */
public class DeviceSpecificInstall {

/**
 * This class creates the specific informations for the particular Device  under the respective files/folders.
 * Call it's Start method.
 *
 */

	private XMLDataReader reader = null;
	private XMLDataWriter writer = null;
	private NarExtracter org_extract = null;
	/**
	 * User names from the "users" entry, iterated by both menu editors; "<Any NewUser>" (trimmed,
	 * any case) targets the new-user defaults folder instead of users/<name>.
	 */
	private Vector user=null;
	private Vector info=null;
	/**
	 * Extracter attributes: CLASS_NAME is required by the menu editors, while KEY and PARAMETERS
	 * are optional.
	 */
	private Hashtable attributes = null;
	/**
	 * Device attributes; DEVICE_TYPE is required by both icon-data editors and is matched against
	 * each DATA node's TYPE.
	 */
	private Hashtable device = null;
	/**
	 * Holds a clone of the matching mapIcon.data node's attributes, taken before the node is
	 * changed.
	 */
	private Hashtable mapMenuInfo=null;
	private Hashtable listMenuInfo = null;
	private Hashtable oidInfo = null;
	private boolean mapappend,listappend,oidappend,update;
	/**
	 * Shared between setParams and getClose so getClose knows whether a separator must follow the
	 * current token.
	 */
	private boolean moreTokens = false;

	//Overall install status returned by start; set to false when any step fails
	private boolean result = true;

	//The Constructor
	DeviceSpecificInstall(NarExtracter extract) {
		this.org_extract = extract;
    	this.attributes =  extract.attribute;
    	this.device = extract.deviceAttributes;
	}


   /**
    * Absent keys skip that part. For map and for list, the menus are edited before the icon data,
    * and the info field is reused to hold the current vector. Returns false if any caught step
    * failed.
    */
   public boolean start(Hashtable info){
	if(info.containsKey("users")){
		this.user = (Vector)info.get("users");

	}
	if(info.containsKey("map")){
		this.info = (Vector)info.get("map");
		if(!this.info.isEmpty()){
			editMapMenu(this.info);
			editMapIconData(this.info);
		}
	}
	if(info.containsKey("list")){
		this.info = (Vector)info.get("list");
		if(!this.info.isEmpty()){
			editListMenu(this.info);
			editListIconData(this.info);
		}
	}
	return result;
}

	/*-----------------------------Modifies the mapIconData File---------------------------------------*/
	private void editMapIconData(Vector map){

		// Expects map as [menu file name, menu item name, icon path]. The whole body is skipped
		// when NarUtils.isEveryThingOk rejects the file, which leaves mapappend unchanged.
		try{
			File f = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"mapIcon.data");
			if(NarUtils.isEveryThingOk(f)){
				String type = device.get("DEVICE_TYPE").toString();
				String iconName = map.elementAt(2).toString();
				// The icon is copied into images/, and only its name after the last separator is
				// stored, e.g. "/tmp/router.png" becomes "router.png".
				copyIconFile(iconName,true);
				String icon=null,oldicon=null;
				icon = iconName.substring(iconName.lastIndexOf(File.separator)+1);

				String menu = map.elementAt(0).toString();
				String oldtype=null,oldmenu=null;
				// The menu key is the file name up to the first dot, e.g. "router.xml" gives
				// "router".
				int index = menu.indexOf(".");
				if(index!=-1)
					menu = menu.substring(0,index);
				reader = new XMLDataReader(f.toString(),false);
				XMLNode rootnode = reader.getRootNode();

				Vector childnodes = rootnode.getChildNodes();
				boolean flag=true;
				for(int i=0;i<childnodes.size();i++){
					if(childnodes.elementAt(i)==null)
					continue;
					XMLNode n = (XMLNode)childnodes.elementAt(i);
					if(n.getNodeType()==1){
						oldtype = (String)n.getAttribute("TYPE");
						if(oldtype!=null && oldtype.equals(type.trim())){
							flag = false;
							// The clone is taken before the setAttribute calls below, so
							// mapMenuInfo keeps the values as they were.
							Hashtable temp = (Hashtable) n.getAttributeList().clone();
							setMapMenuInfo(temp);
							oldmenu = "";
							if(n.getAttribute("menuName")!=null)
								oldmenu = n.getAttribute("menuName").toString();
								// menuName is a comma list that gets the new key once. With
								// oldmenu "switch" and menu "router" the result is
								// "switch,router"; an empty oldmenu gives "router"; a key already
								// listed leaves the list as it is. Because menu is reassigned, a
								// second node with the same TYPE sees the merged value.
								if(!getAllMenus(oldmenu).contains(menu)){
									if(!oldmenu.trim().equals(""))
									menu=oldmenu+","+menu;
								}
								else
									menu = oldmenu;
							n.setAttribute("iconName",icon);
							n.setAttribute("TYPE",type);
							n.setAttribute("menuName",menu);

					   }
				   }
				}
				// If flag is still true, no node matched, so a new DATA node is appended and
				// getMapAppend reports true.
				if(flag){
					Hashtable attrib = new Hashtable();
					XMLNode child = new XMLNode();

					attrib.put("iconName",icon);
					attrib.put("TYPE",type);
					attrib.put("menuName",menu);
					child.setNodeType(1);
					child.setNodeName("DATA");
					child.setAttributeList(attrib);
					rootnode.addChildNode(child);
				}
				setMapAppend(flag);
				// The changed tree goes back to the same path.
				writer = new XMLDataWriter(f.toString(),rootnode);

			}
		}catch (Exception e) {
		  System.out.println(" Installation failed for MapIcon.data");
		  result = false;
		}
	}

	/*-----------------------------Modifies the listIconData File-----------------------------------------*/
	private void editListIconData(Vector list){
		// Expects list as [menu file name, menu item name, "true" for a transparent icon, icon
		// data]. When transparent, the icon data's element 1 is the icon path; otherwise it is a
		// Vector of [severity, image path] pairs.
		try{
			File f = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"listIcon.data");
			if(NarUtils.isEveryThingOk(f))
			{
				String type = device.get("DEVICE_TYPE").toString();
				String oldtype = null,oldicon = null,oldmenu = null;


				String menu = list.elementAt(0).toString();
				int index = menu.indexOf(".");
				if(index!=-1)
					menu = menu.substring(0,index);

				reader = new XMLDataReader(f.toString(),false);
				XMLNode rootnode = reader.getRootNode();

				Vector childnodes = rootnode.getChildNodes();
				boolean flag=true;
				Hashtable listDetails = new Hashtable();
				// Image attributes are built before the nodes are scanned. For example, the pair
				// ["critical", "/x/crit.png"] gives CRITICAL_IMG=crit.png, and a null image path
				// adds nothing for that severity; the files are copied to icons/.
				if(list.elementAt(2).toString().equalsIgnoreCase("true")){
					Vector transparent = (Vector)list.elementAt(3);
					copyIconFile(transparent.elementAt(1).toString(),false);
					String icon = transparent.elementAt(1).toString().substring(transparent.elementAt(1).toString().lastIndexOf(File.separator)+1);
					listDetails.put("DEFAULT_TRANSPARENT_IMG",icon);
				}
				else{
					Vector nonTransparent = (Vector)list.elementAt(3);
					for(int j=0;j<nonTransparent.size();j++){
						Vector v = (Vector)nonTransparent.elementAt(j);
						String severity = v.elementAt(0).toString();
						if(v.elementAt(1)!=null){
							String image = v.elementAt(1).toString();
							copyIconFile(image,false);
							image = image.substring(image.lastIndexOf(File.separator)+1);
							listDetails.put(severity.toUpperCase()+"_IMG",image);
						}
					}
				}
				for(int i=0;i<childnodes.size();i++){
					if(childnodes.elementAt(i)==null)
					continue;
					XMLNode n = (XMLNode)childnodes.elementAt(i);
					if(n.getNodeType()==1){
						oldtype = (String)n.getAttribute("TYPE");
						 if(oldtype!=null && oldtype.equals(type.trim())){
							 flag = false;
							 // Unlike the map path, this attribute list is stored without cloning.
							 setListMenuInfo(n.getAttributeList());
							 oldmenu = "";
							 if(n.getAttribute("MENU")!=null)
							 oldmenu = n.getAttribute("MENU").toString();
							 if(!getAllMenus(oldmenu).contains(menu)){
								 if(!oldmenu.trim().equals(""))
								 menu=oldmenu+","+menu;
							 }
							 else
								 menu = oldmenu;
							listDetails.put("TYPE",type);
							listDetails.put("MENU",menu);
							// The node's whole attribute list is replaced by listDetails, so only
							// the image keys, TYPE and MENU stay on it.
							n.setAttributeList(listDetails);
						}
					}
				}
				if(flag){
					XMLNode child = new XMLNode();
					child.setNodeName("DATA");
					listDetails.put("TYPE",type);
					listDetails.put("MENU",menu);
					child.setNodeType(1);
					child.setAttributeList(listDetails);
					rootnode.addChildNode(child);
				}
				setListAppend(flag);
				writer = new XMLDataWriter(f.toString(),rootnode);
			}
		}catch (Exception e) {
		  System.out.println(" installation failed for listicon.data");
		  e.printStackTrace();
		  result = false;
		}
	}
	/**
	 * Splits on commas without trimming, so "a, b" yields "a" and " b", and an empty string gives
	 * an empty Vector.
	 */
	private Vector getAllMenus(String menuList){
		Vector menus = new Vector();

		StringTokenizer token = new StringTokenizer(menuList,",");
		while(token.hasMoreTokens())
			menus.add(token.nextToken());
		return menus;
	}


	/*-----------------------------Modifies the menu File for MAP*----------------------------------------*/

	private void editMapMenu(Vector map){
		// Each user is handled in its own try, so a failure for one user sets result false while
		// the remaining users are still processed.
		for(int i=0;i<user.size();i++){
			try{
				String type="";
				String name = attributes.get("CLASS_NAME").toString();
				StringBuffer buffer = new StringBuffer();
				String key ="";
				if(attributes.containsKey("KEY"))
				{
					key = attributes.get("KEY").toString();
				}
				String menufilename = map.elementAt(0).toString();
				String menuitem = map.elementAt(1).toString();
				String params = "";
				if(attributes.containsKey("PARAMETERS")){
					params = attributes.get("PARAMETERS").toString();
				}
				params = setParams(params);
				// With parameters, KEY gives openpanel "key?params"; failing that, an applet
				// extract gives opennw to the plugin servlet with nms_name and the params;
				// otherwise the action is openframe "CLASS_NAME?params". Without parameters the
				// same order applies using KEY alone or the bare CLASS_NAME. For example, KEY
				// "Cfg" with PARAMETERS "ip=$ip" gives openpanel "Cfg?ip=${ip}".
				if(params!=null && !params.equals("")){
					if(!key.equals("")){
						name = key+"?"+params;
						type = "openpanel";
					}
					else if(org_extract.applet){
						type = "opennw";
						name = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name="+org_extract.htmlName+"&"+params;
					}
					else{
						type = "openframe";
						name = name+"?"+params;
					}
				}
				else if(!key.equals("")){
					name = key;
					type="openpanel";
				}
				else if(org_extract.applet){
					type="opennw";
					// params is empty here, so the servlet URL ends with "&".
					name = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name="+org_extract.htmlName+"&"+params;
				}
				else
					type="openframe";
				boolean notPresent = false;

				int index = menufilename.indexOf(".");
				// fileName comes from the name as given, before any extension change, and becomes
				// the name of the MENU root in a newly created file.
				String fileName="";
				if(index!=-1)
				fileName = menufilename.substring(0,index);
				else
				fileName = menufilename;
				File f = new File(System.getProperty("user.dir")+File.separator+"mapdata"+File.separator+"menus"+File.separator+menufilename);
				File dtdFile = new File(System.getProperty("user.dir")+File.separator+"mapdata"+File.separator+"menus"+File.separator+"menu.dtd");
				// If the named template is missing, a name without a dot is tried with ".xml"
				// added, e.g. "tools" becomes "tools.xml". notPresent records that no template was
				// found, and the changed menufilename is also used for the destination.
				if(!f.exists()){
					if(index!=-1){
						if(!menufilename.endsWith("xml")){
							menufilename = menufilename.substring(0,menufilename.length()-4);
							menufilename = menufilename+"xml";
						}
					}
					else
					menufilename = menufilename+".xml";
					f = new File(System.getProperty("user.dir")+File.separator+"mapdata"+File.separator+"menus"+File.separator+menufilename);
					 if(!f.exists())
					   notPresent = true;
				}
				File dest=null,dtdDest=null;
				if((user.elementAt(i).toString()).trim().equalsIgnoreCase("<Any NewUser>")){
					dest = new File(System.getProperty("user.dir")+File.separator+"html"+File.separator+"defaultsToNewUsers"+File.separator+"mapmenus"+File.separator+menufilename);
					dtdDest = new File(System.getProperty("user.dir")+File.separator+"html"+File.separator+"defaultsToNewUsers"+File.separator+"mapmenus"+File.separator+"menu.dtd");
				}
				else{
					dest = new File(System.getProperty("user.dir")+File.separator+"users"+File.separator+user.elementAt(i).toString()+File.separator+"mapmenus"+File.separator+menufilename);
					dtdDest = new File(System.getProperty("user.dir")+File.separator+"users"+File.separator+user.elementAt(i).toString()+File.separator+"mapmenus"+File.separator+"menu.dtd");
				}
				// The template is copied only when the user has no copy yet, so later installs
				// append to the user's own file. The DTD is copied when it is missing, because the
				// file is written with menu.dtd as its DTD name.
				if(!dest.exists() && !notPresent)
					NarUtils.copyFile(f,dest);
				if(!dtdDest.exists())
					NarUtils.copyFile(dtdFile,dtdDest);

				// A usable existing file gets one more MENU-ITEM at the end of its root.
				// Installing the same package again adds another identical item.
				if(NarUtils.isEveryThingOk(dest))
				{
					reader = new XMLDataReader(dest.toString(),false);

					Hashtable attrib = new Hashtable();

					XMLNode rootnode = reader.getRootNode();

					XMLNode child = new XMLNode();

					child.setNodeType(1);
					child.setNodeName("MENU-ITEM");

					attrib.put("name",menuitem);
					attrib.put("action_type",type);
					attrib.put("action_value",name);

					child.setAttributeList(attrib);

					rootnode.addChildNode(child);

					writer = new XMLDataWriter(dest.toString(),rootnode,"menu.dtd");
				}
				else
				{
					// Otherwise a new MENU document holding just this item is built and written to
					// dest.
					System.out.println(" Creating the File : "+dest.toString());
					XMLNode root = new XMLNode();
					root.setNodeType(1);
					root.setNodeName("MENU");
					root.setAttribute("name",fileName);


					XMLNode child = new XMLNode();
					child.setNodeType(1);
					child.setNodeName("MENU-ITEM");

					Hashtable menuattrs = new Hashtable(1);
					menuattrs.put("name",menuitem);
					menuattrs.put("action_type",type);
					menuattrs.put("action_value",name);

					child.setAttributeList(menuattrs);
					root.addChildNode(child);
					writer = new XMLDataWriter(dest.toString(),root,"menu.dtd");
				}
			}catch (Exception e) {
			  System.out.println(" installation failed for mapmenu");
			  e.printStackTrace();
			  result = false;
			}
		}
	}

	/*---------------------------Modifies the menu File for LIST---------------------------------*/

	private void editListMenu(Vector list){
		// Uses the same action and copy logic as editMapMenu, but templates come from listmenus/
		// under the working directory and the DTD is listmenu.dtd.
		for(int i=0;i<user.size();i++){
			try{
				String name = attributes.get("CLASS_NAME").toString();
				String type ="";
				String menufilename = list.elementAt(0).toString();
				String key = "";
				if(attributes.containsKey("KEY"))
				{
					key = attributes.get("KEY").toString();
				}
				String menuitem = list.elementAt(1).toString();
				String params = "";
				if(attributes.containsKey("PARAMETERS")){
					params = attributes.get("PARAMETERS").toString();
				}
				params = setParams(params);
				if(params!=null && !params.equals("")){
					if(!key.equals("")){
						name = key+"?"+params;
						type = "openpanel";
					}
					else if(org_extract.applet){
						type = "opennw";
						name = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name="+org_extract.htmlName+"&"+params;
					}
					else{
						type = "openframe";
						name = name+"?"+params;
					}
				}
				else if(!key.equals("")){
					name = key;
					type="openpanel";
				}
				else if(org_extract.applet){
					type="opennw";
					name = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name="+org_extract.htmlName+"&"+params;
				}
				else
					type="openframe";
				boolean notPresent = false;

				int index = menufilename.indexOf(".");
				String fileName="";
				if(index!=-1)
				fileName = menufilename.substring(0,index);
				else
				fileName = menufilename;
				File f = new File(System.getProperty("user.dir")+File.separator+"listmenus"+File.separator+menufilename);
				File dtd = new File(System.getProperty("user.dir")+File.separator+"listmenus"+File.separator+"listmenu.dtd");
				if(!f.exists()){
					if(index!=-1){
						if(!menufilename.endsWith("xml")){
							menufilename = menufilename.substring(0,menufilename.length()-4);
							menufilename = menufilename+"xml";
						}
					}
					else
					menufilename = menufilename+".xml";
					f = new File(System.getProperty("user.dir")+File.separator+"listmenus"+File.separator+menufilename);
					 if(!f.exists())
					   notPresent = true;
				}
				File dest=null,dtdDest=null;
				if((user.elementAt(i).toString()).trim().equalsIgnoreCase("<Any NewUser>")){
					dest = new File(System.getProperty("user.dir")+File.separator+"html"+File.separator+"defaultsToNewUsers"+File.separator+"listmenus"+File.separator+menufilename);
					dtdDest = new File(System.getProperty("user.dir")+File.separator+"html"+File.separator+"defaultsToNewUsers"+File.separator+"listmenus"+File.separator+"listmenu.dtd");
				}
				else{
					dest = new File(System.getProperty("user.dir")+File.separator+"users"+File.separator+user.elementAt(i).toString()+File.separator+"listmenus"+File.separator+menufilename);
					dtdDest = new File(System.getProperty("user.dir")+File.separator+"users"+File.separator+user.elementAt(i).toString()+File.separator+"listmenus"+File.separator+"listmenu.dtd");
				}
				if(!dest.exists() && !notPresent)
					NarUtils.copyFile(f,dest);
				if(!dtdDest.exists())
					NarUtils.copyFile(dtd,dtdDest);

				if(NarUtils.isEveryThingOk(dest))
				{
					StringBuffer buffer = new StringBuffer();
					reader = new XMLDataReader(dest.toString(),false);
					Hashtable attrib = new Hashtable(1);
					XMLNode rootnode = reader.getRootNode();
					XMLNode child = new XMLNode();
					child.setNodeType(1);
					child.setNodeName("MENU-ITEM");
					attrib.put("name",menuitem);
					attrib.put("action_type",type);
					attrib.put("action_value",name);
					child.setAttributeList(attrib);
					rootnode.addChildNode(child);
					writer = new XMLDataWriter(dest.toString(),rootnode,"listmenu.dtd");
				}
				else
				{
					if(dest==null)
						System.out.println(" The Destination File is null");
					System.out.println(" Creating the File : "+dest.toString());
					XMLNode root = new XMLNode();
					root.setNodeType(1);
					root.setNodeName("MENU");
					root.setAttribute("name",fileName);
					XMLNode child = new XMLNode();
					child.setNodeType(1);
					child.setNodeName("MENU-ITEM");
					Hashtable menuattrs = new Hashtable(1);
					menuattrs.put("name",menuitem);
					menuattrs.put("action_type",type);
					menuattrs.put("action_value",name);
					child.setAttributeList(menuattrs);
					root.addChildNode(child);
					writer = new XMLDataWriter(dest.toString(),root,"listmenu.dtd");
				}
			}catch (Exception e) {
			  System.out.println(" installation failed for list menu");
			  e.printStackTrace();
			  result = false;
			}
		}
	}

	private void setMapMenuInfo(Hashtable map){
		this.mapMenuInfo = map;
	}
	private void setListMenuInfo(Hashtable list){
		this.listMenuInfo = list;
	}
	/**
	 * Stays null until editMapIconData finds a node with the device type.
	 */
	public Hashtable getMapMenuInfo(){
		return mapMenuInfo;
	}
	public Hashtable getListMenuInfo(){
		return listMenuInfo;
	}
	private void setMapAppend(boolean map){
		this.mapappend = map;
	}
	/**
	 * True when editMapIconData appended a new DATA node. False when it updated an existing node,
	 * and also false when the map step never reached that point.
	 */
	public boolean getMapAppend(){
		return mapappend;
	}
	private void setListAppend(boolean list){
		this.listappend = list;
	}
	/**
	 * True when editListIconData appended a new DATA node. False when it updated an existing node,
	 * and also false when the list step never reached that point.
	 */
	public boolean getListAppend(){
		return listappend;
	}
	/**
	 * When map is true the target folder is images/, otherwise icons/. An existing target is never
	 * overwritten, and read or write errors only print a message without changing result.
	 */
	private void copyIconFile(String icon,boolean map){
		if(icon == null || icon.equals(""))
		return;
		File f = new File(icon);
		if(f.exists()){
			try{
				FileInputStream fis = new FileInputStream(f);
				// The whole icon is buffered in one array sized by the file length.
				byte toread[] = new byte[(int )f.length()];
				fis.read(toread);
				fis.close();
				File f1 = null;
				if(map){
					f1 = new File(System.getProperty("user.dir")+File.separator+"images"+File.separator+(icon.substring(icon.lastIndexOf(File.separator)+1)));
				}
				else
					f1 = new File(System.getProperty("user.dir")+File.separator+"icons"+File.separator+(icon.substring(icon.lastIndexOf(File.separator)+1)));

				if(!f1.exists()){
					FileOutputStream fos = new FileOutputStream(f1);
					fos.write(toread);
					fos.flush();
					fos.close();
				}
			}catch (Exception e) {
			  System.out.println(" Icon copy  failed");
			}
		}
		else
			System.out.println(" The specified icon file doesn't exists");
	}
	/**
	 * Splits on commas and turns each token into the ${...} form, joined by "&". For example,
	 * "a=$ip,b=name" gives "a=${ip" plus "}&", then "b=name", so the result is "a=${ip}&b=name".
	 * "h={host}" becomes "h=${host}", a token already holding "${" is kept as it is, and an empty
	 * string returns "".
	 */
	private String setParams(String p){
	   StringTokenizer tok = new StringTokenizer(p,",");
	   StringBuffer buffer = new StringBuffer();
	   while(tok.hasMoreTokens()){
			String param = tok.nextToken();
			// This must be set before getClose runs for the same token.
			this.moreTokens = tok.hasMoreTokens();
			if(param.indexOf("${")!= -1){
				buffer.append(param);
					buffer.append(getClose(param));
			}
			else{
				if(param.indexOf("{")!=-1){
					String s1 = param.substring(0,param.indexOf("{"))+"$"+param.substring(param.indexOf("{"));
					buffer.append(s1);
					buffer.append(getClose(param));
				}
				else if(param.indexOf("$")!=-1){
					String s1 = param.substring(0,param.indexOf("$")+1)+"{"+param.substring(param.indexOf("$")+1);
					buffer.append(s1);
					buffer.append(getClose(param));
				}
				else{
					buffer.append(param);
					if(this.moreTokens)
					buffer.append("&");
				}
			}
		}
		return buffer.toString();
	}
	/**
	 * Adds the closing brace only when the token lacks one, then "&" if another token follows. For
	 * example, a last token "${ip" gets "}", and a middle token "${ip}" gets "&".
	 */
	private String getClose(String param){
		if(param.indexOf("}")!=-1){
			if(this.moreTokens)
			 return "&";
			else
			  return "";
		}
		if(this.moreTokens)
		return "}&";
		else
		return "}";
	}
}
