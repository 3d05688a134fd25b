/*
 * Polls a connection-check servlet on a web server until it answers or a retry limit runs out. The
 * two-argument method reads the retry count from the servletcheck.retries system property,
 * defaulting to 20, and delegates to the three-argument method. That method builds the URL, opens
 * it, reads the reply and returns on the first successful read. Failures are retried after a 500
 * ms pause, and an exception is thrown once the failure count exceeds the limit; an unknown host
 * ends the check at once.
 */
package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;


/**
 * This class checks the webserver connection and retries as many times as given by the system property servletcheck.retries
 */

public class CheckWebServerConnection
{
    /**
     * This method checks the server connection and retries as many times as given by the system property servletcheck.retries
     * @param strProtocol the host of the web server
     * @param strPort port for which the connection has to be tested.
     */
    public void checkWebServerConnection( String strProtocol, String strPort) throws Exception
    {
        int iRetries= 20;
        if(System.getProperty("servletcheck.retries") != null)
        {
            // Integer.parseInt throws NumberFormatException for a non-numeric property value, and
            // that propagates to the caller.
            iRetries = Integer.parseInt(System.getProperty("servletcheck.retries"));
        }
        checkWebServerConnection(strProtocol, strPort, iRetries);
    }

    /**
     * The same check with the number of retries given.
     */
    public void checkWebServerConnection( String strProtocol, String strPort, int iRetries) throws Exception
    {
        int iCount = 0;
        boolean isNonsslEnabled = false;
        if(System.getProperty("disable.nonssl") != null)
        {
            // When disable.nonssl parses as true (case-insensitively) the check uses https,
            // otherwise http.
            isNonsslEnabled = new Boolean(System.getProperty("disable.nonssl")).booleanValue();
        }
        System.err.println( " CheckWebServerConnection :  Starting with retries as "+iRetries +" ..... " );
        String nmsURL = strProtocol +":"+strPort+"/unauthenticatedservlets/com.adventnet.nms.servlets.ConnectionCheckServlet";
        String strURL = null;
		if (isNonsslEnabled)
		{
			strURL = "https://"+nmsURL;
		}
		else
		{
			strURL = "http://"+nmsURL;
		}
        do
        {
             System.err.println( " CheckWebServerConnection :  Trying for the "+iCount+" st/th time ....  " );
             try
             {
                  URL url = new URL( strURL);
                  URLConnection urlcon =  url.openConnection();
                  InputStream is = urlcon.getInputStream();
                  BufferedReader in = new BufferedReader(new InputStreamReader(is));
                  try
                  {
                  String sLine = null;
                  // Reads until a line containing "Successfully" or end of stream; the outer break
                  // follows either way, so any readable response ends the check without an
                  // exception.
                  while ((sLine = in.readLine())!=null)
                  {
                      if(sLine.indexOf("Successfully") != -1)
                      {
                          break;
                      }
                  }
                  }
                  finally
                  {
                      in.close();
                  }
                  break;
             }
             catch(MalformedURLException malexe)
             {
                 // Each failure branch counts the attempt and waits 500 ms; with iRetries = 20, up
                 // to 21 attempts are made before the exception is thrown.
                 iCount++;
                 System.err.println( " CheckWebServerConnection : MalformedURLException : "+malexe.getMessage());
                 try
                 {
                    Thread.sleep(500);
                 }
                 catch(Exception exe){}
                 if(iCount > iRetries)
                 {
                      throw new Exception("Invalid URL" );
                 }
             }
             catch(ConnectException conexe)
             {
                 iCount++;
                 System.err.println( " CheckWebServerConnection : ConnectException : "+conexe.getMessage());
                 try
                 {
                      Thread.sleep(500);
                 }
                 catch(Exception exe){}
                 if(iCount > iRetries)
                 {
                    throw new Exception("Connection Refused" );
                 }
             }
			 catch(UnknownHostException unexe)
			 {
                 // An unknown host is not retried. This catch, like the ConnectException and
                 // MalformedURLException ones, must stay before the IOException catch, because
                 // they are its subclasses.
                 throw new Exception("Unknown Host" );
             }          
             catch(IOException ioexe)
             {
                 iCount++;
                 System.err.println( " CheckWebServerConnection : IOException : "+ioexe.getMessage());
                 try
                 {
                      Thread.sleep(500);
                 }
                 catch(Exception exe){}
                 if(iCount > iRetries)
                 {
                      // Only the last IOException's message is carried into the thrown Exception;
                      // the original exception is not attached as its cause.
                      throw new Exception(ioexe.getMessage() );
                 }
             }
        }while(iCount <= iRetries);
    }
}
