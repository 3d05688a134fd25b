/*
 * Stand-in for com.adventnet.tl1.parser.TL1ResponseMessageParser from the maker's separate TL1
 * library: builds a TL1ResponseMessage from a response's text (header, "M  <ctag> <completion
 * code>", quoted lines, terminator). A text with no response identification throws
 * IllegalArgumentException.
 */
package com.adventnet.tl1.parser;

import com.adventnet.tl1.message.TL1ResponseMessage;

public class TL1ResponseMessageParser extends TL1MessageParser
{
    public TL1ResponseMessage createTL1Message(String text)
    {
        if (text == null)
        {
            throw new IllegalArgumentException("empty TL1 response");
        }
        return parseResponse(text);
    }
}
