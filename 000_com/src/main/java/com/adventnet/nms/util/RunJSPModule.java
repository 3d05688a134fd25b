package com.adventnet.nms.util;

import java.io.File;
import java.net.InetAddress;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Embedded;

/**
 * The process module that runs the web container (Tomcat) inside the server's JVM, so that the
 * web client's pages and actions reach the server's singletons. The home is the web application's
 * root: its WEB-INF/web.xml, and html/, images/, webclient/ … under it. Its users sign in with the
 * server's own user names and passwords (NmsUserRealm). The web application loads
 * the program's classes from the server's own class loader, never a second copy.
 * ARGS: [WEBSERVER_PORT port]; else the system property webserver.port, else 9090. The port is
 * published as webserver.port, which PrintMessage and RMIBindRunnable read to check the container.
 */
public class RunJSPModule implements RunProcessInterface
{
    private Embedded embedded;

    private boolean initialized = false;

    public void callMain(String[] args)
    {
        String port = System.getProperty("webserver.port", "9090");
        for(int i = 0; args != null && i + 1 < args.length; i += 2)
        {
            if(args[i].equalsIgnoreCase("WEBSERVER_PORT"))
            {
                port = args[i + 1];
            }
        }
        System.setProperty("webserver.port", port);
        System.setProperty("java.awt.headless", "true");
        String home = new File(PureUtils.rootDir).getAbsolutePath();
        try
        {
            embedded = new Embedded();
            embedded.setCatalinaHome(home);
            embedded.setUseNaming(false);
            Engine engine = embedded.createEngine();
            engine.setName("NmsWeb");
            engine.setDefaultHost("localhost");
            Host host = embedded.createHost("localhost", home);
            Context context = embedded.createContext("", home);
            ((StandardContext)context).setClearReferencesRmiTargets(false);
            ((StandardContext)context).addInstanceListener(JspTagPoolListener.class.getName());
            ((StandardContext)context).setWorkDir(new File(System.getProperty("java.io.tmpdir"), "nms-web-" + port).getAbsolutePath());
            WebappLoader loader = new WebappLoader(RunJSPModule.class.getClassLoader());
            // the web client's message bundle (JSTL fmt) is read from html/
            loader.addRepository(new File(home, "html").toURI().toString());
            loader.setDelegate(true);
            context.setLoader(loader);
            // WEB-INF/web.xml's login is checked against the server's own users
            context.setRealm(new NmsUserRealm());
            host.addChild(context);
            engine.addChild(host);
            embedded.addEngine(engine);
            embedded.addConnector(embedded.createConnector((InetAddress)null, Integer.parseInt(port), false));
            embedded.start();
            initialized = ((StandardContext)context).getAvailable();
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("RunJSPModule module Initialized") + " : " + port, 1);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail("RunJSPModule: the web container could not start on port " + port, e);
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        try
        {
            if(embedded != null)
            {
                embedded.stop();
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail("RunJSPModule: stopping the web container", e);
        }
        initialized = false;
    }
}
