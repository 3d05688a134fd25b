package com.adventnet.nms.db.util;

public class RelationalInterfaceImpl implements RelationalInterface
{
}
