package com.adventnet.me.opmanager.topodb;

import com.adventnet.nms.topodb.SnmpNode;

/**
 * A device that the product manages: the objects whose number the licence limits (TopoDB counts
 * them and its subclasses as OpManager objects).
 */
public class OpManagerObject extends SnmpNode
{
}
