package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.PopulateParams;

import java.util.Properties;

/** Puts values in place of the tokens ($TemplateParam$..., $InventoryInput$...) of a template. */
public class PopulateTemplateParams
{
    public static Template substituteParams(Template template, Properties tokens)
    {
        PopulateParams.populateParams(template.getElement(), tokens);
        return template;
    }
}
