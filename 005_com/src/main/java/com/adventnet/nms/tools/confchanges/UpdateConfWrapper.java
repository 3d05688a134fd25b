/*
 * Applies or reverts per-build configuration change files during a patch install or uninstall by
 * running an external DatabaseMigrator script once per build number. install and revert first read
 * the starting build number from the patch's clientparameters.conf. They then walk a range of
 * build numbers, name a ConfFileChanges_<n>.xml file for each, and pass it with the operation name
 * and every patch property to the script. The exit statuses are folded into one result, and a
 * build whose change file is absent counts as success. The process helpers print the child's
 * output and error streams while it runs, and the proc field is shared between the shell runner
 * and the stderr reader.
 */
package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.tools.update.PrePostProcessInterface;
import com.adventnet.wifi.migration.util.PatchInvocationUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class UpdateConfWrapper extends Thread implements PrePostProcessInterface
{
	/**
	 * Set just before revert exits because the server is running.
	 */
	boolean serverRun=false;
	String serverRunMsg="Kindly uninstall the patch after shutting down the WiFiManager server";
	/**
	 * Replaced by the BUILD_NUMBER read in setConfFile; together with currentBuildNumber it bounds
	 * the build numbers that install and revert visit.
	 */
	private int buildNumber = 5000;
	private int currentBuildNumber = 5100;
	/**
	 * Filled with class paths by loadPath in the constructor; invokeMethod disposes it and sets it
	 * to null, and install and revert then create a new one with no paths added.
	 */
	JarAndClassFileLoader jfl=null;
	public UpdateConfWrapper()
	{
		jfl = new JarAndClassFileLoader();
		loadPath();
	}
	private void loadPath()
	{
		try
		{
			String rootDir=System.getProperty("user.dir");
			// Entries without a .jar or .zip suffix, here only the classes directory, are added as
			// plain directories, and the rest are opened as zip archives. A missing entry is only
			// logged, while any exception skips the remaining entries.
			String [] files={rootDir+File.separator+"classes"+File.separator+"NmsServerClasses.jar",
					rootDir+File.separator+"classes"+File.separator,
					rootDir+File.separator+"classes"+File.separator+"OpManagerOperations.jar",
					rootDir+File.separator+"mysql"+File.separator+"MMMySQLDriver"+File.separator+"mysql-connector-java-3.1.7-bin.jar",
					rootDir+File.separator+"classes"+File.separator+"jta.jar",
					rootDir+File.separator+"classes"+File.separator+"AdventNetSnmp.jar",};
			for(int i=0;i<files.length;i++)
			{
				if(new File(files[i]).exists())
				{
					if (!files[i].endsWith(".jar") && !files[i].endsWith(".zip"))
						jfl.addPathFile(new File(files[i]));
					else
						jfl.addPathFile(new ZipFile(files[i]));
				}
				else
					System.out.println(" File "+files[i]+" does not exist");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reads the product's own conf/clientparameters.conf under the working directory, not the
	 * patch's copy that install and revert pass to the overload.
	 */
	private void setConfFile()
	{
		String rootDir=System.getProperty("user.dir");
		String f=rootDir+File.separator+"conf"+File.separator+"clientparameters.conf";
		setConfFile(f);
	}
	private void setConfFile(String f)
	{
		// Only the first element node is read. If its BUILD_NUMBER comes back null, trim throws,
		// and a non-numeric value makes parseInt throw; neither is caught here or in install and
		// revert.
		XMLDataReader reader = new XMLDataReader(f,false);
		Vector v = reader.getRootChildNodes();
		for (int i=0; i< v.size(); i++)
		{
			XMLNode node = (XMLNode)v.get(i);
			// first element node carries the build number
			if (node.getNodeType() == 1)
			{
				String number = (String)node.getAttribute("BUILD_NUMBER");
				number = number.trim();	
				buildNumber = Integer.parseInt(number.trim());
				break;
			}
		}
	}
	
	/**
	 * Returns the last comma-separated entry of the installedversions attribute on the first child
	 * of InstalledPatches.xml that has one, so "a,b,c" gives "c". Returns an empty string when the
	 * file is missing, no child has the attribute, or the attribute holds no tokens.
	 */
	public String getPreviousVersionFromInstalledPatchesXML()
	{
		String productConfHome = System.getProperty("user.dir");
		File f=new File(productConfHome+File.separator+"conf"+java.io.File.separator+"backup"+java.io.File.separator+"PatchInfo"+java.io.File.separator+"InstalledPatches.xml");
		if(f.exists()){
			XMLDataReader reader = new XMLDataReader(f.toString(),false);
			XMLNode root = reader.getRootNode();
			Vector v = root.getChildNodes();
			for(int i =0; i< v.size(); i++)
			{
				XMLNode node = (XMLNode)v.elementAt(i);
				if(node.getAttribute("installedversions") != null)
				{
					String value_str = node.getAttribute("installedversions").toString();
					StringTokenizer tok = new StringTokenizer(value_str,",");
					String str = "";
					while(tok.hasMoreTokens())
					{
						str = tok.nextToken();
					}
					return str;
				}
			}
		}
		return "";
	}

	private String getConfFileName(Properties p)
	{
		String patchVersion = p.getProperty("patchversion");
		System.out.println("patchversion : "+patchVersion);
		String rootDir=System.getProperty("user.dir");
		// A missing patchversion property is concatenated as the text null, giving a Patch/null/BE
		// path.
		String dirWithVer= rootDir+File.separator+"Patch"+File.separator+patchVersion+File.separator+"BE";
		String f=dirWithVer+File.separator+"conf"+File.separator+"clientparameters.conf";
		return f;
	}
	public int install(Properties p)
	{
		// mode is forced to false before the properties are handed on as migrator arguments.
		System.setProperty("JAVAHOME","dummy");
		p.setProperty("mode","false");
		if(jfl == null)
			jfl = new JarAndClassFileLoader();
		String f=getConfFileName(p);

		// Without the patch's conf file no migrator runs and 1 is reported.
		if(!(new File(f)).exists())
			return 1;
		setConfFile(f);

		int ret = 0;
		// Because i stays below currentBuildNumber, the filter lets through only numbers up to
		// 5000. With BUILD_NUMBER 4998, builds 4998, 4999 and 5000 run in that order; with 5000
		// only 5000 runs; with 5050 nothing runs and 0 is returned.
		for(int i = buildNumber ; i < currentBuildNumber ; i++)
		{
			if(i <= 5000 || i >= 5100)
			{
				String fileName="ConfFileChanges_"+i+".xml";
				int status = invokeMethod("install",p,fileName);
				// A build without a change file has no conf changes. A failed file keeps the
				// result failed though the later files still run.
				if(ret >= 0)
					ret = hasChangeFile(p,fileName) ? status : 1;
			}
		}
		// This is 1 when every change file went through, -1 when any failed, and 0 when no
		// build was processed.
		return ret;
	}
	public int revert(Properties p)
	{
	        if(jfl == null)
			jfl = new JarAndClassFileLoader();
		// The dialog test reads mode before it is overwritten with false below. When the server is
		// running, the JVM exits with -1 and nothing is reverted.
		if(PatchInvocationUtil.getInstance().checkIfWiFiManagerRunning())
		{
			System.err.println("WiFiManager server is running. Kindly uninstall the patch after shutting down the WiFiManager server");
		serverRun=true;
		String mode=p.getProperty("mode");
		if(mode!=null&&mode.equals("true"))
		{
			JOptionPane.showMessageDialog(null, serverRunMsg,"Warning",JOptionPane.WARNING_MESSAGE);
		}
		System.exit(-1);
		}
		System.setProperty("JAVAHOME","dummy");
		p.setProperty("mode","false");
		String f=getConfFileName(p);
		
		
		if(!(new File(f)).exists())
		return 1;
		setConfFile(f);
		
		int ret =0;
		// Starts at currentBuildNumber, but 5100 fails the filter, so files are reverted from 5000
		// down to buildNumber, the reverse of install's order; with BUILD_NUMBER 4998 that is
		// 5000, 4999, 4998.
		for(int i = currentBuildNumber ; i >= buildNumber ;i--)
		{
			if(i <= 5000 || i > 5100)
			{
				String fileName="ConfFileChanges_"+i+".xml";;
				System.out.println("reverted fileName "+fileName);
				int status = invokeMethod("revert",p,fileName);
				// Combined as in install: once a run fails the result stays -1, and a missing
				// change file counts as 1.
				if(ret >= 0)
					ret = hasChangeFile(p,fileName) ? status : 1;
			}
		}
		return ret;
		}

	// Looks where the migrator does: in the home, its conf directory, and the patch's conf directory.
	private boolean hasChangeFile(Properties p,String fileName)
	{
		// home falls back to the working directory when the property is absent.
		String home=p.getProperty("home",System.getProperty("user.dir"));
		return new File(home,fileName).exists() || new File(home,"conf"+File.separator+fileName).exists()
			|| new File(home,"Patch"+File.separator+p.getProperty("patchversion")+File.separator+"BE"+File.separator+"conf"+File.separator+fileName).exists();
	}

	/**
	 * Returns 1 when the migrator exits with status 0, and -1 when it fails, cannot be run, or the
	 * arguments cannot be built.
	 */
	public int invokeMethod(String methodName,Properties p,String FileName)
	{
		int status = -1;
		try
		{
			String args ="";
			String productHome=null;
			// On Windows each property becomes its own quoted key=value argument to
			// DatabaseMigrator.bat, run with bin as the working directory.
			if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1)
			{
				args = args + FileName;
				args = args + " "+methodName;
                                Enumeration keyEnu=p.keys();
				while(keyEnu.hasMoreElements())
				{
					String key=(String)keyEnu.nextElement();
					String value=p.getProperty(key);
					args=args+" \""+key+"="+value+"\"";
				}
				productHome=System.getProperty("user.dir");
				status = runCommand("\""+productHome+File.separator+"bin"+File.separator+"DatabaseMigrator.bat\" "+args,productHome+File.separator+"bin");
			}
			else
			{
				// Elsewhere the properties form one semicolon-separated argument, for example
				// "ConfFileChanges_5000.xml install mode=false;home=./", in whatever order the
				// Properties enumeration yields.
				args = args + FileName;
				args = args + " "+methodName+" ";
				boolean firsttime=true;
				Enumeration keyEnu=p.keys();
				while(keyEnu.hasMoreElements())
				{
					String key=(String)keyEnu.nextElement();
					String value=p.getProperty(key);
					if(firsttime){
						args=args+key+"="+value;
						firsttime=false;
					}else
					{
						args=args+";"+key+"="+value;
					}
				}
				productHome=System.getProperty("user.dir");
				status = runShellCommand(productHome+File.separator+"bin"+File.separator+"DatabaseMigrator.sh "+args);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The loader is released after every run, so any later call finds jfl null.
		if(jfl!=null)
			jfl.disposeAllClasses();
		jfl=null;
		System.gc();
		return status == 0 ? 1 : -1;
	}
	
	
	private int runCommand(String command,String workingDir)
	{
                try{
                        // A null environment makes the child inherit this process's environment.
                        Process p=Runtime.getRuntime().exec(command,null,new File(workingDir));
                        final InputStream es=p.getErrorStream();
                        // stderr is read to EOF on a separate thread while stdout is read to EOF
                        // here, both before waitFor.
                        Thread errReader=new Thread(){public void run(){printStream(es,true);}};
                        errReader.start();
                        InputStream is=p.getInputStream();
                        printStream(is,true);
                        errReader.join();
                        es.close();
                        p.waitFor();
                        // The exit status is returned; an exception gives -1.
                        if(p.exitValue()!=0)
                        {
                                System.err.println("Some problem in running command "+command);
                                return p.exitValue();
                        }
                        else
                                return 0;
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                }
                return -1;
        }
        private int runShellCommand(String command)
        {
		try{
			System.err.println("Runing command "+command);
			// exec splits a single command string at whitespace, so a space inside the path or a
			// property value yields extra arguments.
			String comstring = "/bin/sh  "+command;
			Process child = Runtime.getRuntime().exec(comstring);
			// getStdErr reads the shared proc field, so it must be set before that call.
			proc = child;
			final InputStream outStream=child.getInputStream();
			Thread outReader=new Thread(){public void run(){printStream(outStream,true);}};
			outReader.start();
			// stdout drains on the helper thread while this thread reads stderr until the process
			// has ended.
			getStdErr();
			outReader.join();
			(proc.getOutputStream()).close();
			(proc.getErrorStream()).close();
			(proc.getInputStream()).close();
			// The streams are closed only after both readers are done; waitFor then collects the
			// exit status.
			child.waitFor();
			if(child.exitValue()!=0)
			{
				System.err.println("Some problem in running command "+command);
				return child.exitValue();
			}
			else
				return 0;
        	}
        	catch(Exception e)
        	{
        	        e.printStackTrace();
        	}
        	return -1;
        }
        private void printStream(InputStream is,boolean isNotErrorStream)
        {
                try{
                        int ic=-1;
                        // With isNotErrorStream true the stream is read to EOF; with false it is
                        // read only if bytes are already available. Each byte is printed as one
                        // char, so multi-byte characters come out split.
                        if(is.available()>0||isNotErrorStream)
                        {
                                while((ic=is.read())!=-1)
                                {
                                        System.out.print((char)ic);
                                }
                        }
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                }
        }

    /**
     * The fixed text getErrorMsg returns; no method shown here changes it.
     */
    public String error="Configuration changes Failure";

    public String getErrorMsg()
    {
        return error;
    }

    public Object[] getFilesToModify() {
        return null;
    }

    public boolean isFilesToBeBackedUp() {
        return true;
    }

    /**
     * Hands the first argument to UpdateConfChanges.setFileName and calls install on a new
     * instance with test properties; with no argument the array index throws and only the error
     * line is printed.
     */
    public static void main(String arr[])
    {
        try{
            System.setProperty("JAVAHOME","dummy");
            Properties p = new Properties();
            p.setProperty("mode","false");
            p.setProperty("home","./");
            p.setProperty("patchversion","test");
            UpdateConfChanges changes = new UpdateConfChanges();
            UpdateConfChanges.setFileName(arr[0]);
            changes.install(p);
            System.out.println("Conf Update Successfull for "+arr[0]);
        }catch(Exception ex)
        {
            ex.printStackTrace();
            System.err.println("Error in Conf Update");
        }
    }
	Process proc = null;
	/**
	 * Prints proc's error stream when the object runs as a thread; proc must be set before start.
	 */
	public void run()
	{
		getStdErr();
	}
	/**
	 * Sleeps one second at a time while no line is ready and returns true once the process has
	 * exited. Each ready line is printed with an extra newline. An IOException is printed and
	 * gives false, and both readers are closed on every exit.
	 */
	boolean getStdErr()
	{
		String line = null;
		InputStreamReader isr = null;
		BufferedReader tst = null;
		try{
			isr = new InputStreamReader(proc.getErrorStream());
			tst = new BufferedReader(isr);
			while(true)
			{
				while(!tst.ready() )
				{
					try
					{
						proc.exitValue();
						return true;	
					}
					catch(IllegalThreadStateException itse)
					{
					}//If thread not terminated

					try	
					{
						Thread.sleep(1000);	//Sleep for 1 second before trying again
					}
					catch(InterruptedException ex)
					{
					}

				}
				line = tst.readLine();
				systemerr(line + "\n");
			}	
		}
		catch(IOException e)
		{
			systemerr(e.getMessage());
			return false;
		}
		finally
		{
			if(isr != null)
			{
				closeStream(isr);
			}
			if(tst != null)
			{
				closeStream(tst);
			}
		}
	}
	private void closeStream(Reader reader)
	{
		if(reader == null)
		{
			return;
		}
		try
		{
			reader.close();
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
	}
	/**
	 * A null proc throws here too and is caught and printed like a close failure.
	 */
	private void closeAllStreams()
	{
		try
		{
			(proc.getOutputStream()).close();
			(proc.getErrorStream()).close();
			(proc.getInputStream()).close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void systemerr(String s)
	{
		System.err.println(s);
	}
}
