package com.adventnet.security.audit;

/** An audit record that can't be written, or an audit store that can't be opened. */
public class AuditException extends Exception
{
    public AuditException(String message)
    {
        super(message);
    }

    public AuditException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
