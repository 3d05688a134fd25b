/*
 * Checks POP3 servers in two ways: test() runs a status poll and checkResourceType() decides
 * during discovery whether a host speaks POP3. test() starts a PopThread that connects, optionally
 * logs in, optionally finds and deletes a test mail whose body matches Msg, then quits; test()
 * waits for it up to the timeout and builds a TestResult from responseTime, errorMessage and
 * errorSeverityInt. The worker reports only through setTestResults, which accepts a result from
 * the current thread just once unless forced, so a late or stale worker cannot overwrite the
 * timeout outcome. checkResourceType() runs a PopDiscovery thread that reads the server's first
 * line and sets the shared result flag, with discFailed marking a thread the caller gave up on.
 */
package com.adventnet.nms.appln.pop3.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.ResourceTypeIfc;
import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.statuspoll.server.TestData;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.adventnet.nms.extranet.utils.server.Parse;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

public class Pop3Discovery extends TestData implements ResourceTypeIfc {

	private transient long responseTime; // -1 or the response time
	private transient String errorMessage; // null or the error message
	private transient int errorSeverityInt = -1; // -1 or the error severity
	/**
	 * Written by the PopDiscovery thread and read by checkResourceType once the wait ends.
	 */
	private boolean result = false;
	private boolean discFailed = false;
	private boolean mailtest; 
	/**
	 * The worker of the current test; setTestResults accepts unforced results only from this
	 * thread.
	 */
	private transient PopThread thread;
	/**
	 * Milliseconds from start to connected, and from connected to the end of the login step, set
	 * by PopThread and reported as user properties.
	 */
	private long connectionTime;
	private long loginTime;
	private String userName ;
	private String passWord;
	/**
	 * Body lines of the test mail that the mail check expects to find on the server.
	 */
	private String Msg[];
	
	//	default port-no of POP 3 server.
	private int popPort = 110; 

	public TestResult test() {
		// Reset before every run because setTestResults only writes while errorMessage is null;
		// stale values would block the new result.
		errorSeverityInt = -1;
		errorMessage = null;
		responseTime = -1;
		thread = new PopThread(this);	
		thread.setName("POP3-" + getTargetAddress() + "-Time-" + System.currentTimeMillis());
		thread.start();

		while (true) {
			
			try {
				// Waits at most the timeout in seconds, e.g. 5 gives 5000 ms; an interrupted wait
				// just starts the wait again.
				thread.join(getTimeout() * 1000); //check for timeout every seconds.
			} catch (Exception e) {
				continue;
			}
			
			if (thread.isAlive()) {
				// Forced write of the timeout; errorMessage is now non-null, so later unforced
				// writes from the worker are ignored.
				setTestResults(
					" Pop Connection Timedout to " + getTargetAddress(),
					1,
					-1,
					true);
				try {
					// Closing the socket unblocks I/O that would otherwise keep the thread alive
					// despite the interrupt.
					thread.close(); //so that thread.interrupt would work else u might have to wait
				} catch (Exception e) {}
			}
			if (thread.isAlive()) {
				try {
					thread.interrupt();
				} catch (Exception e) {}
			}
			if (thread.isAlive()) {
				//This is really bad thread may not be able to be run and run always .. so probe should 
				//go as down..
				while (thread.isAlive()) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) { }
				}
				responseTime = -1; // we will run the probe as down
				errorMessage = "Connection Timedout";
				errorSeverityInt = 1;

			}
			// Clearing the field makes any later call by the old worker fail the identity checks
			// in setTestResults and PopThread.
			thread = null;
			
			break;
		}
		TestResult pollResult = new TestResult();

		if (responseTime >= 0) {
			// Clamps to the timeout, e.g. 5200 ms with a 5 s timeout is reported as 5000.
			if (responseTime > getTimeout() * 1000)
				responseTime = getTimeout() * 1000;
			errorMessage = "Response time: " + responseTime + " ms";
			pollResult.setTestSucceded(true);
			 // Times are sent as float strings, e.g. 120 ms becomes "120.0".
			 Float connectiontime = new Float(connectionTime);
	         Float logintime=new Float(loginTime);
	         pollResult.addUserProperty("connectiontime",connectiontime.toString());
	         pollResult.addUserProperty("logintime",logintime.toString());
		 
		} else 
			pollResult.setTestSucceded(false);
		pollResult.setResponseTime((int) responseTime);
		pollResult.setMessageToMgr(errorMessage);
		pollResult.setTestSeverity(errorSeverityInt);
		
		return pollResult;

	}


	/**
	 * Runs the test on a fresh instance with the mail check on, so this instance's settings and
	 * results stay unchanged.
	 */
	public TestResult mail(String targetnode, int port, int timeout,String user,String password,String[] message) {
		Pop3Discovery obj = new Pop3Discovery();
		obj.setTargetAddress(targetnode);
		obj.setTimeout(timeout);
		obj.setPopPort(port);
		obj.setUserName(user);
		obj.setPassWord(password);
		obj.setMsg(message);
		obj.setType(true);
		return obj.test();
	}

	/**
	 * Static nested thread holding an explicit reference to its Pop3Discovery instead of an
	 * implicit outer instance.
	 */
	public static class PopThread extends Thread  {
		public void run() {
			pop3 = new pop3();		
			long startTm = System.currentTimeMillis();
			popStatus Po = pop3.connect(outer.getTargetAddress(), outer.getPopPort(), outer.getTimeout()*1000);
			// A worker that test() already gave up on stops here without reporting.
			if(this != outer.thread)
				return;
			if(!Po._OK) {
				outer.setTestResults(Po._Response,1,-1,false);
				return;
			}
			outer.connectionTime =System.currentTimeMillis() - startTm;
			// Login is tried only when both user name and password are set.
			if ((outer.getUserName() != null) && (outer.getPassWord()!= null)) {
				  Po = outer.usertest(Po,pop3);
			}
			// Login time is elapsed time minus connect time, e.g. connected at 40 ms and now 100
			// ms gives 60; it is measured even without a login.
			outer.loginTime = (System.currentTimeMillis()-startTm)-outer.connectionTime;
			if(mail){
				if(Po == null || !Po._OK){
					pop3.close();
					outer.setTestResults(Po._Response,4,-1,false);
					return;
				}
				
				Po = pop3.list();
				if(!Po._OK) {
					pop3.close();
					outer.setTestResults(Po._Response,4,-1,false);	
					return;
				}
				
				// The number of lines in the LIST response is taken as the message count.
				NoMsg = Po._Responses.length;
				
				if(NoMsg <= 0) {
					pop3.close();
					outer.setTestResults("Error in transaction",1,-1,false);
					return;
				}
							
				for(msgNo = 1; msgNo<= NoMsg;msgNo++) {
					recvCount = 0;	
					Po = pop3.retr(msgNo);
					if(!Po._OK) {
						pop3.close();
						outer.setTestResults(Po._Response,4,-1,false);
						return;
					}
					// Finds the first line containing "Status"; without one, statusIdx equals the
					// line count and the body below comes out empty.
					for(statusIdx=0 ; statusIdx < Po._Responses.length ;statusIdx++)
					{	
						if(Po._Responses[statusIdx].indexOf("Status") >=0)
							break;
					}
				
					// Since the headers for the mail already starts with the message part
					// we need to avoid them.
					recvMsg = new String[Math.max(0, Po._Responses.length - (statusIdx+2))];
					for(int i=statusIdx+2; i < Po._Responses.length;i++,recvCount++) {
						recvMsg[recvCount] = Po._Responses[i];
					}
				
					// matched stays -1 when line counts differ, so it can never equal
					// recvMsg.length; otherwise it reaches the length only if every line is equal.
					matched = -1;
					if(recvMsg.length == sendMsg.length) {
						for(matched = 0; matched < recvMsg.length;matched++) {
							if((recvMsg[matched].compareTo(sendMsg[matched])) != 0)
								break;
						}
					}

					if(matched == recvMsg.length) {
						// The first fully matching message is deleted and the scan stops.
						Po = pop3.dele(msgNo);
						if(!Po._OK)
						{
							pop3.close();
							outer.setTestResults(Po._Response,4,-1,false);
							return;
						}
						break;
					}
					else if(!(msgNo < NoMsg)){
						pop3.close();
						outer.setTestResults("Error in transaction",1,-1,false);
						return;
					}
				}

			}
				
			// Also catches a failed login when the mail check is off.
			if(Po == null || !Po._OK) {
				pop3.close();
				outer.setTestResults(Po._Response,1,-1,false);
				return;
			}

			if(pop3!=null)
				Po = pop3.quit();
				
			if(!Po._OK) {
				outer.setTestResults("Error in closing connection",1,-1,false);
				return;
			}

			// Success reports no message, no severity and the total elapsed milliseconds as
			// response time.
			outer.setTestResults(null, -1, (int) (System.currentTimeMillis() - startTm), false);
		}
		public PopThread(Pop3Discovery o) {
			outer = o;
			mail =outer.getType();
			sendMsg = outer.getMsg();
		}
		
		/**
		 * Called by test() from its own thread to unblock a worker past the timeout.
		 */
		public void close() {
			if(pop3 != null)
				pop3.close();
		}

	
		private Pop3Discovery outer;
		private transient pop3 pop3;
		private int NoMsg;
		private int statusIdx;
		private int msgNo;
		private int matched;
		private int recvCount;
		private boolean mail;
		private String[] recvMsg;
		private String[] sendMsg;
	
	}


	public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassWord() {
        return passWord;
    }
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
    public void setPopPort(int popPort) {
        this.popPort = popPort;
    }
    public int getPopPort() {
        return this.popPort;
    }
    public String[] getMsg() {
		return Msg;
	}
	public void setMsg(String[] msg) {
		Msg = msg;
	}

	public boolean getType() {
		return mailtest;
	}
	
	public void setType(boolean type) {
		mailtest = type;
	}
	
	public String toString() {
		return "$Id: Pop3Discovery.java,v 1.3 2003/07/29 11:27:51 sampleuser Exp $";
	}
	
	/**
	 * Credentials are added only when set; the port is always added, as a string.
	 */
	public Properties getProperties() {
		Properties prop = super.getProperties();
		if(getUserName() != null)
			prop.put("userName", userName);
		if(getPassWord() != null)
			prop.put("passWord", passWord);
		prop.put("popPort", (popPort + "")); 
		return prop;
	}
	
	/**
	 * Own keys are removed before the remaining properties go to the superclass; values are
	 * trimmed and a non-numeric port throws NumberFormatException.
	 */
	public void setProperties(Properties prop) {
		String str;
		if ( (str = (String)prop.remove("userName") ) != null) {
		    setUserName(str.trim());
		}
		if ( (str = (String)prop.remove("passWord") ) != null) {
		    setPassWord(str.trim());
		}
		if ((str = (String) prop.remove("popPort")) != null) {
			popPort = Integer.parseInt(str.trim());
		} 
		super.setProperties(prop);
	} 
	

	private void setTestResults(String msg, int severity, int respTm,
			boolean ifEmptyReplace) {
		// Writes when forced, or when nothing has been reported yet and the caller is the current
		// worker; so the first worker result wins.
		if ((ifEmptyReplace) || (errorMessage == null && Thread.currentThread() == thread)) {
			errorMessage = msg;
			errorSeverityInt = severity;
			responseTime = respTm;
		}
	}	
	
	public static void main(String arg[]) {
	    String objName = "Usage: java  class  [-options]\n"+
		"\n"+
		"where options include:\n"+
		"\t-targetAddress\t<the targetAddress to query - Mandatory>\n"+
		"\t-timeout\t\t<timeout in sec - Default 5 secs>\n"+
		"\t-popPort\t\t<The Pop Port of the server>\n"+
		"\t-userName\t\t<The user name>\n"+
		"\t-passWord\t\t<The password for the user>\n"+
		"\t-retries \t\t<No of times to perform the test  - Default 1> \n"+
		"\t-? -help\t\tprint this help message\n";
		
		// Each option falls back to a default when absent; a bad number prints the stack trace and
		// ends the run.
		int retries = 1;
		Parse parser = new Parse();
		parser.setMessage(objName);
		Properties prop = parser.parseCmdLineArgs(arg);
		if (prop == null)
			return;
			
		String str;
		Pop3Discovery pop = new Pop3Discovery();
		
		if ( (str = prop.getProperty("targetAddress") ) != null) 
			pop.setTargetAddress(str);
		else 
			pop.setTargetAddress("mailhost.example");
		
		if ( (str = prop.getProperty("timeout") ) != null) {
			try { 
				pop.setTimeout(Integer.parseInt(str));
			} catch (Exception e) { e.printStackTrace(); return;}
		} else
			pop.setTimeout(5);
			
		if ( (str = prop.getProperty("popPort") ) != null) {
			try { 
				pop.setPopPort(Integer.parseInt(str));
			} catch (Exception e) { e.printStackTrace(); return; }
		} else
			pop.setPopPort(110);
			
		if ( (str = prop.getProperty("userName") ) != null) {
		    pop.setUserName(str);
		} else
		    pop.setUserName("sampleuser");
		    
		if ( (str = prop.getProperty("passWord") ) != null) {
		    pop.setPassWord(str);
		} else
		    pop.setPassWord("sampleuser");
		    
		if ( (str = prop.getProperty("retries") ) != null) {
			try { 
				retries = Integer.parseInt(str);
			} catch (Exception e) { e.printStackTrace(); return;}
		}
		
	    // Runs the test retries times, logging the message of each run; exceptions from a run are
	    // dropped.
	    for (int i=0;i<retries;i++) {
		    try { pop.test();} catch (Exception e) {}
		    ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("pop3 Test result")+ pop.errorMessage,1);
	    }
	}

	/**
	 * A failed login is recorded with severity 4; the status is returned either way for the caller
	 * to check.
	 */
	public popStatus usertest(popStatus Po, pop3 pop3)
	{
		Po = pop3.login(getUserName() , getPassWord());
		if(!Po._OK) {
		    setTestResults(Po._Response,4,-1,false);
		    return Po;
	    }
	    return Po;
	}
	 

	/**
	 * Discovery probe that reads the server's greeting line and sets the outer result flag.
	 */
	static class PopDiscovery extends java.lang.Thread {

		private Socket sock;
		private final Pop3Discovery outer;

		PopDiscovery(Pop3Discovery o) { 
			outer = o;
			sock = null;
		}

		public void run() {
			try {
				sock = new Socket(outer.getTargetAddress(), outer.popPort);
				// If the caller already gave up on this thread, it stops without reading.
				if (outer.discFailed) return;
				PrintWriter out;
				BufferedReader in;
				sock.setSoTimeout(outer.getTimeout() * 1000);
				out = new PrintWriter(sock.getOutputStream(), true); 
				in = new BufferedReader(new InputStreamReader(
									sock.getInputStream()));
				// A closed stream gives a null line, and the resulting NullPointerException is
				// caught below as a negative result.
				String line = ((in.readLine()).toLowerCase());
				sock.close();
					
				// A greeting such as "+OK POP3 server ready" lower-cases to contain "pop3" and
				// counts as POP3.
				if (line.indexOf("pop3") != -1 )
					outer.result = true;
				else
					outer.result = false;
			} catch (Exception e) {
				outer.result = false;
			} catch (Error e) {
				outer.result = false;
			} finally {
				close();
				sock = null;
				System.gc();
			}
		}

		public void close() {
			try {
				if (sock!=null) {
					sock.close();
				}
			} catch (Exception e) { }
		
		}
	}

	
    /**
     * Resets the shared flags, takes the port from the discovery info, and waits at most the
     * timeout in seconds for PopDiscovery.
     */
    public boolean checkResourceType(DiscoveryInfo info, int timeout)
    {
		result = false;
		discFailed = false;
		
		if(info.getTargetAddress()== null)
		{
		    return result;
		}
		
		setTargetAddress(info.getTargetAddress());

		popPort = info.getPortNo();
		setTimeout(timeout);

		PopDiscovery td = new PopDiscovery(this);
		td.setName("POPDISCOVERY-"+info.getTargetAddress()  +
			"-Time-" + System.currentTimeMillis());
		td.start();
		while( true ) {
			try {
				td.join(timeout * 1000); //check for timeout every seconds.
			} catch (Exception e) {
				continue;
			}

			if (td.isAlive()) {
				try{ td.close();} catch (Exception e) { }
			}
			if (td.isAlive()) {
				try{ td.interrupt(); } catch (Exception e) { }
			}	

			// A thread still alive after close and interrupt is marked failed, and the result it
			// would set is no longer waited for.
			if (td.isAlive() ==  true) {
				discFailed = true;
			}
			td = null;
			break;
		}
		return result;
	}

}
