package com.adventnet.nms.topodb;

public interface TopoAPI extends java.rmi.Remote
{
}
