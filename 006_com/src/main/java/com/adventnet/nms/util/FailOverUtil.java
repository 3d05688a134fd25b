/*
 * Coordinates a primary and a standby server. It reads and prunes the BEFailOver table, and it
 * probes peer servers by opening sockets or by posting to a remote helper servlet. On MySQL it
 * waits for replication to catch up, copies and validates a license file from the primary, and
 * maintains per-role host, port, protocol and status rows in FailOverDetails. The static
 * initializer runs first, loading the driver and database name and setting the replication flag.
 * serverStatusMap is filled by isServerRunning and read by checkAndWaitForDataBaseSync, so a host
 * must be recorded there first (for example by checkAndRemoveServerFromDB) or the sync wait is
 * skipped. Most methods log exceptions and return an empty or false result instead of throwing.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.me.itom.framework.FrameworkUtil;
import com.adventnet.me.opmanager.server.util.UserUtil;
import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.opm.util.DBParamsParser;
import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FailOverUtil {
/**
 * Hosts that isServerRunning reached while asked to record them, keyed by host name with the value
 * true. Nothing in this class removes entries. checkAndWaitForDataBaseSync only waits when the map
 * holds at least one host.
 */
static Map serverStatusMap = new HashMap();
	
	/**
	 * Read by createDBConnection for the keys master-host, master-port, master-user and
	 * master-password. A missing password is treated as an empty one.
	 */
	private static Properties remoteDBServerDetails = null;
	private static String dbDriverName = null;
	private static String databaseName = null;
	/**
	 * Set to true by populateRemoteServerDetails when either server properties file exists at
	 * class load, except on PostgreSQL, where it stays false. getReplicationStatus returns it.
	 */
	private static boolean dbReplication = false;
	/**
	 * Server type codes for updateFailoverStatus and getServerType(int). Any value other than
	 * PRIMARY_SERVER is treated as the standby role.
	 */
	public static final int PRIMARY_SERVER 	= 1;
	public static final int SECONDARY_SERVER = 2;

    /**
     * State codes for getStatus(int), which stores "ACTIVE" or "STANDBY" for the first two and
     * "SHUTDOWN" for DOWN or any other value.
     */
    public static final int ACTIVE = 1;
    public static final int STANDBY = 0;
    public static final int DOWN = -1;
	/**
	 * Starts as "PRIMARY" and changes only through setServerMode, which accepts any string.
	 */
	private static String serverMode;
	static {
		remoteDBServerDetails = new Properties();
		// The database parameters are read before anything else so that dbDriverName and
		// databaseName are ready before createDBConnection builds a remote JDBC URL.
		getThisServerDetailsFromDbParms();
		populateRemoteServerDetails();
		serverMode = "PRIMARY"; 
    }
	

		//This method returns the properties object of the primary server.
		public static Properties getPrimaryServerDetailsFromDB(
				String serverRole, Statement stmt) {
			
			// Returns HOST, WEBSERVER_PORT, NMSBEPORT, RMI_REG_PORT and WEBPROTOCOL for the first
			// BEFailOver row of the given role, or an empty Properties when no row matches or the
			// query fails. Callers test for a null HOST to tell the two apart. The Statement
			// passed in is closed before returning, so the caller must not use it afterwards.
			Properties primaryDetails = new Properties();
			String selectStr = null;
			String bfo = "";
			// Column names go through RelationalUtil.getAlias so the query matches the database's
			// column naming. The role is spliced into the text inside single quotes, e.g. role
			// PRIMARY gives "... where SERVERROLE = 'PRIMARY'".
			selectStr = "select " + RelationalUtil.getAlias("HOSTADDRESS") + "," + RelationalUtil.getAlias("RMIREGISTRYPORT") + "," + RelationalUtil.getAlias("WEBSERVERPORT") + "," 
			+ RelationalUtil.getAlias("NMSBEPORT") + "," + RelationalUtil.getAlias("STANDBYSERVERNAME") + "," + RelationalUtil.getAlias("WEBPROTOCOL") + " from BEFailOver where " 
			+ RelationalUtil.getAlias("SERVERROLE") + " = '" + serverRole + "'";
			
			ResultSet rs 				= null;
			String host = "", webServerPort = "", bePort = "", rmiPort = "";
			String webServerProtocol    = "http";
			String standbyHost = "";
			try {
				System.out.println("QueryString to get the Primaryserver details is : "+ selectStr);
				rs = stmt.executeQuery(selectStr);
				// Only the first matching row is used. STANDBYSERVERNAME is read but never put
				// into the result.
				if(rs.next()) {
					host = rs.getString(1);
					rmiPort = rs.getString(2);
					webServerPort = rs.getString(3);
					bePort = rs.getString(4);
					standbyHost = rs.getString(5);
					webServerProtocol = rs.getString(6);
					
					// Properties rejects null values, so a NULL column makes setProperty throw
					// NullPointerException. The catch below logs it, and the result then holds
					// only the keys set before that column.
					primaryDetails.setProperty("HOST", host);
					primaryDetails.setProperty("WEBSERVER_PORT", webServerPort);
					primaryDetails.setProperty("NMSBEPORT", bePort);
					primaryDetails.setProperty("RMI_REG_PORT", rmiPort);
					primaryDetails.setProperty("WEBPROTOCOL", webServerProtocol);
				}
			} catch (Exception ute) {
				System.err.println(NmsUtil.GetString("Problem in getting the PrimaryServer details from Database. ") + ute.getMessage());
			} finally {
			    // Both the result set and the caller's statement are closed here, even when the
			    // query failed.
			    try {
                    if (rs != null) rs.close();
                    if (stmt != null)
                        stmt.close();                        
                } catch (SQLException e) {
                }				
			}
			return primaryDetails;
		}	

		/**
		 * On MySQL only, this first grants privileges to the replication peer. Then, if a peer is
		 * known and the replication master from "show slave status" answers on its port, it polls
		 * the slave status once a second until the IO thread is idle and both threads run. If the
		 * wait times out, it mails the administrator and exits the JVM with status 1. Any
		 * exception just ends the wait.
		 */
		public static void checkAndWaitForDataBaseSync(){
			try {
			    System.out.println(" checkAndWaitForDataBaseSync ");
				File conf = new File(FileConstants.DBPARAMS_CONF);
				DBParamsParser parser = DBParamsParser.getInstance(
						conf);
				String dbName = parser.getDatabaseName();
				String userName = parser.getUserName();

				String password = parser.getPassword();
				if (!dbName.equals("MYSQL")) {
                    return;
                }
				giveGrantPrivilegesForMysqlUser();			
				Statement stmt = null;
				ResultSet rs = null;
	            System.out.println(" ServerStatusMap :: "+serverStatusMap.toString());
	            // The map size is never negative, so this branch and the else-if together mean
	            // that an empty map returns at once without waiting.
	            if (serverStatusMap.size() >= 1) {
	            	rs = executeSlaveStatus();
		             // With no slave status row, control falls through to the loop below, which
		             // then breaks on its first pass because the row lookup yields null.
		             if (rs.next()) {
		            	 Properties entries = new Properties();
		            	 entries.setProperty("hostName", rs.getString("Master_Host"));
		            	 entries.setProperty("port", rs.getString("Master_Port"));
						 
						 // Passing true also records the master host in serverStatusMap. An
						 // unreachable master skips the wait entirely.
						 if (!isServerRunning(entries, true)) {
                            return;
                        }				 				
		             }	 
	            }else if(serverStatusMap.size() == 0) {
                    return;
                }						

				System.out.println("MySQL database's data are synchroning.  Please wait...");
				int i = 0;
				int waitToDBSync = 0;
				try {
					// A missing parameter reaches parseInt as null and throws
					// NumberFormatException, as does non-numeric text. Both fall back to 1800
					// passes, about thirty minutes at one second each.
					waitToDBSync = Integer.parseInt(NmsUtil.getParameter("DB_SYNC_INTERVAL"));
				} catch (Exception ex) {
					waitToDBSync = 30*60;
				}				
				for (i = 0; i < waitToDBSync; i++) {
					rs = executeSlaveStatus();
					// No row, or a null state column, counts as nothing to wait for and leaves the
					// loop early, so it never triggers the shutdown below.
					String name = rs.next() ? rs.getString("Slave_IO_State") : null;					
					if (name == null) {
                        break;
                    }					
					String resultStr = "Waiting for master to send event";
					name = name.trim();
					System.out.println("waiting for datasync.."+name);
					// Synced means the IO state text matches exactly after trimming and both
					// Slave_IO_Running and Slave_SQL_Running are "yes", compared ignoring case.
					if (resultStr.equals(name) && 
							rs.getString("Slave_IO_Running").equalsIgnoreCase("yes") && 
							rs.getString("Slave_SQL_Running").equalsIgnoreCase("yes")) {
						break;
					}
					Thread.sleep(1000);
				}
				
				// This only holds when every pass finished without a break. DB_SYNC_INTERVAL=0
				// runs no pass and leaves i at 0, so it shuts down at once. A negative value
				// leaves i at 0, which differs from the limit, so it does not shut down.
				if (waitToDBSync == i) {
					try {
					    SystemUtil.cout.println(NmsUtil.GetString("The server data  is unable to synchronize with remote mysql server. Hence shutdown the server."));
						
						Map mailDetails = new HashMap();
						mailDetails.put("subject", NmsUtil.GetString("webclient.failover.replication.failed.subject"));
						// rs is the last slave status row read in the loop. Its Last_Error
						// replaces ~query~ and its Last_Errno replaces ~errorcode~ in the HTML
						// template.
						String message = getHtmlMailMessage(getContentsAsString(PureUtils.rootDir+"/conf/standby_mailer_template.html"),rs.getString("Last_Error"),rs.getString("Last_Errno"));
						mailDetails.put("message",message);
		                sendMailToAdministrator(mailDetails);
					} catch(Exception e){
					    e.printStackTrace();
					}
					System.out.println("Unable to Database data's are sync with remote server. Hence shutdown the server.");
					// Any failure while building or sending the mail is only printed, so the exit
					// still happens.
					System.exit(1);
				}
			} catch (Exception ex) {
                System.out.println("Error when waiting to the Database server synchronized with remote server." +ex);
			}
		}
	
	
	/**
	 * Scans every BEFailOver row. A row with no web server port is deleted at once by host and
	 * role. Every other row is deleted only when checkServerStatus does not confirm it and a
	 * socket probe to its web port also fails. Reachable hosts are recorded in serverStatusMap by
	 * that probe.
	 */
	public static void checkAndRemoveServerFromDB(){
		try{						
			// getDBStatement returns null when no connection is available. The query then throws
			// NullPointerException, which the outer catch prints.
			Statement stm = getDBStatement();			
			String query = "select * from BEFailOver"; 
			ResultSet rs = stm.executeQuery(query);
			ArrayList dbentries = new ArrayList();
			while (rs.next()) {
				Properties entries = new Properties();
				entries.setProperty("hostName", rs.getString(RelationalUtil.getAlias("HOSTADDRESS")));				
				String webServerPort = rs.getString(RelationalUtil.getAlias("WEBSERVERPORT"));
				// A missing port shows up either as a Java null or as the literal text "NULL".
				// Both count as a row without a web server.
				if (webServerPort != null && !webServerPort.equalsIgnoreCase("NULL")) {
					entries.setProperty("count", rs.getString(RelationalUtil.getAlias("LASTCOUNT")));
					entries.setProperty("port", rs.getString(RelationalUtil.getAlias("WEBSERVERPORT")));
					entries.setProperty("protocol", rs.getString(RelationalUtil.getAlias("WEBPROTOCOL")));		            
					entries.setProperty("serverRole", rs.getString(RelationalUtil.getAlias("SERVERROLE")));		            	            		            
					dbentries.add(entries);
				}else {
				     entries.setProperty("serverRole", rs.getString(RelationalUtil.getAlias("SERVERROLE")));	
				     // Without a port, deleteThisEntry matches on host and role alone, so every
				     // row for that host and role is removed.
				     deleteThisEntry(entries);
				}	
			}
			System.out.println(" dbentries "+dbentries);
			for (int i = 0; i < dbentries.size(); i++) {
				// checkServerStatus runs first and can sleep up to five minutes per row. The
				// socket probe is the fallback when it reports false.
				if (!checkServerStatus((Properties) dbentries.get(i))) {
					if (!isServerRunning((Properties) dbentries.get(i), true)) {
						deleteThisEntry((Properties) dbentries.get(i));
					}
				}
			}
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only acts when replication is configured and the primary server properties file is absent;
	 * otherwise it returns false. For another host's PRIMARY or STANDBY row, it waits a minute up
	 * to five times and re-reads LASTCOUNT. An unchanged count returns false at once. A changed
	 * count on a non-standby row asks the peer's web server whether it has started.
	 */
	private static boolean checkServerStatus(Properties p) {
		if(getReplicationStatus() && isPrimaryOpManagerServer()){
			String role = p.getProperty("serverRole", "");		
			// A missing count defaults to -1. This parse sits outside the try, so a non-numeric
			// count propagates to the caller's catch.
			long lastCount = Long.parseLong(p.getProperty("count", "-1"));
			boolean flag = false;
			// The local server's own row is never judged here.
			if (p.getProperty("hostName", "").equals(getLocalHostName())) {
                return false;
            }		
			if (role.equals("PRIMARY") || role.equals("STANDBY")) {
				int i = 0;
				while (i < 5) {
					try {
						Thread.sleep(60000);
						Properties prop = getBEFailoverFromDB(role);
						// Example: a stored count of 42 that still reads 42 after a minute returns
						// false. A count of 43 moves on. If the row has vanished, the re-read
						// yields -1, which also differs from 42.
						if (lastCount == Long.parseLong(prop.getProperty("count","-1"))) {
                            return false;
                        }				
						// a standby entry is polled again, counting the attempt
						if (prop.getProperty("serverRole", "").equals("STANDBY")) {
                            i++;
                            continue;
                        }				
						// The original row's host, port and protocol are used for the check, not
						// those of the re-read row.
						flag = serverStarted(p);
						if (flag) {
                            return flag;
                        }					
					} catch (Exception e) {}
					i++;
				}
			}
			// flag is always false here, since a true result from serverStarted has already
			// returned.
			return flag;
		}
		return false;
	}
	
	/**
	 * Posts operation=webnmsStarted to the peer's web server and returns true only when the first
	 * response line is exactly "true". A missing protocol throws NullPointerException before the
	 * try, which reaches the caller.
	 */
	private static boolean serverStarted(Properties p) {
		String host = p.getProperty("hostName");
		String port = p.getProperty("port");
		String webProtocol = p.getProperty("protocol");	
		
		String[] params = {"operation=webnmsStarted"};
		boolean ishttpsEnabled = false;
		// The protocol comparison ignores case, so "HTTPS" also selects a secure connection.
		if (webProtocol.equalsIgnoreCase("https")) {
            ishttpsEnabled = true;
        }
		BufferedReader in = null;
		try {
		    in = new BufferedReader(new InputStreamReader(BEFailOverManager.getInstance().sendRequestToRemoteWebServer(host, port, params, "POST", ishttpsEnabled)));
			String stopProcessResult = in.readLine();
			if (stopProcessResult != null && stopProcessResult.equals("true")) {
                return true;
            }				
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			try {
				if (in != null) {
                    in.close();
                }
			}catch (Exception e) {}
		}
		return false;
	}
	
	/**
	 * Returns hostName, count, port, protocol and serverRole from the first BEFailOver row of the
	 * role, or an empty Properties on no row or on error. Unlike the other queries here, it names
	 * the SERVERROLE column literally rather than through getAlias. The statement it opens is
	 * always closed.
	 */
	public static Properties getBEFailoverFromDB(String role) {
		Properties entries = new Properties();
		Statement stm = null;
		ResultSet rs = null;
		try {
			stm = getDBStatement();
			String query = "select * from BEFailOver where SERVERROLE = '" + role + "';";            
			rs = stm.executeQuery(query);		
			if (rs.next()) {					
				entries.setProperty("hostName", rs.getString(RelationalUtil.getAlias("HOSTADDRESS")));
				entries.setProperty("count", rs.getString(RelationalUtil.getAlias("LASTCOUNT")));
				entries.setProperty("port", rs.getString(RelationalUtil.getAlias("WEBSERVERPORT")));
				entries.setProperty("protocol", rs.getString(RelationalUtil.getAlias("WEBPROTOCOL")));		        
				entries.setProperty("serverRole", rs.getString(RelationalUtil.getAlias("SERVERROLE")));		            
			}
		} catch (Exception ex) {
			System.err.println("Exception while checking lastcount of BEFAILOVER : " +  ex.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (stm != null) stm.close();
			} catch (SQLException e) {
			}
		}
		return entries;
	}
	
	/**
	 * Reachability means only that a TCP connection to hostName:port opens. The socket is closed
	 * at once. A missing or non-numeric port returns false before any connection is attempted. The
	 * plain Socket constructor sets no connect timeout, so an unreachable host blocks until the
	 * operating system gives up.
	 */
	public static boolean isServerRunning(Properties dbentry, boolean isAddToServerMap) {
		Socket sock=null;
		try{
			int port = Integer.parseInt(dbentry.getProperty("port"));
			sock=new Socket(dbentry.getProperty("hostName"), port);
		}catch(Exception ex) {
			return false;
		}finally{
			if(sock!=null) {
				try {
					sock.close();
				} catch (Exception e) {
				}
			}
		}
		// Only successful probes reach this point, so the map never holds a false value.
		if (isAddToServerMap) {            	
			serverStatusMap.put(dbentry.getProperty("hostName"), new Boolean(true));
		}		
		return true;
	}
	
	/**
	 * Creates a new Statement on the shared relational API connection, or returns null when that
	 * fails. The caller closes the statement; the connection is left open.
	 */
	public static Statement getDBStatement() {
		Statement stm = null;
		try {				
			RelationalAPI rapi = NmsUtil.relapi;
			Connection con = rapi.getConnection();
			stm = con.createStatement();
		} catch (Exception e) {}
		return stm;
	}
	
	private static void deleteThisEntry (Properties serverentry) {
		Statement stm = null;
		try {
			stm = getDBStatement();
			StringBuffer deleteQuery = new StringBuffer();
			// Each appended piece leaves its last value's closing quote to the next piece. Example
			// without a port: "delete from BEFailOver where HOSTADDRESS= 'h1' AND SERVERROLE
			// ='STANDBY';". With port 8060 and http, the tail becomes "SERVERROLE ='PRIMARY' AND
			// WEBSERVERPORT ='8060' AND WEBPROTOCOL ='http';". Column names are aliased.
			deleteQuery.append("delete from BEFailOver where "+RelationalUtil.getAlias("HOSTADDRESS") +"= '"+serverentry.getProperty("hostName") 
					+ "' AND "+RelationalUtil.getAlias("SERVERROLE")+" ='"+serverentry.getProperty("serverRole"));
			if (serverentry.getProperty("port") != null) {
                deleteQuery.append("' AND "+RelationalUtil.getAlias("WEBSERVERPORT")+" ='"+serverentry.getProperty("port")+"' AND "+RelationalUtil.getAlias("WEBPROTOCOL")+" ='"+serverentry.getProperty("protocol"));
            }
			deleteQuery.append("';");
			System.out.println(" The Entry is deleted from BEFailOver Table. Delete query is "+deleteQuery.toString());
			stm.execute(deleteQuery.toString());								
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try {
				if (stm != null) stm.close();
			} catch (SQLException e) {
			}
		}
	}
	
		/**
		 * Finds the primary's host, port and protocol, first from its BEFailOver row and otherwise
		 * from the primary server properties file. It then downloads and validates the license XML
		 * under lib from that server. Failures are only printed.
		 */
		public static void copyLicenseFromPrimary() {
			try {
			    Statement stm = null;
			    String primaryHost = null;
			    String primaryPort = null;
			    boolean isHttps = false;
				boolean downloadLicense = false;
			    RelationalAPI rp = NmsUtil.relapi;
				Connection con = rp.getConnection();
		        stm = con.createStatement();
		        
				// This call closes stm, which is not used again here.
				Properties primary = FailOverUtil.getPrimaryServerDetailsFromDB(
						"PRIMARY", stm); // Get the details from the database.


				if (primary.getProperty("HOST") != null) { //getting the primary server details from the database.
					isHttps = primary.getProperty("WEBPROTOCOL").equalsIgnoreCase("https");
					primaryHost = primary.getProperty("HOST");
					primaryPort = primary.getProperty("WEBSERVER_PORT");
					downloadLicense = true;
				}else {
					Properties serverProps = readServerPropsFile(); // Get the details from the primary server properties file.
					if (serverProps != null) {
						downloadLicense = true;
						primaryHost = serverProps.getProperty("primaryHost");
						primaryPort = serverProps.getProperty("primaryPort");
						// A file without a protocol key throws NullPointerException here, which
						// the outer catch reports as a download failure.
						isHttps = serverProps.getProperty("protocol").equalsIgnoreCase("https");
					}
				}				
				if (downloadLicense) {
					String licenseFile = "lib"+File.separator+"AdventNetLicense.xml";			     
					downloadFile(primaryHost,primaryPort,"POST",isHttps,licenseFile);			
				}
				
			}catch(Exception ex) {            	
				System.out.println("Exception while downloading license from Primary. "+ex);
			}
		}
		
		/**
		 * Posts operation=copyfile with the file name and stores the response body as the license
		 * XML under rootDir/temp_lic, whatever file was requested. It returns the license
		 * validation result, or false on any exception or an empty file. The request always uses
		 * POST.
		 */
		public static boolean downloadFile(String primaryHost, String primaryPort, 
				String method, boolean isHttps, String fileName) {
			HttpURLConnection conn = null;
			try{
				
				String[] params = {"operation=copyfile","fileName="+fileName};
				conn = BEFailOverManager.getInstance().sendRequestToRemoteServer(
						primaryHost,primaryPort,params,"POST",isHttps);
				
				File file = new File(PureUtils.rootDir+File.separator+"temp_lic");
				file.mkdirs();
				file = new File(PureUtils.rootDir+File.separator+"temp_lic"+File.separator+"AdventNetLicense.xml");
				FileOutputStream output = new FileOutputStream(file);
		
				String contentType = conn.getContentType();
				int contentLength  = conn.getContentLength();
		
				// The buffer is sized from Content-Length. An unknown length of -1 makes this
				// throw NegativeArraySizeException, which ends in the false return.
				byte[] data = new byte[contentLength];
				int bytesRead = 0;
				int offset = 0;
				InputStream in = conn.getInputStream();
				while (offset < contentLength) {
					bytesRead = in.read(data, offset, data.length - offset);
					if (bytesRead == -1)
						break;
					offset += bytesRead;	
				}
				in.close();
				// A short read is only logged. The whole buffer is still written, so the missing
				// tail is saved as zero bytes.
				if (offset != contentLength) {
					System.out.println("Only read " + offset + " bytes; Expected " + contentLength + " bytes");
				}
				
				output.write(data);
				output.flush(); 
		        output.close();
		        
		        if (file.exists() && file.length() > 0) {
		        	String rootDir = new File(PureUtils.rootDir).getAbsolutePath() + File.separator;
		        	return doValidateLicense(rootDir,file.getAbsolutePath());		        	
		        }
			}catch(Exception ioe){		
				System.err.println("Unable to copy the License File from Primary Server. ");															
				return false;
			}
			return false;
		}
		
		/**
		 * Takes the first user listed in the license. For "Evaluation User" it returns true
		 * without validating. Otherwise it validates against the server root directory and, on
		 * success, copies the license into place, backs up the key and removes the trial user. The
		 * system property and ISMP flag are set before the user list is read.
		 */
		public static boolean doValidateLicense( String license_install_dir,String registered_license){
			CMDClass cmd = new CMDClass();
			boolean success = false;
			
			Validation valid = Validation.getInstance();
			Wield w = Wield.getInstance();
			
			LUtil.setISMP(true);
			System.setProperty("IsWeb","true");
			String rootDir = new File(PureUtils.rootDir).getAbsolutePath() + File.separator;
			String user = (String)cmd.getUserList(registered_license).elementAt( 0 );
			System.out.println("user = "+user);
			if( user != null && user.equals( "Evaluation User" ) ){
				return true;
			}
			success = w.doValidation( rootDir, user, registered_license, false, false ); 
			System.out.println("yes it is downloaded.... and doValidation call success... :)"+success);
			String errorCode      = LUtil.getErrorCode();
			String message        = LUtil.getErrorMessage(); 
			String errorMessage   = LUtil.getDetailedErrorMessage();
			System.out.println(" errorMessage = "+message + " errorCode "+errorCode );
												
			if(success){
				valid.copyLicenseFile( rootDir, registered_license);             
				System.out.println("LicenseFile updated successfully..");
				NmsUtil.doLicenseKeybkp();
				NmsUtil.removeTrialUser();
			}
			return success;						
		}
	
		/**
		 * Returns null when the primary server properties file does not exist, which callers read
		 * as "no primary configured". If loading fails partway, the partly filled object is still
		 * returned.
		 */
		public static Properties readServerPropsFile() {
			Properties serverProps = null;
			FileInputStream fistream = null;
			try {
				File serverConfFile = new File(FileConstants.PRIMARYSERVER_PROPERTIES);
				if (serverConfFile.exists()) {
					fistream = new FileInputStream(serverConfFile);
					serverProps = new Properties();
					serverProps.load(fistream);
				}
			}catch(Exception ex) {
			    System.err.println("Unable to load primaryserver.properties file. "+ex);
			}finally {
				try {
					if (fistream != null) {
						fistream.close();
					}
				}catch(Exception e) {
				}
			}
			return serverProps;
		}
		
		/**
		 * The dbserver name comes from the primary server properties file, so nothing is granted
		 * when that file is absent.
		 */
		public static void giveGrantPrivilegesForMysqlUser() {
			try {
				Properties serverProps = FailOverUtil.readServerPropsFile();
				if (serverProps != null) {
					String dbServerName = serverProps.getProperty("dbserver");					
					giveGrantPrivilegesForMysqlUser(dbServerName);
				}
			}catch(Exception ex) {
                System.out.println(" Exception while checking the GRANT PRIVILEGES to mysql user. " +ex);
			}
		}
		
		/**
		 * Resolves the database server name and uses the address's host name, stripping a leading
		 * slash if present. If mysql.user has no account for that host, it grants all privileges
		 * with grant option to root at that host. Every failure is only logged.
		 */
		public static void giveGrantPrivilegesForMysqlUser(String dbServerName) {
			try {
				if (dbServerName != null) {		
					Statement stm = getDBStatement();
					// getHostName may do a reverse lookup. When that fails, it returns the literal
					// IP text, which is then used as the account host.
					String dbAddress = InetAddress.getByName(dbServerName).getHostName();
					System.out.println("dbServerName : "+dbServerName+"  dbAddress : "+dbAddress);
					if (dbAddress.startsWith("/")) {
                        dbAddress = dbAddress.substring(1, dbAddress.length());
                    }
					String grantString = "GRANT ALL PRIVILEGES ON *.* TO root@'" + dbAddress + "' WITH GRANT OPTION;";
					
					String selectQuery = "SELECT * from mysql.user where mysql.user.Host='" + dbAddress + "';";
					
					ResultSet rs = stm.executeQuery(selectQuery);
		
					if (!rs.next()) {
						System.out.println(" The user GrantPrivileges is not exist for the user root. So privileges to be given for this user.");
						rs = stm.executeQuery(grantString);
					}
				}
				
			}catch(Exception ex) {
                System.out.println(" Exception while checking the GRANT PRIVILEGES to mysql user. " +ex);
			}
		}
	
	/**
	 * Opens the connection, writes the encoded parameters as the request body for POST, and
	 * returns the connection for the caller to read. A response code other than 200 throws with
	 * the server's response message. Failures opening the connection are logged and rethrown.
	 */
	public static HttpURLConnection sendRequestToRemoteWebServer(String host, 
			String port, String[] parameters, String method, boolean isHttps) throws Exception {
		HttpURLConnection conn = null;
		try {
		
			conn = prepareConnection(host, port, parameters, method, isHttps);
		}catch(Exception ex) {
			System.out.println(" Exception while sending request to remote server. " +ex.getMessage());
			throw ex;
		}
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
		// getParametersString is called again here, so a fresh foAuth value is fetched for the
		// body.
		String params      = getParametersString(parameters);
		if(method != null && method.equals("POST") && params.length() > 0) {
                out.write(params);
        }
		out.flush();
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception(" Problem to connecting the Remote Server and the Error code is  " + conn.getResponseMessage());
		}
		return conn;
	}
	/**
	 * Builds an http or https URL for the failover helper servlet on host:port and configures the
	 * connection without connecting it. Output is enabled because sendRequestToRemoteWebServer
	 * always opens the output stream.
	 */
	private static HttpURLConnection prepareConnection(String host, String port, 
			String[] parameters, String method, boolean isHttps) throws Exception {
		String urlToOpen = null;
		if(isHttps){
			urlToOpen = "https://" + host + ":" + port + "/servlet/com.adventnet.me.opmanager.servlet.FailOverHelperServlet";

			// Security.addProvider does not add a provider that is already installed, so repeated
			// https calls do not stack providers.
			Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());	
		}else{
			urlToOpen = "http://" + host + ":" + port + "/servlet/com.adventnet.me.opmanager.servlet.FailOverHelperServlet";
		}
		String params = getParametersString(parameters);
		// For GET, the parameters travel in the query string instead of the body.
		if(method != null && method.equals("GET") && params.length() > 0) {
                urlToOpen = urlToOpen + "?" + params;
        }
		URL url = new URL(urlToOpen);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		conn.setDoInput(true);

		return conn;
	}
	
	/**
	 * Joins the parameters with "&" and appends the foAuth token. Example:
	 * {"operation=copyfile","fileName=x"} with token T gives
	 * "operation=copyfile&fileName=x&foAuth=T". An empty array gives "foAuth=T". Values are not
	 * URL-encoded, so they must already be safe in a URL or form body.
	 */
	private static String getParametersString(String[] parameters) {
		String params = "";
		for (int i = 0; i < parameters.length; i++) {
                params = params + parameters[i] + "&";
        }
		params = params + "foAuth=" + UserUtil.getInstance().getFoAuth() + "&";
		// The string always ends with "&" after the token is added, so this trim always runs.
		if(params.endsWith("&")){
			params = params.substring(0, params.length() - 1);
		}
		return params;
	}
	
	/**
	 * True when hostName resolves to one of the addresses bound to the local host's name. The
	 * comparison is on the address text, ignoring case. Lookup failures are logged and give false.
	 */
	private static boolean isAnyLocalAddress(String hostName){
				boolean isLocalAddr = false;
				try{
					InetAddress address		   = InetAddress.getLocalHost ();
                	InetAddress[] localAddress = InetAddress.getAllByName (address.getHostName ());
                	String hostAddress         = InetAddress.getByName( hostName ).getHostAddress();
                	for( int i=0; i < localAddress.length; i++ ){
         				String localaddress = localAddress[i].getHostAddress().trim();
					    if( hostAddress.equalsIgnoreCase( localaddress ) ){
					    	isLocalAddr = true;	
					    	return isLocalAddr;
					    }
			        }												
				}catch(Exception ex){
                    System.out.println("FailOverUtil :: Exception while checking the primary address as LocalIp."+ex);
				}
		return isLocalAddr;
	}
	
		public static String getLocalHostName() {
		    String hostName = null;
		    Socket sock = null;
		    try {
			    	String serverHost = SocketUtil.getServerHost();
		            if (!"0.0.0.0".equals(serverHost)) {
		                return serverHost;
		            }
		            hostName = java.net.InetAddress.getLocalHost().getHostName();
		            String address = java.net.InetAddress.getLocalHost().getHostAddress();
		            String fo_ipaddress = NmsUtil.getParameter("FAILOVER_USING_IPADDRESS");
				    if (fo_ipaddress != null && fo_ipaddress.equalsIgnoreCase("true")) {                
					    return address;
				    } 
			        if (hostName != null && !hostName.equalsIgnoreCase("localhost")) {
	                    try {                                            
	                        sock = new java.net.Socket(hostName, 4500); 
	                    } catch (UnknownHostException unkhexp) {
	                        hostName = address;
	                    }
	                    finally {
	                        if (sock != null) {
	                            sock.close();
	                        }
	                    }	
	                } else {
	                    hostName = address;
	                }                                
		    } catch (Exception e) {
		    }
		    return hostName;
		}
		
		/**
		 * Runs through the shared relational API. Callers read the columns by name, such as
		 * Slave_IO_State and Last_Error.
		 */
		public static ResultSet executeSlaveStatus() throws Exception {
			String selectStr = "show slave status;";
			return NmsUtil.relapi.query(selectStr,true).getResultSet();
		}
		
		/**
		 * On PostgreSQL it returns early, leaving dbReplication false. Otherwise the presence of
		 * either server properties file alone turns replication on.
		 */
		private static void populateRemoteServerDetails() {
			if (PureServerUtils.getDatabaseName().equalsIgnoreCase("POSTGRESQL")) {
                return;
            }
			BufferedReader bReader = null;
			FileInputStream fis = null;
			try {
				File primaryFile = new File(FileConstants.PRIMARYSERVER_PROPERTIES);
				File standbyFile = new File(FileConstants.STANDBYSERVER_PROPERTIES);
				if (primaryFile.exists() || standbyFile.exists()) {
	                    dbReplication = true;
                }		
			}catch(Exception ee) {
				ee.printStackTrace();
			}finally {
				try{
					if(fis != null) {
						fis.close();
					}
				}catch(Exception e){				
				}
				try{
					if(bReader != null) {
						bReader.close();
					}
				}catch(Exception e){}
				
			}			
		}
		
		/**
		 * Sets dbDriverName and the trimmed databaseName from the database parameters file. A null
		 * database name throws NullPointerException, which is printed and leaves databaseName
		 * null.
		 */
		private static void getThisServerDetailsFromDbParms() {
			try {	
				File conf = new File(FileConstants.DBPARAMS_CONF);
		        System.out.println(" conf "+conf.getAbsolutePath());
				DBParamsParser parser = DBParamsParser.getInstance(conf);
				String host = parser.getURL();
				dbDriverName = parser.getDriverName();
				databaseName = parser.getDatabaseName();
				databaseName = databaseName.trim(); 
		    } catch (Exception ee) {
		    	ee.printStackTrace();
		    }
		}
		
	   /**
	    * Queries slave status on the local pooled connection or on a direct connection to the
	    * remote master. It returns SLAVE_IO and SLAVE_SQL, or an empty Properties when the server
	    * is not a slave or the query fails. Only the remote connection is closed; the pooled one
	    * is left open.
	    */
	   public static Properties getMySQLSlaveStatus(boolean isRemoteServer) {
			
			Properties toRet = new Properties();
		    Statement stat   = null;
			ResultSet rs 	 = null;		
			Connection connection = null;
			try {
				connection = createDBConnection(isRemoteServer);
		   		stat = connection.createStatement();
				rs = stat.executeQuery("show slave status");
				if (rs.next()) {
					String ioRunning = rs.getString("Slave_IO_Running");
					String sqlRunning = rs.getString("Slave_SQL_Running");
					System.out.println(" slave ioRunning = "+ioRunning);
					System.out.println(" slave sqlRunning = "+sqlRunning);
					toRet.setProperty("SLAVE_IO", ioRunning);
					toRet.setProperty("SLAVE_SQL", sqlRunning);
				}
		   	 }
		   	 catch(Exception cexp){
				System.err.println("Problem in communicating with the Database. The MySQL server may not be running. The exception message is "+cexp.getMessage());				
				cexp.printStackTrace();
		   	 }finally {
				try {
					if (rs != null) {
                        rs.close();
                    }
				}catch (Exception e) { }
				try {
					if (stat != null) {
                        stat.close();
                    }
				}catch (Exception e) { }
				try {
					if (isRemoteServer && connection != null) {
                        connection.close();
                    }
				}catch (Exception e) { }
		   	 }
			return toRet;
		}
	   
	   /**
	    * Reads the PRIMARY row of BEFailOver from the remote master database. It returns hostName,
	    * port, protocol and serverRole, or an empty Properties on no row or on error. The direct
	    * connection is always closed.
	    */
	   public static Properties getPrimaryDetailsFromRemoteDB() {
		   	Properties primaryProps = new Properties();
		   	Statement stat = null;
			ResultSet rs = null;
			Connection conn = null;
			try {
				conn = createDBConnection(true);
		   		stat = conn.createStatement();
		   		String query = "select * from BEFailOver where SERVERROLE='PRIMARY'";
		   		rs = stat.executeQuery(query);
		   		if(rs.next()){
		   			primaryProps.setProperty("hostName", rs.getString(RelationalUtil.getAlias("HOSTADDRESS")));
		   			primaryProps.setProperty("port", rs.getString(RelationalUtil.getAlias("WEBSERVERPORT")));
		   			primaryProps.setProperty("protocol", rs.getString(RelationalUtil.getAlias("WEBPROTOCOL")));
		   			primaryProps.setProperty("serverRole", rs.getString(RelationalUtil.getAlias("SERVERROLE")));
		   		}		   		
		   	 }catch(Exception cexp){
			  	 System.err.println("Problem in communicating with the Database. The MySQL server may not be running. The exception message is "+cexp.getMessage());				
			 }finally {
				try {
					if (rs != null) {
                        rs.close();
                    }
				}catch (Exception e) { }
				try {
					if (stat != null) {
                        stat.close();
                    }
				}catch (Exception e) { }
				try {
					if (conn != null) {
                        conn.close();
                    }
				}catch (Exception e) { }			   	
			 }
		   	return primaryProps;
		}
		
		private static Connection createDBConnection(boolean isRemoteServer) throws Exception {
            Connection con = null;			
        	if (isRemoteServer) {
                try {				 				
					Class.forName(dbDriverName);
					String hostName = remoteDBServerDetails.getProperty("master-host");
					String portNumber = remoteDBServerDetails.getProperty("master-port");
					String userName = remoteDBServerDetails.getProperty("master-user");
					String password = remoteDBServerDetails.getProperty("master-password");
					if (password == null) {
                        password = "";
                    }					
					System.out.println("  createDBConnection : dbHostName ::: "+hostName+ " port Number "+portNumber+ " userName : "+userName);
					con = DriverManager.getConnection("jdbc:mysql://"+hostName.trim()+":"+portNumber.trim()+"/"+databaseName,userName.trim(),password.trim());
				}catch(Exception cexp) {
					cexp.printStackTrace();
					throw new Exception("Problem in communicating with the Database. The MySQL server may not be running. The exception message is "+cexp.getMessage());
				}
        	}else{
        		con = ConnectionPool.getInstance().getConnection();
        	}
        	return con;
		}
		 
		 public static boolean getReplicationStatus() {
				return dbReplication;
	     }
		 
		 /**
		  * The primary server properties file exists only where a primary is configured for this
		  * server, so its absence means this server is the primary. A failed file check also
		  * answers true.
		  */
		 public static boolean isPrimaryOpManagerServer(){
			try {
				File primaryConfFile = new File(FileConstants.PRIMARYSERVER_PROPERTIES);
				if(!primaryConfFile.exists()) {
                        return true;
                }
				return false;
			}catch(Exception e) {									
			}
			return true;
		}
		 
		 public static String getServerMode() {
				return serverMode;
	     }

	     public static void setServerMode(String standbyMode) {
	    	 serverMode = standbyMode;
	     }

	     /**
	      * Deletes the BEFailOver rows for the chosen role, then mails the administrator the
	      * restart-standby message. This method sends no request to the remote server.
	      */
	     public static void shutdownRemoteServer(boolean isPrimary) {
	    	try {
	    		String deleteQry = "delete from BEFailOver where "+RelationalUtil.getAlias("SERVERROLE")+ " = '" + (isPrimary ? "PRIMARY" : "STANDBY")+"'";
	    		System.out.println(" deleteQry : "+deleteQry);
	    		NmsUtil.relapi.query(deleteQry, true);
	    		
	    		Map mailDetails = new HashMap();
				mailDetails.put("subject", NmsUtil.GetString("webclient.failover.restart.standby.subject"));
				mailDetails.put("message", NmsUtil.GetString("webclient.failover.restart.standby.msg"));
				sendMailToAdministrator(mailDetails);
	    	}catch(Exception exp) {
				exp.printStackTrace();
	    	}
	     }
	     
	     /**
	      * Posts operation=standbyUpdateInCentral with the status, customer name and this server's
	      * role to the central server. It returns true once any response line is read, whatever
	      * its content, and false on an exception.
	      */
	     public static boolean sendStandbyStatusToCentral(String status, Properties nocDetails, boolean https) {
				String[] params = null;
				String updateStatus = null;
				BufferedReader in = null;
				try {
				     params = new String[4];
					 params[0] = "operation=standbyUpdateInCentral";
					 params[1] = "status="+status;
					 // String concatenation turns a missing customer name into the text
					 // "customerName=null".
					 params[2] = "customerName="+nocDetails.getProperty("CustomerName");					
					 File primaryConfFile = new File(FileConstants.PRIMARYSERVER_PROPERTIES);					 
					 // The same file test as the primary check: the file is present only on a
					 // standby.
					 String serverRole = primaryConfFile.exists() ? "STANDBY" : "PRIMARY"; 
					 params[3] = "serverRole="+serverRole;					 					
					 in = new BufferedReader(new InputStreamReader(BEFailOverManager.getInstance().sendRequestToRemoteWebServer(nocDetails
							.getProperty("NOCServerName"), nocDetails
							.getProperty("NOCServerPort"), params, "POST",https)));
		            updateStatus = in.readLine();
		            System.out.println("  Standby server update status. "+updateStatus);
				}catch(Exception ex) {
                    ex.printStackTrace();
					return false;
				}finally {
					try {
						if(in != null) {
                            in.close();
                        }
					}catch(Exception e) {						
					}
				}
				return true;
		 }
	     
	     /**
	      * Loads the SendEmail class by reflection and calls its eight-argument sendMail. The
	      * message is passed as both the first and second argument, followed by "BOTH", the
	      * subject and fixed null or empty values. Only the "message" and "subject" keys of the
	      * map are used. Failures are logged at level 3.
	      */
	     public static void sendMailToAdministrator(Map details) {
				try{							
					Class emailClass = Class.forName("com.adventnet.nms.eventdb.SendEmail");
					Class[] sig = new Class[]{String.class,String.class,String.class,Properties.class,String.class,String[].class,String.class,String.class};
					Method method = emailClass.getMethod("sendMail", sig);
					Object[] params = {(String)details.get("message"), (String)details.get("message"), "BOTH", null, (String)details.get("subject"), null, null, ""};
					method.invoke(emailClass.newInstance(), params);
				}catch(Exception exp) {
                    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Error while sending mail to administrator. ")+ exp.getMessage(),3);					
				}
		}
		 
		 public static String getHtmlMailMessage(String message, String query, String errorCode) {
				message = findAndReplace(message, "~query~", query);
				message = findAndReplace(message, "~errorcode~", errorCode);
				return message;
		 }
		 
		 /**
		  * Replaces only the first occurrence. Example: "a ~query~ b ~query~" with "x" gives "a x
		  * b ~query~". A null replacement inserts the text "null". A null message throws inside
		  * the try and is returned unchanged.
		  */
		 private static String  findAndReplace(String message, String stringToReplace, String replacement) {
				try {                 
				    int startPosition = message.indexOf(stringToReplace);
				    if (startPosition > -1) { 				        
				        String firstMessage = message.substring(0, startPosition);
				        String lastMessage = message.substring(startPosition +stringToReplace.length());
				        return firstMessage + replacement + lastMessage;
				    }				     
				} catch (Exception e) {				    
					return message;
				}
				return message;
		}
		 
		 /**
		  * Reads the whole file into memory and decodes it with the platform default charset. A
		  * missing file throws IOException to the caller.
		  */
		 public static String getContentsAsString(String fileNameArg) throws IOException {
				RandomAccessFile rda = null;
				try {
			        rda= new RandomAccessFile(fileNameArg,"r");
			        byte[] bt=new byte[(int)rda.length()];
			        rda.readFully(bt);
			        return new String(bt);
				}
				finally {
				    try {
						if(rda != null){
				            rda.close();
				            rda =null;
				        }   
				    }
				    catch (Exception exp) {                     
				    }
				}
		}
		 
		 public static void refreshMailServerSettings() {
				NmsUtil.loadMailServerSettings();
		 }

		public static void checkFailoverSettings(String host, int port, String protocol, boolean isPrimary) {
			checkFailoverSettings(host, port, protocol, isPrimary, true);
		}
		
		/**
		 * Looks up the FailOverDetails row for this server's ID and role. An existing row is
		 * updated only when needUpdate is set. A missing row is inserted as ACTIVE when needUpdate
		 * is set, or as DOWN (stored "SHUTDOWN") otherwise. The DOWN case lets the standby record
		 * its primary without overwriting a row the primary already keeps.
		 */
		public static void checkFailoverSettings(String host, int port, String protocol, boolean isPrimary, boolean needUpdate) {
			Statement stm = getDBStatement();
			ResultSet rs = null;
			try {
				//Check in FailOverDetails Table whether details are present or not
				String query = "select * from FailOverDetails where ID = " + getID() + " and ServerMode = ";
				query += (isPrimary ? "'PRIMARY'" : "'STANDBY'");
				rs = stm.executeQuery(query);
				if (rs.next()) {
					if (needUpdate) {
						updateFailoverSettings(host, port, protocol, isPrimary);
					}
				} else {
					//Add in FailOverDetails Table
					if (needUpdate) {
						addFailoverSettings(host, port, protocol, isPrimary, ACTIVE);
					} else {
						addFailoverSettings(host, port, protocol, isPrimary, DOWN);
					}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			} finally {
				try {
					if (rs != null) {
                        rs.close();
                    }
					if (stm != null) {
                        stm.close();
                    }
				} catch (SQLException sqle) {
	                sqle.printStackTrace();
	            }
			}
		}
		
		private static void addFailoverSettings(String host, int port, String protocol, boolean isPrimary, int state) {
			// Columns are filled in the order host, protocol, port, status, role, ID; the role is
			// a literal in the SQL text.
			String query = "insert into FailOverDetails Values (?,?,?,?,"+(isPrimary ? "'PRIMARY',?)" : "'STANDBY',?)");
			Connection con = null;
			PreparedStatement stmt = null;
			try {
				RelationalAPI rapi = NmsUtil.relapi;
				con = rapi.getConnection();
				stmt = con.prepareStatement(query);
				stmt.setString(1, host);
				stmt.setString(2, protocol);
				stmt.setInt(3, port);
				stmt.setString(4, getStatus(state));
				stmt.setLong(5, Long.parseLong(getID()));
				stmt.execute();
					
				//Also update the first server details
				if (!isPrimary) { //Its from standby details
					Properties primaryProp = readServerPropsFile();
					if (primaryProp != null) {
						checkFailoverSettings(primaryProp.getProperty("primaryHost"), Integer.parseInt(primaryProp.getProperty("primaryPort")), primaryProp.getProperty("protocol").equalsIgnoreCase("https") ? "https" : "http", true, false);
					}
				}
			} catch (SQLException exp) {
				exp.printStackTrace();
			} finally {
				try {
					if (stmt != null) {
                        stmt.close();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Changes host, protocol and port only. Status is left as it was.
		 */
		private static void updateFailoverSettings(String host, int port, String protocol, boolean isPrimary) {
			String query = "update FailOverDetails set HostName = ?, Protocol = ?,PortNumber = ? where ID = ? and ServerMode = " + (isPrimary ? "'PRIMARY'" : "'STANDBY'");
			Connection con = null;
			PreparedStatement stmt = null;
			try {
				RelationalAPI rapi = NmsUtil.relapi;
				con = rapi.getConnection();
				stmt = con.prepareStatement(query);
				stmt.setString(1, host);
				stmt.setString(2, protocol);
				stmt.setInt(3, port);
				stmt.setLong(4, Long.parseLong(getID()));
				stmt.executeUpdate();
				
			} catch (SQLException exp) {
				exp.printStackTrace();
			} finally {
				try {
					if (stmt != null) {
                        stmt.close();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Removes only the standby row for this server's ID.
		 */
		public static void deleteStandbyEntry() {
			String query = "delete from FailOverDetails where ID = ? and ServerMode = 'STANDBY'";
			Connection con = null;
			PreparedStatement stmt = null;
			try {
				RelationalAPI rapi = NmsUtil.relapi;
				con = rapi.getConnection();
				stmt = con.prepareStatement(query);
				stmt.setLong(1, Long.parseLong(getID()));
				stmt.executeUpdate();
				
			} catch (SQLException exp) {
				exp.printStackTrace();
			} finally {
				try {
					if (stmt != null) {
                        stmt.close();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Sets the status of the given role's row. When it sets ACTIVE, it recurses once to mark
		 * the other role DOWN, which cannot recurse again. Example: (PRIMARY_SERVER, ACTIVE) makes
		 * the primary "ACTIVE" and the standby "SHUTDOWN". Any server type other than 1 acts as
		 * the standby, so (5, ACTIVE) activates STANDBY and shuts down PRIMARY.
		 */
		public static void updateFailoverStatus(int serverType, int status) {
			boolean isPrimary = serverType == PRIMARY_SERVER ? true : false;
			String query = "update FailOverDetails set Status = ? where ID = ? and ServerMode = ?";
			Connection con = null;
			PreparedStatement stmt = null;
			try {
				RelationalAPI rapi = NmsUtil.relapi;
				con = rapi.getConnection();
				stmt = con.prepareStatement(query);
				stmt.setString(1, getStatus(status));
				stmt.setLong(2, Long.parseLong(getID()));
				stmt.setString(3, getServerType(serverType));
				stmt.executeUpdate();
				
			} catch (SQLException exp) {
				exp.printStackTrace();
			} finally {
				try {
					if (stmt != null) {
                        stmt.close();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (status == ACTIVE) {
                FailOverUtil.updateFailoverStatus(isPrimary ? SECONDARY_SERVER : PRIMARY_SERVER, DOWN);
            }
		}
		
		/**
		 * Returns, keyed by "Primary Server" or "Secondary Server", a Properties per
		 * FailOverDetails row holding display status, icon path and ID. Rows with any other
		 * ServerMode are skipped, and a second row of the same mode replaces the first. The values
		 * are Properties objects, so callers must use get, since getProperty returns null for
		 * non-String values.
		 */
		public static Properties getFailoverDetails() {
			Properties p = new Properties();
			Statement stm = getDBStatement();
			ResultSet rs = null;
			String query = "Select * from FailOverDetails";
			// For these product and context values, the rows are scoped to the ID of the Region
			// managed object. Otherwise they use ID -1, the value getID returns when this server
			// is not a probe.
			if ((FrameworkUtil.getProductId() == 1 || FrameworkUtil.getProductId() == 6) && FrameworkUtil.getProductContext() == 2) {                
				query += " where ID = (Select MOID from ManagedObject where TYPE='Region')";
			} else {
				query += " where ID = -1";
			}
			
			try {
				rs = stm.executeQuery(query);
				while(rs.next()) {					
					Properties temp = new Properties();					
					temp.setProperty("Servertype",rs.getString("ServerMode"));
					temp.setProperty("Host",rs.getString("HostName"));
					temp.setProperty("Protocol",rs.getString("Protocol"));
					temp.setProperty("Port",rs.getString("PortNumber"));
					temp.setProperty("Status",getStatus(rs.getString("Status")));
					temp.setProperty("StatusIcon",getIcon(rs.getString("Status")));
					//This to create a Id for each entry.
					temp.setProperty("Id",rs.getLong("ID")+"");
					String serverType = getServerType(rs.getString("ServerMode"));
					if (!serverType.equals("")) {
                        p.put(serverType,temp);
                    }
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			} finally {
				try {
					if (rs != null) {
                        rs.close();
                    }
					if (stm != null) {
                        stm.close();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return p;
		}
		
		/**
		 * DOWN and any unknown code are stored as "SHUTDOWN".
		 */
		private static String getStatus(int state) {
			String status = "SHUTDOWN";
			switch(state) {
			case ACTIVE:
				status = "ACTIVE";
				break;
			case STANDBY:
				status = "STANDBY";
				break;
			}
			return status;
		}
		
		/**
		 * Maps the stored status to display text, ignoring case. "SHUTDOWN", null and anything
		 * else show as "Down".
		 */
		private static String getStatus(String status) {
			if (status != null && status.equalsIgnoreCase("ACTIVE")) {
                status = "Active";
            }else if (status != null && status.equalsIgnoreCase("STANDBY")) {
                status = "Standby";
            }			else {
                status = "Down";
            }
			return status;
		}
		
		/**
		 * Picks one of two images for ACTIVE or STANDBY, and the default image for every other
		 * value, including null.
		 */
		private static String getIcon(String status) {
			String icon = "/webclient/devices/images/status1.gif";
			if (status != null && status.equalsIgnoreCase("ACTIVE")) {
                icon = "/webclient/devices/images/status5.gif";
            }else if (status != null && status.equalsIgnoreCase("STANDBY")) {
                icon = "/webclient/devices/images/failoverinfo.gif";
            }			
			return icon;
		}
		
		/**
		 * Uses the probe key when the configured server role class is the probe initializer,
		 * otherwise "-1". Callers parse the result with Long.parseLong, so a non-numeric key makes
		 * them throw NumberFormatException.
		 */
		private static String getID() {
			String ID = null;
			String serverRoleImplName = NmsUtil.loadInterfacesList().getProperty("serverRole", "");
			if (serverRoleImplName.equals("com.me.opmanager.extranet.remote.operations.probe.InitializeProbe")) {
                ID = NmsUtil.getProbeKey();
            } else {
                ID = "-1";
            }
			return ID;
		}
		
		/**
		 * Only PRIMARY_SERVER maps to "PRIMARY". Every other code, SECONDARY_SERVER included, maps
		 * to "STANDBY".
		 */
		private static String getServerType(int serverMode) {
			String serverType = "STANDBY";
			if (serverMode == PRIMARY_SERVER) { //Primary
				serverType = "PRIMARY";
			}
			return serverType;
		}
		
		/**
		 * Returns an empty string for null or unrecognised modes, which getFailoverDetails uses to
		 * skip the row.
		 */
		private static String getServerType(String serverMode) {
			String serverType = "";
			if (serverMode != null && serverMode.equalsIgnoreCase("Primary") ) { //Primary
				serverType = "Primary Server";
			} else if (serverMode != null && serverMode.equalsIgnoreCase("Standby")) {
                serverType = "Secondary Server";
            }
			return serverType;
		}
}
