/*
 * Probes a web server by reading the response of a connection-check servlet. Lookup and connection
 * errors are rethrown as Exceptions with localized messages, and a readable response ends the
 * method normally whether or not any line contains "Successfully".
 */
package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class CheckWebServerConnection {
    public void checkWebServerConnection(String address, String port) throws Exception
    {
        // The scheme comes from NmsUtil, so the same probe works for plain and secure setups.
        String protocol = NmsUtil.getProtocolName();
        try{
            URL url = new URL(protocol+"://"+address+":"+port+"/unauthenticatedservlets/com.adventnet.nms.servlets.ConnectionCheckServlet");
            String strInput = null;
            BufferedReader bufReader = null;
            InputStream in = url.openConnection().getInputStream();
            try
            {
                bufReader = new BufferedReader(new InputStreamReader(in));
                // Returns at the first matching line; the finally block still closes the stream.
                while((strInput = bufReader.readLine()) != null)
                {
                    if (strInput.indexOf("Successfully")!=-1)
                        return;
                }
            }
            finally
            {
                try
                {
                    // Close failures are ignored so they cannot hide the result or an earlier
                    // error.
                    in.close();
                }
                catch(IOException closeEx)
                {
                }
            }
        }
        catch(MalformedURLException me)
        {
            throw new Exception(NmsUtil.GetString("Invalid URL"));
        }
        catch(ConnectException ce)
        {
            throw new Exception(NmsUtil.GetString("Connection Refused"));
        }
        catch(UnknownHostException uhe)
        {
            throw new Exception(NmsUtil.GetString("Unknown Host"));
        }
        catch(IOException io)
        {
            throw new Exception(io.getMessage());
        }
    }
}
