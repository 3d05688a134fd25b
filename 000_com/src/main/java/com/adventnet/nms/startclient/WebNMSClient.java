/*
 * Runs the client's applet as a desktop program by acting as its AppletStub. The constructor
 * builds the applet parameters; main picks the code base and the settings from the command line;
 * start hands the applet this stub, then calls init and start. Parameters come first from each
 * PARAMETERS element of the conf file, then from the NAME=VALUE settings, then the fixed
 * WebNMSClient entry. The document base and the code base are the same URL.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * The application client (bin/startApplicationClient.sh): runs the client's applet out of a
 * browser. Usage: WebNMSClient [URL of the server's html/ directory] [NAME=VALUE ...]. The
 * default URL is http://localhost:9090/html/; the applet's parameters are the PARAMETERS attributes
 * of ../conf/clientparameters.conf there, then the NAME=VALUE arguments, and WebNMSClient is
 * ApplicationClient.
 */
public class WebNMSClient implements AppletStub
{
    private final URL codeBase;
    private final Properties params = new Properties();
    private Applet applet;

    public WebNMSClient(URL codeBase, String[] settings) throws Exception
    {
        this.codeBase = codeBase;
        InputStream in = new URL(codeBase, "../conf/clientparameters.conf").openStream();
        try
        {
            Vector nodes = new XMLDataReader(in).getRootChildNodes();
            for(int i = 0; i < nodes.size(); i++)
            {
                XMLNode node = (XMLNode) nodes.elementAt(i);
                if(node.getNodeType() == XMLNode.ELEMENT && node.getNodeName().equals("PARAMETERS"))
                {
                    // A later PARAMETERS element overwrites same-named attributes of an earlier
                    // one.
                    params.putAll(node.getAttributeList());
                }
            }
        }
        finally
        {
            in.close();
        }
        for(int i = 0; i < settings.length; i++)
        {
            int eq = settings[i].indexOf('=');
            // Skips settings without '=' or with an empty name; only the first '=' splits, so
            // "A=b=c" gives A as "b=c".
            if(eq > 0)
            {
                params.setProperty(settings[i].substring(0, eq), settings[i].substring(eq + 1));
            }
        }
        // Set last, so neither the conf file nor a setting can change it.
        params.setProperty("WebNMSClient", "ApplicationClient");
    }

    public static void main(String[] args) throws Exception
    {
        // The first argument is the URL only if it has no '='; for {"DEBUG=true"} the default URL
        // is used and every argument is a setting.
        int first = args.length > 0 && args[0].indexOf('=') < 0 ? 1 : 0;
        URL codeBase = new URL(first == 1 ? args[0] : "http://localhost:9090/html/");
        String[] settings = new String[args.length - first];
        System.arraycopy(args, first, settings, 0, settings.length);
        new WebNMSClient(codeBase, settings).start(new NmsMainApplet());
    }

    /** Initialises and starts the applet with this stub. */
    public void start(Applet app)
    {
        applet = app;
        // The stub must be set before init, which reads parameters and the document base through
        // it.
        app.setStub(this);
        app.init();
        app.start();
    }

    public boolean isActive()
    {
        return applet != null;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return params.getProperty(name);
    }

    public AppletContext getAppletContext()
    {
        return null;
    }

    public void appletResize(int width, int height)
    {
    }
}
