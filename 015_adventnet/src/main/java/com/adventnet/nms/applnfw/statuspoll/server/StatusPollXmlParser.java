/*
 * Loads ApplicationStatusPoll.xml from conf/application under NmsUtil.AIM_ROOT with a validating
 * parser and keeps a table from each resource element's ID attribute to the properties of its
 * test. getInstance creates the single parser lazily, and the parser parses when constructed.
 * reInitializeWithUpdatedXml parses again and replaces the table. ApplicationStatusPoller and
 * StatusPollDiscFilter read the table through getTestProperties and getResourceTypes.
 */
package com.adventnet.nms.applnfw.statuspoll.server;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.SAXErrorHandler;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.crimson.parser.Resolver;
import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StatusPollXmlParser
{
   /**
    * Maps each resource type ID to its test Properties; stays null until a load gets past parsing
    * the document.
    */
   private Hashtable resourceProfileTable;
   private static StatusPollXmlParser xmlParser = null;
   /**
    * The last successfully parsed document, returned by getBufferXml.
    */
   private XmlDocument xmlDoc = null;
   
   private StatusPollXmlParser()
   {
      parseAndLoadStatusPollXml();
   }
   public XmlDocument getBufferXml()
   {
      return xmlDoc;
   }
   
   public void reInitializeWithUpdatedXml()
   {
      parseAndLoadStatusPollXml();
   }
   
   public static StatusPollXmlParser getInstance()
   {
      if( xmlParser == null)
      {
         xmlParser = new StatusPollXmlParser();
      }
      return xmlParser;
   }
   private void parseAndLoadStatusPollXml()
   {
      String filename = NmsUtil.AIM_ROOT + "conf"+File.separator+"application"+File.separator+"ApplicationStatusPoll.xml";
      InputSource is = null;
      try
      {
         is = Resolver.createInputSource( new File(filename));
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance("org.apache.crimson.jaxp.DocumentBuilderFactoryImpl", null);
         factory.setValidating(true);
         DocumentBuilder builder = factory.newDocumentBuilder();     
         builder.setErrorHandler( new SAXErrorHandler());
         // A parse failure returns before the table is rebuilt, so a failed reload keeps the
         // previous table and document.
         xmlDoc = (XmlDocument) builder.parse( is);
      } catch( Throwable t) {
         ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while parsing XML ") , t);
         return ;
      }
      
      if( xmlDoc == null)
      {
      	ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Xml Document is null. Please make sure the correct xml is present in the conf directory"), null);
      	return;
      }
      
      try
      { 
	 // Each successful load replaces the table with a fresh one.
	 resourceProfileTable = new Hashtable();
	 Element root = xmlDoc.getDocumentElement();
         String rootName = root.getTagName();
         root.normalize(); 
         NodeList child = root.getChildNodes();
         Node child_node = null;
         for(int i=0;i<child.getLength();i++)
         {
            child_node = child.item(i);
            if(child_node.getNodeType()==Node.ELEMENT_NODE)
            {
               Element resourceConfelement_node = (Element)child_node;
               NodeList tests_elementList = resourceConfelement_node.getChildNodes();
               // Each child element of a resource element is one test. When a resource holds
               // several tests, each put overwrites the previous one, so the last test listed is
               // kept.
               for(int j=0;j<tests_elementList.getLength();j++)
               {
                  Node test_Node = tests_elementList.item(j);
                  if(test_Node.getNodeType() == Node.ELEMENT_NODE)
                  {
                     Element testElement = (Element)test_Node;
                     Hashtable  testproperties = createTestProperties(testElement);
                     // testType records the test element's tag name. It is added after the
                     // attributes, so it replaces any attribute of the same name.
                     testproperties.put("testType",testElement.getNodeName());
                     String  nodeType = resourceConfelement_node.getAttribute("ID");
                     resourceProfileTable.put(nodeType,testproperties);
                  }
               }
            
            }
         }
      }
      catch(Exception ex)
      {
         ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception during parsing and loading ApplicationStatusPoll : "),ex);
      }
  }
    /**
     * Flattens one test element into Properties: first its own attributes, then testProperty
     * mapped to expectedValue for each TEST-CASE child, and all attributes of any other child
     * element. Later entries replace earlier ones with the same name.
     */
    private Properties createTestProperties( Element testNode)
    {
        Properties testProperties = new Properties();
        NamedNodeMap namedNodeMap =  testNode.getAttributes();
        for(int k=0;k<namedNodeMap.getLength();k++)
        {
            Node temp = namedNodeMap.item(k);
            testProperties.put(temp.getNodeName(),temp.getNodeValue());
        }
        NodeList testPropertiesList = testNode.getChildNodes();
        for(int l = 0; l < testPropertiesList.getLength(); l++)
        {
            Node node = testPropertiesList.item(l);
            if(node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element)node;
                String elementName = element.getTagName();
                if(elementName.equals("TEST-CASE"))
                {
                    String TestCaseName = element.getAttribute("testProperty");
                    String TestCaseValue = element.getAttribute("expectedValue");
                    testProperties.put(TestCaseName, TestCaseValue);
                }
                else
                {
                    NamedNodeMap nodes = element.getAttributes();
                    for(int a=0;a<nodes.getLength();a++)
                    {
                        Node temp = nodes.item(a);
                        testProperties.put(temp.getNodeName(),temp.getNodeValue());
                    }
                }
            }
        }
        return testProperties;
    }
    public Properties getTestProperties(String nodeType)
    {
        return (Properties)resourceProfileTable.get(nodeType);
    }
    /**
     * When no table was loaded, an empty one is created, so callers get an empty set rather than
     * null.
     */
    public Set getResourceTypes(){
        if(resourceProfileTable != null)
            return resourceProfileTable.keySet();
        else{
            resourceProfileTable = new Hashtable();
            return resourceProfileTable.keySet();
        }
    }
}
