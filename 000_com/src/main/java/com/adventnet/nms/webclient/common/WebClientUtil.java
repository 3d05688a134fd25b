package com.adventnet.nms.webclient.common;

import com.adventnet.nms.util.PureUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web client's helpers: the client parameters a user's pages run with, the attributes of the
 * PARAMETERS elements of the user's clientparameters.conf (under the users' directory), else of
 * the server's conf/clientparameters.conf.
 */
public class WebClientUtil
{
    /** The value of a client parameter, or null when neither file sets it. */
    public static String getClientParameter(String userName, String name)
    {
        File userFile = new File(PureUtils.usersDir + userName + File.separator + "clientparameters.conf");
        String value = userName != null && userFile.exists() ? getParameter(userFile, name) : null;
        return value != null ? value : getParameter(new File(PureUtils.rootDir + "conf/clientparameters.conf"), name);
    }

    private static String getParameter(File file, String name)
    {
        try
        {
            NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("PARAMETERS");
            for (int i = 0; i < params.getLength(); i++)
            {
                Element e = (Element) params.item(i);
                if (e.hasAttribute(name))
                {
                    return e.getAttribute(name);
                }
            }
        }
        catch (Exception e)
        {
            // an unreadable file sets nothing
        }
        return null;
    }
}
