/*
 * Tracks each scheduled provisioning template through a ProvisionResult record, keyed by the
 * template's numeric operation id, writing its status, details, start time and duration through
 * ProvDBUtil. postSchedule creates the SCHEDULED record. canProceed then decides whether a run
 * starts, is dropped or must wait. canProceedNextStage updates progress between stages and writes
 * the final status, reSchedule submits the template again for its next run, and shutDown marks
 * running records aborted. When LOCK_ENABLED is set, device locks live in two static collections:
 * a table from operation id to its device names and a flat vector of every locked name. canProceed
 * takes these locks and unLock releases them. One static SimpleDateFormat is shared by all
 * parsing, so every parse synchronizes on it.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.xml.OperationIdentifier;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class ProvisionControllerImpl implements ProvisionController{

    /**
     * Status marker set by canProceed when a disabled template still has a later run; reSchedule
     * deletes the ProvisionResult when it reads this status.
     */
    private static String TO_BE_DELETED = "TOBEDELETED";

    /**
     * Pattern with full month name, 12-hour clock and AM/PM marker; SimpleDateFormat keeps parse
     * state in the instance, so every use of this shared object is synchronized.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");

    /**
     * Flat list of every device name currently locked by any operation; membership here is what
     * isDeviceLocked tests.
     */
    private static Vector LOCKED_DEVICES_VEC = new Vector();
    /**
     * Maps an operation id string to the ArrayList of device names it locked, so unLock can remove
     * exactly those names from the vector.
     */
    private static Hashtable  LOCKED_DEVICES_HASH = new Hashtable();
    /**
     * Read only by canProceed; when false no device is checked or locked, and unLock finds nothing
     * to remove.
     */
    public static boolean LOCK_ENABLED = false;

    public ProvisionControllerImpl(){
    }

     /**
     * This method will be called by the ProvisioningServer when the Provisioning Engine receives
     * the future execution of the Template
     */

    public void postSchedule(Template template){

        String templateName = (template.getName()).trim();
        String scheduledTimeStr = template.getScheduledTime().trim();
        long scheduledTime = System.currentTimeMillis();
        // An empty scheduledTime keeps the current time as the scheduled time.
        if(!scheduledTimeStr.equals("")){
            ParsePosition pp = new ParsePosition(0);
            Date date;
            synchronized(dateFormat){
                // The ParsePosition overload reports failure through the position rather than by
                // throwing ParseException.
                date = dateFormat.parse(scheduledTimeStr,pp);
            }
            scheduledTime = date.getTime();
        }
        ProvLogger.PROVOUT.log("scheduledTime in postSchedule method : "+scheduledTime,4);

        String owner = (template.getOwner()).trim();
        String status = "SCHEDULED";
        String details = "Scheduled for Execution";

        // The operation id must be a plain decimal long; a NumberFormatException propagates to the
        // caller.
        long prId = Long.parseLong((template.getOperationId()).trim());

        // Creates the record whose status canProceed later polls and that every update below
        // rewrites.
        ProvDBUtil.persistProvisionResult(prId, "SIMPLE", templateName, scheduledTime, 0L, 0, owner ,status, details, 0);

    }

    /**
     * Returns 0 when the run must not happen (record missing, cancelled or template disabled), 2
     * when a device is locked and the run should be retried later, and 1 once the run is marked
     * INPROGRESS.
     */
    public int canProceed(Template template){

        long prId = Long.parseLong((template.getOperationId()).trim());
        String status = getStatus(prId);

        int count = 0;
        // Polls at most 20 times at 100 ms, so it waits about 2 seconds for postSchedule's record
        // before treating it as cancelled.
        while((count < 20) && (status == null) ) {//waiting for ProvisionResult to be persisted
            count++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
            status = getStatus(prId);
        }

        if(status == null || status.equalsIgnoreCase("CANCELLED"))   {//schedule cancelled
            return 0;
        }

        // Only the string "true", case ignored, enables the template; any other value counts as
        // disabled.
        boolean enabled = new Boolean(template.getAttribute("enabled")).booleanValue();
        if(!enabled){
            // A disabled template that still has later runs is only marked, so reSchedule can drop
            // this record and still queue the next run; with no later runs the record is deleted
            // at once.
            if(hasReschedule(template)){
                updateStatus(prId, TO_BE_DELETED);
            }else{
                try{
                    ProvisioningAPI api = (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
                    api.deleteProvisionResult(prId, true);
                    ProvLogger.PROVOUT.log("prId deleted in canProceed method",4);
                }catch(Exception e){
                    ProvLogger.PROVERR.fail("Exception while deleting the ProvisionResult id : "+prId+". "+
                                                "The possible reason could be that the ProvisionResult would have been deleted from the DB.",e);
                    e.printStackTrace();
                }
            }
            return 0;//schedule disabled
        }
        if(LOCK_ENABLED) {
            Vector configTaskVec = template.getConfigTasks();
            int vecSize = configTaskVec.size();
            ArrayList deviceList = new ArrayList();
            // Checking every device and then locking them all happens under one monitor, so two
            // concurrent calls cannot both find the same device free. Returning 2 from inside the
            // loop leaves nothing locked, because lock runs only after all devices pass.
            synchronized(LOCKED_DEVICES_VEC) {
            for(int i = 0; i < vecSize; i++) {
                ConfigTask ct = (ConfigTask) configTaskVec.elementAt(i);
                Device[] devices = ct.getDevices();
                for(int j = 0;j < devices.length; j++) {
                    String deviceName = devices[j].getDeviceName();
                    boolean isLocked = isDeviceLocked(deviceName);
                    if(isLocked) {
                        updateStatusAndDetails(prId, "WAITING", "Waiting for the Device lock.");
                        return 2; //Device is locked, reschedule
                    } else {
                        deviceList.add(deviceName);
                    }
                }
            }
            // The key is the operation id as a string, the same form every unLock call uses.
            lock(prId+"",deviceList);
            }
        }
        long startTime = System.currentTimeMillis();
        // updateDuration later subtracts this start time from the finishing time.
        updateStartTime(prId, startTime);

        String stageLabel = (String)template.getAttribute("stageId");
        String details = "Stage "+stageLabel+" Started";
        updateStatusAndDetails(prId, "INPROGRESS", details);
        return 1;
    }

    /**
     * Returns false to stop execution; true means continue with nextStageName, or, when that is
     * null, that the final status has been written.
     */
    public boolean canProceedNextStage(Template template, TemplateResult templateResult, String currentStageName, String nextStageName){
        
        long prId = Long.parseLong(template.getOperationId());
        String status = getStatus(prId);
        // A missing record is treated as a cancelled schedule: the device lock is released and no
        // status is written.
        if(status == null){//schedule cancelled
            unLock(prId+"");
            return false;
        }
        // A next stage equal to the current one, name case ignored, is treated as an abort: the
        // lock is released, the record set to ABORTED and its duration recorded.
        if( currentStageName.equalsIgnoreCase(nextStageName) ){
            unLock(prId+"");
            String details = "Execution Aborted";
            updateStatusAndDetails(prId, "ABORTED", details);
            updateDuration(prId);
            return false;
        }
        StageResult sr =  templateResult.getStageResult(currentStageName);
        if(sr != null){
            sr.getStatus();
        }

        // Called even when sr is null; the helper then writes nothing.
        persistStageIdConfigIdMapping(prId, currentStageName, sr);

        int noOfStages = template.getStages().size();

        // Progress is derived from the stage count; the percentage update itself is done by
        // ProvUtil.
        ProvUtil.calculateAndUpdateProgressPercentage(prId, noOfStages);
        // A null next stage means the last stage has finished, so the code below records the final
        // outcome.
        if(nextStageName != null){
            updateDetails(prId, "Stage "+nextStageName+" Started");
            return true;
        }
        String templateStatus = templateResult.getStatus();
        // The template's own status is copied into the record; any value other than FAILED gets
        // the "Execution Completed" detail.
        if(templateStatus.equalsIgnoreCase("FAILED")){
            updateStatusAndDetails(prId, templateStatus, "Execution Failed");
        }else{
            updateStatusAndDetails(prId, templateStatus, "Execution Completed");
        }
        updateDuration(prId);
        // The lock is released only after the final status and duration are written.
        unLock(prId+"");
        return true;
    }

    /**
     * This method will be called by the ProvisionEngine for rescheduling the 
     * execution of the template. This may happen if "until" or "count"
     * attribute is present in the schedule element.
     */
    public void reSchedule(Template template, TemplateResult templateResult){
        ProvisioningAPI api = (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
        long prId = Long.parseLong(template.getOperationId());
        try{
            String status = getStatus(prId);
            // A missing record releases the lock and stops without submitting the next run.
            if ( status == null ) {
                unLock(prId+"");
                return;
            }
            // The record is deleted, but execution still falls through, so the template is
            // submitted again below.
            if(status.equalsIgnoreCase(TO_BE_DELETED)){
                api.deleteProvisionResult(prId, true);
                ProvLogger.PROVOUT.log("prId deleted in reschedule method",4);
            }
        }catch(Exception e){
            ProvLogger.PROVERR.fail("Exception while getting the status or deleting the ProvisionResult id : "+prId+". "+
                                    "The possible reason could be that the ProvisionResult would have been deleted from the DB.",e);
            e.printStackTrace();
        }
        // The per-run attributes are removed before the template is submitted again, and provision
        // returns a new operation identifier for the new run.
        Element templateElmt = template.getElement();
        templateElmt.removeAttribute("operationId");
        templateElmt.removeAttribute("scheduledTime");
        templateElmt.removeAttribute("scheduleId");
        try{
            long whenToExecute = parseDate(template.getWhen()).getTime();
            // A next run due within 200 ms is switched to "now". If "until" has also passed by
            // then, for example when is 1 s ago and until is 5 s ago, nothing is submitted. A
            // parse failure is printed and the template is submitted unchanged.
            if(whenToExecute <= System.currentTimeMillis()+200){
                template.setWhen("now");
                boolean hasUntil = template.getElement().hasAttribute("until");
                if(hasUntil){
                    long until = parseDate(template.getUntil()).getTime();
                    if(until < System.currentTimeMillis()+200){
                       return;
                    }
                }
            }
        }catch(Exception pe){
            pe.printStackTrace();
        }
        try{
            // The template is submitted as an XML string; the reply is parsed as an
            // OperationIdentifier to read the new id.
            String provResult = api.provision(template.toString());
            ProvLogger.PROVOUT.log("ProvisionResult in Rescheduling method is \t"+provResult,4);
            OperationIdentifier oi = new OperationIdentifier(provResult);
            long newPrId = Long.parseLong(oi.getAttribute("operationIdentifier"));
            // A stored UI data id for the old operation is mapped to the new id; -1 means no
            // mapping exists.
            long uiDataId = ProvDBUtil.getValueFromUIDataIdVsPRIdMapping("uiDataId", "prId",prId);
            if(uiDataId != -1){
                ProvDBUtil.storeUIDataIdPRIdMapping(uiDataId,newPrId);
            }
        }catch(NumberFormatException nfe){
            ProvLogger.PROVERR.fail("Exception occured while converting the operationIdentifier into int value.",nfe);
            nfe.printStackTrace();
        }catch(Exception ex){
            ProvLogger.PROVERR.fail("Exception occured while calling the provision method while rescheduling the template.",ex);
            ex.printStackTrace();
        }
    }

    /**
     * This method is called by the Provisioning Server on shutdown.
     * This will set the status of the running templates to aborted.
     */
    public void shutDown(){
        // Only records still INPROGRESS are changed; their ids come back as strings and are parsed
        // to long.
        ArrayList prIdList = ProvDBUtil.getPRIdList("status", "INPROGRESS");
        int size = prIdList.size();
        for(int i = 0; i < size; i++){
            long prId = Long.parseLong((String)prIdList.get(i));
            updateStatusAndDetails(prId, "ABORTED", "Aborted due to server shutdown");
        }
    }

    /**
     * Stores, for one stage, the numeric id attribute of each ConfigResult it produced. A
     * non-numeric id leaves 0 in its slot, and an unreadable result list writes nothing.
     */
    private void  persistStageIdConfigIdMapping(long prId , String stageLabel, StageResult stageResult){
        if(stageResult != null){
            Vector crList = null;
            try{
               crList = (Vector)stageResult.getSubTagsByName("ConfigResult");
            }catch(InvalidTemplateException ite){
               ProvLogger.PROVERR.fail("Exception while getting the ConfigTasks from the ProvisionResult to persist the StageId-ConfigId mapping.",ite);
               return;
            }
            int crLen = crList.size();
            int[] configIdArr = new int[crLen];
            for(int i = 0; i < crLen; i++){
               ConfigResult cr = (ConfigResult)crList.elementAt(i);
               try{
                   configIdArr[i] = Integer.parseInt(cr.getAttribute("id"));
               }catch(NumberFormatException nfe){
               }
            }
            ProvDBUtil.populateStageIdConfigIdMapping(prId, stageLabel, configIdArr);
        }
    }

    /**
     * Writes elapsed milliseconds since the stored start time; for example a start of 1,000 and a
     * current time of 4,500 give 3,500. A missing, unparsable or non-positive start time skips the
     * update.
     */
    private void updateDuration(long id){
        long startTime = -1L;
        try{
            startTime = Long.parseLong(ProvDBUtil.getProvisionResultProperty("startTime", id));
        }catch(NumberFormatException nfe){
        }
        catch(NmsStorageException nse){//when Exception occurs, since we are initializing the startTime to -1, its no problem to ignore the same.
        }
        if(startTime <= 0){
            return;
        }
        try{
            ProvDBUtil.updateDuration(id, (int)(System.currentTimeMillis()-startTime));
        }catch(NmsStorageException nse){//ignored
        }
    }

    /**
     * This and the next three helpers log and swallow storage errors, so a deleted record never
     * stops the caller's flow.
     */
    private void updateStatusAndDetails(long prId, String status, String details){
        try{
            ProvDBUtil.updateStatusAndDetails(prId, status, details);
        }catch(NmsStorageException nse){
            ProvLogger.PROVERR.fail("Exception while updating the status and details of the ProvisionResult id : "+prId+". "+
                                    "The possible reason could be that the ProvisionResult would have been deleted from the DB.",nse);
            nse.printStackTrace();
        }
    }

    private void updateStartTime(long prId, long startTime){
        try{
            ProvDBUtil.updateStartTime(prId,startTime);
        }catch(NmsStorageException nse){
            ProvLogger.PROVERR.fail("Exception while updating the start time of the ProvisionResult id : "+prId+". "+
                                    "The possible reason could be that the ProvisionResult would have been deleted from the DB.",nse);
            nse.printStackTrace();
        }
    }

    private void updateDetails(long prId, String details){
        try{
            ProvDBUtil.updateDetails(prId,details);
        }catch(NmsStorageException nse){
            ProvLogger.PROVERR.fail("Exception while updating the details of the ProvisionResult id : "+prId+". "+
                                    "The possible reason could be that the ProvisionResult would have been deleted from the DB.",nse);
            nse.printStackTrace();
        }
    }

    private void updateStatus(long prId, String status){
        try{
            ProvDBUtil.updateStatus(prId,status);
        }catch(NmsStorageException nse){
            ProvLogger.PROVERR.fail("Exception while updating the details of the ProvisionResult id : "+prId+". "+
                                    "The possible reason could be that the ProvisionResult would have been deleted from the DB.",nse);
            nse.printStackTrace();
        }
    }

    /**
     * Returns null when the read fails, which every caller treats as a cancelled or deleted
     * record.
     */
    private String getStatus(long prId){
        String status = null;
        try{
            status = ProvDBUtil.getProvisionResultProperty("status",prId);
        }catch(NmsStorageException nse){
            ProvLogger.PROVERR.fail("Exception while getting the status of the ProvisionResult id : "+prId+". "+
                                    "The possible reason could be that the ProvisionResult would have been deleted from the DB.",nse);
            nse.printStackTrace();
        }
        return status;
    }
    // returns true if there is next schedule for this template.
    private boolean hasReschedule(Template template){
        boolean hasUntil = (template.getElement()).hasAttribute("until");
        boolean hasCount = (template.getElement()).hasAttribute("count");
        ProvLogger.PROVOUT.log("Template has 'until' Attribute :: "+hasUntil ,4);
        ProvLogger.PROVOUT.log("Template has 'count' Attribute :: "+hasCount ,4);
        if(hasUntil){
            String until = (template.getElement()).getAttribute("until");
            String previousSchedTimeStr = (template.getElement()).getAttribute("scheduledTime");
            try{
                long untilInMillis = parseDate(until).getTime();
                long periodInMillis = Long.parseLong(template.getAttribute("periodInMillis"));
                long previousSchedTime = parseDate(previousSchedTimeStr).getTime();
                // Next run = previous scheduledTime + periodInMillis; with a period of 60,000 ms,
                // an until earlier than that sum means no further run.
                long nextSchedTime = previousSchedTime + periodInMillis;
                ProvLogger.PROVOUT.log("Until In Millis :: "+ untilInMillis +"\t Next ScheduledTime in Millis :: "+nextSchedTime, 4);
                if(  untilInMillis < nextSchedTime ){
                    return false;//reached up to date
                }
                return true; //template has reschedule
            }catch(Exception pe){
                pe.printStackTrace();
                return false;
            }
        }
        if(hasCount){
            String countStr = (template.getElement()).getAttribute("count");
            String noOfTimesExecutedStr = (template.getElement()).getAttribute("noOfTimesExecuted");
            try{
                int count = Integer.parseInt(countStr);
                int noOfTimesExecuted = Integer.parseInt(noOfTimesExecutedStr);
                ProvLogger.PROVOUT.log("Number of times, this template has been executed :: "+noOfTimesExecuted+"\t Count Value :: "+count,4);
                // A count of -1 means unlimited runs; for example count 3 with 2 runs done gives
                // true, and with 3 done gives false.
                if( ( count == -1 ) || (count > noOfTimesExecuted) ){
                    return true;
                }
                return false;//reached up to date
            }catch(NumberFormatException nfe){
                nfe.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Unlike the ParsePosition call in postSchedule, this throws ParseException on bad input, and
     * callers catch it.
     */
    private static Date parseDate(String dateStr) throws ParseException {
        synchronized(dateFormat){
            return dateFormat.parse(dateStr);
        }
    }

    private static boolean isDeviceLocked(String deviceName) {
	// Linear search of the vector; callers invoke it under the LOCKED_DEVICES_VEC monitor.
	return LOCKED_DEVICES_VEC.contains(deviceName);
    }

    /**
     * Called only from canProceed's synchronized block, after every device has been found free.
     */
    private static void lock(String prIdStr, ArrayList deviceList) {
	LOCKED_DEVICES_HASH.put(prIdStr,deviceList);
	LOCKED_DEVICES_VEC.addAll(deviceList);
    }

    /**
     * Removing an id that holds no lock is a no-op, so the several callers may each call this for
     * the same operation; removeAll drops every occurrence of each released device name.
     */
    private static void unLock(String prIdStr) {
	ArrayList deviceList = (ArrayList)LOCKED_DEVICES_HASH.remove(prIdStr);
        if(deviceList != null) {
	    LOCKED_DEVICES_VEC.removeAll(deviceList);
        }
    }
}
