package com.adventnet.me.opmanager.topodb;

public class OpManagerObject extends com.adventnet.nms.topodb.SnmpNode
{
}
