/*
 * Stores template parameter values as Property children and turns them back into token-to-value
 * Properties: setProperties fills the element, and getTokenProperties reads it, prefixing each
 * name with TOKEN so the result fits PopulateTemplateParams.substituteParams.
 */
package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.InvalidTemplateException;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * The values of a template's parameters ($TemplateParam$name in its attributes):
 * &lt;TemplateParams&gt;&lt;Property name="" value=""/&gt;...&lt;/TemplateParams&gt;.
 */
public class TemplateParams extends BaseElement
{
    public static final String TOKEN = "$TemplateParam$";

    public TemplateParams() throws InvalidTemplateException
    {
        super(new BaseNode("TemplateParams"));
    }

    public TemplateParams(String xml) throws InvalidTemplateException
    {
        super(parse(xml, "TemplateParams"));
    }

    /** One Property tag per parameter name and value. */
    public void setProperties(Properties prop)
    {
        // propertyNames also yields names from the Properties' defaults, and its order follows the
        // hash table, so the Property tags come out in no fixed order.
        for (Enumeration en = prop.propertyNames(); en.hasMoreElements();)
        {
            String name = (String) en.nextElement();
            BaseElement property = new BaseElement(new BaseNode("Property"));
            property.setAttribute("name", name);
            property.setAttribute("value", prop.getProperty(name));
            addSubTag(property);
        }
    }

    /** The parameters as the tokens they replace ($TemplateParam$name) and their values. */
    public Properties getTokenProperties()
    {
        Properties tokens = new Properties();
        for (Element child : childElements(element))
        {
            if ("Property".equals(child.getTagName()))
            {
                // Example: a Property with name "port" and value "161" becomes the key
                // $TemplateParam$port with value 161; when two tags share a name, the later one
                // wins because put replaces the earlier value.
                tokens.put(TOKEN + child.getAttribute("name"), child.getAttribute("value"));
            }
        }
        return tokens;
    }
}
