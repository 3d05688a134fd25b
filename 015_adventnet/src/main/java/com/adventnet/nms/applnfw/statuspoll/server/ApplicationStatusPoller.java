/*
 * Runs the configured application test for a discovered service object during a status poll and
 * turns the outcome into topology events. test looks up the service's resource type in the table
 * that StatusPollXmlParser loads. It then fills "$name" placeholders from the object's discovery
 * properties, creates the named TestData class and runs it. The result is judged by the test's own
 * severity, by a threshold on the response time or on a chosen result property, or as a failure.
 * An event is raised only when the new severity differs from the object's current one, and
 * generateEvent holds non-clear events back until the failure count reaches the object's failure
 * threshold.
 */
package com.adventnet.nms.applnfw.statuspoll.server;

import com.adventnet.nms.applnfw.discovery.server.model.InetService;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.extranet.threshold.common.ThresholdData;
import com.adventnet.nms.extranet.threshold.server.ThresholdHandler;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoDB;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class ApplicationStatusPoller implements UserTester{

    public ApplicationStatusPoller()
    {
    }

    /** The topology's status poll of an object whose tester is "usertest" with this class. */
    public int test(String name, Properties properties, TopoDB topodb)
    {
        // Any exception from the lookup, or from the poll below, is logged and yields -1.
        try
        {
            return test(topodb.getByName(name), topodb);
        }
        catch (Exception e)
        {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot read the object to test ") + name, e);
            return -1;
        }
    }

    /**
     * Returns the Clear severity only when the object cannot be tested: it is not an InetService,
     * it has no resource type, or it has no configuration. Once a test has been attempted, every
     * path returns -1, and status changes travel through the events raised along the way.
     */
    public int test(ManagedObject mo, TopoAPI topoapi)
    {
        String resourceType = mo.getType();
        String message = "";
        Object moLock = null;
        // Holds the event fields shared by every branch; each branch adds severity and text before
        // handing it to generateEvent.
        Properties trapProps = new Properties();
        trapProps.setProperty("time",(new Long(System.currentTimeMillis())).toString());
        trapProps.setProperty("source",mo.getName());
        trapProps.setProperty("entity",mo.getName());
        trapProps.setProperty("category","Topology");
        ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("---------------------\tStatus Poll\t-----------------------------"),4);
        ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Object Name\t:")+mo.getName(),4);
        String defaultText=null;
        // Only InetService objects carry a target address and discovery properties, so anything
        // else is left Clear without testing.
        if(!(mo instanceof InetService)){
            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("The ManagedObject "+mo.getName()+" is not a Inet Service"),3);
            return SeverityInfo.getInstance().getValue("Clear");
        }
        InetService inetService = (InetService)mo;
	String serviceName = inetService.getTargetAddress();
	String targetName = inetService.getTargetName();
        trapProps.setProperty("node",targetName);
        ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Properties of the Object"),4);
        ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("\t\t Resource Type    : "+resourceType),4);
        if(resourceType==null){
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("ResourceType is null for the ManagedObject ")+ mo, null);
            return SeverityInfo.getInstance().getValue("Clear");
        }
        // The severity currently recorded for the entity; values outside 1..5 become -1, meaning
        // none is known. Every branch below compares against it, so an unchanged severity raises
        // no further event.
        int defaultSeverity = NmsWrapperUtil.getSeverityForEntity(mo.getName());
        if(defaultSeverity < 1 || defaultSeverity > 5)
            defaultSeverity = -1;
            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("\t\t Severity\t   : "+defaultSeverity),4);
        try{
            Hashtable configProfilerTable = StatusPollXmlParser.getInstance().getTestProperties(resourceType);
            if(configProfilerTable == null){
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("No Test Properties object present for the ManagedObject ")+ mo.getName(), null);
                return SeverityInfo.getInstance().getValue("Clear");
            }
            // The substitution below writes into this clone, so the parser's shared table for this
            // resource type keeps its "$" placeholders for the next object of the same type.
            Properties resourcetestProperties = (Properties)configProfilerTable.clone();
            // The toString check skips substitution when no key or value contains "$"; replacement
            // values come from the InetService's discovery properties.
            if(resourcetestProperties.toString().indexOf("$")!=-1)
               resourcetestProperties = substituteDiscArgs(resourcetestProperties,inetService.getProperties());
            String classname = (String)resourcetestProperties.get("testClassName");
            // The class named by testClassName must have a public no-argument constructor and be a
            // TestData. A missing or wrong class throws here and ends in the catch below, which
            // raises Major.
            TestData TestData = (TestData)Class.forName(classname).newInstance();
            TestData.setTargetAddress(serviceName);
            TestData.setProperties(resourcetestProperties);
            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("TestData Properties are    :")+TestData.getProperties(),4);
            TestResult tResult = TestData.test();
            if(tResult != null)
                message = tResult.getMessageToMgr();
            if(message==null)
                message="";
            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Test Result Properties "),4);
            // A null result counts as a failed test: Major is raised unless the object is already
            // Major, so repeated polls do not raise it again.
            if(tResult == null){
                ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Null is returned during the Testing for the ManagedObject ")+mo.getName(),3);
                if(defaultSeverity != SeverityInfo.getInstance().getValue("Major")){
                    trapProps.setProperty("severity",Integer.toString(SeverityInfo.getInstance().getValue("Major")));
                    trapProps.setProperty("text",NmsUtil.GetString("Test Failed."));
                    generateEvent(mo, SeverityInfo.getInstance().getValue("Major"), trapProps,topoapi);
                }
                return -1;
            }
            int testSeverity = tResult.getTestSeverity();
            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("\t\t   Severity\t \t: ")+testSeverity,4);
            // A test severity in 1..5 takes precedence over thresholds. Example: with current
            // severity 2, a test severity of 2 raises nothing, while 5 raises an event with 5 and
            // the test's message. A clear result for an object with no known severity is dropped.
            if(testSeverity > 0 && testSeverity <= 5)
            {
                if(defaultSeverity == -1 && NmsWrapperUtil.getSeverityInfo().isClear(testSeverity))
                    return -1;
                if(testSeverity != defaultSeverity)
                {
                    trapProps.setProperty("text",message);
                    trapProps.setProperty("severity",Integer.toString(testSeverity));
                    generateEvent(mo, testSeverity, trapProps,topoapi);
                }
                return -1;
            }
            // Without a usable severity, a succeeded test is measured against a threshold, and a
            // failed one falls through to the Major event at the end.
            if(tResult.getTestSucceded())
            {
                int thresholdValue = -1;
                long responseTime = -1L;
                String applyThresholdOver = TestData.getApplyThresholdOver();
                // applyThresholdOver names a result property to measure instead of the response
                // time. A missing or non-numeric value falls back to the response time and renames
                // the measured parameter for the message.
                if(applyThresholdOver!=null && !(applyThresholdOver.equalsIgnoreCase("responseTime")))
                {
                    String thresholdUserProperty = tResult.getUserProperty(applyThresholdOver);
                    if(thresholdUserProperty==null)
                    {
                        ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Since the value for the field ")+applyThresholdOver+NmsUtil.GetString(" is null for test ")+TestData.getTestName()+NmsUtil.GetString(" performance will be based on the Response Time Returned from the test"),3);
                        responseTime = tResult.getResponseTime();
                        applyThresholdOver = "responseTime";
                    } else
                    {
                        try
                        {
                            double testPropertyDouble = Double.parseDouble(thresholdUserProperty.trim());
                            // Property values are rounded to whole numbers for the threshold
                            // check, e.g. "12.6" becomes 13.
                            responseTime = Math.round(testPropertyDouble);
                        }
                        catch(NumberFormatException e)
                        {
                            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Number Format Exception in applyThresholdOver value. Applying thereshold over responseTime"),3);
                            responseTime = tResult.getResponseTime();
                            applyThresholdOver = "responseTime";
                        }
                    }
                } else
                {
                    responseTime = tResult.getResponseTime();
                    applyThresholdOver = "responseTime";
                }
                String unit = "";
                // Only TransferRate gets Bytes/sec; every other measured property, not just the
                // response time, is labelled ms in the message.
                if(applyThresholdOver.trim().equals("TransferRate"))
                    unit = "Bytes/sec";
                else
                    unit = "ms";
                ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("\t\t   Response time\t: ")+responseTime,4);
                String thresholdName = TestData.getThresholdName();
                // With no threshold name, the measurement is only logged and no event is raised.
                if(thresholdName!=null && !thresholdName.equals(""))
                {
                    ThresholdData thresholdData = ThresholdHandler.getInstance().getThresholdData(thresholdName);
                    // applyThreshold receives the current severity and returns the new one; a
                    // result of -1, or one equal to the current severity, raises no event.
                    int calculatedThresholdSeverity = ThresholdHandler.getInstance().applyThreshold(thresholdData, responseTime, defaultSeverity);
                    ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Calculated Threshold is\t\t: ")+calculatedThresholdSeverity,4);
                    if(defaultSeverity == -1 && NmsWrapperUtil.getSeverityInfo().isClear(calculatedThresholdSeverity))
                        return -1;
                    if(calculatedThresholdSeverity != -1 && calculatedThresholdSeverity != defaultSeverity)
                    {
                        // For a clear result the message quotes the threshold value of the last
                        // entry in the threshold's severity list; otherwise it quotes the value
                        // for the calculated severity.
                        int sev[] = thresholdData.getSeverities();
                        if(NmsWrapperUtil.getSeverityInfo().isClear(calculatedThresholdSeverity))
                        {
                            thresholdValue = thresholdData.getThresholdValue(sev[sev.length - 1]);
                            defaultText = NmsUtil.GetString("Service clear. ")+message;
                        } else
                        {
                            thresholdValue = thresholdData.getThresholdValue(calculatedThresholdSeverity);
                            int thresholdType = thresholdData.getThresholdType();
                            // Threshold type 1 is reported as exceeding the value and type 2 as
                            // falling below it. When the value or the type is -1, the message
                            // names the threshold level instead.
                            if(thresholdValue != -1 && thresholdType != -1){
                                if(thresholdType == 1)
                                    defaultText = NmsUtil.GetString("Parameter ")+
                                                  applyThresholdOver+
                                                  NmsUtil.GetString(" has exceeded the threshold value ")+
                                                  thresholdValue+
                                                  NmsUtil.GetString(". Current value : ")+
                                                  responseTime+
                                                  " "+
                                                  unit;
                                else
                                if(thresholdType == 2){
                                    defaultText = NmsUtil.GetString("Parameter ")+
                                                  applyThresholdOver+
                                                  NmsUtil.GetString(" has decreased below the threshold value ")+
                                                  thresholdValue+ NmsUtil.GetString(". Current value : ")+
                                                  responseTime+" "+unit;
                                }
                            }else{
                                defaultText = NmsUtil.GetString("Parameter ")+
                                              applyThresholdOver+
                                              NmsUtil.GetString(" has exceeded level ")+
                                              thresholdData.getThresholdName();
                            }
                        }
                        trapProps.setProperty("severity",Integer.toString(calculatedThresholdSeverity));
                        trapProps.setProperty("text",defaultText);
                        generateEvent(mo, calculatedThresholdSeverity, trapProps,topoapi);
                    }
                    return -1;
                }
                ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Threshold is not configured for the service  ")+mo.getType(),3);
                return -1;
            }
            // Reached when the test failed and reported no severity in 1..5; Major is raised with
            // the test's own message unless the object is already Major.
            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Test not succeded and the testSeverity may be out of range(<0 and>5"),3);
            if(defaultSeverity != SeverityInfo.getInstance().getValue("Major")){
                trapProps.setProperty("severity",Integer.toString(SeverityInfo.getInstance().getValue("Major")));
                trapProps.setProperty("text",tResult.getMessageToMgr());
                generateEvent(mo, SeverityInfo.getInstance().getValue("Major"), trapProps,topoapi);
            }
            return -1;
        }
        catch(Throwable ex)
        {
            // Any error from configuration, reflection or the test itself is treated as a failed
            // test and raises Major, unless the object is already Major.
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error during conducting the Test ")+ex, ex);
            if(defaultSeverity != SeverityInfo.getInstance().getValue("Major")){
                trapProps.setProperty("severity",Integer.toString(SeverityInfo.getInstance().getValue("Major")));
                trapProps.setProperty("text",NmsUtil.GetString("Test Failed."));
                generateEvent(mo, SeverityInfo.getInstance().getValue("Major"), trapProps,topoapi);
            }
            return -1;
        }
    }

    /**
     * Replaces each value that starts with "$" with the InetService discovery property named by
     * the rest of the value. An absent property leaves the value as is and logs a warning. Only
     * whole-value placeholders are handled here, unlike substituteFields.
     */
    private Properties replaceDollarValues(Properties testProperties, InetService dports)
    {
        Collection col = testProperties.values();
        java.util.Enumeration enumeration = testProperties.keys();
        String temp = null;
        for(Iterator iter = col.iterator(); iter.hasNext();)
        {
            String value = (String)iter.next();
            String key = (String)enumeration.nextElement();
            if(value.startsWith("$"))
            {
                temp = value.substring(1, value.length());
                String discVal = (String)dports.getProperties().get(temp);
                if(discVal != null)
                    testProperties.put(key, discVal);
                else
                {
                    ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("The Dollar value for the key ")+key+NmsUtil.GetString(" is not present."),2);
                    ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("May cause fatal error during test."),2);
                }
            }
        }

        return testProperties;
    }

    /**
     * Runs substituteFields on each value that contains "$" and writes the result back into the
     * same Properties, which is why test passes a clone.
     */
    private Properties substituteDiscArgs(Properties testProperties, Properties dports)
    {
        for(java.util.Enumeration enumeration = testProperties.keys(); enumeration.hasMoreElements();)
        {
            String key = (String)enumeration.nextElement();
            String value = testProperties.getProperty(key);
            if(value.indexOf("$") != -1)
                testProperties.put(key, substituteFields(value, dports));
        }

        return testProperties;
    }

    // Replaces each "$name" token with the matching discovery property; a backslash copies the next token as is.
    private String substituteFields(String inputTemplate, Properties dports)
    {
        StringBuffer sb = new StringBuffer(inputTemplate.length());
        StringTokenizer st = new StringTokenizer(inputTemplate, "$\\\t\n :;/", true);
        String token;
        if(!st.hasMoreTokens())
            return sb.toString();
        token = st.nextToken();
        while(true)
        {
            if(token.equals("\\"))
            {
                // A trailing backslash or "$" with nothing after it is dropped.
                if(!st.hasMoreTokens())
                    break;
                // Example: "\$x" yields the literal "$x", because the escaped "$" is appended and
                // then "x" is read as a plain token.
                sb.append(st.nextToken());
            }
            else
            if(token.equals("$"))
            {
                if(!st.hasMoreTokens())
                    break;
                String temp = st.nextToken();
                String discVal = dports.getProperty(temp);
                if(discVal != null)
                    sb.append(discVal);
                else
                {
                    // An unknown name is kept without its "$", so "$dbname" with no such property
                    // becomes "dbname".
                    sb.append(temp);
                    ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("The Dollar value for the key ")+temp+NmsUtil.GetString(" is not present."),2);
                    ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("May cause fatal error during test."),2);
                }
            }
            else
            {
                sb.append(token);
            }
            if(!st.hasMoreTokens())
                break;
            token = st.nextToken();
        }
        return sb.toString();
    }

    /**
     * A clear severity is emitted at once and resets the failure count. Any other severity adds
     * one to the count and is emitted only when the count equals the failure threshold exactly.
     * With threshold 3, the first two failing polls are silent and the third emits and resets the
     * count to 0.
     */
    private void generateEvent(ManagedObject mo, int severity, Properties trapProps,TopoAPI topoapi)
    {
        ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("Generating the event for the ManagedObject ")+mo.getName()+" with the severity "+severity,4);
        trapProps.setProperty("severity",Integer.toString(severity));
        if(SeverityInfo.getInstance().isClear(severity)){
            generateEventAndUpdateObject(mo, severity, trapProps);
        }else{
        mo.setFailureCount(mo.getFailureCount() + 1);
        if(mo.getFailureCount() == mo.getFailureThreshold())
            generateEventAndUpdateObject(mo, severity, trapProps);
        }
        // With a threshold above 1, the object is stored back through the topology so the count
        // survives between polls.
        if(mo.getFailureThreshold()>1)
            updateObject(mo,topoapi);
    }


    /**
     * Resets the failure count before emitting, so the next run of failures counts from zero. This
     * method does not write the object to the topology; generateEvent does that through
     * updateObject.
     */
    public void generateEventAndUpdateObject(ManagedObject mo, int severity, Properties trapProps)
    {
        mo.setFailureCount(0);
        Event event = new Event();
        event.setProperties(trapProps);
        EventMgr.emgr.addEvent(event);
    }
    /**
     * Locks the object, updates it and unlocks it; a null topoapi skips storing. A
     * TimeoutException is only logged, while storage and other failures also try to release the
     * lock.
     */
    private void updateObject(ManagedObject mo, TopoAPI topoapi) {
        if(topoapi==null)
            return;
        try{
        topoapi.lock(mo,3,DBServer.topodb.getLockTimeout());
        topoapi.updateObject(mo,true,true);
        topoapi.unlock(mo);
        }catch (TimeoutException e){
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("TimeOut Exception while checking out ")+mo.getName()+NmsUtil.GetString(" in pollStatus ") + e,null);
        }catch (NmsStorageException nse){
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Storage Exception while updating FailureCount in pollStatus for ")+mo.getName()+NmsUtil.GetString(" ") + nse,null);
            try{
                topoapi.unlock(mo);
            }catch (RemoteException e2){
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Excpetion while unlocking object ")+mo.getKey()+NmsUtil.GetString(" ")+e2,null);
            }

        }catch (Exception e){
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating FailureCount in pollStatus for ")+mo.getName()+NmsUtil.GetString(" ") + e,null);
            try{
                topoapi.unlock(mo);
            }catch (RemoteException e2){
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Excpetion while unlocking object ")+mo.getKey()+NmsUtil.GetString(" ")+e2,null);
            }
        }
  }
    /**
     * Returns the threshold value configured for the given severity in the named threshold. It
     * returns -1 when the name is empty, when there is no handler or threshold data, or when the
     * lookup fails.
     */
    public int getValuesForMessage(String thresholdCategory, int severityValue)
    {
        ThresholdHandler handle = null;
        int thresholdVal = -1;
        int type = -1;
        ThresholdData thrData = null;
        handle = ThresholdHandler.getInstance();
        if(!(thresholdCategory).equals("") && handle!=null)
        {
            try
            {
                thrData = handle.getThresholdData(thresholdCategory);
                if(thrData== null)
                    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem while getting the ThresholdData object"),null);
                else
                {
                    type = thrData.getThresholdType();
                    thresholdVal=thrData.getThresholdValue(severityValue);
                }
            }
            catch(Exception e)
            {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem while getting the ThresholdData object"),null);
            }
        }
        return thresholdVal;
   }

}
