/*
 * Status-poll test that sends one SNMP GET or GET-NEXT for a comma-separated list of OIDs and
 * reports the round-trip time and the values it got. query() performs the request, filling retVal
 * position by position with oidArr and building the message text. test() turns the returned time
 * into the result, using -1 to mean failure, and copies each value that was read into the result
 * as a user property keyed by its OID. The settings travel through get/setProperties.
 */
package com.adventnet.nms.appln.services.server;

import com.adventnet.nms.applnfw.statuspoll.server.TestData;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.adventnet.nms.extranet.utils.server.Parse;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.util.Properties;
import java.util.StringTokenizer;

public class SnmpQueryTest extends TestData {

    private String snmpCommunity = "public";
    private int snmpPort = 161;
    private int snmpRetries = 0;    
    /**
     * Used only when no OID list was set before the first query.
     */
    private String oid = "1.1.0";
    private String command = "GET";
    private String[] oidArr = null;  
    
    private int errorSeverityInt = -1;
    private String errorMessage = null;
    /**
     * Milliseconds from the start of query() to the reply, or -1 on failure; query() returns it
     * cast to int.
     */
    private long diffTime = -1;
    /**
     * Parallel to oidArr: retVal[i] is the value read for oidArr[i], or null.
     */
    private String[] retVal = null;
    
    public TestResult test() {
        int response_time=-1;
        errorSeverityInt = -1;
        errorMessage = "";
        TestResult result = new TestResult();	
	response_time = query();
	// query() returns -1 on every failure path, so any non-negative time counts as success,
	// including 0 ms.
	if(response_time >= 0) {   
	    result.setTestSucceded(true);	    
	    for(int i=0; i < oidArr.length; i++) {
	        if( retVal[i] != null) {
	           result.addUserProperty(oidArr[i], retVal[i]);
	        }
	    }
	} else {
	    result.setTestSucceded(false);
	    result.setTestSeverity(errorSeverityInt);
	}
	result.setResponseTime(response_time);	
	result.setMessageToMgr(errorMessage);
	return result;
    }
    public int query() {
       // Timing starts before the target is built, so setup time is included in the reported
       // response time.
       long startTime = System.currentTimeMillis();
       SnmpTarget t = null;
       SnmpVar[] startVal;
       StringBuffer sBuff = new StringBuffer(100);
       int i = 0;
       if (oidArr == null) {
         setOidList(oid);
       }
       t = new SnmpTarget();
       t.setTargetHost(getTargetAddress());
       t.setTargetPort(getSnmpPort());
       t.setTimeout(getTimeout());
       t.setRetries(getSnmpRetries());
       t.setAttemptPartial(true);
       t.setCommunity(getSnmpCommunity());
       t.setObjectIDList(oidArr);
       startVal = null;
       // Null or "GET" sends a get, "GET-NEXT" sends a get-next, and any other command fails with
       // severity 1.
       if (command!=null && !command.equals("GET")){
         if (command.equals("GET-NEXT")){
            startVal = t.snmpGetNextVariables();
         }
         else {
           errorMessage = "Invalid Command";
           diffTime=-1;
           errorSeverityInt = 1;
           t.releaseResources();
           return (int) diffTime;
          }
        }
       else {
         startVal = t.snmpGetVariables();
       }
       long endTime = System.currentTimeMillis();
       diffTime = endTime - startTime;
       // A null result means the whole request failed. Each exit path releases the target's
       // resources before returning.
       if (startVal == null) {
         errorMessage = t.getErrorString();
         diffTime =-1;
         errorSeverityInt = 1;
         t.releaseResources();
         return (int) diffTime;
       }
       else  {
          retVal = new String[startVal.length];
          for (i = 0; i < startVal.length; i++) {
            // A variable that prints as "NULL" is stored as null in retVal and noted in the
            // message, but it does not make the test fail.
            if (!"NULL".equals(startVal[i].toString())) {
                retVal[i] = (startVal[i].getVarObject().toString());
                sBuff.append("Value of OID: ");
                sBuff.append(oidArr[i]);
		sBuff.append(" is ");
                sBuff.append(retVal[i]);
            }
           else {
                retVal[i]=null;
                sBuff.append("oid variable: ");
                sBuff.append(oidArr[i]);
                sBuff.append("could not be obtained");
           }
          }
       }
       errorMessage = sBuff.toString();
       t.releaseResources();
       return (int) diffTime;
    }

    public String getSnmpCommunity() {
        return snmpCommunity;
    }

    public void setSnmpCommunity(String snmpCommunity) {
	
        if (snmpCommunity != null) {
            this.snmpCommunity = snmpCommunity;
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        if (command != null) {
            this.command = command;
        }
    }

    public String[] getOidList() {
        return oidArr;
    }

    public void setOidList(String oid) {
	if (oid == null) {
	    return;
	}
        // StringTokenizer skips empty tokens, so ".1.2,,.1.3," yields two OIDs, ".1.2" and ".1.3".
        // A null argument leaves the current list unchanged.
        StringTokenizer st = new StringTokenizer(oid, ",");
        oidArr = new String[st.countTokens()];
        for(int i=0; i < oidArr.length; i++) {
           oidArr[i] = (String) st.nextElement();
        }
    }
    

    public int getSnmpPort() {
        return snmpPort;
    }

    public void setSnmpPort(int p) {
        this.snmpPort = p;
    }

    public int getSnmpRetries() {
        return snmpRetries;
    }

    public void setSnmpRetries(int r) {
        this.snmpRetries = r;
    }

    public Properties getProperties() {
	    Properties p = super.getProperties();

	    if (snmpCommunity != null) {
		p.put("snmpCommunity", snmpCommunity);
	    }
	    p.put("snmpPort", String.valueOf(snmpPort));
	    p.put("snmpRetries", String.valueOf(snmpRetries));
	    if (oidArr != null) {
                // Each OID is followed by a comma, so [".1.2", ".1.3"] is stored as ".1.2,.1.3,";
                // setOidList drops the empty last token when it reads this back.
                StringBuffer oids = new StringBuffer();
                for(int i=0; i < oidArr.length; i++) {
                  oids.append(oidArr[i]+",");
                }
                p.put("oidList", oids.toString());
	    }
	    if (command != null) {
		p.put("command", command);
	    }
	    return p;
    }

    public void setProperties(Properties properties) {
	    String s = null;

	    if ((s = (String)properties.remove("snmpCommunity")) != null) {
		setSnmpCommunity(s);
	    }
	    if ((s = (String)properties.remove("oidList")) != null) {
		setOidList(s);
	    }
	    if ((s = (String)properties.remove("command")) != null) {
		setCommand(s);
	    }
	    if ((s = (String)properties.remove("snmpPort")) != null) {
		setSnmpPort(Integer.parseInt(s.trim()));
	    }
	    if ((s = (String)properties.remove("snmpRetries")) != null) {
		setSnmpRetries(Integer.parseInt(s.trim()));
	    }
	    /////////////////// legacy //////////////////////
	    if ((s = (String)properties.remove("community")) != null) {
		setSnmpCommunity(s);
	    }
	    /////////////////// legacy end //////////////////
	    super.setProperties(properties);
    }

    /**
     * Command-line entry: parses the options, runs one test and prints the message and severity.
     */
    public static void main(String[] argv) {
        String usage =
"Usage: java SnmpQueryTest -command <command> [-options]\n" +
"\nwhere options include:\n" +
"\t-targetAddress    <host to do snmp query >\n" +
"\t-snmpPort         <The snmp port of the host>\n" +
"\t-timeout          <The time out value>\n" +
"\t-command\t\t   <The Snmp command to be executed>\n" +
"\t-snmpRetries      <The retries>\n" +
"\t-oidList \t\t   <The comma separated oids>\n" +
"\t-? -help       print this help message";

        Parse p = new Parse();
        p.setMessage(usage);
        Properties properties =	p.parseCmdLineArgs(argv);
        if (properties == null) {
	    return;
        }
        SnmpQueryTest t = new SnmpQueryTest();
        t.setProperties(properties);
        try {
           t.test();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
	System.out.println("SnmpTest message "+t.errorMessage);
	System.out.println("SnmpTest severity "+t.errorSeverityInt);
    }
}
