package com.adventnet.nms.severity;

/** The FE server's SeverityAPI for its clients: the severities as this server reads them. */
public class SeverityAPIProxyImpl implements SeverityAPI
{
    public SeverityInfo getInstance()
    {
        return SeverityInfo.getInstance();
    }
}
