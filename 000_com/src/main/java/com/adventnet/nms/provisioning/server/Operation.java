/*
 * Holds one run of a template: its status, its TemplateResult, and the StageResult of each stage
 * by label. executeConfigTasks finds or adds a stage's StageResult in that result. It then runs
 * each ConfigTask through the ConfigServer and blocks on a TaskResultCollector, which gathers the
 * server's callbacks until taskStatus reports the end. It then appends the ConfigResult and marks
 * failures. The setResult methods and updateStatus derive the overall status from the stage
 * results. Status and result are guarded by this object's lock, but the tasks run outside it, so
 * getStatus and getResult can still be called while a task is being waited on.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.ConfigServer;
import com.adventnet.management.config.ConfigTaskEvent;
import com.adventnet.management.config.ConfigTaskListener;
import com.adventnet.management.config.ConfigTaskOverEvent;
import com.adventnet.management.config.AttributeEvent;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.DeviceResult;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.xml.OperationStatus;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A run of a template: its status (NOTSTARTED, INPROGRESS, FINISHED, FINISHED_RESCHEDULED,
 * ABORTED, CANCELLED), its result so far, and for periodic runs the runs left (count, -1 for no
 * limit) and the end time.
 */
public class Operation
{
    /** Longest wait for a configuration task's devices. */
    private static final long TASK_TIMEOUT = 5 * 60 * 1000L;

    Template template;
    ProvisioningWorker worker = null;
    /** The StageResult of each stage run, by label. */
    Hashtable stageResults = new Hashtable();
    /**
     * -1 means no limit on the number of runs left.
     */
    int count = -1;
    String originalCount = null;
    long endTime = -1;
    String originalEndTime = null;
    int noOfTimesExecuted = 0;
    long periodInMillis = 0;
    String stageId = null;

    /**
     * Read and written only through the synchronized getStatus and setStatus.
     */
    private String status = "NOTSTARTED";
    private String requestID = null;
    private String templateName;
    private String scheduledTime = "";
    private long clientID = -1;
    /**
     * Created on first use by getResult, or replaced by setResult.
     */
    private TemplateResult result = null;
    private ProvisioningTrigger trigger = null;

    public Operation(Template template)
    {
        this.template = template;
        // The name is copied once; setTemplateName changes it here without touching the template.
        this.templateName = template.getName();
    }

    public Template getTemplate()
    {
        return template;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    }

    public synchronized String getStatus()
    {
        return status;
    }

    public synchronized void setStatus(String status)
    {
        this.status = status;
    }

    public String getRequestID()
    {
        return requestID;
    }

    public void setRequestID(String requestID)
    {
        this.requestID = requestID;
    }

    public void setScheduledTime(String scheduledTime)
    {
        this.scheduledTime = scheduledTime;
    }

    public void setClientID(long clientID)
    {
        this.clientID = clientID;
    }

    public ProvisioningTrigger getProvisioningTrigger()
    {
        return trigger;
    }

    public void setProvisioningTrigger(ProvisioningTrigger trigger)
    {
        this.trigger = trigger;
    }

    public OperationStatus getOperationStatus()
    {
        try
        {
            OperationStatus os = new OperationStatus();
            os.setAttribute("operationId", requestID);
            os.setAttribute("name", templateName);
            os.setAttribute("status", getStatus());
            return os;
        }
        catch (InvalidTemplateException e)
        {
            // The checked exception becomes unchecked, so callers do not declare it.
            throw new IllegalStateException(e);
        }
    }

    /** The result of the run so far: SUCCEEDED, or FAILED once a stage failed. */
    public synchronized TemplateResult getResult()
    {
        // The attributes come from requestID and scheduledTime as they are at the first call;
        // later setRequestID or setScheduledTime calls do not change a result that already exists.
        if (result == null)
        {
            try
            {
                result = new TemplateResult();
            }
            catch (InvalidTemplateException e)
            {
                throw new IllegalStateException(e);
            }
            result.setAttribute("name", templateName);
            result.setAttribute("operationIdentifier", requestID);
            result.setAttribute("scheduledTime", scheduledTime);
            result.setAttribute("status", "SUCCEEDED");
        }
        return result;
    }

    /** Takes the result (null starts a new one) and the stage results it holds. */
    public synchronized void setResult(TemplateResult result)
    {
        this.result = result;
        // Stage results from a previous result are dropped. With null, the next getResult builds a
        // fresh SUCCEEDED result.
        stageResults.clear();
        if (result == null)
        {
            return;
        }
        // Only direct children tagged StageResult are taken. If two have the same label, the later
        // one replaces the earlier in the table.
        for (Element child : BaseElement.childElements(result.getElement()))
        {
            if ("StageResult".equals(child.getTagName()))
            {
                stageResults.put(child.getAttribute("label"), new StageResult(child));
            }
        }
        updateStatus();
    }

    /** Takes the result after the stage ran. */
    public synchronized void setResult(TemplateResult result, String stageId)
    {
        this.result = result;
        // When the result has no stage with that id, any earlier entry for the id stays in the
        // table.
        StageResult stage = result.getStageResult(stageId);
        if (stage != null)
        {
            stageResults.put(stageId, stage);
        }
        updateStatus();
    }

    private void updateStatus()
    {
        // For example, stages A SUCCEEDED and B FAILED give FAILED; all SUCCEEDED gives SUCCEEDED.
        String overall = "SUCCEEDED";
        for (java.util.Enumeration en = stageResults.elements(); en.hasMoreElements();)
        {
            if ("FAILED".equals(((StageResult) en.nextElement()).getStatus()))
            {
                overall = "FAILED";
            }
        }
        // The status is rewritten unless the result is already FAILED and every stage succeeded.
        // So a result marked FAILED by executeConfigTasks, with all stages SUCCEEDED, stays
        // FAILED, and the status never goes from FAILED back to SUCCEEDED here.
        if (!"FAILED".equals(result.getStatus()) || overall.equals("FAILED"))
        {
            result.setAttribute("status", overall);
        }
    }

    /** SUCCEEDED or FAILED for a stage run; "" for one not run. */
    public String getStageStatus(String stageId)
    {
        StageResult stage = (StageResult) stageResults.get(stageId);
        return stage == null ? "" : stage.getStatus();
    }

    /**
     * Runs the configuration tasks of a stage on their devices, one after the other, through the
     * configuration server, as the template's owner; each task's ConfigResult goes into the
     * stage's result, which fails when a device is not configured.
     */
    public void executeConfigTasks(String stageId, Vector configTasks) throws OperationFailedException
    {
        StageResult stage;
        // The StageResult is created under the lock, so calls for the same stageId share one
        // StageResult and add it to the result once.
        synchronized (this)
        {
            stage = (StageResult) stageResults.get(stageId);
            if (stage == null)
            {
                try
                {
                    stage = new StageResult();
                }
                catch (InvalidTemplateException e)
                {
                    throw new OperationFailedException(e.getMessage());
                }
                stage.setAttribute("label", stageId);
                stage.setAttribute("status", "SUCCEEDED");
                // getResult creates the TemplateResult if needed, and the stage becomes a sub-tag
                // of it, so later changes to the stage show in the result.
                getResult().addSubTag(stage);
                stageResults.put(stageId, stage);
            }
        }
        // A blank owner is replaced with "provisioning" for every ConfigServer call below.
        String owner = template.getOwner().trim().length() == 0 ? "provisioning" : template.getOwner();
        ConfigServer server = ConfigServer.getInstance();
        for (int i = 0; i < configTasks.size(); i++)
        {
            // A deep copy is made so that removing placeholders leaves the template's own task
            // elements as they are; each run starts from the unresolved tags.
            Element copy = (Element) ((ConfigTask) configTasks.elementAt(i)).getElement().cloneNode(true);
            ConfigTask task = new ConfigTask(SAP.removePlaceHolders(copy));
            String taskName = task.getTaskName();
            Device[] devices = task.getDevices();
            // Tasks already run stay recorded in the stage; this exception stops the loop, so the
            // tasks after this one are not run.
            if (devices == null)
            {
                throw new OperationFailedException("No devices are given for the configuration task " + taskName);
            }
            // Each task gets its own collector, so results from different tasks never mix.
            TaskResultCollector collector = new TaskResultCollector(taskName);
            try
            {
                server.createTask(owner, task, true);
                // The listener is registered before executeTask, so no callback for this run can
                // arrive before anyone is listening.
                server.registerTaskListener(owner, taskName, collector);
                Properties taskProp = new Properties();
                // interPacketDelay is passed on only when the task sets it; otherwise the
                // properties are empty.
                if (task.hasAttribute("interPacketDelay"))
                {
                    taskProp.put("interPacketDelay", task.getAttribute("interPacketDelay"));
                }
                server.executeTask(owner, taskName, devices, taskProp);
                // Waits at most TASK_TIMEOUT, 5 × 60 × 1000 = 300000 ms. A timeout comes as an
                // OperationFailedException, which the first catch below passes on unchanged.
                ConfigResult configResult = collector.await(TASK_TIMEOUT);
                configResult.setAttribute("rollbackEnabled", String.valueOf(task.isRollbackNeeded()));
                synchronized (this)
                {
                    stage.addSubTag(configResult);
                    // A failed task marks both the stage and the whole result FAILED. The loop
                    // still goes on to the next task.
                    if (!collector.isSuccess())
                    {
                        stage.setAttribute("status", "FAILED");
                        getResult().setAttribute("status", "FAILED");
                    }
                }
            }
            catch (OperationFailedException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                // Any other failure, including an interruption of the wait, ends the stage with
                // this message; the tasks after it are not run.
                throw new OperationFailedException("The configuration task " + taskName + " failed: " + e.getMessage());
            }
            finally
            {
                // The listener is always removed, whether the task succeeded, failed or timed out,
                // so a late callback no longer reaches this collector.
                server.deregisterTaskListener(owner, taskName, collector);
            }
        }
    }

    /** Gathers the results of one run of a task as the configuration server reports them. */
    private static class TaskResultCollector implements ConfigTaskListener
    {
        private final String taskName;
        /**
         * AttributeResults grouped by the attribute event's index, each group in arrival order.
         */
        private final Hashtable attributeResults = new Hashtable();
        private final Vector deviceResults = new Vector();
        private boolean success = true;
        private boolean over = false;
        private int executionId = -1;

        TaskResultCollector(String taskName)
        {
            this.taskName = taskName;
        }

        public synchronized void attributeSetStatus(AttributeEvent event)
        {
            // deviceTaskStatus later looks these up by the device event's sequence, so a device
            // gets the attribute results whose index equals that sequence.
            Integer key = Integer.valueOf(event.index);
            Vector results = (Vector) attributeResults.get(key);
            if (results == null)
            {
                results = new Vector();
                attributeResults.put(key, results);
            }
            results.addElement(event.getAttributeResult());
        }

        public synchronized void deviceTaskStatus(ConfigTaskEvent event)
        {
            Vector results = (Vector) attributeResults.get(Integer.valueOf(event.sequence));
            // A device with no attribute events is given a null array.
            AttributeResult[] arr = null;
            if (results != null)
            {
                arr = new AttributeResult[results.size()];
                results.copyInto(arr);
            }
            DeviceResult device = new DeviceResult(event.getTaskName(), event.getSubTaskName(), event.getDeviceName(), arr);
            device.setAttribute("status", event.getStatus());
            // Ignored devices are recorded as configuration Ignored; every other status is
            // recorded as Attempted.
            device.setAttribute("configuration", "Ignored".equals(event.getStatus()) ? "Ignored" : "Attempted");
            // Any status other than Finished counts as a failure of the task, Ignored included.
            if (!"Finished".equals(event.getStatus()))
            {
                success = false;
            }
            deviceResults.addElement(device);
        }

        public synchronized void taskStatus(ConfigTaskOverEvent event)
        {
            // This callback ends the run: it records the execution id and sets over. notifyAll
            // then wakes the thread blocked in await.
            executionId = event.id;
            String[] statuses = event.getStatus();
            // A null status array adds no failures.
            for (int i = 0; statuses != null && i < statuses.length; i++)
            {
                if (!"Finished".equals(statuses[i]))
                {
                    success = false;
                }
            }
            over = true;
            notifyAll();
        }

        synchronized ConfigResult await(long timeout) throws OperationFailedException, InterruptedException
        {
            long end = System.currentTimeMillis() + timeout;
            while (!over && System.currentTimeMillis() < end)
            {
                // The remaining time is worked out again after each wakeup, and the loop re-checks
                // over, so early or spurious wakeups still keep to the deadline. Math.max keeps
                // the argument at least 1, because wait(0) would wait with no limit.
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            // over is checked again after the loop, so an end reported at the deadline is still
            // accepted.
            if (!over)
            {
                throw new OperationFailedException("The configuration task " + taskName + " did not end in time");
            }
            // Device results keep the order in which the server reported them.
            DeviceResult[] arr = new DeviceResult[deviceResults.size()];
            deviceResults.copyInto(arr);
            ConfigResult result = new ConfigResult(arr);
            result.setAttribute("taskName", taskName);
            result.setAttribute("id", String.valueOf(executionId));
            return result;
        }

        synchronized boolean isSuccess()
        {
            return success;
        }
    }
}
