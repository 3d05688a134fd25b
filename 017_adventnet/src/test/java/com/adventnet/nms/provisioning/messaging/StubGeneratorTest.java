/*
 * Runs StubGenerator.main on the demo extensions and checks what lands in the temporary directory.
 * It checks the generated source text, that the compiled class loads and implements DemoAPI, and,
 * for the message stub, a live call through an RMI registry. Each stub is loaded by a
 * URLClassLoader over that directory, with the test's loader as parent, so the stub sees DemoAPI.
 * The third test builds the server side by hand before generating.
 */
package com.adventnet.nms.provisioning.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TestHome;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * StubGenerator -className C -extensionName N -mode Session|JMS -d dir writes the session or
 * message stub of an extension and compiles it.
 */
class StubGeneratorTest
{
    @TempDir
    Path dir;

    /**
     * Slot 0 holds the extension proxy and slot 1 the provisioning API proxy.
     */
    static final java.rmi.Remote[] served = new java.rmi.Remote[2];

    @Test
    void writesAndCompilesTheSessionStub() throws Exception
    {
        // This run passes -keep and then reads the .java source; the second test omits -keep and
        // only loads the compiled class.
        StubGenerator.main(new String[] {"-className", DemoExtension.class.getName(), "-extensionName", "Demo", "-mode", "Session", "-d",
            dir.toString(), "-keep"});

        String source = Files.readString(dir.resolve("com/adventnet/nms/provisioning/messaging/DemoExtension_SessionStub.java"));
        // The expected call names the extension and the method, passes both arguments as var_1 and
        // var_2, and casts the result to String.
        assertTrue(source.contains("return (java.lang.String)invokeMethod (\"Demo\", \"hello\",new Object[]{var_1,var_2},$param_vec);"), source);
        // try-with-resources closes the loader once the check is done.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader()))
        {
            Class stub = loader.loadClass("com.adventnet.nms.provisioning.messaging.DemoExtension_SessionStub");
            assertTrue(DemoAPI.class.isAssignableFrom(stub));
        }
    }

    /** An extension whose API and method come from an intermediate superclass gets a stub of that API, the method once. */
    @Test
    void theStubOfAnExtensionInheritingItsAPIImplementsItAndCompiles() throws Exception
    {
        // DemoSubExtension gets DemoAPI only through DemoBaseExtension, so the stub has to pick up
        // an interface from a superclass.
        StubGenerator.main(new String[] {"-className", DemoSubExtension.class.getName(), "-extensionName", "Demo", "-mode", "Session", "-d",
            dir.toString()});

        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader()))
        {
            Class stub = loader.loadClass("com.adventnet.nms.provisioning.messaging.DemoSubExtension_SessionStub");
            assertTrue(DemoAPI.class.isAssignableFrom(stub));
        }
    }

    /** The message stub reaches the server's registry through JNDI as a user of the server, with its password only. */
    @Test
    void theMessageStubCallsTheExtensionThroughTheServersRegistryAsAUser() throws Exception
    {
        // A test home is started before any registry, user or API is set up.
        TestHome.start(TestHome.create("jmsstub", "webnms_jms_stub", "conf", "classes"), false, false);
        // A socket bound to port 0 yields a free port for setRmiLookUpPort; closing it at once
        // frees that port again.
        try (ServerSocket free = new ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
        // Starting the authorization module comes before the admin API is used to create prov, the
        // user whose password pw the stub logs in with.
        new AuthorizationModule().callMain(new String[0]);
        ((AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI")).createUser("prov", "Admin", "pw");
        // the server's provisioning API and the extension's, exported as the server exports them (held here, since the registry holds them weakly)
        served[0] = (java.rmi.Remote) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ProvisioningAPI.class, DemoAPI.class},
            (p, m, a) -> m.getName().equals("hello") ? new DemoExtension().hello((String) a[0], (int[]) a[1]) : null);
        // The extension proxy answers hello by delegating to a new DemoExtension and returns null
        // for any other method.
        Object extension = UnicastRemoteObject.exportObject(served[0], 0);
        served[1] = (java.rmi.Remote) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ProvisioningAPI.class},
            (p, m, a) -> m.getName().equals("getExtensionAPI") && a[0].equals("Demo") ? extension : null);
        NmsUtil.setAPI("ProvisioningAPI", (ProvisioningAPI) UnicastRemoteObject.exportObject(served[1], 0));

        StubGenerator.main(new String[] {"-className", DemoExtension.class.getName(), "-extensionName", "Demo", "-mode", "JMS", "-d", dir.toString()});
        Hashtable env = new Hashtable();
        // The stub's constructor takes this JNDI environment: the RMI registry context factory and
        // a URL on the registry port.
        env.put("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
        env.put("java.naming.provider.url", "rmi://127.0.0.1:" + NmsUtil.getRegistryPort());
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader()))
        {
            Class stub = loader.loadClass("com.adventnet.nms.provisioning.messaging.DemoExtension_MessageStub");
            // The constructor takes the environment, a user name and a password.
            DemoAPI demo = (DemoAPI) stub.getConstructor(Hashtable.class, String.class, String.class).newInstance(env, "prov", "pw");
            assertEquals("hello you", demo.hello("you", new int[] {1}));
            // A wrong password must already fail construction; reflection wraps the failure in
            // InvocationTargetException, whose cause must be a naming CommunicationException.
            InvocationTargetException refused = assertThrows(InvocationTargetException.class,
                () -> stub.getConstructor(Hashtable.class, String.class, String.class).newInstance(env, "prov", "guess"));
            assertTrue(refused.getCause() instanceof javax.naming.CommunicationException, String.valueOf(refused.getCause()));
        }
    }
}
