package com.adventnet.nms.store;

public interface PersistentObject
{
}
