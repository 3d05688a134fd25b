/*
 * Builds a table from template name to filter class names, kept in document order, when it is
 * constructed. postProvision looks up the template's name, writes the result's status into the
 * template's lastResultStatus attribute, and loads and runs each filter class in turn through a
 * new ProvisioningClassLoader. The result is returned unchanged whatever the filters do.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the filters of conf/ProvisioningFilters.xml that follow a stage once it has run:
 * &lt;PostProvisioningFilters&gt;&lt;PostProvisioningFilter template="" class=""/&gt;, each given the
 * template with the stage's result in its lastResultStatus attribute. The result passes on as it is.
 */
public class PostProvisioner
{
    private final ProvisioningModule module;
    private final Hashtable filters = new Hashtable();

    public PostProvisioner(ProvisioningModule module, Element root)
    {
        this.module = module;
        // Without a root element there are no filters, and postProvision returns every result as
        // it is.
        if (root == null)
        {
            return;
        }
        NodeList list = root.getElementsByTagName("PostProvisioningFilter");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element filter = (Element) list.item(i);
            // A filter with no template attribute is filed under the empty name.
            Vector classes = (Vector) filters.get(filter.getAttribute("template"));
            if (classes == null)
            {
                classes = new Vector();
                filters.put(filter.getAttribute("template"), classes);
            }
            classes.addElement(filter.getAttribute("class"));
        }
    }

    public TemplateResult postProvision(TemplateResult result, Template template)
    {
        Vector classes = (Vector) filters.get(template.getName());
        if (classes == null)
        {
            return result;
        }
        // The attribute is set on the template object passed in, so it stays there after the call.
        template.setAttribute("lastResultStatus", result.getStatus());
        // A new loader is made on every call that has filters.
        ProvisioningClassLoader loader = new ProvisioningClassLoader(getClass().getClassLoader());
        for (int i = 0; i < classes.size(); i++)
        {
            try
            {
                ((TemplateFilter) loader.determineClass((String) classes.elementAt(i)).newInstance()).filterTemplate(template);
            }
            catch (Exception e)
            {
                // A failing filter is logged and skipped; the filters after it still run and the
                // result is unchanged.
                SAP.err(e, "Post-provisioning filter " + classes.elementAt(i) + " failed: " + e.getMessage());
            }
        }
        return result;
    }

    /** The filters keep nothing per operation. */
    public void cleanupResources(String operationId)
    {
    }
}
