package test;

public class PortObject extends com.adventnet.nms.topodb.ManagedObject
{
}
