package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.InvalidTemplateException;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A provisioning template:
 * <pre>
 * &lt;Template name="" owner="" [when="now|NOW+5minute|date" priority="1" period="" count="" until=""]
 *           [triggerHandler="class"]&gt;
 *   &lt;Initialization&gt;&lt;Context .../&gt;&lt;/Initialization&gt;
 *   &lt;Stage label=""&gt; Form, InventoryInput, NEInput, ConfigTask, InventoryUpdate, Script, GoTo &lt;/Stage&gt;
 * &lt;/Template&gt;
 * </pre>
 * The server adds operationId, stageId, formId, scheduledTime and the other run attributes.
 */
public class Template extends BaseElement
{
    public Template(Element element)
    {
        super(element);
    }

    public Template(String xml) throws InvalidTemplateException
    {
        super(parse(xml, "Template"));
    }

    /** A template read from the file of that name. */
    public Template(String fileName, String xml) throws InvalidTemplateException
    {
        this(xml);
    }

    public String getName()
    {
        return getAttribute("name");
    }

    public String getOwner()
    {
        return getAttribute("owner");
    }

    public String getOperationId()
    {
        return getAttribute("operationId");
    }

    public String getScheduledTime()
    {
        return getAttribute("scheduledTime");
    }

    public String getWhen()
    {
        return getAttribute("when");
    }

    public void setWhen(String when)
    {
        setAttribute("when", when);
    }

    public String getUntil()
    {
        return getAttribute("until");
    }

    /** The stages, in order. */
    public Vector getStages()
    {
        Vector stages = new Vector();
        for (Element child : childElements(element))
        {
            if ("Stage".equals(child.getTagName()))
            {
                stages.addElement(new Stage(child));
            }
        }
        return stages;
    }

    /** The stage of that label; null when there is none. */
    public Stage getStage(String label)
    {
        for (Element child : childElements(element))
        {
            if ("Stage".equals(child.getTagName()) && child.getAttribute("label").equals(label))
            {
                return new Stage(child);
            }
        }
        return null;
    }

    public Vector getInitializations()
    {
        Vector inits = new Vector();
        for (Element child : childElements(element))
        {
            if ("Initialization".equals(child.getTagName()))
            {
                inits.addElement(new Initialization(child));
            }
        }
        return inits;
    }

    /** Every configuration task of the template's stages, in order. */
    public Vector getConfigTasks()
    {
        Vector tasks = new Vector();
        NodeList list = element.getElementsByTagName("ConfigTask");
        for (int i = 0; i < list.getLength(); i++)
        {
            tasks.addElement(new ConfigTask((Element) list.item(i)));
        }
        return tasks;
    }
}
