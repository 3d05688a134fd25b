/*
 * Stand-in for com.adventnet.tl1.message.TL1InputMessage from the maker's separate TL1 library:
 * a TL1 command, VERB[-MOD1[-MOD2]]:TID:AID:CTAG[:GENERAL BLOCK[:PAYLOAD]];. A field left empty
 * in the command is null here.
 */
package com.adventnet.tl1.message;

public class TL1InputMessage extends TL1Message
{
    private final String commandCode;
    private final String targetId;
    private final String accessId;
    private final String correlationTag;
    private final String generalBlock;
    private final String messagePayloadBlock;

    public TL1InputMessage(String text, String commandCode, String targetId, String accessId,
                           String correlationTag, String generalBlock, String messagePayloadBlock)
    {
        super(text);
        this.commandCode = commandCode;
        this.targetId = targetId;
        this.accessId = accessId;
        this.correlationTag = correlationTag;
        this.generalBlock = generalBlock;
        this.messagePayloadBlock = messagePayloadBlock;
    }

    /** VERB-MOD1-MOD2, e.g. RTRV-ALM-ALL. */
    public String getCommandCode()
    {
        return commandCode;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public String getAccessId()
    {
        return accessId;
    }

    public String getCorrelationTag()
    {
        return correlationTag;
    }

    public String getGeneralBlock()
    {
        return generalBlock;
    }

    /** All that follows the general block, its own colons kept, e.g. "PST=IS:OOS". */
    public String getMessagePayloadBlock()
    {
        return messagePayloadBlock;
    }
}
