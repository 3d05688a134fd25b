package com.adventnet.nms.appln.mailserver.statuspoll.server;

import com.adventnet.nms.appln.pop3.statuspoll.server.Pop3Test;
import com.adventnet.nms.appln.smtp.statuspoll.server.SmtpTest;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.statuspoll.server.TestData;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.adventnet.nms.extranet.utils.server.Parse;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Standalone test to check mail server's status
 *
 */
public class MailTest extends TestData {

    private long          responseTime;
    private String         errorMessage;
    private int            errorSeverityInt = -1;
    private boolean        discFailed       = false;
    private int            smtpPort         = 25;
    private int            popPort          = 110;
    private String         passWord;
 /**
  * To read the user name
  */
    private String         userName;
    private long           sendTime;
    private long           popTime;
    private boolean 	   result = false;
    private String         message          = "test";
    private String[]       messageArray     = null;
    

    /** 
     * Constructor for the MailTest object
     */

    public MailTest() {
    }

    /**
     * Executes the test and returns test result
     *
     * @return      Returns results of the test
     */
    public TestResult test() {
        TestResult result = new TestResult();
        // This local value hides the field of the same name. A negative value means the SMTP step,
        // the POP3 step or the timeout failed.
        int responseTime = performMailTest(getTargetAddress());
        result.setResponseTime(responseTime);
        if(responseTime>=0){
            errorMessage ="Response time: "+responseTime+" ms";
            result.setTestSucceded(true);
             // The long timings become strings through Float, so 300 ms is stored as "300.0".
             Float sendTime1 = new Float(sendTime);
             Float popTime1  = new Float(popTime );
             result.addUserProperty("sendmailtime",sendTime1.toString());
             result.addUserProperty("popuptime",popTime1.toString());
            
        }
        else 
            result.setTestSucceded(false);
        result.setMessageToMgr(errorMessage);
        // Stays at -1 when no error was recorded.
        result.setTestSeverity(errorSeverityInt);
        return result;
    }

    /**
     * Sends a mail to the targetAddress over SMTP and then retrieves it
     * over POP3. It returns the amount of time, in milliseconds, the whole
     * test took. If a failure occured, then a negative value is returned.
     *
     * @param targetAddress     The address of the server.
     * @return                  The milliseconds the test took. If a failure
     * occured, then a negative value is returned 
     */
    public int performMailTest(String targetAddress) {
        // Clears results from any earlier run, since the same object can be tested repeatedly, as
        // main does with retries.
        this.responseTime  = -1;
        this.errorMessage      = null;
        this.errorSeverityInt = -1;

        Thread mailThread = new MailThread(this);
        StringBuffer threadName = new StringBuffer();
        threadName.append("MAIL-");
        threadName.append(targetAddress);
        threadName.append("-Time-");
        // The start time makes each run's thread name unique, even for the same target.
        threadName.append(System.currentTimeMillis());
        mailThread.setName(threadName.toString());
        mailThread.start();

        outer : while (true) {
            try {
                // Waits at most the configured timeout, in seconds, for the whole
                // send-and-retrieve cycle. If the join throws, the loop joins again with the full
                // timeout.
                mailThread.join(getTimeout() * 1000);
                break outer;
            } catch (Exception e) {

            }
        }
        boolean timedOut = mailThread.isAlive();
        if (timedOut) {
            // Override is true so the timeout message replaces any error the mail thread may
            // already have recorded. Errors that the thread records later pass override=false, so
            // they cannot replace this message.
            this.setTestResults("Connection Timedout to " + targetAddress,
                    1, -1, true);
        }
        if (mailThread.isAlive()) {
            ApplnLogManager.APPLNOUT.log("Interrupting the Thread",4);
            try {
                mailThread.interrupt();
            } catch (Exception ex) {

            }
        }
        // Wait until the mail thread has finished.
        while (mailThread.isAlive()) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {}
        }

        if (timedOut) {
            this.responseTime = -1;
        }

        mailThread = null;
        // This is still -1 unless the mail thread reached the end of run() within the timeout, or
        // unless a failing sub-test reported a non-positive time.
        return (int)this.responseTime;
    }

    /**
     * Defines the smtpPort on which to connect
     *
     * @param smtpPort      Port value
     */
    public void setSmtpPort(int smtpPort) {
        this.smtpPort = smtpPort;
    }

    /**
     * Returns the port on which to connect
     *
     * @return      Returns the port value
     */
    public int getSmtpPort() {
        return this.smtpPort;
    }

    /**
     * Defines the popPort on which to connect
     *
     * @param popPort      Port value
     */
    public void setPopPort(int popPort) {
        this.popPort = popPort;
    }

    /**
     * Returns the port on which to connect
     *
     * @return      Returns the port required
     */
    public int getPopPort() {
        return this.popPort;
    }

    /**
     * Defines the password of the user
     *
     * @param passWord      The password of the username
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * Returns the password of the user
     *
     */
    public String getPassWord() {
        return this.passWord;
    }

    /**
     * Defines the message 
     *
     * @param msg      The message
     */
    public void setMessage(String msg) {
        // A null message is ignored and the previous message and array are kept.
        if(msg==null)return;
        this.message = msg;
        // Splits the message on commas into the array used for POP3 retrieval. StringTokenizer
        // skips empty tokens, so "a,,b" gives two entries.
        StringTokenizer tok = new StringTokenizer(message,",");
        messageArray = new String[tok.countTokens()];
        for(int i=0;i<messageArray.length;i++)
         messageArray[i] = (String)tok.nextElement();
    }

    /**
     * Returns the message 
     *
     */
    public String[] getMessage() {
        // Returns the cached array when there is one. Otherwise the array is built from message,
        // which defaults to "test".
        if(this.messageArray!=null)
        return messageArray;
        StringTokenizer tok = new StringTokenizer(message,",");
        messageArray = new String[tok.countTokens()];
        for(int i=0;i<messageArray.length;i++)
         messageArray[i] = (String)tok.nextElement();
        return messageArray;
    }

    /**
     * Defines the user name of the user
     *
     * @param uName      The user name
     */
    public void setUsername(String uName) {
        this.userName = uName;
    }

    /**
     * Returns the User Name of the user
     *
     */
    public String getUsername() {
        return this.userName;
    }
    
    /** 
     * Gets the test properties for the test
     *
     * @return      The returned <CODE>Properties</CODE> object will contain the base class properties along with popPort, smtpPort, message, userName and passWord.
     * @see         com.adventnet.nms.applnfw.statuspoll.server.TestData#setProperties
     */
    public Properties getProperties() {
        Properties props = super.getProperties();
        // Ports are always written, as decimal strings. The other values are written only when
        // they are non-null.
        props.put("popPort", popPort+"");
        props.put("smtpPort", smtpPort+"");
         if(this.message!=null) 
            props.put("message", message);
         if(this.userName!=null)
            props.put("userName", userName);
         if(this.passWord!=null)
            props.put("passWord", passWord);
        return props;
    }

    /**
     * Sets the test properties from the Properties object.
     *
     * @param props     The <CODE>Properties</CODE> object may contain the 
     * properties popPort, smtpPort, message, userName and passWord. These are removed from the object before it is passed to the superclass method.
     * @see         com.adventnet.nms.applnfw.statuspoll.server.TestData#getProperties
     */
    public void setProperties(Properties props) {

        String str;
        // Removing each key here keeps these entries out of the props given to the superclass, and
        // it changes the caller's object. A non-numeric port makes parseInt throw
        // NumberFormatException.
        if ((str = (String)props.remove("popPort")) != null) {
            this.popPort = Integer.parseInt(str.trim());
        }
        if ((str = (String)props.remove("smtpPort")) != null) {
            this.smtpPort = Integer.parseInt(str.trim());
        }
         if ((str = (String)props.remove("message")) != null) {
            this.message = str.trim();
            this.messageArray = null;
        }
        if ((str = (String)props.remove("userName")) != null) {
            this.userName = str.trim();
        }
        if ((str = (String)props.remove("passWord")) != null) {
            this.passWord = str.trim();
        }

        // Runs last, so the superclass sees only the properties left over.
        super.setProperties(props);
    }

    /**
     * Sets the errorMessage, severity and responsetime for the test.
     *
     * @param errorMessage    The error Message to be set. The Message specifies 
     * the reason for the error occurred.
     * @param severity        The severity value to be set for the particular test.
     * @param responseTime   The response time of the test, if the test is over.
     * @param override        Specifies whether to override/set the given error Message.
     */
    private void setTestResults(String errorMessage, int severity,
            int responseTime, boolean override) {
        // The first recorded error wins unless override is set. A timeout can therefore take the
        // place of a thread error, but a second thread error never replaces the first.
        if (override || this.errorMessage==null) {
            this.errorMessage = errorMessage;
            this.errorSeverityInt = severity;
            this.responseTime = responseTime;
        }
    }

    /**
     * The thread class which performs the smtp, popup associated tests.
     *
     */
    static class MailThread extends Thread {
        private final MailTest cm;

       /**
        * The MAIL thread Constructor
        *
        * @param cm      The object holding the information about this thread.
        */ 
        MailThread(MailTest cm) {
            this.cm = cm;
        }

        public void run() {   
            // A port of 0 means the port is unset, so the standard SMTP and POP3 ports are used
            // instead.
            if(cm.smtpPort == 0) {
                cm.smtpPort = 25;
            }
            if(cm.popPort == 0) {
                cm.popPort = 110;
            }
           
            
            // Sender and recipient are both userName@targetAddress. The mail goes to the same
            // mailbox that POP3 later reads with the same credentials.
            String str1 = cm.getUsername();
            String str2 = cm.getUsername();
            StringBuffer sb1 = new StringBuffer(str1);
            sb1.append("@");
            sb1.append(cm.getTargetAddress());
            String sendfrom = sb1.toString();
            StringBuffer sb2 = new StringBuffer(str2);
            sb2.append("@");
            sb2.append(cm.getTargetAddress());
            String sendto = sb2.toString();
            long startTime = System.currentTimeMillis();
            SmtpTest smtp = new SmtpTest();   
            // The overall timeout in seconds is split into two equal halves in milliseconds, one
            // for SMTP and one for POP3, after holding back one second for the pause between them.
            // With a timeout of 5 this gives (5-1)*1000/2 = 2000 ms for each protocol.
            int timeout = (cm.getTimeout()-1)*1000/2;
            TestResult result = smtp.send(cm.getTargetAddress(), cm.getSmtpPort(),timeout, sendfrom,sendto,cm.message);
            int responseTime = result.getResponseTime();
            // A response time of zero or less from SmtpTest counts as failure. The POP3 step is
            // skipped, and the message and severity from SmtpTest are kept unless an error was
            // recorded first.
            if (responseTime <= 0) {
                String errMessage = result.getMessageToMgr();
                int sev = result.getTestSeverity();
                cm.setTestResults(errMessage,sev,responseTime, false);
                return;
            }
            cm.sendTime = System.currentTimeMillis() - startTime;
            try{
            // Waits one second before polling the mailbox. This second is counted in popTime and
            // responseTime.
            Thread.currentThread().sleep(1000);
            }catch(InterruptedException st){}
            Pop3Test pop = new Pop3Test(); 
            result = pop.mail(cm.getTargetAddress(), cm.getPopPort(),timeout,cm.userName,cm.passWord,cm.getMessage());
            responseTime = result.getResponseTime();
             if (responseTime <= 0) {
                    String errMessage = result.getMessageToMgr();
                    int sev = result.getTestSeverity();
                    cm.setTestResults(errMessage,sev,responseTime, false);
                    return;
              }
              // popTime is the total elapsed time minus the send time, so it includes the
              // one-second pause. If the send took 300 ms and the total is 1800 ms, popTime is
              // 1500.
              cm.popTime = System.currentTimeMillis() - startTime - cm.sendTime ;
              // The only place responseTime becomes non-negative. test() treats that as success.
              cm.responseTime  = System.currentTimeMillis() - startTime ;
        }
    };

    /** 
     * The main function
     *
     * @param arg      Command line arguments. With '?' or 'help' as any of
     * the arguments in the command line, would print the following
     *                  <PRE>
     * Usage : java MailTest -options    
     *                 
     *    where options include:
     *
     *                 -targetAddress    <the targetAddress to query - Mandatory>
     *                 -timeout        <timeout in sec - Default 5 secs>
     *                 -smtpPort        <The Smtp Port of the server>
     *                 -popPort        <The Pop Port of the server>
     *                 -userName        <The user name>
     *                 -passWord        <The password for the user>
     *                 -message        <The message to be sent>
     *                 -retries        <No of times to perform the test  - Default 1>
     *                 -?  or  -help        print this help message
     *                 </PRE>
     */
    public static void main(String arg[]) {
        String args = 
              "Usage: java MailTest "
            + " [-options]\n\n"
            + "where options include:\n"
            + "\t-targetAddress\t<the targetAddress to query - Mandatory>\n"
            + "\t-timeout\t\t<timeout in sec - Default 5 secs>\n"
            + "\t-smtpPort\t\t<The Smtp Port of the server>\n"
            + "\t-popPort\t\t<The Pop Port of the server>\n"
            + "\t-userName\t\t<The user name>\n"
            + "\t-passWord\t\t<The password for the user>\n"
            + "\t-message\t\t<The message to be sent>\n"
            + "\t-retries \t\t<No of times to perform the test"
            + "  - Default 1> \n"
            + "\t-? -help\t\tprint this help message\n";
        int retries = 1;
        Parse parse = new Parse();
        parse.setMessage(args);
        Properties props = parse.parseCmdLineArgs(arg);
        // If the arguments yield no properties, nothing is run.
        if (props == null) {
            return;
        }
        MailTest mail = new MailTest();
        String str = null;
        if ((str = props.getProperty("targetAddress")) != null) {
            mail.setTargetAddress(str);
        } else {
            // When an option is missing, the built-in defaults are used: target "mail-server1",
            // timeout 5, ports 25 and 110, user and password "mailuser", message "Hello".
            mail.setTargetAddress("mail-server1");
        }
        if ((str = props.getProperty("timeout")) != null) {
            try {
                // A value that is not a number stops the program after printing the stack trace.
                mail.setTimeout(Integer.parseInt(str));
            } catch(Exception ex) {
                ex.printStackTrace();
                return;
            }
        } else {
            mail.setTimeout(5);
        }
        if ((str = props.getProperty("smtpPort")) != null) {
            try {
                mail.setSmtpPort(Integer.parseInt(str));
            } catch(Exception ex) {
                ex.printStackTrace();
                return;
            }
        } else {
            mail.setSmtpPort(25);
        }        
        if ((str = props.getProperty("popPort")) != null) {
            try {
                mail.setPopPort(Integer.parseInt(str));
            } catch(Exception ex) {
                ex.printStackTrace();
                return;
            }
        } else {
            mail.setPopPort(110);
        }
        if ((str = props.getProperty("userName")) != null) {
            mail.setUsername(str);
        } else {
            mail.setUsername("mailuser");
        }
        if ((str = props.getProperty("passWord")) != null) {
            mail.setPassWord(str);
        } else {
            mail.setPassWord("mailuser");;
        }
        if ((str = props.getProperty("message")) != null) {
            mail.setMessage(str);
        } else {
            mail.setMessage("Hello");
        }

        if ((str = props.getProperty("retries")) != null) {
            try {
                retries = Integer.parseInt(str);
            } catch(Exception ex) {
                ex.printStackTrace();
                return;
            }
        } 
        // The same MailTest is reused on every pass. Each run resets its own results in
        // performMailTest.
        for (int i = 0 ; i < retries; i++) {
            TestResult res = null;
            try {
                res = mail.test();
            } catch(Exception ex) {}
            System.out.println("MailTest Error Message "+ mail.errorMessage);
            System.out.println("MailTest Severity "+ mail.errorSeverityInt);
            System.out.println("MailTest response time "+ mail.responseTime);
            System.out.println("MailTest Result "+ res.getTestSucceded());
        }
    }
}
