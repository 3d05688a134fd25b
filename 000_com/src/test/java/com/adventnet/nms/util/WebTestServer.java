package com.adventnet.nms.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/** The web container over the home, on a free port, for the web tests: started once, stopped at exit. */
public class WebTestServer
{
    private static String base;

    /** The container's base URL, http://127.0.0.1:port. */
    public static synchronized String start() throws Exception
    {
        if(base == null)
        {
            int port;
            try(ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
            RunJSPModule module = new RunJSPModule();
            module.callMain(new String[] {"WEBSERVER_PORT", String.valueOf(port)});
            if(!module.isInitialized())
            {
                throw new IllegalStateException("the web container did not start");
            }
            Runtime.getRuntime().addShutdownHook(new Thread(module::shutDown));
            base = "http://127.0.0.1:" + port;
        }
        return base;
    }

    /** Status and body of a GET of a path on the container, redirects not followed. */
    public static Object[] get(String path) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)new URL(start() + path).openConnection();
        con.setInstanceFollowRedirects(false);
        int status = con.getResponseCode();
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        return new Object[] {status, in == null ? "" : new String(in.readAllBytes(), "UTF-8")};
    }
}
