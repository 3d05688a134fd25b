package com.adventnet.nms.admin;

/**
 * A check run before the server starts, named by the key StartupValidator of the interfaces
 * list. A result of 102 stops the start.
 */
public interface PreStartupValidator
{
    /**
     * @param stage the step of the start that asks
     * @param error the failure of that step, null when there was none
     */
    int validate(int stage, Exception error);
}
