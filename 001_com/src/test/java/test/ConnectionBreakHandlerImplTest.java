/*
 * Checks how the framework reacts to losing its database, using the DatabaseProxy relay so that a
 * test can cut and restore the connection. A fresh database, webnms_dbbreak_test, is created once,
 * and home() builds a temporary conf with rewritten database and retry settings. One test runs the
 * framework in this JVM and watches the scheduler suspend and resume; the other starts
 * ConnectionBreakServer in a child JVM and expects exit status 10 after the retries.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The handler the interfaces list names for a lost database, on a database of its own reached
 * through a relay the test cuts: the schedulers are suspended while the database is away and
 * resumed once it is back; when it stays away past conf/customer-config.xml's retry count times
 * interval, the server ends.
 */
class ConnectionBreakHandlerImplTest
{
    static final String DB = "webnms_dbbreak_test";
    static DBParamsParser main;

    @BeforeAll
    static void database() throws Exception
    {
        main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        // The URL with the database name removed reaches the server itself, so the test database
        // can be dropped and created.
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
            s.execute("create database " + DB);
        }
    }

    /** A home whose database is DB at the given port, waiting retries times seconds on a break. */
    static Path home(int port, int retries, int seconds) throws Exception
    {
        Path dir = Files.createTempDirectory("dbbreak");
        // Files.walk lists each directory before its contents, so copying the directory first
        // creates it empty and the files below it then have a parent.
        try (var files = Files.walk(Path.of("conf")))
        {
            for (Path p : (Iterable<Path>) files::iterator)
            {
                Files.copy(p, dir.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Only the ':port/name' part of the URL changes, so connections go to the given port, such
        // as the relay's, and to the test database; dbreconnection is switched on.
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace(":" + main.getPort() + "/" + main.getDBName(), ":" + port + "/" + DB)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\ndbreconnection true AppModules All\n");
        Files.writeString(dir.resolve("conf/customer-config.xml"), "<configurations><configuration name=\"DBConnectionProps\">"
            + "<property name=\"DBConnectionRetryCount\" value=\"" + retries + "\"/><property name=\"DBConnectionRetryInterval\" value=\""
            + seconds + "\"/></configuration></configurations>\n");
        return dir;
    }

    @Test
    void schedulersWaitWhileTheDatabaseIsAwayAndResumeWhenItIsBack() throws Exception
    {
        DatabaseProxy proxy = new DatabaseProxy(main.getDbHost(), main.getPort());
        // The home points at the relay and allows one retry, two seconds apart.
        PureUtils.rootDir = home(proxy.port, 1, 2).toString() + File.separator;
        NmsUtil.setAIM_ROOT(PureUtils.rootDir);
        System.setProperty("SEPARATE_THREAD_DISCONNECT", "true");
        NmsUtil.readServerParams();
        FrameworkAPI.init();
        NmsUtil.relapi.query("select 1", false);

        proxy.cut();
        assertThrows(Exception.class, () -> NmsUtil.relapi.query("select 1", false));
        await(Scheduler::isSuspended);
        assertFalse(NmsUtil.isDBConnectionAlive);

        proxy.restore();
        await(() -> !Scheduler.isSuspended() && NmsUtil.isDBConnectionAlive);
        NmsUtil.relapi.query("select 1", false);
    }

    @Test
    void theServerEndsWhenTheDatabaseStaysAway() throws Exception
    {
        // The real database port is written here; the child replaces it with its own relay's port.
        // Two retries one second apart give the 2000 ms or more that is checked after the exit.
        Path home = home(main.getPort(), 2, 1);
        long start = System.currentTimeMillis();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            ConnectionBreakServer.class.getName(), home.toString(), main.getDbHost(), String.valueOf(main.getPort()))
            .redirectErrorStream(true).start();
        // Reading the merged output to its end before waitFor keeps the child from blocking on a
        // full pipe, and the text becomes each assertion's message.
        String log = new String(p.getInputStream().readAllBytes());
        assertEquals(10, p.waitFor(), log);
        assertTrue(log.contains("CONNECTED") && log.contains("Trying to reconnect to the Database"), log);
        assertTrue(System.currentTimeMillis() - start >= 2000, log);
    }

    /**
     * Polls the condition every 100 ms for up to 150 tries, about 15 seconds, then asserts it once
     * more so that a timeout fails the test.
     */
    static void await(BooleanSupplier done) throws Exception
    {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
