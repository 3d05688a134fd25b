/*
 * Runs the discovery tests of one RESOURCE-TYPE element against one topology object on its own
 * thread, and adds a new managed object when the tests pass. run takes the element's first element
 * child as the root test group. updateParentInResourceProfile evaluates nested TEST-GROUP and
 * RESOURCE-TEST elements recursively, writing a RESULT attribute onto each element it decides.
 * Passing groups also add their ADDITIONAL-RESOURCE-PROP values to additionalProp. On success, run
 * builds the object from the test results, the additional properties and any status-poll test
 * settings, then adds it under the tested object, which becomes a container. A static counter,
 * raised in the constructor and lowered at the end of run, tracks the tasks still running.
 */
package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.statuspoll.server.StatusPollXmlParser;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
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

/**
 * This thread has the functionality of performing the resource profile
 * tests and discover the resource types.
 */
class ConfigureTests extends Thread
{
	/**
	 * Number of tasks constructed but not yet finished, changed and read only while holding the
	 * class lock.
	 */
	private static int noOfTasks = 0;

	static final int MAX_NO_OF_TASKS = 5;


	/**
	 * The RESOURCE-TYPE element under test; RESULT attributes are written into its descendants
	 * during run.
	 */
	private Element resourceTypeNode = null;

	private TopoObject topoObject = null;

	/**
	 * Collects the additional properties of every group that passes; run copies them into the new
	 * object's properties before the fixed keys are set.
	 */
	private Properties additionalProp = new Properties();     

	/**
	 * Used when the RESOURCE-TYPE element's topologyClass attribute is blank.
	 */
	private static final String topologyClass = "com.adventnet.nms.applnfw.discovery.server.model.InetService";

	/**
	 * Constructor takes the topological object and the resource type information.
	 */
	public ConfigureTests(TopoObject obj, Element resourceTypeNode)
	{
		// Paired with the decrement at the end of run, so the count covers a task from
		// construction until its run returns.
		synchronized (ConfigureTests.class) {
			noOfTasks++;
		}
		topoObject = obj;
		this.resourceTypeNode = resourceTypeNode;

		// Both fields are assigned before the thread starts, so run sees them set.
		start();
	}

	
	/**
	 * This thread performs the resource profile test and discovers resource type.
	 */
	public void run()
	{
		
		long startTime = System.currentTimeMillis();
		try
		{
			//Resource type id
			String resourceName = resourceTypeNode.getAttribute("ID").trim();

			//This would be some class like com.adventnet.nms.applnfw.discovery.server.model.InetService
			String className = resourceTypeNode.getAttribute("topologyClass");

			// Shared by all tests of this task: tests set the port and user properties on it, and
			// the last port set goes into the new object's name.
			DiscoveryInfo disInfo = new DiscoveryInfo();
			disInfo.setTargetAddress (topoObject.getIpAddress() );

			String deviceName = topoObject.getName();

			Element testGroup = null;

			NodeList testGroupList = resourceTypeNode.getChildNodes();

			// Only the first element child is used as the root group; any later sibling elements
			// are not evaluated.
			for ( int index=0; index< testGroupList.getLength(); index++ )
			{
				Node node = testGroupList.item( index );
				if ( node.getNodeType()== Node.ELEMENT_NODE )
				{
					testGroup = (Element)node;
					break;
				}
			}

			// Sets RESULT on testGroup and fills additionalProp as a side effect; only the
			// attribute it leaves decides whether an object is created.
			updateParentInResourceProfile( testGroup, disInfo, topoObject.getProperties() );

			if (testGroup.getAttribute("RESULT").equalsIgnoreCase("true"))
			{
				ApplnLogManager.APPLNOUT.log(ApplnMonitorUtil.getString("Device/Net identified by Name : ")+topoObject.getName()+ApplnMonitorUtil.getString(" has been found to support ResourceType: ")+resourceName+ApplnMonitorUtil.getString("with type added"), 1);

				if (className.trim().equals(""))
				{
					className = topologyClass; //Depending on the topology model we are using  - Interface Level Manager
				}

				disInfo.setResourceType( resourceName );
				// Loaded by reflection; the class must be a ManagedObject with a public
				// no-argument constructor, and any failure lands in the Throwable handler below.
				ManagedObject mba = (ManagedObject)Class.forName( className ).newInstance();

				mba.setName(deviceName+"_"+resourceName+"_"+disInfo.getPortNo());
				Properties properties = new Properties();
				// Copied first, so the fixed keys set below replace any additional property of the
				// same name.
				properties.putAll( additionalProp);
		     
				                                                                               
    			properties.setProperty("interfaceName", deviceName);

				String targetAddr = deviceName;
				if(deviceName.startsWith("IF"))
					targetAddr = deviceName.substring(deviceName.indexOf("-")+1);

				properties.setProperty("targetName", targetAddr);
				properties.setProperty ("targetAddress", disInfo.getTargetAddress ());

				properties.setProperty("displayName", targetAddr + "_" + resourceName);

				properties.setProperty("discoveryStats", "true");
     
				properties.setProperty("type", resourceName);

				properties.setProperty("pollInterval", "120");

				String webNms = topoObject.getWebNMS();	
			
				if ( webNms != null )			
				{
					properties.setProperty("webNMS", webNms);
				}
                                           
				// Properties gathered during discovery are copied over the earlier ones, except
				// resourceType; the type key was already set from resourceName.
				Properties props = disInfo.getProperties ();

				Enumeration keysEnum = props.keys ();
				while( keysEnum.hasMoreElements () )
				{
					String key =(String) keysEnum.nextElement ();
					if ( key.equals("resourceType"))
					{
						continue;
					}
					properties.setProperty( key, props.getProperty( key ) );
				}

				Properties serverProperties = null;

				    
				try{
					// Status-poll settings apply only to resource types known to the
					// StatusPollXmlParser; errors here are printed and leave serverProperties
					// null.
					if(StatusPollXmlParser.getInstance().getResourceTypes().contains(resourceName))
					{		
						serverProperties = StatusPollXmlParser.getInstance().getTestProperties(resourceName);
						if(serverProperties != null)
						{
							// Cloned so that removing test-definition keys does not change the
							// parser's own copy.
							serverProperties = ((Properties)serverProperties.clone());
							serverProperties.remove("testClassName");
							serverProperties.remove("testName"); 			
							serverProperties.remove("testType");
							// A configured testInterval replaces the default pollInterval of 120
							// set above.
							String testInterval = (String)serverProperties.remove("testInterval");	    				
							if(testInterval != null)
								serverProperties.setProperty("pollInterval",testInterval);	    				
							serverProperties.setProperty("tester","usertest");
							serverProperties.setProperty("uClass","com.adventnet.nms.applnfw.statuspoll.server.ApplicationStatusPoller");
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				mba.setProperties(properties);
				if (serverProperties != null)
				{
					mba.setProperties (serverProperties);
				}
				else
				{
					// Without matching test settings the new object is not status polled.
					mba.setStatusPollEnabled (false);
				}

				if ( !topoObject.getManaged() )
				{
					mba.setManaged (false);
				}

				mba.setParentKey (deviceName);
				TopoAPI tpa= (TopoAPI)NmsUtil.getAPI("TopoAPI");

				// Locking the tested object means tasks for the same object convert it to a
				// container and add their children one after another.
				synchronized ( topoObject )
				{
					/* disabling InterfaceLevel status poll and making it a container */			
					if ( topoObject.getStatusPollEnabled() )
					{
						topoObject.setIsContainer(true);
						topoObject.setStatusPollEnabled(false);
						tpa.lock(topoObject, 3, 5);
						tpa.updateObject(topoObject, false, true);
					}

					tpa.addObject (mba);
				}
			}
		}
		catch(Throwable e)
		{
			// Any failure, including reflection and parse errors, is printed here and execution
			// falls through to the decrement, so the counter still drops.
			e.printStackTrace();
		}
		synchronized (ConfigureTests.class) {
			noOfTasks--;
		}
	}


	/**
	 * This method will perform the resource profile tests
	 * @param element RESOURCE-TEST element whose first child element is the test
	 * @param disInfo Data that has to be used in an external java class
	 * @param httpParsedData Properties of the topology object under test
	 */
	public boolean performResourceProfileTests(Element element, DiscoveryInfo disInfo, Properties httpParsedData)
	{
		// Result defaults to false; the RESOURCE-TEST element itself is not the test, its first
		// element child is.
		boolean flagResult = false;
		NodeList subChildren = element.getChildNodes();
		for(int subChild = 0; subChild < subChildren.getLength(); subChild++)
		{
			Node subNode = subChildren.item(subChild);
			if(subNode.getNodeType() == Node.ELEMENT_NODE)
			{
				// From here on, element is the test element, and that is where RESULT is written
				// at the end.
				element = (Element)subNode;
				break;
			}
		}
		// Attributes of the test and its descendants are flattened, and any earlier RESULT is
		// dropped so it is not handed to the test.
		Properties attributes = loadTestAttributes(element);
		attributes.remove("RESULT");
		disInfo.setUserProperties(attributes);
		String elementName = element.getNodeName();
		String className = (String) attributes.remove("className");

		String externalTimeOut = (String) attributes.remove("timeout");
		// Default timeout is 5; a non-numeric timeout throws here, outside any local handler, and
		// aborts the whole run.
		int timeOut = 5;

		if ( externalTimeOut != null )
		{
			timeOut = Integer.parseInt(externalTimeOut);
		}
		if(elementName.equals("OBJECT-PROPERTY-TEST"))
		{
			flagResult = compareObjectProperties(element, httpParsedData);
		}
		else if(elementName.equals("SNMP-PROPERTY-TEST"))
		{
			SnmpTest snmpTest = new SnmpTest();
			// SNMP defaults of port 161 and community "public" are replaced by the object's
			// snmpport and community properties when present.
			int port = 161;
			String community = "public";

			String port1 = (String)httpParsedData.get("snmpport");
			String comm = (String)httpParsedData.get("community");

			if(comm != null)
				community = comm;

			if(port1 != null)
				port = Integer.parseInt(port1);

			disInfo.setPortNo (port);
			flagResult = snmpTest.snmpPropertyTest( disInfo, timeOut, community, element);
		}
		else
		{
			try
			{
				// Any other test tag names a class that must implement ResourceTypeIfc; load or
				// test failures give false.
				ResourceTypeIfc rTIfc = (ResourceTypeIfc) Class.forName(className).newInstance();
        		    	
				String tempPort = null;
				tempPort = (String)attributes.remove("portNo");

				if(tempPort != null)
				{
					// Ports are tried in order until one passes: with "80,8080", 80 is checked
					// first and 8080 only if 80 fails, leaving the passing or last tried port on
					// disInfo.
					StringTokenizer portNoTokens = new StringTokenizer(tempPort, ",");
					while(portNoTokens.hasMoreTokens() && !flagResult)
					{
						String portNoToken = portNoTokens.nextToken();
						if(portNoToken != null)
						{
							disInfo.setPortNo (Integer.parseInt(portNoToken.trim()));
							ApplnLogManager.APPLNOUT.log(ApplnMonitorUtil.getString("Printing properties used for resource discovery:")+disInfo.getProperties(), 4);
							flagResult = rTIfc.checkResourceType(disInfo, timeOut);
						}
					}
				}
				else
				{       	
					// With no port list the test runs once with port 0.
					int port = 0;
					disInfo.setPortNo (port);
					ApplnLogManager.APPLNOUT.log(ApplnMonitorUtil.getString("Printing properties used for resource discovery:")+disInfo.getProperties(), 4);
					flagResult = rTIfc.checkResourceType(disInfo ,timeOut);
				}
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
				flagResult = false;
			}
		}

		// Written back so that the enclosing group and run can read the outcome from the DOM.
		element.setAttribute("RESULT",String.valueOf(flagResult));
		return flagResult;
	}


	/**
	 * Reads ADDITIONAL-RESOURCE-PROP children of a passing group: SNMP-PROPERTY values are fetched
	 * over SNMP and USER-PROPERTY values are taken literally; a later property with the same name
	 * overwrites an earlier one. Errors are printed and whatever was gathered so far is returned.
	 */
	private Properties getAdditionalProperties(Element parentElement, DiscoveryInfo disInfo, Properties httpHeaderProperties)
	{

		Properties additionalProperties = new Properties();
		
		try 
		{

			NodeList childList = parentElement.getChildNodes();

			for(int i = 0; i < childList.getLength(); i++)
			{
				Node childNode = childList.item(i);

				if(childNode.getNodeType() != Node.ELEMENT_NODE) { continue; }

				Element child1 = (Element)childNode;

				if(child1.getNodeName().equalsIgnoreCase("ADDITIONAL-RESOURCE-PROP"))
				{
					NodeList subChildList = child1.getChildNodes();

					for(int j = 0; j < subChildList.getLength(); j++)
					{
						Node subChildListNode = subChildList.item(j);

						if(subChildListNode.getNodeType() != Node.ELEMENT_NODE) { continue; }

						Element child = (Element)subChildListNode;


						if(child.getNodeName().equalsIgnoreCase("SNMP-PROPERTY"))
						{
							SnmpTest snmpTest = new SnmpTest();

							String propertyName = child.getAttribute("propertyName").trim();
							String snmpport = (String) httpHeaderProperties.get ("snmpport");
							String snmpcomm = (String) httpHeaderProperties.get ("community");
							int port = 161;
							String community = "public";

							if(snmpport != null)
								port = Integer.parseInt(snmpport);

							// This sets the port on the clone the caller passes in, not on the
							// task's main DiscoveryInfo.
							disInfo.setPortNo  (port);	

							if(snmpcomm != null)
								community = snmpcomm;

							// A null SNMP value leaves the property out.
							String returnVal = snmpTest.getSnmpValue (disInfo, community, child);

							if(propertyName != null && returnVal != null)
							{
								additionalProperties.put(propertyName, returnVal);
							}

						}
						else if(child.getNodeName().equalsIgnoreCase("USER-PROPERTY"))
						{
					              			
							String propertyName = child.getAttribute("propertyName").trim();
							String propertyValue = child.getAttribute("propertyValue").trim();
							if(propertyName != null && propertyValue != null)
							{
								additionalProperties.put(propertyName, propertyValue);
							}
						        			
						}
					}				

				}

			}

		}
		catch(Exception Exp)
		{
			Exp.printStackTrace();
		}

		return additionalProperties;
	}

	/**
	 * An empty condition or "all" gives numTests, and "any-N" gives N; any other text gives 0.
	 */
	private int conditionStringToInt(String condition, int numTests)
	{
		int conditionInt = 0;
		if (condition.equals(""))
		{
			condition = "all";
		}
		condition = condition.toLowerCase();
		if(condition.equals("all"))
		{
			conditionInt = numTests;
		}
		else
		{
			if(condition.startsWith("any-"))
			{
				int startIndex = condition.indexOf("-");
				conditionInt = Integer.parseInt(condition.substring(startIndex+1));
			}
		}
		return conditionInt;
	}

	/**
	 * Counts the element children that are tests or groups; ADDITIONAL-RESOURCE-PROP elements are
	 * left out.
	 */
	private int getNoOfTests(NodeList nodeList)
	{
		int tempCount = 0;
		Node node;

		for(int i = 0; i < nodeList.getLength(); i++)
		{
			node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			if(node.getNodeName().equalsIgnoreCase("ADDITIONAL-RESOURCE-PROP"))
			{
				continue;
			}
			else
			{
				tempCount++;
			}
		}
		return tempCount;
	}

	/**
	 * A null group, which happens when a RESOURCE-TYPE element has no element child, is left
	 * undecided.
	 */
	private void updateParentInResourceProfile(Element parentElement, DiscoveryInfo disInfo, Properties httpHeaderProperties)
	{
		if(parentElement == null)
		{
			return;
		}

		int conditionInt;
		int passingTests = 0;
		int testsDone = 0;

		// Number of passing children needed for this group to pass.
		conditionInt = convertConditionToInt(parentElement.getAttribute("CONDITION"), parentElement);

		NodeList childList = parentElement.getChildNodes();

		for(int i =0; i<childList.getLength(); i++)
		{

			Node childNode = childList.item(i);

			if(childNode.getNodeType() != Node.ELEMENT_NODE) { continue; } 

			Element child  = (Element)childNode; 

			if(child.getNodeName().equalsIgnoreCase("RESOURCE-TEST"))
			{
				// A RESOURCE-TEST counts toward both passes and tests done; a nested TEST-GROUP is
				// evaluated recursively and only counts when it passes.
				if(performResourceProfileTests(child, disInfo, httpHeaderProperties))
				{
					passingTests++;
				}
				testsDone++;

			}// End of if("RESOURCE-TEST")
			else if(child.getNodeName().equalsIgnoreCase("TEST-GROUP"))
			{
				updateParentInResourceProfile(child, disInfo, httpHeaderProperties);

				if((child.getAttribute("RESULT")).equalsIgnoreCase("true"))
				{
					passingTests++;
				}
			}// End of if("TEST-GROUP")

			// Stops early once enough children pass: with CONDITION "any-1" and three tests, if
			// the first passes the other two never run.
			if(passingTests >= conditionInt )
			{
				parentElement.setAttribute("RESULT","true");

				// Clone so that the SNMP port set while reading additional properties does not
				// change the port used for the object's name.
				DiscoveryInfo discoveryNew = (DiscoveryInfo)disInfo.clone ();

				Properties addiProps = getAdditionalProperties(parentElement, discoveryNew , httpHeaderProperties);

				additionalProp.putAll(addiProps);

				return;
			}
			else if((passingTests + getNoOfTests(childList) - testsDone) < conditionInt)
			{
				parentElement.setAttribute("RESULT","false");
				return;
			}

		}// End of childList.getLength()

		// Reached when the loop does not decide; for example, a group with no test children and
		// CONDITION "all" needs 0 passes and so passes here.
		if(passingTests >= conditionInt )
		{

			parentElement.setAttribute("RESULT","true");

			DiscoveryInfo discoveryNew = (DiscoveryInfo)disInfo.clone ();

			Properties addiProps = getAdditionalProperties(parentElement, discoveryNew , httpHeaderProperties);

			additionalProp.putAll(addiProps);

		}
		else
		{
			(parentElement).setAttribute("RESULT","false");	
		}

	}


	/**
	 * This method will load the test attributes from the Element and add them to getUserProperties
	 */
	private Properties loadTestAttributes(Element element)
	{
		Properties userProps = new Properties();
		// Compare elements contribute nothing, and a TEST-CASE contributes only its testProperty
		// mapped to its expectedValue.
		if(element.getTagName().equals("STRING-COMPARE") || element.getTagName().equals("NUMERIC-COMPARE"))
		{
			return userProps;
		}
		else if(element.getTagName().equals("TEST-CASE"))
		{
			userProps.put(element.getAttribute("testProperty"), element.getAttribute("expectedValue"));
			return userProps;
		}

		NamedNodeMap nodeAttributes = element.getAttributes();
		Node node;
		Node childNode;

		for(int attCount=0; attCount < nodeAttributes.getLength(); attCount++)
		{

			node = nodeAttributes.item(attCount);
			// Attribute names and values are trimmed before storing.
			userProps.put(node.getNodeName().trim(), node.getNodeValue().trim());

		}

		NodeList childList = element.getChildNodes();

		for(int i = 0; i < childList.getLength(); i++)
		{

			childNode = childList.item(i);

			if (childNode.getNodeType() != Node.ELEMENT_NODE) { continue; }

			// Child attributes are merged recursively and overwrite the parent's values, except
			// number, smtpPort and popPort, which build comma lists.
			Properties tempProps = loadTestAttributes((Element)childNode);
			Enumeration keysEnum = tempProps.keys();

			while(keysEnum.hasMoreElements())
			{

				String key = (String)keysEnum.nextElement();
				String value = tempProps.getProperty(key);

				if(key.equals("number"))
				{

					// A service port configured for this resource type replaces any port list;
					// otherwise number values from children such as 80 and 8080 become "80,8080".
					String servicePort = ApplnDiscovery.getServicePort(resourceTypeNode.getAttribute("ID"));

					if(servicePort != null)
					{
						userProps.setProperty("portNo", servicePort);
					}
					else
					{

						String ports = userProps.getProperty("portNo");

						if(ports == null)
						{
							userProps.setProperty("portNo", value);
						}
						else
						{

							StringBuffer modPorts = new StringBuffer(ports);
							modPorts.append(",").append(value);
							userProps.setProperty("portNo", modPorts.toString());

						}

					}

				}
				else if(key.equals("smtpPort"))
				{
					String ports = userProps.getProperty("smtpPort");

					if(ports == null )
					{
						userProps.setProperty("smtpPort", value);
					}
					else
					{
						StringBuffer modPorts = new StringBuffer(ports);
						modPorts.append(",").append(value);
						userProps.setProperty("smtpPort", modPorts.toString());
					}

				}
				else if(key.equals("popPort"))
				{					
					String ports = userProps.getProperty("popPort");

					if(ports == null ) 
					{
						userProps.setProperty("popPort", value);
					}
					else
					{
						StringBuffer modPorts = new StringBuffer(ports);
						modPorts.append(",").append(value);
						userProps.setProperty("popPort", modPorts.toString());
					}

				}
				else
				{
					userProps.put(key, value);
				}

			}

		}

		return userProps;
	}// End of loadTestAttributes()

	
	/**
	 * This method will compare the given properties against the expected
	 * values configured in the child elements of the test element
	 * @param rootElement
	 * @param httpParsedData - Contains the properties to be compared
	 */
	private boolean compareObjectProperties(Element rootElement, Properties httpParsedData)
	{
		// Every element child must pass; the first one that fails or is incomplete makes the
		// result false, and a test with no element children passes.
		NodeList objectPropsList = rootElement.getChildNodes();
		Node node;
		Element objectProp;
		for(int i = 0; i < objectPropsList.getLength(); i++)
		{
			node = objectPropsList.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE)
			{
				objectProp = (Element)node;
				String firstProperty = objectProp.getAttribute("testProperty");
				String condition = objectProp.getAttribute("testCondition");
				String secondProperty = objectProp.getAttribute("expectedValue");
                			
				String propValue = httpParsedData.getProperty(firstProperty);
				// A property that is missing from the object, or a blank attribute on the test,
				// fails the whole test.
				if(firstProperty == null || condition == null ||
						secondProperty == null || propValue == null || firstProperty.trim().equals("") ||
						condition.trim().equals("") || secondProperty.trim().equals(""))
				{
					return false;
				}
				else
				{
					boolean result = StringCompare.stringCompare (propValue, condition, secondProperty);
					if(!result)
					{
						return false;
					}
				}
			}
		}
		return true;
	}


  static int getNoOfTasks()
  {
    // Read under the same class lock used by the constructor and run.
    synchronized (ConfigureTests.class) {
      return noOfTasks;
    }
  }

	/**
	 * Like conditionStringToInt, but counts the tests itself, and any value other than all or
	 * any-N is logged and treated as all.
	 */
	private int convertConditionToInt(String condition,Node element)
	{
		int conditionInt = 0;
		if (condition.equals(""))
		{
			condition = "all";
		}
		condition = condition.toLowerCase();
		int tempNoofTests = 0;
		NodeList childList =element.getChildNodes();
		for(int childIdx=0; childIdx<childList.getLength(); ++childIdx)
		{
			Node childNode = childList.item(childIdx);
			//ADDITIONAL-RESOURCE-PROP tags are not counted as tests
			if(childNode.getNodeName().equalsIgnoreCase("ADDITIONAL-RESOURCE-PROP"))
				continue;
			if(childNode.getNodeType() == Node.ELEMENT_NODE)
				++tempNoofTests;
		}
		if(condition.equals("all"))
		{
			conditionInt = tempNoofTests;
		}
		else
		{
			if(condition.startsWith("any-"))
			{
				int startIndex = condition.indexOf("-");
				// "any-2" gives 2; a non-numeric suffix throws NumberFormatException to the
				// caller.
				conditionInt = Integer.parseInt(condition.substring(startIndex+1));
			}
			else
			{
				conditionInt = tempNoofTests;
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Invalid value for CONDITION given in ApplicationDiscovery.xml:")+condition+ApplnMonitorUtil.getString(".Using CONDITION value as 'all'"), null);
			}
		}
		return conditionInt;
	}

}
