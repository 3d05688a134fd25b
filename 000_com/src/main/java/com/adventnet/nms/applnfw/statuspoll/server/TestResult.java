package com.adventnet.nms.applnfw.statuspoll.server;

import java.util.Properties;

/**
 * The outcome of one TestData run: success, response time in ms (or the measured value), the
 * message and severity for the manager, and named values the poller may apply thresholds over.
 */
public class TestResult implements java.io.Serializable
{
    private int responseTime = -1;
    private boolean testSucceded = false;
    private String messageToMgr = null;
    private int testSeverity = -1;
    private Properties userProperties = new Properties();

    public int getResponseTime() { return responseTime; }
    public void setResponseTime(int responseTime) { this.responseTime = responseTime; }

    public boolean getTestSucceded() { return testSucceded; }
    public void setTestSucceded(boolean testSucceded) { this.testSucceded = testSucceded; }

    public String getMessageToMgr() { return messageToMgr; }
    public void setMessageToMgr(String messageToMgr) { this.messageToMgr = messageToMgr; }

    /** -1 when the test gave none. */
    public int getTestSeverity() { return testSeverity; }
    public void setTestSeverity(int testSeverity) { this.testSeverity = testSeverity; }

    public void addUserProperty(String name, String value) { userProperties.setProperty(name, value); }
    public String getUserProperty(String name) { return userProperties.getProperty(name); }
}
