/*
 * Deploys a package described by an XML file. It walks the file, keeps only the branches for the
 * running operating system and for the chosen install options, and collects the jar lists and file
 * paths named by OPTION nodes. The client and server jar lists are then spliced into start
 * scripts, the launcher configuration and the client parameters. Configuration and miscellaneous
 * files are packed into a zip under NetMonitor/build, along with a DEPLOY record of what was
 * packed, and the deployed name is appended to uninstall.xml. The constructor drives every step,
 * and later steps read fields that earlier steps fill.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.nms.tools.utils.ZipTool;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class XmlReader
{
private String archive;
/**
 * Every comma-separated token from every OPTION value, in document order, including tokens that
 * also go into clientJars or serverJars.
 */
private Vector optionList=new Vector();
/**
 * Names of the install options chosen by the caller. processNode skips option branches that are
 * not listed here, and setUpEnvironment maps the names to BE, FE and CLIENT.
 */
private Vector arch=new Vector();
/**
 * One of WINDOWS, LINUX or SOLARIS. processNode descends only into the operating-system branch
 * equal to this value.
 */
private String os="";
private Vector osVector=new Vector();
/**
 * Order matters: setUpEnvironment reads indexes 0, 1 and 2 as the SINGLESERVER, DISTRIBUTEDSERVER
 * and APPLICATIONCLIENT names.
 */
private Vector optionsVector=new Vector();
/**
 * Set by a customclasses option. It makes setCustomPath add CustomClasses to each CUSTOMPATH line.
 */
private boolean customDir = false;
/**
 * Script suffix, .bat on Windows and .sh elsewhere. It also selects the script syntax used when
 * lines are rewritten.
 */
private String osExt = "";
/**
 * Filled only from the first clientjars or serverjars option. A later option with the same name
 * finds the list non-empty and is not stored.
 */
private Vector clientJars=new Vector();
private Vector serverJars=new Vector();
private String userDir = "";
private String fs = File.separator;
/**
 * Recomputed from arch by setUpEnvironment.
 */
private boolean FE = false;
private boolean BE = false;
private boolean CLIENT = false;
/**
 * NODE element holding TECH and the INFO entries for packed conf and misc files. It is added under
 * main before main is written.
 */
private XMLNode pnode=null;
private XMLNode techNode = null;
private XMLNode main = null;
/**
 * The zip being filled. Files are added during processNode and by the constructor, and
 * stopZipProcess ends it.
 */
private ZipTool jt = null;

/**
 * filename is both the source XML read from the working directory and the name of the output under
 * NetMonitor/build. If that output already exists, nothing is done and every list stays empty.
 */
public XmlReader(String filename,Vector optionArg)
{
    File f = new File("."+fs+"NetMonitor" + fs + "build" + fs + filename);
    if(f.exists())
    {
    	System.out.println("File Already Exists");
   	return;
	}
    // Any OS name that does not start with win or linux is treated as SOLARIS with .sh scripts.
    String osName = System.getProperty("os.name").toLowerCase();
    if((osName.trim()).startsWith("win"))
    { 
       os="WINDOWS";
       osExt = ".bat";
    }	
    else if((osName.trim()).startsWith("linux"))
    {
       os="LINUX";
       osExt = ".sh";
    }	
    else
    {
       os="SOLARIS";
       osExt = ".sh";
    }
       
    userDir = "."+fs;
    arch=optionArg;
    // initUninstall must run before processNode, because updateAttributes adds INFO nodes to pnode
    // and techNode and adds files to jt.
    initUninstall();
		
    osVector.addElement("WINDOWS");
    osVector.addElement("LINUX");
    osVector.addElement("SOLARIS");
    
    optionsVector.addElement("SINGLESERVER");
    optionsVector.addElement("DISTRIBUTEDSERVER");
    optionsVector.addElement("APPLICATIONCLIENT");
    
    XMLDataReader reader=new XMLDataReader(filename,false);
    XMLNode node=reader.getRootNode();
    // processNode fills the jar lists and customDir, which setUpEnvironment then reads, so this
    // order is required.
    processNode(node);
    setUpEnvironment();
    main.addChildNode(pnode);
    // The DEPLOY tree is written by constructing the writer and only then added to the zip, so the
    // record enters the archive after every file packed during processNode.
    XMLDataWriter writer=new XMLDataWriter("."+fs+"NetMonitor" + fs + "build" + fs + filename,main);
    try{
    	jt.addFile("."+fs+"NetMonitor" + fs + "build" + fs + filename);
		// Nothing is added to jt after this call.
		jt.stopZipProcess();
    }
	catch (Exception ex){System.out.println("Exception\nMessage: "+ex.getMessage());}
    //----------------------adding DEPLOY name node to unistall-----------    
    String uninstallxml = "."+fs+"NetMonitor" + fs + "build" + fs + "uninstall.xml";
    node = new XMLNode();
    node.setNodeName("INSTALLED-NARS");
    node.setNodeType(1);
    // The name is filename up to its last dot, so net.xml gives net. A filename without a dot
    // makes lastIndexOf return -1, and substring throws.
    node.setAttribute("NAME",filename.substring(0,filename.lastIndexOf(".")));
    node.setAttribute("TYPE","DEPLOY");
    
    XMLNode uninstNode = new XMLNode();
    // An existing uninstall.xml keeps its entries and gets one more INSTALLED-NARS child.
    // Otherwise a new UNINSTALL root is started.
    if(new File(uninstallxml).exists())
    {
        XMLDataReader uninstReader = new XMLDataReader(uninstallxml,false);         
        uninstNode = uninstReader.getRootNode();
    }
    else
    {
    	uninstNode.setNodeName("UNINSTALL");
        uninstNode.setNodeType(1);
    }
    uninstNode.addChildNode(node);
    XMLDataWriter uninstWriter = new XMLDataWriter(uninstallxml,uninstNode);
}
		
/**
 * Walks child elements depth first. OPTION nodes are handled and not descended into. Another OS's
 * branch is skipped, an install-option branch is skipped unless its name is in arch, and any other
 * element is searched. For example, on LINUX with arch holding SINGLESERVER, the WINDOWS and
 * DISTRIBUTEDSERVER children are skipped while LINUX and SINGLESERVER are searched.
 */
private void processNode(XMLNode node)
{
   XMLNode nextNode=null;
   String nodeValue = "";
   Vector v=node.getChildNodes();
   // A node with no child list ends the recursion.
   if(v==null)
   {
      return ;
   }
   for(int i=0;i<v.size();i++)
   {
    nextNode=(XMLNode)v.elementAt(i);
    nodeValue=nextNode.getNodeName();
    if(nodeValue.equals("OPTION"))
    {
        updateAttributes(nextNode);
    }
    else if((!osVector.contains(nodeValue))||os.equals(nodeValue))
    {
        if(optionsVector.contains(nodeValue)&&(!arch.contains(nodeValue)))
             continue;
    else
        processNode(nextNode);
    }
   }
}
	
		
/**
 * Reads one OPTION's name and value attributes. Both must be present, since name is compared and
 * value is split with no null check.
 */
private void updateAttributes(XMLNode node)
{
   boolean clientjar = false;
   boolean serverjar = false;
   boolean unInstallInfo = false;
   File f = null;	
   Hashtable attributes = node.getAttributeList();
   
   if(attributes!=null)
   {
      String value=null;
      String property=null;
      value=(String)attributes.get("value");
      property=(String)attributes.get("name");
      // customclasses only sets the flag; its tokens still go to optionList.
      if(property.equals("customclasses"))
            customDir = true;
      else if(property.equals("clientjars")&&clientJars.size()==0)
      {
            clientjar = true;
            addInfo(techNode,property,value);
      }
      else if(property.equals("serverjars")&&serverJars.size()==0)
      {
            serverjar = true;
            addInfo(techNode,property,value);
      }
      try{
      	// Any name containing conf or miscfiles marks its tokens for packing into the zip.
      	if((property.indexOf("conf")>-1)||(property.indexOf("miscfiles")>-1))
		{
      		unInstallInfo = true;
		}
      }catch(Exception ex){System.out.println("Exception\nMessage: "+ex.getMessage());}
      StringTokenizer st=new StringTokenizer(value,",");
	  // value is rebuilt from the tokens actually packed, each with a leading comma. With a/x.conf
	  // existing and b.conf missing, a/x.conf,b.conf becomes ,a/x.conf.
	  value = "";
      while(st.hasMoreElements())
      {
         Object token = st.nextElement();
         if(clientjar)
            clientJars.addElement(token); 
        if(serverjar)
          serverJars.addElement(token);
        optionList.addElement(token);
    	f = new File((String)token);
        try{
	        if(unInstallInfo && f.exists())
			{
				// Only existing paths are packed. A token ending in the file separator is packed
				// as a directory, and any other as a single file.
				if(((String)token).endsWith(fs))
				{
					jt.addDirectory((String)token,(String)token,(String)token);
				}
				else
				{
	    		    jt.addFile((String)token,null);
				}
           	   value = value+","+token;
			}
        }
        	catch (Exception ex)
		{
            // A failed add is reported and the token loop goes on.
			System.out.println("Exception\nMessage: "+ex.getMessage());
		}
      }
      // addInfo drops the empty string left when no token existed, so no INFO node is added in
      // that case.
      if(unInstallInfo)
      {
	  	   addInfo(pnode,property,value);     
      }
   }
}
		
/**
 * Returns the field itself, not a copy. It stays empty if the constructor returned early.
 */
public Vector getOptionList()
{
   return optionList;
}
    
/**
 * It reads args[0], so it throws when called without arguments. It takes no other action.
 */
public static void main(String args[])
{
    if(args[0]!=null)
    {
    }
}

/**
 * SINGLESERVER sets BE, DISTRIBUTEDSERVER sets FE and APPLICATIONCLIENT sets CLIENT. BE takes
 * precedence: with both BE and FE chosen, only the BE branch runs and startnmsFE is not generated.
 */
private void setUpEnvironment()
{
    FE = false;
    BE = false;
    CLIENT = false;
    if(arch.contains((String)optionsVector.elementAt(0)))
    	BE = true;
    if(arch.contains((String)optionsVector.elementAt(1)))
        FE = true;
    if(arch.contains((String)optionsVector.elementAt(2)))
        CLIENT = true;
    
    // BE adds jars to both the launcher and the client parameters and rewrites the existing
    // scripts. FE changes only the client parameters and also generates startnmsFE.
    if(BE)
    {
        setClientJarsInPath(true);
		setUpBinDirectory(false);
    }
    else if(FE)
    {        
        setClientJarsInPath(false);
        setUpBinDirectory(true);
    }
    // A client-only install touches just startApplicationClient, which gets the client jars and,
    // if customDir is set, CustomClasses.
    if((!FE && !BE) && CLIENT)
    {
        byte [] buf = setCustomPath(userDir+"bin"+File.separator+"startApplicationClient"+osExt);
        updateFile(buf,userDir+"bin"+File.separator+"startApplicationClient"+osExt);
    }
}

/**
 * getBytes uses the platform default charset.
 */
private void updateFile(StringBuffer buf,String fileName)
{
    updateFile(buf.toString().getBytes(),fileName);
}
	
/**
 * Overwrites the whole file. A null array from a failed read leaves the file as it is.
 */
private void updateFile(byte[] contents,String fileName)
{
    if(contents==null)
        return;
    FileOutputStream fop=null;
    try{   
        File f = new File(fileName);
        // Opening the stream empties the existing file before the new bytes are written.
        fop=new FileOutputStream(f);
        fop.write(contents);
    }catch(Exception ex){System.out.println("Unable to update file "+fileName+"\n"+"Message :"+ex.getMessage());}
    finally{
        // The stream is closed even after a failed write.
        if(fop!=null)
        {
            try{ fop.close(); }catch(Exception ex){System.out.println("Unable to close file "+fileName+"\n"+"Message :"+ex.getMessage());}
        }
    }
}

/**
 * Serializes the tree into memory by constructing the writer, then writes the resulting bytes
 * through the byte-array overload.
 */
private void updateFile(XMLNode node,String fileName)
{
    StringWriter writer = new StringWriter();
    XMLDataWriter xmlWriter = new XMLDataWriter(writer,node);
    byte data[] = writer.toString().getBytes();
    updateFile(data,fileName);
}
		
/**
 * Rewrites state/reinitialize_database with the same CUSTOMPATH changes as the bin scripts. An
 * unreadable file yields null and is left unchanged.
 */
private void updateReinitializeDB()
{
    try
    {
        byte[] buf = setCustomPath(userDir+"state"+File.separator+"reinitialize_database"+osExt);
        updateFile(buf,userDir+"state"+File.separator+"reinitialize_database"+osExt);
    }
    catch(Exception e) 
    { 
        System.err.println(e.getMessage());
    }
}     
 		
/**
 * feDeploy adds a generated startnmsFE. startnms is rewritten only when BE is set, while
 * startApplicationClient and ShutDown are always rewritten. A missing script yields null and is
 * left alone.
 */
private void setUpBinDirectory(boolean feDeploy)
{
    try
    {
        byte[] buf = null;
        if(feDeploy)
            {
        buf = getStartFEServer();
        updateFile(buf,userDir+"bin"+File.separator+"startnmsFE"+osExt);
        }
        if(BE)
        {
        buf = setCustomPath(userDir+"bin"+File.separator+"startnms"+osExt);
        updateFile(buf,userDir+"bin"+File.separator+"startnms"+osExt);
        }
        buf = setCustomPath(userDir+"bin"+File.separator+"startApplicationClient"+osExt);
        updateFile(buf,userDir+"bin"+File.separator+"startApplicationClient"+osExt);
        buf = setCustomPath(userDir+"bin"+File.separator+"ShutDown"+osExt);
        updateFile(buf,userDir+"bin"+File.separator+"ShutDown"+osExt);
   }
   catch(Exception e) 
   { 
        System.err.println(e.getMessage());
   }
}
	
/**
 * Both files sit in conf under user.dir and are parsed as XML, even though one ends in .txt. The
 * launcher file changes only for a BE deploy; clientparameters.conf changes in both cases.
 */
private void setClientJarsInPath(boolean beDeploy)
{
    try
    {
        File clientConf = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"clientparameters.conf");
        File launcherConf = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"launcher_conf.txt");
        XMLNode root = null;
        if(beDeploy)
        {            
            root = setPathInLauncher(launcherConf);
            updateFile(root,System.getProperty("user.dir")+File.separator+"conf"+File.separator+"launcher_conf.txt");
        }
        root = setPathInClient(clientConf);
        updateFile(root,System.getProperty("user.dir")+File.separator+"conf"+File.separator+"clientparameters.conf");
    }
    catch(Exception e) 
    { 
        System.err.println(e.getMessage());
    }
}

/**
 * Builds a front-end start script from the startnms script. Lines naming NmsProcessesBE.conf or
 * netstat -rn are dropped. The NmsMainBE launch line becomes an NmsMainFE launch pointing at a
 * back end on localhost port 2000, and the CUSTOMPATH line is replaced.
 */
private byte [] getStartFEServer()
{
    String fileName = null;
    String ClasspathString=null; 
    String  javaHome=null; 
    String custompath=null;
    String arguments=null;
    String nmsHome="$NMS_HOME";
    String ps = System.getProperty("path.separator");
	String codeBase="http://localhost:9090/classes/ http://localhost:9090/classes/ManagementServer.jar";
    // osExt is always .bat or .sh once the constructor has set it, so one branch sets these
    // variables. On .sh, nmsHome keeps its $NMS_HOME default.
    if(osExt.trim().equals(".bat"))
    {
        javaHome="%JAVA_HOME%"+File.separator+"bin"+File.separator+"java";
        ClasspathString="%CLASS_PATH%";
        custompath = "set CUSTOMPATH=CustomClasses";
        nmsHome="%NMS_HOME%";
		arguments = "-Dtomcat.home=%TOMCAT_HOME% -Dwebserver.rootdir=%WEBSERVER_HOME%";
    }
    else if(osExt.trim().equals(".sh"))
    {
        javaHome="$JAVA_HOME"+File.separator+"bin"+File.separator+"java";
        ClasspathString="$CLASS_PATH";
        custompath = "CUSTOMPATH=CustomClasses";
        arguments = "-Dtomcat.home=$TOMCAT_HOME -Dwebserver.rootdir=$WEBSERVER_HOME";
    }    
    fileName = System.getProperty("user.dir")+File.separator+"bin"+File.separator+"startnms"+osExt;
    StringBuffer buff=new StringBuffer();
    File f=new File(fileName);
    String line=null;
    try
    {
        BufferedReader reader = new BufferedReader( new FileReader( f ));
       
        while ( ( line = reader.readLine() ) != null )   
        {
			if((line.indexOf("NmsProcessesBE.conf")!=-1)||(line.indexOf("netstat -rn")!=-1))
			{
					continue ;
			}
	        if((line.indexOf("com.adventnet.nms.startnms.NmsMainBE"))!=-1)  
            {
                line =  javaHome+" -Xmx100m "+arguments+" -Djava.rmi.server.codebase="+"\""+
                codeBase+"\""+" -cp "+ClasspathString+
                " com.adventnet.nms.startnms.NmsMainFE BE_PORT 2000 BE_HOST localhost ROOT_DIR "+nmsHome;
            }
            // This line is replaced rather than extended. CustomClasses comes first whatever
            // customDir says, followed by every server jar. With serverJars holding a.jar and
            // b.jar on Linux, the line becomes CUSTOMPATH=CustomClasses:a.jar:b.jar.
            if((line.indexOf("CUSTOMPATH="))!=-1)
            {                
                line = custompath;
                if(serverJars!=null)
                {
                    for(int i=0; i<serverJars.size();i++)
            	    {
                        line=line+ps+serverJars.elementAt(i);
                    }
                }
            }
            buff.append(line);
            // Lines end with a bare newline character here, not the platform line separator that
            // setCustomPath uses.
            buff.append("\n");
        } 
		reader.close();
     }   
    catch (Exception e)
	{ 
        System.err.println(e.getMessage());
        // Returning null makes updateFile leave startnmsFE as it is.
        return null;
    }   
    return buff.toString().getBytes();
}
 	
/**
 * Returns the file with its CUSTOMPATH line extended and all other lines unchanged. On a read
 * error it returns null, so the file is left as it is.
 */
private byte [] setCustomPath(String fileName)
{
    StringBuffer buff = new StringBuffer();
    try
    {
        File f=new File(fileName);
        BufferedReader reader = new BufferedReader( new FileReader( f ));
        String line=null; 
        String ps = System.getProperty("path.separator");
        String ls = System.getProperty("line.separator");
        while ( ( line = reader.readLine() ) != null )   
        {
          if((line.indexOf("CUSTOMPATH="))!=-1)
          {               
            // CustomClasses is appended with no separator while the line is still a bare
            // assignment, and after the path separator otherwise.
            if(customDir)
            {
                if(osExt.trim().equals(".bat"))
                {
                    if(line.trim().equals("set CUSTOMPATH="))
                        line = line+"CustomClasses";
                    else
                        line=line+ps+"CustomClasses";
                }
                else if(osExt.trim().equals(".sh"))
                {
                    if(line.trim().equals("CUSTOMPATH="))
                        line = line+"CustomClasses";
                    else
                         line=line+ps+"CustomClasses";
                }
            }  
            // The target is chosen by file name. startApplicationClient gets client jars; any
            // other script gets server jars, but only for an FE or BE deploy.
            if(fileName.indexOf("startApplicationClient")!=-1)
            {
                if(clientJars!=null)
                {
                    for(int i=0; i<clientJars.size();i++)
        	        {
                        String jar = clientJars.elementAt(i).toString();
                        // Slashes of both kinds become the platform separator. On .sh a backslash
                        // is then inserted right after the first dollar sign, so $X/a.jar becomes
                        // $\X/a.jar.
                        jar=jar.replace('\\','/');
                        jar=jar.replace('/',File.separatorChar);
                        if(osExt.trim().equals(".sh"))
                        {
                		    int index=jar.indexOf("$");
                            if(index!=-1)
                                jar=jar.substring(0,index+1)+"\\"+jar.substring(index+1,jar.length());
                        }
                        // The first jar joins a bare assignment directly, and each later jar
                        // follows a separator. On Linux with customDir off, CUSTOMPATH= with a.jar
                        // and b.jar becomes CUSTOMPATH=a.jar:b.jar.
                        if(line.trim().equals("CUSTOMPATH=")||line.trim().equals("set CUSTOMPATH="))
                    	    line=line+jar;
						else
			          		line=line+ps+jar;
                    }
                }
            }
            else if(FE||BE)
            {
                if(serverJars!=null)
                {                    
                   for(int i=0; i<serverJars.size();i++)
            	   {
                        String jar = serverJars.elementAt(i).toString();
                        jar=jar.replace('\\','/');
                        jar=jar.replace('/',File.separatorChar);
                        if(osExt.trim().equals(".sh"))
                        {
    		                int index=jar.indexOf("$");
                            if(index!=-1)
                		 	    jar=jar.substring(0,index+1)+"\\"+jar.substring(index+1,jar.length());
                        }
                        if(line.trim().equals("CUSTOMPATH=")||line.trim().equals("set CUSTOMPATH="))
                    	    line=line+jar;
						else
			          		line=line+ps+jar;
                 	}
		        }
            }
         }
         buff.append(line);
         // Lines are rejoined with the platform line separator.
         buff.append(ls);
       }
       reader.close();   
    }catch(Exception e){ System.err.println(e.getMessage()); return null;}
    return buff.toString().getBytes();
}
		
/**
 * Appends client jars to the Classpath of the application whose Classname is WebNMSClient, and
 * server jars to the one for StartNmsJdbc. Children without a "name" attribute are skipped.
 */
private XMLNode setPathInLauncher(File f)
{
    XMLDataReader reader = new XMLDataReader(f.toString(),false);
    XMLNode rootNode = reader.getRootNode();
    XMLNode childNode = null; 
    XMLNode subNode = null;
    XMLNode node = null;
    XMLNode parent = null;
    Vector childNodes = reader.getRootChildNodes();
    int j, k, i;
    for(k = 0; k < childNodes.size();k++)
    {
       childNode = (XMLNode)childNodes.elementAt(k);
       if(childNode.getNodeType()==1 && childNode.getNodeName().equals("application"))
       {
          Vector subChildNodes = childNode.getChildNodes();
    	  for(j = 0; j <subChildNodes.size(); j++)
          {
             subNode = (XMLNode)subChildNodes.elementAt(j);
             // A Classname element marks which application block to edit, and its Classpath
             // sibling is found through the parent. The Classname must carry a value attribute,
             // because that value is trimmed with no null check.
             if(subNode.getNodeType()==1 && subNode.getAttribute("name") != null && ((String)subNode.getAttribute("name")).trim().equals("Classname"))
		     {
			    if(((String)subNode.getAttribute("value")).trim().equals("com.adventnet.nms.startclient.WebNMSClient"))
				{
				   parent = subNode.getParentNode();
				   Vector childs = parent.getChildNodes();
				   for(i = 0; i < childs.size(); i++)
				   {
					  node = (XMLNode)childs.elementAt(i);
					  if(node.getAttribute("name") != null && ((String)node.getAttribute("name")).trim().equals("Classpath"))
					  { 
						 String Classpath = (String)node.getAttribute("value");
						 if(clientJars != null)
						 {
							String str = "";
							for(int size = 0; size < clientJars.size(); size ++)
							{
							   str = clientJars.elementAt(size).toString().trim();
							   str = str.replace('\\','/');
							   // Entries are joined with a semicolon on every platform and
							   // prefixed with ./ after backslashes become slashes. A Classpath of
							   // classes with lib\x.jar becomes classes;./lib/x.jar.
							   Classpath = Classpath + ";./" + str ;
							}
						 }
						 node.setAttribute("value",Classpath);
			   		  }
					}
			   }
			   // The StartNmsJdbc block gets the server jars in the same way.
			   if(((String)subNode.getAttribute("value")).trim().equals("com.adventnet.launcher.nms.StartNmsJdbc"))
		       {
				  parent = subNode.getParentNode();
				  Vector childs = parent.getChildNodes();
				  for(i = 0; i < childs.size(); i++)
				  {
					 node = (XMLNode)childs.elementAt(i);
					 if(node.getAttribute("name") != null && ((String)node.getAttribute("name")).trim().equals("Classpath"))
					 { 
						String Classpath = (String)node.getAttribute("value");
						if(serverJars != null)
						{
						   String str = "";
						   for(int size = 0; size < serverJars.size(); size++)
						   {
							  str = serverJars.elementAt(size).toString().trim();
							  str = str.replace('\\','/');
			    			  Classpath = Classpath + ";./" + str; 
						   }
						}
			   			node.setAttribute("value",Classpath);	
					 }
				  }
			   }
            }
       }
    }
  }
  // The tree is changed in place; the caller writes it back to the file.
  return rootNode;
}
	
/**
 * Appends every client jar to the ARCHIVE attribute of each element directly under the root, as
 * ,../ followed by the jar with slashes. For example, ARCHIVE a.jar with lib\c.jar becomes
 * a.jar,../lib/c.jar. Each element child must have an attribute list.
 */
private XMLNode setPathInClient(File f)
{
    XMLDataReader reader = new XMLDataReader(f.toString(),false);
    XMLNode root = reader.getRootNode();
    XMLNode child = null;
    Vector childNodes = root.getChildNodes();
    for(int i = 0; i < childNodes.size(); i++)
    {
	   child = (XMLNode)childNodes.elementAt(i);
	   if(child.getNodeType() == 1 )
	   {
		 Hashtable attr = child.getAttributeList();
		 String archive = (String)attr.get("ARCHIVE");
		 if(clientJars != null)
		 {
			String str = "";
			for(int j = 0; j < clientJars.size(); j++)
			{
			   str = clientJars.elementAt(j).toString().trim();
			   str = str.replace('\\','/');
			   archive = archive + ",../" + str;
            }
         }
		 // The modified table is stored back through setAttributeList.
		 attr.put("ARCHIVE",archive); 
		 child.setAttributeList(attr);
	  }
   }
   return root;
}

/**
 * main is created only once, while pnode and techNode start fresh, so TECH is the first child of
 * NODE. clientjars and serverjars INFO entries go under TECH; conf and miscfiles entries go
 * directly under NODE.
 */
private void initUninstall()
{
    try
    {
   		if(main==null)
   		{
    		main = new XMLNode();
    		main.setNodeName("DEPLOY");
    		main.setNodeType(1);
    	}
    	pnode = new XMLNode();
    	pnode.setNodeName("NODE");
    	pnode.setNodeType(1);
    	techNode = new XMLNode();
    	techNode.setNodeName("TECH");
    	techNode.setNodeType(1);
    	pnode.addChildNode(techNode);
    	// The zip is named from ArchiveRead.archiveTag in NetMonitor/build. If this throws, the
    	// message is printed and jt stays null. Later jt calls then fail inside their own try
    	// blocks and only print.
    	jt = new ZipTool("."+fs+"NetMonitor" + fs + "build" + fs + ArchiveRead.archiveTag+".zip","zip");
    }catch(Exception ex){System.out.println(" Exception\nMessage: "+ex.getMessage());}
}

/**
 * Adds an INFO child carrying name and value under op. A null or empty value adds nothing.
 */
private void addInfo(XMLNode op,String option,String value)
{
	if(value!=null && !value.equals(""))
	{
    	XMLNode opt = new XMLNode();
    	opt.setNodeName("INFO");
    	opt.setNodeType(1);
    	opt.setAttribute("name",option);
    	opt.setAttribute("value",value);
    	op.addChildNode(opt);
    }	
} 
}
