package com.adventnet.protocol.ip;

/**
 * Failure of an IPAPI operation: the command could not run on the host, or its response could
 * not be parsed or evaluated.
 */
public class IPException extends Exception
{
	public IPException(String message)
	{
		super(message);
	}

	public IPException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
