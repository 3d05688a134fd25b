package com.adventnet.nms.eventdb;

/** The results a filter action reports (FilterAction.SUCCESS, FilterAction.FAILURE). */
public class BaseActionResultListener
{
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
}
