/*
 * Stand-in for com.adventnet.tl1.message.TL1ResponseMessage from the maker's separate TL1
 * library: a response, its header "<sid> <date> <time>", its response identification and its
 * text block, ended by ';' (or '>' when more follows).
 */
package com.adventnet.tl1.message;

public class TL1ResponseMessage extends TL1Message
{
    private final String sourceId;
    private final TL1ResponseId responseId;
    private final TL1TextBlock textBlock;

    public TL1ResponseMessage(String text, String sourceId, TL1ResponseId responseId, TL1TextBlock textBlock)
    {
        super(text);
        this.sourceId = sourceId;
        this.responseId = responseId;
        this.textBlock = textBlock;
    }

    public String getSourceId()
    {
        return sourceId;
    }

    public TL1ResponseId getResponseId()
    {
        return responseId;
    }

    public TL1TextBlock getTextBlock()
    {
        return textBlock;
    }
}
