/*
 * Copies the conf and users trees of a remote back end server onto local disk at a fixed interval.
 * The constructor looks up that server's GenericBEAPI over RMI, using the host and registry port
 * in BEServerData. Each run fetches both trees, and writeFile writes each entry below
 * PureUtils.rootDir once isUnderRootDir confirms the resolved path stays inside it. The run then
 * reschedules itself on NmsUtil.scheduler. Clearing continueBackUp, through stopBackUp or a failed
 * fetch, makes the next run do nothing, which ends the cycle.
 */
package com.adventnet.nms.admin;

import com.adventnet.nms.commonbe.FileData;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;

class BackUpConf implements Runnable
{
	// THREAD, TIMER RELATED VARIABLES
	private boolean continueBackUp = true;
	// to record if the thread should continue operation or should terminate.
	
	private BEServerData primaryData;
	private RelationalAPI relapi;
	private GenericBEAPI api;
	private int interval;
	
	BackUpConf( BEServerData primaryData ) throws Exception
	{	
		this.primaryData = primaryData; 
		relapi = NmsUtil.relapi;
		String url = "//"+ this.primaryData.getHostAddress()+":"+this.primaryData.getRmiRegPort()+"/GenericBEAPI";
		// Naming.lookup throws if the registry cannot be reached or nothing is bound there, so
		// construction fails instead of leaving api unset.
		api = (GenericBEAPI)Naming.lookup( url );
		interval = this.primaryData.getBackUpInterval();

		System.out.println("BackUp Service started with Back Up interval as "+interval+ " milli seconds" );
	}

	public void run()
	{
		if( continueBackUp )
		{
			FileData[] fdata = null;
			try 
			{
				// Back up CONF directory contents
				fdata = api.getFileData("conf", 0);
				writeFile( fdata );
				// Back up USERS directory contents
				fdata = api.getFileData("users", 0);
				writeFile( fdata );
			}
			catch( RemoteException e ) 
			{ 	
				System.err.println("RMI Connection to the Back End Server failed");
				System.err.println("BackUp Service of Configuration files during FailOver aborted");
				e.printStackTrace();
				// The flag is cleared, yet this run still schedules one more run, which sees false
				// and stops.
				continueBackUp = false;
			}
			catch( IOException e )
			{
				e.printStackTrace();
				continueBackUp = false;
			}

			// SETTING next timer for back up
			long currTime = System.currentTimeMillis();
			long nextRun = currTime + interval;
			System.out.println("Current BackUp operation over. Next BackUp configured at " + new Date( nextRun ) );
			NmsUtil.scheduler.scheduleTask(this, nextRun );
		}
	}

	// WRITING THE BACKED UP FILES TO DISK
	private void writeFile( FileData[] fdata ) 
	{
		for( int i = 0; i < fdata.length; i++ )
		{
			FileData fd = fdata[i];
			String fileName = fd.getFileName();
			// these files are not backed up
			if( fileName.endsWith("FailOver.xml") || 
			    fileName.endsWith("FailOver.dtd") ||
			    fileName.endsWith("DatabaseSchema.conf") ||
			    fileName.endsWith("database_params.conf") ||
			    fileName.endsWith("launcher_conf.txt") ||
				  fileName.endsWith("launcher.config") ) continue;	
			// Entries may carry backslash separators; Java's File accepts forward slashes on every
			// platform.
			fileName = fileName.replace('\\', '/');	
			File file = new File( PureUtils.rootDir + fileName );
			try
			{
				// Canonical resolution removes ".." segments: with root /opt/nms and name ../etc/x
				// the path becomes /opt/etc/x, and the entry is skipped.
				if( !isUnderRootDir( file ) )
				{
					System.err.println("BackUp of " + fileName + " skipped: path lies outside the root directory");
					continue;
				}
			}
			catch( IOException e )
			{
				e.printStackTrace();
				continue;
			}
			if( fd.isDirectory() )
			{
				// A directory entry only creates that directory; its result is ignored, so an
				// existing directory is left as it is.
				file.mkdir();
				continue;
			}
			try
			{
				file.createNewFile();
				byte[] fileContents = fd.getFileContents();
				// FileOutputStream truncates an existing file, so each backup replaces the
				// previous copy; a failure is logged and the loop goes on.
				FileOutputStream fos = new FileOutputStream( file );
				try
				{
					fos.write( fileContents );
				}
				finally
				{
					fos.close();
				}
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	private static boolean isUnderRootDir( File file ) throws IOException
	{
		String root = PureUtils.rootDir;
		// An empty root stands for the working directory, where rootDir + fileName also resolves.
		File base = new File( ( root == null || root.length() == 0 ) ? "." : root ).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as /opt/nmsold from passing as inside
		// /opt/nms.
		String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
		String path = file.getCanonicalPath();
		return path.equals( basePath ) || path.startsWith( prefix );
	}

	void stopBackUp()
	{
		continueBackUp = false;
	}
}
