/*
 * Exercises two service-pack steps, PreInvocationWrapper and UpdateConfWrapper, in a temporary
 * copy of the home. Before each test four files are copied in from the working directory, and
 * setEnv.sh is written with a port nothing listens on; tests rewrite these as they need. The
 * pre-install step runs either as a headless child JVM, judged by exit code and whether
 * BackUp_4_Ver appears, or in-process with a thread answering its dialog. Conf-change tests build
 * Patch/sp1 with a clientparameters.conf naming the patch build and check install's result. Tests
 * move user.dir to the home, and it is restored after each.
 */
package com.adventnet.wifi.migration.preinstall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.adventnet.nms.tools.confchanges.UpdateConfWrapper;
import com.adventnet.nms.util.WebTestServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The service-pack steps in a copy of the home: the pre-install backup and the conf-change step
 * refuse while the server answers, the backup refuses below build 5000 and otherwise zips the home's
 * folders; the conf-change step runs bin/DatabaseMigrator.sh on the change files of the patch's builds.
 */
class PatchStepsTest
{
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @TempDir
    Path home;

    /**
     * Captured when the test instance is created, before any test changes it.
     */
    private String userDir = System.getProperty("user.dir");

    @BeforeEach
    void copyHome() throws Exception
    {
        // Paths are resolved against the process's working directory, so each test starts from
        // that directory's real files.
        for (String f : new String[] {"conf/clientparameters.conf", "conf/NmsProcessesBE.conf", "conf/opmanager_string_replaceInfo.xml", "bin/DatabaseMigrator.sh"})
        {
            Files.createDirectories(home.resolve(f).getParent());
            Files.copy(new File(f).toPath(), home.resolve(f));
        }
        // The port was free when checked, so the pre-install step finds no server answering there.
        Files.writeString(home.resolve("setEnv.sh"), "WEBSERVER_PORT=" + freePort() + "\n");
    }

    @AfterEach
    void restoreUserDir()
    {
        System.setProperty("user.dir", userDir);
    }

    private static int freePort() throws Exception
    {
        try (ServerSocket ss = new ServerSocket(0))
        {
            return ss.getLocalPort();
        }
    }

    private int runPreInvocation() throws Exception
    {
        // Runs the step with the current JVM's executable, headless and with the home as working
        // directory. inheritIO sends its output to the test's own console instead of an unread
        // pipe. Returns the exit status.
        return new ProcessBuilder(ProcessHandle.current().info().command().get(), "-Djava.awt.headless=true", "-cp",
            System.getProperty("java.class.path"), PreInvocationWrapper.class.getName()).directory(home.toFile()).inheritIO().start().waitFor();
    }

    @Test
    void refusesWhileTheServerAnswers() throws Exception
    {
        // the server's web container, whose ServerStatusServlet answers
        String base = WebTestServer.start();
        // Takes the text after the last colon of the base address as the port, so the step checks
        // the server that is actually running.
        Files.writeString(home.resolve("setEnv.sh"), "WEBSERVER_PORT=" + base.substring(base.lastIndexOf(':') + 1) + "\n");
        // The test expects exit status 255 from the refusal and no backup folder created.
        assertEquals(255, runPreInvocation());
        assertFalse(Files.exists(home.resolve("BackUp_4_Ver")));
    }

    @Test
    void refusesBelowBuild5000() throws Exception
    {
        Path params = home.resolve("conf/clientparameters.conf");
        // replace changes nothing if the copied file does not contain BUILD_NUMBER="5000" exactly,
        // so this test depends on that text.
        Files.writeString(params, Files.readString(params).replace("BUILD_NUMBER=\"5000\"", "BUILD_NUMBER=\"4900\""));
        assertNotEquals(0, runPreInvocation());
        assertFalse(Files.exists(home.resolve("BackUp_4_Ver")));
    }

    @Test
    void backsUpTheHomeFolders() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the backup is confirmed in a dialog");
        // The in-process step reads user.dir as the home, so it must point at the copy.
        System.setProperty("user.dir", home.toString());
        Set<Window> seen = new HashSet<>();
        Thread answer = new Thread(() -> {
            while (true)
            {
                for (Window w : Window.getWindows())
                {
                    // answered from the round after it is first seen showing, until it closes: the shown dialog
                    // resets its value (on its COMPONENT_SHOWN), so an answer handled before that is lost
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane && !seen.add(w))
                    {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        // Setting the pane's value on the event thread is what closes the dialog
                        // and returns the answer to the step.
                        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
                    }
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        // Daemon, because the loop never ends by itself and must not keep the JVM running.
        answer.setDaemon(true);
        answer.start();

        // 1 is the result the test expects for a successful install.
        assertEquals(1, new PreInvocationWrapper().install(new Properties()));

        File[] zips = home.resolve("BackUp_4_Ver").toFile().listFiles();
        // Exactly one archive is expected in the backup folder.
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0]))
        {
            assertNotNull(zip.getEntry("MigBack/conf/clientparameters.conf"));
            assertNotNull(zip.getEntry("MigBack/bin/DatabaseMigrator.sh"));
        }
        // The MigBack staging folder, whose contents form the archive, must be removed afterwards.
        assertFalse(Files.exists(home.resolve("MigBack")));
    }

    @Test
    void confChangeStepRunsTheChangeFilesOfThePatchBuilds() throws Exception
    {
        // bin/DatabaseMigrator.sh runs over the home's target/lib: a jar whose manifest names this test's class path
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        StringBuilder cp = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            // toURI gives absolute file URLs, with a trailing slash for directories. Class-Path
            // entries are separated by spaces, so each is appended followed by one.
            cp.append(new File(entry).toURI()).append(' ');
        }
        mf.getMainAttributes().put(Attributes.Name.CLASS_PATH, cp.toString().trim());
        Files.createDirectories(home.resolve("target/lib"));
        // The jar holds only the manifest; its Class-Path makes this test's classes visible to the
        // migrator.
        new JarOutputStream(new FileOutputStream(home.resolve("target/lib/classpath.jar").toFile()), mf).close();

        Path patchConf = Files.createDirectories(home.resolve("Patch/sp1/BE/conf"));
        // The patch states build 4999, so the step is expected to apply ConfFileChanges_4999.xml
        // written below.
        Files.writeString(patchConf.resolve("clientparameters.conf"), "<C><PARAMETERS BUILD_NUMBER=\"4999\"/></C>");
        Files.writeString(home.resolve("conf/ConfFileChanges_4999.xml"), "<CONF-CHANGES>"
            + "<file name='NmsProcessesBE.conf' path='conf' className='com.adventnet.nms.tools.confchanges.NmsProcessesBEChanges'>"
            + "<update_node name='com.example.NewModule'><property_set name='Add_Process'>"
            + "<property_set name='PROCESS'><property value='com.example.NewModule'/></property_set>"
            + "<property_set name='ARGS'><property name='PORT' value='1234'/></property_set>"
            + "</property_set></update_node></file></CONF-CHANGES>");
        System.setProperty("user.dir", home.toString());
        Properties p = new Properties();
        p.setProperty("patchversion", "sp1");
        p.setProperty("home", home.toString());

        assertEquals(1, new UpdateConfWrapper().install(p));
        // Expects the new module added with a PROCESS line followed by ARGS with two spaces before
        // PORT 1234.
        assertTrue(Files.readString(home.resolve("conf/NmsProcessesBE.conf")).contains("\nPROCESS com.example.NewModule\nARGS  PORT 1234 "));
    }

    @Test
    void confChangeStepEndsWhenTheMigratorWritesMuchOutput() throws Exception
    {
        // a migrator whose log on standard output is larger than the pipe holds
        Files.writeString(home.resolve("bin/DatabaseMigrator.sh"), "i=0\nwhile [ $i -lt 3000 ]; do echo \"line $i of the migration log\"; i=$((i+1)); done\n"
            + "touch \"`dirname \"$0\"`/migrated\"\n");
        Path patchConf = Files.createDirectories(home.resolve("Patch/sp1/BE/conf"));
        Files.writeString(patchConf.resolve("clientparameters.conf"), "<C><PARAMETERS BUILD_NUMBER=\"5000\"/></C>");
        System.setProperty("user.dir", home.toString());
        Properties p = new Properties();
        p.setProperty("patchversion", "sp1");
        p.setProperty("home", home.toString());

        // Runs install in another thread and aborts it after 60 seconds, so a blocked migrator
        // fails the test instead of hanging it.
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new UpdateConfWrapper().install(p)));
        // The marker file shows the script ran to its end.
        assertTrue(Files.exists(home.resolve("bin/migrated")));
    }

    @Test
    void confChangeStepFailsWhenTheMigratorFails() throws Exception
    {
        // a migrator that fails on the first of the patch's two change files and goes through on the second
        Files.writeString(home.resolve("bin/DatabaseMigrator.sh"), "case \"$1\" in *4999*) exit 1;; esac\n");
        Files.writeString(home.resolve("conf/ConfFileChanges_4999.xml"), "<CONF-CHANGES/>");
        Files.writeString(home.resolve("conf/ConfFileChanges_5000.xml"), "<CONF-CHANGES/>");
        Path patchConf = Files.createDirectories(home.resolve("Patch/sp1/BE/conf"));
        // Build 4999 with change files for both 4999 and 5000 present; the test expects the 4999
        // file to be run.
        Files.writeString(patchConf.resolve("clientparameters.conf"), "<C><PARAMETERS BUILD_NUMBER=\"4999\"/></C>");
        System.setProperty("user.dir", home.toString());
        Properties p = new Properties();
        p.setProperty("patchversion", "sp1");

        // Both install and revert are expected to report failure, a result below 1.
        assertTrue(new UpdateConfWrapper().install(p) < 1);
        assertTrue(new UpdateConfWrapper().revert(p) < 1);
    }
}
