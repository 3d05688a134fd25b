package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterList;

import java.io.IOException;

/**
 * The event filters of the event module (conf/event.filters on the server), by name: a filter
 * is deleted here, and the list goes back to the server on "Apply To Server".
 */
public class EventFilterConfig extends EventParserConfig
{
    public EventFilterConfig(EventBrowser browser)
    {
        super(browser, "Event Filter Configuration");
        browser.client.sendInts(new int[] {EASClient.GET_FILTERS});
    }

    String nameOf(Object item)
    {
        return ((EventFilter) item).getFilterName();
    }

    void applyToServer() throws IOException
    {
        FilterList list = new FilterList();
        list.filters = items;
        browser.client.sendBytes(EASClient.SET_FILTERS, list.encodeObj());
    }
}
