// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.ResultEvent): the response (or
// timeout) of one asynchronous request.
package com.adventnet.snmp.beans;

import java.util.EventObject;

import com.adventnet.snmp.snmp2.SnmpPDU;

public class ResultEvent extends EventObject
{
    private final int requestID;
    private final SnmpPDU response;
    private final boolean success;
    private final String errorString;

    ResultEvent(Object source, int requestID, SnmpPDU response, boolean success, String errorString)
    {
        super(source);
        this.requestID = requestID;
        this.response = response;
        this.success = success;
        this.errorString = errorString;
    }

    public int getRequestID() { return requestID; }
    /** The response PDU (an SnmpPDU), null on timeout. */
    public Object getResponse() { return response; }
    /** True when a response (not a timeout or a v3 report) came back; its error status may still be set. */
    public boolean isSuccess() { return success; }
    public String getErrorString() { return errorString; }
}
