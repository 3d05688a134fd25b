/*
 * Turns an XML tree of polling changes into objects the polling module can apply.
 * getAllPollObjects wraps each child of a parent node in a PollingRTAServerObject, taking its type
 * from the child's element name, an optional updateMO flag from its attribute, and its first child
 * as the poll node. getPollingObject then converts such a poll node into a PollingObject carrying
 * name, status, property comparisons, class names and data-collection settings. One shared
 * instance is created lazily by getInstance.
 */
package com.adventnet.nms.extranet.rta.di.polling.server;

import com.adventnet.nms.extranet.rta.di.polling.server.model.PollingRTAServerObject;
import com.adventnet.nms.poll.NumericCompare;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.poll.StringCompare;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the utility class where the XMLNode
 * is parsed
 */
public class PollingRTAUtil
{
    private static PollingRTAUtil pollUtil = null;

    /**
     * Private so that instances come only through getInstance; the class has no other fields, so
     * each call works only on its arguments.
     */
    private PollingRTAUtil()
    {
    }

	/**
	 * Gets the instance of the PollingRTAUtil
     *
     * @return PollingRTAUtil An instance of PollingRTAUtil
     */
    public static PollingRTAUtil getInstance()
    {
        if(pollUtil == null)
            pollUtil = new PollingRTAUtil();
        return pollUtil;
    }

	/**
	 * This parses the changes to the MO,  Classes for polling
     * and collection criteria for the particular mo from the 
     * xmlQueue to the pollingObject.
     *
	 * @param pollNode XMLNode containing the MO properties.
	 * @return PollingObject The polling Object that gives the mo properties in a PollingObject
	 */
    public PollingObject getPollingObject(XMLNode pollNode)
    {
        PollingObject polObj = new PollingObject();
        polObj.setName(((String)pollNode.getAttribute("name")));
        // Boolean.valueOf gives false for a missing or non-"true" attribute; the status may be
        // replaced after parsing.
        polObj.setStatus(Boolean.valueOf(((String)pollNode.getAttribute("status"))).booleanValue());

        // Accumulators: compare gets StringCompare and NumericCompare criteria, hashvector gets
        // class names, properties gets DATA_COLLECTION attributes, collecVector gets one
        // Properties per DATA_COLLECTION child.
        Vector compare=new Vector();
        Vector hashvector = new Vector();
        Properties properties=new Properties();
        Vector collecVector = new Vector() ;
        Enumeration childEnums = pollNode.getChildNodes().elements();
        XMLNode childNode = null;
        String nodeName = null;
        while(childEnums.hasMoreElements())
        {
            childNode = (XMLNode)childEnums.nextElement();
            nodeName = childNode.getNodeName();


            // Children named other than MATCH_CRITERIA or DATA_COLLECTION are ignored.
            if(nodeName.equals("MATCH_CRITERIA"))
            {
                Enumeration matchEnums = childNode.getChildNodes().elements();
                XMLNode matchNode = null;

                while(matchEnums.hasMoreElements())
                {
                    matchNode = (XMLNode)matchEnums.nextElement();
                    String matchAttr = matchNode.getNodeName();

                    if(matchAttr.equals("MO_PROPERTIES"))
                    {
                        Enumeration moEnum = matchNode.getChildNodes().elements();
                        XMLNode moNode = null;
                        while(moEnum.hasMoreElements())
                        {
                            moNode = (XMLNode)moEnum.nextElement();
                            String nodeName2=moNode.getNodeName();
                            String property = (String)moNode.getAttribute("property");
                            String condition=(String)moNode.getAttribute("condition");
                            String value=(String)moNode.getAttribute("value");

                            // Children that are neither STRING_TYPE nor NUMERIC_TYPE are skipped
                            // without notice.
                            if(nodeName2.equals("STRING_TYPE"))
                            {
                                StringCompare sc=new StringCompare(property,condition,value);
                                compare.add(sc) ;
                            }
                            else if(nodeName2.equals("NUMERIC_TYPE"))
                            {
                                // A non-integer value such as "abc" throws NumberFormatException,
                                // which leaves this method; the add and modify handlers catch and
                                // log it.
                                int val=Integer.parseInt(value);
                                NumericCompare n=new NumericCompare(property,condition,val);
                                compare.add(n);
                            }

                        }
                    }
                    else if(matchAttr.equals("USER_CLASS"))
                    {
                        Enumeration classEnums = matchNode.getChildNodes().elements();
                        XMLNode classNode = null;
                        while(classEnums.hasMoreElements())
                        {
                            classNode = (XMLNode)classEnums.nextElement();
                            if(classNode.getNodeName().equals("CLASS_NAME"))
                                hashvector.add((String)classNode.getAttribute("class"));


                        }
                    }
                }
            }
            else if(nodeName.equals("DATA_COLLECTION"))
            {
                // If several DATA_COLLECTION nodes appear, a later attribute overwrites an earlier
                // one of the same name.
                properties.putAll(childNode.getAttributeList());
                Enumeration mcEnums = childNode.getChildNodes().elements();
                XMLNode mcNode = null;
                while(mcEnums.hasMoreElements())
                {
                    mcNode = (XMLNode)mcEnums.nextElement();
                    Hashtable table = mcNode.getAttributeList();
                    Properties props = new Properties();
                    // Each child's attributes are copied into a fresh Properties so every
                    // collection criterion stays separate.
                    props.putAll(table);
                    collecVector.add(props);
                }
            }

        }
        Properties props = new Properties();
        props.put("Compare",compare);
        props.put("Class",hashvector);
        // Status precedence: a DATA_COLLECTION status wins, else a poll node with no status
        // attribute defaults to true, else the value set earlier stays. Example: status="false" on
        // the poll node with status="true" on DATA_COLLECTION yields true.
        if(properties.containsKey("status"))
        {
            String status = properties.getProperty("status");
            polObj.setStatus(Boolean.valueOf(status).booleanValue());
        }
        else if(pollNode.getAttribute("status") == null)
            polObj.setStatus(true);
        props.put("CommonCriteria",properties);
        props.put("CollectionCriteria",collecVector);
        // The same map is passed to both setters, so both views hold the same criteria.
        polObj.setMCProperties(props);
        polObj.setProperties(props);

        return polObj;
    }

	/**
	 * This parses the Attributes and returns it for xmlQueue to the pollingObject.
	 *
	 * @param parent XMLNode containing the MO properties.
	 * @return Vector The polling Object that gives the mo properties in a PollingObject.
	 */
    public Vector getAllPollObjects(XMLNode parent)
    {
        XMLNode child = null;
        Vector vector = new Vector();
        // Each direct child of the parent describes one change.
        Enumeration ebe = parent.getChildNodes().elements();
        while(ebe.hasMoreElements())
        {
            child = (XMLNode)ebe.nextElement();
            String nodeName = child.getNodeName();
            PollingRTAServerObject object = new PollingRTAServerObject();
            object.setType(nodeName);
            // Without the attribute, updateMO keeps whatever default PollingRTAServerObject has.
            String flag	= (String)child.getAttribute("updateMO");
            if(flag != null)
                object.setUpdateMO(Boolean.valueOf(flag).booleanValue());
            // Only the first child is used; a change element with no children makes firstElement
            // throw NoSuchElementException, which ends the whole scan.
            XMLNode pollNode = (XMLNode)child.getChildNodes().firstElement();
            object.setPollNode(pollNode);
            object.setPollName((String)pollNode.getAttribute("name"));
            vector.addElement(object);
        }
        return vector;
    }
}
