package com.adventnet.security.authorization;

import java.nio.charset.StandardCharsets;

/**
 * The reversible form in which secret values (communities, passwords) are stored: each byte of
 * the UTF-8 text as two digits of base 36. Callers mark such values with a "0x" prefix.
 */
public class Coding
{
    private static final int BASE = 36;

    public static String convertToNewBase(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8))
        {
            String digits = Integer.toString(b & 0xff, BASE);
            if (digits.length() < 2)
            {
                out.append('0');
            }
            out.append(digits);
        }
        return out.toString();
    }

    public static String convertFromBase(String coded)
    {
        if (coded == null)
        {
            return null;
        }
        byte[] bytes = new byte[coded.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(coded.substring(2 * i, 2 * i + 2), BASE);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
