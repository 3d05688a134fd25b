/*
 * Builds a NAR archive, which is a zip file, from an XML configuration document that describes an
 * application. packageProject checks that the project path exists. It then copies the output
 * directory, project name, version and exclusion filter from the document's root attributes into
 * fields and hands off to createNarFile. createNarFile opens
 * "<outputDir>/<applicationName><version>.nar" and writes, in order, the readme, the additional
 * files and directories, the packaged jars and, last, a generated PWSAPPLICATION XML manifest. The
 * copying helpers share the exclusion filters, the logging flag and the directory fields, so
 * packageProject must run before the helpers that read them. Progress goes to Eclipse progress
 * monitors, and a cancellation surfaces as InterruptedException.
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
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to create the Application File (NAR file) from the 
 * configuration file.
 *
 */


public class NarPackager {


	/**
	 * Holds the project path once packageProject has confirmed that it exists.
	 */
	private File projectFilePath = null;
	private String projectName = null;
	private File settingsFile = null;
	private Document wizardDoc = null;
	private Element projectNode = null;
	private String applicationName = null;
	private String version = null;
	/**
	 * Raw comma-separated outputFilter attribute; createExclusionFilter splits it into the two
	 * filter vectors, so packageProject must have set it before addAdditionalResources runs.
	 */
	private String resourceCopyExclusionFilters = null;
	/**
	 * Maps a zip entry name to a parsed Document; addProcessedXmlFiles serializes each document
	 * under its key.
	 */
	private Hashtable confFileDocuments = new Hashtable(); 
	private Document mServerXml = null;
	/**
	 * Set to the same value as outputDir. addAppNar places its temporary manifest here, and
	 * addClientNars appends "WebNMS" with no separator between, so for that method the value must
	 * end with one.
	 */
	private String projectDir = null;
	private String outputDir = null;
	
	
	/**
	 * While true, each added entry is logged to standard output, and addReadMe adds the readme
	 * only when this is set.
	 */
	private boolean commandLine = true;
	
	/**
	 * Read by addAppNar: when set, the manifest lists <projectName>_Server.jar or
	 * <projectName>_Client.jar.
	 */
	private boolean serverFilesExist = false;
	private boolean clientFilesExist = false;
	
	/**
	 * Static and shared by main and packageNar, which wrap it in a SubProgressMonitor; a
	 * NullProgressMonitor discards the progress reported to it.
	 */
	static IProgressMonitor monitor = new NullProgressMonitor();
	/**
	 * addAppNar copies each element in this list, shallowly, into the manifest's UJAR element.
	 */
	private ArrayList jfeList = new ArrayList();
	
	
		
	/**
	 * The project path only has to exist; all settings come from wizardDoc's root attributes. The
	 * monitor's 40 units split into 5 after the settings are read and 35 handed to createNarFile.
	 * A missing path throws FileNotFoundException before any field is set.
	 */
	public void packageProject(String projPath,Document wizardDoc,IProgressMonitor monitor) throws ZipException,FileNotFoundException,IOException,InterruptedException
	{
		try
		{
			monitor.beginTask("Packaging Project..",40);
			File projectPath = new File(projPath);
			if(projectPath.exists())
			{
				this.projectFilePath = projectPath;
				Element rootEle = wizardDoc.getDocumentElement();
				this.outputDir = rootEle.getAttribute("outputDir");
				this.projectDir = outputDir;
				this.projectName = rootEle.getAttribute("projectName");
				this.wizardDoc = wizardDoc;
				this.version = rootEle.getAttribute("version");
				this.resourceCopyExclusionFilters = rootEle.getAttribute("outputFilter");
			}
			else
			{
				throw new FileNotFoundException("Project is not Found in given Path");
			}
		
			monitor.setTaskName("Project Details..");
			monitor.worked(5);
			
			createNarFile(wizardDoc,new SubProgressMonitor(monitor,35));
			System.err.println("Nar created");
			
		}
		catch(OperationCanceledException e)
		{
			// A cancellation anywhere in the monitor tree is rethrown as the checked
			// InterruptedException this method declares; the finally block still completes the
			// monitor.
			throw new InterruptedException();
		}
		finally
		{
			monitor.done();
		}
		
		return;
	}
	
	/**
	 * Normalizes a database name, ignoring case, to one fixed spelling, e.g. "mysql" becomes
	 * "MySQL" and "SYBASE" becomes "sybase". Unknown names come back unchanged, and a null name
	 * throws NullPointerException.
	 */
	private String getDBName( String dbName )
	{
		if( dbName.equalsIgnoreCase("ORACLE") )
			return "Oracle";
		if( dbName.equalsIgnoreCase("MYSQL") )
			return "MySQL";
		if( dbName.equalsIgnoreCase("SYBASE") )
			return "sybase";
		if( dbName.equalsIgnoreCase("SOLID") )
			return "solid";
		if( dbName.equalsIgnoreCase("TIMESTEN") )
			return "TimesTen";
		
		return dbName;
	}
	
	/**
	 * Relies on outputDir set by packageProject; if it is still null, new File(null) throws
	 * NullPointerException. The monitor's 35 units split into 20 for resources, 10 for jars and 5
	 * at the end.
	 */
	public void createNarFile( Document wizardDoc ,IProgressMonitor monitor)throws IOException,InterruptedException 
	{
		ZipOutputStream zout = null;
		try
		{
			monitor.beginTask("Create NAR file..",35);
			
			if( wizardDoc == null )
				throw new IOException("Wizard Document is null");
		
			// These locals shadow the fields. The archive name is applicationName and version
			// joined directly, e.g. "Demo" and "2.0" give Demo2.0.nar.
			String appName = wizardDoc.getDocumentElement().getAttribute("applicationName");
			String version = wizardDoc.getDocumentElement().getAttribute("version");
			
			File outputDirFile = new File(this.outputDir);
			if(!(outputDirFile.exists()))
			{
				// mkdirs also creates missing parent directories, so the FileOutputStream below
				// can create the archive.
				outputDirFile.mkdirs();
			}
			FileOutputStream fout = new FileOutputStream(replaceBackSlash(this.outputDir+File.separator+appName+version+".nar"));
			zout = new ZipOutputStream(fout);
			
			// Entry order is readme, additional resources, jars, then the manifest written by
			// addAppNar.
			this.addReadMe(zout,wizardDoc);
			this.addAdditionalResources(zout,wizardDoc,new SubProgressMonitor(monitor,20));
		
		// Failures while adding jars are only logged, so the archive can be finished without some
		// jars while the manifest still lists every FILE in PACKAGED_JARS.
		try
		{
			this.addJarFiles(zout,wizardDoc,new SubProgressMonitor(monitor,10));
		}
		catch(FileNotFoundException fe)
		{
			System.err.println("Please check if all serverside and clientside class files are compiled.");
		}
		catch(Exception e)
		{
			System.err.println("Error in creating Nar file. "+e.getMessage());
		}
			this.addAppNar(zout,wizardDoc);
			monitor.setTaskName("Pakaging is done..");
			monitor.worked(5);
		
			// Closing here writes the zip central directory; the close in finally also covers
			// failures that happen earlier.
			zout.close();
		}
		catch (OperationCanceledException e)
		{
			throw new InterruptedException();
		}
		finally
		{
			monitor.done();
			if( zout != null )
				zout.close();
		}
	}
	
	
	/**
	 * For each CLIENT_NARS element, every child element not marked SELECTED="false" adds two
	 * entries: the NAR and its install XML. Both are read from <projectDir>WebNMS/<PATH>/ and
	 * stored under <PATH>/, e.g. PATH "nars" and NAME "a.nar" give entry "nars/a.nar" on a system
	 * whose separator is "/".
	 */
	public void addClientNars( ZipOutputStream zout, Document wizardDoc, Element projectNode)throws IOException,FileNotFoundException
	{
		NodeList clientNarList = wizardDoc.getDocumentElement().getElementsByTagName("CLIENT_NARS");
		if( clientNarList == null )
			return;
		for( int j = 0 ; j < clientNarList.getLength() ; j ++ )
		{
			Element rootNarNode = (Element)clientNarList.item( j );
			// A null item ends the whole method, not just this iteration.
			if( rootNarNode == null )
				return;
			NodeList nodeList = rootNarNode.getChildNodes();
			int length = nodeList.getLength();
			Element tempNode = null;
			File f = null;
			byte[] fileContents = null;
			FileInputStream fin = null;
			for( int i = 0 ; i < length ; i++ )
			{
				if( nodeList.item( i ).getNodeType() == Node.ELEMENT_NODE ) 
				{
					tempNode = (Element)nodeList.item( i );
					if( tempNode.getAttribute( "SELECTED" ).equals("false") )
						continue;
					String path = tempNode.getAttribute( "PATH" );
					String narFileName = projectDir + "WebNMS"+ File.separator + path+ File.separator + tempNode.getAttribute( "NAME" );
					String xmlFileName = projectDir + "WebNMS"+ File.separator + path + File.separator + tempNode.getAttribute( "INSTALLXML" );
					f = new File( narFileName );
					zout.putNextEntry( new ZipEntry( path + File.separator + tempNode.getAttribute( "NAME" )));
					if(commandLine)
						System.out.println("Adding file : " + path + File.separator + tempNode.getAttribute("NAME") );
					// The buffer is sized from the file's length; for a missing file that length
					// is 0, but the FileInputStream below then throws FileNotFoundException.
					fileContents = new byte[ (int)f.length() ];
					fin = new FileInputStream( narFileName );
					fin.read( fileContents , 0 , (int)f.length() );
					fin.close();
					zout.write( fileContents ,0 , (int)f.length() );
					zout.closeEntry();
					
					f = new File( xmlFileName );
					zout.putNextEntry( new ZipEntry( path + File.separator + tempNode.getAttribute( "INSTALLXML" )));
					fileContents = new byte[ (int)f.length() ];
					fin = new FileInputStream( xmlFileName );
					fin.read( fileContents , 0 , (int)f.length() );
					fin.close();
					zout.write( fileContents ,0 , (int)f.length() );
					zout.flush();
					zout.closeEntry();
				}
			}
		}
	}
	
	/**
	 * The text is converted to bytes with the platform's default charset.
	 */
	public void addFileToZip( ZipOutputStream zout , String fileContents, String  entryName )throws IOException,FileNotFoundException
	{
		if(commandLine)
			System.out.println("Adding file : " + entryName );
		zout.putNextEntry( new ZipEntry( replaceBackSlash(entryName)));
		byte[] contentBytes = fileContents.getBytes();
		zout.write( contentBytes , 0, contentBytes.length );
		zout.closeEntry();
	}
	
	/**
	 * A missing file is rejected before it is opened; otherwise the whole file is read into memory
	 * with a single read call before the entry starts.
	 */
	public void addFileToZip( ZipOutputStream zout , File f, String  entryName )throws IOException,FileNotFoundException
	{
		if( f.exists() == false )
			throw new FileNotFoundException( f.toString() + " not found");
		
		FileInputStream fin = new FileInputStream( f );
		byte[] fileContents = new byte[ (int)f.length() ];
		fin.read( fileContents , 0 , (int)f.length() );
		if(commandLine)
			System.out.println("Adding file : " + entryName );
		zout.putNextEntry( new ZipEntry( replaceBackSlash(entryName)));
		zout.write( fileContents ,0 , (int)f.length() );
		zout.closeEntry();

		if( fin != null )
			fin.close();
	}
	
	private void createClassPathList( Document wizardDoc )
	{
	}	
	
	public void updateLauncherConf( ZipOutputStream zout, Document wizardDoc ) throws IOException,FileNotFoundException
	{
	}
	
	public void updateClientParametersConf( ZipOutputStream zout, Document wizardDoc ) throws IOException,FileNotFoundException
	{
	}
	
	public void updateWebNMSJnlp( ZipOutputStream zout, Document wizardDoc ) throws IOException,FileNotFoundException
	{
	}
	/**
	 * Serializes only the document element, with a default (identity) Transformer, straight into
	 * the newly opened entry. A TransformerException is printed and rethrown as IOException.
	 */
	public void addXmlDocToZip( ZipOutputStream zout ,Document xmlDoc, String  entryName )throws IOException,FileNotFoundException
	{
		try
		{
			TransformerFactory tff = TransformerFactory.newInstance();
			Transformer tf = tff.newTransformer();
			DOMSource dSource = new DOMSource(xmlDoc.getDocumentElement());
			
			zout.putNextEntry( new ZipEntry(replaceBackSlash(entryName)));
			StreamResult sResult = new StreamResult(zout);
			tf.transform( dSource , sResult );
			zout.closeEntry();
		}
		catch(TransformerException tfe)
		{
			tfe.printStackTrace();
			throw new IOException("Package Process Failed : " + tfe.getMessage() );
		}
	}
	
	/**
	 * Only the first README element is used. Its name attribute is the source path on disk, and
	 * the entry is targetDir + "/" + the file's base name, e.g. "docs/readme.txt" with targetDir
	 * "help" gives "help/readme.txt". addAppNar writes the same path into the manifest's readMe
	 * attribute.
	 */
	public void addReadMe( ZipOutputStream zout , Document wizardDoc)throws IOException,FileNotFoundException
	{
		Element readMe = (Element)wizardDoc.getElementsByTagName( "README" ).item( 0 );
		if( readMe == null )
		{
			return;
		}
		String fpath = readMe.getAttribute("name");
		File f = new File( fpath );
		String readmeFileName = f.getName();
		String forReadme = readMe.getAttribute( "targetDir" ) + "/" + readmeFileName;
		if(commandLine){
			this.addFileToZip( zout, f, forReadme );
		}
		
	}
	public void addAppNar(ZipOutputStream zout,Document wizardDoc)throws IOException,FileNotFoundException
	{
		// The same version string names the temporary file and fills the manifest's version
		// attribute.
		String narVersion = wizardDoc.getDocumentElement().getAttribute("version");
		// E.g. projectDir "/out", applicationName "Demo" and version "2" give the temporary file
		// /out/Demo2.xml, stored as entry "Demo2.xml" at the archive root.
		File appNarFile = new File (replaceBackSlash(projectDir + File.separator + wizardDoc.getDocumentElement().getAttribute("applicationName") + narVersion+".xml"));
		String releaseVersionNumber = wizardDoc.getDocumentElement().getAttribute("WebNMSVersion");
		String servicePack = wizardDoc.getDocumentElement().getAttribute("ServicePackVersion");
		String productContext = wizardDoc.getDocumentElement().getAttribute("ProductContext");
		
		Document infoDoc = null;
		int length = 0;
		Element tempNode = null;
		Element newElement[] = null;
		
		infoDoc = XmlUtil.createNewDocument();
		Element rootElement = infoDoc.createElement("PWSAPPLICATION");
		infoDoc.appendChild(rootElement);
		// applicationname comes from the root's projectName attribute, while the file name above
		// uses applicationName.
		rootElement.setAttribute("applicationname",wizardDoc.getDocumentElement().getAttribute("projectName"));
		rootElement.setAttribute("version", narVersion);
		Element readMe = (Element) wizardDoc.getElementsByTagName( "README" ).item( 0 );
		if(readMe != null)
			rootElement.setAttribute("readMe",readMe.getAttribute("targetDir") + "/" + new File(readMe.getAttribute("name")).getName() );
		
		Element appDatabase = infoDoc.createElement("APPDATABASES");
		rootElement.appendChild(appDatabase);
		// Searched over the whole document, so every DATABASE element, wherever it sits, becomes a
		// DB entry in document order.
		NodeList dbList = wizardDoc.getElementsByTagName("DATABASE");
		length = dbList.getLength();
		newElement = new Element[length];
		for(int i = 0;i < length;i++)
		{
			tempNode = (Element)dbList.item(i);
			newElement[i] = infoDoc.createElement("DB");
			newElement[i].setAttribute("name",tempNode.getAttribute("name"));
			appDatabase.appendChild(newElement[i]);
			
		}
		
		Element webNMS = infoDoc.createElement("WEBNMS");
		webNMS.setAttribute("version",releaseVersionNumber);
		webNMS.setAttribute("sp",servicePack);
		webNMS.setAttribute("productContext",productContext);
		rootElement.appendChild(webNMS);

		Element clientNar = infoDoc.createElement("CLIENT_NARS");
		 // NAR elements are taken from anywhere in the document, not only from under CLIENT_NARS.
		 // Only SELECTED="false" skips one; any other value, or no attribute, includes it.
		 NodeList nars = wizardDoc.getElementsByTagName("NAR");

		 int narsLength = nars.getLength();
		 for(int nvtr = 0;nvtr < narsLength; nvtr++){
			 Element el = (Element) nars.item(nvtr);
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
		// As in addJarFiles, a missing PACKAGED_JARS element contributes no jars here.
		Element packagedJars = (Element) wizardDoc.getElementsByTagName("PACKAGED_JARS").item(0);
		if(packagedJars != null){

		// Each FILE is listed, including those addJarFiles skipped because the file did not exist;
		// only the base name of each path is kept.
		NodeList files = packagedJars.getElementsByTagName("FILE");
		Element[] jar = new Element[files.getLength()];
		int filesLength = files.getLength();
		for(int i = 0;i < filesLength;i++){
			Element element = (Element) files.item(i);
			jar[i] = infoDoc.createElement("JAR");
			File jarNameFile = new File(element.getAttribute("name"));
			jar[i].setAttribute("name",jarNameFile.getName());
			jar[i].setAttribute("targetDir",element.getAttribute("targetDir"));
			jar[i].setAttribute("type",element.getAttribute("type"));
			nmsJars.appendChild(jar[i]);

		}

		}
		// These flags are instance fields, so the project's own jars appear only when they were
		// set on this instance before addAppNar runs.
		if(this.serverFilesExist){
			Element serverJar = infoDoc.createElement("JAR");
			serverJar.setAttribute("name",new StringBuilder().append(projectName).append("_Server").append(".jar").toString());
			serverJar.setAttribute("targetDir",replaceBackSlash("NetMonitor"+File.separator+"build"));
			Element packagerRoot = wizardDoc.getDocumentElement();
			// Only the exact string "true" gives type "both"; any other value, or no attribute,
			// gives "server".
			if(packagerRoot.getAttribute("srvrJarInClientClasspath").equals("true"))
				serverJar.setAttribute("type","both");
			else
				serverJar.setAttribute("type","server");
			nmsJars.appendChild(serverJar);
		}
		if(this.clientFilesExist){
			Element clientJar = infoDoc.createElement("JAR");
			clientJar.setAttribute("name",new StringBuilder().append(projectName).append("_Client").append(".jar").toString());
			clientJar.setAttribute("targetDir","NetMonitor"+File.separator+"build");
			clientJar.setAttribute("type","client");
			nmsJars.appendChild(clientJar);
		}

		rootElement.appendChild(nmsJars);

		Element updateJars = infoDoc.createElement("UJAR");

		int jfelength = this.jfeList.size();

		for( int i = 0 ; i < jfelength; i++)
		{
			Element jf = (Element)jfeList.get(i);
			// importNode with deep=false copies the element and its attributes into infoDoc,
			// without its children; a DOM node from another document cannot be appended directly.
			Element tempEl = (Element) infoDoc.importNode(jf,false);
			updateJars.appendChild(tempEl);
		}
		 rootElement.appendChild(updateJars);

		// The manifest is first written to disk, and its length is read only afterwards, so the
		// buffer below matches the written file.
		XmlUtil.writeToXML(infoDoc,appNarFile.toString());

		byte[] fileContents = new byte[ (int)appNarFile.length() ];
		FileInputStream fin = new FileInputStream( appNarFile );
		fin.read( fileContents , 0 , (int)appNarFile.length() );
		if(commandLine)
			System.out.println("Adding file : " + appNarFile.getName() );
		zout.putNextEntry( new ZipEntry( replaceBackSlash(appNarFile.getName())));
		zout.write( fileContents ,0 , (int)appNarFile.length() );
		zout.closeEntry();

		if( fin != null )
			fin.close();

		// The temporary file is removed only after its entry has been written; an exception above
		// leaves it on disk.
		appNarFile.delete();
	}
	
	
		/**
		 * Hashtable enumeration order is unspecified, so entry order is not fixed. A
		 * TransformerException is only printed, and because the loop sits inside the try, the
		 * remaining documents are not written.
		 */
		private void addProcessedXmlFiles( ZipOutputStream zout ) throws IOException,FileNotFoundException
	{
		Document doc = null;
		String fileName = null;
		try
		{
			Enumeration en = confFileDocuments.keys();
			while( en.hasMoreElements() )
			{
				fileName = (String)en.nextElement();
				doc = ( Document )confFileDocuments.get( fileName);
				TransformerFactory tff = TransformerFactory.newInstance();
				Transformer tf = tff.newTransformer();
				DOMSource dSource = new DOMSource(doc);
			
				zout.putNextEntry( new ZipEntry(replaceBackSlash(fileName)));
				StreamResult sResult = new StreamResult(zout);
				tf.transform( dSource , sResult );
				zout.closeEntry();
			}
		}
		catch( TransformerException tfe)
		{
			tfe.printStackTrace();
		}
	}
		
		/**
		 * Creates missing parent directories first; a path with no parent component makes
		 * getParentFile return null and mkdirs throw NullPointerException. Every entry is deflated
		 * at best compression.
		 */
		public ZipOutputStream getZipOutputStream(String path) throws IOException
		{
			File zipFileName = new File( path );
			File zipParentPath = zipFileName.getParentFile();
			zipParentPath.mkdirs();

			FileOutputStream fout = new FileOutputStream( path );
			ZipOutputStream zout = new ZipOutputStream( fout );
			zout.setMethod( ZipEntry.DEFLATED );
			zout.setLevel( Deflater.BEST_COMPRESSION );
			return zout;
		}
		
		public void addAdditionalResources( ZipOutputStream zout, Document wizardDoc,IProgressMonitor monitor)throws IOException,FileNotFoundException
	{
			try
		    {
				// Only the first ADDITIONAL_RESOURCES element is used. If there is none, item(0)
				// is null and the next line throws NullPointerException, which the handler at the
				// end catches, so nothing is added. Any exception, such as a missing FILE, stops
				// the remaining resources, while packaging carries on.
				Element additionalResource = (Element)wizardDoc.getDocumentElement().getElementsByTagName( "ADDITIONAL_RESOURCES" ).item(0);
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
				byte[] fileContents  = null;
				if( fileList != null )
				{
					length = fileList.getLength();
					// Ten units are declared here and one is reported per file.
					monitor.beginTask("Adding resources.. ",10);
					for( int i = 0 ; i < length ; i++ )
					{
						tempNode = (Element)fileList.item(i);
						filePath = tempNode.getAttribute("name");
						// E.g. targetDir "conf" and name "/src/a.xml" give entry "conf/a.xml".
						entryName = replaceBackSlash(tempNode.getAttribute("targetDir") + File.separator + (new File(filePath)).getName());
						f = new File( filePath );
						fin = new FileInputStream( f );
						fileContents = new byte[ (int)f.length() ];
						monitor.setTaskName("Adding resources.." + entryName);
						if(commandLine)
							System.out.println("Adding File : " + entryName );
						fin.read( fileContents , 0 , (int)f.length() );
						try 
						{
							zout.putNextEntry( new ZipEntry(replaceBackSlash(entryName)));
							zout.write( fileContents ,0 , (int)f.length() );
							zout.closeEntry();
							if( fin != null )
								fin.close();
							monitor.worked(1);
						}
						catch(ZipException ze)
						{
							System.out.println("Problem in writing Zip File: " + ze.getMessage() );
							ze.printStackTrace();
							fin.close();
						}
					}
				}
				if( dirList == null )
				{
					return;
				}
				//Creating ExclusionFilters.
				this.createExclusionFilter();
				
				// The filters were built just above from outputFilter, and addDirectoryContents
				// consults them for every DIR below.
				length = dirList.getLength();
				for( int i = 0 ; i < length ; i++ )
				{
					tempNode = (Element)dirList.item(i);
					filePath = tempNode.getAttribute("name");
					entryName = null; filterType = null; recurse = null;
					if(!commandLine)
					{
					}
					// targetDir, filterType and recurse are reset for each DIR element, so one
					// lacking an attribute does not keep the value read from an earlier element.
					if( tempNode.hasAttribute("targetDir") )
					{
						// With no targetDir, entries keep their paths relative to the DIR, at the
						// archive root.
						entryName = tempNode.getAttribute("targetDir");
					}
					if( tempNode.hasAttribute("filterType") )
					{
						filterType = tempNode.getAttribute("filterType");
					}
					if( tempNode.hasAttribute("recurse") )
					{
						recurse = tempNode.getAttribute("recurse");
					}
					
					// Boolean.valueOf is true only for "true" in any case, so a missing recurse
					// attribute adds only top-level files. baseDir and curEntry both start at the
					// DIR path, so entry names are relative to it, and each DIR gets its own
					// 10-unit sub-monitor.
					addDirectoryContents(new File(filePath), new File(filePath), entryName, filterType, Boolean.valueOf(recurse), zout, new SubProgressMonitor(monitor,10) );
				}
		        }
		    catch( Exception e )
		        {
		    	e.printStackTrace();
		        }
				finally
				{
					monitor.done();
				}
	}
		
		/**
		 * Filled by createExclusionFilter, which appends on each call; the dirExclusionFilter
		 * vector below is filled the same way.
		 */
		Vector fileExclusionFilter = new Vector();
		Vector dirExclusionFilter = new Vector();
		/**
		 * Examples: "bin/" adds directory name "bin", and "a/b/" adds "a" because the cut is at
		 * the first slash. "*.class" adds extension "class", and "Thumbs.db" is kept as a literal
		 * name. Tokens are not trimmed, so a space after a comma becomes part of the name. An
		 * empty outputFilter yields no tokens.
		 */
		private void createExclusionFilter()
		{
			StringTokenizer tok = new StringTokenizer(this.resourceCopyExclusionFilters, ",");
			while(tok.hasMoreTokens())
			{
				String filterStr = tok.nextToken();
				if(filterStr.endsWith("/"))
				{
					dirExclusionFilter.add(filterStr.substring(0,filterStr.indexOf("/")));
			}
				else if(filterStr.startsWith("*."))
			{
					fileExclusionFilter.add(filterStr.substring(2));
			}
				else
			{
					fileExclusionFilter.add(filterStr);
			}
		}
		}
		
		public void addJarFiles( ZipOutputStream zout, Document wizardDoc,IProgressMonitor monitor)throws IOException,FileNotFoundException,InterruptedException
		{
			try
			{
				// With no PACKAGED_JARS element, no jars are added.
				Element jarFiles = (Element)wizardDoc.getElementsByTagName("PACKAGED_JARS").item(0);
				if( jarFiles == null )
				{
					return;
				}

				NodeList nodeList = jarFiles.getElementsByTagName("FILE");
				int length = nodeList.getLength();
				Element tempNode = null;
				String fileName = null;
				String entryName = null;
				File f = null;
				String targetDir = null;
				FileInputStream fin = null;
				// Each jar is worth 10 units, reported once it has been written.
				monitor.beginTask("Adding jar files",length*10);
				for( int i = 0; i < length ; i++ )
				{
					tempNode = (Element)nodeList.item(i);
					fileName = tempNode.getAttribute("name");
					if(!commandLine)
					{
					}

					targetDir = null;
					if( tempNode.hasAttribute("targetDir") )
					{
						targetDir = tempNode.getAttribute("targetDir");
					}
					else
					{
						// A FILE with no targetDir goes under NetMonitor/build.
						targetDir = ("NetMonitor"+File.separator+"build");
					}
					f = new File( fileName );
					if( f.exists() == false )
					{
						if(commandLine)
							System.out.println(f.getName()+" is not created since it has no class files in it");
						continue;
					}
					else
					{
						entryName = targetDir + File.separator + f.getName();
					}
					fin = new FileInputStream( f );
					byte[] fileContents = new byte[ (int)f.length() ];
					// Whole kilobytes for display only, e.g. 1536 bytes shows as 1 KB.
					int jarcontent = fileContents.length / 1024;
					monitor.setTaskName("Adding jar files.." + entryName + "(" + jarcontent + " KB)");
					if(commandLine)
						System.out.println("Adding file : " + entryName );
					fin.read( fileContents , 0 , (int)f.length() );
					try
					{
						zout.putNextEntry( new ZipEntry( replaceBackSlash(entryName)));
						zout.write( fileContents ,0 , (int)f.length() );
						zout.closeEntry();
						if( fin != null )
							fin.close();
						monitor.worked(10);
					}
					catch(ZipException ze)
					{
						System.out.println("Problem in writing Zip File: " + ze.getMessage() );
						ze.printStackTrace();
						fin.close();
						// continue also skips the delete step below, so a jar that failed to write
						// stays on disk.
						continue;
					}
					// Jars whose names start with a non-empty project name are deleted from disk
					// once written to the archive; a failed zip write skips the delete.
					String fname = f.getName();
					if(projectName.length() > 0 && fname.startsWith(projectName))
						f.delete();
				}
			}
			catch (OperationCanceledException e)
			{
				throw new InterruptedException();
			}
			finally
			{
				monitor.done();
			}
		}

		public  static void main(String args[] )
		{
			try
			{
				NarPackager sp = new NarPackager();
				String usage = "java com.adventnet.nms.edp.utils.NarPackager  -conf <Config File Name> ";

		
				Document projDocument = null;
				Document wDoc = null;
				String projectFileName = null;
				if(args == null || args.length < 2 )
				{
					System.out.println(usage);
					return;
				}
				if ( args[0].equalsIgnoreCase( "-conf" ) )
				{
					projectFileName = args[1];
					wDoc = XmlUtil.parseAndCreateDocument(args[1]);
				}

				sp.packageProject( projectFileName ,
								   wDoc,
								   new SubProgressMonitor(monitor,10));
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
	}
        
        /**
         * projectFileName is only checked for existence, and doc is parsed as the configuration,
         * as main parses its conf file name. Every exception is printed rather than thrown.
         */
        public static void packageNar( String projectFileName, String doc ){
            try{
                NarPackager sp = new NarPackager();
                Document wDoc = XmlUtil.parseAndCreateDocument(doc);
                
				sp.packageProject( projectFileName ,
								   wDoc,
								   new SubProgressMonitor(monitor,10));
            }
            catch( Exception e )
			{
				e.printStackTrace();
			}
        }
	
	public String getOutputDir()
	{
		// Null until packageProject has read the root's outputDir attribute.
		return this.outputDir;
	}
	
		public void addDirectoryContents( File baseDir,
										  File curEntry,
										  String targetDir,
										  String filterType,
										  boolean recurse,
										  ZipOutputStream zout,
										  IProgressMonitor monitor) throws IOException,FileNotFoundException,InterruptedException 
		{
			// The directory's own name is checked first, so a DIR whose name matches a filter adds
			// nothing, and every subdirectory is checked again on recursion.
			try 
			{
				//We check for its existence in the ExclusionFilter. If it is there we just ignore it.
				if(isInExclusionFilter(curEntry.getName()))
				    return;
				// listFiles returns null when curEntry is not a directory or cannot be read.
				File[] fileList = curEntry.listFiles();
				if(fileList == null )
					return;
				if( fileList.length == 0 )
				{
					return;
				}
				
				int length = fileList.length;
				String entryName = null;
				monitor.beginTask("Add Directories contents..",length*10);
				for( int i = 0 ; i < length ; i++ )
				{
					//We check for its existence in the ExclusionFilter. If it is there we just ignore it.
					if(isInExclusionFilter(fileList[i].getName()))
				        continue;
					if( fileList[i].isDirectory() )
					{
						if( recurse == true )
							addDirectoryContents( baseDir, fileList[i], targetDir, filterType, recurse, zout, new SubProgressMonitor(monitor,10) );
					}
					else
					{
						// filterType is matched as a suffix of the full path, so ".png" and "png"
						// both select a.png; a null filterType takes every file.
						if( filterType == null || fileList[i].toString().endsWith( filterType ) )
						{
							FileInputStream fin = null;
							// Strips baseDir and the separator after it, e.g. baseDir "/res/icons"
							// and file "/res/icons/sub/a.png" give "sub/a.png", or
							// "images/sub/a.png" with targetDir "images".
							entryName = fileList[i].toString().substring( baseDir.toString().length() + 1 );
							if(targetDir == null || targetDir.trim().length() == 0)
								entryName  = replaceBackSlash(entryName);
							else
								entryName = targetDir + File.separator + replaceBackSlash(entryName);
							fin = new FileInputStream( fileList[i] );
							byte[] fileContents = new byte[ (int)fileList[i].length() ];
							int directorycontent = fileContents.length/1024;
							monitor.setTaskName("Adding directories contents.." + entryName + "(" + directorycontent + " KB )");
							if(commandLine)
								System.out.println("Adding file : " + entryName );
							fin.read( fileContents , 0 , (int)fileList[i].length() );
							try
							{
								zout.putNextEntry( new ZipEntry(replaceBackSlash(entryName)));
								zout.write( fileContents ,0 , (int)fileList[i].length() );
								zout.closeEntry();
								monitor.worked(10);
								if( fin != null )
									fin.close();
							}
							catch(ZipException ze)
							{
								System.out.println("Problem in writing Zip File: " + ze.getMessage() );
								ze.printStackTrace();
								fin.close();
							}
						}
					}
				}
			}
			catch (OperationCanceledException e)
			{
				throw new InterruptedException();
			}
			catch( Exception e ) 
			{
				// Other exceptions are printed; the rest of this directory is skipped, and the
				// caller goes on with its next entry.
				System.out.println("Problem in writing Zip File: " + e.getMessage() );
				e.printStackTrace();
			}
			finally
			{
				monitor.done();
			}
		}
		
		/**
		 * @param name
		 * @return returns true if name is there in Exclusion filter.
		 */
		private boolean isInExclusionFilter(String name)
		{
            //First make a check for directories.
			if(this.dirExclusionFilter.contains(name))
			return true;
			
			// Both filters apply to every name, files and directories alike: a literal file filter
			// can also match a directory, and a directory filter a file.
			if(fileExclusionFilter.contains(name))
				return true;
            //If it is a file we will be performing other string comparison also.
			int index = name.lastIndexOf(".");
			// The extension is the text after the last dot, so "a.tar.gz" checks "gz", and
			// "Main.class" is excluded by "*.class". A plain token "txt" also excludes "a.txt".
			if(index != -1)
			{
				String extn = name.substring(index+1);
				if(fileExclusionFilter.contains(extn))
					return true;
			}
			
			return false;
		}
		
		private String replaceBackSlash(String path)
		{
			// Zip entry names need forward slashes, and only on Windows do paths built with
			// File.separator contain backslashes, e.g. "NetMonitor\build\x.jar" becomes
			// "NetMonitor/build/x.jar". Elsewhere the path is returned unchanged.
			if(System.getProperty("os.name").startsWith("Window"))
			{
				path = path.replace('\\','/');
			}
			
			return path;
		}
			
}
