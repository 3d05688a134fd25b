package com.adventnet.nms.tools.confchanges;

/**
 * A conf-change step that could not be applied or reverted.
 */
public class ConfUpgradeException extends Exception
{
    public ConfUpgradeException(String message)
    {
        super(message);
    }
}
