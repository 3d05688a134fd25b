/*
 * Runs one scheduled execution of an operation on the provisioning scheduler. run() loads the
 * template from the scheduled file if the operation has none, applies the worker's stage and form
 * ids, and then runs the stages through the StageProcessor unless the template is disabled.
 * reschedule() then either queues a new worker for the next period or finishes the operation. Any
 * exception leads to abort(). The operation object is shared with the rest of the server, and its
 * status is written both in memory and to OperationsTable at each step.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.util.PureUtils;

import java.io.File;

/**
 * A scheduled run of an operation, on the provisioning scheduler: it runs the template's stages
 * (from its first stage's inputs when the template was not read with getTemplate), then, for a
 * periodic template with runs left, schedules the next run a period later.
 */
public class ProvisioningWorker implements Runnable
{
    private final StageProcessor stageProcessor;
    private final Operation operation;
    private final String stageId;
    private final String formId;
    /**
     * Defaults to when the worker was built. reschedule sets the next worker's value to its own
     * planned time, so periods are counted from planned times rather than from when a run actually
     * started.
     */
    private long scheduledTime = System.currentTimeMillis();

    public ProvisioningWorker(StageProcessor stageProcessor, Operation operation, String stageId, String formId)
    {
        this.stageProcessor = stageProcessor;
        this.operation = operation;
        this.stageId = stageId;
        this.formId = formId;
    }

    private String scheduledFile()
    {
        // The directory string is joined directly to the id, so it must end with a separator.
        return ProvServerUtil.getScheduledTemplatesDir() + operation.getRequestID() + ".xml";
    }

    public void run()
    {
        String operationId = operation.getRequestID();
        Template template = operation.template;
        try
        {
            if (template == null)
            {
                template = new Template(SAP.getFileAsString(scheduledFile()));
                operation.template = template;
            }
            // Clears any stage or form id left on the template by an earlier run before applying
            // this worker's ids. A form id is applied only together with a stage id.
            template.removeAttribute("stageId");
            template.removeAttribute("formId");
            if (stageId != null && stageId.trim().length() != 0)
            {
                template.setAttribute("stageId", stageId);
                if (formId != null && formId.trim().length() != 0)
                {
                    template.setAttribute("formId", formId);
                }
            }
            // Only the text "false", in any case and ignoring surrounding spaces, disables the
            // run. Any other value keeps the template enabled.
            boolean enabled = !"false".equalsIgnoreCase(template.getAttribute("enabled").trim());
            if (enabled)
            {
                if (!template.hasAttribute("stageId"))
                {
                    // the first stage's inputs, as getTemplate collects them for a client
                    template = new Template(stageProcessor.processStage(template));
                    // With no stage id, processStage is called twice. The first call returns the
                    // first stage's inputs as template XML, which replaces the operation's
                    // template. The second call below runs the stages.
                    operation.template = template;
                }
                operation.setResult(null);
                operation.setStatus("INPROGRESS");
                ProvServerUtil.modifyStatus(template.getName(), template.getOwner(), Long.parseLong(operationId), "INPROGRESS");
                // The updated count is written into the template before the stages run, so the
                // stages see which run this is.
                operation.noOfTimesExecuted++;
                template.setAttribute("noOfTimesExecuted", String.valueOf(operation.noOfTimesExecuted));
                stageProcessor.processStage(template);
            }
            else
            {
                SAP.out("The scheduled template " + template.getName() + " of operation " + operationId + " is disabled; this run is skipped");
            }
            // Also reached when the template is disabled, so a skipped run still moves on to the
            // next period or ends the operation.
            reschedule(template);
        }
        catch (Exception e)
        {
            SAP.err(e, "The scheduled provisioning operation " + operationId + " failed: " + e.getMessage());
            abort(template, e);
        }
    }

    /** The next run of a periodic template with runs left; else the operation is over. */
    private void reschedule(Template template) throws Exception
    {
        String operationId = operation.getRequestID();
        long next = scheduledTime + operation.periodInMillis;
        // A next run exists when the template is periodic, has unlimited runs (count -1) or more
        // than one left, and has no end time or ends no earlier than the next run. For example,
        // scheduledTime 1000000, period 60000 and count 3 give next 1060000; a run follows and
        // count drops to 2.
        boolean more = operation.periodInMillis > 0 && (operation.count == -1 || operation.count > 1) && (operation.endTime <= 0 || next <= operation.endTime);
        ProvisionController controller = ProvUtil.getProvisionController();
        if (more && controller == null)
        {
            if (operation.count > 0)
            {
                operation.count--;
            }
            // Skips periods already in the past. With next 1060000 and now 1200000, next becomes
            // 1240000. The end time was checked before this skip and is not checked again.
            while (next <= System.currentTimeMillis())
            {
                next += operation.periodInMillis;
            }
            operation.setStatus("FINISHED_RESCHEDULED");
            ProvServerUtil.modifyStatus(template.getName(), template.getOwner(), Long.parseLong(operationId), "FINISHED_RESCHEDULED");
            template.setAttribute("scheduledTime", SAP.getStringFromLong(next));
            // The new scheduled time is written to the scheduled file. A worker built later for
            // this operation with no template in memory reads it from there.
            SAP.saveTemplate(scheduledFile(), template.toString());
            ProvisioningWorker worker = new ProvisioningWorker(stageProcessor, operation, stageId, formId);
            worker.scheduledTime = next;
            operation.worker = worker;
            int priority = 1;
            try
            {
                priority = Integer.parseInt(template.getAttribute("priority").trim());
            }
            catch (NumberFormatException e)
            {
                // the default priority
            }
            // A priority attribute that is not a number leaves the default of 1.
            Scheduler.getScheduler("provisioning").scheduleTask(worker, next, priority);
            return;
        }
        if (more)
        {
            // When a ProvisionController is set, it receives the next run. This worker then
            // finishes the operation as if no runs were left.
            controller.reSchedule(template, operation.getResult());
        }
        if (!operation.getStatus().equals("FINISHED"))
        {
            operation.setStatus("FINISHED");
            ProvServerUtil.modifyStatus(template.getName(), template.getOwner(), Long.parseLong(operationId), "FINISHED");
        }
        // Deletes the scheduled file and removes the in-memory operation, so the id is no longer
        // found in memory and getStatus falls back to the stored status.
        new File(scheduledFile()).delete();
        ProvServerUtil.removeOperation(operationId);
    }

    private void abort(Template template, Exception cause)
    {
        String operationId = operation.getRequestID();
        try
        {
            operation.setStatus("ABORTED");
            TemplateResult result = operation.getResult();
            if (result != null)
            {
                result.setAttribute("status", "FAILED");
                // String.valueOf records the text "null" when the cause has no message.
                result.setAttribute("errorMessage", String.valueOf(cause.getMessage()));
                SAP.saveTemplate(PureUtils.rootDir + "provisioningresults" + File.separator + operationId + ".xml", result.toString());
            }
            new File(scheduledFile()).delete();
            ProvServerUtil.removeOperation(operationId);
            // The template is null when reading the scheduled file failed. In that case the stored
            // status is not changed, although the in-memory status and the scheduled file have
            // already been updated.
            if (template != null)
            {
                ProvServerUtil.modifyStatus(template.getName(), template.getOwner(), Long.parseLong(operationId), "ABORTED");
            }
        }
        catch (Exception e)
        {
            // Failures while recording the abort are only logged, so run() never throws to the
            // scheduler.
            SAP.err(e, "Cannot record the failure of operation " + operationId);
        }
    }
}
