/*
 * Builds a minimal home in a temporary directory, zips a deployment archive whose ext.xml lists
 * files per server option, and runs ArchiveRead in its own JVM for SINGLESERVER. It then checks
 * each effect on disk. The home holds only what the deployer touches: NetMonitor/build for the
 * backup zip and uninstall.xml, three start scripts with an empty CUSTOMPATH, a
 * clientparameters.conf with one ARCHIVE entry, and launcher_conf.txt copied from the module's
 * conf.
 */
package com.adventnet.nms.tools.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An archive is deployed for the single-server option into a copy of the home: the conf file it
 * replaces is kept in the uninstall zip, its files are extracted, the client jar joins the client's
 * ARCHIVE and the start script's CUSTOMPATH, and uninstall.xml records it.
 */
class ArchiveReadTest
{
    @TempDir
    Path home;

    @Test
    void deploysAnArchive() throws Exception
    {
        Files.createDirectories(home.resolve("NetMonitor/build"));
        Files.createDirectories(home.resolve("bin"));
        // The content "old" is what the backup zip must still hold after the archive overwrites
        // this file with "new".
        Files.writeString(Files.createDirectories(home.resolve("conf")).resolve("ext.conf"), "old");
        Files.writeString(home.resolve("conf/clientparameters.conf"), "<CLIENT><PARAMS ARCHIVE=\"nms.jar\"/></CLIENT>");
        // Copied from a path relative to the test's working directory, so the test must start from
        // the module root.
        Files.copy(Path.of("conf/launcher_conf.txt"), home.resolve("conf/launcher_conf.txt"));
        Files.writeString(home.resolve("bin/startApplicationClient.sh"), "CUSTOMPATH=\n");
        // ShutDown.sh exists in the home but is listed only under DISTRIBUTEDSERVER. Its absence
        // from the backup therefore shows that only the chosen option's entries are handled.
        Files.writeString(home.resolve("bin/ShutDown.sh"), "CUSTOMPATH=\n");
        Files.writeString(home.resolve("bin/startnms.sh"), "CUSTOMPATH=\n");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(home.resolve("ext.zip").toFile())))
        {
            zip.putNextEntry(new ZipEntry("ext.xml"));
            // The descriptor nests options by platform and then by server type. Each value is a
            // path inside the archive that is also the path relative to the home.
            zip.write(("<DEPLOYMENT><LINUX><SINGLESERVER><OPTION name=\"clientjars\" value=\"lib/ext.jar\"/>"
                + "<OPTION name=\"conffiles\" value=\"conf/ext.conf\"/></SINGLESERVER>"
                + "<DISTRIBUTEDSERVER><OPTION name=\"miscfiles\" value=\"bin/ShutDown.sh\"/></DISTRIBUTEDSERVER>"
                + "</LINUX></DEPLOYMENT>").getBytes());
            zip.putNextEntry(new ZipEntry("conf/ext.conf"));
            zip.write("new".getBytes());
            zip.putNextEntry(new ZipEntry("lib/ext.jar"));
            // One byte is enough, because only the extracted jar's existence is checked.
            zip.write(1);
        }
        // The arguments are the archive file, relative to the home, and the server option to
        // deploy.
        int rc = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
            "com.adventnet.nms.tools.deployment.ArchiveRead", "ext.zip", "SINGLESERVER").directory(home.toFile()).inheritIO().start().waitFor();

        assertEquals(0, rc);
        assertEquals("new", Files.readString(home.resolve("conf/ext.conf")));
        assertTrue(Files.exists(home.resolve("lib/ext.jar")));
        // The backup zip takes the archive's file name and lives in NetMonitor/build.
        try (ZipFile backup = new ZipFile(home.resolve("NetMonitor/build/ext.zip").toFile()))
        {
            assertEquals("old", new String(backup.getInputStream(backup.getEntry("conf/ext.conf")).readAllBytes()));
            assertEquals(null, backup.getEntry("bin/ShutDown.sh"), "only the chosen option's files are kept");
        }
        // The client jar is appended to the existing comma-separated ARCHIVE list with a ../
        // prefix, so nms.jar becomes nms.jar,../lib/ext.jar.
        assertTrue(Files.readString(home.resolve("conf/clientparameters.conf")).contains("ARCHIVE=\"nms.jar,../lib/ext.jar\""));
        // trim drops the script's trailing newline. The script's path carries no ../ prefix,
        // unlike the ARCHIVE entry.
        assertEquals("CUSTOMPATH=lib/ext.jar", Files.readString(home.resolve("bin/startApplicationClient.sh")).trim());
        // The uninstall record's NAME is the archive's file name without .zip.
        assertTrue(Files.readString(home.resolve("NetMonitor/build/uninstall.xml")).contains("NAME=\"ext\" TYPE=\"DEPLOY\""));
    }
}
