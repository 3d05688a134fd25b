package com.adventnet.nms.poll;

import com.adventnet.snmp.beans.ResultEvent;

/**
 * The handler of the response of an SNMP request sent through OpmSnmpRequestServer, which hands
 * it the response (or the timeout) of the request id it was put under.
 */
abstract class AbstractOpmSnmpRespHandler
{
    public abstract void processResponse(ResultEvent evt);
}
