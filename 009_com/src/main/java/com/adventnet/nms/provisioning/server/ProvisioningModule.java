/*
 * Runs the provisioning server. start() builds the scheduler, the ProvisioningAPI implementation
 * (by reflection, falling back to a default), the inventory API, the filters and the extensions.
 * It then binds both APIs in the RMI registry and queues a task that restores scheduled templates
 * saved on disk. Templates are held in a map keyed by template name, and live operations in a map
 * keyed by operation id that ProvServerUtil and the scheduling task share. stop() saves pending
 * templates and in-progress results to disk so the next start() can pick them up, then stops the
 * extensions and unbinds both APIs.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.provisioning.NoSuchOperationException;
import com.adventnet.nms.provisioning.ProvControlAPI;
import com.adventnet.nms.provisioning.ProvToTopoIfc;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.ProvisioningException;
import com.adventnet.nms.provisioning.ext.ProvisioningExtension;
import com.adventnet.nms.provisioning.inventorydb.InventoryAPI;
import com.adventnet.nms.provisioning.inventorydb.InventoryAPIImpl;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.w3c.dom.Element;

/**
 *
 * This is an interface to enable users to configure the server,
 * load templates,etc.,
 */
public class ProvisioningModule implements ProvControlAPI {

	ProvisioningAPI primaryAPI;
 
	InventoryAPI inventoryAPI;
 
	ProvControlAPI control;

	/**
	 * Loaded templates keyed by the name inside the template XML, not by file name;
	 * reloadTemplates() replaces the whole table.
	 */
	Hashtable templates = new Hashtable(5);

	/**
	 * Live operations keyed by operation id. The same table is handed to ProvServerUtil in start()
	 * and filled by the scheduling task, and stop() walks it to persist or abort each entry.
	 */
	Hashtable operations = new Hashtable(5); 

    Hashtable persistentContextHandlers = new Hashtable();

    /**
     * stop() closes every value here that is a java.sql.Connection and then clears the table.
     */
    Hashtable volatileContextHandlers = new Hashtable();

	TemplateInitializer   templateInitializer;

	PreProvisioner        preProvisioner;

	PostProvisioner       postProvisioner;

	InventoryUpdater      updater;

    /**
     * Created lazily by loadExtensions(), so it stays null if the extension config cannot be
     * parsed; stop() checks for null before using it.
     */
    Hashtable extensionAPIs; //name vs extension API

    String  templatesDir; //directory containing Provisioning Template files

	String  scheduledTemplatesDir; //directory containing the Scheduled Provisioning Template files

	String filtersFile;
	
	/**
	 * Static fields are shared by every ProvisioningModule instance in the JVM, so a second
	 * start() overwrites them.
	 */
	static Properties provInterfaceList;

	static ProvToTopoIfc provToTopoIfc;

    static boolean debug = false;

	/**
	 * Cleared in stop().
	 */
	static Vector storeId=new Vector();
	
    private String provisioningApiImplClassName = "com.adventnet.nms.provisioning.server.ProvisioningAPIImpl";

    /**
     * Null means no ProvisionController is installed in start(); it is set only by the
     * PROVISION_CONTROLLER_IMPL_CLASSNAME argument.
     */
    private String provisionControllerImplClassName = null;
    
	/**
	 * Arguments come as key/value pairs: a recognised key (matched case-insensitively) consumes
	 * the next element through ++i, and unrecognised elements are skipped one at a time.
	 */
	public ProvisioningModule (String args[]){
      if(args != null)
      {
		for(int i=0;i<args.length;i++) {
	    if(args[i].equalsIgnoreCase("DEBUG")) 
	    {
			// Boolean.valueOf gives true only for "true" in any case, so any other value turns
			// debug off; debug is static and so affects all instances.
			debug = Boolean.valueOf(args[++i]).booleanValue();
 
		continue;
	    }
	    if(args[i].equalsIgnoreCase("PROVISIONING_API_IMPL_CLASSNAME")) {
        provisioningApiImplClassName = args[++i];

        continue;
      }
      if(args[i].equalsIgnoreCase("PROVISION_CONTROLLER_IMPL_CLASSNAME")) {
        provisionControllerImplClassName = args[++i];

        continue;
      }
	  }
      }
    SAP.out(MessageFormat.format(NmsUtil.GetString(" ProvisioningAPI implementation CLASSNAME is : {0}"),provisioningApiImplClassName));
	}

    /**
     * Swapping in a fresh table, rather than clearing the old one, drops templates whose files
     * were removed, and loadTemplates() then refills it from the directory.
     */
    public void reloadTemplates() throws RemoteException
    {
        templates = new Hashtable(5);
        loadTemplates();
    }

    public void addTemplate(String template) throws RemoteException,InvalidTemplateException
    {
        Template t = new Template(template);
        // The template is registered in memory before any file checks, so a later save failure is
        // only logged and the in-memory entry stays.
        templates.put(t.getName(),t);
        SAP.out(MessageFormat.format(NmsUtil.GetString("Loaded template: {0}"),t.getName()));
        
	//Save the template to the templates directory for future use.
        try
        {
            File currentDir = new File(templatesDir);
            if(!currentDir.exists())
                currentDir.mkdir();
            File f = new File (currentDir, t.getName() + ".xml");
            // Rejects names that resolve outside templatesDir, such as one containing "../",
            // before anything is written.
            if(!isInsideDirectory(currentDir, f))
            {
                throw new IOException("Invalid template name: " + t.getName());
            }
            SAP.saveTemplate ( f.toString(), template);
        }
        catch(Exception ex)
        {
            SAP.err(ex,MessageFormat.format(NmsUtil.GetString("Problem saving template: {0}"),t.getName()));
        }
    }

	public void start() throws java.rmi.RemoteException {

		// A null scheduler is only logged; startup continues, but the scheduled-template task is
		// then never queued.
		Scheduler provisioningScheduler = Scheduler.createScheduler("provisioning");
		if (provisioningScheduler != null) {
			provisioningScheduler.start();
		}
		else {					
			SAP.err(NmsUtil.GetString("Failed to create Provisioning Scheduler"));
		}
		updater = new InventoryUpdater(this);

        try {
            Class actClass = Class.forName(provisioningApiImplClassName);
            // getClass() gives the runtime class, and getDeclaredConstructor matches parameter
            // types exactly, so the implementation needs a constructor taking exactly that class.
            // Any reflective failure falls back to ProvisioningAPIImpl.
            Class[] consArgsClass ={ProvisioningModule.this.getClass()};
            Constructor constructor =actClass.getDeclaredConstructor(consArgsClass);
            Object[] aobj={ProvisioningModule.this};
            primaryAPI = (ProvisioningAPI)constructor.newInstance(aobj);
            SAP.out(MessageFormat.format(NmsUtil.GetString(" Successfully instantiate ProvisioningAPI implementation : {0}"),primaryAPI.getClass().getName()));
        }
        catch(Exception e)
        {
            SAP.out(MessageFormat.format(NmsUtil.GetString(" Unable to instantiate ProvisioningAPI implementation classname : {0}. Instantiate default ProvisioningAPIImpl class."),provisioningApiImplClassName));
            e.printStackTrace();
            primaryAPI = new ProvisioningAPIImpl(this);
        }
        //ProvisionController instantiate
        if(provisionControllerImplClassName != null) {
          try{
            // Optional hook: a controller failure is logged and startup goes on without one, which
            // later decides whether run() and stop() touch provision results and shutDown().
            ProvisionController pc = (ProvisionController) Class.forName(provisionControllerImplClassName).newInstance();
            if(pc != null)
              ProvUtil.setProvisionController(pc);
          }
          catch(Exception e)
          {
            SAP.out(MessageFormat.format(NmsUtil.GetString(" Unable to instantiate ProvisionController implementation classname : {0}. Hence, ProvisionController will not set."),provisionControllerImplClassName));
            e.printStackTrace();
          }
        }

		// The directories and filter file must be set here, before initFilters(), loadExtensions()
		// and the scheduling task read them.
		inventoryAPI = new InventoryAPIImpl();
	    templatesDir = PureUtils.rootDir+"provisioningtemplates/";
		scheduledTemplatesDir = templatesDir+"/scheduledtemplates/";
	    filtersFile = PureUtils.rootDir+"conf/ProvisioningFilters.xml";
	    initFilters();
	    // Extensions get this module through setModule before the APIs are bound in the registry
	    // below.
	    loadExtensions();
	    RMIUtil.bindObjectInRegistry(primaryAPI, "ProvisioningAPI",true);
		RMIUtil.bindObjectInRegistry(inventoryAPI, "InventoryAPI",true);
		provInterfaceList = NmsUtil.loadInterfacesList();
		String className = provInterfaceList.getProperty("ProvToTopoIfc");
		if(className == null) {
			SAP.err(NmsUtil.GetString("Could not get handle of  ProvToTopoIfc implementation"));
		}		
        
		try
		{
             provToTopoIfc = (ProvToTopoIfc) Class.forName(className).newInstance();
        }
		catch (Exception exc)
		{
                String errorMessage = (exc.getMessage() != null) ? exc.getMessage() : exc.toString();
                SAP.err(MessageFormat.format(NmsUtil.GetString("Could not get ProvToTopoIfc implementation: {0}"), errorMessage));
        }

		// Hands the shared operations table and scheduled-template directory to ProvServerUtil
		// before the scheduling task starts using its static helpers.
		new ProvServerUtil(debug,scheduledTemplatesDir,operations);
		if (provisioningScheduler != null) {
			HandleSchedulingTemplateThread th = new HandleSchedulingTemplateThread(this,provisioningScheduler);
			// Queued to run at once; the task reads files from scheduledTemplatesDir and fills the
			// operations table.
			provisioningScheduler.scheduleTask(th,System.currentTimeMillis());
		}

		PreparedStatement st =null;
		ResultSet rs = null;
		try{
			// If the transaction cannot begin, start() returns here, skipping only the result
			// cleanup; everything above is already running.
			beginTxn();
		}catch(UserTransactionException ute){
		  String errorMessage = ute.getMessage();
		  SAP.err(MessageFormat.format(NmsUtil.GetString("Cannot begin transaction to delete the provisioningresults: {0}"), errorMessage));
		  return;
		}
		try{
			RelationalAPI relAPI=NmsUtil.relapi;
			st =relAPI.getPreparedStatement("select * from OperationsTable" );
			rs = relAPI.executeQuery(st);
			// Result files are wiped only when OperationsTable has no rows at all; firstTime=true
			// keeps the provisioningresults directory itself and deletes only its contents.
			if(rs != null && !rs.next()){
				deleteFiles(new File(PureUtils.rootDir+"provisioningresults"),true);
			}
			commitTxn();
		}
		catch(NmsStorageException nse){
		  String errorMessage = nse.getMessage();
		  SAP.err(MessageFormat.format(NmsUtil.GetString("Could not delete the provisioningresults: {0}"), errorMessage));
		  // Rollback errors are swallowed so that the original failure is the one logged.
		  try{ rollbackTxn(errorMessage); }catch(Exception rbe){}
		}catch(UserTransactionException ute){
		  String errorMessage = ute.getMessage();
		  SAP.err(MessageFormat.format(NmsUtil.GetString("Could not delete the provisioningresults: {0}"), errorMessage));
		}catch(SQLException sqle){
		  String errorMessage = sqle.getMessage();
		  SAP.err(MessageFormat.format(NmsUtil.GetString("Could not delete the provisioningresults: {0}"), errorMessage));
		  try{ rollbackTxn(errorMessage); }catch(Exception rbe){}
		}catch(SystemException se){
		  String errorMessage = se.getMessage();
		  SAP.err(MessageFormat.format(NmsUtil.GetString("Could not delete the provisioningresults: {0}"), errorMessage));
		  try{ rollbackTxn(errorMessage); }catch(Exception rbe){}
		}finally{
			// Runs after commit or rollback, closing the result set before its statement.
			try{
				if(rs != null){
					rs.close();
				}
				if(st != null){
					st.close();
				}
			}catch (SQLException sqle){}
		}
    }
	
	
	/**
	 * Task run once by the scheduler at startup: it turns each saved scheduled template back into
	 * an Operation and either schedules a ProvisioningWorker, registers a trigger, or deletes the
	 * file and marks the operation ABORTED.
	 */
	class HandleSchedulingTemplateThread implements Runnable
	{
		ProvisioningModule module = null;
		Scheduler provisioningScheduler = null;
		HandleSchedulingTemplateThread(ProvisioningModule module,Scheduler provisioningScheduler)
		{
			this.module = module;
			this.provisioningScheduler = provisioningScheduler;
		}
		public void run()
		{	
			try
			{
	    		String[] files = SAP.getListofFiles(scheduledTemplatesDir, ".xml");
				if((files == null) || (files.length == 0))
				  return;
				
				// Collected here and handled after the loop, so each schedule's provision result
				// is deleted once even when several of its files fail.
				ArrayList scheduleIdList = new ArrayList();//unique scheduleIds whose provision results are deleted afterwards

				for(int i=0,length=files.length; i<length;i++)
				{
					String fileName = null;
					String templateName = null;
					Template template = null;
					String operationId = null;
					long scheduledInfoId =-1;
					// Errors for one file are caught per iteration, so a bad file never stops the
					// rest from loading.
					try{							
						StageProcessor stage = new StageProcessor(module);
						fileName = ProvisioningModule.this.scheduledTemplatesDir+files[i];
						template = new Template(SAP.getFileAsString(fileName));
						templateName = template.getName();					
						Operation operation = new Operation(template);
						operationId = template.getAttribute("operationId");
						// A template without an operationId cannot be tracked, so its file is
						// dropped silently with no status change.
						if((operationId == null) || (operationId.equals("")))
						{
							new File(fileName).delete();
							continue;
						}
						operation.setRequestID(operationId);	
						try{
						//Exception occurs if scheduleId is null.
						scheduledInfoId = Long.parseLong(template.getAttribute("scheduleId").trim());
						}catch (Exception exc){}
						String priorityStr = template.getAttribute("priority").trim();
						// Falls back to priority 1 when the attribute is not an integer.
						int priority = 1;
						try{
							priority = Integer.parseInt(priorityStr);							
						}catch (NumberFormatException nfe){}
						
						try
						{
						  String status = ProvServerUtil.getStatus(operationId);
						  // Operations already ABORTED or FINISHED, or unknown to ProvServerUtil,
						  // have nothing to resume, so their files are removed; any other status
						  // is copied onto the Operation.
						  if(status.equals("ABORTED") || status.equals("FINISHED")){
							new File(fileName).delete();
							continue;
						  }
						  else{
							operation.setStatus(status);
						  }
						}
						catch(NoSuchOperationException nsoe)
						{
							new File(fileName).delete();
							continue;
						}
						// Trigger-driven operations are not placed on the scheduler; the trigger
						// class is created by name, wired to the operation and stage processor,
						// and registered. The file is not deleted on this path.
						if(template.hasAttribute("triggerHandler"))
						{
							String triggerAttr = template.getAttribute("triggerHandler").trim();
							ProvisioningTrigger provTrigger=(ProvisioningTrigger)Class.forName(triggerAttr).newInstance();
							operation.setProvisioningTrigger(provTrigger);
							provTrigger.setOperation(operation);
							provTrigger.setStageProcessor(stage);
							// Clearing the template makes stop() skip re-saving this operation,
							// because its file is still in scheduledTemplatesDir.
							operation.template = null;
							operations.put(operationId,operation);
							provTrigger.register();
							continue;
						}
						String scheduledTime = template.getAttribute("scheduledTime");
						if((scheduledTime == null) || (scheduledTime.equals("")))
						{
							new File(fileName).delete();
                     
							ProvServerUtil.modifyStatus(templateName, template.getAttribute("owner"), Long.parseLong(operationId), "ABORTED");
							continue;
						}
						// The pattern must match the stored form exactly; if parsing fails, date
						// is null, getTime() throws, and the per-file catch deletes the file and
						// aborts the operation.
						SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
						ParsePosition pp = new ParsePosition(0);                 
						Date date = sdf.parse(scheduledTime, pp);
						long whenToExecute = date.getTime();
						operation.setScheduledTime(String.valueOf(whenToExecute));
						// Only a one-shot template (no period, count or until) whose time has
						// passed is aborted here.
						if((System.currentTimeMillis() > whenToExecute) && (!template.hasAttribute("period")) && (!template.hasAttribute("count")) && (!template.hasAttribute("until")))
						{
							SAP.out(MessageFormat.format(NmsUtil.GetString("The scheduledTime for the template {0} with the operationId {1} is already passed away,Hence Ignoring the Provisioning Operation"),templateName,operationId));
							new File(fileName).delete();
							ProvServerUtil.modifyStatus(templateName, template.getAttribute("owner"), Long.parseLong(operationId), "ABORTED");
							//Remember the scheduleId so that its provision result is deleted later
							if(scheduledInfoId != -1){
								Long scheduleIdObj = new Long(scheduledInfoId);
								if(!scheduleIdList.contains(scheduleIdObj))//Don't put the same scheduleId many times.
									scheduleIdList.add(scheduleIdObj);
							}
							continue;
						}

						//For Handling PeriodicScheduling
						if((template.hasAttribute("period")) && ((template.hasAttribute("count")) || (template.hasAttribute("until"))))
						{
							whenToExecute = handlePeriodicScheduling(template,whenToExecute,templateName,operationId,operation);
						}
						// Restores the partial result that stop() wrote for an INPROGRESS
						// operation that had no template.
						String resultFileName = PureUtils.rootDir+"provisioningresults"+File.separator+operationId+".xml";
                        File file = new File(resultFileName);
						if (file.exists())
						{
							TemplateResult result = new TemplateResult(SAP.getFileAsString(resultFileName));
							operation.setResult(result);
						}
						operation.template = null;
						operations.put(operationId,operation);

						//Update the new whenToExecute
						if(scheduledInfoId != -1 )
						{
							String periodString = null;
							String countString = null;
							long until = -1;
							if((template.hasAttribute("period")) && (template.getAttribute("period").trim().length() != 0))
							{
								periodString = template.getAttribute("period").trim();
								if(operation.endTime > 0)
									until = operation.endTime;
								countString = operation.originalCount;
							}
							
							String enabled = (template.getAttribute("enabled")).trim();
							ProvisioningAPIImpl.addScheduledInfo(scheduledInfoId,templateName,whenToExecute,periodString,until,countString,enabled,operationId, operation.noOfTimesExecuted);							
							ProvisioningAPI api =  (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
							api.modifyScheduledInfo(scheduledInfoId,"scheduledTime",whenToExecute+"");//NO I18N
						}

						ProvisioningWorker worker = new ProvisioningWorker(stage,operation,template.getAttribute("stageId"),template.getAttribute("formId"));
						// Stored on the operation after scheduling so that later code working
						// through the operations table can reach its worker.
						provisioningScheduler.scheduleTask(worker, whenToExecute,priority);
						operation.worker = worker;			
					}
					catch(Exception e)
					{
					try
					{
						// On any failure the file is deleted and, if the id and template were
						// read, the operation is marked ABORTED; errors during this cleanup are
						// ignored so the error log below still runs.
						if(scheduledInfoId != -1){
							Long scheduleIdObj = new Long(scheduledInfoId);
                            if(!scheduleIdList.contains(scheduleIdObj))
							scheduleIdList.add(scheduleIdObj);
						}
						new File(fileName).delete();						
							if(template != null && operationId != null)
							{
								ProvServerUtil.modifyStatus(templateName, template.getAttribute("owner"), Long.parseLong(operationId), "ABORTED");
							}
						
						
					}
					catch(Exception te){}
					
						
					SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while scheduling the Template {0} with the operationId {1}"),templateName,operationId));
					if(debug)
					{ 
						e.printStackTrace();
					}
					}
				}
				
				// Provision results for the collected schedules are deleted only when a
				// ProvisionController is installed; otherwise the list is just dropped.
				if(ProvUtil.getProvisionController() != null) {
					while(!scheduleIdList.isEmpty()) {
						long scheduleId = ((Long)scheduleIdList.remove(0)).longValue();
						ProvisioningAPI provAPI =  (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
						provAPI.deleteProvisionResult(scheduleId, true);
					}
				}
				else {
					scheduleIdList.clear();
				}
			}
			catch(Exception e)
			{
				SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while scheduling the Template {0}"),e.getMessage()));
				if(debug)
				{ 
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Worked example: period "1 hour", no executions yet, start time T, now T+2.5h. Passes
		 * i=1..3 log T, T+1h and T+2h as missed, and i=4 breaks at T+3h, which is returned.
		 * Skipped slots do not reduce the count.
		 */
		private long handlePeriodicScheduling(Template template,long whenToExecute,String templateName,String operationId,Operation op) throws Exception
		{
			String period = template.getAttribute("period");
			long periodTime = getPeriodInLong(period);
			op.periodInMillis=periodTime;
			// A present count must parse as an int. Otherwise the exception reaches run(), which
			// deletes the file and marks the operation ABORTED. A missing count is treated as -1.
			int count = template.hasAttribute("count") ? Integer.parseInt(template.getAttribute("count")) : -1;
			//Handle Already executed count.
			int noOfTimesExecuted = 0;
			try
			{
				noOfTimesExecuted = Integer.parseInt(template.getAttribute("noOfTimesExecuted"));
			}
			catch (NumberFormatException nfe) {}
			// Remaining runs; a missing count gives -1-0 = -1, meaning unlimited.
			int originalCount = count-noOfTimesExecuted;
			boolean first = true;
			boolean flag = true;
			int i = noOfTimesExecuted;
			// A zero period (from an unknown unit) is allowed only if the first run is still in
			// the future, because otherwise the loop below could never reach a future time.
			if((periodTime <= 0) && (System.currentTimeMillis() > whenToExecute))
			{
				throw new Exception(NmsUtil.GetString("The period for the Template is not valid"));
			}
			while(flag){
				i++;
				if(!first){
					whenToExecute+=periodTime; 
				}
				first=false;
				if (System.currentTimeMillis() > whenToExecute) {
					SAP.out(MessageFormat.format(NmsUtil.GetString("The scheduledTime for the template {0} with the operationId {1} is already passed away,Hence Ignoring the {2} Periodic Provisioning Operation"),templateName,operationId, new Integer(i)));
				} else {
					break;
				}
			}
			// No runs left means there is nothing to schedule, so run() aborts the operation.
			if(originalCount == 0)
			{
				throw new Exception(NmsUtil.GetString("The ScheduledTime for the Template is passed away"));
			}

			// Any negative remainder, including more past runs than the count, becomes -1, meaning
			// no count limit.
			if(originalCount<0){
				originalCount=-1;
			}
			//Handle Until		
		    if(template.hasAttribute("until"))
			{
				String endTimeString = template.getAttribute("until");
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
				ParsePosition pp = new ParsePosition(0);                 
				Date date = sdf.parse(endTimeString, pp);
				long endTime = date.getTime();				
				// Checked against the advanced time, so a series whose next slot falls after until
				// is rejected, while one exactly at until is kept.
				if(endTime < whenToExecute)
				{
					throw new Exception(NmsUtil.GetString("The ScheduledTime for the Template is greater than the until time. Hence the template will not be scheduled."));
				}
				// With until present, the end time governs and any count is ignored.
				originalCount = -1;
				op.originalEndTime = endTimeString;
				op.endTime = endTime;
			}
			op.count=originalCount;
			//Handle PreviousExecuted Count
			op.noOfTimesExecuted = noOfTimesExecuted;
			
			return whenToExecute;
		}

		/**
		 * The number before the unit is trimmed, so "2 hour" and "2hour" both work: the last 3
		 * chars "our" fail "day", the last 4 match "hour", giving 2*3600000 = 7200000 ms.
		 * Unmatched units such as "seconds" return 0, and a value under 6 chars with no 3- or
		 * 4-letter unit makes substring throw.
		 */
		private long getPeriodInLong(String period)throws Exception
		{
			int length = period.length();
			String unit = period.substring(length-3); //for day
			long periodInMillis=0;			
			if(unit.equalsIgnoreCase("day"))
			{
				periodInMillis = Long.parseLong((period.substring(0,length-3)).trim())*24*60*60*1000;
			}
			else
			{
				unit = period.substring(length-4);//for hour,week
				if(unit.equalsIgnoreCase("hour"))
				{
					periodInMillis = Long.parseLong((period.substring(0,length-4)).trim())*60*60*1000;
				}
				else if(unit.equalsIgnoreCase("week"))
				{
					periodInMillis = Long.parseLong((period.substring(0,length-4)).trim())*7*24*60*60*1000;
				}
				else
				{
					unit = period.substring(length-6);//for minute,second
					if(unit.equalsIgnoreCase("minute"))
					{
						periodInMillis = Long.parseLong((period.substring(0,length-6)).trim())*60*1000;

					}
					else if(unit.equalsIgnoreCase("second"))
					{
						periodInMillis = Long.parseLong((period.substring(0,length-6)).trim())*1000;
					}
				}
			}
            return periodInMillis;
		}
	}

    /** 
	 * Stop the server.
     **/
	public void stop() throws java.rmi.RemoteException {

		// Each operation is handled in its own try, so one failure does not stop the others from
		// being saved or aborted.
		Enumeration enumerate = operations.elements();
		while(enumerate.hasMoreElements())
		{
			try{
				Operation op = (Operation)enumerate.nextElement();
				String status = op.getStatus();
				Template t = op.template;
				if(op.getProvisioningTrigger() != null)
				{
					// Triggers are deregistered before the status checks so that none fires during
					// shutdown.
					op.getProvisioningTrigger().deregister();
				}
				
				// Not-yet-run or rescheduled operations that still hold their template are written
				// as <operationId>.xml into scheduledTemplatesDir, the directory the scheduling
				// task reads on the next start. Those without a template are skipped.
				if(status.equals("NOTSTARTED") || status.equals("FINISHED_RESCHEDULED"))
				{
					if(t == null)
					{
						continue;
					}
					try{
						File file =new File(scheduledTemplatesDir);
						if (!file.exists()) {
							file.mkdir();
						}						
						String operationId = op.getRequestID();
						SAP.saveTemplate(scheduledTemplatesDir+operationId+".xml", t.toString());
					}
					catch(Exception exc)
					{
						if(debug) exc.printStackTrace();
						String message = MessageFormat.format(NmsUtil.GetString("Could not able to save the Template named {0} into the provisioningtemplates/scheduledtemplates directory: {1}"),t.getName(),exc.getMessage());
                        SAP.err(message);
					}
					
				}
				else if(status.equals("INPROGRESS") && t != null)
				{
					SAP.out(MessageFormat.format(NmsUtil.GetString("Provisioning Operation with the id {0} cannot reschedule after restarting the Server,Hence abort the Provisioning Operation"),op.getRequestID()));
					// A running operation that still holds its template cannot resume after
					// restart, so it is marked ABORTED instead of saved.
					ProvServerUtil.modifyStatus(t.getName(), t.getAttribute("owner"), Long.parseLong(op.getRequestID()), "ABORTED");							
                }
                else if(status.equals("INPROGRESS"))
				{

					TemplateResult result = op.getResult();
				   	String resultFileName = PureUtils.rootDir+"provisioningresults"+File.separator+op.getRequestID()+".xml";
					// A running operation without a template keeps its partial result in
					// provisioningresults/<operationId>.xml, which the scheduling task reloads on
					// the next start.
					SAP.saveTemplate(resultFileName,result.toString());
                }

			}
			catch(Exception exc){
                String errorMessage = (exc.getMessage() != null) ? exc.getMessage() : exc.toString();
                SAP.err(errorMessage);
				if(debug) exc.printStackTrace();
			}
		}
		
		// The controller is shut down only after all operations have been persisted or aborted
		// above.
		if(ProvUtil.getProvisionController() != null)
		{
		   ProvUtil.getProvisionController().shutDown();
		}
		storeId.clear();
		primaryAPI.cleanUpResources();
		Enumeration elements = volatileContextHandlers.elements();
		Object conn = null;
		while(elements.hasMoreElements()){
			conn = elements.nextElement();
			if(conn instanceof Connection){
				try{
					((Connection)conn).close();
				}catch (SQLException sqle){
                  String errorMessage = (sqle.getMessage() != null) ? sqle.getMessage() : sqle.toString();
                  SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while closing the database Connection: {0}"), errorMessage));
				}
			}
		}
		volatileContextHandlers.clear();
            if(extensionAPIs != null) {
                // Each extension is stopped in its own try so that one failure does not keep the
                // rest running.
                for (Enumeration en = extensionAPIs.elements();
                en.hasMoreElements(); )
                try{
                   ((ProvisioningExtension)en.nextElement()).stop();
                }catch(Exception exc)
                {
                  String errorMessage = (exc.getMessage() != null) ? exc.getMessage() : exc.toString();
	              SAP.err(errorMessage);
                }

            }
        try {
            // Forced unexport (true) drops the remote objects even while calls are in progress;
            // any failure here becomes a RemoteException for the caller.
            UnicastRemoteObject.unexportObject(primaryAPI, true);
            UnicastRemoteObject.unexportObject(inventoryAPI,true);
			NmsUtil.unbindObjectFromRegistry("ProvisioningAPI");
            NmsUtil.unbindObjectFromRegistry("InventoryAPI");	
        } catch (Exception exc) {
          String errorMessage = (exc.getMessage() != null) ? exc.getMessage() : exc.toString();
 		  throw new RemoteException(errorMessage);
        }
    }

    /**
	 * Load templates from the repository.
     **/
    void loadTemplates() {
        // Each .xml file is parsed on its own; a bad file is logged and skipped.
        String tfiles[] = SAP.getListofFiles(templatesDir,".xml");
        if (tfiles == null || tfiles.length == 0)
            return;
        for(int i=0,length=tfiles.length;i<length;i++)  {
            try {
              String xml = SAP.getFileAsString(templatesDir+"/"+tfiles[i]);
                Template template = new Template(xml);
                String templateName = template.getName();
				// The part before the first dot is compared with the template name, so
				// "abc.v2.xml" gives "abc". A mismatch only warns, and the template is still
				// stored under the name inside the XML.
				String fileName = tfiles[i].substring(0,tfiles[i].indexOf("."));
				if(!fileName.equals(templateName))
				{
					SAP.err(MessageFormat.format(NmsUtil.GetString("WARNING: TemplateName {0} and File name {1} must be similar"),templateName,fileName)); 
				}
                templates.put(templateName,template);
                SAP.out(MessageFormat.format(NmsUtil.GetString("Loaded template: {0}"),templateName));
            }
            catch(Exception exc) {
                SAP.err(exc.getMessage());
            }
        }
    }
    /*
     * Reload a template from the repository.
     */
    void loadTemplate(String templateName) throws InvalidTemplateException{
        try {
            // A null or blank name does nothing.
            if ( templateName!=null && templateName.trim().length()!=0) {
                // Uses the same canonical-path check as addTemplate, so names reaching outside
                // templatesDir are rejected and only logged through the generic catch.
                if(!isInsideDirectory(new File(templatesDir), new File(templatesDir+"/"+templateName+".xml")))
                {
                    throw new IOException("Invalid template name: " + templateName);
                }
                String xml = SAP.getFileAsString(templatesDir+"/"+templateName+".xml");
                    Template template = new Template(xml);
                    templates.put(template.getName(),template);
                    SAP.out(MessageFormat.format(NmsUtil.GetString("Loaded template: {0}"),templateName));
            }
        }
        catch (InvalidTemplateException ex) {
            // On a parse failure the stale entry under the requested name is removed so that an
            // old version is not kept, and the exception goes on to the caller.
            if(templateName!=null) templates.remove(templateName);
            throw ex;
        }
        catch(Exception ex) {
            SAP.err(ex.getMessage());
        }
    }
    
    void initFilters()
    {
        String xml=null;
        Element element=null;

        try {
			// If reading or parsing fails, element stays null and is still passed to the three
			// filter stages below.
			xml = SAP.getFileAsString(PureUtils.rootDir+"conf/ProvisioningFilters.xml");
	        element = SAP.loadXML(xml,"ProvisioningFilters");
        }
        catch(Exception exc) {
            SAP.err(exc,MessageFormat.format(NmsUtil.GetString("Could not initialize provisioning filters :{0}"),exc.getMessage()));
		}
			// Each filter stage is built in its own try, so a failure in one leaves the others
			// usable.
			try {
				templateInitializer = new TemplateInitializer(this,element);
		}
        catch(Exception ex) {
            SAP.err(ex,MessageFormat.format(NmsUtil.GetString("Could not initialize TemplateFilters :{0}"),ex.getMessage()));
        }
			try {
				preProvisioner = new PreProvisioner(this,element);
		}
        catch(Exception ex) {
            SAP.err(ex,MessageFormat.format(NmsUtil.GetString("Could not initialize PreProvisioningFilters :{0}"),ex.getMessage()));
        }

        try {
				postProvisioner = new PostProvisioner(this,element);
		}
        catch(Exception ex) {
            SAP.err(ex,MessageFormat.format(NmsUtil.GetString("Could not initialize PostProvisioningFilters :{0}"),ex.getMessage()));
        }
    }

    void loadExtensions()
    {
		String xml=null;

        try {
		xml = SAP.getFileAsString(PureUtils.rootDir+"conf/ProvisioningExtensions.xml");
          }
        catch(Exception ex) {
            SAP.err(ex,MessageFormat.format(NmsUtil.GetString("Could not initialize extensions :{0}"), ex.getMessage()));
        }
        ExtensionConfig exconfig = null;
        try {
            // A failed file read leaves xml null and it is handed over as is; a
            // ProvisioningException from parsing ends extension loading with the table still null.
            exconfig = new ExtensionConfig(xml);
        }
        catch(ProvisioningException ex) {
            SAP.err(ex,MessageFormat.format(NmsUtil.GetString("Error in initializing extensions :{0}"), ex.getMessage()));
            return;
        }
        int length = exconfig.getNumber();
        if (extensionAPIs == null) extensionAPIs = new Hashtable(length);
			for(int i=0;i<length;i++)  {
              try {
                      String clsname = exconfig.getClass(i);
                      Class c = Class.forName(clsname);
                      Object obj = c.newInstance();
                      if (!(obj instanceof ProvisioningExtension)) {
                          SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid extension class: {0}"),clsname));
                          continue;
				}
                       ProvisioningExtension pex = (ProvisioningExtension)obj;
                       // The module is set before start(), and the extension is recorded only if
                       // start() returns normally; a class that is not a ProvisioningExtension is
                       // logged and skipped.
                       pex.setModule(this);
                       pex.start();
                       extensionAPIs.put(exconfig.getName(i),pex);
                }
                catch(Exception exc) {
                    SAP.err(exc,MessageFormat.format(NmsUtil.GetString("Error loading extension: {0}"),exconfig.getClass(i)));
                }
            }
	  	}

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved first. The trailing
     * separator keeps a sibling such as "/root/templates2/x.xml" from passing as inside
     * "/root/templates".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if(!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Depth-first removal: subdirectories are emptied and then deleted, files are deleted
     * directly, and firstTime=true keeps the top directory itself in place.
     */
    private void deleteFiles(File file,boolean firstTime){
    	if(file.isDirectory()){
    		File[] files=file.listFiles();
    		for(int i=0;i<files.length;i++){
    			File f=files[i];
				if(f.isDirectory()) {
					deleteFiles(f,false);
				}
    			f.delete();
			}
    		if(!firstTime){
				file.delete();
			}
		}else{
			file.delete();
		}
	}
	
	private void beginTxn() throws UserTransactionException {
	  try{
		TransactionAPI.getInstance().begin();											
	  }catch (NotSupportedException nse){
		System.err.println("Transaction Not supported : "+nse);
	  }catch (SystemException se){
		throw new UserTransactionException (se.getMessage(),se);
	  }
	}
	
	/**
	 * A RollbackException is wrapped without a further rollback; heuristic outcomes roll back
	 * first and then are wrapped. SystemException goes straight to the caller.
	 */
	private void commitTxn() throws UserTransactionException,SystemException{
	  
	  try{
		TransactionAPI.getInstance().commit();
	  }catch (RollbackException re){
		throw new UserTransactionException (re.getMessage(),re);
	  }catch (HeuristicMixedException e){
		rollbackTxn(e.getMessage());
		throw new UserTransactionException (e.getMessage(),e);
	  }catch (HeuristicRollbackException e){
		rollbackTxn(e.getMessage());
		throw new UserTransactionException (e.getMessage(),e);
	  }
	}
	
	private void rollbackTxn(String message) throws UserTransactionException{
	  
	  // The message is passed on as the reason for the rollback.
	  TransactionAPI.getInstance().rollback(message);
	}
}
