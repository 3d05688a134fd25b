package com.adventnet.nms.util;

/**
 * A failure that a module's listener reports back, with the action it asks for: 1 to go on
 * after logging it, 2 to abort the operation.
 */
public class NmsException extends Exception
{
    private final int actionType;

    public NmsException(String message, int actionType)
    {
        super(message);
        this.actionType = actionType;
    }

    public int getActionType()
    {
        return actionType;
    }
}
