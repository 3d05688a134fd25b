/*
 * Stand-in for com.adventnet.tl1.parser.TL1InputMessageParser from the maker's separate TL1
 * library: builds a TL1InputMessage from a command's text,
 * VERB-MOD1-MOD2:TID:AID:CTAG:GENERAL BLOCK:PAYLOAD;. A text that is no command throws
 * IllegalArgumentException.
 */
package com.adventnet.tl1.parser;

import com.adventnet.tl1.message.TL1InputMessage;

public class TL1InputMessageParser extends TL1MessageParser
{
    public TL1InputMessage createTL1Message(String text)
    {
        if (text == null || text.trim().length() == 0)
        {
            throw new IllegalArgumentException("empty TL1 command");
        }
        return parseInput(text);
    }
}
