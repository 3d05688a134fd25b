package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Devices whose alarms are suppressed: the table SuppressAlarm holds a device's name and the time
 * (ms) its suppression ends, -1 for none.
 */
public class SuppressAlarmDBUtil
{
    public static boolean isDeviceInSuppressionState(String name)
    {
        if (name == null || NmsUtil.relapi == null)
        {
            return false;
        }
        try
        {
            PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("select NAME from SuppressAlarm where NAME = ? and (SUPPRESSTILL = -1 or SUPPRESSTILL > ?)");
            ps.setString(1, name);
            ps.setLong(2, System.currentTimeMillis());
            ResultSet rs = NmsUtil.relapi.executeQuery(ps);
            try
            {
                return rs.next();
            }
            finally
            {
                rs.close();
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
