package com.adventnet.nms.eventdb.corba;

import com.adventnet.nms.common.corba.Property_CT;

/** The operations of an event that the CORBA interface carries. */
public interface Event_CIOperations
{
    Property_CT[] getProperties_CT();

    void setProperties_CT(Property_CT[] properties);

    Property_CT[] getUserProperties_CT();
}
