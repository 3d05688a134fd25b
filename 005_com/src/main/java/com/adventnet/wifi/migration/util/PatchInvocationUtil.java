/*
 * Determines whether a locally running server answers as up by reading its web server port from
 * the setEnv script in the working directory and then sending an HTTP GET to a status servlet on
 * localhost. The port lookup scans the script text with one regular expression per resource id
 * supplied by StringReplaceInfoParser, and keeps only the WEBSERVER_PORT value. The single
 * instance is created lazily, while the retry counter is static and shared by every call. An I/O
 * failure other than a refused connection is retried after a half-second pause until MAX_COUNT
 * failures have been counted.
 */
package com.adventnet.wifi.migration.util;

import com.adventnet.me.opmanager.util.StringReplaceInfoParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatchInvocationUtil {

    private static PatchInvocationUtil handle = null;

    public static PatchInvocationUtil getInstance()
    {
        if(handle == null)
        {
            handle = new PatchInvocationUtil();
        }
        return handle;
    }

    /**
     * Holds "-1" until a WEBSERVER_PORT resource is found, and keeps its last value when a later
     * lookup finds no such resource.
     */
    private String webserverPort = "-1";

	private String getWebServerPort()
	{
		String homeDirectory = System.getProperty("user.dir");
		String setEnvFileName = null;
		// Windows reads setEnv.bat and any other OS reads setEnv.sh, both taken from the directory
		// in user.dir.
		if(System.getProperty("os.name").toLowerCase().indexOf("windows") >=0){
			setEnvFileName = homeDirectory+File.separator+"setEnv.bat";
		}
		else{
			setEnvFileName = homeDirectory+File.separator+"setEnv.sh";
		}
		String setEnvAsStr = readFileContent(setEnvFileName);
		Hashtable attrHt = StringReplaceInfoParser.getInstance().getAllResourceAttr();
		Enumeration enm = attrHt.keys();
		while(enm.hasMoreElements())
		{

			String resourceId = (String)enm.nextElement();
			Hashtable resourceAttr = (Hashtable)attrHt.get(resourceId);
			// The resource id goes into the pattern unescaped, so for "WEBSERVER_PORT" and the
			// text "WEBSERVER_PORT=8060" the group yields "8060".
			String searchPattern = resourceId+"=(\\d+)";
			String portUsed = getProcessPortNumber(setEnvAsStr,searchPattern);
			// A missing entry gives "", which parseInt turns into -1, so the port becomes "-1".
			int portNumber = parseInt(portUsed.trim());
			String name = (String)resourceAttr.get("name");
			String type = (String)resourceAttr.get("type");
			String description = (String)resourceAttr.get("description");
			String lowerLimit = (String)resourceAttr.get("portLowerLimit");
			if(resourceId != null && resourceId.equals("WEBSERVER_PORT"))
			{
				webserverPort = portNumber+"";
			}
		}
		return webserverPort;
	}

	/**
	 * Returns the first capture group of the first match, or "" when nothing matches.
	 */
	private String getProcessPortNumber(String searchStr,String searchPattern){
		String result = "";
		Pattern pattern = Pattern.compile(searchPattern);
		Matcher mat = pattern.matcher(searchStr);
		if(mat.find()){
			result = mat.group(1);
		}
		return result;
	}

	/**
	 * Any parse failure, including "" or non-digits, yields defaultPort instead of throwing.
	 */
	private int parseInt(String str, int defaultPort) {
        int port = defaultPort;
        try {
            port = Integer.parseInt(str);
        } catch (Exception ex) {
        }
        return port;
    }

	private int parseInt(String str) {
        return parseInt(str, -1);
    }

	/**
	 * Counts consecutive I/O failures across calls, and is reset after a non-empty response or
	 * after the retries run out.
	 */
	static int currentCount = 0;
	private static final int MAX_COUNT = 3;

    private String servlet = "/servlet/com.adventnet.me.opmanager.servlet.ServerStatusServlet";
    public boolean checkIfWiFiManagerRunning()
    {

        String port = getWebServerPort();
        String url ="http://localhost:"+port+servlet;
        BufferedInputStream  is      =  null;
        HttpURLConnection conn = null;
        ByteArrayOutputStream bos = null;
        try{
            conn =  openConnection(url);
            if(conn == null)
                return false;

            conn.setRequestMethod("GET");

            is = new BufferedInputStream(conn.getInputStream());
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length = -1;
            // The body is read until the end of the stream.
            if(is != null)
            {
                while((length = is.read(buffer, 0, buffer.length )) != -1)
                {
                    bos.write(buffer, 0, length);
                }
                byte[] resultBytes = bos.toByteArray();
                if(resultBytes.length > 0)
                {
                    String resultString = new String(resultBytes);
                    currentCount = 0;// reset the retry count
                    // The body is decoded with the platform charset and must equal this text
                    // exactly, with no surrounding whitespace.
                    if(resultString.equals("WiFiManagerServerRunning"))
                    {
                        return true;
                    }
                }
            }

        }
        catch(ConnectException ce)
        {
            // ConnectException is a subclass of IOException, so it has to be caught first; a
            // refused connection then returns false at once without a retry.
            return false;
        }
        catch(IOException ie)
        {
            // retry a limited number of times after a short pause
            currentCount++;
            // With MAX_COUNT 3, the first and second failures each trigger a recursive retry, and
            // the third failure falls through, so at most three attempts are made.
            if(canCheckAgain())
            {
                try{
                    Thread.sleep(500);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                return checkIfWiFiManagerRunning();
            }
            currentCount = 0;// reset the retry count
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(is != null)
                    is.close();

                closeConnection(conn);

                if(bos != null)
                    bos.close();
            }
            catch(Exception exp)
            {
            }
        }
    	return false;
    }





    private HttpURLConnection openConnection(String urlStr) throws Exception
    {
        URL urlObj = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);

        return connection;
    }

    private void closeConnection( HttpURLConnection connection)
    {
        if(connection != null)
        {
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * Joins the lines with "\n", and on a read error returns whatever was read so far, which is ""
     * when the file is missing.
     */
    private String readFileContent(String fileName)
	{
		String content = "";
		BufferedReader targetFileReader=null;
		try
		{
			targetFileReader = new BufferedReader(new FileReader(new File(fileName)));
			String line="";
			while((line = targetFileReader.readLine())!=null)
			{
				content = content + line + "\n";
			}
			targetFileReader.close();
			targetFileReader=null;
		}
		catch (Exception e) {
		}
		finally
		{
			try
			{
				if(targetFileReader!=null)
				{
					targetFileReader.close();
					targetFileReader=null;
				}
			}
			catch (Exception e) {
			}
		}
		return content;
	}

    /**
     * Stays true while fewer than MAX_COUNT failures have been counted.
     */
    private boolean canCheckAgain()
    {
        return (currentCount < MAX_COUNT);
    }

}
