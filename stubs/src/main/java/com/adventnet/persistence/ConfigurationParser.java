// Stand-in for the maker's persistence framework (com.adventnet.persistence.ConfigurationParser):
// reads named property sets from a configuration XML file, in this form:
//   <configurations>
//     <configuration name="DBConnectionProps">
//       <property name="DBConnectionRetryCount" value="3"/>
//     </configuration>
//   </configurations>
package com.adventnet.persistence;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationParser {

    private final Document document;

    public ConfigurationParser(String fileName) throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
    }

    /** The properties of the named configuration; empty when the file has none of that name. */
    public Properties getConfigurationProps(String name) {
        Properties props = new Properties();
        NodeList configurations = document.getElementsByTagName("configuration");
        for (int i = 0; i < configurations.getLength(); i++) {
            Element conf = (Element) configurations.item(i);
            if (name.equals(conf.getAttribute("name"))) {
                NodeList properties = conf.getElementsByTagName("property");
                for (int j = 0; j < properties.getLength(); j++) {
                    Element p = (Element) properties.item(j);
                    props.setProperty(p.getAttribute("name"), p.getAttribute("value"));
                }
            }
        }
        return props;
    }
}
