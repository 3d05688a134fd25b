// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.ErrorMessages): the text of an
// SNMP error status (0-18), of a v2 exception (128-130), or of this stand-in's own request errors
// (50-52).
package com.adventnet.snmp.beans;

import org.snmp4j.PDU;

public class ErrorMessages
{
    public static final int SEND_FAILED = 50;
    public static final int TIMED_OUT = 51;
    public static final int NO_V3_USER = 52;

    public static String getErrorString(int code)
    {
        switch (code) {
            case 128: return "noSuchObject";
            case 129: return "noSuchInstance";
            case 130: return "endOfMibView";
            case SEND_FAILED: return "Request could not be sent";
            case TIMED_OUT: return "Request timed out";
            case NO_V3_USER: return "No USM user for the v3 request";
            default: return PDU.toErrorStatusText(code);
        }
    }
}
