package com.adventnet.nms.eventdb;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;

/** The database the event store works on: the program's RelationalAPI. */
public class EventDataSource
{
    public RelationalAPI relapi = NmsUtil.relapi;
}
