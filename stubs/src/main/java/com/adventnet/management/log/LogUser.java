/*
 * Stand-in for the maker's management log library (com.adventnet.management.log), which no
 * registry serves: a named log that the program writes through.
 */
package com.adventnet.management.log;

/**
 * A log. log() writes a message when its level is within the log's level (1 is the most
 * important, higher numbers are more detailed); fail() always writes, with the cause's trace.
 */
public interface LogUser
{
    void log(String message, int level);

    void fail(String message, Throwable cause);

    void logException(Throwable cause, int level);

    void logStackTrace(int level);
}
