/*
 * Keeps, for each template name, the filter class names listed in PreProvisioningFilter elements,
 * and passes a template through those filters in turn. The constructor builds the name-to-classes
 * table once from the given XML root. preProvision reads that table on every call and returns what
 * the last filter produced, or the input template when no filters are listed for its name.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.provisioning.xml.Template;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the filters of conf/ProvisioningFilters.xml that change a template just before a stage's
 * tasks run: &lt;PreProvisioningFilters&gt;&lt;PreProvisioningFilter template="" class=""/&gt;.
 */
public class PreProvisioner
{
    private final ProvisioningModule module;
    /** The filter classes of each template, in order. */
    private final Hashtable filters = new Hashtable();

    public PreProvisioner(ProvisioningModule module, Element root)
    {
        this.module = module;
        // With no root the table stays empty, so preProvision hands every template back unchanged.
        if (root == null)
        {
            return;
        }
        NodeList list = root.getElementsByTagName("PreProvisioningFilter");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element filter = (Element) list.item(i);
            // getElementsByTagName yields the elements in document order, so each template's
            // classes run in the order they are listed. A class listed twice for the same template
            // is kept twice and runs twice.
            Vector classes = (Vector) filters.get(filter.getAttribute("template"));
            if (classes == null)
            {
                classes = new Vector();
                filters.put(filter.getAttribute("template"), classes);
            }
            classes.addElement(filter.getAttribute("class"));
        }
    }

    public Template preProvision(Template template) throws InvalidTemplateException
    {
        Vector classes = (Vector) filters.get(template.getName());
        // A new loader is made for each call, with this class's loader as its parent. Each
        // filter's output is the next filter's input: filters A then B turn t into B(A(t)).
        ProvisioningClassLoader loader = new ProvisioningClassLoader(getClass().getClassLoader());
        for (int i = 0; classes != null && i < classes.size(); i++)
        {
            try
            {
                template = ((TemplateFilter) loader.determineClass((String) classes.elementAt(i)).newInstance()).filterTemplate(template);
            }
            catch (Exception e)
            {
                // Any failure ends the chain and later filters do not run. This covers an unknown
                // class, a class that is not a TemplateFilter, a class that cannot be
                // instantiated, or an exception from the filter itself. Only the message of the
                // cause is carried over.
                throw new InvalidTemplateException("Pre-provisioning filter " + classes.elementAt(i) + " failed: " + e.getMessage());
            }
        }
        return template;
    }

    /** The filters keep nothing per operation. */
    public void cleanupResources(String operationId)
    {
    }
}
