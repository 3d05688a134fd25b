package com.adventnet.nms.util;

/** Told of the results the server sends the client's generic session (GenericSession). */
public interface ResultEventListener
{
    public void callBack(ResultEventObject event);
}
