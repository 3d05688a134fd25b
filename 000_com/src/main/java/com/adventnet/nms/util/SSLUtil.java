package com.adventnet.nms.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/** HTTPS connections to the server's web server, with the JVM's own TLS settings and trust store. */
public class SSLUtil
{
    public static URLConnection getHttpsURLConnection(URL url) throws IOException
    {
        return url.openConnection();
    }

    /** A document of the web server over https: [its stream (null unless found), the response code]. */
    public static Object[] getHttpsStreamObject(URL url) throws IOException
    {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)getHttpsURLConnection(url);
        int code = connection.getResponseCode();
        return new Object[]{code == java.net.HttpURLConnection.HTTP_OK ? connection.getInputStream() : null, Integer.valueOf(code)};
    }
}
