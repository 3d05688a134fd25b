package com.adventnet.nms.alertui;

/**
 * The alert filters when their actions are the common notification profiles
 * (FilterList.commonAction): the same list of filters by name.
 */
public class SpecialAlertFilterConfig extends AlertFilterAdmin
{
    public SpecialAlertFilterConfig(AlertApplet viewer)
    {
        super(viewer);
    }
}
