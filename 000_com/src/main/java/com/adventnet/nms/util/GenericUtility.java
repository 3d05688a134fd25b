package com.adventnet.nms.util;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.topodb.TopoAPI;

import java.awt.Color;

/** The web client's helpers: a user's right to an operation, the status colours, the topology. */
public class GenericUtility
{
    /** Whether the user may run the operation, as the authorization engine answers. */
    public static boolean isAuthorized(String userName, String operation)
    {
        return NmsUtil.checkAuthorization(userName, operation, null);
    }

    /** The same for a user of a Windows domain: the server knows its users by name alone. */
    public static boolean isAuthorized(String userName, String domainName, String operation)
    {
        return isAuthorized(userName, operation);
    }

    /** The server's topology (the web client runs in the server's JVM). */
    public static TopoAPI getTopoAPI()
    {
        return (TopoAPI) NmsUtil.getAPI("TopoAPI");
    }

    /** The colour of a status (a severity value) as "r,g,b"; null for a status with no colour. */
    public static String getColor(String status)
    {
        Color color = SeverityInfo.getInstance().getColor(Integer.parseInt(status.trim()));
        return color == null ? null : color.getRed() + "," + color.getGreen() + "," + color.getBlue();
    }

    /** An "r,g,b" colour as an HTML colour, #rrggbb; null for null. */
    public static String getHtmlColor(String color)
    {
        if(color == null)
        {
            return null;
        }
        String[] rgb = color.split(",");
        return String.format("#%02x%02x%02x", Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
    }
}
