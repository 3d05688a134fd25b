package com.adventnet.me.opmanager.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The product's debug logs, each a java.util.logging logger of its name. */
public enum DefaultLogger
{
    AVAIL_DEBUG, INTF_DEBUG;

    private final Logger logger = Logger.getLogger(name());

    public void printLog(Level level, String message)
    {
        logger.log(level, message);
    }
}
