/*
 * Parses the extensions document in xml and gives indexed access to the name and class attributes
 * of its Extension elements, for indexes 0 to getNumber() - 1. getElementsByTagName finds them at
 * any depth and in document order.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.ProvisioningException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The extensions of conf/ProvisioningExtensions.xml:
 * &lt;ProvisioningExtensions&gt;&lt;Extension name="" class=""/&gt;...&lt;/ProvisioningExtensions&gt;.
 */
public class ExtensionConfig
{
    private final NodeList extensions;

    public ExtensionConfig(String xml) throws ProvisioningException
    {
        if (xml == null)
        {
            // A null document is refused here, before SAP.loadXML is called.
            throw new ProvisioningException("No extensions document");
        }
        Element root = SAP.loadXML(xml, "ProvisioningExtensions");
        extensions = root.getElementsByTagName("Extension");
    }

    public int getNumber()
    {
        return extensions.getLength();
    }

    public String getName(int i)
    {
        // DOM getAttribute returns an empty string when the attribute is absent.
        return ((Element) extensions.item(i)).getAttribute("name");
    }

    public String getClass(int i)
    {
        return ((Element) extensions.item(i)).getAttribute("class");
    }
}
