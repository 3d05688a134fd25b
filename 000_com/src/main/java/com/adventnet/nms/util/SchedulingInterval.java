package com.adventnet.nms.util;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * The time until the next run that a calendar schedule allows: days of the month (1-31), days of
 * the week (1 Sunday to 7 Saturday) and hours (0-23), each a list separated by spaces or commas,
 * an empty or "*" list allowing every value.
 */
public class SchedulingInterval
{
	/** Milliseconds from now to the next whole hour the lists allow (at most a year ahead). */
	public long getInterval(String monthDays, String weekDays, String hours)
	{
		Calendar now = Calendar.getInstance();
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 24 * 366; i++)
		{
			next.add(Calendar.HOUR_OF_DAY, 1);
			if (allows(monthDays, next.get(Calendar.DAY_OF_MONTH)) && allows(weekDays, next.get(Calendar.DAY_OF_WEEK))
				&& allows(hours, next.get(Calendar.HOUR_OF_DAY)))
			{
				return next.getTimeInMillis() - now.getTimeInMillis();
			}
		}
		return 24L * 3600 * 1000;
	}

	private static boolean allows(String list, int value)
	{
		if (list == null || list.trim().equals("") || list.trim().equals("*"))
		{
			return true;
		}
		StringTokenizer st = new StringTokenizer(list, " ,");
		while (st.hasMoreTokens())
		{
			try
			{
				if (Integer.parseInt(st.nextToken().trim()) == value)
				{
					return true;
				}
			}
			catch (NumberFormatException e)
			{
			}
		}
		return false;
	}
}
