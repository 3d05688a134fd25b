package com.adventnet.me.opmanager.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * SMS through a GSM modem on a serial port. The gateway in use is the server parameter
 * SMS_GATEWAY (default SerialModem), the modem's device the parameter SMS_MODEM_PORT; the message
 * goes out with the modem's text-mode AT commands.
 */
public class OPMSMSManager
{
    private static final OPMSMSManager instance = new OPMSMSManager();

    public static OPMSMSManager getInstance()
    {
        return instance;
    }

    public String getDefaultGateway()
    {
        String gateway = NmsUtil.getParameter("SMS_GATEWAY");
        return gateway == null ? "SerialModem" : gateway;
    }

    public boolean sendSMSNotification(String recipient, String text)
    {
        String port = NmsUtil.getParameter("SMS_MODEM_PORT");
        if (port == null)
        {
            NmsLogMgr.NOTIFICATION.log("No SMS modem configured (SMS_MODEM_PORT); SMS to " + recipient + " not sent", 1);
            return false;
        }
        try
        {
            OutputStream modem = new FileOutputStream(port);
            try
            {
                modem.write(("AT+CMGF=1\r").getBytes(StandardCharsets.US_ASCII));
                modem.write(("AT+CMGS=\"" + recipient + "\"\r").getBytes(StandardCharsets.US_ASCII));
                modem.write(text.getBytes(StandardCharsets.UTF_8));
                modem.write(26);
                modem.flush();
            }
            finally
            {
                modem.close();
            }
            return true;
        }
        catch (Exception e)
        {
            NmsLogMgr.NOTIFICATION.fail("Cannot send the SMS through the modem at " + port, e);
            return false;
        }
    }
}
