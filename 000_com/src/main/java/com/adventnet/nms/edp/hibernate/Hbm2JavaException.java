package com.adventnet.nms.edp.hibernate;

/** Raised when the Java source of a mapping file cannot be generated. */
public class Hbm2JavaException extends Exception
{
	public Hbm2JavaException(String message)
	{
		super(message);
	}
}
