/*
 * Stand-in for com.adventnet.management.ProtocolListener of the maker's management server library,
 * which no registry serves: the component of a request sent without waiting (ManagementServer.send),
 * told of the device's answer or of the failure.
 */
package com.adventnet.management;

public interface ProtocolListener
{
    void setProtocolResult(Property property, Object result);

    void processError(Property property, int errorIndex, String errorMessage);

    void processError(Property property, Object errorObject);
}
