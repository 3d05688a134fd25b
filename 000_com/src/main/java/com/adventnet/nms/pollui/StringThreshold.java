package com.adventnet.nms.pollui;

/**
 * The fields of a threshold on a string value: the allowed and disallowed values, the event's
 * category, severity and messages.
 */
public class StringThreshold extends ThresholdPanel
{
    public StringThreshold()
    {
        super(new String[] {"allowed", "disAllowed", "category", "severity", "message", "clrMessage"},
            new String[] {"allowed", "disAllowed", "category"});
    }
}
