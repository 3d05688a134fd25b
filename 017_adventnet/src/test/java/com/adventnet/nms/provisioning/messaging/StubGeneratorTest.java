package com.adventnet.nms.provisioning.messaging;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * StubGenerator -className C -extensionName N -mode Session -d dir writes the session stub of an
 * extension and compiles it.
 */
class StubGeneratorTest
{
    @TempDir
    Path dir;

    @Test
    void writesAndCompilesTheSessionStub() throws Exception
    {
        StubGenerator.main(new String[] {"-className", DemoExtension.class.getName(), "-extensionName", "Demo", "-mode", "Session", "-d",
            dir.toString(), "-keep"});

        String source = Files.readString(dir.resolve("com/adventnet/nms/provisioning/messaging/DemoExtension_SessionStub.java"));
        assertTrue(source.contains("return (java.lang.String)invokeMethod (\"Demo\", \"hello\",new Object[]{var_1,var_2},$param_vec);"), source);
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader()))
        {
            Class stub = loader.loadClass("com.adventnet.nms.provisioning.messaging.DemoExtension_SessionStub");
            assertTrue(DemoAPI.class.isAssignableFrom(stub));
        }
    }
}
