/*
 * Static holder for what the server's parts share: a root directory that locates
 * conf/configprovider.xml, the persistence API that populateConfigTasksToDB writes through, and an
 * update maintainer and protocol provider that are made on first use. It also holds small file
 * helpers. The setters only replace a field, so the root must be set before the first
 * getConfigProvider call and the persistence API before populateConfigTasksToDB.
 */
package com.adventnet.management.config;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/** What the parts of the configuration server share: the root, the persistence, the providers. */
public class ConfigUtil
{
    /** The directory of a user's data sources, under the user's task directory. */
    public static final String CONFIG_DATASOURCE_DIR = "datasources";
    /** The names of device properties kept in the coded form (Coding) when the store asks for it. */
    private static final String[] SECURED_FIELDS = {"community", "writeCommunity", "password", "authPassword", "privPassword"};

    /**
     * The default "." is resolved against the process's working directory.
     */
    private static String rootDir = ".";
    private static ConfigPersistenceAPI persistenceAPI = null;
    private static ConfigUpdateMaintainer updateMaintainer = null;
    private static ConfigProtocolProvider protocolProvider = null;

    public static void setRootDir(String dir)
    {
        rootDir = dir;
    }

    public static String getRootDir()
    {
        return rootDir;
    }

    public static ConfigPersistenceAPI getConfigPersistenceAPI()
    {
        return persistenceAPI;
    }

    public static void setConfigPersistenceAPI(ConfigPersistenceAPI api)
    {
        persistenceAPI = api;
    }

    /**
     * Synchronized so that callers racing on the first use share one instance; a maintainer stored
     * through setUpdateMaintainer beforehand is returned instead of a default one.
     */
    public static synchronized ConfigUpdateMaintainer getUpdateMaintainer()
    {
        if (updateMaintainer == null)
        {
            updateMaintainer = new ConfigUpdateMaintainer();
        }
        return updateMaintainer;
    }

    public static void setUpdateMaintainer(ConfigUpdateMaintainer maintainer)
    {
        updateMaintainer = maintainer;
    }

    /** The protocols' providers, read from conf/configprovider.xml under the root. */
    public static synchronized ConfigProtocolProvider getConfigProvider()
    {
        if (protocolProvider == null)
        {
            // rootDir is read only on the first call, so a later setRootDir does not move a
            // provider that already exists.
            protocolProvider = new ConfigProtocolProvider(new File(rootDir, "conf" + File.separator + "configprovider.xml"));
        }
        return protocolProvider;
    }

    /**
     * Names are compared ignoring case, so "Password" and "COMMUNITY" both count; null gives
     * false, because equalsIgnoreCase(null) is false.
     */
    public static boolean isSecuredField(String name)
    {
        for (int i = 0; i < SECURED_FIELDS.length; i++)
        {
            if (SECURED_FIELDS[i].equalsIgnoreCase(name))
            {
                return true;
            }
        }
        return false;
    }

    /** Removes the audit older than the server's CLEAN_AUDIT_INTERVAL days. */
    public static void cleanAuditDetails()
    {
        RelationalAudit audit = ConfigServer.getRelationalAudit();
        // When there is no relational audit, there is nothing to clean.
        if (audit == null)
        {
            return;
        }
        try
        {
            // Days are converted to milliseconds in long arithmetic: 30 days is 30*24*60*60*1000 =
            // 2,592,000,000, which is beyond int range, and the 24L keeps the product a long.
            audit.cleanAuditDetails(ConfigServer.getCleanAuditInterval() * 24L * 60 * 60 * 1000);
        }
        catch (SQLException e)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in cleaning the audit ") + e, 1);
        }
    }

    /**
     * Stores the tasks kept as files (taskDir/user/task.xml) through the persistence API, so that
     * a server moving to the database keeps them.
     */
    public static void populateConfigTasksToDB(String taskDir)
    {
        // listFiles returns null for a missing or unreadable directory, and the loop condition
        // then ends the walk at once.
        File[] users = new File(taskDir).listFiles();
        for (int i = 0; users != null && i < users.length; i++)
        {
            // Each subdirectory's name is used as the user name; plain files at this level are
            // skipped.
            File[] tasks = users[i].isDirectory() ? users[i].listFiles() : null;
            for (int j = 0; tasks != null && j < tasks.length; j++)
            {
                String name = tasks[j].getName();
                // Only .xml files are stored, and their name keeps its extension:
                // taskDir/admin/backup.xml is saved for user "admin" under "backup.xml".
                if (!tasks[j].isFile() || !name.endsWith(".xml"))
                {
                    continue;
                }
                try
                {
                    // A task that fails is logged, and the remaining ones are still stored.
                    persistenceAPI.saveTask(users[i].getName(), name, new String(getFile(tasks[j].getPath()), "UTF-8"));
                }
                catch (Exception e)
                {
                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Task not stored in the database: ") + tasks[j] + " " + e, 1);
                }
            }
        }
    }

    public static byte[] getFile(String fileName) throws IOException
    {
        InputStream in = new FileInputStream(fileName);
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of file, and with a non-empty buffer it never returns 0, so
            // the loop ends only at the end.
            while ((n = in.read(buf)) > 0)
            {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        }
        finally
        {
            in.close();
        }
    }

    public static void saveFile(String fileName, byte[] data) throws IOException
    {
        File file = new File(fileName);
        // A bare file name has no parent and is written in the working directory.
        if (file.getParentFile() != null)
        {
            // The result of mkdirs is ignored; if a directory cannot be made, FileOutputStream
            // then throws.
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }

    public static void closeStream(Closeable stream)
    {
        if (stream == null)
        {
            return;
        }
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
