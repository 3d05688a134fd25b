package com.adventnet.nms.syslog.common;

/**
 * The syslog module of the remote-management socket (requests 19 configure, 20 status change,
 * 21 details of a resource).
 */
public interface SyslogSessionConstants
{
}
