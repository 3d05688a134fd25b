package com.adventnet.me.opmanager.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Named debug logs of the server (interface data, availability), written through
 * java.util.logging under the logger of the same name.
 */
public class DefaultLogger
{
	public static final DefaultLogger INTF_DEBUG = new DefaultLogger("INTF_DEBUG");
	public static final DefaultLogger AVAIL_DEBUG = new DefaultLogger("AVAIL_DEBUG");

	private final Logger logger;

	private DefaultLogger(String name)
	{
		logger = Logger.getLogger(name);
	}

	public void printLog(Level level, String message)
	{
		logger.log(level, message);
	}
}
