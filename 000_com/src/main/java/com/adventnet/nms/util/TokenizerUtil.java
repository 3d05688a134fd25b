package com.adventnet.nms.util;

/**
 * Splits a string at each occurrence of a whole delimiter string, where StringTokenizer would
 * split at each of its characters: "a::b:c::d" by "::" gives a, b:c and d.
 */
public class TokenizerUtil
{
    private final String text;
    private final String delimiter;
    private int position = 0;

    public TokenizerUtil(String text, String delimiter)
    {
        this.text = text;
        this.delimiter = delimiter;
    }

    public boolean hasMoreTokens()
    {
        return position <= text.length();
    }

    /** The next token, "" between two adjacent delimiters, null past the end. */
    public String nextToken()
    {
        if (!hasMoreTokens())
        {
            return null;
        }
        int end = text.indexOf(delimiter, position);
        if (end < 0)
        {
            end = text.length();
        }
        String token = text.substring(position, end);
        position = end + delimiter.length();
        return token;
    }
}
