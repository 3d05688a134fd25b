package com.adventnet.nms.webclient.common;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web client's helpers: the client parameters a user's pages run with, the attributes of the
 * PARAMETERS elements of the user's clientparameters.conf (under the users' directory), else of
 * the server's conf/clientparameters.conf; the page lengths of a list view, severity names and
 * dates as the pages show them.
 */
public class WebClientUtil
{
    /**
     * The page lengths a user may choose in a module's list view (the first is the default): the
     * client parameter &lt;module&gt;_PAGE_LENGTHS (comma separated), else 25, 50, 75, 100.
     */
    public static Vector getModuleIncrements(String userName, String module)
    {
        String lengths = getClientParameter(userName, module.replace(' ', '_') + "_PAGE_LENGTHS");
        Vector list = new Vector();
        for (StringTokenizer st = new StringTokenizer(lengths != null ? lengths : "25,50,75,100", ","); st.hasMoreTokens();)
        {
            list.add(st.nextToken().trim());
        }
        return list;
    }

    /** The name of a severity value ("5" gives "Clear"), or the value itself when it is no severity. */
    public static String getStringStatus(String severity)
    {
        try
        {
            String name = SeverityInfo.getInstance().getName(Integer.parseInt(severity));
            return name != null ? name : severity;
        }
        catch (NumberFormatException e)
        {
            return severity;
        }
    }

    /** A time as the user's pages show it: the client parameter DATE_FORMAT, else "MMM d, yyyy HH:mm:ss". */
    public static String formatDate(String userName, long time)
    {
        String format = getClientParameter(userName, "DATE_FORMAT");
        return new SimpleDateFormat(format != null ? format : "MMM d, yyyy HH:mm:ss").format(new Date(time));
    }

    /** The text with the first occurrence of a string replaced (not a pattern); the text itself when it has none. */
    public static String replaceFirst(String text, String target, String replacement)
    {
        int index = text.indexOf(target);
        return index == -1 ? text : text.substring(0, index) + replacement + text.substring(index + target.length());
    }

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
