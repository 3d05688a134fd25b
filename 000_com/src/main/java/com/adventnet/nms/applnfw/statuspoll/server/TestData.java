package com.adventnet.nms.applnfw.statuspoll.server;

import java.util.Properties;

/**
 * A status-poll test of a service: its target, timeout and retries, and the threshold that the
 * poller applies to its result. Subclasses read their own keys in setProperties and hand the rest
 * on here.
 */
public abstract class TestData implements java.io.Serializable
{
    private String targetAddress = null;
    private int timeout = 5;
    private int retries = 0;
    private String testName = null;
    private String thresholdName = null;
    private String applyThresholdOver = null;

    public abstract TestResult test();

    public String getTargetAddress() { return targetAddress; }
    public void setTargetAddress(String targetAddress) { this.targetAddress = targetAddress; }

    /** Seconds. */
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }

    public int getRetries() { return retries; }
    public void setRetries(int retries) { this.retries = retries; }

    public String getTestName() { return testName; }
    public void setTestName(String testName) { this.testName = testName; }

    public String getThresholdName() { return thresholdName; }
    public void setThresholdName(String thresholdName) { this.thresholdName = thresholdName; }

    /** "responseTime" or the name of a user property of the result. */
    public String getApplyThresholdOver() { return applyThresholdOver; }
    public void setApplyThresholdOver(String applyThresholdOver) { this.applyThresholdOver = applyThresholdOver; }

    public Properties getProperties()
    {
        Properties p = new Properties();
        if (targetAddress != null) p.put("targetAddress", targetAddress);
        p.put("timeout", String.valueOf(timeout));
        p.put("retries", String.valueOf(retries));
        if (testName != null) p.put("testName", testName);
        if (thresholdName != null) p.put("thresholdName", thresholdName);
        if (applyThresholdOver != null) p.put("applyThresholdOver", applyThresholdOver);
        return p;
    }

    /** Reads the keys of getProperties; blank values keep the current setting. */
    public void setProperties(Properties p)
    {
        String s;
        if ((s = value(p, "targetAddress")) != null) targetAddress = s;
        if ((s = value(p, "timeout")) != null) timeout = Integer.parseInt(s);
        if ((s = value(p, "retries")) != null) retries = Integer.parseInt(s);
        if ((s = value(p, "testName")) != null) testName = s;
        if ((s = value(p, "thresholdName")) != null) thresholdName = s;
        if ((s = value(p, "applyThresholdOver")) != null) applyThresholdOver = s;
    }

    private static String value(Properties p, String key)
    {
        Object v = p.get(key);
        if (v == null || v.toString().trim().length() == 0) return null;
        return v.toString().trim();
    }
}
