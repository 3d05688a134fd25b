// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.ResultListener): receives the
// results of an SnmpRequestServer's requests.
package com.adventnet.snmp.beans;

public interface ResultListener
{
    void setResult(ResultEvent event);
}
