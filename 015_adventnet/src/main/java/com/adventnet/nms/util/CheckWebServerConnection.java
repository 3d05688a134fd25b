/*
 * Probes a web server by requesting a fixed servlet path over plain HTTP. It reads the reply until
 * a line containing "Successfully" or end of stream. Connection failures become plain Exceptions
 * with localized messages.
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

/*
 * This class connects to the webclient server and checks whether server is running and is reachable.
 */

public class CheckWebServerConnection
{
	public CheckWebServerConnection(){}

	public void checkWebServerConnection(String wcHostName,String wcPort)
                throws Exception{
                try{
                        URL url = new URL("http://"+wcHostName+":"+wcPort+"/unauthenticatedservlets/com.adventnet.nms.servlets.ConnectionCheckServlet");
                        URLConnection urlconnection = url.openConnection();
                        InputStream inputstream = urlconnection.getInputStream();
                        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));

                        try{
                                // The reply content is never returned. A normal return only means
                                // the server answered, even if "Successfully" never appeared.
                                String s3 = null;
                                while( ((s3 = bufferedreader.readLine()) != null) && (s3.indexOf("Successfully") == -1));
                        }finally{
                                bufferedreader.close();
                        }
                }catch(MalformedURLException malformedurlexception){
                        // These three exception types are IOException subclasses. They must be
                        // caught before the general IOException handler to keep their specific
                        // messages.
                        throw new Exception(NmsUtil.GetString("Invalid URL"));
                }catch(ConnectException connectexception){
                        throw new Exception(NmsUtil.GetString("Connection Refused"));
                }catch(UnknownHostException unknownhostexception){
                        throw new Exception(NmsUtil.GetString("Unknown Host"));
                }catch(IOException ioexception){
                        // Any other I/O failure, such as an HTTP error status raised by
                        // getInputStream, passes on its own message.
                        throw new Exception(ioexception.getMessage());
                }
        }
}
