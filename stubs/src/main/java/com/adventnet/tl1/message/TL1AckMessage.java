/*
 * Stand-in for com.adventnet.tl1.message.TL1AckMessage from the maker's separate TL1 library:
 * an acknowledgment, "<ack code> <ctag>" ended by '<'. The codes are IP (in progress), PF
 * (printout follows), OK, NA (no acknowledgment), NG (no good) and RL (repeat later).
 */
package com.adventnet.tl1.message;

public class TL1AckMessage extends TL1Message
{
    private final String ackCode;
    private final String correlationTag;

    public TL1AckMessage(String text, String ackCode, String correlationTag)
    {
        super(text);
        this.ackCode = ackCode;
        this.correlationTag = correlationTag;
    }

    public String getAckCode()
    {
        return ackCode;
    }

    public String getCorrelationTag()
    {
        return correlationTag;
    }
}
