/* Stand-in for the maker's management.transaction library: a database or transaction failure seen by the caller. */
package com.adventnet.management.transaction;

public class UserTransactionException extends Exception
{
    public UserTransactionException(String message)
    {
        super(message);
    }

    public UserTransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
