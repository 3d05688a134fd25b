/*
 * Stand-in for the flow-analysis add-on's per-request values (com.adventnet.nfaee.util), a separate
 * product of the maker: named values kept for the request's thread.
 */
package com.adventnet.nfaee.util;

import java.util.HashMap;
import java.util.Map;

public class NFAEEThreadLocal
{
    private static final ThreadLocal<Map<String,Object>> values = new ThreadLocal<Map<String,Object>>();

    public static void setVal(String key, Object value)
    {
        if(values.get() == null)
        {
            values.set(new HashMap<String,Object>());
        }
        values.get().put(key, value);
    }

    public static void remove()
    {
        values.remove();
    }
}
