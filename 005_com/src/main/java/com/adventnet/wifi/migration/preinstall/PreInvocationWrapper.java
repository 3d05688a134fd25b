/*
 * Checks, before a patch is applied, that the server is stopped and that the installed build
 * number is at least 5000, exiting the JVM if either check fails. If the user agrees, it then
 * copies a fixed set of directories under the working directory into a "MigBack" staging folder,
 * zips that folder into "BackUp_4_Ver", and deletes the staging folder. The constructor first
 * registers the server jars and the classes directory with a JarAndClassFileLoader. The shared
 * static rootDir, which is the working directory with '/' separators and a trailing '/', is the
 * prefix for every path used here.
 */
package com.adventnet.wifi.migration.preinstall;

import com.adventnet.nms.tools.confchanges.JarAndClassFileLoader;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.tools.update.PrePostProcessInterface;
import com.adventnet.wifi.migration.util.PatchInvocationUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class PreInvocationWrapper implements PrePostProcessInterface {

	/**
	 * Set only just before System.exit, so no later code ever sees it as true.
	 */
	boolean serverRun = false;
	String serverRunMsg = "Kindly install the patch after shutting down the WiFiManager server";
	String invalidBuildMsg = "This Service Pack can only be applied over the WiFiManager 5.0.0 version and above"; 
	/**
	 * Fallback build number, returned unchanged when the config file has no root child of node
	 * type 1.
	 */
	private int buildNumber = 5000;
	JarAndClassFileLoader jfl = null;

	public PreInvocationWrapper()
	{
		jfl = new JarAndClassFileLoader();
		loadPath();
	}

	/**
	 * Paths ending in .jar or .zip are added as ZipFile archives, and any other existing path as a
	 * plain directory. A missing path is logged and skipped, and any exception stops the loop and
	 * leaves the remaining paths unregistered.
	 */
	private void loadPath()
	{
		try {
			String rootDir = System.getProperty("user.dir");
			String files[] = {rootDir+File.separator+"classes"+File.separator+"NmsServerClasses.jar",
							  rootDir+File.separator+"classes"+File.separator, 
							  rootDir+File.separator+"classes"+File.separator+"OpManagerOperations.jar",
							  rootDir+File.separator+"mysql"+File.separator+"MMMySQLDriver"+File.separator+"mysql-connector-java-3.1.7-bin.jar",
							  rootDir+File.separator+"classes"+File.separator+"jta.jar",
							  rootDir+File.separator+"classes"+File.separator+"AdventNetSnmp.jar"};

			for(int i=0;i<files.length;i++)
			{
				if(new File(files[i]).exists()) 
				{
					if((!files[i].endsWith(".jar")) && (!files[i].endsWith(".zip")))
						jfl.addPathFile(new File(files[i]));
					else
						jfl.addPathFile(new ZipFile(files[i]));
				}
				else
				{
					System.out.println(" File "+files[i]+" does not exist");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * tempBackupDir must be set before DoBackUp runs, since every copy targets it. The result is 1
	 * whether or not the user chooses the backup; the failing checks end the process with
	 * System.exit(-1) instead of returning.
	 */
	public int install(Properties p) {
		tempBackupDir = rootDir + "MigBack";
		if(PatchInvocationUtil.getInstance().checkIfWiFiManagerRunning())
        	{
        		System.err.println("WiFiManager server is running. Kindly install the patch after shutting down the WiFManager server");
				serverRun = true;
        		// The dialog appears only when the "mode" property is exactly "true", but the exit
        		// happens in every case.
        		String mode = p.getProperty("mode");
				if(mode != null && mode.equals("true"))
				{
					JOptionPane.showMessageDialog(null, serverRunMsg, "Warning", JOptionPane.WARNING_MESSAGE);
        		}
        		System.exit(-1);
			}
			
		int currentBuildNumber = getBuildNumber();
		if(currentBuildNumber >= 5000) {
			System.err.println("Build Number ::"+currentBuildNumber);
		}
		else {
	    	System.err.println("This Service Pack can only be applied over the WiFiManager 5.0.0 version and above");
			JOptionPane.showMessageDialog(null, invalidBuildMsg, "Warning", JOptionPane.WARNING_MESSAGE);
			System.exit(-1);
		}
		
		String backupMsg = "This will take 5-10 minutes as WiFi Manager is backing up the data.Do you want to proceed with the backup ?";
		int returnValue = JOptionPane.showConfirmDialog(null, backupMsg, "Select Option", JOptionPane.YES_NO_OPTION);
		if(returnValue == JOptionPane.YES_OPTION)
		{
			DoBackUp();
			ZipCopiedFiles();
		}
			return 1;
	}
	
	/**
	 * Reads BUILD_NUMBER from the first root child of conf/clientparameters.conf whose node type
	 * is 1, trimming it before parsing. A non-numeric value throws NumberFormatException, which is
	 * not caught here. With no matching node, the value stored in the field is returned.
	 */
	private int getBuildNumber() {
		String f = rootDir+File.separator+"conf"+File.separator+"clientparameters.conf";
		XMLDataReader reader = new XMLDataReader(f,false);
		Vector v = reader.getRootChildNodes();
		for(int i=0;i<v.size();i++) {
			XMLNode node = (XMLNode)v.get(i);
			if(node.getNodeType() == 1) {
				String number = ((String)(node.getAttribute("BUILD_NUMBER"))).trim();
				this.buildNumber = Integer.parseInt(number.trim());
				break;
			}
		}
		return buildNumber;
	}
	/**
	 * Each name is resolved under rootDir. A directory that does not exist is silently skipped by
	 * copySpecifiedDir.
	 */
	private void DoBackUp() {
		copySpecifiedDir("html");
		copySpecifiedDir("conf");
		copySpecifiedDir("users");
		copySpecifiedDir("bin");
		copySpecifiedDir("firmwares");
		copySpecifiedDir("csvfiles");
		copySpecifiedDir("audio");
		copySpecifiedDir("mysql");
	}
	
	/**
	 * The zip name comes from getFileName, so each run writes a new archive instead of overwriting
	 * an old one. If zipping fails, the method returns early and the staging folder is left in
	 * place.
	 */
	private void ZipCopiedFiles()
	{
		String outFileName=getFileName();
		File dirZipTemp = new File(rootDir+"BackUp_4_Ver");
    	dirZipTemp.mkdirs();//making dirs;
    	String fileName = rootDir+"BackUp_4_Ver"+File.separator+outFileName;
    	String BackUpDir = rootDir+"MigBack";
    	try
    	{
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fileName));
			// Passing rootDir as home makes entry names relative to the working directory. For
			// example, a staged file under the working directory's MigBack/conf gets an entry
			// beginning "MigBack" and then "conf".
			zipRecursively(out ,BackUpDir,rootDir);
			out.close();
		}
		catch(Exception ee) {
			ee.printStackTrace();
			return;
		}
		try
		{
        	copyFile(new File(fileName),new File(tempBackupDir));
		}
		catch(Exception ea)
		{		
			ea.printStackTrace();
		}
		try
		{
	    	emptyFile(new File(rootDir+File.separator+"MigBack"));
		}
		catch(Exception ea)
		{		
			ea.printStackTrace();
		}
	}
	/**
	 * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
	 * leaving the rest. On success the directory itself is deleted last.
	 */
	private boolean emptyFile(File dir)
	{
		if(dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i=0; i<children.length; i++)
			{
				boolean success = emptyFile(new File(dir, children[i]));
				if (!success)
				{
					return false;
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * With rootDir "C:/app/" and dirName "conf", this copies C:/app/conf into C:/app/MigBack/conf.
	 * Copy failures are logged, so the backup continues with the next directory.
	 */
	private void copySpecifiedDir(String dirName)
	{
		String userDir = rootDir + dirName;
		File checkConfDir = new File(userDir );
		if( checkConfDir.exists() )
		{
			try{
				copyDirectory(userDir,tempBackupDir);
			}
			catch(Exception ee)
			{
				System.err.println("EXCEPTION: When copying conf directory :" + ee.getMessage());
			}
		} 
	}

	private void copyConfDirectory()
	{
		String userConfDir = rootDir + "conf";
		File checkConfDir = new File(userConfDir );
		if( checkConfDir.exists() )
		{
			try{
				copyDirectory(userConfDir,tempBackupDir);
			}
			catch(Exception ee)
			{
				System.err.println("EXCEPTION: When copying conf directory :" + ee.getMessage());
			}
		} 
	}
	private void copyMysqlDirectory()
	{
		String userMysqlDir = rootDir + "mysql";
		File checkMysqlDir = new File(userMysqlDir );
		if( checkMysqlDir.exists() )
		{
			try{
				copyDirectory(userMysqlDir,tempBackupDir);
			}
			catch(Exception ee)
			{
				System.err.println("EXCEPTION: When copying conf directory :" + ee.getMessage());
			}
		} 
	}

	/**
	 * The source directory's own name is kept under destination, so copying "a/conf" into "b"
	 * produces "b/conf". It returns false without copying when the source is missing or is not a
	 * directory.
	 */
	private boolean copyDirectory(String source,String destination)
	{
		File src = new File(source);
		if(src.exists() && src.isDirectory())
		{
			File dest = new File(destination);
			File destsrc = new File(dest.getPath() + File.separator + src.getName());
			copyRecursively(getListOfFiles(src),destsrc.getPath());
			return true;
		}
		return false;
	}
	/**
	 * Creates dest first, so copyFile always receives an existing directory and places each file
	 * inside it under its own name.
	 */
	private void copyRecursively(File[] files,String dest)
	{
		File f = new File(dest);
		if(!f.exists())
		{
			f.mkdirs();
		}
		for(int i=0; i<files.length; i++)
		{
			f = files[i];
			
			if(f.isDirectory())
			{
				copyRecursively(getListOfFiles(f), appendFileSeparator(dest) + f.getName());
			}
			else
			{
				copyFile(f,new File(dest));
			}
		}
	}
	
	/**
	 * Children are rebuilt from the absolute path plus each name returned by File.list.
	 */
	private File[] getListOfFiles(File src)
	{
		String tmpStr = src.getAbsolutePath() + File.separator;
		String[] fileArr = src.list();
		File[] file = new File[fileArr.length];
		for(int i=0;i<fileArr.length;i++)
		{
			file[i] = new File(tmpStr+fileArr[i]);
		}
		return file;
	}
	private boolean copyFile(File sourceFile,File destFile)
	{
		try
		{
			if( (sourceFile ==  null) || (destFile == null) )
			{
				return false;
			}
			// Missing parent directories are created before the output stream is opened.
			File parentDestFile = new File(destFile.getParent());
			if((parentDestFile != null) && (!parentDestFile.exists()))
			{	 
				parentDestFile.mkdirs();
			}
			// When the destination is a directory, the file goes inside it under the source file's
			// name instead of replacing the directory.
			if(destFile.isDirectory())
			{
			   	destFile = new File(appendFileSeparator(destFile.getAbsolutePath()) + sourceFile.getName());
			}
			PrintStream ps = new PrintStream( new FileOutputStream(destFile));
			BufferedOutputStream bos = new BufferedOutputStream(ps);
			FileInputStream fr = null;
			try
			{
				fr = new FileInputStream(sourceFile);
				BufferedInputStream bis = new BufferedInputStream(fr);
				int i = 0;
				while( (i = bis.read()) != -1 )
				{
					bos.write(i);
				}	
				bos.flush();
				// PrintStream swallows write errors, so checkError is the only way a failed write
				// shows up in the result.
				return !ps.checkError();
			}
			finally
			{
				ps.close();
				if(fr != null)
				{
					fr.close();
				}
			}
		}
		catch(IOException io)
		{
			System.err.println("EXCEPTION : When CopyFile() in SupportZipUtil Reason ::"+io.getMessage());
			return false;
		}
	}
	/**
	 * Null becomes a lone separator, and "x" becomes "x" plus the separator. A path that already
	 * ends with the separator is returned unchanged.
	 */
	private String appendFileSeparator(String path)
	{
		if(path == null)
		{
			return File.separator;
		}
		else	if(!path.endsWith(File.separator))
		{
			return path + File.separator;
		}
		return path;
	}

	/**
	 * Each entry name is the absolute path minus the first home.length() characters, and directory
	 * entries get a trailing separator. putNextEntry closes the previous entry, so entries are
	 * never closed explicitly and the caller's close() finishes the last one. An IOException on
	 * one entry is logged, and the walk continues.
	 */
	private void zipRecursively(ZipOutputStream jos,String directory,String home)
	{
		File dir = new File(directory);
		File[]files = dir.listFiles();
		ZipEntry je = null;
		String fi = null;
		File file = null;
		for(int i=0;i<files.length;i++)
		{
			file = files[i];
			fi = file.getAbsolutePath();
			if(file.isDirectory())
			{
							
				String supportdir = fi.substring(home.length(),fi.length());
				je = new ZipEntry(supportdir + File.separator);
				try {
					jos.putNextEntry(je);
				} 
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
				zipRecursively(jos,fi,home);
				
			}
			else
			{
				
				String supportfile = fi.substring(home.length(),fi.length());
				je = new ZipEntry(supportfile);
				try
				{
					jos.putNextEntry(je);
				}
				catch(IOException ioex)
				{
					ioex.printStackTrace();
				}					

				try
				{
					getFileContents(file.getAbsolutePath(), (OutputStream)jos);
				}
				catch(Exception fe)
				{
					System.err.println("Exception in getFileContents");
					fe.printStackTrace();
				}
			}
		}
	}


	/**
	 * Copies the file byte by byte into the current zip entry without closing ous, so the zip
	 * stream stays open for later entries. It returns false when the file cannot be opened or
	 * read.
	 */
	private boolean getFileContents(String fileName,OutputStream ous) {
		File fi= new File(fileName);
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(fi);
			bis = new BufferedInputStream(fis);
		} 
		catch (FileNotFoundException fnfe) 
		{
			fnfe.printStackTrace();
			return false;
		}

		try
		{
			int i=0;
			while((i=bis.read())!=-1)
			{
				ous.write(i);
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if(fis != null)
				{
					fis.close();
				}
				if(bis != null)
				{
					bis.close();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}
				
	/**
	 * Revert does nothing and reports 1.
	 */
	public int revert(Properties p) {
		return 1;
	}

	static String rootDir = null;
	static String tempBackupDir = null;
	/**
	 * Runs once at class load, before any instance exists. For example, a working directory of
	 * C:\app becomes "C:/app/".
	 */
	static
	{
		rootDir = System.getProperty("user.dir");
 		rootDir = rootDir.replace(File.separatorChar, '/');
		rootDir = rootDir + "/";
	}
	public String error = "PreInvocation process Failure";
	public String getErrorMsg() {
		return error;
	}

	public Object[] getFilesToModify() {
		return null;
	}

	public boolean isFilesToBeBackedUp() {
		return true;
	}
	
	
	/**
	 * Produces MigBackUp_<Mon>_<day>_<year>_<hour>_<minute>_<second>.zip without zero padding, so
	 * 9:05:07 appears as 9_5_7. The month index from Calendar (0 to 11) selects the abbreviation.
	 */
	private String getFileName()
	{
		String Months[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		 Calendar rightNow = Calendar.getInstance(); 
		 String uniqueTimeStr = Months[rightNow.get(Calendar.MONTH)]+"_" +
									 rightNow.get(Calendar.DAY_OF_MONTH) + "_" +
									  rightNow.get(Calendar.YEAR)+ "_"+ 
									  rightNow.get(Calendar.HOUR_OF_DAY)+"_"+
									  rightNow.get(Calendar.MINUTE)+"_"+
									  rightNow.get(Calendar.SECOND);
		String fileName = "MigBackUp_"+uniqueTimeStr+".zip";
		return fileName;
	}
								  
	/**
	 * An empty Properties object has no "mode", so a running server makes the process exit without
	 * showing a dialog.
	 */
	public static void main(String[] args)
	{
		PreInvocationWrapper obj =new PreInvocationWrapper();
		obj.install(new Properties());
	}
}
