package com.adventnet.me.opmanager.server.hostresource;

import java.util.Vector;

/** What one script run collected: whether it succeeded, its output lines and its error. */
public class ProcessOutput
{
    private boolean collected;
    private String errorMessage;
    private Vector outputData;

    public void setCollectedStatus(boolean collected)
    {
        this.collected = collected;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setOutputData(Vector outputData)
    {
        this.outputData = outputData;
    }
}
