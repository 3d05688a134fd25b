package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.common.corba.Property_CT;

/**
 * The operations of a managed object that the CORBA interface serves.
 */
public interface ManagedObject_CIOperations
{
    Property_CT[] getProperties_CT();

    void setProperties_CT(Property_CT[] propertyList);

    Property_CT[] getUserProperties_CT();

    SeverityStateEnum checkStatus_CT();

    SeverityStateEnum getStatus_CT();
}
