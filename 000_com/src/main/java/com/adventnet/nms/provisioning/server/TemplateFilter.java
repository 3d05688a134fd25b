package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.xml.Template;

/**
 * Changes a template before its inputs are shown (TemplateFilters) or before its tasks run
 * (PreProvisioningFilters), as conf/ProvisioningFilters.xml names them.
 */
public interface TemplateFilter
{
    Template filterTemplate(Template template) throws Exception;
}
