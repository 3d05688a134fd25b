package com.adventnet.nms.store.relational;

/** The relational side of the alert filters, on the fault manager's database API. */
public class RelationalAlertFilter
{
    private final RelationalAPI relapi;

    public RelationalAlertFilter(RelationalAPI relapi)
    {
        this.relapi = relapi;
    }
}
