/*
 * Stand-in for com.adventnet.util.NmsStringTokenizer from the maker's separate utility library:
 * splits a string at each whole occurrence of a delimiter string (java.util.StringTokenizer
 * splits at any one of the delimiter's characters). Empty pieces are returned too.
 */
package com.adventnet.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class NmsStringTokenizer
{
    private final List tokens = new ArrayList();
    private int index = 0;

    public NmsStringTokenizer(String str, String delimiter)
    {
        int start = 0;
        int next;
        while (delimiter.length() > 0 && (next = str.indexOf(delimiter, start)) != -1)
        {
            tokens.add(str.substring(start, next));
            start = next + delimiter.length();
        }
        tokens.add(str.substring(start));
    }

    public boolean hasMoreTokens()
    {
        return index < tokens.size();
    }

    public String nextToken()
    {
        if (!hasMoreTokens())
        {
            throw new NoSuchElementException();
        }
        return (String)tokens.get(index++);
    }
}
