package com.adventnet.me.opmanager.server.sms;

/** The SMS gateways the product knows by name; only Custom and SMPP ones are set up here. */
public class SMSUtility
{
    private static final SMSUtility instance = new SMSUtility();

    public static SMSUtility getInstance()
    {
        return instance;
    }

    public boolean isGatewaySupported(String gatewayType)
    {
        return false;
    }
}
