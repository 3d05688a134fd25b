package test;

public class SwitchObject extends com.adventnet.nms.topodb.SnmpNode
{
}
