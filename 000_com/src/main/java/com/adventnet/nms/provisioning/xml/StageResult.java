/*
 * Wraps a StageResult element, either newly built and empty or around an existing one.
 */
package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/** The result of a stage: &lt;StageResult label="" status="SUCCEEDED|FAILED"&gt; with its ConfigResult tags. */
public class StageResult extends BaseElement
{
    public StageResult() throws InvalidTemplateException
    {
        super(new BaseNode("StageResult"));
    }

    public StageResult(Element element)
    {
        super(element);
    }

    public String getStatus()
    {
        // Returns the status as raw text, SUCCEEDED or FAILED per the class comment, with no
        // conversion.
        return getAttribute("status");
    }
}
