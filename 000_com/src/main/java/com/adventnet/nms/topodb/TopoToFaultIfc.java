package com.adventnet.nms.topodb;

public interface TopoToFaultIfc
{
}
