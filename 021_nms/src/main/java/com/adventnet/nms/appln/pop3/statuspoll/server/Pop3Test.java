/*
 * Runs a POP3 health check against a target host on a worker thread and turns the outcome into a
 * TestResult with response time, severity and message. test() starts a Pop3Thread, waits up to the
 * timeout, and forces a timeout result if the worker is still alive. The worker reports back only
 * through setTestResults, which writes the shared errorMessage, errorSeverityInt and responseTime
 * fields. With credentials set the worker logs in, and in mail mode it also lists the mailbox,
 * finds a message whose body equals the expected lines and deletes it.
 */
package com.adventnet.nms.appln.pop3.statuspoll.server;

import com.adventnet.nms.appln.pop3.discovery.server.pop3;
import com.adventnet.nms.appln.pop3.discovery.server.popStatus;
import com.adventnet.nms.applnfw.statuspoll.server.TestData;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.adventnet.nms.extranet.utils.server.Parse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

/**
 * <p>
 * 
 * Pop3Test implements a simple test to check proper functioning of pop3.
 * This test checks for:
 *	<br>1 If Pop server is running on the specified port of targetAddress
 * and whether it responds correctly and before the specified 
 * <code>Timeout</code>.
 *	<br>2.If Mail test fails ,Then a reason is specified in the result.
 * </p>
 * 
 *
 */

public class Pop3Test extends TestData {

    /**
     * Milliseconds from the start of connect to a successful quit; -1 marks failure, and test()
     * decides success from its sign alone.
     */
    private long responseTime;
    /**
     * Once the worker sets this, its later non-forced reports are ignored, so the first recorded
     * error wins; on success test() overwrites it with the response time text.
     */
    private String errorMessage;
    /**
     * Stays -1 when no error is reported; the worker uses 1 for connect, transaction and close
     * errors and 4 for login and mailbox command failures.
     */
    private int errorSeverityInt = -1;

    // Instance variables

    private boolean result=false,discFailed = false;
    /**
     * The current worker; setTestResults and Pop3Thread.run compare against it so that only this
     * worker can report results.
     */
    private Pop3Thread thread;
    /**
     * Milliseconds spent in connect, published as the "connectiontime" user property on success.
     */
    private long connectionTime;
    /**
     * Milliseconds between the end of connect and the end of login; close to zero when no
     * credentials are set.
     */
    private long loginTime;

    private String userName;
    private String password;
    /**
     * Standard POP3 port, used unless a setter, property or command-line option replaces it.
     */
    private int portNo = 110;

    /** This method should be called by the Test Manager to run the test.
     * @return TestResult 
     */
    public TestResult test()
    {
        // Resetting is needed because the worker's non-forced reports only take effect while
        // errorMessage is null, and -1 must mean failure until the worker says otherwise.
        errorMessage = null;
        errorSeverityInt = -1;
        responseTime = -1;

        // Start the thread
        thread = new Pop3Thread(this);
        // The start timestamp in the name keeps worker names distinct across runs against the same
        // host.
        thread.setName("POP3-"+getTargetAddress()+"-Time-"+System.currentTimeMillis());
        thread.start();

        // Just wait for the result
        while (true)
        {
            try
            {
                // Waits at most timeout seconds; if the waiting thread is interrupted, continue
                // goes back to join.
                thread.join(getTimeout() * 1000);
            }
            catch (Exception e)
            {
                continue;
            }

            // A worker still alive after the wait is a timeout: the forced report overrides
            // anything it may have set, and closing its connection is meant to unblock its socket
            // call.
            if (thread.isAlive())
            {
                setTestResults (new StringBuffer().append(" Pop Connection Timedout to ").append(getTargetAddress()).toString (), 1, -1, true);
                try
                {
                    thread.close();
                }
                catch (Exception e) {}
            }
            if (thread.isAlive())
            {
                try
                {
                    // Interrupting is a second attempt to end a worker that closing did not stop.
                    thread.interrupt ();
                }
                catch (Exception e) {}		
            }
            
            // Polls once a second, so test() does not return until the worker has finished.
            while (thread.isAlive ())
            {
                try
                {
                    Thread.sleep (1000);
                }
                catch (Exception e) {}
            }

            break;
        }

        thread = null;

        TestResult rtn = new TestResult ();

        // A negative responseTime is the only failure signal, whatever errorMessage holds.
        if (responseTime < 0)
        {	
            rtn.setTestSucceded (false);
            System.err.println ("Pop3Test failed , target :: "+getTargetAddress()+" :: "+errorMessage+" :: "+errorSeverityInt);
        }
        else
        {	
            // Clamps the reported time; for a 5 s timeout and a measured 5300 ms, 5000 ms is
            // reported.
            if ( responseTime > (getTimeout() * 1000) ) 
		/* If we are getting a very long response which is more than timeout,
		   we are making it closer to the timeout period  */	
                responseTime = (getTimeout() * 1000);
		
            errorMessage = new StringBuffer ().append ("Response time: ").append (responseTime).append (" ms").toString ();

            rtn.setTestSucceded (true);

            // The millisecond counts become Float strings, so 42 ms is stored as "42.0".
            Float connectionTime1 = new Float (this.connectionTime);
            Float loginTime1 = new Float (this.loginTime);
            rtn.addUserProperty ("connectiontime", connectionTime1.toString());
            rtn.addUserProperty ("logintime", loginTime1.toString ());
        }

        // On failure this passes -1 through to the result.
        rtn.setResponseTime ((int)responseTime);
        rtn.setMessageToMgr (errorMessage);
        rtn.setTestSeverity (errorSeverityInt);

        return rtn;
    }

    //------------------------------------------------------------------------//

    public TestResult mail(String targetAddress,int portNo,int timeout,String userName,String password,String []msg)
    {
        // Works on a fresh instance in mail mode and runs it synchronously, so this object's own
        // settings and result fields are left untouched.
        Pop3Test pop1 = new Pop3Test ();
        pop1.setTargetAddress(targetAddress);
        pop1.setTimeout(timeout);
        pop1.setPortNo(portNo);
        pop1.setUserName(userName);
        pop1.setPassword(password);
        pop1.setMessage(msg);
        pop1.setType(true);
        TestResult res = pop1.test();
        return res;
    }

    public String getUserName ()
    {
        return userName;
    }

    public void setUserName (String userName)
    {
        this.userName = userName;
    }

    public String getPassword ()
    {
        return password;
    }

    public void setPassword (String password)
    {
        this.password = password;
    }

    /**
     * Expected body lines, compared line by line with each retrieved message in mail mode.
     */
    private String [] msg;

    public void setPortNo (int portNo)
    {
        this.portNo = portNo;
    }

    public int getPortNo ()
    {
        return portNo;
    }

    public String [] getMessage ()
    {
        return msg;
    }

    public void setMessage (String []msg)
    {
        this.msg = msg;
    }

    /**
     * When true, the worker runs the list, retrieve, compare and delete pass after login.
     */
    private boolean mailtest;

    public boolean getType ()
    {
        return mailtest;
    }

    public void setType (boolean value)
    {
        mailtest=value;
    }
    /**
     * userName and password are added only when non-null, while portNo is always added as a
     * decimal string.
     */
    public Properties getProperties ()
    {	
        Properties rtn = super.getProperties ();
        if (userName != null)
        {
            rtn.put ("userName", userName);
        }
        if (password != null)
        {
            rtn.put ("password", password);
        }				
        rtn.put ("portNo", ""+portNo);				
        return rtn;
    }

    public void setProperties (Properties properties)
    {
        String s = null;

        // Each key is removed before the rest goes to the superclass, so the base class never sees
        // it; blank values keep the current field, and a non-numeric portNo throws from parseInt
        // before super.setProperties runs.
        if (((s = (String) properties.remove ("userName")) != null) && (!s.trim ().equals ("")))
        {
            this.userName = s.trim ();
        }

        if (((s = (String) properties.remove ("password")) != null) && (!s.trim ().equals ("")))
        {
            this.password = s.trim ();
        }

        if (((s = (String) properties.remove ("portNo")) != null) && (!s.trim ().equals ("")))
        {
            this.portNo = Integer.parseInt (s.trim ());
        }
        super.setProperties (properties);
    }

    /**
     * Forced calls, used on timeout, always write; others write only while no message is recorded
     * and the caller is the current worker. A success report passes a null message, so
     * errorMessage stays null for test() to fill.
     */
    private void setTestResults (String message, int errorSeverity, int responseTime, boolean forcefully)
    {
        if (forcefully || ((errorMessage == null) && (Thread.currentThread () == thread)))
        {
            this.errorMessage = message;
            this.errorSeverityInt = errorSeverity;
            this.responseTime = responseTime;
        }
    }

    /**
     * On a failed login the server response is recorded with severity 4; the login status is
     * returned so the worker continues from it instead of from the connect status.
     */
    public popStatus usertest (popStatus status, pop3 pop)
    {
        popStatus loginStatus = pop.login (getUserName (), getPassword ());
        if (!loginStatus._OK)
        {
            setTestResults (loginStatus._Response, 4, -1, false);
        }
        return loginStatus;
    }

    /**
     * Captures the mail flag and expected message when constructed, so changes to the owner after
     * construction do not reach a running worker.
     */
    public static class Pop3Thread extends Thread
    {
        private pop3 pop;
        private String[] recvMsg;
        private String[] sendMsg;
        private int NoMsg;
        private boolean mail;
        private final Pop3Test owner;

        public Pop3Thread (Pop3Test owner1)
        {
            owner = owner1;						
            mail=owner.getType ();			    
            sendMsg=owner.getMessage ();
        }

        public void run ()
        {
            pop = new pop3 ();				
            long temp = System.currentTimeMillis ();
            popStatus status = pop.connect (owner.getTargetAddress(),owner.getPortNo(),(owner.getTimeout() * 1000));
            // If the owner no longer points to this worker, it returns without reporting anything.
            if (this != owner.thread)
                return;
            if (!status.OK ())
            {				
                owner.setTestResults (status._Response,1,-1,false);
                return;
            }
            owner.connectionTime = System.currentTimeMillis ()-temp;
            // Login runs when either credential is set, otherwise the connect status carries on.
            if (owner.getUserName() != null || owner.getPassword() != null)
                status = owner.usertest (status,pop);
            // If connect ends at 120 ms and login at 300 ms after temp, connectionTime is 120 and
            // loginTime is 180.
            owner.loginTime = (System.currentTimeMillis () - temp)- owner.connectionTime ;
            if (mail)
            {
                int k,i,j=0;
                if (status != null && status.OK ())
                {
                    status=pop.list ();
                    if (status.OK ())
                    {    
                        // Messages are numbered from 1, and the count is the number of lines in
                        // the LIST response.
                        if ((NoMsg=status._Responses.length)>0)
                        {                                                       
                            for ( k=1 ; k<=NoMsg ;k++)
                            {                             
                                j=0;
                                status=pop.retr (k);	
								
                                if (status.OK ())                                   
                                {                                       
                                    // The message body starts two lines after the "Status" header
                                    for (i=0 ; i<status._Responses.length ; i++)
                                    {
                                        // After this loop, i is the index of the first line
                                        // containing "Status", or the line count when there is
                                        // none.
                                        if (status._Responses[i].indexOf ("Status") >= 0)
                                            break;
                                    }									
                                }
                                else
                                {
                                    pop.close ();
                                    owner.setTestResults (status._Response,4,-1,false);			
                                    return;
                                }
                                // The body starts two lines after the first line containing
                                // "Status"; a message without such a line gives no body lines.
                                recvMsg=new String[Math.max (0, status._Responses.length-(i+2))];					
                                // With 10 response lines and "Status" at index 3, copying starts
                                // at index 5 and recvMsg gets 5 lines.
                                for ( i += 2, j =0 ;i< status._Responses.length;i++)
                                {
                                    recvMsg[j]=status._Responses[i];							                                        
                                    j++;	
                                }										
                                // m stays -1 when the line counts differ, so no match is possible;
                                // it reaches recvMsg.length only when every line is equal, which
                                // includes two empty arrays.
                                int m = -1;
                                if (recvMsg.length == sendMsg.length)
                                {
                                    for ( m =0 ; m < recvMsg.length;m++)
                                    {
                                        if (recvMsg[m].compareTo (sendMsg[m]) == 0)
                                            continue;
                                        break;
                                    }
                                }
								
                                if (m == recvMsg.length )
                                {	
                                    // Only the first matching message is deleted, and the break
                                    // leaves k at or below NoMsg.
                                    status=pop.dele (k);	
                                    if (status.OK ())    								
                                    {                                                    
                                        break;  
                                    } 
                                    else
                                    {
                                        pop.close ();
                                        owner.setTestResults (status._Response,4,-1,false);                  			
                                        return ;
                                    }
                                }
                            }
                            // k past NoMsg means no retrieved message matched, which is reported
                            // with severity 1.
                            if (k > NoMsg)
                            {                                
                                pop.close ();
                                owner.setTestResults ("Error in transaction",1,-1,false);                  			
                                return;
                            }
                        }
                        else
                        {
                            // An empty mailbox is reported the same way as a mailbox with no
                            // matching message.
                            pop.close ();
                            owner.setTestResults ("Error in transaction",1,-1,false);                  			
                            return;
                        }
                    }
                    else
                    {
                        pop.close ();
                        owner.setTestResults (status._Response,4,-1,false);                  			
                        return;
                    }
                }
                else 
                {
                    pop.close ();
                    owner.setTestResults (status._Response,4,-1,false);                  			
                    return;	    
                }
            }	
			
            // Reached in non-mail mode, or after a successful delete; status is then the latest
            // connect, login or delete status.
            if (status != null && status._OK)
            {
                if (pop != null)
                {
                    status = pop.quit ();
                }
                if (!status._OK)
                {	
                    owner.setTestResults ("Error in closing connection",1,-1,false);                  			
                    return;
                }
                // Success: the elapsed time covers connect, login, any mailbox pass and quit.
                owner.setTestResults (null, -1, (int) (System.currentTimeMillis() - temp), false);
                return;
            }
            else
            {
                // A failed login has normally been recorded by usertest already, in which case
                // this non-forced call changes nothing.
                pop.close ();
                owner.setTestResults (status._Response,1,-1,false);                  			
            }
        }

        /**
         * Called from the waiting thread on timeout; pop is still null if run has not reached
         * connect.
         */
        public void close ()
        {
            if (pop != null)
            {
                pop.close ();
            }
        }
    }

    //------------------------------------------------------------------------//

    public String toString ()
    {
        // Returns a fixed identifier string, not any state of the test.
        return "$Id: Pop3Test.java,v 1.4 2003/07/29 11:29:10 testuser Exp $";
    }

    // Inner Classes
    static class PopDiscovery extends Thread{

        /**
         * Held in a field so that close() from another thread can shut the socket.
         */
        private Socket s=null;
        private final Pop3Test owner;
    
        PopDiscovery (Pop3Test o){
            owner = o;
            s = null;
        }

        public void run(){
            try{
                try{	      
                    s = new Socket (owner.getTargetAddress(),owner.portNo);                    	    
                    // When discFailed is set, the thread returns before reading, leaving result
                    // unchanged.
                    if(owner.discFailed){               	    
                        return;
                    }           	
            
                    // Bounds the greeting read by the same timeout in seconds.
                    s.setSoTimeout(owner.getTimeout()*1000 );
                    
                    new PrintWriter(s.getOutputStream(),true);	 
                    
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        					
                    // Only the greeting line is read; a case-insensitive "pop3" in it counts as a
                    // POP3 server, and any exception or Error sets result to false.
                    String line = in.readLine().toLowerCase();
                    s.close();
                   
                    if(line.indexOf("pop3")!=-1){                    
                        owner.result = true;                        
                    }
                    else{
                        owner.result = false;  
                    }
                }    
                catch(Exception e){
                    owner.result = false;
                }
                catch(java.lang.Error jle){
                    owner.result = false;
                }
            }finally{
                s = null;
                System.gc();
            }
            
        }
        
        /**
         * Errors from closing are swallowed so the caller always returns normally.
         */
        public void close()
        {
            try
            {
                if (s != null)
                    s.close();
            }
            catch (Exception e)
            {}
        }
    }

    //------------------------------------------------------------------------//

    public static void main (String [] args)
    {
        String Usage = "Usage: java Pop3Test [-options]\n\n"+
		"where options include:\n"+
		"\t-targetAddress\t<the targetAddress to query - Mandatory>\n"+
		"\t-timeout\t\t<timeout in sec - Default 5 secs>\n"+
		"\t-portNo\t\t<The Pop Port of the server>\n"+
		"\t-userName\t\t<The user name>\n"+
		"\t-password\t\t<The password for the user>\n"+
		"\t-retries \t\t<No of times to perform the test  - Default 1> \n"+					
		"\t-? -help\t\tprint this help message\n";

        int retries = 1;
        Parse p = new Parse ();
        p.setMessage (Usage);
        // A null result from the parser ends main without running any test.
        Properties prop = p.parseCmdLineArgs (args);
        if (prop == null)
            return;

        Pop3Test pT = new Pop3Test ();
        String retStr = null;
	
        // Each missing option falls back to a built-in default.
        if ((retStr = prop.getProperty ("targetAddress")) != null)
        {
            pT.setTargetAddress(retStr);
        }
        else
        {
            pT.setTargetAddress("mail-server1");
        }
	
        if ((retStr = prop.getProperty ("timeout")) != null)
        {
            try
            {
                // An unparsable number prints the stack trace and ends main.
                pT.setTimeout (Integer.parseInt (retStr));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        }	
        else
        {	
            pT.setTimeout (5);
        }
        if ((retStr = prop.getProperty ("portNo")) != null)
        {
            try
            {	
                pT.setPortNo (Integer.parseInt (retStr));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        }
        else
        {
            pT.setPortNo(110);
        }
        if ((retStr = prop.getProperty ("userName")) != null)
        {
            pT.setUserName(retStr);
        }
        else
        {
            pT.setUserName("testuser");
        }
        if ((retStr = prop.getProperty ("password")) != null)
        {
            pT.setPassword(retStr);
        }
        else
        {
            pT.setPassword("testuser");
        }
        // Defaults to one run; zero or a negative value means no test is run.
        if ((retStr = prop.getProperty ("retries")) != null)
        {	
            try
            {	
                retries = Integer.parseInt (retStr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        }
        
        // The same instance is reused, which works because test() resets its result fields on each
        // call.
        for(int i = 0;i < retries;i ++)
        {   
            TestResult res = null;
            try
            {
                res = pT.test ();		
            }
            catch (Exception e) {}
            // On success errorMessage holds the response time text, otherwise the recorded failure
            // message.
            System.out.println("pop3 Test result "+pT.errorMessage);
            System.out.println("ErrorSeverity "+pT.errorSeverityInt);	
            System.out.println("Error Message "+pT.errorMessage);
            System.out.println("Test Result "+res.getTestSucceded());
        }
    }
}
