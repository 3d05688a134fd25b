package com.adventnet.nms.poll;

/**
 * A failure of the poll module: a bad polled data, polling object, threshold or report, or the
 * store under them.
 */
public class NmsPollException extends Exception
{
    public NmsPollException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
