package com.adventnet.me.opmanager.server.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Properties;

import org.json.JSONObject;

/** Helpers of the product's API layer. */
public class APIUtil
{
    private static final APIUtil instance = new APIUtil();

    public static APIUtil getInstance()
    {
        return instance;
    }

    /** The value in Base64 (UTF-8), the form the scripts and clients are handed. */
    public String getEncodedString(String value)
    {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    public JSONObject propertiesToJSONObject(Properties props)
    {
        JSONObject json = new JSONObject();
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            json.put(String.valueOf(key), props.get(key));
        }
        return json;
    }

    /** The address the data of a device is collected through: the device itself. */
    public String getPollUsing(String host)
    {
        return host;
    }
}
