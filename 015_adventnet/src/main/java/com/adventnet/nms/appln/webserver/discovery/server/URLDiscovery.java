/*
 * Probes a host and port to decide whether a web server answers there. checkResourceType copies
 * the target and port from the DiscoveryInfo into instance fields and starts a DiscoveryThread
 * that reads them. It then waits on that thread for at most the timeout. The thread connects,
 * sends a bare HTTP/1.0 GET and reports success if any reply line contains "HTTP". The socket
 * lives in the shared sock field, so the calling thread can close it when the wait runs out and
 * unblock a pending read.
 */
package com.adventnet.nms.appln.webserver.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.ResourceTypeIfc;
import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class is used for Discovering the Web-Server devices.
 * The target address and port number are taken from the DiscoveryInfo object;
 * a HTTP request is sent to that port and the device is treated as a
 * Web-Server if the reply contains "HTTP".
 */
public class URLDiscovery implements ResourceTypeIfc
{
	String target = "";
	int portNo    = -1;
	/**
	 * Kept on the outer instance rather than in the thread so checkResourceType can close it from
	 * the calling thread after the join gives up.
	 */
	transient Socket sock;
	/**
	 * Socket read timeout in milliseconds. checkResourceType must set it before starting the
	 * thread, because run reads it right after connecting.
	 */
	int tout = -1;

	public URLDiscovery()
	{}
	

	static class DiscoveryThread extends Thread
	{
		private final URLDiscovery owner;

		boolean result;
		DiscoveryThread (URLDiscovery host)
		{
			owner = host;
			result = false;
		}

		public void run()
		{
			long t1 = System.currentTimeMillis();

			String s;
			InputStream inStream = null;
			OutputStream outStream = null;

			try
			{
				owner.sock	 = new Socket (owner.target, owner.portNo);
				// tout is already in milliseconds
				owner.sock.setSoTimeout(owner.tout);
				inStream = owner.sock.getInputStream ();
				outStream = owner.sock.getOutputStream ();

				// The empty line after the request line ends the headers, so the server can answer
				// without waiting for more input.
				String command = "GET / HTTP/1.0\n\n";
				outStream.write (command.getBytes ());
				outStream.flush ();

				s = null;

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream));

				// If the server closes without sending an HTTP line, readLine returns null and
				// result stays false. A read that waits past tout throws SocketTimeoutException,
				// an IOException, which is caught below.
				while ((s = bufferedReader.readLine()) != null)
				{
					// Matches a status line such as "HTTP/1.1 200 OK". The return still runs the
					// finally block, which closes the socket.
					if ( s.indexOf ("HTTP") >= 0 )
					{
						result = true;
						return;
					}
				}

			}

			catch (UnknownHostException unknownhost)
			{
				result = false;
			}
			catch (NoRouteToHostException routenotfound)
			{
				result = false;
			}
			catch (ConnectException connectexception)
			{
				result = false;
			}

			catch (SocketException socketexception)
			{
				result = false;
			}
			catch (IOException ioexception)
			{
				result = false;
			}
			finally
			{
				close ();
			}
		}

		/**
		 * Shared by run's finally block and by checkResourceType on timeout, so it may run twice;
		 * any exception from close is ignored.
		 */
		public void close ()
		{
			try
			{
				if ( owner.sock != null)
				{
					owner.sock.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Discovers the "URL Devices"
	 * @param   discInfo 	DiscoveryInfo object
	 * @param   toutTMP 	The Timeout Value to be given
	 * @return 				Is the resource type a WebServer device
	 */

	public boolean checkResourceType (DiscoveryInfo discInfo, int toutTMP)
	{
		boolean result = false;

		target	= discInfo.getTargetAddress(); 
		portNo	= discInfo.getPortNo();

		DiscoveryThread t = new DiscoveryThread (this);

		ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Discovering in portnumber ")+portNo+" "+target,1); 

		// Seconds to milliseconds, e.g. 5 becomes 5000. This bounds each read but not the connect
		// done by the Socket constructor, so the join below bounds the total wait.
		tout = toutTMP * 1000;

		t.setName("URLDiscovery-"+discInfo.getTargetAddress()+"-Time-"+System.currentTimeMillis());
		t.start ();

		long t1 = System.currentTimeMillis ();

		try {
			// Returns early once the thread ends. With toutTMP 0 the extra nanosecond makes
			// Thread.join wait about 1 ms instead of forever. An InterruptedException is
			// swallowed.
			t.join (toutTMP * 1000, 1);
		} catch (Exception e) {
		}

		if ((t.isAlive())||((System.currentTimeMillis () - t1) > (toutTMP * 1000)))
		{
			try
			{
				// Closing only unblocks a thread whose socket is already open; a thread still
				// inside connect is not stopped by it, hence the interrupt that follows.
				if(t.isAlive()) 
					t.close ();
				if(t.isAlive())
					t.interrupt();

			}
			catch (Exception e) 
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("URLDISC Exception in thread closing for ")+discInfo.getTargetAddress()+":",e);
			}
		}

		if (t.isAlive())
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("URL DISC QUITTING:")+discInfo.getTargetAddress(),null);
		}
		
		// Only the flag's value at this moment counts. On success, the port read from discInfo is
		// written back.
		if(t.result)
		{
			result = true;
			discInfo.setPortNo(portNo);
		}

		t= null;

		return result;
	}
	
	/**
	 * For Testing purpose
	 */
	
	public static void main(String args[])
	{
		if(args.length < 3)
		{
			System.out.println("Usage: java class <targetAddress> <portNo> <timeout>");
			return;
		}
		URLDiscovery	 HTTPSNMP= new URLDiscovery();

		DiscoveryInfo dInfo = new DiscoveryInfo();
	
		dInfo.setTargetAddress(args[0]);
		// A non-numeric port or timeout argument makes Integer.parseInt throw
		// NumberFormatException before any probe starts.
		dInfo.setPortNo(Integer.parseInt(args[1]));

		boolean result = HTTPSNMP.checkResourceType(dInfo, Integer.parseInt(args[2]));
		System.out.println("RESULT ="+result);
	}

}
