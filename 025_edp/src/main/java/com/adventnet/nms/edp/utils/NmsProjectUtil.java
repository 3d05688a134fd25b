/*
 * Reads and writes a per-project XML details file in an Eclipse workspace project and keeps parsed
 * instances in a small cache keyed by project name. writeProjectDetails builds that file from
 * properties that getNmsProperties reads from a patch specs file and an update configuration file
 * under the install directory. It then recaches the project, and the private constructor reads the
 * file back into the install directory, version, service pack and context fields.
 * writeConfFileEntry rereads and rewrites the same file to add one configuration file entry. Both
 * getInstance methods share the static cache, which holds at most five instances.
 */
package com.adventnet.nms.edp.utils;

import com.adventnet.nms.edp.activator.EDPPluginActivator;
import com.adventnet.nms.edp.utils.xml.PackagerNode;
import com.adventnet.nms.edp.utils.xml.PackagerXMLReader;
import com.adventnet.nms.edp.utils.xml.PackagerXMLWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.w3c.dom.Node;

/**
 * Instances are created only through getInstance, so every instance corresponds to a details file
 * that parsed without error.
 */
public class NmsProjectUtil {
	
    /**
     * Public and settable, so it can differ from the installDir attribute held in the file.
     */
    public String nmsHome = null;
    public String projName;
    private String nmsVersion;
    private String spVersion;
    private String nmsContext;
    /**
     * Name of the details file at the top of each project's location; every method here that reads
     * or writes the file builds its path from this.
     */
    private static String projFile = "ProjectDetails.xml";
    private static String selectedProj;
    /**
     * Keyed by the name passed in (or the selected project name), not by the name attribute read
     * from the file; capped at five entries.
     */
    static Hashtable utilInstances = new Hashtable(5);

    
    public static NmsProjectUtil getInstance (IStructuredSelection selection) throws FileNotFoundException {
	NmsProjectUtil toRet = null;
	// selectedProj is static. If the selection is not a TreeSelection, or its first element is
	// neither a package fragment root nor a Java project, the project picked by the previous call
	// is used again; before any project was picked, the project details cannot be read.
	if (selection instanceof TreeSelection) {
	    TreeSelection treeSel = (TreeSelection)selection;
	    if(treeSel.getFirstElement()instanceof IPackageFragmentRoot){
		selectedProj = ((IPackageFragmentRoot)treeSel.getFirstElement()).getJavaProject().getElementName();
	    } else if(treeSel.getFirstElement() instanceof IJavaProject) {
		selectedProj = ((IJavaProject) treeSel.getFirstElement()).getElementName();
	    }
	} 
	if (selectedProj == null) {
	    throw new FileNotFoundException("Unable to read Project Details: no project selected");
	}
	// A cached instance is returned without rereading the file, so edits made on disk after
	// caching are not seen here.
	toRet = (NmsProjectUtil)utilInstances.get(selectedProj);
	if (toRet != null) {
	    return toRet;
	}
	toRet = new NmsProjectUtil(selectedProj);
	// When the cache is full, the key returned first by the Hashtable enumeration is removed; that
	// order is by hash bucket, so it need not be the oldest entry.
	if(utilInstances.size()==5) {
	    utilInstances.remove(utilInstances.keys().nextElement());
	}
	utilInstances.put(selectedProj,toRet);
	return toRet;
    }

    public static NmsProjectUtil getInstance (String name) throws FileNotFoundException {
	NmsProjectUtil toRet = null;
	toRet = (NmsProjectUtil)utilInstances.get(name);
	if (toRet != null) {
	    return toRet;
	}
	toRet = new NmsProjectUtil(name);
	if(utilInstances.size()==5) {
	    utilInstances.remove(utilInstances.keys().nextElement());
	}
	utilInstances.put(name,toRet);
	return toRet;
    }
    
    /**
     * Any failure, whether a missing file, a root with no children or a child of the wrong type,
     * is reported as FileNotFoundException with the project name.
     */
    private NmsProjectUtil(String projName) throws FileNotFoundException{
	try {

	    String file = ResourcesPlugin.getWorkspace().getRoot().getProject(projName).getLocation().toString() + File.separator + projFile;
	    FileInputStream in = new FileInputStream(file);
	    PackagerXMLReader reader = new PackagerXMLReader(in);
	    PackagerNode root = reader.getRootNode();
	    // The name attribute from the file replaces the constructor argument, so getProjName can
	    // differ from the cache key.
	    this.projName = (String)root.getAttribute("name");
	    // Only the first child of the root is read as the product node; a CONFIGURATION_FILES node
	    // added later by writeConfFileEntry is placed after it.
	    PackagerNode nmsNode = (PackagerNode)root.getChildNodes().get(0);
	    nmsHome = (String)nmsNode.getAttribute("installDir");
	    nmsVersion = (String)nmsNode.getAttribute("productVersion");
	    spVersion = (String)nmsNode.getAttribute("servicePackVersion");
	    nmsContext = (String)nmsNode.getAttribute("productContext");
	} catch (Exception e) {
	    throw new FileNotFoundException("Unable to read Project Details for project "+projName);
	}
    }

    private static String replaceBackSlash(String path){
	// Only on Windows are forward slashes turned into backslashes; for example "conf/a.xml"
	// becomes "conf\a.xml". Other systems get the path unchanged.
	if(System.getProperty("os.name").startsWith("Window")){
	    path = path.replace('/', '\\');
	}
	return path;
    }
    
    public void setNmsHome(String nmshome) {
	this.nmsHome = nmshome;
    }
    
    public String getNmsHome() {
	return nmsHome;
    }

    public void setProjName(String projhome) {
	this.projName = projhome;
    }
    
    public String getProjName() {
	return projName;
    }

    public String getNmsVersion() {
	return nmsVersion;
    }

    public String getSPVersion() {
	return spVersion;
    }

    public String getContext() {
	return nmsContext;
    }

    /**
     * Considers only roots whose Java project equals the given one. Without a TOPOLOGY property it
     * returns the first such root. With the property it returns the root whose OS path equals the
     * property value, otherwise the last such root, and null if the project has none.
     */
    public static IPackageFragmentRoot getProjectRoot(IJavaProject project) throws CoreException {
	String value = project.getProject().getPersistentProperty(new QualifiedName("", "TOPOLOGY"));
	IPackageFragmentRoot root = null;
	IPackageFragmentRoot[] rootArray = project.getAllPackageFragmentRoots();
	for(int i=0; i<rootArray.length; i++){
	    if(rootArray[i].getJavaProject().equals(project)){
		if(value == null){
		    return rootArray[i];
		}
		if(value.equals(rootArray[i].getPath().toOSString())){
		    return rootArray[i];
		}
		root = rootArray[i];
	    }
	}
    	return root;
    }

    /**
     * A FILE element is added under every CONFIGURATION_FILES child of the root. If there is none,
     * a new CONFIGURATION_FILES node holding the FILE is appended, and the whole tree is written
     * back to the same path.
     */
    public void writeConfFileEntry(String fileName,String targetDir) {
	String file = ResourcesPlugin.getWorkspace().getRoot().getProject(projName).getLocation().toString() + File.separator + projFile;
	FileInputStream in = null;
	try{
	    in = new FileInputStream(file);
	}catch(FileNotFoundException fe){
	    System.err.println("The project file is missing. Unable to include configuration entry.");
	    return;
	}
	PackagerXMLReader reader = new PackagerXMLReader(in);
	PackagerNode root = reader.getRootNode();
	Vector nodes = root.getChildNodes();
	boolean added = false;
	for(int i=0;i<nodes.size();i++){
	    PackagerNode node = (PackagerNode)nodes.get(i);
	    if(node.getNodeName().equals("CONFIGURATION_FILES")){
		PackagerNode fileNode = new PackagerNode();
		fileNode.setNodeName("FILE");
		fileNode.setNodeType(Node.ELEMENT_NODE);
		fileName = replaceBackSlash(fileName);
		fileNode.setAttribute("name",fileName);
		targetDir = replaceBackSlash(targetDir);
		fileNode.setAttribute("targetDir",targetDir);
		node.addChildNode(fileNode);
		added = true;	
	    }
	}
	if(!added){
	    PackagerNode node = new PackagerNode();
	    node.setNodeName("CONFIGURATION_FILES");
	    node.setNodeType(Node.ELEMENT_NODE);
	    PackagerNode fileNode = new PackagerNode();
	    fileNode.setNodeName("FILE");
	    fileNode.setNodeType(Node.ELEMENT_NODE);
	    fileName = replaceBackSlash(fileName);
	    fileNode.setAttribute("name",fileName);
	    targetDir = replaceBackSlash(targetDir);
	    fileNode.setAttribute("targetDir",targetDir);
	    node.addChildNode(fileNode);
	    root.addChildNode(node);
	}
	new PackagerXMLWriter(file, root);
    }

    /**
     * The attribute values come from getNmsProperties, so productVersion or productContext may be
     * absent when their source files could not be read.
     */
    public static void writeProjectDetails(String projName, String nmsHome) {
	Properties nmsProps = getNmsProperties(nmsHome);
	PackagerNode root = new PackagerNode();
	root.setNodeName("PROJECT");
	root.setNodeType(Node.ELEMENT_NODE);
	root.setAttribute("name",projName);
	PackagerNode nmsDetails = new PackagerNode();
	nmsDetails.setNodeName("WEBNMS");
	nmsDetails.setNodeType(Node.ELEMENT_NODE);
	nmsDetails.setAttribute("installDir",nmsHome);
	System.out.println("Adding the webnms properties to the xml: "+nmsProps);
	nmsDetails.setAttribute("productVersion",nmsProps.getProperty("productVersion"));
	nmsDetails.setAttribute("servicePackVersion",nmsProps.getProperty("servicePackVersion"));
	nmsDetails.setAttribute("productContext",nmsProps.getProperty("productContext"));
	root.addChildNode(nmsDetails);
	System.out.println("The root node is : "+ root.toString());
	// The same path-building step as the constructor, but with slashes converted on Windows.
	String fileName = NmsProjectUtil.replaceBackSlash(ResourcesPlugin.getWorkspace().getRoot().getProject(projName).getLocation().toString() + File.separator + projFile);
	File file = new File(fileName);
	new PackagerXMLWriter(fileName, root);
	try {
	  // This caches an instance for the new file. Any instance already cached for projName is
	  // dropped first so the new values are read.
	  utilInstances.remove(projName);
	  getInstance(projName);
	}
	catch(FileNotFoundException fe){}
    }

    /**
     * Two independent passes: a failure in the first leaves servicePackVersion at "SP-0", and a
     * failure in the second only loses the properties it would have set.
     */
    public static Properties getNmsProperties(String nmsHome){
	Properties prop = new Properties();
	FileInputStream stream = null;
	try{
	    String file = nmsHome+File.separator+"Patch"+File.separator+"specs.xml";
	    stream = new FileInputStream(file);
	    PackagerXMLReader xmlReader = new PackagerXMLReader(stream);
	    PackagerNode rootNode = xmlReader.getRootNode();
	    Hashtable entries = rootNode.getAttributeList();
	    // A missing Versions attribute makes the tokenizers throw, which lands in the catch below.
	    String name = (String)entries.get("Versions");
	    String sp = getServicePackInfo(name);
	    String version = getVersion(name);
	    // Properties rejects null values, so if either parse returned null an exception is thrown
	    // and the catch sets servicePackVersion to "SP-0", even if it was already set.
	    prop.setProperty("servicePackVersion",sp);
	    prop.setProperty("productVersion",version);
	}catch(Exception e){
	    System.out.println("Exception occured while reading specs.xml, assuming no patch has been applied."+e);
	    prop.setProperty("servicePackVersion","SP-0");
	} finally {
	    try{
		// When the file could not be opened, stream is null and the resulting exception is
		// swallowed by the inner catch.
		stream.close();
	    }catch(Exception e){
		System.out.println("There is no stream to close.....");
	    }
	}
	FileInputStream uc_stream = null;
	try{
	    String file = nmsHome+File.separator+"conf"+File.separator+"update_conf.xml";
	    uc_stream = new FileInputStream(file);
	    PackagerXMLReader xmlReader = new PackagerXMLReader(uc_stream);
	    PackagerNode rootNode = xmlReader.getRootNode();
	    Vector children = xmlReader.getRootChildNodes();
	    for (Enumeration en = children.elements(); en.hasMoreElements();) {
		PackagerNode childNode = (PackagerNode) en.nextElement();
		if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		    Hashtable entries = childNode.getAttributeList();
		    String name = (String)entries.get("name");
		    String value = (String)entries.get("value");
		    // Used only when specs.xml gave no productVersion; SubProductName always overwrites
		    // productContext.
		    if(name.equals("ProductVersion") && prop.getProperty("productVersion") == null){
			prop.setProperty("productVersion",value);
		    }
		    if(name.equals("SubProductName")) {
			prop.setProperty("productContext",value);
		    }
		}
	    }
	}catch(Exception e){
	    System.out.println("Exception occured while reading update_conf.xml"+e);
	    e.printStackTrace();
	} finally {
	    try{
		uc_stream.close();
	    }catch(Exception e){
		System.out.println("There is no stream to close.....");
	    }
	}
	return prop;
    }

    /**
     * For each comma-separated token that contains "-SP-", takes the text between the first 18
     * characters (the length of the fixed prefix literal) and the last "-SP-". A later token
     * overwrites an earlier one, and null is returned if no token matches.
     */
    private static String getVersion(String name){
	StringTokenizer st = new StringTokenizer(name,",");
	String version = null;
	while(st.hasMoreTokens()){
	    name = st.nextToken();
	    int idx = name.lastIndexOf("-SP-");
	    int in = ("AdventNet_Web_NMS-").length();
	    if(idx != -1 && in != -1)
		version = name.substring(in,idx);
	}
	return version;
    }

    /**
     * Keeps only the major service pack number from the last token containing "-SP-". For example,
     * "...-SP-3.1" gives "3.1", which is cut at the dot to "SP-3"; "...-SP-4" gives "SP-4".
     * Returns null when no token matches.
     */
    private static String getServicePackInfo(String name){
	StringTokenizer st = new StringTokenizer(name,",");
	String sp = null;
	while(st.hasMoreTokens()){
	    name = st.nextToken();
	    int idx = name.lastIndexOf("-SP-");
	    if(idx == -1)
		continue;
	    sp = name.substring(idx+4);
	    int ix = sp.indexOf(".");
	    if (ix != -1) {
		sp = "SP-" + sp.substring(0, ix);
	    } else {
		sp = "SP-"+ sp;
	    }
	}
	return sp;
    }

    /**
     * Each key is a relative path with an empty value. Because the keys are built with
     * File.separator, they hold backslashes on Windows, and store escapes those in the written
     * file.
     */
    public static void createNms_Common_Properties(String projName) {
	IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName); 
	Properties nms_common_properties= new Properties();
	nms_common_properties.setProperty("conf"+File.separator+"discovery.filters","");
	nms_common_properties.setProperty("conf"+File.separator+"map.filters","");
	nms_common_properties.setProperty("conf"+File.separator+"trap.filters","");
	nms_common_properties.setProperty("conf"+File.separator+"Polling.filters","");		
	nms_common_properties.setProperty("classes"+File.separator+"hbnlib"+File.separator+"hibernate.cfg.xml","");
	String file =iproj.getLocation().toString() + File.separator + "nms_common.properties";
	FileOutputStream fout=null;
	try
	{
	    fout=new FileOutputStream(file);
	    nms_common_properties.store(fout,"Initial Storage");
	    EDPPluginActivator myPluginInstance = EDPPluginActivator.getDefault();
	    System.out.println("Before adding nms common properties to project");
	    // Reached only after the file was stored, so the project is registered only when writing
	    // succeeded.
	    myPluginInstance.addNmsProjects(iproj,nms_common_properties);
	    System.out.println("After adding nms common properties to project");
	}
	catch(FileNotFoundException fe)
	{
	    System.err.println("Problem while creating nms_common.properties .");
	    fe.printStackTrace();
	}
	catch(IOException ioe)
	{
	    System.err.println("Problem while writing properties to nms_common.properties");
	    ioe.printStackTrace();
	}
	finally
	{
	    if(fout!=null)
	    {
		try	
		{
		    fout.close();	
		}
		catch(IOException ioe)
		{
		    ioe.printStackTrace();
		}	
	    }
	}	
    }

    /**
     * Does not touch the properties file directly; it only passes the key and value to the plugin
     * activator.
     */
    public void updateNms_Common_properties(IProject proj, String Key, String Value) {
	System.out.println("Updating updateNms_Common_properties");
	EDPPluginActivator myPluginInstance = EDPPluginActivator.getDefault();
	myPluginInstance.updateNmsProject(proj, Key, Value, true);
	System.out.println("After updating updateNms_Common_properties");
    }
}
