/*
 * Reads a TL1 seed XML file from the conf folder under a root directory, turns its TO_DISCOVERIP,
 * GROUP, IP and GNE elements into in-memory hashtables, answers lookups on them, and can write
 * those tables back to the same file. The constructor reads the file twice: once through
 * XMLDataReader, which readFile walks, and once as a DOM Document whose root element is emptied.
 * updateTL1SeedFile later builds a fresh TO_DISCOVERIP element from the tables, attaches it to
 * that root, writes the file and detaches it again. Device entries keep their own attributes, and
 * getDeviceProperties lays them over a copy of their group's table, which readFile has already
 * merged over the root attributes. readFile must run before the lookups return anything, and
 * setGNEProperties rebuilds the group-to-gateway index from whatever gateway table it is given.
 */
package com.adventnet.nms.topodb.tl1;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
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
import org.xml.sax.InputSource;

/**
 * Every lookup, setter and add or remove method works on the same instance tables, so a change
 * made through any of them shows up in later lookups and in the next rewrite of the file.
 */
public class TL1SeedReader
{
    /**
     * Parsed view of the seed file that readFile walks; it stays null if the file could not be
     * opened, and readFile then returns at once.
     */
    private XMLDataReader xmlReader = null;
    private static TL1SeedReader tl1seedReader = null;
    /**
     * Group name to that group's properties, already merged over the root attributes when read
     * from the file.
     */
    private Hashtable groupPropHt = new Hashtable();
    /**
     * Device key, which is the ipaddress attribute exactly as written (possibly a comma list or a
     * range), to that device's own properties, including deviceGroupName.
     */
    private Hashtable devicePropHt = new Hashtable();
    /**
     * Gateway address to a table of port to port properties; each port table holds a "tidlist"
     * table of tid to tid properties.
     */
    private Hashtable gnePropHt = new Hashtable();
    /**
     * Single address expanded from a list or range to the devicePropHt key it came from, so a
     * lookup by one address finds its entry.
     */
    private Hashtable ipRangeHt = new Hashtable();
    /**
     * Attributes and command tables of the TO_DISCOVERIP element; groups inherit them and the
     * rewrite compares group values against them.
     */
    private Hashtable rootprop = new Hashtable();
	/**
	 * Group name to a Vector of "ip:port" keys for the gateways that carry tids or port properties
	 * for that group; appendGneElement uses it to place GNE elements under the right GROUP.
	 */
	private Hashtable groupVSGneList = new Hashtable();
    private Document doc=null;
    private Element rootElement=null;
    public Hashtable specHash = new Hashtable();
    
	/**
	 * Starting value for the file location; the String constructor replaces it before any file is
	 * opened.
	 */
	String rootDir = PureUtils.rootDir;
    
    
    /**
     * The instance is created on the first call, and its constructor reads the file under
     * PureUtils.rootDir; later calls return that same object.
     */
    public static TL1SeedReader getInstance()
	{
		if(tl1seedReader == null)
		{
			tl1seedReader = new TL1SeedReader();
		}
		return tl1seedReader;
    }
    
    
    public TL1SeedReader (){
	    String fsep = File.separator;
	    
		try{
			// A failure here leaves xmlReader null, and readFile then reads nothing.
			xmlReader=new XMLDataReader (rootDir+fsep+"conf"+fsep+"tl1seed.file",false);
		}
		catch(Exception ex){
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("TL1: tl1seed.file file not found"),ex);
		}
	    
		// DOM copy of the seed file, kept without its child elements for rewriting later
		try{
			doc=load(rootDir+fsep+"conf"+fsep+"tl1seed.file",false);
			rootElement = doc.getDocumentElement();
			NodeList nl = rootElement.getChildNodes();
			for(int i=0;i<nl.getLength() ; i++)
			{
				Node node = nl.item(i);
				if(node.getNodeType()==Node.ELEMENT_NODE)
				{
					rootElement.removeChild(node);
				}
			}
		}
		catch(Exception ex){
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("TL1: tl1seed.file file not found"),ex);
		}
	    
	    // Each key is the Java text of two backslashes followed by a letter, mapped to the control
	    // character that letter names.
	    specHash.put("\\\\r","\r");
	    specHash.put("\\\\n","\n");
	    specHash.put("\\\\b","\b");
	    specHash.put("\\\\f","\f");
	    specHash.put("\\\\t","\t");
    }
	
	public TL1SeedReader (String rootdirec)
	{
		// Set before both readers are built, because both paths are formed from it.
		rootDir = rootdirec;
		
	    String fsep = File.separator;
		
		try{
			xmlReader=new XMLDataReader (rootDir+fsep+"conf"+fsep+"tl1seed.file",false);
		}
		catch(Exception ex){
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("TL1: tl1seed.file file not found"),ex);
		}
		
		// DOM copy of the seed file, kept without its child elements for rewriting later
		try{
			doc=load(rootDir+fsep+"conf"+fsep+"tl1seed.file",false);
			// load returns null when the file is missing or cannot be parsed, so the DOM copy is
			// skipped and only a log entry is left.
			if(doc!=null)
			{
				rootElement = doc.getDocumentElement();
				NodeList nl = rootElement.getChildNodes();
				for(int i=0;i<nl.getLength() ; i++)
				{
					Node node = nl.item(i);
					if(node.getNodeType()==Node.ELEMENT_NODE)
					{
						rootElement.removeChild(node);
					}
				}
			}
			else
				NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1 : tl1seed.file is not found"),2);
		}
		catch(Exception ex){
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("TL1: tl1seed.file file not found"),ex);
		}
		
		specHash.put("\\\\r","\r");
		specHash.put("\\\\n","\n");
		specHash.put("\\\\b","\b");
		specHash.put("\\\\f","\f");
		specHash.put("\\\\t","\t");
    }
    
    /**
     * The file must hold only TO_DISCOVERIP elements (or CDATA) at top level; the first one is
     * used. Root attributes go into rootprop, each GROUP into groupPropHt, each IP into
     * devicePropHt and ipRangeHt, and each GNE goes through getPropertiesForGNE. Results are added
     * to the existing tables, which are not cleared first.
     */
    public synchronized void readFile() //Reads the group, device and gateway properties from tl1seed.file.
    {
	    new Hashtable();
	    
	    if(xmlReader == null)
		{
		    return;
		}
	    
	    XMLNode root=xmlReader.getRootNode();
	    if(root == null)
		{
		    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: tl1seed.file is empty. No TL1 device to-be-managed is configured"), 2);	 
		    return;
		}
	    
	    Vector rootChildV=root.getChildNodes();
	    if(rootChildV == null || rootChildV.size() ==0)
		{
		    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: tl1seed.file is empty. No TL1 device to-be-managed is configured"), 2);	 
		    return;
		}
	    
	    boolean check=false;
	    XMLNode xmlnode=null;
	    // Validation pass: a single child that is neither CDATA nor named TO_DISCOVERIP (any case)
	    // stops the whole read before any table is touched.
	    for(int i=0;i<rootChildV.size();i++)
		{
		    xmlnode=(XMLNode)rootChildV.elementAt(i);
		    if(xmlnode==null || ((xmlnode.getNodeType()!=Node.CDATA_SECTION_NODE)&&(!xmlnode.getNodeName().equalsIgnoreCase("TO_DISCOVERIP"))))
			{
			    NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1 : tl1seed.file is not in the correct format"), 2);
			    return;
			}
		}
	    
	    XMLNode to_DiscoverIP=null;
	    // Only the first matching TO_DISCOVERIP is used; any later ones are ignored.
	    for(int i=0;i<rootChildV.size();i++) {
		to_DiscoverIP= (XMLNode)rootChildV.elementAt(i);
		if ((to_DiscoverIP.getNodeType()!=Node.CDATA_SECTION_NODE)&&(to_DiscoverIP.getNodeName().equalsIgnoreCase("TO_DISCOVERIP"))) {
		    check=true;
		    break;
		}
	    }
	    if(!check){
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: tl1seed.file is empty. No TL1 device to-be-managed is configured"), 2);	 
		return;
	    }
	    
	    rootprop=getPropertiesForNode(to_DiscoverIP);
	    Vector groupsV=to_DiscoverIP.getChildNodes();
	    if(groupsV == null || groupsV.size() ==0){
		return;
	    }
	    
	    for(int i=0;i<groupsV.size();i++) {
		XMLNode group=(XMLNode)groupsV.elementAt(i);
		
		// GROUP names are matched ignoring case; other children, such as text or unknown elements,
		// are skipped.
		if(group == null || !group.getNodeName().equalsIgnoreCase("GROUP") || group.getNodeType()==Node.CDATA_SECTION_NODE) //To bypass root values 
		    continue; 
		
		Hashtable groupprop =getPropertiesForNode(group);
		if(groupprop == null || groupprop.size() == 0 || groupprop.get("deviceGroupName") == null)
		    {
			// The index counts every child of TO_DISCOVERIP, including skipped ones, so a nameless
			// group that is the third child is named "_Group_2".
			String autogen_groupname = "_Group_"+String.valueOf(i);
			groupprop.put("deviceGroupName", autogen_groupname);
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: tl1seed.file : Group configured without deviceGroupName field. Automatically Generated Group Name is : ")+autogen_groupname, 4);
		    }	    
		
		if(rootprop != null)
		    groupprop = updateProperties((Hashtable)rootprop.clone(),groupprop);
		
		String deviceGroupName=(String)groupprop.get("deviceGroupName");
		// A second GROUP with the same deviceGroupName replaces the first one's properties, while
		// devices already stored under that name keep pointing to it.
		groupPropHt.put(deviceGroupName,groupprop);
		Vector ipV=group.getChildNodes();
		
		if(ipV == null || ipV.size() ==0)
		    continue;
		
		for(int j=0;j<ipV.size();j++) {
		    XMLNode device =(XMLNode)ipV.elementAt(j);
		    if (device.getNodeType()==Node.CDATA_SECTION_NODE) {
			continue;
		    }
		    String deviceName=device.getNodeName();
		    
		    if(!deviceName.equalsIgnoreCase("IP") && !deviceName.equalsIgnoreCase("GNE"))
			continue;
		    
		    Hashtable ipprop = null;
		    Hashtable gneprop = null;
		    // A GNE element is stored only in the gateway tables, so it never gets a devicePropHt
		    // entry here.
		    if(deviceName.equalsIgnoreCase("GNE"))
			{
			    getPropertiesForGNE(device, deviceGroupName, groupprop);
			    continue;
			}
		    else if(deviceName.equalsIgnoreCase("IP"))
			{
			    ipprop = getPropertiesForNode(device);
			}

		    
		    // An IP element without an ipaddress attribute is dropped without a log entry.
		    if(ipprop != null && ipprop.get("ipaddress") !=null){
			ipprop.put("deviceGroupName", deviceGroupName);
			String ipaddress = (String)ipprop.get("ipaddress");
			
			// An IP element wins over any earlier range mapping or gateway with the same address
			// string; getPropertiesForGNE does the reverse, so whichever element comes later in
			// the file decides how the address is kept.
			if(ipRangeHt.containsKey(ipaddress))
			    ipRangeHt.remove(ipaddress);
			if(gnePropHt.containsKey(ipaddress))
			    gnePropHt.remove(ipaddress);
			devicePropHt.put(ipaddress,ipprop);
			//parse the ip address
			Vector vect = parse(ipaddress);
			if(vect != null)
			    {
				String currentIp = null;
				for(int k = 0;k < vect.size(); k++)
				    {
					currentIp = (String)vect.elementAt(k);
					// An address that already has its own devicePropHt entry keeps it, and only
					// uncovered addresses are mapped back to this entry.
					if(!devicePropHt.containsKey(currentIp))
					    ipRangeHt.put(currentIp,ipaddress);
				    }
			    }
		    }
		}
	    }
	    
	    // Counts the results of all reads so far, since the tables are not cleared at the start.
	    if((devicePropHt.size() == 0 && gnePropHt.size() ==0) || (groupPropHt.size() == 0))
		NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Error reading tl1seed.file. Information on TL1 devices to-be-managed could not be obtained"), 2);
	    else
		{
		    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: tl1seed.file is read successfully"), 2);
		    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: TL1 Device Groups configured to-be-managed : ")+ groupPropHt.size(), 2);
		}
	    
	    return;
	}
    
    /**
     * Merges one GNE element into gnePropHt under its ipaddress and tl1port attributes; an element
     * missing either is ignored. Existing tables for the same address and port are reused, so
     * repeated GNE elements for one ip:port add to the same tidlist and GATEWAY_PROP values.
     */
    private void getPropertiesForGNE(XMLNode gne, String groupName, Hashtable groupProp)
	{
		String gneIpAddress = (String)gne.getAttribute("ipaddress");
		String gnePort = (String)gne.getAttribute("tl1port");
		
		
		if(gneIpAddress == null || gnePort == null)
			return;
		
		Vector gneChildNodesV = gne.getChildNodes();
		
		Hashtable gneIpProp = (Hashtable)gnePropHt.get(gneIpAddress);
		if(gneIpProp == null)
			gneIpProp = new Hashtable();
		
		Hashtable portProp = (Hashtable)gneIpProp.get(gnePort);
		if(portProp == null)
		{
			portProp = new Hashtable();
			portProp.put("ipaddress",gneIpAddress);
			portProp.put("tl1port",gnePort);
		}
		
		Hashtable tidPropHt = (Hashtable)portProp.get("tidlist");
		if(tidPropHt == null)
		{
			tidPropHt = new Hashtable();
		}
		
		for(int i=0; i<gneChildNodesV.size(); i++)
		{
			XMLNode child = (XMLNode)gneChildNodesV.elementAt(i);
			if (child.getNodeType()==Node.CDATA_SECTION_NODE)
				continue;
			
			String name = child.getNodeName();
			
			if(!name.equalsIgnoreCase("GATEWAY_PROP") && !name.equalsIgnoreCase("TID"))
				continue;
			
			if(name.equalsIgnoreCase("GATEWAY_PROP"))
			{
				// updateProperties writes into portProp in place, so the result needs no
				// assignment; later GATEWAY_PROP values override earlier ones.
				updateProperties(portProp,getPropertiesForNode(child));
			}
			else if(name.equalsIgnoreCase("TID"))
			{
				Hashtable tidProp = getPropertiesForNode(child);
				if(tidProp != null)
				{		
					// Each tid carries its gateway address, port and group so it can be found and
					// grouped on its own; fillGroupProperties leaves these three out when writing
					// TID elements, since the enclosing GNE already gives them.
					tidProp.put("ipaddress",gneIpAddress);
					tidProp.put("tl1port",gnePort);
					tidProp.put("group", groupName);	
					// The tid's own values override the group's, and the stored tid table holds
					// the merged result, keyed by its "tid" attribute.
					tidProp = updateProperties((Hashtable)groupProp.clone(),tidProp);
					tidPropHt.put(tidProp.get("tid"),tidProp);
				}
			}
		}
		
		portProp.put("tidlist",tidPropHt);
		portProp.put("group", groupName);
		// Records that this group uses this gateway port, in the same "ip:port" form that
		// appendGneElement splits on ':'.
		String groupKey = gneIpAddress+":"+gnePort;
		Vector tempVec = (Vector)groupVSGneList.get(groupName);
		if(tempVec == null)
		{
		    tempVec = new Vector();
		    groupVSGneList.put(groupName,tempVec);
		}
		if(!tempVec.contains(groupKey))
		    tempVec.addElement(groupKey);
		
		gneIpProp.put(gnePort,portProp);
		
		
		// An address declared as a gateway loses any plain device entry or range mapping under the
		// same string.
		if(devicePropHt.containsKey(gneIpAddress))
			devicePropHt.remove(gneIpAddress);
		if(ipRangeHt.containsKey(gneIpAddress))
			ipRangeHt.remove(gneIpAddress);
		
		gnePropHt.put(gneIpAddress,gneIpProp);
		
	}
	
	/**
	 * Returns the live table, not a copy, so changes made by the caller change this reader's
	 * gateway data.
	 */
	public Hashtable getGNEProperties()
	{
		return gnePropHt;
	}
	
	/**
	 * Returns the stored port table itself, including its "tidlist", or null when the address or
	 * port is unknown.
	 */
	public Hashtable getGatewayProperties(String ipaddr,String port)
	{
    		Hashtable gneHt = (Hashtable)gnePropHt.get(ipaddr);
		
		if(gneHt == null)
			return null;
		
		return (Hashtable)gneHt.get(port);
	}
	
	public boolean isTL1Gateway(String ipaddr)
	{
		return gnePropHt.containsKey(ipaddr);
	}
	
	/**
	 * Ports come out in hash order rather than file order; the result is null for an unknown
	 * address and never an empty Vector.
	 */
	public Vector getGatewayPorts(String ipaddr)
	{
		Hashtable gneHt = (Hashtable)gnePropHt.get(ipaddr);
		
		if(gneHt == null)
		{
			return null;
		}
		
		Vector portV = new Vector();
		Enumeration en = gneHt.keys();
		while(en.hasMoreElements())
		{
			portV.addElement((String)en.nextElement());
		}
		return portV;
	}
	
        /**
         * Returns tid names in hash order for one gateway port, or null when the address, port or
         * tidlist is missing.
         */
        public Vector getTargetIds(String ipaddr,String port)
	{
    		Hashtable gneHt = (Hashtable)gnePropHt.get(ipaddr);
		
		if(gneHt == null)
			return null;
		
		Hashtable portHt = (Hashtable)gneHt.get(port);
		if(portHt == null)
			return null;
		
		Hashtable tidlist = (Hashtable)portHt.get("tidlist");
		if(tidlist == null)
			return null;
		
		Vector targetNamesV = new Vector();
		Enumeration en = tidlist.keys();
		while(en.hasMoreElements())
		{
			targetNamesV.addElement((String)en.nextElement());
		}
		return targetNamesV;
	}
	
	
	/**
	 * Returns the stored tid table itself, already merged with its group's properties when read
	 * from the file.
	 */
	public Hashtable getTargetIdProperties(String ipaddr, String port, String tid)
	{
		Hashtable gneHt = (Hashtable)gnePropHt.get(ipaddr);
		
		if(gneHt == null)
			return null;
		
		Hashtable portHt = (Hashtable)gneHt.get(port);
		if(portHt == null)
			return null;
		
		Hashtable tidlist = (Hashtable)portHt.get("tidlist");
		if(tidlist == null)
			return null;
		
		return (Hashtable)tidlist.get(tid);
	}

	
	
	/**
	 * Splits on commas and trims, then replaces each "a-b" entry with every address from a to b
	 * inclusive. WatchUtil converts each endpoint to a long and converts each value back, and
	 * addresses already in the list are not added twice. For example "x, y" gives [x, y] with no
	 * range step at all.
	 */
	private Vector parse(String ipaddr)
    {
		StringTokenizer stTok = new StringTokenizer(ipaddr,",");
		Vector vect = new Vector();
		while(stTok.hasMoreTokens()){
			
			vect.addElement(stTok.nextToken().trim());
		}
		
		String ipStr= null;
		String currentIpStr = null;
		String firstIp,secondIp;
		for(int i = 0;i < vect.size();i++)
		    {
			ipStr = (String)vect.elementAt(i);
			stTok = new StringTokenizer(ipStr,"-");
			long firstIpVal,secondIpVal;
			if(stTok.countTokens() >= 2)
			    {
				while(stTok.hasMoreTokens())
				    {
					// The range entry is dropped before its addresses are appended at the end,
					// where later passes of the loop see them as plain entries and leave them
					// alone.
					vect.removeElement(ipStr);
					firstIp = stTok.nextToken();
					secondIp = stTok.nextToken();
					firstIpVal = WatchUtil.getAddrLong(firstIp);
					secondIpVal = WatchUtil.getAddrLong(secondIp);
					//add ip
					for(long j = firstIpVal; j <= secondIpVal;j++)
					    {
						currentIpStr = WatchUtil.convertAddr(j);
						if(!vect.contains(currentIpStr))
						    vect.addElement(currentIpStr);
					    }
				    }
				// the range entry was removed, so the next entry now sits at index i
				i--;
			    }// if contains -
		    }//end of for
            
		return vect;
    }
	
	/**
	 * True when the address is a devicePropHt key or one of the addresses expanded from a list or
	 * range; gateway addresses are not counted.
	 */
	public boolean isTL1nManage(String ipaddress)
    {
		if(ipaddress==null)
			return false;
		
		if(!devicePropHt.containsKey(ipaddress) && !ipRangeHt.containsKey(ipaddress)) {
			return false;}
		return true;
    }
	
	
	/**
	 * Builds the full TO_DISCOVERIP tree from the current tables and writes it over the seed file.
	 * The finally block detaches the tree whether or not writing worked, so the root stays empty
	 * for the next call; failures are only printed.
	 */
	public void updateTL1SeedFile()
    {
		Element ele=null;
		try{
			ele=getRootElement();
			rootElement.appendChild(ele);
			dumpXML(doc,rootDir+File.separator+"conf"+File.separator+"tl1seed.file");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(ele!=null && ele.getParentNode()==rootElement)
				rootElement.removeChild(ele);
		}
    }
	
	/**
	 * Returns null rather than an empty Vector when no group is known; names come out in hash
	 * order.
	 */
	public Vector getDeviceGroupNames(){
		
		if(groupPropHt==null || groupPropHt.size()==0) {
			return null;
		}
		Vector groupV = new Vector ();
		Enumeration e = groupPropHt.keys ();
		while (e.hasMoreElements ()) {
			groupV.addElement (e.nextElement ());
		}
		return groupV;
	}
	
	/**
	 * Returns false for a null argument, an unknown group, or a covered address whose entry is
	 * gone. An address that is already in the same group returns true unchanged. An address
	 * covered by another entry is moved to the new group as its own entry, copying the other
	 * properties.
	 */
	public boolean addTL1Node(String ipaddress,String deviceGroupName)
	{
		if(ipaddress == null || deviceGroupName == null)
			return false;
		if(!groupPropHt.containsKey(deviceGroupName))
			return false;
		
		if(devicePropHt.containsKey(ipaddress) || ipRangeHt.containsKey(ipaddress)){
		    String actualIpAddr = null;
		    
		    // For an address covered by a range, the range's entry is looked up, and the single
		    // address is restored afterwards so the new entry is keyed by it.
		    if(ipRangeHt.containsKey(ipaddress))
			{
			    actualIpAddr = ipaddress;
			    ipaddress = (String)ipRangeHt.get(actualIpAddr);
			}
		    
			
			Hashtable deviceP = (Hashtable)devicePropHt.get(ipaddress);
			if(actualIpAddr != null)
			    ipaddress = actualIpAddr;
			if(deviceP != null){
				String groupName = (String)deviceP.get("deviceGroupName");
				if(groupName != null && groupName.equals(deviceGroupName))
				{ 
				    return true;
				}
				// Example: address a, covered by range entry R in group G1 and added to G2, gets a
				// new entry a with group G2 and R's other properties, and its mapping to R is
				// removed; R itself stays in G1.
				Hashtable p = new Hashtable();
				p.put("ipaddress",ipaddress);
				p.put("deviceGroupName",deviceGroupName);
				Enumeration en = deviceP.keys();
				while(en.hasMoreElements())
				{
					String currentKey = (String)en.nextElement();
					if(currentKey.equals("ipaddress") || currentKey.equals("deviceGroupName"))
						continue;
					p.put(currentKey,deviceP.get(currentKey));
				}
				ipRangeHt.remove(ipaddress);
				devicePropHt.put(ipaddress,p);
				return true;
			}
			
			return false;
		}
		
		else{
			// A new address gets a minimal entry with only its address and group, so all other
			// properties come from the group at lookup time.
			Hashtable p = new Hashtable();
			p.put("ipaddress",ipaddress);
			p.put("deviceGroupName",deviceGroupName);
			devicePropHt.put(ipaddress,p);
			return true;
		}//else
		
	}//method addTL1Node()
	
	/**
	 * Returns null when either table is empty, the address is unknown, or its group is gone.
	 * Otherwise it returns a new table: group properties overlaid with the device's own, with
	 * "ipaddress" set to the asked address even when it was found through a range entry.
	 */
	public Hashtable getDeviceProperties(String ipaddress){
		
		if(ipaddress == null)
			return null;
		if(devicePropHt==null || devicePropHt.size()==0)
			return null;
		if(groupPropHt==null || groupPropHt.size()==0)
			return null;
		
		String rangeStr = (String)ipRangeHt.get(ipaddress);
		String origIpAddr = ipaddress;
		if(rangeStr != null)
		    ipaddress = rangeStr;
		Hashtable deviceP = (Hashtable)devicePropHt.get(ipaddress);
		
		if(deviceP==null || deviceP.get("deviceGroupName")==null) {
			return null;
		}
		// The copy keeps the stored entry unchanged when ipaddress is swapped and the result is
		// merged.
		deviceP = (Hashtable)deviceP.clone();
		if(rangeStr != null)
		    deviceP.put("ipaddress",origIpAddr);
		String deviceGroupName=(String) deviceP.get("deviceGroupName");
		Hashtable groupP = (Hashtable)groupPropHt.get(deviceGroupName);
		if(groupP == null)
			return null;
		return updateProperties((Hashtable)groupP.clone(),deviceP);
			
	}//End of method getDeviceProperties()
	
	/**
	 * Replaces the entry as given, without touching range mappings; getIpList reads
	 * deviceGroupName from every entry, so the table should carry it.
	 */
	public void setDeviceProperties(String ipAddress, Hashtable hash)
	{
		if(ipAddress == null || hash == null ) 
		{
			System.err.println(" returning with our setting DeviceProperties for "+ipAddress+ " hash "+hash);
			return;
		}
		devicePropHt.put(ipAddress,hash);
	} 

    public void removeDevice(String ipAddress)
    {
	// The loop removes one range mapping pointing to this key per pass until none is left, so
	// every address expanded from this entry stops resolving to it.
	devicePropHt.remove(ipAddress);
	while(ipRangeHt.values().remove(ipAddress));
    }
	
	public void setGroupProperties(String groupName, Hashtable hash)
	{
		if(groupName == null || hash == null ) 
		{
			System.err.println(" returning with our setting GroupProperties for "+groupName+ " hash "+hash);
			return;
		}
		groupPropHt.put(groupName,hash);
	}
	
	/**
	 * The given table is used directly, and the group-to-gateway index is rebuilt from it in full.
	 */
	public void setGNEProperties(Hashtable gneHt)
	{
		gnePropHt = gneHt;
		setGneMapping();
	}
	
	void setGroupGneMapping(String group, String groupKey)
	{
		Vector tempVec = (Vector)groupVSGneList.get(group);
		if(tempVec == null)
		{
			tempVec = new Vector();
			groupVSGneList.put(group,tempVec);
		}
		if(!tempVec.contains(groupKey))
			tempVec.addElement(groupKey);
	}
	
	/**
	 * A port without tids is assigned to the group named in its own properties (deviceGroupName
	 * first, then group). A port with tids is assigned to each tid's group (group first, then
	 * deviceGroupName). The mapping is rebuilt from empty on each call.
	 */
	void setGneMapping()
	{
		groupVSGneList = new Hashtable();
		Hashtable gneListHt = getGNEList();
		if(gneListHt == null)
			return;
		Enumeration en = gneListHt.keys();
		while(en.hasMoreElements())
		{
			String gneIpAddress = (String)en.nextElement();
			Vector gnePortV = (Vector)gneListHt.get(gneIpAddress);
			if(gnePortV == null)
			{
				continue;
			}
			for(int k=0; k<gnePortV.size(); k++)
			{
				String gnePort = (String)gnePortV.elementAt(k);
				String groupKey = gneIpAddress+":"+gnePort;
				
				Vector portProp = getTargetIds(gneIpAddress,gnePort);
				if(portProp == null || portProp.size() == 0)
				{
					Hashtable toGetGroup = getGatewayProperties(gneIpAddress,gnePort);
					String group = (String)toGetGroup.get("deviceGroupName");
					if(group == null)
						group = (String)toGetGroup.get("group");
					if(group != null)
						setGroupGneMapping(group,groupKey);
					continue;
				}
				
				for(int i=0; i<portProp.size(); i++)
				{	
					String tid = (String)portProp.elementAt(i);
					Hashtable rt = getTargetIdProperties(gneIpAddress, gnePort, tid);
					String group = (String)rt.get("group");
					if(group == null)
						group = (String)rt.get("deviceGroupName");
					if(group != null)
						setGroupGneMapping(group, groupKey);
				}
			}//for gne port
		}//while
	}
	
	/**
	 * Only the group table is replaced; device entries and range mappings are kept.
	 */
	public void removeAllGroups(){
		groupPropHt = new Hashtable();
	}
	
	public void removeAllIpAddress(){
		devicePropHt= new Hashtable();
	}
	
	/**
	 * Both the gateway table and its group index are cleared together, so appendGneElement finds
	 * no stale "ip:port" keys.
	 */
	public void removeAllGNE()
	{
		gnePropHt = new Hashtable();
		groupVSGneList = new Hashtable();
	}
	
	/**
	 * Devices are removed before the group, because getIpList finds them by their deviceGroupName;
	 * gateway entries and their group index are left as they are.
	 */
	public void removeGroup(String groupName){
		
		Vector ipList = getIpList(groupName);
		if(ipList != null){
			for(int i=0;i<ipList.size();i++) 
				removeDevice((String)ipList.elementAt(i));
		}
		groupPropHt.remove(groupName);
	}
	
	/**
	 * Returns a shallow copy of one port's table whose "tidlist" is a copy holding only tids whose
	 * group equals the given name, ignoring case; the tid tables inside are shared with the stored
	 * ones. Any exception is logged and gives null.
	 */
	public Hashtable getGatewayProperties(String gne,String port,String group)
	{
		try
		{
			Hashtable h=getGatewayProperties( gne,port);
			
			if(h==null) {
				return null;
			}
			Hashtable t=(Hashtable)h.clone();
			Hashtable z=(Hashtable)h.get("tidlist");
			Hashtable r=null;
			if(z!=null)
				r=(Hashtable)z.clone();     
			if(r!=null)
			{	
				Enumeration e=r.keys();
				while(e.hasMoreElements())
				{
					String key=(String)e.nextElement();
					Hashtable j=(Hashtable)r.get(key);
					String gr=(String)j.get("group");
					if((gr==null) || (! gr.equalsIgnoreCase(group)))
					{
						r.remove(key);
					}
				}
				t.put("tidlist",r);
			}
			return t;
			
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in get gateway props method"), e);
			return null;
		}
		
	}
	
	/**
	 * Starts from the node's attribute list and adds its command children: the last loginCommand
	 * as one attribute table, and every initCommand, infoCommand and statpollCommand as a Vector
	 * of attribute tables in document order. Command names are matched with case. A null node
	 * gives an empty table, so the result is never null.
	 */
	public Hashtable getPropertiesForNode(XMLNode ipnode)
    {
		if(ipnode == null)
		{
			return new Hashtable();
		}
		Hashtable deviceprop= ipnode.getAttributeList();
		
		if(deviceprop == null)
		{
			deviceprop=new Hashtable();
		}
		
		Hashtable loginP=null;
		Vector initpropV=new Vector();
		Vector infopropV=new Vector();
		Vector statpollV = new Vector();
		
		XMLNode command=null;
		
		Vector commandV=ipnode.getChildNodes();
		
		if(commandV!=null)
		{
		    for(int i=0;i<commandV.size();i++) {
			command=(XMLNode)commandV.elementAt(i);
			if(command == null || command.getNodeName() == null)
			    continue;
			
			if(command.getNodeName().equals("loginCommand"))
			    loginP=command.getAttributeList();
			else if(command.getNodeName().equals("initCommand")){
			    Hashtable initP=command.getAttributeList();	
			    if(initP!=null)
				{
				    initpropV.addElement(initP);
				}
			}
			else if(command.getNodeName().equals("infoCommand"))
			    {
				Hashtable infoP=command.getAttributeList();
				if(infoP!=null)
				    {
					infopropV.addElement(infoP);
				    }
			    }
			else if(command.getNodeName().equals("statpollCommand"))
			    {
				Hashtable statpollP = command.getAttributeList();
				if(statpollP != null)
				    statpollV.addElement(statpollP);
			    }
		    }
		}
		if(loginP!=null)
		    deviceprop.put("loginCommand",loginP);
		
		if(initpropV.size()!=0)
		    deviceprop.put("initCommand",initpropV);
		
		if(infopropV.size()!=0)
		    deviceprop.put("infoCommand",infopropV);
		if(statpollV.size() != 0)
		    deviceprop.put("statpollCommand",statpollV);
		
		return 	deviceprop;
    }
	
	/**
	 * Copies every entry of property into propToUpdate, overwriting equal keys, and returns
	 * propToUpdate itself; callers pass a clone when the base table must stay intact.
	 */
	public Hashtable updateProperties(Hashtable propToUpdate, Hashtable property){
		
		Enumeration e=property.keys();
		while(e.hasMoreElements()){ 
			Object key=e.nextElement();
			propToUpdate.put(key,property.get(key));
		}
		
		return propToUpdate;
    }
	
	/**
	 * Reads the seed file and writes it back straight away, which rewrites it in the form
	 * getRootElement produces.
	 */
	public static void main(String[] args)
    {
		TL1SeedReader seed=TL1SeedReader.getInstance();
		seed.readFile();
		seed.updateTL1SeedFile();
	}
	
	/**
	 * Returns a copy, so callers can change it without affecting the stored group.
	 */
	public Hashtable getGroupProperties(String groupName){
		Hashtable ht=(Hashtable)((Hashtable)groupPropHt.get(groupName)).clone();
		return ht;
	}
	
	/**
	 * Returns the devicePropHt keys of one group as written, so a range entry appears once in its
	 * range form and is not expanded; the result is null when no device is stored at all.
	 */
	public Vector getIpList(String groupName)
	{
		if(devicePropHt==null || devicePropHt.size()==0)
			return null;
		
		Vector ipV=new Vector();
		String ipAddr;
		Hashtable tempHash;
		Enumeration e=devicePropHt.keys();
		
		while(e.hasMoreElements()){	
			ipAddr = (String)e.nextElement();
			if(ipAddr == null)
				continue;
			tempHash=(Hashtable)devicePropHt.get(ipAddr);
			if((tempHash!= null) && (((String)tempHash.get("deviceGroupName")).equals(groupName))) { 
				ipV.addElement(ipAddr);
			}
		}
		
		return ipV;
	}

	/**
	 * Same null rule as the group version, but with every device key regardless of group.
	 */
	public Vector getIpList(){
		
		if(devicePropHt==null || devicePropHt.size()==0)
			return null;
		
		Vector ipV=new Vector();
		Enumeration e=devicePropHt.keys();
		while(e.hasMoreElements()){
			
			ipV.addElement(e.nextElement());
		}
		return ipV;
	}
	
	/**
	 * Returns the live Vector of "ip:port" keys for the group, or null when the group has no
	 * gateway.
	 */
	public Vector getGNEList(String groupName)
	{
		Vector tempVec = (Vector)groupVSGneList.get(groupName);
		
		if(tempVec != null)
			return tempVec;
		return null;

	}
	
	/**
	 * Builds a new table of gateway address to a Vector of its ports, read from gnePropHt at call
	 * time.
	 */
	public Hashtable getGNEList()
	{
		Hashtable gnelist = new Hashtable();
		Enumeration en = gnePropHt.keys();
		while(en.hasMoreElements())
		{
			String ip = (String)en.nextElement();
			Vector portV = new Vector();
			Hashtable portlist = (Hashtable)gnePropHt.get(ip);
			Enumeration enumerate = portlist.keys();
			while(enumerate.hasMoreElements())
			{
				String port = (String)enumerate.nextElement();
				portV.addElement(port);
			}
			gnelist.put(ip,portV);
		}
		
		return gnelist;	
	}
	
	private Hashtable getGatewayProps(String ipaddress, String port)
	{
		if(ipaddress == null || port == null)
			return null;
		
		Hashtable portlist = (Hashtable)gnePropHt.get(ipaddress);
		if(portlist == null)
			return null;
		
		return (Hashtable)portlist.get(port);
	}
	
	private Hashtable getTIDProperties(String ipaddress, String port, String tid)
	{
		if(ipaddress == null || port == null || tid == null)
			return null;
		Hashtable portlist = (Hashtable)gnePropHt.get(ipaddress);
		if(portlist == null)
			return null;
		Hashtable gatewayProp = (Hashtable)portlist.get(port);
		if(gatewayProp == null)
			return null;
		Hashtable tidlist = (Hashtable)gatewayProp.get("tidlist");
		if(tidlist == null)
			return null;
		
		return (Hashtable)tidlist.get(tid);
	}
	
	
	
	/**
	 * Never returns null: a missing address, port or tidlist gives an empty Vector. A tid's group
	 * is read from "group" first and then from deviceGroupName, and is compared with case, unlike
	 * the three-argument getGatewayProperties.
	 */
	public Vector getTIDList(String gneIpAddress, String gnePort, String groupName)
	{
		Vector tidV = new Vector();
		Hashtable gneHt = (Hashtable)gnePropHt.get(gneIpAddress);
		if(gneHt == null)
		{
			return tidV;
		}
		
		Hashtable portHt = (Hashtable)gneHt.get(gnePort);
		if(portHt == null)
		{
			return tidV;
		}
		
		Hashtable tidHt = (Hashtable)portHt.get("tidlist");
		if(tidHt == null)
		{
			return tidV;
		}
		
		Enumeration en = tidHt.keys();
		while(en.hasMoreElements())
		{
			String tid = (String)en.nextElement();
			Hashtable prop = (Hashtable)tidHt.get(tid);
			String group = (String)prop.get("group");
			if(group == null)
				group = (String)prop.get("deviceGroupName");
			if(group != null && group.equals(groupName))
				tidV.addElement(tid);
		}
		return tidV;
		
	}
	
	
	/**
	 * Returns a copy of the root attributes; the command Vectors and tables inside it are shared.
	 */
	public Hashtable getCommonProperties(){
		
		return (Hashtable)rootprop.clone();
	}
	
	/**
	 * String root properties become attributes of TO_DISCOVERIP; command tables and Vectors are
	 * written as child elements with no reference table, so all of them appear. Each group then
	 * gets its differing properties, its IP elements and its GNE elements.
	 */
	public Element getRootElement()
	{
	    Element to_discip =doc.createElement("TO_DISCOVERIP");
	
		if(rootprop!=null)
		{
			Enumeration en = rootprop.keys();
			
			while(en.hasMoreElements())
			{
				String tempstr=(String)en.nextElement();
				Object val = rootprop.get(tempstr);
				if(val instanceof String)
					to_discip.setAttribute(tempstr,(String) val);
				else
				{
					Hashtable cmdHash = new Hashtable();
					cmdHash.put(tempstr,val);
					fillGroupProperties(to_discip,cmdHash,null);
				}
			}
		}
	    
		// The copy keeps the group enumeration unaffected by changes to the live table made while
		// building.
		Hashtable tempGroupPropHt = (Hashtable)groupPropHt.clone();
		Enumeration en=tempGroupPropHt.keys();
	    while(en.hasMoreElements())
		{
	
			String grpstr=(String)en.nextElement();
			Hashtable currentGrpHash = (Hashtable)tempGroupPropHt.get(grpstr);
			Element grp_ele = doc.createElement("GROUP");
			
			// Only values that differ from the root are written, so values inherited on reading
			// are not duplicated under GROUP.
			grp_ele = fillGroupProperties(grp_ele,currentGrpHash,rootprop);
			
			Vector grpIpVect = getIpList(grpstr);
			if(grpIpVect!=null)
			{
				for(int i=0;i<grpIpVect.size();i++)
				{
					String ip = (String)grpIpVect.elementAt(i);
					Hashtable ipPropHash = (Hashtable)((Hashtable)devicePropHt.get(ip)).clone();
			
					Element ip_ele = doc.createElement("IP");
					if(ipPropHash != null)
						ipPropHash.remove("deviceGroupName");
					// Compared against the group's table, so only the device's overriding values
					// are written.
					ip_ele = fillGroupProperties(ip_ele,ipPropHash,currentGrpHash);
					grp_ele.appendChild(ip_ele);
				}
			}
			
			appendGneElement(grp_ele, grpstr, currentGrpHash);
			to_discip.appendChild(grp_ele);
	
		}
	      
		return to_discip;
    }
	// Writes the properties that differ from the reference table as attributes and command child elements
	private Element fillGroupProperties(Element ip_ele,Hashtable currentGrpHash,Hashtable refrenceHash)
	{
		if(currentGrpHash == null)
			return ip_ele;
	
		String elementName = ip_ele.getTagName();
		Enumeration en1 = currentGrpHash.keys();
			
		while(en1.hasMoreElements())
		{
			String propstr = (String)en1.nextElement();
			// A property is skipped when the reference holds the same key with an equal toString
			// value. For TID elements, ipaddress, tl1port and group are always skipped.
			if((refrenceHash == null || (!refrenceHash.containsKey(propstr) || !refrenceHash.get(propstr).toString().equals(currentGrpHash.get(propstr).toString())))
			   && !(elementName.equals("TID") && (propstr.equals("ipaddress") || propstr.equals("tl1port") || propstr.equals("group"))))
			{
				// Only attributes with non-empty values are written, and no element is added when
				// none remain.
				if(propstr.equals("loginCommand"))
				{
					Hashtable temphash = (Hashtable)currentGrpHash.get(propstr);
					Element cmd_ele = null;
					Enumeration en2 = temphash.keys();
					while(en2.hasMoreElements())
					{
						String cmdStr = (String)en2.nextElement();
						String resp = (String)temphash.get(cmdStr);
						if(resp != null && !resp.equals(""))
						{
							if(cmd_ele == null)
								cmd_ele = doc.createElement(propstr);
							cmd_ele.setAttribute(cmdStr,resp);
						}
					}
					if(cmd_ele != null)
							ip_ele.appendChild(cmd_ele);
				}
				else if(propstr.equals("initCommand") || propstr.equals("infoCommand") || propstr.equals("statpollCommand"))
				{
					// The attributes of every table in the Vector go onto one element, so two
					// initCommand entries become a single element, and a key present in both keeps
					// the later value.
					Element cmd_ele = null;
					Vector cmdVect = (Vector)currentGrpHash.get(propstr);
					for(int i=0;i<cmdVect.size();i++)
					{
						Hashtable innerCmdHash = (Hashtable)cmdVect.elementAt(i);
						Enumeration en3 = innerCmdHash.keys();
						while(en3.hasMoreElements())
						{
							String cmdStr = (String)en3.nextElement();
							String resp = (String)innerCmdHash.get(cmdStr);
							if(resp != null && !resp.equals(""))
							{
								if(cmd_ele == null)
									cmd_ele = doc.createElement(propstr);
								cmd_ele.setAttribute(cmdStr,resp);
							}
						}
					}
					if(cmd_ele != null)
							ip_ele.appendChild(cmd_ele);
				}
				else
					ip_ele.setAttribute(propstr,(String)currentGrpHash.get(propstr));
			}//if
		}
	
		return ip_ele;
	}//fillGroupProperties()
	
	
	/**
	 * For each gateway address, writes a GNE element for every "ip:port" key of this group whose
	 * address matches ignoring case. The element holds GATEWAY_PROP with the port's own values and
	 * one TID element for each tid of this group.
	 */
	private void appendGneElement(Element grpElement, String groupName, Hashtable groupProp)
	{
		Hashtable gneListHt = getGNEList();
		Enumeration en = gneListHt.keys();
		while(en.hasMoreElements())
		{
			String gneIpAddress = (String)en.nextElement();
			Vector gnePortV = (Vector)groupVSGneList.get(groupName);
			if(gnePortV == null || gnePortV.size() == 0)
				continue;
			for(int k=0; k<gnePortV.size(); k++)
			{
				String gneKey = (String)gnePortV.elementAt(k);
				StringTokenizer stk = new StringTokenizer(gneKey,":");
				String gneIp = stk.nextToken();
				String gnePort = stk.nextToken();
				if(gneIp.equalsIgnoreCase(gneIpAddress))
				{
					Element gne = doc.createElement("GNE");
					gne.setAttribute("ipaddress",gneIpAddress);
					gne.setAttribute("tl1port",gnePort);
					Hashtable portProp = getGatewayProps(gneIpAddress, gnePort);
					Element gatewayProp = doc.createElement("GATEWAY_PROP");
					Enumeration en1 = portProp.keys();
					while(en1.hasMoreElements())
					{
						String key = (String)en1.nextElement();
						// Bookkeeping keys are left out because GNE carries the address and port,
						// and the tids are written as their own elements.
						if (key.equals("tidlist") || key.equals("ipaddress") || key.equals("tl1port") || key.equals("group"))
							continue;
						else if(key.equals("loginCommand"))
						{
							Hashtable temphash = (Hashtable)portProp.get(key);
							Element cmd_ele = null;
							Enumeration en2 = temphash.keys();
							while(en2.hasMoreElements())
							{
								String cmdStr = (String)en2.nextElement();
								String resp = (String)temphash.get(cmdStr);
								if(resp != null && !resp.equals(""))
								{
									if(cmd_ele == null)
										cmd_ele = doc.createElement(key);
									cmd_ele.setAttribute(cmdStr,resp);
								}
							}
							if(cmd_ele != null)
									gatewayProp.appendChild(cmd_ele);
						}
						else if(key.equals("initCommand") || key.equals("statpollCommand")|| key.equals("infoCommand"))
						{
							Element cmd_ele = null;
							Vector cmdVect = (Vector)portProp.get(key);
							for(int i=0;i<cmdVect.size();i++)
							{
								Hashtable innerCmdHash = (Hashtable)cmdVect.elementAt(i);
								Enumeration en3 = innerCmdHash.keys();
								while(en3.hasMoreElements())
								{
									String cmdStr = (String)en3.nextElement();
									String resp = (String)innerCmdHash.get(cmdStr);
									if(resp != null && !resp.equals(""))
									{
										if(cmd_ele == null)
											cmd_ele = doc.createElement(key);
										cmd_ele.setAttribute(cmdStr,resp);
									}
								}
							}
							if(cmd_ele != null)
									gatewayProp.appendChild(cmd_ele);
						}
						
						else
						{
							Object obj = portProp.get(key);
							// Values that are neither command entries nor Strings are left out of
							// the file.
							if(obj instanceof String)
								gatewayProp.setAttribute(key,(String)obj);
						}
						
					}//while
					gne.appendChild(gatewayProp);
					
					Vector tidV = getTIDList(gneIpAddress, gnePort, groupName);
					for(int i=0; i<tidV.size(); i++)
					{
						String tid = (String)tidV.elementAt(i);
						Hashtable tidProp = getTIDProperties(gneIpAddress,gnePort,tid);
						Element tidElement = doc.createElement("TID");
						// Tids hold group values merged in when read, so comparing against the
						// group writes only each tid's own overrides.
						fillGroupProperties(tidElement, tidProp, groupProp);
						gne.appendChild(tidElement);
					}
					
					grpElement.appendChild(gne);
				}//if
			}//for
		}//while
		
	}//appendGneElement()
	
	
	/**
	 * For a local path, a missing file gives null at once. The absolute path, with separators
	 * turned into '/', is set as a file: system id on the input source, so the parser can resolve
	 * references relative to the file.
	 */
	private Document load(String urlString,boolean isUrl)
    {
		if(!isUrl)
		{
			File f=new File(urlString);
			if(! f.exists())
			{
				System.err.println("The XML File " + urlString + "  does not exist");
				return null;
			}
		}
		
		String uri = isUrl? urlString:"file:"+(new File(urlString).getAbsolutePath()).replace(File.separatorChar,'/');
		InputStream stream = null;
		String urlstr = null;
		try
		{
			if(isUrl)
			{
				URL url = new URL(urlString);
				stream = url.openStream();
			}
			else
			{
				urlstr =(new File(urlString).getAbsolutePath()).replace(File.separatorChar,'/');
							
				stream = new FileInputStream(urlstr);
			}
		}
		catch(Exception e)
		{
			System.err.println("Exception while forming the url: " + urlstr + " and getting the stream. " + e.getMessage());
			e.printStackTrace();
		}
		InputSource source =  new InputSource(stream);
		source.setSystemId(uri);
		return getDocument(source);
    }
		
	private Document getDocument(InputSource source)
    {
		try
		{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off before parsing, so entity
			// declarations in the seed file do not pull in outside content.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	       		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// Any parse or setup failure is printed and gives null, which the String constructor
			// logs.
			Document doc = docBuilder.parse(source);
			return doc;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
    }

	
	private void dumpXML(Document xmlDoc,String fileName) throws Exception
    {	
		// The same encoding is used for the writer and for the declared output encoding, so the
		// bytes match the XML declaration.
		String encoding = "ISO-8859-1";
		Writer writer = new OutputStreamWriter(new FileOutputStream(fileName),encoding);
		try
		{
		StreamResult streamResult = new StreamResult(writer);
		TransformerFactory fac = TransformerFactory.newInstance();
		Transformer trans = fac.newTransformer();
		trans.setOutputProperty(OutputKeys.INDENT,"yes");
		trans.setOutputProperty(OutputKeys.ENCODING,encoding);
		// Only the document element is serialized, which at this point holds the TO_DISCOVERIP
		// tree attached by updateTL1SeedFile.
		DOMSource domSource = new DOMSource(xmlDoc.getDocumentElement());
		trans.transform(domSource,streamResult);
		}
		finally
		{
		// The writer is flushed and closed even when the transform fails; transform errors still
		// reach updateTL1SeedFile, while errors from closing are only printed.
		try
		{
			if(writer!=null)
			{
				writer.flush();
				writer.close();
			}
		}
		catch(IOException ex)
		{
			System.err.println("Exception while writing file "+ex);
			ex.printStackTrace();
		}
		}

    }

}
