/*
 * Tails a local syslog file on non-Windows hosts and turns each newly appended line into
 * properties for SyslogParser. monitorLocalSyslog saves the file's current length as the read
 * position and starts the thread. Each run reads from that position to the end, advances the
 * position, parses each line, and schedules the same object to run again after the interval in
 * seconds. The file is reopened and closed on every pass, and filePointer is the state carried
 * between passes.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.Properties;
import java.util.StringTokenizer;

public class LocalSyslogMonitor extends Thread 
{
	private RandomAccessFile raf;
	private File syslogFile;
	/**
	 * Byte offset of the next unread data; it starts at the file length, so content present at
	 * startup is skipped.
	 */
	private long filePointer;
	private String fileName;
	private String mode = "r"; //no i18n
	private int monitorInterval = 5;
	
	public void monitorLocalSyslog(String name,int interval)
	{
		if(System.getProperty("os.name").startsWith("Windows")) 
		{
		    return;
		}
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString( "Syslog : Syslog Monitoring for Localhost is Initialized"), 1);
		fileName = name;
		monitorInterval = interval;
		try 
		{
			syslogFile = new File(fileName);
			long previousPosition = -1l;
			if(previousPosition == -1l) 
			{
				raf = new RandomAccessFile(syslogFile, mode);
				setInitialPosition();
				raf.close();
			}
			else
			{
				setLatestPosition(previousPosition);
			}
			start();
		} 
		catch (Exception e) 
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString( "Syslog : Unable to start log monitoring "), e);
		}
	}
	
	public void run()
	{
	    readAndParseFile();
	    schedule();
	}
	
	public boolean readAndParseFile()
	{
	    int noOfbytes = 0;
	    boolean status = false;
	    BufferedReader br = null;
		try
		{
		    raf = new RandomAccessFile(syslogFile, mode);
		    long OffSet = getLatestPosition();
		    if (OffSet < 0) 
			return status;
		    raf.seek(OffSet);
		    // Bytes appended since the last pass; zero means nothing new. A negative value means
		    // the file is now shorter than the saved offset, and the position is reset to 0 so the
		    // next pass starts from the beginning of the file.
		    noOfbytes = (int)(syslogFile.length() - OffSet);
		    if (noOfbytes == 0)
		    {
			return status;
		    }
		    else if (noOfbytes < 0)
		    {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Syslog ARRAY <0 for ") + fileName, null);
			try
			{
			    if (raf != null)
				raf.close();
			}
			catch (Exception e)
			{
			}

			raf = new RandomAccessFile(syslogFile, mode);
			setLatestPosition(0);
			noOfbytes = (int)(raf.length() - OffSet);
			if (noOfbytes <= 0)
			{
			    return status;
			}
		    }
		    byte[] readBytes = new byte[noOfbytes];
		    raf.readFully(readBytes);
		    // The saved position moves to where this read ended, so each byte is read once.
		    setLatestPosition(raf.getFilePointer());
		    br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(readBytes)));
		    String line = null;
		    String[] data = null;
		    while ((line = br.readLine()) != null)
		    {
		    	parseLine(line);
		    }
		    status = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
			    if (raf != null)
			        raf.close();
			    if (br != null)
			    	br.close();
			}catch(Exception ee){}
		}
    	return status;
	}
	
	private void parseLine(String line)
	{
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString( "Syslog : Read syslog message from file: ") + line, 4);
		// the text after the last colon is the message, the rest are space separated fields
		int index = line.lastIndexOf(":");
		// A line with no colon, or with its last colon at the first character, is skipped.
		if (index < 1) return;
		String message = line.substring ( index+1 );
		line = line.substring ( 0, index-1 );
		StringTokenizer tkn = new StringTokenizer(line, " ");
		// One extra slot holds the message as the last field; colons in the time token are not
		// split on, since only the last colon is used.
		String[] fields = new String[tkn.countTokens()+1];
		int i = 0;
		while(tkn.hasMoreElements())
		{
			fields[i] =  tkn.nextToken();
			i++;
		}
		fields[i] = message;
		Properties properties = createProperties(fields);
		if(properties == null) return;
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString( "Syslog : Parsed Properties  ") + properties, 4);
		SyslogParser.getInstance().matchMessage(properties);
	}
	
	private Properties createProperties(String[] fields)
	{
		Properties properties = new Properties();
		try
		{
			int len = fields.length;
			properties.put("Time",String.valueOf(System.currentTimeMillis()));
			// Host and Category come from the fourth and fifth tokens. A line with fewer than five
			// tokens makes the index fail, and the exception returns null, so the line is dropped.
			properties.put("Message",fields[len-1]);
			properties.put("Host",fields[3]);
			// Source is the local host's own address rather than a field of the line, and a source
			// that SyslogHandler reports disabled drops the line.
			String ipAddress = InetAddress.getLocalHost().getHostAddress();
			if(SyslogHandler.getInstance().isDisable(ipAddress)) {
			    return null;
			}
			properties.put("Source",ipAddress);
			properties.put("Severity","error");
			properties.put("Category",fields[4]);
		}
		catch(Exception e)
		{
			return null;
		}
	  return properties;
	}
	
	private void setInitialPosition() throws Exception
	{
		filePointer = raf.length();
	}
	
	public void setLatestPosition(long pointer)
	{
		filePointer = pointer;
	}
	
	public long getLatestPosition()
	{
		return filePointer;
	}
	
	/**
	 * To set the name of the syslog file
	 * @param file 
	 */
	public void setFileName(String file)
	{
		fileName = file;
		syslogFile = new File(fileName);
	}
	
	/**
	 * Returns the name of the syslog file being monitored
	 * @return fileName 
	 */
	public String getFileName()
	{
		return fileName;
	}
	
	void schedule()
	{
		// With the default interval of 5, the next run is 5000 ms from now; run then reads and
		// reschedules again, forming the polling loop.
		NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis()+ monitorInterval*1000);
	}
}
