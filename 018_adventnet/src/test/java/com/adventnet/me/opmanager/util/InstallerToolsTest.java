/*
 * Runs the installer's command-line tools against a temporary home and checks their exit codes and
 * the files they rewrite. Most runs go through run, which starts a separate JVM with this test's
 * classpath and the home as its working directory, so relative file names in the arguments resolve
 * there. The string-replace helper and PostInstallationAction.main run inside this JVM instead,
 * and the latter leaves a system property set behind it.
 */
package com.adventnet.me.opmanager.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.me.opmanager.operations.server.PostInstallationAction;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The installer's mains, each run as its own process in a copy of the home.
 */
class InstallerToolsTest
{
    @TempDir
    Path home;

    /**
     * Starts the same java executable as this JVM, with the same class path, then waits and
     * returns the child's exit code. Output goes to this process's console.
     */
    private int run(String mainClass, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).directory(home.toFile()).inheritIO().start().waitFor();
    }

    @Test
    void webPortChangeRewritesSetEnvAndRefusesReservedPorts() throws Exception
    {
        Files.createDirectories(home.resolve("conf"));
        Files.copy(new File("conf/opmanager_string_replaceInfo.xml").toPath(), home.resolve("conf/opmanager_string_replaceInfo.xml"));
        Path setEnv = Files.copy(new File("setEnv.sh").toPath(), home.resolve("setEnv.sh"));
        Path processes = Files.copy(new File("conf/NmsProcessesBE.conf").toPath(), home.resolve("conf/NmsProcessesBE.conf"));
        int port;
        // Binding port 0 gets a port that the OS reports as free. The socket is closed at once so
        // that the tool can take the port.
        try (ServerSocket ss = new ServerSocket(0))
        {
            port = ss.getLocalPort();
        }
        // The arguments are the old port, the new port and the home. Both setEnv.sh and the
        // process file must carry the new port.
        assertEquals(0, run(InstallationUtil.class.getName(), "9090", "" + port, home.toString()));
        assertTrue(Files.readString(setEnv).contains("\nWEBSERVER_PORT=" + port + "\n"));
        assertTrue(Files.readString(processes).contains("\nARGS WEBSERVER_PORT " + port + "\n"), "the web container's module gets the port");

        // A run with 8010 as the new port must exit with 1 and leave setEnv.sh as the first run
        // wrote it.
        assertEquals(1, run(InstallationUtil.class.getName(), "" + port, "8010", home.toString()));
        assertTrue(Files.readString(setEnv).contains("\nWEBSERVER_PORT=" + port + "\n"));

        int next;
        try (ServerSocket ss = new ServerSocket(0))
        {
            next = ss.getLocalPort();
        }
        // With only the new port given, the tool finds the old port in the home's setEnv.sh,
        // because that is its working directory.
        assertEquals(0, run(InstallationUtil.class.getName(), "" + next), "the old port is read from setEnv.sh of the working directory");
        assertTrue(Files.readString(setEnv).contains("\nWEBSERVER_PORT=" + next + "\n"));
        assertTrue(Files.readString(processes).contains("\nARGS WEBSERVER_PORT " + next + "\n"));
    }

    @Test
    void findAndReplaceReplacesTheStringsOfItsXml() throws Exception
    {
        // Only the occurrence that matches the Find pattern changes. %P% is filled from "P=8080"
        // on the find side and from "P=8181" on the replace side, so "port=8080" becomes
        // "port=8181" while "other=8080" stays, and a newline is added at the end.
        Path target = Files.writeString(home.resolve("a.txt"), "port=8080 other=8080");
        Files.writeString(home.resolve("replace.xml"), "<STRING-REPLACE-INFO><RESOURCE Id='R'><REPLACE-CATEGORY Name='C'>"
            + "<FileName>a.txt</FileName><REPLACE-INFO><Find>port=%P%</Find><Replace>port=%P%</Replace></REPLACE-INFO>"
            + "</REPLACE-CATEGORY></RESOURCE></STRING-REPLACE-INFO>");
        assertEquals(0, run(FindAndReplaceStrings.class.getName(), "-findStrings", "P=8080", "-replaceStrings", "P=8181", "-replaceInfoFile", "replace.xml"));
        assertEquals("port=8181 other=8080\n", Files.readString(target));
    }

    @Test
    void findAndReplaceEndsWhenTheNewValueHoldsTheOld() throws Exception
    {
        // The replacement "8080" contains the find string "80", so "WEBSERVER_PORT=80" must be
        // rewritten once to "WEBSERVER_PORT=8080\n". The 20-second preemptive timeout fails the
        // test if the call does not return.
        Path target = Files.writeString(home.resolve("b.txt"), "WEBSERVER_PORT=80");
        Hashtable<String, String> info = new Hashtable<>();
        info.put("Find", "80");
        info.put("Replace", "8080");
        Vector<Hashtable<String, String>> infos = new Vector<>();
        infos.add(info);
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> FindAndReplaceStrings.findAndreplaceStringsInFile("b.txt", infos, home.toString())));
        assertEquals("WEBSERVER_PORT=8080\n", Files.readString(target));
    }

    @Test
    void licenceFileCheckRefuses() throws Exception
    {
        // A License element with no content; the check must exit with 1.
        Files.writeString(home.resolve("License.xml"), "<License/>");
        assertEquals(1, run(PostInstallLicenseInvoker.class.getName(), "License.xml"));
    }

    @Test
    void postInstallAppliesTheConfChangesAndCopiesTheLocalizedPages() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        Path processes = Files.copy(new File("conf/NmsProcessesBE.conf").toPath(), conf.resolve("NmsProcessesBE.conf"));
        // The NmsProcessesBEChanges class adds a process entry: a PROCESS line naming the class,
        // and an ARGS line with PORT 1234.
        Files.writeString(conf.resolve("ConfFileChangesForExe.xml"), "<CONF-CHANGES>"
            + "<file name='NmsProcessesBE.conf' path='conf' className='com.adventnet.wifi.migration.confchanges.NmsProcessesBEChanges'>"
            + "<update_node name='com.example.NewModule'><property_set name='Add_Process'>"
            + "<property_set name='PROCESS'><property value='com.example.NewModule'/></property_set>"
            + "<property_set name='ARGS'><property name='PORT' value='1234'/></property_set>"
            + "</property_set></update_node></file></CONF-CHANGES>");
        // All four locale directories are created, though only en receives files.
        for (String loc : new String[] {"en", "cn", "jp", "tw"})
        {
            Files.createDirectories(home.resolve("ancillary/" + loc + "/html"));
        }
        Files.writeString(home.resolve("ancillary/en/html/Extra.properties"), "a=b");
        Files.writeString(home.resolve("ancillary/en/html/Extra.conf"), "x");
        Files.createDirectories(home.resolve("html"));

        // Runs in this JVM with the home and the locale en_US as its arguments.
        PostInstallationAction.main(new String[] {home.toString(), "en_US"});

        // The added ARGS line has two spaces after ARGS and a trailing space.
        assertTrue(Files.readString(processes).contains("\nPROCESS com.example.NewModule\nARGS  PORT 1234 "));
        assertTrue(Files.exists(home.resolve("html/Extra.properties")));
        // The .properties file from ancillary/en/html is copied, and the .conf file is not.
        assertFalse(Files.exists(home.resolve("html/Extra.conf")));
        // After applying the changes, both the backup directory and the changes file are gone.
        assertFalse(Files.exists(conf.resolve("backup")));
        assertFalse(Files.exists(conf.resolve("ConfFileChangesForExe.xml")));
        // The language part of en_US is left as a system property of this JVM, which later tests
        // in the same run also see.
        assertEquals("en", System.getProperty("LOCALE_LANGUAGE"));
    }
}
