/* Stand-in for the maker's management.transaction library: a failed begin, commit or rollback. */
package com.adventnet.management.transaction;

public class TransactionException extends Exception
{
    public TransactionException(String message)
    {
        super(message);
    }

    public TransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
