package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * The result of a provisioning operation: &lt;TemplateResult name="" operationIdentifier=""
 * scheduledTime="" status="" [errorMessage=""]&gt; with a StageResult per stage run.
 */
public class TemplateResult extends BaseElement
{
    public TemplateResult() throws InvalidTemplateException
    {
        super(new BaseNode("TemplateResult"));
    }

    public TemplateResult(Element element)
    {
        super(element);
    }

    public TemplateResult(String xml) throws InvalidTemplateException
    {
        super(parse(xml, "TemplateResult"));
    }

    public String getStatus()
    {
        return getAttribute("status");
    }

    /** The result of the stage of that label; null when it has none. */
    public StageResult getStageResult(String label)
    {
        for (Element child : childElements(element))
        {
            if ("StageResult".equals(child.getTagName()) && child.getAttribute("label").equals(label))
            {
                return new StageResult(child);
            }
        }
        return null;
    }
}
