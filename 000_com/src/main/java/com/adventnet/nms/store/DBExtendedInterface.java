package com.adventnet.nms.store;

public interface DBExtendedInterface extends DBInterface
{
}
