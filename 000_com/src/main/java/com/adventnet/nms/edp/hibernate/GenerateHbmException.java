package com.adventnet.nms.edp.hibernate;

/** Raised when a mapping (.hbm.xml) file cannot be generated. */
public class GenerateHbmException extends Exception
{
	public GenerateHbmException(String message)
	{
		super(message);
	}
}
