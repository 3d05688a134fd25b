/*
 * Runs one thread per topology object and resource-type XML element, evaluates that element's test
 * tree against the object, and adds a managed service object under it in TopoDB when the root test
 * group passes. The constructor increments a class-wide task counter and starts the thread, and
 * run decrements it when it ends. getNoOfTasks reads the counter under the same class lock.
 * updateParentInResourceProfile recurses through TEST-GROUP and RESOURCE-TEST elements and writes
 * a RESULT attribute onto each DOM element it settles. It also merges ADDITIONAL-RESOURCE-PROP
 * values from passing groups into additionalProp, which run later copies into the new object's
 * properties.
 */
package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.statuspoll.server.StatusPollXmlParser;
import com.adventnet.nms.extranet.utils.common.StringCompare;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ConfigureTests extends Thread
{
    /**
     * Number of threads constructed whose run has not yet finished. It is changed and read only
     * while holding the ConfigureTests class lock.
     */
    private static int noOfTasks = 0;
    final static int MAX_NO_OF_TASKS = 5;
    private Element resourceTypeNode = null;
    private TopoObject topoObject = null;
    /**
     * Filled during evaluation from every passing group's ADDITIONAL-RESOURCE-PROP section. run
     * copies it first, so the fixed keys set later replace any same-named entry.
     */
    private Properties additionalProp = new Properties();
    /**
     * Used when the resource type element's topologyClass attribute is blank.
     */
    static private final String topologyClass = "com.adventnet.nms.applnfw.discovery.server.model.InetService";

    public ConfigureTests(TopoObject topoObject ,Element resourceTypeNode)
	{
	    // The increment happens before start(), so getNoOfTasks already counts this task when the
	    // constructor returns.
	    synchronized (ConfigureTests.class) {
	        ConfigureTests.noOfTasks++;
	    }
	    this.topoObject = topoObject;
	    this.resourceTypeNode = resourceTypeNode;
	    start();
	}


    public void run()
	{
	    long startTime = System.currentTimeMillis();
        try
		{
		    String resourceType = resourceTypeNode.getAttribute("ID").trim();
		    String topotypeClassName = resourceTypeNode.getAttribute("topologyClass") ;
            DiscoveryInfo info = new DiscoveryInfo() ;
            info.setTargetAddress(topoObject.getIpAddress()) ;
            String targetName = topoObject.getName();

            Element hostResourceTestCaseElement = null;
            NodeList childNodes = resourceTypeNode.getChildNodes();
            // Only the first element child is treated as the root test group; any later element
            // siblings are not evaluated.
            for (int i = 0; i < childNodes.getLength(); i++)
			{
                Node oneNode = childNodes.item(i);
                if (oneNode.getNodeType() == Node.ELEMENT_NODE)
				{
                     hostResourceTestCaseElement = (Element)oneNode;
                     break;
                }
            }
            
            updateParentInResourceProfile(hostResourceTestCaseElement, info,topoObject.getProperties());

            // The RESULT attribute read here was written onto the root element by
            // updateParentInResourceProfile just above.
            if((hostResourceTestCaseElement.getAttribute("RESULT").equalsIgnoreCase("true")))
			{
                ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Device/Net identified by Name : ")+topoObject.getName()+NmsUtil.GetString(" has been found to support ResourceType: ")+resourceType+NmsUtil.GetString("with type added"), 1) ;

                /************** Add entry in to TopoDB ***********/
                if(topotypeClassName.trim().equals("")){
                    topotypeClassName = topologyClass ;
                }
                info.setResourceType(resourceType);

                ManagedObject topoObj;
                topoObj  = (ManagedObject) Class.forName(topotypeClassName).newInstance() ;
                // The port part is whatever info last received from setPortNo during the tests.
                // Additional-property lookups work on a clone and do not change it. For example,
                // target "web1", type "HTTP" and port 80 give "web1_HTTP_80".
                topoObj.setName(targetName+"_"+resourceType+"_"+info.getPortNo()) ;

		Properties prop = new Properties() ;
		prop.putAll(additionalProp) ;

		 prop.setProperty("interfaceName",targetName);
		String tempNetName = targetName;
		// For names beginning "IF", the text after the first '-' is used: "IF-eth0" gives "eth0".
		// With no '-', indexOf is -1 and substring(0) keeps the whole name.
		if(targetName.startsWith("IF")){
		   tempNetName = targetName.substring((targetName.indexOf("-"))+1);
		}
		prop.setProperty("targetName", tempNetName);
		prop.setProperty("targetAddress", info.getTargetAddress());
		prop.setProperty("displayName", tempNetName + "_" + resourceType);
		prop.setProperty("type", resourceType);
		// 120 is the default, replaced below by testInterval when the status poll parser knows
		// this resource type.
		prop.setProperty("pollInterval", "120");
                String webNMSURL = topoObject.getWebNMS();
                if (webNMSURL != null)
                    prop.setProperty("webNMS",webNMSURL);
		// These properties are copied after the fixed keys, so a same-named key from info replaces
		// them; only resourceType is skipped.
		Properties props = info.getProperties();
		Enumeration propNames = props.keys();
     		while(propNames.hasMoreElements())
		{
		   String name = (String)propNames.nextElement();
		   if(name.equals("resourceType"))
		   {
		   //No implementation required
		   }
		   else
		 	prop.setProperty(name,props.getProperty(name));
		}	
		// A failure in the status poll lookup is only printed; the object is still added with the
		// properties set so far.
		try
		{
		   if(StatusPollXmlParser.getInstance().getResourceTypes().contains(resourceType))
		   {
			prop.setProperty("tester","usertest");
			prop.setProperty("uClass","com.adventnet.nms.applnfw.statuspoll.server.ApplicationStatusPoller");
			Properties statusTestProps = StatusPollXmlParser.getInstance().getTestProperties(resourceType);
			String temp = statusTestProps.getProperty("testInterval");
			if(temp != null)
			  prop.setProperty("pollInterval",temp);
		   }
		   else
			prop.setProperty("statusPollEnabled","false");
		}
		catch(Exception e)
		{
		     e.printStackTrace();
		}
		topoObj.setProperties(prop);
                // The service object is marked unmanaged when its parent is unmanaged; otherwise
                // its managed flag is left as created.
                if(!topoObject.getManaged())
		        {
                    topoObj.setManaged(false) ;
		        }
                // The parent key is the target name, which links the service object to the object
                // it was discovered on.
                topoObj.setParentKey(targetName) ;
                TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI") ;
                
                // The parent object becomes a container for the discovered service object
                synchronized ( topoObject ) {
                    // The parent is turned into a container and its status polling is disabled
                    // only while that flag is still set. Threads for the same parent instance run
                    // this block one at a time, so later services only add their object.
                    if(topoObject.getStatusPollEnabled() ) {
                           topoObject.setIsContainer(true);
                           topoObject.setStatusPollEnabled(false);
			               topoAPI.lock(topoObject,3,5);
                           topoAPI.updateObject(topoObject,false,true);
                    }
                    topoAPI.addObject(topoObj) ;
                }


                /************** Add entry in to TopoDB complete ********/
            }
		} catch(Throwable e)
		{
		    // Any Throwable from evaluation or object creation is printed and execution falls
		    // through, so the counter below is still decremented.
		    e.printStackTrace();
		}
	    synchronized (ConfigureTests.class) {
	        ConfigureTests.noOfTasks--;
	    }
	}


    /**
     * Runs one RESOURCE-TEST. It uses the test's first element child, or the RESOURCE-TEST itself
     * if there is none. It chooses object-property comparison, SNMP testing, or a class named by
     * className, according to that element's name. The boolean outcome is also stored as RESULT on
     * the chosen element.
     */
    public boolean performResourceProfileTests(Element testElement, DiscoveryInfo info, Properties props)
	{
	    boolean result = false;
	    //  Parse the parent Test Element
	    NodeList childNodes = testElement.getChildNodes();
	    for (int i = 0; i < childNodes.getLength(); i++)
		{
		    Node oneNode = childNodes.item(i);
		    if (oneNode.getNodeType() == Node.ELEMENT_NODE)
			{
			    testElement = (Element)oneNode;
			    break;
			}
		}
	    
	    Properties testAttributes = loadTestAttributes(testElement);
	    // A RESULT attribute from an earlier evaluation is dropped so that it is not handed to the
	    // test as a user property.
	    testAttributes.remove("RESULT");
		    	   
	    info.setUserProperties(testAttributes);
	    
	    String className = (String) testAttributes.remove("className");
		
	    String timeOutStr = (String) testAttributes.remove("timeout");
	    // The default timeout is 5. A non-numeric timeout attribute throws NumberFormatException
	    // outside any catch here, so it reaches run's handler and no object is added.
	    int timeOut = 5;
	    if (timeOutStr != null)
		timeOut = Integer.parseInt(timeOutStr);
	    if (testElement.getNodeName().equals("OBJECT-PROPERTY-TEST"))
		{
		    result = compareObjectProperties(testElement, props);
		}
	    else if (testElement.getNodeName().equals("SNMP-PROPERTY-TEST"))
		{
		    SnmpTest snmpTest = new SnmpTest();
		    // SNMP defaults to port 161 and community "public". The parent's "snmpport" and
		    // "community" properties replace them when present.
		    int portNo = 161;
		    String community = "public";
		    String devicePort = (String)props.get("snmpport"); 
		    String userCommunity = (String) props.get("community");
		    if(userCommunity != null)
			community = userCommunity;
		    if(devicePort != null)
			portNo = Integer.parseInt(devicePort);
		    info.setPortNo(portNo);
		    
		    result = snmpTest.snmpPropertyTest(info,timeOut,community,testElement);
		}
	    else
		{
		    try
			{
			    // The class must implement ResourceTypeIfc. A load, instantiation, cast or
			    // port-parse failure is caught below and yields false.
			    ResourceTypeIfc testClass = (ResourceTypeIfc) Class.forName(className).newInstance();
			    int port = 0 ;
			    String portNoAttribs = (String) testAttributes.remove("portNo");
			    if(portNoAttribs != null){
				// portNo is a comma list, for example "80,8080", built by loadTestAttributes from
				// child "number" values. Ports are tried in order until one check succeeds, so
				// info keeps the successful port or the last one tried.
				StringTokenizer st = new StringTokenizer(portNoAttribs,",");
				while(st.hasMoreTokens() && !result)
				{
				    String temp = st.nextToken();
				    if(temp != null)
				    {
					info.setPortNo(Integer.parseInt(temp.trim()));
					ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Printing properties used for resource discovery:") + info.getProperties(), 4);
					result = testClass.checkResourceType(info, timeOut);
				    }
				}
			    }
			    else 
			    {    
				// When no port list is given, the check runs once with port 0.
				info.setPortNo(port);
				ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Printing properties used for resource discovery:") + info.getProperties(), 4);
				result = testClass.checkResourceType(info, timeOut);
			    }
			}
		    catch (Exception e)
			{
			    e.printStackTrace();
			    result = false;
			}
		}
	    testElement.setAttribute("RESULT", String.valueOf(result));
	    return result;
	}
    
    
    /**
     * Collects extra properties for a passing group from its ADDITIONAL-RESOURCE-PROP children.
     * SNMP-PROPERTY values are fetched through SnmpTest, and USER-PROPERTY values are taken
     * literally; both are keyed by propertyName. An exception ends collection but keeps the values
     * gathered so far.
     */
    private Properties getAdditionalProperties(Element element, DiscoveryInfo info, Properties props)
	{
	    
	    Properties addnlRPHolder = new Properties();
	    
	    try
		{
		    NodeList childNodes = element.getChildNodes();
		    for (int i = 0; i < childNodes.getLength(); i++)
			{
			    Node oneNode = childNodes.item(i);
			    if (oneNode.getNodeType() == Node.ELEMENT_NODE)
				{
				    Element additionalResourceProp = (Element) oneNode;
				    
				    if (additionalResourceProp.getNodeName().equalsIgnoreCase("ADDITIONAL-RESOURCE-PROP"))
					{
					    NodeList grandChildNodes = additionalResourceProp.getChildNodes();
					    for (int oneChild = 0; oneChild < grandChildNodes.getLength(); oneChild++)
						{
						    Node oneGrandNode = grandChildNodes.item(oneChild);
						    if (oneGrandNode.getNodeType() == Node.ELEMENT_NODE)
							{
							    Element oneTypeElement = (Element) oneGrandNode;
							    if (oneTypeElement.getNodeName().equalsIgnoreCase("SNMP-PROPERTY"))
								{
								    SnmpTest snmpTest = new SnmpTest();
								    String propertyName = oneTypeElement.getAttribute("propertyName").trim();

								    int portNo = 161;
								    String community = "public";

								    String devicePort = (String)props.get("snmpport"); 
								    String userCommunity = (String) props.get("community");
								    if(devicePort != null)
									portNo = Integer.parseInt(devicePort);
								    // info here is the clone passed by
								    // updateParentInResourceProfile, so this port change does not
								    // reach the info used to name the new object.
								    info.setPortNo(portNo);

								    if(userCommunity != null)
									community = userCommunity;

								    String additionalRPValue = snmpTest.getSnmpValue(info,community, oneTypeElement);
								    // Properties rejects null values, so an SNMP lookup that
								    // returns null is skipped.
								    if (propertyName != null && additionalRPValue != null)
									{
									    addnlRPHolder.put(propertyName, additionalRPValue);
									}
								} else if (oneTypeElement.getNodeName().equalsIgnoreCase("USER-PROPERTY"))
								    {
									String propertyName = oneTypeElement.getAttribute("propertyName").trim();
									String propertyValue = oneTypeElement.getAttribute("propertyValue").trim();
									if (propertyName != null && propertyValue != null)
									    {
										addnlRPHolder.put(propertyName, propertyValue);
									    }
								    }
							}
						}
					}
				}
			}
		}
	    catch (Exception e)
		{
		    e.printStackTrace();
		}
	    return addnlRPHolder;
	}

    /**
     * An empty string counts as "all" and returns noOfTests. "any-N" in any letter case returns N,
     * so "ANY-2" gives 2. Any other text returns 0.
     */
    private int conditionStringToInt(String conditionStr, int noOfTests){
      int conditionNo = 0 ;
      if(conditionStr.equals("")){
	conditionStr = "all" ;
      }
      conditionStr = conditionStr.toLowerCase();
      if(conditionStr.equals("all"))  conditionNo = noOfTests ;
      else if(conditionStr.startsWith("any-")){
	conditionNo = Integer.parseInt(conditionStr.substring(conditionStr.indexOf("-")+1));
      }
      return conditionNo ;
    }
    /**
     * Counts element children other than ADDITIONAL-RESOURCE-PROP, meaning the tests and groups
     * that can contribute to a condition.
     */
    private int getNoOfTests(NodeList nodeList){
      int nodes = 0 ;
      for (int i = 0; i < nodeList.getLength(); i++)
        {
          Node oneNode = nodeList.item(i);
          if (oneNode.getNodeType() == Node.ELEMENT_NODE  && !oneNode.getNodeName().equalsIgnoreCase("ADDITIONAL-RESOURCE-PROP"))
                nodes++ ;
       }
       return nodes ;
    }

     /**
      * Evaluates a test group recursively and stops as soon as its outcome is certain. Passes are
      * counted after each element child, including ADDITIONAL-RESOURCE-PROP, which is not run. The
      * group passes once passes reach the condition. It fails once passes plus untried tests
      * cannot reach it.
      */
     private void updateParentInResourceProfile(Element wrapperNode, DiscoveryInfo info, Properties props)
	{
	    if (wrapperNode == null)
		{
		    return ;
		}
	    String conditionStr = wrapperNode.getAttribute("CONDITION");	    
	int condition = convertConditionToInt(conditionStr, wrapperNode);
	    int holdResults = 0;
	    int testCount = 0 ;
	    NodeList childNodes = wrapperNode.getChildNodes();
	    for (int i = 0; i < childNodes.getLength(); i++)
		{
		    Node oneNode = childNodes.item(i);
		    if (oneNode.getNodeType() == Node.ELEMENT_NODE)
			{
			    Element oneElement = (Element) oneNode;
			    if (oneElement.getNodeName().equalsIgnoreCase("RESOURCE-TEST"))
				{
				    boolean result = performResourceProfileTests(oneElement,info,props);
				    if(result == true)
					holdResults++;
				    testCount++ ;
				}
			    else if (oneElement.getNodeName().equalsIgnoreCase("TEST-GROUP"))
				{
				    // A nested group writes its own RESULT, and only that attribute is read back
				    // to count it as a pass.
				    updateParentInResourceProfile(oneElement, info,props);
				    if (oneElement.getAttribute("RESULT").equalsIgnoreCase("true"))
					{
					    holdResults++;
					}
				}
			    
			    if (holdResults >= condition)
				{
				    wrapperNode.setAttribute("RESULT", "true");
				    //DiscoveryInfo is taken new Object for add the Additional Resource-Prop	
				    Properties AddnlRpTest =  getAdditionalProperties(wrapperNode, (DiscoveryInfo)info.clone(), props);
				    additionalProp.putAll(AddnlRpTest); //To add the information into the ConfigureTests.additionalProp
				    return;
				}
			    int nodes = getNoOfTests(childNodes) ;
			    // testCount includes only RESOURCE-TEST children, so TEST-GROUP children already
			    // evaluated still count as untried in this bound. Example with CONDITION "any-2"
			    // and three tests: the first fails, 0+3-1=2 is at least 2, so evaluation
			    // continues. The second fails, 0+3-2=1, so the group fails and the third test
			    // never runs.
			    int diffRem = testCount ;
			    if(!((holdResults + nodes) - diffRem >= condition) )
			    {
			    wrapperNode.setAttribute("RESULT", "false");
			    return ;
			    }
			}
		}
	    // This is reached when no early exit fired. That includes a group with no element
	    // children: "all" then gives condition 0, so the group passes.
	    if(holdResults >= condition) {
		wrapperNode.setAttribute("RESULT", "true");
		//DiscoveryInfo is taken new Object for add the Additional Resource-Prop	
		Properties AddnlRpTest =  getAdditionalProperties(wrapperNode, (DiscoveryInfo)info.clone(), props);
		additionalProp.putAll(AddnlRpTest); //To add the information into the ConfigureTests.additionalProp
	    } else {
		wrapperNode.setAttribute("RESULT", "false");
	    }
	}
    
    /**
     * STRING-COMPARE and NUMERIC-COMPARE contribute nothing, and TEST-CASE contributes one
     * testProperty to expectedValue entry. Any other element contributes its trimmed attributes
     * plus its children's, gathered recursively. Child "number", "smtpPort" and "popPort" values
     * are joined into comma lists, with "number" stored as portNo, so children 80 and 8080 give
     * portNo "80,8080". Any other child key replaces the current value.
     */
    private Properties loadTestAttributes(Element testElement)
	{
	    Properties testAttributes = new Properties();
	    if(testElement.getTagName().equals("STRING-COMPARE") || testElement.getTagName().equals("NUMERIC-COMPARE"))
		{		    
		}
	    else if (testElement.getTagName().equals("TEST-CASE"))
		{
		    testAttributes.put(testElement.getAttribute("testProperty"), testElement.getAttribute("expectedValue"));
		}
	    else
		{
		    NamedNodeMap attrMap = testElement.getAttributes();
		    for (int i = 0; i < attrMap.getLength(); i++)
			{
			    Node attrNode = attrMap.item(i);
			    testAttributes.put(attrNode.getNodeName().trim(), attrNode.getNodeValue().trim());
			}
		    NodeList childNodes = testElement.getChildNodes();
		    for (int i = 0; i < childNodes.getLength(); i++)
			{
			    Node node = childNodes.item(i);
			    if (node.getNodeType() == Node.ELEMENT_NODE)
				{
				    Element element = (Element)node;
				    Properties props = loadTestAttributes(element);
				    Enumeration keys = props.keys();
				    while(keys.hasMoreElements())
					{
					    String key = (String)keys.nextElement();
					    String value = props.getProperty(key);
					    if(key.equals("number"))
						{
						    String portNoList = testAttributes.getProperty("portNo");
						    if(portNoList == null)
							testAttributes.setProperty("portNo",value);
						    else
							testAttributes.setProperty("portNo",portNoList + "," + value);
						}
					    else if(key.equals("smtpPort"))
						{
						    String portList = testAttributes.getProperty("smtpPort");
						    if(portList == null)
							testAttributes.setProperty("smtpPort",value);
						    else
							testAttributes.setProperty("smtpPort",portList + "," + value);
						}
					    else if(key.equals("popPort"))
						{
						    String portList = testAttributes.getProperty("popPort");
						    if(portList == null)
							testAttributes.setProperty("popPort",value);
						    else
							testAttributes.setProperty("popPort",portList + "," + value);
						}
					   else
					       {
						   testAttributes.put(key, value);	
					       }
					}
				}
			}
		}
	    return testAttributes;
	}
    /**
     * Every element child must name a non-blank property, condition and expected value. The object
     * must have that property, and StringCompare must accept it. The first child that fails
     * returns false, and no element children at all gives true.
     */
    private boolean compareObjectProperties(Element testElement, Properties objectProperties)
	{
	    NodeList childNodes = testElement.getChildNodes();
	    for (int i = 0; i < childNodes.getLength(); i++)
		{
		    Node oneNode = childNodes.item(i);
		    if (oneNode.getNodeType() == Node.ELEMENT_NODE)
			{
			    Element element = (Element) oneNode;
			    String testProperty = element.getAttribute("testProperty");
			    String testCondition = element.getAttribute("testCondition");
			    String expectedValue = element.getAttribute("expectedValue");
			    String actualValue   = objectProperties.getProperty(testProperty);
			    
			    if (testProperty == null || testCondition == null || expectedValue == null || actualValue == null || testProperty.trim().equals("")	|| testCondition.trim().equals("") ||expectedValue.trim().equals(""))
				{
				    return false;
				}

			    if(!StringCompare.stringCompare(actualValue, testCondition, expectedValue))
				{
				    return false;
				}
			}
		}
	    return true;
	}

    static int getNoOfTasks(){
      
	// Reading under the class lock pairs with the synchronized increments and decrements, so the
	// caller sees the latest count.
	synchronized (ConfigureTests.class) {
	    return ConfigureTests.noOfTasks; 
	}
    }
       
    //This method converts  the string condition of the Resorce Type to an integer value based on the attrubute's values
    private int convertConditionToInt(String conditionStr, Node wrapperNode){
	// Test-count rules are the same as getNoOfTests. "any-N" returns N, and a non-numeric N throws
	// NumberFormatException to the caller. Any other value is logged as an error and treated as
	// "all".
	int conditionNo = 0 ;
	if(conditionStr.equals(""))
	    {
		conditionStr = "all" ;
	    }
	conditionStr = conditionStr.toLowerCase();
	int noOfTests = 0;
	NodeList childNodes = wrapperNode.getChildNodes();
	for (int i = 0; i < childNodes.getLength(); i++)
	    {
		Node oneNode = childNodes.item(i);
		if (!oneNode.getNodeName().equalsIgnoreCase("ADDITIONAL-RESOURCE-PROP"))
		    {
			if (oneNode.getNodeType() == Node.ELEMENT_NODE)
			    {
				noOfTests++;
			    }
		    }
	    }
	
       if(conditionStr.equals("all"))  conditionNo = noOfTests ;
       else if(conditionStr.startsWith("any-"))			{
	   conditionNo = Integer.parseInt(conditionStr.substring(conditionStr.indexOf("-")+1));
	    }else {
	   conditionNo = noOfTests ;
	   ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Invalid value for CONDITION given in ApplicationDiscovery.xml:")+conditionStr+NmsUtil.GetString(".Using CONDITION value as 'all'"), null);
       }
	
       return conditionNo ;
   }
}
