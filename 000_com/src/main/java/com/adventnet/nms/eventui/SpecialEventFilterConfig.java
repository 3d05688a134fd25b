package com.adventnet.nms.eventui;

/**
 * The event filters when their actions are the common notification profiles
 * (FilterList.commonAction): the same list of filters by name.
 */
public class SpecialEventFilterConfig extends EventFilterConfig
{
    public SpecialEventFilterConfig(EventBrowser browser)
    {
        super(browser);
    }
}
