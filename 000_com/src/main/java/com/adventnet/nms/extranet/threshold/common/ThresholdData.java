package com.adventnet.nms.extranet.threshold.common;

/**
 * A threshold of conf/application/ThresholdData.xml: its name, its type (1: a value at or above a
 * level raises it, 2: at or below) and one value a severity, the most severe first; the last
 * severity is the clear level, whose value a measure must come back past to clear.
 */
public class ThresholdData implements java.io.Serializable
{
    private final String thresholdName;
    private final int thresholdType;
    private final int[] severities;
    private final int[] values;

    public ThresholdData(String thresholdName, int thresholdType, int[] severities, int[] values)
    {
        this.thresholdName = thresholdName;
        this.thresholdType = thresholdType;
        this.severities = severities;
        this.values = values;
    }

    public String getThresholdName() { return thresholdName; }

    public int getThresholdType() { return thresholdType; }

    public int[] getSeverities() { return (int[]) severities.clone(); }

    /** The value of that severity's level; -1 when the threshold has none. */
    public int getThresholdValue(int severity)
    {
        for (int i = 0; i < severities.length; i++) {
            if (severities[i] == severity) return values[i];
        }
        return -1;
    }
}
