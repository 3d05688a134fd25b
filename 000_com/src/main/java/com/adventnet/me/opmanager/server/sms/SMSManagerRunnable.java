package com.adventnet.me.opmanager.server.sms;

import com.adventnet.nms.util.NmsLogMgr;

import java.util.Properties;

/** The queue of SMS sent through an HTTP or SMPP gateway; no such gateway is configured. */
public class SMSManagerRunnable
{
    private static final SMSManagerRunnable instance = new SMSManagerRunnable();

    public static SMSManagerRunnable getInstance()
    {
        return instance;
    }

    public boolean notify(Properties smsProps)
    {
        NmsLogMgr.NOTIFICATION.log("No " + smsProps.getProperty("gatewayType") + " SMS gateway configured; SMS to " + smsProps.getProperty("recipient") + " not sent", 1);
        return false;
    }
}
