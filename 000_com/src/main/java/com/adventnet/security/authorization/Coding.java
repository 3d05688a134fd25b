package com.adventnet.security.authorization;

import java.nio.charset.StandardCharsets;

/**
 * The form secrets are stored in (SNMP communities, mail server passwords): the UTF-8 bytes in
 * hexadecimal, which callers store behind "0x".
 */
public class Coding
{
    public static String convertToNewBase(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8))
        {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String convertFromBase(String hex)
    {
        if (hex == null)
        {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
