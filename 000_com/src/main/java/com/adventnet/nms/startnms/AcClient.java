package com.adventnet.nms.startnms;

/**
 * The FE's receiver of the alarm counts' updates, sent by the BE under ALERTCOUNT_CLIENT.
 */
public class AcClient extends UpdateClient
{
    public AcClient(MainSocketClientFE msc)
    {
        super(msc, "ALERTCOUNT_CLIENT");
    }
}
