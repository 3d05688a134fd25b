package com.adventnet.nms.rta.fw.common;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * A configuration object found wrong: the module it belongs to, a message, and the details of
 * each problem (a detail may carry {0}-style arguments).
 */
public class RTAModuleException extends RuntimeException
{
    private final String moduleName;
    private final Vector details = new Vector();

    public RTAModuleException(String moduleName, String message)
    {
        super(message);
        this.moduleName = moduleName;
    }

    public void addDetails(String detail)
    {
        details.addElement(detail);
    }

    public void addDetails(String detail, Object[] args)
    {
        details.addElement(MessageFormat.format(detail, args));
    }

    /** The message with the module's name and the details. */
    public String getMessage()
    {
        return moduleName + ": " + super.getMessage() + (details.isEmpty() ? "" : " " + details);
    }
}
