/* Stand-in for the maker's management.transaction library: a misuse of the pool or the transactions,
   such as an unknown prepared statement id. */
package com.adventnet.management.transaction;

public class TransactionException extends RuntimeException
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
