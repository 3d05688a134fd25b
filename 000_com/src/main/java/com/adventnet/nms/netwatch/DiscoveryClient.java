package com.adventnet.nms.netwatch;

public interface DiscoveryClient
{
}
