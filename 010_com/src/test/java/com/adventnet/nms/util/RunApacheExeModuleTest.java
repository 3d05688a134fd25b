/*
 * Starts RunApacheExeModule on a temporary web server root whose bin/httpd is a shell script
 * recording its arguments. The test then checks that the module passed "-d" with the root in place
 * of ".".
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The web server module, as a processes conf lists it: it starts the web server root's bin/httpd on that root. */
class RunApacheExeModuleTest
{
    @TempDir
    Path root;

    @Test
    void startsTheHttpdOfTheWebServerRoot() throws Exception
    {
        Path httpd = Files.createDirectories(root.resolve("bin")).resolve("httpd");
        // The script writes its arguments to a temporary file and renames it, so "started" appears
        // only once complete. $2 is the directory that follows -d.
        Files.writeString(httpd, "#!/bin/sh\necho \"$@\" > \"$2/args\" && mv \"$2/args\" \"$2/started\"\n");
        assertTrue(httpd.toFile().setExecutable(true));
        System.setProperty("webserver.rootdir", root.toString());
        RunApacheExeModule module = new RunApacheExeModule();
        module.callMain(new String[] {"StartApache", "-d", "."});
        assertTrue(module.isInitialized());
        Path started = root.resolve("started");
        // Polls up to 100 times at 100 ms, about ten seconds, for the script to finish.
        for (int i = 0; i < 100 && !Files.exists(started); i++)
        {
            Thread.sleep(100);
        }
        assertEquals("-d " + root, Files.readString(started).trim());
    }
}
