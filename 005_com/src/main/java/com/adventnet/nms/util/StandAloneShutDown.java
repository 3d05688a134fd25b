/*
 * Shuts down a running management server from a separate process, using the host, ports and
 * credentials given on the command line. main parses the options and then either sends a forced
 * shutdown request to a web servlet or calls shutDownServer. shutDownServer first probes the web
 * server on a helper thread (run) that shares the connectionEstablished and
 * checkConnectionInProgress flags with the polling loop in checkConnection. It then uses either
 * the RMI path (rmiShutDown, after getKeyForPassword builds a challenge key) or an HTTP servlet
 * request. A socket path also exists, which exchanges length-prefixed PDUs through sendNmsPDU and
 * receiveNmsPDU.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.admin.ShutDownAPI;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startnms.GenericConstants;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.rmi.Naming;

/**
 * This API provides methods to shut down the Web NMS server from outside the
 * server.
 */
public class StandAloneShutDown implements Runnable, GenericConstants {
    
    /**
     * Passed to ParseOptions in main as the usage text for the accepted options.
     */
    static String Usage = NmsUtil.GetString(
            "java StandAloneShutDown "
            + "[-h host] [-wp webServerPort] [-rp rmiRegPort] "
            + "[-tp tcpPort] [-u username] [-p password]");
    
    // for '\n'
    private static String NL = System.getProperty("line.separator");

    /**
     * Set by shutDownServer or forceShutDownThroughWeb before checkConnection starts the helper
     * thread, which reads host and webServerPort in run.
     */
    private String host = null;
    private String webServerPort = null;
    private String rmiRegPort = null;
    private String tcpPort = null;
    private String user = null;
    private String password = null;

    /**
     * Polling settings: retry is 60 * 1000 / 250 = 240 polls of 250 ms each, so checkConnection
     * waits about 60 seconds before giving up.
     */
    private Thread checkConnection = null;
    /**
     * Written only by run on the helper thread; the caller reads it after checkConnection returns.
     */
    private boolean connectionEstablished = false;
    private int timeOut = 60;
    private int sleepPeriod = 250;
    private int retry = (timeOut * 1000) / sleepPeriod;
    /**
     * Starts true and is cleared only in run's finally block, on success or failure.
     */
    private boolean checkConnectionInProgress = true;

    /**
     * Checks the connection to the web server in a separate thread, printing
     * progress dots, and gives up after the timeout.
     */
    private void checkConnection() {

        // Counts 250 ms sleeps; a dot is printed on every fourth one, so about one dot per second.
        int j = 0;
        System.out.print(new StringBuffer().append(NL).append(
                NmsUtil.GetString("Trying to connect to web server .")).toString());

        // The thread executes this object's run method, which performs the actual web server
        // probe.
        this.checkConnection = new Thread(this, "checkconnection");
        this.checkConnection.start();

        do {
            // run clears the flag as soon as the probe ends, so the loop stops early on either
            // success or failure.
            if (checkConnectionInProgress == false) {
                return;
            }

            if (j % 4 == 0) {
                System.out.print(".");
            }
            try {
                Thread.sleep(sleepPeriod);
            } catch (InterruptedException ie) {
                // An interrupt returns without stopping the helper thread and without printing the
                // failure text.
                return;
            }
            j++;
        } while (j < retry || this.checkConnection == null);
        // On timeout the probe thread is stopped, and connectionEstablished stays false.
        this.checkConnection.stop();
        System.out.println(new StringBuffer().append(". ").append(
                NmsUtil.GetString("failed")).append(NL).toString());
    }

    /**
     * shuts down the server. If host and webServerPort are given, firsts tries
     * to shut down taking that Server up & running using that
     * "http:host:webServerPort".
     *
     * @throws Exception If the Server has not been started and Server could not
     *                   be shutdown.
     */
    public void shutDownServer(String host, String webServerPort,
            String rmiRegPort, String tcpPort, String userName, String password)
            throws Exception {

        // Resolves the host to its host name; an unknown host throws UnknownHostException here.
        // Per the Java library, a null host resolves to the loopback address.
        this.host = InetAddress.getByName(host).getHostName();
        this.webServerPort = webServerPort;
        this.rmiRegPort = rmiRegPort;
        this.tcpPort = tcpPort;
        this.user = userName;
        this.password = password;

        // Try to shutdown thru the web server , if the
        // webServer is up & running .
        //
        if (checkStr(host) && checkStr(webServerPort)) {
            System.out.println(new StringBuffer().append(
                    NmsUtil.GetString("Trying to ShutDown thru the Web Server"))
                    .append(NL).toString());
            // Blocks for up to about 60 seconds while the helper thread probes the web server.
            checkConnection();
            if (connectionEstablished == false) {
                System.out.println(new StringBuffer().append(
                        NmsUtil
                        .GetString("Could not establish connection to Web Server at host ")).append(
                        host).append(NL).toString());
            }
        }
        // The RMI path runs only when the probe failed or was skipped and both host and rmiRegPort
        // are non-blank. The method then returns, so HTTP is not tried as well. In every other
        // case the HTTP request below is sent, even if the probe failed.
        if (connectionEstablished == false && checkStr(host)
                && checkStr(rmiRegPort)) {
            System.out.println(new StringBuffer().append(
                    NmsUtil.GetString("Trying to ShutDown using remote API"))
                    .append(NL).toString());
            rmiShutDown();
            return;
        } else {
            System.out.println(new StringBuffer().append(
                    NmsUtil.GetString("Trying to Shut down the server ... "))
                    .append(NL).toString());

            //Trying to shutdown the Web NMS server with the given host .
            String str = "";
            // Set by the response scan and checked only after the reader is closed.
            boolean Unauthorized_access = false;
            boolean UnAuthenticated = false;
            URL servletURL = null;
            try {
                boolean flag = false;
                // Switches to https when the disable.nonssl property parses as true, ignoring
                // case. Any other value, or an absent property, keeps http.
                if (System.getProperty("disable.nonssl") != null) {
                    flag = new Boolean(System.getProperty("disable.nonssl"))
                            .booleanValue();
                }
                if (flag) {
                    servletURL = new URL("https://" + host + ":" + webServerPort
                            + "/admin_servlets/com.adventnet.nms.servlets." +
                            "ShutDown?confirm=yes");
                } else {
                    // Built from the host parameter as given, not from the resolved this.host.
                    servletURL = new URL("http://" + host + ":" + webServerPort
                            + "/admin_servlets/com.adventnet.nms.servlets." +
                            "ShutDown?confirm=yes");
                }
                URLConnection urlc = servletURL.openConnection();
                // The credentials travel as the userName and password request headers of the
                // servlet call.
                urlc.setRequestProperty("userName", userName);
                urlc.setRequestProperty("password", password);
                // The request is sent here, so connection failures surface at this point and are
                // mapped by the catch blocks below.
                InputStream fromServer = urlc.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(fromServer));
                // Read the response until a result line is found
                try {
                    // Scans line by line until a marker is found. If the stream ends with no
                    // marker, no exception is raised and main reports success.
                    do {
                        str = reader.readLine();
                        if (str == null) {
                            break;
                        }
                        // "unAuthorized" is tested first, so a line holding several markers counts
                        // as an authorization failure.
                        if (str.indexOf("unAuthorized") != -1) {
                            Unauthorized_access = true;
                            break;
                        }
                        else if (str.indexOf("unAuthenticated") != -1) {
                            UnAuthenticated = true;
                            break;
                        }
                        else if (str.indexOf("successfully") != -1) {
                            break;
                        }
                    } while (true);
                } finally {
                    // Closes the reader whichever way the scan ends.
                    reader.close();
                }
            } catch (MalformedURLException me) {
                // ConnectException and UnknownHostException are subclasses of IOException, so they
                // must be caught before it; every other IOException is rethrown unchanged.
                throw new Exception(NmsUtil.GetString("Invalid URL"));
            } catch (ConnectException ex) {
                throw new Exception(NmsUtil.GetString("Connection Refused"));
            } catch (UnknownHostException e) {
                throw new Exception(NmsUtil.GetString("Unknown Host"));
            } catch (IOException e) {
                throw e;
            }
            // Raised only after the stream is closed, with an error code callers can tell apart
            // from authentication failure.
            if (Unauthorized_access) {
                throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ") +
                        userName + NmsUtil.GetString(" to do the requested operation"),null,ShutDownException.AUTHORIZATION_FAILURE);
            }
            else if (UnAuthenticated) {
                throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ") +
                        userName + ". " + NmsUtil.GetString("Please verify the user name and password"), null,
                       ShutDownException.AUTHENTICATION_FAILURE);
            }

        }
    }
    
    /**
     * Obtains the challenge key first; the remote shutdown call then carries the user and that
     * key.
     */
    private void rmiShutDown() throws Exception{
        String challenge=getKeyForPassword(user);
        // A guard for a missing key; getKeyForPassword otherwise returns a key or throws.
        if(challenge==null) {
           throw new ShutDownException(NmsUtil.GetString(
                   "Error while authenticating user"),null,
                   ShutDownException.AUTHENTICATION_FAILURE);
        }
        boolean send_rmi_succeeded = false;

        String rmiURL =
                "rmi://" + host + ":" + rmiRegPort + "/ShutDownAPI";

        try {
            ShutDownAPI shutApi = (ShutDownAPI) Naming.lookup(rmiURL);
            // Marks the lookup as done, so exceptions caught below come from the remote
            // shutDownServer call.
            send_rmi_succeeded = true;
            shutApi.shutDownServer(user,challenge); //RMI Call
        } catch (ShutDownException e) {
            // Authentication and authorization failures are rethrown with messages that name the
            // user. A ShutDownException with any other code is not rethrown, and the method
            // returns normally.
            if(e.getErrorCode()==ShutDownException.AUTHENTICATION_FAILURE) {
                throw new ShutDownException(NmsUtil.GetString(
                        "Authentication failed for user ") + user + ". " +
                        NmsUtil.GetString("Please verify the user name and password"),null,
                        e.getErrorCode());
            }
            else if(e.getErrorCode()==ShutDownException.AUTHORIZATION_FAILURE) {
                throw new ShutDownException(NmsUtil.GetString(
                        "Authorization failed for user ") + user +
                        NmsUtil.GetString(" to do the requested operation"),null,e.getErrorCode());
            }
        } catch (Exception e) {
            // Failures of the registry lookup propagate. Other exceptions from the remote call are
            // ignored, so main then prints the success message.
            if (send_rmi_succeeded == false) { //if the lookup failed,
                throw e;               //then only throw exception
            }
            //errors after a successful lookup are ignored
        }
    }
    
    /**
     * Method to get the challenge key for the given password
     */
    private String getKeyForPassword(String userName) throws Exception{
        // Looks up the authentication service in the same registry as ShutDownAPI, then turns the
        // server's challenge into a key.
        String challenge = null;
        AuthenticationAPI authHelper = null;
        try {
            authHelper = (AuthenticationAPI) Naming.lookup(
                    "rmi://" + host + ":" + rmiRegPort + "/NmsAuthenticationAPI");
        } catch (Exception ex) {
            // The message includes the host and the cause's message, because the original
            // exception is not chained.
            throw new Exception(NmsUtil.GetString("Can not connect to host : ")
                    + host + " . " + NmsUtil.GetString(
                    "Error message given was ") + ex.getMessage());
        }
        try {
            // Challenge
            challenge = authHelper.getChallenge(user);
            challenge = AuthUtil.getChallengeKey(user, password, challenge);
            return challenge;
        } catch (AuthenticationException e) {
            // Both branches report AUTHENTICATION_FAILURE, and only the message tells an explicit
            // rejection apart from any other error.
            throw new ShutDownException(NmsUtil.GetString(
                    "Authentication failed"), null, ShutDownException.AUTHENTICATION_FAILURE);
        } catch (Exception exp) {
            throw new ShutDownException(NmsUtil.GetString(
                    "Error while authenticating user"), null, ShutDownException.AUTHENTICATION_FAILURE);
        }
    }
    
    /**
     * Makes two round trips on one socket: a challenge request, then a login request carrying the
     * derived key. Returns true unless an exception was raised.
     */
    private boolean tcpShutDown() throws Exception{
        Socket socket = null;
        try {
            InetAddress iAddr = InetAddress.getByName(host);

            // A null or non-numeric tcpPort throws here; the catch below prints the TCP failure
            // line and rethrows.
            int port = new Integer(tcpPort).intValue();

            socket = new Socket(iAddr, port);
 
            // Sending the challenge request (1003) to the remote host.
            ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            DataOutputStream bostream = new DataOutputStream(bstream);
            // The payload is an int request code followed by the UTF-encoded user name, wrapped in
            // a PDU with id GENERIC_ID and uniqueID "0".
            bostream.writeInt(CHALLENGE_REQUEST);
            bostream.writeUTF(user);

            NmsPDU pdu = new NmsPDU("GENERIC_ID", "0", bstream.toByteArray());

            sendNmsPDU(pdu, socket);

            pdu = receiveNmsPDU(socket);

            String itemId = pdu.id;
            String uniqueID = pdu.uniqueID;
            byte pduDat[] = pdu.data;

            String challenge = null;
            // The challenge is read only when the reply has id GENERIC_ID and echoes
            // CHALLENGE_REQUEST; otherwise it stays null.
            if (itemId.equals("GENERIC_ID")) {
                DataInputStream distream = new DataInputStream(new ByteArrayInputStream(pduDat));
                int notify = distream.readInt();
                if (notify == CHALLENGE_REQUEST) {
                    try {
                        // A truncated string leaves challenge null, which leads to the
                        // authentication error below.
                        challenge = distream.readUTF();
                    }
                    catch(EOFException ex) {
                        //ignore. problem is in string length
                    }
                }
            }
            if(challenge==null) {
                String msg = NmsUtil.GetString("Authentication failed for user ") + user + ". " + NmsUtil.GetString("Please verify the user name and password");
                // Uses error code -1 instead of the ShutDownException failure constants, as the
                // login errors below do.
                throw new ShutDownException(msg,null,-1);
            }
            
            // Sending the Login REquest containing the Authentication Information.
            bstream = new ByteArrayOutputStream();
            bostream = new DataOutputStream(bstream);

            // The key is derived locally from user, password and challenge, and only the key is
            // sent.
            String secretKey = AuthUtil.getChallengeKey(user, password, challenge);
            //sending 1002 as LOGIN_REQUEST
            bostream.writeInt(LOGIN_REQUEST);
            bostream.writeUTF(user);
            bostream.writeUTF(secretKey);

            pdu = new NmsPDU("GENERIC_ID", "0", bstream.toByteArray());

            sendNmsPDU(pdu, socket);

            pdu = receiveNmsPDU(socket);


            itemId = pdu.id;
            pduDat = pdu.data;
            if (itemId.equals("GENERIC_ID")) {
                DataInputStream distream = new DataInputStream(new ByteArrayInputStream(pduDat));
                // The login reply holds the echoed request code followed by a result code.
                int notify = distream.readInt();
                int operRes = distream.readInt();
                // Only these three result codes raise an error. Any other result, or a reply with
                // another id or echo code, is treated as success.
                if (notify == LOGIN_REQUEST) {
                    if (operRes == UN_AUTHENTICATED) {
                        String msg = NmsUtil.GetString("Authentication failed for user ") + user + ". " + NmsUtil.GetString("Please verify the user name and password");
                        throw new ShutDownException(msg,null,-1);
                    } else if (operRes == UNAUTHORIZED_ACCESS) {
                        String msg = NmsUtil.GetString("Authorization failed for user ") + user + NmsUtil.GetString(" to do the requested operation");
                        throw new ShutDownException(msg,null,-1);
                    } else if(operRes == HIGH_ERROR) {
                        String msg = NmsUtil.GetString("There was a problem in Shutting Down the Web NMS server. Please refer Log files");
                        throw new ShutDownException(msg,null,-1);
                    }
                }
            }

        } catch (Exception e1) {
            // Every failure, including the ShutDownExceptions above, prints this line and is then
            // rethrown unchanged.
            System.out.println(new StringBuffer().append(NmsUtil.GetString(
                    "Could not Shutdown the server through TCP from the host ")).append(
                    host).append(NL).toString());

            throw e1;
        } finally {
            // Closes the socket on both success and failure; errors from close are ignored.
            if(socket != null) {
                try {
                    socket.close();
                }
                catch(Exception e1) {
                    //ignore
                }
            }
        }
        return true;
    }
    
    /**
     * method to send nmsPDUs to the remote Host.
     */
    private void sendNmsPDU(NmsPDU pdu, Socket socket) throws Exception {
        // Frames the PDU as a 4-byte big-endian length followed by the serialized bytes, the same
        // framing receiveNmsPDU reads. A 120-byte PDU goes out as 124 bytes.
        byte bytes[] = null;
        try {
            bytes = NmsPDU.serializeNmsPDU(pdu);

            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            int size = bytes.length;

            dos.writeInt(size);

            dos.write(bytes, 0, size);
            // Flushes so the peer receives the whole frame before the caller blocks waiting for
            // the reply.
            dos.flush();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * method to receive the nmsPDU from the remote Host.
     */
    private NmsPDU receiveNmsPDU(Socket socket) throws Exception {
        byte bytes[] = null;

        int size = 0;
        try {

            // Polls available() every 100 ms until data is buffered. There is no timeout, so a
            // silent peer keeps this loop waiting.
            DataInputStream din = new DataInputStream(socket.getInputStream());

            while (true) {
                int count = din.available();
                if (count < 0) {
                    break;
                } else if (count == 0) {
                    Thread.sleep(100);
                    continue;
                }
                break;
            }
            // The length sent by the peer sets the buffer size; readFully throws EOFException if
            // the stream ends before that many bytes arrive.
            size = din.readInt();
            bytes = new byte[size];
            din.readFully(bytes);
            NmsPDU pdu = NmsPDU.deSerializeNmsPDU(bytes);
            return pdu;
        } catch (Exception e) {
            throw e;
        }
    }


    private int count = 0;

    /**
     * Runs on the helper thread started by checkConnection. connectionEstablished is set only when
     * the probe returns without an exception, and the finally block always ends the caller's
     * polling loop.
     */
    public void run() {
        try {
            new CheckWebServerConnection().checkWebServerConnection(host,
                    webServerPort);
            connectionEstablished = true;
            // Completes the progress line of dots that checkConnection printed.
            System.out.println(new StringBuffer().append(". ").append(NmsUtil.GetString("connected")).append(NL).toString());
        } catch (Exception ee) {
            System.out.println(new StringBuffer().append(". ").append(
                    NmsUtil.GetString("failed")).append(NL).toString());
        } finally {
            checkConnectionInProgress = false;
        }
    }

    /**
     * main method
     */
    public static void main(String[] args) {
        // Option flags, in order: host, web server port, RMI registry port, TCP port, user,
        // password, force flag. Their positions match the indices main reads from portAssignValue.
        String defaultSocketName[] = new String[] {
            "-h", "-wp", "-rp", "-tp", "-u", "-p", "-fs"
        };
        String portAssignValue[] = new String[] {
            null, null, null, null, null, null, null 
        };
        // main later reads every option value from portAssignValue by the position of its flag, so
        // all of them start as null.
        new ParseOptions(args, defaultSocketName,
                portAssignValue, Usage);
        try {
            try {
                // The webnms.rootdir property overrides the root directory before server
                // parameters are read. Any failure in this setup is ignored, so the shutdown is
                // still attempted.
                String rootdir = System.getProperty("webnms.rootdir");
                if ( rootdir != null) {
                    PureUtils.rootDir = rootdir;
                }
                NmsUtil.readServerParams();
                FrameworkAPI.initializeResourceBundle();
            }
            catch (Exception e) {

            }
            StandAloneShutDown obj = new StandAloneShutDown();
            // Only the exact value "yes" for -fs selects the forced web shutdown.
            if (portAssignValue[6] != null &&  portAssignValue[6].equals("yes")) {
                obj.forceShutDownThroughWeb(
                        portAssignValue[0], portAssignValue[1]);
            } else {
                obj.shutDownServer(portAssignValue[0],
                        portAssignValue[1],
                        portAssignValue[2],
                        portAssignValue[3],
                        portAssignValue[4],
                        portAssignValue[5]
                );
            }
            // Printed whenever no exception reached here, including when the HTTP response held no
            // result marker.
            System.out.println(NmsUtil.GetString(
                        "The WebNMSServer on host") +  " " + "\"" +
                                 portAssignValue[0] + "\" " +
                                 NmsUtil.GetString("was successfully shutdown"));
        } catch (ShutDownException exp) {
            // Only the exception message reaches standard error, with no stack trace.
            message(exp.getMessage());
        } catch (Exception ex) {
            message(ex.getMessage());
        }

    }

    /**
     * to forcibly shutdown the server if the server is not responding.
     */
    void forceShutDownThroughWeb(String host, String webServerPort) throws Exception {
        // A blank host defaults to localhost and a blank port to 80.
        if (!checkStr(host)) {
            this.host = "localhost";
        } else {
            this.host = host;
        }
        this.host = InetAddress.getByName(this.host).getHostName();
        if (!checkStr(webServerPort)) {
            this.webServerPort = "80";
        } else {
            this.webServerPort = webServerPort;
        }

        System.out.println(new StringBuffer().append(
                NmsUtil.GetString("Trying to ShutDown thru the Web Server"))
                .append(NL).toString());
        // The probe result is only printed; the forced request below is sent even if the probe
        // failed.
        checkConnection();
        if (connectionEstablished == false) {
            System.out.println(new StringBuffer().append(
                    NmsUtil
                    .GetString("Could not establish connection to Web Server at host ")).append(
                    this.host).append(NL).toString());
        }
        String str = "";
        URL servletURL = null;
        try {
            boolean flag = false;
            if (System.getProperty("disable.nonssl") != null) {
                flag = new Boolean(System.getProperty("disable.nonssl"))
                        .booleanValue();
            }
            if (flag) {
                servletURL = new URL("https://" + this.host + ":" + this.webServerPort +
                        "/admin_servlets/com.adventnet.nms.servlets." +
                        "ShutDown?fs=yes&confirm=yes");
            } else {
                // Adds fs=yes to the request and sends no credential headers, unlike
                // shutDownServer.
                servletURL = new URL("http://" + this.host + ":" + this.webServerPort +
                        "/admin_servlets/com.adventnet.nms.servlets." +
                        "ShutDown?fs=yes&confirm=yes");
            }
            URLConnection urlc = servletURL.openConnection();
            InputStream fromServer = urlc.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(fromServer));
            // Read the response until a result line is found
            try {
                while (true) {
                    str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    // The exception is thrown inside the try, so the finally block still closes
                    // the reader.
                    if (str.indexOf("unAuthorized") != -1) {
                        throw new ShutDownException(NmsUtil.GetString("Authorization failed to do the requested operation"),
                                null, ShutDownException.AUTHORIZATION_FAILURE);
                    } else if (str.indexOf("successfully") != -1) {
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (MalformedURLException me) {
            throw new Exception(NmsUtil.GetString("Invalid URL"));
        } catch (ConnectException ex) {
            ex.printStackTrace();
            throw new Exception(NmsUtil.GetString("Connection Refused"));
        } catch (UnknownHostException e) {
            throw new Exception(NmsUtil.GetString("Unknown Host"));
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * To output the error message to the console.
     *
     * @param msg The String that contains the error message.
     */
    static void message(String msg) {
        // println adds its own line break after the appended "\n", so a blank line follows each
        // message.
        System.err.println(new StringBuffer().append(msg).append("\n").toString());
    }

    /**
     * Null, empty and whitespace-only strings count as absent.
     */
    private boolean checkStr(String str) {
        if (str == null || str.trim().length() <= 0) {
            return false;
        } else {
            return true;
        }
    }

}
