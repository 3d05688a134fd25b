/*
 * Each test points PureUtils.rootDir at a fresh temporary home with conf and html directories.
 * setHome saves the root, language and country. restoreHome puts them back and re-reads the server
 * parameters and the message bundle, so that later tests see the real home again. The tests cover
 * parsing serverparameters.conf, messages by locale, deserialization and ParseOptions. The last
 * test runs main in a child JVM whose hosts file lacks the machine's name.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.rmi.RMIUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InvalidClassException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server parameters and the messages, read from a home of the test's own. */
class NmsUtilTest
{
    @TempDir
    Path home;

    private String rootDir;
    private String language;
    private String country;

    @BeforeEach
    void setHome() throws Exception
    {
        rootDir = PureUtils.rootDir;
        language = NmsUtil.language;
        country = NmsUtil.country;
        // The root ends with "/", as the other homes set in these tests do.
        PureUtils.rootDir = home.toString() + "/";
        Files.createDirectories(home.resolve("conf"));
        Files.createDirectories(home.resolve("html"));
    }

    @AfterEach
    void restoreHome() throws Exception
    {
        PureUtils.rootDir = rootDir;
        NmsUtil.language = language;
        NmsUtil.country = country;
        // Re-reading after the root is restored replaces the temporary home's parameters with the
        // real ones.
        NmsUtil.readServerParams();
        FrameworkAPI.initializeResourceBundle();
    }

    @Test
    void serverParametersAreNameValueLinesWithComments() throws Exception
    {
        // "#NMS_BE_PORT 9999" is a comment and sets nothing under either name. Runs of spaces
        // separate a name from its value, the padding around TITLE is trimmed but the inner spaces
        // are kept, a bare FLAG gives "", and blank lines are skipped.
        Files.writeString(home.resolve("conf/serverparameters.conf"),
                "# [NMS_BE_PORT port]\n#NMS_BE_PORT 9999\nNMS_BE_PORT   2100\n\n  TITLE the server name  \nFLAG\n");
        NmsUtil.readServerParams();
        assertEquals("2100", NmsUtil.getParameter("NMS_BE_PORT"));
        assertEquals("the server name", NmsUtil.getParameter("TITLE"));
        assertEquals("", NmsUtil.getParameter("FLAG"));
        assertNull(NmsUtil.getParameter("#NMS_BE_PORT"));
        assertNull(NmsUtil.getParameter("MISSING"));
    }

    @Test
    void messagesComeFromTheLocaleFileAndFallBackToTheKey() throws Exception
    {
        // With fr/FR the fr_FR file is used. A key with no entry comes back as itself, and de/DE
        // has no file of its own, so it falls back to the base file.
        Files.writeString(home.resolve("html/EnglishToNative.properties"), "Started=Started\n");
        Files.writeString(home.resolve("html/EnglishToNative_fr_FR.properties"), "Started=D\\u00e9marr\\u00e9\n");
        NmsUtil.language = "fr";
        NmsUtil.country = "FR";
        FrameworkAPI.initializeResourceBundle();
        assertEquals("D\u00e9marr\u00e9", NmsUtil.GetString("Started"));
        assertEquals("No such message", NmsUtil.GetString("No such message"));

        NmsUtil.language = "de";
        NmsUtil.country = "DE";
        FrameworkAPI.initializeResourceBundle();
        assertEquals("Started", NmsUtil.GetString("Started"));
    }

    @Test
    void deserializingReadsMessageTypesAndRefusesOtherClasses() throws Exception
    {
        // A Vector of strings and an XMLNode tree with an attribute on its child both survive
        // serialization; a File is refused with InvalidClassException.
        Vector names = new Vector(java.util.List.of("map1", "map2"));
        assertEquals(names, NmsUtil.deSerializeVector(NmsUtil.serializeVector(names)));
        XMLNode root = new XMLNode();
        root.setNodeName("NOTIFICATIONS");
        XMLNode child = new XMLNode();
        child.setAttribute("name", "mail");
        root.add(child);
        XMLNode read = (XMLNode) NmsUtil.deSerializeObject(NmsUtil.serializeObject(root));
        assertEquals("mail", ((XMLNode) read.getChildAt(0)).getAttribute("name"));

        assertThrows(InvalidClassException.class, () -> NmsUtil.deSerializeObject(NmsUtil.serializeObject(new File("conf"))));
    }

    @Test
    void optionsNotGivenKeepTheirDefaults()
    {
        // options and values are parallel arrays that ParseOptions fills in place. "500" replaces
        // "-1" for MAX_QUERY_EXPRESSION, the others keep their values, and a null argument array
        // changes nothing, so the "500" from the first call stays.
        String[] options = {"MAP_SESSION_EJB", "MAX_QUERY_EXPRESSION", "TRAP_PORT"};
        String[] values = {"false", "-1", null};
        new ParseOptions(new String[] {"MAX_QUERY_EXPRESSION", "500"}, options, values, "usage");
        assertArrayEquals(new String[] {"false", "500", null}, values);
        new ParseOptions(null, options, values, "usage");
        assertArrayEquals(new String[] {"false", "500", null}, values);
    }

    /** A remote object bound as a module binds it at start, with a registry and a web server here; prints its bind status. */
    public static void main(String[] args) throws Exception
    {
        // In the child JVM, the registry is created at the port given and set as the lookup port.
        // A web server at NmsUtil's web server port, which the test sets with -Dwebserver.port,
        // answers every request with 200 and no body.
        LocateRegistry.createRegistry(Integer.parseInt(args[0]));
        NmsUtil.setRmiLookUpPort(Integer.parseInt(args[0]));
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(NmsUtil.getWebServerPort())), 0);
        web.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        web.start();
        NmsUtil.initializeScheduler();
        Remote api = new Remote() {};
        UnicastRemoteObject.exportObject(api, 0);
        RMIUtil.bindObjectInRegistry(api, "SomeAPI", true);
        // Polls up to 100 times at 100 ms, about ten seconds, then prints the status whether or
        // not it is bound. System.exit ends the JVM, which the registry and the web server would
        // otherwise keep alive.
        for (int i = 0; i < 100 && RMIUtil.getRMIBindStatus("SomeAPI") != RMIUtil.BOUND_IN_REGISTRY; i++)
        {
            Thread.sleep(100);
        }
        System.out.println("status " + RMIUtil.getRMIBindStatus("SomeAPI"));
        System.exit(0);
    }

    @Test
    void remoteObjectsAreBoundWhenTheHostNameDoesNotResolve() throws Exception
    {
        // the machine's name is missing from its hosts file; localhost is there
        Files.writeString(home.resolve("hosts"), "127.0.0.1 localhost\n");
        // Two free ports, one for the registry and one for the web server; both sockets are closed
        // before the child binds them.
        int[] ports = new int[2];
        for (int i = 0; i < 2; i++)
        {
            try (ServerSocket s = new ServerSocket(0))
            {
                ports[i] = s.getLocalPort();
            }
        }
        // jdk.net.hosts.file makes the child resolve names only from the given file, so localhost
        // resolves and the machine's own name does not; RMI stubs are given 127.0.0.1.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djdk.net.hosts.file=" + home.resolve("hosts"),
            "-Djava.rmi.server.hostname=127.0.0.1", "-Dwebserver.port=" + ports[1], "-cp", System.getProperty("java.class.path"),
            NmsUtilTest.class.getName(), String.valueOf(ports[0])).redirectErrorStream(true).start();
        String out = new String(server.getInputStream().readAllBytes());
        // readAllBytes returns when the child exits, and the printed status must equal
        // BOUND_IN_REGISTRY.
        assertTrue(out.contains("status " + RMIUtil.BOUND_IN_REGISTRY), out);
    }
}
