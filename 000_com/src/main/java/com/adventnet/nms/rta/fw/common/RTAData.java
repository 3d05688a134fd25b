package com.adventnet.nms.rta.fw.common;

/**
 * A configuration object edited by a client and sent to the server as XML, known by its key.
 */
public interface RTAData
{
    String getKey();

    void setKey(String key);
}
