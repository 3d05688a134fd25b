package com.adventnet.nms.util;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.beans.SnmpTarget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

/** The server side's shared state: how it stores, the database it uses, and file helpers. */
public class PureServerUtils
{
    /** The server keeps its store in the database (JDBC) and runs as one small network server. */
    public static boolean useJDBC = false;
    public static boolean smallNet = false;

    /** Set while a database backup runs, for the whole server and for the client sessions. */
    public static boolean backUpInProcess = false;
    public static boolean backUpInProcess_Session = false;

    /** The database of conf/database_params.conf, as getDatabaseParams read it. */
    public static String url = null;
    public static String userName = null;
    public static String password = null;
    public static String driverName = null;

    /** Databases of other modules, by module name. */
    public static Hashtable urlTable = new Hashtable();
    public static Hashtable userNameTable = new Hashtable();
    public static Hashtable passwordTable = new Hashtable();
    public static Hashtable driverNameTable = new Hashtable();

    /** The server's SNMP API, started with the server. */
    public static SnmpAPI snmpAPI = null;

    private PureServerUtils()
    {
    }

    private static final ThreadLocal<SnmpTarget> snmpTarget = ThreadLocal.withInitial(SnmpTarget::new);

    /**
     * The calling thread's SNMP target, made on its first call: the security provider and v3
     * tables it gives are those of every target, and serve the trap and poll code; the host, OIDs
     * and MIBs a tool or poll sets on it stay with its thread.
     */
    public static SnmpTarget getSnmpTarget()
    {
        return snmpTarget.get();
    }

    /** Reads the database settings of conf/database_params.conf into url, userName, password and driverName. */
    public static void getDatabaseParams() throws IOException
    {
        DBParamsParser params = DBParamsParser.getInstance();
        url = params.getURL();
        userName = params.getUserName();
        password = params.getPassword();
        driverName = params.getDriverName();
    }

    /** The kind of database in use (MYSQL, POSTGRESQL, …), from its URL. */
    public static String getDatabaseName()
    {
        if (url != null)
        {
            return DBParamsParser.getDatabaseName(url);
        }
        try
        {
            return DBParamsParser.getInstance().getDatabaseName();
        }
        catch (IOException e)
        {
            return "";
        }
    }

    /** Waits while a database backup runs (the server's modules hold their work meanwhile). */
    public static void backUpInProcess()
    {
        while (backUpInProcess)
        {
            pause();
        }
    }

    /** Waits while a backup holds the client sessions. */
    public static void backUpInProcess_Session()
    {
        while (backUpInProcess_Session)
        {
            pause();
        }
    }

    private static void pause()
    {
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** Has the observer finish its work when the server's JVM stops. */
    public static void registerForShutDown(final ShutDownObserver observer)
    {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
        {
            public void run()
            {
                observer.shutDown();
            }
        }, "ShutDown-" + observer.getClass().getName()));
    }

    /** When the server started (the STARTTIME the start recorded, else the JVM's start; in milliseconds). */
    public static String getStartTime()
    {
        String started = InternalUtil.getInternalValue("STARTTIME");
        return started != null ? started : String.valueOf(java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime());
    }

    /**
     * The value of a key in a settings file: the rest of the first line that starts with the key
     * followed by '=' or white space. Null when no line has it or the file cannot be read.
     */
    public static String getValue(File file, String key)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();
                    if (line.startsWith(key) && line.length() > key.length())
                    {
                        char c = line.charAt(key.length());
                        if (c == '=' || Character.isWhitespace(c))
                        {
                            String value = line.substring(key.length()).trim();
                            return value.startsWith("=") ? value.substring(1).trim() : value;
                        }
                    }
                }
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException e)
        {
            // no value
        }
        return null;
    }

    /** Copies the file into the backup directory (made if need be) before it is rewritten. */
    public static void backupFile(File file, File backupDir)
    {
        if (!file.exists())
        {
            return;
        }
        try
        {
            backupDir.mkdirs();
            copyFile(file, new File(backupDir, file.getName()));
        }
        catch (IOException e)
        {
            System.err.println(NmsUtil.GetString("Unable to back up ") + file + " : " + e);
        }
    }

    /** True when the file can be written: it is absent, or a writable file. */
    public static boolean isEveryThingOk(File file)
    {
        return !file.exists() || (file.isFile() && file.canWrite());
    }

    public static void copyFile(File source, File destination) throws IOException
    {
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Records the machine's connections and listening ports (netstat -an) in logs/netstat.txt. */
    public static void executeNetstatCommand()
    {
        try
        {
            File logs = new File(PureUtils.rootDir + "logs");
            logs.mkdirs();
            Process p = new ProcessBuilder("netstat", "-an").redirectErrorStream(true)
                    .redirectOutput(new File(logs, "netstat.txt")).start();
            p.waitFor();
        }
        catch (Exception e)
        {
            System.err.println(NmsUtil.GetString("Unable to run netstat : ") + e);
        }
    }
}
