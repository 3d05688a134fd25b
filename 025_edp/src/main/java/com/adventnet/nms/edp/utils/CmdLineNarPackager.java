/*
 * Builds a .nar archive (a zip file) from an XML wizard document: packageProject copies settings
 * from the document's root attributes into fields, builds jar files from compiled class folders,
 * then writes the archive. The jar step is driven by a ProjectDetails.xml beside the project file
 * and runs makeFileList then makeJar for each folder; these share the resourceFilePath and jos
 * fields, so each makeFileList must come right before the makeJar for that folder. createNarFile
 * then adds, in order, the readme, additional files and directories filtered by the outputFilter
 * exclusions, the packaged jars, and a generated XML descriptor. Entry names are built with
 * File.separator and passed through replaceBackSlash so they use '/' on Windows.
 */
package com.adventnet.nms.edp.utils;

import com.adventnet.nms.edp.utils.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CmdLineNarPackager
{
    private static final int BUFFER = 2048;

    private File projectFilePath = null;
    private String projectName = null;

    private File settingsFile = null;

    private Document wizardDoc = null;
    private Element projectNode = null;

    private String applicationName = null;
    private String version = null;

    /**
     * Comma-separated exclusion list taken from the root's outputFilter attribute;
     * createExclusionFilter splits it into the two filter vectors declared further down.
     */
    private String resourceCopyExclusionFilters="";
    /**
     * Maps a zip entry name to a DOM Document; addProcessedXmlFiles serializes each pair into the
     * archive.
     */
    private Hashtable confFileDocuments = new Hashtable();

    private Document mServerXml = null;
    /**
     * Set to the same value as outputDir by packageProject; addAppNar writes its temporary
     * descriptor here and addClientNars resolves client nar paths from it.
     */
    private String projectDir = null;

    private String outputDir = null;
    /**
     * Gates the "Adding file" console output and, in both addReadMe methods, whether the readme is
     * added at all.
     */
    private boolean commandLine  = true;
    /**
     * When true, addAppNar lists the generated _Server.jar in the descriptor's NMS_JARS;
     * clientFilesExist does the same for _Client.jar, and either is left out when false.
     */
    private boolean serverFilesExist = false;
    private boolean clientFilesExist = false;
    /**
     * Elements copied, without their children, into the descriptor's UJAR element by addAppNar.
     */
    private ArrayList jfeList = new ArrayList();
    /**
     * Absolute path of the last folder given to makeFileList; jarFiles strips it from each file's
     * path to form the entry name.
     */
    private String resourceFilePath;
    /**
     * Jar stream opened by makeJar and written to by the recursive jarFiles, so only one jar can
     * be built at a time.
     */
    private JarOutputStream jos = null;

    /**
     * Fails early if the project file is missing, then stores the root attributes outputDir,
     * projectName, version and outputFilter in fields that the jar and nar steps read later.
     */
    public void packageProject(String projPath,Document wizardDoc)throws ZipException, FileNotFoundException, IOException
    {
        File projectPath = new File(projPath);
        if(!projectPath.exists()){
            throw new FileNotFoundException("Project is not Found in given Path");
        }
        projectFilePath = projectPath;
        Element rootEle = wizardDoc.getDocumentElement();
	    outputDir = rootEle.getAttribute("outputDir");
	    this.projectDir = outputDir;

	    projectName = rootEle.getAttribute("projectName");
        this.wizardDoc = wizardDoc;
        version = rootEle.getAttribute("version");
		this.resourceCopyExclusionFilters=rootEle.getAttribute("outputFilter");

        // Keeps the path up to the last occurrence of the file name, i.e. the parent directory
        // with its trailing separator: "proj/app.xml" gives "proj/", and a bare "app.xml" gives
        // "", which becomes "./".
        String projDir = projPath.substring(0, projPath.lastIndexOf(projectPath.getName()));
        if(projDir.length() == 0)
            projDir = "." + File.separator;
        // Jars are built before createNarFile, whose addJarFiles copies the files listed under
        // PACKAGED_JARS into the archive.
        createJarFiles(projectName, projDir);
        createNarFile(wizardDoc);
        System.err.println("Nar created");
    }

    /**
     * Reads ProjectDetails.xml from projDir and jars each listed class folder into projDir as
     * <projectName>_<jar name>; every failure is printed and swallowed, so packageProject still
     * goes on to build the nar.
     */
    private void createJarFiles(String projectName, String projDir)
    {
        try
        {
             File file = new File(projDir+File.separator+"ProjectDetails.xml");
             Properties props = new Properties();
             Document document = null;
             // A parse failure prints a message and returns without building any jars.
             try {
                 document = XmlUtil.parseAndCreateDocument(file);
             } catch (Exception e){ System.out.println("Error while parsing the file"+ e.getMessage());  return;}
             NodeList list = document.getChildNodes();
             if(list.getLength() < 1){ System.out.println("Error in reading ProjectDetails.xml file");  return;}
             // The document's first child node is used as the project element, so the file must
             // start with it.
             Node projectNode = list.item(0);
             NodeList nodes = projectNode.getChildNodes();
             File clsDir = null;
             boolean pack = false;
             for(int i=0;i < nodes.getLength();i++)
             {
                 Node node = nodes.item(i);
                 if(node.getNodeName().equals("PACKAGE_JAR"))
                 {
                    pack = true;
                    NodeList children = node.getChildNodes();
                    for(int j=0;j < children.getLength();j++)
                    {
                        Node fileNode = children.item(j);
                        if(fileNode.getNodeName().equals("JAR"))
                        {
                            NamedNodeMap fileNodeMap = fileNode.getAttributes();
                            // The folder and jar names come from the first and second attributes
                            // in the NamedNodeMap's order, not by attribute name.
                            String outputfoldername = fileNodeMap.item(0).getNodeValue();
                            String outputjarname = fileNodeMap.item(1).getNodeValue();
                            clsDir = new File(projDir+File.separator+outputfoldername);
                            Vector makeFileVec = makeFileList(clsDir);
                            // An empty folder listing means no jar; a message is printed instead.
                            if(makeFileVec.size() > 0)
                            {
                               // For example projectName "Foo" and jar name "Util.jar" give
                               // Foo_Util.jar inside projDir.
                               makeJar(projDir+File.separator+projectName+"_"+outputjarname, makeFileVec);
                            }else{
                                System.out.println(projectName+"_"+outputjarname +" is not created since class file is not present in the "+outputfoldername+" folder");
                            }
                        }
                    }
                 }
             }
             // Without any PACKAGE_JAR element the defaults apply: classes goes into _Server.jar
             // and clientClasses into _Client.jar.
             if(!pack)
             {
                clsDir = new File(projDir+File.separator+"classes");
                Vector serverVec = makeFileList(clsDir);
                if(serverVec.size() > 0)
                {
                   makeJar(projDir+File.separator+projectName+"_Server.jar", serverVec);
                }else
                {
                   System.out.println(projectName+"_Server.jar"+" is not created since class file is not present in the classes folder");
                }

                File clientClsDir = new File(projDir+File.separator+"clientClasses");
                Vector clientVec = makeFileList(clientClsDir);
                if(clientVec.size() > 0)
                {
                   makeJar(projDir+File.separator+projectName+"_Client.jar", clientVec);
                }else
                {
                   System.out.println(projectName+"_Client.jar"+" is not created since class file is not present in the clientClasses folder");
                }
             }
        }catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("Exception occured while creating server / client jars. " +e.getMessage());
        }

    }

    /**
     * Writes a jar whose entries are the files under each element of list, recursively, named
     * relative to resourceFilePath; callers pass the result of makeFileList so that field matches
     * the folder. Directories get no entries of their own. Errors are printed rather than thrown,
     * and the finally block closes the shared jos, ignoring close failures.
     */
    public void makeJar(String jarFileName, Vector list)
	{
        try
        {
            File jarFile = new File(jarFileName);
            System.out.println("Jar file Name os"+jarFile);
            FileOutputStream fos = new FileOutputStream(jarFile);
            jos = new JarOutputStream(fos);
            if(list.size() != 0){
                for (Enumeration enu = list.elements(); enu.hasMoreElements();){
                    File file = (File)enu.nextElement();
                    jos.setLevel(Deflater.BEST_COMPRESSION);
                    jarFiles(file);
                }
            }
     }catch(Exception e){
       e.printStackTrace();
       System.out.println("Unable to create Jar file.....");
     }finally{
       try{
         jos.flush();
         jos.closeEntry();
         jos.finish();
         jos.close();
        }catch(Exception e){
       }
    }
 }

 /**
  * Walks directories depth first and adds each plain file as one entry in jos.
  */
 private void jarFiles(File cpFile)
 {
    if(cpFile.isDirectory())
    {
        File [] fList=cpFile.listFiles();
        for(int i=0;i<fList.length;i++)
        {
            jarFiles(fList[i]);
        }
    }else{
        FileInputStream fis = null;
        try
        {
            System.out.println("Zipping "+cpFile);
            String strJarEntryName=cpFile.getAbsolutePath();
			// Drops the folder prefix and the following separator: with resourceFilePath
			// "/p/classes", "/p/classes/com/a/B.class" becomes "com/a/B.class".
			strJarEntryName=strJarEntryName.substring(resourceFilePath.length()+1,strJarEntryName.length());
			strJarEntryName=replaceBackSlash(strJarEntryName);
            fis = new FileInputStream(cpFile);
			System.out.println("The jar entry is"+strJarEntryName);
			JarEntry cpZipEntry = new JarEntry(strJarEntryName);
			jos.putNextEntry(cpZipEntry);
            int byteCount;
            byte[] b = new byte[2048];
            // Copies in 2048-byte chunks; a failure mid-file is printed and the caller still moves
            // on to the next file.
            while ((byteCount = fis.read(b, 0, 2048)) != -1)
            {
                jos.write(b, 0, byteCount);
            }
         }catch(Exception e){
            e.printStackTrace();
         }finally{
            try{
                if(fis!=null)
                    fis.close();
            }catch(Exception e){
          }
        }
  }
 }
    /**
     * Lists only the immediate children of fname, leaving recursion to jarFiles; a missing path or
     * plain file yields an empty vector, which callers treat as no jar. As a side effect it
     * records fname's absolute path in resourceFilePath for the following makeJar.
     */
    public Vector makeFileList(File fname)throws IOException
    {
        System.out.println("Make file list for dir:"+fname.getAbsolutePath());
        Vector list = new Vector();
		resourceFilePath=fname.getAbsolutePath();
        if(fname.isDirectory())
        {
            File[] fileArray = fname.listFiles();


            for(int i=0; i<fileArray.length; i++)
            {
                list.addElement(fileArray[i]);
            }

        }

        return list;
    }

	/**
	 * Maps a database name, case-insensitively, to a fixed spelling, e.g. "mysql" to "MySQL";
	 * unrecognised names come back unchanged.
	 */
	private String getDBName(String dbName)
	{
		if(dbName.equalsIgnoreCase("ORACLE"))
			return "Oracle";
		else if(dbName.equalsIgnoreCase("MYSQL"))
			return "MySQL";
		else if(dbName.equalsIgnoreCase("SYBASE"))
			return "sybase";
		else if(dbName.equalsIgnoreCase("SOLID"))
			return "solid";
		else if(dbName.equalsIgnoreCase("TIMESTEN"))
			return "TimesTen";
		else
			return dbName;

	}
    /**
     * Writes outputDir/<applicationName><version>.nar, e.g. "App" and "1.0" give App1.0.nar,
     * creating outputDir first if needed.
     */
    public void createNarFile(Document wizardDoc) throws IOException
    {
        if(wizardDoc==null)
            throw new IOException("Wizard Document is null");

        String appName=wizardDoc.getDocumentElement().getAttribute("applicationName");
        String version=wizardDoc.getDocumentElement().getAttribute("version");

        File outputDirFile = new File(outputDir);
        if(!(outputDirFile.exists()))
            outputDirFile.mkdirs();

		  FileOutputStream fout = new FileOutputStream(replaceBackSlash(outputDir+File.separator+appName+version+".nar"));
        ZipOutputStream zout = new ZipOutputStream(fout);
        try{

        // Failures in the readme and additional resources propagate out; only addJarFiles errors
        // are caught below, so a missing jar does not stop the descriptor from being added.
        addReadMe(zout,wizardDoc);
        addAdditionalResources(zout, wizardDoc);
        try{
            addJarFiles(zout, wizardDoc);
        }catch(FileNotFoundException fe){
            System.err.println("Please check if all serverside and clientside class files are compiled."+fe.getMessage());
        }catch(Exception e){
            System.err.println("Error in creating Nar file. "+e.getMessage());
        }
        // The descriptor goes in last; zout.close writes the zip's central directory, and the
        // finally then closes the underlying file stream.
        addAppNar(zout,wizardDoc);
        zout.close();
        }finally{
            fout.close();
        }
    }

    /**
     * Uses the first README element anywhere in the document: its name attribute is the source
     * path and the entry is targetDir + "/" + file name, e.g. name "docs/readme.txt" with
     * targetDir "help" gives "help/readme.txt". A listed file that is missing makes addFileToZip
     * throw FileNotFoundException.
     */
    public void addReadMe(ZipOutputStream zout, Document wizardDoc)throws IOException,
                                                                                FileNotFoundException
    {
        Element readMe = (Element)wizardDoc.getElementsByTagName("README").item(0);
        if(readMe==null)
            return;
        String fpath = readMe.getAttribute("name");
        File f = new File(fpath);
        String readmeFileName = f.getName();
        String forReadme = readMe.getAttribute("targetDir")+ "/" +readmeFileName;
        if(commandLine)
            addFileToZip(zout,f,forReadme);
    }

    /**
     * For every CLIENT_NARS element, copies each selected child's nar file and its install XML
     * from projectDir + "WebNMS"/PATH into entries PATH/NAME and PATH/INSTALLXML.
     */
    public void addClientNars(ZipOutputStream zout, Document wizardDoc,Element projectNode)throws IOException,
    FileNotFoundException
    {
        NodeList clientNarList = (wizardDoc.getDocumentElement()).getElementsByTagName("CLIENT_NARS");
        if(clientNarList==null)
            return;

        for(int j=0;j< clientNarList.getLength();j++)
        {
            Element rootNarNode = (Element)clientNarList.item(j);
            // A null item ends the whole method, not just this element.
            if(rootNarNode==null)
                return;

            NodeList nodeList = rootNarNode.getChildNodes();
            int length = nodeList.getLength();
            Element tempNode = null;
            File f = null;
            byte[] fileContents = null;
            FileInputStream fin = null;
            for(int i=0;i < length ;i++)
            {

                if(nodeList.item(i).getNodeType()==Node.ELEMENT_NODE){
                    tempNode  = (Element)nodeList.item(i);

                    // Only an explicit SELECTED="false" skips a child; a missing attribute reads
                    // as "" and the child is copied.
                    if(tempNode.getAttribute("SELECTED").equals("false"))
                        continue;

                    /** For client narfile name */
                    String path = tempNode.getAttribute("PATH");               //Path where narfile exist
                    // projectDir is joined to "WebNMS" with no separator, so it must end with one
                    // for the path to fall under that directory.
                    String narFileName = projectDir + "WebNMS" + File.separator + path + File.separator + tempNode.getAttribute("NAME");     //  Client Nar file name
                    String xmlFileName = projectDir + "WebNMS" + File.separator + path + File.separator + tempNode.getAttribute("INSTALLXML"); // Path to add the installxml
                    f = new File(narFileName);
                    // This entry name is built with File.separator and not passed through
                    // replaceBackSlash, unlike the other entries.
                    zout.putNextEntry(new ZipEntry(path + File.separator + tempNode.getAttribute("NAME")));
                    if(commandLine)
                        System.out.println("Adding file : "+  path + File.separator + tempNode.getAttribute("NAME"));
                    fileContents = new byte[(int)f.length()];
                    fin = new FileInputStream(narFileName);
                    // The whole file is read with a single read call into an array sized by its
                    // length.
                    fin.read(fileContents,0,(int)f.length());
                    fin.close();
                    zout.write(fileContents,0,(int)f.length());
                    zout.closeEntry();

                    /** For writing the installxml*/
                    f = new File(xmlFileName);
                    zout.putNextEntry(new ZipEntry(path + File.separator + tempNode.getAttribute("INSTALLXML")));
                    fileContents = new byte[(int)f.length()];
                    fin = new FileInputStream(xmlFileName);
                    fin.read(fileContents,0,(int)f.length());
                    fin.close();
                    zout.write(fileContents,0,(int)f.length());
                    zout.flush();
                    zout.closeEntry();
                }
            }
        }
    }

    /**
     * Writes a string as one entry, converting it with getBytes in the platform default charset.
     */
    public void addFileToZip(ZipOutputStream zout,String fileContents,String entryName)throws IOException,
    FileNotFoundException
    {
        if(commandLine)
            System.out.println("Adding file : "+entryName);
        zout.putNextEntry(new ZipEntry(replaceBackSlash(entryName)));
        zout.write(fileContents.getBytes());
        zout.closeEntry();
    }
    /**
     * Checks existence first so a missing file is reported with its path; the whole file is read
     * into memory before the entry is opened.
     */
    public void addFileToZip(ZipOutputStream zout,File f,String entryName)throws IOException,
    FileNotFoundException
    {
        if(!(f.exists()))
        {
            throw new FileNotFoundException(f.toString()+" not found");
        }

        FileInputStream fin=new FileInputStream(f);
        byte [] fileContents=new byte[(int)f.length()];
        fin.read(fileContents,0,(int)f.length());
        fin.close();
        if(commandLine)
            System.out.println("Adding file : "+entryName);
        zout.putNextEntry(new ZipEntry(replaceBackSlash(entryName)));
        zout.write(fileContents,0,(int)f.length());
        zout.closeEntry();
    }

    private void createClassPathList(Document wizardDoc)
    {
    }

    public void updateLauncherConf(ZipOutputStream zout, Document wizardDoc)throws IOException,
    FileNotFoundException
    {
    }

    public void updateClientParametersConf(ZipOutputStream zout, Document wizardDoc)throws IOException,
    FileNotFoundException
    {
    }

    public void updateWebNMSJnlp(ZipOutputStream zout, Document wizardDoc)throws IOException,
    FileNotFoundException
    {
    }

    /**
     * Serializes the document element with an identity Transformer straight into the open entry;
     * closeEntry must follow the transform so the next putNextEntry starts a fresh entry.
     * Transformer failures are rethrown as IOException.
     */
    public void addXmlDocToZip(ZipOutputStream zout,Document xmlDoc, String entryName)throws IOException, FileNotFoundException
    {
        try
        {
           TransformerFactory tff=TransformerFactory.newInstance();
           Transformer tf=tff.newTransformer();
           DOMSource dSource=new DOMSource(xmlDoc.getDocumentElement());
           zout.putNextEntry(new ZipEntry(replaceBackSlash(entryName)));
           StreamResult sResult=new StreamResult(zout);
           tf.transform(dSource,sResult);
           zout.closeEntry();
        }
        catch(TransformerException tfe)
        {
           tfe.printStackTrace();
           throw new IOException("Package Process Failed : "+tfe.getMessage());
        }
    }
    /**
     * Behaves the same as the two-argument addReadMe; projectNode is not read.
     */
    public void addReadMe(ZipOutputStream zout,Document wizardDoc, Element projectNode)throws
        IOException, FileNotFoundException
    {
        Element readMe = (Element)wizardDoc.getElementsByTagName("README").item(0);
        if(readMe==null)
            return;
        String fpath = readMe.getAttribute("name");
        File f = new File(fpath);
        String readmeFileName = f.getName();
        String forReadme = readMe.getAttribute("targetDir")+ "/" +readmeFileName;
        if(commandLine)
        addFileToZip(zout,f,forReadme);
    }

    /**
     * Builds the PWSAPPLICATION descriptor from the wizard document, covering readme, databases,
     * product versions, selected client nars, packaged and generated jars and the jfeList
     * elements, then stores it as a root entry of the nar.
     */
    public void addAppNar(ZipOutputStream zout, Document wizardDoc)throws
        IOException, FileNotFoundException
    {
        String narVersion  = wizardDoc.getDocumentElement().getAttribute("version");
        // Temporary file projectDir/<applicationName><version>.xml, e.g. App1.0.xml; it is
        // written, copied into the zip, then deleted at the end.
        File appNarFile = new File( replaceBackSlash(projectDir + File.separator + wizardDoc.getDocumentElement().getAttribute("applicationName")+narVersion+".xml"));
	     String releaseVersionNumber =  wizardDoc. getDocumentElement().getAttribute("WebNMSVersion");
	     String servicePack =  wizardDoc. getDocumentElement().getAttribute("ServicePackVersion");
	     String productContext =  wizardDoc. getDocumentElement().getAttribute("ProductContext");
        Document infoDoc = null;
        int length=0;
        Element tempNode = null;
        infoDoc = XmlUtil.createNewDocument();
        Element rootElement = infoDoc.createElement("PWSAPPLICATION");
        infoDoc.appendChild(rootElement);
        // The descriptor's applicationname comes from the projectName attribute, while the file
        // name uses applicationName.
        rootElement.setAttribute("applicationname",wizardDoc.getDocumentElement().getAttribute("projectName"));
        rootElement.setAttribute("version",narVersion);

        Element readMe = (Element)wizardDoc.getElementsByTagName("README").item(0);
        // Matches the entry name addReadMe uses, so the descriptor points at the file actually
        // added.
        if(readMe != null)
            rootElement.setAttribute("readMe",readMe.getAttribute("targetDir")+ "/" +new File(readMe.getAttribute("name")).getName());

        Element appDatabase = infoDoc.createElement("APPDATABASES");
        rootElement.appendChild(appDatabase);

        // Collects DATABASE elements from anywhere in the document; each becomes a DB child
        // carrying only its name.
        NodeList dbList = wizardDoc.getElementsByTagName("DATABASE");
        length = dbList.getLength();
        Element newElement[] = new Element[length];
        for(int i = 0 ; i < length ; i++)
        {
            tempNode = (Element)dbList.item(i);
            newElement[i] =  infoDoc.createElement("DB");
            newElement[i].setAttribute("name",tempNode.getAttribute("name"));
            appDatabase.appendChild(newElement[i]);
        }

		 Element webNMS = infoDoc.createElement("WEBNMS");
		 webNMS.setAttribute("version",  releaseVersionNumber);
		 webNMS.setAttribute("sp", servicePack);
		 webNMS.setAttribute("productContext",productContext);
		 rootElement.appendChild(webNMS);

        Element clientNar = infoDoc.createElement("CLIENT_NARS");
        NodeList nars = wizardDoc.getElementsByTagName("NAR");
        int narsLength = nars.getLength();
        for(int i = 0 ; i < narsLength ; i++)
        {
            Element el = (Element)nars.item(i);
            // As in addClientNars, only an explicit SELECTED="false" leaves a NAR out.
            if(el.getAttribute("SELECTED").equals("false"))
                continue;
            Element nar = infoDoc.createElement("NAR");
            nar.setAttribute("name",el.getAttribute("NAME"));
            nar.setAttribute("installxml",el.getAttribute("INSTALLXML"));
            nar.setAttribute("path",el.getAttribute("PATH"));
            nar.setAttribute("displayName",el.getAttribute("DISPLAYNAME"));
            clientNar.appendChild(nar);
        }

        rootElement.appendChild(clientNar);

        Element nmsJars = infoDoc.createElement("NMS_JARS");
        // Requires a PACKAGED_JARS element, whereas addJarFiles treats it as optional.
        Element packagedJars = (Element)wizardDoc.getElementsByTagName("PACKAGED_JARS").item(0);
        NodeList files = packagedJars.getElementsByTagName("FILE");
        Element jar[] = new Element[files.getLength()];
        int filesLength  = files.getLength();
        for(int i = 0 ; i < filesLength ; i++)
        {
            Element element = (Element)files.item(i);
            jar[i] = infoDoc.createElement("JAR");
            File jarNameFile = new File(element.getAttribute("name"));
            // Only the file name is kept, since addJarFiles places each file directly under its
            // targetDir.
            jar[i].setAttribute("name",jarNameFile.getName());
            jar[i].setAttribute("targetDir",element.getAttribute("targetDir"));
            jar[i].setAttribute("type",element.getAttribute("type"));
            nmsJars.appendChild(jar[i]);
        }

        /* add Server , Client jar to appNar */
        if(serverFilesExist)
        {
            Element serverJar = infoDoc.createElement("JAR");
            serverJar.setAttribute("name",projectName+"_Server"+".jar");
            serverJar.setAttribute("targetDir",replaceBackSlash("NetMonitor"+File.separator+"build"));

            Element packagerRoot = wizardDoc.getDocumentElement();
            // The server jar is typed "both" when srvrJarInClientClasspath is exactly "true",
            // otherwise "server".
            String srvrJarInJnlp = packagerRoot.getAttribute("srvrJarInClientClasspath");
						if(srvrJarInJnlp.equals("true"))
							serverJar.setAttribute("type","both");
							else
								serverJar.setAttribute("type","server");
            nmsJars.appendChild(serverJar);
        }
        if(clientFilesExist)
        {
            Element clientJar = infoDoc.createElement("JAR");
            clientJar.setAttribute("name",projectName+"_Client"+".jar");
            clientJar.setAttribute("targetDir","NetMonitor"+File.separator+"build");
            clientJar.setAttribute("type","client");
            nmsJars.appendChild(clientJar);
        }

        rootElement.appendChild(nmsJars);
		  Element updateJars = infoDoc.createElement("UJAR");
        int jfelength = jfeList.size();
        for(int i = 0 ; i < jfelength ; i++)
        {
            Element jf = (Element)jfeList.get(i);

            // importNode with deep set to false copies each element and its attributes but not its
            // children.
            Element tempEl = (Element)infoDoc.importNode(jf,false);
            updateJars.appendChild(tempEl);
        }
		  rootElement.appendChild(updateJars);
        // Written to disk and read back so the serialized bytes can be copied into the zip entry.
        XmlUtil.writeToXML(infoDoc,appNarFile.toString());


        byte[] fileContents = new byte[(int)appNarFile.length()];
        FileInputStream fin = new FileInputStream(appNarFile);
        fin.read(fileContents,0,(int)appNarFile.length());
        // release the file so it can be deleted below
        fin.close();
        if(commandLine)
        System.out.println("Adding file : "+appNarFile.getName());
        zout.putNextEntry(new ZipEntry(replaceBackSlash(appNarFile.getName())));
        zout.write(fileContents,0,(int)appNarFile.length());
        zout.closeEntry();
        appNarFile.delete();
    }

    /**
     * Serializes each Document in confFileDocuments into an entry named by its key; Hashtable
     * enumeration gives no fixed order. A TransformerException is printed and ends the loop,
     * leaving the remaining documents out.
     */
    private void addProcessedXmlFiles(ZipOutputStream zout)throws IOException, FileNotFoundException
    {
        Document doc = null;
        String fileName = null;
        try
        {
            Enumeration en  = confFileDocuments.keys();
            while(en.hasMoreElements())
            {
                fileName = (String)en.nextElement();
                doc = (Document)confFileDocuments.get(fileName);
                TransformerFactory tff=TransformerFactory.newInstance();
                Transformer tf=tff.newTransformer();
                DOMSource dSource=new DOMSource(doc);
                zout.putNextEntry(new ZipEntry(replaceBackSlash(fileName)));
                StreamResult sResult=new StreamResult(zout);
                tf.transform(dSource,sResult);
                zout.closeEntry();
            }
        }
        catch(TransformerException tfe){tfe.printStackTrace();}
    }
    /**
     * Creates the parent folders and returns a deflating stream at level 9 that the caller must
     * close; path needs a parent component because getParentFile is dereferenced.
     */
    public ZipOutputStream getZipOutputStream(String path)throws IOException
    {
        File zipFileName=new File(path);
        File zipParentPath=zipFileName.getParentFile();
        zipParentPath.mkdirs();
        FileOutputStream fout = new FileOutputStream(path);
        ZipOutputStream zout = new ZipOutputStream(fout);
        zout.setMethod(ZipOutputStream.DEFLATED);
        zout.setLevel(9);
        return zout;
    }
    public void addAdditionalResources(ZipOutputStream zout, Document wizardDoc)throws
        IOException, FileNotFoundException
    {
        Element additionalResource = (Element)(wizardDoc. getDocumentElement()).
                                                                        getElementsByTagName("ADDITIONAL_RESOURCES").item(0);
        NodeList fileList = additionalResource.getElementsByTagName("FILE");
        NodeList dirList = additionalResource.getElementsByTagName("DIR");
        Element tempNode = null;
        String filePath = null;
        String entryName = null;
        String filterType = null;
		  String recurse = null;
        FileInputStream fin = null;
        File f = null;
        int length = 0;
        byte [] fileContents =null;
        if(fileList != null)
        {
            length = fileList.getLength();
            for(int i =0;i <length ;i++)
            {
                tempNode = (Element)fileList.item(i);
                filePath = tempNode.getAttribute("name");
                // For example name "conf/a.xml" with targetDir "html" gives entry "html/a.xml".
                entryName = replaceBackSlash(tempNode.getAttribute("targetDir")+ File.separator +new File(filePath).getName());
                f= new File(filePath);
                if(commandLine)
                    System.out.println("Adding File : "+entryName);

                fin = new FileInputStream(f);
                fileContents = new byte[(int)f.length()];
                fin.read(fileContents,0,(int)f.length());
                fin.close();
                try{
                   zout.putNextEntry(new ZipEntry(replaceBackSlash(entryName)));
                   zout.write(fileContents,0,(int)f.length());
                   zout.closeEntry();
                }
                catch(ZipException ze){
                   System.out.println("Problem in writing Zip File: "+ze.getMessage());
                   ze.printStackTrace();
                }
            }
        }

        if(dirList == null)
            return;
		// Parses outputFilter before the directories are walked; the FILE entries added above are
		// not filtered.
		createExclusionFilter();
        length = dirList.getLength();
        for(int i =0;i <length ;i++)
        {
            tempNode = (Element)dirList.item(i);
            filePath = tempNode.getAttribute("name");
            entryName = null; filterType = null; recurse = null;
            if(!commandLine)
            {
            }

             if(tempNode.hasAttribute("targetDir"))
                 entryName = tempNode.getAttribute("targetDir");
             if(tempNode.hasAttribute("filterType"))
                 filterType = tempNode.getAttribute("filterType");
				 if(tempNode.hasAttribute("recurse"))
				     recurse = tempNode.getAttribute("recurse");
				 // new Boolean is true only for "true" ignoring case; a missing recurse attribute
				 // is null and means false. baseDir and curEntry start equal so names are relative
				 // to the DIR itself.
				 addDirectoryContents(new File(filePath),new File(filePath),entryName,filterType,(new Boolean(recurse)).booleanValue(),zout);
        }
    }
	Vector fileExclusionFilter=new Vector();
	Vector dirExclusionFilter=new Vector();
	/**
	 * Splits outputFilter on commas without trimming: "name/" becomes a directory name, "*.ext" an
	 * extension, anything else an exact name. For "CVS/,*.bak,Thumbs.db" the directory list gets
	 * CVS and the file list gets bak and Thumbs.db. Entries are appended on every call.
	 */
	private void createExclusionFilter()
	{
		StringTokenizer tok=new StringTokenizer(resourceCopyExclusionFilters,",");
		while(tok.hasMoreTokens())
		{
			String filterStr=tok.nextToken();
			if(filterStr.endsWith("/"))
			{
				dirExclusionFilter.add(filterStr.substring(0,filterStr.indexOf("/")));
				continue;
			}
			if(filterStr.startsWith("*."))
			{
				fileExclusionFilter.add(filterStr.substring(2));
				continue;
			}
			fileExclusionFilter.add(filterStr);
		}

	}
    public void addJarFiles(ZipOutputStream zout, Document wizardDoc) throws IOException, FileNotFoundException
    {
        Element jarFiles = (Element)wizardDoc.getElementsByTagName("PACKAGED_JARS").item(0);
        if(jarFiles == null)
            return;
        NodeList nodeList = jarFiles.getElementsByTagName("FILE");
        int length = nodeList.getLength();
        Element tempNode = null;
        String fileName = null;
        String entryName = null;
        File f = null;
        String targetDir = null;
        for(int i =0;i <length ;i++)
        {
            tempNode = (Element)nodeList.item(i);
            fileName = tempNode.getAttribute("name");
            if(!commandLine)
            {
            }
            if(tempNode.hasAttribute("targetDir"))
                targetDir = tempNode.getAttribute("targetDir");
            else
                targetDir = "NetMonitor" + File.separator + "build";
            f = new File(fileName);
            if(f.exists())
            {
                // For example "/p/Foo_Server.jar" with no targetDir becomes
                // NetMonitor/build/Foo_Server.jar once replaceBackSlash has run on Windows.
                entryName = targetDir + File.separator + f.getName()  ;
                if(commandLine)
                    System.out.println("Adding file : "+entryName);
                FileInputStream fin = new FileInputStream(f);
                byte [] fileContents = new byte[(int)f.length()];
                fin.read(fileContents,0,(int)f.length());
                // release the file so generated jars can be deleted below
                fin.close();
                try{
                 zout.putNextEntry(new ZipEntry(replaceBackSlash(entryName)));
                 zout.write(fileContents,0,(int)f.length());
                 zout.closeEntry();
                 }
                 catch(ZipException ze){
                    System.out.println("Problem in writing Zip File: "+ze.getMessage());
                    ze.printStackTrace();
                    continue;
                 }

                String fname = f.getName();
                // Any packaged file whose name starts with a non-empty projectName is deleted
                // once copied, not just the generated jars; a failed zip write skips the delete.
                if(projectName.length() > 0 && fname.startsWith(projectName)){
                    f.delete();
                }
            }
        }
    }
    public static void main(String args[])
    {
        try{
            CmdLineNarPackager sp = new CmdLineNarPackager();
            String usage="java com.adventnet.nms.edp.utils.CmdLineNarPackager  -conf <Config File Name>";
            Document projDocument = null;
            Document wDoc=null;
            String projectFileName = null;

            if(args==null || args.length <2)
            {
                System.out.println(usage);
                return;
            }

            if(args[0].equalsIgnoreCase("-conf"))
            {
                projectFileName = args[1];
                wDoc = XmlUtil.parseAndCreateDocument(args[1]);
            }

            sp.packageProject(projectFileName,wDoc);
         }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Programmatic entry point: doc goes to XmlUtil.parseAndCreateDocument, as main does with its
     * file name; exceptions are printed, not passed back to the caller.
     */
    public static void packageNar(String projectFileName, String doc){
    try{
            CmdLineNarPackager sp = new CmdLineNarPackager();
            Document wDoc = XmlUtil.parseAndCreateDocument(doc);
            sp.packageProject(projectFileName,wDoc);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Null until packageProject has read the root's outputDir attribute.
     */
    public String getOutputDir()
    {
        return this.outputDir;
    }
	/**
	 * Adds files under curEntry as entries named relative to baseDir, optionally prefixed by
	 * targetDir: with baseDir "res", file "res/img/a.png" and targetDir "html" the entry is
	 * html/img/a.png. Excluded names are skipped at every level, including curEntry itself, and
	 * subdirectories are entered only when recurse is true.
	 */
	public void addDirectoryContents(File baseDir,File curEntry,String targetDir,String filterType,boolean recurse,ZipOutputStream zout) throws IOException,FileNotFoundException
	{
	    if(isInExclusionFilter(curEntry.getName()))
	    {
			return;
	    }
		File[] fileList=curEntry.listFiles();

		// listFiles returns null when curEntry is not a readable directory, e.g. a missing path,
		// so nothing is added.
		if(fileList==null)
			return;
		if(fileList.length==0)
			return;
		int length=fileList.length;
		for(int i=0;i<length;i++)
		{
			if(isInExclusionFilter(fileList[i].getName()))
				continue;
			if(fileList[i].isDirectory())
			{
				if(recurse)
					addDirectoryContents(baseDir,fileList[i],targetDir,filterType,recurse,zout);
				continue;
			}
			if(filterType!=null)
			{
				// filterType is a plain suffix test on the full path, so both "xml" and ".xml"
				// match a.xml.
				if(!fileList[i].toString().endsWith(filterType))
					 continue;
			}
			// Drops the baseDir prefix and the separator after it.
			String entryName=fileList[i].toString().substring(baseDir.toString().length()+1);
			if(targetDir==null || targetDir.trim().length()==0)
			entryName=replaceBackSlash(entryName);
			else
			entryName=targetDir + File.separator + replaceBackSlash(entryName);
			if(commandLine)
				System.out.println("Adding file : "+entryName);
			 FileInputStream fin = new FileInputStream(fileList[i]);
				try{
                byte [] fileContents = new byte[(int)fileList[i].length()];
					fin.read(fileContents,0,(int)fileList[i].length());
                  zout.putNextEntry(new ZipEntry(replaceBackSlash(entryName)));
 				      zout.write(fileContents,0,(int)fileList[i].length());
						zout.closeEntry();
						if(fin!=null)
							fin.close();
				}
				catch(ZipException ze){
					System.out.println("Problem in writing Zip File: "+ze.getMessage());
					ze.printStackTrace();
				}
				finally{
					fin.close();
				}

		}
	}

	/**
	 * Tests both lists against any name, file or directory alike, then the text after the last dot
	 * against the file list: "notes.bak" matches "bak", and because "*.bak" stores "bak", a file
	 * named exactly bak is excluded too.
	 */
	private boolean isInExclusionFilter(String name)
	{
		if(dirExclusionFilter.contains(name))
			return true;
		if(fileExclusionFilter.contains(name))
			return true;
		int index=name.lastIndexOf(".");
		if(index!=-1)
		{
			String extn=name.substring(index+1);
			if(fileExclusionFilter.contains(extn))
				return true;
		}
		return false;
	}

	/**
	 * Zip entry names need '/', so when os.name starts with "Window" backslashes are replaced; on
	 * other systems the path is returned unchanged.
	 */
	private String replaceBackSlash(String path)
	{
		if(System.getProperty("os.name").startsWith("Window"))
				path=path.replace('\\','/');
		return path;
	}
}
