package com.adventnet.nms.appln.imap.discovery.server;

/**
 * The answer of one IMAP exchange: whether it ended OK, and the lines the server sent.
 */
public class Status
{
    private final boolean ok;
    private final String[] responses;

    public Status(boolean ok, String[] responses)
    {
        this.ok = ok;
        this.responses = responses;
    }

    public boolean isStatusOK()
    {
        return ok;
    }

    public String[] getResponses()
    {
        return responses;
    }
}
