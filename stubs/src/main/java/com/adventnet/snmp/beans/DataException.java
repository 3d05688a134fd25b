// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.DataException): bad data given to
// a bean, e.g. a trap whose values do not match its OIDs.
package com.adventnet.snmp.beans;

public class DataException extends Exception
{
    public DataException(String message)
    {
        super(message);
    }
}
