/*
 * Holds the outcome of one filter action: its name, an int result code, an int error code, a text
 * message for the user, and the exception it met. Each field has its own setter, and nothing in
 * this class reads the fields back.
 */
package com.adventnet.nms.eventdb;

import java.io.Serializable;

/** How a filter action ended: its name, SUCCESS or FAILURE, and the error it met. */
public class FilterActionResult implements Serializable
{
    private String actionName;
    private int actionResult;
    /**
     * An int code, kept apart from the text in userErrorMessage.
     */
    private int errorMessage;
    private String userErrorMessage;
    private Exception exception;

    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }

    public void setActionResult(int actionResult)
    {
        this.actionResult = actionResult;
    }

    public void setErrorMessage(int errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setUserErrorMessage(String userErrorMessage)
    {
        this.userErrorMessage = userErrorMessage;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }
}
