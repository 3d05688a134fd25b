package com.adventnet.nms.edp.utils;

import com.adventnet.nms.edp.utils.xml.XmlUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** The class to create the Packager.xml during EDP Packaging
 */
public class Packager
{
	  // The name of the Eclipse project
	  private String projectName   = "" ;
	  // The directory where the project is present
	  private String projectDir    = "" ;
	  // The directory where the NAR archive will be created
	  private String outputDir     =	"" ;
	  // The name of the application
	  private String appName       =	"" ;
	  // The version of the application 
	  private String version       = "1.0" ;
	  // Configuration files and their target directory needed during runtime
	  private Properties additionalResources =	null	;
	  private String narpath	   = "" ;
	  // Readme file to be added to package
	  private String readMePath    = "" ;
	  // The resource copy exclusion filters
	  private String resourceCopyExclusionFilters = "";
	  /**
	   * Created only in the six-argument constructor. The names of top-level resource directories
	   * collect here.
	   */
	  Vector dirNamesVec;
	  /**
	   * Maps a jar name to its type, such as "server" or "client".
	   */
	  Hashtable jarEntry;
	  String file;
	  Element fileNode;
	  /**
	   *The Constructor with the parameters - project name and the project directory
	   @param pName - The name of the Eclipse project
	   @param pDir - The directory where the eclipse project is available
	   */
	  public Packager(String pName, String pDir)
	  {
	  	 projectName = pName;
	  	 projectDir = pDir;
	  	 outputDir = pDir;
	  	 appName = pName;
	  	 IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		 IJavaProject ijava = JavaCore.create(proj);
		 if(ijava != null)
		 {
			// Only the options set on the project itself are read, not the inherited workspace
			// defaults.
			Hashtable options = (Hashtable)ijava.getOptions(false);
			if(options.get("org.eclipse.jdt.core.builder.resourceCopyExclusionFilter") != null)
				this.resourceCopyExclusionFilters = (String)options.get("org.eclipse.jdt.core.builder.resourceCopyExclusionFilter");
			else
				this.resourceCopyExclusionFilters = "*.classpath,*.project,.settings/,CVS/,"+projectName+"link/";
		 }
	  }
	  
	/**
	 * The Constructor with the parameters - projectName, projectDirectory, OutputDirectory, NarName, version, readme file
	 * @param pName   - the name of the Eclipse project
	 * @param pDir    - the directory where project is available
	 * @param oDir    - the directory where the NAR file will be created
	 * @param appName - name of the NAR file
	 * @param version - version of the NAR file
	 * @param readMe  - the path of the readme file
	 */
	public Packager(String pName, String pDir, String oDir,
			String appName, String version, String readMe)
	 {
	  	 projectName = pName;
	  	 projectDir = pDir;
	  	 outputDir = oDir;
	  	 this.appName = appName;
	  	 this.version = version;
	  	 this.readMePath = readMe;
	  	 dirNamesVec = new Vector();
	  	 jarEntry = new Hashtable();
	  	 IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		 IJavaProject ijava = JavaCore.create(proj);
		 if(ijava != null)
		 {
			Hashtable options = (Hashtable)ijava.getOptions(false);
			if(options.get("org.eclipse.jdt.core.builder.resourceCopyExclusionFilter") != null)
				this.resourceCopyExclusionFilters = (String)options.get("org.eclipse.jdt.core.builder.resourceCopyExclusionFilter");
			else
				this.resourceCopyExclusionFilters = "*.classpath,*.project,.settings/,CVS/,"+projectName+"link/";
		 }
	  }
	  /**
	   * Cached result of getProjectDetails.
	   */
	  Hashtable table = null;
	  /*Reads the WEBNMS attributes and the configuration files from the ProjectDetails.xml file
	   * @return the Hashtable containing the WEBNMS attributes and the configuration files, or null if the file cannot be read
	   */
	  private Hashtable getProjectDetails()
	  {
	  	// The details are parsed again whenever the cached table lacks installDir. That happens
	  	// after a failed parse or when there is no WEBNMS element, because then table stays the
	  	// new Hashtable filled in below.
	  	if(table == null || table.get("installDir")==null)
	  	{	
	  	  File file = new File(projectDir+File.separator+"ProjectDetails.xml");
	  	  table = new Hashtable();
	  	  Properties files = new Properties();
	  	  Document document = null;
	      try
	      {
	         document = XmlUtil.parseAndCreateDocument(file);
	      }
	      catch(ParserConfigurationException e)
	      {
	         System.out.println("ParseConfig exception while parsing ProjectDetails.xml file "+e.getMessage());
	      }
	      catch(SAXException e)
	      {
	         System.out.println("SAXException while parsing file"+e.getMessage());
	      }
		  catch(IOException e)
	      {
	         System.out.println("IO Exception while parsing file"+e.getMessage());
	      }
	      if(document == null)
	      	return null;
	      NodeList list = document.getChildNodes();
		  if(list.getLength()<1)
		  {
		  	System.out.println("Error in reading ProjectDetails.xml file");
		  	return  null;
		  }
		  // The first child node of the document is taken as the project element.
		  Node projectNode = list.item(0);
		  NodeList nodes = projectNode.getChildNodes();
		  for(int i=0;i<nodes.getLength();i++)
		  {
		  	Node node = nodes.item(i);
		  	if(node.getNodeName().equals("WEBNMS"))
		  		table = getAttributeList(node);
		  	else if(node.getNodeName().equals("CONFIGURATION_FILES"))
		 	{
		 		NodeList children = node.getChildNodes();
		 		for(int j=0;j<children.getLength();j++)
		 		{
		 			Node fileNode = children.item(j);
		 			// Child nodes without attributes, such as whitespace text, are skipped. For a
		 			// repeated name, the later targetDir wins.
		 			if (fileNode.hasAttributes())
	  				{
		 				Hashtable temp = getAttributeList(fileNode);
						files.setProperty((String)temp.get("name"),(String)temp.get("targetDir"));
	  				}
		 		}
		 	}
		  }
		  table.put("CONFIGURATION_FILES",files);
	  	}
		return table;
	  }
	  /**
	   * Creates the Packager.xml file using the information in ProjectDetails.xml file and using it to create the binary
	   */
	 	  
	  public void createPackager(IProgressMonitor monitor)
	  	throws InterruptedException
	  {
	  	try
	  	{
	  		// The 50 units are split as 5 after the builder, 5 after writing and 40 for the NAR
	  		// packaging sub-monitor.
	  		monitor.beginTask("Create Packager..", 50);
			String file = projectDir + File.separator + "Packager.xml";
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = null;
			try
			{
				docBuilder = docBuilderFactory.newDocumentBuilder();
			}
			catch(Exception e)
			{
				getProjectDetails();
				System.out.println("Error occured while creating the document builder");
			}
      		monitor.worked(5);
			Document xmlDoc = docBuilder.newDocument();
			Element rootElement = xmlDoc.createElement("PACKAGER");
      		
			// Add the packaging parameters as attributes of the root element
			Properties parameters = getParameters();
			// If ProjectDetails.xml cannot be read, no Packager.xml is written. The finally block
			// still ends the monitor.
			if(parameters == null)
				return;
			Enumeration en = parameters.propertyNames();
			while(en.hasMoreElements())
			{
				String key = (String) en.nextElement();
				// Each entry is removed from parameters as it becomes an attribute of the root
				// element.
				String value = (String) parameters.remove(key);
				try
				{
					addAttribute(rootElement,key, value);
				}
				catch(Exception e)
				{
					System.out.println("Error occured while adding the attribute : "+ key + " with value : "+value);
				}
			}
	    	xmlDoc.appendChild(rootElement);
	    	parameters = null;
	    	
	     	// The children are appended in this order: README, ADDITIONAL_RESOURCES,
	     	// PACKAGED_JARS, then NAR. addEndorsedJars depends on PACKAGED_JARS already being
	     	// present.
	     	addReadmeTag(xmlDoc, rootElement);
		    // Add Resource Information
		    addAdditionalResourcesTag(xmlDoc, rootElement);
		    
		    // Add the Packaged Jars Information
		    addPackagedJarsTag(xmlDoc, rootElement);
		    // Add the client NAR Information
		    addClientNarTag(xmlDoc, rootElement);
		    
		    
			// Create the packager.xml - Write the document to the xml file
			try
			{
				// A failed write is only logged, and packaging still runs with the in-memory
				// document.
				XmlUtil.writeToXML(xmlDoc, file);
				monitor.setTaskName("Writing to xml..");
				monitor.worked(5);
			}
			catch (Exception e)
			{
				System.out.println("Error occured while writing the Packager.xml file."+ e);
				e.printStackTrace();
			}
			try
			{
				NarPackager sp =new NarPackager();
				sp.packageProject(file,xmlDoc,new SubProgressMonitor(monitor,40));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	  	}
  		catch (OperationCanceledException e)
  		{
  			// Cancellation from the monitor is reported to the caller as InterruptedException.
  			throw new InterruptedException();
  		}
  		finally
  		{
  			monitor.done();
  		}
	  	
	  }
	  
	  private Properties getParameters() 
	  {
	  	Hashtable details = getProjectDetails();
	  	if(details == null)
	  		return null;
	  	Properties files = (Properties)details.get("CONFIGURATION_FILES");
	  	setAdditionResourceInformation(files);
	  	Properties prop = new Properties();
	  	prop.setProperty("outputDir",outputDir);
	  	prop.setProperty("applicationName", appName);
	  	prop.setProperty("projectName", projectName);
	  	prop.setProperty("version", version);
	  	prop.setProperty("selective", "true");
	  	prop.setProperty("srvrJarInClientClasspath", "false");
	  	// The WEBNMS element must carry productVersion, servicePackVersion and productContext.
	  	// Properties is a Hashtable and rejects a null value with NullPointerException. The
	  	// exclusion filter must likewise be non-null.
	  	prop.setProperty("WebNMSVersion",(String)details.get("productVersion"));
	    prop.setProperty("ServicePackVersion",(String)details.get("servicePackVersion"));
	    prop.setProperty("ProductContext",(String)details.get("productContext"));
	  	prop.setProperty("outputFilter",resourceCopyExclusionFilters);
    	return prop;
	  }

	  /* Add Readme tag 
	   * @param XML Document
	   * @param rootNode - root Node of the document
	   */
	  private void addReadmeTag(Document xmlDoc,Element rootNode)
	  {
	  	// A README entry is written only when a path was given. It always targets
	  	// NetMonitor/build.
	  	if (readMePath.length()>0)
		{
	  		Element readmeNode= xmlDoc.createElement("README");
			try
			{
				addAttribute(readmeNode,"name",readMePath);
				addAttribute(readmeNode,"targetDir","NetMonitor/build");
			}
			catch(Exception e)
			{
				System.err.println("Error occured while writing README file entry."+e.getMessage());
				e.printStackTrace();
			}
			rootNode.appendChild(readmeNode);
		}	
	  }
	  
	  /*Adds the Additional files and directories to the Packager xml (Eg:-config files etc..)
	   * @param Xml Document
	   * @param  rootNode - root Node of the document
	   */
	  private void addAdditionalResourcesTag(Document xmlDoc,Element rootNode)
	  {
	    Element fileNode = xmlDoc.createElement("ADDITIONAL_RESOURCES");

	    // Add all the Directories in the resources Directory 
	    addResourceDirectories(xmlDoc,fileNode);
	    Enumeration en=null;	
	    // With no configuration files, no FILE entries are added.
	    if(additionalResources != null)
	    	en = additionalResources.propertyNames();
	    while(en!=null && en.hasMoreElements())
	    {
			Vector fileDir = new Vector();
	    	String name = (String) en.nextElement();
	    	
	    	// The name is split on the platform separator, so names must use it.
	    	StringTokenizer st = new StringTokenizer(name, File.separator);
			while(st.hasMoreTokens())
	        {
				fileDir.add(st.nextToken());
	        }
			String target = additionalResources.getProperty(name);
	    	// Only the name of the immediate parent directory is compared with the top-level
	    	// resource directories. For "resources/conf/a.xml" the tokens are [resources, conf,
	    	// a.xml], so the file is skipped if "conf" was added as a DIR. Each name must contain
	    	// at least one separator.
	    	if(!dirNamesVec.contains(fileDir.get(fileDir.size()-2)))	// Skip files whose parent directory is already added
	    		 addFileNode(xmlDoc, fileNode,name,target,null);
	    }
	    rootNode.appendChild(fileNode);
	  }
	  
	  /**
	   * Add the Additional Resources Information
	   * @param prop - the properties related to the additional resources
	   */
	  private void setAdditionResourceInformation(Properties prop)
	  {
	  	this.additionalResources = prop;
	  }
	
	  /**
	   * Add a DIR Node to the xml
	   * @param Xml Document
	   * @param node - the root node information
	   * @param name - name of the directory
	   * @param target - the target directory
	   */
	  private void addDirectoryNode(Document xmlDoc, Element node, 
	  								String name, String target)
	  {
	  	Element dirNode = xmlDoc.createElement("DIR");
	  	try
	  	{
	  		addAttribute(dirNode, "name", name);
	  		addAttribute(dirNode, "targetDir", target);
	  		// Each resource directory is copied with everything below it, which is why files under
	  		// it are skipped later.
	  		addAttribute(dirNode, "recurse","true");
	  	}
	  	catch(Exception e)
	  	{
	  		System.out.println("Error occured while adding the DIR element. " +
	  							"DirName : "+ name);
	  		e.printStackTrace();
	  	}
	  	node.appendChild(dirNode);
	  }
	
	  /**
	   * Add all the Available Directories in the resources Directory 
	   * @param Xml Document
	   * @param node - the root node information
	   */
	  private void addResourceDirectories(Document xmlDoc, Element node)
	  {
	  	File resDir = new File(projectDir+File.separator+"resources");
	   	// Without a resources directory listFiles returns null and no DIR entries are added. Only
	   	// its top-level directories are taken.
	   	File[] dirs = resDir.listFiles(new DirFilter());
	   	if(dirs == null)
	   		return;
	    Vector dirNames = new Vector();
	    for(int i=0;i<dirs.length; i++)
	    {
	    	dirNames.add(dirs[i].getAbsolutePath());
	    }
	    for(int i=0;i<dirNames.size(); i++)
	    {
	    	String name = (String) dirNames.get(i);
	    	// The target is the path relative to resources. For example, "/p/resources/conf" gives
	    	// "conf", which is written as "./conf".
	    	String target = name.substring(resDir.getAbsolutePath().length()+1,
	    	                				name.length());
	    	dirNamesVec.add(target);
	    	addDirectoryNode(xmlDoc, node, name, "."+File.separator+target);
	    }
	  }
	  
	class DirFilter implements FileFilter
	{
		public boolean accept(File pathName)
		{
			// Accepts directories only.
			if(pathName.isDirectory())
				return true;
			return false;
		}
	} 
		
	  /**
	   * Add a FILE Node to the xml
	   * @param Xml Document
	   * @param node - the root node information
	   * @param name - name of the file
	   * @param target - the target directory
	   * @param type - the type of the file
	   */
	private void addFileNode(Document xmlDoc,Element node,
								String name, String target, String type)
	{
		Element fileNode = xmlDoc.createElement("FILE");
	  	try
	  	{
	  		addAttribute(fileNode, "name", name);
	  		addAttribute(fileNode, "targetDir", target);
	  		if(type!=null)
	  			addAttribute(fileNode, "type", type);
	  	}
	  	catch(Exception e)
	  	{
	  		System.out.println("Error occured while adding the FILE element. " +
	  							"FileName : "+ name);
	  		e.printStackTrace();
	  	}
	  	node.appendChild(fileNode);
	}
	
	private boolean getNodewithTagname(Document xmlDoc,String tagname)
	{
		NodeList check = xmlDoc.getElementsByTagName(tagname);
		if(check.getLength()==0)
			return false;
		return true;
	}
	/**
   * Creates PACKAGED_JARS Node in the PACKAGER.xml
   * @param xmlDoc  The Document
   * @param rootNode Reference to the root node
   */
  private void addPackagedJarsTag(Document xmlDoc,Element rootNode)
  {
  	try
	  {
	  	IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	  	try
	  	{
	  		// This path is built from the workspace location of the project, not from projectDir.
	  		file = proj.getLocation().toString()+File.separator+"ProjectDetails.xml";
		}
	  	catch(Exception fe)
	  	{
	  	  	System.out.println("Error in getting the ProjectDetails.xml file"+fe.getMessage());
	  	  	return;
		}
	  	Document document = null;
	  	document = XmlUtil.parseAndCreateDocument(file);
	  	Element ele = xmlDoc.getDocumentElement();
	  	NodeList list = document.getChildNodes();
      		boolean flag=false;
		Node projectNode = list.item(0);
	  	NodeList nodes = projectNode.getChildNodes();
	  	for (int i=0;i<nodes.getLength();i++)
	  	{
	  		Node node = nodes.item(i);
	  		// This searches the whole document, not just this child. If there is no PACKAGE_JAR
	  		// anywhere, the loop stops at the first child and flag selects the default Server.jar
	  		// and Client.jar entries.
	  		if (!getNodewithTagname(document,"PACKAGE_JAR"))
	  		{
	  			flag=true;
	  			break;
	  		}
      			if (node.getNodeName().equals("PACKAGE_JAR"))
      			{
      				NodeList children = node.getChildNodes();
       					
      				// Each PACKAGE_JAR creates its own PACKAGED_JARS element. The field keeps only
      				// the last one, and that is the element the FILE entries below go into.
      				fileNode = xmlDoc.createElement("PACKAGED_JARS");
      			       	ele.appendChild(fileNode);
       				
       				for (int j=0;j<children.getLength();j++)
       				{
       					Node mibs = children.item(j);
       					if (mibs.getNodeName().equals("JAR"))
       					{
      				        NamedNodeMap nodemap = mibs.getAttributes();
   					// Attribute position 1 of the map is taken as the jar name, and position 2,
   					// when present, as its type. The code does not look them up by name.
   					String jarname = nodemap.item(1).getNodeValue();
       					// Common.jar is not stored itself. It stands for both Server.jar and
       					// Client.jar.
       					if (jarname.equals("Common.jar"))
       					{
       						if (!jarEntry.containsKey("Server.jar"))
       							jarEntry.put("Server.jar","server");
       						if (!jarEntry.containsKey("Client.jar"))
       							jarEntry.put("Client.jar","client");
      					}
       					else if (!jarEntry.containsKey(jarname))
        				{
        					// A jar with no type attribute keeps the empty string. It falls
        					// through to the final branch, which checks that the file exists.
        					String jartype=new String();
   						if (nodemap.item(2)!=null)
   						{
   							jartype = nodemap.item(2).getNodeValue();
   						}
       						jarEntry.put(jarname,jartype);
       					}
       			  		}	
	  				}
      			}
	  	}
	  
	  	if (flag)
	  	{
			fileNode = xmlDoc.createElement("PACKAGED_JARS");
	 	        ele.appendChild(fileNode);
	  		jarEntry.put("Server.jar","server");
			jarEntry.put("Client.jar","client");
	  	}
	  	// Hashtable key order is unspecified, so the order of FILE entries under PACKAGED_JARS can
	  	// vary from run to run.
	  	Enumeration enm = jarEntry.keys();
	  	while(enm.hasMoreElements())
	  	{
	  		String st = enm.nextElement().toString();
     			String type  = jarEntry.get(st).toString();
	  		if (st.equals("Client.jar"))
	   		{
	   			// The jar file is expected as projectName_key. For example, project "Demo" and key
	   			// "Client.jar" give "Demo_Client.jar".
	   			File Jar = new File(proj.getLocation()+File.separator+projectName+"_"+st);
	   			if(Jar.exists())
	   			{
		   			Element filele = xmlDoc.createElement("FILE");
		   			XmlUtil.setAttribute("name",projectDir+File.separator+projectName+"_"+st,filele);
		   			XmlUtil.setAttribute("targetDir","."+File.separator+"NetMonitor"+File.separator+"build",filele);
		   			XmlUtil.setAttribute("type","client",filele);
		   			fileNode.appendChild(filele);
	   			}
	   		}
	   		else if(st.equals("Server.jar"))
	   		{
	   			File Jar = new File(proj.getLocation()+File.separator+projectName+"_"+st);
	   			if(Jar.exists())
	   			{
		   			Element filele = xmlDoc.createElement("FILE");
		   			XmlUtil.setAttribute("name",projectDir+File.separator+projectName+"_"+st,filele);
		   			XmlUtil.setAttribute("targetDir","."+File.separator+"NetMonitor"+File.separator+"build",filele);
		   			XmlUtil.setAttribute("type","server",filele);
	   				fileNode.appendChild(filele);
	   			}
	   		}
	   		else if(st.equals("Common.jar"))
		   	{
		   		Element filele = xmlDoc.createElement("FILE");
		   		XmlUtil.setAttribute("name",projectDir+File.separator+projectName+"_Server.jar",filele);
		   		XmlUtil.setAttribute("targetDir","."+File.separator+"NetMonitor"+File.separator+"build",filele);
		   		XmlUtil.setAttribute("type","server",filele);
		   		fileNode.appendChild(filele);
		   		Element filele1 = xmlDoc.createElement("FILE");
		   		XmlUtil.setAttribute("name",projectDir+File.separator+projectName+"_Client.jar",filele1);
		   			XmlUtil.setAttribute("targetDir","."+File.separator+"NetMonitor"+File.separator+"build",filele1);
		   		XmlUtil.setAttribute("type","client",filele1);
		   		fileNode.appendChild(filele1);
	   		}
	   		else
	   		{
	   			// Webclient jars go to WEB-INF/lib and are added without checking that the file
	   			// exists.
	   			if (type.equals("webclient"))
		   		{
				Element filele = xmlDoc.createElement("FILE");
				XmlUtil.setAttribute("name",projectDir+File.separator+projectName+"_"+st,filele);
				XmlUtil.setAttribute("targetDir","."+File.separator+"WEB-INF"+File.separator+"lib",filele);
				XmlUtil.setAttribute("type","webclient",filele);
		   		fileNode.appendChild(filele);
		   		}
		   		else
		   		{
		   			File Jar = new File(proj.getLocation()+File.separator+projectName+"_"+st);
		   			if(Jar.exists())
		   			{
			   			Element filele = xmlDoc.createElement("FILE");
			   			XmlUtil.setAttribute("name",projectDir+File.separator+projectName+"_"+st,filele);
			   			XmlUtil.setAttribute("targetDir","."+File.separator+"NetMonitor"+File.separator+"build",filele);
					XmlUtil.setAttribute("type",type,filele);
					fileNode.appendChild(filele);
		   			}
		   			}
	   		}
	  	}
	  }
	  catch(Exception e)
	  {
	  	System.out.println("Exception while creating packaged jar tag");
	  	e.printStackTrace();
	  }
  }
	  
  /**
   * Add an attribute to the specified node with the given value. Could be considered same as
   * adding the attribute to the related element if the specified node is an element
   * @param parent - The Node to which we want to add the attribute
   * @param name - The name of the attribute to be added
   * @param value - The value of the attribute to be added
   */
  public static Node addAttribute(Node parent, String name, String value)
  	throws Exception
  {
    try
	{
      // The cast requires an Element. Any other node throws ClassCastException, which is not
      // caught here.
      Attr atr = ((Element)parent).getAttributeNode(name);
      // An existing attribute keeps its value and the new one is ignored.
      if (atr!=null)
	  {
	  	System.out.println("Attribute mentioned for addition already exists in this node ");
	  	return parent;
	  }
	  ((Element)parent).setAttribute(name,value);
	}
	catch(DOMException de)
	{
	  if (de.code == DOMException.INVALID_CHARACTER_ERR)
		System.out.println("The attribute name contains illegal charecters ");
	  if (de.code == DOMException.NO_MODIFICATION_ALLOWED_ERR)
	    System.out.println("Modification in this context is not allowed, i.e the parent Node is readonly ");
	  // The DOM error is logged and then passed on to the caller.
	  throw de;
	}
	return parent;
  }
	  
  public static Node addAttributes(Node parent,String names[], String values[])
  	throws Exception
  {
  	int nameLen = names.length;
	int valLen  = values.length;
	// If the arrays differ in length, nothing is added. On a later error, attributes already added
	// stay.
	if (nameLen!=valLen)
	{
	  System.out.println("The name array and the values array of the attribute are not equal in size ");
	  return parent;
	}
	for(int i=0;i<nameLen;i++)
	  parent = addAttribute(parent,names[i],values[i]);
	return parent;
  }
  
  public static Hashtable getAttributeList(Node node)
  {
	Hashtable attrList = new Hashtable();
    // The node must be an Element, because DOM returns null attributes for other node types.
    NamedNodeMap nodemap = node.getAttributes();
	for(int length = nodemap.getLength(), index = 0; index < length; )
	{
	  Node n = nodemap.item(index++);
	  String attrName = n.getNodeName();
	  String attrValue = n.getNodeValue();
	  attrList.put(attrName,attrValue);
	}
	return attrList;
  }
  
   public void addClientNarTag(Document xmlDoc,Element rootNode)
	{
	   
	   	String xmlfile = projectDir+File.separator+"resources"+File.separator+"NetMonitor"+File.separator+"build";
	   	File file2 = new File(xmlfile);
					
			if(file2.exists())
			{
			
				File[] files = file2.listFiles();
				for(int i=0;i<files.length;i++)
				{
					if (files[i].getAbsolutePath().endsWith(".nar"))
					{
						narpath = files[i].getAbsolutePath();
						// The directory and extension are stripped. For example,
						// ".../build/Demo.nar" gives "Demo", which yields NAME "Demo.nar" and
						// INSTALLXML "Demo_Installer.xml". The match on ".nar" is case-sensitive.
						narpath = narpath.substring((narpath.lastIndexOf(File.separatorChar))+1,narpath.lastIndexOf('.'));
					
						Element narNode = xmlDoc.createElement("NAR");
		 				try {	 
      						 narNode.setAttribute("NAME",narpath+".nar");
      						 narNode.setAttribute("INSTALLXML",narpath+"_Installer.xml");
      						 narNode.setAttribute("PATH","NetMonitor/build");
      						 narNode.setAttribute("DISPLAYNAME",narpath);
		 				}
		 				catch(Exception e)
	  					{
	  					System.out.println("Error occured while adding the Client Nar");
	  					e.printStackTrace();
	  					}
	  					rootNode.appendChild(narNode);	
					}
				}		
				// Endorsed jars are added only when resources/NetMonitor/build exists.
				addEndorsedJars(xmlDoc,rootNode);
			}		
	}
	
	void addEndorsedJars(Document xmlDoc,Element rootNode)
	{
		NodeList nodeList = rootNode.getChildNodes();
		boolean firstTime=true;
		for(int i=0;i<nodeList.getLength();i++)
		{
			Node node = nodeList.item(i);
			if(node.getNodeName().equals("PACKAGED_JARS"))
			{
				// Only the first PACKAGED_JARS element gets the three jars of type "both". Later
				// ones are left as they are.
				if(firstTime)
				{
					addFileNode(xmlDoc,(Element)node, "classes"+File.separator+"xalan.jar",
		    					"."+File.separator+"classes","both");
					addFileNode(xmlDoc,(Element)node, "classes"+File.separator+"crimson.jar",
		    					"."+File.separator+"classes","both");
					addFileNode(xmlDoc,(Element)node, "classes"+File.separator+"jaxp.jar",
		    					"."+File.separator+"classes","both");
					// Appending a node that is already a child moves it to the end of rootNode,
					// after the NAR elements. The child list is live, so the loop meets this node
					// again at the end; firstTime stops the jars being added twice.
					rootNode.appendChild(node);
				}
				firstTime = false;
			}
		}
	}
}
