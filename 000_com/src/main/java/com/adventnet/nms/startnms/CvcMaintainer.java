package com.adventnet.nms.startnms;

public class CvcMaintainer
{
}
