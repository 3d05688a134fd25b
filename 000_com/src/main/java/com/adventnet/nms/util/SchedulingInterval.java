package com.adventnet.nms.util;

public class SchedulingInterval
{
}
