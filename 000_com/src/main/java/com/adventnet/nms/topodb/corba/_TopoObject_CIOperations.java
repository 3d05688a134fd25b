package com.adventnet.nms.topodb.corba;

/**
 * The operations of a topology object that the CORBA interface serves.
 */
public interface _TopoObject_CIOperations extends ManagedObject_CIOperations
{
}
