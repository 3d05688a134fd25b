package com.adventnet.nms.provisioning.ext;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.server.ProvisioningModule;

/** A part added to the provisioning server by conf/ProvisioningExtensions.xml, with an API of its own. */
public interface ProvisioningExtension
{
    void setModule(ProvisioningModule module);

    void start() throws Exception;

    void stop() throws Exception;

    ProvisioningAPI getProvisioningAPI();
}
