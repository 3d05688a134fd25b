/*
 * Drives a primary and a standby server through a failover. Each runs as a FailOverPeer process
 * with a temporary home of its own, and both use a test database that homes creates fresh. The
 * static fields hold what the ordered tests share: the homes, the database login, the ports, the
 * two processes and the output each one writes. The tests must run in their Order, because the
 * standby of the second test needs the primary of the first, and the third test kills that
 * primary. rows reads the BEFailOver table that the peers write, and await polls a process's
 * output for a line.
 */
package com.adventnet.nms.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A primary and a standby server, each a process with a home of its own, on one database of their
 * own (FailOver.xml: heartbeat each second, the standby takes over after two unchanged counts):
 * the primary's row and heartbeat in BEFailOver, the standby's registration and its copy of the
 * primary's conf and users files over HTTP (FailOverHelperServlet) without the excluded ones, and
 * the takeover when the primary dies, with the mail to the administrator (SMTP port 25).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FailOverTest
{
    static final String DB = "webnms_failover_test";
    static Path primaryHome;
    static Path standbyHome;
    static String url;
    static String user;
    static String password;
    /**
     * Six free ports: the primary's BE, RMI and web ports at 0, 1 and 2, and the standby's at 3, 4
     * and 5.
     */
    static int[] ports = new int[6];
    static Process primary;
    static Process standby;
    /**
     * A StringBuffer, because a reader thread appends the output while the test thread reads it.
     */
    static StringBuffer primaryOut = new StringBuffer();
    static StringBuffer standbyOut = new StringBuffer();
    static GreenMail mail;

    @BeforeAll
    static void homes() throws Exception
    {
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        // The test database's URL is the main one with the database name swapped; for example, a
        // URL ending in /nms becomes one ending in /webnms_failover_test.
        url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
        user = main.getUserName();
        password = main.getPassword();
        // Connects with no database in the URL, so the test database can be dropped and created
        // fresh.
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), user, password);
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
            s.execute("create database " + DB);
        }
        // The homes are made only after url, user and password are set, because home writes them
        // into each home's database_params.conf.
        primaryHome = home("primary");
        standbyHome = home("standby");
        // Only the primary gets WEB-INF and html, since only the primary's peer starts the web
        // server.
        copy(Path.of("WEB-INF"), primaryHome.resolve("WEB-INF"));
        copy(Path.of("html"), primaryHome.resolve("html"));
        // These are files the standby should copy (seed.file, admin.xml) and files it must not
        // copy (trap.filters, secret.txt, users/private). They match the BACKUP excludes of
        // FailOver.xml, and the second test checks them.
        Files.writeString(primaryHome.resolve("conf/seed.file"), "# the primary's seed\n");
        Files.writeString(primaryHome.resolve("conf/trap.filters"), "<!-- the primary's trap filters -->\n");
        Files.createDirectories(primaryHome.resolve("users/private"));
        Files.writeString(primaryHome.resolve("users/admin.xml"), "<user name=\"admin\"/>\n");
        Files.writeString(primaryHome.resolve("users/secret.txt"), "secret\n");
        Files.writeString(primaryHome.resolve("users/private/notes.txt"), "private\n");

        // CreateSchema is given the primary's home, whose database_params.conf names the test
        // database, and the root points there while it runs; the old root is put back afterwards.
        String home = PureUtils.rootDir;
        PureUtils.rootDir = primaryHome.toString() + File.separator;
        jdbc.CreateSchema schema = new jdbc.CreateSchema();
        schema.init(new String[] {"NMS_HOME", PureUtils.rootDir});
        schema.closeAllConnections();
        PureUtils.rootDir = home;
        // Each port is found by binding a server socket to port 0 and then closing it, which
        // leaves the port free for a peer.
        for (int i = 0; i < ports.length; i++)
        {
            try (ServerSocket s = new ServerSocket(0))
            {
                ports[i] = s.getLocalPort();
            }
        }
        // the mailer logs in with empty credentials, which the server takes
        mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
    }

    static Path home(String name) throws Exception
    {
        // Each home is a new temporary folder holding a copy of conf, in which two files are then
        // overwritten. database_params.conf gets the test database's login. FailOver.xml gets a
        // heartbeat interval of 1, a failover interval of 1, a retry count of 2, the backup
        // excludes and the mail to send on takeover.
        Path dir = Files.createTempDirectory("failover-" + name);
        copy(Path.of("conf"), dir.resolve("conf"));
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + url + " AppModules All\ndrivername org.mariadb.jdbc.Driver AppModules All\nusername "
            + user + " AppModules All\npassword " + password + " AppModules All\n");
        Files.writeString(dir.resolve("conf/FailOver.xml"), "<?xml version=\"1.0\"?>\n<!DOCTYPE FAILOVER SYSTEM \"FailOver.dtd\">\n<FAILOVER>"
            + "<PRIMARY HEART_BEAT_INTERVAL=\"1\"/><STANDBY FAIL_OVER_INTERVAL=\"1\" RETRY_COUNT=\"2\">"
            + "<BACKUP EXCLUDE_DIRS=\"users/private\" EXCLUDE_FILES=\"users/secret.txt,conf/trap.filters\"/>"
            + "<SEND_EMAIL SMTP_SERVER=\"localhost\" TO_ADDRESS=\"admin@localhost\" FROM_ADDRESS=\"nms@localhost\" SUBJECT=\"Standby took over\" BODY=\"The standby is the primary now.\"/>"
            + "</STANDBY></FAILOVER>\n");
        return dir;
    }

    @AfterAll
    static void stop()
    {
        // A test that failed early may leave a process unstarted, hence the null checks; a
        // forcible destroy also ends the primary's endless sleep.
        for (Process p : new Process[] {primary, standby})
        {
            if (p != null)
            {
                p.destroyForcibly();
            }
        }
        if (mail != null)
        {
            mail.stop();
        }
    }

    @Test
    @Order(1)
    void primaryRecordsItselfAndItsHeartbeatRises() throws Exception
    {
        // The primary uses ports 0 to 2, and it prints PRIMARY STARTED only after its row is made
        // and its primary tasks are started.
        primary = start("primary", primaryHome, ports[0], ports[1], ports[2], primaryOut);
        await(primaryOut, "PRIMARY STARTED");
        assertTrue(primaryOut.toString().contains("primary role: true"), primaryOut.toString());
        // There must be exactly one row, the primary's, with its BE port in column 1 and its web
        // port in column 3.
        List<String[]> rows = rows();
        assertEquals(1, rows.size(), rows.toString());
        assertEquals("PRIMARY", rows.get(0)[0]);
        assertEquals(String.valueOf(ports[0]), rows.get(0)[1]);
        assertEquals(String.valueOf(ports[2]), rows.get(0)[3]);
        long first = Long.parseLong(rows.get(0)[2]);
        // With a heartbeat each second, 3.5 s should add about three to the count; the range
        // allows for slow writes, so a first count of 10 passes with any later count from 12 to
        // 15.
        Thread.sleep(3500);
        long later = Long.parseLong(rows().get(0)[2]);
        assertTrue(later >= first + 2 && later <= first + 5, first + " then " + later);
    }

    @Test
    @Order(2)
    void standbyRegistersAndCopiesThePrimarysFiles() throws Exception
    {
        // The standby takes ports 3 to 5 and registers with the primary started in the first test.
        standby = start("standby", standbyHome, ports[3], ports[4], ports[5], standbyOut);
        await(standbyOut, "Monitoring the Primary Server at");
        assertTrue(standbyOut.toString().contains("primary role: false"), standbyOut.toString());
        // A STANDBY row with the standby's BE port must now be in the table beside the primary's
        // row.
        assertTrue(rows().stream().anyMatch(r -> r[0].equals("STANDBY") && r[1].equals(String.valueOf(ports[3]))), rows().toString());
        assertEquals("# the primary's seed\n", Files.readString(standbyHome.resolve("conf/seed.file")), standbyOut.toString());
        assertEquals("<user name=\"admin\"/>\n", Files.readString(standbyHome.resolve("users/admin.xml")));
        // trap.filters is excluded from the copy, so the standby's file must not hold the
        // primary's text; the file is read, so it must exist in the standby's home.
        assertFalse(Files.readString(standbyHome.resolve("conf/trap.filters")).contains("the primary's"));
        assertFalse(Files.exists(standbyHome.resolve("users/secret.txt")));
        assertFalse(Files.exists(standbyHome.resolve("users/private")));
    }

    @Test
    @Order(3)
    void standbyTakesOverWhenThePrimaryDiesAndMailsTheAdministrator() throws Exception
    {
        // waitFor holds the test until the primary is dead, so its heartbeat stops; after two
        // unchanged counts at one-second intervals, the standby takes over.
        primary.destroyForcibly().waitFor();
        await(standbyOut, "NEW PRIMARY");
        List<String[]> rows = rows();
        // After the takeover, the standby's BE port is on a PRIMARY row and the old primary's BE
        // port is on a FAILED row.
        assertTrue(rows.stream().anyMatch(r -> r[0].equals("PRIMARY") && r[1].equals(String.valueOf(ports[3]))), rows.toString());
        assertTrue(rows.stream().anyMatch(r -> r[0].equals("FAILED") && r[1].equals(String.valueOf(ports[0]))), rows.toString());
        // Waits up to 10 s for one mail, with the standby's output as the failure message.
        assertTrue(mail.waitForIncomingEmail(10000, 1), standbyOut.toString());
        MimeMessage message = mail.getReceivedMessages()[0];
        assertEquals("Standby took over", message.getSubject());
        assertEquals("admin@localhost", message.getAllRecipients()[0].toString());
    }

    @Test
    @Order(4)
    void backUpIsScheduledAgainWhenThePrimaryCannotBeAsked() throws Exception
    {
        // here no primary row can be read, so the users folder cannot be listed
        String root = NmsUtil.AIM_ROOT;
        // NmsUtil's root and scheduler are swapped for a temporary home that holds only
        // confbackupfiles.txt and for a new scheduler, so the count of tasks is only what
        // BackUpConf adds.
        Scheduler scheduler = NmsUtil.scheduler;
        Path home = Files.createTempDirectory("backup-home");
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/confbackupfiles.txt"), "# no conf files\n");
        NmsUtil.AIM_ROOT = home.toString();
        NmsUtil.scheduler = Scheduler.createScheduler("backup-test");
        try
        {
            new BackUpConf(new BEServerData()).run();
            // One task on the scheduler means the backup has put itself back to run again.
            assertEquals(1, NmsUtil.scheduler.getNumTasks());
        }
        finally
        {
            // Restored in finally, since these are static fields that other code reads.
            NmsUtil.AIM_ROOT = root;
            NmsUtil.scheduler = scheduler;
        }
    }

    static Process start(String role, Path home, int bePort, int rmiPort, int webPort, StringBuffer out) throws Exception
    {
        // The peer runs on this JVM's java with the test classpath, the add-opens it needs and no
        // display, with its home as the working folder. Errors are merged into the output, so the
        // reader sees both.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-opens", "java.base/java.lang=ALL-UNNAMED",
            "--add-opens", "java.base/java.util=ALL-UNNAMED", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            FailOverPeer.class.getName(), role, home.toString(), String.valueOf(bePort), String.valueOf(rmiPort), String.valueOf(webPort))
            .directory(home.toFile()).redirectErrorStream(true).start();
        // A reader thread drains the output into the buffer line by line until the stream ends;
        // without it, the peer could block on a full pipe.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())))
            {
                for (String line; (line = r.readLine()) != null; )
                {
                    out.append(line).append('\n');
                }
            }
            catch (Exception e)
            {
            }
        });
        // Made a daemon, so a reader that has not finished does not keep the test JVM running.
        reader.setDaemon(true);
        reader.start();
        return p;
    }

    static void await(StringBuffer out, String text) throws Exception
    {
        // Polls up to 600 times, 100 ms apart, for about 60 s in all, then asserts with the whole
        // output as the message.
        for (int i = 0; i < 600 && out.indexOf(text) < 0; i++)
        {
            Thread.sleep(100);
        }
        assertTrue(out.indexOf(text) >= 0, out.toString());
    }

    /** The rows of BEFailOver: role, BE port, last count, web server port. */
    static List<String[]> rows() throws Exception
    {
        List<String[]> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(url, user, password);
             ResultSet rs = c.createStatement().executeQuery("select SERVERROLE, NMSBEPORT, LASTCOUNT, WEBSERVERPORT from BEFailOver"))
        {
            while (rs.next())
            {
                rows.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
            }
        }
        return rows;
    }

    static void copy(Path from, Path to) throws Exception
    {
        // Files.walk lists each folder before what it holds, so every folder is copied, and thus
        // created, before its files are copied into it; the start folder maps to the target
        // itself.
        try (var files = Files.walk(from))
        {
            for (Path p : (Iterable<Path>) files::iterator)
            {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
