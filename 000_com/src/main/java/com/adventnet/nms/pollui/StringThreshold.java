package com.adventnet.nms.pollui;

/**
 * The fields of a threshold on a string value: the allowed and disallowed values, the event's
 * category, the severities it raises and clears with, and its messages.
 */
public class StringThreshold extends ThresholdPanel
{
    public StringThreshold()
    {
        super(new String[] {"allowed", "disAllowed", "category", "triggerSeverity", "resetSeverity", "message", "clrMessage"},
            new String[] {"allowed", "disAllowed", "category"});
    }
}
