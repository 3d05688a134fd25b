/*
 * Runs a repeating job on a standby server that copies configuration and user files from the
 * primary server over its web server and writes them under the local working directory. Each run
 * first downloads the files named in the conf list. It then asks the primary to list its users
 * directory and downloads each listed file through getFileFromTheRemoteServer. Finally it checks
 * whether the primary's license file changed and reschedules itself on NmsUtil.scheduler. The
 * primary's host, port and protocol are read from the database through BEFailOverManager before
 * each request. Exclusion lists from BEServerData decide which paths are skipped. An exception
 * reaching run's outer handler clears continueBackUp, so no later run is scheduled; stopBackUp
 * does the same from outside.
 */
package com.adventnet.nms.admin;

import com.adventnet.nms.commonbe.FileData;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.FailOverUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class BackUpConf implements Runnable
{
    /**
     * Cleared by stopBackUp or by an exception reaching run's outer handler; while false, run does
     * nothing and is not rescheduled.
     */
    private boolean continueBackUp=true;
    private BEServerData primaryData;
    private RelationalAPI relapi;
    private GenericBEAPI api;
    /**
     * Delay in milliseconds, added to the clock at the end of a run to time the next one.
     */
    private int interval; 
    /**
     * Holds "EXCLUDE_FILES" and "EXCLUDE_DIRS" as Vectors of slash-separated relative paths; a
     * missing or empty Vector means nothing of that kind is excluded.
     */
    private Hashtable backUpDirsFiles;
    
    public BackUpConf(BEServerData data) throws Exception
    {
        this.primaryData=data;
        this.relapi = NmsUtil.relapi;
        // Copied once here, so later changes in primaryData do not alter the scheduling delay.
        this.interval =primaryData.getBackUpInterval();
        backUpDirsFiles = primaryData.getBackUpDirsFiles();
        System.out.println("BackUp Service started with Back Up interval as "+interval+" milli seconds") ;
    }

    public void run()
    {
        // If this instance is stopped but the scheduler still fires it, the method returns at once
        // and the chain ends.
        if(continueBackUp)
        {
            try 
            {
                //Backup of conf files
                copyConfFilesFromPrimary();

                //Backup of the files listed under the users directory
                BufferedReader br = null;
                String remoteHost = null;
                String remotePort = null ;
                boolean useHTTPS = false;
                BEFailOverManager beFailOverManager = null;

                // Failures in finding or contacting the primary are only logged here; br stays
                // null, the listing is empty, and the run still goes on to reschedule.
                try 
                {
                    beFailOverManager = BEFailOverManager.getInstance();
                    Properties primaryDetails = beFailOverManager.getPrimaryDetailsFromDB();

                    remoteHost = primaryDetails.getProperty("webserverhost");
                    remotePort = primaryDetails.getProperty("webserverport");
                    String webProtocol = primaryDetails.getProperty("webprotocol");
                    useHTTPS = webProtocol.equalsIgnoreCase("https");

                    //Standby details are read from DB but not used in the request
                    getStandbyDetailsFromDB() ;
                    if(remoteHost != null)
                    {
                        // The primary answers listdirectory with one path per line; the first line
                        // supplies the root and the rest are files.
                        InputStream is = beFailOverManager.sendRequestToRemoteWebServer(remoteHost, remotePort, new String[] {"operation=listdirectory", "rootDirectory=users"}, "POST", useHTTPS);
                        br = new BufferedReader(new InputStreamReader(is));
                    }
                }
                catch (Exception e) 
                {
                    System.err.println("Backup of database params configuration files  aborted "+e.getMessage());
                    e.printStackTrace() ;
                }

                ArrayList fileArray  = new ArrayList();
                String str = null;
                try
                {
                // With br null the loop never starts and fileArray stays empty.
                while (br != null && (str = br.readLine()) != null) 
                {                    
                    fileArray.add(str);
                }
            
                }
                finally
                {
                    if (br != null)
                        br.close();
                }
                String rootDirectory = null;
                if(fileArray.size() > 0) 
                {                
                    rootDirectory = (String)fileArray.get(0);
                    rootDirectory = rootDirectory.replace('\\','/');
                    // If the first line has no slash, index is -1 and substring throws, which the
                    // outer handler logs before ending the chain.
                    int index = rootDirectory.lastIndexOf("/");
                    rootDirectory = rootDirectory.substring(0, index);
                }            
                for (int i=1; i<fileArray.size(); i++) 
                {                    
                    str = (String)fileArray.get(i);                    
                    getFileFromTheRemoteServer(str, rootDirectory, true); 
                }
            }
            catch(MalformedURLException ex)
            {
                // Each network failure kind is logged with a localized message and stops all later
                // runs.
                ex.printStackTrace() ;
                System.err.println(NmsUtil.GetString("Invalid URL")+ex.getMessage());
                continueBackUp=false;
            }
            catch(ConnectException ex)
            {
                ex.printStackTrace();
                System.err.println(NmsUtil.GetString("Connection Refused")+ex.getMessage());
                continueBackUp=false;
            }   
            catch (UnknownHostException ex)
            {
                ex.printStackTrace() ;
                System.err.println(NmsUtil.GetString("Unknown Host")+ex.getMessage());
                continueBackUp=false;
            }
            catch (Exception e) 
            {
                e.printStackTrace() ;
                System.err.println("Backup of configuration files during FailOver aborted "+e.getMessage());
                continueBackUp=false;
            }

            if(continueBackUp)
            {
                // The next run is timed from the end of this one, so runs never overlap and each
                // interval adds the run's own duration.
                long next_backUp =System.currentTimeMillis()+interval;
                System.out.println("Current BackUp operation over. Next BackUp configured at "+new Date(next_backUp));
                // The license check runs only after a run that ended without an exception, just
                // before rescheduling.
                checkLicenseUpdate();
                NmsUtil.scheduler.scheduleTask(this, next_backUp);                
            }
        }
    }

    /**
     * Null slots are skipped, so this can take filterDirs output directly.
     */
    private void writeFile(FileData[] fdata)
    {
        for(int i=0; i<fdata.length; i++)
        {
            FileData f_data=fdata[i];
            if(f_data!=null)
                writeFile(f_data);
        }
    }
    /**
     * Writes one entry under PureUtils.rootDir after turning backslashes into slashes and skipping
     * excluded names. Directories get a single mkdir, so a directory whose parent is missing is
     * not created, while files get all missing parents. An IOException is printed and only that
     * entry is lost.
     */
    private void writeFile(FileData f_data)
    {
        String fileName=f_data.getFileName();
        fileName=fileName.replace('\\','/');
        if(fileToBeExcluded(fileName))
            return;

        // rootDir and fileName are joined by plain string concatenation, so the separator between
        // them must come from one of the two.
        File f= new File(PureUtils.rootDir+fileName);
        
        if(f_data.isDirectory())
            f.mkdir();
        else
        {

            try
            {
                File pfile= f.getParentFile();
                if(pfile!=null && ! pfile.exists() )
                {
                    File parentDir = new File(pfile.getAbsolutePath());
                    parentDir.mkdirs();
                }

                // createNewFile returns false for an existing file; the stream then overwrites it
                // from the start.
                f.createNewFile();
                byte[] content= f_data.getFileContents();
                FileOutputStream fout=new FileOutputStream(f);
                fout.write(content);
                fout.close();
            }
            catch(IOException ie)
            {
                  ie.printStackTrace();
            }
        }                    
    }

    /**
     * Exact, case-sensitive match against EXCLUDE_FILES. A file inside an excluded folder is not
     * caught here; filterDirs handles that. Example: with "conf/a.txt" listed, "conf/a.txt"
     * matches but "./conf/a.txt" does not.
     */
    private boolean fileToBeExcluded(String fileName)
    {
        Vector exclude_files=(Vector)backUpDirsFiles.get("EXCLUDE_FILES");
        if(exclude_files==null)
            return false;
        if(exclude_files.size() ==0 )
            return false;
        else
        {
            if(exclude_files.contains(fileName))
                return true;
            else
                return false;
        }
    }
    /**
     * Nulls out, in place, each entry whose path equals an excluded directory or lies beneath it,
     * and returns the same array. With "conf/old" excluded, "conf/old" and "conf/old/x.xml" are
     * cleared but "conf/older" is kept, because the character after the prefix is not '/'.
     */
    private FileData[] filterDirs(FileData[] fdata)
    {
        Vector exclude_dirs=(Vector)backUpDirsFiles.get("EXCLUDE_DIRS");
        if(exclude_dirs==null)
            return fdata;
        else
        if(exclude_dirs.size() ==0 )
            return fdata;
        else
        {
            int fLen=fdata.length;
            for(int f=0;f<fLen;f++)
            {
                // Every slot of the input must be non-null; a null slot throws here.
                FileData fd=fdata[f];
                String fileName=fd.getFileName();
                fileName=fileName.replace('\\','/');
                if(exclude_dirs.contains(fileName))
                {
                    fdata[f]=null;
                    continue;
                }
                int excludeDirs =exclude_dirs.size();
                for(int i=0;i<excludeDirs;i++)
                {
                    String excludeDir=(String)exclude_dirs.elementAt(i);

                    if(!fileName.startsWith(excludeDir))
                        continue;
                    else if(fileName.charAt(excludeDir.length())=='/')
                    {
                        fdata[f]=null;
                        break;
                    }
                }
            }
            return fdata;
        }

    }

    /**
     * A run already in progress still completes its downloads; the check before rescheduling then
     * ends the chain.
     */
    void stopBackUp()
    {
        continueBackUp=false;
    }
	/**
	 * Downloads one file from the primary and saves it relative to the working directory. With
	 * checkIfContextPath, the saved path is the server path with contextPath cut off, and paths
	 * not containing contextPath are skipped; without it the server path is used as it is.
	 * Excluded paths are skipped before any request. The body goes to a "_temp" file first and
	 * replaces the destination only when the full length was read.
	 */
	private void getFileFromTheRemoteServer(String serverFileName, String contextPath, boolean checkIfContextPath) {

		InputStream inStream = null;
		FileOutputStream fos = null;
		try {
		  URLConnection urlConnection =null ;
		  serverFileName = serverFileName.replace('\\', '/') ;
		  contextPath = contextPath.replace('\\','/') ;
		  String destFileName =null ;
		  if (checkIfContextPath)
		  {
		  if (serverFileName.indexOf(contextPath) > -1)
		  {
			// The cut is taken from index 0, so contextPath is expected at the start, e.g.
			// "C:/nms/users/a.txt" with "C:/nms/users" gives "/a.txt".
			destFileName = serverFileName.substring(contextPath.length()) ;
  	  	  }
  	    else
			{
  		  return ;
			}
  	  }
  	  else
  	  {
  		destFileName = serverFileName ;
  	  }
  	  //Files and folders that FailOver.xml excludes are not copied
  	  String relativeName = destFileName.startsWith("/") ? destFileName.substring(1) : destFileName;
  	  // A one-element array reuses filterDirs for a single path; a null slot coming back means the
  	  // path is inside an excluded directory.
  	  if (fileToBeExcluded(relativeName) || filterDirs(new FileData[] {new FileData(relativeName, false, null)})[0] == null)
  	  {
  		  return;
  	  }
  	  //Get the host and port of Primary server from DB
  	  String remoteHost = null;
  	  String remotePort = null ;
  	  boolean useHTTPS = false;
                BEFailOverManager beFailOverManager = null;
                try
                {
                beFailOverManager = BEFailOverManager.getInstance();
                Properties primaryDetails = beFailOverManager.getPrimaryDetailsFromDB();

                    remoteHost = primaryDetails.getProperty("webserverhost");
                    remotePort = primaryDetails.getProperty("webserverport");
                    String webProtocol = primaryDetails.getProperty("webprotocol");
                    useHTTPS = webProtocol.equalsIgnoreCase("https");
                	    //Standby details are read from DB but not used in the request
                            getStandbyDetailsFromDB() ;
                // With no host in the database, urlConnection stays null and the later
                // getInputStream throws, which the outer handler logs.
                if(remoteHost != null)
                {
        	    //Sending the Request to Remote Server
        	    urlConnection = beFailOverManager.sendRequestToRemoteServer(remoteHost, remotePort, new String[] {"operation=copyfile", "fileName="+serverFileName}, "POST", useHTTPS);
        	    
                }
        }
        catch (Exception e) 
        {
                System.err.println("Backup of database params configuration files  aborted "+e.getMessage());
                e.printStackTrace() ;
                return;
        }

		  //Strip the leading slash
  	  if(destFileName.startsWith("/"))
  		  	destFileName = destFileName.substring(1, destFileName.length()) ;
  	  // Canonical paths resolve ".." and symbolic links, so a destination such as "../x" that
  	  // leaves the working directory is refused.
  	  File baseDirectory = new File(".");
  	  if (!isWithinDirectory(baseDirectory, new File(baseDirectory, destFileName)))
  	  {
  		  System.err.println("Skipping file outside the backup directory: " + serverFileName);
  		  return;
  	  }
  	  //Creating Parent Dir Structure
  	  File parentFile = null;
  	  // Parents are created relative to the working directory, which is where destinationFile
  	  // resolves.
  	  if (destFileName.indexOf("/") > -1)
  	  {
  		  String parentFileName = destFileName.substring(0, destFileName.lastIndexOf("/")) ;
  		  parentFile = new File(parentFileName);
  		  parentFile.mkdirs();  		  
  	  }
  	  //Write the File Contents
  	  String binDirectoryPath = (new File(".").getAbsolutePath());
  	  
  	  File destinationFile = new File(binDirectoryPath +File.separator + destFileName) ;
  	  
  	  inStream = urlConnection.getInputStream();
  	  
  	  // The temp file sits next to the destination, so the final rename stays in one directory.
  	  File tmpFile = new File(destFileName+ "_temp");
  	  fos = new FileOutputStream(tmpFile);
  	  int availableStreamSize = 0;
  	  urlConnection.getContentType();
  	  // getContentLength gives -1 when the server sends no length; the "fileLength" header is then
  	  // required, and if it is absent parseInt throws and the outer handler logs it.
  	  availableStreamSize = urlConnection.getContentLength();
  	  if(availableStreamSize == -1)
  	  {
                availableStreamSize = Integer.parseInt(urlConnection.getHeaderField("fileLength"));
            }
  	  
  	  // The whole file is held in memory at once, so its size is limited to an int and to the
  	  // heap.
  	  byte[] data = new byte[availableStreamSize];
  	  int streamPosition = 0;
  	  int bytesRead = 0;
  	  
  	  // read may return fewer bytes than asked for, so the loop adds them up until the expected
  	  // length is reached or the stream ends.
  	  while (streamPosition < availableStreamSize)
  	  {
  	    bytesRead = inStream.read(data, streamPosition, data.length - streamPosition);
  	    
  	    if (bytesRead == -1)
  	    {
  	      break;
  	    }
  	    
  	    streamPosition += bytesRead;
  	  }
  	  
  	  inStream.close();
  	  
  	  // A short read deletes the temp file and leaves any existing destination as it was.
  	  if (streamPosition != availableStreamSize)
  	  {
  	    System.out.println("Only read " + streamPosition + " bytes; Expected " + availableStreamSize + " bytes");
  	    fos.close();
  	    tmpFile.delete();
  	    return;
  	  }
  	  
  	  //Writing the content to the temp file
  	  fos.write(data);
  	  fos.flush();
  	  fos.close();
  	  
  	  
  	  //Replace the destination file with the temp file
  	  if (tmpFile.exists() && tmpFile.length() > 0)
  	  {
  	    if (destinationFile.exists())
  	    {
  	      destinationFile.delete();
  	    }
  	    
  	    // Deleting first lets renameTo work on platforms where rename does not replace an existing
  	    // target.
  	    tmpFile.renameTo(destinationFile);
  	  }
                   
		}
		catch (Exception e) 
		{
			System.out.println("Getting Exception while download the File FromRemoteServer. The Exception is "+e) ;
			e.printStackTrace() ;
		}
		finally
		{
			// Closing again after the normal close has no effect, and close errors are ignored so
			// they cannot hide the earlier outcome.
			try { if (inStream != null) inStream.close(); } catch (IOException e) {}
			try { if (fos != null) fos.close(); } catch (IOException e) {}
		}
 }
    
 /**
  * The trailing separator stops a sibling from matching by prefix: with base "/opt/app/",
  * "/opt/app2/f" fails while "/opt/app/conf/f" passes.
  */
 private static boolean isWithinDirectory(File baseDir, File target) throws IOException
 {
	String basePath = baseDir.getCanonicalPath();
	if (!basePath.endsWith(File.separator))
		basePath = basePath + File.separator;
	return target.getCanonicalPath().startsWith(basePath);
 }

 /**
  * Returns the first STANDBY row's host and web port under "webserverhost" and "webserverport";
  * with no row or on error the Properties is empty. Column names are mapped through
  * RelationalUtil.getAlias.
  */
 public Properties getStandbyDetailsFromDB()
 {
	Properties prop = new Properties();
  	Statement stmt = null;
  	String query="";
	query="select "+RelationalUtil.getAlias("HOSTADDRESS")+","+RelationalUtil.getAlias("RMIREGISTRYPORT")+","+RelationalUtil.getAlias("WEBSERVERPORT")+" from BEFailOver where "+RelationalUtil.getAlias("SERVERROLE")+" = 'STANDBY'";
  	ResultSet rs = null;
  	// Query the Database for Standby Details
  	String primaryServerHost = "";
  	String primaryServerWebPort	= "";
  	try{
  		stmt = NmsUtil.relapi.query(query,true);
  		rs = stmt.getResultSet();  			
  		if(rs.next())
		{
  			primaryServerHost = rs.getString(1);
  			rs.getInt(2);
  			primaryServerWebPort = rs.getString(3);
  			
  			// Setting the Properties
  			prop.setProperty("webserverhost",primaryServerHost);
  			prop.setProperty("webserverport",primaryServerWebPort);
                                      				
		} 
  	} // End of try
  	catch(Exception ex)
  	{
  		System.err.println(NmsUtil.GetString("Problem in getting the PrimaryServer details from Database. ")+ex.getMessage());
  		ex.printStackTrace();
  	}
  	finally 
  	{
  		// Close errors are ignored so they cannot stop the properties from being returned.
  		try
  		{
  			if(rs != null )
  					rs.close();
  			if(stmt != null)
  				stmt.close();
  		}
  		catch(SQLException e)
  		{
  			
  		}
  	}


	return prop ;

 	
 }

 /**
  * Throws when the list file is missing, which run's outer handler turns into ending the chain.
  * Each remaining line names a file under conf and is passed with checkIfContextPath false, so it
  * is saved at the same relative path.
  */
 public void copyConfFilesFromPrimary() throws Exception
{
	/*
	 * confbackupfiles.txt lists the files of the conf folder that
	 * are copied from the primary server.
	*/
 	
	File reader = new File(NmsUtil.AIM_ROOT + File.separator + "conf" + File.separator + "confbackupfiles.txt");
	   if(!reader.exists())
	   {
	   System.out.println(" confbackupfiles.txt is not available . Hence conf backup stopped.") ;
   	   throw new Exception(" confbackupfiles.txt is not available . Hence conf backup stopped.") ;
	   }
   	   FileReader f1 = new FileReader(reader);
   	   BufferedReader dis = new BufferedReader(f1);
   	   String str=null;
   	   try {
   	   while((str = dis.readLine())!=null)
   	   {
   		String temp = str;
   		// The test comes before trimming, so an indented '#' line or a line of only spaces is
   		// still requested.
   		if(temp.startsWith("#") || temp.equals("")) 
   		continue;
   		temp = temp.trim();
   		/*
   		 * Since all the files are available in conf directory ,
   		 * conf directory is set before the file name.
   		*/
   		getFileFromTheRemoteServer("conf" + File.separator + temp, "conf", false) ;
}
   	   } finally {
   	   dis.close();
   	   }

}

	/**
         * <p>
         * Method to check for flag in the primary server indicating whether license file has been updated
         * If found updated,<br>
         * <li>Check for the flag in primary
         * <li>If updated, download the new license file from primary and write it in secondary
         * <p>
         *
         */
	private void checkLicenseUpdate() {
       	 // The properties file only acts as a switch here; its contents are not read.
       	 File f = new File(NmsUtil.AIM_ROOT + File.separator + "conf" + File.separator +"primaryserver.properties");
       	 if(f!=null && f.exists()) {
           	 String licenseFile = "classes" +File.separator + "AdventNetLicense.xml";
            	 BufferedReader br = null;
                     try 
                     {
                                BEFailOverManager beFailOverManager = BEFailOverManager.getInstance();
                                Properties primaryDetails = beFailOverManager.getPrimaryDetailsFromDB();

                                String remoteHost = primaryDetails.getProperty("webserverhost");
                                String remotePort = primaryDetails.getProperty("webserverport");
                                String remoteProtocol= primaryDetails.getProperty("webprotocol");
                                InputStream is = null ;
                                String message = null;
                                boolean useHTTPS = false;
                                // Only an exact lowercase "https" turns on HTTPS here, while run
                                // compares without regard to case.
                                if(remoteProtocol != null && remoteProtocol.equals("https"))
                                	useHTTPS = true;
                                is = beFailOverManager.sendRequestToRemoteWebServer(remoteHost, remotePort, new String[] {"operation=licenseupdatecheck"}, "POST", useHTTPS);
                                br = new BufferedReader(new InputStreamReader(is));
                                message = br.readLine() ;
                                br.close();
                                if(message != null && message.equals("true"))
                                {
                                    //new file downloaded in the primary server
                                    //let's download that here.
                                    FailOverUtil.downloadFile(remoteHost, remotePort, "POST", useHTTPS, licenseFile);
                                }
                     }
                     catch (Exception e) 
                     {
                                // The error is logged and not thrown, so run still reschedules
                                // after a failed license check.
                                System.err.println(NmsUtil.GetString("Problem in downloading the License File from Primary Host.")+e.getMessage());
                     }
                     finally
                     {
                                try 
                                {
                                    br.close();
                                } 
                                catch (Exception e) {}
                     }

            	}//End of if

	}	
}
