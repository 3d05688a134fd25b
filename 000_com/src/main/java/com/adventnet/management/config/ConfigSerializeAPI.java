/*
 * Stores tasks, device lists, task-to-list links and pending-run state as files under
 * ConfigServer.CONFIG_TASK_DIR, with one directory per user. All XML passes through the private
 * write and read helpers as UTF-8 via ConfigUtil. Task and device-list text is parsed as
 * ConfigTask or DeviceList before saving or when listing, so invalid content surfaces as
 * ConfigStoreException or is logged and skipped. The link map is a per-user properties file that
 * is read, changed and rewritten whole. saveState and getPendingInfo form a pair: state written
 * once is consumed by the next read, which deletes the file.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.InvalidTemplateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the configuration in files under the task directory (configtasks of the root): a task as
 * user/task.xml, a device list as user/devicelists/list.xml, the lists of the tasks in
 * user/devicelistmap.properties, the unfinished runs in ConfigTaskTable.state.
 */
public class ConfigSerializeAPI implements ConfigPersistenceAPI
{
    /**
     * Nothing to prepare, since every method works out its files on each call.
     */
    public void init()
    {
    }

    private File userDir(String userName)
    {
        return new File(ConfigServer.CONFIG_TASK_DIR, userName);
    }

    /**
     * Drops a trailing ".xml", so "backup" and "backup.xml" both resolve to backup.xml in the
     * user's directory.
     */
    private File taskFile(String userName, String taskName)
    {
        if (taskName.endsWith(".xml"))
        {
            taskName = taskName.substring(0, taskName.length() - 4);
        }
        return new File(userDir(userName), taskName + ".xml");
    }

    private File deviceListFile(String userName, String deviceListName)
    {
        return new File(new File(userDir(userName), "devicelists"), deviceListName + ".xml");
    }

    /**
     * The file holds task.toString(), and its name comes from the task's own name.
     */
    public void createTask(String userName, ConfigTask task, boolean overwrite) throws ConfigStoreException, TaskExistsException
    {
        File file = taskFile(userName, task.getTaskName());
        if (file.exists() && !overwrite)
        {
            throw new TaskExistsException(I18NUtil.getString("User: ") + userName + I18NUtil.getString(" Task already exists ") + task.getTaskName());
        }
        write(file, task.toString());
    }

    public void saveTask(String userName, String taskName, String fileContent) throws ConfigStoreException
    {
        try
        {
            // Parsing only validates the content, and the parsed object is dropped. The file name
            // comes from taskName, not from the content.
            new ConfigTask(fileContent);
        }
        catch (InvalidTemplateException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
        write(taskFile(userName, taskName), fileContent);
    }

    public ConfigTask getTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException
    {
        try
        {
            // Going through getTaskInfo means a missing file yields TaskNotFoundException rather
            // than a read error.
            return new ConfigTask(getTaskInfo(userName, taskName));
        }
        catch (InvalidTemplateException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    public String getTaskInfo(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException
    {
        File file = taskFile(userName, taskName);
        if (!file.exists())
        {
            throw new TaskNotFoundException(taskName + I18NUtil.getString(" not  present for this user ") + userName);
        }
        return read(file);
    }

    public void deleteTask(String userName, String taskName) throws TaskNotFoundException
    {
        File file = taskFile(userName, taskName);
        // A file that exists but cannot be deleted is also reported as not found.
        if (!file.exists() || !file.delete())
        {
            throw new TaskNotFoundException(taskName + I18NUtil.getString(" not  present for this user ") + userName);
        }
    }

    public void deleteTasks(String userName)
    {
        // Removes only the top-level .xml files. The devicelists directory and
        // devicelistmap.properties are left in place.
        File[] files = userDir(userName).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isFile() && files[i].getName().endsWith(".xml"))
            {
                files[i].delete();
            }
        }
    }

    /** The tasks of the user: those of the protocol (any for null), or the combined ones. */
    private Vector tasks(String userName, String protocol, boolean combined) throws TaskNotFoundException
    {
        // Every .xml file is parsed so it can be filtered by kind and protocol. For example,
        // getTasks(user, "snmp") keeps non-combined tasks whose protocol is "snmp", named without
        // the ".xml".
        Vector names = new Vector();
        File[] files = userDir(userName).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            String name = files[i].getName();
            if (!files[i].isFile() || !name.endsWith(".xml"))
            {
                continue;
            }
            try
            {
                ConfigTask task = new ConfigTask(read(files[i]));
                if (task.isCombinedTask() == combined && (protocol == null || protocol.equals(task.getProtocol())))
                {
                    names.addElement(name.substring(0, name.length() - 4));
                }
            }
            catch (Exception e)
            {
                // A file that fails to parse is logged and skipped, so one bad task does not hide
                // the others.
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Invalid task file ") + files[i] + " " + e, 1);
            }
        }
        // No match is reported as TaskNotFoundException, including when the user directory is
        // missing and listFiles returns null.
        if (names.size() == 0)
        {
            throw new TaskNotFoundException(I18NUtil.getString("User: ") + userName + I18NUtil.getString(" No tasks present "));
        }
        return names;
    }

    public Vector getTasks(String userName) throws TaskNotFoundException
    {
        return tasks(userName, null, false);
    }

    public Vector getTasks(String userName, String protocol) throws TaskNotFoundException
    {
        return tasks(userName, protocol, false);
    }

    public Vector getCombinedTasks(String userName) throws TaskNotFoundException
    {
        return tasks(userName, null, true);
    }

    /** The user's task names by protocol. */
    public Hashtable getTaskList(String userName) throws TaskNotFoundException, ConfigStoreException
    {
        // Groups names by protocol: tasks a and b of "snmp" give {snmp=[a, b]}. Tasks without a
        // protocol are left out, and an empty table becomes null. A user with no tasks gets
        // TaskNotFoundException from getTasks.
        Hashtable table = new Hashtable();
        Vector names = getTasks(userName);
        for (int i = 0; i < names.size(); i++)
        {
            String protocol = getTask(userName, (String) names.elementAt(i)).getProtocol();
            if (protocol == null)
            {
                continue;
            }
            Vector vec = (Vector) table.get(protocol);
            if (vec == null)
            {
                vec = new Vector();
                table.put(protocol, vec);
            }
            vec.addElement(names.elementAt(i));
        }
        return table.size() == 0 ? null : table;
    }

    private File stateFile()
    {
        return new File(ConfigServer.CONFIG_TASK_DIR, ConfigServer.CONFIGTASKTABLE);
    }

    public void saveState(Hashtable configTable) throws ConfigStoreException
    {
        // An empty or null table deletes the state file, so a later getPendingInfo returns null
        // rather than an empty table.
        if (configTable == null || configTable.size() == 0)
        {
            stateFile().delete();
            return;
        }
        try
        {
            stateFile().getParentFile().mkdirs();
            // Java serialization is used, so every key and value in the table must be
            // Serializable.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile()));
            try
            {
                out.writeObject(configTable);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new ConfigStoreException(e.toString());
        }
    }

    /** The runs saved by saveState; read once (the file is removed). */
    public Hashtable getPendingInfo() throws ConfigStoreException
    {
        // No state file means nothing is pending, and null is returned.
        File file = stateFile();
        if (!file.exists())
        {
            return null;
        }
        try
        {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try
            {
                return (Hashtable) in.readObject();
            }
            finally
            {
                // The stream is closed before the delete, which lets the delete succeed where open
                // files cannot be removed. Because this sits in finally, a state file that fails
                // to read is also deleted and reported once as ConfigStoreException.
                in.close();
                file.delete();
            }
        }
        catch (Exception e)
        {
            throw new ConfigStoreException(e.toString());
        }
    }

    public void saveDeviceList(String userName, String deviceListXML) throws ConfigStoreException
    {
        try
        {
            // The file is named after the list name inside the XML, so saving under a changed name
            // leaves the old file in place.
            String name = new com.adventnet.management.config.xml.DeviceList(deviceListXML).getDeviceListName();
            write(deviceListFile(userName, name), deviceListXML);
        }
        catch (InvalidTemplateException e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    public String getDeviceList(String userName, String deviceListName) throws ConfigStoreException
    {
        File file = deviceListFile(userName, deviceListName);
        // A missing list gives null, not an exception.
        return file.exists() ? read(file) : null;
    }

    public Vector getDeviceListNames(String userName) throws ConfigStoreException
    {
        return getDeviceListNames(userName, null);
    }

    public Vector getDeviceListNames(String userName, String protocol) throws ConfigStoreException
    {
        Vector names = new Vector();
        // Names come from the XML inside each file, not from the file names. Only
        // InvalidTemplateException is logged and skipped; a read failure still propagates.
        File[] files = new File(userDir(userName), "devicelists").listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            String name = files[i].getName();
            if (!name.endsWith(".xml"))
            {
                continue;
            }
            try
            {
                com.adventnet.management.config.xml.DeviceList list = new com.adventnet.management.config.xml.DeviceList(read(files[i]));
                if (protocol == null || protocol.equals(list.getProtocol()))
                {
                    names.addElement(list.getDeviceListName());
                }
            }
            catch (InvalidTemplateException e)
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Invalid device list file ") + files[i], 1);
            }
        }
        return names.size() == 0 ? null : names;
    }

    public boolean deleteDeviceList(String userName, String deviceListName)
    {
        // Returns false when the file is absent or cannot be deleted.
        return deviceListFile(userName, deviceListName).delete();
    }

    private File mapFile(String userName)
    {
        return new File(userDir(userName), "devicelistmap.properties");
    }

    private Properties readMap(String userName) throws ConfigStoreException
    {
        Properties map = new Properties();
        File file = mapFile(userName);
        // A missing map file reads as empty Properties, so first-time callers need no special
        // case.
        if (file.exists())
        {
            try
            {
                FileInputStream in = new FileInputStream(file);
                try
                {
                    map.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                throw new ConfigStoreException(e.toString());
            }
        }
        return map;
    }

    private void writeMap(String userName, Properties map) throws ConfigStoreException
    {
        try
        {
            // Creates the user directory if needed, since the map can be the first file written
            // for a user.
            mapFile(userName).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(mapFile(userName));
            try
            {
                map.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new ConfigStoreException(e.toString());
        }
    }

    public void saveDeviceListMap(String userName, String taskName, String[] deviceListNames) throws ConfigStoreException
    {
        Properties map = readMap(userName);
        // Joins the list names with commas: ["core", "edge"] becomes "core,edge". This replaces
        // any earlier entry for the task.
        map.put(taskName, String.join(",", deviceListNames));
        writeMap(userName, map);
    }

    public boolean deleteDeviceListMap(String userName, String taskName) throws ConfigStoreException
    {
        Properties map = readMap(userName);
        // The file is rewritten even when the task had no entry. The return value tells whether an
        // entry was there.
        boolean present = map.remove(taskName) != null;
        writeMap(userName, map);
        return present;
    }

    public String getDeviceListForTask(String userName, String taskName) throws ConfigStoreException
    {
        // Returns the comma-joined names as saved, or null when the task has no entry.
        return readMap(userName).getProperty(taskName);
    }

    private static void write(File file, String text) throws ConfigStoreException
    {
        try
        {
            // UTF-8 is used in both directions, so non-ASCII names and values survive a round
            // trip. An IOException becomes ConfigStoreException.
            ConfigUtil.saveFile(file.getPath(), text.getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            throw new ConfigStoreException(e.toString());
        }
    }

    private static String read(File file) throws ConfigStoreException
    {
        try
        {
            return new String(ConfigUtil.getFile(file.getPath()), "UTF-8");
        }
        catch (IOException e)
        {
            throw new ConfigStoreException(e.toString());
        }
    }
}
