package com.adventnet.nms.severity;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.RMIAccessAPI;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * It stores the information about the Severities by collecting 
 * them in the Hash Table after parsing. By means of APIs provided here 
 * user can lookup severities by name or by value.
 *  
 *  <p> This class provides details such as: <br>
 *  <br>1) Severity Values of Clear, Info, Unknown searched by severity type. <br>
 *  <br>2) By means of iterator majors of all severity values are retrieved
 *  from left or right side of Clear/No Criticality Severity
 *  <br>3) By means of compare APIs (using value or name)
 *  compare severity values 
 *  <br>4) Other APIs. 
 *
 * <p>
 * This class is at present Singleton and can be instantiated once and this has to be
 * instantiated with the url of the xml file. Client doesn't need to check for the 
 * SeverityInfo object to be Null or non-null. This will be taken care of by this class.
 * Once the url is set for the file, the same will be used for all further instances of this class.
 *
 * Constructors are private and can be obtained from the getInstance methods only,
 * if severityInfo is not already created.
 *
 *
 */


public class SeverityInfo implements Serializable {

	/**
	 * public fields for specifying the side, the iterator will move in a sequence of severity values
	 */
	// Since both operate from top to bottom, it has to move in a logical manner
	public static final int LEFT  = 1;	// Move from Clear value to Critical value
	/**
	 * LEFT and RIGHT also serve as the direction passed while loading, which sets the sign of the
	 * stored distance.
	 */
	public static final int RIGHT = 2;	// Move from Clear value to Info value 
	/**
	 * Methods taking this flag test the literal 3.
	 */
	public static final int EXCLUDE_NO_CRITICALITY = 3;	// Get the Names that have criticality

	/**
	 * default order in which the severities are arranged, from highest to lowest. 
	 * <br>By default (descendingOrder = true)  order will be [Clear] --- [Critical]
	 * <br>if this is false then the order will be [Critical] --- [Clear]
	 */
	private boolean descendingOrder = true;

  	/**
	 * Holds the "Special Purpose Severity"
	 */
	private int specialPurposeSeverity = -1; // The default value would be -1

	/**
	 * Holds the special severity values Clear, Info and Unknown.
	 */
	private int clearValue;
	private int infoValue;
	private int unknownValue;

	/**
	 * The single instance of this class
	 */
	private static SeverityInfo severityInfo = null; 
	
	/**
	 * It holds the list of severities sorted according to criticality, from Critical to Clear
	 */
	private Vector severityListByCriticality = null;
	
	/**
	 * It holds the severities in the hash table for efficient search
	 */
	private Hashtable severityList = null;

	/**
	 * In Severity.conf the severity values will be read and stored in this node.
	 * This helps to retrieve the severity values easily. Other APIs reside on this root node itself.
	 */
	private SeverityNode rootNode = null;

	/**
	 * Severity values that starts at the 'left' of 'Clear' (Clear to Critical) & right of 'Clear' (Clear to Info)
	 * ends at this value.
	 */
	private int clearIndexLeft = 0;
	/**
	 * After loading, these hold the indices in severityListByCriticality of the first and last
	 * zero-distance entry. The iterator starts from them.
	 */
	private int clearIndexRight = 0;

	/**
	 * Indicate whether severity values will be generated or not.
	 */
	private boolean generateValue = true;

  	/**
	 * Constructor. <br>
	 * Main steps that creates severity info data are, <br> 
	 * 1) creating a XMLDataReader object <br>
	 * 2) Store the RootNode from the XMLReader <br>
	 * 3) initializing the data. <br>
	 * 4) Create the data doing the actual job of creating Severity info. <br>
	 * <br>last two steps [3], [4] are performed in the init() method. init() will populate severityHashTable.
	 * <br>It will finally store the 'this' into static variable 'severityInfo'.
	 * @param url URL of the xml file
	 */
	private SeverityInfo (String url) {
		// If URL is not valid create the default SeverityInfo
		if(url == null || url.equals("")) {
			// The default constructor stores itself as the singleton; the instance being built
			// here is never stored.
			new SeverityInfo(); // calling default construtor
			System.err.println(NmsUtil.GetString("Invalid URL specified while instantiating SeverityInfo. SeverityInfo with default values created"));
		}
		else {
			try{
                                // Test whether URL is valid
                                new URL(url).openStream().close();
				XMLDataReader reader = new XMLDataReader(url,"com.adventnet.nms.severity.SeverityNode");
				rootNode = (SeverityNode)reader.getRootNode();
				init(rootNode);
				// Assigned only after init succeeds, so a failed load never becomes the singleton.
				severityInfo = this;
			}
			catch(Exception ex) {
                                // Falls back to the built-in data, which becomes the singleton.
                                // "sev-value" is the message of the exceptions thrown during
                                // loading, and those have already printed their own error.
                                new SeverityInfo();
				if("sev-value".equalsIgnoreCase(ex.getMessage())) {
					// already reported while reading the values
				}
				else{
					System.err.println(NmsUtil.GetString("Error while creating SeverityInfo with ")+url+" : "+ex);
					ex.printStackTrace();
					System.err.println(NmsUtil.GetString("SeverityInfo created with default values"));
				}
			}
		}

	}
		
	/**
	 * Creates default SeverityInfo with default configuration values
	 */
	private SeverityInfo() {
		// The built-in data has Critical to Warning (1 to 4) before clear (5), then info (6) and
		// unknown (7) marked NO-CRITICALITY.
		InputStream ins = getDefaultSeverityValues();
		try {
			XMLDataReader reader =new XMLDataReader(ins,"com.adventnet.nms.severity.SeverityNode");
			if(reader != null) {
				rootNode = (SeverityNode)reader.getRootNode();
				init(rootNode);	
				severityInfo=this;
			}
		}
		catch(Exception e) {
			System.out.println(NmsUtil.GetString("Failed to create XMLReader")+e);
			e.printStackTrace();	
		}
	}
	
	/**
	 * If SeverityAPI instance is present in the registry it will get the severityInfo instance from the host. 
	 * If not present will throw an Exception.The host name should be used for getSeverityAPI instance.
	 * @param host  hostname of the server running Registry and SeverityAPI.
	 */
	public static SeverityInfo getInstanceFromHost(String host) {
		// 1099 is the standard RMI registry port.
		return getInstanceFromHost(host,1099);
		
	}

	/**	
	 * If SeverityAPI instance is present in the registry with the given host and port it will get the 
	 * severityInfo instance from the host. 
	 * If not present will throw an Exception.The host name should be used for getSeverityAPI instance.
	 * @param host  hostname of the server running Registry and SeverityAPI.
	 * @param port port number.
	 */
	public static SeverityInfo getInstanceFromHost(String host, int port) {
		// A remote lookup happens only while no instance exists. If it yields none, getInstance()
		// falls back to local defaults.
		if (severityInfo == null) {
			lookupForSeverityInfo(host, port);
		} 
		return getInstance();
	}

	/**
	 * If URL passed is null or blank, it will create the instance with default severity values
	 * @param url URL of the xml file
	 */
	public static SeverityInfo getInstance(String url) {
		// The URL is used only for the first creation. Later calls return the existing instance
		// and ignore it.
		if(severityInfo == null) {
			new SeverityInfo(url);
		}

		return getInstance();
	}

	/**
	* If SeverityInfo is already created then this will be returned or else it will be created
	* with the default severity values
	*/
	public static SeverityInfo getInstance() {
		if (severityInfo == null) {
			new SeverityInfo();
		}
		return severityInfo;
	}

	/**
	 * Returns Vector containing all severity names
	 */
	public Vector getNames() {
		Vector names = null;
		names = new Vector();
		
		// Returns all names with SEV-VALUE, most critical first, with names without criticality
		// last.
		collectSeverityData(rootNode,"getNamesAll",names);
		return sortIntoSeverityOrder(names);
	}

        /**
	 * Returns the severity names that have criticality or severity names that doesn't have criticality based on the condition
	 * specified as parameter.
	 * @param ids -- allowed value is EXCLUDE_NO_CRITICALITY. Its value is 3.
	 */
	public Vector getNames(int  ids) {
		Vector names = null;
		// Only 3 (EXCLUDE_NO_CRITICALITY) is handled; any other value returns null.
		if (ids == 3) {
			names  = new Vector();
			collectSeverityData (rootNode,"getNamesForCriticality",names);
		}
		return sortIntoSeverityOrder(names);
	}

        /**
	 * Gives color of the specified severity name. Returns the Color Object
	 */
	public Color getColor(String name) {
		if( name == null) {
			return null;	
		}
		String tempName = null;
		Object[] values = null;
		// Linear scan with a case-sensitive match, unlike getValue, which ignores case.
		for(Enumeration keys = severityList.elements(); keys.hasMoreElements();) {
			values = (Object[]) keys.nextElement();	
			tempName = (String) values[0]; 
			if((tempName != null) && (tempName.equals(name))) {
				return (Color) values[1];
			}
		}
		return null;
	}
	
	/**
	 * Returns severity color of the specified severity value
	 */
	public Color getColor(int value) {
		Object[] values = (Object[]) severityList.get(new Integer(value));
		if (values == null || values.length != 3) {
			return null;
		}	
		return (Color) values[1];
	}

	/**
	 * Returns severity value of the specified severity name
	 */
	public int getValue(String name) {
		Integer key = null;
		String tempName = null;
		Object[] values = null;
		// The name match ignores case. An unknown or null name returns specialPurposeSeverity,
		// which is -1 unless SPECIAL-SEVERITY sets it.
		for(Enumeration keys = severityList.keys(); keys.hasMoreElements(); ) {
			key = (Integer)keys.nextElement();
			values = (Object[]) severityList.get(key);	
			tempName = (String) values[0]; 
			if((tempName != null) && (tempName.equalsIgnoreCase(name))) {
				return key.intValue();
			}
		}
		return specialPurposeSeverity;
	}

	/**
	 * Returns severity name of the specified severity value
	 */
	public String getName(int value) {
		Object[] values = (Object[]) severityList.get(new Integer(value));

		if(values != null) {
			return (String) values[0];
		}
		return null;
	}

	/**
	 * Returns Clear severity value
	 */
	public int getClear() {
		return clearValue;
	}

	/**
	 * Returns Info severity value
	 */
	public int getInfo() {
		return infoValue;
	}

	/**
	 * Returns Unknown severity value
	 */
	public int getUnknown() {
		return unknownValue;
	}

	/**
	 * Returns total number of severities
	 */
	public int getSeverityCount() {
		return severityList.size();
	}

        /**
         * Returns the count of number of severitys present for the given value of filter
         * @param ids -- allowed value is EXCLUDE_NO_CRITICALITY. Its value is 3.
         */
	public int getSeverityCount(int ids) {
		// The count includes zero-distance entries such as Clear.
		if (ids == 3) {	
			return severityListByCriticality.size();
		}
		return 0;
	}

	/**
	 * returns the severity value of the severity name which is having criticality based on the index of 
	 * severityListByCriticality.
	 * @param index index of the SeverityListByCriticality
         */
	int getSeverity(int index) {
		// After loading, every element is an Integer severity value, and index runs from 0 to
		// getSeverityCount(3) - 1.
		return ((Integer)severityListByCriticality.elementAt(index)).intValue();
	}

	/**
	 * Compares the severities using severity values.
	 * @param sev1 first severity value.
	 * @param sev2 second severity value.
	 */
	public int compare(int sev1, int sev2) {
		if(!contains(sev1)) { // Doesn't contain the first severity
			throw new NoSuchElementException(NmsUtil.GetString("Not a valid severity: ")+sev1);
		}
		if(!contains(sev2)) { // Doesn't contain the second severity
			throw new NoSuchElementException(NmsUtil.GetString("Not a valid severity: ")+sev2);
		}
		if(isNoCriticality(sev1)) {
			throw new IllegalArgumentException(NmsUtil.GetString("Cannot compare. This severity has no criticality : ")+sev1);
		}
		if(isNoCriticality(sev2)) {
			throw new IllegalArgumentException(NmsUtil.GetString("Cannot compare. This severity has no criticality : ")+sev2);
		}
		Object[] severityList1 = (Object[]) severityList.get(new Integer(sev1)); // first severity
		Object[] severityList2 = (Object[]) severityList.get(new Integer(sev2)); // second severity
		// Both the severities are fine. Both have criticality

		// Compare by the distance from clear
		if (Math.abs(((Double)severityList1[2]).doubleValue()) > Math.abs(((Double)severityList2[2]).doubleValue())) {
			return 1;
		}
		else if (Math.abs(((Double)severityList1[2]).doubleValue()) < Math.abs(((Double)severityList2[2]).doubleValue())) {
			return -1;		
		}
		else {
			return 0; 
		}
		
	}

	/**
	 * Compares the String severities, by resolving their severity value.
	 * @param sev1 first severity.
	 * @param sev2 second severity.
	 */
	public int compare(String sev1, String sev2) {
		if(!contains(sev1)) { // Doesn't contain the first severity
			throw new NoSuchElementException(NmsUtil.GetString("Not a valid severity: ")+sev1);
		}
		if(!contains(sev2)) { // Doesn't contain the second severity
			throw new NoSuchElementException(NmsUtil.GetString("Not a valid severity: ")+sev2);
		}
		if(isNoCriticality(sev1)) {
			throw new IllegalArgumentException(NmsUtil.GetString("Cannot compare. This severity has no criticality : ")+sev1);
		}
		if(isNoCriticality(sev2)) {
			throw new IllegalArgumentException(NmsUtil.GetString("Cannot compare. This severity has no criticality : ")+sev2);
		}
		// This form ranks by raw value instead of distance, and the lower value counts as greater.
		// With the default data compare("Critical", "Warning") is 1 since 1 < 4.
		int severity1 = getValue(sev1); // first severity
		int severity2 = getValue(sev2); // second severity
		// Both the severities are fine.
		if(severity1 == severity2) {
			return 0;
		}
		else {
			return  severity1 > severity2 ? -1 : 1;
		}

	}
	
	/**
	 * Returns an iterator object, which will help to retrieve the severities sequentilly.
	 */
	public SeverityIterator getIterator() {
		return new SeverityIterator(clearIndexLeft , clearIndexRight);
	}
	
	/**
	 * Returns the iterator direction SeverityInfo.LEFT or SeverityInfo.RIGHT side 
	 * based on highest severity is nearest from clear severity on respective side.
	 * If both the side has same, then it will return LEFT.
	 */
	public int getDirectionOfHighestSeverity() {
		double leftNearestValue = 0;
		double rightNearestValue = 0;
		// The first entry is the farthest on the left and the last the farthest on the right. An
		// empty list makes firstElement throw NoSuchElementException. Default data compares |-5|
		// with 0 and gives LEFT.
		leftNearestValue = ((Double)((Object[])severityList.get(severityListByCriticality.firstElement()))[2]).doubleValue();
		rightNearestValue = ((Double)((Object[])severityList.get(severityListByCriticality.lastElement()))[2]).doubleValue();
		if(Math.abs(leftNearestValue) >= Math.abs(rightNearestValue)) {
			return LEFT;	
		}
		return RIGHT;	
	}

        /**
	 * Returns <code>true</code> if and only if the severity does not have any criticality
	 * @param severity int severity value of the severity that is checked
	 */
	public boolean isNoCriticality(int severity) {
		Integer severityValue = new Integer(severity);
		if( severityListByCriticality.contains(severityValue) ) {
			return false;	
		}
		else {
			return true;	
		}
	}

	/**
         * Returns <code>true</code> if and only if the severity does not have any criticality
         * @param name String severity name of the severity that is checked
         */
        public boolean isNoCriticality(String name) {
		// An unknown name resolves to specialPurposeSeverity, and that value is checked in its
		// place.
		return isNoCriticality(getValue(name));
        }

	/**
         * Returns <code>true</code> if and only if the severity is in the list
         * <p>
         * @param severity int severity value of the severity that is checked for containment
         */
	public boolean contains (int severity) {
		Integer severityValue = new Integer(severity);
		if(severityList.containsKey(severityValue)) {
			return true;	
		}
		else {
			return false;
		}
	}

	/**
	 * Returns <code>true</code> if and only if the severity is in the list
	 * @param name String severity name of the severity that is checked for containment
	 */
	public boolean contains(String name) {
		// An unknown name resolves to specialPurposeSeverity, so the result is that of
		// contains(getSpecialPurposeSeverity()).
		return contains(getValue(name));
	}
	
	/** 	
	 * Returns Special Purpose Severity. By default its value is -1. 
	 */
	public int getSpecialPurposeSeverity() {
		return specialPurposeSeverity;
	}

	/**
	 *  Checks if given severity value is of type clear.
	 *  @param severity  severity value to be check.
	 */
	public boolean isClear(int severity) {
		// The Clear node is searched by ID, ignoring case, on every call. A match may come from
		// the node's own SEV-VALUE or from any descendant's.
		SeverityNode clearNode = searchNodeByUniqueAttribute(rootNode,"ID","Clear");
		if(clearNode == null) {
			return false;
		}
		return isNodeContains(clearNode,severity);
	}

	/**
	 * Checks if given severity value is of type info.
	 * @param severity severity value to be check.
	 */
	public boolean isInfo(int severity) {
		SeverityNode infoNode = searchNodeByUniqueAttribute(rootNode,"ID","Info");
                if(infoNode == null) {
                        return false;
                }
		return isNodeContains(infoNode,severity);
	}

	/**
	 * checks if given severity value is of type Unknown.
	 * @param severity severity value to be check.
	 */
	public boolean isUnknown(int severity) {
		SeverityNode unknownNode = searchNodeByUniqueAttribute(rootNode,"ID","Unknown");
                if(unknownNode == null) {
                        return false;
                }
		return isNodeContains(unknownNode,severity);
	}

	/**
	 * Gives the rootNode in the XML configuration file
	 */
	public SeverityNode getRootNode() {
		return rootNode;	
	}

	/**
	 * Looks for Severity Value in the SeverityNode.
	 * @param severity 
	 */
	public SeverityNode getSeverityNode(int severity) {
		// Matches the attribute text ignoring case but without trimming or parsing, so a stored
		// "05" is not found for 5.
		SeverityNode node = searchNodeByUniqueAttribute(rootNode,"SEV-VALUE",severity+"");
		return node;
	}

	/**
	 * Looks for Severity ID in the SeverityNode.
	 * Use this method if SeverityInfo has Severity value  associate with unique ID.
	 *
	 */

	public SeverityNode getSeverityNode(String id) {
		SeverityNode node = searchNodeByUniqueAttribute(rootNode,"ID",id);
		return node;
	}
	
	/**
	 * 
	 * Find out whether severity is descending order sort by severity
	 * If the order is Clear to Critical that would be in a Descending order.
	 */
	private void setdescendingOrder() {
		// Checked only when the file gave the values. The names come most critical first, ending
		// with Clear. Strictly ascending values set descendingOrder to true and strictly
		// descending values set it to false. The default data gives 1, 2, 3, 4, 5, hence true.
		// With fewer than two names or mixed order, the warning is printed and descendingOrder
		// keeps its current value.
		if (!generateValue) {	
			Vector names = getNames(EXCLUDE_NO_CRITICALITY);
                        int sevValues[] = new int[names.size() + 1];
                        int i = 0;
                        for (Enumeration e = names.elements( ) ; e.hasMoreElements() ;) {
                                sevValues[i] = getValue((String)e.nextElement());
                                i++;
                        }
                        int prv = sevValues[0];
                        int x = 0;
                        int y = 0;
                        /*
                         * x -- values are in Ascending order throughout
                         * y -- values are in Desending order throughout
                         */
                        for (int s = 1; s < i && sevValues[s] > prv; s++) {
                                prv = sevValues[s];
                                if (s == (i-1)) {
                                        x = 1;
                                }
                        }
                        if (x == 0) {
                                for (int s = 1; s < i && sevValues[s] < prv; s++) {
                                        prv = sevValues[s];
                                        if (s == (i-1)) {
                                                y = 1;
                                        }
                                }
                        }
                                if (y==1) {
					descendingOrder = false;
                                }
                                else if (x==1) {
					descendingOrder = true;
                                }
                                else {
                                        System.out.println(NmsUtil.GetString("\n\n\tWarning : SeverityInfo.conf contains SEV-VALUEs are not in Ascending or Descending order from Clear to Critical. It would make some problem in WebNMS. Please verify it and try to change it.\n\n"));
                                }
		    }
		    else {
				descendingOrder = true;		
		    }
	}
	
	/**
	 * returns whether order is stored in order (Clear --- Critical = true)
	 * returns false if not required order
	 */
	public boolean isDescending() {
		return descendingOrder;	
	}
	
	/**
	 * Find whether the node or any of its children contains the given severity value in SEV-VALUE attribute.
	 * Return value true if present otherwise false.
	 * @param node node in severity configuration
	 * @param severity  severity value to check
	 */
	private boolean isNodeContains(SeverityNode node,int severity) {
		if (node == null) {
			return false;
		}
		String attrValue =(String)((XMLNode)node).getAttribute("SEV-VALUE");
		if(attrValue != null) {
			// A non-numeric SEV-VALUE throws NumberFormatException here.
			int sev = Integer.parseInt(attrValue.trim());
			if(sev == severity) {
				return true;
			}
		}
		Vector childNodes = ((XMLNode)node).getChildNodes();
		if(childNodes == null || childNodes.size() == 0) {
			return false;
		}
		for (int j=0; j < childNodes.size(); j++) {
		 	if(isNodeContains((SeverityNode)childNodes.elementAt(j),severity) ) {
		 		return true;
		 	}	
		}
		return false;
	}
	
	/**
	 * Initializes the data structure of Severities. The data elements can come only under the 'root' element.
	 * So get the elements under the root and find out the Specials. that is Clear,Info and Unknown.
	 * The other values are only considered for Severities.
	 */
	private void init(SeverityNode root) {
		if(root != null) {
			severityList = new Hashtable();	
			severityListByCriticality = new Vector();	
			// with "initialize" as Action this method will populate the severityHashTable with all severity values.
			collectSeverityData(root,"initialize", null);

			// order the vector according to criticality now...
			OrderTheSeverityList();

			// Special function to find out whether descendingOrder or not
			setdescendingOrder();
			
			return;
		}
		
	}

	/**
	 * For the action "initialize" the severity data is built from the given root node.
	 * For other actions every child of the node except SPECIAL-SEVERITY is traversed.
	 */
	private Object collectSeverityData(SeverityNode node,String action,Object data) {
		// "initialize" builds the tables from the root. Other actions visit each top-level child
		// except SPECIAL-SEVERITY. The nine-argument overload always returns null, so the loop
		// never stops early.
		if(action.equals("initialize")) {
			initializeSeverityData(node);
			return null;
		}
		for(Enumeration children = ((XMLNode)node).children(); children.hasMoreElements();) {
			SeverityNode childNode = (SeverityNode)children.nextElement();
			String nodeName = ((XMLNode)childNode).getNodeName();
			if(nodeName != null && nodeName.equals("SPECIAL-SEVERITY")) {
				continue;
			}
			Object result = collectSeverityData(childNode,null,null,null,action,data,0,0,0);
			if(result != null) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Set the severity Values in Auto generate mode.
	 * Searching down the Severity nodes seperate out the severity nodes having child or no child and assign the value by 1.
	 */
	private void setSeverityValues(SeverityNode rootNode) { 
		// Runs only when no top-level node has SEV-VALUE. Leaves with criticality go to childList
		// and are numbered 1..n in document order, or n..1 when the first of them sits under
		// Clear. No-criticality leaves then take n+1 onwards. For the default layout without
		// values, Critical, Major, Minor, Warning and clear get 1 to 5, then info and unknown get
		// 6 and 7.
		int score = 0;
		Vector childList = new Vector();
		Vector withoutNoCriticality = new Vector();
		Enumeration childNodes = ((XMLNode)rootNode).children();
		while(childNodes.hasMoreElements()) {
			SeverityNode childNode = (SeverityNode)childNodes.nextElement();
			if( ((XMLNode)childNode).getNodeType() == 4 ) {
				continue; // Continue the loop
			}
			String noCriticality = (String) ((XMLNode)childNode).getAttribute("NO-CRITICALITY");
			String id = (String) ((XMLNode)childNode).getAttribute("ID");
			int childcount = ((XMLNode)childNode).getChildCount();
			// Every top-level node other than type 4 must carry an ID, because id is dereferenced
			// here. A leaf Clear node lands in both lists. It keeps the number it gets from
			// childList and is passed over later because it already has SEV-VALUE.
			if(( noCriticality != null && noCriticality.equalsIgnoreCase("true") ) || id.equalsIgnoreCase("clear")) {
				if(childcount == 0) {
					withoutNoCriticality.addElement(childNode);
					if(!id.equalsIgnoreCase("clear")) {
						continue; // Continue the loop
					}
					childList.addElement(childNode);
				} 
				if(id.equalsIgnoreCase("Clear")) {
					searchForClearChild(childNode,childList,withoutNoCriticality);
					continue; // Continue the loop
				} 
			}
			if(childcount != 0) {
				searchForChildNodes(childNode,childList,withoutNoCriticality);	
			}
			else {
				childList.addElement(childNode);
			}
		}

		SeverityNode firstNode = (SeverityNode) childList.firstElement();
        	SeverityNode lastNode = (SeverityNode) childList.lastElement();
        	String lastNodeID = getRootNodeID (lastNode);
		String firstNodeID = getRootNodeID (firstNode);
        	if (firstNodeID != null && firstNodeID.equalsIgnoreCase("clear")) {
			for (int i = childList.size()-1,j = 0; i >= 0; i--,j++) {
                		SeverityNode node = (SeverityNode)childList.elementAt(j);
                		node.setAttribute("SEV-VALUE", Integer.toString(i+1));
			}
		}
		else {	
                	// When Clear is not first it is expected to be last. Any other last top-level
                	// ancestor means nodes lie on both sides, so a warning is printed, but
                	// numbering still proceeds in ascending order.
                	if (lastNodeID != null && (!lastNodeID.equalsIgnoreCase("clear")) && ((XMLNode)lastNode).getNodeType() != 4) { 
                		System.err.println(NmsUtil.GetString("Severity Nodes found in both sides of clear node. Please refer the Help Document."));
			}
			for (int i = 0; i < childList.size(); i++) { 
				SeverityNode node = (SeverityNode)childList.elementAt(i);
				node.setAttribute("SEV-VALUE", Integer.toString(i+1));
			}
		}
		int k = 0;
		score = childList.size()+1; 
		// For a node that already has SEV-VALUE, the decrement cancels the increment, so the next
		// node reuses the same number. In the default layout clear is met first and skipped, so
		// info and unknown get 6 and 7.
		for (int i=score; i <= withoutNoCriticality.size() + childList.size(); i++) {
			SeverityNode node = (SeverityNode)withoutNoCriticality.elementAt(k);
			k++;
			if(node.getAttribute("SEV-VALUE") == null) {
				node.setAttribute("SEV-VALUE", Integer.toString(score));
			}	
			else {
				score--;
			}
		score++; 
		}
		
	}

	/**
	 * Search for the severity child nodes which doesn't have any further child nodes.
	 */
	private void searchForChildNodes(SeverityNode childNode,Vector childList,Vector withoutNoCriticality) {
		Vector children = new Vector();
                children =((XMLNode)childNode).getChildNodes();
		SeverityNode node1 = null;
		for (Enumeration atts = children.elements() ; atts.hasMoreElements() ;) {
		node1 = (SeverityNode) atts.nextElement();
		if(((XMLNode)node1).getChildCount() != 0) {
			searchForChildNodes(node1,childList,withoutNoCriticality);
		} else { 
                	String noCriticality = (String) ((XMLNode)node1).getAttribute("NO-CRITICALITY");
                	if(noCriticality != null && noCriticality.equalsIgnoreCase("true")) {
                        	withoutNoCriticality.addElement(node1);	
                	} else {
                        	childList.addElement(node1);
                	}
		}
		}
	}
	

	/**
	 * Get the root node ID
	 */
	private String getRootNodeID(SeverityNode childNode) {
                // Climbs while the parent carries an ID and returns the ID of the highest such
                // ancestor. When the root has no ID, this is the top-level node.
                SeverityNode prntnode = (SeverityNode)((XMLNode)childNode).getParentNode();
                String ID = null;
                ID = (String) ((XMLNode)prntnode).getAttribute("ID");
                if(ID == null) {
                        ID = (String) ((XMLNode)childNode).getAttribute("ID");
                        return ID;
                }
                else {
			return  getRootNodeID (prntnode);
                }
	}


	/**
	 * Static, so shared across instances; only searchForClearChild uses it.
	 */
	private static SeverityNode child = null;	
	private boolean check = true;
	/**
	 * Search for the clear severity child nodes which doesn't have any further child nodes.
         * It will add nodes in childList otherwise in withoutNoCriticality list.
	 */
        private void searchForClearChild(SeverityNode childNode,Vector childList,Vector withoutNoCriticality) {
		Vector childNodes = ((XMLNode)childNode).getChildNodes();
                SeverityNode node2 = null;

        	for (Enumeration atts = childNodes.elements() ; atts.hasMoreElements() ;) {
                node2 = (SeverityNode) atts.nextElement();
		String type = (String) ((XMLNode)node2).getAttribute("SEV-TYPE");
		int leaf = ((XMLNode)node2).getChildCount();
		// Only the first leaf met under Clear is taken provisionally. check is an instance field
		// that is never set back, and child is static, so this holds across all calls. A later
		// leaf with SEV-TYPE clear takes its place in childList.
		if(check) {
                	if(node2.isLeaf()) {
                        	childList.addElement(node2);
                        	child = node2;
				check = false;
			}
                }
		if(leaf != 0) {
                      searchForClearChild(node2,childList,withoutNoCriticality);
               } else {
                	if(type != null && type.equalsIgnoreCase("clear")) {
                        	childList.addElement(node2);
                        	childList.removeElement(child);
                	} else {
                        	withoutNoCriticality.addElement(node2);
                	}
               }
        	}
	}

	
	/**
	 * Store the severity values and SEV-TYPE among them for SepecialPurpose severity
	 */
	private void initializeSeverityData(SeverityNode root) {
		String operation="initialize";
		boolean flag = false;
		Vector children = new Vector();
                Vector childNodesClear = new Vector();
                Vector specials = new Vector();
		boolean clear = false;
		Enumeration childNodes = ((XMLNode)root).children();
		while(childNodes.hasMoreElements()) {
			SeverityNode childNode = (SeverityNode)childNodes.nextElement();
			String nodeName = childNode.getNodeName();
			String value = (String)childNode.getAttribute("SEV-VALUE");
			// generateValue turns false at the first top-level child carrying SEV-VALUE. From then
			// on, any child with a node name but no SEV-VALUE aborts the load with "sev-value",
			// which the URL constructor recognizes and does not report again. Children before the
			// first valued one are not checked.
			if(value != null) {
				if(generateValue) {
					generateValue = false;
				}
			}
			if(value == null && nodeName != null && (!generateValue)) {
                		flag = true;
			} else {
				continue;
			}
			if(flag) {
				System.out.println(NmsUtil.GetString("Error while creating SeverityInfo : Severity Nodes Partially contains SEV-VALUE. SeverityInfo created with default values."));
        			throw new RuntimeException("sev-value");
			}
}
		if(generateValue) {
			setSeverityValues(root);
		}
		childNodes = ((XMLNode)root).children();
		while(childNodes.hasMoreElements()) {
			SeverityNode childNode =
			(SeverityNode)childNodes.nextElement();
			String nodeName = childNode.getNodeName();
			// SPECIAL-SEVERITY stays out of the severity table. It only sets the value getValue
			// returns for unknown names.
			if(nodeName != null && nodeName.equals("SPECIAL-SEVERITY" ) ) {
				String value = (String) childNode.getAttribute("SEV-VALUE");
				if(value != null) {
					specialPurposeSeverity = 
						Integer.parseInt(value);
				}
				continue; // Continue the loop we shall have to get this after loading
			}
			// Top-level nodes are split by their position relative to the Clear node: nodes before
			// it go left and nodes after it go right. Clear itself and NO-CRITICALITY nodes are
			// gathered as specials and get distance 0.
			String id = (String) childNode.getAttribute("ID");
			String critcality = (String) childNode.getAttribute("NO-CRITICALITY");
			if(critcality != null && critcality.equalsIgnoreCase("true")) {
				specials.addElement(childNode);	
				continue; // Continue the loop we shall have to get this after loading
			}
			if(id != null && id.equalsIgnoreCase("clear")) {
				clear = true;
				specials.addElement(childNode);	
				continue; // Continue the loop we shall have to get this after loading
			}
			if (clear) {
				childNodesClear.addElement(childNode);	
			}
			else {
				children.addElement(childNode);	
			}
		}
		double left = 1.0;
		double right = 2.0;
		// Left-side nodes are walked from the one just before Clear outwards. The nearest gets
		// range 1.0 to 2.0 and distance 2, the next gets 3, and so on. Right-side nodes start next
		// to Clear and go outwards the same way.
		for (int i = children.size()-1; i >= 0; i--) {
			SeverityNode node =
			(SeverityNode)children.elementAt(i);
			collectSeverityData(node,null,null,null,operation,null,left,right,LEFT);
			left = left + 1;
			right = right + 1;
		}
		left = 1.0;
		right = 2.0;
		for (int i = 0; i < childNodesClear.size(); i++) {
			SeverityNode node = (SeverityNode)childNodesClear.elementAt(i);
			collectSeverityData(node,null,null,null,operation,null,left,right,RIGHT);
			left = left + 1;
			right = right + 1;
		}
		String id = null;
		for (int i = 0; i < specials.size(); i++) {
			SeverityNode node =
			(SeverityNode)specials.elementAt(i);
			// clearValue, infoValue and unknownValue take the first SEV-VALUE found depth first
			// under the node with that ID. The traversal below can still overwrite them from
			// SEV-TYPE attributes, so the last assignment wins. Every special node must have an ID
			// here.
			id = (String)((XMLNode)node).getAttribute("ID");
			if( id.equalsIgnoreCase("clear") ) {
				String value = getValueFromFirstNode(node);
				if( value != null ) {
					clearValue = Integer.parseInt(value);
				}
			}
			else if( id.equalsIgnoreCase("info") ) {
                                String value = getValueFromFirstNode(node);
                                if( value != null ) {
                                	infoValue = Integer.parseInt(value);
                                }
			}
			else if( id.equalsIgnoreCase("unknown") ) {
                                String value = getValueFromFirstNode(node);
                                if( value != null ) {
                                	unknownValue = Integer.parseInt(value);
                                }
			}

			collectSeverityData(node, null,null,null,operation,null,0,0,0);
		} 
	}

	/**
	 *This Returns value from severity  Node.
	 *@param childNode Severity Node.
	 */
	private String getValueFromFirstNode (SeverityNode childNode) {
		// Returns the node's own SEV-VALUE, else the first one found depth first among
		// descendants, or null.
		String value = (String) ((XMLNode)childNode).getAttribute("SEV-VALUE");
		if (value != null) {
			return value;	
		}
		Vector children = ((XMLNode)childNode).getChildNodes();
                if(children == null || children.size() == 0) {
                        return null;
                }
                for (int j=0; j < children.size(); j++) {
			value = getValueFromFirstNode((SeverityNode)children.elementAt(j));
			if (value != null) {
				return value;	
			} 
                 }
	 	return null;	
	}

	/**
	 * This method goes on traversing deep in the node while
	 * storing the values in the severityTable
	 */
	private Object collectSeverityData(SeverityNode node,String colorName, String typeName,String criticality,String action,Object data,double left,double right,int direction) {
		if(node == null) {
			return null;	
		}
		String id = (String) ((XMLNode)node).getAttribute("ID");
		String type = (String) ((XMLNode)node).getAttribute("SEV-TYPE");
		String color = (String) ((XMLNode)node).getAttribute("SEV-COLOR");
		String value = (String) ((XMLNode)node).getAttribute("SEV-VALUE");
		String noCriticality = (String) ((XMLNode)node).getAttribute("NO-CRITICALITY");
		// NO-CRITICALITY, SEV-TYPE and SEV-COLOR are inherited from the nearest ancestor that sets
		// them. Only nodes with SEV-VALUE become severities.
		if(noCriticality == null) {
			noCriticality = criticality; // inherited from the parent	
		}
		if(type == null) {
			type = typeName;
		}
		if(color == null) {
			color = colorName;
		}
		if(action.equals("initialize")) {
			if(value != null) {
				addSeverityList(id,color,value,noCriticality,direction,right);
				int severity = Integer.parseInt(value.trim());
				if(type != null) {
					if(type.equalsIgnoreCase("clear")) {
						clearValue = severity;		
					}
					else if(type.equalsIgnoreCase("info")) {
						infoValue = severity;	
					}
					else if(type.equalsIgnoreCase("unknown")) {
						unknownValue = severity;	
					}
				}
			}
		}
		else if(action.equals("getNamesAll") ) {
			if(value != null) {
				((Vector)data).addElement(id);	
			}
		}
                else if(action.equals("getNamesForCriticality") ) {
                        // The name is collected when its effective NO-CRITICALITY is not "true".
                        // This comparison ignores case.
                        boolean isNoCriticality = true;
                        if (noCriticality != null && noCriticality.equalsIgnoreCase ("true")) {
                                isNoCriticality = false;
                        }
                        if(value != null && isNoCriticality == true) {
                                ((Vector)data).addElement(id);
                        }
                }
		Vector child = ((XMLNode)node).getChildNodes();
		if(child == null || child.size() == 0) {
			return null;
		}
		// During initialize each node owns a distance range (left, right) from Clear, and its
		// children split it evenly. For a parent range of 1.0 to 2.0 with two children, arcAngle
		// is about 0.5. On the LEFT side child 0 gets 1.5 to 2.0 and child 1 gets 1.0 to 1.5. On
		// the RIGHT side child 0 gets 1.0 to 1.5 and child 1 gets 1.5 to 2.0. A node's own
		// distance is the right end of its range.
		double arcAngle = 0;
		if (action != null && action.equals("initialize")) {
			left = left + Double.MIN_VALUE;
			right = right - Double.MIN_VALUE;
			arcAngle = (right - left)/child.size();
		}
		for (int j=0; j < child.size(); j++) {
			SeverityNode childNode = (SeverityNode)child.elementAt(j);
			if (action != null && action.equals("initialize")) {
				// each child gets its own share of the parent's range
				if (direction == LEFT) {
					// Going LEFT, earlier children take the far end of the range, so the first
					// child ends up farthest from Clear. Going RIGHT, the last child does.
					double childRight = right - (arcAngle*j);
					collectSeverityData(childNode,color,type,noCriticality,action,data,childRight - arcAngle,childRight,direction);
				}
				else {
					double childLeft = left + (arcAngle*j);
					collectSeverityData(childNode,color,type,noCriticality,action,data,childLeft,childLeft + arcAngle,direction);
				}
			}
			else {
				collectSeverityData(childNode,color,type,noCriticality,action,data,0,0,0);
			}
		}
		return null;
	}
	
	/**
	* This will add the values of severity, which is got after reading the xml file into the severityList Hash Table.
	* It also saves the criticality of the severity names into the severityListByCriticality Vector
	* So for viewing hashtable ..the key is only the severity value .. and the object is one more object containig the values of  ID, 
	* name and the severity Color 
	*/
	private void addSeverityList(String name,String color,String value,String criticality,int direction,double severityValue) {
		Object[] correctedSeverityList = new Object[3];
		correctedSeverityList[0] = name;
		// SEV-COLOR must be set on the node or on an ancestor, because a null color string makes
		// StringTokenizer throw.
		correctedSeverityList[1] = getColor(getColorValues(color)); 
		Integer severity = new Integer( value.trim());
		Double severityValue1 = null;
		boolean error = false;
                boolean isCriticality = true;
		// The sign of the stored distance records the side: LEFT entries are negative, RIGHT
		// entries positive, and direction 0 gives 0. Direction 0 is used for the Clear and
		// no-criticality nodes. Only the magnitude is compared later. In the default data Warning,
		// Minor, Major and Critical get -2, -3, -4 and -5, and clear gets 0.
		if (direction == LEFT) {
			severityValue1=new Double(-1*severityValue);
		}
		else if(direction == RIGHT) {
			severityValue1 = new Double(severityValue);
		}
		else {
			severityValue1 = new Double(0);
		}
		correctedSeverityList[2] = severityValue1;
		// A value seen twice aborts the load with "sev-value" in either branch. The tree and table
		// edits made before the throw stay in an instance that is never stored as the singleton.
		if (severityList.containsKey(severity)) {
			if(direction == LEFT) {
				XMLNode nodeToRemove = searchNodeByUniqueAttribute(rootNode,"ID",name);
				if(nodeToRemove!=null) {
					nodeToRemove.removeFromParent();	
				}
				error = true;
				System.err.println(NmsUtil.GetString("Duplicate value found in SeverityInfo.conf for --- ")+name+"."+NmsUtil.GetString("SeverityInfo loads with defalut values"));
        			throw new RuntimeException("sev-value");
			}
			Object[] removeSeverityValues = (Object[])severityList.get(severity);
			if(removeSeverityValues != null && removeSeverityValues.length == 3) {
				String severityName = (String)removeSeverityValues[0];
				XMLNode nodeToRemove = searchNodeByUniqueAttribute( rootNode, "ID", severityName);
				if(nodeToRemove!=null) {
					nodeToRemove.removeFromParent();	
				}
				severityList.remove(severity);
				severityList.put(severity,correctedSeverityList);
				removeSeverityListFromCriticality(severity);
				System.err.println(NmsUtil.GetString("Duplicate value found in SeverityInfo.conf for --- ")+severityName+"."+NmsUtil.GetString("SeverityInfo loads with default values"));
        			throw new RuntimeException("sev-value");
			}
		}
		else {
			
			// getValue returns specialPurposeSeverity for an unknown name. Any other result means
			// the name, compared ignoring case, is already in the table.
			int value1 = getValue(name);
			if (value1 != specialPurposeSeverity) { // global variable is -1
				if(direction == LEFT) {
					XMLNode nodeToRemove = searchNodeByUniqueAttribute(rootNode,"SEV-VALUE",severity.intValue()+"");
					if(nodeToRemove!=null) {
						nodeToRemove.removeFromParent();	
					}
					error = true;
					System.err.println(NmsUtil.GetString("Duplicate name found in SeverityInfo.conf for severity value --- ")+severity+"."+NmsUtil.GetString("SeverityInfo loads with default Values"));
        				throw new RuntimeException("sev-value");
				}

				XMLNode nodeToRemove = searchNodeByUniqueAttribute(rootNode,"SEV-VALUE",value1+"");
				if(nodeToRemove!=null) {
					nodeToRemove.removeFromParent();	
				}
				severityList.remove(new Integer(value1));
				removeSeverityListFromCriticality(value1);
				severityList.put(severity,correctedSeverityList);
				System.err.println(NmsUtil.GetString("Duplicate name found in SeverityInfo.conf for severity value --- ")+value1);
        			throw new RuntimeException("sev-value");
			}
			severityList.put(severity,correctedSeverityList);
		}
		// Find whether value should be included for ordering	
		if(criticality != null && criticality.equalsIgnoreCase("true")) {
			isCriticality = false;
		}
		// Only entries with criticality enter the ordering list, as {value, distance} pairs.
		// OrderTheSeverityList later reduces them to bare values.
		if(isCriticality && !error) {
			Object[] toSave = new Object[2];
			toSave[0] = severity;
			toSave[1] = severityValue1;
			severityListByCriticality.addElement(toSave);
		}
	}
	
	/**
	* If any duplicate values exists then use this method to remove the error record from the list.
	*/
	private void removeSeverityListFromCriticality(int severity) {
		// Called only during loading, while entries are still {value, distance} pairs.
		if(severityListByCriticality == null) {
			return;
		}
                for(int i=0; i < severityListByCriticality.size(); i++) {
                        Object[] array = (Object[]) severityListByCriticality.elementAt(i);
                        if (array != null && array.length == 2 &&((Integer)array[0]).intValue() == severity) {
                                severityListByCriticality.removeElementAt(i);
                        }
                }

	}
	
	/**
	 *  Order the created values in the Severity List
	 */
	private void OrderTheSeverityList() {
                // order the list
                Vector toOrderListLeft = new Vector();
                Vector toOrderListRight = new Vector();
                Vector noCriticalityList = new Vector();
		for(int i = 0; i < severityListByCriticality.size(); i++) {
			Object[] returnedObjects = (Object[]) severityListByCriticality.elementAt(i);
			if(((Double)returnedObjects[1]).doubleValue() < 0) {
				// place it left side
				toOrderListLeft.addElement(returnedObjects);
			}
			else if (((Double)returnedObjects[1]).doubleValue() > 0){
				// place it right side
				toOrderListRight.addElement(returnedObjects);
			} else {
                                // This is loaded residually for having things together
                                noCriticalityList.addElement(returnedObjects);
			}
		}
		// After sorting, the left entries run from farthest to nearest Clear, then come the
		// zero-distance entries, then the right entries from nearest to farthest. From here on the
		// vector holds bare Integer values instead of {value, distance} pairs. For the default
		// data it becomes [1, 2, 3, 4, 5].
		Vector orderedListForLeft = getSortedList(toOrderListLeft, LEFT);
		Vector orderedListForRight = getSortedList(toOrderListRight, RIGHT);
		severityListByCriticality = new Vector();
		// Arrange it in the order 
		for (int i = 0; i < orderedListForLeft.size(); i++) {
			severityListByCriticality.addElement(orderedListForLeft.elementAt(i));
		}
                // clearIndexLeft is the index of the first zero-distance entry and clearIndexRight
                // the index of the last one. With no such entries, clearIndexRight is
                // clearIndexLeft - 1. The default data gives 4 and 4.
                clearIndexLeft = severityListByCriticality.size();
		for (int i = 0; i<noCriticalityList.size(); i++) {
			Object[] noCriticalityObject = (Object[])noCriticalityList.elementAt(i);
			severityListByCriticality.addElement(noCriticalityObject[0]);
		}
		clearIndexRight = severityListByCriticality.size()-1;
		for (int i = 0; i < orderedListForRight.size(); i++) {
			severityListByCriticality.addElement(orderedListForRight.elementAt(i));
		}
	}
	
	/**
	 * General sort function with the bubble sort algorithm.
	 */
	private Vector getSortedList(Vector toOrderList, int direction) {
		if(toOrderList == null) {
			return null;	
		}
                // LEFT lists end up with the largest magnitude first and RIGHT lists with the
                // smallest first. Only the severity values of the sorted pairs are returned.
                for ( int i = 0 ; i < toOrderList.size( ) - 1 ; i++ )
                         for ( int out = i + 1 ; out < toOrderList.size( ) ; out++ ) {
                                 boolean needToChange = false;
                                 Object[] array1 = (Object[]) toOrderList.elementAt(i);
                                 Object[] array2 = (Object[]) toOrderList.elementAt(out);
				if (direction == RIGHT && Math.abs(((Double)array1[1]).doubleValue()) > Math.abs(((Double)array2[1]).doubleValue()) ) {
                                        needToChange = true;
                                 }
                                 else if (direction == LEFT && Math.abs(((Double)array1[1]).doubleValue()) < Math.abs(((Double)array2[1]).doubleValue()) ) {
                                        needToChange = true;
                                 }
                                 if(needToChange) {
                                         Object[] temp = array1;
                                         toOrderList.setElementAt(array2,i);
                                         toOrderList.setElementAt(temp,out);  
                                 }
                         }
		Vector orderedListNames = new Vector();
		for (int i = 0; i < toOrderList.size( ); i++) {
			orderedListNames.addElement(((Object[])toOrderList.elementAt(i))[0]);
		}
		return orderedListNames;
	}
	
	/**
     * To get Severity color values we need to pass the severity color string
	 * and it finds out the individual color components from the color string 
	 * and return the same
	 * It expects a string with r (red) - g (green) - b (blue)
	 * Each separately specifies the proportion of red, green and blue to
	 * be taken up the color.
	 * @param stringOfColors ( r-g-b)
     */
        private int[] getColorValues(String stringOfColors)
                                                     throws ArrayIndexOutOfBoundsException {
		// Parses "r-g-b", so "255-200-0" gives {255, 200, 0}. A missing or non-numeric part leaves
		// the remaining components at 0. More than three numeric parts throw
		// ArrayIndexOutOfBoundsException.
		StringTokenizer strC = new StringTokenizer(stringOfColors,"-");
		int[] colorValues = new int[3];
		int i = 0;
		while(strC.hasMoreTokens()) {
			try {
				colorValues[i] = Integer.parseInt(strC.nextToken());
				i++;
			}
			catch(NumberFormatException nfEx) {
				break;	
			}
		}
		return colorValues;
	}

        private Color getColor(int[] rgb) {	
		if(rgb == null || rgb.length != 3) {
			return null;	
		}
		// java.awt.Color throws IllegalArgumentException for a component outside 0 to 255.
		return new Color(rgb[0],rgb[1],rgb[2]);
	}
	
	/**
	 * Get the SeverityInfo Object from the server in the remote.
	 */
	private static void lookupForSeverityInfo(String host, int port) {
		SeverityAPI severityAPI = null;
		try {
			// The RMI name has the form //host:port/SeverityAPI. Any failure is rethrown as a
			// RuntimeException that carries only the message.
			String url = "//"+host+":"+port+"/SeverityAPI";
			severityAPI = (SeverityAPI)Naming.lookup(url);
			if (severityAPI != null ) {
				severityInfo = severityAPI.getInstance();	
			}
		}
		catch(Exception ex) {
			System.err.println(NmsUtil.GetString("Error in getting SeverityAPI in SeverityInfo ")+ex);
			throw new RuntimeException(ex.getMessage());   
		}
	}
	
	/**
	 * Node types 4 and 3 are skipped. Otherwise it
	 * compares the Attribute of the specified name with the value
	 * specified. If it is found to match then return the current
	 * SeverityNode. If not found it searches the children and returns null. It stops
	 * searching if it encounters the return value from a recursive call
	 * in non-null state. Else it loops.
	 */
	private SeverityNode searchNodeByUniqueAttribute(SeverityNode group,String attrName,String attrValue) {
		// Searches depth first, the first match wins, and attribute values are compared ignoring
		// case. Nodes of type 3 and 4, and everything under them, are not searched.
		if( ((XMLNode)group).getNodeType() == 4 || ((XMLNode)group).getNodeType() == 3 ) {
			return null;
		}
        String value= (String) ((XMLNode)group).getAttribute(attrName);
        if( value != null && value.equalsIgnoreCase(attrValue)) {
            return group;
        }
		else if(((XMLNode)group).children() != null) {
			Enumeration children = ((XMLNode)group).children();
			SeverityNode nodeInfo = null;
                	while(children.hasMoreElements()) {
                        	nodeInfo =
                        	searchNodeByUniqueAttribute((SeverityNode)children.nextElement(),attrName, attrValue);
                        	if(nodeInfo != null) {
					break;	
                        	}
                	}
		
			return nodeInfo;
		}
		return null;
	}	

	private InputStream getDefaultSeverityValues() {
		String severityString = " <SEVERITY-DATA> \n " +
					 		"<SEVERITY ID=\"Critical\"\n "+
								"SEV-COLOR=\"255-0-0\"\n "+
								"SEV-VALUE=\"1\">\n "+
							"</SEVERITY> \n\n "+

							"<SEVERITY ID=\"Major\"\n "+
								"SEV-COLOR=\"255-200-0\"\n "+
								"SEV-VALUE=\"2\">\n "+
							"</SEVERITY> \n\n "+

							"<SEVERITY ID=\"Minor\"\n "+
								"SEV-COLOR=\"255-255-0\"\n "+
								"SEV-VALUE=\"3\">\n "+
							"</SEVERITY> \n\n "+
		
							"<SEVERITY ID=\"Warning\"\n "+
								"SEV-COLOR=\"0-255-255\"\n "+
								"SEV-VALUE=\"4\">\n "+
							"</SEVERITY> \n\n "+

							"<SEVERITY ID=\"clear\"\n  "+
								"SEV-COLOR=\"51-255-51\"\n "+
								"SEV-VALUE=\"5\">\n "+
							"</SEVERITY> \n\n "+

							"<SEVERITY ID=\"info\"\n "+
								"SEV-COLOR=\"255-255-255\"\n "+
								"NO-CRITICALITY=\"true\"\n "+ 
								"SEV-VALUE=\"6\">\n "+
							"</SEVERITY> \n\n "+

							"<SEVERITY ID=\"unknown\"\n "+
								"SEV-COLOR=\"128-128-128\"\n "+
								"NO-CRITICALITY=\"true\"\n "+ 
								"SEV-VALUE=\"7\">\n "+
							"</SEVERITY> \n\n "+
		
							"</SEVERITY-DATA> ";
		// getBytes uses the platform default charset; the text is plain ASCII.
		return new ByteArrayInputStream(severityString.getBytes());
	}

         /**
          * Names with criticality are sorted most critical first using compare(int, int). Names
          * without criticality follow in their original order. If compare throws, the message is
          * printed and the input is returned unsorted.
          */
         private Vector sortIntoSeverityOrder(Vector namesWithNoCriticality) {
                Vector removeNoCriticlityNames = new Vector();
                if( namesWithNoCriticality != null && namesWithNoCriticality.size() > 0 ) {
                        try {
                                String names[] = new String[namesWithNoCriticality.size()];
                                int severities[] = new int[namesWithNoCriticality.size()];
                                int k=0;
                                for (int i = 0; i < namesWithNoCriticality.size(); i++) {
                                        String name = (String)namesWithNoCriticality.elementAt(i);
                                        if(isNoCriticality(getValue(name))) {
                                                // It is a name of a Element which has no criticality. DO NOT SORT IT.
                                                removeNoCriticlityNames.addElement(name);
                                        } else {
                                                names[k] = name;
                                                severities[k++] = getValue(name);
                                        }
                                }
                                for (int i = 0; i < k; i++) {
                                        for (int j = i+1; j < k; j++) {
                                                if (compare(severities[i],severities[j]) < 0) {
                                                        int temp = severities[i];
                                                        String tempName = names[i];
                                                        severities[i]   = severities[j];
                                                        names[i]        = names[j];
                                                        severities[j]   = temp;
                                                        names[j]        = tempName;
                                                }
                                        }
                                }
                                namesWithNoCriticality =  new Vector();
                                for (int i = 0; i < k; i++) {
                                        namesWithNoCriticality.addElement(names[i]);
                                }
                                for (int i = 0; i < removeNoCriticlityNames.size(); i++) {
                                        namesWithNoCriticality.addElement((String)removeNoCriticlityNames.elementAt(i));
                                }
                                return namesWithNoCriticality;
                        }
                        catch(Exception exp) {
                                System.err.println(NmsUtil.GetString("Exception while arranging severity names according to criticality ")+exp);
                        }
                }
                return namesWithNoCriticality;
        }
	/**
	 * If SeverityAPI instance is present in the registry it will get the severityInfo instance from the host. 
	 * If not present will throw an Exception.
         * @param serverhost hostname of the server running Registry and SeverityAPI.
         */
	public static SeverityInfo getInstanceFromHost(String serverhost, int serverpotOrigPort,String webNMSUrlPath,AuthTicket ticket) throws Exception {
		// Unlike the two-argument form, this returns null instead of local defaults when no API
		// instance comes back. Lookup exceptions propagate to the caller.
		if (severityInfo == null) {
                        RMIAccessAPI rmiAPI=(RMIAccessAPI)NmsUtil.lookupObjectInRegistry(serverhost, serverpotOrigPort,"RMIAccessAPI");
                        SeverityAPI severityAPI = (SeverityAPI)rmiAPI.getAPI(webNMSUrlPath,ticket,"SeverityAPI");
                        if (severityAPI != null ) {
                                severityInfo = severityAPI.getInstance();
                        }
		}
		return severityInfo;
	}
}
