package com.adventnet.nms.db.util;

public interface RelationalInterface
{
}
