package com.adventnet.management;

public class ManagementServerResultEvent
{
}
