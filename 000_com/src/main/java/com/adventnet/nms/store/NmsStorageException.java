package com.adventnet.nms.store;

/**
 * A failure of the store: the database, a file or the data read from them.
 */
public class NmsStorageException extends Exception
{
    public NmsStorageException(String message)
    {
        super(message);
    }

    public NmsStorageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
