/*
 * Runs primary/standby failover for a back-end server, using the shared BEFailOver table as the
 * record of which host holds which role (PRIMARY, STANDBY, FAILED or SHUTDOWN). At startup
 * isPrimaryRole picks the role by finding a PRIMARY row and probing that host over RMI. A primary
 * then records itself with makeDBEntryForPrimary and schedules heartbeats. A standby registers
 * with the primary, writes its own STANDBY row, runs the configuration backup and waits on a
 * Monitor. If that Monitor reports a takeover, changeDBEntries marks the old row FAILED and points
 * primaryData at this host; makePrimary, which accepts only that same primaryData object, then
 * promotes the STANDBY row, restarts heartbeats and sends mail.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.FailOverUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ShutDownObserver;
import com.adventnet.tools.sum.client.SUMClient;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class BEFailOverManager implements ShutDownObserver {
   
    /**
     * The single instance, created lazily by getInstance and never replaced.
     */
    private static BEFailOverManager manager;
  
    /**
     * Relational access taken from NmsUtil once, at construction; every query and update in this
     * class goes through it.
     */
    private RelationalAPI relapi;    

    /**
     * On a primary this is this server's own data. On a standby it is the object doFailOver fills
     * with the primary's address and ports, and changeDBEntries later rewrites its host to this
     * machine. checkHeartBeat, shutDown and makePrimary dereference it, so one of those two setup
     * methods must run first.
     */
    private BEServerData primaryData;

    /**
     * Address of the primary that was replaced, saved by changeDBEntries; makePrimary uses it to
     * find that host's row.
     */
    private String oldPrimary;
  
    /**
     * The replaced primary's BE port, saved by changeDBEntries before primaryData changes.
     */
    private int oldBePort;
   
    /**
     * Result of the last isPrimaryRole check; it starts each check as true.
     */
    private boolean primaryRole;
    
    /**
     * Main settings from the failover configuration; HEART_BEAT_INTERVAL is read as whole seconds.
     */
    public Hashtable mainValues;
  
    /**
     * Backup settings: ENABLED, BACKUP_INTERVAL in seconds, and comma-separated include and
     * exclude lists.
     */
    private Hashtable backUpValues;
   
    /**
     * One Hashtable per mail configuration, holding SMTP_SERVER, TO_ADDRESS, FROM_ADDRESS, SUBJECT
     * and BODY.
     */
    private Vector emailValues;
    
    /**
     * A non-empty list turns on the hot standby manager when a standby registers.
     */
    private Vector hotStandbyProcesses;         

    /**
     * Copied into the HotStandbyManager properties; a non-empty set starts that manager on the
     * primary side.
     */
    private Properties commonValues; 
    
    /**
     * Standby settings: FAIL_OVER_INTERVAL in seconds and RETRY_COUNT.
     */
    public Hashtable standbyValues = null;
	//Store host address of primary server.
	private String host;
    
    /**
     * The default constructor.
     */
    private BEFailOverManager(){
	relapi=NmsUtil.relapi;
        // Registers this instance with PureServerUtils as the ShutDownObserver, whose shutDown
        // marks this host's PRIMARY row SHUTDOWN.
        PureServerUtils.registerForShutDown(this);
        // All configuration is read once, here, into the fields above; later edits to the file are
        // not seen by this instance.
        FailOverXMLReader reader = FailOverXMLReader.getInstance();
        mainValues = reader.getMainValues();
        standbyValues = reader.getStandbyValues();
        backUpValues = reader.getBackUpValues();
        emailValues = reader.getEmailValues();  
	hotStandbyProcesses = reader.getHotStandbyProcesses();
        commonValues = reader.getCommonValues(); 	
    }
   
    /**
     * The first call builds the instance, which reads the configuration and registers for
     * shutdown. Every later call returns that same object.
     */
    public static BEFailOverManager getInstance(){
	if(manager==null){
	    manager=new BEFailOverManager();
	}
	return manager;
    }
    
    /**
     * Records this server as PRIMARY. It first warns if the table holds more than two rows, then
     * converts the heartbeat interval to milliseconds, upserts this host's non-STANDBY row, and
     * assigns this address as the standby name of any SHUTDOWN rows. It starts the hot standby
     * manager when common settings exist. A null argument only logs and returns, leaving
     * primaryData unset.
     */
    public void makeDBEntryForPrimary(BEServerData data){  
	if(data==null){
	    System.err.println(NmsUtil.GetString("The given input BEServerData cannot be null. Returning"));
	    return;
	}
        checkDBEntries();
	primaryData=data;
        // The interval is given in seconds and stored in milliseconds: "30" becomes 30000. With no
        // entry, data keeps whatever interval it already had.
        String val=(String)mainValues.get("HEART_BEAT_INTERVAL");
        if(val != null){
            int interval=Integer.parseInt(val);
            interval=interval*1000;
            data.setFailOverInterval(interval);
        }
        
	String address = primaryData.getHostAddress();
	int bePort = primaryData.getBePort();
	int rmiRegPort = primaryData.getRmiRegPort();
	long lastCount=0;
	// STANDBY rows are excluded, so that when primary and standby share one address, the standby's
	// row is not taken over as this primary's row.
	String getStr = "select * from BEFailOver where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+address+"' AND "+RelationalUtil.getAlias("SERVERROLE")+" != 'STANDBY'";
	// Rows left in SHUTDOWN by an earlier clean stop get this primary's address as their standby
	// server name.
	String upShutStr="update BEFailOver set "+RelationalUtil.getAlias("STANDBYSERVERNAME")+" = '"+address+"' where "+RelationalUtil.getAlias("SERVERROLE")+" = 'SHUTDOWN'";
	Statement stmt=null;
	ResultSet rs=null;
	String str = null;
	try{
            stmt=relapi.query(getStr,true);
            rs=stmt.getResultSet();
            boolean rowExist=rs.next();
	    // lastCount starts at 0 and is incremented once, so it is always 1 here; the same 1 is
	    // written to the row and kept in primaryData for checkHeartBeat.
	    lastCount=lastCount+1;
	    primaryData.setLastCount(lastCount); 
	    // An existing row is rewritten in full with the current ports, role PRIMARY and web
	    // settings; otherwise a new row is inserted.
	    if(rowExist){
		System.out.println(NmsUtil.GetString("FailOver Entry already exists. Updating with new values"));
		str="update BEFailOver set "+RelationalUtil.getAlias("RMIREGISTRYPORT")+" = "+rmiRegPort+" , "+RelationalUtil.getAlias("LASTCOUNT")+" = "+lastCount+","+RelationalUtil.getAlias("NMSBEPORT")+" = "+bePort+" , "+RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY' ,"+RelationalUtil.getAlias("STANDBYSERVERNAME")+" = 'NULL' ,"+RelationalUtil.getAlias("WEBSERVERPORT")+" = "+primaryData.getWebServerPort()+" ,"+RelationalUtil.getAlias("WEBPROTOCOL")+" = '"+primaryData.getWebProtocol()+"' where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+address+"' AND "+RelationalUtil.getAlias("SERVERROLE")+" != 'STANDBY'";
	    }//if row exists
	    else{
		// Values are positional: address, BE port, RMI port, last count, role, standby name, web
		// server port and protocol. They must follow the table's column order. The standby name
		// is the four-letter text 'NULL', not SQL NULL.
		str = "insert into BEFailOver values ('"+address+"' , "+bePort+" , "+rmiRegPort+" , "+lastCount+" , 'PRIMARY' , 'NULL' , "+primaryData.getWebServerPort()+" , '"+primaryData.getWebProtocol()+"')";
	    }//else insert into the table
	}
	catch(UserTransactionException ute){
	    ute.printStackTrace();
	}
	catch(NmsStorageException nse){
	    nse.printStackTrace();
	}
	catch(SQLException sqle){
	    sqle.printStackTrace();
	}
	finally{
	    // Closes the result set before its statement; close failures are ignored.
	    try{
		if(rs!=null){
		    rs.close();
		}
		if(stmt!=null){
		    stmt.close();
		}
	    }
	    catch(SQLException sqle){
	    }
	}
        // The write runs outside the query's try block. If the query above failed, str is still
        // null at this point, and any failure here is only logged.
        try{
            relapi.getConnectionPool().executeUpdateStmt(str);
        }
        catch(Exception e){
            System.err.println(NmsUtil.GetString("Exception while Updating BEFailOver "));
            e.printStackTrace();
        }
        
        // Runs after this host's own row is written; its failure only prints the message and does
        // not stop startup.
        try{
        	relapi.getConnectionPool().executeUpdateStmt(upShutStr);
        }
        catch(Exception e){
        	System.err.println("Exception while updating BEFailOver table: "+e.getMessage());
        }

	// The true flag marks the primary side. The manager is started only if init succeeds.
	if(commonValues.size() != 0){	                             
            Properties hotStandbyProp = new Properties();
            hotStandbyProp.putAll(commonValues);
	    HotStandbyManager manager  = new HotStandbyManager(hotStandbyProp, true);
	    if(manager.init()){
	        manager.start();	        
	    }
        }	
    }//makeDBEntry

    /**
     * This method will be called from the StandbyServer to register
     * the Standby server with the Primary server. 
     * @param standbyProps port no and the host address in properties object
     */
    public void registerToPrimaryServer(Properties standbyProps){
        try{
            // This call also sets the host field to the primary's address, which is used below for
            // the update client and the HOSTNAME property, and later in doFailOver's messages.
            GenericBEAPI api=getGenericAPIFromPrimayHost();
	    // A standby cannot run without a reachable primary, so the process exits with status 1.
	    if(api==null){
		System.err.println(NmsUtil.GetString("Problem in getting the GenericBEAPI from Primary Host for registering Standby server."));
		System.exit(1);
	    }
            BEServerContext context = api.getBEServerContext();
            // The primary's web server port. When it is absent, the update check is skipped and no
            // WEBSERVER_PORT is passed to hot standby.
            String webServerPort = context.getProperty("WebServerPort");
           
            if(webServerPort != null ){
                int port = Integer.parseInt(webServerPort);
                try{
                    // The update client is built by reflection with eight arguments; any
                    // reflective failure in the empty catches below is ignored and registration
                    // carries on.
                    Class sumClientClass = Class.forName("com.adventnet.tools.sum.client.SUMClient");
                    Class[] constructorArgTypes = {java.lang.String.class, int.class, int.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class};
                    Constructor sumConstructor = sumClientClass.getConstructor(constructorArgTypes);
                    Object[] constructorArgValues = {host, new Integer(port), new Integer(SUMClient.GUI_MODE), PureUtils.rootDir, "conf", NmsUtil.country, NmsUtil.language, NmsUtil.getProtocolName()};
                    SUMClient sumClient = (SUMClient)sumConstructor.newInstance(constructorArgValues);
                    // The process exits with status 1 if the update fails, or if conf/SP.txt still
                    // exists under the root directory after the update.
                    if(!sumClient.doSmartUpdate()) {
                        System.exit(1);
                    }
                    else if(new File(PureUtils.rootDir, "conf/SP.txt").exists()) {
                        System.err.println(NmsUtil.GetString("Configuration files are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
                        System.exit(1);
                    }
                }
                catch(ClassNotFoundException cnfe){
                }
                catch(NoSuchMethodException nsme){
                }
                catch(InstantiationException ie){
                }
                catch(IllegalAccessException iae){
                }
                catch(InvocationTargetException iae){
                }
            }
            
            // DB_REPLICATION defaults to "false". Only a case-insensitive TRUE copies parameters
            // from the primary, and failures there are logged, not fatal.
            String dbrepl = "false";
            String repl = NmsUtil.getParameter("DB_REPLICATION");
            if(repl != null){
                dbrepl = repl;
            }
            if(dbrepl.equalsIgnoreCase("TRUE")){
                try{
                    BackUpSecondary bsec = new BackUpSecondary(api);
                    bsec.copyParams();
                }
                catch(Exception ex){
                    System.err.println("EXCEPTION WHILE READING SECONDARY PARAMS" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            
            
            // The primary answers "-1" when a standby is already registered; that ends this
            // process with status 1.
            String standbyID=api.registerForStandByServer(standbyProps);
            if(standbyID.equals("-1")){
                SystemUtil.cout.println(NmsUtil.GetString("Already a Standby Server is registered with the Primary Server. Cannot start another Standby Server."));
                System.err.println(NmsUtil.GetString("Already a Standby Server is registered with the Primary Server. Cannot start another Standby Server."));
                System.exit(1);
            }
            // The hook gets the primary's API and this standby's ID before it is added as a JVM
            // shutdown hook.
            StandbyShutDownHook.getInstance().setGenericBEAPI(api);
            StandbyShutDownHook.getInstance().setStandbyId(standbyID);
            try{
                Runtime rt = Runtime.getRuntime();
                // Runtime.addShutdownHook throws if the hook is already registered or the JVM is
                // shutting down; either case is logged below and startup continues.
                rt.addShutdownHook(StandbyShutDownHook.getInstance());
            }  catch(Exception sht){
                    System.err.println(NmsUtil.GetString("Adding shutDownHook to the Standby server failed. Can not trap control-c"+sht.getMessage()));
            }
	    // Properties are the common settings plus HOSTNAME set to the primary's address. The false
	    // flag marks the standby side. Only a successful init sets NmsUtil's hot standby flag,
	    // which doFailOver reads to choose its startup message.
	    if(hotStandbyProcesses.size() != 0){
              Properties hotStandbyProp = new Properties(); 
              hotStandbyProp.putAll(commonValues);              
              hotStandbyProp.setProperty("HOSTNAME", host);  
              if(webServerPort != null){
                  hotStandbyProp.setProperty("WEBSERVER_PORT", webServerPort);
              }
              HotStandbyManager manager  = new HotStandbyManager(hotStandbyProp, false);
	      if(manager.init()){
	        manager.start();
		System.out.println("HotStandby is enabled");
		System.out.println("HotStandby modules are : "+hotStandbyProcesses);
		NmsUtil.setHotStandbyEnabled(true);
	      }
            } 
        }
        catch(Exception e){
            // Any other failure is logged here without exiting, so the caller continues even
            // though registration may not have completed.
            System.err.println(NmsUtil.GetString("Register for Standby server is failed.")+e.getMessage());
            e.printStackTrace();
        }
    }//method

    /**
     * Returns the GenericBEAPI of the Primary host registered in the DB.
     * @return GenericBEAPI of the Primary Server, or null if it cannot be reached.
     */
    public GenericBEAPI getGenericAPIFromPrimayHost(){
        // Only the address and RMI registry port of a PRIMARY row are needed to build the lookup
        // URL.
        String selectStr="select "+RelationalUtil.getAlias("HOSTADDRESS")+","+RelationalUtil.getAlias("RMIREGISTRYPORT")+" from BEFailOver where "+RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY'";
        Statement stmt=null;
        ResultSet rs=null;
		//Stores the primary host address in the host field.
        host="";
        int rmiPort=0;
        try{
            stmt=NmsUtil.relapi.query(selectStr,true);
            rs=stmt.getResultSet();
            // Only the first PRIMARY row is used if several exist; with none, the method returns
            // null and finally still closes the result set and statement.
            if(rs.next()){
                host=rs.getString(1); 
                rmiPort=rs.getInt(2);
            }
            else{
                return null;
            }
            GenericBEAPI beapi;
            try{
                // With host "hostA" and port 1099 the URL is "//hostA:1099/GenericBEAPI". Any
                // lookup failure gives null, not an exception.
                beapi=(GenericBEAPI)Naming.lookup("//"+host+":"+rmiPort+"/GenericBEAPI");
                return beapi;
            }
            catch(Exception e){
                System.err.println(NmsUtil.GetString("Problem in getting the GenericBEAPI from Primary Host.")+e.getMessage());
                return null;
            }
            
        }
        catch(SQLException sqle){
            System.err.println(NmsUtil.GetString("Problem in getting the GenericBEAPI from Primary Host.")+sqle.getMessage());
        }
        catch(NmsStorageException nse){
            System.err.println(NmsUtil.GetString("Problem in getting the GenericBEAPI from Primary Host.")+nse.getMessage());
        }
        catch(UserTransactionException ute){
            System.err.println(NmsUtil.GetString("Problem in getting the GenericBEAPI from Primary Host.")+ute.getMessage());
            ute.printStackTrace();
        }
        finally{
            try{
                if(rs!=null){
                    rs.close();
                }
                if(stmt!=null){
                    stmt.close();
                }
            }
            catch(SQLException sqle){
            }
        }
        // Reached only after one of the database exceptions above.
        return null;
    }
    
    /**
     * Checks In DB whether it should be the Primary Server or not.
     * <p>
     *
     * It checks the DB entries and find out in which role should
     * the server start. If any Primary server is already available
     * this method returns false, so that the server will start in
     * Standby mode, else it returns true so that the server will
     * start in ROLE_PRIMARY mode.
     */
    public boolean isPrimaryRole(){
        // Same query as getGenericAPIFromPrimayHost, but into local variables, so the host field
        // is not changed here.
        String selectStr="select "+RelationalUtil.getAlias("HOSTADDRESS")+","+RelationalUtil.getAlias("RMIREGISTRYPORT")+" from BEFailOver where "+RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY'";
        Statement stmt=null;
        ResultSet rs=null;
        String host="";
        int rmiPort=0;
        boolean dataAvailable=false;
        try{
	    // Defaults to primary; only a live primary that answers with something other than -1 turns
	    // this to false.
	    primaryRole=true;
            stmt=relapi.query(selectStr,true);
            rs=stmt.getResultSet();
            if(rs.next()){
                host=rs.getString(1); 
                rmiPort=rs.getInt(2);
                dataAvailable=true;
            } 
	    if(dataAvailable){
		// The configured heartbeat interval, or 60 when it is missing or not a number.
		int heartBeat=-1;
		try{
		    int i=0;
		    SystemUtil.cout.println(NmsUtil.GetString("Checking for the availablity of the Primary Server in the Database. Found an entry.")+"\n");
		    System.out.println(NmsUtil.GetString("Checking for the availablity of the Primary Server in the Database. Found an entry."));
		    SystemUtil.cout.print(NmsUtil.GetString("Trying to connect to the Primary Server at ") +host+ "\n\n"+NmsUtil.GetString("Please wait ..."));
		    System.out.println(NmsUtil.GetString("Trying to connect to the Primary Server at ") +host);
		    try{
			heartBeat=Integer.parseInt((String)mainValues.get("HEART_BEAT_INTERVAL"));
		    }
		    catch(Exception e){
			heartBeat=60;
		    }
		    // This is a single check, not a loop. With i at 0, exactly one attempt is made, after
		    // a 2-second pause, unless the interval is negative, in which case the attempt is
		    // skipped and the role becomes standby.
		    if(i<=heartBeat){
		    GenericBEAPI api;
			try{
			    Thread.sleep(2000);
			    i++;
			    SystemUtil.cout.print(".");
			    api=(GenericBEAPI)Naming.lookup("//"+host+":"+rmiPort+"/GenericBEAPI");
			    long l=api.checkHeartBeat();
			    // A reply of -1 makes this server primary. Any other reply falls through to the
			    // end, where the role becomes standby.
			    if(l==-1){
		    primaryRole=true;
		    return true;
		    }
		    SystemUtil.cout.println(NmsUtil.GetString("...Connected"));
			}
			catch(Exception e){
			    // The primary is unreachable, so its PRIMARY row for that host and port is marked
			    // FAILED with last count -1 before the error is rethrown.
			    String upQurey = "update BEFailOver set "+RelationalUtil.getAlias("SERVERROLE")+"='FAILED',"+RelationalUtil.getAlias("LASTCOUNT")+"=-1 where "+RelationalUtil.getAlias("HOSTADDRESS")+"='"+host+"' AND "+RelationalUtil.getAlias("RMIREGISTRYPORT")+" ="+rmiPort+" AND "+RelationalUtil.getAlias("SERVERROLE")+"='PRIMARY'";
			    try{
				relapi.executeTheStatement(upQurey);
			    }
			    catch(Exception ex){
				System.err.println(NmsUtil.GetString("Could not cleanup the old entry of primary server.")+ex.getMessage());
			    }
			    throw e; 
			}
		    }
		}//try
		catch(Exception e){
		    System.err.println(NmsUtil.GetString("No response from the Primary Server as it may not be running. Unable to connect.")+e);
		    SystemUtil.cerr.println("\n\n"+NmsUtil.GetString("No response from the Primary Server as it may not be running. Unable to connect.")+"\n");
		    SystemUtil.cerr.println(NmsUtil.GetString("Primary Server may not have been properly shutdown in the last run, resulting in the Database not being properly updated.")+"\n");
		    System.err.println(NmsUtil.GetString("Primary Server may not have been properly shutdown in the last run, resulting in the Database not being properly updated."));
		    SystemUtil.cerr.println(NmsUtil.GetString("Starting up as Primary Server and correcting the Server information in the Database.")+"\n");
		    System.err.println(NmsUtil.GetString("Starting up as Primary Server and correcting the Server information in the Database."));
		    primaryRole = true;
		    return true;
		}//catch
		// Reached only when the primary answered with something other than -1, so this server
		// starts as standby.
		if (primaryRole){
		    primaryRole = false;
		}
	    }//if dataAvailable
	    else{
		// With no PRIMARY row, primaryRole stays true from the start of this method.
		System.out.println(NmsUtil.GetString("No entries in DB. Going by conf file"));
	    }
        }
	catch(SQLException sqle){
	    sqle.printStackTrace();
	    return true;
        }
        catch(NmsStorageException nse){
	    nse.printStackTrace();
	    return true;
	}
	catch(UserTransactionException ute){
	    ute.printStackTrace();
	    return true;
	}
        finally{
            try{
                if(rs!=null){
                    rs.close();
                } 
                if(stmt!=null){
                    stmt.close();
                }
            } catch(SQLException sqle){
            }
        }
        return primaryRole; 
    }//isPrimaryRole method

    /**
     * Start Primary Tasks.
     * <p>
     *
     * Starts the HeartBeat task.
     */
    public void doPrimaryTasks(BEServerData data){
        // The argument is ignored. The heartbeat uses primaryData, so makeDBEntryForPrimary must
        // have set it first.
        startHeartBeating();
    }

    /**
     * DO FailOver Tasks.
     * <p>
     *
     * Registers this StandBy Server in the DB and monitors the
     * Primary Server to take over when it fails.
     */
    public boolean doFailOver(BEServerData data){
	// A null argument returns false before any state changes.
	if(data==null){
	    System.err.println(NmsUtil.GetString("The given input BEServerData cannot be null. Returning"));
	    return false;
	}
	// The standby's own ports are saved here because data is overwritten with the primary's values
	// further down.
	int tmpStandbyBEPort = data.getBePort();
	int tmpStandbyRmiPort = data.getRmiRegPort();
	primaryData=data;
        // FAIL_OVER_INTERVAL is converted from seconds to milliseconds; RETRY_COUNT is stored as
        // given.
        String value=(String)standbyValues.get("FAIL_OVER_INTERVAL");
	if(value!=null){	    
	    int interval=Integer.parseInt(value)*1000;
	    data.setFailOverInterval(interval);
	}
        String count=(String)standbyValues.get("RETRY_COUNT");
        if(count!=null){
	    int interval=Integer.parseInt(count);
	    data.setRetryCount(interval);
	}
	String str = "select "+RelationalUtil.getAlias("HOSTADDRESS")+","+RelationalUtil.getAlias("NMSBEPORT")+", "+RelationalUtil.getAlias("RMIREGISTRYPORT")+", "+RelationalUtil.getAlias("LASTCOUNT")+" from BEFailOver where "+RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY'";
	Statement stmt = null;
	ResultSet rs = null;
	String address = null;
	int bePort = 0;
	int rmiRegPort = 0;
	long lastCount=0;
	try{
	    stmt = relapi.query(str,true);
	    rs=stmt.getResultSet();
	    if(rs.next()){
		address = rs.getString(1);
		bePort = rs.getInt(2);
		rmiRegPort = rs.getInt(3);
		// On a TimesTen database LASTCOUNT is read as text, and SQL NULL becomes -1. Other
		// databases use getLong, which returns 0 for SQL NULL.
		if(PureServerUtils.getDatabaseName().equalsIgnoreCase("timesten")){
		    String tmp=rs.getString(4);
		    if(tmp!=null){
			lastCount=Long.parseLong(tmp);
		    }
		    else{ 
			lastCount=-1;    
		    }
		}
		else{
		    lastCount=rs.getLong(4);
		}
	    }
	    else{
		System.err.println(NmsUtil.GetString("It seems there is no PRIMARY Server started"));
		System.err.println(NmsUtil.GetString("Please start the STANDBY Server after starting the PRIMARY Server"));
		System.err.println(NmsUtil.GetString("If you face any problems, please contact us at nms-support@adventnet.com"));
		SystemUtil.cerr.println(NmsUtil.GetString("It seems there is no PRIMARY Server started"));
		SystemUtil.cerr.println(NmsUtil.GetString("Please start the STANDBY Server after starting the PRIMARY Server"));
		SystemUtil.cerr.println(NmsUtil.GetString("If you face any problems, please contact us at nms-support@adventnet.com"));
		// A missing PRIMARY row exits with status 3; any database error in the catches below exits
		// with status 2.
		System.exit(3);
	    }
	} 
	catch(SQLException sqle){
	    System.err.println(NmsUtil.GetString("Error getting Primary Server entries from DB")+sqle);
	    sqle.printStackTrace();
	    System.exit(2);
	} 
	catch(NmsStorageException sqle){
	    System.err.println(NmsUtil.GetString("Error getting Primary Server entries from DB")+sqle);
	    sqle.printStackTrace();
	    System.exit(2);
	}
	catch(UserTransactionException ute){
	    System.err.println(NmsUtil.GetString("Error getting Primary Server entries from DB")+ute);
	    ute.printStackTrace();
	    System.exit(2);
	}
	catch(Exception ute){
	    System.err.println(NmsUtil.GetString("Error getting Primary Server entries from DB")+ute);
	    ute.printStackTrace();
	    System.exit(2);
	}
	finally{
	    try{
		if(rs!=null){
		    rs.close();
		}
		if(stmt!=null){
		    stmt.close();
		}
	    }
	    catch(SQLException sqle){
	    }
	}

	// Warns when the table holds more than two rows; it never blocks.
	checkDBEntries();
        // data, which is also primaryData, now describes the primary. changeDBEntries later reads
        // this address to mark it FAILED.
        data.setHostAddress(address);
        data.setBePort(bePort);
	data.setRmiRegPort(rmiRegPort);
        data.setLastCount(lastCount);

	String insStr = "";
	try{
	    // When standby and primary share an address, both the lookup and the update are limited to
	    // the non-PRIMARY row. For example, on one shared host only the STANDBY row is reset, and
	    // the PRIMARY row is left alone.
	    String standByAddress = InetAddress.getLocalHost().getHostAddress();
	    String getStr = "select * from BEFailOver where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+standByAddress+"'";
	    if(standByAddress.equalsIgnoreCase(address)){
		getStr=getStr+" AND "+RelationalUtil.getAlias("SERVERROLE")+" = 'STANDBY'";
		}
	    stmt = null;
	    rs = null;
	    stmt = relapi.query(getStr,true);
	    rs=stmt.getResultSet();
	    boolean rowExist = rs.next();
	    if(rowExist){
		// An existing row is reset to STANDBY with last count 0.
		insStr = "update BEFailOver set "+RelationalUtil.getAlias("LASTCOUNT")+" = 0 , "+RelationalUtil.getAlias("SERVERROLE")+" = 'STANDBY' ,"+RelationalUtil.getAlias("STANDBYSERVERNAME")+" = 'NULL' where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+standByAddress+"'";
		if(standByAddress.equalsIgnoreCase(address)){
		    insStr = insStr+" AND "+RelationalUtil.getAlias("SERVERROLE")+" != 'PRIMARY'";
		    }
	    }			    
	    else{
		// A new row uses the standby's own ports saved at the start of this method, not the
		// primary's ports now held in data.
		insStr="insert into BEFailOver values ('"+standByAddress+"' , "+tmpStandbyBEPort+" , "+tmpStandbyRmiPort+" , "+"0, 'STANDBY' , '"+"NULL"+"' , "+data.getWebServerPort()+" , '"+data.getWebProtocol()+"')";
	    }
	    	    
	}//try
	catch(SQLException sqle){
	    // A SQLException or other error leaves insStr empty, and execution goes on to the write
	    // below. Storage and transaction errors exit with status 2.
	    sqle.printStackTrace();
	} 
	catch(NmsStorageException sqle){
	    sqle.printStackTrace();
	    System.exit(2);
	} 
	catch(UserTransactionException ute){
	    ute.printStackTrace();
	    System.exit(2);
	}
	catch(Exception e){
	    e.printStackTrace();
	}
	finally{
	    try{
		if(rs!=null){
		    rs.close();
		}
		if(stmt!=null){
		    stmt.close();
		}
	    }
	    catch(SQLException sqle){
	    }
	}
	try{
	    // A failure of this write is only printed; startup continues.
	    relapi.getConnectionPool().executeTheStatement(insStr);
	}
	catch(Exception exc){
	    exc.printStackTrace();
	}
	try{
	    // The standby heartbeat thread gets a fresh BEServerData holding only this machine's
	    // address.
	    String standAdd=InetAddress.getLocalHost().getHostAddress();
	    BEServerData tmpStandbyData=new BEServerData();
	    tmpStandbyData.setHostAddress(standAdd);
	    Thread tt = new Thread(new HeartBeatStandBy(tmpStandbyData));
	    tt.start();             
	}
	catch(Exception e){
	    System.err.println(NmsUtil.GetString("Exception while heart beat standby.")+e.getMessage());
	}
	BackUpConf bkup=null;
	try{
	    // Backup runs when ENABLED is absent or TRUE. BACKUP_INTERVAL is given in seconds, so
	    // "300" becomes 300000 ms.
	    String enabled=(String)backUpValues.get("ENABLED");
	    if(enabled==null || enabled.equalsIgnoreCase("TRUE")){
		String val=(String)backUpValues.get("BACKUP_INTERVAL");
		if(val!=null){
		    int interval=Integer.parseInt(val);
		    interval=interval*1000;
		    data.setBackUpInterval(interval);
		}
		// Each is a comma-separated list in FailOver.xml; BackUpConf takes them as Vectors.
		Hashtable backUpDirsFiles=new Hashtable();
		backUpDirsFiles.put("INCLUDE_DIRS",toVector(backUpValues.get("INCLUDE_DIRS")));
		backUpDirsFiles.put("INCLUDE_FILES",toVector(backUpValues.get("INCLUDE_FILES")));
		backUpDirsFiles.put("EXCLUDE_DIRS",toVector(backUpValues.get("EXCLUDE_DIRS")));
		backUpDirsFiles.put("EXCLUDE_FILES",toVector(backUpValues.get("EXCLUDE_FILES")));
		data.setBackUpDirsFiles(backUpDirsFiles);
		bkup=new BackUpConf(data); 
	    }
	}
	catch(Exception e){
	    System.err.println(NmsUtil.GetString("Cannot start BackUp process to make Hot StandBy Server in sync. with the PRIMARY Server."));
	    System.err.println(NmsUtil.GetString("Please make sure the conf files in both the servers are in sync.")); 
	    SystemUtil.cerr.println(NmsUtil.GetString("Cannot start BackUp process to make Hot StandBy Server in sync. with the PRIMARY Server."));
	    SystemUtil.cerr.println(NmsUtil.GetString(" Please make sure the conf files in both the servers are in sync.")); 
	    e.printStackTrace();
	} 
	if(bkup!=null){
	    // run is called directly, not in a new Thread, so it executes on this thread before the
	    // Monitor is created.
	    bkup.run();
	}
	Monitor mon=null;
	try{
	    // Without a Monitor no failover is possible, so the process exits with status 4.
	    mon= new Monitor(data);
	}
	catch(Exception e){
	    SystemUtil.cerr.println(NmsUtil.GetString("PANIC!!! Could not get the handle of GenericBEAPI"));
	    SystemUtil.cerr.println(NmsUtil.GetString("Cannot do fail Over. Quitting..."));
	    System.err.println(NmsUtil.GetString("PANIC!!! Could not get the handle of GenericBEAPI"));
	    System.err.println(NmsUtil.GetString("Cannot do fail Over. Quitting..."));
	    e.printStackTrace();
	    System.exit(4);
	}
	
	// The message depends on whether registerToPrimaryServer enabled hot standby; host is the
	// primary address that registration recorded.
	if(!NmsUtil.isHotStandbyEnabled())
	{
		String fullStr = "\n"+NmsUtil.GetString("Starting")+" "+NmsUtil.GetString("AdventNet")+ " " +NmsUtil.GetString("Web NMS") + " " +NmsUtil.GetString("Standby")+" "+NmsUtil.GetString("Server")+". "+NmsUtil.GetString("The Modules will be started once it takes over as the Primary Server.");
		fullStr = fullStr + "\n\n"+NmsUtil.GetString("Monitoring the Primary Server at ") + host;
		SystemUtil.cout.println(fullStr);
        }
	else
	{
		String fullStr= "\n\n"+NmsUtil.GetString("Monitoring the Primary Server at ") + host;
		SystemUtil.cout.println(fullStr);
	}

	// If startMonitor reports true, the database is switched to this host, backup stops, and true
	// is returned. Otherwise false is returned and the table is left unchanged.
	if((mon!=null) && (mon.startMonitor())){
	    System.out.println(NmsUtil.GetString("Starting to do FailOver Tasks."));
	    SystemUtil.cout.println(NmsUtil.GetString("Starting to do FailOver Tasks."));
	    changeDBEntries();
	    if(bkup!=null){
		bkup.stopBackUp();
	    }
	    return true;
	}
	else{
	    return false;
	}
    }//Method

    /**
     * Splits a comma-separated setting into trimmed entries. "a, b ,c" gives [a, b, c], "a,,b"
     * gives [a, b], and null gives an empty Vector.
     */
    private static Vector toVector(Object list){
        Vector v=new Vector();
        StringTokenizer tok=new StringTokenizer(list==null ? "" : (String)list, ",");
        while(tok.hasMoreTokens()){
            v.add(tok.nextToken().trim());
        }
        return v;
    }

    void changeDBEntries(){
        // Marks the old primary's PRIMARY row FAILED, using the address doFailOver copied into
        // primaryData.
        String updateStr="update BEFailOver set "+RelationalUtil.getAlias("SERVERROLE")+" = 'FAILED' where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+primaryData.getHostAddress()+"' AND "+RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY'";
        try {
            relapi.getConnectionPool().executeUpdateStmt(updateStr);
        }
	catch(NmsStorageException nse){
	    nse.printStackTrace();
	}
	catch(Exception ute){
            ute.printStackTrace();
	}
	// If the local address cannot be resolved, thisHost stays null and primaryData's address is
	// set to null.
	String thisHost=null;
	try{
	    thisHost=InetAddress.getLocalHost().getHostAddress();
	}
	catch(UnknownHostException uhe){
	    uhe.printStackTrace();
	}
	// The old address and port are saved before primaryData is rewritten; makePrimary needs
	// oldPrimary.
	oldPrimary=primaryData.getHostAddress(); 
	oldBePort=primaryData.getBePort();
        primaryData.setHostAddress(thisHost);
        // The port is set back to the value just read, so primaryData keeps the old primary's BE
        // port under this host's address.
        primaryData.setBePort(oldBePort);
    }

    /**
     * Changes the DB entries to make this server the Primary.
     */
    public void makePrimary(BEServerData data){
	// Only the same object held in primaryData is accepted; any other instance, even with equal
	// contents, throws.
	if(data!=primaryData){
	    throw new UnsupportedOperationException("You are not supposed to call this method");
	}
	String host=primaryData.getHostAddress();
	// Records this host as the standby name on the old primary's non-STANDBY row.
	String updateStr="update BEFailOver set "+RelationalUtil.getAlias("STANDBYSERVERNAME")+" = '"+host+"' where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+oldPrimary+"' AND "+RelationalUtil.getAlias("SERVERROLE")+" != 'STANDBY'";
	try{
	    relapi.getConnectionPool().executeUpdateStmt(updateStr);
	}
	catch(NmsStorageException nse){
	    nse.printStackTrace();
	}
	catch(Exception ute){
           ute.printStackTrace();
	}
	int rmiRegPort=primaryData.getRmiRegPort();
	int bePort=primaryData.getBePort();
	// A BE port of 0 is replaced by 2000 before it is stored.
	if(bePort==0){
	    bePort=2000;
	}
	// Promotes this host's STANDBY row to PRIMARY. It takes the RMI and BE ports now in
	// primaryData, which doFailOver copied from the old primary's row.
	updateStr="update BEFailOver set "+RelationalUtil.getAlias("RMIREGISTRYPORT")+" = "+rmiRegPort+" , "+RelationalUtil.getAlias("NMSBEPORT")+" = "+bePort+" , "+RelationalUtil.getAlias("LASTCOUNT")+" = 0 , "+RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY' ,"+RelationalUtil.getAlias("STANDBYSERVERNAME")+" = 'NULL'"+" where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+host+"' AND "+RelationalUtil.getAlias("SERVERROLE")+" = 'STANDBY'";    	
	try{
	    relapi.getConnectionPool().executeUpdateStmt(updateStr);
	}  
	catch(NmsStorageException nse){
	    nse.printStackTrace();
	}
	catch(Exception ute){
	    ute.printStackTrace();
	}
	// Runs after both updates, whether they succeeded or only logged an error.
	startHeartBeating();
        sendMailToAdministrator();
        if(commonValues.size() != 0){	                             
            Properties hotStandbyProp = new Properties();
            hotStandbyProp.putAll(commonValues);            
	    HotStandbyManager manager  = new HotStandbyManager(hotStandbyProp, true);
	    if(manager.init()){
	        manager.start();	        
	    }
        }
    }


    /**
     * Returns LastCount entry for the host.
     * <p>
     *
     * Returns the LastCount attribute of primaryData.
     * @return long Time left counter.
     */
    public long checkHeartBeat(){
	// Returns the in-memory count, not the database value: 1 after makeDBEntryForPrimary, or the
	// value doFailOver read from the primary's row.
	return primaryData.getLastCount();
    }

    /**
     * Updates the DB before exiting as a part of clean shutdown.
     */
    public void shutDown(){	
	// Only this address's PRIMARY row is marked SHUTDOWN with last count -1.
	String address = primaryData.getHostAddress();
	String updateRow = "update BEFailOver set "+RelationalUtil.getAlias("LASTCOUNT")+" = -1 , "+RelationalUtil.getAlias("SERVERROLE")+" = 'SHUTDOWN'";
	updateRow = updateRow + " where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+address+"' AND "+RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY'";
	int count = 0;
	try{
	    count = relapi.getConnectionPool().executeUpdateStmt(updateRow);
	    // Zero rows updated means this address had no PRIMARY row, for example on a standby or
	    // after being marked FAILED; only a warning is printed.
	    if(count==0){
		System.err.println(NmsUtil.GetString("I am afraid ")+address+NmsUtil.GetString(" entry has not been properly updated in the DB."));
		System.err.println(NmsUtil.GetString("Please remove the database entry related to this machine from the DB manually."));
		System.err.println(NmsUtil.GetString("Else report to nms-support@adventnet.com"));
	    }
        }
	catch(NmsStorageException nse){
	    nse.printStackTrace();
	}
	catch(Exception ute){
            ute.printStackTrace();
	}
    }
    
    private void sendMailToAdministrator(){
        // With no mail configuration nothing is sent.
        if(emailValues == null){
            return;
        }
        int size = emailValues.size();
        for(int i=0; i < size; i++){
            Hashtable ht = (Hashtable)emailValues.elementAt(i);
            String server = (String)ht.get("SMTP_SERVER");
	    String to = (String)ht.get("TO_ADDRESS");
	    // TO_ADDRESS is split on commas; "a@x,b@y" gives two recipients.
	    StringTokenizer tok = new StringTokenizer(to,",");
	    int count = tok.countTokens();
	    // An empty recipient list returns from the whole method, so the remaining configurations
	    // are not sent either.
	    if(count == 0){
		System.err.println(NmsUtil.GetString("Cannot send mails without To Address."));
		return;
	    }
	    String[] arrayTo = new String[count];
	    int k = 0;
	    while(tok.hasMoreTokens()){
		arrayTo[k++] = tok.nextToken();
	    }
	    System.out.println(NmsUtil.GetString("The array to size is ")+arrayTo.length+NmsUtil.GetString(" values are "));
	    for(int j=0; j < arrayTo.length; j++){
		System.out.println(arrayTo[j]);
	    }
            String from = (String)ht.get("FROM_ADDRESS");
            String subject = (String)ht.get("SUBJECT");
            String message = (String)ht.get("BODY");
            SmtpMailer mailer = null;
            // A failure to send is printed and the loop moves on to the next configuration; the
            // mailer is closed in finally either way.
            try{
                mailer = new SmtpMailer(server,from,arrayTo,subject);
                mailer.sendMessage(message);
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Successfully messages sent regarding fail over as configured"),3);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            finally{
                if(mailer != null){
                    try{
                        mailer.close();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }    
    }

    /**
     * Schedules the first HeartBeat at an absolute time: now plus the interval. The default is
     * 60000 ms, and a setting of "30" gives 30000 ms.
     */
    private void startHeartBeating(){
	HeartBeat beat = new HeartBeat(primaryData); 	
        int primary_heartbeat_interval = 60*1000; //one minute
        String val=(String)mainValues.get("HEART_BEAT_INTERVAL");
        if(val != null){
	    primary_heartbeat_interval=Integer.parseInt(val);
	    primary_heartbeat_interval=primary_heartbeat_interval*1000;
        }	
	NmsUtil.schedulerForFailOver.scheduleTask(beat,System.currentTimeMillis()+primary_heartbeat_interval); 
    }
    /**
     * The primary's web server from its BEFailOver row: webserverhost, webserverport and
     * webprotocol; empty when no primary is recorded.
     */
    public Properties getPrimaryDetailsFromDB(){
        // Reads the PRIMARY row through FailOverUtil and renames its keys to lower-case web server
        // names.
        Properties primary = FailOverUtil.getPrimaryServerDetailsFromDB("PRIMARY", FailOverUtil.getDBStatement());
        Properties details = new Properties();
        // With no HOST the returned Properties stays empty, not partly filled.
        if(primary.getProperty("HOST") != null){
            details.setProperty("webserverhost", primary.getProperty("HOST"));
            details.setProperty("webserverport", primary.getProperty("WEBSERVER_PORT"));
            details.setProperty("webprotocol", primary.getProperty("WEBPROTOCOL"));
        }
        return details;
    }

    /**
     * Whether the primary runs with failover (its NMS_BE_FAILOVER), "" when it does not say.
     */
    public String getNMSBEFailOverFromPrimaryHost() throws Exception{
        // This lookup also resets the host field; an unreachable primary becomes an exception here
        // instead of null.
        GenericBEAPI api = getGenericAPIFromPrimayHost();
        if(api == null){
            throw new Exception(NmsUtil.GetString("Problem in getting the GenericBEAPI from Primary Host."));
        }
        return api.getBEServerContext().getProperty("NMS_BE_FAILOVER", "");
    }

    /**
     * Posts the parameters to the failover servlet of the peer's web server and returns the
     * connection, whose response the caller reads.
     */
    public HttpURLConnection sendRequestToRemoteServer(String host, String port, String[] parameters, String method, boolean isHttps) throws Exception{
        // The connection is returned unread, so the caller owns reading its response.
        return FailOverUtil.sendRequestToRemoteWebServer(host, port, parameters, method, isHttps);
    }

    /** As sendRequestToRemoteServer, returning the response's stream. */
    public InputStream sendRequestToRemoteWebServer(String host, String port, String[] parameters, String method, boolean isHttps) throws Exception{
        // The stream belongs to the returned connection, and the caller must read and close it.
        return sendRequestToRemoteServer(host, port, parameters, method, isHttps).getInputStream();
    }

    public Vector getHotStandbyProcesses(){
	// Returns the field itself, so changes by a caller affect this manager's list.
	return hotStandbyProcesses;
    }         
    /**
     * Counts every row. A primary and one standby make two; a third row, for example from a
     * standby that did not shut down properly, only triggers the warning.
     */
    private void checkDBEntries(){
	Statement stmt = null;
	ResultSet rs = null;
	try{
	    String getStr = "select count(*) from BEFailOver";
	    stmt = relapi.query(getStr,true);
	    rs=stmt.getResultSet();
	    if(rs.next()){
		int count=rs.getInt(1);
		if(count>2){
		    SystemUtil.cerr.println("\n WARNING : The BEFailOver table is modified manually or previous StandBy Server shutdown was not proper. Please make sure that the entries in the BEFailOver table is valid, else it may lead to some problem");
		    System.err.println("\n WARNING : The BEFailOver table is modified manually or previous StandBy Server shutdown was not proper. Please make sure that the entries in the BEFailOver table is valid, else it may lead to some problem");
		}
	    }
	}
	catch(SQLException sqle){
	    sqle.printStackTrace();
	} 
	catch(NmsStorageException sqle){
	    sqle.printStackTrace();	   
	} 
	catch(UserTransactionException ute){
	    ute.printStackTrace();	    
	}
	catch(Exception e){
	    e.printStackTrace();
	}
	finally{
	    try{
		if(rs!=null){
		    rs.close();
		}
		if(stmt!=null){
		    stmt.close();
		}
	    }
	    catch(SQLException sqle){
	    }
	}
    }
    /**
     * NotSupportedException, which JTA raises for an unsupported nested begin, is only printed.
     * SystemException is wrapped so callers see one exception type.
     */
    private void beginTxn() throws UserTransactionException{
	try{
	    TransactionAPI.getInstance().begin();
	}
        catch(NotSupportedException nse){
	    System.err.println("Transaction Not supported : "+nse);
	}
	catch(SystemException se){
	    throw new UserTransactionException(se.getMessage(),se);
	} 
    }

    /**
     * A RollbackException is only wrapped. The heuristic outcomes are rolled back first and then
     * wrapped; SystemException passes through unchanged.
     */
    private void commitTxn() throws UserTransactionException, SystemException{
	try{
	    TransactionAPI.getInstance().commit();
	}
        catch(RollbackException re){
	    throw new UserTransactionException(re.getMessage(),re);
	}
        catch(HeuristicMixedException e){
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	}
        catch(HeuristicRollbackException e){
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	}
    }

    private void rollbackTxn(String message) throws UserTransactionException{
	// The message is passed on to TransactionAPI with the rollback; its exceptions propagate
	// unchanged.
	TransactionAPI.getInstance().rollback(message);
    }
}//main class
