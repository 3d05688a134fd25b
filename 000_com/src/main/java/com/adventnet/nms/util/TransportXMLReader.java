/*
 * The constructor parses the given stream once and closes it whether parsing succeeds or throws.
 * It keeps the first Protocol element whose name matches, ignoring case, and the getters only
 * return what it kept. With no match the class names stay null and the arguments stay an empty
 * array.
 */
package com.adventnet.nms.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads conf/transportProvider.conf: for each protocol, the server and client transport classes
 * and the server's arguments.
 * <pre>
 * &lt;TransportProviders&gt;
 *   &lt;Protocol name="TCP" serverClass="..." clientClass="..."&gt;
 *     &lt;Argument value="9090"/&gt; ...
 *   &lt;/Protocol&gt;
 * &lt;/TransportProviders&gt;
 * </pre>
 */
public class TransportXMLReader
{
    private String serverClassName = null;
    private String clientClassName = null;
    private String[] arguments = new String[0];

    public TransportXMLReader(InputStream in, String protocol) throws Exception
    {
        try
        {
            // getElementsByTagName searches the whole document, so Protocol elements at any depth
            // count, in document order.
            NodeList protocols = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Protocol");
            for(int i = 0; i < protocols.getLength(); i++)
            {
                Element element = (Element) protocols.item(i);
                if(element.getAttribute("name").equalsIgnoreCase(protocol))
                {
                    // The DOM gives a missing attribute back as an empty string, not null.
                    serverClassName = element.getAttribute("serverClass");
                    clientClassName = element.getAttribute("clientClass");
                    NodeList args = element.getElementsByTagName("Argument");
                    arguments = new String[args.getLength()];
                    for(int j = 0; j < arguments.length; j++)
                    {
                        arguments[j] = ((Element) args.item(j)).getAttribute("value");
                    }
                    // Returning here still runs the finally block, so the stream is closed after
                    // the first match.
                    return;
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    public String getServerClassName()
    {
        return serverClassName;
    }

    public String getClientClassName()
    {
        return clientClassName;
    }

    /**
     * This is the same array the reader holds, and each element is a String.
     */
    public Object[] getArguments()
    {
        return arguments;
    }
}
