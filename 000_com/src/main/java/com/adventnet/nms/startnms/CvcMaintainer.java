package com.adventnet.nms.startnms;

import java.util.Properties;

/**
 * Tells the front ends' custom views of a change to the objects they list: the view type, the
 * action (Update, BulkDelete, RefreshView), the object's key and its properties before and after.
 * The front ends are reached through the front-end sessions, which this build does not start yet
 * (issue 12), so there is nobody to tell.
 */
public class CvcMaintainer
{
	public static void update(String viewType, String action, String key, Properties props)
	{
		update(viewType, action, key, props, null);
	}

	public static void update(String viewType, String action, String key, Properties oldProps, Properties newProps)
	{
	}
}
