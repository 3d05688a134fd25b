package com.adventnet.nms.poll.corba;

import com.adventnet.nms.common.corba.Property_CT;

/**
 * The operations of a polled data that the CORBA interface serves.
 */
public interface PolledData_CIOperations
{
    Property_CT[] getProperties_CT();

    void setProperties_CT(Property_CT[] propertyList);
}
