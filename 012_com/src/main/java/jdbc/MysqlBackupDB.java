/*
 * Backs up a MySQL database, or only the configuration files, into a zip archive from the command
 * line. main hands the arguments to doMySqlBackup, which parses the flags into inherited fields,
 * calls init, runs either createConfZip or backupDB, and then calls doCleanUp. backupDB checks the
 * server type and gets a connection, starting a local server first if needed when run in a
 * separate JVM. It then picks tables, runs mysqldump through executeBackupCmd, writes a property
 * file, packs the dumps into a data file with createDataFile and zips the result. The shared
 * stopMysqld flag makes the later exit paths stop a server that this run started.
 */
package jdbc;

import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipOutputStream;

public class MysqlBackupDB extends BackUpImpl
{
	/**
	 * Held in a field, not a local, so the catch in executeBackupCmd can stop the dot printer
	 * after a failure.
	 */
	PrintAnimate animate;                 //Animation

	/**
	 * Returns 1 on a wrong server type, an unreachable remote server, an empty database, a failed
	 * dump or a missing zip, and on any exception, which is logged; it returns 0 only when
	 * isBackUpSuccess is set.
	 */
	@Override
	public int backupDB( ) //Backup db operation.
	{
		ArrayList tableList;
		ArrayList ignoreVector;

		String dumpFileName;
		String zipFileName;
		String propFileName;
		String propType;
        String dataFileName; 
		try
		{
			// dbProp must be loaded first, because executeBackupCmd reads userName, password,
			// port, dbName and hostName from it.
			dbProp = BackupDBUtil.getDBProps( ROOT_DIR + fs + "conf" + fs + "database_params.conf" );
			dbServerName = dbProp.getProperty("dbServerName").toUpperCase();

			if( !dbServerName.equals("MYSQL") ) //Check whether db is mysql or not.
			{
				logger.log(Level.INFO,NmsUtil.GetString("Currently this tool supports only for MySql server"));
				return 1;
			}

			if( isSeparateJVM ) //If Backup DB operation starts from Separate JVM. Check mysql daemon is running or not. If not, then start the daemon. 
			{
				String hostname = dbProp.getProperty("hostName");
				// A failed check on a local host starts the server and sets stopMysqld, so that
				// later paths stop it again; a remote server cannot be started from here, so the
				// run ends.
				if( !BackupDBUtil.checkConnection( hostname, Integer.parseInt( dbProp.getProperty("port"))  ) )
				{
					if( OpmCommonUtil.isResourceLocalHost( hostname ) )
					{
						logger.log(Level.INFO,"\nPlease wait ! Trying to start MySql server .....");
						startMysql();
						stopMysqld = true;
						logger.log(Level.INFO,"Successfully started MySql server.");
					}
					else
					{
						errMessage = MessageFormat.format( NmsUtil.GetString("{0} server is not running in {1}. Kindly start the server and try again"), dbServerName, hostname );
						logger.log( Level.INFO, errMessage );
						return 1;
					}
				}
			}
			else
			{
				conn = NmsUtil.relapi.getConnection();
			}

			// On the separate-JVM path conn is not assigned above, so a connection is opened here.
			if( conn == null )
			{
				logger.log(Level.INFO,"\nTrying to get DB connection .....");
				getConnection();
                logger.log(Level.INFO,"Successfully connected to DB.");
			}

			if( MetaDataInfo.getTables( getConnection( ) ).size() == 0 )
			{
				logger.log(Level.INFO,"\nNo tables found in DB. Hence backup is not possible.");
				if( stopMysqld )
				{
					CreateWebNmsDB.stopMysqld( );
				}
				return 1;
			}

			// 600 is only the initial capacity.
			tableList = new ArrayList( 600 );
			ignoreVector = new ArrayList(2);

			// Config-only mode fills tableList with explicit names that become --tables; in full
			// mode tableList stays empty, so the whole database is dumped except the two ignored
			// tables.
			if( isConfigAlone )
			{
				logger.log(Level.INFO,"\nReading tables from configuration .....\n");
				getTablesFromDataBaseSchema( tableList , null );
				getTablesFromDataDictionary( tableList );
				BackupDBUtil.addHibernateTables( tableList );
				excludeTables( tableList );
			}
			else
			{
                ignoreVector.add("BEFailOver");
				ignoreVector.add("EventOld");
			}

			dumpFileName = backupDir.getPath() + fs + fileName +  SQL_EXT;

			if( executeBackupCmd( tableList, ignoreVector , dumpFileName ) ) //Dump the DB to the sql file.
			{
				// createDataFile and createZipFile read the dump, property, log and data file
				// names, plus any extra dump names, from this map by key.
				HashMap dataMap = new HashMap();

				if( !isConfigAlone )
				{
                    String netflowFileName;
                    // The NetFlow and NCM dumps exist only in a full backup; createDataFile packs
                    // them only when their availability flags are set.
                    netflowFileName = backupNetFlowDB();

					dataMap.put("ncmFileName",backupNCMDB(backupDir.getPath()));// backup ncm db tables
					dataMap.put("netFlowFileName",netflowFileName);//backup Netflow db tables
				}

				dataFileName = backupDir.getPath() + fs +  fileName + DATA_EXT;
				propFileName = backupDir.getPath() + fs + PROP_FILE;
				propType = isConfigAlone ? "backupdb_mysql_config" : "backupdb_mysql";

				// The property file is written before packing so that it can go into the zip;
				// propType records whether the backup is config-only.
				createPropertyFile(propFileName,propType);  //create property file.

				dataMap.put("propFileName", propFileName);
				dataMap.put("dumpFileName",dumpFileName);
				dataMap.put("logFileName",logFileName ); 
				dataMap.put("dataFileName",dataFileName);

				createDataFile(dataFileName,dataMap); //create dataFile from the dump files.

				// The zip goes to destination, while the intermediate files stay in backupDir.
				zipFileName = destination + fs + fileName + ZIP_EXT;

				createZipFile( zipFileName, dataMap ); //create ZipFile using dataFile.

				File zipFile = new File(zipFileName);

				// Success is judged only by the zip file existing on disk.
				if(zipFile.exists())
				{
					isBackUpSuccess = true;
					System.out.println( "\nBackup file successfully created and is located in " + zipFile.getCanonicalPath()+".\n"  );
				}
				else
				{
					System.out.println( "Unable to create backup file." );
				}
			}

			if( stopMysqld )
			{
				CreateWebNmsDB.stopMysqld( );
			}
			// A failed dump or a missing zip is no backup.
			if( !isBackUpSuccess )
			{
				return 1;
			}
		}
		catch(Exception  ex)
		{
			logger.log(Level.SEVERE,"Backup DB operation failed  :",ex);
			// The exception path also stops a server that this run started.
			if( stopMysqld )
			{
				CreateWebNmsDB.stopMysqld( );
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Writes a zip archive holding the SQL dump as fileName plus SQL_EXT; in a full backup it adds
	 * the NetFlow and NCM dumps under their own folders, each only when its flag is set.
	 */
	@Override
	void createDataFile(String dataFileName,HashMap dataMap) throws Exception
	{
		ZipOutputStream zos      = null; // zos = zip output stream
		FileOutputStream fos     = null; // fos = file output stream

		try
		{
            logger.log(Level.INFO,"\nCreating zip file please wait .....");

			fos = new FileOutputStream(dataFileName);
			zos = new ZipOutputStream(new BufferedOutputStream(fos));

			BackupDBUtil.zipFile((String)dataMap.get("dumpFileName"),zos,fileName + SQL_EXT );

			if( !isConfigAlone ) // If not config-only, it is a full backup operation
			{

                if(isNetFlowBkpAvailable)
				{
                    BackupDBUtil.zipFile((String)dataMap.get("netFlowFileName"),zos,"NetFlow"+fs+netFlowBkpFileName);
                }
				if(isNCMBkpAvailable)
                BackupDBUtil.zipFile((String)dataMap.get("ncmFileName"),zos,"ncm"+fs+ncmBkpFileName);
			}
		}
		catch( Exception e )
		{
			// Wrapped in BackupException, so backupDB's catch logs it and returns 1.
			throw new BackupException(NmsUtil.GetString("Error compressing data"),e);
		}
		finally
		{
			// Closing zos writes the archive's central directory through the buffer and closes fos
			// too; the second close on fos then has no effect.
			if( zos != null )
			{
				zos.close();
			}

			if( fos != null )
			{
				fos.close();
			}
		}
	} 


	/**
	 * Builds the destination zip directly from About.properties, the conf and users directories,
	 * the log and a property file, without touching the database; the relative paths resolve
	 * against the working directory, and errors are logged, not rethrown.
	 */
	public void createConfZip()
	{
		String zipFileName;
		String propType;
		try
		{
			logger.log(Level.INFO,"\n\n Please wait ! creating backup file .....");

			propType = "conf_files";
			zipFileName = destination + fs + fileName + ZIP_EXT;

			// Written first, because it is added to the archive below.
			createPropertyFile( backupDir.getPath() + fs + PROP_FILE, propType );

			FileOutputStream fos = new FileOutputStream( zipFileName );
			ZipOutputStream zos = new ZipOutputStream( fos );
			try
			{
				BackupDBUtil.zipFile( "html" + fs + "About.properties" , zos );
				BackupDBUtil.zipDirectory( "conf", zos );
				BackupDBUtil.zipDirectory( "users", zos );
				BackupDBUtil.zipFile( logFileName , zos, fileName + LOG_EXT );
				BackupDBUtil.zipFile( backupDir.getPath() + fs + PROP_FILE, zos, PROP_FILE );
				zos.close();
			}
			catch( Exception e )
			{
				// The partial zip is no backup.
				fos.close();
				// The half-written zip is closed and removed, and the error is rethrown to the
				// outer catch, which logs it.
				new File( zipFileName ).delete();
				throw e;
			}

			File zipFile = new File(zipFileName);

			if(zipFile.exists())
			{
				System.out.println( "\nBackup file successfully created and is located in " + zipFile.getCanonicalPath() + ".\n" );
			}
			else
			{
				logger.log(Level.INFO,"\nUnable to create backup file." );
			}

			isBackUpSuccess = true;
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE,"Error while creating backUp conf zip file : ", ex );
		}
	}

	/**
	 * Executes the cmd to take backup
	 * @param tableList the list of tables to back up
	 * @param ignoreVector the list of tables that need not be backuped
	 * @param sqlFileName the file the dump is written to
	 * @return boolean true if the backup succeeded else false
	 */
	public boolean executeBackupCmd( ArrayList tableList,ArrayList ignoreVector, String sqlFileName )
	{
		try
		{
			// The mysqldump path comes from the mysql.home system property; a Windows OS name adds
			// .exe.
			String realMysqldumpCmd = System.getProperty("mysql.home")+"/bin/mysqldump";
			String osName = System.getProperty( "os.name" );
			osName = osName.toLowerCase();
			if (osName.indexOf("window") != -1) {
				realMysqldumpCmd = realMysqldumpCmd + ".exe";
			}
			File mysqldumpFile = new File(realMysqldumpCmd);
			if(!mysqldumpFile.exists()){
				System.out.println("\n"+realMysqldumpCmd + " is not bundled with the database. Hence backup is not possible.\n");
				return false;
			}
			
			String tables = null;

			// Names are joined with spaces, e.g. [A, B, C] gives "A B C"; an empty list leaves
			// tables null, which selects the ignore-table branch below.
			if( tableList.size() > 0 )
			{
				tables = (String) tableList.get( 0 );

				for( int i = 1; i < tableList.size(); i++ )
				{
					tables += " " + (String) tableList.get( i );
				}
			}
			logger.log(Level.FINE,"Backup tables : "+tables );

			String userName       = dbProp.getProperty("userName");
			String password       = dbProp.getProperty("password");
			String port           = dbProp.getProperty("port");

			String applicationdb  = dbProp.getProperty("dbName");
			String hostName       = dbProp.getProperty("hostName");
			String socketPath     = ROOT_DIR + "/mysql/mysql.socket";

			boolean isLocalhost = false;
			String mysqlServerName = null;
			String opMgrServerName = null;
			try
			{
				if( hostName.equals("localhost") )
				{
					isLocalhost = true;
					mysqlServerName = InetAddress.getByName( "127.0.0.1" ).getHostName();
					hostName = mysqlServerName;
				}
				else
				{
					mysqlServerName = InetAddress.getByName( hostName ).getHostName();	
				}

				opMgrServerName = InetAddress.getLocalHost().getHostName();
			}
			catch(UnknownHostException ex)
			{
				logger.log(Level.FINE,"Exception while resolving host names : ",ex);
			}
			logger.log(Level.FINE,"Is Localhost : "+isLocalhost );
			logger.log(Level.FINE,"Opmanager server Name : " + opMgrServerName);
			logger.log(Level.FINE,"Mysql db in : " + mysqlServerName);
			logger.log(Level.FINE,"osName : " + osName );

			// The password goes to mysqldump in its environment (MYSQL_PWD), not in its arguments,
			// which other local users can read. --no-defaults keeps option files from
			// changing the run, and -r writes the dump to sqlFileName.
			String commandBase = realMysqldumpCmd + " --no-defaults --user=" + userName + " --host=" + hostName + " --port=" + port + " "+ applicationdb+ " --lock-all-tables --skip-add-locks --skip-comments " + "-r "+sqlFileName;

			String command = commandBase; 

			// The socket is added only when the lowercased OS name is exactly "linux" and the host
			// was localhost.
			if( isLocalhost && osName.equals("linux") )
			{
				command = command + " -S " + socketPath;
			}

			// The two options exclude each other and an explicit list wins; e.g. a full backup of
			// database X adds --ignore-table=X.BEFailOver --ignore-table=X.EventOld.
			if( tables != null )
			{
				command += " --tables "+tables;
			}
			else if(ignoreVector.size() > 0)
			{
				for(int i=0;i<ignoreVector.size();i++)
				{
					command += " --ignore-table="+applicationdb+"."+ignoreVector.get(i);
				}
			}

			// Mask the password before logging the command
			String logCommand = command.replace( " --password=" + password, " --password=****" );
			logger.log(Level.FINER,"Command to execute :" + logCommand );
			
			System.out.print( "\nBackup DB Started ...." );
			logger.log(Level.FINE,"Backup DB Started .... "  );

			// Dots are printed while the blocking executeCommand call runs.
			animate = new PrintAnimate( );     //Start Animation.
			animate.start( );

			// The password is passed only in the environment map, as MYSQL_PWD.
			boolean isSuccess = BackupDBUtil.executeCommand( command, Collections.singletonMap( "MYSQL_PWD", password ) );

			animate.stopAnimate( );     // stopAnimate Thread
			System.out.println("\n");

			if( !isSuccess )
			{
				logger.log(Level.INFO,"Error occurred while taking backup. Backup DB operation failed " );
				return false;
			}
			logger.log( Level.INFO,"Backup DB completed successfully.\n" );

			return true;
		}
		catch( Exception ex )
		{
			// animate is null if the failure came before the thread was created.
			if(animate!= null)
			animate.stopAnimate( ); //Stop Animation.
			logger.log( Level.SEVERE,"\nException occurred. Backup DB operation failed.", ex );
		}
		return false;
	}

	/**
	 * Case-insensitive membership test; an empty vector gives false, and str must not be null.
	 */
	public boolean isExists( Vector vector, String str )
	{
		for( int i = 0; i < vector.size(); i++ )
		{
			if( str.equalsIgnoreCase( (String) vector.get(i) ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints a dot every 2.5 seconds until stopAnimate is called; the flag is volatile so that the
	 * other thread's write is seen.
	 */
	class PrintAnimate extends Thread 
	{
		volatile boolean stopPrint = false;

		PrintAnimate(  )
		{
		}

		@Override
		public void run( )
		{

			try
			{
				// The flag is checked only between sleeps, so the thread can live up to 2.5
				// seconds after the stop, though it prints no further dot; an interrupt ends the
				// loop silently.
				while( true )
				{
					if( stopPrint )
					{
						break;
					}
					System.out.print( "." );
					Thread.sleep( 2500 );
				}
			}
			catch(Exception e){}
		}
		private void stopAnimate( )
		{
			stopPrint = true;
		}
	} //end of PrintAnimate Class.

	/**
	 * Consumes leading arguments that start with "-" and stops at the first that does not; value
	 * options take the next argument when there is one. E.g. "-destination out -config" sets
	 * destination to out and isConfigAlone. After -stopmysqld, a value other than "false" is
	 * consumed and ignored, and unknown flags are skipped.
	 */
	private void parseArgs( String[] args )
	{
		int count = 0;
		while ((count < args.length) && (args[count].startsWith("-"))) 
		{
			String arg = args[count++];
			if (arg.equalsIgnoreCase("-stopmysqld")) 
			{
				if (count < args.length)
				{
					if(args[count++].equals("false"))
					{
						stopMysqld = false;
					}
				}
			}
			if (arg.equalsIgnoreCase("-schemafilename")) 
			{
				if (count < args.length)
				{
					schemaFileName = args[count++];
				}
			}

			if (arg.equalsIgnoreCase("-destination")) 
			{
				if(count < args.length )
				{
					destination = args[count++];; 
				}
			}

			if( arg.equalsIgnoreCase("-config") )
			{
				isConfigAlone = true;
			}

			if( arg.equalsIgnoreCase("-conffiles") )
			{
				isConfAlone = true;
			}

			if( arg.equalsIgnoreCase("-debug") )
			{
				isDebugMode = true;
			}

		}
	}


	/**
	 * The flags are parsed before init and the chosen operation, and doCleanUp runs after either
	 * one, since both catch their exceptions themselves.
	 */
	public static void doMySqlBackup( String[] args )
	{
		MysqlBackupDB compressWebNms = new MysqlBackupDB();
		compressWebNms.parseArgs( args );
        compressWebNms.init();

		// -conffiles takes precedence over -config, because config-only mode is checked only
		// inside backupDB.
		if( isConfAlone )
		{
			compressWebNms.createConfZip();
		}
		else
		{
			compressWebNms.backupDB();
		}
		compressWebNms.doCleanUp();
	}


	//Start the backup operation fome here
	public static void main(String[] args) 
	{
		doMySqlBackup(args);
	}
}
