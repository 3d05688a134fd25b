package com.adventnet.nms.util;

import com.adventnet.nms.commonfe.GenericFEAPIImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * \brief   To get the Icon that should be used in a ListCellRenderer
 *          and the MapTable Cell Renderer for a given Node
 *
 */
public class GetIcons { 

    /* Hashtable containing NodeType - Attribute List Mapping */

    static Hashtable listNodes = null;
    static Hashtable mapNodes = null;

    static {
        // Runs at class load. A file that can't be read or whose first non-blank line doesn't
        // start with "<?" leaves its table empty.
        listNodes = getNodeTypes("conf/listIcon.data");
        mapNodes = getNodeTypes("conf/mapIcon.data");
    }

    /**
     * To load the collection of XMLNode Objects from the given File Path
     */    
    private static Hashtable getNodeTypes(String loadFile) {
        Hashtable nodes = new Hashtable();
        XMLDataReader reader=null;
        String line = null;
        StringBuffer errorBuf = new StringBuffer();

        BufferedReader br=null;
        try {
	    String abspath           = PureUtils.rootDir + loadFile;
	    br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(abspath))));
	    br.mark(100);
	    // Skips leading blank lines so the XML check looks at the first real line.
	    while ((line=br.readLine()) != null) {
		line = line.trim();
		if (!line.equals(""))
		    break;
	    }

	    if (line!=null && line.startsWith("<?")) {
	    br.close();
            reader = new XMLDataReader(abspath, false);

            Vector rootNodes  = reader.getRootChildNodes(false); 
            String  attKey = "TYPE";
            Enumeration enumeration=rootNodes.elements();
            
			while (enumeration.hasMoreElements()) {
				XMLNode node= (XMLNode)enumeration.nextElement();
				
				if(node.getNodeType()==1){
					Hashtable nodeAtts = node.getAttributeList();
					
					if (((nodeAtts != null) && (!nodeAtts.isEmpty()))) {
						String type = (String)nodeAtts.get(attKey);
						
						if ((type != null)){
							// A later node with the same TYPE replaces an earlier one.
							nodes.put(type,node); 
						}
					}
				}else if (node.getNodeType()==4){
					continue;
				}
			} 
	    }

        } 
        catch (IOException ioe) {
                 // Returns whatever was collected before the failure, possibly nothing.
                 GenericFEAPIImpl.log(errorBuf.append(NmsUtil.GetString(" Could not parse conf/listIcon.data : ")).append(": ")
                                                         .append(ioe).toString());
		}
        finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return nodes;
    }

    /**
     * Returns the name of the icon for the given Node based on the type and status.
     * It calls the getIcon(String type, String status) method to get the icon.
     */
    public static String getIcon(Properties properties){
         String nodeType = properties.getProperty("type");
         String nodeStatus = properties.getProperty("stringstatus");

         if(nodeType == null)
             nodeType = "snmp-node";

         return getIcon(nodeType, nodeStatus);
    }
    
    /**
     * Unknown types fall back to the "Node" entry. The status is looked up as "<STATUS>_IMG", e.g.
     * "critical" gives "CRITICAL_IMG", then DEFAULT_TRANSPARENT_IMG, which a null status gives too.
     */
    public static String getIcon(String type,String status){ 
            
        XMLNode node = (XMLNode)listNodes.get(type);
        if(node == null)
        	node = (XMLNode)listNodes.get("Node");
                               
        String icon = status == null ? null : (String)node.getAttribute(status.toUpperCase()+"_IMG");
        if(icon == null)
        	icon = (String)node.getAttribute("DEFAULT_TRANSPARENT_IMG");
        
        return icon;      
        
    }

    /**
     * No "Node" fallback here. An unknown type returns null.
     */
    public static String getMenuName(String type){
        XMLNode node = (XMLNode)listNodes.get(type);
        if(node == null)
            return null;

        String menuName = (String)node.getAttribute("MENU");
	return menuName;
    }
    
    /**
     * Unknown types fall back to the "Node" entry, as in getIcon.
     */
    public static Hashtable getMapNodeAttributes(String type){
        Hashtable thisNode  = null ; 
        XMLNode node = (XMLNode)mapNodes.get(type);
        if(node == null)
        	node = (XMLNode)mapNodes.get("Node");
        
        return node.getAttributeList();
    }
}
