package com.adventnet.nms.util;

public class SnmpUserTableUtility
{
}
