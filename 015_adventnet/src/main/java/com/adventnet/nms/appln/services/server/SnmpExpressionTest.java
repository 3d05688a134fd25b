/*
 * Status-poll test that reads the OIDs named in an arithmetic expression from one SNMP agent and
 * evaluates the expression over the returned values. setExpression converts the expression to
 * postfix form through the shared parser. test() then calls getSnmpVals, which builds an
 * SnmpTarget, takes the OID list from the parser's variables table, writes the fetched values back
 * into that table and evaluates the postfix form. Results and failure details pass back through
 * the errorMessage and errorSeverityInt fields, which test() resets on each run. Properties
 * round-trip the settings to the poller.
 */
package com.adventnet.nms.appln.services.server;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.statuspoll.server.TestData;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.adventnet.nms.extranet.utils.server.ExpressionParser;
import com.adventnet.nms.extranet.utils.server.Parse;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SnmpExpressionTest extends TestData {

        /**
         * Set only on failure paths: 4 when a value is not numeric, 1 when no value could be read,
         * otherwise left at -1.
         */
        private int errorSeverityInt = -1;
        private String errorMessage = null;
        private int snmpRetries = 0;

        private String snmpCommunity = "public";
        private String command = "GET";
        private int snmpPort = 161;

        /**
         * Holds both the postfix conversion and the variable table, so setExpression must run
         * before test() on the same instance.
         */
        ExpressionParser parser = null;
        private String postfixString;
        private String expression;


       public SnmpExpressionTest() {
            parser = new ExpressionParser();
       }

       public TestResult test() {
            Object o = null;
            int responseTime = -1;
            errorSeverityInt = -1;
            errorMessage = "";
            TestResult result = new TestResult();
            // postfixString is non-null only after setExpression received a non-null expression,
            // so a test with no expression fails here without any SNMP traffic.
            if(postfixString!=null) {
               o = getSnmpVals(getTargetAddress(),getSnmpCommunity(),getSnmpPort(),getSnmpRetries());

               if(o!=null) {
                    // The evaluated expression value, truncated to int, is what gets reported as
                    // response time; for example 12.7 becomes 12.
                    responseTime = ((Float)o).intValue();
                    result.setResponseTime(responseTime);
                    errorMessage = "The value of OID Expr is: "+o;
                    result.setTestSucceded(true);
               } else {
                    result.setResponseTime(responseTime);
                    result.setTestSucceded(false);
                    // Here the severity is whatever getSnmpVals set: 1 or 4, or -1 for an invalid
                    // command or no response.
                    result.setTestSeverity(errorSeverityInt);
                    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("SnmpExpression failed//target: ")+
                    getTargetAddress()+"//"+errorMessage, null);
               }
               result.setMessageToMgr(errorMessage);

            } else {
               result.setResponseTime(-1);
               result.setTestSucceded(false);
               // A missing expression is always reported with severity 3.
               result.setTestSeverity(3);
               result.setMessageToMgr(errorMessage);
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("SnmpExpression Failed")+getTargetAddress(), null);
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("SnmpExpression failed//target: ")+
                   getTargetAddress()+"//"+errorMessage, null);
            }
	    return result;
       }

       /**
        * Returns the expression value, or null after filling errorMessage. r is the retry count
        * passed straight to the target.
        */
       private Float getSnmpVals(String targetAddress, String community, int snmpPort, int r) {
            SnmpVar[] v = null;
            SnmpTarget target = null;
            target = new SnmpTarget();
            target.setTimeout(getTimeout());
            target.setTargetHost(targetAddress);
            target.setAttemptPartial(true);
            target.setTargetPort(snmpPort);
            target.setCommunity(community);
            target.setRetries(r);

            Hashtable variablesTable = parser.getVariablesHash();

            // Sized from the table before any key is removed, so every variable name, with or
            // without a leading dot, keeps its slot in the request list.
            String[] oid = new String[variablesTable.size()];

            // Every variable is queried as an OID; keys not starting with '.' are dropped from the table
            int i = 0;
            for(Enumeration e = variablesTable.keys(); e.hasMoreElements();) {
               String tmpVar =(String) e.nextElement();
               oid[i] = tmpVar;

               if(!oid[i].startsWith(".")) {
                  variablesTable.remove(tmpVar);
               }
               i++;
            }

            try {
                target.setObjectIDList(oid);
            } catch (Exception ex) {
               for(int k=0;k<oid.length;k++) {
                  ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("OID IS: ")+oid[k], null);
               }
               ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception : "), ex);
            }
            // Null or "GET" sends a get, "GET-NEXT" sends a get-next, and any other command fails
            // with no request sent.
            if(command!=null && !command.equals("GET")) {
                if(command.equals("GET-NEXT")) {
                    v = target.snmpGetNextVariables();
                } else {
                    errorMessage = "invalid Command";
                    return null;
                }
            } else {
                v = target.snmpGetVariables();
            }
            // A null result means the whole request failed; the target's error text becomes the
            // message.
            if(v==null) {
                errorMessage = target.getErrorString();
                return null;
            }
            String[] outPut = new String[v.length];

            boolean atLeastAVarAvailable = false;
            for (i = 0; i < v.length; i++) {
                    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("The value is:")+v[i].toString(), null);
                    // A variable printing as "NULL" counts as unread and leaves a null in its
                    // slot. One readable variable is enough to go on to evaluation.
                    if (!"NULL".equals(v[i].toString())) {
                        outPut[i]= (v[i].getVarObject().toString());
                        atLeastAVarAvailable = true;
                    } else {
                        outPut[i]=null;
                    }
            }
            // Put the fetched values into the parser's variables and evaluate the expression
            float finalVal = 0f;
            if(atLeastAVarAvailable) {
                for(i=0;i<oid.length;i++) {
                    // Values are written back under the same names, in request order, so the
                    // parser can substitute them for the variables of the expression.
                    variablesTable.put(oid[i].toString(),outPut[i]);
                }
                parser.setVariablesHash(variablesTable);
                try {
                    finalVal=(float)parser.evaluateExpr(postfixString);
                }catch(NumberFormatException nfe) {
                    errorMessage = "One of the Variables is not a Valid value ";
                    errorSeverityInt = 4;
                    return null;
                }
                errorMessage = parser.getErrorMessage();
                return (new Float(finalVal));
            } else {
               // Every variable came back as "NULL", so there is nothing to evaluate.
               errorMessage = "Cannot get snmp values from "+ targetAddress +" : " + target.getErrorString();
               errorSeverityInt = 1;
               return null;
            }
       }
        public void setSnmpPort(int snmpPort) {
           this.snmpPort = snmpPort;
       }
       public int getSnmpPort() {
           return snmpPort;
       }
       public void setExpression(String expression) {
             // A null expression is ignored, which keeps the earlier expression and its postfix
             // form.
             if(expression != null) {
                this.expression = expression;
                postfixString = parser.convertToPostFix(this.expression);
             }
       }
       public String getExpression() {
           return expression;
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

        public int getSnmpRetries() {
            return snmpRetries;
        }

        public void setSnmpRetries(int r) {
            this.snmpRetries = r;
        }


        /**
         * Adds this test's keys to the superclass properties. The port and retries are always
         * written as strings; community, command and expression are written only when they are
         * non-null.
         */
        public Properties getProperties() {
	    Properties p = super.getProperties();

	    if (snmpCommunity != null) {
		p.put("snmpCommunity", snmpCommunity);
	    }
	    p.put("snmpPort", String.valueOf(snmpPort));
	    p.put("snmpRetries", String.valueOf(snmpRetries));
	    if (command != null) {
		p.put("command", command);
	    }
            if(expression != null) {
                p.put("expression",expression);
            }

	    return p;
        }

        /**
         * Each recognised key is removed before the rest goes to the superclass. The port is read
         * from "snmpPort" and from the lowercase legacy key "snmpport".
         */
        public void setProperties(Properties properties) {
	    String s = null;

	    if ((s = (String)properties.remove("snmpCommunity")) != null) {
		setSnmpCommunity(s);
	    }
	    if ((s = (String)properties.remove("command")) != null) {
		setCommand(s);
	    }
	    if ((s = (String)properties.remove("snmpRetries")) != null) {
		setSnmpRetries(Integer.parseInt(s.trim()));
	    }
            if ((s = (String)properties.remove("expression")) != null) {
		setExpression(s.trim());
	    }
	    if ((s = (String)properties.remove("snmpPort")) != null) {
		setSnmpPort(Integer.parseInt(s.trim()));
	    }

	    /////////////////// legacy //////////////////////
	    if ((s = (String)properties.remove("community")) != null) {
		setSnmpCommunity(s);
	    }
	    if ((s = (String)properties.remove("snmpport")) != null) {
		setSnmpPort(Integer.parseInt(s.trim()));
	    }
	    /////////////////// legacy end //////////////////


	    super.setProperties(properties);
        }

	/**
	 * Command-line entry: parses the options into properties, runs one test and prints the
	 * message, severity, response time and outcome.
	 */
	public static void main(String[] argv) {
	    String usage =
"Usage: java SnmpExpressionTest -command <command> [-options]\n" +
"\nwhere options include:\n" +
"\t-targetAddress    <host to do snmp query >\n" +
"\t-snmpPort         <The snmp port of the host>\n" +
"\t-timeout          <The time out value>\n" +
"\t-command\t\t   <The Snmp command to be executed>\n" +
"\t-snmpRetries      <The retries>\n" +
"\t-expression \t   <The expression>\n" +
"\t-? -help       print this help message";

        	Parse p = new Parse();
	        p.setMessage(usage);
        	Properties properties =	p.parseCmdLineArgs(argv);
	        if (properties == null) {
        	   return;
	        }
        	SnmpExpressionTest t = new SnmpExpressionTest();
	        t.setProperties(properties);

                TestResult result = null;
        	try {
	            result = t.test();
        	} catch (Exception ex) {
	            ex.printStackTrace();
        	}
		System.out.println("SnmpTest message "+t.errorMessage);
		System.out.println("SnmpTest severity "+t.errorSeverityInt);
                System.out.println("Response time "+result.getResponseTime());
                System.out.println("Test Result "+result.getTestSucceded());
	}


}
