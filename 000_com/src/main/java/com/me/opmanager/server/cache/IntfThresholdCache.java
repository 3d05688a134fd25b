/*
 * Holds three parallel sets of threshold fields, for utilisation, errors and discards, behind
 * getters and setters that validate, compare and order nothing; checking a polled value against
 * them is left to the code that reads them. Each set pairs boxed level values, which may be null,
 * with a primitive rearm value that defaults to 0. Each set also keeps its running severity and
 * failure count next to its limits, so one object carries the interface's threshold state from
 * poll to poll.
 */
package com.me.opmanager.server.cache;

/**
 * The thresholds of one interface, for its utilisation, errors and discards: the values of the three
 * levels (critical, trouble, attention; null when a level is not set), the rearm value, the condition
 * (max, maxequal, min, minequal), and the severity and failure count reached so far, which
 * IntfDataSaver keeps and stores (CommonPollToRelational.idForUpdateThresholds). An event is raised
 * after failureThreshold consecutive violating polls.
 */
public class IntfThresholdCache
{
    /**
     * Shared by all three metrics, each counting its own failures against it. With the default 1
     * the first violating poll is enough, while with 3 the event comes on the third violating poll
     * in a row.
     */
    private int failureThreshold = 1;
    /**
     * Boxed so that null marks a level that is not set; a caller must check for null before
     * unboxing it into a float.
     */
    private Float utilThValForCritical;
    private Float utilThValForTrouble;
    private Float utilThValForAttention;
    /**
     * Primitive, so a rearm value never set reads as 0.0, not null.
     */
    private float utilRearmVal;
    /**
     * Starts as max; the setter stores any string, including ones outside the four named
     * conditions.
     */
    private String utilThType = "max";
    /**
     * Null until a severity has been recorded.
     */
    private Integer utilThSeverity;
    /**
     * Starts at 0 in every new object, so a fresh interface has no violations counted.
     */
    private Integer utilFailureCount = Integer.valueOf(0);
    /**
     * The error fields mirror the utilisation ones, with the same starting values: null levels and
     * severity, 0 rearm, max and a count of 0.
     */
    private Float errThValForCritical;
    private Float errThValForTrouble;
    private Float errThValForAttention;
    private float errRearmVal;
    private String errThType = "max";
    private Integer errThSeverity;
    private Integer errFailureCount = Integer.valueOf(0);
    /**
     * The discard fields follow the same pattern and starting values as the utilisation and error
     * ones.
     */
    private Float discardThValForCritical;
    private Float discardThValForTrouble;
    private Float discardThValForAttention;
    private float discardRearmVal;
    private String discardThType = "max";
    private Integer discardThSeverity;
    private Integer discardFailureCount = Integer.valueOf(0);

    public int getFailureThreshold()
    {
        return failureThreshold;
    }

    public void setFailureThreshold(int failureThreshold)
    {
        // No range check: 0 or a negative value is stored as given.
        this.failureThreshold = failureThreshold;
    }

    public Float getUtilThValForCritical()
    {
        return utilThValForCritical;
    }

    public void setUtilThValForCritical(Float utilThValForCritical)
    {
        this.utilThValForCritical = utilThValForCritical;
    }

    public Float getUtilThValForTrouble()
    {
        return utilThValForTrouble;
    }

    public void setUtilThValForTrouble(Float utilThValForTrouble)
    {
        this.utilThValForTrouble = utilThValForTrouble;
    }

    public Float getUtilThValForAttention()
    {
        return utilThValForAttention;
    }

    public void setUtilThValForAttention(Float utilThValForAttention)
    {
        this.utilThValForAttention = utilThValForAttention;
    }

    public float getUtilRearmVal()
    {
        return utilRearmVal;
    }

    public void setUtilRearmVal(float utilRearmVal)
    {
        this.utilRearmVal = utilRearmVal;
    }

    public String getUtilThType()
    {
        return utilThType;
    }

    public void setUtilThType(String utilThType)
    {
        this.utilThType = utilThType;
    }

    public Integer getUtilThSeverity()
    {
        return utilThSeverity;
    }

    public void setUtilThSeverity(Integer utilThSeverity)
    {
        this.utilThSeverity = utilThSeverity;
    }

    public Integer getUtilFailureCount()
    {
        return utilFailureCount;
    }

    public void setUtilFailureCount(Integer utilFailureCount)
    {
        // Boxed, so null is accepted here as well as a number.
        this.utilFailureCount = utilFailureCount;
    }

    public Float getErrThValForCritical()
    {
        return errThValForCritical;
    }

    public void setErrThValForCritical(Float errThValForCritical)
    {
        this.errThValForCritical = errThValForCritical;
    }

    public Float getErrThValForTrouble()
    {
        return errThValForTrouble;
    }

    public void setErrThValForTrouble(Float errThValForTrouble)
    {
        this.errThValForTrouble = errThValForTrouble;
    }

    public Float getErrThValForAttention()
    {
        return errThValForAttention;
    }

    public void setErrThValForAttention(Float errThValForAttention)
    {
        this.errThValForAttention = errThValForAttention;
    }

    public float getErrRearmVal()
    {
        return errRearmVal;
    }

    public void setErrRearmVal(float errRearmVal)
    {
        this.errRearmVal = errRearmVal;
    }

    public String getErrThType()
    {
        return errThType;
    }

    public void setErrThType(String errThType)
    {
        this.errThType = errThType;
    }

    public Integer getErrThSeverity()
    {
        return errThSeverity;
    }

    public void setErrThSeverity(Integer errThSeverity)
    {
        this.errThSeverity = errThSeverity;
    }

    public Integer getErrFailureCount()
    {
        return errFailureCount;
    }

    public void setErrFailureCount(Integer errFailureCount)
    {
        this.errFailureCount = errFailureCount;
    }

    public Float getDiscardThValForCritical()
    {
        return discardThValForCritical;
    }

    public void setDiscardThValForCritical(Float discardThValForCritical)
    {
        this.discardThValForCritical = discardThValForCritical;
    }

    public Float getDiscardThValForTrouble()
    {
        return discardThValForTrouble;
    }

    public void setDiscardThValForTrouble(Float discardThValForTrouble)
    {
        this.discardThValForTrouble = discardThValForTrouble;
    }

    public Float getDiscardThValForAttention()
    {
        return discardThValForAttention;
    }

    public void setDiscardThValForAttention(Float discardThValForAttention)
    {
        this.discardThValForAttention = discardThValForAttention;
    }

    public float getDiscardRearmVal()
    {
        return discardRearmVal;
    }

    public void setDiscardRearmVal(float discardRearmVal)
    {
        this.discardRearmVal = discardRearmVal;
    }

    public String getDiscardThType()
    {
        return discardThType;
    }

    public void setDiscardThType(String discardThType)
    {
        this.discardThType = discardThType;
    }

    public Integer getDiscardThSeverity()
    {
        return discardThSeverity;
    }

    public void setDiscardThSeverity(Integer discardThSeverity)
    {
        this.discardThSeverity = discardThSeverity;
    }

    public Integer getDiscardFailureCount()
    {
        return discardFailureCount;
    }

    public void setDiscardFailureCount(Integer discardFailureCount)
    {
        // Like the other two count setters, it replaces the count outright; any increment is done
        // by the caller.
        this.discardFailureCount = discardFailureCount;
    }
}
