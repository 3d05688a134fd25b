package com.adventnet.nms.alertdb;

/** The request and response codes of the alert client sessions. */
public interface AlertConstants
{
}
