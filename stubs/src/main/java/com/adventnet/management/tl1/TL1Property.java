/*
 * Stand-in for com.adventnet.management.tl1.TL1Property of the maker's TL1 protocol provider,
 * which no registry serves: a TL1 command's parts, written as
 * CODE:TID:AID:CTAG:GENERAL-BLOCK:PAYLOAD; (with the user properties APPEND_FRONT / APPEND_END
 * around it).
 */
package com.adventnet.management.tl1;

import com.adventnet.management.Property;

public class TL1Property extends Property
{
    private static int nextTag = 1;

    private String commandCode = "";
    private String targetId = "";
    private String accessId = "";
    private String generalBlock = "";
    private String messagePayloadBlock = "";

    public void setCommandCode(String commandCode) { this.commandCode = commandCode; }
    public String getCommandCode() { return commandCode; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetId() { return targetId; }
    public void setAccessId(String accessId) { this.accessId = accessId; }
    public String getAccessId() { return accessId; }
    public void setGeneralBlock(String generalBlock) { this.generalBlock = generalBlock; }
    public String getGeneralBlock() { return generalBlock; }
    public void setMessagePayloadBlock(String messagePayloadBlock) { this.messagePayloadBlock = messagePayloadBlock; }
    public String getMessagePayloadBlock() { return messagePayloadBlock; }

    public String getRequest()
    {
        int tag;
        synchronized (TL1Property.class)
        {
            tag = nextTag++;
        }
        String command = commandCode + ":" + targetId + ":" + accessId + ":" + tag + ":" + generalBlock
            + (messagePayloadBlock.length() > 0 ? ":" + messagePayloadBlock : "") + ";";
        String front = getUserProperty("APPEND_FRONT");
        String end = getUserProperty("APPEND_END");
        return (front == null ? "" : front) + command + (end == null ? "" : end);
    }
}
