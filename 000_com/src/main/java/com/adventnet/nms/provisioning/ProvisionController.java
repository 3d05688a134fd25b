package com.adventnet.nms.provisioning;

import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;

/**
 * Follows and controls the runs of templates (PROVISION_CONTROLLER_IMPL_CLASSNAME): told of each
 * scheduled run, asked before a run and between its stages whether to go on.
 */
public interface ProvisionController
{
    void postSchedule(Template template);

    /** 0 to skip the run, 2 to try it later, 1 to start it. */
    int canProceed(Template template);

    boolean canProceedNextStage(Template template, TemplateResult templateResult, String currentStageName, String nextStageName);

    void reSchedule(Template template, TemplateResult templateResult);

    void shutDown();
}
