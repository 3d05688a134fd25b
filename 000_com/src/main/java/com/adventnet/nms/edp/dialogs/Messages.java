package com.adventnet.nms.edp.dialogs;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The dialogs' strings, from messages.properties in this package. */
public class Messages
{
	private static final String BUNDLE_NAME = "com.adventnet.nms.edp.dialogs.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/** A key that the bundle lacks shows as !key!. */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch(MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
