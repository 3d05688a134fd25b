package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.TriggerException;

/**
 * Starts an operation when an event of its own comes (a template's triggerHandler): it runs the
 * operation's stages with the StageProcessor it is given.
 */
public interface ProvisioningTrigger
{
    void setOperation(Operation operation);

    void setStageProcessor(StageProcessor stageProcessor);

    void register() throws TriggerException;

    void deregister() throws TriggerException;
}
