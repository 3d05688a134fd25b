package com.adventnet.me.opmanager.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a class to do additional requirements for a WiFiManager install. The
 * stuff it does is the following : 1. Checks for the availability (i.e : not
 * used by other programs) of a port. 2. Changes WebServer port number to a new
 * one 3. Save the changes made to configuration files.
 */
public class InstallationUtil {
    /**
     * Status codes returned by isPortUsable and tested in main.
     */
    public static final int NO_PROBLEM = 0;
    public static final int PORT_OCCUPIED_BY_OTHERS = 1;
    public static final int PORT_OCCUPIED_BY_OPMANAGER = 2;
    public static final int PORT_OUT_OF_RANGE = 3;

    /**
     * Ports the product uses itself. isPortUsable rejects them before it tries to bind.
     */
    final static int[] OPMANAGER_USE_PORTS = { 8010, 2001 };
    private static final boolean DEBUG = false;

    /**
     * Checks for the availability (i.e : not used by other programs) of a port.
     * It will return PORT_OCCUPIED_BY_OPMANAGER if port is in the
     * <i>OPMANAGER_USE_PORTS</i> array.
     * 
     * @param port
     *            Port Number to be checked
     * @return Returns one of the following values:
     *         <ul>
     *         <li>PORT_OCCUPIED_BY_OTHERS- i.e the port is already occupied or
     *         could not be opened.
     *         <li> PORT_OCCUPIED_BY_OPMANAGER- i.e the port is one among
     *         <i>OPMANAGER_USE_PORTS</i> array
     *         <li> PORT_OUT_OF_RANGE- i.e the port number is greater than 65535
     *         <li> NO_PROBLEM - i.e the port is not occupied and is valid
     *         </ul>
     */
    public static int isPortUsable(int port) {
	try {
	    // Only the upper bound is checked. A negative port makes the ServerSocket constructor
	    // throw, which is reported as PORT_OCCUPIED_BY_OTHERS. Port 0 binds any free port and so
	    // returns NO_PROBLEM.
	    if (port > 65535) {
		return PORT_OUT_OF_RANGE;
	    }
	    for (int i = 0; i < OPMANAGER_USE_PORTS.length; i++) {
		int usedPort = OPMANAGER_USE_PORTS[i];
		if (port == usedPort) {
		    return PORT_OCCUPIED_BY_OPMANAGER;
		}
	    }
	    // Binding and then closing at once tests whether the port is free at this moment. Nothing
	    // keeps it reserved afterwards.
	    ServerSocket ss = new ServerSocket(port);
	    ss.close();
	    ss = null;
	} catch (Exception e) {
	    return PORT_OCCUPIED_BY_OTHERS;
	}
	return NO_PROBLEM;
    }

    /**
     * Change the WebServer port number taking the old value from setEnv.sh (setEnv.bat on Windows)
     * 
     * @param newPort
     *            New value of port number
     * @return Returns a value indicating the operation status. True if
     *         successful
     */
    public static boolean changeWebServerPort(String newPort) {
	// Resource id "WEBSERVER_PORT" selects the RESOURCE entry of that Id in the replace-info XML.
	return changeWebServerPort("WEBSERVER_PORT", null, newPort, null);

    }

    /**
     * Change the WebServer port number
     * 
     * @param oldPort
     *            Old value of port number [can be null- the old value is taken
     *            from setEnv.sh or setEnv.bat]
     * @param newPort
     *            New value of port number
     * @return Returns a value indicating the operation status. True if
     *         successful
     */
    public static boolean changeWebServerPort(String oldPort, String newPort) {
	return changeWebServerPort("WEBSERVER_PORT", oldPort, newPort, null);
    }

    /**
     * Same steps as changeWebServerPort, except that an exception from any category reaches the
     * caller instead of being caught.
     */
    public static boolean checkResource(String resourceId, String oldPort, String newPort, String homeDirectory) throws Exception {
	boolean isReplaced = false;
	String winDir = getWinDir();

	if (oldPort == null) {
	    // With no old port given, it is read from setEnv.sh (setEnv.bat on Windows) in the working
	    // directory, not under homeDirectory.
	    oldPort = getServerPort();
	}

	Properties findStringProps = new Properties();
	findStringProps.setProperty("PORT", newPort);
	findStringProps.setProperty("OLDPORT", oldPort);
	findStringProps.setProperty("WINDIR", winDir);

	Properties replaceStringProps = new Properties();
	replaceStringProps.setProperty("PORT", newPort);
	replaceStringProps.setProperty("OLDPORT", oldPort);
	replaceStringProps.setProperty("WINDIR", winDir);
	if (homeDirectory != null) {
	    // The new path only takes effect if the parser singleton has not been created yet, because
	    // the file is parsed once when the singleton is built.
	    StringReplaceInfoParser.STRING_REPLACE_INFO_XML = homeDirectory + "/" + File.separator + "conf" + File.separator + "opmanager_string_replaceInfo.xml";
	}
	// An unknown resourceId yields null here, and keys() then throws NullPointerException.
	Hashtable replaceInfos = StringReplaceInfoParser.getInstance().getSingleResourceInfo(resourceId);
	for (Enumeration enu = replaceInfos.keys(); enu.hasMoreElements();) {
	    String category = enu.nextElement() + "";
	    if (FindAndReplaceStrings.findAndreplaceModule(resourceId, category, findStringProps, replaceStringProps, homeDirectory)) {
		isReplaced = true;
	    }
	}
	return isReplaced;
    }

    /**
     * Returns true when some category reported a replacement and no category failed. The remaining
     * categories are still processed after a failure.
     */
    public static boolean changeWebServerPort(String resourceId, String oldPort, String newPort, String homeDirectory) {
	printDebug("oldPort : " + oldPort + " newPort : " + newPort + " homeDirectory : " + homeDirectory);
	boolean isReplaced = false;
	boolean isFailed = false;
	String winDir = getWinDir();

	if (oldPort == null) {
	    oldPort = getServerPort();
	}
	if (oldPort == null) {
	    return false;
	}

	Properties findStringProps = new Properties();
	findStringProps.setProperty("PORT", newPort);
	findStringProps.setProperty("OLDPORT", oldPort);
	findStringProps.setProperty("WINDIR", winDir);

	Properties replaceStringProps = new Properties();
	replaceStringProps.setProperty("PORT", newPort);
	replaceStringProps.setProperty("OLDPORT", oldPort);
	replaceStringProps.setProperty("WINDIR", winDir);
	if (homeDirectory != null) {
	    StringReplaceInfoParser.STRING_REPLACE_INFO_XML = homeDirectory + "/" + File.separator + "conf" + File.separator
		    + "opmanager_string_replaceInfo.xml";
	}
	Hashtable replaceInfos = StringReplaceInfoParser.getInstance().getSingleResourceInfo(resourceId);
	for (Enumeration enu = replaceInfos.keys(); enu.hasMoreElements();) {
	    String category = enu.nextElement() + "";
	    try {
		if (FindAndReplaceStrings.findAndreplaceModule(resourceId, category, findStringProps, replaceStringProps, homeDirectory)) {
		    isReplaced = true;
		}
	    } catch (Exception ex) {
		System.out.println(" Error:" + ex.getMessage());
		isReplaced = false;
		isFailed = true;
	    }
	}
	return isReplaced && !isFailed;
    }

    public static String getServerPort() {
	return getServerPort(null);
    }

    public static String getServerPort(String homeDirectory) {
	String setEnvFileName = System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0 ? "setEnv.bat" : "setEnv.sh";
	if (homeDirectory != null) {
	    setEnvFileName = homeDirectory + File.separator + setEnvFileName;
	}

	// readFileContent ends every line with "\n" whatever the file's own line endings are, so this
	// pattern also matches files with CRLF endings.
	Pattern pat = Pattern.compile("WEBSERVER_PORT=\\d*\n");
	String content = readFileContent(setEnvFileName);

	Matcher mat = pat.matcher(content);
	// Without a WEBSERVER_PORT line there is no old port. For "WEBSERVER_PORT=8080\n" the
	// substring below yields "8080".
	if (!mat.find()) {
	    return null;
	}
	int si = mat.start();
	int ei = mat.end();

	// skip "WEBSERVER_PORT=" and the trailing newline
	String portNumber = content.substring(si + 15, ei - 1);
	return portNumber;
    }

    /**
     * Returns the file with every line followed by "\n". On a read error, including a missing
     * file, it returns what was read so far, possibly nothing.
     */
    public static String readFileContent(String fileName) {
	String content = "";
	BufferedReader targetFileReader = null;
	try {

	    targetFileReader = new BufferedReader(new FileReader(new File(fileName)));
	    String line = "";
	    while ((line = targetFileReader.readLine()) != null) {
		content += line + "\n";
	    }
	    targetFileReader.close();
	    targetFileReader = null;
	} catch (Exception e) {

	} finally {

	    try {
		if (targetFileReader != null) {
		    targetFileReader.close();
		    targetFileReader = null;
		}
	    } catch (Exception e) {

	    }

	}

	return content;
    }

    /**
     * Overwrites the whole file. Any failure is rethrown as a new Exception carrying only a
     * user-facing message. A message containing "denied" switches it to the root-user hint.
     */
    public static void writeFileContent(String fileName, String content) throws Exception {

	FileWriter targetFileWriter = null;
	try {
	    targetFileWriter = new FileWriter(new File(fileName));
	    targetFileWriter.write(content, 0, content.length());
	    targetFileWriter.close();
	    targetFileWriter = null;
	} catch (Exception e) {
	    String msg = "Could not save the following configuration file:" + fileName + ". \nPlease verify the WRITE permission for the file.";
	    if (e.getMessage().indexOf("denied") > 0) {
		msg = "User does not have WRITE permission for files in WiFiManager home directory. \n" + "Please start the program as root user and try.";
	    }
	    throw new Exception(msg);
	} finally {

	    try {
		if (targetFileWriter != null) {
		    targetFileWriter.close();
		    targetFileWriter = null;
		}
	    } catch (Exception e) {
	    }
	}
    }

    public static String getWinDir() {
	// Off Windows, the WINDIR placeholder becomes an empty string.
	if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1) {
	    return "";
	}
	// Fallback value, kept if the command fails before the path is rebuilt. In that case its
	// backslash is not doubled like the rebuilt value.
	String dir = "C:\\WINDOWS";

	BufferedInputStream is = null;
	ByteArrayOutputStream boas = null;
	try {
	    Process p = Runtime.getRuntime().exec("cmd /C echo %WINDIR%");
	    Properties props = new Properties();
	    is = new BufferedInputStream(p.getInputStream());
	    boas = new ByteArrayOutputStream();
	    byte[] buffer = new byte[4096];
	    int len = -1;
	    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
		boas.write(buffer, 0, len);
	    }
	    dir = boas.toString();
	    // Only the first line of the command output is used, trimmed of its carriage return.
	    if (dir.indexOf("\n") != -1) {
		dir = dir.substring(0, dir.indexOf("\n")).trim();
	    }

	    // rebuild the path with escaped backslashes
	    StringBuffer buf = new StringBuffer();
	    // Empty tokens are dropped, and every segment, the last one included, is followed by two
	    // backslashes. C:\Windows becomes C:\\Windows\\.
	    StringTokenizer tok = new StringTokenizer(dir, "\\");
	    String s;
	    while (tok.hasMoreTokens()) {
		s = (String) tok.nextElement();
		if (s != null && !s.equals(""))
		    buf.append(s + "\\\\");
	    }
	    dir = buf.toString();
	} catch (Exception e) {

	    e.printStackTrace();
	} finally {
	    GenUtil.close(is);
	    GenUtil.close(boas);
	}

	return dir;
    }

    public static void main(String[] args) {
	// Arguments are [oldPort] newPort [homeDirectory]. With one argument, the old port is read
	// from setEnv.sh (setEnv.bat on Windows). Exits with 0 on success or after printing usage, and
	// with 1 on any failure.
	if (args.length < 1) {
	    System.out.println("\nUsage : java com.adventnet.me.opmanager.util.InstallationUtil <Old_Port_Number> New_Port_Number\n");
	    System.exit(0);
	}
	String newPort = null;
	String oldPort = null;
	String dir = null;
	if (args.length > 2) {
	    oldPort = args[0];
	    newPort = args[1];
	    dir = args[2];
	}

	// Sets the same values again when a directory was given, so only args[2] depends on the block
	// above.
	if (args.length > 1) {
	    oldPort = args[0];
	    newPort = args[1];
	} else {
	    newPort = args[0];
	}
	int port = -1;
	int status = PORT_OUT_OF_RANGE;
	try {
	    // A non-numeric port is reported as out of range.
	    port = Integer.parseInt(newPort);
	    status = isPortUsable(port);
	} catch (Exception e) {
	    status = PORT_OUT_OF_RANGE;
	}
	if (status == NO_PROBLEM) {
	    if (changeWebServerPort("WEBSERVER_PORT", oldPort, newPort, dir)) {
		System.out.println("\nWeb server port number is changed to " + newPort + "\n");
		System.exit(0);
	    }

	    else {
		System.out.println("\nWeb server port number is not changed to " + newPort + "\n");
	    }
	} else if (status == PORT_OCCUPIED_BY_OTHERS && (port >= 1 && port < 1024)) {
	    System.out.println("Unable to open port " + newPort + ". \nPorts 1-1024 are allotted for system(or root)programs executed by privileged users");
	} else if (status == PORT_OCCUPIED_BY_OTHERS) {
	    System.out.println("Given port is already occupied by some other application.  Please run it with some other port number.");

	} else if (status == PORT_OCCUPIED_BY_OPMANAGER) {
	    System.out.println("Given port will be used by WiFiManager.  Please run it with some other port number.");
	} else if (status == PORT_OUT_OF_RANGE) {
	    System.out.println("Given port number is out of range.  Please enter a port number between 0 and 65535.");
	}
	System.exit(1);
    }

    private static void printDebug(String mesg) {

    }
}
