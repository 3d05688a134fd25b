/*
 * Unpacks a client archive, opened as a JarFile, and merges it into the installation rooted at
 * NarUtils.rootDir. The constructor reads the archive's descriptor XML, which is named after the
 * archive, into the attribute and deviceAttributes tables and the Archive string. The other
 * methods then use those values, or a jar list split by getJars and filtered by validateJars, to
 * copy entries to disk and to append jar names to client configuration files, launch scripts, the
 * web start file and the HTML page. Many methods catch their own errors and clear the shared
 * result flag instead of throwing. extractGenResources instead records failed resources in
 * resources and resourceName. Before most writes of entry contents, checkInside tests that the
 * destination lies inside the directory it belongs to.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.nms.authentication.UserConfigAPIImpl;
import com.adventnet.nms.tools.utils.DBConnect;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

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

public class NarExtracter{

  /**
   * Comma-separated archive list from the descriptor. It is read from ARCHIVES for a
   * CLIENT-APPLICATION root and from ARCHIVE otherwise, and is null if the descriptor lacks it.
   */
  String Archive;
  /**
   * Copied from NarUtils.rootDir when the object is created, so a later change to NarUtils.rootDir
   * does not move where most methods read and write; editLauncherConfText reads NarUtils.rootDir
   * directly.
   */
  String rootdir = NarUtils.rootDir ; 
  String listofusers[] = null;
  String filename ;
  String htmlName;
  /**
   * Starts true and is only ever set to false here, by methods that catch a failure, so it reports
   * whether any of them failed since construction.
   */
  boolean result = true;
  /**
   * Set when extractGenResources cannot find or write a resource; the failed names are collected
   * in resourceName.
   */
  boolean resources = false;
  UserConfigAPIImpl auth;
  DBConnect dbc;
  JarFile jarfile = null;
  /**
   * Descriptor attributes. For a CLIENT-APPLICATION root this is the root's own attribute table;
   * otherwise it is a new table filled with selected keys. It stays null when the archive has no
   * descriptor.
   */
  Hashtable attribute = null;
  Hashtable deviceAttributes = null;
  /**
   * Path of the archive as given to the constructor; editxml derives the descriptor file name from
   * it.
   */
  String nar = null;
  XMLNode root = null;
  /**
   * uninstjar holds the last list returned by getJars; menuList holds the descriptor root's
   * children for a CLIENT-APPLICATION root.
   */
  Vector uninstjar, menuList, groups;
  boolean deviceSpecific = false;
  boolean applet = false;
  /**
   * Comma-separated names of the resources extractGenResources failed on, starting empty.
   */
  String resourceName = "";

  /** 
   * Constructor
   * @param - archive Name
   */
  public NarExtracter (String Narname) throws Exception {
    nar = Narname;
    String fName = Narname;

    // Opening the JarFile throws for a missing or unreadable file, so an object built by this
    // constructor always wraps an opened archive.
    File f = new File (Narname);
    jarfile = new JarFile (f);
    // Derives names from the file name. For dir/app.nar, filename becomes app.nar, dropping three
    // characters gives app., htmlName drops the dot to give app, and the descriptor looked up is
    // app.xml. The suffix is removed by length only.
    fName = fName.substring(Narname.lastIndexOf(File.separator)+1);
    filename = fName;
    fName = fName.substring(0, fName.length()-3);
    htmlName = fName;
    htmlName = htmlName.substring(0,htmlName.length()-1);
    fName = fName + "xml";
    ZipEntry zEntry  = getEntry (fName);
	XMLDataReader xmlReader = null;
    // Without the descriptor entry the constructor returns with attribute, deviceAttributes, root
    // and Archive still null.
    if (zEntry != null) {
        InputStream stream = jarfile.getInputStream(zEntry);
        xmlReader = new XMLDataReader(stream); 
        root = xmlReader.getRootNode();
        // A CLIENT-APPLICATION descriptor keeps its own attributes as the attribute table. Any
        // other root is flattened into a new table holding CLASS_TYPE and the keys copied below.
        if(root.getNodeName().equals("CLIENT-APPLICATION")){
            attribute = getAttribute(root);
            // A CLIENT-APPLICATION root without CLASS_TYPE makes this call throw, which ends
            // construction with an exception.
            if(attribute.get("CLASS_TYPE").toString().equalsIgnoreCase("applet")){
                applet = true;
            }
            menuList = root.getChildNodes();
            // Only element nodes named DEVICE-INFO count; if there are several, the attributes of
            // the last one are kept.
            for (int i = 0; i < menuList.size(); i++) {
                XMLNode node = (XMLNode) menuList.elementAt(i);
                if ((node.getNodeType() == 1) && node.getNodeName().equals("DEVICE-INFO")) {
                    deviceAttributes = node.getAttributeList();
                    deviceSpecific = true;
                }
            }
            Archive = (String)attribute.get("ARCHIVES");

        }else{
            attribute = new Hashtable();
            deviceAttributes = new Hashtable();
            // A root with a name other than these three gets no CLASS_TYPE entry.
            if(root.getNodeName().equals("NMSFRAME")){
                attribute.put("CLASS_TYPE","NMSFRAME");
            }else if(root.getNodeName().equals("NMSPANEL")){
                attribute.put("CLASS_TYPE","NMSPANEL");
            }else if(root.getNodeName().equals("APPLET")){
                attribute.put("CLASS_TYPE","APPLET");
                applet = true;
            }
            Hashtable hash = root.getAttributeList();
            attribute.put("CLASS_NAME",hash.get("CLASS_NAME"));
            // KEY is copied only when non-empty, so validatekey later treats a missing KEY and an
            // empty one alike.
            if( hash.containsKey("KEY") && (!hash.get("KEY").toString().equals(""))){
                attribute.put("KEY",hash.get("KEY"));
            }
            if(hash.containsKey("GENERAL_RESOURCES")){
                attribute.put("GENERAL_RESOURCES",hash.get("GENERAL_RESOURCES"));
            }
            if(hash.containsKey("DEVICE_TYPE")){
                deviceAttributes.put("DEVICE_TYPE",hash.get("DEVICE_TYPE"));
                deviceSpecific = true;
            }
            Vector childs = root.getChildNodes();
            String  mapParameters = "",listParameters = "";
            // If several MAP_MENU or LIST_MENU children carry non-empty PARAMETERS, the last one
            // of each kind wins.
            for( int i=0; i<childs.size() ; i++){
                XMLNode child = (XMLNode)childs.elementAt(i);
                if( child.getNodeName().equals("MAP_MENU") && (child.getAttribute("PARAMETERS") != null) && (!child.getAttribute("PARAMETERS").toString().equals("")))
                    mapParameters = (String)child.getAttribute("PARAMETERS");
                if( child.getNodeName().equals("LIST_MENU") && (child.getAttribute("PARAMETERS") != null) && (!child.getAttribute("PARAMETERS").toString().equals("")))
                    listParameters = (String)child.getAttribute("PARAMETERS");
            }
            // Adds each LIST_MENU parameter not already present in the MAP_MENU list, e.g. map
            // "a,b" and list "b,c" give "a,b,c". Presence is tested by comparing whole names.
            StringTokenizer tok = new StringTokenizer(listParameters,",");
            while(tok.hasMoreTokens()){
                String s2 = tok.nextToken();
                boolean present = false;
                StringTokenizer mapTok = new StringTokenizer(mapParameters,",");
                while(mapTok.hasMoreTokens()){
                    if(mapTok.nextToken().trim().equals(s2.trim()))
                        present = true;
                }
                if(!present){
                    if(!mapParameters.equals(""))
                        mapParameters = mapParameters+","+s2;
                    else
                        mapParameters = s2;
                }
            }

            // PARAMETERS is stored only when the merged list is not blank.
            if(!mapParameters.trim().equals("")){
                attribute.put("PARAMETERS", mapParameters);
            }

            // The flat format names its archive list ARCHIVE. It is stored in the table as
            // ARCHIVES, so both formats can be read through one key.
            Archive = (String)hash.get("ARCHIVE");
            attribute.put("ARCHIVES" ,Archive);
        }
     }
  }
  
  /**
   * Leaves jarfile, nar and the descriptor fields null, so only methods that take all their input
   * as arguments work on an object built this way.
   */
  public NarExtracter() {
  }
  
  /**
   * To add a USER node to the archive's xml file in NetMonitor/build
   * @param - Vector containing username, nodename, nodeicon and parent
   */

  public void editxml(Vector v){
   // The descriptor name is rebuilt from nar as in the constructor, so app.nar gives app.xml. The
   // file is looked for under the working directory's NetMonitor/build, not under rootdir.
   String fName = nar;
   fName = fName.substring(nar.lastIndexOf(File.separator) + 1);
   fName = fName.substring(0,fName.length()-3);
   fName = fName+"xml";
   File f = new File(System.getProperty("user.dir")+File.separator+"NetMonitor"+File.separator+"build"+File.separator+fName);
   XMLDataReader reader = new XMLDataReader(f.toString(),false);
   XMLNode root = reader.getRootNode();
   XMLNode child = new XMLNode();
   child.setNodeType(1);
   child.setNodeName("USER");
   Hashtable attrib = new Hashtable();
   // Fewer than four elements, or a null element, makes this throw before anything is written,
   // because the file is rewritten only at the end.
   attrib.put("username",v.elementAt(0).toString());  
   attrib.put("nodename",v.elementAt(1).toString()); 
   attrib.put("nodeicon",v.elementAt(2).toString());  
   attrib.put("parent",v.elementAt(3).toString());  
   child.setAttributeList(attrib);
   root.addChildNode(child);
   // The modified tree is handed to XMLDataWriter for the same file; no other step in this method
   // stores the change.
   new XMLDataWriter(f.toString(),root);
  }
  
  
  /**
   * To modify ClientParameters.conf
   * @param - vector contains a list of jar files
   */
  public void editClientParamsconf(Vector jar){
    File f = new File(rootdir+File.separator+"conf"+File.separator+"clientparameters.conf");
    // Prefix for each added jar: x.jar is stored as ../NetMonitor/build/x.jar.
    String root = "../NetMonitor/build/";
    try{
      if(NarUtils.isEveryThingOk(f)){
        XMLDataReader reader = new XMLDataReader(f.toString(),false);
        XMLNode rootNode = reader.getRootNode();
        Vector childNodes = rootNode.getChildNodes();
        for(int i = 0; i < childNodes.size();i++){
          if(childNodes.elementAt(i) != null){
            XMLNode child = (XMLNode)childNodes.elementAt(i);
            if((child.getNodeType() == 1) && child.getNodeName().equals("PARAMETERS")){
              // A PARAMETERS element without ARCHIVE throws here; the catch then skips writing the
              // file and clears result.
              String Archive = child.getAttribute("ARCHIVE").toString();
              for(int k=0;k < jar.size();k++){
                // Presence is a substring test on the existing list. With ARCHIVE a.jar and jars
                // [x.jar], the list becomes a.jar,../NetMonitor/build/x.jar, and a second call
                // adds nothing.
                if(Archive.indexOf(root+(String)jar.elementAt(k)) == -1)
                  Archive = Archive + "," +root +(String)jar.elementAt(k);
              }  
              child.setAttribute("ARCHIVE",Archive);
            }
          }
        }          
        new XMLDataWriter(f.toString(),rootNode);
      }    
    }
    catch(Exception e){
      e.printStackTrace();
      result = false;
    }  
  }


  /**
   * To edit the web start file
   *
   */
  public void editWebStartFile(Vector jars) throws Exception{
      String webStartFile = new String(rootdir+File.separator+"conf"+File.separator+"WebNMS.jnlp");
      File webStart = new File(webStartFile);
      // A missing web start file is not an error; the method returns without changing anything.
      if(!webStart.exists()) {
          return;
      }
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // external entities are not resolved while parsing
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setExpandEntityReferences(false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(webStartFile);
      // Jars in this fixed list of nine names are never added as jar elements.
      Vector unwantedJars = new Vector(4);
      unwantedJars.add("AdventNetSnmp.jar");
      unwantedJars.add("NMSClasses.jar");
      unwantedJars.add("JimiProClasses.zip");
      unwantedJars.add("AdventNetUI.jar");
      unwantedJars.add("xml.jar");
      unwantedJars.add("ManagementServer.jar");
      unwantedJars.add("AdventNetTL1.jar");
      unwantedJars.add("ApiUtils.jar");
      unwantedJars.add("NmsClientUIInterfaces.jar");
      Element rootNode = doc.getDocumentElement();
      // getElementsByTagName searches all descendants, so every resources element, at any depth,
      // gets the missing jar elements.
      NodeList resourceNodeList = rootNode.getElementsByTagName("resources");
      int length = resourceNodeList.getLength();
      for(int i=0 ; i<length ; i++) {
          Node resourceNode = resourceNodeList.item(i);
          if(resourceNode.getNodeType() == Node.ELEMENT_NODE) {
              Element resource = (Element)resourceNode;
              // Taken once per resources element, before any appends, so the presence test
              // compares only against jar elements that existed before this call.
              NodeList jarNodeList = resource.getElementsByTagName("jar");
              int count = jars.size();
              for(int j=0 ; j < count ; j++) {
                  if(unwantedJars.contains(jars.elementAt(j))) {
                      continue;
                  }
                  String jarList = "NetMonitor/build/"+jars.elementAt(j);
                  boolean nodePresent = false;
                  int len = jarNodeList.getLength();
                  for(int k=0 ; k<len ; k++) {
                      Node jarNode = jarNodeList.item(k);
                      if(jarNode.getNodeType() == Node.ELEMENT_NODE) {
                          Element jar = (Element)jarNode;
                          String jarString = jar.getAttribute("href");
                          // A jar counts as present when an existing href, after trimming, equals
                          // NetMonitor/build/<name>; any other spelling of the path does not
                          // match.
                          if(jarString.trim().equals(jarList.trim())) {
                              nodePresent = true;
                          }
                      }
                  }
                  if(nodePresent == false) {
                      Element elem = doc.createElement("jar");
                      elem.setAttribute("href", jarList);
                      resourceNode.appendChild(elem);
                  }
              }
          }
      }
      TransformerFactory fac = TransformerFactory.newInstance();
      Transformer trans = fac.newTransformer();
      // The whole document element is written back over the original file with indentation, even
      // when no jar was added.
      DOMSource  domSource = new DOMSource(rootNode);
      StreamResult sResult = new StreamResult(webStart);
      trans.setOutputProperty(OutputKeys.INDENT,"yes");
      trans.transform(domSource,sResult);
  }
  
  
  /**
   * To modify startapplicationclient.bat or startapplicationclient.sh file
   * @param - vector contains a list of jar files
   */ 
  public void editstartapplicationclient(Vector jar,String os){
    File f = null;
    // Any os value other than windows selects the shell script.
    if(os.equals("windows"))
      f = new File(rootdir+File.separator+"bin"+File.separator+"startApplicationClient.bat");
    else
      f = new File(rootdir+File.separator+"bin"+File.separator+"startApplicationClient.sh");
    try{
      if(NarUtils.isEveryThingOk(f)){
        StringBuffer buff = new StringBuffer();
        String NARPATH = new String();
        BufferedReader raf = new BufferedReader(new FileReader(f));
        String line;
        while(( line = raf.readLine()) != null){
          // Every line containing NARPATH= is rebuilt; all other lines are copied unchanged. The
          // rebuilt line is trimmed, so it loses any leading indentation.
          if(line.trim().indexOf("NARPATH=")!= -1){
            NARPATH = line.trim();
            String narString = null;
            int narIndex;
            if(os.equals("windows")){
              narString = "set NARPATH";
              // narIndex is the prefix length, 11 for set NARPATH and 7 for NARPATH, so the
              // substring keeps the text from the equals sign onward.
              narIndex = narString.length();
            }
            else{
              narString = "NARPATH";
              narIndex = narString.length();
            }
            NARPATH = NARPATH.substring(narIndex);
            for(int k = 0;k < jar.size();k++){
              String jarName = (String)jar.elementAt(k);
              if(!os.equals("windows")){
                // In the shell script a backslash is inserted right after the first $ in the name,
                // so A$B.jar becomes A$\B.jar.
                int dollarIndex = jarName.indexOf("$");
                if(dollarIndex != -1)
                {
                  jarName = jarName.substring(0,dollarIndex+1)+"\\"+jarName.substring(dollarIndex+1, jarName.length());
                }
              }
              if(NARPATH.length() > 0){
                // The presence test uses the unescaped name preceded by a slash. On windows, set
                // NARPATH=./a.jar with jars [x.jar] becomes set
                // NARPATH=./a.jar;./NetMonitor/build/x.jar. The separator is ; on windows and :
                // elsewhere.
                if(NARPATH.indexOf("/"+jar.elementAt(k)) == -1){
                  if(os.equals("windows"))
                    NARPATH = NARPATH +";"+"./NetMonitor/build/"+jarName;
                  else
                    NARPATH = NARPATH +":"+"./NetMonitor/build/"+jarName;
                }
              }
              else
                NARPATH = "./NetMonitor/build/"+jarName;
            }
            buff.append(narString);
            buff.append(NARPATH); buff.append("\n");
          }
          else{
            buff.append(line); buff.append("\n");
          }

        }
        raf.close();
        // The file is rewritten only after the whole input has been read and the reader closed, so
        // a read failure leaves it untouched.
        BufferedWriter writer = new BufferedWriter(new FileWriter(f));
        writer.write(buff.toString());
        writer.flush();
        writer.close();
      }
    }
    catch(Exception e){
      result = false;
      e.printStackTrace();
    }
  }


  /**
   * To modify nmspanels.conf
   * @param		- Hashtable with attributes of the panel
   */
  public void editNmsPanelconf(Hashtable attr){
    File f = new File(rootdir+File.separator+"conf"+File.separator+"NmsPanels.conf");
    try{
      if(NarUtils.isEveryThingOk(f)){
        XMLDataReader reader = new XMLDataReader(f.toString(),false);
        XMLNode rootNode = reader.getRootNode();
        XMLNode child = new XMLNode();
        XMLNode comment = new XMLNode();
        comment.setNodeType(4);
        comment.setNodeValue(NarUtils.getCommentsForPanels());
        child.setNodeType(1);
        child.setNodeName("PANEL");
        // Only className is set, from CLASS_NAME; a missing CLASS_NAME throws, and the catch
        // clears result without writing. The PANEL element is appended even if the class is
        // already listed.
        child.setAttribute("className",attr.get("CLASS_NAME").toString());
        rootNode.addChildNode(child);
        new XMLDataWriter(f.toString(),rootNode);
      }
    }
    catch(Exception e){
      result = false;
      e.printStackTrace();
    }
  }  
  

  /**
   * To validate the key attribute
   * @param		- Hashtable with attributes
   */ 
  public boolean validatekey(Hashtable attr) {
    // A missing, empty or all-blank KEY counts as invalid.
    String str = (String)attr.get("KEY");
    if (str != null && !str.trim().equals("")) {
      return true;
    }
    return false;
  }

  
  /**
   * To get the ZipEntry object of the file
   * @param		- file for, which ZipEntry object is required
   */ 
  public ZipEntry getEntry(String fName) throws Exception {
    // The name is trimmed before the lookup; a null return means the archive has no such entry.
    ZipEntry zentry = jarfile.getEntry(fName.trim());
    if (zentry != null) {
      return zentry;
    }
    return null;
  }


  /**
   * To get the attributes of the node
   * @param		- XMLNode 
   */ 
  public Hashtable getAttribute(XMLNode node) {
    Hashtable hash = node.getAttributeList();
    return hash;
  }


  /**
   * To split the jars
   * @param		- jars(string seperated by , )
   */
  public Vector getJars(String str) {
    // Each comma-separated token is cut at its first hyphen, so a.jar-1.0,b.jar gives [a.jar,
    // b.jar]. Tokens are not trimmed, and the result is also kept in uninstjar.
    Vector jars = new Vector();
    StringTokenizer st = new StringTokenizer(str,",");
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      if (s.indexOf("-") != -1) {
        s = s.substring(0,s.indexOf("-"));
      }
      jars.addElement(s);
    }
    uninstjar = jars;
    return jars;
  }
  
  /**
   * To validate the Archive file
   * @param 		- Vector containing the list of jar files
   */
  public Vector validateJars(Vector jar) throws Exception{
    // Each name falls into one of three cases. A name found in the archive is returned under its
    // entry name. A name missing from the archive but present as a file under
    // rootdir/NetMonitor/build is skipped without a message. Any other name is reported on the
    // console unless it is in the fixed list.
    String root = "NetMonitor/build/";
    Vector builderjars = new Vector();
    Vector unwantedJars = new Vector(4);
    unwantedJars.add("AdventNetSnmp.jar");
    unwantedJars.add("NMSClasses.jar");
    unwantedJars.add("JimiProClasses.zip");
    unwantedJars.add("AdventNetUI.jar");
    unwantedJars.add("xml.jar");
    unwantedJars.add("ManagementServer.jar");
    unwantedJars.add("AdventNetTL1.jar");
    unwantedJars.add("ApiUtils.jar");
    unwantedJars.add("NmsClientUIInterfaces.jar");
    for( int i= 0 ; i<jar.size(); i++ ){
      String jarName = (String)jar.elementAt(i);
      // getEntry trims the name, but the test against the fixed list uses the untrimmed name.
      ZipEntry entry = getEntry(jarName);
      if(entry == null){
        File f = new File(rootdir+File.separator+root,jarName.trim());
        if(! f.exists()){
          if(!unwantedJars.contains(jarName))
            System.out.println("File "+jarName+" is not available ");
        }
      }
      else
        builderjars.addElement(entry.getName());
    }
    return builderjars;
  }

  
  /** 
   * To extract MS_RESOURCES from nms archive file
   * param   - Hashtable with attributes
   */
  public void extractMSResources(Hashtable attr){
    // MS_RESOURCES is a comma-separated list of archive entries. Backslashes become slashes before
    // the lookup, and each file is written under rootdir at that same relative path.
    String msresource = (String)attr.get("MS_RESOURCES");
    if(msresource == null || msresource.equals(""))
      return;
    Vector v = new Vector(1);
    Vector v1 = new Vector(1);
    StringTokenizer tok = new StringTokenizer(msresource,",");
    while(tok.hasMoreTokens()){
      String string = tok.nextToken();
      v.addElement(string.trim());
    }
    File f = null;
    try{
      // All entries share one try, so the first missing or unreadable entry stops the remaining
      // ones and clears result.
      for(Enumeration e = v.elements(); e.hasMoreElements();){
        String nextElement = (String)e.nextElement();
        nextElement = nextElement.replace('\\','/');
        ZipEntry entry = getEntry(nextElement);
        BufferedInputStream bis = new BufferedInputStream(jarfile.getInputStream(entry));
        byte toread[] = new byte[(int)entry.getSize()];
        bis.read(toread);
        bis.close();
        // checkInside runs before any directory or file is created, so a name whose canonical path
        // leaves rootdir throws and nothing is written for it.
        checkInside(new File(rootdir+File.separator), new File(rootdir+File.separator+nextElement));
        StringTokenizer t = new StringTokenizer(entry.getName(),"/");
        String dirPath = rootdir;
        // Collects each parent directory of the entry and leaves out the last token, so
        // conf/x/a.xml adds rootdir/conf and rootdir/conf/x. v1 is not cleared between entries, so
        // directories from earlier entries are checked again.
        while(t.hasMoreTokens()){
          String str = t.nextToken();
          if(!t.hasMoreTokens())
            break;
          dirPath = dirPath + File.separator + str;
          v1.addElement(dirPath);
        }
        // Directories are made one level at a time, parents first, because mkdir does not create
        // missing parents.
        for(int j=0;j<v1.size();j++){
          f = new File((String)v1.elementAt(j));
          if (!f.exists())
            f.mkdir();
        }
        f = new File(rootdir+File.separator+nextElement);
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(toread);
        fos.flush();
        fos.close();
      }
    }catch (Exception e){
      result = false;
      e.printStackTrace();
    }
  }

  /**
   * Compares canonical paths, so dot segments and links are resolved first. The separator added to
   * the base stops a sibling such as rootdirX from passing as inside rootdir.
   */
  private static void checkInside(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator))
      basePath = basePath + File.separator;
    if (!target.getCanonicalPath().startsWith(basePath))
      throw new IOException("Entry is outside the target directory: " + target);
  }

  /**
   * Creates the directories named by the part of name before its last slash, using mkdirs,
   * relative to the working directory. A name with no slash, or whose only slash comes first,
   * creates nothing.
   */
  private void makeParentDirs (String name) {
	int index ;
	if ( (index = name.lastIndexOf("/")) != -1) {
 	  String dir = name.substring(0,index);
	  if (!dir.equals("") && dir != null) {
 	    File f = new File(dir);
 	    if (!f.isDirectory()) {
 		  f.mkdirs();
 		}
	  }
    }
  }


  /**
   * To extract Builder Jar files
   * @param 		- vector containing the list of build is files
   */ 
  public void extractJars(Vector build) throws Exception{
    try{
      // Each entry is written flat as rootdir/NetMonitor/build/<entry name>. No parent directories
      // are created, so an entry name containing folders needs them to exist already.
      String root = "NetMonitor/build/";
      int size = build.size();
      Vector v = new Vector();
      String str = new String();
      // One try covers the loop, so a null entry or a failed write stops the rest and clears
      // result; the declared Exception is caught inside and never reaches the caller.
      for(int i = 0; i<size ; i++){
        ZipEntry entry = getEntry((String)build.elementAt(i));
        BufferedInputStream bis = new BufferedInputStream(jarfile.getInputStream(entry));
        byte toread[] = new byte[(int)entry.getSize()];
        bis.read(toread);
        bis.close();
        str = entry.getName();
        File f2 = new File(rootdir+File.separator + root+ str);
        checkInside(new File(rootdir+File.separator + root), f2);
        FileOutputStream fos = new FileOutputStream(f2);
        fos.write(toread);
        fos.flush();
        fos.close();
      }
    }
    catch(Exception e){
      result = false;
      e.printStackTrace();
    }
  }


  /**
   * To extract GENERAL_RESOURCES from nms archive file
   * param   - Hashtable with attributes
   */
  public void extractGenResources(Hashtable attr){

    String genresource = (String)attr.get("GENERAL_RESOURCES");
    if(genresource == null || genresource.equals(""))
      return;
    File f = null;
    Vector v = new Vector(1);
    Vector v1 = new Vector(1);
    StringTokenizer tok = new StringTokenizer(genresource,",");
    while(tok.hasMoreTokens()){
      String string = tok.nextToken();
      v.addElement(string.trim());
    }
    String fName = "";
    // Unlike extractMSResources, each resource has its own try, so a failure is recorded and the
    // loop goes on with the next resource.
    for(Enumeration e = v.elements(); e.hasMoreElements();){
      try{
        String nextElement = (String)e.nextElement();
        nextElement = nextElement.replace('\\','/');
        nextElement = nextElement.trim();
        ZipEntry entry = getEntry(nextElement);
        if(entry == null){
          //if the path is not found 
          //first check whether the given nextElement is started with ./ or .\
          //if it is then removing "./" or ".\" from the nextElemet and trying to get file from the JarFile
          //otherwise a leading / or \ is removed before trying again
          if(nextElement.startsWith("./") || nextElement.startsWith(".\\")){
            nextElement = nextElement.substring(2);
          }else if(nextElement.startsWith("/") || nextElement.startsWith("\\")){   
            nextElement = nextElement.substring(1);   
          }
          entry = getEntry(nextElement);
          // If the entry is still missing after the one prefix strip, the stripped name is added
          // to resourceName and resources is set, while result stays true.
          if(entry == null){
            System.out.println(" Can not extract resource" + nextElement);
            resources = true;
            if(resourceName.trim().equals(""))
              resourceName = nextElement;
            else
              resourceName = resourceName + ","+nextElement;
            continue;          
          }
        }

        fName = entry.getName();
        BufferedInputStream bis = new BufferedInputStream(jarfile.getInputStream(entry));
        byte toread[] = new byte[(int)entry.getSize()];
        bis.read(toread);
        bis.close();
        String filename = null;
        // A leading ./, / or . is dropped to get the path under rootdir, so ./images/a.png is
        // written to rootdir/images/a.png.
        if(nextElement.startsWith("./"))
          filename = nextElement.substring(2);
        else if(nextElement.startsWith("/")){
          filename = nextElement.substring(1);
        }
        else if(nextElement.startsWith("."))
          filename = nextElement.substring(1);
        else
          filename = nextElement;
        // .properties files lose their folders and go to rootdir/html, so conf/x.properties
        // becomes rootdir/html/x.properties. Every other resource keeps its relative path under
        // rootdir.
        if(nextElement.endsWith(".properties")){
          filename = filename.substring(filename.lastIndexOf("/")+1);
          f = new File(rootdir+File.separator+"html"+File.separator+filename);
        }else
          f = new File(rootdir+File.separator+filename);
        checkInside(new File(rootdir+File.separator), f);
        makeParentDirs(entry.getName());
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(toread);
        fos.flush();
        fos.close();
      }catch (Exception exp){
          // fName holds the current entry name once the entry is found, so a read or write failure
          // is recorded under the archive's spelling of the name.
          resources = true;
          if(resourceName.trim().equals(""))
            resourceName = fName;
          else
            resourceName = resourceName + ","+fName;
          exp.printStackTrace();
      }
    }
  }


  /**
   * To extract html file from nar file
   */
  public void extractHtmlFile(){
    try{
      // The page is the archive entry htmlName.html, for example app.html for app.nar, and is
      // copied to rootdir/NetMonitor/app.html. A missing entry throws inside the try and clears
      // result.
      ZipEntry entry = getEntry(htmlName+".html");
      BufferedInputStream bis = new BufferedInputStream(jarfile.getInputStream(entry));
      byte toread[] = new byte[(int)entry.getSize()];
      bis.read(toread);
      bis.close();
      File htmlFile = new File(rootdir+File.separator+"NetMonitor"+File.separator+htmlName+".html"); 
      FileOutputStream fos = new FileOutputStream(htmlFile);
      fos.write(toread);
      fos.flush();
      fos.close();
    }catch(Exception e){ 
      result = false;
      e.printStackTrace();
    }
  }


  /**
   * To get Map Icon from nms archive
   * @param	- Hashtable with attributes
   */ 
  public void getmapicon(Hashtable attr){
    // DEVICE_ICON names an archive entry, which is written under rootdir/images at the same
    // relative path; a missing or empty value does nothing.
    String icon = (String)attr.get("DEVICE_ICON");
    if(icon == null || icon.equals(""))
      return;
    else{
      BufferedInputStream bis = null;
      ZipEntry entry = jarfile.getEntry(icon);
      try{  
        bis = new BufferedInputStream(jarfile.getInputStream(entry));
        byte toread[] = new byte[(int)entry.getSize()];
        bis.read(toread);
        bis.close();
        File f = new File(rootdir+File.separator+"images"+File.separator+icon);
        checkInside(new File(rootdir+File.separator+"images"+File.separator), f);
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(toread);
        fos.flush();
        fos.close();
      }catch(Exception e){
        result = false;
        e.printStackTrace();
      }  
    }
  }


  /**
   * To show the node in tree
   * @param	- Hashtable with attributes
   */ 
  public boolean showintree(Hashtable attr,XMLNode rootnode){
    String node = rootnode.getNodeName();
    String Showintree = (String)attr.get("SHOW_IN_TREE");
    // True only for an NMSPANEL root whose SHOW_IN_TREE is exactly true, compared
    // case-sensitively.
    if(node.equals("NMSPANEL") && Showintree.equals("true")){
      return true;
    }
    else
      return false;
  }


  /**
   * To get the XML from zip file
   * @param	- ZipEntry file
   */
  public void getxml(ZipEntry Fname){
    if(Fname != null){
      try{
        String root = "NetMonitor/build/";
        // A ZipEntry's string form is its name, so the entry lands at
        // rootdir/NetMonitor/build/<entry name>; a null entry does nothing.
        File dest = new File(rootdir+File.separator+root+Fname);
        checkInside(new File(rootdir+File.separator+root), dest);
        BufferedInputStream bis = new BufferedInputStream(jarfile.getInputStream(Fname));
        byte[] data =  new byte[(int)Fname.getSize()];
        bis.read(data);
        bis.close();
        FileOutputStream fos = new FileOutputStream(dest);
        fos.write(data);
        fos.close();
      }
      catch(Exception e){
        System.err.println("Error in Reading "+ Fname.getName()+"\n");
        result = false;
        e.printStackTrace();
      } 
    }
  }

//Launcher tool related methods

  /**
   * Edits the launcher_conf.txt file provided in the conf directory of NMS
   * @param Vector - the Jar files to be added in classpath
   *
   *
   */
  public  void editLauncherConfText(Vector jars){
    // Reads the path from NarUtils.rootDir rather than the copied rootdir. There is no catch, so
    // any exception thrown here reaches the caller and result is left unchanged.
    File f = new File(NarUtils.rootDir+File.separator+"conf"+File.separator+"launcher_conf.txt");  
    XMLDataReader reader = new XMLDataReader(f.toString(),false);
    XMLNode rootNode = reader.getRootNode();
    Vector childNodes  = reader.getRootChildNodes();
    for(int k = 0; k<childNodes.size();k++){
      XMLNode childNode = (XMLNode)childNodes.elementAt(k);
      if(childNode.getNodeType() == 1){
        if(!childNode.getNodeName().equals("application"))
          continue;
        Vector subChildNodes = childNode.getChildNodes();
        for(int j = 0;j < subChildNodes.size(); j++){
          XMLNode subNode = (XMLNode)subChildNodes.elementAt(j);
          if(subNode.getNodeType() == 1){
            // Looks inside an application element for a child whose name attribute is Classname
            // and whose value matches the client class tested below. A matching child without a
            // value attribute throws.
            if(subNode.getAttribute("name") == null || !((String)subNode.getAttribute("name")).trim().equals("Classname"))
              continue;
            if(!((String)subNode.getAttribute("value")).trim().equals("com.adventnet.nms.startclient.WebNMSClient"))
              continue;                
            // The parent is the application element itself, so each of its children named
            // Classpath is updated, once for every matching Classname child.
            XMLNode parent = subNode.getParentNode();
            Vector childs = parent.getChildNodes();               
            for( int i=0; i<childs.size(); i++){
              XMLNode node = (XMLNode)childs.elementAt(i);       
              if(node.getAttribute("name") == null || !((String)node.getAttribute("name")).trim().equals("Classpath"))
                continue;
              String Classpath = ((String)node.getAttribute("value"));           
              for(int size=0; size<jars.size();size++){
                // Presence is a substring test. Value ./a.jar with jars [x.jar] becomes
                // ./a.jar;./NetMonitor/build/x.jar. Jar names are trimmed here, unlike in the
                // other editors.
                if(Classpath.indexOf("./NetMonitor/build/"+((jars.elementAt(size)).toString()).trim()) == -1)
                  Classpath = Classpath +";./NetMonitor/build/"+((jars.elementAt(size)).toString()).trim();
              }
              node.setAttribute("value",Classpath);                                                                                     
            }
          }
        }
      }
    }
    // The tree is written back even when nothing matched.
    new XMLDataWriter(f.toString(),rootNode);
  }

  /**
   * Edits the html file of the nar file
   *
   */
  public void editHtmlFile(){
    try{
      // Edits the page that extractHtmlFile copied out, so that method must run first; otherwise
      // the reader throws and result is cleared.
      File f = new File(rootdir+File.separator+"NetMonitor"+File.separator+htmlName+".html");
      BufferedReader br = new BufferedReader(new FileReader(f));
      StringBuffer buf = new StringBuffer();
      String paramString = "<PARAM NAME=\"archive\" VALUE=\"";
      String arc = "archive=\"";
      String path = "SEARCH_PATH=\"../html\"";
      String pathstring = "<PARAM NAME=\"SEARCH_PATH\" VALUE=\"../html\">";
      String line;
      while ((line = br.readLine()) != null){
        // A line with archive=" gets its jar list rewritten and a SEARCH_PATH attribute on the
        // next line. Otherwise a PARAM archive line gets a SEARCH_PATH PARAM after it. When a line
        // holds both patterns, only the first is handled.
        if(line.indexOf(arc) != -1){
          line = getModifiedLine(line, arc);                  
          line = line + System.getProperty("line.separator") + path;   
        }else if(line.indexOf(paramString) != -1){
          line = getModifiedLine(line, paramString);
          line = line + System.getProperty("line.separator") + pathstring;               
        }
          buf.append(line);
          buf.append(System.getProperty("line.separator"));                
      } 
      // The whole page is held in memory and written back only after every line has been read.
      BufferedWriter writer = new BufferedWriter(new FileWriter(f));
      writer.write(buf.toString());
      writer.flush(); 
      writer.close();    
      br.close();
    }catch(Exception e){
      result = false;
      e.printStackTrace();      
    }
  }

  /**
   * Gets the modified line by changing the jars names in the existing line and returns it
   * @param  line - The line from where the jars are to be changed
   * @param  parsingString - The attribute prefix after which the jar list starts
   */
  private String getModifiedLine(String line,String parsingString){
    String newLine = new String();
    Vector unWantedJars = new Vector(3);
    unWantedJars.add("AdventNetSnmp.jar");
    unWantedJars.add("NMSClasses.jar");
    unWantedJars.add("JimiProClasses.zip");
    unWantedJars.add("xml.jar");
    unWantedJars.add("ManagementServer.jar");
    unWantedJars.add("AdventNetTL1.jar");
    unWantedJars.add("AdventNetUI.jar");      
    unWantedJars.add("ApiUtils.jar");  
    unWantedJars.add("NmsClientUIInterfaces.jar");       
    if(line.indexOf(parsingString.trim()) != -1){
      // The jar list begins right after the prefix, wherever the prefix sits in the line.
      int start = line.indexOf(parsingString.trim());
      String value = line.substring(start + parsingString.trim().length()).trim();
      // A prefix with nothing after it leaves the line unchanged.
      if(value.trim().equals(""))
        return line;
      // Example: the line <APPLET archive="a.jar,b.jar"> with prefix archive=" gives the value
      // a.jar,b.jar">. a.jar becomes ../NetMonitor/build/a.jar, and the last token b.jar"> becomes
      // ../classes/b.jar"> if b.jar is in the fixed list, otherwise ../NetMonitor/build/b.jar">.
      StringTokenizer tok = new StringTokenizer(value,",");  
      newLine = line.substring(0, start) + parsingString.trim();
      while(tok.hasMoreTokens()){
        String token = tok.nextToken().trim();
        // The fixed-list test uses the token with its closing quote, or quote and bracket,
        // removed.
        String val = getString(token);
        if(!unWantedJars.contains(val)){                
          // A token ending in a quote or > is treated as the last one and gets no comma; every
          // other token is followed by one.
          if(token.trim().endsWith("\"") || token.trim().endsWith(">"))
            newLine = newLine + "../NetMonitor/build/"+token;
          else
            newLine = newLine + "../NetMonitor/build/"+token+",";                    
        }else{
          if(token.trim().endsWith("\"") || token.trim().endsWith(">"))
            newLine = newLine + "../classes/"+token;
          else
            newLine = newLine + "../classes/"+token+",";         
        }
      }
      return newLine;
   }else
     return line;    
  }

  /**
   * Gets the given string without a trailing quote or quote and '>'
   * @param str The  string 
   */
  private String getString(String str){
    str = str.trim();
    // b.jar"> gives b.jar and b.jar" gives b.jar; a token ending only in > is returned with the >
    // still attached.
    if (str.endsWith("\">"))
      return str.substring(0,str.length()-2);
    if(str.endsWith("\""))
      return str.substring(0,str.length()-1);   
    return str;
  }

 //End of Launcher Tool related methods
}
