/*
 * Runs the server side of device configuration as a single shared instance. It stores
 * configuration tasks through a pluggable persistence layer, turns each execution request into
 * per-device DeviceTaskMap entries, and hands those entries to a Scheduler named "config", either
 * as one job per device or as one job that works through the devices in order. Three static tables
 * keyed by "user@task" carry the live state: deviceTaskMapTable holds the device entries and their
 * status, taskObjectTable holds the ConfigProvider of a running task, and taskEntryTable marks
 * executions whose completion has not yet been handled. runConfigTask does the per-device work:
 * retries, audit rows, listener events, updater calls, rollback of the whole task when a device
 * fails, and removal of the task's state once every device is done. Instance methods need
 * getInstance first, which builds the tables and resumes tasks saved by saveState; main sets the
 * static models and options before calling it.
 */
package com.adventnet.management.config;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.ProtocolMap;
import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 *	This class acts as Configuration Server through which any management application
 *	can do the following tasks:
 *
 *	1. Create ConfigTask
 *	2. Save ConfigTask for future use
 *	3. Save the pending task status for finishing the configuration later.
 *
 *       Since this class handles the internals of the configuration it should be placed
 *       at the server side. At the Management Application side <code>ConfigServerClient</code>
 *       could be used for creating, executing, saving  and stopping the pending tasks.
 *
 * @see ConfigServerClient
 */

public class ConfigServer
{
    /**
     * Starts as a bare directory name and becomes a path under CONFIG_ROOT_DIR in
     * initializeRootDir; init passes it to ConfigUtil.populateConfigTasksToDB when tasks live in
     * the relational store.
     */
    public static String            CONFIG_TASK_DIR   = "configtasks";
    static String                   CONFIG_ROOT_DIR   = "."; //No I18N
    static String                   CONFIG_XML_DIR    = "configxml"; //No I18N
    /**
     * Built once at class load from the initial root ".", so it points to
     * ./html/EnglishToNative.properties unless main replaces it with the I18N_CONF argument; a
     * CONFIG_ROOT_DIR system property does not move it.
     */
    static String                   I18N_CONF         = CONFIG_ROOT_DIR+"/html/EnglishToNative.properties"; //No I18N
    /**
     * When true the server supplies its own defaults: serialized persistence, a fresh update
     * maintainer, scheduler settings from conf/threads.conf, and the English-to-native bundle. On
     * close it also stops the scheduler and, if running, the ManagementServer.
     */
    public static boolean           isStandAlone       = true; //Defaults to true
    static final String             XMLFILE           =".xml";  //No I18N
    static final String             CONFIGTASKTABLE   ="ConfigTaskTable.state"; //No I18N
    /**
     * Maps "user@task" to a Vector of ConfigTaskListener objects; runConfigTask, genEventAndUpdate
     * and generateTaskOverEvent look listeners up under the same key for per-attribute, per-device
     * and task-over events.
     */
    static Hashtable                taskListeners     = null;
    /**
     * Maps "user@task" to a Vector of DeviceTaskMap entries, one per device (and per subtask for
     * combined tasks), in sequence order. Each entry moves from NotStarted to InProgress and then
     * to Finished, Failed or Ignored. retrieveState replaces the whole table with persisted data,
     * so it can be null until executePendingTasks recreates it.
     */
    static Hashtable                deviceTaskMapTable= null;
    /**
     * Maps "user@task" to the ConfigProvider of a task that is currently executing; presence of a
     * key is what isTaskInProgress and the execute paths treat as running.
     */
    static Hashtable                taskObjectTable   = null;
    private static ConfigUpdater            updater           = null;
    /**
     * Created by initializeScheduler and used for every device job; closeConfigServer stops it
     * only in standalone mode.
     */
    private static Scheduler                configScheduler   = null;
    /**
     * Listening session for remote clients created by startConfigurationServer; null while not
     * listening.
     */
    private ConfigServerSession     configServerSession= null;
    /**
     * Audit store chosen by CONFIG_AUDIT_MODE in main; while it is null no audit row is written,
     * whatever auditLevel says.
     */
    private static ConfigAuditAPI           configAuditAPI    = null;
    /**
     * Created lazily by getRelationalAudit and closed by closeConfigServer.
     */
    private static RelationalAudit          relAudit          = null;
    private static RequestHandler           userRequestHandler= null;
    private static RequestHandler           nmsRequestHandler = null;
    private static RequestHandler           commonRequestHandler= null;
    static AuthenticationModel authModel = null;
    /**
     * Optional; while it is null doAuthorization lets every operation through.
     */
    private static AuthorizationInterface         authorizationModel = null;
    /**
     * Optional hook that may rewrite a task's attributes for each device just before runConfigTask
     * sends them.
     */
    private static TaskManipulationInterface      taskManipulationModel= null;

    /**
     * Last audit row id handed out. addDevicesToTask increments it once per device entry, and
     * initAuditIndex and retrieveState move it to the highest stored id so new ids follow on.
     */
    private int auditIndex = 0; // the index of audit table
    /**
     * Last execution id. Each fresh execution takes ++executionID, so ids start at 1 unless
     * initAuditIndex loads a higher stored maximum.
     */
    private int executionID = 0; // the last execution id
    /**
     * RMI entry point created by the constructor when bindInReg is set; main binds it and
     * closeConfigServer unexports it.
     */
    private static ConfigAPIFactory configAPIFactory = null;
    private static int              rmiRegPort       = 1099;
    /**
     * Set by the BIND_IN_REG argument. It must be set before getInstance, because the constructor
     * creates the RMI factory only when it is true.
     */
    private static boolean          bindInReg        = false;

    /**
     * 0 turns audit rows off, above 0 writes task and device rows, and above 1 also writes one row
     * per attribute result (see processResult).
     */
    static int auditLevel = 0;

    private  static boolean LOG_USER = false;

    private static ConfigPersistenceAPI configPersistenceAPI = null;

    /**
     * Holds "INPROGRESS" under "user@task" from the start of an execution until
     * isAllTheDevicesConfigured finds every device done and removes it. Because of that, the
     * task-wide completion work in runConfigTask runs at most once per execution.
     */
    private static Hashtable taskEntryTable = new Hashtable(10);

    /**
     * Number of days, set by the CLEAN_AUDIT_INTERVAL argument and read through
     * getCleanAuditInterval.
     */
    private static int      CLEAN_AUDIT_INTERVAL = 1;
    private static InventoryHandler  invHandler       = null;
    /**
     * Class name from the INVENTORY_HANDLER argument; getInventoryHandler loads it lazily.
     */
    private static String            strInvHandler    = null;

    /**
     * Guards initializeRootDir, whose path joining cannot be repeated: a second run would prefix
     * the root again, giving for example ./././configtasks.
     */
    private static boolean initialize = false;

    /**
     * Monitor held by the array-based execute paths, cleanUpResources and
     * isAllTheDevicesConfigured, so their checks and updates of taskObjectTable and taskEntryTable
     * do not interleave.
     */
    private static Integer    avoidDeadLock = new Integer(1);

    /**
     * Resolves the working directories from system properties. Example: with
     * -DCONFIG_ROOT_DIR=/opt/cfg the task directory becomes /opt/cfg/configtasks and the default
     * XML directory /opt/cfg/configxml. A CONFIG_XML_DIR of /xml becomes /opt/cfg/xml, since a
     * value with a leading slash or backslash is joined without adding another slash. The flag is
     * set first so that the constructor skips a second run.
     */
    private static void initializeRootDir()
    {
        initialize = true;
        CONFIG_ROOT_DIR = System.getProperty("CONFIG_ROOT_DIR",".");
        ConfigUtil.setRootDir(CONFIG_ROOT_DIR);
        if(CONFIG_ROOT_DIR.endsWith("/"))
            CONFIG_TASK_DIR = CONFIG_ROOT_DIR+CONFIG_TASK_DIR;
        else
            CONFIG_TASK_DIR = CONFIG_ROOT_DIR+"/"+CONFIG_TASK_DIR;
        // Publishes the resolved root as MS_ROOT_DIR for other components that read system
        // properties.
        System.getProperties().put("MS_ROOT_DIR",CONFIG_ROOT_DIR);

        // The system property wins. Otherwise the current value is used, which main may already
        // have replaced with the CONFIG_XML_DIR argument, so main has to call this only after
        // parsing its arguments.
        CONFIG_XML_DIR = System.getProperty("CONFIG_XML_DIR",CONFIG_XML_DIR);
        if(CONFIG_XML_DIR.startsWith("/") || CONFIG_XML_DIR.startsWith("\\"))
        {
            CONFIG_XML_DIR = CONFIG_ROOT_DIR+CONFIG_XML_DIR;
        }
        else
            CONFIG_XML_DIR = CONFIG_ROOT_DIR+"/"+CONFIG_XML_DIR;

        if(ConfigLogger.DEBUG)
        {
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("CONFIG_ROOT_DIR  ")+CONFIG_ROOT_DIR,1);
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("CONFIG_TASK_DIR  ")+CONFIG_TASK_DIR,1);
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("CONFIG_XML_DIR   ")+CONFIG_XML_DIR,1);
        }
    }


    /** The constructor should be made private in the case of Singleton **/

    private ConfigServer()
    {
        // The three shared tables are static but recreated here, so a new instance made after
        // closeConfigServer starts with no listeners, device entries or running providers.
        taskListeners      = new Hashtable(5);
        deviceTaskMapTable= new Hashtable(5);
        taskObjectTable   = new Hashtable(5);

        if(!initialize)
            initializeRootDir();

        // Aligns ManagementServer debugging with the current ConfigLogger settings.
        setMSDebug();

        // The RMI factory exists only when BIND_IN_REG was given before construction; main binds
        // it after the client port is opened. A RemoteException here is printed and leaves
        // configAPIFactory unchanged.
        if(bindInReg)
        {
            try
            {
                ConfigAPIFactoryImpl tmpImpl=new ConfigAPIFactoryImpl();
                configAPIFactory=tmpImpl;
            }
            catch(RemoteException re)
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in creating instance of ConfigAPIFactoryImpl"),1);
                re.printStackTrace();
            }
        }
        // In standalone mode serialized persistence is installed if nothing was installed before,
        // and a new update maintainer is always installed.
        if(isStandAlone)
        {
            if(ConfigUtil.getConfigPersistenceAPI()==null)
            {
                ConfigSerializeAPI tmpSerializeAPI = new ConfigSerializeAPI();
                ConfigUtil.setConfigPersistenceAPI(tmpSerializeAPI);
            }
            ConfigUtil.setUpdateMaintainer(new ConfigUpdateMaintainer());
        }
        // Read once here; a later ConfigUtil.setConfigPersistenceAPI call does not change this
        // field.
        configPersistenceAPI = ConfigUtil.getConfigPersistenceAPI();
        initializeScheduler();
    }

    /**
     * Creates and starts the scheduler named "config" that runs the device work; in standalone
     * mode its thread settings come from conf/threads.conf under the root. A null scheduler is
     * only logged, and execute tries to create it again on its next call.
     */
    private void initializeScheduler()
    {
        if(isStandAlone)
            Scheduler.setConfFile(CONFIG_ROOT_DIR+"/conf/threads.conf");
        configScheduler  = Scheduler.createScheduler("config");

        if(configScheduler!=null)
            configScheduler.start();
        else
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Failed to create config scheduler"),1);
    }


    /**
     * The single instance; closeConfigServer resets it to null so that a later getInstance builds
     * a new one with fresh tables.
     */
    private static ConfigServer server=null;
    /**
     * Gets the Instance of <code>ConfigServer</code>
     * @return ConfigServer
     */
    public static synchronized ConfigServer getInstance()
    {
        // Creation is lazy and runs under the class lock. The translation bundle is loaded before
        // construction starts logging. init then prepares audit ids and database content, and
        // executePendingTasks resumes saved work, all before the instance is returned to the first
        // caller.
        if(server==null)
        {
             CommonUtil.isServerSide = true;
             // Only in standalone mode, and only when no translation table has been loaded yet.
             if(isStandAlone && I18NUtil.englishToNative == null)
             {
                 try
                 {
                     // A missing or unreadable file, or any load error, silently leaves
                     // translation off; the stream is closed even when parsing fails.
                     File test = new File(I18N_CONF);
                     if(test.exists() && test.canRead())
                     {
                         InputStream is = new FileInputStream(test);
                         try
                         {
                             I18NUtil.englishToNative = new AdventNetResourceBundle(is);
                         }
                         finally
                         {
                             is.close();
                         }
                     }
                 }
                 catch(Exception resourceBundleEx)
                 {
                 }
             }
             server=new ConfigServer();
             server.init();
             server.executePendingTasks();
        }
        return server;
    }

    /**
     * When called the ConfigServer tries to return the InventoryHandler used. This returns null until
     * InventoryHandler class is created/found in the JVM and is able to load it.
     * @return InventoryHandler
     */
    public static InventoryHandler getInventoryHandler()
    {
        // With no class name configured the result is null. A loaded handler is cached; a failed
        // load returns null and is tried again on the next call.
        if(strInvHandler==null)
            return null;
        if(invHandler != null)
            return invHandler;
        invHandler = (InventoryHandler)getClassInstance(strInvHandler,InventoryHandler.class);
        return invHandler;
    }

    /**
     * When called the ConfigServer tries to return the relational audit if the database datasource is configured.
     * This returns null if the database datasource is not configured.
     * @return RelationalAudit
     */

    public static RelationalAudit getRelationalAudit()
    {
        // Returns null unless the relational layer has an API set.
        if(CommonConfigToRelational.relapi==null)
            return null;
        // Created on first use; if init throws, the field goes back to null so a later call tries
        // again.
        if(relAudit==null)
        {
            relAudit = new RelationalAudit();
            try
            {
                relAudit.init();
            }
            catch(Exception ex)
            {
                ConfigLogger.CONFIGERR.logException(ex,1);
                relAudit = null;
            }
        }
        return relAudit;
    }


    /**
     * This method is used for setting the ConfigUpdater specified at run time.
     * @param updater
     */

    public void setConfigUpdateModel(ConfigUpdater updater)
    {
        // Writes the shared static field, so the updater applies to every task this server runs;
        // runConfigTask calls it after each device and after each rollback.
        this.updater = updater;
    }

    /**
     *This method is used for setting the ConfigAPIFactory
     *@param configAPIFac
     */

    public void setConfigAPIFactory(ConfigAPIFactory configAPIFac)
    {
        configAPIFactory = configAPIFac;
    }


    /**
     * Set only by the USER_REQUEST_HANDLER argument in main; null otherwise.
     */
    public RequestHandler getUserRequestHandler()
    {
        return userRequestHandler;
    }

    public RequestHandler getCommonRequestHandler()
    {
        // Created on first request and reused afterwards.
        if(commonRequestHandler == null)
            commonRequestHandler =  new CommonRequestHandler();
        return commonRequestHandler;
    }

    public static void setNmsRequestHandler(RequestHandler nmsHandler)
    {
        nmsRequestHandler= nmsHandler;
    }

    static RequestHandler getNmsRequestHandler()
    {
        return nmsRequestHandler;
    }


    /**
     * Used for creating the ConfigTask
     *
     * @param userName
     * @param task
     *
     */
    public void createTask(String userName,ConfigTask task)throws ConfigStoreException,TaskExistsException, UserTransactionException
    {
        createTask(userName,task,false);
    }

    /**
     * Used for creating the ConfigTask
     *
     * @param userName
     * @param task
     * @param overwrite
     *
     */
    public void createTask(String userName,ConfigTask task,boolean overwrite)throws ConfigStoreException,TaskExistsException, UserTransactionException
    {

        // Refuses while the task runs, either directly or as a subtask of a running combined task,
        // by throwing the unchecked ConcurrentModificationException. An authorization denial is
        // rethrown as ConfigStoreException carrying its message. Storage and the overwrite rule
        // belong to the persistence API.
        if(isTaskInProgress(userName,task.getTaskName()))
            throw new ConcurrentModificationException(I18NUtil.getString("Task: ")+task.getTaskName()+I18NUtil.getString(" already in progress"));
        try
        {
            doAuthorization(userName,task,null,"Create Task"); //No I18N
        }
        catch(ConfigAuthorizationException ex)
        {
            throw new ConfigStoreException(ex.getMessage());
        }
        configPersistenceAPI.createTask(userName,task,overwrite);
    }


    private void initIndex()
    {
        // The two queries raise auditIndex and executionID to the highest ids already stored, so
        // new rows continue after them.
        initAuditIndex("GET_MAX_AUDIT_ID"); //No I18N
        initAuditIndex("GET_MAX_EXECUTION_ID"); //No I18N
    }

    private void initAuditIndex(String callID)
    {
        if(configAuditAPI != null)
        {
            // The query is named by the single element of the Vector; the result is cast to an
            // Integer maximum.
            Vector vec = new Vector(1);
            vec.addElement(callID);
            Integer indexInt = null;
            try
            {
                indexInt = (Integer)configAuditAPI.customCall(vec);
            }
            catch(ConfigStoreException cse)
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString(" Exception in executing the query for getting the max ID from ConfigTask table"),1); //No I18N
                cse.printStackTrace();
            }
            if(callID.equals("GET_MAX_AUDIT_ID"))
            {
                // The counter can only go up: a null result, or a stored maximum at or below the
                // current value, leaves it alone. Example: auditIndex 0 and a stored maximum of 57
                // give 57, so the next device row gets id 58.
                if((indexInt==null) || (auditIndex >= indexInt.intValue()))
                    return;
                auditIndex = indexInt.intValue();
            }
            else if(callID.equals("GET_MAX_EXECUTION_ID"))
            {
                if((indexInt==null) || (executionID >= indexInt.intValue()))
                    return;
                executionID = indexInt.intValue();
            }
        }
    }


    /**
     * Appends one DeviceTaskMap per device to the task's list under "user@task", inside the table
     * lock. If the list already exists, sequence numbers continue after its last entry and that
     * entry's execution id replaces exeID; this is how devices added to a running task (exeID -1)
     * join the current execution. Example: a list ending at sequence 4 plus three devices gives
     * sequences 5, 6 and 7.
     */
    private void addDevicesToTask(String userName , String taskName, String subTaskName,Device[] devices,int exeID)
    {
        int noOfDevices = devices.length;
        int sequenceStart = 0 ;
        int sequenceEnd = 0;

        String key = userName+"@"+taskName; //No I18N

        synchronized(deviceTaskMapTable)
        {
            Vector listOfDTM = (Vector)deviceTaskMapTable.get(key);

            if(listOfDTM!=null)
            {
                int size =listOfDTM.size();
                DeviceTaskMap lastDtm = (DeviceTaskMap)listOfDTM.elementAt(size-1);
                sequenceStart = lastDtm.sequence +1;
                exeID = lastDtm.getExecutionID();
            }
            else
            {
                listOfDTM = new Vector(noOfDevices);
                deviceTaskMapTable.put(key,listOfDTM);
            }

            sequenceEnd = sequenceStart + noOfDevices;
            Properties prop = null;
            // One audit row template is shared by all devices of this call; the per-device keys
            // id, deviceName and deviceList are written into it inside the loop.
            if(auditLevel > 0)
            {
                prop = new Properties();
                prop.put("executionID",String.valueOf(exeID)); //No I18N
                prop.put("userName",userName); //No I18N
                prop.put("taskName",taskName); //No I18N

                prop.put("status","NotStarted"); //No I18N
                if(subTaskName != null)
                {
                    prop.put("subTaskName",subTaskName); //No I18N
                }
            }

            // Runs once per device. Each entry gets the next global auditIndex as its id, so ids
            // are unique across tasks while sequence numbers count per task.
            for(int i = 0 ; i < (sequenceEnd - sequenceStart); i ++)
            {
                auditIndex++;
                DeviceTaskMap dtm = new DeviceTaskMap(auditIndex,userName,taskName,devices[i],subTaskName);
                dtm.setExecutionID(exeID);
                dtm.sequence = sequenceStart + i;
                listOfDTM.addElement(dtm);
                // An audit failure is logged and does not stop the device from being queued; the
                // update maintainer is told about each new row under CONFIG_AUDIT_CLIENT.
                if(auditLevel > 0 && configAuditAPI != null )
                {
                   try
                   {
                       String deviceListName = devices[i].getAttribute("deviceList"); //No I18N
                       if(deviceListName!=null && deviceListName.trim().length()!=0)
                       {
                           prop.put("deviceList",deviceListName); //No I18N
                       }
                       prop.put("id",String.valueOf(auditIndex)); //NO I18N
                       prop.put("deviceName",devices[i].getDeviceName()); //No I18N
                       configAuditAPI.addDeviceAudit(prop);
                       ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Add",String.valueOf(auditIndex),prop); //No I18N
                   }
                   catch(Exception ex)
                   {
                       ConfigLogger.CONFIGERR.logException(ex,1);
                   }
                }
            }


        }

    }



    /**
     * Resumes a task restored by retrieveState. Its DeviceTaskMap list already exists, so no
     * devices are added and no new execution id or task audit row is created. A combined task gets
     * a CombinedConfigProvider that wraps one provider per subtask; a subtask whose protocol has
     * no provider class makes the whole call return without registering or running anything.
     */
    private void executeTask(String userName,String taskName,boolean sequential)
    throws TaskNotFoundException,ConfigStoreException,InvalidTaskException, UserTransactionException
    {
        ConfigProvider configProvider = null;
        ConfigTask     configTask = getTask(userName,taskName);
        // Stored as a task attribute so that isAllTheDevicesConfigured can read the mode back
        // later.
        configTask.setAttribute("isSequential",String.valueOf(sequential));
        ConfigProtocolProvider cpp = ConfigUtil.getConfigProvider();
        // Each subtask is loaded from the store and gets its own provider; the
        // CombinedConfigProvider holds them in subtask order.
        if(configTask.isCombinedTask())
        {
            String []subTaskNames = configTask.getSubTaskNames();

            if((subTaskNames==null) || (subTaskNames.length==0))
                throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No sub tasks present for ")+taskName); //No I18N
            ConfigProvider [] configProviderArr = new ConfigProvider[subTaskNames.length];

            for(int i=0;i<subTaskNames.length;i++)
            {
                ConfigTask subTask = getTask(userName,subTaskNames[i]);
                String providerClass = cpp.getConfigProvider(subTask.getProtocol());

                if(providerClass==null)
                {
                    if(ConfigLogger.DEBUG)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" SubTaskName: ")+subTaskNames[i]+I18NUtil.getString(" Protocol: ")+subTask.getProtocol()+I18NUtil.getString(" providerClass in null"),1);//No I18N
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" not executed"),1);//No I18N
                    }
                    return;
                }
                ConfigProvider subProvider = (ConfigProvider)getClassInstance(providerClass,ConfigProvider.class);
                if(subProvider==null)
                    throw new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+providerClass);
                subProvider.configTask = subTask;
                subProvider.userName = userName;
                configProviderArr[i] = subProvider;
            }
            configProvider = new CombinedConfigProvider();
            configProvider.configTask = configTask;
            ((CombinedConfigProvider)configProvider).configProvider = configProviderArr;
        }
        else
        {

            // For a protocol without a provider class the instantiation fails, which ends in
            // ProtocolProviderException.
            String providerClass = cpp.getConfigProvider(configTask.getProtocol());
            configProvider = (ConfigProvider)getClassInstance(providerClass,ConfigProvider.class);
            if(configProvider==null)
                throw new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+providerClass);
            configProvider.configTask = configTask;
            configProvider.userName = userName;

        }

        // The provider and the INPROGRESS marker are registered before execute, because
        // runConfigTask and isAllTheDevicesConfigured look both up by the same key.
        if(taskObjectTable.get(userName+"@"+taskName)==null) //No I18N
            taskObjectTable.put(userName+"@"+taskName,configProvider);  //No I18N

        if(taskEntryTable.get(userName+"@"+taskName)==null) //No I18N
            taskEntryTable.put(userName+"@"+taskName,"INPROGRESS"); //No I18N
        execute(userName,configProvider,sequential);
    }

    /**
     * Runs a ConfigTask object supplied by the caller rather than one loaded from the store.
     * Combined tasks are rejected and authorization is checked before the lock is taken. Inside
     * the lock a second start for the same key is refused, a provider is built, and a missing
     * interPacketDelay defaults to "0".
     */
    void executeTask(String userName,ConfigTask configTask,Device []devices,boolean isSequential,Properties taskProp)
    throws InvalidTaskException,ConfigStoreException
    {
        ConfigProvider configProvider = null;

        String taskName = configTask.getTaskName();

        if(configTask.isCombinedTask())
        {
             throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" is a Combined Task")); //No I18N
        }

        try
        {
            doAuthorization(userName,configTask,devices,"Execute Task");
        }
        catch(ConfigAuthorizationException ex)
        {
           throw new ConfigStoreException(ex.getMessage());
        }

        synchronized(avoidDeadLock)
        {

            // A registered provider means the task is already running; unlike the public
            // overloads, this one never appends devices to a running execution.
            if(taskObjectTable.get(userName+"@"+taskName)!=null) //No I18N
                throw new ConcurrentModificationException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" already in progress")); //No I18N

            ConfigProtocolProvider cpp = ConfigUtil.getConfigProvider();
            if(cpp==null)
                throw new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider")); //No I18N

            configProvider = null;
            configTask.setAttribute("isSequential",String.valueOf(isSequential));
            // configprovider.xml supplies the provider class for each protocol; a protocol with no
            // entry throws MissingResourceException.
            String providerClass = cpp.getConfigProvider(configTask.getProtocol());
            if(providerClass==null)
                throw new MissingResourceException(I18NUtil.getString("ConfigProvider is not specified in configprovider.xml for ")+configTask.getProtocol(),null,"NAME"); //No I18N
            configProvider = (ConfigProvider)getClassInstance(providerClass,ConfigProvider.class);
            if(configProvider==null)
                throw new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+providerClass);
            configProvider.configTask = configTask;
            configProvider.userName = userName;
            if(!configTask.hasAttribute("interPacketDelay")) //No I18N
                configTask.setAttribute("interPacketDelay","0"); //No I18N
            // From here on any failure removes the provider, device list and INPROGRESS marker for
            // the key and reaches the caller as ConfigStoreException. The exceptions thrown
            // earlier in the block propagate unchanged, and at that point nothing has been
            // registered yet.
            try
            {
                taskObjectTable.put(userName+"@"+configTask.getTaskName(),configProvider);  //No I18N
                if(taskEntryTable.get(userName+"@"+taskName)==null) //No I18N
                    taskEntryTable.put(userName+"@"+taskName,"INPROGRESS"); //No I18N
                // Every fresh execution takes a new id; it is stamped into the task audit row and
                // into every device entry added below.
                int exeID = ++executionID;

                // The caller's Properties, when given, are modified in place with the user, task,
                // execution id and start time.
                if(taskProp == null)
                    taskProp = new Properties();
                taskProp.put("userName",userName); //No I18N
                taskProp.put("taskName",taskName); //No I18N
                taskProp.put("executionID",String.valueOf(exeID)); //No I18N
                taskProp.put("executedTime",String.valueOf(System.currentTimeMillis())); //No I18N
                addTaskAudit(taskProp);

                addDevicesToTask(userName,taskName,null,devices,exeID);
                execute(userName,configProvider,isSequential);
            }
            catch(Exception ex)
            {
                taskObjectTable.remove(userName+"@"+taskName);  //No I18N
                deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
                taskEntryTable.remove(userName+"@"+taskName); //No I18N
                ConfigLogger.CONFIGERR.log(ex.getClass().getName()+I18NUtil.getString(" thrown in executeTask"),1); //No I18N
                if(ConfigLogger.DEBUG)
                    ex.printStackTrace();
                throw new ConfigStoreException(ex.toString());
            }
        }

    }


    /**
     * Used to execute the ConfigTask
     *
     * @param userName
     * @param taskName
     * @param devices
     * @param taskProp
     *
     */

    public void executeTask(String userName,String taskName,Device [] devices,Properties taskProp)
    throws TaskNotFoundException,ConfigStoreException,InvalidTaskException
    {
        executeTask(userName, taskName, devices, false, taskProp);
    }



    /**
     * Used to execute the ConfigTask
     *
     * @param userName
     * @param taskName
     * @param devices
     * @param isSequential
     * @param taskProp
     *
     */


    public void executeTask(String userName,String taskName,Device []devices,boolean isSequential,Properties taskProp)
    throws TaskNotFoundException,ConfigStoreException,InvalidTaskException
    {
        // If the key already has a provider, the task is running. The call then only appends the
        // new devices to the running execution (using the execution id of the last entry) and does
        // not call execute again. Scheduling of the added entries is left to the sequential worker
        // or to isAllTheDevicesConfigured. Otherwise the task is loaded, checked and started as a
        // new execution.
        ConfigProvider configProvider = null;
        ConfigProtocolProvider cpp = ConfigUtil.getConfigProvider();
        if(cpp==null)
            throw new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider")); //No I18N

        boolean  taskPresent = false;
        int exeID = -1;
        // The whole check, register and start sequence holds avoidDeadLock, so two calls for the
        // same key cannot both find no provider.
        synchronized(avoidDeadLock)
        {
        try
        {
            configProvider = (ConfigProvider)taskObjectTable.get(userName+"@"+taskName);  //No I18N

            ConfigTask configTask = null;

            if(configProvider==null)
            {
                configTask = getTask(userName,taskName);

                // A task without attributes, or a template task, cannot run on its own; both are
                // rejected before any provider is created.
                if(configTask.getConfigAttributes()==null)
                {
                    throw new InvalidTaskException(I18NUtil.getString("No Attributes defined for this ConfigTask ")+taskName);
                }
                configTask.setAttribute("isSequential",String.valueOf(isSequential));
                if(configTask.isTemplate())
                {
                    throw new InvalidTaskException(I18NUtil.getString("Trying to execute template task with out associating data source"));
                }
                String providerClass = cpp.getConfigProvider(configTask.getProtocol());
                if(providerClass==null)
                                    throw new MissingResourceException(I18NUtil.getString("ConfigProvider is not specified in configprovider.xml for ")+configTask.getProtocol(),null,"NAME"); //No I18N
                configProvider = (ConfigProvider)getClassInstance(providerClass,ConfigProvider.class);
                if(configProvider==null)
                    throw new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+providerClass);
                configProvider.configTask = configTask;
                configProvider.userName = userName;
                // interPacketDelay and partialSet come from the caller's Properties.
                // interPacketDelay defaults to "0"; partialSet, when present, is copied onto the
                // first ProtocolMap of the task only.
                String interPacketDelay = (taskProp == null) ? null : taskProp.getProperty("interPacketDelay"); //No I18N
                if(interPacketDelay == null)
                    interPacketDelay="0";
                configTask.setAttribute("interPacketDelay",interPacketDelay); //No I18N

                String partialSet = (taskProp == null) ? null : taskProp.getProperty("partialSet"); //No I18N
                if(partialSet != null)
                {
                    Vector protoMaps = configTask.getSubTagsByName("ProtocolMap"); //No I18N
                    if(protoMaps != null && protoMaps.size() > 0)
                    {
                        ProtocolMap protoMap = (ProtocolMap)protoMaps.elementAt(0);
                        protoMap.setAttribute("partialSet",partialSet); //No I18N
                    }
                }

                // Registered before authorization; if authorization or any later step fails, the
                // catch block below removes it again.
                taskObjectTable.put(userName+"@"+configTask.getTaskName(),configProvider);  //No I18N
            }
            else
            {
                configTask = configProvider.configTask;
                taskPresent = true;
            }

            try
            {
                // For a running task the stored task is checked together with the new device list.
                doAuthorization(userName,configTask,devices,"Execute Task"); //No I18N
            }
            catch(ConfigAuthorizationException ex)
            {
                 throw new ConfigStoreException(ex.getMessage());
            }

            // Combined tasks have to use the Vector overload; because this check comes after
            // registration, the catch block removes the provider again.
            if(configTask.isCombinedTask())
            {
                 throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString("Task: ")+taskName+I18NUtil.getString(" is a Combined Task"));
            }

            if(taskObjectTable.get(userName+"@"+taskName)==null) //No I18N
                taskObjectTable.put(userName+"@"+configTask.getTaskName(),configProvider);  //No I18N
            if(taskEntryTable.get(userName+"@"+taskName)==null) //No I18N
              taskEntryTable.put(userName+"@"+taskName,"INPROGRESS"); //No I18N
            // Only a fresh execution gets an id and a task audit row. exeID stays -1 for a running
            // task, and addDevicesToTask swaps in the running execution's id.
            if(!taskPresent)
            {
                exeID =++ executionID;

                if(taskProp == null)
                    taskProp = new Properties();
                taskProp.put("userName",userName); //No I18N
                taskProp.put("taskName",taskName); //No I18N
                taskProp.put("executionID",String.valueOf(exeID)); //No I18N
                taskProp.put("executedTime",String.valueOf(System.currentTimeMillis())); //No I18N
                addTaskAudit(taskProp);
            }

            addDevicesToTask(userName,taskName,null,devices,exeID);

            if(!taskPresent)
                execute(userName,configProvider,isSequential);
        }
        catch(Exception ex)
        {
            // The cleanup removes all three entries for the key, whether the execution was new or
            // already running, before rethrowing. The listed types keep their own type; anything
            // else is logged and wrapped in ConfigStoreException.
            taskObjectTable.remove(userName+"@"+taskName);
            deviceTaskMapTable.remove(userName+"@"+taskName);
            taskEntryTable.remove(userName+"@"+taskName);

            if(ex instanceof ConfigStoreException)
            {
                throw (ConfigStoreException) ex;
            }
            else if(ex instanceof TaskNotFoundException)
            {
                throw (TaskNotFoundException) ex;
            }
            else if(ex instanceof ProtocolProviderException)
            {
                throw (ProtocolProviderException) ex;
            }
            else if(ex instanceof MissingResourceException)
            {
                throw (MissingResourceException) ex;
            }
            else if(ex instanceof InvalidTaskException)
            {
                throw (InvalidTaskException) ex;
            }
            else
                ConfigLogger.CONFIGERR.log(ex.getClass().getName()+I18NUtil.getString(" thrown in executeTask"),1);//No I18N
            if(ConfigLogger.DEBUG)
                ex.printStackTrace();
            throw new ConfigStoreException(ex.toString());
        }
        }
    }



    /**
     * Used to execute the CombinedConfigTask
     *
     *
     * @param userName
     * @param taskName
     * @param devices
     * @param sequential
     * @param taskProp
     *
     */

    public void executeTask(String userName,String taskName,Vector devices,boolean sequential,Properties taskProp)
    throws TaskNotFoundException,ConfigStoreException,InvalidTaskException
    {
        // Runs a combined task. devices holds one Device[] per subtask, matched by position, so
        // devices.elementAt(i) goes to subTaskNames[i]. Example: subtasks [A, B] with [[d1, d2],
        // [d3]] produce entries A/d1 seq 0, A/d2 seq 1 and B/d3 seq 2, all under one "user@task"
        // key and one execution id.
        ConfigProvider  configProvider = null;
        ConfigProtocolProvider cpp = ConfigUtil.getConfigProvider();
        if(cpp==null)
            throw new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider")); //No I18N

        ConfigTask configTask = null;
        String []subTaskNames = null;

        boolean  taskPresent = false;
        int exeID = -1;

        try
        {
            configProvider = (ConfigProvider)taskObjectTable.get(userName+"@"+taskName);  //No I18N

            if(configProvider==null)
            {
                configTask = configPersistenceAPI.getTask(userName,taskName);

                configTask.setAttribute("isSequential",String.valueOf(sequential)); //No I18N

                if(!configTask.isCombinedTask())
                {
                    throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task:  ")+taskName+I18NUtil.getString(" not an instance of CombinedConfigTask"));
                }

                subTaskNames = configTask.getSubTaskNames();

                if((subTaskNames==null) || (subTaskNames.length==0))
                    throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No sub tasks present for ")+taskName);
                // One interPacketDelay, default "0", is applied to every subtask.
                String interPacketDelay = (taskProp == null) ? null : taskProp.getProperty("interPacketDelay"); //No I18N
                if(interPacketDelay == null)
                    interPacketDelay="0";


                ConfigProvider [] configProviderArr = new ConfigProvider[subTaskNames.length];
                // Every subtask must have attributes, must not be a template and must name a
                // protocol that has a provider class; any failure rejects the whole combined task
                // before anything is registered.
                for(int i=0;i<subTaskNames.length;i++)
                {
                    ConfigTask subTask = getTask(userName,subTaskNames[i]);
                    if(subTask.getConfigAttributes()==null)
                    {
                        throw new InvalidTaskException(I18NUtil.getString("No Attributes defined for this SubTask ")+subTaskNames[i]);
                    }
                    if(subTask.isTemplate())
                    {
                        throw new InvalidTaskException(I18NUtil.getString("SubTask: ")+subTaskNames[i]+I18NUtil.getString(" is a template task"));
                    }
                    if(subTask.getProtocol() == null)
                    {
                            throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" Protocol not defined for the subtask ")+subTaskNames[i]);
                    }
                    String providerClass = cpp.getConfigProvider(subTask.getProtocol());
                    if(providerClass==null)
                        throw new MissingResourceException(I18NUtil.getString("ConfigProvider is not specified in configprovider.xml for ")+subTask.getProtocol(),null,"NAME"); //No I18N
                    if(providerClass==null)
                    {
                        if(ConfigLogger.DEBUG)
                        {
                            ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" SubTaskName: ")+subTaskNames[i]+I18NUtil.getString(" Protocol: ")+subTask.getProtocol()+I18NUtil.getString(" providerClass in null"),1);//No I18N
                            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" not executed"),1);//No I18N
                        }
                        return;
                    }
                    ConfigProvider subProvider = (ConfigProvider)getClassInstance(providerClass,ConfigProvider.class);
                    if(subProvider==null)
                        throw new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+providerClass);
                    subTask.setAttribute("interPacketDelay",interPacketDelay); //No I18N
                    subProvider.configTask = subTask;
                    subProvider.userName = userName;
                    configProviderArr[i] = subProvider;
                }
                // The outer CombinedConfigProvider holds the subtask providers in subtask order
                // and is the provider stored under the task key.
                configProvider = new CombinedConfigProvider();
                configProvider.configTask = configTask;
                configProvider.userName = userName;
                ((CombinedConfigProvider)configProvider).configProvider = configProviderArr;
            }
            else
            {
                // A running key must hold a combined provider for a combined task; the new devices
                // are then appended to the running execution.
                taskPresent = true;
                configTask = configProvider.configTask;
                if(!((configProvider instanceof CombinedConfigProvider) && (configTask.isCombinedTask())))
                    throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task:  ")+taskName+I18NUtil.getString(" not an instance of CombinedConfigTask"));
                subTaskNames = configTask.getSubTaskNames();
            }

            // All subtask device arrays are flattened into one array, used only for the
            // authorization check.
            Vector vector = new Vector(1);
            for(int i =0 ; i< devices.size();i++)
            {
                Device[] device = (Device[])devices.elementAt(i);
                for(int j=0;j<device.length;j++)
                    vector.addElement(device[j]);
            }
            Device [] deviceArray = new Device[vector.size()];
            vector.copyInto(deviceArray);

            try
            {
                doAuthorization(userName,configTask,deviceArray,"Execute Task"); //No I18N
            }
            catch(ConfigAuthorizationException ex)
            {
                 throw new ConfigStoreException(ex.getMessage());
            }


            // Registered only after authorization has passed, unlike the array overload.
            if(taskObjectTable.get(userName+"@"+taskName)==null) //No I18N
                taskObjectTable.put(userName+"@"+configTask.getTaskName(),configProvider);  //No I18N
            if(!taskPresent)
            {
                exeID=++executionID;

                if(taskProp == null)
                    taskProp = new Properties();
                taskProp.put("userName",userName); //No I18N
                taskProp.put("taskName",taskName); //No I18N
                taskProp.put("executionID",String.valueOf(exeID)); //No I18N
                taskProp.put("executedTime",String.valueOf(System.currentTimeMillis())); //No I18N
                addTaskAudit(taskProp);
            }

            // Entries are added subtask by subtask. The first call creates the list; later calls
            // continue its sequence numbers and reuse its execution id.
            for(int i=0;i<subTaskNames.length;i++)
            {
                addDevicesToTask(userName,taskName,subTaskNames[i],(Device[])devices.elementAt(i),exeID);
            }

            if(taskEntryTable.get(userName+"@"+taskName)==null) //No I18N
                taskEntryTable.put(userName+"@"+taskName,"INPROGRESS"); //No I18N
            if(!taskPresent)
                execute(userName,configProvider,sequential);
        }
        catch(Exception  ex)
        {
            // Same cleanup as the array overload. Exception types that are not listed are printed,
            // and the method then returns normally instead of throwing.
            taskObjectTable.remove(userName+"@"+taskName);  //No I18N
            deviceTaskMapTable.remove(userName+"@"+taskName);//No I18N
            taskEntryTable.remove(userName+"@"+taskName); //No I18N
            if(ex instanceof ConfigStoreException)
            {
                throw (ConfigStoreException) ex;
            }
            else if(ex instanceof InvalidTaskException)
            {
                throw (InvalidTaskException) ex;
            }
            else if(ex instanceof TaskNotFoundException)
            {
                throw (TaskNotFoundException) ex;
            }
            else if(ex instanceof ProtocolProviderException)
            {
                throw (ProtocolProviderException) ex;
            }
            else if(ex instanceof MissingResourceException)
            {
                throw (MissingResourceException) ex;
            }
            else
                System.err.println(ex.getClass().getName()+I18NUtil.getString(" thrown in executeTask (taskObject) "));
            if(ConfigLogger.DEBUG)
                ex.printStackTrace();
        }

    }





    /**
     * Hands the task's device entries to the scheduler, all timed for the current moment. Parallel
     * mode takes a snapshot of the list under the table lock and schedules each DeviceTaskMap as
     * its own job. Sequential mode schedules one ConfigWorkerThread, which runs the entries one
     * after another. A task with no entries returns without scheduling anything.
     */
    private void execute(String userName, ConfigProvider configProvider, boolean isSequential)
    {
        String taskName = configProvider.configTask.getTaskName();
        // Tries again to create the scheduler if it could not be created before.
        if(configScheduler==null)
            initializeScheduler();
        if(!isSequential)
        {
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Executing the task ")+taskName+I18NUtil.getString("  in parallel"),1); //No I18N
            Vector listOfDTMs = null;
            DeviceTaskMap []runnables = null;
            long when=0;
            synchronized(deviceTaskMapTable)
            {
                listOfDTMs = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
                if((listOfDTMs==null) || (listOfDTMs.size()==0))
                {
                    if(ConfigLogger.DEBUG)
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No DTM's present for the task ")+taskName,1); //No I18N
                    return;
                }
                runnables = new DeviceTaskMap[listOfDTMs.size()];
                runnables = (DeviceTaskMap[])listOfDTMs.toArray(runnables);
            }

            // Every job gets the current time, so each starts as soon as a scheduler thread is
            // free.
            for(int i=0;i<runnables.length;i++)
            {
                when = System.currentTimeMillis();
                configScheduler.scheduleTask(runnables[i],when);
            }
        }
        else
        {
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Executing the task ")+taskName+I18NUtil.getString("  in sequential order"),1); //No I18N
            Runnable runnableTask = new ConfigWorkerThread(userName,configProvider);
            long when = System.currentTimeMillis();
            configScheduler.scheduleTask(runnableTask,when);

        }
    }


    /**
     * Used for getting the status for the particular device
     *
     * @param userName
     * @param taskName
     * @param deviceName
     *
     */

    public String getStatus(String userName,String taskName,String deviceName)
    {
        // Returns the status of the first entry whose device name matches; in a combined task the
        // same device can appear under several subtasks, and only the first is seen. null when the
        // task or device is unknown.
        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return null;
        for(int j=0;j<dtmVec.size();j++)
        {
            DeviceTaskMap eachDTM = (DeviceTaskMap)dtmVec.elementAt(j);
            if(eachDTM!=null)
            {
                if(eachDTM.getDeviceName().equals(deviceName))
                    return eachDTM.getStatus();
            }
        }
        return null;
    }


    /**
     * Used for getting the status for the particular Task
     *
     * @param userName
     * @param taskName
     * @return String
     *         null  - No such pending task
     *         InProgess - Configuration in progress
     *         Over  - Configuration over
     */

    public String getStatus(String userName,String taskName)
    {
        // Folds the device statuses into one. Any InProgress wins at once; Failed and Ignored
        // count as Finished; a mix of Finished and NotStarted also reports InProgress. A list that
        // is all finished reports Over, and one that is all NotStarted reports NotStarted.
        // Examples: [Finished, NotStarted] gives InProgress, [Failed, Ignored] gives Over.
        String status = "";
        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return null;

        for(int j=0;j<dtmVec.size();j++)
        {
            DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(j);
            if(dtm==null)
                continue;

            String deviceStatus = dtm.getStatus();
            if(deviceStatus.equals("InProgress")) //No I18N
                return deviceStatus;
            else if((deviceStatus.equals("Failed")) || (deviceStatus.equals("Ignored"))) //No I18N
                deviceStatus = "Finished"; //No I18N

            if(status.equals("")) //No I18N
            {
                status = deviceStatus;
                continue;
            }
            else if(deviceStatus.equals("Finished")) //No I18N
            {
                if(status.equals("NotStarted")) //No I18N
                    return "InProgress"; //No I18N
                deviceStatus = null;
            }
            else if(deviceStatus.equals("NotStarted")) //No I18N
            {
                if(status.equals("Finished")) //No I18N
                    return "InProgress"; //No I18N
                deviceStatus = null;
            }
            deviceStatus=null;
        }

        // The status stays empty only when every entry was null, which gives null.
        if(status.equals(""))
            return null;
        else if(status.equals("Finished")) //No I18N
            status = "Over"; //No I18N

        return status;

    }


    /**
     * Used for removing the device related to the task
     *
     * @param userName
     * @param taskName
     * @param deviceName
     *
     */

    public boolean removeDevice(String userName,String taskName,String deviceName)
    {
        // Removes every entry for the named device, whatever its status. The index steps back
        // after each removal because the next entry shifts into slot j. When the list becomes
        // empty, the task's device list and provider are dropped, so the task no longer counts as
        // in progress.
        boolean removed = false;

        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return false;

        for(int j=0;j<dtmVec.size();j++)
        {
            DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(j);
            if(dtm.getTaskName().equals(taskName))
            {
                if(dtm.getDeviceName().equals(deviceName))
                {
                    dtmVec.removeElementAt(j);
                    j--;
                    if(!removed)
                        removed = true;
                }
            }
        }

        if(dtmVec.size()==0)
        {
            synchronized(deviceTaskMapTable)
            {
                deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
            }
            synchronized(taskObjectTable)
            {
                taskObjectTable.remove(userName+"@"+taskName); //No I18N
            }
        }
        return removed;
    }


    /**
     * Used for removing the device related to the task
     *
     * @param userName
     * @param taskName
     *
     */

    public boolean removeDevices(String userName,String taskName)
    {
        // Drops every entry that is not InProgress and keeps devices still being configured;
        // returns true if at least one entry went. The task's entries are dropped once the list is
        // empty.
        boolean removed = false;
        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return false;

        for(int j=0;j<dtmVec.size();j++)
        {
            DeviceTaskMap dtm =(DeviceTaskMap)dtmVec.elementAt(j);
            if(!dtm.getStatus().equals("InProgress")) //No I18N
            {
                dtmVec.removeElementAt(j);
                j--;
                if(!removed)
                    removed = true;
            }
        }

        if(dtmVec.size()==0)
        {
            synchronized(deviceTaskMapTable)
            {
                deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
            }
            synchronized(taskObjectTable)
            {
                taskObjectTable.remove(userName+"@"+taskName); //No I18N
            }
        }
        return removed;

    }


    /**
     * Used for removing the devices related to the task
     *
     * @param userName
     * @param taskName
     * @param force
     *
     */

    public void removeDevices(String userName,String taskName,boolean force)
    {
        // force drops the device list and provider outright, even while devices are in progress.
        // Otherwise only entries that are not InProgress are removed, and the task's entries go
        // once the list is empty.
        if(force)
        {
            synchronized(deviceTaskMapTable)
            {
                deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
            }
            synchronized(taskObjectTable)
            {
                taskObjectTable.remove(userName+"@"+taskName); //No I18N
            }
        }
        else
        {
                Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
                if((dtmVec==null) || (dtmVec.size() == 0))
                    return;
                for(int j=0;j<dtmVec.size();j++)
                {
                    DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(j);
                    if(dtm.getTaskName().equals(taskName))
                    {
                        if(!dtm.getStatus().equals("InProgress")) //No I18N
                        {
                            dtmVec.removeElementAt(j);
                            j--;
                        }
                    }
                }

                if(dtmVec.size()==0)
                {
                    synchronized(deviceTaskMapTable)
                    {
                        deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
                    }
                    synchronized(taskObjectTable)
                    {
                        taskObjectTable.remove(userName+"@"+taskName); //No I18N
                    }
                }
        }
    }

    /**
     * Used for removing the Task
     *
     * @param userName
     * @param taskName
     *
     */
    public boolean removeTask(String userName,String taskName)
    {
        // Clears the in-memory state first, then deletes the stored task through the force
        // variant, which skips the in-progress check; any failure from the store is printed and
        // reported as false.
        synchronized(deviceTaskMapTable)
        {
            deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
        }
        synchronized(taskObjectTable)
        {
            taskObjectTable.remove(userName+"@"+taskName); //No I18N
        }

        try{
            deleteTask(userName,taskName,true);
            return true;
        }
        catch(Exception ex)
        {
            System.err.println(I18NUtil.getString("Exception in removing the task ")+ex.toString());
        }
        return false;
    }

    /**
     * Used for registering for the events when each device related to a Task finishes
     * the configuration
     *
     * @param userName
     * @param taskName
     * @param obj
     *
     */

    public synchronized void registerTaskListener(String userName,String taskName,ConfigTaskListener obj)
    {
        // Synchronized on the server instance, like both deregister methods. The same listener
        // added twice gets every event twice. A key can be registered before its task starts, as
        // executePendingTasks does.
        String key = userName+"@"+taskName; //No I18N
        Vector listeners = (Vector)taskListeners.get(key);
        if(listeners==null)
        {
            listeners = new Vector(5);
            listeners.addElement(obj);
            taskListeners.put(key,listeners);
        }
        else
            listeners.addElement(obj);

    }


    /**
     * Used for deregistering the listeners until the configuration related to the
     * task(Have the task listeners) completes
     *
     * @param userName
     * @param taskName
     *
     */


    public synchronized void deregisterTaskListener(String userName,String taskName)
    {
        // Drops every listener of the task at once.
        String key = userName+"@"+taskName; //No I18N
        taskListeners.remove(key);
    }


    /**
     * Used for deregistering the listeners
     *
     * @param userName
     * @param taskName
     * @param listener
     *
     */

    public synchronized void deregisterTaskListener(String userName,String taskName,
        ConfigTaskListener listener)
    {
        // Removes one listener; the key itself goes when no listeners remain or none were
        // registered.
        String key = userName+"@"+taskName; //No I18N
        Vector listenerVec = (Vector)taskListeners.get(key);
        if(listenerVec!=null)
            listenerVec.remove(listener);
        if((listenerVec==null) || (listenerVec.size()==0))
        {
            taskListeners.remove(userName+"@"+taskName); //No I18N
        }
    }


    /**
     * Used for saving the pending tasks
     */


    public void saveState()
    {

        // Collects, per "user@task", the device lists of running tasks that are persistent, not
        // template based and not Over, and hands them to the persistence API in one call. Keys are
        // split at the first "@": alice@t1 gives user alice and task t1.
        Hashtable tableToSave = new Hashtable(5);

        Enumeration enumerate = deviceTaskMapTable.keys();
        while(enumerate.hasMoreElements())
        {
            String userName = (String)enumerate.nextElement();
            String taskName = userName.substring(userName.indexOf("@")+1); //No I18N
            userName = userName.substring(0,userName.indexOf("@")); //No I18N

            ConfigProvider configProvider = (ConfigProvider)taskObjectTable.get(userName+"@"+taskName);  //No I18N
            if(configProvider==null)
                continue;

            if(configProvider.configTask.isPersistence()==false)
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Pending Task: ")+taskName+I18NUtil.getString(" is a non persistence task, not stored in DB"),1);
                continue;
            }
            if(configProvider.configTask.isTemplate())
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Pending Task: ")+taskName+I18NUtil.getString(" is a template based task, not stored in DB"),1);
                continue;
            }

            // The folded status from getStatus decides: only tasks with work still open are saved.
            String status = getStatus(userName,taskName);
            if((status==null) || (status.equals("Over")))
                continue;
            try
            {
                // The live entries are changed, not copies, so devices that were running also show
                // NotStarted in memory afterwards.
                Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N

                // Devices in progress are stored as not started so that they run again
                changeStatus(dtmVec,"NotStarted"); //No I18N
                tableToSave.put(userName+"@"+taskName,dtmVec);
                dtmVec=null;
            }
            catch(Exception npe)
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+I18NUtil.getString(" Pending Task: ")+taskName+I18NUtil.getString(" not stored in DB"),1);
                if(ConfigLogger.DEBUG)
                    npe.printStackTrace();
            }
        }
        // A storage failure is printed, and the in-memory state stays as it is.
        try
        {
            configPersistenceAPI.saveState(tableToSave);
        }
        catch(ConfigStoreException cse)
        {
            if(ConfigLogger.DEBUG )
                cse.printStackTrace();
            System.err.println(I18NUtil.getString("Config: Exception in saving the pending tasks\n")+cse.toString());
        }
    }


    /**
     * Used for retrieving the state of the pending tasks which are stored
     */

    public void retrieveState()
    {
        // Replaces deviceTaskMapTable with what the persistence API returns, which may be null or
        // empty; executePendingTasks deals with that. With auditing on, auditIndex becomes the
        // highest entry id found. This runs after init, so it replaces any value initIndex loaded.
        // Example: restored ids 3, 9 and 5 set auditIndex to 9.
        try
        {
            deviceTaskMapTable = configPersistenceAPI.getPendingInfo();
            if((deviceTaskMapTable == null) || (deviceTaskMapTable.size()==0))
                return ;

            if(auditLevel > 0)
            {
                int index = 0;
                Enumeration enumerate = deviceTaskMapTable.elements();
                while(enumerate.hasMoreElements())
                {
                    Vector dtmVec = (Vector)enumerate.nextElement();
                    if(dtmVec == null)
                        continue;
                    for(int i = 0 ; i < dtmVec.size(); i++)
                    {
                        DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(i);
                        if(dtm.getIndex() > index)
                            index = dtm.getIndex();
                    }
                }
                auditIndex = index;
            }
        }
        catch(ConfigStoreException ex)
        {
            ConfigLogger.CONFIGERR.log(ex.toString(),1);
        }
    }


    /**
     * Used to get the task from the persistence
     *
     * @param userName
     * @param taskName
     * @return ConfigTask
     *
     */

    public ConfigTask getTask(String userName,String taskName)
    throws TaskNotFoundException,ConfigStoreException, UserTransactionException
    {
        return configPersistenceAPI.getTask(userName,taskName);
    }

    /**
     * Loads a class by name and builds it through its public no-argument constructor, but only if
     * it is the given type or a subtype. Every failure, including a null or unknown name or a
     * wrong type, is logged and gives null, so callers must test for null.
     */
    static Object getClassInstance(String classStr,Class classObj)
    {

        Object obj = null;
        try
        {
            Class classInstance = Class.forName(classStr);
            if(!(classObj.isAssignableFrom(classInstance)))
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("the class ")+classStr+I18NUtil.getString(" is not a subclass of ")+classObj,1);
                return null;
            }
            obj=classInstance.newInstance();
        }
        catch(ClassNotFoundException ce)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Could not find the class ")+classStr,1);
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGERR.logException(ce,1);
        }
        catch(Exception ex)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in instantiating the class ")+classStr,1);
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGERR.logException(ex,1);
        }
        return obj;

    }


    /**
     * Returns the devices which are not configured yet
     *
     * @param userName
     * @param taskName
     * @return Vector
     *
     */

    public Vector getPendingDevices(String userName,String taskName)
    {
        // Names of the entries still NotStarted, in list order; null when there are none or the
        // task is unknown, never an empty Vector.
        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return null;

        Vector pendingDevices = new Vector(1);
        for(int i=0;i<dtmVec.size();i++)
        {
            DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(i);
            if(dtm.getStatus().equals("NotStarted")) //No I18N
                pendingDevices.addElement(dtm.getDeviceName());
        }
        if(pendingDevices.size()==0)
            pendingDevices = null;
        return pendingDevices;
    }

    /**
     * Used for removing the devices which are not configured yet
     *
     * @param userName
     * @param taskName
     *
     */

    public void removePendingDevices(String userName, String taskName)
    {
        // Drops NotStarted entries only. Unlike removeDevices, it leaves the list, even when
        // empty, and the provider registered.
        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return;
        for(int j=0;j<dtmVec.size();j++)
        {
            DeviceTaskMap dtm =(DeviceTaskMap)dtmVec.elementAt(j);
            if(dtm.getStatus().equals("NotStarted")) //No I18N
            {
                dtmVec.removeElementAt(j);
                j--;
            }
        }
    }

    /**
     * Gets the task names for the particular user
     * @param userName
     * @return Vector
     */
    public Vector getTaskNames(String userName)
    {
        // Picks the keys whose part before the first "@" equals the user, then removeSymbol strips
        // that prefix and removes duplicates. Example: keys alice@t1, bob@t2 and alice@t3 give t1
        // and t3 for alice, in the table's enumeration order. The result is an empty Vector when
        // the user has no tasks but others do.
        if((deviceTaskMapTable==null) || (deviceTaskMapTable.size()==0))
            return null;
        Enumeration enumerate = deviceTaskMapTable.keys();
        Vector taskVec = new Vector(1);
        String taskID = null;
        while(enumerate.hasMoreElements())
        {
            taskID = (String)enumerate.nextElement();
            if(userName.equals(taskID.substring(0,taskID.indexOf("@")))) //No I18N
                taskVec.addElement(taskID);
        }
        removeSymbol(taskVec,"@",false); //No I18N
        return taskVec;
    }

    /**
     * Used to get the configuration users
     *
     * @return Vector
     */
    public Vector getConfigUsers()
    {
        // Keys reduced to their user part, without duplicates: alice@t1, bob@t2 and alice@t3 give
        // alice and bob.
        if((deviceTaskMapTable==null) || (deviceTaskMapTable.size()==0))
            return null;
        Enumeration enumerate = deviceTaskMapTable.keys();
        Vector users = new Vector(1);
        while(enumerate.hasMoreElements())
            users.addElement(enumerate.nextElement());
        removeSymbol(users,"@",true); //No I18N
        return users;
    }


    /**
     *
     * getDevices( String userName, String taskName)
     * Used to get all the devices for the given task
     * @param userName
     * @param taskName
     *
     */
    public Vector getDevices(String userName,String taskName)
    {
        // Device names in sequence order, with duplicates kept.
        Vector devices = new Vector(1);
        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return null;
        for(int j=0;j<dtmVec.size();j++)
        {
            DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(j);
            devices.addElement(dtm.getDeviceName());
        }
        if(devices.size()==0)
            devices=null;
        return devices;
    }

    /**
     * Gets all the devices with status
     *  Returns  Hashtable with key as devicename  and value as status ( Overall  )
     */

    public Hashtable getDevicesWithStatus(String userName,String taskName)
    {
        // Keyed by device name, so a device listed under several subtasks keeps only the status of
        // its last entry.
        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        if((dtmVec==null) || (dtmVec.size()==0))
            return null;
        Hashtable deviceStatusTable = new Hashtable(5);
        for(int j=0;j<dtmVec.size();j++)
        {
            DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(j);
            deviceStatusTable.put(dtm.getDeviceName(),dtm.getStatus());
        }
        if(deviceStatusTable.size()==0)
            deviceStatusTable=null;
        return deviceStatusTable;
    }

    /**
     * Gets the percentage completed for the whole task
     */
    public int getPercentageCompleted(String userName,String taskName)
    {
        // Counts Finished and Failed devices against the number of distinct device names, using
        // integer division; Ignored, NotStarted and InProgress count as not done. Example: four
        // devices with one Finished and one Failed give 50; one of three gives 33. -1 means the
        // task has no devices.
        Hashtable devicesWithStatus = getDevicesWithStatus(userName,taskName);

        int size=0;
        if((devicesWithStatus == null) || ((size = devicesWithStatus.size())==0))
            return -1;
        String status = null;
        int configFinished=0;
        for(Enumeration enumerate=devicesWithStatus.elements();enumerate.hasMoreElements();)
        {
            status = (String)enumerate.nextElement();
            if(status.equals("Failed") || status.equals("Finished")) //No I18N
            {
                configFinished++;
                status=null;
            }
        }
        return (configFinished*100)/size; //Do the math for getting the percentage
    }


    /**
     *
     * Gets all the tasks present for that particular device
     * @param userName
     * @param deviceName
     * @return Vector
     */
    public Vector getAllTasksForADevice(String userName,String deviceName)
    {
        // Scans the user's live tasks and returns each task that has an entry for the device name,
        // once; null when none match.
        Vector taskVec = getTaskNames(userName);
        if((taskVec==null) || (taskVec.size()==0))
            return null;
        Vector resultVec = new Vector(1);

        for(int i=0;i<taskVec.size();i++)
        {
            Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+(String)taskVec.elementAt(i)); //No I18N
            if((dtmVec==null) || (dtmVec.size()==0))
                continue;
            for(int j=0;j<dtmVec.size();j++)
            {
                DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(j);
                if(deviceName.equals(dtm.getDeviceName()))
                {
                    if(!resultVec.contains(dtm.getTaskName()))
                        resultVec.addElement(dtm.getTaskName());
                }
            }
        }
        if(resultVec.size()==0)
            resultVec=null;
        return resultVec;
    }

    /**
     * Used to get the pending tasks for the given user
     *
     * Returns the tasks which are In Progess state
     *
     */
    public Vector getPendingTasks(String userName)
    {
        // Returns the names of the user's tasks whose folded status is neither null nor Over. The
        // result is null only when no task entries exist at all; when none of the user's tasks is
        // pending it is an empty Vector.
        if(deviceTaskMapTable==null)
            return null;

        Vector taskNames = getTaskNames(userName);

        if(taskNames==null)
            return null;

        Vector pendingTasks = new Vector(1);

        for(int i=0;i<taskNames.size();i++)
        {
            String taskName = (String)taskNames.elementAt(i);
            String status = getStatus(userName,taskName);
            if(status==null)
                continue;
            if(!status.equals("Over"))
                if(!pendingTasks.contains(taskName))
                    pendingTasks.addElement(taskName);
            taskName = null;
            status = null;
        }
        return pendingTasks;
    }

    /**
     * Reads conf/tasklistener.conf under the root with the protocol provider's XML parser and
     * returns the parsed table, which executePendingTasks uses as task name to listener class
     * name. A missing file or any parse error gives null; the stream is closed in every case.
     */
    private Hashtable getTaskListeners()
    {
        File file = new File(CONFIG_ROOT_DIR+"/conf/tasklistener.conf"); //NO I18N
        if(!file.exists())
        {
            ConfigLogger.CONFIGOUT.log(file.toString()+I18NUtil.getString("  does not exist"),1);//NO I18N
            return null;
        }
        InputStream fis = null;
        try
        {
            fis = CommonUtil.openFile(file);
            ConfigProtocolProvider protocolProvider =  ConfigUtil.getConfigProvider();
            Node rootNode = protocolProvider.parseStream(fis);
            return protocolProvider.getTaskListeners(rootNode);
        }
        catch(Exception e)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in getting the listeners for the pending tasks "),1);
            e.printStackTrace();
        }
        finally
        {
            try{
	            if(fis != null)
	                fis.close();
            }
            catch(IOException ioe){}
        }
        return null;
    }

    /**
     * Resumes the work saved by saveState. An empty restore still leaves a new empty table, which
     * the other methods dereference without checking. For each restored task, a listener class
     * configured for its task name is registered first, and then the task is restarted over its
     * restored entries; a failure drops that task's in-memory state and the loop moves on.
     */
    private void executePendingTasks()
    {
        retrieveState();
        if(deviceTaskMapTable==null || deviceTaskMapTable.size()==0)
        {
            deviceTaskMapTable = new Hashtable(5);
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No Tasks are Pending"),1);//No I18N
            return;
        }
        Enumeration enumerate = deviceTaskMapTable.keys();
        Hashtable taskListenerTable = getTaskListeners();
        while(enumerate.hasMoreElements())
        {
            String taskID = (String)enumerate.nextElement();
            Vector dtmVec = (Vector)deviceTaskMapTable.get(taskID);
            if((dtmVec==null) || (dtmVec.size()==0))
                continue;
            String taskName = null;
            int index = taskID.indexOf("@"); //No I18N
            String userName = null;
            if(index==-1)
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User name not found in the pending task ")+taskName,1);//No I18N
                continue;
            }
            userName = taskID.substring(0,index);
            taskName = taskID.substring(index+1);

            if(taskListenerTable != null)
            {
                // Listener classes are looked up by task name alone, so a configured class applies
                // to that task for every user; a new instance is made for each pending task.
                String listener = (String)taskListenerTable.get(taskName);
                if(listener != null)
                {
                    ConfigTaskListener listenerClass = (ConfigTaskListener)getClassInstance(listener,ConfigTaskListener.class);
                    if(listenerClass != null)
                        registerTaskListener(userName,taskName,listenerClass);
                }
            }

            try
            {
                // Restarted in sequential mode whatever mode it originally ran in, using the
                // restored entries as they are.
                executeTask(userName,taskName,true);
            }
            catch(Exception e)
            {
                taskObjectTable.remove(userName+"@"+taskName);//No I18N
                deviceTaskMapTable.remove(userName+"@"+taskName);//No I18N
                taskEntryTable.remove(userName+"@"+taskName);//No I18N
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in executing the pending task ")+taskName,1);//No I18N
                e.printStackTrace();
            }
        }
        taskListenerTable = null;
    }

    /**
     * Starts the ConfigServer with default port for clients to connect.
     */

    public void startConfigurationServer()
    {
        // Port 0 lets the session pick a free port.
        startConfigurationServer(0); //Find a free port
    }

    /**
     * Starts the ConfigServer with the given port for clients to connect.
     */

    public void startConfigurationServer(int port)
    {
        try
        {
            // The session serves remote clients through ConfigServerClientImpl; a start-up failure
            // is only printed.
            configServerSession = new ConfigServerSession(port);
            ConfigServerClientImpl configServerClientImpl = new ConfigServerClientImpl();
            configServerSession.setConfigServerClient(configServerClientImpl);
            configServerSession.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * Stops both the configserver and the ManagementServer
     */

    public void close()
    {
        // In standalone mode the ManagementServer is stopped as well, if it is running.
        closeConfigServer();
        if(ManagementServer.isManagementServerRunning() && isStandAlone)
            ManagementServer.getInstance().stopMS();
    }

    /***
     * Stops the configserver
     */
    public void closeConfigServer()
    {
        // Shuts down in a fixed order: audit stores, RMI registry entry, exported factory, client
        // session, then the scheduler in standalone mode. An exception at any step skips the later
        // steps, but server is always cleared, so the next getInstance builds a new server with
        // fresh tables.
        try
        {
            if(relAudit!=null)
                relAudit.close();
            if(configAuditAPI != null)
                configAuditAPI.close();
            unBindFromRegistry();
            if(configAPIFactory!=null)
                ((com.adventnet.management.config.ConfigAPIFactoryImpl)configAPIFactory).unexport();
            if(configServerSession!=null)
                stopListening();
            if(isStandAlone)
            {
                if(configScheduler!=null)
                {
                    configScheduler.stopThis();
                    configScheduler.cleanUp();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally{
            server=null;
        }
    }

    /***
     * Stops the configuration server connected
     */
    public void stopListening()
    {
        if(configServerSession!=null)
            configServerSession.close();
        configServerSession = null;
    }


    /**
     * For rollback type 1, asks the provider for the device's current values before the new values
     * are sent, and stores them on the entry. On failure the entry keeps whatever rollback
     * attributes it already had, and only a log line remains.
     */
    private void assignCurrentConfiguration(ConfigProvider configProvider,DeviceTaskMap dtm)
    {
        configProvider.configTask.toString();
        String userName  = configProvider.userName;
        try
        {
            Attribute[] attributes = configProvider.getCurrentConfiguration(dtm.getDevice());
            if(ConfigLogger.DEBUG)
            {
                if(attributes==null)
                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString("Task: ")+dtm.getTaskName()+I18NUtil.getString(" Device: ")+dtm.getDeviceName()+I18NUtil.getString(" Current Configuration is null"),1); //No I18N
            }
            dtm.setRollbackAttributes(attributes);
        }
        catch(Exception ex)
        {
            if(ConfigLogger.DEBUG)
                ex.printStackTrace();
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" Exception in getting the current configuration for ")+dtm.getDeviceName(),1);
        }

    }
    /**
     *
     * This method is used to configure a device
     * @param configProvider
     * @param dtm
     */

    void runConfigTask(ConfigProvider configProvider,DeviceTaskMap dtm)
    {
        // Configures one device entry and, when it was the last open entry, finishes the whole
        // execution. It claims the entry, audits the start, captures rollback data, sends the
        // remaining attributes with retries, and audits the result. On failure with rollback on it
        // ignores the rest of the task, then notifies listeners and the updater. Once
        // isAllTheDevicesConfigured reports completion, it rolls back if needed, sends task-over
        // events and drops the task's state. Any exception goes to cleanUpResources, and the
        // device session is always closed.
        try
        {
            if((configProvider==null) || (configProvider.configTask==null))
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Task: ")+dtm.getTaskName()+I18NUtil.getString(" is null"),1); //No I18N
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" not configured for the device ")+dtm.getDeviceName()+I18NUtil.getString(" Status: ")+dtm.getStatus(),1); //No I18N
                return;
            }
            ConfigTask task = configProvider.configTask;
            ConfigTask subConfigTask = null;

            // For a combined task the entry's subtask name selects the subtask provider;
            // configureDevice below is still called on the outer provider, passing the subtask
            // name.
            if(task.isCombinedTask())
            {
                ConfigProvider subConfigProvider = ((CombinedConfigProvider)configProvider).getProvider(dtm.getSubTaskName());
                if(subConfigProvider==null)
                {
                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Task: ")+dtm.getTaskName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString("  is null"),1);//No I18N
                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString(" not configured for the device ")+dtm.getDeviceName(),1);//No I18N
                    return;
                }
                subConfigTask = subConfigProvider.configTask;
            }

            if(ConfigLogger.DEBUG)
            {
                if(task.isCombinedTask())
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Configuring task ")+dtm.getTaskName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString(" for the device ")+dtm.getDeviceName()+I18NUtil.getString(" Status: ")+dtm.getStatus(),1); //No18N
                else
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Configuring task ")+dtm.getTaskName()+I18NUtil.getString(" for the device ")+dtm.getDeviceName()+I18NUtil.getString(" Status: ")+dtm.getStatus(),1); //No18N
            }
            // With rollback on, an entry already marked Ignored because another device failed is
            // not configured at all.
            if(task.isRollbackNeeded()
                && dtm.getStatus().equals("Ignored")) //No I18N

            {
                if(ConfigLogger.DEBUG)
                {
                    if(task.isCombinedTask())
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+task.getTaskName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString("  not configured for ")+dtm.getDeviceName()+I18NUtil.getString(" Status: ")+dtm.getStatus(),1); //No18N
                    else
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+task.getTaskName()+I18NUtil.getString(" not configured for ")+dtm.getDeviceName()+I18NUtil.getString(" Status: ")+dtm.getStatus(),1); //No18N
                }
                return;
            }
            String keyForDTMList = dtm.getUserName()+"@"+task.getTaskName(); //No I18N
            String timeOfStart = null;
            String timeOfFinish = null;
            String userName = dtm.getUserName();
            boolean rollbackNeeded = false;

            // The NotStarted check and the switch to InProgress happen under the table lock as one
            // step, so if the same entry is run twice, only the first run configures it and the
            // second returns here.
            synchronized(deviceTaskMapTable)
            {
                if(!dtm.getStatus().equals("NotStarted")) //No I18N
                {
                    if(ConfigLogger.DEBUG)
                        ConfigLogger.CONFIGOUT.log("User: "+dtm.getUserName()+" Task: "+dtm.getTaskName()+" Device: "+dtm.getDeviceName()+" Status: "+dtm.getStatus()+" already scheduled for configuration",1); //No I18N
                    return;
                }
                dtm.setStatus("InProgress"); //No I18N
            }

            // The start time is recorded only with auditing on; the audit row moves from
            // NotStarted to InProgress.
            if(auditLevel > 0)
            {
                timeOfStart = String.valueOf(System.currentTimeMillis());
                if(configAuditAPI != null)
                {
                    try
                    {
                        Properties oldProp = new Properties();
                        oldProp.put("executionID",String.valueOf(dtm.getExecutionID())); //No I18N
                        oldProp.put("userName",dtm.getUserName()); //No I18N
                        oldProp.put("taskName",dtm.getTaskName()); //No I18N
                        oldProp.put("status","NotStarted"); //No I18N
                        String deviceListName = dtm.getDevice().getAttribute("deviceList"); //No I18N
                        if(deviceListName!=null && deviceListName.trim().length()!=0)
                        {
                            oldProp.put("deviceList",deviceListName); //No I18N
                        }
                        if(dtm.getSubTaskName()!=null)
                        {
                            oldProp.put("subTaskName",dtm.getSubTaskName()); //No I18N
                        }
                        oldProp.put("id",String.valueOf(dtm.getIndex())); //No I18N
                        oldProp.put("deviceName",dtm.getDeviceName()); //No I18N

                        // oldProp describes the row as addDevicesToTask wrote it and the clone
                        // carries the new values; both go to the update maintainer together with
                        // the row id.
                        Properties prop = (Properties)oldProp.clone();

                        prop.put("timeOfStart",timeOfStart); //No I18N
                        prop.put("status","InProgress"); //No I18N
                        Vector vec=new Vector(4);
                        vec.addElement("CONFIGURATION_STARTED"); //No I18N
                        vec.addElement(prop);
                        configAuditAPI.customCall(vec);
                        ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(dtm.getIndex()),oldProp,prop); //No I18N
                    }
                    catch(Exception ex)
                    {
                        ConfigLogger.CONFIGERR.logException(ex,1);
                    }
                }
            }

            String hostName = dtm.getDeviceName();

            int port = dtm.getDevicePort();

            // checkInt is the device's retry count and retryAlreadyCompleted the number of
            // attempts made before this run, which can be non-zero for an entry restored from
            // saved state; only the difference is attempted.
            int checkInt = dtm.getDevice().getRetries();
            int retryAlreadyCompleted = dtm.getRetriesCompleted();

            // The manipulation model gets the subtask's attributes for a combined task, otherwise
            // the task's, once per device and before anything is sent.
            if(taskManipulationModel != null)
            {
                if(task.isCombinedTask())
                {
                    taskManipulationModel.manipulateAttributes(dtm.getDevice(),subConfigTask.getConfigAttributes());
                }
                else
                {
                    taskManipulationModel.manipulateAttributes(dtm.getDevice(),task.getConfigAttributes());
                }
            }

            // Rollback type 1 captures the device's current values now; type 2 relies on a
            // rollback document later; any other type is only logged. For a combined task the
            // subtask's own rollback settings decide.
            if(task.isRollbackNeeded())
            {
                if(task.isCombinedTask())
                {
                    if(subConfigTask.isRollbackNeeded())
                    {
                        if(subConfigTask.getRollbackType() ==  1)
                        {
                            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString(" Configuring the device ")+dtm.getDeviceName()+I18NUtil.getString(" Getting current Configuration"),1); //No I18N
                            ConfigProvider subConfigProvider = ((CombinedConfigProvider)configProvider).getProvider(dtm.getSubTaskName());
                            assignCurrentConfiguration(subConfigProvider,dtm);
                            subConfigProvider.userName = dtm.getUserName();
                        }
                        else if(subConfigTask.getRollbackType() == 2)
                        {
                            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString(" Configuring the device ")+dtm.getDeviceName()+I18NUtil.getString(" Rollback Document: ")+subConfigTask.getRollbackDocument(),1); //No I18N
                        }
                        else
                        {
                            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString(" Configuring the device ")+dtm.getDeviceName()+I18NUtil.getString(" Invalid Rollback type: ")+subConfigTask.getRollbackType(),1); //No I18N
                        }
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" SubTaskName: ")+dtm.getSubTaskName()+I18NUtil.getString(" Configuring the device ")+dtm.getDeviceName()+I18NUtil.getString(" Rollback Option is false"),1); //No I18N
                    }

                }
                else
                {
                    if(task.getRollbackType() ==  1)
                    {
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString("  Configuring the device ")+dtm.getDeviceName()+I18NUtil.getString(" Getting current Configuration"),1); //No I18N

                        assignCurrentConfiguration(configProvider,dtm);
                    }
                    else if(task.getRollbackType() == 2)
                    {
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString("  Configuring the device ")+dtm.getDeviceName()+I18NUtil.getString(" Rollback Document: ")+task.getRollbackDocument(),1); //No I18N
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString("  Configuring the device ")+dtm.getDeviceName()+I18NUtil.getString(" Invalid Rollback type: ")+task.getRollbackType(),1); //No I18N
                    }
                }
            }


            // The working list starts as a copy of the attribute array, so removing attributes
            // that succeeded does not change the task's own array.
            Attribute []failureAttrList = null;

            if(task.isCombinedTask())
                failureAttrList = (Attribute[])(subConfigTask.getConfigAttributes()).clone();
            else
                failureAttrList = (Attribute[])(task.getConfigAttributes()).clone();

            String status = "Success"; //No I18N

            Properties attributeUpdateProps = new Properties();

            // Keeps one final result per original attribute position for the updater event.
            AttributeResult [] attrResultForUpdation = new AttributeResult[failureAttrList.length];
            boolean firstTime = true;


            // Each pass sends only the attributes that have not yet succeeded. Example: three
            // retries with none completed before allow three passes; if A succeeds and B fails on
            // the first pass, the second pass sends only B.
            for(int j=0;j<(checkInt-retryAlreadyCompleted);j++,checkInt = dtm.getDevice().getRetries())
            {
                dtm.setStatus("InProgress"); //No I18N

                Vector indexVec = new Vector(1);

                AttributeResult [] attributeResults=null;

                if(task.isCombinedTask())
                    attributeResults =   configProvider.configureDevice(dtm.getSubTaskName(),failureAttrList,dtm.getDevice());
                else
                    attributeResults =   configProvider.configureDevice(dtm.getTaskName(),failureAttrList,dtm.getDevice());

                // The first pass fills every slot. Later passes return results for the shortened
                // list, so each result is written into the next slot, searching from pointer, that
                // still holds a failure; a failed result is written only on the last retry,
                // otherwise it just advances pointer. Example: first pass [ok, fail, fail], second
                // pass [ok, fail]: the ok lands in slot 1 and slot 2 keeps its first failure.
                int pointer = 0;
                for(int x = 0; x < attributeResults.length; x++)
                {

                    if(firstTime)
                    {
                       attrResultForUpdation[x] = attributeResults[x];
                    }
                    else if((dtm.getRetriesCompleted()+1 >= dtm.getDevice().getRetries()) || (attributeResults[x].getStatus() == 0))
                    {
                        int index = pointer;
                        for(int y = index; y < attrResultForUpdation.length; y++)
                        {
                            pointer++;
                            if(attrResultForUpdation[y].getStatus() != 0)
                            {
                               attrResultForUpdation[y] = attributeResults[x];
                               break;
                            }
                        }
                    }
                    else
                          pointer++;
                }

                firstTime = false;

                if(auditLevel > 0)
                    timeOfFinish = String.valueOf(System.currentTimeMillis());
                // processResult raises events, writes per-attribute audit rows, returns Success or
                // Failure, and fills indexVec with the positions that succeeded, or whose group
                // fully succeeded.
                status = processResult(dtm.getUserName(),configProvider,failureAttrList,dtm,attributeResults,indexVec,attributeUpdateProps,false,timeOfFinish);


                // Succeeded positions are nulled and the list compacted, keeping the order of the
                // remaining attributes so the next pass's results line up with the slot search
                // above.
                for(int iv=0;iv<indexVec.size();iv++)
                    failureAttrList[((Integer)indexVec.elementAt(iv)).intValue()] = null;

                Attribute [] failureAttrProxyList = new Attribute[failureAttrList.length-indexVec.size()];
                int count=0;
                for(int co=0;co<failureAttrList.length;co++)
                {
                    if(failureAttrList[co]!=null)
                    {
                        failureAttrProxyList[count]=failureAttrList[co];
                        count++;
                    }
                }
                failureAttrList=failureAttrProxyList;
                failureAttrProxyList=null;

                // Raised only after processResult, which therefore treats retriesCompleted+1 as
                // the number of the current attempt.
                dtm.setRetriesCompleted(dtm.getRetriesCompleted()+1);

                if(ConfigLogger.DEBUG)
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Task: ")+task.getTaskName()+I18NUtil.getString(" Device: ")+hostName+I18NUtil.getString(" Status for the Retry ")+dtm.getRetriesCompleted()+I18NUtil.getString(" is ")+status,1); //No I18N

                if(status.equals("Success")) //No I18N
                {
                    dtm.setStatus("Finished"); //No I18N
                    break;
                }
                else
                {
                    // The entry becomes Failed only after the last allowed attempt; after an
                    // earlier failure the next pass runs.
                    if(dtm.getRetriesCompleted()==dtm.getDevice().getRetries())
                        dtm.setStatus("Failed"); //No I18N
                }
            }
            // Finished is reported to the audit store as Success. Both times are also stored on
            // the device, so a later rollback audit can repeat them.
            if(auditLevel > 0)
            {
                try
                {
                    if(configAuditAPI != null)
                    {
                        Properties oldProp = new Properties();
                        oldProp.put("id",String.valueOf(dtm.getIndex())); //No I18N
                        oldProp.put("userName",dtm.getUserName()); //No I18N
                        oldProp.put("taskName",dtm.getTaskName()); //No I18N
                        if(dtm.getSubTaskName()!=null)
                        {
                            oldProp.put("subTaskName",dtm.getSubTaskName()); //No I18N
                        }
                        oldProp.put("deviceName",dtm.getDeviceName()); //No I18N
                        oldProp.put("timeOfStart",timeOfStart); //No I18N
                        oldProp.put("status","InProgress"); //No I18N
                        oldProp.put("executionID",String.valueOf(dtm.getExecutionID())); //No I18N
                        String deviceListName = dtm.getDevice().getAttribute("deviceList"); //No I18N
                        if(deviceListName!=null && deviceListName.trim().length()!=0)
                        {
                            oldProp.put("deviceList",deviceListName); //No I18N
                        }

                        Properties newProp = (Properties)oldProp.clone();

                        newProp.put("timeOfFinish",timeOfFinish); //No I18N
                        newProp.put("status",dtm.getStatus().equals("Finished")?"Success":dtm.getStatus()); //No I18N
                        dtm.getDevice().setAttribute("timeOfStart",timeOfStart); //No I18N
                        dtm.getDevice().setAttribute("timeOfFinish",timeOfFinish);
                        Vector vec=new Vector(4);
                        vec.addElement("CONFIGURATION_FINISHED"); //No I18N
                        vec.addElement(newProp);
                        configAuditAPI.customCall(vec);
                        ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(dtm.getIndex()),oldProp,newProp); //No I18N
                    }
                }
                catch(Exception e)
                {
                    ConfigLogger.CONFIGERR.logException(e,1);
                }
            }

            ConfigTaskEvent  cte = null;
            if(task.isRollbackNeeded())
            {
                rollbackNeeded =  true;
            }

            if(rollbackNeeded)
            {

                // A failed device with rollback on turns every NotStarted entry of the task into
                // Ignored, which keeps those devices from being configured; once all entries are
                // done the execution is rolled back.
                synchronized(deviceTaskMapTable)
                {
                    if(dtm.getStatus().equals("Failed")) //No I18N
                    {
                        if(ConfigLogger.DEBUG)
                            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" Device: ")+dtm.getDeviceName()+I18NUtil.getString(" Changing other devices status to IGNORED"),1); //No I18N
                        changeStatus(keyForDTMList);
                    }
                }
            }

            String dname = dtm.getDeviceName();
            String dstat = dtm.getStatus();

            // The per-device event goes to every listener of the task. The loop works on a copy of
            // the Vector, so changes to the Vector during the calls do not affect this round.
            // Whenever the task has rollback on, the event's rollback field is set to Ignored.
            Vector ctlVector = (Vector)taskListeners.get(keyForDTMList);
            if(ctlVector != null)
            {
                ConfigTaskListener[] taskListenerArr = new ConfigTaskListener[ctlVector.size()];
                ctlVector.copyInto(taskListenerArr);
                for(int list=0;list<taskListenerArr.length;list++)
                {
                    try
                    {
                        if(taskListenerArr[list] != null)
                        {
                            // The event carries the entry's sequence number and its retry counts,
                            // both completed and allowed.
                            cte = new ConfigTaskEvent(dtm.getTaskName(),dtm.getSubTaskName(),dname,dstat,dtm.getRetriesCompleted(),dtm.getDevice().getRetries());
                            cte.sequence = dtm.sequence;
                            if(rollbackNeeded)
                                cte.setRollback("Ignored");
                            taskListenerArr[list].deviceTaskStatus(cte);
                        }
                    }
                    catch(RemoteException ex)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"),1); //No I18N
                        ex.printStackTrace();
                    }
                }
            }
            // The updater receives the original attributes together with the merged final result
            // for each attribute.
            if(updater != null)
            {
                if(ConfigLogger.DEBUG)
                {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("ConfigUpdater called for the device ")+dname,1); //No I18N
                }

                Attribute [] attributes = null;
                if(task.isCombinedTask())
                {
                    attributes = subConfigTask.getConfigAttributes();
                }
                else
                {
                    attributes = (Attribute[])task.getConfigAttributes();
                }
                try
                {
                    DeviceUpdateEvent updateEvent=new DeviceUpdateEvent(dtm.getDevice(),attributes,attrResultForUpdation);
                    updateEvent.setTaskName(task.getTaskName());
                    updateEvent.setRollbackResult(false);
                    if(task.isCombinedTask())
                    {
                        updateEvent.setProtocol(subConfigTask.getProtocol());
                        updateEvent.setSubTaskName(dtm.getSubTaskName());
                    }
                    else
                    {
                        updateEvent.setProtocol(task.getProtocol());
                    }
                    updater.updateAttributes(updateEvent);
                }
                catch(Exception e)
                {
                    ConfigLogger.CONFIGERR.log(I18NUtil.getString(" Exception in updating  managedObject: ")+e.getMessage(),1); //No I18N
                    if(ConfigLogger.DEBUG)
                        e.printStackTrace();
                }
            }
            // Only the call that finds every entry finished, and still finds the INPROGRESS
            // marker, goes on to the task-wide work below; every other call returns here.
            if(isAllTheDevicesConfigured(keyForDTMList))
            {
                if(ConfigLogger.DEBUG)
                {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" Device: ")+dtm.getDeviceName()+I18NUtil.getString(" Configuration Over"),1); //N0 I18N
                }
            }
            else
                return ;

            Vector ctlVector1 =(Vector)taskListeners.get(keyForDTMList);
            if(ctlVector1 == null)
            {
                if(ConfigLogger.DEBUG)
                {
                    String taskName = keyForDTMList.substring(keyForDTMList.indexOf("@")+1,keyForDTMList.length());
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" No ConfigTaskListeners Registered "),1);//No I18N
                }
            }
            // If the device list has already been dropped elsewhere, only the task session and
            // provider are cleaned up and no task-over event is sent.
            Vector dtmList = (Vector)deviceTaskMapTable.get(keyForDTMList);

            if(dtmList==null)
            {
                cleanTaskSession(keyForDTMList);
                deviceTaskMapTable.remove(keyForDTMList);
                taskObjectTable.remove(keyForDTMList);
                return;
            }

            int size = dtmList.size();
            String[] deviceArray = new String[size];
            String [] statusArray = new String[size];
            ConfigTaskListener[] ctl = null;
            boolean rollback=false;

            // Snapshot of device names and statuses for the task-over event; rollback becomes true
            // when any entry Failed or was Ignored.
            for(int i=0;i<size;i++)
            {
                DeviceTaskMap eachDTM = (DeviceTaskMap)dtmList.elementAt(i);
                deviceArray[i] = eachDTM.getDeviceName();
                statusArray[i] = eachDTM.getStatus();
                if(((eachDTM.getStatus().equals("Ignored")) || (eachDTM.getStatus().equals("Failed"))) && (!rollback)) //No I18N
                {
                    rollback=true;
                }
            }

            if(ctlVector1!=null)
            {
                ctl=new ConfigTaskListener[ctlVector1.size()];
                ctl = (ConfigTaskListener[])ctlVector1.toArray(ctl);
            }

            // Caches the rollback tasks by user and document name
            Hashtable taskTable = new Hashtable(1);


            // When rollback is on and some device failed or was ignored, every entry is visited:
            // Ignored or NotStarted entries are only reported as Ignored, and the others are
            // reverted. Otherwise the first pass logs and breaks, so no entry is touched.
            for(int i=0;i<size;i++)
            {
                if((rollbackNeeded) && (rollback)) //Check for rollback even if the tasks were successfully configured
                {

                    DeviceTaskMap eachDTM = (DeviceTaskMap)dtmList.elementAt(i);
                    if(eachDTM.getStatus().equals("Ignored")
                        || (eachDTM.getStatus().equals("NotStarted"))) //No I18N
                    {
                        if(auditLevel > 0 )
                        {
                            try
                            {
                                if(configAuditAPI != null && auditLevel > 0)
                                {
                                    Properties oldProp = new Properties();
                                    oldProp.put("executionID",String.valueOf(eachDTM.getExecutionID())); //No I18N
                                    oldProp.put("userName",eachDTM.getUserName()); //No I18N
                                    oldProp.put("taskName",eachDTM.getTaskName()); //No I18N
                                    oldProp.put("status","NotStarted"); //No I18N
                                    String deviceListName = eachDTM.getDevice().getAttribute("deviceList"); //No I18N
                                    if(deviceListName!=null && deviceListName.trim().length()!=0)
                                    {
                                        oldProp.put("deviceList",deviceListName); //No I18N
                                    }
                                    if(eachDTM.getSubTaskName()!=null)
                                    {
                                        oldProp.put("subTaskName",eachDTM.getSubTaskName()); //No I18N
                                    }
                                    oldProp.put("id",String.valueOf(eachDTM.getIndex())); //No I18N
                                    oldProp.put("deviceName",eachDTM.getDeviceName()); //No I18N
                                    Properties newProp = (Properties)oldProp.clone();
                                    newProp.put("status","Ignored"); //No I18N
                                    Vector vec=new Vector(4);
                                    vec.addElement("CONFIGURATION_IGNORED"); //No I18N
                                    vec.addElement(newProp);
                                    configAuditAPI.customCall(vec);
                                    ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(eachDTM.getIndex()),oldProp,newProp); //No I18N
                                }
                            }
                            catch(Exception e)
                            {
                               ConfigLogger.CONFIGERR.logException(e,1);
                            }
                        }
                        if(ctl!=null)
                        {
                            if(ConfigLogger.DEBUG)
                                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Generating event for ")+eachDTM.getDeviceName(),1); //No I18N
                            cte = new ConfigTaskEvent(eachDTM.getTaskName(),eachDTM.getSubTaskName(),eachDTM.getDeviceName(),"Ignored",eachDTM.getRetriesCompleted(),eachDTM.getDevice().getRetries()); //No I18N
                            cte.sequence = eachDTM.sequence;
                            cte.setRollback("Ignored"); //No I18N
                            for(int list=0;list<ctl.length;list++)
                            {
                                try
                                {
                                    if(ctl[list] != null)
                                    {
                                        ctl[list].deviceTaskStatus(cte);
                                    }
                                }
                                catch(RemoteException ex)
                                {
                                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"),1);//NO I18N
                                    ex.printStackTrace();
                                }
                            }
                        }

                    }
                    else
                    {
                        ConfigTask subTask  = null;

                        // The rollback type comes from the entry's subtask for combined tasks; -1
                        // means no rollback for that task or subtask, and the entry is skipped.
                        int rollbackType = -1;

                        if(task.isCombinedTask())
                        {
                            ConfigProvider subConfigProvider = ((CombinedConfigProvider)configProvider).getProvider(eachDTM.getSubTaskName());
                            subTask = subConfigProvider.configTask;
                            rollbackType = subTask.getRollbackType();
                        }
                        else
                            rollbackType = task.getRollbackType();

                        if(rollbackType == -1)
                        {
                            if(ConfigLogger.DEBUG)
                            {
                                if(task.isCombinedTask())
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" SubTaskName: ")+eachDTM.getSubTaskName()+I18NUtil.getString(" Rollback Option is false "),1); //No I18N
                                else
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" Rollback Option is false "),1); //No I18N
                            }
                            continue;
                        }

                        Attribute []rollbackAttributes = null;
                        // Type 1 uses the values that assignCurrentConfiguration captured before
                        // this entry was configured.
                        if(rollbackType == 1)
                        {
                            rollbackAttributes = eachDTM.getRollbackAttributes();
                        }
                        if(rollbackType == 2)
                        {
                            String rollbackDocument = null;
                            if(task.isCombinedTask())
                            {
                                rollbackDocument = subTask.getRollbackDocument();
                            }
                            else
                                rollbackDocument = task.getRollbackDocument();
                            if(rollbackDocument !=null)
                            {
                                if(ConfigLogger.DEBUG)
                                {
                                    if(task.isCombinedTask())
                                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" SubTaskName: ")+eachDTM.getSubTaskName()+I18NUtil.getString(" RollbackDocument: ")+rollbackDocument,1); //No I18N
                                    else
                                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" RollbackDocument: ")+rollbackDocument,1); //No I18N
                                }
                                // Type 2 first loads the rollback document as a stored task,
                                // cached in taskTable under "user@document" for the rest of this
                                // loop. If that fails it is read as XML from a URL. Example: a
                                // document named undo becomes undo.xml relative to the root
                                // directory, while names starting with http: or file: are opened
                                // as given.
                                try
                                {
                                    ConfigTask rollbackTask = (ConfigTask)taskTable.get(eachDTM.getUserName()+"@"+rollbackDocument); //No I18N
                                    if(rollbackTask == null)
                                    {
                                        rollbackTask = getTask(eachDTM.getUserName(),rollbackDocument);
                                        taskTable.put(eachDTM.getUserName()+"@"+rollbackDocument,rollbackTask); //No I18N
                                    }
                                    rollbackAttributes = rollbackTask.getConfigAttributes();
                                }
                                catch(Exception ex)
                                {
                                    if(!rollbackDocument.endsWith(XMLFILE))
                                        rollbackDocument = rollbackDocument+XMLFILE;
                                    URL rollbackURL = null;
                                    InputStream is = null;
                                    DataInputStream dis = null;
                                    try
                                    {
                                        if(rollbackDocument.startsWith("http:") || rollbackDocument.startsWith("file:")) //No I18N
                                        {
                                            rollbackURL = new URL(rollbackDocument);
                                        }
                                        else
                                        {
                                             // Adds a trailing slash to the shared static root, so
                                             // the relative URL resolves inside the directory
                                             // rather than beside it.
                                             if(!CONFIG_ROOT_DIR.endsWith("/"))
                                                CONFIG_ROOT_DIR = CONFIG_ROOT_DIR+"/";
                                             URL url = new File(CONFIG_ROOT_DIR).toURI().toURL();
                                             rollbackURL = new URL(url,rollbackDocument);

                                             }
                                        is = rollbackURL.openStream();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        byte [] dataBytes = new byte[4096];
                                        dis = new DataInputStream(is);
                                        int leng;
                                        while((leng = dis.read(dataBytes)) != -1)
                                            bos.write(dataBytes,0,leng);
                                        // The whole document is parsed as a ConfigTask and only
                                        // its attributes are used; the bytes are decoded with the
                                        // platform default charset.
                                        ConfigTask cTask = new ConfigTask(new String(bos.toByteArray()));
                                        rollbackAttributes = cTask.getConfigAttributes();
                                    }
                                    catch(Exception e)
                                    {
                                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString("Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" Exception in getting the rollbackdocument ")+rollbackDocument+e.toString(),1);
                                    }
                                    finally
                                    {
                                        ConfigUtil.closeStream(is);
                                        ConfigUtil.closeStream(dis);
                                    }
                                }
                            }
                            else
                            {
                                if(ConfigLogger.DEBUG)
                                {
                                    if(task.isCombinedTask())
                                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" SubTaskName:")+eachDTM.getSubTaskName()+I18NUtil.getString(" Device: ")+eachDTM.getDeviceName()+I18NUtil.getString(" No rollbackdocument specified"),1); //No I18N
                                    else
                                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" Device: ")+eachDTM.getDeviceName()+I18NUtil.getString(" No rollbackdocument specified"),1); //No I18N
                                }
                            }
                        }
                        // Stays Failed when no rollback attributes were found.
                        String status1 = "Failed"; //No I18N
                        if(rollbackAttributes!=null)
                        {

                            if(ConfigLogger.DEBUG)
                            {
                                if(task.isCombinedTask())
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" SubTaskName: ")+eachDTM.getSubTaskName()+I18NUtil.getString(" Applying rollback for ")+eachDTM.getDeviceName(),1); //No I18N
                                else
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" Applying rollback for ")+eachDTM.getDeviceName(),1); //No I18N
                            }
                            AttributeResult[] rollbackResult = null;

                            // The rollback values go out through the same provider call as the
                            // original configuration, under the subtask or task name.
                            if(task.isCombinedTask())
                                rollbackResult =  configProvider.configureDevice(eachDTM.getSubTaskName(),rollbackAttributes,eachDTM.getDevice());
                            else
                                rollbackResult =  configProvider.configureDevice(task.getTaskName(),rollbackAttributes,eachDTM.getDevice());

                            if(updater != null) // Update the managedobject for changes
                            {
                                if(ConfigLogger.DEBUG)
                                {
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("ConfigUpdater called for the device ( to rollbck ) ")+eachDTM.getDeviceName(),1); //No I18N
                                }
                                try
                                {
                                    DeviceUpdateEvent updateEvent = new DeviceUpdateEvent(eachDTM.getDevice(),rollbackAttributes,rollbackResult);
                                    updateEvent.setTaskName(task.getTaskName());
                                    updateEvent.setRollbackResult(true);
                                    if(task.isCombinedTask())
                                    {
                                        updateEvent.setProtocol(subTask.getProtocol());
                                        updateEvent.setSubTaskName(eachDTM.getSubTaskName());
                                    }
                                    else
                                    {
                                        updateEvent.setProtocol(task.getProtocol());
                                    }
                                    updater.updateAttributes(updateEvent);
                                }
                                catch(Exception e)
                                {
                                    ConfigLogger.CONFIGERR.log(I18NUtil.getString(" Exception in updating  managedObject: ")+e.getMessage(),1); //No I18N
                                    if(ConfigLogger.DEBUG)
                                    e.printStackTrace();
                                }
                            }
                            // The rollback counts as Success only if every plain result, and every
                            // child of every group result (type 3), has status 0; an empty group
                            // is skipped.
                            status1 = "Success"; //No I18N
                            for(int r = 0; r < rollbackResult.length ; r ++)
                            {
                                if(rollbackResult[r].getAttributeType()==3)
                                {
                                    AttributeResult[] childAttrResult = rollbackResult[r].getGroupResult();
                                    if((childAttrResult ==null) || (childAttrResult.length == 0))
                                        continue;
                                    for(int cr = 0;cr<childAttrResult.length;cr++)
                                    {
                                        if(childAttrResult[cr].getStatus()!=0)
                                        {
                                             status1 = "Failed"; //No I18N
                                             break;
                                        }
                                    }
                                }
                                else
                                {
                                    if(rollbackResult[r].getStatus() != 0)
                                    {
                                       status1 = "Failed"; //No I18N
                                       break;
                                    }
                                }
                            }

                            if(ConfigLogger.DEBUG)
                            {
                                if(task.isCombinedTask())
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString("Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" Device: ")+eachDTM.getDeviceName()+I18NUtil.getString(" SubTaskName: ")+eachDTM.getSubTaskName()+I18NUtil.getString(" Rollback status: ")+status1,1);
                                else
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString("Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" Device: ")+eachDTM.getDeviceName()+I18NUtil.getString(" Rollback status: ")+status1,1);
                            }
                        }
                        else
                        {
                            if(ConfigLogger.DEBUG)
                            {
                                if(task.isCombinedTask())
                                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" SubTaskName: ")+eachDTM.getSubTaskName()+I18NUtil.getString(" Device: ")+eachDTM.getDeviceName()+I18NUtil.getString(" Rollback Attributes is null"),1); //No I18N
                                else
                                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+eachDTM.getUserName()+I18NUtil.getString(" Task: ")+eachDTM.getTaskName()+I18NUtil.getString(" Device: ")+eachDTM.getDeviceName()+I18NUtil.getString(" Rollback Attributes is null(Failure)"),1); //No I18N
                            }
                        }

                        // The audit row repeats the entry's stored times and status, reporting
                        // Finished as Success, and adds rollbackStatus.
                        if(auditLevel > 0)
                        {
                            try
                            {
                                if(configAuditAPI != null)
                                {
                                    Properties oldProp = new Properties();
                                    oldProp.put("id",String.valueOf(eachDTM.getIndex())); //No I18N
                                    oldProp.put("userName",eachDTM.getUserName()); //No I18N
                                    oldProp.put("taskName",eachDTM.getTaskName()); //No I18N
                                    if(eachDTM.getSubTaskName()!=null)
                                    {
                                        oldProp.put("subTaskName",eachDTM.getSubTaskName()); //No I18N
                                    }
                                    oldProp.put("deviceName",eachDTM.getDeviceName()); //No I18N
                                    oldProp.put("timeOfStart",eachDTM.getDevice().getAttribute("timeOfStart")); //No I18N
                                    oldProp.put("timeOfFinish",eachDTM.getDevice().getAttribute("timeOfFinish")); //No I18N
                                    oldProp.put("status",eachDTM.getStatus().equals("Finished")?"Success":eachDTM.getStatus()); //No I18N
                                    oldProp.put("executionID",String.valueOf(eachDTM.getExecutionID())); //No I18N
                                    String deviceListName = eachDTM.getDevice().getAttribute("deviceList"); //No I18N
                                    if(deviceListName!=null && deviceListName.trim().length()!=0)
                                    {
                                        oldProp.put("deviceList",deviceListName); //No I18N
                                    }
                                    Properties newProp = (Properties)oldProp.clone();
                                    newProp.put("rollbackStatus",status1); //No I18N
                                    Vector vec=new Vector(4);
                                    vec.addElement("ROLLBACK_STATUS"); //No I18N
                                    vec.addElement(newProp);
                                    configAuditAPI.customCall(vec);
                                    ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(eachDTM.getIndex()),oldProp,newProp); //No I18N

                                }
                            }
                            catch(Exception e)
                            {
                                ConfigLogger.CONFIGERR.logException(e,1);
                            }
                        }

                        // Listeners get an event marked Attempted that carries the rollback
                        // outcome.
                        if(ctl!=null)
                        {
                            cte = new ConfigTaskEvent(eachDTM.getTaskName(),eachDTM.getSubTaskName(),eachDTM.getDeviceName(),eachDTM.getStatus(),eachDTM.getRetriesCompleted(),eachDTM.getDevice().getRetries());
                            cte.sequence = eachDTM.sequence;
                            cte.setRollbackStatus(status1);
                            cte.setRollback("Attempted"); //No I18N
                            for(int list=0;list<ctl.length;list++)
                            {
                                try
                                {
                                    if(ctl[list] != null)
                                    {
                                       ctl[list].deviceTaskStatus(cte);
                                    }
                                }
                                catch(RemoteException ex)
                                {
                                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"),1); //No I18N
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
                else
                {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" ROLLBACK NOT NEEDED"),1); //No I18N
                    break;
                }
            }

            // Invoke TaskOver() call

            if(ctl != null)
            {
                // Each listener gets a task-over event with all device names and statuses, the
                // task's rollback flag and the execution id of this entry.
                for(int i=0;i<ctl.length;i++)
                {
                    try
                    {
                        if(ctl[i]!=null)
                        {
                            ConfigTaskOverEvent ctoe =  new ConfigTaskOverEvent(task.getTaskName(),deviceArray,statusArray);
                            ctoe.setRollback(task.isRollbackNeeded());
                            ctoe.id = dtm.getExecutionID();
                            ctl[i].taskStatus(ctoe);
                        }
                    }
                    catch(RemoteException ex)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling taskStatus method of ConfigTaskListener"),1); //No I18N
                        ex.printStackTrace();
                    }
                }
            }
            ctl = null;
            taskTable = null;
            // The task's own session is ended before its provider leaves taskObjectTable, because
            // cleanTaskSession finds the session through that provider.
            cleanTaskSession(keyForDTMList);
            deviceTaskMapTable.remove(keyForDTMList);
            taskObjectTable.remove(keyForDTMList);
        }
        catch(Exception ex)
        {
            // The entry may still be InProgress here; cleanUpResources marks it Failed and closes
            // the task if nothing else is open.
            ConfigLogger.CONFIGERR.log("Exception occured in executing task " + dtm.getTaskName() +" for  "+dtm.getDeviceName()+" Status changed to FAILED",1); //No I18N
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGERR.logException(ex,1);
            cleanUpResources(configProvider,dtm);
        }
        finally
        {
            // Runs on every exit path, including the early returns above.
            cleanUpSession(dtm);
        }
    }


    /**
     * A non-blank sessionID attribute on the device names a ManagementServer session opened for
     * it; the session is terminated and the attribute removed, so later calls find none.
     */
    private void cleanUpSession(DeviceTaskMap dtm)
    {
        if(dtm.getDevice().getAttribute("sessionID").trim().length() != 0)
        {
            ManagementServer ms  =ManagementServer.getInstance();
            String sessionID = dtm.getDevice().getAttribute("sessionID");
            ms.terminateSession(sessionID);
            dtm.getDevice().getElement().removeAttribute("sessionID");

        }
    }

    /**
     * The task-level session id is stored as a task attribute, where "-1" or a missing attribute
     * means there is none. The provider must still be registered under taskKey for the session to
     * be found.
     */
    private void cleanTaskSession(String taskKey)
    {
        ConfigProvider configProvider = (ConfigProvider)taskObjectTable.get(taskKey);
        if(configProvider == null)
            return;
        ConfigTask configTask = configProvider.configTask;
        String sessionID = "-1";
        if(configTask.hasAttribute("sessionID"))
        sessionID = configTask.getAttribute("sessionID");
        if(!sessionID.equals("-1"))
        {
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("TaskKey: ")+taskKey+I18NUtil.getString(" Session Terminated for this task(sessionID) "+sessionID),1); //No I18N
            ManagementServer.getInstance().terminateSession(sessionID);
        }
    }

    /**
     * Error path for one entry. It marks the entry Failed if it was still open. Then, if no other
     * entry of the task is NotStarted or InProgress, or no list remains, it removes the task's
     * provider and device list and sends listeners a task-over event without device details.
     */
    private void cleanUpResources(ConfigProvider configProvider,DeviceTaskMap dtm)
    {

        String userName = dtm.getUserName();
        String taskName = dtm.getTaskName();

        Vector dtmVec = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
        boolean remove = true;
        synchronized(avoidDeadLock)
        {
	        if((dtmVec==null) || dtmVec.size()==0)
            {
                ConfigLogger.CONFIGOUT.log("User: "+userName+" Resources cleaned up for "+taskName,1); //No I18N
                cleanTaskSession(userName+"@"+taskName);
                taskObjectTable.remove(userName+"@"+taskName); //No I18N
                deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
                generateTaskOverEvent(userName,taskName);
            }
	        else
	        {
		        for(int i=0;i<dtmVec.size();i++)
		        {
		            DeviceTaskMap eachDTM = (DeviceTaskMap)dtmVec.elementAt(i);
                    if(ConfigLogger.DEBUG)
                        ConfigLogger.CONFIGOUT.log("User: "+userName+" Device: "+eachDTM.getDeviceName()+" Status: "+eachDTM.getStatus(),1); //No I18N
		            if(eachDTM != dtm)
		            {
		                if((eachDTM.getStatus().equals("InProgress")) || (eachDTM.getStatus().equals("NotStarted")))
		                    remove = false;
		            }
		            else
		            {
		                if((eachDTM.getStatus().equals("InProgress")) || (eachDTM.getStatus().equals("NotStarted")))
		                {
		                    ConfigLogger.CONFIGOUT.log("User: "+userName+" Device: "+eachDTM.getDeviceName()+" Status changed to FAILED(CLEANUP)",1); //No I18N
		                    eachDTM.setStatus("Failed"); //No I18N
		                }
		                // Once another open entry has been seen, the remaining entries cannot
		                // change the outcome, so the scan stops after handling this entry.
		                if(!remove)
		                    break;
		            }
		        }
                if(remove) //Clean up the resources for this task
                {
                    ConfigLogger.CONFIGOUT.log("User: "+userName+" Resources cleaned up for "+taskName,1); //No I18N
                    taskObjectTable.remove(userName+"@"+taskName); //No I18N
                    deviceTaskMapTable.remove(userName+"@"+taskName); //No I18N
                    generateTaskOverEvent(userName,taskName);
                }
            }
        }
    }

    /**
     * Sends a ConfigTaskOverEvent with the task name and no device or status arrays; an exception
     * from one listener is logged and the others still get the event.
     */
    private void generateTaskOverEvent(String userName,String taskName)
    {
        Vector listVec = (Vector)taskListeners.get(userName+"@"+taskName); //No I18N
        if((listVec==null) || (listVec.size()==0))
        {
            ConfigLogger.CONFIGOUT.log("User: "+userName+" No Task Listeners registered for "+taskName,1); //No I18N
            return;
        }
        ConfigTaskListener [] taskList = new ConfigTaskListener[listVec.size()];
        listVec.copyInto(taskList);
        listVec = null;
        ConfigTaskOverEvent ctoe = new ConfigTaskOverEvent(taskName,null,null);
        for(int i=0;i<taskList.length;i++)
        {
            if(taskList!=null)
            {
                try{
                    taskList[i].taskStatus(ctoe);
                }
                catch(Exception ex)
                {
                    ConfigLogger.CONFIGOUT.log("User: "+userName+" Exception in calling the taskStatus of ConfigTaskListener "+taskName,1); //No 18N
                }
            }
        }
    }


    /**
     * Returns true at most once per execution: it needs the INPROGRESS marker and removes it when
     * returning true. Under avoidDeadLock it scans the entries; in parallel mode it also schedules
     * entries that are still NotStarted and not yet scheduled, which is how devices appended to a
     * running parallel task get run. Any NotStarted or InProgress entry makes it return false.
     */
    private boolean isAllTheDevicesConfigured(String keyForDTMList)
    {
        synchronized(avoidDeadLock)
        {
            if(taskEntryTable.get(keyForDTMList) == null)
                return false;
            // Without a device list the result is false and the marker stays.
            Vector dtmList = (Vector)deviceTaskMapTable.get(keyForDTMList);
            if(dtmList == null)
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No devices present for this key ")+keyForDTMList,1); //No I18N
                return false;
            }
            boolean isSequential = true;
            ConfigTask configTask ;
            configTask = ((ConfigProvider)(taskObjectTable.get(keyForDTMList))).configTask;
            if(configTask==null)
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+keyForDTMList.substring(0,keyForDTMList.indexOf("@"))+I18NUtil.getString(" Task: ")+keyForDTMList.substring(keyForDTMList.indexOf("@")+1)+I18NUtil.getString(" is null"),1); //No I18N
            }
            else
            {
                // Only an isSequential attribute of "true" (in any case) counts as sequential; a
                // missing attribute means parallel.
                if(!"true".equalsIgnoreCase((String)configTask.getAttribute("isSequential")))
                    isSequential = false;
            }
            DeviceTaskMap eachDTM;
            for(int i = 0; i< dtmList.size(); i++)
            {
                eachDTM = (DeviceTaskMap)dtmList.elementAt(i);
                if(!eachDTM.isScheduled() && eachDTM.getStatus().equals("NotStarted") && !isSequential) //No I18N
                {
                    long when = System.currentTimeMillis(); //No I18N
                    configScheduler.scheduleTask(eachDTM,when);
                }
                if((eachDTM.getStatus().equals("NotStarted")) || (eachDTM.getStatus().equals("InProgress"))) //No I18N
                {
                    return false;
                }
            }

        }
        taskEntryTable.remove(keyForDTMList);
        return true;
    }

    /**
     * Turns every NotStarted entry of the task into Ignored; entries already running or done keep
     * their status.
     */
    private void changeStatus(String key)
    {
        Vector dtmVec = (Vector)deviceTaskMapTable.get(key);
        if(dtmVec == null)
            return;
        for(int i=0;i<dtmVec.size();i++)
        {
            DeviceTaskMap dtm=(DeviceTaskMap)dtmVec.elementAt(i);

            if(dtm.getStatus().equals("NotStarted")) //No I18N
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" Device: ")+dtm.getDeviceName()+I18NUtil.getString(" Status: ")+dtm.getStatus()+I18NUtil.getString(", changing to ignored"),1);//NO I18N
                dtm.setStatus("Ignored"); //No I18N
            }
            else
                if(ConfigLogger.DEBUG)
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+dtm.getUserName()+I18NUtil.getString(" Task: ")+dtm.getTaskName()+I18NUtil.getString(" Device: ")+dtm.getDeviceName()+I18NUtil.getString(" Status: ")+dtm.getStatus()+I18NUtil.getString(", status not changed"),1); //N0 I18N
        }

    }

    /**
     * Walks the results in step with failureAttrList, position by position. Types 1 and 2 are
     * single attributes: status 0 means success and adds the position to indexVec, any other
     * status makes the overall result Failure. Type 3 is a group, handled by recursion with
     * belongsToGroup set, so no events are raised for its members one by one; the group raises one
     * event itself.
     */
    private String processResult(String userName,ConfigProvider configProvider,Attribute[] failureAttrList,DeviceTaskMap dtm,AttributeResult[] attributeResults,Vector indexVec,Properties attributeUpdateProps,boolean belongsToGroup,String timeOfFinish)
    {
        String status = "Success"; //No I18N
        ConfigTask task = configProvider.configTask;
        for(int f=0;f<attributeResults.length;f++)
        {
            int attrType = attributeResults[f].getAttributeType();
            if(attrType == 1 || attrType == 2)
            {
                if(!belongsToGroup)
                    genEventAndUpdate(userName,configProvider,failureAttrList[f],dtm,attributeResults[f],attributeUpdateProps);
                if(attributeResults[f].getStatus() == 0)
                    indexVec.addElement(new Integer(f));
                else
                    status = "Failure"; //No I18N
                // A per-attribute audit row needs auditLevel above 1. It is written for a success,
                // and for a failure only on the final attempt, so retried failures leave no row.
                // The label attribute, or else the identifier, names the attribute.
                if(auditLevel > 1 && configAuditAPI != null && ((attributeResults[f].getStatus() == 0) || (dtm.getRetriesCompleted()+1 == dtm.getDevice().getRetries())))
                {
                    Properties prop = new Properties();
                    prop.put("id",String.valueOf(dtm.getIndex())); //No I18N
                    prop.put("timeOfFinish",timeOfFinish); //No I18N
                    prop.put("retries",String.valueOf(dtm.getRetriesCompleted()+1)); //No I18N
                    String identifier = failureAttrList[f].getAttribute("label"); //No I18N
                    if(identifier == null || identifier.trim().length() == 0)
                        identifier = failureAttrList[f].getIdentifier();
                    if(identifier != null)
                        prop.put("identifier",identifier); //No I18N
                    if(attributeResults[f].getStatus() == 0)
                    {
                        prop.put("status","Success"); //No I18N
                        String message = attributeResults[f].getMessage();
                        if(message == null)
                            message = "";
                        prop.put("output",message); //No I18N
                    }
                    else
                    {
                        prop.put("status","Failure"); //No I18N
                        String message = attributeResults[f].getMessage();
                        if(message == null)
                            message = "";
                        prop.put("output",message); //No I18N
                    }
                    try
                    {
                        configAuditAPI.addAttributeAudit(prop);
                    }
                    catch(ConfigStoreException cse)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling addAttribute method of configAuditAPI"),1); //No I18N
                        cse.printStackTrace();
                    }
                }
            }
            else if(attrType == 3)
            {
                Vector groupSuccessAttributes = new Vector();
                AttributeResult[] groupResults = attributeResults[f].getGroupResult();
                Attribute[] groupAttribs = failureAttrList[f].getAttributeList();
                if(groupAttribs != null && groupAttribs.length != 0)
                {
                    // A failing group turns the overall status to Failure if it was still Success;
                    // groupSuccessAttributes collects the positions of members that succeeded.
                    String dummyStatus = processResult(userName,configProvider,groupAttribs,dtm,groupResults,groupSuccessAttributes,attributeUpdateProps,true,timeOfFinish);
                    if(status.equals("Success")) //No I18N
                        status = dummyStatus;
                    dummyStatus = null;
                }
                genEventAndUpdate(userName,configProvider,failureAttrList[f],dtm,attributeResults[f],attributeUpdateProps);
                // The group is done once all of its members succeeded
                if(groupResults == null || groupResults.length == 0 || groupSuccessAttributes.size() == attributeResults[f].getGroupResult().length)
                    indexVec.addElement(new Integer(f));
            }
        }
        return status;
    }

    /**
     * Builds one AttributeEvent through the provider, but only when the task has listeners, and
     * delivers it to each non-null listener. A RemoteException from any listener ends delivery for
     * this event and skips recording the value. Successful values that have a label go into
     * attributeUpdateProps.
     */
    private void genEventAndUpdate(String userName,ConfigProvider configProvider,Attribute attrList,DeviceTaskMap dtm,AttributeResult attributeResults,Properties attributeUpdateProps)
    {
        ConfigTask task = configProvider.configTask;
        try
        {
            Vector listenerVector = (Vector)taskListeners.get(userName+"@"+task.getTaskName()); //No I18N
            if(listenerVector != null && !listenerVector.isEmpty())
            {
                // True only on the final allowed attempt, since retriesCompleted is raised after
                // processResult.
                boolean retriesCompleted = (dtm.getRetriesCompleted()+1 == dtm.getDevice().getRetries());
                AttributeEvent ae = null;
                if(task.isCombinedTask())
                    ae = configProvider.generateEvent(dtm.getTaskName(),dtm.getSubTaskName(),dtm.getDevice(),attrList,attributeResults,retriesCompleted);
                else
                    ae = configProvider.generateEvent(dtm.getTaskName(),null,dtm.getDevice(),attrList,attributeResults,retriesCompleted);
                // The event carries the entry's sequence number.
                ae.index = dtm.sequence;
                Enumeration en = listenerVector.elements();
                while(en.hasMoreElements())
                {
                    ConfigTaskListener listener = (ConfigTaskListener)en.nextElement();
                    if(listener != null)
                    {
                        listener.attributeSetStatus(ae);
                        continue;
                    }
                    if(ConfigLogger.DEBUG)
                        ConfigLogger.CONFIGOUT.log("The listener from listenerVector is  null , hence printing the listener vector "+listenerVector,1); //No I18N
                }
                if(ae.getStatus() == 0 && ae.getLabel() != null)
                    attributeUpdateProps.put(ae.getLabel(),ae.getValue());
            }
        }
        catch(RemoteException ex)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling attributeSetStatus method of ConfigTaskListener"),1); //No I18N
        }
    }

    // Strips the part before or after the delimiter and drops duplicates
    private void removeSymbol(Vector vec,String delimiter,boolean start)
    {
        // Each element is taken out, cut and put back at the same index, unless an equal value is
        // already present; in that case the index steps back to revisit the slot the next element
        // shifted into. Example with start true: [a@x, a@y] becomes [a, a@y] and then [a].
        if((vec == null) || (vec.size() == 0))
            return;
        int index = -1;
        for(int i=0;i<vec.size();i++)
        {
            String element = (String)vec.elementAt(i);
            vec.removeElementAt(i);
            index = element.indexOf(delimiter);
            if(index != -1)
            {
                if(start)
                    element = element.substring(0,index);
                else
                    element = element.substring(index+1);
            }
            if(vec.contains(element))
                i--;
            else
                vec.insertElementAt(element,i);
        }
    }

    /**
     * Only InProgress entries change; null entries are skipped.
     */
    private void changeStatus(Vector dtmVec,String status)
    {
        if(dtmVec == null)
            return;
        for(int i=0;i<dtmVec.size();i++)
        {
            DeviceTaskMap dtm = (DeviceTaskMap)dtmVec.elementAt(i);
            if(dtm != null && dtm.getStatus().equals("InProgress")) //No I18N
                dtm.setStatus(status);
        }
    }

    /**
     * Job for sequential mode: a single scheduler job runs every entry of the task in order on its
     * own thread.
     */
    class ConfigWorkerThread implements Runnable
    {
        private ConfigProvider configProvider = null;
        private String userName=null;
        public ConfigWorkerThread(String userName,ConfigProvider configProvider)
        {
        this.configProvider = configProvider;
        this.userName = userName;
        }
        public void run()
        {
            String taskName = configProvider.configTask.getTaskName();
            Vector listOfDTMs = null;
            synchronized(deviceTaskMapTable)
            {
                listOfDTMs = (Vector)deviceTaskMapTable.get(userName+"@"+taskName); //No I18N
                if((listOfDTMs==null) || (listOfDTMs.size()==0))
                {
                    if(ConfigLogger.DEBUG)
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No DTM's present for the task ")+taskName,1); //No I18N
                    return;
                }
            }
            // size() is read on every pass, so entries appended to the running task while earlier
            // ones run are executed too.
            for(int i=0;i<listOfDTMs.size();i++)
            {
                Runnable runnableDTM = (Runnable)listOfDTMs.elementAt(i);
                runnableDTM.run();
            }
        }
    }

    /**
     * Binds the Object in Registry
     */
    public static String bindObjectInRegistry(Remote obj,String name,boolean rebind)
    {
        try
        {
            String url = "rmi://"+InetAddress.getLocalHost().getHostName()+":"+rmiRegPort+"/"+name; //No I18N
            Naming.rebind(url,obj);
            return null;
        }
        catch(AccessException ae)
        {
           return ae.toString();
        }
        catch(UnknownHostException uhe)
        {
           return uhe.toString();
        }
        catch(MalformedURLException me)
        {
            return me.toString();
        }
        catch(RemoteException re)
        {
           return re.toString();
        }
    }

    /**
     * UnBind the object
     */

    public static void unBindFromRegistry() throws Exception
    {
        // Uses the fixed name ConfigurationAPI, the same name main binds.
        if(bindInReg)
        {
            Naming.unbind("rmi://"+InetAddress.getLocalHost().getHostName()+":"+rmiRegPort+"/ConfigurationAPI");
        }
    }

    /**
     * Sets the port for the RMI Registry
     */

    public static void setRMIPort(int port)
    {
        rmiRegPort = port;
    }

    /**
     * Enables or disables debug of Configuration.
     */

    public static void setDebug(boolean debug)
    {
        ConfigLogger.DEBUG = debug;
        setMSDebug();
    }

    /**
	 * Sets the debug level of Configuration.
	 */
    public static void setDebugLevel(int level)
    {
        ConfigLogger.DEBUG_LEVEL = level;
        setMSDebug();
    }

    private static void setMSDebug()
    {
        // ManagementServer debugging follows Config debugging only at DEBUG_LEVEL 2 or higher; at
        // any lower level it is turned off.
        if(ConfigLogger.DEBUG && ConfigLogger.DEBUG_LEVEL>=2)
            ManagementServer.getInstance().setDebug(true);
        else
            ManagementServer.getInstance().setDebug(false);
    }

    public void saveTask(String userName,String taskName,String fileContent)
    throws ConfigStoreException, UserTransactionException
    {
        // Refuses while the task is in progress, including as a subtask of a running combined
        // task. Without a persistence API nothing is saved and no exception is raised.
        if(isTaskInProgress(userName,taskName))
            throw new ConcurrentModificationException(I18NUtil.getString("Task: ")+taskName+I18NUtil.getString(" already in progress,can not save new configuration"));
        if(configPersistenceAPI == null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"),1); //No I18N
            return ;
        }
        configPersistenceAPI.saveTask(userName,taskName,fileContent);
    }

    public void deleteTask(String userName,String taskName)
    throws TaskNotFoundException,ConfigStoreException, UserTransactionException
    {
        // Same in-progress rule as saveTask; without a persistence API the call only logs.
        if(isTaskInProgress(userName,taskName))
            throw new ConcurrentModificationException(I18NUtil.getString("Task: ")+taskName+I18NUtil.getString(" already in progress,unable to delete"));
        if(configPersistenceAPI == null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"),1); //No I18N
            return ;
        }
        configPersistenceAPI.deleteTask(userName,taskName);
    }

    public void deleteTask(String userName,String taskName,boolean force)
    throws TaskNotFoundException,ConfigStoreException, UserTransactionException
    {

        // force skips the in-progress check and deletes from the store even while the task runs.
        if(configPersistenceAPI == null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"),1); //No I18N
            return ;
        }
        configPersistenceAPI.deleteTask(userName,taskName);
    }


    /**
     * A key in taskObjectTable means the task is running. Otherwise the keys are copied under the
     * table lock, and each combined provider of the same user is checked for a matching subtask
     * name; a provider that was removed meanwhile comes back null and fails the instanceof test.
     * Example: alice runs combined task C with subtasks A and B, so the result for alice and A is
     * true.
     */
    private boolean isTaskInProgress(String userName,String taskName)
    {
        if(taskObjectTable.size()==0)
            return false;

        if(taskObjectTable.containsKey(userName+"@"+taskName))
            return true;

        String []keys = null;
        int i;

        synchronized(taskObjectTable)
        {
            Enumeration enumerate = taskObjectTable.keys();
            keys = new String[taskObjectTable.size()];
            if((keys == null) || (keys.length == 0))
                return false;
            for(int z = 0; z < keys.length; z++)
                keys[z] = (String)enumerate.nextElement();

        }
        for(i=0;i<keys.length;i++)
        {
            ConfigProvider configProvider = (ConfigProvider)taskObjectTable.get(keys[i]);
            if(configProvider instanceof CombinedConfigProvider)
            {
                String user = keys[i].substring(0,keys[i].indexOf("@"));
                if(userName.equals(user))
                {
                    ConfigTask configTask = configProvider.configTask;
                    String []subTaskNames = configTask.getSubTaskNames();
                    if(subTaskNames!=null)
                    {
                        for(int j=0;j<subTaskNames.length;j++)
                            if(taskName.equals(subTaskNames[j]))
                                return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Without an authorization model every operation is allowed. Otherwise a denial arrives only
     * as ConfigAuthorizationException, which the callers turn into ConfigStoreException.
     * operationName is "Create Task" or "Execute Task" in this class.
     */
    private void doAuthorization(String userName,ConfigTask task,Device [] devices,String operationName)
    throws ConfigAuthorizationException
    {

        if(authorizationModel == null)
            return;
        authorizationModel.isAuthorized(userName,task,devices,operationName);
    }

    /**
     * If ConfigServer runs in a standalone mode then call this method with the following string array
     * as argument
     *
     * java -DCONFIG_ROOT_DIR=<CONFIG_HOME> com.adventnet.management.config.ConfigServer  [CONFIG_SERVER_PORT num] [CONFIG_UPDATER_MODEL updaterModelClassName] [CONFIG_AUDIT_MODE  RDBMS/Serialize] [CONFIG_XML_DIR XML_DIR] [USER_REQUEST_HANDLER className] [CONFIG_AUTH_MODEL authModelClassName] [TASK_MANIPULATION_INTERFACE taskManipulationModelName] [INVENTORY_HANDLER inventoryHandler ] [BIND_IN_REG true/false]   [RMI_REG_PORT num] [AUDIT_LEVEL number(0 or 1 or 2)] [LOG_CONF_FILE  confFileName] [DEBUG true/false] [DEBUG_LEVEL  number(1 or 2)] [AUTHORIZATION_INTERFACE authorizationClassName] [CONFIG_PERSISTENCE_MODE  RDBMS/Serialize] [I18N_CONF englishToNativeFile]
     *
     *
     */

    public static void main(String args[])
    {
        // Standalone start-up. Arguments are keyword-value pairs matched without regard to case; a
        // keyword at the end without its value is logged and ignored, and unknown words are passed
        // over. Settings, root directories, persistence, updater, audit, authentication and
        // request handler are all set before getInstance, which reads them while it resumes
        // pending tasks. The client port and RMI binding come next, and the task manipulation and
        // authorization models last.
        String usage = " java -DCONFIG_ROOT_DIR=<CONFIG_HOME> com.adventnet.management.config.ConfigServer  [CONFIG_SERVER_PORT num] [CONFIG_UPDATER_MODEL updaterModelClassName] [CONFIG_AUDIT_MODE  RDBMS/Serialize] [CONFIG_XML_DIR XML_DIR] [USER_REQUEST_HANDLER className] [CONFIG_AUTH_MODEL authModelClassName] [TASK_MANIPULATION_INTERFACE taskManipulationModelName] [INVENTORY_HANDLER inventoryHandler ] [BIND_IN_REG true/false]   [RMI_REG_PORT num] [AUDIT_LEVEL number(0 or 1 or 2)] [LOG_CONF_FILE  confFileName] [DEBUG true/false] [DEBUG_LEVEL  number(1 or 2)] [AUTHORIZATION_INTERFACE authorizationClassName] [CONFIG_PERSISTENCE_MODE  RDBMS/Serialize] [I18N_CONF englishToNativeFile]"; //No I18N

        String configServerPort = null ;
        String updaterClass = null;
        String storeAuditMode = null;
        String userRequestHandlerName=null;
        String configAuthModelClassName = null;
        String authorizationModelName = null;
        String taskManipulationModelName = null;
        String persistenceMode = null;

        // Installs serialized persistence as a starting value; the persistence choice made below
        // replaces it.
        if(isStandAlone)
        {
            try
            {
                ConfigUtil.setConfigPersistenceAPI(new ConfigSerializeAPI());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if(isStandAlone && args!=null)
        {
            // A first pass looks only for LOG_CONF_FILE, so the logger is configured before the
            // main pass writes any message; the main pass does not handle that keyword.
            for(int i=0;i<args.length;i++)
            {
                if(!args[i].equalsIgnoreCase("LOG_CONF_FILE")) //No I18N
                    continue;

                try
                {
                    ConfigLogger.init(args[++i]);
                }
                catch(Exception ex)
                {
                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception while initializing log manager ")+ex.toString(),1); //No I18N
                    ConfigLogger.CONFIGERR.logException(ex,1);
                }
                break;
            }
        }


        if(args!=null)
        {
            for(int i=0;i<args.length;i++)
            {
                // -help or --help prints the usage and exits at once, even if other options came
                // before it.
                if(args[i].equalsIgnoreCase("-help") || args[i].equalsIgnoreCase("--help")) //No I18N
                {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("USAGE: ")+usage,1);
                    System.exit(0);
                }

                if(args[i].equalsIgnoreCase("CONFIG_SERVER_PORT")) //No I18N
                {
                    try
                    {
                        configServerPort = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in parsing argument CONFIG_SERVER_PORT"),1);//No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("CONFIG_UPDATER_MODEL")) //No I18N
                {
                    try
                    {
                        updaterClass = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in parsing argument CONFIG_UPDATER_MODEL ")+ae.toString(),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("CONFIG_AUDIT_MODE")) //No I18N
                {
                    try
                    {
                        storeAuditMode = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in parsing argument CONFIG_AUDIT_MODE"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("CONFIG_PERSISTENCE_MODE")) //No I18N
                {
                    try
                    {
                        persistenceMode = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in parsing argument CONFIG_PERSISTENCE_MODE"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("CONFIG_XML_DIR")) //No I18N
                {
                    try
                    {
                        CONFIG_XML_DIR = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in parsing argument CONFIG_XML_DIR"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("USER_REQUEST_HANDLER")) //No I18N
                {
                    try
                    {
                        userRequestHandlerName = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("UserRequestHandler class not present in the args"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("INVENTORY_HANDLER")) //No I18N
                {
                    try
                    {
                        strInvHandler=args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("InventoryHandler class not present in the args"),1); //No I18N

                    }
                }
                else if(args[i].equalsIgnoreCase("CONFIG_AUTH_MODEL")) //No I18N
                {
                    try
                    {
                        configAuthModelClassName = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("CONFIG_AUTH_MODEL class not present in the args"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("TASK_MANIPULATION_INTERFACE")) //No I18N
                {
                    try
                    {
                        taskManipulationModelName = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("TASK_MANIPULATION_INTERFACE class not present in the args"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("AUTHORIZATION_INTERFACE")) //No I18N
                {
                    try
                    {
                        authorizationModelName = args[++i];
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("AuthorizationInterface class name is: ")+authorizationModelName,1); //No I18N
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("AUTHORIZATION_INTERFACE class not present in the args"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("BIND_IN_REG"))
                {
                    try
                    {
                        if((args[++i]).equalsIgnoreCase("true"))
                            bindInReg = true;
                        else
                            bindInReg = false;
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("BIND_IN_REGISTRY value not present in the args"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("RMI_REG_PORT")) //No I18N
                {
                    // A value that is not a number, or -1, falls back to 1099.
                    try
                    {
                        String rmiRegistryPort = args[++i];
                        try
                        {
                            rmiRegPort = Integer.parseInt(rmiRegistryPort);
                        }
                        catch(NumberFormatException nfe)
                        {
                            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Illegal value for Registry port")+rmiRegistryPort,1); //No I18N
                            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default to 1099"),1); //No I18N
                            rmiRegPort = 1099;
                        }
                        if(rmiRegPort==-1)
                            rmiRegPort = 1099;
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("RMI_REG_PORT value not present in the args"),1); //No I18N
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default to 1099"),1); //No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("AUDIT_LEVEL")) //No I18N
                {
                    // A value that cannot be parsed leaves auditLevel as it was, which is 0 unless
                    // an earlier AUDIT_LEVEL pair already set it.
                    String level = null;
                    try
                    {
                        level = args[++i];
                        auditLevel = Integer.parseInt(level);
                    }
                    catch(NumberFormatException nfe)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Invalid  value for AUDIT_LEVEL ")+level,1);//No I18N
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(0) assigned for AUDIT_LEVEL"),1);//No I18N
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("AUDIT_LEVEL value not present in the args, default value assigned(0)"),1);//No I18N
                    }
                    finally
                    {
                        level =null;
                    }
                }
                else if(args[i].equalsIgnoreCase("DEBUG")) //No I18N
                {
                    // Only "true" switches debugging on; any other value leaves the current
                    // setting.
                    try
                    {
                        if(((args[++i]).equalsIgnoreCase("true")))
                            ConfigLogger.DEBUG=true;
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("DEBUG value not present in the args, default value assigned(false)"),1);//No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("DEBUG_LEVEL")) //No I18N
                {
                    String debugLevel = null;
                    try
                    {
                        debugLevel = args[++i];
                        ConfigLogger.DEBUG_LEVEL = Integer.parseInt(debugLevel);
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("DEBUG_LEVEL value not present in the args,Default value(1) assigned for DEBUG_LEVEL"),1);//No I18N
                    }
                    catch(NumberFormatException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Invalid  value for DEBUG_LEVEL ")+debugLevel,1);//No I18N
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(1) assigned for DEBUG_LEVEL"),1);//No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("CLEAN_AUDIT_INTERVAL")) //No I18N
                {
                    // A value that cannot be parsed keeps the previous interval, 1 day by default.
                    String days = "1";
                    try
                    {
                        days = args[++i];
                        CLEAN_AUDIT_INTERVAL = Integer.parseInt(days);
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("CLEAN_AUDIT_INTERVAL is ") +CLEAN_AUDIT_INTERVAL,1); //No I18N
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("CLEAN_AUDIT_INTERVAL value not present in the args,Default value(1) assigned for CLEAN_AUDIT_INTERVAL"),1);//No I18N
                    }
                    catch(NumberFormatException nfe)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("Invalid  value for CLEAN_AUDIT_INTERVAL ")+days,1);//No I18N
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(1) assigned for CLEAN_AUDIT_INTERVAL"),1);//No I18N
                    }
                }
                else if(args[i].equalsIgnoreCase("I18N_CONF"))
                {
                    try
                    {
                        I18N_CONF = args[++i];
                    }
                    catch(ArrayIndexOutOfBoundsException ae)
                    {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("I18N_CONF value not present in the args"),1); //No I18N
                    }
                }
            }
        }
        // Runs after the arguments, so a CONFIG_XML_DIR argument becomes the default for the XML
        // directory; the constructor later sees the flag and does not run it again.
        initializeRootDir();

        ConfigPersistenceAPI persistenceAPI = null;

        // RDBMS and Serialize pick a class by name. An unknown mode leaves the API null, so the
        // init call throws inside the try, and like any init failure this ends in the serialized
        // fallback below.
        if(persistenceMode!=null)
        {
            try
            {
                if(persistenceMode.equalsIgnoreCase("RDBMS"))
                    persistenceAPI = (ConfigPersistenceAPI)getClassInstance("com.adventnet.management.config.ConfigRelationalAPI",ConfigPersistenceAPI.class);
                else if(persistenceMode.equalsIgnoreCase("Serialize"))
                    persistenceAPI = (ConfigPersistenceAPI)getClassInstance("com.adventnet.management.config.ConfigSerializeAPI",ConfigPersistenceAPI.class);

                persistenceAPI.init();
            }
            catch(Exception ex)
            {
                ConfigLogger.CONFIGERR.logException(ex,1);
                persistenceAPI = null;
            }
        }
        if(persistenceAPI == null)
        {
            persistenceAPI = new ConfigSerializeAPI();
        }

        ConfigLogger.CONFIGOUT.log(persistenceAPI.getClass().getName()+I18NUtil.getString(" successfully initialized"),1);
        ConfigUtil.setConfigPersistenceAPI(persistenceAPI);

        // A class that fails to load leaves updater null, and then no managed-object updates are
        // made.
        if(updaterClass != null)
            updater = (ConfigUpdater)getClassInstance(updaterClass,ConfigUpdater.class);

        if(storeAuditMode !=null)
        {
            // An unknown audit mode or a failed init leaves configAuditAPI null, which stops every
            // audit write.
            if(storeAuditMode.equalsIgnoreCase("RDBMS"))
            {
               configAuditAPI = (ConfigAuditAPI)getClassInstance("com.adventnet.management.config.RelationalAuditAPI",ConfigAuditAPI.class);
            }
            else if(storeAuditMode.equalsIgnoreCase("Serialize"))
            {
                configAuditAPI = (ConfigAuditAPI)getClassInstance("com.adventnet.management.config.SerializeAuditAPI",ConfigAuditAPI.class);
            }
            else
            {
                ConfigLogger.CONFIGERR.log(storeAuditMode+I18NUtil.getString(" is  invalid Audit Mode"),1);
            }
            if(configAuditAPI !=null)
            {
                try
                {
                    configAuditAPI.init();
                    ConfigLogger.CONFIGOUT.log(configAuditAPI.getClass().getName()+I18NUtil.getString(" successfully initialized"),1);
                }
                catch(ConfigStoreException cse)
                {
                    cse.printStackTrace();
                    ConfigLogger.CONFIGERR.log(configAuditAPI.getClass().getName()+I18NUtil.getString(" init failed"),1);
                    configAuditAPI = null;
                }
            }
        }

        // Loaded before getInstance; a name that cannot be loaded leaves the field null.
        if(configAuthModelClassName != null)
            authModel = (AuthenticationModel)getClassInstance(configAuthModelClassName,AuthenticationModel.class);
        if(userRequestHandlerName != null)
            userRequestHandler = (RequestHandler)getClassInstance(userRequestHandlerName,RequestHandler.class);


        // The server is built here, after the persistence and audit choices above and before the
        // client port, RMI binding and the last two models are set up.
        ConfigServer configServer = ConfigServer.getInstance();
        if(configServer==null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Configuration Server not started"),1);//No I18N
            return ;
        }
        int port=0;
        if(configServerPort != null)
        {
            try
            {
                // A port that cannot be parsed is logged, and 0 (any free port) is used instead.
                port=Integer.parseInt(configServerPort);
            }
            catch(NumberFormatException nfe)
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Invalid Config Server port ")+configServerPort,1);//No I18N
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Using  free port"),1);//No I18N
            }
        }
        configServer.startConfigurationServer(port);
        if(bindInReg)
        {
            // With bindInReg true the constructor created configAPIFactory; a null result means
            // the binding succeeded.
            String bindResult = bindObjectInRegistry(configAPIFactory,"ConfigurationAPI",true);
            if(bindResult == null)
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("ConfigurationAPI bound in registry"),1);//No I18N
            }
            else
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("RMI Bind Exception. ConfigurationAPI wont be accessible via RMI \n  ")+bindResult,1);//No I18N
            }
        }
        // Loaded after the server has started; until then doAuthorization allows everything and no
        // attribute manipulation happens.
        if(taskManipulationModelName != null)
            taskManipulationModel = (TaskManipulationInterface)getClassInstance(taskManipulationModelName,TaskManipulationInterface.class);
        if(authorizationModelName != null)
        {
            authorizationModel = (AuthorizationInterface)getClassInstance(authorizationModelName,AuthorizationInterface.class);
            if(authorizationModel != null)
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Authorization Model is  ")+authorizationModelName,1);//No I18N

        }
    }

    /**
     * Called once by getInstance before pending tasks resume. It clears old audit details through
     * ConfigUtil and loads the highest stored audit and execution ids when auditing is on. Only
     * with the relational store does it also schedule a job that copies the task files from
     * CONFIG_TASK_DIR into the database, and store the protocol provider table there.
     */
    private void init()
    {
        ConfigUtil.cleanAuditDetails();
        if(auditLevel > 0)
            initIndex();
        ConfigProtocolProvider cpp = ConfigUtil.getConfigProvider();
        if(!(configPersistenceAPI instanceof ConfigRelationalAPI))
            return ;
        try
        {
            // The copy runs as a scheduler job, so getInstance does not wait for it.
            configScheduler.scheduleTask(new Runnable()
            {
                public void run()
                {
                    ConfigUtil.populateConfigTasksToDB(CONFIG_TASK_DIR);
                }
            },System.currentTimeMillis());
        }
        catch(Exception ex)
        {
            ConfigLogger.CONFIGERR.logException(ex,1);
        }
        try
        {
            // Nothing is stored when no protocol table was loaded.
            if(cpp==null || cpp.protocolInfo == null)
                return ;
            ((ConfigRelationalAPI)configPersistenceAPI).insInDB(cpp.protocolInfo);
        }
        catch(Exception ex)
        {
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Exception in adding the configprovider.conf to database ")+ex.toString(),1);//No I18N
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGERR.logException(ex,1);
        }
    }

    /**
     * With the relational store, replaces the protocol provider's table with the one stored in the
     * database; a missing table leaves the provider as it was loaded.
     */
    private void start()
    {
        Hashtable providerTable = null;
        if(!(configPersistenceAPI instanceof ConfigRelationalAPI))
            return ;
        try
        {
            providerTable = ((ConfigRelationalAPI)configPersistenceAPI).getConfigProviderTable();
            if(providerTable == null)
                return ;
            ConfigUtil.getConfigProvider().protocolInfo = providerTable;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static int getCleanAuditInterval()
    {
        return CLEAN_AUDIT_INTERVAL;
    }

    public static void setCleanAuditInterval(int days)
    {
        CLEAN_AUDIT_INTERVAL = days;
    }


    /**
     * Writes the task-level audit row prepared by the execute paths. It does nothing without an
     * audit API or with auditLevel 0, and a failure is logged without stopping the execution.
     */
    private void addTaskAudit(Properties prop)
    {
        if(configAuditAPI == null)
            return;
        if(auditLevel <= 0)
            return;
        try
        {
            configAuditAPI.addTaskAudit(prop);
        }
        catch(Exception ex)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in adding the task audit details ")+ex.toString(),1);
            if(ConfigLogger.DEBUG)
                ConfigLogger.CONFIGERR.logException(ex,1);
        }
    }


    /**
     * Deletes every stored task of the user without any in-progress check; without a persistence
     * API the call only logs.
     */
    public void deleteTasks(String userName)
    throws TaskNotFoundException,ConfigStoreException, UserTransactionException
    {
        if(configPersistenceAPI == null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"),1); //No I18N
            return ;
        }
        configPersistenceAPI.deleteTasks(userName);
    }


}
