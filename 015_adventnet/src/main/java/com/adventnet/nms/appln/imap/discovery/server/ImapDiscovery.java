/*
 * Checks whether an IMAP service answers at a given address and port, bounding the check with a
 * timeout in seconds. checkResourceType copies the address and port into fields, records the start
 * time and starts a DiscoveryThread. It then waits up to the timeout, closes and interrupts the
 * thread if it is still running, and returns whatever result the thread has written by then. The
 * thread reads and writes imap, status, result and time on the owning instance, so each call
 * overwrites that shared state. main parses command-line options and runs test, which waits for
 * the thread to end.
 */
package com.adventnet.nms.appln.imap.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.ResourceTypeIfc;
import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.Parse;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * This class uses the util classes of <i>com.adventnet.nms.util.imap</i> package
 * for checking whether is Imap server present in, specified resource.
 */

public  class ImapDiscovery implements ResourceTypeIfc
{

    Imap imap = new Imap();
    Status status;
    private int imapPort = 143;
    /**
     * Given in seconds and multiplied by 1000 wherever a millisecond wait or socket timeout is
     * needed.
     */
    private int timeout=5; //this timeout value is in seconds
    /**
     * Start time set just before the thread starts; run subtracts it to shrink the socket timeout.
     */
    private long time;
	private boolean result=false;
	private String targetAddress;
    /**
     * When true, a failed connect logs the server's first response; main sets it.
     */
    public boolean mainprint=false;

    public void setImapPort(int imapPort){
        this.imapPort = imapPort;
    }

    public int getImapPort(){
        return imapPort;
    }

    public void setTimeout(int timeout){
        this.timeout = timeout;
    }

    public int getTimeout(){
        return timeout;
    }

    public void setTargetAddress(String address){
        targetAddress = address;
    }

    public String getTargetAddress(){
        return targetAddress;
    }

	/**
   	* Connects to the Specified Imap Instance running on the given targetAddress.
	* @param DiscoveryInfo discovery details of the Resource
	* @param timeout timeout in seconds
   	* @return  <i>boolean</i> value.
    */

    public boolean checkResourceType(com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo DiscoveryInfo,int timeout)
    {
		// Reset first so a missing address, or a thread that has not yet written a result, reports
		// false.
		result = false;
		if(DiscoveryInfo.getTargetAddress()==null)
			return result;
		setTargetAddress(DiscoveryInfo.getTargetAddress());
		setImapPort(DiscoveryInfo.getPortNo());
		setTimeout(timeout);
		DiscoveryThread d = new DiscoveryThread(this);
		d.setName("IMAPDISCOVERY-"+DiscoveryInfo.getTargetAddress()+"-Time-"+System.currentTimeMillis());
		time = System.currentTimeMillis();
		d.start();
		while (true) {
            try {
                // With a timeout of 5 this waits at most 5000 ms. If join throws, continue
                // restarts the full wait; otherwise the body returns on its first pass.
                d.join(getTimeout() * 1000);
            }
            catch (Exception ex) {
                continue;
            }

            // Closing the connection unblocks socket I/O. Interrupt is tried only if the thread
            // survives that, and the method returns without waiting further.
            if (d.isAlive()) {
                try {
                    d.close();
                }
                catch (Exception ex1) {  }
            }
            if (d.isAlive()) {
                try {
                    d.interrupt();
                }
                catch (Exception ex1) { 
					     }
            }
            d = null;
            return result;
        }
    }

	static class DiscoveryThread extends Thread {

     	private final ImapDiscovery discovery;
		DiscoveryThread(ImapDiscovery obj){
			discovery = obj;
		}

        public void run(){
			// Example: timeout 5 and 200 ms already elapsed gives 5000 - (200 + 100) = 4700 ms.
			// The 100 ms margin lets the socket give up before join returns. Once the full timeout
			// has passed, the socket timeout is left unchanged.
			if (System.currentTimeMillis() - discovery.time < discovery.getTimeout() * 1000) {
                int timeoutmilis = discovery.getTimeout() * 1000 - (int) (System.currentTimeMillis() - discovery.time + 100);
                discovery.imap.setSocketTimeout(timeoutmilis);
            }

            discovery.status =  discovery.imap.connect(discovery.getTargetAddress(), discovery.getImapPort());
			discovery.result = discovery.status.isStatusOK();
            if(!(discovery.result)){
				if(discovery.mainprint){
					String[] responses = discovery.status.getResponses();
					ApplnLogManager.APPLNOUT.log( responses[0], 1);
				}
			}
            // Runs after every connect, whether it succeeded or not, and replaces status with the
            // logout result; result keeps the connect outcome.
            discovery.status = discovery.imap.logout();
		}
        public void close(){
            try{
                discovery.imap.closeConnection();
            }
			catch(Exception ex)
			{     
			}
        }
    }

    // This following method is unused for our discovery.
    public void test(){
		// Unlike checkResourceType, this polls once a second after close and interrupt until the
		// thread ends, so result is final when main reads it.
		DiscoveryThread d = new DiscoveryThread(this);
		time = System.currentTimeMillis();
		d.start();
        while (true) {
				try {
					d.join(getTimeout() * 1000);
				}
				catch (Exception ex) {
					continue;
				}
				if (d.isAlive()) {
                    try {
                        d.close();
                    }
                    catch (Exception ex1) { }
                }
				if (d.isAlive()) {
                    try {
                        d.interrupt();
                    }
                    catch (Exception ex1) { }
                }
				if (d.isAlive()) {
					while(d.isAlive())
					{
						try {
	                    	Thread.sleep(1000);
	                	}
						catch (Exception ex1) { }
					}
				}
				d = null;
				break;
		}

	}

    public static void main(String args[])
    {
      String usage="Usage: java  class  [-options]\n\nwhere options include:\n"+	
                   "\t-targetAddress<the targetAddress to query-Mandatory>\n"+
				   "\t-imapPort\t   <The Imap Port of the server>\n"+
  		           "\t-? -help\t   print this help message\n";
      Parse parse = new Parse();
      parse.setMessage(usage);
      Properties p=null;
      // A null return makes main stop without running any check.
      p=parse.parseCmdLineArgs(args);
      if(p==null)
        return;
      ImapDiscovery disc = new ImapDiscovery();
	  disc.mainprint=true;
	  String targetAddress;
	  if((targetAddress=p.getProperty("targetAddress"))!=null)
            disc.setTargetAddress(targetAddress); 
		 else
			disc.setTargetAddress("imaphost.example"); //default address

	  String portStr;
      if((portStr=p.getProperty("imapPort"))!=null)
      {
        try{
          int imapPort=Integer.parseInt(portStr);
          // A non-numeric port prints the stack trace and ends main before any check; without the
          // option, the default port 143 is used.
          disc.setImapPort(imapPort);
        }
        catch(Exception e){
          e.printStackTrace();
          return;
        }
      }
      disc.test();
	  // Only success is logged here; a failure is logged by the thread when mainprint is set.
	  if(disc.result)
		  ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Resource ")+disc.getTargetAddress()+NmsUtil.GetString(" is a Imap server at port ")+disc.getImapPort(), 1);

    }

}
