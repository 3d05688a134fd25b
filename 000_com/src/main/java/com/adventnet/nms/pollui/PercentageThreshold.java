package com.adventnet.nms.pollui;

/**
 * The fields of a threshold on a value as a percentage of another polled value (its oid): type,
 * threshold and rearm percentages, the event's category, severity and messages.
 */
public class PercentageThreshold extends ThresholdPanel
{
    public PercentageThreshold()
    {
        super(new String[] {"oid", "thresholdType", "thresholdValue", "rearmValue", "category", "severity", "message", "clrMessage"},
            new String[] {"oid", "thresholdValue", "rearmValue", "category"});
    }
}
