/*
 * Sets up a remote poller process and keeps it connected to a central server, holding all shared
 * state in static fields. init reads PollerParams.xml and server parameters, chooses the locale,
 * creates the schema, starts an RMI registry, binds the poller under POLLER_NAME, probes the
 * database for the BEFailOver table and records this host in PollerDetails. fetchPollAPI obtains
 * PollAPI by a plain registry lookup or, when IS_BE_SECURE is set, through the challenge-based
 * getRemoteAPI. On failover it also calls checkForSecureBE, which refreshes beAPI, the security
 * mode and the web server port. uploadReportsFile depends on IS_SERVER_ALIVE, beAPI and
 * webserverPort, so it can only succeed after those calls have filled them.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.server.dataarchiver.DataMgmtXmlParser;
import com.adventnet.nms.startnms.InitializeServer;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunRmiRegistry;
import com.adventnet.nms.util.SSLUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.adventnet.security.authentication.RMIAccessException;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jdbc.CreateSchema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PollerUtil 
{
	/**
	 * Set to true by fetchPollAPI after a successful lookup; while it is false, uploadReportsFile
	 * returns false at once.
	 */
	public static boolean IS_SERVER_ALIVE = false;
	
	public static String SERVER_NAME;

	/**
	 * Kept as a string; getRemoteAPI uses 1099 when this value does not parse as an integer.
	 */
	public static String SERVER_RMI_PORT = "1099";
	
	public static String POLLER_NAME;
	
	/**
	 * Set to false by init when the probe query on BEFailOver throws.
	 */
	public static boolean IS_COMMON_DB = true;
	
	public static String PRIMARY_POLLER_NAME;
	
	public static String STANDBY_POLLER_NAME;
	
	/**
	 * Filled by setPollerProperties from the "type" entry it receives from the server.
	 */
	public static boolean IS_STANDBY = false;
	
	private static Poller poller;
	
	/**
	 * Cached stub; fetchPollAPI returns it as is unless it is null or a failover is requested.
	 */
	public static PollAPI pollAPI = null;
	
	/**
	 * Taken from the server's ENABLE_RMI_SECURITY property in checkForSecureBE; it decides whether
	 * lookups go through authenticated getRemoteAPI or plain Naming.lookup.
	 */
	public static boolean IS_BE_SECURE = false;
	
	/**
	 * Looked up lazily by getRemoteAPI and cleared by fetchPollAPI on a secure failover, so the
	 * next call performs a fresh registry lookup.
	 */
	private static RMIAccessAPI rmiApi = null;
	
	public static String USERNAME;
	
	public static String PASSWORD;
	
	/**
	 * Replaced as a whole by setPollerProperties; it becomes null if the table it receives has no
	 * "standByServerProps" entry.
	 */
	public static Properties standByServerProps = new Properties();
	
	/**
	 * Filled from PollerParams.xml; getParameter reads it before falling back to the server
	 * parameters.
	 */
	private static Properties pollerParameters = new Properties();

	static GenericBEAPI beAPI = null;

	/**
	 * The server's WebServerPort property, read in checkForSecureBE and placed in the upload URL.
	 */
	static String webserverPort = null;
	
	/**
	 * Pause in milliseconds between PollAPI attempts; init may override it from
	 * SERVER_RECONNECTION_INTERVAL.
	 */
	private static long reconnectInterval = 30*1000l;
		
	/**
	 * Startup time of the last server seen; setPollerProperties compares it with each new value to
	 * detect a reinitialized server.
	 */
	private static Date serverStartupTime;
	
	/**
	 * A value set before init wins over the COUNTRY parameter; language below follows the same
	 * rule.
	 */
	public static String country = null;
	
	public static String language = null;

	public static boolean isFromFailover = false;

	/**
	 * Scheme of the upload URL; "https" in any case makes uploadReportsFile use an SSLUtil
	 * connection.
	 */
	public static String protocol = "http";

	private PollerUtil()
	{
	}

	/**
	 * Startup sequence for the poller; each later step needs the parameters, database and registry
	 * prepared by the earlier ones.
	 */
	public static void init(Poller remPoller) 
	{
        InternalUtil.setInternalProperty("SERVER_TYPE","REMOTE_POLLER");
		poller = remPoller;
		try 
		{
			// A failure to read either parameter source is printed and asks the poller to shut
			// down.
			NmsUtil.readServerParams();
			readPollerParams();
		} 
		catch (Exception exp) 
		{
			exp.printStackTrace();
			poller.shutDown();
		}
		
		String resourceVal = null;
		
		// Precedence example: with country preset, it is copied into NmsUtil; with country null
		// and COUNTRY resolving to a value, both fields take it; with neither, NmsUtil.country
		// keeps whatever it already held.
		if(country != null)
		{
			NmsUtil.country = country;
		}
		else if((resourceVal = getParameter("COUNTRY")) != null)
		{
			NmsUtil.country = resourceVal;
			country = resourceVal;
		}
		if(language != null)
		{
			NmsUtil.language = language;
		}
		else if ((resourceVal = getParameter("LANGUAGE")) != null)
		{
			NmsUtil.language = resourceVal;
			language = resourceVal;
		}

		// These are copied from NmsUtil after the choice, so they carry the final locale even when
		// neither source supplied one.
		InternalUtil.setInternalProperty("COUNTRY", NmsUtil.country);
		InternalUtil.setInternalProperty("LANGUAGE", NmsUtil.language);
		
		FrameworkAPI.initializeResourceBundle();
	
		SystemUtil.cout.println("\n"+NmsUtil.GetString("Poller Title"));
		SystemUtil.cout.println(NmsUtil.GetString("Poller Copyright Information"));
		
	// The schema is created over JDBC under the root directory before FrameworkAPI.init runs.
	PureServerUtils.useJDBC = true;
    CreateSchema cschema = new CreateSchema();
    cschema.init(new String[]{"NMS_HOME",PureUtils.rootDir});
    FrameworkAPI.init();
		
		InitializeServer.setServerParams();
		NmsUtil.init();
		// The registry is started before the poller is bound into it under POLLER_NAME.
		RunRmiRegistry rmiProc = new RunRmiRegistry();
		rmiProc.callMain(null);		
		RMIUtil.bindObjectInRegistry(poller, POLLER_NAME, true);
		try 
		{
			RelationalUtil.initMetaInfo();			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		Statement stmt = null;
		try
		{			
			Connection con = ConnectionPool.getInstance().getConnection();
			stmt = con.createStatement();
			// Works only as a probe: any exception, such as a missing table, marks the database as
			// not shared.
			stmt.execute("select count(*) from BEFailOver");
		} 
		catch (Exception ex) 
		{
			IS_COMMON_DB = false;
		}
		finally
		{
			if(stmt != null)
			{
				try{ stmt.close();} catch(Exception exp){}
			}
		}
		// Needs the database connection and POLLER_NAME, both in place by this point.
		updatePollerDetailsTable();
		String value = getParameter("SERVER_RECONNECTION_INTERVAL");
		if(value != null)
		{
			try
			{
				reconnectInterval = Long.parseLong(value);
				// Example: "3000" is replaced by 30000 with a warning, "10000" is kept, and "abc"
				// fails to parse and leaves the current value.
				if(reconnectInterval < 5000)
				{
					reconnectInterval = 30*1000l;
					NmsLogMgr.POLLERR.log(NmsUtil.GetString("The provided value for "+
							"SERVER_RECONNECTION_INTERVAL parameter is less than 5 seconds, "+
							"using the default value instead."),3);
				}
			}
			catch(Exception exp)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid value for "+
						"SERVER_RECONNECTION_INTERVAL parameter, using the default value instead."),null);
			}
		}
	}


	/**
	 * Sends a report file, or every file in a directory, to the server's FileUploadServlet as one
	 * POST body. It counts as sent only when the first response line starts with "Successfully";
	 * the sources are then deleted, and for a single file the PollerDetails row gets the time
	 * encoded in the file name. Every other outcome returns false.
	 */
	public static boolean uploadReportsFile(String fileName) 
	{
		if(!IS_SERVER_ALIVE)
		{
			return false;
		}
		if( (fileName == null) || (fileName.equals("")))
		{
			NmsLogMgr.MISCERR.log(NmsUtil.GetString("The file entry must not be null or empty"),3);
			return false;
		}		
		String reportsFile = null ;
		URL reportsFileURL = null ;
		String line = null;
		HttpURLConnection connection = null;
		String inputLine = null;
		FileReader fileReader = null;
		BufferedReader theReader = null;
		BufferedReader responseReader = null;
		InputStream inputStream = null;
		PrintWriter out = null;
		try
		{
			// Polls once a second until the server reports it is ready; if beAPI was never set,
			// the resulting NullPointerException is caught below and the method returns false.
			while(!beAPI.isReadyForConnection())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

			}
			File[] fileList = null;
			File fileObj = new File(PureUtils.rootDir+fileName);
			boolean isDirec = fileObj.isDirectory();
			// A directory name is resolved directly under the root directory, while a single file
			// is looked up under root/reports.
			if(isDirec)
			{
				fileList = fileObj.listFiles();
				reportsFile = protocol+"://"+SERVER_NAME + ":" + webserverPort + "/servlets/FileUploadServlet?fileName=Consolidated_Reports.txt";
			}
			else
			{
				fileList = new File[1];
				fileList[0] = new File(PureUtils.rootDir+"reports"+File.separator+fileName);
				reportsFile = protocol+"://"+SERVER_NAME + ":" + webserverPort + "/servlets/FileUploadServlet?fileName="+fileName;
			}
			int length = fileList.length;
			// Catches an empty directory; for a single file the array always holds one entry, even
			// if that file does not exist.
			if(length < 1)
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("No files are present in the directory ")+fileName,3);
				return false;
			}
			reportsFileURL = new URL(reportsFile);
			if(protocol.equalsIgnoreCase("https"))
				connection = (HttpsURLConnection)SSLUtil.getHttpsURLConnection(reportsFileURL);
			else
				connection = (HttpURLConnection)reportsFileURL.openConnection();
			connection.setRequestMethod( "POST" );
			connection.setDoOutput( true );
			connection.setUseCaches( false );

			// Each file is copied line by line with println, so line endings become the platform
			// separator and the files follow one another with no marker between them.
			out = new PrintWriter (connection.getOutputStream());
			for(int i=0;i<length;i++)
			{
				fileReader = new FileReader(fileList[i]);
				theReader = new BufferedReader(fileReader);
				while ( ( (line = theReader.readLine()) != null) )
				{
					out.println ( line );
				}
			
             // Each file's readers are closed before the next file is opened; the finally block
             // only sees the readers of the last one.
             try
             {
                 if (fileReader != null)
                 {
                     fileReader.close();
                 }
                 if (theReader != null)
                 {
                     theReader.close();
                 }
             }
             catch (Exception ex)
             {
                 NmsLogMgr.MISCERR.log("Exception in closing the streams.", 3);
             }
			}
			out.close ();
			inputStream = connection.getInputStream();
			responseReader = new BufferedReader (new InputStreamReader (inputStream) );
			// Only the first line of the response is examined.
			if(( (inputLine = responseReader.readLine()) != null) && inputLine.startsWith("Successfully"))
			{
				if(isDirec)	
				{
					NmsLogMgr.MISCUSER.log(MessageFormat.format(NmsUtil.GetString("The files in the directory {0} has"+ 
						" been successfully transferred"),new String[]{fileName}),3);
					// Clears the whole directory with no exclusion, which removes the uploaded
					// files.
					deleteDirectoryContents(PureUtils.rootDir+fileName,null);
				}
				else
				{
					NmsLogMgr.MISCUSER.log(MessageFormat.format(NmsUtil.GetString("The file {0} has"+
						" been successfully transferred"),new String[]{fileName}),3);
					
					File f_delete = new File(PureUtils.rootDir + File.separator + "reports" + File.separator + fileName);
					if ( f_delete.exists() )
					{
						f_delete.delete();
					}
					
					// the file name carries its time after "_at_" as month_day_year_hour_minute
					String timeDetails = fileName.substring(fileName.indexOf("_at_")+4,fileName.indexOf(".txt"));
					// Example: the five parts are read as month, day, year, hour and minute; the
					// month is reduced by one because Calendar months start at zero.
					String[] timeArray = timeDetails.split("_");
					Calendar calen = Calendar.getInstance();
					// clear() resets seconds and milliseconds, so the stored time is exact to the
					// minute.
					calen.clear();
					calen.set(Integer.parseInt(timeArray[2]),(Integer.parseInt(timeArray[0]))-1,Integer.parseInt(timeArray[1]),Integer.parseInt(timeArray[3]),Integer.parseInt(timeArray[4]));
					// The time is stored as epoch milliseconds computed in the default time zone.
					String pollerDetailsString = "update PollerDetails set INSERTTIME="+calen.getTimeInMillis()+" where "+RelationalUtil.getAlias("POLLERNAME")+"='"+POLLER_NAME+"'";
					try
					{
						NmsUtil.relapi.execute(pollerDetailsString);
					}
					catch(Exception e)
					{
						System.err.println("Exception in populating pollerDetails:"+e);
						e.printStackTrace();
					}
				}
				return true;
			}
		}
		catch (RemoteException re)
		{
			// RemoteException here comes from the isReadyForConnection calls on beAPI.
			NmsLogMgr.POLLERR.log("Error in getting remote handle of GenericBEAPI. Ensure that RMI Registry runs on " + SERVER_RMI_PORT + " in "+SERVER_NAME,3);
			return false;
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail("Exception while uploading file."+e.getMessage(),e);
			return false;
		}
        finally
        {
            // Runs after every return in the try block as well, releasing whatever streams and the
            // connection were opened.
            try
            {
                if (fileReader != null)
                {
                    fileReader.close();
                }
                if (theReader != null)
                {
                    theReader.close();
                }
                if (responseReader != null)
                {
                    responseReader.close();
                }
                if (out != null)
                {
                    out.close();
                }
                if (connection != null)
                {
                    connection.disconnect();
                }
                if (inputStream != null)
                {
                    inputStream.close();
                }    
            }
            catch (Exception ex)
            {
                NmsLogMgr.POLLERR.log("Exception in closing the streams.", 3);
            }
        }
		// Reached when the response is empty or its first line does not start with "Successfully".
		return false;
	}
	
	/**
	 * Deletes each entry in direc except one whose name equals excludedFile, with null excluding
	 * nothing. It returns false only when direc is not a directory. The results of File.delete are
	 * not checked, so an empty directory, or a subdirectory that could not be removed, still
	 * yields true.
	 */
	public static boolean deleteDirectoryContents(String direc,String excludedFile) 
	{
		File location = new File(direc);
		if(!location.isDirectory())
		{
			NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("The given directory entry '{0}' is not a directory"),
				new String[]{direc}),3);
			return false;
		}
		File[] fileList = location.listFiles();
		int length = fileList.length;
		if(length < 1)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("No files present in the directory ")+direc,4);
		}
		String fileName = null;
		for(int i=0;i<length;i++)
		{
			fileName = fileList[i].getName();
			if(excludedFile == null)
			fileList[i].delete();
			else if( ! excludedFile.equals(fileName))
			fileList[i].delete();
		}
		NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Deleted the files present in the directory {0}."),
			new String[]{direc}), 4);
		return true;
	}
	
	/**
	 * Applies the role data sent by the server. A standby without a primary name asks the poller
	 * to shut down; a primary records its standby's name. If isFreshStart is "true" and a startup
	 * time was recorded before that differs from the new one, the poller shuts down. Example: the
	 * first call stores time T1 without comparing; a later fresh-start call carrying T2 triggers
	 * shutdown, while the same call with isFreshStart "false" only stores T2.
	 */
	public static void setPollerProperties(Hashtable props)
	{
		String type = (String)props.get("type");
		PRIMARY_POLLER_NAME = (String)props.get("primary");
		if(type != null && type.equals("standby"))
		{
			IS_STANDBY = true;
			if(PRIMARY_POLLER_NAME == null || PRIMARY_POLLER_NAME.equals(""))
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("No Valid primary poller is set for the standby poller. Hence shutting down"),3);
				poller.shutDown();
			}
		}
		else
		{
			IS_STANDBY = false;
			STANDBY_POLLER_NAME = (String)props.get("standbyPoller");
		}
		Poller.pollerProps.put("IsStandby",String.valueOf(IS_STANDBY));
		// A missing or non-"true" value parses as false.
		boolean isFreshStart = Boolean.parseBoolean((String)props.get("isFreshStart"));
		Date startupTime = (Date)props.get("serverStartupTime");
		if(isFreshStart && (serverStartupTime != null) && !serverStartupTime.equals(startupTime))
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("Reinitialized server encountered. Hence shutting down"),3);
			SystemUtil.cout.println(NmsUtil.GetString("Reinitialized server encountered. Shutting down remote poller."));
			poller.shutDown();
		}
		serverStartupTime = startupTime;

		standByServerProps = (Properties)props.get("standByServerProps");
		Poller.pollerProps.remove("FailoverRegistration");
	}

	/**
	 * Passes a retryCount of 0; count starts at 1 and only grows, so it never equals 0 and the
	 * loop retries until a stub is obtained.
	 */
	public static PollAPI fetchPollAPI(boolean failOver)
	{
		return fetchPollAPI(failOver,0);
	}
	
	public static PollAPI fetchPollAPI(boolean failOver,int retryCount)
	{
		// A cached stub is reused only when no failover is requested; otherwise it is dropped and
		// fetched again.
		if((pollAPI == null) || (failOver))
		{
			pollAPI = null;
			int count = 1;
			while (true) 
			{
				try 
				{	
					if(IS_BE_SECURE)
					{
						// On failover the old access stub is discarded so getRemoteAPI looks up
						// the registry again.
						if((rmiApi != null) && failOver)
						{
							rmiApi = null;
						}
						pollAPI = (PollAPI)getRemoteAPI("PollAPI");
					}
					else
					{					
						pollAPI = (PollAPI) Naming.lookup("//"+SERVER_NAME+":"+SERVER_RMI_PORT+"/PollAPI");
					}	

					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Successfully obtained PollAPI from server in ")+SERVER_NAME,3);
					IS_SERVER_ALIVE = true;
				} 
				catch (ConnectException conExp) 
				{
					// During failover, failures are logged at level 4 rather than reported through
					// fail, since repeated attempts are expected.
					if(failOver)
					{
						NmsLogMgr.POLLERR.logException(conExp,4);
					}
					else
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Connect Exception while obtaining PollAPI ") + conExp.getMessage(),conExp);
					}
				} 
				catch (NotBoundException nbe) 
				{
					if(failOver)
					{
						NmsLogMgr.POLLERR.logException(nbe,4);
					}
					else
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Connect Exception while obtaining PollAPI ") + nbe.getMessage(),nbe);
					}
				}
				catch (RemoteException re) 
				{
					if(failOver)
					{
						NmsLogMgr.POLLERR.logException(re,4);
					}
					else
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Remote Exception while obtaining PollAPI ") + re.getMessage(),re);
					}
				}
				catch (RMIAccessException rae) 
				{
					if(failOver)
					{
						NmsLogMgr.POLLERR.logException(rae,4);
					}
					else
					{
					  NmsLogMgr.POLLERR.fail(NmsUtil.GetString("RMIAccess Exception while obtaining PollAPI ") + rae.getMessage(),rae);
					}
				}
				catch(Exception e)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining PollAPI ")+e.getMessage(),e);
				}
				// Example with retryCount 3: attempts at count 1, 2 and 3, with a sleep after each
				// of the first two; after the third failure it returns null.
				if( (count == retryCount) || (pollAPI != null))
				{
					break;
				}
				try
				{
					Thread.sleep(reconnectInterval);
				}
				catch(Exception exp)
				{
					exp.printStackTrace();
				}
				count++;
			}
		}
		// Only the failover path refreshes beAPI and the security mode; the lookup above used
		// whatever IS_BE_SECURE held before.
		if(failOver && (pollAPI != null))
		{
			checkForSecureBE();
		}
		return pollAPI;
	}

	/**
	 * Challenge-response lookup: it gets a challenge for USERNAME, derives a key from the
	 * username, password and challenge, attaches the password encrypted when a cipher is
	 * available, and asks the access API for the named API. All failures propagate to the caller.
	 */
	public static Remote getRemoteAPI(String apiName) throws RemoteException,NotBoundException,RMIAccessException,Exception
	{
		int tempRMIPort = 0;
		Remote api = null;
		
		AuthTicket ticket = new AuthTicket();
		 
		try
		{
			tempRMIPort = Integer.parseInt(SERVER_RMI_PORT);
		}
		catch(Exception e)
		{
			tempRMIPort = 1099;
			e.printStackTrace();
		}
		if(rmiApi == null)
		{
			rmiApi = (RMIAccessAPI)NmsUtil.lookupObjectInRegistry(SERVER_NAME, tempRMIPort, "RMIAccessAPI");
		}
		String challenge = rmiApi.getChallenge(USERNAME);
		String key = AuthUtil.getChallengeKey(USERNAME,PASSWORD,challenge);
		CryptoGraphAPI crypto = null;
		String cryptoClass = getParameter("CRYPTO_CLASS") ;
		if(cryptoClass != null)
		{
			// CRYPTO_CLASS must name a CryptoGraphAPI with a public no-argument constructor; if no
			// cipher is found, the ticket carries only the key.
			crypto = (CryptoGraphAPI)Class.forName(cryptoClass).newInstance();
		}
		else
		{			
			crypto = NmsUtil.getCryptoGraphAPI();
		}		
		if(crypto != null)
		{				
			ticket.setPassword(crypto.enCrypt(PASSWORD));
		}
		ticket.setKey(key);
		api = rmiApi.getAPI(USERNAME, ticket, apiName);
		return api;
	}

	/**
	 * Makes up to three plain registry lookups of GenericBEAPI, 30 seconds apart with no pause
	 * after the third, then reads the security mode and web server port from the server context. A
	 * null beAPI afterwards shuts the poller down.
	 */
	private static void checkForSecureBE()
	{
		for(int i=0;i<3;i++)
		{
			try
			{
				beAPI = (GenericBEAPI)Naming.lookup("//"+PollerUtil.SERVER_NAME+":"+PollerUtil.SERVER_RMI_PORT+"/GenericBEAPI");
				break;
			}
			catch(Exception exp)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("Exception while fetching GenericBEAPI : ") + exp.getMessage(),4);
				if(i != 2)
				{
					try
					{
						Thread.sleep(30*1000);
					}
					catch(Exception thrExp)
					{
						thrExp.printStackTrace();
					}
				}
				else
				{
					 NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while fetching GenericBEAPI : ") + exp.getMessage(),exp);
				}
			}
		}
		if(beAPI == null)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("Exception while fetching GenericBEAPI, hence shutting down poller."),3);
			SystemUtil.cerr.println("\n\n"+NmsUtil.GetString("Could not establish connection with server, hence shutting down poller"));
			poller.shutDown();
			return;
		}
		try
		{
			BEServerContext beServerContext = beAPI.getBEServerContext();
			String beSecModeVal = beServerContext.getProperty("ENABLE_RMI_SECURITY");
			// Only a value equal to "true", ignoring case, enables secure mode; null and any other
			// text give false.
			IS_BE_SECURE = new Boolean(beSecModeVal).booleanValue();
			webserverPort =  beAPI.getBEServerContext().getProperty("WebServerPort");
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the server's security mode and, if it is secure, prompts on the console for any
	 * missing username or password. It then proves the credentials by requesting
	 * NmsAuthenticationAPI, whose stub is discarded; a failure shuts the poller down.
	 */
	public static void authenticatePollerInSecureMode()
	{
		checkForSecureBE();
		if(IS_BE_SECURE)
		{
			Poller.displayProgress = false;
            try
            {
                if(USERNAME == null || USERNAME.equals(""))
                {
                    SystemUtil.cout.print("\n"+ NmsUtil.GetString("REMOTE BE IS IN SECURE MODE. ENTER THE USERNAME : "));
                    BufferedReader usr=new BufferedReader(new InputStreamReader(System.in));
                    USERNAME=usr.readLine();
                }
                if(PASSWORD == null || PASSWORD.equals(""))
                {
                    SystemUtil.cout.print(NmsUtil.GetString("ENTER YOUR PASSWORD : "));
                    BufferedReader pwd=new BufferedReader(new InputStreamReader(System.in));
                    PASSWORD=pwd.readLine();
                    pwd.close();
                }
            }
            catch(IOException ie)
            {
                System.err.println("IOException Occured while reading USERNAME/PASSWORD ");
                // Exits the process with status 0 if the console cannot be read.
                System.exit(0);
            }
			try
			{
				getRemoteAPI("NmsAuthenticationAPI");
			}
			catch(Exception exp)
			{
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while obtaing api through secure mode."),exp);
				SystemUtil.cout.println("\n"+NmsUtil.GetString("Shutting down distributed poller as connection could not be established with server"));
				poller.shutDown();
			}
		}
	}

	public static Poller getPoller()
	{
		return poller;
	}
	
	/**
	 * Upserts this poller's row: it selects by name, then either updates the host address and
	 * registry port or inserts a row with 0 in the second column. If the select fails, exists
	 * stays false and an insert is attempted.
	 */
	private static void updatePollerDetailsTable()
	{
		String sqlString = "select * from PollerDetails where "+RelationalUtil.getAlias("POLLERNAME")+"='"+POLLER_NAME+"'";
		ResultSet rs = null;
		PreparedStatement prepStmt = null;
		boolean exists = false;
		try
		{
			prepStmt = NmsUtil.relapi.getPreparedStatement(sqlString);
			rs = NmsUtil.relapi.executeQuery(prepStmt);
			exists = rs.next();
		}
		catch(Exception e)
		{
			System.err.println("Exception in checking pollerDetails:"+e);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
				if (prepStmt != null)
				{
					prepStmt.close();
					prepStmt = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		String addr = "localhost";
		try
		{
			// Falls back to "localhost" when the local address cannot be resolved.
			addr = InetAddress.getLocalHost().getHostAddress();
		}
		catch(Exception exp)
		{
		}
		if(exists)
		{
			sqlString = "update PollerDetails set "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+addr+"' , "+RelationalUtil.getAlias("RMIREGISTRYPORT")+" = "+NmsUtil.getRegistryPort()
					+" where "+RelationalUtil.getAlias("POLLERNAME")+" = '"+POLLER_NAME+"'";			
		}
		else
		{	
			// The insert lists values by position, so it relies on the table's column order.
			sqlString = "insert into PollerDetails values('"+POLLER_NAME+"',"+0+",'"+addr+"',"+NmsUtil.getRegistryPort()+")";						
		}
		
		try
		{
			prepStmt = NmsUtil.relapi.getPreparedStatement(sqlString);
			NmsUtil.relapi.executeUpdate(prepStmt);
		}
		catch(Exception e)
		{
			System.err.println("Exception in checking pollerDetails:"+e);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (prepStmt != null)
				{
					prepStmt.close();
					prepStmt = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads all table names inside a transaction and keeps the upper-cased names that start with
	 * STATSDATA or STRINGDATA. It returns null when no table names could be read, and an empty
	 * vector when tables exist but none match.
	 */
	private static Vector<String> getAllStatsDataTableNames()
	{
		Vector allTables = null;
		try
		{
			TransactionAPI transAPI = TransactionAPI.getInstance();
			transAPI.begin();
			Connection conn = NmsUtil.relapi.getConnection();
			allTables = MetaDataInfo.getTables(conn);
			try
			{
				transAPI.commit();
			}
			catch(Exception exp)
			{
				transAPI.rollback();
			}
		}
		catch(Exception e)
		{
			System.err.println("Exception in checking pollerDetails:"+e);
			e.printStackTrace();
		}
		if((allTables != null) && (allTables.size() > 0))
		{
			Vector<String> statsTables = new Vector<String>();
			for(int i=0;i<allTables.size();i++)
			{
				String tableName = ((String)allTables.get(i)).toUpperCase();
				if(tableName.startsWith("STATSDATA") || tableName.startsWith("STRINGDATA"))
				{
					statsTables.add(tableName);					
				}
			}
			return statsTables;
		}
		return null;
	}
	
	/**
	 * Scans the archive configuration for the first entry whose className is the remote poller
	 * archive implementation and returns its properties, or null. Hashtable enumeration has no
	 * fixed order, so with several matches which one is returned is not defined.
	 */
	public static Properties fetchHourlyArchiveTableProps()
	{
		DataMgmtXmlParser parser = DataMgmtXmlParser.getInstance();
		Hashtable archiveList = parser.getAllArchiveList();
		Enumeration elements = archiveList.elements();
		while(elements.hasMoreElements())
		{
			Vector arcVect = (Vector)elements.nextElement();
			for(int i=0;i<arcVect.size();i++)
			{
				Properties props = (Properties)arcVect.elementAt(i);
				String className = props.getProperty("className");
				if(className != null && className.equals("com.adventnet.nms.server.dataarchiver.RemotePollerDataArchiveIfcImpl"))
				{
					return props;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Parses conf/PollerParams.xml with external entities disabled. Only child elements of
	 * PollerParameters or HAParameters are read, each storing its text under its element name; for
	 * example, a SERVER_RECONNECTION_INTERVAL element holding 60000 stores that pair. If an
	 * element has several text nodes, the last one overwrites the earlier ones.
	 */
	private static void readPollerParams() throws Exception 
	{
		String fileName = PureUtils.rootDir + "conf" + File.separator + "PollerParams.xml";
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		DocumentBuilder docBuilder = factory.newDocumentBuilder();
		Document doc =  docBuilder.parse(fileName);
		Element docElement = doc.getDocumentElement();
		NodeList childNodes = docElement.getChildNodes();
		
		for(int i=0;i<childNodes.getLength();i++) 
		{
			Node childNode = childNodes.item(i);
			if(childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) 
			{
				String nodeType = childNode.getNodeName();
				if(nodeType.equals("PollerParameters") || nodeType.equals("HAParameters")) 
				{
					NodeList propNodes = childNode.getChildNodes();
					for(int j = 0;j < propNodes.getLength();j++) 
					{
						Node propertyNode = propNodes.item(j);
						if(propertyNode != null && propertyNode.getNodeType() == Node.ELEMENT_NODE) 
						{
							NodeList valueNodes = propertyNode.getChildNodes();
							for(int k=0;k<valueNodes.getLength();k++) 
							{
								Node valNode = valueNodes.item(k);
								if(valNode != null && valNode.getNodeType() == Node.TEXT_NODE) 
								{
									pollerParameters.setProperty(propertyNode.getNodeName(),valNode.getNodeValue());
								}
							}
						}
					}
				}
			}
		}		
	}
	
	/**
	 * An empty value in the XML counts as absent, so the server parameter of the same name is
	 * returned instead.
	 */
	public static String getParameter(String key)
	{
		String value = pollerParameters.getProperty(key);
		if(value != null && !value.equals(""))
		{
			return value;
		}
		else
		{
			return NmsUtil.getParameter(key);
		}
	}
	
	/**
	 * Picks secure or plain lookup as fetchPollAPI does, but makes a single attempt and returns
	 * null after logging any failure.
	 */
	public static CommonAPI getAPI(String apiName)
	{
		CommonAPI api = null;
		try 
		{	
			if(IS_BE_SECURE)
			{
				api = (CommonAPI)getRemoteAPI(apiName);
			}
			else
			{					
				api = (CommonAPI) Naming.lookup("//"+SERVER_NAME+":"+SERVER_RMI_PORT+"/"+apiName);
			}		
		}
		catch(Exception exp)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while fetching api from BE"),exp);
		}
		return api;
	}
}
