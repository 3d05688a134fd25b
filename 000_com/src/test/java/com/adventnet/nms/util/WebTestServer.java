package com.adventnet.nms.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/** The web container over the home, on a free port, for the web tests: started once, stopped at exit. */
public class WebTestServer
{
    private static String base;
    private static RunJSPModule module;

    /** The container's base URL, http://127.0.0.1:port. */
    public static synchronized String start() throws Exception
    {
        if(base == null)
        {
            int port;
            try(ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
            module = new RunJSPModule();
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

    /** The id of a new session of the web application that holds the given attributes (name, value, …), as a login leaves it: signed in as its userName. */
    public static String session(String... attributes) throws Exception
    {
        start();
        java.lang.reflect.Field f = RunJSPModule.class.getDeclaredField("embedded");
        f.setAccessible(true);
        org.apache.catalina.Context context = (org.apache.catalina.Context)((org.apache.catalina.startup.Embedded)f.get(module))
            .getContainer().findChild("localhost").findChild("");
        org.apache.catalina.Session session = context.getManager().createSession(null);
        for(int i = 0; i + 1 < attributes.length; i += 2)
        {
            session.getSession().setAttribute(attributes[i], attributes[i + 1]);
            if(attributes[i].equals("userName"))
            {
                session.setAuthType("BASIC");
                session.setPrincipal(new org.apache.catalina.realm.GenericPrincipal(context.getRealm(), attributes[i + 1], null));
            }
        }
        return session.getId();
    }

    /** Status and body of a GET of a path on the container, redirects not followed. */
    public static Object[] get(String path) throws Exception
    {
        return get(path, null);
    }

    /** As get(path), in the given session. */
    public static Object[] get(String path, String sessionId) throws Exception
    {
        return getWithHeader(path, sessionId == null ? null : "Cookie", "JSESSIONID=" + sessionId);
    }

    /** As get(path), signing in with the user's name and password (the container's BASIC login). */
    public static Object[] get(String path, String user, String password) throws Exception
    {
        return getWithHeader(path, "Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
    }

    private static Object[] getWithHeader(String path, String header, String value) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)new URL(start() + path).openConnection();
        if(header != null)
        {
            con.setRequestProperty(header, value);
        }
        con.setInstanceFollowRedirects(false);
        int status = con.getResponseCode();
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        return new Object[] {status, in == null ? "" : new String(in.readAllBytes(), "UTF-8")};
    }
}
