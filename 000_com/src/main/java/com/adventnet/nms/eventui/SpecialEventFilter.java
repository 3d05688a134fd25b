/*
 * The custom view dialog of the event browser. Its column choices are the browser's
 * columnFieldsVector, read fresh each time the dialog asks for them.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.startclient.CustomViewFilterDialog;

import java.util.Vector;

/** The event browser's custom view dialog. */
public class SpecialEventFilter extends CustomViewFilterDialog
{
    private final EventBrowser browser;

    public SpecialEventFilter(EventBrowser browser)
    {
        super(browser);
        this.browser = browser;
    }

    protected Vector columnFields()
    {
        return browser.columnFieldsVector;
    }
}
