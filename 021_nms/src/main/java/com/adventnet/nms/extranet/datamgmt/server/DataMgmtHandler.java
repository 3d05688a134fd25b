package com.adventnet.nms.extranet.datamgmt.server;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.server.dataarchiver.DataMgmtXmlParser;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
* DataMgmtHandler initiates the data management service. 
* The service parses the data management XML configuration, which defines the data cleanup and
* Archiving. Cleanup and Archival tasks are initialized for each entry present in the 
* configuration. 
*/
public class  DataMgmtHandler  {

    /**
     * Static so that scheduleTask can be called without a handler reference. It stays null until
     * getInstance first builds the handler, so scheduleTask depends on that call having happened.
     */
    private static  Scheduler scheduler = null;
    private DataMgmtXmlParser parser = null;
    private static DataMgmtHandler handler = null;

    /**
    * Creates a new instance of DataMgmtHandler
    * Also initializes the service.
    */
    private  DataMgmtHandler() {
        initialize();
    }

    /**
    * Starts the <CODE>Scheduler</CODE> needed, obtains the parsed configuration,
    * creates and initializes Runnable objects for the cleanup and archive
    * tasks specified in it.
    */
    private void initialize() {
        // The scheduler is created and started before any cleanup or archive entry is set up.
        scheduler = Scheduler.createScheduler("DataManagement");
        ((Thread)scheduler).start();
        parser = DataMgmtXmlParser.getInstance();
        // Each cleanup list element is one Properties entry. An empty list sets up no cleanup
        // task.
        Enumeration propEnum = parser.getAllCleanupList().elements();
        while(propEnum.hasMoreElements()) {
            Properties props = (Properties)propEnum.nextElement();
            new CleanupRunnable().initialize(props);
        }
        Enumeration archivePropEnum = parser.getAllArchiveList().elements();
        while(archivePropEnum.hasMoreElements()) {
            // Each archive element is a Vector of Properties. It is copied into one array so that
            // a single ArchiveRunnable covers every entry in that group.
            Vector propVec = (Vector)archivePropEnum.nextElement();
            ArchiveRunnable runnable = new ArchiveRunnable();
            Properties  propArray[] = new Properties[propVec.size()];
            for(int i=0;i<propVec.size();i++) {
                propArray[i] = (Properties)propVec.elementAt(i);
            }
                runnable.initialize(propArray);
        }
    }

    /**
    * Returns a <CODE>DataMgmtHandler</CODE> object.
    * @return DataMgmtHandler object.
    */
    public static DataMgmtHandler getInstance() {
        // Created lazily, so the first call parses the configuration and starts the scheduler.
        if(handler == null) {
            handler = new DataMgmtHandler();
        } 
        return handler;
    }

    /**
    * The <CODE>scheduleTask</CODE> schedules a <CODE>Runnable</CODE> object
    * with the specified delay.
    * @param r <CODE>Runnable</CODE> object to be scheduled.
    * @param delay in milliseconds.
    */
    public static void scheduleTask(Runnable r, long delay) {
        scheduler.scheduleTask(r, delay);
    }
}
