package com.adventnet.nms.store.relational;

/** The event filters and parsers as stored in the database, over the event store's RelationalAPI. */
public class RelationalEventFilter
{
    private final RelationalAPI relapi;

    public RelationalEventFilter(RelationalAPI relapi)
    {
        this.relapi = relapi;
    }
}
