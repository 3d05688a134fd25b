package com.adventnet.nms.pollui;

/**
 * The fields of a threshold on a numeric value: its type (max or min), the value that raises it,
 * the value that rearms it, the event's category, severity and messages.
 */
public class LongThreshold extends ThresholdPanel
{
    public LongThreshold()
    {
        super(new String[] {"thresholdType", "thresholdValue", "rearmValue", "category", "severity", "message", "clrMessage"},
            new String[] {"thresholdValue", "rearmValue", "category"});
    }
}
