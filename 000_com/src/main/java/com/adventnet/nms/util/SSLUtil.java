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
}
